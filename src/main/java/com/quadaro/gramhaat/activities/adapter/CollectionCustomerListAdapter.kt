/*
 * Shows collection customers as RecyclerView rows (name, mobile number and avatar) and filters
 * them by a search text. The list passed to the constructor is kept in tolaList as the unfiltered
 * source, while tolaCustomerList holds the rows actually shown. getFilter searches tolaList, and
 * publishResults swaps the result into tolaCustomerList and redraws. onBindViewHolder fills each
 * row from the shown list and picks the Hindi or default name by the session language.
 * removeAllChildViews is a separate helper that prunes a view tree.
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
import com.quadaro.gramhaat.pojo.collection.CollectionCustomerData
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Locale

class CollectionCustomerListAdapter(
    context: AppCompatActivity?,
    var tolaCustomerList: ArrayList<CollectionCustomerData>?
) : RecyclerView.Adapter<CollectionCustomerListAdapter.MyViewHolder>(), Filterable {
    /**
     * A null constructor argument throws NullPointerException when the adapter is built.
     */
    private var context: AppCompatActivity = context!!
    /**
     * Refers to the same list object the constructor received and is never replaced, so every
     * search runs over all customers even after an earlier filter.
     */
    private var tolaList: ArrayList<CollectionCustomerData>?
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.inquiry_list_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list shows no rows instead of failing.
        return tolaCustomerList?.size ?: 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // getItemCount takes its size from this list, so a row only binds while the list is
        // non-null and position is in range.
        val tolaData = tolaCustomerList!![position]

        // In Hindi, a non-blank customerNameHi is used, otherwise customerName; other languages
        // use only customerName. A non-blank tolaName is appended after " - ". For example, "Ram"
        // with tola "North" gives "Ram - North". A blank name gives empty text even when tolaName
        // is set.
        if (SessionManager.getSelectedLanguage()
                .equals(GramHaatApplication.resource.getString(R.string.lbl_hi))
        ) {
            if (tolaData.customerNameHi != null) {
                // The trim predicate strips spaces and control characters, so a whitespace-only
                // Hindi name falls back to the default name.
                if (tolaData.customerNameHi.toString().trim { it <= ' ' }.equals("", ignoreCase = true)
                ) {
                    if (tolaData.customerName.isNullOrBlank()) {
                        holder.tvName.text = ""
                    } else {
                        if (tolaData.tolaName.isNullOrBlank()) holder.tvName.text =
                            tolaData.customerName!!.trim() else holder.tvName.text =
                            tolaData.customerName!!.trim() + " - " + tolaData.tolaName!!.trim()
                    }

                } else {
                    if (tolaData.tolaName.isNullOrBlank()) holder.tvName.text =
                        tolaData.customerNameHi!!.trim() else holder.tvName.text =
                        tolaData.customerNameHi!!.trim() + " - " + tolaData.tolaName!!.trim()
                }
            } else {
                if (tolaData.customerName.isNullOrBlank()) {
                    holder.tvName.text = ""
                } else {
                    if (tolaData.tolaName.isNullOrBlank()) holder.tvName.text =
                        tolaData.customerName!!.trim() else holder.tvName.text =
                        tolaData.customerName!!.trim() + " - " + tolaData.tolaName!!.trim()
                }
            }
        } else {
            if (tolaData.customerName.isNullOrBlank()) {
                holder.tvName.text = ""
            } else {
                if (tolaData.tolaName.isNullOrBlank()) holder.tvName.text =
                    tolaData.customerName!!.trim() else holder.tvName.text =
                    tolaData.customerName!!.trim() + " - " + tolaData.tolaName!!.trim()
            }
        }

        // Only null or empty is checked here, so a whitespace-only number trims to an empty
        // string.
        if (tolaData.customerMobileNo.isNullOrEmpty()) {
            holder.tvTolaNo.text = ""
        } else {
            holder.tvTolaNo.text = tolaData.customerMobileNo!!.trim()
        }

        if (tolaData.imageUploadPath.isNullOrBlank()) {
            // Cancelling stops a pending load, started when this recycled holder showed another
            // customer, from overwriting the default avatar.
            Picasso.get().cancelRequest(holder.ivImage)
            holder.ivImage.setImageResource(R.drawable.avtar)
        } else {
            val urlPath = tolaData.imageUploadPath.toString()
            var temp = ""
            // replace removes every "~/", not only a leading one, and such paths are not trimmed.
            // For example, "~/uploads/a.jpg" becomes "uploads/a.jpg" and is appended to
            // SessionManager.getUrl().
            if (urlPath.contains("~/")) {
                temp = urlPath.replace("~/", "")
            } else {
                temp = urlPath.trim()
            }

            Picasso.get().load(SessionManager.getUrl() + temp).error(R.drawable.avtar)
                .placeholder(R.drawable.avtar).into(holder.ivImage)
        }

        holder.layoutMain.setOnClickListener {

        }

        // Set on every bind so recycled rows always show the number and hide the amount.
        holder.tvTolaNo.visibility = View.VISIBLE
        holder.tvAmount.visibility = View.GONE
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Filter runs this off the main thread. A null or empty query returns the whole source
             * list. Otherwise a customer matches when customerName, mobile number, loanNo or
             * tolaName contains the query, ignoring case. customerNameHi is never searched. For
             * example, "98" matches mobile "9876543210".
             */
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val charString = charSequence?.toString()?.lowercase(Locale.getDefault()) ?: ""

                val result: ArrayList<CollectionCustomerData>?
                if (charString.isEmpty()) {
                    result = tolaList
                } else {
                    val filteredList = ArrayList<CollectionCustomerData>()
                    // With a non-empty query, a null source list throws here.
                    for (i in 0 until tolaList!!.size) {
                        var name: String
                        name =
                            if (tolaList!![i].customerName != null && !tolaList!![i].customerName.toString()
                                    .trim { it <= ' ' }.equals("", ignoreCase = true)
                            ) tolaList!![i].customerName.toString().trim() else ""
                        var phone =
                            if (tolaList!![i].customerMobileNo != null && !tolaList!![i].customerMobileNo.toString()
                                    .trim { it <= ' ' }.equals("", ignoreCase = true)
                            ) tolaList!![i].customerMobileNo.toString().trim() else ""
                        var loanNo =
                            if (tolaList!![i].loanNo != null && !tolaList!![i].loanNo.toString()
                                    .trim { it <= ' ' }.equals("", ignoreCase = true)
                            ) tolaList!![i].loanNo.toString().trim() else ""
                        var tolaName =
                            if (tolaList!![i].tolaName != null && !tolaList!![i].tolaName.toString()
                                    .trim { it <= ' ' }.equals("", ignoreCase = true)
                            ) tolaList!![i].tolaName.toString().trim() else ""
                        // In this branch charSequence is non-null, so its lowercased text equals
                        // charString.
                        if (name.lowercase(Locale.getDefault())
                                .contains(charSequence.toString().lowercase(Locale.getDefault())) ||
                            phone.lowercase(Locale.getDefault())
                                .contains(charSequence.toString().lowercase(Locale.getDefault())) ||
                            loanNo.lowercase(Locale.getDefault())
                                .contains(charSequence.toString().lowercase(Locale.getDefault())) ||
                            tolaName.lowercase(Locale.getDefault())
                                .contains(charSequence.toString().lowercase(Locale.getDefault()))
                        ) {
                            filteredList.add(tolaList!![i])
                        }
                    }
                    result = filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = result
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // With an empty query this assigns the source list itself, so clearing the search
                // restores every row.
                tolaCustomerList = filterResults?.values as ArrayList<CollectionCustomerData>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Looks the row views up once per holder. tvTolaNo is bound to the tvInquiryNo view.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivImage: CircleImageView
        var tvName: TextView
        var tvTolaNo: TextView
        var tvAmount: TextView
        var layoutMain: LinearLayout

        init {
            ivImage = itemView.findViewById(R.id.ivImage)
            tvName = itemView.findViewById(R.id.tvName)
            tvTolaNo = itemView.findViewById(R.id.tvInquiryNo)
            tvAmount = itemView.findViewById(R.id.tvAmount)
            layoutMain = itemView.findViewById(R.id.layoutMain)
        }
    }


    /**
     * Leaf children are removed without advancing i, because removal shifts the next child into
     * slot i. Nested ViewGroups are emptied recursively but kept. The first AdapterView found is
     * removed and stops the loop at that level. For example, [TextView, LinearLayout, ListView,
     * Button] removes the TextView, empties the LinearLayout, removes the ListView and leaves the
     * Button.
     */
    fun removeAllChildViews(viewGroup: ViewGroup) {
        var i = 0
        while (i < viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is ViewGroup) {
                if (child is AdapterView<*>) {
                    viewGroup.removeView(child)
                    break
                }
                removeAllChildViews(child)
                i++
            } else {
                viewGroup.removeView(child)
            }
        }
    }

    /**
     * Init blocks run in declaration order after the property initializers above, so tolaList
     * starts as the constructor's list.
     */
    init {
        tolaList = tolaCustomerList
    }
}
