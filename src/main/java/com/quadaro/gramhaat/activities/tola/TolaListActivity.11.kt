package com.quadaro.gramhaat.activities.tola

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.RoleArrayAdapter
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.role.PremiumLists
import com.quadaro.gramhaat.pojo.role.RoleListResponse
import com.quadaro.gramhaat.pojo.role.RoleListsSO
import com.quadaro.gramhaat.pojo.user.UserData
import com.quadaro.gramhaat.pojo.user.UserListResponse
import com.quadaro.gramhaat.pojo.user.UserListsSO
import com.paginate.Paginate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen that lists tolas for a chosen role and employee. Roles load first, and a successful role
 * load starts the tola list request. The user list feeds the employee dropdown. Pagination state
 * (isLoading, hasLoadedAllItems, currentOffset) is reset whenever roles reload.
 */
@SuppressLint("SetTextI18n,CheckResult")
class TolaListActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    var mActivity: TolaListActivity? = null
    var utils: Utils? = null

    private var selectedRoleId: Int? = null

    var selectedEmployeeId: Int? = null
    private var selectedEmployeeName: String? = null

    private var selectedStateId: String? = ""
    var selectedStoreId: String? = ""


    var employeeArrayAdapter: UserArrayAdapter? = null

    var edtEmployee: AppCompatAutoCompleteTextView? = null


    @SuppressLint("SetTextI18n,CheckResult")
    private fun roleListAPICall() {
        val loader = CustomLoaderDialog(mActivity!!)

        loader.show(false)

        val apiEndPoint = RetrofitClient.getApiEndPoint()

        //body
        val body = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        // A single "and" rule keeps only records whose InActive field equals false.
        filterConditions.condition = "and"

        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"

        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)

        body.filterConditions = filterConditions

        val gson = Gson()
        // non-admin users only get the roles available to them
        apiEndPoint.roleList(!SessionManager.isAdmin(), gson.fromJson(gson.toJson(body), JsonObject::class.java)!!,
            "Bearer ${SessionManager.getToken()}"
        ).enqueue(object : Callback<RoleListResponse> {
            override fun onResponse(call: Call<RoleListResponse>, response: Response<RoleListResponse>) {

                // The loader is dismissed only while the activity reference and its
                // customLoaderDialog are set and the dialog is showing.
                if (mActivity != null) {
                    if (mActivity?.customLoaderDialog != null) {
                        if (loader != null) {
                            if (loader!!.isDialogShowing) {
                                loader!!.dismiss()
                            }
                        }
                    }
                }

                // Only 200 and 201 count as success. Any other code shows the empty layout and a
                // server-response toast in the selected language.
                if (response.code() == 200 || response.code() == 201) {
                    val roleListResponse = response.body()
                    if (roleListResponse != null) {
                        if (roleListResponse.isSuccess) {
                            val roleList: ArrayList<RoleListsSO>? = roleListResponse.lists


                            if (roleList != null && roleList.size > 0) {
                                // "--All--" is appended to the end of the server list, and only
                                // when that list is non-empty. An empty or null list leaves the
                                // dropdown adapter unchanged.
                                roleList.add(RoleListsSO(
                                    null,
                                    0,
                                    false,
                                    "--All--",
                                    "--All--",
                                    null
                                ))
                            }

                            val premiumLists: ArrayList<PremiumLists>? = roleListResponse.premiumLists
                            if (roleList != null && roleList.size > 0) {
                                roleArrayAdapter!!.clear()

                                // The old adapter is cleared and then replaced with a new one over
                                // roleList. The dropdown then shows the list that now includes the
                                // "--All--" entry.
                                roleArrayAdapter = RoleArrayAdapter(this@TolaListActivity, R.layout.spn_list_item, roleList)
                                edtRole!!.setAdapter(roleArrayAdapter)
                                edtRole!!.threshold = 1
                                roleArrayAdapter!!.notifyDataSetChanged()
                            }

                            // This is set on every successful response, even when the role list
                            // was empty.
                            roleListApiCallMade = true

                            if(SessionManager.getUserData() != null){
                                setRoleData(SessionManager.getUserData()!!)
                            } else if (SessionManager.getSelectedLanguage().equals(getString(R.string.lbl_hi), ignoreCase = true)) {
                                Toast.showShortToast(
                                    this@TolaListActivity,
                                    getString(R.string.lbl_user_data_hindi)
                                )
                            } else {
                                Toast.showShortToast(
                                    this@TolaListActivity,
                                    getString(R.string.lbl_user_data_english)
                                )
                            }

                            if (premiumLists != null && premiumLists.size > 0) {
                                // Only the first premium entry is used for the limit. With no
                                // premium entries the limit is 0.
                                tola_limit = premiumLists[0].totalToShowInMyHaatTolaList
                            } else {
                                tola_limit = 0
                            }

                            // If a previous run finished paging, its state is reset here so that
                            // loading starts again from offset 0.
                            if (!isLoading && hasLoadedAllItems) {
                                tolaList.clear()
                                tolaListRecyclerViewAdapter!!.notifyDataSetChanged()
                                isLoading = false
                                hasLoadedAllItems = false
                                currentOffset = 0
                            }

                            tolaList.clear()

                            tolaListRecyclerViewAdapter!!.notifyDataSetChanged()

                            // This is set before the request so the pagination callbacks see a
                            // load in progress and do not start a second page load.
                            isLoading = true

                            // The centre loader is shown only when neither the swipe-refresh
                            // spinner nor the pagination row already shows progress.
                            if (!swipeRefreshLayout.isRefreshing && !paginate!!.isPaginating) loading.visibility = View.VISIBLE

                            // The tola list is fetched only after a successful role response. A
                            // failed role load never reaches this call.
                            tolaListAPICall()

                        } else {
                            if (SessionManager.getSelectedLanguage().equals(getString(R.string.lbl_hi), ignoreCase = true)) {
                                Toast.showShortToast(
                                    this@TolaListActivity,
                                    getString(R.string.lbl_server_response_hindi)
                                )
                            } else {
                                Toast.showShortToast(
                                    this@TolaListActivity,
                                    getString(R.string.lbl_server_response_english)
                                )
                            }
                        }
                    } else {
                        noTolaLayout.visibility = View.VISIBLE
                        if (SessionManager.getSelectedLanguage().equals(getString(R.string.lbl_hi), ignoreCase = true)) {
                            Toast.showShortToast(
                                this@TolaListActivity,
                                getString(R.string.lbl_server_response_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                this@TolaListActivity,
                                getString(R.string.lbl_server_response_english)
                            )
                        }
                    }
                } else {
                    noTolaLayout.visibility = View.VISIBLE
                    if (SessionManager.getSelectedLanguage().equals(getString(R.string.lbl_hi), ignoreCase = true)) {
                        Toast.showShortToast(
                            this@TolaListActivity,
                            getString(R.string.lbl_server_response_hindi)
                        )
                    } else {
                        Toast.showShortToast(
                            this@TolaListActivity,
                            getString(R.string.lbl_server_response_english)
                        )
                    }
                }
            }

            override fun onFailure(call: Call<RoleListResponse>, t: Throwable) {
                if (mActivity != null && mActivity?.customLoaderDialog != null && loader!!.isDialogShowing) {
                    loader!!.dismiss()
                }
                noTolaLayout.visibility = View.VISIBLE
                // When the throwable carries no message, the toast receives an empty string.
                val throwMsg = if (t != null && t.message != null) t.message else ""
                showToast(throwMsg)
            }
        })

    }

    private fun userListAPICall() {
        val loader = CustomLoaderDialog(mActivity!!)

        loader.show(false)

        val apiEndPoint = RetrofitClient.getApiEndPoint()

        //body
        val body = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        // This uses the same active-only rule as the role request. Role, store and state filters
        // are added below as additionalFilters.
        filterConditions.condition = "and"

        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"

        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)

        body.filterConditions = filterConditions

        //additional filter
        body.additionalFilters = ArrayList()

        // A role id of 0 sends no RoleId filter, so the request returns users of every role. Any
        // other id is sent as its string form.
        if (selectedRoleId != 0) {
            val rFilter = AdditionalFilter()
            rFilter.key = "RoleId"
            rFilter.filterValues = ArrayList()
            rFilter.filterValues!!.add(
                selectedRoleId!!.toString()
            )
            body.additionalFilters!!.add(rFilter)
        }


        // A null or blank store id adds no StoreId filter. Otherwise the trimmed value is sent.
        if (!selectedStoreId.isNullOrBlank()) {
            val sFilter = AdditionalFilter()
            sFilter.key = "StoreId"
            sFilter.filterValues = ArrayList()
            sFilter.filterValues!!.add(selectedStoreId!!.trim())
            body.additionalFilters!!.add(sFilter)
        }
        // Only an exactly empty state id skips the StateId filter. Any other value is sent
        // trimmed.
        if (!selectedStateId.equals("", ignoreCase = true)) {

            val sFilter = AdditionalFilter()
            sFilter.key = "StateId"
            sFilter.filterValues = ArrayList()
            sFilter.filterValues!!.add(selectedStateId!!.trim())
            body.additionalFilters!!.add(sFilter)
        }

        val gson = Gson()
        // non-admin users only get the users available to them
        apiEndPoint.userList(!SessionManager.isAdmin(), gson.fromJson(gson.toJson(body), JsonObject::class.java)!!,
            "Bearer ${SessionManager.getToken()}"
        ).enqueue(object : Callback<UserListResponse> {
            override fun onResponse(call: Call<UserListResponse>, response: Response<UserListResponse>) {

                if (mActivity != null) {
                    if (mActivity?.customLoaderDialog != null) {
                        if (loader.isDialogShowing) {
                            loader!!.dismiss()
                        }
                    }
                }

                if (response.code() == 200 || response.code() == 201) {
                    val userListResponse = response.body()
                    if (userListResponse != null) {
                        if (userListResponse.isSuccess) {
                            val userlists: ArrayList<UserListsSO>? = userListResponse.lists
                            // The previous adapter is cleared only when new users arrived. The
                            // adapter is replaced in every case, including with a null or empty
                            // list.
                            if (userlists != null && userlists.size > 0) {
                                employeeArrayAdapter!!.clear()
                            }

                            employeeArrayAdapter = UserArrayAdapter(this@TolaListActivity, R.layout.spn_list_item, userlists)
                            edtEmployee!!.setAdapter(employeeArrayAdapter)
                            edtEmployee!!.threshold = 1
                            employeeArrayAdapter!!.notifyDataSetChanged()

                            // Set only when the response reports success.
                            userDataApiCallMade = true

                        } else {
                            if (SessionManager.getSelectedLanguage()
                                    .equals(getString(R.string.lbl_hi), ignoreCase = true)
                            ) {
                                Toast.showShortToast(
                                    this@TolaListActivity,
                                    getString(R.string.lbl_server_response_hindi)
                                )
                            } else {
                                Toast.showShortToast(
                                    this@TolaListActivity,
                                    getString(R.string.lbl_server_response_english)
                                )
                            }
                        }
                    } else {
                        noTolaLayout.visibility = View.VISIBLE
                        if (SessionManager.getSelectedLanguage()
                                .equals(getString(R.string.lbl_hi), ignoreCase = true)
                        ) {
                            Toast.showShortToast(
                                this@TolaListActivity,
                                getString(R.string.lbl_server_response_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                this@TolaListActivity,
                                getString(R.string.lbl_server_response_english)
                            )
                        }
                    }
                } else {
                    noTolaLayout.visibility = View.VISIBLE
                    if (SessionManager.getSelectedLanguage()
                            .equals(getString(R.string.lbl_hi), ignoreCase = true)
                    ) {
                        Toast.showShortToast(
                            this@TolaListActivity,
                            getString(R.string.lbl_server_response_hindi)
                        )
                    } else {
                        Toast.showShortToast(
                            this@TolaListActivity,
                            getString(R.string.lbl_server_response_english)
                        )
                    }
                }
            }

            override fun onFailure(
                call: Call<UserListResponse>,
                t: Throwable
            ) {
                if (mActivity != null) {
                    if (mActivity?.customLoaderDialog != null) {
                        if (loader.isDialogShowing) {
                            loader!!.dismiss()
                        }
                    }
                }
                noTolaLayout!!.visibility = View.VISIBLE
                val throwableMsg: String?
                throwableMsg = if (t != null && t.message != null) {
                    t.message
                } else {
                    ""
                }
                showToast(throwableMsg)
            }
        })

    }

    @SuppressLint("SetTextI18n")
    private fun setEmployeeData(userData: UserData) {
        // An employee counts as selected only with a non-null id and a non-blank name. Otherwise
        // the id becomes 0 and the field is emptied.
        if (userData.id != null && !userData.name.isNullOrBlank() && userData.name!!.trim() != "") {
            selectedEmployeeId = userData.id
            if (userData.name != null && !userData.name.isNullOrBlank() && !userData.name!!.trim().equals("", ignoreCase = true)) {
                selectedEmployeeName = userData.name!!.trim()
                edtEmployee!!.setText(selectedEmployeeName)
            } else {
                selectedEmployeeName = ""
                edtEmployee!!.setText(selectedEmployeeName)
            }

            // In Hindi the field shows nameHi and falls back to the trimmed English name.
            // selectedEmployeeName always keeps the English name, whatever the display language.
            if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                if (userData.nameHi != null && !userData.nameHi.isNullOrBlank() && !userData.nameHi!!.trim().equals("", ignoreCase = true)) {
                    edtEmployee!!.setText(userData.nameHi!!.trim())
                } else if (userData.name != null && !userData.name.isNullOrBlank() && !userData.name!!.trim().equals("", ignoreCase = true)) {
                    edtEmployee!!.setText(userData.name!!.trim())
                } else {
                    edtEmployee!!.setText("")
                }
            } else {
                if (userData.name != null && !userData.name.isNullOrBlank() && !userData.name!!.trim().equals("", ignoreCase = true)) {
                    edtEmployee!!.setText(userData.name!!.trim())
                } else {
                    edtEmployee!!.setText("")
                }
            }
        } else {
            // An id of 0 means no employee is selected.
            selectedEmployeeId = 0
            selectedEmployeeName = ""
            edtEmployee!!.setText(selectedEmployeeName)
        }

        // Focus is dropped after the text is set programmatically.
        edtEmployee!!.clearFocus()

        //tola list Api call
        if (LandingPageActivity.isTolaList) {
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                /**
                 * Get tola list
                 */
                tolaListAPICall()
            } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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

    /**
     * clearAll true also empties the shared user list and rebinds the dropdown. With false, only
     * the current selection is reset.
     */
    fun clearEmployeeData(clearAll: Boolean?) {

        if(clearAll!!) {
            // A new list is assigned rather than the old one cleared. Anything still holding the
            // previous list keeps its contents.
            LandingPageActivity.userList = ArrayList()
            employeeArrayAdapter = UserArrayAdapter(baseContext, R.layout.spn_list_item, LandingPageActivity.userList)
            edtEmployee!!.setAdapter(employeeArrayAdapter)
            edtEmployee!!.threshold = 1

            employeeArrayAdapter!!.notifyDataSetChanged()
        }

        // This is the same "no employee" state as setEmployeeData uses: id 0 and an empty name.
        selectedEmployeeId = 0
        selectedEmployeeName = ""
        edtEmployee!!.setText(selectedEmployeeName)
        edtEmployee!!.clearFocus()
    }

}
