package com.quadaro.gramhaat.activities.collection.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ListAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.CompanyArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.collection.CollectionDashboardActivity
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.collection.CollectionData
import com.quadaro.gramhaat.pojo.profile.ProfileStoreData
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.paginate.Paginate

class CollectionListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    private var selectedStateId: String? = null
    private var selectedStateName: String? = null
    lateinit var selectedStoreId: String
    private var selectedStoreName: String? = null
    private var collectionDataList: ArrayList<CollectionData> = ArrayList()
    private lateinit var rvCollection: RecyclerView
    private lateinit var tvNoDataFound: TextView
    lateinit var edtFilterStore: AppCompatAutoCompleteTextView
    private lateinit var ivSearchFilterStore: AppCompatImageView
    private lateinit var tvTotal: AppCompatTextView
    private lateinit var layoutSearch: RelativeLayout
    lateinit var mActivity: CollectionDashboardActivity
    lateinit var edtState: AppCompatAutoCompleteTextView
    lateinit var utils: Utils
    var storeArrayAdapter: StoreArrayAdapter? = null
    private lateinit var startStoreListResult: ActivityResultLauncher<Intent>
    lateinit var stateArrayAdapter: CompanyArrayAdapter

    fun handleDataResponse() {
        tvNoDataFound.visibility = View.GONE
        rvCollection.visibility = View.VISIBLE
        layoutSearch.visibility = View.VISIBLE
        var amount: Double = 0.0
        for (i in collectionDataList.indices) {
            // Entries with a null amount add nothing to the sum but still count in the size shown.
            if (collectionDataList[i].collectedAmount != null)
                amount += collectionDataList[i].collectedAmount!!
        }
        // This uses the default locale. For example, amounts 100.5 and null give "₹ 100.50 (2)".
        val amt = String.format("%.2f", amount)
        tvTotal.text = "₹ $amt (${collectionDataList.size})"
    }

    fun handleNoDataResponse() {
        collectionDataList = ArrayList()
        var amount: Double = 0.0
        for (i in collectionDataList.indices) {
            if (collectionDataList[i].collectedAmount != null)
                amount += collectionDataList[i].collectedAmount!!
        }
        // The empty total is shown as "₹ 0", without decimals or a count, unlike the data path.
        tvTotal.text = "₹ 0"
        tvNoDataFound.visibility = View.VISIBLE
        rvCollection.visibility = View.GONE
        // The search layout stays visible even when there is no data.
        layoutSearch.visibility = View.VISIBLE
    }

    private fun refreshContent() {
        if (utils.isConnectingToInternet(mActivity)) {
            roleListAPICall()
            userListAPICall()
            // Admins, or users with no profile stores, load companies and stores from the API.
            // Others get stores converted from their profile stores, and states derived from those
            // stores.
            if (SessionManager.isAdmin() || LandingPageActivity.profileStoreList.isEmpty()) {
                companyListAPICall()
                storeListAPICall()
            } else {
                if (LandingPageActivity.profileStoreList.isNotEmpty()) {
                    // This assigns a new list rather than clearing the shared one, so an adapter
                    // built earlier keeps the old contents.
                    LandingPageActivity.storeList = ArrayList()
                    LandingPageActivity.storeList.addAll(utils.convertProfileStoreData(mActivity))
                    storeArrayAdapter = StoreArrayAdapter(
                        mActivity,
                        R.layout.spn_list_item,
                        LandingPageActivity.storeList
                    )
                    edtFilterStore.setAdapter(storeArrayAdapter)
                    // Suggestions appear after one typed character.
                    edtFilterStore.threshold = 1
                    storeArrayAdapter?.notifyDataSetChanged()

                    // The state list is rebuilt only when at least one store was converted.
                    if (LandingPageActivity.storeList.isNotEmpty()) {
                        LandingPageActivity.companyList = ArrayList()
                        LandingPageActivity.companyList.addAll(utils.getStateFromStoreData(mActivity, LandingPageActivity.storeList))
                        stateArrayAdapter = CompanyArrayAdapter(
                            mActivity,
                            R.layout.spn_list_item,
                            LandingPageActivity.companyList
                        )
                        edtState.setAdapter(stateArrayAdapter)
                        edtState.threshold = 1
                        stateArrayAdapter.notifyDataSetChanged()
                    }
                }
            }
        } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
            Toast.showShortToast(
                mActivity,
                getString(R.string.lbl_no_internet_connection_hindi)
            )
        } else {
            Toast.showShortToast(
                mActivity,
                getString(R.string.lbl_no_internet_connection_english)
            )
        }
        // Runs whether or not the device is online. Exactly one profile store fills the store
        // filter from it; any other count leaves the filter editable.
        if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
            // selectedStoreId is assigned here only when there is exactly one profile store. A
            // null or blank id becomes an empty string.
            selectedStoreId = if (LandingPageActivity.profileStoreList[0].storeId != null && LandingPageActivity.profileStoreList[0].storeId!!.isNotBlank()) LandingPageActivity.profileStoreList[0].storeId!!.trim() else ""
            selectedStoreName = if (LandingPageActivity.profileStoreList[0].storeName != null && LandingPageActivity.profileStoreList[0].storeName!!.isNotBlank()) LandingPageActivity.profileStoreList[0].storeName!!.trim() else ""
            edtFilterStore.setText(selectedStoreName)
            // Hindi users see the Hindi store name, falling back to the default name
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi))
                edtFilterStore.setText(if (LandingPageActivity.profileStoreList[0].storeNameHi != null && !LandingPageActivity.profileStoreList[0].storeNameHi!!.trim { it <= ' ' }.isEmpty()) LandingPageActivity.profileStoreList[0].storeNameHi!!.trim() else if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.isEmpty()) LandingPageActivity.profileStoreList[0].storeName!!.trim() else "")
            else
                edtFilterStore.setText(if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName!!.trim { it <= ' ' }.isEmpty()) LandingPageActivity.profileStoreList[0].storeName!!.trim() else "")

            // A non-admin with a non-blank store id is locked to that store: the field is disabled
            // and the search icon made unclickable.
            if (!SessionManager.isAdmin() && LandingPageActivity.profileStoreList[0].storeId != null && LandingPageActivity.profileStoreList[0].storeId!!.isNotBlank()) {
                edtFilterStore.isEnabled = false
                ivSearchFilterStore.isClickable = false
            } else {
                edtFilterStore.isEnabled = true
                ivSearchFilterStore.isClickable = true
                ivSearchFilterStore.setOnClickListener {
                    val intent = Intent(mActivity, StoreListActivity::class.java)
                    // The selected state is sent as tenantId and tenantName. Either may be null if
                    // no state has been picked yet.
                    intent.putExtra("tenantId", selectedStateId)
                    intent.putExtra("tenantName", selectedStateName)
                    startStoreListResult.launch(intent)
                }
            }
        } else {
            edtFilterStore.isEnabled = true
            ivSearchFilterStore.isClickable = true
            ivSearchFilterStore.setOnClickListener {
                val intent = Intent(mActivity, StoreListActivity::class.java)
                intent.putExtra("tenantId", selectedStateId)
                intent.putExtra("tenantName", selectedStateName)
                startStoreListResult.launch(intent)
            }
        }
        // This runs on every path, including when offline.
        setDefaultCompany()
    }
}
