package com.quadaro.gramhaat.activities.report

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

/**
 * Screen for the target achievement count report: picking a state (company) reloads stores and
 * users, and picking a store reloads users. Each pick also refreshes the report, but only when
 * sales target export is enabled.
 */
class TargetAchievementCountActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {

    internal var edtState: AppCompatAutoCompleteTextView? = null
    internal var edtStore: AppCompatAutoCompleteTextView? = null
    internal lateinit var utils: Utils
    internal lateinit var mActivity: TargetAchievementCountActivity
    private var selectedStateId: String? = null
    internal lateinit var selectedStoreId: String
    internal var storeArrayAdapter: StoreArrayAdapter? = null
    private var selectedStoreName: String? = null
    private var selectedStateName: String? = null

    /**
     * A null id resets the selection to empty strings. Otherwise selectedStoreName holds the
     * trimmed English name, even when the field shows the Hindi name.
     */
    private fun setStoreData(storeData: StoreData) {
        if (storeData.id != null) {
            selectedStoreId = storeData.id!!
            if (storeData.name != null && !storeData.name!!.isBlank() && !storeData.name!!.trim()
                    .equals("", ignoreCase = true)) {
                selectedStoreName = storeData.name!!.trim()
                edtStore!!.setText(selectedStoreName)
            } else {
                selectedStoreName = ""
                edtStore!!.setText(selectedStoreName)
            }
            // Show the Hindi name when Hindi is selected, falling back to the English name
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)
            ) {
                if (storeData.nameHi != null && !storeData.nameHi!!.isBlank() && !storeData.nameHi!!.trim()
                        .equals("", ignoreCase = true)) {
                    edtStore!!.setText(storeData.nameHi!!.trim())
                } else if (storeData.name != null && !storeData.name!!.isBlank() && !storeData.name!!.trim()
                        .equals("", ignoreCase = true)) {
                    edtStore!!.setText(storeData.name!!.trim())
                } else {
                    edtStore!!.setText("")
                }
            } else if (storeData.name != null && !storeData.name!!.isBlank() && !storeData.name!!.trim()
                    .equals("", ignoreCase = true)) {
                edtStore!!.setText(storeData.name!!.trim())
            } else {
                edtStore!!.setText("")
            }
        } else {
            selectedStoreId = ""
            selectedStoreName = ""
            edtStore!!.setText(selectedStoreName)
        }
        edtStore!!.clearFocus()
        // The user list depends on the store just chosen. Offline, only a toast in the session
        // language is shown, with no retry.
        if (utils.isConnectingToInternet(mActivity)) {
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)
            ) {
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

        // Connectivity is checked again here, so an offline export-enabled session gets two
        // identical toasts.
        if (LandingPageActivity.isSalesTargetExport()) {
            if (utils.isConnectingToInternet(mActivity)) {
                targetAchievementCountListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)
                ) {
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
        }
    }


    /**
     * Reads selectedStateId with !!, so it must be set first. setCompanyData assigns it before
     * calling this.
     */
    private fun storeListAPICall() {
        val loaderDialog =
            CustomLoaderDialog(mActivity)
        loaderDialog.show(false)
        val call = RetrofitClient.apiEndPoint
        val querySpecsPojo =
            QuerySpecsPojo()
        val filterCondition =
            FilterConditions()
        filterCondition.setCondition("and")
        filterCondition.setRules(ArrayList())
        val rule =
            Rule()
        // The selected state's id is matched against the store's tenantId field.
        rule.setField("tenantId")
        rule.setOperator("eq")
        rule.setValue(selectedStateId!!.trim())
        filterCondition.getRules()!!.add(rule)
        querySpecsPojo.setFilterConditions(filterCondition)
        // The Gson round trip turns the POJO into the JsonObject body the endpoint takes. The
        // callback is handed the loader so it can close it.
        call.storeList(
            Gson().fromJson(
                Gson().toJson(querySpecsPojo),
                JsonObject::class.java
            ),
            "Bearer " + SessionManager.getToken()
        ).enqueue(StoreListCallback(loaderDialog, this))
    }

    /**
     * A null clearAll throws. The store selection is always cleared, and employee data is then
     * cleared with the same flag.
     */
    fun clearStoreData(clearAll: Boolean?) {
        if (clearAll!!) {
            // This replaces the shared list on LandingPageActivity with a new empty one. The
            // adapter is rebuilt on it rather than emptying the old list in place.
            LandingPageActivity.storeList = ArrayList()
            storeArrayAdapter =
                StoreArrayAdapter(
                    baseContext,
                    R.layout.spn_list_item,
                    LandingPageActivity.storeList
                )
            edtStore!!.setAdapter(storeArrayAdapter)
            // Suggestions appear after one typed character.
            edtStore!!.threshold = 1
            storeArrayAdapter!!.notifyDataSetChanged()
        }
        selectedStoreId = ""
        selectedStoreName = ""
        edtStore!!.setText(selectedStoreName)
        edtStore!!.clearFocus()
        clearEmployeeData(clearAll)
    }

    /**
     * Same null and language rules as setStoreData. selectedStateName keeps the English name.
     */
    private fun setCompanyData(companyData: CompanyData) {
        if (companyData.id != null) {
            selectedStateId = companyData.id!!
            if (companyData.name != null && !companyData.name!!.isBlank() && !companyData.name!!.trim()
                    .equals("", ignoreCase = true)) {
                selectedStateName = companyData.name!!.trim()
                edtState!!.setText(selectedStateName)
            } else {
                selectedStateName = ""
                edtState!!.setText(selectedStateName)
            }
            // Show the Hindi name when Hindi is selected, falling back to the English name
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)
            ) {
                if (companyData.nameHi != null && !companyData.nameHi!!.isBlank() && !companyData.nameHi!!.trim()
                        .equals("", ignoreCase = true)) {
                    edtState!!.setText(companyData.nameHi!!.trim())
                } else if (companyData.name != null && !companyData.name!!.isBlank() && !companyData.name!!.trim()
                        .equals("", ignoreCase = true)) {
                    edtState!!.setText(companyData.name!!.trim())
                } else {
                    edtState!!.setText("")
                }
            } else if (companyData.name != null && !companyData.name!!.isBlank() && !companyData.name!!.trim()
                    .equals("", ignoreCase = true)) {
                edtState!!.setText(companyData.name!!.trim())
            } else {
                edtState!!.setText("")
            }
        } else {
            selectedStateId = ""
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
        }
        edtState!!.clearFocus()
        // storeListAPICall needs selectedStateId, which was assigned above. Users are reloaded as
        // well because they depend on the state.
        if (utils.isConnectingToInternet(mActivity)) {
            storeListAPICall()
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)
            ) {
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
        if (LandingPageActivity.isSalesTargetExport()) {
            if (utils.isConnectingToInternet(mActivity)) {
                targetAchievementCountListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)
                ) {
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
        }
    }


}
