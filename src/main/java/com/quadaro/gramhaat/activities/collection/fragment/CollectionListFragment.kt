/*
 * Shows a server-filtered list of collections for a month-to-date window, with state, store, role
 * and employee filters, a debounced text search, pull-to-refresh and page-by-page loading.
 * onViewCreated binds the views, fixes the date range, wires the listeners, requests the first
 * page and calls refreshContent, which loads the role, user, state and store lookups. Choosing a
 * filter, from a dropdown or a picker activity, goes through one of the set…Data methods, which
 * store the id and name, reload the lookups that depend on it and request the first page again.
 * Every first-page request resets the paging counters and, on a non-empty reply, replaces
 * collectionDataList and rebinds Paginate, whose onLoadMore then drives loadMorePage to append
 * further pages. The selected filter fields, the paging counters and the shared lists on
 * LandingPageActivity are the state all these paths read and write.
 */
package com.quadaro.gramhaat.activities.collection.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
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
import androidx.activity.result.ActivityResultLauncher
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
import com.quadaro.gramhaat.activities.adapter.CollectionListAdapter
import com.quadaro.gramhaat.activities.adapter.CompanyArrayAdapter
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
import com.quadaro.gramhaat.pojo.collection.CollectionData
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate
import java.util.ArrayList
import java.util.Calendar
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import com.quadaro.gramhaat.activities.collection.CreateCollectionActivity
import com.quadaro.gramhaat.activities.common.RoleListActivity
import com.quadaro.gramhaat.activities.common.UserListActivity
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadaro.gramhaat.common.GramHaatApplication
import java.util.Date
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.pojo.collection.CollectionListPojo
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import android.widget.ListAdapter
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.pojo.profile.ProfileStoreData
import com.quadaro.gramhaat.activities.common.CompanyListActivity
import java.io.IOException
import com.quadaro.gramhaat.pojo.user.RoleListPojo
import com.quadaro.gramhaat.pojo.user.UserListPojo

/**
 * Implements SwipeRefreshLayout's onRefresh for pull-to-refresh and Paginate's three callbacks,
 * onLoadMore, isLoading and hasLoadedAllItems, through which the Paginate instance built in
 * setupPagination or setupWithoutPagination asks for further pages as the list is scrolled.
 */
class CollectionListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {
    /**
     * Host activity, cast in onViewCreated; the cast requires the fragment to sit in
     * CollectionDashboardActivity, whose module value decides how search rules are combined with
     * the other filters. Being lateinit, reading it before onViewCreated throws.
     */
    lateinit var mActivity: CollectionDashboardActivity

    private lateinit var rvCollection: RecyclerView
    private lateinit var tvNoDataFound: TextView
    private lateinit var edtSearch: EditText
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var relParent: RelativeLayout

    /**
     * Created in onViewCreated and used for connectivity checks, hiding the keyboard, showing
     * server alerts and turning profile stores into store and state lists.
     */
    lateinit var utils: Utils
    /**
     * Rows shown by the adapter. A successful first page (plain, search or pull-to-refresh)
     * replaces it with a new list, loadMorePage appends to it, handleNoDataResponse swaps in an
     * empty list, and handleDataResponse totals whatever it holds.
     */
    var collectionDataList = ArrayList<CollectionData>()
    var collectionListAdapter: CollectionListAdapter? = null

    var totalCount: Int = 0


    /* Lazy Loader Parameter */

    private var paginate: Paginate? = null
    /**
     * Sent as the page size (limit) with every collection request.
     */
    private val itemsPerPage = ITEMS_PER_PAGE
    /**
     * Page number sent as page in each collection request. First-page calls reset it to
     * PAGINATION_START; loadMorePage raises it by one before asking and lowers it again if the
     * call fails.
     */
    var start = PAGINATION_START
    /**
     * Counts pages in step with start; first-page calls reset it to FIRST_PAGE_NO and
     * hasLoadedAllItems compares it with totalPages.
     */
    var currentPageNo = 0
    /**
     * True while a collection request is in flight. Paginate reads it through isLoading so it does
     * not ask for the next page twice; the response and failure handlers of each collection
     * request set it back to false.
     */
    var loading = false
    /**
     * Passed to Paginate as the loading trigger threshold: onLoadMore is requested once the user
     * scrolls within this many items of the end of the list.
     */
    private var threshold = 2
    /**
     * Copied from the server's hasNext on each non-empty page; it chooses between setupPagination
     * and setupWithoutPagination, and the search watcher forces it to false while the box holds
     * text.
     */
    var hasNextPage = false
    /**
     * Server's page count, refreshed with every non-empty page and compared with currentPageNo in
     * hasLoadedAllItems.
     */
    var totalPages = 0


    /**
     * Autocomplete filter boxes for store, state, employee and role. Each takes either a pick from
     * its dropdown suggestions or a result from the matching picker activity, and both routes end
     * in the same set…Data method.
     */
    lateinit var edtFilterStore: AppCompatAutoCompleteTextView

    lateinit var edtState: AppCompatAutoCompleteTextView
    lateinit var edtEmployee: AppCompatAutoCompleteTextView

    lateinit var edtRole: AppCompatAutoCompleteTextView
    private lateinit var tvTotal: AppCompatTextView
    private lateinit var layoutTotalWithClear: LinearLayout
    private lateinit var ivSearchEmployee: AppCompatImageView

    private lateinit var ivSearchRole: AppCompatImageView
    private lateinit var ivSearchFilterStore: AppCompatImageView
    private lateinit var ivSearchState: AppCompatImageView
    private lateinit var tvEmployeeTitle: AppCompatTextView
    private lateinit var tvRoleTitle: AppCompatTextView
    private lateinit var tvFilterStoreTitle: AppCompatTextView
    private lateinit var tvStateTitle: AppCompatTextView
    private lateinit var tvClear: AppCompatTextView

    private lateinit var tvTotalTitle: AppCompatTextView
    private lateinit var layoutFilter: LinearLayout
    private lateinit var btnCreate: AppCompatButton

    /* Filter Selection */

    var selectedStateId = ""
    /**
     * The name fields hold the trimmed default-language name stored next to each id; the state,
     * store and role names are passed as extras to the picker activities, while the boxes
     * themselves may show the Hindi name instead.
     */
    private var selectedStateName = ""

    /**
     * Blank means no store filter; otherwise its trimmed value becomes a Store.Id rule in the
     * collection requests and a StoreId additional filter in the user request.
     */
    var selectedStoreId = ""
    private var selectedStoreName = ""
    /**
     * ROLE_ID_ALL means no role filter. Any other value is sent as a RoleId additional filter, not
     * as a rule, in both the collection and the user requests.
     */
    var selectedRoleId: Int? = ROLE_ID_ALL
    private var selectedRoleName = ""
    /**
     * EMPLOYEE_ID_ALL means no employee filter; any other id becomes a CollectedBy rule in the
     * collection requests.
     */
    var selectedEmployeeId: Int? = EMPLOYEE_ID_ALL
    private var selectedEmployeeName = ""

    /**
     * Start of the date window, written by setMTDDate in GramHaatApplication.dateFormat; each
     * collection request parses it back and re-formats it with api_date_format for the gte rule.
     */
    var fromDate = ""
    /**
     * End of the date window, already written in api_date_format, so it is sent unchanged as the
     * lte rule value.
     */
    var toDate = ""

    /**
     * Only read by setMTDDate for the first day of the month, so it must be assigned before that
     * call.
     */
    private lateinit var calendar: Calendar
    /**
     * Feeds store suggestions to edtFilterStore; rebuilt in refreshContent from the profile stores
     * or emptied by clearStoreData.
     */
    var storeArrayAdapter: StoreArrayAdapter? = null
    lateinit var stateArrayAdapter: CompanyArrayAdapter

    /**
     * Stays null until the first successful user-list reply; UserListCallback uses that null to
     * add the All entry only on the first load.
     */
    internal var employeeArrayAdapter: UserArrayAdapter? = null
    internal var roleArrayAdapter: RoleArrayAdapter? = null

    /**
     * Main-thread handler that runs inputFinishChecker; the Runnable is removed on every keystroke
     * and in onDestroyView.
     */
    var handler = Handler(Looper.getMainLooper())
    /**
     * Time of the last non-empty edit in the search box, read by inputFinishChecker to tell
     * whether typing has paused.
     */
    var lastTextEdit: Long = 0

    // Searches once the user has stopped typing for the configured delay
    private val inputFinishChecker = Runnable {
        // The run posted for the latest keystroke passes this check: an edit at time t posts a run
        // for about t plus the delay, and that exceeds t plus the delay minus 500 ms. Runs for
        // earlier keystrokes were already removed in onTextChanged. The isCollectionList flag
        // keeps users without list permission from searching.
        if (System.currentTimeMillis() > lastTextEdit + Constants.delayUserStopTyping - 500
            && LandingPageActivity.isCollectionList
        ) {
            // Like the other request triggers in this class, this checks connectivity first and,
            // when offline, shows the no-connection message in Hindi or English according to
            // SessionManager's selected language.
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                // The text is trimmed before it becomes the contains value of each search rule.
                searchCollectionListAPICall(edtSearch!!.text.toString().trim())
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

    /* Activity Result Launchers */

    private val startCreateCollectionResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Result from CreateCollectionActivity, opened in view or insert mode; only RESULT_OK
            // triggers a first-page reload so new or changed collections appear, while a cancel
            // leaves the list as it is.
            if (it.resultCode == RESULT_OK) {
                if (utils!!.isConnectingToInternet(mActivity!!)) {
                    collectionListAPICall()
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
     * The launchers are created in property initializers because registerForActivityResult must be
     * called before the fragment is created; registering later, for example inside a click
     * listener, throws. This one receives the store picker's choice.
     */
    private val startStoreListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {

            // A cancelled picker, or one that returns no Intent, leaves the store filter
            // unchanged.
            if (it.resultCode == RESULT_OK) {
                if (it != null && it.data != null) {

                    // On API 33 and later the class-typed getSerializableExtra overload is used;
                    // older releases only have the untyped one, whose result is cast. The same
                    // split appears in the other picker launchers.
                    val storeData: StoreData? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.data!!.getSerializableExtra("data", StoreData::class.java)
                    } else {
                        it.data!!.getSerializableExtra("data") as StoreData?
                    }

                    // A missing data extra is ignored; otherwise setStoreData applies the store
                    // and reloads users and collections.
                    storeData?.let { it1 -> setStoreData(it1) }
                }
            }
        }

    private val startCompanyListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                if (it != null && it.data != null) {
                    val companyData: CompanyData? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.data!!.getSerializableExtra("data", CompanyData::class.java)
                    } else {
                        it.data!!.getSerializableExtra("data") as CompanyData?
                    }

                    // setCompanyData applies the state and then reloads stores, users and
                    // collections.
                    companyData?.let { it1 -> setCompanyData(it1) }
                }
            }
        }

    private val startRoleListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { it ->
            if (it.resultCode == RESULT_OK) {
                if (it != null && it.data != null) {
                    val roleData: RoleData? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.data!!.getSerializableExtra("data", RoleData::class.java)
                    } else {
                        it.data!!.getSerializableExtra("data") as RoleData?
                    }
                    // setRoleData applies the role, then reloads the user list and the
                    // collections.
                    roleData?.let { it1 -> setRoleData(it1) }
                }
            }
        }

    private val startUserListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                if (it != null && it.data != null) {
                    val userData: UserData? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.data!!.getSerializableExtra("data", UserData::class.java)
                    } else {
                        it.data!!.getSerializableExtra("data") as UserData?
                    }
                    // setEmployeeData applies the employee and reloads the collections.
                    userData?.let { it1 -> setEmployeeData(it1) }
                }
            }
        }

    /* Override Method Start */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates the shared list layout; findViews then looks up the search box, list, filters
        // and totals in it.
        return inflater.inflate(R.layout.fragment_common_list, null)
    }

    override fun onDestroyView() {
        // Drops any pending search run before the views go away, so inputFinishChecker cannot read
        // edtSearch after the view is destroyed.
        handler.removeCallbacks(inputFinishChecker)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters here: mActivity, utils and calendar are assigned before findViews, which
        // reads mActivity for the layout manager, and before setMTDDate, which reads calendar;
        // setMTDDate in turn must run before any list request, since each parses fromDate.
        mActivity = activity as CollectionDashboardActivity
        utils = Utils()
        calendar = Calendar.getInstance()

        findViews(view)
        setMTDDate()

        // Tapping a row opens that collection read-only, but only for users with the detail
        // permission flag on LandingPageActivity; others see the no-permission message.
        rvCollection.addOnItemTouchListener(
            RecyclerTouchListener(
                mActivity, rvCollection, object : ClickListener {
                    override fun onClick(view: View, position: Int) {
                        if (LandingPageActivity.isCollectionDetail) {
                            // Row data comes from the adapter's own list; an empty list means
                            // there is nothing to open.
                            if (collectionListAdapter!!.collectionDataList != null && collectionListAdapter!!.collectionDataList!!.size > 0) {
                                val intent: Intent = Intent(mActivity, CreateCollectionActivity::class.java)
                                // A row without an id still opens the screen, only without the
                                // collectionId extra.
                                if (collectionListAdapter!!.collectionDataList!![position].id != null) {
                                    intent.putExtra("collectionId", collectionListAdapter!!.collectionDataList!![position].id!!)
                                }
                                intent.putExtra("mode","view")
                                // Launched through the create launcher, so a RESULT_OK from the
                                // detail screen also reloads the first page.
                                startCreateCollectionResult.launch(intent)
                            }
                        } else {
                            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_view_hindi))
                            } else {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_view))
                            }
                        }
                    }

                    // Long presses are ignored.
                    override fun onLongClick(view: View, position: Int) {

                    }
                }
            ))

        // Starts with the search icon on the right; the watcher below swaps it for a clear icon
        // whenever text is present, and the touch listener treats taps on that icon as clear.
        edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)

        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Cancelling the pending run on each keystroke means only the run posted after the
                // last keystroke survives, so fast typing sends one search request, not one per
                // character.
                handler.removeCallbacks(inputFinishChecker)

                if (s.isNotEmpty()) {
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_clear, 0)
                } else {
                    edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_action_search, 0)
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Non-empty text records the edit time and schedules inputFinishChecker after
                // delayUserStopTyping milliseconds.
                if (s.toString().isNotEmpty()) {
                    lastTextEdit = System.currentTimeMillis()
                    handler.postDelayed(inputFinishChecker, Constants.delayUserStopTyping)
                } else {
                    // Empty text, from backspacing or the clear icon, drops the search and reloads
                    // the unsearched first page at once, without waiting for the delay.
                    if (LandingPageActivity.isCollectionList) {
                        if (utils.isConnectingToInternet(mActivity)) {
                            collectionListAPICall()
                        } else {
                            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                            } else {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                            }
                        }
                    }
                }

                // Rebinds Paginate to match the search state; this runs immediately on each edit,
                // well before any delayed search reply arrives.
                if (utils.isConnectingToInternet(mActivity)) {
                    if (s.toString().trim { it <= ' ' }.isNotEmpty()) {
                        // With text present, hasNextPage false makes hasLoadedAllItems true and
                        // Paginate is rebuilt without its loading row, so scrolling asks for no
                        // further pages until a search reply sets hasNextPage again and rebinds.
                        hasNextPage = false

                        if (paginate != null) {
                            paginate!!.unbind()
                        }

                        if (collectionListAdapter != null) {
                            // Paginate is only rebuilt once an adapter exists, that is after a
                            // first page has loaded.
                            paginate = Paginate.with(rvCollection, this@CollectionListFragment)
                                .setLoadingTriggerThreshold(threshold)
                                .addLoadingListItem(false)
                                .build()
                        }
                    } else {
                        // With the box cleared and rows still loaded, paging returns to whatever
                        // the last reply's hasNextPage allows.
                        if (collectionDataList != null && collectionDataList.size > 0) {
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

        // A tap on the right-hand drawable empties the search box
        edtSearch.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // The end compound drawable, index 2, is checked only on finger lift and only when
                // there is text to clear.
                if (edtSearch.compoundDrawables[2] != null && edtSearch.text.isNotEmpty()) {
                    // event.x is relative to the view and right minus left is the view width, so
                    // the tap counts when it lands in the last icon-width of the box, with
                    // compoundPaddingLeft taken off too. For a 600-pixel box, a 48-pixel icon and
                    // 20 pixels of left padding, x of 532 or more clears.
                    if (event.x >= (edtSearch.right - edtSearch.left - edtSearch.compoundDrawables[2].bounds
                            .width() - edtSearch.compoundPaddingLeft)
                    ) {
                        // Clearing fires the text watcher with empty text, which reloads the
                        // unsearched list.
                        edtSearch.setText("")
                    }
                }
            }
            // Returning false lets the EditText handle the touch as usual, so focus and cursor
            // placement still work.
            false
        }

        // The add button opens the create screen in insert mode for users with the create
        // permission; otherwise it shows the no-permission message.
        btnCreate.setOnClickListener {
            if (LandingPageActivity.isCollectionCreate) {
                val intent = Intent(mActivity, CreateCollectionActivity::class.java)
                intent.putExtra("mode","insert")
                startCreateCollectionResult.launch(intent)
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_perform_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_perform))
                }
            }
        }

        // The first page is requested only for users with the list permission; the others get the
        // no-permission state set just below.
        if (LandingPageActivity.isCollectionList) {
            if (utils.isConnectingToInternet(mActivity)) {
                collectionListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }

        // Without list permission the no-data text, which findViews set to the no-permission
        // message, replaces the list and the search box.
        if (!LandingPageActivity.isCollectionList) {
            tvNoDataFound.visibility = View.VISIBLE
            rvCollection.visibility = View.GONE
            layoutSearch.visibility = View.GONE
        }

        if (!LandingPageActivity.isCollectionCreate) {
            btnCreate.visibility = View.GONE
        }

        // Loads the role, user, state and store lookups and applies any single-store or
        // single-state default; through setCompanyData this can itself trigger further collection
        // requests.
        refreshContent()

        // The role picker's choice arrives in startRoleListResult.
        ivSearchRole.setOnClickListener {
            val intent: Intent = Intent(mActivity, RoleListActivity::class.java)
            startRoleListResult.launch(intent)
        }

        // The cast assumes the role adapter holds RoleData rows; the employee, store and state
        // dropdowns below make the same assumption for their own types.
        edtRole.setOnItemClickListener { parent, _, position, _ ->
            val roleData = parent.getItemAtPosition(position) as RoleData
            setRoleData(roleData)
        }

        // The employee picker receives the current state, store and role selections as extras so
        // it can narrow its users.
        ivSearchEmployee.setOnClickListener {
            val intent: Intent = Intent(mActivity, UserListActivity::class.java)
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

        edtFilterStore.setOnItemClickListener { parent, _, position, _ ->
            val storeData = parent.getItemAtPosition(position) as StoreData
            setStoreData(storeData)
        }

        edtState.setOnItemClickListener { parent, _, position, _ ->
            val companyData = parent.getItemAtPosition(position) as CompanyData
            setCompanyData(companyData)
        }

        tvClear.setOnClickListener {
            // Clear resets every filter. A user whose profile has exactly one store keeps that
            // store selected, shown by its Hindi name when Hindi is chosen and one exists, else by
            // its default name; anyone else gets a blank store.
            if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
                selectedStoreId = if (LandingPageActivity.profileStoreList[0].storeId.isNullOrBlank()) "" else LandingPageActivity.profileStoreList[0].storeId!!.trim()
                selectedStoreName = if (LandingPageActivity.profileStoreList[0].storeName.isNullOrBlank()) "" else LandingPageActivity.profileStoreList[0].storeName!!.trim()
                edtFilterStore.setText(selectedStoreName)
                if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                    if (LandingPageActivity.profileStoreList[0].storeNameHi != null && !LandingPageActivity.profileStoreList[0].storeNameHi!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                        edtFilterStore.setText(LandingPageActivity.profileStoreList[0].storeNameHi!!.trim())
                    } else if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                        edtFilterStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                    } else {
                        edtFilterStore.setText("")
                    }
                } else if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                    edtFilterStore.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                } else {
                    edtFilterStore.setText("")
                }
            } else {
                selectedStoreId = ""
                selectedStoreName = ""
                edtFilterStore.setText(selectedStoreName)
            }

            // State, role and employee return to blank, ROLE_ID_ALL and EMPLOYEE_ID_ALL, the
            // no-filter values that the request builders test for.
            selectedStateId = ""
            selectedStateName = ""
            edtState.setText(selectedStateName)
            edtState.clearFocus()
            edtFilterStore.clearFocus()

            selectedRoleId = ROLE_ID_ALL
            selectedRoleName = ""
            edtRole.setText(selectedRoleName)
            edtRole.clearFocus()

            selectedEmployeeId = EMPLOYEE_ID_ALL
            selectedEmployeeName = ""
            edtEmployee.setText(selectedEmployeeName)
            edtEmployee.clearFocus()

            // refreshContent reloads the lookups and re-applies the single-store and single-state
            // defaults before the list is requested again.
            refreshContent()
            if (LandingPageActivity.isCollectionList) {
                if (utils.isConnectingToInternet(mActivity)) {
                    collectionListAPICall()
                } else {
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                    } else {
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                    }
                }
            }
        }
    }
   /**
    * Looks up every view from the inflated layout, applies the Hindi or English labels and sets up
    * the list; it reads mActivity, so onViewCreated assigns that first.
    */
   private fun findViews(view: View){
       edtSearch = view.findViewById(R.id.edtSearch)
       btnCreate = view.findViewById(R.id.btnCreate)
       tvNoDataFound = view.findViewById(R.id.tvNoDataFound)
       layoutSwipeRefresh = view.findViewById(R.id.layoutSwipeRefresh)
       // The fragment itself handles pull-to-refresh through onRefresh.
       layoutSwipeRefresh.setOnRefreshListener(this)
       layoutSwipeRefresh.setColorSchemeColors(GramHaatApplication.resource.getColor(R.color.color_orange, null),
           GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
           GramHaatApplication.resource.getColor(R.color.color_orange, null),
           GramHaatApplication.resource.getColor(R.color.color_primary_text, null))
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

       // The add button starts hidden here; onViewCreated also hides it for users without the
       // create flag.
       btnCreate.visibility = View.GONE
       layoutSearch.visibility = View.VISIBLE
       val mLayoutManager = LinearLayoutManager(mActivity)
       rvCollection.layoutManager = mLayoutManager
       rvCollection.itemAnimator = DefaultItemAnimator()
       // Labels follow the selected language; the no-data text becomes the no-permission message
       // when the list flag is off, which is the text onViewCreated then shows in place of the
       // list.
       if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
           edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_collection_hindi)
           btnCreate.text = GramHaatApplication.resource.getString(R.string.lbl_add_new_collection_hindi)
           if (LandingPageActivity.isCollectionList) {
               tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_collection_found_hindi)
           } else {
               tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)
           }
           tvFilterStoreTitle.text = getString(R.string.lbl_store_hindi)
           tvStateTitle.text = getString(R.string.lbl_state_hindi)
           tvRoleTitle.text = getString(R.string.lbl_role_hindi)
           tvEmployeeTitle.text = getString(R.string.lbl_employee_hindi)
           tvTotalTitle.text = getString(R.string.lbl_total_hindi)
           tvClear.text = getString(R.string.lbl_clear_hindi)
       }
       else{
           edtSearch.hint = GramHaatApplication.resource.getString(R.string.lbl_search_collection_english)
           btnCreate.text = GramHaatApplication.resource.getString(R.string.lbl_add_new_collection_english)
           if (LandingPageActivity.isCollectionList) {
               tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_collection_found)
           } else {
               tvNoDataFound.text = GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)
           }
           tvFilterStoreTitle.text = getString(R.string.lbl_store)
           tvStateTitle.text = getString(R.string.lbl_state_english)
           tvRoleTitle.text = getString(R.string.lbl_role)
           tvEmployeeTitle.text = getString(R.string.lbl_employee)
           tvTotalTitle.text = getString(R.string.lbl_total)
           tvClear.text = getString(R.string.lbl_clear)
       }

       // The filter row and the total row are shown on this screen whatever the permissions.
       layoutFilter.visibility = View.VISIBLE
       layoutTotalWithClear.visibility = View.VISIBLE
   }

    /**
     * Pull-to-refresh clears the search box, drops focus and hides the keyboard, then reloads the
     * first page unless the user lacks list permission, in which case the spinner is stopped at
     * once.
     */
    override fun onRefresh() {
        edtSearch.setText("")
        edtSearch.clearFocus()
        utils.hideKeyBoard(mActivity)
        if (!LandingPageActivity.isCollectionList) {
            layoutSwipeRefresh.isRefreshing = false
            return
        }
        if (utils.isConnectingToInternet(mActivity)) {
            // The pull-refresh request drives the spinner itself and stops it on reply or failure;
            // offline, it is stopped here.
            collectionListPullRefreshAPICall()
        } else {
            layoutSwipeRefresh.isRefreshing = false
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    /**
     * Called by Paginate when the user scrolls near the end of the list and hasLoadedAllItems is
     * false.
     */
    override fun onLoadMore() {
        // loading is set before the connectivity check so Paginate will not call again meanwhile;
        // it is reset when offline so a later scroll can retry.
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            loading = false
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    /**
     * Paginate polls this so it does not ask for a page while one is in flight.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * Done when the server reported no next page or the counter has reached the page count. With
     * hasNextPage true, totalPages 4 and currentPageNo 3 it returns false and Paginate may load
     * once more; that load raises currentPageNo to 4 and it then returns true.
     */
    override fun hasLoadedAllItems(): Boolean {
        return !hasNextPage || currentPageNo >= totalPages
    }

    /**
     * Builds a new adapter over collectionDataList and binds Paginate with a loading row at the
     * bottom, for replies that say more pages exist.
     */
    private fun setupPagination() {
        // The previous Paginate is unbound first so the old binding does not stay attached to the
        // list.
        if (paginate != null) {
            paginate!!.unbind()
        }
        collectionListAdapter = CollectionListAdapter(mActivity, collectionDataList)
        // loading is cleared so the fresh binding may ask for the next page.
        loading = false
        collectionListAdapter!!.removeAllChildViews(rvCollection)
        // The adapter is set before Paginate is built so Paginate binds to this new adapter.
        rvCollection.adapter = collectionListAdapter
        paginate = Paginate.with(rvCollection, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

    /**
     * Same as setupPagination but without the loading row and without removeAllChildViews, used
     * when the reply says there is no next page.
     */
    private fun setupWithoutPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }
        collectionListAdapter = CollectionListAdapter(mActivity, collectionDataList)
        loading = false
        rvCollection.adapter = collectionListAdapter
        paginate = Paginate.with(rvCollection, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false)
            .build()
    }

    // Month-to-date range: first day of the month at 00:00 up to today at 23:59:59.999
    private fun setMTDDate(){
        // Month-to-date window: for a call made on day 17 of a month, fromDate becomes day 1 at
        // 00:00:00.000 and toDate day 17 at 23:59:59.999, both in local time.
        val cal =  Calendar.getInstance()
        cal.time = Date()
        // The day comes from the calendar field's actual minimum for the month, which is the first
        // day.
        cal.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH))
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        val firstDayOfMonth: Date = cal.time
        // fromDate is kept in dateFormat while toDate below uses api_date_format; the request
        // builders convert fromDate before sending it.
        fromDate = GramHaatApplication.dateFormat.format(firstDayOfMonth)

        cal.time = Date()
        // Today's date is set again, then the clock is moved to the last millisecond so records
        // from later today still fall inside the lte bound.
        cal.set(Calendar.DATE, Calendar.getInstance().get(Calendar.DATE))
        cal.set(Calendar.HOUR_OF_DAY, 23)
        cal.set(Calendar.MINUTE, 59)
        cal.set(Calendar.SECOND, 59)
        cal.set(Calendar.MILLISECOND, 999)
        val currentDate: Date = cal.time
        toDate = GramHaatApplication.api_date_format.format(currentDate)

    }
    /**
     * Requests the first page of collections with every current filter but no search text, behind
     * a blocking loader, and on success replaces the rows and rebinds paging.
     */
    private fun collectionListAPICall() {
        // Paging restarts from the first page, so a later onLoadMore continues from here.
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        val mCustomLoaderDialog = CustomLoaderDialog(mActivity!!)
        mCustomLoaderDialog.show(false)
        val apiEndPoint = RetrofitClient.apiEndPoint

        val queryObj = QuerySpecsPojo()

        val orderspec = OrderBySpec()
        // Newest first by lastUpdatedDate, the same order every collection request in this class
        // uses.
        orderspec.field = "lastUpdatedDate"
        orderspec.direction = "desc"
        queryObj.orderBySpecs.add(orderspec)

        val paginationSpecs = PaginationSpecs()
        // Page and limit come from start and itemsPerPage; paginationRequired is sent as false
        // alongside them.
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        queryObj.setPaginationSpecs(paginationSpecs)

        // Root group: every rule in it must match (and); the nested group below switches to or.
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()

        val rule = Rule()
        rule.field = "LastUpdatedDate"
        rule.operator = "gte"
        // From-date rule: fromDate is parsed with dateFormat, re-formatted with api_date_format
        // and turned into a string with toString.
        rule.value = GramHaatApplication.dateFormat.parse(fromDate!!.trim())?.let { GramHaatApplication.api_date_format.format(it) }.toString()
        filterConditions.rules!!.add(rule)

        val rule1 = Rule()
        rule1.field = "LastUpdatedDate"
        rule1.operator = "lte"
        rule1.value = toDate
        filterConditions.rules!!.add(rule1)

        // Nested or group: a collection matches when its workflow approval status equals either of
        // the two values.
        val rule2 = Rule()
        rule2.condition = "or"
        rule2.rules = ArrayList()

        val rule3 = Rule()
        rule3.field = "CollectionWorkflow.ApprovalStatus"
        rule3.operator = "eq"
        rule3.value = "100"
        rule2.rules!!.add(rule3)

        val rule4 = Rule()
        rule4.field = "CollectionWorkflow.ApprovalStatus"
        rule4.operator = "eq"
        rule4.value = "99"
        rule2.rules!!.add(rule4)

        filterConditions.rules!!.add(rule2)

        // State, store and employee rules are added only for a chosen value; blank ids and the
        // all-employee marker leave them out.
        if (!selectedStateId.isNullOrBlank()) {
            val rule = Rule()
            rule.field = "Store.TenantId"
            rule.operator = "eq"
            rule.value = selectedStateId!!.trim()
            filterConditions.rules!!.add(rule)
        }

        if (!selectedStoreId.isNullOrBlank()) {
            val rule = Rule()
            rule.field = "Store.Id"
            rule.operator = "eq"
            rule.value = selectedStoreId!!.trim()
            filterConditions.rules!!.add(rule)
        }

        if (selectedEmployeeId == null || selectedEmployeeId != EMPLOYEE_ID_ALL) {
            val rule = Rule()
            rule.field = "CollectedBy"
            rule.operator = "eq"
            rule.value = selectedEmployeeId!!.toString()
            filterConditions.rules!!.add(rule)
        }

        queryObj.filterConditions = filterConditions

        // Role is not a rule but an additionalFilters entry keyed RoleId, holding the id as a
        // string.
        if (selectedRoleId == null || selectedRoleId != ROLE_ID_ALL) {
            val filter = AdditionalFilter()
            filter.key = "RoleId"
            filter.filterValues = ArrayList()
            filter.filterValues!!.add(selectedRoleId!!.toString())

            queryObj.additionalFilters!!.add(filter)
        }
        // Gson serialises the query object and parses it back as a JsonObject, the body type
        // collectionList takes.
        val jsonList =
            Gson().fromJson(Gson().toJson(queryObj), JsonObject::class.java)

        apiEndPoint.collectionList(
            true, jsonList,
            "Bearer ${SessionManager.token}"
        ).enqueue(object : Callback<CollectionListPojo> {
            override fun onResponse(call: Call<CollectionListPojo>, response: Response<CollectionListPojo>) {
                // Both outcomes clear loading and hide the loader before anything else, so the
                // loader does not stay on screen after the reply.
                loading = false
                if (mCustomLoaderDialog.isShowing) {
                    mCustomLoaderDialog.hide()
                }
                if (response.body() != null) {

                    if (response.body()?.resCode != null) {
                        // resCode 0 is the success case; any other code is shown as alerts or the
                        // message and ends in the empty state.
                        if (response.body()?.resCode!!.toInt() == 0) {
                            if (response.body()?.data != null) {

                                if (response.body()?.data?.items != null &&
                                    response.body()?.data?.items!!.isNotEmpty()
                                ) {
                                    // Non-empty reply: a new list replaces the old rows, the
                                    // server's totals are copied where present, and paging is
                                    // rebound before the views and total are updated.
                                    collectionDataList = java.util.ArrayList()
                                    collectionDataList!!.addAll(response.body()?.data?.items!!)

                                    if (response.body()!!.data!!.totalCount != null) totalCount = response.body()!!.data!!.totalCount!!
                                    if (response.body()!!.data!!.totalPages != null) totalPages = response.body()!!.data!!.totalPages!!
                                    if (response.body()!!.data!!.hasNext != null) hasNextPage = response.body()!!.data!!.hasNext!!

                                    // hasNext from the reply picks the binding: with a loading row
                                    // when more pages exist, without one otherwise.
                                    if (hasNextPage)
                                        setupPagination()
                                    else{
                                        setupWithoutPagination()
                                    }

                                    if (collectionDataList != null && collectionDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }

                                } else {
                                    // A success with no items shows the empty state and a ₹ 0
                                    // total.
                                    handleNoDataResponse()
                                }

                            } else {
                                // A success code without data shows the server message and the
                                // empty state.
                                Toast.showLongToast(
                                    mActivity!!,
                                    response.body()?.message.orEmpty()
                                )
                                handleNoDataResponse()
                            }
                        } else {
                            // Server alerts go through utils.handleErrorResponse; without alerts
                            // the plain message is shown.
                            if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                                utils!!.handleErrorResponse(mActivity!!, response.body()!!.alerts!!)
                            } else {
                                Toast.showLongToast(
                                    mActivity!!,
                                    response.body()?.message.orEmpty()
                                )
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        Toast.showLongToast(
                            mActivity!!,
                            response.body()!!.message.orEmpty()
                        )
                        handleNoDataResponse()
                    }

                } else {
                    // No body, as for an HTTP error status: Retrofit's status message is shown if
                    // present, else a localized no-response text, and the list goes empty.
                    if (!response.message().isNullOrBlank()) {
                        Toast.showShortToast(
                            mActivity!!,
                            response.message()
                        )
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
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
                    handleNoDataResponse()
                }
            }

            // Network or conversion failure: the exception message is shown and the list goes
            // empty.
            override fun onFailure(call: Call<CollectionListPojo>, t: Throwable) {
                loading = false
                if (mCustomLoaderDialog.isShowing) {
                    mCustomLoaderDialog.hide()
                }
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }
        })
    }


    private lateinit var rootView: View
    /**
     * Fetches the next page with the same filters as the first-page call and, when text is in the
     * search box, the same search rules as searchCollectionListAPICall, then appends the rows.
     */
    private fun loadMorePage() {
        loading = true
        // Both counters move forward before the request and the failure handler moves them back.
        // With start at 2 this asks for page 3, and a failure returns start to 2 so the next
        // scroll asks for page 3 again.
        start++
        currentPageNo++


        val ep = RetrofitClient.getApiEndPoint()
        val qsp = QuerySpecsPojo()
        val spec = OrderBySpec()
        spec.field = "lastUpdatedDate"
        spec.direction = "desc"
        qsp.orderBySpecs?.add(spec)
        val ps = PaginationSpecs()
        ps.paginationRequired = false
        ps.page = start
        ps.limit = itemsPerPage
        qsp.paginationSpecs = ps

        val rootCondition = FilterConditions()
        rootCondition.condition = "and"
        rootCondition.rules = java.util.ArrayList()
        val rLastUpdatedDateGte = Rule()
        rLastUpdatedDateGte.field = "LastUpdatedDate"
        rLastUpdatedDateGte.operator = "gte"
        // An unparsable date is sent as "null"
        rLastUpdatedDateGte.value =
            GramHaatApplication.dateFormat.parse(
                fromDate!!.trim()
            )?.let { GramHaatApplication.api_date_format.format(it) }.toString()
        rootCondition.rules!!.add(rLastUpdatedDateGte)

        val rLastUpdatedDateLte = Rule()
        rLastUpdatedDateLte.field = "LastUpdatedDate"
        rLastUpdatedDateLte.operator = "lte"
        rLastUpdatedDateLte.value = toDate
        rootCondition.rules!!.add(rLastUpdatedDateLte)

        // Approval status must be either 100 or 99
        val rWorkflowStatus = Rule()
        rWorkflowStatus.condition = "or"
        rWorkflowStatus.rules = java.util.ArrayList()
        val rWorkflowStatusEq100 = Rule()
        rWorkflowStatusEq100.field = "CollectionWorkflow.ApprovalStatus"
        rWorkflowStatusEq100.operator = "eq"
        rWorkflowStatusEq100.value = "100"
        rWorkflowStatus.rules!!.add(rWorkflowStatusEq100)
        val rWorkflowStatusEq99 = Rule()
        rWorkflowStatusEq99.field = "CollectionWorkflow.ApprovalStatus"
        rWorkflowStatusEq99.operator = "eq"
        rWorkflowStatusEq99.value = "99"
        rWorkflowStatus.rules!!.add(rWorkflowStatusEq99)
        rootCondition.rules!!.add(rWorkflowStatus)

        if (!selectedStateId.isNullOrBlank()) {
            val rState = Rule()
            rState.field = "Store.TenantId"
            rState.operator = "eq"
            rState.value = selectedStateId!!.trim()
            rootCondition.rules!!.add(rState)
        }

        if (!selectedStoreId.isNullOrBlank()) {
            val rStore = Rule()
            rStore.field = "Store.Id"
            rStore.operator = "eq"
            rStore.value = selectedStoreId!!.trim()
            rootCondition.rules!!.add(rStore)
        }

        // Here any selection other than EMPLOYEE_ID_ALL adds the CollectedBy rule.
        if (selectedEmployeeId != EMPLOYEE_ID_ALL) {
            val rCollectedBy = Rule()
            rCollectedBy.field = "CollectedBy"
            rCollectedBy.operator = "eq"
            rCollectedBy.value = selectedEmployeeId!!.toString()
            rootCondition.rules!!.add(rCollectedBy)
        }
        qsp.filterConditions = rootCondition
        if (selectedRoleId != ROLE_ID_ALL) {
            val addlFilter = AdditionalFilter()
            addlFilter.key = "RoleId"
            addlFilter.filterValues = java.util.ArrayList()
            addlFilter.filterValues!!.add(selectedRoleId!!.toString())
            qsp.additionalFilters!!.add(addlFilter)
        }
        // While a search is active, later pages carry the same text rules as the first page.
        val searchText = edtSearch.text.toString().trim()
        if (searchText.isNotEmpty()) {
            val searchRules = searchRules(searchText)
            // On the dashboard module the search group is added beside the other filters, so all
            // of them still apply to later pages.
            if (!mActivity!!.module.isNullOrBlank() && mActivity!!.module.equals(
                    GramHaatApplication.resource.getString(R.string.lbl_dashboard), true
                )
            ) {
                val rSearchGroup = Rule()
                rSearchGroup.condition = "or"
                rSearchGroup.rules = searchRules
                rootCondition.rules!!.add(rSearchGroup)
            } else {
                // Elsewhere the search replaces the whole filter and the RoleId filter is dropped,
                // so later pages match the text alone, without date, status, state, store,
                // employee or role conditions.
                val searchCondition = FilterConditions()
                searchCondition.condition = "or"
                searchCondition.rules = searchRules
                qsp.filterConditions = searchCondition
                qsp.additionalFilters!!.clear()
            }
        }
        var gson = Gson()
        val req = gson.fromJson(gson.toJson(qsp), JsonObject::class.java)
        val call = ep!!.collectionList(true, req!!, "Bearer ${SessionManager.token}")
        call.enqueue(object : Callback<CollectionListPojo?> {
            // The failure handler undoes the counter moves so the same page can be asked for again
            // on the next scroll.
            override fun onFailure(call: Call<CollectionListPojo?>, t: Throwable) {
                loading = false
                currentPageNo--
                start--
                Toast.showShortToast(mActivity!!, t.message.toString())
                // Rows already shown stay; the empty state appears only when nothing had been
                // loaded.
                if (collectionDataList.isEmpty()) handleNoDataResponse()
            }

            override fun onResponse(
                call: Call<CollectionListPojo?>,
                response: Response<CollectionListPojo?>
            ) {
                loading = false
                if (response.body() != null) {
                    if (response.body()!!.resCode != null) {
                        if (response.body()!!.resCode == 0) {
                            if (response.body()!!.data != null) {
                                if (response.body()!!.data!!.items != null && !response.body()!!.data!!.items!!
                                        .isEmpty()
                                ) {
                                    // Rows are appended to the existing list, the server's totals
                                    // are refreshed, and the adapter is then told to redraw.
                                    if (collectionDataList != null && collectionDataList!!.size > 0) {
                                        collectionDataList!!.addAll(response.body()!!.data!!.items!!)
                                    } else {
                                        collectionDataList = ArrayList()
                                        collectionDataList!!.addAll(response.body()!!.data!!.items!!)
                                    }
                                    if (response.body()!!.data!!.totalCount != null) totalCount =
                                        response.body()!!.data!!.totalCount!!
                                    if (response.body()!!.data!!.totalPages != null) totalPages =
                                        response.body()!!.data!!.totalPages!!
                                    if (response.body()!!.data!!.hasNext != null) hasNextPage =
                                        response.body()!!.data!!.hasNext!!
                                    collectionListAdapter?.notifyDataSetChanged()

                                    if (collectionDataList != null && collectionDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else handleNoDataResponse()

                                } else {
                                    // An empty page goes to handleNoDataResponse, which replaces
                                    // collectionDataList with an empty list and shows the no-data
                                    // view.
                                    handleNoDataResponse()
                                }
                            } else {
                                response.body()!!.message?.let { Toast.showLongToast(mActivity!!, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            if (response.body()!!.alerts != null && !response.body()!!.alerts!!
                                    .isEmpty()
                            ) {
                                utils!!.handleErrorResponse(
                                    mActivity!!,
                                    response.body()!!.alerts!!
                                )
                            } else {
                                response.body()!!.message?.let { Toast.showLongToast(mActivity!!, it) }
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity!!, it) }
                        handleNoDataResponse()
                    }
                } else {
                    // No body: Retrofit's status message, else a localized no-response text, then
                    // the empty state.
                    if (!response.message().isNullOrBlank()) Toast.showShortToast(mActivity!!, response.message()) else if (SessionManager.selectedLanguage == getString(
                            R.string.lbl_hi
                        )
                    ) Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_response_from_server_hindi)) else Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_no_response_from_server_english)
                    )
                    handleNoDataResponse()
                }
            }
        })
    }



    /**
     * Empty state: collectionDataList becomes a new empty list, the total reads ₹ 0 and the
     * no-data text replaces the list; the search box stays visible so the query can still be
     * changed.
     */
    fun handleNoDataResponse() {
        collectionDataList = ArrayList()
        var amount: Double = 0.0
        for (i in collectionDataList.indices) {
            if (collectionDataList[i].collectedAmount != null)
                amount += collectionDataList[i].collectedAmount!!
        }
        tvTotal.text = "₹ 0"
        tvNoDataFound.visibility = View.VISIBLE
        rvCollection.visibility = View.GONE
        layoutSearch.visibility = View.VISIBLE
    }

    /**
     * Shows the list and sets the total from the rows loaded so far, not from the server's
     * totalCount. For three rows of 150.5, 200 and a null amount the text is ₹ 350.50 (3): a null
     * adds nothing but still counts as a row.
     */
    fun handleDataResponse() {
        tvNoDataFound.visibility = View.GONE
        rvCollection.visibility = View.VISIBLE
        layoutSearch.visibility = View.VISIBLE
        var amount: Double = 0.0
        for (i in collectionDataList.indices) {
            if (collectionDataList[i].collectedAmount != null)
                amount += collectionDataList[i].collectedAmount!!
        }
        val amt = String.format("%.2f", amount)
        tvTotal.text = "₹ $amt (${collectionDataList.size})"
    }

    /** The search's text rules: the tola name, customer name, collector or store contains [query]. */
    private fun searchRules(query: String): ArrayList<Rule> {
        val rules = ArrayList<Rule>()
        for (searchField in listOf("TolaDetail.Tola.Name", "TolaDetail.CustomerName", "CollectedUser.Name", "Store.Name")) {
            val rule = Rule()
            rule.field = searchField
            rule.operator = "contains"
            rule.value = query
            rules.add(rule)
        }
        return rules
    }

    /**
     * Requests the first page for the typed text. The query's shape depends on the host module: on
     * the dashboard the text group is added to all other filters, elsewhere only the text is
     * matched. Unlike collectionListAPICall it shows no loader dialog.
     */
    private fun searchCollectionListAPICall(query: String = "") {
        // Restarts paging like the other first-page calls, so loadMorePage continues the search
        // from the first page.
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        val querySpecsPojo = QuerySpecsPojo()
        val orderBySpecs = OrderBySpec()
        orderBySpecs.field = "lastUpdatedDate"
        orderBySpecs.direction = "desc"
        querySpecsPojo.orderBySpecs.add(orderBySpecs)
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs
        // The dashboard module is recognised by comparing module, ignoring case, with the
        // lbl_dashboard string.
        if (!mActivity!!.module.isNullOrBlank() && mActivity!!.module.equals(
                GramHaatApplication.resource.getString(R.string.lbl_dashboard), true
            )
        ) {
            //add filter conditions
            val filterConditions = FilterConditions()
            filterConditions.condition = "and"

            var rule = Rule()
            rule.field = "LastUpdatedDate"
            rule.operator = "gte"
            // The from-date goes through the same parse and re-format as in collectionListAPICall.
            val date = GramHaatApplication.dateFormat.parse(fromDate!!.trim())
            rule.value = date?.let { GramHaatApplication.api_date_format.format(it) }.toString()
            filterConditions.rules!!.add(rule)

            rule = Rule()
            rule.field = "LastUpdatedDate"
            rule.operator = "lte"
            rule.value = toDate
            filterConditions.rules!!.add(rule)

            var orRule = Rule()
            orRule.condition = "or"
            orRule.rules = ArrayList()
            rule = Rule()
            rule.field = "CollectionWorkflow.ApprovalStatus"
            rule.operator = "eq"
            rule.value = "100"
            orRule.rules!!.add(rule)
            rule = Rule()
            rule.field = "CollectionWorkflow.ApprovalStatus"
            rule.operator = "eq"
            rule.value = "99"
            orRule.rules!!.add(rule)
            filterConditions.rules!!.add(orRule)

            if (!selectedStateId.isNullOrBlank()) {
                rule = Rule()
                rule.field = "Store.TenantId"
                rule.operator = "eq"
                rule.value = "${selectedStateId!!.trim()}"
                filterConditions.rules!!.add(rule)
            }

            if (!selectedStoreId.isNullOrBlank()) {
                rule = Rule()
                rule.field = "Store.Id"
                rule.operator = "eq"
                rule.value = "${selectedStoreId!!.trim()}"
                filterConditions.rules!!.add(rule)
            }

            // Employee and role use the same no-filter markers as in collectionListAPICall.
            if ((selectedEmployeeId == EMPLOYEE_ID_ALL).not()) {
                rule = Rule()
                rule.field = "CollectedBy"
                rule.operator = "eq"
                rule.value = selectedEmployeeId!!.toString()
                filterConditions.rules!!.add(rule)
            }

            if ((selectedRoleId == ROLE_ID_ALL).not()) {
                //add additional filter
                val additionalFilter = AdditionalFilter()
                additionalFilter.key = "RoleId"
                additionalFilter.filterValues = ArrayList()
                additionalFilter.filterValues!!.add(selectedRoleId!!.toString())
                querySpecsPojo.additionalFilters!!.add(additionalFilter)
            }

            // The search text joins as a nested or group, so a row must pass every filter above
            // and contain the text in at least one of the four fields.
            orRule = Rule()
            orRule.condition = "or"
            orRule.rules = searchRules(query)
            filterConditions.rules!!.add(orRule)

            querySpecsPojo.filterConditions = filterConditions
        } else {
            //add filter conditions
            val filterConditions = FilterConditions()
            // Outside the dashboard the filter is only the or group of text rules, with no date,
            // status, state, store, employee or role condition.
            filterConditions.condition = "or"
            filterConditions.rules = searchRules(query)
            querySpecsPojo.filterConditions = filterConditions
        }
        val gson = Gson()
        val jsonObject = gson.fromJson(gson.toJson(querySpecsPojo), JsonObject::class.java)
        val call = RetrofitClient.getApiEndPoint().collectionList(
            true,
            jsonObject!!,
            "Bearer ${SessionManager.token}"
        )
        // Reply handling matches collectionListAPICall: a non-empty reply replaces the rows and
        // rebinds paging from hasNext, anything else ends in the empty state.
        call.enqueue(object : Callback<CollectionListPojo> {
            override fun onResponse(
                call: Call<CollectionListPojo>,
                response: Response<CollectionListPojo>
            ) {
                loading = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()!!.resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items!!
                                        .isNotEmpty()
                                ) {
                                    collectionDataList = ArrayList()
                                    collectionDataList!!.addAll(response.body()?.data?.items!!)
                                    if (response.body()!!.data!!.totalCount != null) {
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    }
                                    if (response.body()!!.data!!.totalPages != null) {
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    }
                                    if (response.body()!!.data!!.hasNext != null) {
                                        hasNextPage = response.body()!!.data!!.hasNext!!
                                    }
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }
                                    if (collectionDataList != null && collectionDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else handleNoDataResponse()
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity!!, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            if (response.body()?.alerts != null && response.body()!!.alerts!!
                                    .isNotEmpty()
                            ) {
                                utils!!.handleErrorResponse(
                                    mActivity!!,
                                    response.body()!!.alerts!!
                                )
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity!!, it) }
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        Toast.showLongToast(mActivity!!, "${response.body()!!.message.orEmpty()}")
                        handleNoDataResponse()
                    }
                } else {
                    if (!response.message().isNullOrBlank()) Toast.showShortToast(
                        mActivity!!,
                        response.message()
                    ) else {
                        if (SessionManager.selectedLanguage == getString(
                                R.string.lbl_hi
                            )
                        ) Toast.showShortToast(
                            mActivity!!,
                            getString(R.string.lbl_no_response_from_server_hindi)
                        ) else Toast.showShortToast(
                            mActivity!!,
                            getString(R.string.lbl_no_response_from_server_english)
                        )
                    }
                    handleNoDataResponse()
                }
            }

            // The exception message is shown and the list goes empty.
            override fun onFailure(call: Call<CollectionListPojo>, t: Throwable) {
                loading = false
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }
        })

    }

    // Collection List pull refresh API call
    private fun collectionListPullRefreshAPICall() {
        // Same query as collectionListAPICall, without search text, but progress shows as the
        // pull-to-refresh spinner instead of a loader dialog.
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        // The spinner stays on until the reply or failure handler turns it off.
        layoutSwipeRefresh!!.isRefreshing = true

        val apiEndPoint = RetrofitClient.apiEndPoint

        val querySpecsPojo = QuerySpecsPojo()

        val orderBySpecs = OrderBySpec()
        orderBySpecs.field = "lastUpdatedDate"
        orderBySpecs.direction = "desc"
        querySpecsPojo.orderBySpecs.add(orderBySpecs)

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs

        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = arrayListOf()

        // An unparsable from-date is sent as "null"
        val fromDateFilterRule = Rule()
        fromDateFilterRule.field = "LastUpdatedDate"
        fromDateFilterRule.operator = "gte"
        fromDateFilterRule.value = GramHaatApplication.dateFormat.parse(
            fromDate!!.trim()
        )?.let { GramHaatApplication.api_date_format.format(it) }.toString()
        filterConditions.rules!!.add(fromDateFilterRule)

        val toDateFilterRule = Rule()
        toDateFilterRule.field = "LastUpdatedDate"
        toDateFilterRule.operator = "lte"
        toDateFilterRule.value = toDate
        filterConditions.rules!!.add(toDateFilterRule)

        val approveRejectSubFilterRule = Rule()
        approveRejectSubFilterRule.condition = "or"
        approveRejectSubFilterRule.rules = arrayListOf()

        val approveFilterRule = Rule()
        approveFilterRule.field = "CollectionWorkflow.ApprovalStatus"
        approveFilterRule.operator = "eq"
        approveFilterRule.value = "100"
        approveRejectSubFilterRule.rules!!.add(approveFilterRule)

        val rejectFilterRule = Rule()
        rejectFilterRule.field = "CollectionWorkflow.ApprovalStatus"
        rejectFilterRule.operator = "eq"
        rejectFilterRule.value = "99"
        approveRejectSubFilterRule.rules!!.add(rejectFilterRule)

        filterConditions.rules!!.add(approveRejectSubFilterRule)

        // State
        if (!selectedStateId.isNullOrBlank()) {
            val stateFilterRule = Rule()
            stateFilterRule.field = "Store.TenantId"
            stateFilterRule.operator = "eq"
            stateFilterRule.value = selectedStateId!!.trim()
            filterConditions.rules!!.add(stateFilterRule)
        }

//        Store
        if (!selectedStoreId.isNullOrBlank()) {
            val storeFilterRule = Rule()
            storeFilterRule.field = "Store.Id"
            storeFilterRule.operator = "eq"
            storeFilterRule.value = selectedStoreId!!.trim()
            filterConditions.rules!!.add(storeFilterRule)
        }

//        Employee
        if (selectedEmployeeId == null || selectedEmployeeId != EMPLOYEE_ID_ALL) {
            val employeeFilterRule = Rule()
            employeeFilterRule.field = "CollectedBy"
            employeeFilterRule.operator = "eq"
            employeeFilterRule.value = selectedEmployeeId!!.toString()

            filterConditions.rules!!.add(employeeFilterRule)
        }

        querySpecsPojo.filterConditions = filterConditions

        if (selectedRoleId == null || selectedRoleId != ROLE_ID_ALL) {
            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "RoleId"
            additionalFilter.filterValues = arrayListOf()
            additionalFilter.filterValues!!.add(selectedRoleId!!.toString())
            querySpecsPojo.additionalFilters!!.add(additionalFilter)
        }

        val gson = Gson()
        val gsonString = gson.toJson(querySpecsPojo)
        val body = gson.fromJson(gsonString, JsonObject::class.java)

        val call: Call<CollectionListPojo> =
            apiEndPoint.collectionList(true, body!!, "Bearer " + SessionManager.token)
        call.enqueue(object : Callback<CollectionListPojo> {
            override fun onResponse(
                call: Call<CollectionListPojo>,
                response: Response<CollectionListPojo>
            ) {
                loading = false
                // The spinner is turned off first, whatever the outcome, then the reply is handled
                // as in collectionListAPICall.
                layoutSwipeRefresh!!.isRefreshing = false

                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && !response.body()?.data?.items.isNullOrEmpty()) {
                                    collectionDataList = ArrayList()
                                    collectionDataList.addAll(response.body()?.data?.items!!)

                                    if (response.body()!!.data!!.totalCount != null) {
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    }
                                    if (response.body()!!.data!!.totalPages != null) {
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    }
                                    if (response.body()!!.data!!.hasNext != null) {
                                        hasNextPage = response.body()!!.data!!.hasNext!!
                                    }

                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }

                                    if (collectionDataList != null && collectionDataList!!.size > 0) {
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
                            if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                                utils!!.handleErrorResponse(
                                    mActivity,
                                    response.body()!!.alerts!!
                                )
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
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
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
                    handleNoDataResponse()
                }
            }

            // Failure also stops the spinner, shows the exception message and empties the list.
            override fun onFailure(call: Call<CollectionListPojo>, t: Throwable) {
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }

        })
    }

    /**
     * Reloads the role and user lookups and, for admins or users without profile stores, the state
     * and store lists from the server; other users get stores from their profile and states
     * derived from those stores. It then applies the single-store default, locks or unlocks the
     * store picker, and finally calls setDefaultCompany.
     */
    private fun refreshContent() {
        if (utils.isConnectingToInternet(mActivity)) {
            roleListAPICall()
            userListAPICall()
            // Admins and users without profile stores fetch states and stores; everyone else is
            // limited to their profile stores.
            if (SessionManager.isAdmin() || LandingPageActivity.profileStoreList.isEmpty()) {
                companyListAPICall()
                storeListAPICall()
            } else {
                if (LandingPageActivity.profileStoreList.isNotEmpty()) {
                    // The shared store list on LandingPageActivity is replaced, and the state list
                    // is derived from it only when it has entries.
                    LandingPageActivity.storeList = ArrayList()
                    LandingPageActivity.storeList.addAll(utils.convertProfileStoreData(mActivity))
                    storeArrayAdapter = StoreArrayAdapter(
                        mActivity,
                        R.layout.spn_list_item,
                        LandingPageActivity.storeList
                    )
                    edtFilterStore.setAdapter(storeArrayAdapter)
                    // threshold 1 shows suggestions after the first typed character.
                    edtFilterStore.threshold = 1
                    storeArrayAdapter?.notifyDataSetChanged()

                    if (LandingPageActivity.storeList.isNotEmpty()) {
                        LandingPageActivity.companyList = ArrayList()
                        LandingPageActivity.companyList.addAll(utils.getStateFromStoreData(mActivity, LandingPageActivity.storeList))
                        stateArrayAdapter = CompanyArrayAdapter(
                            mActivity,
                            R.layout.spn_list_item,
                            LandingPageActivity.companyList
                        )
                        edtState.setAdapter(stateArrayAdapter)
                        edtState.threshold = 1
                        stateArrayAdapter.notifyDataSetChanged()
                    }
                }
            }
        } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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
        // A single profile store is preselected, showing the Hindi name when Hindi is chosen and
        // one exists, else the default name.
        if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
            selectedStoreId = if (LandingPageActivity.profileStoreList[0].storeId != null && LandingPageActivity.profileStoreList[0].storeId!!.isNotBlank()) LandingPageActivity.profileStoreList[0].storeId!!.trim() else ""
            selectedStoreName = if (LandingPageActivity.profileStoreList[0].storeName != null && LandingPageActivity.profileStoreList[0].storeName!!.isNotBlank()) LandingPageActivity.profileStoreList[0].storeName!!.trim() else ""
            edtFilterStore.setText(selectedStoreName)
            // Hindi users see the Hindi store name, falling back to the default name
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi))
                edtFilterStore.setText(if (LandingPageActivity.profileStoreList[0].storeNameHi != null && !LandingPageActivity.profileStoreList[0].storeNameHi!!.trim { it <= ' ' }.isEmpty()) LandingPageActivity.profileStoreList[0].storeNameHi!!.trim() else if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.isEmpty()) LandingPageActivity.profileStoreList[0].storeName!!.trim() else "")
            else
                edtFilterStore.setText(if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.isEmpty()) LandingPageActivity.profileStoreList[0].storeName!!.trim() else "")

            // Non-admin users with that one store cannot change it: the box is disabled and the
            // picker icon stops taking clicks. Admins, or a store without an id, keep the picker.
            if (!SessionManager.isAdmin() && LandingPageActivity.profileStoreList[0].storeId != null && LandingPageActivity.profileStoreList[0].storeId!!.isNotBlank()) {
                edtFilterStore.isEnabled = false
                ivSearchFilterStore.isClickable = false
            } else {
                edtFilterStore.isEnabled = true
                ivSearchFilterStore.isClickable = true
                ivSearchFilterStore.setOnClickListener {
                    val intent = Intent(mActivity, StoreListActivity::class.java)
                    intent.putExtra("tenantId", selectedStateId)
                    intent.putExtra("tenantName", selectedStateName)
                    startStoreListResult.launch(intent)
                }
            }
        } else {
            // With zero or several profile stores the store picker opens StoreListActivity
            // narrowed to the selected state.
            edtFilterStore.isEnabled = true
            ivSearchFilterStore.isClickable = true
            ivSearchFilterStore.setOnClickListener {
                val intent = Intent(mActivity, StoreListActivity::class.java)
                intent.putExtra("tenantId", selectedStateId)
                intent.putExtra("tenantName", selectedStateName)
                startStoreListResult.launch(intent)
            }
        }
        // Runs last, after the store default is set, so the user and collection reloads triggered
        // by setCompanyData already include that store.
        setDefaultCompany()
    }
    /**
     * Applies a chosen store: with an id, stores it and its trimmed name and shows the Hindi name
     * when Hindi is chosen and present, else the default name; without an id, clears the store. It
     * then reloads users, which are filtered by StoreId, and the collections.
     */
    private fun setStoreData(storeData: StoreData) {
        if (storeData.id != null) {
            selectedStoreId = storeData.id!!
            if (storeData.name == null || storeData.name.isNullOrBlank() || storeData.name!!.trim()
                    .equals("", ignoreCase = true)
            ) {
                selectedStoreName = ""
                edtFilterStore!!.setText(selectedStoreName)
            } else {
                selectedStoreName = storeData.name!!.trim()
                edtFilterStore!!.setText(selectedStoreName)
            }
            // The box was first set to the default name and is overwritten here with the display
            // name for the chosen language.
            if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                if (storeData.nameHi == null || storeData.nameHi.isNullOrBlank() || storeData.nameHi!!.trim()
                        .equals("", ignoreCase = true)
                ) {
                    if (storeData.name == null || storeData.name.isNullOrBlank() || storeData.name!!.trim()
                            .equals("", ignoreCase = true)
                    ) {
                        edtFilterStore!!.setText("")
                    } else {
                        edtFilterStore!!.setText(storeData.name!!.trim())
                    }
                } else {
                    edtFilterStore!!.setText(storeData.nameHi!!.trim())
                }
            } else {
                if (storeData.name == null || storeData.name.isNullOrBlank() || storeData.name!!.trim()
                        .equals("", ignoreCase = true)
                ) {
                    edtFilterStore!!.setText("")
                } else {
                    edtFilterStore!!.setText(storeData.name!!.trim())
                }
            }
        } else {
            selectedStoreId = ""
            selectedStoreName = ""
            edtFilterStore!!.setText(selectedStoreName)
        }
        edtFilterStore!!.clearFocus()
        // The user list depends on the store, so it is reloaded before the collections.
        if (utils!!.isConnectingToInternet(mActivity)) {
            userListAPICall()
        } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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
        if (LandingPageActivity.isCollectionList) {
            if (utils!!.isConnectingToInternet(mActivity)) {
                collectionListAPICall()
            } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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
     * Fetches stores for the selected state, or all stores when none is chosen, behind a loader
     * dialog; the reply goes to CollectionListStoreListCallback, which receives the loader and
     * this fragment.
     */
    private fun storeListAPICall() {
        val loaderDialog = CustomLoaderDialog(mActivity)
        loaderDialog.show(false)
        val apiInterface = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        val rule = Rule()
        rule.field = "tenantId"
        rule.operator = "eq"
        // A blank state adds no rule, so every store is requested.
        rule.value = selectedStateId!!.trim()
        if (selectedStateId.isNotBlank()) filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions
        val json = Gson().toJson(querySpecsPojo)
        val jsonObject: JsonObject = Gson().fromJson(json, JsonObject::class.java)
        val call = apiInterface.storeList(
            jsonObject,
            "Bearer " + SessionManager.getToken()
        )
        call.enqueue(CollectionListStoreListCallback(loaderDialog, this))
    }

    /**
     * Clears the store selection; with clearAll the shared store list and the dropdown adapter are
     * emptied as well. The employee selection is cleared the same way, since users depend on the
     * store. clearAll must not be null.
     */
    internal fun clearStoreData(clearAll: Boolean?) {
        if (clearAll!!) {
            LandingPageActivity.storeList = ArrayList()
            storeArrayAdapter = StoreArrayAdapter(
                mActivity,
                R.layout.spn_list_item, LandingPageActivity.storeList!!
            )
            edtFilterStore!!.setAdapter(storeArrayAdapter)
            edtFilterStore!!.threshold = 1
            storeArrayAdapter!!.notifyDataSetChanged()
        }
        selectedStoreId = ""
        selectedStoreName = ""
        edtFilterStore!!.setText(selectedStoreName)
        edtFilterStore!!.clearFocus()
        clearEmployeeData(clearAll)
    }
    /**
     * Applies a chosen state: with an id, stores it and its trimmed name and shows the Hindi name
     * when Hindi is chosen and present; without an id, clears it. Stores and users are both
     * narrowed by state, so both lists are reloaded before the collections.
     */
    private fun setCompanyData(companyData: CompanyData) {
        if (companyData.id != null) {
            selectedStateId = companyData.id!!
            selectedStateName = if (companyData.name != null && !companyData.name.isNullOrBlank() && companyData.name!!.trim() != "") {
                companyData.name!!.trim()
            } else {
                ""
            }

            edtState!!.setText(selectedStateName)

            if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                edtState!!.setText(
                    if (companyData.nameHi != null && !companyData.nameHi.isNullOrBlank() && companyData.nameHi!!.trim() != "") {
                        companyData.nameHi!!.trim()
                    } else if (companyData.name != null && !companyData.name.isNullOrBlank() && companyData.name!!.trim() != "") {
                        companyData.name!!.trim()
                    } else {
                        ""
                    }
                )
            } else {
                edtState!!.setText(
                    if (companyData.name != null && !companyData.name.isNullOrBlank() && companyData.name!!.trim() != "") {
                        companyData.name!!.trim()
                    } else {
                        ""
                    }
                )
            }
        } else {
            selectedStateId = ""
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
        }
        edtState!!.clearFocus()

        if (utils!!.isConnectingToInternet(mActivity!!)) {
            storeListAPICall()
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity!!, getString(R.string.lbl_no_internet_connection_hindi)
                )
            } else {
                Toast.showShortToast(
                    mActivity!!, getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
        if (LandingPageActivity.isCollectionList) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                collectionListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!, getString(R.string.lbl_no_internet_connection_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!, getString(R.string.lbl_no_internet_connection_english)
                    )
                }
            }
        }
    }

    /**
     * Applies the only available state automatically: with exactly one entry in
     * LandingPageActivity.companyList it is selected through setCompanyData, which also reloads
     * stores, users and collections. With zero or several, the state picker opens
     * CompanyListActivity.
     */
    fun setDefaultCompany() {
        val companyList = LandingPageActivity.companyList
        if (companyList.isNotEmpty() && companyList.size == 1) {
            setCompanyData(companyList[0])
            // A single company for a non-admin user is fixed and cannot be changed
            if (!SessionManager.isAdmin && companyList[0].id != null && !companyList[0].id.isNullOrBlank()) {
                edtState!!.isEnabled = false
                ivSearchState!!.isClickable = false
            } else {
                edtState!!.isEnabled = true
                ivSearchState!!.isClickable = true
                // Admins, or a state without an id, keep the picker even when only one state
                // exists.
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
     * Requests the state list with an empty query behind a loader dialog;
     * CollectionListCompanyListCallback receives the loader and this fragment.
     */
    private fun companyListAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity!!)
        customLoaderDialog.show(false)

        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()

        val json = Gson().toJson(querySpecsPojo)

        val jsonObject = Gson().fromJson(json, JsonObject::class.java)

        val call = apiEndPoint.companyList(
            jsonObject!!, "Bearer " + SessionManager.getToken()
        )
        call.enqueue(CollectionListCompanyListCallback(customLoaderDialog, this))
    }

    /**
     * Applies a chosen role only when it has an id and a non-blank name; otherwise the role
     * returns to ROLE_ID_ALL. The Hindi name is shown when Hindi is chosen and present. Users are
     * filtered by RoleId, so the user list is reloaded, then the collections.
     */
    private fun setRoleData(roleData: RoleData) {
        if (roleData.id != null && !roleData.name.isNullOrBlank() && roleData.name!!.trim() != "") {
            selectedRoleId = roleData.id!!
            selectedRoleName = if (roleData.name != null && !roleData.name.isNullOrBlank() && roleData.name!!.trim() != "") {
                roleData.name!!.trim()
            } else {
                ""
            }
            edtRole!!.setText(selectedRoleName)

            if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi) && roleData.nameHi != null && !roleData.nameHi.isNullOrBlank() && roleData.nameHi!!.trim() != "") {
                edtRole!!.setText(roleData.nameHi!!.trim())
            } else if (roleData.name != null && !roleData.name.isNullOrBlank() && roleData.name!!.trim() != "") {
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
        if (utils!!.isConnectingToInternet(mActivity!!)) {
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity!!, getString(R.string.lbl_no_internet_connection_hindi)
                )
            } else {
                Toast.showShortToast(
                    mActivity!!, getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
        if (LandingPageActivity.isCollectionList) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                collectionListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!, getString(R.string.lbl_no_internet_connection_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!, getString(R.string.lbl_no_internet_connection_english)
                    )
                }
            }
        }
    }
    /**
     * Requests active roles, InActive equal to false, behind a loader dialog. The first argument
     * is the negation of SessionManager.isAdmin. The reply goes to CollectionListRoleListCallback
     * with the loader and this fragment.
     */
    private fun roleListAPICall() {
        val progressHUD = CustomLoaderDialog(mActivity!!)
        progressHUD.show(false)
        val api = RetrofitClient.getApiEndPoint()
        val mainPOJO = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        val conditionRule = Rule()
        conditionRule.field = "InActive"
        conditionRule.operator = "eq"
        conditionRule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(conditionRule)
        mainPOJO.setFilterConditions(filterConditions)

        val mainPOJOObj = Gson().fromJson(Gson().toJson(mainPOJO), JsonObject::class.java)
        val call = api.roleList(
            !SessionManager.isAdmin,
            mainPOJOObj!!,
            "Bearer " + SessionManager.getToken()
        )
        call.enqueue(CollectionListRoleListCallback(progressHUD, this))
    }

    /**
     * Requests active users narrowed by the current role, store and state, each sent as an
     * additionalFilters entry keyed RoleId, StoreId or StateId and only when set; UserListCallback
     * fills the employee dropdown from the reply.
     */
    private fun userListAPICall() {
        val progressHUD = CustomLoaderDialog(mActivity!!)
        progressHUD.show(false)
        val api = RetrofitClient.getApiEndPoint()
        val mainPOJO = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        val conditionRule = Rule()
        conditionRule.field = "InActive"
        conditionRule.operator = "eq"
        conditionRule.value = "false"
        filterConditions.rules!!.add(conditionRule)
        mainPOJO.setFilterConditions(filterConditions)
        mainPOJO.additionalFilters = ArrayList()
        if (selectedRoleId == null || selectedRoleId != ROLE_ID_ALL) {
            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "RoleId"
            additionalFilter.filterValues = ArrayList()
            additionalFilter.filterValues!!.add(selectedRoleId!!.toString())
            mainPOJO.additionalFilters!!.add(additionalFilter)
        }
        if (selectedStoreId != null && !selectedStoreId!!.isBlank()) {
            val additionalStoreFilter = AdditionalFilter()
            additionalStoreFilter.key = "StoreId"
            additionalStoreFilter.filterValues = ArrayList()
            additionalStoreFilter.filterValues!!.add(selectedStoreId!!.trim())
            mainPOJO.additionalFilters!!.add(additionalStoreFilter)
        }
        // An empty state id adds no StateId filter.
        if (!selectedStateId.equals("", ignoreCase = true)) {
            val additionalStateFilter = AdditionalFilter()
            additionalStateFilter.key = "StateId"
            additionalStateFilter.filterValues = ArrayList()
            additionalStateFilter.filterValues!!.add(selectedStateId!!.trim())
            mainPOJO.additionalFilters!!.add(additionalStateFilter)
        }
        val mainPOJOObj = Gson().fromJson(Gson().toJson(mainPOJO), JsonObject::class.java)
        val call = api.userList(
            !SessionManager.isAdmin,
            mainPOJOObj!!,
            "Bearer " + SessionManager.getToken()
        )
        call.enqueue(UserListCallback(progressHUD))
    }

    /**
     * Hides the loader on either outcome and does nothing with the reply.
     */
    private inner class RoleListCallback(
        val progressBar: CustomLoaderDialog
    ) :
        Callback<RoleListPojo> {

        override fun onResponse(
            call: Call<RoleListPojo>,
            response: Response<RoleListPojo>
        ) {
            progressBar.hide()
        }

        override fun onFailure(call: Call<RoleListPojo>, t: Throwable) {
            progressBar.hide()
        }
    }

    /**
     * Handles the user-list reply: a failed status shows an error; otherwise the users are stored
     * on LandingPageActivity, the employee dropdown is rebuilt and All is reselected, which
     * reloads the collections.
     */
    private inner class UserListCallback(
        val progressBar: CustomLoaderDialog
    ) :
        Callback<UserListPojo> {

        override fun onResponse(
            call: Call<UserListPojo>,
            response: Response<UserListPojo>
        ) {
            progressBar.hide()
            // Returns when the fragment is detached, since getString and the views below need it
            // attached.
            if (!isAdded) return
            if (!response.isSuccessful) {
                try {
                    // Status 500 shows the localized server error; any other failure status shows
                    // a generic Hindi text or, in English, the raw error body.
                    if (response.code() == 500) {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                            Toast.showLongToast(
                                mActivity!!,
                                getString(R.string.lbl_server_internal_error_hindi)
                            )
                        } else {
                            Toast.showLongToast(
                                mActivity!!,
                                getString(R.string.lbl_server_internal_error)
                            )
                        }
                    } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        Toast.showLongToast(
                            mActivity!!,
                            getString(R.string.some_thing_wrong_hindi)
                        )
                    } else {
                        Toast.showLongToast(
                            mActivity!!,
                            response.errorBody()!!.string()
                        )
                    }
                } catch (e: Exception) {
                    // Reading the error body can fail; a generic message is shown instead.
                    e.printStackTrace()
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        Toast.showLongToast(
                            mActivity!!,
                            getString(R.string.some_thing_wrong_hindi)
                        )
                    } else {
                        Toast.showLongToast(
                            mActivity!!,
                            getString(R.string.some_thing_wrong)
                        )
                    }
                }
                return
            }
            // A missing body or item list becomes an empty list.
            LandingPageActivity.userList = response.body()?.data?.items ?: ArrayList()
            if (LandingPageActivity.userList != null && LandingPageActivity.userList!!.isNotEmpty()) {
                val allUserData = UserData()
                // Only on the first load, while employeeArrayAdapter is still null, is an All
                // entry with EMPLOYEE_ID_ALL put at the top; later loads add none.
                if (employeeArrayAdapter == null) {
                    allUserData.id = EMPLOYEE_ID_ALL
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        allUserData.nameHi = getString(R.string.lbl_all_hindi)
                        allUserData.name = getString(R.string.lbl_all_english)
                    } else {
                        allUserData.nameHi = getString(R.string.lbl_all_hindi)
                        allUserData.name = getString(R.string.lbl_all_english)
                    }
                    LandingPageActivity.userList!!.add(0, allUserData)
                }
            }
            if (LandingPageActivity.userList == null || LandingPageActivity.userList!!.isEmpty()) {
                // No users: the shared list and the adapter are emptied and the selection reset.
                clearEmployeeData(true)
            } else {
                // Users present: the selection is reset to EMPLOYEE_ID_ALL without touching the
                // list, a blank row goes to the top and the adapter is rebuilt. On a first load
                // the list then reads blank, All, then the users.
                clearEmployeeData(false)
                LandingPageActivity.userList!!.add(0, UserData())
                employeeArrayAdapter = UserArrayAdapter(
                    mActivity,
                    R.layout.spn_list_item,
                    LandingPageActivity.userList
                )
                // Non-supervisors also get a blank row added through the adapter at the end.
                if (!SessionManager.isSupervisor) {
                    employeeArrayAdapter!!.add(UserData())
                }
                edtEmployee!!.setAdapter(employeeArrayAdapter)
                edtEmployee!!.threshold = 1
                employeeArrayAdapter!!.notifyDataSetChanged()
                if (!SessionManager.isSupervisor) {
                    // clearEmployeeData has just set the selection to EMPLOYEE_ID_ALL, so this
                    // branch picks All, and setEmployeeData then reloads the collections.
                    if (selectedEmployeeId == null || selectedEmployeeId == EMPLOYEE_ID_ALL) {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                            setEmployeeData(UserData().apply { id = EMPLOYEE_ID_ALL; name = getString(R.string.lbl_all_hindi) })
                        } else {
                            setEmployeeData(UserData().apply { id = EMPLOYEE_ID_ALL; name = getString(R.string.lbl_all_english) })
                        }
                    } else {
                        if (selectedEmployeeId != EMPLOYEE_ID_ALL) {
                            // Reselects the user at the index Utils finds for the stored id.
                            setEmployeeData(
                                LandingPageActivity.userList!!.get(
                                    Utils.getSelectedUserIndex(
                                        selectedEmployeeId,
                                        LandingPageActivity.userList
                                    )
                                )!!
                            )
                        } else {
                            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                                setEmployeeData(UserData().apply { id = EMPLOYEE_ID_ALL; name = getString(R.string.lbl_all_hindi) })
                            } else {
                                setEmployeeData(UserData().apply { id = EMPLOYEE_ID_ALL; name = getString(R.string.lbl_all_english) })
                            }
                        }
                    }
                }
            }
        }

        /**
         * Ignored once the fragment is detached or the host is gone.
         */
        override fun onFailure(call: Call<UserListPojo>, t: Throwable) {
            progressBar.hide()
            if (mActivity == null || !isAdded) {
                return
            }
            // Retrofit reports network problems such as no connection or a timeout as IOException,
            // shown here as no internet; anything else gets the generic message.
            if (t is IOException) {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showLongToast(
                        mActivity!!,
                        getString(R.string.no_internet_connection_hindi)
                    )
                } else {
                    Toast.showLongToast(
                        mActivity!!,
                        getString(R.string.no_internet_connection_english)
                    )
                }
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showLongToast(
                        mActivity!!,
                        getString(R.string.some_thing_wrong_hindi)
                    )
                } else {
                    Toast.showLongToast(
                        mActivity!!,
                        getString(R.string.some_thing_wrong)
                    )
                }
            }
        }
    }

    /**
     * Applies a chosen employee only when it has an id and a non-blank name; a row whose id is
     * null or whose name is blank resets the selection to EMPLOYEE_ID_ALL. The Hindi name is shown
     * when Hindi is chosen and present. Only the collections are reloaded, since the other lookups
     * do not depend on the employee.
     */
    private fun setEmployeeData(item: UserData) {
        if (item.id != null && item.name != null && !item.name!!.isBlank() && !item.name!!.trim()
                .equals("", ignoreCase = true)) {
            selectedEmployeeId = item.id!!
            selectedEmployeeName = if (item.name == null || item.name!!.isBlank() || item.name!!.trim()
                    .equals("", ignoreCase = true)) "" else item.name!!.trim()
            edtEmployee!!.setText(selectedEmployeeName)
            if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                if (item.nameHi != null && !item.nameHi!!.isBlank() && !item.nameHi!!.trim()
                        .equals("", ignoreCase = true)) {
                    edtEmployee!!.setText(item.nameHi!!.trim())
                } else if (item.name != null && !item.name!!.isBlank() && !item.name!!.trim()
                        .equals("", ignoreCase = true)) {
                    edtEmployee!!.setText(item.name!!.trim())
                } else {
                    edtEmployee!!.setText("")
                }
            } else {
                if (item.name != null && !item.name!!.isBlank() && !item.name!!.trim()
                        .equals("", ignoreCase = true)) {
                    edtEmployee!!.setText(item.name!!.trim())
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
                collectionListAPICall()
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

    /**
     * Resets the employee selection to EMPLOYEE_ID_ALL and empties the box; with clearAll the
     * shared user list and dropdown adapter are replaced with empty ones. It does not reload the
     * collections itself. clearAll must not be null.
     */
    fun clearEmployeeData(clearAll: Boolean?) {
        if (clearAll!!) {
            // Clear user list
            LandingPageActivity.userList = ArrayList()
            employeeArrayAdapter =
                UserArrayAdapter(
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
}
