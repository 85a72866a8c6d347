package com.quadaro.gramhaat.activities.tola

import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.tola.EMICollectedData
import com.quadaro.gramhaat.pojo.tola.GuarantorKYC
import com.quadaro.gramhaat.pojo.tola.HouseVerificationData
import com.quadaro.gramhaat.pojo.tola.KYCsData
import com.quadaro.gramhaat.pojo.tola.TolaProductsDetail
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class TolaCustomerDetailActivity : AppCompatActivity() {

    /**
     * These lists live in the companion object, so every instance of this activity shares them,
     * and they outlive any single instance.
     */
    companion object {
        var tolaProductList: ArrayList<TolaProductsDetail> = ArrayList()
        var tolaKYCsDocumentList: ArrayList<KYCsData> = ArrayList()
        var guarantorKYCsDocumentList: ArrayList<GuarantorKYC> = ArrayList()
        var houseVerificationDocumentList: ArrayList<HouseVerificationData> = ArrayList()
    }

    private lateinit var layoutMain: LinearLayout
    private lateinit var ivImage: CircleImageView
    private var position: Int? = null
    private var mActivity: TolaCustomerDetailActivity? = null

    /**
     * Reuses the inquiry list row layout, hiding its image and edit/delete controls, to show one
     * EMI collection per row.
     */
    inner class CollectionDetailListAdapter(
        context: AppCompatActivity?,
        collectionDataList: ArrayList<EMICollectedData>?
    ) : RecyclerView.Adapter<CollectionDetailListAdapter.MyViewHolder>() {
        /**
         * Passing a null context throws NullPointerException at construction.
         */
        private var context: AppCompatActivity = context!!
        var collectionDataList: ArrayList<EMICollectedData>? = collectionDataList
        private var collectionList: ArrayList<EMICollectedData>? = null

        init {
            collectionList = collectionDataList
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val inflatedView: View = LayoutInflater.from(parent.context).inflate(
                R.layout.inquiry_list_item,
                parent, false
            )
            return MyViewHolder(inflatedView)
        }

        override fun getItemCount(): Int {
            // A null list gives zero rows, so onBindViewHolder never dereferences it.
            return collectionDataList?.size ?: 0
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val item = collectionDataList!![position]

            // Converts the API date string into the app's display format.
            if (!item.installmentDate.isNullOrBlank()) {
                holder.tvName.text =
                    GramHaatApplication.api_date_format.parse(
                        item.installmentDate!!.trim()
                    )?.let { GramHaatApplication.dateFormat.format(it) }
            } else {
                holder.tvName.text = ""
            }

            if (item.collectedAmount != null) {
                // Two decimals in the device's default locale, e.g. 1500.5 gives "₹ 1500.50".
                holder.tvAmount.text = "\u20B9 ${String.format("%.2f",item.collectedAmount)}"
            } else {
                // A missing amount shows as "₹ 0", without decimals.
                holder.tvAmount.text = "\u20B9 0"
            }

            if (!item.statusName.isNullOrBlank()) {
                holder.tvStatus.text = item.statusName!!.trim()
            } else {
                holder.tvStatus.text = ""
            }

            // With Hindi selected, the Hindi collector name wins, with fallback to the English
            // name and English label.
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                // Only an empty string is skipped here, so a whitespace-only Hindi name still
                // takes precedence.
                if (item.collectedByNameHi != null && !item.collectedByNameHi.equals("", ignoreCase = true)) {
                    holder.tvInquiryNo.text = "द्वारा एकत्रित - ${item.collectedByNameHi!!.trim()}"
                } else if (item.collectedByName != null && !item.collectedByName.isNullOrBlank()) {
                    holder.tvInquiryNo.text = "Collected By - ${item.collectedByName!!.trim()}"
                } else {
                    holder.tvInquiryNo.text = ""
                }


            } else {
                if (item.collectedByName != null && !item.collectedByName.isNullOrBlank()) {
                    holder.tvInquiryNo.text = "Collected By - ${item.collectedByName!!.trim()}"
                } else {
                    holder.tvInquiryNo.text = ""
                }
            }

            // Setting a listener makes the row clickable, so taps are consumed without action.
            holder.layoutMain.setOnClickListener {
            }

            // These are set on every bind because the shared layout's defaults differ between
            // lists.
            holder.tvInquiryNo.visibility = View.VISIBLE
            holder.layoutEditDelete.visibility = View.GONE
            holder.tvStatus.visibility = View.VISIBLE

            holder.ivImage.visibility = View.GONE
        }

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvName: TextView = view.findViewById(R.id.tvName)
            var tvInquiryNo: TextView = view.findViewById(R.id.tvInquiryNo)
            var tvAmount: TextView = view.findViewById(R.id.tvAmount)
            var ivImage: CircleImageView = view.findViewById(R.id.ivImage)
            var layoutEditDelete: LinearLayout = view.findViewById(R.id.layoutEditDelete)
            var tvStatus: TextView = view.findViewById(R.id.tvStatus)
            var layoutMain: LinearLayout = view.findViewById(R.id.layoutMain)
        }
    }

    inner class HouseVerificationDocumentAdapter(
        context: AppCompatActivity?,
        inquiryProductList: ArrayList<HouseVerificationData>?
    ) : RecyclerView.Adapter<HouseVerificationDocumentAdapter.MyViewHolder>() {
        private var context: AppCompatActivity = context!!
        var kycDocumentList: ArrayList<HouseVerificationData>? = null
        private var documentList: ArrayList<HouseVerificationData>? = null

        init {
            // Both fields refer to the same list object.
            this.kycDocumentList = inquiryProductList
            documentList = inquiryProductList
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val inflatedView: View = LayoutInflater.from(parent.context).inflate(
                R.layout.inquiry_list_item,
                parent, false
            )
            return MyViewHolder(inflatedView)
        }

        override fun getItemCount(): Int {
            return kycDocumentList?.size ?: 0
        }
    }


    private inner class DownloadEMICard : CoroutineScope {
        private var job: Job = Job()
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main + job
        /**
         * The dialog is built when the helper is constructed, so mActivity must already be set or
         * this throws NullPointerException.
         */
        val mCustomLoaderDialog: CustomLoaderDialog = CustomLoaderDialog(mActivity!!)
        var fileName = ""
        var mediaStorageDir: File? = null

        /**
         * The coroutine runs on Main, so onPreExecute and onPostExecute touch views safely. Only
         * doInBackground switches to the IO dispatcher. The caller's stream is read to its end
         * here and is not closed.
         */
        fun execute(localFileName: String, imagePath: InputStream) = launch {

            onPreExecute()
            // The millisecond timestamp keeps repeated downloads from reusing a name, e.g.
            // "EMI-1712345678901.pdf".
            fileName = "$localFileName-${System.currentTimeMillis()}.pdf"
            val result = doInBackground(imagePath)
            onPostExecute(result)
        }

        private fun onPreExecute() {
            mCustomLoaderDialog.show(true)
        }

        private suspend fun doInBackground(result: InputStream): Uri? =
            withContext(
                Dispatchers.IO
            ) { // runs in background thread without blocking the Main Thread

                var uri: Uri? = null
                try {
                    // This only warns; the write below is still attempted.
                    if (!Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED)
                    ) {
                        Toast.showShortToast(mActivity!!, "No SD Card present")
                    }

                    val getImage: InputStream = result
                    // Below Android 10 the PDF is written by path into Downloads/GramHaat. From
                    // Android 10 it goes through the MediaStore Downloads collection, which needs
                    // no storage permission.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        mediaStorageDir = File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS
                            ), "GramHaat"
                        )

                        // CREATE THE FILE
                        val outFile = File(mediaStorageDir, fileName)

                        // WRITE THE PDF INTO A FILE
                        val fOutputStream = FileOutputStream(outFile)
                        // The stream is copied in 1024-byte chunks. The loop stops when read
                        // returns -1 at end of stream.
                        val buffer =
                            ByteArray(1024)
                        var length: Int
                        while (getImage.read(buffer).also { length = it } > 0) {
                            fOutputStream.write(buffer, 0, length)
                        }
                        fOutputStream.close()
                    }
                    else {

                        val mediaStore = MediaStore.Downloads.EXTERNAL_CONTENT_URI
                        val values = ContentValues()
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                        uri = mActivity!!.contentResolver.insert(mediaStore, values)!!
                        val fOutputStream: OutputStream? = mActivity!!.contentResolver.openOutputStream(uri)
                        val buffer =
                            ByteArray(1024)
                        var length: Int
                        while (getImage.read(buffer).also { length = it } > 0) {
                            fOutputStream!!.write(buffer, 0, length)
                        }
                        fOutputStream!!.close()
                    }
                } catch (e: FileNotFoundException) {
                    // FILE NOT FOUND
                } catch (e: IOException) {
                    // ERROR WHILE WRITING
                }
                // Below Android 10 this stays null, and onPostExecute builds the URI from
                // mediaStorageDir and fileName instead.
                uri
            }

        private fun onPostExecute(result: Uri?) {
            var myUri = result
            // THE PDF IS WRITTEN IN THE FILE AND NOW WE WILL VIEW THE FILE

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // FILE PATH
                myUri = FileProvider.getUriForFile(
                    mActivity!!,
                    mActivity!!.applicationContext.packageName + GramHaatApplication.resource.getString(R.string.app_provider_name),
                    File(mediaStorageDir, fileName)
                )
            }
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(myUri, "application/pdf")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            // The read grant lets the viewing app open the content URI.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION


            // The loader is hidden before the viewer starts, so it does not linger if the launch
            // fails.
            if (mCustomLoaderDialog.isShowing) {
                mCustomLoaderDialog.hide()
            }
            try {
                mActivity!!.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.showShortToast(mActivity!!, "No Application available to view PDF")
            }
        }
    }
}
