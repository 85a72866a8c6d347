package com.quadaro.gramhaat.activities.tola

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.extra.ImageCompressionUtil
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File

class TolaCustomerDetailActivity : AppCompatActivity() {

    /**
     * mActivity must be assigned before any of these methods run.
     */
    lateinit var mActivity: TolaCustomerDetailActivity
    private val zbarCameraPermission = 200;
    private var imageFilePath: String? = null
    private var mImageCompressionUtil: ImageCompressionUtil? = null
    private var captureFileUri: Uri? = null
    private lateinit var layoutApproveReject: LinearLayout
    private lateinit var btnSubmit: AppCompatButton
    private lateinit var btnApprove: AppCompatButton

    private fun launchBarcodeScannerActivity() {
        // When the permission is missing, this call only requests it under code 200 and does not
        // start the scanner.
        if (ContextCompat.checkSelfPermission(
                mActivity,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Permission is not granted
            ActivityCompat.requestPermissions(
                mActivity, arrayOf(Manifest.permission.CAMERA),
                zbarCameraPermission
            )
        } else {
            // Permission has already been granted
            val intent = Intent(mActivity, BarcodeScannerActivity::class.java)
            startBarcodeScannerResult.launch(intent)
        }
    }

    fun updateFooterButton() {
        layoutApproveReject.visibility = View.VISIBLE
        btnSubmit.visibility = View.VISIBLE
        btnApprove.visibility = View.GONE
        // This throws if no language has been selected yet.
        if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.getResource().getString(R.string.lbl_hi)) {
            btnSubmit.text = getString(R.string.lbl_submit_hindi)
        } else {
            btnSubmit.text = getString(R.string.lbl_submit)
        }
        // save the customer detail on submit
        btnSubmit.setOnClickListener {
            saveCustomerDetail()
        }
    }


    /**
     * select photo from camera and gallery
     */
    private fun selectPhoto() {
        val items = arrayOf<CharSequence>("Take Photo", "Choose From Library", "Cancel")
        val builder = AlertDialog.Builder(mActivity)
        builder.setTitle("Add Photo!")
        builder.setItems(items, DialogInterface.OnClickListener { dialog, item ->
            when {
                // Branches match on the label text, so each label here must stay identical to its
                // entry in items.
                items[item] == "Take Photo" -> {

                    // The path and URI are kept in fields so the camera callback can still reach
                    // them after the camera returns.
                    mImageCompressionUtil = ImageCompressionUtil(mActivity)
                    mImageCompressionUtil!!.setFilePath(mImageCompressionUtil!!.getFilename(mActivity))
                    imageFilePath = mImageCompressionUtil!!.filePath
                    val file = File(imageFilePath)
                    // Intent for click image yourself
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // The authority is the package name plus the app_provider_name suffix. It must
                    // match a FileProvider authority declared for this app, or getUriForFile
                    // throws IllegalArgumentException.
                    captureFileUri = FileProvider.getUriForFile(
                        applicationContext,
                        applicationContext.packageName + GramHaatApplication.getResource().getString(R.string.app_provider_name), file
                    )
                    // With EXTRA_OUTPUT the camera writes the full image to this URI and may
                    // return no data. That is why the callback shows captureFileUri instead of
                    // reading the result intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri)
                    startCameraResult.launch(intent)
                }

                items[item] == "Choose From Library" -> {
                    // Intent for select image from gallery.
                    val intent = Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    )
                    intent.type = "image/*"
                    startGalleryResult.launch(Intent.createChooser(intent, "Select File"))
                }

                items[item] == "Cancel" -> {
                    dialog.dismiss()
                }
            }
        })
        builder.show()
    }

    /**
     * Launchers are registered as property initializers because registerForActivityResult must run
     * before the activity reaches STARTED, or it throws.
     */
    private val startCameraResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->

        if (result.resultCode == RESULT_OK) {
            val photoView= findViewById(R.id.imgPhotUHid) as CircleImageView
            photoView.setImageURI(captureFileUri)
        }
    }

    private val startGalleryResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            // A RESULT_OK with no intent or no URI throws at these !! checks.
            val uri: Uri? = data!!.data
            val compressUtil = ImageCompressionUtil(mActivity)
            compressUtil.resampleImageAndSave(uri!!, mActivity)
            val photoView= findViewById(R.id.imgPhotUHid) as CircleImageView
            photoView.setImageURI(uri)
        }
    }

    private val startBarcodeScannerResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->

        if (result.resultCode == RESULT_OK) {
            // The "SCAN_RESULT" extra holds the scanned text and is null if the extra is absent.
            val id = result.data?.getStringExtra("SCAN_RESULT")
            binding?.cardBarCode?.setText(id)
        }
    }


}
