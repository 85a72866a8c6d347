package com.quadaro.gramhaat.activities.report

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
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
import com.quadaro.gramhaat.rest.ApiInterface
import com.paginate.Paginate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductIncentiveCountActivity : AppCompatActivity(),
        SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    lateinit var mActivity : ProductIncentiveCountActivity
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    private var currentPageNo: Int = 1
    lateinit var utils : Utils

    var hasNextPage: Boolean = false
    var loading: Boolean = false
    var totalCount: Int = 0
    var totalPages: Int = 0

    var selectedEmployeeId: Int? = null
    private var selectedRoleId: Int? = null
    var selectedStoreId: String? = null
    private var selectedStateId: String? = null
    private var month: Int? = null
    private var year: String? = null
    private var reportType: String? = null

    var productIncentiveCountDataList: ArrayList<ProductIncentiveCountData>? = null
    private val itemsPerPage: Int = 20
    private var start: Int = 0

    /**
     * Full reload with pull-to-refresh: resets paging to page 1, rebuilds every filter from the
     * current selections, and replaces the shown list.
     */
    private fun productIncentiveCountListPullRefreshAPICall() {
        start = 1
        loading = true
        currentPageNo = 1
        layoutSwipeRefresh.isRefreshing = true
        val apiEndPoint: ApiInterface = RetrofitClient.getApiEndPoint()
        val pojo = QuerySpecsPojo()

        val paginationSpecs = PaginationSpecs()
        // Page 1 with a limit of 20 is sent, but paginationRequired is false; later pages depend
        // on hasNext in the response.
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        pojo.paginationSpecs = paginationSpecs

        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        pojo.filterConditions = filterConditions

        pojo.additionalFilters = ArrayList()
        val typeAdditionalFilter = AdditionalFilter()
        typeAdditionalFilter.key = "Type"
        typeAdditionalFilter.filterValues = ArrayList()
        // reportType must be set before this call, since the Type filter is always sent.
        typeAdditionalFilter.filterValues!!.add(reportType!!.trim())
        pojo.additionalFilters!!.add(typeAdditionalFilter)

        if (!selectedStateId.isNullOrBlank()) {
            val stateAdditionalFilter = AdditionalFilter()
            stateAdditionalFilter.key = "TenantId"
            stateAdditionalFilter.filterValues = ArrayList()
            stateAdditionalFilter.filterValues!!.add(selectedStateId!!.trim())
            pojo.additionalFilters!!.add(stateAdditionalFilter)
        }

        if (!selectedStoreId.isNullOrBlank()) {
            val storeAdditionalFilter = AdditionalFilter()
            storeAdditionalFilter.key = "StoreId"
            storeAdditionalFilter.filterValues = ArrayList()
            storeAdditionalFilter.filterValues!!.add(selectedStoreId!!.trim())
            pojo.additionalFilters!!.add(storeAdditionalFilter)
        }

        // selectedEmployeeId must be non-null here; 0 leaves out the EmployeeId filter.
        if (selectedEmployeeId != 0) {
            val empAdditionalFilter = AdditionalFilter()
            empAdditionalFilter.key = "EmployeeId"
            empAdditionalFilter.filterValues = ArrayList()
            empAdditionalFilter.filterValues!!.add(selectedEmployeeId!!.toString())
            pojo.additionalFilters!!.add(empAdditionalFilter)
        }

        // The RoleId filter is always sent. A role of 0 means all roles and sends the defaults
        // built from LandingPageActivity.roleList, or an empty value list if that list is empty.
        val roleAdditionalFilter = AdditionalFilter()
        roleAdditionalFilter.key = "RoleId"
        roleAdditionalFilter.filterValues = ArrayList()
        if (selectedRoleId != 0) {
            roleAdditionalFilter.filterValues!!.add(selectedRoleId!!.toString())
        } else {
            // Select All
            if (LandingPageActivity.roleList.isNotEmpty()) {
                roleAdditionalFilter.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }
        pojo.additionalFilters!!.add(roleAdditionalFilter)

        val monthAdditionalFilter = AdditionalFilter()
        monthAdditionalFilter.key = "Month"
        monthAdditionalFilter.filterValues = ArrayList()
        // A null month or year is sent as the text "null", because Kotlin's toString on a null
        // value gives that string.
        monthAdditionalFilter.filterValues!!.add(month.toString())
        pojo.additionalFilters!!.add(monthAdditionalFilter)

        val yearAdditionalFilter = AdditionalFilter()
        yearAdditionalFilter.key = "Year"
        yearAdditionalFilter.filterValues = ArrayList()
        yearAdditionalFilter.filterValues!!.add(year.toString())
        pojo.additionalFilters!!.add(yearAdditionalFilter)

        // The POJO is turned into a JsonObject because the endpoint takes a JsonObject. Gson drops
        // null fields by default, so unset POJO members are not sent.
        val obj : JsonObject = Gson().fromJson(Gson().toJson(pojo), JsonObject::class.java)
        apiEndPoint.productIncentiveCountList(obj, "Bearer ${SessionManager.getToken()}")
                .enqueue(object : Callback<ProductIncentiveCountListPojo> {
                    override fun onFailure(call: Call<ProductIncentiveCountListPojo>, t: Throwable) {
                        // Both callbacks clear loading and stop the spinner before any branching,
                        // so every outcome ends the refresh state.
                        loading = false
                        layoutSwipeRefresh.isRefreshing = false
                        Toast.showShortToast(mActivity, t.message.toString())
                        handleNoDataResponse()
                    }

                    override fun onResponse(call: Call<ProductIncentiveCountListPojo>, response: Response<ProductIncentiveCountListPojo>) {
                        loading = false
                        layoutSwipeRefresh.isRefreshing = false

                        if (response.body() != null) {
                            if (response.body()?.resCode != null) {
                                // A resCode of 0 means success. Any other code is handled by the
                                // alerts or message branch below.
                                if (response.body()?.resCode!! == 0) {
                                    if (response.body()?.data != null) {
                                        if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                            // A new list replaces the previous one, so a refresh
                                            // never appends to stale rows.
                                            productIncentiveCountDataList = ArrayList()
                                            productIncentiveCountDataList!!.addAll(response.body()?.data?.items!!)

                                            // When totalCount, totalPages or hasNext is missing,
                                            // the value from an earlier response is kept.
                                            if(response.body()!!.data!!.totalCount !=null){
                                                totalCount = response.body()!!.data!!.totalCount!!
                                            }
                                            if(response.body()!!.data!!.totalPages !=null){
                                                totalPages = response.body()!!.data!!.totalPages!!
                                            }
                                            if(response.body()!!.data!!.hasNext !=null){
                                                hasNextPage = response.body()!!.data!!.hasNext!!
                                            }

                                            // hasNextPage picks between setting up paging for more
                                            // pages and showing a single page only.
                                            if (hasNextPage) {
                                                setupPagination()
                                            }else{
                                                setupWithoutPagination()
                                            }

                                            if (productIncentiveCountDataList != null && productIncentiveCountDataList!!.size > 0) {
                                                handleDataResponse()
                                            } else {
                                                handleNoDataResponse()
                                            }
                                        } else {
                                            // no data available
                                            handleNoDataResponse()
                                        }
                                    } else {
                                        Toast.showLongToast(mActivity, response.body()?.message!!)
                                        handleNoDataResponse()
                                    }
                                } else {
                                    // Server alerts take priority over the plain message when the
                                    // request was not a success.
                                    if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                                        utils.handleErrorResponse(mActivity as AppCompatActivity, response.body()!!.alerts!!)
                                    } else {
                                        Toast.showLongToast(mActivity, response.body()?.message!!)
                                    }
                                    handleNoDataResponse()
                                }
                            } else {
                                Toast.showLongToast(mActivity, response.body()!!.message!!)
                                handleNoDataResponse()
                            }
                        } else  {
                            // A null body, for example from a non-2xx reply, shows the HTTP status
                            // message. If that is blank, it falls back to a no-response text in
                            // the chosen language.
                            if (!response.message().isNullOrBlank()) {
                                Toast.showShortToast(mActivity, response.message())
                            } else {
                                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                                } else {
                                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                                }
                            }
                            handleNoDataResponse()
                        }

                    }

                })
    }

}
