/*
 * Handles the server's reply to an inquiry approval sent from InquiryDetailActivity. On resCode 0
 * it shows the server message and closes the activity with a plain RESULT_OK. Otherwise it reports
 * alerts, the message or HTTP status text and keeps the activity open. Both callbacks hide the
 * loader before anything else.
 */
package com.quadaro.gramhaat.activities.inquiry

import android.app.Activity.RESULT_OK


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.CommonResponsePojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InquiryApprovalCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val inquiryActivity: InquiryDetailActivity
) :
    Callback<CommonResponsePojo?> {
    override fun onResponse(
        call: Call<CommonResponsePojo?>,
        response: Response<CommonResponsePojo?>
    ) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        // A null body means a non-2xx or empty reply, which is handled by the when block at the
        // end.
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()!!.resCode == 0) {
                    response.body()?.message?.let { Toast.showLongToast(inquiryActivity.mActivity!!, it) }
                    // No extras are attached, so the caller learns only that approval succeeded.
                    inquiryActivity.setResult(RESULT_OK)
                    inquiryActivity.finish()
                } else {
                    // Alerts take precedence over the message: when the list has entries, the
                    // method returns before the toast on the next path.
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
            // Without a body, the HTTP reason phrase is preferred, and the language check picks
            // the Hindi or English no-response string.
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
        // onFailure covers network errors where no HTTP reply exists; the throwable's message is
        // shown as is.
        Toast.showShortToast(inquiryActivity.mActivity!!, t.message.toString())
    }
}
