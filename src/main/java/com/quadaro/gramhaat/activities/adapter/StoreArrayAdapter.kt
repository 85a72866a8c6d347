/*
 * An ArrayAdapter that shows store names in a dropdown row layout and narrows them by a typed
 * query. The full list passed in stays in storeList, while adapterStoreList holds the rows
 * currently shown, and getCount, getItem and getView all read adapterStoreList. The filter scans
 * storeList, picks each store's display name by the session language, keeps the names containing
 * the query, and publishResults swaps those matches into adapterStoreList and redraws.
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
import com.quadaro.gramhaat.pojo.store.StoreData
import java.util.Locale

class StoreArrayAdapter(
    context: Context?,
    resource: Int?,
    storeListSearch: ArrayList<StoreData>
) :
    ArrayAdapter<StoreData>(context!!, resource!!, storeListSearch) {

    private val nameFilter: Filter
    var adapterStoreList: ArrayList<StoreData>? = ArrayList()
    var storeList: ArrayList<StoreData>?

    override fun getCount(): Int {
        // Returns 0 when the shown list is null, so the dropdown is drawn empty rather than
        // failing.
        return if (adapterStoreList != null) adapterStoreList!!.size else 0
    }

    override fun getItem(position: Int): StoreData {
        // Positions index the filtered list, not the full one: after a query leaves 3 matches,
        // position 2 is the third match.
        return adapterStoreList!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, tempView: View?, parent: ViewGroup): View {
        var convertView = tempView
        // Reuses the recycled row when one is given and inflates spn_list_item only when none is.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.context).inflate(
                R.layout.spn_list_item,
                parent,
                false
            )
        }
        val storeData: StoreData = adapterStoreList!![position]
        val tvName = convertView!!.findViewById<TextView>(R.id.tvName)
        // With Hindi selected, a non-blank Hindi name wins, then a non-blank name, then empty
        // text. Other languages use only the name. Blank means nothing is left after trimming
        // characters up to space, so "  " counts as blank.
        if (SessionManager.getSelectedLanguage() == context.getString(R.string.lbl_hi)){
            if (storeData.getNameHi() != null && !storeData.getNameHi()!!.trim { it <= ' ' }.equals("", ignoreCase = true)){
                tvName.text = storeData.getNameHi()!!.trim()
            }else if (storeData.getName() != null && !storeData.getName().toString().trim { it <= ' ' }.equals("", ignoreCase = true)){
                tvName.text = storeData.getName()!!.trim()
            }else{
                tvName.text = ""
            }
        }else{
            if (storeData.getName() != null && !storeData.getName()!!.trim { it <= ' ' }.equals("", ignoreCase = true)){
                tvName.text = storeData.getName()!!.trim()
            }else{
                tvName.text = ""
            }
        }

        return convertView
    }

    override fun getFilter(): Filter {
        return nameFilter
    }

    init {
        var adapterStoreList : ArrayList<StoreData> = ArrayList()
        // Both fields start as the same list. The filter always reads storeList, so every store
        // stays searchable after adapterStoreList is replaced by a narrower result.
        this.adapterStoreList = storeListSearch
        storeList = storeListSearch
        this.adapterStoreList = storeListSearch
        nameFilter = object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null query becomes "". Every name contains "", so clearing the query brings
                // back all stores.
                val str = constraint?.toString()?.lowercase(Locale.getDefault()) ?: ""
                // Initiate our results object
                val results = FilterResults()
                val storeList = this@StoreArrayAdapter.storeList!!

                // filtered content to display
                val filteredItems: ArrayList<StoreData> = ArrayList(storeList.size)
                val selectedLanguage = SessionManager.getSelectedLanguage()
                // iterate through existing data list and find query matches
                for (i in storeList.indices) {
                    // Stays empty for a store with no usable name, so such a store matches only
                    // the empty query.
                    var itemName : String = ""
                    if (selectedLanguage == context!!.getString(R.string.lbl_hi)){
                        if (storeList[i].getNameHi() != null && !storeList[i].getNameHi()!!.trim { it <= ' ' }.equals("", ignoreCase = true)){
                            itemName = storeList[i].getNameHi()!!.trim()
                        }else if (storeList[i].getName() != null && !storeList[i].getName()!!.trim { it <= ' ' }.equals("", ignoreCase = true)){
                            itemName = storeList[i].getName()!!.trim()
                        }
                    }else{
                        if (storeList[i].getName() != null && !storeList[i].getName()!!.trim { it <= ' ' }.equals("", ignoreCase = true)){
                            itemName = storeList[i].getName()!!.trim()
                        }
                    }
                    // Substring match after lowercasing both sides: a query of "ram" keeps "Ramesh
                    // Store".
                    if (itemName.lowercase(Locale.ROOT).contains(str)) {
                        filteredItems.add(storeList[i])
                    }

                }
                // set newly filtered values
                results.values = filteredItems
                results.count = filteredItems.size

                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                if (results.values != null) {
                    // The matches become the shown rows, and notifyDataSetChanged makes the list
                    // redraw them.
                    adapterStoreList = results.values as ArrayList<StoreData>
                    notifyDataSetChanged()
                } else {
                    adapterStoreList = ArrayList()
                    adapterStoreList = storeListSearch
                }
            }
        }
    }
}
