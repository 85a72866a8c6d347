/*
 * Runs a paged, filterable report of sales targets against achievements, with totals in a footer.
 * Filters for state, store, role and employee come from picker screens or dropdown picks and go
 * through setStoreData, setCompanyData, setRoleData and setEmployeeData. Each of these stores the
 * selection, reloads the lists that depend on it, and re-queries the report when the export flag
 * allows. Three paths load rows: the first load through TargetAchievementCountListCallback,
 * pull-to-refresh, which rebuilds the adapter, and Paginate's load-more, which appends to the
 * list. They share the selected* fields, the paging counters (start, currentPageNo, totalPages,
 * hasNextPage, loading) and targetAchievementCountDataList. onCreate must read the intent before
 * binding views, because the labels, widths and columns depend on reportType and isDashboard.
 */
package com.quadaro.gramhaat.activities.report

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.util.Log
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
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.adapter.CompanyArrayAdapter
import com.quadaro.gramhaat.activities.adapter.RoleArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.adapter.TargetAchievementCountListAdapter
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.common.AppConstants
import com.quadaro.gramhaat.common.Constants.EMPLOYEE_ID_ALL
import com.quadaro.gramhaat.common.Constants.FIRST_PAGE_NO
import com.quadaro.gramhaat.common.Constants.ITEMS_PER_PAGE
import com.quadaro.gramhaat.common.Constants.PAGINATION_START
import com.quadaro.gramhaat.common.Constants.ROLE_ID_ALL
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.report.TargetAchievementCountData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate
import java.util.ArrayList
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.common.RoleListActivity
import com.quadaro.gramhaat.activities.common.UserListActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.quadaro.gramhaat.pojo.report.TargetAchievementCountListPojo
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.activities.common.CompanyListActivity

// Report screen for target achievement counts; filter selections come back
// from picker screens through the result launchers below.
// Totals the loaded target records, fills the summary footer, and shows or hides
// the report views when no data comes back.
/**
 * Report screen for targets against achievements. It supports pull-to-refresh and paged loading
 * through the Paginate callbacks. The columns shown depend on reportType and on whether it was
 * opened from the dashboard.
 *
 * Screen listing target and achievement counts; it supplies pull-to-refresh and the Paginate
 * callbacks that decide when more rows are requested.
 *
 * Paged report of target-versus-achievement counts, filtered by state, store, employee, role,
 * report type, month and year, with swipe-to-refresh and scroll paging callbacks.
 *
 * Screen listing target achievement counts, filtered by state, store, employee, role, month and
 * year; swipe-to-refresh reloads it and Paginate callbacks handle further pages.
 *
 * Screen for the target achievement count report: picking a state (company) reloads stores and
 * users, and picking a store reloads users. Each pick also refreshes the report, but only when
 * sales target export is enabled.
 *
 * Report screen that also serves as the pull-to-refresh listener and the pagination callback for
 * its list.
 */
class TargetAchievementCountActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    /**
     * Assigned to this at the top of onCreate, before anything else runs. It serves as the Context
     * for toasts, loaders and Intents, and it is the activity handed to the callback objects.
     */
    lateinit var mActivity: TargetAchievementCountActivity

    /**
     * Kept so that setupPagination and setupWithoutPagination can unbind the previous Paginate
     * before binding a new one to the same RecyclerView. It stays null until one of those setup
     * methods runs.
     */
    private var paginate: Paginate? = null
    /**
     * Rebuilt by clearEmployeeData over the shared LandingPageActivity.userList whenever a full
     * clear is asked for.
     */
    lateinit var employeeArrayAdapter: UserArrayAdapter
    /**
     * Built in refreshContent and in clearStoreData, each time over the shared
     * LandingPageActivity.storeList, and attached to edtStore.
     */
    lateinit var storeArrayAdapter: StoreArrayAdapter
    //Variable
    lateinit var stateArrayAdapter: CompanyArrayAdapter
    lateinit var roleArrayAdapter: RoleArrayAdapter
    /**
     * Created in onCreate. It serves for connectivity checks, hiding the keyboard, screen width,
     * the default role list and showing server alerts.
     */
    lateinit var utils: Utils

    /**
     * Its listener is this activity, set in findViews. The refreshing spinner is turned on by the
     * pull-refresh request and turned off again in every branch of that request's callback.
     */
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    /**
     * Bound to R.id.listData. findViews gives it a linear layout manager and a minimum width that
     * depends on the report type. The adapter is replaced on each setup call.
     */
    private lateinit var rvTargetAchievement: RecyclerView
    private lateinit var relParent: RelativeLayout
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var toolBar: Toolbar
    /**
     * Header column whose label reads achievement on the dashboard and total product amount
     * otherwise.
     */
    private lateinit var layoutTotal: LinearLayout
    private lateinit var tvTotal: TextView

    /**
     * Filter panel, visible only when the screen was opened with isDashboard true.
     */
    private lateinit var layoutFilter: LinearLayout
    private lateinit var layoutEmployeeName: LinearLayout
    private lateinit var layoutDesignation: LinearLayout
    /**
     * Row holding the row count and the Clear action, shown under the same dashboard rule as the
     * filter panel.
     */
    private lateinit var layoutTotalWithClear: LinearLayout
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var tvClear: AppCompatTextView
    private lateinit var edtSearch: EditText
    private lateinit var ivSearchEmployee: AppCompatImageView
    private lateinit var tvEmployeeName: TextView
    private lateinit var tvDesignation: TextView
    /**
     * findViews binds these Tola views to the Inquiry ids of the layout and relabels them as the
     * name, sales target, total customer and product sold header columns.
     */
    private lateinit var layoutTotalTola: LinearLayout
    private lateinit var layoutDoneTola: LinearLayout
    private lateinit var layoutPendingTola: LinearLayout
    private lateinit var layoutCancelledTola: LinearLayout
    private lateinit var tvTotalTola: TextView
    private lateinit var tvDoneTola: TextView
    private lateinit var tvPendingTola: TextView
    private lateinit var tvCancelledTola: TextView
    private lateinit var layoutAchievement: LinearLayout
    private lateinit var tvAchievement: TextView
    /**
     * Shown by handleDataResponse and hidden by handleNoDataResponse, together with the footer
     * card and the list.
     */
    private lateinit var cardReportHeader: CardView
    private lateinit var cardReportFooter: CardView
    /**
     * Footer identity columns. Whether each is shown depends on the report type in findViews.
     */
    private lateinit var layoutFooterEmployee: LinearLayout
    private lateinit var layoutFooterStore: LinearLayout
    private lateinit var layoutFooterDesignation: LinearLayout
    /**
     * Footer value cells. handleDataResponse fills them with sums over every row currently held.
     * The total collection cell is always blanked and kept hidden.
     */
    private lateinit var layoutFooterTotalCollection: LinearLayout
    private lateinit var layoutFooterApprovedCollection: LinearLayout
    private lateinit var layoutFooterPendingCollection: LinearLayout
    private lateinit var layoutFooterCancelledCollection: LinearLayout
    private lateinit var layoutFooterAchievement: LinearLayout
    private lateinit var layoutFooterTotal: LinearLayout
    private lateinit var tvFooterTotal: TextView
    /**
     * Shows the number of rows currently held in targetAchievementCountDataList, after any
     * team-target filtering. It does not show the server's totalCount.
     */
    private lateinit var tvSearchTotal: AppCompatTextView
    private lateinit var ivSearchStore: AppCompatImageView
    private lateinit var ivSearchState: AppCompatImageView
    private lateinit var ivSearchRole: AppCompatImageView
    private lateinit var tvSearchTotalTitle: AppCompatTextView
    private lateinit var tvFooterTotalTitle: TextView
    private lateinit var tvFooterTotalCollection: TextView
    private lateinit var tvFooterApprovedCollection: TextView
    private lateinit var tvFooterPendingCollection: TextView
    private lateinit var tvFooterCancelledCollection: TextView
    private lateinit var tvFooterAchievement: TextView
    /**
     * Its text is either the no-data message or, when sales target export is off, the
     * no-permission message. It is shown whenever no rows are displayed.
     */
    private lateinit var tvNoDataFound: TextView

    /**
     * Autocomplete filter fields. A dropdown item click sends the picked object to the matching
     * setXData method, just as a picker screen result does.
     */
    lateinit var edtRole: AppCompatAutoCompleteTextView
    lateinit var edtEmployee: AppCompatAutoCompleteTextView
    lateinit var edtStore: AppCompatAutoCompleteTextView
    //Body Variable
    lateinit var edtState: AppCompatAutoCompleteTextView
    private lateinit var tvRoleTitle: AppCompatTextView
    private lateinit var tvEmployeeTitle: AppCompatTextView
    /**
     * Store column of the header, shown for store-wise and employee-wise reports.
     */
    private lateinit var layoutStore: LinearLayout
    private lateinit var layoutState: LinearLayout
    private lateinit var tvStore: TextView
    private lateinit var tvState: TextView
    private lateinit var tvStoreTitle: AppCompatTextView
    private lateinit var tvStateTitle: AppCompatTextView

    /**
     * Recreated by both setup methods over whichever list object targetAchievementCountDataList
     * refers to at that moment.
     */
    private lateinit var targetAchievementCountListAdapter: TargetAchievementCountListAdapter

    /**
     * Month filter. It defaults to 0 when the intent carries no month and is sent as its string
     * form, so the default goes out as "0".
     */
    private var month: Int? = 0
    /**
     * Year filter, taken from the intent. It is sent via toString, so a null year is sent as the
     * text "null".
     */
    private var year: String? = null
    /**
     * Store filter. A null or blank value adds no Store.Id rule and no StoreId user filter. A
     * single profile store pins it in refreshContent and on Clear.
     */
    var selectedStoreId: String? = null
    private var selectedStoreName: String? = null
    //Global Variable
    private var selectedStateId: String? = null
    private var selectedStateName: String? = null
    /**
     * ROLE_ID_ALL means no single role is picked. The RoleId filter then carries
     * utils.selectAllRoleDefault(roleList), and responses drop rows that are not explicitly
     * non-team targets.
     */
    var selectedRoleId: Int? = ROLE_ID_ALL
    private var selectedRoleName: String? = null
    /**
     * EMPLOYEE_ID_ALL means no UserId rule. Any other value is sent as its string form.
     */
    var selectedEmployeeId: Int? = EMPLOYEE_ID_ALL
    private var selectedEmployeeName: String? = null

    /**
     * Must come in the launching intent, because the request builders and both adapter setups
     * dereference it with !!. It is compared, ignoring case, with the state_wise, store_wise and
     * employee_wise strings, and sent trimmed as the Type filter.
     */
    private var reportType: String? = null
    /**
     * Only ever set to false or true. It drives the tvTotal label, the hiding of the customer and
     * product columns, the filter panel and the adapter.
     */
    private var isDashboard: Boolean? = false
    /**
     * Reset to FIRST_PAGE_NO by the first-load and refresh requests. Each load-more adds one, and
     * a failed load-more takes it back. hasLoadedAllItems compares it with totalPages.
     */
    private var currentPageNo: Int = 0
    /**
     * The footer sums from salesTarget to totalProductAmount are zeroed and recomputed from the
     * whole list on every handleDataResponse call, so appending a page never counts rows twice.
     */
    private var salesTarget: Double = 0.0
    /**
     * Percentage of the sales target reached, computed as totalProductAmount * 100 / salesTarget
     * and left at 0 when the target sum is zero.
     */
    private var achivement: Double = 0.0
    /**
     * Copied from each response whose totalPages is non-null. It caps paging in hasLoadedAllItems.
     */
    var totalPages = 0
    private var totalCustomer: Int = 0
    /**
     * Copied from each response whose totalCount is non-null.
     */
    var totalCount = 0
    private var totalProduct: Int = 0
    private var totalProductAmount: Double = 0.0
    /**
     * Copied from the response's hasNext when present. A load-more page that comes back empty
     * forces it to false, which stops further paging.
     */
    var hasNextPage = false
    /**
     * True while a report request is in flight. Paginate reads it through isLoading, so onLoadMore
     * is not fired again for the same page.
     */
    var loading = false
    /**
     * The adapter is built over the list object current at setup time. Code that assigns a new
     * ArrayList must rebuild the adapter, as the refresh path does through the setup methods.
     * Load-more appends to this list in place and then notifies the adapter.
     */
    var targetAchievementCountDataList: ArrayList<TargetAchievementCountData> = ArrayList()
    /**
     * Sent as the page size (limit) in every report request.
     */
    private val itemsPerPage = ITEMS_PER_PAGE
    /**
     * Page number sent to the server. The first-load and refresh requests reset it to
     * PAGINATION_START. Each load-more adds 1 before sending, and a failure subtracts it again.
     */
    private var start = PAGINATION_START
    /**
     * Passed to Paginate as its loading trigger threshold, the distance from the end of the list
     * at which onLoadMore fires.
     */
    private var threshold = 2

    /**
     * Pull-to-refresh handler. With export permission it clears the search field and the keyboard,
     * then reloads page one through targetAchievementCountListPullRefreshAPICall. Otherwise, or
     * when offline, it only stops the spinner, with a toast when offline.
     */
    override fun onRefresh() {
        // The gesture has already turned the spinner on. Without resetting isRefreshing here it
        // would spin forever, since no request is made to turn it off.
        if (!LandingPageActivity.isSalesTargetExport) {
            layoutSwipeRefresh.isRefreshing = false
            return
        }
        // Search text is cleared so the reloaded rows are not shown against a stale query.
        edtSearch!!.setText("")
        edtSearch!!.clearFocus()
        utils.hideKeyBoard(mActivity)

        if (utils.isConnectingToInternet(mActivity)) {
            targetAchievementCountListPullRefreshAPICall()
        } else {
            // No request is sent, so no callback will stop the spinner and it has to be stopped
            // here.
            layoutSwipeRefresh!!.isRefreshing = false
            // The message language follows SessionManager.selectedLanguage compared with the Hindi
            // label. Every no-internet toast in this class picks its text this way.
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            else
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }
    }

    /**
     * Paginate calls this when the user scrolls near the end while isLoading is false and
     * hasLoadedAllItems is false. Setting loading first keeps another scroll event from asking for
     * the same page.
     */
    override fun onLoadMore() {
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            // Offline: loading is cleared so that a later scroll can try again, and the paging
            // counters are left unchanged.
            loading = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            else
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }
    }

    /**
     * Paginate polls this. It returns true from the moment a report request starts until its
     * callback runs.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * Paging stops when the server reports no next page or when the counter reaches the server's
     * page count. Example: totalPages 3 and currentPageNo 3 gives true even if hasNextPage is
     * still true.
     */
    override fun hasLoadedAllItems(): Boolean {
        return !hasNextPage || currentPageNo >= totalPages
    }

    // Receives the store picked in StoreListActivity
    private val startStoreListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A cancelled picker or an empty result leaves the current store selection
                // untouched.
                if (result.data != null) {

                    // From API 33 the typed getSerializableExtra overload is used. Older releases
                    // use the untyped call and a nullable cast.
                    val storeData =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            result.data!!.getSerializableExtra(
                                "data", StoreData::class.java
                            )
                        } else {
                            // The nullable cast turns a missing extra into null, but an extra of
                            // any other type would throw ClassCastException.
                            result.data!!.getSerializableExtra("data") as StoreData?
                        }
                    // Only a real StoreData reaches setStoreData, which stores the store, reloads
                    // users and, with the export flag, reloads the report.
                    if (storeData != null) {
                        setStoreData(storeData)
                    }
                }
            }
        }

    /**
     * Result of CompanyListActivity, read from the same "data" extra. A non-null CompanyData goes
     * to setCompanyData, which reloads stores, users and the report.
     */
    private val startCompanyListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (result.data != null) {

                    val companyData =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            result.data!!.getSerializableExtra(
                                "data", CompanyData::class.java
                            )
                        } else {
                            result.data!!.getSerializableExtra("data") as CompanyData?
                        }
                    if (companyData != null) {

                        setCompanyData(companyData)
                    }
                }
            }
        }

    /**
     * Result of RoleListActivity. A non-null RoleData goes to setRoleData, which reloads users and
     * the report.
     */
    private val startRoleListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (result.data != null) {
                    val roleData =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            result.data!!.getSerializableExtra(
                                "data", RoleData::class.java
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

    /**
     * Result of UserListActivity. A non-null UserData goes to setEmployeeData, which reloads only
     * the report.
     */
    private val startUserListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (result.data != null) {
                    val userData =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            result.data!!.getSerializableExtra(
                                "data", UserData::class.java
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

    /**
     * Reads NAV_TO_REPORT from the TARGET_REPORT_NAV preferences. The reports label sets
     * isDashboard false and the sales dashboard label sets it true. Any other stored value,
     * including the empty default, leaves isDashboard unchanged.
     */
    private fun checkNavigation() {
        val sharedPreference =
            this.getSharedPreferences("TARGET_REPORT_NAV", Activity.MODE_PRIVATE)
        var navVal = sharedPreference.getString(AppConstants.NAV_TO_REPORT, "")
        when {
            navVal.equals(GramHaatApplication.resource.getString(R.string.reports)) -> {
                isDashboard = false
            }
            navVal.equals(GramHaatApplication.resource.getString(R.string.sales_dashboard)) -> {
                isDashboard = true
            }
            else -> {
                navVal = ""
            }
        }
    }

    /**
     * Order matters here. receiveIntent has to run before findViews, and refreshContent (which may
     * set a default state) runs before the first report request. Clear resets every filter and
     * reloads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_screen)

        // mActivity and utils must be assigned first, because every later step uses them as
        // Context or helper.
        mActivity = this
        utils = Utils()

        // findViews reads reportType and isDashboard to choose labels, widths and columns. If it
        // ran first, it would see a null reportType and isDashboard false and skip the report-type
        // block.
        receiveIntent()
        findViews()

        // The Toolbar becomes the action bar. The back icon simply finishes the activity.
        setSupportActionBar(toolBar)
        ivBack.setOnClickListener {
            finish()
        }

        // Puts the search icon in the right-hand drawable slot, which the touch listener below
        // tests as index 2.
        edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)

        // Tapping the right-hand drawable of the search field clears its text
        edtSearch.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // compoundDrawables[2] is the right-hand drawable. With no drawable there, taps
                // never clear the text.
                if (edtSearch.compoundDrawables[2] != null) {
                    // Hit test in view-local x. Example: width 600, drawable width 48 and left
                    // compound padding 20 give a threshold of 600 - 48 - 20 = 532, so a release at
                    // x 540 clears the field.
                    if (event.x >= (edtSearch.right - edtSearch.left - edtSearch.compoundDrawables[2].bounds.width())-  edtSearch.compoundPaddingLeft) {
                        edtSearch.setText("")
                    }
                }
            }
            // Returning false lets the EditText go on handling the touch itself, for focus and the
            // cursor.
            false
        }

        // Loads the role, user, store and state lists and applies the single-store and
        // single-company defaults. If exactly one company is then known, setDefaultCompany selects
        // it through setCompanyData, which can itself issue a report request.
        refreshContent()

        // Opens the role picker with no extras. The choice comes back through startRoleListResult.
        ivSearchRole.setOnClickListener {
            val intent = Intent(mActivity, RoleListActivity::class.java)
            startRoleListResult.launch(intent)
        }

        // Dropdown pick. The cast assumes the role field's adapter items are RoleData.
        edtRole.setOnItemClickListener { parent, view, position, id ->
            setRoleData(parent.getItemAtPosition(position) as RoleData)
        }

        // Passes the current state, store and role selections to the user picker. The choice comes
        // back through startUserListResult.
        ivSearchEmployee.setOnClickListener {
            val intent = Intent(mActivity, UserListActivity::class.java)
            intent.putExtra("stateId",selectedStateId)
            intent.putExtra("stateName",selectedStateName)
            intent.putExtra("storeId",selectedStoreId)
            intent.putExtra("storeName",selectedStoreName)
            intent.putExtra("roleId",selectedRoleId)
            intent.putExtra("roleName",selectedRoleName)
            startUserListResult.launch(intent)
        }

        edtEmployee.setOnItemClickListener { parent, view, position, id ->
            setEmployeeData(parent.getItemAtPosition(position) as UserData)
        }

        // Store and state dropdown picks go through the same setters as picker results, so every
        // side effect is the same.
        edtStore.setOnItemClickListener { parent, view, position, id -> setStoreData(parent.getItemAtPosition(position) as StoreData) }
        edtState.setOnItemClickListener { parent, view, position, id -> setCompanyData(parent.getItemAtPosition(position) as CompanyData) }

        // The first report load happens only with sales target export permission. Offline it only
        // shows a toast and leaves the list empty.
        if (LandingPageActivity.isSalesTargetExport) {
            if (utils.isConnectingToInternet(mActivity)) {
                targetAchievementCountListAPICall()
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

        // Without permission the list and search bar are hidden, and the no-data view shows the
        // no-permission text chosen in findViews.
        if (!LandingPageActivity.isSalesTargetExport) {
            tvNoDataFound.visibility = View.VISIBLE
            rvTargetAchievement.visibility = View.GONE
            layoutSearch.visibility = View.GONE
        }
        // Clear resets state, role and employee to "all". The store is cleared unless the user has
        // exactly one profile store, in which case it stays pinned to that store. Then the lists
        // are reloaded and, with permission, the report too.
        tvClear.setOnClickListener {
            if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
                // Trimmed id, or empty when blank. The StringBuilder wrapping yields the same
                // string.
                selectedStoreId = if (!LandingPageActivity.profileStoreList[0].storeId.isNullOrBlank()) StringBuilder(
                    LandingPageActivity.profileStoreList[0].storeId.toString().trim()
                ).toString() else {
                    ""
                }
                selectedStoreName = if (!LandingPageActivity.profileStoreList[0].storeName.isNullOrBlank()) StringBuilder(
                    LandingPageActivity.profileStoreList[0].storeName.toString().trim()
                ).toString() else {
                    ""
                }
                edtStore.setText(selectedStoreName)
                // In Hindi the store field shows the Hindi store name and falls back to the
                // English name. selectedStoreName itself always keeps the English name.
                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                    if (LandingPageActivity.profileStoreList[0].storeNameHi != null &&
                        !LandingPageActivity.profileStoreList[0].storeNameHi!!.trim { it <= ' ' }
                            .equals("", true)
                    ) {
                        edtStore.setText(
                            LandingPageActivity.profileStoreList[0].storeNameHi!!.trim()
                        )
                    } else {
                        edtStore.setText(
                            if (LandingPageActivity.profileStoreList[0].storeName != null &&
                                !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }
                                    .equals("", true)
                            ) LandingPageActivity.profileStoreList[0].storeName!!.trim() else {
                                ""
                            }
                        )
                    }
                } else {
                    edtStore.setText(
                        if (LandingPageActivity.profileStoreList[0].storeName != null &&
                            !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }
                                .equals("", true)
                        ) LandingPageActivity.profileStoreList[0].storeName!!.trim() else {
                            ""
                        }
                    )
                }
            } else {
                // With zero or several profile stores the store filter is emptied, so no Store.Id
                // rule is sent.
                selectedStoreId = ""
                selectedStoreName = ""
                edtStore.setText(selectedStoreName)
            }
            // Empty state and name strings mean no tenant rule is sent. ROLE_ID_ALL and
            // EMPLOYEE_ID_ALL drop the role and user selections.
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
            // refreshContent reapplies the defaults. With a single company it calls
            // setCompanyData, which requests the report, so the report can be requested there and
            // again just below.
            refreshContent()
            if (LandingPageActivity.isSalesTargetExport) {
                if (utils.isConnectingToInternet(mActivity)) {
                    targetAchievementCountListAPICall()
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

    }

    /**
     * Binds every view and sets all labels in Hindi or English. It then sizes the list, header and
     * footer and picks their columns from reportType and isDashboard.
     */
    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        edtSearch = findViewById(R.id.edtSearch)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        // This activity handles the pull gesture through onRefresh.
        layoutSwipeRefresh.setOnRefreshListener(this)
        // The refresh spinner cycles through four colours, orange and primary text alternating.
        layoutSwipeRefresh.setColorSchemeColors(
                GramHaatApplication.resource.getColor(R.color.color_orange, null),
                GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
                GramHaatApplication.resource.getColor(R.color.color_orange, null),
                GramHaatApplication.resource.getColor(R.color.color_primary_text, null))
        rvTargetAchievement = findViewById(R.id.listData)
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
        // These header views sit under Inquiry ids in the layout and are reused here for the
        // target report columns.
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
        layoutFooterTotalCollection = findViewById(R.id.layoutFooterTotalInquiry)
        tvFooterTotalCollection = findViewById(R.id.tvFooterTotalInquiry)
        layoutFooterApprovedCollection = findViewById(R.id.layoutFooterDoneInquiry)
        tvFooterApprovedCollection = findViewById(R.id.tvFooterDoneInquiry)
        layoutFooterCancelledCollection = findViewById(R.id.layoutFooterCancelledInquiry)
        tvFooterCancelledCollection = findViewById(R.id.tvFooterCancelledInquiry)
        layoutFooterPendingCollection = findViewById(R.id.layoutFooterPendingInquiry)
        tvFooterPendingCollection = findViewById(R.id.tvFooterPendingInquiry)
        layoutFooterTotal = findViewById(R.id.layoutFooterTotal)
        tvFooterTotal = findViewById(R.id.tvFooterTotal)
        layoutFooterAchievement = findViewById(R.id.layoutFooterAchievement)
        tvFooterAchievement = findViewById(R.id.tvFooterAchievement)
        layoutFooterStore = findViewById(R.id.layoutFooterStore)
        layoutFooterEmployee = findViewById(R.id.layoutFooterEmployee)
        layoutFooterDesignation = findViewById(R.id.layoutFooterDesignation)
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

        // The name column is start-aligned and the sales target column end-aligned.
        tvTotalTola.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        tvDoneTola.textAlignment = View.TEXT_ALIGNMENT_TEXT_END

        // Starting visibility: search bar and total-tola column hidden, total and achievement
        // columns and their footer cells shown. The same goes for the footer total collection
        // cell.
        layoutSearch.visibility = View.GONE
        layoutTotalTola.visibility = View.GONE
        layoutTotal.visibility = View.VISIBLE
        layoutAchievement.visibility = View.VISIBLE
        layoutFooterTotalCollection.visibility = View.GONE
        layoutFooterTotal.visibility = View.VISIBLE
        layoutFooterAchievement.visibility = View.VISIBLE

        rvTargetAchievement.layoutManager = LinearLayoutManager(mActivity)
        rvTargetAchievement.itemAnimator = DefaultItemAnimator()

        // The !! requires SessionManager.selectedLanguage to be set before this screen opens.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_target_achievement_hindi)
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_hindi)
            // Which no-data text is chosen depends on the export flag, so onCreate can reuse this
            // view for the no-permission message.
            if (LandingPageActivity.isSalesTargetExport) {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_target_achievement_found_hindi)
            } else {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }

            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_hindi)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store_hindi)
            tvEmployeeName.text = GramHaatApplication.resource.getString(R.string.lbl_employee_hindi)
            tvDesignation.text = GramHaatApplication.resource.getString(R.string.lbl_designation_hindi)
            // The first four header columns show name, sales target, total customer and product
            // sold, in the Tola fields bound above.
            tvTotalTola.text = GramHaatApplication.resource.getString(R.string.lbl_name_hindi)
            tvDoneTola.text = GramHaatApplication.resource.getString(R.string.lbl_sales_target_hindi)
            tvCancelledTola.text = GramHaatApplication.resource.getString(R.string.lbl_total_customer_hindi)
            tvPendingTola.text = GramHaatApplication.resource.getString(R.string.lbl_product_sold_hindi)
            // Dashboard reports label this column achievement. Others label it total product
            // amount.
            if (isDashboard!!) {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_achievement_hindi)
            } else {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_amount_hindi)
            }
            tvAchievement.text = GramHaatApplication.resource.getString(R.string.lbl_percentage_achievement_hindi)

            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total_hindi)

            tvStoreTitle.text = getString(R.string.lbl_store_hindi)
            tvStateTitle.text = getString(R.string.lbl_state_hindi)
            tvRoleTitle.text = getString(R.string.lbl_role_hindi)
            tvEmployeeTitle.text = getString(R.string.lbl_employee_hindi)

            tvSearchTotalTitle.text = getString(R.string.lbl_total_hindi)
            tvClear.text = getString(R.string.lbl_clear_hindi)
        } else {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_target_achievement)
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_english)
            if (LandingPageActivity.isSalesTargetExport) {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_target_achievement_found)
            } else {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }

            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_english)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store)
            tvEmployeeName.text = GramHaatApplication.resource.getString(R.string.lbl_employee)
            tvDesignation.text = GramHaatApplication.resource.getString(R.string.lbl_designation)
            tvTotalTola.text = GramHaatApplication.resource.getString(R.string.lbl_name)
            tvDoneTola.text = GramHaatApplication.resource.getString(R.string.lbl_sales_target)
            tvCancelledTola.text = GramHaatApplication.resource.getString(R.string.lbl_total_customer)
            tvPendingTola.text = GramHaatApplication.resource.getString(R.string.lbl_product_sold)
            if (isDashboard!!) {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_achievement)
            } else {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_amount)
            }
            tvAchievement.text = GramHaatApplication.resource.getString(R.string.lbl_percentage_achievement)

            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total)

            tvStoreTitle.text = getString(R.string.lbl_store)
            tvStateTitle.text = getString(R.string.lbl_state_english)
            tvRoleTitle.text = getString(R.string.lbl_role)
            tvEmployeeTitle.text = getString(R.string.lbl_employee)

            tvSearchTotalTitle.text = getString(R.string.lbl_total)
            tvClear.text = getString(R.string.lbl_clear)
        }

        // A null or blank reportType skips both the width and the column settings, so the layout's
        // own values stay in effect.
        if (reportType != null && !reportType!!.isBlank()) {
            // Reports with more columns get a wider table
            if (reportType!!.equals(GramHaatApplication.resource.getString(R.string.state_wise), true)) {
                // Example for a screen width of 1080 px: state-wise gets 1620, store-wise 2160,
                // and any other type 2700, the same for list, header and footer.
                rvTargetAchievement.minimumWidth = (utils.getScreenWidth(mActivity) * 1.5).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 1.5).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 1.5).toInt()
            } else if (reportType!!.equals(GramHaatApplication.resource.getString(R.string.store_wise), true)) {
                rvTargetAchievement.minimumWidth = (utils.getScreenWidth(mActivity) * 2.0).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 2.0).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 2.0).toInt()
            } else {
                rvTargetAchievement.minimumWidth = (utils.getScreenWidth(mActivity) * 2.5).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 2.5).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 2.5).toInt()
            }

            // State-wise shows no employee, designation or store column. The dashboard variant
            // also drops the customer and product columns, here and for the other two types.
            if (reportType!!.equals(GramHaatApplication.resource.getString(R.string.state_wise), true)) {
                layoutEmployeeName.visibility = View.GONE
                layoutDesignation.visibility = View.GONE
                layoutStore.visibility = View.GONE
                layoutFooterEmployee.visibility = View.GONE
                layoutFooterDesignation.visibility = View.GONE
                layoutFooterStore.visibility = View.GONE

                if (isDashboard!!) {
                    layoutCancelledTola.visibility = View.GONE
                    layoutPendingTola.visibility = View.GONE
                    layoutFooterCancelledCollection.visibility = View.GONE
                    layoutFooterPendingCollection.visibility = View.GONE
                }
            } else if (reportType!!.equals(GramHaatApplication.resource.getString(R.string.store_wise), true)) {
                // Store-wise adds the store column back in the header and the footer but keeps
                // employee and designation hidden.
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
            } else if (reportType!!.equals(GramHaatApplication.resource.getString(R.string.employee_wise), true)) {
                // Employee-wise shows all three identity columns. A reportType matching none of
                // the three types keeps the layout's own visibility for these views.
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

        // The filter panel and the count-with-Clear row appear only in dashboard mode.
        if (isDashboard!!) {
            layoutFilter.visibility = View.VISIBLE
            layoutTotalWithClear.visibility = View.VISIBLE
        } else {
            layoutFilter.visibility = View.GONE
            layoutTotalWithClear.visibility = View.GONE
        }
    }

    /**
     * Each extra is read only when its key is present, so missing keys keep the field defaults,
     * for example ROLE_ID_ALL. A present key holding a non-int value makes getIntExtra return 0.
     */
    private fun receiveIntent() {
        // Get previous intent data.
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("month")){
                month = intent.getIntExtra("month",0)
            }
            if (intent.extras!!.containsKey("year")){
                year = intent.getStringExtra("year")
            }
            if (intent.extras!!.containsKey("storeId")){
                selectedStoreId = intent.getStringExtra("storeId")
            }
            if (intent.extras!!.containsKey("storeName")){
                selectedStoreName = intent.getStringExtra("storeName")
            }
            if (intent.extras!!.containsKey("stateId")){
                selectedStateId = intent.getStringExtra("stateId")
            }
            if (intent.extras!!.containsKey("stateName")){
                selectedStateName = intent.getStringExtra("stateName")
            }
            if (intent.extras!!.containsKey("designationId")){
                // The designation extras fill the role selection fields.
                selectedRoleId = intent.getIntExtra("designationId",0)
            }
            if (intent.extras!!.containsKey("designationName")){
                selectedRoleName = intent.getStringExtra("designationName")
            }
            if (intent.extras!!.containsKey("employeeId")){
                selectedEmployeeId = intent.getIntExtra("employeeId",0)
            }
            if (intent.extras!!.containsKey("employeeName")){
                selectedEmployeeName = intent.getStringExtra("employeeName")
            }
            if (intent.extras!!.containsKey("reportType")){
                reportType = intent.getStringExtra("reportType")
            }
            // isDashboard stays false unless the caller sends it.
            if (intent.extras!!.containsKey("isDashboard")){
                isDashboard = intent.getBooleanExtra("isDashboard",false)
            }
        }
    }

    // Create pagination for load more.
    fun setupPagination() {
        // Unbinding stops the old Paginate from listening to the RecyclerView before a new one is
        // attached.
        if (paginate != null) {
            paginate!!.unbind()
        }
        // Initialize adapter.
        targetAchievementCountListAdapter = TargetAchievementCountListAdapter(
            mActivity,
            targetAchievementCountDataList,
            reportType!!,
        isDashboard!!)
        // Cleared so the freshly bound Paginate can fire onLoadMore.
        loading = false
        // Old child views are removed before the new adapter is set. setupWithoutPagination skips
        // this step.
        targetAchievementCountListAdapter!!.removeAllChildViews(rvTargetAchievement!!)
        rvTargetAchievement!!.adapter = targetAchievementCountListAdapter
        // Create pagination for load more.
        paginate = Paginate.with(rvTargetAchievement!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

    /**
     * Same as setupPagination but without the loading row at the end. Paginate is still bound, and
     * with hasNextPage false hasLoadedAllItems is true, so no load-more fires.
     */
    fun setupWithoutPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }
        // Initialize adapter.
        targetAchievementCountListAdapter = TargetAchievementCountListAdapter(
            mActivity,
            targetAchievementCountDataList,
            reportType!!,
        isDashboard!!)
        // Cleared so the newly bound Paginate is not blocked.
        loading = false
        rvTargetAchievement!!.adapter = targetAchievementCountListAdapter
        // Bind paginate without the loading list item.
        paginate = Paginate.with(rvTargetAchievement!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false)
            .build()
    }

    /**
     * First-page request behind a blocking loader. It resets the paging counters, builds the query
     * from every current selection, and hands the loader and this activity to
     * TargetAchievementCountListCallback. It does not clear the current rows itself.
     */
    private fun targetAchievementCountListAPICall() {
        // Paging restarts at the first page, and loading blocks Paginate until the callback runs.
        start = PAGINATION_START
        loading = true

        currentPageNo = FIRST_PAGE_NO
        // Show loader.
        val mCustomLoaderDialog = CustomLoaderDialog(mActivity)
        // Shown before the request. The callback receives the dialog and is responsible for it
        // afterwards.
        mCustomLoaderDialog.show(false)

        val apiInterface = RetrofitClient.getApiEndPoint()
        val dataListInput = QuerySpecsPojo()

        // The pagination flag is sent as false, together with the page number and the page size.
        val paginationSpec = PaginationSpecs()
        paginationSpec.isPaginationRequired = false
        paginationSpec.setPage(start)
        paginationSpec.setLimit(itemsPerPage)
        dataListInput.paginationSpecs = paginationSpec

        val filterConditions = FilterConditions()
        // "and" requires every rule below to hold at once.
        filterConditions.condition = "and"

        // Set all selected values in API input.
        val list: ArrayList<Rule> = ArrayList<Rule>()
        // Tenant rule only for a non-blank state, with the value trimmed.
        if (!selectedStateId.isNullOrBlank()) {
            val ruleStateTenantFilterInput = Rule()
            ruleStateTenantFilterInput.field = "Store.TenantId"
            ruleStateTenantFilterInput.operator = "eq"
            ruleStateTenantFilterInput.value = selectedStateId!!.trim()
            list.add(ruleStateTenantFilterInput)
        }

        if (!selectedStoreId.isNullOrBlank()) {
            val ruleStoreIdFilterInput = Rule()
            ruleStoreIdFilterInput.field = "Store.Id"
            ruleStoreIdFilterInput.operator = "eq"
            ruleStoreIdFilterInput.value = selectedStoreId!!.trim()
            list.add(ruleStoreIdFilterInput)
        }
        // No UserId rule when every employee is selected.
        if (selectedEmployeeId == null || selectedEmployeeId != EMPLOYEE_ID_ALL) {
            val ruleUserIdFilterInput = Rule()
            ruleUserIdFilterInput.field = "UserId"
            ruleUserIdFilterInput.operator = "eq"
            ruleUserIdFilterInput.value = selectedEmployeeId!!.toString()
            list.add(ruleUserIdFilterInput)
        }
        filterConditions.rules = list
        dataListInput.filterConditions = filterConditions

        val additionalFilterList = ArrayList<AdditionalFilter>()

        // The Type filter carries the trimmed reportType, so a null reportType throws here.
        val additionalFilterSaleType = AdditionalFilter()
        additionalFilterSaleType.key = "Type"
        additionalFilterSaleType.filterValues = ArrayList<String>()
        additionalFilterSaleType.filterValues!!.add(reportType!!.trim())
        additionalFilterList.add(additionalFilterSaleType)

        val additionalFilterDesignation = AdditionalFilter()
        additionalFilterDesignation.key = "RoleId"
        additionalFilterDesignation.filterValues = ArrayList<String>()
        // A specific role sends that id. ROLE_ID_ALL with roles loaded sends
        // utils.selectAllRoleDefault(roleList). ROLE_ID_ALL with an empty roleList sends an empty
        // value list.
        if (selectedRoleId == null || selectedRoleId != ROLE_ID_ALL) {
            additionalFilterDesignation.filterValues!!.add(selectedRoleId!!.toString())
        } else if (LandingPageActivity.roleList.size > 0) {
            additionalFilterDesignation.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
        }
        additionalFilterList.add(additionalFilterDesignation)

        val additionalFilterMonth = AdditionalFilter()
        additionalFilterMonth.key = "Month"
        additionalFilterMonth.filterValues = ArrayList<String>()
        // month is Int?, so 0 goes as "0" and null as "null".
        additionalFilterMonth.filterValues!!.add(month.toString())
        additionalFilterList.add(additionalFilterMonth)

        val additionalFilterYear = AdditionalFilter()
        additionalFilterYear.key = "Year"
        additionalFilterYear.filterValues = ArrayList<String>()
        // year.toString() turns a missing year into the text "null".
        additionalFilterYear.filterValues!!.add(year.toString())
        additionalFilterList.add(additionalFilterYear)

        dataListInput.additionalFilters = additionalFilterList

        // Now convert QuerySpecsPojo to JsonObject.
        val gson = Gson()
        // The endpoint takes a JsonObject, so the POJO is serialised to JSON text and parsed back.
        // Gson's default serialisation leaves out null fields.
        val jsonData = gson.toJson(dataListInput)

        val gson1 = Gson()
        val finalSubmitJSONObject = gson1.fromJson(jsonData, JsonObject::class.java)

        // The session token is sent with a Bearer prefix in the authorization argument.
        val call = apiInterface.targetAchievementCountList(
            finalSubmitJSONObject!!,
            "Bearer " + SessionManager.getToken()
        )
        // Asynchronous. Loader dismissal, list filling and the setup call all happen in the
        // callback.
        call.enqueue(TargetAchievementCountListCallback(mCustomLoaderDialog, this))
    }

    /**
     * Loads the next page and appends it to the current rows. No loader dialog is shown, and the
     * response is handled inline with the same filters as the first load.
     */
    private fun loadMorePage() {
        loading = true
        // Counters advance before sending so that the next page is asked for, and onFailure rolls
        // both back. Example: start at PAGINATION_START p sends page p + 1.
        currentPageNo++
        start += 1
        // Set Filters
        val apiService = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()

        val paginationSpecs = PaginationSpecs()
        // Same pagination values as the first load: flag false, the advanced page and
        // itemsPerPage.
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs

        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        // Tenant and store rules follow the same non-blank rule as the first load.
        if (selectedStateId != null && selectedStateId!!.isNotBlank()) {
            val rule = Rule()
            rule.field = "Store.TenantId"
            rule.operator = "eq"
            rule.value = selectedStateId!!.trim()

            // Add the rule to the list of rules in the filterConditions object
            filterConditions.rules!!.add(rule)
        }
        if (selectedStoreId != null && selectedStoreId!!.isNotBlank()) {
            val rule = Rule()
            rule.field = "Store.Id"
            rule.operator = "eq"
            rule.value = selectedStoreId!!.trim()

            // Add the rule to the list of rules in the filterConditions object
            filterConditions.rules!!.add(rule)
        }

        // UserId rule unless every employee is selected.
        if ((selectedEmployeeId == null) || (selectedEmployeeId != EMPLOYEE_ID_ALL)) {
            val rule = Rule()
            rule.field = "UserId"
            rule.operator = "eq"
            rule.value = selectedEmployeeId!!.toString()

            filterConditions.rules!!.add(rule)
        }

        querySpecsPojo.filterConditions = filterConditions

        querySpecsPojo.additionalFilters = ArrayList()
        val filterTypeId = AdditionalFilter()
        filterTypeId.key = "Type"
        filterTypeId.filterValues = ArrayList()
        // The filters from Type through Year mirror the first-load request, so each page is asked
        // for with the same filter set.
        filterTypeId.filterValues!!.add(reportType!!.trim())
        querySpecsPojo.additionalFilters!!.add(filterTypeId)

        val filterRoleId = AdditionalFilter()
        filterRoleId.key = "RoleId"
        filterRoleId.filterValues = ArrayList()
        // A specific role sends its id. ROLE_ID_ALL sends the default role list when roles are
        // loaded, otherwise an empty value list.
        if ((selectedRoleId == null) || (selectedRoleId != ROLE_ID_ALL)) {
            filterRoleId.filterValues!!.add(selectedRoleId!!.toString())
        } else {
            if (LandingPageActivity.roleList.size > 0) {
                filterRoleId.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }
        querySpecsPojo.additionalFilters!!.add(filterRoleId)

        val filterMonth = AdditionalFilter()
        filterMonth.key = "Month"
        filterMonth.filterValues = ArrayList()
        filterMonth.filterValues!!.add("$month")
        querySpecsPojo.additionalFilters!!.add(filterMonth)

        val filterYear = AdditionalFilter()
        filterYear.key = "Year"
        filterYear.filterValues = ArrayList()
        filterYear.filterValues!!.add("$year")
        querySpecsPojo.additionalFilters!!.add(filterYear)

        // Same round trip through JSON text to a JsonObject as the first load.
        val json: String = Gson().toJson(querySpecsPojo)
        val jsonObject: JsonObject = Gson().fromJson(json, JsonObject::class.java)

        // Token read through the token property, with the Bearer prefix.
        apiService.targetAchievementCountList(jsonObject, "Bearer ${SessionManager.token}")
            .enqueue(object : Callback<TargetAchievementCountListPojo> {
                override fun onResponse(
                    call: Call<TargetAchievementCountListPojo>,
                    response: Response<TargetAchievementCountListPojo>
                ) {
                    // Cleared first on every response, so Paginate may trigger again whatever
                    // branch follows.
                    loading = false
                    if (response.body() != null) {
                        if (response.body()?.resCode != null) {
                            if (response.body()?.resCode!! == 0) {
                                if (response.body()?.data != null) {
                                    if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                        // With a specific role every item on the page is kept,
                                        // without team filtering.
                                        if (selectedRoleId == null || selectedRoleId != ROLE_ID_ALL) {
                                            // When nothing is held yet a new list is assigned. The
                                            // adapter still refers to the list it was built over.
                                            if (targetAchievementCountDataList == null || targetAchievementCountDataList!!.size <= 0) {
                                                targetAchievementCountDataList = ArrayList()
                                                targetAchievementCountDataList!!.addAll(response.body()?.data?.items!!)
                                            } else {
                                                targetAchievementCountDataList!!.addAll(response.body()?.data?.items!!)
                                            }
                                        } else {
                                            // Keep only the entries that are not team sales targets
                                            // For role 0 this page's items are appended to the
                                            // list. Items whose teamSalesTarget is
                                            // true or null are dropped.
                                            for (i in response.body()?.data?.items!!.indices) {
                                                if (response.body()?.data?.items!![i]?.teamSalesTarget != null) {
                                                    if (!response.body()?.data?.items!![i]?.teamSalesTarget!!) {
                                                        targetAchievementCountDataList!!.add(
                                                            response.body()?.data?.items!![i]
                                                        )
                                                    }
                                                }
                                            }
                                        }

                                        // Paging metadata is updated only from non-null fields.
                                        // Otherwise the earlier values stay.
                                        if (response.body()!!.data!!.totalCount != null) {
                                            totalCount = response.body()!!.data!!.totalCount!!
                                        }
                                        if (response.body()!!.data!!.totalPages != null) {
                                            totalPages = response.body()!!.data!!.totalPages!!
                                        }
                                        if (response.body()!!.data!!.hasNext != null) {
                                            hasNextPage = response.body()!!.data!!.hasNext!!
                                        }
                                        // Tells the existing adapter that its list grew, since no
                                        // new adapter is built on this path.
                                        targetAchievementCountListAdapter?.notifyDataSetChanged()
                                        // check response if has data ...
                                        if (targetAchievementCountDataList != null && targetAchievementCountDataList!!.size > 0) {
                                            handleDataResponse()
                                        } else {
                                            handleNoDataResponse()
                                        }
                                    } else {
                                        // An empty page marks the end of paging. Rows already
                                        // shown stay, and the no-data view appears only if nothing
                                        // was held.
                                        hasNextPage = false
                                        if (targetAchievementCountDataList.isEmpty()) {
                                            handleNoDataResponse()
                                        }
                                    }
                                } else {
                                    // Missing data: the server message is toasted, and
                                    // handleNoDataResponse drops every row loaded so far.
                                    response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                    handleNoDataResponse()
                                }
                            } else if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                // Handle Error
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                                handleNoDataResponse()
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }

                        } else {
                            response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            handleNoDataResponse()
                        }
                    } else {
                        // No Response
                        if (!response.message().isNullOrBlank()) {
                            Toast.showShortToast(mActivity, response.message())
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                            } else {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                            }
                        }
                        handleNoDataResponse()
                    }

                }

                // A network failure toasts the error and rolls back page and counter so the same
                // page is asked for next time. Rows already loaded are kept.
                override fun onFailure(call: Call<TargetAchievementCountListPojo>, t: Throwable) {
                    Toast.showShortToast(mActivity, t.message.toString())
                    loading = false
                    currentPageNo--
                    start -= 1
                    if (targetAchievementCountDataList.isEmpty()) {
                        handleNoDataResponse()
                    }
                }
            })
    }

    // Reloads the list from the first page using the current filters.
    private fun targetAchievementCountListPullRefreshAPICall() {
        // Same reset as the first load, but the swipe spinner is shown instead of a loader dialog.
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO

        // The spinner is set explicitly so it also shows when this runs without a pull gesture.
        layoutSwipeRefresh!!.isRefreshing = true

        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val obj = QuerySpecsPojo()

        val paginationSpecsObj = PaginationSpecs()
        paginationSpecsObj.paginationRequired = false
        paginationSpecsObj.page = start
        paginationSpecsObj.limit = itemsPerPage
        obj.paginationSpecs = paginationSpecsObj

        val filterConditionsObj = FilterConditions()
        filterConditionsObj.condition = "and"
        filterConditionsObj.rules = ArrayList()

        // Both checks together come to "not null and not blank". Tenant and store rules are built
        // as in the other requests.
        if (!selectedStateId.isNullOrEmpty() && !selectedStateId.isNullOrBlank()) {
            val ruleObj = Rule()
            ruleObj.field = "Store.TenantId"
            ruleObj.operator = "eq"
            ruleObj.value = selectedStateId!!.trim()

            filterConditionsObj.rules!!.add(ruleObj)
        }
        if (!selectedStoreId.isNullOrEmpty() && !selectedStoreId.isNullOrBlank()) {
            val ruleObj = Rule()
            ruleObj.field = "Store.Id"
            ruleObj.operator = "eq"
            ruleObj.value = selectedStoreId!!.trim()

            filterConditionsObj.rules!!.add(ruleObj)
        }
        if (selectedEmployeeId == null || selectedEmployeeId != EMPLOYEE_ID_ALL) {
            val ruleObj = Rule()
            ruleObj.field = "UserId"
            ruleObj.operator = "eq"
            ruleObj.value = selectedEmployeeId!!.toString()

            filterConditionsObj.rules!!.add(ruleObj)
        }

        obj.filterConditions = filterConditionsObj
        obj.additionalFilters = ArrayList()

        val additionalFiltersObj1 = AdditionalFilter()
        additionalFiltersObj1.key = "Type"
        additionalFiltersObj1.filterValues = ArrayList()
        additionalFiltersObj1.filterValues!!.add(reportType!!.trim())
        obj.additionalFilters!!.add(additionalFiltersObj1)

        val additionalFiltersObj2 = AdditionalFilter()
        additionalFiltersObj2.key = "RoleId"
        additionalFiltersObj2.filterValues = ArrayList()
        // Any value other than ROLE_ID_ALL sends that id. ROLE_ID_ALL with roles loaded sends the
        // default list. If neither branch matches, the filter goes out with an empty value list.
        when {
            selectedRoleId != ROLE_ID_ALL -> {
                additionalFiltersObj2.filterValues!!.add(selectedRoleId!!.toString())
            }

            LandingPageActivity.roleList.size > 0 -> {
                additionalFiltersObj2.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }
        obj.additionalFilters!!.add(additionalFiltersObj2)

        val additionalFiltersObj3 = AdditionalFilter()
        additionalFiltersObj3.key = "Month"
        additionalFiltersObj3.filterValues = ArrayList()
        additionalFiltersObj3.filterValues!!.add(month.toString())
        obj.additionalFilters!!.add(additionalFiltersObj3)

        val additionalFiltersObj4 = AdditionalFilter()
        additionalFiltersObj4.key = "Year"
        additionalFiltersObj4.filterValues = ArrayList()
        additionalFiltersObj4.filterValues!!.add(year.toString())
        obj.additionalFilters!!.add(additionalFiltersObj4)

        val newString = Gson().toJson(obj)
        val jsonObject =
            Gson().fromJson(newString, JsonObject::class.java)

        val call: Call<TargetAchievementCountListPojo> =
            apiEndPoint.targetAchievementCountList(jsonObject, "Bearer " + SessionManager.token)

        call.enqueue(object : Callback<TargetAchievementCountListPojo> {
            override fun onResponse(
                call: Call<TargetAchievementCountListPojo>,
                response: Response<TargetAchievementCountListPojo>
            ) {
                // Loading and the spinner are cleared before any branch, so every outcome stops
                // the refresh indicator.
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                    // For all roles a fresh list keeps only rows whose
                                    // teamSalesTarget is explicitly false. Example: 10 items with
                                    // 3 true and 2 null give 5 rows.
                                    if (selectedRoleId != null && selectedRoleId == ROLE_ID_ALL) {
                                        targetAchievementCountDataList = ArrayList()
                                        for (i in 0 until (response.body()?.data?.items?.size!!)) {
                                            if (response.body()?.data?.items!![i].teamSalesTarget != null && !response.body()?.data?.items!![i].teamSalesTarget!!) {
                                                targetAchievementCountDataList!!.add(response.body()?.data?.items!![i])
                                            }
                                        }
                                    } else {
                                        // For a specific role the fresh list takes every item.
                                        targetAchievementCountDataList = ArrayList()
                                        targetAchievementCountDataList!!.addAll(response.body()?.data?.items!!)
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

                                    // A new list was assigned, so the adapter is rebuilt. The
                                    // loading row is added only when more pages remain.
                                    // hasNextPage keeps its old value if the response left hasNext
                                    // null.
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }

                                    // The role filter can empty the list. The summary is then
                                    // replaced by the no-data view.
                                    if (targetAchievementCountDataList != null && targetAchievementCountDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    // An empty result clears the rows without touching the paging
                                    // metadata.
                                    handleNoDataResponse()
                                }
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            // Error code: alerts are shown through utils when present, otherwise
                            // the message is toasted. The rows are cleared in both cases.
                            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(
                                    mActivity,
                                    response.body()!!.alerts!!
                                )
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (response.message() != null && response.message()!!.isNotBlank()) {
                        Toast.showShortToast(
                            mActivity,
                            response.message()
                        )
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

            // Unlike a load-more failure, a refresh failure stops the spinner and clears every
            // row.
            override fun onFailure(call: Call<TargetAchievementCountListPojo>, t: Throwable) {
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                Toast.showShortToast(
                    mActivity,
                    t.message.toString()
                )
                handleNoDataResponse()
            }
        })

    }

    /**
     * Shows the report views, sets the row count, and recomputes the footer from every row held.
     * Null fields in a row are skipped rather than counted as zero errors.
     */
    fun handleDataResponse() {
        cardReportHeader.visibility = View.VISIBLE
        tvNoDataFound.visibility = View.GONE
        rvTargetAchievement.visibility = View.VISIBLE
        cardReportFooter.visibility = View.VISIBLE
        tvSearchTotal.text = targetAchievementCountDataList.size.toString()

        // Sums restart from zero because this runs after each page, and the loop always walks the
        // whole list.
        salesTarget = 0.00
        totalCustomer = 0
        totalProduct = 0
        totalProductAmount = 0.00
        achivement = 0.00
        for (i in targetAchievementCountDataList.indices) {
            if (targetAchievementCountDataList[i].salesTarget != null) {
                salesTarget += targetAchievementCountDataList[i].salesTarget!!
            }
            if (targetAchievementCountDataList[i].totalCustomer != null) {
                totalCustomer += targetAchievementCountDataList[i].totalCustomer!!
            }
            if (targetAchievementCountDataList[i].totalProduct != null) {
                totalProduct += targetAchievementCountDataList[i].totalProduct!!
            }
            if (targetAchievementCountDataList[i].totalProductAmount != null) {
                totalProductAmount += targetAchievementCountDataList[i].totalProductAmount!!
            }
        }
        // Guarded against division by zero. Example: target 2000.0 and amount 1500.0 give 75.00,
        // while a zero target leaves 0.00.
        if (salesTarget != 0.00) {
            achivement = totalProductAmount * 100 / salesTarget
        }
        tvFooterTotalCollection.text = ""
        // Money-like sums use String.format with two decimals and the default locale. Counts are
        // shown as whole numbers.
        tvFooterApprovedCollection.text = String.format("%.2f", salesTarget)
        tvFooterCancelledCollection.text = totalCustomer.toString()
        tvFooterPendingCollection.text = totalProduct.toString()
        // The total amount is shown with a fixed currency prefix and a space before the
        // two-decimal sum.
        tvFooterTotal.text = "\u20B9 " + String.format("%.2f", totalProductAmount)
        tvFooterAchievement.text = String.format("%.2f", achivement)

    }

    /**
     * Replaces the list with a new empty one and hides the report. The adapter keeps the list it
     * was built over until the next setup, so the RecyclerView is hidden, not emptied.
     */
    fun handleNoDataResponse() {
        targetAchievementCountDataList = ArrayList()
        tvSearchTotal.text = targetAchievementCountDataList.size.toString()

        cardReportHeader.visibility = View.GONE
        tvNoDataFound.visibility = View.VISIBLE
        rvTargetAchievement.visibility = View.GONE
        cardReportFooter.visibility = View.GONE

    }

    /**
     * Online, it requests roles and users. Non-admin users with profile stores get their store and
     * state lists built locally. Everyone else gets both from the server. Single-store pinning
     * then runs, whatever the connection, and setDefaultCompany follows.
     */
    private fun refreshContent() {
        if (utils.isConnectingToInternet(mActivity)) {
            roleListAPICall()
            userListAPICall()
            if (!SessionManager.isAdmin
                && LandingPageActivity.profileStoreList.isNotEmpty()
            ) {
                if (LandingPageActivity.profileStoreList.isNotEmpty()) {
                    // Replaces the shared static store list, so other screens reading
                    // LandingPageActivity.storeList see these profile stores afterwards.
                    LandingPageActivity.storeList = ArrayList()
                    LandingPageActivity.storeList.addAll(utils.convertProfileStoreData(mActivity))
                    storeArrayAdapter = StoreArrayAdapter(
                        baseContext,
                        R.layout.spn_list_item,
                        LandingPageActivity.storeList
                    )
                    edtStore!!.setAdapter(storeArrayAdapter)
                    // A threshold of 1 makes the dropdown open after a single typed character.
                    edtStore!!.setThreshold(1)
                    storeArrayAdapter!!.notifyDataSetChanged()

                    if (LandingPageActivity.storeList.isNotEmpty()) {
                        // The shared state list is rebuilt from the states found in the store list
                        // just built.
                        LandingPageActivity.companyList = ArrayList()
                        LandingPageActivity.companyList.addAll(
                            utils.getStateFromStoreData(
                                mActivity, LandingPageActivity.storeList
                            )
                        )
                        stateArrayAdapter = CompanyArrayAdapter(
                            baseContext,
                            R.layout.spn_list_item,
                            LandingPageActivity.companyList
                        )
                        edtState!!.setAdapter(stateArrayAdapter)
                        edtState!!.setThreshold(1)
                        stateArrayAdapter!!.notifyDataSetChanged()
                    }
                }
            } else {
                // Admins, and users without profile stores, get companies and stores from the
                // server. The results go to callback objects given this activity.
                companyListAPICall()
                storeListAPICall()
            }
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }

        // One profile store pins the store selection to it, online or offline. In Hindi the field
        // shows the Hindi name, as in the Clear handler.
        if (LandingPageActivity.profileStoreList.isNotEmpty() &&
            LandingPageActivity.profileStoreList.size == 1) {
            selectedStoreId = if (LandingPageActivity.profileStoreList[0].storeId != null
                && LandingPageActivity.profileStoreList[0].storeId!!.isNotBlank()) {
                LandingPageActivity.profileStoreList[0].storeId!!.trim()
            } else {
                ""
            }
            selectedStoreName = if (LandingPageActivity.profileStoreList[0].storeName != null
                && LandingPageActivity.profileStoreList[0].storeName!!.isNotBlank()) {
                LandingPageActivity.profileStoreList[0].storeName!!.trim()
            } else {
                ""
            }
            edtStore!!.setText(selectedStoreName)

            if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                if (LandingPageActivity.profileStoreList[0].storeNameHi != null &&
                    !LandingPageActivity.profileStoreList[0].storeNameHi!!.trim().equals("", true)) {
                    edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeNameHi!!.trim())
                } else {
                    if (LandingPageActivity.profileStoreList[0].storeName != null &&
                        !LandingPageActivity.profileStoreList[0].storeName!!.trim().equals("", true)) {
                        edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                    } else {
                        edtStore!!.setText("")
                    }
                }
            } else {
                if (LandingPageActivity.profileStoreList[0].storeName != null &&
                    !LandingPageActivity.profileStoreList[0].storeName!!.trim().equals("", true)) {
                    edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                } else {
                    edtStore!!.setText("")
                }
            }

            // A non-admin pinned to a store with a valid id cannot change it, so the field is
            // disabled and the picker icon made unclickable.
            if (!SessionManager.isAdmin && LandingPageActivity.profileStoreList[0].storeId != null
                && LandingPageActivity.profileStoreList[0].storeId!!.isNotBlank()) {
                edtStore!!.isEnabled = false
                ivSearchStore!!.isClickable = false
            } else {
                edtStore!!.isEnabled = true
                ivSearchStore!!.isClickable = true
                // The store picker gets the current state as tenantId and tenantName.
                ivSearchStore!!.setOnClickListener {
                    val intent = Intent(mActivity, StoreListActivity::class.java)
                    intent.putExtra("tenantId", selectedStateId)
                    intent.putExtra("tenantName", selectedStateName)
                    startStoreListResult.launch(intent)
                }
            }
        } else {
            edtStore!!.isEnabled = true
            ivSearchStore!!.isClickable = true
            ivSearchStore!!.setOnClickListener {
                val intent = Intent(mActivity, StoreListActivity::class.java)
                intent.putExtra("tenantId", selectedStateId)
                intent.putExtra("tenantName", selectedStateName)
                startStoreListResult.launch(intent)
            }
        }
        //Set Default State And Adapter
        setDefaultCompany()
    }

    /**
     * A null id clears the store. Otherwise it stores the id and English name and shows the name
     * for the current language. It then reloads users, and the report when the export flag is set.
     */
    private fun setStoreData(storeData: StoreData) {
        if (storeData.id != null) {
            selectedStoreId = storeData.id!!
            if (storeData.name != null && !storeData.name!!.isBlank() && !storeData.name!!.trim()
                    .equals("", ignoreCase = true)) {
                selectedStoreName = storeData.name!!.trim()
                // The field text set here may be replaced just below by the language-specific
                // name.
                edtStore!!.setText(selectedStoreName)
            } else {
                selectedStoreName = ""
                edtStore!!.setText(selectedStoreName)
            }
            // Show the Hindi name when Hindi is selected, falling back to the English name
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)
            ) {
                if (storeData.nameHi != null && !storeData.nameHi!!.isBlank() && !storeData.nameHi!!.trim()
                        .equals("", ignoreCase = true)) {
                    edtStore!!.setText(storeData.nameHi!!.trim())
                } else if (storeData.name != null && !storeData.name!!.isBlank() && !storeData.name!!.trim()
                        .equals("", ignoreCase = true)) {
                    edtStore!!.setText(storeData.name!!.trim())
                } else {
                    edtStore!!.setText("")
                }
            } else if (storeData.name != null && !storeData.name!!.isBlank() && !storeData.name!!.trim()
                    .equals("", ignoreCase = true)) {
                edtStore!!.setText(storeData.name!!.trim())
            } else {
                edtStore!!.setText("")
            }
        } else {
            selectedStoreId = ""
            selectedStoreName = ""
            edtStore!!.setText(selectedStoreName)
        }
        edtStore!!.clearFocus()
        if (utils.isConnectingToInternet(mActivity)) {
            // The user list is requested with the new store in its StoreId filter.
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)
            ) {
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

        // The report is requested again with the new store rule when the user has export
        // permission.
        if (LandingPageActivity.isSalesTargetExport) {
            if (utils.isConnectingToInternet(mActivity)) {
                targetAchievementCountListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)
                ) {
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
     * A null selectedStateId is sent as an empty tenantId. setCompanyData assigns it before
     * calling this.
     */
    private fun storeListAPICall() {
        // Store lookup for the selected state, behind a loader. No pagination is set, and a
        // whitespace-only id trims to the same empty value.
        val loaderDialog =
            CustomLoaderDialog(mActivity)
        loaderDialog.show(false)
        val call = RetrofitClient.apiEndPoint
        val querySpecsPojo =
            QuerySpecsPojo()
        val filterCondition =
            FilterConditions()
        filterCondition.setCondition("and")
        filterCondition.setRules(ArrayList())
        val rule =
            Rule()
        rule.setField("tenantId")
        rule.setOperator("eq")
        rule.setValue(selectedStateId.orEmpty().trim())
        filterCondition.getRules()!!.add(rule)
        querySpecsPojo.setFilterConditions(filterCondition)
        // The callback receives the loader and this activity.
        call.storeList(
            Gson().fromJson(
                Gson().toJson(querySpecsPojo),
                JsonObject::class.java
            ),
            "Bearer " + SessionManager.getToken()
        ).enqueue(TargetAchievementCountStoreListCallback(loaderDialog, this))
    }

    /**
     * With clearAll true, the shared store list is emptied and a fresh adapter attached. In every
     * case the store selection is cleared and clearEmployeeData is called with the same flag.
     * clearAll must not be null.
     */
    fun clearStoreData(clearAll: Boolean?) {
        if (clearAll!!) {
            LandingPageActivity.storeList = ArrayList()
            storeArrayAdapter =
                StoreArrayAdapter(
                    baseContext,
                    R.layout.spn_list_item,
                    LandingPageActivity.storeList
                )
            edtStore!!.setAdapter(storeArrayAdapter)
            edtStore!!.threshold = 1
            storeArrayAdapter!!.notifyDataSetChanged()
        }
        selectedStoreId = ""
        selectedStoreName = ""
        edtStore!!.setText(selectedStoreName)
        edtStore!!.clearFocus()
        // The employee selection is cleared along with the store, and the user list too when
        // clearAll is true.
        clearEmployeeData(clearAll)
    }

    /**
     * Like setStoreData, but for the state. It then reloads both stores and users for the new
     * tenant, and the report with export permission. The selected store is left as it was.
     */
    private fun setCompanyData(companyData: CompanyData) {
        if (companyData.id != null) {
            selectedStateId = companyData.id!!
            if (companyData.name != null && !companyData.name!!.isBlank() && !companyData.name!!.trim()
                    .equals("", ignoreCase = true)) {
                selectedStateName = companyData.name!!.trim()
                edtState!!.setText(selectedStateName)
            } else {
                selectedStateName = ""
                edtState!!.setText(selectedStateName)
            }
            // Show the Hindi name when Hindi is selected, falling back to the English name
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)
            ) {
                if (companyData.nameHi != null && !companyData.nameHi!!.isBlank() && !companyData.nameHi!!.trim()
                        .equals("", ignoreCase = true)) {
                    edtState!!.setText(companyData.nameHi!!.trim())
                } else if (companyData.name != null && !companyData.name!!.isBlank() && !companyData.name!!.trim()
                        .equals("", ignoreCase = true)) {
                    edtState!!.setText(companyData.name!!.trim())
                } else {
                    edtState!!.setText("")
                }
            } else if (companyData.name != null && !companyData.name!!.isBlank() && !companyData.name!!.trim()
                    .equals("", ignoreCase = true)) {
                edtState!!.setText(companyData.name!!.trim())
            } else {
                edtState!!.setText("")
            }
        } else {
            selectedStateId = ""
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
        }
        edtState!!.clearFocus()
        if (utils.isConnectingToInternet(mActivity)) {
            // Both requests are enqueued independently, so their callbacks may arrive in either
            // order.
            storeListAPICall()
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)
            ) {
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
        if (LandingPageActivity.isSalesTargetExport) {
            if (utils.isConnectingToInternet(mActivity)) {
                targetAchievementCountListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)
                ) {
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

    // With a single company, a non-admin user is locked to it and cannot open the company picker
    fun setDefaultCompany() {
        // Exactly one company: it is selected (which itself starts the store, user and report
        // requests), and non-admins with a valid id are locked to it. Zero or several companies
        // leave the selection alone and keep the picker open.
        when {
            LandingPageActivity.companyList.isNotEmpty() && LandingPageActivity.companyList.size == 1 -> {
                setCompanyData(LandingPageActivity.companyList[0])

                // Admins, or a company with a blank id, keep the state field and picker usable.
                if (SessionManager.isAdmin || LandingPageActivity.companyList[0].id.isNullOrBlank()) {
                    edtState!!.isEnabled = true
                    ivSearchState!!.isClickable = true
                    ivSearchState!!.setOnClickListener {
                        startCompanyListResult.launch(
                            Intent(
                                mActivity,
                                CompanyListActivity::class.java
                            )
                        )
                    }
                } else {
                    edtState!!.isEnabled = false
                    ivSearchState!!.isClickable = false
                }
            }
            else -> {
                // Zero or several companies: the state field and picker stay enabled.
                edtState!!.isEnabled = true
                ivSearchState!!.isClickable = true
                ivSearchState!!.setOnClickListener {
                    startCompanyListResult.launch(
                        Intent(
                            mActivity,
                            CompanyListActivity::class.java
                        )
                    )
                }
            }
        }
    }

    /**
     * Fetches companies with a default-constructed query that sets no filters here. The loader and
     * this activity go to TargetAchievementCountCompanyListCallback.
     */
    private fun companyListAPICall() {
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)

        RetrofitClient.getApiEndPoint().companyList(
            Gson().fromJson(
                Gson()
                    .toJson(QuerySpecsPojo()),
                JsonObject::class.java
            ), "Bearer " + SessionManager.token
        ).enqueue(TargetAchievementCountCompanyListCallback(dialog, this))
    }

    /**
     * A null id or blank name resets to ROLE_ID_ALL with an empty name. Otherwise it stores the id
     * and trimmed name and shows the Hindi name when Hindi is selected. Users and, with
     * permission, the report are then reloaded.
     */
    private fun setRoleData(roleData: RoleData) {
        when {
            roleData.id == null || roleData.name.isNullOrBlank() || roleData.name!!.trim().equals("", true) -> {
                selectedRoleId = ROLE_ID_ALL
                selectedRoleName = ""
                edtRole!!.setText(selectedRoleName)
            }
            else -> {
                selectedRoleId = roleData.id!!
                // The outer guard already rules out a blank name, so this gives the trimmed name.
                selectedRoleName = when {
                    roleData.name.isNullOrBlank() -> ""
                    roleData.name!!.trim().equals("", true) -> ""
                    else -> roleData.name!!.trim()
                }
                edtRole!!.setText(selectedRoleName)
                // Display text only: Hindi mode prefers nameHi and falls back to name, and other
                // languages use name.
                roleData.let {
                    when {
                        SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi) -> {
                            when {
                                it.nameHi.isNullOrBlank() -> {
                                    when {
                                        it.name.isNullOrBlank() -> edtRole!!.setText("")
                                        it.name!!.trim().equals("", true) -> edtRole!!.setText("")
                                        else -> edtRole!!.setText(it.name!!.trim())
                                    }
                                }
                                it.nameHi!!.trim().equals("", true) -> {
                                    when {
                                        it.name.isNullOrBlank() -> edtRole!!.setText("")
                                        it.name!!.trim().equals("", true) -> edtRole!!.setText("")
                                        else -> edtRole!!.setText(it.name!!.trim())
                                    }
                                }
                                else -> {
                                    edtRole!!.setText(it.nameHi!!.trim())
                                }
                            }
                        }
                        // Non-Hindi branches. A blank name shows an empty field.
                        it.name.isNullOrBlank() -> edtRole!!.setText("")
                        it.name!!.trim().equals("", true) -> edtRole!!.setText("")
                        else -> edtRole!!.setText(it.name!!.trim())
                    }
                }
            }
        }
        edtRole!!.clearFocus()

        when {
            utils.isConnectingToInternet(mActivity) -> {
                // The user list is reloaded so its RoleId filter matches the new role.
                userListAPICall()
            }
            else -> {
                when {
                    SessionManager.selectedLanguage == getString(R.string.lbl_hi) -> {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_hindi)
                        )
                    }
                    else -> {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_english)
                        )
                    }
                }
            }
        }
        when {
            // The report is requested again with the new role filter when export is allowed.
            LandingPageActivity.isSalesTargetExport -> {
                when {
                    utils.isConnectingToInternet(mActivity) -> {
                        targetAchievementCountListAPICall()
                    }
                    else -> {
                        when {
                            SessionManager.selectedLanguage == getString(R.string.lbl_hi) -> {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_no_internet_connection_hindi)
                                )
                            }
                            else -> {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_no_internet_connection_english)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches active roles only (InActive eq false), behind a loader. The first argument is true
     * for non-admin users.
     */
    private fun roleListAPICall() {
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)

        val productQuerySpecsPojo = QuerySpecsPojo()

        val filterConditions = FilterConditions()
        filterConditions.condition = "and"

        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)

        productQuerySpecsPojo.filterConditions = filterConditions

        // Results go to TargetAchievementCountRoleListCallback with the loader and this activity.
        RetrofitClient.getApiEndPoint().roleList(
            !SessionManager.isAdmin,
            Gson().fromJson(
                Gson().toJson(productQuerySpecsPojo),
                JsonObject::class.java
            ), "Bearer " + SessionManager.token
        ).enqueue(TargetAchievementCountRoleListCallback(dialog, this))
    }

    /**
     * A null id or blank name means every employee. Otherwise it stores the id and trimmed name
     * and shows the Hindi name when Hindi is selected. Unlike the other setters, it reloads only
     * the report and not any list.
     */
    private fun setEmployeeData(userData: UserData) {
        if (userData.id==null || userData.name==null || userData.name!!.isBlank() || userData.name!!.trim().equals("", true)) {
            this.selectedEmployeeId = EMPLOYEE_ID_ALL
            this.selectedEmployeeName = ""
            edtEmployee!!.setText(this.selectedEmployeeName)
        } else {
            this.selectedEmployeeId = userData.id!!
            if (userData.name==null || userData.name!!.isBlank() || userData.name!!.trim().equals("", true)) {
                this.selectedEmployeeName = ""
                edtEmployee!!.setText(this.selectedEmployeeName)
            } else {
                this.selectedEmployeeName = userData.name!!.trim()
                edtEmployee!!.setText(this.selectedEmployeeName)
            }
            // In Hindi mode the Hindi name is shown, falling back to the regular name
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if (userData.nameHi==null || userData.nameHi!!.isBlank() || userData.nameHi!!.trim().equals("", true)) {
                    if (userData.name==null || userData.name!!.isBlank() || userData.name!!.trim().equals("", true)) {
                        edtEmployee!!.setText("")
                    } else {
                        edtEmployee!!.setText(userData.name!!.trim())
                    }
                } else {
                    edtEmployee!!.setText(userData.nameHi!!.trim())
                }
            } else {
                if (userData.name==null || userData.name!!.isBlank() || userData.name!!.trim().equals("", true)) {
                    edtEmployee!!.setText("")
                } else {
                    edtEmployee!!.setText(userData.name!!.trim())
                }
            }
        }
        edtEmployee!!.clearFocus()
        // Reaches the same companion flag as LandingPageActivity.isSalesTargetExport elsewhere.
        // The report reloads with the new UserId rule.
        if (LandingPageActivity.Companion.isSalesTargetExport) {
            if (utils.isConnectingToInternet(mActivity)) targetAchievementCountListAPICall()
            else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_hindi)
                )
                else Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
    }

    /**
     * With clearAll true, the shared user list is replaced by an empty one and a fresh adapter
     * attached. The employee selection is always reset to every employee. clearAll must not be
     * null.
     */
    fun clearEmployeeData(clearAll: Boolean?) {
        if (clearAll!!) {
            // Replacing the static list means other screens reading LandingPageActivity.userList
            // see it empty.
            LandingPageActivity.Companion.userList = ArrayList()
            employeeArrayAdapter = UserArrayAdapter(baseContext, R.layout.spn_list_item,
                LandingPageActivity.Companion.userList
            )
            edtEmployee!!.setAdapter(employeeArrayAdapter)
            edtEmployee!!.threshold = 1
            employeeArrayAdapter!!.notifyDataSetChanged()
        }
        this.selectedEmployeeId = EMPLOYEE_ID_ALL
        this.selectedEmployeeName = ""
        edtEmployee!!.setText(this.selectedEmployeeName)
        edtEmployee!!.clearFocus()
    }

    /**
     * Fetches active users behind a loader. RoleId, StoreId and StateId are additional filters,
     * each added only when that selection is set. The current state, store and role therefore
     * narrow the request.
     */
    private fun userListAPICall() {
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)
        val apiInterface = RetrofitClient.getApiEndPoint()
        val querySpecialPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules!!.add(rule)
        querySpecialPojo.filterConditions = filterConditions
        querySpecialPojo.additionalFilters = ArrayList()
        // No RoleId filter when every role is selected.
        if (selectedRoleId != ROLE_ID_ALL) {
            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "RoleId"
            additionalFilter.filterValues = ArrayList()
            additionalFilter.filterValues!!.add(selectedRoleId!!.toString())
            querySpecialPojo.additionalFilters!!.add(additionalFilter)
        }
        // StoreId is sent only for a non-blank store, with the value trimmed.
        if (selectedStoreId != null && !selectedStoreId!!.isBlank()) {
            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "StoreId"
            additionalFilter.filterValues = ArrayList()
            additionalFilter.filterValues!!.add(selectedStoreId!!.trim())
            querySpecialPojo.additionalFilters!!.add(additionalFilter)
        }
        // A null or empty state id means no state filter.
        if (!selectedStateId.isNullOrEmpty()) {
            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "StateId"
            additionalFilter.filterValues = ArrayList()
            additionalFilter.filterValues!!.add(selectedStateId!!.trim())
            querySpecialPojo.additionalFilters!!.add(additionalFilter)
        }
        val inputPojo =
            Gson().fromJson(Gson().toJson(querySpecialPojo), JsonObject::class.java)
        // The first argument is true for non-admin users, as in the role request.
        val call =
            apiInterface.userList(
                !SessionManager.isAdmin(),
                inputPojo, "Bearer " + SessionManager.getToken()
            )
        // The loader and this activity go to TargetAchievementCountActivityUserListCallback.
        call.enqueue(TargetAchievementCountActivityUserListCallback(dialog, this))
    }

}
