/*
 * Handles the server reply after an inquiry is submitted from CreateInquiryActivity. The loader
 * dialog is hidden first on every path. A resCode of 0 shows the server message, returns RESULT_OK
 * to the caller and closes the screen. Any other outcome keeps the screen open and reports the
 * problem through alerts or toasts.
 */
package com.quadaro.gramhaat.activities.inquiry

import android.app.Activity


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.CommonResponsePojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class CreateInquiryCallback(private val mCustomLoaderDialog: CustomLoaderDialog, private val outer: CreateInquiryActivity) : Callback<CommonResponsePojo> {
    override fun onResponse(call: Call<CommonResponsePojo>, response: Response<CommonResponsePojo>) {
        if (mCustomLoaderDialog.isShowing) {
            mCustomLoaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Only success finishes the activity, so the user can correct the form and submit
                // again after any error.
                if (response.body()?.resCode == 0) {
                    response.body()?.message?.let { Toast.showLongToast(outer.mActivity!!, it) }
                    // setResult must come before finish so the calling activity receives
                    // RESULT_OK.
                    outer.setResult(Activity.RESULT_OK)
                    outer.finish()
                } else {
                    // Alerts take priority over the plain message. When both are missing, the user
                    // sees nothing.
                    if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                        outer.utils!!.handleErrorResponse(outer.mActivity!!, response.body()?.alerts!!)
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(outer.mActivity!!, it) }
                    }
                }
            } else {
                // The body was null-checked above, so the force-unwrap here cannot fail.
                response.body()!!.message?.let { Toast.showLongToast(outer.mActivity!!, it) }
            }
        } else {
            // A null body means a non-2xx status; the HTTP status text is preferred over the
            // language-based fallback.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(outer.mActivity!!, response.message())
            } else {
                if (SessionManager.getSelectedLanguage() == outer.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(outer.mActivity!!, outer.getString(R.string.lbl_no_response_from_server_hindi))
                } else {
                    Toast.showShortToast(outer.mActivity!!, outer.getString(R.string.lbl_no_response_from_server_english))
                }
            }
        }
    }

    override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
        if (mCustomLoaderDialog.isShowing) {
            mCustomLoaderDialog.hide()
        }
        // Network or conversion failures show the throwable's message as a short toast.
        Toast.showShortToast(outer.mActivity!!, t.message.toString())
    }
}
