/*
 * Supplies CityData rows to a dropdown or auto-complete field. Each row shows the city's Hindi
 * name when the session language equals the Hindi label, and its plain name otherwise. cityList
 * keeps the full constructor list, and each filter pass scans it. adapterCityList holds the rows
 * that getCount, getItem and getView read, and publishResults swaps the matches into it.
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
import com.quadaro.gramhaat.pojo.city.CityData
import java.util.ArrayList
import java.util.Locale

class CityArrayAdapter(
    context: Context?,
    resource: Int?,
    itemListsSearch: ArrayList<CityData>
) : ArrayAdapter<CityData>(context!!, resource!!, itemListsSearch) {
    /**
     * Full list that filtering reads from, so each query starts from every city rather than from
     * the previous matches.
     */
    var cityList: ArrayList<CityData>? = ArrayList()
    /**
     * Rows currently on display; publishResults replaces this list after each filter pass.
     */
    var adapterCityList: ArrayList<CityData>? = itemListsSearch
    override fun getCount(): Int {
        // A null list reports zero rows instead of throwing.
        return if (adapterCityList != null) adapterCityList!!.size else 0
    }

    override fun getItem(position: Int): CityData {
        return adapterCityList!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled row view when one is passed in, inflating only on first use.
        val view: View = convertView ?: LayoutInflater.from(parent.context)
            .inflate(R.layout.spn_list_item, parent, false)
        val cityData = adapterCityList!![position]
        val tvName = view.findViewById<TextView>(R.id.tvName)
        // Clearing first stops a recycled row from keeping the previous city's text when this city
        // has no usable name.
        tvName.text = ""
        // Hindi name is preferred when Hindi is selected; otherwise falls back to the default name
        if (SessionManager.selectedLanguage == context.getString(R.string.lbl_hi)) {
            if (cityData.nameHi != null && cityData.nameHi.toString().trim { it <= ' ' } != "") tvName.text =
                cityData.nameHi.toString().trim() else if (cityData.name != null && cityData.name.toString()
                    .trim { it <= ' ' } != ""
            ) tvName.text =
                cityData.name.toString().trim()
        } else {
            if (cityData.name != null && cityData.name.toString().trim { it <= ' ' } != "") tvName.text =
                cityData.name.toString().trim() else if (cityData.name != null && cityData.name.toString()
                    .trim { it <= ' ' } != ""
            ) tvName.text =
                cityData.name.toString().trim()
        }
        return view
    }

    override fun getFilter(): Filter {
        return nameFilter
    }

    private var nameFilter: Filter = object : Filter() {
        override fun convertResultToString(resultValue: Any): CharSequence {
            // Text placed in the field when a suggestion is chosen is the default name even in
            // Hindi mode, or empty when that name is null.
            return (resultValue as CityData).name ?: ""
        }

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            var constraintsList = ""
            // A null query stays empty, and every string contains the empty string, so all cities
            // match.
            if (constraint != null) constraintsList = constraint.toString().lowercase(
                Locale.getDefault()
            )
            val oReturn = FilterResults()
            val results = cityList
            val nlist = ArrayList<CityData?>(results!!.size)
            var filterableString = ""
            val lng = SessionManager.selectedLanguage
            for (i in results.indices) {
                // Reset for each city, so a city with no usable name only matches an empty query.
                filterableString = ""
                if (lng == context!!.getString(R.string.lbl_hi)) {
                    if (results[i].nameHi != null && results[i].nameHi.toString()
                            .trim { it <= ' ' } != ""
                    ) filterableString = "" + results[i].nameHi.toString()
                        .trim() else if (results[i].name != null && results[i].name.toString()
                            .trim { it <= ' ' } != ""
                    ) filterableString =
                        "" + results[i].name.toString().trim()
                } else {
                    if (results[i].name != null && results[i].name.toString()
                            .trim { it <= ' ' } != ""
                    ) filterableString = "" + results[i].name.toString()
                        .trim() else if (results[i].name != null && results[i].name.toString()
                            .trim { it <= ' ' } != ""
                    ) filterableString =
                        "" + results[i].name.toString().trim()
                }
                // The match is a substring test on lower-cased text, so the query "Pun" becomes
                // "pun" and matches a city named "Pune".
                if (filterableString.lowercase(Locale.ROOT).contains(constraintsList)) {
                    nlist.add(results[i])
                }
            }
            oReturn.values = nlist
            oReturn.count = nlist.size
            return oReturn
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            if (results.values != null) {
                // The values are the nlist built in performFiltering for this query.
                adapterCityList = results.values as ArrayList<CityData>
                notifyDataSetChanged()
            } else {
                adapterCityList = ArrayList()
                adapterCityList = itemListsSearch
            }
        }
    }

    /**
     * Both lists start as the constructor list, so the first filter pass sees every city.
     */
    init {
        cityList = itemListsSearch
        adapterCityList = itemListsSearch
    }
}
