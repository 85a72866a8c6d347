package com.quadaro.gramhaat.activities.collection.fragment

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.adapter.CollectionListAdapter
import com.quadaro.gramhaat.activities.collection.CollectionDashboardActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.collection.CollectionData
import com.quadaro.gramhaat.pojo.collection.CollectionListPojo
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

/**
 * Lists collections filtered by date range, approval status and the selected state, store,
 * employee and role. Pages load through Paginate and reload on swipe-to-refresh.
 */
class CollectionListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    var mActivity: CollectionDashboardActivity? = null
    private lateinit var rootView: View
    var utils: Utils? = null
    var start = 0  // Initially load the first page, paginate will increment this
    var currentPageNo = 1  // Initially load the first page, paginate will increment this
    var totalCount = 0
    var totalPages = 0
    var hasNextPage = false
    var loading = false
    var collectionDataList: ArrayList<CollectionData>? = ArrayList()
    var collectionListAdapter: CollectionListAdapter? = null
    var selectedStateId: String? = null
    var selectedRoleId: Int? = null
    var selectedStoreId: String? = null
    var selectedEmployeeId: Int? = null
    var fromDate: String? = ""
    var toDate: String? = ""
    private val itemsPerPage = 0

    override fun onRefresh() {
        // Clearing before the reload makes the refreshed results replace the old rows instead of
        // being appended to them.
        collectionDataList?.clear()
        start = 0
        currentPageNo = 1
        loadMorePage()

        // The indicator is cleared as soon as the request is queued, not when the response
        // arrives.
        CollectionDashboardActivity.swipeRefreshLayout.isRefreshing = false

    }

    private fun loadMorePage() {
        // Set here and cleared in both callbacks, so Paginate does not start overlapping requests
        // while one is in flight.
        loading = true
        // Incrementing before the request means the page sent is one past the stored value: after
        // a refresh resets start to 0, the first request asks for page 1.
        start++
        currentPageNo++


        val ep = RetrofitClient.getApiEndPoint()
        val qsp = QuerySpecsPojo()
        val spec = OrderBySpec()
        spec.field = "lastUpdatedDate"
        spec.direction = "desc"
        qsp.orderBySpecs?.add(spec)
        val ps = PaginationSpecs()
        ps.paginationRequired = false
        ps.page = start
        ps.limit = itemsPerPage
        qsp.paginationSpecs = ps

        val rootCondition = FilterConditions()
        rootCondition.condition = "and"
        rootCondition.rules = java.util.ArrayList()
        val rLastUpdatedDateGte = Rule()
        rLastUpdatedDateGte.field = "LastUpdatedDate"
        rLastUpdatedDateGte.operator = "gte"
        // An unparsable date is sent as "null"
        rLastUpdatedDateGte.value =
            GramHaatApplication.dateFormat.parse(
                fromDate!!.trim()
            )?.let { GramHaatApplication.api_date_format.format(it) }.toString()
        rootCondition.rules!!.add(rLastUpdatedDateGte)

        val rLastUpdatedDateLte = Rule()
        rLastUpdatedDateLte.field = "LastUpdatedDate"
        rLastUpdatedDateLte.operator = "lte"
        // toDate is sent as entered, while fromDate is reformatted through api_date_format.
        rLastUpdatedDateLte.value = toDate
        rootCondition.rules!!.add(rLastUpdatedDateLte)

        // Approval status must be either 100 or 99
        val rWorkflowStatus = Rule()
        // This nested group is OR-ed internally and then AND-ed with the other root rules.
        rWorkflowStatus.condition = "or"
        rWorkflowStatus.rules = java.util.ArrayList()
        val rWorkflowStatusEq100 = Rule()
        rWorkflowStatusEq100.field = "CollectionWorkflow.ApprovalStatus"
        rWorkflowStatusEq100.operator = "eq"
        rWorkflowStatusEq100.value = "100"
        rWorkflowStatus.rules!!.add(rWorkflowStatusEq100)
        val rWorkflowStatusEq99 = Rule()
        rWorkflowStatusEq99.field = "CollectionWorkflow.ApprovalStatus"
        rWorkflowStatusEq99.operator = "eq"
        rWorkflowStatusEq99.value = "99"
        rWorkflowStatus.rules!!.add(rWorkflowStatusEq99)
        rootCondition.rules!!.add(rWorkflowStatus)

        if (!selectedStateId.isNullOrBlank()) {
            val rState = Rule()
            rState.field = "Store.TenantId"
            rState.operator = "eq"
            rState.value = selectedStateId!!.trim()
            rootCondition.rules!!.add(rState)
        }

        if (!selectedStoreId.isNullOrBlank()) {
            val rStore = Rule()
            rStore.field = "Store.Id"
            rStore.operator = "eq"
            rStore.value = selectedStoreId!!.trim()
            rootCondition.rules!!.add(rStore)
        }

        // Zero means no employee filter.
        if (selectedEmployeeId != 0) {
            val rCollectedBy = Rule()
            rCollectedBy.field = "CollectedBy"
            rCollectedBy.operator = "eq"
            rCollectedBy.value = selectedEmployeeId!!.toString()
            rootCondition.rules!!.add(rCollectedBy)
        }
        qsp.filterConditions = rootCondition
        // The role goes into additionalFilters rather than filterConditions; zero means no role
        // filter.
        if (selectedRoleId != 0) {
            val addlFilter = AdditionalFilter()
            addlFilter.key = "RoleId"
            addlFilter.filterValues = java.util.ArrayList()
            addlFilter.filterValues!!.add(selectedRoleId!!.toString())
            qsp.additionalFilters!!.add(addlFilter)
        }
        var gson = Gson()
        // Round-trips through Gson so the endpoint receives a plain JsonObject built from the
        // query specs.
        val req = gson.fromJson(gson.toJson(qsp), JsonObject::class.java)
        val call = ep!!.collectionList(true, req!!, "Bearer ${SessionManager.token}")
        call.enqueue(object : Callback<CollectionListPojo?> {
            override fun onFailure(call: Call<CollectionListPojo?>, t: Throwable) {
                loading = false
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }

            override fun onResponse(
                call: Call<CollectionListPojo?>,
                response: Response<CollectionListPojo?>
            ) {
                loading = false
                if (response.body() != null) {
                    if (response.body()!!.resCode != null) {
                        if (response.body()!!.resCode == 0) {
                            if (response.body()!!.data != null) {
                                if (response.body()!!.data!!.items != null && !response.body()!!.data!!.items!!
                                        .isEmpty()
                                ) {
                                    // An empty or null list is replaced by a new instance;
                                    // otherwise the new page is appended after earlier pages.
                                    if (collectionDataList != null && collectionDataList!!.size > 0) {
                                        collectionDataList!!.addAll(response.body()!!.data!!.items!!)
                                    } else {
                                        collectionDataList = ArrayList()
                                        collectionDataList!!.addAll(response.body()!!.data!!.items!!)
                                    }
                                    // Totals and hasNext are only overwritten when present, so a
                                    // response without them keeps the previous page's values.
                                    if (response.body()!!.data!!.totalCount != null) totalCount =
                                        response.body()!!.data!!.totalCount!!
                                    if (response.body()!!.data!!.totalPages != null) totalPages =
                                        response.body()!!.data!!.totalPages!!
                                    if (response.body()!!.data!!.hasNext != null) hasNextPage =
                                        response.body()!!.data!!.hasNext!!
                                    collectionListAdapter?.notifyDataSetChanged()

                                    if (collectionDataList != null && collectionDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else handleNoDataResponse()

                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                Toast.showLongToast(mActivity!!, response.body()!!.message!!)
                                handleNoDataResponse()
                            }
                        } else {
                            // A non-zero resCode is an application error: alerts go to the shared
                            // error handler, otherwise the server message is shown.
                            if (response.body()!!.alerts != null && !response.body()!!.alerts!!
                                    .isEmpty()
                            ) {
                                utils!!.handleErrorResponse(
                                    mActivity!! as AppCompatActivity,
                                    response.body()!!.alerts!!
                                )
                            } else {
                                Toast.showLongToast(mActivity!!, response.body()!!.message!!)
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        Toast.showLongToast(mActivity!!, response.body()!!.message!!)
                        handleNoDataResponse()
                    }
                } else {
                    // Retrofit gives a null body for unsuccessful responses, so the HTTP status
                    // message is shown. When it is blank, a no-response text matching the selected
                    // language is shown instead.
                    if (!response.message().isNullOrBlank()) Toast.showShortToast(mActivity!!, response.message()) else if (SessionManager.selectedLanguage == getString(
                            R.string.lbl_hi
                        )
                    ) Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_response_from_server_hindi)) else Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_no_response_from_server_english)
                    )
                    handleNoDataResponse()
                }
            }
        })
    }



    override fun onLoadMore() {
        // Load next page of data
        loadMorePage()
    }

    /**
     * hasNextPage starts false, so Paginate treats the list as complete until a response reports
     * hasNext as true.
     */
    override fun hasLoadedAllItems(): Boolean {
        // Return whether all data has been loaded
        return !hasNextPage
    }

    override fun isLoading(): Boolean {
        // Return whether a loading is currently in progress
        return loading
    }

    fun handleNoDataResponse() {
        rootView.findViewById<View>(R.id.rl_recycler_view).visibility = View.GONE
        rootView.findViewById<View>(R.id.loL_noDataLayout).visibility = View.VISIBLE
    }

    fun handleDataResponse() {
        rootView.findViewById<View>(R.id.rl_recycler_view).visibility = View.VISIBLE
        rootView.findViewById<View>(R.id.loL_noDataLayout).visibility = View.GONE
    }


}
