/*
 * Shows a list of state names in a RecyclerView and narrows it by typed text. The constructor's
 * list is held twice: stateList stays the full source, while stateDataList is what gets counted
 * and bound and is replaced by each filter result. Binding and filtering choose the same label:
 * the Hindi name when the session language equals the Hindi label string and that name is
 * non-blank, otherwise the plain name. So matches line up with what the rows show. Filtering runs
 * in performFiltering, and its result takes effect in publishResults, which redraws every row.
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
import com.quadaro.gramhaat.pojo.state.StateData
import java.util.ArrayList
import java.util.Locale

class StateListAdapter(
    var stateDataList: ArrayList<StateData>?
) : RecyclerView.Adapter<StateListAdapter.MyViewHolder>(), Filterable {

    /**
     * Full, unfiltered source list. It starts as the same reference as stateDataList and is never
     * reassigned here, so an empty query brings back every state.
     */
    private var stateList: ArrayList<StateData>? = stateDataList

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvName: TextView = view.findViewById(R.id.tvName)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows rather than failing.
        var size = 0
        if (stateDataList != null) {
            size = stateDataList!!.size
        }
        return size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        var stateName = ""
        val mResponse = stateDataList!![position]
        // Cleared first because recycled holders keep the previous row's text. If both names are
        // null or blank, the row stays empty.
        holder.tvName.text = ""
        // Hindi is chosen only when the session language equals the Hindi label resource. A blank
        // nameHi falls back to name.
        if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            if (mResponse.nameHi != null && !"".equals(
                    mResponse.nameHi.toString().trim { it <= ' ' }, ignoreCase = true
                )
            ) {
                stateName = mResponse.nameHi.toString().trim()
                holder.tvName.text = stateName
            } else if (mResponse.name != null && !"".equals(
                    mResponse.name.toString().trim { it <= ' ' }, ignoreCase = true
                )
            ) {
                stateName = mResponse.name.toString().trim()
                holder.tvName.text = stateName
            }
        } else {
            // Outside Hindi both branches test name, so only name is ever shown.
            if (mResponse.name != null && !"".equals(
                    mResponse.name.toString().trim { it <= ' ' }, ignoreCase = true
                )
            ) {
                stateName = mResponse.name.toString().trim()
                holder.tvName.text = stateName
            } else if (mResponse.name != null && !"".equals(
                    mResponse.name.toString().trim { it <= ' ' }, ignoreCase = true
                )
            ) {
                stateName = mResponse.name.toString().trim()
                holder.tvName.text = stateName
            }
        }


    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(char: CharSequence?): FilterResults {
                // A null query is treated as empty, so it returns the full list.
                val charString: String = if (char != null) char.toString().lowercase(Locale.getDefault()) else ""
                val result: ArrayList<StateData>?
                if (charString.isEmpty()) {
                    // Returns the full list itself, not a copy.
                    result = stateList
                } else {
                    val filterList = java.util.ArrayList<StateData>()
                    var stateName: String
                    val mLanguage = SessionManager.selectedLanguage
                    // stateList must be non-null whenever the query is non-empty.
                    for (i in 0 until stateList!!.size) {
                        stateName = ""
                        // Builds the same label the row displays, so users match on visible text.
                        if (mLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                            if (stateList!![i].nameHi != null && !"".equals(
                                    stateList!![i].nameHi.toString().trim { it <= ' ' }, ignoreCase = true
                                )
                            ) {
                                stateName += stateList!![i].nameHi.toString().trim()

                            } else {
                                if (stateList!![i].name != null && !"".equals(
                                        stateList!![i].name.toString().trim { it <= ' ' }, ignoreCase = true
                                    )
                                ) {
                                    stateName += stateList!![i].name.toString().trim()

                                }
                            }
                        } else {
                            if (stateList!![i].name != null && !"".equals(
                                    stateList!![i].name.toString().trim { it <= ' ' }, ignoreCase = true
                                )
                            ) {
                                stateName += stateList!![i].name.toString().trim()

                            } else {
                                if (stateList!![i].name != null && !"".equals(
                                        stateList!![i].name.toString().trim { it <= ' ' }, ignoreCase = true
                                    )
                                ) {
                                    stateName += stateList!![i].name.toString().trim()

                                }
                            }
                        }

                        stateName = stateName.lowercase(Locale.getDefault())
                        // Case-insensitive substring match. For example, the query "Ra" becomes
                        // "ra", and the label "Rajasthan" becomes "rajasthan", which contains it,
                        // so that state is kept.
                        if (stateName.contains(char.toString().lowercase(Locale.getDefault()))) {
                            filterList.add(stateList!![i])
                        }
                    }

                    result = filterList
                }
                val filterResults = FilterResults()
                filterResults.values = result
                return filterResults
            }

            override fun publishResults(char: CharSequence?, filterResults: FilterResults?) {
                // The values here are either stateList or the newly built filterList, so the cast
                // holds for both.
                stateDataList =
                    filterResults?.values as ArrayList<StateData>
                // The list can change in any position, so every row is rebound.
                notifyDataSetChanged()
            }
        }
    }


}
