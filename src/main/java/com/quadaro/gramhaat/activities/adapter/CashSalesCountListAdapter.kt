/*
 * Binds a list of cash-sales summary records into rows of a RecyclerView, one row per record. The
 * row layout is inflated once per view holder, which caches its labels and their container
 * layouts. Each bind fills in names and totals, then hides or shows the state, store and employee
 * columns according to the report type fixed at construction. A separate recursive helper removes
 * child views from any view group.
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
import com.quadaro.gramhaat.pojo.report.CashSalesCountData

class CashSalesCountListAdapter(
    mActivity: AppCompatActivity?,
    var cashSalesDataList: ArrayList<CashSalesCountData>?,
    private val reportType: String
        ) : RecyclerView.Adapter<CashSalesCountListAdapter.MyViewHolder>() {
    /**
     * The constructor needs a non-null activity, because the `!!` here throws a
     * NullPointerException on null.
     */
    private var mActivity: AppCompatActivity = mActivity!!
    private var depositList = cashSalesDataList
    var utils = Utils()

    /**
     * Caches every label and its wrapping layout, so binding can set text and hide whole columns
     * without repeated `findViewById` calls.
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
    }

    /**
     * `attachToRoot` is false because the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context )
            .inflate(R.layout.customer_inquiry_count_list_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows, so `onBindViewHolder` is never asked for a position.
        return cashSalesDataList?.size ?:0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // A position is only requested below `getItemCount`, so the list here is non-null.
        val cashSalesCountData = cashSalesDataList!![position]

        // Each text column writes an empty string when its value is null or blank, so a recycled
        // row never keeps text from an earlier record.
        if (!cashSalesCountData.stateName.isNullOrBlank()) {
            holder.tvState.text = cashSalesCountData.stateName!!.trim()
        } else {
            holder.tvState.text = ""
        }

        if (!cashSalesCountData.storeName.isNullOrBlank()) {
            holder.tvStore.text = cashSalesCountData.storeName!!.trim()
        } else {
            holder.tvStore.text = ""
        }

        if (!cashSalesCountData.employeeName.isNullOrBlank()) {
            holder.tvEmployeeName.text = cashSalesCountData.employeeName!!.trim()
        } else {
            holder.tvEmployeeName.text = ""
        }

        if (!cashSalesCountData.roleName.isNullOrBlank()) {
            holder.tvDesignation.text = cashSalesCountData.roleName!!.trim()
        } else {
            holder.tvDesignation.text = ""
        }

        // The inquiry-named views receive sales figures: products sold, customer count and amount.
        // A missing count shows as "0".
        if (cashSalesCountData.totalProductSold != null) {
            holder.tvDoneInquiry.text = cashSalesCountData.totalProductSold!!.toInt().toString()
        } else {
            holder.tvDoneInquiry.text = "0"
        }

        if (cashSalesCountData.totalCustomer != null) {
            holder.tvCancelledInquiry.text = cashSalesCountData.totalCustomer!!.toInt().toString()
        } else {
            holder.tvCancelledInquiry.text = "0"
        }

        // For example, an amount of 1234.5 becomes "₹ 1234.50". Formatting follows the device's
        // default locale.
        if (cashSalesCountData.totalProductAmount != null) {
            val totalSaleAmount = String.format("%.2f", cashSalesCountData.totalProductAmount!!)
            holder.tvPendingInquiry.text = "₹ $totalSaleAmount"
        } else {
            holder.tvPendingInquiry.text = "₹ 0"
        }
        // The total column is hidden for every row, whatever the report type.
        holder.tvTotalInquiry.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        holder.layoutTotalInquiry.visibility = View.GONE

        // Show only the columns relevant to the selected report grouping
        if (reportType.isNotEmpty()) {
            // The match is case-insensitive against localized string resources. If `reportType` is
            // empty or matches none of them, the three layouts keep their current visibility.
            if (reportType.equals(GramHaatApplication.resource.getString(R.string.state_wise), true)) {
                holder.layoutEmployeeName.visibility = View.GONE
                holder.layoutDesignation.visibility = View.GONE
                holder.layoutStore.visibility = View.GONE
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.store_wise), true)) {
                holder.layoutEmployeeName.visibility = View.GONE
                holder.layoutDesignation.visibility = View.GONE
                holder.layoutStore.visibility = View.VISIBLE
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), true)) {
                holder.layoutEmployeeName.visibility = View.VISIBLE
                holder.layoutDesignation.visibility = View.VISIBLE
                holder.layoutStore.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Walks the view tree depth-first. Nested view groups are emptied rather than removed, while
     * plain views and adapter views are removed.
     */
    fun removeAllChildViews(viewGroup: ViewGroup) {
        var i = 0
        // The index only advances past view groups that are kept. Removing a child shifts the next
        // one into slot `i`, so `i` stays put.
        while (i < viewGroup.childCount) {
            val childAt = viewGroup.getChildAt(i)
            if (childAt is ViewGroup) {
                // Removing the first adapter view ends the pass at this level. For example, with
                // children [TextView, LinearLayout, ListView, Button], the TextView is removed,
                // the LinearLayout is emptied, the ListView is removed, and the Button stays.
                if (childAt is AdapterView<*>) {
                    viewGroup.removeView(childAt)
                    return
                }
                removeAllChildViews(childAt)
                i++
            } else {
                viewGroup.removeView(childAt)
            }
        }
    }
}
