/*
 * Runs the DownloadBlankAgreement steps in a fixed order: set fileName, onPreExecute,
 * doInBackground on the stream, then onPostExecute with its result.
 */
package com.quadaro.gramhaat.activities.tola

import java.io.InputStream

internal class DownloadBlankAgreementExecute(
    private val agreement: TolaDetailActivity.DownloadBlankAgreement,
    private val localFileName: String,
    private val imagePath: InputStream?)
    {
    suspend operator fun invoke() {
        agreement.fileName = localFileName;
        agreement.onPreExecute();
        val result = agreement.doInBackground(imagePath)
        agreement.onPostExecute(result);
    }
}
