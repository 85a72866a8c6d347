/*
 * Handles the reply to the employee-list request made for CollectionIncentiveCountActivity and
 * keeps the host's employee selection consistent with what comes back. A success with users
 * replaces LandingPageActivity.userList, rebuilds the employee adapter, and then checks whether
 * host.selectedEmployeeId is among the returned ids. A match leaves the selection alone, and no
 * match calls clearEmployeeData(false). All other outcomes call clearEmployeeData(true): an empty
 * list, a non-zero or missing resCode, a null body and a transport failure. The error outcomes
 * also report through toasts or host.utils.
 */
package com.quadaro.gramhaat.activities.report

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.user.UserData
import com.quadaro.gramhaat.pojo.user.UserListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CollectionIncentiveUserListCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val host: CollectionIncentiveCountActivity
) : Callback<UserListPojo> {

    override fun onResponse(call: Call<UserListPojo>, response: Response<UserListPojo>) {
        // Hidden first on every path, before any clearing or messaging.
        if (loaderDialog.isShowing()) loaderDialog.hide()
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Only resCode 0 can install a list. Any other value goes to the else arm, which
                // clears first and then reports.
                when (response.body()?.resCode) {
                    0 -> {
                        // The item list must be non-empty. A success with null data or no items
                        // falls through to clearEmployeeData(true) with no message.
                        if (response.body()?.data != null && response.body()?.data?.items != null
                            && response.body()?.data?.items!!.isNotEmpty()
                        ) {
                            // A fresh list is assigned, so an adapter built earlier over the old
                            // list is unaffected.
                            LandingPageActivity.userList = ArrayList<UserData>()
                            LandingPageActivity.userList.addAll(response.body()?.data?.items!!)
                            host.employeeArrayAdapter = UserArrayAdapter(
                                host.baseContext,
                                R.layout.spn_list_item,
                                LandingPageActivity.userList
                            )
                            host.edtEmployee!!.setAdapter(host.employeeArrayAdapter)
                            // A threshold of 1 shows suggestions after one typed character.
                            host.edtEmployee!!.threshold = 1
                            host.employeeArrayAdapter!!.notifyDataSetChanged()

                            // Keep the current selection if the selected employee is still in the list
                            for (i in 0 until LandingPageActivity.userList.size) {
                                // Null ids are skipped, and the match is exact equality. For
                                // example, ids 4, 7 and 9 with selection 7 return at the second
                                // entry, while selection 5 finds no match and drops to the clear
                                // below.
                                if (LandingPageActivity.userList.get(i).id != null &&
                                    LandingPageActivity.userList.get(i).id!! == host.selectedEmployeeId
                                ) {
                                    return
                                }
                            }
                            // After clearing with false, the return keeps the
                            // clearEmployeeData(true) after this block from also running.
                            host.clearEmployeeData(false)
                            return
                        }
                        // Reached only when resCode is 0 but no non-empty item list came back.
                        host.clearEmployeeData(true)
                    }
                    else -> {
                        host.clearEmployeeData(true)
                        if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                            host.utils.handleErrorResponse(
                                host.mActivity,
                                response.body()!!.alerts!!
                            )
                        } else {
                            // A null message falls back to the no-response text from
                            // noResponseText.
                            Toast.showLongToast(host.mActivity, response.body()?.message ?: noResponseText())
                        }
                    }
                }
            } else {
                // A body without resCode clears and shows its message, or the no-response text if
                // the message is null.
                host.clearEmployeeData(true)
                Toast.showLongToast(host.mActivity, response.body()?.message ?: noResponseText())
            }
        } else {
            // With no parsed body, the host clears first, then shows the HTTP reason phrase or the
            // language-chosen no-response text.
            host.clearEmployeeData(true)
            if (!response.message().isNullOrBlank())
                Toast.showShortToast(host.mActivity, response.message())
            else if (SessionManager.selectedLanguage ==
                host.getString(R.string.lbl_hi)
            ) {
                Toast.showShortToast(
                    host.mActivity,
                    host.getString(R.string.lbl_no_response_from_server_hindi)
                )
            } else {
                Toast.showShortToast(
                    host.mActivity,
                    host.getString(R.string.lbl_no_response_from_server_english)
                )
            }
        }
    }

    /**
     * Returns the Hindi string when selectedLanguage equals lbl_hi and the English one otherwise.
     * It fills in for a missing body message.
     */
    private fun noResponseText(): String =
        if (SessionManager.selectedLanguage == host.getString(R.string.lbl_hi))
            host.getString(R.string.lbl_no_response_from_server_hindi)
        else host.getString(R.string.lbl_no_response_from_server_english)

    override fun onFailure(call: Call<UserListPojo>, t: Throwable) {
        if (loaderDialog.isShowing()) loaderDialog.hide()
        Toast.showShortToast(host.mActivity, t.message.toString())
        // Unlike the other failure paths, here the toast is shown before the clearing, which
        // happens afterwards.
        host.clearEmployeeData(true)
    }
}
