package com.quadaro.gramhaat.activities.report

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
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
import com.quadaro.gramhaat.pojo.user.RoleData
import com.paginate.Paginate

class CollectionIncentiveCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    lateinit var mActivity: CollectionIncentiveCountActivity
    lateinit var utils: Utils
    private var ivSearchState: AppCompatImageView? = null
    var edtState: AppCompatAutoCompleteTextView? = null
    var edtRole: AppCompatAutoCompleteTextView? = null

    private var selectedRoleId: Int? = null
    private var selectedRoleName: String? = null

    fun setDefaultCompany() {
        // A company is preselected only when exactly one is available.
        if (LandingPageActivity.companyList.isNotEmpty() && LandingPageActivity.companyList.size == 1) {
            setCompanyData(LandingPageActivity.companyList[0])
            // A non-admin user with a single valid company cannot change it
            if (!SessionManager.isAdmin() && LandingPageActivity.companyList[0].id != null && !LandingPageActivity.companyList[0].id.isNullOrBlank()) {
                edtState!!.isEnabled = false
                ivSearchState!!.isClickable = false
            } else {
                // Admins, or a single company with a blank id, can still choose through the
                // picker.
                edtState!!.isEnabled = true
                ivSearchState!!.isClickable = true
                ivSearchState!!.setOnClickListener {
                    val intent = Intent(mActivity, CompanyListActivity::class.java)
                    startCompanyListResult.launch(intent)
                }
            }
        } else {
            // With zero or several companies nothing is preselected and the picker stays enabled.
            edtState!!.isEnabled = true
            ivSearchState!!.isClickable = true
            ivSearchState!!.setOnClickListener {
                val intent = Intent(mActivity, CompanyListActivity::class.java)
                startCompanyListResult.launch(intent)
            }
        }
    }

    private fun companyListAPICall() {
        /*call api*/
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)
        val call = RetrofitClient.getApiEndPoint().companyList(
            Gson().fromJson(Gson().toJson(QuerySpecsPojo()), JsonObject::class.java),
            "Bearer ${SessionManager.token}"
        )
        call.enqueue(CompanyListAPICallCallback(dialog, this@CollectionIncentiveCountActivity))
    }

    /**
     * Registered in a property initializer so it happens during construction, before the activity
     * starts, as the result API requires.
     */
    private val startCompanyListResult: ActivityResultLauncher<Intent> =
        this.registerForActivityResult(StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                var companyData: CompanyData? = null
                // A Serializable extra is tried first; a missing extra or a different type throws
                // here, and the fallback parses a JSON string extra instead.
                companyData = try {
                    data?.getSerializableExtra("company") as CompanyData
                }catch (e : Exception){
                    // getStringExtra can return null, which toString turns into "null"; Gson
                    // parses that to null, so a missing extra still ends in the invalid-company
                    // toast.
                    if (data?.getStringExtra("company").toString().trim().isNotEmpty()){
                        val newJson = data?.getStringExtra("company").toString().trim()
                        val newGson = Gson().fromJson(newJson, CompanyData::class.java)
                        newGson
                    }else{
                        null
                    }

                }
                // Only a usable company replaces the selection and reloads the user list;
                // otherwise the previous selection stays.
                if (companyData !=null){
                    setCompanyData(companyData)
                    userListAPICall()
                }else{
                    Toast.showShortToast(mActivity,getString(R.string.lbl_invalid_company))
                }

            }
        }

    private fun roleListAPICall() {
        /*call api*/
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)
        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        // Requests only roles whose InActive field equals false.
        filterConditions.condition = "and"
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions
        val call = RetrofitClient.getApiEndPoint().roleList(
            !SessionManager.isAdmin(), Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java),
            "Bearer ${SessionManager.token}"
        )
        call.enqueue(RoleListAPICallCallback(dialog, this@CollectionIncentiveCountActivity))
    }

    private fun setRoleData(roleData: RoleData) {
        // A role counts as selected only with a non-null id and a non-blank name; anything else
        // resets the selection.
        if (roleData.id != null && !roleData.Name.isNullOrBlank() && !roleData.Name!!.trim().toString().equals("", true)) {
            selectedRoleId = roleData.id!!
            selectedRoleName = if (roleData.Name!=null && !roleData.Name.isNullOrBlank() && !roleData.Name!!.trim().toString().equals("",true)){
                roleData.Name!!.trim().toString()
            } else{
                ""
            }
            // The default name is set first, and the language branch below may then overwrite the
            // shown text.
            edtRole!!.setText(selectedRoleName)
            // Shown text follows the selected language, falling back to the default name
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if (roleData.NameHi != null && !roleData.NameHi.isNullOrBlank() && !roleData.NameHi!!.trim().toString().equals("", true)) {
                    edtRole!!.setText(roleData.NameHi!!.trim().toString())
                } else if (roleData.Name != null && !roleData.Name.isNullOrBlank() && !roleData.Name!!.trim().toString().equals("", true)) {
                    edtRole!!.setText(roleData.Name!!.trim().toString())
                } else {
                    edtRole!!.setText("")
                }
            } else if (roleData.Name != null && !roleData.Name.isNullOrBlank() && !roleData.Name!!.trim().toString().equals("", true)) {
                edtRole!!.setText(roleData.Name!!.trim().toString())
            } else {
                edtRole!!.setText("")
            }
        } else {
            // A cleared role is stored as id 0 with an empty name, not as null.
            selectedRoleId = 0
            selectedRoleName = ""
            edtRole!!.setText(selectedRoleName)
        }
        edtRole!!.clearFocus()
        // The user list reloads after every role change, including a reset; offline, a toast in
        // the selected language is shown instead.
        if (utils.isConnectingToInternet(mActivity)){
            userListAPICall()
        } else if (SessionManager.getSelectedLanguage()==getString(R.string.lbl_hi)){
            Toast.showShortToast(mActivity,getString(R.string.lbl_no_internet_connection_hindi))
        } else{
            Toast.showShortToast(mActivity,getString(R.string.lbl_no_internet_connection_english))
        }
        // The count list reloads only when this flag is set. Connectivity is checked again here,
        // so offline both toasts appear.
        if (LandingPageActivity.isCollectionIncentiveList){
            if (utils.isConnectingToInternet(mActivity)){
                collectionIncentiveCountListAPICall()
            } else if (SessionManager.getSelectedLanguage()==getString(R.string.lbl_hi)){
                Toast.showShortToast(mActivity,getString(R.string.lbl_no_internet_connection_hindi))
            } else{
                Toast.showShortToast(mActivity,getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }
}
