package com.quadaro.gramhaat.activities.deposit.fragment

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.deposit.DepositDashboardActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.deposit.DepositData
import com.quadaro.gramhaat.pojo.deposit.DepositListPojo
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
 * Lists deposits and reloads them on swipe-to-refresh. Paging goes through the Paginate callbacks
 * that this fragment implements.
 */
class DepositListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    private var rvItemList: RecyclerView? = null
    private var tvItemNotAvailable:TextView? = null
    private var loading: Boolean = false
    private var hasNextPage: Boolean = false
    private var totalCount = 0
    private var totalPages = 0
    private val itemsPerPage = 10
    private val listType = null
    private var start = 0
    private var previousPositionToScroll = 0
    private val layoutManager: LinearLayoutManager? = null
    private var currentPageNo = 0
    private var paginate: Paginate? = null
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    var mActivity: DepositDashboardActivity? = null
    var utils: Utils? = null
    private var depositDataList: ArrayList<DepositData>? = ArrayList()

    private var selectedStateId: String? = null
    var selectedStoreId: String? = null
    private var selectedRoleId: Int? = null
    var selectedEmployeeId: Int? = null
    private var fromDate: String? = null
    private var toDate: String? = null

    /**
     * Reloads the list from page 1 with the current filters. fromDate must be set before this
     * runs, because it is unwrapped with !!. The filters are the last approval date range,
     * approval status 100, and optionally the state, store, employee and role.
     */
    private fun depositListPullRefreshAPICall() {
        // Pages count from 1, so a refresh always restarts at the first page.
        start = 1
        loading = true
        currentPageNo = 1

        layoutSwipeRefresh!!.isRefreshing = true

        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val aQuerySpecsPojo = QuerySpecsPojo()
        val orderBySpecs = OrderBySpec()
        orderBySpecs.field="lastUpdatedDate"
        orderBySpecs.direction="desc"

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        aQuerySpecsPojo.paginationSpecs = paginationSpecs


        val filterConditions = FilterConditions()
        filterConditions.condition="and"
        filterConditions.rules=ArrayList()

        val rule_fromDate=Rule()
        rule_fromDate.field="DepositWorkflow.LastApprovalDate"
        rule_fromDate.operator="gte"
        // fromDate is held in the app's display format and is converted to the API date format
        // before it is sent.
        rule_fromDate.value=GramHaatApplication.dateFormat.parse(
            fromDate!!.trim())?.let { GramHaatApplication.api_date_format.format(it) }.toString()
        filterConditions.rules!!.add(rule_fromDate)

        val rule_toDate=Rule()
        rule_toDate.field="DepositWorkflow.LastApprovalDate"
        rule_toDate.operator="lte"
        rule_toDate.value=toDate
        filterConditions.rules!!.add(rule_toDate)

        val statusIds = ArrayList<String>()
        statusIds.add("100")
        statusIds.add("99")
        val rule_approvedRejected=Rule()
        rule_approvedRejected.field="DepositWorkflow.ApprovalStatus"
        rule_approvedRejected.operator="eq"
        rule_approvedRejected.value="100"
        filterConditions.rules!!.add(rule_approvedRejected)
        // Blank or null state and store selections add no rule, so the list is not narrowed by
        // them.
        if (!selectedStateId.isNullOrBlank()) {
            val rule_state = Rule()
            rule_state.field = "Store.TenantId"
            rule_state.operator = "eq"
            rule_state.value = selectedStateId!!.trim()
            filterConditions.rules!!.add(rule_state)
        }

       if (!selectedStoreId.isNullOrBlank()) {
           val rule_store = Rule()
           rule_store.field = "Store.Id"
           rule_store.operator = "eq"
           rule_store.value = selectedStoreId!!.trim()
           filterConditions.rules!!.add(rule_store)
       }

        // An employee id of 0 means no employee filter. Any other value must be non-null here
        // because of the !! below.
        if(selectedEmployeeId!=0){
            val rule_createdby = Rule()
            rule_createdby.field = "CreatedBy"
            rule_createdby.operator = "eq"
            rule_createdby.value = selectedEmployeeId!!.toString()
            filterConditions.rules!!.add(rule_createdby)
        }


        // Role is sent as an additional filter keyed "RoleId", not as a rule. 0 means no role
        // filter.
        if(selectedRoleId!=0){
            val additionalFilters = AdditionalFilter()
            additionalFilters.key = "RoleId"
            additionalFilters.filterValues = ArrayList<String>()
            additionalFilters.filterValues!!.add(selectedRoleId!!.toString())
            aQuerySpecsPojo.additionalFilters!!.add(additionalFilters)
        }
        aQuerySpecsPojo.filterConditions = filterConditions
        aQuerySpecsPojo.orderBySpecs.add(orderBySpecs)
        // The request body is built by serializing the spec and parsing it back into a JsonObject,
        // which is the type depositList takes.
        val json = Gson().toJson(aQuerySpecsPojo)
        val aJsonObject : JsonObject =Gson().fromJson(json,JsonObject::class.java)
        // The session token goes in as a Bearer authorization header.
        apiEndPoint.depositList(true,aJsonObject, "Bearer " + SessionManager.getToken()).enqueue(object : Callback<DepositListPojo> {
            override fun onResponse(call: Call<DepositListPojo>, response: Response<DepositListPojo>) {
                // Loading and the refresh spinner are cleared first, so every branch below leaves
                // them stopped.
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false

                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && !response.body()?.data?.items.isNullOrEmpty()) {
                                    // A refresh replaces the list instead of appending to it.
                                    depositDataList = ArrayList()
                                    depositDataList!!.addAll(response.body()?.data?.items!!)

                                    // When totalCount, totalPages or hasNext is missing, the value
                                    // from the previous load is kept.
                                    if (response.body()!!.data!!.totalCount != null) {
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    }

                                    if (response.body()!!.data!!.totalPages != null) {
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    }

                                    if (response.body()!!.data!!.hasNext != null) {
                                        hasNextPage = response.body()!!.data!!.hasNext!!
                                    }

                                    // The pagination mode is chosen from hasNext before the rows
                                    // are shown.
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }
                                    if (depositDataList!=null && depositDataList!!.size>0){
                                        handleDataResponse()
                                    }else {
                                        handleNoDataResponse()
                                    }
                                    // Return here so the empty-state handling below is skipped.
                                    return
                                }
                                handleNoDataResponse()
                            } else {
                                Toast.showLongToast(mActivity!!, response.body()?.message!!)
                                handleNoDataResponse()
                            }
                        } else {
                            // Server alerts take priority over the plain message.
                            if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                                utils!!.handleErrorResponse(mActivity!!, response.body()!!.alerts!!)
                            } else Toast.showLongToast(mActivity!!, response.body()?.message!!)
                            handleNoDataResponse()
                        }
                    } else {
                        Toast.showLongToast(mActivity!!, response.body()!!.message!!)
                        handleNoDataResponse()
                    }
                } else {
                    // With no body, the HTTP status message is shown. If that is blank, a "no
                    // response" text matching the selected language is shown instead.
                    if (response.message() != null && !response.message().isNullOrBlank()) {
                        Toast.showShortToast(mActivity!!, response.message())
                    } else {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_response_from_server_english))
                        }
                    }
                    handleNoDataResponse()
                }
            }

            // On a transport failure the same cleanup runs as on an error response, and the empty
            // state is shown.
            override fun onFailure(call: Call<DepositListPojo>, t: Throwable) {
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

}
