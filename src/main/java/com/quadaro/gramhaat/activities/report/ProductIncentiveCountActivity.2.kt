package com.quadaro.gramhaat.activities.report

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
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
import com.quadaro.gramhaat.activities.common.RoleListActivity
import com.quadaro.gramhaat.activities.common.UserListActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate

/**
 * Screen for the product incentive count report, filtered by state, store, role and employee. It
 * takes swipe-to-refresh and Paginate callbacks.
 */
class ProductIncentiveCountActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    
    private var ivBack: ImageView? = null
    private var layoutSearch: RelativeLayout? = null
    private var edtSearch: EditText? = null
    private var tvClear: AppCompatTextView? = null
    private var rvProductIncentive: RecyclerView? = null
    private var tvNoDataFound: TextView? = null
    
    lateinit var utils: Utils
    lateinit var mActivity: ProductIncentiveCountActivity
    
    private var toolBar: Toolbar? = null
    
    var edtRole: AppCompatAutoCompleteTextView? = null
    private var ivSearchRole: AppCompatImageView? = null
    var edtEmployee: AppCompatAutoCompleteTextView? = null
    private var ivSearchEmployee: AppCompatImageView? = null
    var edtStore: AppCompatAutoCompleteTextView? = null
    var edtState: AppCompatAutoCompleteTextView? = null
    
    
    private var selectedStateId: String = ""
    private var selectedStateName: String = ""
    var selectedStoreId: String = ""
    private var selectedStoreName: String = ""
    private var selectedRoleId: Int? = 0
    private var selectedRoleName: String = ""
    var selectedEmployeeId: Int? = 0
    private var selectedEmployeeName: String = ""
    
    /**
     * Launchers are registered as property initializers because registerForActivityResult must be
     * called before the activity is started.
     */
    private val startRoleListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val roleData = result.data?.getSerializableExtra("roleData") as? RoleData
            // A cancelled result, or an extra that is not a RoleData, leaves the current role
            // unchanged.
            if (result.resultCode == RESULT_OK && roleData != null)
                setRoleData(roleData)
        }
    
    private val startUserListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val userData = result.data?.getSerializableExtra("userData") as? UserData
            // A cancelled result, or an extra that is not a UserData, leaves the current employee
            // unchanged.
            if (result.resultCode == RESULT_OK && userData != null)
                setEmployeeData(userData)
        }
    
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_screen)
        
        mActivity = this
        utils = Utils()
        
        receiveIntent()
        findViews()
        
        setSupportActionBar(toolBar)
        
        
        ivBack!!.setOnClickListener { finish() }
        
        
        edtSearch!!.setCompoundDrawablesWithIntrinsicBounds( 0,0, R.mipmap.ic_action_search, 0)
        // Clears the search text when the drawable at the right end is tapped
        edtSearch!!.setOnTouchListener(View.OnTouchListener { v, event ->
            if(event.action == MotionEvent.ACTION_UP)
            {
                
                // Index 2 is the right-hand drawable set above. Without the check, a missing icon
                // would throw on bounds.
                if(edtSearch!!.compoundDrawables[2] != null)
                {
                    val x = event.x
                    // The touch x is relative to the view, so right - left is its width. For
                    // example, with width 600, a 48 px drawable and compoundPaddingLeft 20, any
                    // tap at x >= 532 clears the text.
                    if (x >= (edtSearch!!.right - (edtSearch!!.left)) - (edtSearch!!.compoundDrawables[2].bounds.width()) - (edtSearch!!.compoundPaddingLeft))
                    {
                        edtSearch!!.setText("")
                    }
                }
            }
            // Returning false lets the EditText still handle the touch, so it still places the
            // cursor and takes focus.
            return@OnTouchListener  false
        })
        
        refreshContent()
        
        ivSearchRole!!.setOnClickListener {
            val mIntent = Intent(mActivity, RoleListActivity::class.java)
            startRoleListResult.launch(mIntent)
        }
        
        edtRole!!.setOnItemClickListener { adapterView, view, i, l ->
            val sIndustryItem: RoleData = adapterView.getItemAtPosition(i) as RoleData
            setRoleData(sIndustryItem)
        }
        
        ivSearchEmployee!!.setOnClickListener {
            val mIntent = Intent(mActivity, UserListActivity::class.java)
            
            
            // The current filters go to the user list. Empty strings and 0 are sent when nothing
            // is selected.
            mIntent.putExtra("stateId", selectedStateId)
            mIntent.putExtra("stateName", selectedStateName)
            mIntent.putExtra("storeId", selectedStoreId)
            mIntent.putExtra("storeName", selectedStoreName)
            mIntent.putExtra("roleId", selectedRoleId)
            mIntent.putExtra("roleName", selectedRoleName)
            startUserListResult.launch(mIntent)
        }
        
        edtEmployee!!.setOnItemClickListener { adapterView, view, i, l ->
            val sIndustryItem: UserData = adapterView.getItemAtPosition(i) as UserData
            setEmployeeData(sIndustryItem)
        }
        
        edtStore!!.setOnItemClickListener { adapterView, view, i, l ->
            val sIndustryItem: StoreData = adapterView.getItemAtPosition(i) as StoreData
            setStoreData(sIndustryItem)
        }
        
        edtState!!.setOnItemClickListener { adapterView, view, i, l ->
            val sIndustryItem: CompanyData = adapterView.getItemAtPosition(i) as CompanyData
            setCompanyData(sIndustryItem)
        }
        
        
        // The list is only fetched when the incentive list flag is on. Offline, a toast is shown
        // in Hindi or English, depending on whether the session language matches lbl_hi.
        if(LandingPageActivity.isProductIncentiveList)
        {
            if(utils.isConnectingToInternet(mActivity))
            {
                productIncentiveCountListAPICall()
            }
            else
            {
                if(SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                else
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    
        // With the flag off, only the no-data message stays visible. The list and the search bar
        // are hidden.
        if(!LandingPageActivity.isProductIncentiveList)
        {
            tvNoDataFound!!.visibility = View.VISIBLE
            rvProductIncentive!!.visibility = View.GONE
            layoutSearch!!.visibility = View.GONE
            
        }
        
        // Clear resets every filter and then fetches again. The only exception is a profile with
        // exactly one store, which stays selected.
        tvClear!!.setOnClickListener {
            //region Store
            if(LandingPageActivity.profileStoreList.isEmpty())
            {
                selectedStoreId = ""
                selectedStoreName = ""
                edtStore!!.setText(selectedStoreName)
            }
            else if(LandingPageActivity.profileStoreList.size == 1)
            {
                // The selected name stays the trimmed English name even when the field shows the
                // Hindi one.
                selectedStoreId = LandingPageActivity.profileStoreList[0].storeId?.trim() ?: ""
                selectedStoreName = LandingPageActivity.profileStoreList[0].storeName?.trim() ?: ""
                edtStore!!.setText(selectedStoreName)
                
                if(SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi))
                {
                    // The Hindi name wins in Hindi mode, then the English name, else blank. Names
                    // made of only whitespace or control characters count as empty.
                    if(!LandingPageActivity.profileStoreList[0].storeNameHi.isNullOrEmpty() && !LandingPageActivity.profileStoreList[0].storeNameHi?.trim { it <= ' ' }.equals("", true))
                        edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeNameHi?.trim())
                    else if(!LandingPageActivity.profileStoreList[0].storeName.isNullOrEmpty() && !LandingPageActivity.profileStoreList[0].storeName?.trim { it <= ' ' }.equals("", true))
                        edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName?.trim())
                    else
                        edtStore!!.setText("")
                }
                else
                {
                    if(!LandingPageActivity.profileStoreList[0].storeName.isNullOrEmpty() && !LandingPageActivity.profileStoreList[0].storeName?.trim { it <= ' ' }.equals("", true))
                        edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName?.trim())
                    else
                        edtStore!!.setText("")
                }
            }
            else
            {
                selectedStoreId = ""
                selectedStoreName = ""
                edtStore!!.setText(selectedStoreName)
            }
            //endregion
            
            //region State
            selectedStateId = ""
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
            edtState!!.clearFocus()
            edtStore!!.clearFocus()
            //endregion
            
            //region Role
            selectedRoleId = 0
            selectedRoleName = ""
            edtRole!!.setText(selectedRoleName)
            edtRole!!.clearFocus()
            //endregion
            
            //region Employee
            selectedEmployeeId = 0
            selectedEmployeeName = ""
            edtEmployee!!.setText(selectedEmployeeName)
            edtEmployee!!.clearFocus()
            //endregion
            
            refreshContent()
            
            
            // This uses the same flag and connectivity rule as the first load in onCreate.
            if(LandingPageActivity.isProductIncentiveList)
            {
                if(utils.isConnectingToInternet(mActivity))
                {
                    productIncentiveCountListAPICall()
                }
                else
                {
                    if(SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                    else
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
            
        }
        
        
    }
    
}
