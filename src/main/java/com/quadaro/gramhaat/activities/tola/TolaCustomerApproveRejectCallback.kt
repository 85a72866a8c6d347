/*
 * Processes the CommonResponsePojo reply for TolaCustomerDetailActivity, hides the loader if it is
 * visible and shows the result as a toast. Only resCode 0 closes the activity, with RESULT_OK,
 * after showing the server message. Non-zero codes show the alerts through handleErrorResponse or
 * show the message instead. A null body shows the HTTP message or a language-specific fallback,
 * and failures show the exception text.
 */
package com.quadaro.gramhaat.activities.tola

import android.app.Activity


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.CommonResponsePojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TolaCustomerApproveRejectCallback(private val customLoaderDialog: CustomLoaderDialog, private val activity: TolaCustomerDetailActivity) : Callback<CommonResponsePojo> {
    override fun onResponse(call: Call<CommonResponsePojo>, response: Response<CommonResponsePojo>) {
        // Hidden first in every path, so the loader never outlives the request.
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // A null resCode is handled separately below, by showing only the message.
                if (response.body()?.resCode == 0) {
                    response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                    // The caller receives RESULT_OK only when finish follows this call.
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                } else {
                    // Alerts take priority over the message, but only when the list has at least
                    // one entry; an empty list falls back to the message.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty())
                        activity.utils!!.handleErrorResponse(activity.mActivity, response.body()!!.alerts!!)
                    else
                        response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                }
            } else
                response.body()!!.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
        } else {
            // Used when the body is null, as with an error status.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(activity.mActivity!!, response.message())
            } else {
                // The comparison uses the lbl_hi resource text, so selectedLanguage must hold that
                // exact string for Hindi output.
                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi))
                    Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_response_from_server_hindi))
                else
                    Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_response_from_server_english))
            }
        }
    }

    /**
     * The activity stays open so the user can try again.
     */
    override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
