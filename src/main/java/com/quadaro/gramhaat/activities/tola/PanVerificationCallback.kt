/*
 * Handles the reply to a PAN number check for CreateKYCDetailActivity. It follows the same path as
 * the driving licence callback but fills only the name. Both onResponse and onFailure hide the
 * loader dialog first. A body with status code "101" and a non-blank name locks the document
 * number field, sets the trimmed name and then calls processKYCDocument with
 * activity.uploadedDocumentData. All other outcomes only show a toast.
 */
package com.quadaro.gramhaat.activities.tola

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.karza.PanVerificationPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PanVerificationCallback(private val customLoaderDialog: CustomLoaderDialog, private val activity: CreateKYCDetailActivity) :
      Callback<PanVerificationPojo?> {
    override fun onResponse(call: Call<PanVerificationPojo?>, response: Response<PanVerificationPojo?>) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        if (response.body() != null) {
            if (response.body()!!.statusCode != null) {
                val statusCode = response.body()!!.statusCode
                // The status code is a string here and is compared ignoring case, unlike the
                // numeric check in the licence callback. Any other value counts as a failed check.
                if (statusCode.equals("101", ignoreCase = true)) {
                    if (response.body()!!.result != null && !response.body()!!.result!!.name.isNullOrBlank() && !response.body()!!.result!!.name!!.equals(
                            "",
                            ignoreCase = true
                        )
                    ) {
                        val name = response.body()!!.result!!.name
                        // The field is disabled only on success, so after a failed check the user
                        // can still edit the number.
                        activity.edtDocumentNo!!.isEnabled = false
                        activity.edtName!!.setText(name!!.trim())
                        // This is called last, after the name field holds the verified name.
                        activity.processKYCDocument(activity.uploadedDocumentData)
                    } else {
                        Toast.showLongToast(activity.mActivity!!, "Your name can't be fetched from document, please contact admin.")
                    }
                } else {
                    Toast.showLongToast(activity.mActivity!!, "Pan number verification failed, please enter valid pan number")
                }
            } else {
                // A body without a status code is reported as an API problem rather than as a
                // failed check.
                Toast.showLongToast(activity.mActivity!!, "Issue while calling verification API")
            }
        } else {
            // Retrofit gives a null body for non-2xx replies. The HTTP reason phrase is shown if
            // there is one, and otherwise a no-response message in the saved language.
            if (!response.message().isNullOrBlank()) {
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

    override fun onFailure(call: Call<PanVerificationPojo?>, t: Throwable) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        // onFailure covers cases where no usable reply arrived, and the throwable's message is
        // shown as it is.
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }

}
