/*
 * Binds a list of TargetAchievementCountData rows into a reused inquiry-count item layout for a
 * RecyclerView. onCreateViewHolder inflates the row and wraps it in MyViewHolder, which looks up
 * every section and text view once. onBindViewHolder then fills the text fields, with blank or
 * null values shown as empty or zero. It also shows or hides sections according to reportType and
 * the isDashboard flag. A separate recursive helper strips child views out of a ViewGroup tree.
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
import com.quadaro.gramhaat.pojo.report.TargetAchievementCountData

class TargetAchievementCountListAdapter(
    mActivity: AppCompatActivity?,
    var targetAchievementDataList: ArrayList<TargetAchievementCountData>?,
    private var reportType: String,
    private var isDashboard: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var utils = Utils()
    /**
     * The constructor parameter is nullable but is forced non-null here, so passing null throws a
     * NullPointerException as soon as the adapter is built.
     */
    private var mActivity: AppCompatActivity = mActivity!!
    /**
     * Holds the same list reference as targetAchievementDataList at construction; later
     * reassigning the public property does not update this field.
     */
    private var targetAchievementList: ArrayList<TargetAchievementCountData>? =
        targetAchievementDataList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.customer_inquiry_count_list_item, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows, so RecyclerView never asks onBindViewHolder for a position
        // and the !! there is not reached.
        return if (targetAchievementDataList != null) targetAchievementDataList!!.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The safe cast returns early for any holder that is not a MyViewHolder, leaving that row
        // unbound instead of crashing.
        var myViewHolder = holder as? MyViewHolder ?: return
        var data = targetAchievementDataList!![position]

        // Every text field gets an explicit else branch because holders are recycled; without it a
        // row with a null name would keep the previous row's text.
        var stateName = data.stateName
        if (stateName != null && stateName.isNotBlank()) {
            myViewHolder.tvState.text = stateName.trim()
        } else {
            myViewHolder.tvState.text = ""
        }

        var storeName = data.storeName
        if (storeName != null && storeName.isNotBlank()) {
            myViewHolder.tvStore.text = storeName.trim()
        } else {
            myViewHolder.tvStore.text = ""
        }

        var userName = data.userName
        if (userName != null && userName.isNotBlank()) {
            myViewHolder.tvEmployeeName.text = userName.trim()
        } else {
            myViewHolder.tvEmployeeName.text = ""
        }

        var roleName = data.roleName
        if (roleName != null && roleName.isNotBlank()) {
            myViewHolder.tvDesignation.text = roleName.trim()
        } else {
            myViewHolder.tvDesignation.text = ""
        }

        if (data.salesTarget != null) {
            val doubleAmount = data.salesTarget
            // Formats with the default locale to two decimals, so 1234.5 becomes "1234.50", and
            // some locales use a comma as the decimal mark.
            myViewHolder.tvDoneInquiry.text = String.format("%.2f", doubleAmount)
        } else {
            myViewHolder.tvDoneInquiry.text = "0"
        }

        if (data.totalCustomer != null) {
            var totalCustomer = data.totalCustomer
            // Counts are shown as plain toString output with no formatting; a null count shows
            // "0".
            myViewHolder.tvCancelledInquiry.text = (totalCustomer).toString()
        } else {
            myViewHolder.tvCancelledInquiry.text = "0"
        }

        if (data.totalProduct != null) {
            var totalProduct = data.totalProduct
            myViewHolder.tvPendingInquiry.text = (totalProduct).toString()
        } else {
            myViewHolder.tvPendingInquiry.text = "0"
        }

        if (data.totalProductAmount != null) {
            val doubleAmount = data.totalProductAmount
            // A present amount such as 50.0 shows as "₹ 50.00", while a null amount shows "₹ 0"
            // without decimals.
            myViewHolder.tvTotal.text = "₹ " + String.format("%.2f", doubleAmount)
        } else {
            myViewHolder.tvTotal.text = "₹ 0"
        }

        if (data.achivement != null) {
            val doubleAmount = data.achivement
            myViewHolder.tvAchievement.text = String.format("%.2f", doubleAmount)
        } else {
            myViewHolder.tvAchievement.text = "0"
        }

        // An empty or unrecognised reportType leaves these sections as they were inflated or as a
        // recycled row left them. The dashboard branches only ever hide the cancelled and pending
        // sections. Because isDashboard is fixed for the adapter, that stays consistent across
        // rows.
        if (reportType.isNotEmpty()) {
            // The comparison is against the string resource text, ignoring case, so callers must
            // pass the same resource text to select a layout.
            if (reportType.equals(GramHaatApplication.resource.getString(R.string.state_wise), ignoreCase = true)) {
                myViewHolder.layoutEmployeeName.visibility = View.GONE
                myViewHolder.layoutDesignation.visibility = View.GONE
                myViewHolder.layoutStore.visibility = View.GONE

                if (isDashboard) {
                    myViewHolder.layoutCancelledInquiry.visibility = View.GONE
                    myViewHolder.layoutPendingInquiry.visibility = View.GONE
                }
            } else if (reportType.equals(
                    GramHaatApplication.resource.getString(R.string.store_wise),
                    ignoreCase = true
                )
            ) {
                myViewHolder.layoutEmployeeName.visibility = View.GONE
                myViewHolder.layoutDesignation.visibility = View.GONE
                // Store-wise must set the store section back to VISIBLE because a recycled row may
                // have come from a state-wise layout that hid it.
                myViewHolder.layoutStore.visibility = View.VISIBLE
                if (isDashboard) {
                    myViewHolder.layoutCancelledInquiry.visibility = View.GONE
                    myViewHolder.layoutPendingInquiry.visibility = View.GONE
                }
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), ignoreCase = true)) {
                myViewHolder.layoutEmployeeName.visibility = View.VISIBLE
                myViewHolder.layoutDesignation.visibility = View.VISIBLE
                myViewHolder.layoutStore.visibility = View.VISIBLE
                if (isDashboard) {
                    myViewHolder.layoutCancelledInquiry.visibility = View.GONE
                    myViewHolder.layoutPendingInquiry.visibility = View.GONE
                }
            }
        }

        // Applied after the report-type branches for every row. The total-inquiry section is
        // always hidden and the total and achievement sections are always shown. layoutState is
        // never changed, so it keeps its inflated visibility.
        myViewHolder.tvTotalInquiry.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        myViewHolder.layoutTotalInquiry.visibility = View.GONE
        myViewHolder.layoutTotal.visibility = View.VISIBLE
        myViewHolder.layoutAchievement.visibility = View.VISIBLE
    }

    /**
     * Each layout field is the container toggled for visibility, and the matching tv field is the
     * text inside it.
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
    }

    // Removes plain child views and recurses into nested groups; stops at the first AdapterView.
    fun removeAllChildViews(viewGroup: ViewGroup) {
        var i = 0
        // The index advances only when a nested group is kept. Removing a child shifts the next
        // one into the same index. For example, with children [TextView, LinearLayout, ListView],
        // the TextView is removed, and the LinearLayout moves to index 0 and is recursed into.
        // Then i becomes 1 and the ListView there is removed.
        while (i < viewGroup.childCount) {
            val childAt = viewGroup.getChildAt(i)
            if (childAt is ViewGroup) {
                if (childAt is AdapterView<*>) {
                    viewGroup.removeView(childAt)
                    // The return ends only this level's loop; a parent call that recursed into
                    // this group carries on with its own remaining children.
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
