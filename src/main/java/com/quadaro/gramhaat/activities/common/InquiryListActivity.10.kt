package com.quadaro.gramhaat.activities.common

import android.annotation.SuppressLint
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
import com.quadaro.gramhaat.common.Constants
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

class InquiryListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    lateinit var mActivity: InquiryListActivity
    lateinit var utils: Utils

    private var selectedRoleId: Int? = null
    private var selectedRoleName: String? = null

    private lateinit var ivSearchState: AppCompatImageView
    lateinit var edtRole: AppCompatAutoCompleteTextView
    lateinit var edtState: AppCompatAutoCompleteTextView

    /**
     * This is registered as a field initializer so it exists before the activity starts. A result
     * without COMPANY_DATA is ignored, and a failed cast is caught and only printed.
     */
    private val startCompanyListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            try {
                if (it.data != null && it.data!!.hasExtra(Constants.COMPANY_DATA)) {
                    val companyData =
                        it.data!!.getSerializableExtra((Constants.COMPANY_DATA)) as CompanyData
                    setCompanyData(companyData)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    internal fun setDefaultCompany() {
        // Only a list of exactly one company can lock the picker. An empty or multi-company list
        // always leaves it enabled so a company must be chosen.
        if (LandingPageActivity.companyList.isNotEmpty() && LandingPageActivity.companyList.size == 1) {
            setCompanyData(LandingPageActivity.companyList[0])
            // Admins, and a sole company whose id is null or blank, still get the picker.
            // Otherwise the one company is fixed and the state field is disabled.
            if (SessionManager.isAdmin || LandingPageActivity.companyList[0].id == null || LandingPageActivity.companyList[0].id.isNullOrBlank()) {
                edtState.isEnabled = true
                ivSearchState.isClickable = true
                ivSearchState.setOnClickListener {
                    val intent1 = Intent(mActivity, CompanyListActivity::class.java)
                    startCompanyListResult.launch(intent1)
                }
            } else {
                edtState.isEnabled = false
                ivSearchState.isClickable = false
            }
        } else {
            edtState.isEnabled = true
            ivSearchState.isClickable = true
            ivSearchState.setOnClickListener {
                val intent1 = Intent(mActivity, CompanyListActivity::class.java)
                startCompanyListResult.launch(intent1)
            }
        }
    }

    private fun companyListAPICall() {
        val loaderDialog = CustomLoaderDialog(mActivity)
        loaderDialog.show(false)
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val lSpecsPojo = QuerySpecsPojo()
        // Serializing and re-parsing turns the pojo into the `JsonObject` body the endpoint takes.
        val obj = Gson().fromJson(Gson().toJson(lSpecsPojo), JsonObject::class.java)
        val call = apiEndPoint.companyList(obj, "Bearer ${SessionManager.token}")
        call.enqueue(CompanyListAPICallCallback(loaderDialog, this))
    }

    @SuppressLint("SetTextI18n")
    private fun setRoleData(roleData: RoleData) {
        // A role with a null id or a blank name clears the selection to id 0 and an empty name
        // instead of keeping the previous role.
        if (roleData.id != null && !roleData.name.isNullOrBlank() && !roleData.name?.trim()
                ?.equals("", true)!!
        ) {
            selectedRoleId = roleData.id
            if (roleData.name.isNullOrBlank() || roleData.name?.trim()?.equals("", true)!!) {
                selectedRoleName = ""
                edtRole.setText(selectedRoleName)
            } else {
                // The stored name is always the trimmed `name`, even when the field below shows
                // the Hindi text.
                selectedRoleName = roleData.name?.trim()
                edtRole.setText(selectedRoleName)
            }
            // In Hindi, a non-blank `nameHi` is shown. If it is blank, the display falls back to
            // the trimmed `name`, and then to empty.
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                if (!roleData.nameHi.isNullOrBlank() && !roleData.nameHi?.trim()
                        ?.equals("", true)!!
                ) {
                    edtRole.setText("${roleData.nameHi?.trim()}")
                } else {
                    if (!roleData.name.isNullOrBlank() && !roleData.name?.trim()
                            ?.equals("", true)!!
                    ) {
                        edtRole.setText("${roleData.name?.trim()}")
                    } else {
                        edtRole.setText("")
                    }
                }
            } else {
                if (!roleData.name.isNullOrBlank() && !roleData.name?.trim()
                        ?.equals("", true)!!
                ) {
                    edtRole.setText("${roleData.name?.trim()}")
                } else {
                    edtRole.setText("")
                }
            }
        } else {
            selectedRoleId = 0
            selectedRoleName = ""
            edtRole.setText(selectedRoleName)
        }
        edtRole.clearFocus()
        // The user list reloads on every role change, including a reset. The inquiry list reloads
        // only when `isInquiryList` is set. Each offline case shows its own toast.
        if (utils.isConnectingToInternet(mActivity)) {
            userListAPICall()
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
        if (LandingPageActivity.isInquiryList) {
            if (utils.isConnectingToInternet(mActivity)) {
                inquiryListAPICall()
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }
    }

    private fun roleListAPICall() {
        val loaderDialog = CustomLoaderDialog(mActivity)
        loaderDialog.show(false)
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val lSpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        // This single "and" rule `InActive eq false` requests only active roles.
        filterConditions.condition = "and"
        val rules = Rule()
        rules.field = "InActive"
        rules.operator = "eq"
        rules.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rules)
        lSpecsPojo.filterConditions = filterConditions
        val obj = Gson().fromJson(Gson().toJson(lSpecsPojo), JsonObject::class.java)

        // The first argument is true exactly for non-admin sessions. The filter body and token are
        // the same in both cases.
        val call = if (!SessionManager.isAdmin) {
            apiEndPoint.roleList(true, obj, "Bearer ${SessionManager.token}")
        } else {
            apiEndPoint.roleList(false, obj, "Bearer ${SessionManager.token}")
        }
        call.enqueue(RoleListAPICallCallback(loaderDialog, this))
    }

}
