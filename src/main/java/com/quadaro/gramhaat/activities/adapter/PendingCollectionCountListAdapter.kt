/*
 * A RecyclerView adapter that shows one row per collection count entry: state, store, employee and
 * role names, plus three rupee amounts formatted to two decimals. Rows use an inquiry-count list
 * item layout, and its inquiry-named views hold the money figures. On each bind, the report type
 * string is matched against string resources to decide which name rows are visible. Item count and
 * binding both read collectionDataList directly, so changes show only after that list is updated
 * and the adapter is notified. A recursive helper removes child views from a view group.
 */
package com.quadaro.gramhaat.activities.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.report.CollectionCountData

/**
 * reportType is compared to resource strings ignoring case. An empty value skips all visibility
 * changes.
 */
class PendingCollectionCountListAdapter(mActivity: AppCompatActivity?, var collectionDataList: ArrayList<CollectionCountData>?, private var reportType: String) :
    RecyclerView.Adapter<PendingCollectionCountListAdapter.MyViewHolder>() {
    var utils: Utils
    private var mActivity: AppCompatActivity
    /**
     * Holds the list reference passed at construction. Reassigning collectionDataList later does
     * not update it.
     */
    private var collectionList: ArrayList<CollectionCountData>?

    init {
        utils = Utils()
        // A null activity throws here, so construction fails instead of a later bind.
        this.mActivity = mActivity!!
        collectionList = collectionDataList
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        val inflate = LayoutInflater.from(viewGroup.context).inflate(R.layout.customer_inquiry_count_list_item, viewGroup, false)
        return MyViewHolder(inflate)
    }

    /**
     * A null list counts as zero rows, so onBindViewHolder is never asked to read it.
     */
    override fun getItemCount(): Int {
        var size = 0
        if (collectionDataList != null) {
            size = collectionDataList!!.size
        }
        return size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Positions run from 0 to getItemCount() minus 1, so the list is non-null whenever this
        // runs.
        val collectionData: CollectionCountData = collectionDataList!![position]
        // Null or blank names are bound as empty text, never skipped. Recycled holders would
        // otherwise keep the previous row's text.
        if (!collectionData.stateName.isNullOrBlank()) {
            holder.tvState.text = collectionData.stateName!!.trim()
        } else {
            holder.tvState.text = ""
        }
        if (!collectionData.storeName.isNullOrBlank()) {
            holder.tvStore.text = collectionData.storeName!!.trim()
        } else {
            holder.tvStore.text = ""
        }

        if (!collectionData.employeeName.isNullOrBlank()) {
            holder.tvEmployeeName.text = collectionData.employeeName!!.trim()
        } else {
            holder.tvEmployeeName.text = ""
        }

        if (!collectionData.roleName.isNullOrBlank()) {
            holder.tvDesignation.text = collectionData.roleName!!.trim()
        } else {
            holder.tvDesignation.text = ""
        }
        if (collectionData.collectionAmount != null) {
            // Uses the default locale, so the decimal separator can vary by device. For example,
            // 1234.5 shows as "₹ 1234.50". A null amount shows "₹ 0" with no decimals.
            val formattedCollectionAmount = String.format("%.2f", collectionData.collectionAmount!!)
            // The collection amount is shown in the done-inquiry view. Received goes to
            // total-inquiry, and not-approved goes to cancelled-inquiry.
            holder.tvDoneInquiry.text = "\u20b9 " + formattedCollectionAmount
        } else {
            holder.tvDoneInquiry.text = "\u20b9 0"
        }
        if (collectionData.receivedAmount != null) {
            val formattedReceivedAmount = String.format("%.2f", collectionData.receivedAmount!!)
            holder.tvTotalInquiry.text = "\u20b9 " + formattedReceivedAmount
        } else {
            holder.tvTotalInquiry.text = "\u20b9 0"
        }
        if (collectionData.notApprovedYet != null) {
            val formattedNotApprovedYet = String.format("%.2f", collectionData.notApprovedYet!!)
            holder.tvCancelledInquiry.text = "\u20b9 " + formattedNotApprovedYet
        } else {
            holder.tvCancelledInquiry.text = "\u20b9 0"
        }

        // The pending row is hidden on every bind, whatever the report type.
        holder.layoutPendingInquiry.visibility = View.GONE
        // State-wise hides employee, designation and store. Store-wise shows only store.
        // Employee-wise shows all three. Any other type leaves whatever visibility a recycled
        // holder last had.
        if (reportType.isNotEmpty()) {
            if (reportType.equals(GramHaatApplication.resource.getString(R.string.state_wise), ignoreCase = true)) {
                holder.layoutEmployeeName.visibility = View.GONE
                holder.layoutDesignation.visibility = View.GONE
                holder.layoutStore.visibility = View.GONE
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.store_wise), ignoreCase = true)) {
                holder.layoutEmployeeName.visibility = View.GONE
                holder.layoutDesignation.visibility = View.GONE
                holder.layoutStore.visibility = View.VISIBLE
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), ignoreCase = true)) {
                holder.layoutEmployeeName.visibility = View.VISIBLE
                holder.layoutDesignation.visibility = View.VISIBLE
                holder.layoutStore.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Looks up each view once per holder. A cast throws ClassCastException if an id in the layout
     * belongs to a different widget type.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var layoutCancelledInquiry: LinearLayout = view.findViewById<View>(R.id.layoutCancelledInquiry) as LinearLayout
        var layoutDesignation: LinearLayout
        var layoutDoneInquiry: LinearLayout
        var layoutEmployeeName: LinearLayout
        var layoutPendingInquiry: LinearLayout
        var layoutState: LinearLayout = view.findViewById<View>(R.id.layoutState) as LinearLayout
        var layoutStore: LinearLayout = view.findViewById<View>(R.id.layoutStore) as LinearLayout
        var layoutTotalInquiry: LinearLayout = view.findViewById<View>(R.id.layoutTotalInquiry) as LinearLayout
        var tvCancelledInquiry: TextView = view.findViewById<View>(R.id.tvCancelledInquiry) as TextView
        var tvDesignation: TextView
        var tvDoneInquiry: TextView = view.findViewById<View>(R.id.tvDoneInquiry) as TextView
        var tvEmployeeName: TextView
        var tvPendingInquiry: TextView
        var tvState: TextView = view.findViewById<View>(R.id.tvState) as TextView
        var tvStore: TextView = view.findViewById<View>(R.id.tvStore) as TextView
        var tvTotalInquiry: TextView = view.findViewById<View>(R.id.tvTotalInquiry) as TextView

        init {
            tvEmployeeName = view.findViewById<View>(R.id.tvEmployeeName) as TextView
            tvDesignation = view.findViewById<View>(R.id.tvDesignation) as TextView
            layoutPendingInquiry = view.findViewById<View>(R.id.layoutPendingInquiry) as LinearLayout
            tvPendingInquiry = view.findViewById<View>(R.id.tvPendingInquiry) as TextView
            layoutDoneInquiry = view.findViewById<View>(R.id.layoutDoneInquiry) as LinearLayout
            layoutDesignation = view.findViewById<View>(R.id.layoutDesignation) as LinearLayout
            layoutEmployeeName = view.findViewById<View>(R.id.layoutEmployeeName) as LinearLayout
        }
    }

    /**
     * Views that are not groups are removed without moving the index forward, because removal
     * shifts the next child into the same slot. Nested groups are kept and cleared recursively.
     * For example, children [TextView, LinearLayout, ImageView] leave only the emptied
     * LinearLayout.
     */
    fun removeAllChildViews(viewGroup: ViewGroup) {
        var index = 0
        while (index < viewGroup.childCount) {
            val childAt = viewGroup.getChildAt(index)
            if (childAt is ViewGroup) {
                if (childAt is AdapterView<*>) {
                    viewGroup.removeView(childAt)
                    // Removing the first AdapterView found ends only this level's loop. The
                    // calling level carries on with its remaining children.
                    return
                }
                removeAllChildViews(childAt)
                index++
            } else {
                val childView = childAt
                viewGroup.removeView(childView)
            }
        }
    }
}
