package com.quadaro.gramhaat.activities.report

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.quadaro.gramhaat.BuildConfig
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.LoginActivity
import com.quadaro.gramhaat.activities.adapter.CollectionIncentiveCountListAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.report.CollectionIncentiveCountData
import com.quadaro.gramhaat.pojo.report.CollectionIncentiveCountListResponse
import com.quadaro.gramhaat.rest.ApiInterface
import com.paginate.Paginate
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayList

// Lists collection incentive counts for the month, year, state, store, role and employee
// passed in the intent.
class CollectionIncentiveCountActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener,
    Paginate.Callbacks {
    private var month: Int? = null
    private var year: String? = null
    private var selectedStoreId: String? = null
    private var selectedStoreName: String? = null
    private var selectedStateId: String? = null
    private var selectedStateName: String? = null
    private var selectedRoleId: Int? = null
    private var selectedRoleName: String? = null
    private var selectedEmployeeId: Int? = null
    private var selectedEmployeeName: String? = null
    private var reportType: String? = null
    private var isDashboard: Boolean? = null
    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    private var edtSearch: EditText? = null
    private var collectionIncentiveCountDataList: ArrayList<CollectionIncentiveCountData>? = null
    private var collectionIncentiveCountListAdapter: CollectionIncentiveCountListAdapter? = null
    private var rvCollectionIncentive: RecyclerView? = null
    private lateinit var mActivity: CollectionIncentiveCountActivity
    private lateinit var utils: Utils
    private val itemsPerPage: Int
    private var currentPageNo = 0
    private var paginate: Paginate? = null
    internal var loading: Boolean = false
    private var start = 0;
    internal var hasNextPage: Boolean = false
    internal var totalPages: Int = 0
    private var threshold: Int

    /**
     * Each field is set only when its key is present, so a missing key leaves the field null.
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
        // Refresh drops the search text and hides the keyboard before reloading the full list.
        edtSearch!!.setText("")
        edtSearch!!.clearFocus()
        utils.hideKeyBoard(mActivity as AppCompatActivity)
        if (utils.isConnectingToInternet(mActivity as AppCompatActivity)) {
            collectionIncentiveCountListPullRefreshAPICall()
        } else {
            // Without a connection, the spinner is stopped here because no call will end it.
            layoutSwipeRefresh!!.isRefreshing = false
            // The Hindi text is shown only when the selected language equals the Hindi label; any
            // other value gets English.
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(
                    mActivity as Context,
                    getString(R.string.lbl_no_internet_connection_hindi)
                )
            else
                Toast.showShortToast(
                    mActivity as Context,
                    getString(R.string.lbl_no_internet_connection_english)
                )
        }
    }

    override fun onLoadMore() {
        // loading is raised before the network check so Paginate does not fire onLoadMore again
        // meanwhile; it is dropped when offline.
        loading = true
        if (utils.isConnectingToInternet(mActivity as AppCompatActivity)) {
            loadMorePage()
        } else {
            loading = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(
                    mActivity as Context,
                    getString(R.string.lbl_no_internet_connection_hindi)
                )
            else
                Toast.showShortToast(
                    mActivity as Context,
                    getString(R.string.lbl_no_internet_connection_english)
                )
        }
    }

    @Synchronized
    override fun isLoading(): Boolean {
        return loading
    }

    override fun hasLoadedAllItems(): Boolean {
        // Further pages load only while a next page is flagged and the current page is below the
        // total; for example, page 3 of 3 counts as fully loaded.
        return !hasNextPage || currentPageNo >= totalPages
    }

    private fun setupPagination() {
        // The previous Paginate is unbound so its scroll listener stops calling onLoadMore against
        // the replaced adapter.
        if (paginate != null) {
            paginate!!.unbind()
        }
        collectionIncentiveCountListAdapter = CollectionIncentiveCountListAdapter(
            mActivity as AppCompatActivity,
            collectionIncentiveCountDataList,
            reportType!!,
            isDashboard!!
        )
        // Resetting loading lets Paginate trigger the next page once it is bound.
        loading = false

        collectionIncentiveCountListAdapter!!.removeAllChildViews(rvCollectionIncentive!!)
        rvCollectionIncentive!!.adapter = collectionIncentiveCountListAdapter
        // With a trigger threshold, Paginate calls onLoadMore when that many items remain before
        // the end of the list; the extra list item shows a loading row while isLoading is true.
        paginate = Paginate.with(rvCollectionIncentive!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(true)
            .build()
    }

    private fun setupWithoutPagination() {
        if (paginate != null) {
            paginate!!.unbind()
        }
        collectionIncentiveCountListAdapter = CollectionIncentiveCountListAdapter(
            mActivity as AppCompatActivity,
            collectionIncentiveCountDataList,
            reportType!!,
            isDashboard!!
        )
        loading = false
        rvCollectionIncentive!!.adapter = collectionIncentiveCountListAdapter
        paginate = Paginate.with(rvCollectionIncentive!!, this)
            .setLoadingTriggerThreshold(threshold)
            .addLoadingListItem(false)
            .build()
    }

    private fun collectionIncentiveCountListAPICall() {
        // Pages are 1-based, and currentPageNo starts at 1 so the page checks are correct before
        // the response arrives.
        start = 1
        loading = true
        currentPageNo = start
        val mCustomLoaderDialog = CustomLoaderDialog(mActivity as Context)
        mCustomLoaderDialog.show(false)
        val apiService: ApiInterface = RetrofitClient.getApiEndPoint()
        val querySpecs = QuerySpecsPojo()
        val paginationSpecs = PaginationSpecs()
        // The request asks for all records at once; page and limit are still sent.
        paginationSpecs.paginationRequired = false
        paginationSpecs.page = start
        paginationSpecs.limit = itemsPerPage
        querySpecs.paginationSpecs = paginationSpecs
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        querySpecs.filterConditions = filterConditions
        querySpecs.additionalFilters = ArrayList()
        val collectionType = AdditionalFilter()
        collectionType.key = "Type"
        collectionType.filterValues = ArrayList()
        collectionType.filterValues!!.add(reportType!!.trim())
        querySpecs.additionalFilters!!.add(collectionType)
        // Blank or absent state and store ids are left out of the request, and values are trimmed
        // before sending.
        if (!selectedStateId.isNullOrBlank()) {
            val stateId = AdditionalFilter()
            stateId.key = "TenantId"
            stateId.filterValues = ArrayList()
            stateId.filterValues!!.add(selectedStateId!!.trim())
            querySpecs.additionalFilters!!.add(stateId)
        }
        if (!selectedStoreId.isNullOrBlank()) {
            val storeId = AdditionalFilter()
            storeId.key = "StoreId"
            storeId.filterValues = ArrayList()
            storeId.filterValues!!.add(selectedStoreId!!.trim())
            querySpecs.additionalFilters!!.add(storeId)
        }
        // An employee id of 0 adds no EmployeeId filter.
        if (selectedEmployeeId == null || selectedEmployeeId != 0) {
            val employeeId = AdditionalFilter()
            employeeId.key = "EmployeeId"
            employeeId.filterValues = ArrayList()
            employeeId.filterValues!!.add(selectedEmployeeId!!.toString())
            querySpecs.additionalFilters!!.add(employeeId)
        }

        val roleId = AdditionalFilter()
        roleId.key = "RoleId"
        roleId.filterValues = ArrayList()

        // A role id of 0 falls back to all roles from the landing page's role list; if that list
        // is empty, RoleId is sent with no values.
        if (selectedRoleId == null || selectedRoleId != 0) {
            roleId.filterValues!!.add(selectedRoleId!!.toString())
        } else {
            if (LandingPageActivity.roleList.size > 0) {
                roleId.filterValues = utils.selectAllRoleDefault(LandingPageActivity.roleList)
            }
        }
        querySpecs.additionalFilters!!.add(roleId)

        val fmonth = AdditionalFilter()
        fmonth.key = "Month"
        fmonth.filterValues = ArrayList()
        fmonth.filterValues!!.add(month.toString())
        querySpecs.additionalFilters!!.add(fmonth)

        val fyear = AdditionalFilter()
        fyear.key = "Year"
        fyear.filterValues = ArrayList()
        fyear.filterValues!!.add(year.toString())
        querySpecs.additionalFilters!!.add(fyear)


        // The round trip through Gson turns the POJO into the JsonObject the endpoint takes.
        val jsonObject = Gson().toJson(querySpecs)
        val jsonObject1 = Gson().fromJson(jsonObject, JsonObject::class.java)

        val call =
            apiService.collectionIncentiveCountList(jsonObject1, "Bearer " + SessionManager.token)
        call.enqueue(object : Callback<JsonElement> {

            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                // The loader is dismissed before any branch, so it never stays up on success,
                // error or failure.
                mCustomLoaderDialog.dismiss()
                if (response.errorBody() != null) {
                    // OkHttp lets an error body be read only once, so the parsed copy in msg is
                    // reused below rather than read again.
                    val msg = Gson().fromJson(response.errorBody()!!.string(), JsonObject::class.java)
                    try {
                        if (BuildConfig.DEBUG) {
                            Timber.d(msg.toString())
                        }
                        // The status here comes from the "statusCode" field of the body, not from
                        // the HTTP status line; a missing field or "message" throws and falls
                        // through to the catch below.
                        val jsonObject = JSONObject(msg.toString())
                        val status = jsonObject.getInt("statusCode")
                        val message = jsonObject.getString("message")
                        when (status) {
                            HttpURLConnection.HTTP_BAD_REQUEST -> {
                                mActivity.bLayoutNoRecords!!.visibility = View.VISIBLE
                                mActivity.setupWithoutPagination()
                                mActivity.recordCount.text = "(" + mActivity.collectionIncentiveCountDataList!!.size.toString() + ")"
                                mActivity.showAlert(message)
                            }
                            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                                mActivity.bLayoutNoRecords!!.visibility = View.VISIBLE
                                mActivity.recordCount.text = "(" + mActivity.collectionIncentiveCountDataList!!.size.toString() + ")"
                                mActivity.showAlert(message)
                                mActivity.setupWithoutPagination()
                            }
                            HttpURLConnection.HTTP_NOT_FOUND -> {
                                mActivity.bLayoutNoRecords!!.visibility = View.VISIBLE
                                mActivity.setupWithoutPagination()
                                mActivity.recordCount.text = "(" + mActivity.collectionIncentiveCountDataList!!.size.toString() + ")"
                                mActivity.showAlert(message)
                            }
                            // Unprocessable entity
                            422 -> {
                                mActivity.bLayoutNoRecords!!.visibility = View.VISIBLE
                                mActivity.setupWithoutPagination()
                                mActivity.recordCount.text = "(" + mActivity.collectionIncentiveCountDataList!!.size.toString() + ")"
                                mActivity.showAlert(message)
                                // A 422 status ends the session: stored session data is cleared,
                                // login opens, and finishAffinity closes this task's activities so
                                // Back cannot return to the report.
                                SessionManager.clearAll()
                                val intent = Intent(mActivity, LoginActivity::class.java)
                                mActivity.startActivity(intent)
                                mActivity.finishAffinity()
                            }
                            else -> mActivity.showAlert(message)
                        }
                    } catch (e: Exception) {
                        // If the body cannot be parsed or lacks a field, the raw error body is
                        // shown in the error dialog instead.
                        e.printStackTrace()
                        // A 401 is not shown as an error dialog.
                        val statusCode: Int
                        try {
                            statusCode = JSONObject(msg.toString()).getInt("statusCode")
                            if (statusCode != 401) {
                                mActivity.attachErrorDialog(msg.toString())
                            }
                        } catch (exc: JSONException) {
                            exc.printStackTrace()
                        } catch (exc: IOException) {
                            exc.printStackTrace()
                        }
                    }
                } else {
                    val jsonObject = Gson().toJson(response.body())
                    val getAllCollectionIncentiveCountListResponse =
                        Gson().fromJson(jsonObject, CollectionIncentiveCountListResponse::class.java)
                    val totalRecords = getAllCollectionIncentiveCountListResponse.totalRecords
                    if (BuildConfig.DEBUG) {
                        Timber.e("" + getAllCollectionIncentiveCountListResponse.records.toString())
                    }
                    // A null records field keeps whatever list was already held.
                    if (getAllCollectionIncentiveCountListResponse.records != null) {
                        mActivity.collectionIncentiveCountDataList =
                            getAllCollectionIncentiveCountListResponse.records
                    }
                    // Zero total records empties the list, shows "(0)" and the no-records layout,
                    // and binds without a loading row.
                    if (totalRecords == 0) {
                        mActivity.collectionIncentiveCountDataList?.clear()
                        mActivity.recordCount.text = "(" + mActivity.collectionIncentiveCountDataList!!.size + ")"
                        mActivity.setupWithoutPagination()
                        mActivity.bLayoutNoRecords!!.visibility = View.VISIBLE
                    } else {
                        mActivity.bLayoutNoRecords!!.visibility = View.GONE

                        // The count shows the server's total, not the number of rows loaded; for
                        // example, 45 total records with 10 per page still shows "(45)".
                        mActivity.recordCount.text = "(" + totalRecords + ")"
                        //set page global variables
                        val currentPage = getAllCollectionIncentiveCountListResponse.currentPage
                        val totalPage = getAllCollectionIncentiveCountListResponse.totalPages
                        val perPage = getAllCollectionIncentiveCountListResponse.perPage
                        // Page globals must be stored before hasLoadedAllItems is called below,
                        // since that check reads them.
                        mActivity.currentPageNo = currentPage
                        mActivity.totalPages = totalPage

                        if (BuildConfig.DEBUG) {
                            Timber.e("response is : $perPage - $totalRecords - $totalPage")
                        }
                        //setup pagination
                        if (mActivity.hasLoadedAllItems()) {
                            mActivity.setupWithoutPagination()
                        } else {
                            mActivity.setupPagination()
                        }
                    }


                }
            }

            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                mCustomLoaderDialog.dismiss()
                // Unknown host and timeout are both reported as no internet connection.
                if (t is UnknownHostException) {
                    if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi))
                        Toast.showShortToast(mActivity, mActivity.getString(R.string.lbl_no_internet_connection_hindi))
                    else
                        Toast.showShortToast(mActivity, mActivity.getString(R.string.lbl_no_internet_connection_english))
                } else if (t is SocketTimeoutException) {
                    if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi))
                        Toast.showShortToast(
                            mActivity,
                            mActivity.getString(R.string.lbl_no_internet_connection_hindi)
                        )
                    else
                        Toast.showShortToast(
                            mActivity,
                            mActivity.getString(R.string.lbl_no_internet_connection_english)
                        )
                } else if (t is IllegalStateException) {
                    mActivity.showAlert(t.message)
                } else if (t is Exception) {
                    mActivity.showAlert(t.message)
                }
            }
        })
    }
}
