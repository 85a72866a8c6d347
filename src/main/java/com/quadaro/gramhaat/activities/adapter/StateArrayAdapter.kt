/*
 * An ArrayAdapter that lists state entries and filters them by substring for a suggestion
 * dropdown. When SessionManager.selectedLanguage equals the lbl_hi string, each entry shows its
 * trimmed nameHi, falling back to name; otherwise it shows name. The filter searches stateList and
 * hands its matches to publishResults, which stores them in adapterStateList. getCount, getItem
 * and getView all read adapterStateList.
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
import com.quadaro.gramhaat.pojo.state.StateData
import java.util.Locale

/**
 * context and resource are asserted non-null before the superclass call, so passing null throws
 * during construction.
 */
class StateArrayAdapter(
    context: Context?,
    resource: Int?,
    itemListsSearch: ArrayList<StateData>
) : ArrayAdapter<StateData>(context!!, resource!!, itemListsSearch) {
    var adapterStateList: ArrayList<StateData>? = ArrayList()
    /**
     * Holds the full, unfiltered list, so each query searches every entry and not only the
     * previous matches.
     */
    var stateList: ArrayList<StateData>? = null
    private var nameFilter: Filter

    init {
        adapterStateList = arrayListOf()
        adapterStateList = itemListsSearch
        stateList = itemListsSearch
        nameFilter = object : Filter() {
            // The text put into the input after a pick is always name, even when nameHi was
            // displayed; a null name gives empty text.
            override fun convertResultToString(resultValue: Any): CharSequence {
                return (resultValue as StateData).name ?: ""
            }

            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null constraint becomes an empty string, which every text contains, so
                // clearing the input matches every entry. For example, typing "PRA" becomes "pra"
                // and matches an entry shown as "Uttar Pradesh".
                val filterText =
                    constraint?.toString()?.lowercase(Locale.getDefault()) ?: ""
                val results = FilterResults()
                val stateList = this@StateArrayAdapter.stateList!!
                val suggestions: MutableList<StateData> = ArrayList(stateList.size)
                val selectedLanguage = SessionManager.selectedLanguage
                var temp: String = ""
                // The text tested for each entry follows the same language rule that getView uses
                // to display it. An entry with no usable name keeps temp as "" and only matches an
                // empty query.
                for (i in 0 until stateList.size) {
                    temp = ""
                    if(selectedLanguage==context!!.getString(R.string.lbl_hi)) {
                        if (stateList[i].nameHi != null && stateList[i].nameHi.toString().trim()
                                .isNotEmpty()
                        ) {
                            temp = "" + stateList[i].nameHi.toString().trim()
                        } else if (stateList[i].name != null && stateList[i].name.toString().trim()
                                .isNotEmpty()
                        ) {
                            temp = "" + stateList[i].name.toString().trim()
                        }
                    }
                    else{
                        if (stateList[i].name != null && stateList[i].name.toString().trim().isNotEmpty()) {
                            temp = ""+stateList[i].name.toString().trim()
                        }
                    }
                    val lowerTemp = temp.lowercase()
                    // This is a substring match, not a prefix match, so "desh" also matches the
                    // same entry.
                    if (lowerTemp.contains(filterText)) {
                        suggestions.add(stateList[i])
                    }
                }
                results.values = suggestions
                results.count = suggestions.size
                return results
            }

            override fun publishResults(
                constraint: CharSequence?,
                results: FilterResults
            ) {
                if (results.values != null) {
                    // Replacing the shown list and then calling notifyDataSetChanged makes the
                    // dropdown re-read getCount and getView for the new matches.
                    adapterStateList =
                        results.values as ArrayList<StateData>
                    notifyDataSetChanged()
                } else {
                    adapterStateList = arrayListOf()
                    adapterStateList = itemListsSearch
                }
            }
        }
        adapterStateList = arrayListOf()
        adapterStateList = itemListsSearch
    }

    override fun getCount(): Int {
        // Returns 0 when no list is set, so the dropdown shows no rows.
        return if (adapterStateList != null) adapterStateList!!.size else 0
    }

    override fun getItem(position: Int): StateData {
        return adapterStateList!![position]
    }

    override fun getItemId(position: Int): Long {
        // The ID is just the position, so the same entry can get a different ID after a new filter
        // result.
        return position.toLong()
    }

    @Override
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView: View? = convertView
        // Reuses the recycled row when one is given and inflates spn_list_item only when none is.
        if (convertView == null) {
            val inflater = LayoutInflater.from(parent.context)
            convertView = inflater.inflate(R.layout.spn_list_item, parent, false)
        }
        val p = adapterStateList!![position]
        val tvName = convertView!!.findViewById<TextView>(R.id.tvName)
        // The text is cleared first so that a recycled row whose entry has no usable name does not
        // keep the previous entry's text.
        tvName.setText("")
        if(SessionManager.selectedLanguage==context.getString(R.string.lbl_hi)) {
            if (p.nameHi != null && p.nameHi.toString().trim().isNotEmpty()) {
                tvName.setText(p.nameHi.toString().trim())
            } else if (p.name != null && p.name.toString().trim().isNotEmpty()) {
                tvName.setText(p.name.toString().trim())
            }
        }
        else  if (p.name != null && p.name.toString().trim().isNotEmpty()) {
            tvName.setText(p.name.toString().trim())
        }
        else if (p.name != null && p.name.toString().trim().isNotEmpty()) {
            tvName.setText(p.name.toString().trim())
        }
        return convertView
    }

    override fun getFilter(): Filter {
        // The same Filter instance is returned on every call, and it writes into this adapter's
        // adapterStateList.
        return nameFilter
    }
}
