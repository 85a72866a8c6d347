/*
 * Drives a DownloadTolaSummary in order: it stores localFileName as fileName, calls onPreExecute,
 * passes the possibly null stream to doInBackground, and hands that result to onPostExecute.
 */
package com.quadaro.gramhaat.activities.tola

import java.io.InputStream

internal class DownloadTolaSummaryExecute(
    private val summary: TolaDetailActivity.DownloadTolaSummary,
    private val localFileName: String,
    private val imagePath: InputStream?)
    {
        suspend operator fun invoke() {
            summary.fileName = localFileName;
            summary.onPreExecute();
            val result = summary.doInBackground(imagePath)
            summary.onPostExecute(result);
        }
    }
