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
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.report.TargetAchievementCountData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate
import java.util.ArrayList

// Report screen for target achievement counts; filter selections come back
// from picker screens through the result launchers below.
class TargetAchievementCountActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    lateinit var mActivity: TargetAchievementCountActivity
    private lateinit var paginate: Paginate
    lateinit var employeeArrayAdapter: UserArrayAdapter
    lateinit var storeArrayAdapter: StoreArrayAdapter
    lateinit var stateArrayAdapter: CompanyArrayAdapter
    lateinit var roleArrayAdapter: RoleArrayAdapter
    lateinit var utils: Utils

    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var rvTargetAchievement: RecyclerView
    private lateinit var relParent: RelativeLayout
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var toolBar: Toolbar
    private lateinit var layoutTotal: LinearLayout
    private lateinit var tvTotal: TextView

    private lateinit var layoutFilter: LinearLayout
    private lateinit var layoutEmployeeName: LinearLayout
    private lateinit var layoutDesignation: LinearLayout
    private lateinit var layoutTotalWithClear: LinearLayout
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var tvClear: AppCompatTextView
    private lateinit var edtSearch: EditText
    private lateinit var ivSearchEmployee: AppCompatImageView
    private lateinit var tvEmployeeName: TextView
    private lateinit var tvDesignation: TextView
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
    private lateinit var cardReportHeader: CardView
    private lateinit var cardReportFooter: CardView
    private lateinit var layoutFooterEmployee: LinearLayout
    private lateinit var layoutFooterStore: LinearLayout
    private lateinit var layoutFooterDesignation: LinearLayout
    private lateinit var layoutFooterTotalCollection: LinearLayout
    private lateinit var layoutFooterApprovedCollection: LinearLayout
    private lateinit var layoutFooterPendingCollection: LinearLayout
    private lateinit var layoutFooterCancelledCollection: LinearLayout
    private lateinit var layoutFooterAchievement: LinearLayout
    private lateinit var layoutFooterTotal: LinearLayout
    private lateinit var tvFooterTotal: TextView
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
    private lateinit var tvNoDataFound: TextView

    lateinit var edtRole: AppCompatAutoCompleteTextView
    lateinit var edtEmployee: AppCompatAutoCompleteTextView
    lateinit var edtStore: AppCompatAutoCompleteTextView
    lateinit var edtState: AppCompatAutoCompleteTextView
    private lateinit var tvRoleTitle: AppCompatTextView
    private lateinit var tvEmployeeTitle: AppCompatTextView
    private lateinit var layoutStore: LinearLayout
    private lateinit var layoutState: LinearLayout
    private lateinit var tvStore: TextView
    private lateinit var tvState: TextView
    private lateinit var tvStoreTitle: AppCompatTextView
    private lateinit var tvStateTitle: AppCompatTextView

    private lateinit var targetAchievementCountListAdapter: TargetAchievementCountListAdapter

    private var month: Int? = 0
    private var year: String = ""
    var selectedStoreId: String = ""
    private var selectedStoreName: String = ""
    private var selectedStateId: String = ""
    private var selectedStateName: String = ""
    var selectedRoleId: Int? = 0
    private var selectedRoleName: String = ""
    var selectedEmployeeId: Int? = 0
    private var selectedEmployeeName: String = ""

    /**
     * Evaluated when the activity object is constructed, so GramHaatApplication.resource must
     * already be available at that point.
     */
    private var reportType: String =
        GramHaatApplication.resource.getString(R.string.store_wise)
    private var isDashboard: Boolean? = false
    private var currentPageNo: Int = 0
    private var salesTarget: Double = 0.0
    private var achivement: Double = 0.0
    var totalPages = 0
    private var totalCustomer: Int = 0
    var totalCount = 0
    private var totalProduct: Int = 0
    private var totalProductAmount: Double = 0.0
    var hasNextPage = false
    var loading = false
    var targetAchievementCountDataList: ArrayList<TargetAchievementCountData> = ArrayList()
    private val itemsPerPage = 10
    private var start = 1
    private var threshold = 2

    /**
     * Pull-to-refresh replaces the Paginate instance instead of reusing it, so paging state starts
     * over from the first page.
     */
    override fun onRefresh() {
        // The old instance is unbound before a new one is built, so only one Paginate stays
        // attached to the list.
        paginate.unbind()
        layoutSwipeRefresh.isRefreshing = true
        // These are reset before buildPaginate() runs, so the new instance starts from page 0 with
        // no page marked as pending.
        currentPageNo = 0
        hasNextPage = false
        paginate = buildPaginate()
        layoutSwipeRefresh.isRefreshing = false
    }

    override fun onLoadMore() {
        // Set before the request so isLoading() reports true and Paginate does not trigger another
        // load while this page is in flight.
        loading = true
        // The counter is advanced before fetching, so after onRefresh resets it to 0 the first
        // request asks for page 1.
        currentPageNo = currentPageNo.plus(1)
        Log.e(
            "Pagination_",
            "bind called, loading = $loading, Has more = $hasNextPage isDashboard : $isDashboard"
        )
        layoutSwipeRefresh.isRefreshing = true
        // Dashboard navigation takes priority and always loads the store-wise report. Otherwise
        // the first non-empty selection wins, in the order store, role, employee.
        if (isDashboard == true) {
            getStoreTargetAchievementCount(currentPageNo, year, month)
        } else if (!selectedStoreId.isNullOrEmpty()) {
            getStoreTargetAchievementCount(currentPageNo, year, month)
        } else if (!selectedRoleName.isNullOrEmpty()) {
            getRoleTargetAchievementCount(currentPageNo, selectedRoleId, year, month)
        } else if (!selectedEmployeeName.isNullOrEmpty()) {
            getStoreTargetAchievementCount(currentPageNo, year, month)
        }
    }

    /**
     * Paginate polls this to decide whether it may call onLoadMore; it returns true while a page
     * request is outstanding.
     */
    override fun isLoading(): Boolean {
        val isLoading = loading
        Log.e(
            "Pagination_",
            "isLoading_called, loading = $isLoading, Has more = $hasNextPage"
        )
        return isLoading
    }

    /**
     * Recomputes hasNextPage on every call. With totalPages = 3, currentPageNo 1 gives 1 < 2, so
     * more pages remain. At 2 it gives 2 < 2, so everything is loaded. With totalPages = 0 the
     * bound is -1, so it always reports all items loaded.
     */
    override fun hasLoadedAllItems(): Boolean {
        hasNextPage = currentPageNo < (totalPages - 1)
        return !hasNextPage
    }

    /**
     * The result launchers are property initializers, so they are registered during construction,
     * before the activity is started. The Activity Result API requires registration before the
     * STARTED state.
     */
    private val startStoreListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Any result other than RESULT_OK, or one with no data, is ignored and the current
                // store selection is kept.
                if (result.data != null) {

                    // API 33 (TIRAMISU) adds the typed getSerializableExtra overload. Older
                    // versions must use the untyped call and cast, where "as StoreData?" yields
                    // null if the extra is absent.
                    val storeData =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            result.data!!.getSerializableExtra(
                                "data", StoreData::class.java
                            )
                        } else {
                            result.data!!.getSerializableExtra("data") as StoreData?
                        }
                    // A missing "data" extra leaves the previous selection unchanged.
                    if (storeData != null) {
                        setStoreData(storeData)
                    }
                }
            }
        }

    /**
     * Same contract as the store picker: only RESULT_OK with a non-null "data" extra updates the
     * selection.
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
     * Same contract as the store picker, applied to the role selection.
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
     * Same contract as the store picker, applied to the employee selection.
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
     * Decides whether this screen was opened from the sales dashboard or from reports, based on a
     * value stored under NAV_TO_REPORT.
     */
    private fun checkNavigation() {
        val sharedPreference =
            this.getSharedPreferences("TARGET_REPORT_NAV", Activity.MODE_PRIVATE)
        // An absent key yields "", which matches neither branch below.
        var navVal = sharedPreference.getString(AppConstants.NAV_TO_REPORT, "")
        // When the stored value matches neither string, isDashboard keeps its current value, which
        // starts as false.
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

}
