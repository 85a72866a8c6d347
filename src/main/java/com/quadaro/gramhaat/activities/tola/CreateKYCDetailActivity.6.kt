package com.quadaro.gramhaat.activities.tola

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.FileProvider
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ImageCompressionUtil
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.tola.GuarantorKYCImage
import com.quadaro.gramhaat.pojo.tola.KycImage
import com.squareup.picasso.Picasso
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * KYC details screen: loads the document images into their views, picks or
 * captures a new document photo, and sends the document type list and upload
 * requests to the server.
 */
class CreateKYCDetailActivity : AppCompatActivity(), CoroutineScope,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private var ibClearBackSide: ImageButton? = null
    private var ibClearFrontSide: ImageButton? = null
    private var ivBackSide: ImageView? = null
    private var ivFrontSide: ImageView? = null
    private var layoutBackSide: FrameLayout? = null
    var mActivity: CreateKYCDetailActivity? = null
    private var rbCustomer: AppCompatRadioButton? = null
    var utils: Utils? = null
    private var mImageCompressionUtil: ImageCompressionUtil? = null
    private var imageFilePath: String = ""
    var isFrontSide: Boolean? = null
    private var isBackSide: Boolean? = null
    var baseDocumentType: String? = null
    private lateinit var kycImages: ArrayList<KycImage>
    private lateinit var guarantorKYCImages: ArrayList<GuarantorKYCImage>
    private lateinit var startCameraResult: ActivityResultLauncher<Intent>
    private lateinit var startGalleryResult: ActivityResultLauncher<Intent>

    private var captureFileUri: Uri? = null

    private fun viewGuarantorDocument(kycImage: GuarantorKYCImage?) {
        if (kycImage != null) {
            // The shared list is replaced on each call so the viewer shows only this image at
            // position 0; with a blank path it opens on an empty list.
            ViewPhotoActivity.selectedPhotosString = java.util.ArrayList()
            if (kycImage.imageUploadPath != null && kycImage.imageUploadPath!!.trim().isNotEmpty()) {
                // Every "~/" is removed, not only a leading one, e.g. "~/Docs/a.jpg" becomes
                // "Docs/a.jpg" before the base URL is prefixed.
                val finalImagePath: String = if (kycImage.imageUploadPath!!.contains("~/")) {
                    kycImage.imageUploadPath!!.replace("~/", "")
                } else {
                    kycImage.imageUploadPath!!.trim()
                }
                val fullURL: String = SessionManager.url + finalImagePath.trim { it <= ' ' }
                ViewPhotoActivity.selectedPhotosString!!.add(fullURL)
            }
            val intentImage = Intent(mActivity, ViewPhotoActivity::class.java)
            intentImage.putExtra("from", "view")
            intentImage.putExtra("position", 0)
            startActivity(intentImage)
        }
    }

    private fun selectPhoto() {
        val options = arrayOf<CharSequence>(
            "Take Photo",
            "Choose From Library",
            "Cancel"
        )
        val builder = AlertDialog.Builder(
            mActivity as Context
        )
        builder.setTitle("Add Photo!")
        builder.setItems(options) { dialog, item ->
            if (options[item] == options[0]) {
                mImageCompressionUtil = ImageCompressionUtil(mActivity as Context)
                mImageCompressionUtil!!.filePath =
                    mImageCompressionUtil!!.getFilename(mActivity as Context)
                // Path and URI are kept in fields because the camera writes to the file given as
                // EXTRA_OUTPUT rather than returning the image.
                imageFilePath = mImageCompressionUtil!!.filePath
                val photoFile = File(imageFilePath)
                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The authority is the package name plus the provider-name string, so it must
                // match the provider declared for this app or getUriForFile throws.
                captureFileUri = FileProvider.getUriForFile(
                    applicationContext,
                    applicationContext.packageName +
                            GramHaatApplication.resource.getString(R.string.app_provider_name),
                    photoFile
                )
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri)
                startCameraResult.launch(cameraIntent)
            } else if (options[item] == options[1]) {
                val pickPhoto =
                    Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                pickPhoto.type = "image/*"
                startGalleryResult.launch(
                    Intent.createChooser(
                        pickPhoto,
                        "Select File"
                    )
                )
            } else if (options[item] == options[2]) {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    private fun kycDocumentTypeListAPICall() {
        val dialog = CustomLoaderDialog(mActivity as Context)
        dialog.show(false)
        val api = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()
        val filter = FilterConditions()
        filter.condition = "and"
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        // One "and" rule InActive eq "false" asks for active document types only.
        rule.value = "false"
        filter.rules = ArrayList()
        filter.rules!!.add(rule)
        querySpecsPojo.filterConditions = filter
        // Round trip through Gson turns the query object into a JsonObject for the request body.
        val body = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        // The session token is sent as a Bearer Authorization value on each call.
        val call = api.kycDocumentTypeList(body, "Bearer " + SessionManager.token)
        call.enqueue(KycDocumentTypeListCallback(dialog, this))
    }

    private fun uploadDocumentAPICall(attachment: File) {
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        val api = RetrofitClient.getApiEndPoint()
        // Upload always sends a list holding exactly one file part.
        val fileParts = ArrayList(
            listOf(
                utils!!.prepareFilePart(attachment)
            )
        )
        val call = api.uploadDocument(fileParts, "Bearer " + SessionManager.token)
        call.enqueue(UploadDocumentCallback(dialog, this))
    }

    internal fun processKYCDocument(
        uploadedDocumentData: DocumentData?
    ) {
        // The radio button picks the target list: checked appends to kycImages, otherwise to
        // guarantorKYCImages, so it must still match the side the photo was taken for.
        if (rbCustomer!!.isChecked) {
            val document = KycImage()
            document.id = 0
            document.tolaDetailKYCId = 0
            // A null or blank name or URL is stored as an empty string so the record never holds
            // null.
            if (uploadedDocumentData?.documentName.isNullOrBlank()) {
                document.imageUploadName = ""
            } else {
                document.imageUploadName = uploadedDocumentData?.documentName!!
            }
            if (uploadedDocumentData?.documentURL.isNullOrBlank()) {
                document.imageUploadPath = ""
            } else {
                document.imageUploadPath = uploadedDocumentData?.documentURL!!
            }
            document.newImageUpload = true
            kycImages.add(document)
            // Front side wins when both flags are true, and a null flag throws here, so
            // isFrontSide and isBackSide must both be set before an upload result arrives.
            if (isFrontSide!!) {
                Picasso.get().load(SessionManager.url + document.imageUploadPath!!)
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(ivFrontSide)
                ibClearFrontSide!!.visibility = View.VISIBLE
                ivFrontSide!!.setOnClickListener { viewCustomerDocument(document) }
            } else if (isBackSide!!) {
                Picasso.get().load(SessionManager.url + document.imageUploadPath!!)
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(ivBackSide)
                ibClearBackSide!!.visibility = View.VISIBLE
                ivBackSide!!.setOnClickListener { viewCustomerDocument(document) }
            }
            // The back-side layout stays hidden until a type is chosen; for customers it opens
            // only for Aadhar or election card, matched ignoring case.
            if (kycImages.size != 0 && baseDocumentType != null && baseDocumentType!!.isNotBlank()) {
                if (baseDocumentType!!.equals(getString(R.string.lbl_type_aadhar_card), ignoreCase = true) ||
                    baseDocumentType!!.equals(getString(R.string.lbl_type_election_card), ignoreCase = true)
                ) {
                    layoutBackSide!!.visibility = View.VISIBLE
                }
            }
        } else {
            val document = GuarantorKYCImage()
            document.id = 0
            document.tolaDetailGuarantorKYCImageId = 0
            if (uploadedDocumentData?.documentName.isNullOrBlank()) {
                document.imageUploadName = ""
            } else {
                document.imageUploadName = uploadedDocumentData?.documentName!!
            }
            if (uploadedDocumentData?.documentURL.isNullOrBlank()) {
                document.imageUploadPath = ""
            } else {
                document.imageUploadPath = uploadedDocumentData?.documentURL!!
            }
            document.newImageUpload = true
            guarantorKYCImages.add(document)
            if (isFrontSide!!) {
                Picasso.get().load(SessionManager.url + document.imageUploadPath!!)
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(ivFrontSide)
                ivFrontSide!!.setOnClickListener { viewGuarantorDocument(document) }
            } else if (isBackSide!!) {
                Picasso.get().load(SessionManager.url + document.imageUploadPath!!)
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(ivBackSide)
                ivBackSide!!.setOnClickListener { viewGuarantorDocument(document) }
            }
            // Guarantor rule differs from the customer one: the back side opens for every type
            // except PAN card, instead of only for Aadhar and election cards.
            if (baseDocumentType != null && baseDocumentType!!.isNotBlank()) {
                if (!baseDocumentType!!.equals(getString(R.string.lbl_type_pan_card), ignoreCase = true)) {
                    layoutBackSide!!.visibility = View.VISIBLE
                }
            }
        }
    }
}
