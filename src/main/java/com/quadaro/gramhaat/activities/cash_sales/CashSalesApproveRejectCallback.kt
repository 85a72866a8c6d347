/*
 * Handles the server reply to an approve or reject request made from the cash sale detail screen.
 * Every path first hides the loader and then reports the outcome to the user. A body with resCode
 * 0 counts as success: its message is toasted, RESULT_OK is set and the detail activity finishes.
 * Any other result stays on screen and shows alerts, the server message, the HTTP message or a
 * no-response text in the selected language. A network failure toasts the throwable's message.
 */
package com.quadaro.gramhaat.activities.cash_sales

import android.app.Activity
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.CommonResponsePojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CashSalesApproveRejectCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val detailActivity: CashSalesDetailActivity,
) : Callback<CommonResponsePojo> {
    override fun onResponse(
        call: Call<CommonResponsePojo>,
        response: Response<CommonResponsePojo>
    ) {
        // The loader is hidden before any branch, so it never stays up over a toast or a finished
        // screen.
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Only resCode 0 means success; any other non-null code takes the error path
                // below.
                if (response.body()!!.resCode!! == 0) {
                    response.body()!!.message?.let { Toast.showLongToast(detailActivity.mActivity!!, it) }
                    // RESULT_OK is set before finish() so the screen that opened this one gets the
                    // success result when it resumes.
                    detailActivity.setResult(Activity.RESULT_OK)
                    detailActivity.finish()
                } else {
                    // A non-empty alerts list is handled first by utils.handleErrorResponse; the
                    // plain message is used only when there are no alerts.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        detailActivity.utils!!.handleErrorResponse(
                            detailActivity.mActivity!!,
                            response.body()!!.alerts!!
                        )
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(detailActivity.mActivity!!, it) }
                    }
                }
            } else {
                // A body without resCode is neither success nor failure: its message, if any, is
                // shown and the screen stays open.
                response.body()!!.message?.let { Toast.showLongToast(detailActivity.mActivity!!, it) }
            }
        } else {
            // With no parsed body, the HTTP status message is shown if it is not blank.
            if (response.message() != null && !response.message().isBlank()) {
                Toast.showShortToast(
                    detailActivity.mActivity!!,
                    response.message()
                )
            } else {
                // The fallback text is picked by comparing the session language with the Hindi
                // label; any other value uses English.
                if (SessionManager.selectedLanguage == detailActivity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        detailActivity.mActivity!!,
                        detailActivity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        detailActivity.mActivity!!,
                        detailActivity.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
        }
    }

    override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
        if (loaderDialog.isShowing)
            loaderDialog.hide()
        Toast.showShortToast(detailActivity.mActivity!!, t.message.toString())
    }
}
