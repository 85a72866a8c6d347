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
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesData
import com.paginate.Paginate

class CashSalesListActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    lateinit var mActivity: CashSalesListActivity
    lateinit var storeArrayAdapter: StoreArrayAdapter
    lateinit var stateArrayAdapter: CompanyArrayAdapter
    lateinit var edtState: AppCompatAutoCompleteTextView
    lateinit var edtStore: AppCompatAutoCompleteTextView
    private lateinit var tvNoDataFound: TextView
    private lateinit var tvTotal: AppCompatTextView
    private lateinit var rvCashSales: RecyclerView
    private lateinit var layoutSearch: RelativeLayout
    lateinit var utils: Utils
    private var selectedStateId: String = ""
    private var selectedStateName: String = ""
    var selectedStoreId: String = ""
    private var selectedStoreName: String = ""
    private lateinit var ivSearchStore: AppCompatImageView
    private lateinit var cashSalesDataList: ArrayList<CashSalesData>
    private lateinit var startStoreListResult: ActivityResultLauncher<Intent>


    /**
     * Sums only non-null amounts, but the count shows every row. For 100.5, null and 20 the label
     * reads "₹ 120.50 (3)".
     */
    fun handleDataResponse() {
        tvNoDataFound.visibility = View.GONE
        rvCashSales.visibility = View.VISIBLE
        layoutSearch.visibility = View.VISIBLE
        var totalAmount = 0.0
        for (i in 0 until cashSalesDataList.size) {
            if (cashSalesDataList[i].totalAmount != null) {
                totalAmount += cashSalesDataList[i].totalAmount!!
            }
        }
        // Uses the default locale, so the decimal separator follows the device setting.
        tvTotal.text =
            "₹ " + String.format("%.2f", totalAmount) + " (" + cashSalesDataList.size + ")"
    }

    /**
     * Replaces the list with an empty one. The search bar stays visible so the user can change
     * filters after an empty result.
     */
    fun handleNoDataResponse() {
        cashSalesDataList = ArrayList()
        var totalAmount = 0.0
        for (i in 0 until cashSalesDataList.size) {
            if (cashSalesDataList[i].totalAmount != null) {
                totalAmount += cashSalesDataList[i].totalAmount!!.toDouble()
            }
        }
        tvTotal.text = "₹ 0"
        tvNoDataFound.visibility = View.VISIBLE
        rvCashSales.visibility = View.GONE
        layoutSearch.visibility = View.VISIBLE
    }

    /**
     * Store and state pickers are reloaded only when online. The store-field lock below runs
     * either way and uses whatever profileStoreList holds.
     */
    private fun refreshContent() {
        if (utils.isConnectingToInternet(mActivity)) {
            roleListAPICall()
            userListAPICall()
            // Admins, and users with no profile stores, get the full company and store lists from
            // the server.
            if (SessionManager.isAdmin() || LandingPageActivity.profileStoreList.isEmpty()) {
                companyListAPICall()
                storeListAPICall()
            } else if (LandingPageActivity.profileStoreList.isNotEmpty()) {
                if (LandingPageActivity.profileStoreList.isNotEmpty()) {
                    LandingPageActivity.storeList = ArrayList()
                    LandingPageActivity.storeList.addAll(
                        utils.convertProfileStoreData(mActivity)
                    )
                    storeArrayAdapter = StoreArrayAdapter(
                        baseContext,
                        R.layout.spn_list_item, LandingPageActivity.storeList
                    )
                    edtStore.setAdapter(storeArrayAdapter)
                    // Suggestions appear after one typed character.
                    edtStore.threshold = 1
                    storeArrayAdapter.notifyDataSetChanged()

                    // States are built from the converted store list, so no stores means the state
                    // adapter is left unchanged.
                    if (LandingPageActivity.storeList.isNotEmpty()) {
                        LandingPageActivity.companyList = ArrayList()
                        LandingPageActivity.companyList.addAll(
                            utils.getStateFromStoreData(mActivity, LandingPageActivity.storeList)
                        )
                        stateArrayAdapter = CompanyArrayAdapter(
                            baseContext,
                            R.layout.spn_list_item, LandingPageActivity.companyList
                        )
                        edtState.setAdapter(stateArrayAdapter)
                        edtState.threshold = 1
                        stateArrayAdapter.notifyDataSetChanged()
                    }
                }
            }
        } else {
            // Toast language follows the session language. Anything other than Hindi falls back to
            // English.
            if (SessionManager.selectedLanguage ==
                getString(R.string.lbl_hi)
            )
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

        if (LandingPageActivity.profileStoreList.isNotEmpty()) {
            // A single profile store is preselected. With several stores the user picks one.
            if (LandingPageActivity.profileStoreList.size == 1) {
                val storeIDTxt = LandingPageActivity.profileStoreList[0].storeId
                // A null or blank id becomes "", which also keeps the field editable below.
                selectedStoreId = if (storeIDTxt != null
                    && (!storeIDTxt.isBlank())
                ) storeIDTxt.trim() else ""

                val getStoreName = LandingPageActivity.profileStoreList[0].storeName
                selectedStoreName = if (getStoreName != null
                    && (getStoreName.isNotBlank())
                ) getStoreName.trim() else ""

                edtStore.setText(selectedStoreName)
                when {
                    // In Hindi the Hindi name is tried first, then the plain name, then an empty
                    // field.
                    SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi) -> {
                        if (LandingPageActivity.profileStoreList[0].storeNameHi != null
                            && (!LandingPageActivity.profileStoreList[0].storeNameHi.toString()
                                .trim { it <= ' ' }
                                .equals("", ignoreCase = true))
                        ) {
                            edtStore.setText(
                                LandingPageActivity.profileStoreList[0].storeNameHi
                                    .toString().trim()
                            )
                        } else {
                            if (LandingPageActivity.profileStoreList[0].storeName != null
                                && (!LandingPageActivity.profileStoreList[0].storeName.toString()
                                    .trim { it <= ' ' }
                                    .equals("", ignoreCase = true))
                            ) {
                                edtStore.setText(
                                    LandingPageActivity.profileStoreList[0].storeName
                                        .toString().trim()
                                )
                            } else {
                                edtStore.setText("")
                            }
                        }
                    }
                    else -> {
                        if (LandingPageActivity.profileStoreList[0].storeName != null
                            && (!LandingPageActivity.profileStoreList[0].storeName.toString()
                                .trim { it <= ' ' }
                                .equals("", ignoreCase = true))
                        ) {
                            edtStore.setText(
                                LandingPageActivity.profileStoreList[0].storeName
                                    .toString().trim()
                            )
                        } else {
                            edtStore.setText("")
                        }
                    }
                }

                val storeID = LandingPageActivity.profileStoreList[0].storeId
                // A non-admin with a real store id is locked to that store. Admins can always
                // change it.
                if (!SessionManager.isAdmin()
                    && (storeID != null && storeID.isNotBlank())
                ) {
                    edtStore.isEnabled = false
                    ivSearchStore.isClickable = false
                } else {
                    edtStore.isEnabled = true
                    ivSearchStore.isClickable = true
                    ivSearchStore.setOnClickListener {
                        val targetIntent =
                            Intent(mActivity, StoreListActivity::class.java)
                        // The chosen state is passed as the tenant filter. It is "" if no state
                        // has been picked yet.
                        targetIntent.putExtra("tenantId", selectedStateId)
                        targetIntent.putExtra("tenantName", selectedStateName)
                        startStoreListResult.launch(targetIntent)
                    }
                }
            } else {
                edtStore.isEnabled = true
                ivSearchStore.isClickable = true
                ivSearchStore.setOnClickListener {
                    val targetIntent =
                        Intent(mActivity, StoreListActivity::class.java)
                    targetIntent.putExtra("tenantId", selectedStateId)
                    targetIntent.putExtra("tenantName", selectedStateName)
                    startStoreListResult.launch(targetIntent)
                }
            }
        } else {
            edtStore.isEnabled = true
            ivSearchStore.isClickable = true
            ivSearchStore.setOnClickListener {
                val targetIntent = Intent(mActivity, StoreListActivity::class.java)
                targetIntent.putExtra("tenantId", selectedStateId)
                targetIntent.putExtra("tenantName", selectedStateName)
                startStoreListResult.launch(targetIntent)
            }
        }

        // Runs after the store setup above, whatever the connectivity or store count.
        setDefaultCompany()
    }

}
