package com.quadaro.gramhaat.activities.report

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.pojo.report.TargetAchievementCountData
import com.paginate.Paginate

// Totals the loaded target records, fills the summary footer, and shows or hides
// the report views when no data comes back.
class TargetAchievementCountActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    private lateinit var tvSearchTotal: AppCompatTextView
    private lateinit var tvNoDataFound: TextView
    private lateinit var rvTargetAchievement: RecyclerView
    private lateinit var cardReportHeader: CardView
    private lateinit var cardReportFooter: CardView

    private var salesTarget: Double = 0.0
    private var totalCustomer: Int = 0
    private var totalProduct: Int = 0
    private var totalProductAmount: Double = 0.0
    private var achivement: Double = 0.0
    private lateinit var tvFooterTotalCollection: TextView
    private lateinit var tvFooterApprovedCollection: TextView
    private lateinit var tvFooterCancelledCollection: TextView
    private lateinit var tvFooterPendingCollection: TextView
    private lateinit var tvFooterTotal: TextView
    private lateinit var tvFooterAchievement: TextView


    lateinit var targetAchievementCountDataList: ArrayList<TargetAchievementCountData>

    /**
     * The list must be assigned before this runs, or the lateinit access throws.
     */
    fun handleDataResponse() {
        cardReportHeader.visibility = View.VISIBLE
        tvNoDataFound.visibility = View.GONE
        rvTargetAchievement.visibility = View.VISIBLE
        cardReportFooter.visibility = View.VISIBLE
        tvSearchTotal.text = targetAchievementCountDataList.size.toString()

        // Totals are rebuilt from the whole list on every call, so a refresh or a new page never
        // adds to the previous sums.
        salesTarget = 0.00
        totalCustomer = 0
        totalProduct = 0
        totalProductAmount = 0.00
        achivement = 0.00
        for (i in targetAchievementCountDataList.indices) {
            // Null fields are skipped, so they count as zero in the totals.
            if (targetAchievementCountDataList[i].salesTarget != null) {
                salesTarget += targetAchievementCountDataList[i].salesTarget!!
            }
            if (targetAchievementCountDataList[i].totalCustomer != null) {
                totalCustomer += targetAchievementCountDataList[i].totalCustomer!!
            }
            if (targetAchievementCountDataList[i].totalProduct != null) {
                totalProduct += targetAchievementCountDataList[i].totalProduct!!
            }
            if (targetAchievementCountDataList[i].totalProductAmount != null) {
                totalProductAmount += targetAchievementCountDataList[i].totalProductAmount!!
            }
        }
        // Guards the division so an all-zero or all-null target total leaves achievement at 0
        // instead of infinity or NaN. For example, an amount of 250 against a target of 1000 gives
        // 25.00.
        if (salesTarget != 0.00) {
            achivement = totalProductAmount * 100 / salesTarget
        }
        // These footer views show the target, customer, product and amount totals. The first one
        // is blanked.
        tvFooterTotalCollection.text = ""
        // String.format uses the default locale, so the decimal separator can vary by device.
        tvFooterApprovedCollection.text = String.format("%.2f", salesTarget)
        tvFooterCancelledCollection.text = totalCustomer.toString()
        tvFooterPendingCollection.text = totalProduct.toString()
        tvFooterTotal.text = "\u20B9 " + String.format("%.2f", totalProductAmount)
        tvFooterAchievement.text = String.format("%.2f", achivement)


    }

    fun handleNoDataResponse() {
        // Puts an empty list in place so the shown count reads 0.
        targetAchievementCountDataList = ArrayList()
        tvSearchTotal.text = targetAchievementCountDataList.size.toString()

        cardReportHeader.visibility = View.GONE
        tvNoDataFound.visibility = View.VISIBLE
        rvTargetAchievement.visibility = View.GONE
        cardReportFooter.visibility = View.GONE

    }
}
