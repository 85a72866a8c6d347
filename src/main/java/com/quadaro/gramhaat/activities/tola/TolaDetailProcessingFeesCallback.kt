/*
 * Handles the reply to the processing-fees configuration request from the Tola detail screen. It
 * hides the loader, then branches on the body, its resCode and its alerts. On resCode 0 with a
 * non-empty item list, it stores the items in LandingPageActivity.processingFeesConfigurationData
 * for use elsewhere. Every other outcome only shows feedback through the activity's mActivity and
 * utils, which must both be set when the reply arrives.
 */
package com.quadaro.gramhaat.activities.tola

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.tola.ProcessingFeesConfigurationPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TolaDetailProcessingFeesCallback(
    private val dialog: CustomLoaderDialog,
    private val activity : TolaDetailActivity
) :
    Callback<ProcessingFeesConfigurationPojo> {

    override fun onResponse(
        call: Call<ProcessingFeesConfigurationPojo>,
        response: Response<ProcessingFeesConfigurationPojo>
    ) {
        if (dialog.isShowing) {
            dialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                val responseCode = response.body()?.resCode!!
                when (responseCode) {
                    0 -> {
                        // The shared list is replaced only when items is non-empty. A reply with
                        // zero items, or with no data, keeps whatever configuration an earlier
                        // call stored.
                        if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                            // A fresh ArrayList is made rather than clearing the old one, so other
                            // holders of the previous list reference keep their contents.
                            LandingPageActivity.processingFeesConfigurationData = ArrayList()
                            LandingPageActivity.processingFeesConfigurationData!!.addAll(response.body()?.data?.items!!)
                        }
                    }

                    else -> {
                        // Server alerts take priority over the message. The return skips the
                        // message toast, so only handleErrorResponse reports the error.
                        if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                            activity.utils!!.handleErrorResponse(
                                activity.mActivity!!,
                                response.body()!!.alerts!!)
                            return
                        }
                        response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                    }
                }
            } else {
                // A body without resCode is treated as a failure: its message, if any, is shown
                // and nothing is stored.
                response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
            }
        } else {
            // No body at all (for example an HTTP error): the HTTP status message is shown if it
            // is not blank, else a "no response from server" text in the session's language.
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

    override fun onFailure(call: Call<ProcessingFeesConfigurationPojo>, t: Throwable) {
        if (dialog.isShowing) {
            dialog.hide()
        }
        // A network or parsing failure shows the throwable's message and leaves the stored
        // configuration as it was.
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
