/*
 * Downloads a file from a URL string and saves it, opening the network stream itself rather than
 * receiving one. On Q and later, a buffered stream from the URL goes to utils.savePDFFile with the
 * MIME string "files/pdf", and that Uri is returned. On earlier versions, the data is copied under
 * GramHaat/Agreement on external storage, the folder is kept in list.mediaStorageDir, and null is
 * returned. Errors such as a malformed URL or a failed connection are caught, logged, and give
 * null.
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
import java.net.URL

internal class DownloadFileFromListDoInBackground(private val result: String,
                                         private val activity: TolaDetailActivity,
                                         private val list: TolaDetailActivity.DownloadFileFromList) {
    operator fun invoke() : Uri? {

        var count: Int
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q){
                // The URL constructor throws MalformedURLException for a bad string, which the
                // catch below handles.
                val url = URL(result)
                val connection = url.openConnection()
                connection.connect()

                // download the file
                val input: InputStream = BufferedInputStream(url.openStream())

                // Create a new file and write it down

                return activity.utils!!.savePDFFile(activity.mActivity!!, input,"files/pdf", list.fileName, "GramHaat")
            }else{
                val url = URL(result)
                val connection = url.openConnection()
                connection.connect()

                list.mediaStorageDir = File(Environment.getExternalStorageDirectory().toString() + "/GramHaat/Agreement/")

                if (!list.mediaStorageDir!!.exists()) {
                    list.mediaStorageDir!!.mkdirs()
                }

                val input = BufferedInputStream(url.openStream())
                input.use {


                // File drops the trailing slash from its path, so "/" is inserted before fileName.
                val output: OutputStream = FileOutputStream(list.mediaStorageDir.toString() + "/" + list.fileName)
                output.use {
                val data = ByteArray(1024)
                count = 0
                // count holds each read's length. For example, 2500 bytes could come as 1024, 1024
                // and 452 before -1 stops the loop.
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
            // The log falls back to toString when the exception has no message.
            Log.e("Error", e.message ?: e.toString())
            e.printStackTrace()
        }
        return null
    }
}
