/*
 * An ArrayAdapter for a dropdown of DepositDocumentTypeData entries that shows each entry's Hindi
 * or English name, chosen by SessionManager.selectedLanguage, and narrows the shown entries by
 * typed text. relationList holds the full list given at construction, and adapterRelationList
 * holds the rows currently shown, which getCount, getItem and getView all read. The filter
 * searches relationList, and publishResults replaces adapterRelationList with the matches before
 * asking the view to redraw. At start both fields point to the same list object.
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
import com.quadaro.gramhaat.pojo.deposit.DepositDocumentTypeData
import java.util.Locale

/**
 * context and resource are force-unwrapped, so passing null for either throws during construction.
 */
class RelationArrayAdapter(
    context: Context?,
    resource: Int?,
    itemListsSearch: ArrayList<DepositDocumentTypeData>
) : ArrayAdapter<DepositDocumentTypeData>(context!!, resource!!, itemListsSearch) {
    var adapterRelationList: ArrayList<DepositDocumentTypeData>? = ArrayList<DepositDocumentTypeData>()
    /**
     * Full unfiltered list; filtering reads it and does not change it, so every search starts from
     * all entries.
     */
    var relationList: ArrayList<DepositDocumentTypeData>?
    private var nameFilter: Filter

    init {
        adapterRelationList = ArrayList()
        adapterRelationList = itemListsSearch
        relationList = itemListsSearch
        nameFilter = object : Filter() {
            // A null name gives empty text. The text put in the field is always the English name,
            // even when the list shows nameHi.
            override fun convertResultToString(resultValue: Any): CharSequence {
                return (resultValue as DepositDocumentTypeData).name ?: ""
            }

            // An entry is kept when the label getView would show for it contains the lowercased
            // constraint. For example, "Pan" becomes "pan", and the entry named "PAN Card" gives
            // "pan card", so it is kept. A null or empty constraint becomes "", which every label
            // contains, so all entries pass, even those with an empty label.
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val seq = if (constraint != null) {
                    constraint.toString().lowercase(Locale.getDefault())
                } else ""
                val filterResults = FilterResults()
                // Names the adapter's field explicitly; the force-unwrap throws if relationList is
                // null.
                val relationList = this@RelationArrayAdapter.relationList!!
                val list: java.util.ArrayList<DepositDocumentTypeData> =
                    java.util.ArrayList<DepositDocumentTypeData>(relationList.size)
                val selectLanguage =
                    SessionManager.selectedLanguage
                for (i in relationList.indices) {
                    // item stays empty when neither name of the entry is usable
                    var item = ""
                    // The stored language is compared with the lbl_hi string resource. In that
                    // case nameHi is preferred, and name is used only when nameHi is null or
                    // blank.
                    if (selectLanguage == context!!.getString(R.string.lbl_hi)) {
                        if (relationList[i].nameHi != null && relationList[i].nameHi.toString()
                                .trim { it <= ' ' } != ""
                        ) {
                            item = "" + relationList[i].nameHi.toString().trim()
                        } else if (relationList[i].name != null && relationList[i].name.toString()
                                .trim { it <= ' ' } != ""
                        ) {
                            item = "" + relationList[i].name.toString().trim()
                        }
                    } else {
                        if (relationList[i].name != null && relationList[i].name.toString()
                                .trim { it <= ' ' } != ""
                        ) {
                            item = "" + relationList[i].name.toString().trim()
                        } else if (relationList[i].name != null && relationList[i].name.toString()
                                .trim { it <= ' ' } != ""
                        ) {
                            item = "" + relationList[i].name.toString().trim()
                        }
                    }
                    // The entry object itself is added, not its label, so getItem gives back the
                    // original data.
                    if (item.lowercase(Locale.ROOT).contains(seq)) list.add(relationList[i])
                }
                filterResults.values = list
                filterResults.count = list.size
                return filterResults
            }

            // Filter calls this on the UI thread. The cast relies on performFiltering always
            // setting values to an ArrayList.
            override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                if (results.values != null) {
                    adapterRelationList = results.values as java.util.ArrayList<DepositDocumentTypeData>
                    notifyDataSetChanged()
                } else {
                    adapterRelationList = java.util.ArrayList<DepositDocumentTypeData>()
                    adapterRelationList = itemListsSearch
                }
            }
        }
        adapterRelationList = ArrayList()
        adapterRelationList = itemListsSearch
    }

    /**
     * Counts only the rows currently shown, or 0 when that list is null.
     */
    override fun getCount(): Int {
        var count = 0
        if (adapterRelationList != null) {
            count = adapterRelationList!!.size
        }
        return count
    }

    /**
     * The id is just the position, so the same entry can get a different id after the filter
     * changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItem(position: Int): DepositDocumentTypeData {
        return adapterRelationList!![position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // A recycled row is reused, and spn_list_item is inflated only when there is none.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.context)
                .inflate(R.layout.spn_list_item, parent, false)
        }
        val data = adapterRelationList!![position]
        val tvName = convertView!!.findViewById<TextView>(R.id.tvName)
        // Cleared first so that a recycled row does not keep an earlier label when neither name of
        // this entry is usable.
        tvName.text = ""
        if (SessionManager.selectedLanguage == context.getString(R.string.lbl_hi)) {
            if (data.nameHi != null && data.nameHi.toString().trim { it <= ' ' } != "") {
                tvName.text = data.nameHi.toString().trim()
            } else if (data.name != null && data.name.toString()
                    .trim { it <= ' ' } != ""
            ) {
                tvName.text = data.name.toString().trim()
            }
        } else {
            if (data.name != null && data.name.toString().trim { it <= ' ' } != "") {
                tvName.text = data.name.toString().trim()
            } else if (data.name != null && data.name.toString()
                    .trim { it <= ' ' } != ""
            ) {
                tvName.text = data.name.toString().trim()
            }
        }
        return convertView
    }

    /**
     * The same Filter instance is returned on every call.
     */
    override fun getFilter(): Filter {
        return nameFilter
    }
}
