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
 * Lists collections for the dashboard activity. It reloads on swipe-to-refresh and reports paging
 * state to Paginate through its callbacks.
 */
class CollectionListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    var mActivity: CollectionDashboardActivity? = null
    var utils: Utils? = null

    private var collectionDataList: ArrayList<CollectionData>? = ArrayList()

    private var loading: Boolean = false
    private var hasNextPage = false

    private var itemsPerPage: Int = 0

    private var start = 0
    private var currentPageNo: Int = 0
    private var totalPages: Int = 0
    private var totalCount: Int = 0

    private var selectedStateId: String? = null
    var selectedStoreId: String? = null
    private var selectedRoleId: Int? = null
    var selectedEmployeeId: Int? = null

    private var fromDate: String? = null
    private var toDate: String? = null

    /**
     * Every call restarts at page 1 and sets loading to true. Both callbacks clear loading before
     * touching any UI, so Paginate never sees a request stuck in flight.
     */
    private fun collectionListAPICall() {
        start = 1
        loading = true
        currentPageNo = 1
        val mCustomLoaderDialog = CustomLoaderDialog(mActivity!!)
        mCustomLoaderDialog.show(false)
        val apiEndPoint = RetrofitClient.apiEndPoint

        val queryObj = QuerySpecsPojo()

        val orderspec = OrderBySpec()
        orderspec.field = "lastUpdatedDate"
        orderspec.direction = "desc"
        queryObj.orderBySpecs.add(orderspec)

        val paginationSpecs = PaginationSpecs()
        // Pagination is switched off in the spec, but page and limit are still set alongside it.
        paginationSpecs.isPaginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        queryObj.setPaginationSpecs(paginationSpecs)

        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()

        val rule = Rule()
        rule.field = "LastUpdatedDate"
        rule.operator = "gte"
        // fromDate is parsed with the app's display format and rewritten in api_date_format.
        // toDate, by contrast, is sent as stored.
        rule.value = GramHaatApplication.dateFormat.parse(fromDate!!.trim())?.let { GramHaatApplication.api_date_format.format(it) }.toString()
        filterConditions.rules!!.add(rule)

        val rule1 = Rule()
        rule1.field = "LastUpdatedDate"
        rule1.operator = "lte"
        rule1.value = toDate
        filterConditions.rules!!.add(rule1)

        // This nests an "or" group inside the outer "and". A row passes when its approval status
        // equals either value and it also meets the date range and any filters added below.
        val rule2 = Rule()
        rule2.condition = "or"
        rule2.rules = ArrayList()

        val rule3 = Rule()
        rule3.field = "CollectionWorkflow.ApprovalStatus"
        rule3.operator = "eq"
        rule3.value = "100"
        rule2.rules!!.add(rule3)

        val rule4 = Rule()
        rule4.field = "CollectionWorkflow.ApprovalStatus"
        rule4.operator = "eq"
        rule4.value = "99"
        rule2.rules!!.add(rule4)

        filterConditions.rules!!.add(rule2)

        // State and store rules are added only for non-blank selections, and their values are
        // trimmed first.
        if (!selectedStateId.isNullOrBlank()) {
            val rule = Rule()
            rule.field = "Store.TenantId"
            rule.operator = "eq"
            rule.value = selectedStateId!!.trim()
            filterConditions.rules!!.add(rule)
        }

        if (!selectedStoreId.isNullOrBlank()) {
            val rule = Rule()
            rule.field = "Store.Id"
            rule.operator = "eq"
            rule.value = selectedStoreId!!.trim()
            filterConditions.rules!!.add(rule)
        }

        // An employee id of 0 adds no CollectedBy rule. The role check below treats 0 the same
        // way.
        if (selectedEmployeeId == null || selectedEmployeeId != 0) {
            val rule = Rule()
            rule.field = "CollectedBy"
            rule.operator = "eq"
            rule.value = selectedEmployeeId!!.toString()
            filterConditions.rules!!.add(rule)
        }

        queryObj.filterConditions = filterConditions

        if (selectedRoleId == null || selectedRoleId != 0) {
            val filter = AdditionalFilter()
            filter.key = "RoleId"
            filter.filterValues = ArrayList()
            filter.filterValues!!.add(selectedRoleId!!.toString())

            queryObj.additionalFilters!!.add(filter)
        }
        // The Gson round trip turns the query POJO into the JsonObject that the endpoint takes as
        // its body.
        val jsonList =
            Gson().fromJson(Gson().toJson(queryObj), JsonObject::class.java)

        apiEndPoint.collectionList(
            true, jsonList,
            "Bearer ${SessionManager.token}"
        ).enqueue(object : Callback<CollectionListPojo> {
            // The loader is hidden before any branching, so every outcome dismisses it.
            override fun onResponse(call: Call<CollectionListPojo>, response: Response<CollectionListPojo>) {
                loading = false
                if (mCustomLoaderDialog.isShowing) {
                    mCustomLoaderDialog.hide()
                }
                if (response.body() != null) {

                    if (response.body()?.resCode != null) {
                        // A resCode of 0 is the success path. Any other code shows the server
                        // alerts if there are any, or else its message.
                        if (response.body()?.resCode!!.toInt() == 0) {
                            if (response.body()?.data != null) {

                                if (response.body()?.data?.items != null &&
                                    response.body()?.data?.items!!.isNotEmpty()
                                ) {
                                    // A fresh list replaces the old one, so earlier results are
                                    // dropped rather than appended.
                                    collectionDataList = java.util.ArrayList()
                                    collectionDataList!!.addAll(response.body()?.data?.items!!)

                                    // Each count field is overwritten only when present. If it is
                                    // absent, the value from the previous load is kept.
                                    if (response.body()!!.data!!.totalCount != null) totalCount = response.body()!!.data!!.totalCount!!
                                    if (response.body()!!.data!!.totalPages != null) totalPages = response.body()!!.data!!.totalPages!!
                                    if (response.body()!!.data!!.hasNext != null) hasNextPage = response.body()!!.data!!.hasNext!!

                                    // hasNextPage, which may carry over from an earlier response,
                                    // decides which setup runs.
                                    if (hasNextPage)
                                        setupPagination()
                                    else{
                                        setupWithoutPagination()
                                    }

                                    if (collectionDataList != null && collectionDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }

                                } else {
                                    handleNoDataResponse()
                                }

                            } else {
                                Toast.showLongToast(
                                    mActivity!!,
                                    response.body()?.message!!
                                )
                                handleNoDataResponse()
                            }
                        } else {
                            if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                                utils!!.handleErrorResponse(mActivity!! as AppCompatActivity, response.body()!!.alerts!!)
                            } else {
                                Toast.showLongToast(
                                    mActivity!!,
                                    response.body()?.message!!
                                )
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        Toast.showLongToast(
                            mActivity!!,
                            response.body()!!.message!!
                        )
                        handleNoDataResponse()
                    }

                } else {
                    // With no body, the HTTP status message is shown if it has text. Otherwise a
                    // fallback is chosen by the selected language.
                    if (!response.message().isNullOrBlank()) {
                        Toast.showShortToast(
                            mActivity!!,
                            response.message()
                        )
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity!!,
                                getString(R.string.lbl_no_response_from_server_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity!!,
                                getString(R.string.lbl_no_response_from_server_english)
                            )
                        }
                    }
                    handleNoDataResponse()
                }
            }

            // A transport failure gets the same cleanup as a response: loading cleared, loader
            // hidden, and the no-data view shown.
            override fun onFailure(call: Call<CollectionListPojo>, t: Throwable) {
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
