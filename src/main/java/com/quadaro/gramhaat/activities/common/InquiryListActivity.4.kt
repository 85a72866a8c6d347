package com.quadaro.gramhaat.activities.common

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.paginate.Paginate

class InquiryListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {
    var mActivity: InquiryListActivity? = null
    private var currentPageNo = 0
    private val itemsPerPage =
        GramHaatApplication.resource.getInteger(R.integer.recycler_view_item_count)
    var loading = false

    private var start = 0
    private var module: String? = ""
    private var selectedStateId: String? = ""
    private var selectedRoleId: Int? = null
    var selectedEmployeeId: Int? = null
    var selectedStoreId: String? = ""

    // Builds the inquiry list query from the current filters and sends it to the server.
    private fun inquiryListAPICall() {
        // Every call restarts at page 1 and flags a load in progress, so a refresh always reloads
        // the list from the top.
        start = 1
        loading = true
        currentPageNo = 1
        val loaderDialog = CustomLoaderDialog(mActivity!!)
        // The loader cannot be dismissed by the user while the request is pending.
        loaderDialog.show(isCancelable = false)
        val apiInterface = RetrofitClient.apiEndPoint
        var querySpecsPojo = QuerySpecsPojo()
        val orderBySpecs = OrderBySpec()
        // Newest updates come first.
        orderBySpecs.field = "lastUpdatedDate"
        orderBySpecs.direction = "desc"
        querySpecsPojo.orderBySpecs.add(orderBySpecs)
        val paginationSpecs = PaginationSpecs()
        // Pagination is switched off, but page 1 and the resource-defined item count are still
        // sent.
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs
        var filterConditions: FilterConditions? = null

        // A blank or unrecognised module sends no filter conditions, only ordering and pagination.
        if (!module.isNullOrBlank()) {
            // Matched case-insensitively against the dashboard label string resource.
            if (module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard), true)) {
                filterConditions = FilterConditions()
                // The rules are joined with "and", so each added rule narrows the result.
                filterConditions.condition = "and"
                filterConditions.rules = ArrayList()
                // status rule has to be added everytime the enquiry list api is called
                val statusRule = Rule()
                statusRule.field = "Status"
                statusRule.operator = "eq"
                statusRule.value = "00"
                filterConditions.rules!!.add(statusRule)

                if (!selectedStateId.isNullOrBlank()) {
                    val stateNameCriteriaRule = Rule()
                    stateNameCriteriaRule.field = "Store.TenantId"
                    stateNameCriteriaRule.operator = "eq"
                    stateNameCriteriaRule.value = selectedStateId!!.trim()
                    filterConditions.rules!!.add(stateNameCriteriaRule)
                }

                if (!selectedStoreId.isNullOrBlank()) {
                    val storeNameCriteriaRule = Rule()
                    // The dashboard filters on "Store.Id" with a trimmed id, while the Tola-create
                    // branch uses "StoreId" with the raw value.
                    storeNameCriteriaRule.field = "Store.Id"
                    storeNameCriteriaRule.operator = "eq"
                    storeNameCriteriaRule.value = selectedStoreId!!.trim()
                    filterConditions.rules!!.add(storeNameCriteriaRule)
                }

                // An employee id of 0 leaves out the creator rule.
                if (selectedEmployeeId == null || selectedEmployeeId != 0) {
                    val tolaNameRule = Rule()
                    tolaNameRule.field = "Creator.Id"
                    tolaNameRule.operator = "eq"
                    tolaNameRule.value = selectedEmployeeId!!.toString()
                    filterConditions.rules!!.add(tolaNameRule)
                }
                querySpecsPojo.filterConditions = filterConditions

                // The role goes into additionalFilters rather than the rule list, and a role id of
                // 0 leaves it out.
                if (selectedRoleId == null || selectedRoleId != 0) {
                    val additionalFilter = AdditionalFilter()
                    additionalFilter.key = "RoleId"
                    additionalFilter.filterValues = ArrayList()
                    additionalFilter.filterValues!!.add(selectedRoleId!!.toString())
                    querySpecsPojo.additionalFilters!!.add(additionalFilter)
                }
            }
            else if (module.equals("Tola-create",true)) {
                filterConditions = FilterConditions()
                filterConditions.condition = "and"
                filterConditions.rules = ArrayList()
                // status rule has to be added everytime the enquiry list api is called
                val statusRule = Rule()
                statusRule.field = "Status"
                statusRule.operator = "eq"
                statusRule.value = "00"
                filterConditions.rules!!.add(statusRule)

                val rule = Rule()
                rule.field = "InqType"
                rule.operator = "eq"
                rule.value = "ES"
                filterConditions.rules!!.add(rule)
                if (!selectedStoreId.isNullOrBlank()) {
                    val storeNameCriteriaRule = Rule()
                    storeNameCriteriaRule.field = "StoreId"
                    storeNameCriteriaRule.operator = "eq"
                    storeNameCriteriaRule.value = selectedStoreId
                    filterConditions.rules!!.add(storeNameCriteriaRule)
                }
                querySpecsPojo.filterConditions = filterConditions
            }
        }

        // Serialising and parsing the request turns the query object into the JsonObject the
        // endpoint takes.
        val gson = Gson()
        val reqPojo = gson.toJson(querySpecsPojo)
        val jsonObject = gson.fromJson(reqPojo, JsonObject::class.java)
        val call = apiInterface.inquiryList(
            true,
            jsonObject!!,
            "Bearer ${SessionManager.getToken()}"
        )
        // The loader dialog is handed to the callback, and nothing in this method closes it.
        call.enqueue(InquiryListCallback(loaderDialog, this))
    }
}
