/*
 * Handles the server's CommonResponsePojo reply for TolaCustomerDetailActivity and reports the
 * outcome to the user as a toast, after hiding the loader if it is showing. A body with resCode 0
 * counts as success: its message is shown and the activity finishes with RESULT_OK. Any other
 * outcome leaves the activity open: non-zero codes, a missing body and transport failures.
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

class SyncAdvanceAmountCallback(private val customLoaderDialog: CustomLoaderDialog, private val activity: TolaCustomerDetailActivity) : Callback<CommonResponsePojo> {
    override fun onResponse(
        call: Call<CommonResponsePojo>,
        response: Response<CommonResponsePojo>
    ) {
        // Done before any branch, so the loader is hidden on success, error and empty replies
        // alike.
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Only zero means success; for example resCode 3 with a non-empty alerts list goes
                // to handleErrorResponse, and the activity stays open.
                if (response.body()?.resCode == 0) {
                    response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                    // Set before finish so the result is delivered to the activity that started
                    // this screen.
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                } else {
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty())
                        activity.utils!!.handleErrorResponse(activity.mActivity, response.body()!!.alerts!!)
                    else
                        response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                }
            } else
                response.body()!!.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
        } else {
            // No parsed body: the HTTP reason phrase is preferred, and if it is blank a localized
            // no-response text is used.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(activity.mActivity!!, response.message())
            } else {
                // Hindi is picked only when the saved language equals the lbl_hi string; any other
                // value, including null, gets English.
                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi))
                    Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_response_from_server_hindi))
                else
                    Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_response_from_server_english))
            }
        }
    }

    /**
     * Reached on network or conversion errors; the throwable's message is shown.
     */
    override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
