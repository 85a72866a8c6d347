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

/**
 * Cash sales list screen. It reloads on pull-to-refresh, loads more pages through Paginate
 * callbacks, searches with a debounce, and filters by state, store, role and employee picked on
 * other screens.
 */
class CashSalesListActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    /**
     * Self reference, used as the context inside lambdas and runnables.
     */
    lateinit var mActivity: CashSalesListActivity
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
    private lateinit var cashSalesListAdapter: CashSalesListAdapter
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var edtSearch: EditText
    private var totalPages: Int = 0
    private var module: String = ""
    private lateinit var paginate: Paginate
    private var loading = false
    private var hasNextPage: Boolean = false
    private var totalCount: Int = 0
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
    private var selectedStateId: String = ""
    private var selectedStateName: String = ""
    var selectedStoreId: String = ""
    private var selectedStoreName: String = ""


    /**
     * Role and employee ids are nullable Ints that default to 0, while state and store ids default
     * to an empty string. Keep that in mind when testing whether a filter is set.
     */
    private var selectedRoleId: Int? = 0
    private var selectedRoleName: String = ""
    var selectedEmployeeId: Int? = 0
    private var selectedEmployeeName: String = ""
    private lateinit var tvRoleTitle: AppCompatTextView
    lateinit var edtRole: AppCompatAutoCompleteTextView
    private lateinit var tvEmployeeTitle: AppCompatTextView
    lateinit var edtEmployee: AppCompatAutoCompleteTextView
    private lateinit var ivSearchRole: AppCompatImageView
    private lateinit var ivSearchEmployee: AppCompatImageView

    private var fromDate: String = ""
    private var toDate: String = ""
    lateinit var roleArrayAdapter: RoleArrayAdapter
    lateinit var employeeArrayAdapter: UserArrayAdapter

    private lateinit var relParent: RelativeLayout
    private lateinit var layoutTotalWithClear: LinearLayout

    /*---------other views declaration ends here----------------------*/
    private var cashSalesDataList: ArrayList<CashSalesData> = ArrayList()

    /*--paginated search works starts here-----*/
    private val itemsPerPage = 10 // define your pagesize
    /**
     * Page counter starts at 1, not 0.
     */
    private var start = 1
    private var threshold: Int = 2
    /**
     * Starts at 0, so a check made before any typing always passes the time test.
     */
    private var lastTextEdit: Long = 0
    /**
     * Bound to the main looper so queued runs can read edtSearch and update views on the UI
     * thread.
     */
    private var handler = Handler(Looper.getMainLooper())
    private val inputFinishChecker: Runnable = Runnable {
        // Debounce check: the search runs only once at least delayUserStopTyping minus 500 ms has
        // passed since lastTextEdit. A newer keystroke moves lastTextEdit forward, so a run queued
        // before it does nothing. The 500 ms slack lets a run that fires slightly early still
        // pass.
        if (System.currentTimeMillis() > lastTextEdit + Constants.delayUserStopTyping - 500) {
            // Searches only while the landing screen's cash-sales flag is set; otherwise the
            // pending run is dropped silently.
            if (LandingPageActivity.isCashSalesList) {
                if (utils.isConnectingToInternet(mActivity)) {
                    // Trimmed, so text that is only spaces searches with an empty query.
                    searchCashSalesListAPICall(edtSearch.text.toString().trim())
                } else {
                    // The Hindi message is shown only when the stored language exactly matches
                    // lbl_hi; any other value, including an empty one, gets English.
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

    /*--paginated search works ends here-----*/
    /*----activity results----*/
    private val startCreateCashSalesResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                // A RESULT_OK from the create screen reloads the whole list rather than inserting
                // one row; a cancelled result leaves the list as it is.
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
    private val startStoreListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                if (result.data != null) {
                    val storeData: StoreData? =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            result.data!!.getSerializableExtra("data", StoreData::class.java)
                        } else {
                            @Suppress("DEPRECATION") result.data!!
                                .getSerializableExtra("data") as StoreData?
                        }
                    // A missing payload leaves the current store filter unchanged.
                    if (storeData != null) {
                        setStoreData(storeData)
                    }
                }
            }
        }
    private val startCompanyListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                if (result.data != null) {
                    val companyData: CompanyData? =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            result.data!!.getSerializableExtra("data", CompanyData::class.java)
                        } else {
                            @Suppress("DEPRECATION") result.data!!
                                .getSerializableExtra("data") as CompanyData?
                        }
                    // A missing payload leaves the current state filter unchanged.
                    if (companyData != null) {
                        setCompanyData(companyData)
                    }
                }
            }
        }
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
                    // A missing payload leaves the current role filter unchanged.
                    if (roleData != null) {
                        setRoleData(roleData)
                    }
                }
            }
        }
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
                    // A missing payload leaves the current employee filter unchanged.
                    if (userData != null) {
                        setEmployeeData(userData)
                    }
                }
            }
        }

    /*----activity results ends here----*/

}
