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
import com.quadaro.gramhaat.rest.ApiInterface
import com.paginate.Paginate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList

class CashSalesListActivity : AppCompatActivity(), Paginate.Callbacks, SwipeRefreshLayout.OnRefreshListener {

    private var cashSalesDataList: ArrayList<CashSalesData>? = null
    private var fromDate: String? = null
    private var toDate: String? = null
    private val itemsPerPage: Int = GramHaatApplication.itemsPerPage
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    private var start = 0
    private var loading = false
    private var hasNextPage: Boolean = false
    private var currentPageNo: Int = 0
    private var totalCount: Int = 0
    private var totalPages: Int = 0
    var mActivity: CashSalesListActivity? = null
    var utils: Utils? = null
    var selectedEmployeeId: Int? = null
    private var selectedRoleId: Int? = null
    private var selectedStateId: String? = ""
    var selectedStoreId: String? = ""
    private var module: String? = ""

    // Reloads the cash sales list from the first page for pull-to-refresh.
    private fun cashSalesListPullRefreshAPICall() {
        // Pages are numbered from 1 here, so a refresh always restarts at the first page
        // regardless of how far scrolling had gone.
        start=1
        // Marks a request in flight; both onResponse and onFailure clear it so the flag never
        // stays set after the call ends.
        loading = true
        currentPageNo = 1
        layoutSwipeRefresh!!.isRefreshing = true
        val apiInterface: ApiInterface = RetrofitClient.getApiEndPoint()
        val pojo = QuerySpecsPojo()
        val orderBy = OrderBySpec()
        orderBy.setField("lastUpdatedDate")
        orderBy.setDirection("desc")
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.setPaginationRequired(false)
        paginationSpecs.setPage(start)
        paginationSpecs.setLimit(itemsPerPage)
        pojo.setPaginationSpecs(paginationSpecs)
        // Filters are built only when opened from the dashboard (label matched
        // case-insensitively); otherwise the request carries just the ordering and page specs.
        if(!module.isNullOrBlank() && module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard),true)) {
            val rootFilterCondition = FilterConditions()
            rootFilterCondition.setCondition("and")
            rootFilterCondition.setRules(ArrayList())
            var rule = Rule()
            rule.setField("LastUpdatedDate")
            rule.setOperator("gte")
            // fromDate is parsed with the display format and re-formatted to the API format; a
            // parse result of null leaves the rule value null.
            rule.setValue(
                GramHaatApplication.dateFormat.parse(
                    fromDate!!.trim().toString()
                )?.let { GramHaatApplication.api_date_format.format(it) }
            )
            rootFilterCondition.getRules()!!.add(rule)
            rule = Rule()
            rule.setField("LastUpdatedDate")
            rule.setOperator("lte")
            // toDate is sent trimmed, as stored, without the format conversion applied to
            // fromDate.
            rule.setValue(toDate!!.trim().toString())
            rootFilterCondition.getRules()!!.add(rule)
            if(!selectedStateId.isNullOrBlank()) {
                rule = Rule()
                rule.setField("Store.TenantId")
                rule.setOperator("eq")
                rule.setValue(selectedStateId!!.trim().toString())
                rootFilterCondition.getRules()!!.add(rule)
            }
            if(!selectedStoreId.isNullOrBlank()) {
                rule = Rule()
                rule.setField("Store.Id")
                rule.setOperator("eq")
                rule.setValue(selectedStoreId!!.trim().toString())
                rootFilterCondition.getRules()!!.add(rule)
            }
            // An employee id of 0 means no creator filter.
            if (selectedEmployeeId!=0) {
                rule = Rule()
                rule.setField("Creator.Id")
                rule.setOperator("eq")
                rule.setValue(selectedEmployeeId!!.toString())
                rootFilterCondition.getRules()!!.add(rule)
            }

            pojo.setFilterConditions(rootFilterCondition)

            // A role id of 0 means no role filter; the role goes as an additional filter keyed
            // "RoleId", not as a rule.
            if(selectedRoleId!=0) {
                var additionalFilter = AdditionalFilter()
                additionalFilter.setKey("RoleId")
                additionalFilter.setFilterValues(ArrayList())
                additionalFilter.getFilterValues()!!.add(selectedRoleId!!.toString())
                pojo.getAdditionalFilters()!!.add(additionalFilter)
            }

            // On the dashboard path a Status additional filter with the fixed value "201" is
            // always added.
            var additionalFilter = AdditionalFilter()
            additionalFilter.setKey("Status")
            additionalFilter.setFilterValues(ArrayList())
            additionalFilter.getFilterValues()!!.add("201")
            pojo.getAdditionalFilters()!!.add(additionalFilter)
        }
        pojo.getOrderBySpecs().add(orderBy)

        // Round-trips the pojo through Gson to get the JsonObject body that cashSalesList expects.
        val querySpecs =
            Gson().fromJson(Gson().toJson(pojo), JsonObject::class.java)
        val call: Call<CashSalesListPojo> =
            apiInterface.cashSalesList(true, querySpecs!!, "Bearer " + SessionManager.getToken())
        call.enqueue(object : Callback<CashSalesListPojo> {

            override fun onResponse(
                call: Call<CashSalesListPojo>,
                response: Response<CashSalesListPojo>
            ) {

                // Cleared before any branching so every outcome below, success or error, stops the
                // spinner.
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false

                if (response.body() != null) {
                    if (response.body()?.getResCode() != null) {
                        if (response.body()?.getResCode()!! == 0) {
                            if (response.body()?.getData() != null) {
                                if (response.body()?.getData()?.getItems() != null && !(response.body()?.getData()?.getItems())
                                        .isNullOrEmpty()
                                ) {
                                    // Replaces rather than appends, since a refresh reloads from
                                    // page one.
                                    cashSalesDataList = ArrayList()
                                    cashSalesDataList!!.addAll(response.body()?.getData()?.getItems()!!)
                                    // Each paging field is taken only when present; a null keeps
                                    // the value from the previous load.
                                    if (response.body()!!.getData()!!.getTotalCount() != null)
                                        totalCount = response.body()!!.getData()!!.getTotalCount()!!
                                    if (response.body()!!.getData()!!.getTotalPages() != null)
                                        totalPages = response.body()!!.getData()!!.getTotalPages()!!
                                    if (response.body()!!.getData()!!.getHasNext() != null)
                                        hasNextPage = response.body()!!.getData()!!.getHasNext()!!

                                    // hasNextPage picks between paginated and plain list setup
                                    // before the data is shown.
                                    if (hasNextPage)
                                        setupPagination()
                                    else
                                        setupWithoutPagination()

                                    if (cashSalesDataList != null && cashSalesDataList!!.size > 0)
                                        handleDataResponse()
                                    else
                                        handleNoDataResponse()
                                } else
                                    handleNoDataResponse()
                            } else {
                                Toast.showLongToast(mActivity!!, response.body()?.getMessage()!!)
                                handleNoDataResponse()
                            }
                        } else {
                            // A non-zero resCode shows the server alerts when there are any,
                            // otherwise the response message.
                            if (response.body()
                                    ?.getAlerts() != null && !response.body()!!
                                    .getAlerts()!!
                                    .isEmpty()
                            )
                                utils!!.handleErrorResponse(
                                    mActivity!! as AppCompatActivity,
                                    response.body()!!.getAlerts()!!
                                )
                            else
                                Toast.showLongToast(mActivity!!, response.body()?.getMessage()!!)

                            handleNoDataResponse()
                        }
                    } else {
                        Toast.showLongToast(mActivity!!, response.body()!!.getMessage()!!)
                        handleNoDataResponse()
                    }
                } else {
                    // With no body, the HTTP status message is shown; if that is blank, a fixed
                    // no-response text in Hindi or English is chosen by the selected language.
                    if (!response.message().isNullOrBlank())
                        Toast.showShortToast(mActivity!!, response.message())
                    else {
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

            // Transport failures reset the same state as a response and fall back to the empty
            // view.
            override fun onFailure(call: Call<CashSalesListPojo>, t: Throwable) {
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

}
