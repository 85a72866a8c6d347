/*
 * Shows a list of stores in a RecyclerView, each row giving a store label and a tenant line, and
 * prefers Hindi text when the session language equals the Hindi label string. The adapter holds
 * two list references: storeDataList is what the rows display, and storeList is the full list
 * captured at construction. The filter builds a subset from storeList by matching the typed text
 * against name, plant name and tenant name. publishResults then swaps that subset into
 * storeDataList and redraws all rows, and an empty query brings back the full list.
 */
package com.quadaro.gramhaat.activities.adapter

import android.annotation.SuppressLint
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
import com.quadaro.gramhaat.pojo.store.StoreData

import java.util.Locale

/**
 * The list passed in is both the first list shown and, through init, the source every later search
 * reads from.
 */
class StoreListAdapter(var storeDataList: ArrayList<StoreData>?) : RecyclerView.Adapter<StoreListAdapter.MyViewHolder>(),
    Filterable {
    /**
     * Set once in init to the same reference as the constructor argument, not a copy; because
     * filtering always starts from it, each query searches the full set rather than the previous
     * result.
     */
    private var storeList: ArrayList<StoreData>? = null

    init {
        this.storeList = storeDataList
    }

    /**
     * Looks up both TextViews once per inflated row, so binding a recycled row only sets text.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvName: TextView = view.findViewById(R.id.tvName)
        var tvSubTitle: TextView = view.findViewById(R.id.tvSubTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item, parent, false)

        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // Counts the currently displayed, possibly filtered, list; a null list gives zero rows.
        return storeDataList?.size ?: 0
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        //set Store Name
        val obj = storeDataList!![position]
        // In Hindi, nameHi is preferred and name is the fallback, and a value that is blank after
        // trimming counts as missing. For example, nameHi " Store A " with plantName "Unit 2"
        // gives "Store A - Unit 2".
        if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            if (obj.nameHi != null && obj.nameHi.toString().trim().equals("", true).not()) {
                if (obj.plantName != null && obj.plantName.toString().trim().equals("", true).not()) {
                    holder.tvName.text =
                        obj.nameHi!!.trim() + " - " + obj.plantName!!.trim()
                } else {
                    holder.tvName.text = obj.nameHi!!.trim()
                }
            } else if (obj.name != null && obj.name.toString().trim().equals("", true).not()) {
                if (obj.plantName != null && obj.plantName.toString().trim().equals("", true).not()) {
                    holder.tvName.text =
                        obj.name!!.trim() + " - " + obj.plantName!!.trim()
                } else {
                    holder.tvName.text = obj.name!!.trim()
                }
            } else {
                // Clearing the text matters because a recycled holder would otherwise keep the
                // previous store's label.
                holder.tvName.text = ""
            }
        } else {
            if (obj.name != null && obj.name.toString().trim().equals("", true).not()) {
                if (obj.plantName != null && obj.plantName.toString().trim().equals("", true).not()) {
                    holder.tvName.text =
                        obj.name!!.trim() + " - " + obj.plantName!!.trim()
                } else {
                    holder.tvName.text = obj.name!!.trim()
                }
            } else {
                holder.tvName.text = ""
            }
        }

        //set Tenant Name
        if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            // In Hindi, tenantNameHi is preferred and tenantName is the fallback; otherwise only
            // tenantName is used.
            if (obj.tenantNameHi != null && obj.tenantNameHi.toString().trim().equals("", true).not()) {
                holder.tvSubTitle.text = obj.tenantNameHi!!.trim()
            } else if (obj.tenantName != null && obj.tenantName.toString().trim().equals("", true).not()) {
                holder.tvSubTitle.text = obj.tenantName!!.trim()
            } else {
                holder.tvSubTitle.text = ""
            }
        } else {
            if (obj.tenantName != null && obj.tenantName.toString().trim().equals("", true).not()) {
                holder.tvSubTitle.text = obj.tenantName!!.trim()
            } else {
                holder.tvSubTitle.text = ""
            }
        }
        // The subtitle stays visible even when its text was set to empty.
        holder.tvSubTitle.visibility = View.VISIBLE
    }

    override fun getFilter(): Filter {

        return object : Filter() {
            /**
             * Android's Filter calls this off the main thread and then passes its result to
             * publishResults on the main thread.
             */
            protected override fun performFiltering(charSequence: CharSequence?): FilterResults {
                var charString = ""
                if (charSequence != null) {
                    // A null query becomes an empty string, which the branch below treats as
                    // showing everything.
                    charString = charSequence.toString().lowercase(Locale.getDefault())
                }
                val filtered: ArrayList<StoreData>?
                if (charString.isEmpty()) {
                    // An empty query returns the original full list reference unchanged.
                    filtered = storeList
                } else {
                    val filterList = ArrayList<StoreData>()

                    //Filter Data By Name, plant Name and tenant name
                    val lang = SessionManager.selectedLanguage
                    // storeList must be non-null here; a null list given to the constructor makes
                    // any non-empty query throw.
                    for (i in storeList!!.indices) {
                        var filterByName = ""
                        // The name searched follows the same language preference as the displayed
                        // label.
                        if (lang == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                            if (storeList!![i].nameHi != null && storeList!![i].nameHi.toString()
                                    .trim().equals("", true).not()
                            ) {
                                filterByName += storeList!![i].nameHi.toString().trim()
                            } else if (storeList!![i].name != null && storeList!![i].name.toString()
                                    .trim().equals("", true).not()
                            ) {
                                filterByName += storeList!![i].name.toString().trim()
                            }
                        } else {
                            if (storeList!![i].name != null && storeList!![i].name.toString()
                                    .trim().equals("", true).not()
                            ) {
                                filterByName += storeList!![i].name.toString().trim()
                            } else if (storeList!![i].name != null && storeList!![i].name.toString()
                                    .trim().equals("", true).not()
                            ) {
                                filterByName += storeList!![i].name.toString().trim()
                            }
                        }

                        var filterByPlant = ""
                        if (storeList!![i].plantName != null && storeList!![i].plantName.toString()
                                .trim().equals("", true).not()
                        ) {
                            filterByPlant += storeList!![i].plantName.toString().trim()
                        }

                        var filterByTenant = ""
                        // Only tenantName is searched here, even in Hindi, so a tenant shown only
                        // through tenantNameHi cannot be found by typing it.
                        if (storeList!![i].tenantName != null && storeList!![i].tenantName.toString()
                                .trim().equals("", true).not()
                        ) {
                            filterByTenant += storeList!![i].tenantName.toString().trim()
                        }

                        // A store matches if any of the three fields contains the query as a
                        // case-insensitive substring. For example, the query "uni" matches
                        // plantName "Unit 2", and a field that was blank stays "" and matches
                        // nothing.
                        if (filterByName.lowercase(Locale.getDefault())
                                .contains(charSequence.toString().lowercase(Locale.getDefault()))
                            || filterByPlant.lowercase(Locale.getDefault())
                                .contains(charSequence.toString().lowercase(Locale.getDefault()))
                            || filterByTenant.lowercase(Locale.getDefault())
                                .contains(charSequence.toString().lowercase(Locale.getDefault()))
                        ) {
                            filterList.add(storeList!![i])
                        }
                    }
                    filtered = filterList
                }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // Replaces the displayed list with the filter result, which is always an ArrayList
                // from performFiltering, and notifyDataSetChanged then rebinds every row against
                // it.
                storeDataList = filterResults?.values as ArrayList<StoreData>
                notifyDataSetChanged()
            }
        }
    }
}
