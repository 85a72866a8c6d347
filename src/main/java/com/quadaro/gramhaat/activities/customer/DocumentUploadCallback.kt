/*
 * Handles the server's reply to a document upload for the customer form. Both onResponse and
 * onFailure hide the loader first. A body with result code 0 and non-null data stores that data in
 * the activity's uploadedDocumentData and puts the bitmap given at construction into ivImage, so
 * the picked image is shown only after the server accepts it. Every other outcome ends in a
 * message: server alerts through the activity's utils, the body's message, the HTTP reason phrase,
 * or a fixed no-response text in the session language.
 */
package com.quadaro.gramhaat.activities.customer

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
 * Stores the uploaded document's data and shows the picked image once the upload succeeds.
 */
class DocumentUploadCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val customerActivity: CreateCustomerActivity,
    private val bitmap: Bitmap
) : Callback<DocumentUploadPojo> {
    override fun onResponse(
        call: Call<DocumentUploadPojo>,
        response: Response<DocumentUploadPojo>
    ) {
        if (loaderDialog.isShowing()) {
            loaderDialog.hide()
        }
        // Retrofit leaves the body null for a status outside 200 to 299, which sends such replies
        // to the reason-phrase branch at the bottom.
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Result code 0 is the only success case; any other code goes to the alert and
                // message handling.
                when(response.body()?.resCode!!) {
                    0 -> {
                        if (response.body()?.data != null) {
                            customerActivity.uploadedDocumentData = DocumentData()
                            customerActivity.uploadedDocumentData =
                                response.body()?.data!!
                            customerActivity.ivImage!!.setImageBitmap(bitmap)
                        }
                    }
                    else -> {
                        // A non-empty alerts list wins over the plain message; an empty or absent
                        // list falls back to the message, and a null message shows nothing.
                        if (response.body()?.alerts != null) {
                            if (response.body()!!.alerts!!.isNotEmpty()) {
                                customerActivity.utils!!.handleErrorResponse(customerActivity.mActivity!!,
                                    response.body()!!.alerts!!)
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(customerActivity.mActivity!!, it) }
                            }
                        } else {
                            response.body()?.message?.let { Toast.showLongToast(customerActivity.mActivity!!, it) }
                        }
                    }
                }
            } else {
                response.body()?.message?.let { Toast.showLongToast(customerActivity.mActivity!!, it) }
            }
        } else {
            if (response.message() != null && response.message().isNotBlank()) {
                Toast.showShortToast(customerActivity.mActivity!!, response.message())
            } else {
                // Only a stored language equal to the Hindi label resource gets the Hindi text;
                // any other value, null included, gets English.
                if (SessionManager.selectedLanguage == customerActivity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        customerActivity.mActivity!!,
                        customerActivity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        customerActivity.mActivity!!,
                        customerActivity.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
        }
    }

    /**
     * Retrofit calls this when no HTTP reply was obtained, such as a network error, and the
     * throwable's message is shown as it is.
     */
    override fun onFailure(call: Call<DocumentUploadPojo>, t: Throwable) {
        if (loaderDialog.isShowing()) {
            loaderDialog.hide()
        }
        Toast.showShortToast(customerActivity.mActivity!!, t.message.toString())
    }
}
