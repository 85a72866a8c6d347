/*
 * Runs the task's pre-execute, background and post-execute steps in order on a main-dispatcher
 * coroutine. It sets fileName first and passes the background Uri to onPostExecute.
 */
package com.quadaro.gramhaat.activities.tola

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun executeDownload(task: CreateKYCDetailActivity.DownloadAadharCardTask, localFileName: String, documentLink: String) {
    CoroutineScope(Dispatchers.Main).launch {
        task.fileName = localFileName
        task.onPreExecute()
        val uri = task.doInBackground(documentLink)
        task.onPostExecute(uri)
    }
}
