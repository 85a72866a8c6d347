/*
 * Handles the Retrofit result of a cash-sales delete request by turning the server reply into
 * toasts and, on success, calling cashSalesListAPICall on the owning activity. Both callbacks hide
 * the loader dialog before doing anything else. onResponse branches on whether a body exists,
 * whether resCode is set, and whether it equals zero. Toasts use adapter.mActivity as context,
 * while strings, utils and the list call come from cashSalesActivity.
 */
package com.quadaro.gramhaat.activities.common

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.CommonResponsePojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeleteCashSalesCallback(
    private val mCustomLoaderDialog: CustomLoaderDialog,
    private val adapter: CashSalesListActivity.CashSalesListAdapter,
    private val cashSalesActivity: CashSalesListActivity
) : Callback<CommonResponsePojo> {

    override fun onResponse(
        call: Call<CommonResponsePojo>,

        response: Response<CommonResponsePojo>
    ) {

        // The hide call only runs while the loader is visible, and it runs before any toast is
        // shown.
        if (mCustomLoaderDialog.isShowing) {
            mCustomLoaderDialog.hide()
        }

        if (response.body() != null) {
            if (response.body()?.resCode != null) {

                // A resCode of 0 is the success case. The message is toasted, and the list call
                // runs only if the internet check passes.
                if (response.body()?.resCode!! == 0) {
                    response.body()?.message?.let { Toast.showLongToast(adapter.mActivity, it) }

                    if (cashSalesActivity.utils!!.isConnectingToInternet(adapter.mActivity)) {

                        cashSalesActivity.cashSalesListAPICall()
                    } else {
                        // A selectedLanguage equal to the lbl_hi string picks the Hindi text. Any
                        // other value, including null, picks English.
                        if (SessionManager.selectedLanguage == cashSalesActivity.getString(R.string.lbl_hi))
                            Toast.showShortToast(
                                adapter.mActivity,
                                cashSalesActivity.getString(R.string.lbl_no_internet_connection_hindi)
                            )
                        else
                            Toast.showShortToast(
                                adapter.mActivity,
                                cashSalesActivity.getString(R.string.lbl_no_internet_connection_english)
                            )
                    }



                } else {
                    // For a non-zero resCode, a non-empty alerts list goes to handleErrorResponse.
                    // Otherwise the message is toasted, and nothing is shown if it is null.
                    if (response.body()?.alerts!=null && !response.body()?.alerts!!.isEmpty()) {
                        cashSalesActivity.utils!!.handleErrorResponse(
                            adapter.mActivity,
                            response.body()!!.alerts!!
                        )
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(adapter.mActivity, it) }
                    }
                }



            } else {
                // When a body exists but resCode is null, only the message is shown.
                response.body()!!.message?.let { Toast.showLongToast(adapter.mActivity, it) }
            }
        } else {
            // With no body, the HTTP status message is shown if it is not blank. Otherwise a
            // localized no-response text is shown.
            if (response.message()==null || response.message()!!.isBlank()) {
                if (SessionManager.selectedLanguage == cashSalesActivity.getString(R.string.lbl_hi))
                    Toast.showShortToast(
                        adapter.mActivity,
                        cashSalesActivity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                else
                    Toast.showShortToast(
                        adapter.mActivity,
                        cashSalesActivity.getString(R.string.lbl_no_response_from_server_english)
                    )
            } else {
                Toast.showShortToast(adapter.mActivity,response.message())
            }
        }
    }

    override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
        if (mCustomLoaderDialog.isShowing) {
            mCustomLoaderDialog.hide()
        }

        // On a failure, t.message.toString() gives the text "null" when the throwable has no
        // message.
        Toast.showShortToast(adapter.mActivity,t.message.toString())
    }
}
