/*
 * Shows a paged, searchable list of tola records fetched from the server inside
 * LandingPageActivity, with pull-to-refresh and with create, detail, edit and delete actions gated
 * by static permission flags on that activity. Three methods send a first-page request: the
 * initial load, the search and the pull refresh. Each resets the page counters, increments
 * requestGeneration, replaces tolaDataList and rebuilds the adapter and the Paginate binding
 * according to the server's hasNext flag; load-more requests then append further pages to that
 * list. Typing in the search box is debounced through a main-thread Handler before a filtered
 * request is sent, and clearing the box reloads the unfiltered list. The fields loading,
 * hasNextPage, currentPageNo and totalPages are shared by every request, and Paginate reads them
 * through isLoading and hasLoadedAllItems.
 */
package com.quadaro.gramhaat.fragments

import android.annotation.SuppressLint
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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.tola.CreateTolaActivity
import com.quadaro.gramhaat.activities.tola.TolaDetailActivity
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
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.tola.TolaData
import com.quadaro.gramhaat.pojo.tola.TolaListPojo
import com.paginate.Paginate
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fragment is its own pull-to-refresh listener and its own Paginate callback object, so the
 * swipe gesture reaches onRefresh and scrolling near the end reaches onLoadMore, isLoading and
 * hasLoadedAllItems on this instance.
 */
class TolaFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    /**
     * Assigned in onViewCreated by casting the host activity, and read by every listener, request
     * callback and adapter, so none of them may run before that assignment.
     */
    private lateinit var mActivity: LandingPageActivity
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var rvTola: RecyclerView
    private lateinit var relParent: RelativeLayout
    private lateinit var tvNoDataFound: TextView
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var btnCreate: AppCompatButton
    private lateinit var edtSearch: EditText
    /**
     * One launcher is shared by the create button, the row tap and the edit icon. It is registered
     * as a property initializer, so it exists before the fragment is started, as the Activity
     * Result API requires. Only a RESULT_OK result reloads the first unfiltered page; any other
     * result leaves the list unchanged.
     */
    private val startCreateTolaResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                // The reload sends no filter, even when the search box still holds text.
                if (utils.isConnectingToInternet(mActivity)) {
                    tolaListAPICall()
                } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }

    /**
     * Time in milliseconds of the latest non-empty edit, set in afterTextChanged and compared by
     * inputFinishChecker when it runs.
     */
    var lastTextEdit: Long = 0
    /**
     * Bound to the main looper, so the debounced search runs on the UI thread, where it reads
     * edtSearch and later rebuilds the list.
     */
    var handler: Handler = Handler(Looper.getMainLooper())

    // Starts the search once the user has stopped typing.
    private val inputFinishChecker = Runnable {
        // The check passes when more than delayUserStopTyping minus 500 ms have passed since the
        // last edit. For example, if the delay were 1000 ms, the runnable posted 1000 ms after an
        // edit sees about 1000 ms elapsed, which is more than 500, so it searches. Each keystroke
        // removes the earlier post, so normally only the post after the final edit runs.
        if (System.currentTimeMillis() > lastTextEdit + Constants.delayUserStopTyping - 500) {
            // Searching also needs the list permission; without it the pending check does nothing.
            if (LandingPageActivity.isTolaList) {
                if (utils.isConnectingToInternet(mActivity)) {
                    // The text is read when the runnable fires, not when it was posted, so the
                    // search uses the field's current trimmed contents.
                    searchTolaListAPICall(edtSearch.text.toString().trim())
                } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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
    /**
     * The current Paginate binding. Every rebind unbinds the old one first, so only one binding
     * drives onLoadMore at a time.
     */
    private var paginate: Paginate? = null
    /**
     * True from the moment a request is sent until its callback clears it. Paginate reads it
     * through isLoading, so it does not fire onLoadMore again meanwhile, and the text watcher does
     * not rebind the list while it is set.
     */
    private var loading =
        false
    /**
     * Incremented by each first-page request (initial load, search, pull refresh). loadMorePage
     * captures the value and drops its response if the value has changed. The first-page callbacks
     * do not check it.
     */
    private var requestGeneration = 0
    private var tolaListAdapter: TolaListAdapter? = null
    /**
     * Page count from the last response that carried one. Together with currentPageNo and
     * hasNextPage it decides hasLoadedAllItems.
     */
    private var totalPages = 0
    /**
     * Set to FIRST_PAGE_NO by every first-page request, raised by one per load-more and lowered
     * again when that page fails.
     */
    private var currentPageNo = 0
    /**
     * Overwritten only when a response carries hasNext, so a response without it keeps the
     * previous value. The text watcher also clears it while search text is present.
     */
    private var hasNextPage = false
    /**
     * The list the adapter is built on. First-page responses replace it with a new list and then
     * build a new adapter. A load-more response appends to it in place when it already holds rows,
     * which is why notifyDataSetChanged is enough there.
     */
    private var tolaDataList: ArrayList<TolaData>? = ArrayList()

    /**
     * Sent as the limit of every request, so all pages have the same size.
     */
    private val itemsPerPage = ITEMS_PER_PAGE
    /**
     * Page number actually sent to the server. It is reset to PAGINATION_START by first-page
     * requests and moves in step with currentPageNo: +1 per load-more and -1 on a failed page.
     */
    private var start = PAGINATION_START
    /**
     * Passed as the loading trigger threshold to every Paginate binding built in this fragment.
     */
    private var threshold = 2
    /**
     * Copied from data.totalCount whenever a successful response carries it.
     */
    private var totalCount = 0

    /**
     * Created in onViewCreated. Connectivity checks, hiding the keyboard, error alerts and status
     * colours all go through it.
     */
    lateinit var utils: Utils


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates the list layout without a parent. The views are looked up in onViewCreated, not
        // here.
        return inflater.inflate(R.layout.fragment_common_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast fails if the host is any other activity, so this fragment only works inside
        // LandingPageActivity.
        mActivity = activity as LandingPageActivity

        // Must be created before the listeners below and the first load, because each of them
        // calls utils.
        utils = Utils()

        // Assigns all the lateinit views. It must run before anything below touches edtSearch,
        // rvTola or the other views.
        findViews(view)

        // Starts with the search icon in the end slot. onTextChanged swaps it for the clear icon
        // once there is text.
        edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)

        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Every change cancels any pending debounced search, so only the runnable posted
                // after the last change can run.
                handler.removeCallbacks(inputFinishChecker)

                // Any non-empty text, spaces included, shows the clear icon. The touch listener
                // treats a tap on that end icon as a request to clear the field.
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
                // Non-empty text, even spaces only, schedules the debounced search. Text of only
                // spaces therefore reaches searchTolaListAPICall with an empty trimmed filter.
                if (s.toString().length > 0) {
                    lastTextEdit = System.currentTimeMillis()
                    handler.postDelayed(inputFinishChecker, Constants.delayUserStopTyping)
                } else {
                    if (LandingPageActivity.isTolaList) {
                        if (utils.isConnectingToInternet(mActivity)) {
                            tolaListAPICall()
                        } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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

                // While search text is present, Paginate is rebound without a loading row and
                // hasNextPage is cleared. hasLoadedAllItems() then reports true, so scrolling
                // cannot fetch unfiltered pages until a search response sets hasNextPage again.
                // When the text is emptied and no request is pending, the list is rebound in the
                // mode that matches the last response's hasNextPage.
                if (utils.isConnectingToInternet(mActivity)) {
                    val text = s.toString()

                    // Trimming with this predicate drops every character up to a space, so text of
                    // only spaces counts as empty here, unlike the isNotEmpty and length checks
                    // above.
                    if (text.trim { it <= ' ' }.length > 0) {
                        hasNextPage = false

                        paginate?.unbind()

                        // Rebinds only once an adapter exists. Before the first list response
                        // there is nothing to paginate.
                        if (tolaListAdapter != null) {
                            paginate = Paginate.with(rvTola, this@TolaFragment)
                                .setLoadingTriggerThreshold(threshold)
                                .addLoadingListItem(false).build()
                        }
                    } else {
                        // Rebinds only when rows are held and no request is pending. A pending
                        // request rebinds the list itself when its response arrives.
                        if (tolaDataList != null && tolaDataList!!.size > 0 && !loading) {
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

        // Tapping the drawable at the end of the search field clears the text.
        edtSearch.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Index 2 of the compound drawables is the end (right) slot. Null there means no
                // icon is set, so the tap is ignored.
                if (edtSearch.getCompoundDrawables()[2] != null) {
                    // x is relative to the view. Example: a field 600 px wide with a 48 px icon
                    // and 20 px left compound padding clears on taps at x >= 600 - 48 - 20 = 532.
                    if (event.x >= edtSearch.getRight() - edtSearch.getLeft() - edtSearch
                            .getCompoundDrawables()[2].getBounds().width() - edtSearch.getCompoundPaddingLeft()
                    ) {
                        // Clearing fires the TextWatcher. It swaps the icon back to search and,
                        // with permission and a connection, reloads the unfiltered list.
                        edtSearch.setText("")

                    }
                }
            }
            // Returning false lets the EditText handle the touch as well, so focus and cursor
            // placement still work.
            false
        }

        // With the create permission, opens CreateTolaActivity in insert mode through the shared
        // launcher, so a RESULT_OK return reloads the list. The button is also hidden when that
        // permission is missing.
        btnCreate.setOnClickListener {
            if (LandingPageActivity.isTolaCreate) {
                val intent = Intent(mActivity, CreateTolaActivity::class.java)
                intent.putExtra("mode", "insert")
                startCreateTolaResult.launch(intent)
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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

        // The first load runs each time the view is created, and only with the list permission.
        if (LandingPageActivity.isTolaList) {
            if (utils.isConnectingToInternet(mActivity)) {
                tolaListAPICall()
            } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }

        // Without the list permission the empty-state text shows the not-allowed message set in
        // findViews, and the list and search bar are hidden.
        if (!LandingPageActivity.isTolaList) {
            tvNoDataFound.visibility = View.VISIBLE
            rvTola.visibility = View.GONE
            layoutSearch.visibility = View.GONE
        }

        // Hidden without the create permission. The click handler checks the same flag again.
        if (!LandingPageActivity.isTolaCreate) {
            btnCreate.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        // Drops any pending debounced search, so the runnable cannot fire after the view is gone
        // and read a destroyed edtSearch.
        handler.removeCallbacks(inputFinishChecker)
        super.onDestroyView()
    }

    private fun findViews(view: View) {
        edtSearch = view.findViewById(R.id.edtSearch)
        btnCreate = view.findViewById(R.id.btnCreate)

        tvNoDataFound = view.findViewById(R.id.tvNoDataFound)

        layoutSwipeRefresh = view.findViewById(R.id.layoutSwipeRefresh)
        // Routes the swipe gesture to this fragment's onRefresh.
        layoutSwipeRefresh.setOnRefreshListener(this)
        // The refresh spinner cycles through these four colours, alternating orange and primary
        // text.
        layoutSwipeRefresh.setColorSchemeColors(
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null)
        )

        rvTola = view.findViewById(R.id.listData)

        relParent = view.findViewById(R.id.relMain)

        layoutSearch = view.findViewById(R.id.layoutSearch)

        // Made visible here. onViewCreated hides them again afterwards when the matching
        // permission flag is off.
        btnCreate.visibility = View.VISIBLE
        layoutSearch.visibility = View.VISIBLE

        // Only the layout manager is set here. The adapter is attached later by setupPagination or
        // setupWithoutPagination after a successful response.
        rvTola.layoutManager = LinearLayoutManager(mActivity)
        rvTola.itemAnimator = DefaultItemAnimator()

        // Hint, button label and empty-state text are all chosen in one language, from the same
        // comparison with lbl_hi.
        if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_tola_hindi)


            btnCreate.text = GramHaatApplication.resource.getString(R.string.lbl_add_new_tola_hindi)

            // The empty-state text differs by permission: a no-tola-found message when listing is
            // allowed, and a not-allowed-to-view message otherwise.
            if (LandingPageActivity.isTolaList) {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_tola_found_hindi)
            } else {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }
        } else {
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_tola_english)
            btnCreate.text = GramHaatApplication.resource.getString(R.string.lbl_add_new_tola)

            if (LandingPageActivity.isTolaList) {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_tola_found)
            } else {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }
        }
    }

    override fun onRefresh() {
        // Setting empty text fires afterTextChanged first. When online and with the list
        // permission, that calls tolaListAPICall before the refresh request below is sent. Both
        // increment requestGeneration.
        edtSearch.setText("")
        edtSearch.clearFocus()


        // Hides the soft keyboard that the search field may have opened.
        utils.hideKeyBoard(mActivity)

        if (utils.isConnectingToInternet(mActivity)) {
            // Runs the refresh request even when the list permission flag is off.
            tolaListPullRefreshAPICall()
        } else {
            // No request will finish the gesture here, so the spinner is stopped by hand.
            layoutSwipeRefresh.setRefreshing(false)
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
    }

    /**
     * Called by Paginate when the user scrolls near the end while isLoading is false and
     * hasLoadedAllItems is false.
     */
    override fun onLoadMore() {
        // Set before the connectivity check, so Paginate sees a request in progress at once and
        // does not call again.
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            // Reset so a later scroll can retry. The page counters are untouched, because
            // loadMorePage never ran.
            loading = false
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
    }

    /**
     * Paginate reads this before calling onLoadMore. It is true while any request started by this
     * fragment is pending.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    override fun hasLoadedAllItems(): Boolean {
        // Example: hasNextPage true, currentPageNo 2, totalPages 3 gives false, so one more page
        // may load. After that page currentPageNo is 3, and 3 >= 3 gives true. A false hasNextPage
        // stops paging whatever the counters say.
        return !hasNextPage || currentPageNo >= totalPages
    }

    /**
     * Builds a new adapter over the current tolaDataList and binds Paginate with a loading row at
     * the end. It is used when the last first-page response said more pages exist.
     */
    private fun setupPagination() {
        paginate?.unbind()
        tolaListAdapter = TolaListAdapter(mActivity, tolaDataList)
        // Cleared before binding, so Paginate's first check can call onLoadMore right away if the
        // rows do not fill the screen.
        loading = false
        // Before the new adapter is attached, strips the RecyclerView's current child views
        // through the adapter's helper.
        tolaListAdapter!!.removeAllChildViews(rvTola)
        rvTola.adapter = tolaListAdapter
        paginate = Paginate.with(rvTola, this).setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true).build()
    }

    /**
     * Same as setupPagination, but with no loading row and without stripping child views.
     * hasLoadedAllItems still decides whether onLoadMore is called.
     */
    private fun setupWithoutPagination() {
        paginate?.unbind()
        tolaListAdapter = TolaListAdapter(mActivity, tolaDataList)
        loading = false
        rvTola.adapter = tolaListAdapter
        paginate = Paginate.with(rvTola, this).setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false).build()
    }
    /**
     * Loads the first unfiltered page behind a blocking loader. Resetting the counters and
     * incrementing requestGeneration makes any load-more response still in flight get dropped when
     * it arrives.
     */
    internal fun tolaListAPICall() {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++

        val progressDialog = CustomLoaderDialog(mActivity)
        progressDialog.show(false)
        val apiService = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()

        // Newest records first by lastUpdatedDate. Every request in this fragment uses the same
        // order, so pages from load-more follow on from the first page.
        val orderBySpecs = OrderBySpec()
        orderBySpecs.setField("lastUpdatedDate")
        orderBySpecs.setDirection("desc")

        querySpecsPojo.orderBySpecs.add(orderBySpecs)

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.setPaginationRequired(true)
        // The page sent is start, not currentPageNo. The two are reset together and move together.
        paginationSpecs.setPage(start)
        paginationSpecs.setLimit(itemsPerPage)

        querySpecsPojo.setPaginationSpecs(paginationSpecs)

        val gson = Gson()
        // Converting the specs to a JsonObject lets them go out as the request body. Gson leaves
        // out null fields by default, so unset parts such as the filter are absent from the JSON.
        val jsonObject = gson.fromJson(gson.toJson(querySpecsPojo), JsonObject::class.java)

        // The token from SessionManager is sent as a Bearer authorization value.
        apiService.tolaList(true, jsonObject, "Bearer " + SessionManager.getToken())
            .enqueue(object : Callback<TolaListPojo> {
                override fun onResponse(
                    call: Call<TolaListPojo>,
                    response: Response<TolaListPojo>
                ) {
                    // Cleared before any branch, so every outcome below leaves paging able to
                    // start again.
                    loading = false
                    if (progressDialog.isShowing) progressDialog.hide()
                    // A null body or a missing resCode falls through to the no-response branch
                    // further down.
                    if (response.body() != null && response.body()?.resCode != null) {
                        // resCode 0 is treated as success. Any other code shows the server's
                        // alerts or message and then the empty state.
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                // An empty or missing items list shows the empty state.
                                // tolaDataList and the adapter are left as they were, with the
                                // list hidden.
                                if (response.body()?.data?.items != null && !response.body()?.data?.items!!.isEmpty()) {
                                    // A new list object. The old adapter keeps its old list until
                                    // setupPagination or setupWithoutPagination builds an adapter
                                    // over this one.
                                    tolaDataList = ArrayList()
                                    tolaDataList!!.addAll(response.body()!!.data!!.items!!)

                                    if (response.body()!!.data!!.totalCount != null) {
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    }
                                    if (response.body()!!.data!!.totalPages != null) {
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    }
                                    if (response.body()!!.data!!.hasNext != null) {
                                        hasNextPage = response.body()!!.data!!.hasNext!!
                                    }

                                    // The binding mode follows hasNext: a loading row only when
                                    // the server says more pages exist.
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }

                                    // The list was just filled from a non-empty items list, so
                                    // this takes the data branch.
                                    if (tolaDataList != null && tolaDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                // Success code but no data object: the server's message, if any,
                                // is shown as a long toast.
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            // Non-empty alerts go to utils.handleErrorResponse; otherwise the
                            // plain message, if any, is shown.
                            if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        if (response.body() != null) {
                            response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        } else {
                            // With no body, the HTTP reason phrase is shown if it is not blank;
                            // otherwise a no-response message in the selected language is shown.
                            if (response.message() != null && !response.message().isNullOrBlank()) {
                                Toast.showShortToast(mActivity, response.message())
                            } else {
                                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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
                        }
                        handleNoDataResponse()
                    }
                }

                // Reached when the call fails without an HTTP response. The throwable's message is
                // shown and the empty state replaces the list.
                override fun onFailure(call: Call<TolaListPojo>, t: Throwable) {
                    loading = false
                    if (progressDialog.isShowing) progressDialog.hide()

                    Toast.showShortToast(mActivity, t.message.toString())

                    handleNoDataResponse()
                }
            })
    }

    /**
     * Fetches the next page and appends it. currentPageNo and start are raised before the request,
     * and handleLoadMoreNoData lowers them again if it fails. Example: after a first page, both
     * are at their starting values, and the first load-more sends start + 1.
     */
    private fun loadMorePage() {
        loading = true
        currentPageNo++

        start += 1
        // Captured so each callback can tell whether a newer first-page request has replaced this
        // page's query.
        val generation = requestGeneration

        val apiService = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()

        val orderBySpecs = OrderBySpec()
        orderBySpecs.setField("lastUpdatedDate")
        orderBySpecs.setDirection("desc")

        querySpecsPojo.orderBySpecs.add(orderBySpecs)

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.setPaginationRequired(true)
        paginationSpecs.setPage(start)
        paginationSpecs.setLimit(itemsPerPage)

        querySpecsPojo.setPaginationSpecs(paginationSpecs)


        // The filter is rebuilt from the current search text, so later pages of a search use the
        // same five rules as searchTolaListAPICall. The two rule sets must be changed together.
        if (edtSearch.text.toString().trim().length > 0) {
            val filterConditions = FilterConditions()
            // With "or", a record matches when any one of the five fields contains the keyword.
            filterConditions.setCondition("or")
            filterConditions.rules = ArrayList()

            val tempKeyword = edtSearch.text.toString().trim()

            var rule = Rule()
            rule.setField("Name")
            rule.setOperator("contains")
            rule.setValue(tempKeyword)
            filterConditions.rules!!.add(rule)

            rule = Rule()
            rule.setField("TolaNo")
            rule.setOperator("contains")
            rule.setValue(tempKeyword)
            filterConditions.rules!!.add(rule)

            rule = Rule()
            rule.setField("ObjPinode.City.Name")
            rule.setOperator("contains")
            rule.setValue(tempKeyword)
            filterConditions.rules!!.add(rule)

            rule = Rule()
            rule.setField("Store.Name")
            rule.setOperator("contains")
            rule.setValue(tempKeyword)
            filterConditions.rules!!.add(rule)

            rule = Rule()
            rule.setField("ASEUser.Name")
            rule.setOperator("contains")
            rule.setValue(tempKeyword)
            filterConditions.rules!!.add(rule)

            querySpecsPojo.setFilterConditions(filterConditions)
        }

        val gson = Gson()
        val jsonObject = gson.fromJson(gson.toJson(querySpecsPojo), JsonObject::class.java)

        apiService.tolaList(true, jsonObject, "Bearer " + SessionManager.getToken())
            .enqueue(object : Callback<TolaListPojo> {
                override fun onResponse(
                    call: Call<TolaListPojo>,
                    response: Response<TolaListPojo>
                ) {
                    // A search or refresh started since has replaced this page's query, so it is dropped.
                    if (generation != requestGeneration) return
                    // Cleared only for a current response. A stale one returns early and leaves
                    // the flag to the newer request.
                    loading = false
                    if (response.body() != null && response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && !response.body()?.data?.items!!.isEmpty()) {
                                    // When rows are held, the new page is appended in place to the
                                    // list the adapter was built on.
                                    if (tolaDataList != null && tolaDataList!!.size > 0) {
                                        tolaDataList!!.addAll(response.body()!!.data!!.items!!)
                                    } else {
                                        tolaDataList = ArrayList()
                                        tolaDataList!!.addAll(response.body()!!.data!!.items!!)
                                    }

                                    if (response.body()!!.data!!.totalCount != null) {
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    }
                                    if (response.body()!!.data!!.totalPages != null) {
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    }
                                    // The Paginate binding is not rebuilt after a later page. The
                                    // updated hasNextPage and totalPages take effect through
                                    // hasLoadedAllItems.
                                    if (response.body()!!.data!!.hasNext != null) {
                                        hasNextPage = response.body()!!.data!!.hasNext!!
                                    }

                                    // Redraws every row from the grown list. Without an adapter
                                    // there is nothing to notify.
                                    if (tolaListAdapter != null) {
                                        tolaListAdapter!!.notifyDataSetChanged()
                                    }


                                    if (tolaDataList != null && tolaDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    // false: an empty page keeps the advanced counters.
                                    handleLoadMoreNoData(false)
                                }
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                // A success code without a data object counts as a failure, so the
                                // page counters are rolled back.
                                handleLoadMoreNoData(true)
                            }
                        } else {
                            if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            }
                            handleLoadMoreNoData(true)
                        }
                    } else {
                        if (response.body() != null) {
                            response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        } else {
                            if (response.message() != null && !response.message().isNullOrBlank()) {
                                Toast.showShortToast(mActivity, response.message())
                            } else {
                                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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
                        }
                        // A null body or a missing resCode also rolls the counters back, after the
                        // message is shown.
                        handleLoadMoreNoData(true)
                    }
                }

                override fun onFailure(call: Call<TolaListPojo>, t: Throwable) {
                    // A stale failure returns without touching the counters, which the newer
                    // first-page request has already reset.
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
        // Example: loadMorePage moved currentPageNo from N to N+1 and start from S to S+1. A
        // failure puts them back at N and S, so the next onLoadMore asks for the same page again.
        if (failed) {
            currentPageNo--
            start--
        }
        // The empty state appears only when no rows are held at all.
        if (tolaDataList.isNullOrEmpty()) handleNoDataResponse()
    }

    /**
     * Sends the first page of results for a keyword. Unlike tolaListAPICall, it shows no loader
     * dialog. Incrementing requestGeneration drops load-more responses of the earlier query.
     */
    private fun searchTolaListAPICall(filter: String) {

        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++


        val apiService = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()

        val orderBySpecs = OrderBySpec()
        orderBySpecs.setField("lastUpdatedDate")
        orderBySpecs.setDirection("desc")

        querySpecsPojo.orderBySpecs.add(orderBySpecs)

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.setPaginationRequired(true)
        paginationSpecs.setPage(start)
        paginationSpecs.setLimit(itemsPerPage)

        querySpecsPojo.setPaginationSpecs(paginationSpecs)


        // Same five "or" rules as loadMorePage, each a contains match on the keyword.
        val filterConditions = FilterConditions()
        filterConditions.setCondition("or")
        filterConditions.rules = ArrayList()

        var rule = Rule()
        rule.setField("Name")
        rule.setOperator("contains")
        rule.setValue(filter)
        filterConditions.rules!!.add(rule)

        rule = Rule()
        rule.setField("TolaNo")
        rule.setOperator("contains")
        rule.setValue(filter)
        filterConditions.rules!!.add(rule)

        rule = Rule()
        rule.setField("ObjPinode.City.Name")
        rule.setOperator("contains")
        rule.setValue(filter)
        filterConditions.rules!!.add(rule)

        rule = Rule()
        rule.setField("Store.Name")
        rule.setOperator("contains")
        rule.setValue(filter)
        filterConditions.rules!!.add(rule)

        rule = Rule()
        rule.setField("ASEUser.Name")
        rule.setOperator("contains")
        rule.setValue(filter)
        filterConditions.rules!!.add(rule)

        querySpecsPojo.setFilterConditions(filterConditions)

        val gson = Gson()
        val jsonObject = gson.fromJson(gson.toJson(querySpecsPojo), JsonObject::class.java)

        apiService.tolaList(true, jsonObject, "Bearer " + SessionManager.getToken())
            .enqueue(object : Callback<TolaListPojo> {
                override fun onResponse(
                    call: Call<TolaListPojo>,
                    response: Response<TolaListPojo>
                ) {
                    // The response is applied without comparing requestGeneration, so of several
                    // first-page requests, the one whose response arrives last sets the list.
                    loading = false
                    if (response.body() != null && response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && !response.body()?.data?.items!!.isEmpty()) {
                                    tolaDataList = ArrayList()

                                    tolaDataList!!.addAll(response.body()!!.data!!.items!!)

                                    if (response.body()!!.data!!.totalCount != null) {
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    }
                                    if (response.body()!!.data!!.totalPages != null) {
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    }
                                    if (response.body()!!.data!!.hasNext != null) {
                                        hasNextPage = response.body()!!.data!!.hasNext!!
                                    }

                                    // The Paginate mode follows the search result's hasNext, so a
                                    // multi-page result can be scrolled, and loadMorePage repeats
                                    // the same filter.
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }


                                    if (tolaDataList != null && tolaDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    // No matches shows the empty-state text. The search bar stays
                                    // visible, so the query can be changed or cleared.
                                    handleNoDataResponse()
                                }
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            }
                            // An error code leaves the previous rows in tolaDataList but hides the
                            // list behind the empty state.
                            handleNoDataResponse()
                        }
                    } else {
                        if (response.body() != null) {
                            response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        } else {
                            if (response.message() != null && !response.message().isNullOrBlank()) {
                                Toast.showShortToast(mActivity, response.message())
                            } else {
                                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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
                        }
                        handleNoDataResponse()
                    }
                }

                // A failed search shows the throwable's message and the empty state.
                override fun onFailure(call: Call<TolaListPojo>, t: Throwable) {
                    loading = false

                    Toast.showShortToast(mActivity, t.message.toString())

                    handleNoDataResponse()
                }
            })
    }

    /**
     * Same first-page request as tolaListAPICall, but driven by the swipe spinner instead of a
     * loader dialog.
     */
    private fun tolaListPullRefreshAPICall() {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++

        layoutSwipeRefresh.isRefreshing = true

        val apiService = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()

        val orderBySpecs = OrderBySpec()
        orderBySpecs.setField("lastUpdatedDate")
        orderBySpecs.setDirection("desc")

        querySpecsPojo.orderBySpecs.add(orderBySpecs)

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.setPaginationRequired(true)
        paginationSpecs.setPage(start)
        paginationSpecs.setLimit(itemsPerPage)

        querySpecsPojo.setPaginationSpecs(paginationSpecs)

        val gson = Gson()
        val jsonObject = gson.fromJson(gson.toJson(querySpecsPojo), JsonObject::class.java)

        apiService.tolaList(true, jsonObject, "Bearer " + SessionManager.getToken())
            .enqueue(object : Callback<TolaListPojo> {
                override fun onResponse(
                    call: Call<TolaListPojo>,
                    response: Response<TolaListPojo>
                ) {
                    loading = false
                    // The spinner is stopped before branching, so every outcome ends the refresh.
                    layoutSwipeRefresh.isRefreshing = false
                    if (response.body() != null && response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && !response.body()?.data?.items!!.isEmpty()) {
                                    tolaDataList = ArrayList()
                                    tolaDataList!!.addAll(response.body()!!.data!!.items!!)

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

                                    if (tolaDataList != null && tolaDataList!!.size > 0) {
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
                            if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        if (response.body() != null) {
                            response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        } else {
                            if (response.message() != null && !response.message().isNullOrBlank()) {
                                Toast.showShortToast(mActivity, response.message())
                            } else {
                                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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
                        }
                        handleNoDataResponse()
                    }
                }

                override fun onFailure(call: Call<TolaListPojo>, t: Throwable) {
                    loading = false
                    // A failed refresh also stops the spinner before showing the message.
                    layoutSwipeRefresh.isRefreshing = false

                    Toast.showShortToast(mActivity, t.message.toString())

                    handleNoDataResponse()
                }
            })
    }

    /**
     * An inner class, so rows can use the fragment's launcher, utils and tolaListAdapter. It keeps
     * the list reference it is given, so later in-place appends to that list show up after
     * notifyDataSetChanged.
     */
    inner class TolaListAdapter(var mActivity: AppCompatActivity, var tolaDataList: ArrayList<TolaData>?) :
        RecyclerView.Adapter<TolaListAdapter.MyViewHolder>() {
        /**
         * Set in init to the same reference as tolaDataList. The methods shown read tolaDataList.
         */
        private var tolaList: ArrayList<TolaData>? = null

        init {
            this.tolaList = tolaDataList
        }

        /**
         * Caches the row's views once per inflated row. tvTolaNo is bound to the tvInquiryNo id of
         * the inquiry_list_item layout.
         */
        inner class MyViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
            var ivImage: CircleImageView
            var tvName: TextView
            var tvTolaNo: TextView
            var tvExtra: TextView
            var tvStatus: TextView
            var tvAmount: TextView
            var layoutMain: LinearLayout
            var layoutEditDelete: LinearLayout
            var ivEdit: AppCompatImageView
            var ivDelete: AppCompatImageView

            init {
                ivImage = view.findViewById(R.id.ivImage)
                tvName = view.findViewById(R.id.tvName)
                tvTolaNo = view.findViewById(R.id.tvInquiryNo)
                tvExtra = view.findViewById(R.id.tvExtra)
                tvStatus = view.findViewById(R.id.tvStatus)
                tvAmount = view.findViewById(R.id.tvAmount)

                layoutMain = view.findViewById(R.id.layoutMain)

                layoutEditDelete = view.findViewById(R.id.layoutEditDelete)
                ivEdit = view.findViewById(R.id.ivEdit)
                ivDelete = view.findViewById(R.id.ivDelete)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            // Inflates with the parent for layout params but without attaching; RecyclerView adds
            // the row itself.
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.inquiry_list_item, parent, false)

            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // A null list gives zero rows.
            return if (tolaDataList != null) tolaDataList!!.size else 0
        }

        override fun onBindViewHolder(
            holder: MyViewHolder, @SuppressLint("RecyclerView") position: Int
        ) {
            // position comes from RecyclerView within getItemCount, which counts this same list.
            val tolaData = tolaDataList!![position]

            // Cancels any image still loading into this recycled view and resets it to the avatar,
            // so an image from a previous row cannot appear here.
            Picasso.get().cancelRequest(holder.ivImage)
            holder.ivImage.setImageResource(R.drawable.avtar)

            if (tolaData.imageUploadPath != null && !tolaData.imageUploadPath.isNullOrBlank()) {
                // Example: "~/uploads/a.jpg" becomes "uploads/a.jpg" and is loaded from
                // SessionManager.getUrl() plus that path. replace removes every "~/", and only
                // paths without it are trimmed.
                val imageUrl = if (tolaData.imageUploadPath!!.contains("~/")) {
                    tolaData.imageUploadPath!!.replace("~/", "")
                } else {
                    tolaData.imageUploadPath!!.trim()
                }

                Picasso.get()
                    .load(SessionManager.getUrl() + imageUrl)
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(holder.ivImage)
            } else {
                holder.ivImage.setImageResource(R.drawable.avtar)
            }


            // Example: name "North " and tolaNo " T-12" show as "North (T-12)". A blank name shows
            // nothing, even when tolaNo is set.
            if (tolaData.name != null && !tolaData.name.isNullOrBlank()) {
                if (tolaData.tolaNo != null && !tolaData.tolaNo.isNullOrBlank()) {
                    holder.tvName.text = tolaData.name!!.trim() + " (" + tolaData.tolaNo!!.trim() + ")"
                } else {
                    holder.tvName.text = tolaData.name!!.trim()
                }
            } else {
                holder.tvName.text = ""
            }

            holder.tvTolaNo.text = ""
            // Hindi shows the Hindi user and store names, falling back to the English name per
            // field. Example: user "A" with a blank store builds "A - ", which trim turns into "A
            // -"; a blank user shows only the store name.
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                var aseUserName = ""
                var storeName = ""

                if (tolaData.aseUserNameHi != null && !tolaData.aseUserNameHi.isNullOrBlank()) {
                    aseUserName = tolaData.aseUserNameHi!!.trim()
                } else if (tolaData.aseUserName != null && !tolaData.aseUserName.isNullOrBlank()) {
                    aseUserName = tolaData.aseUserName!!.trim()
                }

                if (tolaData.storeNameHi != null && !tolaData.storeNameHi.isNullOrBlank()) {
                    storeName = tolaData.storeNameHi!!.trim()
                } else if (tolaData.storeName != null && !tolaData.storeName.isNullOrBlank()) {
                    storeName = tolaData.storeName!!.trim()
                }

                val obj = if (aseUserName.length > 0) "$aseUserName - $storeName" else storeName

                holder.tvTolaNo.text = obj.trim()
            } else {
                var aseUserName = ""
                var storeName = ""

                if (tolaData.aseUserName != null && !tolaData.aseUserName.isNullOrBlank()) {
                    aseUserName = tolaData.aseUserName!!.trim()
                }

                if (tolaData.storeName != null && !tolaData.storeName.isNullOrBlank()) {
                    storeName = tolaData.storeName!!.trim()
                }

                val obj = if (aseUserName.length > 0) "$aseUserName - $storeName" else storeName

                holder.tvTolaNo.text = obj.trim()
            }

            if (tolaData.lastUpdatedDate != null && !tolaData.lastUpdatedDate.isNullOrBlank()) {
                // A date that fails to parse becomes null, so the date text is cleared instead of
                // throwing during binding.
                holder.tvExtra.text = (try { GramHaatApplication.api_date_format.parse(tolaData.lastUpdatedDate!!.trim()) } catch (e: Exception) { null })
                    ?.let { GramHaatApplication.dateFormat.format(it) }
            } else {
                holder.tvExtra.text = ""
            }


            // Reset for every row, because rows are recycled and a row bound earlier may have
            // shown the icons.
            holder.layoutEditDelete.visibility = View.GONE

            // Status priority: completed, then foreclosed, then delivered, then the server's
            // status code and name.
            if (tolaData.isCompleted != null && tolaData.isCompleted!!) {
                if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                    holder.tvStatus.text = " - " + mActivity.getString(R.string.lbl_completed_hindi)
                } else {
                    holder.tvStatus.text = " - " + mActivity.getString(R.string.lbl_completed)
                }

                holder.tvStatus.setTextColor(mActivity.getColor(R.color.color_light_green))
            } else if (tolaData.isForeClose != null && tolaData.isForeClose!!) {
                if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                    holder.tvStatus.text = " - " + mActivity.getString(R.string.lbl_fore_closed_hindi)
                } else {
                    holder.tvStatus.text = " - " + mActivity.getString(R.string.lbl_fore_closed)
                }

                holder.tvStatus.setTextColor(mActivity.getColor(R.color.color_rejected))
            } else if (tolaData.isDelivered != null && tolaData.isDelivered!!) {
                if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                    holder.tvStatus.text = " - " + mActivity.getString(R.string.lbl_delivered_hindi)
                } else {
                    holder.tvStatus.text = " - " + mActivity.getString(R.string.lbl_delivered)
                }

                holder.tvStatus.setTextColor(mActivity.getColor(R.color.color_primary_text))
            } else {
                // The text colour comes from utils.getStatusColor for the trimmed status code.
                if (tolaData.status != null && !tolaData.status.isNullOrBlank()) {
                    holder.tvStatus.setTextColor(
                        mActivity.getResources().getColor(
                            utils.getStatusColor(tolaData.status!!.trim()), null
                        )
                    )

                    // Only rows with status "00" can show edit or delete, and each icon only with
                    // its own permission flag.
                    if (tolaData.status.equals("00", ignoreCase = true)) {
                        if (LandingPageActivity.isTolaCreate || LandingPageActivity.isTolaUpdate) {
                            holder.layoutEditDelete.visibility = View.VISIBLE
                            holder.ivEdit.visibility = View.VISIBLE
                        } else {
                            // Each icon's visibility is set on every bind for the same recycling
                            // reason.
                            holder.ivEdit.visibility = View.GONE
                        }

                        if (LandingPageActivity.isTolaDelete) {
                            holder.layoutEditDelete.visibility = View.VISIBLE
                            holder.ivDelete.visibility = View.VISIBLE
                        } else {
                            holder.ivDelete.visibility = View.GONE
                        }
                    } else {
                        holder.layoutEditDelete.visibility = View.GONE
                    }
                } else {
                    holder.layoutEditDelete.visibility = View.GONE
                }

                // The status label is the server's other-status name, in Hindi when available for
                // Hindi users, and cleared when none is given.
                if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                    if (tolaData.otherStatusNameHi != null && !tolaData.otherStatusNameHi.isNullOrBlank()) {
                        holder.tvStatus.text = " - " + tolaData.otherStatusNameHi!!.trim()
                    } else if (tolaData.otherStatusName != null && !tolaData.otherStatusName.isNullOrBlank()) {
                        holder.tvStatus.text = " - " + tolaData.otherStatusName!!.trim()
                    } else {
                        holder.tvStatus.text = ""
                    }
                } else {
                    if (tolaData.otherStatusName != null && !tolaData.otherStatusName.isNullOrBlank()) {
                        holder.tvStatus.text = " - " + tolaData.otherStatusName!!.trim()
                    } else {
                        holder.tvStatus.text = ""
                    }
                }
            }

            // The position is captured at bind time. The record is read from the fragment's
            // current tolaListAdapter, not from this adapter's own list.
            holder.layoutMain.setOnClickListener {
                if (LandingPageActivity.isTolaDetail) {
                    if (tolaListAdapter!!.tolaDataList != null && tolaListAdapter!!.tolaDataList!!.size > 0) {
                        val intent =
                            Intent(mActivity, TolaDetailActivity::class.java)

                        // With no id, the detail screen opens without a tolaId extra.
                        if (tolaListAdapter!!.tolaDataList!![position].id != null) {
                            intent.putExtra(
                                "tolaId",
                                tolaListAdapter!!.tolaDataList!![position].id!!
                            )
                        }

                        // Detail opens through the create launcher, so a RESULT_OK return reloads
                        // the list as well.
                        startCreateTolaResult.launch(intent)
                    }
                } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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

            // Edit sends the record itself, its id, the bound position, update mode and a module
            // tag to CreateTolaActivity. A RESULT_OK return reloads the first page.
            holder.ivEdit.setOnClickListener { v ->
                if (LandingPageActivity.isTolaCreate || LandingPageActivity.isTolaUpdate) {
                    val intent = Intent(mActivity, CreateTolaActivity::class.java)
                    intent.putExtra("data", tolaData)
                    intent.putExtra("tolaId", tolaData.id!!)
                    intent.putExtra("position", position)
                    intent.putExtra("mode", "update")
                    intent.putExtra("module", "Tola-create")
                    startCreateTolaResult.launch(intent)
                } else {
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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

            holder.ivDelete.setOnClickListener {
                if (LandingPageActivity.isTolaDelete) {
                    // Deleting first asks for confirmation in a dialog. The request is only sent
                    // from its yes button.
                    removeItemDialog(mActivity, tolaData.id!!)
                } else {
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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

            // Set on every bind: amount hidden, date and secondary line shown.
            holder.tvTolaNo.visibility = View.VISIBLE
            holder.tvStatus.visibility = View.VISIBLE

            holder.tvAmount.visibility = View.GONE
            holder.tvExtra.visibility = View.VISIBLE
        }

        // Removes the child views of the group, stopping at the first AdapterView found.
        fun removeAllChildViews(viewGroup: ViewGroup) {
            // i advances only when a child is kept or recursed into. Removing a child shifts the
            // next one into index i. Example: children [TextView, LinearLayout, ListView]: the
            // TextView is removed with i still 0, the LinearLayout is recursed into and i becomes
            // 1, then the ListView is removed and the method returns.
            var i = 0
            while (i < viewGroup.childCount) {
                val childView = viewGroup.getChildAt(i)

                if (childView is ViewGroup) {
                    if (childView is AdapterView<*>) {
                        viewGroup.removeView(childView)
                        return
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
         * Not cancelable, so back or an outside tap does not close it; only the two buttons do.
         */
        private fun removeItemDialog(mActivity: AppCompatActivity, tolaId: Int) {
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            dialog.setCancelable(false)

            val textView: TextView = dialog.findViewById(R.id.tvCancelDialog)
            val btnYes: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
            val btnNo: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
            val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)

            tvTitle.visibility = View.VISIBLE
            // The comparison here ignores case, unlike the language checks elsewhere in this file.
            if (SessionManager.getSelectedLanguage().equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)) {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
                textView.text = GramHaatApplication.resource.getString(R.string.msg_delete_tola_confirm_hindi)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
            } else {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
                textView.text = GramHaatApplication.resource.getString(R.string.msg_delete_tola_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
            }

            // The dialog closes before the request. When offline, a message is shown and nothing
            // is sent.
            btnYes.setOnClickListener { v ->
                dialog.dismiss()

                if (utils.isConnectingToInternet(mActivity)) {
                    deleteTolaAPICall(tolaId)
                } else {
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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
            btnNo.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }

        /**
         * Shows a loader and hands it, this adapter and the fragment to DeleteTolaCallback, which
         * receives the delete response.
         */
        private fun deleteTolaAPICall(id: Int) {
            val progressDialog = CustomLoaderDialog(mActivity)
            progressDialog.show(false)

            RetrofitClient.getApiEndPoint().deleteTola(
                id,
                "Bearer " + SessionManager.getToken()
            ).enqueue(DeleteTolaCallback(progressDialog, this, this@TolaFragment))
        }
    }

    /**
     * Shown after any response with rows: list visible, empty text hidden.
     */
    fun handleDataResponse() {
        tvNoDataFound.visibility = View.GONE
        rvTola.visibility = View.VISIBLE
        layoutSearch.visibility = View.VISIBLE
    }

    /**
     * Empty state: the message is visible and the list hidden, while the search bar stays visible
     * so the query can be changed.
     */
    fun handleNoDataResponse() {
        tvNoDataFound.visibility = View.VISIBLE
        rvTola.visibility = View.GONE
        layoutSearch.visibility = View.VISIBLE
    }
}
