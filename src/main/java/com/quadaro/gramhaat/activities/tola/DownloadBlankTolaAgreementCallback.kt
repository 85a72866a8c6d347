/*
 * Handles the result of a Retrofit call that fetches the blank tola agreement as a raw response
 * body. Both outcomes first hide the loader dialog. A present body is saved by the activity's
 * DownloadBlankAgreement task under a generated PDF name, and anything else ends in a short toast.
 */
package com.quadaro.gramhaat.activities.tola

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import java.text.SimpleDateFormat
import java.util.Date
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DownloadBlankTolaAgreementCallback(
    private val dialog: CustomLoaderDialog,
    private val activity: TolaDetailActivity
) :
    Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (dialog.isShowing) {
            dialog.hide()
        }
        if (response.body() != null) {
            // File name gets a random number and the current date
            val Number = (Math.random() * 900000).toInt() + 1000
            val sdf = SimpleDateFormat("dd-MM-yyyy")
            val currentDate = sdf.format(Date())

            // Dashes in the date become underscores, so the name takes the shape
            // Agreement_451000_dd_MM_yyyy.pdf.
            val fileName =
                "Agreement_" + Number + "_" + currentDate.replace("-", "_") + ".pdf"
            activity.DownloadBlankAgreement()
                .execute(fileName, response.body()!!.byteStream())
        } else {
            // With no body, a non-blank HTTP message is shown as it is; otherwise the session
            // language picks the Hindi or English no-response text.
            if (response.message() != null && response.message().isNotBlank()) {
                Toast.showShortToast(activity.mActivity!!, response.message())
            } else {
                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        activity.mActivity!!,
                        activity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        activity.mActivity!!,
                        activity.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        if (dialog.isShowing) {
            dialog.hide()
        }
        // If the throwable has no message, toString() on null makes the toast read "null".
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
