/*
 * Shows the server's cash sales records in a paged RecyclerView inside the landing activity, with
 * a debounced search box, pull-to-refresh and load-more driven by the Paginate library. Opening
 * the view, clearing the search, refreshing, deleting a row or coming back with RESULT_OK from the
 * detail screen can each request the first page again. A successful non-empty answer replaces
 * cashSalesDataList and rebuilds the adapter through setupPagination or setupWithoutPagination,
 * after which Paginate calls onLoadMore and loadMorePage appends further pages, reusing the
 * current search text as a filter. Paging state sits in shared fields that every request path
 * reads or resets, and requestGeneration lets load-more answers from an older query be ignored.
 * The inner adapter binds each row in the language held by SessionManager.selectedLanguage and
 * gates opening, editing and deleting on LandingPageActivity permission flags.
 */
package com.quadaro.gramhaat.fragments

import android.app.Activity
import android.app.Dialog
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
import android.view.Window
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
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
import com.quadaro.gramhaat.activities.cash_sales.CashSalesDetailActivity
import com.quadaro.gramhaat.common.Constants.FIRST_PAGE_NO
import com.quadaro.gramhaat.common.Constants.ITEMS_PER_PAGE
import com.quadaro.gramhaat.common.Constants.PAGINATION_START
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.Constants
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesData
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesListPojo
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
 * Acts as its own swipe-refresh listener and as the Paginate callbacks object, so onRefresh,
 * onLoadMore, isLoading and hasLoadedAllItems are all driven by library events rather than called
 * from this class.
 */
class CashSalesFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {

    /**
     * Set in onViewCreated by casting the host activity, so the fragment can only be hosted by
     * LandingPageActivity; every toast, connectivity check and loader dialog uses it.
     */
    private lateinit var mActivity: LandingPageActivity

    private lateinit var edtSearch: EditText
    private lateinit var relParent: RelativeLayout
    private lateinit var tvNoDataFound: TextView
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var fabAddCashSales: FloatingActionButton

    private lateinit var rvCashSales: RecyclerView
    private var cashSalesListAdapter: CashSalesListAdapter? = null
    /**
     * Holds every row fetched so far for the current query. First-page, search and refresh answers
     * replace it with a new list, while loadMorePage appends to it; the adapter is built over
     * whichever list is current when setupPagination or setupWithoutPagination runs.
     */
    private var cashSalesDataList = arrayListOf<CashSalesData>()

    /**
     * Sent as the page size limit in every list request.
     */
    private val itemsPerPage: Int = ITEMS_PER_PAGE
    /**
     * The page number written into PaginationSpecs.page. It is reset to PAGINATION_START by each
     * first-page style request, raised by one per load-more, and lowered again when that load-more
     * fails.
     */
    private var start = PAGINATION_START
    /**
     * Copied from the server's hasNext flag on non-empty answers; when false, hasLoadedAllItems
     * reports everything loaded and the adapter is built without a loading row.
     */
    private var hasNextPage = false
    /**
     * Counts pages loaded for the current query and is compared with totalPages in
     * hasLoadedAllItems; it moves in step with start.
     */
    private var currentPageNo = 0
    private var paginate: Paginate? = null
    /**
     * True while a list request is in flight. Paginate reads it through isLoading so it does not
     * trigger another load, and each callback sets it back to false.
     */
    private var loading = false
    /**
     * Raised by the first-page, search and refresh requests; loadMorePage captures its value so
     * that an answer arriving after a newer query has started is discarded.
     */
    private var requestGeneration = 0
    private var totalCount = 0
    /**
     * Last page count reported by the server; used only as the upper bound for currentPageNo.
     */
    private var totalPages = 0
    /**
     * Passed to Paginate as its loading trigger threshold, so loading starts when the list is
     * scrolled to within this many rows of its end.
     */
    private var threshold = 2

    lateinit var utils: Utils

    /**
     * Runs on the main looper, so the search runnable posted here executes on the UI thread and
     * may touch views directly.
     */
    var handler = Handler(Looper.getMainLooper())
    /**
     * Time in milliseconds of the last non-empty edit; inputFinishChecker compares the clock
     * against it to decide whether typing has paused.
     */
    var lastTextEdit: Long = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every list screen in this fragment uses the shared common list layout; findViews picks
        // out the controls by id.
        return inflater.inflate(R.layout.fragment_common_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host cast and the Utils instance must exist before findViews and the watcher below,
        // since both use them.
        mActivity = activity as LandingPageActivity
        utils = Utils()

        findViews(view)

        // Starts with the search icon; the watcher swaps it for a clear icon once text exists, and
        // the touch listener treats a tap on that right-hand drawable as a clear request.
        edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
        // Implements the debounced search: each keystroke cancels the pending search, a non-empty
        // text schedules a new one, and clearing the text reloads the unfiltered first page.
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Cancelling here means only the runnable posted by the latest afterTextChanged
                // survives, so a burst of typing produces a single search once the user pauses.
                handler.removeCallbacks(inputFinishChecker)

                // The right-hand drawable doubles as state: a clear icon while text is present, a
                // search icon when empty.
                if (s.length > 0) {
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0,
                        R.mipmap.ic_action_clear, 0
                    )
                } else {
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0,
                        R.mipmap.ic_action_search, 0
                    )
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Text of only spaces counts as non-empty here, so a search is still scheduled;
                // the runnable trims it before sending, while the block below treats the same text
                // as cleared.
                if (s.toString().isNotEmpty()) {
                    lastTextEdit = System.currentTimeMillis()
                    handler.postDelayed(inputFinishChecker, Constants.delayUserStopTyping)
                } else {
                    // With the box emptied, the full list is fetched again, but only when the user
                    // may list cash sales and a connection is available; otherwise a localized
                    // no-connection toast is shown.
                    if (LandingPageActivity.isCashSalesList) {
                        if (utils.isConnectingToInternet(mActivity)) {
                            cashSalesListAPICall()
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

                // Re-binds Paginate to match the box: while a filter is typed, load-more is
                // switched off until the search answer arrives, because the rows on screen still
                // belong to the previous query.
                if (utils.isConnectingToInternet(mActivity)) {
                    if (s.toString().trim { it <= ' ' }.isNotEmpty()) {
                        // Forcing hasNextPage false makes hasLoadedAllItems return true, so the
                        // new Paginate binding cannot fire onLoadMore for the stale rows.
                        hasNextPage = false
                        if (paginate != null) paginate!!.unbind()
                        if (cashSalesListAdapter != null) {
                            // Rebound only if an adapter already exists, and without a loading
                            // row, because no further page is expected until the search answer
                            // sets up pagination again.
                            paginate = Paginate.with(rvCashSales, this@CashSalesFragment)
                                .setLoadingTriggerThreshold(threshold)
                                .addLoadingListItem(false)
                                .build()
                        }
                    } else {
                        // With the text cleared, data already present and no request pending,
                        // pagination is rebound to match the current hasNextPage. The loading row
                        // is shown only when more pages exist.
                        if (cashSalesDataList.size > 0 && !loading) {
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

        // Detects taps on the right-hand drawable. For example, with right − left = 400 px, a 48
        // px drawable and 16 px compound left padding, any ACTION_UP at x ≥ 336 clears the text,
        // which then runs the watcher's empty-text path.
        edtSearch.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (edtSearch.compoundDrawables[2] != null) {
                    if (event.x >= (edtSearch.right - edtSearch.left - edtSearch.compoundDrawables[2].bounds.width() - edtSearch.compoundPaddingLeft)
                    ) {
                        edtSearch.setText("")
                    }
                }
            }
            // Returning false leaves the touch unconsumed, so the EditText still handles focus,
            // cursor placement and the keyboard as usual.
            false
        }

        // Initial load happens once the view exists and only when the list permission flag is set;
        // without a connection a localized toast is shown and the list stays empty.
        if (LandingPageActivity.isCashSalesList) {
            if (utils.isConnectingToInternet(mActivity)) {
                cashSalesListAPICall()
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

        // Without list permission the list and search box are hidden and the no-data label, set in
        // findViews to the no-permission text, is shown instead.
        if (!LandingPageActivity.isCashSalesList) {
            tvNoDataFound.visibility = View.VISIBLE
            rvCashSales.visibility = View.GONE
            layoutSearch.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        // The search runnable reads edtSearch and starts requests, so any pending run is cancelled
        // before the view goes away.
        handler.removeCallbacks(inputFinishChecker)
        super.onDestroyView()
    }

    /**
     * Binds the common list layout's views, wires swipe-refresh to this fragment, hides the add
     * button, attaches a vertical LinearLayoutManager, and fills the hint and empty label in Hindi
     * or English.
     */
    private fun findViews(view: View) {
        edtSearch = view.findViewById(R.id.edtSearch)
        fabAddCashSales = view.findViewById(R.id.fabAdd)
        tvNoDataFound = view.findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = view.findViewById(R.id.layoutSwipeRefresh)
        // The refresh spinner alternates orange and primary text colours, each listed twice.
        layoutSwipeRefresh.setOnRefreshListener(this)
        layoutSwipeRefresh.setColorSchemeColors(
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null)
        )
        rvCashSales = view.findViewById(R.id.listData)
        relParent = view.findViewById(R.id.relMain)
        layoutSearch = view.findViewById(R.id.layoutSearch)

        // Adding is not offered from this list, so the shared layout's floating action button is
        // hidden.
        fabAddCashSales.visibility = View.GONE
        layoutSearch.visibility = View.VISIBLE

        rvCashSales.layoutManager = LinearLayoutManager(mActivity)
        rvCashSales.itemAnimator = DefaultItemAnimator()

        // The not-null assertion means a selected language must already be stored in
        // SessionManager before this fragment's view is created; the empty label also depends on
        // whether listing is permitted.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            edtSearch.hint =
                GramHaatApplication.resource.getString(R.string.lbl_search_cash_sales_hindi)
            if (LandingPageActivity.isCashSalesList) {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_cash_sales_found_hindi)
            } else {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }
        } else {
            edtSearch.hint =
                GramHaatApplication.resource.getString(R.string.lbl_search_cash_sales_english)
            if (LandingPageActivity.isCashSalesList) {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_cash_sales_found)
            } else {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }
        }
    }

    /**
     * Pull-to-refresh clears the search, drops focus and the keyboard, then asks for the first
     * unfiltered page; offline, the spinner is stopped at once and a toast explains why.
     */
    override fun onRefresh() {
        // Setting the text runs the watcher synchronously, so its empty-text path has already run
        // before the refresh request is sent below.
        edtSearch.setText("")
        edtSearch.clearFocus()
        utils.hideKeyBoard(mActivity)
        if (utils.isConnectingToInternet(mActivity)) {
            cashSalesListPullRefreshAPICall()
        } else {
            // The spinner is started by the swipe gesture itself, so it has to be stopped here
            // when no request will run to stop it.
            layoutSwipeRefresh.isRefreshing = false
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
     * Debounce step of the search: it only sends a request if enough time has passed since
     * lastTextEdit, and it searches with the trimmed box text.
     */
    private val inputFinishChecker = Runnable {
        // A run posted at time t fires near t + delayUserStopTyping, which is later than the
        // required t + delayUserStopTyping − 500, so a normally delivered run passes; the 500 ms
        // margin tolerates early delivery.
        if (System.currentTimeMillis() > lastTextEdit + Constants.delayUserStopTyping - 500) {
            if (LandingPageActivity.isCashSalesList) {
                if (utils.isConnectingToInternet(mActivity)) {
                    searchCashSalesListAPICall(
                        edtSearch.text.toString().trim { it <= ' ' })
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

    /**
     * Called by Paginate near the end of the list when isLoading is false and hasLoadedAllItems is
     * false.
     */
    override fun onLoadMore() {
        // Marked busy before the connection check so Paginate cannot fire a second load during
        // this call; the offline branch releases it.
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
     * Polled by Paginate on scroll; returning true suppresses onLoadMore while any list request is
     * in flight.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return this.loading
    }

    /**
     * Reports all loaded when the server says there is no next page, or when the pages counted
     * reach totalPages. For example, hasNextPage true with currentPageNo 2 of totalPages 3 gives
     * false; at currentPageNo 3 it gives true.
     */
    override fun hasLoadedAllItems(): Boolean {
        var hasLoadedAll = false
        if (!hasNextPage) {
            hasLoadedAll = true
        } else if (currentPageNo >= totalPages) {
            hasLoadedAll = true
        }

        return hasLoadedAll
    }

    /**
     * Rebuilds the adapter over the current cashSalesDataList and binds Paginate with a loading
     * row, for when the server reports more pages. Any previous binding is unbound first so two
     * bindings never watch the same RecyclerView.
     */
    private fun setupPagination() {
        if (paginate != null) paginate!!.unbind()

        cashSalesListAdapter =
            CashSalesListAdapter(
                mActivity,
                cashSalesDataList
            )
        loading = false
        // Strips child views from the RecyclerView before the new adapter is set; see
        // removeAllChildViews for the walk it performs.
        cashSalesListAdapter!!.removeAllChildViews(rvCashSales)
        rvCashSales.adapter = cashSalesListAdapter
        // Binding after the adapter is set lets Paginate wrap that adapter and append its loading
        // row at the end.
        paginate = Paginate.with(rvCashSales, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

    /**
     * Same rebuild as setupPagination but without the loading row and without stripping child
     * views, for when the last page is already on screen; Paginate is still bound so its callbacks
     * stay attached.
     */
    private fun setupWithoutPagination() {
        if (paginate != null) paginate!!.unbind()

        cashSalesListAdapter =
            CashSalesListAdapter(
                mActivity,
                cashSalesDataList
            )
        loading = false
        rvCashSales.adapter = cashSalesListAdapter

        paginate = Paginate.with(rvCashSales, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false)
            .build()
    }

    /**
     * Loads the first unfiltered page, behind a blocking loader dialog, and is also the reload
     * used after a delete or a successful return from the detail screen.
     */
    fun cashSalesListAPICall() {
        val paginationRequired = true
        start = PAGINATION_START
        // Resetting start, currentPageNo and loading and raising requestGeneration together makes
        // any load-more still in flight for the old list be ignored when it answers.
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++

        val loaderDialog = CustomLoaderDialog(
            mActivity
        )
        // Shown with false, which the loader's own show method receives; the dialog is hidden in
        // both callbacks.
        loaderDialog.show(false)
        val apiEndPoint = RetrofitClient.getApiEndPoint()

        // Every list request carries the same spec: newest lastUpdatedDate first, pagination on,
        // page = start and limit = itemsPerPage. Only search and load-more add filter conditions.
        val queryInputPojo = QuerySpecsPojo()
        val orderBy = OrderBySpec()
        orderBy.field = "lastUpdatedDate"
        orderBy.direction = "desc"
        queryInputPojo.orderBySpecs.add(orderBy)
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = paginationRequired
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        queryInputPojo.paginationSpecs = paginationSpecs

        // Gson writes the spec to JSON and reads it back as a JsonObject, which is the body type
        // cashSalesList takes.
        val requestBody =
            Gson().fromJson(
                Gson().toJson(queryInputPojo),
                JsonObject::class.java
            )
        // The auth header is built per call from SessionManager.token, so a token change takes
        // effect on the next request.
        val call = apiEndPoint.cashSalesList(
            paginationRequired, requestBody,
            ("Bearer " + SessionManager.token)
        )
        call.enqueue(object : Callback<CashSalesListPojo> {
            override fun onResponse(
                call: Call<CashSalesListPojo>,
                response: Response<CashSalesListPojo>
            ) {
                // Released before any branch runs, so Paginate can load again even when the answer
                // is an error.
                loading = false
                if (loaderDialog.isShowing) loaderDialog.hide()

                if (response.body() != null) {
                    if (response.body()!!.resCode != null) {
                        // resCode 0 is the only success path; any other value is reported through
                        // alerts or the message and leaves the no-data view showing.
                        when (response.body()!!.resCode as Int) {
                            0 -> {
                                if (response.body()!!.data != null) {
                                    if (response.body()!!.data?.items != null) {
                                        if (response.body()!!.data?.items?.isNotEmpty() == true) {
                                            // A fresh list is made so the previous query's rows
                                            // are not mixed in; an empty or missing items array
                                            // skips this and keeps the old list, only hiding it.
                                            cashSalesDataList =
                                                java.util.ArrayList()
                                            cashSalesDataList.addAll(response.body()!!.data?.items!!)

                                            if (response.body()!!.data?.totalCount != null) {
                                                totalCount = response.body()!!.data?.totalCount!!
                                            }
                                            if (response.body()!!.data?.totalPages != null) {
                                                totalPages = response.body()!!.data?.totalPages!!
                                            }
                                            if (response.body()!!.data?.hasNext != null) {
                                                hasNextPage = response.body()!!.data?.hasNext!!
                                            }

                                            // Counters are copied before this choice, since
                                            // setupPagination and hasLoadedAllItems read
                                            // hasNextPage and totalPages.
                                            if (hasNextPage) {
                                                setupPagination()
                                            } else {
                                                setupWithoutPagination()
                                            }

                                            if (cashSalesDataList.size > 0) {
                                                handleDataResponse()
                                            } else {
                                                handleNoDataResponse()
                                            }
                                        } else {
                                            // Empty items, missing items or missing data all end
                                            // in the no-data label; only missing data also shows
                                            // the server's message.
                                            handleNoDataResponse()
                                        }
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    Toast.showLongToast(
                                        mActivity,
                                        response.body()?.message.orEmpty()
                                    )
                                    handleNoDataResponse()
                                }
                            }
                            else -> {
                                // Alerts, when present and non-empty, are shown through
                                // utils.handleErrorResponse; otherwise the message, if any, is
                                // toasted.
                                if ((response.body()?.alerts != null) && (response.body()?.alerts!!.isNotEmpty() == true)) {
                                    utils.handleErrorResponse(
                                        mActivity,
                                        response.body()!!.alerts!!
                                    )
                                } else {
                                    response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                }
                                handleNoDataResponse()
                            }
                        }
                    } else {
                        // A body without resCode is treated as a failure: its message is toasted
                        // if present and the list is hidden.
                        response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    // With no parsable body, the HTTP status message is shown when non-blank;
                    // otherwise a localized no-response text is used.
                    if (response.message() != null && response.message()?.isNotBlank() == true) {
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

            // Network or parsing failure: the loader is hidden, the throwable's message is toasted
            // and the no-data view is shown; the rows already held stay in cashSalesDataList.
            override fun onFailure(call: Call<CashSalesListPojo>, t: Throwable) {
                loading = false
                if (loaderDialog.isShowing) loaderDialog.hide()
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Fetches the page after the current one for whatever query is active and appends it; Paginate
     * invokes it through onLoadMore.
     */
    private fun loadMorePage() {
        val paginationRequired = true
        loading = true
        // Both counters advance before sending. For example, from start 1 the request asks for
        // page 2; the generation value read next is captured for the staleness check in the
        // callbacks.
        currentPageNo++
        start++
        val generation = requestGeneration

        val apiEndPoint = RetrofitClient.getApiEndPoint()

        val queryInputPojo = QuerySpecsPojo()
        val orderBy = OrderBySpec()
        orderBy.field = "lastUpdatedDate"
        orderBy.direction = "desc"
        queryInputPojo.orderBySpecs.add(orderBy)
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = paginationRequired
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        queryInputPojo.paginationSpecs = paginationSpecs

        // The filter is rebuilt from the box's current text, so a next page follows the same
        // search as the page before it; with a blank box no filter is added.
        if (edtSearch.text.toString().trim { it <= ' ' }.isNotEmpty()) {
            // Five case rules are joined by or, so a record matches when any of Name, CashSalesNo,
            // ObjPinode.City.Name, Store.Name or VLEUser.Name contains the text.
            val filterConditions = FilterConditions()
            filterConditions.condition = "or"
            filterConditions.rules = java.util.ArrayList()
            val filter = edtSearch.text.toString().trim { it <= ' ' }
            val rule1 = Rule()
            rule1.field = "Name"
            rule1.operator = "contains"
            rule1.value = filter
            filterConditions.rules?.add(rule1)
            val rule2 = Rule()
            rule2.field = "CashSalesNo"
            rule2.operator = "contains"
            rule2.value = filter
            filterConditions.rules?.add(rule2)
            val rule3 = Rule()
            rule3.field = "ObjPinode.City.Name"
            rule3.operator = "contains"
            rule3.value = filter
            filterConditions.rules?.add(rule3)
            val rule4 = Rule()
            rule4.field = "Store.Name"
            rule4.operator = "contains"
            rule4.value = filter
            filterConditions.rules?.add(rule4)
            val rule5 = Rule()
            rule5.field = "VLEUser.Name"
            rule5.operator = "contains"
            rule5.value = filter
            filterConditions.rules?.add(rule5)
            queryInputPojo.filterConditions = filterConditions

        }

        val requestBody =
            Gson().fromJson(
                Gson().toJson(queryInputPojo),
                JsonObject::class.java
            )
        val call = apiEndPoint.cashSalesList(
            paginationRequired, requestBody,
            ("Bearer " + SessionManager.token)
        )
        call.enqueue(object : Callback<CashSalesListPojo> {
            override fun onResponse(
                call: Call<CashSalesListPojo>,
                response: Response<CashSalesListPojo>
            ) {
                // A search or refresh started since has replaced this page's query, so it is dropped.
                if (generation != requestGeneration) return
                loading = false

                if (response.body() != null) {
                    if (response.body()!!.resCode != null) {
                        when (response.body()!!.resCode as Int) {
                            0 -> {
                                if (response.body()!!.data != null) {
                                    if (response.body()!!.data?.items != null) {
                                        if (response.body()!!.data?.items?.isNotEmpty() == true) {
                                            // Appends to the list the adapter was built over; only
                                            // when nothing is held yet is a new list made for the
                                            // page.
                                            if (cashSalesDataList.size > 0) {
                                                cashSalesDataList.addAll(response.body()!!.data?.items!!)
                                            } else {
                                                cashSalesDataList =
                                                    java.util.ArrayList()
                                                cashSalesDataList.addAll(response.body()!!.data?.items!!)
                                            }

                                            if (response.body()!!.data?.totalCount != null) {
                                                totalCount = response.body()!!.data?.totalCount!!
                                            }
                                            if (response.body()!!.data?.totalPages != null) {
                                                totalPages = response.body()!!.data?.totalPages!!
                                            }
                                            if (response.body()!!.data?.hasNext != null) {
                                                hasNextPage = response.body()!!.data?.hasNext!!
                                            }

                                            // The whole list is redrawn because the adapter is not
                                            // told which range was inserted.
                                            cashSalesListAdapter?.notifyDataSetChanged()

                                            if (cashSalesDataList.size > 0) {
                                                handleDataResponse()
                                            } else {
                                                handleNoDataResponse()
                                            }
                                        } else {
                                            // An empty or missing page is not treated as an error:
                                            // counters stay advanced and existing rows remain.
                                            handleLoadMoreNoData(false)
                                        }
                                    } else {
                                        handleLoadMoreNoData(false)
                                    }
                                } else {
                                    Toast.showLongToast(
                                        mActivity,
                                        response.body()?.message.orEmpty()
                                    )
                                    // Missing data, a non-zero resCode, a body without resCode, a
                                    // null body and a network failure all pass true, which rolls
                                    // the counters back so the same page is requested next time.
                                    handleLoadMoreNoData(true)
                                }
                            }
                            else -> {
                                if ((response.body()?.alerts != null) && (response.body()?.alerts!!.isNotEmpty() == true)) {
                                    utils.handleErrorResponse(
                                        mActivity,
                                        response.body()!!.alerts!!
                                    )
                                } else {
                                    response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                }
                                handleLoadMoreNoData(true)
                            }
                        }
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        handleLoadMoreNoData(true)
                    }
                } else {
                    if (response.message() != null && response.message()?.isNotBlank() == true) {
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
                    handleLoadMoreNoData(true)
                }
            }

            override fun onFailure(call: Call<CashSalesListPojo>, t: Throwable) {
                // Drops failures from an older query as well; otherwise they would roll back
                // counters that now belong to the new query.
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
        // For example, a load-more that moved start from 1 to 2 and then failed brings start back
        // to 1 and currentPageNo down by one, so the next onLoadMore asks for page 2 again.
        if (failed) {
            currentPageNo--
            start--
        }
        // The no-data view appears only if no rows exist at all, so a failed later page never
        // hides what was already loaded.
        if (cashSalesDataList.isEmpty()) handleNoDataResponse()
    }

    /**
     * Sends the first page for the typed filter with no loader dialog, so typing is not blocked;
     * its answer replaces the list and rebuilds the adapter just as the first-page load does.
     */
    private fun searchCashSalesListAPICall(filter: String) {
        val paginationRequired = true
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        // Raising the generation makes any load-more still running for the earlier query be
        // discarded when it answers.
        requestGeneration++

        val apiEndPoint = RetrofitClient.getApiEndPoint()

        val queryInputPojo = QuerySpecsPojo()
        val orderBy = OrderBySpec()
        orderBy.field = "lastUpdatedDate"
        orderBy.direction = "desc"
        queryInputPojo.orderBySpecs.add(orderBy)
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = paginationRequired
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        queryInputPojo.paginationSpecs = paginationSpecs

        // Matches the rule set loadMorePage rebuilds, so later pages of a search use the same
        // filter as its first page.
        val filterConditions = FilterConditions()
        filterConditions.condition = "or"
        filterConditions.rules = java.util.ArrayList()

        val rule1 = Rule()
        rule1.field = "Name"
        rule1.operator = "contains"
        rule1.value = filter
        filterConditions.rules?.add(rule1)

        val rule2 = Rule()
        rule2.field = "CashSalesNo"
        rule2.operator = "contains"
        rule2.value = filter
        filterConditions.rules?.add(rule2)

        val rule3 = Rule()
        rule3.field = "ObjPinode.City.Name"
        rule3.operator = "contains"
        rule3.value = filter
        filterConditions.rules?.add(rule3)

        val rule4 = Rule()
        rule4.field = "Store.Name"
        rule4.operator = "contains"
        rule4.value = filter
        filterConditions.rules?.add(rule4)

        val rule5 = Rule()
        rule5.field = "VLEUser.Name"
        rule5.operator = "contains"
        rule5.value = filter
        filterConditions.rules?.add(rule5)

        queryInputPojo.filterConditions = filterConditions

        val requestBody =
            Gson().fromJson(
                Gson().toJson(queryInputPojo),
                JsonObject::class.java
            )
        val call = apiEndPoint.cashSalesList(
            paginationRequired, requestBody,
            ("Bearer " + SessionManager.token)
        )
        call.enqueue(object : Callback<CashSalesListPojo> {
            override fun onResponse(
                call: Call<CashSalesListPojo>,
                response: Response<CashSalesListPojo>
            ) {
                // This callback and the failure callback do not check requestGeneration, so they
                // apply whichever answer arrives.
                loading = false

                if (response.body() != null) {
                    if (response.body()!!.resCode != null) {
                        when (response.body()!!.resCode as Int) {
                            0 -> {
                                if (response.body()!!.data != null) {
                                    if (response.body()!!.data?.items != null) {
                                        if (response.body()!!.data?.items?.isNotEmpty() == true) {
                                            cashSalesDataList =
                                                java.util.ArrayList()
                                            cashSalesDataList.addAll(response.body()!!.data?.items!!)

                                            if (response.body()!!.data?.totalCount != null) {
                                                totalCount = response.body()!!.data?.totalCount!!
                                            }
                                            if (response.body()!!.data?.totalPages != null) {
                                                totalPages = response.body()!!.data?.totalPages!!
                                            }
                                            if (response.body()!!.data?.hasNext != null) {
                                                hasNextPage = response.body()!!.data?.hasNext!!
                                            }

                                            if (hasNextPage) {
                                                setupPagination()
                                            } else {
                                                setupWithoutPagination()
                                            }

                                            if (cashSalesDataList.size > 0) {
                                                handleDataResponse()
                                            } else {
                                                handleNoDataResponse()
                                            }
                                        } else {
                                            handleNoDataResponse()
                                        }
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    Toast.showLongToast(
                                        mActivity,
                                        response.body()?.message.orEmpty()
                                    )
                                    handleNoDataResponse()
                                }
                            }
                            else -> {
                                if ((response.body()?.alerts != null) && (response.body()?.alerts!!.isNotEmpty() == true)) {
                                    utils.handleErrorResponse(
                                        mActivity,
                                        response.body()!!.alerts!!
                                    )
                                } else {
                                    response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                }
                                handleNoDataResponse()
                            }
                        }
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (response.message() != null && response.message()?.isNotBlank() == true) {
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

            // A failed search shows the no-data view and toasts the error; the rows held before
            // remain in the list but are hidden.
            override fun onFailure(call: Call<CashSalesListPojo>, t: Throwable) {
                loading = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * First-page reload behind the swipe spinner instead of the loader dialog; the search box has
     * already been cleared by onRefresh, so no filter is sent.
     */
    private fun cashSalesListPullRefreshAPICall() {
        val paginationRequired = true
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        // The generation bump discards pending load-more answers, and the spinner is forced on for
        // the duration of the request.
        requestGeneration++

        layoutSwipeRefresh.isRefreshing = true
        val apiEndPoint = RetrofitClient.getApiEndPoint()

        val queryInputPojo = QuerySpecsPojo()
        val orderBy = OrderBySpec()
        orderBy.field = "lastUpdatedDate"
        orderBy.direction = "desc"
        queryInputPojo.orderBySpecs.add(orderBy)
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = paginationRequired
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        queryInputPojo.paginationSpecs = paginationSpecs

        val requestBody =
            Gson().fromJson(
                Gson().toJson(queryInputPojo),
                JsonObject::class.java
            )
        val call = apiEndPoint.cashSalesList(
            paginationRequired, requestBody,
            ("Bearer " + SessionManager.token)
        )
        call.enqueue(object : Callback<CashSalesListPojo> {
            override fun onResponse(
                call: Call<CashSalesListPojo>,
                response: Response<CashSalesListPojo>
            ) {
                loading = false
                // The spinner is stopped on every answer path, success or error, and again in
                // onFailure.
                layoutSwipeRefresh.isRefreshing = false

                if (response.body() != null) {
                    if (response.body()!!.resCode != null) {
                        when (response.body()!!.resCode as Int) {
                            0 -> {
                                if (response.body()!!.data != null) {
                                    if (response.body()!!.data?.items != null) {
                                        if (response.body()!!.data?.items?.isNotEmpty() == true) {
                                            // As in the first-page load, a refresh replaces rather
                                            // than appends, then chooses paging mode from the new
                                            // hasNextPage.
                                            cashSalesDataList = java.util.ArrayList()
                                            cashSalesDataList.addAll(response.body()!!.data?.items!!)

                                            if (response.body()!!.data?.totalCount != null) {
                                                totalCount = response.body()!!.data?.totalCount!!
                                            }
                                            if (response.body()!!.data?.totalPages != null) {
                                                totalPages = response.body()!!.data?.totalPages!!
                                            }
                                            if (response.body()!!.data?.hasNext != null) {
                                                hasNextPage = response.body()!!.data?.hasNext!!
                                            }

                                            if (hasNextPage) {
                                                setupPagination()
                                            } else {
                                                setupWithoutPagination()
                                            }

                                            if (cashSalesDataList.size > 0) {
                                                handleDataResponse()
                                            } else {
                                                handleNoDataResponse()
                                            }
                                        } else {
                                            handleNoDataResponse()
                                        }
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    Toast.showLongToast(
                                        mActivity,
                                        response.body()?.message.orEmpty()
                                    )
                                    handleNoDataResponse()
                                }
                            }
                            else -> {
                                if ((response.body()?.alerts != null) && (response.body()?.alerts!!.isNotEmpty() == true)) {
                                    utils.handleErrorResponse(
                                        mActivity,
                                        response.body()!!.alerts!!
                                    )
                                } else {
                                    response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                }
                                handleNoDataResponse()
                            }
                        }
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (response.message() != null && response.message()?.isNotBlank() == true) {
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

            override fun onFailure(call: Call<CashSalesListPojo>, t: Throwable) {
                loading = false
                layoutSwipeRefresh.isRefreshing = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Shows the list and hides the empty label; the search box stays visible in both states so the
     * user can change the query.
     */
    fun handleDataResponse() {
        tvNoDataFound.visibility = View.GONE
        rvCashSales.visibility = View.VISIBLE
        layoutSearch.visibility = View.VISIBLE
    }

    /**
     * Hides the list but keeps the search box, so an empty search can be edited or cleared to get
     * back to the full list.
     */
    fun handleNoDataResponse() {
        tvNoDataFound.visibility = View.VISIBLE
        rvCashSales.visibility = View.GONE
        layoutSearch.visibility = View.VISIBLE
    }

    /**
     * Inner so it can reach the fragment's utils, string lookups and reload methods; the list
     * passed in is the one it shows and counts.
     */
    inner class CashSalesListAdapter(
        var mActivity: AppCompatActivity,
        var cashSalesDataList: java.util.ArrayList<CashSalesData>?
    ) : RecyclerView.Adapter<CashSalesListAdapter.MyViewHolder>() {
        /**
         * Holds the same reference as cashSalesDataList at construction time.
         */
        private var cashSalesList: java.util.ArrayList<CashSalesData>? = cashSalesDataList

        /**
         * Looks up every row control once per inflated row; the cash sales number view uses the
         * inquiry layout's tvInquiryNo id and here shows the VLE user and store names.
         */
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var ivImage: CircleImageView = itemView.findViewById(R.id.ivImage)
            var tvName: TextView = itemView.findViewById(R.id.tvName)
            var tvCashSalesNo: TextView = itemView.findViewById(R.id.tvInquiryNo)
            var tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
            var tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
            var tvExtra: TextView = itemView.findViewById(R.id.tvExtra)
            var layoutMain: LinearLayout = itemView.findViewById(R.id.layoutMain)
            var layoutEditDelete: LinearLayout = itemView.findViewById(R.id.layoutEditDelete)
            var ivEdit: AppCompatImageView = itemView.findViewById(R.id.ivEdit)
            var ivDelete: AppCompatImageView = itemView.findViewById(R.id.ivDelete)
        }

        /**
         * Rows reuse the inquiry list item layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.inquiry_list_item, parent, false)
            return MyViewHolder(itemView)
        }

        /**
         * A null list yields zero rows rather than an error.
         */
        override fun getItemCount(): Int {
            return cashSalesDataList?.size ?: 0
        }

        /**
         * Fills one row: image, localized name, amount, user and store line, last updated date and
         * status, then attaches the open, edit and delete handlers.
         */
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val cashSalesData = cashSalesDataList!![position]
            // Cancelling any earlier Picasso load for this recycled image view and resetting it to
            // the avatar stops a previous row's picture from landing on this one.
            Picasso.get().cancelRequest(holder.ivImage)
            holder.ivImage.setImageResource(R.drawable.avtar)
            if (cashSalesData.imageUploadPath != null && cashSalesData.imageUploadPath?.isNotBlank() == true) {
                var imageUrl = cashSalesData.imageUploadPath
                if (imageUrl != null) {
                    // A leading app-root marker is stripped before the path is appended to
                    // SessionManager.url; for example, "~/uploads/a.jpg" becomes "uploads/a.jpg".
                    // Paths without the marker are only trimmed.
                    if (imageUrl.contains("~/")) {
                        imageUrl = imageUrl.replace("~/", "")
                    } else {
                        imageUrl = imageUrl.trim()
                    }
                    // The avatar is shown while the image loads and also if it fails.
                    Picasso.get().load(SessionManager.url + imageUrl)
                        .error(R.drawable.avtar)
                        .placeholder(R.drawable.avtar)
                        .into(holder.ivImage)
                } else {
                    holder.ivImage.setImageResource(R.drawable.avtar)
                }
            } else {
                holder.ivImage.setImageResource(R.drawable.avtar)
            }

            // In Hindi the Hindi name is preferred and the English name used as fallback; in
            // English only the English name is used. Blank names give empty text.
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                if (cashSalesData.nameHi != null && cashSalesData.nameHi?.isNotBlank() == true) {
                    holder.tvName.text = cashSalesData.nameHi?.trim()
                } else if (cashSalesData.name != null && cashSalesData.name?.isNotBlank() == true) {
                    holder.tvName.text = cashSalesData.name?.trim()
                } else {
                    holder.tvName.text = ""
                }
            } else {
                if (cashSalesData.name != null && cashSalesData.name?.isNotBlank() == true) {
                    holder.tvName.text = cashSalesData.name?.trim()
                } else {
                    holder.tvName.text = ""
                }
            }

            // Formatted to two decimals with the default locale; for example, 1234.5 shows as "₹
            // 1234.50". A missing amount shows "₹ 0".
            if (cashSalesData.totalAmount != null) {
                holder.tvAmount.text = "₹ " + String.format("%.2f", cashSalesData.totalAmount)
            } else {
                holder.tvAmount.text = "₹ " + "0"
            }

            // Cleared first so a recycled row never shows the previous record's line if the
            // branches below leave it unset.
            holder.tvCashSalesNo.text = ""
            if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                val vleUserName =
                    if (cashSalesData.vleUserNameHi != null && cashSalesData.vleUserNameHi?.isNotBlank() == true) {
                        cashSalesData.vleUserNameHi?.trim()
                    } else if (cashSalesData.vleUserName != null && cashSalesData.vleUserName?.isNotBlank() == true) {
                        cashSalesData.vleUserName?.trim()
                    } else {
                        ""
                    }

                val storeName =
                    if (cashSalesData.storeNameHi != null && cashSalesData.storeNameHi?.isNotBlank() == true) {
                        cashSalesData.storeNameHi?.trim()
                    } else if (cashSalesData.storeName != null && cashSalesData.storeName?.isNotBlank() == true) {
                        cashSalesData.storeName?.trim()
                    } else {
                        ""
                    }

                // Joins user and store as "user - store"; with no user name only the store is
                // shown, and with both empty the line is blank after trimming.
                val inquirySubHeading =
                    if (vleUserName!!.isNotEmpty())
                        "$vleUserName - $storeName"
                    else storeName
                holder.tvCashSalesNo.text = inquirySubHeading!!.trim()

            } else {
                val vleUserName =
                    if (cashSalesData.vleUserName != null && cashSalesData.vleUserName?.isNotBlank() == true) {
                        cashSalesData.vleUserName?.trim()
                    } else {
                        ""
                    }

                val storeName =
                    if (cashSalesData.storeName != null && cashSalesData.storeName?.isNotBlank() == true) {
                        cashSalesData.storeName?.trim()
                    } else {
                        ""
                    }

                val inquirySubHeading =
                    if (vleUserName!!.isNotEmpty())
                        "$vleUserName - $storeName"
                    else storeName
                holder.tvCashSalesNo.text = inquirySubHeading!!.trim()
            }

            holder.tvExtra.text = ""
            // The server date string is parsed with the application's API format and shown in its
            // display format; an unparsable value reaches the parser and is not caught here.
            if (cashSalesData.lastUpdatedDate != null && cashSalesData.lastUpdatedDate?.isNotBlank() == true) {
                val dateObj =
                    GramHaatApplication.api_date_format.parse(cashSalesData.lastUpdatedDate?.trim()!!)
                holder.tvExtra.text =
                    if (dateObj != null) GramHaatApplication.dateFormat.format(dateObj) else null
            } else {
                holder.tvExtra.text = ""
            }

            // Delivered records show only the delivered label in primary text colour; for the rest
            // the status code is mapped to a name and colour by utils.
            if (cashSalesData.isDelivered == true) {
                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                    holder.tvStatus.text = " - " + mActivity.getString(R.string.lbl_delivered_hindi)
                } else {
                    holder.tvStatus.text = " - " + mActivity.getString(R.string.lbl_delivered)
                }
                holder.tvStatus.setTextColor(mActivity.getColor(R.color.color_primary_text))
            } else {
                if (cashSalesData.status != null && cashSalesData.status?.isNotBlank() == true) {
                    holder.tvStatus.text =
                        " - " + utils.getStatusName(cashSalesData.status?.trim()!!)
                    holder.tvStatus.setTextColor(
                        mActivity.resources.getColor(
                            utils.getStatusColor(cashSalesData.status?.trim()!!),
                            null
                        )
                    )
                    // Only status "00", compared ignoring case, shows the edit and delete area;
                    // each icon inside is then shown or hidden by its own permission flag.
                    if (cashSalesData.status.equals("00", true)) {
                        holder.layoutEditDelete.visibility = View.VISIBLE
                        // Edit appears when either the create or the update flag is set.
                        if (LandingPageActivity.isCashSalesCreate || LandingPageActivity.isCashSalesUpdate) {
                            holder.layoutEditDelete.visibility = View.VISIBLE
                            holder.ivEdit.visibility = View.VISIBLE
                        } else {
                            holder.ivEdit.visibility = View.GONE
                        }

                        if (LandingPageActivity.isCashSalesDelete) {
                            holder.layoutEditDelete.visibility = View.VISIBLE
                            holder.ivDelete.visibility = View.VISIBLE
                        } else {
                            holder.ivDelete.visibility = View.GONE
                        }
                    } else {
                        holder.layoutEditDelete.visibility = View.GONE
                    }
                } else {
                    holder.tvStatus.text = ""
                    holder.layoutEditDelete.visibility = View.GONE
                }
            }

            // Opening the detail screen requires the detail permission; otherwise a localized
            // no-permission toast is shown.
            holder.layoutMain.setOnClickListener {
                if (LandingPageActivity.isCashSalesDetail) {
                    // Reads the list through the fragment's current adapter and the position
                    // captured at bind time, then opens the detail for that row.
                    val cashSalesItems = cashSalesListAdapter!!.cashSalesDataList
                    if (cashSalesItems != null && cashSalesItems.size > 0) {
                        val intent = Intent(mActivity, CashSalesDetailActivity::class.java)
                        // The cashSalesId extra is only added when the record has an id.
                        if (cashSalesItems[position].id != null) {
                            intent.putExtra("cashSalesId", cashSalesItems[position].id!!)
                        }
                        // Launched through the fragment's registered launcher, so a RESULT_OK
                        // return reloads the first page.
                        startCreateCashSalesResult.launch(intent)
                    }
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_permission_allowed_to_view_hindi)
                        )
                    } else {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_permission_allowed_to_view)
                        )
                    }
                }
            }

            // Only the missing-permission case is handled here: with neither create nor update
            // flag set, a localized toast is shown.
            holder.ivEdit.setOnClickListener {
                if (!LandingPageActivity.isCashSalesCreate && !LandingPageActivity.isCashSalesUpdate) {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_permission_allowed_to_perform_hindi)
                        )
                    } else {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_permission_allowed_to_perform)
                        )
                    }
                }
            }

            // With delete permission a confirmation dialog opens for this record's id, which must
            // be non-null; otherwise a localized no-permission toast is shown.
            holder.ivDelete.setOnClickListener {
                if (LandingPageActivity.isCashSalesDelete) {
                    removeItemDialog(mActivity, cashSalesData.id!!)
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_permission_allowed_to_perform_hindi)
                        )
                    } else {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_permission_allowed_to_perform)
                        )
                    }
                }
            }

            // These three lines are always made visible, so a recycled row never stays hidden.
            holder.tvCashSalesNo.visibility = View.VISIBLE
            holder.tvStatus.visibility = View.VISIBLE
            holder.tvExtra.visibility = View.VISIBLE

        }

        /**
         * Walks a view tree and removes child views. Plain views are removed without advancing i,
         * because the next child shifts into slot i; nested groups are searched recursively and
         * kept; the first AdapterView found is removed and the walk at that level stops.
         */
        fun removeAllChildViews(viewGroup: ViewGroup) {
            var i = 0
            while (i < viewGroup.childCount) {
                val childView = viewGroup.getChildAt(i)
                if (childView is ViewGroup) {
                    if (childView is AdapterView<*>) {
                        viewGroup.removeView(childView)
                        break
                    } else {
                        removeAllChildViews(childView)
                        i++
                    }
                } else {
                    viewGroup.removeView(childView)
                }
            }
        }

        /**
         * Builds a titleless, non-cancellable confirmation dialog in Hindi or English; confirming
         * dismisses it and, if online, deletes the given id.
         */
        private fun removeItemDialog(mActivity: AppCompatActivity, tolaId: Int) {
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            // Not cancellable, so only the two buttons can close it.
            dialog.setCancelable(false)
            val tvCancelDialog = dialog.findViewById<TextView>(R.id.tvCancelDialog)
            val btnYesCancelDialog =
                dialog.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
            val btnNoCancelDialog =
                dialog.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)
            val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
            tvTitle.visibility = View.VISIBLE

            // Compared ignoring case, unlike most language checks in this file.
            if (SessionManager.selectedLanguage.equals(
                    mActivity.getString(R.string.lbl_hi),
                    true
                )
            ) {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
                tvCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.msg_delete_cash_sales_confirm_hindi)
                btnNoCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYesCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
            } else {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
                tvCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.msg_delete_cash_sales_confirm)
                btnNoCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYesCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_delete_english)
            }

            // The dialog is dismissed before the connection check, so an offline confirm closes it
            // and only shows a toast.
            btnYesCancelDialog.setOnClickListener {
                dialog.dismiss()
                if (utils.isConnectingToInternet(mActivity)) {
                    deleteCashSalesAPICall(tolaId)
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

            btnNoCancelDialog.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }

        /**
         * Sends the delete with the bearer token behind a loader dialog; the shared callback hides
         * the loader and reloads the list.
         */
        private fun deleteCashSalesAPICall(id: Int) {
            val loaderDialog = CustomLoaderDialog(
                mActivity
            )
            loaderDialog.show(false)
            val apiEndPoint = RetrofitClient.getApiEndPoint()
            val call = apiEndPoint.deleteCashSales(id, ("Bearer " + SessionManager.token))
            // The response type is left to the compiler, so the same callback builder fits
            // whatever the delete endpoint returns.
            call.enqueue(deleteCashSalesCallback(loaderDialog))
        }

        // Hides the loader and reloads the list once the delete request has been answered
        private fun <T> deleteCashSalesCallback(loaderDialog: CustomLoaderDialog): Callback<T> =
            object : Callback<T> {
                // Any non-null body counts as success and triggers a fresh first-page load, which
                // shows its own loader; a null body toasts the HTTP message.
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    if (loaderDialog.isShowing) loaderDialog.hide()
                    if (response.body() != null) {
                        cashSalesListAPICall()
                    } else {
                        Toast.showShortToast(mActivity, response.message())
                    }
                }

                // On failure the list is left as it was and only the error message is shown.
                override fun onFailure(call: Call<T>, t: Throwable) {
                    if (loaderDialog.isShowing) loaderDialog.hide()
                    Toast.showShortToast(mActivity, t.message.toString())
                }
            }
    }

    /**
     * Registered as a property initializer so the launcher exists before the fragment starts, as
     * registerForActivityResult requires. Only RESULT_OK triggers a reload of the first page, and
     * only when a connection is available.
     */
    private val startCreateCashSalesResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (utils.isConnectingToInternet(mActivity)) {
                    cashSalesListAPICall()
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
