/*
 * Shows a deposit report screen: it reads filter values from the launching intent, builds a JSON
 * query from them, fetches deposit rows from the server with Retrofit, and lists them in a
 * RecyclerView between a header card and a footer card that holds the summed amount. Data is
 * fetched on three paths: the first load from onCreate, pull-to-refresh through onRefresh, and
 * scrolling through the Paginate callbacks onLoadMore, isLoading and hasLoadedAllItems. All three
 * build the same query; they differ only in how they reset or advance the shared paging state
 * (start, currentPageNo, loading, hasNextPage, totalPages) and in whether they replace or append
 * to depositCountDataList. receiveIntent has to run before findViews, because findViews lays out
 * the columns from reportType. Every fetch is gated by LandingPageActivity.isDepositExport.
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
import com.quadaro.gramhaat.activities.adapter.DepositCountListAdapter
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
import com.quadaro.gramhaat.pojo.report.DepositCountData
import com.quadaro.gramhaat.pojo.report.DepositCountPojo
import com.paginate.Paginate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own SwipeRefreshLayout listener for pull-to-refresh and as the Paginate callbacks
 * object, so the Paginate instance built in setupPagination/setupWithoutPagination asks this
 * activity whether a load is running or all pages are in, and calls onLoadMore to fetch the next
 * page.
 */
class DepositCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {

    private lateinit var toolBar: Toolbar
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var edtSearch: EditText
    private lateinit var tvNoDataFound: TextView
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var rvDeposit: RecyclerView

    private lateinit var relParent: RelativeLayout
    private lateinit var layoutSearch: RelativeLayout
    /**
     * Header card with the column titles. handleDataResponse shows it and handleNoDataResponse
     * hides it, together with the list and the footer card.
     */
    private lateinit var cardReportHeader: CardView
    private lateinit var layoutState: LinearLayout
    private lateinit var tvState: TextView
    private lateinit var layoutStore: LinearLayout
    private lateinit var tvStore: TextView
    private lateinit var layoutEmployeeName: LinearLayout
    private lateinit var tvEmployeeName: TextView
    private lateinit var layoutDesignation: LinearLayout
    private lateinit var tvDesignation: TextView
    /**
     * These deposit header fields are bound to the layout's *Inquiry ids. findViews puts the
     * deposit-type label in tvTotalDeposit and the total-amount label in tvDoneDeposit, and hides
     * the cancelled and pending header columns.
     */
    private lateinit var layoutTotalDeposit: LinearLayout
    private lateinit var tvTotalDeposit: TextView
    private lateinit var layoutDoneDeposit: LinearLayout
    private lateinit var tvDoneDeposit: TextView
    private lateinit var layoutCancelledDeposit: LinearLayout
    private lateinit var tvCancelledDeposit: TextView
    private lateinit var layoutPendingDeposit: LinearLayout
    private lateinit var tvPendingDeposit: TextView
    /**
     * Footer card for totals. handleDataResponse clears three of its cells and writes the summed
     * amount into tvFooterPendingDeposit.
     */
    private lateinit var cardReportFooter: CardView
    private lateinit var tvFooterTotalTitle: TextView
    private lateinit var layoutFooterTotalDeposit: LinearLayout
    private lateinit var tvFooterTotalDeposit: TextView
    private lateinit var layoutFooterApprovedDeposit: LinearLayout
    private lateinit var tvFooterApprovedDeposit: TextView
    private lateinit var layoutFooterCancelledDeposit: LinearLayout
    private lateinit var tvFooterCancelledDeposit: TextView
    private lateinit var layoutFooterPendingDeposit: LinearLayout
    private lateinit var tvFooterPendingDeposit: TextView

    /**
     * Footer column containers, shown or hidden in findViews to match the header's store, employee
     * and designation columns for the current reportType.
     */
    private lateinit var layoutFooterStore: LinearLayout
    private lateinit var layoutFooterEmployee: LinearLayout
    private lateinit var layoutFooterDesignation: LinearLayout

    /**
     * Set to this in onCreate and used as the Context for toasts, the loader dialog, the adapter
     * and the Utils helpers.
     */
    lateinit var mActivity: DepositCountActivity
    /**
     * Filter values start empty. receiveIntent overwrites each one only when the intent carries
     * its key. fromDate must parse with GramHaatApplication.dateFormat when a query is built, and
     * blank stateId or storeId values add no rule.
     */
    private var fromDate: String? = ""
    private var toDate: String? = ""
    private var storeId: String? = ""
    private var storeName: String? = ""
    private var stateId: String? = ""
    private var stateName: String? = ""
    /**
     * ROLE_ID_ALL means "no single role". The query builders then fill the RoleId filter from
     * LandingPageActivity.roleList instead of from this id.
     */
    private var designationId: Int? = ROLE_ID_ALL
    private var designationName: String? = ""
    /**
     * EMPLOYEE_ID_ALL means no Creator.Id rule is added to the query. Any other value restricts
     * rows to that creator.
     */
    private var employeeId: Int? = EMPLOYEE_ID_ALL
    private var employeeName: String? = ""
    /**
     * Defaults to the store-wise label. It is sent as the "Type" additional filter, handed to the
     * adapter, and compared case-insensitively in findViews to choose the columns and minimum
     * widths.
     */
    private var reportType: String? = GramHaatApplication.resource.getString(R.string.store_wise)

    /**
     * Holds every loaded row. A first load or a refresh replaces it with a new list before
     * building a new adapter. loadMorePage appends to the existing object when it is non-empty, so
     * the adapter, which was given the list that was current at setup time, sees the new rows
     * after notifyDataSetChanged.
     */
    var depositCountDataList = ArrayList<DepositCountData>()
    private var depositCountListAdapter: DepositCountListAdapter? = null

    /**
     * Rebuilt by each setup method, which first unbinds the previous instance so only one Paginate
     * watches rvDeposit at a time.
     */
    private var paginate: Paginate? = null
    /**
     * True while a request is in flight. Paginate reads it through isLoading and does not call
     * onLoadMore again while it is set. Every response and failure callback clears it.
     */
    var loading: Boolean = false
    var hasNextPage: Boolean = false
    /**
     * currentPageNo and start move together. The first load and a refresh reset them to
     * FIRST_PAGE_NO and PAGINATION_START, each loadMorePage raises both by one, and a failed page
     * lowers both again. start is the value sent as the page number.
     */
    private var currentPageNo: Int = 0
    var totalPages: Int = 0
    var totalCount: Int = 0
    /**
     * Rebuilt from zero in handleDataResponse on every successful response, so it always sums
     * every row currently in depositCountDataList.
     */
    private var totalDepostAmount: Double = 0.0
    private val itemsPerPage = ITEMS_PER_PAGE
    private var start: Int = PAGINATION_START
    /**
     * Passed to Paginate's setLoadingTriggerThreshold, so onLoadMore fires when the user scrolls
     * to within 2 items of the end of the list.
     */
    private var threshold: Int = 2
    lateinit var utils: Utils

    /**
     * Order matters here: the intent is read first because findViews uses reportType for the
     * layout, and views must be bound before the fetch can update them. Nothing is fetched without
     * deposit-export permission.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_screen)
        mActivity = this
        utils = Utils()

        receiveIntent()

        findViews()
        setSupportActionBar(toolBar)
        ivBack.setOnClickListener {
            finish()
        }

        // With permission and a connection, the first page is loaded behind a loader dialog. When
        // offline, only a toast in the chosen language is shown and the screen stays empty.
        if (LandingPageActivity.isDepositExport) {
            if (utils.isConnectingToInternet(mActivity)) {
                depositCountListAPICall()
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    val errorMsg = getString(R.string.lbl_no_internet_connection_hindi)
                    Toast.showShortToast(mActivity, errorMsg)
                } else {
                    val errorMsg = getString(R.string.lbl_no_internet_connection_english)
                    Toast.showShortToast(mActivity, errorMsg)
                }
            }
        }
        // Without permission, tvNoDataFound shows the "no permission" text that findViews chose
        // for this case, and the list and search bar are hidden.
        if (!LandingPageActivity.isDepositExport) {
            tvNoDataFound.visibility = View.VISIBLE
            rvDeposit.visibility = View.GONE
            layoutSearch.visibility = View.GONE
        }
    }

    /**
     * Binds all views, then sets the swipe colours, the static column visibility, the list layout,
     * the texts for the selected language, and the column set and minimum width for reportType. It
     * reads reportType and LandingPageActivity.isDepositExport, so both must already be final when
     * it runs.
     */
    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        edtSearch = findViewById(R.id.edtSearch)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        // Registers this activity so a swipe calls onRefresh.
        layoutSwipeRefresh.setOnRefreshListener(this)
        // The refresh spinner cycles through four colours, alternating orange and the primary text
        // colour.
        layoutSwipeRefresh.setColorSchemeColors(
            GramHaatApplication.resource.getColor(
                R.color.color_orange, null
            ), GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null)
        )

        rvDeposit = findViewById(R.id.listData)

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
        layoutTotalDeposit = findViewById(R.id.layoutTotalInquiry)
        tvTotalDeposit = findViewById(R.id.tvTotalInquiry)
        layoutDoneDeposit = findViewById(R.id.layoutDoneInquiry)
        tvDoneDeposit = findViewById(R.id.tvDoneInquiry)
        layoutCancelledDeposit = findViewById(R.id.layoutCancelledInquiry)
        tvCancelledDeposit = findViewById(R.id.tvCancelledInquiry)
        layoutPendingDeposit = findViewById(R.id.layoutPendingInquiry)
        tvPendingDeposit = findViewById(R.id.tvPendingInquiry)
        cardReportFooter = findViewById(R.id.cardReportFooter)
        tvFooterTotalTitle = findViewById(R.id.tvFooterTotalTitle)
        layoutFooterTotalDeposit = findViewById(R.id.layoutFooterTotalInquiry)
        tvFooterTotalDeposit = findViewById(R.id.tvFooterTotalInquiry)
        layoutFooterApprovedDeposit = findViewById(R.id.layoutFooterDoneInquiry)
        tvFooterApprovedDeposit = findViewById(R.id.tvFooterDoneInquiry)
        layoutFooterCancelledDeposit = findViewById(R.id.layoutFooterCancelledInquiry)
        tvFooterCancelledDeposit = findViewById(R.id.tvFooterCancelledInquiry)
        layoutFooterPendingDeposit = findViewById(R.id.layoutFooterPendingInquiry)
        tvFooterPendingDeposit = findViewById(R.id.tvFooterPendingInquiry)

        layoutFooterStore = findViewById(R.id.layoutFooterStore)
        layoutFooterEmployee = findViewById(R.id.layoutFooterEmployee)
        layoutFooterDesignation = findViewById(R.id.layoutFooterDesignation)

        // The cancelled and pending header columns and the search bar are hidden for every report
        // type and language. The first header column is aligned to the text start.
        tvTotalDeposit.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        layoutCancelledDeposit.visibility = View.GONE
        layoutPendingDeposit.visibility = View.GONE
        layoutSearch.visibility = View.GONE

        // The list uses a vertical LinearLayoutManager with the default add/remove animations.
        val layoutManager = LinearLayoutManager(mActivity)
        rvDeposit.layoutManager = layoutManager
        rvDeposit.itemAnimator = DefaultItemAnimator()

        // Texts are chosen by comparing SessionManager.selectedLanguage with the lbl_hi resource:
        // a match gives the Hindi strings, and any other value gives the English ones. The no-data
        // text also depends on whether the user may export deposits.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_deposit_report_hindi)
            edtSearch.hint =
                GramHaatApplication.resource.getString(R.string.lbl_search_deposit_hindi)
            if (LandingPageActivity.isDepositExport) {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_deposit_found_hindi)
            } else {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }

            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_hindi)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store_hindi)
            tvEmployeeName.text = GramHaatApplication.resource.getString(R.string.lbl_employee_hindi)
            tvDesignation.text = GramHaatApplication.resource.getString(R.string.lbl_designation_hindi)

            // The first header column is labelled as the deposit type and the second as the total
            // deposit amount, matching the footer, where the summed amount is written.
            tvTotalDeposit.text = GramHaatApplication.resource.getString(R.string.lbl_deposit_type_hindi)
            tvDoneDeposit.text =
                GramHaatApplication.resource.getString(R.string.lbl_total_deposit_amount_hindi)

            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total_hindi)
        } else {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_deposit_report)
            edtSearch.hint =
                GramHaatApplication.resource.getString(R.string.lbl_search_deposit_english)
            if (LandingPageActivity.isDepositExport) {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_deposit_found)
            } else {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }

            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_english)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store)
            tvEmployeeName.text = GramHaatApplication.resource.getString(R.string.lbl_employee)
            tvDesignation.text = GramHaatApplication.resource.getString(R.string.lbl_designation)

            tvTotalDeposit.text = GramHaatApplication.resource.getString(R.string.lbl_deposit_type)
            tvDoneDeposit.text =
                GramHaatApplication.resource.getString(R.string.lbl_total_deposit_amount)

            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total)
        }

        // Minimum widths scale the screen width by report type so the wide table can scroll
        // sideways. For example, on a 1080 px screen, state-wise gives 1296 px, store-wise gives
        // 1620 px, and any other non-blank type gives 2160 px for the list, header and footer.
        if (!reportType.isNullOrBlank()) {
            if (reportType.equals(GramHaatApplication.resource.getString(R.string.state_wise), true)) {
                rvDeposit.minimumWidth = (utils.getScreenWidth(mActivity) * 1.2).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 1.2).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 1.2).toInt()
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.store_wise), true)) {
                rvDeposit.minimumWidth = (utils.getScreenWidth(mActivity) * 1.5).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 1.5).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 1.5).toInt()
            } else {
                rvDeposit.minimumWidth = (utils.getScreenWidth(mActivity) * 2.0).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 2.0).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 2.0).toInt()
            }
            // State-wise hides the store, employee and designation columns. Store-wise shows only
            // the store column. Employee-wise shows all three. Any other non-blank type keeps the
            // visibility from the layout. Header and footer are changed in step so their columns
            // line up.
            if (reportType.equals(GramHaatApplication.resource.getString(R.string.state_wise), true)) {
                layoutEmployeeName.visibility = View.GONE
                layoutDesignation.visibility = View.GONE
                layoutStore.visibility = View.GONE

                layoutFooterEmployee.visibility = View.GONE
                layoutFooterDesignation.visibility = View.GONE
                layoutFooterStore.visibility = View.GONE
            } else if (reportType.equals(
                    GramHaatApplication.resource.getString(R.string.store_wise), true
                )
            ) {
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
     * Copies each extra only when its key is present, so a missing key keeps the field's default.
     * For the two numeric ids, a key that is present but holds a non-int value gives 0, because
     * getIntExtra falls back to its default.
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
     * Clears and unfocuses the search box and hides the keyboard on every swipe. Without
     * permission, or when offline, the spinner is stopped at once so it does not keep turning with
     * no request running. Offline also shows a toast.
     */
    override fun onRefresh() {
        edtSearch.setText("")
        edtSearch.clearFocus()
        utils.hideKeyBoard(mActivity)

        if (!LandingPageActivity.isDepositExport) {
            layoutSwipeRefresh.isRefreshing = false
        } else if (utils.isConnectingToInternet(mActivity)) {
            depositCountListPullRefreshAPICall()
        } else {
            layoutSwipeRefresh.isRefreshing = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                val errorMsg = getString(R.string.lbl_no_internet_connection_hindi)
                Toast.showShortToast(mActivity, errorMsg)
            } else {
                val errorMsg = getString(R.string.lbl_no_internet_connection_english)
                Toast.showShortToast(mActivity, errorMsg)
            }
        }
    }

    /**
     * loading is set before any check so Paginate will not call again meanwhile. When offline, it
     * is cleared right away so a later scroll can retry the same page, because loadMorePage has
     * not yet advanced the counters.
     */
    override fun onLoadMore() {
        this.loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            loading = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                val errorMsg = getString(R.string.lbl_no_internet_connection_hindi)
                Toast.showShortToast(mActivity, errorMsg)
            } else {
                val errorMsg = getString(R.string.lbl_no_internet_connection_english)
                Toast.showShortToast(mActivity, errorMsg)
            }
        }
    }

    /**
     * Polled by Paginate. While this returns true, no further onLoadMore calls are made.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * Loading stops when the server reports no next page, or when the local page counter reaches
     * the total. For example, with hasNextPage true, currentPageNo 2 and totalPages 3, this
     * returns false and more pages load. At page 3 it returns true.
     */
    override fun hasLoadedAllItems(): Boolean {
        return !hasNextPage || currentPageNo >= totalPages
    }

    /**
     * Builds a new adapter over the current list and attaches it, then binds a new Paginate with a
     * loading row at the end of the list. It is used when the first page reports a next page.
     * loading is cleared so the new Paginate can trigger onLoadMore.
     */
    internal fun setupPagination() {
        paginate?.unbind()
        depositCountListAdapter = DepositCountListAdapter(
            mActivity, depositCountDataList, reportType!!
        )
        this.loading = false
        depositCountListAdapter!!.removeAllChildViews(rvDeposit)
        rvDeposit.adapter = depositCountListAdapter
        paginate = Paginate.with(rvDeposit, this).setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true).build()
    }

    /**
     * Same as setupPagination, but without the trailing loading row and without
     * removeAllChildViews. It is used when the first page is also the last.
     */
    internal fun setupWithoutPagination() {
        paginate?.unbind()
        depositCountListAdapter = DepositCountListAdapter(
            mActivity, depositCountDataList, reportType!!
        )
        this.loading = false
        rvDeposit.adapter = depositCountListAdapter
        paginate = Paginate.with(rvDeposit, this).setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false).build()
    }

    /*Deposit List Api call*/
    private fun depositCountListAPICall() {
        // Resets the paging counters for a first-page request and marks a load as running, so
        // Paginate cannot fire during this call.
        this.start = PAGINATION_START
        this.loading = true
        this.currentPageNo = FIRST_PAGE_NO

        // Blocking loader for the first load. Both callbacks dismiss it before doing anything
        // else.
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)

        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val query = QuerySpecsPojo()

        // Rows are ordered by last approval date, newest first. The same date field bounds the
        // range in the first two rules below.
        val orderBySpecs = OrderBySpec()
        orderBySpecs.field = "DepositWorkflow.LastApprovalDate"
        orderBySpecs.direction = "desc"

        // The page number sent is start, with itemsPerPage rows per page. paginationRequired is
        // set to false on every path that builds this spec.
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = this.start
        paginationSpecs.limit = itemsPerPage
        query.paginationSpecs = paginationSpecs

        // All rules below are combined with "and", so a row must match the date range and every
        // optional filter that is added.
        val filterObject = FilterConditions()
        filterObject.condition = "and"
        filterObject.rules = ArrayList<Rule>()

        val filterList1 = Rule()
        filterList1.field = "DepositWorkflow.LastApprovalDate"
        filterList1.operator = "gte"
        // fromDate is parsed with the app's display format and re-formatted with api_date_format.
        // A null parse result sends a null value for the lower bound.
        var date = GramHaatApplication.dateFormat.parse(fromDate!!.trim())
        filterList1.value = if (date != null) {
            GramHaatApplication.api_date_format.format(date!!)
        } else {
            null
        }
        filterObject.rules!!.add(filterList1)

        // The upper bound is sent as the trimmed toDate string, without the parse and re-format
        // step used for fromDate.
        val filterList2 = Rule()
        filterList2.field = "DepositWorkflow.LastApprovalDate"
        filterList2.operator = "lte"
        filterList2.value = toDate!!.trim()
        filterObject.rules!!.add(filterList2)

        // State and store rules are added only for non-blank ids. Leaving them blank widens the
        // report to every state or store.
        if (!stateId.isNullOrBlank()) {
            val filterList3 = Rule()
            filterList3.field = "Store.TenantId"
            filterList3.operator = "eq"
            filterList3.value = stateId!!.trim()
            filterObject.rules!!.add(filterList3)
        }

        if (!storeId.isNullOrBlank()) {
            val filterList4 = Rule()
            filterList4.field = "Store.Id"
            filterList4.operator = "eq"
            filterList4.value = storeId!!.trim()
            filterObject.rules!!.add(filterList4)
        }

        // A Creator.Id rule is added when employeeId is not EMPLOYEE_ID_ALL.
        if (employeeId == null || employeeId != EMPLOYEE_ID_ALL) {
            val filterList5 = Rule()
            filterList5.field = "Creator.Id"
            filterList5.operator = "eq"
            filterList5.value = employeeId!!.toString()
            filterObject.rules!!.add(filterList5)
        }

        query.filterConditions = filterObject

        // Additional filters sit outside the rule list. "Type" carries the trimmed reportType, so
        // the server groups rows the same way findViews laid out the columns.
        query.additionalFilters = java.util.ArrayList()
        val additionalFilterList = AdditionalFilter()
        additionalFilterList.key = "Type"
        additionalFilterList.filterValues = java.util.ArrayList()
        additionalFilterList.filterValues!!.add(reportType!!.trim())
        query.additionalFilters!!.add(additionalFilterList)

        val additionalFilterList1 = AdditionalFilter()
        additionalFilterList1.key = "RoleId"
        additionalFilterList1.filterValues = java.util.ArrayList()
        // A single designation sends its id. For "all roles", the whole list from
        // utils.selectAllRoleDefault over LandingPageActivity.roleList replaces the empty list. If
        // roleList is empty, RoleId goes out with no values.
        if (designationId == null || designationId != ROLE_ID_ALL) {
            additionalFilterList1.filterValues!!.add(designationId!!.toString())
        } else {
            if (LandingPageActivity.roleList.size > 0) {
                additionalFilterList1.filterValues =
                    utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }
        query.additionalFilters!!.add(additionalFilterList1)

        query.orderBySpecs.add(orderBySpecs)

        // The POJO is serialised with Gson and parsed back into a JsonObject because the endpoint
        // takes a JsonObject body. The JSON keys follow Gson's naming of the POJO fields.
        val gson = Gson()
        val jsonString: String = gson.toJson(query)
        val jsonObject: JsonObject = gson.fromJson(jsonString, JsonObject::class.java)

        // The session token is sent as a Bearer authorization value on every request.
        apiEndPoint.depositCountList(
            jsonObject, "Bearer ${SessionManager.token}"
        ).enqueue(object : Callback<DepositCountPojo> {
            override fun onResponse(
                call: Call<DepositCountPojo>, response: Response<DepositCountPojo>
            ) {
                // The dialog and the loading flag are cleared before the response is checked, so
                // every outcome below leaves the screen usable.
                customLoaderDialog.dismiss()
                this@DepositCountActivity.loading = false
                // Decision order: no body shows the HTTP message or a localized "no response"
                // text; a null resCode shows the body message; a non-zero resCode shows alerts
                // through utils.handleErrorResponse, or else the message; resCode 0 with no data
                // shows the message. Each of these, and an empty item list, ends in
                // handleNoDataResponse.
                val apiResponse: DepositCountPojo? = response.body()
                if (apiResponse != null) {
                    if (apiResponse.resCode != null) {
                        if (apiResponse.resCode == 0) {
                            if (apiResponse.data != null) {
                                if (apiResponse.data!!.items != null && apiResponse.data!!.items!!.isNotEmpty()) {
                                    // A new list replaces any earlier rows. The old adapter still
                                    // holds the previous list, which is why one of the setup
                                    // methods below always builds a new adapter.
                                    depositCountDataList = arrayListOf()
                                    depositCountDataList.addAll(apiResponse.data!!.items!!)

                                    // Each counter changes only when the server sends it. A
                                    // missing value leaves the previous one in place, and
                                    // hasLoadedAllItems depends on that value.
                                    if (apiResponse.data!!.totalCount != null) {
                                        totalCount = apiResponse.data!!.totalCount!!
                                    }
                                    if (apiResponse.data!!.totalPages != null) {
                                        totalPages = apiResponse.data!!.totalPages!!
                                    }
                                    if (apiResponse.data!!.hasNext != null) {
                                        hasNextPage = apiResponse.data!!.hasNext!!
                                    }
                                    // The first page decides whether Paginate adds a loading row.
                                    // Both setup methods bind Paginate, so hasLoadedAllItems still
                                    // controls any further loads.
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }

                                    if (depositCountDataList.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                apiResponse.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            if (apiResponse.alerts != null && apiResponse.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, apiResponse.alerts!!)
                            } else {
                                apiResponse.message?.let { Toast.showLongToast(mActivity, it) }
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        apiResponse.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (!response.message().isNullOrBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            val errorMsg = getString(R.string.lbl_no_response_from_server_hindi)
                            Toast.showShortToast(mActivity, errorMsg)
                        } else {
                            val errorMsg = getString(R.string.lbl_no_response_from_server_english)
                            Toast.showShortToast(mActivity, errorMsg)
                        }
                    }
                    handleNoDataResponse()
                }
            }

            // Network or conversion failure: the loader is closed, the loading flag is cleared,
            // the throwable's message is shown, and the empty state replaces the list.
            override fun onFailure(call: Call<DepositCountPojo>, t: Throwable) {
                customLoaderDialog.dismiss()
                this@DepositCountActivity.loading = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Advances the counters before building the query, so the request asks for the next page.
     * After a first load at PAGINATION_START, the first call here requests PAGINATION_START + 1.
     * Apart from the page number, the query matches the first load exactly, so filter changes must
     * be made on all three paths.
     */
    private fun loadMorePage() {
        this.loading = true
        currentPageNo++
        start++

        val apiEndPoint = RetrofitClient.getApiEndPoint()
        // The query parts below repeat the first load field for field. Only the page value, taken
        // from the now-advanced start, differs.
        val query = QuerySpecsPojo()

        val orderBySpecs = OrderBySpec()
        orderBySpecs.field = "DepositWorkflow.LastApprovalDate"
        orderBySpecs.direction = "desc"

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = this.start
        paginationSpecs.limit = itemsPerPage
        query.paginationSpecs = paginationSpecs

        val filterObject = FilterConditions()
        filterObject.condition = "and"
        filterObject.rules = java.util.ArrayList<Rule>()

        val filterList1 = Rule()
        filterList1.field = "DepositWorkflow.LastApprovalDate"
        filterList1.operator = "gte"
        var date = GramHaatApplication.dateFormat.parse(fromDate!!.trim())
        filterList1.value = if (date != null) {
            GramHaatApplication.api_date_format.format(date!!)
        } else {
            null
        }
        filterObject.rules!!.add(filterList1)

        val filterList2 = Rule()
        filterList2.field = "DepositWorkflow.LastApprovalDate"
        filterList2.operator = "lte"
        filterList2.value = toDate!!.trim()
        filterObject.rules!!.add(filterList2)

        if (!stateId.isNullOrBlank()) {
            val filterList3 = Rule()
            filterList3.field = "Store.TenantId"
            filterList3.operator = "eq"
            filterList3.value = stateId!!.trim()
            filterObject.rules!!.add(filterList3)
        }

        if (!storeId.isNullOrBlank()) {
            val filterList4 = Rule()
            filterList4.field = "Store.Id"
            filterList4.operator = "eq"
            filterList4.value = storeId!!.trim()
            filterObject.rules!!.add(filterList4)
        }

        if (employeeId == null || employeeId != EMPLOYEE_ID_ALL) {
            val filterList5 = Rule()
            filterList5.field = "Creator.Id"
            filterList5.operator = "eq"
            filterList5.value = employeeId!!.toString()
            filterObject.rules!!.add(filterList5)
        }

        query.filterConditions = filterObject

        query.additionalFilters = java.util.ArrayList()
        val additionalFilterList = AdditionalFilter()
        additionalFilterList.key = "Type"
        additionalFilterList.filterValues = java.util.ArrayList()
        additionalFilterList.filterValues!!.add(reportType!!.trim())
        query.additionalFilters!!.add(additionalFilterList)

        val additionalFilterList1 = AdditionalFilter()
        additionalFilterList1.key = "RoleId"
        additionalFilterList1.filterValues = java.util.ArrayList()
        if (designationId == null || designationId != ROLE_ID_ALL) {
            additionalFilterList1.filterValues!!.add(designationId!!.toString())
        } else {
            if (LandingPageActivity.roleList.size > 0) {
                additionalFilterList1.filterValues =
                    utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }
        query.additionalFilters!!.add(additionalFilterList1)

        query.orderBySpecs.add(orderBySpecs)

        val gson = Gson()
        val jsonString: String = gson.toJson(query)
        val jsonObject: JsonObject = gson.fromJson(jsonString, JsonObject::class.java)

        apiEndPoint.depositCountList(jsonObject, "Bearer ${SessionManager.token}")
            .enqueue(object : Callback<DepositCountPojo> {
                override fun onResponse(
                    call: Call<DepositCountPojo>, response: Response<DepositCountPojo>
                ) {
                    // No loader dialog is used on this path. Clearing loading is enough to let
                    // Paginate ask for the following page.
                    this@DepositCountActivity.loading = false
                    val apiResponse: DepositCountPojo? = response.body()
                    if (apiResponse != null) {
                        if (apiResponse.resCode != null) {
                            if (apiResponse.resCode == 0) {
                                if (apiResponse.data != null) {
                                    if (apiResponse.data!!.items != null && apiResponse.data!!.items!!.isNotEmpty()) {
                                        // Rows are appended to the list object the adapter already
                                        // holds. If the list is empty, a new list is assigned
                                        // instead, and the existing adapter keeps its old
                                        // reference.
                                        if (depositCountDataList.size > 0) {
                                            depositCountDataList.addAll(apiResponse.data!!.items!!)
                                        } else {
                                            depositCountDataList = arrayListOf()
                                            depositCountDataList.addAll(apiResponse.data!!.items!!)
                                        }
                                        if (apiResponse.data!!.totalCount != null) {
                                            totalCount = apiResponse.data!!.totalCount!!
                                        }
                                        if (apiResponse.data!!.totalPages != null) {
                                            totalPages = apiResponse.data!!.totalPages!!
                                        }
                                        if (apiResponse.data!!.hasNext != null) {
                                            hasNextPage = apiResponse.data!!.hasNext!!
                                        }

                                        // After the notify, handleDataResponse recomputes the
                                        // footer total over every loaded row, not just this page.
                                        depositCountListAdapter?.notifyDataSetChanged()
                                        if (depositCountDataList.size > 0) {
                                            handleDataResponse()
                                        } else {
                                            handleNoDataResponse()
                                        }
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    apiResponse.message?.let { Toast.showLongToast(mActivity, it) }
                                    handleNoDataResponse()
                                }
                            } else {
                                if (apiResponse.alerts != null && apiResponse.alerts!!.isNotEmpty()) {
                                    utils.handleErrorResponse(mActivity, apiResponse.alerts!!)
                                } else {
                                    apiResponse.message?.let { Toast.showLongToast(mActivity, it) }
                                }
                                handleNoDataResponse()
                            }
                        } else {
                            apiResponse.message?.let { Toast.showLongToast(mActivity, it) }
                            handleNoDataResponse()
                        }
                    } else {
                        if (!response.message().isNullOrBlank()) {
                            Toast.showShortToast(mActivity, response.message())
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                val errorMsg = getString(R.string.lbl_no_response_from_server_hindi)
                                Toast.showShortToast(mActivity, errorMsg)
                            } else {
                                val errorMsg = getString(R.string.lbl_no_response_from_server_english)
                                Toast.showShortToast(mActivity, errorMsg)
                            }
                        }
                        handleNoDataResponse()
                    }
                }

                // Rolls start and currentPageNo back by one so the next onLoadMore asks for the
                // same page again. Rows already shown stay visible, and the empty state appears
                // only if nothing has loaded.
                override fun onFailure(call: Call<DepositCountPojo>, t: Throwable) {
                    Toast.showShortToast(mActivity, t.message.toString())
                    this@DepositCountActivity.loading = false
                    currentPageNo--
                    start--
                    if (depositCountDataList.isEmpty()) {
                        handleNoDataResponse()
                    }
                }
            })
    }

    /**
     * Same query as the first load, with the paging counters reset, but progress shows through the
     * swipe spinner instead of a dialog. A successful result rebuilds the list and adapter from
     * page one.
     */
    private fun depositCountListPullRefreshAPICall() {
        this.start = PAGINATION_START
        this.loading = true
        this.currentPageNo = FIRST_PAGE_NO
        // Turned on explicitly so the spinner shows during the request. Each callback turns it off
        // first.
        layoutSwipeRefresh.isRefreshing = true

        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val query = QuerySpecsPojo()

        val orderBySpecs = OrderBySpec()
        orderBySpecs.field = "DepositWorkflow.LastApprovalDate"
        orderBySpecs.direction = "desc"

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = this.start
        paginationSpecs.limit = itemsPerPage
        query.paginationSpecs = paginationSpecs

        val filterObject = FilterConditions()
        filterObject.condition = "and"
        filterObject.rules = java.util.ArrayList<Rule>()

        val filterList1 = Rule()
        filterList1.field = "DepositWorkflow.LastApprovalDate"
        filterList1.operator = "gte"
        var date = GramHaatApplication.dateFormat.parse(fromDate!!.trim())
        filterList1.value = if (date != null) {
            GramHaatApplication.api_date_format.format(date!!)
        } else {
            null
        }
        filterObject.rules!!.add(filterList1)

        val filterList2 = Rule()
        filterList2.field = "DepositWorkflow.LastApprovalDate"
        filterList2.operator = "lte"
        filterList2.value = toDate!!.trim()
        filterObject.rules!!.add(filterList2)

        if (!stateId.isNullOrBlank()) {
            val filterList3 = Rule()
            filterList3.field = "Store.TenantId"
            filterList3.operator = "eq"
            filterList3.value = stateId!!.trim()
            filterObject.rules!!.add(filterList3)
        }

        if (!storeId.isNullOrBlank()) {
            val filterList4 = Rule()
            filterList4.field = "Store.Id"
            filterList4.operator = "eq"
            filterList4.value = storeId!!.trim()
            filterObject.rules!!.add(filterList4)
        }

        if (employeeId == null || employeeId != EMPLOYEE_ID_ALL) {
            val filterList5 = Rule()
            filterList5.field = "Creator.Id"
            filterList5.operator = "eq"
            filterList5.value = employeeId!!.toString()
            filterObject.rules!!.add(filterList5)
        }

        query.filterConditions = filterObject

        query.additionalFilters = java.util.ArrayList()
        val additionalFilterList = AdditionalFilter()
        additionalFilterList.key = "Type"
        additionalFilterList.filterValues = java.util.ArrayList()
        additionalFilterList.filterValues!!.add(reportType!!.trim())
        query.additionalFilters!!.add(additionalFilterList)

        val additionalFilterList1 = AdditionalFilter()
        additionalFilterList1.key = "RoleId"
        additionalFilterList1.filterValues = java.util.ArrayList()
        if (designationId == null || designationId != ROLE_ID_ALL) {
            additionalFilterList1.filterValues!!.add(designationId!!.toString())
        } else {
            if (LandingPageActivity.roleList.size > 0) {
                additionalFilterList1.filterValues =
                    utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }
        query.additionalFilters!!.add(additionalFilterList1)

        query.orderBySpecs.add(orderBySpecs)

        val gson = Gson()
        val jsonString: String = gson.toJson(query)
        val jsonObject: JsonObject = gson.fromJson(jsonString, JsonObject::class.java)

        apiEndPoint.depositCountList(jsonObject, "Bearer ${SessionManager.token}")
            .enqueue(object : Callback<DepositCountPojo> {
                override fun onResponse(
                    call: Call<DepositCountPojo>, response: Response<DepositCountPojo>
                ) {
                    // The spinner stops before the response is inspected, so every branch below,
                    // including errors, ends with it hidden.
                    this@DepositCountActivity.loading = false
                    layoutSwipeRefresh.isRefreshing = false
                    val apiResponse: DepositCountPojo? = response.body()
                    if (apiResponse != null) {
                        if (apiResponse.resCode != null) {
                            if (apiResponse.resCode == 0) {
                                if (apiResponse.data != null) {
                                    if (apiResponse.data!!.items != null && apiResponse.data!!.items!!.isNotEmpty()) {
                                        depositCountDataList = arrayListOf()
                                        depositCountDataList.addAll(apiResponse.data!!.items!!)

                                        if (apiResponse.data!!.totalCount != null) {
                                            totalCount = apiResponse.data!!.totalCount!!
                                        }
                                        if (apiResponse.data!!.totalPages != null) {
                                            totalPages = apiResponse.data!!.totalPages!!
                                        }
                                        if (apiResponse.data!!.hasNext != null) {
                                            hasNextPage = apiResponse.data!!.hasNext!!
                                        }
                                        if (hasNextPage) {
                                            setupPagination()
                                        } else {
                                            setupWithoutPagination()
                                        }

                                        if (depositCountDataList.size > 0) {
                                            handleDataResponse()
                                        } else {
                                            handleNoDataResponse()
                                        }
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    apiResponse.message?.let { Toast.showLongToast(mActivity, it) }
                                    handleNoDataResponse()
                                }
                            } else {
                                if (apiResponse.alerts != null && apiResponse.alerts!!.isNotEmpty()) {
                                    utils.handleErrorResponse(mActivity, apiResponse.alerts!!)
                                } else {
                                    apiResponse.message?.let { Toast.showLongToast(mActivity, it) }
                                }
                                handleNoDataResponse()
                            }
                        } else {
                            apiResponse.message?.let { Toast.showLongToast(mActivity, it) }
                            handleNoDataResponse()
                        }
                    } else {
                        if (!response.message().isNullOrBlank()) {
                            Toast.showShortToast(mActivity, response.message())
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                val errorMsg = getString(R.string.lbl_no_response_from_server_hindi)
                                Toast.showShortToast(mActivity, errorMsg)
                            } else {
                                val errorMsg = getString(R.string.lbl_no_response_from_server_english)
                                Toast.showShortToast(mActivity, errorMsg)
                            }
                        }
                        handleNoDataResponse()
                    }
                }

                // On failure the spinner and loading flag are cleared and the empty state is
                // shown, even if rows from an earlier load exist.
                override fun onFailure(call: Call<DepositCountPojo>, t: Throwable) {
                    this@DepositCountActivity.loading = false
                    layoutSwipeRefresh.isRefreshing = false
                    Toast.showShortToast(mActivity, t.message.toString())
                    handleNoDataResponse()
                }
            })
    }

    /**
     * Shows the table and recomputes the footer total from depositCountDataList, skipping rows
     * whose amount is null. It runs after a first page, a refresh or a further page, so the total
     * always covers every loaded row.
     */
    fun handleDataResponse() {
        cardReportHeader.visibility = View.VISIBLE
        tvNoDataFound.visibility = View.GONE
        rvDeposit.visibility = View.VISIBLE
        cardReportFooter.visibility = View.VISIBLE

        this.totalDepostAmount = 0.0
        val size = depositCountDataList.size
        for (i in 0 until size) {
            if (depositCountDataList[i].totalDepositAmount != null) {
                totalDepostAmount += depositCountDataList[i].totalDepositAmount!!
            }
        }
        // The other three footer cells are blanked, and only tvFooterPendingDeposit shows the sum,
        // prefixed with a currency sign.
        tvFooterTotalDeposit.text = ""
        tvFooterApprovedDeposit.text = ""
        tvFooterCancelledDeposit.text = ""
        // Two decimals with half-up rounding, using the device's default locale. For example,
        // amounts 100.5, 200.25 and a null give "300.75". String.format uses that locale, so the
        // decimal separator can differ between devices.
        var text = String.format("%.2f", totalDepostAmount)
        tvFooterPendingDeposit.text = "\u20B9 $text"
    }

    /**
     * Hides the header, list and footer but keeps the loaded rows. This is also reached when a
     * later page comes back empty.
     */
    fun handleNoDataResponse() {
        // Only visibility changes here. The list, the adapter, the paging counters and the footer
        // texts are untouched, so a later successful response that calls handleDataResponse shows
        // them again.
        cardReportHeader.visibility = View.GONE
        tvNoDataFound.visibility = View.VISIBLE
        rvDeposit.visibility = View.GONE
        cardReportFooter.visibility = View.GONE
    }
}
