/*
 * Handles the server reply after an inquiry is added to a tola from TolaListActivity. The tolaId
 * given at construction is returned to the calling activity only when the body's resCode is 0.
 * That path shows any message, sets an OK result and closes the screen. Other codes, a missing
 * resCode, a null body and transport failures only hide the loader and show an error message, so
 * the activity stays open.
 */
package com.quadaro.gramhaat.activities.tola

import android.app.Activity
import android.content.Intent
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.CommonResponsePojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InquiryAddToTolaCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val tolaActivity: TolaListActivity,
    private val tolaId: Int
) : Callback<CommonResponsePojo> {

    override fun onResponse(
        call: Call<CommonResponsePojo>,
        response: Response<CommonResponsePojo>
    ) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    // The success toast is skipped when the message is null.
                    response.body()!!.message?.let { Toast.showLongToast(tolaActivity.mActivity!!, it) }
                    val returnIntent = Intent()
                    // The calling activity reads the id back from the extra keyed tolaId.
                    returnIntent.putExtra("tolaId", tolaId)
                    // setResult has to come before finish because the result is handed back when
                    // the activity finishes; if it were set afterwards, the caller would not
                    // receive the id.
                    tolaActivity.setResult(Activity.RESULT_OK, returnIntent)
                    tolaActivity.finish()
                } else {

                    // Server alerts take priority, and the plain message is the fallback when the
                    // alert list is null or empty.
                    if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                        tolaActivity.utils!!.handleErrorResponse(
                            tolaActivity.mActivity,
                            response.body()?.alerts!!
                        )
                    } else {
                        Toast.showLongToast(
                            tolaActivity.mActivity,
                            response.body()?.message.orEmpty()
                        )
                    }
                }
            } else {
                Toast.showLongToast(
                    tolaActivity.mActivity,
                    response.body()!!.message.orEmpty()
                )
            }
        } else {

            // A null body, as for a non-2xx reply, shows the HTTP status message, or a
            // language-matched no-response text when that message is blank.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(
                    tolaActivity.mActivity,
                    response.message()
                )
            } else {
                if (SessionManager.selectedLanguage == tolaActivity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        tolaActivity.mActivity,
                        tolaActivity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        tolaActivity.mActivity,
                        tolaActivity.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
        }
    }

    override fun onFailure(
        call: Call<CommonResponsePojo>,
        t: Throwable
    ) {
        // Transport failures arrive here instead of onResponse, so the loader is hidden here as
        // well.
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        Toast.showShortToast(
            tolaActivity.mActivity,
            t.message.toString()
        )
    }

}
