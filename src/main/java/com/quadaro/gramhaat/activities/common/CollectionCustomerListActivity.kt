/*
 * Lets the user pick one customer from a paged server list and returns it to the calling screen as
 * the "data" extra with RESULT_OK. Four request builders send the same sorted, filtered query: the
 * first-page load, pull-to-refresh, a debounced search and load-more. The first three replace
 * customerDataList and then rebuild the adapter and the Paginate binding, while load-more appends
 * to the list. The fields loading, start, currentPageNo, totalPages and hasNextPage answer
 * Paginate's polling, and requestGeneration lets a late load-more response be dropped once a newer
 * first-page request has started. Search edits pass through handler and inputFinishChecker before
 * a request goes out, and clearing the box reloads the unfiltered list.
 */
package com.quadaro.gramhaat.activities.common

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.CollectionCustomerListAdapter
import com.quadaro.gramhaat.common.Constants.FIRST_PAGE_NO
import com.quadaro.gramhaat.common.Constants.ITEMS_PER_PAGE
import com.quadaro.gramhaat.common.Constants.PAGINATION_START
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.Constants
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import com.quadaro.gramhaat.pojo.collection.CollectionCustomerData
import com.quadaro.gramhaat.pojo.collection.CollectionCustomerListPojo
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.paginate.Paginate
import retrofit2.Call
import retrofit2.Callback

/**
 * The activity is its own swipe-refresh listener and its own Paginate.Callbacks, so every Paginate
 * binding built here polls isLoading and hasLoadedAllItems and calls onLoadMore on this same
 * instance.
 */
class CollectionCustomerListActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    /**
     * Set to this in onCreate and used wherever an Activity or Context is needed, including inside
     * anonymous callbacks, where this would name the callback object instead.
     */
    private lateinit var mActivity: CollectionCustomerListActivity
    private lateinit var utils: Utils
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    private var rvCustomer: RecyclerView? = null
    private var fabAddCustomer: FloatingActionButton? = null
    private var toolBar: Toolbar? = null
    private var tvTitle: TextView? = null
    private var ivBack: ImageView? = null
    private var edtSearch: EditText? = null
    private var tvNoDataFound: TextView? = null
    private var layoutSearch: RelativeLayout? = null

    /**
     * Rows currently shown. First-page, refresh and search responses replace it with a fresh
     * ArrayList and then build a new adapter over it, while load-more appends to the existing
     * instance and only notifies the adapter.
     */
    private var customerDataList : ArrayList<CollectionCustomerData> = ArrayList()
    private var customerListAdapter: CollectionCustomerListAdapter? = null
    /**
     * Filled from the "module" extra by receiveIntent and stays an empty string when that extra is
     * absent.
     */
    private var module: String? = ""
    /**
     * True from the start of a request until its callback runs. Paginate reads it through
     * isLoading, so it does not fire onLoadMore while a page is in flight, and the cleared-search
     * path checks it so it does not rebuild pagination under a pending request.
     */
    private var loading = false
    /**
     * Bumped by every request that restarts from the first page. loadMorePage keeps the value it
     * started with and drops its response if the number has changed since, so an old later page is
     * never appended to a newly loaded or searched list.
     */
    private var requestGeneration = 0
    /**
     * Pages loaded into the current list. It starts at FIRST_PAGE_NO, rises by one per load-more
     * and is compared with totalPages in hasLoadedAllItems.
     */
    private var currentPageNo = 0
    private var totalCount = 0
    /**
     * totalCount, totalPages and hasNextPage are copied from a successful response only when the
     * server sends them, so a missing field keeps the previous value.
     */
    private var totalPages = 0
    private var hasNextPage = false
    private val itemsPerPage = ITEMS_PER_PAGE
    private var paginate: Paginate? = null
    /**
     * Page number sent as paginationSpec.page. It moves in step with currentPageNo: it is reset to
     * PAGINATION_START by each first-page request, raised before each load-more and lowered again
     * when that load-more fails.
     */
    private var start = PAGINATION_START
    /**
     * Passed to Paginate as the loading trigger threshold, so onLoadMore fires once the user
     * scrolls within this many items of the end of the list.
     */
    private var threshold = 2
    /**
     * Time of the last non-empty edit in the search box, which inputFinishChecker reads to decide
     * whether typing has stopped.
     */
    var lastTextEdit: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing_screen)

        mActivity = this
        utils = Utils()
        // findViews must run first, because every view field is null until it fills them and the
        // code below dereferences them with !!. setSupportActionBar also depends on toolBar being
        // set.
        findViews()
        setSupportActionBar(toolBar)
        receiveIntent()

        // Title, empty-state text and search hint follow the language stored in SessionManager:
        // Hindi strings when it equals lbl_hi, English otherwise. The same check picks every toast
        // text in this class.
        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)){
            tvTitle?.text = getString(R.string.lbl_select_customer_hindi)
            tvNoDataFound?.text = getString(R.string.lbl_no_customer_found_hindi)
            edtSearch?.hint = getString(R.string.lbl_search_hindi)
        } else {
            tvTitle?.text = getString(R.string.lbl_select_customer_english)
            tvNoDataFound?.text = getString(R.string.lbl_no_customer_found)
            edtSearch?.hint = getString(R.string.lbl_search_english)
        }

        val clickListener: ClickListener = object : ClickListener {
            override fun onClick(view: View, position: Int) {
                // Ignores positions outside the adapter's tolaCustomerList, so a tap on a row past
                // the end of that list, such as Paginate's loading row, returns nothing.
                if (customerListAdapter!!.tolaCustomerList != null &&
                    customerListAdapter!!.tolaCustomerList!!.size > 0 &&
                    position < customerListAdapter!!.tolaCustomerList!!.size
                ) {
                    // The chosen row goes back to the caller as the "data" extra with RESULT_OK
                    // and the screen closes. This is the only path here that sets a result.
                    val returnIntent = Intent()
                    returnIntent.putExtra("data", customerListAdapter!!.tolaCustomerList!![position])
                    setResult(RESULT_OK, returnIntent)
                    finish()
                }
            }

            override fun onLongClick(view: View, position: Int) {}
        }

        rvCustomer!!.addOnItemTouchListener(
            RecyclerTouchListener(mActivity, rvCustomer!!, clickListener)
        )

        ivBack!!.setOnClickListener { finish() }

        // The search icon sits at the right of the box. onTextChanged swaps it for a clear icon
        // whenever there is text, and the touch listener below treats a tap on that right-hand
        // icon as clearing the box.
        edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
        edtSearch!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each keystroke cancels the pending search runnable, so only the runnable posted
                // after the latest edit can still run.
                handler.removeCallbacks(inputFinishChecker)
                if (s.isNotEmpty()) {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.mipmap.ic_action_clear, 0
                    )
                } else {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.mipmap.ic_action_search, 0
                    )
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Non-empty text schedules a search after Constants.delayUserStopTyping. Empty
                // text reloads the unfiltered first page at once, but only when
                // LandingPageActivity.isCollectionList is set and the device is online.
                if (s.toString().isNotEmpty()) {
                    lastTextEdit = System.currentTimeMillis()
                    handler.postDelayed(inputFinishChecker, Constants.delayUserStopTyping)
                } else {
                    if (LandingPageActivity.isCollectionList) {
                        if (utils.isConnectingToInternet(mActivity)) {
                            customerListAPICall()
                        } else if(SessionManager.selectedLanguage == getString(R.string.lbl_hi)){
                            Toast.showShortToast(mActivity,
                                getString(R.string.lbl_no_internet_connection_hindi))
                        } else {
                            Toast.showShortToast(mActivity,
                                getString(R.string.lbl_no_internet_connection_english))
                        }
                    }
                }

                // This second step runs for every edit while the device is online and adjusts the
                // Paginate binding to the new text.
                if (utils.isConnectingToInternet(mActivity)) {
                    // Trimmed with it <= ' ', so text made only of spaces counts as empty here,
                    // even though the first step above scheduled a search for it.
                    val searchText = s.toString().trim { it <= ' ' }
                    if (searchText.isNotEmpty()) {
                        // While a search is pending, hasNextPage false makes hasLoadedAllItems
                        // return true and the rebound Paginate has no loading row, so scrolling
                        // the old list cannot start a load-more for the previous query. The search
                        // response sets hasNextPage again and rebuilds the binding.
                        hasNextPage = false
                        if (paginate != null) {
                            paginate!!.unbind()
                        }
                        // Paginate is rebound only once an adapter exists, that is, after some
                        // first page has been shown.
                        if (customerListAdapter != null) {
                            paginate = Paginate.with(rvCustomer!!, this@CollectionCustomerListActivity)
                                .setLoadingTriggerThreshold(threshold)
                                .addLoadingListItem(false)
                                .build()
                        }
                    } else {
                        // When the search is cleared, pagination is restored from the current
                        // list's hasNextPage. This happens only if there is data to show and no
                        // request is pending.
                        if (customerDataList.size > 0 && !loading) {
                            // When the empty-text branch above has just started
                            // customerListAPICall, loading is already true, so this restore is
                            // skipped and that call's response sets up the list instead.
                            if (hasNextPage) {
                                setupPagination()
                            } else {
                                setupWithoutPagination()
                            }
                        }
                    }
                }
            }
        })

        // Handles taps on the clear icon. Nothing happens unless a right-hand drawable is present
        // and the box holds text.
        edtSearch!!.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                if (edtSearch!!.compoundDrawables[2] != null && edtSearch!!.text.isNotEmpty()) {
                    // A tap counts as hitting the right-hand icon when x, measured from the view's
                    // left edge, is at least the view width minus the icon width minus
                    // compoundPaddingLeft. For a 600 px box, a 48 px icon and 20 px left padding,
                    // taps at x 532 or more clear the text.
                    if (motionEvent.x >= (edtSearch!!.right - edtSearch!!.left) -
                        edtSearch!!.compoundDrawables[2].bounds.width() - edtSearch!!.compoundPaddingLeft) {
                        // Clearing goes through the TextWatcher like any other edit, so it cancels
                        // a pending search and may reload the full list.
                        edtSearch!!.setText("")
                    }
                }
            }
            // Returning false leaves the touch to the EditText, so focus and cursor placement
            // still work.
            false
        }

        // Initial load of the first page. When the device is offline, only a toast is shown and no
        // request is made.
        if (utils.isConnectingToInternet(mActivity)) {
            customerListAPICall()
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)){
                Toast.showShortToast(mActivity,
                    getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity,
                    getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    /**
     * Binds every view field and configures the list and refresh views. The swipe layout's refresh
     * listener is this activity, and the list gets a vertical LinearLayoutManager.
     */
    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        edtSearch = findViewById(R.id.edtSearch)
        tvTitle = findViewById(R.id.tvTitle)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        rvCustomer = findViewById(R.id.listData)
        fabAddCustomer = findViewById(R.id.fabAdd)
        layoutSearch = findViewById(R.id.layoutSearch)
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        layoutSwipeRefresh!!.setOnRefreshListener(this)
        // The refresh spinner cycles through orange and the primary text color, each listed twice.
        layoutSwipeRefresh!!.setColorSchemeColors(
            *intArrayOf(
                GramHaatApplication.resource.getColor(R.color.color_orange, null),
                GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
                GramHaatApplication.resource.getColor(R.color.color_orange, null),
                GramHaatApplication.resource.getColor(R.color.color_primary_text, null)
            )
        )
        // The add button in this layout stays hidden on this screen.
        fabAddCustomer!!.visibility = View.GONE
        rvCustomer!!.layoutManager = LinearLayoutManager(mActivity)
        rvCustomer!!.itemAnimator = DefaultItemAnimator()
    }

    /**
     * Reads module only when the intent carries extras with a "module" key. Otherwise module keeps
     * its empty default.
     */
    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("module")) {
                module = intent.getStringExtra("module")
            }
        }
    }

    /**
     * Pull-to-refresh first clears the search box and hides the keyboard, so the reload shows the
     * unfiltered list. Clearing the text runs the TextWatcher, which on an empty box may itself
     * start customerListAPICall before customerListPullRefreshAPICall starts its own first-page
     * request.
     */
    override fun onRefresh() {
        edtSearch!!.setText("")
        edtSearch!!.clearFocus()
        utils.hideKeyBoard(mActivity)
        if (utils.isConnectingToInternet(mActivity)) {
            customerListPullRefreshAPICall()
        } else {
            // When the device is offline, the spinner that the gesture started is stopped here,
            // because no request callback will run to stop it.
            layoutSwipeRefresh!!.isRefreshing = false
            if(SessionManager.selectedLanguage == getString(R.string.lbl_hi)){
                Toast.showShortToast(mActivity,
                    getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity,
                    getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    /**
     * Paginate calls this when the user nears the end while isLoading and hasLoadedAllItems are
     * both false. loading is raised before the connectivity check so Paginate cannot call again
     * meanwhile. It is lowered when offline so a later scroll can retry.
     */
    override fun onLoadMore() {
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            loading = false
            if(SessionManager.selectedLanguage == getString(R.string.lbl_hi)){
                Toast.showShortToast(mActivity,
                    getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity,
                    getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    /**
     * Paginate polls this before each onLoadMore. The flag is raised at the start of each request
     * and lowered in its callbacks.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * Without a next page the list counts as complete. With one, paging stops once currentPageNo
     * reaches totalPages: starting at 1 with totalPages 3, two successful load-mores take
     * currentPageNo to 3 and this returns true.
     */
    override fun hasLoadedAllItems(): Boolean {
        return if (hasNextPage) {
            currentPageNo >= totalPages
        } else {
            true
        }
    }

    /**
     * Used after a first-page response that reports a next page. It unbinds the old Paginate so
     * only one binding watches the RecyclerView, builds a new adapter over the current
     * customerDataList, clears loading and binds Paginate with a loading row at the end.
     */
    private fun setupPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }
        customerListAdapter = CollectionCustomerListAdapter(mActivity, customerDataList)
        loading = false
        customerListAdapter!!.removeAllChildViews(rvCustomer!!)
        rvCustomer!!.adapter = customerListAdapter
        paginate = Paginate.with(rvCustomer!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

    /**
     * Works like setupPagination but adds no loading row and skips removeAllChildViews. Paginate
     * stays bound, yet hasLoadedAllItems returns true while hasNextPage is false, so no load-more
     * fires.
     */
    private fun setupWithoutPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }
        customerListAdapter = CollectionCustomerListAdapter(mActivity, customerDataList)
        loading = false
        rvCustomer!!.adapter = customerListAdapter
        paginate = Paginate.with(rvCustomer!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false)
            .build()
    }

    /**
     * Main-looper handler, so inputFinishChecker runs on the UI thread, where it reads edtSearch
     * and starts requests.
     */
    var handler = Handler(Looper.getMainLooper())

    /**
     * afterTextChanged posts this about delayUserStopTyping after stamping lastTextEdit, so when
     * it fires the current time is roughly lastTextEdit plus that delay. Subtracting 500 ms lets a
     * runnable that fires slightly early still pass, and onTextChanged removes runnables from
     * older edits.
     */
    private val inputFinishChecker = Runnable {
        if (System.currentTimeMillis() > lastTextEdit + Constants.delayUserStopTyping - 500) {
            // Search once the user has stopped typing
            if (LandingPageActivity.isCollectionList) {
                if (utils.isConnectingToInternet(mActivity)) {
                    // Searches with the trimmed text as it reads now, not the text at the moment
                    // the runnable was posted.
                    searchCustomerListAPICall(edtSearch!!.text.toString().trim())
                } else {
                    if(SessionManager.selectedLanguage == getString(R.string.lbl_hi)){
                        Toast.showShortToast(mActivity,
                            getString(R.string.lbl_no_internet_connection_hindi))
                    } else {
                        Toast.showShortToast(mActivity,
                            getString(R.string.lbl_no_internet_connection_english))
                    }
                }
            }
        }
    }

    /**
     * Removes a pending search runnable, so it cannot start a request after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        handler.removeCallbacks(inputFinishChecker)
        super.onDestroy()
    }

    /*API Implementation*/
    private fun customerListAPICall() {
        // First-page load without a search filter, used at start and when the search box is
        // cleared. It resets start and currentPageNo, raises loading and bumps requestGeneration
        // so any load-more still in flight is ignored. A loader dialog stays up until the response
        // or failure arrives.
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)
        val apiInterface = RetrofitClient.apiEndPoint
        // Query shape shared by all four requests: newest first by createdDate, one page of
        // itemsPerPage rows at page start, and an "and" filter whose first rule keeps only rows
        // whose IsForeClose equals "false".
        val querySpecsPojo = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "createdDate"
        orderBySpec.direction = "desc"
        querySpecsPojo.orderBySpecs.add(orderBySpec)
        val paginationSpec = PaginationSpecs()
        paginationSpec.paginationRequired = true
        paginationSpec.page = start
        paginationSpec.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpec
        val parentFilterConditions = FilterConditions()
        parentFilterConditions.condition = "and"
        parentFilterConditions.rules = ArrayList()
        val childFilterRules = Rule()
        childFilterRules.field = "IsForeClose"
        childFilterRules.operator = "eq"
        childFilterRules.value = "false"
        parentFilterConditions.rules!!.add(childFilterRules)
        querySpecsPojo.filterConditions = parentFilterConditions
        // The spec is serialized with Gson and parsed back into a JsonObject, which is the body
        // passed to collectionCustomerList along with the bearer token from SessionManager.
        val jsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        val call: Call<CollectionCustomerListPojo> = apiInterface.collectionCustomerList(
            true, jsonObject,
            "Bearer " + SessionManager.token
        )
        call.enqueue(object : Callback<CollectionCustomerListPojo?> {
            override fun onResponse(
                call: Call<CollectionCustomerListPojo?>,
                response: retrofit2.Response<CollectionCustomerListPojo?>
            ) {
                // loading is cleared before any branching, so every outcome lets Paginate fire
                // again.
                loading = false
                if (loader.isShowing) {
                    loader.hide()
                }
                // Response handling, repeated in the other requests. With no body, the HTTP
                // message or a localized no-response toast is shown. A missing resCode or null
                // data shows the body's message. A non-zero resCode shows alerts through
                // utils.handleErrorResponse, or else the message. Only resCode 0 with at least one
                // item replaces the list, and every other branch ends in handleNoDataResponse.
                if (response.body() != null) {
                    if (response.body()!!.resCode != null) {
                        if (response.body()!!.resCode == 0) {
                            if (response.body()!!.data != null) {
                                if (response.body()!!.data!!.items != null
                                    && !response.body()!!.data!!.items.isNullOrEmpty()) {
                                    // A first page replaces the list with a new ArrayList instead
                                    // of clearing the old one, which is why the setup call below
                                    // builds a new adapter over it.
                                    customerDataList = ArrayList()
                                    customerDataList.addAll(response.body()!!.data!!.items!!)
                                    if (response.body()!!.data!!.totalCount != null) {
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    }
                                    if (response.body()!!.data!!.totalPages != null) {
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    }
                                    if (response.body()!!.data!!.hasNext != null) {
                                        hasNextPage = response.body()!!.data!!.hasNext!!
                                    }

                                    // hasNextPage picks the binding. With more pages, Paginate
                                    // shows a loading row and can call onLoadMore. Without, no row
                                    // is added and hasLoadedAllItems stays true.
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }

                                    if (customerDataList.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            if (!response.body()!!.alerts.isNullOrEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            } else {
                                response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (response.message().isNullOrBlank()) {
                        if(SessionManager.selectedLanguage == getString(R.string.lbl_hi)){
                            Toast.showShortToast(mActivity,
                                getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity,
                                getString(R.string.lbl_no_response_from_server_english))
                        }
                    } else {
                        Toast.showShortToast(mActivity, response.message())
                    }
                    handleNoDataResponse()
                }
            }

            // On a network or parsing failure, the throwable's message is shown as a toast and the
            // empty state replaces the list.
            override fun onFailure(call: Call<CollectionCustomerListPojo?>, t: Throwable) {
                loading = false
                if (loader.isShowing) {
                    loader.hide()
                }
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    private fun loadMorePage() {
        // Fetches the next page of the current list and is called only from onLoadMore.
        loading = true
        // Both counters advance before the request so it asks for the next page, and
        // handleLoadMoreNoData moves them back if the page fails. The generation captured here is
        // compared with requestGeneration in both callbacks.
        currentPageNo++
        start++
        val generation = requestGeneration
        val apiInterface = RetrofitClient.apiEndPoint
        val querySpecsPojo = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "createdDate"
        orderBySpec.direction = "desc"
        querySpecsPojo.orderBySpecs.add(orderBySpec)
        val paginationSpec = PaginationSpecs()
        paginationSpec.paginationRequired = true
        paginationSpec.page = start
        paginationSpec.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpec

        val parentFilterConditions = FilterConditions()
        parentFilterConditions.condition = "and"
        parentFilterConditions.rules = ArrayList()
        val childFilterRules = Rule()
        childFilterRules.field = "IsForeClose"
        childFilterRules.operator = "eq"
        childFilterRules.value = "false"
        parentFilterConditions.rules!!.add(childFilterRules)

        // While the search box has text, the same "or" group that searchCustomerListAPICall builds
        // is added, so later pages stay within the searched rows. The text is read and trimmed at
        // load time.
        if (edtSearch!!.text.toString().trim().isNotEmpty()) {
            val orFilterRule = Rule()
            orFilterRule.condition = "or"
            orFilterRule.rules = ArrayList()
            val value = edtSearch!!.text.toString().trim()
            val orCustomerName = Rule()
            orCustomerName.field = "CustomerName"
            orCustomerName.operator = "contains"
            orCustomerName.value = value
            orFilterRule.rules!!.add(orCustomerName)

            val orCustomerMobile = Rule()
            orCustomerMobile.field = "CustomerMobileNo"
            orCustomerMobile.operator = "contains"
            orCustomerMobile.value = value
            orFilterRule.rules!!.add(orCustomerMobile)

            val orTolaName = Rule()
            orTolaName.field = "Tola.Name"
            orTolaName.operator = "contains"
            orTolaName.value = value
            orFilterRule.rules!!.add(orTolaName)

            val orTolaNo = Rule()
            orTolaNo.field = "Tola.TolaNo"
            orTolaNo.operator = "contains"
            orTolaNo.value = value
            orFilterRule.rules!!.add(orTolaNo)

            parentFilterConditions.rules!!.add(orFilterRule)
        }

        querySpecsPojo.filterConditions = parentFilterConditions
        val jsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        val call: Call<CollectionCustomerListPojo> = apiInterface.collectionCustomerList(
            true, jsonObject,
            "Bearer " + SessionManager.token
        )
        call.enqueue(object : Callback<CollectionCustomerListPojo?> {
            override fun onResponse(
                call: Call<CollectionCustomerListPojo?>,
                response: retrofit2.Response<CollectionCustomerListPojo?>
            ) {
                // A first-page, search or refresh request started after this one has changed
                // requestGeneration. This response is then dropped, and loading is left to that
                // newer request.
                if (generation != requestGeneration) return
                loading = false
                if (response.body() != null) {
                    if (response.body()!!.resCode != null) {
                        if (response.body()!!.resCode == 0) {
                            if (response.body()!!.data != null) {
                                if (response.body()!!.data!!.items != null &&
                                    !response.body()!!.data!!.items.isNullOrEmpty()
                                ) {
                                    // Appends to the list instance the adapter was given and then
                                    // notifies the adapter. The list is replaced only if it was
                                    // empty.
                                    if (customerDataList.isNotEmpty()) {
                                        customerDataList.addAll(response.body()!!.data!!.items!!)
                                    } else {
                                        customerDataList = ArrayList()
                                        customerDataList.addAll(response.body()!!.data!!.items!!)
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

                                    if (customerListAdapter != null) {
                                        customerListAdapter!!.notifyDataSetChanged()
                                    }

                                    if (customerDataList.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    // A successful but empty page passes false, so the counters
                                    // stay advanced and the rows already shown are kept.
                                    handleLoadMoreNoData(false)
                                }
                            } else {
                                response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                                // Every other outcome passes true, which rolls the counters back
                                // so the next load-more asks for the same page again.
                                handleLoadMoreNoData(true)
                            }
                        } else {
                            if (!response.body()!!.alerts.isNullOrEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            } else {
                                response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                            }
                            handleLoadMoreNoData(true)
                        }
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        handleLoadMoreNoData(true)
                    }
                } else {
                    if (response.message().isNullOrBlank()) {
                        if(SessionManager.selectedLanguage == getString(R.string.lbl_hi)){
                            Toast.showShortToast(mActivity,
                                getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity,
                                getString(R.string.lbl_no_response_from_server_english))
                        }
                    } else {
                        Toast.showShortToast(mActivity, response.message())
                    }
                    handleLoadMoreNoData(true)
                }
            }

            // Same stale check as in onResponse. A stale failure leaves the counters alone, since
            // the newer request has already reset them.
            override fun onFailure(call: Call<CollectionCustomerListPojo?>, t: Throwable) {
                if (generation != requestGeneration) return
                loading = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleLoadMoreNoData(true)
            }
        })
    }

    /**
     * A later page that failed or came back empty keeps the rows already shown. A failed page
     * also moves the counters back, so the next load-more asks for it again.
     */
    private fun handleLoadMoreNoData(failed: Boolean) {
        // If load-more had raised currentPageNo from 2 to 3 and start by one, a failure puts both
        // back, so the next onLoadMore requests that same page again.
        if (failed) {
            currentPageNo--
            start--
        }
        // The empty state replaces the list only when nothing has been loaded at all.
        if (customerDataList.isEmpty()) handleNoDataResponse()
    }

    private fun searchCustomerListAPICall(filter: String) {
        // Debounced search, called from inputFinishChecker with the trimmed text. Like
        // customerListAPICall, it restarts from the first page and bumps requestGeneration, but it
        // shows no loader dialog.
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++
        val apiInterface = RetrofitClient.apiEndPoint
        val querySpecsPojo = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "createdDate"
        orderBySpec.direction = "desc"
        querySpecsPojo.orderBySpecs.add(orderBySpec)
        val paginationSpec = PaginationSpecs()
        paginationSpec.paginationRequired = true
        paginationSpec.page = start
        paginationSpec.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpec

        val parentFilterConditions = FilterConditions()
        parentFilterConditions.condition = "and"
        parentFilterConditions.rules = ArrayList()
        val childFilterRules = Rule()
        childFilterRules.field = "IsForeClose"
        childFilterRules.operator = "eq"
        childFilterRules.value = "false"
        parentFilterConditions.rules!!.add(childFilterRules)

        // A row passes the search when the text occurs in any one of the four fields below. This
        // "or" group is nested under the IsForeClose rule, so both conditions must hold.
        val orFilterRule = Rule()
        orFilterRule.condition = "or"
        orFilterRule.rules = ArrayList()

        val orCustomerName = Rule()
        orCustomerName.field = "CustomerName"
        orCustomerName.operator = "contains"
        orCustomerName.value = filter
        orFilterRule.rules!!.add(orCustomerName)

        val orCustomerMobile = Rule()
        orCustomerMobile.field = "CustomerMobileNo"
        orCustomerMobile.operator = "contains"
        orCustomerMobile.value = filter
        orFilterRule.rules!!.add(orCustomerMobile)

        val orTolaName = Rule()
        orTolaName.field = "Tola.Name"
        orTolaName.operator = "contains"
        orTolaName.value = filter
        orFilterRule.rules!!.add(orTolaName)

        val orTolaNo = Rule()
        orTolaNo.field = "Tola.TolaNo"
        orTolaNo.operator = "contains"
        orTolaNo.value = filter
        orFilterRule.rules!!.add(orTolaNo)

        parentFilterConditions.rules!!.add(orFilterRule)
        querySpecsPojo.filterConditions = parentFilterConditions
        val jsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        val call: Call<CollectionCustomerListPojo> = apiInterface.collectionCustomerList(
            true, jsonObject,
            "Bearer " + SessionManager.token
        )
        call.enqueue(object : Callback<CollectionCustomerListPojo?> {
            override fun onResponse(
                call: Call<CollectionCustomerListPojo?>,
                response: retrofit2.Response<CollectionCustomerListPojo?>
            ) {
                // Same branches as in customerListAPICall. An empty result shows the empty-state
                // text while layoutSearch stays visible, so the query can still be changed.
                loading = false
                if (response.body() != null) {
                    if (response.body()!!.resCode != null) {
                        if (response.body()!!.resCode == 0) {
                            if (response.body()!!.data != null) {
                                if (response.body()!!.data!!.items != null
                                    && !response.body()!!.data!!.items.isNullOrEmpty()) {
                                    // Search results replace the list, and the adapter and
                                    // Paginate binding are then rebuilt according to the new
                                    // hasNextPage.
                                    customerDataList = ArrayList()
                                    customerDataList.addAll(response.body()!!.data!!.items!!)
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

                                    if (customerDataList.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            if (!response.body()!!.alerts.isNullOrEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            } else {
                                response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (response.message().isNullOrBlank()) {
                        if(SessionManager.selectedLanguage == getString(R.string.lbl_hi)){
                            Toast.showShortToast(mActivity,
                                getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity,
                                getString(R.string.lbl_no_response_from_server_english))
                        }
                    } else {
                        Toast.showShortToast(mActivity, response.message())
                    }
                    handleNoDataResponse()
                }
            }

            override fun onFailure(call: Call<CollectionCustomerListPojo?>, t: Throwable) {
                loading = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Pull-to-refresh reload of the unfiltered first page. It resets the counters and bumps
     * requestGeneration like the other first-page calls, and instead of a loader dialog it keeps
     * the swipe spinner showing until a callback turns it off.
     */
    private fun customerListPullRefreshAPICall() {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++
        layoutSwipeRefresh!!.isRefreshing = true
        val apiInterface = RetrofitClient.apiEndPoint
        val querySpecsPojo = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "createdDate"
        orderBySpec.direction = "desc"
        querySpecsPojo.orderBySpecs.add(orderBySpec)
        val paginationSpec = PaginationSpecs()
        paginationSpec.paginationRequired = true
        paginationSpec.page = start
        paginationSpec.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpec
        val parentFilterConditions = FilterConditions()
        parentFilterConditions.condition = "and"
        parentFilterConditions.rules = ArrayList()
        val childFilterRules = Rule()
        childFilterRules.field = "IsForeClose"
        childFilterRules.operator = "eq"
        childFilterRules.value = "false"
        parentFilterConditions.rules!!.add(childFilterRules)
        querySpecsPojo.filterConditions = parentFilterConditions
        val jsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        val call: Call<CollectionCustomerListPojo> = apiInterface.collectionCustomerList(
            true, jsonObject,
            "Bearer " + SessionManager.token
        )
        call.enqueue(object : Callback<CollectionCustomerListPojo?> {
            override fun onResponse(
                call: Call<CollectionCustomerListPojo?>,
                response: retrofit2.Response<CollectionCustomerListPojo?>
            ) {
                loading = false
                // The spinner is stopped in both callbacks before any branching, so no outcome
                // leaves it spinning.
                layoutSwipeRefresh!!.isRefreshing = false
                if (response.body() != null) {
                    if (response.body()!!.resCode != null) {
                        if (response.body()!!.resCode == 0) {
                            if (response.body()!!.data != null) {
                                if (response.body()!!.data!!.items != null
                                    && !response.body()!!.data!!.items.isNullOrEmpty()) {
                                    customerDataList = ArrayList()
                                    customerDataList.addAll(response.body()!!.data!!.items!!)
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

                                    if (customerDataList.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            if (!response.body()!!.alerts.isNullOrEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            } else {
                                response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (response.message().isNullOrBlank()) {
                        if(SessionManager.selectedLanguage == getString(R.string.lbl_hi)){
                            Toast.showShortToast(mActivity,
                                getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity,
                                getString(R.string.lbl_no_response_from_server_english))
                        }
                    } else {
                        Toast.showShortToast(mActivity, response.message())
                    }
                    handleNoDataResponse()
                }
            }

            override fun onFailure(call: Call<CollectionCustomerListPojo?>, t: Throwable) {
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Shows the list and hides the empty-state text after a first page or load-more with rows.
     */
    fun handleDataResponse() {
        tvNoDataFound!!.visibility = View.GONE
        rvCustomer!!.visibility = View.VISIBLE
        layoutSearch!!.visibility = View.VISIBLE
    }

    /**
     * Hides the list and shows the empty-state text. The search box stays visible in both states,
     * so an empty or failed search can still be edited or cleared.
     */
    fun handleNoDataResponse() {
        tvNoDataFound!!.visibility = View.VISIBLE
        rvCustomer!!.visibility = View.GONE
        layoutSearch!!.visibility = View.VISIBLE
    }
}
