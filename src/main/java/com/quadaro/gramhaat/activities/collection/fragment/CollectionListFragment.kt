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

/**
 * Shows collection records with swipe-to-refresh, paged loading, a debounced text search, and
 * store, state, employee and role filters chosen on other screens.
 */
class CollectionListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {
    internal var mActivity: CollectionDashboardActivity? = null

    private lateinit var rvCollection: RecyclerView
    private lateinit var tvNoDataFound: TextView
    private var edtSearch: EditText? = null
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var relParent: RelativeLayout

    internal var utils: Utils? = null

    private var collectionDataList = ArrayList<CollectionData>()
    private var collectionListAdapter: CollectionListAdapter? = null

    private var totalCount: Int = 0


    /* Lazy Loader Parameter */

    private var paginate: Paginate? = null
    /**
     * Page size used for each list request.
     */
    private val itemsPerPage = 10
    private var start = 1
    private var currentPageNo = 0
    private var loading = false
    /**
     * Number of items from the end of the list at which loading of the next page starts.
     */
    private var threshold = 2
    private var hasNextPage = false
    private var totalPages = 0


    internal var edtFilterStore: AppCompatAutoCompleteTextView? = null
    internal var edtState: AppCompatAutoCompleteTextView? = null
    internal var edtEmployee: AppCompatAutoCompleteTextView? = null
    internal var edtRole: AppCompatAutoCompleteTextView? = null

    private var tvTotal: AppCompatTextView? = null

    private var layoutTotalWithClear: LinearLayout? = null

    private var ivSearchEmployee: AppCompatImageView? = null
    private var ivSearchRole: AppCompatImageView? = null
    private var ivSearchFilterStore: AppCompatImageView? = null
    private var ivSearchState: AppCompatImageView? = null

    private var tvEmployeeTitle: AppCompatTextView? = null
    private var tvRoleTitle: AppCompatTextView? = null
    private var tvFilterStoreTitle: AppCompatTextView? = null
    private var tvStateTitle: AppCompatTextView? = null
    private var tvClear: AppCompatTextView? = null
    private var tvTotalTitle: AppCompatTextView? = null

    private var layoutFilter: LinearLayout? = null
    private var btnCreate: AppCompatButton? = null

    /* Filter Selection */

    private var selectedStateId = ""
    private var selectedStateName = ""

    internal var selectedStoreId = ""
    private var selectedStoreName = ""
    private var selectedRoleId: Int? = 0
    private var selectedRoleName = ""
    internal var selectedEmployeeId: Int? = 0
    private var selectedEmployeeName = ""

    private var fromDate = ""
    private var toDate = ""

    private var calendar: Calendar? = null

    internal var storeArrayAdapter: StoreArrayAdapter? = null
    internal var stateArrayAdapter: CompanyArrayAdapter? = null
    internal var employeeArrayAdapter: UserArrayAdapter? = null
    internal var roleArrayAdapter: RoleArrayAdapter? = null

    /**
     * Bound to the main looper, so posted runnables such as inputFinishChecker run on the UI
     * thread and can read edtSearch and show toasts.
     */
    private var handler = Handler(Looper.getMainLooper())
    /**
     * Must use the same millisecond clock as System.currentTimeMillis(), since inputFinishChecker
     * compares the two.
     */
    private var lastTextEdit: Long = 0

    // Searches once the user has stopped typing for the configured delay
    private val inputFinishChecker = Runnable {
        // The 500 ms slack lets a check posted after the typing delay pass even if it runs a
        // little early. An edit made after the post pushes lastTextEdit forward, so the stale
        // check fails. With a delay of 1000, an edit at t=0 passes at t=1000 (1000 > 500), but a
        // later edit at t=600 makes that same run fail (1000 > 1100 is false).
        if (System.currentTimeMillis() > lastTextEdit + Constants.delayUserStopTyping - 500
            && LandingPageActivity.isCollectionList
        ) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                searchCollectionListAPICall(edtSearch!!.text.toString().trim())
            } else {
                // The message language follows SessionManager.selectedLanguage; anything other
                // than the Hindi label gets the English message.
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
            // Only a successful create reloads the list; a cancelled screen leaves the loaded
            // items as they are.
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
     * Launchers are created as property initializers so they are registered before the fragment is
     * created, as the Activity Result API requires.
     */
    private val startStoreListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {

            if (it.resultCode == RESULT_OK) {
                if (it != null && it.data != null) {

                    // From API 33 (TIRAMISU) the typed overload is used; older releases fall back
                    // to the untyped call plus a cast.
                    val storeData: StoreData? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.data!!.getSerializableExtra("data", StoreData::class.java)
                    } else {
                        it.data!!.getSerializableExtra("data") as StoreData?
                    }

                    // A missing or null "data" extra leaves the current store filter unchanged.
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
                    userData?.let { it1 -> setEmployeeData(it1) }
                }
            }
        }

    /* Override Method Start */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val itemView = inflater.inflate(R.layout.fragment_common_list, null)
        return itemView
    }

}
