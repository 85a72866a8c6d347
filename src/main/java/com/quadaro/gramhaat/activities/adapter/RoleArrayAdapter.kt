/*
 * Backs a dropdown of RoleData rows, showing each role's name in the selected language and
 * narrowing the rows by a typed query. The constructor's list is kept as the full source in
 * roleList, and adapterRoleList holds the rows currently shown. The filter scans roleList on a
 * worker thread, and publishResults swaps adapterRoleList and notifies the view. getCount, getItem
 * and getView all read adapterRoleList, so they reflect the latest filter result. Both the row
 * text and the matching compare SessionManager.selectedLanguage with the lbl_hi string, so
 * switching language changes which name is shown and matched.
 */
package com.quadaro.gramhaat.activities.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.user.RoleData
import java.util.Locale

/**
 * context and resource are force-unwrapped, so passing null for either throws NullPointerException
 * while the adapter is being built.
 */
class RoleArrayAdapter(context: Context?, resource: Int?, roleListSearch: ArrayList<RoleData>) :
    ArrayAdapter<RoleData>(context!!, resource!!, roleListSearch) {
    /**
     * The ArrayList() made here is replaced in init, which runs after this initializer.
     */
    var adapterRoleList: ArrayList<RoleData>? = ArrayList()
    /**
     * Filtering always starts from this full list, so widening a query after narrowing it brings
     * back the rows that were dropped.
     */
    var roleList: ArrayList<RoleData>?
    override fun getCount(): Int {
        return if (adapterRoleList != null) adapterRoleList!!.size else 0
    }

    /**
     * Indexes the filtered rows, so a position past the current filtered size throws
     * IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): RoleData {
        return adapterRoleList!![position]
    }

    /**
     * The id is the row's position in the filtered list, so the same role can get a different id
     * after each filter.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("InflateParams")
    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // A recycled view is reused. Otherwise spn_list_item is inflated with attachToRoot false,
        // because the AdapterView attaches the row itself.
        var converted = convertView
        if (converted == null) {
            val inflater = LayoutInflater.from(parent.context)
            converted = inflater.inflate(R.layout.spn_list_item, parent, false)
        }

        val l: RoleData? = adapterRoleList!![position]

        // If neither name is non-blank the text stays empty, so a recycled view does not keep
        // the previous row's text.
        val nameTv = converted!!.findViewById<View>(R.id.tvName) as TextView
        nameTv.text = ""

        // Prefer the Hindi name when Hindi is selected, falling back to the default name
        if (SessionManager.selectedLanguage == context.getString(R.string.lbl_hi)) {
            if (l!!.nameHi != null) {
                // The trim with it <= ' ' strips spaces and control characters. For example, "
                // Admin " is shown as "Admin", and a nameHi of "  " falls back to name.
                if (!l.nameHi.toString().trim { it <= ' ' }.isNullOrEmpty()) {
                    nameTv.text = l.nameHi.toString().trim()
                } else if (l.name != null) {
                    if (!l.name.toString().trim { it <= ' ' }.isNullOrEmpty()) {
                        nameTv.text = l.name.toString().trim()
                    }
                }
            } else if (l.name != null) {
                if (!l.name.toString().trim { it <= ' ' }.isNullOrEmpty()) {
                    nameTv.text = l.name.toString().trim()
                }
            }
        } else {
            // Without Hindi selected only name is used, so a null or blank name leaves the row
            // empty.
            if (l!!.name != null) {
                if (!l.name.toString().trim { it <= ' ' }.isNullOrEmpty()) {
                    nameTv.text = l.name.toString().trim()
                } else if (l.name != null) {
                    if (!l.name.toString().trim { it <= ' ' }.isNullOrEmpty()) {
                        nameTv.text = l.name.toString().trim()
                    }
                }
            } else if (l.name != null) {
                if (!l.name.toString().trim { it <= ' ' }.isNullOrEmpty()) {
                    nameTv.text = l.name.toString().trim()
                }
            }
        }

        return converted
    }

    /**
     * The same filter object is returned on every call, in place of ArrayAdapter's own filter.
     */
    override fun getFilter(): Filter {
        return nameFilter
    }

    private var nameFilter: Filter = object : Filter() {
        // The field gets the shown name: the Hindi name when Hindi is selected, else the default name.
        override fun convertResultToString(resultValue: Any): CharSequence {
            // The cast assumes every result value is a RoleData, which holds because
            // performFiltering only adds RoleData rows.
            val role = resultValue as RoleData
            val hi = role.nameHi?.toString()?.trim()
            if (SessionManager.selectedLanguage == context!!.getString(R.string.lbl_hi) && !hi.isNullOrEmpty()) {
                return hi
            }
            return role.name?.toString()?.trim() ?: ""
        }

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint becomes "", and every string contains "", so an empty query keeps
            // all rows.
            val filterString = constraint?.toString()?.lowercase(Locale.getDefault()) ?: ""
            val results = FilterResults()
            val list = roleList!!
            val dataSize = list.size
            val nlist = ArrayList<RoleData>(dataSize)
            val selectedLanguage = SessionManager.selectedLanguage
            // Reset for every row, so a row with no usable name is matched against "".
            var filterableString = ""
            for (i in 0 until dataSize) {
                filterableString = ""
                if (selectedLanguage == context!!.getString(R.string.lbl_hi)) {
                    if (list[i].nameHi != null) {
                        if (!list[i].nameHi.toString().trim { it <= ' ' }.isNullOrEmpty()) {
                            filterableString = list[i].nameHi.toString().trim()
                        } else if (list[i].name != null) {
                            if (!list[i].name.toString().trim { it <= ' ' }.isNullOrEmpty()) {
                                filterableString = list[i].name.toString().trim()
                            }
                        }
                    } else if (list[i].name != null) {
                        if (!list[i].name.toString().trim { it <= ' ' }.isNullOrEmpty()) {
                            filterableString = list[i].name.toString().trim()
                        }
                    }
                } else {
                    if (list[i].name != null) {
                        if (!list[i].name.toString().trim { it <= ' ' }.isNullOrEmpty()) {
                            filterableString = list[i].name.toString().trim()
                        } else if (list[i].name != null) {
                            if (!list[i].name.toString().trim { it <= ' ' }.isNullOrEmpty()) {
                                filterableString = list[i].name.toString().trim()
                            }
                        }
                    } else if (list[i].name != null) {
                        if (!list[i].name.toString().trim { it <= ' ' }.isNullOrEmpty()) {
                            filterableString = list[i].name.toString().trim()
                        }
                    }
                }
                // Both sides are lowercased and matched as substrings. For example, "adm" matches
                // "Administrator". A row whose filterableString stays "" only matches an empty
                // query.
                if (filterableString.lowercase().contains(filterString)) {
                    nlist.add(list[i])
                }
            }
            // values is set to a list on every call here, even when it is empty, so publishResults
            // takes its non-null branch for these results.
            results.values = nlist
            results.count = nlist.size
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {

            if (results.values != null) {
                // The new list is a separate object, so replacing the shown rows leaves roleList
                // unchanged.
                adapterRoleList = results.values as ArrayList<RoleData>
                notifyDataSetChanged()
            } else {
                // This branch restores the constructor's list as the shown rows.
                adapterRoleList = ArrayList()
                adapterRoleList = roleListSearch
            }
        }
    }

    /**
     * Both fields and the ArrayAdapter parent start out pointing at the same list object passed to
     * the constructor.
     */
    init {
        adapterRoleList = roleListSearch
        roleList = roleListSearch
    }
}
