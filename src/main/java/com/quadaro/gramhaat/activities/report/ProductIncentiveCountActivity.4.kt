package com.quadaro.gramhaat.activities.report

import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.ProductIncentiveCountListAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.report.ProductIncentiveCountData
import com.quadaro.gramhaat.rest.ApiInterface
import com.paginate.Paginate
import java.util.ArrayList

class ProductIncentiveCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {


    private var rvProductIncentive: RecyclerView? = null
    private var edtSearch: EditText? = null
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null


    var selectedStoreId: String? = null
    private var selectedRoleId: Int? = null
    var selectedEmployeeId: Int? = null


    private var selectedStoreName: String? = null
    private var selectedStateId: String? = null
    private var selectedStateName: String? = null
    private var selectedRoleName: String? = null
    private var selectedEmployeeName: String? = null


    private var month: Int? = null
    private var year: String? = null
    private var reportType: String? = null
    private var isDashboard: Boolean? = null


    private val itemsPerPage = 0
    private var currentPageNo = 0
    var totalPages = 0
    var loading = false
    var hasNextPage = false
    private var threshold = 0

    lateinit var mActivity: ProductIncentiveCountActivity
    lateinit var utils: Utils

    private var start = 0

    private var paginate: Paginate? = null

    private var productIncentiveCountListAdapter: ProductIncentiveCountListAdapter? = null
    var productIncentiveCountDataList = ArrayList<ProductIncentiveCountData>()

    /**
     * Fields stay null when their key is missing, so "absent" is not confused with a default of 0
     * or false.
     */
    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("month")) {
                month = intent.getIntExtra("month", 0)
            }
            if (intent.extras!!.containsKey("year")) {
                year = intent.getStringExtra("year")
            }
            if (intent.extras!!.containsKey("storeId")) {
                selectedStoreId = intent.getStringExtra("storeId")
            }
            if (intent.extras!!.containsKey("storeName")) {
                selectedStoreName = intent.getStringExtra("storeName")
            }
            if (intent.extras!!.containsKey("stateId")) {
                selectedStateId = intent.getStringExtra("stateId")
            }
            if (intent.extras!!.containsKey("stateName")) {
                selectedStateName = intent.getStringExtra("stateName")
            }
            if (intent.extras!!.containsKey("designationId")) {
                selectedRoleId = intent.getIntExtra("designationId", 0)
            }
            if (intent.extras!!.containsKey("designationName")) {
                selectedRoleName = intent.getStringExtra("designationName")
            }
            if (intent.extras!!.containsKey("employeeId")) {
                selectedEmployeeId = intent.getIntExtra("employeeId", 0)
            }
            if (intent.extras!!.containsKey("employeeName")) {
                selectedEmployeeName = intent.getStringExtra("employeeName")
            }
            if (intent.extras!!.containsKey("reportType")) {
                reportType = intent.getStringExtra("reportType")
            }
            if (intent.extras!!.containsKey("isDashboard")) {
                isDashboard = intent.getBooleanExtra("isDashboard", false)
            }
        }
    }

    override fun onRefresh() {
        edtSearch!!.setText("")
        edtSearch!!.clearFocus()
        utils.hideKeyBoard(mActivity)
        if (utils.isConnectingToInternet(mActivity)) {
            productIncentiveCountListPullRefreshAPICall()
        } else {
            // Offline, the refresh spinner is stopped here, since no request will finish and stop
            // it.
            layoutSwipeRefresh!!.isRefreshing = false
            // The message language follows the language stored in the session.
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_hindi)
                )
            } else {
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
    }

    override fun onLoadMore() {
        // Set before the network check so a second scroll event cannot start a duplicate load.
        loading = true
        if (utils.isConnectingToInternet(mActivity)) {
            loadMorePage()
        } else {
            // Cleared when offline so the next scroll can retry the load.
            loading = false
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_hindi)
                )
            } else {
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
    }

    /**
     * Paginate polls this flag to decide whether it may fire onLoadMore again, so it must stay
     * true while a request is in flight.
     */
    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    override fun hasLoadedAllItems(): Boolean {
        // Paging stops once the server reports no next page or the page counter reaches
        // totalPages, whichever comes first.
        return !hasNextPage || currentPageNo >= totalPages
    }

    internal fun setupPagination() {
        // The previous Paginate binding is released first so its scroll listener does not keep
        // calling onLoadMore on the replaced adapter.
        paginate?.unbind()
        // Both reportType and isDashboard must have come in through the intent, or building the
        // adapter throws.
        productIncentiveCountListAdapter =
            ProductIncentiveCountListAdapter(
                mActivity,
                productIncentiveCountDataList,
                reportType!!,
                GramHaatApplication.getResource().getString(R.string.lbl_product_incentive_report),
                isDashboard!!
            )
        // Reset before binding, because Paginate never triggers a load while this reads true.
        loading = false
        productIncentiveCountListAdapter!!.removeAllChildViews(rvProductIncentive!!)
        rvProductIncentive!!.adapter = productIncentiveCountListAdapter
        paginate = Paginate.with(rvProductIncentive!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

    internal fun setupWithoutPagination() {
        // The previous Paginate binding is released first so its scroll listener does not keep
        // calling onLoadMore on the replaced adapter.
        paginate?.unbind()
        productIncentiveCountListAdapter =
            ProductIncentiveCountListAdapter(
                mActivity,
                productIncentiveCountDataList,
                reportType!!,
                GramHaatApplication.getResource().getString(R.string.lbl_product_incentive_report),
                isDashboard!!
            )
        loading = false
        rvProductIncentive!!.adapter = productIncentiveCountListAdapter
        paginate = Paginate.with(rvProductIncentive!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false)
            .build()
    }

    private fun productIncentiveCountListAPICall() {

        // The first request always starts from page 1, discarding any earlier paging state.
        start = 1
        loading = true
        currentPageNo = 1

        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)

        val apiEndPoint: ApiInterface = RetrofitClient.getApiEndPoint()

        val inputWithoutPagination: QuerySpecsPojo = QuerySpecsPojo()
        val paginationSpecs = PaginationSpecs()
        // The whole list is requested in one call; page and limit are still filled from start and
        // itemsPerPage.
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage

        inputWithoutPagination.paginationSpecs = paginationSpecs

        val filterConditions1: FilterConditions = FilterConditions()
        filterConditions1.condition = "and"
        filterConditions1.rules = ArrayList()

        inputWithoutPagination.filterConditions = filterConditions1

        inputWithoutPagination.additionalFilters = ArrayList()


        val additionalFilter1 =
            AdditionalFilter()
        additionalFilter1.key = "Type"
        additionalFilter1.filterValues = ArrayList()
        // Requires the "reportType" extra; without it this line throws instead of sending the
        // request.
        additionalFilter1.filterValues!!.add(reportType!!.trim())
        inputWithoutPagination.additionalFilters!!.add(additionalFilter1)

        // A null or blank state id adds no TenantId filter at all; otherwise the id is sent
        // trimmed.
        if (selectedStateId != null && !selectedStateId!!.isBlank()) {
            val additionalFilterLocalization =
                AdditionalFilter()
            additionalFilterLocalization.key = "TenantId"
            additionalFilterLocalization.filterValues = ArrayList()
            additionalFilterLocalization.filterValues!!.add(selectedStateId!!.trim())
            inputWithoutPagination.additionalFilters!!.add(additionalFilterLocalization)
        }

        if (selectedStoreId != null && !selectedStoreId!!.isBlank()) {
            val additionalFilterStore =
                AdditionalFilter()
            additionalFilterStore.key = "StoreId"
            additionalFilterStore.filterValues = ArrayList()
            additionalFilterStore.filterValues!!.add(selectedStoreId!!.trim())
            inputWithoutPagination.additionalFilters!!.add(additionalFilterStore)
        }

        // An id of 0 counts as no employee, which matches getIntExtra's default when the extra was
        // written without a value.
        if (selectedEmployeeId != null && selectedEmployeeId!! != 0) {
            val additionalFilterEmployee =
                AdditionalFilter()
            additionalFilterEmployee.key = "EmployeeId"
            additionalFilterEmployee.filterValues = ArrayList()
            additionalFilterEmployee.filterValues!!.add(selectedEmployeeId!!.toString())
            inputWithoutPagination.additionalFilters!!.add(additionalFilterEmployee)
        }

        val additionalFilterRole =
            AdditionalFilter()
        additionalFilterRole.key = "RoleId"
        additionalFilterRole.filterValues = ArrayList()
        if (selectedRoleId != null && selectedRoleId!! != 0) {
            additionalFilterRole.filterValues!!.add(selectedRoleId!!.toString())
        } else {
            // No role chosen: filter on every known role
            if (LandingPageActivity.getRoleList().size > 0) {
                additionalFilterRole.filterValues =
                    utils.selectAllRoleDefault(LandingPageActivity.getRoleList())
            }
        }
        // The RoleId filter is always sent, with an empty value list when no role was chosen and
        // the role list is empty.
        inputWithoutPagination.additionalFilters!!.add(additionalFilterRole)

        val additionalFilterDate1 =
            AdditionalFilter()
        additionalFilterDate1.key = "Month"
        additionalFilterDate1.filterValues = ArrayList()
        // If the "month" extra was absent, month is null and the literal string "null" is sent.
        additionalFilterDate1.filterValues!!.add(month.toString())
        inputWithoutPagination.additionalFilters!!.add(additionalFilterDate1)

        val additionalFilterDate2 =
            AdditionalFilter()
        additionalFilterDate2.key = "Year"
        additionalFilterDate2.filterValues = ArrayList()
        // If the "year" extra was absent, the literal string "null" is sent.
        additionalFilterDate2.filterValues!!.add(year.toString())
        inputWithoutPagination.additionalFilters!!.add(additionalFilterDate2)

        // The request object is converted to a Gson JsonObject, the body type the endpoint takes;
        // Gson leaves null fields out by default.
        val gson = Gson()
        val json = gson.toJson(inputWithoutPagination)
        val jsonObject = gson.fromJson(json, JsonObject::class.java)

        apiEndPoint.productIncentiveCountList(
            jsonObject,
            "Bearer " + SessionManager.getToken()
        )
            .enqueue(
                ProductIncentiveCountListCallback(
                    customLoaderDialog,
                    this@ProductIncentiveCountActivity
                )
            )
    }
}
