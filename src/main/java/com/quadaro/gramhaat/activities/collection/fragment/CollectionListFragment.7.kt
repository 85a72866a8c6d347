package com.quadaro.gramhaat.activities.collection.fragment

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.collection.CollectionDashboardActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.collection.CollectionData
import com.quadaro.gramhaat.pojo.collection.CollectionListPojo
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
 * Lists collections for the dashboard. It reloads on pull-to-refresh and takes Paginate callbacks
 * for further pages.
 */
class CollectionListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    private var collectionDataList = ArrayList<CollectionData>()
    var mActivity: CollectionDashboardActivity? = null
    var utils: Utils? = null
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null

    private val itemsPerPage: Int = 0
    /**
     * Paging state. A pull refresh resets it, and each response updates it only from the fields
     * that response carries.
     */
    private var totalCount: Int = 0
    private var totalPages: Int = 0
    private var start: Int = 0
    private var currentPageNo: Int = 0
    private var loading: Boolean = false
    private var hasNextPage: Boolean = false

    var selectedEmployeeId: Int? = null
    var selectedStoreId: String? = null
    private var selectedRoleId: Int? = null
    private var fromDate: String? = null
    private var toDate: String? = null
    private var selectedStateId: String? = null

    // Collection List pull refresh API call
    private fun collectionListPullRefreshAPICall() {
        // A refresh always restarts at page 1. The loading flag stays set until onResponse or
        // onFailure clears it.
        start = 1
        loading = true
        currentPageNo = 1
        layoutSwipeRefresh!!.isRefreshing = true

        val apiEndPoint = RetrofitClient.apiEndPoint

        val querySpecsPojo = QuerySpecsPojo()

        val orderBySpecs = OrderBySpec()
        orderBySpecs.field = "lastUpdatedDate"
        orderBySpecs.direction = "desc"
        // Newest updates come first.
        querySpecsPojo.orderBySpecs.add(orderBySpecs)

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs

        val filterConditions = FilterConditions()
        // Every top-level rule must match. The approval-status pair below is nested as its own
        // "or" group.
        filterConditions.condition = "and"
        filterConditions.rules = arrayListOf()

        // An unparsable from-date is sent as "null"
        val fromDateFilterRule = Rule()
        fromDateFilterRule.field = "LastUpdatedDate"
        fromDateFilterRule.operator = "gte"
        // fromDate must be set before this call. It is re-formatted from the display date format
        // into the API date format.
        fromDateFilterRule.value = GramHaatApplication.dateFormat.parse(
            fromDate!!.trim()
        )?.let { GramHaatApplication.api_date_format.format(it) }.toString()
        filterConditions.rules!!.add(fromDateFilterRule)

        val toDateFilterRule = Rule()
        toDateFilterRule.field = "LastUpdatedDate"
        toDateFilterRule.operator = "lte"
        // The to-date is sent as stored, without the format conversion applied to the from-date.
        toDateFilterRule.value = toDate
        filterConditions.rules!!.add(toDateFilterRule)

        // Matches ApprovalStatus "100" or "99". The group as a whole is still and-ed with the
        // other rules.
        val approveRejectSubFilterRule = Rule()
        approveRejectSubFilterRule.condition = "or"
        approveRejectSubFilterRule.rules = arrayListOf()

        val approveFilterRule = Rule()
        approveFilterRule.field = "CollectionWorkflow.ApprovalStatus"
        approveFilterRule.operator = "eq"
        approveFilterRule.value = "100"
        approveRejectSubFilterRule.rules!!.add(approveFilterRule)

        val rejectFilterRule = Rule()
        rejectFilterRule.field = "CollectionWorkflow.ApprovalStatus"
        rejectFilterRule.operator = "eq"
        rejectFilterRule.value = "99"
        approveRejectSubFilterRule.rules!!.add(rejectFilterRule)

        filterConditions.rules!!.add(approveRejectSubFilterRule)

        // State
        if (!selectedStateId.isNullOrBlank()) {
            val stateFilterRule = Rule()
            stateFilterRule.field = "Store.TenantId"
            stateFilterRule.operator = "eq"
            stateFilterRule.value = selectedStateId!!.trim()
            filterConditions.rules!!.add(stateFilterRule)
        }

//        Store
        if (!selectedStoreId.isNullOrBlank()) {
            val stateFilterRule = Rule()
            stateFilterRule.field = "Store.Id"
            stateFilterRule.operator = "eq"
            stateFilterRule.value = selectedStoreId!!.trim()
            filterConditions.rules!!.add(stateFilterRule)
        }

//        Employee
        if (selectedEmployeeId == null || selectedEmployeeId != 0) {
            val employeeFilterRule = Rule()
            employeeFilterRule.field = "CollectedBy"
            employeeFilterRule.operator = "eq"
            employeeFilterRule.value = selectedEmployeeId!!.toString()

            filterConditions.rules!!.add(employeeFilterRule)
        }

        querySpecsPojo.filterConditions = filterConditions

        // A role id of 0 adds no RoleId additional filter.
        if (selectedRoleId == null || selectedRoleId != 0) {
            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "RoleId"
            additionalFilter.filterValues = arrayListOf()
            additionalFilter.filterValues!!.add(selectedRoleId!!.toString())
            querySpecsPojo.additionalFilters!!.add(additionalFilter)
        }

        // Round-tripping through a JSON string turns the POJO into the generic JsonObject that
        // collectionList expects.
        val gson = Gson()
        val gsonString = gson.toJson(querySpecsPojo)
        val body = gson.fromJson(gsonString, JsonObject::class.java)

        val call: Call<CollectionListPojo> =
            apiEndPoint.collectionList(true, body!!, "Bearer " + SessionManager.token)
        call.enqueue(object : Callback<CollectionListPojo> {
            override fun onResponse(
                call: Call<CollectionListPojo>,
                response: Response<CollectionListPojo>
            ) {
                // Cleared first so that every branch below ends with the spinner stopped and
                // loading false.
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false

                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && !response.body()?.data?.items.isNullOrEmpty()) {
                                    // A refresh replaces the list rather than appending to it.
                                    collectionDataList = ArrayList()
                                    collectionDataList.addAll(response.body()?.data?.items!!)

                                    // When a count field is absent, the value from the previous
                                    // response is kept.
                                    if (response.body()!!.data!!.totalCount != null) {
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    }
                                    if (response.body()!!.data!!.totalPages != null) {
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    }
                                    if (response.body()!!.data!!.hasNext != null) {
                                        hasNextPage = response.body()!!.data!!.hasNext!!
                                    }

                                    // When hasNext is absent, the previous hasNextPage decides
                                    // which paging setup is used.
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }

                                    if (collectionDataList != null && collectionDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                Toast.showLongToast(mActivity!!, response.body()?.message!!)
                                handleNoDataResponse()
                            }
                        } else {
                            // For a non-zero resCode, server alerts are shown when present.
                            // Otherwise the plain message is shown.
                            if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                                utils!!.handleErrorResponse(
                                    mActivity as AppCompatActivity,
                                    response.body()!!.alerts!!
                                )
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
                    // A null body, as with an HTTP error, shows the HTTP status message. If that
                    // is blank, a fallback is chosen by comparing selectedLanguage with lbl_hi.
                    if (!response.message().isNullOrBlank()) {
                        Toast.showShortToast(mActivity!!, response.message())
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity!!,
                                getString(R.string.lbl_no_response_from_server_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity!!,
                                getString(R.string.lbl_no_response_from_server_english)
                            )
                        }
                    }
                    handleNoDataResponse()
                }
            }

            override fun onFailure(call: Call<CollectionListPojo>, t: Throwable) {
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                // For a network or conversion failure the Throwable message is shown, which reads
                // "null" when the Throwable has none.
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }

        })
    }

}
