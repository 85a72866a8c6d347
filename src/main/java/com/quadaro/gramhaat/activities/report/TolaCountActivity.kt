/*
 * Shows a paged report of counts fetched from the server, filtered by the date range, state,
 * store, employee, designation and report type passed in the launching intent. onCreate reads the
 * extras in receiveIntent before findViews, because findViews uses reportType to size the table
 * and choose which columns show. Three request methods build the same query: the first load, the
 * swipe refresh, and loadMorePage, which the Paginate library triggers as the list nears its end.
 * All three share the data list, the `loading` flag and the page counters. Each response ends in
 * handleDataResponse, which shows the rows and footer totals, or in handleNoDataResponse, which
 * shows the empty message.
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
import com.quadaro.gramhaat.activities.adapter.TolaCountListAdapter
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
import com.quadaro.gramhaat.pojo.report.TolaCountData
import com.quadaro.gramhaat.pojo.report.TolaCountPojo
import com.paginate.Paginate
import java.util.ArrayList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own SwipeRefreshLayout listener through onRefresh, and as its own Paginate callbacks
 * through onLoadMore, isLoading and hasLoadedAllItems, so all list loading runs through this one
 * instance.
 */
class TolaCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    /**
     * Holds the activity so the anonymous Retrofit callbacks can pass it as the Context, since
     * `this` inside those objects is the callback itself.
     */
    lateinit var mActivity: TolaCountActivity
    lateinit var utils: Utils
    private lateinit var toolBar: Toolbar
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var edtSearch: EditText
    private lateinit var tvNoDataFound: TextView
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var rvTola: RecyclerView
    private var paginate: Paginate? = null
    private lateinit var relParent: RelativeLayout
    private lateinit var layoutSearch: RelativeLayout

    /**
     * Filter values default to empty strings, and receiveIntent replaces one only when its extra
     * key is present; blank state and store ids leave those rules out of the request.
     */
    private var fromDate: String? = ""
    private var toDate: String? = ""
    private var storeId: String? = ""
    private var storeName: String? = ""
    private var stateId: String? = ""
    private var stateName: String? = ""
    /**
     * ROLE_ID_ALL makes the request builders send every role from LandingPageActivity.roleList as
     * the RoleId filter, instead of one designation id.
     */
    private var designationId: Int? = ROLE_ID_ALL
    private var designationName: String? = ""
    /**
     * EMPLOYEE_ID_ALL makes the request builders leave out the ASEUser.Id rule; any other value
     * adds an equality rule on it.
     */
    private var employeeId: Int? = EMPLOYEE_ID_ALL
    private var employeeName: String? = ""
    /**
     * Read from the application-wide resources when the activity is constructed, so it defaults to
     * the store-wise string. It sets the column layout and table width in findViews, is sent as
     * the "Type" filter, and is passed to the adapter.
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
    private lateinit var layoutTotalTola: LinearLayout
    private lateinit var tvTotalTola: TextView
    private lateinit var layoutDoneTola: LinearLayout
    private lateinit var tvDoneTola: TextView
    private lateinit var layoutCancelledTola: LinearLayout
    private lateinit var tvCancelledTola: TextView
    private lateinit var layoutPendingTola: LinearLayout
    private lateinit var tvPendingTola: TextView

    private lateinit var cardReportFooter: CardView

    private lateinit var tvFooterTotalTitle: TextView
    private lateinit var layoutFooterTotalTola: LinearLayout
    private lateinit var tvFooterTotalTola: TextView
    private lateinit var layoutFooterApprovedTola: LinearLayout
    private lateinit var tvFooterApprovedTola: TextView
    private lateinit var layoutFooterCancelledTola: LinearLayout
    private lateinit var tvFooterCancelledTola: TextView
    private lateinit var layoutFooterPendingTola: LinearLayout
    private lateinit var tvFooterPendingTola: TextView

    private lateinit var layoutFooterStore: LinearLayout
    private lateinit var layoutFooterEmployee: LinearLayout
    private lateinit var layoutFooterDesignation: LinearLayout

    /**
     * Footer sums, reset to zero and recomputed over the whole list each time handleDataResponse
     * runs.
     */
    private var totalTola: Int = 0
    private var approvedTola: Int = 0
    private var cancelledTola: Int = 0
    private var pendingTola: Int = 0

    /**
     * The first load and refresh replace this with a new list; load-more appends to it. The
     * adapter is built with this reference, so rows appended here appear after
     * notifyDataSetChanged.
     */
    var customerTolaCountDataList: ArrayList<TolaCountData>? = ArrayList()
    private var customerTolaCountListAdapter: TolaCountListAdapter? = null

    //Pagination
    var hasNextPage: Boolean = false
    /**
     * Set true before any request starts and false when it finishes; Paginate reads it through
     * isLoading so it does not ask for another page while one is in flight.
     */
    var loading: Boolean = false
    /**
     * Copied from the server response only when present, so a response missing the field keeps the
     * value from the previous page.
     */
    var totalCount: Int = 0
    var totalPages: Int = 0
    private val itemsPerPage: Int = ITEMS_PER_PAGE
    /**
     * currentPageNo and start move together: both are reset at a fresh load, both go up by one
     * before a load-more request, and both go back down if that request fails. start is sent as
     * the page number, and currentPageNo is compared with totalPages.
     */
    private var currentPageNo: Int = 0
    private var start: Int = PAGINATION_START
    /**
     * Passed to Paginate as the loading trigger threshold, the distance from the end of the list
     * at which onLoadMore fires.
     */
    private var threshold = 2

    /**
     * setContentView must run before findViews, and receiveIntent before findViews, because the
     * layout setup reads reportType. Data is fetched only when LandingPageActivity.isTolaExport is
     * set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_screen)
        mActivity = this
        utils = Utils()
        receiveIntent()
        findViews()
        setSupportActionBar(toolBar)
        ivBack.setOnClickListener { finish() }



        // With the permission flag set, the first page loads at once if the device is online;
        // otherwise a toast in the selected language is the only feedback, and the list stays
        // empty.
        if (LandingPageActivity.isTolaExport) {
            if (utils.isConnectingToInternet(mActivity)) {
                customerTolaCountListAPICall()
            } else {
                // The language is chosen by comparing the session's selected language with the
                // lbl_hi string; any other value falls through to the English text.
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }


        // Without permission, the no-data text is shown instead of the list. findViews has already
        // set that text to the no-permission message, and the search bar stays hidden.
        if (!LandingPageActivity.isTolaExport) {
            tvNoDataFound.visibility = View.VISIBLE
            rvTola.visibility = View.GONE
            layoutSearch.visibility = View.GONE
        }

    }

    /**
     * Binds every view, sets up the list's layout manager, fills labels in the selected language,
     * and sizes the table and picks visible columns from reportType.
     */
    private fun findViews() {
        toolBar = findViewById<View>(R.id.toolBar) as Toolbar
        ivBack = findViewById<View>(R.id.ivBack) as ImageView
        tvTitle = findViewById<View>(R.id.tvTitle) as TextView

        edtSearch = findViewById<View>(R.id.edtSearch) as EditText
        tvNoDataFound = findViewById<View>(R.id.tvNoDataFound) as TextView

        layoutSwipeRefresh = findViewById<View>(R.id.layoutSwipeRefresh) as SwipeRefreshLayout
        // Registers this activity so a pull gesture calls onRefresh.
        layoutSwipeRefresh.setOnRefreshListener(this)
        // The refresh spinner cycles through these four colours, orange and primary text
        // alternating.
        layoutSwipeRefresh.setColorSchemeColors(
                GramHaatApplication.resource.getColor(R.color.color_orange, null),
                GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
                GramHaatApplication.resource.getColor(R.color.color_orange, null),
                GramHaatApplication.resource.getColor(R.color.color_primary_text, null)
        )

        rvTola = findViewById<View>(R.id.listData) as RecyclerView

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
        // The count views are bound to layout ids named for inquiries in the shared report layout,
        // so these ids must stay in step with that layout.
        layoutTotalTola = findViewById<View>(R.id.layoutTotalInquiry) as LinearLayout
        tvTotalTola = findViewById<View>(R.id.tvTotalInquiry) as TextView
        layoutDoneTola = findViewById<View>(R.id.layoutDoneInquiry) as LinearLayout
        tvDoneTola = findViewById<View>(R.id.tvDoneInquiry) as TextView
        layoutCancelledTola = findViewById<View>(R.id.layoutCancelledInquiry) as LinearLayout
        tvCancelledTola = findViewById<View>(R.id.tvCancelledInquiry) as TextView
        layoutPendingTola = findViewById<View>(R.id.layoutPendingInquiry) as LinearLayout
        tvPendingTola = findViewById<View>(R.id.tvPendingInquiry) as TextView

        cardReportFooter = findViewById<View>(R.id.cardReportFooter) as CardView

        tvFooterTotalTitle = findViewById<View>(R.id.tvFooterTotalTitle) as TextView
        layoutFooterTotalTola = findViewById<View>(R.id.layoutFooterTotalInquiry) as LinearLayout
        tvFooterTotalTola = findViewById<View>(R.id.tvFooterTotalInquiry) as TextView
        layoutFooterApprovedTola = findViewById<View>(R.id.layoutFooterDoneInquiry) as LinearLayout
        tvFooterApprovedTola = findViewById<View>(R.id.tvFooterDoneInquiry) as TextView
        layoutFooterCancelledTola = findViewById<View>(R.id.layoutFooterCancelledInquiry) as LinearLayout
        tvFooterCancelledTola = findViewById<View>(R.id.tvFooterCancelledInquiry) as TextView
        layoutFooterPendingTola = findViewById<View>(R.id.layoutFooterPendingInquiry) as LinearLayout
        tvFooterPendingTola = findViewById<View>(R.id.tvFooterPendingInquiry) as TextView

        layoutFooterStore = findViewById<View>(R.id.layoutFooterStore) as LinearLayout
        layoutFooterEmployee = findViewById<View>(R.id.layoutFooterEmployee) as LinearLayout
        layoutFooterDesignation = findViewById<View>(R.id.layoutFooterDesignation) as LinearLayout

        // The search bar starts hidden here for every case; onCreate hides it again only for the
        // no-permission case.
        layoutSearch.visibility = View.GONE
        // A vertical LinearLayoutManager is set before any adapter is attached, so the list can
        // lay out rows once a response arrives.
        val mLayoutManager = LinearLayoutManager(mActivity)
        rvTola.layoutManager = mLayoutManager
        rvTola.itemAnimator = DefaultItemAnimator()

        // Unlike onCreate, this uses `!!` on the selected language, so it assumes a language has
        // been stored in the session before this screen opens.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_tola_report_hindi)
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_tola_hindi)
            // The empty-state text depends on permission: "no records" when allowed, "no
            // permission" when not, so the same view serves both cases.
            if (LandingPageActivity.isTolaExport) {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_tola_found_hindi)
            }else{
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }

            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_hindi)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store_hindi)
            tvEmployeeName.text = GramHaatApplication.resource.getString(R.string.lbl_employee_hindi)
            tvDesignation.text = GramHaatApplication.resource.getString(R.string.lbl_designation_hindi)
            tvTotalTola.text = GramHaatApplication.resource.getString(R.string.lbl_total_tola_hindi)
            tvDoneTola.text = GramHaatApplication.resource.getString(R.string.lbl_approved_tola_hindi)
            tvCancelledTola.text = GramHaatApplication.resource.getString(R.string.lbl_cancelled_tola_hindi)
            tvPendingTola.text = GramHaatApplication.resource.getString(R.string.lbl_pending_tola_hindi)

            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total_hindi)

        } else {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_tola_report)
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_tola_english)

            if (LandingPageActivity.isTolaExport) {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_tola_found)
            }else{
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }

            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_english)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store)
            tvEmployeeName.text = GramHaatApplication.resource.getString(R.string.lbl_employee)
            tvDesignation.text = GramHaatApplication.resource.getString(R.string.lbl_designation)
            tvTotalTola.text = GramHaatApplication.resource.getString(R.string.lbl_total_tola)
            tvDoneTola.text = GramHaatApplication.resource.getString(R.string.lbl_approved_tola)
            tvCancelledTola.text = GramHaatApplication.resource.getString(R.string.lbl_cancelled_tola)
            tvPendingTola.text = GramHaatApplication.resource.getString(R.string.lbl_pending_tola)

            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total)
        }

        // Wider reports get a wider minimum width so their columns fit, and the list and both
        // cards get the same value so header, rows and footer line up. With a 1080 px screen,
        // state-wise gives 1620, store-wise 2160, and any other type 2700. Comparisons ignore
        // case.
        if (reportType != null && !reportType.isNullOrBlank()) {
            if (reportType.equals(GramHaatApplication.resource.getString(R.string.state_wise), true)) {
                rvTola.minimumWidth = (utils.getScreenWidth(mActivity) * 1.5).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 1.5).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 1.5).toInt()
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.store_wise), true)) {
                rvTola.minimumWidth = (utils.getScreenWidth(mActivity) * 2.0).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 2.0).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 2.0).toInt()
            } else {
                rvTola.minimumWidth = (utils.getScreenWidth(mActivity) * 2.5).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 2.5).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 2.5).toInt()
            }

            // State-wise hides store, employee and designation columns; store-wise shows only
            // store; employee-wise shows all three. Header and footer are changed together so
            // columns stay aligned. Any other type leaves the layout's own visibility.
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
     * Copies each extra only when its key exists, so a missing key keeps the field's default, such
     * as ROLE_ID_ALL or the store-wise type. An int extra is read with 0 as the fallback.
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
     * A pull without permission stops the spinner at once and makes no call. Otherwise the search
     * text and focus are cleared and the keyboard hidden before page one is fetched again.
     */
    override fun onRefresh() {
        if (!LandingPageActivity.isTolaExport) {
            layoutSwipeRefresh.isRefreshing = false
            return
        }
        edtSearch.setText("")
        edtSearch.clearFocus()
        utils.hideKeyBoard(mActivity)
        if (utils.isConnectingToInternet(mActivity)) {
            customerTolaCountListPullRefreshAPICall()
        } else {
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
        // `loading` is set before the network check, so Paginate sees a load in progress right
        // away. The offline branch clears it again so a later scroll can retry.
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
     * Synchronized so Paginate reads the `loading` flag under the activity's monitor.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * Reports the end of the list when the server says there is no next page, or when the current
     * page has reached the page count. For example, with totalPages 3 and currentPageNo 3, it
     * returns true even if hasNextPage is still true.
     */
    override fun hasLoadedAllItems(): Boolean {
        return if (!hasNextPage || currentPageNo >= totalPages) {
            true
        } else {
            false
        }
    }

    /**
     * Unbinds any earlier Paginate so two instances do not both watch rvTola. It builds a new
     * adapter over the current list and attaches Paginate with a loading row at the bottom, used
     * when the server reports more pages.
     */
    internal fun setupPagination() {
        paginate?.unbind()

        customerTolaCountListAdapter = TolaCountListAdapter(mActivity, customerTolaCountDataList, reportType!!)
        loading = false
        customerTolaCountListAdapter!!.removeAllChildViews(rvTola)
        rvTola.adapter = customerTolaCountListAdapter

        paginate = Paginate.with(rvTola, this)
                .setLoadingTriggerThreshold(threshold)
                .addLoadingListItem(true)
                .build()
    }

    /**
     * Same rebinding as setupPagination but without the loading row. Paginate stays attached, and
     * hasLoadedAllItems returns true while hasNextPage is false, so no further pages are
     * requested.
     */
    internal fun setupWithoutPagination() {
        paginate?.unbind()

        customerTolaCountListAdapter = TolaCountListAdapter(mActivity, customerTolaCountDataList, reportType!!)
        loading = false
        rvTola.adapter = customerTolaCountListAdapter

        paginate = Paginate.with(rvTola, this)
                .setLoadingTriggerThreshold(threshold)
                .addLoadingListItem(false)
                .build()
    }

    /**
     * Fetches page one: resets the page counters, shows a loader dialog, builds the filter query
     * and sends it. Both the response and failure callbacks dismiss the dialog and clear
     * `loading`.
     */
    private fun customerTolaCountListAPICall() {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)

        val apiService = RetrofitClient.apiEndPoint

        val querySpecsPojo = QuerySpecsPojo()

        // Rows are ordered by LastUpdatedDate, newest first; the same order is used for every
        // page, so appended pages continue the sequence.
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "LastUpdatedDate"
        orderBySpec.direction = "desc"

        // page carries `start`, reset to PAGINATION_START above, and limit carries ITEMS_PER_PAGE.
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs

        // All rules below are combined with "and", so every filter added narrows the result.
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()

        var rule = Rule()
        rule.field = "LastUpdatedDate"
        rule.operator = "gte"
        // The from-date is parsed with the app's display format and re-formatted in the API
        // format; if parsing yields null, the rule is still sent with a null value. The to-date is
        // sent trimmed as received.
        val dateFromTxt = GramHaatApplication.dateFormat.parse(fromDate!!.trim())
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

        // Each optional rule is added only for a non-blank id. With stateId " 7 ", the rule is
        // Store.TenantId eq "7".
        if (stateId != null && stateId!!.isNotBlank()) {
            rule = Rule()
            rule.field = "Store.TenantId"
            rule.operator = "eq"
            rule.value = stateId!!.trim()
            filterConditions.rules!!.add(rule)
        }

        if (storeId != null && storeId!!.isNotBlank()) {
            rule = Rule()
            rule.field = "Store.Id"
            rule.operator = "eq"
            rule.value = storeId!!.trim()
            filterConditions.rules!!.add(rule)
        }

        // A specific employee adds an equality rule. For example, employeeId 42 sends ASEUser.Id
        // eq "42".
        if (employeeId == null || employeeId != EMPLOYEE_ID_ALL) {
            rule = Rule()
            rule.field = "ASEUser.Id"
            rule.operator = "eq"
            rule.value = employeeId!!.toString()
            filterConditions.rules!!.add(rule)
        }

        querySpecsPojo.filterConditions = filterConditions
        querySpecsPojo.additionalFilters = ArrayList()

        // The report type goes in its own additional filter under the key "Type", separate from
        // the rule list.
        var additionalFilter = AdditionalFilter()
        additionalFilter.key = "Type"
        additionalFilter.filterValues = ArrayList()
        additionalFilter.filterValues!!.add(reportType!!.trim())
        querySpecsPojo.additionalFilters!!.add(additionalFilter)

        additionalFilter = AdditionalFilter()
        additionalFilter.key = "RoleId"
        additionalFilter.filterValues = ArrayList()
        // A specific designation sends just its id. ROLE_ID_ALL sends the list built by
        // utils.selectAllRoleDefault from roleList, or an empty list if roleList is empty.
        if (designationId == null || designationId != ROLE_ID_ALL) {
            additionalFilter.filterValues!!.add(designationId!!.toString())
        } else {
            if (LandingPageActivity.roleList.size > 0) {
                additionalFilter.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }
        querySpecsPojo.additionalFilters!!.add(additionalFilter)

        querySpecsPojo.orderBySpecs.add(orderBySpec)

        // tolaCountList is given a JsonObject, so the query object is serialised to JSON text and
        // parsed back into that type.
        val gson = Gson()
        val json = gson.toJson(querySpecsPojo)
        val convertedObject = gson.fromJson(json, JsonObject::class.java)

        // The session token is sent as a Bearer authorization header.
        val callApiResponses: Call<TolaCountPojo> = apiService.tolaCountList(convertedObject, "Bearer " + SessionManager.token)
        // The call runs asynchronously; Retrofit on Android delivers these callbacks on the main
        // thread, so they can update views directly.
        callApiResponses.enqueue(object : Callback<TolaCountPojo> {
            override fun onResponse(
                    call: Call<TolaCountPojo>,
                    response: Response<TolaCountPojo>
            ) {
                customLoaderDialog.dismiss()
                loading = false
                // Checks the response step by step: a missing body shows the HTTP message or a
                // localized no-response toast; a missing resCode or missing data shows the body
                // message; a non-zero resCode shows alerts or the message. Only resCode 0 with a
                // non-empty items list reaches the data path, and every other branch ends in
                // handleNoDataResponse.
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                    // A fresh list replaces any earlier rows, and the new adapter
                                    // built in the setup call below is given this new list.
                                    customerTolaCountDataList = ArrayList()
                                    customerTolaCountDataList!!.addAll(response.body()?.data?.items!!)

                                    if (response.body()!!.data!!.totalCount != null) {
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    }
                                    if (response.body()!!.data!!.totalPages != null) {
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    }
                                    if (response.body()!!.data!!.hasNext != null) {
                                        hasNextPage = response.body()!!.data!!.hasNext!!
                                    }

                                    // The server's hasNext decides whether the adapter gets a
                                    // loading row and can ask for more pages.
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }

                                    if (customerTolaCountDataList != null && customerTolaCountDataList!!.size > 0) {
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
                        } else {
                            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                // Alert handling goes to utils.handleErrorResponse; the body
                                // message is shown only when there are no alerts.
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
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
                    if (response.message() != null && !response.message().isNullOrBlank()) {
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

            // On a transport failure the throwable's message is shown as a toast and the empty
            // view is shown.
            override fun onFailure(call: Call<TolaCountPojo>, t: Throwable) {
                customLoaderDialog.dismiss()
                loading = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Advances both page counters before sending, then sends the same filters with the next page
     * number. Success appends the rows; failure rolls the counters back. It shows no dialog;
     * progress shows through Paginate's loading row.
     */
    private fun loadMorePage() {
        loading = true
        currentPageNo += 1
        start++

        val apiService = RetrofitClient.apiEndPoint

        val querySpecsPojo = QuerySpecsPojo()

        val orderBySpec = OrderBySpec()
        orderBySpec.field = "LastUpdatedDate"
        orderBySpec.direction = "desc"

        val paginationSpecs = PaginationSpecs()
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
        val dateFromTxt = GramHaatApplication.dateFormat.parse(fromDate!!.trim())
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

        if (stateId != null && stateId!!.isNotBlank()) {
            rule = Rule()
            rule.field = "Store.TenantId"
            rule.operator = "eq"
            rule.value = stateId!!.trim()
            filterConditions.rules!!.add(rule)
        }

        if (storeId != null && storeId!!.isNotBlank()) {
            rule = Rule()
            rule.field = "Store.Id"
            rule.operator = "eq"
            rule.value = storeId!!.trim()
            filterConditions.rules!!.add(rule)
        }

        if (employeeId == null || employeeId != EMPLOYEE_ID_ALL) {
            rule = Rule()
            rule.field = "ASEUser.Id"
            rule.operator = "eq"
            rule.value = employeeId!!.toString()
            filterConditions.rules!!.add(rule)
        }

        querySpecsPojo.filterConditions = filterConditions
        querySpecsPojo.additionalFilters = ArrayList()

        var additionalFilter = AdditionalFilter()
        additionalFilter.key = "Type"
        additionalFilter.filterValues = ArrayList()
        additionalFilter.filterValues!!.add(reportType!!.trim())
        querySpecsPojo.additionalFilters!!.add(additionalFilter)

        additionalFilter = AdditionalFilter()
        additionalFilter.key = "RoleId"
        additionalFilter.filterValues = ArrayList()
        if (designationId == null || designationId != ROLE_ID_ALL) {
            additionalFilter.filterValues!!.add(designationId!!.toString())
        } else {
            if (LandingPageActivity.roleList.size > 0) {
                additionalFilter.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }
        querySpecsPojo.additionalFilters!!.add(additionalFilter)

        querySpecsPojo.orderBySpecs.add(orderBySpec)

        val gson = Gson()
        val json = gson.toJson(querySpecsPojo)
        val convertedObject = gson.fromJson(json, JsonObject::class.java)

        val callApiResponses: Call<TolaCountPojo> = apiService.tolaCountList(convertedObject, "Bearer " + SessionManager.token)
        callApiResponses.enqueue(object : Callback<TolaCountPojo> {
            override fun onResponse(
                    call: Call<TolaCountPojo>,
                    response: Response<TolaCountPojo>
            ) {
                loading = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                    // Appends to the existing list, which is the one the current
                                    // adapter holds. A new list is made only when nothing is
                                    // loaded yet.
                                    if (customerTolaCountDataList != null && customerTolaCountDataList!!.size > 0) {
                                        customerTolaCountDataList!!.addAll(response.body()?.data?.items!!)
                                    } else {
                                        customerTolaCountDataList = ArrayList()
                                        customerTolaCountDataList!!.addAll(response.body()?.data?.items!!)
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

                                    // Notifies the adapter about the appended rows, then
                                    // handleDataResponse recomputes the footer sums over every
                                    // loaded page.
                                    customerTolaCountListAdapter?.notifyDataSetChanged()

                                    if (customerTolaCountDataList != null && customerTolaCountDataList!!.size > 0) {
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
                        } else {
                            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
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
                    if (response.message() != null && !response.message().isNullOrBlank()) {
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

            // Undoes the increments made before the request, so the next onLoadMore asks for the
            // same page again. For example, start goes 2 to 3 when sent and back to 2 on failure.
            // Rows already shown stay, unless none were ever loaded.
            override fun onFailure(call: Call<TolaCountPojo>, t: Throwable) {
                Toast.showShortToast(mActivity, t.message.toString())
                loading = false
                currentPageNo--
                start--
                if (customerTolaCountDataList.isNullOrEmpty()) {
                    handleNoDataResponse()
                }
            }
        })
    }

    /**
     * Same query as the first load, but progress shows on the swipe spinner instead of a dialog,
     * and the page counters are reset so paging starts again from page one.
     */
    private fun customerTolaCountListPullRefreshAPICall() {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        layoutSwipeRefresh.isRefreshing = true

        val apiService = RetrofitClient.apiEndPoint

        val querySpecsPojo = QuerySpecsPojo()

        val orderBySpec = OrderBySpec()
        orderBySpec.field = "LastUpdatedDate"
        orderBySpec.direction = "desc"

        val paginationSpecs = PaginationSpecs()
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
        val dateFromTxt = GramHaatApplication.dateFormat.parse(fromDate!!.trim())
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

        if (stateId != null && stateId!!.isNotBlank()) {
            rule = Rule()
            rule.field = "Store.TenantId"
            rule.operator = "eq"
            rule.value = stateId!!.trim()
            filterConditions.rules!!.add(rule)
        }

        if (storeId != null && storeId!!.isNotBlank()) {
            rule = Rule()
            rule.field = "Store.Id"
            rule.operator = "eq"
            rule.value = storeId!!.trim()
            filterConditions.rules!!.add(rule)
        }

        if (employeeId == null || employeeId != EMPLOYEE_ID_ALL) {
            rule = Rule()
            rule.field = "ASEUser.Id"
            rule.operator = "eq"
            rule.value = employeeId!!.toString()
            filterConditions.rules!!.add(rule)
        }

        querySpecsPojo.filterConditions = filterConditions
        querySpecsPojo.additionalFilters = ArrayList()

        var additionalFilter = AdditionalFilter()
        additionalFilter.key = "Type"
        additionalFilter.filterValues = ArrayList()
        additionalFilter.filterValues!!.add(reportType!!.trim())
        querySpecsPojo.additionalFilters!!.add(additionalFilter)

        additionalFilter = AdditionalFilter()
        additionalFilter.key = "RoleId"
        additionalFilter.filterValues = ArrayList()
        if (designationId == null || designationId != ROLE_ID_ALL) {
            additionalFilter.filterValues!!.add(designationId!!.toString())
        } else {
            if (LandingPageActivity.roleList.size > 0) {
                additionalFilter.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }
        querySpecsPojo.additionalFilters!!.add(additionalFilter)

        querySpecsPojo.orderBySpecs.add(orderBySpec)

        val gson = Gson()
        val json = gson.toJson(querySpecsPojo)
        val convertedObject = gson.fromJson(json, JsonObject::class.java)

        val callApiResponses: Call<TolaCountPojo> = apiService.tolaCountList(convertedObject, "Bearer " + SessionManager.token)
        callApiResponses.enqueue(object : Callback<TolaCountPojo> {
            override fun onResponse(
                    call: Call<TolaCountPojo>,
                    response: Response<TolaCountPojo>
            ) {
                // The spinner is stopped before the response is examined, so it stops on every
                // branch below.
                loading = false
                layoutSwipeRefresh.isRefreshing = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                    // Replaces the list and rebinds the adapter and Paginate
                                    // through the setup call, dropping pages loaded before the
                                    // refresh.
                                    customerTolaCountDataList = ArrayList()
                                    customerTolaCountDataList!!.addAll(response.body()?.data?.items!!)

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

                                    if (customerTolaCountDataList != null && customerTolaCountDataList!!.size > 0) {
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
                        } else {
                            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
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
                    if (response.message() != null && !response.message().isNullOrBlank()) {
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

            // Clears both loading and the spinner before showing the error, so the user can pull
            // again.
            override fun onFailure(call: Call<TolaCountPojo>, t: Throwable) {
                loading = false
                layoutSwipeRefresh.isRefreshing = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Shows the header, list and footer, and fills the footer with sums over every loaded row.
     * Null counts are skipped: rows with totals 5, null and 3 give a footer total of 8.
     */
    fun handleDataResponse() {
        cardReportHeader.visibility = View.VISIBLE
        tvNoDataFound.visibility = View.GONE
        rvTola.visibility = View.VISIBLE
        cardReportFooter.visibility = View.VISIBLE

        //Calculate footer Data
        totalTola = 0
        approvedTola = 0
        cancelledTola = 0
        pendingTola = 0

        // Sums start from zero on each call, so calling this after every load-more does not count
        // earlier pages twice.
        for (i in customerTolaCountDataList!!.indices) {
            if (customerTolaCountDataList!![i].totalTola != null) {
                totalTola += customerTolaCountDataList!![i].totalTola!!
            }

            if (customerTolaCountDataList!![i].approvedTola != null) {
                approvedTola += customerTolaCountDataList!![i].approvedTola!!
            }

            if (customerTolaCountDataList!![i].cancelledTola != null) {
                cancelledTola += customerTolaCountDataList!![i].cancelledTola!!
            }

            if (customerTolaCountDataList!![i].pendingTola != null) {
                pendingTola += customerTolaCountDataList!![i].pendingTola!!
            }
        }

        tvFooterTotalTola.text = totalTola.toString()
        tvFooterApprovedTola.text = approvedTola.toString()
        tvFooterCancelledTola.text = cancelledTola.toString()
        tvFooterPendingTola.text = pendingTola.toString()
    }

    /**
     * Hides the header, list and footer and shows the no-data message; every unsuccessful branch
     * of the three requests ends here.
     */
    fun handleNoDataResponse() {
        cardReportHeader.visibility = View.GONE
        tvNoDataFound.visibility = View.VISIBLE
        rvTola.visibility = View.GONE
        cardReportFooter.visibility = View.GONE
    }
}
