/*
 * Binds a list of inquiry count records to rows that show state, store, employee name, designation
 * and total, done, cancelled and pending counts. The constructor keeps the list, getItemCount
 * sizes the list from it, onCreateViewHolder inflates one row layout and MyViewHolder looks up its
 * views once, then onBindViewHolder fills the text and shows or hides the store, employee and
 * designation sections according to reportType. A separate recursive helper strips leaf views out
 * of a view tree.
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
import com.quadaro.gramhaat.pojo.report.CustomerInquiryCountData
import java.util.ArrayList

class CustomerInquiryCountListAdapter(
    mActivity: AppCompatActivity?,
    inquiryDataList: ArrayList<CustomerInquiryCountData>?,
    reportType: String
) :
    RecyclerView.Adapter<CustomerInquiryCountListAdapter.MyViewHolder>() {
    private var mActivity: AppCompatActivity
    var utils = Utils()
    var inquiryDataList: ArrayList<CustomerInquiryCountData>?
    private var inquiryList: ArrayList<CustomerInquiryCountData>?
    private var reportType: String

    init {
        // The parameter is nullable, but passing null throws here at construction.
        this.mActivity = mActivity!!
        this.inquiryDataList = inquiryDataList
        // Both fields refer to the same list object, so changes made through either one are seen
        // by the other.
        inquiryList = inquiryDataList
        this.reportType = reportType
    }

    /**
     * Each view is looked up once per inflated row, so the IDs must all exist in
     * customer_inquiry_count_list_item or the non-null assignments fail.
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.customer_inquiry_count_list_item, parent, false
        )
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder is never asked for a position in that
        // case.
        return inquiryDataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // RecyclerView only asks for positions below the size reported by getItemCount, so the
        // list is non-null here.
        val data = inquiryDataList!![position]
        // Blank or null names become empty text, and others are trimmed, so " Delhi " shows as
        // "Delhi". The else branches clear text a recycled holder kept from the row it showed
        // before.
        if (data.stateName != null && !data.stateName.isNullOrBlank()) {
            holder.tvState.setText(data.stateName!!.trim())
        } else {
            holder.tvState.setText("")
        }
        if (data.storeName != null && !data.storeName.isNullOrBlank()) {
            holder.tvStore.setText(data.storeName!!.trim())
        } else {
            holder.tvStore.setText("")
        }
        if (data.userName != null && !data.userName.isNullOrBlank()) {
            holder.tvEmployeeName.setText(data.userName!!.trim())
        } else {
            holder.tvEmployeeName.setText("")
        }
        if (data.roleName != null && !data.roleName.isNullOrBlank()) {
            holder.tvDesignation.setText(data.roleName!!.trim())
        } else {
            holder.tvDesignation.setText("")
        }

        // Null counts show as empty text rather than 0, and a count of 0 still shows "0".
        if (data.totalInquiries != null) {
            holder.tvTotalInquiry.setText(data.totalInquiries!!.toString())
        } else {
            holder.tvTotalInquiry.setText("")
        }
        if (data.inquiriesDone != null) {
            holder.tvDoneInquiry.setText(data.inquiriesDone!!.toString())
        } else {
            holder.tvDoneInquiry.setText("")
        }
        if (data.cancelledInquries != null) {
            holder.tvCancelledInquiry.setText(data.cancelledInquries!!.toString())
        } else {
            holder.tvCancelledInquiry.setText("")
        }
        if (data.pendingInquiries != null) {
            holder.tvPendingInquiry.setText(data.pendingInquiries!!.toString())
        } else {
            holder.tvPendingInquiry.setText("")
        }

        //set text align
        holder.tvTotalInquiry.textAlignment = View.TEXT_ALIGNMENT_TEXT_END

        // Matching ignores case. State-wise hides store, employee and designation; store-wise
        // shows only store; employee-wise shows all three. An empty or unmatched reportType leaves
        // the visibility as the layout or an earlier bind set it.
        if (reportType.isNotEmpty()){
            if (reportType.equals(GramHaatApplication.resource.getString(R.string.state_wise),true)){
                holder.layoutEmployeeName.visibility = View.GONE
                holder.layoutDesignation.visibility = View.GONE
                holder.layoutStore.visibility = View.GONE
            }else if (reportType.equals(GramHaatApplication.resource.getString(R.string.store_wise),true)){
                holder.layoutEmployeeName.visibility = View.GONE
                holder.layoutDesignation.visibility = View.GONE
                holder.layoutStore.visibility = View.VISIBLE
            }else if (reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise),true)) {
                holder.layoutEmployeeName.visibility = View.VISIBLE
                holder.layoutDesignation.visibility = View.VISIBLE
                holder.layoutStore.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Removes every non-group view in the tree and recurses into nested groups, but keeps the
     * groups themselves. Given children [TextView, LinearLayout, ListView], the TextView is
     * removed, the LinearLayout moves to index 0 and is emptied, and then the ListView is removed.
     */
    fun removeAllChildViews(viewGroup: ViewGroup) {
        // The child count is read once and lowered with each removal.
        var count = viewGroup.childCount
        var i = 0
        // After a removal i is not increased, because the next child moves into slot i.
        while (i < count) {
            val v = viewGroup.getChildAt(i)
            if (v is ViewGroup) {
                if (v is AdapterView<*>) {
                    viewGroup.removeView(v)
                    // Once an AdapterView is removed, the loop stops, so any siblings after it at
                    // this level are not visited.
                    break
                } else {
                    removeAllChildViews(v)
                }
            } else {
                viewGroup.removeView(v)
                count--
                continue
            }
            i++
        }
    }

}
