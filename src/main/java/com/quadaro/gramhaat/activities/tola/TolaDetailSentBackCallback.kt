/*
 * Handles the reply to the "send back" action on the Tola detail screen. It dismisses the loader
 * first, then reads resCode from the body. On success it reports RESULT_OK and closes the
 * activity. Any failure keeps the screen open and shows alerts, the server message or a localized
 * fallback. noResponseMessage provides the fallback text when the body carries no message.
 */
package com.quadaro.gramhaat.activities.tola

import android.app.Activity.RESULT_OK

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.CommonResponsePojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TolaDetailSentBackCallback(private var loaderDialog: CustomLoaderDialog, private var tolaActivity: TolaDetailActivity) :
    Callback<CommonResponsePojo> {

    override fun onResponse(
        call: Call<CommonResponsePojo>,
        response: Response<CommonResponsePojo>
    ) {
        if (loaderDialog.isShowing) {
            loaderDialog.dismiss()
        }

        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Only resCode 0 counts as success. The message is toasted before finish(), so it
                // still shows after the screen closes, and RESULT_OK goes to whichever activity
                // started this one for a result.
                if (response.body()?.resCode == 0) {
                    // success response
                    response.body()?.message?.let { Toast.showLongToast(tolaActivity.mActivity!!, it) }
                    tolaActivity.setResult(RESULT_OK)
                    tolaActivity.finish()
                } else {
                    // error response
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        // A non-empty alerts list is handed to the activity's utils, and the
                        // message is then not shown.
                        tolaActivity.utils!!.handleErrorResponse(
                            tolaActivity.mActivity!!, response.body()!!.alerts!!
                        )
                    } else {
                        // Without alerts, the server message is shown, or the localized fallback
                        // when the message is null.
                        Toast.showLongToast(tolaActivity.mActivity!!, response.body()?.message ?: noResponseMessage())
                    }
                }
            } else {
                // A missing resCode still shows a toast, falling back to the localized text. This
                // differs from the processing-fees callback, which stays silent then.
                Toast.showLongToast(tolaActivity.mActivity!!, response.body()!!.message ?: noResponseMessage())
            }
        } else {
            // No body: the HTTP status message if it is not blank, else the localized text chosen
            // exactly as in noResponseMessage.
            if (response.message() != null && response.message().isNotBlank()) {
                Toast.showShortToast(tolaActivity.mActivity!!, response.message())
            } else {
                if (SessionManager.getSelectedLanguage() == tolaActivity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        tolaActivity.mActivity!!,
                        tolaActivity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        tolaActivity.mActivity!!,
                        tolaActivity.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
        }
    }

    /**
     * Picks the Hindi text when the session language equals the lbl_hi string, else the English
     * one.
     */
    private fun noResponseMessage(): String =
        if (SessionManager.getSelectedLanguage() == tolaActivity.getString(R.string.lbl_hi)) {
            tolaActivity.getString(R.string.lbl_no_response_from_server_hindi)
        } else {
            tolaActivity.getString(R.string.lbl_no_response_from_server_english)
        }

    /**
     * On transport failure only a toast appears; the activity stays open and no result is set.
     */
    override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }

        Toast.showShortToast(tolaActivity.mActivity!!, t.message.toString())
    }
}
