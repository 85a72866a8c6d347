package com.quadaro.gramhaat.activities.report

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.CompanyArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.paginate.Paginate

class ProductIncentiveCountActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    private lateinit var mActivity: ProductIncentiveCountActivity // Activity instance
    private var storeArrayAdapter: StoreArrayAdapter? = null
    private var edtStore: AppCompatAutoCompleteTextView? = null

    private var ivSearchStore: AppCompatImageView? = null

    private var edtState: AppCompatAutoCompleteTextView? = null

    private var stateArrayAdapter: CompanyArrayAdapter? = null
    private lateinit var utils: Utils

    // Selected store ID and name
    private var selectedStoreId: String? = null
    private var selectedStoreName: String? = null
    // Selected state ID
    private var selectedStateId: String? = null

    // Selected state name
    private var selectedStateName: String? = null

    /**
     * Registered as a property initializer, so registration happens before the activity starts, as
     * registerForActivityResult requires.
     */
    private val startStoreListResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            selectedStoreId = result.data?.getStringExtra("selectedStoreId")!!.trim()
            selectedStoreName  = result.data?.getStringExtra("selectedStoreName")!!.trim()
            edtStore!!.setText(selectedStoreName)

            try {
                // Runs the same handler as picking from the dropdown, with null views and -1
                // position and id. Any exception is printed and ignored, so the text set above
                // stays.
                edtStore!!.onItemClickListener.onItemClick(
                    null,
                    null,
                    -1,
                    -1
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun refreshContent() {
        if (utils.isConnectingToInternet(mActivity)) {
            roleListAPICall() // API for fetching roles
            userListAPICall() // API of user list
            // Admins, and users with no profile stores, load states and stores from the API.
            // Everyone else gets lists built from their profile stores.
            if (SessionManager.isAdmin()||LandingPageActivity.profileStoreList.isEmpty()) {
                companyListAPICall() // API for fetching state list
                storeListAPICall() // API for Store list
            } else {
                if (LandingPageActivity.profileStoreList.isNotEmpty()) {
                    // Assigns a new list to the shared field in LandingPageActivity rather than
                    // clearing the old one.
                    LandingPageActivity.storeList = arrayListOf()
                    LandingPageActivity.storeList.addAll(utils.convertProfileStoreData(mActivity))
                    storeArrayAdapter = StoreArrayAdapter(
                        baseContext, R.layout.spn_list_item, LandingPageActivity.storeList
                    )
                    edtStore!!.setAdapter(storeArrayAdapter)
                    // Add threshold to show after every search
                    edtStore!!.threshold = 1
                    storeArrayAdapter!!.notifyDataSetChanged()

                    // States are derived from the stores, so with no stores the state adapter is
                    // left as it was.
                    if(LandingPageActivity.storeList.isNotEmpty()){
                        LandingPageActivity.companyList = arrayListOf()
                        LandingPageActivity.companyList.addAll(utils.getStateFromStoreData(mActivity,LandingPageActivity.storeList))
                        stateArrayAdapter= CompanyArrayAdapter(
                            baseContext, R.layout.spn_list_item, LandingPageActivity.companyList
                        )
                        edtState!!.setAdapter(stateArrayAdapter)
                        // Add threshold to show after every search
                        edtState!!.threshold = 1
                        stateArrayAdapter!!.notifyDataSetChanged()
                    }

                }
            }
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi))
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_hindi)
                )
            else
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
        }

        // if the user has exactly one store, preselect it
        if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
            // A blank or null id or name becomes an empty string, not null.
            selectedStoreId = if(!LandingPageActivity.profileStoreList[0].storeId.isNullOrBlank()){LandingPageActivity.profileStoreList[0].storeId!!.trim()}else{""}
            selectedStoreName = if(!LandingPageActivity.profileStoreList[0].storeName.isNullOrBlank()){LandingPageActivity.profileStoreList[0].storeName!!.trim()}else{""}

            edtStore!!.setText(selectedStoreName)
            // In Hindi, the Hindi store name is shown first, then the English name, then an empty
            // field.
            if(SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if(LandingPageActivity.profileStoreList[0].storeNameHi!=null && !LandingPageActivity.profileStoreList[0].storeNameHi!!.trim { it <= ' ' }.equals("", ignoreCase = true))
                {
                    edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeNameHi!!.trim())
                }
                else{
                    if(LandingPageActivity.profileStoreList[0].storeName!=null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true))
                    {
                        edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                    }
                    else
                    {edtStore!!.setText("")}
                }
            }
            else
            {
                if(LandingPageActivity.profileStoreList[0].storeName!=null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true))
                {
                    edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                }
                else
                {edtStore!!.setText("")}
            }

            // lock the store field for a non-admin user whose store id is set
            if (!SessionManager.isAdmin() && !LandingPageActivity.profileStoreList[0].storeId.isNullOrBlank()) {
                edtStore!!.isEnabled = false
                ivSearchStore!!.isClickable = false
            } else {
                edtStore!!.isEnabled = true
                ivSearchStore!!.isClickable = true

                ivSearchStore!!.setOnClickListener{
                    val intent = Intent(mActivity, StoreListActivity::class.java)
                    // The current state selection is passed as the tenant. It is null when no
                    // state has been chosen yet.
                    intent.putExtra("tenantId", selectedStateId)
                    intent.putExtra("tenantName", selectedStateName)
                    startStoreListResult.launch(intent)
                }
            }
        } else {
            edtStore!!.isEnabled = true
            ivSearchStore!!.isClickable = true

            ivSearchStore!!.setOnClickListener{
                val intent = Intent(mActivity, StoreListActivity::class.java)
                intent.putExtra("tenantId", selectedStateId)
                intent.putExtra("tenantName", selectedStateName)
                startStoreListResult.launch(intent)
            }
        }
        // Called on every path, including when there is no connection.
        setDefaultCompany()
    }
}
