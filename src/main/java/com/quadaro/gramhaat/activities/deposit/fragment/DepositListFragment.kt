/*
 * Shows a list of deposits for the current month, narrowed by state, store, role and employee
 * pickers, with a delayed text search, pull-to-refresh and scroll-driven paging through the
 * Paginate library. Every picker ends in a setter that stores the chosen id and name in the
 * selected* fields, reloads the pickers that depend on it and then calls depositListAPICall, so
 * each deposit query is built from those fields plus fromDate and toDate. Each full load fills
 * depositDataList, binds a fresh DepositListAdapter and Paginate, and then redraws the total line
 * through handleDataResponse or handleNoDataResponse. Permission flags and the shared store,
 * company and user lists live in LandingPageActivity's companion, while language, token and admin
 * status come from SessionManager. onViewCreated must set mActivity and utils and run setMTDDate
 * before any request, because every method below reads them.
 */
package com.quadaro.gramhaat.activities.deposit.fragment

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
import androidx.activity.result.ActivityResult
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
import com.quadaro.gramhaat.activities.adapter.DepositListAdapter
import com.quadaro.gramhaat.activities.adapter.RoleArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.activities.deposit.DepositDashboardActivity
import com.quadaro.gramhaat.common.Constants.EMPLOYEE_ID_ALL
import com.quadaro.gramhaat.common.Constants.FIRST_PAGE_NO
import com.quadaro.gramhaat.common.Constants.ITEMS_PER_PAGE
import com.quadaro.gramhaat.common.Constants.PAGINATION_START
import com.quadaro.gramhaat.common.Constants.ROLE_ID_ALL
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.Constants
import com.quadaro.gramhaat.pojo.deposit.DepositData
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate
import java.util.ArrayList
import java.util.Calendar
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.AdapterView
import com.quadaro.gramhaat.activities.common.RoleListActivity
import com.quadaro.gramhaat.activities.common.UserListActivity
import com.quadaro.gramhaat.activities.deposit.CreateDepositActivity
import com.quadaro.gramhaat.extra.ClickListener
import com.quadaro.gramhaat.extra.RecyclerTouchListener
import java.io.Serializable
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadaro.gramhaat.common.GramHaatApplication
import java.util.Date
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.pojo.deposit.DepositListPojo
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.rest.ApiInterface
import java.text.SimpleDateFormat
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import androidx.activity.result.ActivityResultLauncher
import com.quadaro.gramhaat.activities.LandingPageActivity.Companion.companyList
import com.quadaro.gramhaat.activities.LandingPageActivity.Companion.profileStoreList
import com.quadaro.gramhaat.activities.LandingPageActivity.Companion.storeList
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.activities.common.CompanyListActivity

/**
 * Implements SwipeRefreshLayout.OnRefreshListener for onRefresh and Paginate.Callbacks for
 * onLoadMore, isLoading and hasLoadedAllItems; Paginate polls the last two while the list scrolls
 * to decide whether to ask for another page.
 */
class DepositListFragment : Fragment(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
	/**
	 * Host activity, cast in onViewCreated; reading it before then, for example from a property
	 * initializer, throws UninitializedPropertyAccessException, so result callbacks and listeners
	 * can only use it once the view exists.
	 */
	lateinit var mActivity: DepositDashboardActivity

	/**
	 * Created in onViewCreated; supplies the connection check, keyboard hiding, error-alert
	 * handling and the profile-store conversions used throughout this class.
	 */
	lateinit var utils: Utils

    /**
     * Rebuilt by setupPagination, setupWithoutPagination and the search watcher; each rebuild
     * unbinds the previous instance first so that only one scroll listener can trigger onLoadMore.
     */
    private var paginate: Paginate? = null
    private var depositListAdapter: DepositListAdapter? = null
    private var rvDeposit: RecyclerView? = null
    /**
     * Reset to FIRST_PAGE_NO by every full load and incremented once per loadMorePage;
     * hasLoadedAllItems compares it with totalPages.
     */
    private var currentPageNo = 0
    /**
     * Copied from the response's hasNext; while it is false, hasLoadedAllItems reports true and
     * Paginate stops asking for pages.
     */
    private var hasNextPage = false
    /**
     * Set true when a request starts and false in each of its callbacks, so Paginate cannot
     * trigger a second page while one is still in flight.
     */
    private var loading: Boolean = false
    //=== Instance Fields ===//
    private var depositDataList: ArrayList<DepositData> = arrayListOf()
    private val itemsPerPage = ITEMS_PER_PAGE

    /**
     * totalCount and totalPages keep their previous values when a response leaves them out,
     * because every handler assigns only the non-null fields.
     */
    private var totalCount: Int = 0
    private var totalPages: Int = 0
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    private var calendar: Calendar? = null
    /**
     * Page number sent in PaginationSpecs.page; reset to PAGINATION_START by each full load and
     * advanced together with currentPageNo in loadMorePage.
     */
    private var start: Int = PAGINATION_START
    /**
     * Passed to setLoadingTriggerThreshold: Paginate calls onLoadMore once scrolling comes within
     * this many items of the end of the list.
     */
    private var threshold: Int = 2

    //filter
    var edtState: AppCompatAutoCompleteTextView? = null
    /**
     * Drop-down adapters are set in refreshContent, clearStoreData, clearEmployeeData or by the
     * list callbacks; the item click listeners in onViewCreated read the chosen object back from
     * them.
     */
    var stateArrayAdapter: CompanyArrayAdapter? = null
    var edtFilterStore: AppCompatAutoCompleteTextView? = null
    var storeArrayAdapter: StoreArrayAdapter? = null
    var edtRole: AppCompatAutoCompleteTextView? = null
    internal var roleArrayAdapter: RoleArrayAdapter? = null
    var edtEmployee: AppCompatAutoCompleteTextView? = null
    var employeeArrayAdapter: UserArrayAdapter? = null
    private var btnCreate: AppCompatButton? = null
    private var tvTotalTitle: AppCompatTextView? = null
    private var tvTotal: AppCompatTextView? = null
    private var tvClear: AppCompatTextView? = null
    private var tvFilterStoreTitle: AppCompatTextView? = null
    private var tvEmployeeTitle: AppCompatTextView? = null
    private var tvRoleTitle: AppCompatTextView? = null
    private var tvStateTitle: AppCompatTextView? = null
    private var ivSearchState: AppCompatImageView? = null
    private var ivSearchFilterStore: AppCompatImageView? = null
    private var ivSearchRole: AppCompatImageView? = null
    private var ivSearchEmployee: AppCompatImageView? = null
    /**
     * An empty string means no state filter; every query builder skips the Store.TenantId rule
     * while it is blank.
     */
    private var selectedStateId: String = ""
    private var selectedStateName: String = ""
    /**
     * Empty means all stores; the Store.Id rule and the StoreId user filter are added only when it
     * is not blank.
     */
    var selectedStoreId: String = ""
    private var selectedStoreName: String = ""
    /**
     * ROLE_ID_ALL and null both mean no role filter; only other values add a RoleId additional
     * filter.
     */
    private var selectedRoleId: Int? = ROLE_ID_ALL
    private var selectedRoleName: String = ""
    /**
     * EMPLOYEE_ID_ALL means no CreatedBy rule is added by the list, page and pull-refresh
     * requests.
     */
    var selectedEmployeeId: Int? = EMPLOYEE_ID_ALL
    private var selectedEmployeeName: String = ""

    /**
     * fromDate is held in GramHaatApplication.dateFormat and parsed again by each request, while
     * toDate is held in api_date_format and sent as it is.
     */
    private var fromDate: String = ""
    private var toDate: String = ""

    //search
    private var edtSearch: EditText? = null
    /**
     * Time in milliseconds of the last non-empty text change; inputFinishChecker compares the
     * clock against it before searching.
     */
    var lastTextEdit: Long = 0
    /**
     * Main-looper handler that posts inputFinishChecker after a delay; its pending callback is
     * removed on every keystroke and in onDestroyView.
     */
    var handler: Handler = Handler(Looper.getMainLooper())
    private var relParent: RelativeLayout? = null
    private var layoutSearch: RelativeLayout? = null
    private var layoutFilter: LinearLayout? = null
    private var tvNoDataFound: TextView? = null
    private var layoutTotalWithClear: LinearLayout? = null

    // Runs the search once the user has stopped typing long enough
    private val inputFinishChecker = Runnable {
        // The check allows 500 ms below Constants.delayUserStopTyping, so the run posted by the
        // latest edit passes even if it fires a little early: with an edit at time T and delay D,
        // the run near T + D passes because T + D is later than T + D − 500. The search also needs
        // list permission and a connection; offline it only shows a toast.
        if (System.currentTimeMillis() > lastTextEdit + Constants.delayUserStopTyping - 500
            && LandingPageActivity.isDepositList
        ) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                searchDepositListAPICall(edtSearch!!.text.toString().trim())
            } else {
                // Hindi text is used when SessionManager.selectedLanguage equals the lbl_hi
                // string; any other value gets the English text. Every message choice in this
                // class uses the same test.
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

    override fun onDestroyView() {
        // Removing the pending search before the view is destroyed keeps it from reading edtSearch
        // and showing results on a view that no longer exists.
        handler.removeCallbacks(inputFinishChecker)
        super.onDestroyView()
    }

	/**
	 * Runs for every result code, including a cancel, so returning from CreateDepositActivity
	 * always refreshes the picker lists and, with list permission, reloads the first page of
	 * deposits.
	 */
	private val startCreateDepositResult =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
			refreshContent()
			if (LandingPageActivity.isDepositList) {
				// Offline, the list is left as it was and only a toast is shown.
				if (utils!!.isConnectingToInternet(mActivity)) {
					depositListAPICall()
				} else {
					if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(
						mActivity,
						getString(R.string.lbl_no_internet_connection_hindi)
					) else Toast.showShortToast(
						mActivity,
						getString(R.string.lbl_no_internet_connection_english)
					)
				}
			}
		}

    /**
     * Takes a StoreData from the "data" extra of an OK result and applies it through setStoreData,
     * which in turn reloads the users and the deposits.
     */
    private val startStoreListResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            if (result.data != null) {
                // Android 13 (TIRAMISU) added the typed getSerializableExtra overload; older
                // versions use the untyped call with a cast, which yields null when the extra is
                // missing.
                val storeData: StoreData? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.data!!.getSerializableExtra(
                        "data",
                        StoreData::class.java
                    )
                } else {
                    result.data!!.getSerializableExtra(
                        "data"
                    ) as StoreData?
                }

                // A null extra leaves the current store selection untouched.
                if (storeData != null)
                    setStoreData(storeData)
            }
        }
    }

    /**
     * Registered as a property initializer so it exists before the fragment starts, which
     * registerForActivityResult requires. It acts only on RESULT_OK with a "data" extra;
     * other results leave the selection unchanged.
     */
    private val startCompanyListResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            if (result.data != null) {
                val companyData: CompanyData? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.data!!.getSerializableExtra(
                        "data",
                        CompanyData::class.java
                    )
                } else {
                    result.data!!.getSerializableExtra(
                        "data"
                    ) as CompanyData?
                }

                if (companyData != null)
                    setCompanyData(companyData)
            }
        }
    }

	/**
	 * Unlike the store and company results, this reads the extra with the untyped call on every
	 * version; the try block turns a missing intent (data!!) or a value of another type into a
	 * toast of the exception message instead of a crash.
	 */
	private val startRoleListResult =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
			if (result.resultCode === Activity.RESULT_OK) {
				try {
					val data = result.data
					val roleData = data!!.getSerializableExtra("data") as RoleData?
					if (roleData != null) {
						// setRoleData stores the role and requests users and deposits; after it
						// returns, the employee selection is set back to EMPLOYEE_ID_ALL and its
						// text cleared.
						setRoleData(roleData)
						selectedEmployeeId=EMPLOYEE_ID_ALL
						selectedEmployeeName=""
						edtEmployee!!.setText(selectedEmployeeName)
						edtEmployee!!.clearFocus()
					}
				} catch (e: Exception) {
					e.printStackTrace()
					Toast.showShortToast(mActivity, e.localizedMessage ?: "")
				}
			}
		}

	/**
	 * Applies a user chosen in UserListActivity and then moves the role picker to that user's
	 * first role; errors are turned into a toast as in the role result above.
	 */
	private val startUserListResult =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
			if (result.resultCode === Activity.RESULT_OK) {
				try {
					val data = result.data
					val userData = data!!.getSerializableExtra("data") as UserData?
					if (userData != null) {
						setEmployeeData(userData)
						// firstOrNull gives null when the user has no roles, and every query
						// builder treats a null selectedRoleId like ROLE_ID_ALL, so no role filter
						// is sent in that case.
						selectedRoleId=userData.roles?.firstOrNull()?.roleId
						selectedRoleName=userData.roles?.firstOrNull()?.roleName ?: ""
						edtRole!!.setText(selectedRoleName)
						edtRole!!.clearFocus()
					}
				} catch (e: Exception) {
					e.printStackTrace()
					Toast.showShortToast(mActivity, e.localizedMessage ?: "")
				}
			}
		}

    /**
     * Inflates the shared fragment_common_list layout; all view lookups and wiring happen later,
     * in onViewCreated and findViews.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_common_list, null)
    }

	/**
	 * The order of steps matters: mActivity and utils are set first because findViews and the
	 * request methods read them, and setMTDDate must run before depositListAPICall parses
	 * fromDate.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		mActivity = activity as DepositDashboardActivity
		utils = Utils()

		// calendar is read only by setMTDDate, to find the first day of the month.
		calendar = Calendar.getInstance()

		findViews(view)

		setMTDDate()

		// A tap on a row opens CreateDepositActivity in "view" mode when the user has deposit
		// detail permission; otherwise a no-permission toast is shown. Long presses do nothing.
		rvDeposit!!.addOnItemTouchListener(
			RecyclerTouchListener(
				mActivity,
				rvDeposit!!, object : ClickListener {
					override fun onClick(view: View?, position: Int) {
						// The permission flag is read at tap time, so a change in
						// LandingPageActivity takes effect without rebuilding the listener.
						if (LandingPageActivity.isDepositDetail) {
							// The adapter's own list is checked rather than depositDataList,
							// because position refers to the rows that adapter is showing.
							if (depositListAdapter!!.depositDataList != null) {
								if (depositListAdapter!!.depositDataList!!.size > 0) {
									val intent = Intent(
										mActivity,
										CreateDepositActivity::class.java
									)
									// The depositId extra is left out when the row has no id; the
									// mode extra is always set.
									if (depositListAdapter!!.depositDataList!![position].id != null) {
										intent.putExtra(
											"depositId",
											depositListAdapter!!.depositDataList!![position].id!!
												.toInt()
										)
									}
									intent.putExtra("mode", "view")
									// Launching through startCreateDepositResult makes the list
									// reload when the detail screen closes.
									startCreateDepositResult.launch(intent)
								}
							}
						} else {
							if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(
								mActivity,
								getString(R.string.lbl_no_permission_allowed_to_view_hindi)
							) else Toast.showShortToast(
								mActivity,
								getString(R.string.lbl_no_permission_allowed_to_view)
							)
						}
					}

					override fun onLongClick(view: View?, position: Int) {
					}
				})
		)

		// Starts with the search icon as the right-hand drawable; the text watcher swaps it for
		// the clear icon while the box holds text.
		edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(
			0,
			0,
			R.mipmap.ic_action_search,
			0
		)
		edtSearch!!.addTextChangedListener(object : TextWatcher {
			// onTextChanged only swaps the icon and cancels the pending search; the decision to
			// request is made in afterTextChanged.
			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
				// Cancelling on every change means only the timer from the last keystroke can
				// fire, which gives the typing delay.
				handler!!.removeCallbacks(inputFinishChecker!!)
				if (s.length > 0) {
					edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(
						0,
						0,
						R.mipmap.ic_action_clear,
						0
					)

				} else {
					edtSearch!!.setCompoundDrawablesWithIntrinsicBounds(
						0,
						0,
						R.mipmap.ic_action_search,
						0
					)
				}
			}

			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

			// Non-empty text schedules the delayed search, while emptied text reloads the
			// unfiltered list at once; the block that follows then adjusts paging for either case.
			override fun afterTextChanged(s: Editable) {
				if (s.toString().length > 0) {
					// The time is recorded before posting so inputFinishChecker can confirm no
					// later edit came in.
					lastTextEdit = System.currentTimeMillis()
					handler!!.postDelayed(inputFinishChecker!!, Constants.delayUserStopTyping)
				} else {
					if (LandingPageActivity.isDepositList) {
						if (utils!!.isConnectingToInternet(mActivity)) {
							depositListAPICall()
						} else {
							if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(
								mActivity,
								getString(R.string.lbl_no_internet_connection_hindi)
							) else Toast.showShortToast(
								mActivity,
								getString(R.string.lbl_no_internet_connection_english)
							)
						}
					}
				}
				// While searching, hasNextPage is set false and Paginate is rebound without a
				// loading row, so hasLoadedAllItems returns true and scrolling cannot request
				// pages of the unfiltered query. The rebind happens only when an adapter already
				// exists.
				if (utils!!.isConnectingToInternet(mActivity)) {
					val strSearchValue = s.toString().trim { it <= ' ' }
					if (strSearchValue.length > 0) {
						hasNextPage = false
						paginate?.unbind()
						if (depositListAdapter != null) {
							paginate = Paginate.with(
								rvDeposit!!,
								this@DepositListFragment
							)
								.setLoadingTriggerThreshold(threshold)
								.addLoadingListItem(false)
								.build()
						}
					} else {
						// When the box is cleared and rows are held, paging is rebuilt from the
						// current list: with another page it gets the loading row, otherwise plain
						// binding.
						if (depositDataList != null && depositDataList!!.size > 0) {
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

		// Clears the search text when the trailing drawable is tapped
		edtSearch!!.setOnTouchListener(View.OnTouchListener { v, event ->
			if (event.action === MotionEvent.ACTION_UP) {
				// compoundDrawables[2] is the right-hand drawable. A tap counts as on it when its
				// x, measured from the view's left edge, is at least the width minus the drawable
				// width minus the left compound padding; for a 600 px box, a 48 px icon and 16 px
				// padding that is x ≥ 536.
				if (edtSearch!!.compoundDrawables[2] != null && edtSearch!!.text.isNotEmpty()) {
					if (event.x >= edtSearch!!.right - edtSearch!!.left - edtSearch!!.compoundDrawables[2].bounds.width() - edtSearch!!.compoundPaddingLeft) {
						// Setting empty text fires the text watcher's empty branch, which reloads
						// the unfiltered list.
						edtSearch!!.setText("")
					}
				}
			}
			// Returning false leaves the event to the EditText, so cursor placement and focus
			// still work normally.
			false
		})

		// Opens CreateDepositActivity in "insert" mode only with create permission, checked at
		// click time; the result callback reloads the list afterwards.
		btnCreate!!.setOnClickListener {
			if (LandingPageActivity.isDepositCreate) {
				val intent = Intent(mActivity, CreateDepositActivity::class.java)
				intent.putExtra("mode", "insert")
				startCreateDepositResult.launch(intent)
			} else {
				if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(
					mActivity,
					getString(R.string.lbl_no_permission_allowed_to_perform_hindi)
				) else Toast.showShortToast(
					mActivity,
					getString(R.string.lbl_no_permission_allowed_to_perform)
				)
			}
		}

		// First load of the list; without list permission no request is made and the block below
		// shows the message chosen in findViews instead.
		if (LandingPageActivity.isDepositList) {
			if (utils!!.isConnectingToInternet(mActivity)) {
				depositListAPICall()
			} else {
				if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(
					mActivity,
					getString(R.string.lbl_no_internet_connection_hindi)
				) else Toast.showShortToast(
					mActivity,
					getString(R.string.lbl_no_internet_connection_english)
				)
			}
		}

		// When isDepositList is false, tvNoDataFound already holds the no-permission text set in
		// findViews.
		if (!LandingPageActivity.isDepositList) {
			tvNoDataFound!!.visibility = View.VISIBLE
			rvDeposit!!.visibility = View.GONE
			layoutSearch!!.visibility = View.GONE
		}

		if (!LandingPageActivity.isDepositCreate) {
			btnCreate!!.visibility=View.GONE
		}

		// Fills the role, user, state and store pickers and applies the single-store and
		// single-company defaults; with exactly one company, setDefaultCompany goes through
		// setCompanyData, which issues its own deposit request.
		refreshContent()

		// The role picker screen returns through startRoleListResult, while choosing from the
		// edtRole drop-down goes through the item click listener below.
		ivSearchRole!!.setOnClickListener {
			val intent = Intent(mActivity, RoleListActivity::class.java)
			startRoleListResult.launch(intent)
		}

		edtRole!!.onItemClickListener =
			AdapterView.OnItemClickListener { l, v, position, id ->
				val data = l.getItemAtPosition(position) as RoleData
				setRoleData(data)
			}

		// Passes the current state, store and role so the user picker screen can start from them;
		// the Int? role id is cast to Serializable because putExtra has no overload for a nullable
		// Int.
		ivSearchEmployee!!.setOnClickListener {
			val intent = Intent(mActivity, UserListActivity::class.java)
			intent.putExtra("stateId",selectedStateId)
			intent.putExtra("stateName",selectedStateName)
			intent.putExtra("storeId",selectedStoreId)
			intent.putExtra("storeName",selectedStoreName)
			intent.putExtra("roleId",selectedRoleId as Serializable?)
			intent.putExtra("roleName",selectedRoleName)
			startUserListResult.launch(intent)
		}

		// Choosing from the drop-down applies the user without touching the role, unlike the
		// picker screen result.
		edtEmployee!!.onItemClickListener =
			AdapterView.OnItemClickListener { l, v, position, id ->
				val data = l.getItemAtPosition(position) as UserData
				setEmployeeData(data)
			}

		// Store and state chosen from their drop-downs go through setStoreData and setCompanyData,
		// the same path as the picker screen results.
		edtFilterStore!!.onItemClickListener =
			AdapterView.OnItemClickListener { l, v, position, id ->
				val storeData = l.getItemAtPosition(position) as StoreData
				setStoreData(storeData)
			}

		edtState!!.onItemClickListener =
			AdapterView.OnItemClickListener { l, v, position, id ->
				val companyData = l.getItemAtPosition(position) as CompanyData
				setCompanyData(companyData)
			}

		// Resets every filter to its default and reloads. When exactly one profile store exists,
		// the store returns to that store instead of to empty; state, role and employee return to
		// empty, ROLE_ID_ALL and EMPLOYEE_ID_ALL.
		tvClear!!.setOnClickListener {
			// profileStoreList is LandingPageActivity's shared list of the stores on the user's
			// profile.
			if (LandingPageActivity.profileStoreList != null && !LandingPageActivity.profileStoreList!!.isEmpty() && LandingPageActivity.profileStoreList!!.size == 1) {
				selectedStoreId =
					if (LandingPageActivity.profileStoreList!![0].getStoreId() != null && !LandingPageActivity.profileStoreList!![0].getStoreId()!!
							.isBlank()
					) LandingPageActivity.profileStoreList!![0].getStoreId()!!
						.trim { it <= ' ' } else ""
				selectedStoreName =
					if (LandingPageActivity.profileStoreList!![0].getStoreName() != null && !LandingPageActivity.profileStoreList!![0].getStoreName()!!
							.isBlank()
					) LandingPageActivity.profileStoreList!![0].getStoreName()!!
						.trim { it <= ' ' } else ""
				edtFilterStore!!.setText(selectedStoreName)
				// The shown text prefers the Hindi store name when Hindi is selected and that name
				// is not blank, then the English name, then empty; selectedStoreName always keeps
				// the English name.
				if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
					if (LandingPageActivity.profileStoreList!![0].getStoreNameHi() != null && !LandingPageActivity.profileStoreList!![0].getStoreNameHi()!!
							.trim { it <= ' ' }.equals("", ignoreCase = true)
					) {
						edtFilterStore!!.setText(LandingPageActivity.profileStoreList!![0].getStoreNameHi()!!
							.trim { it <= ' ' })
					} else {
						if (LandingPageActivity.profileStoreList!![0].getStoreName() != null && !LandingPageActivity.profileStoreList!![0].getStoreName()!!
								.trim { it <= ' ' }.equals("", ignoreCase = true)
						) edtFilterStore!!.setText(LandingPageActivity.profileStoreList!![0].getStoreName()!!
							.trim { it <= ' ' }) else edtFilterStore!!.setText("")
					}
				} else {
					if (LandingPageActivity.profileStoreList!![0].getStoreName() != null && !LandingPageActivity.profileStoreList!![0].getStoreName()!!
							.trim { it <= ' ' }.equals("", ignoreCase = true)
					) edtFilterStore!!.setText(LandingPageActivity.profileStoreList!![0].getStoreName()!!
						.trim { it <= ' ' }) else edtFilterStore!!.setText("")
				}
			} else {
				// With zero or several profile stores the store filter is emptied.
				selectedStoreId = ""
				selectedStoreName = ""
				edtFilterStore!!.setText(selectedStoreName)
			}
			selectedStateId = ""
			selectedStateName = ""
			edtState!!.setText(selectedStateName)
			edtState!!.clearFocus()
			edtFilterStore!!.clearFocus()

			// With role and employee back at their all values, no RoleId filter and no CreatedBy
			// rule are sent.
			selectedRoleId = ROLE_ID_ALL
			selectedRoleName=""
			edtRole!!.setText(selectedRoleName)
			edtRole!!.clearFocus()

			selectedEmployeeId = EMPLOYEE_ID_ALL
			selectedEmployeeName=""
			edtEmployee!!.setText(selectedEmployeeName)
			edtEmployee!!.clearFocus()

			// refreshContent may reapply the single company and single store defaults before the
			// reload below builds its query.
			refreshContent()
			if (LandingPageActivity.isDepositList) {
				if (utils!!.isConnectingToInternet(mActivity)) {
					depositListAPICall()
				} else {
					if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(
						mActivity,
						getString(R.string.lbl_no_internet_connection_hindi)
					) else Toast.showShortToast(
						mActivity,
						getString(R.string.lbl_no_internet_connection_english)
					)
				}
			}
		}
	}

    /**
     * Looks up every view, sets up the recycler, the swipe colours and the language-dependent
     * labels; it reads mActivity for the layout manager, so it must run after mActivity is set.
     */
    private fun findViews(view: View) {
        edtSearch = view?.findViewById(R.id.edtSearch)
        btnCreate = view?.findViewById(R.id.btnCreate)
        tvNoDataFound = view?.findViewById(R.id.tvNoDataFound)
        layoutSwipeRefresh = view.findViewById(R.id.layoutSwipeRefresh)
        // The fragment itself receives swipe gestures through onRefresh.
        layoutSwipeRefresh!!.setOnRefreshListener(this)
        // Four colours are passed, so the refresh spinner alternates between orange and the
        // primary text colour.
        layoutSwipeRefresh!!.setColorSchemeColors(
            GramHaatApplication.resource.getColor(
                R.color.color_orange,
                null
            ),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
            GramHaatApplication.resource.getColor(
                R.color.color_orange,
                null
            ),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null)
        )

        // listData in the common layout is the deposit recycler.
        rvDeposit = view?.findViewById(R.id.listData)
        relParent = view?.findViewById(R.id.relMain)
        layoutSearch = view?.findViewById(R.id.layoutSearch)
        layoutFilter = view?.findViewById(R.id.layoutFilter)

        ivSearchFilterStore = view?.findViewById(R.id.ivSearchFilterStore)
        tvFilterStoreTitle = view?.findViewById(R.id.tvFilterStoreTitle)
        edtFilterStore = view?.findViewById(R.id.edtFilterStore)

        ivSearchState = view?.findViewById(R.id.ivSearchState)
        tvStateTitle = view?.findViewById(R.id.tvStateTitle)
        edtState = view?.findViewById(R.id.edtState)

        ivSearchRole = view?.findViewById(R.id.ivSearchRole)
        tvRoleTitle = view?.findViewById(R.id.tvRoleTitle)
        edtRole = view?.findViewById(R.id.edtRole)

        ivSearchEmployee = view?.findViewById(R.id.ivSearchEmployee)
        tvEmployeeTitle = view?.findViewById(R.id.tvEmployeeTitle)
        edtEmployee = view?.findViewById(R.id.edtEmployee)

        layoutTotalWithClear = view?.findViewById(R.id.layoutTotalWithClear)
        tvTotalTitle = view?.findViewById(R.id.tvTotalTitle)
        tvTotal = view?.findViewById(R.id.tvTotal)
        tvClear = view?.findViewById(R.id.tvClear)

        // A LinearLayoutManager is set here so the recycler can lay out rows once an adapter is
        // attached.
        val layoutManager = LinearLayoutManager(mActivity)
        rvDeposit!!.setLayoutManager(layoutManager)
        rvDeposit!!.itemAnimator = DefaultItemAnimator()
        btnCreate!!.visibility = View.GONE
        layoutSearch!!.visibility = View.VISIBLE
        // selectedLanguage!! requires SessionManager to hold a language before this fragment
        // opens.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            // HINDI
            edtSearch!!.hint = GramHaatApplication.resource.getString(R.string.lbl_search_deposit_hindi)
            btnCreate!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_add_new_deposit_hindi)

            if (LandingPageActivity.isDepositList)
                tvNoDataFound!!.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_deposit_found_hindi)
            else
                tvNoDataFound!!.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view_hindi)

            tvFilterStoreTitle!!.text = getString(R.string.lbl_store_hindi)
            tvStateTitle!!.text = getString(R.string.lbl_state_hindi)
            tvRoleTitle!!.text = getString(R.string.lbl_role_hindi)
            tvEmployeeTitle!!.text = getString(R.string.lbl_employee_hindi)
            tvTotalTitle!!.text = getString(R.string.lbl_total_hindi)
            tvClear!!.text = getString(R.string.lbl_clear_hindi)
        } else {
            // ENGLISH
            edtSearch!!.hint =
                GramHaatApplication.resource.getString(R.string.lbl_search_deposit_english)
            btnCreate!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_add_new_deposit_english)

            if (LandingPageActivity.isDepositList)
                tvNoDataFound!!.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_deposit_found)
            else
                tvNoDataFound!!.text =
                    GramHaatApplication.resource.getString(R.string.lbl_no_permission_allowed_to_view)

            tvFilterStoreTitle!!.text = getString(R.string.lbl_store)
            tvStateTitle!!.text = getString(R.string.lbl_state_english)
            tvRoleTitle!!.text = getString(R.string.lbl_role)
            tvEmployeeTitle!!.text = getString(R.string.lbl_employee)
            tvTotalTitle!!.text = getString(R.string.lbl_total)
            tvClear!!.text = getString(R.string.lbl_clear)
        }

        // The filter row and the total line are shown in this fragment regardless of permission.
        layoutFilter!!.visibility = View.VISIBLE
        layoutTotalWithClear!!.visibility = View.VISIBLE
    }

    /**
     * Clears the search and hides the keyboard, then reloads the first page with the swipe spinner
     * in place of the loader dialog. Without list permission or a connection it only stops the
     * spinner, which would otherwise keep turning.
     */
    override fun onRefresh() {
        edtSearch!!.setText("")
        edtSearch!!.clearFocus()
        utils.hideKeyBoard(mActivity)
        if (!LandingPageActivity.isDepositList) {
            layoutSwipeRefresh!!.isRefreshing = false
            return
        }
        if (utils.isConnectingToInternet(mActivity)) {
            depositListPullRefreshAPICall()
        } else {
            layoutSwipeRefresh!!.isRefreshing = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            else
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
        }
    }

    /**
     * Paginate calls this near the end of the list when isLoading and hasLoadedAllItems are both
     * false. loading is set before the connection check so no second call fires meanwhile, and
     * cleared when offline so paging can try again on the next scroll.
     */
    override fun onLoadMore() {
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            loading = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            else
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
        }
    }

    /**
     * Paginate reads this before each onLoadMore; it stays true from the start of a request until
     * its callback runs.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * With hasNextPage true and totalPages 4, pages keep loading until currentPageNo reaches 4;
     * with hasNextPage false the answer is true whatever the counters hold.
     */
    override fun hasLoadedAllItems(): Boolean {
        return if (!hasNextPage) {
            true
        } else currentPageNo >= totalPages
    }

    /**
     * Unbinds the old Paginate, builds a new adapter on depositDataList, clears the recycler's
     * child views and binds Paginate with a loading row; used when the response reports another
     * page.
     */
    private fun setupPagination() {
        if (paginate != null) {
            paginate?.unbind()
        }
        // The adapter receives depositDataList as it stands; later full loads build a new adapter
        // rather than updating this one.
        depositListAdapter = DepositListAdapter(mActivity, depositDataList)
        loading = false
        depositListAdapter!!.removeAllChildViews(rvDeposit!! as ViewGroup)
        rvDeposit!!.adapter = depositListAdapter
        // addLoadingListItem(true) makes Paginate show a loading row at the bottom while isLoading
        // returns true.
        paginate = Paginate.with(rvDeposit!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

    /**
     * Same rebuild as setupPagination but without clearing child views and without a loading row;
     * used when no further page exists.
     */
    private fun setupWithoutPagination() {
        if (paginate != null) {
            paginate?.unbind()
        }
        depositListAdapter = DepositListAdapter(mActivity, depositDataList)
        loading = false
        rvDeposit!!.adapter = depositListAdapter
        paginate = Paginate.with(rvDeposit!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false)
            .build()
    }

    // Month-to-date range: first day of the month at 00:00:00.000 up to today at 23:59:59.999
    private fun setMTDDate() {
        val c = Calendar.getInstance()
        c.time = Date()
        // getActualMinimum(DATE) gives the first day of the month and the time fields are then
        // zeroed; on the 15th of a month, the range runs from day 1 at midnight to day 15 at the
        // last millisecond.
        c[Calendar.DATE] = calendar!!.getActualMinimum(Calendar.DATE)
        c[Calendar.HOUR_OF_DAY] = 0
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0
        c[Calendar.MILLISECOND] = 0
        val selectedStartDate = c.time
        // fromDate is formatted with dateFormat because each request parses it back with that same
        // format before converting it to api_date_format.
        fromDate = GramHaatApplication.dateFormat.format(selectedStartDate)

        c.time = Date()
        // The end day is today's day of the month, so toDate covers the whole of the current day.
        val currentDay = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
        c[Calendar.DATE] = currentDay
        c[Calendar.HOUR_OF_DAY] = 23
        c[Calendar.MINUTE] = 59
        c[Calendar.SECOND] = 59
        c[Calendar.MILLISECOND] = 999
        val selectedEndDate = c.time
        // toDate is placed directly into the lte rule, so it is kept in the server's
        // api_date_format.
        toDate = GramHaatApplication.api_date_format.format(selectedEndDate)
    }

    // Loads the approved deposits for the selected date range and filters, then
    // routes the response to the matching handler.
    private fun depositListAPICall() {
        // Each full load restarts paging at PAGINATION_START and FIRST_PAGE_NO, so a following
        // loadMorePage asks for the page after the first.
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO
        // The loader dialog stays up for the whole request and is hidden in both callbacks.
        val customLoader = CustomLoaderDialog(mActivity!!)
        val paginationRequired = false
        customLoader.show(paginationRequired)
        val apiEndPoint: ApiInterface = RetrofitClient.getApiEndPoint()
        val querySpecs = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        // Newest updates come first; loadMorePage sends the same order, so appended pages continue
        // this sequence.
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"
        val paginationSpecs = PaginationSpecs()
        // The same false value is passed to the loader's show call and sent as the
        // paginationRequired flag.
        paginationSpecs.paginationRequired = paginationRequired
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecs.paginationSpecs = paginationSpecs
        // Rules are joined with AND: approval date from fromDate to toDate, ApprovalStatus equal
        // to "100", then one rule per set picker. For a store "12" and employee 7 with no state,
        // Store.Id eq "12" and CreatedBy eq "7" are added to the three fixed rules.
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        val fromDateRule = Rule()
        fromDateRule.field = "DepositWorkflow.LastApprovalDate"
        fromDateRule.operator = "gte"
        val dateFormat: SimpleDateFormat = GramHaatApplication.dateFormat
        // SimpleDateFormat.parse throws ParseException on text it cannot read, so fromDate must
        // hold dateFormat text; the parsed date is reformatted to api_date_format for the server.
        val date: Date? = dateFormat.parse(fromDate!!.trim())
        fromDateRule.value = date?.let { GramHaatApplication.api_date_format.format(it) }.toString()
        filterConditions.rules!!.add(fromDateRule)
        val toDateRule = Rule()
        toDateRule.field = "DepositWorkflow.LastApprovalDate"
        toDateRule.operator = "lte"
        toDateRule.value = toDate
        filterConditions.rules!!.add(toDateRule)
        val approvalStatuses = ArrayList<String>()
        approvalStatuses.add("100")
        approvalStatuses.add("99")
        val approvalStatusRule = Rule()
        approvalStatusRule.field = "DepositWorkflow.ApprovalStatus"
        approvalStatusRule.operator = "eq"
        // Only one status value, "100", is sent, through an eq rule.
        approvalStatusRule.value = "100"
        filterConditions.rules!!.add(approvalStatusRule)
        // isNullOrBlank also skips a state id made only of spaces; ids that are sent are trimmed
        // first.
        if (!selectedStateId.isNullOrBlank()) {
            val stateRule = Rule()
            stateRule.field = "Store.TenantId"
            stateRule.operator = "eq"
            stateRule.value = selectedStateId!!.trim()
            filterConditions.rules!!.add(stateRule)
        }
        if (!selectedStoreId.isNullOrBlank()) {
            val storeRule = Rule()
            storeRule.field = "Store.Id"
            storeRule.operator = "eq"
            storeRule.value = selectedStoreId!!.trim()
            filterConditions.rules!!.add(storeRule)
        }
        // The employee id is sent as its decimal string in the CreatedBy rule.
        if (selectedEmployeeId != EMPLOYEE_ID_ALL) {
            val employeeRule = Rule()
            employeeRule.field = "CreatedBy"
            employeeRule.operator = "eq"
            employeeRule.value = selectedEmployeeId!!.toString()
            filterConditions.rules!!.add(employeeRule)
        }
        // The role is sent as an additional filter keyed RoleId rather than as a rule, and only
        // when it is neither null nor ROLE_ID_ALL.
        if (selectedRoleId != null && selectedRoleId != ROLE_ID_ALL) {
            val roleFilter = AdditionalFilter()
            roleFilter.key = "RoleId"
            roleFilter.filterValues = ArrayList()
            roleFilter.filterValues!!.add(selectedRoleId!!.toString())
            querySpecs.additionalFilters!!.add(roleFilter)
        }
        querySpecs.filterConditions = filterConditions
        querySpecs.orderBySpecs.add(orderBySpec)
        // Serialising the specs to JSON and reading them back gives the Retrofit call a JsonObject
        // with the same fields.
        val input: JsonObject? = Gson().fromJson(Gson().toJson(querySpecs), JsonObject::class.java)
        val apiCall = apiEndPoint.depositList(
            true,
            input!!,
            "Bearer " + SessionManager.token
        )
        // Only resCode 0 with non-empty items shows rows; every other case ends in
        // handleNoDataResponse, after showing the body's alerts, its message or the HTTP message
        // when one exists.
        apiCall.enqueue(object : Callback<DepositListPojo> {
            override fun onResponse(
                call: Call<DepositListPojo>,
                response: Response<DepositListPojo>
            ) {
                // loading is cleared first so paging can resume whatever the outcome.
                loading = false
                if (customLoader.isShowing)
                    customLoader.hide()
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items?.isNotEmpty() == true) {
                                    // A new list replaces the old rows, so the adapter built next
                                    // receives only this first page.
                                    depositDataList = ArrayList()
                                    depositDataList!!.addAll(response.body()?.data?.items!!)


                                    // Missing counters keep their old values; hasNextPage then
                                    // decides whether the new adapter gets a loading row.
                                    if (response.body()!!.data!!.totalCount != null)
                                        totalCount = response.body()!!.data!!.totalCount!!

                                    if (response.body()!!.data!!.totalPages != null)
                                        totalPages = response.body()!!.data!!.totalPages!!

                                    if (response.body()!!.data!!.hasNext != null)
                                        hasNextPage = response.body()!!.data!!.hasNext!!

                                    // The paging mode is set up before the total line is drawn, so
                                    // the new adapter is in place when the rows appear.
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }
                                    if (depositDataList != null && depositDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                // A resCode of 0 without a data object shows the body's message,
                                // when there is one, and then the empty state.
                                response.body()?.message?.let { Toast.showLongToast(mActivity!!, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            // A non-zero resCode hands non-empty alerts to
                            // Utils.handleErrorResponse; otherwise the body's message is shown as
                            // a long toast.
                            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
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
                        response.body()!!.message?.let { Toast.showLongToast(mActivity!!, it) }
                        handleNoDataResponse()
                    }
                } else {
                    // Retrofit gives a null body for non-2xx replies; the HTTP reason phrase is
                    // shown when present and a generic no-response message otherwise.
                    if (response.message() != null && response.message().isNotBlank()) {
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
                    handleNoDataResponse()
                }
            }

            // Network and conversion errors arrive here; the loader is hidden, the throwable's
            // message is shown (the text "null" when it has none) and the list shows as empty.
            override fun onFailure(call: Call<DepositListPojo>, t: Throwable) {
                loading = false
                if (customLoader.isShowing)
                    customLoader.hide()
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }
        })
    }
    private var haveNextPageToLoad: Boolean = false

    // Requests the next page of approved deposits and appends the result to the list
    private fun loadMorePage() {
        // Both counters advance before the request, so the page sent is one past the last loaded
        // one. The filters repeat depositListAPICall's so the new page belongs to the same result
        // set, and no loader dialog is shown because Paginate's loading row stands in for it.
        loading = true
        currentPageNo++
        start++
        val api = RetrofitClient.getApiEndPoint()
        val pojo = QuerySpecsPojo()

        val orderBySpecs = OrderBySpec()
        orderBySpecs.field = "lastUpdatedDate"
        orderBySpecs.direction = "desc"

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        pojo.paginationSpecs = paginationSpecs


        val filterConditions = FilterConditions()
        filterConditions.condition = "and"

        filterConditions.rules = ArrayList()
        val ruleFrom = Rule()
        ruleFrom.field = "DepositWorkflow.LastApprovalDate"
        ruleFrom.operator = "gte"
        val fromDateParsed = GramHaatApplication.dateFormat.parse(fromDate!!.trim())
        ruleFrom.value = fromDateParsed?.let { GramHaatApplication.api_date_format.format(it) }.toString()
        filterConditions.rules!!.add(ruleFrom)

        val ruleTo = Rule()
        ruleTo.field = "DepositWorkflow.LastApprovalDate"
        ruleTo.operator = "lte"
        ruleTo.value = toDate
        filterConditions.rules!!.add(ruleTo)

        val statusList = mutableListOf<String>()
        statusList.add("100");
        statusList.add("99");
        val statusRule = Rule()
        statusRule.field = "DepositWorkflow.ApprovalStatus"
        statusRule.operator = "eq"
        statusRule.value = "100"
        filterConditions.rules!!.add(statusRule)

        if (!selectedStateId.isNullOrBlank()) {
            val storeRule = Rule()
            storeRule.field = "Store.TenantId"
            storeRule.operator = "eq"
            storeRule.value = selectedStateId!!.trim();
            filterConditions!!.rules!!.add(storeRule)
        }

        if (!selectedStoreId.isNullOrBlank()) {
            val storeRule = Rule()
            storeRule.field = "Store.Id"
            storeRule.operator = "eq"
            storeRule.value = selectedStoreId!!.trim();
            filterConditions!!.rules!!.add(storeRule)
        }
        if ((selectedEmployeeId != null) && selectedEmployeeId != EMPLOYEE_ID_ALL) {
            val employeeRule = Rule()
            employeeRule.field = "CreatedBy"
            employeeRule.operator = "eq"
            employeeRule.value = selectedEmployeeId!!.toString();
            filterConditions!!.rules!!.add(employeeRule)
        }
        if (selectedRoleId != null && selectedRoleId != ROLE_ID_ALL) {
            val roleAdditionalFilter = AdditionalFilter()
            roleAdditionalFilter.key = "RoleId"
            roleAdditionalFilter.filterValues = ArrayList()
            roleAdditionalFilter.filterValues!!.add(selectedRoleId!!.toString());
            pojo.additionalFilters!!.add(roleAdditionalFilter)
        }



        pojo.filterConditions = filterConditions

        pojo.orderBySpecs.add(orderBySpecs)

        val gson = Gson()
        val requestJson = gson.toJson(pojo)
        val input = gson.fromJson(requestJson, JsonObject::class.java)

        val call: Call<DepositListPojo>

        call = api!!.depositList(true, input!!, "Bearer " + SessionManager.getToken())

        call.enqueue(object : Callback<DepositListPojo> {
            override fun onResponse(call: Call<DepositListPojo>, response: Response<DepositListPojo>) {
                // No adapter or Paginate rebuild happens here: rows are appended to the existing
                // list in place and the adapter is told to redraw, so the scroll position is kept.
                loading = false
                if (response.body() != null) {
                    if (response.body()!!.resCode != null) {
                        if (response.body()!!.resCode == 0) {
                            if (response.body()!!.data != null) {

                                if (response.body()!!.data?.items != null && response.body()!!.data?.items?.isNotEmpty()!!) {
                                    val list = response.body()!!.data?.items
                                    // If the list was emptied, for example by handleNoDataResponse
                                    // after a failed request, a new list is started instead of
                                    // appending.
                                    if (depositDataList != null && depositDataList!!.size > 0) {
                                        depositDataList!!.addAll(list!!)
                                    } else {
                                        depositDataList = ArrayList()
                                        depositDataList!!.addAll(list!!)
                                    }
                                    // The hasNextPage set here is what hasLoadedAllItems reads to
                                    // stop paging after the last page.
                                    response.body()!!.data!!.totalCount?.let {
                                        totalCount = it
                                    }
                                    response.body()!!.data!!.totalPages?.let {
                                        totalPages = it
                                    }
                                    response.body()!!.data!!.hasNext?.let {
                                        hasNextPage = it
                                    }

                                    depositListAdapter?.notifyDataSetChanged()

                                    if (depositDataList != null && depositDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    handleNoDataResponse()
                                }

                            } else {
                                response.body()!!.message?.let { Toast.showLongToast(mActivity!!, it) }
                                handleNoDataResponse()

                            }
                        } else {
                            if (response.body()!!.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                utils!!.handleErrorResponse(mActivity!!, response.body()!!.alerts!!)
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
                    val msg = response.message()
                    if (msg.isNullOrBlank()) {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_response_from_server_english))
                        }
                    } else {
                        Toast.showShortToast(mActivity!!, msg)
                    }
                    handleNoDataResponse()
                }
            }

            // A failed page leaves currentPageNo and start advanced and shows the empty state
            // through handleNoDataResponse.
            override fun onFailure(call: Call<DepositListPojo>, t: Throwable) {
                loading = false
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }
        })
    }
    private var rvItemList: RecyclerView? = null
    private var tvItemNotAvailable:TextView? = null
    private val listType = null
    private var previousPositionToScroll = 0
    private val layoutManager: LinearLayoutManager? = null
    /**
     * Builds the same query as depositListAPICall, but progress is shown by the swipe spinner,
     * which each callback turns off, instead of a loader dialog.
     */
    private fun depositListPullRefreshAPICall() {
        start = PAGINATION_START
        loading = true
        currentPageNo = FIRST_PAGE_NO

        // Turning the spinner on here also covers calls that did not start from a swipe gesture.
        layoutSwipeRefresh!!.isRefreshing = true

        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val aQuerySpecsPojo = QuerySpecsPojo()
        val orderBySpecs = OrderBySpec()
        orderBySpecs.field="lastUpdatedDate"
        orderBySpecs.direction="desc"

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        aQuerySpecsPojo.paginationSpecs = paginationSpecs


        val filterConditions = FilterConditions()
        filterConditions.condition="and"
        filterConditions.rules=ArrayList()

        val rule_fromDate=Rule()
        rule_fromDate.field="DepositWorkflow.LastApprovalDate"
        rule_fromDate.operator="gte"
        rule_fromDate.value=GramHaatApplication.dateFormat.parse(
            fromDate!!.trim())?.let { GramHaatApplication.api_date_format.format(it) }.toString()
        filterConditions.rules!!.add(rule_fromDate)

        val rule_toDate=Rule()
        rule_toDate.field="DepositWorkflow.LastApprovalDate"
        rule_toDate.operator="lte"
        rule_toDate.value=toDate
        filterConditions.rules!!.add(rule_toDate)

        val statusIds = ArrayList<String>()
        statusIds.add("100")
        statusIds.add("99")
        val rule_approvedRejected=Rule()
        rule_approvedRejected.field="DepositWorkflow.ApprovalStatus"
        rule_approvedRejected.operator="eq"
        rule_approvedRejected.value="100"
        filterConditions.rules!!.add(rule_approvedRejected)
        if (!selectedStateId.isNullOrBlank()) {
            val rule_state = Rule()
            rule_state.field = "Store.TenantId"
            rule_state.operator = "eq"
            rule_state.value = selectedStateId!!.trim()
            filterConditions.rules!!.add(rule_state)
        }

       if (!selectedStoreId.isNullOrBlank()) {
           val rule_store = Rule()
           rule_store.field = "Store.Id"
           rule_store.operator = "eq"
           rule_store.value = selectedStoreId!!.trim()
           filterConditions.rules!!.add(rule_store)
       }

        if(selectedEmployeeId!=EMPLOYEE_ID_ALL){
            val rule_createdby = Rule()
            rule_createdby.field = "CreatedBy"
            rule_createdby.operator = "eq"
            rule_createdby.value = selectedEmployeeId!!.toString()
            filterConditions.rules!!.add(rule_createdby)
        }


        if(selectedRoleId!=null && selectedRoleId!=ROLE_ID_ALL){
            val additionalFilters = AdditionalFilter()
            additionalFilters.key = "RoleId"
            additionalFilters.filterValues = ArrayList<String>()
            additionalFilters.filterValues!!.add(selectedRoleId!!.toString())
            aQuerySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        aQuerySpecsPojo.filterConditions = filterConditions
        aQuerySpecsPojo.orderBySpecs.add(orderBySpecs)
        val json = Gson().toJson(aQuerySpecsPojo)
        val aJsonObject : JsonObject =Gson().fromJson(json,JsonObject::class.java)
        apiEndPoint.depositList(true,aJsonObject, "Bearer " + SessionManager.getToken()).enqueue(object : Callback<DepositListPojo> {
            override fun onResponse(call: Call<DepositListPojo>, response: Response<DepositListPojo>) {
                loading = false
                // The spinner is stopped first so it cannot stay on whatever the reply holds.
                layoutSwipeRefresh!!.isRefreshing = false

                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && !response.body()?.data?.items.isNullOrEmpty()) {
                                    depositDataList = ArrayList()
                                    depositDataList!!.addAll(response.body()?.data?.items!!)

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
                                    if (depositDataList!=null && depositDataList!!.size>0){
                                        handleDataResponse()
                                    }else {
                                        handleNoDataResponse()
                                    }
                                    // Returning here skips the handleNoDataResponse call below,
                                    // which covers a data object with null or empty items.
                                    return
                                }
                                handleNoDataResponse()
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity!!, it) }
                                handleNoDataResponse()
                            }
                        } else {
                            if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                                utils!!.handleErrorResponse(mActivity!!, response.body()!!.alerts!!)
                            } else Toast.showLongToast(mActivity!!, response.body()?.message.orEmpty())
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity!!, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if (response.message() != null && !response.message().isNullOrBlank()) {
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

            override fun onFailure(call: Call<DepositListPojo>, t: Throwable) {
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * API: Search deposit list
     */
    private fun searchDepositListAPICall(filter: String) {
        // Runs from inputFinishChecker with the trimmed search text and replaces the list with the
        // matches from the first page; the search watcher has already rebound Paginate so that no
        // further pages are requested.
        start = PAGINATION_START
        loading=true
        currentPageNo = start
        //API Call
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val pojo = QuerySpecsPojo()
        val OrderBySpecs = OrderBySpec()
        OrderBySpecs.field ="lastUpdatedDate"
        OrderBySpecs.direction ="desc"

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        pojo.paginationSpecs = paginationSpecs
        // In the dashboard module the search keeps the date range, status and picker filters and
        // adds a nested OR group, so a row must pass every filter and contain the text in the
        // depositor name, document number or store name. Otherwise only an OR of depositor name
        // and document number is sent, with no date, status or picker limits.
        if(!mActivity!!.module.isNullOrBlank()&& mActivity!!.module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard),true)){
            val filterConditions = FilterConditions()
            filterConditions.condition="and"
            filterConditions.rules= ArrayList()

            val rule = Rule()
            rule.field="DepositWorkflow.LastApprovalDate"
            rule.operator="gte"
            rule.value= GramHaatApplication.dateFormat.parse(fromDate!!.trim())
                ?.let { GramHaatApplication.api_date_format.format(it) }.toString()
            filterConditions.rules!!.add(rule)

            val rule1 = Rule()
            rule1.field="DepositWorkflow.LastApprovalDate"
            rule1.operator="lte"
            rule1.value = (toDate)
            filterConditions.rules!!.add(rule1)

            val rule2 = Rule()
            val approvalIds = ArrayList<String>().apply {
                add("100")
                add("99")
            }
            rule2.field="DepositWorkflow.ApprovalStatus"
            rule2.operator="eq"
            rule2.value = "100"
            filterConditions.rules!!.add(rule2)

            if(!selectedStateId.isNullOrBlank()) {
                val rule2 = Rule()
                rule2.field = "Store.TenantId"
                rule2.operator = "eq"
                rule2.value = selectedStateId!!.trim()
                filterConditions.rules!!.add(rule2)
            }

            if(!selectedStoreId.isNullOrBlank()) {
                val rule3 = Rule()
                rule3.field = "Store.Id"
                rule3.operator = "eq"
                rule3.value = selectedStoreId!!.trim()
                filterConditions.rules!!.add(rule3)
            }

            if(selectedEmployeeId==null || selectedEmployeeId!=EMPLOYEE_ID_ALL) {
                val rule3 = Rule()
                rule3.field = "CreatedBy"
                rule3.operator = "eq"
                rule3.value = selectedEmployeeId!!.toString()
                filterConditions.rules!!.add(rule3)
            }

            //additional Filters
            if(selectedRoleId!=null && selectedRoleId!=ROLE_ID_ALL) {
                val additionalFilter = AdditionalFilter()
                additionalFilter.key = "RoleId"
                additionalFilter.filterValues = ArrayList()
                additionalFilter.filterValues!!.add(selectedRoleId!!.toString())
                pojo.additionalFilters!!.add(additionalFilter)
            }


            //filter condition
            val filterCondition = Rule()
            // A Rule that carries a condition and its own rules acts as a nested group inside the
            // outer AND list.
            filterCondition.condition = "or"

            val rule4 = Rule()
            rule4.field = "DepositedUser.Name"
            rule4.operator = "contains"
            rule4.value = filter

            val rule5 = Rule()
            rule5.field = "DocNo"
            rule5.operator = "contains"
            rule5.value = filter

            // The group holds three contains rules on the same text: depositor name, document
            // number and store name.
            filterCondition.rules = ArrayList()
            filterCondition.rules!!.add(rule4)
            filterCondition.rules!!.add(rule5)
            val rule6 = Rule()
            rule6.field = "Store.Name"
            rule6.operator = "contains"
            rule6.value = filter
            filterCondition.rules!!.add(rule6)
            filterConditions.rules!!.add(filterCondition)
            pojo.filterConditions = filterConditions
        } else {
            // Outside the dashboard module the OR conditions become the top-level filter of the
            // request.
            val conditions = FilterConditions()
            conditions.condition = "or"
            val rule = Rule()
            rule.field = "DepositedUser.Name"
            rule.operator = "contains"
            rule.value = filter
            val rule1 = Rule()
            rule1.field = "DocNo"
            rule1.operator = "contains"
            rule1.value = filter
            conditions.rules = ArrayList()
            conditions.rules!!.add(rule)
            conditions.rules!!.add(rule1)
            pojo.filterConditions = conditions
        }
        // Sort by last updated date
        pojo.orderBySpecs.add(OrderBySpecs)

        // The token is sent as "Bearer " followed by SessionManager.token, the same form used by
        // every request in this class.
        val call = apiEndPoint.depositList(true,
            Gson().fromJson(Gson().toJson(pojo), JsonObject::class.java),
                "Bearer ${SessionManager.token}")
        call.enqueue(object : Callback<DepositListPojo> {
            override fun onResponse(
                call: Call<DepositListPojo>,
                response: Response<DepositListPojo>
            ) {
                // Results are handled like depositListAPICall's: a fresh list, counters from the
                // response, then the adapter and Paginate rebuilt.
                loading = false
                if (response.body() != null) {
                    if (response.body()?.resCode!=null) {
                        if (response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items!=null &&
                                    response.body()?.data?.items?.isNotEmpty()==true) {
                                    depositDataList = ArrayList()
                                    depositDataList!!.addAll(response.body()?.data?.items!!)
                                    val data = response.body()!!.data
                                    if (data!!.totalCount != null)
                                        totalCount = data.totalCount!!
                                    if (data.totalPages != null)
                                        totalPages = data.totalPages!!
                                    if (data.hasNext != null)
                                        hasNextPage = data.hasNext!!
                                    /** Make Pagination **/
                                    if (hasNextPage)
                                        setupPagination()
                                    else
                                        setupWithoutPagination()
                                    if (depositDataList!!.size > 0) {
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
                        }
                        else {
                            if (response.body()?.alerts!=null && response.body()!!.alerts!!.isNotEmpty()) {
                                utils!!.handleErrorResponse(
                                    mActivity,
                                    response.body()!!.alerts!!
                                )
                            }else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity!!, it) }
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(mActivity!!, it) }
                        handleNoDataResponse()
                    }
                } else {
                    if(!response.message().isNullOrBlank()){
                        Toast.showShortToast(mActivity!!,response.message())
                    }else if(SessionManager.selectedLanguage==getString(R.string.lbl_hi)){
                        Toast.showShortToast(mActivity!!,getString(R.string.lbl_no_response_from_server_hindi))
                    }else {
                        Toast.showShortToast(mActivity!!,getString(R.string.lbl_no_response_from_server_english))
                    }
                    handleNoDataResponse()
                }
            }
            //Server exceptions
            override fun onFailure(call: Call<DepositListPojo>, t: Throwable) {
                loading = false
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }
        })
    }


    private var commonFilterRequiredList: MutableList<Boolean>? = null
    /**
     * Sums the non-null amounts of every row and shows them with two decimals next to the row
     * count. For amounts 100.0, 250.5 and null the text is "₹ 350.50 (3)", since the count
     * includes rows without an amount.
     */
    fun handleDataResponse() {
        tvNoDataFound!!.visibility=View.GONE
        rvDeposit!!.visibility=View.VISIBLE
        layoutSearch!!.visibility=View.VISIBLE
        var sumDeposit = 0.0
        for (i in 0 until depositDataList.size) {
            if (depositDataList[i].amount != null) {
                sumDeposit += depositDataList[i].amount!!
            }
        }

        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        tvTotal!!.text =
            "₹ ${String.format("%.2f", sumDeposit)} (${depositDataList.size})"
    }

    /**
     * Shows the empty state: the list field becomes a new empty list, the total reads "₹ 0"
     * without decimals, the recycler is hidden and the search box stays visible so the query can
     * be changed.
     */
    fun handleNoDataResponse() {
        depositDataList = ArrayList()
        for (i in 0 until depositDataList.size) {
            if (depositDataList[i].amount != null) {
                depositDataList[i].amount!!.toDouble()
            }
        }

        tvTotal!!.text = "₹ 0"
        tvNoDataFound!!.visibility=View.VISIBLE
        rvDeposit!!.visibility=View.GONE
        layoutSearch!!.visibility=View.VISIBLE
    }

    /**
     * Requests roles and users, fills the state and store pickers and then applies the
     * single-store and single-company defaults. Offline it only shows a toast for the requests,
     * but the defaults below still run.
     */
    private fun refreshContent(){
        if(utils!!.isConnectingToInternet(mActivity!!)) {
            // Role and user lists are requested on every refresh, for admins and non-admins alike.
            roleListAPICall()
            userListAPICall()
            // A non-admin with profile stores gets pickers built locally: stores from
            // utils.convertProfileStoreData and states from utils.getStateFromStoreData on those
            // stores, both written into LandingPageActivity's shared lists. Admins, and users
            // without profile stores, load companies and stores from the server.
            if(!SessionManager.isAdmin() && !profileStoreList.isEmpty()) {
                if(!profileStoreList.isEmpty()){
                    storeList = ArrayList()
                    storeList!!.addAll(utils!!.convertProfileStoreData(mActivity!!))
                    storeArrayAdapter = StoreArrayAdapter(mActivity!!,R.layout.spn_list_item,
                        storeList!!)
                    edtFilterStore!!.setAdapter(storeArrayAdapter!!)
                    // A threshold of 1 makes the drop-down open after one typed character.
                    edtFilterStore!!.threshold = 1
                    storeArrayAdapter!!.notifyDataSetChanged()

                    if(!storeList!!.isEmpty()){
                        companyList = ArrayList()
                        // States are derived only when the store list built above is not empty.
                        companyList!!.addAll(utils!!.getStateFromStoreData(mActivity!!, storeList!!))
                        stateArrayAdapter = CompanyArrayAdapter(mActivity!!,R.layout.spn_list_item,
                            companyList!!)
                        edtState!!.setAdapter(stateArrayAdapter!!)
                        edtState!!.threshold = 1
                        stateArrayAdapter!!.notifyDataSetChanged()
                    }
                }
            } else {
                companyListAPICall()
                storeListAPICall()
            }
        } else {
            if(SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity!!,
                    getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity!!,
                    getString(R.string.lbl_no_internet_connection_english))
            }
        }

        // Exactly one profile store is preselected for admins and non-admins alike, using the same
        // Hindi-first display rule as setStoreData.
        if(!profileStoreList.isEmpty() && profileStoreList.size == 1) {
            // Stored ids and names are trimmed; blank values become empty, which means no store
            // filter.
            selectedStoreId = if(profileStoreList[0].storeId.isNullOrBlank()) "" else profileStoreList[0].storeId!!.trim()
            selectedStoreName = if(profileStoreList[0].storeName.isNullOrBlank()) "" else profileStoreList[0].storeName!!.trim()
            edtFilterStore!!.setText(selectedStoreName)
            if (SessionManager.getSelectedLanguage()==mActivity!!.getString(R.string.lbl_hi)){
                if(profileStoreList[0].storeNameHi!=null && !profileStoreList[0].storeNameHi!!.trim { it <= ' ' }.equals("",true)) {
                    edtFilterStore!!.setText(profileStoreList[0].storeNameHi!!.trim())
                } else {
                    if (profileStoreList[0].storeName!=null && !profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("",true)) {
                        edtFilterStore!!.setText(profileStoreList[0].storeName!!.trim())
                    } else {
                        edtFilterStore!!.setText("")
                    }
                }
            } else {
                if (profileStoreList[0].storeName!=null && !profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("",true)) {
                    edtFilterStore!!.setText(profileStoreList[0].storeName!!.trim())
                } else {
                    edtFilterStore!!.setText("")
                }
            }
            // A non-admin bound to a single store cannot change the store filter
            if(!SessionManager.isAdmin() && profileStoreList[0].storeId!=null && !profileStoreList[0].storeId.isNullOrBlank()) {
                edtFilterStore!!.isEnabled = false
                ivSearchFilterStore!!.isClickable = false
            } else {
                edtFilterStore!!.isEnabled = true
                ivSearchFilterStore!!.isClickable = true
                // The store picker screen receives the selected state id and name so it can list
                // that state's stores.
                ivSearchFilterStore!!.setOnClickListener {
                    startStoreListResult.launch(Intent(mActivity!!, StoreListActivity::class.java).apply {
                        putExtra("tenantId", selectedStateId)
                        putExtra("tenantName", selectedStateName)
                    })
                }
            }
        } else {
            edtFilterStore!!.isEnabled = true
            ivSearchFilterStore!!.isClickable = true
            ivSearchFilterStore!!.setOnClickListener {
                startStoreListResult.launch(Intent(mActivity!!, StoreListActivity::class.java).apply {
                    putExtra("tenantId", selectedStateId)
                    putExtra("tenantName", selectedStateName)
                })
            }
        }


        // Runs last, so a single company is applied to the state picker after the store defaults
        // above.
        setDefaultCompany()
    }
    /**
     * Applies a store from the drop-down or the picker screen: the English name goes into
     * selectedStoreName, the shown text prefers the Hindi name in Hindi mode, and a null id clears
     * the store filter. Users and then deposits are reloaded for the new store.
     */
    private fun setStoreData(storeData: StoreData) {
        if (storeData.id != null) {
            // The id is stored as given; the request builders trim it when they send it.
            selectedStoreId = storeData.id!!
            if (storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!.trim().equals("", ignoreCase = true)) {
                selectedStoreName = storeData.name!!.trim()
                edtFilterStore!!.setText(selectedStoreName)
            } else {
                selectedStoreName = ""
                edtFilterStore!!.setText(selectedStoreName)
            }

            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                if (storeData.nameHi != null && !storeData.nameHi.isNullOrBlank() && !storeData.nameHi!!.trim().equals("", ignoreCase = true)) {
                    edtFilterStore!!.setText(storeData.nameHi!!.trim())
                } else {
                    if (storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!.trim().equals("", ignoreCase = true)) {
                        edtFilterStore!!.setText(storeData.name!!.trim())
                    } else {
                        edtFilterStore!!.setText("")
                    }
                }
            } else {
                if (storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!.trim().equals("", ignoreCase = true)) {
                    edtFilterStore!!.setText(storeData.name!!.trim())
                } else {
                    edtFilterStore!!.setText("")
                }
            }

        } else {
            selectedStoreId = ""
            selectedStoreName = ""
            edtFilterStore!!.setText(selectedStoreName)
        }

        edtFilterStore!!.clearFocus()
        // Reloading users narrows the employee drop-down to the new store through
        // userListAPICall's StoreId filter.
        if (utils!!.isConnectingToInternet(mActivity!!)) {
            userListAPICall()
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
            }
        }

        // The deposit reload reads selectedStoreId at call time, so it already uses the new store.
        if (LandingPageActivity.isDepositList) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                depositListAPICall()
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }
    }

    /**
     * Requests the stores whose tenantId equals selectedStateId; the rule is sent even when no
     * state is selected, with an empty value. The loader and this fragment are handed to
     * DepositListFragmentStoreListCallback, which handles the reply.
     */
    private fun storeListAPICall() {

        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        val apiEndPoint = RetrofitClient.getApiEndPoint()

        val querySpecs = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"

        val rulesArrayList = java.util.ArrayList<Rule>()
        val stateRule = Rule()
        stateRule.field = "tenantId"
        stateRule.operator = "eq"
        stateRule.value = selectedStateId!!.trim()

        rulesArrayList.add(stateRule)

        filterConditions.rules = rulesArrayList
        querySpecs.filterConditions = filterConditions

        val gson = Gson()
        val querySpecsParams = gson.toJson(querySpecs)
        val jsonObject = gson.fromJson(querySpecsParams, JsonObject::class.java)


        val call = apiEndPoint.storeList(jsonObject!!, "Bearer " + SessionManager.token)

        call.enqueue(DepositListFragmentStoreListCallback(dialog, this@DepositListFragment))

    }

    /**
     * internal so the list callback classes in this module can call it. clearAll true also
     * replaces LandingPageActivity.storeList with an empty list and rebinds the store drop-down to
     * it; in both cases the store selection is cleared. clearAll must not be null, since it is
     * unwrapped with !!.
     */
    internal fun clearStoreData(clearAll: Boolean?) {
        if (clearAll!!) {
            LandingPageActivity.storeList = ArrayList()
            storeArrayAdapter = StoreArrayAdapter(mActivity, R.layout.spn_list_item, LandingPageActivity.storeList)
            edtFilterStore!!.setAdapter(storeArrayAdapter)
            edtFilterStore!!.threshold = 1
            storeArrayAdapter!!.notifyDataSetChanged()
        }

        selectedStoreId = ""
        selectedStoreName = ""
        edtFilterStore!!.setText(selectedStoreName)
        edtFilterStore!!.clearFocus()
        // The employee selection is cleared as well, with the same clearAll passed on.
        clearEmployeeData(clearAll)
    }

    /**
     * Mirrors setStoreData for the state picker: a null id clears the state, the English name goes
     * into selectedStateName and the shown text prefers the Hindi name in Hindi mode.
     */
    private fun setCompanyData(selectedCompanyData: CompanyData) {
        if (selectedCompanyData.id != null) {
            selectedStateId = selectedCompanyData.id!!
            if (selectedCompanyData.name != null && !selectedCompanyData.name.isNullOrBlank() && !selectedCompanyData.name!!.trim()
                            .equals("", ignoreCase = true)) {
                selectedStateName = selectedCompanyData.name!!.trim()
                edtState!!.setText(selectedStateName)
            } else {
                selectedStateName = ""
                edtState!!.setText(selectedStateName)
            }

            if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                if (selectedCompanyData.nameHi != null && !selectedCompanyData.nameHi.isNullOrBlank() && !selectedCompanyData.nameHi!!.trim()
                                .equals("", ignoreCase = true)) {
                    edtState!!.setText(selectedCompanyData.nameHi!!.trim())
                } else if (selectedCompanyData.name != null && !selectedCompanyData.name.isNullOrBlank() && !selectedCompanyData.name!!.trim()
                                .equals("", ignoreCase = true)) {
                    edtState!!.setText(
                            selectedCompanyData.name!!.trim())
                } else {
                    edtState!!.setText("")
                }
            } else {
                if (selectedCompanyData.name != null && !selectedCompanyData.name.isNullOrBlank() && !selectedCompanyData.name!!.trim()
                                .equals("", ignoreCase = true)) {
                    edtState!!.setText(
                            selectedCompanyData.name!!.trim())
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

        // The store and user lists that depend on the state are requested before the deposit
        // reload.
        if (utils!!.isConnectingToInternet(mActivity!!)) {
            storeListAPICall()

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

        if (LandingPageActivity.isDepositList) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                depositListAPICall()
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
     * Decides whether the state picker is locked. Only a single company, a non-admin user and a
     * non-blank company id lock it; every other case enables the field and attaches the company
     * picker. A single company is applied through setCompanyData whether or not it locks, which
     * reloads stores, users and deposits.
     */
    fun setDefaultCompany() {
        if (LandingPageActivity.companyList.isNotEmpty()) {
            if (LandingPageActivity.companyList.size == 1) {
                setCompanyData(LandingPageActivity.companyList[0])
                // Admins keep the picker open even with one company.
                if (!SessionManager.isAdmin()) {
                    if (LandingPageActivity.companyList[0].id != null) {
                        if (!LandingPageActivity.companyList[0].id.isNullOrBlank()) {
                            edtState!!.isEnabled = false
                            ivSearchState!!.isClickable = false
                        } else {
                            edtState!!.isEnabled = true
                            ivSearchState!!.isClickable = true
                            ivSearchState!!.setOnClickListener { _: View? ->
                                val intent =
                                        Intent(mActivity, CompanyListActivity::class.java)
                                startCompanyListResult.launch(intent)
                            }
                        }
                    } else {
                        edtState!!.isEnabled = true
                        ivSearchState!!.isClickable = true
                        ivSearchState!!.setOnClickListener { _: View? ->
                            val intent =
                                    Intent(mActivity, CompanyListActivity::class.java)
                            startCompanyListResult.launch(intent)
                        }
                    }
                } else {
                    edtState!!.isEnabled = true
                    ivSearchState!!.isClickable = true
                    ivSearchState!!.setOnClickListener { _: View? ->
                        val intent =
                                Intent(mActivity, CompanyListActivity::class.java)
                        startCompanyListResult.launch(intent)
                    }
                }
            } else {
                edtState!!.isEnabled = true
                ivSearchState!!.isClickable = true
                ivSearchState!!.setOnClickListener { _: View? ->
                    val intent =
                            Intent(mActivity, CompanyListActivity::class.java)
                    startCompanyListResult.launch(intent)
                }
            }
        } else {
            edtState!!.isEnabled = true
            ivSearchState!!.isClickable = true
            ivSearchState!!.setOnClickListener { _: View? ->
                val intent =
                        Intent(mActivity, CompanyListActivity::class.java)
                startCompanyListResult.launch(intent)
            }
        }
    }

    /**
     * Requests all companies with empty query specs; DepositListCompanyListCallback handles the
     * reply with the loader and this fragment.
     */
    private fun companyListAPICall() {
        val loaderDialog = CustomLoaderDialog(mActivity!!)
        loaderDialog.show(false)

        val apiInterface = RetrofitClient.apiEndPoint
        // A default QuerySpecsPojo carries no filter conditions.
        val querySpecsPojo = QuerySpecsPojo()
        val callResponseListCall =
                apiInterface.companyList(Gson().fromJson(
                        Gson().toJson(querySpecsPojo),
                        JsonObject::class.java
                )!!, "Bearer " + SessionManager.getToken())
        callResponseListCall.enqueue(DepositListCompanyListCallback(loaderDialog, this))
    }

    /**
     * A role counts as chosen only when it has an id and a non-blank name; otherwise the filter
     * returns to ROLE_ID_ALL. The shown text follows the same Hindi-first rule as the store, and
     * users then deposits are reloaded.
     */
    private fun setRoleData(selectedRoleData: RoleData) {
        if (selectedRoleData.id != null && !selectedRoleData.name.isNullOrBlank() &&
                !selectedRoleData.name!!.trim().equals("", ignoreCase = true)) {
            selectedRoleId = selectedRoleData.id!!
            if (selectedRoleData.name != null && !selectedRoleData.name.isNullOrBlank() && !selectedRoleData.name!!.trim()
                            .equals("", ignoreCase = true)) {
                selectedRoleName = selectedRoleData.name!!.trim()
                edtRole!!.setText(selectedRoleName)
            } else {
                selectedRoleName = ""
                edtRole!!.setText(selectedRoleName)
            }

            if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                if (selectedRoleData.nameHi != null && !selectedRoleData.nameHi.isNullOrBlank() && !selectedRoleData.nameHi!!.trim()
                                .equals("", ignoreCase = true)) {
                    edtRole!!.setText(selectedRoleData.nameHi!!.trim())
                } else if (selectedRoleData.name != null && !selectedRoleData.name.isNullOrBlank() && !selectedRoleData.name!!.trim()
                                .equals("", ignoreCase = true)) {
                    edtRole!!.setText(selectedRoleData.name!!.trim())
                } else {
                    edtRole!!.setText("")
                }
            } else {
                if (selectedRoleData.name != null && !selectedRoleData.name.isNullOrBlank() && !selectedRoleData.name!!.trim()
                                .equals("", ignoreCase = true)) {
                    edtRole!!.setText(selectedRoleData.name!!.trim())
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

        // Users are reloaded because userListAPICall filters them by the selected RoleId.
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

        if (LandingPageActivity.isDepositList) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                depositListAPICall()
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
     * Requests active roles only, through an InActive eq "false" rule; the first argument is true
     * for non-admin users. DepositListRoleListCallback handles the reply with the loader and this
     * fragment.
     */
    private fun roleListAPICall() {
        val loader = CustomLoaderDialog(mActivity!!)
        loader.show(false)
        val call = RetrofitClient.apiEndPoint.roleList(
                !SessionManager.isAdmin(),
                Gson().fromJson<JsonObject>(Gson().toJson(QuerySpecsPojo().apply {
                    filterConditions = FilterConditions().apply {
                        condition = "and"
                        rules = ArrayList<Rule>().apply {
                            add(Rule().apply {
                                // false.toString() gives the text "false", so this rule carries
                                // its value as text like the others.
                                field = "InActive"
                                operator = "eq"
                                value = false.toString()
                            })
                        }
                    }
                }), JsonObject::class.java),
                "Bearer ${SessionManager.getToken()}"
        )

        call.enqueue(com.quadaro.gramhaat.activities.deposit.fragment.DepositListRoleListCallback(loader, this))
    }

    /**
     * A user without an id or with a blank name resets the employee filter to EMPLOYEE_ID_ALL.
     * Unlike the state, store and role setters it does not reload the user list, only the
     * deposits.
     */
    private fun setEmployeeData(user: UserData) {
        if (user.id == null || user.name.isNullOrBlank() || user.name!!.trim().equals("", true)) {
            selectedEmployeeId = EMPLOYEE_ID_ALL
            selectedEmployeeName = ""

            edtEmployee!!.setText(selectedEmployeeName)
        } else {
            // The id is taken as is, while the stored name is trimmed.
            selectedEmployeeId = user.id!!

            if (user.name == null || user.name.isNullOrBlank() || user.name!!.trim().equals("", true)) {
                selectedEmployeeName = ""

                edtEmployee!!.setText(selectedEmployeeName)
            } else {
                selectedEmployeeName = user.name!!.trim()

                edtEmployee!!.setText(selectedEmployeeName)
            }

            if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                if (user.nameHi != null && !user.nameHi.isNullOrBlank() && !user.nameHi!!.trim().equals("", true)) {
                    edtEmployee!!.setText(user.nameHi!!.trim())
                } else if (user.name != null && !user.name.isNullOrBlank() && !user.name!!.trim().equals("", true)) {
                    edtEmployee!!.setText(user.name!!.trim())
                } else {
                    edtEmployee!!.setText("")
                }
            } else {
                if (user.name != null && !user.name.isNullOrBlank() && !user.name!!.trim().equals("", true)) {
                    edtEmployee!!.setText(user.name!!.trim())
                } else {
                    edtEmployee!!.setText("")
                }
            }
        }

        edtEmployee!!.clearFocus()

        // The deposit reload reads selectedEmployeeId at call time, so the CreatedBy rule already
        // holds the new user.
        if (LandingPageActivity.isDepositList) {
            if (utils!!.isConnectingToInternet(mActivity!!))
                depositListAPICall()
            else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }
    }

    /**
     * Counterpart of clearStoreData for users: clearAll true empties LandingPageActivity.userList
     * and rebinds the drop-down to it, and the selection always returns to EMPLOYEE_ID_ALL.
     * clearAll must not be null.
     */
    internal fun clearEmployeeData(clearAll: Boolean?) {
        if (clearAll!!) {
            LandingPageActivity.userList = ArrayList()

            employeeArrayAdapter = UserArrayAdapter(mActivity, R.layout.spn_list_item, LandingPageActivity.userList)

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
     * Requests active users narrowed by the current role, store and state through additional
     * filters, so the employee drop-down matches the other pickers. For role 7, store "12" and no
     * state the filters are RoleId ["7"] and StoreId ["12"]; the reply goes to
     * DepositListFragmentUserListCallback with the loader.
     */
    private fun userListAPICall() {
        val loader = CustomLoaderDialog(mActivity!!)
        loader.show(false)
        val call = RetrofitClient.apiEndPoint.userList(
                !SessionManager.isAdmin(),
                Gson().fromJson<JsonObject>(Gson().toJson(
                        QuerySpecsPojo().apply {
                            filterConditions = FilterConditions().apply {
                                condition = "and"
                                rules = ArrayList<Rule>().apply {
                                    add(Rule().apply {
                                        field = "InActive"
                                        operator = "eq"
                                        value = false.toString()
                                    })
                                }
                            }

                            // A new list on each call keeps filters from earlier selections out of
                            // the request.
                            additionalFilters = ArrayList()

                            // A null role or ROLE_ID_ALL sends no RoleId filter.
                            if (selectedRoleId != null && selectedRoleId != ROLE_ID_ALL) {
                                additionalFilters!!.add(AdditionalFilter().apply {
                                    key = "RoleId"
                                    filterValues = ArrayList<String>().apply { add(selectedRoleId!!.toString()) }
                                })
                            }

                            // A blank store sends no StoreId filter; a set store id is trimmed.
                            if (selectedStoreId != null && !selectedStoreId!!.isBlank()) {
                                additionalFilters!!.add(AdditionalFilter().apply {
                                    key = "StoreId"
                                    filterValues = ArrayList<String>().apply { add(selectedStoreId!!.trim()) }
                                })
                            }

                            // equals("", true) checks only for exactly empty text, so the StateId
                            // filter is added, trimmed, for any other selectedStateId.
                            if (!selectedStateId.equals("", true)) {
                                additionalFilters!!.add(AdditionalFilter().apply {
                                    key = "StateId"
                                    filterValues = ArrayList<String>().apply { add(selectedStateId!!.trim()) }
                                })
                            }
                        }
                ), JsonObject::class.java),
                "Bearer ${SessionManager.getToken()}")
        call.enqueue(com.quadaro.gramhaat.activities.deposit.fragment.DepositListFragmentUserListCallback(loader, this))
    }

}
