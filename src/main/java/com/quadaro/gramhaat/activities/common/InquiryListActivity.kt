package com.quadaro.gramhaat.activities.common

import android.app.Activity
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
import com.quadaro.gramhaat.activities.adapter.InquiryListAdapter
import com.quadaro.gramhaat.activities.adapter.RoleArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.activities.tola.CreateTolaActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.Constants
import com.quadaro.gramhaat.pojo.inquiry.InquiryData
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.tola.TolaData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate
import java.io.Serializable

class InquiryListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    var mActivity: InquiryListActivity? = null
    private var toolBar: Toolbar? = null
    private var tvTitle: TextView? = null
    private var tvNoDataFound: TextView? = null
    private var tvTotalTitle: AppCompatTextView? = null
    private var tvTotal: AppCompatTextView? = null
    private var tvClear: AppCompatTextView? = null
    private var ivBack: ImageView? = null
    private var ivSearchState: AppCompatImageView? = null
    private var ivSearchStore: AppCompatImageView? = null
    private var ivSearchRole: AppCompatImageView? = null
    private var ivSearchEmployee: AppCompatImageView? = null
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    private var rvInquiry: RecyclerView? = null
    private var layoutTotalWithClear: LinearLayout? = null
    private var layoutFilter: LinearLayout? = null
    private var layoutSearch: RelativeLayout? = null
    private var relParent: RelativeLayout? = null
    private var tvStateTitle: AppCompatTextView? = null
    private var tvStoreTitle: AppCompatTextView? = null
    private var tvRoleTitle: AppCompatTextView? = null
    private var tvEmployeeTitle: AppCompatTextView? = null
    var edtState: AppCompatAutoCompleteTextView? = null
    var stateArrayAdapter: CompanyArrayAdapter? = null
    var edtStore: AppCompatAutoCompleteTextView? = null
    var storeArrayAdapter: StoreArrayAdapter? = null
    var edtRole: AppCompatAutoCompleteTextView? = null
    var roleArrayAdapter: RoleArrayAdapter? = null
    var edtEmployee: AppCompatAutoCompleteTextView? = null
    var employeeArrayAdapter: UserArrayAdapter? = null
    /**
     * Callbacks below dereference utils and mActivity with !!, so both must be set before any
     * search or result callback can run.
     */
    var utils: Utils? = null

    // Modules
    private var module: String = ""

    // Filter Data
    private var selectedStateId: String = ""
    private var selectedStateName: String = ""
    var selectedStoreId: String = ""
    private var selectedStoreName: String = ""
    private var selectedRoleId: Int?    = 0
    private var selectedRoleName: String = ""
    var selectedEmployeeId: Int?   = 0
    private var selectedEmployeeName: String = ""

    // Inquiry Data
    var inquiryDataList : ArrayList<InquiryData> = ArrayList<InquiryData>()

    private var inquiryListAdapter : InquiryListAdapter? = null

    // Pagination Data
    private var currentPageNo = 0
    var totalPages = 0
    var hasNextPage = false
    var totalCount = 0
    var loading = false
    private val itemsPerPage = 10
    private var paginate: Paginate? = null
    private var start=1
    private var threshold: Int = 2

    // Search filter handler
    private var handler = Handler(Looper.getMainLooper())
    private var edtSearch: EditText? = null
    private var lastTextEdit: Long = 0
    private val inputFinishChecker: Runnable = Runnable {
        // Debounce check. It passes only when at least Constants.delayUserStopTyping minus 500 ms
        // has gone by since the last keystroke, so a runnable queued for an earlier keystroke does
        // nothing while typing continues. With a delay of 1000 ms, a check at 600 ms after the
        // last edit searches and one at 400 ms does not. The 500 ms of slack lets a run that fires
        // slightly early still count. The search also runs only while the inquiry list is the
        // active screen.
        if (System.currentTimeMillis() > lastTextEdit + Constants.delayUserStopTyping - 500 && LandingPageActivity.isInquiryList()) {
            if(utils!!.isConnectingToInternet(mActivity!!)) {
                // Inquiry List API Call
                searchInquiryListAPICall(edtSearch!!.text.toString().trim())
            }
            else {
                // Only the Hindi selection gets the Hindi message. Every other language falls back
                // to English.
                if(SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_hindi))
                }
                else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }
    }

    /**
     * The launchers are created as property initializers because registerForActivityResult must be
     * called before the activity reaches STARTED. Registering later throws.
     */
    private val startCreateInquiryResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()){ result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Two outcomes of the create screen. If it returns an inquiry under "data", that
            // inquiry is handed straight back to this screen's caller and this screen finishes. If
            // it returns without "data", the list is reloaded instead. If "data" is present but
            // unreadable or null, nothing happens at all.
            val inquiryData: InquiryData?
            if(result.data != null && result.data!!.hasExtra("data")) {
                // API 33 and above use the typed lookup. Older releases only have the untyped
                // call, so the cast there throws if the extra holds a different type.
                if(Build.VERSION.SDK_INT >= 33) {
                    inquiryData = result.data!!.getSerializableExtra("data", InquiryData::class.java)
                }
                else {
                    inquiryData = result.data!!.getSerializableExtra("data") as InquiryData?
                }

                if(inquiryData != null) {
                    val returnIntent = Intent()
                    returnIntent.putExtra("data", inquiryData as Serializable?)
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                }
            }
            else {
                if(utils!!.isConnectingToInternet(mActivity!!)) {
                    // Inquiry List API Call
                    inquiryListAPICall()
                }
                else {
                    if(SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_hindi))
                    }
                    else {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
                    }
                }

                // A "tolaId" extra means the create flow wants that tola opened for editing next.
                // It opens as a separate screen on top of this one.
                if(result.data != null) {
                    if(result.data!!.hasExtra("tolaId")) {
                        val intent = Intent(mActivity, CreateTolaActivity::class.java)
                        // An empty TolaData is passed. The screen gets the tola's identity only
                        // from "tolaId", and getIntExtra gives 0 if the stored value isn't an Int.
                        intent.putExtra("data", TolaData() as Serializable?)
                        intent.putExtra(
                            "tolaId",
                            result.data!!.getIntExtra("tolaId", 0)
                        )
                        intent.putExtra("position", 0)
                        intent.putExtra("mode", "update")
                        intent.putExtra("module", "Tola-create")
                        mActivity!!.startActivity(intent)
                    }
                }
            }
        }
    }

    private val startStoreListResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()){ result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A cancelled picker, or one that returns no readable "data", leaves the current
            // filter selection unchanged.
            if(result.data != null) {
                val storeData: StoreData?
                if(Build.VERSION.SDK_INT >= 33) {
                    storeData = result.data!!.getSerializableExtra("data", StoreData::class.java)
                }
                else {
                    storeData = result.data!!.getSerializableExtra("data") as StoreData?
                }

                if(storeData != null) {
                    setStoreData(storeData)
                }
            }

        }
    }

    private val startCompanyListResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()){ result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            if(result.data != null) {
                val companyData: CompanyData?
                if(Build.VERSION.SDK_INT >= 33) {
                    companyData = result.data!!.getSerializableExtra("data", CompanyData::class.java)
                }
                else {
                    companyData = result.data!!.getSerializableExtra("data") as CompanyData?
                }

                if(companyData != null) {
                    setCompanyData(companyData)
                }
            }

        }
    }

    private val startRoleListResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()){ result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            if(result.data != null) {
                val roleData: RoleData?
                if(Build.VERSION.SDK_INT >= 33) {
                    roleData = result.data!!.getSerializableExtra("data", RoleData::class.java)
                }
                else {
                    roleData = result.data!!.getSerializableExtra("data") as RoleData?
                }
                if(roleData != null) {
                    setRoleData(roleData)
                }
            }

        }
    }

    private val startUserListResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()){ result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            if(result.data != null) {
                val userData: UserData?
                if(Build.VERSION.SDK_INT >= 33) {
                    userData = result.data!!.getSerializableExtra("data", UserData::class.java)
                }
                else {
                    userData = result.data!!.getSerializableExtra("data") as UserData?
                }
                if(userData != null) {
                    setEmployeeData(userData)
                }
            }

        }
    }

}
