package com.quadaro.gramhaat.fragments

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager

/**
 * The fragment is its own swipe-refresh listener; findViews registers it with layoutSwipeRefresh.
 */
class DashboardFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Must be assigned before findViews runs, because findViews passes it to the attendance list's
     * layout manager. If it is read while still unset, Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mActivity: LandingPageActivity
    /**
     * Every view field stays null until findViews has run against the inflated layout.
     */
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    var layoutDashboard: LinearLayout? = null
    var tvDate: TextView? = null
    var tvDayStart: TextView? = null
    var tvDayEnd: TextView? = null
    var layoutWorkingTime: RelativeLayout? = null
    private var tvWorkingTimeTitle: TextView? = null
    var tvWorkingTime: TextView? = null
    var layoutAttendance: LinearLayout? = null
    var cardSummary: RelativeLayout? = null
    var lvMyAttendance: RecyclerView? = null
    private var layoutPendingInquiry: RelativeLayout? = null
    var tvPendingInquiryCount: TextView? = null
    private var tvPendingInquiry: TextView? = null
    private var layoutPendingTola: RelativeLayout? = null
    var tvPendingTolaCount: TextView? = null
    private var tvPendingTola: TextView? = null
    private var layoutCollection: LinearLayout? = null
    private var tvCollection: TextView? = null
    private var tvCollectionEOMTitle: TextView? = null
    var tvCollectionEOM: TextView? = null
    private var tvCollectionEODTitle: TextView? = null
    var tvCollectionEOD: TextView? = null
    private var layoutDeposit: LinearLayout? = null
    private var tvDeposits: TextView? = null
    private var tvCollectionAmountTitle: TextView? = null
    var tvCollectionAmount: TextView? = null
    private var tvBalanceAmountTitle: TextView? = null
    var tvBalanceAmount: TextView? = null
    var tvDepositedAmount: TextView? = null
    var tvCashCollectedAmount: TextView? = null
    private var layoutTargetVsAchievement: LinearLayout? = null
    var tvAchievement: TextView? = null
    var tvTarget: TextView? = null
    private var tvTargetVsAchievement: TextView? = null
    private var tvTotalIncentivesTitle: TextView? = null
    var tvTotalIncentives: TextView? = null
    private var tvSalesIncentivesTitle: TextView? = null
    var tvSalesIncentives: TextView? = null
    private var tvCollectionIncentivesTitle: TextView? = null
    var tvCollectionIncentives: TextView? = null
    private var tvIncentives: TextView? = null
    private var tvCashSalesTitle: TextView? = null
    var tvCashSales: TextView? = null
    private var layoutCashSales: RelativeLayout? = null
    private var layoutIncentives: LinearLayout? = null
    private var viewInquiryTola: View? = null
    private var viewCollectionDeposit: View? = null
    private var viewTargetIncentive: View? = null

    // Finds the views and sets their labels in English or Hindi.
    private fun findViews(view: View) {
        // findViewById returns null for an id the layout does not contain. Each view used with !!
        // below must therefore exist in the layout, or a NullPointerException is thrown.
        tvDate = view.findViewById(R.id.tvDate)
        tvDayStart = view.findViewById(R.id.tvDayStart)
        tvDayEnd = view.findViewById(R.id.tvDayEnd)
        layoutWorkingTime = view.findViewById(R.id.layoutWorkingTime)
        tvWorkingTimeTitle = view.findViewById(R.id.tvWorkingTimeTitle)
        tvWorkingTime = view.findViewById(R.id.tvWorkingTime)
        cardSummary = view.findViewById(R.id.cardSummary)
        lvMyAttendance = view.findViewById(R.id.lvMyAttendance)
        tvPendingInquiry = view.findViewById(R.id.tvPendingInquiry)
        tvPendingInquiryCount = view.findViewById(R.id.tvPendingInquiryCount)
        tvPendingTola = view.findViewById(R.id.tvPendingTola)
        tvPendingTolaCount = view.findViewById(R.id.tvPendingTolaCount)
        tvCollection = view.findViewById(R.id.tvCollection)
        tvCollectionEOMTitle = view.findViewById(R.id.tvCollectionEOMTitle)
        tvCollectionEOM = view.findViewById(R.id.tvCollectionEOM)
        tvCollectionEODTitle = view.findViewById(R.id.tvCollectionEODTitle)
        tvCollectionEOD = view.findViewById(R.id.tvCollectionEOD)
        tvCollectionAmountTitle = view.findViewById(R.id.tvCollectionAmountTitle)
        tvCollectionAmount = view.findViewById(R.id.tvCollectionAmount)
        tvBalanceAmountTitle = view.findViewById(R.id.tvBalanceAmountTitle)
        tvBalanceAmount = view.findViewById(R.id.tvBalanceAmount)
        tvDeposits = view.findViewById(R.id.tvDeposits)
        tvDepositedAmount = view.findViewById(R.id.tvDepositedAmount)
        tvCashCollectedAmount = view.findViewById(R.id.tvCashCollectedAmount)
        layoutPendingInquiry = view.findViewById(R.id.layoutPendingInquiry)
        layoutPendingTola = view.findViewById(R.id.layoutPendingTola)
        layoutCollection = view.findViewById(R.id.layoutCollection)
        layoutDeposit = view.findViewById(R.id.layoutDeposit)
        layoutAttendance = view.findViewById(R.id.layoutAttendance)
        layoutDashboard = view.findViewById(R.id.layoutDashboard)
        tvAchievement = view.findViewById(R.id.tvAchievement)
        tvTarget = view.findViewById(R.id.tvTarget)
        tvTargetVsAchievement = view.findViewById(R.id.tvTargetVsAchievement)
        tvTotalIncentivesTitle = view.findViewById(R.id.tvTotalIncentivesTitle)
        tvTotalIncentives = view.findViewById(R.id.tvTotalIncentives)
        tvSalesIncentivesTitle = view.findViewById(R.id.tvSalesIncentivesTitle)
        tvSalesIncentives = view.findViewById(R.id.tvSalesIncentives)
        tvCollectionIncentivesTitle = view.findViewById(R.id.tvCollectionIncentivesTitle)
        tvCollectionIncentives = view.findViewById(R.id.tvCollectionIncentives)
        tvIncentives = view.findViewById(R.id.tvIncentives)
        tvCashSalesTitle = view.findViewById(R.id.tvCashSalesTitle)
        tvCashSales = view.findViewById(R.id.tvCashSales)
        layoutCashSales = view.findViewById(R.id.layoutCashSales)
        layoutTargetVsAchievement = view.findViewById(R.id.layoutTargetVsAchievement)
        layoutIncentives = view.findViewById(R.id.layoutIncentives)
        viewInquiryTola = view.findViewById(R.id.viewInquiryTola)
        viewCollectionDeposit = view.findViewById(R.id.viewCollectionDeposit)
        viewTargetIncentive = view.findViewById(R.id.viewTargetIncentive)
        layoutSwipeRefresh = view.findViewById(R.id.layoutSwipeRefresh)
        // Registers this fragment, so a pull-to-refresh gesture calls its onRefresh.
        layoutSwipeRefresh!!.setOnRefreshListener(this)
        // The progress spinner cycles through these colors in order, so this list alternates
        // orange and primary text twice per cycle. The two-argument Resources.getColor with a null
        // theme needs API 23 or higher.
        layoutSwipeRefresh!!.setColorSchemeColors(
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null)
        )
        // A RecyclerView lays out and shows no items until it has a layout manager. mActivity is
        // the context here, which is why it must already be set.
        lvMyAttendance!!.setLayoutManager(LinearLayoutManager(mActivity))
        // DefaultItemAnimator animates item adds, removes and changes in the attendance list.
        lvMyAttendance!!.setItemAnimator(DefaultItemAnimator())

        //language setup
        val selectedLanguage = SessionManager.selectedLanguage!!
        // The stored language is asserted non-null just above, so a missing value throws here. The
        // check is exact, case-sensitive equality with the lbl_hi resource text. Any other value,
        // including an empty string, falls through to the English labels. Both branches set the
        // same 17 title views, so a new label must be added to both. The value views, such as
        // tvWorkingTime and the amount and count fields, are not touched here.
        if (selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvDayStart!!.text = GramHaatApplication.resource.getString(R.string.lbl_day_start_hindi)
            tvDayEnd!!.text = GramHaatApplication.resource.getString(R.string.lbl_day_end_hindi)
            tvWorkingTimeTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_working_time_hindi)
            tvPendingInquiry!!.text = GramHaatApplication.resource.getString(R.string.lbl_pending_inquiries_hindi)
            tvPendingTola!!.text = GramHaatApplication.resource.getString(R.string.lbl_pending_tola_hindi)
            tvDeposits!!.text = GramHaatApplication.resource.getString(R.string.lbl_deposits_hindi)
            tvCollection!!.text = GramHaatApplication.resource.getString(R.string.lbl_collections_hindi)
            tvCollectionEOMTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_total_collection_hindi)
            tvCollectionEODTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_due_as_on_today_hindi)
            tvCollectionAmountTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_collected_hindi)
            tvBalanceAmountTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_balance_amount_hindi)
            tvTargetVsAchievement!!.text = GramHaatApplication.resource.getString(R.string.lbl_target_achievement_hindi)
            tvIncentives!!.text = GramHaatApplication.resource.getString(R.string.lbl_earned_incentives_hindi)
            tvTotalIncentivesTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_total_incentives_hindi)
            tvSalesIncentivesTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_sales_incentives_hindi)
            tvCollectionIncentivesTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_collection_incentives_hindi)
            tvCashSalesTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_cash_sales_hindi)
        }else{
            // Default branch, used for every language value other than lbl_hi.
            tvDayStart!!.text = GramHaatApplication.resource.getString(R.string.lbl_day_start)
            tvDayEnd!!.text = GramHaatApplication.resource.getString(R.string.lbl_day_end)
            tvWorkingTimeTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_working_time)
            tvPendingInquiry!!.text = GramHaatApplication.resource.getString(R.string.lbl_pending_inquiries)
            tvPendingTola!!.text = GramHaatApplication.resource.getString(R.string.lbl_pending_tola)
            tvDeposits!!.text = GramHaatApplication.resource.getString(R.string.lbl_deposits)
            tvCollection!!.text = GramHaatApplication.resource.getString(R.string.lbl_collections)
            tvCollectionEOMTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_total_collection)
            tvCollectionEODTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_due_as_on_today)
            tvCollectionAmountTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_collected)
            tvBalanceAmountTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_balance_amount)
            tvTargetVsAchievement!!.text = GramHaatApplication.resource.getString(R.string.lbl_target_achievement)
            tvIncentives!!.text = GramHaatApplication.resource.getString(R.string.lbl_earned_incentives)
            tvTotalIncentivesTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_total_incentives)
            tvSalesIncentivesTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_sales_incentives)
            tvCollectionIncentivesTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_collection_incentives)
            tvCashSalesTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_cash_sales)
        }
    }

}
