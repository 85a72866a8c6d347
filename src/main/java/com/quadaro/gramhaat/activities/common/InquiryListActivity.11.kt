package com.quadaro.gramhaat.activities.common

import android.content.Context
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
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList

class InquiryListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    var edtEmployee: AppCompatAutoCompleteTextView? = null
    var employeeArrayAdapter: UserArrayAdapter? = null
    var mActivity: InquiryListActivity? = null
    var utils: Utils? = null
    private var selectedStateId: String? = ""
    var selectedStoreId: String? = ""
    private var selectedRoleId: Int? = null
    var selectedEmployeeId: Int? = null
    private var selectedEmployeeName: String? = null

    private fun setEmployeeData(userData: UserData) {
        // A missing id or a blank name resets the selection to 0 and an empty name, the same "no
        // employee" state that clearEmployeeData sets.
        if ((userData.id == null || userData.name.isNullOrBlank() || userData.name!!.trim().equals("", true))){
            selectedEmployeeId = 0
            selectedEmployeeName = ""
            edtEmployee!!.setText(selectedEmployeeName)
        }else{
            selectedEmployeeId = userData.id!!

            if ((userData.name == null || userData.name.isNullOrBlank() || userData.name!!.trim().equals("", true))){
                selectedEmployeeName = ""
                edtEmployee!!.setText(selectedEmployeeName)
            }else{
                selectedEmployeeName = userData.name!!.trim()

                edtEmployee!!.setText(selectedEmployeeName)
            }

            // In Hindi the field shows nameHi when it is non-blank and falls back to the trimmed
            // English name, while selectedEmployeeName always keeps the English one.
            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)){
                if ((userData.nameHi == null || userData.nameHi.isNullOrBlank() || userData.nameHi!!.trim().equals("", true))){
                    if ((userData.name == null || userData.name.isNullOrBlank() || userData.name!!.trim().equals("", true))){
                        edtEmployee!!.setText("")
                    }else{
                        edtEmployee!!.setText(userData.name!!.trim())
                    }

                }else{
                    edtEmployee!!.setText(userData.nameHi!!.trim())
                }
            }else{
                if ((userData.name == null || userData.name.isNullOrBlank() || userData.name!!.trim().equals("", true))){
                    edtEmployee!!.setText("")
                }else{
                    edtEmployee!!.setText(userData.name!!.trim())
                }
            }
        }

        edtEmployee!!.clearFocus()

        //api-call
        if (LandingPageActivity.isInquiryList) {
            if (utils!!.isConnectingToInternet(mActivity!! as AppCompatActivity)) {
                inquiryListAPICall()
            }else{
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)){
                    Toast.showShortToast(mActivity!! as Context, getString(R.string.lbl_no_internet_connection_hindi))
                }else{
                    Toast.showShortToast(mActivity!! as Context, getString(R.string.lbl_no_internet_connection_english))
                }

            }
        }
    }

    //Employee
    internal fun clearEmployeeData(clearAll: Boolean?){
        // clearAll must not be null. When true, the shared user list is swapped for an empty one
        // before the adapter is rebuilt.
        if (clearAll!!){
            LandingPageActivity.userList = ArrayList()
            employeeArrayAdapter = UserArrayAdapter(baseContext, R.layout.spn_list_item, LandingPageActivity.userList)
            edtEmployee!!.setAdapter(employeeArrayAdapter)
            // Suggestions start appearing after one typed character.
            edtEmployee!!.threshold = 1
            employeeArrayAdapter!!.notifyDataSetChanged()
        }

        selectedEmployeeId = 0
        selectedEmployeeName = ""
        edtEmployee!!.setText(selectedEmployeeName)
        edtEmployee!!.clearFocus()
    }

    private fun userListAPICall() {
        val pd = CustomLoaderDialog(mActivity!! as Context)
        pd.show(false)
        val apiInterface = RetrofitClient.getApiEndPoint()
        val gson = Gson()


        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()

        val rule = Rule()
        // The "and" condition with InActive eq false limits results to active users.
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules!!.add(rule)

        querySpecsPojo.filterConditions = filterConditions

        querySpecsPojo.additionalFilters = ArrayList()

        // A role id of 0 means no role, so it adds no RoleId filter, just as null does.
        if (selectedRoleId != null && selectedRoleId != 0){
            val roleFilter = AdditionalFilter()
            roleFilter.key = "RoleId"

            roleFilter.filterValues = ArrayList()
            roleFilter.filterValues!!.add(selectedRoleId!!.toString())

            querySpecsPojo.additionalFilters!!.add(roleFilter)
        }

        // A null or blank store id skips the StoreId filter; otherwise the id is sent trimmed.
        if (!selectedStoreId.isNullOrBlank()){
            val storeFilter = AdditionalFilter()
            storeFilter.key = "StoreId"

            storeFilter.filterValues = ArrayList()
            storeFilter.filterValues!!.add(selectedStoreId!!.trim())

            querySpecsPojo.additionalFilters!!.add(storeFilter)
        }

        // An empty state id skips the StateId filter.
        if (!selectedStateId.equals("", true)){
            val stateFilter = AdditionalFilter()
            stateFilter.key = "StateId"

            stateFilter.filterValues = ArrayList()
            stateFilter.filterValues!!.add(selectedStateId!!.trim())

            querySpecsPojo.additionalFilters!!.add(stateFilter)
        }

        val jsonObjectString = gson.toJson(querySpecsPojo)

        // The request is serialized and parsed back because the endpoint takes a JsonObject rather
        // than the pojo.
        val jsonObject = gson.fromJson(jsonObjectString, JsonObject::class.java)

        // The first argument is true for non-admin sessions, and the token goes in as a Bearer
        // header.
        val call = apiInterface.userList(!SessionManager.isAdmin,jsonObject, "Bearer " + SessionManager.token)

        call.enqueue(object : Callback<ArrayList<UserData>?> {
            // A failure only closes the loader and leaves the current list unchanged.
            override fun onFailure(call: Call<ArrayList<UserData>?>, t: Throwable) {
                if (pd.isShowing) {
                    pd.dismiss()
                }
            }

            override fun onResponse(call: Call<ArrayList<UserData>?>, response: Response<ArrayList<UserData>?>) {
                if (pd.isShowing) {
                    pd.dismiss()
                }
                val userListResponse = response.body()!!
                parsUserData(userListResponse)
            }
        })
    }

}
