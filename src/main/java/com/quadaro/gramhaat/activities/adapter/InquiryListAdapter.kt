/*
 * Shows inquiries in a RecyclerView, one row per InquiryData, and narrows them by a search text.
 * The adapter holds two lists. inquiryList keeps the list given at construction, and
 * inquiryDataList is what the rows show. The filter reads the first list and publishes its result
 * into the second, then redraws every row. Each bind resets the avatar and the initiator icon
 * before filling them again, because row views are reused. The row text depends on the language
 * and base url held in SessionManager, which are read on every bind.
 */
package com.quadaro.gramhaat.activities.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.Constants
import com.quadaro.gramhaat.pojo.inquiry.InquiryData
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Locale

class InquiryListAdapter(
    private val mActivity: AppCompatActivity,
    var inquiryDataList: ArrayList<InquiryData>?
) : RecyclerView.Adapter<InquiryListAdapter.MyViewHolder>(), Filterable {

    /**
     * Every filter run starts from this list, so a longer query never searches an earlier,
     * narrower result. Reassigning inquiryDataList from outside does not change this reference.
     */
    private var inquiryList = inquiryDataList
    var utils = Utils()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.inquiry_list_item, parent, false)
        return MyViewHolder(view)
    }

    /**
     * A null list gives zero rows, so onBindViewHolder is never called and its non-null assertion
     * is not reached.
     */
    override fun getItemCount(): Int = inquiryDataList?.size ?: 0

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = inquiryDataList!![position]

        // Set default image first
        Picasso.get().cancelRequest(holder.ivImage)
        holder.ivImage.setImageResource(R.drawable.avtar)

        // Try to load profile image if available
        val imagePath = data.imageUploadPath
        if (!imagePath.isNullOrBlank()) {
            var path = imagePath
            // A path containing "~/" has every occurrence removed but is not trimmed. Any other
            // path is only trimmed. For example, "~/img/a.png" loads SessionManager.url +
            // "img/a.png".
            if (path.contains("~/")) {
                path = path.replace("~/", "")
            } else {
                path = path.trim()
            }
            Picasso.get()
                .load(SessionManager.url + path)
                .error(R.drawable.avtar)
                .placeholder(R.drawable.avtar)
                .into(holder.ivImage)
        }

        // Name with inquiry type
        val name = data.name
        if (!name.isNullOrBlank()) {
            val inqType = data.inqTypeName
            if (!inqType.isNullOrBlank()) {
                // For example, name " A " with type "B" shows "A (B)". A blank name hides the type
                // as well.
                holder.tvName.text = "${name.trim()} (${inqType.trim()})"
            } else {
                holder.tvName.text = name.trim()
            }
        } else {
            holder.tvName.text = ""
        }

        // Order Amount
        val amount = data.totalAmount
        if (amount != null) {
            // Formats with two decimals in the device default locale, so 1234.5 shows "₹ 1234.50".
            // A null amount shows "₹ 0" with no decimals.
            val formattedAmount = String.format("%.2f", amount)
            holder.tvAmount.text = "₹ $formattedAmount"
        } else {
            holder.tvAmount.text = "₹ 0"
        }

        // Vle user name and store name
        holder.tvInquiryNo.text = ""
        // Hindi is chosen when the selected language equals the lbl_hi string. In this branch each
        // name prefers its Hindi field and falls back to the English one. A user name equal to
        // Constants.hiddenUserName, ignoring case, counts as absent.
        if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
            val vleUserNameHi = data.vleUserNameHi
            val vleUserNameEn = data.vleUserName
            val vleUserName = if (!vleUserNameHi.isNullOrBlank() && !vleUserNameHi.trim().equals(Constants.hiddenUserName, true)) {
                vleUserNameHi.trim()
            } else if (!vleUserNameEn.isNullOrBlank() && !vleUserNameEn.trim().equals(Constants.hiddenUserName, true)) {
                vleUserNameEn.trim()
            } else {
                ""
            }
            val storeNameHi = data.storeNameHi
            val storeNameEn = data.storeName
            val storeName = if (!storeNameHi.isNullOrBlank()) {
                storeNameHi.trim()
            } else if (!storeNameEn.isNullOrBlank()) {
                storeNameEn.trim()
            } else {
                ""
            }
            // With no user name only the store name shows. A user name "X" with a blank store
            // gives "X - ", which trim turns into "X -".
            val inquiryBy = if (vleUserName.isNotEmpty()) "$vleUserName - $storeName" else storeName
            holder.tvInquiryNo.text = inquiryBy.trim()
        } else {
            val vleUserNameEn = data.vleUserName
            val vleUserName = if (!vleUserNameEn.isNullOrBlank() && !vleUserNameEn.trim().equals(Constants.hiddenUserName, true)) {
                vleUserNameEn.trim()
            } else {
                ""
            }
            // The English branch has no fallback field for the store name.
            val storeName = data.storeName?.trim() ?: ""
            val inquiryBy = if (vleUserName.isNotEmpty()) "$vleUserName - $storeName" else storeName
            holder.tvInquiryNo.text = inquiryBy.trim()
        }

        // Last updated date
        val date = data.lastUpdatedDate
        if (!date.isNullOrBlank()) {
            // A date that fails to parse becomes null, and the text is then set to null, which
            // leaves the view empty, the same as a blank date.
            val formattedDate = try { GramHaatApplication.api_date_format.parse(date.trim()) } catch (e: Exception) { null }
            holder.tvExtra.text = formattedDate?.let { GramHaatApplication.dateFormat.format(it) }
        } else {
            holder.tvExtra.text = ""
        }

        // Status
        val status = data.status
        if (!status.isNullOrBlank()) {
            // The status label and its colour both come from Utils, keyed by the trimmed status
            // code. The colour is resolved with no theme.
            holder.tvStatus.text = " - " + utils.getStatusName(status.trim())
            holder.tvStatus.setTextColor(mActivity.resources.getColor(utils.getStatusColor(status.trim()), null))
        } else {
            holder.tvStatus.text = ""
        }

        // Show inquiry initiator type - Vle/Customer
        holder.ivStatus.visibility = View.GONE
        // The icon shows only when a creating customer id is present. A hidden user name selects
        // the customer icon, and any other value selects the VLE icon.
        data.createdByCustomerId?.let {
            val vleUserName = data.vleUserName
            if (!vleUserName.isNullOrBlank() && vleUserName.trim().equals(Constants.hiddenUserName, true)) {

                // Status image update for Customer
                holder.ivStatus.setImageResource(R.drawable.ic_inactive)
            } else {

                // Status image update for Vle
                holder.ivStatus.setImageResource(R.drawable.ic_active)
            }

            holder.ivStatus.visibility = View.VISIBLE
        } ?: run {
            holder.ivStatus.visibility = View.GONE
        }

        holder.tvInquiryNo.visibility = View.VISIBLE
        holder.tvExtra.visibility = View.VISIBLE
        holder.tvStatus.visibility = View.VISIBLE
    }

    /**
     * Looks up the row views once per inflated layout, so binding does not search the view tree
     * again.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivImage: CircleImageView = view.findViewById(R.id.ivImage)
        var tvName: TextView = view.findViewById(R.id.tvName)
        var tvInquiryNo: TextView = view.findViewById(R.id.tvInquiryNo)
        var tvStatus: TextView = view.findViewById(R.id.tvStatus)
        var tvAmount: TextView = view.findViewById(R.id.tvAmount)
        var tvExtra: TextView = view.findViewById(R.id.tvExtra)
        var ivStatus: ImageView = view.findViewById(R.id.ivStatus)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                // The query is lowercased here. An empty query returns the full list object
                // itself, not a copy.
                val charString = charSequence?.toString()?.lowercase(Locale.getDefault()) ?: ""
                val resultList: ArrayList<InquiryData>?
                if (charString.isEmpty()) {
                    resultList = inquiryList
                } else {
                    val filteredList = ArrayList<InquiryData>()
                    // An item matches when its name, its inquiry number as text, or its status
                    // name contains the query, ignoring case. For example, query "12" matches
                    // inqNo 3124.
                    for (item in inquiryList!!) {
                        val name = item.name?.trim() ?: ""
                        val inqNo = item.inqNo?.toString()?.trim() ?: ""
                        val status = item.statusName?.toString()?.trim() ?: ""

                        // Filter the data based on the search query
                        if (name.lowercase(Locale.getDefault()).contains(charString.lowercase(Locale.getDefault())) ||
                            inqNo.lowercase(Locale.getDefault()).contains(charString.lowercase(Locale.getDefault())) ||
                            status.lowercase(Locale.getDefault()).contains(charString.lowercase(Locale.getDefault()))
                        ) {
                            filteredList.add(item)
                        }
                    }
                    resultList = filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = resultList
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // Replaces the shown list with the result and redraws every row. getItemCount then
                // counts only the matches.
                inquiryDataList = filterResults?.values as ArrayList<InquiryData>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Walks the children depth first. A child that is not a group is removed, and i stays put
     * because the next child shifts into that index. A nested group is kept and walked
     * recursively. The first AdapterView found is removed and ends the walk of its own parent
     * group, while any outer call carries on with its next child.
     */
    fun removeAllChildViews(viewGroup: ViewGroup) {
        var i = 0
        while (i < viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is ViewGroup) {
                if (child is AdapterView<*>) {
                    viewGroup.removeView(child)
                    return
                }
                removeAllChildViews(child)
                i++
            } else {
                viewGroup.removeView(child)
            }
        }
    }
}
