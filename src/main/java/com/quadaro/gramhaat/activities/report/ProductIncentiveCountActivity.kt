package com.quadaro.gramhaat.activities.report

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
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
import com.quadaro.gramhaat.activities.adapter.ProductIncentiveCountListAdapter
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
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.report.ProductIncentiveCountData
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
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.rest.ApiInterface
import com.quadaro.gramhaat.pojo.report.ProductIncentiveCountListPojo
import com.quadaro.gramhaat.pojo.report.CompanyListPojo
import com.quadaro.gramhaat.pojo.user.RoleListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import androidx.activity.result.ActivityResult
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.activities.common.CompanyListActivity

/**
 * Report screen listing product incentive counts, filterable by store, state, role and employee.
 *
 * Screen for the product incentive count report, filtered by state, store, role and employee. It
 * takes swipe-to-refresh and Paginate callbacks.
 *
 * Activity for the product incentive report. It receives swipe-to-refresh and Paginate callbacks
 * itself, so the listeners registered in findViews point back here.
 */
class ProductIncentiveCountActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {

    /**
     * Set to this at the very start of onCreate. findViews already uses it for the layout manager
     * and the screen-width lookup, so it must be assigned before findViews runs. Every intent,
     * toast, loader dialog and adapter in this class takes it as the Context.
     */
    lateinit var mActivity: ProductIncentiveCountActivity
    /**
     * Created in onCreate right after mActivity and before findViews, which needs it for
     * getScreenWidth. It also supplies the connectivity checks, keyboard hiding, the all-roles
     * default and the alert handling used by the request methods.
     */
    lateinit var utils: Utils
    private var toolBar: Toolbar? = null
    private var ivBack: ImageView? = null
    private var tvTitle: TextView? = null
    private var relParent: RelativeLayout? = null
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var rvProductIncentive: androidx.recyclerview.widget.RecyclerView
    private var paginate: Paginate? = null
    /**
     * True while a report page request is in flight. Paginate reads it through isLoading and does
     * not call onLoadMore again while it is true. Each request path sets it before enqueuing and
     * clears it in both onResponse and onFailure.
     */
    var loading: Boolean = false
    /**
     * Copied from the response's totalPages only when the server sends a non-null value; otherwise
     * the previous value is kept. hasLoadedAllItems compares currentPageNo against it.
     */
    var totalPages: Int = 0
    var totalCount: Int = 0
    /**
     * Page counter for the load-more flow. The first load and pull-to-refresh reset it to
     * FIRST_PAGE_NO, loadMorePage raises it by one, and a failed load-more lowers it again so a
     * retry asks for the same page.
     */
    private var currentPageNo: Int = 0
    /**
     * Set from the response's hasNext flag when present. After a pull-to-refresh it decides
     * whether the adapter is built with the Paginate loading row, and hasLoadedAllItems reports
     * everything loaded as soon as it is false.
     */
    var hasNextPage: Boolean = false
    /**
     * Month from the launch extra. When the extra is missing it stays null, and the requests send
     * the text "null" as the Month value, because toString on a null Int? yields that text.
     */
    private var month: Int? = null
    /**
     * Year as a string from the launch extra, sent unchanged as the Year filter value. As with
     * month, a missing extra is sent as the text "null".
     */
    private var year: String? = null

    // Selected store ID and name
    var selectedStoreId: String? = null
    /**
     * Trimmed plain name of the chosen store. The text in edtStore may show the Hindi name
     * instead, so this field, not the field's text, is what gets passed to UserListActivity.
     */
    private var selectedStoreName: String? = null

    // Selected state ID
    private var selectedStateId: String? = null
    // Selected state name
    private var selectedStateName: String? = null

    /**
     * Role filter. ROLE_ID_ALL means no single role, and the load-more and pull-to-refresh
     * requests then send every id that utils.selectAllRoleDefault returns for
     * LandingPageActivity.roleList. It can be preset from the designationId launch extra, and
     * Clear or an invalid role selection resets it to ROLE_ID_ALL.
     */
    private var selectedRoleId: Int? = ROLE_ID_ALL
    private var selectedRoleName: String? = null

    /**
     * Employee filter. EMPLOYEE_ID_ALL stands for all employees and suppresses the EmployeeId
     * filter in loadMorePage, in pull-to-refresh and in the user list request. Preset from the
     * employeeId launch extra when present.
     */
    var selectedEmployeeId: Int? = EMPLOYEE_ID_ALL
    private var selectedEmployeeName: String? = null

    /**
     * Report grouping taken from the launch extra and compared, ignoring case, against the
     * state_wise, store_wise and employee_wise strings. The report requests and the adapter setup
     * assert that it is non-null, so the screen must be launched with reportType.
     */
    private var reportType: String? = null

    /**
     * Filter bar holding the store, state, role and employee fields; findViews shows it only when
     * isDashboard is true.
     */
    private lateinit var layoutFilter: LinearLayout
    private lateinit var layoutStore: LinearLayout
    private lateinit var layoutState: LinearLayout
    /**
     * Row holding the loaded-row count and the Clear action, shown under the same isDashboard rule
     * as layoutFilter.
     */
    private lateinit var layoutTotalWithClear: LinearLayout
    private lateinit var tvStore: TextView
    private lateinit var tvState: TextView

    /**
     * tvTotal, tvAchievement and tvNotApproved carry the cash products sold, cash product amount
     * and cash incentive amount headers. tvProductIncentive carries the total incentive header.
     */
    private lateinit var layoutAchievement: LinearLayout
    private lateinit var tvAchievement: TextView

    private lateinit var layoutProductIncentive: LinearLayout
    private lateinit var tvProductIncentive: TextView

    /**
     * Header and footer cards of the table. findViews widens both to the same minimum width as the
     * RecyclerView so header, rows and footer share one width. handleDataResponse and
     * handleNoDataResponse show or hide them together with the list.
     */
    private lateinit var cardReportHeader: androidx.cardview.widget.CardView
    private lateinit var cardReportFooter: androidx.cardview.widget.CardView

    private lateinit var tvClear: AppCompatTextView
    private lateinit var layoutTotal: LinearLayout
    private lateinit var tvTotal: TextView

    lateinit var edtStore: AppCompatAutoCompleteTextView
    private lateinit var ivSearchStore: AppCompatImageView

    lateinit var edtState: AppCompatAutoCompleteTextView
    private lateinit var ivSearchState: AppCompatImageView

    lateinit var edtRole: AppCompatAutoCompleteTextView
    lateinit var edtEmployee: AppCompatAutoCompleteTextView

    /**
     * The Tola-named header cells hold this report's columns. tvTotalTola carries the name header,
     * and the Done, Cancelled and Pending cells carry the EMI products sold, EMI product amount
     * and EMI incentive amount headers.
     */
    private lateinit var layoutDoneTola: LinearLayout
    private lateinit var tvDoneTola: TextView

    private lateinit var layoutCancelledTola: LinearLayout
    private lateinit var tvCancelledTola: TextView

    private lateinit var layoutNotApproved: LinearLayout
    private lateinit var tvNotApproved: TextView

    private lateinit var layoutPendingTola: LinearLayout
    private lateinit var tvPendingTola: TextView

    private var layoutTotalTola: LinearLayout? = null
    private lateinit var tvTotalTola: TextView

    private lateinit var tvStoreTitle: AppCompatTextView
    private lateinit var tvStateTitle: AppCompatTextView
    private lateinit var layoutSearch: android.widget.RelativeLayout
    /**
     * Running sums for the footer. handleDataResponse zeroes all six and then adds every loaded
     * row, so after a load-more they cover all pages loaded so far, not just the newest one.
     */
    private var cashTotalProductSold: Double = 0.0
    private var emiTotalProductSold: Double = 0.0
    private var cashTotalProductAmount: Double = 0.0
    private var emiTotalProductAmount: Double = 0.0
    private var cashTotalIncentiveAmount: Double = 0.0
    private var emiTotalIncentiveAmount: Double = 0.0
    /**
     * Shows the number of rows currently loaded. handleDataResponse sets it and
     * handleNoDataResponse resets it to 0.
     */
    private var tvSearchTotal: AppCompatTextView? = null

    private lateinit var ivSearchEmployee: AppCompatImageView
    private lateinit var tvEmployeeTitle: AppCompatTextView
    private var layoutEmployeeName: LinearLayout? = null
    private lateinit var tvEmployeeName: TextView

    private lateinit var ivSearchRole: AppCompatImageView
    private lateinit var tvRoleTitle: AppCompatTextView
    private lateinit var layoutDesignation: LinearLayout
    private lateinit var tvDesignation: TextView
    private lateinit var layoutFooterStore: LinearLayout
    private lateinit var layoutFooterProductIncentive: LinearLayout
    private lateinit var layoutFooterNotApproved: LinearLayout
    private lateinit var layoutFooterTotal: LinearLayout

    private var tvFooterProductIncentive: TextView? = null

    private lateinit var layoutFooterAchievement: LinearLayout
    private var tvFooterAchievement: TextView? = null

    private var tvFooterNotApproved: TextView? = null
    private var tvFooterTotal: TextView? = null

    private lateinit var layoutFooterDesignation: LinearLayout
    private lateinit var layoutFooterEmployee: LinearLayout

    private lateinit var tvNoDataFound: TextView

    private lateinit var edtSearch: EditText
    private lateinit var tvSearchTotalTitle: AppCompatTextView
    /**
     * Footer cells follow the header mapping. ApprovedCollection shows EMI products sold,
     * CancelledCollection the EMI product amount and PendingCollection the EMI incentive amount.
     * tvFooterTotal shows cash products sold, tvFooterAchievement the cash product amount,
     * tvFooterNotApproved the cash incentive amount and tvFooterProductIncentive the total
     * incentive. TotalCollection is hidden and blanked.
     */
    private var tvFooterCancelledCollection: TextView? = null
    private var tvFooterTotalCollection: TextView? = null
    private var tvFooterApprovedCollection: TextView? = null
    private var tvFooterPendingCollection: TextView? = null
    private lateinit var tvFooterTotalTitle: TextView
    private lateinit var layoutFooterCancelledCollection: LinearLayout
    private lateinit var layoutFooterTotalCollection: LinearLayout
    private var layoutFooterApprovedCollection: LinearLayout? = null
    private lateinit var layoutFooterPendingCollection: LinearLayout

    /**
     * Sum of every row's totalProductIncentive, rebuilt from zero on each handleDataResponse.
     */
    private var totalProductIncentive: Double = 0.0
    /**
     * Null until the first setupPagination or setupWithoutPagination, which is why loadMorePage
     * checks for null before notifying it. Each setup creates a new adapter from the list as it
     * stands at that moment.
     */
    private var productIncentiveCountListAdapter: ProductIncentiveCountListAdapter? = null

    /**
     * Launch flag read from the isDashboard extra. When true, findViews shows the filter bar and
     * the count-with-Clear row and hides the EMI amount and EMI incentive columns for each of the
     * three report types. It is also passed to the adapter.
     */
    private var isDashboard: Boolean? = false

    /**
     * Rows shown in the table. Load-more appends to it. Pull-to-refresh and handleNoDataResponse
     * replace it with a new ArrayList rather than clearing it, and pull-to-refresh then builds a
     * new adapter on the new list.
     */
    var productIncentiveCountDataList: ArrayList<ProductIncentiveCountData> =
        ArrayList<ProductIncentiveCountData>()

    /**
     * Page size, sent as limit in every report request.
     */
    private val itemsPerPage = ITEMS_PER_PAGE
    /**
     * Page number, sent as page. The first load and pull-to-refresh reset it to PAGINATION_START;
     * it steps up, and on failure back down, in step with currentPageNo.
     */
    private var start = PAGINATION_START
    /**
     * Passed to Paginate as the loading trigger threshold, so onLoadMore fires once the user
     * scrolls to within two items of the list end.
     */
    private var threshold = 2

    /**
     * Dropdown adapters for the autocomplete fields. refreshContent and clearStoreData rebuild the
     * store adapter, refreshContent rebuilds the state adapter and clearEmployeeData rebuilds the
     * employee adapter, each from the matching static list on LandingPageActivity.
     */
    lateinit var employeeArrayAdapter: UserArrayAdapter
    lateinit var storeArrayAdapter: StoreArrayAdapter
    internal lateinit var stateArrayAdapter: CompanyArrayAdapter

    internal lateinit var roleArrayAdapter: RoleArrayAdapter

    /**
     * The activity-result launchers are created as property initializers, so they are registered
     * before the activity starts, which registerForActivityResult requires. This one receives the
     * StoreData picked in StoreListActivity under the data extra.
     */
    private val startStoreListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        )
        { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                var storeData: StoreData? = null
                // From API 33 the typed getSerializableExtra overload is used. Older versions fall
                // back to the deprecated untyped call and cast the result to a nullable StoreData.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    storeData =
                        result.data!!.getSerializableExtra("data", StoreData::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    storeData = (result.data!!.getSerializableExtra("data") as StoreData?)
                }
                // A missing data extra leaves the store filter as it was and triggers no reload.
                if (storeData != null) {
                    setStoreData(storeData)

                }

            }
        }

    /**
     * Receives the CompanyData picked in CompanyListActivity. setCompanyData then treats it as the
     * selected state and reloads stores, users and the report.
     */
    private val startCompanyListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        )
        { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                var companyData: CompanyData? = null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    companyData = result.data!!.getSerializableExtra(
                        "data",
                        CompanyData::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    companyData =
                        (result.data!!.getSerializableExtra("data") as CompanyData?)
                }
                if (companyData != null) {
                    setCompanyData(companyData)

                }

            }
        }

    /**
     * Receives the RoleData picked in RoleListActivity. setRoleData stores it and reloads the user
     * list and the report.
     */
    private val startRoleListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        )
        { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                var roleData: RoleData? = null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    roleData =
                        result.data!!.getSerializableExtra("data", RoleData::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    roleData =
                        (result.data!!.getSerializableExtra("data") as RoleData?)
                }
                if (roleData != null) {
                    setRoleData(roleData)

                }

            }
        }

    /**
     * Receives the UserData picked in UserListActivity. setEmployeeData stores it and runs the
     * report again.
     */
    private val startUserListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        )
        { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                var userData: UserData? = null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    userData = result.data!!.getSerializableExtra("data", UserData::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    userData =
                        (result.data!!.getSerializableExtra("data") as UserData?)
                }
                if (userData != null) {
                    setEmployeeData(userData)

                }

            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates activity_report_screen, whose views findViews binds below; no view lookup may
        // happen before this call.
        setContentView(R.layout.activity_report_screen)
        
        mActivity = this
        utils = Utils()
        
        // Order matters here. receiveIntent must run before findViews, because findViews reads
        // reportType and isDashboard to pick column visibility, table width and labels.
        receiveIntent()
        findViews()
        
        // The bound toolbar becomes the action bar. Back navigation uses the separate ivBack view,
        // which simply finishes the activity.
        setSupportActionBar(toolBar)
        
        
        ivBack!!.setOnClickListener { finish() }
        
        
        // Places the search icon in the right-hand compound drawable slot, which the touch
        // listener below treats as a clear button.
        edtSearch!!.setCompoundDrawablesWithIntrinsicBounds( 0,0, R.mipmap.ic_action_search, 0)
        // Clears the search text when the drawable at the right end is tapped
        edtSearch!!.setOnTouchListener(View.OnTouchListener { v, event ->
            if(event.action == MotionEvent.ACTION_UP)
            {
                
                // compoundDrawables index 2 is the right-hand drawable; without one there is
                // nothing to hit-test.
                if(edtSearch!!.compoundDrawables[2] != null)
                {
                    val x = event.x
                    // event.x is relative to the view, so the icon area starts at the view width
                    // minus the icon width minus compoundPaddingLeft. For a 600 px wide field with
                    // a 48 px icon and 20 px left padding, any tap with x at 532 or more clears
                    // the text.
                    if (x >= (edtSearch!!.right - (edtSearch!!.left)) - (edtSearch!!.compoundDrawables[2].bounds.width()) - (edtSearch!!.compoundPaddingLeft))
                    {
                        edtSearch!!.setText("")
                    }
                }
            }
            // Returning false lets the EditText process the touch as usual, so focus and cursor
            // placement still work after a clear.
            return@OnTouchListener  false
        })
        
        // Loads the dropdown lookups and applies the single-store and single-state defaults before
        // the first report request. When LandingPageActivity.companyList holds exactly one entry,
        // setDefaultCompany inside this call already selects it through setCompanyData, which
        // sends its own report request.
        refreshContent()
        
        // Opens the role picker with no extras; the result arrives in startRoleListResult.
        ivSearchRole!!.setOnClickListener {
            val mIntent = Intent(mActivity, RoleListActivity::class.java)
            startRoleListResult.launch(mIntent)
        }
        
        // Dropdown items are cast straight to RoleData, so the role field's adapter must hold
        // RoleData objects.
        edtRole!!.setOnItemClickListener { adapterView, view, i, l ->
            val roleData: RoleData = adapterView.getItemAtPosition(i) as RoleData
            setRoleData(roleData)
        }
        
        // Passes the current state, store and role, so UserListActivity receives the same scope
        // that the user list request here uses.
        ivSearchEmployee!!.setOnClickListener {
            val mIntent = Intent(mActivity, UserListActivity::class.java)
            
            
            mIntent.putExtra("stateId", selectedStateId)
            mIntent.putExtra("stateName", selectedStateName)
            mIntent.putExtra("storeId", selectedStoreId)
            mIntent.putExtra("storeName", selectedStoreName)
            mIntent.putExtra("roleId", selectedRoleId)
            mIntent.putExtra("roleName", selectedRoleName)
            startUserListResult.launch(mIntent)
        }
        
        edtEmployee!!.setOnItemClickListener { adapterView, view, i, l ->
            val userData: UserData = adapterView.getItemAtPosition(i) as UserData
            setEmployeeData(userData)
        }
        
        // Picking a store from the dropdown goes through the same setStoreData path as the picker
        // screen.
        edtStore!!.setOnItemClickListener { adapterView, view, i, l ->
            val storeData: StoreData = adapterView.getItemAtPosition(i) as StoreData
            setStoreData(storeData)
        }
        
        // Picking a state from the dropdown goes through setCompanyData, the same path as the
        // picker result.
        edtState!!.setOnItemClickListener { adapterView, view, i, l ->
            val companyData: CompanyData = adapterView.getItemAtPosition(i) as CompanyData
            setCompanyData(companyData)
        }
        
        
        // isProductIncentiveList acts as the permission to view this report. Without it no request
        // is made, and the no-data text, which findViews set to the no-permission message, stays
        // visible. With it but offline, only a localized toast is shown.
        if(LandingPageActivity.isProductIncentiveList)
        {
            if(utils.isConnectingToInternet(mActivity))
            {
                productIncentiveCountListAPICall()
            }
            else
            {
                // The session language is compared with the lbl_hi string resource to choose the
                // Hindi or English message; every localized text in this class uses this
                // comparison.
                if(SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                else
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    
        // Hides the list and the search bar so only the no-permission message shows.
        if(!LandingPageActivity.isProductIncentiveList)
        {
            tvNoDataFound!!.visibility = View.VISIBLE
            rvProductIncentive!!.visibility = View.GONE
            layoutSearch!!.visibility = View.GONE
            
        }
        
        // Clear resets every filter to its default and reloads. A user whose profile has exactly
        // one store keeps that store selected; with zero or several profile stores the store is
        // cleared. State, role and employee always return to blank, ROLE_ID_ALL and
        // EMPLOYEE_ID_ALL.
        tvClear!!.setOnClickListener {
            //region Store
            if(LandingPageActivity.profileStoreList.isEmpty())
            {
                selectedStoreId = ""
                selectedStoreName = ""
                edtStore!!.setText(selectedStoreName)
            }
            else if(LandingPageActivity.profileStoreList.size == 1)
            {
                // The id and name are trimmed, and each falls back to an empty string when null.
                selectedStoreId = LandingPageActivity.profileStoreList[0].storeId?.trim() ?: ""
                selectedStoreName = LandingPageActivity.profileStoreList[0].storeName?.trim() ?: ""
                edtStore!!.setText(selectedStoreName)
                
                if(SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi))
                {
                    // In Hindi mode the Hindi store name is shown when it is non-blank after
                    // trimming; otherwise the plain name, otherwise nothing. selectedStoreName
                    // keeps the plain name either way.
                    if(!LandingPageActivity.profileStoreList[0].storeNameHi.isNullOrEmpty() && !LandingPageActivity.profileStoreList[0].storeNameHi?.trim { it <= ' ' }.equals("", true))
                        edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeNameHi?.trim())
                    else if(!LandingPageActivity.profileStoreList[0].storeName.isNullOrEmpty() && !LandingPageActivity.profileStoreList[0].storeName?.trim { it <= ' ' }.equals("", true))
                        edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName?.trim())
                    else
                        edtStore!!.setText("")
                }
                else
                {
                    if(!LandingPageActivity.profileStoreList[0].storeName.isNullOrEmpty() && !LandingPageActivity.profileStoreList[0].storeName?.trim { it <= ' ' }.equals("", true))
                        edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName?.trim())
                    else
                        edtStore!!.setText("")
                }
            }
            else
            {
                selectedStoreId = ""
                selectedStoreName = ""
                edtStore!!.setText(selectedStoreName)
            }
            //endregion
            
            //region State
            selectedStateId = ""
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
            edtState!!.clearFocus()
            edtStore!!.clearFocus()
            //endregion
            
            //region Role
            selectedRoleId = ROLE_ID_ALL
            selectedRoleName = ""
            edtRole!!.setText(selectedRoleName)
            edtRole!!.clearFocus()
            //endregion
            
            //region Employee
            selectedEmployeeId = EMPLOYEE_ID_ALL
            selectedEmployeeName = ""
            edtEmployee!!.setText(selectedEmployeeName)
            edtEmployee!!.clearFocus()
            //endregion
            
            refreshContent()
            
            
            // refreshContent reloads the lookups, but the report itself is requested only when the
            // permission flag is set.
            if(LandingPageActivity.isProductIncentiveList)
            {
                if(utils.isConnectingToInternet(mActivity))
                {
                    productIncentiveCountListAPICall()
                }
                else
                {
                    if(SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                    else
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
            
        }
        
        
    }

    /**
     * Binds every view, then configures the swipe colors, the RecyclerView, the localized labels,
     * and the columns and width for reportType and isDashboard. It reads mActivity, utils,
     * reportType and isDashboard, so onCreate must set those first.
     */
    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        edtSearch = findViewById(R.id.edtSearch)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        // The activity itself is the refresh listener, so a swipe lands in onRefresh.
        layoutSwipeRefresh.setOnRefreshListener(this)
        // The spinner cycles through orange and the primary text color, listed twice.
        layoutSwipeRefresh.setColorSchemeColors(
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null)
        )
        // The RecyclerView has the id listData in the layout.
        rvProductIncentive = findViewById(R.id.listData)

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
        // The Inquiry-named layout ids are bound here to the Tola-named header fields and further
        // down to the Collection-named footer fields. The labels set later give them their meaning
        // in this report.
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
        layoutNotApproved = findViewById(R.id.layoutNotApproved)
        tvNotApproved = findViewById(R.id.tvNotApproved)
        layoutProductIncentive = findViewById(R.id.layoutProductIncentive)
        tvProductIncentive = findViewById(R.id.tvProductIncentive)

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
        layoutFooterNotApproved = findViewById(R.id.layoutFooterNotApproved)
        tvFooterNotApproved = findViewById(R.id.tvFooterNotApproved)
        layoutFooterProductIncentive = findViewById(R.id.layoutFooterProductIncentive)
        tvFooterProductIncentive = findViewById(R.id.tvFooterProductIncentive)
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

        // The name column aligns to the start edge and the first numeric column to the end edge.
        tvTotalTola.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        tvDoneTola.textAlignment = View.TEXT_ALIGNMENT_TEXT_END

        layoutSearch.visibility = View.GONE
        layoutTotalTola!!.visibility = View.GONE

        // These four header cells hold the cash columns and the total incentive column, which this
        // report always shows; the footer cells below follow the same rule.
        layoutTotal.visibility = View.VISIBLE
        layoutAchievement.visibility = View.VISIBLE
        layoutNotApproved.visibility = View.VISIBLE
        layoutProductIncentive.visibility = View.VISIBLE

        // The footer cell under the hidden header cell is hidden too, and handleDataResponse
        // writes an empty string to it.
        layoutFooterTotalCollection.visibility = View.GONE

        layoutFooterTotal.visibility = View.VISIBLE
        layoutFooterAchievement.visibility = View.VISIBLE
        layoutFooterNotApproved.visibility = View.VISIBLE
        layoutFooterProductIncentive.visibility = View.VISIBLE

        // Uses a vertical LinearLayoutManager and the default animator. Paginate is attached
        // later, in setupPagination or setupWithoutPagination.
        rvProductIncentive.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(mActivity)
        rvProductIncentive.itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()

        // Labels come from the application's resources: Hindi when the session language equals
        // lbl_hi, otherwise English. getSelectedLanguage is asserted non-null here.
        if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_product_incentive_report_hindi)
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_hindi)

            // The no-data text doubles as the no-permission message when isProductIncentiveList is
            // false.
            if (LandingPageActivity.isProductIncentiveList) {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_product_incentive_found_hindi)
            } else {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }

            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_hindi)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store_hindi)

            tvEmployeeName.text = GramHaatApplication.resource.getString(R.string.lbl_employee_hindi)
            tvDesignation.text = GramHaatApplication.resource.getString(R.string.lbl_designation_hindi)
            // Header mapping for this report: the Tola cells hold the name and the three EMI
            // columns (products sold, product amount, incentive amount). tvTotal, tvAchievement
            // and tvNotApproved hold the three cash columns, followed by the total product
            // incentive.
            tvTotalTola.text = GramHaatApplication.resource.getString(R.string.lbl_name_hindi)
            tvDoneTola.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_sold_emi_sales_hindi)
            tvCancelledTola.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_amount_emi_sales_hindi)
            tvPendingTola.text = GramHaatApplication.resource.getString(R.string.lbl_incentive_amount_emi_sales_hindi)
            if (isDashboard!!) {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_sold_cash_sales_hindi)
            } else {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_sold_cash_sales_hindi)
            }
            tvAchievement.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_amount_cash_sales_hindi)
            tvNotApproved.text = GramHaatApplication.resource.getString(R.string.lbl_incentive_amount_cash_sales_hindi)
            tvProductIncentive.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_incentive_hindi)
            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total_hindi)
            tvStoreTitle.text = getString(R.string.lbl_store_hindi)
            tvStateTitle.text = getString(R.string.lbl_state_hindi)
            tvRoleTitle.text = getString(R.string.lbl_role_hindi)
            tvEmployeeTitle.text = getString(R.string.lbl_employee_hindi)
            tvSearchTotalTitle.text = getString(R.string.lbl_total_hindi)
            tvClear.text = getString(R.string.lbl_clear_hindi)
        } else {
            tvTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_product_incentive_report)
            edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_english)

            if (LandingPageActivity.isProductIncentiveList) {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_product_incentive_found)
            } else {
                tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }

            tvState.text = GramHaatApplication.resource.getString(R.string.lbl_state_english)
            tvStore.text = GramHaatApplication.resource.getString(R.string.lbl_store)

            tvEmployeeName.text = GramHaatApplication.resource.getString(R.string.lbl_employee)
            tvDesignation.text = GramHaatApplication.resource.getString(R.string.lbl_designation)
            tvTotalTola.text = GramHaatApplication.resource.getString(R.string.lbl_name)
            tvDoneTola.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_sold_emi_sales)
            tvCancelledTola.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_amount_emi_sales)
            tvPendingTola.text = GramHaatApplication.resource.getString(R.string.lbl_incentive_amount_emi_sales)
            if (isDashboard!!) {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_sold_cash_sales)
            } else {
                tvTotal.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_sold_cash_sales)
            }
            tvAchievement.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_amount_cash_sales)
            tvNotApproved.text = GramHaatApplication.resource.getString(R.string.lbl_incentive_amount_cash_sales)
            tvProductIncentive.text = GramHaatApplication.resource.getString(R.string.lbl_total_product_incentive)
            tvFooterTotalTitle.text = GramHaatApplication.resource.getString(R.string.lbl_total)
            tvStoreTitle.text = getString(R.string.lbl_store)
            tvStateTitle.text = getString(R.string.lbl_state_english)
            tvRoleTitle.text = getString(R.string.lbl_role)
            tvEmployeeTitle.text = getString(R.string.lbl_employee)
            tvSearchTotalTitle.text = getString(R.string.lbl_total)
            tvClear.text = getString(R.string.lbl_clear)
        }

        // Table width is a multiple of the screen width chosen by report type: 3.0 for state_wise,
        // 3.5 for store_wise and 4.0 for anything else. On a 1080 px screen that gives 3240, 3780
        // and 4320 px, applied to the list, header and footer alike.
        if (reportType != null && !reportType.isNullOrBlank()) {
            if (reportType.equals(GramHaatApplication.resource.getString(R.string.state_wise), true)) {
                rvProductIncentive.minimumWidth = (utils.getScreenWidth(mActivity) * 3.0).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 3.0).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 3.0).toInt()
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.store_wise), true)) {
                rvProductIncentive.minimumWidth = (utils.getScreenWidth(mActivity) * 3.5).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 3.5).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 3.5).toInt()
            } else {
                rvProductIncentive.minimumWidth = (utils.getScreenWidth(mActivity) * 4.0).toInt()
                cardReportHeader.minimumWidth = (utils.getScreenWidth(mActivity) * 4.0).toInt()
                cardReportFooter.minimumWidth = (utils.getScreenWidth(mActivity) * 4.0).toInt()
            }

            // State-wise hides the employee, designation and store columns; store-wise shows only
            // store; employee-wise shows all three. A reportType matching none of the three
            // strings leaves these columns as the layout defines them.
            if (reportType.equals(GramHaatApplication.resource.getString(R.string.state_wise), true)) {
                layoutEmployeeName!!.visibility = View.GONE
                layoutDesignation.visibility = View.GONE
                layoutStore.visibility = View.GONE
                layoutFooterEmployee.visibility = View.GONE
                layoutFooterDesignation.visibility = View.GONE
                layoutFooterStore.visibility = View.GONE

                // On the dashboard the EMI product amount and EMI incentive columns are hidden in
                // both header and footer, for each report type.
                if (isDashboard!!) {
                    layoutCancelledTola.visibility = View.GONE
                    layoutPendingTola.visibility = View.GONE
                    layoutFooterCancelledCollection.visibility = View.GONE
                    layoutFooterPendingCollection.visibility = View.GONE
                }
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.store_wise), true)) {
                layoutEmployeeName!!.visibility = View.GONE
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
            } else if (reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), true)) {
                layoutEmployeeName!!.visibility = View.VISIBLE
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

        // The filter bar and the count-with-Clear row appear only on the dashboard. Launched any
        // other way, the filters come only from the launch extras and the single-store and
        // single-state defaults.
        if (isDashboard!!) {
            layoutFilter.visibility = View.VISIBLE
            layoutTotalWithClear.visibility = View.VISIBLE
        } else {
            layoutFilter.visibility = View.GONE
            layoutTotalWithClear.visibility = View.GONE
        }
    }

    /**
     * Each field is overwritten only when its key is present, so absent keys keep the defaults
     * declared above, such as ROLE_ID_ALL and EMPLOYEE_ID_ALL. getIntExtra returns 0 and
     * getBooleanExtra returns false when the stored value has another type.
     */
    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("month")) {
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
                // The caller's designationId extra feeds the role filter.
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
     * Without the view permission the spinner stops at once and nothing is requested. Otherwise
     * the search text is cleared, the keyboard hidden, and the list reloaded from the first page
     * through productIncentiveCountListPullRefreshAPICall. Offline, the spinner is stopped and a
     * toast shown.
     */
    override fun onRefresh() {
        if (!LandingPageActivity.isProductIncentiveList) {
            layoutSwipeRefresh.isRefreshing = false
            return
        }
        edtSearch!!.setText("")
        edtSearch!!.clearFocus()
        utils.hideKeyBoard(mActivity)
        if (utils.isConnectingToInternet(mActivity)) {
            productIncentiveCountListPullRefreshAPICall()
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
     * loading is set before the connectivity check so Paginate cannot call onLoadMore again in the
     * meantime. When offline it is cleared again so a later scroll can retry.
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

    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * Everything counts as loaded when the server reported no next page or the page counter has
     * reached totalPages. With hasNextPage true, currentPageNo 2 and totalPages 3 it returns
     * false, and Paginate may call onLoadMore; at currentPageNo 3 it returns true.
     */
    override fun hasLoadedAllItems(): Boolean {
        return !hasNextPage || currentPageNo >= totalPages
    }

    /**
     * Used after a pull-to-refresh that reported more pages. The previous Paginate is unbound
     * first so only one instance listens to the RecyclerView. A new adapter is built on the
     * current list, and the new Paginate shows a loading row at the end. reportType and
     * isDashboard must be non-null.
     */
    internal fun setupPagination() {
        paginate?.unbind()
        productIncentiveCountListAdapter =
            ProductIncentiveCountListAdapter(
                mActivity,
                productIncentiveCountDataList,
                reportType!!,
                GramHaatApplication.getResource().getString(R.string.lbl_product_incentive_report),
                isDashboard!!
            )
        // Cleared before Paginate is built so it does not see a request in flight.
        loading = false
        // Old child views are removed before the new adapter is set.
        productIncentiveCountListAdapter!!.removeAllChildViews(rvProductIncentive!!)
        rvProductIncentive!!.adapter = productIncentiveCountListAdapter
        paginate = Paginate.with(rvProductIncentive!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

    /**
     * Same as setupPagination but without the loading row and without removeAllChildViews. It is
     * chosen when hasNextPage is false, so hasLoadedAllItems returns true and no load-more is
     * triggered.
     */
    internal fun setupWithoutPagination() {
        paginate?.unbind()
        productIncentiveCountListAdapter =
            ProductIncentiveCountListAdapter(
                mActivity,
                productIncentiveCountDataList,
                reportType!!,
                GramHaatApplication.getResource().getString(R.string.lbl_product_incentive_report),
                isDashboard!!
            )
        loading = false
        rvProductIncentive!!.adapter = productIncentiveCountListAdapter
        paginate = Paginate.with(rvProductIncentive!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false)
            .build()
    }

    /**
     * First load of the report, under a loader dialog that cannot be cancelled. It resets the page
     * counters, builds the filter set, and hands the response and the dialog to
     * ProductIncentiveCountListCallback together with this activity. onCreate, Clear and each
     * filter setter call it when the permission flag is set.
     */
    private fun productIncentiveCountListAPICall() {

        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO

        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)

        val apiEndPoint: ApiInterface = RetrofitClient.getApiEndPoint()

        val inputWithoutPagination: QuerySpecsPojo = QuerySpecsPojo()
        val paginationSpecs = PaginationSpecs()
        // The pagination specs carry page start and limit itemsPerPage with paginationRequired set
        // to false; every report request here uses the same three values.
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage

        inputWithoutPagination.paginationSpecs = paginationSpecs

        val filterConditions1: FilterConditions = FilterConditions()
        // The generic filterConditions block is sent with condition "and" and no rules. The actual
        // filtering travels in additionalFilters as key and value lists.
        filterConditions1.condition = "and"
        filterConditions1.rules = ArrayList()

        inputWithoutPagination.filterConditions = filterConditions1

        inputWithoutPagination.additionalFilters = ArrayList()

        val additionalFilter1 =
            AdditionalFilter()
        // Type carries the trimmed reportType, which must be non-null here.
        additionalFilter1.key = "Type"
        additionalFilter1.filterValues = ArrayList()
        additionalFilter1.filterValues!!.add(reportType!!.trim())
        inputWithoutPagination.additionalFilters!!.add(additionalFilter1)

        // TenantId carries the trimmed selected state id and is added only when that id is
        // non-null and not blank.
        if (selectedStateId != null && !selectedStateId!!.isBlank()) {
            val additionalFilterLocalization =
                AdditionalFilter()
            additionalFilterLocalization.key = "TenantId"
            additionalFilterLocalization.filterValues = ArrayList()
            additionalFilterLocalization.filterValues!!.add(selectedStateId!!.trim())
            inputWithoutPagination.additionalFilters!!.add(additionalFilterLocalization)
        }

        if (selectedStoreId != null && !selectedStoreId!!.isBlank()) {
            val additionalFilterStore =
                AdditionalFilter()
            additionalFilterStore.key = "StoreId"
            additionalFilterStore.filterValues = ArrayList()
            additionalFilterStore.filterValues!!.add(selectedStoreId!!.trim())
            inputWithoutPagination.additionalFilters!!.add(additionalFilterStore)
        }

        // Here an employee id of null or 0 adds no EmployeeId filter; any other id is sent as its
        // decimal string.
        if (selectedEmployeeId != null && selectedEmployeeId!! != 0) {
            val additionalFilterEmployee =
                AdditionalFilter()
            additionalFilterEmployee.key = "EmployeeId"
            additionalFilterEmployee.filterValues = ArrayList()
            additionalFilterEmployee.filterValues!!.add(selectedEmployeeId!!.toString())
            inputWithoutPagination.additionalFilters!!.add(additionalFilterEmployee)
        }

        val additionalFilterRole =
            AdditionalFilter()
        additionalFilterRole.key = "RoleId"
        additionalFilterRole.filterValues = ArrayList()
        // RoleId is always sent. A non-zero role id is sent alone. Otherwise the values are the
        // list that utils.selectAllRoleDefault returns for LandingPageActivity.roleList, or an
        // empty list when roleList is empty.
        if (selectedRoleId != null && selectedRoleId!! != 0) {
            additionalFilterRole.filterValues!!.add(selectedRoleId!!.toString())
        } else {
            // No role chosen: filter on every known role
            if (LandingPageActivity.roleList.size > 0) {
                additionalFilterRole.filterValues =
                    utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }
        inputWithoutPagination.additionalFilters!!.add(additionalFilterRole)

        val additionalFilterDate1 =
            AdditionalFilter()
        additionalFilterDate1.key = "Month"
        additionalFilterDate1.filterValues = ArrayList()
        // Month and Year are always sent as strings; month 4, for example, is sent as "4".
        additionalFilterDate1.filterValues!!.add(month.toString())
        inputWithoutPagination.additionalFilters!!.add(additionalFilterDate1)

        val additionalFilterDate2 =
            AdditionalFilter()
        additionalFilterDate2.key = "Year"
        additionalFilterDate2.filterValues = ArrayList()
        additionalFilterDate2.filterValues!!.add(year.toString())
        inputWithoutPagination.additionalFilters!!.add(additionalFilterDate2)

        // The POJO is turned into a JSON string and parsed back into a JsonObject, which is the
        // body type productIncentiveCountList takes.
        val gson = Gson()
        val json = gson.toJson(inputWithoutPagination)
        val jsonObject = gson.fromJson(json, JsonObject::class.java)

        // The session token is sent as a Bearer authorization value.
        apiEndPoint.productIncentiveCountList(
            jsonObject,
            "Bearer " + SessionManager.getToken()
        )
            .enqueue(
                ProductIncentiveCountListCallback(
                    customLoaderDialog,
                    this@ProductIncentiveCountActivity
                )
            )
    }

    // Requests the next page of the product incentive count list using the current filters.
    private fun loadMorePage() {

        // currentPageNo and start move together, and onFailure below moves both back so the next
        // attempt asks for the same page again. For example, after a first load at
        // PAGINATION_START, the first load-more sends page PAGINATION_START + 1.
        loading = true
        currentPageNo++
        start++

        val mApiService = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs

        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        querySpecsPojo.filterConditions = filterConditions
        querySpecsPojo.additionalFilters = ArrayList()

        val additionalFilter1 = AdditionalFilter()
        additionalFilter1.key = "Type"
        additionalFilter1.filterValues = ArrayList()
        additionalFilter1.filterValues!!.add(reportType!!.trim())
        querySpecsPojo.additionalFilters!!.add(additionalFilter1)

        // TenantId and StoreId are added only for non-blank ids, and the ids are trimmed.
        if (!selectedStateId.isNullOrBlank()) {
            val additionalFilter2 = AdditionalFilter()
            additionalFilter2.key = "TenantId"
            additionalFilter2.filterValues = ArrayList()
            additionalFilter2.filterValues!!.add(selectedStateId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilter2)
        }

        if (!selectedStoreId.isNullOrBlank()) {
            val additionalFilter3 = AdditionalFilter()
            additionalFilter3.key = "StoreId"
            additionalFilter3.filterValues = ArrayList()
            additionalFilter3.filterValues!!.add(selectedStoreId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilter3)
        }

        // EmployeeId is added for any id other than EMPLOYEE_ID_ALL, sent as its decimal string.
        if (selectedEmployeeId != EMPLOYEE_ID_ALL) {
            val additionalFilter4 = AdditionalFilter()
            additionalFilter4.key = "EmployeeId"
            additionalFilter4.filterValues = ArrayList()
            additionalFilter4.filterValues!!.add(selectedEmployeeId!!.toString())
            querySpecsPojo.additionalFilters!!.add(additionalFilter4)
        }

        val additionalFilter5 = AdditionalFilter()
        additionalFilter5.key = "RoleId"
        additionalFilter5.filterValues = ArrayList()
        // A role other than ROLE_ID_ALL is sent alone. ROLE_ID_ALL sends all roles from
        // LandingPageActivity.roleList, or an empty value list when that list is empty.
        if (selectedRoleId != ROLE_ID_ALL) {
            additionalFilter5.filterValues!!.add(selectedRoleId!!.toString())
        } else {
            if (LandingPageActivity.roleList.size > 0)
                additionalFilter5.filterValues =
                    utils.selectAllRoleDefault(LandingPageActivity.roleList)
        }
        querySpecsPojo.additionalFilters!!.add(additionalFilter5)

        val additionalFilter6 = AdditionalFilter()
        additionalFilter6.key = "Month"
        additionalFilter6.filterValues = ArrayList()
        additionalFilter6.filterValues!!.add(month.toString())
        querySpecsPojo.additionalFilters!!.add(additionalFilter6)

        val additionalFilter7 = AdditionalFilter()
        additionalFilter7.key = "Year"
        additionalFilter7.filterValues = ArrayList()
        additionalFilter7.filterValues!!.add(year.toString())
        querySpecsPojo.additionalFilters!!.add(additionalFilter7)

        // Same JSON round trip as the first load, producing the request body.
        val jsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        mApiService.productIncentiveCountList(
            jsonObject!!,
            "Bearer ${SessionManager.getToken()}"
        ).enqueue(object : Callback<ProductIncentiveCountListPojo?> {
            override fun onResponse(
                call: Call<ProductIncentiveCountListPojo?>,
                response: Response<ProductIncentiveCountListPojo?>
            ) {
                // Cleared first, before any branch, so Paginate can trigger the next page whatever
                // the outcome.
                loading = false

                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode!! == 0) {

                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                    // Rows are appended to the existing list; a fresh list is
                                    // created only when the current one is empty.
                                    if (productIncentiveCountDataList != null && productIncentiveCountDataList!!.size > 0) {
                                        productIncentiveCountDataList!!.addAll(response.body()?.data?.items!!)
                                    } else {
                                        productIncentiveCountDataList = ArrayList()
                                        productIncentiveCountDataList!!.addAll(response.body()?.data?.items!!)
                                    }

                                    // Each paging value is overwritten only when the server sends
                                    // it, so a response missing hasNext keeps the previous
                                    // hasNextPage.
                                    if (response.body()!!.data!!.totalCount != null) {
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    }

                                    if (response.body()!!.data!!.totalPages != null) {
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    }

                                    if (response.body()!!.data!!.hasNext != null) {
                                        hasNextPage = response.body()!!.data!!.hasNext!!
                                    }

                                    // The adapter is notified only if one exists; setupPagination
                                    // or setupWithoutPagination built it.
                                    if (productIncentiveCountListAdapter != null) {
                                        productIncentiveCountListAdapter!!.notifyDataSetChanged()
                                    }

                                    // Totals and the row count are recomputed over every loaded
                                    // page, not just this response.
                                    if (productIncentiveCountDataList != null && productIncentiveCountDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    // An empty page, missing data or a server error keeps the rows
                                    // already on screen; only an empty list switches to the
                                    // no-data view.
                                    if (productIncentiveCountDataList.isEmpty()) handleNoDataResponse()
                                }
                            } else {
                                // A null server message shows no toast.
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                if (productIncentiveCountDataList.isEmpty()) handleNoDataResponse()
                            }
                        } else {
                            // A non-zero resCode shows the server's alerts through
                            // utils.handleErrorResponse when there are any, and otherwise its
                            // message.
                            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            }
                            if (productIncentiveCountDataList.isEmpty()) handleNoDataResponse()
                        }
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                        if (productIncentiveCountDataList.isEmpty()) handleNoDataResponse()
                    }
                } else {
                    // A null body, as Retrofit gives for a non-2xx HTTP response, shows the HTTP
                    // status message when there is one, and otherwise a localized no-response
                    // toast.
                    if (!response.message().isNullOrBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                    } else {
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                    }
                    if (productIncentiveCountDataList.isEmpty()) handleNoDataResponse()
                }
            }

            override fun onFailure(
                call: Call<ProductIncentiveCountListPojo?>,
                t: Throwable
            ) {
                // A failure without a message shows the text "null". Rows already shown are kept.
                Toast.showShortToast(mActivity, t.message.toString())
                loading = false
                // Undoes the increments made at the start of loadMorePage, so currentPageNo and
                // start again point at the last page loaded.
                currentPageNo--
                start--
                if (productIncentiveCountDataList.isEmpty()) {
                    handleNoDataResponse()
                }
            }
        })
    }

    /**
     * Reloads from the first page under the swipe spinner instead of a loader dialog, sending the
     * same filter set as loadMorePage. On success it replaces the list and rebuilds the adapter
     * and Paginate to match hasNextPage. Unlike load-more, any failure or empty result replaces
     * the list with an empty one and shows the no-data view.
     */
    private fun productIncentiveCountListPullRefreshAPICall() {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        // Turned on explicitly here; both callbacks turn it off before doing anything else.
        layoutSwipeRefresh.isRefreshing = true
        val apiEndPoint: ApiInterface = RetrofitClient.getApiEndPoint()
        val pojo = QuerySpecsPojo()

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        pojo.paginationSpecs = paginationSpecs

        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        pojo.filterConditions = filterConditions

        pojo.additionalFilters = ArrayList()
        val typeAdditionalFilter = AdditionalFilter()
        typeAdditionalFilter.key = "Type"
        typeAdditionalFilter.filterValues = ArrayList()
        typeAdditionalFilter.filterValues!!.add(reportType!!.trim())
        pojo.additionalFilters!!.add(typeAdditionalFilter)

        // State and store ids are added only when non-blank, and they are trimmed.
        if (!selectedStateId.isNullOrBlank()) {
            val stateAdditionalFilter = AdditionalFilter()
            stateAdditionalFilter.key = "TenantId"
            stateAdditionalFilter.filterValues = ArrayList()
            stateAdditionalFilter.filterValues!!.add(selectedStateId!!.trim())
            pojo.additionalFilters!!.add(stateAdditionalFilter)
        }

        if (!selectedStoreId.isNullOrBlank()) {
            val storeAdditionalFilter = AdditionalFilter()
            storeAdditionalFilter.key = "StoreId"
            storeAdditionalFilter.filterValues = ArrayList()
            storeAdditionalFilter.filterValues!!.add(selectedStoreId!!.trim())
            pojo.additionalFilters!!.add(storeAdditionalFilter)
        }

        // Employee and role follow the loadMorePage rules. EmployeeId is added only for an id
        // other than EMPLOYEE_ID_ALL. RoleId is always added, holding either the single role id or
        // every role from roleList.
        if (selectedEmployeeId != EMPLOYEE_ID_ALL) {
            val empAdditionalFilter = AdditionalFilter()
            empAdditionalFilter.key = "EmployeeId"
            empAdditionalFilter.filterValues = ArrayList()
            empAdditionalFilter.filterValues!!.add(selectedEmployeeId!!.toString())
            pojo.additionalFilters!!.add(empAdditionalFilter)
        }

        val roleAdditionalFilter = AdditionalFilter()
        roleAdditionalFilter.key = "RoleId"
        roleAdditionalFilter.filterValues = ArrayList()
        if (selectedRoleId != ROLE_ID_ALL) {
            roleAdditionalFilter.filterValues!!.add(selectedRoleId!!.toString())
        } else {
            // Select All
            if (LandingPageActivity.roleList.isNotEmpty()) {
                roleAdditionalFilter.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }
        pojo.additionalFilters!!.add(roleAdditionalFilter)

        val monthAdditionalFilter = AdditionalFilter()
        monthAdditionalFilter.key = "Month"
        monthAdditionalFilter.filterValues = ArrayList()
        monthAdditionalFilter.filterValues!!.add(month.toString())
        pojo.additionalFilters!!.add(monthAdditionalFilter)

        val yearAdditionalFilter = AdditionalFilter()
        yearAdditionalFilter.key = "Year"
        yearAdditionalFilter.filterValues = ArrayList()
        yearAdditionalFilter.filterValues!!.add(year.toString())
        pojo.additionalFilters!!.add(yearAdditionalFilter)

        // Serialized with the same JSON round trip as the other report requests.
        val obj : JsonObject = Gson().fromJson(Gson().toJson(pojo), JsonObject::class.java)
        apiEndPoint.productIncentiveCountList(obj, "Bearer ${SessionManager.getToken()}")
                .enqueue(object : Callback<ProductIncentiveCountListPojo> {
                    // A network failure stops the spinner, toasts the throwable's message and
                    // clears the table.
                    override fun onFailure(call: Call<ProductIncentiveCountListPojo>, t: Throwable) {
                        loading = false
                        layoutSwipeRefresh.isRefreshing = false
                        Toast.showShortToast(mActivity, t.message.toString())
                        handleNoDataResponse()
                    }

                    override fun onResponse(call: Call<ProductIncentiveCountListPojo>, response: Response<ProductIncentiveCountListPojo>) {
                        loading = false
                        layoutSwipeRefresh.isRefreshing = false

                        if (response.body() != null) {
                            if (response.body()?.resCode != null) {
                                if (response.body()?.resCode!! == 0) {
                                    if (response.body()?.data != null) {
                                        if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                            // The new list is filled before the adapter is
                                            // rebuilt, so the new adapter is created on this
                                            // page's rows.
                                            productIncentiveCountDataList = ArrayList()
                                            productIncentiveCountDataList!!.addAll(response.body()?.data?.items!!)

                                            if(response.body()!!.data!!.totalCount !=null){
                                                totalCount = response.body()!!.data!!.totalCount!!
                                            }
                                            if(response.body()!!.data!!.totalPages !=null){
                                                totalPages = response.body()!!.data!!.totalPages!!
                                            }
                                            if(response.body()!!.data!!.hasNext !=null){
                                                hasNextPage = response.body()!!.data!!.hasNext!!
                                            }

                                            // hasNextPage decides whether Paginate gets a loading
                                            // row. When it is false, no load-more runs until the
                                            // next refresh.
                                            if (hasNextPage) {
                                                setupPagination()
                                            }else{
                                                setupWithoutPagination()
                                            }

                                            if (productIncentiveCountDataList != null && productIncentiveCountDataList!!.size > 0) {
                                                handleDataResponse()
                                            } else {
                                                handleNoDataResponse()
                                            }
                                        } else {
                                            // no data available
                                            handleNoDataResponse()
                                        }
                                    } else {
                                        response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                        handleNoDataResponse()
                                    }
                                } else {
                                    // Server-side errors are reported through the alerts or the
                                    // message and then clear the table, whereas loadMorePage keeps
                                    // the rows already loaded.
                                    if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                                        utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                                    } else {
                                        response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                    }
                                    handleNoDataResponse()
                                }
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                handleNoDataResponse()
                            }
                        } else  {
                            // A null body shows the HTTP status message, or a localized
                            // no-response toast when that message is blank, and then clears the
                            // table.
                            if (!response.message().isNullOrBlank()) {
                                Toast.showShortToast(mActivity, response.message())
                            } else {
                                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                                } else {
                                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                                }
                            }
                            handleNoDataResponse()
                        }

                    }

                })
    }

    /**
     * Shows the table and rebuilds the footer totals from every row in
     * productIncentiveCountDataList, skipping null values in a row. For employee_wise reports, the
     * EMI count and amount sums and the cash count and amount sums are filtered by the row's
     * trimmed designation, compared ignoring case. The two incentive sums and the total incentive
     * always add every row.
     */
    fun handleDataResponse() {
        cardReportHeader!!.visibility = View.VISIBLE
        tvNoDataFound!!.visibility = View.GONE
        rvProductIncentive!!.visibility = View.VISIBLE
        cardReportFooter!!.visibility = View.VISIBLE
        // The count shown is the number of rows loaded so far, which grows with each load-more
        // page.
        tvSearchTotal!!.text = productIncentiveCountDataList!!.size.toString()

        // All sums restart from zero because the loop covers the whole list each time; without the
        // reset, each load-more would add the earlier pages again.
        emiTotalProductSold = 0.0
        emiTotalProductAmount = 0.0
        emiTotalIncentiveAmount = 0.0
        cashTotalProductSold = 0.0
        cashTotalProductAmount = 0.0
        cashTotalIncentiveAmount = 0.0
        totalProductIncentive = 0.0
        val size = productIncentiveCountDataList!!.size
        for (i in 0 until size) {

            // In employee-wise reports, EMI sales are counted only for SM and cash sales only for SE
            if (productIncentiveCountDataList!![i].emiTotalProductSold != null) {
                // Example for an employee_wise report with one row designated SM (EMI sold 2) and
                // one designated SE (EMI sold 5): emiTotalProductSold becomes 2.0. For a
                // state_wise or store_wise report the same rows give 7.0.
                if (reportType != null && !reportType!!.isBlank() && reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), ignoreCase = true)) {
                    if (productIncentiveCountDataList!![i].designation != null && productIncentiveCountDataList!![i].designation!!.isNotEmpty() && productIncentiveCountDataList!![i].designation!!.trim().equals("SM", ignoreCase = true)) {
                        emiTotalProductSold += productIncentiveCountDataList!![i].emiTotalProductSold!!
                    }
                } else {
                    emiTotalProductSold += productIncentiveCountDataList!![i].emiTotalProductSold!!
                }

            }

            if (productIncentiveCountDataList!![i].emiTotalProductAmount != null) {
                if (reportType != null && !reportType!!.isBlank() && reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), ignoreCase = true)) {
                    if (productIncentiveCountDataList!![i].designation != null && productIncentiveCountDataList!![i].designation!!.isNotEmpty() && productIncentiveCountDataList!![i].designation!!.trim().equals("SM", ignoreCase = true)) {
                        emiTotalProductAmount += productIncentiveCountDataList!![i].emiTotalProductAmount!!
                    }
                } else {
                    emiTotalProductAmount += productIncentiveCountDataList!![i].emiTotalProductAmount!!
                }

            }

            // EMI incentive amounts add up for every row, whatever the report type or designation.
            if (productIncentiveCountDataList!![i].emiTotalIncentiveAmount != null) {
                emiTotalIncentiveAmount += productIncentiveCountDataList!![i].emiTotalIncentiveAmount!!
            }

            if (productIncentiveCountDataList!![i].cashTotalProductSold != null) {
                if (reportType != null && !reportType!!.isBlank() && reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), ignoreCase = true)) {
                    if (productIncentiveCountDataList!![i].designation != null && productIncentiveCountDataList!![i].designation!!.isNotEmpty() && productIncentiveCountDataList!![i].designation!!.trim().equals("SE", ignoreCase = true)) {
                        cashTotalProductSold += productIncentiveCountDataList!![i].cashTotalProductSold!!
                    }
                } else {
                    cashTotalProductSold += productIncentiveCountDataList!![i].cashTotalProductSold!!
                }
            }

            if (productIncentiveCountDataList!![i].cashTotalProductAmount != null) {
                if (reportType != null && !reportType!!.isBlank() && reportType.equals(GramHaatApplication.resource.getString(R.string.employee_wise), ignoreCase = true)) {
                    if (productIncentiveCountDataList!![i].designation != null && productIncentiveCountDataList!![i].designation!!.isNotEmpty() && productIncentiveCountDataList!![i].designation!!.trim().equals("SE", ignoreCase = true)) {
                        cashTotalProductAmount += productIncentiveCountDataList!![i].cashTotalProductAmount!!
                    }
                } else {
                    cashTotalProductAmount += productIncentiveCountDataList!![i].cashTotalProductAmount!!
                }
            }

            // Cash incentive amounts, like EMI incentive amounts, are summed from every row.
            if (productIncentiveCountDataList!![i].cashTotalIncentiveAmount != null) {
                cashTotalIncentiveAmount += productIncentiveCountDataList!![i].cashTotalIncentiveAmount!!
            }

            if (productIncentiveCountDataList!![i].totalProductIncentive != null) {
                totalProductIncentive += productIncentiveCountDataList!![i].totalProductIncentive!!
            }
        }
        tvFooterTotalCollection!!.text = ""
        tvFooterApprovedCollection!!.text = emiTotalProductSold.toString()
        tvFooterCancelledCollection!!.text = "\u20B9 " + String.format("%.2f", emiTotalProductAmount)
        tvFooterPendingCollection!!.text = "\u20B9 " + String.format("%.2f", emiTotalIncentiveAmount)
        tvFooterTotal!!.text = cashTotalProductSold.toString()
        tvFooterAchievement!!.text = "\u20B9 " + String.format("%.2f", cashTotalProductAmount)
        tvFooterNotApproved!!.text = "\u20B9 " + String.format("%.2f", cashTotalIncentiveAmount)
        tvFooterProductIncentive!!.text = "\u20B9 " + String.format("%.2f", totalProductIncentive)
    }

    /**
     * Puts the screen into the empty state. A new empty list replaces the rows, the count shows 0,
     * and the header, list and footer cards are hidden behind the no-data text. The adapter is not
     * touched here.
     */
    fun handleNoDataResponse() {
        productIncentiveCountDataList = ArrayList()
        tvSearchTotal!!.text = productIncentiveCountDataList!!.size.toString()
        cardReportHeader!!.visibility = View.GONE
        tvNoDataFound!!.visibility = View.VISIBLE
        rvProductIncentive!!.visibility = View.GONE
        cardReportFooter!!.visibility = View.GONE
    }

    /**
     * Loads the lookups behind the filter dropdowns and applies the single-store default. Online,
     * roles and users are always fetched. Admins and users without profile stores also fetch the
     * state and store lists from the server, while other users get both lists built locally from
     * their profile stores. The store default and the store picker wiring run even offline, and
     * setDefaultCompany runs last.
     */
    private fun refreshContent() {
        if (utils.isConnectingToInternet(mActivity)) {
            roleListAPICall() // API for fetching roles
            userListAPICall() // API of user list
            if (SessionManager.isAdmin()||LandingPageActivity.profileStoreList.isEmpty()) {
                companyListAPICall() // API for fetching state list
                storeListAPICall() // API for Store list
            } else {
                if (LandingPageActivity.profileStoreList.isNotEmpty()) {
                    // LandingPageActivity.storeList is shared static state. Here it is replaced
                    // with the user's profile stores, converted by utils.convertProfileStoreData.
                    LandingPageActivity.storeList = arrayListOf()
                    LandingPageActivity.storeList.addAll(utils.convertProfileStoreData(mActivity))
                    storeArrayAdapter = StoreArrayAdapter(
                        baseContext, R.layout.spn_list_item, LandingPageActivity.storeList
                    )
                    edtStore!!.setAdapter(storeArrayAdapter)
                    // Add threshold to show after every search
                    edtStore!!.threshold = 1
                    storeArrayAdapter!!.notifyDataSetChanged()

                    if(LandingPageActivity.storeList.isNotEmpty()){
                        LandingPageActivity.companyList = arrayListOf()
                        // The state list is derived from those stores by
                        // utils.getStateFromStoreData and replaces the shared companyList, which
                        // setDefaultCompany reads right afterwards.
                        LandingPageActivity.companyList.addAll(utils.getStateFromStoreData(mActivity,LandingPageActivity.storeList))
                        stateArrayAdapter= CompanyArrayAdapter(
                            baseContext, R.layout.spn_list_item, LandingPageActivity.companyList
                        )
                        edtState!!.setAdapter(stateArrayAdapter)
                        // Add threshold to show after every search
                        edtState!!.threshold = 1
                        stateArrayAdapter!!.notifyDataSetChanged()
                    }

                }
            }
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi))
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

        // if the user has exactly one store, preselect it
        if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
            // Only for exactly one profile store: its trimmed id and plain name become the
            // selection, with blank values turned into empty strings.
            selectedStoreId = if(!LandingPageActivity.profileStoreList[0].storeId.isNullOrBlank()){LandingPageActivity.profileStoreList[0].storeId!!.trim()}else{""}
            selectedStoreName = if(!LandingPageActivity.profileStoreList[0].storeName.isNullOrBlank()){LandingPageActivity.profileStoreList[0].storeName!!.trim()}else{""}

            edtStore!!.setText(selectedStoreName)
            // In Hindi mode the field shows the Hindi name when it is not blank after trimming,
            // otherwise the plain name, otherwise nothing.
            if(SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if(LandingPageActivity.profileStoreList[0].storeNameHi!=null && !LandingPageActivity.profileStoreList[0].storeNameHi!!.trim { it <= ' ' }.equals("", ignoreCase = true))
                {
                    edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeNameHi!!.trim())
                }
                else{
                    if(LandingPageActivity.profileStoreList[0].storeName!=null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true))
                    {
                        edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                    }
                    else
                    {edtStore!!.setText("")}
                }
            }
            else
            {
                if(LandingPageActivity.profileStoreList[0].storeName!=null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true))
                {
                    edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                }
                else
                {edtStore!!.setText("")}
            }

            // lock the store field for a non-admin user whose store id is set
            if (!SessionManager.isAdmin() && !LandingPageActivity.profileStoreList[0].storeId.isNullOrBlank()) {
                // The disabled field and the non-clickable icon keep a non-admin on their single
                // store; no picker listener is attached in this branch.
                edtStore!!.isEnabled = false
                ivSearchStore!!.isClickable = false
            } else {
                edtStore!!.isEnabled = true
                ivSearchStore!!.isClickable = true

                // setOnClickListener also makes the icon clickable. The picker receives the
                // current state as tenantId and tenantName, read when the icon is tapped, not when
                // the listener is set.
                ivSearchStore!!.setOnClickListener{
                    val intent = Intent(mActivity, StoreListActivity::class.java)
                    intent.putExtra("tenantId", selectedStateId)
                    intent.putExtra("tenantName", selectedStateName)
                    startStoreListResult.launch(intent)
                }
            }
        } else {
            // With zero or several profile stores the store field stays editable and the picker
            // stays available.
            edtStore!!.isEnabled = true
            ivSearchStore!!.isClickable = true

            ivSearchStore!!.setOnClickListener{
                val intent = Intent(mActivity, StoreListActivity::class.java)
                intent.putExtra("tenantId", selectedStateId)
                intent.putExtra("tenantName", selectedStateName)
                startStoreListResult.launch(intent)
            }
        }
        // Runs last so that any companyList rebuilt above is already in place when the
        // single-state default is checked.
        setDefaultCompany()
    }

    /**
     * Selects a state. A null id clears the state. Otherwise the trimmed plain name is stored, and
     * the field shows the Hindi name when Hindi is selected and that name is not blank. The store
     * and user lists are then reloaded for the new state and the report is requested again; the
     * currently selected store and employee are not reset here.
     */
    private fun setCompanyData(companyData: CompanyData) {
        if (companyData.id != null) {
            selectedStateId = companyData.id
            // A name counts only when it is non-null and non-blank; a blank name stores and shows
            // an empty string.
            if (companyData.name != null && !companyData.name?.isBlank()!! && !companyData.name?.trim()
                    .equals(
                        "",
                        ignoreCase = true
                    ) == true
            ) {
                selectedStateName = companyData.name?.trim()
                edtState!!.setText(selectedStateName)
            } else {
                selectedStateName = ""
                edtState!!.setText(selectedStateName)
            }
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if (companyData.nameHi != null && !companyData.nameHi?.isBlank()!! && !companyData.nameHi?.trim()
                        .equals("", ignoreCase = true) == true
                ) {
                    edtState!!.setText(companyData.nameHi?.trim())
                } else {
                    if (companyData.name != null && !companyData.name?.isBlank()!! && !companyData.name?.trim()
                            .equals("", ignoreCase = true) == true
                    ) {
                        edtState!!.setText(companyData.name?.trim())
                    } else {
                        edtState!!.setText("")
                    }
                }
            } else {
                if (companyData.name != null && !companyData.name?.isBlank()!! && !companyData.name?.trim()
                        .equals("", ignoreCase = true) == true
                ) {
                    edtState!!.setText(companyData.name?.trim())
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

        // storeListAPICall reads selectedStateId, so the state must be stored above before it
        // runs. userListAPICall likewise adds the new state as StateId.
        if (utils.isConnectingToInternet(mActivity)) {
            storeListAPICall()
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi))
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

        // The report rerun is guarded by the permission flag; the lookup reloads above are not.
        if (LandingPageActivity.isProductIncentiveList) {
            if (utils.isConnectingToInternet(mActivity)) {
                productIncentiveCountListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi))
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

    /**
     * Selects a store the same way setCompanyData selects a state, then reloads only the user
     * list, which is scoped by store, and requests the report again. A null id clears the store.
     */
    private fun setStoreData(storeData: StoreData) {
        if (storeData.id != null) {
            selectedStoreId = storeData.id
            if (storeData.name != null && !storeData.name?.isBlank()!! && !storeData.name?.trim()
                    .equals(
                        "",
                        ignoreCase = true
                    ) == true
            ) {
                selectedStoreName = storeData.name?.trim()
                edtStore!!.setText(selectedStoreName)
            } else {
                selectedStoreName = ""
                edtStore!!.setText(selectedStoreName)
            }
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if (storeData.nameHi != null && !storeData.nameHi?.isBlank()!! && !storeData.nameHi?.trim()
                        .equals("", ignoreCase = true) == true
                ) {
                    edtStore!!.setText(storeData.nameHi?.trim())
                } else {
                    if (storeData.name != null && !storeData.name?.isBlank()!! && !storeData.name?.trim()
                            .equals("", ignoreCase = true) == true
                    ) {
                        edtStore!!.setText(storeData.name?.trim())
                    } else {
                        edtStore!!.setText("")
                    }
                }
            } else {
                if (storeData.name != null && !storeData.name?.isBlank()!! && !storeData.name?.trim()
                        .equals("", ignoreCase = true) == true
                ) {
                    edtStore!!.setText(storeData.name?.trim())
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

        // Only users depend on the store, so the state and role lists are not reloaded.
        if (utils.isConnectingToInternet(mActivity)) {
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi))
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
        if (LandingPageActivity.isProductIncentiveList) {
            if (utils.isConnectingToInternet(mActivity)) {
                productIncentiveCountListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi))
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

    /**
     * Requests the stores of the selected state under a loader dialog that cannot be cancelled.
     * The result goes to ProductIncentiveStoreListCallback together with the dialog and this
     * activity.
     */
    private fun storeListAPICall() {
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)
        val getResponse = RetrofitClient.apiEndPoint
        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        val rule = Rule()
        rule.field = "tenantId"
        rule.operator = "eq"
        // The filter has one rule, tenantId equal to the trimmed state id. A state id that was
        // never set is sent as an empty string.
        rule.value = selectedStateId?.trim() ?: ""

        // This single rule is the only filter; no additionalFilters are set.
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions

        val jsonElementPojo = Gson().toJson(querySpecsPojo)
        val jsonRawObject: JsonObject =
            Gson().fromJson(jsonElementPojo, JsonObject::class.java)

        val call = getResponse.storeList(jsonRawObject, "Bearer " + SessionManager.getToken())
        call.enqueue(ProductIncentiveStoreListCallback(dialog, this))
    }

    /**
     * Clears the store selection, then the employee selection with the same flag. When clearAll is
     * true, the shared LandingPageActivity.storeList is also replaced with an empty list and a
     * fresh adapter is attached, so the dropdown offers no stores until the list is refilled.
     * clearAll must not be null, since it is asserted with !!.
     */
    internal fun clearStoreData(clearAll: Boolean?) {
        if (clearAll!!) {
            LandingPageActivity.storeList = ArrayList()

            storeArrayAdapter = StoreArrayAdapter(
                baseContext,
                R.layout.spn_list_item, LandingPageActivity.storeList
            )
            // A threshold of 1 makes suggestions appear after a single typed character.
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
     * Applies the single-state default. When LandingPageActivity.companyList has exactly one
     * entry, it is selected through setCompanyData, which also reloads stores and users and
     * requests the report. The state field is then locked for non-admins when that entry has an
     * id. Otherwise, or with zero or several states, the field stays editable and the icon opens
     * CompanyListActivity.
     */
    fun setDefaultCompany() {

        if (LandingPageActivity.companyList.isNotEmpty() && LandingPageActivity.companyList.size == 1) {

            setCompanyData(LandingPageActivity.companyList[0])

            // Admins, and an entry without a usable id, keep the state picker available even when
            // there is only one state.
            if (SessionManager.isAdmin || (LandingPageActivity.companyList[0].id == null) || (LandingPageActivity.companyList[0].id!!.isBlank())) {

                edtState!!.isEnabled = true

                ivSearchState!!.isClickable = true

                // The picker opens without extras; its result arrives in startCompanyListResult.
                ivSearchState!!.setOnClickListener {

                    val intent = Intent(mActivity, CompanyListActivity::class.java)

                    startCompanyListResult.launch(intent)

                }

            } else {

                edtState!!.isEnabled = false

                ivSearchState!!.isClickable = false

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
     * Fetches the state list under a loader dialog that cannot be cancelled, sending an empty
     * QuerySpecsPojo, so no filter conditions are set here. ProductIncentiveCompanyListCallback
     * receives the response, the dialog and this activity.
     */
    private fun companyListAPICall() {

        val dialog = CustomLoaderDialog(mActivity)

        dialog.show(cancellable = false)

        val call: Call<CompanyListPojo>

        val apiEndPoint: ApiInterface = RetrofitClient.getApiEndPoint()

        val params = QuerySpecsPojo()

        val gson = Gson()

        // Same JSON round trip as the other requests, turning the empty specs into the request
        // body.
        val inputObject: JsonObject = gson.fromJson(
            gson.toJson(params),
            JsonObject::class.java
        )

        call = apiEndPoint.companyList(inputObject, "Bearer " + SessionManager.token)

        call.enqueue(ProductIncentiveCompanyListCallback(dialog, this))

    }

    /**
     * Selects a role only when it has an id and a non-blank name; anything else resets the role to
     * ROLE_ID_ALL with a blank name. The plain trimmed name is stored while the field may show the
     * Hindi name. The user list is reloaded for the new role, then the report is requested again
     * when permitted.
     */
    private fun setRoleData(roleData: RoleData) {

        if (roleData.id != null && (!roleData.name.isNullOrBlank()) && (!roleData.name!!.trim()
                .equals("", ignoreCase = true))
        ) {

            selectedRoleId = roleData.id!!

            selectedRoleName = if (roleData.name != null && (!roleData.name.isNullOrBlank()) && (!roleData.name!!.trim()
                    .equals("", ignoreCase = true))
            ) {

                roleData.name!!.trim()

            } else {

                ""

            }

            edtRole!!.setText(selectedRoleName)

            // The displayed text falls back from the Hindi name to the plain name, then to an
            // empty string.
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {

                if (roleData.nameHi != null && (!roleData.nameHi.isNullOrBlank()) && (!roleData.nameHi!!.trim()
                        .equals("", ignoreCase = true))
                ) {

                    edtRole!!.setText(roleData.nameHi!!.trim())

                } else if (roleData.name != null && (!roleData.name.isNullOrBlank()) && (!roleData.name!!.trim()
                        .equals("", ignoreCase = true))
                ) {

                    edtRole!!.setText(roleData.name!!.trim())

                } else {

                    edtRole!!.setText("")

                }

            } else {

                if (roleData.name != null && (!roleData.name.isNullOrBlank()) && (!roleData.name!!.trim()
                        .equals("", ignoreCase = true))
                ) {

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

        // Calling User List Api
        if (utils.isConnectingToInternet(mActivity)) {

            userListAPICall()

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

        if (LandingPageActivity.isProductIncentiveList) {

            if (utils.isConnectingToInternet(mActivity)) {

                productIncentiveCountListAPICall()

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

        }

    }

    /**
     * Fetches the role list under a loader dialog that cannot be cancelled, filtered by the single
     * rule InActive eq "false". The first argument to roleList is the negated admin flag. The
     * response, the dialog and this activity go to ProductIncentiveRoleListCallback.
     */
    private fun roleListAPICall() {

        val dialog = CustomLoaderDialog(mActivity)

        dialog.show(cancellable = false)

        val call: Call<RoleListPojo>

        val apiEndPoint: ApiInterface = RetrofitClient.getApiEndPoint()

        val params = QuerySpecsPojo()

        val filterConditions = FilterConditions()

        filterConditions.condition = "and"

        val rule = Rule()

        rule.field = "InActive"

        rule.operator = "eq"

        // false.toString() sends the string "false", the same value the user list request writes
        // as a literal.
        rule.value = false.toString()

        filterConditions.rules = ArrayList()

        filterConditions.rules!!.add(rule)

        params.filterConditions = filterConditions

        val gson = Gson()

        val inputObject: JsonObject = gson.fromJson(
            gson.toJson(params),
            JsonObject::class.java
        )

        call = apiEndPoint.roleList(!SessionManager.isAdmin, inputObject, "Bearer " + SessionManager.token)

        call.enqueue(ProductIncentiveRoleListCallback(dialog, this))

    }

    // Shows the Hindi name when Hindi is selected and available, otherwise the plain name
    private fun setEmployeeData(selectedData: UserData)
    {
        // A selection counts only with an id and a non-blank name; otherwise the employee filter
        // returns to EMPLOYEE_ID_ALL with a blank field.
        if (selectedData.id == null || selectedData.name.isNullOrBlank() || selectedData.name!!.trim().equals("", true))
        {
            selectedEmployeeId = EMPLOYEE_ID_ALL
            selectedEmployeeName = ""
            edtEmployee!!.setText(selectedEmployeeName)
        }
        else
        {
            // selectedEmployeeName keeps the plain trimmed name; the field text may be the Hindi
            // name set below.
            selectedEmployeeId = selectedData.id!!
            selectedEmployeeName = if (selectedData.name == null || selectedData.name.isNullOrBlank() || selectedData.name!!.trim().equals("", true))
            {
                ""
            }
            else
            {
                selectedData.name!!.trim()
            }
            edtEmployee!!.setText(selectedEmployeeName)

            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi))
            {
                if (selectedData.nameHi == null || selectedData.nameHi.isNullOrBlank() || selectedData.nameHi!!.trim().equals("", true))
                {
                    if (selectedData.name == null || selectedData.name.isNullOrBlank() || selectedData.name!!.trim().equals("", true))
                    {
                        edtEmployee!!.setText("")
                    }
                    else
                    {
                        edtEmployee!!.setText(selectedData.name!!.trim())
                    }
                }
                else
                {
                    edtEmployee!!.setText(selectedData.nameHi!!.trim())
                }
            }
            else
            {
                if (selectedData.name == null || selectedData.name.isNullOrBlank() || selectedData.name!!.trim().equals("", true))
                {
                    edtEmployee!!.setText("")
                }
                else
                {
                    edtEmployee!!.setText(selectedData.name!!.trim())
                }
            }
        }
        // Unlike the state, store and role setters, this one reloads no lookup list; only the
        // report is requested again.
        edtEmployee!!.clearFocus()

        if (LandingPageActivity.isProductIncentiveList)
        {
            if (utils.isConnectingToInternet(mActivity))
            {
                productIncentiveCountListAPICall()
            }
            else
            {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi))
                {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                }
                else
                {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }
    }

    /**
     * Resets the employee filter to EMPLOYEE_ID_ALL with a blank field. With
     * isEntireDataFlushNeeded true it also replaces the shared LandingPageActivity.userList with
     * an empty list and attaches a fresh adapter, leaving the dropdown empty. The flag must be
     * non-null.
     */
    internal fun clearEmployeeData(isEntireDataFlushNeeded: Boolean?)
    {
        if (isEntireDataFlushNeeded!!)
        {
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
     * Fetches active users (InActive eq "false") under a loader dialog that cannot be cancelled,
     * scoped by whatever role, store and state are currently selected. Each scope is added only
     * when set, so with all defaults only the InActive rule applies.
     */
    private fun userListAPICall()
    {
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)

        val apiEndPoint = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()

        val filterConditions = FilterConditions()

        filterConditions.condition = "and"

        filterConditions.rules = ArrayList()

        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules!!.add(rule)

        querySpecsPojo.filterConditions = filterConditions

        querySpecsPojo.additionalFilters = ArrayList()

        // A specific role adds RoleId, while ROLE_ID_ALL adds no role filter here; the report
        // requests instead send every role in that case.
        if (selectedRoleId != ROLE_ID_ALL)
        {
            val additionalFilters = AdditionalFilter()
            additionalFilters.key = "RoleId"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(selectedRoleId!!.toString())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }

        // StoreId carries the trimmed store id when it is non-blank.
        if (selectedStoreId != null && !selectedStoreId!!.isNullOrBlank())
        {
            val additionalFilters = AdditionalFilter()
            additionalFilters.key = "StoreId"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(selectedStoreId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }

        // The state filter is left out when the state id is null or equals the empty string,
        // ignoring case.
        if (selectedStateId != null && !selectedStateId.equals("", true))
        {
            val additionalFilters = AdditionalFilter()
            // The state goes under the key StateId here, while the report requests send it as
            // TenantId and the store request as the tenantId rule.
            additionalFilters.key = "StateId"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(selectedStateId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }

        val input = Gson().toJson(querySpecsPojo)

        val jsonObject = Gson().fromJson(input, JsonObject::class.java)

        // The first argument is the negated admin flag, as in roleListAPICall. The response, the
        // dialog and this activity go to ProductIncentiveUserListCallback.
        apiEndPoint.userList(!SessionManager.isAdmin(), jsonObject!!, "Bearer " + SessionManager.getToken())
            .enqueue(ProductIncentiveUserListCallback(dialog, this))
    }

}
