package com.quadaro.gramhaat.activities.inquiry

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.extra.ImageCompressionUtil
import com.quadaro.gramhaat.pojo.inquiry.InquiryProduct
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the companion accessors for the inquiry product list and the photo-selection dialog
 * that lets the user take a photo or pick one from the library.
 */
class CreateInquiryActivity : AppCompatActivity(), CoroutineScope {

    private var captureFileUri: Uri? = null
    private var imageFilePath = ""

    var mActivity : CreateInquiryActivity? = null
    private var mImageCompressionUtil: ImageCompressionUtil? = null

    /**
     * These launchers are registered as property initializers because registerForActivityResult
     * must run before the activity is started.
     */
    private val startGalleryResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }
    private val startCameraResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    companion object{
        /**
         * This list belongs to the class, not an instance, so it outlives each activity. The
         * setter stores the given list itself.
         */
        private var inquiryProductList : ArrayList<InquiryProduct> = ArrayList()
        fun getInquiryProductList() : ArrayList<InquiryProduct> {
            return inquiryProductList
        }

        fun setInquiryProductList(list: ArrayList<InquiryProduct>){
            inquiryProductList = list
        }
    }


    private fun selectPhoto(){
        // The click handler matches on these exact labels, so a label changed here must also
        // change in its comparison.
        val items = arrayOf<CharSequence>("Take Photo", "Choose From Library", "Cancel")

        val builder: AlertDialog.Builder = AlertDialog.Builder(mActivity!!)

        builder.setTitle("Add Photo!")

        //Alert dialog to let User to select photo.
        builder.setItems(items) { dialog: DialogInterface?, item: Int ->
            if (items[item] == "Take Photo") {
                mImageCompressionUtil = ImageCompressionUtil(mActivity!!)
                mImageCompressionUtil!!.filePath = mImageCompressionUtil!!.getFilename(mActivity!!)
                imageFilePath = mImageCompressionUtil!!.filePath!!
                val imageCaptureFile = File(imageFilePath)
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The authority is the package name plus a string resource, and it must match a
                // FileProvider authority the app declares, or getUriForFile throws.
                captureFileUri = FileProvider.getUriForFile(applicationContext, applicationContext.packageName + GramHaatApplication.resource.getString(R.string.app_provider_name), imageCaptureFile)
                // With EXTRA_OUTPUT the camera writes the full image to this file, so
                // imageFilePath is where the photo is read from.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri)
                startCameraResult.launch(intent)

            } else if (items[item] == "Choose From Library") {
                val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                val pickPhoto = Intent(Intent.ACTION_PICK, uri)
                pickPhoto.type = "image/*"
                val galleryIntent: Intent = Intent.createChooser(pickPhoto,  "Select File")
                startGalleryResult.launch(galleryIntent)
            } else if (items[item] == "Cancel") {
                dialog?.dismiss()
            }
        }

        builder.show()
    }


}
