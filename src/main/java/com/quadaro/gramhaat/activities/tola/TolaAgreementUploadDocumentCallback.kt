/*
 * Handles the reply to a tola agreement image upload and chains it into a second API call on
 * TolaDetailActivity. A successful upload (resCode 0 with data) becomes an ImageData that holds
 * the returned document name and URL. If the device is online, that ImageData and the activity's
 * tolaId are passed to uploadTolaAgreementAPICall, so the agreement is linked only after the file
 * is stored. Offline, the user gets a no-internet toast in the chosen language, and the uploaded
 * file is not linked. Failures are reported through the alerts handler, the body message, or the
 * localized fallback from noResponseMessage.
 */
package com.quadaro.gramhaat.activities.tola

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.document_upload.DocumentUploadPojo
import com.quadaro.gramhaat.pojo.tola.ImageData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity supplies utils, mActivity, tolaId and the follow-up request, so it must stay valid
 * until this callback runs.
 */
class TolaAgreementUploadDocumentCallback(private var loaderDialog: CustomLoaderDialog, private var tolaActivity: TolaDetailActivity) :
    Callback<DocumentUploadPojo> {

    override fun onResponse(
        call: Call<DocumentUploadPojo>,
        response: Response<DocumentUploadPojo>
    ) {
        // The loader is hidden first, so it is not left showing while the follow-up request or an
        // error toast runs.
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }

        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    // success response

                    if (response.body()?.data != null) {
                        val tolaGallery = ImageData()

                        // A missing or blank name is stored as an empty string, so the ImageData
                        // never holds null here. For example, a name of "  " becomes "".
                        if (response.body()?.data?.documentName != null && response.body()?.data?.documentName!!.isNotBlank()
                        ) {
                            tolaGallery.imageUploadName = response.body()?.data?.documentName.toString()
                        } else {
                            tolaGallery.imageUploadName = ""
                        }

                        // The URL follows the same rule: null or blank becomes "", and any other
                        // value is copied as it is.
                        if (response.body()?.data?.documentURL != null && response.body()?.data?.documentURL!!.isNotBlank()
                        ) {
                            tolaGallery.imageUploadPath = response.body()?.data?.documentURL.toString()
                        } else {
                            tolaGallery.imageUploadPath = ""
                        }
                        // Connectivity is checked again here because the second request is only
                        // sent after the first one has already finished.
                        if (tolaActivity.utils!!.isConnectingToInternet(
                                tolaActivity.mActivity!!
                            )
                        ) {
                            // tolaId must be set by this point, because the !! throws on null and
                            // the agreement is never linked.
                            tolaActivity.uploadTolaAgreementAPICall(tolaActivity.tolaId!!, tolaGallery)
                        } else {
                            // The stored language is compared with the Hindi label resource. Any
                            // other value, including null, gets the English text.
                            if (SessionManager.getSelectedLanguage() == tolaActivity.getString(R.string.lbl_hi)) {
                                Toast.showShortToast(
                                    tolaActivity.mActivity!!,
                                    tolaActivity.getString(R.string.lbl_no_internet_connection_hindi)
                                )
                            } else {
                                Toast.showShortToast(
                                    tolaActivity.mActivity!!,
                                    tolaActivity.getString(R.string.lbl_no_internet_connection_english)
                                )
                            }
                        }
                    }

                } else {
                    // error response
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        // A non-empty alerts list takes precedence over the body message when
                        // resCode is not 0.
                        tolaActivity.utils!!.handleErrorResponse(
                            tolaActivity.mActivity!!, response.body()!!.alerts!!
                        )
                    } else {
                        // When the body message is null, the Elvis operator falls back to
                        // noResponseMessage, so a toast always appears.
                        Toast.showLongToast(tolaActivity.mActivity!!, response.body()?.message ?: noResponseMessage())
                    }
                }
            } else {
                // A body without a resCode is treated like an error and gets the same
                // message-or-fallback toast.
                Toast.showLongToast(tolaActivity.mActivity!!, response.body()?.message ?: noResponseMessage())
            }
        } else {
            // With no body at all, the HTTP status message is preferred, and the localized
            // no-response text is used only when it is null or blank.
            if (response.message() != null && response.message().isNotBlank()) {
                Toast.showShortToast(tolaActivity.mActivity!!, response.message())
            } else {
                if (SessionManager.getSelectedLanguage() == tolaActivity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        tolaActivity.mActivity!!,
                        tolaActivity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        tolaActivity.mActivity!!,
                        tolaActivity.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
        }
    }

    /**
     * Picks the Hindi no-response string when the session language equals the lbl_hi resource, and
     * the English one otherwise. It is only used when the server gave no message of its own.
     */
    private fun noResponseMessage(): String =
        if (SessionManager.getSelectedLanguage() == tolaActivity.getString(R.string.lbl_hi)) {
            tolaActivity.getString(R.string.lbl_no_response_from_server_hindi)
        } else {
            tolaActivity.getString(R.string.lbl_no_response_from_server_english)
        }

    override fun onFailure(call: Call<DocumentUploadPojo>, t: Throwable) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }

        // Transport failures show the throwable's message directly. A null message appears as the
        // text "null".
        Toast.showShortToast(tolaActivity.mActivity!!, t.message.toString())
    }
}
