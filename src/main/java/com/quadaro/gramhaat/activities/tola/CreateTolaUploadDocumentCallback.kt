/*
 * Handles the reply to a Retrofit image upload started from CreateTolaActivity and writes the
 * result back into that activity. When the body has resCode 0 and non-null data, it stores the
 * returned DocumentData on the owner and shows the kept bitmap in the owner's image view. The
 * preview therefore appears only after the server has accepted the file. Any other outcome is
 * reported to the user: alerts go to the owner's shared error handler, otherwise a message is
 * shown as a toast. Both callbacks first hide the loader dialog that the caller showed before
 * sending the request.
 */
package com.quadaro.gramhaat.activities.tola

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

/**
 * The bitmap is the picture that was sent. It is held here so it can be put on screen once the
 * upload succeeds, and not earlier.
 */
class CreateTolaUploadDocumentCallback(private val mCustomLoaderDialog: CustomLoaderDialog, private val owner: CreateTolaActivity,
                             private val bitmap: Bitmap                            ) : Callback<DocumentUploadPojo> {
    override fun onResponse(
        call: Call<DocumentUploadPojo>,
        response: Response<DocumentUploadPojo>
    ) {
        // The loader is hidden before any branch runs, so it never stays on screen behind a toast.
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()

        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode!! == 0) {
                    if (response.body()?.data != null) {
                        owner.uploadedDocumentData = DocumentData()
                        owner.uploadedDocumentData = response.body()?.data!!
                        owner.ivImage!!.setImageBitmap(this.bitmap)
                    }
                } else if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                    // A non-zero resCode with a non-empty alerts list goes to the owner's utils
                    // handler, and this takes precedence over the body message.
                    owner.utils!!.handleErrorResponse(
                        owner.mActivity!!, response.body()!!.alerts!!
                    )
                } else {
                    // If the body message is null, the let block is skipped and no feedback is
                    // shown at all.
                    response.body()?.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
                }
            } else {
                // A body without a resCode is handled the same way: only its message is shown, and
                // nothing appears when that message is null.
                response.body()?.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
            }
        } else {
            // With no body, for example on an error HTTP status, the HTTP status message is shown
            // if it is not blank. Otherwise a no-response text in the session language is shown.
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

    override fun onFailure(call: Call<DocumentUploadPojo>, t: Throwable) {
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()

        // Network and conversion failures end up here. If t.message is null, toString produces the
        // text "null", and that is what the toast shows.
        Toast.showShortToast(owner.mActivity!!, t.message.toString())
    }
}
