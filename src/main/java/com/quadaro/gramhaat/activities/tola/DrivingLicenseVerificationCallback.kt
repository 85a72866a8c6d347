/*
 * Handles the reply to a driving licence number check for CreateKYCDetailActivity and fills its
 * form from the returned record. Retrofit calls onResponse for any HTTP reply and onFailure when
 * no reply arrives. Both first hide the loader dialog that the caller showed. Only a body with
 * status code 101 and a non-blank name locks the document number field, fills the name and
 * address, and then passes activity.uploadedDocumentData to processKYCDocument. Every other
 * outcome shows a toast and leaves the form editable.
 */
package com.quadaro.gramhaat.activities.tola

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.karza.driving_license.DrivingLicenseVerificationPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DrivingLicenseVerificationCallback(private val customLoaderDialog: CustomLoaderDialog, private val activity: CreateKYCDetailActivity) :
      Callback<DrivingLicenseVerificationPojo?> {
    override fun onResponse(call: Call<DrivingLicenseVerificationPojo?>, response: Response<DrivingLicenseVerificationPojo?>) {
        // The loader is hidden before any branch, so it never stays on screen, whatever the
        // outcome.
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        if (response.body() != null) {
            if (response.body()!!.statusCode != null) {
                val statusCode = response.body()!!.statusCode
                // The code is compared as a number here, so any other value, for example 102,
                // counts as a failed check.
                if (statusCode == 101) {
                    if (response.body()!!.result != null && !response.body()!!.result!!.name.isNullOrBlank() && !response.body()!!.result!!.name!!.equals(
                            "",
                            ignoreCase = true
                        )
                    ) {
                        val name = response.body()!!.result!!.name
                        // Disabling the field keeps the verified number from being edited once the
                        // match succeeds.
                        activity.edtDocumentNo!!.isEnabled = false
                        activity.edtName!!.setText(name!!.trim())
                        val addreesses = response.body()!!.result!!.address
                        var completeAddress: String? = null
                        // Only the first address entry is used, and an empty or missing list
                        // leaves completeAddress null.
                        if (!addreesses.isNullOrEmpty()) {
                            completeAddress = addreesses[0].completeAddress
                        }
                        if (!completeAddress.isNullOrBlank()) {
                            activity.edtAddress!!.setText(completeAddress.trim())
                        } else {
                            // The field is cleared rather than left alone, so no address from an
                            // earlier lookup remains.
                            activity.edtAddress!!.setText("")
                        }
                        // This is reached only on the verified path, after the name and address
                        // fields are set.
                        activity.processKYCDocument(activity.uploadedDocumentData)
                    } else {
                        Toast.showLongToast(activity.mActivity!!, "Your name can't be fetched from document, please contact admin.")
                    }
                } else {
                    Toast.showLongToast(activity.mActivity!!, "Driving license no. verification failed, please enter valid driving license no.")
                }
            } else {
                Toast.showLongToast(activity.mActivity!!, "Issue while calling verification API")
            }
        } else {
            // Retrofit leaves body null for non-2xx replies, so the HTTP reason phrase is shown
            // when there is one.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(activity.mActivity!!, response.message())
            } else {
                // Without a reason phrase, the no-response text is picked by the saved language.
                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_response_from_server_hindi))
                } else {
                    Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_response_from_server_english))
                }
            }
        }
    }

    override fun onFailure(call: Call<DrivingLicenseVerificationPojo?>, t: Throwable) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }

}
