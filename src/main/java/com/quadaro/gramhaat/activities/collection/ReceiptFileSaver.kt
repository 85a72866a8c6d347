/*
 * Writes the receipt PDF stream under receipt.fileName, so that field must be set before run. On Q
 * and above, utils.savePDFFile does the work and its Uri is returned. Below Q, the bytes are
 * copied into GramHaat/Collection and null is returned.
 */
package com.quadaro.gramhaat.activities.collection

import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Saves the downloaded PDF stream to device storage, handling both pre-Q and Q+ APIs.
 */
class ReceiptFileSaver(
    private val activity: CreateCollectionActivity,
    private val stream: InputStream,
    private val receipt: CreateCollectionActivity.DownloadProvisionalReceipt
) {
    fun run(): Uri? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                activity.utils!!.savePDFFile(activity.mActivity!!, stream, "files/pdf", receipt.fileName, "GramHaat")
            else {
                receipt.mediaStorageDir = File("${Environment.getExternalStorageDirectory()}/GramHaat/Collection/")
                if (!receipt.mediaStorageDir!!.exists()) receipt.mediaStorageDir!!.mkdirs()
                BufferedInputStream(stream).use { input ->
                    FileOutputStream(receipt.mediaStorageDir.toString() + "/" + receipt.fileName).use { output ->
                        val data = ByteArray(1024)
                        var l: Int
                        // read returns up to 1024 bytes, or -1 at the end. Only that count is
                        // written, so a final chunk of 300 bytes writes 300.
                        while (input.read(data).also { l = it } != -1) output.write(data, 0, l)
                        output.flush()
                    }
                }
                null
            }
        } catch (e: Exception) {
            // Any exception is logged and yields null, the same value a successful pre-Q save
            // returns.
            Log.e("Error", e.message ?: e.toString())
            e.printStackTrace()
            null
        }
    }
}
