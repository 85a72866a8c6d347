/*
 * Handles the Retrofit response for a document upload started by CreateKYCDetailActivity. It first
 * hides the loader. When the body has resCode 0 and non-null data, it stores that data in the
 * activity's uploadedDocumentData. It then either calls karzaFetchDocumentAPICall or hands the
 * data to processKYCDocument. A nonzero code goes to utils.handleErrorResponse when alerts are
 * present, and otherwise to a long toast of the body message. A missing body or a transport
 * failure ends in a short toast. Any later step that reads uploadedDocumentData depends on this
 * callback having run first.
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
 * Holds the loader shown during the upload and the activity whose fields and methods this callback
 * reads and drives.
 */
class UploadDocumentAPICallback(
    private val loaderDialog: CustomLoaderDialog,
    private val kycActivity: CreateKYCDetailActivity
) : Callback<DocumentUploadPojo> {
    /**
     * Checks, in order, whether a body exists, whether it has a resCode, and what that code is.
     * Only resCode 0 with non-null data reaches the activity's document handling. resCode 0 with
     * null data does nothing beyond hiding the loader.
     */
    override fun onResponse(
        call: Call<DocumentUploadPojo>,
        response: Response<DocumentUploadPojo>
    ) {
        // The loader is hidden before any branch, so it closes on success and on every error path
        // alike.
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    if (response.body()?.data != null) {
                        kycActivity.uploadedDocumentData = DocumentData()
                        kycActivity.uploadedDocumentData = response.body()?.data!!
                        if (kycActivity.uploadedDocumentData != null){
                            // Mandatory verification of known ID types goes through the document fetch instead of direct processing
                            if ((kycActivity.isVerificationMandatory!!) && (!kycActivity.baseDocumentType.isNullOrBlank())
                                && ((kycActivity.baseDocumentType!!.equals(kycActivity.getString(R.string.lbl_type_pan_card),true))
                                        || (kycActivity.baseDocumentType!!.equals(kycActivity.getString(R.string.lbl_type_aadhar_card),true))
                                        || (kycActivity.baseDocumentType!!.equals(kycActivity.getString(R.string.lbl_type_election_card),true))
                                        || (kycActivity.baseDocumentType!!.equals(kycActivity.getString(R.string.lbl_type_licence),true)))) {

                                // If the document URL is null or blank, this mandatory path stops
                                // without a message, and neither the fetch nor processKYCDocument
                                // runs.
                                if ((kycActivity.uploadedDocumentData!!.documentURL!=null)
                                    && (!kycActivity.uploadedDocumentData!!.documentURL.isNullOrBlank())) {
                                    if (kycActivity.utils!!.isConnectingToInternet(kycActivity.mActivity)) {
                                        // The fetch gets the stored document URL and the trimmed
                                        // text typed into edtDocumentNo.
                                        kycActivity.karzaFetchDocumentAPICall(kycActivity.uploadedDocumentData!!.documentURL!!, kycActivity.edtDocumentNo!!.text.toString().trim())
                                    } else {
                                        // The Hindi text is used only when the session language
                                        // equals the lbl_hi string; any other value gets the
                                        // English text.
                                        if (SessionManager.selectedLanguage == kycActivity.getString(R.string.lbl_hi)) {
                                            Toast.showShortToast(kycActivity.mActivity!!, kycActivity.getString(R.string.lbl_no_internet_connection_hindi))
                                        } else {
                                            Toast.showShortToast(kycActivity.mActivity!!, kycActivity.getString(R.string.lbl_no_internet_connection_english))
                                        }
                                    }
                                }
                            } else {
                                // Reached when verification is not mandatory or the base type is
                                // blank or not one of the four listed types; the stored data is
                                // processed directly.
                                kycActivity.processKYCDocument(kycActivity.uploadedDocumentData)
                            }
                        }
                    }
                } else {
                    // A non-empty alerts list takes priority over the message. An empty or null
                    // list falls back to the message, and a null message shows nothing.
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
                // A body without resCode is treated as an error, and only its message, if any, is
                // shown.
                response.body()?.message?.let { Toast.showLongToast(kycActivity.mActivity!!, it) }
            }
        } else {
            // With no parsed body, the HTTP status message is shown if it is non-blank; otherwise
            // a localized no-response string is shown.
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
     * Transport failure: hides the loader if it is showing, then shows the throwable's message as
     * a short toast.
     */
    override fun onFailure(call: Call<DocumentUploadPojo>, t: Throwable) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        Toast.showShortToast(kycActivity.mActivity!!, t.message.toString())
    }
}
