package com.quadaro.gramhaat.activities.common

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.Constants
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
import java.text.SimpleDateFormat
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * List screen for cash sales that refreshes by swipe and pages through results via Paginate
 * callbacks.
 */
class CashSalesListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    private var mActivity: CashSalesListActivity? = null
    var utils : Utils? = null

    private var module = ""
    private var selectedStateId = ""
    private var selectedStoreId = ""
    private var selectedRoleId : Int? = null
    private var selectedEmployeeId : Int? = null
    private var fromDate : String? = null
    private var toDate : String? = null

    private var loading = false
    private val itemsPerPage = Constants.PER_PAGE_TEN_LIMIT
    private var totalCount = 0
    private var totalPages = 0
    private var hasNextPage = false
    private var currentPageNo = 0

    private var cashSalesDataList : ArrayList<CashSalesData>? = ArrayList()
    private var start = 0



    private fun searchCashSalesListAPICall(searchText: String) {
        // A new search always restarts at page 1; loading stays true until one of the request
        // callbacks clears it.
        start = 1
        loading = true
        currentPageNo = 1

        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()

        val orderBy = OrderBySpec()
        orderBy.field = "lastUpdatedDate"
        orderBy.direction = "desc"


        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs

        val pojo = FilterConditions()
        pojo.condition = "and"
        pojo.rules = ArrayList()

        var pojo1 : Rule
        // Date, state, store, employee, role and status filters are sent only when module equals
        // the dashboard label, compared case-insensitively.
        if ((module.isNotBlank()) && (module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard), ignoreCase = true))) {
            pojo1 = Rule()
            pojo1.field = "LastUpdatedDate"
            pojo1.operator = "gte"
            val sdf: SimpleDateFormat = GramHaatApplication.getDateFormat()
            // fromDate is parsed with the app date format and re-emitted in the API format; a
            // string that doesn't match makes parse throw, and fromDate must be non-null here.
            val convertedDate: Date? = sdf.parse(fromDate!!.trim())
            pojo1.value = convertedDate?.let { GramHaatApplication.getApi_date_format().format(it) }
            pojo.rules!!.add(pojo1)

            pojo1 = Rule()
            pojo1.field = "LastUpdatedDate"
            pojo1.operator = "lte"
            // toDate is sent trimmed but not reformatted, unlike fromDate.
            pojo1.value = toDate!!.trim()
            pojo.rules!!.add(pojo1)


            if (selectedStateId.isNotBlank()) {
                pojo1 = Rule()
                pojo1.field = "Store.TenantId"
                pojo1.operator = "eq"
                pojo1.value = selectedStateId.trim()
                pojo.rules!!.add(pojo1)
            }

            if (selectedStoreId.isNotBlank()) {
                pojo1 = Rule()
                pojo1.field = "Store.Id"
                pojo1.operator = "eq"
                pojo1.value = selectedStoreId.trim()
                pojo.rules!!.add(pojo1)
            }
            // An employee id of 0 adds no creator rule.
            if (selectedEmployeeId == null || selectedEmployeeId != 0) {
                pojo1 = Rule()
                pojo1.field = "Creator.Id"
                pojo1.operator = "eq"
                pojo1.value = selectedEmployeeId!!.toString()
                pojo.rules!!.add(pojo1)
            }

            // filterConditions is attached only in this branch.
            querySpecsPojo.filterConditions = pojo

            // A role id of 0 adds no RoleId filter.
            if (selectedRoleId == null || selectedRoleId != 0) {
                val pojo2 = AdditionalFilter()
                pojo2.key = "RoleId"
                pojo2.filterValues = ArrayList()
                pojo2.filterValues!!.add(selectedRoleId!!.toString())
                // Relies on QuerySpecsPojo creating additionalFilters as a non-null list.
                querySpecsPojo.additionalFilters!!.add(pojo2)

            }
            // The Status filter is added for every dashboard query, whatever the role.
            val pojo2 = AdditionalFilter()
            pojo2.key = "Status"
            pojo2.filterValues = ArrayList()
            pojo2.filterValues!!.add("201")
            querySpecsPojo.additionalFilters!!.add(pojo2)
        }

        // The search text matches if any of the following fields contains it
        pojo1 = Rule()
        pojo1.condition = "or"

        val pojo2 = Rule()
        pojo2.field = "Name"
        pojo2.operator = "contains"
        pojo2.value = searchText

        val pojo3 = Rule()
        pojo3.field = "CashSalesNo"
        pojo3.operator = "contains"
        pojo3.value = searchText

        val pojo4 = Rule()
        pojo4.field = "ObjPinode.City.Name"
        pojo4.operator = "contains"
        pojo4.value = searchText

        pojo1.rules = ArrayList()
        pojo1.rules!!.add(pojo2)
        pojo1.rules!!.add(pojo3)
        pojo1.rules!!.add(pojo4)

        val pojo5 = Rule()
        pojo5.field = "Store.Name"
        pojo5.operator = "contains"
        pojo5.value = searchText
        pojo1.rules!!.add(pojo5)

        val pojo6 = Rule()
        pojo6.field = "VLEUser.Name"
        pojo6.operator = "contains"
        pojo6.value = searchText
        pojo1.rules!!.add(pojo6)

        // The OR group sits as one rule inside the outer AND group.
        pojo.rules!!.add(pojo1)

        querySpecsPojo.orderBySpecs.add(orderBy)

        // Serialises then re-parses so the endpoint receives a JsonObject tree rather than the
        // POJO.
        val jsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        // The session token goes in the Authorization value as a Bearer token.
        apiEndPoint.cashSalesList(true, jsonObject!!, "Bearer " + SessionManager.getToken()).enqueue(object : Callback<CashSalesListPojo> {

            override fun onFailure(call: Call<CashSalesListPojo>, t: Throwable) {
                loading = false
                Toast.showShortToast(mActivity!!,t.message.toString())
                handleNoDataResponse()
            }

            override fun onResponse(call: Call<CashSalesListPojo>, response: Response<CashSalesListPojo>) {

                // Cleared before branching so every response outcome ends the loading state.
                loading = false

                if (response.body() != null) {

                    // resCode 0 is treated as success; any other code shows server alerts if
                    // present, else the message.
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                if ((response.body()?.data?.items != null) && (response.body()?.data?.items!!.isNotEmpty())) {
                                    // Results replace the list rather than append to it, so each
                                    // search starts a fresh list.
                                    cashSalesDataList = ArrayList()
                                    cashSalesDataList!!.addAll(response.body()?.data?.items!!)

                                    // Counts and hasNext are overwritten only when the server
                                    // sends them; otherwise earlier values remain.
                                    if (response.body()!!.data!!.totalCount != null)
                                        totalCount = response.body()!!.data!!.totalCount!!

                                    if (response.body()!!.data!!.totalPages != null)
                                        totalPages = response.body()!!.data!!.totalPages!!

                                    if (response.body()!!.data!!.hasNext != null)
                                        hasNextPage = response.body()!!.data!!.hasNext!!

                                    // hasNextPage picks between the paginated and plain list
                                    // setups.
                                    if (hasNextPage) {
                                        setupPagination()
                                    }
                                    else {
                                        setupWithoutPagination()
                                    }

                                    if ((cashSalesDataList == null) || (cashSalesDataList!!.size <= 0)) {
                                        handleNoDataResponse()
                                    }
                                    else {
                                        handleDataResponse()
                                    }
                                }
                                else {
                                    handleNoDataResponse()
                                }
                            }
                            else {
                                Toast.showLongToast(
                                    mActivity!!, response.body()?.message!!
                                )
                                handleNoDataResponse()
                            }

                        }
                        else {
                            if ((response.body()?.alerts != null) && (response.body()!!.alerts!!.isNotEmpty())) {
                                utils!!.handleErrorResponse(mActivity!!, response.body()!!.alerts!!)
                            }
                            else {
                                Toast.showLongToast(
                                    mActivity!!, response.body()?.message!!
                                )
                            }
                            handleNoDataResponse()
                        }
                    }
                    else {
                        Toast.showLongToast(
                            mActivity!!, response.body()!!.message!!
                        )
                        handleNoDataResponse()
                    }

                }
                else {
                    // Retrofit gives a null body for non-2xx responses, so the HTTP status message
                    // is shown, with a language-specific fallback when it's blank.
                    if (!response.message().isNullOrBlank()) {
                        Toast.showShortToast(mActivity!!,response.message())
                    } else {
                        // Hindi is chosen only when the saved language equals lbl_hi; any other
                        // value gets the English text.
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(mActivity!!,getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity!!,getString(R.string.lbl_no_response_from_server_english))
                        }
                    }
                    handleNoDataResponse()
                }
            }
        })
    }


}
