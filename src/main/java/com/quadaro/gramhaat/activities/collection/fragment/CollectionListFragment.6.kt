package com.quadaro.gramhaat.activities.collection.fragment

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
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
 * Lists collections. Swipe-to-refresh and the Paginate library's callbacks both drive reloads
 * through the shared paging fields below.
 */
class CollectionListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {
    var mActivity: CollectionDashboardActivity? = null
    private var loading = false
    private var hasNextPage = false
    private var currentPageNo: Int = 0
    private var totalPages: Int = 0
    private var totalCount: Int = 0
    private var collectionDataList: ArrayList<CollectionData>? = ArrayList()
    private val itemsPerPage: Int = GramHaatApplication.itemCountPerPage
    private var start: Int = 0
    private var selectedStateId: String? = null
    var selectedStoreId: String? = null
    private var selectedRoleId: Int? = null
    var selectedEmployeeId: Int? = null
    private var fromDate: String? = null
    private var toDate: String? = null
    var utils: Utils? = null

    /**
     * Always fetches the first page. It resets start and currentPageNo to 1, and a successful
     * reply replaces collectionDataList rather than appending to it. An empty query still adds the
     * "contains" rules, with an empty value.
     */
    private fun searchCollectionListAPICall(query: String = "") {
        start = 1
        // Set before the request and cleared in both callbacks, so paging can tell that a load is
        // in flight.
        loading = true
        currentPageNo = 1
        val querySpecsPojo = QuerySpecsPojo()
        val orderBySpecs = OrderBySpec()
        orderBySpecs.field = "lastUpdatedDate"
        orderBySpecs.direction = "desc"
        querySpecsPojo.orderBySpecs.add(orderBySpecs)
        val paginationSpecs = PaginationSpecs()
        // Page and limit are filled in even though paginationRequired is false.
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecsPojo.paginationSpecs = paginationSpecs
        // The module name is compared with the dashboard label ignoring case. Only this path adds
        // the date, status, store, employee and role filters.
        if (!mActivity!!.module.isNullOrBlank() && mActivity!!.module.equals(
                GramHaatApplication.resource.getString(R.string.lbl_dashboard), true
            )
        ) {
            //add filter conditions
            val filterConditions = FilterConditions()
            // Every rule below is ANDed. The two nested "or" groups each count as a single rule.
            filterConditions.condition = "and"

            var rule = Rule()
            rule.field = "LastUpdatedDate"
            rule.operator = "gte"
            // fromDate must be set here, since the !! throws otherwise. It is read with the app's
            // display format and rewritten in the API format. toDate is sent as stored, with no
            // conversion.
            val date = GramHaatApplication.dateFormat.parse(fromDate!!.trim())
            rule.value = date?.let { GramHaatApplication.api_date_format.format(it) }.toString()
            filterConditions.rules!!.add(rule)

            rule = Rule()
            rule.field = "LastUpdatedDate"
            rule.operator = "lte"
            rule.value = toDate
            filterConditions.rules!!.add(rule)

            // Matches either ApprovalStatus value, 100 or 99.
            var orRule = Rule()
            orRule.condition = "or"
            orRule.rules = ArrayList()
            rule = Rule()
            rule.field = "CollectionWorkflow.ApprovalStatus"
            rule.operator = "eq"
            rule.value = "100"
            orRule.rules!!.add(rule)
            rule = Rule()
            rule.field = "CollectionWorkflow.ApprovalStatus"
            rule.operator = "eq"
            rule.value = "99"
            orRule.rules!!.add(rule)
            filterConditions.rules!!.add(orRule)

            // A blank or null state or store id adds no rule. Ids are trimmed before they are
            // sent.
            if (!selectedStateId.isNullOrBlank()) {
                rule = Rule()
                rule.field = "Store.TenantId"
                rule.operator = "eq"
                rule.value = "${selectedStateId!!.trim()}"
                filterConditions.rules!!.add(rule)
            }

            if (!selectedStoreId.isNullOrBlank()) {
                rule = Rule()
                rule.field = "Store.Id"
                rule.operator = "eq"
                rule.value = "${selectedStoreId!!.trim()}"
                filterConditions.rules!!.add(rule)
            }

            // Zero means no employee filter. Any other value is sent as an exact CollectedBy
            // match.
            if ((selectedEmployeeId == 0).not()) {
                rule = Rule()
                rule.field = "CollectedBy"
                rule.operator = "eq"
                rule.value = selectedEmployeeId!!.toString()
                filterConditions.rules!!.add(rule)
            }

            // The role is not a field rule. It goes into additionalFilters under the key "RoleId".
            // Zero means no role filter.
            if ((selectedRoleId == 0).not()) {
                //add additional filter
                val additionalFilter = AdditionalFilter()
                additionalFilter.key = "RoleId"
                additionalFilter.filterValues = ArrayList()
                additionalFilter.filterValues!!.add(selectedRoleId!!.toString())
                querySpecsPojo.additionalFilters!!.add(additionalFilter)
            }

            // The text search forms its own OR group, so at least one field must match on top of
            // every filter above.
            orRule = Rule()
            orRule.condition = "or"
            orRule.rules = ArrayList()
            rule = Rule()
            rule.field = "TolaDetail.Tola.Name"
            rule.operator = "contains"
            rule.value = query
            orRule.rules!!.add(rule)
            rule = Rule()
            rule.field = "TolaDetail.CustomerName"
            rule.operator = "contains"
            rule.value = query
            orRule.rules!!.add(rule)
            rule = Rule()
            rule.field = "CollectedUser.Name"
            rule.operator = "contains"
            rule.value = query
            orRule.rules!!.add(rule)
            rule = Rule()
            rule.field = "Store.Name"
            rule.operator = "contains"
            rule.value = query
            orRule.rules!!.add(rule)
            filterConditions.rules!!.add(orRule)

            querySpecsPojo.filterConditions = filterConditions
        } else {
            //add filter conditions
            val filterConditions = FilterConditions()
            // Outside the dashboard only the text search applies, so the top-level condition is
            // OR.
            filterConditions.condition = "or"
            filterConditions.rules = ArrayList()
            var rule = Rule()
            rule.field = "TolaDetail.Tola.Name"
            rule.operator = "contains"
            rule.value = query
            filterConditions.rules!!.add(rule)

            rule = Rule()
            rule.field = "TolaDetail.CustomerName"
            rule.operator = "contains"
            rule.value = query
            filterConditions.rules!!.add(rule)

            rule = Rule()
            rule.field = "CollectedUser.Name"
            rule.operator = "contains"
            rule.value = query
            filterConditions.rules!!.add(rule)

            rule = Rule()
            rule.field = "Store.Name"
            rule.operator = "contains"
            rule.value = query
            filterConditions.rules!!.add(rule)
            querySpecsPojo.filterConditions = filterConditions
        }
        val gson = Gson()
        // Serialising and parsing back turns the POJO into the JsonObject that collectionList
        // takes.
        val jsonObject = gson.fromJson(gson.toJson(querySpecsPojo), JsonObject::class.java)
        val call = RetrofitClient.getApiEndPoint().collectionList(
            true,
            jsonObject!!,
            "Bearer ${SessionManager.token}"
        )
        call.enqueue(object : Callback<CollectionListPojo> {
            override fun onResponse(
                call: Call<CollectionListPojo>,
                response: Response<CollectionListPojo>
            ) {
                // Cleared first, so any reply lets pagination request again.
                loading = false
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()!!.resCode == 0) {
                            if (response.body()?.data != null) {
                                if (response.body()?.data?.items != null && response.body()?.data?.items!!
                                        .isNotEmpty()
                                ) {
                                    collectionDataList = ArrayList()
                                    collectionDataList!!.addAll(response.body()?.data?.items!!)
                                    // A null totalCount, totalPages or hasNext keeps the value
                                    // from the previous response.
                                    if (response.body()!!.data!!.totalCount != null) {
                                        totalCount = response.body()!!.data!!.totalCount!!
                                    }
                                    if (response.body()!!.data!!.totalPages != null) {
                                        totalPages = response.body()!!.data!!.totalPages!!
                                    }
                                    if (response.body()!!.data!!.hasNext != null) {
                                        hasNextPage = response.body()!!.data!!.hasNext!!
                                    }
                                    // Pagination is set up only when the server reports a further
                                    // page. Otherwise the list is shown as a single page.
                                    if (hasNextPage) {
                                        setupPagination()
                                    } else {
                                        setupWithoutPagination()
                                    }
                                    if (collectionDataList != null && collectionDataList!!.size > 0) {
                                        handleDataResponse()
                                    } else handleNoDataResponse()
                                } else {
                                    handleNoDataResponse()
                                }
                            } else {
                                Toast.showLongToast(mActivity!!, response.body()?.message!!)
                                handleNoDataResponse()
                            }
                        } else {
                            // A non-zero resCode is an application error. Alerts take priority
                            // over the plain message, and the list is cleared either way.
                            if (response.body()?.alerts != null && response.body()!!.alerts!!
                                    .isNotEmpty()
                            ) {
                                utils!!.handleErrorResponse(
                                    mActivity!! as AppCompatActivity,
                                    response.body()!!.alerts!!
                                )
                            } else {
                                Toast.showLongToast(mActivity!!, response.body()?.message!!)
                            }
                            handleNoDataResponse()
                        }
                    } else {
                        Toast.showLongToast(mActivity!!, "${response.body()!!.message!!}")
                        handleNoDataResponse()
                    }
                } else {
                    // There is no body, as with an HTTP error status. The HTTP message is shown if
                    // present. Otherwise a fallback is shown in Hindi or English, following the
                    // session language.
                    if (!response.message().isNullOrBlank()) Toast.showShortToast(
                        mActivity!!,
                        response.message()
                    ) else {
                        if (SessionManager.selectedLanguage == getString(
                                R.string.lbl_hi
                            )
                        ) Toast.showShortToast(
                            mActivity!!,
                            getString(R.string.lbl_no_response_from_server_hindi)
                        ) else Toast.showShortToast(
                            mActivity!!,
                            getString(R.string.lbl_no_response_from_server_english)
                        )
                    }
                    handleNoDataResponse()
                }
            }

            // Covers transport failures only. An HTTP error status reaches onResponse instead.
            override fun onFailure(call: Call<CollectionListPojo>, t: Throwable) {
                loading = false
                Toast.showShortToast(mActivity!!, t.message.toString())
                handleNoDataResponse()
            }
        })

    }

}
