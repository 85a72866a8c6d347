/*
 * Handles the reply to a user list request for ProductIncentiveCountActivity and turns it into the
 * contents of the employee picker. When the success code comes with at least one item, the shared
 * LandingPageActivity.userList is replaced and a new UserArrayAdapter is bound to
 * owner.edtEmployee. The owner's selectedEmployeeId then decides whether clearEmployeeData(false)
 * is called. Every other outcome, including a transport failure, calls clearEmployeeData(true).
 * Each of those outcomes except an empty success list also shows the server's alerts or a message.
 * Both callbacks hide the loader dialog before any branch runs.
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

internal class ProductIncentiveUserListCallback(
    private val mCustomLoaderDialog: CustomLoaderDialog,
    private val owner: ProductIncentiveCountActivity
) : Callback<UserListPojo> {
    override fun onResponse(call: Call<UserListPojo>, response: Response<UserListPojo>) {
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
        // resCode 0 is the only success value; a null body or null code falls through to the later
        // branches.
        if (response.body() != null && response.body()?.resCode != null && response.body()?.resCode == 0) {
            // A success with null data or zero items clears the selection with true, as the error
            // replies do, but shows no message.
            if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                // A fresh list is assigned rather than cleared in place, so the adapter built next
                // holds only the users from this reply.
                LandingPageActivity.userList = ArrayList()
                LandingPageActivity.userList.addAll(response.body()?.data?.items!!)
                owner.employeeArrayAdapter = UserArrayAdapter(
                    owner.baseContext, R.layout.spn_list_item,
                    LandingPageActivity.userList
                )
                owner.edtEmployee!!.setAdapter(owner.employeeArrayAdapter)
                owner.edtEmployee!!.threshold = 1
                owner.employeeArrayAdapter!!.notifyDataSetChanged()
                // Keep the current selection if the employee is still in the new list
                for (i in 0 until LandingPageActivity.userList.size) {
                    // Users with a null id are skipped. Example: selectedEmployeeId 7 and ids
                    // null, 3, 7 stop at the third entry and return, leaving the current selection
                    // untouched.
                    if (LandingPageActivity.userList[i].id != null && LandingPageActivity.userList[i].id!! == owner.selectedEmployeeId) {
                        return
                    }
                }
                // Reached only when no user matched, so the stale selection is dropped with false
                // after the adapter has already been given the new list.
                owner.clearEmployeeData(false)
            } else {
                owner.clearEmployeeData(true)
            }
        } else if (response.body() != null && response.body()?.resCode != null) {
            owner.clearEmployeeData(true)
            // A non-zero code with a non-empty alert list goes to utils.handleErrorResponse;
            // otherwise the message, or an empty string if it is null, is shown as a long toast.
            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) owner.utils.handleErrorResponse(owner.mActivity, response.body()!!.alerts!!) else Toast.showLongToast(
                owner.mActivity,
                response.body()?.message.orEmpty()
            )
        } else if (response.body() != null) {
            owner.clearEmployeeData(true)
            response.body()?.message?.let { Toast.showLongToast(owner.mActivity, it) }
        } else {
            owner.clearEmployeeData(true)
            // With no body, the HTTP status message is preferred; when it is null or blank, a
            // no-response text is chosen by comparing the saved language with the lbl_hi string.
            if (response.message() != null && !response.message().isBlank()) Toast.showShortToast(
                owner.mActivity,
                response.message()
            ) else if (SessionManager.getSelectedLanguage() == owner.getString(
                    R.string.lbl_hi
                )
            ) Toast.showShortToast(
                owner.mActivity,
                owner.getString(R.string.lbl_no_response_from_server_hindi)
            ) else Toast.showShortToast(
                owner.mActivity,
                owner.getString(R.string.lbl_no_response_from_server_english)
            )
        }
    }

    override fun onFailure(call: Call<UserListPojo>, t: Throwable) {
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
        Toast.showShortToast(owner.mActivity, t.message.toString())
        // A failed call also clears the employee data with true, after the toast, the same as the
        // error replies.
        owner.clearEmployeeData(true)
    }
}
