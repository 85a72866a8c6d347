/*
 * Supplies pin code suggestions for an auto-complete field, showing each PinCodeData as its
 * trimmed pin code in spn_list_item. Both list fields start as the constructor list. pinCodeList
 * stays the full source the filter searches, while adapterPinCodeList is what getCount, getItem
 * and getView read, and publishResults replaces it with the filtered list. Each query is matched
 * against the full source, so results can widen as well as narrow.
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
import com.quadaro.gramhaat.pojo.pincode.PinCodeData
import java.util.Locale

/**
 * A null context or resource id throws at construction through the !! conversions.
 */
class PinCodeArrayAdapter(
    context: Context?,
    resource: Int?,
    itemListsSearch: ArrayList<PinCodeData>,
) :
    ArrayAdapter<PinCodeData>(context!!, resource!!, itemListsSearch) {

    //Global Variables
    var adapterPinCodeList: ArrayList<PinCodeData>? = itemListsSearch
    var pinCodeList: ArrayList<PinCodeData>? = itemListsSearch

    /**
     * Counting the displayed list instead of ArrayAdapter's own storage makes the dropdown size
     * follow the latest filter result.
     */
    override fun getCount(): Int {
        return adapterPinCodeList?.size ?: 0
    }

    override fun getItem(position: Int): PinCodeData {
        return adapterPinCodeList!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val context = parent.context
        var retVal: View? = convertView
        if (retVal == null) {
            val vi = LayoutInflater.from(context)
            retVal = vi.inflate(R.layout.spn_list_item, parent, false)
        }

        val data = adapterPinCodeList!![position]
        val tvName = retVal!!.findViewById(R.id.tvName) as TextView
        // Blank or whitespace-only pin codes show as empty text; others are trimmed.
        if (data.pincode != null) {
            val checkTrim = if (data.pincode != null && data.pincode.toString().trim { it <= ' ' }
                    .equals("", true)
            ) "" else data.pincode.toString().trim()
            tvName.text = checkTrim
        } else {
            tvName.text = ""
        }
        return retVal!!
    }

    override fun getFilter(): Filter {
        return nameFilter
    }

    private var nameFilter: Filter = object : Filter() {
        override fun convertResultToString(resultValue: Any): CharSequence {
            val countryMaster = resultValue as PinCodeData
            // This is the text put into the field when a suggestion is picked; a null pin code
            // gives empty text.
            return countryMaster.pincode ?: ""
        }

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint becomes an empty string, which every item contains, so all items
            // are returned.
            val filterString = constraint?.toString()?.lowercase(Locale.getDefault()) ?: ""
            val results = FilterResults()
            // Searching the full list keeps typing "80" then "801" working: "800001" and "801105"
            // both match the first query, and only "801105" matches the second.
            val suggestion = pinCodeList!!
            val filteredItems = ArrayList<PinCodeData>(suggestion.size)
            for (i in suggestion.indices) {
                // Items with a null or blank pin code match only an empty query.
                var filterableString = ""
                if (suggestion[i].pincode != null
                    && !suggestion[i].pincode.toString().trim { it <= ' ' }.equals("", true)
                ) {
                    filterableString = suggestion[i].pincode.toString().trim()
                }
                if (filterableString.lowercase().contains(filterString)) {
                    filteredItems.add(suggestion[i])
                }
            }
            results.values = filteredItems
            results.count = filteredItems.size
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // When no values arrive, the displayed list goes back to the constructor list without
            // a notifyDataSetChanged call. Otherwise the filtered list replaces it and the
            // dropdown is refreshed.
            if (results.values == null) {
                adapterPinCodeList = ArrayList<PinCodeData>()
                adapterPinCodeList = itemListsSearch
            } else {
                adapterPinCodeList = results.values as ArrayList<PinCodeData>
                notifyDataSetChanged()
            }
        }
    }
}
