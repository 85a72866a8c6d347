/*
 * Shows one month's product target incentive report as a table with a totals footer, fetched from
 * the server a page at a time. onCreate reads the launch extras first, because findViews uses
 * them, together with the language, to label the columns and to show or hide them. The first
 * request runs only when the landing page's permission flag is set. The first load,
 * pull-to-refresh and load-more each build the same filter body: the first two replace the rows
 * and rebuild the adapter, and load-more appends to them. Each success ends in handleDataResponse,
 * which re-sums the footer, and most empty or error results end in handleNoDataResponse.
 */
package com.quadaro.gramhaat.activities.report

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.ProductIncentiveCountListAdapter
import com.quadaro.gramhaat.common.Constants.EMPLOYEE_ID_ALL
import com.quadaro.gramhaat.common.Constants.FIRST_PAGE_NO
import com.quadaro.gramhaat.common.Constants.ITEMS_PER_PAGE
import com.quadaro.gramhaat.common.Constants.PAGINATION_START
import com.quadaro.gramhaat.common.Constants.ROLE_ID_ALL
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.report.ProductIncentiveCountData
import com.quadaro.gramhaat.pojo.report.ProductIncentiveCountListPojo
import com.quadaro.gramhaat.rest.ApiInterface
import com.paginate.Paginate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own swipe-refresh listener and Paginate callback. The request callbacks write the
 * paging fields below, and the pagination library reads them through isLoading and
 * hasLoadedAllItems. Retrofit delivers its Android callbacks on the main thread, so those
 * callbacks change views directly.
 */
class ProductTargetIncentiveCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    lateinit var mActivity: ProductTargetIncentiveCountActivity
    lateinit var utils: Utils
    /**
     * Sent as the Month and Year filters on every request. Each keeps its declared default when
     * the launch intent has no matching extra.
     */
    private var month: Int = 0
    private var year: String = ""
    /**
     * Only the ids reach the server. Each id is trimmed and sent as a filter when it is neither
     * null nor blank; otherwise it is left out of the body.
     */
    private var selectedStoreId: String? = ""
    private var selectedStoreName: String = ""
    private var selectedStateId: String? = ""
    private var selectedStateName: String = ""
    /**
     * ROLE_ID_ALL means no single role was picked. In that case the requests send the role list
     * built from LandingPageActivity.roleList instead of one id.
     */
    private var selectedRoleId: Int = ROLE_ID_ALL
    private var selectedRoleName: String = ""
    /**
     * While this holds EMPLOYEE_ID_ALL, the EmployeeId filter is left out of the request entirely.
     */
    private var selectedEmployeeId: Int = EMPLOYEE_ID_ALL
    private var selectedEmployeeName: String = ""
    /**
     * Compared case-insensitively with the state-wise, store-wise and employee-wise labels to
     * choose the column widths and the visible columns. It is also sent, trimmed, as the Type
     * filter. The requests and the adapter setup use it with !!, so it must be non-null by the
     * time they run.
     */
    private var reportType: String? = GramHaatApplication.resource.getString(R.string.employee_wise)
    /**
     * When true, findViews hides the cancelled and pending header and footer columns for each of
     * the three known report types. The flag is also handed to the adapter.
     */
    private var isDashboard: Boolean = false

    /**
     * Rows shown by the list. The first load and refresh assign a new ArrayList and then build a
     * new adapter around it. loadMorePage appends to the current list in place and notifies the
     * adapter.
     */
    var productTargetIncentiveCountDataList: ArrayList<ProductIncentiveCountData> = ArrayList()

    /**
     * totalPages, totalCount and hasNextPage copy the server's paging fields. They are overwritten
     * only when a response carries them, and hasLoadedAllItems reads totalPages and hasNextPage.
     */
    var totalPages: Int = 0
    internal var totalCount: Int = 0
    internal var hasNextPage = false
    /**
     * Page counter compared against totalPages. The first load and refresh reset it to
     * FIRST_PAGE_NO. It is raised before each load-more request and lowered again if that request
     * fails while it is still current.
     */
    private var currentPageNo: Int = 0

    /**
     * True while a request is in flight, so Paginate does not start another load-more. The request
     * callbacks set it back to false.
     */
    internal var loading = false
    /**
     * Raised by the first load and by pull-to-refresh. loadMorePage captures the value when it
     * sends and ignores its own response or failure once the value has moved on. This keeps a
     * stale page out of a freshly reloaded list.
     */
    private var requestGeneration = 0

    private val itemsPerPage = ITEMS_PER_PAGE
    /**
     * Page number actually written into the request body; it moves in step with currentPageNo.
     * threshold is the Paginate trigger distance: load-more fires once the list scrolls to within
     * that many items of its end.
     */
    private var start = PAGINATION_START
    private var threshold = 2
    private var paginate: Paginate? = null

    /**
     * Footer sums, reset to zero and rebuilt from the whole row list on every handleDataResponse
     * call. The emi set and the cash set each hold a sold count, an amount and an incentive.
     */
    private var emiTotalProductSold: Double = 0.0
    private var emiTotalProductAmount: Double = 0.0
    private var emiTotalIncentiveAmount: Double = 0.0

    private var cashTotalProductSold: Double = 0.0
    private var cashTotalProductAmount: Double = 0.0
    private var cashTotalIncentiveAmount: Double = 0.0

    /**
     * Grand incentive total, summed the same way and shown in the last footer column.
     */
    private var totalProductIncentive: Double = 0.0

    private lateinit var toolBar: Toolbar
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var edtSearch: EditText
    private lateinit var tvNoDataFound: TextView
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var rvProductIncentive: RecyclerView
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
    private lateinit var layoutNotApproved: LinearLayout
    private lateinit var tvNotApproved: TextView
    private lateinit var layoutProductIncentive: LinearLayout
    private lateinit var tvProductIncentive: TextView
    private lateinit var cardReportFooter: CardView
    private lateinit var tvFooterTotalTitle: TextView
    private lateinit var layoutFooterTotalCollection: LinearLayout
    private lateinit var tvFooterTotalCollection: TextView
    private lateinit var layoutFooterApprovedCollection: LinearLayout
    private lateinit var tvFooterApprovedCollection: TextView
    private lateinit var layoutFooterCancelledCollection: LinearLayout
    private lateinit var tvFooterCancelledCollection: TextView
    private lateinit var layoutFooterPendingCollection: LinearLayout
    private lateinit var tvFooterPendingCollection: TextView
    private lateinit var layoutFooterTotal: LinearLayout
    private lateinit var tvFooterTotal: TextView
    private lateinit var layoutFooterAchievement: LinearLayout
    private lateinit var tvFooterAchievement: TextView
    private lateinit var layoutFooterNotApproved: LinearLayout
    private lateinit var tvFooterNotApproved: TextView
    private lateinit var layoutFooterProductIncentive: LinearLayout
    private lateinit var tvFooterProductIncentive: TextView
    private lateinit var layoutFooterStore: LinearLayout
    private lateinit var layoutFooterEmployee: LinearLayout
    private lateinit var layoutFooterDesignation: LinearLayout

    /**
     * Null until the first successful load. A new instance replaces it each time setupPagination
     * or setupWithoutPagination runs.
     */
    private var productTargetIncentiveCountListAdapter: ProductIncentiveCountListAdapter? = null

    /**
     * Order matters here. Extras must be read before findViews, because findViews picks the widths
     * and column visibility from reportType and isDashboard. findViews must run before anything
     * touches the lateinit views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_screen)

        mActivity = this@ProductTargetIncentiveCountActivity
        utils = Utils()

        receiveIntent()
        findViews()

        // toolBar is assigned only in findViews, so this call cannot move above it.
        setSupportActionBar(toolBar)

        ivBack.setOnClickListener {
            finish()
        }

        // Puts the search icon at the right end of the field, where the touch listener below looks
        // for it.
        edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
        // Treats a touch that ends over the right-hand drawable as a clear-text press.
        edtSearch.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // compoundDrawables is ordered left, top, right, bottom, so index 2 is the search
                // icon set just above.
                if (edtSearch.compoundDrawables[2] != null) {
                    // The hit zone starts at the view width minus the icon width minus
                    // compoundPaddingLeft. For example, a field 600 px wide with a 48 px icon and
                    // 20 px of left compound padding clears its text for any release at x of 532
                    // or more.
                    if (event.x >= edtSearch.right - edtSearch.left - edtSearch.compoundDrawables[2].bounds.width() - edtSearch.compoundPaddingLeft) {
                        edtSearch.setText("")
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the field still takes focus and
            // places its cursor normally.
            false
        }

        // LandingPageActivity.isProductTargetIncentiveList acts as the permission to view this
        // report. Without it, no request is made.
        if (LandingPageActivity.isProductTargetIncentiveList) {
            if (utils.isConnectingToInternet(mActivity)) {
                productTargetIncentiveCountListAPICall()
            } else {
                // Compares the stored language with the Hindi label string. Any other value,
                // including null, falls through to the English message.
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }
        // Without permission, the no-data text replaces the list and the search row. findViews has
        // already set that text to the no-permission message.
        if (!LandingPageActivity.isProductTargetIncentiveList) {
            tvNoDataFound.visibility = View.VISIBLE
            rvProductIncentive.visibility = View.GONE
            layoutSearch.visibility = View.GONE
        }
    }

    /**
     * Binds every view, hooks up swipe-refresh and the list, then applies three layers in order:
     * fixed defaults, language labels, and report-type widths and visibility. Later layers
     * override earlier ones, so a new column must be set in each layer that touches it.
     */
    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        edtSearch = findViewById(R.id.edtSearch)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        // The swipe gesture reaches this activity through onRefresh.
        layoutSwipeRefresh.setOnRefreshListener(this)
        // The refresh spinner cycles through the four colours given, alternating orange and the
        // primary text colour.
        layoutSwipeRefresh.setColorSchemeColors(
            GramHaatApplication.resource.getColor(
                R.color.color_orange, null
            ),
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
        // The header columns are looked up by their Inquiry ids and held in the Tola fields. The
        // labels set further down decide what each one shows in this report.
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
        // The footer columns reuse the Inquiry ids in the same way. handleDataResponse fills the
        // Done, Cancelled and Pending cells with the emi totals.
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

        // Start-aligns the first header caption and end-aligns the second.
        tvTotalTola.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        tvDoneTola.textAlignment = View.TEXT_ALIGNMENT_TEXT_END

        // The search row starts hidden in this report.
        layoutSearch.visibility = View.GONE

        // Hides the first header column and its footer twin, although their texts are still set
        // below.
        layoutTotalTola.visibility = View.GONE

        // The cash and total-incentive columns start visible, but each of the three known report
        // types hides them again below. They stay shown only when reportType is blank or matches
        // none of those labels.
        layoutTotal.visibility = View.VISIBLE
        layoutAchievement.visibility = View.VISIBLE
        layoutNotApproved.visibility = View.VISIBLE
        layoutProductIncentive.visibility = View.VISIBLE
        layoutFooterTotalCollection.visibility = View.GONE
        layoutFooterTotal.visibility = View.VISIBLE
        layoutFooterAchievement.visibility = View.VISIBLE
        layoutFooterNotApproved.visibility = View.VISIBLE
        layoutFooterProductIncentive.visibility = View.VISIBLE

        // A vertical list of rows with the default insert and remove animations.
        val layoutManager = LinearLayoutManager(mActivity)
        rvProductIncentive.layoutManager = layoutManager
        rvProductIncentive.itemAnimator = DefaultItemAnimator()

        // Asserts that selectedLanguage is non-null, so the session must already hold a language
        // before this screen opens. The other language checks in this class only compare it.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_product_target_incentive_report_hindi)

            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_hindi)

            // Chooses the empty-state text by permission, so the same view serves as both the
            // no-data message and the no-permission message.
            if (LandingPageActivity.isProductTargetIncentiveList) {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_product_target_incentive_found_hindi)
            } else {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }

            // Captions for the state, store, employee and designation columns. The report-type
            // rules below decide which of them are visible.
            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_hindi)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store_hindi)
            tvEmployeeName.text = GramHaatApplication.resource.getString(R.string.lbl_employee_hindi)
            tvDesignation.text = GramHaatApplication.resource.getString(R.string.lbl_designation_hindi)

            // Captions for the name column and the three columns whose footer cells receive the
            // emi sold count, amount and incentive.
            tvTotalTola.text = GramHaatApplication.resource.getString(R.string.lbl_name_hindi)
            tvDoneTola.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_sold_hindi)
            tvCancelledTola.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_amount_hindi)
            tvPendingTola.text = GramHaatApplication.resource.getString(R.string.lbl_incentive_amount_hindi)

            if (isDashboard) {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_sold_cash_sales_hindi)
            } else {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_sold_cash_sales_hindi)
            }
            // These cash-sales and total-incentive captions belong to the columns that start
            // visible above and are hidden for the known report types.
            tvAchievement.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_amount_cash_sales_hindi)
            tvNotApproved.text = GramHaatApplication.resource.getString(R.string.lbl_incentive_amount_cash_sales_hindi)
            tvProductIncentive.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_incentive_hindi)

            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total_hindi)
        } else {
            // English copies of the Hindi labels above. Every label set in one branch needs its
            // counterpart in the other.
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_product_target_incentive_report)

            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_english)

            if (LandingPageActivity.isProductTargetIncentiveList) {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_product_target_incentive_found)
            } else {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }

            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_english)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store)
            tvEmployeeName.text = GramHaatApplication.resource.getString(R.string.lbl_employee)
            tvDesignation.text = GramHaatApplication.resource.getString(R.string.lbl_designation)

            tvTotalTola.text = GramHaatApplication.resource.getString(R.string.lbl_name)
            tvDoneTola.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_sold)
            tvCancelledTola.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_amount)
            tvPendingTola.text = GramHaatApplication.resource.getString(R.string.lbl_incentive_amount)

            if (isDashboard) {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_sold_cash_sales)
            } else {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_sold_cash_sales)
            }
            tvAchievement.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_amount_cash_sales)
            tvNotApproved.text = GramHaatApplication.resource.getString(R.string.lbl_incentive_amount_cash_sales)
            tvProductIncentive.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_incentive)

            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total)
        }

        //----> Change Report Header and Footer Layout By ReportType
        if (!reportType.isNullOrBlank()) {
            //----> Set Dynamic Report Header and Footer Width By ReportType
            if (reportType.equals(GramHaatApplication.resource.getString(R.string.state_wise), true)) {
                // Gives each report type a minimum width as a multiple of the screen width,
                // applied equally to the list, header and footer. On a 1080 px screen, that is
                // 1080 for state-wise, 1620 for store-wise and 2160 for any other type.
                rvProductIncentive.minimumWidth = (utils.getScreenWidth(mActivity) * 1.0).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 1.0).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 1.0).toInt()
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.store_wise), true)) {
                rvProductIncentive.minimumWidth = (utils.getScreenWidth(mActivity) * 1.5).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 1.5).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 1.5).toInt()
            } else {
                rvProductIncentive.minimumWidth = (utils.getScreenWidth(mActivity) * 2.0).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 2.0).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 2.0).toInt()
            }

            // State-wise and store-wise set identical visibility: the employee, designation,
            // store, cash and total-incentive columns go away in both the header and the footer.
            if (reportType.equals(GramHaatApplication.resource.getString(R.string.state_wise), true)) {
                layoutEmployeeName.visibility = View.GONE
                layoutDesignation.visibility = View.GONE
                layoutStore.visibility = View.GONE
                layoutFooterEmployee.visibility = View.GONE
                layoutFooterDesignation.visibility = View.GONE
                layoutFooterStore.visibility = View.GONE
                layoutTotal.visibility = View.GONE
                layoutAchievement.visibility = View.GONE
                layoutNotApproved.visibility = View.GONE
                layoutProductIncentive.visibility = View.GONE
                layoutFooterTotal.visibility = View.GONE
                layoutFooterAchievement.visibility = View.GONE
                layoutFooterNotApproved.visibility = View.GONE
                layoutFooterProductIncentive.visibility = View.GONE

                // On the dashboard, the emi amount and incentive columns are dropped too, leaving
                // the sold count as the only emi figure.
                if (isDashboard) {
                    layoutCancelledTola.visibility = View.GONE
                    layoutPendingTola.visibility = View.GONE
                    layoutFooterCancelledCollection.visibility = View.GONE
                    layoutFooterPendingCollection.visibility = View.GONE
                }
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.store_wise), true)) {
                layoutEmployeeName.visibility = View.GONE
                layoutDesignation.visibility = View.GONE
                layoutStore.visibility = View.GONE
                layoutFooterEmployee.visibility = View.GONE
                layoutFooterDesignation.visibility = View.GONE
                layoutFooterStore.visibility = View.GONE
                layoutTotal.visibility = View.GONE
                layoutAchievement.visibility = View.GONE
                layoutNotApproved.visibility = View.GONE
                layoutProductIncentive.visibility = View.GONE
                layoutFooterTotal.visibility = View.GONE
                layoutFooterAchievement.visibility = View.GONE
                layoutFooterNotApproved.visibility = View.GONE
                layoutFooterProductIncentive.visibility = View.GONE

                if (isDashboard) {
                    layoutCancelledTola.visibility = View.GONE
                    layoutPendingTola.visibility = View.GONE
                    layoutFooterCancelledCollection.visibility = View.GONE
                    layoutFooterPendingCollection.visibility = View.GONE
                }
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), true)) {
                // Employee-wise is the only type that shows the employee column, in both the
                // header and the footer. The designation and store columns stay hidden.
                layoutEmployeeName.visibility = View.VISIBLE
                layoutDesignation.visibility = View.GONE
                layoutStore.visibility = View.GONE
                layoutTotal.visibility = View.GONE
                layoutAchievement.visibility = View.GONE
                layoutNotApproved.visibility = View.GONE
                layoutProductIncentive.visibility = View.GONE
                layoutFooterEmployee.visibility = View.VISIBLE
                layoutFooterDesignation.visibility = View.GONE
                layoutFooterStore.visibility = View.GONE
                layoutFooterTotal.visibility = View.GONE
                layoutFooterAchievement.visibility = View.GONE
                layoutFooterNotApproved.visibility = View.GONE
                layoutFooterProductIncentive.visibility = View.GONE

                if (isDashboard) {
                    layoutCancelledTola.visibility = View.GONE
                    layoutPendingTola.visibility = View.GONE
                    layoutFooterCancelledCollection.visibility = View.GONE
                    layoutFooterPendingCollection.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Copies each extra only when its key is present, so a missing key leaves the field's declared
     * default in place rather than the getter's fallback. These keys are what the opening screen
     * must supply.
     */
    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("month")) {
                month = intent.getIntExtra("month", 0)
            }
            if (intent.extras!!.containsKey("year")) {
                year = intent.getStringExtra("year").toString()
            }
            if (intent.extras!!.containsKey("storeId")) {
                selectedStoreId = intent.getStringExtra("storeId")
            }
            if (intent.extras!!.containsKey("storeName")) {
                selectedStoreName = intent.getStringExtra("storeName").toString()
            }
            if (intent.extras!!.containsKey("stateId")) {
                selectedStateId = intent.getStringExtra("stateId")
            }
            if (intent.extras!!.containsKey("stateName")) {
                selectedStateName = intent.getStringExtra("stateName").toString()
            }
            if (intent.extras!!.containsKey("designationId")) {
                // The designation extra feeds selectedRoleId and, through it, the RoleId filter.
                selectedRoleId = intent.getIntExtra("designationId", 0)
            }
            if (intent.extras!!.containsKey("designationName")) {
                selectedRoleName = intent.getStringExtra("designationName").toString()
            }
            if (intent.extras!!.containsKey("employeeId")) {
                selectedEmployeeId = intent.getIntExtra("employeeId", 0)
            }
            if (intent.extras!!.containsKey("employeeName")) {
                selectedEmployeeName = intent.getStringExtra("employeeName").toString()
            }
            if (intent.extras!!.containsKey("reportType")) {
                // Taken exactly as sent, which may be null. A null value skips the report-type
                // layout in findViews.
                reportType = intent.getStringExtra("reportType")
            }
            if (intent.extras!!.containsKey("isDashboard")) {
                isDashboard = intent.getBooleanExtra("isDashboard", false)
            }
        }
    }

    /**
     * Without permission, the gesture only stops the spinner, since the list was never shown.
     */
    override fun onRefresh() {
        if (!LandingPageActivity.isProductTargetIncentiveList) {
            layoutSwipeRefresh.isRefreshing = false
            return
        }
        // Clears the search text, drops focus and hides the keyboard before reloading.
        edtSearch.setText("")
        edtSearch.clearFocus()
        utils.hideKeyBoard(mActivity)
        if (utils.isConnectingToInternet(mActivity)) {
            productTargetIncentiveCountListPullRefreshAPICall()
        } else {
            // Stops the spinner here, because no request will run to stop it.
            layoutSwipeRefresh.isRefreshing = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    /**
     * Raises loading before the connectivity check so Paginate cannot fire a second load-more in
     * the meantime. It is lowered again when offline, so a later scroll can retry.
     */
    override fun onLoadMore() {
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            loading = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    /**
     * Paginate polls this before triggering load-more and skips the trigger while it returns true.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * Reports the end of the data when the server said there is no next page, or when the counter
     * has reached the reported page total. For example, with hasNextPage true and totalPages 3,
     * currentPageNo 2 returns false and another page may load, while currentPageNo 3 returns true.
     */
    override fun hasLoadedAllItems(): Boolean {
        return !hasNextPage || currentPageNo >= totalPages
    }

    /**
     * Used when the first page says more pages follow. It unbinds any earlier Paginate and wraps
     * the current row list in a new adapter. It then binds Paginate with a loading row, so
     * scrolling near the end calls onLoadMore.
     */
    internal fun setupPagination() {
        paginate?.unbind()
        productTargetIncentiveCountListAdapter = ProductIncentiveCountListAdapter(
            mActivity,
            productTargetIncentiveCountDataList,
            reportType!!,
            GramHaatApplication.resource.getString(R.string.lbl_product_target_incentive_report),
            isDashboard
        )
        // Cleared before binding so the new Paginate instance is free to trigger.
        loading = false
        // Called only on this path, before the new adapter replaces the old one.
        productTargetIncentiveCountListAdapter!!.removeAllChildViews(rvProductIncentive)
        rvProductIncentive.adapter = productTargetIncentiveCountListAdapter
        paginate = Paginate.with(rvProductIncentive, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

    /**
     * Used when the first page is also the last. Paginate is still bound, without a loading row.
     * Because hasNextPage is false, hasLoadedAllItems returns true and onLoadMore does not fire.
     */
    internal fun setupWithoutPagination() {
        paginate?.unbind()
        productTargetIncentiveCountListAdapter = ProductIncentiveCountListAdapter(
            mActivity,
            productTargetIncentiveCountDataList,
            reportType!!,
            GramHaatApplication.resource.getString(R.string.lbl_product_target_incentive_report),
            isDashboard
        )
        loading = false
        rvProductIncentive.adapter = productTargetIncentiveCountListAdapter
        paginate = Paginate.with(rvProductIncentive, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false)
            .build()
    }

    /**
     * First load, started from onCreate. It resets paging to the first page, shows a blocking
     * loader dialog, and on success replaces the rows and picks the adapter setup from hasNext.
     */
    private fun productTargetIncentiveCountListAPICall() {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        // Moves the generation on, so any load-more response still in flight is ignored.
        requestGeneration++

        val mLoader = CustomLoaderDialog(mActivity)
        // The dialog is dismissed at the top of both callbacks.
        mLoader.show(false)

        // The request body below is built identically in loadMorePage and in the refresh call, so
        // any filter change must be made in all three.
        val apiService: ApiInterface = RetrofitClient.apiEndPoint

        val querySpecsPojo = QuerySpecsPojo()

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs

        val filterConditions = FilterConditions()
        // The rules list is sent empty, so all filtering travels in additionalFilters.
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        querySpecsPojo.filterConditions = filterConditions

        querySpecsPojo.additionalFilters = ArrayList()

        //Report Type
        val typeFilter = AdditionalFilter()
        // Type is always sent, and reportType!! requires the report type to be set.
        typeFilter.key = "Type"
        typeFilter.filterValues = ArrayList()
        typeFilter.filterValues!!.add(reportType!!.trim())
        querySpecsPojo.additionalFilters!!.add(typeFilter)

        //State
        if (!selectedStateId.isNullOrBlank()) {
            // The state id is sent under the TenantId key, trimmed.
            val stateFilter = AdditionalFilter()
            stateFilter.key = "TenantId"
            stateFilter.filterValues = ArrayList()
            stateFilter.filterValues!!.add(selectedStateId!!.trim())
            querySpecsPojo.additionalFilters!!.add(stateFilter)
        }

        //Store
        if (!selectedStoreId.isNullOrBlank()) {
            val storeFilter = AdditionalFilter()
            storeFilter.key = "StoreId"
            storeFilter.filterValues = ArrayList()
            storeFilter.filterValues!!.add(selectedStoreId!!.trim())
            querySpecsPojo.additionalFilters!!.add(storeFilter)
        }

        //Employee
        if (selectedEmployeeId != EMPLOYEE_ID_ALL) {
            val employeeFilter = AdditionalFilter()
            employeeFilter.key = "EmployeeId"
            employeeFilter.filterValues = ArrayList()
            employeeFilter.filterValues!!.add(selectedEmployeeId.toString())
            querySpecsPojo.additionalFilters!!.add(employeeFilter)
        }

        //Role
        val roleFilter = AdditionalFilter()
        roleFilter.key = "RoleId"
        roleFilter.filterValues = ArrayList()
        // The RoleId filter is always present. A picked role sends its id, while ROLE_ID_ALL sends
        // whatever utils.selectAllRoleDefault returns for the landing page's role list. If that
        // role list is empty, the filter goes out with an empty values list.
        if (selectedRoleId != ROLE_ID_ALL) {
            roleFilter.filterValues!!.add(selectedRoleId.toString())
        } else {
            if (LandingPageActivity.roleList.size > 0) {
                roleFilter.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }
        querySpecsPojo.additionalFilters!!.add(roleFilter)

        //Month
        val monthFilter = AdditionalFilter()
        // Month and year are always sent as strings; month 3, for instance, goes out as "3".
        monthFilter.key = "Month"
        monthFilter.filterValues = ArrayList()
        monthFilter.filterValues!!.add(month.toString())
        querySpecsPojo.additionalFilters!!.add(monthFilter)

        //Year
        val yearFilter = AdditionalFilter()
        yearFilter.key = "Year"
        yearFilter.filterValues = ArrayList()
        yearFilter.filterValues!!.add(year)
        querySpecsPojo.additionalFilters!!.add(yearFilter)

        val gson = Gson()
        // Serialises the query object to JSON text, then parses it back into a Gson JsonObject
        // tree, which is the body type the API method takes. Gson leaves null fields out by
        // default.
        val jsonObject = gson.fromJson(gson.toJson(querySpecsPojo), JsonObject::class.java)

        // Sends the session token as a Bearer authorization value.
        val call: Call<ProductIncentiveCountListPojo> =
            apiService.productTargetIncentiveCountList(
                jsonObject,
                "Bearer " + SessionManager.token
            )

        // The method returns at once; the result arrives later in one of the two callbacks.
        call.enqueue(object : Callback<ProductIncentiveCountListPojo> {
            override fun onResponse(call: Call<ProductIncentiveCountListPojo>, response: Response<ProductIncentiveCountListPojo>) {
                // Clears the loader and the loading flag first, whatever the outcome.
                mLoader.dismiss()
                loading = false
                // Retrofit gives a null body for non-success HTTP codes; that case is handled in
                // the final else.
                val nextData: ProductIncentiveCountListPojo? = response.body()
                if (nextData != null) {
                    if (nextData.resCode != null) {
                        // resCode 0 means success. Any other code shows the server's alerts or
                        // message and empties the table.
                        when (nextData.resCode) {
                            0 -> {
                                if (nextData.data != null) {
                                    if (!nextData.data!!.items.isNullOrEmpty()) {
                                        // Assigns a new list object instead of clearing the old
                                        // one, and the adapter built next receives this object.
                                        productTargetIncentiveCountDataList = ArrayList()
                                        productTargetIncentiveCountDataList.addAll(nextData.data!!.items!!)

                                        // The paging fields keep their previous values when the
                                        // response leaves them out.
                                        if (nextData.data!!.totalCount != null) {
                                            totalCount = nextData.data!!.totalCount!!
                                        }
                                        if (nextData.data!!.totalPages != null) {
                                            totalPages = nextData.data!!.totalPages!!
                                        }
                                        if (nextData.data!!.hasNext != null) {
                                            hasNextPage = nextData.data!!.hasNext!!
                                        }

                                        // hasNext decides whether pagination is bound with a
                                        // loading row.
                                        if (hasNextPage) {
                                            setupPagination()
                                        } else {
                                            setupWithoutPagination()
                                        }

                                        if (productTargetIncentiveCountDataList.size > 0) {
                                            handleDataResponse()
                                        } else {
                                            handleNoDataResponse()
                                        }
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    // A success code without a data block shows the server's
                                    // message, if any, and empties the table.
                                    nextData.message?.let { Toast.showLongToast(mActivity, it) }
                                    handleNoDataResponse()
                                }
                            }
                            else -> {
                                // utils.handleErrorResponse takes the alerts list when there is
                                // one; otherwise the plain message is shown.
                                if (!nextData.alerts.isNullOrEmpty()) {
                                    utils.handleErrorResponse(mActivity, nextData.alerts!!)
                                } else {
                                    nextData.message?.let { Toast.showLongToast(mActivity, it) }
                                }
                                handleNoDataResponse()
                            }
                        }
                    } else {
                        // A body with no resCode is treated like an error.
                        nextData.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    // Falls back to the localised no-response text when the HTTP status message is
                    // blank.
                    if (!response.message().isNullOrBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                        }
                    }
                    handleNoDataResponse()
                }
            }

            // Covers network and conversion failures: the throwable's message is shown and the
            // table emptied.
            override fun onFailure(call: Call<ProductIncentiveCountListPojo>, t: Throwable) {
                mLoader.dismiss()
                loading = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Requests the next page and appends it. No dialog is shown; the Paginate loading row serves
     * as the progress indicator.
     */
    private fun loadMorePage() {
        loading = true
        // Both counters are raised before sending, so they already name the requested page; after
        // a first load, the first call asks for PAGINATION_START plus one. The generation is
        // captured at send time for both callbacks to compare.
        currentPageNo++
        start++
        val generation = requestGeneration

        val apiService: ApiInterface = RetrofitClient.apiEndPoint

        val querySpecsPojo = QuerySpecsPojo()

        val paginationSpecs = PaginationSpecs()
        // The body matches the first load's, except for the page number.
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs

        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        querySpecsPojo.filterConditions = filterConditions

        querySpecsPojo.additionalFilters = ArrayList()

        //Report Type
        val typeFilter = AdditionalFilter()
        typeFilter.key = "Type"
        typeFilter.filterValues = ArrayList()
        typeFilter.filterValues!!.add(reportType!!.trim())
        querySpecsPojo.additionalFilters!!.add(typeFilter)

        //State
        if (!selectedStateId.isNullOrBlank()) {
            val stateFilter = AdditionalFilter()
            stateFilter.key = "TenantId"
            stateFilter.filterValues = ArrayList()
            stateFilter.filterValues!!.add(selectedStateId!!.trim())
            querySpecsPojo.additionalFilters!!.add(stateFilter)
        }

        //Store
        if (!selectedStoreId.isNullOrBlank()) {
            val storeFilter = AdditionalFilter()
            storeFilter.key = "StoreId"
            storeFilter.filterValues = ArrayList()
            storeFilter.filterValues!!.add(selectedStoreId!!.trim())
            querySpecsPojo.additionalFilters!!.add(storeFilter)
        }

        //Employee
        if (selectedEmployeeId != EMPLOYEE_ID_ALL) {
            val employeeFilter = AdditionalFilter()
            employeeFilter.key = "EmployeeId"
            employeeFilter.filterValues = ArrayList()
            employeeFilter.filterValues!!.add(selectedEmployeeId.toString())
            querySpecsPojo.additionalFilters!!.add(employeeFilter)
        }

        //Role
        val roleFilter = AdditionalFilter()
        roleFilter.key = "RoleId"
        roleFilter.filterValues = ArrayList()
        if (selectedRoleId != ROLE_ID_ALL) {
            roleFilter.filterValues!!.add(selectedRoleId.toString())
        } else {
            if (LandingPageActivity.roleList.size > 0) {
                roleFilter.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }
        querySpecsPojo.additionalFilters!!.add(roleFilter)

        //Month
        val monthFilter = AdditionalFilter()
        monthFilter.key = "Month"
        monthFilter.filterValues = ArrayList()
        monthFilter.filterValues!!.add(month.toString())
        querySpecsPojo.additionalFilters!!.add(monthFilter)

        //Year
        val yearFilter = AdditionalFilter()
        yearFilter.key = "Year"
        yearFilter.filterValues = ArrayList()
        yearFilter.filterValues!!.add(year)
        querySpecsPojo.additionalFilters!!.add(yearFilter)

        val gson = Gson()
        val jsonObject = gson.fromJson(gson.toJson(querySpecsPojo), JsonObject::class.java)

        val call: Call<ProductIncentiveCountListPojo> =
            apiService.productTargetIncentiveCountList(
                jsonObject,
                "Bearer " + SessionManager.token
            )

        call.enqueue(object : Callback<ProductIncentiveCountListPojo> {
            override fun onResponse(call: Call<ProductIncentiveCountListPojo>, response: Response<ProductIncentiveCountListPojo>) {
                // A first load or refresh has started since this request was sent. Dropping the
                // result keeps an old page out of the new list, and the newer request now owns the
                // loading flag.
                if (generation != requestGeneration) return
                loading = false
                val nextData: ProductIncentiveCountListPojo? = response.body()
                if (nextData != null) {
                    if (nextData.resCode != null) {
                        when (nextData.resCode) {
                            0 -> {
                                if (nextData.data != null) {
                                    if (!nextData.data!!.items.isNullOrEmpty()) {
                                        // If handleNoDataResponse has emptied the list since, a
                                        // fresh list is started instead of appending.
                                        if (productTargetIncentiveCountDataList.size > 0) {
                                            productTargetIncentiveCountDataList.addAll(nextData.data!!.items!!)
                                        } else {
                                            productTargetIncentiveCountDataList = ArrayList()
                                            productTargetIncentiveCountDataList.addAll(nextData.data!!.items!!)
                                        }

                                        if (nextData.data!!.totalCount != null) {
                                            totalCount = nextData.data!!.totalCount!!
                                        }
                                        if (nextData.data!!.totalPages != null) {
                                            totalPages = nextData.data!!.totalPages!!
                                        }
                                        if (nextData.data!!.hasNext != null) {
                                            hasNextPage = nextData.data!!.hasNext!!
                                        }

                                        // Redraws the rows after the append.
                                        productTargetIncentiveCountListAdapter?.notifyDataSetChanged()

                                        if (productTargetIncentiveCountDataList.size > 0) {
                                            // handleDataResponse re-sums the footer over every
                                            // held row, including earlier pages.
                                            handleDataResponse()
                                        } else {
                                            handleNoDataResponse()
                                        }
                                    } else {
                                        // Empty and error responses on a later page also go to
                                        // handleNoDataResponse, which drops the earlier pages as
                                        // well.
                                        handleNoDataResponse()
                                    }
                                } else {
                                    nextData.message?.let { Toast.showLongToast(mActivity, it) }
                                    handleNoDataResponse()
                                }
                            }
                            else -> {
                                if (!nextData.alerts.isNullOrEmpty()) {
                                    utils.handleErrorResponse(mActivity, nextData.alerts!!)
                                } else {
                                    nextData.message?.let { Toast.showLongToast(mActivity, it) }
                                }
                                handleNoDataResponse()
                            }
                        }
                    } else {
                        nextData.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (!response.message().isNullOrBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                        }
                    }
                    handleNoDataResponse()
                }
            }

            override fun onFailure(call: Call<ProductIncentiveCountListPojo>, t: Throwable) {
                // Same stale-generation guard as in onResponse.
                if (generation != requestGeneration) return
                Toast.showShortToast(mActivity, t.message.toString())
                loading = false
                // Steps both counters back so the next scroll asks for the same page again. The
                // earlier rows stay, and the empty state appears only when no rows are held.
                currentPageNo--
                start--
                if (productTargetIncentiveCountDataList.isEmpty()) {
                    handleNoDataResponse()
                }
            }
        })
    }

    /**
     * Pull-to-refresh version of the first load, with the same reset, generation bump and body. It
     * shows progress by forcing the swipe spinner on instead of using a dialog, and both callbacks
     * turn the spinner off.
     */
    private fun productTargetIncentiveCountListPullRefreshAPICall() {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++
        layoutSwipeRefresh.isRefreshing = true

        val apiService: ApiInterface = RetrofitClient.apiEndPoint

        val querySpecsPojo = QuerySpecsPojo()

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs

        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        querySpecsPojo.filterConditions = filterConditions

        querySpecsPojo.additionalFilters = ArrayList()

        //Report Type
        val typeFilter = AdditionalFilter()
        typeFilter.key = "Type"
        typeFilter.filterValues = ArrayList()
        typeFilter.filterValues!!.add(reportType!!.trim())
        querySpecsPojo.additionalFilters!!.add(typeFilter)

        //State
        if (!selectedStateId.isNullOrBlank()) {
            val stateFilter = AdditionalFilter()
            stateFilter.key = "TenantId"
            stateFilter.filterValues = ArrayList()
            stateFilter.filterValues!!.add(selectedStateId!!.trim())
            querySpecsPojo.additionalFilters!!.add(stateFilter)
        }

        //Store
        if (!selectedStoreId.isNullOrBlank()) {
            val storeFilter = AdditionalFilter()
            storeFilter.key = "StoreId"
            storeFilter.filterValues = ArrayList()
            storeFilter.filterValues!!.add(selectedStoreId!!.trim())
            querySpecsPojo.additionalFilters!!.add(storeFilter)
        }

        //Employee
        if (selectedEmployeeId != EMPLOYEE_ID_ALL) {
            val employeeFilter = AdditionalFilter()
            employeeFilter.key = "EmployeeId"
            employeeFilter.filterValues = ArrayList()
            employeeFilter.filterValues!!.add(selectedEmployeeId.toString())
            querySpecsPojo.additionalFilters!!.add(employeeFilter)
        }

        //Role
        val roleFilter = AdditionalFilter()
        roleFilter.key = "RoleId"
        roleFilter.filterValues = ArrayList()
        if (selectedRoleId != ROLE_ID_ALL) {
            roleFilter.filterValues!!.add(selectedRoleId.toString())
        } else {
            if (LandingPageActivity.roleList.size > 0) {
                roleFilter.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }
        querySpecsPojo.additionalFilters!!.add(roleFilter)

        //Month
        val monthFilter = AdditionalFilter()
        monthFilter.key = "Month"
        monthFilter.filterValues = ArrayList()
        monthFilter.filterValues!!.add(month.toString())
        querySpecsPojo.additionalFilters!!.add(monthFilter)

        //Year
        val yearFilter = AdditionalFilter()
        yearFilter.key = "Year"
        yearFilter.filterValues = ArrayList()
        yearFilter.filterValues!!.add(year)
        querySpecsPojo.additionalFilters!!.add(yearFilter)

        val gson = Gson()
        val jsonObject = gson.fromJson(gson.toJson(querySpecsPojo), JsonObject::class.java)

        val call: Call<ProductIncentiveCountListPojo> =
            apiService.productTargetIncentiveCountList(
                jsonObject,
                "Bearer " + SessionManager.token
            )

        call.enqueue(object : Callback<ProductIncentiveCountListPojo> {
            override fun onResponse(call: Call<ProductIncentiveCountListPojo>, response: Response<ProductIncentiveCountListPojo>) {
                // Clears the spinner and the loading flag before examining the result, whatever
                // the outcome.
                loading = false
                layoutSwipeRefresh.isRefreshing = false
                val nextData: ProductIncentiveCountListPojo? = response.body()
                if (nextData != null) {
                    if (nextData.resCode != null) {
                        when (nextData.resCode) {
                            0 -> {
                                if (nextData.data != null) {
                                    if (!nextData.data!!.items.isNullOrEmpty()) {
                                        // Replaces the rows. setupPagination or
                                        // setupWithoutPagination then builds a new adapter for
                                        // them, discarding any pages loaded before the refresh.
                                        productTargetIncentiveCountDataList = ArrayList()
                                        productTargetIncentiveCountDataList.addAll(nextData.data!!.items!!)

                                        if (nextData.data!!.totalCount != null) {
                                            totalCount = nextData.data!!.totalCount!!
                                        }
                                        if (nextData.data!!.totalPages != null) {
                                            totalPages = nextData.data!!.totalPages!!
                                        }
                                        if (nextData.data!!.hasNext != null) {
                                            hasNextPage = nextData.data!!.hasNext!!
                                        }

                                        if (hasNextPage) {
                                            setupPagination()
                                        } else {
                                            setupWithoutPagination()
                                        }

                                        if (productTargetIncentiveCountDataList.size > 0) {
                                            handleDataResponse()
                                        } else {
                                            handleNoDataResponse()
                                        }
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    nextData.message?.let { Toast.showLongToast(mActivity, it) }
                                    handleNoDataResponse()
                                }
                            }
                            else -> {
                                if (!nextData.alerts.isNullOrEmpty()) {
                                    utils.handleErrorResponse(mActivity, nextData.alerts!!)
                                } else {
                                    nextData.message?.let { Toast.showLongToast(mActivity, it) }
                                }
                                handleNoDataResponse()
                            }
                        }
                    } else {
                        nextData.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (!response.message().isNullOrBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                        }
                    }
                    handleNoDataResponse()
                }
            }

            // Same as the first-load failure, plus stopping the spinner.
            override fun onFailure(call: Call<ProductIncentiveCountListPojo>, t: Throwable) {
                loading = false
                layoutSwipeRefresh.isRefreshing = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Shows the header, list and footer, then recomputes every footer total from zero over the
     * whole row list, so repeated calls after appends never double-count.
     */
    fun handleDataResponse() {
        cardReportHeader.visibility = View.VISIBLE
        tvNoDataFound.visibility = View.GONE
        rvProductIncentive.visibility = View.VISIBLE
        cardReportFooter.visibility = View.VISIBLE

        emiTotalProductSold = 0.0
        emiTotalProductAmount = 0.0
        emiTotalIncentiveAmount = 0.0

        cashTotalProductSold = 0.0
        cashTotalProductAmount = 0.0
        cashTotalIncentiveAmount = 0.0

        totalProductIncentive = 0.0

        // Null fields are skipped rather than treated as errors. For example, three rows with cash
        // amounts 100.0, null and 250.5 sum to 350.5, which is shown as "350.50".
        for (i in productTargetIncentiveCountDataList.indices) {
            productTargetIncentiveCountDataList[i].emiTotalProductSold?.let { it1 -> emiTotalProductSold += it1 }
            productTargetIncentiveCountDataList[i].emiTotalProductAmount?.let { it1 -> emiTotalProductAmount += it1 }
            productTargetIncentiveCountDataList[i].emiTotalIncentiveAmount?.let { it1 -> emiTotalIncentiveAmount += it1 }

            productTargetIncentiveCountDataList[i].cashTotalProductSold?.let { it1 -> cashTotalProductSold += it1 }
            productTargetIncentiveCountDataList[i].cashTotalProductAmount?.let { it1 -> cashTotalProductAmount += it1 }
            productTargetIncentiveCountDataList[i].cashTotalIncentiveAmount?.let { it1 -> cashTotalIncentiveAmount += it1 }

            productTargetIncentiveCountDataList[i].totalProductIncentive?.let { it1 -> totalProductIncentive += it1 }
        }

        // Blanks the first footer cell, whose layout findViews hides.
        tvFooterTotalCollection.text = ""
        // Sold counts are shown as raw Double text, such as 12.0 rather than 12.
        tvFooterApprovedCollection.text = emiTotalProductSold.toString()
        // Money cells get the escaped symbol, a space, and two decimals from String.format. That
        // call uses the default locale, so the decimal separator follows the device settings.
        tvFooterCancelledCollection.text = "\u20B9 " + String.format("%.2f", emiTotalProductAmount)
        tvFooterPendingCollection.text = "\u20B9 " + String.format("%.2f", emiTotalIncentiveAmount)

        // Cash totals fill the cash-sales columns, which are visible only when reportType is blank
        // or matches none of the three known types.
        tvFooterTotal.text = cashTotalProductSold.toString()
        tvFooterAchievement.text = "\u20B9 " + String.format("%.2f", cashTotalProductAmount)
        tvFooterNotApproved.text = "\u20B9 " + String.format("%.2f", cashTotalIncentiveAmount)

        // Grand incentive total, formatted like the other amounts.
        tvFooterProductIncentive.text = "\u20B9 " + String.format("%.2f", totalProductIncentive)
    }

    /**
     * Every empty and error path, and any failure with no rows held, ends here. It drops the held rows and hides the header,
     * list and footer in favour of the no-data text.
     */
    fun handleNoDataResponse() {
        // Once the list is empty, a later load-more starts a new list instead of appending to this
        // one.
        productTargetIncentiveCountDataList = ArrayList()
        cardReportHeader.visibility = View.GONE
        tvNoDataFound.visibility = View.VISIBLE
        rvProductIncentive.visibility = View.GONE
        cardReportFooter.visibility = View.GONE
    }
}
