package com.quadaro.gramhaat.activities.collection

import java.io.InputStream

/**
 * Runs the receipt download steps in order: prepare, save in background, then report the result.
 */
class ReceiptDownloadExecution(
    private val receipt: CreateCollectionActivity.DownloadProvisionalReceipt,
    private val localFileName: String,
    private val imagePath: InputStream
) {
    /**
     * fileName is set first so that every later step sees the local name.
     */
    suspend fun run() {
        receipt.fileName = localFileName
        receipt.onPreExecute()
        val result = receipt.doInBackground(imagePath)
        receipt.onPostExecute(result)
    }
}
