package com.quadaro.gramhaat.activities.common

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.store.StoreData
import com.paginate.Paginate
import java.util.ArrayList

/**
 * Screen listing cash sales, filtered by a state, then a store within it; the selections also
 * drive the user list reload.
 */
class CashSalesListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {

    lateinit var mActivity: CashSalesListActivity
    lateinit var utils: Utils

    private var selectedStateName = ""
    private var selectedStateId = ""

    var selectedStoreId = ""
    private var selectedStoreName = ""
    lateinit var storeArrayAdapter: StoreArrayAdapter

    lateinit var edtState: AppCompatAutoCompleteTextView
    lateinit var edtStore: AppCompatAutoCompleteTextView

    /**
     * Records the chosen store, shows its name, then reloads the user list and, when
     * LandingPageActivity.isCashSalesList() holds, the cash sales list.
     */
    private fun setStoreData(storeData: StoreData) {
        if (storeData.id != null) {
            selectedStoreId = storeData.id!!

            if (storeData.name != null && storeData.name!!.isNotBlank() && !storeData.name!!.trim().equals(
                    "",
                    true
                )
            ) {
                selectedStoreName = storeData.name!!.trim()
                edtStore.setText(selectedStoreName)
            } else {
                selectedStoreName = ""
                edtStore.setText(selectedStoreName)
            }
            // This overrides the text set just above. It shows the trimmed Hindi name when the
            // language is Hindi and nameHi is non-blank, otherwise the trimmed name, otherwise
            // empty. selectedStoreName keeps the plain name either way.
            edtStore.setText(
                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi) && storeData.nameHi != null && storeData.nameHi!!.isNotBlank() && !storeData.nameHi!!.trim().equals(
                        "",
                        true
                    )
                ) storeData.nameHi!!.trim()
                else if (storeData.name != null && storeData.name!!.isNotBlank() && !storeData.name!!.trim().equals(
                        "",
                        true
                    )
                ) storeData.name!!.trim() else ""
            )
        } else {
            // A store without an id clears the selection, but the reloads below still run.
            selectedStoreId = ""

            selectedStoreName = ""
            edtStore.setText(selectedStoreName)
        }
        edtStore.clearFocus()

        if (utils.isConnectingToInternet(mActivity)) {
            userListAPICall()
        } else {
            // Offline, a toast is shown in Hindi or English to match the selected language.
            Toast.showShortToast(
                mActivity,
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) getString(R.string.lbl_no_internet_connection_hindi) else getString(
                    R.string.lbl_no_internet_connection_english
                )
            )
        }

        if (LandingPageActivity.isCashSalesList()) {
            if (utils.isConnectingToInternet(mActivity)) {
                cashSalesListAPICall()
            } else {
                Toast.showShortToast(
                    mActivity,
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) getString(R.string.lbl_no_internet_connection_hindi) else getString(
                        R.string.lbl_no_internet_connection_english
                    )
                )
            }
        }
    }

    // Loads the stores belonging to the selected state (tenant).
    private fun storeListAPICall() {
        var cl = CustomLoaderDialog(mActivity)
        // The loader is passed to StoreListCallback along with this activity.
        cl.show(false)
        var call = RetrofitClient.apiEndPoint
        var storeListSpecs = QuerySpecsPojo()
        var filterData = FilterConditions()
        filterData.condition = "and"
        filterData.rules = ArrayList()
        var rule = Rule()
        rule.field = "tenantId"
        rule.operator = "eq"
        // The state's id is sent as the tenantId filter value, trimmed.
        rule.value = selectedStateId.trim()
        filterData.rules!!.add(rule)

        storeListSpecs.filterConditions = filterData
        // The Gson round trip turns the query pojo into the JsonObject body the endpoint takes.
        call.storeList(
            Gson().fromJson(Gson().toJson(storeListSpecs), JsonObject::class.java)!!,
            "Bearer ${SessionManager.token}"
        ).enqueue(
            StoreListCallback(
                cl,
                this
            )
        )
    }

    /**
     * clearAll must not be null; the !! below throws on null.
     */
    fun clearStoreData(clearAll: Boolean?) {
        if (clearAll!!) {
            // Replaces the shared LandingPageActivity.storeList with an empty list and binds a
            // fresh adapter to it, so no stale stores are suggested.
            LandingPageActivity.storeList = ArrayList()
            storeArrayAdapter = StoreArrayAdapter(
                this.baseContext,
                R.layout.spn_list_item,
                LandingPageActivity.storeList
            )
            edtStore.setAdapter(storeArrayAdapter)

            // Suggestions appear once one character is typed.
            edtStore.threshold = 1

            storeArrayAdapter.notifyDataSetChanged()
        }
        // The store selection is cleared whether or not clearAll is set.
        selectedStoreId = ""

        selectedStoreName = ""
        edtStore.setText(selectedStoreName)
        edtStore.clearFocus()


        // The same flag is passed down so employee data is cleared to the same extent.
        clearEmployeeData(clearAll)
    }

    /**
     * Records the chosen state (company), shows its name, then reloads that state's stores and
     * users, and the cash sales list when that view is active.
     */
    private fun setCompanyData(companyData: CompanyData) {
        if (companyData.id != null) {
            selectedStateId = companyData.id!!

            if (companyData.name != null && companyData.name!!.isNotBlank() && !companyData.name!!.trim().equals(
                    "",
                    true
                )
            ) {
                selectedStateName = companyData.name!!.trim()
                edtState.setText(selectedStateName)
            } else {
                selectedStateName = ""
                edtState.setText(selectedStateName)
            }
            edtState.setText(
                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi) && companyData.nameHi != null && companyData.nameHi!!.isNotBlank() && !companyData.nameHi!!.trim().equals(
                        "",
                        true
                    )
                ) companyData.nameHi!!.trim()
                else if (companyData.name != null && companyData.name!!.isNotBlank() && !companyData.name!!.trim().equals(
                        "",
                        true
                    )
                ) companyData.name!!.trim() else ""
            )
        } else {
            selectedStateId = ""

            selectedStateName = ""
            edtState.setText(selectedStateName)
        }
        edtState.clearFocus()
        // Stores load before users; both calls are skipped when offline.
        if (utils.isConnectingToInternet(mActivity)) {
            storeListAPICall()

            userListAPICall()
        } else {
            Toast.showShortToast(
                mActivity,
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) getString(R.string.lbl_no_internet_connection_hindi) else getString(
                    R.string.lbl_no_internet_connection_english
                )
            )
        }

        if (LandingPageActivity.isCashSalesList()) {
            if (utils.isConnectingToInternet(mActivity)) {
                cashSalesListAPICall()
            } else {
                Toast.showShortToast(
                    mActivity,
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) getString(R.string.lbl_no_internet_connection_hindi) else getString(
                        R.string.lbl_no_internet_connection_english
                    )
                )
            }
        }
    }
}
