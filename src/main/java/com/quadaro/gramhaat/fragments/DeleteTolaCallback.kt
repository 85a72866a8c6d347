/*
 * Reacts to the outcome of a Retrofit call that returns a CommonResponsePojo, on behalf of a
 * TolaFragment and its list adapter. Every path first hides the loader dialog and then shows the
 * outcome as a toast on the adapter's activity. A resCode of 0 counts as success: the server
 * message is shown, then the fragment refetches its whole list if a connection exists, or shows a
 * no-internet message in Hindi or English. Any other code, a null code, a null body and a
 * transport failure each lead to their own error toast.
 */
package com.quadaro.gramhaat.fragments

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.CommonResponsePojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeleteTolaCallback(private val customLoaderDialog: CustomLoaderDialog, private val adapter: TolaFragment.TolaListAdapter, private val fragment: TolaFragment) :
    Callback<CommonResponsePojo> {
    override fun onResponse(call: Call<CommonResponsePojo>, response: Response<CommonResponsePojo>) {
        // The loader is hidden before any branching, so a success, an error code, an empty body
        // and a failure all dismiss it.
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Only 0 means success; any other code falls through to the alerts-or-message
                // handling below.
                if (response.body()?.resCode!! == 0) {
                    response.body()?.message?.let { Toast.showLongToast(adapter.mActivity, it) }
                    // The list is not edited locally. It is reloaded through the fragment, and
                    // only when a network connection is reported.
                    if (fragment.utils.isConnectingToInternet(adapter.mActivity)) {
                        fragment.tolaListAPICall()
                    } else {
                        // Hindi text is used only when the stored language equals the lbl_hi
                        // string. Any other value, including null, gets English.
                        if (SessionManager.selectedLanguage == fragment.getString(R.string.lbl_hi)) {
                            Toast.showShortToast(adapter.mActivity, fragment.getString(R.string.lbl_no_internet_connection_hindi))
                        } else {
                            Toast.showShortToast(adapter.mActivity, fragment.getString(R.string.lbl_no_internet_connection_english))
                        }
                    }
                } else {
                    // A non-empty alerts list takes precedence over the plain message and is
                    // passed to the shared error handler.
                    if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                        fragment.utils.handleErrorResponse(adapter.mActivity, response.body()!!.alerts!!)
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(adapter.mActivity, it) }
                    }
                }
            } else {
                // With no resCode, only the message is shown, and nothing is shown if it is null
                // too.
                response.body()!!.message?.let { Toast.showLongToast(adapter.mActivity, it) }
            }
        } else {
            // A null body is what Retrofit gives for a non-2xx status. The HTTP status message is
            // shown, or a localized no-response text if it is blank.
            if (response.message().isNullOrBlank()) {
                if (SessionManager.selectedLanguage == fragment.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(adapter.mActivity, fragment.getString(R.string.lbl_no_response_from_server_hindi))
                } else {
                    Toast.showShortToast(adapter.mActivity, fragment.getString(R.string.lbl_no_response_from_server_english))
                }
            } else {
                Toast.showShortToast(adapter.mActivity, response.message())
            }
        }
    }

    override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        // Transport errors, such as no connection or a timeout, surface the throwable's message
        // directly.
        Toast.showShortToast(adapter.mActivity, t.message.toString())
    }
}
