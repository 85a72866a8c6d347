/*
 * Handles the Retrofit upload response for CreateKYCDetailActivity using the same branching as
 * UploadDocumentAPICallback. The difference is on success: when resCode is 0 and data is present,
 * the data is stored on the activity and goes straight to processKYCDocument. There is no check of
 * the verification flag or document type, and no remote fetch. Error, missing-body and failure
 * paths show the same toasts and alerts handling.
 */
package com.quadaro.gramhaat.activities.tola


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
 * Keeps only the loader to dismiss and the activity to update.
 */
class UploadMaskAadharCardAPICallback(
    private val loaderDialog: CustomLoaderDialog,
    private val kycActivity: CreateKYCDetailActivity
) : Callback<DocumentUploadPojo> {
    /**
     * Only resCode 0 with non-null data updates the activity; resCode 0 with null data ends once
     * the loader is hidden.
     */
    override fun onResponse(
        call: Call<DocumentUploadPojo>,
        response: Response<DocumentUploadPojo>
    ) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    if (response.body()?.data != null) {
                        kycActivity.uploadedDocumentData = DocumentData()
                        // The data is stored in uploadedDocumentData before processing, so that
                        // field holds this upload's data when processKYCDocument runs.
                        kycActivity.uploadedDocumentData =response.body()?.data!!
                        kycActivity.processKYCDocument(kycActivity.uploadedDocumentData)
                    }
                } else {
                    // A non-empty alerts list is passed to handleErrorResponse. Otherwise the body
                    // message is toasted, and a null message shows nothing.
                    if ((response.body()?.alerts != null) && (response.body()!!.alerts!!.isNotEmpty())) {
                        kycActivity.utils!!.handleErrorResponse(
                            kycActivity.mActivity,
                            response.body()!!.alerts!!
                        )
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(kycActivity.mActivity!!, it) }
                    }
                }
            } else {
                response.body()?.message?.let { Toast.showLongToast(kycActivity.mActivity!!, it) }
            }
        } else {
            // With no body, the HTTP status message is shown if non-blank. Otherwise the Hindi
            // no-response text is used only when the session language equals lbl_hi.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(kycActivity.mActivity!!, response.message())
            } else {
                if (SessionManager.selectedLanguage == kycActivity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(kycActivity.mActivity!!, kycActivity.getString(R.string.lbl_no_response_from_server_hindi))
                } else {
                    Toast.showShortToast(kycActivity.mActivity!!, kycActivity.getString(R.string.lbl_no_response_from_server_english))
                }
            }
        }
    }
    /**
     * Hides the loader if it is showing, then shows the throwable's message in a short toast.
     */
    override fun onFailure(call: Call<DocumentUploadPojo>, t: Throwable) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        Toast.showShortToast(kycActivity.mActivity!!, t.message.toString())
    }
}
