package com.quadaro.gramhaat.activities.report

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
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
import com.quadaro.gramhaat.pojo.user.UserData
import com.paginate.Paginate

class TargetAchievementCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    private lateinit var mActivity: TargetAchievementCountActivity
    private lateinit var utils: Utils
    private var selectedStoreId: String? = null
    private var selectedStateId: String? = null
    private var selectedRoleId: Int? = null
    private var selectedEmployeeId: Int? = null
    private var selectedEmployeeName: String? = null
    private var edtEmployee: AppCompatAutoCompleteTextView? = null
    private var employeeArrayAdapter: UserArrayAdapter? = null

    /**
     * Records the picked employee and shows the name for the current language. A missing id or
     * blank name resets the selection to id 0 and an empty name, the same state clearEmployeeData
     * leaves.
     */
    private fun setEmployeeData(userData: UserData) {
        // An id with a blank name still counts as a selection, but with an empty stored name.
        if (userData.id==null || userData.name==null || userData.name!!.isBlank() || userData.name!!.trim().equals("", true)) {
            this.selectedEmployeeId = 0
            this.selectedEmployeeName = ""
            edtEmployee!!.setText(this.selectedEmployeeName)
        } else {
            this.selectedEmployeeId = userData.id!!
            if (userData.name==null || userData.name!!.isBlank() || userData.name!!.trim().equals("", true)) {
                this.selectedEmployeeName = ""
                edtEmployee!!.setText(this.selectedEmployeeName)
            } else {
                this.selectedEmployeeName = userData.name!!.trim()
                edtEmployee!!.setText(this.selectedEmployeeName)
            }
            // In Hindi mode the Hindi name is shown, falling back to the regular name
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if (userData.nameHi==null || userData.nameHi!!.isBlank() || userData.nameHi!!.trim().equals("", true)) {
                    if (userData.name==null || userData.name!!.isBlank() || userData.name!!.trim().equals("", true)) {
                        edtEmployee!!.setText("")
                    } else {
                        edtEmployee!!.setText(userData.name!!.trim())
                    }
                } else {
                    edtEmployee!!.setText(userData.nameHi!!.trim())
                }
            } else {
                if (userData.name==null || userData.name!!.isBlank() || userData.name!!.trim().equals("", true)) {
                    edtEmployee!!.setText("")
                } else {
                    edtEmployee!!.setText(userData.name!!.trim())
                }
            }
        }
        edtEmployee!!.clearFocus()
        // The list is only reloaded here when the sales-target export flag is set. Otherwise
        // picking an employee just updates the selection.
        if (LandingPageActivity.Companion.isSalesTargetExport) {
            if (utils.isConnectingToInternet(mActivity)) targetAchievementCountListAPICall()
            else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_hindi)
                )
                else Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
    }

    /**
     * clearAll must not be null, because the !! throws on null. With true, the shared user list is
     * also emptied.
     */
    fun clearEmployeeData(clearAll: Boolean?) {
        if (clearAll!!) {
            // The shared list is replaced rather than cleared, so a new adapter is bound to keep
            // the dropdown on the same list.
            LandingPageActivity.Companion.userList = ArrayList()
            employeeArrayAdapter = UserArrayAdapter(baseContext, R.layout.spn_list_item,
                LandingPageActivity.Companion.userList
            )
            edtEmployee!!.setAdapter(employeeArrayAdapter)
            // Suggestions appear after one typed character.
            edtEmployee!!.threshold = 1
            employeeArrayAdapter!!.notifyDataSetChanged()
        }
        this.selectedEmployeeId = 0
        this.selectedEmployeeName = ""
        edtEmployee!!.setText(this.selectedEmployeeName)
        edtEmployee!!.clearFocus()
    }

    private fun userListAPICall() {
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)
        val apiInterface = RetrofitClient.getApiEndPoint()
        val querySpecialPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        // Only users whose InActive field equals "false" are requested.
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules!!.add(rule)
        querySpecialPojo.filterConditions = filterConditions
        querySpecialPojo.additionalFilters = ArrayList()
        // A role id of 0 means no role filter is sent.
        if (selectedRoleId != 0) {
            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "RoleId"
            additionalFilter.filterValues = ArrayList()
            additionalFilter.filterValues!!.add(selectedRoleId!!.toString())
            querySpecialPojo.additionalFilters!!.add(additionalFilter)
        }
        // A blank store id sends no store filter, and a present one is trimmed.
        if (selectedStoreId != null && !selectedStoreId!!.isBlank()) {
            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "StoreId"
            additionalFilter.filterValues = ArrayList()
            additionalFilter.filterValues!!.add(selectedStoreId!!.trim())
            querySpecialPojo.additionalFilters!!.add(additionalFilter)
        }
        // An empty state id means no state filter.
        if (!selectedStateId.equals("", true)) {
            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "StateId"
            additionalFilter.filterValues = ArrayList()
            additionalFilter.filterValues!!.add(selectedStateId!!.trim())
            querySpecialPojo.additionalFilters!!.add(additionalFilter)
        }
        // The query is round-tripped through Gson so it goes out as a JsonObject body.
        val inputPojo =
            Gson().fromJson(Gson().toJson(querySpecialPojo), JsonObject::class.java)
        val call =
            apiInterface.userList(
                !SessionManager.isAdmin(),
                inputPojo, "Bearer " + SessionManager.getToken()
            )
        call.enqueue(UserListAPICallCallback(dialog, this))
    }
}
