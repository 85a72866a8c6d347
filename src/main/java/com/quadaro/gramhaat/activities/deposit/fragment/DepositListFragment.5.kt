package com.quadaro.gramhaat.activities.deposit.fragment

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.adapter.DepositListAdapter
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
 * Lists approved deposits and loads further pages through the Paginate callbacks, appending each
 * page to depositDataList.
 */
class DepositListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    internal var mActivity: DepositDashboardActivity? = null

    internal var utils: Utils? = null
    private var depositDataList: ArrayList<DepositData>? = ArrayList()
    private var depositListAdapter: DepositListAdapter? = null
    private var fromDate: String? = null
    private var toDate: String? = null
    internal var selectedStoreId: String? = null
    private var selectedStateId: String? = null
    internal var selectedEmployeeId: Int? = null
    private var selectedRoleId: Int? = null

    /**
     * start is the page number sent to the server. It is raised before each request, so the first
     * loadMorePage call asks for page 2.
     */
    private var start: Int = 1
    private val itemsPerPage: Int = 10
    private var currentPageNo: Int = 1
    /**
     * Reported to Paginate through isLoading(). It is true from request start until either
     * callback clears it.
     */
    private var loading: Boolean = false
    /**
     * Starts false, so hasLoadedAllItems() reports true until a response supplies hasNext.
     */
    private var hasNextPage: Boolean = false
    private var totalCount: Int = 0
    private var totalPages: Int = 0
    private var haveNextPageToLoad: Boolean = false

    override fun onLoadMore() {
        // onLoadMore does nothing while haveNextPageToLoad is false, whatever hasNextPage says.
        if (haveNextPageToLoad) {
            loadMorePage()
        }
    }

    override fun isLoading(): Boolean {
        return loading
    }

    override fun hasLoadedAllItems(): Boolean {
        return !hasNextPage
    }

    // Requests the next page of approved deposits and appends the result to the list
    private fun loadMorePage() {
        // Set before the request is queued so Paginate does not start a second load while this one
        // is in flight.
        loading = true
        currentPageNo++
        start++
        val api = RetrofitClient.getApiEndPoint()
        val pojo = QuerySpecsPojo()

        val orderBySpecs = OrderBySpec()
        orderBySpecs.field = "lastUpdatedDate"
        orderBySpecs.direction = "desc"

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        pojo.paginationSpecs = paginationSpecs


        val filterConditions = FilterConditions()
        // All rules are combined with "and", so each optional filter below only narrows the
        // result.
        filterConditions.condition = "and"

        filterConditions.rules = ArrayList()
        val ruleFrom = Rule()
        ruleFrom.field = "DepositWorkflow.LastApprovalDate"
        ruleFrom.operator = "gte"
        // fromDate must be set before paging starts, or this throws. It is parsed in the display
        // format and re-sent in the API date format.
        val fromDateParsed = GramHaatApplication.dateFormat.parse(fromDate!!.trim())
        ruleFrom.value = fromDateParsed?.let { GramHaatApplication.api_date_format.format(it) }.toString()
        filterConditions.rules!!.add(ruleFrom)

        val ruleTo = Rule()
        ruleTo.field = "DepositWorkflow.LastApprovalDate"
        ruleTo.operator = "lte"
        ruleTo.value = toDate
        filterConditions.rules!!.add(ruleTo)

        val statusList = mutableListOf<String>()
        statusList.add("100");
        statusList.add("99");
        val statusRule = Rule()
        statusRule.field = "DepositWorkflow.ApprovalStatus"
        statusRule.operator = "eq"
        // Only approval status 100 is filtered on.
        statusRule.value = "100"
        filterConditions.rules!!.add(statusRule)

        // A null or blank id adds no rule, so that dimension stays unfiltered.
        if (!selectedStateId.isNullOrBlank()) {
            val storeRule = Rule()
            storeRule.field = "Store.TenantId"
            storeRule.operator = "eq"
            storeRule.value = selectedStateId!!.trim();
            filterConditions!!.rules!!.add(storeRule)
        }

        if (!selectedStoreId.isNullOrBlank()) {
            val storeRule = Rule()
            storeRule.field = "Store.Id"
            storeRule.operator = "eq"
            storeRule.value = selectedStoreId!!.trim();
            filterConditions!!.rules!!.add(storeRule)
        }
        // Both null and 0 mean no employee filter. The same holds for selectedRoleId below.
        if ((selectedEmployeeId != null) && selectedEmployeeId != 0) {
            val employeeRule = Rule()
            employeeRule.field = "CreatedBy"
            employeeRule.operator = "eq"
            employeeRule.value = selectedEmployeeId!!.toString();
            filterConditions!!.rules!!.add(employeeRule)
        }
        if (selectedRoleId != null && selectedRoleId != 0) {
            val roleAdditionalFilter = AdditionalFilter()
            roleAdditionalFilter.key = "RoleId"
            roleAdditionalFilter.filterValues = ArrayList()
            roleAdditionalFilter.filterValues!!.add(selectedRoleId!!.toString());
            // Relies on additionalFilters already being non-null on a new QuerySpecsPojo, or this
            // throws.
            pojo.additionalFilters!!.add(roleAdditionalFilter)
        }



        pojo.filterConditions = filterConditions

        pojo.orderBySpecs.add(orderBySpecs)

        val gson = Gson()
        // The round trip through Gson turns the POJO into the JsonObject the endpoint takes.
        val requestJson = gson.toJson(pojo)
        val input = gson.fromJson(requestJson, JsonObject::class.java)

        val call: Call<DepositListPojo>

        call = api!!.depositList(true, input!!, "Bearer " + SessionManager.getToken())

        call.enqueue(object : Callback<DepositListPojo> {
            override fun onResponse(call: Call<DepositListPojo>, response: Response<DepositListPojo>) {
                // Cleared first so every branch below frees the next load.
                loading = false
                if (response.body() != null) {
                    if (response.body()!!.resCode != null) {
                        if (response.body()!!.resCode == 0) {
                            if (response.body()!!.data != null) {

                                if (response.body()!!.data?.items != null && response.body()!!.data?.items?.isNotEmpty()!!) {
                                    val list = response.body()!!.data?.items
                                    // Appends to the existing rows. A null or empty list is
                                    // replaced with a fresh one first.
                                    if (depositDataList != null && depositDataList!!.size > 0) {
                                        depositDataList!!.addAll(list!!)
                                    } else {
                                        depositDataList = ArrayList()
                                        depositDataList!!.addAll(list!!)
                                    }
                                    response.body()!!.data!!.totalCount?.let {
                                        totalCount = it
                                    }
                                    response.body()!!.data!!.totalPages?.let {
                                        totalPages = it
                                    }
                                    // If hasNext is absent, the value from the previous page is
                                    // kept.
                                    response.body()!!.data!!.hasNext?.let {
                                        hasNextPage = it
                                    }

                                    depositListAdapter?.notifyDataSetChanged()

                                    if (depositDataList != null && depositDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    // A page with no items is treated like an empty result.
                                    handleNoDataResponse()
                                }

                            } else {
                                // resCode 0 with no data. message must be non-null here, or this
                                // throws.
                                Toast.showLongToast(mActivity!!, response.body()!!.message!!)
                                handleNoDataResponse()

                            }
                        } else {
                            // Server alerts take precedence over the plain message.
                            if (response.body()!!.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                utils!!.handleErrorResponse(mActivity!! as AppCompatActivity, response.body()!!.alerts!!)
                            } else {
                                Toast.showLongToast(mActivity!!, response.body()!!.message!!)
                            }
                            handleNoDataResponse()

                        }
                    } else {
                        Toast.showLongToast(mActivity!!, response.body()!!.message!!)
                        handleNoDataResponse()

                    }
                } else {
                    // There is no parsed body, as with a non-success HTTP status. The HTTP reason
                    // phrase is shown, or a fallback text in the selected language.
                    val msg = response.message()
                    if (msg.isNullOrBlank()) {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_response_from_server_english))
                        }
                    } else {
                        Toast.showShortToast(mActivity!!, msg)
                    }
                    handleNoDataResponse()
                }
            }

            // Network or conversion failure. mActivity must still be set when this runs, or the
            // toast call throws.
            override fun onFailure(call: Call<DepositListPojo>, t: Throwable) {
                loading = false
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }
        })
    }
}
