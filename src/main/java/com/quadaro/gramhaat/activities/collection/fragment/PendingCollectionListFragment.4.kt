package com.quadaro.gramhaat.activities.collection.fragment

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.collection.CollectionDashboardActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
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
import java.util.Calendar
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists collections due up to the end of today for the selected state, store, ASE and role. It
 * also serves as the refresh and pagination callback.
 */
class PendingCollectionListFragment: Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    var mActivity: CollectionDashboardActivity? = null

    var utils: Utils? = null

    private var pendingCollectionDataList: ArrayList<PendingCollectionData> = ArrayList()

    private var loading = false

    // Pagination
    private val itemsPerPage = 10

    private var hasNextPage = false

    private var currentPageNo = 0

    private var totalCount=0

    private var totalPages=0

    private var start = 0

    private var selectedStateId: String? = null

    var selectedStoreId: String? = null

    var selectedEmployeeId: Int? = null

    private var selectedRoleId: Int? = null

    // Loads the collections due up to the end of today, filtered by the current selections
    private fun pendingCollectionListAPICall()
    {
        // Page numbers sent to the server start at 1, not 0.
        start = 1
        // Stays true until onResponse or onFailure clears it, so it marks a request still in
        // flight.
        loading = true
        currentPageNo = 1
        val loaderDialog = CustomLoaderDialog(mActivity!!)
        loaderDialog.show(false)
        //Display loader

        val apiEndPoint = RetrofitClient.getApiEndPoint()
        //Pending Collection List
        val querySpecsPojo = QuerySpecsPojo()
        val orderByField1 = OrderBySpec()
        orderByField1.field = "InstallmentDate"
        orderByField1.direction = "desc"

        val paginationSpec = PaginationSpecs()
        // Page and limit are still filled in and sent even though paginationRequired is false.
        paginationSpec.paginationRequired = false
        paginationSpec.page = start
        paginationSpec.limit = itemsPerPage

        querySpecsPojo.paginationSpecs = paginationSpec

        // All rules are joined with "and", so each selection narrows the list further.
        val filterCondition: FilterConditions = FilterConditions()
        filterCondition.condition = "and"
        filterCondition.rules = ArrayList()

        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
        // Pushing the time to 23:59:59.999 lets the "lte" rule take in every installment due at
        // any hour today; one due today at 18:00 is kept, one due tomorrow at 00:00 is not.
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)

        val installmentDate = Rule()
        installmentDate.field = "InstallmentDate"
        installmentDate.operator = "lte"
        installmentDate.value = GramHaatApplication.api_date_format.format(calendar.time)
        filterCondition.rules!!.add(installmentDate)

        //State Selection
        if (!selectedStateId.isNullOrBlank()) {
            val tenantId = Rule()
            // The selected state id is matched against the store's TenantId, not a separate state
            // field.
            tenantId.field = "TolaDetail.Tola.Store.TenantId"
            tenantId.operator = "eq"
            // Trimmed so stray spaces from the selection do not break the equality match.
            tenantId.value = selectedStateId!!.trim()
            filterCondition.rules!!.add(tenantId)
        }

        //Store Selection
        if (!selectedStoreId.isNullOrBlank()) {
            val storeId = Rule()
            storeId.field = "TolaDetail.Tola.Store.Id"
            storeId.operator = "eq"
            storeId.value = selectedStoreId!!.trim()
            filterCondition.rules!!.add(storeId)
        }

        //ASE Selection
        if (selectedEmployeeId == null || selectedEmployeeId != 0)
        {
            val tenantId = Rule()
            tenantId.field = "TolaDetail.ASEUserId"
            tenantId.operator = "eq"
            tenantId.value = selectedEmployeeId!!.toString()
            filterCondition.rules!!.add(tenantId)
        }
        //Role Selection
        if (selectedRoleId == null || selectedRoleId != 0)
        {
            val roleId = AdditionalFilter()
            roleId.key = "RoleId"
            roleId.filterValues = ArrayList()
            roleId.filterValues!!.add(selectedRoleId!!.toString())
            querySpecsPojo.additionalFilters!!.add(roleId)
        }

        querySpecsPojo.filterConditions = filterCondition

        querySpecsPojo.orderBySpecs.add(orderByField1)

        // Serialising the pojo and parsing it back gives the JsonObject the endpoint takes, with
        // the same fields the pojo would serialise to.
        val pendingCollectionListPayLoad =
            Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        apiEndPoint.pendingCollectionList(
            true,
            pendingCollectionListPayLoad!!,
            "Bearer " + SessionManager.getToken()
        )
            .enqueue(object : Callback<PendingCollectionListPojo> {
                override fun onResponse(
                    call: Call<PendingCollectionListPojo>,
                    response: Response<PendingCollectionListPojo>
                ) {
                    // Cleared before anything else so that every outcome below ends the in-flight
                    // state, including the ones that only show a toast.
                    loading = false
                    if (loaderDialog.isShowing) {
                        //Hide Loader
                        loaderDialog.hide()
                    }

                    if (response.body() != null) {
                        //Check status code
                        if (response.body()?.resCode != null) {
                            // A resCode of 0 is the only code read as success. Any other code
                            // shows the alerts when there are any, or else the message, and then
                            // shows the empty state.
                            if (response.body()?.resCode!! == 0) {
                                //Check records
                                if (response.body()?.data != null) {
                                    if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {

                                        //Set list data
                                        pendingCollectionDataList = ArrayList()
                                        pendingCollectionDataList.addAll(response.body()?.data?.items!!)

                                        //total count
                                        if (response.body()!!.data!!.totalCount != null) {
                                            // A null totalCount leaves the count from the previous
                                            // load in place. totalPages and hasNext below follow
                                            // the same rule.
                                            totalCount = response.body()!!.data!!.totalCount!!
                                        }

                                        //total pages
                                        if (response.body()!!.data!!.totalPages != null) {
                                            totalPages = response.body()!!.data!!.totalPages!!
                                        }

                                        //check next page or not
                                        if (response.body()!!.data!!.hasNext != null) {
                                            hasNextPage = response.body()!!.data!!.hasNext!!
                                        }

                                        // Paging is set up only when the server reports a next
                                        // page. Without hasNext, the value from the last load is
                                        // kept.
                                        if (hasNextPage) {
                                            setupPagination()
                                        } else {
                                            setupWithoutPagination()
                                        }


                                        //Set data
                                        if (pendingCollectionDataList != null && pendingCollectionDataList.size > 0) {
                                            //Handle Data Response
                                            handleDataResponse()
                                        } else {
                                            //Handle No Data Response
                                            handleNoDataResponse()
                                        }
                                    } else {
                                        //Handle No Data Response
                                        handleNoDataResponse()
                                    }
                                } else {
                                    // resCode 0 with no data block is treated as no data, and the
                                    // server message is shown.
                                    Toast.showLongToast(mActivity!!,response.body()?.message!!)
                                    //Handle No Data Response
                                    handleNoDataResponse()
                                }
                            } else {
                                if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                    utils!!.handleErrorResponse(
                                        mActivity!! as AppCompatActivity,
                                        response.body()!!.alerts!!
                                    )
                                } else {
                                    //Show toast
                                    Toast.showLongToast(mActivity!!,response.body()?.message!!)
                                }

                                //Handle No Data Response
                                handleNoDataResponse()

                            }
                        } else {
                            //Show toast
                            Toast.showLongToast(mActivity!!,response.body()!!.message!!)
                            //Handle No Data Response
                            handleNoDataResponse()
                        }
                    } else {
                        //Toast
                        if (!response.message().isNullOrBlank()) {
                            //Show toast
                            Toast.showShortToast(mActivity!!,response.message())
                        } else {
                            //Display Toast according to the user selected language
                            if(SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                                //Show toast
                                 Toast.showShortToast(mActivity!!,getString(R.string.lbl_no_response_from_server_hindi))
                            }
                            else {
                                //Show toast
                                 Toast.showShortToast(mActivity!!,getString(R.string.lbl_no_response_from_server_english))

                            }
                        }
                        //Handle No Data Response
                        handleNoDataResponse()
                    }
                }

                // Any transport failure hides the loader, shows the throwable's message and falls
                // back to the empty state.
                override fun onFailure(call: Call<PendingCollectionListPojo>, t: Throwable) {
                    loading = false
                    if (loaderDialog.isShowing) {
                        //Hide Loader
                        loaderDialog.hide()
                    }
                    //Toast
                    Toast.showShortToast(mActivity!!, t.message.toString())
                    //Handle No Data Response
                    handleNoDataResponse()
                }
            })
    }

}
