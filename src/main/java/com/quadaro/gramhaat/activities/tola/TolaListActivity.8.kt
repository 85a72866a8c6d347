package com.quadaro.gramhaat.activities.tola

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.CompanyArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.tola.TolaData
import com.paginate.Paginate
import java.util.ArrayList

class TolaListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    private lateinit var startStoreListResult: ActivityResultLauncher<Intent>
    var mActivity = this
    lateinit var utils: Utils
    var selectedStoreId = ""
    private var selectedStoreName = ""
    private var selectedStateId = ""
    private var selectedStateName = ""

    private lateinit var tolaDataList: ArrayList<TolaData>
    private lateinit var tvTotal: AppCompatTextView
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var rvTola: RecyclerView
    private lateinit var tvNoDataFound: TextView

    lateinit var edtState: AppCompatAutoCompleteTextView
    lateinit var edtStore: AppCompatAutoCompleteTextView
    lateinit var stateArrayAdapter: CompanyArrayAdapter
    lateinit var storeArrayAdapter: StoreArrayAdapter
    private lateinit var ivSearchStore: AppCompatImageView

    /**
     * Resets the list so the total reads 0, and keeps the search layout visible so the filters can
     * still be changed.
     */
    fun handleNoDataResponse() {
        tolaDataList = ArrayList()
        tvTotal.text = tolaDataList.size.toString()
        tvNoDataFound.visibility = View.VISIBLE
        rvTola.visibility = View.GONE
        layoutSearch.visibility = View.VISIBLE
    }

    private fun refreshContent() {
        // When offline, only a toast in the selected language is shown and no lists are requested.
        if (utils.isConnectingToInternet(mActivity)) {
            //Role List API
            roleListAPICall()

            //User List API
            userListAPICall()

            //List of stores
            if (!SessionManager.isAdmin() && LandingPageActivity.profileStoreList.isNotEmpty()) {
                if (!LandingPageActivity.profileStoreList.isNullOrEmpty()) {
                    //Store Assign
                    LandingPageActivity.storeList = ArrayList()
                    LandingPageActivity.storeList.addAll(utils.convertProfileStoreData(mActivity))

                    storeArrayAdapter = StoreArrayAdapter(
                        baseContext,
                        R.layout.spn_list_item,
                        LandingPageActivity.storeList
                    )
                    edtStore.setAdapter(storeArrayAdapter)
                    // Suggestions appear after the first typed character.
                    edtStore.threshold = 1
                    storeArrayAdapter.notifyDataSetChanged()

                    //State Assign
                    if (LandingPageActivity.storeList.isNotEmpty()) {
                        LandingPageActivity.companyList = ArrayList()
                        // The state choices come only from the assigned stores, so a non-admin
                        // sees only states that hold one of their stores.
                        LandingPageActivity.companyList.addAll(utils.getStateFromStoreData(mActivity, LandingPageActivity.storeList))
                        stateArrayAdapter = CompanyArrayAdapter(
                            baseContext,
                            R.layout.spn_list_item,
                            LandingPageActivity.companyList
                        )
                        edtState.setAdapter(stateArrayAdapter)
                        edtState.threshold = 1
                        stateArrayAdapter.notifyDataSetChanged()
                    }
                }
            } else {
                //List of states
                companyListAPICall()

                //List of stores
                storeListAPICall()
            }

        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }

        // Runs even without a connection, so a user with one cached profile store still gets it
        // preselected offline.
        if (!LandingPageActivity.profileStoreList.isNullOrEmpty()) {
            if (LandingPageActivity.profileStoreList.size == 1) {

                val profileStoreDataList = LandingPageActivity.profileStoreList[0]
                // A null or blank storeId becomes an empty string, which is what the lock check
                // below treats as no usable store.
                selectedStoreId = if (!profileStoreDataList.storeId.isNullOrBlank()) {
                    profileStoreDataList.storeId!!.trim()
                }else{
                    ""
                }
                selectedStoreName = if (!profileStoreDataList.storeName.isNullOrBlank()) {
                    profileStoreDataList.storeName!!.trim()
                }else{
                    ""
                }
                // selectedStoreName always keeps the plain storeName; the text shown here is
                // replaced below by the Hindi name when Hindi is selected and that name is not
                // blank.
                edtStore.setText(selectedStoreName)

                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                    // The Hindi name falls back to storeName and then to an empty field; trim { it
                    // <= ' ' } also strips control characters.
                    if (profileStoreDataList.storeNameHi != null && !profileStoreDataList.storeNameHi!!.trim { it <= ' ' }.equals("", ignoreCase = true)){
                        edtStore.setText(profileStoreDataList.storeNameHi!!.trim())
                    }else{
                        if (profileStoreDataList.storeName != null && !profileStoreDataList.storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true))
                            edtStore.setText(profileStoreDataList.storeName!!.trim())
                        else
                            edtStore.setText("")
                    }
                } else {
                    if (profileStoreDataList.storeName != null && !profileStoreDataList.storeName!!.trim { it <= ' ' }.equals("", ignoreCase = true))
                        edtStore.setText(profileStoreDataList.storeName!!.trim())
                    else
                        edtStore.setText("")
                }

                //Disable the store search when there is only single store is present
                if (!SessionManager.isAdmin() && !profileStoreDataList.storeId.isNullOrBlank()) {
                    // A non-admin with exactly one store that has an id gets the store field
                    // locked and the search icon made non-clickable; everyone else can pick a
                    // store.
                    edtStore.isEnabled = false
                    ivSearchStore.isClickable = false
                } else {
                    edtStore.isEnabled = true
                    ivSearchStore.isClickable = true
                    ivSearchStore.setOnClickListener {
                        val storeListIntent = Intent(
                            mActivity,
                            StoreListActivity::class.java
                        )

                        // selectedStateId and selectedStateName are read when the icon is clicked,
                        // not when the listener is set, so the current state choice is passed;
                        // both are empty strings if no state is chosen yet.
                        storeListIntent.putExtra("tenantId", selectedStateId)
                        storeListIntent.putExtra("tenantName", selectedStateName)
                        startStoreListResult.launch(storeListIntent)
                    }
                }
            } else {
                edtStore.isEnabled = true
                ivSearchStore.isClickable = true
                ivSearchStore.setOnClickListener {
                    val storeListIntent = Intent(mActivity, StoreListActivity::class.java)
                    storeListIntent.putExtra("tenantId", selectedStateId)
                    storeListIntent.putExtra("tenantName", selectedStateName)
                    startStoreListResult.launch(storeListIntent)
                }
            }
        } else {
            edtStore.isEnabled = true
            ivSearchStore.isClickable = true
            ivSearchStore.setOnClickListener {
                val storeListIntent = Intent(mActivity, StoreListActivity::class.java)
                storeListIntent.putExtra("tenantId", selectedStateId)
                storeListIntent.putExtra("tenantName", selectedStateName)
                startStoreListResult.launch(storeListIntent)
            }
        }

        //select default company
        setDefaultCompany()
    }

}
