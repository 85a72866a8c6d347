package com.quadaro.gramhaat.activities.report

import android.os.Bundle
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
import com.quadaro.gramhaat.activities.adapter.CashSalesCountListAdapter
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
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.report.CashSalesCountData
import com.quadaro.gramhaat.pojo.report.CashSalesCountListPojo
import com.paginate.Paginate

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own SwipeRefreshLayout listener, so a pull calls onRefresh, and as the Paginate
 * callbacks; Paginate consults isLoading and hasLoadedAllItems before it calls onLoadMore.
 */
class CashSalesCountActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    /**
     * Assigned to this at the start of onCreate and used as the Context for Utils calls, toasts,
     * the loader dialog, the layout manager and each adapter; findViews reads it, so the
     * assignment must come first.
     */
    lateinit var mActivity: CashSalesCountActivity
    private lateinit var toolBar: Toolbar
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    /**
     * Search field whose hint is set for the session language in findViews; onRefresh clears its
     * text and focus.
     */
    private lateinit var edtSearch: EditText
    private lateinit var tvNoDataFound: TextView
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var rvCashSales: RecyclerView
    private lateinit var relParent: RelativeLayout
    /**
     * Header labels for the state, store, employee and designation columns; findViews sets their
     * text, and their containers are shown or hidden by report type.
     */
    private lateinit var tvState: TextView
    private lateinit var tvStore: TextView
    private lateinit var tvEmployeeName: TextView
    private lateinit var tvDesignation: TextView
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var layoutState: LinearLayout
    private lateinit var layoutStore: LinearLayout
    private lateinit var layoutEmployeeName: LinearLayout
    private lateinit var layoutDesignation: LinearLayout
    /**
     * Header row with the column labels; handleDataResponse shows it and handleNoDataResponse
     * hides it, together with the list and the footer.
     */
    private lateinit var cardReportHeader: CardView
    /**
     * The header columns reuse views whose ids carry Inquiry names: the TotalCashSales view holds
     * the employee-name label, Done holds products sold, Cancelled holds total customers and
     * Pending holds the total product amount, as set in findViews.
     */
    private lateinit var layoutTotalCashSales: LinearLayout
    private lateinit var layoutDoneCashSales: LinearLayout
    private lateinit var layoutCancelledCashSales: LinearLayout
    private lateinit var layoutPendingCashSales: LinearLayout
    private lateinit var tvTotalCashSales: TextView
    private lateinit var tvDoneCashSales: TextView
    private lateinit var tvCancelledCashSales: TextView
    private lateinit var tvPendingCashSales: TextView
    /**
     * Footer row of totals, shown and hidden together with the header card.
     */
    private lateinit var cardReportFooter: CardView
    private lateinit var tvFooterTotalTitle: TextView
    /**
     * Footer columns line up with the header: Approved shows totalProductSold, Cancelled shows
     * totalCustomer and Pending shows the formatted amount, while the Total column is emptied in
     * handleDataResponse and hidden in findViews.
     */
    private lateinit var layoutFooterTotalCashSales: LinearLayout
    private lateinit var layoutFooterApprovedCashSales: LinearLayout
    private lateinit var layoutFooterCancelledCashSales: LinearLayout
    private lateinit var layoutFooterPendingCashSales: LinearLayout
    private lateinit var tvFooterTotalCashSales: TextView
    private lateinit var tvFooterApprovedCashSales: TextView
    private lateinit var tvFooterCancelledCashSales: TextView
    private lateinit var tvFooterPendingCashSales: TextView
    /**
     * Footer cells for store, employee and designation, shown or hidden in findViews to match the
     * header columns for the current report type.
     */
    private lateinit var layoutFooterStore: LinearLayout
    private lateinit var layoutFooterEmployee: LinearLayout
    private lateinit var layoutFooterDesignation: LinearLayout

    /**
     * Created in onCreate before findViews, which calls it for the screen width; also used for
     * connectivity checks, hiding the keyboard, showing server alerts and building the all-roles
     * default.
     */
    lateinit var utils: Utils

    /**
     * Filled only from intent extras. Each request passes fromDate through dateFormat.parse and
     * re-formats it with api_date_format for the greater-or-equal rule, but sends toDate trimmed
     * as received for the less-or-equal rule; both are dereferenced with !!, so a null stored
     * under either key throws when a request is built.
     */
    private var fromDate: String? = ""
    private var toDate: String? = ""
    /**
     * A null or blank storeId adds no store rule, so the request is not limited to one store.
     */
    private var storeId: String? = ""
    private var storeName: String? = ""
    private var stateId: String? = ""
    private var stateName: String? = ""
    /**
     * Left at ROLE_ID_ALL, the RoleId filter is filled from LandingPageActivity.roleList through
     * selectAllRoleDefault, or sent with no values when that list is empty; any other value is
     * sent as the only role.
     */
    private var designationId = ROLE_ID_ALL
    private var designationName: String? = ""
    /**
     * Left at EMPLOYEE_ID_ALL, no creator rule is added; any other id adds an equality rule on
     * cashSales.Inquiry.Creator.Id.
     */
    private var employeeId = EMPLOYEE_ID_ALL
    private var employeeName: String? = ""
    /**
     * Defaults to the store-wise string and is replaced by the reportType extra when present. It
     * is compared case-insensitively with the state-wise, store-wise and employee-wise strings to
     * size and arrange the columns, passed to each adapter with !!, and sent trimmed as the Type
     * filter, so it must be non-null once a request or adapter is built.
     */
    private var reportType: String? = GramHaatApplication.resource.getString(R.string.store_wise)
    /**
     * Footer sums, reset to zero and recomputed over every loaded row each time handleDataResponse
     * runs, so appending a page never counts earlier rows twice.
     */
    private var totalProductSold = 0
    private var totalCustomer = 0
    private var totalProductAmount = 0.0

    /**
     * The first load and the refresh assign a fresh list and then build a new adapter from it,
     * while loadMorePage appends to the existing list and only calls notifyDataSetChanged on the
     * current adapter; code that replaces this list must also rebuild the adapter.
     */
    var cashSalesCountDataList = ArrayList<CashSalesCountData>()
    private var cashSalesCountListAdapter: CashSalesCountListAdapter? = null

    /*------------------------Pagination---------------------------------*/
    private var paginate: Paginate? = null
    /**
     * Sent as the page size limit by all three request builders.
     */
    private val itemsPerPage = ITEMS_PER_PAGE
    /**
     * Page number sent with each request: reset to PAGINATION_START by the first load and the
     * refresh, advanced by loadMorePage and stepped back when that request fails.
     */
    private var start = PAGINATION_START
    /**
     * Pages loaded so far, reset to FIRST_PAGE_NO together with start and moved in step with it;
     * hasLoadedAllItems compares it with totalPages.
     */
    private var currentPageNo = 0
    /**
     * totalPages and totalCount are copied from a response only when it carries them, so a
     * response that omits a value keeps the previous one.
     */
    var totalPages = 0
    var totalCount = 0
    /**
     * Reported to Paginate through isLoading. It is set before each request goes out and cleared
     * in every response and failure callback, so Paginate does not ask for another page while one
     * is in flight.
     */
    var loading = false
    /**
     * Copied from the response's hasNext when present. It chooses between setupPagination and
     * setupWithoutPagination after a first load or refresh, and once false it makes
     * hasLoadedAllItems report true. It is not reset before a new first load, so a response
     * without hasNext keeps the previous value.
     */
    var hasNextPage = false
    /**
     * Passed to Paginate as the loading trigger threshold each time a binding is built.
     */
    private var threshold = 2


    /**
     * Order matters here: mActivity and utils are set before findViews uses them, receiveIntent
     * runs before findViews because the column widths and visibility depend on reportType, and the
     * toolbar is registered only after findViews has bound it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_screen)

        mActivity = this
        utils = Utils()

        receiveIntent()
        findViews()

        setSupportActionBar(toolBar)

        // The back icon closes the screen by finishing the activity.
        ivBack.setOnClickListener {
            finish()
        }

        // The first request is sent only when the export flag on LandingPageActivity is set and a
        // connection is available; without a connection a toast is shown in the session language
        // and the views keep the state findViews left them in.
        if (LandingPageActivity.isCashSalesExport) {
            if (utils.isConnectingToInternet(mActivity))
                cashSalesCountListAPICall()
            else {
                // The session language is compared with the lbl_hi string; a match picks the
                // *_hindi message, and any other value, including null, picks the English one.
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_hindi)
                    )
                else
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_english)
                    )
            }
        }

        // Without the export flag the list and search bar are hidden and tvNoDataFound is shown;
        // findViews has already set its text to the no-permission message for this case.
        if (!LandingPageActivity.isCashSalesExport) {
            tvNoDataFound.visibility = View.VISIBLE
            rvCashSales.visibility = View.GONE
            layoutSearch.visibility = View.GONE
        }

    }

    /**
     * Binds every view, then sets the refresh colours, the list's layout manager, the labels for
     * the session language and the column widths and visibility for reportType. It reads
     * mActivity, utils and reportType, so onCreate must set those first.
     */
    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        edtSearch = findViewById(R.id.edtSearch)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        // Pull-to-refresh gestures reach onRefresh on this activity.
        layoutSwipeRefresh.setOnRefreshListener(this)
        // Four colour entries alternate orange and primary-text for the refresh spinner.
        layoutSwipeRefresh.setColorSchemeColors(
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null)
        )
        rvCashSales = findViewById(R.id.listData)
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
        // The header column views are looked up by ids named for inquiries and reused for the
        // cash-sales columns; the footer lookups below follow the same pattern.
        layoutTotalCashSales = findViewById(R.id.layoutTotalInquiry)
        tvTotalCashSales = findViewById(R.id.tvTotalInquiry)
        layoutDoneCashSales = findViewById(R.id.layoutDoneInquiry)
        tvDoneCashSales = findViewById(R.id.tvDoneInquiry)
        layoutCancelledCashSales = findViewById(R.id.layoutCancelledInquiry)
        tvCancelledCashSales = findViewById(R.id.tvCancelledInquiry)
        layoutPendingCashSales = findViewById(R.id.layoutPendingInquiry)
        tvPendingCashSales = findViewById(R.id.tvPendingInquiry)
        cardReportFooter = findViewById(R.id.cardReportFooter)
        tvFooterTotalTitle = findViewById(R.id.tvFooterTotalTitle)
        layoutFooterTotalCashSales = findViewById(R.id.layoutFooterTotalInquiry)
        tvFooterTotalCashSales = findViewById(R.id.tvFooterTotalInquiry)
        layoutFooterApprovedCashSales = findViewById(R.id.layoutFooterDoneInquiry)
        tvFooterApprovedCashSales = findViewById(R.id.tvFooterDoneInquiry)
        layoutFooterCancelledCashSales = findViewById(R.id.layoutFooterCancelledInquiry)
        tvFooterCancelledCashSales = findViewById(R.id.tvFooterCancelledInquiry)
        layoutFooterPendingCashSales = findViewById(R.id.layoutFooterPendingInquiry)
        tvFooterPendingCashSales = findViewById(R.id.tvFooterPendingInquiry)
        layoutFooterStore = findViewById(R.id.layoutFooterStore)
        layoutFooterEmployee = findViewById(R.id.layoutFooterEmployee)
        layoutFooterDesignation = findViewById(R.id.layoutFooterDesignation)

        // The first header label is aligned to the start and the next two to the end; the amount
        // label keeps the alignment from the layout.
        tvTotalCashSales.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        tvCancelledCashSales.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        tvDoneCashSales.textAlignment = View.TEXT_ALIGNMENT_TEXT_END

        // The search bar is hidden for every report type here, and onCreate hides it again when
        // export is not allowed.
        layoutSearch.visibility = View.GONE

        // Both total-column containers, in the header and in the footer, are hidden for every
        // report type.
        layoutTotalCashSales.visibility = View.GONE
        layoutFooterTotalCashSales.visibility = View.GONE

        // A vertical LinearLayoutManager with the default item animator; each adapter built later
        // draws into this same RecyclerView.
        rvCashSales.layoutManager =
            LinearLayoutManager(mActivity)
        rvCashSales.itemAnimator = DefaultItemAnimator()

        // Labels come from the *_hindi strings when the session language equals lbl_hi and from
        // the English strings otherwise. The !! requires a non-null session language here, while
        // the other language checks in this class treat null as English.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle.text =
                GramHaatApplication.resource.getString(R.string.lbl_cash_sales_report_hindi)
            edtSearch.hint =
                GramHaatApplication.resource.getString(R.string.lbl_search_cash_sales_hindi)
            // The same text view serves as the empty-result message and, when export is not
            // allowed, as the no-permission message, so its text is chosen by the export flag.
            if (LandingPageActivity.isCashSalesExport) {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_cash_sales_found_hindi)
            } else {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }
            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_hindi)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store_hindi)
            tvEmployeeName.text =
                GramHaatApplication.resource.getString(R.string.lbl_employee_hindi)
            tvDesignation.text =
                GramHaatApplication.resource.getString(R.string.lbl_designation_hindi)
            // Header labels in column order: employee name, products sold, total customers and
            // total product amount, matching the footer sums set in handleDataResponse.
            tvTotalCashSales.text =
                GramHaatApplication.resource.getString(R.string.lbl_employee_name_hindi)
            tvDoneCashSales.text =
                GramHaatApplication.resource.getString(R.string.lbl_product_sold_hindi)
            tvCancelledCashSales.text =
                GramHaatApplication.resource.getString(R.string.lbl_total_customer_hindi)
            tvPendingCashSales.text =
                GramHaatApplication.resource.getString(R.string.lbl_total_product_amount_hindi)
            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total_hindi)
        } else {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_cash_sales_report)
            edtSearch.hint =
                GramHaatApplication.resource.getString(R.string.lbl_search_cash_sales_english)
            if (LandingPageActivity.isCashSalesExport) {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_cash_sales_found)
            } else {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }
            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_english)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store)
            tvEmployeeName.text = GramHaatApplication.resource.getString(R.string.lbl_employee)
            tvDesignation.text = GramHaatApplication.resource.getString(R.string.lbl_designation)
            tvTotalCashSales.text =
                GramHaatApplication.resource.getString(R.string.lbl_employee_name)
            tvDoneCashSales.text =
                GramHaatApplication.resource.getString(R.string.lbl_product_sold)
            tvCancelledCashSales.text =
                GramHaatApplication.resource.getString(R.string.lbl_total_customer)
            tvPendingCashSales.text =
                GramHaatApplication.resource.getString(R.string.lbl_total_product_amount)
            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total)
        }

        // A null or blank reportType keeps the layout's own widths and column visibility.
        if (!reportType.isNullOrBlank()) {

            // Minimum widths are a multiple of the screen width: 1.5 for state-wise, 2.0 for
            // store-wise and 2.5 for any other type. With a screen width of 1080 that gives 1620,
            // 2160 and 2700; toInt truncates, so 1081 × 1.5 = 1621.5 becomes 1621.
            if (reportType.equals(GramHaatApplication.resource.getString(R.string.state_wise), true)) {
                rvCashSales.minimumWidth = (utils.getScreenWidth(mActivity) * 1.5).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 1.5).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 1.5).toInt()
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.store_wise), true)) {
                rvCashSales.minimumWidth = (utils.getScreenWidth(mActivity) * 2.0).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 2.0).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 2.0).toInt()
            } else {
                rvCashSales.minimumWidth = (utils.getScreenWidth(mActivity) * 2.5).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 2.5).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 2.5).toInt()
            }

            // State-wise hides the store, employee and designation columns in header and footer,
            // store-wise shows only store, and employee-wise shows all three; any other type
            // leaves these columns as the layout defines them while still taking the 2.5 width
            // multiple.
            if (reportType.equals(GramHaatApplication.resource.getString(R.string.state_wise), true)) {
                layoutEmployeeName.visibility = View.GONE
                layoutDesignation.visibility = View.GONE
                layoutStore.visibility = View.GONE

                layoutFooterEmployee.visibility = View.GONE
                layoutFooterDesignation.visibility = View.GONE
                layoutFooterStore.visibility = View.GONE
            } else if (reportType.equals(
                    GramHaatApplication.resource.getString(R.string.store_wise),
                    true
                )
            ) {
                layoutEmployeeName.visibility = View.GONE
                layoutDesignation.visibility = View.GONE
                layoutStore.visibility = View.VISIBLE

                layoutFooterEmployee.visibility = View.GONE
                layoutFooterDesignation.visibility = View.GONE
                layoutFooterStore.visibility = View.VISIBLE
            } else if (reportType.equals(
                    GramHaatApplication.resource.getString(R.string.employee_wise),
                    true
                )
            ) {
                layoutEmployeeName.visibility = View.VISIBLE
                layoutDesignation.visibility = View.VISIBLE
                layoutStore.visibility = View.VISIBLE

                layoutFooterEmployee.visibility = View.VISIBLE
                layoutFooterDesignation.visibility = View.VISIBLE
                layoutFooterStore.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Copies each extra only when its key is present, so missing keys keep the field defaults; the
     * extras bundle is checked for null first, so the !! calls inside run only on a non-null
     * bundle.
     */
    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("fromDate"))
                fromDate = intent.getStringExtra("fromDate")
            if (intent.extras!!.containsKey("toDate"))
                toDate = intent.getStringExtra("toDate")
            if (intent.extras!!.containsKey("storeId"))
                storeId = intent.getStringExtra("storeId")
            if (intent.extras!!.containsKey("storeName"))
                storeName = intent.getStringExtra("storeName")
            if (intent.extras!!.containsKey("stateId"))
                stateId = intent.getStringExtra("stateId")
            if (intent.extras!!.containsKey("stateName"))
                stateName = intent.getStringExtra("stateName")
            if (intent.extras!!.containsKey("designationId"))
                // Ids arrive as int extras; a key present with a non-int value yields the default
                // 0 rather than ROLE_ID_ALL or EMPLOYEE_ID_ALL.
                designationId = intent.getIntExtra("designationId", 0)
            if (intent.extras!!.containsKey("designationName"))
                designationName = intent.getStringExtra("designationName")
            if (intent.extras!!.containsKey("employeeId"))
                employeeId = intent.getIntExtra("employeeId", 0)
            if (intent.extras!!.containsKey("employeeName"))
                employeeName = intent.getStringExtra("employeeName")
            if (intent.extras!!.containsKey("reportType"))
                reportType = intent.getStringExtra("reportType")
        }
    }

    /**
     * Without the export flag the spinner is stopped at once and nothing is fetched. Otherwise the
     * search text is cleared, focus and keyboard are dropped, and the first page is requested
     * again; with no connection the spinner is stopped and a toast is shown in the session
     * language.
     */
    override fun onRefresh() {
        if (!LandingPageActivity.isCashSalesExport) {
            layoutSwipeRefresh.isRefreshing = false
            return
        }
        edtSearch.setText("")
        edtSearch.clearFocus()
        utils.hideKeyBoard(mActivity)
        if (utils.isConnectingToInternet(mActivity)) {
            cashSalesCountListPullRefreshAPICall()
        } else {
            layoutSwipeRefresh.isRefreshing = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_hindi)
                )
            else
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
        }
    }

    /**
     * Paginate calls this when the list nears its end. loading is set first so isLoading reports
     * busy; with no connection it is cleared again and no counter moves, so a later scroll can
     * retry the same page.
     */
    override fun onLoadMore() {
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            loading = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_hindi)
                )
            else
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
        }
    }

    /**
     * Paginate polls this so it does not call onLoadMore again while a request is in flight.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * Returns true when the server says there is no next page or when currentPageNo has reached
     * totalPages. Example: hasNextPage true, currentPageNo 3 and totalPages 3 gives true;
     * hasNextPage true, currentPageNo 2 and totalPages 3 gives false.
     */
    override fun hasLoadedAllItems(): Boolean {
        return !hasNextPage || currentPageNo >= totalPages
    }

    /**
     * Builds a new adapter over the current list and binds a fresh Paginate that adds a loading
     * row. Any earlier binding is unbound first so only one Paginate drives this RecyclerView;
     * both branches otherwise do the same work. Called after a first load or refresh whose
     * response says more pages exist.
     */
    internal fun setupPagination() {
        if (paginate != null) {
            paginate?.unbind()
            cashSalesCountListAdapter = CashSalesCountListAdapter(
                mActivity,
                cashSalesCountDataList,
                reportType!!
            )
            // Cleared again so the new binding does not start out seeing a request in flight.
            loading = false
            cashSalesCountListAdapter!!.removeAllChildViews(rvCashSales)
            rvCashSales.adapter = cashSalesCountListAdapter
            // The new binding uses threshold as its trigger threshold and adds a loading row to
            // the list.
            paginate = Paginate.with(rvCashSales, this)
                .setLoadingTriggerThreshold(threshold)
                .addLoadingListItem(true)
                .build()

        } else {
            cashSalesCountListAdapter = CashSalesCountListAdapter(
                mActivity,
                cashSalesCountDataList,
                reportType!!
            )
            loading = false
            cashSalesCountListAdapter!!.removeAllChildViews(rvCashSales)
            rvCashSales.adapter = cashSalesCountListAdapter
            paginate = Paginate.with(rvCashSales, this)
                .setLoadingTriggerThreshold(threshold)
                .addLoadingListItem(true)
                .build()
        }
    }

    /**
     * Same as setupPagination but with no loading row, for responses that report no next page. A
     * Paginate binding is still attached, yet hasLoadedAllItems returns true while hasNextPage is
     * false, so Paginate does not ask for further pages.
     */
    internal fun setupWithoutPagination() {
        if (paginate != null) {
            paginate?.unbind()
            cashSalesCountListAdapter = CashSalesCountListAdapter(
                mActivity,
                cashSalesCountDataList,
                reportType!!
            )
            loading = false
            rvCashSales.adapter = cashSalesCountListAdapter
            paginate = Paginate.with(rvCashSales, this)
                .setLoadingTriggerThreshold(threshold)
                .addLoadingListItem(false)
                .build()

        } else {
            cashSalesCountListAdapter = CashSalesCountListAdapter(
                mActivity,
                cashSalesCountDataList,
                reportType!!
            )
            loading = false
            rvCashSales.adapter = cashSalesCountListAdapter
            paginate = Paginate.with(rvCashSales, this)
                .setLoadingTriggerThreshold(threshold)
                .addLoadingListItem(false)
                .build()
        }
    }

    /**
     * Fetches the first page when the screen opens. It resets start and currentPageNo, marks
     * loading, shows a loader dialog that both callbacks dismiss, builds the query and posts it; a
     * successful response with rows replaces the list and rebinds pagination.
     */
    private fun cashSalesCountListAPICall() {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO

        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)

        val call = RetrofitClient.getApiEndPoint()

        // The query orders by cashSales.LastUpdatedDate descending, asks for page start with
        // itemsPerPage rows, joins its rules with and, and adds Type and RoleId as additional
        // filters. loadMorePage and the refresh build the same query, so a filter change must be
        // made in all three.
        val querySpecsPojo = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "cashSales.LastUpdatedDate"
        orderBySpec.direction = "desc"
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.isPaginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList<Rule>()
        // Lower date bound: fromDate is parsed with the display date format and re-written in the
        // API date format; if parse returns null the rule's value is null.
        val fromdateRule = Rule()
        fromdateRule.field = "cashSales.LastUpdatedDate"
        fromdateRule.operator = "gte"
        fromdateRule.value =
            GramHaatApplication.dateFormat.parse(fromDate!!.trim())?.let {
                GramHaatApplication.api_date_format.format(it)
            }
        filterConditions.rules!!.add(fromdateRule)
        val todateRule = Rule()
        todateRule.field = "cashSales.LastUpdatedDate"
        todateRule.operator = "lte"
        // Upper date bound, sent in whatever format the toDate extra already has.
        todateRule.value = toDate!!.trim()
        filterConditions.rules!!.add(todateRule)
        // Store rule only for a non-blank storeId.
        if (!storeId.isNullOrBlank()) {
            val storeRule = Rule()
            storeRule.field = "cashSales.Store.Id"
            storeRule.operator = "eq"
            storeRule.value = storeId!!.trim()
            filterConditions.rules!!.add(storeRule)
        }
        // Creator rule only for a specific employee.
        if (employeeId != EMPLOYEE_ID_ALL) {
            val createdByRule = Rule()
            createdByRule.field = "cashSales.Inquiry.Creator.Id"
            createdByRule.operator = "eq"
            createdByRule.value = employeeId.toString()
            filterConditions.rules!!.add(createdByRule)
        }
        querySpecsPojo.filterConditions = filterConditions
        querySpecsPojo.additionalFilters = ArrayList()
        // The Type filter carries the trimmed report type taken from the intent or the store-wise
        // default.
        val reportTypeFilter = AdditionalFilter()
        reportTypeFilter.key = "Type"
        reportTypeFilter.filterValues = ArrayList()
        reportTypeFilter.filterValues!!.add(reportType!!.trim())
        querySpecsPojo.additionalFilters!!.add(reportTypeFilter)
        val roleFilter = AdditionalFilter()
        roleFilter.key = "RoleId"
        roleFilter.filterValues = ArrayList()
        // A specific designation is sent as a single role id; for all roles the value list is
        // replaced by utils.selectAllRoleDefault(roleList), or stays empty when
        // LandingPageActivity.roleList has no entries.
        if (designationId != ROLE_ID_ALL) {
            roleFilter.filterValues!!.add(designationId.toString())
        } else {
            if (LandingPageActivity.roleList.size > 0)
                roleFilter.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
        }
        querySpecsPojo.additionalFilters!!.add(roleFilter)
        querySpecsPojo.orderBySpecs.add(orderBySpec)

        // The query object is serialised to a JSON string and parsed back into a Gson JsonObject,
        // which is the form handed to the endpoint.
        val gsonBuilder = Gson()
        val jsonString = gsonBuilder.toJson(querySpecsPojo)
        val jsonObject = gsonBuilder.fromJson(jsonString, JsonObject::class.java)
        // The session token goes in as "Bearer " followed by the token, and the call is enqueued,
        // so the result arrives later in one of the two callbacks.
        call.cashSalesCountList(
            jsonObject,
            "Bearer " + SessionManager.token
        ).enqueue(object : Callback<CashSalesCountListPojo> {
            override fun onResponse(
                call: Call<CashSalesCountListPojo>,
                response: Response<CashSalesCountListPojo>
            ) {
                // Dismissing the loader and clearing loading first means every branch below ends
                // with both done.
                loader.dismiss()
                loading = false
                // Branches: no body shows the HTTP message or a no-response toast; a null or
                // non-zero resCode shows the server's alerts or message; null data shows the
                // message; an empty item list shows nothing. Each of these ends in
                // handleNoDataResponse, and only a non-empty item list reaches handleDataResponse.
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && !response.body()?.data?.items.isNullOrEmpty()) {

                                    // A new list replaces whatever was loaded before, so rows from
                                    // earlier pages are dropped.
                                    cashSalesCountDataList = ArrayList()
                                    cashSalesCountDataList.addAll(response.body()?.data?.items!!)
                                    val cashSalesCountListData = response.body()!!.data

                                    // Each counter is taken only when the response carries it; a
                                    // missing one keeps its previous value.
                                    if (cashSalesCountListData!!.totalCount != null)
                                        totalCount = cashSalesCountListData.totalCount!!
                                    if (cashSalesCountListData.totalPages != null)
                                        totalPages = cashSalesCountListData.totalPages!!
                                    if (cashSalesCountListData.hasNext != null)
                                        hasNextPage = cashSalesCountListData.hasNext!!

                                    // With more pages the list gets a Paginate binding with a
                                    // loading row; without, a binding with no loading row.
                                    if (hasNextPage)
                                        setupPagination()
                                    else
                                        setupWithoutPagination()

                                    if (cashSalesCountDataList.size > 0)
                                        handleDataResponse()
                                    else
                                        handleNoDataResponse()
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            // A non-zero resCode with alerts hands them to
                            // utils.handleErrorResponse; otherwise only the message, when present,
                            // is toasted.
                            if (response.body()?.alerts != null && !response.body()?.alerts.isNullOrEmpty()) {
                                utils.handleErrorResponse(
                                    mActivity,
                                    response.body()!!.alerts!!
                                )
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    // Retrofit leaves body null for unsuccessful HTTP responses, so this branch
                    // shows the HTTP reason when there is one and a no-response message in the
                    // session language otherwise.
                    if (!response.message().isNullOrBlank())
                        Toast.showShortToast(mActivity, response.message())
                    else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_response_from_server_hindi)
                            )
                        else
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_response_from_server_english)
                            )
                    }
                    handleNoDataResponse()
                }
            }

            // Network or conversion failure: the throwable's message is toasted, with a null
            // message becoming the text "null" through toString, and the report is hidden.
            override fun onFailure(call: Call<CashSalesCountListPojo>, t: Throwable) {
                loader.dismiss()
                loading = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })

    }

    /**
     * Fetches the next page when Paginate asks. It sends the same query as the first load with the
     * advanced page number and, on success, appends rows to the current list and refreshes the
     * adapter; no loader dialog or spinner is shown here.
     */
    private fun loadMorePage() {

        loading = true
        // Both counters advance before the request is sent and are rolled back on a network
        // failure, so a later scroll asks for the same page again. Pages are 1-based: the first call
        // sends page 1, so the first load-more sends page 2.
        currentPageNo++
        start++

        val call = RetrofitClient.getApiEndPoint()
        // Filters, ordering and page size mirror cashSalesCountListAPICall; only the page value
        // differs, taken from the advanced start.
        val querySpecsPojo = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "cashSales.LastUpdatedDate"
        orderBySpec.direction = "desc"
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.isPaginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList<Rule>()
        val fromdateRule = Rule()
        fromdateRule.field = "cashSales.LastUpdatedDate"
        fromdateRule.operator = "gte"
        fromdateRule.value =
            GramHaatApplication.dateFormat.parse(fromDate!!.trim())?.let {
                GramHaatApplication.api_date_format.format(it)
            }
        filterConditions.rules!!.add(fromdateRule)
        val todateRule = Rule()
        todateRule.field = "cashSales.LastUpdatedDate"
        todateRule.operator = "lte"
        todateRule.value = toDate!!.trim()
        filterConditions.rules!!.add(todateRule)
        if (!storeId.isNullOrBlank()) {
            val storeRule = Rule()
            storeRule.field = "cashSales.Store.Id"
            storeRule.operator = "eq"
            storeRule.value = storeId!!.trim()
            filterConditions.rules!!.add(storeRule)
        }
        if (employeeId != EMPLOYEE_ID_ALL) {
            val createdByRule = Rule()
            createdByRule.field = "cashSales.Inquiry.Creator.Id"
            createdByRule.operator = "eq"
            createdByRule.value = employeeId.toString()
            filterConditions.rules!!.add(createdByRule)
        }
        querySpecsPojo.filterConditions = filterConditions
        querySpecsPojo.additionalFilters = ArrayList()
        val reportTypeFilter = AdditionalFilter()
        reportTypeFilter.key = "Type"
        reportTypeFilter.filterValues = ArrayList()
        reportTypeFilter.filterValues!!.add(reportType!!.trim())
        querySpecsPojo.additionalFilters!!.add(reportTypeFilter)
        val roleFilter = AdditionalFilter()
        roleFilter.key = "RoleId"
        roleFilter.filterValues = ArrayList()
        if (designationId != ROLE_ID_ALL) {
            roleFilter.filterValues!!.add(designationId.toString())
        } else {
            if (LandingPageActivity.roleList.size > 0)
                roleFilter.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
        }
        querySpecsPojo.additionalFilters!!.add(roleFilter)
        querySpecsPojo.orderBySpecs.add(orderBySpec)

        val gsonBuilder = Gson()
        val jsonString = gsonBuilder.toJson(querySpecsPojo)
        val jsonObject = gsonBuilder.fromJson(jsonString, JsonObject::class.java)
        call.cashSalesCountList(
            jsonObject,
            "Bearer " + SessionManager.token
        ).enqueue(object : Callback<CashSalesCountListPojo> {
            override fun onResponse(
                call: Call<CashSalesCountListPojo>,
                response: Response<CashSalesCountListPojo>
            ) {
                // Only loading is cleared here; there is no loader to dismiss.
                loading = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && !response.body()?.data?.items.isNullOrEmpty()) {

                                    // Rows are appended when the list already has some; an empty
                                    // list is replaced by a new one holding this page.
                                    if (cashSalesCountDataList.size > 0)
                                        cashSalesCountDataList.addAll(response.body()?.data?.items!!)
                                    else {
                                        cashSalesCountDataList = ArrayList()
                                        cashSalesCountDataList.addAll(response.body()?.data?.items!!)
                                    }
                                    val cashSalesCountListData = response.body()!!.data

                                    // These counters feed hasLoadedAllItems: once currentPageNo
                                    // reaches totalPages, or hasNext comes back false, it returns
                                    // true and Paginate stops asking for pages.
                                    if (cashSalesCountListData!!.totalCount != null)
                                        totalCount = cashSalesCountListData.totalCount!!
                                    if (cashSalesCountListData.totalPages != null)
                                        totalPages = cashSalesCountListData.totalPages!!
                                    if (cashSalesCountListData.hasNext != null)
                                        hasNextPage = cashSalesCountListData.hasNext!!

                                    // The adapter is redrawn in full, and the footer totals are
                                    // then recomputed over all loaded rows, including earlier
                                    // pages.
                                    cashSalesCountListAdapter?.notifyDataSetChanged()
                                    if (cashSalesCountDataList.size > 0)
                                        handleDataResponse()
                                    else
                                        handleNoDataResponse()
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            if (response.body()?.alerts != null && !response.body()?.alerts.isNullOrEmpty()) {
                                utils.handleErrorResponse(
                                    mActivity,
                                    response.body()!!.alerts!!
                                )
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (!response.message().isNullOrBlank())
                        Toast.showShortToast(mActivity, response.message())
                    else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_response_from_server_hindi)
                            )
                        else
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_response_from_server_english)
                            )
                    }
                    handleNoDataResponse()
                }
            }

            // Unlike the first load, a failed page keeps the rows already shown and hides the
            // report only when nothing is loaded.
            override fun onFailure(call: Call<CashSalesCountListPojo>, t: Throwable) {
                Toast.showShortToast(mActivity, t.message.toString())
                currentPageNo--
                start--
                loading = false
                if (cashSalesCountDataList.isEmpty())
                    handleNoDataResponse()
            }
        })

    }

    /**
     * Reloads the first page for pull-to-refresh. It resets the counters like the first load but
     * uses the swipe spinner instead of a loader dialog, stopping it in both callbacks; a success
     * with rows replaces the list and rebinds pagination.
     */
    private fun cashSalesCountListPullRefreshAPICall() {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO

        // Keeps the spinner showing until one of the callbacks clears it.
        layoutSwipeRefresh.isRefreshing = true

        val call = RetrofitClient.getApiEndPoint()
        // Same query as cashSalesCountListAPICall, starting again from the first page.
        val querySpecsPojo = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "cashSales.LastUpdatedDate"
        orderBySpec.direction = "desc"
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.isPaginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList<Rule>()
        val fromdateRule = Rule()
        fromdateRule.field = "cashSales.LastUpdatedDate"
        fromdateRule.operator = "gte"
        fromdateRule.value =
            GramHaatApplication.dateFormat.parse(fromDate!!.trim())?.let {
                GramHaatApplication.api_date_format.format(it)
            }
        filterConditions.rules!!.add(fromdateRule)
        val todateRule = Rule()
        todateRule.field = "cashSales.LastUpdatedDate"
        todateRule.operator = "lte"
        todateRule.value = toDate!!.trim()
        filterConditions.rules!!.add(todateRule)
        if (!storeId.isNullOrBlank()) {
            val storeRule = Rule()
            storeRule.field = "cashSales.Store.Id"
            storeRule.operator = "eq"
            storeRule.value = storeId!!.trim()
            filterConditions.rules!!.add(storeRule)
        }
        if (employeeId != EMPLOYEE_ID_ALL) {
            val createdByRule = Rule()
            createdByRule.field = "cashSales.Inquiry.Creator.Id"
            createdByRule.operator = "eq"
            createdByRule.value = employeeId.toString()
            filterConditions.rules!!.add(createdByRule)
        }
        querySpecsPojo.filterConditions = filterConditions
        querySpecsPojo.additionalFilters = ArrayList()
        val reportTypeFilter = AdditionalFilter()
        reportTypeFilter.key = "Type"
        reportTypeFilter.filterValues = ArrayList()
        reportTypeFilter.filterValues!!.add(reportType!!.trim())
        querySpecsPojo.additionalFilters!!.add(reportTypeFilter)
        val roleFilter = AdditionalFilter()
        roleFilter.key = "RoleId"
        roleFilter.filterValues = ArrayList()
        if (designationId != ROLE_ID_ALL) {
            roleFilter.filterValues!!.add(designationId.toString())
        } else {
            if (LandingPageActivity.roleList.size > 0)
                roleFilter.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
        }
        querySpecsPojo.additionalFilters!!.add(roleFilter)
        querySpecsPojo.orderBySpecs.add(orderBySpec)

        val gsonBuilder = Gson()
        val jsonString = gsonBuilder.toJson(querySpecsPojo)
        val jsonObject = gsonBuilder.fromJson(jsonString, JsonObject::class.java)
        call.cashSalesCountList(
            jsonObject,
            "Bearer " + SessionManager.token
        ).enqueue(object : Callback<CashSalesCountListPojo> {
            override fun onResponse(
                call: Call<CashSalesCountListPojo>,
                response: Response<CashSalesCountListPojo>
            ) {
                // Spinner and loading are cleared before the body is checked, so every branch
                // below leaves both off.
                loading = false
                layoutSwipeRefresh.isRefreshing = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && !response.body()?.data?.items.isNullOrEmpty()) {

                                    // Fresh list and adapter, as in the first load; rows loaded by
                                    // earlier scrolling are discarded.
                                    cashSalesCountDataList = ArrayList()
                                    cashSalesCountDataList.addAll(response.body()?.data?.items!!)
                                    val cashSalesCountListData = response.body()!!.data

                                    if (cashSalesCountListData!!.totalCount != null)
                                        totalCount = cashSalesCountListData.totalCount!!
                                    if (cashSalesCountListData.totalPages != null)
                                        totalPages = cashSalesCountListData.totalPages!!
                                    if (cashSalesCountListData.hasNext != null)
                                        hasNextPage = cashSalesCountListData.hasNext!!

                                    if (hasNextPage)
                                        setupPagination()
                                    else
                                        setupWithoutPagination()

                                    if (cashSalesCountDataList.size > 0)
                                        handleDataResponse()
                                    else
                                        handleNoDataResponse()
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            if (response.body()?.alerts != null && !response.body()?.alerts.isNullOrEmpty()) {
                                utils.handleErrorResponse(
                                    mActivity,
                                    response.body()!!.alerts!!
                                )
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (!response.message().isNullOrBlank())
                        Toast.showShortToast(mActivity, response.message())
                    else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_response_from_server_hindi)
                            )
                        else
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_response_from_server_english)
                            )
                    }
                    handleNoDataResponse()
                }
            }

            // A failed refresh hides the report even when rows from an earlier load were on
            // screen.
            override fun onFailure(call: Call<CashSalesCountListPojo>, t: Throwable) {
                loading = false
                layoutSwipeRefresh.isRefreshing = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })

    }

    /**
     * Shows the report and recomputes the footer sums over every loaded row, skipping null fields.
     * Example: rows (3 sold, 2 customers, 150.5) and (null, 1, 49.5) give 3 products, 3 customers
     * and ₹ 200.00.
     */
    fun handleDataResponse() {
        cardReportHeader.visibility = View.VISIBLE
        tvNoDataFound.visibility = View.GONE
        rvCashSales.visibility = View.VISIBLE
        cardReportFooter.visibility = View.VISIBLE

        totalProductSold = 0
        totalCustomer = 0
        totalProductAmount = 0.0
        for (i in 0 until cashSalesCountDataList.size) {
            if (cashSalesCountDataList[i].totalProductSold != null)
                totalProductSold += cashSalesCountDataList[i].totalProductSold!!
            if (cashSalesCountDataList[i].totalCustomer != null)
                totalCustomer += cashSalesCountDataList[i].totalCustomer!!
            if (cashSalesCountDataList[i].totalProductAmount != null)
                totalProductAmount += cashSalesCountDataList[i].totalProductAmount!!
        }

        // The total column's footer text is emptied; findViews hides that column.
        tvFooterTotalCashSales.text = ""
        tvFooterApprovedCashSales.text = totalProductSold.toString()
        tvFooterCancelledCashSales.text = totalCustomer.toString()
        // The amount follows the rupee sign with two decimals; String.format uses the default
        // locale, so the decimal separator follows it.
        tvFooterPendingCashSales.text =
            "₹ " + String.format("%.2f", totalProductAmount)
    }

    /**
     * Hides header, list and footer and shows the no-data text; the loaded list and the footer
     * totals are left as they are.
     */
    fun handleNoDataResponse() {
        cardReportHeader.visibility = View.GONE
        tvNoDataFound.visibility = View.VISIBLE
        rvCashSales.visibility = View.GONE
        cardReportFooter.visibility = View.GONE
    }


}
