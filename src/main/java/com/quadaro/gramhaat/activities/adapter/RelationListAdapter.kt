/*
 * Shows DepositDocumentTypeData entries in a RecyclerView, one name per row, and narrows them by
 * typed search text. Two lists are kept: relationList holds the set given at construction, and
 * relationDataList is what rows are counted and bound from, replaced each time a filter publishes.
 * Binding and filtering choose the label the same way: when the session language equals the lbl_hi
 * string, a non-blank nameHi wins and name is the fallback; otherwise only name is used, and a
 * missing or blank value gives an empty label.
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
import com.quadaro.gramhaat.pojo.deposit.DepositDocumentTypeData
import java.util.Locale

class RelationListAdapter(var relationDataList: ArrayList<DepositDocumentTypeData>?) :
    RecyclerView.Adapter<RelationListAdapter.MyViewHolder>(), Filterable {
    /**
     * Holds the full set that every filter pass searches, so clearing the search text brings every
     * entry back.
     */
    private var relationList: ArrayList<DepositDocumentTypeData>? = relationDataList

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvName: TextView = view.findViewById(R.id.tvName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list reports zero rows, so onBindViewHolder is not called for it.
        return relationDataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The non-null assertion rests on getItemCount returning zero when the list is null.
        val relationDatas = relationDataList!![position]

        if (SessionManager.getSelectedLanguage() == GramHaatApplication.resource.getString(R.string.lbl_hi)) {

            // Hindi name first, English name as fallback
            if (relationDatas.nameHi != null && !relationDatas.nameHi.toString()
                    .trim { it <= ' ' }.equals("", ignoreCase = true)
            ) {
                holder.tvName.text = relationDatas.nameHi.toString().trim()
            } else if (relationDatas.name != null) {
                // Trimming every character up to a space drops spaces and control characters, so a
                // name such as "  " counts as blank and gives an empty label.
                if (!relationDatas.name.toString().trim { it <= ' ' }.equals("", ignoreCase = true)) {
                    holder.tvName.text = relationDatas.name.toString().trim()
                } else {
                    // Setting empty text explicitly matters because holders are recycled, and a
                    // reused row would otherwise keep the previous entry's name.
                    holder.tvName.text = ""
                }
            } else {
                holder.tvName.text = ""
            }
        } else {
            if (relationDatas.name != null && !relationDatas.name.toString()
                    .trim { it <= ' ' }.equals("", ignoreCase = true)
            ) {
                holder.tvName.text = relationDatas.name.toString().trim()

            } else {
                holder.tvName.text = ""
            }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null constraint becomes an empty string, which takes the branch that shows the
                // full list.
                val charString = constraint?.toString()?.lowercase(Locale.getDefault()) ?: ""
                var shownList = relationList
                if (charString.isEmpty()) {
                    shownList = relationList
                } else {
                    val filteredList = ArrayList<DepositDocumentTypeData>()
                    val selectedLanguage = SessionManager.getSelectedLanguage()
                    for (i in relationList!!.indices) {
                        // The label is picked as in onBindViewHolder, so the search matches the
                        // text the user actually sees in each row.
                        val nameString =
                            if (selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                                if (relationList!![i].nameHi != null && !relationList!![i].nameHi.toString()
                                        .trim { it <= ' ' }.equals("", ignoreCase = true)
                                )
                                    "" + relationList!![i].nameHi.toString().trim()
                                else if (relationList!![i].name != null && !relationList!![i].name.toString()
                                        .trim { it <= ' ' }.equals("", ignoreCase = true)
                                )
                                    "" + relationList!![i].name.toString().trim()
                                else
                                    ""
                            } else {
                                if (relationList!![i].name != null && !relationList!![i].name.toString()
                                        .trim { it <= ' ' }.equals("", ignoreCase = true)
                                )
                                    "" + relationList!![i].name.toString().trim()
                                else if (relationList!![i].name != null && !relationList!![i].name.toString()
                                        .trim { it <= ' ' }.equals("", ignoreCase = true)
                                )
                                    "" + relationList!![i].name.toString().trim()
                                else
                                    ""
                            }

                        // Both sides are lowercased for a case-insensitive substring match: typing
                        // "Fa" matches a label "Father" because "father" contains "fa". An empty
                        // label never matches a non-empty query.
                        if (nameString.lowercase(Locale.getDefault())
                                .contains(constraint.toString().lowercase(Locale.getDefault()))
                        ) {
                            filteredList.add(relationList!![i])

                        }
                    }
                    shownList = filteredList
                }
                // performFiltering runs on a worker thread, so the chosen list is handed back in
                // FilterResults rather than assigned to the adapter here.
                val filterResults = FilterResults()
                filterResults.values = shownList
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // publishResults runs on the main thread, where swapping the bound list and
                // calling notifyDataSetChanged redraws every row against the new contents.
                relationDataList = results?.values as ArrayList<DepositDocumentTypeData>
                notifyDataSetChanged()
            }

        }
    }


}
