package com.quadaro.gramhaat.activities.report

import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.TargetAchievementCountListAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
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
import com.paginate.Paginate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen listing target and achievement counts; it supplies pull-to-refresh and the Paginate
 * callbacks that decide when more rows are requested.
 */
class TargetAchievementCountActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    lateinit var mActivity: TargetAchievementCountActivity

    lateinit var utils: Utils

    private var month: Int? = null
    private var year: String? = null
    var selectedStoreId: String? = null
    private var selectedStoreName: String? = null
    private var selectedStateId: String? = null
    private var selectedStateName: String? = null
    var selectedRoleId: Int? = null
    private var selectedRoleName: String? = null
    var selectedEmployeeId: Int? = null
    private var selectedEmployeeName: String? = null
    private var reportType: String? = null
    private var currentPageNo = 0
    private var isDashboard: Boolean? = null

    private var edtSearch: EditText? = null

    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    private var rvTargetAchievement: RecyclerView? = null

    private var targetAchievementCountListAdapter: TargetAchievementCountListAdapter? = null

    var targetAchievementCountDataList: ArrayList<TargetAchievementCountData> = ArrayList()

    var loading = false
    var hasNextPage = false
    var totalPages = 0

    private val itemsPerPage = 0
    private var start = 0
    private var threshold = 0

    private var paginate: Paginate? = null

    override fun onRefresh() {
        edtSearch!!.setText("")
        edtSearch!!.clearFocus()
        utils.hideKeyBoard(mActivity)

        if (utils.isConnectingToInternet(mActivity)) {
            targetAchievementCountListPullRefreshAPICall()
        } else {
            // No request runs when offline, so the spinner has to be stopped here or it keeps
            // spinning.
            layoutSwipeRefresh!!.isRefreshing = false
            // Only an exact match with the Hindi label picks the Hindi message; any other language
            // value falls back to English.
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            else
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }
    }

    override fun onLoadMore() {
        // Marked busy before the connectivity check so isLoading reports a request in flight. It
        // is cleared again offline so a later scroll can retry.
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            loading = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            else
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }
    }

    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    override fun hasLoadedAllItems(): Boolean {
        // Paginate stops asking for more once this is true. For example, with currentPageNo 3 and
        // totalPages 3 it returns true even if hasNextPage is still set.
        return !hasNextPage || currentPageNo >= totalPages
    }

    /**
     * Each field is set only when its key is present, so a missing extra leaves the field null.
     * Int extras fall back to 0 only when the key exists but holds no int.
     */
    private fun receiveIntent() {
        // Get previous intent data.
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("month")){
                month = intent.getIntExtra("month",0)
            }
            if (intent.extras!!.containsKey("year")){
                year = intent.getStringExtra("year")
            }
            if (intent.extras!!.containsKey("storeId")){
                selectedStoreId = intent.getStringExtra("storeId")
            }
            if (intent.extras!!.containsKey("storeName")){
                selectedStoreName = intent.getStringExtra("storeName")
            }
            if (intent.extras!!.containsKey("stateId")){
                selectedStateId = intent.getStringExtra("stateId")
            }
            if (intent.extras!!.containsKey("stateName")){
                selectedStateName = intent.getStringExtra("stateName")
            }
            if (intent.extras!!.containsKey("designationId")){
                selectedRoleId = intent.getIntExtra("designationId",0)
            }
            if (intent.extras!!.containsKey("designationName")){
                selectedRoleName = intent.getStringExtra("designationName")
            }
            if (intent.extras!!.containsKey("employeeId")){
                selectedEmployeeId = intent.getIntExtra("employeeId",0)
            }
            if (intent.extras!!.containsKey("employeeName")){
                selectedEmployeeName = intent.getStringExtra("employeeName")
            }
            if (intent.extras!!.containsKey("reportType")){
                reportType = intent.getStringExtra("reportType")
            }
            if (intent.extras!!.containsKey("isDashboard")){
                isDashboard = intent.getBooleanExtra("isDashboard",false)
            }
        }
    }

    // Create pagination for load more.
    fun setupPagination() {
        // The previous Paginate is unbound first so two instances never listen to the same
        // RecyclerView.
        if (paginate != null) {
            paginate!!.unbind()
        }
        // Initialize adapter.
        targetAchievementCountListAdapter = TargetAchievementCountListAdapter(
            mActivity,
            targetAchievementCountDataList,
            reportType!!,
        isDashboard!!)
        // Cleared so Paginate treats the list as idle once the new adapter is attached.
        loading = false
        targetAchievementCountListAdapter!!.removeAllChildViews(rvTargetAchievement!!)
        rvTargetAchievement!!.adapter = targetAchievementCountListAdapter
        // Create pagination for load more.
        paginate = Paginate.with(rvTargetAchievement!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

    fun setupWithoutPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }
        // Initialize adapter.
        targetAchievementCountListAdapter = TargetAchievementCountListAdapter(
            mActivity,
            targetAchievementCountDataList,
            reportType!!,
        isDashboard!!)
        loading = false
        rvTargetAchievement!!.adapter = targetAchievementCountListAdapter
        // Bind paginate without the loading list item.
        paginate = Paginate.with(rvTargetAchievement!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false)
            .build()
    }

    private fun targetAchievementCountListAPICall() {
        // Page numbering starts at 1.
        start = 1
        loading = true

        currentPageNo = 1
        // Show loader.
        val mCustomLoaderDialog = CustomLoaderDialog(mActivity)
        mCustomLoaderDialog.show(false)

        val apiInterface = RetrofitClient.getApiEndPoint()
        val dataListInput = QuerySpecsPojo()

        val paginationSpec = PaginationSpecs()
        // Pagination is off in the request, matching the response handler, which binds without a
        // loading row.
        paginationSpec.isPaginationRequired = false
        paginationSpec.setPage(start)
        paginationSpec.setLimit(itemsPerPage)
        dataListInput.paginationSpecs = paginationSpec

        val filterConditions = FilterConditions()
        // "and" means a row must satisfy every rule added below.
        filterConditions.condition = "and"

        // Set all selected values in API input.
        val list: ArrayList<Rule?> = ArrayList<Rule?>()
        // A null or blank id adds no rule, so that dimension is left unfiltered.
        if (!selectedStateId.isNullOrBlank()) {
            val ruleStateTenantFilterInput = Rule()
            ruleStateTenantFilterInput.field = "Store.TenantId"
            ruleStateTenantFilterInput.operator = "eq"
            ruleStateTenantFilterInput.value = selectedStateId!!.trim()
            list.add(ruleStateTenantFilterInput)
        }

        if (!selectedStoreId.isNullOrBlank()) {
            val ruleStoreIdFilterInput = Rule()
            ruleStoreIdFilterInput.field = "Store.Id"
            ruleStoreIdFilterInput.operator = "eq"
            ruleStoreIdFilterInput.value = selectedStoreId!!.trim()
            list.add(ruleStoreIdFilterInput)
        }
        if (selectedEmployeeId == null || selectedEmployeeId != 0) {
            val ruleStoreIdFilterInput = Rule()
            ruleStoreIdFilterInput.field = "UserId"
            ruleStoreIdFilterInput.operator = "eq"
            ruleStoreIdFilterInput.value = selectedEmployeeId!!.toString()
            list.add(ruleStoreIdFilterInput)
        }
        filterConditions.rules = list
        dataListInput.filterConditions = filterConditions

        val additionalFilterList = ArrayList<AdditionalFilter>()

        val additionalFilterSaleType = AdditionalFilter()
        additionalFilterSaleType.key = "Type"
        additionalFilterSaleType.filterValues = ArrayList<String>()
        additionalFilterSaleType.filterValues!!.add(reportType!!.trim())
        additionalFilterList.add(additionalFilterSaleType)

        val additionalFilterDesignation = AdditionalFilter()
        additionalFilterDesignation.key = "RoleId"
        additionalFilterDesignation.filterValues = ArrayList<String>()
        // A set role sends just that id. Role 0 with a loaded role list sends every role from
        // selectAllRoleDefault. Role 0 with an empty list sends the key with no values.
        if (selectedRoleId == null || selectedRoleId != 0) {
            additionalFilterDesignation.filterValues!!.add(selectedRoleId!!.toString())
        } else if (LandingPageActivity.roleList.size > 0) {
            additionalFilterDesignation.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
        }
        additionalFilterList.add(additionalFilterDesignation)

        val additionalFilterMonth = AdditionalFilter()
        additionalFilterMonth.key = "Month"
        additionalFilterMonth.filterValues = ArrayList<String>()
        // An absent month extra stays null and is sent as the text "null".
        additionalFilterMonth.filterValues!!.add(month.toString())
        additionalFilterList.add(additionalFilterMonth)

        val additionalFilterYear = AdditionalFilter()
        additionalFilterYear.key = "Year"
        additionalFilterYear.filterValues = ArrayList<String>()
        // The year is sent the same way, so a missing year also becomes "null".
        additionalFilterYear.filterValues!!.add(year.toString())
        additionalFilterList.add(additionalFilterYear)

        dataListInput.additionalFilters = additionalFilterList

        // Now convert QuerySpecsPojo to JsonObject.
        val gson = Gson()
        // The endpoint takes a JsonObject, so the POJO is serialized to JSON text and parsed back
        // into a tree.
        val jsonData = gson.toJson(dataListInput)

        val gson1 = Gson()
        val finalSubmitJSONObject = gson1.fromJson(jsonData, JsonObject::class.java)

        val call = apiInterface.targetAchievementCountList(
            finalSubmitJSONObject!!,
            "Bearer " + SessionManager.getToken()
        )
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // The loader is dismissed on both success and failure, so it never outlives the
                // call.
                mCustomLoaderDialog.dismiss()
                // The whole list comes in one page, so no load-more is needed.
                setupWithoutPagination()
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                mCustomLoaderDialog.dismiss()
                // Reset so a later refresh or load-more is not blocked by a failed call.
                loading = false
            }
        })
    }

}
