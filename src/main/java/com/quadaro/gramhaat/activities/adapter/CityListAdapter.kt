/*
 * Displays city names in a RecyclerView and narrows them with a text filter. The displayed list is
 * `cityDataList`, while `cityList` keeps the list given at construction. Filtering always searches
 * `cityList`, and `publishResults` swaps the matches into `cityDataList` before redrawing. A
 * city's label is its Hindi name when the session language equals the `lbl_hi` string and `nameHi`
 * is non-blank, otherwise its `name`, otherwise empty. Display and matching use that same rule.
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
import com.quadaro.gramhaat.pojo.city.CityData
import java.util.Locale

/**
 * Holds the rows currently shown. `getFilter` replaces it after each filter pass, so it can point
 * to a different list than the one passed in.
 */
class CityListAdapter(var cityDataList: ArrayList<CityData>?) :
    RecyclerView.Adapter<CityListAdapter.MyViewHolder>(), Filterable {

    /**
     * Starts as the same list reference as `cityDataList` and is never reassigned. Each query is
     * run against it, so widening a query brings back rows an earlier, narrower query removed.
     */
    private var cityList: ArrayList<CityData>? = null

    init {
        cityList = cityDataList
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvName: TextView = view.findViewById(R.id.tvName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // `getItemCount` reports 0 while the list is null, so binding is reached only when rows
        // exist.
        cityDataList!!.get(position).let { city ->
            if ((SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi))) {
                // The blank check trims every character up to and including a space, then compares
                // with "". A `nameHi` of "  " therefore counts as missing, and the row falls back
                // to `name`.
                if (city.nameHi != null && !city.nameHi.toString().trim { it <= ' ' }
                        .equals("", ignoreCase = true)
                ) {
                    holder.tvName.text = city.nameHi.toString().trim()
                } else {
                    if (city.name != null && !city.name.toString().trim { it <= ' ' }
                            .equals("", ignoreCase = true)
                    ) {
                        holder.tvName.text = city.name.toString().trim()
                    } else {
                        holder.tvName.text = ""
                    }

                }
            } else {
                if (city.name != null && !city.name.toString().trim { it <= ' ' }
                        .equals("", ignoreCase = true)
                ) {
                    holder.tvName.text = city.name.toString().trim()
                } else {
                    holder.tvName.text = ""
                }

            }

        }

    }

    /**
     * A null list yields 0 rows instead of failing.
     */
    override fun getItemCount(): Int {
        return cityDataList?.size ?: 0
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null constraint becomes "", which takes the empty-query branch and yields the
                // full list.
                val charSequenceString = constraint?.toString()?.lowercase(Locale.getDefault()) ?: ""
                val filteredList: ArrayList<CityData>?
                if (charSequenceString.isEmpty()) {
                    // An empty query returns `cityList` itself, not a copy.
                    filteredList = cityList
                } else {
                    val arealist = ArrayList<CityData>()
                    val selectedLanguage = SessionManager.selectedLanguage
                    cityList!!.let { cityListMembers ->
                        for (i in cityListMembers.indices) {
                            // Builds the label with the same language precedence as
                            // `onBindViewHolder`, so a row matches on the text the user actually
                            // sees.
                            val titleData = if ((selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi))) {
                                if (cityList?.get(i)?.nameHi != null && !cityList?.get(i)?.nameHi.toString().trim { it <= ' ' }.equals("", ignoreCase = true)) {
                                    "" + cityList?.get(i)?.nameHi.toString().trim()
                                } else {
                                    if (cityList?.get(i)?.name != null && !cityList?.get(i)?.name.toString().trim { it <= ' ' }.equals("", ignoreCase = true)) {
                                        "" + cityList?.get(i)?.name.toString().trim()
                                    } else {
                                        ""
                                    }

                                }
                            } else {
                                if (cityList?.get(i)?.name != null && !cityList?.get(i)?.name.toString().trim { it <= ' ' }.equals("", ignoreCase = true)) {
                                    "" + cityList?.get(i)?.name.toString().trim()
                                } else {
                                    ""
                                }
                            }

                            // Both sides are lowercased with the default locale, so the match is a
                            // case-insensitive substring test. For example, the query "PUR"
                            // matches the label "Jaipur" because "jaipur" contains "pur".
                            if (titleData.lowercase(Locale.getDefault()).contains(constraint.toString()
                                    .lowercase(Locale.getDefault()))
                            ) {
                                arealist.add(cityListMembers[i])
                            }
                        }
                    }

                    filteredList = arealist
                }
                val filterResults = FilterResults()
                filterResults.values = filteredList
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // The filtered list becomes the displayed list. `notifyDataSetChanged` then
                // rebinds every row, since no per-item changes are computed.
                cityDataList = results?.values as ArrayList<CityData>
                notifyDataSetChanged()
            }
        }
    }
}
