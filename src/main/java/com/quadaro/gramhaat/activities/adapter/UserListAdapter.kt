/*
 * Shows users in a RecyclerView, one row per UserData with a title and an optional subtitle, and
 * narrows the rows by a search text. The constructor's list is held twice. userList keeps the full
 * set that the filter searches. userDataList is what rows are counted and bound from, and
 * publishResults replaces it with each filter result. When the session's selected language equals
 * the lbl_hi string, Hindi fields are tried first and English ones are the fallback, both when
 * binding and when matching a query.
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
import com.quadaro.gramhaat.pojo.user.UserData
import java.util.Locale

/**
 * userDataList may be null, in which case it counts as zero rows. Assigning it directly changes
 * what is shown but not what later searches run over, because userList is set only once in init.
 */
class UserListAdapter(
    var userDataList: ArrayList<UserData>?,
) : RecyclerView.Adapter<UserListAdapter.MyViewHolder>(), Filterable {
    /**
     * Full list captured at construction and only read afterwards. Because the filter searches
     * this list, clearing the query brings back every user even after earlier searches shrank
     * userDataList.
     */
    private var userList: ArrayList<UserData>?

    init {
        userList = userDataList
    }

    inner class MyViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view) {
        var tvName: TextView = view.findViewById(R.id.tvName)
        var tvSubTitle: TextView = view.findViewById(R.id.tvSubTitle)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): MyViewHolder {
        val itemView =
            LayoutInflater
                .from(parent.context)
                .inflate(
                    R.layout.list_item,
                    parent,
                    false,
                )
        return MyViewHolder(itemView)
    }

    /**
     * A null list gives zero rows, so onBindViewHolder is never reached while userDataList is
     * null.
     */
    override fun getItemCount(): Int = if (userDataList != null) userDataList!!.size else 0

    override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int,
    ) {
        val data = userDataList!![position]
        // Title rule: use the Hindi name if it is not blank, else the English name, else an empty
        // title. A role is added after " - " only when the first roles entry has a non-empty name.
        // For example, name "Ravi " with first role "Clerk" gives "Ravi - Clerk".
        if (SessionManager.getSelectedLanguage() == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            // Blank here means empty after trimming every character up to and including the space
            // character. Only this Hindi-name branch tries roleNameHi before roleName.
            if (data.nameHi!=null && !data.nameHi.toString().trim { it <= ' ' }.equals("",ignoreCase = true)){
                if (data.roles!=null && data.roles!!.isNotEmpty()
                    && data.roles!![0].roleNameHi!=null && data.roles!![0].roleNameHi!!.isNotEmpty()){

                    holder.tvName.setText(data.nameHi!!.trim()+" - "+
                            data.roles!![0].roleNameHi!!.trim())
                }
                else if (data.roles!=null && data.roles!!.isNotEmpty()
                    && data.roles!![0].roleName!=null && data.roles!![0].roleName!!.isNotEmpty()){

                    holder.tvName.setText(data.nameHi!!.trim()+" - "+
                            data.roles!![0].roleName!!.trim())
                }
                else{
                    holder.tvName.setText(data.nameHi!!.trim())
                }
            }
            else if (data.name!=null && !data.name.toString().trim { it <= ' ' }.equals("",ignoreCase = true)){
                if (data.roles!=null && data.roles!!.isNotEmpty()
                    && data.roles!![0].roleName!=null && data.roles!![0].roleName!!.isNotEmpty()){

                    holder.tvName.setText(data.name!!.trim()+" - "+
                            data.roles!![0].roleName!!.trim())
                }
                else{
                    holder.tvName.setText(data.name!!.trim())
                }
            }
            else{
                // The text is reset explicitly because holders are reused and would otherwise keep
                // the previous row's title.
                holder.tvName.setText("")
            }
        }
        else{
            if (data.name!=null && !data.name.toString().trim { it <= ' ' }.equals("",ignoreCase = true)){
                if (data.roles!=null && data.roles!!.isNotEmpty()
                    && data.roles!![0].roleName!=null && data.roles!![0].roleName!!.isNotEmpty()){

                    holder.tvName.setText(data.name!!.trim()+" - "+
                            data.roles!![0].roleName!!.trim())
                }
                else{
                    holder.tvName.setText(data.name!!.trim())
                }
            }
            else{
                holder.tvName.setText("")
            }
        }

        // The subtitle is the reporting manager's name: the Hindi name first in Hindi mode, with
        // the English name as the fallback.
        var managerData = ""
        if (SessionManager.getSelectedLanguage()==GramHaatApplication.resource.getString(R.string.lbl_hi)){
            if (data.reportingManagerNameHi!=null && !data.reportingManagerNameHi.toString().trim { it <= ' ' }.equals("",ignoreCase = true)){
                managerData = data.reportingManagerNameHi!!.trim()
            }
            else if (data.reportingManagerName!=null && !data.reportingManagerName.toString().trim { it <= ' ' }.equals("",ignoreCase = true)){
                managerData = data.reportingManagerName!!.trim()
            }else{
                managerData = ""
            }
        }
        else{
            if (data.reportingManagerName!=null && !data.reportingManagerName!!.trim { it <= ' ' }.equals("",ignoreCase = true)){
                managerData = data.reportingManagerName!!.trim()
            }else{
                managerData = ""
            }
        }

        // Visibility is set on every bind because a recycled holder may still show an earlier
        // row's subtitle. An empty managerData keeps the line GONE, so it takes up no space.
        holder.tvSubTitle.visibility=View.GONE
        if (managerData.isNotEmpty()){
            holder.tvSubTitle.text = managerData.trim()
            holder.tvSubTitle.visibility=View.VISIBLE
        }
        else{
            holder.tvSubTitle.visibility=View.GONE
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Android's Filter calls this on a worker thread, then passes the returned
             * FilterResults to publishResults on the UI thread.
             */
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                // A null query becomes the empty string, which returns the full userList as the
                // result.
                val searchValue = charSequence?.toString()?.lowercase(Locale.getDefault()) ?: ""
                val filtered: ArrayList<UserData>?
                if (searchValue.isEmpty()) {
                    filtered = userList
                } else {
                    val arrFilteredItems: MutableList<UserData> = mutableListOf()
                    val selectedLanguages = SessionManager.getSelectedLanguage()
                    // For each user, the searchable text is built from the trimmed name, first
                    // role name and manager name, using the same language preference as the bound
                    // row. A null userList gives zero iterations and an empty result.
                    for (i in 0..<(userList?.size ?: 0)) {
                        var userName = ""
                        if (selectedLanguages == GramHaatApplication.resource.getString(R.string.lbl_hi)){
                            if (userList!![i].nameHi!=null && !userList!![i].nameHi.toString().trim { it <= ' ' }.equals("",ignoreCase = true)){
                                userName = userName + userList!![i].nameHi.toString().trim()
                            }
                            else if (userList!![i].name!=null && !userList!![i].name.toString().trim { it <= ' ' }.equals("",ignoreCase = true)){
                                userName = userName + userList!![i].name.toString().trim()
                            }
                            else{
                                userName = userName + ""
                            }
                        }
                        else{
                            if (userList!![i].name!=null && !userList!![i].name.toString().trim { it <= ' ' }.equals("",ignoreCase = true)){
                                userName = userName + userList!![i].name.toString().trim()
                            }
                            else{
                                userName = userName + ""
                            }
                        }

                        // The role is chosen by language alone, not by which name was found. In
                        // Hindi mode, roleNameHi is therefore searched even for users whose row
                        // shows an English name and role.
                        var roleName = ""
                        if (selectedLanguages == GramHaatApplication.resource.getString(R.string.lbl_hi)){
                            if (userList!![i].roles!=null && userList!![i].roles!!.isNotEmpty()
                                && userList!![i].roles!![0].roleNameHi!=null && userList!![i].roles!![0].roleNameHi!!.isNotEmpty()){

                                roleName = roleName + userList!![i].roles!![0].roleNameHi!!.trim()
                            }
                            else if (userList!![i].roles!=null && userList!![i].roles!!.isNotEmpty()
                                && userList!![i].roles!![0].roleName!=null && userList!![i].roles!![0].roleName!!.isNotEmpty()){

                                roleName = roleName + userList!![i].roles!![0].roleName!!.trim()
                            }
                            else{
                                roleName = roleName + ""
                            }
                        }
                        else{
                            if (userList!![i].roles!=null && userList!![i].roles!!.isNotEmpty()
                                && userList!![i].roles!![0].roleName!=null && userList!![i].roles!![0].roleName!!.isNotEmpty()){

                                roleName = roleName + userList!![i].roles!![0].roleName!!.trim()
                            }
                            else{
                                roleName = roleName + ""
                            }
                        }

                        var managerName = ""
                        if (selectedLanguages==GramHaatApplication.resource.getString(R.string.lbl_hi)){
                            // A value made only of spaces counts as missing, as in the bound row.
                            if (userList!![i].reportingManagerNameHi!=null && !userList!![i].reportingManagerNameHi.toString().trim { it <= ' ' }.equals("",ignoreCase = true)){

                                managerName = managerName + userList!![i].reportingManagerNameHi!!.trim()
                            }
                            else if (userList!![i].reportingManagerName!=null && userList!![i].reportingManagerName!!.isNotEmpty()){

                                managerName = managerName + userList!![i].reportingManagerName!!.trim()
                            }
                            else{
                                managerName = managerName + ""
                            }
                        }
                        else{
                            if (userList!![i].reportingManagerName!=null && userList!![i].reportingManagerName!!.isNotEmpty()){

                                managerName = managerName + userList!![i].reportingManagerName!!.trim()
                            }
                            else{
                                managerName = managerName + ""
                            }
                        }

                        // Matching is a case-insensitive substring test in the default locale
                        // against any of the three fields. For example, the query "CLE" becomes
                        // "cle" and matches the role "Clerk" through "clerk". An empty field never
                        // matches, because the query is non-empty here.
                        if (userName.lowercase(Locale.getDefault()).contains(charSequence.toString().lowercase(Locale.getDefault()))
                            || roleName.lowercase(Locale.getDefault()).contains(charSequence.toString().lowercase(Locale.getDefault()))
                            || managerName.lowercase(Locale.getDefault()).contains(charSequence.toString().lowercase(Locale.getDefault()))) {
                            // Matches keep the order they have in userList.
                            arrFilteredItems.add(userList!![i])
                        }
                    }
                    filtered = arrFilteredItems as ArrayList<UserData>?
                }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // Only the shown list is replaced. userList stays whole, so the next query
                // searches all users again.
                this@UserListAdapter.userDataList =
                    filterResults?.values as ArrayList<UserData>?
                this@UserListAdapter.notifyDataSetChanged()
            }
        }
    }
}
