package com.quadaro.gramhaat.activities.common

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
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.inquiry.InquiryData
import com.paginate.Paginate

class InquiryListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {
    // RecyclerViews
    private lateinit var rvInquiry: RecyclerView

    // Arraylist data
    lateinit var inquiryDataList: ArrayList<InquiryData>
    private var selectedStateId: String = ""
    private var selectedStateName: String = ""
    var selectedStoreId: String = ""
    private var selectedStoreName: String = ""

    // Common
    lateinit var storeArrayAdapter: StoreArrayAdapter
    lateinit var stateArrayAdapter: CompanyArrayAdapter
    lateinit var mActivity: InquiryListActivity

    lateinit var utils: Utils

    // XML Views
    private lateinit var layoutSearch: RelativeLayout
    lateinit var edtStore: AppCompatAutoCompleteTextView
    private lateinit var ivSearchStore: AppCompatImageView
    lateinit var edtState: AppCompatAutoCompleteTextView
    private lateinit var tvTotal: AppCompatTextView
    private lateinit var tvNoDataFound: TextView

    private lateinit var startStoreListResult: ActivityResultLauncher<Intent>

    /**
     * Search stays visible on both outcomes so the filter can be changed. The total shows the size
     * of the loaded list.
     */
    fun handleDataResponse() {
        tvNoDataFound.visibility = View.GONE
        rvInquiry.visibility = View.VISIBLE
        layoutSearch.visibility = View.VISIBLE
        tvTotal.text = inquiryDataList.size.toString()
    }

    /**
     * The list is replaced with an empty one, so the total reads 0.
     */
    fun handleNoDataResponse() {
        inquiryDataList = ArrayList()
        tvTotal.text = inquiryDataList.size.toString()
        tvNoDataFound.visibility = View.VISIBLE
        rvInquiry.visibility = View.GONE
        layoutSearch.visibility = View.VISIBLE
    }

    /**
     * Runs with or without a connection. Offline only shows a toast, so the store preselection
     * below and setDefaultCompany still run.
     */
    private fun refreshContent() {
        if (utils.isConnectingToInternet(mActivity)) {
            roleListAPICall()
            userListAPICall()
            // Admins, and users whose profile lists no stores, get the full company and store
            // lists from the API.
            if (SessionManager.isAdmin() || LandingPageActivity.profileStoreList.isEmpty()) {
                companyListAPICall()
                storeListAPICall()
            } else {
                // Non-admin users pick only from the stores of their profile
                if (LandingPageActivity.profileStoreList.isNotEmpty()) {
                    // A fresh list replaces the shared one on LandingPageActivity, so the adapter
                    // below is bound to this list rather than to one an earlier screen holds.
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
                    // State choices are derived from the stores. With no stores, the state adapter
                    // keeps whatever it had before.
                    if (LandingPageActivity.storeList.isNotEmpty()) {
                        LandingPageActivity.companyList = ArrayList()
                        LandingPageActivity.companyList.addAll(utils.getStateFromStoreData(
                            mActivity,
                            LandingPageActivity.storeList
                        ))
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
            }
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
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
        }

        // A single profile store is preselected and, for non-admins with a store id, locked
        if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
            // A null or blank id leaves no store selected (an empty id).
            val storeId: String? = LandingPageActivity.profileStoreList.get(0).storeId?.trim()
            if (storeId?.isNotBlank() == true) {
                selectedStoreId = storeId?.trim() as String
            } else {
                selectedStoreId = ""
            }
            val storeName: String? = LandingPageActivity.profileStoreList.get(0).storeName?.trim()
            if (storeName?.isNotBlank() == true) {
                selectedStoreName = storeName?.trim() as String
            } else {
                selectedStoreName = ""
            }
            // The name set here is overwritten below by the name for the selected language.
            edtStore.setText(selectedStoreName)
            // In Hindi, storeNameHi is shown when it is not blank. Otherwise storeName is shown,
            // and failing that the field is left empty.
            if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                if (LandingPageActivity.profileStoreList.get(0).storeNameHi != null && !LandingPageActivity.profileStoreList.get(
                        0
                    ).storeNameHi!!.trim { it <= ' ' }.equals("", true)
                ) {
                    edtStore.setText(LandingPageActivity.profileStoreList.get(0).storeNameHi!!.trim())
                } else {
                    if (LandingPageActivity.profileStoreList.get(0).storeName != null && !LandingPageActivity.profileStoreList.get(
                            0
                        ).storeName!!.trim { it <= ' ' }.equals("", true)
                    ) {
                        edtStore.setText(LandingPageActivity.profileStoreList.get(0).storeName!!.trim())
                    } else {
                        edtStore.setText("")
                    }
                }
            } else {
                if (LandingPageActivity.profileStoreList.get(0).storeName != null && !LandingPageActivity.profileStoreList.get(
                        0
                    ).storeName!!.trim { it <= ' ' }.equals("", true)
                ) {
                    edtStore.setText(LandingPageActivity.profileStoreList.get(0).storeName!!.trim())
                } else {
                    edtStore.setText("")
                }
            }
            // The field is locked only for non-admins whose single store has a non-blank id.
            // Admins can always change it.
            if (!SessionManager.isAdmin() && LandingPageActivity.profileStoreList.get(0).storeId != null && !LandingPageActivity.profileStoreList.get(
                    0
                ).storeId.isNullOrBlank()
            ) {
                edtStore.setEnabled(false)
                ivSearchStore.setClickable(false)
            } else {
                edtStore.setEnabled(true)
                ivSearchStore.setClickable(true)
                ivSearchStore.setOnClickListener() {
                    val intent = Intent(mActivity, StoreListActivity::class.java)
                    // The state is read when the icon is tapped, so a state chosen after this
                    // refresh is the one passed on.
                    intent.putExtra("tenantId", selectedStateId)
                    intent.putExtra("tenantName", selectedStateName)
                    startStoreListResult.launch(intent)
                }
            }
        } else {
            // With zero or several profile stores, the store field stays open for searching.
            edtStore.setEnabled(true)
            ivSearchStore.setClickable(true)
            ivSearchStore.setOnClickListener() {
                val intent = Intent(mActivity, StoreListActivity::class.java)
                intent.putExtra("tenantId", selectedStateId)
                intent.putExtra("tenantName", selectedStateName)
                startStoreListResult.launch(intent)
            }
        }
        // Runs on every refresh, online or not, after the store field has been set up.
        setDefaultCompany()
    }

}
