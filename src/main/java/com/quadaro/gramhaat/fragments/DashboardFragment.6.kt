package com.quadaro.gramhaat.fragments

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ImageCompressionUtil
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import java.io.File

/**
 * Dashboard screen that asks the user to confirm the day start or day end, then requires a camera
 * photo before acting.
 */
class DashboardFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {


    /**
     * Non-null only after a successful capture in the current image dialog. Removing the photo
     * sets it back to null.
     */
    private var dayAttachmentImage: DocumentData? = null

    var tvDayStart: TextView? = null
    var tvDayEnd: TextView? = null

    lateinit var utils: Utils
    var ivImage: ImageView? = null
    var ivCancel: ImageView? = null
    var selectedPhoto: Bitmap? = null
    var selectedFile: File? = null
    private var imageFilePath: String? = null
    private var mImageCompressionUtil: ImageCompressionUtil? = null
    private var captureFileUri: Uri? = null

    lateinit var mActivity:LandingPageActivity

    /**
     * Confirms the day start. Yes opens the photo dialog in day-start mode, and No restores both
     * day buttons.
     */
    private fun dayStartDialog(mActivity: AppCompatActivity) {

        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog cannot be dismissed by back or outside touch, so the button handlers are the
        // only way out and the only place clickability is restored.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_remove_item)
        dialog.show()

        val tvMessage: TextView = dialog.findViewById(R.id.tvCancelDialog)
        val btnYes: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
        val btnNo: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
        val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
        tvTitle.visibility = View.VISIBLE


        // The language is read from the session on every dialog. Only a case-insensitive match
        // with lbl_hi picks the Hindi strings.
        if (SessionManager.getSelectedLanguage().equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)) {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_day_start_title_hindi)
            tvMessage.text= GramHaatApplication.resource.getString(R.string.lbl_day_start_msg_hindi)
            btnNo.text= GramHaatApplication.resource.getString(R.string.lbl_no_hindi)
            btnYes.text= GramHaatApplication.resource.getString(R.string.lbl_yes_hindi)
        }
        else{
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_day_start_title)
            tvMessage.text= GramHaatApplication.resource.getString(R.string.lbl_day_start_msg)
            btnNo.text= GramHaatApplication.resource.getString(R.string.lbl_no)
            btnYes.text= GramHaatApplication.resource.getString(R.string.lbl_yes)
        }

        btnYes.setOnClickListener {
            dialog.dismiss()
            val actionMode=GramHaatApplication.resource.getString(R.string.lbl_key_day_start)
            pickImageDialog(actionMode,mActivity)
        }

        btnNo.setOnClickListener {
            dialog.dismiss()

            tvDayStart!!.isClickable = true
            tvDayEnd!!.isClickable = true
        }
    }

    /**
     * Same flow as dayStartDialog, but passes the day-end key so Submit calls endDay.
     */
    private fun dayEndDialog(mActivity: AppCompatActivity) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_remove_item)
        dialog.show()

        val tvMessage: TextView = dialog.findViewById(R.id.tvCancelDialog)
        val btnYes: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
        val btnNo: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
        val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
        tvTitle.visibility = View.VISIBLE

        if (SessionManager.getSelectedLanguage().equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)) {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_day_end_title_hindi)
            tvMessage.text= GramHaatApplication.resource.getString(R.string.lbl_day_end_msg_hindi)
            btnNo.text= GramHaatApplication.resource.getString(R.string.lbl_no_hindi)
            btnYes.text= GramHaatApplication.resource.getString(R.string.lbl_yes_hindi)
        }
        else{
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_day_end_title)
            tvMessage.text= GramHaatApplication.resource.getString(R.string.lbl_day_end_msg)
            btnNo.text= GramHaatApplication.resource.getString(R.string.lbl_no)
            btnYes.text= GramHaatApplication.resource.getString(R.string.lbl_yes)
        }

        btnYes.setOnClickListener {
            dialog.dismiss()
            val actionMode=GramHaatApplication.resource.getString(R.string.lbl_key_day_end)
            pickImageDialog(actionMode,mActivity)
        }

        btnNo.setOnClickListener {
            dialog.dismiss()

            tvDayStart!!.isClickable = true
            tvDayEnd!!.isClickable = true
        }
    }

    /**
     * actionMode selects which action Submit runs once a photo is attached. ivImage and ivCancel
     * are reassigned to this dialog's views so the camera callback updates the visible dialog.
     */
    private fun pickImageDialog(actionMode:String,mActivity: AppCompatActivity) {

        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_remove_item)
        dialog.show()

        val tvMessage: TextView = dialog.findViewById(R.id.tvCancelDialog)
        val btnYes: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
        val btnNo: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
        val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
        tvTitle.visibility = View.VISIBLE

        if (SessionManager.getSelectedLanguage().equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)) {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_upload_image_hindi)
            tvMessage.text= GramHaatApplication.resource.getString(R.string.lbl_please_upload_image_hindi)
            btnNo.text= GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
            btnYes.text= GramHaatApplication.resource.getString(R.string.lbl_submit_hindi)
        }
        else{
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_upload_image)
            tvMessage.text= GramHaatApplication.resource.getString(R.string.lbl_please_upload_image)
            btnNo.text= GramHaatApplication.resource.getString(R.string.lbl_cancel)
            btnYes.text= GramHaatApplication.resource.getString(R.string.lbl_submit)
        }
        val layoutImage :LinearLayout = dialog.findViewById(R.id.layoutImage)
        layoutImage.visibility=View.VISIBLE
        ivImage = dialog.findViewById(R.id.ivImage)
        ivCancel = dialog.findViewById(R.id.ivCancel)

        //set click listeners
        dayAttachmentImage = null
        // The attachment is cleared each time this dialog opens, so Submit is blocked until a new
        // photo is taken in this dialog.
        ivImage!!.setOnClickListener {
            // The camera opens only when write, read and camera checks all pass. If any check
            // fails, this tap does nothing more here.
            if (utils.checkWritePermission(mActivity)){
                if (utils.checkReadPermission(mActivity)){

                    if (utils.checkCameraPermission(mActivity)) {
                        mImageCompressionUtil = ImageCompressionUtil(mActivity)
                        // The generated path is kept both on the util and in imageFilePath,
                        // because the result callback reads both once the camera returns.
                        mImageCompressionUtil!!.filePath = mImageCompressionUtil!!.getFilename(mActivity)
                        imageFilePath = mImageCompressionUtil!!.filePath
                        val imageFile = File(imageFilePath!!)
                        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        // The authority is the package name plus app_provider_name. It must match
                        // the FileProvider authority declared for the app, or getUriForFile
                        // throws.
                        captureFileUri = FileProvider.getUriForFile(mActivity,
                                mActivity.packageName + GramHaatApplication.resource.getString(R.string.app_provider_name),
                                imageFile)
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri)
                        startCameraResult.launch(cameraIntent)
                    }
                }
            }

        }

        ivCancel!!.setOnClickListener { showImageCancelConformationDialog() }

        btnYes.setOnClickListener {
            //dayStart
            if(actionMode.equals(GramHaatApplication.resource.getString(R.string.lbl_key_day_start),ignoreCase = true))
            {
                // A non-null dayAttachmentImage is the only condition for finishing the day start.
                // Without it the dialog stays open and a toast asks for a photo.
                if (dayAttachmentImage!=null){
                    dialog.dismiss()
                    startDay()
                }
                else{
                    Toast.showShortToast(mActivity,GramHaatApplication.resource.getString(R.string.lbl_please_upload_image))
                }
            }
            //dayEnd
            else if (actionMode.equals(GramHaatApplication.resource.getString(R.string.lbl_key_day_end),ignoreCase = true))
            {
                if (dayAttachmentImage!=null){
                    dialog.dismiss()
                    endDay()
                }
                else{
                    Toast.showShortToast(mActivity,GramHaatApplication.resource.getString(R.string.lbl_please_upload_image))
                }

            }
            else{
                dialog.dismiss()
            }
        }

        // Cancel gives back clickability to both day buttons. Submit does not restore it here.
        btnNo.setOnClickListener {
            dialog.dismiss()
            tvDayStart!!.isClickable = true
            tvDayEnd!!.isClickable = true
    }
    }

    // Receives the captured photo and shows it as the day's attachment
    private val startCameraResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.data != null && result.resultCode == AppCompatActivity.RESULT_OK) {
            // The photo is read back from the file path handed to the camera as EXTRA_OUTPUT, not
            // from the result intent. A result with null data is treated the same as a cancel.
            try {
                selectedPhoto = mImageCompressionUtil!!.getImageBitmap(imageFilePath)
                // The attachment is set only after the bitmap loads. If loading throws, the
                // attachment stays unset and Submit remains blocked.
                dayAttachmentImage = DocumentData()
                dayAttachmentImage!!.documentFile = File(mImageCompressionUtil!!.filePath)
                selectedFile = File(mImageCompressionUtil!!.filePath)
                ivImage!!.setImageBitmap(selectedPhoto)
                ivCancel!!.visibility = View.VISIBLE
            } catch (e: Exception) {
                Toast(e.message)
            }
        } else {
            // Reached on a cancelled capture or a missing result intent. Any earlier attachment is
            // left unchanged.
            Toast(GramHaatApplication.resource.getString(R.string.canceled))
        }
    }

    /**
     * This uses the mActivity property, not a parameter, so that property must be set before the
     * remove icon is tapped.
     */
    private fun showImageCancelConformationDialog() {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_remove_item)
        val tvMessage :TextView= dialog.findViewById(R.id.tvCancelDialog)
        val btnYes: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
        val btnNo: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
        val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
        tvTitle.visibility = View.VISIBLE

        if (SessionManager.getSelectedLanguage().equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)) {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_remove_photo_hindi)
            tvMessage.text = GramHaatApplication.resource.getString(R.string.lbl_remove_photo_surity_hindi)
            btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_no_hindi)
            btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_yes_hindi)
        }
        else{
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_remove_photo)
            tvMessage.text = GramHaatApplication.resource.getString(R.string.lbl_remove_photo_surity)
            btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_no)
            btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_yes)
        }

        btnYes.setOnClickListener {
            if (selectedPhoto != null) {
                selectedPhoto = null
            }
            if (selectedFile != null) selectedFile = null
            // The preview goes back to the placeholder and the remove icon is hidden, matching the
            // cleared attachment below.
            ivImage!!.setImageResource(R.drawable.no_image)
            ivCancel!!.visibility = View.GONE
            dayAttachmentImage=null
            dialog.dismiss()
        }
        btnNo.setOnClickListener {

            dialog.dismiss()
        }
        dialog.show()
    }
}
