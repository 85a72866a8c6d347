/*
 * Handles the finished create-customer request from CreateCustomerActivity. Both callbacks first
 * close the loader dialog. A resCode of 0 shows any server message, sets RESULT_OK and finishes
 * the owner, so the screen that launched it sees success. Every other outcome keeps the activity
 * open and reports through the alert handler or a toast.
 */
package com.quadaro.gramhaat.activities.customer

import android.app.Activity
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.CommonResponsePojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class CreateCustomerCallback (val customLoaderDialog: CustomLoaderDialog, val owner: CreateCustomerActivity) : Callback<CommonResponsePojo> {

    override fun onResponse(call: Call<CommonResponsePojo>, response: Response<CommonResponsePojo>) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.dismiss()
        }

        if (response.body() != null){
            if (response.body()?.resCode != null){
                if (response.body()?.resCode == 0){
                    // Customer created: report it and close the screen with a success result
                    response.body()?.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
                    // The result has to be set before finish() so that it is delivered to the
                    // launching activity.
                    owner.setResult(Activity.RESULT_OK)
                    owner.finish()
                }else if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()){
                    // A non-zero resCode with a non-empty alert list goes to the owner's shared
                    // error handler instead of a toast.
                    owner.utils!!.handleErrorResponse(owner.mActivity!!, response.body()!!.alerts!!)
                }else{
                    // When there are no alerts and the message is null, nothing is shown. A
                    // missing resCode is handled differently below and falls back to localized
                    // text.
                    response.body()?.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
                }
            }else{
                Toast.showLongToast(owner.mActivity!!, response.body()?.message ?: if (SessionManager.selectedLanguage == owner.getString(R.string.lbl_hi)) owner.getString(R.string.lbl_no_response_from_server_hindi) else owner.getString(R.string.lbl_no_response_from_server_english))
            }
        }else if(!response.message().isNullOrBlank()){
            // With no body, the HTTP reason phrase is shown if it is not blank. Otherwise the
            // no-response text is picked by comparing selectedLanguage with lbl_hi.
            Toast.showShortToast(owner.mActivity!!, response.message())
        }else if (SessionManager.selectedLanguage == owner.getString(R.string.lbl_hi)) {
            Toast.showShortToast(owner.mActivity!!, owner.getString(R.string.lbl_no_response_from_server_hindi))
        } else {
            Toast.showShortToast(owner.mActivity!!, owner.getString(R.string.lbl_no_response_from_server_english))
        }
    }

    override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }

        // A null t.message is shown as the text "null".
        Toast.showShortToast(owner.mActivity!!, t.message.toString())
    }

}
