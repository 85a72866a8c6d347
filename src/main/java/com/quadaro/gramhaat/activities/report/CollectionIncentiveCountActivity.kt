package com.quadaro.gramhaat.activities.report

import android.app.Activity
import android.os.Build
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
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
import com.quadaro.gramhaat.activities.adapter.CollectionIncentiveCountListAdapter
import com.quadaro.gramhaat.activities.adapter.CompanyArrayAdapter
import com.quadaro.gramhaat.activities.adapter.RoleArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.report.CollectionIncentiveCountData
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate
import java.util.ArrayList

/**
 * Report screen for collection incentive counts, filtered by store, state, role and employee, with
 * swipe-to-refresh and paged loading through Paginate.
 */
class CollectionIncentiveCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    private lateinit var utils: Utils
    private lateinit var mActivity: CollectionIncentiveCountActivity
    private lateinit var toolBar: androidx.appcompat.widget.Toolbar
    private lateinit var layoutTotal: LinearLayout
    private lateinit var tvTotal: TextView
    private lateinit var cardReportHeader: CardView
    private lateinit var tvTitle: TextView
    private lateinit var layoutEmployeeName: LinearLayout
    private lateinit var tvEmployeeName: TextView
    private lateinit var layoutDesignation: LinearLayout
    private lateinit var tvDesignation: TextView
    private lateinit var layoutTotalTola: LinearLayout
    private lateinit var tvTotalTola: TextView
    private lateinit var layoutAchievement: LinearLayout
    private lateinit var tvAchievement: TextView
    private lateinit var layoutDoneTola: LinearLayout
    private lateinit var tvDoneTola: TextView
    private lateinit var layoutPendingTola: LinearLayout
    private lateinit var tvPendingTola: TextView
    private lateinit var layoutCancelledTola: LinearLayout
    private lateinit var tvCancelledTola: TextView
    private lateinit var cardReportFooter: CardView
    private lateinit var layoutFooterEmployee: LinearLayout
    private lateinit var layoutFooterDesignation: LinearLayout
    private lateinit var layoutFooterTotal: LinearLayout
    private lateinit var tvFooterTotalTitle: TextView
    private lateinit var tvFooterTotal: TextView
    private lateinit var layoutFooterAchievement: LinearLayout
    private lateinit var tvFooterAchievement: TextView
    private lateinit var layoutFooterTotalCollection: LinearLayout
    private lateinit var tvFooterTotalCollection: TextView
    private lateinit var layoutFooterApprovedCollection: LinearLayout
    private lateinit var tvFooterApprovedCollection: TextView
    private lateinit var layoutFooterPendingCollection: LinearLayout
    private lateinit var tvFooterPendingCollection: TextView
    private lateinit var layoutFooterCancelledCollection: LinearLayout
    private lateinit var tvFooterCancelledCollection: TextView
    private lateinit var tvNoDataFound: TextView
    private lateinit var rvCollectionIncentive: RecyclerView
    private lateinit var paginate: Paginate
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var relParent: RelativeLayout
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var layoutTotalWithClear: LinearLayout
    private lateinit var tvSearchTotalTitle: AppCompatTextView
    private lateinit var tvSearchTotal: AppCompatTextView
    private lateinit var layoutFooterStore: LinearLayout
    private lateinit var tvClear: AppCompatTextView
    private lateinit var ivBack: ImageView
    private lateinit var edtSearch: EditText
    private lateinit var layoutStore: LinearLayout
    private lateinit var tvStore: TextView
    private lateinit var layoutState: LinearLayout
    private lateinit var tvState: TextView
    private lateinit var layoutFilter: LinearLayout
    private lateinit var tvEmployeeTitle: AppCompatTextView
    private lateinit var ivSearchStore: AppCompatImageView
    private lateinit var edtStore: AppCompatAutoCompleteTextView
    private lateinit var ivSearchState: AppCompatImageView
    private lateinit var edtState: AppCompatAutoCompleteTextView
    private lateinit var tvRoleTitle: AppCompatTextView
    private lateinit var ivSearchRole: AppCompatImageView
    private lateinit var edtRole: AppCompatAutoCompleteTextView
    private lateinit var tvStateTitle: AppCompatTextView
    private lateinit var ivSearchEmployee: AppCompatImageView
    private lateinit var edtEmployee: AppCompatAutoCompleteTextView
    private lateinit var tvStoreTitle: AppCompatTextView

    private lateinit var stateArrayAdapter: CompanyArrayAdapter
    private lateinit var roleArrayAdapter: RoleArrayAdapter
    private lateinit var employeeArrayAdapter: UserArrayAdapter
    private lateinit var storeArrayAdapter: StoreArrayAdapter

    /**
     * Filter values start as empty strings or 0 until a picker result replaces them.
     */
    private var year: String = ""
    private var month: Int? = 0
    private var selectedStoreId: String = ""
    private var selectedStoreName: String = ""
    private var selectedStateId: String = ""
    private var selectedStateName: String = ""
    private var selectedRoleId: Int? = 0
    private var selectedRoleName: String = ""
    private var selectedEmployeeId: Int? = 0
    private var selectedEmployeeName: String = ""

    private var collectionIncentiveAmount: Double = 0.0
    private var collectedAmountCustomers: Int = 0
    private var collectionAmount: Double = 0.0
    private var collectionEMI: Double = 0.0

    /**
     * This initializer runs while the activity is being constructed, before onCreate, so
     * GramHaatApplication.resource must already be set by then. The report opens as store-wise.
     */
    private var reportType: String = GramHaatApplication.resource.getString(R.string.store_wise)
    private var isDashboard: Boolean? = false
    private var collectionIncentiveCountDataList = ArrayList<CollectionIncentiveCountData>()
    private lateinit var collectionIncentiveCountListAdapter: CollectionIncentiveCountListAdapter

    private var currentPageNo: Int = 0
    private var loading: Boolean = false
    private var hasNextPage: Boolean = false
    private var totalPages: Int = 0
    private var totalCount: Int = 0
    private val itemsPerPage = 10
    private var start = 1
    private var threshold = 2

    /**
     * The launchers are created in property initializers so they are registered before the
     * activity reaches STARTED, since AndroidX rejects registration after that. The store picker
     * must return its choice as a StoreData under the "data" extra.
     */
    private val startStoreListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                // The typed getSerializableExtra overload exists only from API 33 (TIRAMISU);
                // older releases use the untyped call and a cast.
                val storeData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.data!!.getSerializableExtra("data", StoreData::class.java)
                } else {
                    // The nullable cast turns a missing extra into null instead of throwing.
                    result.data!!.getSerializableExtra("data") as StoreData?
                }
                // A cancelled pick or a result without StoreData leaves the current store
                // selection as it was.
                if (storeData != null) {
                    setStoreData(storeData)
                }
            }
        }

    /**
     * This follows the store launcher, but the picker must return a CompanyData under the same
     * "data" key.
     */
    private val startCompanyListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                // The result.data null check above is what lets the !! calls below go through.
                val companyData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.data!!.getSerializableExtra("data", CompanyData::class.java)
                } else {
                    result.data!!.getSerializableExtra("data") as CompanyData?
                }
                if (companyData != null) {
                    // A missing CompanyData skips setCompanyData, so the earlier choice stays in
                    // place.
                    setCompanyData(companyData)
                }
            }
        }

    /**
     * The role picker must return a RoleData under the "data" extra, and only a non-null RoleData
     * reaches setRoleData.
     */
    private val startRoleListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val roleData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.data!!.getSerializableExtra("data", RoleData::class.java)
                } else {
                    result.data!!.getSerializableExtra("data") as RoleData?
                }
                if (roleData != null) {
                    setRoleData(roleData)
                }
            }
        }

    /**
     * The employee picker returns a UserData under the "data" extra. Without one, setEmployeeData
     * is not called.
     */
    private val startUserListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val userData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.data!!.getSerializableExtra("data", UserData::class.java)
                } else {
                    result.data!!.getSerializableExtra("data") as UserData?
                }
                if (userData != null) {
                    setEmployeeData(userData)
                }
            }
        }

}
