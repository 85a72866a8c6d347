/*
 * Shows cash collection records in a RecyclerView, one row per record, using the inquiry_list_item
 * layout. getItemCount reads the size of the list passed to the constructor. onBindViewHolder
 * fills a MyViewHolder's views from the record at the given position. It prefers Hindi fields when
 * the session language equals the Hindi label and falls back to the default fields otherwise.
 * MyViewHolder looks up the row views once per inflated layout, so each bind only sets text and
 * visibility.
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
import com.quadaro.gramhaat.pojo.deposit.CashCollectionData
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The list is a public var, and getItemCount and onBindViewHolder both read it on every call, so
 * reassigning it changes what later binds show.
 */
class CashCollectionListAdapter(
    mActivity: AppCompatActivity?,
    var cashCollectionDataList: ArrayList<CashCollectionData>?
) : RecyclerView.Adapter<CashCollectionListAdapter.MyViewHolder>() {

    /**
     * The non-null assertion makes construction throw when a null activity is passed.
     */
    private var mActivity: AppCompatActivity = mActivity!!

    private var depositList = cashCollectionDataList

    var utils: Utils = Utils()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.inquiry_list_item, parent, false))

    /**
     * A null list reports zero rows, so no bind is requested while it is null.
     */
    override fun getItemCount() = cashCollectionDataList?.size ?: 0

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The position lies in 0 until the size reported by getItemCount, and the assertion relies
        // on the list still being non-null at bind time.
        var depositData = cashCollectionDataList!![position]

        // ---- Name + Payment Mode ----
        if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            if (!depositData.customerNameHi.isNullOrBlank()) {
                if (!depositData.paymentModeName.isNullOrBlank()) {
                    holder.tvName.text = "${depositData.customerNameHi!!.trim()} (${depositData.paymentModeName!!.trim()})"
                } else {
                    holder.tvName.text = depositData.customerNameHi!!.trim()
                }
            } else if (!depositData.customerName.isNullOrBlank()) {
                if (!depositData.paymentModeName.isNullOrBlank()) {
                    holder.tvName.text = "${depositData.customerName!!.trim()} (${depositData.paymentModeName!!.trim()})"
                } else {
                    holder.tvName.text = depositData.customerName!!.trim()
                }
            } else {
                holder.tvName.text = ""
            }
        } else {
            if (!depositData.customerName.isNullOrBlank()) {
                if (!depositData.paymentModeName.isNullOrBlank()) {
                    holder.tvName.text = "${depositData.customerName!!.trim()} (${depositData.paymentModeName!!.trim()})"
                } else {
                    holder.tvName.text = depositData.customerName!!.trim()
                }
            } else {
                holder.tvName.text = ""
            }
        }

        // ---- Amount ----
        holder.tvAmount.text = if (depositData.collectedAmount != null) "₹ ${String.format("%.2f", depositData.collectedAmount)}" else "₹ 0"

        // ---- ASE user name ----
        holder.tvInquiryNo.text = ""
        // The ASE user name goes into the tvInquiryNo view, with Hindi preferred in Hindi mode.
        // The earlier clear plus these branches give every recycled row a defined value.
        if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
            if (!depositData.aseUserNameHi.isNullOrBlank()) {
                holder.tvInquiryNo.text = depositData.aseUserNameHi!!.trim()
            } else if (!depositData.aseUserName.isNullOrBlank()) {
                holder.tvInquiryNo.text = depositData.aseUserName!!.trim()
            } else {
                holder.tvInquiryNo.text = ""
            }
        } else {
            if (depositData.aseUserName != null && !depositData.aseUserName.isNullOrBlank()) {
                holder.tvInquiryNo.text = depositData.aseUserName!!.trim()
            } else {
                holder.tvInquiryNo.text = ""
            }
        }

        // ---- Collected Date ----
        if (!depositData.collectedDate.isNullOrBlank()) {
            // Any parse exception becomes null, so a malformed date does not stop the bind. A
            // parsed date is rewritten in the app's display format.
            val date = try { GramHaatApplication.api_date_format.parse(depositData.collectedDate!!.trim()) } catch (e: Exception) { null }
            holder.tvExtra.text = if (date != null) GramHaatApplication.dateFormat.format(date) else null
        } else {
            holder.tvExtra.text = ""
        }

        // ---- Type ----
        if (!depositData.type.isNullOrBlank()) {
            // The type is prefixed with " - ", so a type of Cash shows as " - Cash".
            holder.tvStatus.text = " - ${depositData.type!!.trim()}"
        } else {
            holder.tvStatus.text = ""
        }

        // ---- Show text views, hide the image ----
        holder.tvInquiryNo.visibility = View.VISIBLE
        holder.tvExtra.visibility = View.VISIBLE
        holder.tvStatus.visibility = View.VISIBLE
        // Recycled rows keep earlier visibility, so it is set on every bind. GONE also removes the
        // image from layout.
        holder.ivImage.visibility = View.GONE
    }

    /**
     * Walks the children of the group in index order, removing leaf views and AdapterViews and
     * recursing into other nested groups.
     */
    fun removeAllChildViews(viewGroup: ViewGroup) {
        var i = 0
        while (i < viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is ViewGroup) {
                if (child is AdapterView<*>) {
                    viewGroup.removeView(child)
                    // Removing an AdapterView ends the scan of this group, so later siblings stay.
                    break
                } else {
                    removeAllChildViews(child)
                    i++
                }
            } else {
                // i is not advanced here because the next sibling shifts into index i.
                viewGroup.removeView(child)
            }
        }
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivImage: CircleImageView = view.findViewById(R.id.ivImage)
        var tvName: TextView = view.findViewById(R.id.tvName)
        var tvInquiryNo: TextView = view.findViewById(R.id.tvInquiryNo)
        var tvExtra: TextView = view.findViewById(R.id.tvExtra)
        var tvStatus: TextView = view.findViewById(R.id.tvStatus)
        var tvAmount: TextView = view.findViewById(R.id.tvAmount)
    }
}
