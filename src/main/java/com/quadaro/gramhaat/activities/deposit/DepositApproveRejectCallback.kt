/*
 * Handles a CommonResponsePojo reply for a deposit action on CreateDepositActivity, following the
 * same branch order as the save callback. The loader is closed first. A resCode of 0 shows the
 * message, returns RESULT_OK and finishes the activity. Other codes hand non-empty alerts to the
 * shared handler or toast the message. A null body shows the HTTP status message or a
 * language-based fallback, and a transport failure toasts the throwable's message.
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

class DepositApproveRejectCallback(
    private val mCustomLoaderDialog: CustomLoaderDialog,
    private val activity: CreateDepositActivity,
) : Callback<CommonResponsePojo> {
    override fun onResponse(call: Call<CommonResponsePojo>, response: Response<CommonResponsePojo>) {
        //Dismissing Loader
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
        //Receiving Response
        if (response.body() != null) {
            //Receiving Response
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode!! == 0) {
                    response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                    activity.setResult(Activity.RESULT_OK)
                    // On success the loader, already hidden at the top of this method, is also
                    // dismissed before the activity finishes.
                    mCustomLoaderDialog.dismiss()
                    activity.finish()
                } else {
                    if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                        activity.utils!!.handleErrorResponse(activity.mActivity!!,
                            response.body()!!.alerts!!)
                        // The early return means a reply with alerts is reported only through
                        // handleErrorResponse, and not also as a message toast.
                        return
                    }
                    response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                }
            } else {
                response.body()!!.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
            }
        } else {
            //Response without data
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(activity.mActivity!!, response.message())
            } else {
                // Hindi text is chosen only when the session language equals the lbl_hi resource
                // string; any other setting shows English.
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
