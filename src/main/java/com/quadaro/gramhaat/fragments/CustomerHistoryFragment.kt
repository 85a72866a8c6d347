/*
 * Shows a paged, searchable list of customer history records from the server, and opens a detail
 * screen for a tapped row when the permission flag allows it. Four request methods share one set
 * of paging fields. A full load, a typed search and a pull-to-refresh each reset the counters,
 * replace customerDataList and rebind the adapter and Paginate. loadMorePage appends the next page
 * to that same list. Typed text is debounced through a main-thread Handler before a search is
 * sent, and a generation counter lets page requests overtaken by a newer first-page request drop
 * their results.
 */
package com.quadaro.gramhaat.fragments

import android.app.Activity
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
import com.paginate.Paginate
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own refresh listener and as the Paginate callbacks, so Paginate asks isLoading and
 * hasLoadedAllItems before it calls onLoadMore when the user scrolls near the end.
 */
class CustomerHistoryFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    /**
     * Set in onViewCreated by casting the host activity, so the fragment needs LandingPageActivity
     * as its host; the cast throws for any other activity.
     */
    private lateinit var mActivity: LandingPageActivity
    private lateinit var relParent: RelativeLayout
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var rvCustomer: RecyclerView
    private lateinit var fabAddCustomer: FloatingActionButton
    private lateinit var tvNoDataFound: TextView
    private lateinit var layoutSearch: RelativeLayout
    /**
     * Created in onViewCreated and used for the connectivity checks, for hiding the keyboard and
     * for turning server alerts into messages.
     */
    private lateinit var utils: Utils
    private lateinit var edtSearch: EditText
    /**
     * Assigned only by setupPagination and setupWithoutPagination, so it stays uninitialized until
     * the first non-empty first-page response. Code that may run earlier checks isInitialized.
     */
    private lateinit var customerListAdapter: CustomerListAdapter
    /**
     * Null until the first bind. Every rebind unbinds the previous instance first, so only one
     * Paginate watches the RecyclerView.
     */
    private var paginate: Paginate? = null
    /**
     * The adapter is built over this exact list object, so loadMorePage can append to it and call
     * notifyDataSetChanged. A first-page response assigns a new list, so it must also rebuild the
     * adapter through a setup method before the new rows are shown.
     */
    private var customerDataList = ArrayList<CustomerHistoryData>()
    private var totalCount: Int = 0
    /**
     * Compared against totalPages in hasLoadedAllItems. Each first-page request resets it to
     * FIRST_PAGE_NO, and each loadMorePage raises it by one.
     */
    private var currentPageNo: Int = 0
    private val itemsPerPage = ITEMS_PER_PAGE
    /**
     * Copied from the server's totalPages, and overwritten only when the response carries a value,
     * so a missing field keeps the previous count.
     */
    private var totalPages: Int = 0
    /**
     * Copied from the server's hasNext. It picks between the two setup methods, and while it is
     * false hasLoadedAllItems returns true.
     */
    private var hasNextPage: Boolean = false
    /**
     * The page number sent to the server. It moves in step with currentPageNo, starting from
     * PAGINATION_START.
     */
    private var start: Int = PAGINATION_START
    /**
     * Raised while a request is in flight and reported to Paginate through isLoading. This keeps
     * Paginate from calling onLoadMore again until a response or failure clears it.
     */
    private var loading: Boolean = false
    /**
     * Raised by every first-page request; loadMorePage captures it when sending and ignores its
     * callbacks once it has moved on. Example: page 3 is requested at generation 5, then the user
     * searches and the value becomes 6. Page 3's response is then dropped, so it is never appended
     * to the search results.
     */
    private var requestGeneration = 0
    /**
     * Passed to Paginate as its loading trigger threshold, the number of items from the end of the
     * list at which onLoadMore is requested.
     */
    private var threshold = 2
    /**
     * Posts and cancels inputFinishChecker on the main looper, so the debounced search runs on the
     * UI thread, where it reads edtSearch.
     */
    var handler = Handler(Looper.getMainLooper())
    /**
     * Time in milliseconds of the last non-empty edit; inputFinishChecker compares it with the
     * current time.
     */
    var lastTextEdit: Long = 0

    /**
     * Runs Constants.delayUserStopTyping milliseconds after the last non-empty edit, because each
     * text change removes the pending copy before a new one is posted. The check allows 500 ms of
     * slack. Example: with the last edit at time t and the runnable running at t plus the delay,
     * the current time exceeds t plus the delay minus 500, so the search is sent. It also needs
     * the list permission flag and a connection; offline it shows a toast in the session language.
     */
    private val inputFinishChecker = Runnable {
        if ((System.currentTimeMillis() > lastTextEdit + Constants.delayUserStopTyping - 500) && LandingPageActivity.isCustomerHistoryList) {
            if (utils.isConnectingToInternet(mActivity)) {
                // Sends the trimmed text, so leading or trailing spaces never reach the filter
                // rules; input of spaces only sends an empty filter value.
                searchCustomerListAPICall(edtSearch.text.toString().trim())
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }
    }

    /**
     * Inflates the shared list layout without a parent; findViews then looks up its views by id.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_common_list, null)
    }

    /**
     * Cancels any pending debounced search so it cannot run after the views it reads are gone.
     */
    override fun onDestroyView() {
        handler.removeCallbacks(inputFinishChecker)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // findViews must run before the listeners below, because they use the lateinit views it
        // assigns.
        mActivity = activity as LandingPageActivity
        utils = Utils()
        findViews(view)

        // RecyclerTouchListener reports taps with the adapter position, and onClick uses that
        // position to index the adapter's own list.
        rvCustomer.addOnItemTouchListener(
            RecyclerTouchListener(
                mActivity,
                rvCustomer,
                object : ClickListener {
                    override fun onClick(view: View, position: Int) {
                        // Without the detail permission flag, a tap only shows a no-permission
                        // toast in the session language.
                        if (LandingPageActivity.isCustomerHistoryDetail) {
                            // Reads the list held by the current adapter, which shadows the
                            // fragment field of the same name. The bounds check rejects a position
                            // that no longer exists after the list was replaced.
                            val customerDataList = customerListAdapter.customerDataList
                            if (customerDataList != null && position >= 0 && position < customerDataList.size) {
                                val intent = Intent(context, TolaCustomerDetailActivity::class.java)
                                intent.putExtra("data", customerDataList[position])
                                // The id is force-unwrapped, so a record without an id throws
                                // here.
                                intent.putExtra("customerId", customerDataList[position].id!!)
                                intent.putExtra("position", position)
                                intent.putExtra("mode", "view")
                                intent.putExtra("module", "Tola-get")
                                // Opens the detail screen in view mode. A RESULT_OK from it
                                // reloads the first page through startCreateCustomerResult.
                                startCreateCustomerResult.launch(intent)
                            }
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_view_hindi))
                            } else {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_view))
                            }
                        }
                    }

                    // Long presses are ignored.
                    override fun onLongClick(view: View?, position: Int) {

                    }
                }
            )
        )

        // Starts with the search icon as the end drawable; the text watcher swaps it for the clear
        // icon while text is present.
        edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)

        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Cancels the previous debounce before afterTextChanged posts a new one, so only
                // the last edit in a burst leads to a search.
                handler.removeCallbacks(inputFinishChecker)
                if (s.isNotEmpty()) {
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_clear, 0)
                } else {
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
                }
            }

            // Non-empty text, including spaces only, starts the debounce. Empty text reloads the
            // full first page at once when the list permission and a connection are present.
            override fun afterTextChanged(s: Editable) {
                val userInput = s.toString().toString()
                if (userInput.isNotEmpty()) {
                    lastTextEdit = System.currentTimeMillis()
                    handler.postDelayed(inputFinishChecker, Constants.delayUserStopTyping)
                } else {
                    if (LandingPageActivity.isCustomerHistoryList) {
                        if (utils.isConnectingToInternet(mActivity)) {
                            customerListAPICall()
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_no_internet_connection_hindi)
                                )
                            } else {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_no_internet_connection_english)
                                )
                            }
                        }
                    }
                }

                // This block runs after the branch above, on every text change. With non-empty
                // text it unbinds any existing pager and binds one that shows no loading row, and
                // it sets hasNextPage to false so no page is fetched until the search response
                // sets hasNextPage again. With empty text and no request pending it rebinds paging
                // for the list already held. The full reload started above replaces that list when its response
                // arrives.
                if (utils.isConnectingToInternet(mActivity)) {
                    if (s.toString().trim().isNotEmpty()) {
                        hasNextPage = false
                        paginate?.unbind()
                        // customerListAdapter is lateinit and is set only after a first successful
                        // load, so the pager is rebound only once an adapter exists.
                        if (::customerListAdapter.isInitialized) {
                            paginate = Paginate.with(rvCustomer, this@CustomerHistoryFragment)
                                .setLoadingTriggerThreshold(threshold)
                                .addLoadingListItem(false)
                                .build()
                        }
                    } else {
                        // Skipped while a request is loading, because that request's response
                        // rebinds paging itself.
                        if (customerDataList.size > 0 && !loading) {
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

        // Clear the search text when the trailing drawable is tapped
        edtSearch.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // compoundDrawables[2] is the end (right) drawable, the search or clear icon. A
                // tap counts when its x lies within the drawable's width of the right edge, less
                // the left compound padding. Example: a width of 600, a drawable of 48 and a
                // padding of 20 give a threshold of 532, so a tap at x 540 clears the text and a
                // tap at x 500 does not.
                edtSearch.let {
                    if (it.compoundDrawables[2] != null) {
                        val eventX = event.x
                        if (eventX >= it.right - it.left - it.compoundDrawables[2].bounds.width() - it.compoundPaddingLeft) {
                            // Clearing the text goes through the text watcher, which reloads the
                            // full first page when the list permission and a connection are
                            // present.
                            it.setText("")
                        }
                    }
                }
            }
            // Returns false so the EditText still handles the touch for focus and cursor
            // placement.
            false
        }

        // Initial load of the first page; it runs only when the list permission flag is set.
        if (LandingPageActivity.isCustomerHistoryList) {
            if (utils.isConnectingToInternet(mActivity)) {
                customerListAPICall()
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }

        // Without the list permission, the empty-state text replaces both the list and the search
        // box. findViews has set that text to a no-permission message.
        if (!LandingPageActivity.isCustomerHistoryList) {
            tvNoDataFound.visibility = View.VISIBLE
            rvCustomer.visibility = View.GONE
            layoutSearch.visibility = View.GONE
        }
    }

    /**
     * Looks up the views, wires the refresh spinner, and chooses the hint and the empty-state text
     * by session language and permission.
     */
    private fun findViews(view: View) {
        relParent = view.findViewById(R.id.relMain)
        layoutSwipeRefresh = view.findViewById(R.id.layoutSwipeRefresh)
        edtSearch = view.findViewById(R.id.edtSearch)
        fabAddCustomer = view.findViewById(R.id.fabAdd)
        tvNoDataFound = view.findViewById(R.id.tvNoDataFound)
        rvCustomer = view.findViewById(R.id.listData)
        layoutSearch = view.findViewById(R.id.layoutSearch)

        layoutSwipeRefresh.setOnRefreshListener(this)
        // The four colors alternate orange and primary text across the refresh spinner's animation
        // cycle.
        layoutSwipeRefresh.setColorSchemeColors(
            *intArrayOf(
                GramHaatApplication.resource.getColor(R.color.color_orange, null),
                GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
                GramHaatApplication.resource.getColor(R.color.color_orange, null),
                GramHaatApplication.resource.getColor(R.color.color_primary_text, null)
            )
        )
        // The add button in the shared layout is hidden; this screen only lists and opens records.
        fabAddCustomer.visibility = View.GONE
        // Shown here; onViewCreated hides it again when the list permission is missing.
        layoutSearch.visibility = View.VISIBLE

        rvCustomer.layoutManager = LinearLayoutManager(mActivity)
        rvCustomer.itemAnimator = DefaultItemAnimator()

        // selectedLanguage is force-unwrapped here, so it must be set before the view is created.
        // The other language checks compare with == and take the English branch for null.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_customer_hindi)
            if (LandingPageActivity.isCustomerHistoryList) {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_customer_found_hindi)
            } else {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }

        } else {
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_customer_english)
            if (LandingPageActivity.isCustomerHistoryList) {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_customer_found)
            } else {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }
        }
    }

    /**
     * Clears the search first, so the refresh asks for the unfiltered first page and the text
     * watcher cancels any pending typed search.
     */
    override fun onRefresh() {
        edtSearch.setText("")
        edtSearch.clearFocus()
        utils.hideKeyBoard(mActivity)
        if (utils.isConnectingToInternet(mActivity)) {
            // Only the first page is requested; loadMorePage fetches later pages after the list is
            // rebound.
            customerListPullRefreshAPICall()
        } else {
            // Stops the spinner that the swipe gesture started, since no request will stop it.
            layoutSwipeRefresh.setRefreshing(false)
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_hindi)
                )
            } else {
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
    }

    /**
     * Called by Paginate when the list nears its end and both isLoading and hasLoadedAllItems are
     * false.
     */
    override fun onLoadMore() {
        // Set before the connectivity check so Paginate sees a load in progress. It is cleared
        // again when offline, so a later scroll can retry.
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            loading = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_hindi)
                )
            } else {
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
    }

    /**
     * Paginate polls this before each onLoadMore.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * True when the server reported no next page or the counter has reached the page count.
     * Example: with hasNextPage true and totalPages 4, a currentPageNo of 4 gives true. A
     * currentPageNo of 3 gives false, so another page may be fetched.
     */
    override fun hasLoadedAllItems(): Boolean {
        return !hasNextPage || currentPageNo >= totalPages
    }

    /**
     * Rebuilds the adapter over the current list and binds Paginate with a loading row at the
     * bottom, for results that have more pages.
     */
    private fun setupPagination() {
        if (paginate != null) {
            paginate?.unbind()
        }

        customerListAdapter = CustomerListAdapter(mActivity, customerDataList)
        loading = false
        // Removes the RecyclerView's existing child views before the new adapter is attached.
        customerListAdapter.removeAllChildViews(rvCustomer)
        rvCustomer.adapter = customerListAdapter
        // addLoadingListItem(true) makes Paginate show its loading row while more pages are
        // expected.
        paginate = Paginate.with(rvCustomer, this).setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true).build()
    }

    /**
     * The same rebind as setupPagination, but without the loading row and without removing child
     * views. Paginate stays bound, and because hasLoadedAllItems is true while hasNextPage is
     * false, it does not load.
     */
    private fun setupWithoutPagination() {
        if (paginate != null) {
            paginate?.unbind()
        }
        customerListAdapter = CustomerListAdapter(mActivity, customerDataList)
        loading = false
        rvCustomer.adapter = customerListAdapter
        paginate = Paginate.with(rvCustomer, this).setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false).build()
    }

    /**
     * Loads the unfiltered first page behind a blocking loader dialog and replaces the list on
     * success. It resets both page counters and raises requestGeneration before sending, so page
     * responses already in flight are dropped.
     */
    private fun customerListAPICall() {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++
        val loaderDialog = CustomLoaderDialog(mActivity)
        loaderDialog.show(false)
        // The query asks for the newest records first: sorted by lastUpdatedDate descending, one
        // page of itemsPerPage rows starting at PAGINATION_START.
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"
        querySpecsPojo.orderBySpecs.add(orderBySpec)
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = true
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs
        // The spec is serialized with Gson and parsed back into a JsonObject, the type the
        // endpoint takes as its filter argument.
        val filtersInput = Gson().toJson(querySpecsPojo)
        val filters = Gson().fromJson(filtersInput, JsonObject::class.java)

        // The token from SessionManager is sent as a Bearer authorization value.
        val customerHistoryListCall = apiEndPoint.customerHistoryList(
            true,
            filters,
            "Bearer ${SessionManager.token}"
        )

        // Retrofit on Android delivers enqueue callbacks on the main thread, so the handlers below
        // update views directly.
        customerHistoryListCall.enqueue(object : Callback<CustomerHistoryListPojo> {
            override fun onResponse(
                call: Call<CustomerHistoryListPojo>,
                response: Response<CustomerHistoryListPojo>
            ) {
                // Cleared first, so Paginate can load again whichever branch below is taken.
                loading = false
                if (loaderDialog.isShowing) {
                    loaderDialog.hide()
                }
                // A null body shows the HTTP message or a fallback toast, and a null resCode shows
                // the body's message. A non-zero resCode shows its alerts or message. Only resCode
                // 0 with data and at least one item updates the list; every other branch ends in
                // the empty state.
                if (response.body() != null) {
                    val customerHistoryListPojo = response.body()
                    if (customerHistoryListPojo?.resCode != null) {
                        if (customerHistoryListPojo.resCode == 0) {
                            if (customerHistoryListPojo.data != null) {
                                val items = customerHistoryListPojo.data?.items
                                if (items != null && items.isNotEmpty()) {
                                    // The previous rows are discarded rather than merged, since
                                    // this is page one of a new result.
                                    customerDataList = ArrayList()
                                    customerDataList.addAll(items)
                                    customerHistoryListPojo.data?.totalCount?.let {
                                        totalCount = it
                                    }
                                    customerHistoryListPojo.data?.totalPages?.let {
                                        totalPages = it
                                    }
                                    customerHistoryListPojo.data?.hasNext?.let {
                                        hasNextPage = it
                                    }
                                    // The server's hasNext decides whether Paginate shows a
                                    // loading row. When that field is missing, the previous
                                    // hasNextPage value decides.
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
                                    // An empty page leaves customerDataList and the adapter as
                                    // they were and only switches the visibility to the empty
                                    // state.
                                    handleNoDataResponse()
                                }
                            } else {
                                Toast.showLongToast(
                                    mActivity,
                                    customerHistoryListPojo.message.orEmpty()
                                )
                                handleNoDataResponse()
                            }
                        } else {
                            // Server alerts, when present, are passed to utils.handleErrorResponse
                            // instead of showing the plain message.
                            if (customerHistoryListPojo.alerts != null && customerHistoryListPojo.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(
                                    mActivity,
                                    customerHistoryListPojo.alerts!!
                                )
                            } else {
                                Toast.showLongToast(
                                    mActivity,
                                    customerHistoryListPojo.message.orEmpty()
                                )
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        Toast.showLongToast(
                            mActivity,
                            customerHistoryListPojo?.message.orEmpty()
                        )
                        handleNoDataResponse()
                    }
                } else {
                    // response.message() is the HTTP reason text. When it is blank, a fixed
                    // no-response toast in the session language is shown.
                    if (response.message() != null && response.message().isNotBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_response_from_server_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_response_from_server_english)
                            )
                        }
                    }
                    handleNoDataResponse()
                }
            }

            // On failure the loader is hidden and the empty state is shown, whatever rows were
            // loaded before.
            override fun onFailure(call: Call<CustomerHistoryListPojo>, t: Throwable) {
                loading = false
                if (loaderDialog.isShowing) {
                    loaderDialog.hide()
                }
                // t.message may be null, in which case toString yields the text "null".
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Fetches the next page and appends it to customerDataList, keeping the rows already shown. No
     * loader dialog is used; Paginate's loading row, when bound, marks progress.
     */
    private fun loadMorePage() {
        loading = true
        // Both counters rise together, so they stay the same distance apart. Example: after a
        // first page, this call sends PAGINATION_START plus one and sets currentPageNo to
        // FIRST_PAGE_NO plus one. A failure lowers both again, so the next onLoadMore asks for the
        // same page.
        currentPageNo += 1
        start += 1
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"
        querySpecsPojo.orderBySpecs.add(orderBySpec)
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = true
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs
        // When the search box has text, the same four OR-combined contains rules as in
        // searchCustomerListAPICall are added, so later pages of a search stay within its results.
        // The text is read now, not when the search was sent.
        if (edtSearch.text.toString().trim().isNotEmpty()) {
            val filterConditions = FilterConditions()
            filterConditions.condition = "or"
            val searchText = edtSearch.text.toString().trim()
            filterConditions.rules = ArrayList()

            val rule1 = Rule()
            rule1.field = "CustomerName"
            rule1.operator = "contains"
            rule1.value = searchText
            filterConditions.rules!!.add(rule1)

            val rule2 = Rule()
            rule2.field = "CustomerMobileNo"
            rule2.operator = "contains"
            rule2.value = searchText
            filterConditions.rules!!.add(rule2)

            val rule3 = Rule()
            rule3.field = "Tola.Name"
            rule3.operator = "contains"
            rule3.value = searchText
            filterConditions.rules!!.add(rule3)

            val rule4 = Rule()
            rule4.field = "Tola.Store.Name"
            rule4.operator = "contains"
            rule4.value = searchText
            filterConditions.rules!!.add(rule4)

            querySpecsPojo.filterConditions = filterConditions
        }
        // Captured after the counters change, so the callbacks can tell whether a newer first-page
        // request has started.
        val generation = requestGeneration
        val filtersInput = Gson().toJson(querySpecsPojo)
        val filters = Gson().fromJson(filtersInput, JsonObject::class.java)

        val customerHistoryListCall = apiEndPoint.customerHistoryList(
            true,
            filters,
            "Bearer ${SessionManager.token}"
        )

        customerHistoryListCall.enqueue(object : Callback<CustomerHistoryListPojo> {
            override fun onResponse(
                call: Call<CustomerHistoryListPojo>,
                response: Response<CustomerHistoryListPojo>
            ) {
                // A search or refresh started since has replaced this page's query, so it is dropped.
                if (generation != requestGeneration) return
                loading = false
                if (response.body() != null) {
                    val customerHistoryListPojo = response.body()
                    if (customerHistoryListPojo?.resCode != null) {
                        if (customerHistoryListPojo.resCode == 0) {
                            if (customerHistoryListPojo.data != null) {
                                val items = customerHistoryListPojo.data?.items
                                if (items != null && items.isNotEmpty()) {
                                    // The adapter holds this list object, so appending here and
                                    // calling notifyDataSetChanged below shows the new rows
                                    // without rebuilding the adapter.
                                    if (customerDataList != null && customerDataList.size > 0) {
                                        customerDataList.addAll(items)
                                    } else {
                                        customerDataList = ArrayList()
                                        customerDataList.addAll(items)
                                    }
                                    customerHistoryListPojo.data?.totalCount?.let {
                                        totalCount = it
                                    }
                                    customerHistoryListPojo.data?.totalPages?.let {
                                        totalPages = it
                                    }
                                    // The updated hasNextPage feeds hasLoadedAllItems, which stops
                                    // Paginate once the last page arrives.
                                    customerHistoryListPojo.data?.hasNext?.let {
                                        hasNextPage = it
                                    }
                                    // No adapter exists yet if no first page has loaded, hence the
                                    // check.
                                    if (::customerListAdapter.isInitialized) {
                                        customerListAdapter.notifyDataSetChanged()
                                    }
                                    if (customerDataList.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    // Calls the local handleNoDataResponse below, which switches
                                    // to the empty state only when no rows are held.
                                    handleNoDataResponse()
                                }
                            } else {
                                Toast.showLongToast(
                                    mActivity,
                                    customerHistoryListPojo.message.orEmpty()
                                )
                                handleNoDataResponse()
                            }
                        } else {
                            if (customerHistoryListPojo.alerts != null && customerHistoryListPojo.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(
                                    mActivity,
                                    customerHistoryListPojo.alerts!!
                                )
                            } else {
                                Toast.showLongToast(
                                    mActivity,
                                    customerHistoryListPojo.message.orEmpty()
                                )
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        Toast.showLongToast(
                            mActivity,
                            customerHistoryListPojo?.message.orEmpty()
                        )
                        handleNoDataResponse()
                    }
                } else {
                    if (response.message() != null && response.message().isNotBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_response_from_server_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_response_from_server_english)
                            )
                        }
                    }
                    handleNoDataResponse()
                }
            }

            override fun onFailure(call: Call<CustomerHistoryListPojo>, t: Throwable) {
                if (generation != requestGeneration) return
                // The page was not received, so the counters go back to allow a retry of it.
                currentPageNo--
                start--
                loading = false
                Toast.showShortToast(mActivity, t.message.toString())
                // The empty state is shown only if nothing is loaded; otherwise the loaded rows
                // stay on screen.
                if (customerDataList.isEmpty()) {
                    handleNoDataResponse()
                }
            }

            // Rows already shown stay visible when a later page fails or comes back empty.
            private fun handleNoDataResponse() {
                if (customerDataList.isEmpty()) {
                    this@CustomerHistoryFragment.handleNoDataResponse()
                }
            }

        })
    }

    /**
     * Sends the typed text for the first page as four contains rules combined with "or", over the
     * customer name, mobile number, Tola.Name and Tola.Store.Name fields. On success the results
     * replace customerDataList, and the adapter and pager are rebound as in a full load. No loader
     * dialog is shown. Raising requestGeneration drops any page load still in flight for the
     * earlier list.
     */
    private fun searchCustomerListAPICall(filter: String) {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"
        querySpecsPojo.orderBySpecs.add(orderBySpec)
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = true
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs

        // "or" makes a record match when any one of the four fields contains the text.
        val filterConditions = FilterConditions()
        filterConditions.condition = "or"
        filterConditions.rules = ArrayList()

        val rule1 = Rule()
        rule1.field = "CustomerName"
        rule1.operator = "contains"
        rule1.value = filter
        filterConditions.rules!!.add(rule1)

        val rule2 = Rule()
        rule2.field = "CustomerMobileNo"
        rule2.operator = "contains"
        rule2.value = filter
        filterConditions.rules!!.add(rule2)

        val rule3 = Rule()
        rule3.field = "Tola.Name"
        rule3.operator = "contains"
        rule3.value = filter
        filterConditions.rules!!.add(rule3)

        val rule4 = Rule()
        rule4.field = "Tola.Store.Name"
        rule4.operator = "contains"
        rule4.value = filter
        filterConditions.rules!!.add(rule4)

        querySpecsPojo.filterConditions = filterConditions
        val filtersInput = Gson().toJson(querySpecsPojo)
        val filters = Gson().fromJson(filtersInput, JsonObject::class.java)

        val customerHistoryListCall = apiEndPoint.customerHistoryList(
            true,
            filters,
            "Bearer ${SessionManager.token}"
        )

        customerHistoryListCall.enqueue(object : Callback<CustomerHistoryListPojo> {
            override fun onResponse(
                call: Call<CustomerHistoryListPojo>,
                response: Response<CustomerHistoryListPojo>
            ) {
                // Clearing loading lets the pager request the next page of these search results.
                loading = false
                if (response.body() != null) {
                    val customerHistoryListPojo = response.body()
                    if (customerHistoryListPojo?.resCode != null) {
                        if (customerHistoryListPojo.resCode == 0) {
                            if (customerHistoryListPojo.data != null) {
                                val items = customerHistoryListPojo.data?.items
                                if (items != null && items.isNotEmpty()) {
                                    // Search results replace the current list. Paging then
                                    // continues with loadMorePage, which adds the same filter
                                    // again from the search box.
                                    customerDataList = ArrayList()
                                    customerDataList.addAll(items)
                                    customerHistoryListPojo.data?.totalCount?.let {
                                        totalCount = it
                                    }
                                    customerHistoryListPojo.data?.totalPages?.let {
                                        totalPages = it
                                    }
                                    customerHistoryListPojo.data?.hasNext?.let {
                                        hasNextPage = it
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
                                    // A search with no matches shows the empty state while the
                                    // search box stays visible, so the user can change the text.
                                    handleNoDataResponse()
                                }
                            } else {
                                Toast.showLongToast(
                                    mActivity,
                                    customerHistoryListPojo.message.orEmpty()
                                )
                                handleNoDataResponse()
                            }
                        } else {
                            if (customerHistoryListPojo.alerts != null && customerHistoryListPojo.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(
                                    mActivity,
                                    customerHistoryListPojo.alerts!!
                                )
                            } else {
                                Toast.showLongToast(
                                    mActivity,
                                    customerHistoryListPojo.message.orEmpty()
                                )
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        Toast.showLongToast(
                            mActivity,
                            customerHistoryListPojo?.message.orEmpty()
                        )
                        handleNoDataResponse()
                    }
                } else {
                    if (response.message() != null && response.message().isNotBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_response_from_server_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_response_from_server_english)
                            )
                        }
                    }
                    handleNoDataResponse()
                }
            }

            override fun onFailure(call: Call<CustomerHistoryListPojo>, t: Throwable) {
                loading = false
                Toast.showShortToast(mActivity, t.message.toString())
                // A failed search shows the empty state even when rows from an earlier load are
                // held.
                handleNoDataResponse()
            }

        })
    }

    /**
     * Reloads the unfiltered first page for a pull-to-refresh, using the swipe spinner instead of
     * the loader dialog. It resets the counters and raises requestGeneration like the other
     * first-page calls, and its response replaces the list and rebinds the adapter.
     */
    private fun customerListPullRefreshAPICall() {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++
        layoutSwipeRefresh.setRefreshing(true)
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"
        querySpecsPojo.orderBySpecs.add(orderBySpec)
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = true
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs
        val filtersInput = Gson().toJson(querySpecsPojo)
        val filters = Gson().fromJson(filtersInput, JsonObject::class.java)

        val customerHistoryListCall = apiEndPoint.customerHistoryList(
            true,
            filters,
            "Bearer ${SessionManager.token}"
        )

        customerHistoryListCall.enqueue(object : Callback<CustomerHistoryListPojo> {
            override fun onResponse(
                call: Call<CustomerHistoryListPojo>,
                response: Response<CustomerHistoryListPojo>
            ) {
                loading = false
                // The spinner stops on every response path, and onFailure stops it too.
                layoutSwipeRefresh.setRefreshing(false)
                if (response.body() != null) {
                    val customerHistoryListPojo = response.body()
                    if (customerHistoryListPojo?.resCode != null) {
                        if (customerHistoryListPojo.resCode == 0) {
                            if (customerHistoryListPojo.data != null) {
                                val items = customerHistoryListPojo.data?.items
                                if (items != null && items.isNotEmpty()) {
                                    customerDataList = ArrayList()
                                    customerDataList.addAll(items)
                                    customerHistoryListPojo.data?.totalCount?.let {
                                        totalCount = it
                                    }
                                    customerHistoryListPojo.data?.totalPages?.let {
                                        totalPages = it
                                    }
                                    customerHistoryListPojo.data?.hasNext?.let {
                                        hasNextPage = it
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
                                Toast.showLongToast(
                                    mActivity,
                                    customerHistoryListPojo.message.orEmpty()
                                )
                                handleNoDataResponse()
                            }
                        } else {
                            if (customerHistoryListPojo!!.alerts != null && customerHistoryListPojo.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(
                                    mActivity,
                                    customerHistoryListPojo.alerts!!
                                )
                            } else {
                                Toast.showLongToast(
                                    mActivity,
                                    customerHistoryListPojo.message.orEmpty()
                                )
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        Toast.showLongToast(
                            mActivity,
                            customerHistoryListPojo?.message.orEmpty()
                        )
                        handleNoDataResponse()
                    }
                } else {
                    if (response.message() != null && response.message().isNotBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_response_from_server_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_response_from_server_english)
                            )
                        }
                    }
                    handleNoDataResponse()
                }
            }

            override fun onFailure(call: Call<CustomerHistoryListPojo>, t: Throwable) {
                // A failed refresh also shows the empty state, even when rows were held.
                loading = false
                layoutSwipeRefresh.setRefreshing(false)
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Shows the list and hides the empty-state text; the search box is visible in both states.
     */
    fun handleDataResponse() {
        tvNoDataFound.visibility = View.GONE
        rvCustomer.visibility = View.VISIBLE
        layoutSearch.visibility = View.VISIBLE
    }

    /**
     * Shows the empty-state text, set in findViews to the no-data or no-permission message, in
     * place of the list. The search box stays visible so a search that found nothing can be
     * changed.
     */
    fun handleNoDataResponse() {
        tvNoDataFound.visibility = View.VISIBLE
        rvCustomer.visibility = View.GONE
        layoutSearch.visibility = View.VISIBLE
    }

    /**
     * Renders one row for each CustomerHistoryData in the list it is given, and the fragment
     * builds a new one whenever a first page replaces the list. As an inner class it reads
     * mActivity for strings and colors. The context parameter is used only for the status color
     * lookup.
     */
    inner class CustomerListAdapter(
        private var context: AppCompatActivity,
        var customerDataList: ArrayList<CustomerHistoryData>?
    ) :
        RecyclerView.Adapter<CustomerListAdapter.MyViewHolder>() {
        private var customerList: ArrayList<CustomerHistoryData>?
        var utils = Utils()

        init {
            this.customerList = customerDataList
        }

        /**
         * tvCustomerNo is bound to the layout's tvInquiryNo view and shows the ase and store line,
         * not a number.
         */
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var ivImage: CircleImageView = view.findViewById(R.id.ivImage)
            var tvName: TextView = view.findViewById(R.id.tvName)
            var tvCustomerNo: TextView = view.findViewById(R.id.tvInquiryNo)
            var tvStatus: TextView = view.findViewById(R.id.tvStatus)
            var tvAmount: TextView = view.findViewById(R.id.tvAmount)
            var tvExtra: TextView = view.findViewById(R.id.tvExtra)
        }

        /**
         * Each row inflates inquiry_list_item without attaching it, so the RecyclerView can add
         * it.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): MyViewHolder {
            val itemView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.inquiry_list_item, parent, false)
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(
            holder: MyViewHolder,
            position: Int
        ) {
            // The list is force-unwrapped. getItemCount returns 0 when the list is null, so no
            // bind happens in that case.
            val data = customerDataList!!.get(position)

            // The name line is the name, followed by tolaName in parentheses when that is present.
            // Hindi mode prefers customerNameHi and falls back to customerName; English mode uses
            // customerName only. Example: name " N " with tolaName "T" gives "N (T)". With no
            // name, the line is empty even when tolaName is set.
            if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                if (data.customerNameHi != null && !data.customerNameHi.isNullOrBlank()) {
                    if (data.tolaName != null && !data.tolaName.isNullOrBlank()) {
                        holder.tvName.text =
                            "${data.customerNameHi!!.trim()} (${data.tolaName!!.trim()})"
                    } else {
                        holder.tvName.text = "${data.customerNameHi!!.trim()}"
                    }
                } else {
                    if (data.customerName != null && !data.customerName.isNullOrBlank()) {
                        if (data.tolaName != null && !data.tolaName.isNullOrBlank()) {
                            holder.tvName.text =
                                "${data.customerName!!.trim()} (${data.tolaName!!.trim()})"
                        } else {
                            holder.tvName.text = "${data.customerName!!.trim()}"
                        }
                    } else {
                        holder.tvName.text = ""
                    }
                }
            } else {
                if (data.customerName != null && !data.customerName.isNullOrBlank()) {
                    if (data.tolaName != null && !data.tolaName.isNullOrBlank()) {
                        holder.tvName.text =
                            "${data.customerName!!.trim()} (${data.tolaName!!.trim()})"
                    } else {
                        holder.tvName.text = "${data.customerName!!.trim()}"
                    }
                } else {
                    holder.tvName.text = ""
                }
            }

            // Cleared first, so a recycled holder never keeps the previous row's text.
            holder.tvCustomerNo.text = ""
            // Hindi mode takes the Hindi ase and store names when present, falling back to the
            // English one for each separately.
            if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                var ase = ""
                var store = ""
                if (data.aseUserNameHi != null && !data.aseUserNameHi.isNullOrBlank()) {
                    ase = data.aseUserNameHi!!.trim()
                } else if (data.aseUserName != null && !data.aseUserName.isNullOrBlank()) {
                    ase = data.aseUserName!!.trim()
                }

                if (data.storeNameHi != null && !data.storeNameHi.isNullOrBlank()) {
                    store = data.storeNameHi!!.trim()
                } else if (data.storeName != null && !data.storeName.isNullOrBlank()) {
                    store = data.storeName!!.trim()
                }

                // Joins ase and store with " - " and trims the result. Example: ase "A" with store
                // "S" gives "A - S", ase "A" with no store gives "A -", and no ase gives just the
                // store.
                var value = store
                if (ase.isNotEmpty()) {
                    value = "$ase - $value"
                }

                holder.tvCustomerNo.text = value.trim()
            } else {
                // English mode reads only the English ase and store names.
                var ase = ""
                var store = ""
                if (data.aseUserName != null && !data.aseUserName.isNullOrBlank()) {
                    ase = data.aseUserName!!.trim()
                }

                if (data.storeName != null && !data.storeName.isNullOrBlank()) {
                    store = data.storeName!!.trim()
                }

                var value = store
                if (ase.isNotEmpty()) {
                    value = "$ase - $value"
                }

                holder.tvCustomerNo.text = value.trim()
            }

            // Picasso loads from SessionManager.url followed by the path, showing the avtar
            // drawable as placeholder and on error. Every "~/" in the path is removed first.
            // Example: "~/img/a.png" becomes "img/a.png".
            if (data.imageUploadPath != null && !data.imageUploadPath.isNullOrBlank()) {
                var imageUploadPath = ""
                if (data.imageUploadPath!!.contains("~/")) {
                    imageUploadPath = data.imageUploadPath!!.replace("~/", "")
                } else {
                    imageUploadPath = data.imageUploadPath!!.trim()
                }
                Picasso.get()
                    .load(SessionManager.url + imageUploadPath)
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(holder.ivImage)
            } else {
                // Cancelling the pending request keeps a recycled holder from later receiving the
                // image of the row it showed before.
                Picasso.get().cancelRequest(holder.ivImage)
                holder.ivImage.setImageResource(R.drawable.avtar)
            }

            if (data.totalAmount != null) {
                // "%.2f" formats with the default locale, so 1250.5 shows as "₹ 1250.50" under an
                // English locale. A null amount shows "₹ 0".
                holder.tvAmount.text = "₹ ${String.format("%.2f", data.totalAmount!!)}"
            } else {
                holder.tvAmount.text = "₹ 0"
            }

            if (data.lastUpdatedDate != null && !data.lastUpdatedDate.isNullOrBlank()) {
                // Parses lastUpdatedDate with the API format and shows it in the display format. A
                // parse failure yields null, which leaves the TextView empty.
                holder.tvExtra.text = (try { GramHaatApplication.api_date_format.parse(data.lastUpdatedDate!!.trim()) } catch (e: Exception) { null })?.let { GramHaatApplication.dateFormat.format(it) }
            } else {
                holder.tvExtra.text = ""
            }

            // Status precedence is completed, then fore-closed, then delivered, then the server
            // status name. Each of the first three sets its fixed label and color, makes the three
            // lines visible and returns.
            if (data.isCompleted != null && data.isCompleted!!) {
                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                    holder.tvStatus.text = " - ${mActivity.getString(R.string.lbl_completed_hindi)}"
                } else {
                    holder.tvStatus.text = " - ${mActivity.getString(R.string.lbl_completed)}"
                }
                holder.tvStatus.setTextColor(mActivity.getColor(R.color.color_light_green))
                holder.tvCustomerNo.visibility = View.VISIBLE
                holder.tvStatus.visibility = View.VISIBLE
                holder.tvExtra.visibility = View.VISIBLE
                return
            }

            if (data.isForeClose != null && data.isForeClose!!) {
                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                    holder.tvStatus.text = " - ${mActivity.getString(R.string.lbl_fore_closed_hindi)}"
                } else {
                    holder.tvStatus.text = " - ${mActivity.getString(R.string.lbl_fore_closed)}"
                }
                holder.tvStatus.setTextColor(mActivity.getColor(R.color.color_rejected))
                holder.tvCustomerNo.visibility = View.VISIBLE
                holder.tvStatus.visibility = View.VISIBLE
                holder.tvExtra.visibility = View.VISIBLE
                return
            }

            if (data.isDelivered != null && data.isDelivered!!) {
                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                    holder.tvStatus.text = " - ${mActivity.getString(R.string.lbl_delivered_hindi)}"
                } else {
                    holder.tvStatus.text = " - ${mActivity.getString(R.string.lbl_delivered)}"
                }
                holder.tvStatus.setTextColor(mActivity.getColor(R.color.color_primary_text))
                holder.tvCustomerNo.visibility = View.VISIBLE
                holder.tvStatus.visibility = View.VISIBLE
                holder.tvExtra.visibility = View.VISIBLE
                return
            }

            // The color is the resource id that utils.getStatusColor returns for the trimmed
            // status. It is set only when a status is present.
            if (data.status != null && !data.status.isNullOrBlank()) {
                holder.tvStatus.setTextColor(
                    context.resources.getColor(
                        utils.getStatusColor(data.status!!.trim()),
                        null
                    )
                )
            }

            // Hindi mode prefers otherStatusNameHi and falls back to otherStatusName. Without
            // either, the status text is empty.
            if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                if (data.otherStatusNameHi != null && !data.otherStatusNameHi.isNullOrBlank()) {
                    holder.tvStatus.text = " - ${data.otherStatusNameHi!!.trim()}"
                } else if (data.otherStatusName != null && !data.otherStatusName.isNullOrBlank()) {
                    holder.tvStatus.text = " - ${data.otherStatusName!!.trim()}"
                } else {
                    holder.tvStatus.text = ""
                }
            } else {
                if (data.otherStatusName != null && !data.otherStatusName.isNullOrBlank()) {
                    holder.tvStatus.text = " - ${data.otherStatusName!!.trim()}"
                } else {
                    holder.tvStatus.text = ""
                }
            }

            // Visibility is set on every bind because holders are reused across rows.
            holder.tvCustomerNo.visibility = View.VISIBLE
            holder.tvStatus.visibility = View.VISIBLE
            holder.tvExtra.visibility = View.VISIBLE
        }

        /**
         * Counts the constructor's list, the same object the fragment appends to in loadMorePage.
         */
        override fun getItemCount(): Int {
            return if (customerDataList != null) customerDataList!!.size else 0
        }

        /**
         * Recursively removes the views inside viewGroup. A leaf view is removed without advancing
         * the index, because the next child then moves into that index. A nested group is emptied
         * first and then skipped. Example: for children [TextView, LinearLayout], the TextView at
         * index 0 is removed. The LinearLayout, now at index 0, is emptied, and the loop ends at
         * index 1.
         */
        fun removeAllChildViews(viewGroup: ViewGroup) {
            var i = 0
            while (i < viewGroup.childCount) {
                val childAt = viewGroup.getChildAt(i)
                if (childAt is ViewGroup) {
                    if (childAt is AdapterView<*>) {
                        viewGroup.removeView(childAt)
                        // Meeting an AdapterView removes it and returns from this level, so later
                        // children of the same group are not visited.
                        return
                    }
                    removeAllChildViews(childAt)
                    i++
                } else {
                    viewGroup.removeView(childAt)
                }
            }
        }
    }

    /**
     * Registered as a property initializer, so registration happens while the fragment is
     * constructed, as the Activity Result API requires. A RESULT_OK from the detail screen reloads
     * the first page when online; other results leave the list unchanged.
     */
    private val startCreateCustomerResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            if (utils.isConnectingToInternet(mActivity)) {
                customerListAPICall()
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_english)
                    )
                }
            }
        }
    }
}
