/*
 * Handles the Retrofit reply to a cash-sales delivery request made from CreateDeliveryActivity.
 * The loader dialog is dismissed first. A resCode of 0 toasts the server message, sets RESULT_OK
 * and finishes the activity. Any other code sends non-empty alerts to the activity's utils error
 * handler, or else toasts the message. A missing body falls back to the HTTP status message, or to
 * a Hindi or English "no response" string. The activity's mActivity, and utils for alerts, must be
 * set before a reply arrives, since both are force-unwrapped.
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

class CashSalesDeliveryCallback(private val loaderDialog: CustomLoaderDialog, private val deliveryActivity: CreateDeliveryActivity): Callback<CommonResponsePojo> {

    override fun onResponse(call: Call<CommonResponsePojo>, response: Response<CommonResponsePojo>) {
        if(loaderDialog.isShowing)
            loaderDialog.dismiss()
        if(response.body() != null) {
            if(response.body()?.resCode != null) {
                // Only resCode 0 closes the screen. For example, resCode 1 with two alerts goes to
                // handleErrorResponse and the activity stays open.
                if(response.body()?.resCode!! == 0) {
                    response.body()?.message?.let { Toast.showLongToast(deliveryActivity.mActivity!!, it) }
                    deliveryActivity.setResult(Activity.RESULT_OK)
                    deliveryActivity.finish()
                } else {
                    if(response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        deliveryActivity.utils!!.handleErrorResponse(deliveryActivity.mActivity!!,response.body()!!.alerts!!)
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(deliveryActivity.mActivity!!, it) }
                    }
                }
            } else {
                // A body without resCode is neither success nor error here: only its message, if
                // any, is shown.
                response.body()!!.message?.let { Toast.showLongToast(deliveryActivity.mActivity!!, it) }
            }
        } else {
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(deliveryActivity.mActivity!!,response.message())
            } else if (SessionManager.selectedLanguage == deliveryActivity.getString(R.string.lbl_hi)) {
                Toast.showShortToast(deliveryActivity.mActivity!!,deliveryActivity.getString(R.string.lbl_no_response_from_server_hindi))
            } else {
                Toast.showShortToast(deliveryActivity.mActivity!!,deliveryActivity.getString(R.string.lbl_no_response_from_server_english))
            }
        }
    }

    override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
        if(loaderDialog.isShowing)
            // On failure the loader is hidden, whereas onResponse dismisses it.
            loaderDialog.hide()
        Toast.showShortToast(deliveryActivity.mActivity!!,t.message.toString())
    }

}
