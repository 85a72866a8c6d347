package com.quadaro.gramhaat.activities.report

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils
import com.paginate.Paginate

/**
 * Report screen for targets against achievements. It supports pull-to-refresh and paged loading
 * through the Paginate callbacks. The columns shown depend on reportType and on whether it was
 * opened from the dashboard.
 */
class TargetAchievementCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    lateinit var mActivity: TargetAchievementCountActivity
    lateinit var utils: Utils
    private lateinit var toolBar: Toolbar
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var edtSearch: EditText
    private lateinit var tvNoDataFound: TextView
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var rvTargetAchievement: RecyclerView
    private lateinit var relParent: RelativeLayout
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var cardReportHeader: CardView
    private lateinit var layoutState: LinearLayout
    private lateinit var tvState: TextView
    private lateinit var layoutStore: LinearLayout
    private lateinit var tvStore: TextView
    private lateinit var layoutEmployeeName: LinearLayout
    private lateinit var tvEmployeeName: TextView
    private lateinit var layoutDesignation: LinearLayout
    private lateinit var tvDesignation: TextView
    private lateinit var layoutTotalTola: LinearLayout
    private lateinit var tvTotalTola: TextView
    private lateinit var layoutDoneTola: LinearLayout
    private lateinit var tvDoneTola: TextView
    private lateinit var layoutCancelledTola: LinearLayout
    private lateinit var tvCancelledTola: TextView
    private lateinit var layoutPendingTola: LinearLayout
    private lateinit var tvPendingTola: TextView
    private lateinit var layoutTotal: LinearLayout
    private lateinit var tvTotal: TextView
    private lateinit var layoutAchievement: LinearLayout
    private lateinit var tvAchievement: TextView
    private lateinit var cardReportFooter: CardView
    private lateinit var tvFooterTotalTitle: TextView
    private lateinit var layoutFooterTotalCollection: LinearLayout
    private lateinit var layoutFooterApprovedCollection: LinearLayout
    private lateinit var tvFooterTotalCollection: TextView
    private lateinit var tvFooterApprovedCollection: TextView
    private lateinit var layoutFooterCancelledCollection: LinearLayout
    private lateinit var layoutFooterPendingCollection: LinearLayout
    private lateinit var tvFooterCancelledCollection: TextView
    private lateinit var tvFooterPendingCollection: TextView
    private lateinit var layoutFooterTotal: LinearLayout
    private lateinit var tvFooterTotal: TextView
    private lateinit var layoutFooterAchievement: LinearLayout
    private lateinit var tvFooterAchievement: TextView
    private lateinit var layoutFooterStore: LinearLayout
    private lateinit var layoutFooterEmployee: LinearLayout
    private lateinit var layoutFooterDesignation: LinearLayout
    private lateinit var layoutFilter: LinearLayout
    private lateinit var ivSearchStore: AppCompatImageView
    private lateinit var tvStoreTitle: AppCompatTextView
    lateinit var edtStore: AppCompatAutoCompleteTextView
    private lateinit var ivSearchState: AppCompatImageView
    private lateinit var tvStateTitle: AppCompatTextView
    lateinit var edtState: AppCompatAutoCompleteTextView
    private lateinit var ivSearchRole: AppCompatImageView
    private lateinit var tvRoleTitle: AppCompatTextView
    lateinit var edtRole: AppCompatAutoCompleteTextView
    private lateinit var ivSearchEmployee: AppCompatImageView
    private lateinit var tvEmployeeTitle: AppCompatTextView
    lateinit var edtEmployee: AppCompatAutoCompleteTextView
    private lateinit var layoutTotalWithClear: LinearLayout
    private lateinit var tvSearchTotalTitle: AppCompatTextView
    private lateinit var tvSearchTotal: AppCompatTextView
    private lateinit var tvClear: AppCompatTextView
    private var reportType: String? = null
    /**
     * Starts as false rather than null because every read below force-unwraps it.
     */
    private var isDashboard: Boolean? = false

    /**
     * Expects the content view, mActivity, utils, reportType and isDashboard to be set before it
     * runs. mActivity feeds the layout manager, and the language and dashboard flags are
     * force-unwrapped, so a null for either throws a NullPointerException here.
     */
    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        edtSearch = findViewById(R.id.edtSearch)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        // Pull-to-refresh calls back into this activity through its OnRefreshListener
        // implementation.
        layoutSwipeRefresh.setOnRefreshListener(this)
        // The refresh spinner cycles orange and primary text twice. A null theme resolves the
        // colours without theme attributes.
        layoutSwipeRefresh.setColorSchemeColors(
                GramHaatApplication.resource.getColor(R.color.color_orange, null),
                GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
                GramHaatApplication.resource.getColor(R.color.color_orange, null),
                GramHaatApplication.resource.getColor(R.color.color_primary_text, null))
        rvTargetAchievement = findViewById(R.id.listData)
        relParent = findViewById(R.id.relMain)
        layoutSearch = findViewById(R.id.layoutSearch)

        cardReportHeader = findViewById(R.id.cardReportHeader)
        layoutState = findViewById(R.id.layoutState)
        tvState = findViewById(R.id.tvState)
        layoutStore = findViewById(R.id.layoutStore)
        tvStore = findViewById(R.id.tvStore)
        layoutEmployeeName = findViewById(R.id.layoutEmployeeName)
        tvEmployeeName = findViewById(R.id.tvEmployeeName)
        layoutDesignation = findViewById(R.id.layoutDesignation)
        tvDesignation = findViewById(R.id.tvDesignation)
        // The Tola fields bind to the Inquiry view ids. Below they carry the name, sales target,
        // total customer and product sold headers, in that order.
        layoutTotalTola = findViewById(R.id.layoutTotalInquiry)
        tvTotalTola = findViewById(R.id.tvTotalInquiry)
        layoutDoneTola = findViewById(R.id.layoutDoneInquiry)
        tvDoneTola = findViewById(R.id.tvDoneInquiry)
        layoutCancelledTola = findViewById(R.id.layoutCancelledInquiry)
        tvCancelledTola = findViewById(R.id.tvCancelledInquiry)
        layoutPendingTola = findViewById(R.id.layoutPendingInquiry)
        tvPendingTola = findViewById(R.id.tvPendingInquiry)
        layoutTotal = findViewById(R.id.layoutTotal)
        tvTotal = findViewById(R.id.tvTotal)
        layoutAchievement = findViewById(R.id.layoutAchievement)
        tvAchievement = findViewById(R.id.tvAchievement)

        cardReportFooter = findViewById(R.id.cardReportFooter)
        tvFooterTotalTitle = findViewById(R.id.tvFooterTotalTitle)
        // The footer Collection fields bind to the matching Inquiry footer ids, one per header
        // column, so header and footer columns can be hidden together.
        layoutFooterTotalCollection = findViewById(R.id.layoutFooterTotalInquiry)
        tvFooterTotalCollection = findViewById(R.id.tvFooterTotalInquiry)
        layoutFooterApprovedCollection = findViewById(R.id.layoutFooterDoneInquiry)
        tvFooterApprovedCollection = findViewById(R.id.tvFooterDoneInquiry)
        layoutFooterCancelledCollection = findViewById(R.id.layoutFooterCancelledInquiry)
        tvFooterCancelledCollection = findViewById(R.id.tvFooterCancelledInquiry)
        layoutFooterPendingCollection = findViewById(R.id.layoutFooterPendingInquiry)
        tvFooterPendingCollection = findViewById(R.id.tvFooterPendingInquiry)
        layoutFooterTotal = findViewById(R.id.layoutFooterTotal)
        tvFooterTotal = findViewById(R.id.tvFooterTotal)
        layoutFooterAchievement = findViewById(R.id.layoutFooterAchievement)
        tvFooterAchievement = findViewById(R.id.tvFooterAchievement)
        layoutFooterStore = findViewById(R.id.layoutFooterStore)
        layoutFooterEmployee = findViewById(R.id.layoutFooterEmployee)
        layoutFooterDesignation = findViewById(R.id.layoutFooterDesignation)
        layoutFilter = findViewById(R.id.layoutFilter)
        ivSearchStore = findViewById(R.id.ivSearchStore)
        tvStoreTitle = findViewById(R.id.tvStoreTitle)
        edtStore = findViewById(R.id.edtStore)
        ivSearchState = findViewById(R.id.ivSearchState)
        tvStateTitle = findViewById(R.id.tvStateTitle)
        edtState = findViewById(R.id.edtState)
        ivSearchRole = findViewById(R.id.ivSearchRole)
        tvRoleTitle = findViewById(R.id.tvRoleTitle)
        edtRole = findViewById(R.id.edtRole)
        ivSearchEmployee = findViewById(R.id.ivSearchEmployee)
        tvEmployeeTitle = findViewById(R.id.tvEmployeeTitle)
        edtEmployee = findViewById(R.id.edtEmployee)
        layoutTotalWithClear = findViewById(R.id.layoutTotalWithClear)
        tvSearchTotalTitle = findViewById(R.id.tvSearchTotalTitle)
        tvSearchTotal = findViewById(R.id.tvSearchTotal)
        tvClear = findViewById(R.id.tvClear)

        // The first inquiry column header is set to start alignment and the second to end
        // alignment. The first gets the name label and the second the sales-target label below.
        tvTotalTola.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        tvDoneTola.textAlignment = View.TEXT_ALIGNMENT_TEXT_END

        // These settings apply to every report type. The search bar and the first inquiry column
        // never show on this screen. The total and achievement columns always show, in the header
        // and in the footer.
        layoutSearch.visibility = View.GONE
        layoutTotalTola.visibility = View.GONE
        layoutTotal.visibility = View.VISIBLE
        layoutAchievement.visibility = View.VISIBLE
        layoutFooterTotalCollection.visibility = View.GONE
        layoutFooterTotal.visibility = View.VISIBLE
        layoutFooterAchievement.visibility = View.VISIBLE

        // A lateinit access here throws if mActivity has not been assigned before findViews runs.
        rvTargetAchievement.layoutManager = LinearLayoutManager(mActivity)
        rvTargetAchievement.itemAnimator = DefaultItemAnimator()

        // Hindi labels are used only when the saved language equals the lbl_hi resource string.
        // Any other value, including another language, falls through to the English labels.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_target_achievement_hindi)
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_hindi)
            // The empty-state text depends on the export permission flag. With it the message
            // reports no data; without it the message reports no permission to view.
            if (LandingPageActivity.isSalesTargetExport) {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_target_achievement_found_hindi)
            } else {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }

            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_hindi)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store_hindi)
            tvEmployeeName.text = GramHaatApplication.resource.getString(R.string.lbl_employee_hindi)
            tvDesignation.text = GramHaatApplication.resource.getString(R.string.lbl_designation_hindi)
            tvTotalTola.text = GramHaatApplication.resource.getString(R.string.lbl_name_hindi)
            tvDoneTola.text = GramHaatApplication.resource.getString(R.string.lbl_sales_target_hindi)
            tvCancelledTola.text = GramHaatApplication.resource.getString(R.string.lbl_total_customer_hindi)
            tvPendingTola.text = GramHaatApplication.resource.getString(R.string.lbl_product_sold_hindi)
            // The dashboard flag changes the meaning of the Total column. On the dashboard it is
            // labelled as achievement, otherwise as total product amount. The English branch below
            // makes the same choice.
            if (isDashboard!!) {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_achievement_hindi)
            } else {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_amount_hindi)
            }
            tvAchievement.text = GramHaatApplication.resource.getString(R.string.lbl_percentage_achievement_hindi)

            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total_hindi)

            tvStoreTitle.text = getString(R.string.lbl_store_hindi)
            tvStateTitle.text = getString(R.string.lbl_state_hindi)
            tvRoleTitle.text = getString(R.string.lbl_role_hindi)
            tvEmployeeTitle.text = getString(R.string.lbl_employee_hindi)

            tvSearchTotalTitle.text = getString(R.string.lbl_total_hindi)
            tvClear.text = getString(R.string.lbl_clear_hindi)
        } else {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_target_achievement)
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_english)
            if (LandingPageActivity.isSalesTargetExport) {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_target_achievement_found)
            } else {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }

            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_english)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store)
            tvEmployeeName.text = GramHaatApplication.resource.getString(R.string.lbl_employee)
            tvDesignation.text = GramHaatApplication.resource.getString(R.string.lbl_designation)
            tvTotalTola.text = GramHaatApplication.resource.getString(R.string.lbl_name)
            tvDoneTola.text = GramHaatApplication.resource.getString(R.string.lbl_sales_target)
            tvCancelledTola.text = GramHaatApplication.resource.getString(R.string.lbl_total_customer)
            tvPendingTola.text = GramHaatApplication.resource.getString(R.string.lbl_product_sold)
            if (isDashboard!!) {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_achievement)
            } else {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_amount)
            }
            tvAchievement.text = GramHaatApplication.resource.getString(R.string.lbl_percentage_achievement)

            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total)

            tvStoreTitle.text = getString(R.string.lbl_store)
            tvStateTitle.text = getString(R.string.lbl_state_english)
            tvRoleTitle.text = getString(R.string.lbl_role)
            tvEmployeeTitle.text = getString(R.string.lbl_employee)

            tvSearchTotalTitle.text = getString(R.string.lbl_total)
            tvClear.text = getString(R.string.lbl_clear)
        }

        // A null or blank reportType skips this whole block, so no minimum widths are set and the
        // store, employee, designation and inquiry columns keep their layout-file visibility. The
        // dashboard filter toggle below still applies.
        if (reportType != null && !reportType!!.isBlank()) {
            // Reports with more columns get a wider table
            if (reportType!!.equals(GramHaatApplication.resource.getString(R.string.state_wise), true)) {
                // The minimum width scales with the report type. State-wise is 1.5x, store-wise
                // 2.0x and any other type 2.5x the screen width. On a 1080 px screen that gives
                // 1620, 2160 and 2700 px. The list, header and footer always get the same value.
                rvTargetAchievement.minimumWidth = (utils.getScreenWidth(mActivity) * 1.5).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 1.5).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 1.5).toInt()
            } else if (reportType!!.equals(GramHaatApplication.resource.getString(R.string.store_wise), true)) {
                rvTargetAchievement.minimumWidth = (utils.getScreenWidth(mActivity) * 2.0).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 2.0).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 2.0).toInt()
            } else {
                rvTargetAchievement.minimumWidth = (utils.getScreenWidth(mActivity) * 2.5).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 2.5).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 2.5).toInt()
            }

            // Matching ignores case. A non-blank type that is none of state-wise, store-wise or
            // employee-wise still gets the 2.5x width but changes no column visibility here.
            if (reportType!!.equals(GramHaatApplication.resource.getString(R.string.state_wise), true)) {
                layoutEmployeeName.visibility = View.GONE
                layoutDesignation.visibility = View.GONE
                layoutStore.visibility = View.GONE
                layoutFooterEmployee.visibility = View.GONE
                layoutFooterDesignation.visibility = View.GONE
                layoutFooterStore.visibility = View.GONE

                // On the dashboard the customer and product-sold columns are hidden in both header
                // and footer. This is repeated in each recognised branch, so an unrecognised
                // report type keeps them visible.
                if (isDashboard!!) {
                    layoutCancelledTola.visibility = View.GONE
                    layoutPendingTola.visibility = View.GONE
                    layoutFooterCancelledCollection.visibility = View.GONE
                    layoutFooterPendingCollection.visibility = View.GONE
                }
            } else if (reportType!!.equals(GramHaatApplication.resource.getString(R.string.store_wise), true)) {
                layoutEmployeeName.visibility = View.GONE
                layoutDesignation.visibility = View.GONE
                layoutStore.visibility = View.VISIBLE
                layoutFooterEmployee.visibility = View.GONE
                layoutFooterDesignation.visibility = View.GONE
                layoutFooterStore.visibility = View.VISIBLE

                if (isDashboard!!) {
                    layoutCancelledTola.visibility = View.GONE
                    layoutPendingTola.visibility = View.GONE
                    layoutFooterCancelledCollection.visibility = View.GONE
                    layoutFooterPendingCollection.visibility = View.GONE
                }
            } else if (reportType!!.equals(GramHaatApplication.resource.getString(R.string.employee_wise), true)) {
                layoutEmployeeName.visibility = View.VISIBLE
                layoutDesignation.visibility = View.VISIBLE
                layoutStore.visibility = View.VISIBLE
                layoutFooterEmployee.visibility = View.VISIBLE
                layoutFooterDesignation.visibility = View.VISIBLE
                layoutFooterStore.visibility = View.VISIBLE

                if (isDashboard!!) {
                    layoutCancelledTola.visibility = View.GONE
                    layoutPendingTola.visibility = View.GONE
                    layoutFooterCancelledCollection.visibility = View.GONE
                    layoutFooterPendingCollection.visibility = View.GONE
                }
            }
        }

        // The filter fields and the total-with-clear row appear only in dashboard mode, whatever
        // the report type.
        if (isDashboard!!) {
            layoutFilter.visibility = View.VISIBLE
            layoutTotalWithClear.visibility = View.VISIBLE
        } else {
            layoutFilter.visibility = View.GONE
            layoutTotalWithClear.visibility = View.GONE
        }
    }

}
