package com.quadaro.gramhaat.activities.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.common.ApiErrorManagement
import com.quadaro.gramhaat.common.CustomAlertDialog
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesData
import com.quadaro.gramhaat.pojo.list_inputs.AdditionalFilter
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.user.UserData
import com.quadaro.gramhaat.pojo.user.UserListResponse
import com.paginate.Paginate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Calendar
import java.util.Date

/**
 * The activity also acts as the swipe-refresh listener and the pagination callback for its list.
 */
class CashSalesListActivity : AppCompatActivity(),
    SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    internal lateinit var mActivity: CashSalesListActivity
    internal lateinit var edtEmployee: AppCompatAutoCompleteTextView
    internal lateinit var utils: Utils
    internal var selectedStoreId: String = ""
    private var selectedStateId: String = ""
    private var selectedRoleId: Int? = null
    internal var selectedEmployeeId: Int? = null
    private var selectedEmployeeName: String? = null
    private var fromDate: String? = null
    private var toDate: String? = null
    internal lateinit var employeeArrayAdapter: UserArrayAdapter
    private var cashSalesDataList: ArrayList<CashSalesData>? = null

    private fun setEmployeeData(userData: UserData){
        // A missing id or a blank name clears the selection to 0, not null. A name that is only
        // spaces counts as blank.
        if (userData.id == null || userData.name == null || userData.name.isNullOrBlank() ||
            userData.name!!.trim().toString().equals("",true)){
            selectedEmployeeId=0
            selectedEmployeeName = ""
            edtEmployee.setText(selectedEmployeeName)
        }else{
            selectedEmployeeId=userData.id
            if (userData.name == null || userData.name.isNullOrBlank() ||
                userData.name!!.trim().toString().equals("",true)){
                selectedEmployeeName = ""
                edtEmployee.setText(selectedEmployeeName)
            }else{
                selectedEmployeeName = userData.name!!.trim().toString()
                edtEmployee.setText(selectedEmployeeName)
            }
            // This overwrites the text set just above. In Hindi the box shows nameHi, falling back
            // to the trimmed English name. selectedEmployeeName always keeps the English name.
            if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)){
                if (userData.nameHi == null || userData.nameHi.isNullOrBlank() || userData.nameHi!!.trim().toString().equals("",true)){
                    if (userData.name == null || userData.name.isNullOrBlank() || userData.name!!.trim().toString().equals("",true)){
                        edtEmployee.setText("")
                    }else edtEmployee.setText(userData.name!!.trim().toString())
                }else edtEmployee.setText(userData.nameHi!!.trim().toString())
            }else{
                if (userData.name == null || userData.name.isNullOrBlank() || userData.name!!.trim().toString().equals("",true)){
                    edtEmployee.setText("")
                }else edtEmployee.setText(userData.name!!.trim().toString())
            }
        }
        edtEmployee.clearFocus()
        // The list reloads only when the landing page reports the cash sales list as active.
        // Without a connection, a short toast in the current language replaces the request.
        if (LandingPageActivity.isCashSalesList()){
            if (utils.isConnectingToInternet(mActivity)){
                cashSalesListAPICall()
            }else{
                if (SessionManager.selectedLanguage==getString(R.string.lbl_hi)){
                    Toast.showShortToast(mActivity,getString(R.string.lbl_no_internet_connection_hindi))
                }else{
                    Toast.showShortToast(mActivity,getString(R.string.lbl_no_internet_connection_english))
                }
            }
        }
    }

    internal fun clearEmployeeData(clearAll: Boolean?){
        // The flag must not be null, since the !! throws on null. True also drops the shared user
        // list and gives the box an empty adapter. False only clears the selection and text.
        if (clearAll!!){
            LandingPageActivity.userList = ArrayList()
            employeeArrayAdapter =
                UserArrayAdapter(
                    baseContext,
                    R.layout.spn_list_item,
                    LandingPageActivity.userList
                )
            edtEmployee.setAdapter(employeeArrayAdapter)
            // Suggestions appear after a single typed character.
            edtEmployee.threshold = 1
            employeeArrayAdapter.notifyDataSetChanged()
        }
        // Clearing sets the id to 0, the same "no employee" value used by setEmployeeData, so both
        // paths leave the same state.
        selectedEmployeeId = 0
        selectedEmployeeName = ""
        edtEmployee.setText(selectedEmployeeName)
        edtEmployee.clearFocus()
    }

    //----------------- User List Search API Call ----------------------//
    private fun userListAPICall() {

        // The loader is shown before the request and dismissed only by the callback.
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"
        filterConditions.rules = ArrayList()
        val rules = Rule()
        rules.field = "InActive"
        rules.operator = "eq"
        rules.value = "false"
        filterConditions.rules!!.add(rules)
        querySpecsPojo.filterConditions = filterConditions
        querySpecsPojo.additionalFilters = ArrayList()

        // A role of 0 means no role filter. The role, store and state filters are added
        // independently, so any mix of them can be sent.
        if (selectedRoleId != 0){
            val roleIdAdditionalFilter = AdditionalFilter()
            roleIdAdditionalFilter.key = "RoleId"
            roleIdAdditionalFilter.filterValues = ArrayList()
            roleIdAdditionalFilter.filterValues!!.add(selectedRoleId!!.toString())
            querySpecsPojo.additionalFilters!!.add(roleIdAdditionalFilter)
        }

        // The store filter is skipped for empty or whitespace-only ids. The state filter is
        // skipped only for the empty string.
        if (selectedStoreId.isNotBlank()){
            val stateIdAdditionalFilter = AdditionalFilter()
            stateIdAdditionalFilter.key = "StoreId"
            stateIdAdditionalFilter.filterValues = ArrayList()
            stateIdAdditionalFilter.filterValues!!.add(selectedStoreId.trim().toString())
            querySpecsPojo.additionalFilters!!.add(stateIdAdditionalFilter)
        }
        if (!selectedStateId.equals("",true)){
            val stateIdAdditionalFilter = AdditionalFilter()
            stateIdAdditionalFilter.key = "StateId"
            stateIdAdditionalFilter.filterValues = ArrayList()
            stateIdAdditionalFilter.filterValues!!.add(selectedStateId.trim().toString())
            querySpecsPojo.additionalFilters!!.add(stateIdAdditionalFilter)
        }

        // The request body is serialised to JSON and parsed back into a JsonObject because the
        // endpoint takes a JsonObject.
        val json = Gson().toJson(querySpecsPojo)
        val jsonObject = Gson().fromJson(json, JsonObject::class.java)

        // The first argument is the negation of isAdmin. The session token goes in a Bearer
        // authorization value.
        val call = apiEndPoint.userList(!SessionManager.isAdmin,jsonObject,"Bearer "+SessionManager.token)
        // The callback receives the loader so that either outcome can dismiss it.
        call.enqueue(UserListCallback(customLoaderDialog,this))
    }

    //--------------- User List Callback -------------------//
    private class UserListCallback(
        private var customLoaderDialog: CustomLoaderDialog,
        private var activity: CashSalesListActivity
    ) : Callback<UserListResponse> {

        override fun onFailure(call: Call<UserListResponse>, t: Throwable) {

            // The activity is passed in explicitly rather than captured. Every UI step is guarded
            // by isFinishing so a late reply does not touch a closing screen.
            if (!activity.isFinishing){

                if (customLoaderDialog.isShowing)
                    customLoaderDialog.dismiss()

                if (!t.message.isNullOrBlank() && !t.message.isNullOrEmpty()){
                    // A failure whose message contains this code leads to the logout popup. Every
                    // other message leads to the localized API error dialog.
                    if (t.message!!.toString()
                            .contains("API001AF3F", true)
                    ) {
                        activity.utils.hideKeyboards(activity.mActivity)
                        CustomAlertDialog.logoutPopUpForWeb(
                            activity.mActivity
                        )
                    }else{
                        if (SessionManager.selectedLanguage==activity.getString(R.string.lbl_hi)){
                            CustomAlertDialog.showCustomErrorAlertDialog(
                                ApiErrorManagement.showRespectiveErrorMessage(activity.mActivity,activity.getString(R.string.lbl_api_error)),
                                activity.mActivity
                            )
                        }else{
                            CustomAlertDialog.showCustomErrorAlertDialog(
                                ApiErrorManagement.showRespectiveErrorMessage(activity.mActivity,null),
                                activity.mActivity
                            )
                        }
                    }
                }else {
                    if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                        CustomAlertDialog.showCustomErrorAlertDialog(
                            ApiErrorManagement.showRespectiveErrorMessage(
                                activity.mActivity,
                                activity.getString(R.string.lbl_api_error)
                            ), activity.mActivity
                        )
                    }
                }
            } else {
                activity.utils.hideKeyboards(activity.mActivity)
                if (SessionManager.selectedLanguage==activity.getString(R.string.lbl_hi))Toast.showShortToast(activity.mActivity,activity.getString(R.string.lbl_try_again_hindi))
                else Toast.showShortToast(activity.mActivity,activity.getString(R.string.lbl_try_again_english))
            }
        }

        override fun onResponse(call: Call<UserListResponse>, response: Response<UserListResponse>) {

            // The loader is dismissed before anything else, so every branch below ends with it
            // closed.
            if (!activity.isFinishing){

                if (customLoaderDialog.isShowing)
                    customLoaderDialog.dismiss()

                // Any exception while reading the body or rebinding the adapter lands in the catch
                // block. That block resets the list and shows the API error dialog.
                try {
                    if (response.isSuccessful) {
                        if (response.body() != null) {

                            if (response.body()!!.success) {

                                if (!response.body()!!.data?.data.isNullOrEmpty()) {

                                    if (!response.body()!!.data!!.data.isNullOrEmpty()) {
                                        // Sorting is by lowercased English name, so "amit" and
                                        // "Amit" order together. A null user or null name makes
                                        // the comparator throw, and the catch block below then
                                        // leaves an empty list.
                                        LandingPageActivity.userList = response.body()!!.data!!.data!!
                                        LandingPageActivity.userList.sortWith(
                                            Comparator { first, second -> first!!.name!!.lowercase().compareTo(second!!.name!!.lowercase()) })
                                        activity.employeeArrayAdapter = UserArrayAdapter(
                                            activity.baseContext,
                                            R.layout.spn_list_item,
                                            LandingPageActivity.userList
                                        )
                                        activity.edtEmployee.setAdapter(activity.employeeArrayAdapter)
                                        activity.edtEmployee.threshold = 1
                                        activity.employeeArrayAdapter.notifyDataSetChanged()
                                    }
                                } else {
                                    // Every path that is not a successful, non-empty result resets
                                    // the shared user list and rebinds an empty adapter. This
                                    // keeps suggestions from an earlier filter from showing.
                                    LandingPageActivity.userList = ArrayList()
                                    activity.employeeArrayAdapter = UserArrayAdapter(
                                        activity.baseContext,
                                        R.layout.spn_list_item,
                                        LandingPageActivity.userList
                                    )
                                    activity.edtEmployee.setAdapter(activity.employeeArrayAdapter)
                                    activity.edtEmployee.threshold = 1
                                    activity.employeeArrayAdapter.notifyDataSetChanged()
                                }
                            } else {
                                LandingPageActivity.userList = ArrayList()
                                activity.employeeArrayAdapter = UserArrayAdapter(
                                    activity.baseContext,
                                    R.layout.spn_list_item,
                                    LandingPageActivity.userList
                                )
                                activity.edtEmployee.setAdapter(activity.employeeArrayAdapter)
                                activity.edtEmployee.threshold = 1
                                activity.employeeArrayAdapter.notifyDataSetChanged()
                                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                                    CustomAlertDialog.showCustomErrorAlertDialog(
                                        activity.getString(R.string.lbl_something_went_wrong_hindi),
                                        activity.mActivity
                                    )
                                } else {
                                    CustomAlertDialog.showCustomErrorAlertDialog(
                                        activity.getString(R.string.lbl_something_went_wrong_english),
                                        activity.mActivity
                                    )
                                }
                            }
                        } else {
                            LandingPageActivity.userList = ArrayList()
                            activity.employeeArrayAdapter = UserArrayAdapter(
                                activity.baseContext,
                                R.layout.spn_list_item,
                                LandingPageActivity.userList
                            )
                            activity.edtEmployee.setAdapter(activity.employeeArrayAdapter)
                            activity.edtEmployee.threshold = 1
                            activity.employeeArrayAdapter.notifyDataSetChanged()
                            CustomAlertDialog.showCustomErrorAlertDialog(
                                ApiErrorManagement.showRespectiveErrorMessage(
                                    activity.mActivity,
                                    null
                                ), activity.mActivity
                            )
                        }
                    } else {
                        LandingPageActivity.userList = ArrayList()
                        activity.employeeArrayAdapter = UserArrayAdapter(
                            activity.baseContext,
                            R.layout.spn_list_item,
                            LandingPageActivity.userList
                        )
                        activity.edtEmployee.setAdapter(activity.employeeArrayAdapter)
                        activity.edtEmployee.threshold = 1
                        activity.employeeArrayAdapter.notifyDataSetChanged()
                        // The error body is searched for the code only when its source still has
                        // bytes. A body containing the code leads to the logout popup instead of
                        // an error dialog.
                        if (!response.errorBody()!!.source().exhausted()) {
                            if (!response.errorBody()!!.source().buffer.toString()
                                    .contains("API001AF3F", true)
                            ) {
                                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                                    CustomAlertDialog.showCustomErrorAlertDialog(
                                        ApiErrorManagement.showRespectiveErrorMessage(
                                            activity.mActivity,
                                            activity.getString(R.string.lbl_api_error)
                                        ), activity.mActivity
                                    )
                                } else {
                                    CustomAlertDialog.showCustomErrorAlertDialog(
                                        ApiErrorManagement.showRespectiveErrorMessage(
                                            activity.mActivity,
                                            null
                                        ), activity.mActivity
                                    )
                                }
                            } else {
                                CustomAlertDialog.logoutPopUpForWeb(
                                    activity.mActivity
                                )
                            }
                        } else {
                            if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                                CustomAlertDialog.showCustomErrorAlertDialog(
                                    ApiErrorManagement.showRespectiveErrorMessage(
                                        activity.mActivity,
                                        activity.getString(R.string.lbl_api_error)
                                    ), activity.mActivity
                                )
                            } else {
                                CustomAlertDialog.showCustomErrorAlertDialog(
                                    ApiErrorManagement.showRespectiveErrorMessage(
                                        activity.mActivity,
                                        null
                                    ), activity.mActivity
                                )
                            }
                        }
                    }
                } catch (e: Exception) {

                    activity.utils.hideKeyboards(activity.mActivity)
                    LandingPageActivity.userList = ArrayList()
                    activity.employeeArrayAdapter = UserArrayAdapter(
                        activity.baseContext,
                        R.layout.spn_list_item,
                        LandingPageActivity.userList
                    )
                    activity.edtEmployee.setAdapter(activity.employeeArrayAdapter)
                    activity.edtEmployee.threshold = 1
                    activity.employeeArrayAdapter.notifyDataSetChanged()
                    if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                        CustomAlertDialog.showCustomErrorAlertDialog(
                            ApiErrorManagement.showRespectiveErrorMessage(
                                activity.mActivity,
                                activity.getString(R.string.lbl_api_error)
                            ), activity.mActivity
                        )
                    } else {
                        CustomAlertDialog.showCustomErrorAlertDialog(
                            ApiErrorManagement.showRespectiveErrorMessage(
                                activity.mActivity,
                                null
                            ), activity.mActivity
                        )
                    }
                }
            } else {
                // While finishing, the list is still reset, and a try-again toast replaces any
                // dialog.
                LandingPageActivity.userList = ArrayList()
                activity.employeeArrayAdapter = UserArrayAdapter(
                    activity.baseContext,
                    R.layout.spn_list_item,
                    LandingPageActivity.userList
                )
                activity.edtEmployee.setAdapter(activity.employeeArrayAdapter)
                activity.edtEmployee.threshold = 1
                activity.employeeArrayAdapter.notifyDataSetChanged()
                activity.utils.hideKeyboards(activity.mActivity)
                if (SessionManager.selectedLanguage==activity.getString(R.string.lbl_hi))Toast.showShortToast(activity.mActivity,activity.getString(R.string.lbl_try_again_hindi))
                else Toast.showShortToast(activity.mActivity,activity.getString(R.string.lbl_try_again_english))
            }
        }
    }

    // Month-to-date range: first day of the month at 00:00 up to today at 23:59:59.999
    private fun setMTDDate(){
        val actualCalendar = Calendar.getInstance()
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        // For the Gregorian calendar the actual minimum of DATE is 1. For example, on 15 March
        // this gives 1 March 00:00:00.000 and 15 March 23:59:59.999.
        calendar[Calendar.DATE] = actualCalendar.getActualMinimum(Calendar.DATE)
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        val formatterFrom = calendar.time
        // The start uses GramHaatApplication.dateFormat while the end uses api_date_format, so the
        // two strings can differ in layout.
        fromDate=GramHaatApplication.dateFormat.format(formatterFrom)
        calendar.time = Date()
        // Today's day of month is set again after resetting the time to now, so only the time
        // fields change the end value.
        calendar[Calendar.DATE] = Calendar.getInstance()[Calendar.DATE]
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 999
        val formatterTo = calendar.time
        toDate=GramHaatApplication.api_date_format.format(formatterTo)
    }

    /**
     * As an inner class, the adapter holds a reference to the activity. Its cashSalesDataList
     * parameter shadows the activity's field of the same name.
     */
    inner class CashSalesListAdapter(
        var mActivity: AppCompatActivity,
        var cashSalesDataList: ArrayList<CashSalesData>?
    ) : RecyclerView.Adapter<MyViewHolder>() {

        private var cashSalesList: ArrayList<CashSalesData>?=null

        init {
            // cashSalesList holds the same list reference as the constructor argument, not a copy.
            this.cashSalesList = cashSalesDataList
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView: View
            itemView =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.inquiry_list_item,
                    parent,
                    false
                )
            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // getItemCount reads the constructor's list. A null list yields 0 rows.
            return if (cashSalesDataList == null) {
                0
            }else{
                cashSalesDataList!!.size
            }
        }
    }
}
