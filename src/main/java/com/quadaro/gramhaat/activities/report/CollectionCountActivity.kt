/*
 * Shows a paginated collection-amount report whose filters arrive as intent extras, fetched from
 * the server and shown in a horizontally widened table with header and footer cards. onCreate
 * reads the extras, binds the views and then, only when LandingPageActivity.isCollectionExport is
 * set, runs the first-page request. Three request methods build the same QuerySpecsPojo filter set
 * and differ only in how they treat the loader, the swipe spinner and the existing list. Paginate,
 * through isLoading and hasLoadedAllItems, drives onLoadMore, which appends further pages. Every
 * response ends in handleDataResponse, which totals the rows into the footer, or
 * handleNoDataResponse, which hides the table.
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
import com.quadaro.gramhaat.activities.adapter.CollectionCountListAdapter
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
import com.quadaro.gramhaat.pojo.report.CollectionCountData
import com.quadaro.gramhaat.pojo.report.CollectionCountPojo
import com.paginate.Paginate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own swipe-refresh listener and Paginate callback, so the pagination fields below are
 * read by the library as well as by the request methods.
 */
class CollectionCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    /**
     * Filter values copied from intent extras in receiveIntent; they keep these defaults when an
     * extra is absent. fromDate and toDate are dereferenced with !! in every request, so a launch
     * without them reaches those calls with empty strings, and a null extra value would throw.
     */
    private var fromDate: String? = ""
    private var toDate: String? = ""
    private var storeId: String? = ""
    private var storeName: String? = ""
    private var stateId: String? = ""
    private var stateName: String? = ""
    /**
     * ROLE_ID_ALL means no single role was picked; the request then sends every role from
     * LandingPageActivity.roleList instead of one id.
     */
    private var designationId: Int? = ROLE_ID_ALL
    private var designationName: String? = ""
    /**
     * EMPLOYEE_ID_ALL means no employee filter; any other value adds both an ASEUser rule and an
     * EmployeeId additional filter.
     */
    private var employeeId: Int? = EMPLOYEE_ID_ALL
    private var employeeName: String? = ""
    /**
     * Defaults to the store-wise label and is compared case-insensitively with the state-wise,
     * store-wise and employee-wise labels to choose table width and visible columns. It is also
     * sent as the Type filter and passed to the adapter, both with !!.
     */
    private var reportType: String? = GramHaatApplication.resource.getString(R.string.store_wise)
    /**
     * Only used as a filter when it is non-blank and not equal, ignoring case, to the
     * default-select label, so a spinner left on its placeholder adds no CollectionDay filter.
     */
    private var collectedDate: String? = ""

    /**
     * Holds this activity so that code inside the Retrofit callbacks can refer to the activity as
     * a Context without qualified this.
     */
    lateinit var mActivity: CollectionCountActivity
    lateinit var utils: Utils

    private lateinit var toolBar: Toolbar
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var edtSearch: EditText
    private lateinit var tvNoDataFound: TextView
    private lateinit var rvCollection: RecyclerView
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout

    private lateinit var relParent: RelativeLayout
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var layoutDoneCollection: LinearLayout
    private lateinit var layoutState: LinearLayout
    private lateinit var tvState: TextView
    private lateinit var layoutStore: LinearLayout
    private lateinit var tvStore: TextView
    private lateinit var layoutEmployeeName: LinearLayout
    private lateinit var tvEmployeeName: TextView
    private lateinit var layoutDesignation: LinearLayout
    private lateinit var tvDesignation: TextView
    private lateinit var layoutTotalCollection: LinearLayout
    private lateinit var tvTotalCollection: TextView
    private lateinit var tvDoneCollection: TextView
    private lateinit var layoutCancelledCollection: LinearLayout
    private lateinit var tvCancelledCollection: TextView
    private lateinit var layoutPendingCollection: LinearLayout
    private lateinit var tvPendingCollection: TextView
    private lateinit var cardReportHeader: CardView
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
    private lateinit var layoutFooterNotApproved: LinearLayout
    private lateinit var tvFooterNotApproved: TextView
    private lateinit var layoutFooterStore: LinearLayout
    private lateinit var layoutFooterEmployee: LinearLayout
    private lateinit var layoutFooterDesignation: LinearLayout
    private lateinit var layoutNotApproved: LinearLayout
    private lateinit var tvNotApproved: TextView

    private var collectionCountListAdapter: CollectionCountListAdapter? = null
    /**
     * Rows currently shown; first-page and pull-refresh responses replace it with a new list,
     * while loadMorePage appends to it when it already has rows.
     */
    var collectionCountDataList: ArrayList<CollectionCountData> = ArrayList()

    /**
     * Page size sent as the request limit on every call.
     */
    private val itemsPerPage = ITEMS_PER_PAGE
    /**
     * Passed to Paginate as its loading trigger threshold, so onLoadMore fires once the list is
     * scrolled within this many items of its end.
     */
    private var threshold = 2
    /**
     * Page index sent to the server; reset to PAGINATION_START by the first-page and refresh
     * calls, raised by loadMorePage and lowered again if that call fails.
     */
    private var start = PAGINATION_START
    /**
     * Copied from the server's hasNext, totalPages and totalCount after each non-empty response;
     * hasNextPage and totalPages decide hasLoadedAllItems.
     */
    var hasNextPage = false
    var totalCount = 0
    var totalPages = 0
    /**
     * Client-side page counter compared against totalPages; it moves in step with start.
     */
    private var currentPageNo = 0
    /**
     * Set before any request starts and cleared in every callback, so Paginate does not fire
     * another onLoadMore while one is in flight.
     */
    var loading: Boolean = false

    /**
     * Footer totals rebuilt from scratch in handleDataResponse on each call; they are never
     * accumulated across calls.
     */
    private var totalCollectionAmount: Double = 0.0
    private var receivedAmount: Double = 0.0
    private var pendingAmount: Double = 0.0
    private var percentageAmountReceived: Double = 0.0
    private var notApprovedYet: Double = 0.0

    /**
     * The current Paginate binding; kept so it can be unbound before a new adapter and binding are
     * created.
     */
    private var paginate: Paginate? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same report layout serves other reports, which is why several view ids below carry
        // Inquiry names.
        setContentView(R.layout.activity_report_screen)

        mActivity = this
        utils = Utils()

        // Must run before findViews, because findViews reads reportType to set the table width and
        // the visible columns.
        receiveIntent()
        findViews()

        // Needs toolBar, so it can only follow findViews.
        setSupportActionBar(toolBar)
        ivBack.setOnClickListener { finish() }

        // The report loads only when the landing page granted collection export; without a
        // connection a localized toast is shown and the view is left as bound.
        if (LandingPageActivity.isCollectionExport) {
            if (utils.isConnectingToInternet(mActivity)) {
                collectionCountListAPICall()
            } else {
                // The language check compares the saved language with the Hindi label; any other
                // value, including null, gets the English message.
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                else Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }

        // Without export rights the list and search are hidden and the no-data text, already set
        // to the no-permission message in findViews, is shown instead.
        if (!LandingPageActivity.isCollectionExport) {
            tvNoDataFound.visibility = View.VISIBLE
            rvCollection.visibility = View.GONE
            layoutSearch.visibility = View.GONE
        }
    }

    /**
     * Binds every view, localizes the static labels and sizes the table for the report type. Text
     * and visibility choices depend on reportType and isCollectionExport being final by the time
     * this runs.
     */
    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)

        tvTitle = findViewById(R.id.tvTitle)
        edtSearch = findViewById(R.id.edtSearch)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)

        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        // The activity itself handles pulls through onRefresh; the color list alternates orange
        // and primary text for the spinner.
        layoutSwipeRefresh.setOnRefreshListener(this)
        layoutSwipeRefresh.setColorSchemeColors(
            GramHaatApplication.resource.getColor(R.color.color_orange, null), GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
            GramHaatApplication.resource.getColor(R.color.color_orange, null), GramHaatApplication.resource.getColor(R.color.color_primary_text, null)
        )
        // The collection list lives under the generic listData id of the shared layout.
        rvCollection = findViewById(R.id.listData)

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
        // The header's total, done, cancelled and pending columns are reused here for expected,
        // received, pending and percentage amounts, as the labels set below show.
        layoutTotalCollection = findViewById(R.id.layoutTotalInquiry)
        tvTotalCollection = findViewById(R.id.tvTotalInquiry)
        layoutDoneCollection = findViewById(R.id.layoutDoneInquiry)
        tvDoneCollection = findViewById(R.id.tvDoneInquiry)
        layoutCancelledCollection = findViewById(R.id.layoutCancelledInquiry)
        tvCancelledCollection = findViewById(R.id.tvCancelledInquiry)
        layoutPendingCollection = findViewById(R.id.layoutPendingInquiry)
        tvPendingCollection = findViewById(R.id.tvPendingInquiry)

        cardReportFooter = findViewById(R.id.cardReportFooter)
        tvFooterTotalTitle = findViewById(R.id.tvFooterTotalTitle)
        layoutFooterTotalCollection = findViewById(R.id.layoutFooterTotalInquiry)
        tvFooterTotalCollection = findViewById(R.id.tvFooterTotalInquiry)
        layoutFooterApprovedCollection = findViewById(R.id.layoutFooterDoneInquiry)
        tvFooterApprovedCollection = findViewById(R.id.tvFooterDoneInquiry)
        layoutFooterCancelledCollection = findViewById(R.id.layoutFooterCancelledInquiry)
        tvFooterCancelledCollection = findViewById(R.id.tvFooterCancelledInquiry)
        layoutFooterPendingCollection = findViewById(R.id.layoutFooterPendingInquiry)
        tvFooterPendingCollection = findViewById(R.id.tvFooterPendingInquiry)
        layoutFooterNotApproved = findViewById(R.id.layoutFooterNotApproved)
        tvFooterNotApproved = findViewById(R.id.tvFooterNotApproved)
        layoutFooterStore = findViewById(R.id.layoutFooterStore)
        layoutFooterEmployee = findViewById(R.id.layoutFooterEmployee)
        layoutFooterDesignation = findViewById(R.id.layoutFooterDesignation)

        layoutNotApproved = findViewById(R.id.layoutNotApproved)
        tvNotApproved = findViewById(R.id.tvNotApproved)

        // Search is hidden for this report on every path; the not-approved column is made visible
        // because this report adds it to the shared layout.
        layoutSearch.visibility = View.GONE
        layoutNotApproved.visibility = View.VISIBLE

        // A vertical LinearLayoutManager is set here so the adapter can be attached later in
        // setupPagination or setupWithoutPagination.
        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(mActivity)
        rvCollection.layoutManager = mLayoutManager
        rvCollection.itemAnimator = DefaultItemAnimator()

        // SessionManager.selectedLanguage is dereferenced with !! here, so it must be set before
        // this screen opens. The no-data text depends on export rights: a no-collection message
        // when allowed, a no-permission message otherwise.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_collection_report_hindi)
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_collection_hindi)
            if (LandingPageActivity.isCollectionExport) tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_collection_found_hindi)
            else tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_hindi)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store_hindi)
            tvEmployeeName.text = GramHaatApplication.resource.getString(R.string.lbl_employee_hindi)
            tvDesignation.text = GramHaatApplication.resource.getString(R.string.lbl_designation_hindi)
            tvTotalCollection.text = GramHaatApplication.resource.getString(R.string.lbl_expected_collection_amount_hindi)
            tvDoneCollection.text = GramHaatApplication.resource.getString(R.string.lbl_received_amount_hindi)
            tvCancelledCollection.text = GramHaatApplication.resource.getString(R.string.lbl_pending_amount_hindi)
            tvPendingCollection.text = GramHaatApplication.resource.getString(R.string.lbl_percentage_amount_received_hindi)
            tvNotApproved.text = GramHaatApplication.resource.getString(R.string.lbl_not_approved_yet_hindi)
            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total_hindi)
        } else {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_collection_report)
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_collection_english)
            if (LandingPageActivity.isCollectionExport) tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_collection_found)
            else tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_english)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store)
            tvEmployeeName.text = GramHaatApplication.resource.getString(R.string.lbl_employee)
            tvDesignation.text = GramHaatApplication.resource.getString(R.string.lbl_designation)
            tvTotalCollection.text = GramHaatApplication.resource.getString(R.string.lbl_expected_collection_amount)
            tvDoneCollection.text = GramHaatApplication.resource.getString(R.string.lbl_received_amount)
            tvCancelledCollection.text = GramHaatApplication.resource.getString(R.string.lbl_pending_amount)
            tvPendingCollection.text = GramHaatApplication.resource.getString(R.string.lbl_percentage_amount_received)
            tvNotApproved.text = GramHaatApplication.resource.getString(R.string.lbl_not_approved_yet)
            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total)
        }

        // Width and column visibility are only adjusted when reportType has text; a blank value
        // leaves the layout defaults.
        if (!reportType.isNullOrBlank()) {
            // Reports with more columns get a wider scrollable table
            if (reportType.equals(GramHaatApplication.resource.getString(R.string.state_wise), true)) {
                // The list, header and footer get the same minimum width so their columns stay
                // aligned while scrolling sideways; for example, a 1080-pixel screen gives 1620
                // pixels for state-wise, 2160 for store-wise and 2700 for every other type.
                rvCollection.minimumWidth = (utils.getScreenWidth(mActivity) * 1.5).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 1.5).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 1.5).toInt()
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.store_wise), true)) {
                rvCollection.minimumWidth = (utils.getScreenWidth(mActivity) * 2.0).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 2.0).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 2.0).toInt()
            } else {
                rvCollection.minimumWidth = (utils.getScreenWidth(mActivity) * 2.5).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 2.5).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 2.5).toInt()
            }

            // State-wise hides store, employee and designation columns in both header and footer;
            // store-wise shows only the store column; employee-wise shows all three. Any other
            // type leaves these columns as the layout defines them.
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
     * Copies each extra only when its key is present, so missing keys keep the field defaults
     * declared above.
     */
    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("fromDate")) fromDate = intent.getStringExtra("fromDate")
            if (intent.extras!!.containsKey("toDate")) toDate = intent.getStringExtra("toDate")
            if (intent.extras!!.containsKey("storeId")) storeId = intent.getStringExtra("storeId")
            if (intent.extras!!.containsKey("storeName")) storeName = intent.getStringExtra("storeName")
            if (intent.extras!!.containsKey("stateId")) stateId = intent.getStringExtra("stateId")
            if (intent.extras!!.containsKey("stateName")) stateName = intent.getStringExtra("stateName")
            // getIntExtra returns 0 only if the key exists but holds no int; a missing key keeps
            // ROLE_ID_ALL or EMPLOYEE_ID_ALL because of the containsKey check.
            if (intent.extras!!.containsKey("designationId")) designationId = intent.getIntExtra("designationId", 0)
            if (intent.extras!!.containsKey("designationName")) designationName = intent.getStringExtra("designationName")
            if (intent.extras!!.containsKey("employeeId")) employeeId = intent.getIntExtra("employeeId", 0)
            if (intent.extras!!.containsKey("employeeName")) employeeName = intent.getStringExtra("employeeName")
            if (intent.extras!!.containsKey("reportType")) reportType = intent.getStringExtra("reportType")
            if (intent.extras!!.containsKey("collectedDate")) collectedDate = intent.getStringExtra("collectedDate")
        }
    }

    /**
     * Pull-to-refresh handler: without export rights the spinner is stopped at once and nothing is
     * requested.
     */
    override fun onRefresh() {
        if (!LandingPageActivity.isCollectionExport) {
            layoutSwipeRefresh.isRefreshing = false
            return
        }
        // The search box is cleared and the keyboard hidden before reloading the list from page
        // one.
        edtSearch.setText("")
        edtSearch.clearFocus()
        utils.hideKeyBoard(mActivity)
        if (utils.isConnectingToInternet(mActivity)) {
            collectionCountListPullRefreshAPICall()
        } else {
            layoutSwipeRefresh.isRefreshing = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            else Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }
    }

    /**
     * Called by Paginate near the list end; loading is raised first so isLoading blocks repeat
     * triggers, and cleared again if there is no connection so a later scroll can retry.
     */
    override fun onLoadMore() {
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            loading = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            else Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }
    }

    /**
     * Read by Paginate to decide whether onLoadMore may fire; it reports the flag each request
     * sets and each callback clears.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * Reports everything loaded when the server said there is no next page or the counter has
     * reached totalPages; for example, with totalPages 3, a currentPageNo of 3 stops further loads
     * even if hasNext is still true.
     */
    override fun hasLoadedAllItems(): Boolean {
        return !hasNextPage || currentPageNo >= totalPages
    }

    /**
     * Used after a first-page or refresh response that has more pages: builds a new adapter over
     * the current list and binds Paginate with a loading row at the bottom.
     */
    fun setupPagination() {
        // Unbinding the old Paginate first keeps two bindings from watching the same RecyclerView
        // and calling onLoadMore twice.
        if (paginate != null) paginate!!.unbind()
        collectionCountListAdapter = CollectionCountListAdapter(mActivity, collectionCountDataList, reportType!!)
        loading = false
        // Old child views are removed before the new adapter is set so rows from the previous
        // adapter are not left on screen.
        collectionCountListAdapter!!.removeAllChildViews(rvCollection)
        rvCollection.adapter = collectionCountListAdapter
        // Paginate calls back into this activity through isLoading, hasLoadedAllItems and
        // onLoadMore.
        paginate = Paginate.with(rvCollection, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

    /**
     * Used when the first page has no next page: same rebinding but without the loading row;
     * hasLoadedAllItems already returns true because hasNextPage is false.
     */
    fun setupWithoutPagination() {
        if (paginate != null) paginate!!.unbind()
        collectionCountListAdapter = CollectionCountListAdapter(mActivity, collectionCountDataList, reportType!!)
        loading = false
        rvCollection.adapter = collectionCountListAdapter
        paginate = Paginate.with(rvCollection, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false)
            .build()
    }

    /**
     * Loads page one under a blocking loader dialog and replaces the list. Page counters are reset
     * before the request so later loadMorePage calls count from the first page.
     */
    private fun collectionCountListAPICall() {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        // The loader is dismissed in both onResponse and onFailure, so every completed call closes
        // it.
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)

        var apiEndPoint = RetrofitClient.getApiEndPoint()

        // Request body: one order spec by InstallmentDate descending, page and limit, AND-joined
        // rules and key-value additional filters; the two other request methods build the
        // identical body.
        var querySpecsPojo = QuerySpecsPojo()
        var orderBySpec = OrderBySpec()
        orderBySpec.field = "InstallmentDate"
        orderBySpec.direction = "desc"
        var paginationSpecs = PaginationSpecs()
        paginationSpecs.isPaginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs
        // All rules are joined with and, so each filter added below narrows the result.
        var filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        // The InstallmentDate upper-bound rule and the Type, RoleId, StartDate and EndDate filters
        // are added on every request; the others depend on their fields being set.
        if (true) {
            var rules = Rule()
            rules.field = "InstallmentDate"
            rules.operator = "lte"
            rules.value = toDate!!.trim()
            filterConditions.rules!!.add(rules)
        }
        // State and store each add a rule on the nested store path and a matching TenantId or
        // StoreId additional filter further down; blank values add neither.
        if (!stateId.isNullOrBlank()) {
            var rules = Rule()
            rules.field = "TolaDetail.Tola.Store.TenantId"
            rules.operator = "eq"
            rules.value = stateId!!.trim()
            filterConditions.rules!!.add(rules)
        }
        if (!storeId.isNullOrBlank()) {
            var rules = Rule()
            rules.field = "TolaDetail.Tola.Store.Id"
            rules.operator = "eq"
            rules.value = storeId!!.trim()
            filterConditions.rules!!.add(rules)
        }
        // Any employee other than EMPLOYEE_ID_ALL is sent both as an ASEUser rule and as an
        // EmployeeId additional filter.
        if (employeeId == null || employeeId != EMPLOYEE_ID_ALL) {
            var rules = Rule()
            rules.field = "TolaDetail.Tola.ASEUser.Id"
            rules.operator = "eq"
            rules.value = employeeId!!.toString()
            filterConditions.rules!!.add(rules)
        }
        // The CollectionDay rule is skipped when the value is blank or still the placeholder
        // label, compared ignoring case.
        if (!collectedDate.isNullOrBlank() && !collectedDate.equals(GramHaatApplication.resource.getString(R.string.lbl_default_select), true)) {
            var rules = Rule()
            rules.field = "TolaDetail.Tola.CollectionDay"
            rules.operator = "eq"
            rules.value = collectedDate!!
            filterConditions.rules!!.add(rules)
        }
        querySpecsPojo.filterConditions = filterConditions
        // Additional filters are sent as key plus a list of values, so RoleId can carry several
        // roles at once.
        querySpecsPojo.additionalFilters = ArrayList()
        if (true) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "Type"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(reportType!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        // RoleId is always added; a single chosen role sends one value, while ROLE_ID_ALL sends
        // the default role set from roleList, or an empty list when roleList is empty.
        if (true) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "RoleId"
            additionalFilters.filterValues = ArrayList()
            // A designationId other than ROLE_ID_ALL is sent as its own string value.
            if (designationId == null || designationId != ROLE_ID_ALL) {
                additionalFilters.filterValues!!.add(designationId!!.toString())
            } else {
                // utils.selectAllRoleDefault supplies the value list that replaces the empty one
                // here.
                if (LandingPageActivity.roleList.size > 0) additionalFilters.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        if (true) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "StartDate"
            additionalFilters.filterValues = ArrayList()
            // fromDate is parsed with the app display format and re-formatted in the API date
            // format, whereas toDate below is sent exactly as it came in the intent.
            additionalFilters.filterValues!!.add(GramHaatApplication.dateFormat.parse(fromDate!!.trim())?.let { GramHaatApplication.api_date_format.format(it) }.toString())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        if (true) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "EndDate"
            additionalFilters.filterValues = ArrayList()
            // EndDate repeats the upper bound also used by the InstallmentDate rule.
            additionalFilters.filterValues!!.add(toDate!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        if (!collectedDate.isNullOrBlank() && !collectedDate.equals(GramHaatApplication.resource.getString(R.string.lbl_default_select), true)) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "CollectionDay"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(collectedDate!!)
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        if (!stateId.isNullOrBlank()) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "TenantId"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(stateId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        if (!storeId.isNullOrBlank()) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "StoreId"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(storeId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        if (employeeId == null || employeeId != EMPLOYEE_ID_ALL) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "EmployeeId"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(employeeId!!.toString())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        // The order spec is added last; orderBySpecs is an existing list on the pojo, not created
        // here.
        querySpecsPojo.orderBySpecs.add(orderBySpec)

        // The pojo is serialized and parsed back into a JsonObject because the endpoint takes a
        // JsonObject body.
        val jsonObject: JsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        // The token is sent as a Bearer header; if getApiEndPoint returns null no call is made and
        // the loader stays open.
        apiEndPoint?.collectionCountList(jsonObject, "Bearer " + SessionManager.getToken().toString())?.enqueue(object : Callback<CollectionCountPojo?> {
            override fun onResponse(call: Call<CollectionCountPojo?>, response: Response<CollectionCountPojo?>) {
                // The loader and loading flag are cleared first, so they reset on every branch
                // below.
                if (dialog.isShowing()) dialog.dismiss()
                loading = false

                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                // Only a success code with a non-empty item list fills the table;
                                // an empty or missing list goes to the no-data view.
                                if (response.body()?.data!!.items != null && response.body()?.data!!.items!!.isNotEmpty()) {
                                    // A fresh list replaces earlier rows, which is what lets
                                    // refresh and the first page start over.
                                    collectionCountDataList = ArrayList()
                                    collectionCountDataList.addAll(response.body()?.data!!.items!!)
                                    // Each paging value is only overwritten when the server sends
                                    // it, so a missing field keeps the value from the previous
                                    // response.
                                    if (response.body()!!.data!!.totalCount != null) totalCount = response.body()!!.data!!.totalCount as Int
                                    if (response.body()!!.data!!.totalPages != null) totalPages = response.body()!!.data!!.totalPages as Int
                                    if (response.body()!!.data!!.hasNext != null) hasNextPage = response.body()!!.data!!.hasNext as Boolean

                                    // The adapter is rebuilt over the new list before
                                    // handleDataResponse computes the footer totals from that same
                                    // list.
                                    if (hasNextPage) setupPagination()
                                    else setupWithoutPagination()

                                    // Always true here because the list was just filled from a
                                    // non-empty item list.
                                    if (collectionCountDataList != null && collectionCountDataList.size > 0) handleDataResponse()
                                    else handleNoDataResponse()
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                // A success code without data shows the server message, if any,
                                // and then the no-data view.
                                response!!.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            // A non-zero result code prefers the alert list, handled by
                            // utils.handleErrorResponse, and otherwise shows the message; either
                            // way the table is hidden.
                            if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()?.alerts!!)
                            } else {
                                response!!.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        response!!.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    // A null body, as with HTTP error responses, shows the HTTP status message or
                    // a localized no-response text.
                    if (response.message() != null && !response.message().isBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                        else Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                    }
                    handleNoDataResponse()
                }
            }

            // Network or conversion failure shows the throwable message and hides the table.
            override fun onFailure(call: Call<CollectionCountPojo?>, t: Throwable) {
                if (dialog.isShowing()) dialog.dismiss()
                loading = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Fetches the next page and appends it; the counters are raised before the request and lowered
     * again in onFailure so a failed page can be requested once more.
     */
    private fun loadMorePage() {
        loading = true
        // currentPageNo and start move together; hasLoadedAllItems reads the first, while the
        // request sends the second as page.
        currentPageNo++
        start++

        var apiEndPoint = RetrofitClient.getApiEndPoint()

        var querySpecsPojo = QuerySpecsPojo()
        var orderBySpec = OrderBySpec()
        orderBySpec.field = "InstallmentDate"
        orderBySpec.direction = "desc"
        var paginationSpecs = PaginationSpecs()
        paginationSpecs.isPaginationRequired = false
        // The body matches collectionCountListAPICall except for this page number.
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs
        var filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        if (true) {
            var rules = Rule()
            rules.field = "InstallmentDate"
            rules.operator = "lte"
            rules.value = toDate!!.trim()
            filterConditions.rules!!.add(rules)
        }
        if (!stateId.isNullOrBlank()) {
            var rules = Rule()
            rules.field = "TolaDetail.Tola.Store.TenantId"
            rules.operator = "eq"
            rules.value = stateId!!.trim()
            filterConditions.rules!!.add(rules)
        }
        if (!storeId.isNullOrBlank()) {
            var rules = Rule()
            rules.field = "TolaDetail.Tola.Store.Id"
            rules.operator = "eq"
            rules.value = storeId!!.trim()
            filterConditions.rules!!.add(rules)
        }
        if (employeeId == null || employeeId != EMPLOYEE_ID_ALL) {
            var rules = Rule()
            rules.field = "TolaDetail.Tola.ASEUser.Id"
            rules.operator = "eq"
            rules.value = employeeId!!.toString()
            filterConditions.rules!!.add(rules)
        }
        if (!collectedDate.isNullOrBlank() && !collectedDate.equals(GramHaatApplication.resource.getString(R.string.lbl_default_select), true)) {
            var rules = Rule()
            rules.field = "TolaDetail.Tola.CollectionDay"
            rules.operator = "eq"
            rules.value = collectedDate!!
            filterConditions.rules!!.add(rules)
        }
        querySpecsPojo.filterConditions = filterConditions
        querySpecsPojo.additionalFilters = ArrayList()
        if (true) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "Type"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(reportType!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        if (true) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "RoleId"
            additionalFilters.filterValues = ArrayList()
            if (designationId == null || designationId != ROLE_ID_ALL) {
                additionalFilters.filterValues!!.add(designationId!!.toString())
            } else {
                if (LandingPageActivity.roleList.size > 0) additionalFilters.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        if (true) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "StartDate"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(GramHaatApplication.dateFormat.parse(fromDate!!.trim())?.let { GramHaatApplication.api_date_format.format(it) }.toString())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        if (true) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "EndDate"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(toDate!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        if (!collectedDate.isNullOrBlank() && !collectedDate.equals(GramHaatApplication.resource.getString(R.string.lbl_default_select), true)) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "CollectionDay"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(collectedDate!!)
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        if (!stateId.isNullOrBlank()) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "TenantId"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(stateId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        if (!storeId.isNullOrBlank()) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "StoreId"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(storeId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        if (employeeId == null || employeeId != EMPLOYEE_ID_ALL) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "EmployeeId"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(employeeId!!.toString())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        querySpecsPojo.orderBySpecs.add(orderBySpec)

        val jsonObject: JsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        apiEndPoint?.collectionCountList(jsonObject, "Bearer " + SessionManager.getToken().toString())?.enqueue(object : Callback<CollectionCountPojo?> {
            override fun onResponse(call: Call<CollectionCountPojo?>, response: Response<CollectionCountPojo?>) {
                // No loader dialog is shown for appended pages; the loading row added by
                // setupPagination indicates progress instead.
                loading = false

                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data!!.items != null && response.body()?.data!!.items!!.isNotEmpty()) {
                                    // Rows are appended to the existing list when it has content;
                                    // an empty list is replaced before adding.
                                    if (collectionCountDataList != null && collectionCountDataList.size > 0) {
                                        collectionCountDataList.addAll(response.body()?.data!!.items!!)
                                    } else {
                                        collectionCountDataList = ArrayList()
                                        collectionCountDataList.addAll(response.body()?.data!!.items!!)
                                    }
                                    if (response.body()!!.data!!.totalCount != null) totalCount = response.body()!!.data!!.totalCount as Int
                                    if (response.body()!!.data!!.totalPages != null) totalPages = response.body()!!.data!!.totalPages as Int
                                    if (response.body()!!.data!!.hasNext != null) hasNextPage = response.body()!!.data!!.hasNext as Boolean

                                    // The adapter is notified rather than rebuilt so the scroll
                                    // position and Paginate binding are kept.
                                    if (collectionCountListAdapter != null) collectionCountListAdapter!!.notifyDataSetChanged()

                                    if (collectionCountDataList != null && collectionCountDataList.size > 0) handleDataResponse()
                                    else handleNoDataResponse()
                                } else {
                                    // An empty page keeps already shown rows visible instead of
                                    // switching to the no-data view.
                                    if (collectionCountDataList.size > 0) handleDataResponse()
                                    else handleNoDataResponse()
                                }
                            } else {
                                response!!.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()?.alerts!!)
                            } else {
                                response!!.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        response!!.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (response.message() != null && !response.message().isBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                        else Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                    }
                    handleNoDataResponse()
                }
            }

            // A failed page keeps the rows already shown and undoes the counter increments, so the
            // next onLoadMore requests the same page.
            override fun onFailure(call: Call<CollectionCountPojo?>, t: Throwable) {
                Toast.showShortToast(mActivity, t.message.toString())
                loading = false
                currentPageNo--
                start--
                if (collectionCountDataList.size > 0) handleDataResponse()
                else handleNoDataResponse()
            }
        })
    }

    /**
     * Same request as collectionCountListAPICall but driven by the swipe spinner instead of the
     * loader dialog; a successful non-empty response replaces the list and rebinds pagination.
     */
    private fun collectionCountListPullRefreshAPICall() {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        // The spinner is forced on here and turned off at the start of both callbacks.
        layoutSwipeRefresh.isRefreshing = true

        var apiEndPoint = RetrofitClient.getApiEndPoint()

        var querySpecsPojo = QuerySpecsPojo()
        var orderBySpec = OrderBySpec()
        orderBySpec.field = "InstallmentDate"
        orderBySpec.direction = "desc"
        var paginationSpecs = PaginationSpecs()
        paginationSpecs.isPaginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs
        var filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        if (true) {
            var rules = Rule()
            rules.field = "InstallmentDate"
            rules.operator = "lte"
            rules.value = toDate!!.trim()
            filterConditions.rules!!.add(rules)
        }
        if (!stateId.isNullOrBlank()) {
            var rules = Rule()
            rules.field = "TolaDetail.Tola.Store.TenantId"
            rules.operator = "eq"
            rules.value = stateId!!.trim()
            filterConditions.rules!!.add(rules)
        }
        if (!storeId.isNullOrBlank()) {
            var rules = Rule()
            rules.field = "TolaDetail.Tola.Store.Id"
            rules.operator = "eq"
            rules.value = storeId!!.trim()
            filterConditions.rules!!.add(rules)
        }
        if (employeeId == null || employeeId != EMPLOYEE_ID_ALL) {
            var rules = Rule()
            rules.field = "TolaDetail.Tola.ASEUser.Id"
            rules.operator = "eq"
            rules.value = employeeId!!.toString()
            filterConditions.rules!!.add(rules)
        }
        if (!collectedDate.isNullOrBlank() && !collectedDate.equals(GramHaatApplication.resource.getString(R.string.lbl_default_select), true)) {
            var rules = Rule()
            rules.field = "TolaDetail.Tola.CollectionDay"
            rules.operator = "eq"
            rules.value = collectedDate!!
            filterConditions.rules!!.add(rules)
        }
        querySpecsPojo.filterConditions = filterConditions
        querySpecsPojo.additionalFilters = ArrayList()
        if (true) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "Type"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(reportType!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        if (true) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "RoleId"
            additionalFilters.filterValues = ArrayList()
            if (designationId == null || designationId != ROLE_ID_ALL) {
                additionalFilters.filterValues!!.add(designationId!!.toString())
            } else {
                if (LandingPageActivity.roleList.size > 0) additionalFilters.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        if (true) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "StartDate"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(GramHaatApplication.dateFormat.parse(fromDate!!.trim())?.let { GramHaatApplication.api_date_format.format(it) }.toString())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        if (true) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "EndDate"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(toDate!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        if (!collectedDate.isNullOrBlank() && !collectedDate.equals(GramHaatApplication.resource.getString(R.string.lbl_default_select), true)) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "CollectionDay"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(collectedDate!!)
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        if (!stateId.isNullOrBlank()) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "TenantId"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(stateId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        if (!storeId.isNullOrBlank()) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "StoreId"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(storeId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        if (employeeId == null || employeeId != EMPLOYEE_ID_ALL) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "EmployeeId"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(employeeId!!.toString())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        querySpecsPojo.orderBySpecs.add(orderBySpec)

        val jsonObject: JsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        apiEndPoint?.collectionCountList(jsonObject, "Bearer " + SessionManager.getToken().toString())?.enqueue(object : Callback<CollectionCountPojo?> {
            override fun onResponse(call: Call<CollectionCountPojo?>, response: Response<CollectionCountPojo?>) {
                loading = false
                // Stopping the spinner first means it stops on every outcome below.
                layoutSwipeRefresh.isRefreshing = false

                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data!!.items != null && response.body()?.data!!.items!!.isNotEmpty()) {
                                    // Replacing the list discards appended pages, and
                                    // setupPagination below builds a new adapter over the fresh
                                    // list.
                                    collectionCountDataList = ArrayList()
                                    collectionCountDataList.addAll(response.body()?.data!!.items!!)
                                    if (response.body()!!.data!!.totalCount != null) totalCount = response.body()!!.data!!.totalCount as Int
                                    if (response.body()!!.data!!.totalPages != null) totalPages = response.body()!!.data!!.totalPages as Int
                                    if (response.body()!!.data!!.hasNext != null) hasNextPage = response.body()!!.data!!.hasNext as Boolean

                                    if (hasNextPage) setupPagination()
                                    else setupWithoutPagination()

                                    if (collectionCountDataList != null && collectionCountDataList.size > 0) handleDataResponse()
                                    else handleNoDataResponse()
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                response!!.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()?.alerts!!)
                            } else {
                                response!!.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        response!!.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (response.message() != null && !response.message().isBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                        else Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                    }
                    handleNoDataResponse()
                }
            }

            // On failure the table is hidden even if rows from before the refresh are still in the
            // list.
            override fun onFailure(call: Call<CollectionCountPojo?>, t: Throwable) {
                loading = false
                layoutSwipeRefresh.isRefreshing = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Shows the table and footer and sums the loaded rows into the footer; it covers every row in
     * the list, including appended pages, not just the latest page.
     */
    fun handleDataResponse() {
        cardReportHeader.visibility = View.VISIBLE
        tvNoDataFound.visibility = View.GONE
        rvCollection.visibility = View.VISIBLE

        cardReportFooter.visibility = View.VISIBLE
        layoutFooterNotApproved.visibility = View.VISIBLE

        // Totals are reset first, because this runs after every page and would otherwise add rows
        // twice.
        totalCollectionAmount = 0.0
        receivedAmount = 0.0
        pendingAmount = 0.0
        percentageAmountReceived = 0.0
        notApprovedYet = 0.0
        // Null amounts on a row are skipped, so they count as zero in the sums.
        for (i in 0 until collectionCountDataList.size) {
            if (collectionCountDataList[i].collectionAmount != null) totalCollectionAmount += collectionCountDataList[i].collectionAmount!!
            if (collectionCountDataList[i].receivedAmount != null) receivedAmount += collectionCountDataList[i].receivedAmount!!
            if (collectionCountDataList[i].pendingAmount != null) pendingAmount += collectionCountDataList[i].pendingAmount!!
            if (collectionCountDataList[i].notApprovedYet != null) notApprovedYet += collectionCountDataList[i].notApprovedYet!!
        }
        // With no received amount the division is skipped and the percentage stays 0.0 instead of
        // dividing by zero.
        if (receivedAmount != 0.0) {
            percentageAmountReceived = ((totalCollectionAmount * 100) / receivedAmount)
        }
        // Amounts are shown with the rupee sign and two decimals; the percentage field has no
        // sign.
        tvFooterTotalCollection.text = "\u20B9 " + String.format("%.2f", receivedAmount)
        tvFooterApprovedCollection.text = "\u20B9 " + String.format("%.2f", totalCollectionAmount)
        tvFooterCancelledCollection.text = "\u20B9 " + String.format("%.2f", pendingAmount)
        tvFooterPendingCollection.text = String.format("%.2f", percentageAmountReceived)
        tvFooterNotApproved.text = "\u20B9 " + String.format("%.2f", notApprovedYet)
    }

    /**
     * Hides the header, list and footer and shows the no-data text; it keeps the list contents and
     * the footer totals, so a later handleDataResponse recomputes from whatever the list holds.
     */
    fun handleNoDataResponse() {
        cardReportHeader.visibility = View.GONE
        tvNoDataFound.visibility = View.VISIBLE
        rvCollection.visibility = View.GONE

        cardReportFooter.visibility = View.GONE
    }
}
