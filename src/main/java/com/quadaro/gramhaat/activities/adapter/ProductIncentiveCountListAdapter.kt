/*
 * Shows product incentive report rows in a RecyclerView, one row per ProductIncentiveCountData
 * item. onCreateViewHolder inflates a single row layout, and MyViewHolder caches every label/value
 * pair in it. onBindViewHolder fills all text views from the item at that position. It then shows
 * or hides whole column layouts based on reportTitle, reportType and isDashboard, which are set by
 * the constructor and shared by every row. removeAllChildViews is a separate recursive helper that
 * strips children from any ViewGroup and does not depend on the list data.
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
import com.quadaro.gramhaat.pojo.report.ProductIncentiveCountData
import java.util.ArrayList

/**
 * reportTitle and reportType are compared case-insensitively with string resources, so they must
 * carry the same text as those resources to switch columns. isDashboard applies the same extra
 * hiding to every row.
 */
class ProductIncentiveCountListAdapter(
    mActivity: AppCompatActivity?,
    productIncentiveDataList: ArrayList<ProductIncentiveCountData>?,
    private var reportType: String,
    private var reportTitle: String,
    private var isDashboard: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The non-null assertion makes construction throw a NullPointerException when a null activity
     * is passed.
     */
    private var mActivity: AppCompatActivity = mActivity!!
    /**
     * Read by both getItemCount and onBindViewHolder; a null list means the adapter reports zero
     * rows.
     */
    var productIncentiveDataList: ArrayList<ProductIncentiveCountData>? = productIncentiveDataList
    /**
     * Starts out pointing at the same list object passed to the constructor, not a separate copy.
     */
    private var productIncentiveList: ArrayList<ProductIncentiveCountData>? = productIncentiveDataList
    var utils: Utils = Utils()

    /**
     * Each field pairs a LinearLayout wrapper, which is the unit whose visibility is toggled, with
     * the TextView that holds its value. The properties are non-null, so an id missing from the
     * inflated layout makes holder creation fail.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var layoutState: LinearLayout = view.findViewById(R.id.layoutState)
        var tvState: TextView = view.findViewById(R.id.tvState)
        var layoutStore: LinearLayout = view.findViewById(R.id.layoutStore)
        var tvStore: TextView = view.findViewById(R.id.tvStore)
        var layoutEmployeeName: LinearLayout = view.findViewById(R.id.layoutEmployeeName)
        var tvEmployeeName: TextView = view.findViewById(R.id.tvEmployeeName)
        var layoutDesignation: LinearLayout = view.findViewById(R.id.layoutDesignation)
        var tvDesignation: TextView = view.findViewById(R.id.tvDesignation)
        var layoutTotalInquiry: LinearLayout = view.findViewById(R.id.layoutTotalInquiry)
        var tvTotalInquiry: TextView = view.findViewById(R.id.tvTotalInquiry)
        var layoutDoneInquiry: LinearLayout = view.findViewById(R.id.layoutDoneInquiry)
        var tvDoneInquiry: TextView = view.findViewById(R.id.tvDoneInquiry)
        var layoutCancelledInquiry: LinearLayout = view.findViewById(R.id.layoutCancelledInquiry)
        var tvCancelledInquiry: TextView = view.findViewById(R.id.tvCancelledInquiry)
        var layoutPendingInquiry: LinearLayout = view.findViewById(R.id.layoutPendingInquiry)
        var tvPendingInquiry: TextView = view.findViewById(R.id.tvPendingInquiry)
        var layoutTotal: LinearLayout = view.findViewById(R.id.layoutTotal)
        var tvTotal: TextView = view.findViewById(R.id.tvTotal)
        var layoutAchievement: LinearLayout = view.findViewById(R.id.layoutAchievement)
        var tvAchievement: TextView = view.findViewById(R.id.tvAchievement)
        var layoutNotApproved: LinearLayout = view.findViewById(R.id.layoutNotApproved)
        var tvNotApproved: TextView = view.findViewById(R.id.tvNotApproved)
        var layoutProductIncentive: LinearLayout = view.findViewById(R.id.layoutProductIncentive)
        var tvProductIncentive: TextView = view.findViewById(R.id.tvProductIncentive)
    }

    /**
     * viewType is ignored because every row uses one layout. attachToRoot is false so the parent's
     * layout params apply while RecyclerView does the attaching itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.customer_inquiry_count_list_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // A null list yields 0, so no bind calls happen until a list is present.
        return productIncentiveDataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding only runs for positions below getItemCount, which is why the list is
        // dereferenced with !!. Every text view is written on each bind, because recycled holders
        // would otherwise keep the previous row's text.
        if (holder is MyViewHolder) {
            // Set all data
            val productIncentiveData = productIncentiveDataList!![position]
            // Text fields share one rule: a null or blank value shows an empty string, and any
            // other value is trimmed, so "  North  " shows as "North".
            productIncentiveData.stateName?.let { stateName ->
                if (stateName.isNotBlank()) {
                    holder.tvState.text = stateName.trim()
                } else {
                    holder.tvState.text = ""
                }
            } ?: run {
                holder.tvState.text = ""
            }

            // Same null/blank/trim rule as the state name, applied to the store column.
            productIncentiveData.storeName?.let { storeName ->
                if (storeName.isNotBlank()) {
                    holder.tvStore.text = storeName.trim()
                } else {
                    holder.tvStore.text = ""
                }
            } ?: run {
                holder.tvStore.text = ""
            }

            // The same rule covers employee name and designation, which only some report types
            // make visible below.
            productIncentiveData.employeeName?.let { empName ->
                if (empName.isNotBlank()) {
                    holder.tvEmployeeName.text = empName.trim()
                } else {
                    holder.tvEmployeeName.text = ""
                }
            } ?: run {
                holder.tvEmployeeName.text = ""
            }

            productIncentiveData.designation?.let { designation ->
                if (designation.isNotBlank()) {
                    holder.tvDesignation.text = designation.trim()
                } else {
                    holder.tvDesignation.text = ""
                }
            } ?: run {
                holder.tvDesignation.text = ""
            }

            // The row layout's inquiry-named slots hold incentive values. The EMI sold count goes
            // in the done slot, and a null count shows "0".
            productIncentiveData.emiTotalProductSold?.let { emiTotalProductSold ->
                holder.tvDoneInquiry.text = emiTotalProductSold.toString()
            } ?: run {
                holder.tvDoneInquiry.text = "0"
            }

            // Amounts use two decimals in the device's default locale, so 1234.5 becomes "₹
            // 1234.50". A null amount shows "₹ 0" with no decimals. This EMI amount goes in the
            // cancelled slot.
            productIncentiveData.emiTotalProductAmount?.let { emiTotalProductAmount ->
                var emiTotalProductAmountVal =
                    String.format("%.2f", emiTotalProductAmount)
                holder.tvCancelledInquiry.text = "\u20B9 $emiTotalProductAmountVal"
            } ?: run {
                holder.tvCancelledInquiry.text = "\u20B9 0"
            }

            // The EMI incentive amount goes in the pending slot, which the dashboard mode hides
            // below.
            productIncentiveData.emiTotalIncentiveAmount?.let { emiTotalIncentiveAmount ->
                var emiTotalIncentiveAmountVal =
                    String.format("%.2f", emiTotalIncentiveAmount)
                holder.tvPendingInquiry.text = "\u20B9 $emiTotalIncentiveAmountVal"
            } ?: run {
                holder.tvPendingInquiry.text = "\u20B9 0"
            }

            // The cash sold count goes in the total slot via a string template, with "0" when
            // null.
            productIncentiveData.cashTotalProductSold?.let { cashTotalProductSold ->
                holder.tvTotal.text = "${cashTotalProductSold}"
            } ?: run {
                holder.tvTotal.text = "0"
            }

            // The cash product amount goes in the achievement slot, formatted like the EMI
            // amounts.
            productIncentiveData.cashTotalProductAmount?.let { cashTotalProductAmount ->
                var cashTotalProductAmountVal =
                    String.format("%.2f", cashTotalProductAmount)
                holder.tvAchievement.text = "\u20B9 $cashTotalProductAmountVal"
            } ?: run {
                holder.tvAchievement.text = "\u20B9 0"
            }

            // The cash incentive amount goes in the not-approved slot.
            productIncentiveData.cashTotalIncentiveAmount?.let { cashTotalIncentiveAmount ->
                var cashTotalIncentiveAmountVal = String.format("%.2f", cashTotalIncentiveAmount)
                holder.tvNotApproved.text = "\u20B9 $cashTotalIncentiveAmountVal"
            } ?: run {
                holder.tvNotApproved.text = "\u20B9 0"
            }

            // The overall product incentive goes in its own slot and is the last value written
            // before visibility is decided.
            productIncentiveData.totalProductIncentive?.let { totalProductIncentive ->
                var totalProductIncentiveVal = String.format("%.2f", totalProductIncentive)
                holder.tvProductIncentive.text = "\u20B9 $totalProductIncentiveVal"
            } ?: run {
                holder.tvProductIncentive.text = "\u20B9 0"
            }

            // If reportTitle is empty then no need to show value
            // default values
            holder.tvTotalInquiry.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            // Runs for every row before the title checks. The total-inquiry column is always
            // hidden, whatever the title or type. A title or type matching none of the branches
            // leaves every other layout with the visibility the row view already had.
            holder.layoutTotalInquiry.visibility = View.GONE
            // If title not empty than need to display accrding data
            if (reportTitle.isNotBlank() && reportTitle.equals(
                    GramHaatApplication.resource.getString(
                        R.string.lbl_product_incentive_report
                    ),
                    true
                )
            ) {
                // Need to display data according to report type
                if (reportType.isNotEmpty() && reportType.equals(
                        GramHaatApplication.resource.getString(R.string.state_wise),
                        true
                    )
                ) {
                    // State wise
                    holder.layoutEmployeeName.visibility = View.GONE
                    holder.layoutDesignation.visibility = View.GONE
                    holder.layoutStore.visibility = View.GONE
                    // In the product incentive report, state-wise rows show only the state plus
                    // the EMI and cash columns. The four cash/total layouts are forced visible so
                    // a recycled row from another mode cannot leave them hidden.
                    holder.layoutTotal.visibility = View.VISIBLE
                    holder.layoutAchievement.visibility = View.VISIBLE
                    holder.layoutNotApproved.visibility = View.VISIBLE
                    holder.layoutProductIncentive.visibility = View.VISIBLE
                    // In dashboard mode the EMI amount and EMI incentive layouts are hidden. When
                    // isDashboard is false they are not touched here, and the EMI sold count
                    // layout is never touched in any branch.
                    if (isDashboard) {
                        holder.layoutCancelledInquiry.visibility = View.GONE
                        holder.layoutPendingInquiry.visibility = View.GONE
                    }
                } else if (reportType.isNotEmpty() && reportType.equals(
                        GramHaatApplication.resource.getString(R.string.store_wise),
                        true
                    )
                ) {
                    // Store wise
                    holder.layoutEmployeeName.visibility = View.GONE
                    holder.layoutDesignation.visibility = View.GONE
                    // Store-wise rows differ from state-wise only by showing the store column.
                    holder.layoutStore.visibility = View.VISIBLE
                    holder.layoutTotal.visibility = View.VISIBLE
                    holder.layoutAchievement.visibility = View.VISIBLE
                    holder.layoutNotApproved.visibility = View.VISIBLE
                    holder.layoutProductIncentive.visibility = View.VISIBLE
                    if (isDashboard) {
                        holder.layoutCancelledInquiry.visibility = View.GONE
                        holder.layoutPendingInquiry.visibility = View.GONE
                    }
                } else if (reportType.isNotEmpty() && reportType.equals(
                        GramHaatApplication.resource.getString(R.string.employee_wise),
                        true
                    )
                ) {
                    // Employee wise
                    holder.layoutEmployeeName.visibility = View.VISIBLE
                    // Employee-wise rows show every identifying column (employee, designation,
                    // store) plus all cash/total columns.
                    holder.layoutDesignation.visibility = View.VISIBLE
                    holder.layoutStore.visibility = View.VISIBLE
                    holder.layoutTotal.visibility = View.VISIBLE
                    holder.layoutAchievement.visibility = View.VISIBLE
                    holder.layoutNotApproved.visibility = View.VISIBLE
                    holder.layoutProductIncentive.visibility = View.VISIBLE
                    if (isDashboard) {
                        holder.layoutCancelledInquiry.visibility = View.GONE
                        holder.layoutPendingInquiry.visibility = View.GONE
                    }
                }
            } else if (reportTitle.isNotBlank() && reportTitle.equals(
                    GramHaatApplication.resource.getString(
                        R.string.lbl_product_target_incentive_report
                    ),
                    true
                )
            ) {

                // Need to display data according to report type
                if (reportType.isNotEmpty() && reportType.equals(
                        GramHaatApplication.resource.getString(R.string.state_wise),
                        true
                    )
                ) {
                    // State wise
                    holder.layoutEmployeeName.visibility = View.GONE
                    holder.layoutDesignation.visibility = View.GONE
                    holder.layoutStore.visibility = View.GONE
                    // For the target incentive report, state-wise rows hide every optional column.
                    // Only the state, the EMI columns not hidden by dashboard mode and the layouts
                    // untouched here remain.
                    holder.layoutTotal.visibility = View.GONE
                    holder.layoutAchievement.visibility = View.GONE
                    holder.layoutNotApproved.visibility = View.GONE
                    holder.layoutProductIncentive.visibility = View.GONE
                    // The dashboard hiding is repeated in each branch because it is applied only
                    // inside a matched report type.
                    if (isDashboard) {
                        holder.layoutCancelledInquiry.visibility = View.GONE
                        holder.layoutPendingInquiry.visibility = View.GONE
                    }
                } else if (reportType.isNotEmpty() && reportType.equals(
                        GramHaatApplication.resource.getString(R.string.store_wise),
                        true
                    )
                ) {
                    // Store wise
                    holder.layoutEmployeeName.visibility = View.GONE
                    holder.layoutDesignation.visibility = View.GONE
                    // Store-wise rows in the target report hide the store column too, so they look
                    // the same as state-wise rows.
                    holder.layoutStore.visibility = View.GONE
                    holder.layoutTotal.visibility = View.GONE
                    holder.layoutAchievement.visibility = View.GONE
                    holder.layoutNotApproved.visibility = View.GONE
                    holder.layoutProductIncentive.visibility = View.GONE
                    if (isDashboard) {
                        holder.layoutCancelledInquiry.visibility = View.GONE
                        holder.layoutPendingInquiry.visibility = View.GONE
                    }
                } else if (reportType.isNotEmpty() && reportType.equals(
                        GramHaatApplication.resource.getString(R.string.employee_wise),
                        true
                    )
                ) {
                    // Employee wise
                    holder.layoutEmployeeName.visibility = View.VISIBLE
                    // Employee-wise rows in the target report show the employee name but not
                    // designation or store, unlike the other report.
                    holder.layoutDesignation.visibility = View.GONE
                    holder.layoutStore.visibility = View.GONE
                    holder.layoutTotal.visibility = View.GONE
                    holder.layoutAchievement.visibility = View.GONE
                    holder.layoutNotApproved.visibility = View.GONE
                    holder.layoutProductIncentive.visibility = View.GONE
                    if (isDashboard) {
                        holder.layoutCancelledInquiry.visibility = View.GONE
                        holder.layoutPendingInquiry.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Walks the children of viewGroup, removing leaf views and recursing into nested groups.
     * Non-AdapterView groups are emptied of leaves but kept. For example, children [TextView,
     * LinearLayout holding a ListView, ImageView] end as [the now-empty LinearLayout].
     */
    fun removeAllChildViews(viewGroup: ViewGroup) {
        // The index only advances past kept children. Removing a child shifts the next one into
        // the same index.
        var angularPosition = 0
        while (angularPosition < viewGroup.childCount) {
            val v = viewGroup.getChildAt(angularPosition)
            // Groups are checked before leaves, and an AdapterView is a ViewGroup, so it is
            // handled in this branch.
            if (v is ViewGroup) {
                // Recurse into nested groups until an AdapterView is found
                if (v is AdapterView<*>) {
                    // The AdapterView is removed and this level stops at once. Any later siblings
                    // in this same group stay, but the caller's loop goes on with its own
                    // remaining children.
                    viewGroup.removeView(v)
                    // Reached an AdapterView: remove it and stop.
                    return
                } else {
                    // After the nested group has been processed it stays in place, so the index
                    // moves on to its next sibling.
                    removeAllChildViews(v)
                    angularPosition++
                }
            } else {
                // Leaf views are removed without advancing the index, so the loop re-reads the
                // same position, which now holds the following child.
                viewGroup.removeView(v)
            }
        }
    }
}
