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
import com.quadaro.gramhaat.activities.LandingPageActivity.Companion.profileStoreList
import com.quadaro.gramhaat.activities.adapter.CompanyArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.paginate.Paginate

class CollectionIncentiveCountActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    //UI
    private var edtState: AppCompatAutoCompleteTextView? = null
    private var edtStore: AppCompatAutoCompleteTextView? = null
    private var ivSearchStore: AppCompatImageView? = null

    //String
    private var selectedStateId: String? = ""
    private var selectedStateName: String? = ""
    private var selectedStoreId: String? = ""
    private var selectedStoreName: String? = ""

    /**
     * Both must be set before refreshContent runs, or accessing them throws.
     */
    private lateinit var utils: Utils
    private lateinit var mActivity: CollectionIncentiveCountActivity
    private var storeArrayAdapter: StoreArrayAdapter? = null
    private var stateArrayAdapter: CompanyArrayAdapter? = null

    /**
     * Registered as a property initializer so registration happens before the activity starts,
     * which the Activity Result API requires.
     */
    private val startStoreListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: androidx.activity.result.ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                val intent: Intent? = result.data
                //Store
                selectedStoreId = intent?.getStringExtra("id")
                selectedStoreName = intent?.getStringExtra("name")
                edtStore!!.setText(selectedStoreName)
                // Only non-blank values are trimmed; null or blank values are kept as returned.
                if (selectedStoreId != null && selectedStoreId!!.isNotBlank()) {
                    selectedStoreId = selectedStoreId!!.trim()
                }
                if (selectedStoreName != null && selectedStoreName!!.isNotBlank()) {
                    selectedStoreName = selectedStoreName!!.trim()
                }
                // A null or empty name clears the field rather than leaving the previous store
                // shown.
                if (selectedStoreName != null && !selectedStoreName.equals("", ignoreCase = true)) {
                    edtStore!!.setText(selectedStoreName)
                } else {
                    edtStore!!.setText("")
                }
            }
        }

    /**
     * Reloads the pickers: with a connection, fetches roles and users and fills the
     * store and state lists (from the profile stores for non-admin users, from the
     * server otherwise), then presets and locks the store field for a single profile store.
     */
    private fun refreshContent() {
        // Roles and users are fetched on every online refresh, whatever the admin state.
        if (utils.isConnectingToInternet(mActivity)) {
            roleListAPICall()
            userListAPICall()
            // For non-admin users with profile stores, both the store and state lists are built
            // locally from the profile stores; everyone else gets them from the server.
            if (!SessionManager.isAdmin() && profileStoreList.isNotEmpty()) {
                if (profileStoreList.isNotEmpty()) {
                    // The shared companion lists are replaced, so other screens reading
                    // LandingPageActivity.storeList or companyList see this screen's data
                    // afterwards.
                    LandingPageActivity.storeList = ArrayList()
                    LandingPageActivity.storeList.addAll(utils.convertProfileStoreData(mActivity))
                    storeArrayAdapter = StoreArrayAdapter(baseContext, R.layout.spn_list_item, LandingPageActivity.storeList)
                    edtStore!!.setAdapter(storeArrayAdapter)
                    // Suggestions appear after a single typed character.
                    edtStore!!.threshold = 1
                    storeArrayAdapter!!.notifyDataSetChanged()
                    // States are derived from the stores, so the state list is only rebuilt when
                    // at least one store exists.
                    if (LandingPageActivity.storeList.isNotEmpty()) {
                        LandingPageActivity.companyList = ArrayList()
                        LandingPageActivity.companyList.addAll(utils.getStateFromStoreData(mActivity, LandingPageActivity.storeList))
                        stateArrayAdapter = CompanyArrayAdapter(baseContext, R.layout.spn_list_item, LandingPageActivity.companyList)
                        edtState!!.setAdapter(stateArrayAdapter)
                        edtState!!.threshold = 1
                        stateArrayAdapter!!.notifyDataSetChanged()
                    }
                }
            } else {
                companyListAPICall()
                storeListAPICall()
            }
        } else {
            // Offline, only a message is shown; the default-store setup below still runs from the
            // profile stores.
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity, getString(
                        R.string.lbl_no_internet_connection_hindi
                    )
                )
            } else {
                Toast.showShortToast(
                    mActivity, getString(
                        R.string.lbl_no_internet_connection_english
                    )
                )
            }
        }

        //Set default store name
        if (profileStoreList.isNotEmpty() && profileStoreList.size == 1) {
            // A default store is applied only when the profile holds exactly one store, e.g. one
            // of one, never one of two.
            selectedStoreId = if (profileStoreList[0].storeId != null && profileStoreList[0].storeId!!
                    .isNotBlank()
            ) profileStoreList[0].storeId!!.trim() else ""
            selectedStoreName = if (profileStoreList[0].storeName != null && profileStoreList[0].storeName!!
                    .isNotBlank()
            ) profileStoreList[0].storeName!!.trim() else ""
            edtStore!!.setText(selectedStoreName)
            // In Hindi, the field shows storeNameHi if it is non-blank, then storeName, else
            // nothing, overriding the text set just above.
            when {
                (SessionManager.getSelectedLanguage()
                    .equals(mActivity.getString(R.string.lbl_hi))) && profileStoreList[0].storeNameHi != null -> {
                    if (!profileStoreList[0].storeNameHi!!.trim { it <= ' ' }
                            .equals("", ignoreCase = true)) {
                        edtStore!!.setText(profileStoreList[0].storeNameHi!!.trim())
                    } else if (profileStoreList[0].storeName != null &&
                        !profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true)
                    ) {
                        edtStore!!.setText(profileStoreList[0].storeName!!.trim())
                    } else {
                        edtStore!!.setText("")
                    }
                }

                profileStoreList[0].storeName != null -> {
                    if (!profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                        edtStore!!.setText(profileStoreList[0].storeName!!.trim())
                    } else {
                        edtStore!!.setText("")
                    }
                }

                else -> {
                    edtStore!!.setText("")
                }
            }
            // A non-admin user whose single store has an id cannot change it: the field is
            // disabled and the search icon stops responding.
            if (!SessionManager.isAdmin() && profileStoreList[0].storeId != null && profileStoreList[0].storeId!!
                    .isNotBlank()
            ) {
                edtStore!!.isEnabled = false
                ivSearchStore!!.isClickable = false
            } else {
                edtStore!!.isEnabled = true
                ivSearchStore!!.isClickable = true
                //Store
                ivSearchStore!!.setOnClickListener {
                    val intent = Intent(
                        mActivity,
                        StoreListActivity::class.java
                    )
                    // The store picker is scoped to the currently selected state.
                    intent.putExtra("tenantId", selectedStateId)
                    intent.putExtra("tenantName", selectedStateName)
                    startStoreListResult.launch(intent)
                }
            }
        } else {
            edtStore!!.isEnabled = true
            ivSearchStore!!.isClickable = true

            //Store
            ivSearchStore!!.setOnClickListener {
                val intent = Intent(
                    mActivity,
                    StoreListActivity::class.java
                )
                intent.putExtra("tenantId", selectedStateId)
                intent.putExtra("tenantName", selectedStateName)
                startStoreListResult.launch(intent)
            }
        }

        //Set default state name
        setDefaultCompany()
    }
}
