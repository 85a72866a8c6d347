package com.quadaro.gramhaat.activities.collection.fragment

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.collection.CollectionDashboardActivity
import com.quadaro.gramhaat.activities.common.CompanyListActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.user.RoleData
import com.paginate.Paginate

/**
 * Filters collections by a company (held in the edtState/selectedState fields) and a role.
 * Offline, each reload step shows a no-connection toast in Hindi or English instead of calling the
 * server.
 */
class CollectionListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    private var edtRole: AppCompatAutoCompleteTextView? = null

    private var ivSearchState: AppCompatImageView? = null

    private var edtState: AppCompatAutoCompleteTextView? = null

    private var utils: Utils? = null

    private var mActivity: CollectionDashboardActivity? = null

    private var selectedRoleId: Int? = null
    private var selectedRoleName: String? = null

    private lateinit var startCompanyListResult: ActivityResultLauncher<Intent>

    private var selectedStateName: String? = null
    private var selectedStateId: String? = null

    /**
     * A null id clears the company selection to empty strings. Otherwise the id and the trimmed
     * English name are stored. Hindi users see nameHi, falling back to the English name.
     */
    private fun setCompanyData(companyData: CompanyData) {
        if (companyData.id != null) {
            selectedStateId = companyData.id!!
            selectedStateName = if (companyData.name != null && !companyData.name.isNullOrBlank() && companyData.name!!.trim() != "") {
                companyData.name!!.trim()
            } else {
                ""
            }

            // This text is replaced just below, so the field can show the Hindi name while
            // selectedStateName keeps the English one.
            edtState!!.setText(selectedStateName)

            if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                edtState!!.setText(
                    if (companyData.nameHi != null && !companyData.nameHi.isNullOrBlank() && companyData.nameHi!!.trim() != "") {
                        companyData.nameHi!!.trim()
                    } else if (companyData.name != null && !companyData.name.isNullOrBlank() && companyData.name!!.trim() != "") {
                        companyData.name!!.trim()
                    } else {
                        ""
                    }
                )
            } else {
                edtState!!.setText(
                    if (companyData.name != null && !companyData.name.isNullOrBlank() && companyData.name!!.trim() != "") {
                        companyData.name!!.trim()
                    } else {
                        ""
                    }
                )
            }
        } else {
            // An empty string, not null, marks "no company"; roles use 0 for the same purpose.
            selectedStateId = ""
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
        }
        edtState!!.clearFocus()

        // A company change reloads both the store list and the user list.
        if (utils!!.isConnectingToInternet(mActivity!!)) {
            storeListAPICall()
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity!!, getString(R.string.lbl_no_internet_connection_hindi)
                )
            } else {
                Toast.showShortToast(
                    mActivity!!, getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
        // The collection list reloads only when LandingPageActivity.isCollectionList is set.
        // Offline, a second no-connection toast is then shown.
        if (LandingPageActivity.isCollectionList) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                collectionListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!, getString(R.string.lbl_no_internet_connection_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!, getString(R.string.lbl_no_internet_connection_english)
                    )
                }
            }
        }
    }

    /**
     * Exactly one company is preselected automatically; zero or several leave the choice to the
     * user.
     */
    fun setDefaultCompany() {
        val companyList = LandingPageActivity.companyList
        if (companyList.isNotEmpty() && companyList.size == 1) {
            setCompanyData(companyList[0])
            // A single company for a non-admin user is fixed and cannot be changed
            if (!SessionManager.isAdmin && companyList[0].id != null && !companyList[0].id.isNullOrBlank()) {
                edtState!!.isEnabled = false
                ivSearchState!!.isClickable = false
            } else {
                edtState!!.isEnabled = true
                ivSearchState!!.isClickable = true
                // startCompanyListResult is lateinit, so it must be assigned before this icon can
                // be tapped.
                ivSearchState!!.setOnClickListener {
                    val intent = Intent(mActivity, CompanyListActivity::class.java)
                    startCompanyListResult.launch(intent)
                }
            }
        } else {
            // With zero or several companies nothing is preselected and the field stays editable.
            edtState!!.isEnabled = true
            ivSearchState!!.isClickable = true
            ivSearchState!!.setOnClickListener {
                val intent = Intent(mActivity, CompanyListActivity::class.java)
                startCompanyListResult.launch(intent)
            }
        }
    }

    /**
     * The empty QuerySpecsPojo goes through Gson to become the JsonObject body the endpoint takes.
     * The loader is shown before the call. The callback receives the loader and this fragment.
     */
    private fun companyListAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity!!)
        customLoaderDialog.show(false)

        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()

        val json = Gson().toJson(querySpecsPojo)

        val jsonObject = Gson().fromJson(json, JsonObject::class.java)

        val call1 = apiEndPoint.companyList(
            jsonObject!!, "Bearer " + SessionManager.getToken()
        )
        call1.enqueue(CompanyListAPICallCallback(customLoaderDialog, this))
    }

    /**
     * A role counts as selected only with a non-null id and a non-blank name. Anything else resets
     * it to id 0 and an empty name.
     */
    private fun setRoleData(roleData: RoleData) {
        if (roleData.id != null && !roleData.name.isNullOrBlank() && roleData.name!!.trim() != "") {
            selectedRoleId = roleData.id!!
            selectedRoleName = if (roleData.name != null && !roleData.name.isNullOrBlank() && roleData.name!!.trim() != "") {
                roleData.name!!.trim()
            } else {
                ""
            }
            // This text is replaced just below; selectedRoleName keeps the English name.
            edtRole!!.setText(selectedRoleName)

            // The Hindi name is shown only when Hindi is selected and nameHi is non-blank.
            // Otherwise the English name is used.
            if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi) && roleData.nameHi != null && !roleData.nameHi.isNullOrBlank() && roleData.nameHi!!.trim() != "") {
                edtRole!!.setText(roleData.nameHi!!.trim())
            } else if (roleData.name != null && !roleData.name.isNullOrBlank() && roleData.name!!.trim() != "") {
                edtRole!!.setText(roleData.name!!.trim())
            } else {
                edtRole!!.setText("")
            }
        } else {
            selectedRoleId = 0
            selectedRoleName = ""
            edtRole!!.setText(selectedRoleName)
        }
        edtRole!!.clearFocus()
        // A role change reloads only the user list, not the store list.
        if (utils!!.isConnectingToInternet(mActivity!!)) {
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity!!, getString(R.string.lbl_no_internet_connection_hindi)
                )
            } else {
                Toast.showShortToast(
                    mActivity!!, getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
        if (LandingPageActivity.isCollectionList) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                collectionListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!, getString(R.string.lbl_no_internet_connection_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!, getString(R.string.lbl_no_internet_connection_english)
                    )
                }
            }
        }
    }
}
