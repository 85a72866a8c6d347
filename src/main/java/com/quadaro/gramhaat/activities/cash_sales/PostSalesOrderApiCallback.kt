/*
 * Handles the reply to a Retrofit call that returns a CommonResponsePojo, and reports the outcome
 * through CashSalesDetailActivity. Both callbacks first hide the loader dialog, so it closes
 * whether the call succeeds or fails. A body with resCode 0 shows its message, returns RESULT_OK
 * and closes the activity. A body with any other code goes either to the alert handler or to a
 * message toast. A missing body falls back to the HTTP status text, or to a no-response text in
 * Hindi or English.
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

class PostSalesOrderApiCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val detailActivity:CashSalesDetailActivity
): Callback<CommonResponsePojo> {
    override fun onResponse(call: Call<CommonResponsePojo>, response: Response<CommonResponsePojo>) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        if (response.body() != null) {
            // Only an exact resCode of 0 counts as success. A null resCode skips this branch and
            // the alerts branch, so it ends in the plain message branch below.
            if (response.body()?.resCode != null && response.body()!!.resCode == 0) {
                Toast.showLongToast(
                    detailActivity.mActivity!!,
                    response.body()!!.message.orEmpty()
                )
                // The result is set before finish() so that the caller that started this activity
                // for a result gets RESULT_OK.
                detailActivity.setResult(Activity.RESULT_OK)
                detailActivity.finish()

            } else if (response.body()?.resCode != null && response.body()!!.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                detailActivity.utils!!.handleErrorResponse(
                    detailActivity.mActivity,
                    response.body()!!.alerts!!
                )
            } else {
                // If the message is null, nothing is shown at all.
                response.body()!!.message?.let { Toast.showLongToast(detailActivity.mActivity!!, it) }
            }
        } else {
            // Retrofit leaves body() null on non-2xx replies. The status reason phrase may be
            // blank, for example on HTTP/2, so a fixed text is used instead.
            if (response.message().isNullOrBlank()) {
                // Only a match with the lbl_hi string picks Hindi. Any other value, null included,
                // gets English.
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
            } else {
                Toast.showShortToast(
                    detailActivity.mActivity!!,
                    response.message()
                )
            }
        }
    }
    override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        // A null throwable message shows as the text "null".
        Toast.showShortToast(detailActivity.mActivity!!, t.message.toString())
    }

}
