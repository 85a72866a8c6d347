package com.quadaro.gramhaat.activities.report

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.CollectionIncentiveCountListAdapter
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

class CollectionIncentiveCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    lateinit var mActivity: CollectionIncentiveCountActivity
    lateinit var utils: Utils

    private var year: String?=null
    private var month: Int? = null
    private var reportType: String? = null
    private var selectedStateId: String? = null
    var selectedStoreId: String? = null
    private var selectedRoleId: Int? = null
    var selectedEmployeeId: Int? = null
     var hasNextPage: Boolean = false
     var totalPages: Int = 0
     var totalCount: Int = 0
    private var currentPageNo: Int = 0

    private val itemsPerPage = 0
     var loading: Boolean = false
    private var start = 0

    /**
     * This list stays null until the first page with items arrives.
     */
    var collectionIncentiveCountDataList: ArrayList<CollectionIncentiveCountData>? = null
    private var collectionIncentiveCountListAdapter: CollectionIncentiveCountListAdapter? = null


    // Requests the next page of collection incentive counts and appends it to the list
    private fun loadMorePage() {

        // loading stays true until a callback clears it. This keeps Paginate from asking for
        // another page while one is in flight.
        loading = true
        // start begins at 0 and is sent as the page number, so the first request asks for page 1.
        currentPageNo++
        start++

        val apiInterface = RetrofitClient.getApiEndPoint()

        var querySpecsPojo:QuerySpecsPojo= QuerySpecsPojo()

        var paginationSpecs:PaginationSpecs=PaginationSpecs()
        paginationSpecs.paginationRequired=false
        paginationSpecs.page=start
        paginationSpecs.limit=itemsPerPage

        querySpecsPojo.paginationSpecs=paginationSpecs

        var filterConditions:FilterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules=ArrayList()
        querySpecsPojo.filterConditions=filterConditions
        querySpecsPojo.additionalFilters= ArrayList<AdditionalFilter>()

        var type_filter: AdditionalFilter = AdditionalFilter()
        type_filter.key="Type"
        type_filter.filterValues= ArrayList<String>()
        // reportType must be set before the first load. It is sent trimmed as the only Type value.
        type_filter.filterValues!!.add(reportType!!.trim())
        querySpecsPojo.additionalFilters!!.add(type_filter)

        // The selected state id goes to the server as TenantId, and only when it is non-blank.
        if (!selectedStateId.isNullOrBlank()) {
            var statusTenFilter: AdditionalFilter = AdditionalFilter()
            statusTenFilter.key = "TenantId"
            statusTenFilter.filterValues = ArrayList<String>()
            statusTenFilter.filterValues!!.add(selectedStateId!!.trim())
            querySpecsPojo.additionalFilters!!.add(statusTenFilter)
        }
        if (!selectedStoreId.isNullOrBlank()) {
            var statusStoreFilter: AdditionalFilter = AdditionalFilter()
            statusStoreFilter.key = "StoreId"
            statusStoreFilter.filterValues = ArrayList<String>()
            statusStoreFilter.filterValues!!.add(selectedStoreId!!.trim())
            querySpecsPojo.additionalFilters!!.add(statusStoreFilter)

        }

        // The employee filter is skipped only when the id is exactly 0, so callers use 0 for "no
        // employee" and must set a non-null id before loading.
        if (!(selectedEmployeeId == 0)){
            var statusEmployeeFilter: AdditionalFilter = AdditionalFilter()
            statusEmployeeFilter.key = "EmployeeId"
            statusEmployeeFilter.filterValues = ArrayList<String>()
            statusEmployeeFilter.filterValues!!.add(selectedEmployeeId!!.toString())
            querySpecsPojo.additionalFilters!!.add(statusEmployeeFilter)
        }

        var statusRoleFilter: AdditionalFilter = AdditionalFilter()
        statusRoleFilter.key = "RoleId"
        statusRoleFilter.filterValues = ArrayList<String>()
        // The role filter is always sent. An id of 0 means every role from
        // LandingPageActivity.roleList, and if that list is empty the filter goes out with no
        // values. A null id is not accepted here.
        if (selectedRoleId != 0){
            statusRoleFilter.filterValues!!.add(selectedRoleId!!.toString())
        }else{
            if(LandingPageActivity.roleList.size>0) {
                statusRoleFilter.filterValues =
                    utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }

        querySpecsPojo.additionalFilters!!.add(statusRoleFilter)

        var monthFilter: AdditionalFilter = AdditionalFilter()
        monthFilter.key = "Month"
        monthFilter.filterValues = ArrayList<String>()
        // Kotlin turns a null month into the text "null", so month and year should be set before
        // loading.
        monthFilter.filterValues!!.add(month.toString())
        querySpecsPojo.additionalFilters!!.add(monthFilter)

        var yearFilter: AdditionalFilter = AdditionalFilter()
        yearFilter.key = "Year"
        yearFilter.filterValues = ArrayList<String>()
        yearFilter.filterValues!!.add(year.toString())
        querySpecsPojo.additionalFilters!!.add(yearFilter)

        // The request object is round-tripped through Gson because the endpoint takes a
        // JsonObject.
        val jsonObject: JsonObject? = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        apiInterface.collectionIncentiveCountList(jsonObject!!, "Bearer " + SessionManager.token)
            .enqueue(object : Callback<CollectionIncentiveCountListPojo> {
                override fun onFailure(call: Call<CollectionIncentiveCountListPojo>, t: Throwable) {
                    // A failure with no message shows the text "null".
                    Toast.showShortToast(mActivity,t.message.toString())
                    loading=false
                    handleNoDataResponse()
                }

                override fun onResponse(
                    call: Call<CollectionIncentiveCountListPojo>,
                    response: Response<CollectionIncentiveCountListPojo>
                ) {
                    // loading is cleared before any branch runs, so every response, including an
                    // error, lets the next page be requested.
                    loading = false
                    if (response.body() != null) {
                        if (response.body()?.resCode != null) {
                            if (response.body()?.resCode == 0) {
                                if (response.body()?.data != null) {
                                    if (response.body()?.data?.items != null && !response.body()?.data?.items.isNullOrEmpty()) {

                                        // An existing non-empty list is appended to. A null or
                                        // empty list is replaced by a new list holding just this
                                        // page.
                                        if (collectionIncentiveCountDataList != null && collectionIncentiveCountDataList!!.size > 0) {
                                            collectionIncentiveCountDataList!!.addAll(response.body()!!.data!!.items!!)
                                        } else {
                                            collectionIncentiveCountDataList = ArrayList()
                                            collectionIncentiveCountDataList!!.addAll(response.body()!!.data!!.items!!)
                                        }
                                        // The paging totals are overwritten only when the server
                                        // sends them; otherwise the previous page's values stay.
                                        if (response.body()!!.data!!.totalCount != null) {
                                            totalCount = response.body()!!.data!!.totalCount!!
                                        }

                                        if (response.body()!!.data!!.totalPages != null) {
                                            totalPages = response.body()!!.data!!.totalPages!!
                                        }

                                        if (response.body()!!.data!!.hasNext != null) {
                                            hasNextPage = response.body()!!.data!!.hasNext!!
                                        }

                                        if (collectionIncentiveCountListAdapter != null) {
                                            collectionIncentiveCountListAdapter!!.notifyDataSetChanged()
                                        }

                                        if (collectionIncentiveCountDataList != null && collectionIncentiveCountDataList!!.size > 0) {
                                            handleDataResponse()
                                        } else {
                                            handleNoDataResponse()
                                        }


                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    Toast.showLongToast(mActivity,response.body()?.message!!)
                                    handleNoDataResponse()
                                }
                            } else {
                                // For a non-zero resCode, alerts take priority over the plain
                                // message.
                                if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                                    utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                                } else
                                    Toast.showLongToast(mActivity,response.body()?.message!!)

                                handleNoDataResponse()
                            }
                        } else {
                            Toast.showLongToast(mActivity, response.body()!!.message!!)
                            handleNoDataResponse()
                        }
                    } else {
                        // With no body, the HTTP status message is shown if present. If not, a
                        // fallback in the session's language is shown.
                        if (!response.message().isNullOrBlank())
                            Toast.showShortToast(mActivity,response.message())
                        else {
                            // Hindi is chosen when the saved language equals the lbl_hi string;
                            // any other value gets English.
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                                Toast.showShortToast(mActivity,getString(R.string.lbl_no_response_from_server_hindi))
                            else
                                Toast.showShortToast(mActivity,getString(R.string.lbl_no_response_from_server_english))

                        }
                        handleNoDataResponse()
                    }
                }
            })
    }

}
