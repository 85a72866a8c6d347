package com.quadaro.gramhaat.activities.report

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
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
 * Screen listing target achievement counts, filtered by state, store, employee, role, month and
 * year; swipe-to-refresh reloads it and Paginate callbacks handle further pages.
 */
class TargetAchievementCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {
    lateinit var mActivity: TargetAchievementCountActivity

    lateinit var utils: Utils
    var totalCount: Int = 0
    var totalPages = 0
    var hasNextPage: Boolean = false
    var loading: Boolean = false

    private var start: Int = 0
    private var month: Int? = null
    private var year: String? = null
    private val itemsPerPage: Int = 0
    private var currentPageNo = 0

    var selectedStoreId: String? = null
    private var selectedStateId: String? = null
    private var reportType: String? = null
    var selectedRoleId: Int? = null
    var selectedEmployeeId: Int? = null

    var targetAchievementCountDataList: ArrayList<TargetAchievementCountData>? = null
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null

    // Reloads the list from the first page using the current filters.
    private fun targetAchievementCountListPullRefreshAPICall() {
        // Both page counters restart at 1, and loading stays true until onResponse or onFailure
        // clears it.
        start = 1
        loading = true
        currentPageNo = 1

        layoutSwipeRefresh!!.isRefreshing = true

        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val obj = QuerySpecsPojo()

        val paginationSpecsObj = PaginationSpecs()
        // Pagination is flagged off for this request; page is 1 and limit is itemsPerPage, which
        // is fixed at 0.
        paginationSpecsObj.paginationRequired = false
        paginationSpecsObj.page = start
        paginationSpecsObj.limit = itemsPerPage
        obj.paginationSpecs = paginationSpecsObj

        val filterConditionsObj = FilterConditions()
        filterConditionsObj.condition = "and"
        filterConditionsObj.rules = ArrayList()

        // A null, empty or whitespace-only state id adds no rule; otherwise the trimmed id is
        // matched against Store.TenantId.
        if (!selectedStateId.isNullOrEmpty() && !selectedStateId.isNullOrBlank()) {
            val ruleObj = Rule()
            ruleObj.field = "Store.TenantId"
            ruleObj.operator = "eq"
            ruleObj.value = selectedStateId!!.trim()

            filterConditionsObj.rules!!.add(ruleObj)
        }
        if (!selectedStoreId.isNullOrEmpty() && !selectedStoreId.isNullOrBlank()) {
            val ruleObj = Rule()
            ruleObj.field = "Store.Id"
            ruleObj.operator = "eq"
            ruleObj.value = selectedStoreId!!.trim()

            filterConditionsObj.rules!!.add(ruleObj)
        }
        // An employee id of 0 adds no UserId rule, so results are not narrowed by user.
        if (selectedEmployeeId == null || selectedEmployeeId != 0) {
            val ruleObj = Rule()
            ruleObj.field = "UserId"
            ruleObj.operator = "eq"
            ruleObj.value = selectedEmployeeId!!.toString()

            filterConditionsObj.rules!!.add(ruleObj)
        }

        obj.filterConditions = filterConditionsObj
        obj.additionalFilters = ArrayList()

        val additionalFiltersObj1 = AdditionalFilter()
        additionalFiltersObj1.key = "Type"
        additionalFiltersObj1.filterValues = ArrayList()
        additionalFiltersObj1.filterValues!!.add(reportType!!.trim())
        obj.additionalFilters!!.add(additionalFiltersObj1)

        val additionalFiltersObj2 = AdditionalFilter()
        additionalFiltersObj2.key = "RoleId"
        additionalFiltersObj2.filterValues = ArrayList()
        when {
            // A non-zero role sends just that role; role 0 falls back to every role in
            // LandingPageActivity.roleList, and if that list is empty RoleId goes out with an
            // empty value list.
            selectedRoleId != 0 -> {
                additionalFiltersObj2.filterValues!!.add(selectedRoleId!!.toString())
            }

            LandingPageActivity.roleList.size > 0 -> {
                additionalFiltersObj2.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }
        obj.additionalFilters!!.add(additionalFiltersObj2)

        val additionalFiltersObj3 = AdditionalFilter()
        additionalFiltersObj3.key = "Month"
        additionalFiltersObj3.filterValues = ArrayList()
        // Kotlin turns a null Int? or String? into the text "null" here, so an unset month or year
        // is sent as that text.
        additionalFiltersObj3.filterValues!!.add(month.toString())
        obj.additionalFilters!!.add(additionalFiltersObj3)

        val additionalFiltersObj4 = AdditionalFilter()
        additionalFiltersObj4.key = "Year"
        additionalFiltersObj4.filterValues = ArrayList()
        additionalFiltersObj4.filterValues!!.add(year.toString())
        obj.additionalFilters!!.add(additionalFiltersObj4)

        // The pojo is round-tripped through Gson because the endpoint takes a JsonObject; Gson's
        // default serialization leaves null fields out.
        val newString = Gson().toJson(obj)
        val jsonObject =
            Gson().fromJson(newString, JsonObject::class.java)

        val call: Call<TargetAchievementCountListPojo> =
            apiEndPoint.targetAchievementCountList(jsonObject, "Bearer " + SessionManager.token)

        call.enqueue(object : Callback<TargetAchievementCountListPojo> {
            override fun onResponse(
                call: Call<TargetAchievementCountListPojo>,
                response: Response<TargetAchievementCountListPojo>
            ) {
                // Cleared before any branch so every outcome, including errors, stops the refresh
                // spinner.
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                // A resCode of 0 is success; a non-zero code shows the alerts if there are any,
                // else the message.
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                                    // For role 0 only items whose teamSalesTarget is explicitly
                                    // false are kept; null and true are dropped, which can leave
                                    // the list empty and lead to handleNoDataResponse below.
                                    if (selectedRoleId != null && selectedRoleId == 0) {
                                        targetAchievementCountDataList = ArrayList()
                                        for (i in 0 until (response.body()?.data?.items?.size!!)) {
                                            if (response.body()?.data?.items!![i].teamSalesTarget != null && !response.body()?.data?.items!![i].teamSalesTarget!!) {
                                                targetAchievementCountDataList!!.add(response.body()?.data?.items!![i])
                                            }
                                        }
                                    } else {
                                        targetAchievementCountDataList = ArrayList()
                                        targetAchievementCountDataList!!.addAll(response.body()?.data?.items!!)
                                    }

                                    // When the response omits totalCount, totalPages or hasNext,
                                    // the value from the previous load is kept.
                                    if (response.body()!!.data!!.totalCount != null) {
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    }

                                    if (response.body()!!.data!!.totalPages != null) {
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    }

                                    if (response.body()!!.data!!.hasNext != null) {
                                        hasNextPage = response.body()!!.data!!.hasNext!!
                                    }

                                    // Paginated mode is set up only when the server reports
                                    // another page.
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }

                                    if (targetAchievementCountDataList != null && targetAchievementCountDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else {
                                        handleNoDataResponse()
                                    }
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                // Reached when resCode is 0 but data is null.
                                Toast.showLongToast(
                                    mActivity,
                                    response.body()?.message!!
                                )
                                handleNoDataResponse()
                            }
                        } else {
                            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(
                                    mActivity as AppCompatActivity,
                                    response.body()!!.alerts!!
                                )
                            } else {
                                Toast.showLongToast(
                                    mActivity,
                                    response.body()?.message!!
                                )
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        // Reached when the body has no resCode.
                        Toast.showLongToast(
                            mActivity,
                            response.body()!!.message!!
                        )
                        handleNoDataResponse()
                    }
                } else {
                    // Retrofit gives a null body for unsuccessful HTTP responses; the HTTP status
                    // message is shown when present.
                    if (response.message() != null && response.message()!!.isNotBlank()) {
                        Toast.showShortToast(
                            mActivity,
                            response.message()
                        )
                    } else {
                        // With no status message, the fallback text follows the session's selected
                        // language, Hindi or English.
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_response_from_server_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_response_from_server_english)
                            )
                        }
                    }
                    handleNoDataResponse()
                }
            }

            // Network or conversion failures end up here; the list falls back to the no-data
            // state.
            override fun onFailure(call: Call<TargetAchievementCountListPojo>, t: Throwable) {
                loading = false
                layoutSwipeRefresh!!.isRefreshing = false
                Toast.showShortToast(
                    mActivity,
                    t.message.toString()
                )
                handleNoDataResponse()
            }
        })

    }

}
