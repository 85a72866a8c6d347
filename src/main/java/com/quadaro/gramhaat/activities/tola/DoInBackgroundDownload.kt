package com.quadaro.gramhaat.activities.tola

import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.net.URL

// On Android 10 and later the image is saved through Utils and its Uri is returned;
// on older versions it is written to external storage and null is returned.
suspend fun doInBackgroundDownload(url: String, activity: CreateKYCDetailActivity, task: CreateKYCDetailActivity.DownloadAadharCardTask): Uri? {
    // Any exception is logged and swallowed, so every failure returns null, the same value the
    // pre-Android 10 path returns on success.
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val urlValue = URL(url)
            val con = urlValue.openConnection()
            con.connect()
            val inputStream = BufferedInputStream(urlValue.openStream())
            return activity.utils!!.savePDFFile(activity.mActivity!!, inputStream, "image/*", task.fileName, "GramHaat")
        } else {
            val u = URL(url)
            val conn = u.openConnection()
            conn.connect()
            // The GramHaat/Picture folder is created on first use, including missing parents.
            task.mediaStorageDir = File(Environment.getExternalStorageDirectory().toString() + "/GramHaat/Picture/")
            if (!task.mediaStorageDir!!.exists()) task.mediaStorageDir!!.mkdirs()
            // Input Stream
            BufferedInputStream(u.openStream()).use { inputStream ->
                // Output Stream
                FileOutputStream(task.mediaStorageDir.toString() + "/" + task.fileName).use { outputStream: OutputStream ->
                    val data = ByteArray(1024)
                    var count = 0
                    // read returns how many bytes it filled (up to 1024) and -1 at end of stream. Only
                    // that count is written, so the last partial chunk is not padded.
                    while (inputStream.read(data).also { count = it } != -1) {
                        // Writing data to file
                        outputStream.write(data, 0, count)
                    }
                    // Flushing output
                    outputStream.flush()
                    // Closing streams
                    outputStream.close()
                    inputStream.close()
                }
            }
        }
    } catch (e: java.lang.Exception) {
        Log.e("Error", e.message.toString())
        e.printStackTrace()
    }
    return null
}
