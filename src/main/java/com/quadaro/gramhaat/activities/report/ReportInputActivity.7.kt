package com.quadaro.gramhaat.activities.report

import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData
import java.text.ParseException
import java.util.Date

class ReportInputActivity : AppCompatActivity(), View.OnClickListener, AdapterView.OnItemSelectedListener {
    lateinit var utils: Utils
    lateinit var mActivity: ReportInputActivity


    private var selectedStateId = ""
    lateinit var edtEmployee: AppCompatAutoCompleteTextView
    /**
     * 0 means no employee is selected.
     */
    var selectedEmployeeId = 0
    private var selectedEmployeeName = ""
    lateinit var employeeArrayAdapter: UserArrayAdapter
    private var selectedRoleId = 0
    private var selectedRoleName = ""
    lateinit var edtRole: AppCompatAutoCompleteTextView
    var selectedStoreId = ""

    private fun setRoleData(roleData: RoleData) {
        // A role counts as selected only with a non-null id and a non-blank name. Otherwise the
        // selection resets to id 0 and an empty name.
        if (roleData.id != null && !roleData.name.isNullOrBlank() && !roleData.name?.trim().equals("", ignoreCase = true)) {
            selectedRoleId = roleData.id!!
            selectedRoleName = if (!roleData.name.isNullOrBlank()) {
                roleData.name!!.trim()
            } else {
                ""
            }
            edtRole.setText(selectedRoleName)
            // The field shows the localized name, so in Hindi it may read nameHi while
            // selectedRoleName keeps the trimmed English name. This second setText replaces the
            // text set just above.
            edtRole.setText(
                    if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                        if (!roleData.nameHi.isNullOrBlank()) {
                            roleData.nameHi!!.trim()
                        } else if (!roleData.name.isNullOrBlank()) {
                            roleData.name!!.trim()
                        } else {
                            ""
                        }
                    } else {
                        if (!roleData.name.isNullOrBlank()) {
                            roleData.name!!.trim()
                        } else {
                            ""
                        }
                    }
            )
        } else {
            selectedRoleId = 0
            selectedRoleName = ""
            edtRole.setText(selectedRoleName)
        }
        edtRole.clearFocus()
        // Every role change, including a reset to none, reloads the user list so it matches the
        // role filter. When offline only a toast is shown, and the current list stays.
        if (utils.isConnectingToInternet(mActivity)) {
            userListAPICall()
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    private fun roleListAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)
        val apiInterface = RetrofitClient.apiEndPoint
        val globalSearchData = QuerySpecsPojo()

        val specs = FilterConditions()
        specs.condition = "and"
        val conditionSpecs = Rule()
        conditionSpecs.field = "InActive"
        conditionSpecs.operator = "eq"
        conditionSpecs.value = "false"
        specs.rules = ArrayList()
        specs.rules!!.add(conditionSpecs)
        globalSearchData.filterConditions = specs
        // Gson leaves out null fields by default, so parts that were never set, such as
        // additionalFilters here, are not sent. The round trip turns the pojo into the JsonObject
        // body the endpoint takes.
        val gsonObject = Gson().toJson(globalSearchData)
        val requestBody = Gson().fromJson(gsonObject, JsonObject::class.java)
        // The first argument is the negation of isAdmin. userListAPICall passes the same value
        // through its if/else.
        apiInterface.roleList(!SessionManager.isAdmin, requestBody, "Bearer ${SessionManager.token}").enqueue(RoleListCallback(customLoaderDialog, this))
    }

    // setting selected employee data
    fun setEmployeeData(userData: UserData) {
        if (userData.id != null && !userData.name.isNullOrBlank() && !userData.name?.trim().equals("", ignoreCase = true)) {
            selectedEmployeeId = userData.id!!
            selectedEmployeeName = if (!userData.name.isNullOrBlank()) {
                userData.name!!.trim()
            } else {
                ""
            }
            edtEmployee.setText(selectedEmployeeName)
            edtEmployee.setText(
                    if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                        if (!userData.nameHi.isNullOrBlank()) {
                            userData.nameHi!!.trim()
                        } else if (!userData.name.isNullOrBlank()) {
                            userData.name!!.trim()
                        } else {
                            ""
                        }
                    } else {
                        if (!userData.name.isNullOrBlank()) {
                            userData.name!!.trim()
                        } else {
                            ""
                        }
                    }
            )
        } else {
            selectedEmployeeId = 0
            selectedEmployeeName = ""
            edtEmployee.setText(selectedEmployeeName)
        }
        edtEmployee.clearFocus()
    }

    // Clearing entered employee data
    fun clearEmployeeData(clearAll: Boolean?) {
        // clearAll must not be null. A null value throws here.
        if (clearAll!!) {
            // This swaps the shared LandingPageActivity.userList for a new empty list. Anything
            // else reading that field sees the cleared list.
            LandingPageActivity.userList = ArrayList()
            employeeArrayAdapter = UserArrayAdapter(baseContext, R.layout.spn_list_item, LandingPageActivity.userList)
            edtEmployee.setAdapter(employeeArrayAdapter)
            // Suggestions appear after one typed character.
            edtEmployee.threshold = 1
            employeeArrayAdapter.notifyDataSetChanged()
        }
        // The employee selection is reset whether or not the list was cleared.
        selectedEmployeeId = 0
        selectedEmployeeName = ""
        edtEmployee.setText(selectedEmployeeName)
        edtEmployee.clearFocus()
    }

    private fun userListAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)
        val apiInterface = RetrofitClient.apiEndPoint
        val globalSearchData = QuerySpecsPojo()

        val specs = FilterConditions()
        specs.condition = "and"

        specs.rules = ArrayList()
        val conditionSpecs = Rule()
        conditionSpecs.field = "InActive"
        conditionSpecs.operator = "eq"
        conditionSpecs.value = "false"
        specs.rules!!.add(conditionSpecs)
        globalSearchData.filterConditions = specs
        // The list is always set, so an empty array is sent when no filter applies.
        globalSearchData.additionalFilters = ArrayList()

        // Role id 0 means no role is selected, so no RoleId filter is added.
        if (selectedRoleId != 0) {
            val additionalFilters = AdditionalFilter()
            additionalFilters.key = "RoleId"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add("$selectedRoleId")
            globalSearchData.additionalFilters!!.add(additionalFilters)
        }
        // An empty store or state id adds no filter. Non-empty values are trimmed before they are
        // sent.
        if (!selectedStoreId.equals("", ignoreCase = true)) {
            val additionalFilters = AdditionalFilter()
            additionalFilters.key = "StoreId"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(selectedStoreId.trim())
            globalSearchData.additionalFilters!!.add(additionalFilters)
        }
        if (!selectedStateId.equals("", ignoreCase = true)) {
            val additionalFilters = AdditionalFilter()
            additionalFilters.key = "StateId"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(selectedStateId.trim())
            globalSearchData.additionalFilters!!.add(additionalFilters)
        }
        val gsonObject = Gson().toJson(globalSearchData)
        val requestBody = Gson().fromJson(gsonObject, JsonObject::class.java)
        if (SessionManager.isAdmin) {
            apiInterface.userList(false, requestBody, "Bearer ${SessionManager.token}").enqueue(UserListCallback(customLoaderDialog, this))
        } else {
            apiInterface.userList(true, requestBody, "Bearer ${SessionManager.token}").enqueue(UserListCallback(customLoaderDialog, this))
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        //method left blank
    }

    companion object {
        // true when setBefore is on or before setAfter
        fun checkDates(setBefore: String?, setAfter: String?): Boolean {
            try {
                // A null argument throws NullPointerException, which is not caught here. Only a
                // ParseException falls through to return false.
                val dateBefore: Date = GramHaatApplication.dateFormat.parse(setBefore!!)

                val dateAfter: Date = GramHaatApplication.dateFormat.parse(setAfter!!)

                // Date equality compares exact milliseconds, so equal strings return true. For
                // example, checkDates(d, d) is true for any parseable d.
                return (dateBefore.before(dateAfter) || dateBefore == GramHaatApplication.dateFormat.parse(setAfter))
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return false
        }
    }
}
