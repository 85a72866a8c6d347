package com.quadaro.gramhaat.activities.tola

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.tola.KYCDocumentData
import java.io.File
import java.net.URL
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreateKYCDetailActivity : AppCompatActivity() , CoroutineScope,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener{

    var mActivity: CreateKYCDetailActivity? = null
    private var utils: Utils? = null

    private var position: Int? = null

    inner class DownloadAadharCardTask() : CoroutineScope {
        var mediaStorageDir : File? = null
        /**
         * Built when the task is constructed, so mActivity must already be set before creating a
         * DownloadAadharCardTask.
         */
        val mCustomLoaderDialog : CustomLoaderDialog =
            CustomLoaderDialog(mActivity!!)
        var fileName: String = ""
        private var job: Job = Job()
        /**
         * Main dispatcher keeps onPreExecute and onPostExecute on the UI thread; each task has its
         * own Job.
         */
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main + job

        /**
         * The order mirrors AsyncTask: fileName is set first because doInBackground and
         * onPostExecute both read it.
         */
        fun execute(localFileName: String, imagePath: String): Job = launch {
            fileName = localFileName
            onPreExecute()
            val result = doInBackground(imagePath)
            onPostExecute(result)
        }

        private suspend fun doInBackground(imageURL: String): Uri? =
            withContext(Dispatchers.IO) {
                // Saves the image from imageURL as fileName in the activity's pictures folder
                val activity = this@CreateKYCDetailActivity
                val task = this@DownloadAadharCardTask
                // This is an app-specific external folder, so writing the downloaded copy needs no
                // storage permission.
                task.mediaStorageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                val outputFile = File(task.mediaStorageDir, task.fileName)
                // use closes both streams even when the copy throws.
                URL(imageURL).openStream().use { input ->
                    outputFile.outputStream().use { output -> input.copyTo(output) }
                }
                Uri.fromFile(outputFile)
            }

        private fun onPreExecute() {
            mCustomLoaderDialog.show(true)
        }

        private fun onPostExecute(result: Uri?) {
            var result : Uri? = result
            if (mCustomLoaderDialog.isShowing()) {
                mCustomLoaderDialog.hide()
            }

            // Below Android Q the file URI is swapped for a content URI from FileProvider. The
            // authority is the package name plus the provider-name string, and it must match a
            // provider declared for this app, or getUriForFile throws. The file is rebuilt from
            // mediaStorageDir and fileName, so both must still hold what doInBackground set.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                result = FileProvider.getUriForFile(mActivity!!,
                    mActivity!!.applicationContext.packageName + GramHaatApplication.getResource().getString(R.string.app_provider_name),
                    File(mediaStorageDir,fileName))
            }

            val realPath: String? = getRealPathFromUri(mActivity!!, result!!)
            val file: File? = File( realPath.toString())

            // Upload only when online; otherwise the no-internet toast follows the session
            // language.
            if (utils!!.isConnectingToInternet(mActivity!!)) {
                uploadMaskAadharCardAPICall(file!!)
            }
            else {
                when {
                    SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi) -> {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_hindi))
                    }
                    else -> {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
                    }
                }
            }

        }
    }

    inner class KYCDocumentTypeArrayAdapter(mActivity: AppCompatActivity, private val documentTypeList: List<KYCDocumentData>) : BaseAdapter() {
        private val inflater: LayoutInflater =
            mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        override fun getCount(): Int {
            return documentTypeList.size
        }

        override fun getItem(position: Int): Any {
            return documentTypeList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View?
            val holder: ViewHolder

            // Recycled rows reuse the ViewHolder kept in the view's tag instead of calling
            // findViewById again.
            if (convertView == null) {
                holder = ViewHolder()
                view = inflater.inflate(R.layout.spn_list_item, null)
                holder.tvName = view.findViewById<TextView>(R.id.tvName)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }

            val objKYCDocumentData = documentTypeList[position]

            // Hindi sessions show the trimmed Hindi name and fall back to the English name when
            // the Hindi one is null or blank.
            if (SessionManager.getSelectedLanguage() == GramHaatApplication.getResource().getString(R.string.lbl_hi)) {
                if (objKYCDocumentData.nameHi != null && !objKYCDocumentData.nameHi!!.trim().equals("", ignoreCase = true)) {
                    holder.tvName!!.text = objKYCDocumentData.nameHi!!.trim()
                } else if (objKYCDocumentData.name != null && !objKYCDocumentData.name!!.equals("", ignoreCase = true)) {
                    holder.tvName!!.text = objKYCDocumentData.name!!.trim()
                } else {
                    // The text is cleared so a recycled row never keeps the previous item's label.
                    holder.tvName!!.text = ""
                }
            } else if (objKYCDocumentData.name != null && !objKYCDocumentData.name!!.equals("", ignoreCase = true)) {
                holder.tvName!!.text = objKYCDocumentData.name!!.trim()
            } else {
                holder.tvName!!.text = ""
            }

            return view!!
        }

        private inner class ViewHolder {
            var tvName: TextView? = null
        }
    }
}
