/*
 * Shows a collection incentive count report for one month and year, filtered by state, store, role
 * and employee, and sums the loaded rows into footer totals. onCreate reads the intent extras,
 * binds views through findViews, fills the pickers through refreshContent and, when
 * LandingPageActivity.isCollectionIncentiveList allows it, requests the first page. Picker
 * selections go through setStoreData, setCompanyData, setRoleData and setEmployeeData, which store
 * the chosen id and name, show the name in the selected language and, when allowed, request the
 * report again. The first-page, pull-refresh and load-more requests build the same filter set from
 * these fields and write into collectionIncentiveCountDataList. They share paging state
 * (currentPageNo, start, totalPages, hasNextPage, loading) with the Paginate callbacks, and
 * handleDataResponse or handleNoDataResponse then switches between the table and the empty-state
 * text.
 */
package com.quadaro.gramhaat.activities.report

import android.app.Activity
import android.os.Build
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.adapter.CollectionIncentiveCountListAdapter
import com.quadaro.gramhaat.activities.adapter.CompanyArrayAdapter
import com.quadaro.gramhaat.activities.adapter.RoleArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.common.Constants.EMPLOYEE_ID_ALL
import com.quadaro.gramhaat.common.Constants.FIRST_PAGE_NO
import com.quadaro.gramhaat.common.Constants.ITEMS_PER_PAGE
import com.quadaro.gramhaat.common.Constants.PAGINATION_START
import com.quadaro.gramhaat.common.Constants.ROLE_ID_ALL
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.report.CollectionIncentiveCountData
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate
import java.util.ArrayList
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.activity.result.ActivityResultLauncher
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.common.RoleListActivity
import com.quadaro.gramhaat.activities.common.UserListActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import java.io.Serializable
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.BuildConfig
import com.quadaro.gramhaat.activities.LoginActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.rest.ApiInterface
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import com.quadaro.gramhaat.pojo.report.CollectionIncentiveCountListPojo
import com.quadaro.gramhaat.common.Constants
import com.quadaro.gramhaat.activities.LandingPageActivity.Companion.profileStoreList
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import com.quadaro.gramhaat.activities.common.CompanyListActivity

/**
 * Report screen for collection incentive counts, filtered by store, state, role and employee, with
 * swipe-to-refresh and paged loading through Paginate.
 *
 * Screen for the collection incentive report. It handles pull-to-refresh and paged loading through
 * Paginate callbacks, and shapes its header and footer columns from reportType and isDashboard.
 *
// Lists collection incentive counts for the month, year, state, store, role and employee
// passed in the intent.
 *
 * Collection incentive count report screen. Loads the collection incentive
 * count list from the server, fills the paging totals and list data, and
 * reports errors to the user.
 *
// Report screen for collection incentive counts: shows the loaded rows, the
// header and footer cards and the footer totals, or the empty state.
 */
class CollectionIncentiveCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    /**
     * Created in onCreate before any other step and used for connectivity checks, screen width,
     * hiding the keyboard, role defaults and store and state conversion, so nothing that touches
     * it may run before onCreate.
     */
    lateinit var utils: Utils
    /**
     * Set to this at the start of onCreate and used as the Context for intents, dialogs, toasts
     * and the layout manager; findViews reads it, so it has to be assigned before findViews runs.
     */
    lateinit var mActivity: CollectionIncentiveCountActivity
    /**
     * Bound in findViews and then handed to setSupportActionBar, which is why onCreate calls
     * findViews first.
     */
    private lateinit var toolBar: androidx.appcompat.widget.Toolbar
    /**
     * Header column that carries the incentive amount label; findViews makes it visible in every
     * case.
     */
    private lateinit var layoutTotal: LinearLayout
    private lateinit var tvTotal: TextView
    private lateinit var cardReportHeader: CardView
    private lateinit var tvTitle: TextView
    private lateinit var layoutEmployeeName: LinearLayout
    private lateinit var tvEmployeeName: TextView
    private lateinit var layoutDesignation: LinearLayout
    private lateinit var tvDesignation: TextView
    /**
     * Header column labelled with the name text; findViews hides it even though its label is
     * filled in.
     */
    private lateinit var layoutTotalTola: LinearLayout
    private lateinit var tvTotalTola: TextView
    /**
     * Header achievement column, hidden by findViews for every report type.
     */
    private lateinit var layoutAchievement: LinearLayout
    private lateinit var tvAchievement: TextView
    /**
     * Header column for the collected-amount customer count; its label is aligned to the end of
     * the cell in findViews.
     */
    private lateinit var layoutDoneTola: LinearLayout
    private lateinit var tvDoneTola: TextView
    /**
     * Header column for the collected amount; hidden together with the cancelled column when
     * isDashboard is true and the report type is state, store or employee wise.
     */
    private lateinit var layoutPendingTola: LinearLayout
    private lateinit var tvPendingTola: TextView
    /**
     * Header column for the collected EMI count; hidden in the same dashboard cases as the pending
     * column.
     */
    private lateinit var layoutCancelledTola: LinearLayout
    private lateinit var tvCancelledTola: TextView
    /**
     * Footer card with the summed totals; handleDataResponse shows it and handleNoDataResponse
     * hides it.
     */
    private lateinit var cardReportFooter: CardView
    private lateinit var layoutFooterEmployee: LinearLayout
    private lateinit var layoutFooterDesignation: LinearLayout
    private lateinit var layoutFooterTotal: LinearLayout
    private lateinit var tvFooterTotalTitle: TextView
    private lateinit var tvFooterTotal: TextView
    private lateinit var layoutFooterAchievement: LinearLayout
    private lateinit var tvFooterAchievement: TextView
    /**
     * Footer total-collection column; findViews hides it and handleDataResponse clears its text.
     */
    private lateinit var layoutFooterTotalCollection: LinearLayout
    private lateinit var tvFooterTotalCollection: TextView
    /**
     * Footer cell that receives the summed collected-amount customer count from
     * handleDataResponse.
     */
    private lateinit var layoutFooterApprovedCollection: LinearLayout
    private lateinit var tvFooterApprovedCollection: TextView
    /**
     * Footer cell that receives the summed collection amount, formatted to two decimals.
     */
    private lateinit var layoutFooterPendingCollection: LinearLayout
    private lateinit var tvFooterPendingCollection: TextView
    /**
     * Footer cell that receives the summed collection EMI value.
     */
    private lateinit var layoutFooterCancelledCollection: LinearLayout
    private lateinit var tvFooterCancelledCollection: TextView
    /**
     * Empty-state text: findViews fills it with a no-records message when the list is allowed and
     * a no-permission message otherwise; bLayoutNoRecords exposes this same view.
     */
    private lateinit var tvNoDataFound: TextView
    /**
     * Report list bound to the listData id; its adapter is replaced every time setupPagination or
     * setupWithoutPagination runs.
     */
    private lateinit var rvCollectionIncentive: RecyclerView
    /**
     * Null until the first adapter setup; each setup unbinds the previous instance before building
     * a new one, so only one Paginate is attached to the list at a time.
     */
    private var paginate: Paginate? = null
    /********** SwipeRefreshLayout************/
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var relParent: RelativeLayout
    /**
     * Search bar container; findViews hides it, and onCreate hides it again when the list is not
     * permitted.
     */
    private lateinit var layoutSearch: RelativeLayout
    /**
     * Holds the total count and the clear button; shown only when isDashboard is true.
     */
    private lateinit var layoutTotalWithClear: LinearLayout
    private lateinit var tvSearchTotalTitle: AppCompatTextView
    /**
     * Shows the record count; recordCount returns this same view for the first-page response
     * handler.
     */
    private lateinit var tvSearchTotal: AppCompatTextView
    private lateinit var layoutFooterStore: LinearLayout
    /**
     * Resets every filter to its default and reloads the pickers and the report; see its listener
     * in onCreate.
     */
    private lateinit var tvClear: AppCompatTextView
    private lateinit var ivBack: ImageView
    /**
     * Search field with a clear icon at its end; tapping the icon or pulling to refresh empties
     * it.
     */
    private lateinit var edtSearch: EditText
    private lateinit var layoutStore: LinearLayout
    private lateinit var tvStore: TextView
    private lateinit var layoutState: LinearLayout
    private lateinit var tvState: TextView
    private lateinit var layoutFilter: LinearLayout
    private lateinit var tvEmployeeTitle: AppCompatTextView
    private lateinit var ivSearchStore: AppCompatImageView
    /**
     * Store autocomplete backed by storeArrayAdapter; refreshContent disables it when a non-admin
     * user has exactly one profile store with a non-blank id.
     */
    lateinit var edtStore: AppCompatAutoCompleteTextView
    private lateinit var ivSearchState: AppCompatImageView
    //UI
    lateinit var edtState: AppCompatAutoCompleteTextView
    private lateinit var tvRoleTitle: AppCompatTextView
    private lateinit var ivSearchRole: AppCompatImageView
    /**
     * Role autocomplete; picking an item calls setRoleData, which also reloads the user list.
     */
    lateinit var edtRole: AppCompatAutoCompleteTextView
    private lateinit var tvStateTitle: AppCompatTextView
    private lateinit var ivSearchEmployee: AppCompatImageView
    /**
     * Employee autocomplete; clearEmployeeData can swap its adapter for one over an empty user
     * list.
     */
    internal lateinit var edtEmployee: AppCompatAutoCompleteTextView
    private lateinit var tvStoreTitle: AppCompatTextView

    /**
     * Assigned in refreshContent when states are derived from profile stores; reading it before
     * any assignment throws because it is lateinit.
     */
    lateinit var stateArrayAdapter: CompanyArrayAdapter
    lateinit var roleArrayAdapter: RoleArrayAdapter
    lateinit var employeeArrayAdapter: UserArrayAdapter
    /**
     * Assigned in refreshContent and replaced in clearStoreData with an adapter over a new empty
     * store list.
     */
    lateinit var storeArrayAdapter: StoreArrayAdapter

    /**
     * Read from the intent and sent as text in the Year filter of every report request.
     */
    private var year: String? = null
    /**
     * Defaults to 0 and is replaced only when the intent carries a month extra; sent as text in
     * the Month filter.
     */
    private var month: Int? = 0
    /**
     * A null or blank value leaves the StoreId filter out of report and user list requests.
     */
    var selectedStoreId: String? = null
    private var selectedStoreName: String? = null
    //String
    private var selectedStateId: String? = null
    private var selectedStateName: String? = null
    /**
     * ROLE_ID_ALL means no single role was picked; report requests then send the default role list
     * from utils.selectAllRoleDefault instead of one id.
     */
    private var selectedRoleId: Int? = ROLE_ID_ALL
    private var selectedRoleName: String? = null
    /**
     * While it equals EMPLOYEE_ID_ALL the EmployeeId filter is left out of report requests.
     */
    var selectedEmployeeId: Int? = EMPLOYEE_ID_ALL
    private var selectedEmployeeName: String? = null

    /**
     * Running sums rebuilt from zero on every handleDataResponse call and written to the footer
     * cells.
     */
    private var collectionIncentiveAmount: Double = 0.0
    private var collectedAmountCustomers: Int = 0
    private var collectionAmount: Double = 0.0
    private var collectionEMI: Double = 0.0

    /**
     * Compared case-insensitively with the state_wise, store_wise and employee_wise strings to
     * choose widths, columns and footer summing; requests and adapter setup dereference it with
     * !!, so the intent has to supply it before any load.
     */
    private var reportType: String? = null
    /**
     * Stays false unless the intent supplies isDashboard; it controls the filter bar, the total
     * row and the pending and cancelled columns, and is passed to the adapter.
     */
    private var isDashboard: Boolean? = false
    /**
     * Replaced by the first-page and pull-refresh responses and appended to by loadMorePage; each
     * adapter is built over the list object current at that moment, so a replaced list needs a new
     * adapter from one of the setup methods.
     */
    var collectionIncentiveCountDataList = ArrayList<CollectionIncentiveCountData>()
    private var collectionIncentiveCountListAdapter: CollectionIncentiveCountListAdapter? = null

    /**
     * Paging position compared with totalPages in hasLoadedAllItems; the first-page call resets it
     * to PAGINATION_START, pull refresh to FIRST_PAGE_NO, and loadMorePage increments it.
     */
    private var currentPageNo: Int = 0
    /**
     * Returned to Paginate by isLoading; set true when a request starts and false when it ends, so
     * no second load-more fires while one is in flight.
     */
    var loading: Boolean = false
    /**
     * Taken from the hasNext value of pull-refresh and load-more responses and set to false by
     * handleLoadMoreNoData; when false, hasLoadedAllItems reports that everything is loaded.
     */
    var hasNextPage: Boolean = false
    var totalPages: Int = 0
    /**
     * Server total; handleDataResponse shows it when it is above zero and the list size otherwise.
     */
    var totalCount: Int = 0
    private val itemsPerPage = ITEMS_PER_PAGE
    /**
     * Page number sent in the request; reset to PAGINATION_START by the first-page and
     * pull-refresh calls and incremented by loadMorePage before each request.
     */
    private var start = PAGINATION_START
    /**
     * Passed to Paginate as its loading trigger threshold each time an adapter is set up.
     */
    private var threshold = 2

    /**
     * Registered in a field initializer so registration happens during construction, before the
     * activity is started, as the Activity Result API requires.
     */
    private val startStoreListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                // From Android 13 the typed getSerializableExtra is used; earlier versions use the
                // untyped call and cast, which throws if "data" holds a different type.
                val storeData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.data!!.getSerializableExtra("data", StoreData::class.java)
                } else {
                    result.data!!.getSerializableExtra("data") as StoreData?
                }
                // A result without a "data" extra leaves the current store selection as it is.
                if (storeData != null) {
                    setStoreData(storeData)
                }
            }
        }

    /**
     * Result of the state picker, read the same way as the store result and passed to
     * setCompanyData.
     */
    private val startCompanyListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val companyData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.data!!.getSerializableExtra("data", CompanyData::class.java)
                } else {
                    result.data!!.getSerializableExtra("data") as CompanyData?
                }
                if (companyData != null) {
                    setCompanyData(companyData)
                }
            }
        }

    // Callback listener for role list result
    private val startRoleListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                // Same version split as the store result; a missing RoleData leaves the role
                // selection as it is.
                val roleData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.data!!.getSerializableExtra("data", RoleData::class.java)
                } else {
                    result.data!!.getSerializableExtra("data") as RoleData?
                }
                if (roleData != null) {
                    setRoleData(roleData)
                }
            }
        }

    // Callback listener for user list result
    private val startUserListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                // Same version split; a missing UserData leaves the employee selection as it is.
                val userData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.data!!.getSerializableExtra("data", UserData::class.java)
                } else {
                    result.data!!.getSerializableExtra("data") as UserData?
                }
                if (userData != null) {
                    setEmployeeData(userData)
                }
            }
        }

    /**
     * The order of steps matters: receiveIntent fills reportType and isDashboard, which findViews
     * reads, and refreshContent presets the default store and state before the first report
     * request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the shared report screen layout; findViews binds its ids to this screen's column
        // fields.
        setContentView(R.layout.activity_report_screen)
        mActivity = this@CollectionIncentiveCountActivity

        utils = Utils()

        // Has to come before findViews, which reads reportType and isDashboard with !! when
        // choosing widths and columns.
        receiveIntent()

        findViews()

        setSupportActionBar(toolBar)

        ivBack!!.setOnClickListener {
            finish()
        }
        // Puts the search icon in the right drawable slot, which the touch listener below checks.
        edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
        // Clears the search text when the right-hand drawable is tapped
        edtSearch!!.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Index 2 of compoundDrawables is the right-hand drawable, so a tap is checked
                // only while that icon is set.
                if (edtSearch!!.compoundDrawables.get(2) != null) {
                    // The x position is relative to the view; for example, a width of 600, an icon
                    // of 48 and a left compound padding of 20 make any tap at x of 532 or more
                    // clear the text.
                    if (event.x >= (edtSearch!!.getRight() - edtSearch!!.getLeft()
                                - edtSearch!!.compoundDrawables.get(2).bounds.width()
                                - edtSearch!!.getCompoundPaddingLeft())
                    ) {
                        edtSearch!!.setText("")
                    }
                }
            }
            // Returning false lets the EditText handle the touch itself, so focus and cursor
            // placement still work.
            false
        }
        // Runs before the first report request so a single profile store is preset in
        // selectedStoreId and sent with it.
        refreshContent()

        ivSearchRole!!.setOnClickListener {
            // The role picker opens with no filters; its result goes to setRoleData.
            val intent = Intent(mActivity, RoleListActivity::class.java)
            startRoleListResult.launch(intent)
        }

        // The dropdown item is cast to RoleData, so the role adapter's items have to be RoleData.
        edtRole!!.setOnItemClickListener { parent, view, position, id ->
            setRoleData(parent.getItemAtPosition(position) as RoleData)
        }

        // The user picker receives the current state, store and role so its list can match the
        // filters already chosen.
        ivSearchEmployee!!.setOnClickListener {
            val intent = Intent(mActivity, UserListActivity::class.java)
            intent.putExtra("stateId", selectedStateId)
            intent.putExtra("stateName", selectedStateName)
            intent.putExtra("storeId", selectedStoreId)
            intent.putExtra("storeName", selectedStoreName)
            // The cast to Serializable lets the nullable Int go through the Serializable putExtra
            // overload.
            intent.putExtra("roleId", selectedRoleId as Serializable?)
            intent.putExtra("roleName", selectedRoleName)
            startUserListResult.launch(intent)
        }

        // The dropdown item is cast to UserData and handled like a picker result.
        edtEmployee!!.setOnItemClickListener { parent, view, position, id ->
            setEmployeeData(parent.getItemAtPosition(position) as UserData)
        }

        edtStore!!.setOnItemClickListener { parent, view, position, id ->
            setStoreData(parent.getItemAtPosition(position) as StoreData)
        }

        edtState!!.setOnItemClickListener { parent, view, position, id ->
            setCompanyData(parent.getItemAtPosition(position) as CompanyData)
        }

        // The report is loaded only while LandingPageActivity.isCollectionIncentiveList is true;
        // otherwise the screen shows the permission text set in findViews.
        if (LandingPageActivity.isCollectionIncentiveList) {
            if (utils.isConnectingToInternet(mActivity)) {
                collectionIncentiveCountListAPICall()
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

        // Without permission the list and search bar are hidden and the empty-state text, filled
        // with the no-permission message in findViews, is shown.
        if (!LandingPageActivity.isCollectionIncentiveList) {
            tvNoDataFound!!.visibility = View.VISIBLE
            rvCollectionIncentive!!.visibility = View.GONE
            layoutSearch!!.visibility = View.GONE
        }

        // Store reset depends on the profile store count: none clears it, exactly one restores
        // that store, and several clear it; state, role and employee always go back to their
        // defaults.
        tvClear!!.setOnClickListener {
            when {
                LandingPageActivity.profileStoreList.isEmpty() -> {
                    selectedStoreId = ""
                    selectedStoreName = ""
                    edtStore!!.setText(selectedStoreName)
                }
                LandingPageActivity.profileStoreList.size == 1 -> {
                    // Id and name are trimmed; a null or blank value becomes an empty string.
                    selectedStoreId = if (!LandingPageActivity.profileStoreList.get(0).storeId.isNullOrBlank())
                        LandingPageActivity.profileStoreList.get(0).storeId!!.trim() else ""
                    selectedStoreName = if (!LandingPageActivity.profileStoreList.get(0).storeName.isNullOrBlank())
                        LandingPageActivity.profileStoreList.get(0).storeName!!.trim() else ""
                    edtStore!!.setText(selectedStoreName)

                    // With Hindi selected the Hindi store name is shown when present, then the
                    // plain name, else nothing; selectedStoreName keeps the plain name in both
                    // cases.
                    if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {

                        if (LandingPageActivity.profileStoreList.get(0).storeNameHi != null
                            && LandingPageActivity.profileStoreList.get(0).storeNameHi!!.trim { it <= ' ' }.isNotEmpty()
                        ) {
                            edtStore!!.setText(LandingPageActivity.profileStoreList.get(0).storeNameHi!!.trim())
                        } else {
                            if (LandingPageActivity.profileStoreList.get(0).storeName != null
                                && LandingPageActivity.profileStoreList.get(0).storeName!!.trim { it <= ' ' }.isNotEmpty()
                            ) {
                                edtStore!!.setText(LandingPageActivity.profileStoreList.get(0).storeName!!.trim())
                            } else {
                                edtStore!!.setText("")
                            }
                        }
                    } else {
                        if (LandingPageActivity.profileStoreList.get(0).storeName != null
                            && LandingPageActivity.profileStoreList.get(0).storeName!!.trim { it <= ' ' }.isNotEmpty()
                        ) {
                            edtStore!!.setText(LandingPageActivity.profileStoreList.get(0).storeName!!.trim())
                        } else {
                            edtStore!!.setText("")
                        }

                    }
                }
                else -> {
                    selectedStoreId = ""
                    selectedStoreName = ""
                    edtStore!!.setText(selectedStoreName)
                }
            }

            // State
            selectedStateId = ""
            // The state id and name are cleared together, so no TenantId filter is sent
            // afterwards.
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
            edtState!!.clearFocus()
            edtStore!!.clearFocus()

            // Role
            selectedRoleId = ROLE_ID_ALL
            // With ROLE_ID_ALL the next report request sends the default role list.
            selectedRoleName = ""
            edtRole!!.setText(selectedRoleName)
            edtRole!!.clearFocus()

            // Employee
            selectedEmployeeId = EMPLOYEE_ID_ALL
            // With EMPLOYEE_ID_ALL the next report request has no EmployeeId filter.
            selectedEmployeeName = ""
            edtEmployee!!.setText(selectedEmployeeName)
            edtEmployee!!.clearFocus()

            // Reloads the pickers and re-applies the default store and state; when companyList has
            // exactly one entry this runs setCompanyData, which can also issue its own report
            // request.
            refreshContent()
            if (LandingPageActivity.isCollectionIncentiveList) {
                if (utils.isConnectingToInternet(mActivity)) {
                    collectionIncentiveCountListAPICall()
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

    // Looks up the views, sets their texts in the selected language and adapts widths and
    // column visibility to the current report type.
    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        edtSearch = findViewById(R.id.edtSearch)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        layoutSwipeRefresh.setOnRefreshListener(this@CollectionIncentiveCountActivity)
        layoutSwipeRefresh.setColorSchemeColors(
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null)
        )
        // The report list uses the listData id of the shared layout.
        rvCollectionIncentive = findViewById(R.id.listData)
        relParent = findViewById(R.id.relMain)
        layoutSearch = findViewById(R.id.layoutSearch)
        cardReportHeader = findViewById(R.id.cardReportHeader)
        layoutState = findViewById(R.id.layoutState)
        tvState = findViewById(R.id.tvState)
        layoutStore = findViewById(R.id.layoutStore)
        tvStore = findViewById(R.id.tvStore)
        layoutEmployeeName = findViewById(R.id.layoutEmployeeName)
        tvEmployeeName = findViewById(R.id.tvEmployeeName)
        layoutDesignation = findViewById(R.id.layoutDesignation)
        tvDesignation = findViewById(R.id.tvDesignation)
        // The Tola header fields are bound to the Inquiry ids of the shared layout.
        layoutTotalTola = findViewById(R.id.layoutTotalInquiry)
        tvTotalTola = findViewById(R.id.tvTotalInquiry)
        layoutDoneTola = findViewById(R.id.layoutDoneInquiry)
        tvDoneTola = findViewById(R.id.tvDoneInquiry)
        layoutCancelledTola = findViewById(R.id.layoutCancelledInquiry)
        tvCancelledTola = findViewById(R.id.tvCancelledInquiry)
        layoutPendingTola = findViewById(R.id.layoutPendingInquiry)
        tvPendingTola = findViewById(R.id.tvPendingInquiry)
        layoutTotal = findViewById(R.id.layoutTotal)
        tvTotal = findViewById(R.id.tvTotal)
        layoutAchievement = findViewById(R.id.layoutAchievement)
        tvAchievement = findViewById(R.id.tvAchievement)
        cardReportFooter = findViewById(R.id.cardReportFooter)
        tvFooterTotalTitle = findViewById(R.id.tvFooterTotalTitle)
        // The footer collection fields are also bound to Inquiry ids; the approved cell uses the
        // Done id.
        layoutFooterTotalCollection =
            findViewById(R.id.layoutFooterTotalInquiry)
        tvFooterTotalCollection = findViewById(R.id.tvFooterTotalInquiry)
        layoutFooterApprovedCollection =
            findViewById(R.id.layoutFooterDoneInquiry)
        tvFooterApprovedCollection = findViewById(R.id.tvFooterDoneInquiry)
        layoutFooterCancelledCollection =
            findViewById(R.id.layoutFooterCancelledInquiry)
        tvFooterCancelledCollection =
            findViewById(R.id.tvFooterCancelledInquiry)
        layoutFooterPendingCollection =
            findViewById(R.id.layoutFooterPendingInquiry)
        tvFooterPendingCollection = findViewById(R.id.tvFooterPendingInquiry)
        layoutFooterTotal = findViewById(R.id.layoutFooterTotal)
        tvFooterTotal = findViewById(R.id.tvFooterTotal)
        layoutFooterAchievement =
            findViewById(R.id.layoutFooterAchievement)
        tvFooterAchievement = findViewById(R.id.tvFooterAchievement)
        layoutFooterStore = findViewById(R.id.layoutFooterStore)
        layoutFooterEmployee =
            findViewById(R.id.layoutFooterEmployee)
        layoutFooterDesignation =
            findViewById(R.id.layoutFooterDesignation)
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
        tvSearchTotalTitle = findViewById(R.id.tvSearchTotalTitle)
        tvSearchTotal = findViewById(R.id.tvSearchTotal)
        tvClear = findViewById(R.id.tvClear)

        // The name column starts at the leading edge and the customer count column aligns to the
        // trailing edge.
        tvTotalTola.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START)
        tvDoneTola.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END)
        // These visibilities are the same for every report type and are set before the
        // type-specific rules below.
        layoutSearch.visibility = View.GONE
        layoutTotalTola.visibility = View.GONE
        layoutTotal.visibility = View.VISIBLE
        layoutAchievement.visibility = View.GONE
        layoutFooterTotalCollection.visibility = View.GONE
        layoutFooterTotal.visibility = View.VISIBLE
        layoutFooterAchievement.visibility = View.GONE
        // The layout manager is set here so the list is ready before any adapter is attached.
        rvCollectionIncentive.setLayoutManager(LinearLayoutManager(mActivity))
        rvCollectionIncentive.setItemAnimator(DefaultItemAnimator())
        // selectedLanguage is dereferenced with !!, so this throws if no language is stored; the
        // Hindi branch applies only when it equals the lbl_hi string.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle.text =
                GramHaatApplication.resource.getString(R.string.lbl_collection_incentive_report_hindi)
            edtSearch.hint =
                GramHaatApplication.resource.getString(R.string.lbl_search_hindi)
            // The empty-state text depends on permission: the no-records message when the list is
            // allowed, the no-permission message otherwise.
            if (LandingPageActivity.isCollectionIncentiveList) {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_collection_incentive_found_hindi)
            } else {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }
            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_hindi)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store_hindi)
            tvEmployeeName.text =
                GramHaatApplication.resource.getString(R.string.lbl_employee_hindi)
            tvDesignation.text =
                GramHaatApplication.resource.getString(R.string.lbl_designation_hindi)
            tvTotalTola.text = GramHaatApplication.resource.getString(R.string.lbl_name_hindi)
            tvDoneTola.text =
                GramHaatApplication.resource.getString(R.string.lbl_collected_amount_customers_hindi)
            tvCancelledTola.text =
                GramHaatApplication.resource.getString(R.string.lbl_collected_emi_count_hindi)
            tvPendingTola.text =
                GramHaatApplication.resource.getString(R.string.lbl_collected_amount_hindi)
            if (isDashboard!!) {
                tvTotal.text =
                    GramHaatApplication.resource.getString(R.string.lbl_incentive_amount_hindi)
            } else {
                tvTotal.text =
                    GramHaatApplication.resource.getString(R.string.lbl_incentive_amount_hindi)
            }
            tvFooterTotalTitle.text =
                GramHaatApplication.resource.getString(R.string.lbl_total_hindi)
            tvStoreTitle.text = getString(R.string.lbl_store_hindi)
            tvStateTitle.text = getString(R.string.lbl_state_hindi)
            tvRoleTitle.text = getString(R.string.lbl_role_hindi)
            tvEmployeeTitle.text = getString(R.string.lbl_employee_hindi)
            tvSearchTotalTitle.text = getString(R.string.lbl_total_hindi)
            tvClear.text = getString(R.string.lbl_clear_hindi)
        } else {
            tvTitle.text =
                GramHaatApplication.resource.getString(R.string.lbl_collection_incentive_report)
            edtSearch.hint =
                GramHaatApplication.resource.getString(R.string.lbl_search_english)
            if (LandingPageActivity.isCollectionIncentiveList) {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_collection_incentive_found)
            } else {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }
            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_english)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store)
            tvEmployeeName.text = GramHaatApplication.resource.getString(R.string.lbl_employee)
            tvDesignation.text = GramHaatApplication.resource.getString(R.string.lbl_designation)
            tvTotalTola.text = GramHaatApplication.resource.getString(R.string.lbl_name)
            tvDoneTola.text =
                GramHaatApplication.resource.getString(R.string.lbl_collected_amount_customers)
            tvCancelledTola.text =
                GramHaatApplication.resource.getString(R.string.lbl_collected_emi_count)
            tvPendingTola.text =
                GramHaatApplication.resource.getString(R.string.lbl_collected_amount)
            if (isDashboard!!) {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_incentive_amount)
            } else {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_incentive_amount)
            }
            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total)
            tvStoreTitle.text = getString(R.string.lbl_store)
            tvStateTitle.text = getString(R.string.lbl_state_english)
            tvRoleTitle.text = getString(R.string.lbl_role)
            tvEmployeeTitle.text = getString(R.string.lbl_employee)
            tvSearchTotalTitle.text = getString(R.string.lbl_total)
            tvClear.text = getString(R.string.lbl_clear)
        }
        // Minimum widths are multiples of the screen width: with a width of 1080, state-wise gives
        // 1620, store-wise 2160, and any other non-blank type 2700.
        if (reportType != null) {
            if (!reportType!!.isBlank()) {
                if (reportType.equals(
                        other = GramHaatApplication.resource.getString(R.string.state_wise),
                        ignoreCase = true
                    )
                ) {
                    rvCollectionIncentive.setMinimumWidth((utils.getScreenWidth(mActivity) * 1.5).toInt())
                    cardReportHeader.setMinimumWidth((utils.getScreenWidth(mActivity) * 1.5).toInt())
                    cardReportFooter.setMinimumWidth((utils.getScreenWidth(mActivity) * 1.5).toInt())
                } else if (reportType.equals(
                        other = GramHaatApplication.resource.getString(R.string.store_wise),
                        ignoreCase = true
                    )
                ) {
                    rvCollectionIncentive.setMinimumWidth((utils.getScreenWidth(mActivity) * 2.0).toInt())
                    cardReportHeader.setMinimumWidth((utils.getScreenWidth(mActivity) * 2.0).toInt())
                    cardReportFooter.setMinimumWidth((utils.getScreenWidth(mActivity) * 2.0).toInt())
                } else {
                    rvCollectionIncentive.setMinimumWidth((utils.getScreenWidth(mActivity) * 2.5).toInt())
                    cardReportHeader.setMinimumWidth((utils.getScreenWidth(mActivity) * 2.5).toInt())
                    cardReportFooter.setMinimumWidth((utils.getScreenWidth(mActivity) * 2.5).toInt())
                }
                // State-wise hides the employee, designation and store columns, store-wise shows
                // only store, and employee-wise shows all three; an unmatched type keeps the
                // layout's own visibility.
                if (reportType.equals(
                        other = GramHaatApplication.resource.getString(R.string.state_wise),
                        ignoreCase = true
                    )
                ) {
                    layoutEmployeeName.visibility = View.GONE
                    layoutDesignation.visibility = View.GONE
                    layoutStore.visibility = View.GONE
                    layoutFooterEmployee.visibility = View.GONE
                    layoutFooterDesignation.visibility = View.GONE
                    layoutFooterStore.visibility = View.GONE
                    // With isDashboard true the pending and cancelled columns are hidden in both
                    // header and footer.
                    if (isDashboard!!) {
                        layoutCancelledTola.visibility = View.GONE
                        layoutPendingTola.visibility = View.GONE
                        layoutFooterCancelledCollection.visibility = View.GONE
                        layoutFooterPendingCollection.visibility = View.GONE
                    }
                } else if (reportType
                        .equals(
                            other = GramHaatApplication.resource.getString(R.string.store_wise),
                            ignoreCase = true
                        )
                ) {
                    layoutEmployeeName.visibility = View.GONE
                    layoutDesignation.visibility = View.GONE
                    layoutStore.visibility = View.VISIBLE
                    layoutFooterEmployee.visibility = View.GONE
                    layoutFooterDesignation.visibility = View.GONE
                    layoutFooterStore.visibility = View.VISIBLE
                    if (isDashboard!!) {
                        layoutCancelledTola.visibility = View.GONE
                        layoutPendingTola.visibility = View.GONE
                        layoutFooterCancelledCollection.visibility = View.GONE
                        layoutFooterPendingCollection.visibility = View.GONE
                    }
                } else if (reportType.equals(
                        other = GramHaatApplication.resource.getString(R.string.employee_wise),
                        ignoreCase = true
                    )
                ) {
                    layoutEmployeeName.visibility = View.VISIBLE
                    layoutDesignation.visibility = View.VISIBLE
                    layoutStore.visibility = View.VISIBLE
                    layoutFooterEmployee.visibility = View.VISIBLE
                    layoutFooterDesignation.visibility = View.VISIBLE
                    layoutFooterStore.visibility = View.VISIBLE
                    if (isDashboard!!) {
                        layoutCancelledTola.visibility = View.GONE
                        layoutPendingTola.visibility = View.GONE
                        layoutFooterCancelledCollection.visibility = View.GONE
                        layoutFooterPendingCollection.visibility = View.GONE
                    }
                }
            }
        }
        // The filter bar and total row appear only when isDashboard is true.
        if (isDashboard!!) {
            layoutFilter.visibility = View.VISIBLE
            layoutTotalWithClear.visibility = View.VISIBLE
        } else {
            layoutFilter.visibility = View.GONE
            layoutTotalWithClear.visibility = View.GONE
        }
    }

    /**
     * Only keys present in the extras overwrite the defaults, so a missing designationId keeps
     * ROLE_ID_ALL and a missing employeeId keeps EMPLOYEE_ID_ALL.
     */
    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("month")) {
                // getIntExtra returns the default 0 when the extra is present but not an int.
                month = intent.getIntExtra("month", 0)
            }
            if (intent.extras!!.containsKey("year")) {
                year = intent.getStringExtra("year")
            }
            if (intent.extras!!.containsKey("storeId")) {
                selectedStoreId = intent.getStringExtra("storeId")
            }
            if (intent.extras!!.containsKey("storeName")) {
                selectedStoreName = intent.getStringExtra("storeName")
            }
            if (intent.extras!!.containsKey("stateId")) {
                selectedStateId = intent.getStringExtra("stateId")
            }
            if (intent.extras!!.containsKey("stateName")) {
                selectedStateName = intent.getStringExtra("stateName")
            }
            if (intent.extras!!.containsKey("designationId")) {
                // The designation extras fill the role selection used by the RoleId filter.
                selectedRoleId = intent.getIntExtra("designationId", 0)
            }
            if (intent.extras!!.containsKey("designationName")) {
                selectedRoleName = intent.getStringExtra("designationName")
            }
            if (intent.extras!!.containsKey("employeeId")) {
                selectedEmployeeId = intent.getIntExtra("employeeId", 0)
            }
            if (intent.extras!!.containsKey("employeeName")) {
                selectedEmployeeName = intent.getStringExtra("employeeName")
            }
            if (intent.extras!!.containsKey("reportType")) {
                reportType = intent.getStringExtra("reportType")
            }
            if (intent.extras!!.containsKey("isDashboard")) {
                isDashboard = intent.getBooleanExtra("isDashboard", false)
            }
        }
    }

    /**
     * Without list permission the spinner is stopped right away and no request is made.
     */
    override fun onRefresh() {
        if (!LandingPageActivity.isCollectionIncentiveList) {
            layoutSwipeRefresh.isRefreshing = false
            return
        }
        // The search text is cleared and the keyboard hidden before the refresh request starts.
        edtSearch!!.setText("")
        edtSearch!!.clearFocus()
        utils.hideKeyBoard(mActivity)
        if (utils.isConnectingToInternet(mActivity)) {
            collectionIncentiveCountListPullRefreshAPICall()
        } else {
            // When offline the spinner is stopped here, since no request will stop it later.
            layoutSwipeRefresh!!.isRefreshing = false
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
     * Paginate calls this near the end of the list while isLoading is false and hasLoadedAllItems
     * is false; loading is set first so no second call starts while this request is pending.
     */
    override fun onLoadMore() {
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            // Offline, loading goes back to false so a later scroll can try again.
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
     * Synchronized on this activity; it only reports the loading flag to Paginate.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * True when the server reports no next page or the current page has reached the total; for
     * example, page 3 of 3 gives true, and so does page 1 of 5 with hasNextPage false.
     */
    override fun hasLoadedAllItems(): Boolean {
        return !hasNextPage || currentPageNo >= totalPages
    }

    /**
     * Builds a new adapter over the current list and attaches Paginate with a loading row at the
     * bottom; any earlier Paginate is unbound first.
     */
    fun setupPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }
        collectionIncentiveCountListAdapter = CollectionIncentiveCountListAdapter(
            mActivity,
            collectionIncentiveCountDataList,
            reportType!!,
            isDashboard!!
        )
        // Cleared so the freshly bound Paginate is free to request the next page.
        loading = false

        collectionIncentiveCountListAdapter!!.removeAllChildViews(rvCollectionIncentive!!)
        rvCollectionIncentive!!.adapter = collectionIncentiveCountListAdapter
        paginate = Paginate.with(rvCollectionIncentive!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

    /**
     * Like setupPagination but with no loading row; Paginate still stays bound and asks
     * hasLoadedAllItems before loading more.
     */
    fun setupWithoutPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }
        collectionIncentiveCountListAdapter = CollectionIncentiveCountListAdapter(
            mActivity,
            collectionIncentiveCountDataList,
            reportType!!,
            isDashboard!!
        )
        loading = false
        rvCollectionIncentive!!.adapter = collectionIncentiveCountListAdapter
        paginate = Paginate.with(rvCollectionIncentive!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false)
            .build()
    }

    /**
     * Loads the first page with a blocking loader; the filters are Type, then TenantId and StoreId
     * when set, EmployeeId when an employee is chosen, RoleId, Month and Year.
     */
    private fun collectionIncentiveCountListAPICall() {
        // Resets the page counters so a changed filter starts again from the first page.
        start = PAGINATION_START
        loading = true
        currentPageNo = start
        val mCustomLoaderDialog = CustomLoaderDialog(mActivity)
        // The loader is dismissed at the start of both onResponse and onFailure.
        mCustomLoaderDialog.show(false)
        val apiService: ApiInterface = RetrofitClient.getApiEndPoint()
        val querySpecs = QuerySpecsPojo()
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecs.paginationSpecs = paginationSpecs
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        querySpecs.filterConditions = filterConditions
        querySpecs.additionalFilters = ArrayList()
        val collectionType = AdditionalFilter()
        collectionType.key = "Type"
        collectionType.filterValues = ArrayList()
        // reportType is dereferenced with !!, so it must be set from the intent before this call.
        collectionType.filterValues!!.add(reportType!!.trim())
        querySpecs.additionalFilters!!.add(collectionType)
        if (!selectedStateId.isNullOrBlank()) {
            val stateId = AdditionalFilter()
            stateId.key = "TenantId"
            stateId.filterValues = ArrayList()
            stateId.filterValues!!.add(selectedStateId!!.trim())
            querySpecs.additionalFilters!!.add(stateId)
        }
        if (!selectedStoreId.isNullOrBlank()) {
            val storeId = AdditionalFilter()
            storeId.key = "StoreId"
            storeId.filterValues = ArrayList()
            storeId.filterValues!!.add(selectedStoreId!!.trim())
            querySpecs.additionalFilters!!.add(storeId)
        }
        // The EmployeeId filter is added unless the selection equals EMPLOYEE_ID_ALL.
        if (selectedEmployeeId == null || selectedEmployeeId != EMPLOYEE_ID_ALL) {
            val employeeId = AdditionalFilter()
            employeeId.key = "EmployeeId"
            employeeId.filterValues = ArrayList()
            employeeId.filterValues!!.add(selectedEmployeeId!!.toString())
            querySpecs.additionalFilters!!.add(employeeId)
        }

        val roleId = AdditionalFilter()
        roleId.key = "RoleId"
        roleId.filterValues = ArrayList()

        // A single chosen role is sent alone; otherwise the default list from
        // utils.selectAllRoleDefault is sent, and if roleList is empty the RoleId filter goes out
        // with no values.
        if (selectedRoleId == null || selectedRoleId != ROLE_ID_ALL) {
            roleId.filterValues!!.add(selectedRoleId!!.toString())
        } else {
            if (LandingPageActivity.roleList.size > 0) {
                roleId.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }
        querySpecs.additionalFilters!!.add(roleId)

        val fmonth = AdditionalFilter()
        fmonth.key = "Month"
        fmonth.filterValues = ArrayList()
        fmonth.filterValues!!.add(month.toString())
        querySpecs.additionalFilters!!.add(fmonth)

        val fyear = AdditionalFilter()
        fyear.key = "Year"
        fyear.filterValues = ArrayList()
        fyear.filterValues!!.add(year.toString())
        querySpecs.additionalFilters!!.add(fyear)

        // The query object is turned into a Gson JsonObject, the body type
        // collectionIncentiveCountList takes.
        val jsonObject = Gson().toJson(querySpecs)
        val jsonObject1 = Gson().fromJson(jsonObject, JsonObject::class.java)

        val call =
            apiService.collectionIncentiveCountList(jsonObject1, "Bearer " + SessionManager.token)
        call.enqueue(object : Callback<CollectionIncentiveCountListPojo> {

            override fun onResponse(call: Call<CollectionIncentiveCountListPojo>, response: Response<CollectionIncentiveCountListPojo>) {
                mCustomLoaderDialog.dismiss()
                // Retrofit fills errorBody only for non-successful HTTP responses, so this branch
                // handles server errors.
                if (response.errorBody() != null) {
                    // The error body can be read once; a body that is not JSON gives null here.
                    val msg = try {
                        Gson().fromJson(response.errorBody()!!.string(), JsonObject::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    try {
                        if (BuildConfig.DEBUG) {
                            Timber.d(msg.toString())
                        }
                        // Re-parsed with org.json to read statusCode and message; a missing key or
                        // a null msg throws into the catch below.
                        val jsonObject = JSONObject(msg.toString())
                        val status = jsonObject.getInt("statusCode")
                        val message = jsonObject.getString("message")
                        when (status) {
                            // For 400, 401 and 404 the empty-state text is shown, an adapter
                            // without paging is set, the count of the current list is shown and
                            // the message is toasted.
                            HttpURLConnection.HTTP_BAD_REQUEST -> {
                                mActivity.bLayoutNoRecords!!.visibility = View.VISIBLE
                                mActivity.setupWithoutPagination()
                                mActivity.recordCount.text = "(" + mActivity.collectionIncentiveCountDataList!!.size.toString() + ")"
                                mActivity.showAlert(message)
                            }
                            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                                mActivity.bLayoutNoRecords!!.visibility = View.VISIBLE
                                mActivity.recordCount.text = "(" + mActivity.collectionIncentiveCountDataList!!.size.toString() + ")"
                                mActivity.showAlert(message)
                                mActivity.setupWithoutPagination()
                            }
                            HttpURLConnection.HTTP_NOT_FOUND -> {
                                mActivity.bLayoutNoRecords!!.visibility = View.VISIBLE
                                mActivity.setupWithoutPagination()
                                mActivity.recordCount.text = "(" + mActivity.collectionIncentiveCountDataList!!.size.toString() + ")"
                                mActivity.showAlert(message)
                            }
                            // Unprocessable entity
                            422 -> {
                                mActivity.bLayoutNoRecords!!.visibility = View.VISIBLE
                                mActivity.setupWithoutPagination()
                                mActivity.recordCount.text = "(" + mActivity.collectionIncentiveCountDataList!!.size.toString() + ")"
                                mActivity.showAlert(message)
                                SessionManager.clearAll()
                                val intent = Intent(mActivity, LoginActivity::class.java)
                                mActivity.startActivity(intent)
                                mActivity.finishAffinity()
                            }
                            else -> mActivity.showAlert(message)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A 401 is not shown as an error dialog.
                        val statusCode: Int
                        // If the error JSON could not be used above, the raw body is shown in a
                        // dialog unless its status is 401.
                        try {
                            statusCode = JSONObject(msg.toString()).getInt("statusCode")
                            if (statusCode != HttpURLConnection.HTTP_UNAUTHORIZED) {
                                mActivity.attachErrorDialog(msg.toString())
                            }
                        } catch (exc: JSONException) {
                            exc.printStackTrace()
                        } catch (exc: IOException) {
                            exc.printStackTrace()
                        }
                    }
                } else {
                    val jsonObject = Gson().toJson(response.body())
                    val getAllCollectionIncentiveCountListResponse =
                        response.body()!!.data!!
                    val totalRecords = getAllCollectionIncentiveCountListResponse.totalCount
                    if (BuildConfig.DEBUG) {
                        Timber.e("" + getAllCollectionIncentiveCountListResponse.items.toString())
                    }
                    // The list is replaced only when items are present; otherwise the earlier rows
                    // stay.
                    if (getAllCollectionIncentiveCountListResponse.items != null) {
                        mActivity.collectionIncentiveCountDataList =
                            getAllCollectionIncentiveCountListResponse.items!!
                    }
                    // A total of 0 empties the list, shows "(0)", drops paging and shows the empty
                    // text; a null total goes to the branch below.
                    if (totalRecords == 0) {
                        mActivity.collectionIncentiveCountDataList?.clear()
                        mActivity.recordCount.text = "(" + mActivity.collectionIncentiveCountDataList!!.size + ")"
                        mActivity.setupWithoutPagination()
                        mActivity.bLayoutNoRecords!!.visibility = View.VISIBLE
                    } else {
                        mActivity.bLayoutNoRecords!!.visibility = View.GONE

                        // The count shows the server's total, not the number of rows loaded; for
                        // example, 45 total records with 10 per page still shows 45.
                        mActivity.recordCount.text = "(" + totalRecords + ")"
                        // A null total is stored as 0, which makes handleDataResponse show the
                        // list size instead.
                        mActivity.totalCount = totalRecords ?: 0
                        //set page global variables
                        val currentPage = getAllCollectionIncentiveCountListResponse.currentPage!!
                        val totalPage = getAllCollectionIncentiveCountListResponse.totalPages!!
                        val perPage = getAllCollectionIncentiveCountListResponse.pageSize
                        mActivity.currentPageNo = currentPage
                        mActivity.totalPages = totalPage

                        if (BuildConfig.DEBUG) {
                            Timber.e("response is : $perPage - $totalRecords - $totalPage")
                        }
                        //setup pagination
                        if (mActivity.hasLoadedAllItems()) {
                            mActivity.setupWithoutPagination()
                        } else {
                            mActivity.setupPagination()
                        }
                        // Runs after the adapter is set so the table and footer totals reflect the
                        // new list.
                        mActivity.handleDataResponse()
                    }

                }
            }

            // Unknown-host and timeout failures both show the no-internet toast; any other
            // Exception shows its message, and a Throwable that is not an Exception shows nothing.
            override fun onFailure(call: Call<CollectionIncentiveCountListPojo>, t: Throwable) {
                mCustomLoaderDialog.dismiss()
                loading = false
                if (t is UnknownHostException) {
                    if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi))
                        Toast.showShortToast(mActivity, mActivity.getString(R.string.lbl_no_internet_connection_hindi))
                    else
                        Toast.showShortToast(mActivity, mActivity.getString(R.string.lbl_no_internet_connection_english))
                } else if (t is SocketTimeoutException) {
                    if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi))
                        Toast.showShortToast(
                            mActivity,
                            mActivity.getString(R.string.lbl_no_internet_connection_hindi)
                        )
                    else
                        Toast.showShortToast(
                            mActivity,
                            mActivity.getString(R.string.lbl_no_internet_connection_english)
                        )
                } else if (t is IllegalStateException) {
                    mActivity.showAlert(t.message)
                } else if (t is Exception) {
                    mActivity.showAlert(t.message)
                }
            }
        })
    }

    // Requests the next page of collection incentive counts and appends it to the list
    private fun loadMorePage() {

        // Both counters move forward before the request; for example, after the first page the
        // request asks for PAGINATION_START plus one, and a failure does not move them back.
        loading = true
        currentPageNo++
        start++

        val apiInterface = RetrofitClient.getApiEndPoint()

        var querySpecsPojo:QuerySpecsPojo= QuerySpecsPojo()

        var paginationSpecs:PaginationSpecs=PaginationSpecs()
        paginationSpecs.paginationRequired=false
        // The page sent is start, which only this method advances.
        paginationSpecs.page=start
        paginationSpecs.limit=itemsPerPage

        querySpecsPojo.paginationSpecs=paginationSpecs

        var filterConditions:FilterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules=ArrayList()
        querySpecsPojo.filterConditions=filterConditions
        querySpecsPojo.additionalFilters= ArrayList<AdditionalFilter>()

        var type_filter: AdditionalFilter = AdditionalFilter()
        type_filter.key="Type"
        type_filter.filterValues= ArrayList<String>()
        // The filter set matches the first-page request, so the appended rows come from the same
        // query.
        type_filter.filterValues!!.add(reportType!!.trim())
        querySpecsPojo.additionalFilters!!.add(type_filter)

        if (!selectedStateId.isNullOrBlank()) {
            var statusTenFilter: AdditionalFilter = AdditionalFilter()
            statusTenFilter.key = "TenantId"
            statusTenFilter.filterValues = ArrayList<String>()
            statusTenFilter.filterValues!!.add(selectedStateId!!.trim())
            querySpecsPojo.additionalFilters!!.add(statusTenFilter)
        }
        if (!selectedStoreId.isNullOrBlank()) {
            var statusStoreFilter: AdditionalFilter = AdditionalFilter()
            statusStoreFilter.key = "StoreId"
            statusStoreFilter.filterValues = ArrayList<String>()
            statusStoreFilter.filterValues!!.add(selectedStoreId!!.trim())
            querySpecsPojo.additionalFilters!!.add(statusStoreFilter)

        }

        // Equivalent to the first-page test: the EmployeeId filter is skipped only for
        // EMPLOYEE_ID_ALL.
        if (!(selectedEmployeeId == EMPLOYEE_ID_ALL)){
            var statusEmployeeFilter: AdditionalFilter = AdditionalFilter()
            statusEmployeeFilter.key = "EmployeeId"
            statusEmployeeFilter.filterValues = ArrayList<String>()
            statusEmployeeFilter.filterValues!!.add(selectedEmployeeId!!.toString())
            querySpecsPojo.additionalFilters!!.add(statusEmployeeFilter)
        }

        var statusRoleFilter: AdditionalFilter = AdditionalFilter()
        statusRoleFilter.key = "RoleId"
        statusRoleFilter.filterValues = ArrayList<String>()
        // Same role rule as the first page: one id, or the default role list when all roles are
        // selected.
        if (selectedRoleId != ROLE_ID_ALL){
            statusRoleFilter.filterValues!!.add(selectedRoleId!!.toString())
        }else{
            if(LandingPageActivity.roleList.size>0) {
                statusRoleFilter.filterValues =
                    utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }

        querySpecsPojo.additionalFilters!!.add(statusRoleFilter)

        var monthFilter: AdditionalFilter = AdditionalFilter()
        monthFilter.key = "Month"
        monthFilter.filterValues = ArrayList<String>()
        monthFilter.filterValues!!.add(month.toString())
        querySpecsPojo.additionalFilters!!.add(monthFilter)

        var yearFilter: AdditionalFilter = AdditionalFilter()
        yearFilter.key = "Year"
        yearFilter.filterValues = ArrayList<String>()
        yearFilter.filterValues!!.add(year.toString())
        querySpecsPojo.additionalFilters!!.add(yearFilter)

        val jsonObject: JsonObject? = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        // The Gson round trip gives a JsonObject, which is dereferenced with !! here.
        apiInterface.collectionIncentiveCountList(jsonObject!!, "Bearer " + SessionManager.token)
            .enqueue(object : Callback<CollectionIncentiveCountListPojo> {
                override fun onFailure(call: Call<CollectionIncentiveCountListPojo>, t: Throwable) {
                    // On failure the raw error text is toasted and paging stops through
                    // handleLoadMoreNoData.
                    Toast.showShortToast(mActivity,t.message.toString())
                    loading=false
                    handleLoadMoreNoData()
                }

                override fun onResponse(
                    call: Call<CollectionIncentiveCountListPojo>,
                    response: Response<CollectionIncentiveCountListPojo>
                ) {
                    // Cleared before any check so every response path leaves Paginate free to call
                    // again.
                    loading = false
                    // Rows are appended only when the body exists, resCode is 0, data exists and
                    // items is non-empty; every other path ends in handleLoadMoreNoData.
                    if (response.body() != null) {
                        if (response.body()?.resCode != null) {
                            if (response.body()?.resCode == 0) {
                                if (response.body()?.data != null) {
                                    if (response.body()?.data?.items != null && !response.body()?.data?.items.isNullOrEmpty()) {

                                        // New rows go at the end of the existing list; if it is
                                        // empty a new list is created, which the current adapter
                                        // does not hold.
                                        if (collectionIncentiveCountDataList != null && collectionIncentiveCountDataList!!.size > 0) {
                                            collectionIncentiveCountDataList!!.addAll(response.body()!!.data!!.items!!)
                                        } else {
                                            collectionIncentiveCountDataList = ArrayList()
                                            collectionIncentiveCountDataList!!.addAll(response.body()!!.data!!.items!!)
                                        }
                                        // Totals and hasNextPage are updated only when the
                                        // response includes them, so missing values keep earlier
                                        // ones.
                                        if (response.body()!!.data!!.totalCount != null) {
                                            totalCount = response.body()!!.data!!.totalCount!!
                                        }

                                        if (response.body()!!.data!!.totalPages != null) {
                                            totalPages = response.body()!!.data!!.totalPages!!
                                        }

                                        if (response.body()!!.data!!.hasNext != null) {
                                            hasNextPage = response.body()!!.data!!.hasNext!!
                                        }

                                        // The existing adapter is notified rather than replaced,
                                        // so the scroll position stays.
                                        if (collectionIncentiveCountListAdapter != null) {
                                            collectionIncentiveCountListAdapter!!.notifyDataSetChanged()
                                        }

                                        // handleDataResponse re-sums every loaded row; for
                                        // example, pages of 10 and 7 rows give footer totals over
                                        // 17 rows.
                                        if (collectionIncentiveCountDataList != null && collectionIncentiveCountDataList!!.size > 0) {
                                            handleDataResponse()
                                        } else {
                                            handleNoDataResponse()
                                        }

                                    } else {
                                        // An empty page counts as the end: paging stops but the
                                        // rows already shown stay.
                                        handleLoadMoreNoData()
                                    }
                                } else {
                                    response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                    handleLoadMoreNoData()
                                }
                            } else {
                                // A non-zero resCode shows the alerts through
                                // utils.handleErrorResponse when there are any, otherwise the body
                                // message.
                                if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                                    utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                                } else
                                    response.body()?.message?.let { Toast.showLongToast(mActivity, it) }

                                handleLoadMoreNoData()
                            }
                        } else {
                            response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            handleLoadMoreNoData()
                        }
                    } else {
                        // With no body, the HTTP message is shown if there is one, otherwise the
                        // localized no-response text.
                        if (!response.message().isNullOrBlank())
                            Toast.showShortToast(mActivity,response.message())
                        else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                                Toast.showShortToast(mActivity,getString(R.string.lbl_no_response_from_server_hindi))
                            else
                                Toast.showShortToast(mActivity,getString(R.string.lbl_no_response_from_server_english))

                        }
                        handleLoadMoreNoData()
                    }
                }
            })
    }

    /**
     * Reloads the first page for the swipe gesture; the filters match the other report requests,
     * but the spinner replaces the blocking loader and currentPageNo starts at FIRST_PAGE_NO.
     */
    private fun collectionIncentiveCountListPullRefreshAPICall() {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        layoutSwipeRefresh!!.isRefreshing = true
        val retrofitClient = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()
        val paginationSpecs = PaginationSpecs()
        // The Java-style setters and getters here reach the same query properties the other
        // requests set directly.
        paginationSpecs.setPaginationRequired(false)
        paginationSpecs.setPage(start)
        paginationSpecs.setLimit(itemsPerPage)
        querySpecsPojo.setPaginationSpecs(paginationSpecs)
        val filterConditions = FilterConditions()
        filterConditions.setCondition("and")
        filterConditions.setRules(arrayListOf())
        querySpecsPojo.setFilterConditions(filterConditions)
        querySpecsPojo.setAdditionalFilters(arrayListOf())
        val additionalFiltersTypeList = AdditionalFilter()
        additionalFiltersTypeList.setKey("Type")
        additionalFiltersTypeList.setFilterValues(arrayListOf())
        additionalFiltersTypeList.getFilterValues()!!.add("${reportType!!.trim()}")
        querySpecsPojo.getAdditionalFilters()!!.add(additionalFiltersTypeList)
        if(selectedStateId!=null && selectedStateId!!.isNotBlank()) {
            val additionalFilterTenantList = AdditionalFilter()
            additionalFilterTenantList.setKey("TenantId")
            additionalFilterTenantList.setFilterValues(arrayListOf())
            additionalFilterTenantList.getFilterValues()!!.add("${selectedStateId!!.trim()}")
            querySpecsPojo.getAdditionalFilters()!!.add(additionalFilterTenantList)
        }
        //Store Filter
        if(selectedStoreId!=null && selectedStoreId!!.isNotBlank()) {
            val additionalFilterStoreList = AdditionalFilter()
            additionalFilterStoreList.setKey("StoreId")
            additionalFilterStoreList.setFilterValues(arrayListOf())
            additionalFilterStoreList.getFilterValues()!!.add("${selectedStoreId!!.trim()}")
            querySpecsPojo.getAdditionalFilters()!!.add(additionalFilterStoreList)
        }
        //Employee Filter
        if(selectedEmployeeId == null || selectedEmployeeId!=EMPLOYEE_ID_ALL) {
            val additionalFilterEmployeeList = AdditionalFilter()
            additionalFilterEmployeeList.setKey("EmployeeId")
            additionalFilterEmployeeList.setFilterValues(arrayListOf())
            additionalFilterEmployeeList.getFilterValues()!!.add("${selectedEmployeeId!!}")
            querySpecsPojo.getAdditionalFilters()!!.add(additionalFilterEmployeeList)
        }
        //Role Filter
        val additionalFilterRoleList = AdditionalFilter()
        additionalFilterRoleList.setKey("RoleId")
        additionalFilterRoleList.setFilterValues(arrayListOf())
        // A single chosen role is sent alone; otherwise the default list from the shared roleList
        // is used when it is not empty.
        if(selectedRoleId == null || selectedRoleId!=ROLE_ID_ALL) {
            additionalFilterRoleList.getFilterValues()!!.add("${selectedRoleId!!}")
        } else {
            if(LandingPageActivity.roleList.size>0) {
                additionalFilterRoleList.setFilterValues(utils.selectAllRoleDefault(LandingPageActivity.roleList))
            }

        }
        querySpecsPojo.getAdditionalFilters()!!.add(additionalFilterRoleList)
        //Month Filter
        val additionalFilterMonthList = AdditionalFilter()
        additionalFilterMonthList.setKey("Month")
        additionalFilterMonthList.setFilterValues(arrayListOf())
        additionalFilterMonthList.getFilterValues()!!.add("$month")
        querySpecsPojo.getAdditionalFilters()!!.add(additionalFilterMonthList)
        //Year Filter
        val additionalFilterYearList = AdditionalFilter()
        additionalFilterYearList.setKey("Year")
        additionalFilterYearList.setFilterValues(arrayListOf())
        additionalFilterYearList.getFilterValues()!!.add("$year")
        querySpecsPojo.getAdditionalFilters()!!.add(additionalFilterYearList)
        val gsonObject = Gson().toJson(querySpecsPojo)
        val jsonObject: JsonObject = Gson().fromJson<JsonObject>(gsonObject, JsonObject::class.java)!!
        retrofitClient.collectionIncentiveCountList(jsonObject, "Bearer ${SessionManager.getToken()}").enqueue(object : Callback<CollectionIncentiveCountListPojo?> {
            override fun onResponse(call: Call<CollectionIncentiveCountListPojo?>, response: Response<CollectionIncentiveCountListPojo?>) {
                // Loading and the spinner are cleared before any check, so every path stops the
                // spinner.
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                if(response.body() !=null) {
                    if(response.body()?.getResCode() !=null) {
                        if (response.body()?.getResCode()!! == 0) {
                            if(response.body()?.getData() !=null) {
                                // Non-empty items replace the whole list, unlike loadMorePage,
                                // which appends.
                                if (response.body()?.getData()?.getItems() != null && response.body()?.getData()?.getItems()!!.isNotEmpty()) {
                                    collectionIncentiveCountDataList = arrayListOf()
                                    collectionIncentiveCountDataList!!.addAll(response.body()?.getData()?.getItems()!!)
                                    // Totals and hasNextPage change only when the response
                                    // includes them.
                                    response.body()!!.getData()!!.getTotalCount()?.let { totalCount = response.body()!!.getData()!!.getTotalCount()!! }
                                    response.body()!!.getData()!!.getTotalPages()?.let { totalPages = response.body()!!.getData()!!.getTotalPages()!! }
                                    response.body()!!.getData()!!.getHasNext()?.let { hasNextPage = response.body()!!.getData()!!.getHasNext()!! }
                                    // Paging is chosen from hasNextPage alone; for example,
                                    // hasNext false gives an adapter with no loading row even if
                                    // totalPages is above 1.
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }
                                    if (collectionIncentiveCountDataList != null && collectionIncentiveCountDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    // Empty items show the empty state and empty the list.
                                    handleNoDataResponse()
                                }
                            } else {
                                Toast.showLongToast(mActivity, response.body()?.getMessage()!!)
                                handleNoDataResponse()
                            }
                        } else {
                            // A non-zero resCode shows the alerts when present, otherwise the body
                            // message, then the empty state.
                            if(response.body()?.getAlerts()!=null && response.body()!!.getAlerts()!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()!!.getAlerts()!!)
                            } else {
                                Toast.showLongToast(mActivity, response.body()?.getMessage()!!)
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        Toast.showLongToast(mActivity, response.body()!!.getMessage()!!)
                        handleNoDataResponse()
                    }

                } else {
                    // With no body, the HTTP message is shown if there is one, otherwise the
                    // localized no-response text, then the empty state.
                    if(response.message()!=null && response.message().isNotBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else {
                        if(SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)){ Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi)) } else { Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english)) }
                    }
                    handleNoDataResponse()
                }
            }
            // A failed refresh shows the error text and empties the list through
            // handleNoDataResponse.
            override fun onFailure(call: Call<CollectionIncentiveCountListPojo?>, t: Throwable) {
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    // The no-records view and the record count used by collectionIncentiveCountListAPICall are
    // this screen's no-data text and search total.
    val bLayoutNoRecords: View?
        get() = tvNoDataFound
    val recordCount: AppCompatTextView
        get() = tvSearchTotal

    /**
     * Shows the message as a short toast; a null message becomes an empty toast.
     */
    fun showAlert(message: String?) {
        Toast.showShortToast(mActivity, message ?: "")
    }

    /**
     * Shows the raw error text in a modal dialog whose OK button only dismisses it.
     */
    fun attachErrorDialog(message: String) {
        AlertDialog.Builder(mActivity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * Every view field must be bound before this runs, because each is dereferenced with !! and
     * throws if still null. The count shown is the server total when known, else the current list size.
     */
    fun handleDataResponse() {
        cardReportHeader!!.visibility = View.VISIBLE
        tvNoDataFound!!.visibility = View.GONE
        rvCollectionIncentive!!.visibility = View.VISIBLE
        cardReportFooter!!.visibility = View.VISIBLE
        // For example, a server total of 45 with 10 rows loaded shows 45, and a total of 0 with 10
        // rows shows 10.
        tvSearchTotal!!.text = (if (totalCount > 0) totalCount else collectionIncentiveCountDataList!!.size).toString()

        // The sums start from zero on each call, so a repeated call after load-more does not count
        // rows twice.
        collectionAmount = 0.0
        collectionEMI = 0.0
        collectionIncentiveAmount = 0.0
        collectedAmountCustomers = 0
        // In the employee-wise report only rows of designation "SM" count towards
        // the collection amount, EMI and customer totals.
        for (x in collectionIncentiveCountDataList!!.indices) {
            if (collectionIncentiveCountDataList!![x].collectionAmount != null) {
                if (reportType != null && !reportType.isNullOrBlank()) {
                    if (reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), true)) {
                        if (collectionIncentiveCountDataList!![x].designation != null && collectionIncentiveCountDataList!![x].designation!!.isNotEmpty() && collectionIncentiveCountDataList!![x].designation!!.trim().equals(
                                "SM", ignoreCase = true)) {
                            collectionAmount += collectionIncentiveCountDataList!![x].collectionAmount !!
                        }
                    }
                    else {
                        collectionAmount += collectionIncentiveCountDataList!![x].collectionAmount!!
                    }
                }
                else {
                    collectionAmount += collectionIncentiveCountDataList!![x].collectionAmount!!
                }
            }
            if (collectionIncentiveCountDataList!![x].collectionEMI != null) {
                if (reportType != null && !reportType.isNullOrBlank()) {
                    if (reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), true)) {
                        if (collectionIncentiveCountDataList!![x].designation != null && collectionIncentiveCountDataList!![x].designation!!.isNotEmpty() && collectionIncentiveCountDataList!![x].designation!!.trim().equals(
                                "SM", ignoreCase = true)) {
                            collectionEMI += collectionIncentiveCountDataList!![x].collectionEMI !!
                        }
                    }
                    else {
                        collectionEMI += collectionIncentiveCountDataList!![x].collectionEMI!!
                    }
                }
                else {
                    collectionEMI += collectionIncentiveCountDataList!![x].collectionEMI!!
                }
            }
            // The incentive amount is summed for every row, whatever the report type or
            // designation; for example, employee-wise rows SM 1000 and another 500 give a
            // collection amount of 1000 but sum both incentive values.
            if (collectionIncentiveCountDataList!![x].collectionIncentiveAmount != null) {
                collectionIncentiveAmount += collectionIncentiveCountDataList!![x].collectionIncentiveAmount!!
            }
            if (collectionIncentiveCountDataList!![x].collectedAmountCustomers != null) {
                if (reportType != null && !reportType.isNullOrBlank()) {
                    if (reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), true)) {
                        if (collectionIncentiveCountDataList!![x].designation != null && collectionIncentiveCountDataList!![x].designation!!.isNotEmpty() && collectionIncentiveCountDataList!![x].designation!!.trim().equals(
                                "SM", ignoreCase = true)) {
                            // The customer count is converted with toInt before being added to the
                            // Int total.
                            collectedAmountCustomers += collectionIncentiveCountDataList!![x].collectedAmountCustomers !!.toInt()
                        }
                    }
                    else {
                        collectedAmountCustomers += collectionIncentiveCountDataList!![x].collectedAmountCustomers!!.toInt()
                    }
                }
                else {
                    collectedAmountCustomers += collectionIncentiveCountDataList!![x].collectedAmountCustomers!!.toInt()
                }
            }
        }
        // The total-collection cell is left empty; that column is hidden in findViews.
        tvFooterTotalCollection!!.text = ""
        tvFooterApprovedCollection!!.text = collectedAmountCustomers.toString()
        // The EMI sum is a Double shown through toString, so 12 appears as 12.0.
        tvFooterCancelledCollection!!.text = collectionEMI.toString()
        // Formatted to two decimals with the default locale after a fixed prefix; for example,
        // 1234.5 appears as 1234.50.
        tvFooterPendingCollection!!.text = "\u20B9 " + String.format("%.2f", collectionAmount)
        tvFooterTotal!!.text = "\u20B9 " + String.format("%.2f", collectionIncentiveAmount)
    }

    /**
     * Replaces the list with an empty one, shows 0, hides the table and cards and shows the empty
     * text; the adapter is rebuilt so it holds the new empty list.
     */
    fun handleNoDataResponse() {
        collectionIncentiveCountDataList = ArrayList()
        tvSearchTotal!!.text = collectionIncentiveCountDataList!!.size.toString()
        cardReportHeader!!.visibility = View.GONE
        tvNoDataFound!!.visibility = View.VISIBLE
        rvCollectionIncentive!!.visibility = View.GONE
        cardReportFooter!!.visibility = View.GONE
        // Paging is set from hasNextPage, so a true value still binds a loading row over the empty
        // list.
        if (hasNextPage) {
            setupPagination()
        } else {
            setupWithoutPagination()
        }
    }

    /**
     * When earlier pages hold rows, they stay visible, hasNextPage is set to false and the adapter
     * is rebuilt without a loading row, so hasLoadedAllItems stops further load-more calls.
     */
    private fun handleLoadMoreNoData() {
        if (collectionIncentiveCountDataList.isEmpty()) {
            handleNoDataResponse()
        } else {
            hasNextPage = false
            setupWithoutPagination()
        }
    }

    /**
     * Reloads the pickers: with a connection, fetches roles and users and fills the
     * store and state lists (from the profile stores for non-admin users, from the
     * server otherwise), then presets and locks the store field for a single profile store.
     */
    private fun refreshContent() {
        if (utils.isConnectingToInternet(mActivity)) {
            // Roles and users are fetched on every call while online, whatever the user's role.
            roleListAPICall()
            userListAPICall()
            // Non-admin users with profile stores get their stores from the profile and their
            // states derived from those stores, with no request; everyone else fetches both from
            // the server.
            if (!SessionManager.isAdmin() && profileStoreList.isNotEmpty()) {
                if (profileStoreList.isNotEmpty()) {
                    LandingPageActivity.storeList = ArrayList()
                    LandingPageActivity.storeList.addAll(utils.convertProfileStoreData(mActivity))
                    storeArrayAdapter = StoreArrayAdapter(baseContext, R.layout.spn_list_item, LandingPageActivity.storeList)
                    edtStore!!.setAdapter(storeArrayAdapter)
                    // A threshold of 1 makes the dropdown suggest after one typed character.
                    edtStore!!.threshold = 1
                    storeArrayAdapter!!.notifyDataSetChanged()
                    if (LandingPageActivity.storeList.isNotEmpty()) {
                        // The shared companyList is rebuilt from the stores, so setDefaultCompany
                        // sees states for these stores only.
                        LandingPageActivity.companyList = ArrayList()
                        LandingPageActivity.companyList.addAll(utils.getStateFromStoreData(mActivity, LandingPageActivity.storeList))
                        stateArrayAdapter = CompanyArrayAdapter(baseContext, R.layout.spn_list_item, LandingPageActivity.companyList)
                        edtState!!.setAdapter(stateArrayAdapter)
                        edtState!!.threshold = 1
                        stateArrayAdapter!!.notifyDataSetChanged()
                    }
                }
            } else {
                companyListAPICall()
                storeListAPICall()
            }
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity, getString(
                        R.string.lbl_no_internet_connection_hindi
                    )
                )
            } else {
                Toast.showShortToast(
                    mActivity, getString(
                        R.string.lbl_no_internet_connection_english
                    )
                )
            }
        }

        //Set default store name
        if (profileStoreList.isNotEmpty() && profileStoreList.size == 1) {
            // The single-store preset runs even when offline, so the first report request can
            // still carry the store id.
            selectedStoreId = if (profileStoreList[0].storeId != null && profileStoreList[0].storeId!!
                    .isNotBlank()
            ) profileStoreList[0].storeId!!.trim() else ""
            selectedStoreName = if (profileStoreList[0].storeName != null && profileStoreList[0].storeName!!
                    .isNotBlank()
            ) profileStoreList[0].storeName!!.trim() else ""
            edtStore!!.setText(selectedStoreName)
            // With Hindi selected and a Hindi name present, the Hindi name is shown unless blank,
            // then the plain name; in English the plain name is shown.
            when {
                (SessionManager.getSelectedLanguage()
                    .equals(mActivity.getString(R.string.lbl_hi))) && profileStoreList[0].storeNameHi != null -> {
                    if (!profileStoreList[0].storeNameHi!!.trim { it <= ' ' }
                            .equals("", ignoreCase = true)) {
                        edtStore!!.setText(profileStoreList[0].storeNameHi!!.trim())
                    } else if (profileStoreList[0].storeName != null &&
                        !profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true)
                    ) {
                        edtStore!!.setText(profileStoreList[0].storeName!!.trim())
                    } else {
                        edtStore!!.setText("")
                    }
                }

                profileStoreList[0].storeName != null -> {
                    if (!profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                        edtStore!!.setText(profileStoreList[0].storeName!!.trim())
                    } else {
                        edtStore!!.setText("")
                    }
                }

                else -> {
                    edtStore!!.setText("")
                }
            }
            // A non-admin user whose single store has a non-blank id cannot change it; otherwise
            // the field is enabled and the search icon opens the store list for the current state.
            if (!SessionManager.isAdmin() && profileStoreList[0].storeId != null && profileStoreList[0].storeId!!
                    .isNotBlank()
            ) {
                edtStore!!.isEnabled = false
                ivSearchStore!!.isClickable = false
            } else {
                edtStore!!.isEnabled = true
                ivSearchStore!!.isClickable = true
                //Store
                ivSearchStore!!.setOnClickListener {
                    val intent = Intent(
                        mActivity,
                        StoreListActivity::class.java
                    )
                    // The store picker gets the current state so its list can be limited to that
                    // tenant.
                    intent.putExtra("tenantId", selectedStateId)
                    intent.putExtra("tenantName", selectedStateName)
                    startStoreListResult.launch(intent)
                }
            }
        } else {
            // With no single profile store the store picker is always available.
            edtStore!!.isEnabled = true
            ivSearchStore!!.isClickable = true

            //Store
            ivSearchStore!!.setOnClickListener {
                val intent = Intent(
                    mActivity,
                    StoreListActivity::class.java
                )
                intent.putExtra("tenantId", selectedStateId)
                intent.putExtra("tenantName", selectedStateName)
                startStoreListResult.launch(intent)
            }
        }

        //Set default state name
        setDefaultCompany()
    }

    /**
     * A null id clears the store selection; otherwise the plain name is kept and the shown text
     * follows the selected language; then the user list and, when allowed, the report are
     * requested again, and the current employee selection stays.
     */
    private fun setStoreData(storeData: StoreData) {
        if (storeData.id != null) {
            selectedStoreId = storeData.id
            if (!storeData.name.isNullOrBlank() && !storeData.name!!.trim().equals("", true)) {
                selectedStoreName = storeData.name!!.trim()
                edtStore!!.setText(selectedStoreName)
            } else {
                selectedStoreName = ""
                edtStore!!.setText(selectedStoreName)
            }

            // Shows the Hindi name when Hindi is selected, falling back to the plain name
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if (!storeData.nameHi.isNullOrBlank() && !storeData.nameHi!!.trim().equals("", true)) {
                    edtStore!!.setText(storeData.nameHi!!.trim())
                } else if (!storeData.name.isNullOrBlank() && !storeData.name!!.trim().equals("", true)) {
                    edtStore!!.setText(storeData.name!!.trim())
                } else {
                    edtStore!!.setText("")
                }
            } else {
                if (!storeData.name.isNullOrBlank() && !storeData.name!!.trim().equals("", true)) {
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

        // The user list is reloaded so the employee dropdown can follow the new store.
        if (utils.isConnectingToInternet(mActivity)) {
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
        if (LandingPageActivity.isCollectionIncentiveList) {
            if (utils.isConnectingToInternet(mActivity)) {
                collectionIncentiveCountListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }
    }

    /**
     * Fetches stores with one tenantId equals rule for the selected state; the response goes to
     * StoreListResponseCallback together with the loader dialog and this activity.
     */
    private fun storeListAPICall() {
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val pojo = QuerySpecsPojo()
        val conditions = FilterConditions()
        conditions.condition = "and"
        conditions.rules = ArrayList()
        val rule = Rule()
        rule.field = "tenantId"
        rule.operator = "eq"
        // A null selectedStateId is sent as an empty value.
        rule.value = selectedStateId?.trim() ?: ""
        conditions.rules!!.add(rule)
        pojo.filterConditions = conditions

        val gson = Gson()
        val jsonElement = gson.toJson(pojo)
        val json = gson.fromJson(jsonElement, JsonObject::class.java)
        val call = apiEndPoint.storeList(json, "Bearer " + SessionManager.getToken())
        call.enqueue(StoreListResponseCallback(dialog, this@CollectionIncentiveCountActivity))
    }

     /**
      * With clearAll true the shared store list and its adapter are emptied; the store selection
      * is always cleared, and clearEmployeeData gets the same flag; a null flag throws at the !!.
      */
     internal fun clearStoreData(clearAll: Boolean?) {
        if (clearAll!!) {
            LandingPageActivity.storeList = ArrayList()
            storeArrayAdapter = StoreArrayAdapter(this.baseContext, R.layout.spn_list_item, LandingPageActivity.storeList)
            edtStore!!.setAdapter(storeArrayAdapter)
            edtStore!!.threshold = 1
            storeArrayAdapter!!.notifyDataSetChanged()
        }
        selectedStoreId = ""
        selectedStoreName = ""
        edtStore!!.setText(selectedStoreName)
        edtStore!!.clearFocus()

        clearEmployeeData(clearAll)
    }

    /**
     * A null id clears the state; otherwise the plain name is kept and the shown text follows the
     * selected language; then stores, users and, when allowed, the report are requested again.
     */
    private fun setCompanyData(companyData: CompanyData) {
        if (companyData.id != null) {
            selectedStateId = companyData.id
            if (!companyData.name.isNullOrBlank() && !companyData.name!!.trim().equals("", true)) {
                selectedStateName = companyData.name!!.trim()
                edtState!!.setText(selectedStateName)
            } else {
                selectedStateName = ""
                edtState!!.setText(selectedStateName)
            }

            // Shows the Hindi name when Hindi is selected, falling back to the plain name
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if (!companyData.nameHi.isNullOrBlank() && !companyData.nameHi!!.trim().equals("", true)) {
                    edtState!!.setText(companyData.nameHi!!.trim())
                } else if (!companyData.name.isNullOrBlank() && !companyData.name!!.trim().equals("", true)) {
                    edtState!!.setText(companyData.name!!.trim())
                } else {
                    edtState!!.setText("")
                }
            } else {
                if (!companyData.name.isNullOrBlank() && !companyData.name!!.trim().equals("", true)) {
                    edtState!!.setText(companyData.name!!.trim())
                } else {
                    edtState!!.setText("")
                }
            }
        } else {
            // No state picked: the state id is cleared to an empty string.
            selectedStateId = ""
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
        }
        edtState!!.clearFocus()

        // A state change refreshes the store list and the user list, since both depend on
        // selectedStateId.
        if (utils.isConnectingToInternet(mActivity)) {
            storeListAPICall()
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
        if (LandingPageActivity.isCollectionIncentiveList) {
            if (utils.isConnectingToInternet(mActivity)) {
                collectionIncentiveCountListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }
    }

    /**
     * With exactly one company it is applied through setCompanyData, which also starts store, user
     * and report requests; otherwise the state picker is simply enabled.
     */
    fun setDefaultCompany() {
        if (LandingPageActivity.companyList.isNotEmpty() && LandingPageActivity.companyList.size == 1) {
            setCompanyData(LandingPageActivity.companyList[0])
            // A non-admin user with a single valid company cannot change it
            if (!SessionManager.isAdmin() && LandingPageActivity.companyList[0].id != null && !LandingPageActivity.companyList[0].id.isNullOrBlank()) {
                edtState!!.isEnabled = false
                ivSearchState!!.isClickable = false
            } else {
                edtState!!.isEnabled = true
                ivSearchState!!.isClickable = true
                // The listener is set only where the picker stays usable; the state picker takes
                // no filter extras.
                ivSearchState!!.setOnClickListener {
                    val intent = Intent(mActivity, CompanyListActivity::class.java)
                    startCompanyListResult.launch(intent)
                }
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

    /**
     * Fetches companies with an empty query; the response goes to
     * CollectionIncentiveCountCompanyCallback with the loader dialog and this activity.
     */
    private fun companyListAPICall() {
        /*call api*/
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)
        val call = RetrofitClient.getApiEndPoint().companyList(
            Gson().fromJson(Gson().toJson(QuerySpecsPojo()), JsonObject::class.java),
            "Bearer ${SessionManager.token}"
        )
        call.enqueue(CollectionIncentiveCountCompanyCallback(dialog, this@CollectionIncentiveCountActivity))
    }

    /**
     * Fetches roles whose InActive field equals false; the first argument is the negated admin
     * flag from SessionManager.
     */
    private fun roleListAPICall() {
        /*call api*/
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)
        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions
        val call = RetrofitClient.getApiEndPoint().roleList(
            !SessionManager.isAdmin(), Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java),
            "Bearer ${SessionManager.token}"
        )
        call.enqueue(RoleListResponseCallback(dialog, this@CollectionIncentiveCountActivity))
    }

    /**
     * A role counts as chosen only with an id and a non-blank name; otherwise the selection goes
     * back to ROLE_ID_ALL; then users and, when allowed, the report are reloaded.
     */
    private fun setRoleData(roleData: RoleData) {
        if (roleData.id != null && !roleData.name.isNullOrBlank() && !roleData.name!!.trim().equals("", true)) {
            selectedRoleId = roleData.id!!
            selectedRoleName = if (roleData.name!=null && !roleData.name.isNullOrBlank() && !roleData.name!!.trim().equals("",true)){
                roleData.name!!.trim()
            } else{
                ""
            }
            edtRole!!.setText(selectedRoleName)
            // Shown text follows the selected language, falling back to the default name
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if (roleData.nameHi != null && !roleData.nameHi.isNullOrBlank() && !roleData.nameHi!!.trim().equals("", true)) {
                    edtRole!!.setText(roleData.nameHi!!.trim())
                } else if (roleData.name != null && !roleData.name.isNullOrBlank() && !roleData.name!!.trim().equals("", true)) {
                    edtRole!!.setText(roleData.name!!.trim())
                } else {
                    edtRole!!.setText("")
                }
            } else if (roleData.name != null && !roleData.name.isNullOrBlank() && !roleData.name!!.trim().equals("", true)) {
                edtRole!!.setText(roleData.name!!.trim())
            } else {
                edtRole!!.setText("")
            }
        } else {
            selectedRoleId = ROLE_ID_ALL
            selectedRoleName = ""
            edtRole!!.setText(selectedRoleName)
        }
        edtRole!!.clearFocus()
        if (utils.isConnectingToInternet(mActivity)){
            userListAPICall()
        } else if (SessionManager.getSelectedLanguage()==getString(R.string.lbl_hi)){
            Toast.showShortToast(mActivity,getString(R.string.lbl_no_internet_connection_hindi))
        } else{
            Toast.showShortToast(mActivity,getString(R.string.lbl_no_internet_connection_english))
        }
        if (LandingPageActivity.isCollectionIncentiveList){
            if (utils.isConnectingToInternet(mActivity)){
                collectionIncentiveCountListAPICall()
            } else if (SessionManager.getSelectedLanguage()==getString(R.string.lbl_hi)){
                Toast.showShortToast(mActivity,getString(R.string.lbl_no_internet_connection_hindi))
            } else{
                Toast.showShortToast(mActivity,getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }
    /**
     * A missing id or a blank name resets to EMPLOYEE_ID_ALL; otherwise the id and trimmed name
     * are kept and the shown text follows the selected language; only the report is reloaded, not
     * the user list.
     */
    private fun setEmployeeData(userData: UserData) {
        if (userData.id == null || userData.name == null || userData.name!!.isEmpty() || userData.name!!.trim().equals("", ignoreCase = true)) {
            selectedEmployeeId = EMPLOYEE_ID_ALL
            selectedEmployeeName = ""
            edtEmployee!!.setText(selectedEmployeeName)
        } else {
            selectedEmployeeId = userData.id
            selectedEmployeeName = if (userData.name == null || userData.name!!.isEmpty() || userData.name!!.trim().equals("", ignoreCase = true)) {
                ""
            } else {
                userData.name!!.trim()
            }
            edtEmployee!!.setText(selectedEmployeeName)
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if (userData.nameHi != null && userData.nameHi!!.isNotEmpty() && !userData.nameHi!!.trim().equals("", ignoreCase = true)) {
                    edtEmployee!!.setText(userData.nameHi!!.trim())
                } else if (userData.name != null && userData.name!!.isNotEmpty() && !userData.name!!.trim().equals("", ignoreCase = true)) {
                    edtEmployee!!.setText(userData.name!!.trim())
                } else {
                    edtEmployee!!.setText("")
                }
            } else {
                if (userData.name != null && userData.name!!.isNotEmpty() && !userData.name!!.trim().equals("", ignoreCase = true)) {
                    edtEmployee!!.setText(userData.name!!.trim())
                } else {
                    edtEmployee!!.setText("")
                }
            }
        }
        edtEmployee!!.clearFocus()
        if (LandingPageActivity.isCollectionIncentiveList) {
            if (utils.isConnectingToInternet(mActivity)) {
                collectionIncentiveCountListAPICall()
            } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    /**
     * With the flag true the shared user list and its adapter are emptied; the employee selection
     * is always reset to EMPLOYEE_ID_ALL, and a null flag throws at the !!.
     */
    fun clearEmployeeData(isArrayClear: Boolean?) {
        if (isArrayClear!!) {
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

    /**
     * Fetches users whose InActive field equals false, narrowed by RoleId, StoreId and StateId
     * when those are chosen; the response goes to CollectionIncentiveUserListCallback with the
     * loader dialog and this activity.
     */
    private fun userListAPICall() {
        val mLoaderDialog = CustomLoaderDialog(mActivity)
        mLoaderDialog.show(false)
        val retrofit: ApiInterface = RetrofitClient.apiEndPoint
        val json = QuerySpecsPojo()
        val condition = FilterConditions()

        //Default Filter Condition
        condition.condition = "and"
        condition.rules = ArrayList()
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        condition.rules!!.add(rule)
        json.filterConditions = condition

        //Additional Filter Condition
        json.additionalFilters = ArrayList()
        // The RoleId filter is sent only for a specific role; all roles sends no role filter here,
        // unlike the report requests.
        if (selectedRoleId != null && selectedRoleId != ROLE_ID_ALL) {
            val filter = AdditionalFilter()
            filter.key = "RoleId"
            filter.filterValues = ArrayList()
            filter.filterValues!!.add(selectedRoleId!!.toString())
            json.additionalFilters!!.add(filter)
        }
        if (selectedStoreId != null && selectedStoreId!!.isNotBlank()) {
            val filter = AdditionalFilter()
            filter.key = "StoreId"
            filter.filterValues = ArrayList()
            filter.filterValues!!.add(selectedStoreId!!.trim())
            json.additionalFilters!!.add(filter)
        }
        // The state is sent under the StateId key here, whereas report requests use TenantId for
        // the same field.
        if (!selectedStateId.isNullOrEmpty()) {
            val filter = AdditionalFilter()
            filter.key = "StateId"
            filter.filterValues = ArrayList()
            filter.filterValues!!.add(selectedStateId!!.trim())
            json.additionalFilters!!.add(filter)
        }
        val gson = Gson()
        val jsonObject = gson.fromJson(gson.toJson(json), JsonObject::class.java)
        retrofit.userList(!SessionManager.isAdmin, jsonObject, "Bearer " + SessionManager.token).enqueue(CollectionIncentiveUserListCallback(mLoaderDialog, this))
    }

}
