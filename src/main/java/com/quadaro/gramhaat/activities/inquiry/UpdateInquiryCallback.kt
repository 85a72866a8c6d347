/*
 * Handles the server's reply to an inquiry update sent from InquiryDetailActivity. Success,
 * meaning resCode 0, shows the message, sets a plain Activity.RESULT_OK and finishes. A failing
 * resCode goes to the alert handler or a message toast, and the activity stays open for further
 * edits.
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

class UpdateInquiryCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val inquiryActivity: InquiryDetailActivity
) :
    Callback<CommonResponsePojo?> {
    override fun onResponse(
        call: Call<CommonResponsePojo?>,
        response: Response<CommonResponsePojo?>
    ) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // A body with a null resCode is treated as neither success nor error and only
                // shows its message.
                if (response.body()!!.resCode == 0) {
                    response.body()?.message?.let { Toast.showLongToast(inquiryActivity.mActivity!!, it) }
                    // setResult precedes finish; reversing them would return the default result to
                    // the caller.
                    inquiryActivity.setResult(Activity.RESULT_OK)
                    inquiryActivity.finish()
                } else {
                    // When alerts is null or empty, no early return happens and the server message
                    // is shown instead.
                    if (response.body()?.alerts != null) {
                        if (response.body()!!.alerts!!.isNotEmpty()) {
                            inquiryActivity.utils!!.handleErrorResponse(
                                inquiryActivity.mActivity!!,
                                response.body()!!.alerts!!
                            )
                            return
                        }
                    }
                    response.body()?.message?.let { Toast.showLongToast(inquiryActivity.mActivity!!, it) }
                }
            } else
                response.body()!!.message?.let { Toast.showLongToast(inquiryActivity.mActivity!!, it) }
        } else {
            // Branch order matters: a non-blank HTTP message wins over the language-based
            // fallback, so the localized text appears only when the status text is blank.
            when {
                !response.message().isNullOrBlank() -> Toast.showShortToast(
                    inquiryActivity.mActivity!!,
                    response.message()
                )
                SessionManager.selectedLanguage == inquiryActivity.getString(R.string.lbl_hi) -> Toast.showShortToast(
                    inquiryActivity.mActivity!!,
                    inquiryActivity.getString(R.string.lbl_no_response_from_server_hindi)
                )
                else -> Toast.showShortToast(
                    inquiryActivity.mActivity!!,
                    inquiryActivity.getString(R.string.lbl_no_response_from_server_english)
                )
            }
        }
    }

    override fun onFailure(call: Call<CommonResponsePojo?>, t: Throwable) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        // The loader is hidden before the toast in case the request failed before any reply.
        Toast.showShortToast(inquiryActivity.mActivity!!, t.message.toString())
    }
}
