package com.quadaro.gramhaat.activities.common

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
import com.quadaro.gramhaat.pojo.inquiry.InquiryData
import com.quadaro.gramhaat.pojo.inquiry.InquiryListPojo
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.paginate.Paginate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists inquiries with swipe-to-refresh and paging; mActivity and utils are lateinit and must be
 * assigned before any search callback runs.
 */
class InquiryListActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    /**
     * Used as the toast context in every callback, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mActivity: InquiryListActivity
    lateinit var utils: Utils

    private var module: String = ""
    private var selectedStateId: String = ""
    var selectedStoreId: String = ""
    private var selectedRoleId: Int? = null
    var selectedEmployeeId: Int? = null

    private var start = 0
    /**
     * Fixed at 0 and never reassigned; the search sends it as the limit together with
     * paginationRequired = false.
     */
    private val itemsPerPage = 0
    private var currentPageNo = 0
    var hasNextPage: Boolean = false
    var loading: Boolean = false
    var totalCount: Int = 0
    var totalPages: Int = 0

    var inquiryDataList: ArrayList<InquiryData>? = null


    // Searches inquiries by name, number, store or creator, newest first
    private fun searchInquiryListAPICall(filter: String) {
        // A search always restarts from page 1, whatever page was showing.
        start = 1

        loading = true
        currentPageNo = start

        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val inquiryListRequest = QuerySpecsPojo()

        val orderByField = OrderBySpec()
        orderByField.field = "lastUpdatedDate"
        orderByField.direction = "desc"
        inquiryListRequest.orderBySpecs.add(orderByField)

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        inquiryListRequest.paginationSpecs = paginationSpecs

        // Dashboard and Tola-create build an "and" group (status plus module rules) with the text
        // match nested inside it; every other module sends a flat "or" of the text rules only.
        if (!module.isNullOrBlank() && (module.equals(
                GramHaatApplication.resource.getString(R.string.lbl_dashboard),
                true
            ) || module.equals("Tola-create", true))
        ) {

            val filterConditions = FilterConditions()
            filterConditions.condition = "and"

            val rule1 = Rule()
            rule1.field = "Status"
            rule1.operator = "eq"
            rule1.value = "00"
            filterConditions.rules = java.util.ArrayList()
            filterConditions.rules!!.add(rule1)

            // Tola-create filters on "StoreId", while the dashboard branch below uses "Store.Id"
            // and "Store.TenantId".
            if (!module.isNullOrBlank() && module.equals("Tola-create", true)) {
                val rule2 = Rule()
                rule2.field = "InqType"
                rule2.operator = "eq"
                rule2.value = "ES"
                filterConditions.rules!!.add(rule2)

                if (!selectedStoreId.isNullOrBlank()) {
                    val rule3 = Rule()
                    rule3.field = "StoreId"
                    rule3.operator = "eq"
                    rule3.value = selectedStoreId
                    filterConditions.rules!!.add(rule3)
                }
            } else if (!module.isNullOrBlank() && module.equals(
                    GramHaatApplication.resource.getString(R.string.lbl_dashboard),
                    true
                )
            ) {
                // Ids are trimmed so stray whitespace from the picker does not break the equality
                // match.
                if (!selectedStateId.isNullOrBlank()) {
                    val rule2 = Rule()
                    rule2.field = "Store.TenantId"
                    rule2.operator = "eq"
                    rule2.value = selectedStateId.trim()
                    filterConditions.rules!!.add(rule2)
                }

                if (!selectedStoreId.isNullOrBlank()) {
                    val rule3 = Rule()
                    rule3.field = "Store.Id"
                    rule3.operator = "eq"
                    rule3.value = selectedStoreId.trim()
                    filterConditions.rules!!.add(rule3)
                }

                // Only exactly 0 skips the creator rule; any other id is sent as text.
                if (selectedEmployeeId != 0) {
                    val rule4 = Rule()
                    rule4.field = "Creator.Id"
                    rule4.operator = "eq"
                    rule4.value = selectedEmployeeId!!.toString()
                    filterConditions.rules!!.add(rule4)
                }
                inquiryListRequest.filterConditions = filterConditions

                // Role goes in additionalFilters rather than as a rule, so it sits outside the
                // and/or tree.
                if (selectedRoleId != 0) {
                    val additionalFilter5 = AdditionalFilter()
                    additionalFilter5.setKey("RoleId")
                    additionalFilter5.setFilterValues(java.util.ArrayList())
                    additionalFilter5.getFilterValues()!!.add(selectedRoleId!!.toString())
                    inquiryListRequest.additionalFilters!!.add(additionalFilter5)
                }
            }

            // Nested "or" group: for filter "ram" the request reads Status eq "00" AND (module
            // rules) AND (Name, inqNo, Store.Name or Creator.Name contains "ram").
            val rule4 = Rule()
            rule4.condition = "or"

            val rule5 = Rule()
            rule5.field = "Name"
            rule5.operator = "contains"
            rule5.value = filter

            val rule6 = Rule()
            rule6.field = "inqNo"
            rule6.operator = "contains"
            rule6.value = filter

            rule4.rules = ArrayList()
            rule4.rules!!.add(rule5)
            rule4.rules!!.add(rule6)

            val rule7 = Rule()
            rule7.field = "Store.Name"
            rule7.operator = "contains"
            rule7.value = filter
            rule4.rules!!.add(rule7)

            val rule8 = Rule()
            rule8.field = "Creator.Name"
            rule8.operator = "contains"
            rule8.value = filter
            rule4.rules!!.add(rule8)

            // Added last, after every module rule.
            filterConditions.rules!!.add(rule4)
            inquiryListRequest.filterConditions = filterConditions
        } else {
            val filterConditions = FilterConditions()
            filterConditions.condition = "or"

            val rule1 = Rule()
            rule1.field = "Name"
            rule1.operator = "contains"
            rule1.value = filter

            val rule2 = Rule()
            rule2.field = "inqNo"
            rule2.operator = "contains"
            rule2.value = filter

            filterConditions.rules = ArrayList()
            filterConditions.rules!!.add(rule1)
            filterConditions.rules!!.add(rule2)

            val rule3 = Rule()
            rule3.field = "Store.Name"
            rule3.operator = "contains"
            rule3.value = filter
            filterConditions.rules!!.add(rule3)


            val rule4 = Rule()
            rule4.field = "Creator.Name"
            rule4.operator = "contains"
            rule4.value = filter
            filterConditions.rules!!.add(rule4)

            inquiryListRequest.filterConditions = filterConditions
        }

        // The endpoint takes a JsonObject, so the request object is serialised and parsed back
        // into Gson's tree form.
        val jsonObject: JsonObject =
            Gson().fromJson(Gson().toJson(inquiryListRequest), JsonObject::class.java)

        apiEndPoint.inquiryList(true, jsonObject, "Bearer " + SessionManager.token)
            .enqueue(object : Callback<InquiryListPojo> {
                override fun onFailure(call: Call<InquiryListPojo>, t: Throwable) {
                    Toast.showShortToast(mActivity, t.message.toString())
                    // Cleared before the empty state is shown so the pager does not see a load
                    // still running.
                    loading = false

                    handleNoDataResponse()
                }

                override fun onResponse(
                    call: Call<InquiryListPojo>, response: Response<InquiryListPojo>
                ) {
                    loading = false

                    if (response.body() != null) {
                        if (response.body()?.resCode != null) {
                            if (response.body()?.resCode!! == 0) {
                                if (response.body()?.data != null) {
                                    if (response.body()?.data?.items != null) {
                                        // An empty item list is treated the same as missing data
                                        // and shows the empty state.
                                        if (response.body()?.data?.items?.isNotEmpty()!!) {
                                            // A new list replaces earlier results instead of
                                            // appending to them.
                                            inquiryDataList = ArrayList()
                                            inquiryDataList!!.addAll(response.body()?.data?.items!!)

                                            // Counts and hasNext keep their previous values when
                                            // the server omits them.
                                            if (response.body()?.data?.totalCount != null) {
                                                totalCount = response.body()?.data?.totalCount!!
                                            }

                                            if (response.body()?.data?.totalPages != null) {
                                                totalPages = response.body()?.data?.totalPages!!
                                            }

                                            if (response.body()?.data?.hasNext != null) {
                                                hasNextPage = response.body()?.data?.hasNext!!
                                            }

                                            // hasNext alone decides between paged and unpaged
                                            // setup; totalPages is not consulted.
                                            if (hasNextPage) {
                                                setupPagination()
                                            } else {
                                                setupWithoutPagination()
                                            }

                                            if (inquiryDataList != null && inquiryDataList!!.size > 0) {
                                                handleDataResponse()
                                            } else {
                                                handleNoDataResponse()
                                            }
                                        } else {
                                            handleNoDataResponse()
                                        }
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    Toast.showLongToast(
                                        mActivity,
                                        response.body()?.message!!
                                    )
                                    handleNoDataResponse()
                                }
                            } else {
                                // On a non-zero resCode the alert list is preferred; the plain
                                // message is shown only when there are no alerts.
                                if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                                    utils.handleErrorResponse(
                                        mActivity,
                                        response.body()?.alerts!!
                                    )
                                } else {
                                    Toast.showLongToast(
                                        mActivity,
                                        response.body()?.message!!
                                    )
                                }
                                // Every failure path ends in the empty state so an earlier list is
                                // not left looking current.
                                handleNoDataResponse()
                            }
                        } else {
                            Toast.showLongToast(mActivity, response.body()?.message!!)
                            handleNoDataResponse()
                        }
                    } else {
                        // A null body covers HTTP errors and empty bodies; the HTTP reason phrase
                        // is shown when there is one, otherwise a fallback message in the selected
                        // language.
                        if (!response.message().isNullOrBlank()) {
                            Toast.showShortToast(mActivity, response.message())
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_no_response_from_server_hindi)
                                )
                            } else {
                                Toast.showShortToast(
                                    mActivity,
                                    getString(R.string.lbl_no_response_from_server_english)
                                )
                            }
                        }
                        handleNoDataResponse()
                    }
                }
            })
    }

}
