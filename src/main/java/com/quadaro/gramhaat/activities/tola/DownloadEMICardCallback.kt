/*
 * Receives the raw bytes of an EMI card PDF. When a body arrives, it builds a file name from a
 * random number and today's date. It then passes that name and the body stream to the activity's
 * DownloadEMICard task. Without a body it toasts the HTTP message or a language-specific fallback.
 * The loader is hidden on every outcome, and failures toast the throwable message. Unlike the
 * detail callback, no layout is hidden here.
 */
package com.quadaro.gramhaat.activities.tola

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date

/**
 * API Callback class
 */
class DownloadEMICardCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val detailActivity: TolaCustomerDetailActivity
) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }

        if (response.body() != null) {
            val responseBody = response.body()

            // Math.random() lies in [0,1), so this gives 1000 up to 900999; for example, 0.5 gives
            // 451000. Names are not checked for uniqueness.
            val generateNumber: Int = ((Math.random() * 900000) + 1000).toInt()

            val date = Date()
            val format = SimpleDateFormat("dd-MM-yyyy")
            val dateToday = format.format(date)

            // Dashes become underscores. A number of 451000 gives "EMICard_451000_" followed by
            // the day_month_year digits and ".pdf".
            val fileName = "EMICard_" + generateNumber.toString() + "_" + dateToday.replace("-","_") + ".pdf"

            // The stream is passed on unread; reading it is left to the DownloadEMICard task.
            detailActivity.DownloadEMICard().execute(fileName, responseBody!!.byteStream())
        } else {
            // Same no-body handling as the detail callback: the HTTP message if present, otherwise
            // the language fallback.
            if (response.message() != null && response.message().isNotBlank()) {
                Toast.showShortToast(
                    detailActivity.mActivity!!,
                    response.message()
                )
            } else {
                if (SessionManager.selectedLanguage == detailActivity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        detailActivity.mActivity!!,
                        detailActivity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        detailActivity.mActivity!!,
                        detailActivity.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        Toast.showShortToast(detailActivity.mActivity!!, t.message.toString())
    }
}
