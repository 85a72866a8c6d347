/*
 * Shows the cash collected in the current month, made up of collections and tola detail receipts,
 * in a RecyclerView with a rupee total. Filters for state, store, role and employee narrow both
 * the list and the pickers. onViewCreated finds the views, fixes the fromDate/toDate range and
 * wires the pickers and autocomplete fields. It then fills the filter lists through refreshContent
 * and loads page one only when LandingPageActivity.isDepositList allows it. Each filter change
 * goes through a set*Data method, which stores the id and name, asks the server again for the
 * dependent pickers and reloads the list. enqueueCashCollectionList serves first loads,
 * pull-to-refresh and load-more, and shares the paging state (start, currentPageNo, totalPages,
 * hasNextPage, loading) with the Paginate callbacks.
 */
package com.quadaro.gramhaat.activities.deposit.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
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
import com.paginate.Paginate
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.LandingPageActivity.Companion.profileStoreList
import com.quadaro.gramhaat.activities.adapter.CashCollectionListAdapter
import com.quadaro.gramhaat.activities.adapter.CompanyArrayAdapter
import com.quadaro.gramhaat.activities.adapter.RoleArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.activities.common.CompanyListActivity
import com.quadaro.gramhaat.activities.common.RoleListActivity
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.activities.common.UserListActivity
import com.quadaro.gramhaat.activities.deposit.DepositDashboardActivity
import com.quadaro.gramhaat.common.Constants.EMPLOYEE_ID_ALL
import com.quadaro.gramhaat.common.Constants.FIRST_PAGE_NO
import com.quadaro.gramhaat.common.Constants.ITEMS_PER_PAGE
import com.quadaro.gramhaat.common.Constants.PAGINATION_START
import com.quadaro.gramhaat.common.Constants.ROLE_ID_ALL
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.deposit.CashCollectionData
import com.quadaro.gramhaat.pojo.deposit.CashCollectionListPojo
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsCashCollectionPojo
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import java.io.Serializable
import java.util.Calendar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * "Collected" tab of DepositDashboardActivity: the cash collected this month (collections and
 * tola detail receipts, from cashCollectionList), with the same state, store, role and employee
 * filters as DepositListFragment, pull to refresh and Paginate-driven paging.
 */
class CollectedListFragment : Fragment(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    /**
     * Assigned in onViewCreated. Because it is lateinit, any use before then throws
     * UninitializedPropertyAccessException. It serves as the context for intents, adapters, toasts
     * and loaders.
     */
    lateinit var mActivity: DepositDashboardActivity

    /**
     * Created in onViewCreated. It supplies the connectivity check, alert handling and the
     * profile-store and state conversions.
     */
    lateinit var utils: Utils

    /**
     * The current Paginate binding. It is unbound before each rebinding, so only one binding
     * watches rvCollected at a time.
     */
    private var paginate: Paginate? = null
    /**
     * Rebuilt on every non-append response over the current cashCollectionDataList. A load-more
     * response only calls notifyDataSetChanged, so the adapter must wrap the same list instance
     * that new rows are appended to.
     */
    private var cashCollectionListAdapter: CashCollectionListAdapter? = null
    private var rvCollected: RecyclerView? = null
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    /**
     * Replaced with a new ArrayList by non-append responses and by handleNoDataResponse. Load-more
     * pages are appended to it in place.
     */
    private var cashCollectionDataList: ArrayList<CashCollectionData> = arrayListOf()
    /**
     * Sent as paginationSpecs.limit in both query parts.
     */
    private val itemsPerPage = ITEMS_PER_PAGE
    /**
     * Passed to Paginate as its loading trigger threshold.
     */
    private var threshold: Int = 2
    /**
     * Page sent to the server; raised before each load-more request.
     */
    private var start: Int = PAGINATION_START
    /**
     * Set to FIRST_PAGE_NO on a first load or refresh and raised by loadMorePage. It is lowered
     * again when that page fails, and hasLoadedAllItems compares it with totalPages.
     */
    private var currentPageNo = 0
    /**
     * Taken from the last non-empty success response. A response with a null totalPages leaves the
     * old value in place.
     */
    private var totalPages: Int = 0
    /**
     * Decides whether the rebuilt adapter gets Paginate's loading row. Once it is false,
     * hasLoadedAllItems reports the end.
     */
    private var hasNextPage = false
    /**
     * Set to true before each list request and cleared in every response and failure path.
     * Paginate reads it through isLoading, so it does not fire onLoadMore while a request is in
     * flight.
     */
    private var loading: Boolean = false

    // Month-to-date range, both ends in GramHaatApplication.api_date_format
    private var fromDate: String = ""
    /**
     * setMTDDate fills both ends in onViewCreated, before any query reads them, and every list
     * request reuses them.
     */
    private var toDate: String = ""

    //filter
    var edtState: AppCompatAutoCompleteTextView? = null
    var stateArrayAdapter: CompanyArrayAdapter? = null
    var edtFilterStore: AppCompatAutoCompleteTextView? = null
    var storeArrayAdapter: StoreArrayAdapter? = null
    var edtRole: AppCompatAutoCompleteTextView? = null
    internal var roleArrayAdapter: RoleArrayAdapter? = null
    var edtEmployee: AppCompatAutoCompleteTextView? = null
    var employeeArrayAdapter: UserArrayAdapter? = null
    private var ivSearchState: AppCompatImageView? = null
    private var ivSearchFilterStore: AppCompatImageView? = null
    private var ivSearchRole: AppCompatImageView? = null
    private var ivSearchEmployee: AppCompatImageView? = null
    /**
     * Shows "₹ 0" when there is no data, otherwise the sum and row count written by
     * handleDataResponse.
     */
    private var tvTotal: AppCompatTextView? = null
    private var tvClear: AppCompatTextView? = null
    /**
     * Its text is chosen in findViews: the no-collection message when the list is permitted, the
     * no-permission message when it is not.
     */
    private var tvNoDataFound: TextView? = null

    /**
     * Empty ids and 0 mean "no filter".
     */
    private var selectedStateId: String = ""
    /**
     * Names are kept next to ids so they can be sent as extras to UserListActivity and
     * StoreListActivity.
     */
    private var selectedStateName: String = ""
    var selectedStoreId: String = ""
    private var selectedStoreName: String = ""
    /**
     * Null is treated like ROLE_ID_ALL. fillQuerySpecs and userListAPICall add a role filter only
     * when the value is neither null nor ROLE_ID_ALL.
     */
    private var selectedRoleId: Int? = ROLE_ID_ALL
    private var selectedRoleName: String = ""
    /**
     * Null is treated like EMPLOYEE_ID_ALL: fillQuerySpecs adds no employee rule for it.
     */
    var selectedEmployeeId: Int? = EMPLOYEE_ID_ALL
    private var selectedEmployeeName: String = ""

    /**
     * Registered as a property initializer, that is, while the fragment is being constructed. The
     * Activity Result API requires registration before the fragment is started.
     */
    private val startStoreListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                // The "data" extra is cast to a nullable StoreData, so a missing extra leads to
                // nothing being applied.
                val storeData = result.data!!.getSerializableExtra("data") as StoreData?
                if (storeData != null)
                    // setStoreData also refreshes the user list and reloads the collected list.
                    setStoreData(storeData)
            }
        }

    private val startCompanyListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val companyData = result.data!!.getSerializableExtra("data") as CompanyData?
                if (companyData != null)
                    // setCompanyData applies the pick as the state filter and then reloads stores,
                    // users and the list.
                    setCompanyData(companyData)
            }
        }

    private val startRoleListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val roleData = result.data!!.getSerializableExtra("data") as RoleData?
                if (roleData != null) {
                    // An employee chosen under the earlier role is dropped.
                    selectedEmployeeId = EMPLOYEE_ID_ALL
                    selectedEmployeeName = ""
                    edtEmployee!!.setText(selectedEmployeeName)
                    // The employee is reset before setRoleData runs, so its user list request and
                    // list reload already leave out the employee rule.
                    setRoleData(roleData)
                }
            }
        }

    private val startUserListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val userData = result.data!!.getSerializableExtra("data") as UserData?
                if (userData != null) {
                    // The role filter follows the picked employee's role.
                    selectedRoleId = userData.roles?.firstOrNull()?.roleId
                    // Only the first role counts. For a user with no roles, selectedRoleId becomes
                    // null, which drops the role filter.
                    selectedRoleName = userData.roles?.firstOrNull()?.roleName ?: ""
                    edtRole!!.setText(selectedRoleName)
                    edtRole!!.clearFocus()
                    // setEmployeeData reloads only the collected list; the user list is not
                    // requested again here.
                    setEmployeeData(userData)
                }
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // findViews adapts this layout: it hides the search and create parts and shows the filter
        // and total rows.
        return inflater.inflate(R.layout.fragment_common_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be DepositDashboardActivity, otherwise this cast throws
        // ClassCastException.
        mActivity = activity as DepositDashboardActivity
        utils = Utils()

        // Must run first, because every listener and call below dereferences the view fields with
        // !!.
        findViews(view)
        // Must precede refreshContent. That call can reach setDefaultCompany, then setCompanyData,
        // then loadCollectedList, which builds the date rules from fromDate and toDate.
        setMTDDate()

        ivSearchRole!!.setOnClickListener {
            // The role picker gets no extras, unlike the employee picker below.
            startRoleListResult.launch(Intent(mActivity, RoleListActivity::class.java))
        }

        ivSearchEmployee!!.setOnClickListener {
            val intent = Intent(mActivity, UserListActivity::class.java)
            intent.putExtra("stateId", selectedStateId)
            intent.putExtra("stateName", selectedStateName)
            intent.putExtra("storeId", selectedStoreId)
            intent.putExtra("storeName", selectedStoreName)
            // The nullable Int is cast to Serializable? so that putExtra(String, Serializable) is
            // chosen. A null role id is sent as a null extra.
            intent.putExtra("roleId", selectedRoleId as Serializable?)
            intent.putExtra("roleName", selectedRoleName)
            startUserListResult.launch(intent)
        }

        // A suggestion picked from an autocomplete goes through the same set*Data path as a picker
        // result. The cast must match the type held by that field's adapter.
        edtState!!.onItemClickListener = AdapterView.OnItemClickListener { l, _, position, _ ->
            setCompanyData(l.getItemAtPosition(position) as CompanyData)
        }
        edtFilterStore!!.onItemClickListener = AdapterView.OnItemClickListener { l, _, position, _ ->
            setStoreData(l.getItemAtPosition(position) as StoreData)
        }
        edtRole!!.onItemClickListener = AdapterView.OnItemClickListener { l, _, position, _ ->
            setRoleData(l.getItemAtPosition(position) as RoleData)
        }
        edtEmployee!!.onItemClickListener = AdapterView.OnItemClickListener { l, _, position, _ ->
            setEmployeeData(l.getItemAtPosition(position) as UserData)
        }

        tvClear!!.setOnClickListener {
            // refreshContent below puts back the single profile store and the single company.
            selectedStateId = ""
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
            edtState!!.clearFocus()
            selectedStoreId = ""
            selectedStoreName = ""
            edtFilterStore!!.setText(selectedStoreName)
            edtFilterStore!!.clearFocus()
            selectedRoleId = ROLE_ID_ALL
            selectedRoleName = ""
            edtRole!!.setText(selectedRoleName)
            edtRole!!.clearFocus()
            selectedEmployeeId = EMPLOYEE_ID_ALL
            selectedEmployeeName = ""
            edtEmployee!!.setText(selectedEmployeeName)
            edtEmployee!!.clearFocus()
            refreshContent()
            // refreshContent may apply the single store and company again before this reload, so
            // those filters survive a clear.
            loadCollectedList()
        }

        // The filters are filled first, so a single profile store is applied to the first load.
        refreshContent()

        // Without permission no request is made, and the no-permission text set in findViews is
        // shown in place of the list.
        if (LandingPageActivity.isDepositList) {
            loadCollectedList()
        } else {
            tvNoDataFound!!.visibility = View.VISIBLE
            rvCollected!!.visibility = View.GONE
        }
    }

    private fun findViews(view: View) {
        tvNoDataFound = view.findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = view.findViewById(R.id.layoutSwipeRefresh)
        // The fragment itself answers swipes through onRefresh.
        layoutSwipeRefresh!!.setOnRefreshListener(this)
        // The refresh spinner alternates between orange and the primary text colour.
        layoutSwipeRefresh!!.setColorSchemeColors(
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null)
        )

        rvCollected = view.findViewById(R.id.listData)
        rvCollected!!.layoutManager = LinearLayoutManager(mActivity)
        rvCollected!!.itemAnimator = DefaultItemAnimator()

        ivSearchFilterStore = view.findViewById(R.id.ivSearchFilterStore)
        edtFilterStore = view.findViewById(R.id.edtFilterStore)
        ivSearchState = view.findViewById(R.id.ivSearchState)
        edtState = view.findViewById(R.id.edtState)
        ivSearchRole = view.findViewById(R.id.ivSearchRole)
        edtRole = view.findViewById(R.id.edtRole)
        ivSearchEmployee = view.findViewById(R.id.ivSearchEmployee)
        edtEmployee = view.findViewById(R.id.edtEmployee)
        tvTotal = view.findViewById(R.id.tvTotal)
        tvClear = view.findViewById(R.id.tvClear)

        val tvFilterStoreTitle: AppCompatTextView = view.findViewById(R.id.tvFilterStoreTitle)
        val tvStateTitle: AppCompatTextView = view.findViewById(R.id.tvStateTitle)
        val tvRoleTitle: AppCompatTextView = view.findViewById(R.id.tvRoleTitle)
        val tvEmployeeTitle: AppCompatTextView = view.findViewById(R.id.tvEmployeeTitle)
        val tvTotalTitle: AppCompatTextView = view.findViewById(R.id.tvTotalTitle)

        // No search box and no create button on this tab: the list is read-only.
        view.findViewById<RelativeLayout>(R.id.layoutSearch).visibility = View.GONE
        view.findViewById<AppCompatButton>(R.id.btnCreate).visibility = View.GONE

        // The language is chosen by comparing SessionManager.selectedLanguage with the lbl_hi
        // string. Any other value falls back to English.
        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
            // HINDI
            tvNoDataFound!!.text = if (LandingPageActivity.isDepositList)
                getString(R.string.lbl_no_collection_found_hindi)
            else getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            tvFilterStoreTitle.text = getString(R.string.lbl_store_hindi)
            tvStateTitle.text = getString(R.string.lbl_state_hindi)
            tvRoleTitle.text = getString(R.string.lbl_role_hindi)
            tvEmployeeTitle.text = getString(R.string.lbl_employee_hindi)
            tvTotalTitle.text = getString(R.string.lbl_total_hindi)
            tvClear!!.text = getString(R.string.lbl_clear_hindi)
        } else {
            // ENGLISH
            tvNoDataFound!!.text = if (LandingPageActivity.isDepositList)
                getString(R.string.lbl_no_collection_found)
            else getString(R.string.lbl_no_permission_allowed_to_view)
            tvFilterStoreTitle.text = getString(R.string.lbl_store)
            tvStateTitle.text = getString(R.string.lbl_state_english)
            tvRoleTitle.text = getString(R.string.lbl_role)
            tvEmployeeTitle.text = getString(R.string.lbl_employee)
            tvTotalTitle.text = getString(R.string.lbl_total)
            tvClear!!.text = getString(R.string.lbl_clear)
        }

        // The filter and total rows are made visible here whatever their visibility in the layout.
        view.findViewById<View>(R.id.layoutFilter).visibility = View.VISIBLE
        view.findViewById<View>(R.id.layoutTotalWithClear).visibility = View.VISIBLE
    }

    // First day of this month at 00:00:00 up to today at 23:59:59
    private fun setMTDDate() {
        // For example, at 14:05 on the 17th, fromDate becomes the 1st at 00:00:00.000 and toDate
        // the 17th at 23:59:59.999. The api_date_format pattern decides which of these fields
        // reach the server.
        val c = Calendar.getInstance()
        // For the Gregorian calendar the actual minimum of DATE is 1.
        c[Calendar.DATE] = c.getActualMinimum(Calendar.DATE)
        c[Calendar.HOUR_OF_DAY] = 0
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0
        c[Calendar.MILLISECOND] = 0
        fromDate = GramHaatApplication.api_date_format.format(c.time)

        // A second instance is used, so today's date is taken fresh rather than from the
        // month-start calendar.
        val today = Calendar.getInstance()
        today[Calendar.HOUR_OF_DAY] = 23
        today[Calendar.MINUTE] = 59
        today[Calendar.SECOND] = 59
        today[Calendar.MILLISECOND] = 999
        toDate = GramHaatApplication.api_date_format.format(today.time)
    }

    private fun showLanguageToast(hindi: Int, english: Int) {
        // Takes two string resource ids and shows the one matching the selected language.
        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
            Toast.showShortToast(mActivity, getString(hindi))
        else
            Toast.showShortToast(mActivity, getString(english))
    }

    private fun showNoInternetToast() {
        showLanguageToast(
            R.string.lbl_no_internet_connection_hindi,
            R.string.lbl_no_internet_connection_english
        )
    }

    /**
     * Shows nameHi in Hindi when it is not blank, otherwise the trimmed name, otherwise nothing.
     */
    private fun showName(field: AppCompatAutoCompleteTextView, name: String?, nameHi: String?) {
        // For example, with Hindi selected and nameHi set to "  ", the blank value falls back to
        // the trimmed name. A null name shows an empty field.
        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi) && !nameHi.isNullOrBlank())
            field.setText(nameHi.trim())
        else
            field.setText(name?.trim() ?: "")
        field.clearFocus()
    }

    /**
     * Reloads page 1 of the collected list when the list is permitted and the device is online.
     */
    private fun loadCollectedList() {
        // Checked here as well, because every set*Data method calls this after a filter change
        // whatever the permission.
        if (!LandingPageActivity.isDepositList) return
        if (utils.isConnectingToInternet(mActivity)) {
            cashCollectionListAPICall()
        } else {
            showNoInternetToast()
        }
    }

    override fun onRefresh() {
        // Offline or not permitted, the spinner is stopped without a request. The toast appears
        // only when the list is permitted, so a user without permission sees nothing.
        if (LandingPageActivity.isDepositList && utils.isConnectingToInternet(mActivity)) {
            cashCollectionListPullRefreshAPICall()
        } else {
            layoutSwipeRefresh!!.isRefreshing = false
            if (LandingPageActivity.isDepositList)
                showNoInternetToast()
        }
    }

    override fun onLoadMore() {
        // loading is set before the connectivity check, so repeated scroll events cannot fire a
        // second request. It is reset if the device is offline.
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            loading = false
            showNoInternetToast()
        }
    }

    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    override fun hasLoadedAllItems(): Boolean {
        // For example, with hasNextPage true and totalPages 3, currentPageNo 2 gives false (more
        // to load) and 3 gives true.
        return if (!hasNextPage) true else currentPageNo >= totalPages
    }

    private fun setupPagination() {
        // Unbinding first keeps an earlier binding from calling onLoadMore on the replaced
        // adapter.
        paginate?.unbind()
        cashCollectionListAdapter = CashCollectionListAdapter(mActivity, cashCollectionDataList)
        loading = false
        rvCollected!!.adapter = cashCollectionListAdapter
        paginate = Paginate.with(rvCollected!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

    /**
     * Used when the first page reports no next page. The binding is made without a loading row,
     * and hasLoadedAllItems already returns true.
     */
    private fun setupWithoutPagination() {
        paginate?.unbind()
        cashCollectionListAdapter = CashCollectionListAdapter(mActivity, cashCollectionDataList)
        loading = false
        rvCollected!!.adapter = cashCollectionListAdapter
        paginate = Paginate.with(rvCollected!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false)
            .build()
    }

    /**
     * Fills one part of the cashCollectionList body: date range, state, store, employee and role.
     * storePath leads to the store from the listed entity; employeeField names who collected.
     */
    private fun fillQuerySpecs(querySpecs: QuerySpecsPojo, storePath: String, employeeField: String) {
        val orderBySpec = OrderBySpec()
        // Newest rows come first, by lastUpdatedDate.
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"
        querySpecs.orderBySpecs.add(orderBySpec)

        // Requested unpaginated, as the deposit list is, so the total counts the whole month.
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        // start is the page sent, and loadMorePage raises it by one per extra page.
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecs.paginationSpecs = paginationSpecs

        val filterConditions = FilterConditions()
        // All rules are ANDed: the date range always, and state, store and employee only when
        // selected.
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()

        val fromDateRule = Rule()
        fromDateRule.field = "LastUpdatedDate"
        fromDateRule.operator = "gte"
        fromDateRule.value = fromDate
        filterConditions.rules!!.add(fromDateRule)

        val toDateRule = Rule()
        toDateRule.field = "LastUpdatedDate"
        toDateRule.operator = "lte"
        toDateRule.value = toDate
        filterConditions.rules!!.add(toDateRule)

        if (selectedStateId.isNotBlank()) {
            val stateRule = Rule()
            // storePath prefixes the field. An empty path gives Store.TenantId for collections,
            // and "Tola." gives Tola.Store.TenantId for tola details.
            stateRule.field = "${storePath}Store.TenantId"
            stateRule.operator = "eq"
            stateRule.value = selectedStateId.trim()
            filterConditions.rules!!.add(stateRule)
        }
        if (selectedStoreId.isNotBlank()) {
            val storeRule = Rule()
            storeRule.field = "${storePath}Store.Id"
            storeRule.operator = "eq"
            storeRule.value = selectedStoreId.trim()
            filterConditions.rules!!.add(storeRule)
        }
        // employeeField differs per part: CollectedBy for collections, ASEUserId for tola details.
        if (selectedEmployeeId != null && selectedEmployeeId != EMPLOYEE_ID_ALL) {
            val employeeRule = Rule()
            employeeRule.field = employeeField
            employeeRule.operator = "eq"
            employeeRule.value = selectedEmployeeId.toString()
            filterConditions.rules!!.add(employeeRule)
        }
        querySpecs.filterConditions = filterConditions

        if (selectedRoleId != null && selectedRoleId != ROLE_ID_ALL) {
            // The role is sent as an additional filter keyed RoleId, not as a rule inside
            // filterConditions.
            val roleFilter = AdditionalFilter()
            roleFilter.key = "RoleId"
            roleFilter.filterValues = ArrayList()
            roleFilter.filterValues!!.add(selectedRoleId.toString())
            // The !! throws NullPointerException if QuerySpecsPojo leaves additionalFilters null.
            querySpecs.additionalFilters!!.add(roleFilter)
        }
    }

    /**
     * Body of cashCollectionList: collections that are approved or system approved ("100" or
     * "99"), and tola detail receipts, both under the current filters.
     */
    private fun cashCollectionQuery(): JsonObject {
        val querySpecs = QuerySpecsCashCollectionPojo()
        // Both parts get the same dates and selections. Only the store path and the employee field
        // differ.
        fillQuerySpecs(querySpecs.collectionSpecs!!, "", "CollectedBy")
        fillQuerySpecs(querySpecs.tolaDetailSpecs!!, "Tola.", "ASEUserId")

        val approvalRule = Rule()
        // A nested rule with condition "or" holds the two status rules. Among the ANDed rules it
        // matches a collection whose approval status equals either value.
        approvalRule.condition = "or"
        approvalRule.rules = ArrayList()
        for (status in arrayOf("100", "99")) {
            val statusRule = Rule()
            statusRule.field = "CollectionWorkflow.ApprovalStatus"
            statusRule.operator = "eq"
            statusRule.value = status
            approvalRule.rules!!.add(statusRule)
        }
        // Added to collectionSpecs only, so tola detail receipts carry no approval rule.
        querySpecs.collectionSpecs!!.filterConditions!!.rules!!.add(approvalRule)

        // The Gson round trip turns the POJO into the JsonObject the endpoint takes. By default
        // Gson leaves out null fields.
        return Gson().fromJson(Gson().toJson(querySpecs), JsonObject::class.java)
    }

    private fun cashCollectionListAPICall() {
        // A first load resets paging to the first page and shows a blocking loader until the
        // response arrives.
        start = PAGINATION_START
        currentPageNo = FIRST_PAGE_NO
        loading = true
        val customLoader = CustomLoaderDialog(mActivity)
        customLoader.show(false)
        enqueueCashCollectionList(false, customLoader)
    }

    private fun cashCollectionListPullRefreshAPICall() {
        // The same reset as a first load, but the swipe spinner is shown in place of the loader
        // dialog.
        start = PAGINATION_START
        currentPageNo = FIRST_PAGE_NO
        loading = true
        layoutSwipeRefresh!!.isRefreshing = true
        enqueueCashCollectionList(false, null)
    }

    private fun loadMorePage() {
        loading = true
        // Both counters move before the request. Every failure path below lowers them again, so
        // the next onLoadMore asks for the same page.
        currentPageNo++
        start++
        enqueueCashCollectionList(true, null)
    }

    /**
     * append adds the page to the rows shown; otherwise the rows are replaced and paging is set
     * up again from hasNext.
     */
    private fun enqueueCashCollectionList(append: Boolean, customLoader: CustomLoaderDialog?) {
        // The query is rebuilt on each call, so it reflects the filters selected at that moment.
        // The token is sent with a "Bearer " prefix.
        RetrofitClient.apiEndPoint.cashCollectionList(
            true,
            cashCollectionQuery(),
            "Bearer " + SessionManager.token
        ).enqueue(object : Callback<CashCollectionListPojo> {
            override fun onResponse(
                call: Call<CashCollectionListPojo>,
                response: Response<CashCollectionListPojo>
            ) {
                // Cleared first in every response path, so Paginate can trigger again whatever the
                // outcome.
                loading = false
                if (customLoader != null && customLoader.isShowing)
                    customLoader.hide()
                layoutSwipeRefresh!!.isRefreshing = false

                val body = response.body()
                if (body != null) {
                    // A resCode of 0 counts as success. Anything else goes to the alert or message
                    // branch.
                    if (body.resCode == 0) {
                        val items = body.data?.items
                        if (!items.isNullOrEmpty()) {
                            if (!append)
                                // On a non-append response the old rows are dropped here. The
                                // adapter is rebuilt over this new list just below.
                                cashCollectionDataList = ArrayList()
                            cashCollectionDataList.addAll(items)
                            // totalPages and hasNextPage change only when the response carries
                            // them.
                            body.data!!.totalPages?.let { totalPages = it }
                            body.data!!.hasNext?.let { hasNextPage = it }
                            if (append)
                                // An appended page reuses the existing adapter, which wraps the
                                // same list that was just extended.
                                cashCollectionListAdapter?.notifyDataSetChanged()
                            else if (hasNextPage)
                                setupPagination()
                            else
                                setupWithoutPagination()
                            // The total is recomputed over every row shown, not only this page.
                            // Two pages of 10 rows give a count of 20.
                            handleDataResponse()
                        } else if (append) {
                            // An empty page ends the paging and keeps the rows already shown.
                            hasNextPage = false
                        } else {
                            handleNoDataResponse()
                        }
                    } else {
                        // Server alerts go to utils.handleErrorResponse; without alerts, the body
                        // message is shown, or an empty toast if it is null.
                        if (body.alerts != null && body.alerts!!.isNotEmpty())
                            utils.handleErrorResponse(mActivity, body.alerts!!)
                        else
                            Toast.showLongToast(mActivity, body.message ?: "")
                        if (!append)
                            handleNoDataResponse()
                        else {
                            // A failed load-more keeps the rows already shown and only rolls the
                            // page back.
                            currentPageNo--
                            start--
                        }
                    }
                } else {
                    // A null body leads here. The response message is shown, or a localized
                    // no-response text when it is blank.
                    if (!response.message().isNullOrBlank())
                        Toast.showShortToast(mActivity, response.message())
                    else
                        showLanguageToast(
                            R.string.lbl_no_response_from_server_hindi,
                            R.string.lbl_no_response_from_server_english
                        )
                    if (!append)
                        handleNoDataResponse()
                    else {
                        currentPageNo--
                        start--
                    }
                }
            }

            // A request that never produced a response takes the same cleanup and rollback as a
            // failed body.
            override fun onFailure(call: Call<CashCollectionListPojo>, t: Throwable) {
                loading = false
                if (customLoader != null && customLoader.isShowing)
                    customLoader.hide()
                layoutSwipeRefresh!!.isRefreshing = false
                Toast.showShortToast(mActivity, t.message.toString())
                if (!append)
                    handleNoDataResponse()
                else {
                    currentPageNo--
                    start--
                }
            }
        })
    }

    /**
     * The total reads "₹ <sum of collectedAmount> (<rows>)".
     */
    private fun handleDataResponse() {
        tvNoDataFound!!.visibility = View.GONE
        rvCollected!!.visibility = View.VISIBLE
        // Rows with a null collectedAmount add nothing but are still counted. For example, 150.0,
        // null and 49.5 give "₹ 199.50 (3)".
        var sumCollected = 0.0
        for (cashCollectionData in cashCollectionDataList) {
            if (cashCollectionData.collectedAmount != null)
                sumCollected += cashCollectionData.collectedAmount!!
        }
        // String.format uses the default locale, so the decimal separator follows the device.
        tvTotal!!.text = "₹ ${String.format("%.2f", sumCollected)} (${cashCollectionDataList.size})"
    }

    private fun handleNoDataResponse() {
        // The list is swapped and paging is ended. The adapter is not rebuilt, and the
        // RecyclerView is hidden until the next successful load.
        cashCollectionDataList = ArrayList()
        hasNextPage = false
        tvTotal!!.text = "₹ 0"
        tvNoDataFound!!.visibility = View.VISIBLE
        rvCollected!!.visibility = View.GONE
    }

    /**
     * Loads the filter lists. A non-admin with profile stores gets stores and states from the
     * profile; others load them from the server. A single profile store is preselected.
     */
    private fun refreshContent() {
        // When offline, no filter list is requested, but the single-store preset and
        // setDefaultCompany below still work from the lists in memory.
        if (utils.isConnectingToInternet(mActivity)) {
            // Roles and users are requested whenever online. Where stores and states come from
            // depends on admin status and profile stores.
            roleListAPICall()
            userListAPICall()
            if (!SessionManager.isAdmin() && profileStoreList.isNotEmpty()) {
                // The shared LandingPageActivity.storeList is replaced with the profile stores.
                LandingPageActivity.storeList = ArrayList()
                LandingPageActivity.storeList.addAll(utils.convertProfileStoreData(mActivity))
                storeArrayAdapter = StoreArrayAdapter(mActivity, R.layout.spn_list_item, LandingPageActivity.storeList)
                edtFilterStore!!.setAdapter(storeArrayAdapter)
                // A threshold of 1 shows suggestions after one typed character.
                edtFilterStore!!.threshold = 1
                storeArrayAdapter!!.notifyDataSetChanged()
                if (LandingPageActivity.storeList.isNotEmpty()) {
                    LandingPageActivity.companyList = ArrayList()
                    // The state list is derived from the profile stores, not fetched.
                    LandingPageActivity.companyList.addAll(utils.getStateFromStoreData(mActivity, LandingPageActivity.storeList))
                    stateArrayAdapter = CompanyArrayAdapter(mActivity, R.layout.spn_list_item, LandingPageActivity.companyList)
                    edtState!!.setAdapter(stateArrayAdapter)
                    edtState!!.threshold = 1
                    stateArrayAdapter!!.notifyDataSetChanged()
                }
            } else {
                // storeListAPICall sends the current selectedStateId, which is empty on the first
                // call.
                companyListAPICall()
                storeListAPICall()
            }
        } else {
            showNoInternetToast()
        }

        // A single profile store is preselected for every user, admins included. Only the lock
        // below depends on the role.
        if (profileStoreList.size == 1) {
            selectedStoreId = profileStoreList[0].storeId?.trim() ?: ""
            selectedStoreName = profileStoreList[0].storeName?.trim() ?: ""
            showName(edtFilterStore!!, profileStoreList[0].storeName, profileStoreList[0].storeNameHi)
        }
        // A non-admin bound to a single store cannot change the store filter.
        if (profileStoreList.size == 1 && !SessionManager.isAdmin() && !profileStoreList[0].storeId.isNullOrBlank()) {
            // No click listener is set in this branch, so the store icon stays unclickable.
            edtFilterStore!!.isEnabled = false
            ivSearchFilterStore!!.isClickable = false
        } else {
            edtFilterStore!!.isEnabled = true
            ivSearchFilterStore!!.isClickable = true
            ivSearchFilterStore!!.setOnClickListener {
                val intent = Intent(mActivity, StoreListActivity::class.java)
                // The picker receives the current state so it can match stores to it.
                intent.putExtra("tenantId", selectedStateId)
                intent.putExtra("tenantName", selectedStateName)
                startStoreListResult.launch(intent)
            }
        }

        // Reads LandingPageActivity.companyList as it stands at this moment; the companyList
        // request enqueued above has not answered yet.
        setDefaultCompany()
    }

    /**
     * With exactly one company it is applied; a non-admin then cannot change it. Otherwise the
     * company picker is open.
     */
    fun setDefaultCompany() {
        if (LandingPageActivity.companyList.size == 1) {
            // setCompanyData also reloads stores, users and the collected list.
            setCompanyData(LandingPageActivity.companyList[0])
            if (!SessionManager.isAdmin() && !LandingPageActivity.companyList[0].id.isNullOrBlank()) {
                // No click listener here: setOnClickListener would make the icon clickable again.
                edtState!!.isEnabled = false
                ivSearchState!!.isClickable = false
                return
            }
        }
        // Reached with zero or several companies, or when an admin or a blank id leaves the state
        // free.
        edtState!!.isEnabled = true
        ivSearchState!!.isClickable = true
        ivSearchState!!.setOnClickListener {
            startCompanyListResult.launch(Intent(mActivity, CompanyListActivity::class.java))
        }
    }

    private fun setCompanyData(companyData: CompanyData) {
        // A company without an id clears the state filter. Either way, stores, users and the list
        // are reloaded.
        if (companyData.id != null) {
            selectedStateId = companyData.id!!
            selectedStateName = companyData.name?.trim() ?: ""
            showName(edtState!!, companyData.name, companyData.nameHi)
        } else {
            selectedStateId = ""
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
            edtState!!.clearFocus()
        }
        if (utils.isConnectingToInternet(mActivity)) {
            storeListAPICall()
            userListAPICall()
        } else {
            showNoInternetToast()
        }
        loadCollectedList()
    }

    private fun setStoreData(storeData: StoreData) {
        // A store without an id clears the store filter. Users and the list are reloaded
        // afterwards.
        if (storeData.id != null) {
            selectedStoreId = storeData.id!!
            selectedStoreName = storeData.name?.trim() ?: ""
            showName(edtFilterStore!!, storeData.name, storeData.nameHi)
        } else {
            selectedStoreId = ""
            selectedStoreName = ""
            edtFilterStore!!.setText(selectedStoreName)
            edtFilterStore!!.clearFocus()
        }
        if (utils.isConnectingToInternet(mActivity)) {
            userListAPICall()
        } else {
            showNoInternetToast()
        }
        loadCollectedList()
    }

    private fun setRoleData(roleData: RoleData) {
        // A role counts only with an id and a non-blank name; otherwise the filter returns to
        // ROLE_ID_ALL.
        if (roleData.id != null && !roleData.name.isNullOrBlank()) {
            selectedRoleId = roleData.id
            selectedRoleName = roleData.name!!.trim()
            showName(edtRole!!, roleData.name, roleData.nameHi)
        } else {
            selectedRoleId = ROLE_ID_ALL
            selectedRoleName = ""
            edtRole!!.setText(selectedRoleName)
            edtRole!!.clearFocus()
        }
        if (utils.isConnectingToInternet(mActivity)) {
            userListAPICall()
        } else {
            showNoInternetToast()
        }
        loadCollectedList()
    }

    private fun setEmployeeData(user: UserData) {
        // A user counts only with an id and a non-blank name; otherwise the filter returns to
        // EMPLOYEE_ID_ALL.
        if (user.id != null && !user.name.isNullOrBlank()) {
            selectedEmployeeId = user.id
            selectedEmployeeName = user.name!!.trim()
            showName(edtEmployee!!, user.name, user.nameHi)
        } else {
            selectedEmployeeId = EMPLOYEE_ID_ALL
            selectedEmployeeName = ""
            edtEmployee!!.setText(selectedEmployeeName)
            edtEmployee!!.clearFocus()
        }
        // The user list is not refreshed, because the employee does not narrow it.
        loadCollectedList()
    }

    /**
     * clearAll also empties the shared store list; the employee filter is cleared with it.
     */
    internal fun clearStoreData(clearAll: Boolean?) {
        // clearAll is unwrapped with !!, so a null argument throws.
        if (clearAll!!) {
            LandingPageActivity.storeList = ArrayList()
            // A fresh adapter over the new empty list replaces the old suggestions.
            storeArrayAdapter = StoreArrayAdapter(mActivity, R.layout.spn_list_item, LandingPageActivity.storeList)
            edtFilterStore!!.setAdapter(storeArrayAdapter)
            edtFilterStore!!.threshold = 1
            storeArrayAdapter!!.notifyDataSetChanged()
        }
        selectedStoreId = ""
        selectedStoreName = ""
        edtFilterStore!!.setText(selectedStoreName)
        edtFilterStore!!.clearFocus()
        // The same clearAll value is passed on, so both lists are emptied together or kept
        // together.
        clearEmployeeData(clearAll)
    }

    internal fun clearEmployeeData(clearAll: Boolean?) {
        if (clearAll!!) {
            LandingPageActivity.userList = ArrayList()
            // A fresh adapter over the new empty shared userList replaces the old suggestions.
            employeeArrayAdapter = UserArrayAdapter(mActivity, R.layout.spn_list_item, LandingPageActivity.userList)
            edtEmployee!!.setAdapter(employeeArrayAdapter)
            edtEmployee!!.threshold = 1
            employeeArrayAdapter!!.notifyDataSetChanged()
        }
        // The selection is always reset, whatever clearAll is.
        selectedEmployeeId = EMPLOYEE_ID_ALL
        selectedEmployeeName = ""
        edtEmployee!!.setText(selectedEmployeeName)
        edtEmployee!!.clearFocus()
    }

    private fun companyListAPICall() {
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)
        // Sends an empty QuerySpecsPojo. The loader and this fragment are handed to
        // CollectedListCompanyListCallback.
        RetrofitClient.apiEndPoint.companyList(
            Gson().fromJson(Gson().toJson(QuerySpecsPojo()), JsonObject::class.java),
            "Bearer " + SessionManager.token
        ).enqueue(CollectedListCompanyListCallback(loader, this))
    }

    /**
     * Stores of the selected state (company); an empty state id matches none.
     */
    private fun storeListAPICall() {
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)
        val querySpecs = QuerySpecsPojo()
        val storeRule = Rule()
        storeRule.field = "tenantId"
        storeRule.operator = "eq"
        storeRule.value = selectedStateId.trim()
        querySpecs.filterConditions!!.condition = "and"
        // Replaces any default rules with this single tenantId rule, ANDed.
        querySpecs.filterConditions!!.rules = arrayListOf(storeRule)
        RetrofitClient.apiEndPoint.storeList(
            Gson().fromJson(Gson().toJson(querySpecs), JsonObject::class.java),
            "Bearer " + SessionManager.token
        ).enqueue(StoreListCallback(loader, this))
    }

    /**
     * Shared by the role and user requests: a single rule InActive eq "false", with the value sent
     * as a string.
     */
    private fun activeOnlyQuery(): QuerySpecsPojo {
        val querySpecs = QuerySpecsPojo()
        val activeRule = Rule()
        activeRule.field = "InActive"
        activeRule.operator = "eq"
        activeRule.value = false.toString()
        querySpecs.filterConditions!!.condition = "and"
        querySpecs.filterConditions!!.rules = arrayListOf(activeRule)
        return querySpecs
    }

    private fun roleListAPICall() {
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)
        // The first argument is !SessionManager.isAdmin(), the same flag userListAPICall sends.
        RetrofitClient.apiEndPoint.roleList(
            !SessionManager.isAdmin(),
            Gson().fromJson(Gson().toJson(activeOnlyQuery()), JsonObject::class.java),
            "Bearer " + SessionManager.token
        ).enqueue(CollectedListRoleListCallback(loader, this))
    }

    /**
     * Active users, narrowed by the selected role, store and state.
     */
    private fun userListAPICall() {
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)
        val querySpecs = activeOnlyQuery()
        // Each selection adds its own additional filter only when set. For example, role 5, store
        // "S1" and no state give RoleId and StoreId filters.
        if (selectedRoleId != null && selectedRoleId != ROLE_ID_ALL) {
            val roleFilter = AdditionalFilter()
            roleFilter.key = "RoleId"
            roleFilter.filterValues = arrayListOf(selectedRoleId.toString())
            querySpecs.additionalFilters!!.add(roleFilter)
        }
        if (selectedStoreId.isNotBlank()) {
            val storeFilter = AdditionalFilter()
            storeFilter.key = "StoreId"
            storeFilter.filterValues = arrayListOf(selectedStoreId.trim())
            querySpecs.additionalFilters!!.add(storeFilter)
        }
        if (selectedStateId.isNotBlank()) {
            val stateFilter = AdditionalFilter()
            stateFilter.key = "StateId"
            stateFilter.filterValues = arrayListOf(selectedStateId.trim())
            querySpecs.additionalFilters!!.add(stateFilter)
        }
        // The employee suggestions come from this filtered request, so they follow the role, store
        // and state chosen before it.
        RetrofitClient.apiEndPoint.userList(
            !SessionManager.isAdmin(),
            Gson().fromJson(Gson().toJson(querySpecs), JsonObject::class.java),
            "Bearer " + SessionManager.token
        ).enqueue(UserListCallback(loader, this))
    }
}
