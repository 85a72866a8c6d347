/*
 * Shows company names in a RecyclerView list and narrows that list with a text filter. The
 * constructor's list is kept as the unfiltered source, while a second field holds the rows
 * actually displayed. The filter builds a subset from the source, and publishResults swaps it in
 * as the displayed list and redraws. Filtering and binding pick a name the same way: the Hindi
 * name when the selected language equals the lbl_hi string and that name is non-blank, otherwise
 * the plain name.
 */
package com.quadaro.gramhaat.activities.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.report.CompanyData
import java.util.Locale

class CompanyListAdapter(companyDataList: ArrayList<CompanyData>?) : RecyclerView.Adapter<CompanyListAdapter.MyViewHolder>(), Filterable {
    /**
     * Rows currently displayed; publishResults replaces it, and getItemCount and onBindViewHolder
     * read it.
     */
    var companyDataList: ArrayList<CompanyData>? = null
    /**
     * Unfiltered source that every filter pass searches, so each query starts from the full list,
     * not from the previous result.
     */
    private var companyList: ArrayList<CompanyData>? = null

    init {
        this.companyDataList = companyDataList
        // Both fields start as the same list object; filtering later points companyDataList at a
        // new list and leaves this one as it is.
        this.companyList = companyDataList
    }
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null constraint becomes "", which takes the empty branch and restores the full
                // list.
                val charString: String = constraint?.toString()?.lowercase(Locale.getDefault())?:""
                var resultList: ArrayList<CompanyData>?
                if (charString.isEmpty()) {
                    // The source list itself is returned, not a copy, so clearing the query shows
                    // every company again.
                    resultList = companyList
                } else {
                    val filteredList: ArrayList<CompanyData> = ArrayList()
                    // The language is read on each filter call, so the searched name follows the
                    // current setting.
                    val charSearched = SessionManager.selectedLanguage
                    for (row in companyList!!.indices) {
                        var nameSearched = ""
                        if (charSearched == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                            if (companyList!!.get(row).nameHi != null && companyList!![row].nameHi.toString()
                                    .trim { it <= ' ' }
                                    .equals("", ignoreCase = true).not()
                            )
                                // nameSearched stays "" when both names are blank, and "" never
                                // contains a non-empty query, so such rows are dropped.
                                nameSearched += companyList!![row].nameHi.toString().trim()
                            else{
                                if (companyList!!.get(row).name != null && companyList!!.get(row).name.toString()
                                        .trim { it <= ' ' }
                                        .equals("", ignoreCase = true).not()
                                )
                                    nameSearched += companyList!![row].name.toString().trim()
                            }
                        }
                        else{
                            if (companyList!!.get(row).name != null && companyList!!.get(row).name.toString()
                                    .trim { it <= ' ' }
                                    .equals("", ignoreCase = true).not()
                            )
                                nameSearched += companyList!![row].name.toString().trim()
                            else{
                                if (companyList!!.get(row).name != null && companyList!!.get(row).name.toString()
                                        .trim { it <= ' ' }
                                        .equals("", ignoreCase = true).not()
                                )
                                    nameSearched += companyList!![row].name.toString().trim()
                            }
                        }
                        // Case-insensitive substring match: query "Agr" becomes "agr", which is
                        // found in "agro seeds", so "Agro Seeds" is kept.
                        if (nameSearched.lowercase(Locale.getDefault())
                                .contains(constraint.toString().lowercase(Locale.getDefault()))
                        ) {
                            // The original row object is added, and rows keep their source order.
                            filteredList.add(companyList!!.get(row))
                        }
                    }
                    resultList = filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = resultList
                return filterResults
            }
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Android's Filter calls publishResults on the main thread, so the displayed list
                // is replaced there before every row is redrawn.
                companyDataList = results?.values as ArrayList<CompanyData>
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompanyListAdapter.MyViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list shows zero rows.
        return if (companyDataList != null) companyDataList!!.size else 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // position indexes the displayed list, which may be filtered, not the source list.
        val list = companyDataList!![position]
        val currentLang = SessionManager.selectedLanguage
        // The text is cleared first, so a recycled holder does not keep the previous row's name
        // when both names are blank.
        holder.tvName.text = ""
        // Same language rule as the filter, so the text a user searched for is the text shown.
        if (currentLang == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            if (list.nameHi != null && list.nameHi.toString()
                    .trim { it <= ' ' }
                    .equals("", ignoreCase = true).not()
            ) {
                holder.tvName.text = list.nameHi.toString().trim()
            } else {
                if (list.name != null && list.name.toString()
                        .trim { it <= ' ' }.equals("", ignoreCase = true).not()
                ) {
                    holder.tvName.text = list.name.toString().trim()
                }
            }
        } else{
            if (list.name != null && list.name.toString()
                    .trim { it <= ' ' }.equals("", ignoreCase = true).not()
            ) {
                holder.tvName.text = list.name.toString().trim()
            } else {
                if (list.name != null && list.name.toString()
                        .trim { it <= ' ' }.equals("", ignoreCase = true).not()
                ) {
                    holder.tvName.text = list.name.toString().trim()
                }
            }
        }
    }


    /**
     * Looks up tvName once per inflated row view, so binding only sets its text.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
         var tvName: TextView = view.findViewById(R.id.tvName)
    }
}
