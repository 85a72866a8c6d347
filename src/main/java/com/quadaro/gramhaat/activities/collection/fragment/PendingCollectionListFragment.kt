package com.quadaro.gramhaat.activities.collection.fragment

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
import com.quadaro.gramhaat.activities.adapter.PendingCollectionListAdapter
import com.quadaro.gramhaat.activities.adapter.RoleArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.activities.collection.CollectionDashboardActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.Constants
import com.quadaro.gramhaat.pojo.collection.PendingCollectionData
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate
import java.util.ArrayList

/**
 * Shows pending collections with state, store, role and employee filters, a debounced search,
 * swipe-to-refresh and paging through Paginate. All result launchers are registered in property
 * initializers because registration must happen before the fragment is created.
 */
class PendingCollectionListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    /**
     * Read inside every result callback and inputFinishChecker, so it must be assigned before any
     * of them can run.
     */
    internal lateinit var mActivity: CollectionDashboardActivity

    internal lateinit var utils: Utils

    private lateinit var layoutTotalWithClear: LinearLayout
    private lateinit var tvTotalTitle: AppCompatTextView
    private lateinit var tvTotal: AppCompatTextView
    private lateinit var tvClear: AppCompatTextView
    private lateinit var layoutFilter: LinearLayout
    private lateinit var tvStateTitle: AppCompatTextView
    internal lateinit var edtState: AppCompatAutoCompleteTextView
    private lateinit var ivSearchState: AppCompatImageView
    private lateinit var tvFilterStoreTitle: AppCompatTextView
    internal lateinit var edtFilterStore: AppCompatAutoCompleteTextView
    private lateinit var ivSearchFilterStore: AppCompatImageView
    private lateinit var tvRoleTitle: AppCompatTextView
    internal lateinit var edtRole: AppCompatAutoCompleteTextView
    private lateinit var ivSearchRole: AppCompatImageView
    private lateinit var tvEmployeeTitle: AppCompatTextView
    internal lateinit var edtEmployee: AppCompatAutoCompleteTextView
    private lateinit var ivSearchEmployee: AppCompatImageView
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var edtSearch: EditText
    private lateinit var btnCreate: AppCompatButton
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private lateinit var rvCollection: RecyclerView
    private lateinit var tvNoDataFound: TextView
    private lateinit var relParent: RelativeLayout

    private var pendingCollectionListAdapter: PendingCollectionListAdapter? = null

    private var pendingCollectionDataList: ArrayList<PendingCollectionData> = ArrayList()

    private var totalPages: Int = 0
    private var currentPageNo: Int = 0

    private val itemsPerPage = 10
    private var paginate: Paginate? = null
    private var loading = false
    private var hasNextPage = false
    private var totalCount = 0

    private var start = 1     //To manage pagination
    private var threshold = 2  //To manage threshold

    internal var selectedStoreId: String? = ""
    internal var selectedEmployeeId: Int? = 0

    internal var stateArrayAdapter: CompanyArrayAdapter? = null
    private var selectedStateId: String? = ""
    private var selectedStateName: String? = ""

    internal var storeArrayAdapter: StoreArrayAdapter? = null
    private var selectedStoreName: String? = ""

    internal var roleArrayAdapter: RoleArrayAdapter? = null
    private var selectedRoleId: Int? = 0
    private var selectedRoleName: String? = ""

    internal var employeeArrayAdapter: UserArrayAdapter? = null
    private var selectedEmployeeName: String? = ""

    /**
     * Time of the last search edit in epoch milliseconds, compared against the clock by
     * inputFinishChecker.
     */
    private var lastTextEdit: Long = 0
    /**
     * Bound to the main looper so inputFinishChecker reads edtSearch and shows toasts on the UI
     * thread.
     */
    private var handler = Handler(Looper.getMainLooper())

    // Reloads the pending collection list after a collection is created
    private val startCreateCollectionResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if(result.resultCode == Activity.RESULT_OK) {
            // The list is reloaded only when a connection is available. Otherwise the user gets a
            // toast and the old list stays on screen.
            if (utils.isConnectingToInternet(mActivity)) {
                pendingCollectionListAPICall()
            } else {
                // The Hindi message is shown only when the saved language equals lbl_hi; any other
                // value gets the English one.
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                else
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    //--Start Select Store Result
    private val startStoreListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (result.data != null) {
                    // API 33 adds a typed getSerializableExtra overload. Older versions fall back
                    // to the untyped call plus a cast, so any value under "data" that is not a
                    // StoreData throws ClassCastException.
                    val storeData = if (Build.VERSION.SDK_INT >= 33) {
                        result.data!!.getSerializableExtra(
                            "data",
                            StoreData::class.java
                        )
                    } else {
                        result.data!!.getSerializableExtra("data") as StoreData?
                    }
                    // With no StoreData under "data", the current store selection is left
                    // unchanged.
                    if (storeData != null) {
                        setStoreData(storeData)
                    }
                }
            }
        }
    //--End Select Store Result

    //--Start Select Company Result
    private val startCompanyListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (result.data != null) {
                    // Same version split as the store result, here for CompanyData.
                    val companyData = if (Build.VERSION.SDK_INT >= 33) {
                        result.data!!.getSerializableExtra(
                            "data",
                            CompanyData::class.java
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
    //--End Select Company Result

    //--Start Select Role Result
    private val startRoleListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (result.data != null) {
                    // Same version split as the store result, here for RoleData.
                    val roleData = if (Build.VERSION.SDK_INT >= 33) {
                        result.data!!.getSerializableExtra(
                            "data",
                            RoleData::class.java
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
    //--End Select Role Result

    //--Start Select Employee Result
    private val startUserListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (result.data != null) {
                    // Same version split as the store result, here for UserData.
                    val userData = if (Build.VERSION.SDK_INT >= 33) {
                        result.data!!.getSerializableExtra(
                            "data",
                            UserData::class.java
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
    //--End Select Employee Result


    // Runs the search once the user has stopped typing
    private val inputFinishChecker = Runnable {
        // Runs when the handler fires, but searches only if more than
        // (Constants.delayUserStopTyping − 500) ms have passed since the last edit. A runnable
        // posted for an earlier keystroke then does nothing once lastTextEdit has moved on. The
        // 500 ms slack lets a run that lands just short of the full delay still search. It is also
        // skipped unless LandingPageActivity.isCollectionList is set.
        if (System.currentTimeMillis() > lastTextEdit + Constants.delayUserStopTyping - 500 && LandingPageActivity.isCollectionList) {
            if (utils.isConnectingToInternet(mActivity)) {
                searchCollectionListAPICall(edtSearch.text.toString().trim())
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                else
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflating with a null parent leaves the root's layout_* attributes unresolved against
        // the container and does not attach the view.
        return inflater.inflate(R.layout.fragment_common_list, null)
    }
    
}
