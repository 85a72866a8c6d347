/*
 * Shows collection report rows (amounts collected, received, pending and not yet approved) in a
 * RecyclerView, one row per state, store or employee. onCreateViewHolder inflates the row layout,
 * MyViewHolder looks up its containers and text views once, and onBindViewHolder fills them from
 * the item at the given position. It then shows or hides the store, employee and designation
 * containers according to reportType. The rows are read straight from collectionDataList, so
 * replacing or changing that list needs an adapter notify call before the screen updates.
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

class CollectionCountListAdapter(
    mActivity: AppCompatActivity?,
    var collectionDataList: ArrayList<CollectionCountData>?,
    private val reportType: String
) :
    RecyclerView.Adapter<CollectionCountListAdapter.MyViewHolder>() {
    var utils = Utils()
    /**
     * The non-null assertion makes construction with a null activity throw a NullPointerException
     * at once.
     */
    private val mActivity: AppCompatActivity = mActivity!!
    /**
     * Holds the list reference taken at construction; reassigning collectionDataList later does
     * not change this field.
     */
    private var collectionList: ArrayList<CollectionCountData>? = collectionDataList

    /**
     * Views are found once per holder, so binding a recycled row does no view lookups.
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
        var layoutNotApproved: LinearLayout = view.findViewById(R.id.layoutNotApproved)
        var tvNotApproved: TextView = view.findViewById(R.id.tvNotApproved)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.customer_inquiry_count_list_item, parent, false)
        return MyViewHolder(itemView)
    }
    override fun getItemCount(): Int {
        return collectionDataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Safe to assert here because getItemCount reports zero rows while the list is null.
        val item = collectionDataList!![position]
        // A null or blank name writes an empty string so a recycled row never keeps the previous
        // row's text; otherwise it is trimmed, e.g. "  Pune " becomes "Pune".
        if (item.stateName != null && !item.stateName.isNullOrBlank()) {
            holder.tvState.text = item.stateName!!.trim()
        } else {
            holder.tvState.text = ""
        }
        if (item.storeName != null && !item.storeName.isNullOrBlank()) {
            holder.tvStore.text = item.storeName!!.trim()
        } else {
            holder.tvStore.text = ""
        }
        if (item.employeeName != null && !item.employeeName.isNullOrBlank()) {
            holder.tvEmployeeName.text = item.employeeName!!.trim()
        } else {
            holder.tvEmployeeName.text = ""
        }
        if (item.roleName != null && !item.roleName.isNullOrBlank()) {
            holder.tvDesignation.text = item.roleName!!.trim()
        } else {
            holder.tvDesignation.text = ""
        }
        // The amounts reuse inquiry-named views: collection goes to the Done view, received to
        // Total, pending to Cancelled, and notApprovedYet to NotApproved. With 1234.5 the text is
        // "₹ 1234.50", using the default locale's decimal separator; null shows "₹ 0" with no
        // decimals.
        var amount=item.collectionAmount
        if(amount != null) {
            holder.tvDoneInquiry.text = "\u20B9 ${String.format("%.2f", amount)}"
        }else{
            holder.tvDoneInquiry.text = "\u20B9 0"
        }

        var amount1=item.receivedAmount
        if(amount1 != null) {
            holder.tvTotalInquiry.text = "\u20B9 ${String.format("%.2f", amount1)}"
        }else{
            holder.tvTotalInquiry.text = "\u20B9 0"
        }
        var amount2=item.pendingAmount
        if(amount2 != null) {
            holder.tvCancelledInquiry.text = "\u20B9 ${String.format("%.2f", amount2)}"
        }else{
            holder.tvCancelledInquiry.text = "\u20B9 0"
        }
        // The received percentage gets two decimals but no rupee sign, and is blank when null.
        var amount3=item.perAmountReceived
        if(amount3 != null) {
            holder.tvPendingInquiry.text = String.format("%.2f", amount3)
        }else{
            holder.tvPendingInquiry.text = ""
        }
        var amount4=item.notApprovedYet
        if(amount4 != null) {
            holder.tvNotApproved.text = "\u20B9 ${String.format("%.2f", amount4)}"
        }else{
            holder.tvNotApproved.text = "\u20B9 0"
        }
        // reportType is matched case-insensitively against the string resources. Each branch sets
        // all three containers because holders are recycled. An empty or unmatched type leaves
        // whatever visibility the reused row already had.
        if (reportType.isNotEmpty()) {
            if (reportType.equals(
                    GramHaatApplication.resource.getString(R.string.state_wise),
                    ignoreCase = true
                )
            ) {
                //Hide store name and employee name and hide designation for state wise report
                holder.layoutEmployeeName.visibility = View.GONE
                holder.layoutDesignation.visibility = View.GONE
                holder.layoutStore.visibility = View.GONE
            } else if (reportType.equals(
                    GramHaatApplication.resource.getString(R.string.store_wise),
                    ignoreCase = true
                )
            ) {
                //Hide employee name and designation for store wise report
                holder.layoutEmployeeName.visibility = View.GONE
                holder.layoutDesignation.visibility = View.GONE
                holder.layoutStore.visibility = View.VISIBLE
            } else if (reportType.equals(
                    GramHaatApplication.resource.getString(R.string.employee_wise),
                    ignoreCase = true
                )
            ) {
                //Display all for employee wise report
                holder.layoutEmployeeName.visibility = View.VISIBLE
                holder.layoutDesignation.visibility = View.VISIBLE
                holder.layoutStore.visibility = View.VISIBLE
            }
        }
        //Always show not approved yet column
        holder.layoutNotApproved.visibility = View.VISIBLE
    }

    /**
     * Strips leaf views from a tree depth-first and keeps nested ViewGroups as empty containers.
     * For children [TextView, LinearLayout holding a Button, ListView, TextView], the first
     * TextView is removed and the Button is removed inside the LinearLayout. The ListView is then
     * removed and the call returns, so the last TextView stays.
     */
    fun removeAllChildViews(viewGroup: ViewGroup) {
        var i = 0
        // The child count is read once and lowered with each removal.
        var childCount = viewGroup.childCount
        while (i < childCount) {
            val child: View? = viewGroup.getChildAt(i)
            if (child is ViewGroup) {
                // AdapterView is a ViewGroup, so it has to be checked inside this branch before
                // the recursion.
                if (child is AdapterView<*>) {
                    // remove the AdapterView as a whole and stop here
                    viewGroup.removeView(child)
                    // The return ends only this level; a parent call that recursed here goes on
                    // walking its own remaining children.
                    return
                } else {
                    // i advances after the recursion, so the emptied group stays at its index and
                    // is skipped.
                    removeAllChildViews(child)
                }
            } else {
                // Removing a child shifts the next one into index i, so i is not advanced; the
                // continue re-reads the same index.
                viewGroup.removeView(child)
                childCount--
                continue
            }
            i++
        }
    }
}
