package com.quadaro.gramhaat.activities.report

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils
import com.paginate.Paginate

/**
 * Activity for the product incentive report. It receives swipe-to-refresh and Paginate callbacks
 * itself, so the listeners registered in findViews point back here.
 */
class ProductIncentiveCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    private var toolBar: androidx.appcompat.widget.Toolbar? = null
    private var ivBack: ImageView? = null

    private lateinit var rvProductIncentive: androidx.recyclerview.widget.RecyclerView
    private lateinit var tvNoDataFound: TextView
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout

    /**
     * Used as the Context for the list's layout manager and for the screen width reads. It must be
     * assigned before findViews runs.
     */
    internal lateinit var mActivity: ProductIncentiveCountActivity
    /**
     * Must be initialised before findViews, which calls utils.getScreenWidth when a report type is
     * set.
     */
    internal lateinit var utils: Utils

    private var relParent: android.widget.RelativeLayout? = null
    private var tvTitle: TextView? = null
    private lateinit var edtSearch: EditText
    private lateinit var layoutSearch: android.widget.RelativeLayout

    private lateinit var cardReportHeader: androidx.cardview.widget.CardView
    private lateinit var cardReportFooter: androidx.cardview.widget.CardView
    /**
     * A null or blank value skips all width sizing and column selection in findViews.
     */
    private var reportType: String? = null
    /**
     * Must be non-null before findViews. Every read there uses !!, so a null value throws a
     * NullPointerException.
     */
    private var isDashboard: Boolean? = null
    private lateinit var layoutState: LinearLayout
    private lateinit var tvState: TextView
    private lateinit var layoutStore: LinearLayout
    private lateinit var tvStore: TextView
    private var layoutEmployeeName: LinearLayout? = null
    private lateinit var tvEmployeeName: TextView
    private lateinit var layoutDesignation: LinearLayout
    private lateinit var tvDesignation: TextView

    private var layoutTotalTola: LinearLayout? = null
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

    private lateinit var layoutNotApproved: LinearLayout
    private lateinit var tvNotApproved: TextView

    private lateinit var layoutProductIncentive: LinearLayout
    private lateinit var tvProductIncentive: TextView

    private lateinit var tvFooterTotalTitle: TextView

    private lateinit var layoutFooterTotalCollection: LinearLayout
    private var tvFooterTotalCollection: TextView? = null
    private var layoutFooterApprovedCollection: LinearLayout? = null
    private var tvFooterApprovedCollection: TextView? = null
    private lateinit var layoutFooterCancelledCollection: LinearLayout
    private var tvFooterCancelledCollection: TextView? = null
    private lateinit var layoutFooterPendingCollection: LinearLayout
    private var tvFooterPendingCollection: TextView? = null

    private lateinit var layoutFooterTotal: LinearLayout
    private var tvFooterTotal: TextView? = null

    private lateinit var layoutFooterAchievement: LinearLayout
    private var tvFooterAchievement: TextView? = null

    private lateinit var layoutFooterNotApproved: LinearLayout
    private var tvFooterNotApproved: TextView? = null

    private lateinit var layoutFooterProductIncentive: LinearLayout
    private var tvFooterProductIncentive: TextView? = null

    private lateinit var layoutFilter: LinearLayout
    private lateinit var layoutFooterStore: LinearLayout
    private lateinit var layoutFooterEmployee: LinearLayout
    private lateinit var layoutFooterDesignation: LinearLayout

    private lateinit var ivSearchStore: AppCompatImageView
    private lateinit var tvStoreTitle: AppCompatTextView
    internal lateinit var edtStore: AppCompatAutoCompleteTextView

    private lateinit var ivSearchState: AppCompatImageView
    private lateinit var tvStateTitle: AppCompatTextView
    internal lateinit var edtState: AppCompatAutoCompleteTextView

    private lateinit var ivSearchRole: AppCompatImageView
    private lateinit var tvRoleTitle: AppCompatTextView
    internal lateinit var edtRole: AppCompatAutoCompleteTextView

    private lateinit var ivSearchEmployee: AppCompatImageView
    private lateinit var tvEmployeeTitle: AppCompatTextView
    internal lateinit var edtEmployee: AppCompatAutoCompleteTextView

    private lateinit var layoutTotalWithClear: LinearLayout
    private lateinit var tvSearchTotalTitle: AppCompatTextView
    private var tvSearchTotal: AppCompatTextView? = null
    private lateinit var tvClear: AppCompatTextView

    /**
     * Binds the views, sets labels for the selected language, then sizes the table and shows or
     * hides columns by reportType and isDashboard. Preconditions: mActivity, utils and isDashboard
     * are set, and a language is stored in SessionManager.
     */
    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        edtSearch = findViewById(R.id.edtSearch)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        // Registers this activity as the refresh target, so a pull gesture reaches onRefresh.
        layoutSwipeRefresh.setOnRefreshListener(this)
        // The spinner cycles through these four colours in order, alternating orange and primary
        // text.
        layoutSwipeRefresh.setColorSchemeColors(
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null)
        )
        rvProductIncentive = findViewById(R.id.listData)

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
        // The *Tola fields are bound to the *Inquiry view ids. In this report they carry the name
        // and EMI sales headers set further down.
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
        layoutNotApproved = findViewById(R.id.layoutNotApproved)
        tvNotApproved = findViewById(R.id.tvNotApproved)
        layoutProductIncentive = findViewById(R.id.layoutProductIncentive)
        tvProductIncentive = findViewById(R.id.tvProductIncentive)

        cardReportFooter = findViewById(R.id.cardReportFooter)
        tvFooterTotalTitle = findViewById(R.id.tvFooterTotalTitle)
        // The footer *Collection fields are bound to the footer *Inquiry view ids and mirror the
        // header cells above them.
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
        layoutFooterNotApproved = findViewById(R.id.layoutFooterNotApproved)
        tvFooterNotApproved = findViewById(R.id.tvFooterNotApproved)
        layoutFooterProductIncentive = findViewById(R.id.layoutFooterProductIncentive)
        tvFooterProductIncentive = findViewById(R.id.tvFooterProductIncentive)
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

        // The first visible header text is start-aligned and the EMI count header is end-aligned.
        tvTotalTola.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        tvDoneTola.textAlignment = View.TEXT_ALIGNMENT_TEXT_END

        // The free-text search bar is never shown here. Filtering goes through layoutFilter, which
        // is shown only on the dashboard.
        layoutSearch.visibility = View.GONE
        // This header cell stays hidden in every report type. Its label is still set below, but it
        // is not displayed.
        layoutTotalTola!!.visibility = View.GONE

        // The cash-sales and total-incentive columns are always shown, for every report type and
        // in both dashboard and non-dashboard modes.
        layoutTotal.visibility = View.VISIBLE
        layoutAchievement.visibility = View.VISIBLE
        layoutNotApproved.visibility = View.VISIBLE
        layoutProductIncentive.visibility = View.VISIBLE

        // Hidden so the footer matches the header, where the matching cell is hidden too.
        layoutFooterTotalCollection.visibility = View.GONE

        layoutFooterTotal.visibility = View.VISIBLE
        layoutFooterAchievement.visibility = View.VISIBLE
        layoutFooterNotApproved.visibility = View.VISIBLE
        layoutFooterProductIncentive.visibility = View.VISIBLE

        // Relies on mActivity already being assigned. An unassigned lateinit here throws
        // UninitializedPropertyAccessException.
        rvProductIncentive.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(mActivity)
        rvProductIncentive.itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()

        // Hindi labels are used only when the stored language equals the lbl_hi string. Any other
        // value falls through to English. The !! throws if no language was stored.
        if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_product_incentive_report_hindi)
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_hindi)

            // The empty-state text depends on permission. Without product incentive list access,
            // the same view tells the user they are not allowed to view the report.
            if (LandingPageActivity.isProductIncentiveList()) {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_product_incentive_found_hindi)
            } else {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }

            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_hindi)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store_hindi)

            tvEmployeeName.text = GramHaatApplication.resource.getString(R.string.lbl_employee_hindi)
            tvDesignation.text = GramHaatApplication.resource.getString(R.string.lbl_designation_hindi)
            tvTotalTola.text = GramHaatApplication.resource.getString(R.string.lbl_name_hindi)
            tvDoneTola.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_sold_emi_sales_hindi)
            tvCancelledTola.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_amount_emi_sales_hindi)
            tvPendingTola.text = GramHaatApplication.resource.getString(R.string.lbl_incentive_amount_emi_sales_hindi)
            if (isDashboard!!) {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_sold_cash_sales_hindi)
            } else {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_sold_cash_sales_hindi)
            }
            tvAchievement.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_amount_cash_sales_hindi)
            tvNotApproved.text = GramHaatApplication.resource.getString(R.string.lbl_incentive_amount_cash_sales_hindi)
            tvProductIncentive.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_incentive_hindi)
            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total_hindi)
            // The header labels in both language branches are set in the same order. Changing a
            // column means updating both branches.
            tvStoreTitle.text = getString(R.string.lbl_store_hindi)
            tvStateTitle.text = getString(R.string.lbl_state_hindi)
            tvRoleTitle.text = getString(R.string.lbl_role_hindi)
            tvEmployeeTitle.text = getString(R.string.lbl_employee_hindi)
            tvSearchTotalTitle.text = getString(R.string.lbl_total_hindi)
            tvClear.text = getString(R.string.lbl_clear_hindi)
        } else {
            tvTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_product_incentive_report)
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_english)

            if (LandingPageActivity.isProductIncentiveList()) {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_product_incentive_found)
            } else {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }

            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_english)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store)

            tvEmployeeName.text = GramHaatApplication.resource.getString(R.string.lbl_employee)
            tvDesignation.text = GramHaatApplication.resource.getString(R.string.lbl_designation)
            tvTotalTola.text = GramHaatApplication.resource.getString(R.string.lbl_name)
            tvDoneTola.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_sold_emi_sales)
            tvCancelledTola.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_amount_emi_sales)
            tvPendingTola.text = GramHaatApplication.resource.getString(R.string.lbl_incentive_amount_emi_sales)
            if (isDashboard!!) {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_sold_cash_sales)
            } else {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_sold_cash_sales)
            }
            tvAchievement.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_amount_cash_sales)
            tvNotApproved.text = GramHaatApplication.resource.getString(R.string.lbl_incentive_amount_cash_sales)
            tvProductIncentive.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_incentive)
            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total)
            tvStoreTitle.text = getString(R.string.lbl_store)
            tvStateTitle.text = getString(R.string.lbl_state_english)
            tvRoleTitle.text = getString(R.string.lbl_role)
            tvEmployeeTitle.text = getString(R.string.lbl_employee)
            tvSearchTotalTitle.text = getString(R.string.lbl_total)
            tvClear.text = getString(R.string.lbl_clear)
        }

        // With a null or blank type, the widths stay at the layout defaults and the column
        // visibility is left as set above.
        if (reportType != null && !reportType.isNullOrBlank()) {
            // The match against the resource string ignores case.
            if (reportType.equals(GramHaatApplication.resource.getString(R.string.state_wise), true)) {
                // The wider the grouping, the fewer the columns, so the minimum width grows with
                // detail. With a 720 px screen: state-wise is 720 × 3.0 = 2160, store-wise is 720
                // × 3.5 = 2520, and any other type is 720 × 4.0 = 2880. List, header and footer
                // always get the same minimum width.
                rvProductIncentive.minimumWidth = (utils.getScreenWidth(mActivity) * 3.0).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 3.0).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 3.0).toInt()
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.store_wise), true)) {
                rvProductIncentive.minimumWidth = (utils.getScreenWidth(mActivity) * 3.5).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 3.5).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 3.5).toInt()
            } else {
                rvProductIncentive.minimumWidth = (utils.getScreenWidth(mActivity) * 4.0).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 4.0).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 4.0).toInt()
            }

            // Header and footer cells are toggled in pairs, so every header change needs the
            // matching footer change. The state cell is never hidden here.
            if (reportType.equals(GramHaatApplication.resource.getString(R.string.state_wise), true)) {
                // State-wise rows have no store, employee or designation, so those cells are
                // hidden in both header and footer.
                layoutEmployeeName!!.visibility = View.GONE
                layoutDesignation.visibility = View.GONE
                layoutStore.visibility = View.GONE
                layoutFooterEmployee.visibility = View.GONE
                layoutFooterDesignation.visibility = View.GONE
                layoutFooterStore.visibility = View.GONE

                // On the dashboard, the EMI product amount and EMI incentive columns are hidden in
                // header and footer. Only the EMI product count stays visible.
                if (isDashboard!!) {
                    layoutCancelledTola.visibility = View.GONE
                    layoutPendingTola.visibility = View.GONE
                    layoutFooterCancelledCollection.visibility = View.GONE
                    layoutFooterPendingCollection.visibility = View.GONE
                }
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.store_wise), true)) {
                // Store-wise shows the store column but still hides employee and designation.
                layoutEmployeeName!!.visibility = View.GONE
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
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), true)) {
                layoutEmployeeName!!.visibility = View.VISIBLE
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

        // The filter fields and the total-with-clear row are shown only on the dashboard. They are
        // hidden otherwise, so filtering is unavailable outside the dashboard.
        if (isDashboard!!) {
            layoutFilter.visibility = View.VISIBLE
            layoutTotalWithClear.visibility = View.VISIBLE
        } else {
            layoutFilter.visibility = View.GONE
            layoutTotalWithClear.visibility = View.GONE
        }
    }
}
