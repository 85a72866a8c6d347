package com.quadaro.gramhaat.activities.report

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.activities.common.CompanyListActivity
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

class ReportInputActivity : AppCompatActivity(), View.OnClickListener, AdapterView.OnItemSelectedListener {

    lateinit var edtState: AppCompatAutoCompleteTextView
    private var selectedStateId: String = ""
    private var selectedStateName: String = ""
    private lateinit var ivSearchState: AppCompatImageView

    var selectedStoreId: String = ""
    private var selectedStoreName: String = ""
    lateinit var edtStore: AppCompatAutoCompleteTextView
    lateinit var storeArrayAdapter: StoreArrayAdapter

    lateinit var utils: Utils
    lateinit var mActivity: ReportInputActivity

    private lateinit var startCompanyListResult: ActivityResultLauncher<Intent>

    /**
     * An id of null clears the selection. Otherwise selectedStoreName keeps the trimmed English
     * name, even when the field shows the Hindi one.
     */
    private fun setStoreData(storeData: StoreData) {
        if ((storeData.id != null)) {
            selectedStoreId = storeData.id!!
            if (storeData.name != null && !storeData.name!!.isBlank() && !storeData.name!!.trim().equals("", ignoreCase = true)) {
                selectedStoreName = storeData.name!!.trim()
                edtStore.setText(selectedStoreName)
            } else {
                selectedStoreName = ""
                edtStore.setText(selectedStoreName)
            }
            // In Hindi, nameHi is shown if it is non-blank, then name, then an empty field.
            if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                if (storeData.nameHi != null && !storeData.nameHi!!.isBlank() && !storeData.nameHi!!.trim().equals("", ignoreCase = true))
                    edtStore.setText(storeData.nameHi!!.trim())
                else {
                    if (storeData.name != null && !storeData.name!!.isBlank() && !storeData.name!!.trim().equals("", ignoreCase = true))
                        edtStore.setText(storeData.name!!.trim())
                    else {
                        edtStore.setText("")
                    }
                }
            } else {
                if (storeData.name != null && !storeData.name!!.isBlank() && !storeData.name!!.trim().equals("", ignoreCase = true))
                    edtStore.setText(storeData.name!!.trim())
                else {
                    edtStore.setText("")
                }
            }
        } else {
            selectedStoreId = ""
            selectedStoreName = ""
            edtStore.setText(selectedStoreName)
        }
        // Whether or not a store was found, the user list is refetched when online. When offline,
        // only a toast in the current language is shown.
        edtStore.clearFocus()

        if (utils.isConnectingToInternet(mActivity)) {
            userListAPICall()
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity,
                    getString(com.quadaro.gramhaat.R.string.lbl_no_internet_connection_hindi)
                )
            } else {
                Toast.showShortToast(
                    mActivity,
                    getString(com.quadaro.gramhaat.R.string.lbl_no_internet_connection_english)
                )
            }
        }
    }

    /**
     * Lists the stores of the selected company and hands the response and the loader to
     * StoreListCallback.
     */
    private fun storeListAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)

        val apiService = RetrofitClient.apiEndPoint

        val storeListFilterPojo = QuerySpecsPojo()
        val gson = Gson()

        // Only stores belonging to the selected company (tenant)
        val filterConditions = FilterConditions().apply {
            condition = "and"
            rules = arrayListOf(
                Rule().apply {
                    field = "tenantId"
                    operator = "eq"
                    // selectedStateId is sent as tenantId. If it is blank, the filter compares
                    // tenantId with an empty string.
                    value = selectedStateId.trim()
                }
            )
        }
        storeListFilterPojo.filterConditions = filterConditions

        // The Gson round trip turns the query pojo into the JsonObject body that the endpoint
        // takes.
        val jsonBody = gson.fromJson(Gson().toJson(storeListFilterPojo), JsonObject::class.java)

        apiService.storeList(jsonBody, "Bearer ${SessionManager.token}")
            .enqueue(StoreListCallback(customLoaderDialog, this))
    }

    /**
     * clearAll must not be null, because the !! throws on null. The same flag is passed on to
     * clearEmployeeData.
     */
    internal fun clearStoreData(clearAll: Boolean?) {
        if (clearAll!!) {
            // The shared LandingPageActivity.storeList is replaced, not emptied, so any other
            // holder of the old list keeps its items.
            LandingPageActivity.storeList = ArrayList()
            storeArrayAdapter = StoreArrayAdapter(
                baseContext,
                com.quadaro.gramhaat.R.layout.spn_list_item,
                LandingPageActivity.storeList
            )
            edtStore.setAdapter(storeArrayAdapter)
            // With a threshold of 1, suggestions appear after one typed character.
            edtStore.threshold = 1
            this.storeArrayAdapter.notifyDataSetChanged()
        }
        // The store selection is cleared whether or not the list is reset.
        selectedStoreId = ""
        selectedStoreName = ""
        edtStore.setText(selectedStoreName)
        edtStore.clearFocus()
        clearEmployeeData(clearAll)
    }

    /**
     * This mirrors setStoreData, but a company change refetches both stores and users. Store and
     * employee selections are not cleared here.
     */
    private fun setCompanyData(companyData: CompanyData) {

        if ((companyData.id != null)) {
            selectedStateId = companyData.id!!
            if (companyData.name != null && !companyData.name!!.isBlank() && !companyData.name!!.trim().equals("", ignoreCase = true)) {
                selectedStateName = companyData.name!!.trim()
                edtState.setText(selectedStateName)
            } else {
                selectedStateName = ""
                edtState.setText(selectedStateName)
            }
            if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                if (companyData.nameHi != null && !companyData.nameHi!!.isBlank() && !companyData.nameHi!!.trim().equals("", ignoreCase = true))
                    edtState.setText(companyData.nameHi!!.trim())
                else {
                    if (companyData.name != null && !companyData.name!!.isBlank() && !companyData.name!!.trim().equals("", ignoreCase = true))
                        edtState.setText(companyData.name!!.trim())
                    else {
                        edtState.setText("")
                    }
                }
            } else {
                if (companyData.name != null && !companyData.name!!.isBlank() && !companyData.name!!.trim().equals("", ignoreCase = true))
                    edtState.setText(companyData.name!!.trim())
                else {
                    edtState.setText("")
                }
            }
        } else {
            selectedStateId = ""
            selectedStateName = ""
            edtState.setText(selectedStateName)
        }
        edtState.clearFocus()

        // The store list is filtered by selectedStateId, so that id must be set before this call.
        if (utils.isConnectingToInternet(mActivity)) {
            storeListAPICall()
            userListAPICall()
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity,
                    getString(com.quadaro.gramhaat.R.string.lbl_no_internet_connection_hindi)
                )
            } else {
                Toast.showShortToast(
                    mActivity,
                    getString(com.quadaro.gramhaat.R.string.lbl_no_internet_connection_english)
                )
            }
        }
    }

    /**
     * The company is preselected only when companyList holds exactly one entry. isNotEmpty adds
     * nothing beyond the size check.
     */
    internal fun setDefaultCompany() {
        if (LandingPageActivity.companyList.isNotEmpty() && LandingPageActivity.companyList.size == 1) {
            setCompanyData(LandingPageActivity.companyList.get(0))

            // Non-admin users with a single assigned company cannot change it
            if (!SessionManager.isAdmin() && LandingPageActivity.companyList.get(0).id != null && !LandingPageActivity.companyList.get(
                    0
                ).id.isNullOrBlank()
            ) {
                edtState.isEnabled = false
                // In this branch no click listener is attached, so the picker cannot be opened
                // from here.
                ivSearchState.isClickable = false
            } else {
                edtState.isEnabled = true
                // setOnClickListener makes the view clickable again, so this line only matters if
                // the listener is removed later.
                ivSearchState.isClickable = true
                ivSearchState.setOnClickListener {
                    val intent = Intent(mActivity, CompanyListActivity::class.java)
                    startCompanyListResult.launch(intent)
                }
            }
        } else {
            edtState.isEnabled = true
            ivSearchState.isClickable = true
            ivSearchState.setOnClickListener {
                val intent = Intent(mActivity, CompanyListActivity::class.java)
                startCompanyListResult.launch(intent)
            }
        }
    }

    private fun companyListAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)

        val apiService = RetrofitClient.apiEndPoint

        val companyListFilterPojo = QuerySpecsPojo()
        val gson = Gson()

        // The query pojo is sent with no filter conditions, so this code requests every company
        // without filtering.
        val jsonBody = gson.fromJson(Gson().toJson(companyListFilterPojo), JsonObject::class.java)

        apiService.companyList(jsonBody, "Bearer ${SessionManager.token}")
            .enqueue(CompanyListCallback(customLoaderDialog, this))
    }
}
