/*
 * Shows a list of customers in a RecyclerView and narrows it by a typed query. Each row comes from
 * the inquiry_list_item layout and shows a name chosen by the selected language, a mobile number
 * and a photo loaded with Picasso. The adapter keeps two lists: tolaList holds the full list given
 * at construction, while tolaCustomerList is what is counted and bound. The filter swaps
 * tolaCustomerList for the matching subset and refreshes the view. A separate helper strips child
 * views from a view hierarchy.
 */
package com.quadaro.gramhaat.activities.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.customer.CustomerData
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Locale

class TolaCustomerListAdapter(
    context: AppCompatActivity?,
    var tolaCustomerList: ArrayList<CustomerData>?
) : RecyclerView.Adapter<TolaCustomerListAdapter.MyViewHolder>(), Filterable {

    private var context: AppCompatActivity = context!!

    /**
     * Kept as the unfiltered source for the filter; it starts as the same list object passed in
     * and is never reassigned, so filtering always searches the full list.
     */
    private var tolaList: ArrayList<CustomerData>? = tolaCustomerList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.inquiry_list_item, parent, false)

        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // Counts the currently shown list, so after filtering this is the number of matches; a
        // null list gives zero rows.
        return tolaCustomerList?.size ?: 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val tc = tolaCustomerList!![position]
        // With Hindi selected, nameHi is preferred and name is the fallback, and blank values
        // count as missing and give empty text; other languages use name only.
        if(SessionManager.getSelectedLanguage() == GramHaatApplication.getResource().getString(R.string.lbl_hi)){
            if (tc.nameHi != null && !tc.nameHi.isNullOrBlank())
            {
                holder.tvName.text = tc.nameHi!!.trim()
            }else {
                if(tc.name != null && !tc.name.isNullOrBlank())
                {
                    holder.tvName.text = tc.name!!.trim()
                }else {
                    holder.tvName.text = ""
                }
            }
        }
        else{
            if (tc.name != null)
            {
                if (!tc.name.isNullOrBlank())
                {
                    holder.tvName.text = tc.name!!.trim()
                }else {
                    holder.tvName.text = ""
                }
            }else {
                holder.tvName.text = ""
            }
        }




        if (tc.mobileNo != null && !tc.mobileNo.isNullOrBlank())
        {
            holder.tvTolaNo.text = tc.mobileNo!!.trim()
        }else {
            holder.tvTolaNo.text = ""
        }


        if (tc.imageUploadPath != null && !tc.imageUploadPath.isNullOrBlank())
        {
            var post = ""

            // Every "~/" is removed before the path is appended to the base URL, so
            // "~/uploads/a.jpg" becomes the base plus "uploads/a.jpg"; paths without it are only
            // trimmed.
            post = if (tc.imageUploadPath!!.contains("~/")) {
                tc.imageUploadPath!!.replace("~/", "")

            } else {
                tc.imageUploadPath!!.trim ()

            }
            Picasso.get().load(SessionManager.getUrl() + post).error(R.drawable.avtar)
                .placeholder(R.drawable.avtar)
                .into(holder.ivImage)
        }else
        {
            // Cancelling first stops a load still pending for this recycled view from replacing
            // the default image later.
            Picasso.get().cancelRequest(holder.ivImage)
            holder.ivImage.setImageResource(R.drawable.avtar)
        }

        holder.layoutMain.setOnClickListener {

        }

        // The row layout is shared, so on each bind the number field is shown and the amount field
        // hidden, since holders are reused.
        holder.tvTolaNo.visibility = View.VISIBLE
        holder.tvAmount.visibility = View.GONE
    }

    inner class MyViewHolder (view: View): RecyclerView.ViewHolder(view){
        var ivImage: CircleImageView = view.findViewById(R.id.ivImage)
        var tvName: TextView = view.findViewById(R.id.tvName)
        /**
         * Bound to the tvInquiryNo view of the shared layout; it shows the customer's mobile
         * number.
         */
        var tvTolaNo: TextView = view.findViewById(R.id.tvInquiryNo)
        var tvAmount: TextView = view.findViewById(R.id.tvAmount)
        var layoutMain: LinearLayout = view.findViewById(R.id.layoutMain)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val query = constraint?.toString()?.lowercase(Locale.getDefault()) ?: ""

                // An empty or null constraint yields tolaList itself, restoring every customer;
                // afterwards both fields refer to the same list.
                val filtered = if (query.isEmpty()) {
                    tolaList
                } else {
                    val filteredList = ArrayList<CustomerData>()
                    for (i in 0 until tolaList!!.size) {
                        var customerName = ""
                        var mobile = ""

                        // Null check for customer.name
                        if (tolaList!![i].name != null) {
                            if (!tolaList!![i].name.toString().trim { it <= ' ' }.equals("", ignoreCase = true)) {
                                customerName = tolaList!![i].name.toString().trim()
                            }else{
                                customerName =""
                            }
                        }else{
                            customerName =""
                        }

                        // Null check for customer.mobileNo
                        if (tolaList!![i].mobileNo != null) {
                            if (!tolaList!![i].mobileNo.toString().trim { it <= ' ' }.equals("", ignoreCase = true)) {
                                mobile = tolaList!![i].mobileNo.toString().trim()
                            }else{
                                mobile =  ""
                            }
                        }else{
                            mobile =  ""
                        }

                        // Match on name or mobile number
                        if (customerName.lowercase(Locale.getDefault()).contains(constraint.toString().lowercase(Locale.getDefault())) ||
                            mobile.lowercase(Locale.getDefault()).contains(constraint.toString().lowercase(Locale.getDefault()))) {
                            filteredList.add(tolaList!![i])
                        }
                    }
                    filteredList
                }

                // The shown list is replaced only in publishResults, from these results.
                return FilterResults().apply { values = filtered }
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                tolaCustomerList = results?.values as ArrayList<CustomerData>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Recursively removes children from viewGroup. A non-ViewGroup child is removed without
     * advancing i, because the next child shifts into that index; a nested ViewGroup is descended
     * into and kept. Meeting an AdapterView removes it and ends the scan of that group at once,
     * leaving its later siblings, though the caller's loop continues.
     */
    fun removeAllChildViews(viewGroup: ViewGroup) {
        var i = 0
        while (i < viewGroup.childCount) {
            val childView = viewGroup.getChildAt(i)
            if (childView is ViewGroup) {
                if (childView is AdapterView<*>) {
                    viewGroup.removeView(childView)
                    return
                }

                removeAllChildViews(childView)
                i++
            } else {
                viewGroup.removeView(childView)
            }
        }
    }
}
