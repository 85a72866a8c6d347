/*
 * Handles the server's reply to a document upload from the deposit creation screen, writing
 * results straight into that activity's fields. When resCode is 0 and data is present, it stores
 * the returned document on the activity. It then wraps the document's name and URL in a new image
 * record flagged as a new upload, appends that record to the activity's image list and rebuilds
 * the list adapter. Other codes show the server's alerts or message, while an empty body or a
 * transport failure shows a toast. Both callback paths hide the loader dialog first.
 */
package com.quadaro.gramhaat.activities.deposit

import android.view.View


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.deposit.DepositImageData
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.document_upload.DocumentUploadPojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the loader shown during the upload and the activity it updates; the activity's mActivity,
 * view fields and utils are dereferenced with !! here, so they must be set before a reply arrives.
 */
class CreateDepositUploadDocumentCallback(
    private val mCustomLoaderDialog: CustomLoaderDialog,
    val activity: CreateDepositActivity
) :
    Callback<DocumentUploadPojo?> {
    override fun onResponse(
        call: Call<DocumentUploadPojo?>,
        response: Response<DocumentUploadPojo?>
    ) {
        // The loader is hidden before any branching so it never stays on screen, whatever the
        // outcome.
        if (mCustomLoaderDialog.isShowing) {
            mCustomLoaderDialog.hide()
        }

        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // A resCode of 0 is the success case; any other value goes to the alert or message
                // branch below.
                if (response.body()?.resCode!! == 0) {
                    //response code OK
                    if (response.body()?.data != null) {
                        activity.uploadedDocumentData = DocumentData()
                        activity.uploadedDocumentData =
                            response.body()?.data!!

                        val depositImageData = DepositImageData()
                        depositImageData.id = 0
                        depositImageData.depositId = 0

                        // A missing or blank name or URL falls back to an empty string, so the
                        // record never holds null for these fields.
                        if (activity.uploadedDocumentData != null &&
                            activity.uploadedDocumentData?.documentName != null &&
                            !activity.uploadedDocumentData?.documentName.isNullOrBlank()
                        ) {
                            depositImageData.imageUploadName =
                                activity.uploadedDocumentData?.documentName!!
                        } else {
                            depositImageData.imageUploadName = ""
                        }
                        if (activity.uploadedDocumentData != null &&
                            activity.uploadedDocumentData?.documentURL != null &&
                            !activity.uploadedDocumentData?.documentURL.isNullOrBlank()
                        ) {
                            depositImageData.imageUploadPath =
                                activity.uploadedDocumentData?.documentURL!!
                        } else {
                            depositImageData.imageUploadPath = ""
                        }
                        depositImageData.isNewImageUpload = true

                        // Appending keeps earlier images: each successful upload adds one more
                        // entry to the same list.
                        activity.depositImages.add(depositImageData)

                        if (activity.depositImages.isNotEmpty()) {
                            //show list and textview
                            activity.tvItemImagesTitle!!.visibility = View.VISIBLE
                            activity.listImageData!!.visibility = View.VISIBLE
                        } else {
                            //hide list and textview
                            if (activity.mode != null &&
                                !activity.mode.isNullOrBlank() &&
                                activity.mode.equals("view", ignoreCase = true)
                            ) {
                                activity.tvItemImagesTitle!!.visibility = View.GONE
                            }
                            activity.listImageData!!.visibility = View.GONE
                        }
                        // A new adapter is built over the activity's depositImages list and
                        // attached, so the list shows every image including the one just added.
                        activity.imageListAdapter = activity.ImageListAdapter(
                            activity.mActivity!!,
                            activity.depositImages
                        )
                        activity.listImageData!!.adapter = activity.imageListAdapter!!
                        activity.imageListAdapter!!.notifyDataSetChanged()

                    }
                } else {
                    // Error code: server alerts, when present and non-empty, go to the shared
                    // error handler; otherwise the body's message is shown, or an empty string if
                    // there is none.
                    if (response.body()?.alerts != null && response.body()?.alerts!!
                            .isNotEmpty()
                    ) {
                        activity.utils!!.handleErrorResponse(
                            activity.mActivity!!, response.body()?.alerts!!
                        )
                    } else {
                        Toast.showLongToast(
                            activity.mActivity!!,
                            response.body()?.message.orEmpty()
                        )
                    }
                }
            } else {
                // Body without a resCode: only its message, possibly empty, is shown.
                Toast.showLongToast(
                    activity.mActivity!!,
                    response.body()?.message.orEmpty()
                )
            }
        } else {
            // No body: the HTTP status message is shown if non-blank, otherwise a fixed
            // no-response text in Hindi when the selected language equals lbl_hi, else in English.
            if (response.message() != null &&
                !response.message().isNullOrBlank()
            ) {
                Toast.showShortToast(
                    activity.mActivity!!,
                    response.message()
                )
            } else if (SessionManager.getSelectedLanguage()
                    .equals(activity.getString(R.string.lbl_hi))
            ) {
                Toast.showShortToast(
                    activity.mActivity!!,
                    activity.resources.getString(R.string.lbl_no_response_from_server_hindi)
                )
            } else {
                Toast.showShortToast(
                    activity.mActivity!!,
                    activity.resources.getString(R.string.lbl_no_response_from_server_english)
                )
            }
        }
    }

    /**
     * Covers network or conversion failures; the toast shows the throwable's message, which
     * becomes the text "null" when the throwable has none.
     */
    override fun onFailure(call: Call<DocumentUploadPojo?>, t: Throwable) {
        if (mCustomLoaderDialog.isShowing) {
            mCustomLoaderDialog.hide()
        }
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
