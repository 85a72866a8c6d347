/*
 * Handles the Retrofit reply to a user-list request for TargetAchievementCountActivity. It first
 * dismisses the loader, then on success replaces the shared LandingPageActivity.userList and binds
 * it to the employee autocomplete field through a new adapter. A current employee selection
 * survives only if its id is still in the new list. Every other outcome (empty list, non-zero or
 * missing resCode, null body, network failure) calls clearEmployeeData and may show a message.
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

class TargetAchievementCountActivityUserListCallback(private val customLoaderDialog: CustomLoaderDialog,private val activity: TargetAchievementCountActivity) : Callback<UserListPojo> {
    override fun onResponse(call: Call<UserListPojo>, response: Response<UserListPojo>) {
        // Checking isShowing first means the dialog is only hidden while it is visible.
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        val responseBody = response.body()
        if (responseBody != null) {
            if (responseBody.resCode != null) {
                // A resCode of 0 is the only success value; any other non-null code goes to the
                // alerts or message branch.
                if (responseBody.resCode == 0) {
                    if (responseBody.data != null && responseBody.data!!.items != null && responseBody.data!!.items!!.isNotEmpty()) {
                        // The shared list is replaced with a new instance, not cleared, so the
                        // adapter built next holds the fresh list.
                        LandingPageActivity.userList = ArrayList()
                        LandingPageActivity.userList.addAll(responseBody.data!!.items!!)
                        activity.employeeArrayAdapter = UserArrayAdapter(activity.baseContext, R.layout.spn_list_item, LandingPageActivity.userList)
                        activity.edtEmployee!!.setAdapter(activity.employeeArrayAdapter)
                        // With a threshold of 1, suggestions appear after the first typed
                        // character.
                        activity.edtEmployee!!.threshold = 1
                        activity.employeeArrayAdapter!!.notifyDataSetChanged()
                        // Keep the current selection if that employee is still in the new list
                        for (index in 0 until LandingPageActivity.userList.size) {
                            // If the selection matches, for example selectedEmployeeId 7 and an
                            // item with id 7, the method returns early and clearEmployeeData is
                            // skipped.
                            if (LandingPageActivity.userList[index].id != null && LandingPageActivity.userList[index].id!! == activity.selectedEmployeeId) {
                                return
                            }
                        }
                        // False here marks a loaded list with a stale selection, while the other
                        // branches pass true; clearEmployeeData decides what that flag changes.
                        activity.clearEmployeeData(false)
                    } else {
                        activity.clearEmployeeData(true)
                    }
                } else {
                    activity.clearEmployeeData(true)
                    // Alerts take precedence over the plain message, and if both are absent no
                    // text is shown.
                    if (responseBody.alerts != null && responseBody.alerts!!.isNotEmpty()) {
                        activity.utils.handleErrorResponse(activity.mActivity, responseBody.alerts!!)
                    } else {
                        responseBody.message?.let { Toast.showLongToast(activity.mActivity, it) }
                    }
                }
            } else {
                activity.clearEmployeeData(true)
                responseBody.message?.let { Toast.showLongToast(activity.mActivity, it) }
            }
        } else {
            activity.clearEmployeeData(true)
            // The HTTP status message is used first; if it is blank, a no-response text is picked
            // by comparing the session language with the Hindi label.
            if (!(response.message().isNullOrBlank())) {
                Toast.showShortToast(activity.mActivity, response.message())
            } else {
                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(activity.mActivity, activity.getString(R.string.lbl_no_response_from_server_hindi))
                } else {
                    Toast.showShortToast(activity.mActivity, activity.getString(R.string.lbl_no_response_from_server_english))
                }
            }
        }
    }

    override fun onFailure(call: Call<UserListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        // The throwable's message is shown before the employee state is cleared.
        Toast.showShortToast(activity.mActivity, t.message.toString())
        activity.clearEmployeeData(true)
    }
}
