/*
 * Handles the asynchronous result of a role-list request made for the target achievement count
 * screen. On success it copies the returned roles into the shared LandingPageActivity.roleList and
 * binds them to the screen's edtRole field through a new RoleArrayAdapter. Other outcomes are
 * shown as toasts or passed to the screen's error handler. Both onResponse and onFailure hide the
 * loader dialog first, so the caller is expected to show it before enqueuing the call.
 */
package com.quadaro.gramhaat.activities.report

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.RoleArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.user.RoleListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class TargetAchievementCountRoleListCallback(private val loaderDialog: CustomLoaderDialog, private val targetActivity: TargetAchievementCountActivity) : Callback<RoleListPojo?> {
    override fun onResponse(call: Call<RoleListPojo?>, response: Response<RoleListPojo?>) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // resCode 0 is the success case; any other non-null code goes to the alert or
                // message branches below.
                if (response.body()?.resCode!! == 0) {
                    if (response.body()?.data != null) {
                        if (response.body()?.data?.items != null) {
                            // A missing or empty item list leaves the earlier shared role list and
                            // adapter as they were, and no message is shown.
                            if (!response.body()?.data?.items!!.isEmpty()) {
                                // The shared list is replaced rather than appended to, so roles
                                // from an earlier response do not pile up.
                                LandingPageActivity.roleList = ArrayList()
                                LandingPageActivity.roleList.addAll(response.body()?.data?.items!!)
                                targetActivity.roleArrayAdapter = RoleArrayAdapter(targetActivity.baseContext, R.layout.spn_list_item, LandingPageActivity.roleList)
                                targetActivity.edtRole!!.setAdapter(targetActivity.roleArrayAdapter)
                                // A threshold of 1 makes the dropdown suggest roles after a single
                                // typed character.
                                targetActivity.edtRole!!.threshold = 1
                                targetActivity.roleArrayAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                } else if (response.body()?.alerts != null) {
                    // Non-empty alerts go to the shared error handler. An empty alert list falls
                    // back to the server message, and a null message shows nothing.
                    if (!response.body()!!.alerts!!.isEmpty()) {
                        targetActivity.utils.handleErrorResponse(targetActivity.mActivity, response.body()!!.alerts!!)
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(targetActivity.mActivity, it) }
                    }
                } else {
                    response.body()?.message?.let { Toast.showLongToast(targetActivity.mActivity, it) }
                }
            } else {
                response.body()?.message?.let { Toast.showLongToast(targetActivity.mActivity, it) }
            }
        } else {
            // No body: show the HTTP message, or a fallback in the selected language
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(targetActivity.mActivity, response.message())
            }
            else {
                if(SessionManager.getSelectedLanguage() ==targetActivity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(targetActivity.mActivity, targetActivity.getString(R.string.lbl_no_response_from_server_hindi))
                }
                else{
                    Toast.showShortToast(targetActivity.mActivity, targetActivity.getString(R.string.lbl_no_response_from_server_english))
                }
            }
        }
    }

    /**
     * Runs on network or conversion failures; only the throwable's message is shown, as a short
     * toast.
     */
    override fun onFailure(call: Call<RoleListPojo?>, t: Throwable) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        Toast.showShortToast(targetActivity.mActivity, t.message.toString())
    }

}
