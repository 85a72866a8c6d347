/*
 * Backs an autocomplete dropdown of users. It keeps the full constructor list in userList and the
 * subset now shown in adapterUserList, and every count, item and row lookup reads that subset.
 * Each row shows the user's name joined by " - " to the first role's name, with the reporting
 * manager's name as a subtitle below it. Hindi fields are chosen when
 * SessionManager.selectedLanguage equals the lbl_hi string, with the plain fields used where the
 * Hindi ones are blank. Typing runs nameFilter, which builds the same language-dependent strings
 * for each user and keeps those containing the typed text; publishResults swaps the matches into
 * adapterUserList and notifies the view.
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
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.user.UserData
import java.util.Locale

/**
 * context and resource are nullable but forced with !!, so passing null for either throws
 * NullPointerException during construction.
 */
class UserArrayAdapter(context: Context?, resource: Int?, userListSearch: java.util.ArrayList<UserData>) : ArrayAdapter<UserData>(context!!, resource!!, userListSearch) {
    /**
     * Subset currently displayed. init replaces this empty list with the constructor list, and
     * publishResults replaces it with each filter result.
     */
    var adapterUserList: ArrayList<UserData>? = ArrayList()
    /**
     * Full list that performFiltering scans; init sets it to the same instance passed to the
     * constructor.
     */
    var userList: ArrayList<UserData>?
    override fun getCount(): Int {
        // Returns 0 when the shown list is null.
        return if (adapterUserList != null) {
            adapterUserList!!.size
        } else {
            0
        }
    }

    /**
     * position indexes the filtered subset, not the full list, so the same position can return a
     * different user after filtering.
     */
    override fun getItem(position: Int): UserData {
        return adapterUserList!![position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are plain positions, so a user's id changes when filtering moves it.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // A recycled row is reused, and list_item is inflated only when none is given;
        // attachToRoot is false because the list attaches the row itself.
        if (convertView == null) {
            val inflater = LayoutInflater.from(parent.context)
            convertView = inflater.inflate(R.layout.list_item, parent, false)
        }
        val user = adapterUserList!![position]
        val tvName = convertView!!.findViewById<TextView>(R.id.tvName)
        val tvSubTitle = convertView.findViewById<TextView>(R.id.tvSubTitle)
        // Compares against lbl_hi as resolved through the adapter's context.
        if (SessionManager.selectedLanguage == context.getString(R.string.lbl_hi)) {
            // Trimming with it <= ' ' strips spaces and control characters, so a nameHi of only
            // spaces counts as blank and the branch at 65 is used instead.
            if (user.nameHi != null && !user.nameHi.toString().trim { it <= ' ' }.equals("", ignoreCase = true)) {
                if (user.roles != null && user.roles!!.isNotEmpty()) {
                    if (user.roles!![0].roleNameHi != null && user.roles!![0].roleNameHi!!.isNotEmpty()) {
                        // Example: nameHi "A " and roleNameHi " B" give "A - B".
                        tvName.text = user.nameHi!!.trim { it <= ' ' } + " - " + user.roles!![0].roleNameHi!!.trim { it <= ' ' }
                    } else {
                        // The role list was already found non-empty above, so this branch keeps
                        // the Hindi name but uses the English roleName when the Hindi role name is
                        // null or empty.
                        if (user.roles != null && user.roles!!.isNotEmpty()) {
                            if (user.roles!![0].roleName != null && user.roles!![0].roleName!!.isNotEmpty()) {
                                tvName.text = user.nameHi!!.trim { it <= ' ' } + " - " + user.roles!![0].roleName!!.trim { it <= ' ' }
                            } else {
                                tvName.text = user.nameHi!!.trim { it <= ' ' }
                            }
                        } else {
                            tvName.text = user.nameHi!!.trim { it <= ' ' }
                        }
                    }
                } else {
                    tvName.text = user.nameHi!!.trim { it <= ' ' }
                }
            } else {
                // With Hindi selected but nameHi blank, the English name is paired only with the
                // English role name.
                if (user.name != null && !user.name.toString().trim { it <= ' ' }.equals("", ignoreCase = true)) {
                    if (user.roles != null && user.roles!!.isNotEmpty()) {
                        if (user.roles!![0].roleName != null && user.roles!![0].roleName!!.isNotEmpty()) {
                            tvName.text = user.name!!.trim { it <= ' ' } + " - " + user.roles!![0].roleName!!.trim { it <= ' ' }
                        } else {
                            tvName.text = user.name!!.trim { it <= ' ' }
                        }
                    } else {
                        tvName.text = user.name!!.trim { it <= ' ' }
                    }
                } else {
                    // Clearing the text matters because a recycled row may still show a previous
                    // user's name.
                    tvName.text = ""
                }
            }
        } else {
            if (user.name != null && !user.name.toString().trim { it <= ' ' }.equals("", ignoreCase = true)) {
                if (user.roles != null && user.roles!!.isNotEmpty()) {
                    if (user.roles!![0].roleName != null && user.roles!![0].roleName!!.isNotEmpty()) {
                        tvName.text = user.name!!.trim { it <= ' ' } + " - " + user.roles!![0].roleName!!.trim { it <= ' ' }
                    } else {
                        tvName.text = user.name!!.trim { it <= ' ' }
                    }
                } else {
                    tvName.text = user.name!!.trim { it <= ' ' }
                }
            } else {
                tvName.text = ""
            }
        }

        //set sub title. it can be reporting manager.
        var managerName: String? = ""
        // Resolves lbl_hi through the application resources rather than the adapter context.
        if (SessionManager.selectedLanguage == GramHaatApplication.getResource().getString(R.string.lbl_hi)) {
            if (user.reportingManagerNameHi != null && !user.reportingManagerNameHi.toString().trim { it <= ' ' }.equals("", ignoreCase = true)) {
                // managerName starts as "", so the concatenation yields just the trimmed manager
                // name.
                managerName = managerName + user.reportingManagerNameHi!!.trim { it <= ' ' }
            } else {
                if (user.reportingManagerName != null && !user.reportingManagerName.toString().trim { it <= ' ' }.equals("", ignoreCase = true)) {
                    managerName = managerName + user.reportingManagerName!!.trim { it <= ' ' }
                }
            }
        } else {
            if (user.reportingManagerName != null && !user.reportingManagerName.toString().trim { it <= ' ' }.equals("", ignoreCase = true)) {
                managerName = managerName + user.reportingManagerName!!.trim { it <= ' ' }
            }
        }

        // Hidden first so a recycled row that showed a subtitle does not keep it when this user
        // has no manager name.
        tvSubTitle.visibility = View.GONE


        // managerName is only ever assigned non-null strings, so the !! here cannot throw.
        if(managerName!!.isNotEmpty()){

            tvSubTitle.text = managerName.trim { it <= ' ' }
            tvSubTitle.visibility = View.VISIBLE
        }else{
            tvSubTitle.visibility = View.GONE
        }


        return convertView
    }

    // Filter for auto completion
    private val nameFilter: Filter = object : Filter() {
        /**
         * Custom filter for autocomplete TextView.
         * Filter it based on name, role and reporting manager
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // Filter runs this on a worker thread, separate from getView, reading userList and
            // SessionManager.selectedLanguage.
            val filterResults = FilterResults()
            val size = userList!!.size
            // Capacity set to the full list size, the most matches possible.
            val suggestions: ArrayList<UserData?> = ArrayList<UserData?>(size)
            val selectedLanguage = SessionManager.selectedLanguage
            for (i in 0 until size) {
                var nameHi = ""
                var roleNameHi = ""
                var reportingManagerNameHi = ""
                // Same name choice as getView: nameHi, else name, else "". nameHi is an empty
                // prefix, so the result is just the trimmed value.
                var name = if (selectedLanguage == GramHaatApplication.getResource().getString(R.string.lbl_hi)) {
                    if (userList!![i].nameHi != null && !userList!![i].nameHi.toString().trim { it <= ' ' }.equals("", ignoreCase = true)) {
                        nameHi + userList!![i].nameHi.toString().trim { it <= ' ' }
                    } else {
                        if (userList!![i].name != null && !userList!![i].name.toString().trim { it <= ' ' }.equals("", ignoreCase = true)) {
                            userList!![i].name.toString().trim { it <= ' ' }
                        } else {
                            ""
                        }
                    }
                } else {
                    if (userList!![i].name != null && !userList!![i].name.toString().trim { it <= ' ' }.equals("", ignoreCase = true)) {
                        userList!![i].name.toString().trim { it <= ' ' }
                    } else {
                        ""
                    }
                }

                // Only the first role is searched; the Hindi role name is used when present,
                // otherwise the English one, otherwise "".
                var role = if (selectedLanguage == GramHaatApplication.getResource().getString(R.string.lbl_hi)) {
                    if (userList!![i].roles != null && userList!![i].roles!!.isNotEmpty() && userList!![i].roles!![0].roleNameHi != null && userList!![i].roles!![0].roleNameHi!!.isNotEmpty()) {
                        roleNameHi + userList!![i].roles!![0].roleNameHi!!.trim { it <= ' ' }
                    } else {
                        if (userList!![i].roles != null && userList!![i].roles!!.isNotEmpty() && userList!![i].roles!![0].roleName != null && userList!![i].roles!![0].roleName!!.isNotEmpty()) {
                            roleNameHi + userList!![i].roles!![0].roleName!!.trim { it <= ' ' }
                        } else {
                            ""
                        }
                    }
                } else {
                    if (userList!![i].roles != null && userList!![i].roles!!.isNotEmpty() && userList!![i].roles!![0].roleName != null && userList!![i].roles!![0].roleName!!.isNotEmpty()) {
                        roleNameHi + userList!![i].roles!![0].roleName!!.trim { it <= ' ' }
                    } else {
                        ""
                    }
                }

                val managerName = if (selectedLanguage == GramHaatApplication.getResource().getString(R.string.lbl_hi)) {
                    // Emptiness is tested before trimming here, so a manager name of only spaces
                    // trims to "" and matches only an empty constraint.
                    if (userList!![i].reportingManagerNameHi != null && userList!![i].reportingManagerNameHi!!.isNotEmpty()) {
                        reportingManagerNameHi + userList!![i].reportingManagerNameHi!!.trim { it <= ' ' }
                    } else {
                        if (userList!![i].reportingManagerName != null && userList!![i].reportingManagerName!!.isNotEmpty()) {
                            reportingManagerNameHi + userList!![i].reportingManagerName!!.trim { it <= ' ' }
                        } else {
                            ""
                        }
                    }
                } else {
                    if (userList!![i].reportingManagerName != null && userList!![i].reportingManagerName!!.isNotEmpty()) {
                        reportingManagerNameHi + userList!![i].reportingManagerName!!.trim { it <= ' ' }
                    } else {
                        ""
                    }
                }


                // A user is kept when its name, role or manager contains the constraint,
                // lowercased with the default locale. Example: constraint "RA" becomes "ra", and
                // role "Operator" becomes "operator", which contains "ra", so the user is kept
                // even if the name does not match. An empty constraint matches everyone, since any
                // string contains "". A null constraint becomes the text "null".
                if ((name.lowercase(Locale.getDefault())
                        .contains(
                            constraint.toString().lowercase(
                                Locale.getDefault()
                            )
                        ))
                    || (role.lowercase(Locale.getDefault())
                        .contains(
                            constraint.toString().lowercase(
                                Locale.getDefault()
                            )
                        ))
                    || (managerName.lowercase(Locale.getDefault())
                        .contains(
                            constraint.toString().lowercase(
                                Locale.getDefault()
                            )
                        ))
                ) {
                    // Adds the original UserData object, so matches keep the order of userList.
                    suggestions.add(userList!![i])
                }
            }
            // count is set to the number of matches, which is what Filter reports to the view.
            filterResults.values = suggestions
            filterResults.count = suggestions.size
            return filterResults
        }

        // Called on the main thread with the result of performFiltering.
        override fun publishResults(
            constraint: CharSequence?, results: FilterResults
        ) {
            if (results.values as ArrayList<UserData>? != null) {
                // Replaces the shown subset with the match list, and notifyDataSetChanged makes
                // the dropdown re-read getCount and getView.
                adapterUserList = results.values as ArrayList<UserData>?
                notifyDataSetChanged()
            } else {
                adapterUserList = ArrayList()
                adapterUserList = userListSearch
            }
        }
    }

    /**
     * The autocomplete view obtains its filter here, and the same nameFilter instance is returned
     * every time.
     */
    override fun getFilter(): Filter {
        return nameFilter
    }

    init {
        val initialList: ArrayList<UserData> = ArrayList<UserData>()
        // Property initializers run before init, so the empty ArrayList from the declaration is
        // replaced here. Both properties then point at the one constructor list, so the dropdown
        // starts with every user.
        adapterUserList = userListSearch
        this.userList = userListSearch
    }
}
