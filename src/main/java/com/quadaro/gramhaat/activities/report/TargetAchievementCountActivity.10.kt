package com.quadaro.gramhaat.activities.report

import android.app.Activity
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
import com.paginate.Paginate

/**
 * Report screen that also serves as the pull-to-refresh listener and the pagination callback for
 * its list.
 */
class TargetAchievementCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {
    var edtState: AppCompatAutoCompleteTextView? = null
    var edtRole: AppCompatAutoCompleteTextView? = null

    lateinit var mActivity: TargetAchievementCountActivity
    lateinit var utils: Utils
    private var ivSearchState: AppCompatImageView? = null
    var selectedRoleId: Int? = null
    private var selectedRoleName: String? = null

    /**
     * Registered in a field initializer so the launcher exists before the activity is started,
     * which registerForActivityResult requires.
     */
    private val startCompanyListResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                // RESULT_OK must come with data carrying a "CompanyData" extra; if either is
                // missing, the non-null assertions throw.
                val data: Intent = result.data!!

                val companyData = data.getParcelableExtra<CompanyData>("CompanyData")

                setCompanyData(companyData!!)
            }

            else -> {
            }
        }
    }

    // With a single company, a non-admin user is locked to it and cannot open the company picker
    fun setDefaultCompany() {
        when {
            LandingPageActivity.companyList.isNotEmpty() && LandingPageActivity.companyList.size == 1 -> {
                setCompanyData(LandingPageActivity.companyList[0])

                // A company with a blank id leaves the picker open in the same way that admin
                // status does.
                if (SessionManager.isAdmin || LandingPageActivity.companyList[0].id.isNullOrBlank()) {
                    edtState!!.isEnabled = true
                    ivSearchState!!.isClickable = true
                    ivSearchState!!.setOnClickListener {
                        startCompanyListResult.launch(
                            Intent(
                                mActivity,
                                CompanyListActivity::class.java
                            )
                        )
                    }
                } else {
                    edtState!!.isEnabled = false
                    ivSearchState!!.isClickable = false
                }
            }
            else -> {
                edtState!!.isEnabled = true
                ivSearchState!!.isClickable = true
                ivSearchState!!.setOnClickListener {
                    startCompanyListResult.launch(
                        Intent(
                            mActivity,
                            CompanyListActivity::class.java
                        )
                    )
                }
            }
        }
    }

    private fun companyListAPICall() {
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)

        // The query spec is converted to a JsonObject through Gson because the endpoint takes raw
        // JSON. A default QuerySpecsPojo sends no filter conditions.
        RetrofitClient.getApiEndPoint().companyList(
            Gson().fromJson(
                Gson()
                    .toJson(QuerySpecsPojo()),
                JsonObject::class.java
            ), "Bearer " + SessionManager.token
        ).enqueue(CompanyListCallback(dialog, this))
    }

    private fun setRoleData(roleData: RoleData) {
        when {
            // A role with no id or a blank name counts as no selection. It resets the id to 0 and
            // clears the field.
            roleData.id == null || roleData.name.isNullOrBlank() || roleData.name!!.trim().equals("", true) -> {
                selectedRoleId = 0
                selectedRoleName = ""
                edtRole!!.setText(selectedRoleName)
            }
            else -> {
                selectedRoleId = roleData.id!!
                // The stored name is always the trimmed English name, even when the field below
                // shows the Hindi name.
                selectedRoleName = when {
                    roleData.name.isNullOrBlank() -> ""
                    roleData.name!!.trim().equals("", true) -> ""
                    else -> roleData.name!!.trim()
                }
                // This English text is overwritten further down when the UI language is Hindi.
                edtRole!!.setText(selectedRoleName)
                roleData.let {
                    when {
                        // In Hindi, nameHi is shown, falling back to name when nameHi is blank.
                        // Any other language reaches the name branches below.
                        SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi) -> {
                            when {
                                it.nameHi.isNullOrBlank() -> {
                                    when {
                                        it.name.isNullOrBlank() -> edtRole!!.setText("")
                                        it.name!!.trim().equals("", true) -> edtRole!!.setText("")
                                        else -> edtRole!!.setText(it.name!!.trim())
                                    }
                                }
                                it.nameHi!!.trim().equals("", true) -> {
                                    when {
                                        it.name.isNullOrBlank() -> edtRole!!.setText("")
                                        it.name!!.trim().equals("", true) -> edtRole!!.setText("")
                                        else -> edtRole!!.setText(it.name!!.trim())
                                    }
                                }
                                else -> {
                                    edtRole!!.setText(it.nameHi!!.trim())
                                }
                            }
                        }
                        it.name.isNullOrBlank() -> edtRole!!.setText("")
                        it.name!!.trim().equals("", true) -> edtRole!!.setText("")
                        else -> edtRole!!.setText(it.name!!.trim())
                    }
                }
            }
        }
        edtRole!!.clearFocus()

        // The user list is reloaded on every role change, including a reset to id 0.
        when {
            utils.isConnectingToInternet(mActivity) -> {
                userListAPICall()
            }
            else -> {
                when {
                    SessionManager.selectedLanguage == getString(R.string.lbl_hi) -> {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_hindi)
                        )
                    }
                    else -> {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_english)
                        )
                    }
                }
            }
        }
        when {
            // The target/achievement list is reloaded only while the sales-target export flag is
            // set. Connectivity is checked again for it on its own.
            LandingPageActivity.isSalesTargetExport -> {
                when {
                    utils.isConnectingToInternet(mActivity) -> {
                        targetAchievementCountListAPICall()
                    }
                    else -> {
                        when {
                            SessionManager.selectedLanguage == getString(R.string.lbl_hi) -> {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_no_internet_connection_hindi)
                                )
                            }
                            else -> {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_no_internet_connection_english)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    private fun roleListAPICall() {
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)

        val productQuerySpecsPojo = QuerySpecsPojo()

        val filterConditions = FilterConditions()
        filterConditions.condition = "and"

        val rule = Rule()
        // Only roles whose InActive field equals the string "false" are requested.
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)

        productQuerySpecsPojo.filterConditions = filterConditions

        // The first argument is the negated admin flag, so non-admin users send true.
        RetrofitClient.getApiEndPoint().roleList(
            !SessionManager.isAdmin,
            Gson().fromJson(
                Gson().toJson(productQuerySpecsPojo),
                JsonObject::class.java
            ), "Bearer " + SessionManager.token
        ).enqueue(RoleListCallback(dialog, this))
    }

}
