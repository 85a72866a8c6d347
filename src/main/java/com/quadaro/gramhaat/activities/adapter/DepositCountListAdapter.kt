/*
 * Binds a list of deposit summaries into rows of an inquiry-count list layout, so the
 * inquiry-named views hold deposit fields instead. onCreateViewHolder inflates a row and
 * MyViewHolder looks up its views once. onBindViewHolder then fills the texts for one position and
 * sets which columns show, based on reportType. The cancelled and pending columns are hidden on
 * every row. removeAllChildViews is a separate helper that prunes a view tree and is not called by
 * the adapter itself.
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
import com.quadaro.gramhaat.pojo.report.DepositCountData

class DepositCountListAdapter(
    mActivity: AppCompatActivity?,
    var depositDataList: ArrayList<DepositCountData>?,
    private var reportType: String
) : RecyclerView.Adapter<DepositCountListAdapter.MyViewHolder>() {
    var utils: Utils = Utils()
    /**
     * The !! makes construction throw if a null activity is passed.
     */
    private var mActivity: AppCompatActivity = mActivity!!
    /**
     * Holds the same list reference as depositDataList, not a copy.
     */
    private var depositList: ArrayList<DepositCountData>? = depositDataList

    /**
     * Every lookup runs once per inflated row, and recycled rows keep these references.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        //region Declare UI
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
        //endregion
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.customer_inquiry_count_list_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list shows as an empty list rather than failing.
        return depositDataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Relies on getItemCount having reported a non-null list of at least position + 1 items.
        val data = depositDataList!![position]

        // Bind data
        if (!data.stateName.isNullOrBlank()) holder.tvState.text = data.stateName!!.trim()
        else holder.tvState.text = ""

        if (!data.storeName.isNullOrBlank()) holder.tvStore.text = data.storeName!!.trim()
        else holder.tvStore.text = ""
        if (!data.userName.isNullOrBlank()) holder.tvEmployeeName.text = data.userName!!.trim()
        else holder.tvEmployeeName.text = ""

        if (!data.roleName.isNullOrBlank()) holder.tvDesignation.text = data.roleName!!.trim()
        else holder.tvDesignation.text = ""

        // The total-inquiry view shows the deposit type.
        if (!data.depositType.isNullOrBlank()) holder.tvTotalInquiry.text = data.depositType!!.trim()
        else holder.tvTotalInquiry.text = ""

        // The done-inquiry view shows the amount to two decimals, e.g. 1234.5 gives "₹ 1234.50".
        // String.format uses the default locale, so the decimal mark can differ by device. A null
        // amount shows "₹ 0".
        if (data.totalDepositAmount != null) holder.tvDoneInquiry.text = "₹ " + String.format("%.2f", data.totalDepositAmount!!)
        else holder.tvDoneInquiry.text = "₹ 0"

        holder.tvTotalInquiry.textAlignment = View.TEXT_ALIGNMENT_TEXT_START

        // Show/Hide Views based on reportType
        if (reportType.isNotEmpty()) {
            // The reportType checks ignore case. State-wise hides the store, employee and
            // designation columns. Store-wise shows only the store column. Employee-wise shows all
            // three. An empty or unmatched reportType leaves these layouts as they are.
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

        // These two are hidden after the checks above, whatever the report type.
        holder.layoutCancelledInquiry.visibility = View.GONE
        holder.layoutPendingInquiry.visibility = View.GONE
    }

    fun removeAllChildViews(viewGroup: ViewGroup) {
        var i = 0
        // i only moves forward past a nested ViewGroup. When a leaf is removed, the next child
        // shifts into index i. For example, with children [TextView, LinearLayout, ListView,
        // TextView], the first TextView is removed and the LinearLayout is cleared of leaves but
        // kept. The ListView is then removed and the loop stops, so the last TextView stays.
        while (i < viewGroup.childCount) {
            val childAt = viewGroup.getChildAt(i)
            if (childAt is ViewGroup) {
                // The first AdapterView found is removed and ends this level's loop.
                if (childAt is AdapterView<*>) { viewGroup.removeView(childAt); break}
                else removeAllChildViews(childAt)
                i++
            }
            else viewGroup.removeView(childAt)
        }
    }
}
