package com.quadaro.gramhaat.activities.tola

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.tola.TolaData
import com.quadaro.gramhaat.pojo.tola.TolaListPojo
import com.paginate.Paginate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TolaListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    internal var mActivity: TolaListActivity? = null

    internal var utils: Utils? = null

    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    private var rvTola: RecyclerView? = null
    private var tvNoDataFound: TextView? = null
    private var tvTotal: AppCompatTextView? = null
    private var layoutSearch: RelativeLayout? = null

    private var module = ""

    private var tolaDataList: ArrayList<TolaData>? = null

    // for pagination
    private val itemsPerPage = 0
    private var currentPageNo: Int = 0
    private var totalCount: Int = 0
    private var hasNextPage: Boolean = false
    private var loading = false
    private var totalPages: Int = 0

    private var selectedStateId = ""
    internal var selectedStoreId = ""
    private var selectedRoleId: Int? = null
    internal var selectedEmployeeId: Int? = null

    private var start = 1

    private fun tolaListPullRefreshAPICall() {

        // A refresh always restarts from page 1. Loading stays true until onResponse or onFailure
        // clears it.
        start = 1
        loading = true
        currentPageNo = 1

        layoutSwipeRefresh!!.isRefreshing = true
        val apiEndPoint = RetrofitClient.apiEndPoint

        val querySpecsPojo = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"

        val paginationSpecs = PaginationSpecs()
        // The request asks for the list without pagination. Page comes from start (1 here), and
        // limit is itemsPerPage, which is fixed at 0.
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs

        // With a blank module no filter conditions are sent, so the query carries only the
        // ordering.
        if (!module.isBlank()) {

            // The module match ignores case. All rules in this branch are combined with "and". The
            // approval-status rule is always added, and the store rule only when a store is
            // selected.
            if (module.equals("Tola-create",true)) {
                val filterConditions = FilterConditions()
                filterConditions.condition = "and"
                filterConditions.rules = ArrayList()

                val rule = Rule()
                rule.field = "TolaWorkflow.ApprovalStatus"
                rule.operator = "eq"
                rule.value = "00"
                filterConditions.rules!!.add(rule)

                if (!selectedStoreId.isBlank()) {
                    val rule1 = Rule()
                    rule1.field = "StoreId"
                    rule1.operator = "eq"
                    rule1.value = selectedStoreId
                    filterConditions.rules!!.add(rule1)
                }

                querySpecsPojo.filterConditions = filterConditions
            }

            else if (module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard),true)) {

                // Dashboard rules are combined with "and". State and store rules are added only
                // when non-blank, and their values are trimmed first.
                val filterConditions = FilterConditions()
                filterConditions.condition = "and"
                filterConditions.rules = ArrayList()

                if (!selectedStateId.isBlank()) {
                    val rule = Rule()
                    rule.field = "Store.TenantId"
                    rule.operator = "eq"
                    rule.value = selectedStateId.trim()
                    filterConditions.rules!!.add(rule)
                }

                if (!selectedStoreId.isBlank()) {
                    val rule = Rule()
                    rule.field = "Store.Id"
                    rule.operator = "eq"
                    rule.value = selectedStoreId.trim()
                    filterConditions.rules!!.add(rule)
                }

                if (selectedEmployeeId == null || selectedEmployeeId != 0) {
                    val rule = Rule()
                    rule.field = "Creator.Id"
                    rule.operator = "eq"
                    rule.value = selectedEmployeeId!!.toString()
                    filterConditions.rules!!.add(rule)
                }

                querySpecsPojo.filterConditions = filterConditions

                if (selectedRoleId == null || selectedRoleId != 0) {
                    val additionalFilterRoleId = AdditionalFilter()
                    additionalFilterRoleId.key = "RoleId"
                    additionalFilterRoleId.filterValues = ArrayList()

                    additionalFilterRoleId.filterValues!!.add(selectedRoleId!!.toString())
                    querySpecsPojo.additionalFilters!!.add(additionalFilterRoleId)
                }

                // The approvedButNotDelivery filter is added on every dashboard query, whatever
                // else is selected.
                val additionalFilterApprovedButNotDelivery = AdditionalFilter()
                additionalFilterApprovedButNotDelivery.key = "approvedButNotDelivery"
                additionalFilterApprovedButNotDelivery.filterValues = ArrayList()
                additionalFilterApprovedButNotDelivery.filterValues!!.add("true")
                querySpecsPojo.additionalFilters!!.add(additionalFilterApprovedButNotDelivery)
            }

        }


        // Every module sorts by lastUpdatedDate, newest first.
        querySpecsPojo.orderBySpecs!!.add(orderBySpec)
        // The pojo is serialised and parsed back because tolaList takes its body as a JsonObject.
        val gson = Gson()
        val obj = gson.toJson(querySpecsPojo)
        val `object` = gson.fromJson(obj, JsonObject::class.java)

        // The session token is sent as a Bearer authorization value.
        apiEndPoint.tolaList(true, `object`, "Bearer " + SessionManager.token).enqueue(object : Callback<TolaListPojo> {
            override fun onResponse(call: Call<TolaListPojo>, response: Response<TolaListPojo>) {
                // The loading flag and the spinner are cleared first so every outcome below ends
                // the refresh.
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false

                if (response.body() != null) {

                    if (response.body()?.resCode != null) {
                        // A resCode of 0 counts as success. Any other code is reported through
                        // alerts or the message.
                        if (response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {

                                // A missing or empty item list is shown as no data.
                                if (response.body()?.data?.items != null && response.body()?.data?.items?.isNotEmpty()!!) {

                                    // The list is replaced rather than appended, matching the
                                    // restart at page 1.
                                    tolaDataList = ArrayList()
                                    tolaDataList!!.addAll(response.body()!!.data!!.items!!)

                                    //for pagination
                                    if (response.body()!!.data!!.totalCount != null)
                                        // Each paging field is overwritten only when the server
                                        // sends it. An absent field keeps its previous value.
                                        totalCount = response.body()!!.data!!.totalCount!!

                                    if (response.body()!!.data!!.totalPages != null)
                                        totalPages = response.body()!!.data!!.totalPages!!

                                    if (response.body()!!.data!!.hasNext != null)
                                        hasNextPage = response.body()!!.data!!.hasNext!!

                                    // hasNext decides whether the list is set up with or without
                                    // pagination.
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }

                                    if (tolaDataList != null && tolaDataList!!.size > 0) {

                                        handleDataResponse()

                                    } else handleNoDataResponse()


                                } else handleNoDataResponse()

                            } else {
                                Toast.showLongToast(mActivity as Context, response.body()?.message!!)
                                handleNoDataResponse()

                            }
                        } else {
                            // Server alerts take priority over the plain message when both are
                            // present.
                            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                utils!!.handleErrorResponse(mActivity as AppCompatActivity, response.body()!!.alerts!!)
                            } else Toast.showLongToast(mActivity as Context, response.body()?.message!!)
                            handleNoDataResponse()
                        }
                    } else {
                        Toast.showLongToast(mActivity as Context, response.body()!!.message!!)
                        handleNoDataResponse()
                    }

                } else {
                    // Retrofit leaves body null for unsuccessful HTTP responses. The HTTP status
                    // message is shown when there is one, otherwise a fixed text.
                    if (!response.message().isNullOrBlank()) {
                        Toast.showShortToast(mActivity as Context, response.message())
                    } else {
                        // The Hindi text is used only when the selected language equals lbl_hi.
                        // Every other language gets the English text.
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                            Toast.showShortToast(mActivity as Context, getString(R.string.lbl_no_response_from_server_hindi))
                        else Toast.showShortToast(mActivity as Context, getString(R.string.lbl_no_response_from_server_english))
                    }
                    handleNoDataResponse()
                }

            }

            // This covers network or conversion failures. A Throwable without a message is shown
            // as the text "null".
            override fun onFailure(call: Call<TolaListPojo>, t: Throwable) {
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                Toast.showShortToast(mActivity as Context, t.message.toString())
                handleNoDataResponse()
            }

        })
    }

    fun handleDataResponse() {
        tvNoDataFound!!.visibility = View.GONE
        rvTola!!.visibility = View.VISIBLE
        layoutSearch!!.visibility = View.VISIBLE
        // The total shows how many items this response held, not the server's totalCount.
        tvTotal!!.text = tolaDataList!!.size.toString()
    }

}
