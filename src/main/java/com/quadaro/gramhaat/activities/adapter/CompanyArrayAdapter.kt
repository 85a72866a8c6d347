/*
 * Backs a dropdown or suggestion list of CompanyData, showing each company's name in the session's
 * selected language and narrowing the rows by a typed substring. It holds two lists: companyList
 * is the full source, which the filter only reads, and adaptercompanyList is the visible subset
 * that getCount, getItem and getView use. The filter builds the same display name that getView
 * shows and keeps the companies whose name contains the query. publishResults then swaps in the
 * matching list and refreshes the rows. The language is read from SessionManager on every call, so
 * a language switch changes both the display and the matching.
 */
package com.quadaro.gramhaat.activities.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.report.CompanyData
import java.util.Locale

class CompanyArrayAdapter(
    context: Context?,
    resource: Int?,
    companyListSearch: ArrayList<CompanyData>
) :
    ArrayAdapter<CompanyData>(context!!, resource!!, companyListSearch) {
    var adaptercompanyList: ArrayList<CompanyData>?
    var companyList: ArrayList<CompanyData>?
    override fun getCount(): Int {
        // Returns 0 while the visible list is null, so no rows are shown instead of failing.
        return if (null != adaptercompanyList) adaptercompanyList!!.size else 0
    }

    override fun getItem(position: Int): CompanyData {
        return adaptercompanyList!![position]
    }

    override fun getItemId(position: Int): Long {
        // The id is only the position in the current visible list, so it shifts whenever the
        // filter changes that list.
        return position.toLong()
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val row: View
        // Reuses a recycled row when one is passed in, and inflates spn_list_item only for new
        // rows.
        row = convertView ?: LayoutInflater.from(parent.context)
            .inflate(R.layout.spn_list_item, parent, false)
        val data = adaptercompanyList!![position]

        val tvName = row.findViewById<View>(R.id.tvName) as TextView

        // Hindi names fall back to the English name when blank
        if(SessionManager.getSelectedLanguage() == getContext().getString(R.string.lbl_hi)) {
            // trim { it <= ' ' } strips spaces and control characters, so a whitespace-only name
            // counts as blank; e.g. nameHi "  " with name "Acme" shows "Acme".
            if(data.nameHi != null && !data.nameHi.toString().trim { it <= ' ' }.equals("", ignoreCase = true))
                tvName.text = data.nameHi.toString().trim()
            else if(data.name != null && !data.name.toString().trim { it <= ' ' }.equals("", ignoreCase = true))
                tvName.text = data.name.toString().trim()
            else
                tvName.text = ""
        }
        else {
            if(data.name != null && !data.name.toString().trim { it <= ' ' }.equals("", ignoreCase = true))
                tvName.text = data.name.toString().trim()
            else
                tvName.text = ""
        }

        return row
    }

    private lateinit var nameFilter: Filter
    override fun getFilter(): Filter {
        return nameFilter
    }

    init {
        adaptercompanyList = ArrayList<CompanyData>()
        adaptercompanyList = companyListSearch
        this.companyList = companyListSearch

        nameFilter = object : Filter() {
            override fun convertResultToString(resultValue: Any): CharSequence {
                // Inserts the English name even when Hindi is selected, or an empty string when
                // name is null.
                return (resultValue as CompanyData).name ?: ""
            }

            protected override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null constraint becomes "", and every string contains "", so clearing the text
                // returns the whole list.
                val query = constraint?.toString()?.lowercase(Locale.getDefault()) ?: ""
                val filterResults = FilterResults()
                // Builds the same string getView displays, so a company is matched on the name the
                // user sees; if both names are blank, s stays "" and matches only the empty query.
                val list = companyList!!.filter {
                    var s = ""
                    if(SessionManager.getSelectedLanguage() == getContext().getString(R.string.lbl_hi)) {
                        if(it.nameHi != null && !it.nameHi.toString().trim { c -> c <= ' ' }.equals("", ignoreCase = true)) {
                            s = s + it.nameHi.toString().trim()
                        }
                        else if(it.name != null && !it.name.toString().trim { c -> c <= ' ' }.equals("", ignoreCase = true)) {
                            s = s + it.name.toString().trim()
                        }
                    }
                    else {
                        if(it.name != null && !it.name.toString().trim { c -> c <= ' ' }.equals("", ignoreCase = true)) {
                            s = s + it.name.toString().trim()
                        }
                    }

                    s.lowercase(Locale.ROOT).contains(query)
                }
                // The results are a new list, and companyList is left as it was, so each later
                // query filters the full set again.
                filterResults.values = list
                filterResults.count = list.size
                return filterResults
            }

            protected override fun publishResults(
                constraint: CharSequence?,
                results: FilterResults
            ) {
                if (results.values != null) {
                    // Replaces the visible list and redraws; Android runs this on the UI thread
                    // after performFiltering finishes on a worker thread.
                    adaptercompanyList = results.values as ArrayList<CompanyData>
                    notifyDataSetChanged()
                } else {
                    adaptercompanyList = ArrayList()
                    adaptercompanyList = companyListSearch
                }
            }
        }
    }
}
