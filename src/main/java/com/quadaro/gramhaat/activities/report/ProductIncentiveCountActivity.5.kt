package com.quadaro.gramhaat.activities.report

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.ProductIncentiveCountListAdapter
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.report.ProductIncentiveCountData
import com.quadaro.gramhaat.pojo.report.ProductIncentiveCountListPojo
import com.paginate.Paginate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductIncentiveCountActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    lateinit var mActivity: ProductIncentiveCountActivity
    lateinit var utils: Utils

    var productIncentiveCountDataList: ArrayList<ProductIncentiveCountData>? = null
    private var productIncentiveCountListAdapter: ProductIncentiveCountListAdapter? = null

    private var month: Int? = 0
    private var year: String? = null
    var selectedStoreId: String? = null
    private var selectedStateId: String? = null
    var selectedEmployeeId: Int? = 0
    private var selectedRoleId: Int? = 0

    private val itemsPerPage: Int

    private var start = 0
    private var currentPageNo = 0
    var loading = false
    var hasNextPage = false

    var totalCount = 0
    var totalPages = 0
    private var reportType: String? = null

    // Requests the next page of the product incentive count list using the current filters.
    private fun loadMorePage() {

        // Set before the request so the pagination callbacks do not start a second load while this
        // one is in flight. Every branch of onResponse and onFailure clears it again.
        loading = true
        currentPageNo++
        start++

        val mApiService = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        // start is raised before it is sent, so the first call sends page 1 when start begins at
        // 0, and each later call asks for the next page.
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs

        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        querySpecsPojo.filterConditions = filterConditions
        querySpecsPojo.additionalFilters = ArrayList()

        val additionalFilter1 = AdditionalFilter()
        additionalFilter1.key = "Type"
        additionalFilter1.filterValues = ArrayList()
        // reportType must be set before any load. A null value throws here.
        additionalFilter1.filterValues!!.add(reportType!!.trim())
        querySpecsPojo.additionalFilters!!.add(additionalFilter1)

        // A null or blank state or store id leaves that filter out of the request.
        if (!selectedStateId.isNullOrBlank()) {
            val additionalFilter2 = AdditionalFilter()
            additionalFilter2.key = "TenantId"
            additionalFilter2.filterValues = ArrayList()
            additionalFilter2.filterValues!!.add(selectedStateId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilter2)
        }

        if (!selectedStoreId.isNullOrBlank()) {
            val additionalFilter3 = AdditionalFilter()
            additionalFilter3.key = "StoreId"
            additionalFilter3.filterValues = ArrayList()
            additionalFilter3.filterValues!!.add(selectedStoreId!!.trim())
            querySpecsPojo.additionalFilters!!.add(additionalFilter3)
        }

        // An employee id of 0 means no employee filter. A null id is not 0, so it reaches the !!
        // below and throws.
        if (selectedEmployeeId != 0) {
            val additionalFilter4 = AdditionalFilter()
            additionalFilter4.key = "EmployeeId"
            additionalFilter4.filterValues = ArrayList()
            additionalFilter4.filterValues!!.add(selectedEmployeeId!!.toString())
            querySpecsPojo.additionalFilters!!.add(additionalFilter4)
        }

        // The RoleId filter is always sent. A role id of 0 expands to every role in
        // LandingPageActivity.roleList. If that list is empty, the filter goes out with no values.
        val additionalFilter5 = AdditionalFilter()
        additionalFilter5.key = "RoleId"
        additionalFilter5.filterValues = ArrayList()
        if (selectedRoleId != 0) {
            additionalFilter5.filterValues!!.add(selectedRoleId!!.toString())
        } else {
            if (LandingPageActivity.roleList.size > 0)
                additionalFilter5.filterValues =
                    utils.selectAllRoleDefault(LandingPageActivity.roleList)
        }
        querySpecsPojo.additionalFilters!!.add(additionalFilter5)

        val additionalFilter6 = AdditionalFilter()
        additionalFilter6.key = "Month"
        additionalFilter6.filterValues = ArrayList()
        // A null month or year is sent as the text "null", because toString on a nullable value
        // gives that string.
        additionalFilter6.filterValues!!.add(month.toString())
        querySpecsPojo.additionalFilters!!.add(additionalFilter6)

        val additionalFilter7 = AdditionalFilter()
        additionalFilter7.key = "Year"
        additionalFilter7.filterValues = ArrayList()
        additionalFilter7.filterValues!!.add(year.toString())
        querySpecsPojo.additionalFilters!!.add(additionalFilter7)

        // Round-trips the POJO through Gson to get the JsonObject tree that the endpoint takes.
        val jsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        mApiService.productIncentiveCountList(
            jsonObject!!,
            "Bearer ${SessionManager.getToken()}"
        ).enqueue(object : Callback<ProductIncentiveCountListPojo?> {
            override fun onResponse(
                call: Call<ProductIncentiveCountListPojo?>,
                response: Response<ProductIncentiveCountListPojo?>
            ) {
                // Cleared before any checks so that error branches also let the next page load.
                loading = false

                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode!! == 0) {

                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                    // Later pages are appended to the existing list. A null or
                                    // empty list is replaced with a new one holding only this
                                    // page.
                                    if (productIncentiveCountDataList != null && productIncentiveCountDataList!!.size > 0) {
                                        productIncentiveCountDataList!!.addAll(response.body()?.data?.items!!)
                                    } else {
                                        productIncentiveCountDataList = ArrayList()
                                        productIncentiveCountDataList!!.addAll(response.body()?.data?.items!!)
                                    }

                                    // Totals and hasNextPage change only when the server sends
                                    // them. An absent field keeps the previous value.
                                    if (response.body()!!.data!!.totalCount != null) {
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    }

                                    if (response.body()!!.data!!.totalPages != null) {
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    }

                                    if (response.body()!!.data!!.hasNext != null) {
                                        hasNextPage = response.body()!!.data!!.hasNext!!
                                    }

                                    // The adapter is refreshed only if it already exists. It is
                                    // never created in this method.
                                    if (productIncentiveCountListAdapter != null) {
                                        productIncentiveCountListAdapter!!.notifyDataSetChanged()
                                    }

                                    if (productIncentiveCountDataList != null && productIncentiveCountDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                // These branches require a non-null server message. A null message
                                // throws at the !!.
                                Toast.showLongToast(mActivity, response.body()?.message!!)
                                handleNoDataResponse()
                            }
                        } else {
                            // Alerts take priority over the plain message when the server reports
                            // a non-zero resCode.
                            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            } else {
                                Toast.showLongToast(mActivity, response.body()?.message!!)
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        Toast.showLongToast(mActivity, response.body()!!.message!!)
                        handleNoDataResponse()
                    }
                } else {
                    // A null body shows the HTTP status message first. Without one, a no-response
                    // text is shown in Hindi or English, depending on the selected language.
                    if (!response.message().isNullOrBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                    } else {
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                    }
                    handleNoDataResponse()
                }
            }

            override fun onFailure(
                call: Call<ProductIncentiveCountListPojo?>,
                t: Throwable
            ) {
                // A failure without a message shows the text "null".
                Toast.showShortToast(mActivity, t.message.toString())
                loading = false
                handleNoDataResponse()
            }
        })
    }

}
