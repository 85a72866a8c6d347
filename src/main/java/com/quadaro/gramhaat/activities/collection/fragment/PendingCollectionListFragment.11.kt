package com.quadaro.gramhaat.activities.collection.fragment

import android.text.TextUtils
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
import com.quadaro.gramhaat.pojo.role.Role
import com.quadaro.gramhaat.pojo.role.RoleListPojo
import com.quadaro.gramhaat.pojo.user.UserData
import com.quadaro.gramhaat.pojo.user.UserListPojo
import com.paginate.Paginate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen for pending collections. Roles are loaded first, the employee list is narrowed by role,
 * store and state, and picking an employee reloads the pending list.
 */
class PendingCollectionListFragment : Fragment(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    var mActivity: CollectionDashboardActivity? = null
    var utils: Utils? = null

    var edtEmployee: AppCompatAutoCompleteTextView? = null

    private var selectedStateId: String? = null
    private var selectedRoleId: Int? = null
    var selectedStoreId: String? = null
    /**
     * An id of 0 means no employee is picked. Every reset path sets it back to 0 with an empty
     * name.
     */
    var selectedEmployeeId: Int? = 0
    private var selectedEmployeeName: String? = ""

    var employeeArrayAdapter: UserArrayAdapter? = null

    /**
     * Resolves selectedRoleId from the active roles. Whatever the outcome of a response, the
     * pending list is then reloaded when LandingPageActivity.isCollectionList is set.
     */
    private fun roleListAPICall() {
        val pDialog = CustomLoaderDialog(mActivity!!)
        pDialog.show(false)

        val apiService = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = arrayListOf(rule)
        querySpecsPojo.filterConditions = filterConditions
        // The query is turned into a Gson JsonObject tree because the endpoint takes a JsonObject.
        // Gson leaves out null fields by default, so unset parts of the query are not sent.
        val obj = Gson().toJson(querySpecsPojo)
        val jsonObject = Gson().fromJson(obj, JsonObject::class.java)
        // The first argument is the negated admin flag, and the token is sent with the "Bearer "
        // prefix.
        apiService.roleList(
            !SessionManager.isAdmin,
            jsonObject,
            "Bearer " + SessionManager.token
        ).enqueue(object : Callback<RoleListPojo?> {
            override fun onResponse(
                call: Call<RoleListPojo?>,
                response: Response<RoleListPojo?>
            ) {
                // The loader is dismissed before any branch, so it closes for every response code,
                // including non-200 ones.
                pDialog.dialog.dismiss()
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if (response.body()!!.status != null && response.body()!!.roles != null) {
                            val roleData: List<Role> = response.body()!!.roles!!
                            for (i in roleData.indices) {
                                // For a non-Hindi language the English name is compared with
                                // "Maintainer". For Hindi, hindiName is compared with the
                                // lbl_maintainer resource instead. Both comparisons ignore case
                                // and trim whitespace and control characters.
                                if (!SessionManager.selectedLanguage.equals(
                                        getString(R.string.lbl_hi),
                                        true
                                    )
                                ) {
                                    if (roleData[i].name?.trim { it <= ' ' }.equals(
                                            "Maintainer",
                                            true
                                        )
                                    ) {
                                        selectedRoleId = roleData[i].id
                                        break
                                    } else if (roleData[i].isDefaultRole == true) {
                                        selectedRoleId = roleData[i].id
                                        break
                                    } else {
                                        // A role id of 0 means no role was resolved, and
                                        // userListAPICall then sends no RoleId filter.
                                        selectedRoleId = 0
                                        break
                                    }
                                } else {
                                    if (roleData[i].hindiName?.trim { it <= ' ' }.equals(
                                            getString(R.string.lbl_maintainer),
                                            true
                                        )
                                    ) {
                                        selectedRoleId = roleData[i].id
                                        break
                                    } else if (roleData[i].isDefaultRole == true) {
                                        selectedRoleId = roleData[i].id
                                        break
                                    } else {
                                        selectedRoleId = 0
                                        break
                                    }

                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(response.body()!!.message)) {
                                Toast.showShortToast(
                                    mActivity!!,
                                    response.body()!!.message!!
                                )
                            } else {
                                Toast.showShortToast(
                                    mActivity!!, getString(R.string.lbl_something_went_wrong)
                                )
                            }
                        }
                    } else {
                        Toast.showShortToast(
                            mActivity!!, getString(R.string.lbl_something_went_wrong)
                        )
                    }
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_something_went_wrong))
                }

                // This runs after every response, successful or not, so a failed role lookup still
                // reloads the pending list. onFailure does not reach this step.
                if (LandingPageActivity.isCollectionList) {
                    if (utils!!.isConnectingToInternet(mActivity!!)) {
                        pendingCollectionListAPICall()
                    } else {
                        if (SessionManager.selectedLanguage.equals(
                                getString(R.string.lbl_hi),
                                true
                            )
                        ) {
                            Toast.showShortToast(
                                mActivity!!, getString(R.string.lbl_no_internet_connection_hindi)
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

            // A transport failure only shows a toast. The role and the pending list are left as
            // they were.
            override fun onFailure(call: Call<RoleListPojo?>, t: Throwable) {
                pDialog.dialog.dismiss()
                if (SessionManager.selectedLanguage.equals(getString(R.string.lbl_hi), true)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_something_went_to_wrong_hindi)
                    )
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_server_error))
                }
            }
        })
    }

    /**
     * Applies a picked user only when it has an id and a non-blank name. Otherwise the selection
     * resets to id 0 and an empty name. selectedEmployeeName always keeps the plain trimmed name,
     * even when the field shows the Hindi name. The pending list is reloaded afterwards in both
     * cases.
     */
    private fun setEmployeeData(user: UserData) {
        if (user.id != null && !user.name.isNullOrBlank() && !user.name!!.trim().equals("", true)) {
            selectedEmployeeId = user.id
            if (user.name != null && !user.name.isNullOrBlank() && !user.name!!.trim()
                    .equals("", true)
            ) {
                selectedEmployeeName = user.name!!.trim()
                edtEmployee!!.setText(selectedEmployeeName)
            } else {
                selectedEmployeeName = ""
                edtEmployee!!.setText(selectedEmployeeName)
            }
            // The Hindi name is shown when available, otherwise the plain name.
            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                if (user.nameHi != null && !user.nameHi.isNullOrBlank() && !user.nameHi!!.trim()
                        .equals("", true)
                ) {
                    edtEmployee!!.setText(user.nameHi!!.trim())
                } else if (user.name != null && !user.name.isNullOrBlank() && !user.name!!.trim()
                        .equals("", true)
                ) {
                    edtEmployee!!.setText(user.name!!.trim())
                } else {
                    edtEmployee!!.setText("")
                }
            } else {
                if (user.name != null && !user.name.isNullOrBlank() && !user.name!!.trim()
                        .equals("", true)
                ) {
                    edtEmployee!!.setText(user.name!!.trim())
                } else {
                    edtEmployee!!.setText("")
                }
            }
        } else {
            selectedEmployeeId = 0
            selectedEmployeeName = ""
            edtEmployee!!.setText(selectedEmployeeName)
        }
        // Focus is cleared after the text is set, so the field does not stay in editing state.
        edtEmployee!!.clearFocus()
        if (LandingPageActivity.isCollectionList) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                pendingCollectionListAPICall()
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
     * clearAll must not be null. When it is true, the shared user list is replaced with a new
     * empty list and the adapter is rebound to it. The selection is reset either way, and no
     * pending-list reload follows.
     */
    internal fun clearEmployeeData(clearAll: Boolean?) {
        if (clearAll!!) {
            LandingPageActivity.userList = ArrayList()
            employeeArrayAdapter = UserArrayAdapter(
                mActivity,
                R.layout.spn_list_item,
                LandingPageActivity.userList
            )
            edtEmployee!!.setAdapter(employeeArrayAdapter)
            // Suggestions start after the first typed character.
            edtEmployee!!.threshold = 1
            employeeArrayAdapter!!.notifyDataSetChanged()
        }
        selectedEmployeeId = 0
        selectedEmployeeName = ""
        edtEmployee!!.setText(selectedEmployeeName)
        edtEmployee!!.clearFocus()
    }

    private fun userListAPICall() {
        val pDialog = CustomLoaderDialog(mActivity!!)
        pDialog.show(false)

        val apiService = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()
        // The base filter matches roleListAPICall: only records with InActive equal to false.
        var filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions

        // Narrow the user list by the selected role, store and state.
        querySpecsPojo.additionalFilters = ArrayList()
        if (selectedRoleId == null || selectedRoleId != 0) {
            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "RoleId"
            additionalFilter.filterValues = ArrayList()
            // Each filter carries its value as a one-item string list. For example, role 5, store
            // " 12 " and state "3" give RoleId ["5"], StoreId ["12"] and StateId ["3"].
            additionalFilter.filterValues!!.add(selectedRoleId!!.toString())
            querySpecsPojo.additionalFilters!!.add(additionalFilter)
        }
        // The store filter is sent only for a non-blank id, and the id is trimmed first.
        if (!selectedStoreId.isNullOrBlank()) {
            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "StoreId"
            additionalFilter.filterValues = ArrayList()
            additionalFilter.filterValues!!.add(selectedStoreId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilter)
        }
        // The state filter is left out only when the id equals the empty string.
        if (!selectedStateId.equals("", true)) {
            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "StateId"
            additionalFilter.filterValues = ArrayList()
            additionalFilter.filterValues!!.add(selectedStateId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilter)
        }

        val obj = Gson().toJson(querySpecsPojo)
        val jsonObject = Gson().fromJson(obj, JsonObject::class.java)
        apiService.userList(
            !SessionManager.isAdmin,
            jsonObject,
            "Bearer " + SessionManager.token
        ).enqueue(object : Callback<UserListPojo?> {
            override fun onResponse(
                call: Call<UserListPojo?>,
                response: Response<UserListPojo?>
            ) {
                // The loader is dismissed before the response is inspected, so no branch leaves it
                // open.
                pDialog.dialog.dismiss()

                if (response.code() == 200) {
                    if (response.body() != null) {
                        if (response.body()!!.status != null && response.body()!!.users != null) {
                            val userList: List<UserData> = response.body()!!.users!!
                            // The shared list is rebuilt from scratch on each successful response.
                            // Entries without an id or with a blank name are dropped. Names are
                            // trimmed, and only five fields are copied into a new UserData.
                            LandingPageActivity.userList = ArrayList()
                            for (i in userList.indices) {
                                val userData = UserData()
                                if (userList[i].id != null && !userList[i].name.isNullOrBlank() && !userList[i].name!!.trim().equals("", true)) {
                                    userData.id = userList[i].id
                                    userData.name = userList[i].name!!.trim()
                                    userData.nameHi = userList[i].nameHi?.trim()
                                    userData.quadaRoUserId = userList[i].quadaRoUserId
                                    userData.roleName = userList[i].roleName
                                    LandingPageActivity.userList!!.add(userData)
                                }
                            }
                            // Both branches rebind the adapter. An empty result binds an empty
                            // list, so no stale suggestions from an earlier query remain.
                            if (LandingPageActivity.userList != null && LandingPageActivity.userList!!.size > 0) {
                                employeeArrayAdapter = UserArrayAdapter(
                                    context!!,
                                    R.layout.spn_list_item, LandingPageActivity.userList
                                )
                                edtEmployee!!.setAdapter(employeeArrayAdapter)
                                edtEmployee!!.threshold = 1
                                employeeArrayAdapter!!.notifyDataSetChanged()
                            } else {
                                LandingPageActivity.userList = ArrayList()
                                employeeArrayAdapter = UserArrayAdapter(
                                    context!!,
                                    R.layout.spn_list_item, LandingPageActivity.userList
                                )
                                edtEmployee!!.setAdapter(employeeArrayAdapter)
                                edtEmployee!!.threshold = 1
                                employeeArrayAdapter!!.notifyDataSetChanged()
                            }
                        } else {
                            if (!TextUtils.isEmpty(response.body()!!.message)) {
                                Toast.showShortToast(
                                    mActivity!!,
                                    response.body()!!.message!!
                                )
                            } else {
                                Toast.showShortToast(
                                    mActivity!!, getString(R.string.lbl_something_went_wrong)
                                )
                            }
                        }
                    } else {
                        Toast.showShortToast(
                            mActivity!!, getString(R.string.lbl_something_went_wrong)
                        )
                    }
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_something_went_wrong))
                }
            }

            // A transport failure keeps the previous user list and adapter, and shows a
            // language-specific error.
            override fun onFailure(call: Call<UserListPojo?>, t: Throwable) {
                pDialog.dialog.dismiss()
                if (SessionManager.selectedLanguage.equals(getString(R.string.lbl_hi), true)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_something_went_to_wrong_hindi)
                    )
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_server_error))
                }

            }
        })
    }
}
