/*
 * Shows a list of tolas loaded from the server's tola list endpoint. The list supports free-text
 * search, pull-to-refresh and endless scrolling through Paginate, and in dashboard mode it adds
 * filters for state, store, role and employee. The module extra from the intent decides which
 * filter rules each request carries. Picking a filter value goes through a set*Data method, which
 * stores the selected id and name in shared fields and then starts a new first-page request. The
 * first-page calls (tolaListAPICall, searchTolaListAPICall, tolaListPullRefreshAPICall) reset the
 * page counters and replace tolaDataList, while loadMorePage advances the counters and appends.
 * Tapping a row either opens the tola's detail screen or asks to attach the incoming inquiry to
 * that tola.
 */
package com.quadaro.gramhaat.activities.tola

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.CompanyArrayAdapter
import com.quadaro.gramhaat.activities.adapter.RoleArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.adapter.TolaListAdapter
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.common.Constants.EMPLOYEE_ID_ALL
import com.quadaro.gramhaat.common.Constants.FIRST_PAGE_NO
import com.quadaro.gramhaat.common.Constants.PAGINATION_START
import com.quadaro.gramhaat.common.Constants.ROLE_ID_ALL
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.common.Constants.ITEMS_PER_PAGE
import com.quadaro.gramhaat.extra.Constants
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.tola.TolaData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate
import java.util.ArrayList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import com.quadaro.gramhaat.activities.common.RoleListActivity
import com.quadaro.gramhaat.activities.common.UserListActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.tola.TolaListPojo
import com.quadaro.gramhaat.rest.ApiInterface
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.quadaro.gramhaat.activities.common.StoreListActivity
import android.app.Dialog
import android.view.Window
import android.util.Log
import com.quadaro.gramhaat.activities.LoginActivity
import com.quadaro.gramhaat.activities.common.CompanyListActivity
import com.quadaro.gramhaat.pojo.report.CompanyListPojo
import android.annotation.SuppressLint
import com.quadaro.gramhaat.pojo.user.RoleListPojo
import com.quadaro.gramhaat.pojo.user.UserListPojo

/**
 * Serves as its own SwipeRefreshLayout listener through onRefresh and as its own Paginate
 * callbacks through onLoadMore, isLoading and hasLoadedAllItems. Paginate is built with this
 * instance, so the flags in this class decide when a further page is requested.
 */
class TolaListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    /**
     * Autocomplete filter fields. Picking a suggestion, or getting a result back from the matching
     * picker screen, goes through setEmployeeData, setRoleData, setStoreData or setCompanyData.
     * Each of these updates the selected id and name, changes the shown text and starts the list
     * requests again.
     */
    lateinit var edtEmployee: AppCompatAutoCompleteTextView
    lateinit var edtRole: AppCompatAutoCompleteTextView
    private lateinit var edtSearch: EditText
    lateinit var edtState: AppCompatAutoCompleteTextView
    lateinit var edtStore: AppCompatAutoCompleteTextView

    /**
     * Replaced with a new adapter on every successful user list response, and with an empty one
     * when clearEmployeeData is called with true. It is lateinit, so userListAPICall checks
     * ::employeeArrayAdapter.isInitialized before it clears the previous adapter.
     */
    lateinit var employeeArrayAdapter: UserArrayAdapter
    /**
     * Copied from the hasNext field of a list response whenever that field is non-null. A
     * first-page response uses it to pick setupPagination or setupWithoutPagination.
     * hasLoadedAllItems also reads it, so false stops Paginate from asking for more pages.
     */
    private var hasNextPage = false

    private lateinit var ivBack: ImageView
    private lateinit var ivSearchEmployee: AppCompatImageView
    private lateinit var ivSearchRole: AppCompatImageView
    private lateinit var ivSearchState: AppCompatImageView
    private lateinit var ivSearchStore: AppCompatImageView
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var layoutTotalWithClear: LinearLayout
    /**
     * Null until the first adapter is bound. Each setup method unbinds the previous instance
     * before it builds a new one, so only one Paginate watches rvTola at a time.
     */
    private var paginate: Paginate? = null
    private lateinit var rvTola: RecyclerView
    private lateinit var relParent: RelativeLayout
    private lateinit var layoutFilter: LinearLayout

    /**
     * Holds this activity. It is assigned first in onCreate because findViews, the listeners and
     * every request callback use it as their Context, and reading a lateinit before assignment
     * throws.
     */
    lateinit var mActivity: TolaListActivity
    lateinit var utils: Utils
    /**
     * The page counter checked against totalPages in hasLoadedAllItems. Every first-page call
     * resets it to FIRST_PAGE_NO, and loadMorePage increments it before it sends a request.
     */
    private var currentPageNo = 0
    /**
     * Time of the last non-empty edit in the search box. inputFinishChecker compares the current
     * time with it, so a search runs only once typing has paused.
     */
    private var lastTextEdit: Long = 0
    /**
     * True while a tola list request is in flight. Paginate reads it through isLoading and does
     * not call onLoadMore again while it is set. Every response and failure callback sets it back
     * to false.
     */
    private var loading = false
    /**
     * Read from the "module" intent extra. Only "Tola-create" and the dashboard label, compared
     * ignoring case, add filter rules to a request. A null, blank or other value sends the query
     * with ordering and paging only.
     */
    private var module: String? = ""

    /**
     * Selected state (company) id, where an empty string means no state filter. setCompanyData
     * sets it. The list requests send it as Store.TenantId, the store list request sends it as
     * tenantId, and the user list request sends it as StateId.
     */
    private var selectedStateId = ""
    private var selectedStateName = ""

    /**
     * Selected store id, where blank means no store filter. It can be preset from the "storeId"
     * intent extra. refreshContent overwrites it when the profile holds exactly one store, and
     * setStoreData and clearStoreData also change it.
     */
    var selectedStoreId = ""
    private var selectedStoreName = ""

    /**
     * ROLE_ID_ALL means no role filter. Any other value, including null, makes the dashboard list
     * requests add a RoleId additional filter with this id.
     */
    private var selectedRoleId: Int? = ROLE_ID_ALL
    private var selectedRoleName = ""

    /**
     * EMPLOYEE_ID_ALL means no employee filter. Any other value makes the dashboard requests add a
     * Creator.Id rule with this id.
     */
    var selectedEmployeeId: Int? = EMPLOYEE_ID_ALL
    private var selectedEmployeeName = ""

    /**
     * Set from the "inquiryId" intent extra. When it is non-null and non-zero, tapping a row
     * outside dashboard mode opens confirmInquiryToTolaDialog for that row's id. At 0 such a tap
     * does nothing.
     */
    private var inquiryId: Int? = 0

    /**
     * Rows of the current result. A first-page response swaps in a new list before it builds a new
     * adapter over it. loadMorePage appends the next page to the existing list and notifies the
     * adapter. handleNoDataResponse swaps in an empty list.
     */
    private var tolaDataList: ArrayList<TolaData> = ArrayList()
    private lateinit var toolBar: Toolbar
    private var totalCount: Int = 0
    /**
     * Last totalPages value from a response. hasLoadedAllItems compares currentPageNo with it to
     * stop endless scrolling after the last page.
     */
    private var totalPages: Int = 0
    private lateinit var tvClear: AppCompatTextView
    private lateinit var tvEmployeeTitle: AppCompatTextView
    private lateinit var tvNoDataFound: TextView
    private lateinit var tvRoleTitle: AppCompatTextView

    private lateinit var tvStateTitle: AppCompatTextView
    private lateinit var tvStoreTitle: AppCompatTextView
    private lateinit var tvTitle: TextView
    private lateinit var tvTotal: AppCompatTextView
    private lateinit var tvTotalTitle: AppCompatTextView
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    /**
     * Sent as the limit of every tola list request, whether first page, search, pull refresh or
     * next page.
     */
    private val itemsPerPage = ITEMS_PER_PAGE
    private var tolaListAdapter: TolaListAdapter? = null
    /**
     * Points to the loader of the latest role or user list call. Those callbacks dismiss their own
     * loader only when this field is non-null. tolaListAPICall declares a local with the same
     * name, so its loader is never stored here.
     */
    var customLoaderDialog: CustomLoaderDialog? = null

    lateinit var storeArrayAdapter: StoreArrayAdapter
    lateinit var roleArrayAdapter: RoleArrayAdapter
    lateinit var stateArrayAdapter: CompanyArrayAdapter
    /**
     * Page number sent in paginationSpecs.page. The three first-page calls reset it to
     * PAGINATION_START, and loadMorePage increments it together with currentPageNo.
     */
    private var start = PAGINATION_START
    /**
     * Passed to Paginate as the loading trigger threshold, meaning how many rows from the end
     * scrolling must come before onLoadMore fires.
     */
    private var threshold = 2
    /**
     * Main-looper handler that posts and removes inputFinishChecker, so the debounced search runs
     * on the UI thread.
     */
    private var handler = Handler(Looper.getMainLooper())

    // Runs the search once the user has stopped typing for a while.
    private val inputFinishChecker =
        Runnable {
            // The runnable is posted delayUserStopTyping after the last edit and runs only if that
            // edit is still the latest one, allowing 500 ms of slack. For example, if the delay
            // were 1000 ms and the last edit was at t=0, a run at t=1000 passes because 1000 >
            // 500. The search also needs list permission (LandingPageActivity.isTolaList).
            if (System.currentTimeMillis() > lastTextEdit + Constants.delayUserStopTyping - 500 && LandingPageActivity.isTolaList) {
                if (utils!!.isConnectingToInternet(mActivity!!)) {
                    // Sends the trimmed text, so leading or trailing spaces never reach the
                    // server's contains rules.
                    searchTolaListAPICall(edtSearch!!.text.toString().trim())
                } else if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }

    /**
     * Receives the result of TolaDetailActivity, which is launched from a dashboard row tap.
     * RESULT_OK first starts a fresh first-page load when online. If the returned intent carries
     * "inquiryId", that id is passed back to this screen's caller with RESULT_OK and the screen
     * finishes, even though the reload was already enqueued.
     */
    private val startCreateTolaResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                if (utils!!.isConnectingToInternet(mActivity!!)) {
                    tolaListAPICall()
                } else if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
                }
                if(result.data!=null) {
                    if(result.data!!.hasExtra("inquiryId")){
                        val returnIntent = Intent()
                        // getIntExtra falls back to 0 if the extra is present but not an int, so
                        // the caller always receives an int value.
                        returnIntent.putExtra("inquiryId", result.data!!.getIntExtra("inquiryId", 0))
                        setResult(RESULT_OK, returnIntent)
                        finish()
                    }
                }
            }
        }

    /**
     * Receives the StoreData that StoreListActivity returns under the "data" extra. A missing or
     * null extra leaves the selection unchanged. Otherwise setStoreData applies it, which also
     * reloads the user and tola lists.
     */
    private val startStoreListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK && result.data != null) {

                // The typed getSerializableExtra overload exists only from API 33. Older devices
                // use the untyped call with a nullable cast, and the ?.let skips a null result in
                // both branches.
                if (Build.VERSION.SDK_INT >= 33) {
                    result.data!!.getSerializableExtra("data", StoreData::class.java)
                } else {
                    result.data!!.getSerializableExtra("data") as StoreData?
                }?.let {
                    setStoreData(it)
                }
            }
        }

    /**
     * Same pattern for CompanyListActivity. A returned CompanyData goes to setCompanyData, which
     * reloads the store, user and tola lists for the new state.
     */
    private val startCompanyListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK && result.data != null) {
                if (Build.VERSION.SDK_INT >= 33) {
                    result.data!!.getSerializableExtra("data", CompanyData::class.java)
                } else {
                    result.data!!.getSerializableExtra("data") as CompanyData?
                }?.let {
                    setCompanyData(it)
                }
            }
        }

    /**
     * Same pattern for RoleListActivity. setRoleData applies the returned role and then reloads
     * the user and tola lists.
     */
    private val startRoleListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK && result.data != null) {

                if (Build.VERSION.SDK_INT >= 33) {
                    result.data!!.getSerializableExtra("data", RoleData::class.java)
                } else {
                    result.data!!.getSerializableExtra("data") as RoleData?
                }?.let {
                    setRoleData(it)
                }
            }
        }

    /**
     * Same pattern for UserListActivity. setEmployeeData applies the returned user and reloads
     * only the tola list.
     */
    private val startUserListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK && result.data != null) {

                if (Build.VERSION.SDK_INT >= 33) {
                    result.data!!.getSerializableExtra("data", UserData::class.java)
                } else {
                    result.data!!.getSerializableExtra("data") as UserData?
                }?.let {
                    setEmployeeData(it)
                }
            }
        }

    /**
     * Setup order matters here. mActivity is assigned first, receiveIntent runs before findViews
     * because findViews reads module for the title and filter visibility, and refreshContent runs
     * before the first tola request so the store and state presets are in place when that request
     * builds its filters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing_screen)

        mActivity = this
        utils = Utils()

        receiveIntent()
        findViews()

        setSupportActionBar(toolBar)

        ivBack.setOnClickListener { finish() }
        // A row tap needs the detail permission flag. With it, dashboard mode opens the detail
        // screen, and other modes offer to attach the inquiry. Without it, only a localized "not
        // allowed" toast is shown.
        val recyclerClickListener: ClickListener = object : ClickListener {
            override fun onClick(view: View, position: Int) {

                if (LandingPageActivity.isTolaDetail) {
                    // In dashboard mode a tap always opens TolaDetailActivity and returns early.
                    // The tolaId extra is added only when the row has an id, and the launch goes
                    // through startCreateTolaResult so a RESULT_OK reloads the list.
                    if (module != null && !module.isNullOrBlank()) {
                        if (module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard), true)) {
                            val intent = Intent(mActivity, TolaDetailActivity::class.java)
                            if (tolaListAdapter!!.tolaDataList!![position].id != null) {
                                intent.putExtra("tolaId", tolaListAdapter!!.tolaDataList!![position].id!!)
                            }
                            startCreateTolaResult.launch(intent)
                            return
                        }
                    }

                    // Outside dashboard mode nothing happens unless both the row id and inquiryId
                    // are set and non-zero. The row comes from the adapter's own list at the
                    // tapped position.
                    if (tolaListAdapter!!.tolaDataList!![position].id != null && inquiryId != null && inquiryId != 0) {
                        confirmInquiryToTolaDialog(mActivity, inquiryId!!, tolaListAdapter!!.tolaDataList!![position].id!!)
                    }

                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_view_hindi))
                    } else {
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_view))
                    }
                }
            }

            override fun onLongClick(view: View, position: Int) {}
        }

        // RecyclerTouchListener turns touches on rvTola into onClick and onLongClick calls with
        // the adapter position. Long press is ignored.
        rvTola.addOnItemTouchListener(RecyclerTouchListener(mActivity, rvTola, recyclerClickListener))

        // Starts with the search icon. The text watcher below swaps it for the clear icon while
        // there is text, and the touch listener treats a tap on that icon as "clear".
        edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each keystroke cancels the pending check. Only the runnable posted after the
                // last edit survives, so at most one search is sent per pause in typing.
                handler.removeCallbacks(inputFinishChecker)

                if (s.isNotEmpty())
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_clear, 0)
                else
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
            }

            override fun afterTextChanged(s: Editable) {
                // Non-empty text stamps the time and schedules the debounced search. Emptying the
                // box skips the debounce and immediately reloads the unfiltered first page, if
                // list permission and a connection are present.
                if (s.toString().isNotEmpty()) {
                    lastTextEdit = System.currentTimeMillis()
                    handler.postDelayed(inputFinishChecker, Constants.delayUserStopTyping)
                } else {
                    if (LandingPageActivity.isTolaList) {
                        if (utils!!.isConnectingToInternet(mActivity)) {
                            tolaListAPICall()
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                            } else {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                            }
                        }
                    }
                }

                // When online, this rebinding runs on every change. With search text present,
                // hasNextPage is cleared and Paginate is rebuilt without a loading row until a
                // search response sets hasNextPage again. With the box empty and rows loaded,
                // pagination is rebuilt from the current hasNextPage flag.
                if (utils.isConnectingToInternet(mActivity)) {
                    if (edtSearch.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                        hasNextPage = false
                        paginate?.unbind()

                        if (tolaListAdapter != null) {
                            // This Paginate uses mActivity, which is this activity, as its
                            // callbacks. It is built only once an adapter exists, because Paginate
                            // needs rvTola to have one.
                            paginate = Paginate.with(rvTola, mActivity)
                                    .setLoadingTriggerThreshold(threshold)
                                    .addLoadingListItem(false).build()
                        }
                    } else if (tolaDataList != null && tolaDataList!!.size > 0)
                        if (hasNextPage) {
                            setupPagination()
                        } else {
                            setupWithoutPagination()
                        }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })

        edtSearch.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // compoundDrawables[2] is the right drawable, meaning the clear icon while text is
                // present. With an empty box a tap never clears anything.
                if (edtSearch.compoundDrawables[2] != null && edtSearch.text.isNotEmpty()) {
                    val eventX = event.x
                    val drawableWidth = edtSearch.compoundDrawables[2].bounds.width()
                    // x is where the icon starts, measured from the view's left edge. For a 600 px
                    // wide field with a 48 px icon, x is 552. With 20 px left compound padding,
                    // any tap with event.x ≥ 532 clears the text.
                    val x = edtSearch.right - edtSearch.left - drawableWidth
                    if (eventX >= x - edtSearch.compoundPaddingLeft) {
                        // Setting empty text fires afterTextChanged with an empty string, which
                        // reloads the unfiltered list.
                        edtSearch.setText("")
                    }
                }
            }
            // Returning false lets the EditText still handle the touch itself, for focus and
            // cursor placement.
            false
        }

        // Loads the role and user suggestions and fills the store and state fields, either from
        // the user's profile stores or from the server. It also presets the single store when
        // there is only one.
        refreshContent()

        ivSearchRole.setOnClickListener {
            val intent = Intent(mActivity, RoleListActivity::class.java)
            startRoleListResult.launch(intent)
        }

        // Suggestions in edtRole come from RoleArrayAdapter, so each item is cast to RoleData
        // before it is applied.
        edtRole.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val roleData = parent.getItemAtPosition(position) as RoleData
                setRoleData(roleData)
            }

        // Passes the current state, store and role to UserListActivity as extras, along with their
        // names. A null selectedRoleId is stored as a null extra.
        ivSearchEmployee.setOnClickListener {
            val intent = Intent(mActivity, UserListActivity::class.java)
            intent.putExtra("stateId", selectedStateId)
            intent.putExtra("stateName", selectedStateName)
            intent.putExtra("storeId", selectedStoreId)
            intent.putExtra("storeName", selectedStoreName)
            intent.putExtra("roleId", selectedRoleId)
            intent.putExtra("roleName", selectedRoleName)
            startUserListResult.launch(intent)
        }

        edtEmployee.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val userData = parent.getItemAtPosition(position) as UserData
                setEmployeeData(userData)
            }

        edtStore.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val storeData = parent.getItemAtPosition(position) as StoreData
                setStoreData(storeData)
            }

        edtState.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val companyData = parent.getItemAtPosition(position) as CompanyData
                setCompanyData(companyData)
            }

        //Done after refresh data
        if (LandingPageActivity.isTolaList) {
            if (utils!!.isConnectingToInternet(mActivity)) {
                // This first-page request is sent even though the role list response started by
                // refreshContent also calls tolaListAPICall. Both requests are asynchronous, and
                // whichever response arrives last sets the list.
                tolaListAPICall()
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }

        // Without list permission, the screen shows only the message that findViews set into
        // tvNoDataFound, and both the list and the search bar are hidden.
        if (!LandingPageActivity.isTolaList) {
            tvNoDataFound!!.visibility = View.VISIBLE
            rvTola.visibility = View.GONE
            layoutSearch.visibility = View.GONE
        }

        tvClear.setOnClickListener {
            // Clearing keeps a user with exactly one profile store on that store. Any other number
            // of profile stores resets the store selection to empty.
            if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
                selectedStoreId = if (LandingPageActivity.profileStoreList[0].storeId != null && !LandingPageActivity.profileStoreList[0].storeId!!.isBlank()) LandingPageActivity.profileStoreList[0].storeId!!.trim() else ""
                selectedStoreName = if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.isBlank()) LandingPageActivity.profileStoreList[0].storeName!!.trim() else ""
                edtStore.setText(selectedStoreName)
                // When Hindi is selected, the Hindi store name is shown if present, otherwise the
                // English name. selectedStoreName always keeps the English name.
                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                    if (LandingPageActivity.profileStoreList[0].storeNameHi != null &&
                        LandingPageActivity.profileStoreList[0].storeNameHi!!.trim { it <= ' ' } != ""
                    ) {
                        edtStore.setText(LandingPageActivity.profileStoreList[0].storeNameHi!!.trim())
                    } else {
                        if (LandingPageActivity.profileStoreList[0].storeName != null &&
                            LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' } != ""
                        ) {
                            edtStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                        } else {
                            edtStore.setText("")
                        }
                    }
                } else {
                    if (LandingPageActivity.profileStoreList[0].storeName != null &&
                        LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' } != ""
                    ) {
                        edtStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                    } else {
                        edtStore.setText("")
                    }
                }
            } else {
                selectedStoreId = ""
                selectedStoreName = ""
                edtStore.setText(selectedStoreName)
            }
            // State, role and employee always go back to their "all" defaults, and every field
            // loses focus so the autocomplete dropdowns close.
            selectedStateId = ""
            selectedStateName = ""
            edtState.setText(selectedStateName)
            edtState.clearFocus()
            edtStore.clearFocus()

            selectedRoleId = ROLE_ID_ALL
            selectedRoleName = ""
            edtRole.setText(selectedRoleName)
            edtRole.clearFocus()

            selectedEmployeeId = EMPLOYEE_ID_ALL
            selectedEmployeeName = ""
            edtEmployee.setText(selectedEmployeeName)
            edtEmployee.clearFocus()

            // refreshContent fetches the role and user lists again and reapplies the store and
            // company defaults. Through setDefaultCompany and the role list response, it can start
            // further first-page tola requests besides the one below.
            refreshContent()
            if (LandingPageActivity.isTolaList) {
                if (utils!!.isConnectingToInternet(mActivity)) {
                    tolaListAPICall()
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                    } else {
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Removes a pending debounced search so it cannot run after the activity is destroyed.
        handler.removeCallbacks(inputFinishChecker)
        super.onDestroy()
    }

    /**
     * Binds every view and sets the swipe colours and the list's layout manager. It then fills the
     * title, search hint, filter labels and empty-state text in Hindi or English. Because it reads
     * module, receiveIntent must have run first.
     */
    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        edtSearch = findViewById(R.id.edtSearch)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        // This activity is the refresh listener, so a pull gesture calls onRefresh.
        layoutSwipeRefresh.setOnRefreshListener(this)
        // The refresh spinner cycles through orange and primary text, with each colour listed
        // twice.
        layoutSwipeRefresh.setColorSchemeColors(
            GramHaatApplication.resource.getColor(
                R.color.color_orange,
                null
            ), GramHaatApplication.resource.getColor(
                R.color.color_primary_text,
                null
            ),
            GramHaatApplication.resource.getColor(
                R.color.color_orange,
                null
            ), GramHaatApplication.resource.getColor(
                R.color.color_primary_text,
                null
            )
        )
        rvTola = findViewById(R.id.listData)
        relParent = findViewById(R.id.relMain)
        layoutSearch = findViewById(R.id.layoutSearch)
        layoutFilter = findViewById(R.id.layoutFilter)

        ivSearchStore = findViewById(R.id.ivSearchStore)
        tvStoreTitle = findViewById(R.id.tvStoreTitle)
        edtStore = findViewById(R.id.edtStore)

        ivSearchState = findViewById(R.id.ivSearchState)
        tvStateTitle = findViewById(R.id.tvStateTitle)
        edtState = findViewById(R.id.edtState)

        ivSearchRole = findViewById(R.id.ivSearchRole)
        tvRoleTitle = findViewById(R.id.tvRoleTitle)
        edtRole = findViewById(R.id.edtRole)

        ivSearchEmployee = findViewById(R.id.ivSearchEmployee)
        tvEmployeeTitle = findViewById(R.id.tvEmployeeTitle)
        edtEmployee = findViewById(R.id.edtEmployee)

        layoutTotalWithClear = findViewById(R.id.layoutTotalWithClear)
        tvTotalTitle = findViewById(R.id.tvTotalTitle)
        tvTotal = findViewById(R.id.tvTotal)
        tvClear = findViewById(R.id.tvClear)

        // The layout manager is created with mActivity, which onCreate sets before findViews runs.
        val rvLayoutManager = LinearLayoutManager(mActivity)
        rvTola.layoutManager = rvLayoutManager
        rvTola.itemAnimator = DefaultItemAnimator()
        layoutSearch.visibility = View.VISIBLE

        // The selected language is compared with the lbl_hi string to pick Hindi labels. The !!
        // means SessionManager.selectedLanguage must not be null here.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {

            // The dashboard label gives the "tolas" title. Any other module, or none, gives the
            // "select tola" title, used for picking mode.
            if (!module.isNullOrBlank() && module.equals(
                    GramHaatApplication.resource.getString(R.string.lbl_dashboard),
                    true
                )
            ) {
                tvTitle.text =
                    GramHaatApplication.resource.getString(R.string.lbl_tolas_hindi)
            } else {
                tvTitle.text =
                    GramHaatApplication.resource.getString(R.string.lbl_select_tola_hindi)
            }

            edtSearch.hint =
                GramHaatApplication.resource.getString(R.string.lbl_search_tola_hindi)

            tvStoreTitle.text = getString(R.string.lbl_store_hindi)
            tvStateTitle.text = getString(R.string.lbl_state_hindi)
            tvRoleTitle.text = getString(R.string.lbl_role_hindi)
            tvEmployeeTitle.text = getString(R.string.lbl_employee_hindi)
            tvTotalTitle.text = getString(R.string.lbl_total_hindi)
            tvClear.text = getString(R.string.lbl_clear_hindi)

            // The empty-state text depends on list permission. Without it, the same view later
            // shows the "not allowed to view" message instead of "no tola found".
            if (LandingPageActivity.isTolaList) {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_tola_found_hindi)
            } else {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }

        } else {

            if (!module.isNullOrBlank() && module.equals(
                    GramHaatApplication.resource.getString(R.string.lbl_dashboard),
                    true
                )
            ) {
                tvTitle.text =
                    GramHaatApplication.resource.getString(R.string.lbl_tolas)
            } else {
                tvTitle.text =
                    GramHaatApplication.resource.getString(R.string.lbl_select_tola_english)
            }

            edtSearch.hint =
                GramHaatApplication.resource.getString(R.string.lbl_search_tola_english)

            tvStoreTitle.text = getString(R.string.lbl_store)
            tvStateTitle.text = getString(R.string.lbl_state_english)
            tvRoleTitle.text = getString(R.string.lbl_role)
            tvEmployeeTitle.text = getString(R.string.lbl_employee)
            tvTotalTitle.text = getString(R.string.lbl_total)
            tvClear.text = getString(R.string.lbl_clear)

            if (LandingPageActivity.isTolaList) {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_tola_found)
            } else {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }
        }

        // Filters and totals are only shown when opened from the dashboard
        if (!module.isNullOrBlank() && module.equals(
                GramHaatApplication.resource.getString(R.string.lbl_dashboard),
                true
            )
        ) {
            layoutFilter.visibility = View.VISIBLE
            layoutTotalWithClear.visibility = View.VISIBLE
        } else {
            layoutFilter.visibility = View.GONE
            layoutTotalWithClear.visibility = View.GONE
        }
    }

    private fun receiveIntent() {
        // Reads each extra only when its key is present, so absent keys keep the field defaults. A
        // "storeId" or "storeName" whose value is null becomes an empty string.
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("module")) {
                module = intent.getStringExtra("module")
            }

            if (intent.extras!!.containsKey("inquiryId")) {
                // getIntExtra gives 0 for a value that is not an int, and 0 disables the
                // attach-to-inquiry tap.
                inquiryId = intent.getIntExtra("inquiryId", 0)
            }

            if (intent.extras!!.containsKey("storeId")) {
                selectedStoreId = intent.getStringExtra("storeId") ?: ""
            }

            if (intent.extras!!.containsKey("storeName")) {
                selectedStoreName = intent.getStringExtra("storeName") ?: ""
            }
        }
    }

    override fun onRefresh() {
        // Clearing the text fires afterTextChanged with an empty string, which already enqueues
        // tolaListAPICall. The pull-refresh request below is a second request, and the later
        // response wins.
        edtSearch.setText("")
        edtSearch.clearFocus()
        utils.hideKeyBoard(mActivity)
        if (!LandingPageActivity.isTolaList) {
            // Stops the spinner that SwipeRefreshLayout started for the gesture, because no
            // request will end it.
            layoutSwipeRefresh.isRefreshing = false
            return
        }
        if (utils.isConnectingToInternet(mActivity)) {
            // This request's callbacks stop the spinner. When offline, it is stopped right away
            // instead.
            tolaListPullRefreshAPICall()
        } else {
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

    override fun onLoadMore() {
        // loading is set before the network check. When offline it is reset, so Paginate can call
        // onLoadMore again on the next scroll.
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

    @Synchronized
    override fun isLoading(): Boolean {
        // Read by Paginate while scrolling. True suppresses further onLoadMore calls.
        return loading
    }

    override fun hasLoadedAllItems(): Boolean {
        // Reports done when the server said there is no next page or when the counter has reached
        // totalPages. For example, with hasNext true, currentPageNo 2 and totalPages 3 the result
        // is false and another page loads. After page 3, 3 ≥ 3 returns true.
        return !hasNextPage || currentPageNo >= totalPages
    }

    private fun setupPagination() {
        // Unbinds the old Paginate, builds a new adapter over the current tolaDataList and clears
        // loading. It then binds a Paginate with a loading row, so scrolling near the end calls
        // onLoadMore.
        paginate?.unbind()
        tolaListAdapter = TolaListAdapter(mActivity, tolaDataList)
        loading = false
        tolaListAdapter!!.removeAllChildViews(rvTola)
        rvTola.adapter = tolaListAdapter
        paginate = Paginate.with(rvTola, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

    // Binds the list without a loading row at the end, used when there are no further pages
    private fun setupWithoutPagination() {
        if (paginate != null) {
            // Same rebinding as setupPagination, except the Paginate shows no loading row and the
            // adapter's removeAllChildViews is not called.
            paginate!!.unbind()
        }
        tolaListAdapter = TolaListAdapter(mActivity!!, tolaDataList)
        loading = false
        rvTola!!.adapter = tolaListAdapter
        paginate = Paginate.with(rvTola!!, this).setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false).build()
    }

    // =========================================================================================
    // API CALL – tolaList
    // =========================================================================================
    private fun tolaListAPICall() {

        // Resets paging to the first page. The loading flag keeps Paginate from calling onLoadMore
        // while this request is in flight.
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO

        // A local loader that shadows the customLoaderDialog field. show(false) is called with
        // false, and both callbacks hide this same local loader.
        val customLoaderDialog = CustomLoaderDialog(mActivity!!)
        customLoaderDialog.show(false)

        val apiInterface: ApiInterface = RetrofitClient.getApiEndPoint()
        var postRequest = QuerySpecsPojo()
        // Every list request orders by lastUpdatedDate descending, so the newest rows come first
        // and later pages continue in the same order.
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage

        postRequest.paginationSpecs = paginationSpecs

        // Only "Tola-create" and the dashboard module get filter conditions. Any other module
        // sends no filterConditions and no additional filters.
        if (!module.isNullOrBlank()
            && (module.equals("Tola-create", true) || module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard), true))
        ) {
            if (module.equals("Tola-create", true)) {

                // Tola-create filters on a fixed ApprovalStatus value. When a store is selected,
                // it adds StoreId, and both rules must match under "and".
                val filterConditions = FilterConditions()
                filterConditions.condition = "and"
                filterConditions.rules = ArrayList()

                val rules = Rule()
                rules.field = "TolaWorkflow.ApprovalStatus"
                rules.operator = "eq"
                rules.value = "00"
                filterConditions.rules!!.add(rules)

                if (!selectedStoreId.isNullOrBlank()) {
                    val rules1 = Rule()
                    rules1.field = "StoreId"
                    rules1.operator = "eq"
                    rules1.value = selectedStoreId
                    filterConditions.rules!!.add(rules1)
                }

                postRequest.filterConditions = filterConditions

            } else if (module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard), true)) {

                // The dashboard's conditions are joined with "and", and each selected filter adds
                // an eq rule. For example, state "5" with store "12" and employee 7 sends
                // Store.TenantId=5, Store.Id=12 and Creator.Id=7. With nothing selected, the rule
                // list is sent empty.
                val filterConditions = FilterConditions()
                filterConditions.condition = "and"
                filterConditions.rules = ArrayList()

                if (!selectedStateId.isNullOrBlank()) {
                    val rules = Rule()
                    rules.field = "Store.TenantId"
                    rules.operator = "eq"
                    rules.value = selectedStateId!!.trim()
                    filterConditions.rules!!.add(rules)
                }

                if (!selectedStoreId.isNullOrBlank()) {
                    val rules1 = Rule()
                    rules1.field = "Store.Id"
                    rules1.operator = "eq"
                    rules1.value = selectedStoreId!!.trim()
                    filterConditions.rules!!.add(rules1)
                }

                if (selectedEmployeeId == null || selectedEmployeeId != EMPLOYEE_ID_ALL) {
                    val rules2 = Rule()
                    rules2.field = "Creator.Id"
                    rules2.operator = "eq"
                    rules2.value = selectedEmployeeId!!.toString()
                    filterConditions.rules!!.add(rules2)
                }

                postRequest.filterConditions = filterConditions

                // Role goes into additionalFilters under the RoleId key instead of into the rule
                // group. The approvedButNotDelivery=true filter is always added in dashboard mode.
                val additionalFilters = AdditionalFilter()
                if (selectedRoleId == null || selectedRoleId != ROLE_ID_ALL) {
                    additionalFilters.key = "RoleId"
                    additionalFilters.filterValues = ArrayList()
                    additionalFilters.filterValues!!.add(selectedRoleId!!.toString())
                    postRequest.additionalFilters!!.add(additionalFilters)
                }

                val additionalFiltersStatus = AdditionalFilter()
                additionalFiltersStatus.key = "approvedButNotDelivery"
                additionalFiltersStatus.filterValues = ArrayList()
                additionalFiltersStatus.filterValues!!.add("true")
                postRequest.additionalFilters!!.add(additionalFiltersStatus)
            }
        }

        postRequest.orderBySpecs.add(orderBySpec)
        // Gson serializes the query object to JSON text and then parses it back into a JsonObject,
        // which is the type the tolaList endpoint takes as its body.
        val jsonObject = Gson().fromJson(Gson().toJson(postRequest), JsonObject::class.java)

        // The session token goes in as a Bearer authorization value.
        val call: Call<TolaListPojo> = apiInterface.tolaList(true, jsonObject, "Bearer ${SessionManager.token}")
        call.enqueue(object : Callback<TolaListPojo> {
            override fun onResponse(call: Call<TolaListPojo>, response: Response<TolaListPojo>) {
                // Cleared before anything else, so Paginate can request pages again whatever
                // branch follows.
                loading = false
                if (customLoaderDialog.isShowing) {
                    customLoaderDialog.hide()
                }

                // The response is checked in order: the body must exist, resCode must be non-null
                // and 0, data must be non-null, and items must be non-empty. Every branch that
                // fails, after any toast or alert, ends in handleNoDataResponse, which empties the
                // list and shows the empty state.
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null
                                    && response.body()?.data?.items?.isNotEmpty()!!
                                ) {
                                    // A fresh list replaces the previous rows, so earlier pages,
                                    // searches or filters do not carry over.
                                    tolaDataList = ArrayList()
                                    tolaDataList!!.addAll(response.body()?.data?.items!!)

                                    if (response.body()?.data?.totalCount != null) {
                                        totalCount = response.body()?.data?.totalCount!!
                                    }
                                    if (response.body()?.data?.totalPages != null) {
                                        totalPages = response.body()?.data?.totalPages!!
                                    }
                                    if (response.body()?.data?.hasNext != null) {
                                        hasNextPage = response.body()?.data?.hasNext!!
                                    }

                                    // The server's hasNext decides whether the list gets a loading
                                    // row and endless scrolling.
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
                                response.body()?.message?.let { Toast.showLongToast(mActivity!!, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                                // Server alerts, when present, are shown through
                                // Utils.handleErrorResponse. Otherwise the body's message is shown
                                // as a long toast.
                                utils!!.handleErrorResponse(mActivity!!, response.body()?.alerts!!)
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity!!, it) }
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(mActivity!!, it) }
                        handleNoDataResponse()
                    }
                } else {
                    // With no parsed body, the HTTP status message is shown if present. Otherwise
                    // a localized "no response from server" text is shown.
                    if (response.message() != null && response.message().isNotBlank()) {
                        Toast.showShortToast(mActivity!!, response.message())
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_response_from_server_english))
                        }
                    }
                    handleNoDataResponse()
                }
            }

            override fun onFailure(call: Call<TolaListPojo>, t: Throwable) {
                // A network failure or conversion error hides the loader, shows the throwable's
                // message and empties the list.
                loading = false
                if (customLoaderDialog.isShowing) {
                    customLoaderDialog.hide()
                }
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    // Requests the next page of tolas, filtered according to the current module.
    private fun loadMorePage() {

        // Advances both counters before sending the request. A failed or empty response leaves
        // them advanced, and hasLoadedAllItems compares currentPageNo with totalPages.
        loading = true

        currentPageNo++
        start++

        val apiInterface = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()

        val orderBy = OrderBySpec()
        orderBy.field = "lastUpdatedDate"
        orderBy.direction = "desc"
        querySpecsPojo.orderBySpecs.add(orderBy)

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.setPaginationRequired(false)
        paginationSpecs.setPage(start)
        paginationSpecs.setLimit(itemsPerPage)

        querySpecsPojo.paginationSpecs = paginationSpecs

        // Builds the same module filters as the first-page request, so the next page continues the
        // same result set.
        if (!module.isNullOrBlank()) {

            if (module.equals("Tola-create", true)) {
                val filterConditions = FilterConditions()
                filterConditions.setCondition("and")
                filterConditions.setRules(ArrayList())

                val rule1 = Rule()
                rule1.setField("TolaWorkflow.ApprovalStatus")
                rule1.setOperator("eq")
                rule1.setValue("00")
                filterConditions.getRules()!!.add(rule1)

                if (!selectedStoreId.isNullOrBlank()) {
                    val rule2 = Rule()
                    rule2.setField("StoreId")
                    rule2.setOperator("eq")
                    rule2.setValue(selectedStoreId)
                    filterConditions.getRules()!!.add(rule2)
                }

                querySpecsPojo.filterConditions = filterConditions
            } else if (module.equals(
                    GramHaatApplication.resource.getString(R.string.lbl_dashboard),
                    true
                )
            ) {

                val filterConditions = FilterConditions()
                filterConditions.setCondition("and")
                filterConditions.setRules(ArrayList())

                if (!selectedStateId.isNullOrBlank()) {
                    val rule1 = Rule()
                    rule1.setField("Store.TenantId")
                    rule1.setOperator("eq")
                    rule1.setValue(selectedStateId!!.trim())
                    filterConditions.getRules()!!.add(rule1)
                }

                if (!selectedStoreId.isNullOrBlank()) {
                    val rule2 = Rule()
                    rule2.setField("Store.Id")
                    rule2.setOperator("eq")
                    rule2.setValue(selectedStoreId!!.trim())
                    filterConditions.getRules()!!.add(rule2)
                }

                if (selectedEmployeeId != EMPLOYEE_ID_ALL) {
                    val rule3 = Rule()
                    rule3.setField("Creator.Id")
                    rule3.setOperator("eq")
                    rule3.setValue(selectedEmployeeId!!.toString())
                    filterConditions.getRules()!!.add(rule3)
                }

                querySpecsPojo.filterConditions = filterConditions

                if (selectedRoleId != ROLE_ID_ALL) {
                    val additionalFilter1 = AdditionalFilter()
                    additionalFilter1.setKey("RoleId")
                    additionalFilter1.setFilterValues(ArrayList())
                    additionalFilter1.getFilterValues()!!.add(selectedRoleId!!.toString())
                    querySpecsPojo.additionalFilters!!.add(additionalFilter1)
                }

                val additionalFilter3 = AdditionalFilter()
                additionalFilter3.setKey("approvedButNotDelivery")
                additionalFilter3.setFilterValues(ArrayList())
                additionalFilter3.getFilterValues()!!.add("true")
                querySpecsPojo.additionalFilters!!.add(additionalFilter3)

            }
        }

        // A search term in the box keeps the next page filtered like the first search page.
        val searchText = edtSearch.text.toString().trim()
        // searchRule is added to the rules of the existing "and" group. With search text present,
        // page two is then filtered like the search's first page. The ?. skips this when no filter
        // conditions were set.
        if (searchText.isNotEmpty() && (module.equals("Tola-create", true)
                    || module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard), true))
        ) {
            querySpecsPojo.filterConditions?.rules?.add(searchRule(searchText))
        }

        val inputJson =
            Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        val call = apiInterface.tolaList(true,
            inputJson!!,
            "Bearer " + SessionManager.getToken())
        call.enqueue(object : Callback<TolaListPojo> {
            override fun onResponse(
                call: Call<TolaListPojo>,
                response: Response<TolaListPojo>
            ) {

                // Cleared first, so Paginate can ask for further pages after any outcome.
                loading = false

                if (response.body() != null) {

                    if (response.body()?.resCode != null) {

                        if (response.body()?.resCode!! == 0) {

                            if (response.body()?.data != null) {

                                if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                    // New items are added after the rows already shown. If the
                                    // list is empty, for example after handleNoDataResponse, a
                                    // fresh list is used instead.
                                    if (tolaDataList != null && tolaDataList!!.isNotEmpty()) {
                                        tolaDataList!!.addAll(response.body()?.data?.items!!)
                                    } else {
                                        tolaDataList = ArrayList()
                                        tolaDataList!!.addAll(response.body()?.data?.items!!)
                                    }

                                    if (response.body()!!.data!!.totalCount != null)
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    if (response.body()!!.data!!.totalPages != null)
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    if (response.body()!!.data!!.hasNext != null)
                                        hasNextPage = response.body()!!.data!!.hasNext!!

                                    if (tolaListAdapter != null) {
                                        // Notifies the current adapter, since no new adapter or
                                        // Paginate is built for a later page.
                                        tolaListAdapter!!.notifyDataSetChanged()
                                    }

                                    if (tolaDataList != null && tolaDataList!!.isNotEmpty()) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }

                                } else {
                                    // An empty or missing item list keeps the rows of earlier
                                    // pages, and reports no data only when there are none.
                                    handleLoadMoreNoData()
                                }
                            } else {
                                // The same response checks as the first page, but every failing
                                // branch ends in handleLoadMoreNoData, which keeps rows from
                                // earlier pages.
                                response.body()?.message?.let { Toast.showLongToast(mActivity!!, it) }
                                handleLoadMoreNoData()
                            }
                        } else {
                            if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                                utils!!.handleErrorResponse(
                                    mActivity!!,
                                    response.body()!!.alerts!!,
                                )
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity!!, it) }
                            }
                            handleLoadMoreNoData()
                        }
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity!!, it) }
                        handleLoadMoreNoData()
                    }
                } else {
                    if (!response.message().isNullOrBlank()) {
                        Toast.showShortToast(mActivity!!, response.message())
                    } else {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity!!,
                                getString(R.string.lbl_no_response_from_server_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity!!,
                                getString(R.string.lbl_no_response_from_server_english)
                            )
                        }
                    }

                    handleLoadMoreNoData()
                }
            }

            override fun onFailure(call: Call<TolaListPojo>, t: Throwable) {

                // Failure clears loading and shows the error, without rolling back the counters.
                loading = false
                Toast.showShortToast(
                    mActivity!!,
                    t.message.toString()
                )
                handleLoadMoreNoData()
            }
        })
    }

    // Loads the first page of tolas matching the given search text, with module-specific filters
    /** The search's OR group: the text is contained in the Tola number, name, city, store or ASE name. */
    private fun searchRule(filter: String): Rule {
        // Builds a nested rule with its own "or" condition. For the text "ram" it holds five
        // contains rules, one for each field below, and any one of them matching is enough.
        val searchGroup = Rule()
        searchGroup.condition = "or"
        searchGroup.rules = ArrayList()
        // TolaNo, name, city, store name and ASE user name are the only fields the search text is
        // matched against.
        for (field in listOf("TolaNo", "Name", "ObjPinode.City.Name", "Store.Name", "ASEUser.Name")) {
            val rule = Rule()
            rule.field = field
            rule.operator = "contains"
            rule.value = filter
            searchGroup.rules!!.add(rule)
        }
        return searchGroup
    }

    /**
     * Loads the first page of search results without showing a loader. Only the Tola-create and
     * dashboard modules add the text rule, so with any other module the request carries no text
     * filter at all.
     */
    private fun searchTolaListAPICall(filter: String) {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        val apiInterface = RetrofitClient.getApiEndPoint()
        val pojo = QuerySpecsPojo()
        val sortObj = OrderBySpec()
        sortObj.field = "lastUpdatedDate"
        sortObj.direction = "desc"

        val specs = PaginationSpecs()
        specs.paginationRequired = false
        specs.page = start
        specs.limit = itemsPerPage
        pojo.paginationSpecs = specs
        if (!module.isNullOrBlank()) {
            if (module.equals("Tola-create", ignoreCase = true)
                || module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard), ignoreCase = true)
            ) {
                // One condition object serves both modules. Each branch creates its own rule list,
                // and the outer check guarantees one branch runs, so the later rules!! access
                // finds a list.
                val filterCondition = FilterConditions()
                filterCondition.condition = "and"
                if (module.equals("Tola-create", ignoreCase = true)) {
                    filterCondition.rules = ArrayList<Rule>()
                    val rule = Rule()
                    rule.field = "TolaWorkflow.ApprovalStatus"
                    rule.operator = "eq"
                    rule.value = "00"
                    filterCondition.rules!!.add(rule)

                    if (!selectedStoreId.isNullOrBlank()) {
                        val rule2 = Rule()
                        rule2.field = "StoreId"
                        rule2.operator = "eq"
                        rule2.value = selectedStoreId
                        filterCondition.rules!!.add(rule2)
                    }
                    pojo.filterConditions = filterCondition
                } else if (module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard), ignoreCase = true)) {
                    filterCondition.rules = ArrayList<Rule>()
                    if (!selectedStateId.isNullOrBlank()) {
                        val rule = Rule()
                        rule.field = "Store.TenantId"
                        rule.operator = "eq"
                        rule.value = selectedStateId.trim()
                        filterCondition.rules!!.add(rule)
                    }
                    if (!selectedStoreId.isNullOrBlank()) {
                        val rule = Rule()
                        rule.field = "Store.Id"
                        rule.operator = "eq"
                        rule.value = selectedStoreId.trim()
                        filterCondition.rules!!.add(rule)
                    }
                    if (selectedEmployeeId != null && selectedEmployeeId != EMPLOYEE_ID_ALL) {
                        val rule = Rule()
                        rule.field = "Creator.Id"
                        rule.operator = "eq"
                        rule.value = selectedEmployeeId.toString()
                        filterCondition.rules!!.add(rule)
                    }
                    pojo.filterConditions = filterCondition
                    if (selectedRoleId != null && selectedRoleId != ROLE_ID_ALL) {
                        val filter = AdditionalFilter()
                        filter.key = "RoleId"
                        filter.filterValues = ArrayList<String>()
                        filter.filterValues!!.add(selectedRoleId.toString())
                        pojo.additionalFilters!!.add(filter)
                    }
                    val filter = AdditionalFilter()
                    filter.key = "approvedButNotDelivery"
                    filter.filterValues = ArrayList<String>()
                    filter.filterValues!!.add("true")
                    pojo.additionalFilters!!.add(filter)
                }

                // start query search
                // start generic search
                // The search text below is the method parameter; the AdditionalFilter locals named
                // filter live only inside the dashboard branch, so they do not shadow it here.
                // The OR group joins the module rules under the outer "and", so a row must match
                // every module rule and at least one of the five text fields.
                filterCondition.rules!!.add(searchRule(filter))
                // Assigned again after the search group is added. Both module branches already
                // assigned the same object.
                pojo.filterConditions = filterCondition
                // end query search
            }
        }
        pojo.orderBySpecs!!.add(sortObj)
        val jsonString = Gson().toJson(pojo)
        val jsonObject: JsonObject = Gson().fromJson(jsonString, JsonObject::class.java)
        // The response is handled like the first-page request: a fresh list, pagination chosen
        // from hasNext, and every failing branch empties the list. No loader is shown or
        // dismissed.
        apiInterface.tolaList(true, jsonObject, "Bearer ${SessionManager.getToken()}").enqueue(object : Callback<TolaListPojo> {
            override fun onResponse(call: Call<TolaListPojo>, response: Response<TolaListPojo>) {
                loading = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()!!.resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                    tolaDataList = ArrayList<TolaData>()
                                    tolaDataList!!.addAll(response.body()?.data?.items!!)

                                    if (response.body()!!.data!!.totalCount != null) totalCount = response.body()!!.data!!.totalCount!!
                                    if (response.body()!!.data!!.totalPages != null) totalPages = response.body()!!.data!!.totalPages!!
                                    if (response.body()!!.data!!.hasNext != null) hasNextPage = response.body()!!.data!!.hasNext!!

                                    if (hasNextPage) setupPagination() else setupWithoutPagination()

                                    if (tolaDataList != null && tolaDataList!!.size > 0) handleDataResponse()
                                    else handleNoDataResponse()
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            else response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (response.message().isNullOrBlank()) {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi))
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                        else
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                    } else {
                        Toast.showShortToast(mActivity, response.message())
                    }
                    handleNoDataResponse()
                }
            }

            override fun onFailure(call: Call<TolaListPojo>, t: Throwable) {
                loading = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * The pull-to-refresh version of the first-page request. It uses the same module filters and
     * the swipe spinner instead of a loader dialog. Both callbacks stop the spinner.
     */
    private fun tolaListPullRefreshAPICall() {

        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO

        // Set explicitly, so the spinner also shows when this method runs without a pull gesture.
        layoutSwipeRefresh!!.isRefreshing = true
        val apiEndPoint = RetrofitClient.apiEndPoint

        val querySpecsPojo = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"

        val paginationSpecs = PaginationSpecs()
        // The request asks for the list without pagination. Page comes from start (1 here), and
        // limit is itemsPerPage, which is fixed at 10.
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs

        if (!module.isNullOrBlank()) {

            if (module.equals("Tola-create",true)) {
                val filterConditions = FilterConditions()
                filterConditions.condition = "and"
                filterConditions.rules = ArrayList()

                val rule = Rule()
                rule.field = "TolaWorkflow.ApprovalStatus"
                rule.operator = "eq"
                rule.value = "00"
                filterConditions.rules!!.add(rule)

                // selectedStoreId and selectedStateId are non-null Strings, so isBlank is enough
                // to skip an empty or whitespace-only id.
                if (!selectedStoreId.isBlank()) {
                    val rule1 = Rule()
                    rule1.field = "StoreId"
                    rule1.operator = "eq"
                    rule1.value = selectedStoreId
                    filterConditions.rules!!.add(rule1)
                }

                querySpecsPojo.filterConditions = filterConditions
            }

            else if (module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard),true)) {

                val filterConditions = FilterConditions()
                filterConditions.condition = "and"
                filterConditions.rules = ArrayList()

                if (!selectedStateId.isBlank()) {
                    val rule = Rule()
                    rule.field = "Store.TenantId"
                    rule.operator = "eq"
                    rule.value = selectedStateId.trim()
                    filterConditions.rules!!.add(rule)
                }

                if (!selectedStoreId.isBlank()) {
                    val rule = Rule()
                    rule.field = "Store.Id"
                    rule.operator = "eq"
                    rule.value = selectedStoreId.trim()
                    filterConditions.rules!!.add(rule)
                }

                if (selectedEmployeeId == null || selectedEmployeeId != EMPLOYEE_ID_ALL) {
                    val rule = Rule()
                    rule.field = "Creator.Id"
                    rule.operator = "eq"
                    rule.value = selectedEmployeeId!!.toString()
                    filterConditions.rules!!.add(rule)
                }

                querySpecsPojo.filterConditions = filterConditions

                if (selectedRoleId == null || selectedRoleId != ROLE_ID_ALL) {
                    val additionalFilterRoleId = AdditionalFilter()
                    additionalFilterRoleId.key = "RoleId"
                    additionalFilterRoleId.filterValues = ArrayList()

                    additionalFilterRoleId.filterValues!!.add(selectedRoleId!!.toString())
                    querySpecsPojo.additionalFilters!!.add(additionalFilterRoleId)
                }

                val additionalFilterApprovedButNotDelivery = AdditionalFilter()
                additionalFilterApprovedButNotDelivery.key = "approvedButNotDelivery"
                additionalFilterApprovedButNotDelivery.filterValues = ArrayList()
                additionalFilterApprovedButNotDelivery.filterValues!!.add("true")
                querySpecsPojo.additionalFilters!!.add(additionalFilterApprovedButNotDelivery)
            }

        }


        querySpecsPojo.orderBySpecs!!.add(orderBySpec)
        val gson = Gson()
        val jsonString = gson.toJson(querySpecsPojo)
        val jsonObject = gson.fromJson(jsonString, JsonObject::class.java)

        apiEndPoint.tolaList(true, jsonObject, "Bearer " + SessionManager.token).enqueue(object : Callback<TolaListPojo> {
            override fun onResponse(call: Call<TolaListPojo>, response: Response<TolaListPojo>) {
                loading = false
                // The spinner stops before the response is examined, so it ends on every outcome.
                layoutSwipeRefresh!!.isRefreshing = false

                if (response.body() != null) {

                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {

                                if (response.body()?.data?.items != null && response.body()?.data?.items?.isNotEmpty()!!) {

                                    tolaDataList = ArrayList()
                                    tolaDataList!!.addAll(response.body()!!.data!!.items!!)

                                    //for pagination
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

                                    if (tolaDataList != null && tolaDataList!!.size > 0) {

                                        handleDataResponse()

                                    } else handleNoDataResponse()


                                } else handleNoDataResponse()

                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()

                            }
                        } else {
                            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                utils!!.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            } else Toast.showLongToast(mActivity, response.body()?.message.orEmpty())
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }

                } else {
                    if (!response.message().isNullOrBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                        else Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                    }
                    handleNoDataResponse()
                }

            }

            override fun onFailure(call: Call<TolaListPojo>, t: Throwable) {
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }

        })
    }

    fun handleDataResponse() {
        // Shows the list and the search bar. tvTotal shows the number of loaded rows, not the
        // server's totalCount, so after two pages of 10 rows it reads 20.
        tvNoDataFound!!.visibility = View.GONE
        rvTola!!.visibility = View.VISIBLE
        layoutSearch!!.visibility = View.VISIBLE
        tvTotal!!.text = tolaDataList!!.size.toString()
    }

    fun handleNoDataResponse() {
        // Replaces the rows with an empty list and sets the total to 0. The search bar stays
        // visible so the user can change the text and try again.
        tolaDataList = ArrayList()
        tvTotal.text = tolaDataList.size.toString()
        tvNoDataFound.visibility = View.VISIBLE
        rvTola.visibility = View.GONE
        layoutSearch.visibility = View.VISIBLE
    }

    // Keeps rows from earlier pages on screen when a later page brings none.
    private fun handleLoadMoreNoData() {
        // A later page that brings nothing keeps the earlier rows and their count. Only an empty
        // list falls back to the empty state.
        if (tolaDataList.isNotEmpty()) handleDataResponse() else handleNoDataResponse()
    }

    private fun refreshContent() {
        // When online, the role and user lists are always requested. A non-admin with profile
        // stores builds the store and state suggestions locally, and admins or users without
        // profile stores fetch states and stores from the server.
        if (utils.isConnectingToInternet(mActivity)) {
            //Role List API
            roleListAPICall()

            //User List API
            userListAPICall()

            //List of stores
            if (!SessionManager.isAdmin() && LandingPageActivity.profileStoreList.isNotEmpty()) {
                if (!LandingPageActivity.profileStoreList.isNullOrEmpty()) {
                    //Store Assign
                    LandingPageActivity.storeList = ArrayList()
                    // The store list is rebuilt from the user's profile stores through Utils,
                    // replacing the shared LandingPageActivity.storeList.
                    LandingPageActivity.storeList.addAll(utils.convertProfileStoreData(mActivity))

                    storeArrayAdapter = StoreArrayAdapter(
                        baseContext,
                        R.layout.spn_list_item,
                        LandingPageActivity.storeList
                    )
                    edtStore.setAdapter(storeArrayAdapter)
                    // With a threshold of 1, suggestions appear after the first typed character.
                    edtStore.threshold = 1
                    storeArrayAdapter.notifyDataSetChanged()

                    //State Assign
                    if (LandingPageActivity.storeList.isNotEmpty()) {
                        // The state suggestions are derived from the local store list, so a
                        // non-admin sees only the states of their own stores.
                        LandingPageActivity.companyList = ArrayList()
                        LandingPageActivity.companyList.addAll(utils.getStateFromStoreData(mActivity, LandingPageActivity.storeList))
                        stateArrayAdapter = CompanyArrayAdapter(
                            baseContext,
                            R.layout.spn_list_item,
                            LandingPageActivity.companyList
                        )
                        edtState.setAdapter(stateArrayAdapter)
                        edtState.threshold = 1
                        stateArrayAdapter.notifyDataSetChanged()
                    }
                }
            } else {
                //List of states
                companyListAPICall()

                //List of stores
                storeListAPICall()
            }

        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }

        // This preset runs even when offline. A single profile store becomes the selected store,
        // shown in Hindi when available and that language is selected.
        if (!LandingPageActivity.profileStoreList.isNullOrEmpty()) {
            if (LandingPageActivity.profileStoreList.size == 1) {

                val profileStoreDataList = LandingPageActivity.profileStoreList[0]
                selectedStoreId = if (!profileStoreDataList.storeId.isNullOrBlank()) {
                    profileStoreDataList.storeId!!.trim()
                }else{
                    ""
                }
                selectedStoreName = if (!profileStoreDataList.storeName.isNullOrBlank()) {
                    profileStoreDataList.storeName!!.trim()
                }else{
                    ""
                }
                edtStore.setText(selectedStoreName)

                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                    if (profileStoreDataList.storeNameHi != null && !profileStoreDataList.storeNameHi!!.trim { it <= ' ' }.equals("", ignoreCase = true)){
                        edtStore.setText(profileStoreDataList.storeNameHi!!.trim())
                    }else{
                        if (profileStoreDataList.storeName != null && !profileStoreDataList.storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true))
                            edtStore.setText(profileStoreDataList.storeName!!.trim())
                        else
                            edtStore.setText("")
                    }
                } else {
                    if (profileStoreDataList.storeName != null && !profileStoreDataList.storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true))
                        edtStore.setText(profileStoreDataList.storeName!!.trim())
                    else
                        edtStore.setText("")
                }

                //Disable the store search when there is only single store is present
                if (!SessionManager.isAdmin() && !profileStoreDataList.storeId.isNullOrBlank()) {
                    // A non-admin whose single store has an id cannot change the store. The field
                    // is disabled and the search icon is made unclickable.
                    edtStore.isEnabled = false
                    ivSearchStore.isClickable = false
                } else {
                    edtStore.isEnabled = true
                    ivSearchStore.isClickable = true
                    // The store picker receives the current state id and name as tenantId and
                    // tenantName extras. Its result comes back through startStoreListResult.
                    ivSearchStore.setOnClickListener {
                        val storeListIntent = Intent(
                            mActivity,
                            StoreListActivity::class.java
                        )

                        storeListIntent.putExtra("tenantId", selectedStateId)
                        storeListIntent.putExtra("tenantName", selectedStateName)
                        startStoreListResult.launch(storeListIntent)
                    }
                }
            } else {
                edtStore.isEnabled = true
                ivSearchStore.isClickable = true
                ivSearchStore.setOnClickListener {
                    val storeListIntent = Intent(mActivity, StoreListActivity::class.java)
                    storeListIntent.putExtra("tenantId", selectedStateId)
                    storeListIntent.putExtra("tenantName", selectedStateName)
                    startStoreListResult.launch(storeListIntent)
                }
            }
        } else {
            edtStore.isEnabled = true
            ivSearchStore.isClickable = true
            ivSearchStore.setOnClickListener {
                val storeListIntent = Intent(mActivity, StoreListActivity::class.java)
                storeListIntent.putExtra("tenantId", selectedStateId)
                storeListIntent.putExtra("tenantName", selectedStateName)
                startStoreListResult.launch(storeListIntent)
            }
        }

        //select default company
        setDefaultCompany()
    }

    /**
     * The mActivity parameter shadows the field of the same name. The dialog reuses the
     * dialog_remove_item layout with the title and button texts replaced, and it cannot be
     * cancelled, so only the two buttons close it.
     */
    private fun confirmInquiryToTolaDialog(mActivity: AppCompatActivity, inquiryId: Int, tolaId: Int) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        dialog.setCancelable(false)

        val tvMessage: TextView = dialog.findViewById(R.id.tvCancelDialog)
        val btnYes: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
        val btnNo: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
        val tvDialogTitle: TextView = dialog.findViewById(R.id.tvTitle)
        tvDialogTitle.visibility = View.VISIBLE

        if (SessionManager.getSelectedLanguage()
                .equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)
        ) {
            tvDialogTitle.text = GramHaatApplication.getResource().getString(R.string.lbl_add_tola_hindi)
            tvMessage.text = GramHaatApplication.getResource().getString(R.string.msg_inquiry_add_tola_confirm_hindi)
            btnNo.text = GramHaatApplication.getResource().getString(R.string.lbl_cancel_hindi)
            btnYes.text = GramHaatApplication.getResource().getString(R.string.lbl_add_tola_hindi)
        } else {
            tvDialogTitle.text = GramHaatApplication.getResource().getString(R.string.lbl_add_tola)
            tvMessage.text = GramHaatApplication.getResource().getString(R.string.msg_inquiry_add_tola_confirm)
            btnNo.text = GramHaatApplication.getResource().getString(R.string.lbl_cancel)
            btnYes.text = GramHaatApplication.getResource().getString(R.string.lbl_add_tola)
        }

        btnYes.setOnClickListener {
            // The dialog is closed before the request is made. When offline, only a toast is shown
            // and no request is made.
            dialog.dismiss()
            if (utils!!.isConnectingToInternet(mActivity)) {
                inquiryAddToTolaAPICall(inquiryId, tolaId)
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

        btnNo.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun inquiryAddToTolaAPICall(inquiryId: Int, tolaId: Int) {
        // The loader and tolaId are handed to InquiryAddToTolaCallback together with this
        // activity, and the server's response is handled there.
        val customProgressDialog = CustomLoaderDialog(mActivity!!)
        customProgressDialog.show(false)

        val call = RetrofitClient.getApiEndPoint().inquiryAddToTola(
            inquiryId, tolaId,
            "Bearer " + SessionManager.getToken()
        )
        call.enqueue(InquiryAddToTolaCallback(customProgressDialog, this, tolaId))
    }

    private fun setStoreData(storeData: StoreData) {
        // A store without an id clears the selection. Otherwise the id is kept, selectedStoreName
        // keeps the trimmed English name, and the field shows the Hindi name when it is available
        // and that language is selected.
        if (storeData.id != null) {
            selectedStoreId = storeData.id!!

            if (storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!.trim().equals(
                    "",
                    ignoreCase = true
                )
            ) {
                selectedStoreName = storeData.name!!.trim()
                edtStore!!.setText(selectedStoreName)
            } else {
                selectedStoreName = ""
                edtStore!!.setText(selectedStoreName)
            }

            if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                if (storeData.nameHi != null && !storeData.nameHi.isNullOrBlank() && !storeData.nameHi!!.trim()
                        .equals("", ignoreCase = true)
                ) {
                    edtStore!!.setText(storeData.nameHi!!.trim())
                } else {
                    if (storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!.trim()
                            .equals("", ignoreCase = true)
                    ) {
                        edtStore!!.setText(storeData.name!!.trim())
                    } else {
                        edtStore!!.setText("")
                    }
                }
            } else {
                if (storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!.trim().equals(
                        "",
                        ignoreCase = true
                    )
                ) {
                    edtStore!!.setText(storeData.name!!.trim())
                } else {
                    edtStore!!.setText("")
                }
            }
        } else {
            selectedStoreId = ""
            selectedStoreName = ""
            edtStore!!.setText(selectedStoreName)
        }

        edtStore!!.clearFocus()
        // The employee suggestions depend on the store filter, so they are reloaded first,
        // followed by the tola list when permission allows.
        if (utils!!.isConnectingToInternet(mActivity!!)) {
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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

        if (LandingPageActivity.isTolaList) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                tolaListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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

    private fun storeListAPICall() {
        // Asks for the stores of the selected state. The tenantId rule is always sent, with an
        // empty value when no state is chosen. The response, loader dismissal included, is handled
        // by TolaListStoreListCallback, which receives the loader and this activity.
        val customProgressDialog = CustomLoaderDialog(
            mActivity!!
        )
        customProgressDialog.show(false)

        val apiInterface = RetrofitClient.getApiEndPoint()
        val pojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.setCondition("and")
        filterConditions.rules = ArrayList()
        val rule = Rule()
        rule.setField("tenantId")
        rule.setOperator("eq")
        rule.setValue(selectedStateId!!.trim())
        filterConditions.rules!!.add(rule)
        pojo.setFilterConditions(filterConditions)

        val jsonObject = Gson().fromJson(
            Gson().toJson(pojo),
            JsonObject::class.java
        )
        val call = apiInterface.storeList(
            jsonObject!!,
            "Bearer " + SessionManager.getToken()
        )

        call.enqueue(
            TolaListStoreListCallback(
                customProgressDialog, this
            )
        )
    }

    fun clearStoreData(clearAll: Boolean?) {
        // clearAll must be non-null because !! throws otherwise. True also empties the shared
        // store list and installs an empty adapter. The store selection and then the employee
        // selection are always cleared.
        if (clearAll!!) {
            LandingPageActivity.storeList = ArrayList()
            storeArrayAdapter =
                StoreArrayAdapter(baseContext, R.layout.spn_list_item, LandingPageActivity.storeList)
            edtStore!!.setAdapter(storeArrayAdapter)
            edtStore!!.setThreshold(1)
            storeArrayAdapter!!.notifyDataSetChanged()
        }

        selectedStoreId = ""
        selectedStoreName = ""
        edtStore!!.setText(selectedStoreName)
        edtStore!!.clearFocus()

        clearEmployeeData(clearAll)
    }

    private fun companyListAPICall() {
        // Requests all companies with an empty query. The loader is hidden on every path: success,
        // HTTP error and failure.
        val loader = CustomLoaderDialog(mActivity!!)
        loader.show(false)
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val pojo = QuerySpecsPojo()
        val gson = Gson()
        val jsonString = gson.toJson(pojo)
        val jsonObject = gson.fromJson(jsonString, JsonObject::class.java)
        val call = apiEndPoint.companyList(jsonObject!!, "Bearer " + SessionManager.token)
        call.enqueue(object : Callback<CompanyListPojo> {
            override fun onResponse(
                call: Call<CompanyListPojo>,
                response: Response<CompanyListPojo>
            ) {
                val pojo: CompanyListPojo?
                if (response.isSuccessful) {
                    loader.hide()
                    pojo = response.body()
                    Log.d("Response==", Gson().toJson(pojo))

                    if (pojo != null) {
                        // Success needs both the HTTP success and a body with resCode 0; any other
                        // code falls through to the generic error snackbar.
                        if (pojo.resCode == 0) {
                            // The old list is cleared and then replaced by the server's companyDto
                            // list, or by an empty list when that is missing. setDefaultCompany
                            // then auto-selects when exactly one company came back.
                            LandingPageActivity.companyList.clear()
                            LandingPageActivity.companyList = pojo.data?.companyDto ?: ArrayList()

                            setDefaultCompany()

                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Utils.showSnackBar(
                                    mActivity!!.findViewById(android.R.id.content),
                                    getString(R.string.lbl_somethingwent_wrong_hindi),
                                    false
                                )
                            } else {
                                Utils.showSnackBar(
                                    mActivity!!.findViewById(android.R.id.content),
                                    getString(R.string.lbl_somethingwent_wrong_english),
                                    false
                                )
                            }
                        }
                    } else {

                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Utils.showSnackBar(
                                mActivity!!.findViewById(android.R.id.content),
                                getString(R.string.lbl_somethingwent_wrong_hindi),
                                false
                            )
                        } else {
                            Utils.showSnackBar(
                                mActivity!!.findViewById(android.R.id.content),
                                getString(R.string.lbl_somethingwent_wrong_english),
                                false
                            )
                        }
                    }
                } else {
                    loader.hide()
                    // Logs the failure before the error body is parsed.
                    Utils.print("----------Response fail outer---------------")
                    try {
                        // An unsuccessful response has no body(); its message is read from the
                        // error body.
                        pojo = Gson().fromJson(response.errorBody()?.string(), CompanyListPojo::class.java)
                        // A parsed body with resCode -1001 means the session expired: the stored
                        // user fields and token are cleared and the app returns to login. The
                        // generic error snackbar further down is still shown afterwards.
                        if (pojo != null && pojo.resCode == -1001) {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(
                                    mActivity!!,
                                    getString(R.string.lbl_session_expired_hindi)
                                )
                            } else {
                                Toast.showShortToast(
                                    mActivity!!,
                                    getString(R.string.lbl_session_expired_english)
                                )
                            }
                            // The stored user fields and token are set to null before login is
                            // opened. CLEAR_TASK with NEW_TASK starts LoginActivity as the only
                            // activity of a new task.
                            SessionManager.seUsername(null)
                            SessionManager.setFullName(null)
                            SessionManager.setPhoneNo(null)
                            SessionManager.setToken(null)
                            val intent = Intent(mActivity, LoginActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        } else {
                            // Any other parsed error body is only logged, and the generic snackbar
                            // below is the only thing the user sees.
                            utils!!.printErrorLog(response.errorBody())
                        }
                    } catch (e: Exception) {
                        utils!!.printExceptionTry(e)
                    }
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Utils.showSnackBar(
                            mActivity!!.findViewById(android.R.id.content),
                            getString(R.string.lbl_somethingwent_wrong_hindi),
                            false
                        )
                    } else {
                        Utils.showSnackBar(
                            mActivity!!.findViewById(android.R.id.content),
                            getString(R.string.lbl_somethingwent_wrong_english),
                            false
                        )
                    }
                }
            }

            override fun onFailure(call: Call<CompanyListPojo>, t: Throwable) {
                utils!!.printFailureLog(call, t)
                loader.hide()
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Utils.showSnackBar(
                        mActivity!!.findViewById(android.R.id.content),
                        getString(R.string.lbl_somethingwent_wrong_hindi),
                        false
                    )
                } else {
                    Utils.showSnackBar(
                        mActivity!!.findViewById(android.R.id.content),
                        getString(R.string.lbl_somethingwent_wrong_english),
                        false
                    )
                }
            }
        })
    }

    internal fun setDefaultCompany() {
        // Exactly one company is selected automatically through setCompanyData, which also reloads
        // the store, user and tola lists. With zero or several companies the picker stays open for
        // the user.
        if (LandingPageActivity.companyList.isNotEmpty() && LandingPageActivity.companyList.size == 1) {
            setCompanyData(LandingPageActivity.companyList[0])
            // A non-admin with exactly one company cannot change the selection
            if (!SessionManager.isAdmin && LandingPageActivity.companyList[0].id != null && !LandingPageActivity.companyList[0].id.isNullOrBlank()) {
                // Returns early so the picker listener is never set. A non-admin with a single
                // company with an id stays on that company.
                edtState!!.isEnabled = false
                ivSearchState!!.isClickable = false
                return
            }
            edtState!!.isEnabled = true
            ivSearchState!!.isClickable = true
            ivSearchState!!.setOnClickListener {
                val intent = Intent(mActivity, CompanyListActivity::class.java)
                startCompanyListResult.launch(intent)
            }
        } else {
            edtState!!.isEnabled = true
            ivSearchState!!.isClickable = true
            ivSearchState!!.setOnClickListener {
                val intent = Intent(mActivity, CompanyListActivity::class.java)
                startCompanyListResult.launch(intent)
            }
        }
    }

    private fun setCompanyData(companyData: CompanyData) {

        // A company without an id resets the state selection. Otherwise selectedStateName keeps
        // the trimmed English name, and the field shows the Hindi name when it is available and
        // that language is selected.
        if (companyData.id != null) {
            selectedStateId = companyData.id!!
            if (companyData.name != null && !companyData.name.isNullOrBlank() && !companyData.name!!.trim().equals("", ignoreCase = true)) {
                selectedStateName = companyData.name!!.trim()
                edtState!!.setText(selectedStateName)
            } else {
                selectedStateName = ""
                edtState!!.setText(selectedStateName)
            }
            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                if (companyData.nameHi != null && !companyData.nameHi.isNullOrBlank() && !companyData.nameHi!!.trim().equals("", ignoreCase = true)) {
                    edtState!!.setText(companyData.nameHi!!.trim())
                } else {
                    if (companyData.name != null && !companyData.name.isNullOrBlank() && !companyData.name!!.trim().equals("", ignoreCase = true)) {
                        edtState!!.setText(companyData.name!!.trim())
                    } else {
                        edtState!!.setText("")

                    }
                }
            } else {
                if (companyData.name != null && !companyData.name.isNullOrBlank() && !companyData.name!!.trim().equals("", ignoreCase = true)) {
                    edtState!!.setText(companyData.name!!.trim())
                } else {
                    edtState!!.setText("")
                }
            }
        } else {
            selectedStateId = ""
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
        }
        edtState!!.clearFocus()
        // The store and employee suggestions depend on the state, so both lists are requested
        // again. The current store selection is left as it is.
        if (utils!!.isConnectingToInternet(mActivity!!)) {
            storeListAPICall()
            userListAPICall()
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
        if (LandingPageActivity.isTolaList) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                tolaListAPICall()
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

    private fun setRoleData(roleData: RoleData) {

        // A role needs both an id and a non-blank name, otherwise the filter returns to
        // ROLE_ID_ALL. The "--All--" entry added by roleListAPICall passes this check, so its id 0
        // becomes selectedRoleId, and it removes the role filter only if ROLE_ID_ALL is 0.
        if (roleData.id != null && !roleData.name.isNullOrBlank() && !roleData.name!!.trim().equals("", ignoreCase = true)) {
            selectedRoleId = roleData.id!!
            if (roleData.name != null && !roleData.name.isNullOrBlank() && !roleData.name!!.trim().equals("", ignoreCase = true)) {
                selectedRoleName = roleData.name!!.trim()
                edtRole!!.setText(selectedRoleName)
            } else {
                selectedRoleName = ""
                edtRole!!.setText(selectedRoleName)
            }
            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                if (roleData.nameHi != null && !roleData.nameHi.isNullOrBlank() && !roleData.nameHi!!.trim().equals("", ignoreCase = true)) {
                    edtRole!!.setText(roleData.nameHi!!.trim())
                } else {
                    if (roleData.name != null && !roleData.name.isNullOrBlank() && !roleData.name!!.trim().equals("", ignoreCase = true)) {
                        edtRole!!.setText(roleData.name!!.trim())
                    } else {
                        edtRole!!.setText("")
                    }
                }
            } else {
                if (roleData.name != null && !roleData.name.isNullOrBlank() && !roleData.name!!.trim().equals("", ignoreCase = true)) {
                    edtRole!!.setText(roleData.name!!.trim())
                } else {
                    edtRole!!.setText("")
                }
            }
        } else {
            selectedRoleId = ROLE_ID_ALL
            selectedRoleName = ""
            edtRole!!.setText(selectedRoleName)
        }
        edtRole!!.clearFocus()
        // The employee suggestions are filtered by role, so they are reloaded whenever the role
        // changes, followed by the tola list.
        if (utils!!.isConnectingToInternet(mActivity!!)) {
            userListAPICall()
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
        if (LandingPageActivity.isTolaList) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                tolaListAPICall()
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

    @SuppressLint("SetTextI18n,CheckResult")
    private fun roleListAPICall() {
        val loader = CustomLoaderDialog(mActivity!!)
        // The field is set here, and the callbacks dismiss this loader only while the field is
        // non-null.
        customLoaderDialog = loader

        loader.show(false)

        val apiEndPoint = RetrofitClient.getApiEndPoint()

        //body
        val body = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"

        // Only roles with InActive equal to false are requested.
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"

        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)

        body.filterConditions = filterConditions

        val gson = Gson()
        // non-admin users only get the roles available to them
        apiEndPoint.roleList(!SessionManager.isAdmin(), gson.fromJson(gson.toJson(body), JsonObject::class.java)!!,
            "Bearer ${SessionManager.getToken()}"
        ).enqueue(object : Callback<RoleListPojo> {
            override fun onResponse(call: Call<RoleListPojo>, response: Response<RoleListPojo>) {

                if (mActivity != null) {
                    if (mActivity?.customLoaderDialog != null) {
                        if (loader != null) {
                            if (loader!!.isDialogShowing) {
                                loader!!.dismiss()
                            }
                        }
                    }
                }

                // Only HTTP 200 and 201 are treated as success. A body is also needed with success
                // set to true.
                if (response.code() == 200 || response.code() == 201) {
                    val roleListResponse = response.body()
                    if (roleListResponse != null) {
                        if (roleListResponse.success == true) {
                            val roleList: ArrayList<RoleData>? = roleListResponse.data?.items


                            if (roleList != null && roleList.size > 0) {
                                // An "--All--" entry with id 0 is added at the end of the
                                // suggestions, but only when the server returned at least one
                                // role.
                                roleList.add(RoleData().apply {
                                    id = 0
                                    isDefaultRole = false
                                    name = "--All--"
                                    nameHi = "--All--"
                                })
                            }

                            if (roleList != null && roleList.size > 0) {
                                // Any earlier adapter is cleared before a new one is built over
                                // the fresh list.
                                if (::roleArrayAdapter.isInitialized) roleArrayAdapter.clear()

                                roleArrayAdapter = RoleArrayAdapter(this@TolaListActivity, R.layout.spn_list_item, roleList)
                                edtRole!!.setAdapter(roleArrayAdapter)
                                edtRole!!.threshold = 1
                                roleArrayAdapter!!.notifyDataSetChanged()
                            }

                            if(SessionManager.getUserData() != null){
                                // The session's stored user data is applied as the current role
                                // through setRoleData. That call itself requests the user list
                                // and, with list permission, the tola list.
                                setRoleData(SessionManager.getUserData()!!)
                            } else if (SessionManager.getSelectedLanguage().equals(getString(R.string.lbl_hi), ignoreCase = true)) {
                                Toast.showShortToast(
                                    this@TolaListActivity,
                                    getString(R.string.lbl_user_data_hindi)
                                )
                            } else {
                                Toast.showShortToast(
                                    this@TolaListActivity,
                                    getString(R.string.lbl_user_data_english)
                                )
                            }

                            // Also resets currentPageNo to 0 when no request is running and every
                            // page is loaded. The list is then cleared unconditionally, the
                            // adapter is notified, and loading is set before the first-page
                            // reload.
                            if (!loading && hasLoadedAllItems()) {
                                tolaDataList.clear()
                                tolaListAdapter?.notifyDataSetChanged()
                                loading = false
                                currentPageNo = 0
                            }

                            tolaDataList.clear()

                            tolaListAdapter?.notifyDataSetChanged()

                            loading = true

                            tolaListAPICall()

                        } else {
                            if (SessionManager.getSelectedLanguage().equals(getString(R.string.lbl_hi), ignoreCase = true)) {
                                Toast.showShortToast(
                                    this@TolaListActivity,
                                    getString(R.string.lbl_server_response_hindi)
                                )
                            } else {
                                Toast.showShortToast(
                                    this@TolaListActivity,
                                    getString(R.string.lbl_server_response_english)
                                )
                            }
                        }
                    } else {
                        // A success code with no body counts as a server error. The empty-state
                        // text is shown without changing the list.
                        tvNoDataFound.visibility = View.VISIBLE
                        if (SessionManager.getSelectedLanguage().equals(getString(R.string.lbl_hi), ignoreCase = true)) {
                            Toast.showShortToast(
                                this@TolaListActivity,
                                getString(R.string.lbl_server_response_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                this@TolaListActivity,
                                getString(R.string.lbl_server_response_english)
                            )
                        }
                    }
                } else {
                    tvNoDataFound.visibility = View.VISIBLE
                    if (SessionManager.getSelectedLanguage().equals(getString(R.string.lbl_hi), ignoreCase = true)) {
                        Toast.showShortToast(
                            this@TolaListActivity,
                            getString(R.string.lbl_server_response_hindi)
                        )
                    } else {
                        Toast.showShortToast(
                            this@TolaListActivity,
                            getString(R.string.lbl_server_response_english)
                        )
                    }
                }
            }

            override fun onFailure(call: Call<RoleListPojo>, t: Throwable) {
                if (mActivity != null && mActivity?.customLoaderDialog != null && loader!!.isDialogShowing) {
                    loader!!.dismiss()
                }
                tvNoDataFound.visibility = View.VISIBLE
                // Falls back to an empty string when the failure has no message.
                val throwMsg = if (t != null && t.message != null) t.message else ""
                Toast.showShortToast(mActivity, throwMsg.orEmpty())
            }
        })

    }

    /**
     * Requests the active users for the employee suggestions, narrowed by additional filters. For
     * role 3, store "12" and no state, the request sends RoleId=3 and StoreId=12 and no StateId.
     */
    private fun userListAPICall() {
        val loader = CustomLoaderDialog(mActivity!!)
        customLoaderDialog = loader

        loader.show(false)

        val apiEndPoint = RetrofitClient.getApiEndPoint()

        //body
        val body = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"

        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"

        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)

        body.filterConditions = filterConditions

        //additional filter
        body.additionalFilters = ArrayList()

        // ROLE_ID_ALL sends no role filter. A null selectedRoleId passes this check, and the !!
        // below needs it to be non-null.
        if (selectedRoleId != ROLE_ID_ALL) {
            val rFilter = AdditionalFilter()
            rFilter.key = "RoleId"
            rFilter.filterValues = ArrayList()
            rFilter.filterValues!!.add(
                selectedRoleId!!.toString()
            )
            body.additionalFilters!!.add(rFilter)
        }


        if (!selectedStoreId.isNullOrBlank()) {
            val sFilter = AdditionalFilter()
            sFilter.key = "StoreId"
            sFilter.filterValues = ArrayList()
            sFilter.filterValues!!.add(selectedStoreId!!.trim())
            body.additionalFilters!!.add(sFilter)
        }
        // Any non-empty state id adds a StateId filter with the trimmed value.
        if (!selectedStateId.equals("", ignoreCase = true)) {

            val sFilter = AdditionalFilter()
            sFilter.key = "StateId"
            sFilter.filterValues = ArrayList()
            sFilter.filterValues!!.add(selectedStateId!!.trim())
            body.additionalFilters!!.add(sFilter)
        }

        val gson = Gson()
        // non-admin users only get the users available to them
        apiEndPoint.userList(!SessionManager.isAdmin(), gson.fromJson(gson.toJson(body), JsonObject::class.java)!!,
            "Bearer ${SessionManager.getToken()}"
        ).enqueue(object : Callback<UserListPojo> {
            override fun onResponse(call: Call<UserListPojo>, response: Response<UserListPojo>) {

                if (mActivity != null) {
                    if (mActivity?.customLoaderDialog != null) {
                        if (loader.isDialogShowing) {
                            loader!!.dismiss()
                        }
                    }
                }

                if (response.code() == 200 || response.code() == 201) {
                    val userListResponse = response.body()
                    if (userListResponse != null) {
                        if (userListResponse.success == true) {
                            val userlists: ArrayList<UserData>? = userListResponse.data?.items
                            // The old adapter is cleared only when it exists and the new list is
                            // non-empty. A new adapter is always installed, and a null list
                            // becomes an empty one.
                            if (userlists != null && userlists.size > 0 && ::employeeArrayAdapter.isInitialized) {
                                employeeArrayAdapter.clear()
                            }

                            employeeArrayAdapter = UserArrayAdapter(this@TolaListActivity, R.layout.spn_list_item, userlists ?: ArrayList())
                            edtEmployee!!.setAdapter(employeeArrayAdapter)
                            edtEmployee!!.threshold = 1
                            employeeArrayAdapter!!.notifyDataSetChanged()

                        } else {
                            if (SessionManager.getSelectedLanguage()
                                    .equals(getString(R.string.lbl_hi), ignoreCase = true)
                            ) {
                                Toast.showShortToast(
                                    this@TolaListActivity,
                                    getString(R.string.lbl_server_response_hindi)
                                )
                            } else {
                                Toast.showShortToast(
                                    this@TolaListActivity,
                                    getString(R.string.lbl_server_response_english)
                                )
                            }
                        }
                    } else {
                        tvNoDataFound.visibility = View.VISIBLE
                        if (SessionManager.getSelectedLanguage()
                                .equals(getString(R.string.lbl_hi), ignoreCase = true)
                        ) {
                            Toast.showShortToast(
                                this@TolaListActivity,
                                getString(R.string.lbl_server_response_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                this@TolaListActivity,
                                getString(R.string.lbl_server_response_english)
                            )
                        }
                    }
                } else {
                    tvNoDataFound.visibility = View.VISIBLE
                    if (SessionManager.getSelectedLanguage()
                            .equals(getString(R.string.lbl_hi), ignoreCase = true)
                    ) {
                        Toast.showShortToast(
                            this@TolaListActivity,
                            getString(R.string.lbl_server_response_hindi)
                        )
                    } else {
                        Toast.showShortToast(
                            this@TolaListActivity,
                            getString(R.string.lbl_server_response_english)
                        )
                    }
                }
            }

            override fun onFailure(
                call: Call<UserListPojo>,
                t: Throwable
            ) {
                if (mActivity != null) {
                    if (mActivity?.customLoaderDialog != null) {
                        if (loader.isDialogShowing) {
                            loader!!.dismiss()
                        }
                    }
                }
                tvNoDataFound!!.visibility = View.VISIBLE
                val throwableMsg: String?
                throwableMsg = if (t != null && t.message != null) {
                    t.message
                } else {
                    ""
                }
                Toast.showShortToast(mActivity, throwableMsg.orEmpty())
            }
        })

    }

    @SuppressLint("SetTextI18n")
    private fun setEmployeeData(userData: UserData) {
        // A user needs an id and a non-blank name, otherwise the filter returns to
        // EMPLOYEE_ID_ALL. The name shown follows the same Hindi-then-English fallback as the
        // other fields.
        if (userData.id != null && !userData.name.isNullOrBlank() && userData.name!!.trim() != "") {
            selectedEmployeeId = userData.id
            if (userData.name != null && !userData.name.isNullOrBlank() && !userData.name!!.trim().equals("", ignoreCase = true)) {
                selectedEmployeeName = userData.name!!.trim()
                edtEmployee!!.setText(selectedEmployeeName)
            } else {
                selectedEmployeeName = ""
                edtEmployee!!.setText(selectedEmployeeName)
            }

            if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                if (userData.nameHi != null && !userData.nameHi.isNullOrBlank() && !userData.nameHi!!.trim().equals("", ignoreCase = true)) {
                    edtEmployee!!.setText(userData.nameHi!!.trim())
                } else if (userData.name != null && !userData.name.isNullOrBlank() && !userData.name!!.trim().equals("", ignoreCase = true)) {
                    edtEmployee!!.setText(userData.name!!.trim())
                } else {
                    edtEmployee!!.setText("")
                }
            } else {
                if (userData.name != null && !userData.name.isNullOrBlank() && !userData.name!!.trim().equals("", ignoreCase = true)) {
                    edtEmployee!!.setText(userData.name!!.trim())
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

        //tola list Api call
        if (LandingPageActivity.isTolaList) {
            // Only the tola list is reloaded, because nothing else depends on the employee
            // selection.
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                /**
                 * Get tola list
                 */
                tolaListAPICall()
            } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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

    fun clearEmployeeData(clearAll: Boolean?) {

        // clearAll must be non-null because !! throws otherwise. True also empties the shared user
        // list and installs an empty adapter. The employee selection always goes back to
        // EMPLOYEE_ID_ALL without reloading the tola list.
        if(clearAll!!) {
            LandingPageActivity.userList = ArrayList()
            employeeArrayAdapter = UserArrayAdapter(baseContext, R.layout.spn_list_item, LandingPageActivity.userList)
            edtEmployee!!.setAdapter(employeeArrayAdapter)
            edtEmployee!!.threshold = 1

            employeeArrayAdapter!!.notifyDataSetChanged()
        }

        selectedEmployeeId = EMPLOYEE_ID_ALL
        selectedEmployeeName = ""
        edtEmployee!!.setText(selectedEmployeeName)
        edtEmployee!!.clearFocus()
    }

}
