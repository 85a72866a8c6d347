/*
 * Handles the result of a Retrofit call that fetches a tola summary PDF as a raw response body.
 * The loader dialog is hidden on every outcome. A non-null body is streamed into the activity's
 * DownloadTolaSummary task under a generated file name, while a missing body or a failed call only
 * shows a short toast.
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

class DownloadTolaSummaryCallback(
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

            // The result takes the shape TolaSummary_226000_dd_MM_yyyy.pdf, after the date's
            // dashes become underscores.
            val fileName =
                "TolaSummary_" + Number + "_" + currentDate.replace("-", "_") + ".pdf"
            activity.DownloadTolaSummary()
                .execute(fileName, response.body()!!.byteStream())
        } else {
            if (response.message() != null && response.message().isNotBlank()) {
                Toast.showShortToast(activity.mActivity!!, response.message())
            } else {
                // The Hindi text is used only when the stored language equals the lbl_hi string;
                // any other value falls back to English.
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
        // A null message turns into the literal text "null" here.
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
