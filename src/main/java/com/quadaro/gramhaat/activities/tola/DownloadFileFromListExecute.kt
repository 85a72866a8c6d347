/*
 * Sets the list's fileName, then runs onPreExecute, doInBackground on the URL string imagePath,
 * and onPostExecute with its result, in that order.
 */
package com.quadaro.gramhaat.activities.tola

internal class DownloadFileFromListExecute (
    private val list: TolaDetailActivity.DownloadFileFromList,
    private val localFileName: String,
    private val imagePath: String)
{
    suspend operator fun invoke() {
        list.fileName = localFileName;
        list.onPreExecute();
        val result = list.doInBackground(imagePath)
        list.onPostExecute(result);
    }
}
