package com.quadaro.gramhaat.activities.collection

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.collection.CollectionImageData
import com.squareup.picasso.Picasso
import java.io.File
import java.io.InputStream
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreateCollectionActivity : AppCompatActivity(), CoroutineScope {

    var mActivity: CreateCollectionActivity? = null

    private var tvTitle: AppCompatTextView? = null
    var tvItemImagesTitle: AppCompatTextView? = null
    var listImageData: RecyclerView? = null
    var collectionImages: ArrayList<CollectionImageData> = ArrayList()
    var mode: String? = "insert"

    private lateinit var reqCreateCollection: RequestAddUpdateCollection
    private lateinit var myCollection: MyCollection
    private val customLoaderDialog: CustomLoaderDialog by lazy { CustomLoaderDialog(this) }


    inner class DownloadProvisionalReceipt : CoroutineScope {
        private var job: Job = Job()
        val mCustomLoaderDialog: CustomLoaderDialog
        var mediaStorageDir: File? = null
        var fileName = ""

        init {
            // mActivity must already be set when this class is built, or the !! throws here.
            mCustomLoaderDialog = CustomLoaderDialog(mActivity!!)
        }

        /**
         * Work launched from this scope starts on the main thread and is tied to this class's own
         * job.
         */
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main + job

        /**
         * onPreExecute and onPostExecute run on the main thread; only doInBackground switches to
         * the IO dispatcher.
         */
        fun execute(localFileName: String, imagePath: InputStream) = launch {
            fileName = localFileName
            onPreExecute()
            val result = doInBackground(imagePath)
            onPostExecute(result)
        }

        private suspend fun doInBackground(
            result: InputStream
        ): Uri = withContext(Dispatchers.IO) { // to run code in Background Thread
            Uri.EMPTY
        }

        private fun onPreExecute() {
            mCustomLoaderDialog.show(true)
        }

        private fun onPostExecute(result: Uri) { // to run code in Main Thread
            var result = result
            // Below API 29 the URI is rebuilt from mediaStorageDir and fileName through
            // FileProvider, with the authority formed as package name plus the app_provider_name
            // string; mediaStorageDir must be set before this runs.
            if (Build.VERSION.SDK_INT < 29) result = FileProvider.getUriForFile(mActivity!!,
                    mActivity!!.applicationContext.packageName + GramHaatApplication.resource.getString(
                        R.string.app_provider_name),
                    File(mediaStorageDir, fileName))
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(result, "application/pdf")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            // The loader is hidden before the viewer starts, so it is not left showing behind the
            // next activity.
            if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
            try { // Start the activity
                mActivity!!.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.showShortToast(mActivity!!, "No Application available to view PDF")
            }
        }
    }

    inner class ImageListAdapter(context: AppCompatActivity,
                                 productDataList: ArrayList<CollectionImageData>?) :
        RecyclerView.Adapter<ImageListAdapter.MyViewHolder>() {

        private var context: Context
        var documentDataList: ArrayList<CollectionImageData>? = null
        private var collectionImageList: ArrayList<CollectionImageData>? = null

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvItemName: TextView
            var ivItemImage: ImageView
            var ibDelete: ImageButton

            init {
                tvItemName = view.findViewById(R.id.tvItemName)
                ivItemImage = view.findViewById(R.id.ivItemImage)
                ibDelete = view.findViewById(R.id.ibDelete)
            }
        }

        init {
            this.context = context
            documentDataList = productDataList
            // Both fields point to the same list given by the caller, not to copies.
            this.collectionImageList = productDataList
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_item_list, parent, false)
            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // A null list shows as zero items.
            return documentDataList?.size ?: 0
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val data = documentDataList!![position]

            if (!data.imageUploadPath.isNullOrBlank()) {
                Picasso.get().load(SessionManager.url + data.imageUploadPath)
                    .error(R.drawable.avtar).placeholder(R.drawable.avtar)
                    .into(holder.ivItemImage)
                holder.ivItemImage.setOnClickListener {
                    if (documentDataList!!.isNotEmpty()) {
                        ViewPhotoActivity.selectedPhotosString = ArrayList()
                        // The gallery is built only from entries with a non-blank path, each
                        // prefixed with SessionManager.url; every "~/" is removed, so
                        // "~/img/a.jpg" becomes url + "img/a.jpg".
                        for (i in documentDataList!!.indices) {
                            if (documentDataList!![i].imageUploadPath != null) {
                                if (documentDataList!![i].imageUploadPath!!.trim().isNotEmpty()) {
                                    ViewPhotoActivity.selectedPhotosString!!.add(SessionManager.url +
                                            (if (documentDataList!![i].imageUploadPath!!.contains("~/")) documentDataList!![i].imageUploadPath!!.replace("~/",
                                                "") else documentDataList!![i].imageUploadPath!!.trim()).trim { it <= ' ' })
                                }
                            }
                        }
                        val intent = Intent(mActivity, ViewPhotoActivity::class.java)
                        intent.putExtra("from", "view")
                        intent.putExtra("position", position)
                        startActivity(intent)
                    }
                }
            } else holder.ivItemImage.setImageResource(R.drawable.avtar)
            // The position is captured at bind time; it is only correct while every holder is
            // rebound after each removal.
            holder.ibDelete.setOnClickListener {
                removeItemDialog(mActivity!!, position)
            }

            holder.tvItemName.visibility = View.GONE

            // The delete button is shown only in "insert" or "update" mode, matched
            // case-insensitively; a null or blank mode hides it.
            if (mode != null && !mode!!.isNullOrBlank() && (mode.equals("insert",
                    true) || mode.equals("update", true))) {
                holder.ibDelete.visibility = View.VISIBLE
            } else holder.ibDelete.visibility = View.GONE
        }

        private fun removeItemDialog(mActivity: AppCompatActivity, position: Int) {

            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            // Not cancellable, so only the two buttons can close the dialog.
            dialog.setCancelable(false)
            val tvCancelDialog: TextView = dialog.findViewById(R.id.tvCancelDialog)
            val btnYesCancelDialog: AppCompatTextView =
                dialog.findViewById(R.id.btnYesCancelDialog)
            val btnNoCancelDialog: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
            val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
            tvTitle.visibility = View.VISIBLE
            // Hindi text is used when the selected language equals the lbl_hi string, ignoring
            // case; any other value falls back to English.
            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi),
                    true)) {
                tvTitle.text =
                    GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
                tvCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.msg_delete_document_confirm_hindi)
                btnNoCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYesCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
            } else {
                tvTitle.text =
                    GramHaatApplication.resource.getString(R.string.lbl_delete_english)
                tvCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.msg_delete_document_confirm)
                btnNoCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYesCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_delete_english)
            }
            btnYesCancelDialog.setOnClickListener {
                dialog.dismiss()
                // This removes from the activity's collectionImages, so the adapter shows the
                // change only when it was built with that same list.
                collectionImages.removeAt(position)
                // The title is shown again while images remain; once the list is empty only the
                // RecyclerView is hidden.
                if (collectionImages.isNotEmpty()) {
                    tvItemImagesTitle!!.visibility = View.VISIBLE
                    listImageData!!.visibility = View.VISIBLE
                } else listImageData!!.visibility = View.GONE
                // A full refresh rebinds every holder, so the positions captured by the delete
                // listeners match the shortened list.
                notifyDataSetChanged()
            }
            btnNoCancelDialog.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }
    }
}
