package com.quadaro.gramhaat.activities.common

import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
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

    private var totalCount = 0
    private var totalPages = 0
    private var hasNextPage: Boolean = false
    private var currentPageNo: Int = 0
    private var loading: Boolean = false

    private var cashSalesDataList: ArrayList<CashSalesData>? = null

    internal var mActivity: CashSalesListActivity? = null
    internal var utils: Utils? = null

    private var module = ""
    private var selectedStateId: String? = ""
    internal var selectedStoreId: String? = ""
    private var selectedRoleId: Int? = null
    internal var selectedEmployeeId: Int? = null

    private var fromDate: String? = null
    private var toDate: String? = null


    private val itemsPerPage: Int
    private var start = 0

    var handler: Handler

    /**
     * Always requests the first page, replaces the list with the result, and shows a loader until
     * the call ends, whether it succeeds or fails.
     */
    internal fun cashSalesListAPICall() {
        // Cleared again in both onResponse and onFailure, so it stays true only while this request
        // is in flight.
        loading = true
        start = 1
        currentPageNo = 1
        val mCustomLoaderDialog = CustomLoaderDialog(mActivity!!)
        mCustomLoaderDialog.show(false)
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val pojo = QuerySpecsPojo()
        val spec = OrderBySpec()
        spec.field = "LastUpdatedDate"
        spec.direction = "desc"
        val specs = PaginationSpecs()
        specs.setPaginationRequired(false)
        specs.page = start
        specs.limit = itemsPerPage
        pojo.paginationSpecs = specs

        // Dashboard view: restrict the list by date range, state, store, creator and role
        if (!module.isNullOrBlank() && module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard), ignoreCase = true)) {
            pojo.filterConditions = FilterConditions()
            pojo.filterConditions!!.condition = "and"
            pojo.filterConditions!!.rules = ArrayList()

            var rule = Rule()
            rule.field = "LastUpdatedDate"
            rule.operator = "gte"
            // fromDate is parsed with the display format and re-emitted in the API format; if
            // parsing yields null, the rule value is null. Both dates must be non-null in the
            // dashboard module or the !! throws.
            rule.value = GramHaatApplication.dateFormat.parse(fromDate!!.trim())?.let { GramHaatApplication.api_date_format.format(it) }
            pojo.filterConditions!!.rules!!.add(rule)

            rule = Rule()
            rule.field = "LastUpdatedDate"
            rule.operator = "lte"
            // Unlike fromDate, this is only trimmed, not converted, so toDate must already be in
            // the form the server expects.
            rule.value = toDate!!.trim()
            pojo.filterConditions!!.rules!!.add(rule)

            // A null or blank state or store id adds no rule, so the list is not narrowed by it.
            if (!selectedStateId.isNullOrBlank()) {
                rule = Rule()
                rule.field = "Store.TenantId"
                rule.operator = "eq"
                rule.value = selectedStateId!!.trim()
                pojo.filterConditions!!.rules!!.add(rule)
            }

            if (!selectedStoreId.isNullOrBlank()) {
                rule = Rule()
                rule.field = "Store.Id"
                rule.operator = "eq"
                rule.value = selectedStoreId!!.trim()
                pojo.filterConditions!!.rules!!.add(rule)
            }

            if (selectedEmployeeId == null || selectedEmployeeId != 0) {
                rule = Rule()
                rule.field = "Creator.Id"
                rule.operator = "eq"
                rule.value = selectedEmployeeId!!.toString()
                pojo.filterConditions!!.rules!!.add(rule)
            }

            pojo.additionalFilters = ArrayList()

            if (selectedRoleId == null || selectedRoleId != 0) {
                var filter = AdditionalFilter()
                filter.key = "RoleId"
                filter.filterValues = ArrayList()
                filter.filterValues!!.add(selectedRoleId!!.toString())
                pojo.additionalFilters!!.add(filter)
            }

            // The Status filter is added on every dashboard request, whatever the role filter did.
            var filter = AdditionalFilter()
            filter.key = "Status"
            filter.filterValues = ArrayList()
            filter.filterValues!!.add("201")
            pojo.additionalFilters!!.add(filter)
        }

        // Applies in every module: newest LastUpdatedDate first. Outside the dashboard, this sort
        // and the pagination spec are the whole query.
        pojo.orderBySpecs.add(spec)

        val gson = Gson()
        // Round-tripped through Gson because the endpoint takes a JsonObject. Gson drops null
        // fields by default, so unset filterConditions and additionalFilters are not sent.
        val jsonObject = gson.fromJson(gson.toJson(pojo), JsonObject::class.java)

        val call = apiEndPoint.cashSalesList(
                true,
                jsonObject,
                "Bearer " + SessionManager.getToken()
        )

        call.enqueue(object : Callback<CashSalesListPojo> {

            override fun onResponse(call: Call<CashSalesListPojo>, response: Response<CashSalesListPojo>) {

                loading = false
                if (mCustomLoaderDialog.isShowing) {
                    mCustomLoaderDialog.hide()
                }

                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                    // A fresh list, not an append, because this call always loads
                                    // page 1.
                                    cashSalesDataList = ArrayList()
                                    cashSalesDataList!!.addAll(response.body()?.data?.items!!)

                                    // A null count, page total or hasNext leaves the previous
                                    // value in place rather than resetting it.
                                    if (response.body()!!.data!!.totalCount != null) totalCount = response.body()!!.data!!.totalCount!!
                                    if (response.body()!!.data!!.totalPages != null) totalPages = response.body()!!.data!!.totalPages!!
                                    if (response.body()!!.data!!.hasNext != null) hasNextPage = response.body()!!.data!!.hasNext!!

                                    // hasNext alone chooses between the paginated and
                                    // non-paginated setup. totalPages is not consulted here.
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }

                                    if (cashSalesDataList != null && cashSalesDataList!!.size > 0) {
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
                            // For a non-zero resCode, server alerts take priority over the plain
                            // message. Either way the list falls back to the empty state.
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
                    // A null body, for example on a non-2xx status, shows the HTTP status message
                    // if there is one. Otherwise it shows a no-response text in the selected
                    // language.
                    if (response.message() != null && response.message().isNotBlank()) {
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

            // Transport failure gets the same cleanup as a response: loading is cleared, the
            // loader is hidden, and the empty state is shown.
            override fun onFailure(call: Call<CashSalesListPojo>, t: Throwable) {
                loading = false
                if (mCustomLoaderDialog.isShowing) {
                    mCustomLoaderDialog.hide()
                }
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }
        })
    }


}
