/*
 * Shows a paginated report screen that fetches count rows from the disbursementCountList endpoint
 * and renders them in a RecyclerView with a header card and a totals footer. Filter values arrive
 * through the launching Intent, and findViews shapes the table width and visible columns from the
 * report type. Three request paths share one query layout, and they also share the paging
 * counters, the loading flag and the row list: the first load on create, pull-to-refresh, and the
 * Paginate load-more callback. Each response either shows the list and recomputes footer totals
 * through handleDataResponse, or hides it through handleNoDataResponse. Nothing is requested, and
 * the permission message is shown, when LandingPageActivity.isTolaExport is false.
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
import com.quadaro.gramhaat.activities.adapter.CashSalesCountListAdapter
import com.quadaro.gramhaat.common.Constants.EMPLOYEE_ID_ALL
import com.quadaro.gramhaat.common.Constants.FIRST_PAGE_NO
import com.quadaro.gramhaat.common.Constants.ITEMS_PER_PAGE
import com.quadaro.gramhaat.common.Constants.PAGINATION_START
import com.quadaro.gramhaat.common.Constants.ROLE_ID_ALL
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.GramHaatApplication.Companion.resource
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast.Companion.showLongToast
import com.quadaro.gramhaat.common.Toast.Companion.showShortToast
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
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own swipe-refresh listener and Paginate callback, so the refresh gesture and
 * end-of-list scrolling both call back into this activity's request methods and paging fields.
 */
class DisbursementCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {
    //region Paging
    var hasNextPage : Boolean = false
    /**
     * True while a request is in flight; Paginate reads it through isLoading and does not call
     * onLoadMore again until it is reset to false by a response or failure.
     */
    var loading : Boolean = false
    /**
     * Total row count last reported by the server; it is stored here but is not read by the paging
     * checks in this class.
     */
    var totalCount : Int = 0
    /**
     * Page count last reported by the server; hasLoadedAllItems compares it with currentPageNo to
     * stop further load-more calls.
     */
    var totalPages : Int = 0
    /**
     * Page counter that is reset to FIRST_PAGE_NO by the first load and by pull refresh, increased
     * by loadMorePage before each request, and decreased again if that request fails.
     */
    private var currentPageNo : Int = 0
    private var disbursementCountListAdapter : CashSalesCountListAdapter?=null
    /**
     * Current Paginate binding; it is unbound and rebuilt whenever a new adapter is attached, so
     * only one binding ever drives onLoadMore at a time.
     */
    private var paginate : Paginate?=null
    private val itemsPerPage : Int = ITEMS_PER_PAGE
    /**
     * Page value sent in the request's pagination spec; it moves in step with currentPageNo and is
     * reset to PAGINATION_START on a full reload.
     */
    private var start : Int = PAGINATION_START
    /**
     * Number of items from the end of the list at which Paginate triggers onLoadMore.
     */
    private var threshold : Int = 2
    //endregion
    //region Widgets
    private lateinit var layoutSearch : RelativeLayout
    private lateinit var relParent : RelativeLayout
    private lateinit var toolBar : Toolbar
    private lateinit var edtSearch : EditText
    private lateinit var layoutSwipeRefresh : SwipeRefreshLayout
    private lateinit var ivBack : ImageView
    private lateinit var tvTitle : TextView
    private lateinit var rvDisbursement : RecyclerView
    private lateinit var tvNoDataFound : TextView
    private lateinit var cardReportHeader : CardView
    private lateinit var tvState : TextView
    private lateinit var tvStore : TextView
    private lateinit var tvEmployeeName : TextView
    private lateinit var tvDesignation : TextView
    private lateinit var tvTotalDisbursement : TextView
    private lateinit var tvDoneDisbursement : TextView
    private lateinit var tvCancelledDisbursement : TextView
    private lateinit var tvPendingDisbursement : TextView
    private lateinit var layoutState : LinearLayout
    private lateinit var layoutStore : LinearLayout
    private lateinit var layoutEmployeeName : LinearLayout
    private lateinit var layoutDesignation : LinearLayout
    private lateinit var layoutTotalDisbursement : LinearLayout
    private lateinit var layoutDoneDisbursement : LinearLayout
    private lateinit var layoutCancelledDisbursement : LinearLayout
    private lateinit var layoutPendingDisbursement : LinearLayout
    private lateinit var cardReportFooter : CardView
    private lateinit var tvFooterTotalTitle : TextView
    private lateinit var tvFooterTotalDisbursement : TextView
    private lateinit var tvFooterApprovedDisbursement : TextView
    private lateinit var tvFooterCancelledDisbursement : TextView
    private lateinit var tvFooterPendingDisbursement : TextView
    private lateinit var layoutFooterTotalDisbursement : LinearLayout
    private lateinit var layoutFooterApprovedDisbursement : LinearLayout
    private lateinit var layoutFooterCancelledDisbursement : LinearLayout
    private lateinit var layoutFooterPendingDisbursement : LinearLayout
    private lateinit var layoutFooterStore : LinearLayout
    private lateinit var layoutFooterEmployee : LinearLayout
    private lateinit var layoutFooterDesignation : LinearLayout
    //endregion
    //region Variables
    private var fromDate : String? = ""
    private var toDate : String? = ""
    private var storeId : String? = ""
    private var storeName : String? = ""
    private var stateId : String? = ""
    private var stateName : String? = ""
    /**
     * ROLE_ID_ALL means no single designation was chosen, so the RoleId filter is built from the
     * landing page's role list instead of one id.
     */
    private var designationId : Int? = ROLE_ID_ALL
    private var designationName : String?= ""
    /**
     * EMPLOYEE_ID_ALL means no employee filter; any other value adds an ASEUserId equality rule to
     * the request.
     */
    private var employeeId : Int?= EMPLOYEE_ID_ALL
    private var employeeName : String?= ""
    private var status : String?= ""
    /**
     * Store-wise is the default report type when the Intent has no reportType extra; the value
     * drives table width, visible columns, the adapter and the Type filter.
     */
    private var reportType : String?= resource.getString(R.string.store_wise)
    /**
     * Footer sums that handleDataResponse recomputes from the full row list after every successful
     * response.
     */
    private var totalProductSold : Int = 0
    private var totalCustomer : Int = 0
    private var totalProductAmount : Double = 0.0
    //endregion
    //region Arrays
    var disbursementCountDataList : ArrayList<CashSalesCountData> = ArrayList()
    //endregion
    //region Helper instances
    lateinit var mActivity: DisbursementCountActivity
    lateinit var utils: Utils
    //endregion

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_report_screen)
        // mActivity and utils must be set before findViews, which builds the layout manager with
        // mActivity and reads the screen width through utils.
        mActivity = this
        utils = Utils()

        // The Intent is read before findViews, because findViews decides table width and column
        // visibility from reportType.
        receiveIntent()
        findViews()
        // The toolbar can only be installed once findViews has assigned toolBar.
        setSupportActionBar(toolBar)
        ivBack.setOnClickListener { finish() }

        //region API Call
        if(LandingPageActivity.isTolaExport) {
            // The first page is requested only when the report is allowed and a connection is
            // available; with no connection a toast in the selected language is shown and the list
            // stays empty until a pull refresh.
            if(utils.isConnectingToInternet(mActivity)) {
                disbursementCountListAPICall()
            } else {
                when(SessionManager.selectedLanguage){
                    getString(R.string.lbl_hi)->{
                        showShortToast(mActivity,getString(R.string.lbl_no_internet_connection_hindi))
                    }
                    else->{
                        showShortToast(mActivity,getString(R.string.lbl_no_internet_connection_english))
                    }
                }
            }
        }

        // Without permission the list and search bar are hidden and tvNoDataFound shows the
        // no-permission text that findViews chose from the same flag.
        if(!LandingPageActivity.isTolaExport) {
            tvNoDataFound.visibility = View.VISIBLE
            rvDisbursement.visibility = View.GONE
            layoutSearch.visibility = View.GONE
        }
        //endregion
    }

    /**
     * Binds every widget, registers the swipe-refresh listener, sets localized labels, and sizes
     * the table and its columns for the report type; it relies on reportType already being read
     * from the Intent.
     */
    private fun findViews(){
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        edtSearch = findViewById(R.id.edtSearch)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        // Registering this activity as the listener routes the swipe gesture to onRefresh.
        layoutSwipeRefresh.setOnRefreshListener(this)
        layoutSwipeRefresh.setColorSchemeColors(
            resource.getColor(R.color.color_orange, null),
            resource.getColor(R.color.color_primary_text, null),
            resource.getColor(R.color.color_orange, null),
            resource.getColor(R.color.color_primary_text, null)
        )
        rvDisbursement = findViewById(R.id.listData)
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
        layoutTotalDisbursement = findViewById(R.id.layoutTotalInquiry)
        tvTotalDisbursement = findViewById(R.id.tvTotalInquiry)
        layoutDoneDisbursement = findViewById(R.id.layoutDoneInquiry)
        tvDoneDisbursement = findViewById(R.id.tvDoneInquiry)
        layoutCancelledDisbursement = findViewById(R.id.layoutCancelledInquiry)
        tvCancelledDisbursement = findViewById(R.id.tvCancelledInquiry)
        layoutPendingDisbursement = findViewById(R.id.layoutPendingInquiry)
        tvPendingDisbursement = findViewById(R.id.tvPendingInquiry)
        cardReportFooter = findViewById(R.id.cardReportFooter)
        tvFooterTotalTitle = findViewById(R.id.tvFooterTotalTitle)
        layoutFooterTotalDisbursement = findViewById(R.id.layoutFooterTotalInquiry)
        tvFooterTotalDisbursement = findViewById(R.id.tvFooterTotalInquiry)
        layoutFooterApprovedDisbursement = findViewById(R.id.layoutFooterDoneInquiry)
        tvFooterApprovedDisbursement = findViewById(R.id.tvFooterDoneInquiry)
        layoutFooterCancelledDisbursement = findViewById(R.id.layoutFooterCancelledInquiry)
        tvFooterCancelledDisbursement = findViewById(R.id.tvFooterCancelledInquiry)
        layoutFooterPendingDisbursement = findViewById(R.id.layoutFooterPendingInquiry)
        tvFooterPendingDisbursement = findViewById(R.id.tvFooterPendingInquiry)
        layoutFooterStore = findViewById(R.id.layoutFooterStore)
        layoutFooterEmployee = findViewById(R.id.layoutFooterEmployee)
        layoutFooterDesignation = findViewById(R.id.layoutFooterDesignation)

        // The header reuses inquiry-named layout ids, with the columns relabelled for this report
        // and aligned here.
        tvTotalDisbursement.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        tvCancelledDisbursement.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        tvDoneDisbursement.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        // The search bar is hidden on this screen; onRefresh still clears its text.
        layoutSearch.visibility = View.GONE
        // The first header column and its footer cell are hidden, so the footer text for it, which
        // handleDataResponse empties, is never seen.
        layoutTotalDisbursement.visibility = View.GONE
        layoutFooterTotalDisbursement.visibility = View.GONE

        // A vertical linear layout manager is required before the adapter is attached in
        // setupPagination or setupWithoutPagination.
        val layoutManager : RecyclerView.LayoutManager? = LinearLayoutManager(mActivity)
        rvDisbursement.layoutManager = layoutManager
        rvDisbursement.itemAnimator = DefaultItemAnimator()

        // Labels follow the session language: a value equal to the lbl_hi resource selects the
        // Hindi strings, and any other value falls back to English.
        when(SessionManager.selectedLanguage!!){
            resource.getString(R.string.lbl_hi)->{
                tvTitle.text = resource.getString(R.string.lbl_disbursement_report_hindi)
                edtSearch.hint = resource.getString(R.string.lbl_search_hindi)
                // tvNoDataFound carries either the empty-result message or the no-permission
                // message, picked from the same flag that onCreate uses to decide whether to
                // request data.
                if(LandingPageActivity.isTolaExport) {
                    tvNoDataFound.text = resource.getString(R.string.lbl_no_disbursement_found_hindi)
                } else {
                    tvNoDataFound.text = resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
                }
                tvState.text = resource.getString(R.string.lbl_state_hindi)
                tvStore.text = resource.getString(R.string.lbl_store_hindi)
                tvEmployeeName.text = resource.getString(R.string.lbl_employee_hindi)
                tvDesignation.text = resource.getString(R.string.lbl_designation_hindi)
                tvTotalDisbursement.text = resource.getString(R.string.lbl_employee_name_hindi)
                tvDoneDisbursement.text = resource.getString(R.string.lbl_product_sold_hindi)
                tvCancelledDisbursement.text = resource.getString(R.string.lbl_total_customer_hindi)
                tvPendingDisbursement.text = resource.getString(R.string.lbl_total_product_amount_hindi)
                tvFooterTotalTitle.text = resource.getString(R.string.lbl_total_hindi)
            }
            else->{
                tvTitle.text = resource.getString(R.string.lbl_disbursement_report)
                edtSearch.hint = resource.getString(R.string.lbl_search_english)
                if(LandingPageActivity.isTolaExport) {
                    tvNoDataFound.text = resource.getString(R.string.lbl_no_disbursement_found)
                } else {
                    tvNoDataFound.text = resource.getString(R.string.lbl_no_permission_allowed_to_view)
                }
                tvState.text = resource.getString(R.string.lbl_state_english)
                tvStore.text = resource.getString(R.string.lbl_store)
                tvEmployeeName.text = resource.getString(R.string.lbl_employee)
                tvDesignation.text = resource.getString(R.string.lbl_designation)
                tvTotalDisbursement.text = resource.getString(R.string.lbl_employee_name)
                tvDoneDisbursement.text = resource.getString(R.string.lbl_product_sold)
                tvCancelledDisbursement.text = resource.getString(R.string.lbl_total_customer)
                tvPendingDisbursement.text = resource.getString(R.string.lbl_total_product_amount)
                tvFooterTotalTitle.text = resource.getString(R.string.lbl_total)
            }
        }

        // A null or blank reportType skips both the width and column adjustments, leaving the
        // layout as inflated.
        if(reportType != null && reportType!!.isNotBlank()) {
            // Widen the table according to the number of columns the report type shows
            if(reportType.equals(resource.getString(R.string.state_wise),ignoreCase = true)) {
                // The header, list and footer get the same minimum width, so their columns line up
                // when scrolled sideways. For a 1080 px screen, state-wise gives 1296, store-wise
                // gives 1620, and any other type gives 2160.
                rvDisbursement.minimumWidth =
                    (utils.getScreenWidth(mActivity)*1.2).toInt()
                cardReportHeader.minimumWidth =
                    (utils.getScreenWidth(mActivity)*1.2).toInt()
                cardReportFooter.minimumWidth =
                    (utils.getScreenWidth(mActivity)*1.2).toInt()
            } else if(reportType.equals(resource.getString(R.string.store_wise),ignoreCase = true)) {
                rvDisbursement.minimumWidth =
                    (utils.getScreenWidth(mActivity)*1.5).toInt()
                cardReportHeader.minimumWidth =
                    (utils.getScreenWidth(mActivity)*1.5).toInt()
                cardReportFooter.minimumWidth =
                    (utils.getScreenWidth(mActivity)*1.5).toInt()
            } else {
                rvDisbursement.minimumWidth =
                    (utils.getScreenWidth(mActivity)*2.0).toInt()
                cardReportHeader.minimumWidth =
                    (utils.getScreenWidth(mActivity)*2.0).toInt()
                cardReportFooter.minimumWidth =
                    (utils.getScreenWidth(mActivity)*2.0).toInt()
            }

            // State-wise hides the store, employee and designation columns, store-wise shows only
            // store, and employee-wise shows all three; the header and footer are toggled together
            // so they keep the same column set. Other types leave these columns as inflated.
            if(reportType.equals(resource.getString(R.string.state_wise),ignoreCase = true)) {
                layoutEmployeeName.visibility = View.GONE
                layoutDesignation.visibility = View.GONE
                layoutStore.visibility = View.GONE
                layoutFooterEmployee.visibility = View.GONE
                layoutFooterDesignation.visibility = View.GONE
                layoutFooterStore.visibility = View.GONE
            } else if(reportType.equals(resource.getString(R.string.store_wise),ignoreCase = true)) {
                layoutEmployeeName.visibility = View.GONE
                layoutDesignation.visibility = View.GONE
                layoutStore.visibility = View.VISIBLE
                layoutFooterEmployee.visibility = View.GONE
                layoutFooterDesignation.visibility = View.GONE
                layoutFooterStore.visibility = View.VISIBLE
            } else if(reportType.equals(resource.getString(R.string.employee_wise),ignoreCase = true)) {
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
     * Copies each filter extra only when its key is present, so absent keys keep the field
     * defaults, such as EMPLOYEE_ID_ALL or the store-wise report type.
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
            if (intent.extras!!.containsKey("status")) {
                status = intent.getStringExtra("status")
            }
            if (intent.extras!!.containsKey("stateId")) {
                stateId = intent.getStringExtra("stateId")
            }
            if (intent.extras!!.containsKey("stateName")) {
                stateName = intent.getStringExtra("stateName")
            }
            if (intent.extras!!.containsKey("designationId")) {
                // getIntExtra returns 0 when the extra under this key is not an Int, so a mistyped
                // extra becomes id 0 rather than the ROLE_ID_ALL default.
                designationId = intent.getIntExtra("designationId",0)
            }
            if (intent.extras!!.containsKey("designationName")) {
                designationName = intent.getStringExtra("designationName")
            }
            if (intent.extras!!.containsKey("employeeId")) {
                employeeId = intent.getIntExtra("employeeId",0)
            }
            if (intent.extras!!.containsKey("employeeName")) {
                employeeName = intent.getStringExtra("employeeName")
            }
            if (intent.extras!!.containsKey("reportType")) {
                // The same key check applies here, so an Intent without reportType keeps the
                // store-wise default that the table layout and the Type filter rely on.
                reportType = intent.getStringExtra("reportType")
            }
        }
    }

    //region OnRefresh Swipe Layout
    override fun onRefresh() {
        // The spinner must be stopped explicitly here, because returning early would otherwise
        // leave the refresh indicator spinning on a screen that cannot load data.
        if (!LandingPageActivity.isTolaExport) {
            layoutSwipeRefresh.isRefreshing = false
            return
        }
        // Clearing the search field and hiding the keyboard happens before the reload, so the
        // refreshed list is not shown behind stale search input.
        edtSearch.setText("")
        edtSearch.clearFocus()
        utils.hideKeyBoard(mActivity)
        // Offline, the spinner is stopped at once and a toast in the selected language explains
        // why nothing reloaded.
        if(utils.isConnectingToInternet(mActivity)) {
            disbursementCountListPullRefreshAPICall()
        } else {
            layoutSwipeRefresh.isRefreshing = false
            when(SessionManager.selectedLanguage){
                getString(R.string.lbl_hi)->{
                    showShortToast(mActivity,getString(R.string.lbl_no_internet_connection_hindi))
                }
                else->{
                    showShortToast(mActivity,getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }
    }
    //endregion
    //region Paginate Callbacks
    override fun onLoadMore() {
        // The flag is raised before the connectivity check, so Paginate sees a load in progress
        // and does not fire again while this call is deciding.
        loading = true
        if(utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            // The flag is cleared again on the offline path, so the next scroll can retry once a
            // connection is back.
            loading = false
            when(SessionManager.selectedLanguage){
                getString(R.string.lbl_hi)->{
                    showShortToast(mActivity,getString(R.string.lbl_no_internet_connection_hindi))
                }
                else->{
                    showShortToast(mActivity,getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }
    }

    /**
     * Paginate polls this to suppress onLoadMore while a request is in flight.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * Loading stops when the server says there is no next page, or when the counter reaches the
     * reported page count. For example, with totalPages 3 and hasNextPage still true, loading
     * stops once currentPageNo reaches 3.
     */
    override fun hasLoadedAllItems(): Boolean {
        return !hasNextPage || currentPageNo >= totalPages
    }
    //endregion

    //region AttachRecyclerViewWithPagination
    fun setupPagination() {
        // Rebuilds the adapter on the current row list and rebinds Paginate with a trailing
        // loading row, for the case where the server reported more pages.
        if (paginate != null) {
            paginate!!.unbind()
        }
        // A new adapter is built from the current list object because the response handlers may
        // have replaced disbursementCountDataList with a fresh ArrayList; reportType must not be
        // null here.
        disbursementCountListAdapter = CashSalesCountListAdapter(mActivity, disbursementCountDataList, reportType!!)
        loading = false
        // This runs only in the paginated setup, before the new adapter is attached to the
        // RecyclerView.
        disbursementCountListAdapter!!.removeAllChildViews(rvDisbursement)
        rvDisbursement.adapter = disbursementCountListAdapter
        // Paginate watches scrolling and calls onLoadMore once the end comes within threshold
        // items, as long as isLoading and hasLoadedAllItems both return false.
        paginate = Paginate.with(rvDisbursement, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }
    //endregion

    //region AttachRecyclerViewWithoutPagination
    fun setupWithoutPagination() {
        // Same rebinding as setupPagination but used when no next page exists, so Paginate adds no
        // loading row at the list end.
        if (paginate != null) {
            paginate!!.unbind()
        }
        disbursementCountListAdapter = CashSalesCountListAdapter(mActivity, disbursementCountDataList, reportType!!)
        loading = false
        rvDisbursement.adapter = disbursementCountListAdapter
        // Paginate is still bound here; hasLoadedAllItems returning true is what keeps it from
        // requesting more.
        paginate = Paginate.with(rvDisbursement, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false)
            .build()
    }
    //endregion

    //region Disbursement Count List API Call
    private fun disbursementCountListAPICall() {
        // First-page load shown with a blocking progress dialog; it resets the paging counters,
        // builds the shared query spec and, on success, attaches a paginated or plain adapter
        // according to hasNext.
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        // The dialog is created with show(false) and is dismissed in both onResponse and
        // onFailure, so every outcome removes it.
        val progress = CustomLoaderDialog(mActivity)
        progress.show(false)
        val apiService = RetrofitClient.getApiEndPoint()
        val querySpecPojo = QuerySpecsPojo()

        val orderBySpec = OrderBySpec()
        // The first load sorts by the tola's last-updated date, newest first, as loadMorePage and
        // pull refresh do.
        orderBySpec.field = "tolaDetail.Tola.LastUpdatedDate"
        orderBySpec.direction = "desc"

        // The page and limit come from the shared paging fields; the same spec shape is built by
        // loadMorePage and the pull refresh, with only the page value differing.
        val paginationSpec = PaginationSpecs()
        paginationSpec.paginationRequired = false
        paginationSpec.page = start
        paginationSpec.limit = itemsPerPage
        querySpecPojo.paginationSpecs = paginationSpec

        // Every rule below is combined with "and", so each added rule narrows the result set
        // further.
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()

        val fromDateRule = Rule()
        fromDateRule.field = "tolaDetail.LastUpdatedDate"
        fromDateRule.operator = "gte"
        // fromDate is parsed with the app's dateFormat and reformatted with api_date_format; a
        // null parse result leaves the rule value null.
        fromDateRule.value =
            GramHaatApplication.dateFormat.parse(fromDate!!.trim())?.let {
                GramHaatApplication.api_date_format.format(
                    it
                )
            }
        filterConditions.rules!!.add(fromDateRule)

        val toDateRule = Rule()
        toDateRule.field = "tolaDetail.LastUpdatedDate"
        toDateRule.operator = "lte"
        // toDate is trimmed and sent as received from the Intent, without the reformatting applied
        // to fromDate.
        toDateRule.value = toDate!!.trim()
        filterConditions.rules!!.add(toDateRule)

        // The state rule is added only for a non-blank id, and it filters on the store's TenantId
        // field.
        if (!stateId.isNullOrBlank()) {
            val stateRule = Rule()
            stateRule.field = "tolaDetail.Tola.Store.TenantId"
            stateRule.operator = "eq"
            stateRule.value = stateId!!.trim()
            filterConditions.rules!!.add(stateRule)
        }

        // The store rule is likewise optional and matches the store id exactly.
        if (!storeId.isNullOrBlank()) {
            val storeRule = Rule()
            storeRule.field = "tolaDetail.Tola.Store.Id"
            storeRule.operator = "eq"
            storeRule.value = storeId!!.trim()
            filterConditions.rules!!.add(storeRule)
        }

        // A specific employee selection adds an equality rule on ASEUserId; EMPLOYEE_ID_ALL adds
        // no rule, so all employees match.
        if(employeeId == null || employeeId != EMPLOYEE_ID_ALL) {
            val employeeRule = Rule()
            employeeRule.field = "tolaDetail.ASEUserId"
            employeeRule.operator = "eq"
            employeeRule.value = employeeId!!.toString()
            filterConditions.rules!!.add(employeeRule)
        }

        querySpecPojo.filterConditions = filterConditions

        // The additional filters list is always created, even when only the Type and RoleId
        // entries end up in it.
        querySpecPojo.additionalFilters = ArrayList()

        // The Status filter is sent only when a non-blank status came in the Intent.
        if (status != null && status!!.isNotBlank()) {
            val filterValue = AdditionalFilter()
            filterValue.key = "Status"
            filterValue.filterValues = ArrayList()

            filterValue.filterValues!!.add(status!!)

            querySpecPojo.additionalFilters!!.add(filterValue)
        }

        // The Type filter is always sent and carries the trimmed report type, so the server groups
        // rows the same way the table columns were laid out.
        run {
            val filterValue = AdditionalFilter()
            filterValue.key = "Type"
            filterValue.filterValues = ArrayList()
            filterValue.filterValues!!.add(reportType!!.trim())
            querySpecPojo.additionalFilters!!.add(filterValue)
        }

        // RoleId carries either the single chosen designation id or, for ROLE_ID_ALL, the value
        // utils.selectAllRoleDefault builds from the landing page's role list. With an empty role
        // list the filter is still sent, with an empty value list.
        run {
            val filterValue = AdditionalFilter()
            filterValue.key = "RoleId"
            filterValue.filterValues = ArrayList()
            if(designationId == null || designationId != ROLE_ID_ALL) {
                filterValue.filterValues!!.add(designationId!!.toString())
            } else if(LandingPageActivity.roleList.size>0) {
                filterValue.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
            querySpecPojo.additionalFilters!!.add(filterValue)
        }

        // orderBySpecs is added to directly, so QuerySpecsPojo must create that list itself.
        querySpecPojo.orderBySpecs.add(orderBySpec)

        val gson = Gson()
        // The spec is serialized with Gson and parsed back as a JsonObject, because
        // disbursementCountList takes a JsonObject body, not the POJO.
        val lResult = gson.toJson(querySpecPojo)

        val response = gson.fromJson(lResult, JsonObject::class.java)

        // The session token is sent as a Bearer authorization value together with the JSON body.
        val call: Call<CashSalesCountListPojo>? =
            apiService.disbursementCountList(
                response,
                "Bearer " + SessionManager.token
            )

        call!!.enqueue(object : Callback<CashSalesCountListPojo> {
            override fun onResponse(call: Call<CashSalesCountListPojo>, response: Response<CashSalesCountListPojo>) {
                // The dialog is dismissed and the loading flag is cleared before any branch runs,
                // so every outcome below leaves the screen interactive.
                progress.dialog.dismiss()
                loading = false
                if (response.body() != null) {
                    if (null != response.body()!!.resCode) {
                        // A resCode of 0 marks success; a null code or a non-zero code goes to the
                        // message or alert branches further down.
                        if (response.body()!!.resCode == 0) {
                            if (response.body()!!.data != null && response.body()!!.data!!.items != null && !response.body()!!.data!!.items.isNullOrEmpty()) {

                                // Rows are appended when the list already has data, and a fresh
                                // list is started otherwise, as loadMorePage also does.
                                if (disbursementCountDataList.size > 0) {
                                    disbursementCountDataList.addAll(response.body()!!.data!!.items!!)
                                } else {
                                    disbursementCountDataList = ArrayList()
                                    disbursementCountDataList.addAll(response.body()!!.data!!.items!!)
                                }

                                // Each paging field is updated only when the server sent it, so a
                                // missing value keeps the previous one.
                                if (response.body()!!.data!!.totalCount != null) {
                                    totalCount = response.body()!!.data!!.totalCount!!
                                }

                                if (response.body()!!.data!!.totalPages != null) {
                                    totalPages = response.body()!!.data!!.totalPages!!
                                }

                                if (response.body()!!.data!!.hasNext != null) {
                                    hasNextPage = response.body()!!.data!!.hasNext!!
                                }
                                // The adapter is rebuilt only after the list and hasNextPage are
                                // updated, so it gets the final list object and the right Paginate
                                // mode.
                                if (hasNextPage) setupPagination() else setupWithoutPagination()
                                disbursementCountListAdapter?.notifyDataSetChanged()
                                // A non-empty list shows the table and recomputes the footer
                                // totals; the else branch covers a list left empty after the
                                // update.
                                if(disbursementCountDataList.size>0) {
                                    handleDataResponse()
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                // A success code with no items shows the server message, if one
                                // was sent, and the empty state.
                                response.body()?.message?.let { showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            // For an error code, the alert list takes priority and is handled by
                            // utils.handleErrorResponse; only without alerts is the plain message
                            // shown.
                            if(response.body()!!.alerts != null && !response.body()!!.alerts.isNullOrEmpty()){
                                utils.handleErrorResponse(mActivity,response.body()!!.alerts!!)
                            } else {
                                response.body()?.message?.let { showLongToast(mActivity, it) }
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()?.message?.let { showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    // With no parsed body, the HTTP status message is preferred, and the localized
                    // no-response text is used only when that message is blank.
                    if (response.message() != null && response.message().isNotBlank()) {
                        showShortToast(mActivity, response.message())
                    } else {
                        when (SessionManager.selectedLanguage) {
                            getString(R.string.lbl_hi) -> {
                                showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_no_response_from_server_hindi)
                                )
                            }
                            else -> {
                                showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_no_response_from_server_english)
                                )
                            }
                        }
                    }
                    handleNoDataResponse()
                }

            }

            // A network or conversion failure shows the throwable's message, clears loading and
            // falls back to the empty state.
            override fun onFailure(call: Call<CashSalesCountListPojo>, t: Throwable) {
                progress.dialog.dismiss()
                showShortToast(mActivity, t.message.toString())
                loading = false
                handleNoDataResponse()
            }

        })
    }


    /**
     * Requests the next page when Paginate asks for it: both page counters are advanced before the
     * request and rolled back on failure, and new rows are appended to the existing list and
     * adapter without rebuilding either.
     */
    private fun loadMorePage() {
        loading = true
        // The counters move forward before the call so the spec below asks for the next page;
        // hasLoadedAllItems sees the new currentPageNo while this request runs.
        currentPageNo++
        start++
        val apiService = RetrofitClient.getApiEndPoint()
        val querySpecPojo = QuerySpecsPojo()

        val orderBySpec = OrderBySpec()
        orderBySpec.field = "tolaDetail.Tola.LastUpdatedDate"
        orderBySpec.direction = "desc"

        val paginationSpec = PaginationSpecs()
        paginationSpec.paginationRequired = false
        // Only the page value differs from the first load; the filters and ordering are rebuilt
        // identically, so appended pages come from the same result set.
        paginationSpec.page = start
        paginationSpec.limit = itemsPerPage
        querySpecPojo.paginationSpecs = paginationSpec

        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()

        val fromDateRule = Rule()
        fromDateRule.field = "tolaDetail.LastUpdatedDate"
        fromDateRule.operator = "gte"
        fromDateRule.value =
            GramHaatApplication.dateFormat.parse(fromDate!!.trim())?.let {
                GramHaatApplication.api_date_format.format(
                    it
                )
            }
        filterConditions.rules!!.add(fromDateRule)

        val toDateRule = Rule()
        toDateRule.field = "tolaDetail.LastUpdatedDate"
        toDateRule.operator = "lte"
        toDateRule.value = toDate!!.trim()
        filterConditions.rules!!.add(toDateRule)

        if (!stateId.isNullOrBlank()) {
            val stateRule = Rule()
            stateRule.field = "tolaDetail.Tola.Store.TenantId"
            stateRule.operator = "eq"
            stateRule.value = stateId!!.trim()
            filterConditions.rules!!.add(stateRule)
        }

        if (!storeId.isNullOrBlank()) {
            val storeRule = Rule()
            storeRule.field = "tolaDetail.Tola.Store.Id"
            storeRule.operator = "eq"
            storeRule.value = storeId!!.trim()
            filterConditions.rules!!.add(storeRule)
        }

        if(employeeId == null || employeeId != EMPLOYEE_ID_ALL) {
            val employeeRule = Rule()
            employeeRule.field = "tolaDetail.ASEUserId"
            employeeRule.operator = "eq"
            employeeRule.value = employeeId!!.toString()
            filterConditions.rules!!.add(employeeRule)
        }

        querySpecPojo.filterConditions = filterConditions

        querySpecPojo.additionalFilters = ArrayList()

        if (status != null && status!!.isNotBlank()) {
            val filterValue = AdditionalFilter()
            filterValue.key = "Status"
            filterValue.filterValues = ArrayList()

            filterValue.filterValues!!.add(status!!)

            querySpecPojo.additionalFilters!!.add(filterValue)
        }

        run {
            val filterValue = AdditionalFilter()
            filterValue.key = "Type"
            filterValue.filterValues = ArrayList()
            filterValue.filterValues!!.add(reportType!!.trim())
            querySpecPojo.additionalFilters!!.add(filterValue)
        }

        run {
            val filterValue = AdditionalFilter()
            filterValue.key = "RoleId"
            filterValue.filterValues = ArrayList()
            if(designationId == null || designationId != ROLE_ID_ALL) {
                filterValue.filterValues!!.add(designationId!!.toString())
            } else if(LandingPageActivity.roleList.size>0) {
                filterValue.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
            querySpecPojo.additionalFilters!!.add(filterValue)
        }

        querySpecPojo.orderBySpecs.add(orderBySpec)

        val gson = Gson()
        val lResult = gson.toJson(querySpecPojo)

        val response = gson.fromJson(lResult, JsonObject::class.java)

        val call: Call<CashSalesCountListPojo>? =
            apiService.disbursementCountList(
                response,
                "Bearer " + SessionManager.token
            )

        call!!.enqueue(object : Callback<CashSalesCountListPojo> {
            override fun onResponse(call: Call<CashSalesCountListPojo>, response: Response<CashSalesCountListPojo>) {
                // No dialog is shown for load-more, so only the loading flag needs resetting here;
                // Paginate's own loading row marks progress instead.
                loading = false

                if (response.body() != null) {
                    if (null != response.body()!!.resCode) {
                        if (response.body()!!.resCode == 0) {
                            if (response.body()!!.data != null) {
                                if (response.body()!!.data!!.items != null && !response.body()!!.data!!.items.isNullOrEmpty()) {

                                    // New rows are appended to the list that the current adapter
                                    // was built with, so notifying the adapter is enough to show
                                    // them.
                                    if (disbursementCountDataList.size > 0) {
                                        disbursementCountDataList.addAll(response.body()!!.data!!.items!!)
                                    } else {
                                        disbursementCountDataList = ArrayList()
                                        disbursementCountDataList.addAll(response.body()!!.data!!.items!!)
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

                                    // The adapter is notified rather than rebuilt, which keeps the
                                    // Paginate binding from setupPagination in place.
                                    if (disbursementCountListAdapter != null) {
                                        disbursementCountListAdapter!!.notifyDataSetChanged()
                                    }

                                    if(disbursementCountDataList.size>0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    // An empty page goes to the empty-state handler, which hides
                                    // the table even if earlier pages had filled it.
                                    handleNoDataResponse()
                                }
                            } else {
                                response.body()?.message?.let { showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            if(response.body()!!.alerts != null && !response.body()!!.alerts.isNullOrEmpty()){
                                utils.handleErrorResponse(mActivity,response.body()!!.alerts!!)
                            } else {
                                response.body()?.message?.let { showLongToast(mActivity, it) }
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()?.message?.let { showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (response.message() != null && response.message().isNotBlank()) {
                        showShortToast(mActivity, response.message())
                    } else {
                        when (SessionManager.selectedLanguage) {
                            getString(R.string.lbl_hi) -> {
                                showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_no_response_from_server_hindi)
                                )
                            }
                            else -> {
                                showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_no_response_from_server_english)
                                )
                            }
                        }
                    }
                    handleNoDataResponse()
                }

            }

            override fun onFailure(call: Call<CashSalesCountListPojo>, t: Throwable) {
                showShortToast(mActivity, t.message.toString())
                loading = false
                // Both counters are rolled back so the next onLoadMore asks for the same page
                // again instead of skipping it.
                currentPageNo--
                start--
                if (disbursementCountDataList.isEmpty()) {
                    handleNoDataResponse()
                }
            }

        })
    }
    //endregion

    //region API Call
    private fun disbursementCountListPullRefreshAPICall() {
        // Reloads from the first page for the swipe gesture: it resets the paging counters, keeps
        // the refresh spinner up instead of a dialog, and on success replaces the whole list and
        // rebuilds the adapter.
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        // The spinner is set explicitly, so the indicator shows for the whole request, and it is
        // stopped in both onResponse and onFailure.
        layoutSwipeRefresh.isRefreshing = true
        val apiService = RetrofitClient.getApiEndPoint()
        val querySpecPojo = QuerySpecsPojo()

        val orderBySpec = OrderBySpec()
        orderBySpec.field = "tolaDetail.Tola.LastUpdatedDate"
        orderBySpec.direction = "desc"

        val paginationSpec = PaginationSpecs()
        paginationSpec.paginationRequired = false
        paginationSpec.page = start
        paginationSpec.limit = itemsPerPage
        querySpecPojo.paginationSpecs = paginationSpec

        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()

        val fromDateRule = Rule()
        fromDateRule.field = "tolaDetail.LastUpdatedDate"
        fromDateRule.operator = "gte"
        fromDateRule.value =
            GramHaatApplication.dateFormat.parse(fromDate!!.trim())?.let {
                GramHaatApplication.api_date_format.format(
                    it
                )
            }
        filterConditions.rules!!.add(fromDateRule)

        val toDateRule = Rule()
        toDateRule.field = "tolaDetail.LastUpdatedDate"
        toDateRule.operator = "lte"
        toDateRule.value = toDate!!.trim()
        filterConditions.rules!!.add(toDateRule)

        if (!stateId.isNullOrBlank()) {
            val stateRule = Rule()
            stateRule.field = "tolaDetail.Tola.Store.TenantId"
            stateRule.operator = "eq"
            stateRule.value = stateId!!.trim()
            filterConditions.rules!!.add(stateRule)
        }

        if (!storeId.isNullOrBlank()) {
            val storeRule = Rule()
            storeRule.field = "tolaDetail.Tola.Store.Id"
            storeRule.operator = "eq"
            storeRule.value = storeId!!.trim()
            filterConditions.rules!!.add(storeRule)
        }

        if(employeeId == null || employeeId != EMPLOYEE_ID_ALL) {
            val employeeRule = Rule()
            employeeRule.field = "tolaDetail.ASEUserId"
            employeeRule.operator = "eq"
            employeeRule.value = employeeId!!.toString()
            filterConditions.rules!!.add(employeeRule)
        }

        querySpecPojo.filterConditions = filterConditions
        querySpecPojo.additionalFilters = ArrayList()

        if (status != null && status!!.isNotBlank()) {
            val filterValue = AdditionalFilter()
            filterValue.key = "Status"
            filterValue.filterValues = ArrayList()

            filterValue.filterValues!!.add(status!!)

            querySpecPojo.additionalFilters!!.add(filterValue)
        }

        run {
            val filterValue = AdditionalFilter()
            filterValue.key = "Type"
            filterValue.filterValues = ArrayList()
            filterValue.filterValues!!.add(reportType!!.trim())
            querySpecPojo.additionalFilters!!.add(filterValue)
        }

        run {
            val filterValue = AdditionalFilter()
            filterValue.key = "RoleId"
            filterValue.filterValues = ArrayList()
            if(designationId == null || designationId != ROLE_ID_ALL) {
                filterValue.filterValues!!.add(designationId!!.toString())
            } else if(LandingPageActivity.roleList.size>0) {
                filterValue.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
            querySpecPojo.additionalFilters!!.add(filterValue)
        }

        querySpecPojo.orderBySpecs.add(orderBySpec)

        val gson = Gson()
        val lResult = gson.toJson(querySpecPojo)

        val response = gson.fromJson(lResult, JsonObject::class.java)

        val call: Call<CashSalesCountListPojo>? =
            apiService.disbursementCountList(
                response,
                "Bearer " + SessionManager.token
            )

        call!!.enqueue(object : Callback<CashSalesCountListPojo> {
            override fun onResponse(call: Call<CashSalesCountListPojo>, response: Response<CashSalesCountListPojo>) {
                loading = false
                layoutSwipeRefresh.isRefreshing = false

                if (response.body() != null) {
                    if (null != response.body()!!.resCode) {
                        if (response.body()!!.resCode == 0) {
                            if (response.body()!!.data != null) {
                                if (response.body()!!.data!!.items != null && !response.body()!!.data!!.items.isNullOrEmpty()) {

                                    // Unlike the first load and load-more, refresh always starts a
                                    // fresh list, so earlier pages are dropped instead of having
                                    // the first page appended again.
                                    disbursementCountDataList = ArrayList()
                                    disbursementCountDataList.addAll(response.body()!!.data!!.items!!)

                                    if (response.body()!!.data!!.totalCount != null) {
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    }

                                    if (response.body()!!.data!!.totalPages != null) {
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    }

                                    if (response.body()!!.data!!.hasNext != null) {
                                        hasNextPage = response.body()!!.data!!.hasNext!!
                                    }

                                    // The adapter must be rebuilt because the list object was just
                                    // replaced, and the Paginate mode is chosen from the new
                                    // hasNextPage.
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }
                                    if(disbursementCountDataList.size>0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                response.body()?.message?.let { showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            if(response.body()!!.alerts != null && !response.body()!!.alerts.isNullOrEmpty()){
                                utils.handleErrorResponse(mActivity,response.body()!!.alerts!!)
                            } else {
                                response.body()?.message?.let { showLongToast(mActivity, it) }
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()?.message?.let { showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (response.message() != null && response.message().isNotBlank()) {
                        showShortToast(mActivity, response.message())
                    } else {
                        when (SessionManager.selectedLanguage) {
                            getString(R.string.lbl_hi) -> {
                                showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_no_response_from_server_hindi)
                                )
                            }
                            else -> {
                                showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_no_response_from_server_english)
                                )
                            }
                        }
                    }
                    handleNoDataResponse()
                }

            }

            // On failure the spinner and loading flag are cleared and the empty state is shown,
            // which also hides rows that were on screen before the refresh.
            override fun onFailure(call: Call<CashSalesCountListPojo>, t: Throwable) {
                loading = false
                layoutSwipeRefresh.isRefreshing = false
                showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }

        })
    }
    //endregion

    fun handleDataResponse() {
        // Shows the header, list and footer, and fills the footer with sums over every row loaded
        // so far, not just the latest page.
        cardReportHeader.visibility = View.VISIBLE
        tvNoDataFound.visibility = View.GONE
        rvDisbursement.visibility = View.VISIBLE
        cardReportFooter.visibility = View.VISIBLE
        // Totals restart at zero each call because the loop sums the whole list again; without the
        // reset, each load-more would add earlier pages twice.
        totalProductSold = 0
        totalCustomer = 0
        totalProductAmount = 0.0
        // Null fields are skipped rather than counted as zero. For example, rows with product
        // counts 5, null and 3 give a footer value of 8.
        for (index in disbursementCountDataList.indices) {
            if(disbursementCountDataList[index].totalProductSold!=null) {
                totalProductSold += disbursementCountDataList[index].totalProductSold!!
            }
            if(disbursementCountDataList[index].totalCustomer!=null) {
                totalCustomer += disbursementCountDataList[index].totalCustomer!!
            }
            if(disbursementCountDataList[index].totalProductAmount!=null) {
                totalProductAmount += disbursementCountDataList[index].totalProductAmount!!
            }
        }
        // The first footer column is hidden in findViews, so its text is emptied here.
        tvFooterTotalDisbursement.text = ""
        tvFooterApprovedDisbursement.text = totalProductSold.toString()
        tvFooterCancelledDisbursement.text = totalCustomer.toString()
        // The amount is formatted to two decimals and prefixed with the rupee sign; a sum of
        // 1234.5 shows as "₹ 1234.50".
        val totalProductAmountTwoDecimal = String.format("%.2f",totalProductAmount)
        tvFooterPendingDisbursement.text = "\u20B9 " + totalProductAmountTwoDecimal
    }

    /**
     * Hides the header, list and footer and shows tvNoDataFound; the header card is hidden too, so
     * column titles never appear without rows.
     */
    fun handleNoDataResponse() {
        cardReportHeader.visibility = View.GONE
        tvNoDataFound.visibility = View.VISIBLE
        rvDisbursement.visibility = View.GONE
        cardReportFooter.visibility = View.GONE
    }

}
