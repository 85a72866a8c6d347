/*
 * Shows the collections whose installment date falls on or before the end of the current day, with
 * state, store, role and employee filters, a debounced text search and page-by-page loading.
 * Filter changes arrive from the autocomplete fields or from picker activities. They go through
 * the set...Data methods into the selected... fields, which then request the dependent user and
 * store lists and the first page of collections again. The four list requests build the same base
 * query from those fields: first-page replies replace pendingCollectionDataList and rebind the
 * adapter and Paginate, while loadMorePage appends. The paging fields loading, start,
 * currentPageNo, totalPages and hasNextPage are shared by all four requests and read by Paginate
 * through isLoading and hasLoadedAllItems. onViewCreated must assign mActivity and utils and bind
 * the views before anything else runs.
 */
package com.quadaro.gramhaat.activities.collection.fragment

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.CompanyArrayAdapter
import com.quadaro.gramhaat.activities.adapter.PendingCollectionListAdapter
import com.quadaro.gramhaat.activities.adapter.RoleArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.activities.collection.CollectionDashboardActivity
import com.quadaro.gramhaat.common.Constants.EMPLOYEE_ID_ALL
import com.quadaro.gramhaat.common.Constants.FIRST_PAGE_NO
import com.quadaro.gramhaat.common.Constants.ITEMS_PER_PAGE
import com.quadaro.gramhaat.common.Constants.PAGINATION_START
import com.quadaro.gramhaat.common.Constants.ROLE_ID_ALL
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.Constants
import com.quadaro.gramhaat.pojo.collection.PendingCollectionData
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate
import java.util.ArrayList
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.AdapterView
import androidx.activity.result.ActivityResultLauncher
import com.quadaro.gramhaat.activities.collection.CreateCollectionActivity
import com.quadaro.gramhaat.activities.collection.PendingCollectionDetailActivity
import com.quadaro.gramhaat.activities.common.RoleListActivity
import com.quadaro.gramhaat.activities.common.UserListActivity
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadaro.gramhaat.common.GramHaatApplication
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.pojo.collection.PendingCollectionListPojo
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import java.util.Calendar
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import android.annotation.SuppressLint
import androidx.annotation.RequiresApi
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.activities.common.CompanyListActivity
import android.text.TextUtils
import com.quadaro.gramhaat.pojo.user.UserListPojo
import com.quadaro.gramhaat.pojo.user.RoleListPojo

/**
 * Lists collections due up to the end of today for the selected state, store, ASE and role. It
 * also serves as the refresh and pagination callback.
 */
// Lists pending collections and loads further pages of them from the server.
class PendingCollectionListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    /**
     * Set in onViewCreated by casting the host activity, so any other host type makes that cast
     * throw. Because it is lateinit, any use before onViewCreated throws as well.
     */
    lateinit var mActivity: CollectionDashboardActivity

    /**
     * Created in onViewCreated. Every connectivity check, keyboard hide and alert display in this
     * class goes through this instance, so it has to exist before any listener or request runs.
     */
    lateinit var utils: Utils

    /**
     * All view fields below are bound in findViews. They are lateinit, so reading one before
     * onViewCreated has called findViews throws.
     */
    private lateinit var layoutTotalWithClear: LinearLayout
    private lateinit var tvTotalTitle: AppCompatTextView
    private lateinit var tvTotal: AppCompatTextView
    private lateinit var tvClear: AppCompatTextView
    private lateinit var layoutFilter: LinearLayout
    private lateinit var tvStateTitle: AppCompatTextView
    /**
     * Shows the chosen state's display name, which may be the nameHi text. selectedStateId keeps
     * the id that the requests actually send.
     */
    lateinit var edtState: AppCompatAutoCompleteTextView
    private lateinit var ivSearchState: AppCompatImageView
    private lateinit var tvFilterStoreTitle: AppCompatTextView
    /**
     * Like edtState, this shows only a display name, and the id sent in requests is
     * selectedStoreId. refreshContent disables the field for a non-admin user tied to a single
     * store.
     */
    lateinit var edtFilterStore: AppCompatAutoCompleteTextView
    private lateinit var ivSearchFilterStore: AppCompatImageView
    private lateinit var tvRoleTitle: AppCompatTextView
    lateinit var edtRole: AppCompatAutoCompleteTextView
    //ImageView
    private lateinit var ivSearchRole: AppCompatImageView
    private lateinit var tvEmployeeTitle: AppCompatTextView
    /**
     * Its suggestions come from employeeArrayAdapter, which userListAPICall rebuilds each time the
     * role, store or state changes.
     */
    lateinit var edtEmployee: AppCompatAutoCompleteTextView
    private lateinit var ivSearchEmployee: AppCompatImageView
    //SearchView
    private lateinit var layoutSearch: RelativeLayout
    /**
     * Its trimmed text is the search term. inputFinishChecker sends the term through
     * searchCollectionListAPICall, and loadMorePage adds it to later pages so they keep matching
     * the first.
     */
    private lateinit var edtSearch: EditText
    //Button
    private lateinit var btnCreate: AppCompatButton
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    //RecyclerView
    private lateinit var rvCollection: RecyclerView
    //TextView
    private lateinit var tvNoDataFound: TextView
    private lateinit var relParent: RelativeLayout

    /**
     * Replaced by setupPagination and setupWithoutPagination on each first-page reply. Row taps
     * read the tapped item through this adapter's list rather than through
     * pendingCollectionDataList.
     */
    private lateinit var pendingCollectionListAdapter: PendingCollectionListAdapter

    /**
     * Holds the rows on screen. First-page replies replace it, loadMorePage appends to it, and
     * handleNoDataResponse swaps in a new empty list.
     */
    private var pendingCollectionDataList: ArrayList<PendingCollectionData> = ArrayList()

    /**
     * The last totalPages value the server reported. hasLoadedAllItems compares currentPageNo
     * against it.
     */
    private var totalPages: Int = 0
    /**
     * Reset to FIRST_PAGE_NO by each first-page request, raised by one in loadMorePage, and
     * lowered again when that page request fails.
     */
    private var currentPageNo: Int = 0

    // Pagination
    private val itemsPerPage = ITEMS_PER_PAGE
    /**
     * Null until the first setup. Each rebind unbinds the previous instance first, so only one
     * Paginate watches rvCollection at a time.
     */
    private var paginate: Paginate? = null
    /**
     * True while a list request is running. isLoading hands it to Paginate, which does not call
     * onLoadMore again while it is set.
     */
    private var loading = false
    //Pagination
    private var hasNextPage = false
    /**
     * Updated from the reply's totalCount when present. The totals row shows the number of loaded
     * rows rather than this value.
     */
    private var totalCount = 0

    /**
     * The page index sent as paginationSpecs.page. Every first-page request resets it and
     * loadMorePage steps it, so it moves in step with currentPageNo.
     */
    private var start = PAGINATION_START     //To manage pagination
    /**
     * Passed to setLoadingTriggerThreshold. Paginate calls onLoadMore once the list is scrolled to
     * within this many items of its end.
     */
    private var threshold = 2  //To manage threshold

    //storeId
    var selectedStoreId: String? = ""
    //userId
    var selectedEmployeeId: Int? = EMPLOYEE_ID_ALL

    /**
     * Assigned in refreshContent only for users whose stores come from their profile. Because it
     * is lateinit, it must be assigned before it is read.
     */
    internal lateinit var stateArrayAdapter: CompanyArrayAdapter
    //stateId
    private var selectedStateId: String? = ""
    private var selectedStateName: String? = ""

    internal lateinit var storeArrayAdapter: StoreArrayAdapter

    private var selectedStoreName: String? = ""

    internal var roleArrayAdapter: RoleArrayAdapter? = null
    //roleId
    private var selectedRoleId: Int? = ROLE_ID_ALL
    private var selectedRoleName: String? = ""

    /**
     * Rebuilt over LandingPageActivity.userList by userListAPICall and by clearEmployeeData.
     */
    var employeeArrayAdapter: UserArrayAdapter? = null
    private var selectedEmployeeName: String? = ""

    /**
     * Time in milliseconds of the last non-empty edit in edtSearch. inputFinishChecker compares
     * the current clock against it.
     */
    var lastTextEdit: Long = 0
    /**
     * Bound to the main looper, so the delayed search runs on the UI thread, where it may touch
     * views. onDestroyView removes any callback still pending.
     */
    var handler = Handler(Looper.getMainLooper())

    // Reloads the pending collection list after a collection is created
    private val startCreateCollectionResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if(result.resultCode == Activity.RESULT_OK) {
            // The same launcher also serves the detail screen opened from a row tap. RESULT_OK
            // from either screen reloads page one with the current filters, and any other result
            // leaves the list as it is.
            if (utils.isConnectingToInternet(mActivity)) {
                pendingCollectionListAPICall()
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                else
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    //--Start Select Store Result
    private val startStoreListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Each picker result below is read the same way: only RESULT_OK with a non-null
                // Intent is used, and the chosen item comes back as a Serializable extra under
                // "data".
                if (result.data != null) {
                    // From API 33 the class-typed getSerializableExtra overload is used, and older
                    // versions fall back to the untyped call plus a cast. Both yield null when the
                    // extra is absent, and a null item is ignored.
                    val storeData = if (Build.VERSION.SDK_INT >= 33) {
                        result.data!!.getSerializableExtra(
                            "data",
                            StoreData::class.java
                        )
                    } else {
                        result.data!!.getSerializableExtra("data") as StoreData?
                    }
                    if (storeData != null) {
                        // setStoreData updates the field and selection, then reloads both the user
                        // list and the collection list.
                        setStoreData(storeData)
                    }
                }
            }
        }
    //--End Select Store Result

    //--Start Select Company Result
    private val startCompanyListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (result.data != null) {
                    // Same unpacking as the store result, here for the CompanyData chosen in
                    // CompanyListActivity.
                    val companyData = if (Build.VERSION.SDK_INT >= 33) {
                        result.data!!.getSerializableExtra(
                            "data",
                            CompanyData::class.java
                        )
                    } else {
                        result.data!!.getSerializableExtra("data") as CompanyData?
                    }
                    if (companyData != null) {
                        // setCompanyData also requests the store, user and collection lists again
                        // for the new state.
                        setCompanyData(companyData)
                    }
                }
            }
        }
    //--End Select Company Result

    //--Start Select Role Result
    private val startRoleListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (result.data != null) {
                    // Same unpacking, for the RoleData chosen in RoleListActivity.
                    val roleData = if (Build.VERSION.SDK_INT >= 33) {
                        result.data!!.getSerializableExtra(
                            "data",
                            RoleData::class.java
                        )
                    } else {
                        result.data!!.getSerializableExtra("data") as RoleData?
                    }
                    if (roleData != null) {
                        setRoleData(roleData)
                    }
                }
            }
        }
    //--End Select Role Result

    //--Start Select Employee Result
    private val startUserListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (result.data != null) {
                    // Same unpacking, for the UserData chosen in UserListActivity.
                    val userData = if (Build.VERSION.SDK_INT >= 33) {
                        result.data!!.getSerializableExtra(
                            "data",
                            UserData::class.java
                        )
                    } else {
                        result.data!!.getSerializableExtra("data") as UserData?
                    }
                    if (userData != null) {
                        setEmployeeData(userData)
                    }
                }
            }
        }
    //--End Select Employee Result


    // Runs the search once the user has stopped typing
    private val inputFinishChecker = Runnable {
        // Posted after Constants.delayUserStopTyping and removed on every keystroke, so only the
        // post from the last edit survives. The check asks that at least delayUserStopTyping minus
        // 500 ms has passed since that edit, so a run that fires a little early still passes. For
        // an edit at time t, a run near t plus the delay satisfies the test. The list permission
        // still gates the request.
        if (System.currentTimeMillis() > lastTextEdit + Constants.delayUserStopTyping - 500 && LandingPageActivity.isCollectionList) {
            if (utils.isConnectingToInternet(mActivity)) {
                // afterTextChanged posts this only for non-empty text, but text made only of
                // spaces still trims to an empty term here.
                searchCollectionListAPICall(edtSearch.text.toString().trim())
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                else
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with a null root. The fragment manager attaches the returned view to its
        // container.
        return inflater.inflate(R.layout.fragment_common_list, null)
    }

    override fun onDestroyView() {
        // Removing the pending search first keeps inputFinishChecker from reading edtSearch or
        // starting a request after the views are gone.
        handler.removeCallbacks(inputFinishChecker)
        super.onDestroyView()
    }
    
    override fun onRefresh() {
        // Setting empty text runs the TextWatcher. When the list is permitted and the device is
        // online, its empty-text branch calls pendingCollectionListAPICall as well.
        edtSearch.setText("")
        edtSearch.clearFocus()
        utils.hideKeyBoard(mActivity)
        // Without list permission, the spinner is stopped at once and nothing is requested.
        if (!LandingPageActivity.isCollectionList) {
            layoutSwipeRefresh.isRefreshing = false
            return
        }
        if (utils.isConnectingToInternet(mActivity)) {
            // The spinner stays on until the pull-refresh reply or failure turns it off.
            pendingCollectionListPullRefreshAPICall()
        } else {
            layoutSwipeRefresh.isRefreshing = false
            if(SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else{
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    override fun onLoadMore() {
        // Set before the network check, so Paginate sees the fragment as busy. It is cleared again
        // when offline, so a later scroll can retry.
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            loading = false
            if(SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else{
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    override fun hasLoadedAllItems(): Boolean {
        // Paging ends when the server reports no next page, or when currentPageNo has reached
        // totalPages. For example, with totalPages 3 and currentPageNo 3 this returns true even
        // while hasNextPage is still true.
        return !hasNextPage || currentPageNo >= totalPages
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mActivity and utils must be set before findViews, which builds the LinearLayoutManager
        // from mActivity, and before any listener below can fire.
        mActivity = activity as CollectionDashboardActivity
        utils = Utils()

        findViews(view)

        // Row taps are detected by a touch listener on the RecyclerView, not inside the adapter.
        // The position indexes the adapter's list.
        rvCollection!!.addOnItemTouchListener(
            RecyclerTouchListener(
                mActivity, rvCollection!!,
                object : ClickListener {
                    override fun onClick(view: View, position: Int) {
                        // Opening details needs the isCollectionDetail flag. Without it, only a
                        // no-permission toast is shown.
                        if (LandingPageActivity.isCollectionDetail) {
                            if (pendingCollectionListAdapter!!.pendingCollectionDataList != null &&
                                pendingCollectionListAdapter!!.pendingCollectionDataList!!.size > 0
                            ) {
                                val intent = Intent(mActivity, PendingCollectionDetailActivity::class.java)
                                // The collectionId extra is left out when the row has no id, so
                                // the detail screen then receives only the "view" mode.
                                if (pendingCollectionListAdapter!!.pendingCollectionDataList!![position].id != null) {
                                    intent.putExtra(
                                        "collectionId",
                                        pendingCollectionListAdapter!!.pendingCollectionDataList!![position].id!!
                                    )
                                }
                                intent.putExtra("mode", "view")
                                // Launched through startCreateCollectionResult, so a RESULT_OK
                                // from the detail screen reloads the list.
                                startCreateCollectionResult.launch(intent)
                            }
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(
                                    mActivity!!, getString(R.string.lbl_no_permission_allowed_to_view_hindi)
                                )
                            } else {
                                Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_permission_allowed_to_view))
                            }
                        }
                    }

                    // Long presses reach the ClickListener but do nothing.
                    override fun onLongClick(view: View, position: Int) {

                    }
                })
        )

        // The right-hand drawable doubles as a button. It shows the search icon while the box is
        // empty and the clear icon while it has text, and the touch listener below clears the text
        // when the clear icon is tapped.
        edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)

        edtSearch!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Cancelling the pending run on every change restarts the debounce. Typing "abc"
                // quickly therefore sends one search for "abc", not three.
                handler.removeCallbacks(inputFinishChecker)
                if (s.isNotEmpty()) {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_clear, 0)
                } else {
                    edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Non-empty text records the edit time and schedules the debounced search. Empty
                // text reloads the unfiltered first page straight away, with no delay.
                if (s.toString().isNotEmpty()) {
                    lastTextEdit = System.currentTimeMillis()
                    handler.postDelayed(inputFinishChecker, Constants.delayUserStopTyping)
                } else {
                    if (LandingPageActivity.isCollectionList) {
                        if (utils.isConnectingToInternet(mActivity)) {
                            pendingCollectionListAPICall()
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                            } else {
                                Toast.showShortToast(
                                    mActivity!!, getString(R.string.lbl_no_internet_connection_english)
                                )
                            }
                        }
                    }
                }
                // while searching, pagination is reset; once cleared, the list's pagination is restored
                if (utils.isConnectingToInternet(mActivity)) {
                    // trim with it <= ' ' drops spaces and control characters, so text made only
                    // of spaces counts as empty here.
                    val text = s.toString().trim { it <= ' ' }
                    if (text.isNotEmpty()) {
                        // Forcing hasNextPage to false makes hasLoadedAllItems return true, so
                        // Paginate does not page through the unfiltered list while a search is
                        // pending.
                        hasNextPage = false
                        if (paginate != null) {
                            paginate!!.unbind()
                        }
                        if (pendingCollectionListAdapter != null) {
                            // this@PendingCollectionListFragment is needed because a plain this
                            // inside the TextWatcher object refers to the watcher. The rebind
                            // drops the loading row and keeps the current adapter.
                            paginate = Paginate.with(rvCollection!!, this@PendingCollectionListFragment)
                                .setLoadingTriggerThreshold(threshold)
                                .addLoadingListItem(false).build()
                        }
                    } else {
                        // After clearing, the choice uses whatever hasNextPage holds at this
                        // moment. The reload started above sets it again, and rebuilds the
                        // adapter, when its reply arrives.
                        if (pendingCollectionDataList != null && pendingCollectionDataList!!.isNotEmpty()) {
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

        // Taps are read only on ACTION_UP, and only when the right drawable exists and the box has
        // text.
        edtSearch!!.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (edtSearch!!.compoundDrawables[2] != null && edtSearch!!.text.isNotEmpty()) {
                    // The tap counts as hitting the clear icon when its x, measured from the
                    // view's left edge, is at least the view width minus the drawable width minus
                    // compoundPaddingLeft. For example, a 600 px wide box with a 48 px icon and 20
                    // px left padding clears the text for x of 532 or more.
                    if (event.x >= (edtSearch!!.right - edtSearch!!.left - edtSearch!!.compoundDrawables[2].bounds.width() - edtSearch!!.compoundPaddingLeft)) {
                        edtSearch!!.setText("")
                    }
                }
            }
            // Returning false leaves the event to the EditText, so focus and cursor placement
            // still work.
            false
        }

        btnCreate!!.setOnClickListener {
            // Creating needs the isCollectionCreate flag. The create screen opens in "insert"
            // mode, and a RESULT_OK from it reloads the list.
            if (LandingPageActivity.isCollectionCreate) {
                val intent = Intent(mActivity, CreateCollectionActivity::class.java)
                intent.putExtra("mode", "insert")
                startCreateCollectionResult.launch(intent)
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_permission_allowed_to_perform_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_permission_allowed_to_perform))
                }
            }
        }

        // Initial load of page one when the list is permitted. refreshContent below can start
        // further reloads once the role list and any default state are applied.
        if (LandingPageActivity.isCollectionList) {
            if (utils.isConnectingToInternet(mActivity)) {
                pendingCollectionListAPICall()
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }

        if (!LandingPageActivity.isCollectionList) {
            // Without list permission, tvNoDataFound already holds the no-permission text set in
            // findViews, and both the list and the search row are hidden.
            tvNoDataFound!!.visibility = View.VISIBLE
            rvCollection!!.visibility = View.GONE
            layoutSearch!!.visibility = View.GONE
        }

        // Loads the role, user, state and store sources and applies the profile defaults. It runs
        // on every onViewCreated and again after Clear.
        refreshContent()

        // Opens the full role picker. Its result goes through startRoleListResult to setRoleData.
        ivSearchRole!!.setOnClickListener {
            val intent = Intent(mActivity, RoleListActivity::class.java)
            startRoleListResult.launch(intent)
        }

        edtRole.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val obj = parent.getItemAtPosition(position)
            // The chosen suggestion is cast to RoleData, so whatever adapter is bound to edtRole
            // must supply RoleData items.
            val selectedRoleInfo = obj as RoleData
            setRoleData(selectedRoleInfo)
        }

        // Passes the current state, store and role selections to the employee picker. These are
        // the same selections userListAPICall filters by.
        ivSearchEmployee!!.setOnClickListener {
            val intent = Intent(mActivity, UserListActivity::class.java)
            intent.putExtra("stateId", selectedStateId)
            intent.putExtra("stateName", selectedStateName)
            intent.putExtra("storeId", selectedStoreId)
            intent.putExtra("storeName", selectedStoreName)
            intent.putExtra("roleId", selectedRoleId)
            intent.putExtra("roleName", selectedRoleName)
            startUserListResult.launch(intent)
        }

        edtEmployee.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val obj = parent.getItemAtPosition(position)
            // The cast requires the adapter bound to edtEmployee, which userListAPICall builds
            // from UserData, to supply UserData items.
            val selectedUserInfo = obj as UserData
            setEmployeeData(selectedUserInfo)
        }

        edtFilterStore.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val obj = parent.getItemAtPosition(position)
                // The cast requires StoreData items, as the StoreArrayAdapter built in
                // refreshContent and clearStoreData supplies.
                val selectedStoreInfo = obj as StoreData
                setStoreData(selectedStoreInfo)
            }

        edtState.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val obj = parent.getItemAtPosition(position)
            // The cast requires CompanyData items, as the CompanyArrayAdapter built in
            // refreshContent supplies.
            val selectedCompanyInfo = obj as CompanyData
            setCompanyData(selectedCompanyInfo)
        }

        // Clear restores the defaults rather than emptying every field. With exactly one profile
        // store, that store stays selected, while state, role and employee go back to none before
        // refreshContent and a reload run.
        tvClear!!.setOnClickListener {
            if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
                // A missing or blank storeId yields the empty string, which means no store filter.
                selectedStoreId = if (LandingPageActivity.profileStoreList[0].storeId != null &&
                    LandingPageActivity.profileStoreList[0].storeId!!.isNotBlank()
                ) {
                    LandingPageActivity.profileStoreList[0].storeId!!.trim()
                } else {
                    ""
                }
                selectedStoreName = if (LandingPageActivity.profileStoreList[0].storeName != null &&
                    LandingPageActivity.profileStoreList[0].storeName!!.isNotBlank()
                ) {
                    LandingPageActivity.profileStoreList[0].storeName!!.trim()
                } else {
                    ""
                }

                // The plain name is written first and then replaced by the language-specific name
                // below. The field ends with storeNameHi, the plain name, or empty text.
                edtFilterStore.setText(selectedStoreName)

                // When the language equals lbl_hi, storeNameHi wins if it has non-whitespace text,
                // then storeName. Otherwise the field is emptied.
                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                    if (LandingPageActivity.profileStoreList[0].storeNameHi != null) {
                        if (!LandingPageActivity.profileStoreList[0].storeNameHi!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                            edtFilterStore.setText(LandingPageActivity.profileStoreList[0].storeNameHi!!.trim())
                        } else {
                            if (LandingPageActivity.profileStoreList[0].storeName != null) {
                                if (!LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }
                                        .equals("", ignoreCase = true)
                                ) {
                                    edtFilterStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                                } else {
                                    edtFilterStore.setText("")
                                }
                            } else {
                                edtFilterStore.setText("")
                            }
                        }
                    } else {
                        if (LandingPageActivity.profileStoreList[0].storeName != null) {
                            if (!LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }
                                    .equals("", ignoreCase = true)
                            ) {
                                edtFilterStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                            } else {
                                edtFilterStore.setText("")
                            }
                        } else {
                            edtFilterStore.setText("")
                        }
                    }
                } else {
                    if (LandingPageActivity.profileStoreList[0].storeName != null) {
                        if (!LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                            edtFilterStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                        } else {
                            edtFilterStore.setText("")
                        }
                    } else {
                        edtFilterStore.setText("")
                    }
                }
            } else {
                // With several profile stores, or none, the store filter is left empty.
                selectedStoreId = ""
                selectedStoreName = ""

                edtFilterStore.setText(selectedStoreName)
            }

            // The state is cleared even for a single-state user. setDefaultCompany, reached
            // through refreshContent, selects it again when the shared company list has exactly
            // one entry.
            selectedStateId = ""
            selectedStateName = ""
            edtState.setText(selectedStateName)

            edtState.clearFocus()
            edtFilterStore.clearFocus()

            // The role resets to ROLE_ID_ALL here, but roleListAPICall, started by refreshContent
            // when online, may pick the maintainer or default role again when its reply arrives.
            selectedRoleId = ROLE_ID_ALL
            selectedRoleName = ""
            edtRole.setText(selectedRoleName)
            edtRole.clearFocus()

            selectedEmployeeId = EMPLOYEE_ID_ALL
            selectedEmployeeName = ""
            edtEmployee.setText(selectedEmployeeName)
            edtEmployee.clearFocus()

            // refreshContent runs before this reload. A default state applied by
            // setDefaultCompany, and later the role list reply, can each start another reload of
            // the list.
            refreshContent()
            if (LandingPageActivity.isCollectionList) {
                if (utils.isConnectingToInternet(mActivity)) {
                    pendingCollectionListAPICall()
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                    } else {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
                    }
                }
            }
        }
    }

    /**
     * Must run after mActivity is set, because it builds the layout manager from mActivity. It
     * also attaches the refresh listener and sets every language-dependent label.
     */
    private fun findViews(view: View) {
        edtSearch = view.findViewById(R.id.edtSearch)
        btnCreate = view.findViewById(R.id.btnCreate)
        tvNoDataFound = view.findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = view.findViewById(R.id.layoutSwipeRefresh)
        // Pull gestures call onRefresh on this fragment.
        layoutSwipeRefresh.setOnRefreshListener(this)
        // The spinner cycles through orange and the primary text color, with each color listed
        // twice.
        layoutSwipeRefresh.setColorSchemeColors(
                GramHaatApplication.resource.getColor(R.color.color_orange,null),
                GramHaatApplication.resource.getColor(R.color.color_primary_text,null),
                GramHaatApplication.resource.getColor(R.color.color_orange,null),
                GramHaatApplication.resource.getColor(R.color.color_primary_text,null)
        )
        rvCollection = view.findViewById(R.id.listData)
        relParent = view.findViewById(R.id.relMain)
        layoutSearch = view.findViewById(R.id.layoutSearch)

        layoutFilter = view.findViewById(R.id.layoutFilter)
        ivSearchFilterStore = view.findViewById(R.id.ivSearchFilterStore)
        tvFilterStoreTitle = view.findViewById(R.id.tvFilterStoreTitle)
        edtFilterStore = view.findViewById(R.id.edtFilterStore)
        ivSearchState = view.findViewById(R.id.ivSearchState)
        tvStateTitle = view.findViewById(R.id.tvStateTitle)
        edtState = view.findViewById(R.id.edtState)
        ivSearchRole = view.findViewById(R.id.ivSearchRole)
        tvRoleTitle = view.findViewById(R.id.tvRoleTitle)
        edtRole = view.findViewById(R.id.edtRole)
        ivSearchEmployee = view.findViewById(R.id.ivSearchEmployee)
        tvEmployeeTitle = view.findViewById(R.id.tvEmployeeTitle)
        edtEmployee = view.findViewById(R.id.edtEmployee)

        layoutTotalWithClear = view.findViewById(R.id.layoutTotalWithClear)
        tvTotalTitle = view.findViewById(R.id.tvTotalTitle)
        tvTotal = view.findViewById(R.id.tvTotal)
        tvClear = view.findViewById(R.id.tvClear)

        // The create button is hidden, while the search, filter and totals rows are shown.
        btnCreate.visibility = View.GONE
        layoutSearch.visibility = View.VISIBLE

        val layoutManager = LinearLayoutManager(mActivity)
        rvCollection.layoutManager = layoutManager
        rvCollection.itemAnimator = DefaultItemAnimator()

        // The !! requires a stored language, and a null value throws here. Labels use the lbl_hi
        // texts when the stored language equals lbl_hi, and English otherwise.
        if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_pending_collection_hindi)
            // The empty-state text depends on the list permission, which is read once here. A
            // later change of the flag does not update the text.
            if(LandingPageActivity.isCollectionList){
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_pending_collection_found_hindi)
            } else{
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }

            tvFilterStoreTitle.text = getString(R.string.lbl_store_hindi)
            tvStateTitle.text = getString(R.string.lbl_state_hindi)
            tvRoleTitle.text = getString(R.string.lbl_role_hindi)
            tvEmployeeTitle.text = getString(R.string.lbl_employee_hindi)

            tvTotalTitle.text = getString(R.string.lbl_total_hindi)
            tvClear.text = getString(R.string.lbl_clear_hindi)
        } else {
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_pending_collection_english)
            if(LandingPageActivity.isCollectionList){
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_pending_collection_found)
            } else{
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }

            tvFilterStoreTitle.text = getString(R.string.lbl_store)
            tvStateTitle.text = getString(R.string.lbl_state_english)
            tvRoleTitle.text = getString(R.string.lbl_role)
            tvEmployeeTitle.text = getString(R.string.lbl_employee)

            tvTotalTitle.text = getString(R.string.lbl_total)
            tvClear.text = getString(R.string.lbl_clear)
        }

        layoutFilter.visibility = View.VISIBLE

        layoutTotalWithClear.visibility = View.VISIBLE
    }

    /**
     * Requires pendingCollectionDataList to already hold the new rows. It replaces the adapter,
     * clears loading, and binds Paginate with a loading row, so a progress item shows at the end
     * while more pages exist.
     */
    private fun setupPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }
        pendingCollectionListAdapter = PendingCollectionListAdapter(mActivity, pendingCollectionDataList)
        loading = false
        pendingCollectionListAdapter.removeAllChildViews(rvCollection)

        rvCollection.adapter = pendingCollectionListAdapter
        paginate = Paginate.with(rvCollection, this)
                .setLoadingTriggerThreshold(threshold)
                .addLoadingListItem(true)
                .build()

    }

    /**
     * Same as setupPagination but without a loading row and without removeAllChildViews. It is
     * only called when hasNextPage is false, so hasLoadedAllItems returns true and the bound
     * Paginate asks for nothing.
     */
    private fun setupWithoutPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }
        pendingCollectionListAdapter = PendingCollectionListAdapter(mActivity, pendingCollectionDataList)
        loading = false

        rvCollection.adapter = pendingCollectionListAdapter
        paginate = Paginate.with(rvCollection, this)
                .setLoadingTriggerThreshold(threshold)
                .addLoadingListItem(false)
                .build()

    }

    // Loads the collections due up to the end of today, filtered by the current selections
    private fun pendingCollectionListAPICall()
    {
        // Resetting start and currentPageNo puts paging back on the first page. Setting loading
        // keeps Paginate from asking for more while this request runs.
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        // The loader dialog stays up until onResponse or onFailure hides it.
        val loaderDialog = CustomLoaderDialog(mActivity!!)
        loaderDialog.show(false)
        //Display loader

        val apiEndPoint = RetrofitClient.getApiEndPoint()
        //Pending Collection List
        val querySpecsPojo = QuerySpecsPojo()
        // Newest installment dates come first within each page.
        val orderByField1 = OrderBySpec()
        orderByField1.field = "InstallmentDate"
        orderByField1.direction = "desc"

        // All four list requests send page and limit taken from start and itemsPerPage in the same
        // way.
        val paginationSpec = PaginationSpecs()
        paginationSpec.paginationRequired = false
        paginationSpec.page = start
        paginationSpec.limit = itemsPerPage

        querySpecsPojo.paginationSpecs = paginationSpec

        // All rules added to this list are combined with "and".
        val filterCondition: FilterConditions = FilterConditions()
        filterCondition.condition = "and"
        filterCondition.rules = ArrayList()

        // The calendar is moved to 23:59:59.999 of the current day. Setting DAY_OF_MONTH to
        // today's value leaves the date unchanged. For example, a request made at 10:15 sends
        // today's date at 23:59:59.999, formatted by api_date_format, so every installment due
        // today or earlier matches the lte rule.
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)

        val installmentDate = Rule()
        installmentDate.field = "InstallmentDate"
        installmentDate.operator = "lte"
        installmentDate.value = GramHaatApplication.api_date_format.format(calendar.time)
        filterCondition.rules!!.add(installmentDate)

        //State Selection
        if (!selectedStateId.isNullOrBlank()) {
            val tenantId = Rule()
            tenantId.field = "TolaDetail.Tola.Store.TenantId"
            tenantId.operator = "eq"
            tenantId.value = selectedStateId!!.trim()
            filterCondition.rules!!.add(tenantId)
        }

        //Store Selection
        if (!selectedStoreId.isNullOrBlank()) {
            val storeId = Rule()
            storeId.field = "TolaDetail.Tola.Store.Id"
            storeId.operator = "eq"
            storeId.value = selectedStoreId!!.trim()
            filterCondition.rules!!.add(storeId)
        }

        //ASE Selection
        if (selectedEmployeeId == null || selectedEmployeeId != EMPLOYEE_ID_ALL)
        {
            val aseUserId = Rule()
            aseUserId.field = "TolaDetail.ASEUserId"
            aseUserId.operator = "eq"
            aseUserId.value = selectedEmployeeId!!.toString()
            filterCondition.rules!!.add(aseUserId)
        }
        //Role Selection
        if (selectedRoleId == null || selectedRoleId != ROLE_ID_ALL)
        {
            val roleId = AdditionalFilter()
            roleId.key = "RoleId"
            roleId.filterValues = ArrayList()
            roleId.filterValues!!.add(selectedRoleId!!.toString())
            querySpecsPojo.additionalFilters!!.add(roleId)
        }

        querySpecsPojo.filterConditions = filterCondition

        querySpecsPojo.orderBySpecs.add(orderByField1)

        // Gson turns the POJO into JSON text and then back into a JsonObject tree, which is the
        // form the endpoint takes.
        val pendingCollectionListPayLoad =
            Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        // The session token is sent with a "Bearer " prefix as the authorization value.
        apiEndPoint.pendingCollectionList(
            true,
            pendingCollectionListPayLoad!!,
            "Bearer " + SessionManager.getToken()
        )
            .enqueue(object : Callback<PendingCollectionListPojo> {
                override fun onResponse(
                    call: Call<PendingCollectionListPojo>,
                    response: Response<PendingCollectionListPojo>
                ) {
                    // Cleared before anything else, so paging can resume whatever the outcome.
                    loading = false
                    if (loaderDialog.isShowing) {
                        //Hide Loader
                        loaderDialog.hide()
                    }

                    // Every non-success path below shows a message and then calls
                    // handleNoDataResponse. No body shows the HTTP message or a no-response text,
                    // a missing resCode or missing data shows the body's message, and a non-zero
                    // resCode shows its alerts or message.
                    if (response.body() != null) {
                        //Check status code
                        if (response.body()?.resCode != null) {
                            if (response.body()?.resCode!! == 0) {
                                //Check records
                                if (response.body()?.data != null) {
                                    if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {

                                        //Set list data
                                        pendingCollectionDataList = ArrayList()
                                        pendingCollectionDataList.addAll(response.body()?.data?.items!!)

                                        //total count
                                        if (response.body()!!.data!!.totalCount != null) {
                                            totalCount = response.body()!!.data!!.totalCount!!
                                        }

                                        //total pages
                                        if (response.body()!!.data!!.totalPages != null) {
                                            totalPages = response.body()!!.data!!.totalPages!!
                                        }

                                        //check next page or not
                                        if (response.body()!!.data!!.hasNext != null) {
                                            hasNextPage = response.body()!!.data!!.hasNext!!
                                        }

                                        // The adapter is rebuilt after the list has been replaced,
                                        // so it is built over the new rows.
                                        if (hasNextPage) {
                                            setupPagination()
                                        } else {
                                            setupWithoutPagination()
                                        }


                                        //Set data
                                        if (pendingCollectionDataList != null && pendingCollectionDataList.size > 0) {
                                            //Handle Data Response
                                            handleDataResponse()
                                        } else {
                                            //Handle No Data Response
                                            handleNoDataResponse()
                                        }
                                    } else {
                                        //Handle No Data Response
                                        handleNoDataResponse()
                                    }
                                } else {
                                    // A zero resCode without a data block counts as no data, after
                                    // the body's message is shown.
                                    response.body()?.message?.let { Toast.showLongToast(mActivity!!, it) }
                                    //Handle No Data Response
                                    handleNoDataResponse()
                                }
                            } else {
                                if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                    // utils.handleErrorResponse presents the alerts in place of
                                    // the plain message.
                                    utils!!.handleErrorResponse(
                                        mActivity!!,
                                        response.body()!!.alerts!!
                                    )
                                } else {
                                    //Show toast
                                    response.body()?.message?.let { Toast.showLongToast(mActivity!!, it) }
                                }

                                //Handle No Data Response
                                handleNoDataResponse()

                            }
                        } else {
                            //Show toast
                            response.body()!!.message?.let { Toast.showLongToast(mActivity!!, it) }
                            //Handle No Data Response
                            handleNoDataResponse()
                        }
                    } else {
                        //Toast
                        if (!response.message().isNullOrBlank()) {
                            //Show toast
                            Toast.showShortToast(mActivity!!,response.message())
                        } else {
                            //Display Toast according to the user selected language
                            if(SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                                //Show toast
                                 Toast.showShortToast(mActivity!!,getString(R.string.lbl_no_response_from_server_hindi))
                            }
                            else {
                                //Show toast
                                 Toast.showShortToast(mActivity!!,getString(R.string.lbl_no_response_from_server_english))

                            }
                        }
                        //Handle No Data Response
                        handleNoDataResponse()
                    }
                }

                // Network or conversion failures hide the loader, show the throwable's message and
                // clear the list.
                override fun onFailure(call: Call<PendingCollectionListPojo>, t: Throwable) {
                    loading = false
                    if (loaderDialog.isShowing) {
                        //Hide Loader
                        loaderDialog.hide()
                    }
                    //Toast
                    Toast.showShortToast(mActivity!!, t.message.toString())
                    //Handle No Data Response
                    handleNoDataResponse()
                }
            })
    }

    private fun loadMorePage() {
        loading = true
        // currentPageNo and start both move forward before the request, and onFailure moves them
        // back, so the next scroll asks for the same page again. For example, start 2 becomes 3
        // for this request and returns to 2 if it fails.
        currentPageNo++

        start++

        val endPoint= RetrofitClient.getApiEndPoint()
        // The query repeats the first-page filters, so later pages continue the same result set.
        val querySpecsPojo = QuerySpecsPojo()

        val orderBySpecs= OrderBySpec()
        orderBySpecs.field="InstallmentDate"
        orderBySpecs.direction="desc"
        val paginationSpecs= PaginationSpecs()
        paginationSpecs.paginationRequired=false
        paginationSpecs.page=start
        paginationSpecs.limit=itemsPerPage

        querySpecsPojo.paginationSpecs=paginationSpecs

        val filterConditions=FilterConditions()
        filterConditions.condition="and"
        filterConditions.rules=ArrayList()

        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)



        val rule1=Rule()
        rule1.field="InstallmentDate"
        rule1.operator="lte"
        rule1.value=
            GramHaatApplication.api_date_format.format(calendar.time)

        filterConditions.rules!!.add(rule1)

        // ?.trim()?.isNotBlank() == true is true only for non-null text containing a non-space
        // character. This is the same test the other builders make with isNullOrBlank.
        if (selectedStateId?.trim()?.isNotBlank() == true) {
            val rule2=Rule()
            rule2.field="TolaDetail.Tola.Store.TenantId"
            rule2.operator="eq"
            rule2.value=selectedStateId!!.trim()

            filterConditions.rules!!.add(rule2)
        }

        if (selectedStoreId?.trim()?.isNotBlank() == true) {
            val rule3=Rule()
            rule3.field="TolaDetail.Tola.Store.Id"
            rule3.operator="eq"
            rule3.value=selectedStoreId!!.trim()

            filterConditions.rules!!.add(rule3)
        }

        if (selectedEmployeeId==null||selectedEmployeeId!=EMPLOYEE_ID_ALL) {
            val rule4=Rule()
            rule4.field="TolaDetail.ASEUserId"
            rule4.operator="eq"
            rule4.value=selectedEmployeeId!!.toString()

            filterConditions.rules!!.add(rule4)
        }

        if (selectedRoleId==null||selectedRoleId!=ROLE_ID_ALL) {
            val additionalFilter= AdditionalFilter()
            additionalFilter.key="RoleId"
            additionalFilter.filterValues=ArrayList()
            additionalFilter.filterValues!!.add(selectedRoleId!!.toString())

            querySpecsPojo.additionalFilters!!.add(additionalFilter)
        }

        // Unlike the first-page call, this adds the search rule whenever edtSearch has text. Pages
        // loaded after a search therefore stay filtered by the term.
        val searchString = edtSearch.text.toString().trim()
        if (searchString.isNotEmpty()) filterConditions.rules!!.add(searchRule(searchString))

        querySpecsPojo.filterConditions=filterConditions
        querySpecsPojo.orderBySpecs.add(orderBySpecs)

        val gson= Gson()
        val json = gson.toJson(querySpecsPojo)
        val urlJson = gson.fromJson(json,JsonObject::class.java)

        endPoint.pendingCollectionList( true, urlJson!!,"Bearer "+ SessionManager.getToken()).enqueue(object :
            Callback<PendingCollectionListPojo> {
            override fun onResponse(call: Call<PendingCollectionListPojo>, response: Response<PendingCollectionListPojo>) {
                // Cleared on any reply, so Paginate may ask for the next page again.
                loading = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {

                                if(response.body()?.data?.items!=null&&
                                    response.body()?.data?.items!!.isNotEmpty()){
                                    // Rows are appended to the current list. When that list is
                                    // empty, a new one is created and filled instead.
                                    if (pendingCollectionDataList != null && pendingCollectionDataList.size > 0) {
                                        pendingCollectionDataList.addAll(response.body()?.data?.items!!)
                                    } else {
                                        pendingCollectionDataList = ArrayList()
                                        pendingCollectionDataList.addAll(response.body()?.data?.items!!)
                                    }

                                    if(response.body()!!.data!!.totalCount!=null){
                                        totalCount=response.body()!!.data!!.totalCount!!
                                    }

                                    if(response.body()!!.data!!.totalPages!=null){
                                        totalPages=response.body()!!.data!!.totalPages!!
                                    }

                                    if(response.body()!!.data!!.hasNext!=null){
                                        hasNextPage=response.body()!!.data!!.hasNext!!
                                    }

                                    // notifyDataSetChanged redraws the current adapter. Neither
                                    // the adapter nor the Paginate binding is rebuilt for later
                                    // pages.
                                    if(pendingCollectionListAdapter!=null){
                                        pendingCollectionListAdapter?.notifyDataSetChanged()
                                    }

                                    if(pendingCollectionDataList!=null&&pendingCollectionDataList.size>0){
                                        handleDataResponse()
                                    }else{
                                        handleNoDataResponse()
                                    }
                                }else{
                                    // An empty page also goes to handleNoDataResponse, which
                                    // replaces the list with an empty one and shows the no-data
                                    // view. Pages loaded earlier are then no longer shown.
                                    handleNoDataResponse()
                                }
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity!!, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            if (response.body()?.alerts != null && !response.body()!!.alerts?.isEmpty()!!) {
                                utils!!.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity!!, it) }
                            }

                            // An error reply on a later page likewise clears the whole list
                            // through handleNoDataResponse.
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity!!, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (response.message() != null && !response.message().isNullOrBlank()) {
                        Toast.showShortToast(mActivity!!, response.message())
                    } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_response_from_server_hindi))
                    } else {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_response_from_server_english))
                    }

                    handleNoDataResponse()
                }


            }

            override fun onFailure(call: Call<PendingCollectionListPojo>, t: Throwable) {
                loading = false
                // Rolling back both counters keeps them in step with the pages actually held. Rows
                // already loaded stay, and the no-data view appears only when none were loaded.
                currentPageNo--
                start--
                Toast.showShortToast(mActivity!!, t.message.toString())
                if (pendingCollectionDataList.isEmpty()) handleNoDataResponse()}
        })
    }


    /**
     * Builds one nested rule whose three "contains" checks are combined with "or". Inside the
     * outer "and" list, a row matches when the tola name, customer name or ASE user name contains
     * the term and every other filter holds. For example, "ram" yields three child rules, each
     * with the value "ram".
     */
    private fun searchRule(searchString: String): Rule {
        val searchFilter = Rule()
        searchFilter.condition = "or"
        searchFilter.rules = ArrayList()
        for (searchField in arrayOf("TolaDetail.Tola.Name", "TolaDetail.CustomerName", "TolaDetail.ASEUser.Name")) {
            val searchRule = Rule()
            searchRule.field = searchField
            searchRule.operator = "contains"
            searchRule.value = searchString
            searchFilter.rules!!.add(searchRule)
        }
        return searchFilter
    }

    /**
     * Sends the first-page query with the search rule added. Unlike pendingCollectionListAPICall,
     * it shows no loader dialog.
     */
    private fun searchCollectionListAPICall(searchString: String) {
        // Paging restarts on the first page, since a search starts a new result set.
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        var apiService = RetrofitClient.apiEndPoint
        val basePojo = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "InstallmentDate"
        orderBySpec.direction = "desc"
        val paginationSpec = PaginationSpecs()
        paginationSpec.paginationRequired = false
        paginationSpec.page = start
        paginationSpec.limit = itemsPerPage
        basePojo.paginationSpecs = paginationSpec
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()

        val calendar = Calendar.getInstance()
        calendar.time = Date()
        // Calendar.DATE is the same field as DAY_OF_MONTH, so this gives the same end-of-day bound
        // as the other builders.
        calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DATE))
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)

        val rule = Rule()
        rule.field = "InstallmentDate"
        rule.operator = "lte"
        rule.value = GramHaatApplication.api_date_format.format(calendar.time)
        filterConditions.rules!!.add(rule)

        if(!selectedStateId.isNullOrBlank()){
            val rule1 = Rule()
            rule1.field = "TolaDetail.Tola.Store.TenantId"
            rule1.operator = "eq"
            rule1.value = selectedStateId!!.trim()
            filterConditions.rules!!.add(rule1)
        }

        if(!selectedStoreId.isNullOrBlank() ){
            val rule2 = Rule()
            rule2.field = "TolaDetail.Tola.Store.Id"
            rule2.operator = "eq"
            rule2.value = selectedStoreId!!.trim()
            filterConditions.rules!!.add(rule2)

        }

        // Only EMPLOYEE_ID_ALL is tested here, and any other id adds the ASEUserId rule.
        if (selectedEmployeeId != EMPLOYEE_ID_ALL) {

            val rule2 = Rule()
            rule2.field = "TolaDetail.ASEUserId"
            rule2.operator = "eq"
            rule2.value = selectedEmployeeId!!.toString()
            filterConditions.rules!!.add(rule2)

        }
        if(selectedRoleId != ROLE_ID_ALL){
            val additionalFilter= AdditionalFilter()
            additionalFilter.key = "RoleId"
            additionalFilter.filterValues =  ArrayList()
            additionalFilter.filterValues!!.add(selectedRoleId!!.toString())
            basePojo.additionalFilters!!.add(additionalFilter)
        }



        // Search parameters
        filterConditions.rules!!.add(searchRule(searchString))

        basePojo.filterConditions = filterConditions

        basePojo.orderBySpecs.add(orderBySpec)

        var gson = Gson()
        val pojo = gson.fromJson(gson.toJson(basePojo), com.google.gson.JsonObject::class.java)
        apiService.pendingCollectionList(
            true, pojo!!, "Bearer " + SessionManager.token
        )
            .enqueue(object : Callback<PendingCollectionListPojo> {
                override fun onResponse(
                    call: Call<PendingCollectionListPojo>,
                    response: Response<PendingCollectionListPojo>
                ) {
                    loading = false
                    if (response.body() != null) {
                        if (response.body()?.resCode != null) {
                            if (response.body()?.resCode!! == 0) {
                                if (response.body()?.data != null) {
                                    if (response.body()?.data?.items != null && !response.body()?.data?.items.isNullOrEmpty()) {
                                        // Search results replace the rows shown before, just as a
                                        // first page does.
                                        pendingCollectionDataList = ArrayList()
                                        pendingCollectionDataList!!.addAll(response.body()?.data?.items!!)
                                        if (response.body()!!.data!!.totalCount != null) {
                                            totalCount = response.body()!!.data!!.totalCount!!
                                        }
                                        if (response.body()!!.data!!.totalPages != null) {
                                            totalPages = response.body()!!.data!!.totalPages!!
                                        }
                                        if (response.body()!!.data!!.hasNext != null) {
                                            hasNextPage = response.body()!!.data!!.hasNext!!
                                        }


                                        // The server's hasNext replaces the false value set by the
                                        // TextWatcher. A search with more pages therefore gets a
                                        // loading row and can page on through loadMorePage, which
                                        // keeps adding the search rule.
                                        if (hasNextPage) {
                                            setupPagination()
                                        } else {
                                            setupWithoutPagination()
                                        }

                                        if (pendingCollectionDataList != null && pendingCollectionDataList!!.size > 0) {
                                            handleDataResponse()
                                        } else {
                                            handleNoDataResponse()
                                        }
                                    } else {
                                        // No matches leads to the no-data view with the search row
                                        // still visible, so the term can be changed.
                                        handleNoDataResponse()
                                    }
                                } else {
                                    response.body()?.message?.let { Toast.showLongToast(mActivity!!, it) }
                                    handleNoDataResponse()
                                }
                            } else {
                                if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {

                                    utils.handleErrorResponse(mActivity!!, response.body()!!.alerts!!)
                                } else {
                                    response.body()?.message?.let { Toast.showLongToast(mActivity!!, it) }
                                }
                                handleNoDataResponse()
                            }
                        } else {
                            response.body()!!.message?.let { Toast.showLongToast(mActivity!!, it) }
                            handleNoDataResponse()
                        }
                    } else {
                        if (!response.message().isNullOrBlank()) {
                            Toast.showShortToast(mActivity!!, response.message())
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                                Toast.showShortToast(
                                    mActivity!!,
                                    getString(R.string.lbl_no_response_from_server_hindi)
                                )
                            else {
                                Toast.showShortToast(
                                    mActivity!!,
                                    getString(R.string.lbl_no_response_from_server_english)
                                )
                            }
                        }

                        handleNoDataResponse()
                    }
                }

                override fun onFailure(call: Call<PendingCollectionListPojo>, t: Throwable) {
                    // A failed search clears the list the same way as a failed first page.
                    loading = false
                    Toast.showShortToast(mActivity!!, t.message.toString())
                    handleNoDataResponse()
                }

            })
    }


    /**
     * Sends the same query as pendingCollectionListAPICall, without the search rule. Progress is
     * shown by the swipe spinner instead of a dialog, and both callbacks turn the spinner off.
     */
    private fun pendingCollectionListPullRefreshAPICall() {
        start = PAGINATION_START
        loading = true

        currentPageNo = FIRST_PAGE_NO
        // Set explicitly, so the spinner stays visible for the whole request.
        layoutSwipeRefresh!!.isRefreshing = true

        val querySpecs = QuerySpecsPojo()
        val orderBySpecs = OrderBySpec()
        orderBySpecs.field = "InstallmentDate"
        orderBySpecs.direction = "desc"

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecs.paginationSpecs = paginationSpecs


        val filterCondition = FilterConditions()
        filterCondition.condition = "and"
        filterCondition.rules = ArrayList()

        // Only installments due up to the end of today
        val currentDate: Date?
        val calendar = Calendar.getInstance()
        currentDate = Date()
        calendar.time = currentDate
        calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)
        val rule1 = Rule()
        rule1.field = "InstallmentDate"
        rule1.operator = "lte"
        rule1.value = GramHaatApplication.api_date_format.format(calendar.time)
        filterCondition.rules!!.add(rule1)

        if (!selectedStateId.isNullOrBlank()) {
            val rule = Rule()
            rule.field = "TolaDetail.Tola.Store.TenantId"
            rule.operator = "eq"
            rule.value = selectedStateId!!.trim()
            filterCondition.rules!!.add(rule)
        }

        if (!selectedStoreId.isNullOrBlank()) {
            val rule = Rule()
            rule.field = "TolaDetail.Tola.Store.Id"
            rule.operator = "eq"
            rule.value = selectedStoreId!!.trim()
            filterCondition.rules!!.add(rule)
        }

        if (selectedEmployeeId == null || selectedEmployeeId != EMPLOYEE_ID_ALL) {
            val rule = Rule()
            rule.field = "TolaDetail.ASEUserId"
            rule.operator = "eq"
            rule.value = selectedEmployeeId!!.toString()
            filterCondition.rules!!.add(rule)
        }
        querySpecs.filterConditions = filterCondition



        if (selectedRoleId == null || selectedRoleId != ROLE_ID_ALL) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "RoleId"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(selectedRoleId!!.toString())
            querySpecs.additionalFilters!!.add(additionalFilters)
        }

        querySpecs.filterConditions = filterCondition
        querySpecs.orderBySpecs.add(orderBySpecs)
        val jsonObj = Gson().fromJson(Gson().toJson(querySpecs), JsonObject::class.java)
        val apiInterface = RetrofitClient.apiEndPoint
        val callGetCollectionPendingList = apiInterface.pendingCollectionList(
            true,
            jsonObj,
            "Bearer " + SessionManager.token
        )

        callGetCollectionPendingList.enqueue(object : Callback<PendingCollectionListPojo> {
            override fun onResponse(
                call: Call<PendingCollectionListPojo>,
                response: Response<PendingCollectionListPojo>
            ) {
                loading = false
                // The spinner is turned off on any reply, before the body is examined.
                layoutSwipeRefresh!!.isRefreshing = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && !response.body()?.data?.items.isNullOrEmpty()) {
                                    // A refresh replaces the rows, and pagination is rebuilt from
                                    // hasNext below, as for the initial load.
                                    pendingCollectionDataList = ArrayList()
                                    pendingCollectionDataList!!.addAll(response.body()?.data!!.items!!)

                                    if (response.body()?.data!!.totalCount != null) totalCount =
                                        response.body()?.data!!.totalCount!!
                                    if (response.body()?.data!!.totalPages != null) totalPages =
                                        response.body()?.data!!.totalPages!!
                                    if (response.body()?.data!!.hasNext != null) hasNextPage =
                                        response.body()?.data!!.hasNext!!

                                    if (hasNextPage) setupPagination()
                                    else setupWithoutPagination()

                                    if (pendingCollectionDataList != null && pendingCollectionDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else handleNoDataResponse()
                                } else handleNoDataResponse()
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity!!, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            if (response.body()?.alerts != null && !response.body()?.alerts!!.isEmpty()) utils!!.handleErrorResponse(
                                mActivity!!,
                                response.body()?.alerts!!
                            )
                            else response.body()?.message?.let { Toast.showLongToast(mActivity!!, it) }
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity!!, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (!response.message().isNullOrBlank()) Toast.showShortToast(
                        mActivity!!,
                        response.message()
                    )
                    else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(
                            mActivity!!,
                            getString(R.string.lbl_no_response_from_server_hindi)
                        )
                        else Toast.showShortToast(
                            mActivity!!,
                            getString(R.string.lbl_no_response_from_server_english)
                        )
                    }
                    handleNoDataResponse()
                }
            }

            override fun onFailure(call: Call<PendingCollectionListPojo>, t: Throwable) {
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Sums installmentAmount over the held rows, skipping null amounts, and shows the sum with two
     * decimals followed by the row count. For example, amounts 150.5, null and 200 show "₹ 350.50
     * (3)", because the count includes the row without an amount.
     */
    fun handleDataResponse() {
        tvNoDataFound!!.visibility = View.GONE
        rvCollection!!.visibility = View.VISIBLE
        layoutSearch!!.visibility = View.VISIBLE

        var totalCollectionPayable = 0.0
        for (i in 0 until pendingCollectionDataList!!.size) {
            if (pendingCollectionDataList!![i].installmentAmount != null) {
                totalCollectionPayable += pendingCollectionDataList!![i].installmentAmount!!
            }
        }
        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        tvTotal!!.text = "\u20b9 " + String.format("%.2f", totalCollectionPayable) + " (${pendingCollectionDataList!!.size})"
    }

    @SuppressLint("NotifyDataSetChanged")
    fun handleNoDataResponse() {
        pendingCollectionDataList = ArrayList()
        var totalAmount = 0.0
        for (i in pendingCollectionDataList.indices) {
            if (pendingCollectionDataList[i].installmentAmount != null) {
                totalAmount += pendingCollectionDataList[i].installmentAmount!!.toDouble()
            }
        }

        tvTotal.text = "₹ 0"

        tvNoDataFound.visibility = View.VISIBLE
        rvCollection.visibility = View.GONE
        layoutSearch.visibility = View.VISIBLE

    }

    /**
     * Online, it requests roles and users, then either fetches states and stores from the server
     * or derives them from the profile stores. Online or not, it then preselects a single profile
     * store and lets setDefaultCompany handle the state.
     */
    @SuppressLint("DetachAndAttachSameFragment")
    @RequiresApi(Build.VERSION_CODES.O)
    private fun refreshContent() {
        if (utils.isConnectingToInternet(mActivity)) {
            roleListAPICall()
            userListAPICall()
            // Admins, and users without profile stores, request their state and store lists from
            // the server, with the replies handled by the callback classes. Everyone else gets
            // both lists from the profile.
            if (SessionManager.isAdmin() || LandingPageActivity.profileStoreList.isEmpty()) {
                companyListAPICall()
                storeListAPICall()
            } else {
                if (LandingPageActivity.profileStoreList.isNotEmpty()) {
                    // The shared LandingPageActivity.storeList is replaced by a new list filled
                    // from the profile stores before the adapter is built on it.
                    LandingPageActivity.storeList = ArrayList()
                    LandingPageActivity.storeList.addAll(utils.convertProfileStoreData(mActivity))
                    storeArrayAdapter = StoreArrayAdapter(
                        mActivity, R.layout.spn_list_item, LandingPageActivity.storeList
                    )
                    edtFilterStore.setAdapter(storeArrayAdapter)
                    // A threshold of 1 shows suggestions after the first typed character.
                    edtFilterStore.threshold = 1
                    storeArrayAdapter.notifyDataSetChanged()

                    if (LandingPageActivity.storeList.isNotEmpty()) {
                        // States are derived from the stores just built, so such a user is offered
                        // only the states of the stores in the profile.
                        LandingPageActivity.companyList = ArrayList()
                        LandingPageActivity.companyList.addAll(
                            utils.getStateFromStoreData(
                                mActivity, LandingPageActivity.storeList
                            )
                        )
                        stateArrayAdapter = CompanyArrayAdapter(
                            mActivity, R.layout.spn_list_item, LandingPageActivity.companyList
                        )
                        edtState.setAdapter(stateArrayAdapter)
                        edtState.threshold = 1
                        stateArrayAdapter.notifyDataSetChanged()
                    }
                }
            }
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity, getString(R.string.lbl_no_internet_connection_hindi)
                )
            } else {
                Toast.showShortToast(
                    mActivity, getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }

        // Runs even offline. Exactly one profile store becomes the store filter, and its name is
        // shown by the same language rules as Clear.
        if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
            selectedStoreId = if (LandingPageActivity.profileStoreList[0].storeId.isNullOrBlank()) {
                ""
            } else {
                LandingPageActivity.profileStoreList[0].storeId!!.trim()
            }
            selectedStoreName =
                if (LandingPageActivity.profileStoreList[0].storeName.isNullOrBlank()) {
                    ""
                } else {
                    LandingPageActivity.profileStoreList[0].storeName!!.trim()
                }

            edtFilterStore.setText(selectedStoreName)

            if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                if (LandingPageActivity.profileStoreList[0].storeNameHi != null) {
                    if (!LandingPageActivity.profileStoreList[0].storeNameHi!!.trim { it <= ' ' }
                            .equals("", ignoreCase = true)
                    ) {
                        edtFilterStore.setText(LandingPageActivity.profileStoreList[0].storeNameHi!!.trim())
                    } else {
                        if (LandingPageActivity.profileStoreList[0].storeName != null) {
                            if (!LandingPageActivity.profileStoreList[0].storeName!!
                                    .trim { it <= ' ' }
                                    .equals("", ignoreCase = true)
                            ) {
                                edtFilterStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                            } else {
                                edtFilterStore.setText("")
                            }
                        } else {
                            edtFilterStore.setText("")
                        }
                    }
                } else {
                    if (LandingPageActivity.profileStoreList[0].storeName != null) {
                        if (!LandingPageActivity.profileStoreList[0].storeName!!
                                .trim { it <= ' ' }
                                .equals("", ignoreCase = true)
                        ) {
                            edtFilterStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                        } else {
                            edtFilterStore.setText("")
                        }
                    } else {
                        edtFilterStore.setText("")
                    }
                }
            } else {
                if (LandingPageActivity.profileStoreList[0].storeName != null) {
                    if (!LandingPageActivity.profileStoreList[0].storeName!!
                            .trim { it <= ' ' }
                            .equals("", ignoreCase = true)
                    ) {
                        edtFilterStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                    } else {
                        edtFilterStore.setText("")
                    }
                } else {
                    edtFilterStore.setText("")
                }
            }

            val storeId = LandingPageActivity.profileStoreList[0].storeId

            // A non-admin bound to a single store cannot change the store filter
            if (!SessionManager.isAdmin() && !storeId.isNullOrBlank()) {
                // The field is disabled and the icon made unclickable, which keeps the preselected
                // store fixed. No picker listener is set in this branch.
                edtFilterStore.isEnabled = false
                ivSearchFilterStore.isClickable = false
            } else {
                edtFilterStore.isEnabled = true
                ivSearchFilterStore.isClickable = true
                // The picker receives the current state as tenantId and tenantName, so
                // StoreListActivity gets the same state selection the lists use.
                ivSearchFilterStore.setOnClickListener {
                    val intent = Intent(mActivity, StoreListActivity::class.java)
                    intent.putExtra("tenantId", selectedStateId)
                    intent.putExtra("tenantName", selectedStateName)
                    startStoreListResult.launch(intent)
                }
            }
        } else {
            // With zero or several profile stores, the store field stays editable and the picker
            // is wired.
            edtFilterStore.isEnabled = true
            ivSearchFilterStore.isClickable = true
            ivSearchFilterStore.setOnClickListener {
                val intent = Intent(mActivity, StoreListActivity::class.java)
                intent.putExtra("tenantId", selectedStateId)
                intent.putExtra("tenantName", selectedStateName)
                startStoreListResult.launch(intent)
            }
        }

        // setDefaultCompany reads LandingPageActivity.companyList as it stands at this moment.
        // With a single entry it calls setCompanyData, which starts the store, user and collection
        // requests.
        setDefaultCompany()
    }

    /**
     * A non-null store id becomes the filter together with its trimmed name, and a null id clears
     * the store. The user list and collection list are then reloaded for the new store.
     */
    private fun setStoreData(storeData: StoreData) {
        if (storeData.id != null) {
            // The id is stored as given. The request builders trim it when they send it.
            selectedStoreId = storeData.id!!
            if (storeData.name == null || storeData.name.isNullOrBlank() || storeData.name!!.trim { it <= ' ' }.equals(
                    "",
                    ignoreCase = true
                )
            ) {
                selectedStoreName = ""
                edtFilterStore.setText(selectedStoreName)
            } else {
                // selectedStoreName keeps the plain name even when the field shows nameHi. It is
                // the value UserListActivity receives as storeName.
                selectedStoreName = storeData.name!!.trim { it <= ' ' }
                edtFilterStore.setText(selectedStoreName)
            }
            // In Hindi, show the Hindi store name and fall back to the default name
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if (storeData.nameHi == null || storeData.nameHi.isNullOrBlank() || storeData.nameHi!!.trim { it <= ' ' }.equals(
                        "",
                        ignoreCase = true
                    )
                ) {
                    if (storeData.name == null || storeData.name.isNullOrBlank() || storeData.name!!.trim { it <= ' ' }.equals(
                            "",
                            ignoreCase = true
                        )
                    ) {
                        edtFilterStore.setText("")
                    } else {
                        edtFilterStore.setText(storeData.name!!.trim { it <= ' ' })
                    }
                } else {
                    edtFilterStore.setText(storeData.nameHi!!.trim { it <= ' ' })
                }
            } else {
                if (storeData.name == null || storeData.name.isNullOrBlank() || storeData.name!!.trim { it <= ' ' }.equals(
                        "",
                        ignoreCase = true
                    )
                ) {
                    edtFilterStore.setText("")
                } else {
                    edtFilterStore.setText(storeData.name!!.trim { it <= ' ' })
                }
            }
        } else {
            selectedStoreId = ""
            selectedStoreName = ""
            edtFilterStore.setText(selectedStoreName)
        }
        edtFilterStore.clearFocus()

        if (utils.isConnectingToInternet(mActivity)) {
            // The user list is reloaded because it is filtered by StoreId.
            userListAPICall()
        } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
            Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
        } else {
            Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }

        // The collection reload checks the list permission flag first.
        if (LandingPageActivity.isCollectionList) {
            if (utils.isConnectingToInternet(mActivity)) {
                pendingCollectionListAPICall()
            } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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
     * Requests the stores whose tenantId equals the selected state. With no state selected, no
     * tenantId rule is sent and every store is requested.
     */
    private fun storeListAPICall() {
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)
        val apiService = RetrofitClient.getApiEndPoint()

        val objSpecsPojo = QuerySpecsPojo()
        val filterCondition =
            FilterConditions()
        filterCondition.condition = "and"
        filterCondition.rules = ArrayList()
        val pojo = Rule()
        pojo.setField("tenantId")
        pojo.setOperator("eq")
        // selectedStateId is trimmed before the blank check, so it has to be non-null here. The
        // code holds "" when no state is chosen.
        pojo.setValue((selectedStateId)!!.trim())
        if (!selectedStateId.isNullOrBlank()) filterCondition.rules!!.add(pojo)

        objSpecsPojo.setFilterConditions(filterCondition)
        val inputParameters = Gson().fromJson(Gson().toJson(objSpecsPojo), JsonObject::class.java)
        val call = apiService.storeList(inputParameters, "Bearer " + SessionManager.getToken())
        // The reply is handled by PendingCollectionListStoreListCallback, which receives the
        // loader dialog and this fragment.
        call.enqueue(PendingCollectionListStoreListCallback(dialog, this))
    }

    /**
     * Resets the store selection. With clearAll it also empties the shared store list and binds an
     * empty adapter. The employee selection is reset through clearEmployeeData with the same flag,
     * and clearAll must be non-null because of the !!.
     */
    internal fun clearStoreData(clearAll: Boolean?) {
        if (clearAll!!) {
            LandingPageActivity.storeList = ArrayList()
            storeArrayAdapter =
                    StoreArrayAdapter(mActivity, R.layout.spn_list_item, LandingPageActivity.storeList)
            edtFilterStore.setAdapter(storeArrayAdapter)
            edtFilterStore.setThreshold(1)
            storeArrayAdapter.notifyDataSetChanged()
        }

        selectedStoreId = ""
        selectedStoreName = ""
        edtFilterStore.setText(selectedStoreName)
        edtFilterStore.clearFocus()
        clearEmployeeData(clearAll)
    }

    /**
     * A non-null state id becomes the filter, with its display name chosen by language, and a null
     * id clears it. Stores and users are then requested again for that state, and the collection
     * list is reloaded.
     */
    private fun setCompanyData(companyData: CompanyData) {

        if (companyData.id != null) {
            selectedStateId = companyData.id!!

            // selectedStateName holds the plain name, which the store and employee pickers
            // receive, while the field itself may show nameHi.
            selectedStateName = if (companyData.name != null && !companyData.name.isNullOrBlank() && !companyData.name!!.trim().equals(
                    "",
                    true
                )) {
                companyData.name!!.trim()
            } else {
                ""
            }
            edtState.setText(selectedStateName)

            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                edtState.setText(
                    if (companyData.nameHi != null && !companyData.nameHi.isNullOrBlank() && !companyData.nameHi!!.trim().equals(
                            "",
                            true
                        )
                    ) {
                        companyData.nameHi!!.trim()
                    } else if (companyData.name != null && !companyData.name.isNullOrBlank() && !companyData.name!!.trim().equals(
                            "",
                            true
                        )
                    ) {
                        companyData.name!!.trim()
                    } else {
                        ""
                    }
                )
            } else {
                edtState.setText(
                    if (companyData.name != null && !companyData.name.isNullOrBlank() && !companyData.name!!.trim().equals(
                            "",
                            true
                        )
                    ) {
                        companyData.name!!.trim()
                    } else {
                        ""
                    }
                )
            }
        } else {
            selectedStateId = ""
            selectedStateName = ""
            edtState.setText(selectedStateName)
        }


        edtState.clearFocus()
        if (utils.isConnectingToInternet(mActivity)) {
            // The store list narrows by tenantId through storeListAPICall, and the user list by
            // StateId, so both follow the new state.
            storeListAPICall()
            userListAPICall()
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
        if (LandingPageActivity.isCollectionList) {
            if (utils.isConnectingToInternet(mActivity)) {
                pendingCollectionListAPICall()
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

    /**
     * Selects the state automatically when the shared company list has exactly one entry. A
     * non-admin user cannot change it when that entry has a non-blank id. Every other case leaves
     * the state field editable with the picker wired.
     */
    fun setDefaultCompany() {
        if (LandingPageActivity.companyList.isNotEmpty() && LandingPageActivity.companyList.size == 1) {
            // setCompanyData runs before the lock, so the state is applied and the dependent lists
            // are requested even when the field is disabled afterwards.
            setCompanyData(LandingPageActivity.companyList[0])
            if (!SessionManager.isAdmin() && LandingPageActivity.companyList[0].id != null && !LandingPageActivity.companyList[0].id.isNullOrBlank()) {
                edtState.isEnabled = false
                ivSearchState.isClickable = false
            } else {
                edtState.isEnabled = true
                ivSearchState.isClickable = true
                ivSearchState.setOnClickListener {
                    val intent = Intent(mActivity, CompanyListActivity::class.java)
                    startCompanyListResult.launch(intent)
                }
            }
        } else {
            edtState.isEnabled = true
            ivSearchState.isClickable = true
            ivSearchState.setOnClickListener {
                val intent = Intent(mActivity, CompanyListActivity::class.java)
                startCompanyListResult.launch(intent)
            }
        }
    }

    /**
     * Sends a QuerySpecsPojo with no filters, so the request carries no state or store
     * restriction. PendingCollectionListCompanyListCallback handles the reply, using the loader
     * dialog and this fragment.
     */
    private fun companyListAPICall() {
        val node: JsonObject
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)
        val apiInterface = RetrofitClient.getApiEndPoint()
        val model = QuerySpecsPojo()
        val gson = Gson()
        node = gson.fromJson(gson.toJson(model), JsonObject::class.java)
        apiInterface.companyList(node, "Bearer " + SessionManager.getToken())
            .enqueue(PendingCollectionListCompanyListCallback(customLoaderDialog, this))
    }

    /**
     * Accepts a role only when it has an id and a non-blank name, and otherwise resets the filter
     * to ROLE_ID_ALL. The user list and the collection list are then reloaded, since both filter
     * by RoleId.
     */
    private fun setRoleData(roleData: RoleData) {


        if (roleData.id != null && !roleData.name.isNullOrBlank() && !roleData.name!!.trim().equals(
                "",
                true
            )
        ) {
            selectedRoleId = roleData.id!!
            // selectedRoleName keeps the plain name, which UserListActivity receives as roleName,
            // while the field may show nameHi.
            selectedRoleName = if (roleData.name != null && !roleData.name.isNullOrBlank() && !roleData.name!!.trim().equals(
                    "",
                    true
                )
            ) {
                roleData.name!!.trim()
            } else {
                ""
            }
            edtRole.setText(selectedRoleName)

            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                edtRole.setText(
                    if (roleData.nameHi != null && !roleData.nameHi.isNullOrBlank() && !roleData.nameHi!!.trim().equals(
                            "",
                            true
                        )
                    ) {
                        roleData.nameHi!!.trim()
                    } else if (roleData.name != null && !roleData.name.isNullOrBlank() && !roleData.name!!.trim().equals(
                            "",
                            true
                        )
                    ) {
                        roleData.name!!.trim()
                    } else {
                        ""
                    }
                )
            } else {
                edtRole.setText(
                    if (roleData.name != null && !roleData.name.isNullOrBlank() && !roleData.name!!.trim().equals(
                            "",
                            true
                        )
                    ) {
                        roleData.name!!.trim()
                    } else {
                        ""
                    }
                )
            }
        } else {
            selectedRoleId = ROLE_ID_ALL
            selectedRoleName = ""
            edtRole.setText(selectedRoleName)
        }


        edtRole.clearFocus()
        if (utils.isConnectingToInternet(mActivity)) {
            userListAPICall()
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
        if (LandingPageActivity.isCollectionList) {
            if (utils.isConnectingToInternet(mActivity)) {
                pendingCollectionListAPICall()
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

    /**
     * Requests the active roles (InActive equal to "false") and picks the starting role filter
     * from them. The first argument is true for non-admins. After any reply, successful or not,
     * the collection list is reloaded with the chosen role.
     */
    private fun roleListAPICall() {
        val pDialog = CustomLoaderDialog(mActivity!!)
        pDialog.show(false)

        val apiService = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = arrayListOf(rule)
        querySpecsPojo.filterConditions = filterConditions
        val obj = Gson().toJson(querySpecsPojo)
        val jsonObject = Gson().fromJson(obj, JsonObject::class.java)
        apiService.roleList(
            !SessionManager.isAdmin,
            jsonObject,
            "Bearer " + SessionManager.token
        ).enqueue(object : Callback<RoleListPojo?> {
            override fun onResponse(
                call: Call<RoleListPojo?>,
                response: Response<RoleListPojo?>
            ) {
                // The loader is dismissed through its dialog property, which must be non-null
                // here.
                pDialog.dialog!!.dismiss()
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // This endpoint's reply is judged by success and data.items, not by
                        // resCode as the collection replies are.
                        if (response.body()!!.success == true && response.body()!!.data?.items != null) {
                            val roleData: List<RoleData> = response.body()!!.data!!.items!!
                            // The loop stops at the first role that is either the maintainer role
                            // or the default role. Each role passed over sets ROLE_ID_ALL, so with
                            // no match the filter ends as ROLE_ID_ALL. For example, for [Sales
                            // (default), Maintainer] the loop stops at Sales, because Sales meets
                            // the default test first.
                            for (i in roleData.indices) {
                                // For a non-Hindi language the English name is compared with
                                // "Maintainer". For Hindi, nameHi is compared with the
                                // lbl_maintainer resource instead. Both comparisons ignore case
                                // and trim whitespace and control characters.
                                if (!SessionManager.selectedLanguage.equals(
                                        getString(R.string.lbl_hi),
                                        true
                                    )
                                ) {
                                    if (roleData[i].name?.trim { it <= ' ' }.equals(
                                            "Maintainer",
                                            true
                                        )
                                    ) {
                                        selectedRoleId = roleData[i].id
                                        break
                                    } else if (roleData[i].isDefaultRole == true) {
                                        selectedRoleId = roleData[i].id
                                        break
                                    } else {
                                        selectedRoleId = ROLE_ID_ALL
                                        continue
                                    }
                                } else {
                                    if (roleData[i].nameHi?.trim { it <= ' ' }.equals(
                                            getString(R.string.lbl_maintainer),
                                            true
                                        )
                                    ) {
                                        selectedRoleId = roleData[i].id
                                        break
                                    } else if (roleData[i].isDefaultRole == true) {
                                        selectedRoleId = roleData[i].id
                                        break
                                    } else {
                                        selectedRoleId = ROLE_ID_ALL
                                        continue
                                    }

                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(response.body()!!.message)) {
                                Toast.showShortToast(
                                    mActivity!!,
                                    response.body()!!.message.orEmpty()
                                )
                            } else {
                                Toast.showShortToast(
                                    mActivity!!, getString(R.string.lbl_something_went_wrong)
                                )
                            }
                        }
                    } else {
                        Toast.showShortToast(
                            mActivity!!, getString(R.string.lbl_something_went_wrong)
                        )
                    }
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_something_went_wrong))
                }

                // The reload runs after every reply, so the list reflects the role picked above.
                // onFailure does not reload.
                if (LandingPageActivity.isCollectionList) {
                    if (utils!!.isConnectingToInternet(mActivity!!)) {
                        pendingCollectionListAPICall()
                    } else {
                        if (SessionManager.selectedLanguage.equals(
                                getString(R.string.lbl_hi),
                                true
                            )
                        ) {
                            Toast.showShortToast(
                                mActivity!!, getString(R.string.lbl_no_internet_connection_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity!!,
                                getString(R.string.lbl_no_internet_connection_english)
                            )
                        }
                    }
                }
            }

            // A network failure keeps the previous selectedRoleId and starts no reload.
            override fun onFailure(call: Call<RoleListPojo?>, t: Throwable) {
                pDialog.dialog!!.dismiss()
                if (SessionManager.selectedLanguage.equals(getString(R.string.lbl_hi), true)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_something_went_to_wrong_hindi)
                    )
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_server_error))
                }
            }
        })
    }

    /**
     * Accepts an employee only with an id and a non-blank name, and otherwise resets the filter to
     * EMPLOYEE_ID_ALL. Only the collection list is reloaded afterwards, because no other list here
     * filters by employee.
     */
    private fun setEmployeeData(user: UserData) {
        if (user.id != null && !user.name.isNullOrBlank() && !user.name!!.trim().equals("", true)) {
            selectedEmployeeId = user.id
            if (user.name != null && !user.name.isNullOrBlank() && !user.name!!.trim()
                    .equals("", true)
            ) {
                selectedEmployeeName = user.name!!.trim()
                edtEmployee!!.setText(selectedEmployeeName)
            } else {
                selectedEmployeeName = ""
                edtEmployee!!.setText(selectedEmployeeName)
            }
            // The Hindi name is shown when available, otherwise the plain name.
            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                if (user.nameHi != null && !user.nameHi.isNullOrBlank() && !user.nameHi!!.trim()
                        .equals("", true)
                ) {
                    edtEmployee!!.setText(user.nameHi!!.trim())
                } else if (user.name != null && !user.name.isNullOrBlank() && !user.name!!.trim()
                        .equals("", true)
                ) {
                    edtEmployee!!.setText(user.name!!.trim())
                } else {
                    edtEmployee!!.setText("")
                }
            } else {
                if (user.name != null && !user.name.isNullOrBlank() && !user.name!!.trim()
                        .equals("", true)
                ) {
                    edtEmployee!!.setText(user.name!!.trim())
                } else {
                    edtEmployee!!.setText("")
                }
            }
        } else {
            selectedEmployeeId = EMPLOYEE_ID_ALL
            selectedEmployeeName = ""
            edtEmployee!!.setText(selectedEmployeeName)
        }
        edtEmployee!!.clearFocus()
        if (LandingPageActivity.isCollectionList) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                pendingCollectionListAPICall()
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_no_internet_connection_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_no_internet_connection_english)
                    )
                }
            }
        }
    }

    /**
     * Resets the employee selection. With clearAll it also replaces the shared user list with an
     * empty one and binds a new adapter to it. clearAll must be non-null because of the !!.
     */
    internal fun clearEmployeeData(clearAll: Boolean?) {
        if (clearAll!!) {
            LandingPageActivity.userList = ArrayList()
            employeeArrayAdapter = UserArrayAdapter(
                mActivity,
                R.layout.spn_list_item,
                LandingPageActivity.userList
            )
            edtEmployee!!.setAdapter(employeeArrayAdapter)
            edtEmployee!!.threshold = 1
            employeeArrayAdapter!!.notifyDataSetChanged()
        }
        selectedEmployeeId = EMPLOYEE_ID_ALL
        selectedEmployeeName = ""
        edtEmployee!!.setText(selectedEmployeeName)
        edtEmployee!!.clearFocus()
    }

    /**
     * Requests active users narrowed by the current role, store and state, then rebuilds the
     * shared user list and the employee autocomplete from the reply.
     */
    private fun userListAPICall() {
        val pDialog = CustomLoaderDialog(mActivity!!)
        pDialog.show(false)

        val apiService = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()
        var filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions

        // Narrow the user list by the selected role, store and state.
        querySpecsPojo.additionalFilters = ArrayList()
        // Role, store and state are sent as additional filters keyed RoleId, StoreId and StateId.
        // ROLE_ID_ALL, a blank store or an empty state adds nothing.
        if (selectedRoleId == null || selectedRoleId != ROLE_ID_ALL) {
            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "RoleId"
            additionalFilter.filterValues = ArrayList()
            additionalFilter.filterValues!!.add(selectedRoleId!!.toString())
            querySpecsPojo.additionalFilters!!.add(additionalFilter)
        }
        if (!selectedStoreId.isNullOrBlank()) {
            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "StoreId"
            additionalFilter.filterValues = ArrayList()
            additionalFilter.filterValues!!.add(selectedStoreId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilter)
        }
        if (!selectedStateId.equals("", true)) {
            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "StateId"
            additionalFilter.filterValues = ArrayList()
            additionalFilter.filterValues!!.add(selectedStateId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilter)
        }

        val obj = Gson().toJson(querySpecsPojo)
        val jsonObject = Gson().fromJson(obj, JsonObject::class.java)
        apiService.userList(
            !SessionManager.isAdmin,
            jsonObject,
            "Bearer " + SessionManager.token
        ).enqueue(object : Callback<UserListPojo?> {
            override fun onResponse(
                call: Call<UserListPojo?>,
                response: Response<UserListPojo?>
            ) {
                pDialog.dialog!!.dismiss()
                // The loader is dismissed first. The isAdded check then ends the handler when the
                // fragment is no longer attached, because getString and context!! below need an
                // attached fragment.
                if (!isAdded) return

                if (response.code() == 200) {
                    if (response.body() != null) {
                        if (response.body()!!.success == true && response.body()!!.data?.items != null) {
                            val userList: List<UserData> = response.body()!!.data!!.items!!
                            // The shared list is rebuilt from scratch on each successful response.
                            // Entries without an id or with a blank name are dropped. Names are
                            // trimmed, and only four fields are copied into a new UserData.
                            LandingPageActivity.userList = ArrayList()
                            for (i in userList.indices) {
                                val userData = UserData()
                                if (userList[i].id != null && !userList[i].name.isNullOrBlank() && !userList[i].name!!.trim().equals("", true)) {
                                    userData.id = userList[i].id
                                    userData.name = userList[i].name!!.trim()
                                    userData.nameHi = userList[i].nameHi?.trim()
                                    userData.roles = userList[i].roles
                                    LandingPageActivity.userList!!.add(userData)
                                }
                            }
                            // Both branches bind a new adapter, so an empty reply leaves the field
                            // with no suggestions rather than the previous ones.
                            if (LandingPageActivity.userList != null && LandingPageActivity.userList!!.size > 0) {
                                employeeArrayAdapter = UserArrayAdapter(
                                    context!!,
                                    R.layout.spn_list_item, LandingPageActivity.userList
                                )
                                edtEmployee!!.setAdapter(employeeArrayAdapter)
                                edtEmployee!!.threshold = 1
                                employeeArrayAdapter!!.notifyDataSetChanged()
                            } else {
                                LandingPageActivity.userList = ArrayList()
                                employeeArrayAdapter = UserArrayAdapter(
                                    context!!,
                                    R.layout.spn_list_item, LandingPageActivity.userList
                                )
                                edtEmployee!!.setAdapter(employeeArrayAdapter)
                                edtEmployee!!.threshold = 1
                                employeeArrayAdapter!!.notifyDataSetChanged()
                            }
                        } else {
                            if (!TextUtils.isEmpty(response.body()!!.message)) {
                                Toast.showShortToast(
                                    mActivity!!,
                                    response.body()!!.message.orEmpty()
                                )
                            } else {
                                Toast.showShortToast(
                                    mActivity!!, getString(R.string.lbl_something_went_wrong)
                                )
                            }
                        }
                    } else {
                        Toast.showShortToast(
                            mActivity!!, getString(R.string.lbl_something_went_wrong)
                        )
                    }
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_something_went_wrong))
                }
            }

            override fun onFailure(call: Call<UserListPojo?>, t: Throwable) {
                pDialog.dialog!!.dismiss()
                // The same attachment guard as in onResponse, applied before any resource lookup.
                if (!isAdded) return
                if (SessionManager.selectedLanguage.equals(getString(R.string.lbl_hi), true)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_something_went_to_wrong_hindi)
                    )
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_server_error))
                }

            }
        })
    }
}
