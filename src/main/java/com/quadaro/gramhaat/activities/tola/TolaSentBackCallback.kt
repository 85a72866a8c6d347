/*
 * Retrofit handler whose branching matches the approve/reject callback: it hides the loader dialog
 * and then finishes CreateTolaActivity with RESULT_OK only when resCode is 0. For any other reply
 * it leaves the screen open and shows the server alerts, the body or HTTP message, or a
 * no-response text picked by selected language. A network failure shows the throwable's message.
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

class TolaSentBackCallback(private val mCustomLoaderDialog: CustomLoaderDialog, private val owner: CreateTolaActivity) : Callback<CommonResponsePojo> {
    override fun onResponse(
        call: Call<CommonResponsePojo>,
        response: Response<CommonResponsePojo>
    ) {
        // The dialog is hidden before branching so that a toast or finish() never leaves it
        // visible.
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()

        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode!! == 0) {
                    response.body()?.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
                    // The result code must be set before finish() for the caller to see it.
                    owner.setResult(Activity.RESULT_OK)
                    owner.finish()
                } else if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                    owner.utils!!.handleErrorResponse(
                        owner.mActivity!!, response.body()!!.alerts!!
                    )
                } else {
                    response.body()?.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
                }
            } else {
                // When resCode is missing, the body's message is shown as is and the activity
                // stays open.
                response.body()!!.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
            }
        } else {
            if (response.message() != null && response.message().isNotBlank()) {
                Toast.showShortToast(owner.mActivity!!, response.message())
            } else {
                if (SessionManager.selectedLanguage == owner.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(owner.mActivity!!, owner.getString(R.string.lbl_no_response_from_server_hindi))
                } else {
                    Toast.showShortToast(owner.mActivity!!, owner.getString(R.string.lbl_no_response_from_server_english))
                }
            }
        }
    }

    override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
        // onFailure runs when no HTTP reply was obtained, so the loader is hidden here too.
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()

        Toast.showShortToast(owner.mActivity!!, t.message.toString())
    }
}
