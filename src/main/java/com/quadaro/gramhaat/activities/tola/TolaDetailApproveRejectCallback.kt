/*
 * Handles the server's reply to an approve or reject request sent from TolaDetailActivity. When
 * the reply has resCode 0, it shows the server message, sets RESULT_OK and finishes the activity,
 * so the screen that started it can see that the decision was saved. Any other code keeps the
 * activity open and reports alerts through the shared handler, or else a message with a localized
 * fallback. A missing body or a transport failure only produces a toast. The loader dialog is
 * removed at the start of both callbacks.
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

/**
 * The activity is held directly because a successful reply closes it by calling setResult and
 * finish.
 */
class TolaDetailApproveRejectCallback(
    private val dialog: CustomLoaderDialog,
    private val activity: TolaDetailActivity
) :
    Callback<CommonResponsePojo> {

    override fun onResponse(
        call: Call<CommonResponsePojo>,
        response: Response<CommonResponsePojo>
    ) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                val responseCode = response.body()?.resCode!!
                // Only code 0 counts as success; any other value, such as 1 or -1, goes to the
                // else branch.
                when (responseCode) {
                    0 -> {
                        response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                        // The result is set before finish so that it reaches the screen that
                        // started this activity.
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()

                    }

                    else -> {
                        // When there are alerts, the return stops the method here, so the message
                        // toast below is not also shown.
                        if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                            activity.utils!!.handleErrorResponse(
                                activity.mActivity!!,
                                response.body()!!.alerts!!)
                            return
                        }
                        Toast.showLongToast(activity.mActivity!!, response.body()?.message ?: noResponseMessage())
                    }
                }
            } else {
                // The body is known to be non-null in this branch. A missing resCode shows its
                // message, or the localized fallback when the message is null.
                Toast.showLongToast(activity.mActivity!!, response.body()!!.message ?: noResponseMessage())
            }
        } else {
            // When there is no body, the HTTP status message is used if it is not blank, and the
            // language-specific no-response text otherwise.
            if (response.message() != null && response.message().isNotBlank()) {
                Toast.showShortToast(activity.mActivity!!, response.message())
            } else {
                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        activity.mActivity!!,
                        activity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        activity.mActivity!!,
                        activity.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
        }
    }

    /**
     * Returns the Hindi no-response text when the session language equals lbl_hi, and the English
     * text otherwise.
     */
    private fun noResponseMessage(): String =
        if (SessionManager.getSelectedLanguage() == activity.getString(R.string.lbl_hi)) {
            activity.getString(R.string.lbl_no_response_from_server_hindi)
        } else {
            activity.getString(R.string.lbl_no_response_from_server_english)
        }

    /**
     * On a transport failure the activity stays open and its result is left unchanged; only the
     * error text is shown.
     */
    override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
        if (dialog.isShowing) {
            dialog.hide()
        }
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
