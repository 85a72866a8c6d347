/*
 * Shows a server-paged customer list with debounced search, pull-to-refresh, scroll-triggered
 * loading of further pages and customer creation, and can pass a detail screen's result back to
 * its own caller. The three first-page requests (full list, search, refresh) reset the paging
 * counters, bump requestGeneration and, on a non-empty reply, replace customerDataList and rebuild
 * the adapter and Paginate binding. loadMorePage appends to that list and ignores its reply when a
 * newer first-page request has started. The loading flag and page counters are shared by all these
 * paths and read by the Paginate callbacks isLoading and hasLoadedAllItems.
 */
package com.quadaro.gramhaat.activities.customer

import android.app.Activity
import android.content.Intent
import android.os.Build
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
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.TolaCustomerListAdapter
import com.quadaro.gramhaat.activities.tola.TolaCustomerDetailActivity
import com.quadaro.gramhaat.common.Constants.FIRST_PAGE_NO
import com.quadaro.gramhaat.common.Constants.PAGINATION_START
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.common.Constants.ITEMS_PER_PAGE
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.Constants
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import com.quadaro.gramhaat.pojo.customer.CustomerData
import com.quadaro.gramhaat.pojo.customer.CustomerListPojo
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import com.paginate.Paginate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the swipe layout's refresh listener (onRefresh) and Paginate.Callbacks (onLoadMore,
 * isLoading, hasLoadedAllItems), so the activity itself is passed as the listener in findViews and
 * in every Paginate.with call.
 */
class CustomerListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    /**
     * Set to this in onCreate before findViews, which builds the layout manager with it; the
     * listeners and toasts use it as the Context.
     */
    private lateinit var mActivity: CustomerListActivity
    private lateinit var toolBar: Toolbar
    private lateinit var ivBack: ImageView
    private lateinit var edtSearch: EditText
    private lateinit var tvTitle: TextView
    private lateinit var tvNoDataFound: TextView
    private lateinit var rvCustomer: RecyclerView
    private lateinit var btnCreate: AppCompatButton
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout

    /**
     * Utils Object
     */
    private lateinit var utils: Utils

    /**
     * Others
     */
    private var customerListAdapter: TolaCustomerListAdapter? = null
    /**
     * Backing list handed to each new adapter. First-page replies replace it, while loadMorePage
     * appends to it in place and then notifies the adapter. It is kept when a reply has no items,
     * so the last results are still held behind the no-data view.
     */
    private var customerDataList: ArrayList<CustomerData>? = ArrayList()
    private var paginate: Paginate? = null
    /**
     * True while a request is in flight: set before each request and cleared in its callbacks.
     * Paginate reads it through isLoading, so no further page is asked for while it is true, and
     * the text watcher skips rebinding the list while it is true.
     */
    private var loading = false
    /**
     * Bumped by each first-page request. loadMorePage captures it, and a load-more reply whose
     * captured value no longer matches is dropped, so a page of an older list or older search is
     * never appended to newer results.
     */
    private var requestGeneration = 0
    /**
     * The server's hasNext from the last reply that carried items; it picks between
     * setupPagination and setupWithoutPagination and feeds hasLoadedAllItems. Typing search text
     * sets it to false, so no page loads until the search reply arrives.
     */
    private var hasNextPage = false
    /**
     * module, storeId and storeName stay empty unless the starting intent carries them; module
     * decides what a row tap opens, and the other two are passed on to the detail screen.
     */
    private var module: String? = ""
    private var storeId: String? = ""
    private var storeName: String? = ""
    private var itemsPerPage = ITEMS_PER_PAGE
    /**
     * Page number sent to the server; first-page requests reset it to PAGINATION_START, and
     * loadMorePage moves it in step with currentPageNo.
     */
    private var start = PAGINATION_START
    private var totalCount: Int = 0
    /**
     * Passed to Paginate as the loading trigger threshold: onLoadMore is asked for once the user
     * scrolls within this many items of the end of the list.
     */
    private var threshold = 2
    /**
     * totalPages comes from the server, while currentPageNo counts pages loaded from
     * FIRST_PAGE_NO; hasLoadedAllItems compares the two.
     */
    private var totalPages: Int = 0
    private var currentPageNo: Int = 0
    /**
     * Time of the last non-empty edit, read by inputFinishChecker. The handler is bound to the
     * main looper, so the delayed search runs on the UI thread, where views may be touched.
     */
    var lastTextEdit: Long = 0
    var handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Runs the search only once the user has stopped typing for about the configured delay.
     */
    private val inputFinishChecker = Runnable {
        // The runnable is posted delayUserStopTyping ms after the edit, so this check passes with
        // 500 ms to spare. For example, with a delay of 1000 ms, a run at lastTextEdit + 1000 is
        // past lastTextEdit + 500. Each new edit also removes the pending runnable in
        // onTextChanged, so only the last edit's search runs.
        if (System.currentTimeMillis() > lastTextEdit + Constants.delayUserStopTyping - 500) {
            // isCustomerList gates the search; without it nothing is fetched and no message is
            // shown.
            if (LandingPageActivity.isCustomerList) {
                if (utils.isConnectingToInternet(mActivity)) {
                    // Searches with the trimmed text, so leading or trailing spaces do not change
                    // the filter.
                    searchCustomerListAPICall(edtSearch.text.toString().trim())
                } else {
                    // Without a connection, a toast in the selected language replaces the search.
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
        }
    }

    override fun onDestroy() {
        // A search may still be pending on the main-looper handler; removing it keeps it from
        // running after the activity is destroyed.
        handler.removeCallbacks(inputFinishChecker)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing_screen)

        // Must be set before findViews, which builds the layout manager with it.
        mActivity  = this@CustomerListActivity
        utils = Utils()

        // Views are looked up first, because setSupportActionBar, setupLanguageData and the
        // listeners below all use them.
        findViews()
        setSupportActionBar(toolBar)
        receiveIntent()
        setupLanguageData()

        // Row taps are caught by a touch listener on the RecyclerView rather than inside the
        // adapter.
        rvCustomer.addOnItemTouchListener(
            RecyclerTouchListener(mActivity, rvCustomer,
                listener = object : ClickListener {
                    override fun onClick(view: View, position: Int) {
                        // Taps on an empty list, or on positions past the adapter's list such as
                        // the loading row Paginate adds with addLoadingListItem(true), are
                        // ignored.
                        if(customerListAdapter!!.tolaCustomerList != null && customerListAdapter!!.tolaCustomerList!!.size > 0 && position < customerListAdapter!!.tolaCustomerList!!.size) {
                            // Opened from the drawer's Customers entry: a row opens the customer's master record.
                            if (module == "Customer-list") {
                                // Without the isCustomerDetail permission the tap does nothing,
                                // and the return still keeps it from reaching the detail screen
                                // below.
                                if (LandingPageActivity.isCustomerDetail) startActivity(Intent(mActivity, CustomerDetailActivity::class.java)
                                    .putExtra("customerId", customerListAdapter!!.tolaCustomerList!![position].id!!))
                                return
                            }
                            // Every other module opens the tola customer detail screen for a
                            // result; startCustomerListResult may then hand that outcome back to
                            // this screen's caller.
                            val intent = Intent(mActivity, TolaCustomerDetailActivity::class.java)
                            intent.putExtra("customerId", customerListAdapter!!.tolaCustomerList!![position].id!!)
                            intent.putExtra("module", module)
                            intent.putExtra("storeId", storeId!!)
                            intent.putExtra("storeName", storeName!!)
                            startCustomerListResult.launch(intent)
                        }
                    }
                    override fun onLongClick(view: View, position: Int) {}
                })
        )

        // The back icon closes the screen without setting a result.
        ivBack.setOnClickListener {
            finish()
        }

        // Starts with the search icon. The watcher swaps it for the clear icon while there is
        // text, and the touch listener below relies on that to detect a clear tap.
        edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any keystroke cancels a pending search, so only the search posted by the last
                // edit can run.
                handler.removeCallbacks(inputFinishChecker)
                if (s.isNotEmpty()) {
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.mipmap.ic_action_clear,
                        0
                    )
                } else {
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.mipmap.ic_action_search,
                        0
                    )
                }
            }

            override fun afterTextChanged(s: Editable) {
                if (s.toString().isNotEmpty()) {
                    // Non-empty text schedules the debounced search rather than searching on every
                    // keystroke.
                    lastTextEdit = System.currentTimeMillis()
                    handler.postDelayed(inputFinishChecker, Constants.delayUserStopTyping)
                } else {
                    // Empty text reloads the unfiltered first page at once, whether the user
                    // deleted it, tapped the clear icon or onRefresh cleared it.
                    if (LandingPageActivity.isCustomerList) {
                        if (utils.isConnectingToInternet(mActivity)) {
                            customerListAPICall()
                        } else {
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
                }

                // This block runs after the branch above on every edit. For non-empty text it only
                // changes the paging state. For empty text it rebinds the current list, unless a
                // request (the reload started above) is still pending.
                if (utils.isConnectingToInternet(mActivity)) {
                    if (s.toString().trim().isNotEmpty()) {
                        // Until the search reply arrives, hasLoadedAllItems returns true and the
                        // rebuilt Paginate has no loading row, so scrolling cannot load a further
                        // page of the old list.
                        hasNextPage = false
                        paginate?.unbind()

                        if (customerListAdapter != null)
                            // The binding is rebuilt only once an adapter exists; before the first
                            // reply there is nothing to page.
                            paginate =
                                Paginate.with(rvCustomer, this@CustomerListActivity).setLoadingTriggerThreshold(threshold)
                                    .addLoadingListItem(false).build()
                    } else {
                        // With loading false this runs only when no reload was started above, for
                        // example without the isCustomerList permission. The held list is then
                        // rebound, with paging only if hasNextPage is true.
                        if (customerDataList != null && customerDataList!!.size > 0 && !loading) {
                            if (hasNextPage) setupPagination()
                            else setupWithoutPagination()
                        }
                    }
                }
            }
        })

        edtSearch.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {

                // Only the finger-up of a touch is checked, and only while there is text, which
                // means the clear icon is showing.
                if (event.action == MotionEvent.ACTION_UP) {
                    if (edtSearch.compoundDrawables[2] != null && edtSearch.text.isNotEmpty()) {
                        // Touch landed on the trailing (clear) icon
                        if (event.x >= edtSearch.right - edtSearch.left - edtSearch.compoundDrawables[2].bounds.width() - edtSearch.compoundPaddingLeft) {
                            // Emptying the text runs the watcher, which reloads the unfiltered
                            // list.
                            edtSearch.text = Editable.Factory.getInstance().newEditable("")
                        }
                    }
                }
                // Returning false lets the EditText handle the touch as usual, so focus and cursor
                // placement still work.
                return false
            }
        })

        btnCreate.setOnClickListener {
            // Creating a customer needs the isCustomerCreate permission; without it, a localized
            // no-permission toast is shown.
            if (LandingPageActivity.isCustomerCreate) {
                val intent = Intent(mActivity, CreateCustomerActivity::class.java)
                // On RESULT_OK, startCreateCustomerResult reloads the first page so the new
                // customer appears.
                startCreateCustomerResult.launch(intent)
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_permission_allowed_to_perform_hindi)
                    )
                else
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_permission_allowed_to_perform)
                    )
            }
        }

        if (utils.isConnectingToInternet(mActivity)) {
            // Initial load of the unfiltered first page.
            customerListAPICall()
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            else
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }

        // Runs after findViews has made the button visible, so the button ends up hidden without
        // the create permission.
        if(!LandingPageActivity.isCustomerCreate)
            btnCreate.visibility = View.GONE
    }

    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        edtSearch = findViewById(R.id.edtSearch)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        rvCustomer = findViewById(R.id.listData)
        btnCreate = findViewById(R.id.btnCreate)
        layoutSearch = findViewById(R.id.layoutSearch)
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        // The activity is the refresh listener, so a swipe calls onRefresh.
        layoutSwipeRefresh.setOnRefreshListener(this@CustomerListActivity)

        // The refresh spinner cycles through these colors; getColor with a null theme reads them
        // from the application's resources.
        layoutSwipeRefresh.setColorSchemeColors(
            *intArrayOf(
                GramHaatApplication.resource.getColor(R.color.color_orange, null),
                GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
                GramHaatApplication.resource.getColor(R.color.color_orange, null),
                GramHaatApplication.resource.getColor(R.color.color_primary_text, null)
            )
        )

        btnCreate.visibility = View.VISIBLE
        // mActivity must already be set here for the layout manager.
        rvCustomer.layoutManager = LinearLayoutManager(mActivity)
        rvCustomer.itemAnimator = DefaultItemAnimator()
    }

    private fun receiveIntent() {
        // Only keys present in the extras override the empty defaults; a key present with a null
        // value sets its field to null.
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("module"))
                module = intent.getStringExtra("module")
            if (intent.extras!!.containsKey("storeId"))
                storeId = intent.getStringExtra("storeId")
            if (intent.extras!!.containsKey("storeName"))
                storeName = intent.getStringExtra("storeName")
        }
    }

    /**
     * Language translation for the customer list page
     */
    private fun setupLanguageData() {
        // Texts follow the saved language: the Hindi strings when it equals lbl_hi, and English
        // otherwise.
        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
            tvTitle.text = getString(R.string.lbl_select_customer_hindi)
            tvNoDataFound.text = getString(R.string.lbl_no_customer_found_hindi)
            edtSearch.hint = getString(R.string.lbl_search_hindi)

            btnCreate.text = GramHaatApplication.resource.getString(R.string.lbl_add_new_customer_hindi)
        } else {
            tvTitle.text = getString(R.string.lbl_select_customer_english)
            tvNoDataFound.text = getString(R.string.lbl_no_customer_found)
            edtSearch.hint = getString(R.string.lbl_search_english)
            btnCreate.text = GramHaatApplication.resource.getString(R.string.lbl_add_new_customer_english)
        }
    }

    override fun onRefresh() {
        // Pull to refresh always reloads the unfiltered list, so the search is cleared and the
        // keyboard hidden first.
        edtSearch.setText("")
        edtSearch.clearFocus()
        utils.hideKeyBoard(mActivity)
        if (utils.isConnectingToInternet(mActivity)) {
            customerListPullRefreshAPICall()
        } else {
            // Without a connection, the spinner the swipe started is stopped here, since no
            // request callback will stop it.
            layoutSwipeRefresh.isRefreshing = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            else
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }
    }

    override fun onLoadMore() {
        // Called by Paginate near the end of the list. loading is set before the connection check,
        // so Paginate sees a load in progress and does not call again; it is cleared when there is
        // no connection.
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
     * Paginate polls this while scrolling; true holds back further onLoadMore calls.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    override fun hasLoadedAllItems(): Boolean {
        // True when the server reported no next page, or when the loaded page count has reached
        // totalPages. Example: totalPages 3 and currentPageNo 3 give true even if hasNext was
        // true.
        return !hasNextPage || currentPageNo >= totalPages
    }

    /**
     * setup listing_screen with pagination
     */
    private fun setupPagination() {
        // Unbinding the previous Paginate first means only one binding watches the RecyclerView.
        paginate?.unbind()
        // The adapter is built over customerDataList; loadMorePage appends to that same list and
        // then calls notifyDataSetChanged on this adapter.
        customerListAdapter = TolaCustomerListAdapter(mActivity, customerDataList)
        // loading is cleared so the new binding may ask for the next page.
        loading = false

        customerListAdapter!!.removeAllChildViews(rvCustomer)
        customerListAdapter = TolaCustomerListAdapter(mActivity, customerDataList)
        rvCustomer.adapter = customerListAdapter

        // A loading row is added because this path is taken only when the server reports a next
        // page.
        paginate = Paginate.with(rvCustomer, this).setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true).build()
    }

    /**
     * setup listing_screen without pagination
     */
    private fun setupWithoutPagination() {
        // Same rebuild as setupPagination, used when the server reports no next page. This binding
        // has no loading row, and hasLoadedAllItems stays true while hasNextPage is false.
        paginate?.unbind()
        customerListAdapter = TolaCustomerListAdapter(mActivity, customerDataList)
        loading = false

        customerListAdapter = TolaCustomerListAdapter(mActivity, customerDataList)
        rvCustomer.adapter = customerListAdapter

        paginate = Paginate.with(rvCustomer, this).setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false).build()
    }

    /**
     * Call customer list API
     */
    private fun customerListAPICall() {
        // A fresh list starts at the first page. Bumping requestGeneration makes any load-more
        // still in flight drop its reply.
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++
        val pd = CustomLoaderDialog(mActivity)
        // The loader dialog covers this request and is hidden in both callbacks.
        pd.show(false)

        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()
        val orderBySpecs = OrderBySpec()
        // Newest customers come first by createdDate. Search, refresh and load-more send the same
        // order, so later pages continue the same sequence.
        orderBySpecs.field = "createdDate"
        orderBySpecs.direction = "desc"
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = true
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs
        querySpecsPojo.orderBySpecs.add(orderBySpecs)
        // Serializes the query objects and parses them back as a JsonObject, the body type the
        // customerList endpoint takes.
        val jsonObj = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        // The session token goes as a Bearer authorization value. If getApiEndPoint returns null,
        // the ?. calls make no request.
        val call = apiEndPoint?.customerList(
            jsonObj,
            "Bearer " + SessionManager.getToken()
        )
        call?.enqueue(object : Callback<CustomerListPojo?> {
            override fun onResponse(
                call: Call<CustomerListPojo?>,
                response: Response<CustomerListPojo?>
            ) {
                // Both callbacks clear loading and hide the dialog before anything else.
                loading = false
                if (pd.isShowing) pd.hide()
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        val resCode = response.body()?.resCode!!
                        // resCode 0 is the success code; any other code shows the server's alerts
                        // or message and then the empty state.
                        if (resCode == 0) {
                            if (response.body()?.data != null) {
                                // Only a non-empty items list changes data. An empty one leaves
                                // customerDataList and the adapter as they were and only shows the
                                // empty state.
                                if (response.body()?.data?.items != null && response.body()?.data?.items?.isNotEmpty() == true) {
                                    val responseListArrays = response.body()?.data?.items
                                    // A new list replaces the old one, so earlier results are not
                                    // mixed with this first page.
                                    customerDataList = ArrayList()
                                    customerDataList?.addAll(responseListArrays as Collection<CustomerData>)

                                    // Counters missing from the reply keep their previous values.
                                    if (response.body()?.data?.totalCount != null)
                                        totalCount = response.body()?.data?.totalCount!!

                                    if (response.body()?.data?.totalPages != null)
                                        totalPages = response.body()?.data?.totalPages!!

                                    if (response.body()?.data?.hasNext != null)
                                        hasNextPage = response.body()?.data?.hasNext!!

                                    // Rebuilds the adapter over the new list and rebinds Paginate,
                                    // with a loading row only when hasNext was true.
                                    if (hasNextPage) setupPagination() else setupWithoutPagination()

                                    if (customerDataList != null && customerDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else handleNoDataResponse()
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                // A success code with no data block shows the server message, if
                                // there is one.
                                response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            // Alerts go to utils.handleErrorResponse; without alerts, the plain
                            // message is shown if present.
                            if (response.body()?.alerts != null && response.body()
                                    ?.alerts!!.isNotEmpty()
                            ) {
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
                    // With no body, Retrofit's HTTP reason phrase is shown if present, and
                    // otherwise a localized no-response text.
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

            // When the request gets no reply, the exception message and the empty state are shown,
            // and customerDataList keeps its previous contents.
            override fun onFailure(call: Call<CustomerListPojo?>, t: Throwable) {
                loading = false
                if (pd.isShowing) pd.hide()
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Load more page data
     */
    private fun loadMorePage() {
        loading = true
        // Both counters move ahead before the request: currentPageNo for hasLoadedAllItems, and
        // start as the page sent. Example: after the first page, currentPageNo becomes
        // FIRST_PAGE_NO + 1 and start becomes PAGINATION_START + 1.
        currentPageNo += 1
        start += 1
        // Captures the generation of the list this page extends; both callbacks compare it with
        // the current value.
        val generation = requestGeneration

        // While earlier pages are held, a failed or empty load-more keeps the list on screen.
        fun handleNoDataResponse() {
            // Inside loadMorePage, every handleNoDataResponse call resolves to this local
            // function. The activity's own version is reached through this@CustomerListActivity
            // only when nothing is held.
            if (customerDataList != null && customerDataList!!.size > 0) handleDataResponse()
            else this@CustomerListActivity.handleNoDataResponse()
        }

        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()
        // Further pages of a search keep the same name or mobile number filter.
        val searchText = edtSearch.text.toString().trim()
        if (searchText.isNotEmpty()) querySpecsPojo.filterConditions = searchConditions(searchText)
        val orderBySpecs = OrderBySpec()
        orderBySpecs.field = "createdDate"
        orderBySpecs.direction = "desc"
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = true
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs
        querySpecsPojo.orderBySpecs.add(orderBySpecs)
        val jsonObj = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        val call = apiEndPoint?.customerList(
            jsonObj,
            "Bearer " + SessionManager.getToken()
        )
        call?.enqueue(object : Callback<CustomerListPojo?> {
            override fun onResponse(
                call: Call<CustomerListPojo?>,
                response: Response<CustomerListPojo?>
            ) {
                // A newer first-page request has started since this one and clears loading in its
                // own callbacks, so returning here leaves the flags to it.
                if (generation != requestGeneration) return
                loading = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        val resCode = response.body()?.resCode!!
                        if (resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items?.isNotEmpty() == true) {
                                    val responseListArrays = response.body()?.data?.items
                                    // Appends to the list the adapter was built over;
                                    // notifyDataSetChanged below then shows the new rows.
                                    if (customerDataList != null && customerDataList!!.size > 0)
                                        customerDataList?.addAll(responseListArrays as Collection<CustomerData>)
                                    else {
                                        // Reached only when the held list is null or empty; a new
                                        // list is made for the items.
                                        customerDataList = ArrayList()
                                        customerDataList?.addAll(responseListArrays as Collection<CustomerData>)
                                    }

                                    if (response.body()?.data?.totalCount != null)
                                        totalCount = response.body()?.data?.totalCount!!

                                    if (response.body()?.data?.totalPages != null)
                                        totalPages = response.body()?.data?.totalPages!!

                                    if (response.body()?.data?.hasNext != null)
                                        hasNextPage = response.body()?.data?.hasNext!!

                                    if (customerListAdapter != null)
                                        customerListAdapter!!.notifyDataSetChanged()

                                    if (customerDataList != null && customerDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else handleNoDataResponse()
                                } else {
                                    // An empty page leaves currentPageNo and start advanced and
                                    // hasNextPage unchanged; the local handler keeps the held rows
                                    // visible.
                                    handleNoDataResponse()
                                }
                            } else {
                                response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            if (response.body()?.alerts != null && response.body()
                                    ?.alerts!!.isNotEmpty()
                            ) {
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

            // The page was not received, so the counters go back to allow a retry of it.
            override fun onFailure(call: Call<CustomerListPojo?>, t: Throwable) {
                if (generation != requestGeneration) return
                loading = false
                currentPageNo -= 1
                start -= 1
                Toast.showShortToast(mActivity, t.message.toString())
                // Goes through the local handler, so held rows stay on screen after a failed
                // load-more.
                handleNoDataResponse()
            }
        })
    }

    /**
     * Search rules: with "or", a customer matches when either the name or the mobile number
     * contains the typed text. The first search page and the pages after it both send them.
     */
    private fun searchConditions(filter: String): FilterConditions {
        val filterConditions = FilterConditions()
        filterConditions.condition = "or"
        filterConditions.rules = ArrayList()
        // Adds one contains rule per field, both with the same text: typing 98 sends name contains
        // 98 and mobileNo contains 98.
        for (field in listOf("name", "mobileNo")) {
            val rule = Rule()
            rule.field = field
            rule.operator = "contains"
            rule.value = filter
            filterConditions.rules!!.add(rule)
        }
        return filterConditions
    }

    /**
     * Search Customer list API
     */
    private fun searchCustomerListAPICall(filter: String) {
        // Resets paging and bumps requestGeneration like the full-list call, so a search reply
        // replaces the list and older load-more replies are dropped. No loader dialog is shown for
        // searches.
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++

        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()
        val orderBySpecs = OrderBySpec()
        orderBySpecs.field = "createdDate"
        orderBySpecs.direction = "desc"
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = true
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage

        querySpecsPojo.paginationSpecs = paginationSpecs
        // This filter is the only difference from the full-list request body.
        querySpecsPojo.filterConditions = searchConditions(filter)
        querySpecsPojo.orderBySpecs.add(orderBySpecs)
        val jsonObj = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        val call = apiEndPoint?.customerList(
            jsonObj,
            "Bearer " + SessionManager.getToken()
        )
        call?.enqueue(object : Callback<CustomerListPojo?> {
            override fun onResponse(
                call: Call<CustomerListPojo?>,
                response: Response<CustomerListPojo?>
            ) {
                // Handled like customerListAPICall but without the dialog. An empty result shows
                // the no-data text while the search box stays visible for another try.
                loading = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        val resCode = response.body()?.resCode!!
                        if (resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items?.isNotEmpty() == true) {
                                    val responseListArrays = response.body()?.data?.items
                                    customerDataList = ArrayList()
                                    customerDataList?.addAll(responseListArrays as Collection<CustomerData>)

                                    if (response.body()?.data?.totalCount != null)
                                        totalCount = response.body()?.data?.totalCount!!

                                    if (response.body()?.data?.totalPages != null)
                                        totalPages = response.body()?.data?.totalPages!!

                                    if (response.body()?.data?.hasNext != null)
                                        hasNextPage = response.body()?.data?.hasNext!!

                                    if (hasNextPage) setupPagination() else setupWithoutPagination()

                                    if (customerDataList != null && customerDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else handleNoDataResponse()

                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            if (response.body()?.alerts != null && response.body()
                                    ?.alerts!!.isNotEmpty()
                            ) {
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

            override fun onFailure(call: Call<CustomerListPojo?>, t: Throwable) {
                loading = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * customer list : pull to refresh api call
     */
    private fun customerListPullRefreshAPICall() {
        // Same first-page reset as customerListAPICall, with the swipe spinner as the busy sign
        // instead of a dialog; both callbacks stop it.
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++
        layoutSwipeRefresh.isRefreshing = true

        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()
        val orderBySpecs = OrderBySpec()
        orderBySpecs.field = "createdDate"
        orderBySpecs.direction = "desc"
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = true
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs
        querySpecsPojo.orderBySpecs.add(orderBySpecs)
        val jsonObj = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        val call = apiEndPoint?.customerList(
            jsonObj,
            "Bearer " + SessionManager.getToken()
        )
        call?.enqueue(object : Callback<CustomerListPojo?> {
            override fun onResponse(
                call: Call<CustomerListPojo?>,
                response: Response<CustomerListPojo?>
            ) {
                loading = false
                layoutSwipeRefresh.isRefreshing = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        val resCode = response.body()?.resCode!!
                        if (resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items?.isNotEmpty() == true) {
                                    val responseListArrays = response.body()?.data?.items
                                    customerDataList = ArrayList()
                                    customerDataList?.addAll(responseListArrays as Collection<CustomerData>)

                                    if (response.body()?.data?.totalCount != null)
                                        totalCount = response.body()?.data?.totalCount!!

                                    if (response.body()?.data?.totalPages != null)
                                        totalPages = response.body()?.data?.totalPages!!

                                    if (response.body()?.data?.hasNext != null)
                                        hasNextPage = response.body()?.data?.hasNext!!

                                    if (hasNextPage) setupPagination() else setupWithoutPagination()

                                    if (customerDataList != null && customerDataList!!.size > 0)
                                        handleDataResponse()
                                    else handleNoDataResponse()

                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            if (response.body()?.alerts != null && response.body()
                                    ?.alerts!!.isNotEmpty()
                            ) {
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

            override fun onFailure(call: Call<CustomerListPojo?>, t: Throwable) {
                loading = false
                layoutSwipeRefresh.isRefreshing = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * handle data response: show listing data
     */
    fun handleDataResponse() {
        tvNoDataFound.visibility = View.GONE
        rvCustomer.visibility = View.VISIBLE
        layoutSearch.visibility = View.VISIBLE
    }

    /**
     * handle no data response: hide listing data and display without data message
     */
    fun handleNoDataResponse() {
        tvNoDataFound.visibility = View.VISIBLE
        rvCustomer.visibility = View.GONE
        // The search box stays visible even with no results, so a new search can be typed.
        layoutSearch.visibility = View.VISIBLE
    }

    /******
     * On Activity Result
     */
    private val startCreateCustomerResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK from the create screen reloads the unfiltered first page; other
            // results leave the list as it is.
            if (utils.isConnectingToInternet(mActivity)) {
                customerListAPICall()
            } else {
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
    }

    /**
     * Registered as a property, so registration happens while the activity is constructed, before
     * it starts, as registerForActivityResult requires. It handles replies from the detail screen
     * opened by a row tap.
     */
    private val startCustomerListResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            // API 33 and later use the typed getSerializableExtra overload, and older versions
            // cast the untyped result. Nothing happens unless the reply carries data.
            if ((if(Build.VERSION.SDK_INT >= 33) result.data?.getSerializableExtra("data", TolaDetailData::class.java) else
                result.data?.getSerializableExtra("data") as TolaDetailData?) != null) {

                val data = if(Build.VERSION.SDK_INT >= 33) result.data?.getSerializableExtra("data", TolaDetailData::class.java) else
                    result.data?.getSerializableExtra("data") as TolaDetailData?

                val mIntent = Intent()
                // A reply without a mode key is treated as an insert.
                val mode: String? = if (result.data!!.extras!!.containsKey("mode")) {
                    result.data?.getStringExtra("mode")
                } else {
                    "insert"
                }
                mIntent.putExtra("mode", mode)
                // position is passed on only for an update, and only when the reply carries it.
                if (mode != null && mode.equals("update", ignoreCase = true)) {
                    if (result.data!!.extras!!.containsKey("position")) {
                        val pos = result.data?.getIntExtra("position", 0) ?: 0
                        mIntent.putExtra("position", pos)
                    }
                }
                mIntent.putExtra("data", data)

                // The detail screen's outcome is handed back to whatever started this list, and
                // the list closes without reloading.
                setResult(Activity.RESULT_OK, mIntent)
                finish()
            }
        }
    }
}
