package com.quadaro.gramhaat.activities.collection.fragment

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.activities.collection.CollectionDashboardActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.role.RolePojo
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.ArrayList

/**
 * Loads the role and user lists and keeps the employee picker (edtEmployee) and the selected
 * employee in step with the shared LandingPageActivity.userList.
 */
class CollectionListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    private var mActivity: CollectionDashboardActivity? = null
    private var utils: Utils? = null

    private var selectedStoreId: String? = null
    private var selectedStateId: String? = null
    private var selectedRoleId: Int? = null
    private var selectedEmployeeId: Int? = null
    private var selectedEmployeeName: String? = null

    private var employeeArrayAdapter: UserArrayAdapter? = null
    private var edtEmployee: AppCompatAutoCompleteTextView? = null

    private fun roleListAPICall() {
        val progressHUD = CustomLoaderDialog(mActivity!!)
        progressHUD.show(false)
        val api = RetrofitClient.getApiEndPoint()
        val mainPOJO = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        // Only active records are requested ("InActive" eq "false"), and the rules are combined
        // with "and".
        filterConditions.condition = "and"
        val conditionRule = Rule()
        conditionRule.field = "InActive"
        conditionRule.operator = "eq"
        conditionRule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(conditionRule)
        mainPOJO.setFilterConditions(filterConditions)

        // The Gson round trip turns the POJO into the JsonObject the endpoint takes. By default
        // Gson leaves out null fields.
        val mainPOJOObj = Gson().fromJson(Gson().toJson(mainPOJO), JsonObject::class.java)
        // The first argument is the negation of isAdmin. The token is sent as a Bearer
        // Authorization value.
        val call = api.roleList(
            !SessionManager.isAdmin,
            mainPOJOObj!!,
            "Bearer " + SessionManager.getToken()
        )
        call.enqueue(RoleListCallback(progressHUD))
    }

    private fun userListAPICall() {
        val progressHUD = CustomLoaderDialog(mActivity!!)
        progressHUD.show(false)
        val api = RetrofitClient.getApiEndPoint()
        val mainPOJO = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        val conditionRule = Rule()
        conditionRule.field = "InActive"
        conditionRule.operator = "eq"
        conditionRule.value = "false"
        filterConditions.rules!!.add(conditionRule)
        mainPOJO.setFilterConditions(filterConditions)
        mainPOJO.additionalFilters = ArrayList()
        if (selectedRoleId == null || selectedRoleId != 0) {
            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "RoleId"
            additionalFilter.filterValues = ArrayList()
            additionalFilter.filterValues!!.add(selectedRoleId!!.toString())
            mainPOJO.additionalFilters!!.add(additionalFilter)
        }
        // A store filter is added only for a non-blank id, and the value is sent trimmed.
        if (selectedStoreId != null && !selectedStoreId!!.isBlank()) {
            val additionalStoreFilter = AdditionalFilter()
            additionalStoreFilter.key = "StoreId"
            additionalStoreFilter.filterValues = ArrayList()
            additionalStoreFilter.filterValues!!.add(selectedStoreId!!.trim())
            mainPOJO.additionalFilters!!.add(additionalStoreFilter)
        }
        if (!selectedStateId.equals("", ignoreCase = true)) {
            val additionalStateFilter = AdditionalFilter()
            additionalStateFilter.key = "StateId"
            additionalStateFilter.filterValues = ArrayList()
            additionalStateFilter.filterValues!!.add(selectedStateId!!.trim())
            mainPOJO.additionalFilters!!.add(additionalStateFilter)
        }
        val mainPOJOObj = Gson().fromJson(Gson().toJson(mainPOJO), JsonObject::class.java)
        val call = api.userList(
            !SessionManager.isAdmin,
            mainPOJOObj!!,
            "Bearer " + SessionManager.getToken()
        )
        call.enqueue(UserListCallback(progressHUD))
    }

    /**
     * The role response body is not used here. Both outcomes only dismiss the loader.
     */
    private inner class RoleListCallback(
        val progressBar: CustomLoaderDialog
    ) :
        Callback<ArrayList<RolePojo?>?> {

        override fun onResponse(
            call: Call<ArrayList<RolePojo?>?>,
            response: Response<ArrayList<RolePojo?>?>
        ) {
            progressBar.hide()
        }

        override fun onFailure(call: Call<ArrayList<RolePojo?>?>, t: Throwable) {
            progressBar.hide()
        }
    }

    private inner class UserListCallback(
        val progressBar: CustomLoaderDialog
    ) :
        Callback<ArrayList<UserData?>?> {

        override fun onResponse(
            call: Call<ArrayList<UserData?>?>,
            response: Response<ArrayList<UserData?>?>
        ) {
            // The loader is hidden before any branching, so it closes on every outcome.
            progressBar.hide()
            if (!response.isSuccessful) {
                try {
                    // A 500 shows a fixed server-error message. Other codes show a generic message
                    // in Hindi, and in English show the raw error body text.
                    if (response.code() == 500) {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                            Toast.showLongToast(
                                mActivity!!,
                                getString(R.string.lbl_server_internal_error_hindi)
                            )
                        } else {
                            Toast.showLongToast(
                                mActivity!!,
                                getString(R.string.lbl_server_internal_error)
                            )
                        }
                    } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        Toast.showLongToast(
                            mActivity!!,
                            getString(R.string.some_thing_wrong_hindi)
                        )
                    } else {
                        Toast.showLongToast(
                            mActivity!!,
                            response.errorBody()!!.string()
                        )
                    }
                } catch (e: Exception) {
                    // Reached when reading the error body or showing the toast throws. It falls
                    // back to the generic message.
                    e.printStackTrace()
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        Toast.showLongToast(
                            mActivity!!,
                            getString(R.string.some_thing_wrong_hindi)
                        )
                    } else {
                        Toast.showLongToast(
                            mActivity!!,
                            getString(R.string.some_thing_wrong)
                        )
                    }
                }
                return
            }
            // This replaces the static list shared through LandingPageActivity. Other screens
            // reading it see this response, and later code inserts into it in place.
            LandingPageActivity.userList = response.body()
            if (LandingPageActivity.userList != null && LandingPageActivity.userList!!.isNotEmpty()) {
                val allUserData = UserData()
                // The id-0 "All" entry is prepended only while employeeArrayAdapter is null, so
                // later reloads in the same fragment do not get it.
                if (employeeArrayAdapter == null) {
                    allUserData.id = 0
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        allUserData.nameHi = getString(R.string.lbl_all_hindi)
                        allUserData.name = getString(R.string.lbl_all_english)
                    } else {
                        allUserData.nameHi = getString(R.string.lbl_all_hindi)
                        allUserData.name = getString(R.string.lbl_all_english)
                    }
                    LandingPageActivity.userList!!.add(0, allUserData)
                }
            }
            // A null or empty body runs clearEmployeeData(true). That swaps in a new empty list
            // and an empty adapter, so the picker offers nothing.
            if (LandingPageActivity.userList == null || LandingPageActivity.userList!!.isEmpty()) {
                clearEmployeeData(true)
            } else {
                clearEmployeeData(false)
                // A blank UserData goes in front of everything, including the "All" entry. For
                // example, 3 users on the first load become blank, All, then the 3 users: 5
                // entries before the adapter is built.
                LandingPageActivity.userList!!.add(0, UserData())
                employeeArrayAdapter = UserArrayAdapter(
                    mActivity,
                    R.layout.spn_list_item,
                    LandingPageActivity.userList
                )
                // Non-supervisors get a further blank entry appended through the adapter.
                if (!SessionManager.isSupervisor) {
                    employeeArrayAdapter!!.add(UserData())
                }
                edtEmployee!!.setAdapter(employeeArrayAdapter)
                edtEmployee!!.threshold = 1
                employeeArrayAdapter!!.notifyDataSetChanged()
                // Supervisors get no preselection. Their selection stays as
                // clearEmployeeData(false) left it: id 0 and empty text.
                if (!SessionManager.isSupervisor) {
                    // A null or 0 id means "All". It is shown with the localized label and id 0.
                    if (selectedEmployeeId == null || selectedEmployeeId == 0) {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                            setEmployeeData(UserData(0, getString(R.string.lbl_all_hindi)))
                        } else {
                            setEmployeeData(UserData(0, getString(R.string.lbl_all_english)))
                        }
                    } else {
                        if (selectedEmployeeId != 0) {
                            // The previously selected id is looked up again in the fresh list. The
                            // entry at the returned index must be non-null because of the !!.
                            setEmployeeData(
                                LandingPageActivity.userList!!.get(
                                    Utils.getSelectedUserIndex(
                                        selectedEmployeeId,
                                        LandingPageActivity.userList
                                    )
                                )!!
                            )
                        } else {
                            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                                setEmployeeData(UserData(0, getString(R.string.lbl_all_hindi)))
                            } else {
                                setEmployeeData(UserData(0, getString(R.string.lbl_all_english)))
                            }
                        }
                    }
                }
            }
        }

        override fun onFailure(call: Call<ArrayList<UserData?>?>, t: Throwable) {
            progressBar.hide()
            // With no attached activity there is nothing to show the toast on, so only the loader
            // is hidden.
            if (mActivity == null) {
                return
            }
            // An IOException is reported as no connection. Any other failure gets the generic
            // message.
            if (t is IOException) {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showLongToast(
                        mActivity!!,
                        getString(R.string.no_internet_connection_hindi)
                    )
                } else {
                    Toast.showLongToast(
                        mActivity!!,
                        getString(R.string.no_internet_connection_english)
                    )
                }
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showLongToast(
                        mActivity!!,
                        getString(R.string.some_thing_wrong_hindi)
                    )
                } else {
                    Toast.showLongToast(
                        mActivity!!,
                        getString(R.string.some_thing_wrong)
                    )
                }
            }
        }
    }

    /**
     * An item with an id and a non-blank name becomes the selection. Anything else resets the
     * selection to id 0 with empty text.
     */
    private fun setEmployeeData(item: UserData) {
        // isBlank() already covers a name that trims to "", so the later equals("") check adds
        // nothing to the condition.
        if (item.id != null && item.name != null && !item.name!!.isBlank() && !item.name!!.trim()
                .equals("", ignoreCase = true)) {
            selectedEmployeeId = item.id!!
            selectedEmployeeName = if (item.name == null || item.name!!.isBlank() || item.name!!.trim()
                    .equals("", ignoreCase = true)) "" else item.name!!.trim()
            // The English name is set first. When the language is Hindi it is replaced by nameHi,
            // falling back to name, then to "".
            edtEmployee!!.setText(selectedEmployeeName)
            if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                if (item.nameHi != null && !item.nameHi!!.isBlank() && !item.nameHi!!.trim()
                        .equals("", ignoreCase = true)) {
                    edtEmployee!!.setText(item.nameHi!!.trim())
                } else if (item.name != null && !item.name!!.isBlank() && !item.name!!.trim()
                        .equals("", ignoreCase = true)) {
                    edtEmployee!!.setText(item.name!!.trim())
                } else {
                    edtEmployee!!.setText("")
                }
            } else {
                if (item.name != null && !item.name!!.isBlank() && !item.name!!.trim()
                        .equals("", ignoreCase = true)) {
                    edtEmployee!!.setText(item.name!!.trim())
                } else {
                    edtEmployee!!.setText("")
                }
            }
        } else {
            selectedEmployeeId = 0
            selectedEmployeeName = ""
            edtEmployee!!.setText(selectedEmployeeName)
        }
        edtEmployee!!.clearFocus()
        // Every selection reloads the collection list, but only when
        // LandingPageActivity.isCollectionList is set. When offline, a short toast is shown and
        // the new selection is still kept.
        if (LandingPageActivity.isCollectionList) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                collectionListAPICall()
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
     * clearAll must not be null. When true, it also replaces the shared user list with an empty
     * one and rebinds an empty adapter.
     */
    fun clearEmployeeData(clearAll: Boolean?) {
        if (clearAll!!) {
            // Clear user list
            LandingPageActivity.userList = ArrayList()
            employeeArrayAdapter =
                UserArrayAdapter(
                    mActivity,
                    R.layout.spn_list_item,
                    LandingPageActivity.userList
                )
            edtEmployee!!.setAdapter(employeeArrayAdapter)
            edtEmployee!!.threshold = 1
            employeeArrayAdapter!!.notifyDataSetChanged()
        }
        // The selection always ends at id 0 with empty text, the same state as "All" or no choice.
        selectedEmployeeId = 0
        selectedEmployeeName = ""
        edtEmployee!!.setText(selectedEmployeeName)
        edtEmployee!!.clearFocus()
    }
}
