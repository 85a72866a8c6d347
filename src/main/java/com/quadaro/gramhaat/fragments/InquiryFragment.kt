/*
 * Shows a paged, searchable list of inquiries inside LandingPageActivity and sends taps to the
 * create and detail screens. Four request paths fill the list: a plain first-page load, a
 * pull-to-refresh load, a debounced search, and a load-more that appends the next page and repeats
 * any active search filter. All four post the same ordered, paginated query body. They share the
 * inquiryDataList, start, currentPageNo, hasNextPage and loading fields, and after a first page
 * they rebuild the adapter and the Paginate binding. Each first-page request bumps
 * requestGeneration, so a load-more response from an older query is dropped. Static permission
 * flags on LandingPageActivity gate the list, detail and create actions.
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
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.InquiryListAdapter
import com.quadaro.gramhaat.activities.cash_sales.CashSalesDetailActivity
import com.quadaro.gramhaat.activities.inquiry.CreateInquiryActivity
import com.quadaro.gramhaat.activities.inquiry.InquiryDetailActivity
import com.quadaro.gramhaat.activities.tola.CreateTolaActivity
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
import com.quadaro.gramhaat.pojo.inquiry.InquiryData
import com.quadaro.gramhaat.pojo.inquiry.InquiryListPojo
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.tola.TolaData
import com.paginate.Paginate
import java.util.ArrayList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the SwipeRefreshLayout listener for pull-to-refresh. It also serves as the Paginate
 * callbacks, so the binding can ask isLoading and hasLoadedAllItems and can call onLoadMore as the
 * list nears its end. It must be hosted by LandingPageActivity, because onViewCreated casts the
 * activity to that type.
 */
class InquiryFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    private var relParent: RelativeLayout? = null
    /**
     * Set in onViewCreated. Every listener, request callback and toast here reads it, so none of
     * them may run before that point.
     */
    lateinit var mActivity: LandingPageActivity
    private var rvInquiry: RecyclerView? = null
    private var layoutSearch: RelativeLayout? = null
    private var btnCreate: AppCompatButton? = null
    lateinit var utils: Utils
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    private var tvNoDataFound: TextView? = null
    private var edtSearch: EditText? = null

    /**
     * Passed by reference to each new InquiryListAdapter. loadMorePage appends into this same
     * object and then calls notifyDataSetChanged. The first-page paths assign a new list and then
     * rebuild the adapter around it.
     */
    var inquiryDataList = ArrayList<InquiryData>()
    private var inquiryListAdapter: InquiryListAdapter? = null

    /**
     * Wall-clock time in milliseconds of the most recent non-empty edit. inputFinishChecker
     * compares the current time against it.
     */
    var lastTextEdit: Long = 0
    /**
     * Bound to the main looper, so the delayed search runs on the UI thread and can read the
     * search field and update views.
     */
    var handler = Handler(Looper.getMainLooper())
    private val itemsPerPage = ITEMS_PER_PAGE
    /**
     * The page number sent to the server. Every first-page request resets it to PAGINATION_START,
     * and each load-more advances it together with currentPageNo.
     */
    private var start = PAGINATION_START

    /**
     * Passed to Paginate as its loading trigger threshold, so a load-more is requested once the
     * list scrolls to within this many items of its end.
     */
    private val threshold = 2
    /**
     * True while a list request is in flight. Paginate reads it through isLoading and asks for no
     * further page meanwhile. The search watcher rebinds paging over held rows only when it is
     * false.
     */
    internal var loading: Boolean = false
    /**
     * Counter bumped by each first-page request. loadMorePage records it before sending and
     * ignores its own response or failure if the value has moved on since.
     */
    private var requestGeneration = 0
    private var paginate: Paginate? = null
    /**
     * Mirrors the server's hasNext flag, and a response that omits the flag keeps the previous
     * value. Together with totalPages it decides hasLoadedAllItems, and it chooses which paging
     * setup a first page gets.
     */
    internal var hasNextPage: Boolean = false
    internal var totalPages: Int = 0
    /**
     * Page index compared with totalPages in hasLoadedAllItems. It is reset and advanced in step
     * with start.
     */
    private var currentPageNo: Int = 0
    /**
     * Latest totalCount from a list response, overwritten only when the response carries one.
     */
    internal var totalCount: Int = 0

    // Runs the search once the user has stopped typing
    private val inputFinishChecker = Runnable {
        // Every text change removes this runnable and every non-empty edit posts it again, so it
        // normally fires only after a pause in typing. The check requires the last edit to be at
        // least delayUserStopTyping minus 500 ms old. For example, with a delay of 1000 ms and a
        // last edit at t=10000, the run near t=11000 passes because 11000 > 10500. The search text
        // is trimmed before it is sent.
        if (System.currentTimeMillis() > lastTextEdit + Constants.delayUserStopTyping - 500) {
            if (LandingPageActivity.isInquiryList) {
                if (utils.isConnectingToInternet(mActivity)) {
                    searchInquiryListAPICall(edtSearch!!.text.toString().trim())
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
        }
    }

    /**
     * Registered as a property initializer, so registration happens while the fragment is being
     * created, as the Activity Result API requires. Both the create button and a row tap launch
     * through it. A RESULT_OK from either screen therefore reloads the first page without any
     * search filter.
     */
    private val startCreateInquiryResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (utils.isConnectingToInternet(mActivity)) {
                    inquiryListAPICall()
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

                // After the reload starts, the returned data may ask for a follow-up screen.
                // tolaId is checked first, so if both extras are present only the tola screen
                // opens.
                if (result.data != null && result.data!!.hasExtra("tolaId")) {
                    // Opens the tola editor in update mode for the returned id, passing an empty
                    // TolaData and position 0 along with it.
                    val intent = Intent(mActivity, CreateTolaActivity::class.java)
                    intent.putExtra("data", TolaData())
                    intent.putExtra("tolaId", result.data!!.getIntExtra("tolaId", 0))
                    intent.putExtra("position", 0)
                    intent.putExtra("mode", "update")
                    intent.putExtra("module", "Tola-create")
                    mActivity.startActivity(intent)
                } else if (result.data != null && result.data!!.hasExtra("cashSalesId")) {
                    // A returned cashSalesId opens that sale's detail screen instead, through a
                    // plain start, so its result does not come back here.
                    val intent = Intent(mActivity, CashSalesDetailActivity::class.java)
                    intent.putExtra("cashSalesId", result.data!!.getIntExtra("cashSalesId", 0))
                    mActivity.startActivity(intent)
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with a null parent, so the shared list layout comes back unattached and the
        // fragment framework adds it to the container.
        return inflater.inflate(R.layout.fragment_common_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This cast throws ClassCastException unless the host is LandingPageActivity. It must come
        // before findViews, which builds the layout manager from mActivity.
        mActivity = activity as LandingPageActivity
        utils = Utils()
        findViews(view)

        // Row taps are detected by RecyclerTouchListener rather than by the adapter, and long
        // presses do nothing.
        rvInquiry!!.addOnItemTouchListener(
            RecyclerTouchListener(
                mActivity,
                rvInquiry!!,
                object : ClickListener {
                    override fun onClick(view: View?, position: Int) {
                        if (LandingPageActivity.isInquiryDetail) {
                            // The position is checked against the adapter's own list before
                            // indexing, so a tap while that list is empty or shorter cannot read
                            // past its end.
                            if (inquiryListAdapter!!.inquiryDataList != null && inquiryListAdapter!!.inquiryDataList!!.size > 0 && position < inquiryListAdapter!!.inquiryDataList!!.size) {
                                val intent =
                                    Intent(mActivity, InquiryDetailActivity::class.java)
                                // Without an id the detail screen still opens, just with no
                                // inquiryId extra.
                                if (inquiryListAdapter!!.inquiryDataList!![position].id != null) {
                                    intent.putExtra(
                                        "inquiryId",
                                        inquiryListAdapter!!.inquiryDataList!![position].id!!.toInt()
                                    )
                                }
                                // Launched through the result launcher, so returning RESULT_OK
                                // from the detail screen refreshes the list as well.
                                startCreateInquiryResult.launch(intent)
                            }
                        } else {
                            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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

                    override fun onLongClick(view: View?, position: Int) {

                    }
                })
        )

        // Starts with the search icon in the end position. onTextChanged swaps it for the clear
        // icon whenever the field has text, and the touch listener below depends on that end
        // drawable.
        edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0, R.mipmap.ic_action_search, 0
        )

        edtSearch!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Cancels any pending delayed search, so only the run posted after the newest edit
                // can fire.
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
                // Non-empty text schedules a debounced search, while emptied text reloads the
                // unfiltered first page at once.
                if (s.toString().isNotEmpty()) {
                    lastTextEdit = System.currentTimeMillis()
                    // lastTextEdit is recorded before posting, so inputFinishChecker measures its
                    // pause from this edit.
                    handler.postDelayed(inputFinishChecker, Constants.delayUserStopTyping)
                } else {
                    if (LandingPageActivity.isInquiryList) {
                        if (utils.isConnectingToInternet(mActivity)) {
                            inquiryListAPICall()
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
                }
                // A second pass over the same edit adjusts the Paginate binding, and it only runs
                // while online.
                if (utils.isConnectingToInternet(mActivity)) {
                    if (s.toString().trim { it <= ' ' }.length > 0) {
                        // With hasNextPage false, hasLoadedAllItems returns true, so scrolling the
                        // old rows cannot trigger a load-more while the search is pending. A
                        // successful search response rebinds paging with the server's flag.
                        hasNextPage = false

                        if (paginate != null) {
                            paginate!!.unbind()
                        }
                        if (inquiryListAdapter != null) {
                            // Only rebound once an adapter exists, which happens after a first
                            // page or a rebind over held rows. No loading row is added because no
                            // further page is expected yet.
                            paginate = Paginate.with(rvInquiry!!, this@InquiryFragment)
                                .setLoadingTriggerThreshold(threshold)
                                .addLoadingListItem(false)
                                .build()
                        }
                    } else {
                        // With no request pending, this rebinds paging over the list currently
                        // held, using the current hasNextPage. A reload started above rebinds itself.
                        if (inquiryDataList.size > 0 && !loading) {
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

        // Tapping the icon at the end of the field clears the search text
        edtSearch!!.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // compoundDrawables[2] is the end (right-hand) drawable. A tap clears the field
                // when its x, relative to the field, is at or past the width minus the icon width
                // minus the left compound padding. For example, with a 600 px wide field, a 48 px
                // icon and 20 px padding, any x from 532 on clears the text. Clearing goes through
                // the text watcher, whose empty branch reloads the unfiltered list.
                if (edtSearch!!.compoundDrawables[2] != null) {
                    if (event.x >= edtSearch!!.right - edtSearch!!.left - edtSearch!!.compoundDrawables[2].bounds.width()
                        - edtSearch!!.compoundPaddingLeft
                    ) {
                        edtSearch!!.setText("")
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the field still gets its normal
            // focus and cursor handling.
            false
        }

        // Creating is gated by the isInquiryCreate flag, and the button is also hidden further
        // down when that flag is off.
        btnCreate!!.setOnClickListener {
            if (LandingPageActivity.isInquiryCreate) {
                val intent = Intent(mActivity, CreateInquiryActivity::class.java)
                startCreateInquiryResult.launch(intent)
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

        // Initial load of the unfiltered first page, run only when listing is permitted.
        if (LandingPageActivity.isInquiryList) {
            if (utils.isConnectingToInternet(mActivity)) {
                inquiryListAPICall()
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

        // Without list permission, the no-data text (which findViews set to the no-permission
        // message) replaces both the list and the search bar.
        if (!LandingPageActivity.isInquiryList) {
            tvNoDataFound!!.visibility = View.VISIBLE
            rvInquiry!!.visibility = View.GONE
            layoutSearch!!.visibility = View.GONE
        }

        if (!LandingPageActivity.isInquiryCreate) {
            btnCreate!!.visibility = View.GONE
        }
    }

    /**
     * Drops a pending delayed search, which would otherwise read the search field and start a
     * request after the view is gone.
     */
    override fun onDestroyView() {
        handler.removeCallbacks(inputFinishChecker)
        super.onDestroyView()
    }

    /**
     * Runs before any request, so every view field that the callbacks force-unwrap is set here
     * first. It also sets the refresh colours, a vertical linear layout, and the texts for the
     * selected language. When listing is not allowed, the no-data text becomes a no-permission
     * message.
     */
    private fun findViews(view: View) {
        edtSearch = view.findViewById(R.id.edtSearch)
        btnCreate = view.findViewById(R.id.btnCreate)
        tvNoDataFound = view.findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = view.findViewById(R.id.layoutSwipeRefresh)
        layoutSwipeRefresh!!.setOnRefreshListener(this)
        // The four spinner colours alternate between orange and the primary text colour.
        layoutSwipeRefresh!!.setColorSchemeColors(
            GramHaatApplication.resource!!.getColor(
                R.color.color_orange,
                null
            ), GramHaatApplication.resource!!.getColor(
                R.color.color_primary_text,
                null
            ), GramHaatApplication.resource!!.getColor(
                R.color.color_orange,
                null
            ), GramHaatApplication.resource!!.getColor(
                R.color.color_primary_text,
                null
            )
        )
        rvInquiry = view.findViewById(R.id.listData)
        relParent = view.findViewById(R.id.relMain)
        layoutSearch = view.findViewById(R.id.layoutSearch)

        // Shown by default. onViewCreated hides them afterwards according to the permission flags.
        btnCreate!!.visibility = View.VISIBLE
        layoutSearch!!.visibility = View.VISIBLE

        rvInquiry!!.layoutManager =
            LinearLayoutManager(mActivity)
        rvInquiry!!.itemAnimator = DefaultItemAnimator()


        // Any selected language other than the Hindi label falls back to the English texts.
        if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource!!.getString(R.string.lbl_hi)) {
            edtSearch!!.hint =
                GramHaatApplication.resource!!.getString(R.string.lbl_search_inquiry_hindi)
            btnCreate!!.text = GramHaatApplication.resource!!.getString(R.string.lbl_add_new_inquiry_hindi)
            if (LandingPageActivity.isInquiryList) {
                tvNoDataFound!!.text =
                    GramHaatApplication.resource!!.getString(R.string.lbl_no_inquiry_found_hindi)
            } else {
                tvNoDataFound!!.text =
                    GramHaatApplication.resource!!.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }
        } else {
            edtSearch!!.hint =
                GramHaatApplication.resource!!.getString(R.string.lbl_search_inquiry_english)
            btnCreate!!.text = GramHaatApplication.resource!!.getString(R.string.lbl_add_new_inquiry)
            if (LandingPageActivity.isInquiryList) {
                tvNoDataFound!!.text =
                    GramHaatApplication.resource!!.getString(R.string.lbl_no_inquiry_found)
            } else {
                tvNoDataFound!!.text =
                    GramHaatApplication.resource!!.getString(R.string.lbl_no_permission_allowed_to_view)
            }
        }
    }

    /**
     * Clears the search first, so the refresh returns the unfiltered list. setText also runs the
     * text watcher. When offline, the spinner that the swipe started is stopped here, because no
     * request callback will stop it.
     */
    override fun onRefresh() {
        edtSearch!!.setText("")
        edtSearch!!.clearFocus()
        utils.hideKeyBoard(mActivity)
        if (utils.isConnectingToInternet(mActivity)) {
            inquiryListPullRefreshAPICall()
        } else {
            layoutSwipeRefresh!!.isRefreshing = false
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

    /**
     * Called by Paginate near the end of the list. loading is set before the connectivity check,
     * so isLoading answers true at once. It is set back to false when offline, so a later scroll
     * can try again.
     */
    override fun onLoadMore() {
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            loading = false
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

    /**
     * Reported to Paginate, which asks for no further page while this returns true. Every request
     * sets the flag on start and clears it in its callbacks.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * All items count as loaded when the server reported no next page, or when the page counter
     * has reached totalPages. For example, with totalPages 3, a currentPageNo of 3 stops further
     * load-more even if hasNext was left true.
     */
    override fun hasLoadedAllItems(): Boolean {
        return !hasNextPage ||currentPageNo >= totalPages
    }

    /**
     * Used when the server reports more pages. The previous Paginate binding is unbound first, so
     * two bindings never drive one list. A fresh adapter is built over the current inquiryDataList
     * object, and the new binding adds a loading row at the end.
     */
    internal fun setupPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }

        inquiryListAdapter = InquiryListAdapter(mActivity, inquiryDataList)
        // Clears loading, so isLoading does not keep the new binding from requesting the next
        // page.
        loading = false

        inquiryListAdapter!!.removeAllChildViews(rvInquiry as ViewGroup)
        rvInquiry!!.adapter = inquiryListAdapter

        paginate = Paginate.with(rvInquiry!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

    /**
     * Same as setupPagination but without a loading row and without clearing child views. Paginate
     * stays bound, and hasLoadedAllItems keeps it idle while hasNextPage is false.
     */
    internal fun setupWithoutPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }

        inquiryListAdapter = InquiryListAdapter(mActivity, inquiryDataList)
        loading = false

        rvInquiry!!.adapter = inquiryListAdapter

        paginate = Paginate.with(rvInquiry!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false)
            .build()
    }

    /**
     * Loads the first page with no search filter while a progress dialog is shown. Resetting
     * start, currentPageNo and loading and bumping requestGeneration before sending makes any
     * load-more still in flight drop its result.
     */
    private fun inquiryListAPICall() {
        this.start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++

        val progress = CustomLoaderDialog(mActivity)
        progress.show(false)

        val apiInterface = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()

        // Newest updates come first. All four request paths send this same ordering, so load-more
        // pages continue in the first page's order.
        val orderBy = OrderBySpec()
        orderBy.field = "lastUpdatedDate"
        orderBy.direction = "desc"
        querySpecsPojo.orderBySpecs!!.add(orderBy)

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = true
        paginationSpecs.page = this.start
        paginationSpecs.limit = this.itemsPerPage

        querySpecsPojo.paginationSpecs = paginationSpecs

        // The query object is serialized to a JSON string and parsed back into a JsonObject,
        // because inquiryList is given a JsonObject body.
        val gson = Gson()
        val jsonElement = gson.toJson(querySpecsPojo)
        val reqBody = gson.fromJson<JsonObject>(jsonElement, JsonObject::class.java)!!

        // The session token is sent with a Bearer prefix on each call.
        val call = apiInterface.inquiryList(true, reqBody, "Bearer " + SessionManager.getToken())
        call.enqueue(object : Callback<InquiryListPojo?> {
            override fun onResponse(
                call: Call<InquiryListPojo?>,
                response: Response<InquiryListPojo?>
            ) {
                // The dialog is dismissed and loading is cleared before any branch, so every
                // outcome releases both.
                progress.dismiss()
                loading = false
                if (response.body() != null && response.body()!!.resCode != null) {
                    if (response.body()!!.resCode == 0) {
                        if (response.body()!!.data != null && response.body()!!.data!!.items != null && !response.body()!!.data!!.items.isNullOrEmpty()) {
                            // Both branches end with a new list holding only this page, so a first
                            // page always replaces what was shown, including earlier load-more
                            // pages.
                            if (inquiryDataList.size > 0) {
                                this@InquiryFragment.inquiryDataList = ArrayList(response.body()!!.data!!.items!!)
                            } else {
                                this@InquiryFragment.inquiryDataList = ArrayList()
                                this@InquiryFragment.inquiryDataList.addAll(response.body()!!.data!!.items!!)
                            }
                            // Totals are only overwritten when present, and a missing field keeps
                            // the value from an earlier response.
                            if (response.body()!!.data!!.totalCount != null) {
                                totalCount = response.body()!!.data!!.totalCount!!
                            }

                            if(response.body()!!.data!!.totalPages != null) {
                                totalPages = response.body()!!.data!!.totalPages!!
                            }

                            if(response.body()!!.data!!.hasNext != null) {
                                hasNextPage = response.body()!!.data!!.hasNext!!
                            }

                            // The adapter and paging binding are rebuilt around the new list
                            // object, with a loading row only when more pages exist.
                            if (hasNextPage) {
                                setupPagination()
                            } else {
                                setupWithoutPagination()
                            }

                            if (inquiryDataList.size > 0) {
                                handleDataResponse()
                            } else {
                                handleNoDataResponse()
                            }
                        } else {
                            handleNoDataResponse()
                        }
                    } else if (response.body()!!.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                        utils.handleErrorResponse(
                            mActivity,
                            response.body()!!.alerts!!
                        )
                        handleNoDataResponse()
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else if (response.body() != null && !response.body()!!.message.isNullOrBlank()) {
                    response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                    handleNoDataResponse()
                } else if (response.message() != null && !response.message().isBlank()) {
                    Toast.showShortToast(mActivity, response.message())
                    handleNoDataResponse()
                } else {
                    var msg: String = ""
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        msg = getString(R.string.lbl_no_response_from_server_hindi)
                    } else {
                        msg = getString(R.string.lbl_no_response_from_server_english)
                    }
                    Toast.showShortToast(mActivity, msg)
                    handleNoDataResponse()
                }
            }

            override fun onFailure(call: Call<InquiryListPojo?>, t: Throwable) {
                progress.dismiss()
                // A failed call keeps the list data as it was but switches the screen to the
                // no-data view.
                Toast.showShortToast(mActivity, t.message.toString())
                loading = false
                handleNoDataResponse()
            }
        })
    }


    /**
     * Fetches the next page for Paginate and appends it. start and currentPageNo advance before
     * the request. The current generation is captured, so a first-page request started in the
     * meantime makes this response obsolete.
     */
    private fun loadMorePage() {
        loading = true

        currentPageNo = currentPageNo + 1
        this.start = this.start + 1
        val generation = requestGeneration

        // While earlier pages are held, a failed or empty load-more keeps the list on screen.
        fun handleNoDataResponse() {
            if (inquiryDataList.isEmpty()) this@InquiryFragment.handleNoDataResponse()
        }
        val apiInterface = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()

        val orderBy = OrderBySpec()
        orderBy.field = "lastUpdatedDate"
        orderBy.direction = "desc"
        querySpecsPojo.orderBySpecs!!.add(orderBy)

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = true
        paginationSpecs.page = this.start
        paginationSpecs.limit = this.itemsPerPage

        querySpecsPojo.paginationSpecs = paginationSpecs

        // The filter is rebuilt from the current search text, so later pages of a search use the
        // same four or-joined rules as searchInquiryListAPICall. An empty field requests
        // unfiltered pages.
        if (edtSearch!!.text.toString().trim().length > 0) {
            val filterConditions = FilterConditions()
            filterConditions.condition = "or"
            filterConditions.rules = ArrayList()

            val searchString = edtSearch!!.text.toString().trim()

            val rule = Rule()
            rule.field = "Name"
            rule.operator = "contains"
            rule.value = searchString
            filterConditions.rules!!.add(rule)

            val rule1 = Rule()
            rule1.field = "inqNo"
            rule1.operator = "contains"
            rule1.value = searchString
            filterConditions.rules!!.add(rule1)

            val rule2 = Rule()
            rule2.field = "Store.Name"
            rule2.operator = "contains"
            rule2.value = searchString
            filterConditions.rules!!.add(rule2)

            val rule3 = Rule()
            rule3.field = "Creator.Name"
            rule3.operator = "contains"
            rule3.value = searchString
            filterConditions.rules!!.add(rule3)

            querySpecsPojo.filterConditions = filterConditions
        }

        val gson = Gson()
        val jsonElement = gson.toJson(querySpecsPojo)
        val reqBody = gson.fromJson<JsonObject>(jsonElement, JsonObject::class.java)!!

        val call = apiInterface.inquiryList(true, reqBody, "Bearer " + SessionManager.getToken())
        call.enqueue(object : Callback<InquiryListPojo?> {
            override fun onResponse(
                call: Call<InquiryListPojo?>,
                response: Response<InquiryListPojo?>
            ) {
                // A search or refresh started since has replaced this page's query, so it is dropped.
                if (generation != requestGeneration) return
                // Only reached for a current-generation response, so clearing loading here cannot
                // interfere with a newer first-page request.
                loading = false
                if (response.body() != null && response.body()!!.resCode != null) {
                    if (response.body()!!.resCode == 0) {
                        if (response.body()!!.data != null && response.body()!!.data!!.items != null && !response.body()!!.data!!.items.isNullOrEmpty()) {
                            // Appending into the same list object lets the existing adapter show
                            // the new rows after notifyDataSetChanged. Paging is not rebuilt here;
                            // the updated hasNextPage and counters alone decide whether Paginate
                            // asks again.
                            if (inquiryDataList.size > 0) {
                                this@InquiryFragment.inquiryDataList.addAll(response.body()!!.data!!.items!!)
                            } else {
                                this@InquiryFragment.inquiryDataList = ArrayList()
                                this@InquiryFragment.inquiryDataList.addAll(response.body()!!.data!!.items!!)
                            }
                            if (response.body()!!.data!!.totalCount != null) {
                                totalCount = response.body()!!.data!!.totalCount!!
                            }

                            if(response.body()!!.data!!.totalPages != null) {
                                totalPages = response.body()!!.data!!.totalPages!!
                            }

                            if(response.body()!!.data!!.hasNext != null) {
                                hasNextPage = response.body()!!.data!!.hasNext!!
                            }

                            if (inquiryListAdapter != null) {
                                inquiryListAdapter!!.notifyDataSetChanged()
                            }

                            if(inquiryDataList.size > 0) {
                                handleDataResponse()
                            } else {
                                handleNoDataResponse()
                            }
                        } else if (response.body()!!.data != null) {
                            handleNoDataResponse()
                        } else {
                            response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                            handleNoDataResponse()
                        }
                    } else if (response.body()!!.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                        utils.handleErrorResponse(
                            mActivity,
                            response.body()!!.alerts!!
                        )
                        handleNoDataResponse()
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else if (response.body() != null) {
                    response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                    handleNoDataResponse()
                } else if (response.message() != null && !response.message().isBlank()) {
                    Toast.showShortToast(mActivity, response.message())
                    handleNoDataResponse()
                } else {
                    var msg: String = ""
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        msg = getString(R.string.lbl_no_response_from_server_hindi)
                    } else {
                        msg = getString(R.string.lbl_no_response_from_server_english)
                    }
                    Toast.showShortToast(mActivity, msg)
                    handleNoDataResponse()
                }
            }

            override fun onFailure(call: Call<InquiryListPojo?>, t: Throwable) {
                if (generation != requestGeneration) return
                // The page was not received, so the counters go back to allow a retry of it.
                currentPageNo--
                start--
                Toast.showShortToast(mActivity, t.message.toString())
                // For example, if this request raised start and currentPageNo from 1 to 2, both go
                // back to 1. Clearing loading then lets Paginate call onLoadMore for page 2 again.
                loading = false
                handleNoDataResponse()
            }
        })
    }

    /**
     * First-page reload driven by the swipe gesture. It uses the same query and state reset as
     * inquiryListAPICall, but progress is shown by the refresh spinner instead of a dialog. The
     * list is always replaced by a new object holding this page.
     */
    private fun inquiryListPullRefreshAPICall() {
        this.start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++

        layoutSwipeRefresh!!.isRefreshing = true
        val apiInterface = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()

        val orderBy = OrderBySpec()
        orderBy.field = "lastUpdatedDate"
        orderBy.direction = "desc"
        querySpecsPojo.orderBySpecs!!.add(orderBy)

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = true
        paginationSpecs.page = this.start
        paginationSpecs.limit = this.itemsPerPage

        querySpecsPojo.paginationSpecs = paginationSpecs

        val gson = Gson()
        val jsonElement = gson.toJson(querySpecsPojo)
        val reqBody = gson.fromJson<JsonObject>(jsonElement, JsonObject::class.java)!!

        val call = apiInterface.inquiryList(true, reqBody, "Bearer " + SessionManager.getToken())
        call.enqueue(object : Callback<InquiryListPojo?> {
            override fun onResponse(
                call: Call<InquiryListPojo?>,
                response: Response<InquiryListPojo?>
            ) {
                loading = false
                // The spinner is stopped in every response and failure path, since onRefresh stops
                // it itself only when offline.
                layoutSwipeRefresh!!.isRefreshing = false
                if (response.body() != null && response.body()!!.resCode != null) {
                    if (response.body()!!.resCode == 0) {
                        if (response.body()!!.data != null && response.body()!!.data!!.items != null && !response.body()!!.data!!.items.isNullOrEmpty()) {
                            this@InquiryFragment.inquiryDataList = ArrayList()
                            this@InquiryFragment.inquiryDataList.addAll(response.body()!!.data!!.items!!)

                            if (response.body()!!.data!!.totalCount != null) {
                                totalCount = response.body()!!.data!!.totalCount!!
                            }

                            if(response.body()!!.data!!.totalPages != null) {
                                totalPages = response.body()!!.data!!.totalPages!!
                            }

                            if(response.body()!!.data!!.hasNext != null) {
                                hasNextPage = response.body()!!.data!!.hasNext!!
                            }

                            if (hasNextPage) {
                                setupPagination()
                            } else {
                                setupWithoutPagination()
                            }

                            if (inquiryDataList.size > 0) {
                                handleDataResponse()
                            } else {
                                handleNoDataResponse()
                            }
                        } else if (response.body()!!.data != null) {
                            handleNoDataResponse()
                        } else {
                            response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                            handleNoDataResponse()
                        }
                    } else if (response.body()!!.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                        utils.handleErrorResponse(
                            mActivity,
                            response.body()!!.alerts!!
                        )
                        handleNoDataResponse()
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else if (response.body() != null) {
                    response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                    handleNoDataResponse()
                } else if (response.message() != null && !response.message().isBlank()) {
                    Toast.showShortToast(mActivity, response.message())
                    handleNoDataResponse()
                } else {
                    var msg: String = ""
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        msg = getString(R.string.lbl_no_response_from_server_hindi)
                    } else {
                        msg = getString(R.string.lbl_no_response_from_server_english)
                    }
                    Toast.showShortToast(mActivity, msg)
                    handleNoDataResponse()
                }
            }

            override fun onFailure(call: Call<InquiryListPojo?>, t: Throwable) {
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Runs the debounced search. It resets to the first page, bumps the generation and asks for
     * inquiries whose Name, inqNo, Store.Name or Creator.Name contains the text. No progress
     * dialog is shown.
     */
    private fun searchInquiryListAPICall(filter: String) {
        this.start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++

        val apiInterface = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()

        val orderBy = OrderBySpec()
        orderBy.field = "lastUpdatedDate"
        orderBy.direction = "desc"
        querySpecsPojo.orderBySpecs!!.add(orderBy)

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = true
        paginationSpecs.page = this.start
        paginationSpecs.limit = this.itemsPerPage

        querySpecsPojo.paginationSpecs = paginationSpecs

        // One matching field is enough, because the rules are joined with or. The value is the
        // trimmed text handed over by inputFinishChecker.
        val filterConditions = FilterConditions()
        filterConditions.condition = "or"
        filterConditions.rules = ArrayList()

        val searchString = filter

        val rule = Rule()
        rule.field = "Name"
        rule.operator = "contains"
        rule.value = searchString
        filterConditions.rules!!.add(rule)

        val rule1 = Rule()
        rule1.field = "inqNo"
        rule1.operator = "contains"
        rule1.value = searchString
        filterConditions.rules!!.add(rule1)

        val rule2 = Rule()
        rule2.field = "Store.Name"
        rule2.operator = "contains"
        rule2.value = searchString
        filterConditions.rules!!.add(rule2)

        val rule3 = Rule()
        rule3.field = "Creator.Name"
        rule3.operator = "contains"
        rule3.value = searchString
        filterConditions.rules!!.add(rule3)

        querySpecsPojo.filterConditions = filterConditions

        val gson = Gson()
        val jsonElement = gson.toJson(querySpecsPojo)
        val reqBody = gson.fromJson<JsonObject>(jsonElement, JsonObject::class.java)!!

        val call = apiInterface.inquiryList(true, reqBody, "Bearer " + SessionManager.getToken())
        call.enqueue(object : Callback<InquiryListPojo?> {
            override fun onResponse(
                call: Call<InquiryListPojo?>,
                response: Response<InquiryListPojo?>
            ) {
                loading = false
                if (response.body() != null && response.body()!!.resCode != null) {
                    if (response.body()!!.resCode == 0) {
                        if (response.body()!!.data != null && response.body()!!.data!!.items != null && !response.body()!!.data!!.items.isNullOrEmpty()) {
                            // A matching page replaces the list and rebuilds the adapter and
                            // paging. A search with no matches leaves inquiryDataList untouched
                            // and only switches to the no-data view.
                            this@InquiryFragment.inquiryDataList = ArrayList()
                            this@InquiryFragment.inquiryDataList.addAll(response.body()!!.data!!.items!!)
                            if (response.body()!!.data!!.totalCount != null) {
                                totalCount = response.body()!!.data!!.totalCount!!
                            }

                            if(response.body()!!.data!!.totalPages != null) {
                                totalPages = response.body()!!.data!!.totalPages!!
                            }

                            if(response.body()!!.data!!.hasNext != null) {
                                hasNextPage = response.body()!!.data!!.hasNext!!
                            }

                            if (hasNextPage) {
                                setupPagination()
                            } else {
                                setupWithoutPagination()
                            }

                            if (inquiryDataList.size > 0) {
                                handleDataResponse()
                            } else {
                                handleNoDataResponse()
                            }
                        } else if (response.body()!!.data != null) {
                            handleNoDataResponse()
                        } else {
                            response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                            handleNoDataResponse()
                        }
                    } else if (response.body()!!.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                        utils.handleErrorResponse(
                            mActivity,
                            response.body()!!.alerts!!
                        )
                        handleNoDataResponse()
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else if (response.body() != null) {
                    response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                    handleNoDataResponse()
                } else if (response.message() != null && !response.message().isBlank()) {
                    Toast.showShortToast(mActivity, response.message())
                    handleNoDataResponse()
                } else {
                    var msg = ""
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        msg = getString(R.string.lbl_no_response_from_server_hindi)
                    } else {
                        msg = getString(R.string.lbl_no_response_from_server_english)
                    }
                    Toast.showShortToast(mActivity, msg)
                    handleNoDataResponse()
                }
            }

            // A network failure clears loading, so paging and the watcher can proceed, and then
            // shows the no-data view.
            override fun onFailure(call: Call<InquiryListPojo?>, t: Throwable) {
                Toast.showShortToast(mActivity, t.message.toString())
                loading = false
                handleNoDataResponse()
            }
        })
    }

    /**
     * Shows the list and hides the no-data text, while the search bar stays visible.
     */
    internal fun handleDataResponse() {
        tvNoDataFound!!.visibility = View.GONE
        rvInquiry!!.visibility = View.VISIBLE
        layoutSearch!!.visibility = View.VISIBLE
    }

    /**
     * Hides the list and shows the no-data text, but keeps the search bar visible so a search with
     * no results can be edited or cleared.
     */
    internal fun handleNoDataResponse() {
        tvNoDataFound!!.visibility = View.VISIBLE
        rvInquiry!!.visibility = View.GONE
        layoutSearch!!.visibility = View.VISIBLE
    }

}
