package com.quadaro.gramhaat.activities.tola

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.adapter.TolaListAdapter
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
import java.util.ArrayList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TolaListActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    var mActivity: TolaListActivity? = null
    private var totalCount: Int = 0
    private var totalPages: Int = 0
    var utils: Utils? = null

    private var tolaListAdapter: TolaListAdapter? = null
    private var tolaDataList : ArrayList<TolaData>? = null

    private var start: Int = 0
    private val itemsPerPage: Int = 0

    private var loading: Boolean = false

    private var currentPageNo: Int = 0
    private var hasNextPage: Boolean = false

    private var module: String? = ""
    private var selectedStateId: String? = ""
    var selectedStoreId: String? = ""
    private var selectedRoleId: Int? = null
    var selectedEmployeeId: Int? = null

    // Requests the next page of tolas, filtered according to the current module.
    private fun loadMorePage() {

        // Set before the request and cleared in both onResponse and onFailure, so every outcome
        // leaves loading false.
        loading = true

        // Both counters advance before the request and are not rolled back on failure. Start is
        // the page number sent, so the first call asks for page 1.
        currentPageNo++
        start++

        val apiInterface = RetrofitClient.getApiEndPoint()

        val querySpecsPojo = QuerySpecsPojo()

        val orderBy = OrderBySpec()
        orderBy.field = "lastUpdatedDate"
        orderBy.direction = "desc"
        querySpecsPojo.orderBySpecs.add(orderBy)

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.setPaginationRequired(false)
        paginationSpecs.setPage(start)
        paginationSpecs.setLimit(itemsPerPage)

        querySpecsPojo.paginationSpecs = paginationSpecs

        // A null or blank module sends no filter conditions, only ordering and pagination.
        if (!module.isNullOrBlank()) {

            if (module.equals("Tola-create", true)) {
                val filterConditions = FilterConditions()
                filterConditions.setCondition("and")
                filterConditions.setRules(ArrayList())

                val rule1 = Rule()
                rule1.setField("TolaWorkflow.ApprovalStatus")
                rule1.setOperator("eq")
                // The status is sent as the string "00", not as a number.
                rule1.setValue("00")
                filterConditions.getRules()!!.add(rule1)

                if (!selectedStoreId.isNullOrBlank()) {
                    val rule2 = Rule()
                    rule2.setField("StoreId")
                    rule2.setOperator("eq")
                    // Unlike the dashboard branch, the store id is sent untrimmed here.
                    rule2.setValue(selectedStoreId)
                    filterConditions.getRules()!!.add(rule2)
                }

                querySpecsPojo.filterConditions = filterConditions
            } else if (module.equals(
                    GramHaatApplication.resource.getString(R.string.lbl_dashboard),
                    true
                )
            ) {

                val filterConditions = FilterConditions()
                filterConditions.setCondition("and")
                filterConditions.setRules(ArrayList())

                // Dashboard rules are combined with "and", and each rule is added only when its
                // value is set. With no selections the rule list stays empty.
                if (!selectedStateId.isNullOrBlank()) {
                    val rule1 = Rule()
                    rule1.setField("Store.TenantId")
                    rule1.setOperator("eq")
                    rule1.setValue(selectedStateId!!.trim())
                    filterConditions.getRules()!!.add(rule1)
                }

                if (!selectedStoreId.isNullOrBlank()) {
                    val rule2 = Rule()
                    rule2.setField("Store.Id")
                    rule2.setOperator("eq")
                    rule2.setValue(selectedStoreId!!.trim())
                    filterConditions.getRules()!!.add(rule2)
                }

                // An employee id of 0 means no creator filter.
                if (selectedEmployeeId != 0) {
                    val rule3 = Rule()
                    rule3.setField("Creator.Id")
                    rule3.setOperator("eq")
                    rule3.setValue(selectedEmployeeId!!.toString())
                    filterConditions.getRules()!!.add(rule3)
                }

                querySpecsPojo.filterConditions = filterConditions

                // The role goes into additionalFilters, not the rule list. A role id of 0 means no
                // role filter.
                if (selectedRoleId != 0) {
                    val additionalFilter1 = AdditionalFilter()
                    additionalFilter1.setKey("RoleId")
                    additionalFilter1.setFilterValues(ArrayList())
                    additionalFilter1.getFilterValues()!!.add(selectedRoleId!!.toString())
                    querySpecsPojo.additionalFilters!!.add(additionalFilter1)
                }

                // Dashboard mode always adds this flag, whatever the other selections are.
                val additionalFilter3 = AdditionalFilter()
                additionalFilter3.setKey("approvedButNotDelivery")
                additionalFilter3.setFilterValues(ArrayList())
                additionalFilter3.getFilterValues()!!.add("true")
                querySpecsPojo.additionalFilters!!.add(additionalFilter3)

            }
        }

        // Serializing and parsing back turns the POJO into the JsonObject the endpoint takes as
        // its body.
        val inputJson =
            Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)

        val call = apiInterface.tolaList(true,
            inputJson!!,
            "Bearer " + SessionManager.getToken())
        call.enqueue(object : Callback<TolaListPojo> {
            override fun onResponse(
                call: Call<TolaListPojo>,
                response: Response<TolaListPojo>
            ) {

                loading = false

                // Retrofit gives a null body for non-2xx responses, so the else branch handles
                // HTTP errors.
                if (response.body() != null) {

                    if (response.body()?.resCode != null) {

                        // A resCode of 0 marks success. Any other code goes to the alerts or
                        // message branch.
                        if (response.body()?.resCode!! == 0) {

                            if (response.body()?.data != null) {

                                if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                    // A non-empty list is extended with the new page. Otherwise a
                                    // new list replaces it.
                                    if (tolaDataList != null && tolaDataList!!.isNotEmpty()) {
                                        tolaDataList!!.addAll(response.body()?.data?.items!!)
                                    } else {
                                        tolaDataList = ArrayList()
                                        tolaDataList!!.addAll(response.body()?.data?.items!!)
                                    }

                                    // Each total is overwritten only when the response carries it,
                                    // so a missing field keeps the value from an earlier page.
                                    if (response.body()!!.data!!.totalCount != null)
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    if (response.body()!!.data!!.totalPages != null)
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    if (response.body()!!.data!!.hasNext != null)
                                        hasNextPage = response.body()!!.data!!.hasNext!!

                                    if (tolaListAdapter != null) {
                                        tolaListAdapter!!.notifyDataSetChanged()
                                    }

                                    if (tolaDataList != null && tolaDataList!!.isNotEmpty()) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }

                                } else {
                                    // An empty or missing item list reports no data, even when
                                    // earlier pages are already in the list.
                                    handleNoDataResponse()
                                }
                            } else {
                                Toast.showLongToast(mActivity!!, response.body()?.message!!)
                                handleNoDataResponse()
                            }
                        } else {
                            // Server alerts take precedence. The plain message is shown only when
                            // there are none.
                            if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                                utils!!.handleErrorResponse(
                                    mActivity!!,
                                    response.body()!!.alerts!!,
                                )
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
                    // This is the HTTP reason phrase. When it is blank, a fixed message is shown
                    // in the session's language.
                    if (!response.message().isNullOrBlank()) {
                        Toast.showShortToast(mActivity!!, response.message())
                    } else {
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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

            // Reached on network or conversion errors, where there is no response to inspect.
            override fun onFailure(call: Call<TolaListPojo>, t: Throwable) {

                loading = false
                Toast.showShortToast(
                    mActivity!!,
                    t.message.toString()
                )
                handleNoDataResponse()
            }
        })
    }
}
