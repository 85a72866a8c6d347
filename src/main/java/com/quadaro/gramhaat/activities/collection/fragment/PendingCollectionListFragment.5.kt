package com.quadaro.gramhaat.activities.collection.fragment

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.adapter.PendingCollectionListAdapter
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

// Lists pending collections and loads further pages of them from the server.
class PendingCollectionListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    //stateId
    private var selectedStateId: String? = null
    //storeId
    internal var selectedStoreId: String? = null
    //roleId
    private var selectedRoleId: Int? = null
    //userId
    internal var selectedEmployeeId: Int? = null

    private var currentPageNo = 0
    private var loading = false
    /**
     * Changes only when a response carries hasNext.
     */
    private var hasNextPage = false
    private var totalCount=0
    private var totalPages=0
    internal var mActivity: CollectionDashboardActivity? = null

    /**
     * Holds every page loaded so far, in the order received.
     */
    private var pendingCollectionDataList = ArrayList<PendingCollectionData>()

    private val itemsPerPage = 0
    private var start = 0

    internal var utils: Utils? = null

    private var pendingCollectionListAdapter: PendingCollectionListAdapter? = null


    /**
     * Marks a load as in progress, moves to the next page, builds the query and appends the
     * returned items to the list. Every response and failure path sets loading back to false.
     */
    private fun loadMorePage() {
        loading = true
        currentPageNo++

        start++

        val endPoint= RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()

        val orderBySpecs= OrderBySpec()
        orderBySpecs.field="InstallmentDate"
        orderBySpecs.direction="desc"
        val paginationSpecs= PaginationSpecs()
        paginationSpecs.paginationRequired=false
        // The page counter that is sent. It goes up before each request, so the first call asks
        // for page 1.
        paginationSpecs.page=start
        paginationSpecs.limit=itemsPerPage

        querySpecsPojo.paginationSpecs=paginationSpecs

        val filterConditions=FilterConditions()
        filterConditions.condition="and"
        filterConditions.rules=ArrayList()

        // Sets the cut-off to 23:59:59.999 today, so the "lte" rule takes in every installment due
        // up to the end of the current day and none from tomorrow.
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)



        val rule1=Rule()
        rule1.field="InstallmentDate"
        rule1.operator="lte"
        rule1.value=
            GramHaatApplication.api_date_format.format(calendar.time)

        filterConditions.rules!!.add(rule1)

        // A null, empty or whitespace-only state id adds no rule. Otherwise the trimmed value is
        // sent.
        if (selectedStateId?.trim()?.isNotBlank() == true) {
            val rule2=Rule()
            rule2.field="TolaDetail.Tola.Store.TenantId"
            rule2.operator="eq"
            rule2.value=selectedStateId!!.trim()

            filterConditions.rules!!.add(rule2)
        }

        // The same rule applies to the store id: blank adds no filter, otherwise the trimmed value
        // is sent.
        if (selectedStoreId?.trim()?.isNotBlank() == true) {
            val rule3=Rule()
            rule3.field="TolaDetail.Tola.Store.Id"
            rule3.operator="eq"
            rule3.value=selectedStoreId!!.trim()

            filterConditions.rules!!.add(rule3)
        }

        if (selectedEmployeeId==null||selectedEmployeeId!=0) {
            val rule4=Rule()
            rule4.field="TolaDetail.ASEUserId"
            rule4.operator="eq"
            rule4.value=selectedEmployeeId!!.toString()

            filterConditions.rules!!.add(rule4)
        }

        if (selectedRoleId==null||selectedRoleId!=0) {
            val additionalFilter= AdditionalFilter()
            additionalFilter.key="RoleId"
            additionalFilter.filterValues=ArrayList()
            additionalFilter.filterValues!!.add(selectedRoleId!!.toString())

            querySpecsPojo.additionalFilters!!.add(additionalFilter)
        }

        querySpecsPojo.filterConditions=filterConditions
        // Newest installment dates come first, matching the order rule built above.
        querySpecsPojo.orderBySpecs.add(orderBySpecs)

        // Converts the query object to JSON and back into a JsonObject, the form the endpoint call
        // takes.
        val gson= Gson()
        val json = gson.toJson(querySpecsPojo)
        val urlJson = gson.fromJson(json,JsonObject::class.java)

        endPoint.pendingCollectionList( true, urlJson!!,"Bearer "+ SessionManager.getToken()).enqueue(object :
            Callback<PendingCollectionListPojo> {
            override fun onResponse(call: Call<PendingCollectionListPojo>, response: Response<PendingCollectionListPojo>) {
                loading = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {

                                if(response.body()?.data?.items!=null&&
                                    response.body()?.data?.items!!.isNotEmpty()){
                                    // Appends when earlier pages are already loaded. Otherwise it
                                    // starts a fresh list holding only this page.
                                    if (pendingCollectionDataList != null && pendingCollectionDataList.size > 0) {
                                        pendingCollectionDataList.addAll(response.body()?.data?.items!!)
                                    } else {
                                        pendingCollectionDataList = ArrayList()
                                        pendingCollectionDataList.addAll(response.body()?.data?.items!!)
                                    }

                                    // A missing totalCount, totalPages or hasNext keeps the value
                                    // from the previous page.
                                    if(response.body()!!.data!!.totalCount!=null){
                                        totalCount=response.body()!!.data!!.totalCount!!
                                    }

                                    if(response.body()!!.data!!.totalPages!=null){
                                        totalPages=response.body()!!.data!!.totalPages!!
                                    }

                                    if(response.body()!!.data!!.hasNext!=null){
                                        hasNextPage=response.body()!!.data!!.hasNext!!
                                    }

                                    if(pendingCollectionListAdapter!=null){
                                        pendingCollectionListAdapter?.notifyDataSetChanged()
                                    }

                                    if(pendingCollectionDataList!=null&&pendingCollectionDataList.size>0){
                                        handleDataResponse()
                                    }else{
                                        handleNoDataResponse()
                                    }
                                }else{
                                    // An empty or missing page of items leaves the list, the
                                    // counts and hasNextPage as they were.
                                    handleNoDataResponse()
                                }
                            } else {
                                Toast.showLongToast(mActivity!!, response.body()?.message!!)
                                handleNoDataResponse()
                            }
                        } else {
                            // For a non-zero resCode, alerts are shown when present, and the
                            // message only when there are none.
                            if (response.body()?.alerts != null && !response.body()!!.alerts?.isEmpty()!!) {
                                utils!!.handleErrorResponse(mActivity as AppCompatActivity, response.body()!!.alerts!!)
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
                    // The HTTP response message is shown first. Without one, the fallback text
                    // follows the selected language.
                    if (response.message() != null && !response.message().isNullOrBlank()) {
                        Toast.showShortToast(mActivity!!, response.message())
                    } else if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_response_from_server_hindi))
                    } else {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_response_from_server_english))
                    }

                    handleNoDataResponse()
                }


            }

            override fun onFailure(call: Call<PendingCollectionListPojo>, t: Throwable) {
                loading = false
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()}
        })
    }


}
