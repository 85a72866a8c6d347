/*
 * Writes a downloaded EMI card PDF stream to storage under the card's fileName. Below Android 10
 * it copies the bytes into GramHaat/EMICard under external storage and returns null. From Android
 * 10 on, it returns whatever Uri utils.savePDFFile gives. Any exception is logged and also yields
 * null, so a null result alone does not tell success from failure.
 */
package com.quadaro.gramhaat.activities.tola

import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

suspend fun saveEmiCard(
    detailActivity: TolaCustomerDetailActivity,
    result: InputStream,
    card: TolaCustomerDetailActivity.DownloadEMICard
): Uri? {
    return try {
        // Before Android 10 the card is written straight into external storage
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // The directory is stored on the card, and the output path below is built from it.
            card.mediaStorageDir = File(Environment.getExternalStorageDirectory().toString() + "/GramHaat/EMICard/")
            if (!card.mediaStorageDir!!.exists())
                card.mediaStorageDir!!.mkdirs()
            // Copies in 1024-byte chunks until read returns -1. For example, 2500 bytes are
            // written as 1024, 1024 and 452. The use blocks close both streams even when an
            // exception is thrown.
            BufferedInputStream(result).use { input ->
                FileOutputStream(card.mediaStorageDir.toString() + "/" + card.fileName).use { output ->
                    val data = ByteArray(1024)
                    var count: Int
                    while (input.read(data).also { count = it } != -1) {
                        output.write(data, 0, count)
                    }
                    output.flush()
                }
            }
            // The legacy path returns null even after a successful write.
            null
        } else {
            detailActivity.utils!!.savePDFFile(detailActivity.mActivity!!, result, "files/pdf", card.fileName, "GramHaat")
        }
    } catch (e: Exception) {
        Log.e("Error", e.message.toString())
        e.printStackTrace()
        null
    }
}
