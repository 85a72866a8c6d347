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
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesData
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesListPojo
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

class CashSalesListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    private val itemsPerPage: Int
    private var currentPageNo = 0
    private var totalCount = 0
    private var totalPages = 0
    private var hasNextPage = false
    private var loading = false
    private var start = 0

    var mActivity: CashSalesListActivity? = null
    var utils: Utils? = null
    private var module: String? = ""
    private var selectedStateId: String? = ""
    var selectedStoreId: String? = ""
    private var selectedRoleId: Int? = null
    var selectedEmployeeId: Int? = null
    private var fromDate: String? = null
    private var toDate: String? = null
    private var cashSalesDataList: ArrayList<CashSalesData>? = null

    private var cashSalesListAdapter: CashSalesListAdapter? = null

    /**
     * Load More
     */
    private fun loadMorePage() {
        // Set before the request so the paginator sees a load in progress; both response paths
        // clear it again.
        loading = true
        // Both counters move together, but only start is sent as the page number.
        currentPageNo++
        start++

        val call: Call<CashSalesListPojo?>
        val apiInterface = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()

        val orderBySpec = OrderBySpec()
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage

        querySpecsPojo.paginationSpecs = paginationSpecs

        // Date, store, employee and role filters apply only when the module equals the dashboard
        // label, ignoring case; otherwise only sorting and paging are sent.
        if (module != null && module!!.isNotBlank() && module.equals(GramHaatApplication.getResource().getString(R.string.lbl_dashboard), true)) {
            val filterConditions = FilterConditions()
            filterConditions.condition = "and"
            filterConditions.rules = java.util.ArrayList<Rule>()

            val rule = Rule()
            rule.field = "LastUpdatedDate"
            rule.operator = "gte"
            // fromDate is re-parsed from the display format and sent in the API date format, while
            // toDate below is sent trimmed but unconverted.
            rule.value = if (GramHaatApplication.getDateFormat().parse(fromDate!!.trim()) != null) GramHaatApplication.getApi_date_format().format(GramHaatApplication.getDateFormat().parse(fromDate!!.trim())!!) else null
            filterConditions.rules!!.add(rule)

            val rule1 = Rule()
            rule1.field = "LastUpdatedDate"
            rule1.operator = "lte"
            rule1.value = toDate!!.trim()
            filterConditions.rules!!.add(rule1)

            // The state and store filters are skipped when their ids are null or blank, so an
            // empty selection means no restriction.
            if (!selectedStateId.isNullOrBlank()) {
                val rule2 = Rule()
                rule2.field = "Store.TenantId"
                rule2.operator = "eq"
                rule2.value = selectedStateId!!.trim()
                filterConditions.rules!!.add(rule2)
            }

            if (!selectedStoreId.isNullOrBlank()) {
                val rule2 = Rule()
                rule2.field = "Store.Id"
                rule2.operator = "eq"
                rule2.value = selectedStoreId!!.trim()
                filterConditions.rules!!.add(rule2)
            }

            if (selectedEmployeeId == null || selectedEmployeeId != 0) {
                val rule2 = Rule()
                rule2.field = "Creator.Id"
                rule2.operator = "eq"
                rule2.value = selectedEmployeeId!!.toString()
                filterConditions.rules!!.add(rule2)
            }

            querySpecsPojo.filterConditions = filterConditions

            if (selectedRoleId == null || selectedRoleId != 0) {
                val additionalFilter1 = AdditionalFilter()
                additionalFilter1.key = "RoleId"
                additionalFilter1.filterValues = java.util.ArrayList<String>()
                additionalFilter1.filterValues!!.add(selectedRoleId!!.toString())
                querySpecsPojo.additionalFilters!!.add(additionalFilter1)
            }

            // On the dashboard path this fixed Status filter is always added, whatever else is
            // selected.
            val additionalFilter = AdditionalFilter()
            additionalFilter.key = "Status"
            additionalFilter.filterValues = java.util.ArrayList<String>()
            additionalFilter.filterValues!!.add("201")
            querySpecsPojo.additionalFilters!!.add(additionalFilter)
        }

        // Sorting by newest update applies to every request, filtered or not.
        querySpecsPojo.orderBySpecs.add(orderBySpec)

        // The spec is serialised and parsed back so it can be passed as a generic JsonObject body.
        val jsonObject: JsonObject? = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        call = apiInterface.cashSalesList(true, jsonObject!!, "Bearer " + SessionManager.getToken())
        call.enqueue(object : Callback<CashSalesListPojo?> {
            override fun onResponse(call: Call<CashSalesListPojo?>, response: Response<CashSalesListPojo?>) {
                // Cleared first so every response branch, including error branches, lets the next
                // page load.
                loading = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items?.isNotEmpty() == true) {
                                    // Pages are appended; a fresh list is created only when none
                                    // exists or it is empty.
                                    if (cashSalesDataList != null && cashSalesDataList!!.size > 0) {
                                        cashSalesDataList!!.addAll(response.body()?.data?.items!!)
                                    } else {
                                        cashSalesDataList = java.util.ArrayList<CashSalesData>()
                                        cashSalesDataList!!.addAll(response.body()?.data?.items!!)
                                    }

                                    // Paging totals are overwritten only when the server sends
                                    // them, so missing fields keep the previous values.
                                    if (response.body()!!.data!!.totalCount != null) totalCount = response.body()!!.data!!.totalCount!!
                                    if (response.body()!!.data!!.totalPages != null) totalPages = response.body()!!.data!!.totalPages!!
                                    if (response.body()!!.data!!.hasNext != null) hasNextPage = response.body()!!.data!!.hasNext!!

                                    if (cashSalesListAdapter != null) cashSalesListAdapter!!.notifyDataSetChanged()

                                    // After a non-empty page is added the list is never empty, so
                                    // this always takes the data branch.
                                    if (cashSalesDataList != null && cashSalesDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    // An empty page counts as "no data", even if earlier pages are
                                    // already shown.
                                    handleNoDataResponse()
                                }
                            } else {
                                Toast.showLongToast(mActivity!!, response.body()?.message!!)
                                handleNoDataResponse()
                            }
                        } else {
                            // A non-zero resCode shows the server alerts when present, and
                            // otherwise the message.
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
                    // A null body shows the HTTP status message, or a fallback in the user's
                    // selected language when that message is blank.
                    if (response.message() != null && !response.message().isBlank()) {
                        Toast.showShortToast(mActivity!!, response.message())
                    } else {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_response_from_server_hindi))
                        else Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_response_from_server_english))
                    }
                    handleNoDataResponse()
                }
            }

            // A network failure also clears loading and shows the exception message.
            override fun onFailure(call: Call<CashSalesListPojo?>, t: Throwable) {
                loading = false
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }
        })
    }
}
