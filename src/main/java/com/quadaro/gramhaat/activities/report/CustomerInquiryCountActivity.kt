/*
 * Builds, sends and displays a paged report of customer inquiry counts. onCreate reads the filters
 * from the intent, lays out the columns for the report type and, only when
 * LandingPageActivity.isInquiryExport is set, sends the first request, whose response goes to
 * CustomerInquiryCountCallback; swipe refresh reuses that callback, while later pages are handled
 * here and appended. The data list, the loading flag and two page counters, currentPageNo and
 * start, are shared by all these paths. The counters move up together before each later page is
 * requested and move back when that page fails. The footer totals are summed again from every
 * loaded row each time data is shown.
 */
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
import com.quadaro.gramhaat.activities.adapter.CustomerInquiryCountListAdapter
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
import com.quadaro.gramhaat.pojo.report.CustomerInquiryCountData
import com.quadaro.gramhaat.pojo.report.CustomerInquiryCountPojo
import com.paginate.Paginate
import java.util.ArrayList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * This screen shows customer inquiry counts grouped by state, store or employee for the date range
 * and filters passed in the intent by ReportInputActivity. It refreshes on swipe and fetches
 * further pages through Paginate as the list is scrolled.
 */
class CustomerInquiryCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    /**
     * Set to this in onCreate and used as the context for toasts, the loader dialog and the
     * adapter; it is public so code outside the class that gets the activity can reach it.
     */
    lateinit var mActivity: CustomerInquiryCountActivity
    /**
     * Created in onCreate before any view or network work, because findViews and the first request
     * both use it.
     */
    lateinit var utils: Utils
    private lateinit var toolBar: Toolbar
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var edtSearch: EditText
    private lateinit var tvNoDataFound: TextView
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var rvInquiry: RecyclerView
    /**
     * Stays null until a setup method binds Paginate to the list; each setup unbinds the previous
     * instance first.
     */
    private var paginate: Paginate? = null
    private lateinit var relParent: RelativeLayout
    private lateinit var layoutSearch: RelativeLayout

    /**
     * The date and id fields start out blank; a blank stateId or storeId adds no rule to the
     * request, so the report is not narrowed by it.
     */
    private var fromDate: String? = ""
    private var toDate: String? = ""
    private var storeId: String? = ""
    private var storeName: String? = ""
    private var stateId: String? = ""
    private var stateName: String? = ""
    /**
     * Left at ROLE_ID_ALL, the RoleId filter is filled from every role in
     * LandingPageActivity.roleList instead of a single id.
     */
    private var designationId: Int? = ROLE_ID_ALL
    private var designationName: String? = ""
    /**
     * Left at EMPLOYEE_ID_ALL, no Creator.Id rule is added to the request.
     */
    private var employeeId: Int? = EMPLOYEE_ID_ALL
    private var employeeName: String? = ""
    /**
     * reportType sets the column widths and visible columns, is sent as the "Type" filter value
     * and is passed to the adapter.
     */
    private var reportType: String? = GramHaatApplication.resource.getString(R.string.store_wise)

    private lateinit var cardReportHeader: CardView

    private lateinit var layoutState: LinearLayout
    private lateinit var tvState: TextView
    private lateinit var layoutStore: LinearLayout
    private lateinit var tvStore: TextView
    private lateinit var layoutEmployeeName: LinearLayout
    private lateinit var tvEmployeeName: TextView
    private lateinit var layoutDesignation: LinearLayout
    private lateinit var tvDesignation: TextView
    private lateinit var tvTotalInquiry: TextView
    private lateinit var tvDoneInquiry: TextView
    private lateinit var tvCancelledInquiry: TextView
    private lateinit var tvPendingInquiry: TextView

    private lateinit var cardReportFooter: CardView

    private lateinit var tvFooterTotalTitle: TextView
    private lateinit var tvFooterTotalInquiry: TextView
    private lateinit var tvFooterDoneInquiry: TextView
    private lateinit var tvFooterCancelledInquiry: TextView
    private lateinit var tvFooterPendingInquiry: TextView

    private lateinit var layoutFooterStore: LinearLayout
    private lateinit var layoutFooterEmployee: LinearLayout
    private lateinit var layoutFooterDesignation: LinearLayout

    /**
     * These four totals are set to zero and summed again on every handleDataResponse call, so they
     * always match the rows loaded so far.
     */
    private var totalInquiries: Int = 0
    private var inquiriesDone: Int = 0
    private var cancelledInquiries: Int = 0
    private var pendingInquiries: Int = 0

    /**
     * The list is replaced on the first load and on refresh (CustomerInquiryCountCallback), and
     * appended to on load-more.
     */
    var customerInquiryCountDataList: ArrayList<CustomerInquiryCountData>? = ArrayList()
    /**
     * Built again in each setup method over customerInquiryCountDataList, so rows added to that
     * same list appear after notifyDataSetChanged.
     */
    private var customerInquiryCountListAdapter: CustomerInquiryCountListAdapter? = null

    //Pagination
    var hasNextPage: Boolean = false
    /**
     * Raised when a request starts and cleared when its response or failure arrives; Paginate
     * reads it through isLoading and asks for no page while it is true.
     */
    var loading: Boolean = false
    var totalCount: Int = 0
    /**
     * Compared with currentPageNo in hasLoadedAllItems; both are kept from the last page response
     * that carried them.
     */
    var totalPages: Int = 0
    private val itemsPerPage: Int = ITEMS_PER_PAGE
    /**
     * currentPageNo is compared with totalPages, while start is the page number sent in the
     * request; every path changes the two together.
     */
    private var currentPageNo: Int = 0
    private var start: Int = PAGINATION_START
    /**
     * Passed to Paginate as its loading trigger threshold, the count of items from the end of the
     * list at which it asks for another page.
     */
    private var threshold = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_screen)
        mActivity = this
        utils = Utils()
        // findViews reads reportType to pick column widths and visible columns.
        receiveIntent()
        // findViews must run before the isInquiryExport checks below, because both branches use
        // the views it looks up.
        findViews()
        setSupportActionBar(toolBar)
        ivBack.setOnClickListener { finish() }

        // Without a connection no request is sent, so the list stays empty and only the toast
        // appears.
        if (LandingPageActivity.isInquiryExport) {
            if (utils.isConnectingToInternet(mActivity)) {
                customerInquiryCountListAPICall()
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }

        // When the flag is off, no request is made and the no-data text, which findViews set to
        // the permission message, replaces the list and search bar.
        if (!LandingPageActivity.isInquiryExport) {
            tvNoDataFound.visibility = View.VISIBLE
            rvInquiry.visibility = View.GONE
            layoutSearch.visibility = View.GONE
        }
    }

    private fun findViews() {
        toolBar = findViewById<View>(R.id.toolBar) as Toolbar
        ivBack = findViewById<View>(R.id.ivBack) as ImageView
        tvTitle = findViewById<View>(R.id.tvTitle) as TextView

        edtSearch = findViewById<View>(R.id.edtSearch) as EditText
        tvNoDataFound = findViewById<View>(R.id.tvNoDataFound) as TextView

        layoutSwipeRefresh = findViewById<View>(R.id.layoutSwipeRefresh) as SwipeRefreshLayout
        // The activity is its own listener, so a swipe ends up in onRefresh.
        layoutSwipeRefresh.setOnRefreshListener(this)
        layoutSwipeRefresh.setColorSchemeColors(
                GramHaatApplication.resource.getColor(R.color.color_orange, null),
                GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
                GramHaatApplication.resource.getColor(R.color.color_orange, null),
                GramHaatApplication.resource.getColor(R.color.color_primary_text, null)
        )

        rvInquiry = findViewById<View>(R.id.listData) as RecyclerView

        relParent = findViewById<View>(R.id.relMain) as RelativeLayout
        layoutSearch = findViewById<View>(R.id.layoutSearch) as RelativeLayout

        cardReportHeader = findViewById<View>(R.id.cardReportHeader) as CardView

        layoutState = findViewById<View>(R.id.layoutState) as LinearLayout
        tvState = findViewById<View>(R.id.tvState) as TextView
        layoutStore = findViewById<View>(R.id.layoutStore) as LinearLayout
        tvStore = findViewById<View>(R.id.tvStore) as TextView
        layoutEmployeeName = findViewById<View>(R.id.layoutEmployeeName) as LinearLayout
        tvEmployeeName = findViewById<View>(R.id.tvEmployeeName) as TextView
        layoutDesignation = findViewById<View>(R.id.layoutDesignation) as LinearLayout
        tvDesignation = findViewById<View>(R.id.tvDesignation) as TextView
        tvTotalInquiry = findViewById<View>(R.id.tvTotalInquiry) as TextView
        tvDoneInquiry = findViewById<View>(R.id.tvDoneInquiry) as TextView
        tvCancelledInquiry = findViewById<View>(R.id.tvCancelledInquiry) as TextView
        tvPendingInquiry = findViewById<View>(R.id.tvPendingInquiry) as TextView

        cardReportFooter = findViewById<View>(R.id.cardReportFooter) as CardView

        tvFooterTotalTitle = findViewById<View>(R.id.tvFooterTotalTitle) as TextView
        tvFooterTotalInquiry = findViewById<View>(R.id.tvFooterTotalInquiry) as TextView
        tvFooterDoneInquiry = findViewById<View>(R.id.tvFooterDoneInquiry) as TextView
        tvFooterCancelledInquiry = findViewById<View>(R.id.tvFooterCancelledInquiry) as TextView
        tvFooterPendingInquiry = findViewById<View>(R.id.tvFooterPendingInquiry) as TextView

        layoutFooterStore = findViewById<View>(R.id.layoutFooterStore) as LinearLayout
        layoutFooterEmployee = findViewById<View>(R.id.layoutFooterEmployee) as LinearLayout
        layoutFooterDesignation = findViewById<View>(R.id.layoutFooterDesignation) as LinearLayout

        // The search bar is hidden whatever the report type; onCreate hides it once more when
        // viewing is not allowed.
        layoutSearch.visibility = View.GONE
        rvInquiry.layoutManager = LinearLayoutManager(mActivity)
        rvInquiry.itemAnimator = DefaultItemAnimator()

        // The language chooses every label; the no-data text also depends on isInquiryExport, so
        // it reads "no inquiry found" or "not allowed to view".
        if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_customer_inquiries_report_hindi)
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_inquiry_hindi)
            if (LandingPageActivity.isInquiryExport) {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_inquiry_found_hindi)
            } else {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }

            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_hindi)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store_hindi)
            tvEmployeeName.text = GramHaatApplication.resource.getString(R.string.lbl_employee_hindi)
            tvDesignation.text = GramHaatApplication.resource.getString(R.string.lbl_designation_hindi)
            tvTotalInquiry.text = GramHaatApplication.resource.getString(R.string.lbl_total_inquiries_hindi)
            tvDoneInquiry.text = GramHaatApplication.resource.getString(R.string.lbl_done_inquiries_hindi)
            tvCancelledInquiry.text = GramHaatApplication.resource.getString(R.string.lbl_cancelled_inquiries_hindi)
            tvPendingInquiry.text = GramHaatApplication.resource.getString(R.string.lbl_pending_inquiries_hindi)

            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total_hindi)
        } else {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_customer_inquiries_report)
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_inquiry_english)
            if (LandingPageActivity.isInquiryExport) {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_inquiry_found)
            } else {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }

            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_english)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store)
            tvEmployeeName.text = GramHaatApplication.resource.getString(R.string.lbl_employee)
            tvDesignation.text = GramHaatApplication.resource.getString(R.string.lbl_designation)
            tvTotalInquiry.text = GramHaatApplication.resource.getString(R.string.lbl_total_inquiries)
            tvDoneInquiry.text = GramHaatApplication.resource.getString(R.string.lbl_done_inquiries)
            tvCancelledInquiry.text = GramHaatApplication.resource.getString(R.string.lbl_cancelled_inquiries)
            tvPendingInquiry.text = GramHaatApplication.resource.getString(R.string.lbl_pending_inquiries)

            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total)
        }

        // State-wise is 1.5 times the screen width, store-wise 2.0 and any other type 2.5; list,
        // header and footer get the same width.
        if (!reportType.isNullOrBlank()) {
            val factor = if (reportType.equals(GramHaatApplication.resource.getString(R.string.state_wise), true)) {
                1.5
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.store_wise), true)) {
                2.0
            } else {
                2.5
            }
            // For a screen 1080 pixels wide, a state-wise report gets a minimum width of 1620,
            // store-wise 2160 and employee-wise 2700; the three views are widened by the same
            // factor so the columns line up.
            rvInquiry.minimumWidth = (utils.getScreenWidth(mActivity) * factor).toInt()
            cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * factor).toInt()
            cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * factor).toInt()

            // The footer layouts follow the header rules, as the adapter does for the rows.
            if (reportType.equals(GramHaatApplication.resource.getString(R.string.state_wise), true)) {
                layoutEmployeeName.visibility = View.GONE
                layoutDesignation.visibility = View.GONE
                layoutStore.visibility = View.GONE

                layoutFooterEmployee.visibility = View.GONE
                layoutFooterDesignation.visibility = View.GONE
                layoutFooterStore.visibility = View.GONE
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.store_wise), true)) {
                layoutEmployeeName.visibility = View.GONE
                layoutDesignation.visibility = View.GONE
                layoutStore.visibility = View.VISIBLE

                layoutFooterEmployee.visibility = View.GONE
                layoutFooterDesignation.visibility = View.GONE
                layoutFooterStore.visibility = View.VISIBLE
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), true)) {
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
     * Only the keys present in the extras overwrite the field defaults. An id of 0 means no filter
     * for that id when the query is built.
     */
    private fun receiveIntent() {
        // Each key is checked with containsKey so a missing extra leaves the field default in
        // place instead of setting it to null or 0.
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("fromDate")) {
                fromDate = intent.getStringExtra("fromDate")
            }
            if (intent.extras!!.containsKey("toDate")) {
                toDate = intent.getStringExtra("toDate")
            }
            if (intent.extras!!.containsKey("storeId")) {
                storeId = intent.getStringExtra("storeId")
            }
            if (intent.extras!!.containsKey("storeName")) {
                storeName = intent.getStringExtra("storeName")
            }
            if (intent.extras!!.containsKey("stateId")) {
                stateId = intent.getStringExtra("stateId")
            }
            if (intent.extras!!.containsKey("stateName")) {
                stateName = intent.getStringExtra("stateName")
            }
            if (intent.extras!!.containsKey("designationId")) {
                // getIntExtra reads the id as an Int; a key that exists but was stored under
                // another type gives 0.
                designationId = intent.getIntExtra("designationId", 0)
            }
            if (intent.extras!!.containsKey("designationName")) {
                designationName = intent.getStringExtra("designationName")
            }
            if (intent.extras!!.containsKey("employeeId")) {
                employeeId = intent.getIntExtra("employeeId", 0)
            }
            if (intent.extras!!.containsKey("employeeName")) {
                employeeName = intent.getStringExtra("employeeName")
            }
            if (intent.extras!!.containsKey("reportType")) {
                reportType = intent.getStringExtra("reportType")
            }
        }
    }

    override fun onRefresh() {
        // While viewing is not allowed, the spinner the swipe gesture started is stopped right
        // away and nothing is requested.
        if (!LandingPageActivity.isInquiryExport) {
            layoutSwipeRefresh.isRefreshing = false
            return
        }
        // The search text is cleared and the keyboard closed before reloading, so the refreshed
        // list is shown unfiltered.
        edtSearch.setText("")
        edtSearch.clearFocus()
        utils.hideKeyBoard(mActivity)
        if (utils.isConnectingToInternet(mActivity)) {
            customerInquiryCountListPullRefreshAPICall()
        } else {
            // No request is made while offline, so no callback would stop the spinner.
            layoutSwipeRefresh.isRefreshing = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    //pagination
    override fun onLoadMore() {
        // loading is raised before the connectivity check so Paginate does not fire again while
        // this call is running.
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            // The flag is lowered again so Paginate can call onLoadMore on a later scroll once the
            // connection is back.
            loading = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    /**
     * Paginate reads this flag when deciding whether to ask for more; Retrofit on Android runs the
     * callbacks that change it on the main thread.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    override fun hasLoadedAllItems(): Boolean {
        // Loading stops when the server reports no next page or the page count is reached; for
        // example, with hasNextPage true, currentPageNo 2 and totalPages 3 it returns false and
        // Paginate may ask for page 3.
        return !hasNextPage || currentPageNo >= totalPages
    }

    internal fun setupPagination() {
        // Unbinding first keeps a single Paginate instance on rvInquiry when the list is set up
        // again after a refresh.
        paginate?.unbind()

        customerInquiryCountListAdapter = CustomerInquiryCountListAdapter(mActivity, customerInquiryCountDataList, reportType!!)
        // loading is cleared before Paginate is built, since Paginate may ask for more as soon as
        // it is bound if the list is short.
        loading = false
        customerInquiryCountListAdapter!!.removeAllChildViews(rvInquiry)
        rvInquiry.adapter = customerInquiryCountListAdapter

        // A loading row is added at the end of the list while a later page is being fetched.
        paginate = Paginate.with(rvInquiry, this)
                .setLoadingTriggerThreshold(threshold)
                .addLoadingListItem(true)
                .build()
    }

    /**
     * Binds the same adapter and Paginate as setupPagination, but with no loading row; onLoadMore
     * can still be called, and hasLoadedAllItems decides whether it is.
     */
    internal fun setupWithoutPagination() {
        paginate?.unbind()

        customerInquiryCountListAdapter = CustomerInquiryCountListAdapter(mActivity, customerInquiryCountDataList, reportType!!)
        loading = false
        rvInquiry.adapter = customerInquiryCountListAdapter

        paginate = Paginate.with(rvInquiry, this)
                .setLoadingTriggerThreshold(threshold)
                .addLoadingListItem(false)
                .build()
    }

    /**
     * Request body for page `start`: date range, state, store and employee rules, and the Type and
     * RoleId additional filters (all roles of LandingPageActivity.roleList when no designation is
     * chosen).
     */
    private fun customerInquiryCountRequest(): JsonObject {
        val querySpecsPojo = QuerySpecsPojo()

        val orderBySpec = OrderBySpec()
        orderBySpec.field = "LastUpdatedDate"
        orderBySpec.direction = "desc"

        val paginationSpecs = PaginationSpecs()
        // The page number and limit are sent as well, and page follows start, so each loadMorePage
        // request asks for the next page.
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs

        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()

        var rule = Rule()
        rule.field = "LastUpdatedDate"
        rule.operator = "gte"
        // fromDate arrives in the display format; toDate already in the API format.
        val dateFromTxt = GramHaatApplication.dateFormat.parse(fromDate!!.trim())
        // If the parsed date is null, the gte rule is still added, with a null value.
        if (dateFromTxt != null) {
            rule.value = GramHaatApplication.api_date_format.format(dateFromTxt)
        } else {
            rule.value = null
        }
        filterConditions.rules!!.add(rule)

        rule = Rule()
        rule.field = "LastUpdatedDate"
        rule.operator = "lte"
        rule.value = toDate!!.trim()
        filterConditions.rules!!.add(rule)

        // A null or blank state id adds no TenantId rule, so every state is included.
        if (stateId != null && stateId!!.isNotBlank()) {
            rule = Rule()
            rule.field = "Store.TenantId"
            rule.operator = "eq"
            rule.value = stateId!!.trim()
            filterConditions.rules!!.add(rule)
        }

        // Same rule for the store: blank or null means no Store.Id rule is added.
        if (storeId != null && storeId!!.isNotBlank()) {
            rule = Rule()
            rule.field = "Store.Id"
            rule.operator = "eq"
            rule.value = storeId!!.trim()
            filterConditions.rules!!.add(rule)
        }

        // Inquiries belong to the user who created them (InquiryListActivity filters Creator.Id).
        if (employeeId == null || employeeId != EMPLOYEE_ID_ALL) {
            rule = Rule()
            rule.field = "Creator.Id"
            rule.operator = "eq"
            rule.value = employeeId!!.toString()
            filterConditions.rules!!.add(rule)
        }

        querySpecsPojo.filterConditions = filterConditions
        querySpecsPojo.additionalFilters = ArrayList()

        var additionalFilter = AdditionalFilter()
        additionalFilter.key = "Type"
        additionalFilter.filterValues = ArrayList()
        // The report type is trimmed and sent as the only Type value; the server uses it to choose
        // the grouping.
        additionalFilter.filterValues!!.add(reportType!!.trim())
        querySpecsPojo.additionalFilters!!.add(additionalFilter)

        additionalFilter = AdditionalFilter()
        additionalFilter.key = "RoleId"
        additionalFilter.filterValues = ArrayList()
        // A chosen designation sends its single id; for ROLE_ID_ALL the values come from
        // selectAllRoleDefault, and if roleList is empty the list is left empty.
        if (designationId == null || designationId != ROLE_ID_ALL) {
            additionalFilter.filterValues!!.add(designationId!!.toString())
        } else {
            if (LandingPageActivity.roleList.size > 0) {
                additionalFilter.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }
        querySpecsPojo.additionalFilters!!.add(additionalFilter)

        // Only one ordering is added, with the newest LastUpdatedDate first.
        querySpecsPojo.orderBySpecs.add(orderBySpec)

        // customerInquiryCountList takes a JsonObject, so the pojo goes through Gson.
        val gson = Gson()
        val json = gson.toJson(querySpecsPojo)
        return gson.fromJson(json, JsonObject::class.java)
    }

    /**
     * The first load resets paging to page 1 and blocks the screen with a loader dialog;
     * CustomerInquiryCountCallback fills the list, sets up paging and shows data or no-data.
     */
    private fun customerInquiryCountListAPICall() {
        // Setting start and currentPageNo back to the first page means the next load-more asks for
        // the page after it.
        start = PAGINATION_START
        // Held true for the whole first request so Paginate does not fetch a second page while the
        // first one is loading.
        loading = true
        currentPageNo = FIRST_PAGE_NO
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)

        // The session token is sent as a Bearer header on each request; the callback gets the
        // dialog so it can close it.
        RetrofitClient.apiEndPoint.customerInquiryCountList(customerInquiryCountRequest(), "Bearer " + SessionManager.token)
                .enqueue(CustomerInquiryCountCallback(customLoaderDialog, mActivity))
    }

    /**
     * Same request as the first load; progress uses the swipe spinner instead of the loader
     * dialog, which is stopped before the shared callback handles the result.
     */
    private fun customerInquiryCountListPullRefreshAPICall() {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        layoutSwipeRefresh.isRefreshing = true

        // The shared callback gets a fresh loader dialog that this method never shows, so the
        // swipe spinner is the only progress shown here.
        val callback = CustomerInquiryCountCallback(CustomLoaderDialog(mActivity), mActivity)
        RetrofitClient.apiEndPoint.customerInquiryCountList(customerInquiryCountRequest(), "Bearer " + SessionManager.token)
                .enqueue(object : Callback<CustomerInquiryCountPojo> {
                    override fun onResponse(call: Call<CustomerInquiryCountPojo>, response: Response<CustomerInquiryCountPojo>) {
                        // The spinner is stopped before delegating, so it stops whichever branch
                        // the shared callback takes.
                        layoutSwipeRefresh.isRefreshing = false
                        callback.onResponse(call, response)
                    }

                    override fun onFailure(call: Call<CustomerInquiryCountPojo>, t: Throwable) {
                        layoutSwipeRefresh.isRefreshing = false
                        callback.onFailure(call, t)
                    }
                })
    }

    /**
     * Both page counters advance before the request is sent; the page received is appended to the
     * list the adapter already holds.
     */
    private fun loadMorePage() {
        // onLoadMore has already raised loading; it is set again here because this method is what
        // sends the request.
        loading = true
        currentPageNo += 1
        start++

        val callApiResponses: Call<CustomerInquiryCountPojo> = RetrofitClient.apiEndPoint.customerInquiryCountList(customerInquiryCountRequest(), "Bearer " + SessionManager.token)
        // The counters were advanced just before customerInquiryCountRequest was built, so the
        // request asks for the new page.
        callApiResponses.enqueue(object : Callback<CustomerInquiryCountPojo> {
            override fun onResponse(
                    call: Call<CustomerInquiryCountPojo>,
                    response: Response<CustomerInquiryCountPojo>
            ) {
                // Cleared before any branch, so each outcome leaves Paginate free to ask again.
                loading = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                    // The page is added to the list the adapter holds; only when
                                    // that list is null or empty is a new one created for the
                                    // items.
                                    if (customerInquiryCountDataList != null && customerInquiryCountDataList!!.size > 0) {
                                        customerInquiryCountDataList!!.addAll(response.body()?.data?.items!!)
                                    } else {
                                        customerInquiryCountDataList = ArrayList()
                                        customerInquiryCountDataList!!.addAll(response.body()?.data?.items!!)
                                    }

                                    // A null totalCount, totalPages or hasNext keeps the value
                                    // from an earlier response.
                                    if (response.body()!!.data!!.totalCount != null) {
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    }
                                    if (response.body()!!.data!!.totalPages != null) {
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    }
                                    if (response.body()!!.data!!.hasNext != null) {
                                        hasNextPage = response.body()!!.data!!.hasNext!!
                                    }

                                    customerInquiryCountListAdapter?.notifyDataSetChanged()

                                    if (customerInquiryCountDataList != null && customerInquiryCountDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    // An empty page with a success code keeps the advanced
                                    // counters, so the next load-more asks for the page after it.
                                    showRowsAfterFailedPage(false)
                                }
                            } else {
                                // A success code with no data object shows the message, if any,
                                // and undoes the page advance.
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                showRowsAfterFailedPage(true)
                            }
                        } else {
                            // A non-zero code shows the alerts if there are any, otherwise the
                            // message; either way the page advance is undone.
                            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            }
                            showRowsAfterFailedPage(true)
                        }
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                        showRowsAfterFailedPage(true)
                    }
                } else {
                    // With no body, the HTTP reason phrase is shown, or the no-response text in
                    // the session language when it is blank.
                    if (!response.message().isNullOrBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                        }
                    }
                    showRowsAfterFailedPage(true)
                }
            }

            override fun onFailure(call: Call<CustomerInquiryCountPojo>, t: Throwable) {
                // On a network or conversion failure, a null throwable message is shown as the
                // text "null".
                Toast.showShortToast(mActivity, t.message.toString())
                loading = false
                showRowsAfterFailedPage(true)
            }
        })
    }

    /**
     * With rollBack true, the increments made by loadMorePage are undone so a retry asks for the
     * same page; for example, a failed request for page 3 sets the counters from 3 back to 2.
     */
    private fun showRowsAfterFailedPage(rollBack: Boolean) {
        if (rollBack) {
            currentPageNo -= 1
            start--
        }
        // The rows already loaded stay visible after a failed page; the no-data view appears only
        // when nothing has loaded at all.
        if (customerInquiryCountDataList != null && customerInquiryCountDataList!!.size > 0) {
            handleDataResponse()
        } else {
            handleNoDataResponse()
        }
    }

    /**
     * Footer totals are summed over the rows loaded so far; a null count in a row is skipped.
     */
    fun handleDataResponse() {
        cardReportHeader.visibility = View.VISIBLE
        tvNoDataFound.visibility = View.GONE
        rvInquiry.visibility = View.VISIBLE
        cardReportFooter.visibility = View.VISIBLE

        //Calculate footer Data
        totalInquiries = 0
        inquiriesDone = 0
        cancelledInquiries = 0
        pendingInquiries = 0

        // Summing over every loaded row instead of only the new page keeps the totals right when
        // this runs after each page; rows with totals 5, null and 3 give a footer total of 8.
        for (data in customerInquiryCountDataList!!) {
            if (data.totalInquiries != null) {
                totalInquiries += data.totalInquiries!!
            }
            if (data.inquiriesDone != null) {
                inquiriesDone += data.inquiriesDone!!
            }
            if (data.cancelledInquries != null) {
                cancelledInquiries += data.cancelledInquries!!
            }
            if (data.pendingInquiries != null) {
                pendingInquiries += data.pendingInquiries!!
            }
        }

        // The footer shows the sums as plain integer text.
        tvFooterTotalInquiry.text = totalInquiries.toString()
        tvFooterDoneInquiry.text = inquiriesDone.toString()
        tvFooterCancelledInquiry.text = cancelledInquiries.toString()
        tvFooterPendingInquiry.text = pendingInquiries.toString()
    }

    /**
     * Header, list and footer are hidden together and tvNoDataFound is shown.
     */
    fun handleNoDataResponse() {
        // The footer TextViews keep the values from an earlier handleDataResponse; only their card
        // is hidden.
        cardReportHeader.visibility = View.GONE
        tvNoDataFound.visibility = View.VISIBLE
        rvInquiry.visibility = View.GONE
        cardReportFooter.visibility = View.GONE
    }
}
