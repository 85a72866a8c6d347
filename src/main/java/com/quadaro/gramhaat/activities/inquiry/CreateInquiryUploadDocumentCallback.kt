/*
 * Handles the server reply to an image upload made from CreateInquiryActivity, closing the loader
 * dialog first. When the result code is zero and data came back, it stores the returned
 * DocumentData on the activity and only then shows the captured bitmap in ivImage, so the preview
 * appears only for an image the server accepted. Other codes report alerts or the message, and a
 * missing body or failed call ends in a toast.
 */
package com.quadaro.gramhaat.activities.inquiry

import android.graphics.Bitmap

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.Alert
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.document_upload.DocumentUploadPojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreateInquiryUploadDocumentCallback(
    private val mCustomLoaderDialog: CustomLoaderDialog,
    private val activity: CreateInquiryActivity,
    private val bitmap: Bitmap) : Callback<DocumentUploadPojo> {

    override fun onResponse(call: Call<DocumentUploadPojo>, response: Response<DocumentUploadPojo>) {
        if (mCustomLoaderDialog.isShowing) {
            mCustomLoaderDialog.hide()
        }
        val uploadDocumentResponse = response.body()
        if (uploadDocumentResponse != null) {
            // This subjectless when sends a null result code to the else branch, which only shows
            // the message when one exists.
            when {
                uploadDocumentResponse.resCode != null -> {
                    when (uploadDocumentResponse.resCode) {
                        0 -> {
                            val uploadDocumentData = uploadDocumentResponse.data
                            if (uploadDocumentData != null) {
                                activity.uploadedDocumentData = DocumentData()
                                // The activity ends up holding the server's object, which later
                                // inquiry steps can read as the uploaded document.
                                activity.uploadedDocumentData = uploadDocumentData
                                // With null data neither the field nor the preview changes, so an
                                // earlier upload stays in place.
                                activity.ivImage!!.setImageBitmap(bitmap)
                            }
                        }
                        else -> {
                            val errorsData: ArrayList<Alert>? = uploadDocumentResponse.alerts
                            // Returning here keeps the generic message from appearing on top of
                            // the alert handling.
                            if (!errorsData.isNullOrEmpty()) {
                                activity.utils!!.handleErrorResponse(activity.mActivity!!, errorsData)
                                return
                            }
                            uploadDocumentResponse.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                        }
                    }
                }
                else -> uploadDocumentResponse.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
            }
        } else {
            // A null body usually means an unparsed error reply; its reason phrase is shown, or
            // localized fallback text when that phrase is blank.
            val errorResponseBodyMessage = response.message()
            if (errorResponseBodyMessage.isNullOrBlank()) {
                if (SessionManager.selectedLanguage == activity.resources.getString(R.string.lbl_hi))
                    Toast.showShortToast(activity.mActivity!!, activity.resources.getString(R.string.lbl_no_response_from_server_hindi))
                else
                    Toast.showShortToast(activity.mActivity!!, activity.resources.getString(R.string.lbl_no_response_from_server_english))
            } else {
                Toast.showShortToast(activity.mActivity!!, errorResponseBodyMessage)
            }
        }
    }

    override fun onFailure(call: Call<DocumentUploadPojo>, t: Throwable) {
        if (mCustomLoaderDialog.isShowing) {
            mCustomLoaderDialog.hide()
        }
        // An upload failure leaves uploadedDocumentData and the preview as they were.
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }

}
