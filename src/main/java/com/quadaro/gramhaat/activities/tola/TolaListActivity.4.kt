package com.quadaro.gramhaat.activities.tola

import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.adapter.TolaListAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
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
import com.quadaro.gramhaat.rest.ApiInterface
import com.paginate.Paginate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TolaListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    var mActivity: TolaListActivity? = null
    private var rvTola: RecyclerView? = null
    private var tolaListAdapter: TolaListAdapter? = null
    var utils: Utils? = null

    private var paginate: Paginate? = null

    private var module: String? = ""
    private var selectedStateId: String? = ""
    var selectedStoreId: String? = ""
    private var selectedRoleId: Int? = null
    var selectedEmployeeId: Int? = null

    private var tolaDataList: ArrayList<TolaData>? = ArrayList()

    // Pagination variables
    private var currentPageNo: Int = 0
    private var loading = false
    private val itemsPerPage: Int = 0
    private var threshold: Int = 0
    private var start: Int = 0
    private var totalPages: Int = 0
    private var totalCount: Int = 0
    private var hasNextPage: Boolean = false

    var lastTextEdit: Long = 0

    var handler: Handler = Handler()

    // Binds the list without a loading row at the end, used when there are no further pages
    private fun setupWithoutPagination() {
        // The earlier Paginate binding is removed first, so only one instance is ever attached to
        // rvTola.
        if (paginate != null) {
            paginate!!.unbind()
        }
        tolaListAdapter = TolaListAdapter(mActivity!!, tolaDataList)
        loading = false
        rvTola!!.adapter = tolaListAdapter
        // addLoadingListItem(false) shows no loading row at the end. Paginate still gets the
        // callbacks, triggered within threshold items of the end.
        paginate = Paginate.with(rvTola!!, this).setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false).build()
    }

    // =========================================================================================
    // API CALL – tolaList
    // =========================================================================================
    private fun tolaListAPICall() {

        // Every call starts again from page 1, so this is a full reload, not a fetch of the next
        // page.
        start = 1
        // loading stays true until onResponse or onFailure clears it.
        loading = true
        currentPageNo = 1

        val customLoaderDialog = CustomLoaderDialog(mActivity!!)
        customLoaderDialog.show(false)

        val apiInterface: ApiInterface = RetrofitClient.getApiEndPoint()
        var postRequest = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        orderBySpec.field = "lastUpdatedDate"
        orderBySpec.direction = "desc"

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage

        postRequest.paginationSpecs = paginationSpecs

        // Filters are built only when module matches "Tola-create" or the dashboard label,
        // ignoring case. Any other module sends only the paging and ordering specs.
        if (!module.isNullOrBlank()
            && (module.equals("Tola-create", true) || module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard), true))
        ) {
            if (module.equals("Tola-create", true)) {

                val filterConditions = FilterConditions()
                filterConditions.condition = "and"
                filterConditions.rules = ArrayList()

                val rules = Rule()
                rules.field = "TolaWorkflow.ApprovalStatus"
                rules.operator = "eq"
                rules.value = "00"
                filterConditions.rules!!.add(rules)

                if (!selectedStoreId.isNullOrBlank()) {
                    val rules1 = Rule()
                    rules1.field = "StoreId"
                    rules1.operator = "eq"
                    rules1.value = selectedStoreId
                    filterConditions.rules!!.add(rules1)
                }

                postRequest.filterConditions = filterConditions

            } else if (module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard), true)) {

                val filterConditions = FilterConditions()
                filterConditions.condition = "and"
                filterConditions.rules = ArrayList()

                if (!selectedStateId.isNullOrBlank()) {
                    val rules = Rule()
                    rules.field = "Store.TenantId"
                    rules.operator = "eq"
                    // Dashboard ids are trimmed before they are sent. The Tola-create store id is
                    // sent as it is.
                    rules.value = selectedStateId!!.trim()
                    filterConditions.rules!!.add(rules)
                }

                if (!selectedStoreId.isNullOrBlank()) {
                    val rules1 = Rule()
                    rules1.field = "Store.Id"
                    rules1.operator = "eq"
                    rules1.value = selectedStoreId!!.trim()
                    filterConditions.rules!!.add(rules1)
                }

                if (selectedEmployeeId == null || selectedEmployeeId != 0) {
                    val rules2 = Rule()
                    rules2.field = "Creator.Id"
                    rules2.operator = "eq"
                    rules2.value = selectedEmployeeId!!.toString()
                    filterConditions.rules!!.add(rules2)
                }

                postRequest.filterConditions = filterConditions

                val additionalFilters = AdditionalFilter()
                if (selectedRoleId == null || selectedRoleId != 0) {
                    additionalFilters.key = "RoleId"
                    additionalFilters.filterValues = ArrayList()
                    additionalFilters.filterValues!!.add(selectedRoleId!!.toString())
                    postRequest.additionalFilters!!.add(additionalFilters)
                }

                val additionalFiltersStatus = AdditionalFilter()
                // The dashboard request always includes approvedButNotDelivery = "true", whatever
                // state, store, employee or role is selected.
                additionalFiltersStatus.key = "approvedButNotDelivery"
                additionalFiltersStatus.filterValues = ArrayList()
                additionalFiltersStatus.filterValues!!.add("true")
                postRequest.additionalFilters!!.add(additionalFiltersStatus)
            }
        }

        // The ordering is added after every branch, so each module gets the newest lastUpdatedDate
        // first.
        postRequest.orderBySpecs.add(orderBySpec)
        // The request is turned into JSON and read back as a generic JsonObject, which is the body
        // type tolaList takes. With Gson's default settings, fields left null are left out of the
        // body.
        val jsonObject = Gson().fromJson(Gson().toJson(postRequest), JsonObject::class.java)

        val call: Call<TolaListPojo> = apiInterface.tolaList(true, jsonObject, "Bearer ${SessionManager.token}")
        call.enqueue(object : Callback<TolaListPojo> {
            override fun onResponse(call: Call<TolaListPojo>, response: Response<TolaListPojo>) {
                // loading is cleared and the loader is hidden before the body is checked, so every
                // branch below leaves the dialog closed.
                loading = false
                if (customLoaderDialog.isShowing) {
                    customLoaderDialog.hide()
                }

                // Every branch without items ends in handleNoDataResponse, so an empty, failed or
                // malformed reply still moves the screen to its empty state.
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        // resCode 0 means success. A non-zero code shows the alerts through utils
                        // when there are any, and otherwise shows the server message.
                        if (response.body()?.resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null
                                    && response.body()?.data?.items?.isNotEmpty()!!
                                ) {
                                    // A new list replaces the old one, so a refresh shows only
                                    // this response's items and never appends to earlier results.
                                    tolaDataList = ArrayList()
                                    tolaDataList!!.addAll(response.body()?.data?.items!!)

                                    if (response.body()?.data?.totalCount != null) {
                                        totalCount = response.body()?.data?.totalCount!!
                                    }
                                    if (response.body()?.data?.totalPages != null) {
                                        totalPages = response.body()?.data?.totalPages!!
                                    }
                                    if (response.body()?.data?.hasNext != null) {
                                        hasNextPage = response.body()?.data?.hasNext!!
                                    }

                                    // hasNextPage, totalCount and totalPages are only overwritten
                                    // when the response carries them, so a missing value keeps the
                                    // one from an earlier load.
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }

                                    if (tolaDataList != null && tolaDataList!!.size > 0) {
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
                            if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                                utils!!.handleErrorResponse(mActivity!! as AppCompatActivity, response.body()?.alerts!!)
                            } else {
                                Toast.showLongToast(mActivity!!, response.body()?.message!!)
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        Toast.showLongToast(mActivity!!, response.body()?.message!!)
                        handleNoDataResponse()
                    }
                } else {
                    // A null body falls back to the HTTP status message. If that is blank, a fixed
                    // text is shown in Hindi or English, chosen by comparing selectedLanguage with
                    // lbl_hi.
                    if (response.message() != null && response.message().isNotBlank()) {
                        Toast.showShortToast(mActivity!!, response.message())
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_response_from_server_hindi))
                        } else {
                            Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_response_from_server_english))
                        }
                    }
                    handleNoDataResponse()
                }
            }

            // onFailure covers transport and conversion errors. It clears the same state as
            // onResponse, so the screen is never left loading.
            override fun onFailure(call: Call<TolaListPojo>, t: Throwable) {
                loading = false
                if (customLoaderDialog.isShowing) {
                    customLoaderDialog.hide()
                }
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }
        })
    }

}
