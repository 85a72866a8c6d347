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

class ProductIncentiveCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {

    lateinit var mActivity: ProductIncentiveCountActivity
    lateinit var utils: Utils

    var selectedStoreId: String? = null
    private var selectedStateId: String? = null
    private var selectedRoleId: Int? = null
    var selectedEmployeeId: Int? = null

    var edtEmployee: AppCompatAutoCompleteTextView? = null
    var employeeArrayAdapter: UserArrayAdapter? = null
    private var selectedEmployeeName: String? = null

    // Shows the Hindi name when Hindi is selected and available, otherwise the plain name
    private fun setEmployeeData(selectedData: UserData)
    {
        // A missing id or a blank name resets the selection to 0 and empties the field, so 0 means
        // no employee chosen.
        if (selectedData.id == null || selectedData.name.isNullOrBlank() || selectedData.name!!.trim().equals("", true))
        {
            selectedEmployeeId = 0
            selectedEmployeeName = ""
            edtEmployee!!.setText(selectedEmployeeName)
        }
        else
        {
            selectedEmployeeId = selectedData.id!!
            selectedEmployeeName = if (selectedData.name == null || selectedData.name.isNullOrBlank() || selectedData.name!!.trim().equals("", true))
            {
                ""
            }
            else
            {
                selectedData.name!!.trim()
            }
            edtEmployee!!.setText(selectedEmployeeName)

            // In Hindi mode the Hindi name is shown when present. It falls back to the trimmed
            // plain name, or to empty text when both are blank.
            if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi))
            {
                if (selectedData.nameHi == null || selectedData.nameHi.isNullOrBlank() || selectedData.nameHi!!.trim().equals("", true))
                {
                    if (selectedData.name == null || selectedData.name.isNullOrBlank() || selectedData.name!!.trim().equals("", true))
                    {
                        edtEmployee!!.setText("")
                    }
                    else
                    {
                        edtEmployee!!.setText(selectedData.name!!.trim())
                    }
                }
                else
                {
                    edtEmployee!!.setText(selectedData.nameHi!!.trim())
                }
            }
            else
            {
                if (selectedData.name == null || selectedData.name.isNullOrBlank() || selectedData.name!!.trim().equals("", true))
                {
                    edtEmployee!!.setText("")
                }
                else
                {
                    edtEmployee!!.setText(selectedData.name!!.trim())
                }
            }
        }
        edtEmployee!!.clearFocus()

        // The count list is reloaded only when the landing page reports the product incentive list
        // mode.
        if (LandingPageActivity.isProductIncentiveList())
        {
            if (utils.isConnectingToInternet(mActivity))
            {
                productIncentiveCountListAPICall()
            }
            else
            {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi))
                {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                }
                else
                {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }
    }

    internal fun clearEmployeeData(isEntireDataFlushNeeded: Boolean?)
    {
        // Callers must pass a non-null flag, since it is unwrapped with !!. False keeps the list
        // and resets only the selection.
        if (isEntireDataFlushNeeded!!)
        {
            // The shared user list is replaced with a new empty list, and the adapter is rebuilt
            // on that new list.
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

    private fun userListAPICall()
    {
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)

        val apiEndPoint = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()

        val filterConditions = FilterConditions()

        // The rules are joined with AND. The single rule keeps only users whose InActive field
        // equals "false".
        filterConditions.condition = "and"

        filterConditions.rules = ArrayList()

        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules!!.add(rule)

        querySpecsPojo.filterConditions = filterConditions

        querySpecsPojo.additionalFilters = ArrayList()

        // A role id of 0 adds no role filter, so users of every role are listed.
        if (selectedRoleId != 0)
        {
            val additionalFilters = AdditionalFilter()
            additionalFilters.key = "RoleId"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(selectedRoleId!!.toString())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }

        // A store filter is added only for a non-blank store id, sent trimmed.
        if (selectedStoreId != null && !selectedStoreId!!.isNullOrBlank())
        {
            val additionalFilters = AdditionalFilter()
            additionalFilters.key = "StoreId"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(selectedStoreId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }

        // The state filter is left out only when the state id equals the empty string, ignoring
        // case.
        if (!selectedStateId.equals("", true))
        {
            val additionalFilters = AdditionalFilter()
            additionalFilters.key = "StateId"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(selectedStateId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilters)
        }

        // The query is written to JSON and read back as a JsonObject, which is the type the
        // endpoint takes.
        val input = Gson().toJson(querySpecsPojo)

        val jsonObject = Gson().fromJson(input, JsonObject::class.java)

        // The first argument is true for every user who is not an admin.
        apiEndPoint.userList(!SessionManager.isAdmin(), jsonObject!!, "Bearer " + SessionManager.getToken())
            .enqueue(UserListCallback(dialog, this))
    }
}
