package com.quadaro.gramhaat.activities.report

import android.content.Intent
import androidx.activity.result.ActivityResult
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
import com.quadaro.gramhaat.rest.ApiInterface
import com.paginate.Paginate
import retrofit2.Call
import java.util.ArrayList

class ProductIncentiveCountActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {

    /**
     * Registered as a property initializer so it exists before the activity reaches STARTED, which
     * registerForActivityResult requires.
     */
    private val startCompanyListResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->

            // There are no request codes
            if (result.resultCode == RESULT_OK) {

                // The dropdown's item listener is removed before the picked company is applied,
                // and it is not restored here.
                edtState!!.onItemClickListener = null

                val data: Intent? = result.data

                // The picker returns the chosen company as a JSON string of CompanyData. If the
                // extra is missing, the current selection is kept.
                if (data != null && data.getStringExtra("company_list") != null) {

                    val companyData: CompanyData = Gson().fromJson(
                        data.getStringExtra("company_list").toString(),
                        CompanyData::class.java
                    )

                    setCompanyData(companyData)

                }

            } else {

                // Any result other than OK leaves the company unchanged and makes the field and
                // search icon usable again.
                edtState!!.isEnabled = true
                ivSearchState!!.isClickable = true

            }

        }

    var edtState: AppCompatAutoCompleteTextView? = null

    var edtRole: AppCompatAutoCompleteTextView? = null

    private var selectedRoleId: Int? = null
    private var selectedRoleName: String? = null

    private var ivSearchState: AppCompatImageView? = null

    lateinit var utils: Utils

    lateinit var mActivity: ProductIncentiveCountActivity

    fun setDefaultCompany() {

        // A company is preselected only when exactly one is listed. With zero or several, the user
        // must open the picker.
        if (LandingPageActivity.companyList.isNotEmpty() && LandingPageActivity.companyList.size == 1) {

            setCompanyData(LandingPageActivity.companyList[0])

            // Admins, or a lone company with a null or blank id, may still change the selection.
            // Otherwise the screen stays locked to that company.
            if (SessionManager.isAdmin || (LandingPageActivity.companyList[0].id == null) || (LandingPageActivity.companyList[0].id!!.isBlank())) {

                edtState!!.isEnabled = true

                ivSearchState!!.isClickable = true

                ivSearchState!!.setOnClickListener {

                    val intent = Intent(mActivity, CompanyListActivity::class.java)

                    startCompanyListResult.launch(intent)

                }

            } else {

                edtState!!.isEnabled = false

                ivSearchState!!.isClickable = false

            }

        } else {

            edtState!!.isEnabled = true

            ivSearchState!!.isClickable = true

            ivSearchState!!.setOnClickListener {

                val intent = Intent(mActivity, CompanyListActivity::class.java)

                startCompanyListResult.launch(intent)

            }

        }

    }

    private fun companyListAPICall() {

        // The loader cannot be dismissed by the user, so it is handed to the callback to close.
        val dialog = CustomLoaderDialog(mActivity)

        dialog.show(cancellable = false)

        val call: Call<JsonObject>

        val apiEndPoint: ApiInterface = RetrofitClient.getApiEndPoint()

        val params = QuerySpecsPojo()

        val gson = Gson()

        // Round-trips the POJO through Gson to get the JsonObject body the endpoint takes. The
        // default spec sends no filter.
        val inputObject: JsonObject = gson.fromJson(
            gson.toJson(params),
            JsonObject::class.java
        )

        call = apiEndPoint.companyList(inputObject, "Bearer " + SessionManager.token)

        call.enqueue(CompanyListCallback(dialog, this))

    }

    private fun setRoleData(roleData: RoleData) {

        // A role counts as chosen only when it has an id and a non-blank name. Anything else
        // resets to id 0 and an empty name.
        if (roleData.id != null && (!roleData.name.isNullOrBlank()) && (!roleData.name!!.trim()
                .equals("", ignoreCase = true))
        ) {

            selectedRoleId = roleData.id!!

            // selectedRoleName always keeps the trimmed English name, even when the field shows
            // Hindi.
            selectedRoleName = if (roleData.name != null && (!roleData.name.isNullOrBlank()) && (!roleData.name!!.trim()
                    .equals("", ignoreCase = true))
            ) {

                roleData.name!!.trim()

            } else {

                ""

            }

            edtRole!!.setText(selectedRoleName)

            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {

                // In Hindi the field shows nameHi when present and falls back to the English name.
                if (roleData.nameHi != null && (!roleData.nameHi.isNullOrBlank()) && (!roleData.nameHi!!.trim()
                        .equals("", ignoreCase = true))
                ) {

                    edtRole!!.setText(roleData.nameHi!!.trim())

                } else if (roleData.name != null && (!roleData.name.isNullOrBlank()) && (!roleData.name!!.trim()
                        .equals("", ignoreCase = true))
                ) {

                    edtRole!!.setText(roleData.name!!.trim())

                } else {

                    edtRole!!.setText("")

                }

            } else {

                if (roleData.name != null && (!roleData.name.isNullOrBlank()) && (!roleData.name!!.trim()
                        .equals("", ignoreCase = true))
                ) {

                    edtRole!!.setText(roleData.name!!.trim())

                } else {

                    edtRole!!.setText("")

                }

            }

        } else {

            selectedRoleId = 0

            selectedRoleName = ""

            edtRole!!.setText(selectedRoleName)

        }

        edtRole!!.clearFocus()

        // Calling User List Api
        if (utils.isConnectingToInternet(mActivity)) {

            userListAPICall()

        } else {

            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {

                Toast.showShortToast(
                    mActivity, getString(R.string.lbl_no_internet_connection_hindi)
                )

            } else {

                Toast.showShortToast(
                    mActivity, getString(R.string.lbl_no_internet_connection_english)
                )

            }

        }

        if (LandingPageActivity.isProductIncentiveList) {

            if (utils.isConnectingToInternet(mActivity)) {

                productIncentiveCountListAPICall()

            } else {

                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {

                    Toast.showShortToast(
                        mActivity, getString(R.string.lbl_no_internet_connection_hindi)
                    )

                } else {

                    Toast.showShortToast(
                        mActivity, getString(R.string.lbl_no_internet_connection_english)
                    )

                }

            }

        }

    }

    private fun roleListAPICall() {

        val dialog = CustomLoaderDialog(mActivity)

        dialog.show(cancellable = false)

        val call: Call<JsonObject>

        val apiEndPoint: ApiInterface = RetrofitClient.getApiEndPoint()

        val params = QuerySpecsPojo()

        val filterConditions = FilterConditions()

        // One rule, InActive eq "false", so only active roles are requested. The value is sent as
        // a string.
        filterConditions.condition = "and"

        val rule = Rule()

        rule.field = "InActive"

        rule.operator = "eq"

        rule.value = false.toString()

        filterConditions.rules = ArrayList()

        filterConditions.rules!!.add(rule)

        params.filterConditions = filterConditions

        val gson = Gson()

        val inputObject: JsonObject = gson.fromJson(
            gson.toJson(params),
            JsonObject::class.java
        )

        // The first argument is true exactly when the session user is not an admin.
        call = apiEndPoint.roleList(!SessionManager.isAdmin, inputObject, "Bearer " + SessionManager.token)

        call.enqueue(RoleListCallback(dialog, this))

    }

}
