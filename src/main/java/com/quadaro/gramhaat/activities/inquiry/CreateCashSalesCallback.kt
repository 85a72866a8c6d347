/*
 * Handles the server's reply to a cash-sales creation request sent from InquiryDetailActivity.
 * Retrofit calls onResponse for any HTTP reply and onFailure when no reply arrives, and both hide
 * the loader first. A success (resCode 0) closes the activity with RESULT_OK, attaching
 * resourceInfo.id as "cashSalesId" when present; any other outcome only shows messages and leaves
 * the activity open.
 */
package com.quadaro.gramhaat.activities.inquiry

import android.app.Activity.RESULT_OK
import android.content.Intent


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.CommonResponsePojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreateCashSalesCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val inquiryActivity: InquiryDetailActivity
) :
    Callback<CommonResponsePojo?> {
    override fun onResponse(
        call: Call<CommonResponsePojo?>,
        response: Response<CommonResponsePojo?>
    ) {
        // The loader is hidden first so it never outlives the request, whichever branch follows.
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        // Retrofit leaves body() null for non-2xx replies, which fall through to the
        // status-message branch below.
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Only resCode 0 is success; a null resCode reaches the last else and just shows
                // the server message.
                if (response.body()!!.resCode == 0) {
                    response.body()?.message?.let { Toast.showLongToast(inquiryActivity.mActivity!!, it) }
                    if (response.body()?.data != null) {
                        if (response.body()!!.data!!.resourceInfo != null) {
                            if (response.body()!!.data!!.resourceInfo?.id != null) {
                                // Each nested check guards one step of data.resourceInfo.id; if a
                                // level is missing or the id is blank, the result is RESULT_OK
                                // with no extra.
                                if (!response.body()!!.data!!.resourceInfo?.id.isNullOrBlank()) {
                                    val returnIntent = Intent()
                                    // The id is trimmed and parsed as an Int, so it must be
                                    // digits; for example, " 42 " becomes cashSalesId = 42.
                                    returnIntent.putExtra(
                                        "cashSalesId",
                                        response.body()?.data!!.resourceInfo?.id?.trim()!!
                                            .toInt()
                                    )
                                    // setResult runs before finish so that the caller receives the
                                    // result and extra.
                                    inquiryActivity.setResult(RESULT_OK, returnIntent)
                                } else
                                    inquiryActivity.setResult(RESULT_OK)
                            } else
                                inquiryActivity.setResult(RESULT_OK)
                        } else
                            inquiryActivity.setResult(RESULT_OK)
                    } else
                        inquiryActivity.setResult(RESULT_OK)
                    inquiryActivity.finish()
                } else {
                    // A non-empty alerts list goes to handleErrorResponse and returns early, so
                    // the message toast below appears only when alerts are null or empty.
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
            // The fallback order is the HTTP status text if present, then Hindi no-response text
            // when the selected language matches R.string.lbl_hi, else English.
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
        // If t.message is null, toString() yields the text "null".
        Toast.showShortToast(inquiryActivity.mActivity!!, t.message.toString())
    }
}
