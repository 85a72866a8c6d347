package com.quadaro.gramhaat.activities.common

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.paginate.Paginate
import java.util.ArrayList

class CashSalesListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {

    var edtRole: AppCompatAutoCompleteTextView? = null
    var edtState: AppCompatAutoCompleteTextView? = null
    private var ivSearchState: AppCompatImageView? = null
    var mActivity: CashSalesListActivity? = null
    var utils: Utils? = null
    /**
     * 0 means no role is selected; setRoleData falls back to it when the role data is incomplete.
     */
    private var selectedRoleId: Int? = 0
    private var selectedRoleName = ""

    // Receives the company picked in CompanyListActivity
    private val startCompanyListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK && result.data != null) {
                // A result without a CompanyData extra is ignored, and the current company stays
                // in place.
                val companyData = result.data!!.getSerializableExtra("companyData") as CompanyData?
                if (companyData != null) {
                    setCompanyData(companyData)
                }
            }
        }

    // This function sets default company
    fun setDefaultCompany() {
        // Only exactly one company is preselected; with zero or several, the picker stays open so
        // one can be chosen.
        if (!LandingPageActivity.companyList.isEmpty() && LandingPageActivity.companyList.size == 1) {
            setCompanyData(LandingPageActivity.companyList[0])
            // If role is admin then it will allow to change company
            if (SessionManager.isAdmin() || LandingPageActivity.companyList[0].id.isNullOrBlank()) {
                // A blank id on the single company also unlocks the picker, not only the admin
                // role.
                edtState!!.isEnabled = true
                ivSearchState!!.isClickable = true
                ivSearchState!!.setOnClickListener { v ->
                    val intent = Intent(mActivity, CompanyListActivity::class.java)
                    startCompanyListResult.launch(intent)
                }
            } else {
                // Non-admins with a single valid company stay locked to it, with no click listener
                // attached.
                edtState!!.isEnabled = false
                ivSearchState!!.isClickable = false
            }
        } else {
            edtState!!.isEnabled = true
            ivSearchState!!.isClickable = true
            ivSearchState!!.setOnClickListener { v ->
                val intent = Intent(mActivity, CompanyListActivity::class.java)
                startCompanyListResult.launch(intent)
            }
        }
    }

    /******* Here we are fetching company list in background *******/
    private fun companyListAPICall() {
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        val apiService = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()
        // The Gson round trip turns the pojo into the JsonObject the endpoint takes. By default,
        // Gson leaves null fields out of it.
        val jsonObject: JsonObject =
            Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        // The session token goes into the Authorization value with a "Bearer " prefix.
        val call = apiService.companyList(jsonObject, "Bearer " + SessionManager.getToken())
        // The loader dialog is handed to the callback, so it is not dismissed here.
        call.enqueue(CompanyListCallback(dialog, this@CashSalesListActivity))
    }

    /******* Here we are setting the role data *******/
    private fun setRoleData(roleData: RoleData) {
        // A null id, or a name that is null, empty or only whitespace and control characters,
        // resets the selection to 0 and an empty name.
        if (roleData.id == null || roleData.name.isNullOrBlank() || roleData.name!!.trim { it <= ' ' }
                .equals("", ignoreCase = true)) {
            selectedRoleId = 0
            selectedRoleName = ""
            edtRole!!.setText(selectedRoleName)
        } else {
            selectedRoleId = roleData.id!!
            if (roleData.name != null && !roleData.name!!.isBlank() && !roleData.name!!.trim { it <= ' ' }
                    .equals("", ignoreCase = true)) {
                selectedRoleName = roleData.name!!.trim { it <= ' ' }
                edtRole!!.setText(selectedRoleName)
            } else {
                selectedRoleName = ""
                edtRole!!.setText(selectedRoleName)
            }
            // selectedRoleName always keeps the trimmed English name; only the displayed text
            // switches to nameHi in Hindi, falling back to the English name when nameHi is blank.
            if (SessionManager.getSelectedLanguage()
                    .equals(mActivity!!.getString(R.string.lbl_hi))
            ) {
                if (roleData.nameHi == null || roleData.nameHi.isNullOrBlank() || roleData.nameHi!!.trim { it <= ' ' }
                        .equals("", ignoreCase = true)) {
                    if (roleData.name != null && !roleData.name!!.isBlank() && !roleData.name!!.trim { it <= ' ' }
                            .equals("", ignoreCase = true)) {
                        edtRole!!.setText(roleData.name!!.trim { it <= ' ' })
                    } else {
                        edtRole!!.setText("")
                    }
                } else {
                    edtRole!!.setText(roleData.nameHi!!.trim { it <= ' ' })
                }
            } else {
                if (roleData.name != null && !roleData.name!!.isBlank() && !roleData.name!!.trim { it <= ' ' }
                        .equals("", ignoreCase = true)) {
                    edtRole!!.setText(roleData.name!!.trim { it <= ' ' })
                } else {
                    edtRole!!.setText("")
                }
            }
        }
        // To remove cursor from edtRole
        edtRole!!.clearFocus()
        // The user list reloads for every role change, but the cash sales list reloads only while
        // it is the list being shown. When offline, only a toast is shown and nothing is retried.
        if (utils!!.isConnectingToInternet(mActivity!!)) {
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage()
                    .equals(getString(R.string.lbl_hi))
            ) {
                Toast.showShortToast(
                    mActivity!!,
                    getString(R.string.lbl_no_internet_connection_hindi)
                )
            } else {
                Toast.showShortToast(
                    mActivity!!,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
        // Reload the cash sales list when it is the list being shown
        if (LandingPageActivity.isCashSalesList) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                cashSalesListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage()
                        .equals(getString(R.string.lbl_hi))
                ) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_no_internet_connection_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_no_internet_connection_english)
                    )
                }
            }
        }
    }

    /******* Here we are fetching role list in background *******/
    private fun roleListAPICall() {
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        val apiService = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        val rule = Rule()
        // Only active roles are requested: the rule matches InActive equal to the string "false".
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions
        val jsonObject: JsonObject =
            Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        // Admins get the unfiltered role list; every other user gets it filtered by master.
        val isFilterByMaster = !SessionManager.isAdmin()
        val call =
            apiService.roleList(isFilterByMaster, jsonObject, "Bearer " + SessionManager.getToken())
        call.enqueue(RoleListCallback(dialog, this@CashSalesListActivity))
    }
}
