/*
 * Processes a UserListPojo reply for ReportInputActivity and keeps its employee picker and
 * selection aligned with the returned users. On a zero resCode with items,
 * LandingPageActivity.userList is replaced and a new UserArrayAdapter is bound to edtEmployee. The
 * current selectedEmployeeId is then looked up, and a list of exactly one user is passed to
 * setEmployeeData. Error replies, empty lists, missing bodies and onFailure all call
 * clearEmployeeData(true), adding alerts or toasts where the reply offers them. Both callbacks
 * hide the loader before anything else.
 */
package com.quadaro.gramhaat.activities.report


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

class ReportInputUserListCallback(private val loaderDialog: CustomLoaderDialog, private val reportActivity: ReportInputActivity)
    : Callback<UserListPojo> {
    override fun onResponse(call: Call<UserListPojo>, response: Response<UserListPojo>) {
        if (loaderDialog.isShowing) loaderDialog.hide()

        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()!!.resCode == 0) {
                    // A success with zero users lands in the else branch and clears with true,
                    // without any message.
                    if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items?.isNotEmpty()!!) {
                        // A fresh list is assigned so the adapter holds only the users from this
                        // reply.
                        LandingPageActivity.userList = ArrayList()
                        LandingPageActivity.userList.addAll(response.body()?.data?.items!!)
                        reportActivity.employeeArrayAdapter = UserArrayAdapter(
                            reportActivity.baseContext,
                            R.layout.spn_list_item,
                            LandingPageActivity.userList
                        )
                        reportActivity.edtEmployee!!.setAdapter(reportActivity.employeeArrayAdapter)
                        reportActivity.edtEmployee!!.threshold = 1
                        reportActivity.employeeArrayAdapter!!.notifyDataSetChanged()

                        // Keep the current selection if the employee is still in the list
                        var found = false
                        for (pos in 0 until LandingPageActivity.userList!!.size) {
                            // Entries with a null id are skipped. Example: selectedEmployeeId 5
                            // with ids 2, 5 sets found at the second entry and stops.
                            if (LandingPageActivity.userList[pos].id != null && LandingPageActivity.userList[pos].id == reportActivity.selectedEmployeeId) {
                                found = true
                                break
                            }
                        }
                        if (!found) {
                            // Only a selection that is missing from the new list is cleared, with
                            // false, after the new list is already bound.
                            reportActivity.clearEmployeeData(false)
                        }

                        // Runs after the clear above, so a lone user is set even when it replaces
                        // an older selection. Example: selected id 5 and a reply with only id 9
                        // run clearEmployeeData(false), then setEmployeeData with user 9. If the
                        // lone user is already selected, setEmployeeData is still called.
                        if (LandingPageActivity.userList!!.size == 1) {
                            reportActivity.setEmployeeData(LandingPageActivity.userList[0])
                        }
                    } else {
                        reportActivity.clearEmployeeData(true)
                    }
                } else {
                    // Error codes clear the employee data first, then report non-empty alerts or a
                    // non-null message.
                    reportActivity.clearEmployeeData(true)
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        reportActivity.utils!!.handleErrorResponse(
                            reportActivity.mActivity!!,
                            response.body()!!.alerts!!
                        )
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(reportActivity.mActivity!!, it) }
                    }
                }
            } else {
                // A body without resCode also clears the employee data and shows its message only
                // when non-null.
                reportActivity.clearEmployeeData(true)
                response.body()?.message?.let { Toast.showLongToast(reportActivity.mActivity!!, it) }
            }
        } else {
            reportActivity.clearEmployeeData(true)
            // Without a body, the HTTP status message is preferred; a null or blank one falls back
            // to a no-response text picked by comparing the saved language with lbl_hi.
            if (response.message() != null && response.message()!!.isNotBlank()) {
                Toast.showShortToast(reportActivity.mActivity!!, response.message()!!)
            } else if (SessionManager.getSelectedLanguage() == reportActivity.getString(R.string.lbl_hi)) {
                Toast.showShortToast(reportActivity.mActivity!!, reportActivity.getString(R.string.lbl_no_response_from_server_hindi))
            } else {
                Toast.showShortToast(reportActivity.mActivity!!, reportActivity.getString(R.string.lbl_no_response_from_server_english))
            }
        }
    }

    override fun onFailure(call: Call<UserListPojo>, t: Throwable) {
        if (loaderDialog.isShowing) loaderDialog.hide()
        Toast.showShortToast(reportActivity.mActivity!!, t.message.toString())
        // A failed call clears with true, just like the error replies.
        reportActivity.clearEmployeeData(true)
    }
}
