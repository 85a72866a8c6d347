/*
 * Lists customer history records filtered on IsForeClose eq true, newest createdDate first, in a
 * RecyclerView that pages, filters by typed text and reloads on pull-to-refresh.
 * customerListAPICall, searchCustomerListAPICall and customerListPullRefreshAPICall each fetch a
 * fresh first page: they reset start and currentPageNo, bump requestGeneration and replace
 * customerDataList. loadMorePage appends later pages when the Paginate binding calls onLoadMore.
 * Each request is a QuerySpecsPojo turned by Gson into a JsonObject and sent to
 * customerHistoryList with the session bearer token. Replies switch between the list and the
 * no-data label, and a tapped row opens TolaCustomerDetailActivity, whose RESULT_OK reloads the
 * first page.
 */
package com.quadaro.gramhaat.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.tola.TolaCustomerDetailActivity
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
import com.quadaro.gramhaat.pojo.customer_history.CustomerHistoryData
import com.quadaro.gramhaat.pojo.customer_history.CustomerHistoryListPojo
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.rest.ApiInterface
import com.paginate.Paginate
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements SwipeRefreshLayout.OnRefreshListener for onRefresh and Paginate.Callbacks for
 * onLoadMore, isLoading and hasLoadedAllItems, so the fragment itself is registered as both
 * listeners. All lateinit views and mActivity are assigned in onViewCreated, so no member that
 * touches them may run before it, and the network callbacks touch these views when they arrive.
 */
class ForeClosedCustomerFragment : Fragment(),SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks  {

    /**
     * Host activity, obtained by casting activity in onViewCreated; the cast throws if the
     * fragment is placed in any other activity. LandingPageActivity's static flags decide which
     * actions are allowed here.
     */
    private lateinit var mActivity : LandingPageActivity

    private lateinit var utils : Utils

    private lateinit var edtSearch          : EditText
    private lateinit var rvCustomer         : RecyclerView
    private lateinit var fabAddCustomer     : FloatingActionButton
    private lateinit var tvNoDataFound      : TextView
    private lateinit var relParent          : RelativeLayout
    private lateinit var layoutSearch       : RelativeLayout

    private lateinit var layoutSwipeRefresh : SwipeRefreshLayout

    /**
     * The Paginate binding currently attached to rvCustomer, or null before the first list loads.
     * Every rebuild unbinds the previous one first, so only one binding is calling onLoadMore at a
     * time.
     */
    private var paginate            : Paginate? = null

    /**
     * Rebuilt on each first-page load. It holds a reference to customerDataList, so pages appended
     * by loadMorePage reach it through notifyDataSetChanged without a new adapter.
     */
    private var customerListAdapter   : CustomerListAdapter? =null

    /**
     * Rows shown in the list. Each successful first-page call sets it to a new ArrayList holding
     * the first page, and loadMorePage appends later pages to it in place.
     */
    private var customerDataList       : ArrayList<CustomerHistoryData>? = ArrayList()

    /**
     * True from the start of a request until its reply or failure. isLoading hands it to Paginate,
     * which holds back onLoadMore while it is set, so scrolling does not ask for another page
     * meanwhile.
     */
    private var loading     = false
    /**
     * Copied from the server's hasNext on each non-empty reply and kept when that field is null.
     * False makes hasLoadedAllItems true and selects setupWithoutPagination.
     */
    private var hasNextPage = false
    /**
     * Incremented by every first-page call. loadMorePage records the value when it sends and
     * ignores its reply or failure if the value has moved, so a page of an earlier query is never
     * appended to a list built by a newer one.
     */
    private var requestGeneration = 0
    // Page numbers start at 1.
    private val itemsPerPage = ITEMS_PER_PAGE
    /**
     * Page number put into paginationSpecs.page. Each first-page call resets it to
     * PAGINATION_START, and each loadMorePage raises it by one, moving together with
     * currentPageNo.
     */
    private var start = PAGINATION_START
    /**
     * Passed to setLoadingTriggerThreshold, so Paginate asks for the next page once the list
     * scrolls to within this many items of its end.
     */
    private var threshold = 2
    private var totalCount = 0
    /**
     * Taken from the server's totalPages. hasLoadedAllItems compares it with currentPageNo, so
     * paging stops on the last page even while hasNext is true.
     */
    private var totalPages = 0
    /**
     * Page number of the last page received or requested. First-page calls set it to
     * FIRST_PAGE_NO, each load-more request raises it before sending, and a failed load-more
     * lowers it again.
     */
    private var currentPageNo = 0

    /**
     * Inflates the shared list layout; all view lookup and setup happen later in onViewCreated
     * through findViews.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_common_list, null)
    }

    /**
     * Time in milliseconds of the latest non-empty edit. afterTextChanged writes it and
     * inputFinishChecker reads it to tell whether typing has paused.
     */
    var lastTextEdit:Long= 0
    /**
     * Main-looper handler, so the delayed search check runs on the UI thread where it can read
     * edtSearch and start the request.
     */
    var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Debounced search trigger. Each text change removes the pending copy and each non-empty
     * change posts a new one after delayUserStopTyping, so only the last edit's copy runs. The
     * time check passes once at least delayUserStopTyping minus 500 ms have passed since
     * lastTextEdit: posted at time T with delay D, it runs near T+D, which is greater than
     * T+D-500. The search sends the trimmed text and runs only when isCustomerList is set.
     */
    private val inputFinishChecker = Runnable {
        if (System.currentTimeMillis() > lastTextEdit + Constants.delayUserStopTyping - 500) {

            if (LandingPageActivity.isCustomerList) {

                if (utils.isConnectingToInternet(mActivity)) {

                    searchCustomerListAPICall(edtSearch.text.toString().trim())

                } else {
                    // Messages come in two languages, chosen by comparing the saved language with
                    // the lbl_hi string; any other value gets the English text. The same pattern
                    // is used for every toast below.
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(
                            mActivity,
                            getString(
                                    R.string.lbl_no_internet_connection_hindi
                            )
                        )
                    } else {
                        Toast.showShortToast(
                            mActivity,
                            getString(
                                    R.string.lbl_no_internet_connection_english
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Sets up in this order: host and helpers, views, row taps, the search field's drawable,
     * watcher and touch handling, then the first load. findViews must run before the later steps
     * because they all use its lateinit views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mActivity = activity as LandingPageActivity

        utils = Utils()

        findViews(view)

        // Row taps open the detail screen only when isCustomerHistoryDetail is set; otherwise a
        // no-permission toast is shown. The position is checked against the adapter's list size
        // before indexing, so an out-of-range position does nothing.
        rvCustomer.addOnItemTouchListener(RecyclerTouchListener(mActivity, rvCustomer, object : ClickListener {
            override fun onClick(view: View?, position: Int) {

                if (LandingPageActivity.isCustomerHistoryDetail) {
                    if (customerListAdapter!!.customerDataList != null) {
                        if (position >= 0 && position < customerListAdapter!!.customerDataList!!.size){

                            // The full row is passed as data, together with its id, the row
                            // position and fixed mode and module strings; id!! throws when the row
                            // has no id. The launch goes through startCreateCustomerResult, so a
                            // RESULT_OK from the detail screen reloads the first page.
                            val intent = Intent(context, TolaCustomerDetailActivity::class.java)
                            intent.putExtra("data", customerListAdapter!!.customerDataList!![position])
                            intent.putExtra("customerId", customerListAdapter!!.customerDataList!![position].id!!)
                            intent.putExtra("position", position)
                            intent.putExtra("mode", "view")
                            intent.putExtra("module", "Tola-get")
                            startCreateCustomerResult.launch(intent)

                        }
                    }
                }else{

                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_view_hindi))
                    } else {
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_view))
                    }
                }
            }

            override fun onLongClick(view: View?, position: Int) {

            }
        }))

        // The search icon starts on the right side. The watcher swaps it for a clear icon while
        // text is present, and the touch listener treats a tap on that right drawable as clear.
        edtSearch.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.mipmap.ic_action_search,
            0
        )

        edtSearch.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(chars: CharSequence, arg1: Int, arg2: Int, arg3: Int) {

            }

            // Removing the pending check on every change is what restarts the debounce wait. The
            // right drawable follows the raw text, so a field holding only spaces still shows the
            // clear icon.
            override fun onTextChanged(chars: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                handler.removeCallbacks(inputFinishChecker)

                if (chars.isNotEmpty()) {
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

            override fun afterTextChanged(editable: Editable) {

                // Non-empty text, spaces included, records the time and schedules the delayed
                // search, which sends the trimmed text. Emptied text reloads the unfiltered first
                // page at once, with no delay, when isCustomerList is set.
                if (editable.toString().isNotEmpty()) {

                    lastTextEdit = System.currentTimeMillis()
                    handler.postDelayed(
                        inputFinishChecker,
                        Constants.delayUserStopTyping
                    )

                } else {
                    if (LandingPageActivity.isCustomerList) {
                        if (utils.isConnectingToInternet(mActivity)) {
                            customerListAPICall()
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(
                                            R.string.lbl_no_internet_connection_hindi
                                    )
                                )
                            } else {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(
                                            R.string.lbl_no_internet_connection_english
                                    )
                                )
                            }
                        }
                    }
                }

                // Runs after the branch above on every change. Non-blank text sets hasNextPage to
                // false and rebinds Paginate with no loading row, so hasLoadedAllItems is true and
                // no page is fetched until the search response sets hasNextPage again. Blank text
                // with no request pending restores paging on the list already held.
                if (utils.isConnectingToInternet(mActivity)){

                    val input = editable.toString()
                    if (input.trim { it <= ' ' }.isNotEmpty()) {

                        hasNextPage = false
                        if (paginate != null) {
                            paginate!!.unbind()
                        }
                        if (customerListAdapter != null) {
                            paginate = Paginate.with(rvCustomer, this@ForeClosedCustomerFragment)
                                .setLoadingTriggerThreshold(threshold)
                                .addLoadingListItem(false)
                                .build()
                        }
                    }else{
                        // When the branch above has just started customerListAPICall, loading is
                        // already true here, so this step is skipped and that call's reply
                        // rebuilds the adapter and binding itself. An empty list also leaves the
                        // binding as it is.
                        if (customerDataList != null && customerDataList!!.size > 0 && !loading) {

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

        // Tapping the right-hand drawable clears the search text
        edtSearch.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {

                // Index 2 of compoundDrawables is the right-hand drawable. A tap counts when x,
                // measured from the view's left edge, lies within the drawable's width of the
                // right side, widened by compoundPaddingLeft. For a 600 px field, a 48 px icon and
                // 20 px left padding, any x from 532 up clears the text.
                if (edtSearch.compoundDrawables[2] != null) {

                    if (event.x >= edtSearch.right - edtSearch.left - edtSearch.compoundDrawables[2].bounds.width()
                        - edtSearch.compoundPaddingLeft
                    ) {
                        edtSearch.setText("")

                    }
                }
            }
            // Returning false leaves the event to the EditText, so normal focus and cursor
            // handling still happen after the clear.
            false
        })

        // The initial load needs isCustomerHistoryList. Without it the list and search bar are
        // hidden and the label is shown instead; findViews has already set that label to the
        // no-permission text.
        if (LandingPageActivity.isCustomerHistoryList) {
            if (utils.isConnectingToInternet(mActivity)) {
                customerListAPICall()
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(
                                R.string.lbl_no_internet_connection_hindi
                        )
                    )
                } else {
                    Toast.showShortToast(
                        mActivity,
                        getString(
                                R.string.lbl_no_internet_connection_english
                        )
                    )
                }
            }
        }

        if(!LandingPageActivity.isCustomerHistoryList){
            tvNoDataFound.visibility = View.VISIBLE
            rvCustomer.visibility    = View.GONE
            layoutSearch.visibility  = View.GONE
        }
    }

    /**
     * Binds the lateinit views and sets up the fixed parts of the screen: the refresh listener and
     * spinner colours, a vertical LinearLayoutManager, a hidden add button, and the search hint
     * and empty-state text in the saved language.
     */
    private fun findViews(view: View) {

        edtSearch            = view.findViewById(R.id.edtSearch)
        fabAddCustomer       = view.findViewById(R.id.fabAdd)
        tvNoDataFound        = view.findViewById(R.id.tvNoDataFound)

        layoutSwipeRefresh  = view.findViewById(R.id.layoutSwipeRefresh)
        layoutSwipeRefresh.setOnRefreshListener(this)
        // The four spinner colours alternate orange and primary text, read with a null theme.
        layoutSwipeRefresh.setColorSchemeColors(
            GramHaatApplication.resource.getColor(
                R.color.color_orange,
                null
            ),
            GramHaatApplication.resource.getColor(
                R.color.color_primary_text,
                null
            ),
            GramHaatApplication.resource.getColor(
                R.color.color_orange,
                null
            ),
            GramHaatApplication.resource.getColor(
                R.color.color_primary_text,
                null
            )
        )

        rvCustomer      = view.findViewById(R.id.listData)
        relParent       = view.findViewById(R.id.relMain)
        layoutSearch    = view.findViewById(R.id.layoutSearch)
        fabAddCustomer.visibility   = View.GONE
        layoutSearch.visibility     = View.VISIBLE

        val mLayoutManager = LinearLayoutManager(mActivity)
        rvCustomer.layoutManager = mLayoutManager
        rvCustomer.itemAnimator = DefaultItemAnimator()

        // selectedLanguage!! throws if no language has been saved. The empty-state label reads no
        // customer found when isCustomerHistoryList is set and no permission otherwise.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_customer_hindi)
            if (LandingPageActivity.isCustomerHistoryList) {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_customer_found_hindi)
            }else{
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }

        } else {
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_customer_english)
            if (LandingPageActivity.isCustomerHistoryList) {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_customer_found)
            }else{
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }
        }
    }

    /**
     * Clears and unfocuses the search and hides the keyboard, so the refreshed list is the
     * unfiltered first page that customerListPullRefreshAPICall requests. Offline, the spinner
     * started by the swipe is stopped at once because no reply will arrive to stop it.
     */
    override fun onRefresh() {

        edtSearch.setText("")
        edtSearch.clearFocus();

        utils.hideKeyBoard(mActivity)

        if (utils.isConnectingToInternet(mActivity)) {
            customerListPullRefreshAPICall()
        } else {
            layoutSwipeRefresh.isRefreshing = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity,
                    getString(
                            R.string.lbl_no_internet_connection_hindi
                    )
                )
            } else {
                Toast.showShortToast(
                    mActivity,
                    getString(
                            R.string.lbl_no_internet_connection_english
                    )
                )
            }
        }
    }

    /**
     * Paginate calls this when the list nears its end while isLoading and hasLoadedAllItems are
     * both false. loading is set before the connectivity check and cleared again offline, so a
     * later scroll can call this again.
     */
    override fun onLoadMore() {
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            loading = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity,
                    getString(
                        R.string.lbl_no_internet_connection_hindi
                    )
                )
            } else {
                Toast.showShortToast(
                    mActivity,
                    getString(
                        R.string.lbl_no_internet_connection_english
                    )
                )
            }

        }
    }

    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * Paging ends on either a false hasNext or reaching totalPages. If FIRST_PAGE_NO is 1 and
     * totalPages is 3, two load-more calls bring currentPageNo to 3 and this returns true, so no
     * fourth page is requested.
     */
    override fun hasLoadedAllItems(): Boolean {
        return !hasNextPage || currentPageNo >= totalPages
    }

    /**
     * Used when more pages remain. It unbinds the old binding and builds a fresh adapter over
     * customerDataList. It then clears loading and strips child views through removeAllChildViews
     * before attaching the adapter. Finally it binds Paginate with a loading row at the end of the
     * list.
     */
    private fun setupPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }
        customerListAdapter = CustomerListAdapter(mActivity, customerDataList)
        loading = false
        customerListAdapter!!.removeAllChildViews(rvCustomer)
        rvCustomer.adapter = customerListAdapter
        paginate = Paginate.with(rvCustomer, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

    /**
     * Same as setupPagination but without the child-view removal and with no loading row. The
     * binding still exists, and hasLoadedAllItems keeps it from calling onLoadMore while
     * hasNextPage is false.
     */
    private fun setupWithoutPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }
        customerListAdapter = CustomerListAdapter(mActivity, customerDataList)
        loading = false
        rvCustomer.adapter = customerListAdapter
        paginate = Paginate.with(rvCustomer, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false)
            .build()
    }

    /**
     * Loads the unfiltered first page behind a loader dialog. Before sending, it resets start and
     * currentPageNo, sets loading and bumps requestGeneration, so any load-more still in flight is
     * discarded when it arrives. A non-empty reply replaces customerDataList, copies the totals
     * and hasNext (keeping earlier values where a field is null) and picks the pagination setup.
     * An empty or failed reply shows the no-data view but leaves customerDataList and the counters
     * as they were.
     */
    private fun customerListAPICall() {

        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++

        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)

        val apiInterface: ApiInterface = RetrofitClient.apiEndPoint
        val customerHistory = QuerySpecsPojo()

        val orderBySpec = OrderBySpec()
        // Every query here sorts by createdDate descending and keeps the IsForeClose eq true rule,
        // so pages from different calls follow one order.
        orderBySpec.field = "createdDate"
        orderBySpec.direction = "desc"
        customerHistory.orderBySpecs.add(orderBySpec)

        // Server-side paging: page is the start counter and limit is ITEMS_PER_PAGE, so the second
        // page asks for page PAGINATION_START + 1.
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = true
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        customerHistory.paginationSpecs = paginationSpecs

        // Top-level rules are joined with and; here the only rule limits results to fore-closed
        // records.
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = java.util.ArrayList()
        val rule1 = Rule()
        rule1.field = "IsForeClose"
        rule1.operator = "eq"
        rule1.value = "true"
        filterConditions.rules!!.add(rule1)
        customerHistory.filterConditions = filterConditions

        //Convert Pojo to JSONObject
        val gson = Gson()
        // Gson writes the POJO to a JSON string and reads it back as a JsonObject, the type
        // customerHistoryList takes as its body. Fields that Gson skips by default, such as nulls,
        // do not appear in the body.
        val json = gson.toJson(customerHistory)
        val finalJsonObject: JsonObject = gson.fromJson(json, JsonObject::class.java)

        // The session token is sent with a Bearer prefix.
        val call = apiInterface.customerHistoryList(true,finalJsonObject, "Bearer " + SessionManager.token)
        call.enqueue(object : Callback<CustomerHistoryListPojo?> {
            override fun onResponse(call: Call<CustomerHistoryListPojo?>, response: Response<CustomerHistoryListPojo?>) {

                // loading is cleared before any checks, so every branch, including the error ones,
                // lets Paginate ask again.
                loading = false

                if (customLoaderDialog.isShowing) customLoaderDialog.hide()

                // Success means a body with resCode 0. A non-zero resCode, a missing resCode and a
                // missing body each go to the error branch below.
                if (response.body() != null && response.body()?.resCode != null && response.body()?.resCode!! == 0) {

                    if (response.body()?.data != null) {

                        if (response.body()?.data?.items != null && !response.body()?.data?.items.isNullOrEmpty()) {

                            // A new list object is created, so the adapter built next by
                            // setupPagination or setupWithoutPagination holds this list and not
                            // the one from an earlier query.
                            customerDataList = ArrayList()
                            customerDataList!!.addAll(response.body()?.data?.items!!)

                            if (response.body()!!.data!!.totalCount != null) {
                                totalCount = response.body()!!.data!!.totalCount!!
                            }

                            if (response.body()!!.data!!.totalPages != null) {
                                totalPages = response.body()!!.data!!.totalPages!!
                            }

                            if (response.body()!!.data!!.hasNext != null) {
                                hasNextPage = response.body()!!.data!!.hasNext!!
                            }

                            // True keeps paging on with Paginate's loading row; false binds
                            // without one.
                            if (hasNextPage) {
                                setupPagination()
                            } else {
                                setupWithoutPagination()
                            }

                            if (customerDataList != null && customerDataList!!.size > 0) {
                                handleDataResponse()
                            } else {
                                handleNoDataResponse()
                            }

                        }else{
                            handleNoDataResponse()
                        }
                    } else {
                        // With resCode 0 and no data, the server message, if any, is shown.
                        response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }

                } else {

                    // A body with a non-zero resCode shows its alerts through
                    // utils.handleErrorResponse, or else its message if there is one. The inner
                    // else handles two cases: a body without resCode, whose message is shown, and
                    // no body at all, where the HTTP message is used, or the fixed no-response
                    // text when that is blank.
                    if (response.body() != null && response.body()?.resCode != null && response.body()?.resCode!! != 0) {
                        if (response.body()?.alerts != null && !response.body()?.alerts!!.isEmpty()) {
                            utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                        } else {
                            response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                        }
                        handleNoDataResponse()
                    } else {
                        if (response.body() != null) {
                            response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        } else if (response.message() != null && !response.message().isBlank()) {
                            Toast.showShortToast(mActivity, response.message())
                        } else {

                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(
                                        R.string.lbl_no_response_from_server_hindi
                                    )
                                )
                            } else {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(
                                        R.string.lbl_no_response_from_server_english
                                    )
                                )
                            }
                        }
                        handleNoDataResponse()
                    }
                }
            }

            // Network or parsing failure: the dialog is hidden and the throwable's message shown.
            // The list switches to the empty state even if rows were loaded before.
            override fun onFailure(call: Call<CustomerHistoryListPojo?>, t: Throwable) {
                loading = false
                if (customLoaderDialog.isShowing) customLoaderDialog.hide()
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Requests the next page and appends it. Both counters rise before sending, so the first call
     * moves the page number from PAGINATION_START to PAGINATION_START + 1. requestGeneration is
     * captured so that a reply arriving after a newer first-page call is ignored. The filter
     * repeats the base rule and, when the search field holds text, adds the same name, mobile and
     * Tola.Name match used by searchCustomerListAPICall.
     */
    private fun loadMorePage() {

        loading = true
        currentPageNo += 1
        start += 1
        val generation = requestGeneration

        // While earlier pages are held, a failed or empty load-more keeps the list on screen.
        fun handleNoDataResponse() {
            if (customerDataList.isNullOrEmpty()) this@ForeClosedCustomerFragment.handleNoDataResponse()
        }

        val apiInterface: ApiInterface = RetrofitClient.apiEndPoint
        val customerHistory = QuerySpecsPojo()

        val orderBySpec = OrderBySpec()
        orderBySpec.field = "createdDate"
        orderBySpec.direction = "desc"
        customerHistory.orderBySpecs.add(orderBySpec)

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = true
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        customerHistory.paginationSpecs = paginationSpecs

        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = java.util.ArrayList()
        val rule1 = Rule()
        rule1.field = "IsForeClose"
        rule1.operator = "eq"
        rule1.value = "true"
        filterConditions.rules!!.add(rule1)

        // The filter text is read from the field at send time, so later pages use whatever the
        // field holds when Paginate asks for them.
        val filterText = edtSearch.text.toString().trim()

        //apply search
        if (filterText.isNotEmpty()) {
            val inputRules = Rule()
            inputRules.condition = "or"
            inputRules.rules = java.util.ArrayList()

            val rule7 = Rule()
            rule7.field = "CustomerName"
            rule7.operator = "contains"
            rule7.value = filterText
            inputRules.rules!!.add(rule7)

            val rule2 = Rule()
            rule2.field = "CustomerMobileNo"
            rule2.operator = "contains"
            rule2.value = filterText
            inputRules.rules!!.add(rule2)

            val rule3 = Rule()
            rule3.field = "Tola.Name"
            rule3.operator = "contains"
            rule3.value = filterText
            inputRules.rules!!.add(rule3)

            filterConditions.rules!!.add(inputRules)
        }

        customerHistory.filterConditions = filterConditions

        //Convert Pojo to JSONObject
        val gson = Gson()
        val json = gson.toJson(customerHistory)
        val finalJsonObject: JsonObject = gson.fromJson(json, JsonObject::class.java)

        val call = apiInterface.customerHistoryList(true,finalJsonObject, "Bearer " + SessionManager.token)
        call.enqueue(object : Callback<CustomerHistoryListPojo?> {
            override fun onResponse(call: Call<CustomerHistoryListPojo?>, response: Response<CustomerHistoryListPojo?>) {
                // A search or refresh started since has replaced this page's query, so it is dropped.
                if (generation != requestGeneration) return

                // This reply keeps the existing adapter and binding; only the counters,
                // hasNextPage and the list contents change.
                loading = false

                if (response.body() != null && response.body()?.resCode != null && response.body()?.resCode!! == 0) {

                    if (response.body()?.data != null) {

                        if (response.body()?.data?.items != null && !response.body()?.data?.items.isNullOrEmpty()) {

                            // When rows are held, the new page goes into the same list object the
                            // adapter was built on, so notifyDataSetChanged below shows the added
                            // rows.
                            if (customerDataList != null && customerDataList!!.size > 0) {
                                customerDataList!!.addAll(response.body()!!.data!!.items!!)
                            } else {
                                customerDataList = ArrayList()
                                customerDataList!!.addAll(response.body()!!.data!!.items!!)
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

                            if (customerDataList != null && customerDataList!!.size > 0) {
                                handleDataResponse()
                            } else {
                                handleNoDataResponse()
                            }

                        } else {
                            // An empty page keeps the pages already loaded on screen.
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }

                } else {
                    if (response.body() != null && response.body()?.resCode != null && response.body()?.resCode!! != 0) {
                        if (response.body()?.alerts != null && !response.body()?.alerts!!.isEmpty()) {
                            utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                        } else {
                            response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                        }
                        handleNoDataResponse()
                    } else {
                        if (response.body() != null) {
                            response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        } else if (response.message() != null && !response.message().isBlank()) {
                            Toast.showShortToast(mActivity, response.message())
                        } else {

                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(
                                        R.string.lbl_no_response_from_server_hindi
                                    )
                                )
                            } else {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(
                                        R.string.lbl_no_response_from_server_english
                                    )
                                )
                            }
                        }
                        handleNoDataResponse()
                    }
                }
            }

            override fun onFailure(call: Call<CustomerHistoryListPojo?>, t: Throwable) {
                // A stale failure is ignored entirely, so it neither rolls back the counters of
                // the newer query nor shows a toast.
                if (generation != requestGeneration) return
                // The page was not received, so the counters go back to allow a retry of it.
                currentPageNo--
                start--
                loading = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Fetches the first page matching filterText in customer name, mobile number or Tola.Name,
     * still limited to fore-closed records. Like customerListAPICall it resets the counters and
     * bumps requestGeneration, but it shows no loader dialog. A reply replaces customerDataList
     * and rebinds Paginate from its hasNext, which turns paging back on after the watcher stopped
     * it. An empty result shows the no-data label while the earlier list stays in memory.
     */
    private fun searchCustomerListAPICall(filterText: String) {

        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++

        val apiInterface: ApiInterface = RetrofitClient.apiEndPoint
        val customerHistory = QuerySpecsPojo()

        val orderBySpec = OrderBySpec()
        orderBySpec.field = "createdDate"
        orderBySpec.direction = "desc"
        customerHistory.orderBySpecs.add(orderBySpec)

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = true
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        customerHistory.paginationSpecs = paginationSpecs

        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = java.util.ArrayList()

        val rule1 = Rule()
        rule1.field = "IsForeClose"
        rule1.operator = "eq"
        rule1.value = "true"
        filterConditions.rules!!.add(rule1)

        //apply search
        val inputRules = Rule()
        inputRules.condition = "or"
        inputRules.rules = java.util.ArrayList()

        val rule7 = Rule()
        rule7.field = "CustomerName"
        rule7.operator = "contains"
        rule7.value = filterText
        inputRules.rules!!.add(rule7)

        val rule2 = Rule()
        rule2.field = "CustomerMobileNo"
        rule2.operator = "contains"
        rule2.value = filterText
        inputRules.rules!!.add(rule2)

        val rule3 = Rule()
        rule3.field = "Tola.Name"
        rule3.operator = "contains"
        rule3.value = filterText
        inputRules.rules!!.add(rule3)

        filterConditions.rules!!.add(inputRules)

        customerHistory.filterConditions = filterConditions

        //Convert Pojo to JSONObject
        val gson = Gson()
        val json = gson.toJson(customerHistory)
        val finalJsonObject: JsonObject = gson.fromJson(json, JsonObject::class.java)

        val call = apiInterface.customerHistoryList(true,finalJsonObject, "Bearer " + SessionManager.token)
        call.enqueue(object : Callback<CustomerHistoryListPojo?> {
            override fun onResponse(call: Call<CustomerHistoryListPojo?>, response: Response<CustomerHistoryListPojo?>) {

                loading = false

                if (response.body() != null && response.body()?.resCode != null && response.body()?.resCode!! == 0) {

                    if (response.body()?.data != null) {

                        if (response.body()?.data?.items != null && !response.body()?.data?.items.isNullOrEmpty()) {

                            customerDataList = ArrayList()
                            customerDataList!!.addAll(response.body()!!.data!!.items!!)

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

                            if (customerDataList != null && customerDataList!!.size > 0) {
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

                    if (response.body() != null && response.body()?.resCode != null && response.body()?.resCode!! != 0) {
                        if (response.body()?.alerts != null && !response.body()?.alerts!!.isEmpty()) {
                            utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                        } else {
                            response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                        }
                        handleNoDataResponse()
                    } else {
                        if (response.body() != null) {
                            response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        } else if (response.message() != null && !response.message().isBlank()) {
                            Toast.showShortToast(mActivity, response.message())
                        } else {

                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(
                                        R.string.lbl_no_response_from_server_hindi
                                    )
                                )
                            } else {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(
                                        R.string.lbl_no_response_from_server_english
                                    )
                                )
                            }
                        }
                        handleNoDataResponse()
                    }
                }
            }

            // A failure leaves the counters at the first page and shows the empty state.
            override fun onFailure(call: Call<CustomerHistoryListPojo?>, t: Throwable) {

                loading = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Uses the same query and reply handling as customerListAPICall, but the swipe spinner shows
     * progress instead of a loader dialog. The spinner is switched on here as well as by the
     * swipe, and each reply branch and onFailure switch it off.
     */
    private fun customerListPullRefreshAPICall() {

        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++

        layoutSwipeRefresh.isRefreshing = true

        val apiInterface: ApiInterface = RetrofitClient.apiEndPoint
        val customerHistory = QuerySpecsPojo()

        val orderBySpec = OrderBySpec()
        orderBySpec.field = "createdDate"
        orderBySpec.direction = "desc"
        customerHistory.orderBySpecs.add(orderBySpec)

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = true
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        customerHistory.paginationSpecs = paginationSpecs

        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = java.util.ArrayList()
        val rule1 = Rule()
        rule1.field = "IsForeClose"
        rule1.operator = "eq"
        rule1.value = "true"
        filterConditions.rules!!.add(rule1)
        customerHistory.filterConditions = filterConditions

        //Convert Pojo to JSONObject
        val gson = Gson()
        val json = gson.toJson(customerHistory)
        val finalJsonObject: JsonObject = gson.fromJson(json, JsonObject::class.java)

        val call = apiInterface.customerHistoryList(true,finalJsonObject, "Bearer " + SessionManager.token)
        call.enqueue(object : Callback<CustomerHistoryListPojo?> {
            override fun onResponse(call: Call<CustomerHistoryListPojo?>, response: Response<CustomerHistoryListPojo?>) {

                // Both flags are cleared first, so no branch below leaves the spinner running.
                loading = false
                layoutSwipeRefresh.isRefreshing = false

                if (response.body() != null && response.body()?.resCode != null && response.body()?.resCode!! == 0) {

                    if (response.body()?.data != null) {

                        if (response.body()?.data?.items != null && !response.body()?.data?.items.isNullOrEmpty()) {

                            customerDataList = ArrayList()
                            customerDataList!!.addAll(response.body()!!.data!!.items!!)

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

                            if (customerDataList != null && customerDataList!!.size > 0) {
                                handleDataResponse()
                            } else {
                                handleNoDataResponse()
                            }

                        }else{
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }

                } else {

                    if (response.body() != null && response.body()?.resCode != null && response.body()?.resCode!! != 0) {

                        if (response.body()?.alerts != null && !response.body()?.alerts!!.isEmpty()) {
                            utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                        } else {
                            response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                        }
                        handleNoDataResponse()

                    } else {
                        if (response.body() != null) {
                            response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        } else if (response.message() != null && !response.message().isBlank()) {
                            Toast.showShortToast(mActivity, response.message())
                        } else {

                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(
                                        R.string.lbl_no_response_from_server_hindi
                                    )
                                )
                            } else {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(
                                        R.string.lbl_no_response_from_server_english
                                    )
                                )
                            }
                        }
                        handleNoDataResponse()
                    }
                }
            }

            override fun onFailure(call: Call<CustomerHistoryListPojo?>, t: Throwable) {
                loading = false
                layoutSwipeRefresh.isRefreshing = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Shows the list and hides the empty label. The search bar stays visible in both states, so
     * the query can still be changed after an empty result.
     */
    fun handleDataResponse() {

        tvNoDataFound.visibility = View.GONE
        rvCustomer.visibility = View.VISIBLE
        layoutSearch.visibility = View.VISIBLE
    }

    /**
     * Hides the list without clearing customerDataList, so a later handleDataResponse shows the
     * rows still held.
     */
    fun handleNoDataResponse() {

        tvNoDataFound.visibility = View.VISIBLE
        rvCustomer.visibility = View.GONE
        layoutSearch.visibility = View.VISIBLE
    }


    /**
     * Registered in a property initializer, which meets registerForActivityResult's need to be
     * called before the fragment is created. Only RESULT_OK from the detail screen reloads; any
     * other result leaves the list as it is.
     */
    private val startCreateCustomerResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == AppCompatActivity.RESULT_OK) {

            // Reloading resets paging to the first page and discards any load-more still pending.
            if (utils.isConnectingToInternet(mActivity)){
                customerListAPICall()
            }else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(
                                R.string.lbl_no_internet_connection_hindi
                        )
                    )
                } else {
                    Toast.showShortToast(
                        mActivity,
                        getString(
                                R.string.lbl_no_internet_connection_english
                        )
                    )
                }
            }
        }
    }

    /**
     * Binds CustomerHistoryData rows into inquiry_list_item views. As an inner class it reads the
     * fragment's mActivity for strings and colours. Inside it, the customerDataList constructor
     * property shadows the fragment's field of the same name, so rows come from the list the
     * adapter was built with. getItemCount follows that list and returns zero when it is null.
     */
    inner class CustomerListAdapter(private val context: AppCompatActivity, var customerDataList: ArrayList<CustomerHistoryData>?) : RecyclerView.Adapter<CustomerListAdapter.MyViewHolder>(){

        private var customerList: ArrayList<CustomerHistoryData>? =null
        /**
         * Separate Utils instance, used here for getStatusColor.
         */
        var utils   = Utils()

        init {
            this.customerList = customerDataList
        }

        /**
         * Holds the row's image, name, subtitle, status and amount views. tvCustomerNo is bound to
         * tvInquiryNo and shows the ASE and store names, not a number.
         */
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var ivImage      : CircleImageView      = view.findViewById(R.id.ivImage)
            var tvName       : TextView             = view.findViewById(R.id.tvName)
            var tvCustomerNo : TextView             = view.findViewById(R.id.tvInquiryNo)
            var tvStatus     : TextView             = view.findViewById(R.id.tvStatus)
            var tvAmount     : TextView             = view.findViewById(R.id.tvAmount)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView : View = LayoutInflater.from(parent.context).inflate(R.layout.inquiry_list_item, parent, false)
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

            // customerDataList!! holds here because getItemCount returned a positive size for this
            // same list.
            val customerData = customerDataList!![position]

            //---------------------Customer Name--------------------------

            if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {

                // In Hindi, customerNameHi comes first, falling back to customerName; English uses
                // customerName only. A non-blank tolaName is appended in brackets, so name X with
                // tola Y shows as X (Y). With no usable name the field is set empty, so a recycled
                // row does not keep an old name.
                if (customerData.customerNameHi != null && !customerData.customerNameHi.isNullOrBlank()) {

                    if (customerData.tolaName != null && !customerData.tolaName.isNullOrBlank()) {

                        val name = customerData.customerNameHi!!.trim() + " " + "(" + customerData.tolaName!!.trim() + ")"
                        holder.tvName.text = name

                    } else {
                        holder.tvName.text = customerData.customerNameHi!!.trim()
                    }

                } else if (customerData.customerName != null && !customerData.customerName.isNullOrBlank()) {

                    if (customerData.tolaName != null && !customerData.tolaName.isNullOrBlank()) {

                        val name = customerData.customerName!!.trim() + " " + "(" + customerData.tolaName!!.trim() + ")"
                        holder.tvName.text = name

                    } else {
                        holder.tvName.text = customerData.customerName!!.trim()
                    }

                } else {
                    holder.tvName.text = ""
                }
            } else {

                if (customerData.customerName != null && !customerData.customerName.isNullOrBlank()) {

                    if (customerData.tolaName != null && !customerData.tolaName.isNullOrBlank()) {

                        val name = customerData.customerName!!.trim() + " " + "(" + customerData.tolaName!!.trim() + ")"
                        holder.tvName.text = name

                    } else {
                        holder.tvName.text = customerData.customerName!!.trim()
                    }

                } else {
                    holder.tvName.text = ""
                }
            }

            // Reset first, so every branch below starts from a blank subtitle.
            holder.tvCustomerNo.text=""
            //---------------------Customer Ase + Store Name--------------------------
            if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {

                val aseName = if (customerData.aseUserNameHi != null && !customerData.aseUserNameHi.isNullOrBlank()) {

                    customerData.aseUserNameHi!!.trim()
                } else if (customerData.aseUserName != null && !customerData.aseUserName.isNullOrBlank()) {

                    customerData.aseUserName!!.trim()
                } else {
                    ""
                }

                val storeName = if (customerData.storeNameHi != null && !customerData.storeNameHi.isNullOrBlank()) {

                    customerData.storeNameHi!!.trim()
                } else if (customerData.storeName != null && !customerData.storeName.isNullOrBlank()) {

                    customerData.storeName!!.trim()
                } else {
                    ""
                }

                // ASE and store are joined with a dash: ASE A and store S give A - S, a blank ASE
                // gives just S, and a blank store gives A - after trim.
                val name = when {
                   aseName.isNotEmpty() -> aseName +" - "+storeName
                    else -> storeName
                }

                holder.tvCustomerNo.text = name.trim()

            } else {

                val aseName = if (customerData.aseUserName != null && !customerData.aseUserName.isNullOrBlank()) {
                    customerData.aseUserName!!.trim()
                } else {
                    ""
                }

                //set store name
                val storeName = if (customerData.storeName != null && !customerData.storeName.isNullOrBlank()) {

                    customerData.storeName!!.trim()
                } else {
                    ""
                }

                val name = when {
                    aseName.isNotEmpty() -> aseName +" - "+storeName
                    else -> storeName
                }

                holder.tvCustomerNo.text = name.trim()
            }

            //---------------------Customer Image--------------------------

            if(customerData.imageUploadPath != null && !customerData.imageUploadPath.isNullOrBlank()){
                // Every ~/ in the path is removed and the rest is appended to SessionManager.url,
                // so ~/img/a.jpg becomes img/a.jpg. Paths without ~/ are trimmed; paths with it
                // are not. The avtar drawable shows while loading and on error.
                val custImg=  customerData.imageUploadPath!!

                val selectedImg = if(custImg.contains("~/")){
                    val img = custImg.replace("~/","")
                    img
                }else{
                    custImg.trim()
                }

                Picasso.get()
                    .load(SessionManager.url + selectedImg)
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(holder.ivImage)

            }else{
                // Cancelling first stops an earlier Picasso load for this recycled view from later
                // replacing the default avatar.
                Picasso.get().cancelRequest(holder.ivImage)
                holder.ivImage.setImageResource(R.drawable.avtar)
            }

            if (customerData.totalAmount!=null){
                // %.2f formats with the default locale and two decimals, so 12.5 shows as ₹ 12.50;
                // a missing amount shows ₹ 0 without decimals.
                holder.tvAmount.text="₹ " + String.format("%.2f", customerData.totalAmount!!)
            }else{
                holder.tvAmount.text="₹ "+"0"
            }

            // The first true flag wins: completed, then fore-closed, then delivered, each setting
            // a label and a colour. A row that is both completed and fore-closed therefore shows
            // as completed.
            if (customerData.isCompleted!=null && customerData.isCompleted!!){

                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                    holder.tvStatus.text=" - "+mActivity.getString(R.string.lbl_completed_hindi)
                }else{
                    holder.tvStatus.text=" - "+mActivity.getString(R.string.lbl_completed)
                }
                holder.tvStatus.setTextColor(mActivity.getColor(R.color.color_light_green))

            } else if (customerData.isForeClose!=null && customerData.isForeClose!!){

                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                    holder.tvStatus.text=" - "+mActivity.getString(R.string.lbl_fore_closed_hindi)
                }else{
                    holder.tvStatus.text=" - "+mActivity.getString(R.string.lbl_fore_closed)
                }
                holder.tvStatus.setTextColor(mActivity.getColor(R.color.color_rejected))

            } else if (customerData.isDelivered!=null && customerData.isDelivered!!){

                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                    holder.tvStatus.text=" - "+mActivity.getString(R.string.lbl_delivered_hindi)
                }else{
                    holder.tvStatus.text=" - "+mActivity.getString(R.string.lbl_delivered)
                }
                holder.tvStatus.setTextColor(mActivity.getColor(R.color.color_primary_text))

            } else if (customerData.status!=null && !customerData.status.isNullOrBlank()){

                // With no flag set, only the colour is chosen here, from utils.getStatusColor for
                // the trimmed status.
                holder.tvStatus.setTextColor(context.resources.getColor(utils.getStatusColor(customerData.status!!.trim()), null))
            }

            // Except for completed and fore-closed rows, this block overwrites tvStatus.text, so
            // from the chain above only the text color is kept. A blank otherStatusName leaves the
            // status text empty.
            if (customerData.isCompleted == true || customerData.isForeClose == true) {
                // The completed or fore-closed label set above is kept.
            } else if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {

                // otherStatusNameHi falls back to otherStatusName, each shown with a " - " prefix.
                if (customerData.otherStatusNameHi != null && !customerData.otherStatusNameHi.isNullOrBlank()) {

                    holder.tvStatus.text=" - "+customerData.otherStatusNameHi!!.trim()


                } else if (customerData.otherStatusName != null && !customerData.otherStatusName.isNullOrBlank()) {

                    holder.tvStatus.text=" - "+customerData.otherStatusName!!.trim()

                } else {
                    holder.tvStatus.text=""
                }
            } else {

                if (customerData.otherStatusName != null && !customerData.otherStatusName.isNullOrBlank()) {
                    holder.tvStatus.text=" - "+customerData.otherStatusName!!.trim()
                } else {
                    holder.tvStatus.text=""
                }
            }

            // Both views are made visible on every bind, so a recycled row always shows them.
            holder.tvCustomerNo.visibility = View.VISIBLE
            holder.tvStatus.visibility = View.VISIBLE
        }

        override fun getItemCount(): Int {
            return customerDataList?.size ?: 0
        }

        /**
         * Removes leaf views from viewGroup, recursing into nested groups that are not
         * AdapterViews; those nested groups are emptied but not removed. Reaching an AdapterView
         * removes it and ends the pass at that level, which leaves any lower-index children in
         * place.
         */
        fun removeAllChildViews(viewGroup: ViewGroup) {
            // Walk backwards so removals do not shift the indices still to visit
            for (i in viewGroup.childCount - 1 downTo 0) {
                val child = viewGroup.getChildAt(i)
                if (child is ViewGroup) {
                    if (child is AdapterView<*>) {
                        viewGroup.removeView(child)
                        return
                    } else {
                        removeAllChildViews(child)
                    }
                } else {
                    viewGroup.removeView(child)
                }
            }
        }
    }
}
