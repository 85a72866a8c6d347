/*
 * Handles the server's reply to a provisional receipt request made from CreateCollectionActivity.
 * A reply with a body is passed, along with a generated PDF file name, to the activity's
 * DownloadProvisionalReceipt task. A reply without a body shows its HTTP message, or a no-response
 * toast in Hindi or English chosen by the session language. The loader dialog is hidden first on
 * every path, including failure.
 */
package com.quadaro.gramhaat.activities.collection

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

class PrintProvisionalReceiptCallback(private val dialog: CustomLoaderDialog, private val activity: CreateCollectionActivity) :Callback<ResponseBody> {
    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {
        if (dialog.isShowing) {
            dialog.hide()
        }
        when {
            response.body() != null -> {
                // File name built from a random number and today's date
                val rand = (Math.random() * 900000).toInt() + 1000
                val date = Date()
                val dateFormat = SimpleDateFormat("dd-MM-yyyy")
                val strDate = dateFormat.format(date)
                val fileName = "ProvisionalReceipt_" + rand + "_" +  strDate.replace("-", "_") + ".pdf"
                // The body's byte stream is passed on unread, so the PDF is written by that task
                // and not here.
                activity.DownloadProvisionalReceipt().execute(fileName, response.body()!!.byteStream())
            }
            !response.message().isNullOrBlank() -> Toast.showShortToast(activity.mActivity!!, response.message())
            else -> if (SessionManager.selectedLanguage==activity.getString(R.string.lbl_hi))
                Toast.showShortToast(activity.mActivity!!,activity.getString(R.string.lbl_no_response_from_server_hindi))
            else
                Toast.showShortToast(activity.mActivity!!,activity.getString(R.string.lbl_no_response_from_server_english))
        }
    }
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        if (dialog.isShowing) {
            dialog.hide()
        }
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
