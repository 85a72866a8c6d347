/*
 * Shows a collection-amount report for the date, state, store, designation and employee filters
 * passed in the launching intent, loaded page by page from the collectionCountList endpoint.
 * onCreate reads the extras and sets the table columns and width for the report type. It makes the
 * first request only when LandingPageActivity.isCollectionExport is set, and otherwise shows a
 * no-permission message. The first-load, pull-to-refresh and load-more requests build the same
 * query and share the paging fields start, currentPageNo, totalPages, hasNextPage and loading,
 * which Paginate reads through isLoading and hasLoadedAllItems. A fresh load replaces
 * collectionCountDataList and rebuilds the adapter, a load-more appends to it, and the footer
 * totals are recomputed from all loaded rows.
 */
package com.quadaro.gramhaat.activities.report

import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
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
import com.quadaro.gramhaat.activities.adapter.PendingCollectionCountListAdapter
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
import java.util.ArrayList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own swipe-refresh listener and Paginate callback, so the paging state kept in its
 * fields is what both the scroll-driven loader and the request callbacks read and write.
 */
class PendingCollectionCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    private lateinit var toolBar: Toolbar
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var edtSearch: EditText
    private lateinit var tvNoDataFound: TextView
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var rvCollection: RecyclerView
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
    private lateinit var layoutTotalCollection: LinearLayout
    private lateinit var tvTotalCollection: TextView
    private lateinit var layoutDoneCollection: LinearLayout
    private lateinit var tvDoneCollection: TextView
    private lateinit var layoutCancelledCollection: LinearLayout
    private lateinit var tvCancelledCollection: TextView
    private lateinit var layoutPendingCollection: LinearLayout
    private lateinit var tvPendingCollection: TextView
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
    private lateinit var layoutFooterStore: LinearLayout
    private lateinit var layoutFooterEmployee: LinearLayout
    private lateinit var layoutFooterDesignation: LinearLayout
    /**
     * Set to this in onCreate before any other setup, and used as the Context for toasts, dialogs,
     * the adapter and the Utils helpers.
     */
    lateinit var mActivity: PendingCollectionCountActivity
    /**
     * Holds the current Paginate binding so it can be unbound before a new adapter is attached.
     * Without that, an old scroll binding would keep calling onLoadMore.
     */
    private var paginate: Paginate? = null
    private var pendingCollectionCountListAdapter: PendingCollectionCountListAdapter? = null
    /**
     * True while a request is in flight. Paginate reads it through isLoading, so it must be set
     * before a request starts and cleared on every response path, or scrolling either fires
     * duplicate loads or stops loading for good.
     */
    var loading = false
    /**
     * Page count last reported by the server. It is only overwritten when the response carries a
     * value, so a missing field keeps the previous number.
     */
    var totalPages = 0
    /**
     * Row count from the last response that carried one. Nothing in this class reads it.
     */
    var totalCount = 0
    /**
     * Filter values default to empty strings and are replaced only by extras that are present. A
     * blank stateId or storeId means that filter is left out of the query.
     */
    private var fromDate: String? = ""
    private var toDate: String? = ""
    private var storeId: String? = ""
    private var storeName: String? = ""
    private var stateId: String? = ""
    private var stateName: String? = ""
    /**
     * ROLE_ID_ALL means no single designation was chosen. The request then sends every role from
     * LandingPageActivity.roleList instead of one id.
     */
    private var designationId: Int? = ROLE_ID_ALL
    private var designationName: String? = ""
    /**
     * EMPLOYEE_ID_ALL means no employee filter. Any other value adds an employee rule and an
     * EmployeeId filter to every request.
     */
    private var employeeId: Int? = EMPLOYEE_ID_ALL
    private var employeeName: String? = ""
    /**
     * Defaults to the store-wise label when the intent has no reportType. It selects the table
     * width and visible columns in findViews, picks the adapter layout and is sent as the Type
     * filter.
     */
    private var reportType: String? = GramHaatApplication.resource.getString(R.string.store_wise)
    /**
     * Rows currently shown. Fresh loads assign a new list, so the adapter has to be rebuilt after
     * each one, because it was built over the previous list.
     */
    var collectionCountDataList = ArrayList<CollectionCountData>()
    /**
     * Running sums filled only by handleDataResponse and reset to zero at its start, so they
     * always reflect the whole list rather than the last page.
     */
    private var expectedCollection: Double = 0.0
    private var receivedAmount: Double = 0.0
    private var notApprovedYet: Double = 0.0
    /**
     * Page number counted on the client. It resets to FIRST_PAGE_NO on fresh loads, rises by one
     * per load-more and is decremented again if that load fails.
     */
    private var currentPageNo = 0
    private val itemsPerPage = ITEMS_PER_PAGE
    /**
     * Server flag saying more pages exist. It decides between setupPagination and
     * setupWithoutPagination and is half of the hasLoadedAllItems test.
     */
    var hasNextPage = false
    /**
     * Page index sent in paginationSpecs.page. It moves in step with currentPageNo: reset to
     * PAGINATION_START on fresh loads, increased before a load-more and decreased when that load
     * fails.
     */
    private var start: Int = PAGINATION_START
    /**
     * How close to the end of the list scrolling must get before Paginate calls onLoadMore.
     */
    private val threshold = 2
    lateinit var utils: Utils

    /**
     * Sets up the screen and, only with collection-export permission and a connection, starts the
     * first load behind a blocking loader dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_screen)
        mActivity = this
        utils = Utils()
        // Must run before findViews, because findViews reads reportType to size the table and
        // choose columns. Reversing the two calls would always lay out the default store-wise
        // table.
        receiveIntent()
        findViews()
        setSupportActionBar(toolBar)
        ivBack.setOnClickListener {
            finish()
        }
        // Without a connection nothing is requested and the views keep their layout defaults. The
        // user can retry by pulling to refresh.
        if (LandingPageActivity.isCollectionExport) {
            if (utils.isConnectingToInternet(mActivity)) {
                collectionCountListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }
        // Without permission the list and search box are hidden and tvNoDataFound shows the
        // no-permission text chosen in findViews.
        if (!LandingPageActivity.isCollectionExport) {
            tvNoDataFound.visibility = VISIBLE
            rvCollection.visibility = GONE
            layoutSearch.visibility = GONE
        }
    }

    /**
     * Binds every view, applies language-specific labels and shapes the report table for
     * reportType. It reads LandingPageActivity.isCollectionExport and reportType, so both must be
     * set before it runs.
     */
    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        edtSearch = findViewById(R.id.edtSearch)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        // The activity's onRefresh handles the swipe. The four colors cycle orange and primary
        // text in the spinner.
        layoutSwipeRefresh.setOnRefreshListener(this)
        layoutSwipeRefresh.setColorSchemeColors(
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null))
        // The shared report layout names its views after inquiries. Here the total, done and
        // cancelled inquiry cells hold expected, received and not-yet-approved amounts.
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
        layoutFooterStore = findViewById(R.id.layoutFooterStore)
        layoutFooterEmployee = findViewById(R.id.layoutFooterEmployee)
        layoutFooterDesignation = findViewById(R.id.layoutFooterDesignation)
        // Search and the pending-amount column of both header and footer are hidden for this
        // report, whatever the report type.
        layoutSearch.visibility = GONE
        layoutPendingCollection.visibility = GONE
        layoutFooterPendingCollection.visibility = GONE
        val linearLayoutManager = LinearLayoutManager(mActivity)
        rvCollection.layoutManager = linearLayoutManager
        rvCollection.itemAnimator = DefaultItemAnimator()

        // Labels come in a Hindi and an English set, chosen by comparing the stored language with
        // the lbl_hi string.
        if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_pending_collection_report_hindi)
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_collection_hindi)
            if (LandingPageActivity.isCollectionExport) {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_collection_found_hindi)
            } else {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }
            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_hindi)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store_hindi)
            tvEmployeeName.text = GramHaatApplication.resource.getString(R.string.lbl_employee_hindi)
            tvDesignation.text = GramHaatApplication.resource.getString(R.string.lbl_designation_hindi)
            tvTotalCollection.text = GramHaatApplication.resource.getString(R.string.lbl_expected_collection_amount_hindi)
            tvDoneCollection.text = GramHaatApplication.resource.getString(R.string.lbl_received_amount_hindi)
            tvCancelledCollection.text = GramHaatApplication.resource.getString(R.string.lbl_not_approved_yet_hindi)
            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total_hindi)
        } else {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_pending_collection_report)
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_collection_english)
            if (LandingPageActivity.isCollectionExport) {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_collection_found)
            } else {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }
            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_english)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store)
            tvEmployeeName.text = GramHaatApplication.resource.getString(R.string.lbl_employee)
            tvDesignation.text = GramHaatApplication.resource.getString(R.string.lbl_designation)
            tvTotalCollection.text = GramHaatApplication.resource.getString(R.string.lbl_expected_collection_amount)
            tvDoneCollection.text = GramHaatApplication.resource.getString(R.string.lbl_received_amount)
            tvCancelledCollection.text = GramHaatApplication.resource.getString(R.string.lbl_not_approved_yet)
            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total)
        }

        // A blank or null reportType skips both width and column setup, so the layout's own widths
        // and visibilities stay.
        if (!reportType.isNullOrBlank()) {
            // Reports with more columns get a wider, horizontally scrolled table
            if (reportType.equals(GramHaatApplication.resource.getString(R.string.state_wise), true)) {
                // Width is a multiple of the screen width so that wider reports scroll sideways.
                // For a 1080 px screen: state-wise 1620 px, store-wise 2160 px, any other type
                // 2700 px. Header, list and footer get the same width so their columns line up.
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

            // State-wise hides store, employee and designation columns. Store-wise shows only the
            // store column, and employee-wise shows all three. Header and footer are toggled in
            // pairs so their cells stay aligned.
            if (reportType.equals(GramHaatApplication.resource.getString(R.string.state_wise), true)) {
                layoutEmployeeName.visibility = GONE
                layoutDesignation.visibility = GONE
                layoutStore.visibility = GONE
                layoutFooterEmployee.visibility = GONE
                layoutFooterDesignation.visibility = GONE
                layoutFooterStore.visibility = GONE
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.store_wise), true)) {
                layoutEmployeeName.visibility = GONE
                layoutDesignation.visibility = GONE
                layoutStore.visibility = VISIBLE
                layoutFooterEmployee.visibility = GONE
                layoutFooterDesignation.visibility = GONE
                layoutFooterStore.visibility = VISIBLE
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), true)) {
                layoutEmployeeName.visibility = VISIBLE
                layoutDesignation.visibility = VISIBLE
                layoutStore.visibility = VISIBLE
                layoutFooterEmployee.visibility = VISIBLE
                layoutFooterDesignation.visibility = VISIBLE
                layoutFooterStore.visibility = VISIBLE
            }
        }
    }

    /**
     * Copies each filter extra only when its key exists, so absent keys keep the field defaults.
     * The request builders later use toDate, fromDate and reportType with !!, so none of them may
     * arrive as a null string value.
     */
    private fun receiveIntent() {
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
                // getIntExtra falls back to 0 only if the key is present but does not hold an Int.
                // A missing key keeps ROLE_ID_ALL.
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

    /**
     * Pull-to-refresh first clears and unfocuses the search box and hides the keyboard. It then
     * reloads from the first page, or stops the spinner when there is no permission or no
     * connection.
     */
    override fun onRefresh() {
        edtSearch.setText("")
        edtSearch.clearFocus()
        utils.hideKeyBoard(mActivity)
        // The spinner was started by the swipe itself, so it has to be stopped here, or it would
        // spin forever when there is nothing to load.
        if (!LandingPageActivity.isCollectionExport) {
            layoutSwipeRefresh.isRefreshing = false
            return
        }
        // The refresh request leaves the spinner running until its callback stops it. The offline
        // branch stops it at once.
        if (utils.isConnectingToInternet(mActivity)) {
            collectionCountListPullRefreshAPICall()
        } else {
            layoutSwipeRefresh.isRefreshing = false
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    /**
     * Called by Paginate near the end of the list. loading is set before the connection check so
     * that Paginate sees a load in progress at once and does not call again while this runs.
     */
    override fun onLoadMore() {
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            // Clearing the flag lets Paginate retry on the next scroll once the connection
            // returns.
            loading = false
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    /**
     * Paginate polls this to decide whether to trigger another load.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * Loading stops when the server reports no next page, or when the client page counter has
     * reached the server's page count. With totalPages = 3, currentPageNo = 3 reports true even if
     * hasNext were still true.
     */
    override fun hasLoadedAllItems(): Boolean {
        return !hasNextPage || currentPageNo >= totalPages
    }

    /**
     * Rebinds the list with a fresh adapter over the current collectionCountDataList and Paginate
     * with a loading row at the bottom. It is used after a fresh load that has more pages.
     */
    internal fun setupPagination() {
        // The previous binding must be unbound first, or two Paginate instances would both watch
        // the same RecyclerView and call onLoadMore.
        if (paginate != null) {
            paginate!!.unbind()
        }
        // A new adapter is needed because fresh loads assign a new list object, and an older
        // adapter would still point at the replaced list.
        pendingCollectionCountListAdapter = PendingCollectionCountListAdapter(mActivity, collectionCountDataList, reportType!!)
        loading = false
        pendingCollectionCountListAdapter!!.removeAllChildViews(rvCollection)
        rvCollection.adapter = pendingCollectionCountListAdapter
        // Paginate calls isLoading and hasLoadedAllItems right after binding, so loading is
        // cleared just before this line.
        paginate = Paginate.with(rvCollection, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

    /**
     * Same as setupPagination but with no loading row. Paginate is still bound, and
     * hasLoadedAllItems returns true because hasNextPage is false, so onLoadMore is not triggered.
     */
    internal fun setupWithoutPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }
        pendingCollectionCountListAdapter = PendingCollectionCountListAdapter(mActivity, collectionCountDataList, reportType!!)
        loading = false
        rvCollection.adapter = pendingCollectionCountListAdapter
        paginate = Paginate.with(rvCollection, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false)
            .build()
    }

    /**
     * First load: resets the paging counters, shows a loader dialog, builds the filter query from
     * the intent fields and posts it. The callback replaces the list and rebuilds the adapter.
     */
    private fun collectionCountListAPICall() {
        // The counters restart so that load-more pages, which increment them, continue from the
        // first page of this result.
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        // The dialog is dismissed on both the response and failure paths. Load-more and refresh
        // use no dialog.
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)
        val apiInterface = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "InstallmentDate"
        orderBySpec.direction = "desc"
        val paginationSpecs = PaginationSpecs()
        // The page index and item limit are sent while paginationRequired is false. Paging on the
        // client relies on the server's totalPages and hasNext values.
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()

        // Rules are joined with "and". Only installments dated on or before toDate are included.
        // toDate is sent as received, without the reformatting applied to fromDate.
        val rule1 = Rule()
        rule1.field = "InstallmentDate"
        rule1.operator = "lte"
        rule1.value = toDate!!.trim()
        filterConditions.rules!!.add(rule1)

        // State and store rules are added only for non-blank ids, so blank values widen the query
        // instead of matching empty ids.
        if (!stateId.isNullOrBlank()) {
            val rule1a = Rule()
            rule1a.field = "TolaDetail.Tola.Store.TenantId"
            rule1a.operator = "eq"
            rule1a.value = stateId!!.trim()
            filterConditions.rules!!.add(rule1a)
        }

        if (!storeId.isNullOrBlank()) {
            val rule1a = Rule()
            rule1a.field = "TolaDetail.Tola.Store.Id"
            rule1a.operator = "eq"
            rule1a.value = storeId!!.trim()
            filterConditions.rules!!.add(rule1a)
        }

        // A rule on the installment's user id is added only when a specific employee was chosen.
        // employeeId is dereferenced with !! here.
        if (employeeId == null || employeeId != EMPLOYEE_ID_ALL) {
            val rule1a = Rule()
            rule1a.field = "TolaDetail.Tola.ASEUser.Id"
            rule1a.operator = "eq"
            rule1a.value = employeeId!!.toString()
            filterConditions.rules!!.add(rule1a)
        }

        querySpecsPojo.filterConditions = filterConditions
        querySpecsPojo.additionalFilters = ArrayList()

        // Additional filters are sent next to the rules. Type always carries the trimmed report
        // type, which the request needs non-null.
        val additionalFilter1 = AdditionalFilter()
        additionalFilter1.key = "Type"
        additionalFilter1.filterValues = ArrayList()
        additionalFilter1.filterValues!!.add(reportType!!.trim())
        querySpecsPojo.additionalFilters!!.add(additionalFilter1)

        val additionalFilter2 = AdditionalFilter()
        additionalFilter2.key = "RoleId"
        additionalFilter2.filterValues = ArrayList()
        // A specific designation sends one role id. ROLE_ID_ALL sends the list from
        // selectAllRoleDefault over LandingPageActivity.roleList, and an empty roleList leaves the
        // filter with no values.
        if (designationId == null || designationId != ROLE_ID_ALL) {
            additionalFilter2.filterValues!!.add(designationId!!.toString())
        } else {
            if (LandingPageActivity.roleList.size > 0) {
                additionalFilter2.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }
        querySpecsPojo.additionalFilters!!.add(additionalFilter2)

        // StartDate is parsed with the app's display date format and re-formatted with its API
        // date format. fromDate must therefore match dateFormat.
        val additionalFilter3 = AdditionalFilter()
        additionalFilter3.key = "StartDate"
        additionalFilter3.filterValues = ArrayList()
        additionalFilter3.filterValues!!.add(
            GramHaatApplication.dateFormat.parse(fromDate!!.trim())
                ?.let { GramHaatApplication.api_date_format.format(it) }.toString())
        querySpecsPojo.additionalFilters!!.add(additionalFilter3)

        // EndDate carries toDate unchanged. The installment-date rule above uses the same string.
        val additionalFilter4 = AdditionalFilter()
        additionalFilter4.key = "EndDate"
        additionalFilter4.filterValues = ArrayList()
        additionalFilter4.filterValues!!.add(toDate!!.trim())
        querySpecsPojo.additionalFilters!!.add(additionalFilter4)

        // TenantId, StoreId and EmployeeId repeat the optional rules above as additional filters
        // under the same conditions.
        if (!stateId.isNullOrBlank()) {
            val additionalFilter4a = AdditionalFilter()
            additionalFilter4a.key = "TenantId"
            additionalFilter4a.filterValues = ArrayList()
            additionalFilter4a.filterValues!!.add(stateId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilter4a)
        }

        if (!storeId.isNullOrBlank()) {
            val additionalFilter4a = AdditionalFilter()
            additionalFilter4a.key = "StoreId"
            additionalFilter4a.filterValues = ArrayList()
            additionalFilter4a.filterValues!!.add(storeId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilter4a)
        }

        if (employeeId == null || employeeId != EMPLOYEE_ID_ALL) {
            val additionalFilter4a = AdditionalFilter()
            additionalFilter4a.key = "EmployeeId"
            additionalFilter4a.filterValues = ArrayList()
            additionalFilter4a.filterValues!!.add(employeeId!!.toString())
            querySpecsPojo.additionalFilters!!.add(additionalFilter4a)
        }
        // Results are sorted by installment date, newest first.
        querySpecsPojo.orderBySpecs.add(orderBySpec)
        // The POJO is serialized with Gson and parsed back into a JsonObject, because the endpoint
        // takes a JsonObject body.
        val gsonBuilder = Gson()
        val jsonElement = gsonBuilder.toJson(querySpecsPojo)
        val jsonObject = gsonBuilder.fromJson(jsonElement, JsonObject::class.java)
        // The session token is sent as a Bearer authorization value. enqueue runs the call in the
        // background and posts the callback to the main thread.
        val call = apiInterface.collectionCountList(jsonObject!!, "Bearer ${SessionManager.getToken()}")
        call.enqueue(object : Callback<CollectionCountPojo?> {
            override fun onResponse(call: Call<CollectionCountPojo?>, response: Response<CollectionCountPojo?>) {
                // Cleared first so that every branch below leaves Paginate free to trigger again.
                loading = false
                customLoaderDialog.dismiss()
                // A non-null body with resCode 0 and at least one item is the only path that shows
                // rows. Every other path ends in handleNoDataResponse, after a toast or alert
                // handling where the body provides one.
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                    // A fresh list object is assigned, which is why
                                    // setupPagination or setupWithoutPagination must follow before
                                    // the adapter is used.
                                    collectionCountDataList = ArrayList()
                                    collectionCountDataList.addAll(response.body()?.data?.items!!)
                                    if (response.body()!!.data!!.totalCount != null) {
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    }
                                    if (response.body()!!.data!!.totalPages != null) {
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    }
                                    if (response.body()!!.data!!.hasNext != null) {
                                        hasNextPage = response.body()!!.data!!.hasNext!!
                                    }
                                    // The server's hasNext picks the binding: with more pages the
                                    // list gets a loading row and load-more, otherwise just the
                                    // rows.
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }
                                    if (collectionCountDataList.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                // Success code with no data object: shows the server message if
                                // any, then the empty state.
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                            // A non-zero code with alerts goes to the shared alert handler.
                            // Without alerts, the body message is toasted.
                            utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            handleNoDataResponse()
                        } else {
                            response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    // No body, for example on an HTTP error. The response's status message is
                    // preferred, with a localized no-response text as fallback.
                    if (response.message() != null && response.message().isNotBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                        }
                    }
                    handleNoDataResponse()
                }
            }

            // Network or conversion failure: the dialog is closed and the exception message shown.
            // The text is "null" when the throwable has no message.
            override fun onFailure(call: Call<CollectionCountPojo?>, t: Throwable) {
                loading = false
                customLoaderDialog.dismiss()
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Fetches the next page with the same query as the first load and appends it to the list.
     * Counters are advanced before the call, and the failure path undoes that so the same page is
     * asked for again.
     */
    private fun loadMorePage() {
        loading = true
        // Both counters move together. If start was 1 and currentPageNo 1, this request asks for
        // page 2 and currentPageNo becomes 2.
        currentPageNo++
        start++
        val apiInterface = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "InstallmentDate"
        orderBySpec.direction = "desc"
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        // Only this page index differs from the first-load query. The filters must stay identical,
        // or appended pages would come from a different result set.
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()

        val rule1 = Rule()
        rule1.field = "InstallmentDate"
        rule1.operator = "lte"
        rule1.value = toDate!!.trim()
        filterConditions.rules!!.add(rule1)

        if (!stateId.isNullOrBlank()) {
            val rule1a = Rule()
            rule1a.field = "TolaDetail.Tola.Store.TenantId"
            rule1a.operator = "eq"
            rule1a.value = stateId!!.trim()
            filterConditions.rules!!.add(rule1a)
        }

        if (!storeId.isNullOrBlank()) {
            val rule1a = Rule()
            rule1a.field = "TolaDetail.Tola.Store.Id"
            rule1a.operator = "eq"
            rule1a.value = storeId!!.trim()
            filterConditions.rules!!.add(rule1a)
        }

        if (employeeId == null || employeeId != EMPLOYEE_ID_ALL) {
            val rule1a = Rule()
            rule1a.field = "TolaDetail.Tola.ASEUser.Id"
            rule1a.operator = "eq"
            rule1a.value = employeeId!!.toString()
            filterConditions.rules!!.add(rule1a)
        }

        querySpecsPojo.filterConditions = filterConditions
        querySpecsPojo.additionalFilters = ArrayList()

        val additionalFilter1 = AdditionalFilter()
        additionalFilter1.key = "Type"
        additionalFilter1.filterValues = ArrayList()
        additionalFilter1.filterValues!!.add(reportType!!.trim())
        querySpecsPojo.additionalFilters!!.add(additionalFilter1)

        val additionalFilter2 = AdditionalFilter()
        additionalFilter2.key = "RoleId"
        additionalFilter2.filterValues = ArrayList()
        if (designationId == null || designationId != ROLE_ID_ALL) {
            additionalFilter2.filterValues!!.add(designationId!!.toString())
        } else {
            if (LandingPageActivity.roleList.size > 0) {
                additionalFilter2.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }
        querySpecsPojo.additionalFilters!!.add(additionalFilter2)

        val additionalFilter3 = AdditionalFilter()
        additionalFilter3.key = "StartDate"
        additionalFilter3.filterValues = ArrayList()
        additionalFilter3.filterValues!!.add(
            GramHaatApplication.dateFormat.parse(fromDate!!.trim())
                ?.let { GramHaatApplication.api_date_format.format(it) }.toString())
        querySpecsPojo.additionalFilters!!.add(additionalFilter3)

        val additionalFilter4 = AdditionalFilter()
        additionalFilter4.key = "EndDate"
        additionalFilter4.filterValues = ArrayList()
        additionalFilter4.filterValues!!.add(toDate!!.trim())
        querySpecsPojo.additionalFilters!!.add(additionalFilter4)

        if (!stateId.isNullOrBlank()) {
            val additionalFilter4a = AdditionalFilter()
            additionalFilter4a.key = "TenantId"
            additionalFilter4a.filterValues = ArrayList()
            additionalFilter4a.filterValues!!.add(stateId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilter4a)
        }

        if (!storeId.isNullOrBlank()) {
            val additionalFilter4a = AdditionalFilter()
            additionalFilter4a.key = "StoreId"
            additionalFilter4a.filterValues = ArrayList()
            additionalFilter4a.filterValues!!.add(storeId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilter4a)
        }

        if (employeeId == null || employeeId != EMPLOYEE_ID_ALL) {
            val additionalFilter4a = AdditionalFilter()
            additionalFilter4a.key = "EmployeeId"
            additionalFilter4a.filterValues = ArrayList()
            additionalFilter4a.filterValues!!.add(employeeId!!.toString())
            querySpecsPojo.additionalFilters!!.add(additionalFilter4a)
        }
        querySpecsPojo.orderBySpecs.add(orderBySpec)
        val gsonBuilder = Gson()
        val jsonElement = gsonBuilder.toJson(querySpecsPojo)
        val jsonObject = gsonBuilder.fromJson(jsonElement, JsonObject::class.java)
        val call = apiInterface.collectionCountList(jsonObject!!, "Bearer ${SessionManager.getToken()}")
        call.enqueue(object : Callback<CollectionCountPojo?> {
            override fun onResponse(call: Call<CollectionCountPojo?>, response: Response<CollectionCountPojo?>) {
                // No dialog is shown for load-more. Clearing loading here lets Paginate ask for
                // the next page.
                loading = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                    // Append the next page to what is already shown
                                    if (collectionCountDataList.size > 0) {
                                        // Appending in place keeps the list object the adapter
                                        // already holds, so notifyDataSetChanged is enough to show
                                        // the new rows.
                                        collectionCountDataList.addAll(response.body()?.data?.items!!)
                                    } else {
                                        collectionCountDataList = ArrayList()
                                        collectionCountDataList.addAll(response.body()?.data?.items!!)
                                    }
                                    if (response.body()!!.data!!.totalCount != null) {
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    }
                                    if (response.body()!!.data!!.totalPages != null) {
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    }
                                    if (response.body()!!.data!!.hasNext != null) {
                                        hasNextPage = response.body()!!.data!!.hasNext!!
                                    }
                                    // Redraws the whole list. handleDataResponse then recomputes
                                    // totals over every loaded page, not just this one.
                                    pendingCollectionCountListAdapter?.notifyDataSetChanged()
                                    if (collectionCountDataList.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    // An empty page ends paging. Rows already shown stay visible,
                                    // and the no-data text appears only when nothing was loaded.
                                    hasNextPage = false
                                    if (collectionCountDataList.isEmpty()) handleNoDataResponse()
                                }
                            } else {
                                // These error paths show the same toasts as the first load and
                                // switch to the empty state.
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                            utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            handleNoDataResponse()
                        } else {
                            response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (response.message() != null && response.message().isNotBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                        }
                    }
                    handleNoDataResponse()
                }
            }

            // A failed page does not count: currentPageNo and start go back by one, so a later
            // onLoadMore retries the same page. Rows already loaded stay visible.
            override fun onFailure(call: Call<CollectionCountPojo?>, t: Throwable) {
                Toast.showShortToast(mActivity, t.message.toString())
                loading = false
                currentPageNo--
                start--
                if (collectionCountDataList.isEmpty()) handleNoDataResponse()
            }
        })
    }

    /**
     * Pull-to-refresh version of the first load: the same reset, query and replace-and-rebind
     * handling, but progress is shown by the swipe spinner instead of a dialog.
     */
    private fun collectionCountListPullRefreshAPICall() {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        // Set explicitly so the spinner runs for the whole request. Both callbacks stop it.
        layoutSwipeRefresh.isRefreshing = true
        val apiInterface = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "InstallmentDate"
        orderBySpec.direction = "desc"
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        val rule1 = Rule()
        rule1.field = "InstallmentDate"
        rule1.operator = "lte"
        rule1.value = toDate!!.trim()
        filterConditions.rules!!.add(rule1)
        if (!stateId.isNullOrBlank()) {
            val rule1a = Rule()
            rule1a.field = "TolaDetail.Tola.Store.TenantId"
            rule1a.operator = "eq"
            rule1a.value = stateId!!.trim()
            filterConditions.rules!!.add(rule1a)
        }
        if (!storeId.isNullOrBlank()) {
            val rule1a = Rule()
            rule1a.field = "TolaDetail.Tola.Store.Id"
            rule1a.operator = "eq"
            rule1a.value = storeId!!.trim()
            filterConditions.rules!!.add(rule1a)
        }
        if (employeeId == null || employeeId != EMPLOYEE_ID_ALL) {
            val rule1a = Rule()
            rule1a.field = "TolaDetail.Tola.ASEUser.Id"
            rule1a.operator = "eq"
            rule1a.value = employeeId!!.toString()
            filterConditions.rules!!.add(rule1a)
        }
        querySpecsPojo.filterConditions = filterConditions
        querySpecsPojo.additionalFilters = ArrayList()
        val additionalFilter1 = AdditionalFilter()
        additionalFilter1.key = "Type"
        additionalFilter1.filterValues = ArrayList()
        additionalFilter1.filterValues!!.add(reportType!!.trim())
        querySpecsPojo.additionalFilters!!.add(additionalFilter1)
        val additionalFilter2 = AdditionalFilter()
        additionalFilter2.key = "RoleId"
        additionalFilter2.filterValues = ArrayList()
        if (designationId == null || designationId != ROLE_ID_ALL) {
            additionalFilter2.filterValues!!.add(designationId!!.toString())
        } else {
            if (LandingPageActivity.roleList.size > 0) {
                additionalFilter2.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }
        querySpecsPojo.additionalFilters!!.add(additionalFilter2)
        val additionalFilter3 = AdditionalFilter()
        additionalFilter3.key = "StartDate"
        additionalFilter3.filterValues = ArrayList()
        additionalFilter3.filterValues!!.add(
            GramHaatApplication.dateFormat.parse(fromDate!!.trim())
                ?.let { GramHaatApplication.api_date_format.format(it) }.toString())
        querySpecsPojo.additionalFilters!!.add(additionalFilter3)
        val additionalFilter4 = AdditionalFilter()
        additionalFilter4.key = "EndDate"
        additionalFilter4.filterValues = ArrayList()
        additionalFilter4.filterValues!!.add(toDate!!.trim())
        querySpecsPojo.additionalFilters!!.add(additionalFilter4)
        if (!stateId.isNullOrBlank()) {
            val additionalFilter4a = AdditionalFilter()
            additionalFilter4a.key = "TenantId"
            additionalFilter4a.filterValues = ArrayList()
            additionalFilter4a.filterValues!!.add(stateId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilter4a)
        }
        if (!storeId.isNullOrBlank()) {
            val additionalFilter4a = AdditionalFilter()
            additionalFilter4a.key = "StoreId"
            additionalFilter4a.filterValues = ArrayList()
            additionalFilter4a.filterValues!!.add(storeId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilter4a)
        }
        if (employeeId == null || employeeId != EMPLOYEE_ID_ALL) {
            val additionalFilter4a = AdditionalFilter()
            additionalFilter4a.key = "EmployeeId"
            additionalFilter4a.filterValues = ArrayList()
            additionalFilter4a.filterValues!!.add(employeeId!!.toString())
            querySpecsPojo.additionalFilters!!.add(additionalFilter4a)
        }
        querySpecsPojo.orderBySpecs.add(orderBySpec)
        val gsonBuilder = Gson()
        val jsonElement = gsonBuilder.toJson(querySpecsPojo)
        val jsonObject = gsonBuilder.fromJson(jsonElement, JsonObject::class.java)
        val call = apiInterface.collectionCountList(jsonObject!!, "Bearer ${SessionManager.getToken()}")
        call.enqueue(object : Callback<CollectionCountPojo?> {
            override fun onResponse(call: Call<CollectionCountPojo?>, response: Response<CollectionCountPojo?>) {
                loading = false
                // The spinner stops before any branch, so errors and empty results also end the
                // refresh.
                layoutSwipeRefresh.isRefreshing = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                    // As on the first load, the list is replaced and the adapter
                                    // rebuilt, which drops every previously appended page.
                                    collectionCountDataList = ArrayList()
                                    collectionCountDataList.addAll(response.body()?.data?.items!!)
                                    if (response.body()!!.data!!.totalCount != null) {
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    }
                                    if (response.body()!!.data!!.totalPages != null) {
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    }
                                    if (response.body()!!.data!!.hasNext != null) {
                                        hasNextPage = response.body()!!.data!!.hasNext!!
                                    }
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }
                                    if (collectionCountDataList.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                            utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            handleNoDataResponse()
                        } else {
                            response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (response.message() != null && response.message().isNotBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                        }
                    }
                    handleNoDataResponse()
                }
            }

            // On failure the spinner stops and the empty state replaces whatever was shown.
            override fun onFailure(call: Call<CollectionCountPojo?>, t: Throwable) {
                loading = false
                layoutSwipeRefresh.isRefreshing = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Shows the table and writes footer totals summed over every loaded row. Null amounts are
     * skipped, so a row missing a value adds nothing instead of failing.
     */
    fun handleDataResponse() {
        cardReportHeader.visibility = VISIBLE
        tvNoDataFound.visibility = GONE
        rvCollection.visibility = VISIBLE
        cardReportFooter.visibility = VISIBLE
        // Sums restart at zero because this runs after every page. Adding onto the old sums would
        // count earlier pages twice.
        expectedCollection = 0.0
        receivedAmount = 0.0
        notApprovedYet = 0.0

        // Example: rows with received amounts 1200.5, null and 300 give receivedAmount = 1500.5.
        for (i in collectionCountDataList.indices) {
            if (collectionCountDataList[i].collectionAmount != null) {
                expectedCollection += collectionCountDataList[i].collectionAmount!!
            }
            if (collectionCountDataList[i].receivedAmount != null) {
                receivedAmount += collectionCountDataList[i].receivedAmount!!
            }
            if (collectionCountDataList[i].notApprovedYet != null) {
                notApprovedYet += collectionCountDataList[i].notApprovedYet!!
            }
        }
        // Amounts are shown with two decimals after a rupee sign, so 1500.5 becomes "₹ 1500.50".
        // String.format uses the default locale, so the decimal separator follows the device
        // setting.
        tvFooterTotalCollection.text = "₹ ${String.format("%.2f", receivedAmount)}"
        tvFooterApprovedCollection.text =  "₹ ${String.format("%.2f", expectedCollection)}"
        tvFooterCancelledCollection.text =  "₹ ${String.format("%.2f", notApprovedYet)}"
    }

    /**
     * Hides header, list and footer and shows the no-data text. The list contents and the footer
     * sums are left as they were.
     */
    fun handleNoDataResponse() {
        cardReportHeader.visibility = GONE
        tvNoDataFound.visibility = VISIBLE
        rvCollection.visibility = GONE
        cardReportFooter.visibility = GONE
    }
}
