package com.quadaro.gramhaat.activities.tola

import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TolaDetailActivity : AppCompatActivity() {

    class CreateTolaCallback(private val loaderDialog: CustomLoaderDialog, private val detailActivity: TolaDetailActivity): Callback<CommonResponsePojo>{

        override fun onResponse(call: Call<CommonResponsePojo>, response: Response<CommonResponsePojo>) {

            // The loader is hidden before any branching, so every path below, including the early
            // return for alerts, leaves it dismissed.
            if (loaderDialog.isShowing)
                loaderDialog.hide()

            if (response.body() != null) {

                if (response.body()?.resCode != null) {

                    // A resCode of 0 is success; any other non-null code is handled as an error.
                    if (response.body()?.resCode!! == 0) {

                        Toast.showLongToast(
                            detailActivity.mActivity!!,
                            response.body()?.message!!
                        )

                        // RESULT_OK lets the launching screen know a tola was created before this
                        // screen closes.
                        detailActivity.setResult(RESULT_OK)
                        detailActivity.finish()
                    } else {

                        // Non-empty alerts take precedence over the plain message, and the return
                        // stops the message toast from showing as well.
                        if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {

                            detailActivity.utils!!.handleErrorResponse(
                                detailActivity.mActivity!!,
                                response.body()!!.alerts!!
                            )
                            return
                        }

                        Toast.showLongToast(
                            detailActivity.mActivity!!,
                            response.body()?.message!!
                        )
                    }
                } else {
                    Toast.showLongToast(detailActivity.mActivity!!, response.body()!!.message!!)
                }
            } else {

                // With no parsed body, the HTTP status message is shown if present; otherwise a
                // fixed no-response text is shown.
                if (!response.message().isNullOrBlank()) {
                    Toast.showShortToast(detailActivity.mActivity!!, response.message())
                } else {

                    // The Hindi text is used only when the saved language equals lbl_hi; every
                    // other language gets the English text.
                    if (SessionManager.getSelectedLanguage() == detailActivity.getString(R.string.lbl_hi)) {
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

        /**
         * Network or conversion failures land here rather than in onResponse, so the loader must
         * be hidden here too.
         */
        override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
            if (loaderDialog.isShowing)
                loaderDialog.hide()

            Toast.showShortToast(detailActivity.mActivity!!, t.message.toString())

        }
    }


    class DeleteTolaCustomerCallback(private val loaderDialog: CustomLoaderDialog, private val detailActivity: TolaDetailActivity): Callback<CommonResponsePojo>{

        override fun onResponse(call: Call<CommonResponsePojo>, response: Response<CommonResponsePojo>) {

            if (loaderDialog.isShowing)
                loaderDialog.hide()

            if (response.body() != null) {

                if (response.body()?.resCode != null) {

                    if (response.body()?.resCode!! == 0) {

                        Toast.showLongToast(detailActivity.mActivity!!, response.body()?.message!!)

                        // After a successful delete the detail is reloaded only when online;
                        // offline, a no-internet toast is shown and the list stays as it was.
                        if (detailActivity.utils!!.isConnectingToInternet(detailActivity.mActivity!!)) {
                            detailActivity.tolaDetailAPICall(detailActivity.tolaId!!)
                        } else {

                            if (SessionManager.getSelectedLanguage() == detailActivity.getString(R.string.lbl_hi)) {
                                Toast.showShortToast(
                                    detailActivity.mActivity!!,
                                    detailActivity.getString(R.string.lbl_no_internet_connection_hindi)
                                )
                            } else {
                                Toast.showShortToast(
                                    detailActivity.mActivity!!,
                                    detailActivity.getString(R.string.lbl_no_internet_connection_english)
                                )
                            }
                        }
                    } else {

                        if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {

                            detailActivity.utils!!.handleErrorResponse(
                                detailActivity.mActivity!!,
                                response.body()!!.alerts!!
                            )
                            return
                        }

                        Toast.showLongToast(detailActivity.mActivity!!, response.body()?.message!!)
                    }
                } else {
                    Toast.showLongToast(detailActivity.mActivity!!, response.body()!!.message!!)
                }
            } else {

                if (!response.message().isNullOrBlank()) {
                    Toast.showShortToast(detailActivity.mActivity!!, response.message())
                } else {

                    if (SessionManager.getSelectedLanguage() == detailActivity.getString(R.string.lbl_hi)) {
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

        override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
            if (loaderDialog.isShowing)
                loaderDialog.hide()

            Toast.showShortToast(detailActivity.mActivity!!, t.message.toString())

        }
    }

    inner class SavePDFFile {

        /**
         * Runs on the lifecycle scope, so the job is cancelled with the activity; only
         * doInBackground moves to the IO dispatcher.
         */
        fun execute(localFileName: String, imagePath: Uri?) = lifecycleScope.launch {
            fileName = localFileName
            // Call implementation of
            // OnPreExecute method
            onPreExecute()

            // This will be the result of doInBackground
            val result = doInBackground(result = imagePath)
            onPostExecute(result = result)
        }

        /**
         * A null Uri throws at the non-null assertion, and any exception is caught and logged, so
         * nothing is written in that case.
         */
        suspend fun doInBackground(result: Uri?): Uri? = withContext(Dispatchers.IO) {

            try {

                val bis: BufferedInputStream
                val output: OutputStream

                // Before Android Q the file is written straight into a folder on external storage;
                // from Q on, saving goes through utils.savePDFFile.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    mediaStorageDir =
                        File(
                            Environment.getExternalStorageDirectory().toString() + "/GramHaat/Agreement/"
                        )
                    // mkdirs also creates any missing parent folders of the path.
                    if (!mediaStorageDir!!.exists()) {
                        mediaStorageDir!!.mkdirs()
                    }

                    bis = BufferedInputStream(
                        applicationContext.contentResolver.openInputStream(
                            result!!
                        )!!
                    )
                    val outputFile = mediaStorageDir.toString() + "/" + fileName
                    output = FileOutputStream(outputFile)
                    val data = ByteArray(1024)
                    var count: Int
                    // read returns -1 at end of stream; for a 2500-byte file this writes 1024,
                    // 1024, then 452 bytes.
                    while (bis.read(data).also { count = it } != -1) {
                        output.write(data, 0, count)
                    }
                    output.flush()
                    output.close()
                    bis.close()

                } else {

                    utils!!.savePDFFile(
                        mActivity!!,
                        applicationContext.contentResolver.openInputStream(result!!)!!, "files/pdf",
                        fileName,
                        subFolder
                    )

                }

            } catch (ex2: java.lang.Exception) {
                Log.e("Error", ex2.message.toString())
                ex2.printStackTrace()
            }

            // The block always yields null, so onPostExecute always receives null.
            null
        }
    }

}
