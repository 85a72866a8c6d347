/*
 * Handles the reply to an Aadhaar number check for the KYC screen. It closes the loader, then runs
 * nested checks on the response body. Only when the status code is "101" and the issued flag is
 * "Y" does it mask the entered number, start a download of the first document's image and fill the
 * name field from OCR data. Every other outcome ends in a toast, and network-level failures go to
 * onFailure.
 */
package com.quadaro.gramhaat.activities.tola

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.karza.aadhaar.AadhaarNumberVerificationPojo
import com.quadaro.gramhaat.pojo.karza.ocrplus.DtV3OCRPlusKyc

import java.text.SimpleDateFormat
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * documentData may be null. In that case the download is skipped and the missing-name toast is
 * shown.
 */
class AadhaarNumberVerificationCallback(
    private val dialog: CustomLoaderDialog,
    private val activity: CreateKYCDetailActivity,
    private val documentData: DtV3OCRPlusKyc?,
) : Callback<AadhaarNumberVerificationPojo> {
    override fun onResponse(call: Call<AadhaarNumberVerificationPojo?>, response: Response<AadhaarNumberVerificationPojo?>) {
        if (dialog.isShowing) {
            // The loader is hidden first so it closes in every branch below, including the error
            // branches.
            dialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.getStatusCode() != null) {
                if (response.body()?.getStatusCode().equals("101", ignoreCase = true)) {
                    // A missing result or a blank issued flag gives the same not-issued toast as
                    // any flag value other than "Y".
                    if (response.body()?.getResult() != null && response.body()?.getResult()?.isIssued() != null && !response.body()?.getResult()?.isIssued().isNullOrBlank() && !response.body()?.getResult()?.isIssued().equals("", ignoreCase = true)) {
                        if (response.body()?.getResult()?.isIssued().equals("Y", ignoreCase = true)) {

                            // Disabling the field stops the user from editing the masked text that
                            // replaces the number.
                            activity.edtDocumentNo!!.isEnabled = false
                            val aadharNumber: String = activity.edtDocumentNo!!.text.toString().trim()
                            // All but the last four characters become X, so a 12-character entry
                            // "123412341234" becomes "XXXXXXXX1234".
                            val xString: String = "X".repeat(aadharNumber.length - 4)
                            val lastFourDigits: String = aadharNumber.substring(aadharNumber.length - 4, aadharNumber.length)
                            val maskedAadharCard: String = xString + lastFourDigits
                            activity.edtDocumentNo!!.setText(maskedAadharCard.trim())

                            // Event: Download aadhar card
                            if (documentData?.documents != null && documentData.documents?.isNotEmpty() == true && documentData.documents!![0].documentLink != null && !documentData.documents!![0].documentLink.isNullOrBlank()) {
                                // Gives a value from 1000 to 900999, which is combined with the
                                // dd_MM_yyyy date to vary the saved file name.
                                val randomNumber: String = ((Math.random() * 900000).toInt() + 1000).toString()
                                val currentDate: Date = Date()
                                val formattedDate: String = SimpleDateFormat("dd-MM-yyyy").format(currentDate)
                                val formattedDateFile: String = formattedDate.replace("-", "_")
                                // A fresh task instance is created for each call, and
                                // executeDownload stores the file name on it before running it.
                                executeDownload(activity.DownloadAadharCardTask(), "Aadhar_$randomNumber" + "_$formattedDateFile.png", documentData.documents!![0].documentLink!!)
                            }

                            // The name is taken only from the first document's OCR data and is
                            // trimmed before it is shown.
                            if (documentData?.documents != null && documentData.documents?.isNotEmpty() == true && documentData.documents!![0].ocrData?.name != null && documentData.documents!![0].ocrData?.name!!.value != null && !documentData.documents!![0].ocrData!!.name!!.value.isNullOrBlank() && !documentData.documents!![0].ocrData!!.name!!.value.equals("", ignoreCase = true)) {
                                activity.edtName!!.setText(documentData.documents!![0].ocrData!!.name!!.value!!.trim())
                            } else {
                                Toast.showLongToast(activity.mActivity!!, "Your name can't be fetched from document, please contact admin.")
                            }
                        } else {
                            Toast.showLongToast(activity.mActivity!!, "Aadhaar is not issued, please select valid aadhaar details")
                        }
                    } else {
                        Toast.showLongToast(activity.mActivity!!, "Aadhaar is not issued, please select valid aadhaar details")
                    }
                } else {
                    Toast.showLongToast(activity.mActivity!!, "Aadhaar number verification failed, please enter valid aadhaar number")
                }
            } else {
                Toast.showLongToast(activity.mActivity!!, "Issue while calling verification API")
            }
        } else {
            // With no body, the HTTP status message is shown if it is not blank. Otherwise a fixed
            // no-response text is shown in Hindi or English, matching the selected session
            // language.
            if (response.message().isNotBlank()) {
                Toast.showShortToast(activity.mActivity!!, response.message())
            } else {
                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_response_from_server_hindi))
                } else {
                    Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_response_from_server_english))
                }
            }
        }
    }

    /**
     * Called when the request could not complete. The loader is closed and the throwable's message
     * is shown as it is.
     */
    override fun onFailure(call: Call<AadhaarNumberVerificationPojo?>, t: Throwable) {
        if (dialog.isShowing) {
            dialog.hide()
        }
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
