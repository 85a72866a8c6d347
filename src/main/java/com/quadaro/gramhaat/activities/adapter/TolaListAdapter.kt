/*
 * Shows a list of TolaData records as rows in a RecyclerView and lets the list be narrowed by a
 * text query. The adapter keeps two references: tolaDataList is what gets bound and counted, while
 * tolaList keeps the list given at construction. The filter always searches tolaList and then
 * swaps the result into tolaDataList before redrawing. Row text switches between Hindi and default
 * fields by comparing SessionManager's selected language with the lbl_hi string.
 * removeAllChildViews is a standalone helper that clears plain child views out of a view tree.
 */
package com.quadaro.gramhaat.activities.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.tola.TolaData
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Locale

class TolaListAdapter(mActivity: AppCompatActivity?, var tolaDataList: ArrayList<TolaData>?) :
    RecyclerView.Adapter<TolaListAdapter.MyViewHolder>(), Filterable {

    var utils: Utils = Utils()
    /**
     * Unwrapped with !! here, so constructing the adapter with a null activity throws at once.
     */
    private var mActivity: AppCompatActivity = mActivity!!
    /**
     * Keeps the list passed to the constructor. publishResults replaces tolaDataList but never
     * this field, so each new query searches the full list rather than the previous result.
     */
    private var tolaList: ArrayList<TolaData>? = tolaDataList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.inquiry_list_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list shows zero rows instead of failing.
        return tolaDataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = tolaDataList!![position]
        // Holders are recycled, so a Picasso load still pending from an earlier row is cancelled.
        // Otherwise it could finish later and put the wrong image on this row.
        Picasso.get().cancelRequest(holder.ivImage)
        holder.ivImage.setImageResource(R.drawable.avtar)
        if (data.imageUploadPath != null && data.imageUploadPath!!.isNotBlank()) {
            // Example: "~/Uploads/a.jpg" becomes "Uploads/a.jpg", which is then appended to
            // SessionManager.getUrl(). Paths without "~/" are only trimmed.
            val finalPath = if (data.imageUploadPath!!.contains("~/"))
                data.imageUploadPath!!.replace("~/", "")
            else
                data.imageUploadPath!!.trim()
            Picasso.get()
                .load(SessionManager.getUrl() + finalPath)
                .error(R.drawable.avtar)
                .placeholder(R.drawable.avtar)
                .into(holder.ivImage)
        } else {
            holder.ivImage.setImageResource(R.drawable.avtar)
        }
        // A blank name leaves the row title empty even when tolaNo is set; name "Ram " with tolaNo
        // "12" gives "Ram (12)".
        if (data.name != null && data.name!!.isNotBlank()) {
            if (data.tolaNo != null && data.tolaNo!!.isNotBlank()) {
                holder.tvName.text = data.name!!.trim() + " (" + data.tolaNo!!.trim() + ")"
            } else {
                holder.tvName.text = data.name!!.trim()
            }
        } else {
            holder.tvName.text = ""
        }
        // Cleared first so a recycled row never keeps text from its previous binding.
        holder.tvTolaNo.text = ""
        if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
            // In Hindi mode each Hindi field falls back to its default-language field, then to "".
            val aseName = if (data.aseUserNameHi != null && data.aseUserNameHi!!.isNotBlank())
                data.aseUserNameHi!!.trim()
            else if(data.aseUserName != null && data.aseUserName!!.isNotBlank())
                data.aseUserName!!.trim()
            else
                ""

            val vendor = if ((data.storeNameHi != null && data.storeNameHi!!.isNotBlank()))
                data.storeNameHi!!.trim()
            else if ((data.storeName != null && data.storeName!!.isNotBlank()))
                data.storeName!!.trim()
            else
                ""


            var name = vendor
            if (aseName.isNotEmpty()) {
                name = aseName + " - " + vendor
            }
            // The trim matters when vendor is empty: aseName "A" gives "A - ", shown as "A -".
            // When aseName is empty, only the vendor shows.
            holder.tvTolaNo.text = name.trim()
        } else {
            val aseName = if((data.aseUserName != null && data.aseUserName!!.isNotBlank()))
                data.aseUserName!!.trim()
            else
                ""

            val vendor = if ((data.storeName != null && data.storeName!!.isNotBlank()))
                data.storeName!!.trim()
            else
                ""

            var name = vendor
            if (aseName.isNotEmpty()) {
                name = aseName + " - " + vendor
            }
            holder.tvTolaNo.text = name.trim()
        }

        if (data.lastUpdatedDate != null && data.lastUpdatedDate!!.isNotBlank()) {
            // The date is parsed with the API format and shown in the display format. If parse
            // returns null, the let yields null and the text is set to null.
            holder.tvExtra.text = GramHaatApplication.api_date_format.parse(data.lastUpdatedDate!!.trim())?.let {
                GramHaatApplication.dateFormat.format(
                    it
                )
            }
        } else {
            holder.tvExtra.text = ""
        }
        // Only one status label is shown, chosen in this order: completed, then fore-closed, then
        // delivered, then the free-form status.
        if (data.isCompleted == true) {
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi))
                holder.tvStatus.text = " - " + mActivity.getString(R.string.lbl_completed_hindi)
            else
                holder.tvStatus.text = " - " + mActivity.getString(R.string.lbl_completed)

            holder.tvStatus.setTextColor(mActivity.getColor(R.color.color_light_green))
        } else if (data.isForeClose == true) {
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi))
                holder.tvStatus.text = " - " + mActivity.getString(R.string.lbl_fore_closed_hindi)
            else
                holder.tvStatus.text = " - " + mActivity.getString(R.string.lbl_fore_closed)

            holder.tvStatus.setTextColor(mActivity.getColor(R.color.color_rejected))

        } else if (data.isDelivered == true) {
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi))
                holder.tvStatus.text = " - " + mActivity.getString(R.string.lbl_delivered_hindi)
            else
                holder.tvStatus.text = " - " + mActivity.getString(R.string.lbl_delivered)

            holder.tvStatus.setTextColor(mActivity.getColor(R.color.color_primary_text))
        } else {
            // utils.getStatusColor maps the status string to a color resource id, which is then
            // resolved to a color through resources.getColor.
            if (data.status != null && data.status!!.isNotBlank()) {
                holder.tvStatus.setTextColor(
                    mActivity.resources.getColor(
                        utils.getStatusColor(
                            data.status!!.trim()
                        ), null
                    )
                )
            } else {
                holder.tvStatus.setTextColor(mActivity.getColor(R.color.color_primary_text))
            }

            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                // Hindi mode prefers otherStatusNameHi and falls back to otherStatusName. The
                // label is prefixed with " - " so it reads as a suffix in the layout.
                if (data.otherStatusNameHi != null && data.otherStatusNameHi!!.isNotBlank()) {
                    holder.tvStatus.text = " - " + data.otherStatusNameHi!!.trim()
                } else if (data.otherStatusName != null && data.otherStatusName!!.isNotBlank()) {
                    holder.tvStatus.text = " - " + data.otherStatusName!!.trim()
                } else {
                    holder.tvStatus.text = ""
                }
            } else {
                if (data.otherStatusName != null && data.otherStatusName!!.isNotBlank()) {
                    holder.tvStatus.text = " - " + data.otherStatusName!!.trim()
                } else {
                    holder.tvStatus.text = ""
                }
            }
        }
        // Visibility is set on every bind because the shared inquiry_list_item layout has an
        // amount view that this list always hides.
        holder.tvTolaNo.visibility = View.VISIBLE
        holder.tvStatus.visibility = View.VISIBLE
        holder.tvAmount.visibility = View.GONE
        holder.tvExtra.visibility = View.VISIBLE
    }


    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Android's Filter runs this off the main thread and passes the result to
             * publishResults on the main thread.
             */
            override fun performFiltering(charSequence: CharSequence?): FilterResults? {
                val str = charSequence?.toString()?.lowercase(Locale.getDefault()) ?: ""
                val result: ArrayList<TolaData>?
                if (str.isEmpty()) {
                    // An empty or null query restores the full list held in tolaList.
                    result = tolaList
                } else {
                    val arrayList = ArrayList<TolaData>()
                    for (i in tolaList!!.indices) {
                        // Each field that is null or blank becomes "", so it can only match an
                        // empty query, and that case has already been handled above.
                        val nameText = if (tolaList!![i].name != null
                            && !tolaList!![i].name.toString().trim { it <= ' ' }.equals("", ignoreCase = true))
                            "" + tolaList!![i].name.toString().trim()
                        else
                            ""
                        val tolaNoText = if (tolaList!![i].tolaNo != null
                            && !tolaList!![i].tolaNo.toString().trim { it <= ' ' }.equals("", ignoreCase = true))
                            "" + tolaList!![i].tolaNo.toString().trim()
                        else
                            ""
                        val cityText = if (tolaList!![i].cityName != null
                            && !tolaList!![i].cityName.toString().trim { it <= ' ' }.equals("", ignoreCase = true))
                            "" + tolaList!![i].cityName.toString().trim()
                        else
                            ""
                        // toString() is used here, so pincode is matched on its text form whatever
                        // its type.
                        val pincodeText = if (tolaList!![i].pincode != null
                            && !tolaList!![i].pincode.toString().trim { it <= ' ' }.equals("", ignoreCase = true))
                            "" + tolaList!![i].pincode.toString().trim()
                        else
                            ""
                        val statusText = if (tolaList!![i].otherStatusName != null
                            && !tolaList!![i].otherStatusName.toString().trim { it <= ' ' }.equals("", ignoreCase = true))
                            "" + tolaList!![i].otherStatusName.toString().trim()
                        else
                            ""

                        // The query is matched case-insensitively as a substring of name, tolaNo,
                        // cityName, pincode or otherStatusName. Example: "pat" matches a cityName
                        // "Patna".
                        if (nameText.lowercase(Locale.getDefault()).contains(charSequence.toString()
                                .lowercase(Locale.getDefault()))
                            || tolaNoText.lowercase(Locale.getDefault()).contains(charSequence.toString()
                                .lowercase(Locale.getDefault()))
                            || cityText.lowercase(Locale.getDefault()).contains(charSequence.toString()
                                .lowercase(Locale.getDefault()))
                            || pincodeText.lowercase(Locale.getDefault()).contains(charSequence.toString()
                                .lowercase(Locale.getDefault()))
                            || statusText.lowercase(Locale.getDefault()).contains(charSequence.toString()
                                .lowercase(Locale.getDefault()))
                        ) {
                            arrayList.add(tolaList!![i])
                        }
                    }
                    result = arrayList
                }
                val filterResults = FilterResults()
                filterResults.values = result
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // Only the displayed list is replaced. notifyDataSetChanged then rebinds every
                // visible row from the new list.
                tolaDataList = filterResults?.values as ArrayList<TolaData>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * tvTolaNo reads from the tvInquiryNo view, because this adapter reuses the inquiry row
     * layout.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivImage: CircleImageView = view.findViewById(R.id.ivImage)
        var tvName: TextView = view.findViewById(R.id.tvName)
        var tvTolaNo: TextView = view.findViewById(R.id.tvInquiryNo)
        var tvStatus: TextView = view.findViewById(R.id.tvStatus)
        var tvAmount: TextView = view.findViewById(R.id.tvAmount)
        var tvExtra: TextView = view.findViewById(R.id.tvExtra)
    }

    /**
     * Walks the tree depth first. Plain child views are removed, and nested ViewGroups are kept
     * but emptied by the recursive call.
     */
    fun removeAllChildViews(viewGroup: ViewGroup) {
        val childCount: Int = viewGroup.childCount
        var removed = 0
        for (i in 0 until childCount) {
            // Removing a child shifts later children down, so the index is offset by the number
            // already removed. Example: for children [TextView, LinearLayout, ImageView], i=0
            // removes the TextView; i=1 reads index 0, the LinearLayout; i=2 reads index 1, the
            // ImageView.
            val childAt: View = viewGroup.getChildAt(i - removed)
            if (childAt is ViewGroup) {
                if (childAt is AdapterView<*>) {
                    // When an AdapterView is found, it is removed and the loop at this level
                    // stops, so its later siblings are left in place. A parent call, if any,
                    // continues with its own loop.
                    viewGroup.removeView(childAt)
                    return
                } else {
                    removeAllChildViews(childAt)
                }
            } else {
                viewGroup.removeView(childAt)
                removed++
            }
        }
    }
}
