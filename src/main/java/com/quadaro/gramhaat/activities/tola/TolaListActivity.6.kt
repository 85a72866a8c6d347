package com.quadaro.gramhaat.activities.tola

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.tola.TolaData
import com.quadaro.gramhaat.pojo.tola.TolaListPojo
import com.paginate.Paginate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TolaListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener,Paginate.Callbacks{
    lateinit var utils: Utils
    private lateinit var mActivity: TolaListActivity
    private var module: String = ""
    // filter specs
    private var selectedStateId: String = ""
    private var selectedStoreId: String = ""
    private var selectedRoleId: Int? = null
    private var selectedEmployeeId: Int? = null


    private var tolaDataList: ArrayList<TolaData>? = null

    private var hasNextPage: Boolean = false
    private var currentPageNo: Int = 0
    private var totalPages: Int = 0
    private var totalCount: Int = 0
    private val itemsPerPage: Int = 0
    private var start: Int = 0
    private var loading: Boolean = false

    // Loads the first page of tolas matching the given search text, with module-specific filters
    private fun searchTolaListAPICall(filter: String) {
        // A search always restarts at page 1, so the old page counters are reset before the
        // request.
        start = 1
        loading = true
        currentPageNo = 1
        val apiInterface = RetrofitClient.getApiEndPoint()
        val pojo = QuerySpecsPojo()
        val sortObj = OrderBySpec()
        sortObj.field = "lastUpdatedDate"
        sortObj.direction = "desc"

        val specs = PaginationSpecs()
        specs.paginationRequired = false
        specs.page = start
        specs.limit = itemsPerPage
        pojo.paginationSpecs = specs
        // A blank module sends no filter conditions at all, only the sort, so the search text is
        // ignored outside the two known modules.
        if (!module.isNullOrBlank()) {
            if (module.equals("Tola-create", ignoreCase = true)
                || module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard), ignoreCase = true)
            ) {
                val filterCondition = FilterConditions()
                filterCondition.condition = "and"
                // "Tola-create" lists only tolas whose approval status equals "00", optionally
                // narrowed to the selected store.
                if (module.equals("Tola-create", ignoreCase = true)) {
                    filterCondition.rules = ArrayList<Rule>()
                    val rule = Rule()
                    rule.field = "TolaWorkflow.ApprovalStatus"
                    rule.operator = "eq"
                    rule.value = "00"
                    filterCondition.rules!!.add(rule)

                    if (!selectedStoreId.isNullOrBlank()) {
                        val rule2 = Rule()
                        rule2.field = "StoreId"
                        rule2.operator = "eq"
                        rule2.value = selectedStoreId
                        filterCondition.rules!!.add(rule2)
                    }
                    pojo.filterConditions = filterCondition
                } else if (module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard), ignoreCase = true)) {
                    filterCondition.rules = ArrayList<Rule>()
                    // State and store ids are trimmed here, while the "Tola-create" store rule
                    // sends the id untrimmed.
                    if (!selectedStateId.isNullOrBlank()) {
                        val rule = Rule()
                        rule.field = "Store.TenantId"
                        rule.operator = "eq"
                        rule.value = selectedStateId.trim()
                        filterCondition.rules!!.add(rule)
                    }
                    if (!selectedStoreId.isNullOrBlank()) {
                        val rule = Rule()
                        rule.field = "Store.Id"
                        rule.operator = "eq"
                        rule.value = selectedStoreId.trim()
                        filterCondition.rules!!.add(rule)
                    }
                    // An employee id of 0 is treated the same as none, so no creator rule is sent.
                    if (selectedEmployeeId != null && selectedEmployeeId != 0) {
                        val rule = Rule()
                        rule.field = "Creator.Id"
                        rule.operator = "eq"
                        rule.value = selectedEmployeeId.toString()
                        filterCondition.rules!!.add(rule)
                    }
                    pojo.filterConditions = filterCondition
                    // A role id of 0 is treated as unselected; the role goes in as an additional
                    // filter, not a rule.
                    if (selectedRoleId != null && selectedRoleId != 0) {
                        val filter = AdditionalFilter()
                        filter.key = "RoleId"
                        filter.filterValues = ArrayList<String>()
                        filter.filterValues!!.add(selectedRoleId.toString())
                        pojo.additionalFilters!!.add(filter)
                    }
                    // The dashboard always asks for "approvedButNotDelivery", whatever else is
                    // selected.
                    val filter = AdditionalFilter()
                    filter.key = "approvedButNotDelivery"
                    filter.filterValues = ArrayList<String>()
                    filter.filterValues!!.add("true")
                    pojo.additionalFilters!!.add(filter)
                }

                // start query search
                // start generic search
                val rule1 = Rule()
                // The search text below is the method parameter; the AdditionalFilter locals named
                // filter live only inside the dashboard branch, so they do not shadow it here.
                rule1.condition = "or"

                val rule2 = Rule()
                rule2.field = "TolaNo"
                rule2.operator = "contains"
                rule2.value = filter

                val rule3 = Rule()
                rule3.field = "Name"
                rule3.operator = "contains"
                rule3.value = filter

                val rule4 = Rule()
                rule4.field = "ObjPinode.City.Name"
                rule4.operator = "contains"
                rule4.value = filter

                rule1.rules = ArrayList<Rule>()

                rule1.rules!!.add(rule2)
                rule1.rules!!.add(rule3)

                rule1.rules!!.add(rule4)

                val rule6 = Rule()
                rule6.field = "Store.Name"
                rule6.operator = "contains"
                rule6.value = filter
                rule1.rules!!.add(rule6)


                val rule7 = Rule()
                rule7.field = "ASEUser.Name"
                rule7.operator = "contains"
                rule7.value = filter
                rule1.rules!!.add(rule7)

                // The OR group joins the module rules under the outer "and", so a row must match
                // every module rule and at least one of the five text fields.
                filterCondition.rules!!.add(rule1)
                pojo.filterConditions = filterCondition
                // end query search
            }
        }
        pojo.orderBySpecs!!.add(sortObj)
        // The pojo goes through Gson twice so the endpoint receives a generic JsonObject built
        // from the same field names.
        val jsonString = Gson().toJson(pojo)
        val jsonObject: JsonObject = Gson().fromJson(jsonString, JsonObject::class.java)
        apiInterface.tolaList(true, jsonObject, "Bearer ${SessionManager.getToken()}").enqueue(object : Callback<TolaListPojo> {
            override fun onResponse(call: Call<TolaListPojo>, response: Response<TolaListPojo>) {
                // Cleared first in both callbacks so a later load is not blocked by this request
                // whatever the outcome.
                loading = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()!!.resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                    // A fresh list replaces the old one, because these results are
                                    // a new first page.
                                    tolaDataList = ArrayList<TolaData>()
                                    tolaDataList!!.addAll(response.body()?.data?.items!!)

                                    // Null totals or hasNext keep the values from the previous
                                    // response rather than resetting them.
                                    if (response.body()!!.data!!.totalCount != null) totalCount = response.body()!!.data!!.totalCount!!
                                    if (response.body()!!.data!!.totalPages != null) totalPages = response.body()!!.data!!.totalPages!!
                                    if (response.body()!!.data!!.hasNext != null) hasNextPage = response.body()!!.data!!.hasNext!!

                                    // hasNext alone chooses the mode; with pagination set up,
                                    // later pages load through the Paginate callbacks.
                                    if (hasNextPage) setupPagination() else setupWithoutPagination()

                                    if (tolaDataList != null && tolaDataList!!.size > 0) handleDataResponse()
                                    else handleNoDataResponse()
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                Toast.showLongToast(mActivity, response.body()?.message!!)
                                handleNoDataResponse()
                            }
                        } else {
                            // A non-zero resCode shows the server alerts when any exist, otherwise
                            // its message.
                            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            else Toast.showLongToast(mActivity, response.body()?.message!!)
                            handleNoDataResponse()
                        }
                    } else {
                        Toast.showLongToast(mActivity, response.body()!!.message!!)
                        handleNoDataResponse()
                    }
                } else {
                    // With no body, a blank HTTP message falls back to a fixed text in Hindi or
                    // English, following the saved language.
                    if (response.message().isNullOrBlank()) {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi))
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                        else
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                    } else {
                        Toast.showShortToast(mActivity, response.message())
                    }
                    handleNoDataResponse()
                }
            }

            // Network errors only show the throwable's message and fall back to the empty state;
            // nothing is retried.
            override fun onFailure(call: Call<TolaListPojo>, t: Throwable) {
                loading = false
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

}
