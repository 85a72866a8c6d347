package com.quadaro.gramhaat.activities.collection.fragment

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.collection.CollectionDashboardActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.collection.PendingCollectionData
import com.quadaro.gramhaat.pojo.collection.PendingCollectionListPojo
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.paginate.Paginate
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists pending collections and acts as the target for swipe-to-refresh and Paginate callbacks.
 * Search results are fetched through searchCollectionListAPICall.
 */
class PendingCollectionListFragment : Fragment(),  SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {




    var mActivity: CollectionDashboardActivity?=null
    lateinit var utils: Utils




    private var pendingCollectionDataList:ArrayList<PendingCollectionData>?= arrayListOf()



    private val itemsPerPage: Int = 10
    private var loading: Boolean = false
    /**
     * Page number sent to the API. Pages start at 1.
     */
    private var start: Int = 1
    private var hasNextPage: Boolean = false
    private var currentPageNo: Int = 0
    private var totalCount: Int = 0
    private var totalPages: Int = 0

    /**
     * A null or blank id, or 0 for the Int ids, means no filter on that field when the query is
     * built.
     */
    private var selectedStateId:String?=""
    var selectedStoreId: String?=""
    var selectedEmployeeId: Int?=0
    private var selectedRoleId: Int?=0






    /**
     * Builds a fresh query starting from page 1 and replaces the current list with the results.
     * loading is set before the request so Paginate does not ask for more while this one is in
     * flight.
     */
    private fun searchCollectionListAPICall(searchString: String) {
        start = 1
        loading = true
        currentPageNo = 1
        var apiService = RetrofitClient.apiEndPoint
        val basePojo = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "InstallmentDate"
        orderBySpec.direction = "desc"
        val paginationSpec = PaginationSpecs()
        // page and limit are still sent, although paginationRequired is false.
        paginationSpec.paginationRequired = false
        paginationSpec.page = start
        paginationSpec.limit = itemsPerPage
        basePojo.paginationSpecs = paginationSpec
        val filterConditions = FilterConditions()
        // Every rule in this list must match. The search group added below is the only OR.
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()

        // The upper bound is the last millisecond of today, so the "lte" rule keeps installments
        // due at any time today as well as earlier ones. For example, at 10:15 the bound becomes
        // today at 23:59:59.999.
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DATE))
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)

        val rule = Rule()
        rule.field = "InstallmentDate"
        rule.operator = "lte"
        rule.value = GramHaatApplication.api_date_format.format(calendar.time)
        filterConditions.rules!!.add(rule)

        if(!selectedStateId.isNullOrBlank()){
            val rule1 = Rule()
            rule1.field = "TolaDetail.Tola.Store.TenantId"
            rule1.operator = "eq"
            rule1.value = selectedStateId!!.trim()
            filterConditions.rules!!.add(rule1)
        }

        if(!selectedStoreId.isNullOrBlank() ){
            val rule2 = Rule()
            rule2.field = "TolaDetail.Tola.Store.Id"
            rule2.operator = "eq"
            rule2.value = selectedStoreId!!.trim()
            filterConditions.rules!!.add(rule2)

        }

        if (selectedEmployeeId != 0) {

            val rule2 = Rule()
            rule2.field = "TolaDetail.ASEUserId"
            rule2.operator = "eq"
            rule2.value = selectedEmployeeId!!.toString()
            filterConditions.rules!!.add(rule2)

        }
        if(selectedRoleId != 0){
            val additionalFilter= AdditionalFilter()
            additionalFilter.key = "RoleId"
            additionalFilter.filterValues =  ArrayList()
            additionalFilter.filterValues!!.add(selectedRoleId!!.toString())
            // Role is sent in additionalFilters, not in the rule list.
            basePojo.additionalFilters!!.add(additionalFilter)
        }



        // Search parameters
        val searchFilter = Rule()
        // A nested rule with condition "or": a row matches if the search text is contained in the
        // tola name, the customer name or the ASE user name.
        searchFilter.condition = "or"

        val farmerName = Rule()
        farmerName.field = "TolaDetail.Tola.Name"
        farmerName.operator = "contains"
        farmerName.value = searchString

        val mandiName = Rule()
        mandiName.field = "TolaDetail.CustomerName"
        mandiName.operator = "contains"
        mandiName.value = searchString

        searchFilter.rules = ArrayList()
        searchFilter.rules!!.add(farmerName)
        searchFilter.rules!!.add(mandiName)

        val aseFilter = Rule()
        aseFilter.field = "TolaDetail.ASEUser.Name"
        aseFilter.operator = "contains"
        aseFilter.value = searchString
        searchFilter.rules!!.add(aseFilter)

        filterConditions.rules!!.add(searchFilter)

        basePojo.filterConditions = filterConditions

        basePojo.orderBySpecs.add(orderBySpec)

        var gson = Gson()
        // The round trip through Gson turns the query object into the JsonObject the endpoint
        // takes. Gson's default toJson leaves out null fields.
        val pojo = gson.fromJson(gson.toJson(basePojo), com.google.gson.JsonObject::class.java)
        apiService.pendingCollectionList(
            true, pojo!!, "Bearer " + SessionManager.token
        )
            .enqueue(object : Callback<PendingCollectionListPojo> {
                override fun onResponse(
                    call: Call<PendingCollectionListPojo>,
                    response: Response<PendingCollectionListPojo>
                ) {
                    // Cleared first so that every outcome below, including the error paths, lets
                    // loading resume.
                    loading = false
                    if (response.body() != null) {
                        if (response.body()?.resCode != null) {
                            // resCode 0 means success. Any other code is reported from alerts if
                            // present, otherwise from message.
                            if (response.body()?.resCode!! == 0) {
                                if (response.body()?.data != null) {
                                    if (response.body()?.data?.items != null && !response.body()?.data?.items.isNullOrEmpty()) {
                                        // A new list rather than an append, because this search
                                        // always starts again from page 1.
                                        pendingCollectionDataList = ArrayList()
                                        pendingCollectionDataList!!.addAll(response.body()?.data?.items!!)
                                        // When a count field is missing, the previous value is
                                        // kept.
                                        if (response.body()!!.data!!.totalCount != null) {
                                            totalCount = response.body()!!.data!!.totalCount!!
                                        }
                                        if (response.body()!!.data!!.totalPages != null) {
                                            totalPages = response.body()!!.data!!.totalPages!!
                                        }
                                        if (response.body()!!.data!!.hasNext != null) {
                                            hasNextPage = response.body()!!.data!!.hasNext!!
                                        }


                                        // Paginate is attached only when the server reports
                                        // another page.
                                        if (hasNextPage) {
                                            setupPagination()
                                        } else {
                                            setupWithoutPagination()
                                        }

                                        if (pendingCollectionDataList != null && pendingCollectionDataList!!.size > 0) {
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
                                if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {

                                    utils.handleErrorResponse(mActivity!!, response.body()!!.alerts!!)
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
                        // No body: show the HTTP status message, or if that is blank, a fixed text
                        // in Hindi or English chosen by the session language.
                        if (!response.message().isNullOrBlank()) {
                            Toast.showShortToast(mActivity!!, response.message())
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                                Toast.showShortToast(
                                    mActivity!!,
                                    getString(R.string.lbl_no_response_from_server_hindi)
                                )
                            else {
                                Toast.showShortToast(
                                    mActivity!!,
                                    getString(R.string.lbl_no_response_from_server_english)
                                )
                            }
                        }

                        handleNoDataResponse()
                    }
                }

                // Network or conversion failure. The throwable's message is shown and the list is
                // treated as empty.
                override fun onFailure(call: Call<PendingCollectionListPojo>, t: Throwable) {
                    loading = false
                    Toast.showShortToast(mActivity!!, t.message.toString())
                    handleNoDataResponse()
                }

            })
    }


}
