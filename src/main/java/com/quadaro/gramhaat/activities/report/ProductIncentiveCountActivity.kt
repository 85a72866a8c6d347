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
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.report.ProductIncentiveCountData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate
import java.util.ArrayList

/**
 * Report screen listing product incentive counts, filterable by store, state, role and employee.
 */
class ProductIncentiveCountActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {

    private lateinit var mActivity: ProductIncentiveCountActivity
    private lateinit var utils: Utils
    private var toolBar: Toolbar? = null
    private var ivBack: ImageView? = null
    private var tvTitle: TextView? = null
    private var relParent: RelativeLayout? = null
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    private var rvProductIncentive: RecyclerView? = null
    private var paginate: Paginate? = null
    private var loading: Boolean = false
    private var totalPages: Int = 0
    private var totalCount: Int = 0
    private var currentPageNo: Int = 0
    private var hasNextPage: Boolean = false
    private var month: Int = 0
    private var year: String = ""

    private var selectedStoreId: String = ""
    private var selectedStoreName: String = ""

    private var selectedStateId: String = ""
    private var selectedStateName: String = ""

    private var selectedRoleId: Int = 0
    private var selectedRoleName: String = ""

    private var selectedEmployeeId: Int = 0
    private var selectedEmployeeName: String = ""

    /**
     * This is read through GramHaatApplication rather than this activity, because an activity's
     * own resources are not available while its properties are initialised during construction.
     * The default report grouping is therefore the store_wise string.
     */
    private var reportType: String =
        GramHaatApplication.getResource().getString(R.string.store_wise)

    private var layoutFilter: LinearLayout? = null
    private var layoutStore: LinearLayout? = null
    private var layoutState: LinearLayout? = null
    private var layoutTotalWithClear: LinearLayout? = null
    private var tvStore: TextView? = null
    private var tvState: TextView? = null

    private var layoutAchievement: LinearLayout? = null
    private var tvAchievement: TextView? = null

    private var layoutProductIncentive: LinearLayout? = null
    private var tvProductIncentive: TextView? = null

    private var cardReportHeader: CardView? = null
    private var cardReportFooter: CardView? = null

    private var tvClear: AppCompatTextView? = null
    private var layoutTotal: LinearLayout? = null
    private var tvTotal: TextView? = null

    private var edtStore: AppCompatAutoCompleteTextView? = null
    private var ivSearchStore: AppCompatImageView? = null

    private var edtState: AppCompatAutoCompleteTextView? = null
    private var ivSearchState: AppCompatImageView? = null

    private var edtRole: AppCompatAutoCompleteTextView? = null
    private var edtEmployee: AppCompatAutoCompleteTextView? = null

    private var layoutDoneTola: LinearLayout? = null
    private var tvDoneTola: TextView? = null

    private var layoutCancelledTola: LinearLayout? = null
    private var tvCancelledTola: TextView? = null

    private var layoutNotApproved: LinearLayout? = null
    private var tvNotApproved: TextView? = null

    private var layoutPendingTola: LinearLayout? = null
    private var tvPendingTola: TextView? = null

    private var layoutTotalTola: LinearLayout? = null
    private var tvTotalTola: TextView? = null

    private var tvStoreTitle: AppCompatTextView? = null
    private var tvStateTitle: AppCompatTextView? = null
    private var layoutSearch: RelativeLayout? = null
    private var cashTotalProductSold: Double = 0.0
    private var emiTotalProductSold: Double = 0.0
    private var cashTotalProductAmount: Double = 0.0
    private var emiTotalProductAmount: Double = 0.0
    private var cashTotalIncentiveAmount: Double = 0.0
    private var emiTotalIncentiveAmount: Double = 0.0
    private var tvSearchTotal: AppCompatTextView? = null

    private var ivSearchEmployee: AppCompatImageView? = null
    private var tvEmployeeTitle: AppCompatTextView? = null
    private var layoutEmployeeName: LinearLayout? = null
    private var tvEmployeeName: TextView? = null

    private var ivSearchRole: AppCompatImageView? = null
    private var tvRoleTitle: AppCompatTextView? = null
    private var layoutDesignation: LinearLayout? = null
    private var tvDesignation: TextView? = null
    private var layoutFooterStore: LinearLayout? = null
    private var layoutFooterProductIncentive: LinearLayout? = null
    private var layoutFooterNotApproved: LinearLayout? = null
    private var layoutFooterTotal: LinearLayout? = null

    private var tvFooterProductIncentive: TextView? = null

    private var layoutFooterAchievement: LinearLayout? = null
    private var tvFooterAchievement: TextView? = null

    private var tvFooterNotApproved: TextView? = null
    private var tvFooterTotal: TextView? = null

    private var layoutFooterDesignation: LinearLayout? = null
    private var layoutFooterEmployee: LinearLayout? = null

    private var tvNoDataFound: TextView? = null

    private var edtSearch: EditText? = null
    private var tvSearchTotalTitle: AppCompatTextView? = null
    private var tvFooterCancelledCollection: TextView? = null
    private var tvFooterTotalCollection: TextView? = null
    private var tvFooterApprovedCollection: TextView? = null
    private var tvFooterPendingCollection: TextView? = null
    private var tvFooterTotalTitle: TextView? = null
    private var layoutFooterCancelledCollection: LinearLayout? = null
    private var layoutFooterTotalCollection: LinearLayout? = null
    private var layoutFooterApprovedCollection: LinearLayout? = null
    private var layoutFooterPendingCollection: LinearLayout? = null

    private var totalProductIncentive: Double = 0.0
    private var productIncentiveCountListAdapter: ProductIncentiveCountListAdapter? = null

    private var isDashboard: Boolean? = false

    /**
     * The list is created eagerly, not as lateinit, so it can be read or cleared before the first
     * page of results arrives.
     */
    private var productIncentiveCountDataList: ArrayList<ProductIncentiveCountData> =
        ArrayList<ProductIncentiveCountData>()

    private val itemsPerPage = 10
    private var start = 1
    private var threshold = 2

    internal lateinit var employeeArrayAdapter: UserArrayAdapter
    internal lateinit var storeArrayAdapter: StoreArrayAdapter
    internal lateinit var stateArrayAdapter: CompanyArrayAdapter

    internal lateinit var roleArrayAdapter: RoleArrayAdapter

    /**
     * Launchers are registered in property initialisers so registration happens while the activity
     * is being constructed, before it reaches STARTED. Moving registerForActivityResult into a
     * click handler or onResume would throw IllegalStateException. The store picker must return a
     * Serializable StoreData under the extra key "data".
     */
    private val startStoreListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        )
        { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                // The `!!` on result.data below cannot fail, because the guard above already
                // rejected a null result.data.
                var storeData: StoreData? = null
                // The typed getSerializableExtra(String, Class) overload only exists from API 33
                // (TIRAMISU). Older devices must use the deprecated untyped overload, which needs
                // the cast below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    storeData =
                        result.data!!.getSerializableExtra("data", StoreData::class.java)
                } else {
                    // The nullable cast yields null when the "data" extra is absent. It throws
                    // ClassCastException if the extra holds some other Serializable type.
                    @Suppress("DEPRECATION")
                    storeData = (result.data!!.getSerializableExtra("data") as StoreData?)
                }
                // A cancelled pick, or an OK result without a usable extra, leaves the current
                // store selection untouched.
                if (storeData != null) {
                    setStoreData(storeData)

                }

            }
        }

    /**
     * The state filter is filled from a CompanyData pick, so the launched list must return
     * CompanyData, not a state-specific type, under "data".
     */
    private val startCompanyListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        )
        { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                var companyData: CompanyData? = null
                // Same API 33 split as the store result: typed lookup on TIRAMISU and newer,
                // deprecated cast below it.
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
                // Only an extra that was actually deserialised replaces the selected state.
                // Otherwise the existing filter stays as it was.
                if (companyData != null) {
                    setCompanyData(companyData)

                }

            }
        }


    /**
     * The role picker must return a Serializable RoleData under the extra key "data".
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
                // A missing or null role extra leaves the role filter unchanged.
                if (roleData != null) {
                    setRoleData(roleData)

                }

            }
        }

    /**
     * The employee filter is filled from a UserData pick, returned under the extra key "data".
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
                // Without a deserialised UserData the employee selection stays as it was.
                if (userData != null) {
                    setEmployeeData(userData)

                }

            }
        }

}
