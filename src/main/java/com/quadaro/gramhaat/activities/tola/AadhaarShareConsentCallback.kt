/*
 * Handles the reply to the Aadhaar share-consent request. It always hides the loader first. On
 * status 101 with an access key, and while the device is online, it passes the consent response
 * and the stored document data to the owner's aadhaarNumberVerificationAPICall. Every other
 * outcome ends in a toast, and the no-internet and no-response messages follow the session
 * language.
 */
package com.quadaro.gramhaat.activities.tola

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.karza.aadhaar.AadhaarShareConsentPojo
import com.quadaro.gramhaat.pojo.karza.ocrplus.DtV3OCRPlusKyc

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * documentData is not read here. It is only forwarded to the verification call.
 */
class AadhaarShareConsentCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val owner: CreateKYCDetailActivity,
    private val documentData: DtV3OCRPlusKyc
) : Callback<AadhaarShareConsentPojo> {

    override fun onResponse(call: Call<AadhaarShareConsentPojo>, response: Response<AadhaarShareConsentPojo>) {
        // The loader is dismissed before branching, so no outcome leaves it showing.
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()!!.statusCode != null) {
                // Only status 101 counts as a successful consent. Any other code gets the
                // invalid-number toast.
                if (response.body()!!.statusCode!! == 101) {
                    // The second request depends on the access key in this response, so a missing
                    // or blank key stops the chain here.
                    if (response.body()!!.result != null && response.body()!!.result!!.accessKey != null && !response.body()!!.result!!.accessKey!!.isNullOrBlank() && !response.body()!!.result!!.accessKey!!.equals("", true)) {
                        // Connectivity is checked again before the follow-up request. When
                        // offline, the Hindi or English message is chosen by comparing the session
                        // language with lbl_hi.
                        if (owner.utils!!.isConnectingToInternet(owner.mActivity!!)) {
                            owner.aadhaarNumberVerificationAPICall(documentData, response.body())
                        } else if (SessionManager.getSelectedLanguage() == owner.getString(R.string.lbl_hi)) {
                            Toast.showShortToast(owner.mActivity!!, owner.getString(R.string.lbl_no_internet_connection_hindi))
                        } else {
                            Toast.showShortToast(owner.mActivity!!, owner.getString(R.string.lbl_no_internet_connection_english))
                        }
                    } else {
                        Toast.showLongToast(owner.mActivity!!, "Access key not found, please contact admin.")
                    }
                } else {
                    Toast.showLongToast(owner.mActivity!!, "Aadhaar number verification failed, please enter valid aadhaar number")
                }
            } else {
                Toast.showLongToast(owner.mActivity!!, "Issue while calling verification API")
            }
        } else if (response.message() != null && !response.message().isNullOrBlank()) {
            Toast.showShortToast(owner.mActivity!!, response.message()!!)
        } else if (SessionManager.getSelectedLanguage() == owner.getString(R.string.lbl_hi)) {
            Toast.showShortToast(owner.mActivity!!, owner.getString(R.string.lbl_no_response_from_server_hindi))
        } else {
            Toast.showShortToast(owner.mActivity!!, owner.getString(R.string.lbl_no_response_from_server_english))
        }
    }

    /**
     * Covers transport failures such as no connection or a timeout. The loader is hidden the same
     * way as in onResponse.
     */
    override fun onFailure(call: Call<AadhaarShareConsentPojo>, t: Throwable) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        Toast.showShortToast(owner.mActivity!!, t.message.toString())
    }
}
