package com.quadaro.gramhaat.activities.deposit.fragment

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.deposit.DepositDashboardActivity
import com.quadaro.gramhaat.common.Constants
import com.quadaro.gramhaat.common.CustomLoaderDialog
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
import com.quadaro.gramhaat.rest.ApiInterface
import com.paginate.Paginate
import java.text.SimpleDateFormat
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DepositListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {

    private var loading = false
    var mActivity: DepositDashboardActivity? = null
    var utils: Utils? = null
    private var depositDataList: ArrayList<DepositData>? = ArrayList()
    private var selectedStateId: String? = ""
    var selectedStoreId: String? = ""
    private var selectedRoleId: Int? = Constants.ROLE_ID_ALL
    var selectedEmployeeId: Int? = Constants.EMPLOYEE_ID_ALL
    private var currentPageNo: Int = Constants.FIRST_PAGE_NO
    private var totalCount: Int = 0
    private var totalPages: Int = 0
    private var hasNextPage: Boolean = false
    private val itemsPerPage = Constants.ITEMS_PER_PAGE
    private var start = Constants.PAGINATION_START
    private var fromDate: String? = ""
    private var toDate: String? = ""

    // Loads the approved deposits for the selected date range and filters, then
    // routes the response to the matching handler.
    private fun depositListAPICall() {
        // Every call restarts from the first page and sets loading until a response or failure
        // arrives, so Paginate does not ask for more pages meanwhile.
        start = 1
        loading = true
        currentPageNo = 1
        val customLoader = CustomLoaderDialog(mActivity!!)
        // The list is requested unpaginated, so one response holds every matching deposit. The
        // same flag is passed to the loader.
        val paginationRequired = false
        customLoader.show(paginationRequired)
        val apiEndPoint: ApiInterface = RetrofitClient.getApiEndPoint()
        val querySpecs = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = paginationRequired
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecs.paginationSpecs = paginationSpecs
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        val fromDateRule = Rule()
        fromDateRule.field = "DepositWorkflow.LastApprovalDate"
        fromDateRule.operator = "gte"
        val dateFormat: SimpleDateFormat = GramHaatApplication.dateFormat
        // fromDate must be non-null and in GramHaatApplication.dateFormat. An empty or badly
        // formatted string makes parse throw before any request is sent.
        val date: Date? = dateFormat.parse(fromDate!!.trim())
        // The from date is reformatted into api_date_format for the rule value.
        fromDateRule.value = date?.let { GramHaatApplication.api_date_format.format(it) }.toString()
        filterConditions.rules!!.add(fromDateRule)
        val toDateRule = Rule()
        toDateRule.field = "DepositWorkflow.LastApprovalDate"
        toDateRule.operator = "lte"
        // toDate is sent unchanged, so it must already be in the form the API expects.
        toDateRule.value = toDate
        filterConditions.rules!!.add(toDateRule)
        val approvalStatuses = ArrayList<String>()
        approvalStatuses.add("100")
        approvalStatuses.add("99")
        val approvalStatusRule = Rule()
        approvalStatusRule.field = "DepositWorkflow.ApprovalStatus"
        approvalStatusRule.operator = "eq"
        approvalStatusRule.value = "100"
        filterConditions.rules!!.add(approvalStatusRule)
        // A blank state or store id adds no rule, so results are not limited to one state or
        // store.
        if (!selectedStateId.isNullOrBlank()) {
            val stateRule = Rule()
            stateRule.field = "Store.TenantId"
            stateRule.operator = "eq"
            stateRule.value = selectedStateId!!.trim()
            filterConditions.rules!!.add(stateRule)
        }
        if (!selectedStoreId.isNullOrBlank()) {
            val storeRule = Rule()
            storeRule.field = "Store.Id"
            storeRule.operator = "eq"
            storeRule.value = selectedStoreId!!.trim()
            filterConditions.rules!!.add(storeRule)
        }
        // An employee id of 0 adds no CreatedBy rule.
        if (selectedEmployeeId != 0) {
            val employeeRule = Rule()
            employeeRule.field = "CreatedBy"
            employeeRule.operator = "eq"
            employeeRule.value = selectedEmployeeId!!.toString()
            filterConditions.rules!!.add(employeeRule)
        }
        // Role goes into additionalFilters, not the and-joined rules. A role id of 0 adds no role
        // filter.
        if (selectedRoleId != 0) {
            val roleFilter = AdditionalFilter()
            roleFilter.key = "RoleId"
            roleFilter.filterValues = ArrayList()
            roleFilter.filterValues!!.add(selectedRoleId!!.toString())
            querySpecs.additionalFilters!!.add(roleFilter)
        }
        querySpecs.filterConditions = filterConditions
        querySpecs.orderBySpecs.add(orderBySpec)
        // The specs are serialized with Gson and parsed back, because the endpoint takes a
        // JsonObject body.
        val input: JsonObject? = Gson().fromJson(Gson().toJson(querySpecs), JsonObject::class.java)
        val apiCall = apiEndPoint.depositList(
            true,
            input!!,
            "Bearer " + SessionManager.token
        )
        apiCall.enqueue(object : Callback<DepositListPojo> {
            override fun onResponse(
                call: Call<DepositListPojo>,
                response: Response<DepositListPojo>
            ) {
                // Loading is cleared and the loader hidden before the body is checked, so both
                // happen for every response.
                loading = false
                if (customLoader.isShowing)
                    customLoader.hide()
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items?.isNotEmpty() == true) {
                                    // A new list replaces the old one because this call always
                                    // starts from page one.
                                    depositDataList = ArrayList()
                                    depositDataList!!.addAll(response.body()?.data?.items!!)


                                    // Count, page and hasNext fields that are null keep their
                                    // values from an earlier load.
                                    if (response.body()!!.data!!.totalCount != null)
                                        totalCount = response.body()!!.data!!.totalCount!!

                                    if (response.body()!!.data!!.totalPages != null)
                                        totalPages = response.body()!!.data!!.totalPages!!

                                    if (response.body()!!.data!!.hasNext != null)
                                        hasNextPage = response.body()!!.data!!.hasNext!!

                                    // hasNext decides whether paging is set up or turned off for
                                    // the list.
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }
                                    if (depositDataList != null && depositDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                // resCode 0 with no data shows the server message and falls back
                                // to the empty state.
                                Toast.showLongToast(mActivity!!, response.body()?.message!!)
                                handleNoDataResponse()
                            }
                        } else {
                            // On a non-zero resCode, alerts take priority. The plain message is
                            // shown only when there are none.
                            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                utils!!.handleErrorResponse(
                                    mActivity!! as AppCompatActivity,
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
                    // With no body, the HTTP status message is shown. If it is blank, a fixed
                    // message in the selected language (Hindi or English) is shown instead.
                    if (response.message() != null && response.message().isNotBlank()) {
                        Toast.showShortToast(mActivity!!, response.message())
                    } else {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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

            // A network or conversion failure shows the throwable's message and the empty state,
            // the same as a failed response.
            override fun onFailure(call: Call<DepositListPojo>, t: Throwable) {
                loading = false
                if (customLoader.isShowing)
                    customLoader.hide()
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }
        })
    }
}
