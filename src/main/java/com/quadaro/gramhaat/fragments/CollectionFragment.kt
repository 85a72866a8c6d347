/*
 * Shows server-held collection records in a searchable, paged RecyclerView, with pull-to-refresh
 * and create, view, edit and delete actions that each check a permission flag from
 * LandingPageActivity's companion. A first-page request (plain list, debounced search or refresh)
 * rebuilds collectionDataList. It then binds the adapter with or without a Paginate loading row,
 * as the server's hasNext decides. Paginate then drives onLoadMore, and loadMorePage appends
 * further pages to the same list. All these calls share loading, hasNextPage, currentPageNo,
 * start, totalPages and requestGeneration, and each first-page request bumps requestGeneration so
 * late load-more replies are dropped.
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
import com.quadaro.gramhaat.activities.LandingPageActivity.Companion.isCollectionCreate
import com.quadaro.gramhaat.activities.LandingPageActivity.Companion.isCollectionDelete
import com.quadaro.gramhaat.activities.LandingPageActivity.Companion.isCollectionDetail
import com.quadaro.gramhaat.activities.LandingPageActivity.Companion.isCollectionList
import com.quadaro.gramhaat.activities.LandingPageActivity.Companion.isCollectionUpdate
import com.quadaro.gramhaat.activities.collection.CreateCollectionActivity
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
import com.quadaro.gramhaat.pojo.collection.CollectionData
import com.quadaro.gramhaat.pojo.collection.CollectionListPojo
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
 * Acts as its own swipe-refresh listener and as the Paginate callbacks object. Paginate calls
 * isLoading and hasLoadedAllItems to decide whether to fire onLoadMore, and the swipe layout calls
 * onRefresh. The nullable view fields below are filled by findViews and dereferenced with !! on
 * the assumption that it has already run.
 */
class CollectionFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    /**
     * Set in onViewCreated from the host activity; being lateinit, reading it earlier throws.
     * Network callbacks, toasts and the adapter all use it as their context.
     */
    internal lateinit var mActivity: LandingPageActivity
    /**
     * Rows currently shown. Each successful first-page reply replaces it with a new list, and the
     * adapter built right after holds that same list object. loadMorePage's addAll onto it
     * therefore appears after notifyDataSetChanged without rebuilding the adapter.
     */
    private var collectionDataList: ArrayList<CollectionData>? = ArrayList()
    private var rvCollection: RecyclerView? = null
    /**
     * Count of pages loaded for the current query. Every first-page request resets it to
     * FIRST_PAGE_NO, each load-more raises it by one and a failed load-more lowers it again.
     * hasLoadedAllItems compares it with totalPages.
     */
    private var currentPageNo = 0
    private var collectionListAdapter: CollectionListAdapter? = null
    private var relParent: RelativeLayout? = null
    private var paginate: Paginate? = null
    /**
     * True while a list request is in flight. Paginate reads it through isLoading and does not
     * call onLoadMore again until a callback, setupPagination or setupWithoutPagination sets it
     * back to false.
     */
    private var loading = false
    /**
     * Bumped by collectionListAPICall, searchCollectionListAPICall and
     * collectionListPullRefreshAPICall. loadMorePage copies the value when it starts and ignores
     * its reply if the number has moved, so a page of an old query is not appended to a new one.
     * Example: a load-more starts at 4, a search makes it 5, and the page arriving afterwards is
     * dropped.
     */
    private var requestGeneration = 0
    /**
     * Mirrors the server's hasNext from the latest reply that carried it; a reply without the
     * field keeps the old value. It chooses between setupPagination and setupWithoutPagination,
     * and is forced to false while a non-blank search is being typed.
     */
    private var hasNextPage = false
    /**
     * Server-reported page count. hasLoadedAllItems stops paging once currentPageNo reaches it,
     * even if hasNextPage is still true.
     */
    private var totalPages = 0
    private var totalCount = 0
    private val itemsPerPage = ITEMS_PER_PAGE
    /**
     * Page number put into PaginationSpecs.page. It moves in step with currentPageNo: reset to
     * PAGINATION_START together with it, incremented with it in loadMorePage and decremented with
     * it when a load-more fails.
     */
    private var start = PAGINATION_START
    /**
     * Handed to Paginate as the loading trigger threshold, the distance from the end of the list
     * at which Paginate asks for more. With 2, scrolling to within two rows of the end calls
     * onLoadMore.
     */
    private var threshold = 2
    private var tvNoDataFound: TextView? = null
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    internal lateinit var utils: Utils
    /**
     * Time of the latest non-empty edit in the search field; inputFinishChecker compares the clock
     * with it before searching.
     */
    var lastTextEdit = 0L
    private var edtSearch: EditText? = null
    private var btnCreate: AppCompatButton? = null
    private var layoutSearch: RelativeLayout? = null
    /**
     * Main-thread handler used only to post and cancel inputFinishChecker, so the debounced search
     * runs on the UI thread, where it can read edtSearch.
     */
    var handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Returns the shared list layout, used here for collections; findViews then binds its views by
     * id.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_common_list, null)
    }

    /**
     * The lint suppression covers the search field's touch listener, which handles taps on the
     * clear icon without calling performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the host is not a LandingPageActivity, or if the fragment is not attached,
        // because the cast result is asserted non-null.
        mActivity = (activity as LandingPageActivity?)!!
        utils = Utils()
        // Must run before the listeners below are set up, because every listener and the initial
        // load dereference the view fields with !!.
        findViews(view)
        // Index 2 of the compound drawables is the end drawable; the touch listener reads that
        // slot to detect taps on the icon.
        edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
        edtSearch!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each keystroke cancels the pending search, so during rapid typing only the
                // runnable posted after the last edit survives.
                handler.removeCallbacks(inputFinishChecker)
                // The end icon becomes a clear icon while there is text and goes back to the
                // search icon when the field is emptied. The touch listener clears the field only
                // when the text is non-empty.
                if (s.isNotEmpty()) {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_clear, 0)
                } else {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
                }
            }

            // Runs after every change. It first either schedules a debounced search or, for blank
            // text, reloads the full list. Then, as a separate step, it re-arms Paginate depending
            // on whether the trimmed text is empty.
            override fun afterTextChanged(s: Editable) {
                val sLength = s.toString().length
                if (sLength > 0) {
                    // Stamping the time and posting the runnable after delayUserStopTyping means
                    // the search fires only once typing pauses for that long.
                    lastTextEdit = System.currentTimeMillis()
                    handler.postDelayed(inputFinishChecker, Constants.delayUserStopTyping)
                } else if (isCollectionList) {
                    if (utils.isConnectingToInternet(mActivity)) {
                        collectionListAPICall()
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
                // Independent of the branch above and also gated on connectivity. The loop below
                // trims characters whose code is at most 0x20 from both ends of the text.
                if (utils.isConnectingToInternet(mActivity)) {
                    val searchText = s.toString()
                    // i walks in from the left until the first non-blank character, then l walks
                    // in from the right. Example: for "  ab " (length 5), i stops at 2, l moves
                    // from 4 to 3, and subSequence(2, 4) gives "ab". For all-blank text, i passes
                    // l and the slice is empty.
                    var i = 0
                    var foundFirstNonWhiteSpace = false
                    var l = searchText.length - 1
                    while (i <= l) {
                        val whiteSpace = searchText[if (!foundFirstNonWhiteSpace) i else l].code <= 0x20
                        if (!foundFirstNonWhiteSpace) {
                            if (whiteSpace) {
                                i++
                            } else {
                                foundFirstNonWhiteSpace = true
                            }
                        } else {
                            if (!whiteSpace) {
                                break
                            } else {
                                l--
                            }
                        }
                    }
                    // For non-blank text, hasNextPage is forced to false so hasLoadedAllItems
                    // returns true. No load-more of the previous results then runs while the
                    // search is pending, and the search reply sets the flag again.
                    if (searchText.subSequence(i, l + 1).toString().isNotEmpty()) {
                        hasNextPage = false
                        // The old Paginate is unbound. A new one without the loading row is bound
                        // only if an earlier reply has already set an adapter.
                        if (paginate != null) {
                            paginate!!.unbind()
                        }
                        if (collectionListAdapter != null) {
                            paginate = Paginate.with(rvCollection!!, this@CollectionFragment)
                                .setLoadingTriggerThreshold(threshold)
                                .addLoadingListItem(false)
                                .build()
                        }
                    } else {
                        // Blank text: the list already held is left as it is. Paging is restored
                        // in the same mode the last response set, with the loading row only when
                        // the server reported a next page, and only while no request is pending.
                        if (collectionDataList != null) {
                            if (collectionDataList!!.size > 0 && !loading) {
                                if (hasNextPage) {
                                    setupPagination()
                                } else {
                                    setupWithoutPagination()
                                }
                            }
                        }
                    }
                }
            }
        })
        // A tap that ends (ACTION_UP) on the end icon clears the field, which in turn runs the
        // text watcher's blank-text path and reloads the list.
        edtSearch!!.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP)
                if (edtSearch!!.compoundDrawables[2] != null && edtSearch!!.text.isNotEmpty()) {
                    // The icon hit area starts at the view's width minus the icon width, moved
                    // left by the start padding. Example: width 600, icon 48 and left padding 20
                    // give 532, so a tap at x 540 clears the text and one at x 500 does not.
                    val totalDrawableSpace: Int = (edtSearch!!.right - edtSearch!!.left) -
                            edtSearch!!.compoundDrawables[2].bounds.width()
                    if (event.x >= totalDrawableSpace - edtSearch!!.compoundPaddingLeft) {
                        edtSearch!!.setText("")
                    }
                }
            // Returning false lets the EditText handle the touch as usual, so focus and cursor
            // placement still work.
            false
        }
        // Opens CreateCollectionActivity in insert mode through startCreateCollectionResult, whose
        // RESULT_OK handler reloads the list. Without create permission only a localized toast is
        // shown.
        btnCreate!!.setOnClickListener {
            if (isCollectionCreate) {
                val intent = Intent(mActivity, CreateCollectionActivity::class.java)
                intent.putExtra("mode", "insert")
                startCreateCollectionResult.launch(intent)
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
        // Initial load, made only with list permission and a connection. Offline, a toast is shown
        // and the list stays empty until a refresh or a search.
        if (isCollectionList) {
            if (utils.isConnectingToInternet(mActivity)) {
                collectionListAPICall()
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
        // Without list permission, the no-data text replaces both the list and the search bar;
        // findViews has already set that text to the no-permission message.
        if (!isCollectionList) {
            tvNoDataFound!!.visibility = View.VISIBLE
            rvCollection!!.visibility = View.GONE
            layoutSearch!!.visibility = View.GONE
        }
        // findViews made the button visible, so this is where it is hidden when creating is not
        // allowed.
        if (!isCollectionCreate) {
            btnCreate!!.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        // Cancels a pending debounced search so it does not run against the views of a fragment
        // whose view is gone.
        handler.removeCallbacks(inputFinishChecker)
        super.onDestroyView()
    }

    /**
     * Posted by afterTextChanged. Because it is a property initializer, the runnable exists from
     * construction even though it is declared below onViewCreated.
     */
    private val inputFinishChecker = Runnable {
        // Searches only if delayUserStopTyping minus 500 ms has passed since the last edit, so a
        // run that arrives slightly early still counts. With a delay of 1000 ms and a last edit at
        // 5000, it searches at any time after 5500.
        if (System.currentTimeMillis() > lastTextEdit + Constants.delayUserStopTyping - 500) {
            if (isCollectionList) {
                if (utils.isConnectingToInternet(mActivity)) {
                    // The filter is the field's text after trim(), which drops leading and
                    // trailing whitespace.
                    searchCollectionListAPICall(edtSearch!!.text.toString().trim())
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
     * Binds views by id, wires the swipe layout to onRefresh, sets up the list's layout manager,
     * and fills hints and labels in the selected language.
     */
    private fun findViews(view: View) {
        edtSearch = view.findViewById(R.id.edtSearch)
        btnCreate = view.findViewById(R.id.btnCreate)
        tvNoDataFound = view.findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = view.findViewById(R.id.layoutSwipeRefresh)
        layoutSwipeRefresh!!.setOnRefreshListener(this)
        // The refresh spinner cycles through these colors: orange and the primary text color,
        // twice.
        layoutSwipeRefresh!!.setColorSchemeColors(
            *intArrayOf(
                GramHaatApplication.getResource().getColor(R.color.color_orange, null),
                GramHaatApplication.getResource().getColor(R.color.color_primary_text, null),
                GramHaatApplication.getResource().getColor(R.color.color_orange, null),
                GramHaatApplication.getResource().getColor(R.color.color_primary_text, null)
            )
        )
        rvCollection = view.findViewById(R.id.listData)
        relParent = view.findViewById(R.id.relMain)
        layoutSearch = view.findViewById(R.id.layoutSearch)
        // Both are shown here and may be hidden again by onViewCreated when the matching
        // permission is missing.
        btnCreate!!.visibility = View.VISIBLE
        layoutSearch!!.visibility = View.VISIBLE

        // A vertical LinearLayoutManager; Paginate watches this list's scrolling to decide when to
        // call onLoadMore.
        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(mActivity)
        rvCollection!!.layoutManager = mLayoutManager
        rvCollection!!.itemAnimator = DefaultItemAnimator()

        // ----- Set Localize Strings -------
        if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.getResource()
                .getString(R.string.lbl_hi)
        ) {
            edtSearch!!.hint =
                GramHaatApplication.getResource().getString(R.string.lbl_search_collection_hindi)
            btnCreate!!.text =
                GramHaatApplication.getResource()
                    .getString(R.string.lbl_add_new_collection_hindi)
            // The same TextView shows either the no-collections message or, without list
            // permission, the no-permission message.
            if (isCollectionList) {
                tvNoDataFound!!.text =
                    GramHaatApplication.getResource()
                        .getString(R.string.lbl_no_collection_found_hindi)
            } else {
                tvNoDataFound!!.text =
                    GramHaatApplication.getResource()
                        .getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }
        } else {
            edtSearch!!.hint =
                GramHaatApplication.getResource()
                    .getString(R.string.lbl_search_collection_english)
            btnCreate!!.text =
                GramHaatApplication.getResource()
                    .getString(R.string.lbl_add_new_collection_english)
            if (isCollectionList) {
                tvNoDataFound!!.text =
                    GramHaatApplication.getResource().getString(R.string.lbl_no_collection_found)
            } else {
                tvNoDataFound!!.text =
                    GramHaatApplication.getResource()
                        .getString(R.string.lbl_no_permission_allowed_to_view)
            }
        }
    }

    /**
     * Clears and unfocuses the search field and hides the keyboard before reloading. Setting the
     * text to empty also runs the text watcher for blank text.
     */
    override fun onRefresh() {
        edtSearch!!.setText("")
        edtSearch!!.clearFocus()
        utils.hideKeyBoard(mActivity)
        // Without list permission nothing is loaded, so the spinner that the swipe gesture started
        // is stopped here.
        if (!isCollectionList) {
            layoutSwipeRefresh!!.isRefreshing = false
            return
        }
        // Online, the refresh request takes over the spinner and stops it in both callbacks.
        // Offline, the spinner is stopped at once and a toast explains why.
        if (utils.isConnectingToInternet(mActivity)) {
            collectionListPullRefreshAPICall()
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
     * Called by Paginate when the user nears the end while isLoading and hasLoadedAllItems are
     * both false. loading is set first so Paginate does not fire again. Offline, it is put back to
     * false so a later scroll can retry.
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
     * Paginate polls this to learn whether a page request is already running.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * Paging ends when the server reports no next page or currentPageNo has reached totalPages.
     * Example: with totalPages 3, reaching page 3 stops paging even if the latest hasNext was
     * still true.
     */
    override fun hasLoadedAllItems(): Boolean {
        return !hasNextPage || currentPageNo >= totalPages
    }

    /**
     * Used when the server reports more pages. Unbinds the old Paginate and wraps the current
     * collectionDataList in a fresh adapter. It clears loading so the new binding may ask for the
     * next page, strips the RecyclerView's child views through removeAllChildViews, then binds
     * Paginate with its loading row at the end of the list.
     */
    private fun setupPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }
        collectionListAdapter = CollectionListAdapter(mActivity, collectionDataList)
        loading = false
        collectionListAdapter!!.removeAllChildViews(rvCollection!!)
        rvCollection!!.adapter = collectionListAdapter
        paginate = Paginate.with(rvCollection!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

    /**
     * Same rebinding as setupPagination, without stripping child views and without a loading row.
     * Each caller reaches it with hasNextPage false, so hasLoadedAllItems is true and this binding
     * never triggers onLoadMore.
     */
    private fun setupWithoutPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }
        collectionListAdapter = CollectionListAdapter(mActivity, collectionDataList)
        loading = false
        rvCollection!!.adapter = collectionListAdapter
        paginate = Paginate.with(rvCollection!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false)
            .build()
    }

    /**
     * Loads the first, unfiltered page, ordered by lastUpdatedDate descending, behind a
     * non-cancelable loader dialog. It resets the page counters and bumps requestGeneration, so
     * any load-more still in flight is ignored when it returns. Called on start, when the search
     * is cleared, and after CreateCollectionActivity returns RESULT_OK.
     */
    internal fun collectionListAPICall() {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++

        val customLoaderDialog = CustomLoaderDialog(mActivity)
        // The user cannot dismiss the dialog; onResponse and onFailure both hide it.
        customLoaderDialog.show(cancelable = false)

        val apiEndPoint = RetrofitClient.getApiEndPoint()

        val querySpecs = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"

        querySpecs.orderBySpecs.add(orderBySpec)
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = true
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage

        querySpecs.paginationSpecs = paginationSpecs
        // The specs object is turned into a JSON string and parsed back into a JsonObject, the
        // tree form that collectionList takes as its body.
        val gsonObject = Gson().toJson(querySpecs)
        val jsonObject = Gson().fromJson(gsonObject, JsonObject::class.java)
        // The session token is sent as a Bearer value. Every list call in this fragment passes
        // true as the first argument.
        val call = apiEndPoint.collectionList(true, jsonObject!!, "Bearer " + SessionManager.getToken())
        call.enqueue(object : Callback<CollectionListPojo> {
            override fun onResponse(call: Call<CollectionListPojo>, response: Response<CollectionListPojo>) {
                loading = false
                if (customLoaderDialog.isShowing) {
                    customLoaderDialog.hide()
                }
                // A null body covers unsuccessful HTTP replies and empty bodies. The HTTP status
                // message is shown if there is one, otherwise a localized no-response text.
                if (response.body() != null) {
                    if (response.body()!!.resCode != null) {
                        when {
                            // resCode 0 with a non-empty items list is the only path that shows
                            // rows. A missing data object, an empty list, a non-zero code and a
                            // missing code all end in handleNoDataResponse.
                            response.body()!!.resCode==0 -> if (response.body()!!.data != null) {
                                if (response.body()!!.data!!.items != null && !response.body()!!.data!!.items!!.isEmpty()) {
                                    // A new list drops every page of the previous query;
                                    // setupPagination or setupWithoutPagination then builds an
                                    // adapter over it.
                                    collectionDataList = ArrayList()
                                    collectionDataList!!.addAll(response.body()!!.data!!.items!!)
                                    // Each total is updated only when the reply carries it. A
                                    // missing hasNext therefore keeps the previous hasNextPage,
                                    // and with it the previous paging mode.
                                    if (response.body()!!.data!!.totalCount != null)
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    if (response.body()!!.data!!.totalPages != null)
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    if (response.body()!!.data!!.hasNext != null)
                                        hasNextPage = response.body()!!.data!!.hasNext!!

                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }
                                    if (collectionDataList != null) {
                                        if (collectionDataList!!.size > 0) {
                                            handleDataResponse()
                                        } else {
                                            handleNoDataResponse()
                                        }
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    // An empty first page hides the list but leaves the previous
                                    // rows in collectionDataList and in its adapter.
                                    handleNoDataResponse()
                                }
                            } else {
                                response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                            else -> {
                                // A non-zero resCode shows the server's alerts through
                                // utils.handleErrorResponse when there are any, otherwise its
                                // message.
                                if (response.body()!!.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                    utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                                } else {
                                    response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                                }
                                handleNoDataResponse()
                            }
                        }
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (response.message() != null && response.message().isNotBlank()) {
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
                    handleNoDataResponse()
                }
            }

            // On a transport or parse failure the loader is hidden, the exception message is shown
            // as a toast and the list is hidden.
            override fun onFailure(call: Call<CollectionListPojo>, t: Throwable) {
                loading = false
                if (customLoaderDialog.isShowing) {
                    customLoaderDialog.hide()
                }
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Requests the next page of the current query. It advances currentPageNo and start before
     * sending and remembers requestGeneration, so a reply that arrives after a new first-page
     * request is discarded.
     */
    private fun loadMorePage() {
        loading = true
        currentPageNo += 1
        start++
        val generation = requestGeneration
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val querySpecs = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"

        querySpecs.orderBySpecs.add(orderBySpec)
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = true
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage

        querySpecs.paginationSpecs = paginationSpecs
        // When the search field has text, the same four contains rules as in
        // searchCollectionListAPICall are added. Further pages then continue the filtered results
        // rather than the full list.
        if (edtSearch!!.text.toString().trim().isNotEmpty()) {
            //----- dynamic handling ----
            val filterCond = FilterConditions()
            val rules: ArrayList<Rule> = ArrayList()
            // With condition "or", the request asks for rows in which any one of the four fields
            // contains the text. For example, a row matches when only its Store.Name contains it.
            filterCond.condition = "or"
            val search = edtSearch!!.text.toString().trim()
            val rule1 = Rule()
            rule1.field = "TolaDetail.Tola.Name"
            rule1.operator = "contains"
            rule1.value = search
            rules.add(rule1)

            val rule2 = Rule()
            rule2.field = "TolaDetail.CustomerName"
            rule2.operator = "contains"
            rule2.value = search
            rules.add(rule2)

            val rule3 = Rule()
            rule3.field = "CollectedUser.Name"
            rule3.operator = "contains"
            rule3.value = search
            rules.add(rule3)

            val rule5 = Rule()
            rule5.field = "Store.Name"
            rule5.operator = "contains"
            rule5.value = search
            rules.add(rule5)
            filterCond.rules = rules
            querySpecs.filterConditions = filterCond
        }
        val gsonObject = Gson().toJson(querySpecs)
        val jsonObject = Gson().fromJson(gsonObject, JsonObject::class.java)
        val call = apiEndPoint.collectionList(true, jsonObject!!, "Bearer " + SessionManager.getToken())
        call.enqueue(object : Callback<CollectionListPojo> {
            override fun onResponse(call: Call<CollectionListPojo>, response: Response<CollectionListPojo>) {
                // A search or refresh started since has replaced this page's query, so it is dropped.
                if (generation != requestGeneration) return
                loading = false
                if (response.body() != null) {
                    if (response.body()!!.resCode != null) {
                        when {
                            response.body()!!.resCode==0 -> if (response.body()!!.data != null) {
                                // Items that arrive are appended. An empty page leaves the rows
                                // already shown alone, and shows the empty view only when no rows
                                // are held.
                                if (response.body()!!.data!!.items != null && !response.body()!!.data!!.items!!.isEmpty()) {
                                    // Appending to the existing list updates the adapter in place
                                    // because the adapter holds this same object; a fresh list is
                                    // made only when none is held.
                                    if (collectionDataList != null && collectionDataList!!.size > 0) {
                                        collectionDataList!!.addAll(response.body()!!.data!!.items!!)
                                    } else {
                                        collectionDataList = ArrayList()
                                        collectionDataList!!.addAll(response.body()!!.data!!.items!!)
                                    }
                                    if (response.body()!!.data!!.totalCount != null)
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    if (response.body()!!.data!!.totalPages != null)
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    if (response.body()!!.data!!.hasNext != null)
                                        hasNextPage = response.body()!!.data!!.hasNext!!
                                    // A full data-set change notification; the adapter and the
                                    // Paginate binding stay in place.
                                    if (collectionListAdapter != null) {
                                        collectionListAdapter!!.notifyDataSetChanged()
                                    }
                                    if (collectionDataList != null) {
                                        if (collectionDataList!!.size > 0) {
                                            handleDataResponse()
                                        } else {
                                            handleNoDataResponse()
                                        }
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else if (collectionDataList.isNullOrEmpty()) {
                                    //--- no data condition ----
                                    handleNoDataResponse()

                                }
                            } else {
                                response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                            else -> {
                                if (response.body()!!.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                                    utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                                } else {
                                    response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                                }
                                handleNoDataResponse()
                            }
                        }
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (response.message() != null && response.message().isNotBlank()) {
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
                    handleNoDataResponse()
                }
            }

            override fun onFailure(call: Call<CollectionListPojo>, t: Throwable) {
                if (generation != requestGeneration) return
                // The page was not received, so the counters go back to allow a retry of it.
                currentPageNo--
                start--
                loading = false
                Toast.showShortToast(mActivity, t.message.toString())
                // Rows already shown stay visible after a failed page; the empty view appears only
                // when nothing has been loaded.
                if (collectionDataList.isNullOrEmpty()) {
                    handleNoDataResponse()
                }
            }
        })
    }

    /**
     * Loads the first page of a search, with no loader dialog. Like collectionListAPICall, it
     * resets the counters and bumps requestGeneration. Its reply replaces collectionDataList and
     * rebinds the adapter in the same way.
     */
    private fun searchCollectionListAPICall(filter: String) {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++
        val apiEndPoint = RetrofitClient.getApiEndPoint()

        val querySpecs = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"

        querySpecs.orderBySpecs.add(orderBySpec)
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = true
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecs.paginationSpecs = paginationSpecs

        //----- dynamic handling ----
        val filterCond = FilterConditions()
        val rules: ArrayList<Rule> = ArrayList()
        // "or" joins the four rules, so a row whose customer name lacks the text still matches
        // when its tola name or collector name contains it.
        filterCond.condition = "or"

        val rule1 = Rule()
        rule1.field = "TolaDetail.Tola.Name"
        rule1.operator = "contains"
        rule1.value = filter
        rules.add(rule1)

        val rule2 = Rule()
        rule2.field = "TolaDetail.CustomerName"
        rule2.operator = "contains"
        rule2.value = filter
        rules.add(rule2)

        val rule3 = Rule()
        rule3.field = "CollectedUser.Name"
        rule3.operator = "contains"
        rule3.value = filter
        rules.add(rule3)

        val rule5 = Rule()
        rule5.field = "Store.Name"
        rule5.operator = "contains"
        rule5.value = filter
        rules.add(rule5)
        filterCond.rules = rules
        querySpecs.filterConditions = filterCond

        val gsonObject = Gson().toJson(querySpecs)
        val jsonObject = Gson().fromJson(gsonObject, JsonObject::class.java)
        val call: Call<CollectionListPojo> = apiEndPoint.collectionList(true, jsonObject!!, "Bearer "+SessionManager.getToken())
        call.enqueue(object : Callback<CollectionListPojo> {
            override fun onResponse(call: Call<CollectionListPojo>, response: Response<CollectionListPojo>) {
                loading = false
                if (response.body() != null) {
                    if (response.body()!!.resCode != null) {
                        when {
                            response.body()!!.resCode==0 -> if (response.body()!!.data != null) {
                                if (response.body()!!.data!!.items != null && !response.body()!!.data!!.items!!.isEmpty()) {
                                    // The search result replaces the rows outright. hasNextPage,
                                    // set to false while typing, is restored from the reply below
                                    // before the paging mode is chosen.
                                    collectionDataList = ArrayList()
                                    collectionDataList!!.addAll(response.body()!!.data!!.items!!)
                                    if (response.body()!!.data!!.totalCount != null)
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    if (response.body()!!.data!!.totalPages != null)
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    if (response.body()!!.data!!.hasNext != null)
                                        hasNextPage = response.body()!!.data!!.hasNext!!
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }
                                    if (collectionDataList != null) {
                                        if (collectionDataList!!.size > 0) {
                                            handleDataResponse()
                                        } else {
                                            //--- no data condition ----
                                            handleNoDataResponse()
                                        }
                                    } else {
                                        //--- no data condition ----
                                        handleNoDataResponse()
                                    }
                                } else {
                                    //--- no data condition ----
                                    handleNoDataResponse()
                                }
                            } else {
                                response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                                //--- no data condition ----
                                handleNoDataResponse()
                            }
                            else -> {
                                if (response.body()!!.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                                    utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                                } else {
                                    response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                                }
                                //--- no data condition ----
                                handleNoDataResponse()
                            }
                        }
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        //--- no data condition ----
                        handleNoDataResponse()
                    }
                } else {
                    if (response.message() != null && response.message().isNotBlank()) {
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
                    handleNoDataResponse()
                }
            }

            // A failed search hides the list even if earlier rows are held. The search bar stays
            // visible so the text can be changed.
            override fun onFailure(call: Call<CollectionListPojo>, t: Throwable) {
                loading = false
                Toast.showShortToast(mActivity, t.message.toString())
                //--- no data condition ----
                handleNoDataResponse()
            }
        })
    }

    /**
     * Reloads the first, unfiltered page for pull-to-refresh. Like the other first-page calls, it
     * resets the counters and bumps requestGeneration, and it uses the swipe spinner instead of a
     * loader dialog. onRefresh has already cleared the search text, so no filter is added.
     */
    private fun collectionListPullRefreshAPICall() {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        requestGeneration++
        layoutSwipeRefresh!!.isRefreshing = true
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val querySpecs = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = true
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecs.paginationSpecs = paginationSpecs
        // The specs are assembled in a different order from the other calls, but the request
        // carries the same sort and paging fields.
        querySpecs.orderBySpecs.add(orderBySpec)
        val gsonObject = Gson().toJson(querySpecs)
        val jsonObject = Gson().fromJson(gsonObject, JsonObject::class.java)
        val call: Call<CollectionListPojo> = apiEndPoint.collectionList(true, jsonObject!!, "Bearer "+SessionManager.getToken())
        call.enqueue(object : Callback<CollectionListPojo> {
            override fun onResponse(call: Call<CollectionListPojo>, response: Response<CollectionListPojo>) {
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                if (response.body() != null) {
                    if (response.body()!!.resCode != null) {
                        when {
                            response.body()!!.resCode==0 -> if (response.body()!!.data != null) {
                                if (response.body()!!.data!!.items != null && !response.body()!!.data!!.items!!.isEmpty()) {
                                    // Refreshed rows replace the old list, and the adapter is
                                    // rebuilt over them.
                                    collectionDataList = ArrayList()
                                    collectionDataList!!.addAll(response.body()!!.data!!.items!!)
                                    if (response.body()!!.data!!.totalCount != null)
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    if (response.body()!!.data!!.totalPages != null)
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    if (response.body()!!.data!!.hasNext != null)
                                        hasNextPage = response.body()!!.data!!.hasNext!!
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }
                                    if (collectionDataList != null) {
                                        if (collectionDataList!!.size > 0) {
                                            handleDataResponse()
                                        } else {
                                            //--- no data condition ----
                                            handleNoDataResponse()
                                        }
                                    } else {
                                        //--- no data condition ----
                                        handleNoDataResponse()
                                    }
                                } else {
                                    //--- no data condition ----
                                    handleNoDataResponse()
                                }
                            } else {
                                response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                                //--- no data condition ----
                                handleNoDataResponse()
                            }
                            else -> {
                                if (response.body()!!.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                                    utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                                } else {
                                    response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                                }
                                //--- no data condition ----
                                handleNoDataResponse()
                            }
                        }
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        //--- no data condition ----
                        handleNoDataResponse()
                    }
                } else {
                    if (response.message() != null && response.message().isNotBlank()) {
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
                    handleNoDataResponse()
                }
            }

            override fun onFailure(call: Call<CollectionListPojo>, t: Throwable) {
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                Toast.showShortToast(mActivity, t.message.toString())
                //--- no data condition ----
                handleNoDataResponse()
            }
        })
    }

    /**
     * Shows the list and the search bar and hides the no-data text; the shown code calls it only
     * after rows have been stored.
     */
    fun handleDataResponse() {
        tvNoDataFound!!.visibility = View.GONE
        rvCollection!!.visibility = View.VISIBLE
        layoutSearch!!.visibility = View.VISIBLE
    }

    /**
     * Called on the failure paths as well as on an empty result, so the list is hidden whenever a
     * call does not end with data. A failed or empty load-more calls it only when no rows are held.
     */
    fun handleNoDataResponse() {
        tvNoDataFound!!.visibility = View.VISIBLE
        rvCollection!!.visibility = View.GONE
        // The search bar stays visible so the user can change or clear the query; only the
        // no-permission path in onViewCreated hides it.
        layoutSearch!!.visibility = View.VISIBLE
    }

    /*---------------------------------- Inner Class Adapter Class Start ---------------------------*/
    inner class CollectionListAdapter(
        mActivity: AppCompatActivity?,
        var collectionDataList: ArrayList<CollectionData>?
    ) :
        RecyclerView.Adapter<CollectionListAdapter.MyViewHolder>() {
        /**
         * The constructor argument is asserted non-null; the fragment passes its
         * LandingPageActivity at both places it builds this adapter.
         */
        private var mActivity: AppCompatActivity = mActivity!!
        private var collectionList = this.collectionDataList
        var utils: Utils = Utils()
        /**
         * Inflates the inquiry_list_item row; attachToRoot is false because RecyclerView adds the
         * view itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.inquiry_list_item, parent, false)
            return MyViewHolder(itemView)
        }

        /**
         * A null list yields an empty adapter rather than an exception.
         */
        override fun getItemCount(): Int {
            return if (collectionDataList != null) collectionDataList!!.size else 0
        }

        /**
         * Fills one row. It sets the avatar image, a title built from the tola, customer and
         * payment-mode names, the amount, and a collector-and-store line. It also sets the date, a
         * colored status, and edit, delete or sync icons chosen by status and permissions.
         */
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val collectionResult: CollectionData = collectionDataList!![position]
            // Cancelling any earlier Picasso request for this recycled view and resetting the
            // avatar keeps a previous row's image from appearing here.
            Picasso.get().cancelRequest(holder.ivImage)
            holder.ivImage.setImageResource(R.drawable.avtar)
            // Every "~/" in the path is removed; otherwise surrounding whitespace is trimmed. The
            // result is appended to SessionManager.getUrl(). Example: "~/uploads/a.jpg" becomes
            // "uploads/a.jpg".
            if (collectionResult.imageUploadPath != null && !collectionResult.imageUploadPath.isNullOrBlank()) {
                var image = collectionResult.imageUploadPath!!
                if (image.contains("~/")) {
                    image = image.replace("~/", "")
                }else{
                    image = image.trim()
                }
                Picasso.get()
                    .load(SessionManager.getUrl() + image).error(R.drawable.avtar).placeholder(R.drawable.avtar)
                    .into(holder.ivImage)
            } else {
                holder.ivImage.setImageResource(R.drawable.avtar)
            }
            // In Hindi the title prefers Hindi names, with fallbacks. With customerNameHi and
            // tolaName it reads "tola - customer (mode)", taking paymentModeNameHi, else
            // paymentModeName, else no bracket; without tolaName it is just the customer. Without
            // customerNameHi the English customer name is used by the same rules, and the title is
            // empty if that is missing too. tolaName has no Hindi form.
            if (SessionManager.getSelectedLanguage() == GramHaatApplication.getResource()
                    .getString(R.string.lbl_hi)
            ) {
                if (collectionResult.customerNameHi != null && !collectionResult.customerNameHi.isNullOrBlank()) {
                    if (collectionResult.tolaName != null && !collectionResult.tolaName.isNullOrBlank()) {
                        if (collectionResult.paymentModeNameHi != null && !collectionResult.paymentModeNameHi.isNullOrBlank()) {
                                holder.tvName.text =
                                    collectionResult.tolaName!!.trim() + " - " + collectionResult.customerNameHi!!.trim()+ " ("+ collectionResult.paymentModeNameHi!!.trim()+")"
                        } else {
                            if (collectionResult.paymentModeName != null && !collectionResult.paymentModeName.isNullOrBlank()) {

                                    holder.tvName.text =
                                        collectionResult.tolaName!!.trim() + " - " + collectionResult.customerNameHi!!.trim()+ " ("+ collectionResult.paymentModeName!!.trim()+")"

                            } else {
                                    holder.tvName.text =
                                        collectionResult.tolaName!!.trim() + " - " + collectionResult.customerNameHi!!.trim()
                            }
                        }
                    } else {
                        //customer Name
                        holder.tvName.text = collectionResult.customerNameHi!!.trim()
                    }
                } else {
                    if (collectionResult.customerName != null && !collectionResult.customerName.isNullOrBlank()) {
                        if (collectionResult.tolaName != null && !collectionResult.tolaName.isNullOrBlank()) {
                            if (collectionResult.paymentModeName != null && !collectionResult.paymentModeName.isNullOrBlank()){
                                    holder.tvName.text =
                                        collectionResult.tolaName!!.trim() + " - " + collectionResult.customerName!!.trim()+ " ("+ collectionResult.paymentModeName!!.trim()+")"
                            }else{
                                    holder.tvName.text =
                                        collectionResult.tolaName!!.trim() + " - " + collectionResult.customerName!!.trim()
                            }
                        } else {
                            holder.tvName.text = collectionResult.customerName!!.trim()
                        }
                    } else {
                        holder.tvName.text = ""
                    }
                }
            } else {
                // Other languages use English names only. Example: tolaName "A", customerName "B"
                // and paymentModeName "C" give "A - B (C)". Without the mode it is "A - B",
                // without a tola it is "B", and without a customer name the title is empty.
                if (collectionResult.customerName != null && !collectionResult.customerName.isNullOrBlank()) {
                    if (collectionResult.tolaName != null && !collectionResult.tolaName.isNullOrBlank()) {
                        if (collectionResult.paymentModeName != null && !collectionResult.paymentModeName.isNullOrBlank()){
                            holder.tvName.text =
                                collectionResult.tolaName!!.trim() + " - " + collectionResult.customerName!!.trim()+ " ("+ collectionResult.paymentModeName!!.trim()+")"
                        }else{
                            holder.tvName.text =
                                collectionResult.tolaName!!.trim() + " - " + collectionResult.customerName!!.trim()
                        }
                    } else {
                        holder.tvName.text = collectionResult.customerName!!.trim()
                    }
                } else {
                    holder.tvName.text = ""
                }
            }

            //amount
            if (collectionResult.collectedAmount != null) {
                // Two decimals after the currency prefix, so 1500.5 shows as 1500.50; a null
                // amount shows 0 with no decimals.
                val strPrice = String.format("%.2f", collectionResult.collectedAmount!!)
                holder.tvAmount.text = "\u20B9 $strPrice"
            } else {
                holder.tvAmount.text = "\u20B9 0"
            }

            //Inquiry No
            holder.tvInquiryNo.text = ""

            //Store Executive
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                var strStoreExecutive = ""
                if (collectionResult.collectedUserNameHi != null && !collectionResult.collectedUserNameHi.isNullOrBlank()) {
                    strStoreExecutive = collectionResult.collectedUserNameHi!!.trim()
                } else {
                    if (collectionResult.collectedUserName != null && !collectionResult.collectedUserName.isNullOrBlank()) {
                        strStoreExecutive = collectionResult.collectedUserName!!.trim()
                    }
                }

                var strStore = ""
                if (collectionResult.storeNameHi != null && !collectionResult.storeNameHi.isNullOrBlank()) {
                    strStore = collectionResult.storeNameHi!!.trim()
                } else {
                    if (collectionResult.storeName != null && !collectionResult.storeName.isNullOrBlank()) {
                        strStore = collectionResult.storeName!!.trim()
                    }
                }
                if (strStoreExecutive.isNotEmpty()) {
                    holder.tvInquiryNo.text = (strStoreExecutive + " - " + strStore).trim()
                }else{
                    holder.tvInquiryNo.text = strStore.trim()
                }
            } else {
                // English uses collectedUserName and storeName, joined the same way as in the
                // Hindi branch.
                var strStoreExecutive = ""
                if (collectionResult.collectedUserName != null && !collectionResult.collectedUserName.isNullOrBlank()) {
                    strStoreExecutive = collectionResult.collectedUserName!!.trim()
                }

                var strStore = ""
                if (collectionResult.storeName != null && !collectionResult.storeName.isNullOrBlank()) {
                    strStore = collectionResult.storeName!!.trim()
                }
                if (strStoreExecutive.isNotEmpty()) {
                    holder.tvInquiryNo.text = (strStoreExecutive + " - " + strStore).trim()
                }else{
                    holder.tvInquiryNo.text = strStore.trim()
                }
            }

            //Date
            if (collectionResult.lastUpdatedDate!=null && !collectionResult.lastUpdatedDate.isNullOrBlank()) {
                // The date is parsed with the app's API format and shown in its display format. A
                // parse error leaves the text empty, as does a missing date.
                val sdf = GramHaatApplication.getApi_date_format()
                val dateParse = try { sdf.parse(collectionResult.lastUpdatedDate!!.trim()) } catch (e: Exception) { null }
                if (dateParse != null) {
                    holder.tvExtra.text = GramHaatApplication.getDateFormat().format(dateParse)
                } else {
                    holder.tvExtra.text = null
                }
            } else {
                holder.tvExtra.text = ""
            }

            //status
            if (collectionResult.status != null && !collectionResult.status.isNullOrBlank()) {
                // utils maps the trimmed status code to a label and a color resource; the label is
                // shown after a dash.
                holder.tvStatus.text =
                    " - " + utils.getStatusName(collectionResult.status!!.trim())
                holder.tvStatus.setTextColor(
                    mActivity.resources.getColor(
                        utils.getStatusColor(collectionResult.status!!.trim()),
                        null
                    )
                )
                //----- create and edit status handling
                if (collectionResult.status!!.equals(
                        "00",
                        ignoreCase = true
                    )
                ) {
                    // For status "00" the sync icon is hidden, and edit and delete each depend on
                    // their own permission; edit needs create or update permission.
                    holder.ivSync.visibility = View.GONE
                    if (isCollectionCreate || isCollectionUpdate) {
                        holder.layoutEditDelete.visibility = View.VISIBLE
                        holder.ivEdit.visibility = View.VISIBLE
                    } else {
                        holder.ivEdit.visibility = View.GONE
                    }
                    if (isCollectionDelete) {
                        holder.layoutEditDelete.visibility = View.VISIBLE
                        holder.ivDelete.visibility = View.VISIBLE
                    } else {
                        holder.ivDelete.visibility = View.GONE
                    }
                } else {
                    // For other statuses the action row appears only when all of these hold:
                    // isPaymentPostERP is false, both staff ids are present, the status is "99" or
                    // "100", and the user is an admin or is that row's store executive or manager.
                    // It then shows only the sync icon. In any other case the whole action row is
                    // hidden.
                    if (collectionResult.isPaymentPostERP!=null && !collectionResult.isPaymentPostERP!! && collectionResult.storeExecutiveId!=null && collectionResult.storeManagerId!=null) {
                        if (collectionResult.status!!.equals(
                                "99",
                                ignoreCase = true
                            ) || collectionResult.status!!.equals(
                                "100",
                                ignoreCase = true
                            )
                        ) {
                            if (SessionManager.isAdmin() || SessionManager.getId() == collectionResult.storeExecutiveId || SessionManager.getId() == collectionResult.storeManagerId) {
                                holder.layoutEditDelete.visibility = View.VISIBLE
                                holder.ivEdit.visibility = View.GONE
                                holder.ivDelete.visibility = View.GONE
                                holder.ivSync.visibility = View.VISIBLE
                            } else {
                                holder.layoutEditDelete.visibility = View.GONE
                            }
                        } else {
                            holder.layoutEditDelete.visibility = View.GONE
                        }
                    } else {
                        holder.layoutEditDelete.visibility = View.GONE
                    }
                }
            } else {
                holder.tvStatus.text = ""
            }

            // Opens the record in view mode with its id, reading the item at the bound position
            // from the fragment's current adapter. Without detail permission a toast is shown
            // instead.
            holder.layoutMain.setOnClickListener {
                if (isCollectionDetail) {
                    if (collectionListAdapter!!.collectionDataList != null) {
                        if (collectionListAdapter!!.collectionDataList!!.size > 0) {
                            val i = Intent(mActivity, CreateCollectionActivity::class.java)
                            val selectedItem = collectionListAdapter!!.collectionDataList!![position]
                            if (selectedItem.id != null) {
                                i.putExtra("collectionId", selectedItem.id!!)
                            }
                            i.putExtra("mode", "view")
                            startCreateCollectionResult.launch(i)
                        }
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
            // Opens the record for editing with the full item, its id, the bound position and mode
            // "update"; collectionResult.id is asserted non-null. A RESULT_OK return reloads the
            // first page.
            holder.ivEdit.setOnClickListener {
                if (isCollectionCreate || isCollectionUpdate) {
                    val i = Intent(mActivity, CreateCollectionActivity::class.java)
                    i.putExtra("data", collectionResult)
                    i.putExtra("collectionId", collectionResult.id!!)
                    i.putExtra("position", position)
                    i.putExtra("mode", "update")
                    i.putExtra("module", "Collection-create")
                    startCreateCollectionResult.launch(i)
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

            // Deletion goes through a confirmation dialog; the id is asserted non-null here.
            holder.ivDelete.setOnClickListener {
                if (isCollectionDelete) {
                    removeItemDialog(mActivity, collectionResult.id!!)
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

            // These three are shown again on every bind, because row views are recycled.
            holder.tvInquiryNo.visibility = View.VISIBLE
            holder.tvExtra.visibility = View.VISIBLE
            holder.tvStatus.visibility = View.VISIBLE
        }

        /**
         * Looks up each row view once per inflated item, so binding does not search the view tree
         * again.
         */
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var ivImage: CircleImageView = view.findViewById(R.id.ivImage)
            var tvName: TextView = view.findViewById(R.id.tvName)
            var tvInquiryNo: TextView = view.findViewById(R.id.tvInquiryNo)
            var tvStatus: TextView = view.findViewById(R.id.tvStatus)
            var tvAmount: TextView = view.findViewById(R.id.tvAmount)
            var tvExtra: TextView = view.findViewById(R.id.tvExtra)
            var layoutMain: LinearLayout = view.findViewById(R.id.layoutMain)
            var layoutEditDelete: LinearLayout = view.findViewById(R.id.layoutEditDelete)
            var ivEdit: AppCompatImageView = view.findViewById(R.id.ivEdit)
            var ivDelete: AppCompatImageView = view.findViewById(R.id.ivDelete)
            var ivSync: AppCompatImageView = view.findViewById(R.id.ivSync)
        }

        /**
         * Removes views from viewGroup depth-first. Leaf views are removed, nested ViewGroups are
         * emptied but kept, and an AdapterView child is removed and ends the walk at that level.
         * The index advances only past kept groups, because a removal shifts the next child into
         * slot i. Example: children [TextView, LinearLayout(ImageView)] end as a single empty
         * LinearLayout.
         */
        fun removeAllChildViews(viewGroup: ViewGroup) {
            var v: View
            var i = 0
            while (i < viewGroup.childCount) {
                v = viewGroup.getChildAt(i)

                if (v is ViewGroup) {
                    if (v is AdapterView<*>) {
                        viewGroup.removeView(v)
                        return
                    }
                    // When a nested group returns, the caller's loop carries on, including when
                    // that group stopped at an AdapterView.
                    removeAllChildViews(v)
                    i++

                } else {
                    viewGroup.removeView(v)
                }

            }
        }
    }

    /*---------------------------------- Inner Class Adapter Class End ---------------------------*/

    //------------------- Activity Result -------------------------
    private val startCreateCollectionResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The launcher is a property initializer, so it is registered at construction, as the
            // Activity Result API requires. Only RESULT_OK reloads, through the unfiltered
            // first-page call; any other result leaves the list as it is.
            if (utils.isConnectingToInternet(mActivity)) {
                collectionListAPICall()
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

    // ---- Remove Collection Dialog -----
    private fun removeItemDialog(mActivity: AppCompatActivity, collectionId: Int) {
        // Builds a confirmation dialog with no title that cannot be cancelled, so only its two
        // buttons close it. The mActivity parameter shadows the fragment field.
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        dialog.setCancelable(false)
        val tvCancel = dialog.findViewById<TextView>(R.id.tvCancelDialog)
        val btnYes = dialog.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
        val btnNo = dialog.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        tvTitle.visibility = View.VISIBLE

        // The language is compared ignoring case here, while the other checks in this fragment use
        // ==.
        if (SessionManager.getSelectedLanguage().equals(mActivity.getString(R.string.lbl_hi), true)) {
            tvTitle.text =
                GramHaatApplication.getResource().getString(R.string.lbl_delete_hindi)
            tvCancel.text =
                GramHaatApplication.getResource()
                    .getString(R.string.msg_delete_collection_confirm_hindi)
            btnNo.text =
                GramHaatApplication.getResource().getString(R.string.lbl_cancel_hindi)
            btnYes.text =
                GramHaatApplication.getResource().getString(R.string.lbl_delete_hindi)
        } else {
            tvTitle.text =
                GramHaatApplication.getResource().getString(R.string.lbl_delete_english)
            tvCancel.text =
                GramHaatApplication.getResource()
                    .getString(R.string.msg_delete_collection_confirm)
            btnNo.text =
                GramHaatApplication.getResource().getString(R.string.lbl_cancel)
            btnYes.text =
                GramHaatApplication.getResource().getString(R.string.lbl_delete_english)
        }
        btnYes.setOnClickListener {
            // The dialog is dismissed before the connectivity check, so an offline tap closes it
            // and shows a toast.
            dialog.dismiss()
            if (utils.isConnectingToInternet(mActivity)) {
                deleteCollectionAPICall(collectionId)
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

    /*   ============================== Delete Collection Web Api Call Start ========================================= */
    private fun deleteCollectionAPICall(id: Int) {
        // Shows a non-cancelable loader, then sends the delete with the Bearer token. This method
        // does not hide the loader; it hands it to DeleteCollectionCallback together with this
        // fragment.
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(cancelable = false)
        val call = RetrofitClient.getApiEndPoint().deleteCollection(id, "Bearer " + SessionManager.getToken())
        call.enqueue(DeleteCollectionCallback(customLoaderDialog, this))
    }
    /*   ============================== Delete Collection Web Api Call End ========================================= */
}
