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
import com.quadaro.gramhaat.rest.ApiInterface
import com.paginate.Paginate

class CollectionIncentiveCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    private lateinit var mActivity: CollectionIncentiveCountActivity
    private lateinit var utils: Utils
    private var selectedStoreId: String? = null
    private var selectedStateId: String? = null
    private var selectedRoleId: Int? = null
    private var selectedEmployeeId: Int? = null
    private var selectedEmployeeName: String? = null
    private var edtEmployee: AppCompatAutoCompleteTextView? = null
    private var employeeArrayAdapter: UserArrayAdapter? = null
    private fun setEmployeeData(userData: UserData) {
        // A missing id or a null or blank name counts as no selection: id 0 and empty text, the
        // same state clearEmployeeData leaves.
        if (userData.id == null || userData.name == null || userData.name!!.isEmpty() || userData.name!!.trim().equals("", ignoreCase = true)) {
            selectedEmployeeId = 0
            selectedEmployeeName = ""
            edtEmployee!!.setText(selectedEmployeeName)
        } else {
            selectedEmployeeId = userData.id
            selectedEmployeeName = if (userData.name == null || userData.name!!.isEmpty() || userData.name!!.trim().equals("", ignoreCase = true)) {
                ""
            } else {
                userData.name!!.trim()
            }
            edtEmployee!!.setText(selectedEmployeeName)
            // Under Hindi the visible text is replaced by the trimmed nameHi, falling back to the
            // trimmed name. selectedEmployeeName keeps the name field either way.
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
                if (userData.nameHi != null && userData.nameHi!!.isNotEmpty() && !userData.nameHi!!.trim().equals("", ignoreCase = true)) {
                    edtEmployee!!.setText(userData.nameHi!!.trim())
                } else if (userData.name != null && userData.name!!.isNotEmpty() && !userData.name!!.trim().equals("", ignoreCase = true)) {
                    edtEmployee!!.setText(userData.name!!.trim())
                } else {
                    edtEmployee!!.setText("")
                }
            } else {
                if (userData.name != null && userData.name!!.isNotEmpty() && !userData.name!!.trim().equals("", ignoreCase = true)) {
                    edtEmployee!!.setText(userData.name!!.trim())
                } else {
                    edtEmployee!!.setText("")
                }
            }
        }
        edtEmployee!!.clearFocus()
        // The list reloads only while LandingPageActivity reports the collection incentive list.
        // When offline, the toast follows the selected language.
        if (LandingPageActivity.isCollectionIncentiveList()) {
            if (utils.isConnectingToInternet(mActivity)) {
                collectionIncentiveCountListAPICall()
            } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    fun clearEmployeeData(isArrayClear: Boolean?) {
        // A null isArrayClear throws here.
        if (isArrayClear!!) {
            // The shared userList is replaced by an empty list and gets a fresh adapter, so
            // earlier suggestions are gone.
            LandingPageActivity.userList = ArrayList()
            employeeArrayAdapter = UserArrayAdapter(baseContext, R.layout.spn_list_item, LandingPageActivity.userList)
            edtEmployee!!.setAdapter(employeeArrayAdapter)
            // Suggestions appear after one typed character.
            edtEmployee!!.threshold = 1
            employeeArrayAdapter!!.notifyDataSetChanged()
        }
        selectedEmployeeId = 0
        selectedEmployeeName = ""
        edtEmployee!!.setText(selectedEmployeeName)
        edtEmployee!!.clearFocus()
    }

    private fun userListAPICall() {
        val mLoaderDialog = CustomLoaderDialog(mActivity)
        mLoaderDialog.show(false)
        val retrofit: ApiInterface = RetrofitClient.apiEndPoint
        val json = QuerySpecsPojo()
        val condition = FilterConditions()

        //Default Filter Condition
        condition.condition = "and"
        condition.rules = ArrayList()
        val rule = Rule()
        // Only users whose InActive field equals false are requested.
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        condition.rules!!.add(rule)
        json.filterConditions = condition

        //Additional Filter Condition
        json.additionalFilters = ArrayList()
        // Role id 0 means no role, so no RoleId filter is added.
        if (selectedRoleId != null && selectedRoleId != 0) {
            val filter = AdditionalFilter()
            filter.key = "RoleId"
            filter.filterValues = ArrayList()
            filter.filterValues!!.add(selectedRoleId!!.toString())
            json.additionalFilters!!.add(filter)
        }
        // A blank store id adds no filter, and the value is sent trimmed.
        if (selectedStoreId != null && selectedStoreId!!.isNotBlank()) {
            val filter = AdditionalFilter()
            filter.key = "StoreId"
            filter.filterValues = ArrayList()
            filter.filterValues!!.add(selectedStoreId!!.trim())
            json.additionalFilters!!.add(filter)
        }
        if (!selectedStateId.equals("", ignoreCase = true)) {
            val filter = AdditionalFilter()
            filter.key = "StateId"
            filter.filterValues = ArrayList()
            filter.filterValues!!.add(selectedStateId!!.trim())
            json.additionalFilters!!.add(filter)
        }
        val gson = Gson()
        // The POJO is turned into a JsonObject for the request body. By default Gson omits null
        // fields, so unset filters are not sent.
        val jsonObject = gson.fromJson(gson.toJson(json), JsonObject::class.java)
        // The first argument is the negated admin flag. The loader and this activity go to
        // UserListCallback.
        retrofit.userList(!SessionManager.isAdmin, jsonObject, "Bearer " + SessionManager.token).enqueue(UserListCallback(mLoaderDialog, this))
    }

}
