/*
 * Saves a summary PDF from a supplied InputStream, using the same two-branch scheme as the
 * agreement download. On Q and later, utils.savePDFFile receives the stream with "files/pdf", and
 * its Uri is returned. On earlier versions, the bytes are copied into GramHaat/TolaSummary on
 * external storage, the folder is stored in summary.mediaStorageDir, and null is returned. Any
 * exception is logged and gives null.
 */
package com.quadaro.gramhaat.activities.tola

import android.net.Uri
import android.os.Environment
import android.util.Log

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

internal class DownloadTolaSummaryDoInBackground (
    private val activity: TolaDetailActivity,
    private val result: InputStream,
    private val summary: TolaDetailActivity.DownloadTolaSummary,
) {
    operator fun invoke(): Uri? {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q){
                // Create a new file and write it down
                return activity.utils!!.savePDFFile(activity.mActivity!!, result,"files/pdf", summary.fileName, "GramHaat")
            }else{
                // Summaries go to their own TolaSummary folder, separate from the Agreement folder
                // used by the other downloads.
                summary.mediaStorageDir = File(Environment.getExternalStorageDirectory().toString() + "/GramHaat/TolaSummary/")

                if (!summary.mediaStorageDir!!.exists()) {
                    summary.mediaStorageDir!!.mkdirs()
                }

                val input = BufferedInputStream(result)
                input.use {


                // The trailing slash is lost when File normalises its path, hence the explicit "/"
                // before fileName.
                val output: OutputStream = FileOutputStream(summary.mediaStorageDir.toString() + "/" + summary.fileName)
                output.use {
                val data = ByteArray(1024)
                var count = 0
                // For example, a 2500-byte stream might be read as 1024, 1024 and 452 bytes, then
                // -1 ends the copy.
                while (input.read(data).also { count = it } != -1) {


                    output.write(data, 0, count)
                }
                output.flush()
                output.close()
                input.close()
                }
                }
            }
        } catch (e: Exception) {
            // toString is used when the exception's message is null.
            Log.e("Error", e.message ?: e.toString())
            e.printStackTrace()
        }
        return null
    }
}
