package com.quadaro.gramhaat.activities.report

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.Constants
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.report.CollectionIncentiveCountData
import com.quadaro.gramhaat.pojo.report.CollectionIncentiveCountListPojo
import com.paginate.Paginate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Collection incentive count report screen. Loads the collection incentive
 * count list from the server, fills the paging totals and list data, and
 * reports errors to the user.
 */
class CollectionIncentiveCountActivity : AppCompatActivity(), Paginate.Callbacks, SwipeRefreshLayout.OnRefreshListener {
    var collectionIncentiveCountDataList: ArrayList<CollectionIncentiveCountData>? = arrayListOf()

    var totalCount: Int = 0
    var totalPages: Int = 0
    var hasNextPage: Boolean = false
    var selectedStoreId: String? = null
    private var selectedStateId: String? = null
    var selectedEmployeeId: Int? = null
    private var selectedRoleId: Int? = null
    private var currentPageNo: Int = 0
    private val itemsPerPage: Int = Constants.PARSE_KEY_APP_ITEM_PER_PAGE
    var loading: Boolean = false
    lateinit var mActivity: CollectionIncentiveCountActivity
    private var month: Int? = null
    private var year: String? = null
    private var reportType: String? = null

    /********** SwipeRefreshLayout************/
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    private var start: Int = 0
    lateinit var utils: Utils

    /**
     * Reloads page 1 of the report with every selected filter and replaces the whole list. loading
     * and the spinner are set here and cleared in both onResponse and onFailure, so another
     * refresh can start after either.
     */
    private fun collectionIncentiveCountListPullRefreshAPICall() {
        start = 1
        loading = true
        currentPageNo = 1
        layoutSwipeRefresh!!.isRefreshing = true
        val retrofitClient = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()
        val paginationSpecs = PaginationSpecs()
        // Pagination is switched off in the request, but page and limit are still sent.
        paginationSpecs.setPaginationRequired(false)
        paginationSpecs.setPage(start)
        paginationSpecs.setLimit(itemsPerPage)
        querySpecsPojo.setPaginationSpecs(paginationSpecs)
        val filterConditions = FilterConditions()
        filterConditions.setCondition("and")
        filterConditions.setRules(arrayListOf())
        querySpecsPojo.setFilterConditions(filterConditions)
        querySpecsPojo.setAdditionalFilters(arrayListOf())
        val additionalFiltersTypeList = AdditionalFilter()
        additionalFiltersTypeList.setKey("Type")
        additionalFiltersTypeList.setFilterValues(arrayListOf())
        // The report type is always the first additional filter and must be set before this call.
        additionalFiltersTypeList.getFilterValues()!!.add("${reportType!!.trim()}")
        querySpecsPojo.getAdditionalFilters()!!.add(additionalFiltersTypeList)
        // The state selection is sent under the TenantId key, and only when it is non-blank; the
        // value is trimmed.
        if(selectedStateId!=null && selectedStateId!!.isNotBlank()) {
            val additionalFilterTenantList = AdditionalFilter()
            additionalFilterTenantList.setKey("TenantId")
            additionalFilterTenantList.setFilterValues(arrayListOf())
            additionalFilterTenantList.getFilterValues()!!.add("${selectedStateId!!.trim()}")
            querySpecsPojo.getAdditionalFilters()!!.add(additionalFilterTenantList)
        }
        //Store Filter
        if(selectedStoreId!=null && selectedStoreId!!.isNotBlank()) {
            val additionalFilterStoreList = AdditionalFilter()
            additionalFilterStoreList.setKey("StoreId")
            additionalFilterStoreList.setFilterValues(arrayListOf())
            additionalFilterStoreList.getFilterValues()!!.add("${selectedStoreId!!.trim()}")
            querySpecsPojo.getAdditionalFilters()!!.add(additionalFilterStoreList)
        }
        //Employee Filter
        if(selectedEmployeeId == null || selectedEmployeeId!=0) {
            val additionalFilterEmployeeList = AdditionalFilter()
            additionalFilterEmployeeList.setKey("EmployeeId")
            additionalFilterEmployeeList.setFilterValues(arrayListOf())
            additionalFilterEmployeeList.getFilterValues()!!.add("${selectedEmployeeId!!}")
            querySpecsPojo.getAdditionalFilters()!!.add(additionalFilterEmployeeList)
        }
        //Role Filter
        val additionalFilterRoleList = AdditionalFilter()
        additionalFilterRoleList.setKey("RoleId")
        additionalFilterRoleList.setFilterValues(arrayListOf())
        // A role id of 0 means all roles: the RoleId filter then carries the defaults from
        // utils.selectAllRoleDefault. If LandingPageActivity.roleList is empty, RoleId is still
        // sent, with no values.
        if(selectedRoleId == null || selectedRoleId!=0) {
            additionalFilterRoleList.getFilterValues()!!.add("${selectedRoleId!!}")
        } else {
            if(LandingPageActivity.roleList.size>0) {
                additionalFilterRoleList.setFilterValues(utils.selectAllRoleDefault(LandingPageActivity.roleList))
            }

        }
        querySpecsPojo.getAdditionalFilters()!!.add(additionalFilterRoleList)
        //Month Filter
        val additionalFilterMonthList = AdditionalFilter()
        additionalFilterMonthList.setKey("Month")
        additionalFilterMonthList.setFilterValues(arrayListOf())
        additionalFilterMonthList.getFilterValues()!!.add("$month")
        querySpecsPojo.getAdditionalFilters()!!.add(additionalFilterMonthList)
        //Year Filter
        val additionalFilterYearList = AdditionalFilter()
        additionalFilterYearList.setKey("Year")
        additionalFilterYearList.setFilterValues(arrayListOf())
        additionalFilterYearList.getFilterValues()!!.add("$year")
        querySpecsPojo.getAdditionalFilters()!!.add(additionalFilterYearList)
        // The endpoint takes a JsonObject, so the POJO is serialised with Gson and parsed back
        // into a tree.
        val gsonObject = Gson().toJson(querySpecsPojo)
        val jsonObject: JsonObject = Gson().fromJson<JsonObject>(gsonObject, JsonObject::class.java)!!
        retrofitClient.collectionIncentiveCountList(jsonObject, "Bearer ${SessionManager.getToken()}").enqueue(object : Callback<CollectionIncentiveCountListPojo?> {
            override fun onResponse(call: Call<CollectionIncentiveCountListPojo?>, response: Response<CollectionIncentiveCountListPojo?>) {
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                if(response.body() !=null) {
                    if(response.body()?.getResCode() !=null) {
                        // A resCode of 0 is success; any other code shows the server alerts if
                        // there are any, otherwise its message.
                        if (response.body()?.getResCode()!! == 0) {
                            if(response.body()?.getData() !=null) {
                                if (response.body()?.getData()?.getItems() != null && response.body()?.getData()?.getItems()!!.isNotEmpty()) {
                                    // The list is replaced rather than appended, because a pull
                                    // refresh always restarts at page 1.
                                    collectionIncentiveCountDataList = arrayListOf()
                                    collectionIncentiveCountDataList!!.addAll(response.body()?.getData()?.getItems()!!)
                                    // Totals are overwritten only when the server sends them; a
                                    // missing field keeps the value from the previous load.
                                    response.body()!!.getData()!!.getTotalCount()?.let { totalCount = response.body()!!.getData()!!.getTotalCount()!! }
                                    response.body()!!.getData()!!.getTotalPages()?.let { totalPages = response.body()!!.getData()!!.getTotalPages()!! }
                                    response.body()!!.getData()!!.getHasNext()?.let { hasNextPage = response.body()!!.getData()!!.getHasNext()!! }
                                    // The paging mode is chosen from this response's hasNext flag,
                                    // not from totalPages or totalCount.
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }
                                    if (collectionIncentiveCountDataList != null && collectionIncentiveCountDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    // A successful response with no items is treated like an error
                                    // for paging, but no toast is shown.
                                    handleNoDataResponse()
                                }
                            } else {
                                Toast.showLongToast(mActivity, response.body()?.getMessage()!!)
                                handleNoDataResponse()
                            }
                        } else {
                            if(response.body()?.getAlerts()!=null && response.body()!!.getAlerts()!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()!!.getAlerts()!!)
                            } else {
                                Toast.showLongToast(mActivity, response.body()?.getMessage()!!)
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        Toast.showLongToast(mActivity, response.body()!!.getMessage()!!)
                        handleNoDataResponse()
                    }

                } else {
                    // A null body means the server sent no parsable payload, so the HTTP status
                    // message is shown, or a localised fallback if that is blank.
                    if(response.message()!=null && response.message().isNotBlank()) {
                        Toast.showShortToast(mActivity, response.message())
                    } else {
                        // The fallback text is Hindi only when the saved language equals the
                        // lbl_hi string; every other language gets English.
                        if(SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)){ Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi)) } else { Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english)) }
                    }
                    handleNoDataResponse()
                }
            }
            override fun onFailure(call: Call<CollectionIncentiveCountListPojo?>, t: Throwable) {
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                // The throwable message is shown as is; if it is null, the toast shows the text
                // "null".
                Toast.showShortToast(mActivity, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    fun handleDataResponse() {
    }

    /**
     * hasNextPage is never reset here, so after an empty or failed load the paging mode still
     * follows the last successful response.
     */
    fun handleNoDataResponse() {
        if (hasNextPage) {
            setupPagination()
        } else {
            setupWithoutPagination()
        }
    }

}
