/*
 * Handles the Retrofit reply to a delivery request made from CreateDeliveryActivity, with the same
 * branches as the cash-sales callback. Here the loader is hidden rather than dismissed in both
 * paths. A resCode of 0 toasts the message, returns RESULT_OK and finishes the activity. A
 * non-zero code shows the alerts through the activity's utils, or the message when there are no
 * alerts. A null body toasts the HTTP status message, or a "no response" string in the selected
 * language.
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

class DeliveryCallback(private val loaderDialog: CustomLoaderDialog, private val deliveryActivity: CreateDeliveryActivity): Callback<CommonResponsePojo> {

    override fun onResponse(call: Call<CommonResponsePojo>, response: Response<CommonResponsePojo>) {
        if(loaderDialog.isShowing)
            loaderDialog.hide()
        if(response.body() != null) {
            if(response.body()?.resCode != null) {
                // A null resCode skips this test and reaches the message-only branch below. So
                // does a null body, via its own branch.
                if(response.body()?.resCode!! == 0) {
                    response.body()?.message?.let { Toast.showLongToast(deliveryActivity.mActivity!!, it) }
                    deliveryActivity.setResult(Activity.RESULT_OK)
                    deliveryActivity.finish()
                } else {
                    // An empty alerts list is treated like a missing one, so the plain message is
                    // shown instead.
                    if(response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        deliveryActivity.utils!!.handleErrorResponse(deliveryActivity.mActivity!!,response.body()!!.alerts!!)
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(deliveryActivity.mActivity!!, it) }
                    }
                }
            } else {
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
            loaderDialog.hide()
        Toast.showShortToast(deliveryActivity.mActivity!!,t.message.toString())
    }

}
