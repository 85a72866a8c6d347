/*
 * Handles the reply to a user-list request made from InquiryListActivity and fills its employee
 * field. A reply with resCode 0 and at least one user replaces the shared
 * LandingPageActivity.userList and binds a new UserArrayAdapter to edtEmployee. It keeps the
 * current selection only if selectedEmployeeId appears in the new list, and otherwise calls
 * clearEmployeeData(false). Every error, empty-list and failure path calls clearEmployeeData(true)
 * instead.
 */
package com.quadaro.gramhaat.activities.common

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.user.UserListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InquiryListUserListCallback (private val loaderDialog: CustomLoaderDialog, private val inquiryActivity: InquiryListActivity) : Callback<UserListPojo?> {
    override fun onResponse(userListCall: Call<UserListPojo?>, response: Response<UserListPojo?>) {
        if (loaderDialog.isShowing) loaderDialog.hide()
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    // data, items and a non-empty items list are all required. Failing any of them
                    // resets the employee field.
                    if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items!!
                            .isNotEmpty()
                    ) {
                        LandingPageActivity.userList = ArrayList()
                        LandingPageActivity.userList!!.addAll(response.body()?.data?.items!!)
                        inquiryActivity.employeeArrayAdapter =
                            UserArrayAdapter(
                                inquiryActivity.baseContext, R.layout.spn_list_item,
                                LandingPageActivity.userList!!
                            )
                        inquiryActivity.edtEmployee!!.setAdapter(inquiryActivity.employeeArrayAdapter)
                        inquiryActivity.edtEmployee!!.threshold = 1
                        inquiryActivity.employeeArrayAdapter!!.notifyDataSetChanged()

                        // Keep the current selection if the selected employee is still in the new list
                        for (i in LandingPageActivity.userList!!.indices) {
                            if (LandingPageActivity.userList!![i].id != null) {
                                if (LandingPageActivity.userList!![i].id == inquiryActivity.selectedEmployeeId) {
                                    // Returning here skips the clearEmployeeData(false) call
                                    // below. That call runs only when no entry matched, which
                                    // includes the case where selectedEmployeeId is null.
                                    return
                                }
                            }
                        }
                        inquiryActivity.clearEmployeeData(false)
                    } else {
                        inquiryActivity.clearEmployeeData(true)
                    }
                } else {
                    // Clearing happens before the alerts or message are reported.
                    inquiryActivity.clearEmployeeData(true)
                    if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                        inquiryActivity.utils!!.handleErrorResponse(
                            inquiryActivity.mActivity!!,
                            response.body()!!.alerts!!
                        )
                    } else {
                        // A null message shows no toast here. The inquiry company, role and store
                        // callbacks instead toast an empty text via orEmpty.
                        response.body()?.message?.let { Toast.showLongToast(inquiryActivity.mActivity!!, it) }
                    }
                }
            } else {
                inquiryActivity.clearEmployeeData(true)
                response.body()?.message?.let { Toast.showLongToast(inquiryActivity.mActivity!!, it) }
            }
        } else {
            inquiryActivity.clearEmployeeData(true)
            // response.message() is the HTTP status text. A null or blank one falls back to the
            // fixed no-response text chosen by session language.
            if (response.message() != null && response.message().isNotBlank()) {
                Toast.showShortToast(inquiryActivity.mActivity!!, response.message())
            } else if (SessionManager.selectedLanguage == inquiryActivity.getString(R.string.lbl_hi)) {
                Toast.showShortToast(inquiryActivity.mActivity!!, inquiryActivity.getString(R.string.lbl_no_response_from_server_hindi))
            } else {
                Toast.showShortToast(inquiryActivity.mActivity!!, inquiryActivity.getString(R.string.lbl_no_response_from_server_english))
            }
        }
    }

    override fun onFailure(userListCall: Call<UserListPojo?>, error: Throwable) {
        if (loaderDialog.isShowing) loaderDialog.hide()
        Toast.showShortToast(inquiryActivity.mActivity!!, error.message.toString())
        // A transport failure resets the employee field the same way an error reply does, after
        // the toast.
        inquiryActivity.clearEmployeeData(true)
    }
}
