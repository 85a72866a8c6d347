package com.quadaro.gramhaat.activities.tola

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.extra.ImageCompressionUtil
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import java.io.File
import kotlinx.coroutines.CoroutineScope

class CreateTolaActivity : AppCompatActivity(), CoroutineScope {

    private lateinit var startGalleryResult: ActivityResultLauncher<Intent>
    private lateinit var startCameraResult: ActivityResultLauncher<Intent>
    var mActivity: CreateTolaActivity? = null
    private var mImageCompressionUtil: ImageCompressionUtil? = null
    private var imageFilePath: String? = null
    private var captureFileUri: Uri? = null

    private fun selectPhoto() {
        val items = arrayOf<CharSequence>("Take Photo", "Choose From Library", "Cancel")

        // mActivity must be assigned before this dialog opens, or the !! throws.
        val builder = AlertDialog.Builder(mActivity!!)
        builder.setTitle("Add Photo!")

        // Choices are matched by their label text, so renaming an entry in items also means
        // changing these comparisons.
        builder.setItems(items) { dialog, item ->
            if (items[item] == "Take Photo") {
                mImageCompressionUtil = ImageCompressionUtil(mActivity!!)
                mImageCompressionUtil!!.setFilePath(mImageCompressionUtil!!.getFilename(mActivity!!))
                imageFilePath = mImageCompressionUtil!!.getFilePath()
                // The authority built below must match the declared FileProvider, and this file
                // must lie under one of its paths, or getUriForFile throws.
                val imageFile = File(imageFilePath!!)
                val takePicture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The camera app writes the full-size photo to this provider URI
                captureFileUri = FileProvider.getUriForFile(applicationContext, applicationContext.packageName + GramHaatApplication.resource.getString(R.string.app_provider_name), imageFile)
                // The result need not carry the image, so the capture callback relies on
                // imageFilePath and captureFileUri kept here.
                takePicture.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri)
                startCameraResult.launch(takePicture)
            } else if (items[item] == "Choose From Library") {
                val pickPhoto = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                pickPhoto.type = "image/*"
                startGalleryResult.launch(Intent.createChooser(pickPhoto, "Select File"))
            } else if (items[item] == "Cancel") {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    companion object {
        /**
         * Shared by every instance; the getter returns this same list, so callers' changes are
         * seen everywhere.
         */
        private var tolaTransList = ArrayList<TolaDetailData>()

        fun getTolaTransList(): ArrayList<TolaDetailData> {
            return tolaTransList
        }

        fun setTolaTransList(tolaTransList: ArrayList<TolaDetailData>) {
            Companion.tolaTransList = tolaTransList
        }
    }
}
