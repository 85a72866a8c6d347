package com.quadaro.gramhaat.activities.deposit.fragment

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.deposit.DepositDashboardActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.deposit.DepositData
import com.quadaro.gramhaat.pojo.deposit.DepositListPojo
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

class DepositListFragment : Fragment(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks  {

    //=== Instance Fields ===//
    private  var depositDataList: ArrayList<DepositData>?=ArrayList()
    var utils: Utils?=null
    var mActivity: DepositDashboardActivity?=null
    private var currentPageNo: Int = 0
    /**
     * Page size comes from a resource value, so it can change without code edits.
     */
    private val itemsPerPage =
        GramHaatApplication.resource.getInteger(R.integer.config_items_per_page)
    private var hasNextPage: Boolean=false
    private var totalCount: Int=0
    private var totalPages: Int=0
    private var start = 1
    private var selectedStateId:String?=null
    var selectedStoreId:String?=null
    private var selectedRoleId:Int?=null
    var selectedEmployeeId:Int?=null
    private var fromDate:String?=null
    private var toDate:String?=null
    private var loading = false
    /**
     * API: Search deposit list
     */
    private fun searchDepositListAPICall(filter: String) {
        // Every search restarts from page 1, so start and currentPageNo are reset together before
        // the request is built.
        start = 1
        // Set until onResponse or onFailure clears it. Both callbacks reset it, so a failed call
        // never leaves loading stuck.
        loading=true
        currentPageNo = start
        //API Call
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val pojo = QuerySpecsPojo()
        val OrderBySpecs = OrderBySpec()
        OrderBySpecs.field ="lastUpdatedDate"
        OrderBySpecs.direction ="desc"

        val paginationSpecs = PaginationSpecs()
        // Pagination is switched off in the request, yet page and limit are still sent.
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        pojo.paginationSpecs = paginationSpecs
        // Dashboard mode is matched case-insensitively against the dashboard label. It builds an
        // "and" group: an approval date range, approval status "100", optional state and store
        // filters, and a nested "or" group for the search text. Any other module gets only the
        // "or" text search over depositor name and document number.
        if(!mActivity!!.module.isNullOrBlank()&& mActivity!!.module.equals(GramHaatApplication.resource.getString(R.string.lbl_dashboard),true)){
            val filterConditions = FilterConditions()
            filterConditions.condition="and"
            filterConditions.rules= ArrayList()

            val rule = Rule()
            rule.field="DepositWorkflow.LastApprovalDate"
            rule.operator="gte"
            // fromDate is parsed with the display format and re-emitted in the API format. It must
            // be non-null in dashboard mode. toDate is sent as stored, without reformatting.
            rule.value= GramHaatApplication.dateFormat.parse(fromDate!!.trim())
                ?.let { GramHaatApplication.api_date_format.format(it) }.toString()
            filterConditions.rules!!.add(rule)

            val rule1 = Rule()
            rule1.field="DepositWorkflow.LastApprovalDate"
            rule1.operator="lte"
            rule1.value = (toDate)
            filterConditions.rules!!.add(rule1)

            val rule2 = Rule()
            val approvalIds = ArrayList<String>().apply {
                add("100")
                add("99")
            }
            rule2.field="DepositWorkflow.ApprovalStatus"
            rule2.operator="eq"
            rule2.value = "100"
            filterConditions.rules!!.add(rule2)

            // Blank or null state and store ids add no rule. Non-blank ids are trimmed first.
            if(!selectedStateId.isNullOrBlank()) {
                val rule2 = Rule()
                rule2.field = "Store.TenantId"
                rule2.operator = "eq"
                rule2.value = selectedStateId!!.trim().toString()
                filterConditions.rules!!.add(rule2)
            }

            if(!selectedStoreId.isNullOrBlank()) {
                val rule3 = Rule()
                rule3.field = "Store.Id"
                rule3.operator = "eq"
                rule3.value = selectedStoreId!!.trim().toString()
                filterConditions.rules!!.add(rule3)
            }

            if(selectedEmployeeId==null || selectedEmployeeId!=0) {
                val rule3 = Rule()
                rule3.field = "CreatedBy"
                rule3.operator = "eq"
                rule3.value = selectedEmployeeId!!.toString()
                filterConditions.rules!!.add(rule3)
            }

            //additional Filters
            if(selectedRoleId==null || selectedRoleId!=0) {
                val additionalFilter = AdditionalFilter()
                additionalFilter.key = "RoleId"
                additionalFilter.filterValues = ArrayList()
                additionalFilter.filterValues!!.add(selectedRoleId!!.toString())
                pojo.additionalFilters!!.add(additionalFilter)
            }


            //filter condition
            val filterCondition = Rule()
            filterCondition.condition = "or"

            val rule4 = Rule()
            rule4.field = "DepositedUser.Name"
            rule4.operator = "contains"
            rule4.value = filter

            val rule5 = Rule()
            rule5.field = "DocNo"
            rule5.operator = "contains"
            rule5.value = filter

            filterCondition.rules = ArrayList()
            filterCondition.rules!!.add(rule4)
            filterCondition.rules!!.add(rule5)
            val rule6 = Rule()
            rule6.field = "Store.Name"
            rule6.operator = "contains"
            rule6.value = filter
            filterCondition.rules!!.add(rule6)
            filterConditions.rules!!.add(filterCondition)
            pojo.filterConditions = filterConditions
        } else {
            val conditions = FilterConditions()
            conditions.condition = "or"
            val rule = Rule()
            rule.field = "DepositedUser.Name"
            rule.operator = "contains"
            rule.value = filter
            val rule1 = Rule()
            rule1.field = "DocNo"
            rule1.operator = "contains"
            rule1.value = filter
            conditions.rules = ArrayList()
            conditions.rules!!.add(rule)
            conditions.rules!!.add(rule1)
            pojo.filterConditions = conditions
        }
        // Sort by last updated date
        pojo.orderBySpecs.add(OrderBySpecs)

        // The request object is serialized with Gson and parsed back as a JsonObject to fit the
        // endpoint's body type. The session token goes in a Bearer header.
        val call = apiEndPoint.depositList(true,
            Gson().fromJson(Gson().toJson(pojo), JsonObject::class.java),
                "Bearer ${SessionManager.token}")
        call.enqueue(object : Callback<DepositListPojo> {
            override fun onResponse(
                call: Call<DepositListPojo>,
                response: Response<DepositListPojo>
            ) {
                loading = false
                if (response.body() != null) {
                    if (response.body()?.resCode!=null) {
                        // A resCode of 0 means success. Any other code shows the server alerts
                        // when present, otherwise the plain message.
                        if (response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items!=null &&
                                    response.body()?.data?.items?.isNotEmpty()==true) {
                                    // The list is replaced rather than appended, matching the
                                    // reset to page 1.
                                    depositDataList = ArrayList()
                                    depositDataList!!.addAll(response.body()?.data?.items!!)
                                    val data = response.body()!!.data
                                    // Count fields missing from the response keep their previous
                                    // values.
                                    if (data!!.totalCount != null)
                                        totalCount = data.totalCount!!
                                    if (data.totalPages != null)
                                        totalPages = data.totalPages!!
                                    if (data.hasNext != null)
                                        hasNextPage = data.hasNext!!
                                    /** Make Pagination **/
                                    if (hasNextPage)
                                        setupPagination()
                                    else
                                        setupWithoutPagination()
                                    if (depositDataList!!.size > 0) {
                                        handleDataResponse()
                                    }
                                    else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                // A success code with no data shows the server message and the
                                // empty state.
                                Toast.showLongToast(mActivity!!,response.body()?.message!!)
                                handleNoDataResponse()
                            }
                        }
                        else {
                            if (response.body()?.alerts!=null && response.body()!!.alerts!!.isNotEmpty()) {
                                utils!!.handleErrorResponse(
                                    mActivity as AppCompatActivity,
                                    response.body()!!.alerts!!
                                )
                            }else {
                                Toast.showLongToast(mActivity!!, response.body()?.message!!)
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        // A body without a resCode is treated as an error and its message is
                        // shown.
                        Toast.showLongToast(mActivity!!, response.body()!!.message!!)
                        handleNoDataResponse()
                    }
                } else {
                    // With no body, the HTTP status message is preferred. Otherwise a fallback
                    // text is chosen by comparing the session language with the Hindi label.
                    if(!response.message().isNullOrBlank()){
                        Toast.showShortToast(mActivity!!,response.message())
                    }else if(SessionManager.selectedLanguage==getString(R.string.lbl_hi)){
                        Toast.showShortToast(mActivity!!,getString(R.string.lbl_no_response_from_server_hindi))
                    }else {
                        Toast.showShortToast(mActivity!!,getString(R.string.lbl_no_response_from_server_english))
                    }
                    handleNoDataResponse()
                }
            }
            //Server exceptions
            override fun onFailure(call: Call<DepositListPojo>, t: Throwable) {
                loading = false
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }
        })
    }


}
