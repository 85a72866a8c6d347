package com.quadaro.gramhaat.activities.deposit.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.common.CompanyListActivity
import com.quadaro.gramhaat.activities.deposit.DepositDashboardActivity
import com.quadaro.gramhaat.common.Constants
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.paginate.Paginate

class DepositListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    var utils: Utils? = null
    var mActivity: DepositDashboardActivity? = null

    var edtState: AppCompatAutoCompleteTextView? = null
    private var ivSearchState: AppCompatImageView? = null
    private var selectedStateName: String = ""
    /**
     * An empty string means no company is selected.
     */
    private var selectedStateId: String = ""
    var edtRole: AppCompatAutoCompleteTextView? = null
    private var selectedRoleName: String = ""
    /**
     * 0 means no role is selected.
     */
    private var selectedRoleId: Int? = 0

    /**
     * Registered as a property initializer so it exists before the fragment starts, which
     * registerForActivityResult requires. It acts only on RESULT_OK with a KEY_COMPANY extra;
     * other results leave the selection unchanged.
     */
    private val startCompanyListResult: ActivityResultLauncher<Intent> =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()
            ) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val data: Intent? = result.data
                    if (data!!.hasExtra(Constants.KEY_COMPANY)) {
                        val company: CompanyData? =
                                data.getParcelableExtra(Constants.KEY_COMPANY)

                        setCompanyData(company!!)
                    }
                }
            }

    /**
     * Applies a picked company and then reloads the dependent lists. The selectedState fields hold
     * the company's id and name. A null id clears the selection, but the reloads below still run
     * with the empty id.
     */
    private fun setCompanyData(selectedCompanyData: CompanyData) {
        if (selectedCompanyData.id != null) {
            selectedStateId = selectedCompanyData.id!!
            if (selectedCompanyData.name != null && !selectedCompanyData.name.isNullOrBlank() && !selectedCompanyData.name!!.trim()
                            .equals("", ignoreCase = true)) {
                // selectedStateName always keeps the trimmed default-language name. The text shown
                // in the field may be overwritten just below with the Hindi name.
                selectedStateName = selectedCompanyData.name!!.trim()
                edtState!!.setText(selectedStateName)
            } else {
                selectedStateName = ""
                edtState!!.setText(selectedStateName)
            }

            // Hindi is detected by comparing the saved language with the lbl_hi string resource.
            // Hindi falls back to the default name, then to an empty field.
            if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                if (selectedCompanyData.nameHi != null && !selectedCompanyData.nameHi.isNullOrBlank() && !selectedCompanyData.nameHi!!.trim()
                                .equals("", ignoreCase = true)) {
                    edtState!!.setText(selectedCompanyData.nameHi!!.trim())
                } else if (selectedCompanyData.name != null && !selectedCompanyData.name.isNullOrBlank() && !selectedCompanyData.name!!.trim()
                                .equals("", ignoreCase = true)) {
                    edtState!!.setText(
                            selectedCompanyData.name!!.trim())
                } else {
                    edtState!!.setText("")
                }
            } else {
                if (selectedCompanyData.name != null && !selectedCompanyData.name.isNullOrBlank() && !selectedCompanyData.name!!.trim()
                                .equals("", ignoreCase = true)) {
                    edtState!!.setText(
                            selectedCompanyData.name!!.trim())
                } else {
                    edtState!!.setText("")
                }
            }
        } else {
            selectedStateId = ""
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
        }

        // Clearing focus stops the auto-complete field from keeping focus after its text is set
        // programmatically.
        edtState!!.clearFocus()

        // Connectivity is checked separately for each load. Offline, a toast is shown in the
        // selected language and nothing is fetched.
        if (utils!!.isConnectingToInternet(mActivity!!)) {
            storeListAPICall()

            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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

        // The deposit list is refetched only while LandingPageActivity.isDepositList is set.
        if (LandingPageActivity.isDepositList) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                depositListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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
     * Locks the company picker only when there is exactly one company, the user is not an admin,
     * and that company's id is non-blank. Every other path enables the field and attaches the
     * picker. A single company is applied even for admins; they can still change it.
     */
    fun setDefaultCompany() {
        if (LandingPageActivity.companyList.isNotEmpty()) {
            if (LandingPageActivity.companyList.size == 1) {
                setCompanyData(LandingPageActivity.companyList[0])
                if (!SessionManager.isAdmin()) {
                    if (LandingPageActivity.companyList[0].id != null) {
                        if (!LandingPageActivity.companyList[0].id.isNullOrBlank()) {
                            // No click listener is attached here on purpose.
                            // View.setOnClickListener sets clickable back to true, so attaching
                            // one after this line would unlock the picker.
                            edtState!!.isEnabled = false
                            ivSearchState!!.isClickable = false
                        } else {
                            edtState!!.isEnabled = true
                            ivSearchState!!.isClickable = true
                            ivSearchState!!.setOnClickListener { _: View? ->
                                val intent =
                                        Intent(mActivity, CompanyListActivity::class.java)
                                startCompanyListResult.launch(intent)
                            }
                        }
                    } else {
                        edtState!!.isEnabled = true
                        ivSearchState!!.isClickable = true
                        ivSearchState!!.setOnClickListener { _: View? ->
                            val intent =
                                    Intent(mActivity, CompanyListActivity::class.java)
                            startCompanyListResult.launch(intent)
                        }
                    }
                } else {
                    edtState!!.isEnabled = true
                    ivSearchState!!.isClickable = true
                    ivSearchState!!.setOnClickListener { _: View? ->
                        val intent =
                                Intent(mActivity, CompanyListActivity::class.java)
                        startCompanyListResult.launch(intent)
                    }
                }
            } else {
                edtState!!.isEnabled = true
                ivSearchState!!.isClickable = true
                ivSearchState!!.setOnClickListener { _: View? ->
                    val intent =
                            Intent(mActivity, CompanyListActivity::class.java)
                    startCompanyListResult.launch(intent)
                }
            }
        } else {
            edtState!!.isEnabled = true
            ivSearchState!!.isClickable = true
            ivSearchState!!.setOnClickListener { _: View? ->
                val intent =
                        Intent(mActivity, CompanyListActivity::class.java)
                startCompanyListResult.launch(intent)
            }
        }
    }

    /**
     * Sends an empty QuerySpecsPojo, converted to a JsonObject by a Gson round trip, with the
     * session token as a Bearer header. The loader dialog is handed to the callback together with
     * this fragment.
     */
    private fun companyListAPICall() {
        val loaderDialog = CustomLoaderDialog(mActivity!!)
        loaderDialog.show(false)

        val apiInterface = RetrofitClient.apiEndPoint
        val querySpecsPojo = QuerySpecsPojo()
        val callResponseListCall =
                apiInterface.companyList(Gson().fromJson(
                        Gson().toJson(querySpecsPojo),
                        JsonObject::class.java
                )!!, "Bearer " + SessionManager.getToken())
        callResponseListCall.enqueue(CompanyListCallback(loaderDialog, this))
    }

    /**
     * A role is applied only when it has both an id and a non-blank name. Otherwise it resets to
     * id 0 and an empty name. Unlike a company change, this reloads only the user list, not the
     * store list.
     */
    private fun setRoleData(selectedRoleData: RoleData) {
        if (selectedRoleData.id != null && !selectedRoleData.name.isNullOrBlank() &&
                !selectedRoleData.name!!.trim().equals("", ignoreCase = true)) {
            selectedRoleId = selectedRoleData.id!!
            if (selectedRoleData.name != null && !selectedRoleData.name.isNullOrBlank() && !selectedRoleData.name!!.trim()
                            .equals("", ignoreCase = true)) {
                selectedRoleName = selectedRoleData.name!!.trim()
                edtRole!!.setText(selectedRoleName)
            } else {
                selectedRoleName = ""
                edtRole!!.setText(selectedRoleName)
            }

            if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                if (selectedRoleData.nameHi != null && !selectedRoleData.nameHi.isNullOrBlank() && !selectedRoleData.nameHi!!.trim()
                                .equals("", ignoreCase = true)) {
                    edtRole!!.setText(selectedRoleData.nameHi!!.trim())
                } else if (selectedRoleData.name != null && !selectedRoleData.name.isNullOrBlank() && !selectedRoleData.name!!.trim()
                                .equals("", ignoreCase = true)) {
                    edtRole!!.setText(selectedRoleData.name!!.trim())
                } else {
                    edtRole!!.setText("")
                }
            } else {
                if (selectedRoleData.name != null && !selectedRoleData.name.isNullOrBlank() && !selectedRoleData.name!!.trim()
                                .equals("", ignoreCase = true)) {
                    edtRole!!.setText(selectedRoleData.name!!.trim())
                } else {
                    edtRole!!.setText("")
                }
            }
        } else {
            // 0, not null, is used as "no role selected", matching the field's initial value.
            selectedRoleId = 0
            selectedRoleName = ""
            edtRole!!.setText(selectedRoleName)
        }
        edtRole!!.clearFocus()

        if (utils!!.isConnectingToInternet(mActivity!!)) {
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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

        if (LandingPageActivity.isDepositList) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                depositListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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
}
