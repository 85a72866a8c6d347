/*
 * Handles the result of a document upload for ProfileActivity. Each outcome first hides the loader
 * dialog. A resCode of 0 stores the returned DocumentData on the activity and shows the bitmap.
 * Other outcomes toast an alert, a message or a language-specific no-response text.
 */
package com.quadaro.gramhaat.activities.common

import android.graphics.Bitmap
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.document_upload.DocumentUploadPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DocumentUploadApiCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val activity: ProfileActivity,
    private val bitmap: Bitmap?,
) :
    Callback<DocumentUploadPojo> {
    override fun onResponse(call: Call<DocumentUploadPojo>, response: Response<DocumentUploadPojo>) {
        // The loader is hidden before any branching, so it never stays on screen whichever branch
        // runs below.
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()
                    ?.resCode != null
            ) {
                // Success is a resCode of exactly 0. A success with null data does nothing and
                // shows no message.
                if (response.body()?.resCode == 0) {
                    if (response.body()?.data != null) {
                        activity.uploadedDocumentData = DocumentData()
                        activity.uploadedDocumentData = response.body()?.data!!
                        // The bitmap is shown only after the data is stored, so the image on
                        // screen matches the uploaded document.
                        activity.ivImage!!.setImageBitmap(bitmap)
                    }
                } else {
                    // A non-empty alerts list takes precedence. An empty or null list falls
                    // through to the body's message, and a null message shows nothing.
                    if (response.body()?.alerts != null && !response.body()?.alerts!!.isEmpty()) {
                        activity.utils!!.handleErrorResponse(
                            activity.mActivity!!,
                            response.body()?.alerts!!
                        )
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                    }
                }
            } else {
                response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
            }
        } else {
            // With no body, the HTTP reason phrase is shown if it is not blank. Otherwise the
            // no-response text is picked by comparing SessionManager.selectedLanguage with lbl_hi.
            if (response.message() != null && !response.message().isNullOrBlank()) {
                Toast.showShortToast(activity.mActivity!!, response.message())
            } else if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    activity.mActivity!!,
                    activity.getString(R.string.lbl_no_response_from_server_hindi)
                )
            } else {
                Toast.showShortToast(
                    activity.mActivity!!,
                    activity.getString(R.string.lbl_no_response_from_server_english)
                )
            }
        }
    }

    override fun onFailure(call: Call<DocumentUploadPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        // Transport or conversion failures land here and show the throwable's message text.
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
