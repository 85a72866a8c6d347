/*
 * Backs a dropdown or autocomplete list of districts, showing each district's Hindi name when the
 * session language is Hindi and its default name otherwise. Both lists start as the list passed
 * in. Filtering always scans that full list, keeps the districts whose shown name contains the
 * typed text, and then publishes the matches as the list that getCount, getItem and getView read.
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
import com.quadaro.gramhaat.pojo.district.DistrictData
import java.util.Locale

/**
 * Context and resource are asserted non-null with !!, so passing either as null throws at
 * construction.
 */
class DistrictListAdapter constructor(
    context: Context?,
    resource: Int?, itemListsSearch: ArrayList<DistrictData>
) :
    ArrayAdapter<DistrictData>(context!!, resource!!, itemListsSearch) {

    /**
     * The list currently shown. It is replaced by each filter result.
     */
    var adapterDistrictList: ArrayList<DistrictData>? = ArrayList()
    /**
     * The full, unfiltered list that every filter pass searches, so widening the query brings back
     * districts that a narrower query removed.
     */
    var districtList: ArrayList<DistrictData>?


    init {
        // Both fields point to the same list object here, not to separate copies.
        adapterDistrictList = itemListsSearch
        this.districtList = itemListsSearch
    }

    override fun getCount(): Int {
        // A null shown list counts as zero rows.
        return adapterDistrictList?.let { it.size } ?: 0
    }

    override fun getItem(position: Int): DistrictData {
        // The position must be below getCount() for the current shown list.
        return adapterDistrictList!![position]
    }

    override fun getItemId(position: Int): Long {
        // The id is the position in the shown list, so the same district can get a different id
        // after filtering.
        return position.toLong()
    }

    /**
     * If neither name is usable, the text is cleared, so a recycled view never keeps its earlier
     * row's name.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row view is reused when one is given, and a new one is inflated only
        // otherwise.
        val view: View = convertView ?: LayoutInflater.from(parent.context)
            .inflate(R.layout.spn_list_item, parent, false)
        val data: DistrictData = adapterDistrictList!![position]

        val tvName: TextView = view.findViewById(R.id.tvName)
        tvName.text = ""

        // Hindi name is preferred when Hindi is selected, falling back to the default name
        if (SessionManager.getSelectedLanguage() == context.getString(R.string.lbl_hi)) {
            // A name is usable when it is non-null and not blank after trimming characters at or
            // below a space. For example, a Hindi name of "  " falls through to the default name.
            if (data?.nameHi != null && !data?.nameHi.toString().trim { it <= ' ' }.equals("", true)) {
                tvName.text = "${(data?.nameHi.toString().trim())}"
            } else if (data?.name != null && !data?.name.toString().trim { it <= ' ' }.equals("", true)) {
                tvName.text = "${(data?.name.toString().trim())}"
            }
        } else {
            if (data?.name != null && !data?.name.toString().trim { it <= ' ' }.equals("", true)) {
                tvName.text = "${(data?.name.toString().trim())}"
            } else if (data?.name != null && !data?.name.toString().trim { it <= ' ' }.equals("", true)) {
                tvName.text = "${(data?.name.toString().trim())}"
            }
        }
        return view
    }


    private var nameFilter = object : Filter() {
        override fun convertResultToString(resultValue: Any): CharSequence {
            // The text put back on selection is always the default name, even when Hindi names are
            // shown, and a null name gives an empty string.
            return (resultValue as DistrictData).name ?: ""
        }

        override fun performFiltering(constraint: CharSequence?): FilterResults {

            // A null query becomes "", and every name contains "", so an empty query keeps all
            // districts.
            var filterString = constraint?.toString()?.lowercase(Locale.getDefault()) ?: ""
            val results = FilterResults()
            val list = districtList!!
            val nSuggestions = ArrayList<DistrictData>(list.size)
            val selectedLanguage = SessionManager.getSelectedLanguage()
            // name of the current item, empty when it has no usable name
            var mItemName = ""
            for (i in list.indices) {
                // Reset for each district, so a district with no usable name is matched as "" and
                // never with the previous district's name.
                mItemName = ""
                if (selectedLanguage == context!!.getString(R.string.lbl_hi)) {
                    if (list.get(i).nameHi != null && !list.get(i).nameHi.toString()
                            .trim { it <= ' ' }.equals("", true)
                    ) {
                        mItemName = "${list.get(i).nameHi.toString().trim()}"
                    } else if (list.get(i).name != null && !list.get(i).name.toString()
                            .trim { it <= ' ' }.equals("", true)
                    ) {
                        mItemName = "${list.get(i).name.toString().trim()}"
                    }
                } else {
                    if (list.get(i).name != null && !list.get(i).name.toString()
                            .trim { it <= ' ' }.equals("", true)
                    ) {
                        mItemName = "${list.get(i).name.toString().trim()}"
                    } else if (list.get(i).name != null && !list.get(i).name.toString()
                            .trim { it <= ' ' }.equals("", true)
                    ) {
                        mItemName = "${list.get(i).name.toString().trim()}"
                    }
                }

                // The match is case-insensitive and on any substring. For example, the query "PUR"
                // becomes "pur", which is found in "jaipur", so a district named "Jaipur" is kept.
                if (mItemName.lowercase().contains(filterString)) {
                    nSuggestions.add(list.get(i))
                }
            }
            results.values = nSuggestions
            results.count = nSuggestions.size
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            if (results.values != null) {
                // The values always hold the ArrayList built in performFiltering, so this cast
                // matches.
                adapterDistrictList = results.values as ArrayList<DistrictData>
                notifyDataSetChanged()
            } else {
                adapterDistrictList = ArrayList()
                adapterDistrictList = itemListsSearch
            }
        }
    }

    override fun getFilter(): Filter {
        // The same filter object is returned on every call.
        return nameFilter
    }


}
