/*
 * Handles the server's reply after a collection is synced from CreateCollectionActivity. On
 * resCode 0 it toasts the server message, sets RESULT_OK and closes the activity. Any other code
 * shows server alerts through activity.utils.handleErrorResponse, or else the message. A reply
 * without a body falls back to its HTTP message or a language-specific no-response toast. The
 * loader dialog is hidden first whatever the outcome.
 */
package com.quadaro.gramhaat.activities.collection

import android.app.Activity
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.CommonResponsePojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SyncCollectionCallback(private val dialog: CustomLoaderDialog, private val activity: CreateCollectionActivity) : Callback<CommonResponsePojo> {

    override fun onResponse(
        call: Call<CommonResponsePojo>,
        response: Response<CommonResponsePojo>
    ) {
        if (dialog.isShowing) {
            dialog.hide()
        }
        when {
            response.body() != null -> {
                when {
                    response.body()?.resCode != null -> when (response.body()?.resCode!!) {
                        0 -> {
                            // The success message, if the server sent one, is shown as the screen
                            // closes.
                            response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                            // The result is set before finish so that the launching screen
                            // receives RESULT_OK.
                            activity.setResult(Activity.RESULT_OK)
                            activity.finish()
                        }
                        else -> when {
                            // Non-empty alerts take priority over the plain message. With neither,
                            // nothing is shown and the activity stays open.
                            response.body()?.alerts != null&&response.body()?.alerts!!.isNotEmpty() -> activity.utils!!.handleErrorResponse(activity.mActivity, response.body()?.alerts!!)
                            else -> response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                        }
                    }
                    else -> response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                }
            }
            // The activity stays open on this path and the next, so the user can retry the sync.
            !response.message().isNullOrBlank() -> Toast.showShortToast(activity.mActivity!!, response.message())
            else -> if (SessionManager.selectedLanguage==activity.getString(R.string.lbl_hi))
                Toast.showShortToast(activity.mActivity!!,activity.getString(R.string.lbl_no_response_from_server_hindi))
            else
                Toast.showShortToast(activity.mActivity!!,activity.getString(R.string.lbl_no_response_from_server_english))
        }
    }

    /**
     * Network or conversion failures end up here. The activity stays open and shows the
     * throwable's message.
     */
    override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
        if (dialog.isShowing) {
            dialog.hide()
        }
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
