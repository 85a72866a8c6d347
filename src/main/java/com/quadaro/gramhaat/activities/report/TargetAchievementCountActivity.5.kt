package com.quadaro.gramhaat.activities.report

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.TargetAchievementCountListAdapter
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.report.TargetAchievementCountData
import com.quadaro.gramhaat.pojo.report.TargetAchievementCountListPojo
import com.paginate.Paginate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Paged report of target-versus-achievement counts, filtered by state, store, employee, role,
 * report type, month and year, with swipe-to-refresh and scroll paging callbacks.
 */
class TargetAchievementCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    private var hasNextPage = false
    private var totalCount = 0
    private var totalPages = 0

    private var loading = false
    private var currentPageNo = 0

    private var targetAchievementCountListAdapter: TargetAchievementCountListAdapter? = null
    private var targetAchievementCountDataList: ArrayList<TargetAchievementCountData>? = null

    var selectedStoreId: String? = null
    var selectedRoleId: Int? = null
    var selectedEmployeeId: Int? = null
    private var selectedStateId: String? = null

    private lateinit var utils: Utils
    private lateinit var mActivity: TargetAchievementCountActivity

    private var month: Int? = null
    private var year: String? = null
    private var reportType: String? = null

    private val itemsPerPage: Int = 0
    private var start: Int = 0

    /**
     * Builds the query for the next page and appends or replaces the list when the response
     * arrives. The loading flag stays true until a response or failure comes back.
     */
    private fun loadMorePage() {
        loading = true
        currentPageNo++
        start += 1
        // Set Filters
        val apiService = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()

        val paginationSpecs = PaginationSpecs()
        // Page number comes from start, which is raised before the request, so the first call asks
        // for page 1. Limit is always itemsPerPage.
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs

        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        // A null or blank state id adds no TenantId rule. Otherwise the value is sent trimmed.
        if (selectedStateId != null && selectedStateId!!.isNotBlank()) {
            val rule = Rule()
            rule.field = "Store.TenantId"
            rule.operator = "eq"
            rule.value = selectedStateId!!.trim()

            // Add the rule to the list of rules in the filterConditions object
            filterConditions.rules!!.add(rule)
        }
        if (selectedStoreId != null && selectedStoreId!!.isNotBlank()) {
            val rule = Rule()
            rule.field = "Store.Id"
            rule.operator = "eq"
            rule.value = selectedStoreId!!.trim()

            // Add the rule to the list of rules in the filterConditions object
            filterConditions.rules!!.add(rule)
        }

        // An employee id of 0 adds no UserId rule, so results are not narrowed to one user.
        if ((selectedEmployeeId == null) || (selectedEmployeeId != 0)) {
            val rule = Rule()
            rule.field = "UserId"
            rule.operator = "eq"
            rule.value = selectedEmployeeId!!.toString()

            filterConditions.rules!!.add(rule)
        }

        querySpecsPojo.filterConditions = filterConditions

        querySpecsPojo.additionalFilters = ArrayList()
        val filterTypeId = AdditionalFilter()
        filterTypeId.key = "Type"
        filterTypeId.filterValues = ArrayList()
        // reportType must be set before this runs, because it is unwrapped with !!.
        filterTypeId.filterValues!!.add(reportType!!.trim())
        querySpecsPojo.additionalFilters!!.add(filterTypeId)

        val filterRoleId = AdditionalFilter()
        filterRoleId.key = "RoleId"
        filterRoleId.filterValues = ArrayList()
        // A role id of 0 means all roles. The defaults come from LandingPageActivity.roleList, and
        // if that list is empty the RoleId filter is sent with no values.
        if ((selectedRoleId == null) || (selectedRoleId != 0)) {
            filterRoleId.filterValues!!.add(selectedRoleId!!.toString())
        } else {
            if (LandingPageActivity.roleList.size > 0) {
                filterRoleId.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }
        querySpecsPojo.additionalFilters!!.add(filterRoleId)

        val filterMonth = AdditionalFilter()
        filterMonth.key = "Month"
        filterMonth.filterValues = ArrayList()
        // String templates turn a null month or year into the text "null".
        filterMonth.filterValues!!.add("$month")
        querySpecsPojo.additionalFilters!!.add(filterMonth)

        val filterYear = AdditionalFilter()
        filterYear.key = "Year"
        filterYear.filterValues = ArrayList()
        filterYear.filterValues!!.add("$year")
        querySpecsPojo.additionalFilters!!.add(filterYear)

        // Round-trips through Gson because the endpoint takes a JsonObject rather than the POJO.
        val json: String = Gson().toJson(querySpecsPojo)
        val jsonObject: JsonObject = Gson().fromJson(json, JsonObject::class.java)

        apiService.targetAchievementCountList(jsonObject, "Bearer ${SessionManager.token}")
            .enqueue(object : Callback<TargetAchievementCountListPojo> {
                override fun onResponse(
                    call: Call<TargetAchievementCountListPojo>,
                    response: Response<TargetAchievementCountListPojo>
                ) {
                    // Cleared first so every branch below leaves paging unblocked.
                    loading = false
                    if (response.body() != null) {
                        if (response.body()?.resCode != null) {
                            if (response.body()?.resCode!! == 0) {
                                if (response.body()?.data != null) {
                                    if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                        // For a specific role, pages accumulate. The list is only
                                        // recreated when it is null or empty.
                                        if (selectedRoleId == null || selectedRoleId != 0) {
                                            if (targetAchievementCountDataList == null || targetAchievementCountDataList!!.size <= 0) {
                                                targetAchievementCountDataList = ArrayList()
                                                targetAchievementCountDataList!!.addAll(response.body()?.data?.items!!)
                                            } else {
                                                targetAchievementCountDataList!!.addAll(response.body()?.data?.items!!)
                                            }
                                        } else {
                                            // Keep only the entries that are not team sales targets
                                            targetAchievementCountDataList = ArrayList()
                                            // For role 0 the list is replaced, not appended, by
                                            // this page's items. Items whose teamSalesTarget is
                                            // true or null are dropped.
                                            for (i in response.body()?.data?.items!!.indices) {
                                                if (response.body()?.data?.items!![i]?.teamSalesTarget != null) {
                                                    if (!response.body()?.data?.items!![i]?.teamSalesTarget!!) {
                                                        targetAchievementCountDataList!!.add(
                                                            response.body()?.data?.items!![i]
                                                        )
                                                    }
                                                }
                                            }
                                        }

                                        // Totals and hasNext change only when the server sends
                                        // them; otherwise earlier values are kept.
                                        if (response.body()!!.data!!.totalCount != null) {
                                            totalCount = response.body()!!.data!!.totalCount!!
                                        }
                                        if (response.body()!!.data!!.totalPages != null) {
                                            totalPages = response.body()!!.data!!.totalPages!!
                                        }
                                        if (response.body()!!.data!!.hasNext != null) {
                                            hasNextPage = response.body()!!.data!!.hasNext!!
                                        }
                                        // Refresh happens before the empty check, so a list
                                        // emptied by the role-0 filtering still redraws.
                                        targetAchievementCountListAdapter?.notifyDataSetChanged()
                                        // check response if has data ...
                                        if (targetAchievementCountDataList != null && targetAchievementCountDataList!!.size > 0) {
                                            handleDataResponse()
                                        } else {
                                            handleNoDataResponse()
                                        }
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    // resCode 0 with no data block is treated as empty and shows
                                    // the server message.
                                    Toast.showLongToast(mActivity, response.body()?.message!!)
                                    handleNoDataResponse()
                                }
                            } else if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                // Handle Error
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                                handleNoDataResponse()
                            } else {
                                Toast.showLongToast(mActivity, response.body()?.message!!)
                                handleNoDataResponse()
                            }

                        } else {
                            Toast.showLongToast(mActivity, response.body()!!.message!!)
                            handleNoDataResponse()
                        }
                    } else {
                        // No Response
                        if (!response.message().isNullOrBlank()) {
                            Toast.showShortToast(mActivity, response.message())
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                            } else {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                            }
                        }
                        handleNoDataResponse()
                    }

                }

                // Clears loading so a later scroll or refresh can request again.
                override fun onFailure(call: Call<TargetAchievementCountListPojo>, t: Throwable) {
                    Toast.showShortToast(mActivity, t.message.toString())
                    loading = false
                    handleNoDataResponse()
                }
            })
    }

}
