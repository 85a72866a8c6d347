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

class InquiryListActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    // region Variables
    var mActivity: InquiryListActivity? = null
    var utils: Utils? = null
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    private var module: String = ""
    private var selectedStateId: String = ""
    var selectedStoreId: String = ""
    private var selectedRoleId: Int? = null
    var selectedEmployeeId: Int? = null
    var inquiryDataList: ArrayList<InquiryData>? = null
    private val itemsPerPage: Int = 0
    private var currentPageNo: Int = 0
    var totalCount: Int = 0
    var totalPages: Int = 0
    var hasNextPage = false
    private var start: Int = 0
    var loading = false
    // endregion

    /** PULL TO REFRESH API CALL */
    private fun inquiryListPullRefreshAPICall() {
        // Pull to refresh always reloads from the first page, so the paging state is reset before
        // the request is built.
        start = 1
        // Set for the length of the request and cleared again in both onResponse and onFailure.
        loading = true
        currentPageNo = 1
        layoutSwipeRefresh!!.isRefreshing = true
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val querySpec = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        // Newest updated inquiries come first.
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"
        querySpec.orderBySpecs!!.add(orderBySpec)
        val paginationSpecs = PaginationSpecs()
        // Pagination is not requested, and the limit sent is always 0 because itemsPerPage is
        // fixed at 0.
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpec.paginationSpecs = paginationSpecs
        // dashboard inquiry listing filter data
        if (module.isNotBlank() && module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard), true)) {
            val filterConditions = FilterConditions()
            filterConditions.condition = "and"
            filterConditions.rules = ArrayList()
            val rule1 = Rule()
            rule1.field = "Status"
            rule1.operator = "eq"
            rule1.value = "00"

            filterConditions.rules!!.add(rule1)
            if (selectedStateId.isNotBlank()) {
                val rule2 = Rule()
                // The selected state id is matched against the store's TenantId.
                rule2.field = "Store.TenantId"
                rule2.operator = "eq"
                rule2.value = selectedStateId.trim()

                filterConditions.rules!!.add(rule2)
            }
            if (selectedStoreId.isNotBlank()) {
                val rule3 = Rule()
                rule3.field = "Store.Id"
                rule3.operator = "eq"
                rule3.value = selectedStoreId.trim()

                filterConditions.rules!!.add(rule3)
            }
            // An employee id of 0 means no employee filter.
            if (selectedEmployeeId != 0) {
                val rule4 = Rule()
                rule4.field = "Creator.Id"
                rule4.operator = "eq"
                rule4.value = selectedEmployeeId!!.toString()
                filterConditions.rules!!.add(rule4)
            }
            querySpec.filterConditions = filterConditions

            // The role is sent as an additional filter keyed "RoleId", not as a rule, and a role
            // id of 0 skips it.
            if (selectedRoleId != 0) {
                val additionalFilter = AdditionalFilter()
                additionalFilter.key = "RoleId"
                additionalFilter.filterValues = ArrayList()
                additionalFilter.filterValues!!.add(selectedRoleId!!.toString())
                querySpec.additionalFilters!!.add(additionalFilter)
            }
        } else if (module.isNotBlank() && module.equals("Tola-create", true)) {
            val filterConditions = FilterConditions()
            filterConditions.condition = "and"
            filterConditions.rules = ArrayList()
            val rule1 = Rule()
            rule1.field = "Status"
            rule1.operator = "eq"
            rule1.value = "00"

            filterConditions.rules!!.add(rule1)
            val rule2 = Rule()
            rule2.field = "InqType"
            rule2.operator = "eq"
            rule2.value = "ES"

            filterConditions.rules!!.add(rule2)
            if (selectedStoreId.isNotBlank()) {
                val rule3 = Rule()
                rule3.field = "StoreId"
                rule3.operator = "eq"
                rule3.value = selectedStoreId

                filterConditions.rules!!.add(rule3)
            }
            querySpec.filterConditions = filterConditions
        }
        // The spec is turned into JSON and read back as a JsonObject, which is the body type
        // inquiryList takes. Gson leaves out null fields by default, so unset parts of the spec
        // are not sent.
        val gson = Gson()
        val json = gson.toJson(querySpec)
        val jsonObject = gson.fromJson(json, JsonObject::class.java)
        val call = apiEndPoint.inquiryList(
            true,
            jsonObject,
            "Bearer " + SessionManager.getToken()
        )
        call.enqueue(object : Callback<InquiryListPojo> {
            override fun onResponse(
                call: Call<InquiryListPojo>,
                response: Response<InquiryListPojo>
            ) {
                // Cleared first, so the spinner stops whatever branch follows.
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        // A resCode of 0 means success. Any other code shows the alerts if
                        // present, otherwise the message.
                        if (response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null
                                    && response.body()?.data?.items!!
                                        .isNotEmpty()
                                ) {
                                    // The list is replaced, not appended, because a refresh starts
                                    // again at page 1.
                                    inquiryDataList = ArrayList()
                                    inquiryDataList!!.addAll(response.body()!!.data!!.items!!)

                                    // A missing totalCount, totalPages or hasNext keeps the value
                                    // from the last load.
                                    if (response.body()!!.data!!.totalCount != null)
                                        totalCount = response.body()!!.data!!
                                            .totalCount!!
                                    if (response.body()!!.data!!.totalPages != null)
                                        totalPages = response.body()!!.data!!
                                            .totalPages!!
                                    if (response.body()!!.data!!.hasNext != null)
                                        hasNextPage = response.body()!!.data!!
                                            .hasNext!!

                                    // Whether paging is set up depends only on hasNext from this
                                    // response.
                                    if (hasNextPage) {
                                        this@InquiryListActivity.setupPagination()
                                    } else {
                                        this@InquiryListActivity.setupWithoutPagination()
                                    }

                                    if (inquiryDataList != null && inquiryDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    this@InquiryListActivity.handleNoDataResponse()
                                }
                            } else {
                                // A success code with no data still shows the server message and
                                // an empty list.
                                Toast.showLongToast(mActivity!!, response.body()?.message!!)
                                handleNoDataResponse()
                            }
                        } else {
                            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                utils!!.handleErrorResponse(mActivity!!, response.body()!!.alerts!!)
                            } else {
                                Toast.showLongToast(mActivity!!, response.body()?.message!!)
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        Toast.showLongToast(mActivity!!, response.body()!!.message!!)
                        handleNoDataResponse()
                    }
                } else {
                    // No body, as on an HTTP error. The HTTP status message is shown, or else a
                    // no-response text in the selected language.
                    if (response.message().isNotBlank()) {
                        Toast.showShortToast(mActivity!!, response.message())
                    } else {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi))
                            Toast.showShortToast(
                                mActivity!!,
                                getString(R.string.lbl_no_response_from_server_hindi)
                            )
                        else
                            Toast.showShortToast(
                                mActivity!!,
                                getString(R.string.lbl_no_response_from_server_english)
                            )
                    }
                    handleNoDataResponse()
                }
            }

            // A network or parsing failure shows the exception message and an empty list.
            override fun onFailure(call: Call<InquiryListPojo>, t: Throwable) {
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }

        })
    }

}
