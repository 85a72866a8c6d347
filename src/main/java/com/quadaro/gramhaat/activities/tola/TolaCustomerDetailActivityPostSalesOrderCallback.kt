/*
 * Handles the reply to posting a sales order from TolaCustomerDetailActivity. On a success code it
 * shows the server message, sets RESULT_OK and closes the activity. Other outcomes only show a
 * toast or pass alerts to the activity's utils error handler, which leaves the screen open for
 * another try. The loader dialog is hidden first in both the response and the failure paths.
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

class TolaCustomerDetailActivityPostSalesOrderCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val detailActivity: TolaCustomerDetailActivity
) : Callback<CommonResponsePojo> {
    override fun onResponse(call: Call<CommonResponsePojo>, response: Response<CommonResponsePojo>) {
        if(loaderDialog.isShowing) {
            loaderDialog.hide()
        }

        if (response.body() != null) {
            if (response.body()!!.resCode != null) {
                // Success needs a non-null resCode equal to 0. Any other value, including a null
                // resCode, keeps the activity open.
                if (response.body()!!.resCode!!.equals(0)) {
                    Toast.showLongToast(
                        detailActivity.mActivity!!,
                        response.body()!!.message.orEmpty()
                    )
                    // The result is set before finish so that the activity that started this one
                    // receives RESULT_OK.
                    detailActivity.setResult(Activity.RESULT_OK)
                    detailActivity.finish()
                } else {
                    if (response.body()!!.alerts != null && !response.body()!!.alerts.isNullOrEmpty()) {
                        detailActivity.utils!!.handleErrorResponse(
                            detailActivity.mActivity!!,
                            response.body()!!.alerts!!)
                    } else {
                        Toast.showLongToast(
                            detailActivity.mActivity!!,
                            response.body()!!.message.orEmpty()
                        )
                    }
                }
            } else {
                // A body without a resCode still shows its message, or an empty toast if the
                // message is null.
                Toast.showLongToast(
                    detailActivity.mActivity!!,
                    response.body()!!.message.orEmpty()
                )
            }
        } else {
            // A null body, as Retrofit gives for non-2xx replies, falls back to the HTTP status
            // message. Failing that, it shows the no-response text, chosen by comparing the saved
            // language with lbl_hi.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(detailActivity.mActivity!!, response.message())
            } else {
                if (SessionManager.getSelectedLanguage() == detailActivity.getString(R.string.lbl_hi)) {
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
        if(loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        // Network or conversion failures end here with a short toast, and the order is not
        // retried.
        Toast.showShortToast(detailActivity.mActivity!!, t.message.toString())
    }
}
