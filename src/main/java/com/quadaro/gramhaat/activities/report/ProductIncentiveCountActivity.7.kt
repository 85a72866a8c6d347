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
import com.quadaro.gramhaat.pojo.report.ProductIncentiveCountData
import com.paginate.Paginate
import java.util.ArrayList

class ProductIncentiveCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    private var tvNoDataFound: TextView? = null

    private var rvProductIncentive: RecyclerView? = null

    private var tvSearchTotal: AppCompatTextView? = null

    private var cardReportHeader: CardView? = null

    private var cardReportFooter: CardView? = null

    private var tvFooterTotalCollection: TextView? = null

    private var tvFooterApprovedCollection: TextView? = null

    private var tvFooterCancelledCollection: TextView? = null

    private var tvFooterPendingCollection: TextView? = null

    private var tvFooterTotal: TextView? = null

    private var tvFooterAchievement: TextView? = null

    private var tvFooterNotApproved: TextView? = null

    private var tvFooterProductIncentive: TextView? = null

    internal var productIncentiveCountDataList: ArrayList<ProductIncentiveCountData>? = null

    private var emiTotalProductSold = 0.0
    private var emiTotalProductAmount = 0.0
    private var emiTotalIncentiveAmount = 0.0
    private var cashTotalProductSold = 0.0
    private var cashTotalProductAmount = 0.0
    private var cashTotalIncentiveAmount = 0.0
    private var totalProductIncentive = 0.0

    private var reportType: String? = ""

    /**
     * This needs the views bound and the list non-null; otherwise a !! throws.
     */
    fun handleDataResponse() {
        cardReportHeader!!.visibility = View.VISIBLE
        tvNoDataFound!!.visibility = View.GONE
        rvProductIncentive!!.visibility = View.VISIBLE
        cardReportFooter!!.visibility = View.VISIBLE
        // This count is the number of rows, not the number of units sold.
        tvSearchTotal!!.text = productIncentiveCountDataList!!.size.toString()

        // Totals are reset and rebuilt from the whole list on every call, so repeated responses
        // replace the footer instead of adding to it.
        emiTotalProductSold = 0.0
        emiTotalProductAmount = 0.0
        emiTotalIncentiveAmount = 0.0
        cashTotalProductSold = 0.0
        cashTotalProductAmount = 0.0
        cashTotalIncentiveAmount = 0.0
        totalProductIncentive = 0.0
        val size = productIncentiveCountDataList!!.size
        for (i in 0 until size) {

            // In employee-wise reports, EMI sales are counted only for SM and cash sales only for SE
            if (productIncentiveCountDataList!![i].emiTotalProductSold != null) {
                // A null or blank report type takes the else branch and sums every row. The
                // employee-wise match is against the string resource, ignoring case.
                if (reportType != null && !reportType!!.isBlank() && reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), ignoreCase = true)) {
                    // Designation is trimmed and compared ignoring case. Rows with a null or empty
                    // designation add nothing in employee-wise mode.
                    if (productIncentiveCountDataList!![i].designation != null && productIncentiveCountDataList!![i].designation!!.isNotEmpty() && productIncentiveCountDataList!![i].designation!!.trim().equals("SM", ignoreCase = true)) {
                        emiTotalProductSold += productIncentiveCountDataList!![i].emiTotalProductSold!!
                    }
                } else {
                    emiTotalProductSold += productIncentiveCountDataList!![i].emiTotalProductSold!!
                }

            }

            if (productIncentiveCountDataList!![i].emiTotalProductAmount != null) {
                if (reportType != null && !reportType!!.isBlank() && reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), ignoreCase = true)) {
                    if (productIncentiveCountDataList!![i].designation != null && productIncentiveCountDataList!![i].designation!!.isNotEmpty() && productIncentiveCountDataList!![i].designation!!.trim().equals("SM", ignoreCase = true)) {
                        emiTotalProductAmount += productIncentiveCountDataList!![i].emiTotalProductAmount!!
                    }
                } else {
                    emiTotalProductAmount += productIncentiveCountDataList!![i].emiTotalProductAmount!!
                }

            }

            // Incentive amounts are summed for every row whatever the report type or designation,
            // unlike units sold and product amounts.
            if (productIncentiveCountDataList!![i].emiTotalIncentiveAmount != null) {
                emiTotalIncentiveAmount += productIncentiveCountDataList!![i].emiTotalIncentiveAmount!!
            }

            if (productIncentiveCountDataList!![i].cashTotalProductSold != null) {
                if (reportType != null && !reportType!!.isBlank() && reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), ignoreCase = true)) {
                    if (productIncentiveCountDataList!![i].designation != null && productIncentiveCountDataList!![i].designation!!.isNotEmpty() && productIncentiveCountDataList!![i].designation!!.trim().equals("SE", ignoreCase = true)) {
                        cashTotalProductSold += productIncentiveCountDataList!![i].cashTotalProductSold!!
                    }
                } else {
                    cashTotalProductSold += productIncentiveCountDataList!![i].cashTotalProductSold!!
                }
            }

            if (productIncentiveCountDataList!![i].cashTotalProductAmount != null) {
                if (reportType != null && !reportType!!.isBlank() && reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), ignoreCase = true)) {
                    if (productIncentiveCountDataList!![i].designation != null && productIncentiveCountDataList!![i].designation!!.isNotEmpty() && productIncentiveCountDataList!![i].designation!!.trim().equals("SE", ignoreCase = true)) {
                        cashTotalProductAmount += productIncentiveCountDataList!![i].cashTotalProductAmount!!
                    }
                } else {
                    cashTotalProductAmount += productIncentiveCountDataList!![i].cashTotalProductAmount!!
                }
            }

            if (productIncentiveCountDataList!![i].cashTotalIncentiveAmount != null) {
                cashTotalIncentiveAmount += productIncentiveCountDataList!![i].cashTotalIncentiveAmount!!
            }

            if (productIncentiveCountDataList!![i].totalProductIncentive != null) {
                totalProductIncentive += productIncentiveCountDataList!![i].totalProductIncentive!!
            }
        }
        // Total collection has no figure in this report and is left blank.
        tvFooterTotalCollection!!.text = ""
        // The footer views are reused for this report. Approved shows EMI units, cancelled shows
        // EMI amount, pending shows EMI incentive, and total, achievement and not-approved show
        // the cash figures. Units are Doubles, so 12 units shows as "12.0".
        tvFooterApprovedCollection!!.text = emiTotalProductSold.toString()
        // Example: 1234.5 becomes "₹ 1234.50". The decimal separator follows the device's default
        // locale.
        tvFooterCancelledCollection!!.text = "\u20B9 " + String.format("%.2f", emiTotalProductAmount)
        tvFooterPendingCollection!!.text = "\u20B9 " + String.format("%.2f", emiTotalIncentiveAmount)
        tvFooterTotal!!.text = cashTotalProductSold.toString()
        tvFooterAchievement!!.text = "\u20B9 " + String.format("%.2f", cashTotalProductAmount)
        tvFooterNotApproved!!.text = "\u20B9 " + String.format("%.2f", cashTotalIncentiveAmount)
        tvFooterProductIncentive!!.text = "\u20B9 " + String.format("%.2f", totalProductIncentive)
    }


    fun handleNoDataResponse() {
        // An empty list replaces the old one, so the count reads 0 and later reads of the list
        // find no stale rows.
        productIncentiveCountDataList = ArrayList()
        tvSearchTotal!!.text = productIncentiveCountDataList!!.size.toString()
        cardReportHeader!!.visibility = View.GONE
        tvNoDataFound!!.visibility = View.VISIBLE
        rvProductIncentive!!.visibility = View.GONE
        cardReportFooter!!.visibility = View.GONE
    }

}
