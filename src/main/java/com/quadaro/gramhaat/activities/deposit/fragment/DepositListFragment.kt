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

/**
 * Deposit list screen with swipe-to-refresh and paging through Paginate callbacks, plus state,
 * store, role and employee filters, date range and text search.
 */
class DepositListFragment : Fragment(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    internal var mActivity: DepositDashboardActivity? = null
    internal var utils: Utils? = null

    private var paginate: Paginate? = null
    private var depositListAdapter: DepositListAdapter? = null
    private var rvDeposit: RecyclerView? = null
    private var currentPageNo = 0
    private var hasNextPage = false
    private var loading: Boolean = false
    private var depositDataList: ArrayList<DepositData> = arrayListOf()
    private val itemsPerPage = 10

    private var totalCount: Int = 0
    private var totalPages: Int = 0
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    private var calendar: Calendar? = null
    private var start: Int = 1
    private var threshold: Int = 2

    //filter
    internal var edtState: AppCompatAutoCompleteTextView? = null
    internal var stateArrayAdapter: CompanyArrayAdapter? = null
    internal var edtFilterStore: AppCompatAutoCompleteTextView? = null
    internal var storeArrayAdapter: StoreArrayAdapter? = null
    internal var edtRole: AppCompatAutoCompleteTextView? = null
    internal var roleArrayAdapter: RoleArrayAdapter? = null
    internal var edtEmployee: AppCompatAutoCompleteTextView? = null
    internal var employeeArrayAdapter: UserArrayAdapter? = null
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
    private var selectedStateId: String = ""
    private var selectedStateName: String = ""
    internal var selectedStoreId: String = ""
    private var selectedStoreName: String = ""
    private var selectedRoleId: Int? = 0
    private var selectedRoleName: String = ""
    internal var selectedEmployeeId: Int? = 0
    private var selectedEmployeeName: String = ""

    private var fromDate: String = ""
    private var toDate: String = ""

    //search
    private var edtSearch: EditText? = null
    private var lastTextEdit: Long = 0
    /**
     * Bound to the main looper so the delayed search runs on the UI thread and can read edtSearch.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())
    private var relParent: RelativeLayout? = null
    private var layoutSearch: RelativeLayout? = null
    private var layoutFilter: LinearLayout? = null
    private var tvNoDataFound: TextView? = null
    private var layoutTotalWithClear: LinearLayout? = null

    // Runs the search once the user has stopped typing long enough
    private val inputFinishChecker = Runnable {
        // Subtracting 500 ms leaves slack for the handler firing a little early. With a delay of
        // 1000 ms, any run more than 500 ms after the last edit passes. The flag stops a queued
        // search once the deposit list is no longer the active screen.
        if (System.currentTimeMillis() > lastTextEdit + Constants.delayUserStopTyping - 500
            && LandingPageActivity.isDepositList
        ) {
            // Both utils and mActivity are dereferenced with !!, so this runnable must only be
            // posted after they are assigned.
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                // The query is trimmed, so input of only spaces searches with an empty string.
                searchDepositListAPICall(edtSearch!!.text.toString().trim())
            } else {
                // The offline message follows the session language: the Hindi text when it matches
                // lbl_hi, English otherwise.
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
     * Result launchers are created as property initializers because registerForActivityResult must
     * be called before the fragment reaches STARTED.
     */
    private val startCreateDepositResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                // Reloads with depositListAPICall rather than the search call, so the typed search
                // text is not applied here.
                depositListAPICall()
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

    private val startStoreListResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A result with no Intent is ignored, leaving the current store filter as it was.
            if (result.data != null) {
                // From API 33 the typed getSerializableExtra is used. Older versions fall back to
                // the untyped call and a nullable cast. The key "data" must match the extra set by
                // the launched list screen.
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

                // A missing or null extra leaves the store selection unchanged.
                if (storeData != null)
                    setStoreData(storeData)
            }
        }
    }

    private val startCompanyListResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            if (result.data != null) {
                // Same API 33 split as the store result. Here the extra is read as CompanyData and
                // applied through setCompanyData.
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

    private val startRoleListResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            if (result.data != null) {
                // Same pattern as the store result, read as RoleData.
                val roleData: RoleData? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.data!!.getSerializableExtra(
                        "data",
                        RoleData::class.java
                    )
                } else {
                    result.data!!.getSerializableExtra(
                        "data"
                    ) as RoleData?
                }

                if (roleData != null)
                    setRoleData(roleData)
            }
        }
    }

    private val startUserListResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            if (result.data != null) {
                // Same pattern, read as UserData and applied as the employee filter.
                val userData: UserData? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.data!!.getSerializableExtra(
                        "data",
                        UserData::class.java
                    )
                } else {
                    result.data!!.getSerializableExtra(
                        "data"
                    ) as UserData?
                }

                if (userData != null)
                    setEmployeeData(userData)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses the shared list layout. It is inflated without a parent, so nothing is attached
        // to container here.
        return inflater.inflate(R.layout.fragment_common_list, null)
    }

}
