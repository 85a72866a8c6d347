package com.quadaro.gramhaat.activities.tola

import android.content.Intent
import android.util.Log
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
import com.quadaro.gramhaat.activities.LoginActivity
import com.quadaro.gramhaat.activities.common.CompanyListActivity
import com.quadaro.gramhaat.common.Constants.SUCCESS
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.BaseResponse
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.report.CompanyResponse
import com.quadaro.gramhaat.pojo.user.RoleData
import com.paginate.Paginate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TolaListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {


    private var selectedRoleId: Int? = null
    private var selectedRoleName: String? = null

    private var selectedStateId: String = ""
    private var selectedStateName: String? = ""

    var edtState: AppCompatAutoCompleteTextView? = null
    var edtRole: AppCompatAutoCompleteTextView? = null


    private var ivSearchState: AppCompatImageView? = null

    /**
     * The launcher is registered as a property initializer because the Activity Result API
     * requires registration before the activity reaches STARTED.
     */
    private val startCompanyListResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            if (result.data != null) {
                // The "companyData" extra is required on an OK result; if it is missing or null
                // the !! below throws instead of leaving the current selection alone.
                val companyData = result.data!!.getSerializableExtra("companyData") as CompanyData?
                setCompanyData(companyData!!)
            }
        }
    }

    private fun companyListAPICall() {
        val loader = CustomLoaderDialog(mActivity!!)
        loader.show(false)
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        // The default QuerySpecsPojo is round-tripped through Gson into a JsonObject, which is the
        // body type companyList takes.
        val pojo = QuerySpecsPojo()
        val gson = Gson()
        val j = gson.toJson(pojo)
        val jsonObject = gson.fromJson(j, JsonObject::class.java)
        // The session token is sent as a Bearer Authorization value; a null token yields the
        // literal text "Bearer null".
        val call = apiEndPoint.companyList(jsonObject!!, "Bearer " + SessionManager.token)
        call.enqueue(object : Callback<BaseResponse<CompanyResponse>?> {
            override fun onResponse(
                call: Call<BaseResponse<CompanyResponse>?>,
                response: Response<BaseResponse<CompanyResponse>?>
            ) {
                val pojo: BaseResponse<CompanyResponse>?
                if (response.isSuccessful) {
                    // The loader is hidden first on every branch, so no later error path can leave
                    // it on screen.
                    loader.hide()
                    pojo = response.body()
                    Log.d("Response==", Gson().toJson(pojo))

                    if (pojo != null) {
                        // Success needs both the HTTP success and a body with status 200 and
                        // message equal to SUCCESS; any other status or message falls through to
                        // the generic error snackbar.
                        if (pojo!!.status == 200 && pojo.message == SUCCESS) {
                            LandingPageActivity.companyList.clear()
                            // clear() empties the old list object before the field is repointed,
                            // so any other holder of that old reference also sees it emptied, not
                            // just left stale.
                            LandingPageActivity.companyList = pojo.data!!.data

                            setDefaultCompany()

                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Utils.showSnackBar(
                                    mActivity!!.findViewById(android.R.id.content),
                                    getString(R.string.lbl_somethingwent_wrong_hindi),
                                    false
                                )
                            } else {
                                Utils.showSnackBar(
                                    mActivity!!.findViewById(android.R.id.content),
                                    getString(R.string.lbl_somethingwent_wrong_english),
                                    false
                                )
                            }
                        }
                    } else {

                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Utils.showSnackBar(
                                mActivity!!.findViewById(android.R.id.content),
                                getString(R.string.lbl_somethingwent_wrong_hindi),
                                false
                            )
                        } else {
                            Utils.showSnackBar(
                                mActivity!!.findViewById(android.R.id.content),
                                getString(R.string.lbl_somethingwent_wrong_english),
                                false
                            )
                        }
                    }
                } else {
                    loader.hide()
                    Utils.print("----------Response fail outer---------------")
                    try {
                        pojo = response.body()
                        // A parsed body with status -1001 means the session expired: the stored
                        // user fields and token are cleared and the app returns to login. The
                        // generic error snackbar further down is still shown afterwards.
                        if (pojo != null && pojo!!.status == -1001) {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(
                                    mActivity!!,
                                    getString(R.string.lbl_session_expired_hindi)
                                )
                            } else {
                                Toast.showShortToast(
                                    mActivity!!,
                                    getString(R.string.lbl_session_expired_english)
                                )
                            }
                            SessionManager.seUsername(null)
                            SessionManager.setFullName(null)
                            SessionManager.setPhoneNo(null)
                            SessionManager.setToken(null)
                            val intent = Intent(mActivity, LoginActivity::class.java)
                            // CLEAR_TASK only takes effect together with NEW_TASK; the pair wipes
                            // the back stack so Back cannot return to screens from the expired
                            // session.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        } else {
                            utils!!.printErrorLog(response.errorBody())
                        }
                    } catch (e: Exception) {
                        utils!!.printExceptionTry(e)
                    }
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Utils.showSnackBar(
                            mActivity!!.findViewById(android.R.id.content),
                            getString(R.string.lbl_somethingwent_wrong_hindi),
                            false
                        )
                    } else {
                        Utils.showSnackBar(
                            mActivity!!.findViewById(android.R.id.content),
                            getString(R.string.lbl_somethingwent_wrong_english),
                            false
                        )
                    }
                }
            }

            override fun onFailure(call: Call<BaseResponse<CompanyResponse>?>, t: Throwable) {
                utils!!.printFailureLog(call, t)
                loader.hide()
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Utils.showSnackBar(
                        mActivity!!.findViewById(android.R.id.content),
                        getString(R.string.lbl_somethingwent_wrong_hindi),
                        false
                    )
                } else {
                    Utils.showSnackBar(
                        mActivity!!.findViewById(android.R.id.content),
                        getString(R.string.lbl_somethingwent_wrong_english),
                        false
                    )
                }
            }
        })
    }


    /**
     * With exactly one company it is selected automatically; with zero or several, nothing is
     * preselected and the picker is enabled.
     */
    internal fun setDefaultCompany() {
        if (LandingPageActivity.companyList.isNotEmpty() && LandingPageActivity.companyList.size == 1) {
            setCompanyData(LandingPageActivity.companyList[0])
            // A non-admin with exactly one company cannot change the selection
            if (!SessionManager.isAdmin && LandingPageActivity.companyList[0].id != null && !LandingPageActivity.companyList[0].id.isNullOrBlank()) {
                edtState!!.isEnabled = false
                ivSearchState!!.isClickable = false
                // Returning here skips installing the click listener, so the search icon does
                // nothing for the locked case.
                return
            }
            edtState!!.isEnabled = true
            ivSearchState!!.isClickable = true
            ivSearchState!!.setOnClickListener {
                val intent = Intent(mActivity, CompanyListActivity::class.java)
                startCompanyListResult.launch(intent)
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

    /**
     * The "state" fields hold the chosen company. A null id resets the selection to empty strings.
     * selectedStateName always keeps the trimmed English name, even when the field shows the Hindi
     * name.
     */
    private fun setCompanyData(companyData: CompanyData) {

        if (companyData.id != null) {
            selectedStateId = companyData.id!!
            if (companyData.name != null && !companyData.name.isNullOrBlank() && !companyData.name!!.trim().equals("", ignoreCase = true)) {
                selectedStateName = companyData.name!!.trim()
                edtState!!.setText(selectedStateName)
            } else {
                selectedStateName = ""
                edtState!!.setText(selectedStateName)
            }
            // In Hindi mode the shown text falls back from nameHi to name to "". For example,
            // nameHi blank and name " Abc " shows "Abc".
            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                if (companyData.nameHi != null && !companyData.nameHi.isNullOrBlank() && !companyData.nameHi!!.trim().equals("", ignoreCase = true)) {
                    edtState!!.setText(companyData.nameHi!!.trim())
                } else {
                    if (companyData.name != null && !companyData.name.isNullOrBlank() && !companyData.name!!.trim().equals("", ignoreCase = true)) {
                        edtState!!.setText(companyData.name!!.trim())
                    } else {
                        edtState!!.setText("")

                    }
                }
            } else {
                if (companyData.name != null && !companyData.name.isNullOrBlank() && !companyData.name!!.trim().equals("", ignoreCase = true)) {
                    edtState!!.setText(companyData.name!!.trim())
                } else {
                    edtState!!.setText("")
                }
            }
        } else {
            selectedStateId = ""
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
        }
        edtState!!.clearFocus()
        // A company change refetches both store and user lists. The tola list is refetched only
        // when LandingPageActivity.isTolaList is set, and each offline check shows its own toast,
        // so up to two toasts can appear.
        if (utils!!.isConnectingToInternet(mActivity!!)) {
            storeListAPICall()
            userListAPICall()
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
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
        if (LandingPageActivity.isTolaList) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                tolaListAPICall()
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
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

    private fun setRoleData(roleData: RoleData) {

        // A role counts as selected only when both its id and its name are present and non-blank.
        // Otherwise it is reset, so a role with an id but a blank name is discarded.
        if (roleData.id != null && !roleData.name.isNullOrBlank() && !roleData.name!!.trim().equals("", ignoreCase = true)) {
            selectedRoleId = roleData.id!!
            if (roleData.name != null && !roleData.name.isNullOrBlank() && !roleData.name!!.trim().equals("", ignoreCase = true)) {
                selectedRoleName = roleData.name!!.trim()
                edtRole!!.setText(selectedRoleName)
            } else {
                selectedRoleName = ""
                edtRole!!.setText(selectedRoleName)
            }
            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                if (roleData.nameHi != null && !roleData.nameHi.isNullOrBlank() && !roleData.nameHi!!.trim().equals("", ignoreCase = true)) {
                    edtRole!!.setText(roleData.nameHi!!.trim())
                } else {
                    if (roleData.name != null && !roleData.name.isNullOrBlank() && !roleData.name!!.trim().equals("", ignoreCase = true)) {
                        edtRole!!.setText(roleData.name!!.trim())
                    } else {
                        edtRole!!.setText("")
                    }
                }
            } else {
                if (roleData.name != null && !roleData.name.isNullOrBlank() && !roleData.name!!.trim().equals("", ignoreCase = true)) {
                    edtRole!!.setText(roleData.name!!.trim())
                } else {
                    edtRole!!.setText("")
                }
            }
        } else {
            // The reset role id is 0, not null, so code reading selectedRoleId sees 0 after a
            // reset but null before any role was set.
            selectedRoleId = 0
            selectedRoleName = ""
            edtRole!!.setText(selectedRoleName)
        }
        edtRole!!.clearFocus()
        // A role change refetches only the user list, not the store list, because stores are
        // driven by the company.
        if (utils!!.isConnectingToInternet(mActivity!!)) {
            userListAPICall()
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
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
        if (LandingPageActivity.isTolaList) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                tolaListAPICall()
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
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

    /**
     * mActivity and utils are dereferenced with !! throughout, so they must be assigned before any
     * of these methods or callbacks run.
     */
    var mActivity: TolaListActivity? = null
    var utils: Utils? = null
}
