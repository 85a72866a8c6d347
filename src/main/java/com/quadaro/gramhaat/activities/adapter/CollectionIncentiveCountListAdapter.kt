/*
 * Binds a list of collection incentive rows into a RecyclerView by reusing the customer inquiry
 * count item layout and putting collection figures into its inquiry-named views. The constructor
 * stores the list and the report settings, onCreateViewHolder inflates one item view, and
 * MyViewHolder looks up its views once. onBindViewHolder then fills the text for each position and
 * shows or hides columns according to reportType and isDashboard. getItemCount and
 * onBindViewHolder both read collectionIncentiveDataList, so replacing that public list changes
 * what later binds show.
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
import com.quadaro.gramhaat.pojo.report.CollectionIncentiveCountData

/**
 * A null mActivity makes the init block throw a NullPointerException, so a non-null activity is
 * required even though the parameter type allows null.
 */
class CollectionIncentiveCountListAdapter(mActivity: AppCompatActivity?, collectionIncentiveDataList: ArrayList<CollectionIncentiveCountData>?, reportType: String, isDashboard: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mActivity: AppCompatActivity
    var utils: Utils
    /**
     * Public and nullable: when it is null getItemCount returns 0, so onBindViewHolder, which
     * dereferences it with !!, is never reached for an empty adapter.
     */
    var collectionIncentiveDataList: ArrayList<CollectionIncentiveCountData>? = null
    private var targetAchievementList: ArrayList<CollectionIncentiveCountData>? = null
    private var reportType: String
    private var isDashboard: Boolean


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.customer_inquiry_count_list_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return collectionIncentiveDataList?.size ?: 0
    }

    /**
     * Walks the children of viewGroup in index order. A child that is not a ViewGroup is removed
     * without advancing i, because the next sibling shifts into index i. A ViewGroup child is kept
     * and its children are handled by a recursive call. The first AdapterView met is removed, and
     * that level returns at once, leaving its later siblings in place. Example: [TextView,
     * LinearLayout(TextView), ListView, TextView] loses the first TextView, the inner TextView and
     * the ListView, and keeps the last TextView.
     */
    fun removeAllChildViews(viewGroup: ViewGroup) {

        var i = 0
        while (i < viewGroup.childCount) {
            val view = viewGroup.getChildAt(i)
            if (view is ViewGroup) {
                if (view is AdapterView<*>) {
                    viewGroup.removeView(view)
                    // The return ends only the current recursion level, so a parent call carries
                    // on with its own next child.
                    return
                }
                removeAllChildViews(view)
                i++
            } else {
                viewGroup.removeView(view)
            }
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is MyViewHolder) {
            return
        }
        // Blank or null text fields are bound as empty strings rather than left unset, because a
        // recycled holder would otherwise still show the previous row's value.
        val model = collectionIncentiveDataList!![position]
        val state = model.stateName
        if (state != null && !state.isBlank()) {
            holder.tvState.setText(state.trim())
        } else {
            holder.tvState.setText("")
        }
        val store = model.storeName
        if (store != null && !store.isBlank()) {
            holder.tvStore.setText(store.trim())
        } else {
            holder.tvStore.setText("")
        }
        val employeeName = model.employeeName
        if (employeeName != null && !employeeName.isBlank()) {
            holder.tvEmployeeName.setText(employeeName.trim())
        } else {
            holder.tvEmployeeName.setText("")
        }
        val designation = model.designation
        if (designation != null && !designation.isBlank()) {
            holder.tvDesignation.setText(designation.trim())
        } else {
            holder.tvDesignation.setText("")
        }
        val collectedAmountCustomers = model.collectedAmountCustomers
        // Count values fall back to "0" when null and are shown without a currency sign.
        if (collectedAmountCustomers != null) {
            holder.tvDoneInquiry.setText(collectedAmountCustomers.toString())
        } else {
            holder.tvDoneInquiry.setText("0")
        }
        val collectionEmi = model.collectionEMI
        if (collectionEmi != null) {
            holder.tvCancelledInquiry.setText(collectionEmi.toString())
        } else {
            holder.tvCancelledInquiry.setText("0")
        }

        val collectionAmount = model.collectionAmount
        if (collectionAmount != null) {
            // Formats to two decimals using the default locale, so 1234.5 becomes "₹ 1234.50". A
            // null amount shows a bare "0" here, while a null incentive below shows "₹ 0".
            val value = String.format("%.2f", collectionAmount)
            holder.tvPendingInquiry.setText("₹ " + value)
        } else {
            holder.tvPendingInquiry.setText("0")
        }

        val collectionIncentiveAmount = model.collectionIncentiveAmount
        if (collectionIncentiveAmount != null) {
            val value = String.format("%.2f", collectionIncentiveAmount)
            holder.tvTotal.setText("₹ " + value)
        } else {
            holder.tvTotal.setText("₹ 0")
        }

        // reportType is compared case-insensitively with localized string resources. An empty or
        // unmatched value leaves every column's visibility as it was, whether that comes from the
        // inflated layout or from the holder's last bind. Each branch hides the cancelled and
        // pending columns when isDashboard is true.
        if (reportType.isNotEmpty()) {
            if (reportType.equals(GramHaatApplication.resource.getString(R.string.state_wise), ignoreCase = true)) {
                holder.layoutEmployeeName.setVisibility(View.GONE)
                holder.layoutDesignation.setVisibility(View.GONE)
                holder.layoutStore.setVisibility(View.GONE)
                if (isDashboard) {
                    holder.layoutCancelledInquiry.setVisibility(View.GONE)
                    holder.layoutPendingInquiry.setVisibility(View.GONE)
                }
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.store_wise), ignoreCase = true)) {
                holder.layoutEmployeeName.setVisibility(View.GONE)
                holder.layoutDesignation.setVisibility(View.GONE)
                holder.layoutStore.setVisibility(View.VISIBLE)
                if (isDashboard) {
                    holder.layoutCancelledInquiry.setVisibility(View.GONE)
                    holder.layoutPendingInquiry.setVisibility(View.GONE)
                }
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), ignoreCase = true)) {
                holder.layoutEmployeeName.setVisibility(View.VISIBLE)
                holder.layoutDesignation.setVisibility(View.VISIBLE)
                holder.layoutStore.setVisibility(View.VISIBLE)
                if (isDashboard) {
                    holder.layoutCancelledInquiry.setVisibility(View.GONE)
                    holder.layoutPendingInquiry.setVisibility(View.GONE)
                }
            }
        }

        // These four settings apply to every row regardless of reportType: the total-inquiry and
        // achievement columns are always hidden and the incentive total is always shown.
        holder.tvTotalInquiry.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START)
        holder.layoutTotalInquiry.setVisibility(View.GONE)
        holder.layoutTotal.setVisibility(View.VISIBLE)
        holder.layoutAchievement.setVisibility(View.GONE)
    }

    /**
     * Holds the label/value view pairs of one item, each found once by id so that binds do not
     * repeat the lookups. Every id must exist in customer_inquiry_count_list_item, or the non-null
     * properties fail at construction.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var layoutState: LinearLayout
        var tvState: TextView
        var layoutStore: LinearLayout
        var tvStore: TextView
        var layoutEmployeeName: LinearLayout
        var tvEmployeeName: TextView
        var layoutDesignation: LinearLayout
        var tvDesignation: TextView
        var layoutTotalInquiry: LinearLayout
        var tvTotalInquiry: TextView
        var layoutDoneInquiry: LinearLayout
        var tvDoneInquiry: TextView
        var layoutCancelledInquiry: LinearLayout
        var tvCancelledInquiry: TextView
        var layoutPendingInquiry: LinearLayout
        var tvPendingInquiry: TextView
        var layoutTotal: LinearLayout
        var tvTotal: TextView
        var layoutAchievement: LinearLayout
        var tvAchievement: TextView

        init {
            layoutState = view.findViewById(R.id.layoutState)
            tvState = view.findViewById(R.id.tvState)
            layoutStore = view.findViewById(R.id.layoutStore)
            tvStore = view.findViewById(R.id.tvStore)
            layoutEmployeeName = view.findViewById(R.id.layoutEmployeeName)
            tvEmployeeName = view.findViewById(R.id.tvEmployeeName)
            layoutDesignation = view.findViewById(R.id.layoutDesignation)
            tvDesignation = view.findViewById(R.id.tvDesignation)
            layoutTotalInquiry = view.findViewById(R.id.layoutTotalInquiry)
            tvTotalInquiry = view.findViewById(R.id.tvTotalInquiry)
            layoutDoneInquiry = view.findViewById(R.id.layoutDoneInquiry)
            tvDoneInquiry = view.findViewById(R.id.tvDoneInquiry)
            layoutCancelledInquiry = view.findViewById(R.id.layoutCancelledInquiry)
            tvCancelledInquiry = view.findViewById(R.id.tvCancelledInquiry)
            layoutPendingInquiry = view.findViewById(R.id.layoutPendingInquiry)
            tvPendingInquiry = view.findViewById(R.id.tvPendingInquiry)
            layoutTotal = view.findViewById(R.id.layoutTotal)
            tvTotal = view.findViewById(R.id.tvTotal)
            layoutAchievement = view.findViewById(R.id.layoutAchievement)
            tvAchievement = view.findViewById(R.id.tvAchievement)
        }
    }

    /**
     * Runs after the property initializers, assigning the non-null properties from the constructor
     * arguments. targetAchievementList is assigned the same list reference as
     * collectionIncentiveDataList.
     */
    init {
        utils = Utils()
        this.mActivity = mActivity!!
        this.collectionIncentiveDataList = collectionIncentiveDataList
        targetAchievementList = collectionIncentiveDataList
        this.reportType = reportType
        this.isDashboard = isDashboard
    }
}
