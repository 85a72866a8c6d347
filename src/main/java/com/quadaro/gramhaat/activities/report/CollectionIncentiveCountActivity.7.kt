package com.quadaro.gramhaat.activities.report

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.pojo.report.CollectionIncentiveCountData
import com.paginate.Paginate

// Report screen for collection incentive counts: shows the loaded rows, the
// header and footer cards and the footer totals, or the empty state.
class CollectionIncentiveCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    private var cardReportHeader: CardView? = null
    private var tvNoDataFound: TextView? = null
    private var rvCollectionIncentive: RecyclerView? = null
    private var tvSearchTotal: AppCompatTextView? = null

    private var tvFooterTotalCollection: TextView? = null
    private var tvFooterApprovedCollection: TextView? = null
    private var tvFooterCancelledCollection: TextView? = null
    private var tvFooterPendingCollection: TextView? = null
    private var tvFooterTotal: TextView? = null
    private var cardReportFooter: CardView? = null
    private var reportType: String? = null

    private var collectionIncentiveCountDataList: ArrayList<CollectionIncentiveCountData>? = ArrayList()

    private var collectionAmount = 0.0
    private var collectionEMI = 0.0
    private var collectionIncentiveAmount = 0.0
    private var collectedAmountCustomers = 0


    /**
     * Every view field must be bound before this runs, because each is dereferenced with !! and
     * throws if still null. The row count shown is the current list size.
     */
    fun handleDataResponse() {
        cardReportHeader!!.visibility = View.VISIBLE
        tvNoDataFound!!.visibility = View.GONE
        rvCollectionIncentive!!.visibility = View.VISIBLE
        cardReportFooter!!.visibility = View.VISIBLE
        tvSearchTotal!!.text = collectionIncentiveCountDataList!!.size.toString()

        // Totals are reset before summing so a repeated call adds nothing onto the previous
        // totals. Without this, calling twice on the same rows would double every footer value.
        collectionAmount = 0.0
        collectionEMI = 0.0
        collectionIncentiveAmount = 0.0
        collectedAmountCustomers = 0
        // In the employee-wise report only rows of designation "SM" count towards
        // the collection amount, EMI and customer totals.
        for (x in collectionIncentiveCountDataList!!.indices) {
            // A row with a null amount adds nothing to the total instead of failing.
            if (collectionIncentiveCountDataList!![x].collectionAmount != null) {
                // A null or blank report type skips the designation filter, so every row counts.
                // The type is compared case-insensitively with the localized employee_wise string.
                if (reportType != null && !reportType.isNullOrBlank()) {
                    if (reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), true)) {
                        // The designation is trimmed before comparing, so " sm " also matches. A
                        // null or empty designation never counts in the employee-wise report.
                        if (collectionIncentiveCountDataList!![x].designation != null && collectionIncentiveCountDataList!![x].designation!!.isNotEmpty() && collectionIncentiveCountDataList!![x].designation!!.trim().equals(
                                "SM", ignoreCase = true)) {
                            collectionAmount += collectionIncentiveCountDataList!![x].collectionAmount !!
                        }
                    }
                    else {
                        collectionAmount += collectionIncentiveCountDataList!![x].collectionAmount!!
                    }
                }
                else {
                    collectionAmount += collectionIncentiveCountDataList!![x].collectionAmount!!
                }
            }
            if (collectionIncentiveCountDataList!![x].collectionEMI != null) {
                if (reportType != null && !reportType.isNullOrBlank()) {
                    if (reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), true)) {
                        if (collectionIncentiveCountDataList!![x].designation != null && collectionIncentiveCountDataList!![x].designation!!.isNotEmpty() && collectionIncentiveCountDataList!![x].designation!!.trim().equals(
                                "SM", ignoreCase = true)) {
                            collectionEMI += collectionIncentiveCountDataList!![x].collectionEMI !!
                        }
                    }
                    else {
                        collectionEMI += collectionIncentiveCountDataList!![x].collectionEMI!!
                    }
                }
                else {
                    collectionEMI += collectionIncentiveCountDataList!![x].collectionEMI!!
                }
            }
            // The incentive total counts every row whatever the report type or designation, unlike
            // the other three totals.
            if (collectionIncentiveCountDataList!![x].collectionIncentiveAmount != null) {
                collectionIncentiveAmount += collectionIncentiveCountDataList!![x].collectionIncentiveAmount!!
            }
            if (collectionIncentiveCountDataList!![x].collectedAmountCustomers != null) {
                if (reportType != null && !reportType.isNullOrBlank()) {
                    if (reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), true)) {
                        if (collectionIncentiveCountDataList!![x].designation != null && collectionIncentiveCountDataList!![x].designation!!.isNotEmpty() && collectionIncentiveCountDataList!![x].designation!!.trim().equals(
                                "SM", ignoreCase = true)) {
                            collectedAmountCustomers += collectionIncentiveCountDataList!![x].collectedAmountCustomers !!.toInt()
                        }
                    }
                    else {
                        collectedAmountCustomers += collectionIncentiveCountDataList!![x].collectedAmountCustomers!!.toInt()
                    }
                }
                else {
                    collectedAmountCustomers += collectionIncentiveCountDataList!![x].collectedAmountCustomers!!.toInt()
                }
            }
        }
        tvFooterTotalCollection!!.text = ""
        tvFooterApprovedCollection!!.text = collectedAmountCustomers.toString()
        // The EMI total is shown by toString with no rounding, so 1500 appears as "1500.0".
        tvFooterCancelledCollection!!.text = collectionEMI.toString()
        // Amounts get the rupee sign and two decimals, so 1234.5 shows as "₹ 1234.50".
        tvFooterPendingCollection!!.text = "\u20B9 " + String.format("%.2f", collectionAmount)
        tvFooterTotal!!.text = "\u20B9 " + String.format("%.2f", collectionIncentiveAmount)
    }

    fun handleNoDataResponse() {
        // The list is replaced with an empty one so the shown count reads 0. The footer totals are
        // left as they were but hidden.
        collectionIncentiveCountDataList = ArrayList()
        tvSearchTotal!!.text = collectionIncentiveCountDataList!!.size.toString()
        cardReportHeader!!.visibility = View.GONE
        tvNoDataFound!!.visibility = View.VISIBLE
        rvCollectionIncentive!!.visibility = View.GONE
        cardReportFooter!!.visibility = View.GONE
    }

}
