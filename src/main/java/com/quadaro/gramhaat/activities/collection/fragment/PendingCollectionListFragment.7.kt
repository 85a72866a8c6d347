package com.quadaro.gramhaat.activities.collection.fragment

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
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
import java.util.Calendar
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists pending collection installments due up to the end of today, filtered by the selected
 * state, store, employee and role. Pull-to-refresh reloads the list from page 1.
 */
class PendingCollectionListFragment : Fragment(), Paginate.Callbacks,
    SwipeRefreshLayout.OnRefreshListener {

    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    private var layoutSearch: RelativeLayout? = null
    private var pendingCollectionDataList: ArrayList<PendingCollectionData>? = ArrayList()
    private var rvCollection: RecyclerView? = null
    var utils: Utils? = null
    private var loading: Boolean = false
    private var hasNextPage: Boolean = false
    private val itemsPerPage = 0
    private var start: Int = 0
    private var totalCount = 0
    private var totalPages: Int = 0
    private var currentPageNo = 0
    private var tvTotal: AppCompatTextView? = null
    private var tvNoDataFound: TextView? = null
    var mActivity: CollectionDashboardActivity? = null
    private var selectedStateId: String? = null
    var selectedStoreId: String? = null
    private var selectedRoleId: Int? = null
    var selectedEmployeeId: Int? = null

    private fun pendingCollectionListPullRefreshAPICall() {
        start = 1
        loading = true

        currentPageNo = 1
        layoutSwipeRefresh!!.isRefreshing = true

        val querySpecs = QuerySpecsPojo()
        val orderBySpecs = OrderBySpec()
        orderBySpecs.field = "InstallmentDate"
        orderBySpecs.direction = "desc"

        val paginationSpecs = PaginationSpecs()
        // Pagination is off for this request, so the due list comes back in one response. Page and
        // limit are still sent.
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecs.paginationSpecs = paginationSpecs


        val filterCondition = FilterConditions()
        filterCondition.condition = "and"
        filterCondition.rules = ArrayList()

        // Only installments due up to the end of today
        val currentDate: Date?
        val calendar = Calendar.getInstance()
        currentDate = Date()
        calendar.time = currentDate
        calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
        // Moves the cutoff to 23:59:59.999 local time today, so installments dated any time today
        // still match the "lte" rule below.
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)
        val rule1 = Rule()
        rule1.field = "InstallmentDate"
        rule1.operator = "lte"
        rule1.value = GramHaatApplication.api_date_format.format(calendar.time)
        filterCondition.rules!!.add(rule1)

        // Blank ids add no rule. Non-blank values are trimmed before they are sent.
        if (!selectedStateId.isNullOrBlank()) {
            val rule = Rule()
            rule.field = "TolaDetail.Tola.Store.TenantId"
            rule.operator = "eq"
            rule.value = selectedStateId!!.trim()
            filterCondition.rules!!.add(rule)
        }

        if (!selectedStoreId.isNullOrBlank()) {
            val rule = Rule()
            rule.field = "TolaDetail.Tola.Store.Id"
            rule.operator = "eq"
            rule.value = selectedStoreId!!.trim()
            filterCondition.rules!!.add(rule)
        }

        if (selectedEmployeeId == null || selectedEmployeeId != 0) {
            val rule = Rule()
            rule.field = "TolaDetail.ASEUserId"
            rule.operator = "eq"
            rule.value = selectedEmployeeId!!.toString()
            filterCondition.rules!!.add(rule)
        }
        querySpecs.filterConditions = filterCondition



        if (selectedRoleId == null || selectedRoleId != 0) {
            var additionalFilters = AdditionalFilter()
            additionalFilters.key = "RoleId"
            additionalFilters.filterValues = ArrayList()
            additionalFilters.filterValues!!.add(selectedRoleId!!.toString())
            querySpecs.additionalFilters!!.add(additionalFilters)
        }

        querySpecs.filterConditions = filterCondition
        querySpecs.orderBySpecs.add(orderBySpecs)
        // The query is serialized and parsed back so the endpoint receives a JsonObject; a default
        // Gson instance drops fields left null on QuerySpecsPojo.
        val jsonObj = Gson().fromJson(Gson().toJson(querySpecs), JsonObject::class.java)
        val apiInterface = RetrofitClient.apiEndPoint
        val callGetCollectionPendingList = apiInterface.pendingCollectionList(
            true,
            jsonObj,
            "Bearer " + SessionManager.token
        )

        callGetCollectionPendingList.enqueue(object : Callback<PendingCollectionListPojo> {
            override fun onResponse(
                call: Call<PendingCollectionListPojo>,
                response: Response<PendingCollectionListPojo>
            ) {
                // Loading and the spinner are reset before the body is checked, so every response
                // path, errors included, ends the refresh.
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && !response.body()?.data?.items.isNullOrEmpty()) {
                                    // A pull refresh replaces the list instead of appending, so
                                    // rows loaded from earlier pages are dropped.
                                    pendingCollectionDataList = ArrayList()
                                    pendingCollectionDataList!!.addAll(response.body()?.data!!.items!!)

                                    if (response.body()?.data!!.totalCount != null) totalCount =
                                        response.body()?.data!!.totalCount!!
                                    if (response.body()?.data!!.totalPages != null) totalPages =
                                        response.body()?.data!!.totalPages!!
                                    if (response.body()?.data!!.hasNext != null) hasNextPage =
                                        response.body()?.data!!.hasNext!!

                                    // When the response has no hasNext, hasNextPage keeps its
                                    // value from the previous response, so that value picks the
                                    // branch.
                                    if (hasNextPage) setupPagination()
                                    else setupWithoutPagination()

                                    if (pendingCollectionDataList != null && pendingCollectionDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else handleNoDataResponse()
                                } else handleNoDataResponse()
                            } else {
                                Toast.showLongToast(mActivity!!, response.body()?.message!!)
                                handleNoDataResponse()
                            }
                        } else {
                            // A non-zero resCode is an error. Alerts go to utils when the list has
                            // entries; otherwise the body message is shown.
                            if (response.body()?.alerts != null && !response.body()?.alerts!!.isEmpty()) utils!!.handleErrorResponse(
                                mActivity!! as AppCompatActivity,
                                response.body()?.alerts!!
                            )
                            else Toast.showLongToast(mActivity!!, response.body()?.message!!)
                            handleNoDataResponse()
                        }
                    } else {
                        Toast.showLongToast(mActivity!!, response.body()!!.message!!)
                        handleNoDataResponse()
                    }
                } else {
                    if (!response.message().isNullOrBlank()) Toast.showShortToast(
                        mActivity!!,
                        response.message()
                    )
                    else {
                        // With no body and no HTTP message, the fallback text follows the saved
                        // language. Any value other than lbl_hi gets the English text.
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) Toast.showShortToast(
                            mActivity!!,
                            getString(R.string.lbl_no_response_from_server_hindi)
                        )
                        else Toast.showShortToast(
                            mActivity!!,
                            getString(R.string.lbl_no_response_from_server_english)
                        )
                    }
                    handleNoDataResponse()
                }
            }

            // A network or conversion failure clears the spinner, shows the throwable's message
            // and falls back to the empty state.
            override fun onFailure(call: Call<PendingCollectionListPojo>, t: Throwable) {
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

    /**
     * Shows the list and search bar, hides the empty message, and puts the rupee total and row
     * count in tvTotal.
     */
    fun handleDataResponse() {
        tvNoDataFound!!.visibility = View.GONE
        rvCollection!!.visibility = View.VISIBLE
        layoutSearch!!.visibility = View.VISIBLE

        // Rows with a null amount add nothing to the sum but are still counted. For example,
        // amounts 100.0, null and 250.5 show "₹ 350.50 (3)".
        var totalCollectionPayable = 0.0
        for (i in 0 until pendingCollectionDataList!!.size) {
            if (pendingCollectionDataList!![i].installmentAmount != null) {
                totalCollectionPayable += pendingCollectionDataList!![i].installmentAmount!!
            }
        }
        tvTotal!!.text = "\u20b9 " + String.format("%.2f", totalCollectionPayable) + " (${pendingCollectionDataList!!.size})"
    }

}
