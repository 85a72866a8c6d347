package com.quadaro.gramhaat.activities.tola

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.image_optimizer.ImageOptimizer
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import java.io.File
import java.util.ArrayList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CreateTolaActivity : AppCompatActivity(), CoroutineScope {

    /**
     * Must be set before any method below runs, since they all assert it is non-null.
     */
    var mActivity: CreateTolaActivity? = null

    companion object {
        /**
         * Shared by every instance of this activity. The setter swaps in the caller's list object,
         * so later changes to that list are seen through the getter.
         */
        private var tolaTransList: ArrayList<TolaDetailData> = ArrayList()
        fun getTolaTransList() = tolaTransList

        fun setTolaTransList(list: ArrayList<TolaDetailData>) {
            tolaTransList = list
        }
    }

    private var tvTitle: AppCompatTextView? = null
    var utils: Utils? = null

    // Scope used for the background image optimizing work
    private val coroutineScope = object : CoroutineScope {
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.IO
    }

    /**
     * Shrinks the picked image to a JPEG no larger than 1280x1280 before uploading it. If the
     * optimizer returns null, the coroutine ends quietly: nothing is uploaded and no message is
     * shown.
     */
    private fun optimizeImageBeforeUpload(imageUri: Uri) {
        coroutineScope.launch {
            val optimizedUri: Uri = ImageOptimizer.optimize(
                context = this@CreateTolaActivity,
                uri = imageUri,
                saveFormat = Bitmap.CompressFormat.JPEG,
                newWidth = 1280f,
                newHeight = 1280f,
                optimizeRatio = true,
                quality = 100,
                compressionThreshold = 90,
                customWidth = 101,
                customHeight = 101
            ) ?: return@launch

            // The optimized Uri must carry a file path, because it is read back as a plain File.
            val optimizedFile = File(optimizedUri.path!!)
            // The connectivity check, the toast and the upload call all start on the UI thread,
            // because the upload opens a loader dialog.
            mActivity!!.runOnUiThread {
                // Connectivity is checked only after optimizing. When offline, the optimized file
                // is made but not uploaded.
                if (utils!!.isConnectingToInternet(mActivity!!)) {
                    val bitmap = BitmapFactory.decodeFile(optimizedFile.absolutePath)
                    // The optimized file must decode to a bitmap. The upload gets both the file
                    // and a copy of the bitmap resized with 380.
                    uploadDocumentAPICall(optimizedFile, utils!!.getResizedBitmap(bitmap!!, 380))
                } else if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_no_internet_connection_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_no_internet_connection_english)
                    )
                }
            }
        }
    }


    /**
     * The loader is handed to the callback, which is left to close it when the response or failure
     * arrives. The session token is sent as a Bearer credential.
     */
    private fun tolaDetailAPICall(tolaId: Int) {
        val loaderDialog = CustomLoaderDialog(mActivity!!)
        loaderDialog.show(false)
        val call = RetrofitClient.apiEndPoint.tolaDetail(
            tolaId, "Bearer ${SessionManager.token}"
        )
        call.enqueue(TolaDetailCallback(loaderDialog, this))
    }

    /**
     * isSubmit picks the submit or save wording and is passed unchanged to createTolaAPICall. The
     * dialog cannot be cancelled, so the user must press Yes or No.
     */
    private fun confirmSaveSubmitDialog(mActivity: AppCompatActivity, isSubmit: Boolean) {
        val confirmDialog = Dialog(mActivity)
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        confirmDialog.setContentView(R.layout.dialog_remove_item)
        confirmDialog.setCancelable(false)
        val tvMessage: TextView = confirmDialog.findViewById(R.id.tvCancelDialog)
        val btnYes: AppCompatTextView = confirmDialog.findViewById(R.id.btnYesCancelDialog)
        val btnNo: AppCompatTextView = confirmDialog.findViewById(R.id.btnNoCancelDialog)
        val tvDialogTitle: TextView = confirmDialog.findViewById(R.id.tvTitle)
        tvDialogTitle.visibility = View.VISIBLE
        if (isSubmit) {
            // Matches the Hindi label ignoring case.
            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)) {
                tvDialogTitle.text =
                    GramHaatApplication.resource.getString(R.string.lbl_submit_hindi)
                tvMessage.text = GramHaatApplication.resource.getString(
                    R.string.msg_submit_confirm_hindi
                )
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_submit_hindi)
            } else {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_submit)
                tvMessage.text =
                    GramHaatApplication.resource.getString(R.string.msg_submit_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_submit)
            }
        } else {
            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)) {
                tvDialogTitle.text =
                    GramHaatApplication.resource.getString(R.string.lbl_save_hindi)
                tvMessage.text = GramHaatApplication.resource.getString(
                    R.string.msg_save_confirm_hindi
                )
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_save_hindi)
            } else {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_save)
                tvMessage.text =
                    GramHaatApplication.resource.getString(R.string.msg_save_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_save)
            }
        }
        btnYes.setOnClickListener {
            // Closed before the connectivity check, so it also goes away when the device is
            // offline and only a toast is shown.
            confirmDialog.dismiss()
            if (utils!!.isConnectingToInternet(mActivity)) {
                createTolaAPICall(isSubmit)
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_english)
                    )
                }
            }
        }
        // No only closes the dialog. Nothing is sent.
        btnNo.setOnClickListener { confirmDialog.dismiss() }
        confirmDialog.show()
    }

    /**
     * Uses the same layout as the save/submit dialog. approval picks the approve or reject wording
     * and is forwarded unchanged with id.
     */
    internal fun confirmApproveRejectDialog(
        mActivity: AppCompatActivity, id: Int, approval: Boolean
    ) {
        val confirmDialog = Dialog(mActivity)
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        confirmDialog.setContentView(R.layout.dialog_remove_item)
        confirmDialog.setCancelable(false)
        val tvMessage: TextView = confirmDialog.findViewById(R.id.tvCancelDialog)
        val btnYes: AppCompatTextView = confirmDialog.findViewById(R.id.btnYesCancelDialog)
        val btnNo: AppCompatTextView = confirmDialog.findViewById(R.id.btnNoCancelDialog)
        val tvDialogTitle: TextView = confirmDialog.findViewById(R.id.tvTitle)
        tvDialogTitle.visibility = View.VISIBLE
        if (approval) {
            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)) {
                tvDialogTitle.text =
                    GramHaatApplication.resource.getString(R.string.lbl_approve_hindi)
                tvMessage.text = GramHaatApplication.resource.getString(
                    R.string.msg_approve_request_confirm_hindi
                )
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_approve_hindi)
            } else {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_approve)
                tvMessage.text =
                    GramHaatApplication.resource.getString(R.string.msg_approve_request_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_approve)
            }
        } else {
            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)) {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_reject)
                tvMessage.text = GramHaatApplication.resource.getString(
                    R.string.msg_reject_request_confirm_hindi
                )
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_reject)
            } else {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_reject)
                tvMessage.text =
                    GramHaatApplication.resource.getString(R.string.msg_reject_request_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_reject)
            }
        }
        btnYes.setOnClickListener {
            confirmDialog.dismiss()
            // The request is made only when online. Otherwise the user sees a no-connection toast
            // in the chosen language.
            if (utils!!.isConnectingToInternet(mActivity)) {
                tolaApproveRejectAPICall(id, approval)
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_english)
                    )
                }
            }
        }
        btnNo.setOnClickListener { confirmDialog.dismiss() }
        confirmDialog.show()
    }

    /**
     * Approve and reject use the same endpoint, told apart by the approval flag. The callback gets
     * the loader so it can close it.
     */
    private fun tolaApproveRejectAPICall(id: Int, approval: Boolean) {
        val loaderDialog = CustomLoaderDialog(mActivity!!)
        loaderDialog.show(false)

        val call = RetrofitClient.apiEndPoint.approveRejectTola(
            id, approval, "Bearer ${SessionManager.token}"
        )
        call.enqueue(TolaApproveRejectCallback(loaderDialog, this))
    }
}
