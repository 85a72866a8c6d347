package com.quadaro.gramhaat.activities.tola

import java.io.InputStream

/**
 * Runs the pre, background and post steps in order; fileName is set first so every step sees it.
 */
suspend fun executeEmiCardDownload(card: TolaCustomerDetailActivity.DownloadEMICard, localFileName: String, imagePath: InputStream) {
    // Set the fileName property and trigger the pre-execution logic
    card.fileName = localFileName
    card.onPreExecute()

    // Perform background processing
    val result = card.doInBackground(imagePath)

    // Call post-execution logic with the result
    card.onPostExecute(result)
}
