/*
 * Shows a list of cash sales loaded from the API, with a running money total, a debounced text
 * search and, in dashboard mode, filters for a month-to-date range, state, store, role and
 * employee. onCreate sets the date range, reads the intent extras, binds the views, wires the
 * listeners, loads the lookup lists through refreshContent and then requests the first page. Four
 * request builders (first load, next page, search and pull-to-refresh) each fill a QuerySpecsPojo
 * from the shared selection fields, turn it into a JsonObject through Gson and send it with the
 * session token. Their callbacks either replace or append to cashSalesDataList, rebuild the
 * adapter and the Paginate binding, and update the total. The page counters, hasNextPage and
 * loading are shared with Paginate through onLoadMore, isLoading and hasLoadedAllItems. Picker
 * screens and dropdown taps both go through the set…Data methods, which store the choice and
 * reload whatever depends on it.
 */
package com.quadaro.gramhaat.activities.common

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.CompanyArrayAdapter
import com.quadaro.gramhaat.activities.adapter.RoleArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.common.Constants.EMPLOYEE_ID_ALL
import com.quadaro.gramhaat.common.Constants.FIRST_PAGE_NO
import com.quadaro.gramhaat.common.Constants.ITEMS_PER_PAGE
import com.quadaro.gramhaat.common.Constants.PAGINATION_START
import com.quadaro.gramhaat.common.Constants.ROLE_ID_ALL
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.Constants
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesData
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate
import java.util.ArrayList
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import androidx.activity.result.ActivityResultLauncher
import java.io.Serializable
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadaro.gramhaat.common.GramHaatApplication
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesListPojo
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import com.quadaro.gramhaat.rest.ApiInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import com.quadaro.gramhaat.common.ApiErrorManagement
import com.quadaro.gramhaat.common.CustomAlertDialog
import com.quadaro.gramhaat.pojo.user.UserListPojo
import java.util.Calendar
import com.quadaro.gramhaat.activities.cash_sales.CashSalesDetailActivity
import com.squareup.picasso.Picasso
import android.app.Dialog
import android.view.Window
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Cash sales list screen. It reloads on pull-to-refresh, loads more pages through Paginate
 * callbacks, searches with a debounce, and filters by state, store, role and employee picked on
 * other screens.
 *
 * Lists cash sales with a debounced text search and filters for state, store, role and employee.
 * It implements swipe-to-refresh and Paginate.Callbacks so the list can load further pages.
 *
 * Shows the cash sales list with its filters, pull-to-refresh and pagination.
 *
 * List screen for cash sales that refreshes by swipe and pages through results via Paginate
 * callbacks.
 *
 * Screen listing cash sales, filtered by a state, then a store within it; the selections also
 * drive the user list reload.
 *
 * The activity also acts as the swipe-refresh listener and the pagination callback for its list.
 *
 * Cash sales list screen that handles swipe-to-refresh and paginated loading through Paginate
 * callbacks.
 */
class CashSalesListActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    /**
     * Reference to this activity. onCreate assigns it before anything else runs, and the network
     * callbacks, dialogs and adapter use it as their context.
     */
    lateinit var mActivity: CashSalesListActivity
    /**
     * Created in onCreate before the first connectivity check. Every isConnectingToInternet,
     * keyboard and error-handling call goes through it, so any code that runs before that
     * assignment would hit an uninitialized lateinit.
     */
    lateinit var utils: Utils

    /*-----------------Common XML Layout Initialization------------------*/
    private lateinit var toolBar: Toolbar
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvClear: AppCompatTextView
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var tvTotal: AppCompatTextView

    /*-----------------Common XML Layout Initialization Ends Here----------------*/

    /*---------------other views declaration--------------------------*/
    private lateinit var rvCashSales: RecyclerView
    private lateinit var tvNoDataFound: TextView
    private lateinit var fabAddCashSales: FloatingActionButton
    /**
     * Stays null until the first successful load. Each fresh load replaces it through
     * setupPagination or setupWithoutPagination. afterTextChanged rebinds Paginate only when it is
     * set.
     */
    private var cashSalesListAdapter: CashSalesListAdapter? = null
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var edtSearch: EditText
    /**
     * Page count from the last response that carried one. hasLoadedAllItems compares currentPageNo
     * against it.
     */
    private var totalPages: Int = 0
    /**
     * Filled from the "module" extra. When it matches the lbl_dashboard string, ignoring case, the
     * filter panel and total are shown and every list request carries the date, state, store,
     * employee, role and status filters.
     */
    private var module: String = ""
    /**
     * The current Paginate binding on rvCashSales. It is unbound before it is replaced, so an
     * earlier binding stops triggering onLoadMore.
     */
    private var paginate: Paginate? = null
    /**
     * True while a list request is in flight. isLoading reports it to Paginate so that a second
     * page request is not started on top of it. Every response and failure path sets it back to
     * false.
     */
    private var loading = false
    /**
     * Copied from the response's hasNext. It chooses between the two setup methods, and when it is
     * false hasLoadedAllItems reports that everything is loaded.
     */
    private var hasNextPage: Boolean = false
    private var totalCount: Int = 0
    /**
     * Reset to FIRST_PAGE_NO on every fresh load, search or refresh. loadMorePage increments it,
     * and its failure path decrements it again.
     */
    private var currentPageNo: Int = 0
    private lateinit var layoutFilter: LinearLayout
    private lateinit var tvStateTitle: AppCompatTextView
    lateinit var edtState: AppCompatAutoCompleteTextView
    private lateinit var tvStoreTitle: AppCompatTextView
    lateinit var edtStore: AppCompatAutoCompleteTextView
    private lateinit var tvTotalTitle: AppCompatTextView
    private lateinit var ivSearchState: AppCompatImageView
    private lateinit var ivSearchStore: AppCompatImageView
    lateinit var stateArrayAdapter: CompanyArrayAdapter
    lateinit var storeArrayAdapter: StoreArrayAdapter
    /**
     * Empty means no state is chosen. The list requests then add no Store.TenantId rule, and the
     * store lookup sends the empty value as its tenantId.
     */
    private var selectedStateId: String = ""
    private var selectedStateName: String = ""
    /**
     * Empty means all stores. It can be set from the intent extra, from the single profile store
     * in refreshContent, or from setStoreData.
     */
    var selectedStoreId: String = ""
    /**
     * Nullable because receiveIntent stores getStringExtra's result directly. The other paths
     * store trimmed text or "".
     */
    private var selectedStoreName: String? = ""

    /**
     * ROLE_ID_ALL means no role is chosen. Only a different value adds a RoleId filter to the list
     * and user requests.
     */
    private var selectedRoleId: Int? = ROLE_ID_ALL
    private var selectedRoleName: String = ""
    /**
     * EMPLOYEE_ID_ALL means no employee is chosen. Only a different value adds the Creator.Id rule
     * to the list requests.
     */
    var selectedEmployeeId: Int? = EMPLOYEE_ID_ALL
    private var selectedEmployeeName: String = ""
    private lateinit var tvRoleTitle: AppCompatTextView
    lateinit var edtRole: AppCompatAutoCompleteTextView
    private lateinit var tvEmployeeTitle: AppCompatTextView
    lateinit var edtEmployee: AppCompatAutoCompleteTextView
    private lateinit var ivSearchRole: AppCompatImageView
    private lateinit var ivSearchEmployee: AppCompatImageView

    /**
     * Start of the month-to-date range, written in GramHaatApplication.dateFormat by setMTDDate.
     * Each request parses it back and reformats it with api_date_format.
     */
    private var fromDate: String = ""
    /**
     * End of the range, already written in api_date_format by setMTDDate. It is sent exactly as
     * stored, only trimmed.
     */
    private var toDate: String = ""
    lateinit var roleArrayAdapter: RoleArrayAdapter
    lateinit var employeeArrayAdapter: UserArrayAdapter

    private lateinit var relParent: RelativeLayout
    private lateinit var layoutTotalWithClear: LinearLayout

    /*---------other views declaration ends here----------------------*/
    private var cashSalesDataList: ArrayList<CashSalesData> = ArrayList()

    /*--paginated search works starts here-----*/
    private val itemsPerPage = ITEMS_PER_PAGE // define your pagesize
    /**
     * Page number sent in PaginationSpecs.page. It moves in step with currentPageNo: both are
     * reset together on fresh loads, and both are incremented or decremented together in
     * loadMorePage.
     */
    private var start = PAGINATION_START
    /**
     * Passed to Paginate as the loading trigger threshold, which is how close to the end of the
     * list the user must scroll before onLoadMore is called.
     */
    private var threshold: Int = 2
    /**
     * Time of the last non-empty edit. afterTextChanged sets it, and inputFinishChecker reads it
     * to decide whether typing has stopped.
     */
    var lastTextEdit: Long = 0
    /**
     * Bound to the main looper, so the debounce runnable runs on the UI thread and can read
     * edtSearch and start the request.
     */
    var handler = Handler(Looper.getMainLooper())
    /**
     * Debounce step. afterTextChanged posts it delayUserStopTyping milliseconds after each
     * non-empty edit, and onTextChanged removes any pending copy, so only the post from the last
     * keystroke survives and runs.
     */
    private val inputFinishChecker: Runnable = Runnable {
        // The 500 ms slack lets the check pass even if the runnable fires a little early. With a
        // delay of D and the last edit at time t, the search starts once the time is past t + D −
        // 500.
        if (System.currentTimeMillis() > lastTextEdit + Constants.delayUserStopTyping - 500) {
            // When the view flag is off, the search sends nothing. This is the same flag that, in
            // onCreate, hides the list.
            if (LandingPageActivity.isCashSalesList) {
                if (utils.isConnectingToInternet(mActivity)) {
                    searchCashSalesListAPICall(edtSearch.text.toString().trim())
                } else {
                    // The no-internet toast is chosen by comparing the session language with the
                    // lbl_hi string. Any other language gets the English text.
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                        Toast.showShortToast(
                            mActivity, getString(R.string.lbl_no_internet_connection_hindi)
                        )
                    else
                        Toast.showShortToast(
                            mActivity, getString(R.string.lbl_no_internet_connection_english)
                        )
                }
            }
        }
    }

    /**
     * Drops a pending debounce so it cannot start a search after the activity is gone.
     */
    override fun onDestroy() {
        handler.removeCallbacks(inputFinishChecker)
        super.onDestroy()
    }

    /*--paginated search works ends here-----*/
    /*----activity results----*/
    private val startCreateCashSalesResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                // Launched from a row tap that opens the detail screen. A RESULT_OK reloads the
                // list from its first page, and any other result leaves the list as it is.
                if (utils.isConnectingToInternet(mActivity)) {
                    cashSalesListAPICall()
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                        Toast.showShortToast(
                            mActivity, getString(R.string.lbl_no_internet_connection_hindi)
                        )
                    else
                        Toast.showShortToast(
                            mActivity, getString(R.string.lbl_no_internet_connection_english)
                        )
                }
            }
        }
    /**
     * Launched by the store picker set up in refreshContent. It expects a StoreData under the
     * "data" extra.
     */
    private val startStoreListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                if (result.data != null) {
                    val storeData: StoreData? =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // On API 33 and above, the typed getSerializableExtra overload is
                            // used. Older versions fall back to the deprecated untyped call and a
                            // cast. The same split repeats in the other launchers.
                            result.data!!.getSerializableExtra("data", StoreData::class.java)
                        } else {
                            @Suppress("DEPRECATION") result.data!!
                                .getSerializableExtra("data") as StoreData?
                        }
                    // A missing or null extra leaves the current store selection unchanged.
                    if (storeData != null) {
                        setStoreData(storeData)
                    }
                }
            }
        }
    // Receives the company picked in CompanyListActivity
    private val startCompanyListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                // Launched by the state picker that setDefaultCompany wires up. It carries a
                // CompanyData under "data".
                if (result.data != null) {
                    val companyData: CompanyData? =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            result.data!!.getSerializableExtra("data", CompanyData::class.java)
                        } else {
                            @Suppress("DEPRECATION") result.data!!
                                .getSerializableExtra("data") as CompanyData?
                        }
                    // setCompanyData stores the state and then reloads the stores and users for
                    // it, and the cash sales list when the view flag is on.
                    if (companyData != null) {
                        setCompanyData(companyData)
                    }
                }
            }
        }
    /**
     * Launched by ivSearchRole. It carries a RoleData under "data".
     */
    private val startRoleListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                if (result.data != null) {
                    val roleData: RoleData? =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            result.data!!.getSerializableExtra("data", RoleData::class.java)
                        } else {
                            @Suppress("DEPRECATION") result.data!!
                                .getSerializableExtra("data") as RoleData?
                        }
                    // setRoleData decides whether the role counts as a real selection or as the
                    // all-roles default.
                    if (roleData != null) {
                        setRoleData(roleData)
                    }
                }
            }
        }
    /**
     * Launched by ivSearchEmployee with the current state, store and role, so the picker receives
     * the same selection as this screen.
     */
    private val startUserListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                if (result.data != null) {
                    val userData: UserData? =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            result.data!!.getSerializableExtra("data", UserData::class.java)
                        } else {
                            @Suppress("DEPRECATION") result.data!!
                                .getSerializableExtra("data") as UserData?
                        }
                    // setEmployeeData stores the choice and reloads the list when the view flag is
                    // on.
                    if (userData != null) {
                        setEmployeeData(userData)
                    }
                }
            }
        }

    /*----activity results ends here----*/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing_screen)
        mActivity = this

        // Must come before anything that checks connectivity. refreshContent and the first list
        // request both depend on it.
        utils = Utils()
        // Fills fromDate and toDate before any request is built.
        setMTDDate()

        // receiveIntent must run before findViews, because findViews reads module to decide
        // whether the filter panel is shown.
        receiveIntent()
        findViews()

        setSupportActionBar(toolBar)

        ivBack.setOnClickListener { finish() }

        // Starts with the search icon as the end drawable, slot 2 of compoundDrawables. The touch
        // listener reads that slot to detect a tap on the clear icon.
        edtSearch.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.mipmap.ic_action_search,
            0
        )

        // onTextChanged restarts the debounce and swaps the icon. afterTextChanged either
        // schedules a search or, when the text is empty, reloads the full list, and then rebinds
        // Paginate to match.
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Removing the pending check on every change means each keystroke restarts the
                // wait.
                handler.removeCallbacks(inputFinishChecker)
                // Any text shows the clear icon, and empty text shows the search icon again.
                if (s.isNotEmpty())
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.mipmap.ic_action_clear,
                        0
                    )
                else
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.mipmap.ic_action_search,
                        0
                    )
            }

            override fun afterTextChanged(s: Editable) {
                // Non-empty text only schedules the search. The request itself is sent by
                // inputFinishChecker after the pause.
                if (s.isNotEmpty()) {
                    lastTextEdit = System.currentTimeMillis()
                    handler.postDelayed(inputFinishChecker, Constants.delayUserStopTyping)
                } else {
                    if (LandingPageActivity.isCashSalesList) {
                        if (utils!!.isConnectingToInternet(mActivity)) {
                            cashSalesListAPICall()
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

                // While text is present, paging is switched off. hasNextPage is forced to false,
                // so hasLoadedAllItems returns true, and Paginate is rebuilt without a loading
                // row. Once the text is empty and rows are listed, the binding is restored to
                // match hasNextPage.
                if (utils!!.isConnectingToInternet(mActivity)) {
                    if (s.toString().trim { it <= ' ' }.isNotEmpty()) {
                        hasNextPage = false
                        if (paginate != null) paginate!!.unbind()
                        // Paginate is only rebuilt when an adapter exists, because before the
                        // first successful load there is nothing to page through.
                        if (cashSalesListAdapter != null) paginate =
                            Paginate.with(rvCashSales, this@CashSalesListActivity)
                                .setLoadingTriggerThreshold(threshold)
                                .addLoadingListItem(false).build()
                    } else if (cashSalesDataList != null && cashSalesDataList!!.size > 0) {
                        if (hasNextPage) {
                            setupPagination()
                        } else {
                            setupWithoutPagination()
                        }
                    }
                }
            }
        })

        // Tapping the trailing drawable clears the search text
        edtSearch.setOnTouchListener { _: View?, event: MotionEvent ->
            @Suppress("DEPRECATION")
            if (event.action == MotionEvent.ACTION_UP) {
                // Works out where the clear drawable starts: view width, minus the drawable's
                // width, minus compoundPaddingLeft. For a 600-pixel-wide field, a 48-pixel icon
                // and 20 pixels of left padding, a release at x ≥ 532 clears the text.
                if (edtSearch.compoundDrawables[2] != null && edtSearch.text.isNotEmpty()) {
                    val clearButtonStart: Int =
                        (edtSearch.right - edtSearch.left - edtSearch.compoundDrawables[2].bounds.width()) - edtSearch.compoundPaddingLeft
                    if (event.x >= clearButtonStart) {
                        // Setting "" runs afterTextChanged, which reloads the unfiltered list.
                        edtSearch.setText("")
                    } else {
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the field still handles focus and
            // cursor placement.
            false
        }

        // Requests the role, user and state/store lookups and applies the single-profile-store
        // default before the first list request goes out.
        refreshContent()

        ivSearchRole.setOnClickListener {
            val intent = Intent(mActivity, RoleListActivity::class.java)
            startRoleListResult.launch(intent)
        }

        // A dropdown pick goes through the same setRoleData as a pick on the role screen, so both
        // routes reload the users and the list.
        edtRole.onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
                val roleData = parent.getItemAtPosition(position) as RoleData
                setRoleData(roleData)
            }

        // Passes the current state, store and role to the user picker.
        ivSearchEmployee.setOnClickListener {
            val intent = Intent(mActivity, UserListActivity::class.java)
            intent.putExtra("stateId", selectedStateId)
            intent.putExtra("stateName", selectedStateName)
            intent.putExtra("storeId", selectedStoreId)
            intent.putExtra("storeName", selectedStoreName)
            // The cast makes the nullable Int use putExtra's Serializable overload.
            intent.putExtra("roleId", selectedRoleId as Serializable?)
            intent.putExtra("roleName", selectedRoleName)
            startUserListResult.launch(intent)
        }

        // A dropdown pick of an employee ends in the same handler as the picker result.
        edtEmployee.onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
                val userData = parent.getItemAtPosition(position) as UserData
                setEmployeeData(userData)
            }

        // A dropdown pick of a store ends in setStoreData, which reloads the users and the list.
        edtStore.onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
                val storeData = parent.getItemAtPosition(position) as StoreData
                setStoreData(storeData)
            }

        // A dropdown pick of a state ends in setCompanyData, which reloads the stores, the users
        // and the list.
        edtState.onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
                val companyData = parent.getItemAtPosition(position) as CompanyData
                setCompanyData(companyData)
            }

        // The first page is only requested when the view flag is on. Without a connection, only a
        // toast is shown.
        if (LandingPageActivity.isCashSalesList) {
            if (utils!!.isConnectingToInternet(mActivity)) {
                cashSalesListAPICall()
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

        // Without the view flag, the list and search bar are hidden. tvNoDataFound was given the
        // no-permission text in findViews, so that message shows instead of an empty list.
        if (!LandingPageActivity.isCashSalesList) {
            tvNoDataFound.visibility = View.VISIBLE
            rvCashSales.visibility = View.GONE
            layoutSearch.visibility = View.GONE
        }

        // Clear resets every filter to its default and then reloads. A user with exactly one
        // profile store gets that store back instead of an empty one.
        tvClear.setOnClickListener {
            if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
                selectedStoreId = LandingPageActivity.profileStoreList[0].storeId?.trim() ?: ""
                selectedStoreName =
                    LandingPageActivity.profileStoreList[0].storeName?.trim() ?: ""
                edtStore.setText(selectedStoreName)
                // In Hindi mode the Hindi store name is shown when present, otherwise the English
                // name, otherwise nothing. selectedStoreName keeps the English name in every case.
                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                    val storeNameHi = LandingPageActivity.profileStoreList[0].storeNameHi
                    if (storeNameHi != null && !storeNameHi.trim { it <= ' ' }
                            .equals("", ignoreCase = true))
                        edtStore.setText(storeNameHi.trim())
                    else if (selectedStoreName != null && !selectedStoreName!!.trim { it <= ' ' }
                            .equals("", ignoreCase = true))
                        edtStore.setText(selectedStoreName!!.trim())
                    else
                        edtStore.setText("")
                } else {
                    if (selectedStoreName != null && !selectedStoreName!!.trim { it <= ' ' }
                            .equals("", ignoreCase = true))
                        edtStore.setText(selectedStoreName!!.trim())
                    else
                        edtStore.setText("")
                }
            } else {
                // With zero or several profile stores, clearing leaves no store chosen.
                selectedStoreId = ""
                selectedStoreName = ""
                edtStore.setText(selectedStoreName)
            }

            // The state, role and employee go back to empty, ROLE_ID_ALL and EMPLOYEE_ID_ALL,
            // which removes their rules from the next request.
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

            // Re-requests the lookup lists and reapplies the profile-store and single-state
            // defaults before the list is fetched again.
            refreshContent()

            // Reloads the first page with the reset filters, under the same view flag and
            // connectivity checks as onCreate.
            if (LandingPageActivity.isCashSalesList) {
                if (utils!!.isConnectingToInternet(mActivity)) {
                    cashSalesListAPICall()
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
     * Binds every view by id and sets labels for the session language. It relies on module already
     * being read, and it must run before any listener or adapter is attached.
     */
    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        edtSearch = findViewById(R.id.edtSearch)
        fabAddCashSales = findViewById(R.id.fabAdd)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        // The activity itself is the refresh listener, so a pull gesture calls onRefresh.
        layoutSwipeRefresh.setOnRefreshListener(this)
        // The refresh spinner cycles through these four colors, alternating orange and the primary
        // text color.
        layoutSwipeRefresh.setColorSchemeColors(
            GramHaatApplication.resource.getColor(
                R.color.color_orange,
                null
            ), GramHaatApplication.resource.getColor(
                R.color.color_primary_text,
                null
            ), GramHaatApplication.resource.getColor(
                R.color.color_orange,
                null
            ), GramHaatApplication.resource.getColor(
                R.color.color_primary_text,
                null
            ),
        )
        // rvCashSales is the RecyclerView that Paginate binds to and that the adapter fills.
        rvCashSales = findViewById(R.id.listData)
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

        // This screen never shows the add button.
        fabAddCashSales.visibility = View.GONE

        layoutSearch.visibility = View.VISIBLE

        rvCashSales.layoutManager = LinearLayoutManager(mActivity)
        rvCashSales.itemAnimator = DefaultItemAnimator()

        // The Hindi labels are used when the stored language equals the lbl_hi string. Every other
        // value gets the English set.
        if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle.text =
                GramHaatApplication.resource.getString(R.string.lbl_cash_sales_hindi)
            edtSearch.hint =
                GramHaatApplication.resource.getString(R.string.lbl_search_cash_sales_hindi)
            // tvNoDataFound serves two cases, so its text depends on the view flag: an empty
            // result, or no permission to view.
            if (LandingPageActivity.isCashSalesList) {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_cash_sales_found_hindi)
            } else {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }
            tvStoreTitle.text = getString(R.string.lbl_store_hindi)
            tvStateTitle.text = getString(R.string.lbl_state_hindi)
            tvRoleTitle.text = getString(R.string.lbl_role_hindi)
            tvEmployeeTitle.text = getString(R.string.lbl_employee_hindi)
            tvTotalTitle.text = getString(R.string.lbl_total_hindi)
            tvClear.text = getString(R.string.lbl_clear_hindi)
        } else {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_cash_sales)
            edtSearch.hint =
                GramHaatApplication.resource.getString(R.string.lbl_search_cash_sales_english)
            if (LandingPageActivity.isCashSalesList) {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_cash_sales_found)
            } else {
                tvNoDataFound.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }
            tvStoreTitle.text = getString(R.string.lbl_store)
            tvStateTitle.text = getString(R.string.lbl_state_english)
            tvRoleTitle.text = getString(R.string.lbl_role)
            tvEmployeeTitle.text = getString(R.string.lbl_employee)
            tvTotalTitle.text = getString(R.string.lbl_total)
            tvClear.text = getString(R.string.lbl_clear)
        }
        // Filters and total are shown only when opened from the dashboard
        if (module != null && module!!.isNotBlank() && module!!.equals(
                GramHaatApplication.resource.getString(
                    R.string.lbl_dashboard
                ), ignoreCase = true
            )
        ) {
            layoutFilter.visibility = View.VISIBLE
            layoutTotalWithClear.visibility = View.VISIBLE
        } else {
            layoutFilter.visibility = View.GONE
            layoutTotalWithClear.visibility = View.GONE
        }
    }

    /**
     * Reads only the extras that are present, so a missing key keeps the field's default.
     * refreshContent may later overwrite the store taken from here when the user has exactly one
     * profile store.
     */
    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("module")) {
                // A present but null "module" extra becomes "", which counts as non-dashboard
                // mode.
                module = intent.getStringExtra("module") ?: ""
            }
            if (intent.extras!!.containsKey("storeId")) {
                selectedStoreId = intent.getStringExtra("storeId") ?: ""
            }
            if (intent.extras!!.containsKey("storeName")) {
                selectedStoreName = intent.getStringExtra("storeName")
            }
        }
    }

    /**
     * Pull to Refresh
     */
    override fun onRefresh() {
        // Clearing the search first makes the refresh reload the unfiltered list.
        edtSearch.setText("")
        edtSearch.clearFocus()
        utils.hideKeyBoard(mActivity)
        // Without the view flag, the spinner is stopped straight away, because no request would
        // run to stop it later.
        if (!LandingPageActivity.isCashSalesList) {
            layoutSwipeRefresh.isRefreshing = false
            return
        }
        // When offline, the spinner is turned off here. Otherwise the refresh request's callbacks
        // turn it off.
        if (utils.isConnectingToInternet(mActivity)) {
            cashSalesListPullRefreshAPICall()
        } else {
            layoutSwipeRefresh.isRefreshing = false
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
     * Pagination
     */
    override fun onLoadMore() {
        // Paginate calls this when the user scrolls near the end. loading is set before the
        // connectivity check, so isLoading already reports busy.
        loading = true

        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            // Offline, the flag is reset so that a later scroll can try the same page again. The
            // counters have not moved at this point.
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
     * Paginate queries this before calling onLoadMore. While it returns true, no further page is
     * requested.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * With more pages, loading stops once currentPageNo reaches totalPages. For example, with
     * totalPages 3, loading stops when currentPageNo is 3 or more.
     */
    override fun hasLoadedAllItems(): Boolean {
        return if (hasNextPage) {
            currentPageNo >= totalPages
        } else {
            // no next page: nothing more to load
            true
        }
    }

    /**
     * Used when the server reports a next page. It builds a new adapter over the current
     * cashSalesDataList object, clears leftover child views, and binds Paginate with a loading row
     * at the bottom.
     */
    private fun setupPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }
        // The adapter keeps this exact list object. loadMorePage appends to it in place, so any
        // path that replaces cashSalesDataList must build a new adapter.
        cashSalesListAdapter = CashSalesListAdapter(mActivity, cashSalesDataList)
        loading = false
        // removeAllChildViews strips existing children from the RecyclerView before the new
        // adapter is attached.
        cashSalesListAdapter!!.removeAllChildViews(rvCashSales)
        rvCashSales.adapter = cashSalesListAdapter
        paginate =
            Paginate.with(rvCashSales, this).setLoadingTriggerThreshold(threshold)
                .addLoadingListItem(true).build()
    }

    /**
     * Used when the server reports no further page. It is the same as setupPagination but without
     * the loading row and without removing child views. hasLoadedAllItems returns true in this
     * state, so scrolling does not request more.
     */
    private fun setupWithoutPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }
        cashSalesListAdapter = CashSalesListAdapter(mActivity, cashSalesDataList)
        loading = false
        rvCashSales.adapter = cashSalesListAdapter
        paginate =
            Paginate.with(rvCashSales, this).setLoadingTriggerThreshold(threshold)
                .addLoadingListItem(false).build()
    }

    /**
     * Fresh load of the first page. It resets both page counters, shows a blocking loader, builds
     * the query from the current filters, and on success replaces the whole list.
     */
    internal fun cashSalesListAPICall() {
        loading = true
        start = PAGINATION_START
        currentPageNo = FIRST_PAGE_NO
        // The loader is hidden in both callbacks before anything else is done.
        val mCustomLoaderDialog = CustomLoaderDialog(mActivity!!)
        mCustomLoaderDialog.show(false)
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val pojo = QuerySpecsPojo()
        val spec = OrderBySpec()
        // Newest changes first, ordered by LastUpdatedDate descending.
        spec.field = "LastUpdatedDate"
        spec.direction = "desc"
        // Page and limit come from start and itemsPerPage, so this request asks for page
        // PAGINATION_START with ITEMS_PER_PAGE rows.
        val specs = PaginationSpecs()
        specs.setPaginationRequired(false)
        specs.page = start
        specs.limit = itemsPerPage
        pojo.paginationSpecs = specs

        // Dashboard view: restrict the list by date range, state, store, creator and role
        if (!module.isNullOrBlank() && module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard), ignoreCase = true)) {
            // With "and", every rule must hold for a row to be returned.
            pojo.filterConditions = FilterConditions()
            pojo.filterConditions!!.condition = "and"
            pojo.filterConditions!!.rules = ArrayList()

            var rule = Rule()
            rule.field = "LastUpdatedDate"
            rule.operator = "gte"
            // fromDate was written by the same dateFormat in setMTDDate, so it parses back and is
            // rewritten in api_date_format. The result keeps only what dateFormat records.
            rule.value = GramHaatApplication.dateFormat.parse(fromDate!!.trim())?.let { GramHaatApplication.api_date_format.format(it) }
            pojo.filterConditions!!.rules!!.add(rule)

            rule = Rule()
            rule.field = "LastUpdatedDate"
            rule.operator = "lte"
            // toDate is already in api_date_format, so it goes out unchanged apart from trimming.
            rule.value = toDate!!.trim()
            pojo.filterConditions!!.rules!!.add(rule)

            // A state is sent as the store's TenantId. A blank id adds no rule.
            if (!selectedStateId.isNullOrBlank()) {
                rule = Rule()
                rule.field = "Store.TenantId"
                rule.operator = "eq"
                rule.value = selectedStateId!!.trim()
                pojo.filterConditions!!.rules!!.add(rule)
            }

            // A blank store id adds no rule, so every store in range is included.
            if (!selectedStoreId.isNullOrBlank()) {
                rule = Rule()
                rule.field = "Store.Id"
                rule.operator = "eq"
                rule.value = selectedStoreId!!.trim()
                pojo.filterConditions!!.rules!!.add(rule)
            }

            // The Creator.Id rule is added only when an employee is chosen. Its value is the id as
            // text.
            if (selectedEmployeeId == null || selectedEmployeeId != EMPLOYEE_ID_ALL) {
                rule = Rule()
                rule.field = "Creator.Id"
                rule.operator = "eq"
                rule.value = selectedEmployeeId!!.toString()
                pojo.filterConditions!!.rules!!.add(rule)
            }

            // The role and status filters go into additionalFilters, not into the rule list.
            pojo.additionalFilters = ArrayList()

            // Adds RoleId as text when a role is chosen, and nothing for ROLE_ID_ALL.
            if (selectedRoleId == null || selectedRoleId != ROLE_ID_ALL) {
                var filter = AdditionalFilter()
                filter.key = "RoleId"
                filter.filterValues = ArrayList()
                filter.filterValues!!.add(selectedRoleId!!.toString())
                pojo.additionalFilters!!.add(filter)
            }

            // Dashboard mode always adds this Status filter with the fixed value "201". The other
            // list builders add the same filter.
            var filter = AdditionalFilter()
            filter.key = "Status"
            filter.filterValues = ArrayList()
            filter.filterValues!!.add("201")
            pojo.additionalFilters!!.add(filter)
        }

        pojo.orderBySpecs.add(spec)

        val gson = Gson()
        // Serializes the POJO and reads it back as a JsonObject, which the endpoint takes as its
        // body. Gson leaves out null fields by default, so a null rule value, for example from a
        // failed date parse, is not written.
        val jsonObject = gson.fromJson(gson.toJson(pojo), JsonObject::class.java)

        val call = apiEndPoint.cashSalesList(
                true,
                jsonObject,
                "Bearer " + SessionManager.getToken()
        )

        // Only resCode 0 with a non-empty items list shows rows. Every other outcome shows the
        // alerts or server message where available and calls handleNoDataResponse.
        call.enqueue(object : Callback<CashSalesListPojo> {

            override fun onResponse(call: Call<CashSalesListPojo>, response: Response<CashSalesListPojo>) {

                // Resetting loading and hiding the loader before branching leaves both cleared
                // whichever branch runs.
                loading = false
                if (mCustomLoaderDialog.isShowing) {
                    mCustomLoaderDialog.hide()
                }

                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                    // A fresh load replaces the list rather than appending, so
                                    // rows from earlier pages or searches are dropped.
                                    cashSalesDataList = ArrayList()
                                    cashSalesDataList!!.addAll(response.body()?.data?.items!!)

                                    // Fields the server leaves out keep their previous values. For
                                    // example, a missing hasNext leaves hasNextPage as the last
                                    // response set it.
                                    if (response.body()!!.data!!.totalCount != null) totalCount = response.body()!!.data!!.totalCount!!
                                    if (response.body()!!.data!!.totalPages != null) totalPages = response.body()!!.data!!.totalPages!!
                                    if (response.body()!!.data!!.hasNext != null) hasNextPage = response.body()!!.data!!.hasNext!!

                                    // The setup has to come after the list is replaced, because
                                    // the new adapter captures the list object that exists at that
                                    // moment.
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }

                                    // items was checked as non-empty above, so this normally
                                    // reaches handleDataResponse, which refreshes the total.
                                    if (cashSalesDataList != null && cashSalesDataList!!.size > 0) {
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
                            // A non-zero resCode shows the server's alerts through
                            // utils.handleErrorResponse when there are any, and its message
                            // otherwise.
                            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                utils!!.handleErrorResponse(mActivity!!, response.body()!!.alerts!!)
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
                    // When there is no body, the HTTP status message is shown. When that is blank
                    // too, a generic no-response text in the session language is shown instead.
                    if (response.message() != null && response.message().isNotBlank()) {
                        Toast.showShortToast(mActivity!!, response.message())
                    } else {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_response_from_server_english))
                        }
                    }
                    handleNoDataResponse()
                }
            }

            // Transport or parsing failures show the throwable's message and empty the list.
            override fun onFailure(call: Call<CashSalesListPojo>, t: Throwable) {
                loading = false
                if (mCustomLoaderDialog.isShowing) {
                    mCustomLoaderDialog.hide()
                }
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Load More
     */
    private fun loadMorePage() {
        // Moves both counters forward before sending, so the request asks for the next page. After
        // the first load at PAGINATION_START, the first call sends PAGINATION_START + 1.
        loading = true
        currentPageNo++
        start++

        val call: Call<CashSalesListPojo>
        val apiInterface = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()

        val orderBySpec = OrderBySpec()
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage

        querySpecsPojo.paginationSpecs = paginationSpecs

        // Builds the same dashboard filters as the first load, so later pages continue the same
        // result set.
        if (module != null && module!!.isNotBlank() && module.equals(GramHaatApplication.getResource().getString(R.string.lbl_dashboard), true)) {
            val filterConditions = FilterConditions()
            filterConditions.condition = "and"
            filterConditions.rules = java.util.ArrayList<Rule>()

            val rule = Rule()
            rule.field = "LastUpdatedDate"
            rule.operator = "gte"
            // The date is parsed twice, once for the null check and once for the value, with the
            // same outcome as the first-load builder.
            rule.value = if (GramHaatApplication.getDateFormat().parse(fromDate!!.trim()) != null) GramHaatApplication.getApi_date_format().format(GramHaatApplication.getDateFormat().parse(fromDate!!.trim())!!) else null
            filterConditions.rules!!.add(rule)

            val rule1 = Rule()
            rule1.field = "LastUpdatedDate"
            rule1.operator = "lte"
            rule1.value = toDate!!.trim()
            filterConditions.rules!!.add(rule1)

            if (!selectedStateId.isNullOrBlank()) {
                val rule2 = Rule()
                rule2.field = "Store.TenantId"
                rule2.operator = "eq"
                rule2.value = selectedStateId!!.trim()
                filterConditions.rules!!.add(rule2)
            }

            if (!selectedStoreId.isNullOrBlank()) {
                val rule2 = Rule()
                rule2.field = "Store.Id"
                rule2.operator = "eq"
                rule2.value = selectedStoreId!!.trim()
                filterConditions.rules!!.add(rule2)
            }

            if (selectedEmployeeId == null || selectedEmployeeId != EMPLOYEE_ID_ALL) {
                val rule2 = Rule()
                rule2.field = "Creator.Id"
                rule2.operator = "eq"
                rule2.value = selectedEmployeeId!!.toString()
                filterConditions.rules!!.add(rule2)
            }

            // The rule list is attached only in dashboard mode. Outside it, the request carries
            // only paging and ordering.
            querySpecsPojo.filterConditions = filterConditions

            if (selectedRoleId == null || selectedRoleId != ROLE_ID_ALL) {
                val additionalFilter1 = AdditionalFilter()
                additionalFilter1.key = "RoleId"
                additionalFilter1.filterValues = java.util.ArrayList<String>()
                additionalFilter1.filterValues!!.add(selectedRoleId!!.toString())
                querySpecsPojo.additionalFilters!!.add(additionalFilter1)
            }

            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "Status"
            additionalFilter.filterValues = java.util.ArrayList<String>()
            additionalFilter.filterValues!!.add("201")
            querySpecsPojo.additionalFilters!!.add(additionalFilter)
        }

        querySpecsPojo.orderBySpecs.add(orderBySpec)

        val jsonObject: JsonObject? = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        call = apiInterface.cashSalesList(true, jsonObject!!, "Bearer " + SessionManager.getToken())
        call.enqueue(object : Callback<CashSalesListPojo?> {
            override fun onResponse(call: Call<CashSalesListPojo?>, response: Response<CashSalesListPojo?>) {
                // No loader dialog is used here. The Paginate loading row stands in as the
                // progress indicator while paging is on.
                loading = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items?.isNotEmpty() == true) {
                                    // Appends to the existing list object, which the current
                                    // adapter also holds, so the new rows appear after
                                    // notifyDataSetChanged.
                                    if (cashSalesDataList != null && cashSalesDataList!!.size > 0) {
                                        cashSalesDataList!!.addAll(response.body()?.data?.items!!)
                                    } else {
                                        cashSalesDataList = java.util.ArrayList<CashSalesData>()
                                        cashSalesDataList!!.addAll(response.body()?.data?.items!!)
                                    }

                                    if (response.body()!!.data!!.totalCount != null) totalCount = response.body()!!.data!!.totalCount!!
                                    if (response.body()!!.data!!.totalPages != null) totalPages = response.body()!!.data!!.totalPages!!
                                    // An updated hasNext changes what hasLoadedAllItems reports
                                    // from here on, without rebinding Paginate.
                                    if (response.body()!!.data!!.hasNext != null) hasNextPage = response.body()!!.data!!.hasNext!!

                                    // Redraws every row, not only the appended range.
                                    if (cashSalesListAdapter != null) cashSalesListAdapter!!.notifyDataSetChanged()

                                    // Recomputes the total over all loaded pages, not just the new
                                    // one.
                                    if (cashSalesDataList != null && cashSalesDataList!!.size > 0) {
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
                            // Error responses are reported the same way as on the first load.
                            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                utils!!.handleErrorResponse(mActivity!!, response.body()!!.alerts!!)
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
                    if (response.message() != null && !response.message().isBlank()) {
                        Toast.showShortToast(mActivity!!, response.message())
                    } else {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_response_from_server_hindi))
                        else Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_response_from_server_english))
                    }
                    handleNoDataResponse()
                }
            }

            override fun onFailure(call: Call<CashSalesListPojo?>, t: Throwable) {
                // The page was not received, so the counters go back to allow a retry of it.
                currentPageNo--
                start--
                loading = false
                Toast.showShortToast(mActivity!!, t.message.toString())
                // A failed page leaves rows that are already shown in place. Only when nothing is
                // listed does the empty state appear.
                if (cashSalesDataList.isEmpty()) {
                    handleNoDataResponse()
                }
            }
        })
    }

    /**
     * Debounced search. It resets the page counters and, in dashboard mode, builds the same
     * filters as the first load, then adds one rule group that matches the text in any of several
     * fields. No loader dialog is shown.
     */
    private fun searchCashSalesListAPICall(searchText: String) {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO

        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()

        val orderBy = OrderBySpec()
        orderBy.field = "lastUpdatedDate"
        orderBy.direction = "desc"

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs

        val pojo = FilterConditions()
        pojo.condition = "and"
        pojo.rules = ArrayList()

        // pojo1 is reused for each rule in turn, and finally for the or-group.
        var pojo1 : Rule
        if ((module.isNotBlank()) && (module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard), ignoreCase = true))) {
            pojo1 = Rule()
            pojo1.field = "LastUpdatedDate"
            pojo1.operator = "gte"
            // Same month-start conversion as the other builders, written out in steps.
            val sdf: SimpleDateFormat = GramHaatApplication.getDateFormat()
            val convertedDate: Date? = sdf.parse(fromDate!!.trim())
            pojo1.value = convertedDate?.let { GramHaatApplication.getApi_date_format().format(it) }
            pojo.rules!!.add(pojo1)

            pojo1 = Rule()
            pojo1.field = "LastUpdatedDate"
            pojo1.operator = "lte"
            pojo1.value = toDate!!.trim()
            pojo.rules!!.add(pojo1)

            if (selectedStateId.isNotBlank()) {
                pojo1 = Rule()
                pojo1.field = "Store.TenantId"
                pojo1.operator = "eq"
                pojo1.value = selectedStateId.trim()
                pojo.rules!!.add(pojo1)
            }

            if (selectedStoreId.isNotBlank()) {
                pojo1 = Rule()
                pojo1.field = "Store.Id"
                pojo1.operator = "eq"
                pojo1.value = selectedStoreId.trim()
                pojo.rules!!.add(pojo1)
            }
            if (selectedEmployeeId == null || selectedEmployeeId != EMPLOYEE_ID_ALL) {
                pojo1 = Rule()
                pojo1.field = "Creator.Id"
                pojo1.operator = "eq"
                pojo1.value = selectedEmployeeId!!.toString()
                pojo.rules!!.add(pojo1)
            }

            // The and-list is attached to the query here, inside the dashboard branch.
            querySpecsPojo.filterConditions = pojo

            // The role and status filters match the other list builders.
            if (selectedRoleId == null || selectedRoleId != ROLE_ID_ALL) {
                val pojo2 = AdditionalFilter()
                pojo2.key = "RoleId"
                pojo2.filterValues = ArrayList()
                pojo2.filterValues!!.add(selectedRoleId!!.toString())
                querySpecsPojo.additionalFilters!!.add(pojo2)

            }
            val pojo2 = AdditionalFilter()
            pojo2.key = "Status"
            pojo2.filterValues = ArrayList()
            pojo2.filterValues!!.add("201")
            querySpecsPojo.additionalFilters!!.add(pojo2)
        }

        // The search text matches if any of the following fields contains it
        pojo1 = Rule()
        // A rule that has a condition and nested rules acts as a group. With "or", a row matches
        // if any child rule matches.
        pojo1.condition = "or"

        val pojo2 = Rule()
        pojo2.field = "Name"
        pojo2.operator = "contains"
        // The text arrives already trimmed by inputFinishChecker, and each field uses "contains",
        // so any part of a value can match.
        pojo2.value = searchText

        val pojo3 = Rule()
        pojo3.field = "CashSalesNo"
        pojo3.operator = "contains"
        pojo3.value = searchText

        val pojo4 = Rule()
        // Also matches the city name reached through ObjPinode.
        pojo4.field = "ObjPinode.City.Name"
        pojo4.operator = "contains"
        pojo4.value = searchText

        pojo1.rules = ArrayList()
        pojo1.rules!!.add(pojo2)
        pojo1.rules!!.add(pojo3)
        pojo1.rules!!.add(pojo4)

        // The store name and VLE user name rules join the same or-group.
        val pojo5 = Rule()
        pojo5.field = "Store.Name"
        pojo5.operator = "contains"
        pojo5.value = searchText
        pojo1.rules!!.add(pojo5)

        val pojo6 = Rule()
        pojo6.field = "VLEUser.Name"
        pojo6.operator = "contains"
        pojo6.value = searchText
        pojo1.rules!!.add(pojo6)

        // The group becomes one more entry of the outer and-list. In dashboard mode, a row must
        // pass every filter and match the text in at least one field.
        pojo.rules!!.add(pojo1)

        querySpecsPojo.orderBySpecs.add(orderBy)

        val jsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        apiEndPoint.cashSalesList(true, jsonObject!!, "Bearer " + SessionManager.getToken()).enqueue(object : Callback<CashSalesListPojo> {

            override fun onFailure(call: Call<CashSalesListPojo>, t: Throwable) {
                loading = false
                Toast.showShortToast(mActivity!!,t.message.toString())
                handleNoDataResponse()
            }

            // Handled like the first load: the first page of matches replaces the list, and the
            // adapter and Paginate are rebuilt from hasNext.
            override fun onResponse(call: Call<CashSalesListPojo>, response: Response<CashSalesListPojo>) {

                loading = false

                if (response.body() != null) {

                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                if ((response.body()?.data?.items != null) && (response.body()?.data?.items!!.isNotEmpty())) {
                                    cashSalesDataList = ArrayList()
                                    cashSalesDataList!!.addAll(response.body()?.data?.items!!)

                                    if (response.body()!!.data!!.totalCount != null)
                                        totalCount = response.body()!!.data!!.totalCount!!

                                    if (response.body()!!.data!!.totalPages != null)
                                        totalPages = response.body()!!.data!!.totalPages!!

                                    if (response.body()!!.data!!.hasNext != null)
                                        hasNextPage = response.body()!!.data!!.hasNext!!

                                    if (hasNextPage) {
                                        setupPagination()
                                    }
                                    else {
                                        setupWithoutPagination()
                                    }

                                    if ((cashSalesDataList == null) || (cashSalesDataList!!.size <= 0)) {
                                        handleNoDataResponse()
                                    }
                                    else {
                                        handleDataResponse()
                                    }
                                }
                                else {
                                    handleNoDataResponse()
                                }
                            }
                            else {
                                // orEmpty turns a null server message into "" before the toast is
                                // shown.
                                Toast.showLongToast(
                                    mActivity!!, response.body()?.message.orEmpty()
                                )
                                handleNoDataResponse()
                            }

                        }
                        else {
                            // Alerts take precedence over the plain message, as in the other
                            // builders.
                            if ((response.body()?.alerts != null) && (response.body()!!.alerts!!.isNotEmpty())) {
                                utils!!.handleErrorResponse(mActivity!!, response.body()!!.alerts!!)
                            }
                            else {
                                Toast.showLongToast(
                                    mActivity!!, response.body()?.message.orEmpty()
                                )
                            }
                            handleNoDataResponse()
                        }
                    }
                    else {
                        Toast.showLongToast(
                            mActivity!!, response.body()!!.message.orEmpty()
                        )
                        handleNoDataResponse()
                    }

                }
                else {
                    // No body: the HTTP status message is shown when present, otherwise a generic
                    // message in the session language.
                    if (!response.message().isNullOrBlank()) {
                        Toast.showShortToast(mActivity!!,response.message())
                    } else {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(mActivity!!,getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity!!,getString(R.string.lbl_no_response_from_server_english))
                        }
                    }
                    handleNoDataResponse()
                }
            }
        })
    }

    // Reloads the cash sales list from the first page for pull-to-refresh.
    private fun cashSalesListPullRefreshAPICall() {
        // Same query as cashSalesListAPICall, but progress is shown through the swipe spinner
        // instead of a loader dialog.
        start=PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        // Keeps the spinner visible for the whole request. Both callbacks turn it off.
        layoutSwipeRefresh!!.isRefreshing = true
        val apiInterface: ApiInterface = RetrofitClient.getApiEndPoint()
        val pojo = QuerySpecsPojo()
        val orderBy = OrderBySpec()
        orderBy.setField("lastUpdatedDate")
        orderBy.setDirection("desc")
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.setPaginationRequired(false)
        paginationSpecs.setPage(start)
        paginationSpecs.setLimit(itemsPerPage)
        pojo.setPaginationSpecs(paginationSpecs)
        // Same dashboard filters as the first load.
        if(!module.isNullOrBlank() && module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard),true)) {
            val rootFilterCondition = FilterConditions()
            rootFilterCondition.setCondition("and")
            rootFilterCondition.setRules(ArrayList())
            var rule = Rule()
            rule.setField("LastUpdatedDate")
            rule.setOperator("gte")
            rule.setValue(
                GramHaatApplication.dateFormat.parse(
                    fromDate!!.trim()
                )?.let { GramHaatApplication.api_date_format.format(it) }
            )
            rootFilterCondition.getRules()!!.add(rule)
            rule = Rule()
            rule.setField("LastUpdatedDate")
            rule.setOperator("lte")
            rule.setValue(toDate!!.trim())
            rootFilterCondition.getRules()!!.add(rule)
            if(!selectedStateId.isNullOrBlank()) {
                rule = Rule()
                rule.setField("Store.TenantId")
                rule.setOperator("eq")
                rule.setValue(selectedStateId!!.trim())
                rootFilterCondition.getRules()!!.add(rule)
            }
            if(!selectedStoreId.isNullOrBlank()) {
                rule = Rule()
                rule.setField("Store.Id")
                rule.setOperator("eq")
                rule.setValue(selectedStoreId!!.trim())
                rootFilterCondition.getRules()!!.add(rule)
            }
            if (selectedEmployeeId!=EMPLOYEE_ID_ALL) {
                rule = Rule()
                rule.setField("Creator.Id")
                rule.setOperator("eq")
                rule.setValue(selectedEmployeeId!!.toString())
                rootFilterCondition.getRules()!!.add(rule)
            }

            pojo.setFilterConditions(rootFilterCondition)

            if(selectedRoleId!=ROLE_ID_ALL) {
                var additionalFilter = AdditionalFilter()
                additionalFilter.setKey("RoleId")
                additionalFilter.setFilterValues(ArrayList())
                additionalFilter.getFilterValues()!!.add(selectedRoleId!!.toString())
                pojo.getAdditionalFilters()!!.add(additionalFilter)
            }

            var additionalFilter = AdditionalFilter()
            additionalFilter.setKey("Status")
            additionalFilter.setFilterValues(ArrayList())
            additionalFilter.getFilterValues()!!.add("201")
            pojo.getAdditionalFilters()!!.add(additionalFilter)
        }
        // Ordering is added last, after the filters.
        pojo.getOrderBySpecs().add(orderBy)

        val querySpecs =
            Gson().fromJson(Gson().toJson(pojo), JsonObject::class.java)
        val call: Call<CashSalesListPojo> =
            apiInterface.cashSalesList(true, querySpecs!!, "Bearer " + SessionManager.getToken())
        call.enqueue(object : Callback<CashSalesListPojo> {

            override fun onResponse(
                call: Call<CashSalesListPojo>,
                response: Response<CashSalesListPojo>
            ) {

                // Stopping the spinner before branching makes sure it ends whatever the outcome.
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false

                if (response.body() != null) {
                    if (response.body()?.getResCode() != null) {
                        if (response.body()?.getResCode()!! == 0) {
                            if (response.body()?.getData() != null) {
                                if (response.body()?.getData()?.getItems() != null && !(response.body()?.getData()?.getItems())
                                        .isNullOrEmpty()
                                ) {
                                    // Like a first load, a refresh replaces the list, and the
                                    // setup that follows gives it a new adapter.
                                    cashSalesDataList = ArrayList()
                                    cashSalesDataList!!.addAll(response.body()?.getData()?.getItems()!!)
                                    if (response.body()!!.getData()!!.getTotalCount() != null)
                                        totalCount = response.body()!!.getData()!!.getTotalCount()!!
                                    if (response.body()!!.getData()!!.getTotalPages() != null)
                                        totalPages = response.body()!!.getData()!!.getTotalPages()!!
                                    if (response.body()!!.getData()!!.getHasNext() != null)
                                        hasNextPage = response.body()!!.getData()!!.getHasNext()!!

                                    if (hasNextPage)
                                        setupPagination()
                                    else
                                        setupWithoutPagination()

                                    if (cashSalesDataList != null && cashSalesDataList!!.size > 0)
                                        handleDataResponse()
                                    else
                                        handleNoDataResponse()
                                } else
                                    handleNoDataResponse()
                            } else {
                                Toast.showLongToast(mActivity!!, response.body()?.getMessage()!!)
                                handleNoDataResponse()
                            }
                        } else {
                            if (response.body()
                                    ?.getAlerts() != null && !response.body()!!
                                    .getAlerts()!!
                                    .isEmpty()
                            )
                                utils!!.handleErrorResponse(
                                    mActivity!!,
                                    response.body()!!.getAlerts()!!
                                )
                            else
                                Toast.showLongToast(mActivity!!, response.body()?.getMessage()!!)

                            handleNoDataResponse()
                        }
                    } else {
                        Toast.showLongToast(mActivity!!, response.body()!!.getMessage()!!)
                        handleNoDataResponse()
                    }
                } else {
                    if (!response.message().isNullOrBlank())
                        Toast.showShortToast(mActivity!!, response.message())
                    else {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi))
                            Toast.showShortToast(
                                mActivity!!,
                                getString(R.string.lbl_no_response_from_server_hindi)
                            )
                        else
                            Toast.showShortToast(
                                mActivity!!,
                                getString(R.string.lbl_no_response_from_server_english)
                            )
                    }
                    handleNoDataResponse()
                }

            }

            override fun onFailure(call: Call<CashSalesListPojo>, t: Throwable) {
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Shows the list and sums totalAmount over every loaded row, skipping nulls. Amounts of 120.5,
     * null and 79.5 produce "₹ 200.00 (3)". The count is the number of loaded rows, not the
     * server's total.
     */
    fun handleDataResponse() {
        tvNoDataFound.visibility = View.GONE
        rvCashSales.visibility = View.VISIBLE
        layoutSearch.visibility = View.VISIBLE
        var totalAmount = 0.0
        for (i in 0 until cashSalesDataList.size) {
            if (cashSalesDataList[i].totalAmount != null) {
                totalAmount += cashSalesDataList[i].totalAmount!!
            }
        }
        // String.format without a locale uses the device default, so the decimal separator follows
        // it.
        tvTotal.text =
            "₹ " + String.format("%.2f", totalAmount) + " (" + cashSalesDataList.size + ")"
    }

    /**
     * Resets the list to a new empty list and shows the empty message. The search bar stays
     * visible so the user can change the query.
     */
    fun handleNoDataResponse() {
        cashSalesDataList = ArrayList()
        var totalAmount = 0.0
        for (i in 0 until cashSalesDataList.size) {
            if (cashSalesDataList[i].totalAmount != null) {
                totalAmount += cashSalesDataList[i].totalAmount!!.toDouble()
            }
        }
        // The total is set to the fixed text "₹ 0" rather than a formatted sum.
        tvTotal.text = "₹ 0"
        tvNoDataFound.visibility = View.VISIBLE
        rvCashSales.visibility = View.GONE
        layoutSearch.visibility = View.VISIBLE
    }

    /**
     * Online, it always requests roles and users. Admins, and users without profile stores, get
     * states and stores from the API. Other users get a store list built from their profile stores
     * and a state list derived from those stores. The single-profile-store default and
     * setDefaultCompany run whether online or not.
     */
    private fun refreshContent() {
        if (utils.isConnectingToInternet(mActivity)) {
            roleListAPICall()
            userListAPICall()
            // For admins or users with no profile stores, both lookups are loaded asynchronously,
            // and their callbacks fill the dropdowns.
            if (SessionManager.isAdmin() || LandingPageActivity.profileStoreList.isEmpty()) {
                companyListAPICall()
                storeListAPICall()
            } else if (LandingPageActivity.profileStoreList.isNotEmpty()) {
                if (LandingPageActivity.profileStoreList.isNotEmpty()) {
                    // Replaces the shared static list on LandingPageActivity, so other code
                    // reading it sees the profile-derived stores.
                    LandingPageActivity.storeList = ArrayList()
                    LandingPageActivity.storeList.addAll(
                        utils.convertProfileStoreData(mActivity)
                    )
                    storeArrayAdapter = StoreArrayAdapter(
                        baseContext,
                        R.layout.spn_list_item, LandingPageActivity.storeList
                    )
                    edtStore.setAdapter(storeArrayAdapter)
                    // A threshold of 1 shows suggestions after the first typed character.
                    edtStore.threshold = 1
                    storeArrayAdapter.notifyDataSetChanged()

                    // States are derived only when there are stores to derive them from.
                    if (LandingPageActivity.storeList.isNotEmpty()) {
                        LandingPageActivity.companyList = ArrayList()
                        LandingPageActivity.companyList.addAll(
                            utils.getStateFromStoreData(mActivity, LandingPageActivity.storeList)
                        )
                        stateArrayAdapter = CompanyArrayAdapter(
                            baseContext,
                            R.layout.spn_list_item, LandingPageActivity.companyList
                        )
                        edtState.setAdapter(stateArrayAdapter)
                        edtState.threshold = 1
                        stateArrayAdapter.notifyDataSetChanged()
                    }
                }
            }
        } else {
            if (SessionManager.selectedLanguage ==
                getString(R.string.lbl_hi)
            )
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

        // Exactly one profile store preselects it. With zero or several, the store picker stays
        // open to use.
        if (LandingPageActivity.profileStoreList.isNotEmpty()) {
            if (LandingPageActivity.profileStoreList.size == 1) {
                val storeIDTxt = LandingPageActivity.profileStoreList[0].storeId
                selectedStoreId = if (storeIDTxt != null
                    && (!storeIDTxt.isBlank())
                ) storeIDTxt.trim() else ""

                val getStoreName = LandingPageActivity.profileStoreList[0].storeName
                selectedStoreName = if (getStoreName != null
                    && (getStoreName.isNotBlank())
                ) getStoreName.trim() else ""

                // The English name is set first, and the when below replaces it with the name for
                // the session language.
                edtStore.setText(selectedStoreName)
                when {
                    SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi) -> {
                        if (LandingPageActivity.profileStoreList[0].storeNameHi != null
                            && (!LandingPageActivity.profileStoreList[0].storeNameHi.toString()
                                .trim { it <= ' ' }
                                .equals("", ignoreCase = true))
                        ) {
                            edtStore.setText(
                                LandingPageActivity.profileStoreList[0].storeNameHi
                                    .toString().trim()
                            )
                        } else {
                            if (LandingPageActivity.profileStoreList[0].storeName != null
                                && (!LandingPageActivity.profileStoreList[0].storeName.toString()
                                    .trim { it <= ' ' }
                                    .equals("", ignoreCase = true))
                            ) {
                                edtStore.setText(
                                    LandingPageActivity.profileStoreList[0].storeName
                                        .toString().trim()
                                )
                            } else {
                                edtStore.setText("")
                            }
                        }
                    }
                    else -> {
                        if (LandingPageActivity.profileStoreList[0].storeName != null
                            && (!LandingPageActivity.profileStoreList[0].storeName.toString()
                                .trim { it <= ' ' }
                                .equals("", ignoreCase = true))
                        ) {
                            edtStore.setText(
                                LandingPageActivity.profileStoreList[0].storeName
                                    .toString().trim()
                            )
                        } else {
                            edtStore.setText("")
                        }
                    }
                }

                // A non-admin whose single store has an id gets a locked store field, with the
                // picker not clickable. Admins keep the picker.
                val storeID = LandingPageActivity.profileStoreList[0].storeId
                if (!SessionManager.isAdmin()
                    && (storeID != null && storeID.isNotBlank())
                ) {
                    edtStore.isEnabled = false
                    ivSearchStore.isClickable = false
                } else {
                    edtStore.isEnabled = true
                    ivSearchStore.isClickable = true
                    // The store picker receives the current state as tenantId so it can narrow its
                    // list.
                    ivSearchStore.setOnClickListener {
                        val targetIntent =
                            Intent(mActivity, StoreListActivity::class.java)
                        targetIntent.putExtra("tenantId", selectedStateId)
                        targetIntent.putExtra("tenantName", selectedStateName)
                        startStoreListResult.launch(targetIntent)
                    }
                }
            } else {
                edtStore.isEnabled = true
                ivSearchStore.isClickable = true
                ivSearchStore.setOnClickListener {
                    val targetIntent =
                        Intent(mActivity, StoreListActivity::class.java)
                    targetIntent.putExtra("tenantId", selectedStateId)
                    targetIntent.putExtra("tenantName", selectedStateName)
                    startStoreListResult.launch(targetIntent)
                }
            }
        } else {
            edtStore.isEnabled = true
            ivSearchStore.isClickable = true
            ivSearchStore.setOnClickListener {
                val targetIntent = Intent(mActivity, StoreListActivity::class.java)
                targetIntent.putExtra("tenantId", selectedStateId)
                targetIntent.putExtra("tenantName", selectedStateName)
                startStoreListResult.launch(targetIntent)
            }
        }

        // In the API path the company list arrives later through its callback, so at this point
        // companyList holds whatever was stored before.
        setDefaultCompany()
    }

    /**
     * Records the chosen store, shows its name, then reloads the user list and, when
     * LandingPageActivity.isCashSalesList holds, the cash sales list.
     */
    private fun setStoreData(storeData: StoreData) {
        // A StoreData without an id clears the store selection. Otherwise the English name is
        // stored and the shown text follows the session language.
        if (storeData.id != null) {
            selectedStoreId = storeData.id!!

            if (storeData.name != null && storeData.name!!.isNotBlank() && !storeData.name!!.trim().equals(
                    "",
                    true
                )
            ) {
                selectedStoreName = storeData.name!!.trim()
                edtStore.setText(selectedStoreName)
            } else {
                selectedStoreName = ""
                edtStore.setText(selectedStoreName)
            }
            // Overwrites the text set just above. Hindi mode prefers nameHi, then falls back to
            // name, then to "".
            edtStore.setText(
                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi) && storeData.nameHi != null && storeData.nameHi!!.isNotBlank() && !storeData.nameHi!!.trim().equals(
                        "",
                        true
                    )
                ) storeData.nameHi!!.trim()
                else if (storeData.name != null && storeData.name!!.isNotBlank() && !storeData.name!!.trim().equals(
                        "",
                        true
                    )
                ) storeData.name!!.trim() else ""
            )
        } else {
            selectedStoreId = ""

            selectedStoreName = ""
            edtStore.setText(selectedStoreName)
        }
        edtStore.clearFocus()

        // The employee list depends on the store, so it is requested again.
        if (utils.isConnectingToInternet(mActivity)) {
            userListAPICall()
        } else {
            Toast.showShortToast(
                mActivity,
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) getString(R.string.lbl_no_internet_connection_hindi) else getString(
                    R.string.lbl_no_internet_connection_english
                )
            )
        }

        // The list reload follows the same view-flag and connectivity rules as onCreate.
        if (LandingPageActivity.isCashSalesList) {
            if (utils.isConnectingToInternet(mActivity)) {
                cashSalesListAPICall()
            } else {
                Toast.showShortToast(
                    mActivity,
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) getString(R.string.lbl_no_internet_connection_hindi) else getString(
                        R.string.lbl_no_internet_connection_english
                    )
                )
            }
        }
    }

    // Loads the stores belonging to the selected state (tenant).
    private fun storeListAPICall() {
        // Requests the stores whose tenantId equals the selected state. With no state chosen, the
        // rule carries an empty value. The loader and this activity are handed to
        // CashSalesListStoreListCallback.
        var cl = CustomLoaderDialog(mActivity)
        cl.show(false)
        var call = RetrofitClient.apiEndPoint
        var storeListSpecs = QuerySpecsPojo()
        var filterData = FilterConditions()
        filterData.condition = "and"
        filterData.rules = ArrayList()
        var rule = Rule()
        rule.field = "tenantId"
        rule.operator = "eq"
        rule.value = selectedStateId.trim()
        filterData.rules!!.add(rule)

        storeListSpecs.filterConditions = filterData
        call.storeList(
            Gson().fromJson(Gson().toJson(storeListSpecs), JsonObject::class.java)!!,
            "Bearer ${SessionManager.token}"
        ).enqueue(
            CashSalesListStoreListCallback(
                cl,
                this
            )
        )
    }

    /**
     * Clears the store selection and then the employee selection with the same flag. When clearAll
     * is true, the shared store list and its dropdown adapter are emptied too. clearAll must not
     * be null, because it is unwrapped with !!.
     */
    fun clearStoreData(clearAll: Boolean?) {
        if (clearAll!!) {
            LandingPageActivity.storeList = ArrayList()
            storeArrayAdapter = StoreArrayAdapter(
                this.baseContext,
                R.layout.spn_list_item,
                LandingPageActivity.storeList
            )
            edtStore.setAdapter(storeArrayAdapter)

            // Keeps the one-character suggestion threshold on the fresh adapter.
            edtStore.threshold = 1

            storeArrayAdapter.notifyDataSetChanged()
        }
        selectedStoreId = ""

        selectedStoreName = ""
        edtStore.setText(selectedStoreName)
        edtStore.clearFocus()

        clearEmployeeData(clearAll)
    }

    /**
     * A CompanyData without an id clears the state. Otherwise the English name is stored and the
     * shown text follows the session language. Afterwards, stores for the state and the users are
     * reloaded, and the list is reloaded when the view flag is on.
     */
    private fun setCompanyData(companyData: CompanyData) {
        if (companyData.id != null) {
            selectedStateId = companyData.id!!

            if (companyData.name != null && companyData.name!!.isNotBlank() && !companyData.name!!.trim().equals(
                    "",
                    true
                )
            ) {
                selectedStateName = companyData.name!!.trim()
                edtState.setText(selectedStateName)
            } else {
                selectedStateName = ""
                edtState.setText(selectedStateName)
            }
            edtState.setText(
                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi) && companyData.nameHi != null && companyData.nameHi!!.isNotBlank() && !companyData.nameHi!!.trim().equals(
                        "",
                        true
                    )
                ) companyData.nameHi!!.trim()
                else if (companyData.name != null && companyData.name!!.isNotBlank() && !companyData.name!!.trim().equals(
                        "",
                        true
                    )
                ) companyData.name!!.trim() else ""
            )
        } else {
            selectedStateId = ""

            selectedStateName = ""
            edtState.setText(selectedStateName)
        }
        edtState.clearFocus()
        // Stores are requested for the new state id. The store selection itself is not changed
        // here.
        if (utils.isConnectingToInternet(mActivity)) {
            storeListAPICall()

            userListAPICall()
        } else {
            Toast.showShortToast(
                mActivity,
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) getString(R.string.lbl_no_internet_connection_hindi) else getString(
                    R.string.lbl_no_internet_connection_english
                )
            )
        }

        if (LandingPageActivity.isCashSalesList) {
            if (utils.isConnectingToInternet(mActivity)) {
                cashSalesListAPICall()
            } else {
                Toast.showShortToast(
                    mActivity,
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) getString(R.string.lbl_no_internet_connection_hindi) else getString(
                        R.string.lbl_no_internet_connection_english
                    )
                )
            }
        }
    }

    // This function sets default company
    fun setDefaultCompany() {
        // With exactly one company, it is selected automatically, which starts its store, user and
        // list reloads. The state picker stays usable only for admins or when that company has a
        // blank id. With zero or several companies, the picker is always usable.
        if (!LandingPageActivity.companyList.isEmpty() && LandingPageActivity.companyList.size == 1) {
            setCompanyData(LandingPageActivity.companyList[0])
            // If role is admin then it will allow to change company
            if (SessionManager.isAdmin() || LandingPageActivity.companyList[0].id.isNullOrBlank()) {
                edtState!!.isEnabled = true
                ivSearchState!!.isClickable = true
                ivSearchState!!.setOnClickListener { v ->
                    val intent = Intent(mActivity, CompanyListActivity::class.java)
                    startCompanyListResult.launch(intent)
                }
            } else {
                // Locks the state field for a non-admin whose only company has an id.
                edtState!!.isEnabled = false
                ivSearchState!!.isClickable = false
            }
        } else {
            edtState!!.isEnabled = true
            ivSearchState!!.isClickable = true
            ivSearchState!!.setOnClickListener { v ->
                val intent = Intent(mActivity, CompanyListActivity::class.java)
                startCompanyListResult.launch(intent)
            }
        }
    }

    /******* Here we are fetching company list in background *******/
    private fun companyListAPICall() {
        // Requests every company with an empty query spec. CashSalesListCompanyListCallback
        // receives the loader and this activity.
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        val apiService = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()
        val jsonObject: JsonObject =
            Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        val call = apiService.companyList(jsonObject, "Bearer " + SessionManager.getToken())
        call.enqueue(CashSalesListCompanyListCallback(dialog, this@CashSalesListActivity))
    }

    /******* Here we are setting the role data *******/
    private fun setRoleData(roleData: RoleData) {
        // A role without an id, or with a blank name, counts as no selection and resets to
        // ROLE_ID_ALL. Otherwise the id and English name are stored, and the shown text follows
        // the session language.
        if (roleData.id == null || roleData.name.isNullOrBlank() || roleData.name!!.trim { it <= ' ' }
                .equals("", ignoreCase = true)) {
            selectedRoleId = ROLE_ID_ALL
            selectedRoleName = ""
            edtRole!!.setText(selectedRoleName)
        } else {
            selectedRoleId = roleData.id!!
            if (roleData.name != null && !roleData.name!!.isBlank() && !roleData.name!!.trim { it <= ' ' }
                    .equals("", ignoreCase = true)) {
                selectedRoleName = roleData.name!!.trim { it <= ' ' }
                edtRole!!.setText(selectedRoleName)
            } else {
                selectedRoleName = ""
                edtRole!!.setText(selectedRoleName)
            }
            // In Hindi mode, nameHi is shown when present, falling back to the English name and
            // then to "".
            if (SessionManager.getSelectedLanguage()
                    .equals(mActivity!!.getString(R.string.lbl_hi))
            ) {
                if (roleData.nameHi == null || roleData.nameHi.isNullOrBlank() || roleData.nameHi!!.trim { it <= ' ' }
                        .equals("", ignoreCase = true)) {
                    if (roleData.name != null && !roleData.name!!.isBlank() && !roleData.name!!.trim { it <= ' ' }
                            .equals("", ignoreCase = true)) {
                        edtRole!!.setText(roleData.name!!.trim { it <= ' ' })
                    } else {
                        edtRole!!.setText("")
                    }
                } else {
                    edtRole!!.setText(roleData.nameHi!!.trim { it <= ' ' })
                }
            } else {
                if (roleData.name != null && !roleData.name!!.isBlank() && !roleData.name!!.trim { it <= ' ' }
                        .equals("", ignoreCase = true)) {
                    edtRole!!.setText(roleData.name!!.trim { it <= ' ' })
                } else {
                    edtRole!!.setText("")
                }
            }
        }
        // To remove cursor from edtRole
        edtRole!!.clearFocus()
        // The employee list is filtered by role, so it is requested again.
        if (utils!!.isConnectingToInternet(mActivity!!)) {
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage()
                    .equals(getString(R.string.lbl_hi))
            ) {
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
        // Reload the cash sales list when it is the list being shown
        if (LandingPageActivity.isCashSalesList) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                cashSalesListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage()
                        .equals(getString(R.string.lbl_hi))
                ) {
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

    /******* Here we are fetching role list in background *******/
    private fun roleListAPICall() {
        // Requests only roles whose InActive field equals "false". For non-admins, the first
        // argument passes true.
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        val apiService = RetrofitClient.getApiEndPoint()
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
        val jsonObject: JsonObject =
            Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        // The first argument of roleList is true for non-admins and false for admins.
        val isFilterByMaster = !SessionManager.isAdmin()
        val call =
            apiService.roleList(isFilterByMaster, jsonObject, "Bearer " + SessionManager.getToken())
        call.enqueue(CashSalesListRoleListCallback(dialog, this@CashSalesListActivity))
    }

    /**
     * A user without an id, or with a blank name, resets to EMPLOYEE_ID_ALL. Otherwise the id and
     * English name are stored. Only the cash sales list is reloaded, because no other lookup
     * depends on the employee.
     */
    private fun setEmployeeData(userData: UserData){
        if (userData.id == null || userData.name == null || userData.name.isNullOrBlank() ||
            userData.name!!.trim().equals("",true)){
            selectedEmployeeId=EMPLOYEE_ID_ALL
            selectedEmployeeName = ""
            edtEmployee.setText(selectedEmployeeName)
        }else{
            selectedEmployeeId=userData.id
            if (userData.name == null || userData.name.isNullOrBlank() ||
                userData.name!!.trim().equals("",true)){
                selectedEmployeeName = ""
                edtEmployee.setText(selectedEmployeeName)
            }else{
                selectedEmployeeName = userData.name!!.trim()
                edtEmployee.setText(selectedEmployeeName)
            }
            // In Hindi mode, nameHi is shown when present, then the English name, then "".
            if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)){
                if (userData.nameHi == null || userData.nameHi.isNullOrBlank() || userData.nameHi!!.trim().equals("",true)){
                    if (userData.name == null || userData.name.isNullOrBlank() || userData.name!!.trim().equals("",true)){
                        edtEmployee.setText("")
                    }else edtEmployee.setText(userData.name!!.trim())
                }else edtEmployee.setText(userData.nameHi!!.trim())
            }else{
                if (userData.name == null || userData.name.isNullOrBlank() || userData.name!!.trim().equals("",true)){
                    edtEmployee.setText("")
                }else edtEmployee.setText(userData.name!!.trim())
            }
        }
        edtEmployee.clearFocus()
        if (LandingPageActivity.isCashSalesList){
            if (utils.isConnectingToInternet(mActivity)){
                cashSalesListAPICall()
            }else{
                if (SessionManager.selectedLanguage==getString(R.string.lbl_hi)){
                    Toast.showShortToast(mActivity,getString(R.string.lbl_no_internet_connection_hindi))
                }else{
                    Toast.showShortToast(mActivity,getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }
    }

    /**
     * Resets the employee selection. When clearAll is true, it also empties the shared user list
     * and rebinds an empty adapter, so no stale names are suggested. clearAll must not be null.
     */
    internal fun clearEmployeeData(clearAll: Boolean?){
        if (clearAll!!){
            LandingPageActivity.userList = ArrayList()
            employeeArrayAdapter =
                UserArrayAdapter(
                    baseContext,
                    R.layout.spn_list_item,
                    LandingPageActivity.userList
                )
            edtEmployee.setAdapter(employeeArrayAdapter)
            edtEmployee.threshold = 1
            employeeArrayAdapter.notifyDataSetChanged()
        }
        selectedEmployeeId = EMPLOYEE_ID_ALL
        selectedEmployeeName = ""
        edtEmployee.setText(selectedEmployeeName)
        edtEmployee.clearFocus()
    }

    //----------------- User List Search API Call ----------------------//
    private fun userListAPICall() {

        // Requests active users, narrowed by role, store and state when each is chosen.
        // CashSalesListUserListCallback receives the loader and this activity.
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        val rules = Rule()
        rules.field = "InActive"
        rules.operator = "eq"
        rules.value = "false"
        filterConditions.rules!!.add(rules)
        querySpecsPojo.filterConditions = filterConditions
        querySpecsPojo.additionalFilters = ArrayList()

        // ROLE_ID_ALL sends no RoleId filter.
        if (selectedRoleId != ROLE_ID_ALL){
            val roleIdAdditionalFilter = AdditionalFilter()
            roleIdAdditionalFilter.key = "RoleId"
            roleIdAdditionalFilter.filterValues = ArrayList()
            roleIdAdditionalFilter.filterValues!!.add(selectedRoleId!!.toString())
            querySpecsPojo.additionalFilters!!.add(roleIdAdditionalFilter)
        }

        // The store filter is sent only for a non-blank id.
        if (selectedStoreId.isNotBlank()){
            val storeIdAdditionalFilter = AdditionalFilter()
            storeIdAdditionalFilter.key = "StoreId"
            storeIdAdditionalFilter.filterValues = ArrayList()
            storeIdAdditionalFilter.filterValues!!.add(selectedStoreId.trim())
            querySpecsPojo.additionalFilters!!.add(storeIdAdditionalFilter)
        }
        // The state filter is skipped only when the id is exactly empty.
        if (!selectedStateId.equals("",true)){
            val stateIdAdditionalFilter = AdditionalFilter()
            stateIdAdditionalFilter.key = "StateId"
            stateIdAdditionalFilter.filterValues = ArrayList()
            stateIdAdditionalFilter.filterValues!!.add(selectedStateId.trim())
            querySpecsPojo.additionalFilters!!.add(stateIdAdditionalFilter)
        }

        val json = Gson().toJson(querySpecsPojo)
        val jsonObject = Gson().fromJson(json, JsonObject::class.java)

        // As with roleList, the first argument is true for non-admins.
        val call = apiEndPoint.userList(!SessionManager.isAdmin,jsonObject,"Bearer "+SessionManager.token)
        call.enqueue(CashSalesListUserListCallback(customLoaderDialog,this))
    }

    //--------------- User List Callback -------------------//
    private class UserListCallback(
        private var customLoaderDialog: CustomLoaderDialog,
        private var activity: CashSalesListActivity
    ) : Callback<UserListPojo> {

        /**
         * While the activity is alive, it dismisses the loader. A failure message that contains
         * the code checked below opens the logout pop-up, and any other non-blank message shows an
         * error dialog.
         */
        override fun onFailure(call: Call<UserListPojo>, t: Throwable) {

            if (!activity.isFinishing){

                if (customLoaderDialog.isShowing)
                    customLoaderDialog.dismiss()

                if (!t.message.isNullOrBlank() && !t.message.isNullOrEmpty()){
                    if (t.message.orEmpty()
                            .contains("API001AF3F", true)
                    ) {
                        activity.utils.hideKeyboards(activity.mActivity)
                        CustomAlertDialog.logoutPopUpForWeb(
                            activity.mActivity
                        )
                    }else{
                        if (SessionManager.selectedLanguage==activity.getString(R.string.lbl_hi)){
                            CustomAlertDialog.showCustomErrorAlertDialog(
                                ApiErrorManagement.showRespectiveErrorMessage(activity.mActivity,activity.getString(R.string.lbl_api_error)),
                                activity.mActivity
                            )
                        }else{
                            CustomAlertDialog.showCustomErrorAlertDialog(
                                ApiErrorManagement.showRespectiveErrorMessage(activity.mActivity,null),
                                activity.mActivity
                            )
                        }
                    }
                }else {
                    // A blank failure message shows an error dialog only in Hindi mode.
                    if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                        CustomAlertDialog.showCustomErrorAlertDialog(
                            ApiErrorManagement.showRespectiveErrorMessage(
                                activity.mActivity,
                                activity.getString(R.string.lbl_api_error)
                            ), activity.mActivity
                        )
                    }
                }
            } else {
                // When the activity is finishing, only a try-again toast is shown.
                activity.utils.hideKeyboards(activity.mActivity)
                if (SessionManager.selectedLanguage==activity.getString(R.string.lbl_hi))Toast.showShortToast(activity.mActivity,activity.getString(R.string.lbl_try_again_hindi))
                else Toast.showShortToast(activity.mActivity,activity.getString(R.string.lbl_try_again_english))
            }
        }

        /**
         * Replaces the shared user list and the employee dropdown adapter. Only a success flag
         * with non-empty items fills them. Every other branch, and any exception, installs an
         * empty list so the dropdown offers no stale names, then reports an error.
         */
        override fun onResponse(call: Call<UserListPojo>, response: Response<UserListPojo>) {

            if (!activity.isFinishing){

                if (customLoaderDialog.isShowing)
                    customLoaderDialog.dismiss()

                // Any exception thrown inside, including one from a null name during sorting, ends
                // in the catch block below.
                try {
                    if (response.isSuccessful) {
                        if (response.body() != null) {

                            if (response.body()!!.success == true) {

                                if (!response.body()!!.data?.items.isNullOrEmpty()) {

                                    if (!response.body()!!.data!!.items.isNullOrEmpty()) {
                                        // The response list itself becomes the shared list.
                                        LandingPageActivity.userList = response.body()!!.data!!.items!!
                                        // Sorts by lowercased name. Kotlin's lowercase() ignores
                                        // the device locale, so "Beta" and "alpha" end up as
                                        // "alpha", "Beta".
                                        LandingPageActivity.userList.sortWith(
                                            Comparator { first, second -> first!!.name!!.lowercase().compareTo(second!!.name!!.lowercase()) })
                                        activity.employeeArrayAdapter = UserArrayAdapter(
                                            activity.baseContext,
                                            R.layout.spn_list_item,
                                            LandingPageActivity.userList
                                        )
                                        activity.edtEmployee.setAdapter(activity.employeeArrayAdapter)
                                        // The new adapter keeps the one-character suggestion
                                        // threshold.
                                        activity.edtEmployee.threshold = 1
                                        activity.employeeArrayAdapter.notifyDataSetChanged()
                                    }
                                } else {
                                    LandingPageActivity.userList = ArrayList()
                                    activity.employeeArrayAdapter = UserArrayAdapter(
                                        activity.baseContext,
                                        R.layout.spn_list_item,
                                        LandingPageActivity.userList
                                    )
                                    activity.edtEmployee.setAdapter(activity.employeeArrayAdapter)
                                    activity.edtEmployee.threshold = 1
                                    activity.employeeArrayAdapter.notifyDataSetChanged()
                                }
                            } else {
                                LandingPageActivity.userList = ArrayList()
                                activity.employeeArrayAdapter = UserArrayAdapter(
                                    activity.baseContext,
                                    R.layout.spn_list_item,
                                    LandingPageActivity.userList
                                )
                                activity.edtEmployee.setAdapter(activity.employeeArrayAdapter)
                                activity.edtEmployee.threshold = 1
                                activity.employeeArrayAdapter.notifyDataSetChanged()
                                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                                    CustomAlertDialog.showCustomErrorAlertDialog(
                                        activity.getString(R.string.lbl_something_went_wrong_hindi),
                                        activity.mActivity
                                    )
                                } else {
                                    CustomAlertDialog.showCustomErrorAlertDialog(
                                        activity.getString(R.string.lbl_something_went_wrong_english),
                                        activity.mActivity
                                    )
                                }
                            }
                        } else {
                            LandingPageActivity.userList = ArrayList()
                            activity.employeeArrayAdapter = UserArrayAdapter(
                                activity.baseContext,
                                R.layout.spn_list_item,
                                LandingPageActivity.userList
                            )
                            activity.edtEmployee.setAdapter(activity.employeeArrayAdapter)
                            activity.edtEmployee.threshold = 1
                            activity.employeeArrayAdapter.notifyDataSetChanged()
                            CustomAlertDialog.showCustomErrorAlertDialog(
                                ApiErrorManagement.showRespectiveErrorMessage(
                                    activity.mActivity,
                                    null
                                ), activity.mActivity
                            )
                        }
                    } else {
                        LandingPageActivity.userList = ArrayList()
                        activity.employeeArrayAdapter = UserArrayAdapter(
                            activity.baseContext,
                            R.layout.spn_list_item,
                            LandingPageActivity.userList
                        )
                        activity.edtEmployee.setAdapter(activity.employeeArrayAdapter)
                        activity.edtEmployee.threshold = 1
                        activity.employeeArrayAdapter.notifyDataSetChanged()
                        // For an unsuccessful HTTP status, the buffered error body is searched for
                        // the same code as in onFailure. When it is found, the logout pop-up is
                        // shown. Otherwise an error dialog is shown.
                        if (!response.errorBody()!!.source().exhausted()) {
                            if (!response.errorBody()!!.source().buffer.toString()
                                    .contains("API001AF3F", true)
                            ) {
                                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                                    CustomAlertDialog.showCustomErrorAlertDialog(
                                        ApiErrorManagement.showRespectiveErrorMessage(
                                            activity.mActivity,
                                            activity.getString(R.string.lbl_api_error)
                                        ), activity.mActivity
                                    )
                                } else {
                                    CustomAlertDialog.showCustomErrorAlertDialog(
                                        ApiErrorManagement.showRespectiveErrorMessage(
                                            activity.mActivity,
                                            null
                                        ), activity.mActivity
                                    )
                                }
                            } else {
                                CustomAlertDialog.logoutPopUpForWeb(
                                    activity.mActivity
                                )
                            }
                        } else {
                            // An empty error body gets the generic API error dialog in the session
                            // language.
                            if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                                CustomAlertDialog.showCustomErrorAlertDialog(
                                    ApiErrorManagement.showRespectiveErrorMessage(
                                        activity.mActivity,
                                        activity.getString(R.string.lbl_api_error)
                                    ), activity.mActivity
                                )
                            } else {
                                CustomAlertDialog.showCustomErrorAlertDialog(
                                    ApiErrorManagement.showRespectiveErrorMessage(
                                        activity.mActivity,
                                        null
                                    ), activity.mActivity
                                )
                            }
                        }
                    }
                } catch (e: Exception) {

                    // Hides the keyboard, empties the user list and shows the generic API error.
                    activity.utils.hideKeyboards(activity.mActivity)
                    LandingPageActivity.userList = ArrayList()
                    activity.employeeArrayAdapter = UserArrayAdapter(
                        activity.baseContext,
                        R.layout.spn_list_item,
                        LandingPageActivity.userList
                    )
                    activity.edtEmployee.setAdapter(activity.employeeArrayAdapter)
                    activity.edtEmployee.threshold = 1
                    activity.employeeArrayAdapter.notifyDataSetChanged()
                    if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                        CustomAlertDialog.showCustomErrorAlertDialog(
                            ApiErrorManagement.showRespectiveErrorMessage(
                                activity.mActivity,
                                activity.getString(R.string.lbl_api_error)
                            ), activity.mActivity
                        )
                    } else {
                        CustomAlertDialog.showCustomErrorAlertDialog(
                            ApiErrorManagement.showRespectiveErrorMessage(
                                activity.mActivity,
                                null
                            ), activity.mActivity
                        )
                    }
                }
            } else {
                // Even when the activity is finishing, the shared user list and adapter are reset
                // before the try-again toast.
                LandingPageActivity.userList = ArrayList()
                activity.employeeArrayAdapter = UserArrayAdapter(
                    activity.baseContext,
                    R.layout.spn_list_item,
                    LandingPageActivity.userList
                )
                activity.edtEmployee.setAdapter(activity.employeeArrayAdapter)
                activity.edtEmployee.threshold = 1
                activity.employeeArrayAdapter.notifyDataSetChanged()
                activity.utils.hideKeyboards(activity.mActivity)
                if (SessionManager.selectedLanguage==activity.getString(R.string.lbl_hi))Toast.showShortToast(activity.mActivity,activity.getString(R.string.lbl_try_again_hindi))
                else Toast.showShortToast(activity.mActivity,activity.getString(R.string.lbl_try_again_english))
            }
        }
    }

    // Month-to-date range: first day of the month at 00:00 up to today at 23:59:59.999
    private fun setMTDDate(){
        val actualCalendar = Calendar.getInstance()
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        // getActualMinimum(DATE) is 1 for the Gregorian calendar. On the 15th at 10:30, fromDate
        // becomes the 1st at 00:00:00.000 and toDate the 15th at 23:59:59.999.
        calendar[Calendar.DATE] = actualCalendar.getActualMinimum(Calendar.DATE)
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        val formatterFrom = calendar.time
        // The start is written with dateFormat, so every request builder has to convert it to
        // api_date_format.
        fromDate=GramHaatApplication.dateFormat.format(formatterFrom)
        calendar.time = Date()
        // Resets the day to today after the first block moved it to the 1st.
        calendar[Calendar.DATE] = Calendar.getInstance()[Calendar.DATE]
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 999
        val formatterTo = calendar.time
        // The end is written directly in api_date_format and is sent unchanged.
        toDate=GramHaatApplication.api_date_format.format(formatterTo)
    }

    /**
     * As an inner class, the adapter holds a reference to the activity. Its cashSalesDataList
     * parameter shadows the activity's field of the same name.
     *
     * Inner class so binding can reach the activity's utils and result launcher; mActivity is
     * lateinit and must be assigned before the first bind.
     * Declared inner so it can reach the activity's utils, getString and
     * this@CashSalesListActivity for the delete callback.
     */
    inner class CashSalesListAdapter(
        var mActivity: AppCompatActivity,
        var cashSalesDataList: ArrayList<CashSalesData>?
    ) : RecyclerView.Adapter<CashSalesListAdapter.MyViewHolder>() {
        /**
         * Set once in init, but getItemCount and onBindViewHolder read cashSalesDataList instead.
         */
        private var cashSalesList: ArrayList<CashSalesData>?=null

        init {
            this.cashSalesList = cashSalesDataList
        }

        /**
         * Reuses the inquiry_list_item row layout. Its tvInquiryNo view holds the VLE-and-store
         * line.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView: View
            itemView =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.inquiry_list_item,
                    parent,
                    false
                )
            return MyViewHolder(itemView)
        }

        /**
         * Counts the list object handed in at construction. Rows that loadMorePage appends to that
         * object are included after notifyDataSetChanged.
         */
        override fun getItemCount(): Int {
            return if (cashSalesDataList == null) {
                0
            }else{
                cashSalesDataList!!.size
            }
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val data: CashSalesData = cashSalesDataList!![position]

            // Cancels any pending image load on a recycled holder and resets it to the avatar, so
            // an earlier row's picture cannot appear here.
            Picasso.get().cancelRequest(holder.ivImage)
            holder.ivImage.setImageResource(R.drawable.avtar)

            val strUrl = data.imageUploadPath
            if (!strUrl.isNullOrBlank()) {
                // Removes every "~/" and appends the rest to SessionManager.url. "~/uploads/a.jpg"
                // becomes "uploads/a.jpg". Paths without "~/" are only trimmed.
                val spath = if (strUrl.contains("~/")) {
                    strUrl.replace("~/", "")
                } else {
                    strUrl.trim()
                }
                // Failed or pending loads show the avatar.
                Picasso.get().load(SessionManager.url + spath).error(R.drawable.avtar).placeholder(R.drawable.avtar).into(holder.ivImage)
            } else {
                holder.ivImage.setImageResource(R.drawable.avtar)
            }

            // Hindi mode prefers nameHi, then name. English mode uses only name.
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                if (!data.nameHi.isNullOrBlank()) {
                    holder.tvName.text = data.nameHi?.trim()
                } else if (!data.name.isNullOrBlank()) {
                    holder.tvName.text = data.name?.trim()
                } else {
                    holder.tvName.text = ""
                }
            } else {
                if (data.name != null) {
                    if (!data.name.isNullOrBlank()) {
                        holder.tvName.text = data.name?.trim()
                    } else {
                        holder.tvName.text = ""
                    }
                } else {
                    holder.tvName.text = ""
                }
            }

            if (data.totalAmount != null) {
                // "%.2f" gives two decimals in the device locale, so 1234.5 is shown as "₹
                // 1234.50".
                holder.tvAmount.text = "₹ " + String.format("%.2f", data.totalAmount)
            } else {
                holder.tvAmount.text = "₹ 0"
            }

            // Blanks the line first. A VLE name A with store B shows "A - B", and a blank VLE name
            // shows just "B".
            holder.tvCashSalesNo.text = ""
            if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                // In Hindi mode, Hindi names are preferred for both the VLE user and the store,
                // falling back to the English ones.
                val vleUser = if (!data.vleUserNameHi.isNullOrBlank()) {
                    data.vleUserNameHi?.trim()
                } else if (!data.vleUserName.isNullOrBlank()) {
                    data.vleUserName?.trim()
                } else {
                    ""
                }
                val storeName = if (!data.storeNameHi.isNullOrBlank()) {
                    data.storeNameHi?.trim()
                } else if (!data.storeName.isNullOrBlank()) {
                    data.storeName?.trim()
                } else {
                    ""
                }
                holder.tvCashSalesNo.text = (if (vleUser!!.isNotEmpty()) "${vleUser} - ${storeName}" else "$storeName").trim()
            } else {
                val vleUser = if (!data.vleUserName.isNullOrBlank()) {
                    data.vleUserName?.trim()
                } else {
                    ""
                }
                val storeName = if (!data.storeName.isNullOrBlank()) {
                    data.storeName?.trim()
                } else {
                    ""
                }
                holder.tvCashSalesNo.text = (if (vleUser!!.isNotEmpty()) "${vleUser} - ${storeName}" else "$storeName").trim()
            }

            // Converts lastUpdatedDate from the API format to the display format. A blank value
            // leaves the text empty.
            holder.tvExtra.text = ""
            if (!data.lastUpdatedDate.isNullOrBlank()) {
                val date = GramHaatApplication.api_date_format.parse(data.lastUpdatedDate!!.trim())
                holder.tvExtra.text = if (date != null) GramHaatApplication.dateFormat.format(date) else null
            } else {
                holder.tvExtra.text = ""
            }

            // A delivered row shows the delivered label in the primary text color and skips the
            // status lookup.
            if (data.isDelivered == true) {
                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                    holder.tvStatus.text = " - " + mActivity.getString(R.string.lbl_delivered_hindi)
                } else {
                    holder.tvStatus.text = " - " + mActivity.getString(R.string.lbl_delivered)
                }
                holder.tvStatus.setTextColor(mActivity.getColor(R.color.color_primary_text))
            } else {
                if (!data.status.isNullOrBlank()) {
                    // utils maps the trimmed status code to its label and color resource.
                    holder.tvStatus.text = " - " + utils.getStatusName(data.status!!.trim())
                    holder.tvStatus.setTextColor(mActivity.resources.getColor(utils.getStatusColor(data.status!!.trim()), null))
                    // Only rows with status "00" show the edit/delete area. Each icon inside it
                    // appears only with the matching create/update or delete permission flag.
                    if (data.status.equals("00", ignoreCase = true)) {
                        holder.layoutEditDelete.visibility = View.VISIBLE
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

            // Opening the detail screen needs the detail flag. It passes the row's id as
            // "cashSalesId" and launches through startCreateCashSalesResult, which reloads the
            // list on RESULT_OK.
            holder.layoutMain.setOnClickListener {
                if (LandingPageActivity.isCashSalesDetail) {
                    if (this@CashSalesListActivity.cashSalesListAdapter!!.cashSalesDataList != null && this@CashSalesListActivity.cashSalesListAdapter!!.cashSalesDataList!!.size > 0) {
                        val intent = Intent(this@CashSalesListAdapter.mActivity, CashSalesDetailActivity::class.java)
                        if (this@CashSalesListActivity.cashSalesListAdapter!!.cashSalesDataList!![position].id != null) {
                            intent.putExtra("cashSalesId", this@CashSalesListActivity.cashSalesListAdapter!!.cashSalesDataList!![position].id!!.toInt())
                        }
                        startCreateCashSalesResult.launch(intent)
                    }
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(this@CashSalesListAdapter.mActivity, getString(R.string.lbl_no_permission_allowed_to_view_hindi))
                    } else {
                        Toast.showShortToast(this@CashSalesListAdapter.mActivity, getString(R.string.lbl_no_permission_allowed_to_view))
                    }
                }
            }

            // Without create or update permission, a tap shows the no-permission toast.
            holder.ivEdit.setOnClickListener {
                if (!LandingPageActivity.isCashSalesCreate && !LandingPageActivity.isCashSalesUpdate) {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(this@CashSalesListAdapter.mActivity, getString(R.string.lbl_no_permission_allowed_to_perform_hindi))
                    } else {
                        Toast.showShortToast(this@CashSalesListAdapter.mActivity, getString(R.string.lbl_no_permission_allowed_to_perform))
                    }
                }
            }

            // With delete permission, the confirmation dialog opens for this row's id. Otherwise
            // the no-permission toast is shown.
            holder.ivDelete.setOnClickListener {
                if (LandingPageActivity.isCashSalesDelete) {
                    removeItemDialog(mActivity, data.id!!)
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(this@CashSalesListAdapter.mActivity, getString(R.string.lbl_no_permission_allowed_to_perform_hindi))
                    } else {
                        Toast.showShortToast(this@CashSalesListAdapter.mActivity, getString(R.string.lbl_no_permission_allowed_to_perform))
                    }
                }
            }
            holder.tvCashSalesNo.visibility = View.VISIBLE
            holder.tvStatus.visibility = View.VISIBLE
            holder.tvExtra.visibility = View.VISIBLE
        }

        /**
         * Walks the direct children. A non-ViewGroup child is removed without advancing i, because
         * the next child shifts into its index. A nested ViewGroup is recursed into and then
         * skipped past. The first AdapterView met is removed and ends this level's walk. For
         * children [TextView, FrameLayout, TextView], both TextViews are removed and the
         * FrameLayout stays after its own contents are processed.
         */
        fun removeAllChildViews(viewGroup: ViewGroup) {
            var i = 0
            while (i < viewGroup.childCount) {
                val childView = viewGroup.getChildAt(i)
                if (childView is ViewGroup) {
                    if (childView is AdapterView<*>) {
                        viewGroup.removeView(childView)
                        return
                    }
                    removeAllChildViews(childView)
                    i++
                } else {
                    viewGroup.removeView(childView)
                }
            }
        }

        /**
         * Looks up the row's views once per holder, so binding does not repeat findViewById.
         */
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var ivImage: CircleImageView = view.findViewById(R.id.ivImage)
            var tvName: TextView = view.findViewById(R.id.tvName)
            var tvCashSalesNo: TextView = view.findViewById(R.id.tvInquiryNo)
            var tvStatus: TextView = view.findViewById(R.id.tvStatus)
            var tvAmount: TextView = view.findViewById(R.id.tvAmount)
            var tvExtra: TextView = view.findViewById(R.id.tvExtra)
            var layoutMain: LinearLayout = view.findViewById(R.id.layoutMain)
            var layoutEditDelete: LinearLayout = view.findViewById(R.id.layoutEditDelete)
            var ivEdit: AppCompatImageView = view.findViewById(R.id.ivEdit)
            var ivDelete: AppCompatImageView = view.findViewById(R.id.ivDelete)
        }

        /**
         * Non-cancellable, so only the two buttons close it. The labels follow the session
         * language, compared here ignoring case.
         */
        private fun removeItemDialog(mActivity: AppCompatActivity, tolaId: Int) {
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            dialog.setCancelable(false)
            val tvMessage: TextView = dialog.findViewById(R.id.tvCancelDialog)
            val btnYes: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
            val btnNo: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
            val tvDialogTitle: TextView = dialog.findViewById(R.id.tvTitle)
            tvDialogTitle.visibility = View.VISIBLE
            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)) {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
                tvMessage.text = GramHaatApplication.resource.getString(R.string.msg_delete_cash_sales_confirm_hindi)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
            } else {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
                tvMessage.text = GramHaatApplication.resource.getString(R.string.msg_delete_cash_sales_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
            }
            // Dismisses first, then sends the delete for the given id when online, or shows the
            // no-internet toast.
            btnYes.setOnClickListener {
                dialog.dismiss()
                // Delete the cash sale when online, otherwise show a no-internet toast
                if (utils!!.isConnectingToInternet(mActivity)) {
                    deleteCashSalesAPICall(tolaId)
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

            // Cancel only closes the dialog, and nothing is sent.
            btnNo.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }

        /**
         * Shows a loader and sends the delete for this id with the session token.
         * DeleteCashSalesCallback receives the loader, this adapter and the activity.
         */
        private fun deleteCashSalesAPICall(id: Int) {
            val loaderDialog = CustomLoaderDialog(mActivity)
            loaderDialog.show(false)
            val call = RetrofitClient.getApiEndPoint()
                .deleteCashSales(id, "Bearer " + SessionManager.getToken())
            call.enqueue(DeleteCashSalesCallback(loaderDialog, this, this@CashSalesListActivity))
        }
    }

}
