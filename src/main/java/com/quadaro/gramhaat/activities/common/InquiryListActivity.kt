/*
 * Shows a server-side list of inquiries with debounced text search, pull-to-refresh and scroll
 * paging, plus state, store, role and employee filters that are shown only for the dashboard
 * module. onCreate reads the extras, binds views, wires listeners, loads filter dropdown data
 * through refreshContent and issues the first list request. Each filter setter stores its selected
 * id and name, reloads the dropdowns that depend on it and asks for the list again. All list
 * requests are built from the shared module and selected* fields and update inquiryDataList,
 * totalPages and hasNextPage. The Paginate callbacks read those fields before fetching another
 * page, and picker and detail screens report back through ActivityResultLaunchers held in fields.
 */
package com.quadaro.gramhaat.activities.common

import android.app.Activity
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
import com.quadaro.gramhaat.activities.adapter.InquiryListAdapter
import com.quadaro.gramhaat.activities.adapter.RoleArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.activities.tola.CreateTolaActivity
import com.quadaro.gramhaat.common.Constants.EMPLOYEE_ID_ALL
import com.quadaro.gramhaat.common.Constants.FIRST_PAGE_NO
import com.quadaro.gramhaat.common.Constants.ITEMS_PER_PAGE
import com.quadaro.gramhaat.common.Constants.PAGINATION_START
import com.quadaro.gramhaat.common.Constants.ROLE_ID_ALL
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.Constants
import com.quadaro.gramhaat.pojo.inquiry.InquiryData
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.tola.TolaData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.quadaro.gramhaat.pojo.user.UserListPojo
import android.util.Log
import com.paginate.Paginate
import java.io.Serializable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import com.quadaro.gramhaat.activities.inquiry.InquiryDetailActivity
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadaro.gramhaat.common.GramHaatApplication.Companion.resource
import java.util.ArrayList
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.inquiry.InquiryListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.quadaro.gramhaat.pojo.store.StoreListPojo
import android.annotation.SuppressLint

// Lists inquiries with a search box and state, store, role and employee filters.
/**
 * Screen listing inquiries. Each page is fetched by loadMorePage and appended to inquiryDataList,
 * which feeds InquiryListAdapter.
 *
 * Lists inquiries with swipe-to-refresh and paging; mActivity and utils are lateinit and must be
 * assigned before any search callback runs.
 *
 * Screen for picking a state and then a store, which drives the user list and, when
 * LandingPageActivity.isInquiryList is true, the inquiry list.
 */
class InquiryListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    // region Variables
    lateinit var mActivity: InquiryListActivity
    private lateinit var toolBar: Toolbar
    private var tvTitle: TextView? = null
    private lateinit var tvNoDataFound: TextView
    private lateinit var tvTotalTitle: AppCompatTextView
    private lateinit var tvTotal: AppCompatTextView
    private lateinit var tvClear: AppCompatTextView
    private lateinit var ivBack: ImageView
    private lateinit var ivSearchState: AppCompatImageView
    private lateinit var ivSearchStore: AppCompatImageView
    private lateinit var ivSearchRole: AppCompatImageView
    private lateinit var ivSearchEmployee: AppCompatImageView
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    // RecyclerViews
    private lateinit var rvInquiry: RecyclerView
    private lateinit var layoutTotalWithClear: LinearLayout
    private lateinit var layoutFilter: LinearLayout
    // XML Views
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var relParent: RelativeLayout
    private lateinit var tvStateTitle: AppCompatTextView
    private lateinit var tvStoreTitle: AppCompatTextView
    private lateinit var tvRoleTitle: AppCompatTextView
    private lateinit var tvEmployeeTitle: AppCompatTextView
    /**
     * Autocomplete field for the state filter. Its dropdown items are CompanyData, so the
     * item-click handler in onCreate casts each picked entry to CompanyData and passes it to
     * setCompanyData.
     */
    lateinit var edtState: AppCompatAutoCompleteTextView
    /**
     * Assigned only in refreshContent's profile-store branch. Being lateinit, any read before that
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var stateArrayAdapter: CompanyArrayAdapter
    lateinit var edtStore: AppCompatAutoCompleteTextView
    // Common
    lateinit var storeArrayAdapter: StoreArrayAdapter
    lateinit var edtRole: AppCompatAutoCompleteTextView
    var roleArrayAdapter: RoleArrayAdapter? = null
    lateinit var edtEmployee: AppCompatAutoCompleteTextView
    /**
     * Replaced, not updated, each time parsUserData or clearEmployeeData rebinds edtEmployee.
     * userDataAdapter reads it, so it is null until one of those two has run.
     */
    var employeeArrayAdapter: UserArrayAdapter? = null
    /**
     * Assigned at the start of onCreate. Every connectivity check and error display in this class
     * calls through it, so none of them may run before onCreate.
     */
    lateinit var utils: Utils

    // Modules
    private var module: String = ""

    // Filter Data
    private var selectedStateId: String = ""
    /**
     * Plain, non-Hindi name of the chosen state, passed to the store and user pickers. edtState
     * may be showing a Hindi name instead, so the field's text is not a reliable source for this
     * value.
     */
    private var selectedStateName: String = ""
    /**
     * Blank means no store filter: every request builder tests it with isNullOrBlank or isNotBlank
     * before adding a store rule. It may be preset from the "storeId" extra in receiveIntent.
     */
    var selectedStoreId: String = ""
    /**
     * Nullable because receiveIntent assigns the result of getStringExtra("storeName") directly,
     * which may be null.
     */
    private var selectedStoreName: String? = ""
    /**
     * ROLE_ID_ALL is the sentinel for no role filter. Any other value adds a RoleId entry to
     * additionalFilters in the list and user queries. The field stays nullable because RoleData.id
     * is assigned to it directly.
     */
    private var selectedRoleId: Int?    = ROLE_ID_ALL
    private var selectedRoleName: String = ""
    /**
     * EMPLOYEE_ID_ALL is the no-filter sentinel. Any other value becomes a Creator.Id rule in the
     * dashboard list queries. inputFinishChecker can also set it to the session's own employeeId.
     */
    var selectedEmployeeId: Int?   = EMPLOYEE_ID_ALL
    private var selectedEmployeeName: String = ""

    /**
     * This holds the last loaded list. Its emptiness decides whether clearing the search restores
     * pagination.
     */
    // Arraylist data
    // Inquiry Data
    var inquiryDataList : ArrayList<InquiryData> = ArrayList<InquiryData>()

    /**
     * Recreated by setupPagination and setupWithoutPagination around whatever list inquiryDataList
     * holds at that moment. It stays null until one of them runs, and the row-click handler
     * dereferences it with !!.
     */
    private var inquiryListAdapter: InquiryListAdapter? = null

    /**
     * Starts at 0 and is compared with totalPages in hasLoadedAllItems.
     */
    // Pagination Data
    private var currentPageNo = 0
    /**
     * Copied from the server's totalPages on each successful, non-empty response.
     * hasLoadedAllItems compares currentPageNo against it.
     */
    var totalPages = 0
    /**
     * Holds the server's hasNext flag. Besides gating hasLoadedAllItems, it decides between
     * setupPagination and setupWithoutPagination. Typing a search forces it to false, which stops
     * scroll paging.
     */
    var hasNextPage = false
    /**
     * Stored from responses but never displayed here; tvTotal shows inquiryDataList.size instead.
     */
    var totalCount = 0
    /**
     * Set true before each request and false in every callback. isLoading returns it, so Paginate
     * does not call onLoadMore again while a request is in flight.
     */
    var loading = false
    private val itemsPerPage = ITEMS_PER_PAGE
    /**
     * Only one Paginate is kept. Each rebuild first unbinds the previous one, so two instances
     * never watch rvInquiry at the same time.
     */
    private var paginate: Paginate? = null
    /**
     * Page number sent to the server. The full-load, pull-refresh and search requests reset it to
     * PAGINATION_START, and loadMorePage advances it in step with currentPageNo.
     */
    private var start=PAGINATION_START
    /**
     * Passed to setLoadingTriggerThreshold, so onLoadMore is triggered once scrolling comes within
     * this many items of the end of the list.
     */
    private var threshold: Int = 2

    /**
     * Bound to the main looper, so posted tasks run on the UI thread and may touch views.
     */
    // Search filter handler
    var handler = Handler(Looper.getMainLooper())
    /**
     * Bound in findViews. The text watcher, the touch listener and inputFinishChecker all read it,
     * so findViews must run before any text change.
     */
    private lateinit var edtSearch: EditText
    /**
     * Time of the latest non-empty text change. afterTextChanged stamps it and inputFinishChecker
     * checks it.
     */
    var lastTextEdit: Long = 0
    /**
     * Runs on the main thread after the typing delay. It resets the employee filter, either to the
     * session's own employee or to the all-employees sentinel, then sends searchInquiryListAPICall
     * with the trimmed text. onTextChanged removes any queued copy before afterTextChanged posts a
     * new one, so at most one is pending and only the delay after the last keystroke counts.
     */
    private val inputFinishChecker: Runnable = Runnable {
        // The 500 ms slack lets the check pass when the runnable fires on time. With lastTextEdit
        // at 10,000 and delay D, it runs near 10,000 + D, which is above 9,500 + D. Without the
        // list permission it does nothing.
        if (System.currentTimeMillis() > lastTextEdit + Constants.delayUserStopTyping - 500 && LandingPageActivity.isInquiryList) {
            // A selectedRole equal to Constants.user, ignoring case, pins the employee filter to
            // the session's own employee. Any other role clears it to EMPLOYEE_ID_ALL.
            if (!SessionManager.selectedRole.isNullOrBlank() && SessionManager.selectedRole!!.equals(
                    Constants.user,
                    true
                )
            ) {
                // employeeName is dereferenced with !!, so this branch needs SessionManager to
                // hold a name.
                edtEmployee.setText(SessionManager.employeeName!!.trim())
                selectedEmployeeId = SessionManager.employeeId
                if (userDataAdapter != null) {
                    userDataAdapter!!.notifyDataSetChanged()
                    printLog(Constants.TAG, "clear employees 1")
                }
            } else {
                edtEmployee.setText("")
                selectedEmployeeId = EMPLOYEE_ID_ALL
                // Unselect Employees
                userDataList.clear()
                if (userDataAdapter != null) {
                    userDataAdapter!!.notifyDataSetChanged()
                    printLog(Constants.TAG, "clear employees 2")
                }
            }
            // The search is sent only when connected. Otherwise a toast is shown and the list on
            // screen stays as it is.
            if(utils!!.isConnectingToInternet(mActivity!!)) {
                // Inquiry List API Call
                searchInquiryListAPICall(edtSearch!!.text.toString().trim())
            }
            else {
                // The language is chosen by comparing the stored language with the lbl_hi string:
                // a match gives the Hindi text, anything else gives English. The same pattern
                // repeats for every toast in this class.
                if(SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_hindi))
                }
                else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }
    }

    /**
     * Removes a queued inputFinishChecker so that it cannot run after the activity and its views
     * are torn down.
     */
    override fun onDestroy() {
        handler.removeCallbacks(inputFinishChecker)
        super.onDestroy()
    }

    /**
     * Handles the result from InquiryDetailActivity, which a row tap launches. A RESULT_OK
     * carrying a "data" extra counts as a chosen inquiry: it is forwarded to this screen's caller
     * and the screen finishes. A RESULT_OK without that extra reloads the list and, with a
     * "tolaId" extra, opens CreateTolaActivity in update mode. Other result codes are ignored.
     */
    private val startCreateInquiryResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()){ result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            val inquiryData: InquiryData?
            if(result.data != null && result.data!!.hasExtra("data")) {
                // API 33 added the typed getSerializableExtra overload. Older releases use the
                // untyped call with a nullable cast.
                if(Build.VERSION.SDK_INT >= 33) {
                    inquiryData = result.data!!.getSerializableExtra("data", InquiryData::class.java)
                }
                else {
                    inquiryData = result.data!!.getSerializableExtra("data") as InquiryData?
                }

                // A "data" extra that deserializes to null leaves the screen open and does not
                // reload the list.
                if(inquiryData != null) {
                    val returnIntent = Intent()
                    returnIntent.putExtra("data", inquiryData as Serializable?)
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                }
            }
            else {
                // Reached when the result has no "data" extra, including when the result Intent
                // itself is null.
                if(utils!!.isConnectingToInternet(mActivity!!)) {
                    // Inquiry List API Call
                    inquiryListAPICall()
                }
                else {
                    if(SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_hindi))
                    }
                    else {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
                    }
                }

                if(result.data != null) {
                    // The list reload above is only enqueued, so CreateTolaActivity starts while
                    // that request may still be in flight. An empty TolaData is sent alongside the
                    // id, and a missing id reads as 0.
                    if(result.data!!.hasExtra("tolaId")) {
                        val intent = Intent(mActivity, CreateTolaActivity::class.java)
                        intent.putExtra("data", TolaData() as Serializable?)
                        intent.putExtra(
                            "tolaId",
                            result.data!!.getIntExtra("tolaId", 0)
                        )
                        intent.putExtra("position", 0)
                        intent.putExtra("mode", "update")
                        intent.putExtra("module", "Tola-create")
                        mActivity!!.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Receives a StoreData chosen in StoreListActivity and applies it through setStoreData, which
     * also reloads employees and, when allowed, the list. All five launchers are created as field
     * initializers, so they are registered before the activity starts, as
     * registerForActivityResult requires.
     */
    private val startStoreListResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()){ result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            if(result.data != null) {
                val storeData: StoreData?
                if(Build.VERSION.SDK_INT >= 33) {
                    storeData = result.data!!.getSerializableExtra("data", StoreData::class.java)
                }
                else {
                    storeData = result.data!!.getSerializableExtra("data") as StoreData?
                }

                if(storeData != null) {
                    setStoreData(storeData)
                }
            }

        }
    }

    /**
     * Receives a CompanyData chosen in CompanyListActivity. setCompanyData stores it as the state
     * filter and fetches stores, users and the list again.
     */
    private val startCompanyListResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()){ result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            if(result.data != null) {
                val companyData: CompanyData?
                if(Build.VERSION.SDK_INT >= 33) {
                    companyData = result.data!!.getSerializableExtra("data", CompanyData::class.java)
                }
                else {
                    companyData = result.data!!.getSerializableExtra("data") as CompanyData?
                }

                if(companyData != null) {
                    setCompanyData(companyData)
                }
            }

        }
    }

    /**
     * Receives a RoleData from RoleListActivity. setRoleData falls back to ROLE_ID_ALL when the
     * role has no id or no name.
     */
    private val startRoleListResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()){ result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            if(result.data != null) {
                val roleData: RoleData?
                if(Build.VERSION.SDK_INT >= 33) {
                    roleData = result.data!!.getSerializableExtra("data", RoleData::class.java)
                }
                else {
                    roleData = result.data!!.getSerializableExtra("data") as RoleData?
                }
                if(roleData != null) {
                    setRoleData(roleData)
                }
            }

        }
    }

    /**
     * Receives a UserData from UserListActivity. setEmployeeData falls back to EMPLOYEE_ID_ALL
     * when the user has no id or no name.
     */
    private val startUserListResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()){ result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            if(result.data != null) {
                val userData: UserData?
                if(Build.VERSION.SDK_INT >= 33) {
                    userData = result.data!!.getSerializableExtra("data", UserData::class.java)
                }
                else {
                    userData = result.data!!.getSerializableExtra("data") as UserData?
                }
                if(userData != null) {
                    setEmployeeData(userData)
                }
            }

        }
    }

    /**
     * The order here matters. mActivity and utils must be set before anything uses them.
     * receiveIntent must run before findViews, because findViews reads module to decide whether
     * the filter bar is shown. findViews must bind every view before any listener is attached.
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

        // Row taps open InquiryDetailActivity only when LandingPageActivity.isInquiryDetail is
        // set. Otherwise a no-permission toast is shown in the selected language.
        val touchListener = object : ClickListener {
            override fun onClick(
                view: View,
                position: Int
            ) {
                if (LandingPageActivity.isInquiryDetail) {
                    // The adapter's list must be non-null and non-empty before it is indexed by
                    // position; with an empty list the tap does nothing.
                    if (inquiryListAdapter!!.inquiryDataList != null && inquiryListAdapter!!.inquiryDataList!!.isNotEmpty()) {
                        if (LandingPageActivity.isInquiryDetail) {
                            val intent = Intent(
                                mActivity,
                                InquiryDetailActivity::class.java
                            )
                            // The id is passed only when it is non-null. The detail screen's
                            // result comes back through startCreateInquiryResult.
                            val inquiryId = inquiryListAdapter!!.inquiryDataList!![position].id
                            if (inquiryId != null) {
                                intent.putExtra("inquiryId", inquiryId)
                            }
                            if (!module.isBlank()) {
                                intent.putExtra("module", module)
                            }
                            startCreateInquiryResult.launch(intent)
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_no_permission_allowed_to_perform_hindi)
                                )
                            } else Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_permission_allowed_to_perform)
                            )
                        }
                    }
                } else if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_permission_allowed_to_view_hindi)
                    )
                } else Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_permission_allowed_to_view)
                )
            }

            override fun onLongClick(
                view: View,
                position: Int
            ) {
            }
        }

        // Row taps reach touchListener through RecyclerTouchListener, which is given rvInquiry and
        // the listener.
        rvInquiry.addOnItemTouchListener(
            RecyclerTouchListener(mActivity, rvInquiry, touchListener)
        )

        // Index 2 of compoundDrawables is the right-hand drawable. The watcher swaps the search
        // and clear icons in that slot, and the touch listener looks there for the clear icon.
        edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, R.mipmap.ic_action_search, 0
        )

        edtSearch!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Each keystroke cancels the queued search, so only the last change in a burst of
                // typing leads to a request.
                handler.removeCallbacks(inputFinishChecker)
                // The clear icon appears only while there is text. Tapping it clears the field
                // through the touch listener below.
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

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Non-empty text schedules inputFinishChecker after Constants.delayUserStopTyping.
            // Empty text reloads the unfiltered list at once, as long as the list permission is
            // set.
            override fun afterTextChanged(s: Editable) {
                if (s.toString().isNotEmpty()) {
                    lastTextEdit = System.currentTimeMillis()
                    handler.postDelayed(inputFinishChecker, Constants.delayUserStopTyping)
                } else {
                    // Search cleared: reload the full list
                    if (LandingPageActivity.isInquiryList) {
                        if (utils.isConnectingToInternet(mActivity)) {
                            inquiryListAPICall()
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_no_internet_connection_hindi)
                                )
                            } else Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_internet_connection_english)
                            )
                        }
                    }
                }

                // This second pass fits paging to the search state. A non-empty trimmed query sets
                // hasNextPage to false and rebuilds Paginate without a loading row, so
                // hasLoadedAllItems returns true and scrolling fetches no further pages. Empty
                // text, when rows are already held, restores the paging mode from hasNextPage.
                if (utils.isConnectingToInternet(mActivity)) {
                    var sCode = s.toString()
                    // trim { it <= ' ' } drops spaces and control characters, so "  " counts as
                    // empty here and takes the restore branch. The first block above checks the
                    // untrimmed text, so it still queues a search, which inputFinishChecker sends
                    // with an empty filter.
                    sCode = sCode.trim { it <= ' ' }
                    if (sCode.isNotEmpty()) {
                        hasNextPage = false
                        if (paginate != null) {
                            paginate!!.unbind()
                        }
                        if (inquiryListAdapter != null) {
                            // Paginate is rebuilt only once an adapter exists.
                            paginate = Paginate.with(rvInquiry, this@InquiryListActivity)
                                .setLoadingTriggerThreshold(threshold)
                                .addLoadingListItem(false).build()
                        }
                    } else {
                        if (inquiryDataList != null && inquiryDataList!!.isNotEmpty()) {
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

        // On finger-up, checks whether the touch landed on the right-hand clear icon. For example,
        // with right minus left of 600, an icon 48 wide and compoundPaddingLeft of 20, any x from
        // 532 clears the text, which runs the watcher with empty text. Returning false lets the
        // EditText still handle the touch for focus and cursor placement.
        edtSearch!!.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (edtSearch!!.compoundDrawables[2] != null && edtSearch!!.text.isNotEmpty()) {
                    val x = event.x
                    if (x >= (edtSearch!!.right - edtSearch!!.left - edtSearch!!.compoundDrawables[2].bounds.width() - edtSearch!!.compoundPaddingLeft)) {
                        // Handle the click event on the clear icon
                        edtSearch!!.setText("") // Clear the EditText
                    }
                }
            }
            false
        }
        // Loads the role, user, state and store dropdown data and preselects a single profile
        // store and a single state before the first list request below.
        refreshContent()
        ivSearchRole.setOnClickListener {
            val intent = Intent(mActivity, RoleListActivity::class.java)
            startRoleListResult.launch(intent)
        }
        // Dropdown items are RoleData objects, so the picked item is cast before being applied.
        // Choosing a role reloads employees and the list.
        edtRole.setOnItemClickListener { parent, _, position, _ ->
            val roleData = parent.getItemAtPosition(position) as RoleData
            setRoleData(roleData)
        }
        // The employee picker receives the current state, store and role ids and names as extras.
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
        edtEmployee.setOnItemClickListener { parent, _, position, _ ->
            val userData = parent.getItemAtPosition(position) as UserData
            setEmployeeData(userData)
        }

        edtStore.setOnItemClickListener { parent, _, position, _ ->
            val storeData = parent.getItemAtPosition(position) as StoreData
            setStoreData(storeData)
        }
        edtState.setOnItemClickListener { parent, _, position, _ ->
            val companyData = parent.getItemAtPosition(position) as CompanyData
            setCompanyData(companyData)
        }

        // The first list request is made only with the list permission. Without it, the block
        // below shows the no-data label, which findViews filled with the no-permission text, and
        // hides the list and the search box.
        if (LandingPageActivity.isInquiryList) {
            if (utils.isConnectingToInternet(mActivity)) {
                inquiryListAPICall()
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_hindi)
                    )
                } else Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
        if (!LandingPageActivity.isInquiryList) {
            tvNoDataFound.visibility = View.VISIBLE
            rvInquiry.visibility = View.GONE
            layoutSearch.visibility = View.GONE
        }
        // Resets every filter. A user with exactly one profile store keeps that store selected,
        // matching what refreshContent preselects; otherwise the store is cleared. refreshContent
        // then fetches dropdown data again and may preselect once more before the list is
        // reloaded.
        tvClear.setOnClickListener {
            if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
                selectedStoreId = if (LandingPageActivity.profileStoreList[0].storeId != null && !LandingPageActivity.profileStoreList[0].storeId!!.isBlank()) {
                    LandingPageActivity.profileStoreList[0].storeId!!.trim()
                } else {
                    ""
                }
                selectedStoreName =
                    if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.isBlank()) {
                        LandingPageActivity.profileStoreList[0].storeName!!.trim()
                    } else {
                        ""
                    }
                edtStore.setText(selectedStoreName)

                // In Hindi mode the field shows storeNameHi when it is non-blank, else the plain
                // name, else nothing. selectedStoreName always keeps the plain name.
                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                    if (LandingPageActivity.profileStoreList[0].storeNameHi != null && !LandingPageActivity.profileStoreList[0].storeNameHi!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                        edtStore.setText(LandingPageActivity.profileStoreList[0].storeNameHi!!.trim())
                    } else {
                        if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                            edtStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                        } else edtStore.setText("")
                    }
                } else {
                    if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                        edtStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                    } else edtStore.setText("")
                }
            } else {
                selectedStoreId = ""
                selectedStoreName = ""
                edtStore.setText(selectedStoreName)
            }

            // State, role and employee return to empty text or to their ALL sentinels, whatever
            // the profile holds.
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

            refreshContent()
            if (LandingPageActivity.isInquiryList) {
                if (utils.isConnectingToInternet(mActivity)) {
                    inquiryListAPICall()
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_hindi)
                        )
                    } else Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_english)
                    )
                }
            }
        }
    }

    /**
     * Binds every view, sets the swipe colours and the list layout, applies Hindi or English
     * labels, and shows the filter bar and the total row only for the dashboard module. It reads
     * module, so receiveIntent must run first.
     */
    private fun findViews() {
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        edtSearch = findViewById(R.id.edtSearch)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = findViewById(R.id.layoutSwipeRefresh)
        layoutSwipeRefresh.setOnRefreshListener(this)
        // Four colours cycle through the refresh spinner, alternating orange and the primary text
        // colour.
        layoutSwipeRefresh.setColorSchemeColors(
            resource.getColor(R.color.color_orange, null),
            resource.getColor(R.color.color_primary_text, null),
            resource.getColor(R.color.color_orange, null),
            resource.getColor(R.color.color_primary_text, null)
        )
        rvInquiry = findViewById(R.id.listData)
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
        layoutSearch.visibility = View.VISIBLE

        // The layout manager and item animator are set here, before any adapter is attached by the
        // setup functions.
        val mLayoutManager = LinearLayoutManager(mActivity)
        rvInquiry.layoutManager = mLayoutManager
        rvInquiry.itemAnimator = DefaultItemAnimator()

        // selectedLanguage is dereferenced with !!, so a language must already be stored in
        // SessionManager. Only the lbl_hi value selects Hindi; anything else gives English.
        if (SessionManager.selectedLanguage!! == resource.getString(R.string.lbl_hi)) {
            tvTitle!!.text = resource.getString(R.string.lbl_inquiries_hindi)
            edtSearch.hint = resource.getString(R.string.lbl_search_inquiry_hindi)
            tvStoreTitle.text = getString(R.string.lbl_store_hindi)
            tvStateTitle.text = getString(R.string.lbl_state_hindi)
            tvRoleTitle.text = getString(R.string.lbl_role_hindi)
            tvEmployeeTitle.text = getString(R.string.lbl_employee_hindi)
            tvTotalTitle.text = getString(R.string.lbl_total_hindi)
            tvClear.text = getString(R.string.lbl_clear_hindi)
            // The empty-state label also serves as the no-permission message when the list
            // permission is off.
            if (LandingPageActivity.isInquiryList) {
                tvNoDataFound.text = resource.getString(R.string.lbl_no_inquiry_found_hindi)
            } else {
                tvNoDataFound.text = resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
            }
        } else {
            tvTitle!!.text = resource.getString(R.string.lbl_inquiries)
            edtSearch.hint = resource.getString(R.string.lbl_search_inquiry_english)
            tvStoreTitle.text = getString(R.string.lbl_store)
            tvStateTitle.text = getString(R.string.lbl_state_english)
            tvRoleTitle.text = getString(R.string.lbl_role)
            tvEmployeeTitle.text = getString(R.string.lbl_employee)
            tvTotalTitle.text = getString(R.string.lbl_total)
            tvClear.text = getString(R.string.lbl_clear)
            if (LandingPageActivity.isInquiryList) {
                tvNoDataFound.text = resource.getString(R.string.lbl_no_inquiry_found)
            } else {
                tvNoDataFound.text = resource.getString(R.string.lbl_no_permission_allowed_to_view)
            }
        }

        // Only the dashboard module shows the filters and the total/clear row. Tola-create still
        // filters by store in the request builders, using selectedStoreId, which may come from the
        // intent.
        if (!module.isNullOrBlank() && module.equals(resource.getString(R.string.lbl_dashboard), ignoreCase = true)) {
            layoutFilter.visibility = View.VISIBLE
            layoutTotalWithClear.visibility = View.VISIBLE
        } else {
            layoutFilter.visibility = View.GONE
            layoutTotalWithClear.visibility = View.GONE
        }
    }

    /**
     * Copies module, storeId and storeName from the launching Intent, each only when its key is
     * present. A present but null storeId becomes "", while storeName may become null.
     */
    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("module")) {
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

    // on pull refresh
    override fun onRefresh() {
        // Setting empty text runs the search watcher. The watcher cancels any queued search and,
        // with the list permission, starts inquiryListAPICall before the pull-refresh request
        // below.
        edtSearch.setText("")
        edtSearch.clearFocus()
        utils.hideKeyBoard(mActivity)
        // Without the list permission the spinner is stopped and nothing is fetched.
        if (!LandingPageActivity.isInquiryList) {
            layoutSwipeRefresh.isRefreshing = false
            return
        }
        if (utils.isConnectingToInternet(mActivity)) {
            inquiryListPullRefreshAPICall()
        } else {
            layoutSwipeRefresh.isRefreshing = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            else
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }
    }

    // on scroll load more
    override fun onLoadMore() {
        // Called by Paginate when scrolling comes within the threshold of the end. loading is
        // raised before the connectivity check so that isLoading blocks repeat triggers, and it is
        // lowered again when offline.
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            loading = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            else
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }
    }

    // check loading listener state
    @Synchronized
    override fun isLoading(): Boolean {
        // Paginate checks this before calling onLoadMore; while it returns true, no further page
        // is requested.
        return loading
    }

    // check for all items loaded
    override fun hasLoadedAllItems(): Boolean {
        // Paging stops when the server reports no next page or the counter has reached the
        // server's page count. With hasNextPage true, currentPageNo 3 and totalPages 3, it gives
        // true. With currentPageNo 2 it gives false, and scrolling can trigger another
        // loadMorePage.
        return !hasNextPage || currentPageNo >= totalPages
    }

    // setup pagination
    internal fun setupPagination() {
        // Attaches a new adapter over the current inquiryDataList, together with a Paginate that
        // shows a loading footer. The old Paginate is unbound first so that two instances never
        // drive rvInquiry. loading is cleared so the new instance can trigger onLoadMore.
        if (paginate != null)
            paginate!!.unbind()
        inquiryListAdapter = InquiryListAdapter(mActivity, inquiryDataList)
        loading = false
        inquiryListAdapter!!.removeAllChildViews(rvInquiry)
        rvInquiry.adapter = inquiryListAdapter
        paginate = Paginate.with(rvInquiry, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

    // setup without pagination
    internal fun setupWithoutPagination() {
        // Works like setupPagination, but adds no footer row and does not call
        // removeAllChildViews. Paginate is still bound, and hasLoadedAllItems keeps it from
        // loading while hasNextPage is false.
        if (paginate != null)
            paginate!!.unbind()
        inquiryListAdapter = InquiryListAdapter(mActivity, inquiryDataList)
        loading = false
        rvInquiry.adapter = inquiryListAdapter
        paginate = Paginate.with(rvInquiry, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false)
            .build()
    }

    // Builds the inquiry list query from the current filters and sends it to the server.
    private fun inquiryListAPICall() {
        // Starts a fresh first-page load: the counters are reset, a non-cancelable loader is
        // shown, and the query is built from module and the selected filters, newest
        // lastUpdatedDate first. The loader and this activity are handed to InquiryListCallback
        // along with the call.
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        val loaderDialog = CustomLoaderDialog(mActivity!!)
        loaderDialog.show(isCancelable = false)
        val apiInterface = RetrofitClient.apiEndPoint
        var querySpecsPojo = QuerySpecsPojo()
        val orderBySpecs = OrderBySpec()
        orderBySpecs.field = "lastUpdatedDate"
        orderBySpecs.direction = "desc"
        querySpecsPojo.orderBySpecs.add(orderBySpecs)
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs
        var filterConditions: FilterConditions? = null

        // Filters are added only for the dashboard and Tola-create modules. Any other or blank
        // module sends ordering and paging alone, with no filter conditions.
        if (!module.isNullOrBlank()) {
            if (module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard), true)) {
                filterConditions = FilterConditions()
                filterConditions.condition = "and"
                filterConditions.rules = ArrayList()
                // status rule has to be added everytime the enquiry list api is called
                val statusRule = Rule()
                statusRule.field = "Status"
                statusRule.operator = "eq"
                statusRule.value = "00"
                filterConditions.rules!!.add(statusRule)

                // The state filter matches the store's TenantId. For the store, the dashboard uses
                // the Store.Id field, while Tola-create uses StoreId.
                if (!selectedStateId.isNullOrBlank()) {
                    val stateNameCriteriaRule = Rule()
                    stateNameCriteriaRule.field = "Store.TenantId"
                    stateNameCriteriaRule.operator = "eq"
                    stateNameCriteriaRule.value = selectedStateId!!.trim()
                    filterConditions.rules!!.add(stateNameCriteriaRule)
                }

                if (!selectedStoreId.isNullOrBlank()) {
                    val storeNameCriteriaRule = Rule()
                    storeNameCriteriaRule.field = "Store.Id"
                    storeNameCriteriaRule.operator = "eq"
                    storeNameCriteriaRule.value = selectedStoreId!!.trim()
                    filterConditions.rules!!.add(storeNameCriteriaRule)
                }

                // The employee rule on Creator.Id is added whenever the id differs from the
                // EMPLOYEE_ID_ALL sentinel.
                if (selectedEmployeeId == null || selectedEmployeeId != EMPLOYEE_ID_ALL) {
                    val employeeRule = Rule()
                    employeeRule.field = "Creator.Id"
                    employeeRule.operator = "eq"
                    employeeRule.value = selectedEmployeeId!!.toString()
                    filterConditions.rules!!.add(employeeRule)
                }
                querySpecsPojo.filterConditions = filterConditions

                // The role is not a rule but an additionalFilters entry keyed RoleId. This relies
                // on QuerySpecsPojo starting with a non-null additionalFilters list.
                if (selectedRoleId == null || selectedRoleId != ROLE_ID_ALL) {
                    val additionalFilter = AdditionalFilter()
                    additionalFilter.key = "RoleId"
                    additionalFilter.filterValues = ArrayList()
                    additionalFilter.filterValues!!.add(selectedRoleId!!.toString())
                    querySpecsPojo.additionalFilters!!.add(additionalFilter)
                }
            }
            else if (module.equals("Tola-create",true)) {
                filterConditions = FilterConditions()
                filterConditions.condition = "and"
                filterConditions.rules = ArrayList()
                // status rule has to be added everytime the enquiry list api is called
                val statusRule = Rule()
                statusRule.field = "Status"
                statusRule.operator = "eq"
                statusRule.value = "00"
                filterConditions.rules!!.add(statusRule)

                val rule = Rule()
                rule.field = "InqType"
                rule.operator = "eq"
                rule.value = "ES"
                filterConditions.rules!!.add(rule)
                if (!selectedStoreId.isNullOrBlank()) {
                    val storeNameCriteriaRule = Rule()
                    storeNameCriteriaRule.field = "StoreId"
                    storeNameCriteriaRule.operator = "eq"
                    storeNameCriteriaRule.value = selectedStoreId
                    filterConditions.rules!!.add(storeNameCriteriaRule)
                }
                querySpecsPojo.filterConditions = filterConditions
            }
        }

        // The pojo is serialized and parsed back, so the endpoint receives a Gson JsonObject with
        // the same fields.
        val gson = Gson()
        val reqPojo = gson.toJson(querySpecsPojo)
        val jsonObject = gson.fromJson(reqPojo, JsonObject::class.java)
        val call = apiInterface.inquiryList(
            true,
            jsonObject!!,
            "Bearer ${SessionManager.getToken()}"
        )
        call.enqueue(InquiryListCallback(loaderDialog, this))
    }

    /**
     * Fetches the next page with the same filters as inquiryListAPICall and appends it. Both
     * counters advance before the request, and onFailure steps them back so the same page is asked
     * for again. For example, currentPageNo 1 and start s become 2 and s + 1, then return to 1 and
     * s on failure.
     */
    private fun loadMorePage() {

        loading = true

        // Calling Inquery List API
        currentPageNo++
        start++

        val apiEndPoint  =   RetrofitClient.getApiEndPoint()

        val request = QuerySpecsPojo()

        val orderBySpec = OrderBySpec()
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"
        request.orderBySpecs.add(orderBySpec)

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage

        request.paginationSpecs = paginationSpecs

        // These conditions mirror inquiryListAPICall. For instance, !(id != null && id == ALL) is
        // the same test as id == null || id != ALL.
        if (module != null && module!!.isNotBlank() && module.equals(
                GramHaatApplication.resource.getString(R.string.lbl_dashboard),
                ignoreCase = true
            )
        ) {

            val filterConditions = FilterConditions()
            filterConditions.condition = "and"
            filterConditions.rules = ArrayList()
            val rule1 = Rule()
            rule1.field = "Status"
            rule1.operator = "eq"
            rule1.value = "00"
            filterConditions.rules!!.add(rule1)

            if (selectedStateId != null && selectedStateId!!.isNotBlank()) {
                val rule = Rule()
                rule.field = "Store.TenantId"
                rule.operator = "eq"
                rule.value = selectedStateId!!.trim()
                filterConditions.rules!!.add(rule)
            }

            if (selectedStoreId != null && selectedStoreId!!.isNotBlank()) {
                val rule = Rule()
                rule.field = "Store.Id"
                rule.operator = "eq"
                rule.value = selectedStoreId!!.trim()
                filterConditions.rules!!.add(rule)
            }

            if (!(selectedEmployeeId != null && selectedEmployeeId == EMPLOYEE_ID_ALL)) {
                val rule = Rule()
                rule.field = "Creator.Id"
                rule.operator = "eq"
                rule.value = "${selectedEmployeeId!!}"
                filterConditions.rules!!.add(rule)
            }

            request.filterConditions = filterConditions

            if (!(selectedRoleId != null && selectedRoleId == ROLE_ID_ALL)) {
                val additionalFilter = AdditionalFilter()
                additionalFilter.key = "RoleId"
                additionalFilter.filterValues = ArrayList()
                additionalFilter.filterValues!!.add("${selectedRoleId!!}")

                request.additionalFilters!!.add(additionalFilter)
            }
        }else  if (module != null && module!!.isNotBlank() && module.equals("Tola-create", ignoreCase = true)) {

            val filterConditions = FilterConditions()
            filterConditions.condition = "and"
            filterConditions.rules = ArrayList()
            val rule1 = Rule()
            rule1.field = "Status"
            rule1.operator = "eq"
            rule1.value = "00"
            filterConditions.rules!!.add(rule1)

            val rule2 = Rule()
            rule2.field = "InqType"
            rule2.operator = "eq"
            rule2.value = "ES"
            filterConditions.rules!!.add(rule2)

            if (selectedStoreId != null && selectedStoreId!!.isNotBlank()) {
                val rule = Rule()
                rule.field = "StoreId"
                rule.operator = "eq"
                rule.value = selectedStoreId
                filterConditions.rules!!.add(rule)
            }

            request.filterConditions = filterConditions
        }

        val strRequest = Gson().toJson(request)
        val requestBody = Gson().fromJson(strRequest, JsonObject::class.java)

        apiEndPoint.inquiryList(true, requestBody!!, "Bearer " + SessionManager.token)
            .enqueue(object : Callback<InquiryListPojo> {
            override fun onFailure(call: Call<InquiryListPojo>, t: Throwable) {
                // The page was not received, so the counters go back to allow a retry of it.
                currentPageNo--
                start--

                Toast.showShortToast(mActivity!!, t.message.toString())

                loading = false

                // A failed page keeps the rows already shown. The no-data view appears only when
                // nothing had loaded.
                if (inquiryDataList.isEmpty()) {
                    handleNoDataResponse()
                }

            }

            // Items are appended to the existing inquiryDataList object rather than a new one, so
            // an adapter built on that object sees them after notifyDataSetChanged. totalCount,
            // totalPages and hasNextPage are refreshed from each page.
            override fun onResponse(call: Call<InquiryListPojo>, response: Response<InquiryListPojo>) {

                loading = false

                // Success needs a non-null body, resCode 0, non-null data and non-empty items.
                // Each level that fails falls through to handleNoDataResponse.
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                    // if ll item is Already in List
                                    if (inquiryDataList != null && inquiryDataList!!.size > 0) {

                                        inquiryDataList!!.addAll(response.body()?.data?.items!!)

                                    } else {
                                        inquiryDataList = ArrayList()
                                        inquiryDataList!!.addAll(response.body()?.data?.items!!)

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

                                    if (inquiryListAdapter != null)
                                        inquiryListAdapter!!.notifyDataSetChanged()

                                    if (inquiryDataList != null && inquiryDataList!!.size > 0) {

                                        handleDataResponse()

                                    }
                                    else {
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
                            // utils.handleErrorResponse when there are any, and the server's
                            // message otherwise.
                            if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                                utils!!.handleErrorResponse(
                                    mActivity!!,
                                    response.body()!!.alerts!!
                                )
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity!!, it) }
                            }

                            // Every non-success path in this callback ends in
                            // handleNoDataResponse. That call replaces inquiryDataList with an
                            // empty list and hides rvInquiry, even when earlier pages were on
                            // screen.
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity!!, it) }

                        handleNoDataResponse()
                    }
                } else {
                    // A null body comes from an unsuccessful HTTP status or an empty body.
                    // response.message() is the HTTP reason phrase, and a fallback toast in the
                    // selected language is shown when it is blank.
                    if (response.message() != null && response.message().isNotBlank()) {
                        Toast.showShortToast(mActivity!!, response.message())
                    } else {
                        if(SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity!!,
                                getString(R.string.lbl_no_response_from_server_hindi)
                            )
                        }else{
                            Toast.showShortToast(
                                mActivity!!,
                                getString(R.string.lbl_no_response_from_server_english)
                            )
                        }
                    }

                    handleNoDataResponse()
                }

            }
        })
    }
    // endregion

    /** PULL TO REFRESH API CALL */
    private fun inquiryListPullRefreshAPICall() {
        // Runs the same filtered first-page query as inquiryListAPICall, but drives the swipe
        // spinner instead of a loader dialog and handles the reply itself. A non-empty result
        // replaces inquiryDataList and rebuilds the adapter in the paging mode that hasNext calls
        // for.
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        // The spinner is forced on here and switched off at the start of both callbacks.
        layoutSwipeRefresh!!.isRefreshing = true
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val querySpec = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"
        querySpec.orderBySpecs!!.add(orderBySpec)
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpec.paginationSpecs = paginationSpecs
        // dashboard inquiry listing filter data
        if (module.isNotBlank() && module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard), true)) {
            val filterConditions = FilterConditions()
            filterConditions.condition = "and"
            filterConditions.rules = ArrayList()
            val rule1 = Rule()
            rule1.field = "Status"
            rule1.operator = "eq"
            rule1.value = "00"

            filterConditions.rules!!.add(rule1)
            if (selectedStateId.isNotBlank()) {
                val rule2 = Rule()
                rule2.field = "Store.TenantId"
                rule2.operator = "eq"
                rule2.value = selectedStateId.trim()

                filterConditions.rules!!.add(rule2)
            }
            if (selectedStoreId.isNotBlank()) {
                val rule3 = Rule()
                rule3.field = "Store.Id"
                rule3.operator = "eq"
                rule3.value = selectedStoreId.trim()

                filterConditions.rules!!.add(rule3)
            }
            if (selectedEmployeeId != EMPLOYEE_ID_ALL) {
                val rule4 = Rule()
                rule4.field = "Creator.Id"
                rule4.operator = "eq"
                rule4.value = selectedEmployeeId!!.toString()
                filterConditions.rules!!.add(rule4)
            }
            querySpec.filterConditions = filterConditions

            if (selectedRoleId != ROLE_ID_ALL) {
                val additionalFilter = AdditionalFilter()
                additionalFilter.key = "RoleId"
                additionalFilter.filterValues = ArrayList()
                additionalFilter.filterValues!!.add(selectedRoleId!!.toString())
                querySpec.additionalFilters!!.add(additionalFilter)
            }
        } else if (module.isNotBlank() && module.equals("Tola-create", true)) {
            val filterConditions = FilterConditions()
            filterConditions.condition = "and"
            filterConditions.rules = ArrayList()
            val rule1 = Rule()
            rule1.field = "Status"
            rule1.operator = "eq"
            rule1.value = "00"

            filterConditions.rules!!.add(rule1)
            val rule2 = Rule()
            rule2.field = "InqType"
            rule2.operator = "eq"
            rule2.value = "ES"

            filterConditions.rules!!.add(rule2)
            if (selectedStoreId.isNotBlank()) {
                val rule3 = Rule()
                rule3.field = "StoreId"
                rule3.operator = "eq"
                rule3.value = selectedStoreId

                filterConditions.rules!!.add(rule3)
            }
            querySpec.filterConditions = filterConditions
        }
        val gson = Gson()
        val json = gson.toJson(querySpec)
        val jsonObject = gson.fromJson(json, JsonObject::class.java)
        val call = apiEndPoint.inquiryList(
            true,
            jsonObject,
            "Bearer " + SessionManager.getToken()
        )
        call.enqueue(object : Callback<InquiryListPojo> {
            override fun onResponse(
                call: Call<InquiryListPojo>,
                response: Response<InquiryListPojo>
            ) {
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null
                                    && response.body()?.data?.items!!
                                        .isNotEmpty()
                                ) {
                                    // A new list is built rather than cleared, because the setup
                                    // call below recreates the adapter and binds it to this list.
                                    inquiryDataList = ArrayList()
                                    inquiryDataList!!.addAll(response.body()!!.data!!.items!!)

                                    if (response.body()!!.data!!.totalCount != null)
                                        totalCount = response.body()!!.data!!
                                            .totalCount!!
                                    if (response.body()!!.data!!.totalPages != null)
                                        totalPages = response.body()!!.data!!
                                            .totalPages!!
                                    if (response.body()!!.data!!.hasNext != null)
                                        hasNextPage = response.body()!!.data!!
                                            .hasNext!!

                                    // hasNext decides whether the rebuilt list gets a loading
                                    // footer and scroll paging.
                                    if (hasNextPage) {
                                        this@InquiryListActivity.setupPagination()
                                    } else {
                                        this@InquiryListActivity.setupWithoutPagination()
                                    }

                                    if (inquiryDataList != null && inquiryDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    this@InquiryListActivity.handleNoDataResponse()
                                }
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity!!, it) }
                                handleNoDataResponse()
                            }
                        } else {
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
                    if (response.message().isNotBlank()) {
                        Toast.showShortToast(mActivity!!, response.message())
                    } else {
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

            // A network failure shows the error text and switches to the no-data view.
            override fun onFailure(call: Call<InquiryListPojo>, t: Throwable) {
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }

        })
    }

    // Searches inquiries by name, number, store or creator, newest first
    private fun searchInquiryListAPICall(filter: String) {
        // Searches with filter inside the active module's constraints. Paging state is reset:
        // start goes to PAGINATION_START, and currentPageNo is set from it rather than from
        // FIRST_PAGE_NO, unlike the other first-page loads.
        start = PAGINATION_START

        loading = true
        currentPageNo = start

        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val inquiryListRequest = QuerySpecsPojo()

        val orderByField = OrderBySpec()
        orderByField.field = "lastUpdatedDate"
        orderByField.direction = "desc"
        inquiryListRequest.orderBySpecs.add(orderByField)

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        inquiryListRequest.paginationSpecs = paginationSpecs

        // For dashboard and Tola-create, the query ANDs Status and the module's filters with a
        // nested OR group over Name, inqNo, Store.Name and Creator.Name containing the text. For
        // example, dashboard with store S and text "ab" gives Status eq, Store.Id eq S, and any of
        // the four fields containing "ab". Other modules send only the OR group at the top level.
        if (!module.isNullOrBlank() && (module.equals(
                GramHaatApplication.resource.getString(R.string.lbl_dashboard),
                true
            ) || module.equals("Tola-create", true))
        ) {

            val filterConditions = FilterConditions()
            filterConditions.condition = "and"

            val rule1 = Rule()
            rule1.field = "Status"
            rule1.operator = "eq"
            rule1.value = "00"
            filterConditions.rules = java.util.ArrayList()
            filterConditions.rules!!.add(rule1)

            if (!module.isNullOrBlank() && module.equals("Tola-create", true)) {
                val rule2 = Rule()
                rule2.field = "InqType"
                rule2.operator = "eq"
                rule2.value = "ES"
                filterConditions.rules!!.add(rule2)

                if (!selectedStoreId.isNullOrBlank()) {
                    val rule3 = Rule()
                    rule3.field = "StoreId"
                    rule3.operator = "eq"
                    rule3.value = selectedStoreId
                    filterConditions.rules!!.add(rule3)
                }
            } else if (!module.isNullOrBlank() && module.equals(
                    GramHaatApplication.resource.getString(R.string.lbl_dashboard),
                    true
                )
            ) {
                if (!selectedStateId.isNullOrBlank()) {
                    val rule2 = Rule()
                    rule2.field = "Store.TenantId"
                    rule2.operator = "eq"
                    rule2.value = selectedStateId.trim()
                    filterConditions.rules!!.add(rule2)
                }

                if (!selectedStoreId.isNullOrBlank()) {
                    val rule3 = Rule()
                    rule3.field = "Store.Id"
                    rule3.operator = "eq"
                    rule3.value = selectedStoreId.trim()
                    filterConditions.rules!!.add(rule3)
                }

                if (selectedEmployeeId != EMPLOYEE_ID_ALL) {
                    val rule4 = Rule()
                    rule4.field = "Creator.Id"
                    rule4.operator = "eq"
                    rule4.value = selectedEmployeeId!!.toString()
                    filterConditions.rules!!.add(rule4)
                }
                inquiryListRequest.filterConditions = filterConditions

                // The role goes into additionalFilters, as in the other list queries.
                if (selectedRoleId != ROLE_ID_ALL) {
                    val additionalFilter5 = AdditionalFilter()
                    additionalFilter5.setKey("RoleId")
                    additionalFilter5.setFilterValues(java.util.ArrayList())
                    additionalFilter5.getFilterValues()!!.add(selectedRoleId!!.toString())
                    inquiryListRequest.additionalFilters!!.add(additionalFilter5)
                }
            }

            // rule4 has no field of its own. It is a nested group whose "or" condition joins its
            // child rules, and the group sits inside the outer "and".
            val rule4 = Rule()
            rule4.condition = "or"

            val rule5 = Rule()
            rule5.field = "Name"
            rule5.operator = "contains"
            rule5.value = filter

            val rule6 = Rule()
            rule6.field = "inqNo"
            rule6.operator = "contains"
            rule6.value = filter

            rule4.rules = ArrayList()
            rule4.rules!!.add(rule5)
            rule4.rules!!.add(rule6)

            val rule7 = Rule()
            rule7.field = "Store.Name"
            rule7.operator = "contains"
            rule7.value = filter
            rule4.rules!!.add(rule7)

            val rule8 = Rule()
            rule8.field = "Creator.Name"
            rule8.operator = "contains"
            rule8.value = filter
            rule4.rules!!.add(rule8)

            filterConditions.rules!!.add(rule4)
            inquiryListRequest.filterConditions = filterConditions
        } else {
            val filterConditions = FilterConditions()
            filterConditions.condition = "or"

            val rule1 = Rule()
            rule1.field = "Name"
            rule1.operator = "contains"
            rule1.value = filter

            val rule2 = Rule()
            rule2.field = "inqNo"
            rule2.operator = "contains"
            rule2.value = filter

            filterConditions.rules = ArrayList()
            filterConditions.rules!!.add(rule1)
            filterConditions.rules!!.add(rule2)

            val rule3 = Rule()
            rule3.field = "Store.Name"
            rule3.operator = "contains"
            rule3.value = filter
            filterConditions.rules!!.add(rule3)

            val rule4 = Rule()
            rule4.field = "Creator.Name"
            rule4.operator = "contains"
            rule4.value = filter
            filterConditions.rules!!.add(rule4)

            inquiryListRequest.filterConditions = filterConditions
        }

        val jsonObject: JsonObject =
            Gson().fromJson(Gson().toJson(inquiryListRequest), JsonObject::class.java)

        apiEndPoint.inquiryList(true, jsonObject, "Bearer " + SessionManager.token)
            .enqueue(object : Callback<InquiryListPojo> {
                override fun onFailure(call: Call<InquiryListPojo>, t: Throwable) {
                    Toast.showShortToast(mActivity, t.message.toString())
                    loading = false

                    handleNoDataResponse()
                }

                override fun onResponse(
                    call: Call<InquiryListPojo>, response: Response<InquiryListPojo>
                ) {
                    loading = false

                    if (response.body() != null) {
                        if (response.body()?.resCode != null) {
                            if (response.body()?.resCode!! == 0) {
                                if (response.body()?.data != null) {
                                    // Missing or empty items mean no match, and the view switches
                                    // to no-data.
                                    if (response.body()?.data?.items != null) {
                                        if (response.body()?.data?.items?.isNotEmpty()!!) {
                                            inquiryDataList = ArrayList()
                                            inquiryDataList!!.addAll(response.body()?.data?.items!!)

                                            if (response.body()?.data?.totalCount != null) {
                                                totalCount = response.body()?.data?.totalCount!!
                                            }

                                            if (response.body()?.data?.totalPages != null) {
                                                totalPages = response.body()?.data?.totalPages!!
                                            }

                                            if (response.body()?.data?.hasNext != null) {
                                                hasNextPage = response.body()?.data?.hasNext!!
                                            }

                                            // hasNextPage from the search response chooses the
                                            // paging mode for the results now shown.
                                            if (hasNextPage) {
                                                setupPagination()
                                            } else {
                                                setupWithoutPagination()
                                            }

                                            if (inquiryDataList != null && inquiryDataList!!.size > 0) {
                                                handleDataResponse()
                                            } else {
                                                handleNoDataResponse()
                                            }
                                        } else {
                                            handleNoDataResponse()
                                        }
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    // Because of orEmpty, the toast is shown even when the server
                                    // sent no message.
                                    Toast.showLongToast(
                                        mActivity,
                                        response.body()?.message.orEmpty()
                                    )
                                    handleNoDataResponse()
                                }
                            } else {
                                if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                                    utils.handleErrorResponse(
                                        mActivity,
                                        response.body()?.alerts!!
                                    )
                                } else {
                                    Toast.showLongToast(
                                        mActivity,
                                        response.body()?.message.orEmpty()
                                    )
                                }
                                handleNoDataResponse()
                            }
                        } else {
                            response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            handleNoDataResponse()
                        }
                    } else {
                        if (!response.message().isNullOrBlank()) {
                            Toast.showShortToast(mActivity, response.message())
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
            })
    }

    /**
     * Shows the list and sets tvTotal to the number of rows held, not the server's totalCount.
     * After two full pages it reads twice ITEMS_PER_PAGE.
     */
    fun handleDataResponse() {
        tvNoDataFound.visibility = View.GONE
        rvInquiry.visibility = View.VISIBLE
        layoutSearch.visibility = View.VISIBLE
        tvTotal.text = inquiryDataList.size.toString()
    }

    /**
     * Replaces inquiryDataList with a new empty list, sets the total to 0 and hides rvInquiry. The
     * search box stays visible so another query can be typed.
     */
    fun handleNoDataResponse() {
        inquiryDataList = ArrayList()
        tvTotal.text = inquiryDataList.size.toString()
        tvNoDataFound.visibility = View.VISIBLE
        rvInquiry.visibility = View.GONE
        layoutSearch.visibility = View.VISIBLE
    }

    /**
     * Refreshes the filter dropdown data. Roles and users are always requested when online.
     * Admins, and users with no profile stores, get states and stores from the server; everyone
     * else gets a store list built from their profile and states derived from those stores.
     * Afterwards a single profile store is preselected, and locked for non-admins, and
     * setDefaultCompany selects the state when there is exactly one.
     */
    private fun refreshContent() {
        if (utils.isConnectingToInternet(mActivity)) {
            roleListAPICall()
            userListAPICall()
            if (SessionManager.isAdmin() || LandingPageActivity.profileStoreList.isEmpty()) {
                companyListAPICall()
                storeListAPICall()
            } else {
                // Non-admin users pick only from the stores of their profile
                if (LandingPageActivity.profileStoreList.isNotEmpty()) {
                    // The shared LandingPageActivity.storeList and companyList are replaced with
                    // new lists, not appended to.
                    LandingPageActivity.storeList = ArrayList()
                    LandingPageActivity.storeList.addAll(utils.convertProfileStoreData(mActivity))
                    storeArrayAdapter = StoreArrayAdapter(
                        baseContext,
                        R.layout.spn_list_item,
                        LandingPageActivity.storeList
                    )
                    edtStore.setAdapter(storeArrayAdapter)
                    edtStore.threshold = 1
                    storeArrayAdapter.notifyDataSetChanged()
                    // States are derived only when the profile yields at least one store.
                    if (LandingPageActivity.storeList.isNotEmpty()) {
                        LandingPageActivity.companyList = ArrayList()
                        LandingPageActivity.companyList.addAll(utils.getStateFromStoreData(
                            mActivity,
                            LandingPageActivity.storeList
                        ))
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
            }
        } else {
            // When offline, no dropdown data is requested, but the preselection below still runs
            // from the profile store list.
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

        // A single profile store is preselected and, for non-admins with a store id, locked
        if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
            val storeId: String? = LandingPageActivity.profileStoreList.get(0).storeId?.trim()
            if (storeId?.isNotBlank() == true) {
                // This branch is reached only when storeId is non-null and non-blank, so the cast
                // to String cannot fail.
                selectedStoreId = storeId?.trim() as String
            } else {
                selectedStoreId = ""
            }
            val storeName: String? = LandingPageActivity.profileStoreList.get(0).storeName?.trim()
            if (storeName?.isNotBlank() == true) {
                selectedStoreName = storeName?.trim() as String
            } else {
                selectedStoreName = ""
            }
            edtStore.setText(selectedStoreName)
            if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                if (LandingPageActivity.profileStoreList.get(0).storeNameHi != null && !LandingPageActivity.profileStoreList.get(
                        0
                    ).storeNameHi!!.trim { it <= ' ' }.equals("", true)
                ) {
                    edtStore.setText(LandingPageActivity.profileStoreList.get(0).storeNameHi!!.trim())
                } else {
                    if (LandingPageActivity.profileStoreList.get(0).storeName != null && !LandingPageActivity.profileStoreList.get(
                            0
                        ).storeName!!.trim { it <= ' ' }.equals("", true)
                    ) {
                        edtStore.setText(LandingPageActivity.profileStoreList.get(0).storeName!!.trim())
                    } else {
                        edtStore.setText("")
                    }
                }
            } else {
                if (LandingPageActivity.profileStoreList.get(0).storeName != null && !LandingPageActivity.profileStoreList.get(
                        0
                    ).storeName!!.trim { it <= ' ' }.equals("", true)
                ) {
                    edtStore.setText(LandingPageActivity.profileStoreList.get(0).storeName!!.trim())
                } else {
                    edtStore.setText("")
                }
            }
            // A non-admin whose single profile store has an id cannot change the store: the field
            // is disabled and the picker icon is not clickable. Everyone else gets an enabled
            // field and a working picker.
            if (!SessionManager.isAdmin() && LandingPageActivity.profileStoreList.get(0).storeId != null && !LandingPageActivity.profileStoreList.get(
                    0
                ).storeId.isNullOrBlank()
            ) {
                edtStore.setEnabled(false)
                ivSearchStore.setClickable(false)
            } else {
                edtStore.setEnabled(true)
                ivSearchStore.setClickable(true)
                // The lambda reads selectedStateId and selectedStateName when the icon is tapped,
                // not when the listener is registered, so the picker gets the state chosen at that
                // moment.
                ivSearchStore.setOnClickListener() {
                    val intent = Intent(mActivity, StoreListActivity::class.java)
                    intent.putExtra("tenantId", selectedStateId)
                    intent.putExtra("tenantName", selectedStateName)
                    startStoreListResult.launch(intent)
                }
            }
        } else {
            edtStore.setEnabled(true)
            ivSearchStore.setClickable(true)
            ivSearchStore.setOnClickListener() {
                val intent = Intent(mActivity, StoreListActivity::class.java)
                intent.putExtra("tenantId", selectedStateId)
                intent.putExtra("tenantName", selectedStateName)
                startStoreListResult.launch(intent)
            }
        }
        // setDefaultCompany runs last. With exactly one state it calls setCompanyData, which
        // requests the store list; a successful reply there clears the store selection and selects
        // the first returned store.
        setDefaultCompany()
    }

    /**
     * Applies a picked store. A null id clears the store filter; otherwise the id and plain name
     * are stored, and the field shows the Hindi or plain name. Employees are then reloaded for the
     * new store, and the list is requested again when the list permission is set.
     */
    private fun setStoreData(mData: StoreData) {
        if (mData.id != null) {
            selectedStoreId = mData.id!!
            if (mData.name == null || mData.name.isNullOrBlank() || mData.name!!.trim().equals("", true)) {
                selectedStoreName = ""
                edtStore.setText(selectedStoreName)
            } else {
                selectedStoreName = mData.name!!.trim()
                edtStore.setText(selectedStoreName)
            }

            // In Hindi mode show the Hindi name, falling back to the plain name
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if (mData.nameHi == null || mData.nameHi.isNullOrBlank() || mData.nameHi!!.trim().equals("", true)) {
                    if (mData.name == null || mData.name.isNullOrBlank() || mData.name!!.trim().equals("", true)) {
                        edtStore.setText("")
                    } else {
                        edtStore.setText(mData.name!!.trim())
                    }
                } else {
                    edtStore.setText(mData.nameHi!!.trim())
                }
            } else {
                if (mData.name == null || mData.name.isNullOrBlank() || mData.name!!.trim().equals("", true)) {
                    edtStore.setText("")
                } else {
                    edtStore.setText(mData.name!!.trim())
                }
            }
        } else {
            selectedStoreId = ""
            selectedStoreName = ""
            edtStore.setText(selectedStoreName)
        }
        edtStore.clearFocus()

        if (utils.isConnectingToInternet(mActivity)) {
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, (getString(R.string.lbl_no_internet_connection_hindi)))
            } else {
                Toast.showShortToast(mActivity, (getString(R.string.lbl_no_internet_connection_english)))
            }
        }
        if (LandingPageActivity.isInquiryList) {
            if (utils.isConnectingToInternet(mActivity)) {
                inquiryListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, (getString(R.string.lbl_no_internet_connection_hindi)))
                } else {
                    Toast.showShortToast(mActivity, (getString(R.string.lbl_no_internet_connection_english)))
                }
            }
        }
    }

    /**
     * Requests stores whose tenantId equals the selected state, trimmed; an empty state still
     * sends the rule with an empty value. A successful, non-empty reply becomes the dropdown
     * contents, and its first store is selected through setStoreData. Any other outcome clears the
     * stores and employees.
     */
    private fun storeListAPICall() {
        val mCustomLoaderDialog = CustomLoaderDialog(mActivity)
        mCustomLoaderDialog.show(false)
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val mInputs = QuerySpecsPojo()
        val mFilterConditions = FilterConditions()

        mFilterConditions.condition = "and"
        mFilterConditions.rules = ArrayList()

        // Stores are filtered by the selected state's tenant id
        val mRuleA = Rule()
        mRuleA.field = "tenantId"
        mRuleA.operator = "eq"
        mRuleA.value = selectedStateId.trim()
        mFilterConditions.rules!!.add(mRuleA)

        mInputs.filterConditions = mFilterConditions
        val mJsonObject = Gson().fromJson(Gson().toJson(mInputs), JsonObject::class.java)

        apiEndPoint.storeList(mJsonObject, "Bearer " + SessionManager.getToken())
            .enqueue(object : Callback<StoreListPojo?> {
                override fun onResponse(call: Call<StoreListPojo?>, response: Response<StoreListPojo?>) {
                    mCustomLoaderDialog.dismiss()
                    if (response.isSuccessful) {
                        val mResponseData: StoreListPojo? = response.body()
                        if (mResponseData != null) {
                            // Success needs resCode to be 0.
                            if (mResponseData.resCode == 0) {
                                if (mResponseData.data != null) {
                                    if (mResponseData.data!!.items != null && mResponseData.data!!.items!!.isNotEmpty()) {
                                        // Order matters here. clearStoreData replaces storeList
                                        // with a fresh empty list and a new adapter bound to it,
                                        // and the items are then added to that new list. For
                                        // example, items [A, B] give storeList [A, B], which is
                                        // cleared to [] with a new adapter, filled back to [A, B],
                                        // and A is selected.
                                        LandingPageActivity.storeList = mResponseData.data!!.items!!

                                        if (LandingPageActivity.storeList.isEmpty()) {
                                            clearStoreData(true)
                                        } else {
                                            clearStoreData(true)
                                            LandingPageActivity.storeList.addAll(mResponseData.data!!.items!!)
                                            storeArrayAdapter.notifyDataSetChanged()
                                            if (LandingPageActivity.storeList.isNotEmpty()) {
                                                setStoreData(LandingPageActivity.storeList[0])
                                            }
                                        }
                                    } else {
                                        clearStoreData(true)
                                    }
                                } else {
                                    clearStoreData(true)
                                }
                            } else {
                                clearStoreData(true)
                            }
                        } else {
                            clearStoreData(true)
                        }
                    } else {
                        clearStoreData(true)
                    }
                }

                // A network failure also clears the store and employee dropdowns and their
                // selections.
                override fun onFailure(call: Call<StoreListPojo?>, t: Throwable) {
                    mCustomLoaderDialog.dismiss()
                    clearStoreData(true)
                }
            })
    }

    internal fun clearStoreData(clearAll: Boolean?) {
        // clearAll is dereferenced with !!, so null is not accepted. With true, the shared
        // storeList is replaced by an empty list and a new adapter is bound to edtStore. The
        // selection is cleared in both cases, and the same flag is passed to clearEmployeeData.
        if (clearAll!!) {
            LandingPageActivity.storeList = ArrayList()
            storeArrayAdapter = StoreArrayAdapter(
                baseContext,
                R.layout.spn_list_item,
                LandingPageActivity.storeList
            )
            edtStore.setAdapter(storeArrayAdapter)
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
     * Applies a picked state the same way setStoreData applies a store, then fetches stores and
     * users again and, with the list permission, the list. It does not clear the store selection
     * itself; storeListAPICall's callback does that when its reply arrives.
     */
    private fun setCompanyData(mData: CompanyData) {
        if (mData.id != null) {
            selectedStateId = mData.id!!
            if (mData.name == null || mData.name.isNullOrBlank() || mData.name!!.trim().equals("", true)) {
                selectedStateName = ""
                edtState.setText(selectedStateName)
            } else {
                selectedStateName = mData.name!!.trim()
                edtState.setText(selectedStateName)
            }

            // In Hindi mode show the Hindi name, falling back to the plain name
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if (mData.nameHi == null || mData.nameHi.isNullOrBlank() || mData.nameHi!!.trim().equals("", true)) {
                    if (mData.name == null || mData.name.isNullOrBlank() || mData.name!!.trim().equals("", true)) {
                        edtState.setText("")
                    } else {
                        edtState.setText(mData.name!!.trim())
                    }
                } else {
                    edtState.setText(mData.nameHi!!.trim())
                }
            } else {
                if (mData.name == null || mData.name.isNullOrBlank() || mData.name!!.trim().equals("", true)) {
                    edtState.setText("")
                } else {
                    edtState.setText(mData.name!!.trim())
                }
            }
        } else {
            selectedStateId = ""
            selectedStateName = ""
            edtState.setText(selectedStateName)
        }
        edtState.clearFocus()

        if (utils.isConnectingToInternet(mActivity)) {
            storeListAPICall()
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, (getString(R.string.lbl_no_internet_connection_hindi)))
            } else {
                Toast.showShortToast(mActivity, (getString(R.string.lbl_no_internet_connection_english)))
            }
        }
        if (LandingPageActivity.isInquiryList) {
            if (utils.isConnectingToInternet(mActivity)) {
                inquiryListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, (getString(R.string.lbl_no_internet_connection_hindi)))
                } else {
                    Toast.showShortToast(mActivity, (getString(R.string.lbl_no_internet_connection_english)))
                }
            }
        }
    }

    /**
     * Exactly one state is selected automatically. A non-admin whose only state has an id cannot
     * change it. Otherwise the state field is enabled, and its picker opens CompanyListActivity,
     * whose result arrives in startCompanyListResult.
     */
    internal fun setDefaultCompany() {
        if (LandingPageActivity.companyList.isNotEmpty() && LandingPageActivity.companyList.size == 1) {
            setCompanyData(LandingPageActivity.companyList[0])
            if (SessionManager.isAdmin || LandingPageActivity.companyList[0].id == null || LandingPageActivity.companyList[0].id.isNullOrBlank()) {
                edtState.isEnabled = true
                ivSearchState.isClickable = true
                ivSearchState.setOnClickListener {
                    val intent1 = Intent(mActivity, CompanyListActivity::class.java)
                    startCompanyListResult.launch(intent1)
                }
            } else {
                edtState.isEnabled = false
                ivSearchState.isClickable = false
            }
        } else {
            edtState.isEnabled = true
            ivSearchState.isClickable = true
            ivSearchState.setOnClickListener {
                val intent1 = Intent(mActivity, CompanyListActivity::class.java)
                startCompanyListResult.launch(intent1)
            }
        }
    }

    /**
     * Sends empty query specs to fetch the states. InquiryListCompanyListCallback receives the
     * reply together with the loader and this activity.
     */
    private fun companyListAPICall() {
        val loaderDialog = CustomLoaderDialog(mActivity)
        loaderDialog.show(false)
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val lSpecsPojo = QuerySpecsPojo()
        val obj = Gson().fromJson(Gson().toJson(lSpecsPojo), JsonObject::class.java)
        val call = apiEndPoint.companyList(obj, "Bearer ${SessionManager.token}")
        call.enqueue(InquiryListCompanyListCallback(loaderDialog, this))
    }

    /**
     * A role is accepted only with a non-null id and a non-blank name; anything else reverts to
     * ROLE_ID_ALL. Because the role narrows the user query, users are reloaded, and the list is
     * requested again when the list permission is set.
     */
    @SuppressLint("SetTextI18n")
    private fun setRoleData(roleData: RoleData) {
        if (roleData.id != null && !roleData.name.isNullOrBlank() && !roleData.name?.trim()
                ?.equals("", true)!!
        ) {
            selectedRoleId = roleData.id
            if (roleData.name.isNullOrBlank() || roleData.name?.trim()?.equals("", true)!!) {
                selectedRoleName = ""
                edtRole.setText(selectedRoleName)
            } else {
                selectedRoleName = roleData.name!!.trim()
                edtRole.setText(selectedRoleName)
            }
            // In Hindi mode the field shows nameHi when it is non-blank, else the plain name.
            // selectedRoleName keeps the plain name.
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                if (!roleData.nameHi.isNullOrBlank() && !roleData.nameHi?.trim()
                        ?.equals("", true)!!
                ) {
                    edtRole.setText("${roleData.nameHi?.trim()}")
                } else {
                    if (!roleData.name.isNullOrBlank() && !roleData.name?.trim()
                            ?.equals("", true)!!
                    ) {
                        edtRole.setText("${roleData.name?.trim()}")
                    } else {
                        edtRole.setText("")
                    }
                }
            } else {
                if (!roleData.name.isNullOrBlank() && !roleData.name?.trim()
                        ?.equals("", true)!!
                ) {
                    edtRole.setText("${roleData.name?.trim()}")
                } else {
                    edtRole.setText("")
                }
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
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
        if (LandingPageActivity.isInquiryList) {
            if (utils.isConnectingToInternet(mActivity)) {
                inquiryListAPICall()
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }
    }

    /**
     * Fetches roles whose InActive field equals "false". The first endpoint argument is true for
     * non-admins and false for admins, and the reply goes to InquiryListRoleListCallback.
     */
    private fun roleListAPICall() {
        val loaderDialog = CustomLoaderDialog(mActivity)
        loaderDialog.show(false)
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val lSpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        val rules = Rule()
        rules.field = "InActive"
        rules.operator = "eq"
        rules.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rules)
        lSpecsPojo.filterConditions = filterConditions
        val obj = Gson().fromJson(Gson().toJson(lSpecsPojo), JsonObject::class.java)

        val call = if (!SessionManager.isAdmin) {
            apiEndPoint.roleList(true, obj, "Bearer ${SessionManager.token}")
        } else {
            apiEndPoint.roleList(false, obj, "Bearer ${SessionManager.token}")
        }
        call.enqueue(InquiryListRoleListCallback(loaderDialog, this))
    }

    /**
     * Applies a picked employee; a null id or a blank name reverts to EMPLOYEE_ID_ALL. Unlike the
     * other setters, it reloads only the inquiry list, because no dropdown here is filtered by the
     * employee.
     */
    private fun setEmployeeData(userData: UserData) {
        if ((userData.id == null || userData.name.isNullOrBlank() || userData.name!!.trim().equals("", true))){
            selectedEmployeeId = EMPLOYEE_ID_ALL
            selectedEmployeeName = ""
            edtEmployee!!.setText(selectedEmployeeName)
        }else{
            selectedEmployeeId = userData.id!!

            if ((userData.name == null || userData.name.isNullOrBlank() || userData.name!!.trim().equals("", true))){
                selectedEmployeeName = ""
                edtEmployee!!.setText(selectedEmployeeName)
            }else{
                selectedEmployeeName = userData.name!!.trim()

                edtEmployee!!.setText(selectedEmployeeName)
            }

            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)){
                if ((userData.nameHi == null || userData.nameHi.isNullOrBlank() || userData.nameHi!!.trim().equals("", true))){
                    if ((userData.name == null || userData.name.isNullOrBlank() || userData.name!!.trim().equals("", true))){
                        edtEmployee!!.setText("")
                    }else{
                        edtEmployee!!.setText(userData.name!!.trim())
                    }

                }else{
                    edtEmployee!!.setText(userData.nameHi!!.trim())
                }
            }else{
                if ((userData.name == null || userData.name.isNullOrBlank() || userData.name!!.trim().equals("", true))){
                    edtEmployee!!.setText("")
                }else{
                    edtEmployee!!.setText(userData.name!!.trim())
                }
            }
        }

        edtEmployee!!.clearFocus()

        //api-call
        if (LandingPageActivity.isInquiryList) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                inquiryListAPICall()
            }else{
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)){
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_hindi))
                }else{
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
                }

            }
        }
    }

    // Employee suggestions loaded by userListAPICall; the dropdown adapter is the employee one.
    var userDataList: ArrayList<UserData> = ArrayList()
    /**
     * Read-only alias of employeeArrayAdapter. inputFinishChecker uses it to refresh the employee
     * dropdown.
     */
    val userDataAdapter: UserArrayAdapter?
        get() = employeeArrayAdapter

    private fun printLog(tag: String, message: String) {
        Log.d(tag, message)
    }

    /**
     * Accepts the user list only when resCode is 0 and items are present. userDataList and
     * LandingPageActivity.userList each get their own copy, and a new adapter over the shared copy
     * is bound to edtEmployee. Otherwise both the dropdown and the employee selection are cleared.
     */
    private fun parsUserData(userListPojo: UserListPojo) {
        if (userListPojo.resCode == 0 && !userListPojo.data?.items.isNullOrEmpty()) {
            userDataList = ArrayList(userListPojo.data!!.items!!)
            LandingPageActivity.userList = ArrayList(userDataList)
            employeeArrayAdapter = UserArrayAdapter(baseContext, R.layout.spn_list_item, LandingPageActivity.userList)
            edtEmployee!!.setAdapter(employeeArrayAdapter)
            edtEmployee!!.threshold = 1
            employeeArrayAdapter!!.notifyDataSetChanged()
        } else {
            userDataList.clear()
            clearEmployeeData(true)
        }
    }

    //Employee
    internal fun clearEmployeeData(clearAll: Boolean?){
        // clearAll must not be null. With true, the shared userList and the adapter are replaced
        // by empty ones. The selection returns to EMPLOYEE_ID_ALL in both cases.
        if (clearAll!!){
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
     * Fetches active users, those with InActive equal to "false", narrowed by role, store and
     * state as additionalFilters when each is set. A null body returns without touching the
     * dropdown, and a failure only closes the loader, so the previous employee list stays.
     */
    private fun userListAPICall() {
        val pd = CustomLoaderDialog(mActivity!!)
        pd.show(false)
        val apiInterface = RetrofitClient.getApiEndPoint()
        val gson = Gson()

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

        if (selectedRoleId != null && selectedRoleId != ROLE_ID_ALL){
            val roleFilter = AdditionalFilter()
            roleFilter.key = "RoleId"

            roleFilter.filterValues = ArrayList()
            roleFilter.filterValues!!.add(selectedRoleId!!.toString())

            querySpecsPojo.additionalFilters!!.add(roleFilter)
        }

        if (!selectedStoreId.isNullOrBlank()){
            val storeFilter = AdditionalFilter()
            storeFilter.key = "StoreId"

            storeFilter.filterValues = ArrayList()
            storeFilter.filterValues!!.add(selectedStoreId!!.trim())

            querySpecsPojo.additionalFilters!!.add(storeFilter)
        }

        // Only an exactly empty state id is skipped. A blank id is still sent, trimmed.
        if (!selectedStateId.equals("", true)){
            val stateFilter = AdditionalFilter()
            stateFilter.key = "StateId"

            stateFilter.filterValues = ArrayList()
            stateFilter.filterValues!!.add(selectedStateId!!.trim())

            querySpecsPojo.additionalFilters!!.add(stateFilter)
        }

        val jsonObjectString = gson.toJson(querySpecsPojo)

        val jsonObject = gson.fromJson(jsonObjectString, JsonObject::class.java)

        // The first argument is true for non-admins, as in roleListAPICall.
        val call = apiInterface.userList(!SessionManager.isAdmin,jsonObject, "Bearer " + SessionManager.token)

        call.enqueue(object : Callback<UserListPojo?> {
            override fun onFailure(call: Call<UserListPojo?>, t: Throwable) {
                // The loader is dismissed only if it is still showing.
                if (pd.isShowing) {
                    pd.dismiss()
                }
            }

            override fun onResponse(call: Call<UserListPojo?>, response: Response<UserListPojo?>) {
                if (pd.isShowing) {
                    pd.dismiss()
                }
                val userListResponse = response.body() ?: return
                parsUserData(userListResponse)
            }
        })
    }

}
