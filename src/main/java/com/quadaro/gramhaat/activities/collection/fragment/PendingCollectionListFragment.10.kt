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

class PendingCollectionListFragment: Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    lateinit var mActivity: CollectionDashboardActivity
    lateinit var utils: Utils

    lateinit var edtState: AppCompatAutoCompleteTextView
    private lateinit var ivSearchState: AppCompatImageView
    lateinit var edtRole: AppCompatAutoCompleteTextView


    /**
     * Assigned only in setCompanyData. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectedStateId: String
    private lateinit var selectedStateName: String
    /**
     * Null until setRoleData runs. After that, 0 means no role is selected.
     */
    private var selectedRoleId: Int? = null
    private lateinit var selectedRoleName: String

    private lateinit var startCompanyListResult: ActivityResultLauncher<Intent>

    private fun setCompanyData(companyData: CompanyData) {

        if (companyData.id != null) {
            selectedStateId = companyData.id!!

            // Holds the trimmed name, or "" when name is null or blank. The text set on edtState
            // just below is replaced by the language-specific branch that follows.
            selectedStateName = if (companyData.name != null && !companyData.name.isNullOrBlank() && !companyData.name!!.trim().equals(
                    "",
                    true
                )) {
                companyData.name!!.trim()
            } else {
                ""
            }
            edtState.setText(selectedStateName)

            // In Hindi mode the field shows nameHi when it has text and falls back to name, while
            // selectedStateName always keeps the trimmed English name. So the visible text and the
            // stored name can differ.
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                edtState.setText(
                    if (companyData.nameHi != null && !companyData.nameHi.isNullOrBlank() && !companyData.nameHi!!.trim().equals(
                            "",
                            true
                        )
                    ) {
                        companyData.nameHi!!.trim()
                    } else if (companyData.name != null && !companyData.name.isNullOrBlank() && !companyData.name!!.trim().equals(
                            "",
                            true
                        )
                    ) {
                        companyData.name!!.trim()
                    } else {
                        ""
                    }
                )
            } else {
                edtState.setText(
                    if (companyData.name != null && !companyData.name.isNullOrBlank() && !companyData.name!!.trim().equals(
                            "",
                            true
                        )
                    ) {
                        companyData.name!!.trim()
                    } else {
                        ""
                    }
                )
            }
        } else {
            // A company without an id clears the selection, yet the lists below are still
            // requested with the empty id.
            selectedStateId = ""
            selectedStateName = ""
            edtState.setText(selectedStateName)
        }


        edtState.clearFocus()
        // A state change refreshes both the store and the user lists. The pending collection list
        // is fetched only when LandingPageActivity reports the collection list is active.
        if (utils.isConnectingToInternet(mActivity)) {
            storeListAPICall()
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_hindi)
                )
            } else {
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
        if (LandingPageActivity.isCollectionList()) {
            if (utils.isConnectingToInternet(mActivity)) {
                pendingCollectionListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_english)
                    )
                }
            }
        }

    }

    fun setDefaultCompany() {
        // Only a single-company list is auto-selected. With zero or several companies, the picker
        // stays open and nothing is preselected.
        if (LandingPageActivity.getCompanyList().isNotEmpty() && LandingPageActivity.getCompanyList().size == 1) {
            setCompanyData(LandingPageActivity.getCompanyList()[0])
            // The field is locked only for a non-admin whose lone company has a non-blank id.
            // Admins can always reopen the picker.
            if (!SessionManager.isAdmin() && LandingPageActivity.getCompanyList()[0].id != null && !LandingPageActivity.getCompanyList()[0].id.isNullOrBlank()) {
                edtState.isEnabled = false
                ivSearchState.isClickable = false
            } else {
                edtState.isEnabled = true
                ivSearchState.isClickable = true
                // The click listener is attached only in the unlocked branches, so a locked field
                // gets no picker.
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
        val node: JsonObject
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)
        val apiInterface = RetrofitClient.getApiEndPoint()
        val model = QuerySpecsPojo()
        val gson = Gson()
        // Converts the default query spec into a JsonObject through a Gson round trip so it can be
        // sent as the request body.
        node = gson.fromJson(gson.toJson(model), JsonObject::class.java)
        // The token is sent as a Bearer authorization header. The loader is handed to the
        // callback, since this method never closes it.
        apiInterface.companyList(node, "Bearer " + SessionManager.getToken())
            .enqueue(CompanyListCallback(customLoaderDialog, this))
    }

    private fun setRoleData(roleData: RoleData) {


        // A role counts only when both its id and its name are present. Anything else resets the
        // selection below.
        if (roleData.id != null && !roleData.name.isNullOrBlank() && !roleData.name!!.trim().equals(
                "",
                true
            )
        ) {
            selectedRoleId = roleData.id!!
            selectedRoleName = if (roleData.name != null && !roleData.name.isNullOrBlank() && !roleData.name!!.trim().equals(
                    "",
                    true
                )
            ) {
                roleData.name!!.trim()
            } else {
                ""
            }
            edtRole.setText(selectedRoleName)

            // As with the state field, Hindi mode may show nameHi while selectedRoleName keeps the
            // English name.
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                edtRole.setText(
                    if (roleData.nameHi != null && !roleData.nameHi.isNullOrBlank() && !roleData.nameHi!!.trim().equals(
                            "",
                            true
                        )
                    ) {
                        roleData.nameHi!!.trim()
                    } else if (roleData.name != null && !roleData.name.isNullOrBlank() && !roleData.name!!.trim().equals(
                            "",
                            true
                        )
                    ) {
                        roleData.name!!.trim()
                    } else {
                        ""
                    }
                )
            } else {
                edtRole.setText(
                    if (roleData.name != null && !roleData.name.isNullOrBlank() && !roleData.name!!.trim().equals(
                            "",
                            true
                        )
                    ) {
                        roleData.name!!.trim()
                    } else {
                        ""
                    }
                )
            }
        } else {
            // A reset stores 0 rather than null. After any setRoleData call, selectedRoleId is
            // therefore never null.
            selectedRoleId = 0
            selectedRoleName = ""
            edtRole.setText(selectedRoleName)
        }


        edtRole.clearFocus()
        // A role change refreshes only the user list, not the store list.
        if (utils.isConnectingToInternet(mActivity)) {
            userListAPICall()
        } else {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_hindi)
                )
            } else {
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
        if (LandingPageActivity.isCollectionList()) {
            if (utils.isConnectingToInternet(mActivity)) {
                pendingCollectionListAPICall()
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_english)
                    )
                }
            }
        }
    }

}
