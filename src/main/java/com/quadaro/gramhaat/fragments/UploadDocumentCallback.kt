/*
 * Handles the server's reply to a document upload started from the dashboard. The bitmap and file
 * are held until the reply arrives and are copied into dashboardFragment only after resCode 0 with
 * data present. Then the returned DocumentData is stored in dayAttachmentImage and the preview and
 * cancel icon are shown. Error and empty-body replies follow the same toast and alert routing as
 * other callbacks, using the dashboard's activity and localized strings.
 */
package com.quadaro.gramhaat.fragments

import android.graphics.Bitmap
import android.view.View

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.document_upload.DocumentUploadPojo

import java.io.File

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadDocumentCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val dashboardFragment: DashboardFragment,
    private var bitmap: Bitmap,
    private var attachment: File
) :
    Callback<DocumentUploadPojo> {
    /**
     * Transport failure leaves the fragment's earlier selection and preview untouched, since
     * nothing is assigned here.
     */
    override fun onFailure(call: Call<DocumentUploadPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        Toast.showShortToast(dashboardFragment.mActivity, t.message.toString())
    }

    override fun onResponse(
        call: Call<DocumentUploadPojo>,
        response: Response<DocumentUploadPojo>
    ) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()

        if (response.body() != null)
            if (response.body()?.resCode != null) {
                if (response.body()!!.resCode == 0) {
                    // On success with null data nothing is stored and no toast appears, so the
                    // user sees no change.
                    if (response.body()?.data != null) {
                        dashboardFragment.dayAttachmentImage = DocumentData()
                        dashboardFragment.dayAttachmentImage = response.body()!!.data!!

                        // The fragment keeps the bitmap and file only once the server has accepted
                        // them, so a failed upload never replaces a previous selection.
                        dashboardFragment.selectedPhoto = bitmap
                        dashboardFragment.selectedFile = attachment

                        // ivImage and ivCancel must be set, meaning the fragment's view exists, or
                        // these non-null assertions throw.
                        dashboardFragment.ivImage!!.setImageBitmap(dashboardFragment.selectedPhoto)
                        dashboardFragment.ivCancel!!.visibility = View.VISIBLE
                    }
                } else {
                    if (response.body()?.alerts != null) {
                        if (response.body()!!.alerts!!.isNotEmpty()) {
                            dashboardFragment.utils.handleErrorResponse(
                                dashboardFragment.mActivity,
                                response.body()!!.alerts!!
                            )
                            return
                        }
                    }
                    // Unlike the missing-resCode branch below, a null message shows no toast
                    // rather than an empty one.
                    response.body()!!.message?.let { Toast.showLongToast(dashboardFragment.mActivity, it) }
                }
            } else Toast.showLongToast(dashboardFragment.mActivity, response.body()!!.message.orEmpty())
        else {
            if (!response.message().isNullOrBlank())
                Toast.showShortToast(dashboardFragment.mActivity, response.message())
            else {
                if (SessionManager.selectedLanguage == dashboardFragment.getString(R.string.lbl_hi))
                    Toast.showShortToast(
                        dashboardFragment.mActivity,
                        dashboardFragment.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                else Toast.showShortToast(
                    dashboardFragment.mActivity,
                    dashboardFragment.getString(R.string.lbl_no_response_from_server_english)
                )
            }
        }
    }
}
