/*
 * Handles the server reply to a deposit save request made from CreateDepositActivity. Every
 * outcome closes the loader first. A resCode of 0 shows the server message, sets RESULT_OK and
 * finishes the activity. Any other code sends non-empty alerts to the shared error handler, or
 * else toasts the message. A missing body falls back to the HTTP status message or a Hindi or
 * English "no response" text, and a network failure toasts the throwable's message.
 */
package com.quadaro.gramhaat.activities.deposit

import android.app.Activity
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.CommonResponsePojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreateUpdateDepositCallback(
    private val mCustomLoaderDialog: CustomLoaderDialog,
    private val activity: CreateDepositActivity,
) : Callback<CommonResponsePojo> {
    override fun onResponse(call: Call<CommonResponsePojo>, response: Response<CommonResponsePojo>) {
        //Dismissing Loader
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.dismiss()
        //Receiving Response
        if (response.body() != null) {
            //Receiving Response
            if (response.body()?.resCode != null) {
                // A resCode of 0 is the only success case. The result is set before finish so that
                // it is delivered when the activity closes.
                if (response.body()?.resCode!! == 0) {
                    response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                } else {
                    if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                        activity.utils!!.handleErrorResponse(activity.mActivity!!,
                            response.body()!!.alerts!!)
                        // This return stops a reply that carries alerts from also being toasted
                        // through its plain message below.
                        return
                    }
                    response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                }
            } else {
                response.body()!!.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
            }
        } else {
            //Response without data
            if (response.message() != null && !response.message().isNullOrBlank()) {
                Toast.showShortToast(activity.mActivity!!, response.message())
            } else {
                // The Hindi fallback is used only when the saved language equals the lbl_hi
                // string; every other value, null included, gets the English text.
                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(activity.mActivity!!,
                        activity.getString(R.string.lbl_no_response_from_server_hindi))
                } else {
                    Toast.showShortToast(activity.mActivity!!,
                        activity.getString(R.string.lbl_no_response_from_server_english))
                }
            }
        }
    }

    override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
        //Dismissing Loader
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
        /////Show Error
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
