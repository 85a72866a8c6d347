/*
 * Handles the reply to a Retrofit call that verifies a voter ID (EPIC) number for the KYC screen
 * it was given. Every outcome first hides the loader dialog. When the body has status 101 and a
 * non-blank name, the screen's document number field is locked, the name field is filled and
 * document processing continues. Every other outcome, including network failure, only shows a
 * toast.
 */
package com.quadaro.gramhaat.activities.tola

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.karza.voterId.VoterIdEPICVerificationPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity's fields, mActivity and string resources are reached through force-unwraps, so they
 * must be set before the call returns.
 */
class VoterIdEPICVerificationCallback(private val mCustomLoaderDialog: CustomLoaderDialog, private val outer: CreateKYCDetailActivity) : Callback<VoterIdEPICVerificationPojo> {
    override fun onResponse(call: Call<VoterIdEPICVerificationPojo>, response: Response<VoterIdEPICVerificationPojo>) {
        if (mCustomLoaderDialog.isShowing)
            mCustomLoaderDialog.hide()
        // A null body covers error HTTP responses, which Retrofit delivers here rather than to
        // onFailure.
        if (response.body() != null) {
            if (response.body()?.statusCode != null) {
                // 101 means the voter id was verified
                if (response.body()?.statusCode == 101) {
                    // The name is trimmed before it is copied into the name field.
                    if (response.body()?.result != null && !response.body()?.result!!.name.isNullOrBlank() && !response.body()?.result!!.name!!.equals("", true)) {
                        // Locking the number field after success keeps the filled name tied to the
                        // verified number.
                        outer.edtDocumentNo!!.isEnabled = false
                        outer.edtName!!.setText(response.body()?.result!!.name!!.trim())
                        // Processing of the earlier uploaded document resumes only after a
                        // successful verification.
                        outer.processKYCDocument(outer.uploadedDocumentData)
                    } else
                        Toast.showLongToast(outer.mActivity!!, "Your name can't be fetched from document, please contact admin.")
                } else
                    Toast.showLongToast(outer.mActivity!!, "Voter Id verification failed, please enter valid voter id")
            } else
                Toast.showLongToast(outer.mActivity!!, "Issue while calling verification API")
        } else {
            if (!response.message().isNullOrBlank())
                Toast.showShortToast(outer.mActivity!!, response.message())
            else {
                // The fallback text is Hindi when the session language equals the lbl_hi string,
                // and English otherwise.
                if (SessionManager.selectedLanguage == outer.getString(R.string.lbl_hi))
                    Toast.showShortToast(outer.mActivity!!, outer.getString(R.string.lbl_no_response_from_server_hindi))
                else
                    Toast.showShortToast(outer.mActivity!!, outer.getString(R.string.lbl_no_response_from_server_english))
            }
        }
    }

    override fun onFailure(call: Call<VoterIdEPICVerificationPojo>, t: Throwable) {
        if (mCustomLoaderDialog.isShowing)
            mCustomLoaderDialog.hide()
        Toast.showShortToast(outer.mActivity!!, t.message.toString())
    }
}
