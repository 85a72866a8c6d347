/*
 * Shows role names in a RecyclerView list and narrows them by a typed text query. The adapter
 * keeps two references: roleList holds the list given at construction, and roleDataList is what is
 * shown and gets swapped for filter results. Binding and filtering pick the same label: the Hindi
 * name when the session language equals the lbl_hi resource string, otherwise name. A filter pass
 * runs performFiltering and then publishResults, which replaces the shown list and redraws all
 * rows.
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
import com.quadaro.gramhaat.pojo.user.RoleData
import java.util.Locale

class RoleListAdapter(
    var roleDataList: ArrayList<RoleData>?
) :
    RecyclerView.Adapter<RoleListAdapter.MyViewHolder>(), Filterable {
    /**
     * Starts as the same list object as roleDataList and is never reassigned, so an empty query
     * can bring back the full set after earlier filtering.
     */
    private var roleList: ArrayList<RoleData>? = roleDataList

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvName: TextView = view.findViewById(R.id.tvName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder is not called for any row while the
        // list is null.
        return if (roleDataList != null) roleDataList!!.size else 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = roleDataList!![position]
        // Recycled holders keep their old text, so it is cleared first; if both names are null or
        // blank the row stays empty.
        holder.tvName.text = ""
        when (SessionManager.selectedLanguage) {
            // Example: with Hindi selected, blank nameHi and name " Farmer ", the row shows
            // "Farmer".
            GramHaatApplication.resource.getString(R.string.lbl_hi) -> {
                if (data.nameHi != null && !data.nameHi.toString().trim { it <= ' ' }.equals("", ignoreCase = true)) {
                    holder.tvName.text = data.nameHi.toString().trim()
                } else if (data.name != null && !data.name.toString().trim { it <= ' ' }.equals("", ignoreCase = true)) {
                    holder.tvName.text = data.name.toString().trim()
                }
            }
            else -> {
                if (data.name != null && !data.name.toString().trim { it <= ' ' }.equals("", ignoreCase = true)) {
                    holder.tvName.text = data.name.toString().trim()
                } else if (data.name != null && !data.name.toString().trim { it <= ' ' }.equals("", ignoreCase = true)) {
                    holder.tvName.text = data.name.toString().trim()
                }
            }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null constraint becomes an empty string and so takes the branch that returns
                // the full list.
                val charString: String = constraint?.toString()?.lowercase(Locale.getDefault()) ?: ""
                val resultList: ArrayList<RoleData>?
                if (charString.isEmpty()) {
                    // Returns the stored list itself rather than a new list.
                    resultList = roleList
                } else {
                    val filteredList: ArrayList<RoleData> = java.util.ArrayList()
                    when (SessionManager.selectedLanguage) {
                        GramHaatApplication.resource.getString(R.string.lbl_hi) -> {
                            for(i in roleList!!.indices){
                                // Built with the same name choice as onBindViewHolder, so a query
                                // matches the label the user sees.
                                var filterString=""
                                if(roleList!![i].nameHi!=null &&  !roleList!![i].nameHi.toString().trim { it <= ' ' }.equals("", ignoreCase = true)){
                                    filterString=filterString+roleList!![i].nameHi.toString().trim()
                                }else if(roleList!![i].name!=null &&  !roleList!![i].name.toString().trim { it <= ' ' }.equals("", ignoreCase = true)){
                                    filterString=filterString+roleList!![i].name.toString().trim()
                                }
                                // Case-insensitive substring match in the default locale, so "far"
                                // matches "Farmer"; an item whose names are both blank yields an
                                // empty string and cannot match the non-empty query that reaches
                                // this branch.
                                if ((filterString.lowercase( Locale.getDefault()).contains(charString.lowercase( Locale.getDefault())))
                                   ) {
                                    filteredList.add(roleList!![i])
                                }
                            }
                        }
                        else -> {
                            for(i in roleList!!.indices){
                                var filterString=""
                                if(roleList!![i].name!=null && !roleList!![i].name.toString().trim { it <= ' ' }.equals("", ignoreCase = true)){
                                    filterString=filterString+roleList!![i].name.toString().trim()
                                }else if(roleList!![i].name!=null &&  !roleList!![i].name.toString().trim { it <= ' ' }.equals("", ignoreCase = true)){
                                    filterString=filterString+roleList!![i].name.toString().trim()
                                }
                                if ((filterString.lowercase( Locale.getDefault()).contains(charString.lowercase( Locale.getDefault())))
                                   ) {
                                    filteredList.add(roleList!![i])
                                }
                            }
                        }
                    }
                    resultList = filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = resultList
                return filterResults
            }
            override fun publishResults(
                constraint: CharSequence?,
                filterResults: FilterResults?
            ) {
                // Filter calls this on the main thread after performFiltering has run on a worker
                // thread, so swapping the shown list here keeps it off the background thread.
                roleDataList = filterResults?.values as ArrayList<RoleData>
                // Redraws every row because the new list can differ from the old one in any
                // position.
                notifyDataSetChanged()
            }
        }
    }
}
