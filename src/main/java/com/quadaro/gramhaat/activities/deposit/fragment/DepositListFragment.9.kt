package com.quadaro.gramhaat.activities.deposit.fragment

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.deposit.DepositDashboardActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.store.StoreData
import com.paginate.Paginate

class DepositListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    internal var edtFilterStore: AppCompatAutoCompleteTextView? = null
    internal var mActivity: DepositDashboardActivity? = null
    internal var storeArrayAdapter: StoreArrayAdapter? = null
    internal var utils: Utils? = null

    private var selectedStateId: String? = null
    internal var selectedStoreId: String? = null
    private var selectedStoreName: String? = null

    /**
     * Selects a store: stores its id and plain name, shows a localized label, reloads the users
     * and, only on the deposit list, the deposits. Offline, each reload shows a toast instead.
     */
    private fun setStoreData(storeData: StoreData) {
        if (storeData.id != null) {
            selectedStoreId = storeData.id!!
            // selectedStoreName always keeps the trimmed plain name, even when the Hindi label is
            // shown below.
            if (storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!.trim().equals("", ignoreCase = true)) {
                selectedStoreName = storeData.name!!.trim()
                edtFilterStore!!.setText(selectedStoreName)
            } else {
                selectedStoreName = ""
                edtFilterStore!!.setText(selectedStoreName)
            }

            // In Hindi, nameHi is preferred, then the plain name, then an empty field.
            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                if (storeData.nameHi != null && !storeData.nameHi.isNullOrBlank() && !storeData.nameHi!!.trim().equals("", ignoreCase = true)) {
                    edtFilterStore!!.setText(storeData.nameHi!!.trim())
                } else {
                    if (storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!.trim().equals("", ignoreCase = true)) {
                        edtFilterStore!!.setText(storeData.name!!.trim())
                    } else {
                        edtFilterStore!!.setText("")
                    }
                }
            } else {
                if (storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!.trim().equals("", ignoreCase = true)) {
                    edtFilterStore!!.setText(storeData.name!!.trim())
                } else {
                    edtFilterStore!!.setText("")
                }
            }

        } else {
            // A store without an id clears the selection to empty strings, not null.
            selectedStoreId = ""
            selectedStoreName = ""
            edtFilterStore!!.setText(selectedStoreName)
        }

        edtFilterStore!!.clearFocus()
        // Connectivity is checked separately for each reload, so offline on the deposit list the
        // toast can appear twice.
        if (utils!!.isConnectingToInternet(mActivity!!)) {
            userListAPICall()
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
            }
        }

        if (LandingPageActivity.isDepositList()) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                depositListAPICall()
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }
    }

    /**
     * Requests stores whose tenantId equals selectedStateId, which must be non-null before this
     * runs.
     */
    private fun storeListAPICall() {

        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        val apiEndPoint = RetrofitClient.getApiEndPoint()

        val querySpecs = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"

        val rulesArrayList = java.util.ArrayList<Rule>()
        val storeNameRule = Rule()
        storeNameRule.field = "tenantId"
        storeNameRule.operator = "eq"
        storeNameRule.value = selectedStateId!!.trim()

        rulesArrayList.add(storeNameRule)

        filterConditions.rules = rulesArrayList
        querySpecs.filterConditions = filterConditions

        // Serializing and reparsing turns the query into the JsonObject that storeList takes as
        // its body.
        val gson = Gson()
        val querySpecsParams = gson.toJson(querySpecs)
        val jsonObject = gson.fromJson(querySpecsParams, JsonObject::class.java)


        val call = apiEndPoint.storeList(jsonObject!!, "Bearer " + SessionManager.token)

        // The loader dialog is handed to StoreListCallback together with this fragment.
        call.enqueue(StoreListCallback(dialog, this@DepositListFragment))

    }

    /**
     * clearAll must be non-null. When true, the shared LandingPageActivity.storeList is replaced
     * by an empty list and rebound. The selection is always cleared, and the flag is passed on to
     * clearEmployeeData.
     */
    internal fun clearStoreData(clearAll: Boolean?) {
        if (clearAll!!) {
            LandingPageActivity.storeList = ArrayList()
            storeArrayAdapter = StoreArrayAdapter(mActivity, R.layout.spn_list_item, LandingPageActivity.storeList)
            edtFilterStore!!.setAdapter(storeArrayAdapter)
            // Suggestions appear after a single typed character.
            edtFilterStore!!.threshold = 1
            storeArrayAdapter!!.notifyDataSetChanged()
        }

        selectedStoreId = ""
        selectedStoreName = ""
        edtFilterStore!!.setText(selectedStoreName)
        edtFilterStore!!.clearFocus()
        clearEmployeeData(clearAll)
    }

}
