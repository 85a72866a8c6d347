package com.quadaro.gramhaat.activities.deposit.fragment

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity.Companion.companyList
import com.quadaro.gramhaat.activities.LandingPageActivity.Companion.profileStoreList
import com.quadaro.gramhaat.activities.LandingPageActivity.Companion.storeList
import com.quadaro.gramhaat.activities.adapter.CompanyArrayAdapter
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.activities.deposit.DepositDashboardActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.deposit.DepositData
import com.paginate.Paginate
import java.util.ArrayList

/**
 * Deposit list screen. It rebuilds the state and store filters on refresh and is driven by
 * swipe-to-refresh and pagination callbacks.
 */
class DepositListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    var mActivity: DepositDashboardActivity?=null
    private var commonFilterRequiredList: MutableList<Boolean>? = null
    var utils: Utils? = null

    private var depositDataList: ArrayList<DepositData> = ArrayList()
    private var layoutSearch: RelativeLayout? = null
    private var rvDeposit: RecyclerView? = null
    private var tvTotal: AppCompatTextView? = null
    private var tvNoDataFound: TextView? = null

    var edtState: AppCompatAutoCompleteTextView? = null
    private var selectedStateId: String? = null
    private var selectedStateName: String? = null
    var stateArrayAdapter: CompanyArrayAdapter? = null

    var edtFilterStore: AppCompatAutoCompleteTextView? = null
    private var ivSearchFilterStore: AppCompatImageView?=null

    private var selectedStoreName:String?=null
    var selectedStoreId:String?=null
    var storeArrayAdapter: StoreArrayAdapter?=null
    private lateinit var startStoreListResult: ActivityResultLauncher<Intent>

    /**
     * Null amounts are skipped in the sum but still counted. For amounts 100.5, null and 49.5 the
     * total reads "₹ 150.00 (3)".
     */
    fun handleDataResponse() {
        tvNoDataFound!!.visibility=View.GONE
        rvDeposit!!.visibility=View.VISIBLE
        layoutSearch!!.visibility=View.VISIBLE
        var sumDeposit = 0.0
        for (i in 0 until depositDataList.size) {
            if (depositDataList[i].amount != null) {
                sumDeposit += depositDataList[i].amount!!
            }
        }

        // The amount is formatted with the default locale, to two decimals.
        tvTotal!!.text =
            "₹ ${String.format("%.2f", sumDeposit)} (${depositDataList.size})"
    }

    /**
     * The search layout stays visible so the filters can still be changed when nothing matched.
     */
    fun handleNoDataResponse() {
        depositDataList = ArrayList()
        for (i in 0 until depositDataList.size) {
            if (depositDataList[i].amount != null) {
                depositDataList[i].amount!!.toDouble()
            }
        }

        // With no data the total shows "₹ 0", without decimals or a count.
        tvTotal!!.text = "₹ 0"
        tvNoDataFound!!.visibility=View.VISIBLE
        rvDeposit!!.visibility=View.GONE
        layoutSearch!!.visibility=View.VISIBLE
    }

    /**
     * When offline only a toast is shown. The store filter setup below still runs either way.
     */
    private fun refreshContent(){
        if(utils!!.isConnectingToInternet(mActivity!!)) {
            roleListAPICall()
            userListAPICall()
            // A non-admin with profile stores builds the store and state lists locally from the
            // profile. Admins, and users with no profile stores, load both lists from the API.
            if(!SessionManager.isAdmin() && !profileStoreList.isEmpty()) {
                if(!profileStoreList.isEmpty()){
                    storeList = ArrayList()
                    storeList!!.addAll(utils!!.convertProfileStoreData(mActivity!!))
                    storeArrayAdapter = StoreArrayAdapter(mActivity!!,R.layout.spn_list_item,
                        storeList!!)
                    edtFilterStore!!.setAdapter(storeArrayAdapter!!)
                    // Suggestions appear after one typed character.
                    edtFilterStore!!.threshold = 1
                    storeArrayAdapter!!.notifyDataSetChanged()

                    // The state list is derived only from a non-empty store list. Otherwise the
                    // previous companyList is kept.
                    if(!storeList!!.isEmpty()){
                        companyList = ArrayList()
                        companyList!!.addAll(utils!!.getStateFromStoreData(mActivity!!, storeList!!))
                        stateArrayAdapter = CompanyArrayAdapter(mActivity!!,R.layout.spn_list_item,
                            companyList!!)
                        edtState!!.setAdapter(stateArrayAdapter!!)
                        edtState!!.threshold = 1
                        stateArrayAdapter!!.notifyDataSetChanged()
                    }
                }
            } else {
                companyListAPICall()
                storeListAPICall()
            }
        } else {
            if(SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity!!,
                    getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity!!,
                    getString(R.string.lbl_no_internet_connection_english))
            }
        }

        // Exactly one profile store means it is preselected as the filter.
        if(!profileStoreList.isEmpty() && profileStoreList.size == 1) {
            // A blank id or name becomes "". Otherwise the value is trimmed.
            selectedStoreId = if(profileStoreList[0].storeId.isNullOrBlank()) "" else profileStoreList[0].storeId!!.trim()
            selectedStoreName = if(profileStoreList[0].storeName.isNullOrBlank()) "" else profileStoreList[0].storeName!!.trim()
            edtFilterStore!!.setText(selectedStoreName)
            // In Hindi the Hindi store name is shown, falling back to the English name and then to
            // "". This overwrites the text set just above.
            if (SessionManager.getSelectedLanguage()==mActivity!!.getString(R.string.lbl_hi)){
                if(profileStoreList[0].storeNameHi!=null && !profileStoreList[0].storeNameHi!!.trim { it <= ' ' }.equals("",true)) {
                    edtFilterStore!!.setText(profileStoreList[0].storeNameHi!!.trim())
                } else {
                    if (profileStoreList[0].storeName!=null && !profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("",true)) {
                        edtFilterStore!!.setText(profileStoreList[0].storeName!!.trim())
                    } else {
                        edtFilterStore!!.setText("")
                    }
                }
            } else {
                if (profileStoreList[0].storeName!=null && !profileStoreList[0].storeName!!.trim { it <= ' ' }.equals("",true)) {
                    edtFilterStore!!.setText(profileStoreList[0].storeName!!.trim())
                } else {
                    edtFilterStore!!.setText("")
                }
            }
            // A non-admin bound to a single store cannot change the store filter
            if(!SessionManager.isAdmin() && profileStoreList[0].storeId!=null && !profileStoreList[0].storeId.isNullOrBlank()) {
                edtFilterStore!!.isEnabled = false
                ivSearchFilterStore!!.isClickable = false
            } else {
                // Admins, and single-store profiles with a blank store id, keep the store picker
                // open.
                edtFilterStore!!.isEnabled = true
                ivSearchFilterStore!!.isClickable = true
                ivSearchFilterStore!!.setOnClickListener {
                    // The selected state is passed as the tenant. Both extras are null if no state
                    // has been chosen yet.
                    startStoreListResult.launch(Intent(mActivity!!, StoreListActivity::class.java).apply {
                        putExtra("tenantId", selectedStateId)
                        putExtra("tenantName", selectedStateName)
                    })
                }
            }
        } else {
            edtFilterStore!!.isEnabled = true
            ivSearchFilterStore!!.isClickable = true
            ivSearchFilterStore!!.setOnClickListener {
                startStoreListResult.launch(Intent(mActivity!!, StoreListActivity::class.java).apply {
                    putExtra("tenantId", selectedStateId)
                    putExtra("tenantName", selectedStateName)
                })
            }
        }


        // Runs last, after the store filter has been configured.
        setDefaultCompany()
    }
}
