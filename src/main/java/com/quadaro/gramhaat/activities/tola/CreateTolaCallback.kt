/*
 * Handles the Retrofit reply to a create-tola request sent from CreateTolaActivity. On resCode 0
 * it toasts any message, sets RESULT_OK on the activity and finishes it. When the activity's
 * inquiryId is non-zero, that id is returned as an "inquiryId" extra. Error codes, a null body and
 * transport failures only show messages, and the activity stays open with no result set.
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

class CreateTolaCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val activity: CreateTolaActivity
) : Callback<CommonResponsePojo> {
    override fun onResponse(
        call: Call<CommonResponsePojo>,
        response: Response<CommonResponsePojo>
    ) {
        // Success and error replies dismiss the loader, while onFailure only hides it.
        if (customLoaderDialog.isShowing) customLoaderDialog.dismiss()
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    // A null success message is skipped rather than toasted empty.
                    response.body()!!.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                    // A non-zero inquiry id is handed back to the caller with the result
                    if (activity.inquiryId != null && activity.inquiryId == 0) {
                        // Null and zero ids both yield RESULT_OK with no data; e.g. inquiryId 42
                        // returns an Intent carrying inquiryId=42.
                        activity.setResult(Activity.RESULT_OK)
                    } else if (activity.inquiryId != null && activity.inquiryId != 0) {
                        val returnIntent = Intent()
                        returnIntent.putExtra("inquiryId", activity.inquiryId)
                        activity.setResult(Activity.RESULT_OK, returnIntent)
                    } else {
                        activity.setResult(Activity.RESULT_OK)
                    }
                    // setResult runs before finish so the caller receives the result.
                    activity.finish()
                } else {
                    // Failure codes prefer structured alerts; without them the body message is
                    // toasted.
                    if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty())
                        activity.utils!!.handleErrorResponse(
                            activity.mActivity!!,
                            response.body()?.alerts!!
                        )
                    else
                        Toast.showLongToast(
                            activity.mActivity!!,
                            response.body()?.message.orEmpty()
                        )
                }
            } else
                Toast.showLongToast(
                    activity.mActivity!!,
                    response.body()!!.message.orEmpty()
                )
        } else {
            // With a null body, the HTTP reason phrase is used, or a language-specific fallback
            // when it is blank.
            if (response.message().isNullOrBlank()) {
                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi))
                    Toast.showShortToast(
                        activity.mActivity!!,
                        activity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                else
                    Toast.showShortToast(
                        activity.mActivity!!,
                        activity.getString(R.string.lbl_no_response_from_server_english)
                    )
            } else
                Toast.showShortToast(
                    activity.mActivity!!,
                    response.message()
                )
        }
    }

    /**
     * The activity is neither finished nor given a result here.
     */
    override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
