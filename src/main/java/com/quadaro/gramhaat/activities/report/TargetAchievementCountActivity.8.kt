package com.quadaro.gramhaat.activities.report

import android.content.Intent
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

class TargetAchievementCountActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {
    internal lateinit var mActivity: TargetAchievementCountActivity
    internal lateinit var utils: Utils

    // Receives the store picked in StoreListActivity
    private val startStoreListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK && result.data != null) {
                // Either extra may be absent, which leaves the selection null.
                selectedStoreId = result.data!!.getStringExtra("storeId")
                selectedStoreName = result.data!!.getStringExtra("storeName")
                // Safe call, since the result can arrive while the field is still null.
                edtStore?.setText(selectedStoreName)
            }
        }

    //Body Variable
    internal var edtState: AppCompatAutoCompleteTextView? = null
    internal var edtStore: AppCompatAutoCompleteTextView? = null
    private var ivSearchStore: AppCompatImageView? = null

    //Variable
    internal var stateArrayAdapter: CompanyArrayAdapter? = null
    internal var storeArrayAdapter: StoreArrayAdapter? = null

    //Global Variable
    private var selectedStateId: String? = null
    internal var selectedStoreId: String? = null
    private var selectedStateName: String? = null
    private var selectedStoreName: String? = null


    private fun refreshContent() {
        if (utils.isConnectingToInternet(mActivity)) {
            roleListAPICall()
            userListAPICall()
            if (!SessionManager.isAdmin
                && LandingPageActivity.profileStoreList.isNotEmpty()
            ) {
                if (LandingPageActivity.profileStoreList.isNotEmpty()) {
                    // A new list is assigned rather than the old one cleared, so the adapter is
                    // rebuilt against it here.
                    LandingPageActivity.storeList = ArrayList()
                    LandingPageActivity.storeList.addAll(utils.convertProfileStoreData(mActivity))
                    storeArrayAdapter = StoreArrayAdapter(
                        baseContext,
                        R.layout.spn_list_item,
                        LandingPageActivity.storeList
                    )
                    edtStore!!.setAdapter(storeArrayAdapter)
                    // A threshold of 1 shows suggestions after the first typed character.
                    edtStore!!.setThreshold(1)
                    storeArrayAdapter!!.notifyDataSetChanged()

                    // The state list is derived from the stores; with no stores, companyList and
                    // the state adapter keep their previous values.
                    if (LandingPageActivity.storeList.isNotEmpty()) {
                        LandingPageActivity.companyList = ArrayList()
                        LandingPageActivity.companyList.addAll(
                            utils.getStateFromStoreData(
                                mActivity, LandingPageActivity.storeList
                            )
                        )
                        stateArrayAdapter = CompanyArrayAdapter(
                            baseContext,
                            R.layout.spn_list_item,
                            LandingPageActivity.companyList
                        )
                        edtState!!.setAdapter(stateArrayAdapter)
                        edtState!!.setThreshold(1)
                        stateArrayAdapter!!.notifyDataSetChanged()
                    }
                }
            } else {
                // Admins, and users without profile stores, load states and stores from the server
                // instead.
                companyListAPICall()
                storeListAPICall()
            }
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }

        // Runs even when offline: a user with exactly one profile store gets it preselected
        // without any network call.
        if (LandingPageActivity.profileStoreList.isNotEmpty() &&
            LandingPageActivity.profileStoreList.size == 1) {
            // A null or blank id becomes "" rather than null, so later readers see an empty string
            // for a store without an id.
            selectedStoreId = if (LandingPageActivity.profileStoreList[0].storeId != null
                && LandingPageActivity.profileStoreList[0].storeId!!.isNotBlank()) {
                LandingPageActivity.profileStoreList[0].storeId!!.trim()
            } else {
                ""
            }
            selectedStoreName = if (LandingPageActivity.profileStoreList[0].storeName != null
                && LandingPageActivity.profileStoreList[0].storeName!!.isNotBlank()) {
                LandingPageActivity.profileStoreList[0].storeName!!.trim()
            } else {
                ""
            }
            // Overwritten just below by the language-specific name, so in Hindi the field can show
            // storeNameHi while selectedStoreName keeps the trimmed storeName.
            edtStore!!.setText(selectedStoreName)

            if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                if (LandingPageActivity.profileStoreList[0].storeNameHi != null &&
                    !LandingPageActivity.profileStoreList[0].storeNameHi!!.trim().equals("", true)) {
                    edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeNameHi!!.trim())
                } else {
                    if (LandingPageActivity.profileStoreList[0].storeName != null &&
                        !LandingPageActivity.profileStoreList[0].storeName!!.trim().equals("", true)) {
                        edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                    } else {
                        edtStore!!.setText("")
                    }
                }
            } else {
                if (LandingPageActivity.profileStoreList[0].storeName != null &&
                    !LandingPageActivity.profileStoreList[0].storeName!!.trim().equals("", true)) {
                    edtStore!!.setText(LandingPageActivity.profileStoreList[0].storeName!!.trim())
                } else {
                    edtStore!!.setText("")
                }
            }

            // Only a non-admin whose single store has a real id is locked to it; an admin, or a
            // store with a blank id, still gets the picker.
            if (!SessionManager.isAdmin && LandingPageActivity.profileStoreList[0].storeId != null
                && LandingPageActivity.profileStoreList[0].storeId!!.isNotBlank()) {
                edtStore!!.isEnabled = false
                ivSearchStore!!.isClickable = false
            } else {
                edtStore!!.isEnabled = true
                ivSearchStore!!.isClickable = true
                // The lambda reads selectedStateId and selectedStateName when tapped, not when
                // registered, so a state chosen later is passed as tenantId.
                ivSearchStore!!.setOnClickListener {
                    val intent = Intent(mActivity, StoreListActivity::class.java)
                    intent.putExtra("tenantId", selectedStateId)
                    intent.putExtra("tenantName", selectedStateName)
                    startStoreListResult.launch(intent)
                }
            }
        } else {
            edtStore!!.isEnabled = true
            ivSearchStore!!.isClickable = true
            ivSearchStore!!.setOnClickListener {
                val intent = Intent(mActivity, StoreListActivity::class.java)
                intent.putExtra("tenantId", selectedStateId)
                intent.putExtra("tenantName", selectedStateName)
                startStoreListResult.launch(intent)
            }
        }
        //Set Default State And Adapter
        setDefaultCompany()
    }

}
