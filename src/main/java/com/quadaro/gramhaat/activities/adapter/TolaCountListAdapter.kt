/*
 * A RecyclerView adapter that fills each row of customer_inquiry_count_list_item from one
 * TolaCountData. Each row shows state, store, employee and role names plus four counts. The
 * adapter's reportType string picks which name columns are visible. The row count comes from
 * tolaDataList, and onBindViewHolder reads the same list by position. removeAllChildViews is a
 * separate helper that strips views out of any ViewGroup tree.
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
import com.quadaro.gramhaat.pojo.report.TolaCountData

class TolaCountListAdapter(
    mActivity: AppCompatActivity?,
    var tolaDataList: ArrayList<TolaCountData>?,
    private val reportType: String,
) : RecyclerView.Adapter<TolaCountListAdapter.MyViewHolder>() {

    var utils: Utils = Utils()

    /**
     * The constructor argument is force-unwrapped, so passing a null activity throws
     * NullPointerException while the adapter is being built.
     */
    private var mActivity: AppCompatActivity = mActivity!!

    /**
     * This holds the list reference given at construction. If tolaDataList is later reassigned,
     * this field still points at the old list.
     */
    private var tolaList: ArrayList<TolaCountData>? = tolaDataList;

    /**
     * The views are looked up once per inflated row, and the holder is reused for later binds.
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
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.customer_inquiry_count_list_item, parent, false)

        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        var size: Int = 0

        // A null list gives 0 rows, so onBindViewHolder is not called and its force-unwrap is not
        // reached.
        tolaDataList?.let {
            return tolaDataList!!.size
        }

        return size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data: TolaCountData = tolaDataList!!.get(position)

        data?.let { tola ->

            if (!tola.stateName.isNullOrBlank()) {
                holder.tvState.text = tola.stateName!!.trim()
            } else {
                holder.tvState.text = ""
            }

            if (!tola.storeName.isNullOrBlank()) {
                holder.tvStore.text = tola.storeName!!.trim()
            } else {
                holder.tvStore.text = ""
            }

            if (!tola.userName.isNullOrBlank()) {
                holder.tvEmployeeName.text = tola.userName!!.trim()
            } else {
                holder.tvEmployeeName.text = ""
            }

            if (!tola.roleName.isNullOrBlank()) {
                holder.tvDesignation.text = tola.roleName!!.trim()
            } else {
                holder.tvDesignation.text = ""
            }

            // Null counts show as empty text, while 0 shows as "0".
            tola.totalTola?.let {
                holder.tvTotalInquiry.text = tola.totalTola!!.toString()
            } ?: run {
                holder.tvTotalInquiry.text = ""
            }


            tola.approvedTola?.let {
                holder.tvDoneInquiry.text = tola.approvedTola!!.toString()
            } ?: run {
                holder.tvDoneInquiry.text = ""
            }

            tola.cancelledTola?.let {
                holder.tvCancelledInquiry.text = tola.cancelledTola!!.toString()
            } ?: run {
                holder.tvCancelledInquiry.text = ""
            }

            tola.pendingTola?.let {
                holder.tvPendingInquiry.text = tola.pendingTola!!.toString()
            } ?: run {
                holder.tvPendingInquiry.text = ""
            }
        }

        // An empty reportType, or one that matches none of the three strings, leaves visibility as
        // the layout or a previous bind set it. The state and count layouts are never changed
        // here.
        if (reportType.length>0){

            // The comparison ignores case and uses the app's localized string resources, so
            // reportType must carry the same text as those strings.
            if (reportType.equals(GramHaatApplication.resource.getString(R.string.state_wise), true)){

                holder.layoutEmployeeName.visibility = View.GONE
                holder.layoutDesignation.visibility = View.GONE
                holder.layoutStore.visibility = View.GONE

            }else if (reportType.equals(GramHaatApplication.resource.getString(R.string.store_wise), true)){

                holder.layoutEmployeeName.visibility = View.GONE
                holder.layoutDesignation.visibility = View.GONE
                holder.layoutStore.visibility = View.VISIBLE

            }else if (reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), true)){

                holder.layoutEmployeeName.visibility = View.VISIBLE
                holder.layoutDesignation.visibility = View.VISIBLE
                holder.layoutStore.visibility = View.VISIBLE

            }
        }
    }

    fun removeAllChildViews(viewGroup: ViewGroup) {
        var index = 0
        // The number of passes is fixed at the starting child count, even though removals shift
        // later children down to the current index. For example, [TextView, LinearLayout, Button]
        // goes as follows: the first pass removes the TextView, the second recurses into the
        // LinearLayout and moves the index to 1, and the third removes the Button. That leaves
        // only the emptied LinearLayout.
        repeat(viewGroup.childCount) {
            // Index advances only past children that are left in place
            val childView: View? = viewGroup.getChildAt(index)

            if (childView is ViewGroup) {
                if (childView is AdapterView<*>) {
                    viewGroup.removeView(childView)

                    // Because repeat is inline, this return exits the whole current call, so later
                    // siblings are not visited. A parent call still continues its own loop.
                    return
                }

                // A nested ViewGroup is emptied recursively but kept in its parent.
                removeAllChildViews(childView)
                index++
            } else {
                viewGroup.removeView(childView)
            }
        }
    }
}
