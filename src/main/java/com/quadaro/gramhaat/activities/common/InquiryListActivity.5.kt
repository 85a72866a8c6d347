package com.quadaro.gramhaat.activities.common

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.adapter.InquiryListAdapter
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.inquiry.InquiryData
import com.quadaro.gramhaat.pojo.inquiry.InquiryListPojo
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
 * Screen listing inquiries. Each page is fetched by loadMorePage and appended to inquiryDataList,
 * which feeds InquiryListAdapter.
 */
class InquiryListActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks
{

    internal var mActivity: InquiryListActivity? = null
    internal var utils: Utils? = null

    private var module: String? = ""
    private var selectedStateId: String? = ""
    internal var selectedStoreId: String? = ""
    private var selectedRoleId: Int? = null
    internal var selectedEmployeeId: Int? = null


    internal var inquiryDataList: ArrayList<InquiryData>? = null
    private var inquiryListAdapter: InquiryListAdapter? = null
    private val itemsPerPage: Int = 0
    private var start: Int = 0 // Page start from
    private var currentPageNo: Int = 0 // Current Page Number


    internal var loading: Boolean = false
    internal var totalCount: Int = 0
    internal var totalPages: Int = 0
    internal var hasNextPage: Boolean = false


    private fun loadMorePage() {

        // Stays true until onFailure or onResponse clears it, so the flag covers the whole
        // request.
        loading = true

        // Calling Inquery List API
        currentPageNo++
        start++

        val apiEndPoint  =   RetrofitClient.getApiEndPoint()

        val request = QuerySpecsPojo()

        val orderBySpec = OrderBySpec()
        orderBySpec.field = "lastUpdatedDate"
        // Newest updates come first, so appended pages continue in descending lastUpdatedDate
        // order.
        orderBySpec.direction = "desc"
        request.orderBySpecs.add(orderBySpec)

        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage

        request.paginationSpecs = paginationSpecs

        // The dashboard module is matched case-insensitively against a string resource, not a
        // fixed literal.
        if (module != null && module!!.isNotBlank() && module.equals(
                GramHaatApplication.resource.getString(R.string.lbl_dashboard),
                ignoreCase = true
            )
        ) {

            val filterConditions = FilterConditions()
            filterConditions.condition = "and"
            filterConditions.rules = ArrayList()
            val rule1 = Rule()
            rule1.field = "Status"
            rule1.operator = "eq"
            rule1.value = "00"
            filterConditions.rules!!.add(rule1)


            if (selectedStateId != null && selectedStateId!!.isNotBlank()) {
                val rule = Rule()
                rule.field = "Store.TenantId"
                rule.operator = "eq"
                rule.value = selectedStateId!!.trim()
                filterConditions.rules!!.add(rule)
            }

            if (selectedStoreId != null && selectedStoreId!!.isNotBlank()) {
                val rule = Rule()
                rule.field = "Store.Id"
                rule.operator = "eq"
                rule.value = selectedStoreId!!.trim()
                filterConditions.rules!!.add(rule)
            }

            // An employee id of exactly 0 leaves out the Creator.Id rule. Any other value is sent
            // as its decimal string.
            if (!(selectedEmployeeId != null && selectedEmployeeId == 0)) {
                val rule = Rule()
                rule.field = "Creator.Id"
                rule.operator = "eq"
                rule.value = "${selectedEmployeeId!!}"
                filterConditions.rules!!.add(rule)
            }

            request.filterConditions = filterConditions

            // Same rule as the employee id: a role id of 0 adds no RoleId additional filter.
            if (!(selectedRoleId != null && selectedRoleId == 0)) {
                val additionalFilter = AdditionalFilter()
                additionalFilter.key = "RoleId"
                additionalFilter.filterValues = ArrayList()
                additionalFilter.filterValues!!.add("${selectedRoleId!!}")

                request.additionalFilters!!.add(additionalFilter)
            }
        }else  if (module != null && module!!.isNotBlank() && module.equals("Tola-create", ignoreCase = true)) {

            val filterConditions = FilterConditions()
            filterConditions.condition = "and"
            filterConditions.rules = ArrayList()
            val rule1 = Rule()
            rule1.field = "Status"
            rule1.operator = "eq"
            rule1.value = "00"
            filterConditions.rules!!.add(rule1)

            val rule2 = Rule()
            rule2.field = "InqType"
            rule2.operator = "eq"
            rule2.value = "ES"
            filterConditions.rules!!.add(rule2)


            if (selectedStoreId != null && selectedStoreId!!.isNotBlank()) {
                val rule = Rule()
                rule.field = "StoreId"
                rule.operator = "eq"
                // Unlike the dashboard branch, the store id is sent untrimmed and under the field
                // StoreId rather than Store.Id.
                rule.value = selectedStoreId
                filterConditions.rules!!.add(rule)
            }

            request.filterConditions = filterConditions
        }

        // The request is turned into a JSON string and parsed back so the endpoint receives a
        // JsonObject. Gson drops null fields by default, so unset parts such as filterConditions
        // are left out of the body.
        val strRequest = Gson().toJson(request)
        val requestBody = Gson().fromJson(strRequest, JsonObject::class.java)

        apiEndPoint.inquiryList(true, requestBody!!, "Bearer " + SessionManager.token)
            .enqueue(object : Callback<InquiryListPojo> {
            override fun onFailure(call: Call<InquiryListPojo>, t: Throwable) {

                // A null Throwable message is shown as the text "null".
                Toast.showShortToast(mActivity!!, t.message.toString())


                loading = false

                handleNoDataResponse()


            }

            override fun onResponse(call: Call<InquiryListPojo>, response: Response<InquiryListPojo>) {

                loading = false

                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                    // if ll item is Already in List
                                    if (inquiryDataList != null && inquiryDataList!!.size > 0) {

                                        inquiryDataList!!.addAll(response.body()?.data?.items!!)

                                    } else {
                                        inquiryDataList = ArrayList()
                                        inquiryDataList!!.addAll(response.body()?.data?.items!!)

                                    }


                                    // Each total is replaced only when the response carries it;
                                    // otherwise the value from an earlier page stays.
                                    if (response.body()!!.data!!.totalCount != null) {
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    }

                                    if (response.body()!!.data!!.totalPages != null) {
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    }

                                    if (response.body()!!.data!!.hasNext != null) {
                                        hasNextPage = response.body()!!.data!!.hasNext!!
                                    }

                                    if (inquiryListAdapter != null)
                                        inquiryListAdapter!!.notifyDataSetChanged()

                                    if (inquiryDataList != null && inquiryDataList!!.size > 0) {

                                        handleDataResponse()

                                    }
                                    else {
                                        handleNoDataResponse()
                                    }
                                } else {

                                    // A page with no items goes to the no-data path even when
                                    // earlier pages are already listed. hasNextPage keeps its
                                    // previous value here.
                                    handleNoDataResponse()
                                }

                            } else {

                                Toast.showLongToast(mActivity!!, response.body()?.message!!)

                                handleNoDataResponse()
                            }

                        } else {
                            // For a non-zero resCode, alerts take priority and the plain message
                            // is shown only when there are none.
                            if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                                utils!!.handleErrorResponse(
                                    mActivity!!,
                                    response.body()!!.alerts!!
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
                    // With no parsed body, the HTTP status message is shown. If it is blank, a
                    // fixed text is chosen by the session language.
                    if (response.message() != null && response.message().isNotBlank()) {
                        Toast.showShortToast(mActivity!!, response.message())
                    } else {
                        if(SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity!!,
                                getString(R.string.lbl_no_response_from_server_hindi)
                            )
                        }else{
                            Toast.showShortToast(
                                mActivity!!,
                                getString(R.string.lbl_no_response_from_server_english)
                            )
                        }
                    }

                    handleNoDataResponse()
                }

            }
        })
    }


}
