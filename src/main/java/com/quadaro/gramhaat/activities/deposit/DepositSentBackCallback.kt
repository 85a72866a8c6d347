/*
 * Handles the server reply to a deposit submission made from CreateDepositActivity. The loader
 * dialog is hidden first on every path. A resCode of 0 shows the server message, sets RESULT_OK
 * and closes the activity. Any other outcome leaves the activity open and reports one thing: the
 * alerts list, else the body message, else the HTTP status message, else a no-response text in the
 * selected language.
 */
package com.quadaro.gramhaat.activities.deposit

import android.app.Activity.RESULT_OK
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.CommonResponsePojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DepositSentBackCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val activity: CreateDepositActivity,
) : Callback<CommonResponsePojo> {
    override fun onResponse(call: Call<CommonResponsePojo>, response: Response<CommonResponsePojo>) {
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Only 0 counts as success; any other non-null code is treated as an error.
                if (response.body()!!.resCode!! == 0) {
                    response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                    // The result is set before finish() so that the starting screen receives
                    // RESULT_OK.
                    activity.setResult(RESULT_OK)
                    activity.finish()
                }
                else {
                    // Alerts take priority over the message; an empty alerts list falls through to
                    // the message toast.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        activity.utils!!.handleErrorResponse(
                            activity.mActivity!!, response.body()!!.alerts!!
                        )
                    }
                    else {
                        response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                    }
                }
            }
            else
                response.body()!!.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
        }
        else {
            // Retrofit leaves body() null for unsuccessful HTTP responses, so the status line is
            // shown when it has text.
            if (response.message()?.isNotBlank() == true)
                Toast.showShortToast(activity.mActivity!!, response.message())
            else if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi))
                Toast.showShortToast(activity.mActivity!!,
                    activity.getString(R.string.lbl_no_response_from_server_hindi)
                )
            else
                Toast.showShortToast(activity.mActivity!!,
                    activity.getString(R.string.lbl_no_response_from_server_english)
                )
        }
    }

    override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
        // The dialog is hidden here too, so a network error does not leave the loader on screen.
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
