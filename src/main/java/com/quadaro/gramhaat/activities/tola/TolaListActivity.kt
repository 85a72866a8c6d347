package com.quadaro.gramhaat.activities.tola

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
import com.quadaro.gramhaat.activities.adapter.RoleArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.adapter.TolaListAdapter
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.Constants
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.tola.TolaData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate
import java.util.ArrayList

class TolaListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    lateinit var edtEmployee: AppCompatAutoCompleteTextView
    lateinit var edtRole: AppCompatAutoCompleteTextView
    private var edtSearch: EditText? = null
    lateinit var edtState: AppCompatAutoCompleteTextView
    lateinit var edtStore: AppCompatAutoCompleteTextView

    lateinit var employeeArrayAdapter: UserArrayAdapter
    private var hasNextPage = false

    private var ivBack: ImageView? = null
    private var ivSearchEmployee: AppCompatImageView? = null
    private var ivSearchRole: AppCompatImageView? = null
    private var ivSearchState: AppCompatImageView? = null
    private var ivSearchStore: AppCompatImageView? = null
    private var layoutSearch: RelativeLayout? = null
    private var layoutTotalWithClear: LinearLayout? = null
    private var paginate: Paginate? = null
    private lateinit var rvTola: RecyclerView
    private lateinit var relParent: RelativeLayout
    private var layoutFilter: LinearLayout? = null

    var mActivity: TolaListActivity? = null
    var utils: Utils? = null
    private var currentPageNo = 0
    private var lastTextEdit: Long = 0
    private var loading = false
    private var module = ""

    private var selectedStateId = ""
    private var selectedStateName = ""

    var selectedStoreId = ""
    private var selectedStoreName = ""

    private var selectedRoleId: Int? = 0
    private var selectedRoleName = ""

    var selectedEmployeeId: Int? = 0
    private var selectedEmployeeName = ""

    private var inquiryId: Int? = 0

    private var tolaDataList: ArrayList<TolaData> = ArrayList()
    private var toolBar: Toolbar? = null
    private var totalCount: Int = 0
    private var totalPages: Int = 0
    private var tvClear: AppCompatTextView? = null
    private var tvEmployeeTitle: AppCompatTextView? = null
    private var tvNoDataFound: TextView? = null
    private var tvRoleTitle: AppCompatTextView? = null

    private var tvStateTitle: AppCompatTextView? = null
    private var tvStoreTitle: AppCompatTextView? = null
    private var tvTitle: TextView? = null
    private var tvTotal: AppCompatTextView? = null
    private var tvTotalTitle: AppCompatTextView? = null
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private val itemsPerPage = 10
    private var tolaListAdapter: TolaListAdapter? = null

    lateinit var storeArrayAdapter: StoreArrayAdapter
    lateinit var roleArrayAdapter: RoleArrayAdapter
    lateinit var stateArrayAdapter: CompanyArrayAdapter
    private var start = 1
    private var threshold = 2
    /**
     * Bound to the main looper so the posted search runs on the UI thread and can read edtSearch.
     */
    private var handler = Handler(Looper.getMainLooper())

    // Runs the search once the user has stopped typing for a while.
    private val inputFinishChecker =
        Runnable {
            // Searches only if no keystroke has come since this run was scheduled: a later edit
            // moves lastTextEdit forward, so earlier runs find the time not yet passed and do
            // nothing. The 500 ms taken off lets a run posted with the full delay pass even if it
            // fires slightly early. The search also runs only while LandingPageActivity.isTolaList
            // is set.
            if (System.currentTimeMillis() > lastTextEdit + Constants.delayUserStopTyping - 500 && LandingPageActivity.isTolaList) {
                if (utils!!.isConnectingToInternet(mActivity!!)) {
                    // The query is trimmed, so whitespace-only input searches with an empty
                    // string.
                    searchTolaListAPICall(edtSearch!!.text.toString().trim())
                } else if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }

    /**
     * Launchers are registered as property initializers because registration has to happen before
     * the activity is started.
     */
    private val startCreateTolaResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                if (utils!!.isConnectingToInternet(mActivity!!)) {
                    // A successful create reloads the list first. If the result also carries
                    // inquiryId, the id is passed on to this screen's caller and the screen
                    // closes.
                    tolaListAPICall()
                } else if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
                }
                if(result.data!=null) {
                    if(result.data!!.hasExtra("inquiryId")){
                        val returnIntent = Intent()
                        // hasExtra has already confirmed the key exists. The 0 is returned only if
                        // the stored value is not an Int.
                        returnIntent.putExtra("inquiryId", result.data!!.getIntExtra("inquiryId", 0))
                        setResult(RESULT_OK, returnIntent)
                        finish()
                    }
                }
            }
        }

    private val startStoreListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK && result.data != null) {

                // On API 33 and above the typed overload is used. It returns null instead of a
                // value of the wrong class.
                if (Build.VERSION.SDK_INT >= 33) {
                    result.data!!.getSerializableExtra("data", StoreData::class.java)
                } else {
                    // The cast is to a nullable type, so a missing extra yields null and the let
                    // block is skipped.
                    result.data!!.getSerializableExtra("data") as StoreData?
                }?.let {
                    setStoreData(it)
                }
            }
        }

    private val startCompanyListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK && result.data != null) {
                if (Build.VERSION.SDK_INT >= 33) {
                    result.data!!.getSerializableExtra("data", CompanyData::class.java)
                } else {
                    result.data!!.getSerializableExtra("data") as CompanyData?
                }?.let {
                    setCompanyData(it)
                }
            }
        }

    private val startRoleListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK && result.data != null) {

                if (Build.VERSION.SDK_INT >= 33) {
                    result.data!!.getSerializableExtra("data", RoleData::class.java)
                } else {
                    result.data!!.getSerializableExtra("data") as RoleData?
                }?.let {
                    setRoleData(it)
                }
            }
        }

    private val startUserListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK && result.data != null) {

                if (Build.VERSION.SDK_INT >= 33) {
                    result.data!!.getSerializableExtra("data", UserData::class.java)
                } else {
                    result.data!!.getSerializableExtra("data") as UserData?
                }?.let {
                    setEmployeeData(it)
                }
            }
        }

}
