/*
 * Handles the reply to an update call that returns a CommonResponsePojo, using
 * CashSalesDetailActivity for context, helpers and strings. Unlike the post callback, success
 * keeps the activity open and reloads its details through cashSalesDetailAPICall. That reload
 * needs the activity's cashSalesId to be non-null, and it needs a live connection. Error paths
 * match the post callback: alerts go to utils.handleErrorResponse, a bare message is toasted, and
 * a missing body gives the status text or a Hindi or English no-response text. In every case the
 * loader dialog is hidden first.
 */
package com.quadaro.gramhaat.activities.cash_sales


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.CommonResponsePojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateCashSalesApiCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val detailActivity:CashSalesDetailActivity
): Callback<CommonResponsePojo> {
    override fun onResponse(call: Call<CommonResponsePojo>, response: Response<CommonResponsePojo>) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        if (response.body() != null) {
            // For example, resCode 0 lands here, and resCode 5 with two alerts goes to the alerts
            // branch. A null resCode with alerts skips both and reaches the final else.
            if (response.body()?.resCode != null && response.body()!!.resCode == 0) {
                Toast.showLongToast(
                    detailActivity.mActivity!!,
                    response.body()!!.message.orEmpty()
                )
                // Connectivity is checked before the reload. Without a connection, the success
                // message is followed by a no-internet toast and the details stay as they were.
                // cashSalesId!! throws if the id is null.
                if (detailActivity.utils!!.isConnectingToInternet(detailActivity.mActivity)) {
                    // Reload the details after a successful update
                    detailActivity.cashSalesDetailAPICall(detailActivity.cashSalesId!!)
                } else {
                    // The language choice works as in the no-response branch below: only the
                    // lbl_hi string selects Hindi.
                    if (SessionManager.selectedLanguage == detailActivity.getString(R.string.lbl_hi)) {
                        Toast.showShortToast(
                            detailActivity.mActivity!!,
                            detailActivity.getString(R.string.lbl_no_internet_connection_hindi)
                        )
                    } else {
                        Toast.showShortToast(
                            detailActivity.mActivity!!,
                            detailActivity.getString(R.string.lbl_no_internet_connection_english)
                        )
                    }
                }

            } else if (response.body()?.resCode != null && response.body()!!.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                // Alerts are handled only when the list is non-empty. An empty list falls through
                // to the message toast.
                detailActivity.utils!!.handleErrorResponse(
                    detailActivity.mActivity,
                    response.body()!!.alerts!!
                )
            } else {
                // This branch shows nothing when the message is null.
                response.body()!!.message?.let { Toast.showLongToast(detailActivity.mActivity!!, it) }
            }
        } else {
            // A null body here usually means a non-2xx reply. The status reason phrase is shown
            // when present, otherwise a fixed localized text.
            if (response.message().isNullOrBlank()) {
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
        // No retry is attempted. The throwable's message is shown, or "null" when it has none.
        Toast.showShortToast(detailActivity.mActivity!!, t.message.toString())
    }
}
