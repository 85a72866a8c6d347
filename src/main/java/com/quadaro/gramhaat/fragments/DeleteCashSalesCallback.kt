/*
 * Handles the result of a Retrofit cash-sales delete call for CashSalesFragment. Every outcome
 * first hides the loader. A resCode of 0 shows the server message and reloads the list when
 * online. Any other resCode shows the alerts or the message. A missing body shows the HTTP message
 * or a localized no-response text, and a network failure shows the throwable's message.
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

class DeleteCashSalesCallback(private val customLoaderDialog: CustomLoaderDialog, private val adapter: CashSalesFragment.CashSalesListAdapter, private val fragment: CashSalesFragment) : Callback<CommonResponsePojo> {

    override fun onResponse(call: Call<CommonResponsePojo>, response: Response<CommonResponsePojo>) {
        // The loader is hidden, not dismissed, before any toast so it never stays on screen
        // whatever the outcome.
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // The server signals success with resCode 0. Any other value, for example 1, falls
                // to the alerts or message branch below.
                if (response.body()?.resCode!! == 0) {
                    response.body()?.message?.let { Toast.showLongToast(adapter.mActivity, it) }
                    // The list is reloaded only with a connection. Otherwise the toast is Hindi
                    // when SessionManager.selectedLanguage equals lbl_hi, and English for any
                    // other language.
                    if (fragment.utils.isConnectingToInternet(adapter.mActivity)) {
                        fragment.cashSalesListAPICall()
                    } else {
                        if (SessionManager.selectedLanguage == fragment.getString(R.string.lbl_hi)) {
                            Toast.showShortToast(adapter.mActivity, fragment.getString(R.string.lbl_no_internet_connection_hindi))
                        } else {
                            Toast.showShortToast(adapter.mActivity, fragment.getString(R.string.lbl_no_internet_connection_english))
                        }
                    }
                } else {
                    // A non-empty alerts list is passed to handleErrorResponse. An empty or null
                    // list falls back to the plain message.
                    if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                        fragment
                            .utils
                            .handleErrorResponse(
                                adapter.mActivity,
                                response.body()!!.alerts!!
                            )
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(adapter.mActivity, it) }
                    }
                }
            } else {
                response.body()!!.message?.let { Toast.showLongToast(adapter.mActivity, it) }
            }
        } else {
            // Retrofit gives a null body for non-2xx responses. The HTTP reason phrase is shown
            // when present, otherwise a localized no-response text.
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
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()
        Toast.showShortToast(adapter.mActivity, t.message.toString())
    }
}
