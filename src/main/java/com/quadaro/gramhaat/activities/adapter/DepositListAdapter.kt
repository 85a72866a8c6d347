/*
 * Binds a list of deposit records to RecyclerView rows that are inflated from the inquiry list
 * layout and held by MyViewHolder. MyViewHolder looks up its six views once per row. For each
 * position, onBindViewHolder reads one DepositData and fills the avatar, depositor name, amount,
 * store name, date and status. It picks Hindi fields when the session language equals the Hindi
 * label and falls back to the default-language field. Nearly every branch writes its view
 * explicitly, so a recycled row does not show text or images left from an earlier item. A separate
 * helper removes child views from a ViewGroup tree.
 */
package com.quadaro.gramhaat.activities.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.deposit.DepositData
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

class DepositListAdapter(
    mActivity: AppCompatActivity?,
    var depositDataList: ArrayList<DepositData>?) :
    RecyclerView.Adapter<DepositListAdapter.MyViewHolder>() {
    var utils: Utils = Utils()
    /**
     * The constructor forces the activity with !!, so a null activity throws here when the adapter
     * is created.
     */
    private var mActivity: AppCompatActivity = mActivity!!
    private var depositList: ArrayList<DepositData>? = null

    init {
        this.depositList = depositDataList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.inquiry_list_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows, so onBindViewHolder, which dereferences the list with !!,
        // is not asked for any position.
        return depositDataList?.size ?: 0
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val depositData = depositDataList!![position]

        // Cancelling any pending load on this recycled image view keeps an earlier row's image
        // from landing here, and the avatar clears the view before the new load starts.
        Picasso.get().cancelRequest(holder.ivImage)
        holder.ivImage.setImageResource(R.drawable.avtar)
        val imageUploadPath = depositData.imageUploadPath
        if (imageUploadPath != null && imageUploadPath.isNotBlank()) {
            // Server paths may start with "~/", which is stripped before appending to the base URL
            val path: String
            // For example "~/uploads/a.jpg" becomes "uploads/a.jpg" and is appended straight to
            // SessionManager.url; every occurrence of the marker is removed, while paths without
            // it are only trimmed.
            if (imageUploadPath.contains("~/")) {
                path = imageUploadPath.replace("~/", "")
            } else {
                path = imageUploadPath.trim()
            }
            Picasso.get().load(SessionManager.url + path).error(R.drawable.avtar)
                .placeholder(R.drawable.avtar)
                .into(holder.ivImage)
        } else {
            holder.ivImage.setImageResource(R.drawable.avtar)
        }

        // In Hindi mode the Hindi name wins, then the default name, else blank; in any other
        // language only the default name is used.
        if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            if (depositData.depositedByUserNameHi != null && depositData.depositedByUserNameHi!!.isNotBlank()) {
                holder.tvName.text = depositData.depositedByUserNameHi!!.trim()
            } else if (depositData.depositedByUserName != null && depositData.depositedByUserName!!.isNotBlank()) {
                holder.tvName.text = depositData.depositedByUserName!!.trim()
            } else {
                holder.tvName.text = ""
            }

        } else if (depositData.depositedByUserName != null) {
            if (depositData.depositedByUserName != null && depositData.depositedByUserName!!.isNotBlank()) {
                holder.tvName.text = depositData.depositedByUserName!!.trim()
            } else {
                holder.tvName.text = ""
            }
        } else {
            holder.tvName.text = ""
        }


        if (depositData.amount != null) {
            // "%.2f" rounds to two decimals, so an amount of 1234.5 shows as "₹ 1234.50".
            val values = String.format("%.2f", depositData.amount)
            holder.tvAmount.text = "₹ $values"
        } else {
            holder.tvAmount.text = "₹ 0"
        }

        // This view is cleared first, then given the store name using the same Hindi-then-default
        // fallback as the depositor name.
        holder.tvInquiryNo.text = ""
        if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
            if (depositData.storeNameHi != null && depositData.storeNameHi!!.isNotBlank()) {
                holder.tvInquiryNo.text = depositData.storeNameHi!!.trim()
            } else {
                if (depositData.storeName != null && depositData.storeName!!.isNotBlank()) {
                    holder.tvInquiryNo.text = depositData.storeName!!.trim()
                } else {
                    holder.tvInquiryNo.text = ""
                }
            }
        } else if (depositData.storeName != null) {
            if (depositData.storeName != null && depositData.storeName!!.isNotBlank()) {
                holder.tvInquiryNo.text = depositData.storeName!!.trim()
            } else {
                holder.tvInquiryNo.text = ""
            }
        } else {
            holder.tvInquiryNo.text = ""
        }

        if (depositData.lastUpdatedDate != null && depositData.lastUpdatedDate!!.isNotBlank()) {
            // The server date string is parsed with the API format and reformatted with the
            // display format; any parse exception is swallowed, so the field then gets no text.
            val inquiryDate = try { GramHaatApplication.api_date_format.parse(depositData.lastUpdatedDate!!.trim()) } catch (e: Exception) { null }
            holder.tvExtra.text = if (inquiryDate != null)
                GramHaatApplication.dateFormat.format(inquiryDate)
            else
                null
        } else {
            holder.tvExtra.text = ""
        }

        if (depositData.status != null && depositData.status!!.isNotBlank()) {
            // Utils maps the trimmed status code to both a label and a color resource, and the
            // label follows a dash separator.
            holder.tvStatus.text = " - " + utils.getStatusName(depositData.status!!.trim())
            holder.tvStatus.setTextColor(mActivity.resources.getColor(utils.getStatusColor(depositData.status!!.trim()), null))
        } else {
            holder.tvStatus.text  = ""
        }


        // Visibility is set on every bind, so these three views show whatever state the layout or
        // a previous bind left.
        holder.tvInquiryNo.visibility = View.VISIBLE
        holder.tvExtra.visibility = View.VISIBLE
        holder.tvStatus.visibility = View.VISIBLE
    }

    inner class MyViewHolder : RecyclerView.ViewHolder {


        var ivImage: CircleImageView = itemView.findViewById(R.id.ivImage)
        var tvName: TextView = itemView.findViewById(R.id.tvName)
        var tvInquiryNo: TextView = itemView.findViewById(R.id.tvInquiryNo)
        var tvExtra: TextView = itemView.findViewById(R.id.tvExtra)
        var tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
        var tvAmount: TextView = itemView.findViewById(R.id.tvAmount)

        /**
         * Kotlin runs the property initializers above after this super call, so itemView is
         * already set when each findViewById runs.
         */
        constructor(itemView: View) : super(itemView) {
        }
    }

    /**
     * Walks the children of viewGroup by index, recursing into nested ViewGroups and removing
     * plain views.
     */
    fun removeAllChildViews(viewGroup: ViewGroup) {
        var i = 0
        while (i < viewGroup.childCount) {
            val view = viewGroup.getChildAt(i)
            if (view is ViewGroup) {
                if (view is AdapterView<*>) {
                    // Removing the first AdapterView met also ends this call at once, leaving its
                    // later siblings at this level in place.
                    viewGroup.removeView(view);
                    return
                }
                removeAllChildViews(view)
            } else {
                // Removal shifts the next child into index i, so continue skips the increment and
                // that sibling is still visited.
                viewGroup.removeView(view)
                continue
            }
            i++
        }
    }
}
