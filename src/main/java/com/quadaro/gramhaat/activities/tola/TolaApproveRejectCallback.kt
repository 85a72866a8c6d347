/*
 * Retrofit callback that hides the shared loader dialog and then reports the server's reply
 * through the owning CreateTolaActivity. A reply with resCode 0 closes that activity with
 * RESULT_OK. Any other reply keeps the activity open and shows alerts, a message or a fallback
 * text instead. It dereferences owner.mActivity and owner.utils with !!, so both must be set
 * before the reply arrives.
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

class TolaApproveRejectCallback(private val mCustomLoaderDialog: CustomLoaderDialog, private val owner: CreateTolaActivity) : Callback<CommonResponsePojo> {
    override fun onResponse(
        call: Call<CommonResponsePojo>,
        response: Response<CommonResponsePojo>
    ) {
        // The loader is hidden first on every path, so it is never left showing over a toast or a
        // finishing activity.
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()

        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Only resCode 0 counts as success. setResult comes before finish() so the
                // launching screen receives RESULT_OK.
                if (response.body()?.resCode!! == 0) {
                    response.body()?.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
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
                response.body()!!.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
            }
        } else {
            // Retrofit leaves body() null for non-2xx replies, so the HTTP status message is
            // shown. If that is blank, a fixed text is chosen by comparing
            // SessionManager.selectedLanguage with R.string.lbl_hi.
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
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()

        Toast.showShortToast(owner.mActivity!!, t.message.toString())
    }
}
