/*
 * Handles the server's reply after a house verification image is uploaded from
 * HouseLocationPickerActivity. On resCode 0 with data, it stores the returned document on the
 * activity and turns its name and URL into a new HouseVerificationImage marked as a new upload. It
 * appends that image to the activity's shared list and makes the image title and list visible. It
 * then rebuilds the image adapter over that list. Error codes, a missing body and transport
 * failures are reported as toasts, in the same order of preference as the other request callbacks
 * in this package.
 */
package com.quadaro.gramhaat.activities.tola

import android.view.View
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.document_upload.DocumentUploadPojo
import com.quadaro.gramhaat.pojo.tola.HouseVerificationImage
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HouseDocumentUploadCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val houseActivity: HouseLocationPickerActivity
) : Callback<DocumentUploadPojo> {
    override fun onResponse(
        call: Call<DocumentUploadPojo>,
        response: Response<DocumentUploadPojo>
    ) {
        // hiding the progress loader
        if (loaderDialog.isShowing) {
            // The loader is hidden before any branch, so it closes even when the upload is
            // rejected.
            loaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Only resCode 0 is treated as a successful upload.
                if (response.body()?.resCode!! == 0) {
                    // Success without data changes nothing and shows no message.
                    if (response.body()?.data != null) {
                        houseActivity.uploadedDocumentData = DocumentData()
                        houseActivity.uploadedDocumentData = response.body()?.data!!
                        val houseVerificationImagesData = HouseVerificationImage()
                        // Both ids start at 0 for a freshly uploaded image, and only its name and
                        // path come from the response.
                        houseVerificationImagesData.id = 0
                        houseVerificationImagesData.tolaDetailHouseVerificationId = 0
                        // A null or blank document name is stored as an empty string, so
                        // imageUploadName is never null.
                        houseVerificationImagesData.imageUploadName =
                            if (houseActivity.uploadedDocumentData != null && houseActivity.uploadedDocumentData!!.documentName != null && houseActivity.uploadedDocumentData!!.documentName?.isNotBlank() == true)
                                houseActivity.uploadedDocumentData!!.documentName!!
                            else ""
                        // The document URL follows the same rule: a null or blank value becomes
                        // "".
                        houseVerificationImagesData.imageUploadPath =
                            if (houseActivity.uploadedDocumentData != null && houseActivity.uploadedDocumentData!!.documentURL != null && houseActivity.uploadedDocumentData!!.documentURL?.isNotBlank() == true)
                                houseActivity.uploadedDocumentData!!.documentURL!!
                            else ""
                        houseVerificationImagesData.isNewImageUpload = true

                        // Images are appended, so the list grows in upload order across repeated
                        // uploads on the same screen.
                        houseActivity.houseVerificationImages.add(
                            houseVerificationImagesData
                        )
                        // update the adapter for Item Pictures
                        if (!houseActivity.houseVerificationImages.isNullOrEmpty()) {
                            houseActivity.tvItemImagesTitle!!.visibility = View.VISIBLE
                            houseActivity.listData!!.visibility = View.VISIBLE
                        } else {
                            houseActivity.tvItemImagesTitle!!.visibility = View.GONE
                            houseActivity.listData!!.visibility = View.GONE
                        }
                        // ImageListAdapter is an inner class of the activity; a new instance is
                        // built over the same list after each upload.
                        houseActivity.imageListAdapter = houseActivity.ImageListAdapter(
                            houseActivity.mActivity!!,
                            houseActivity.houseVerificationImages
                        )
                        houseActivity.listData!!.adapter = houseActivity.imageListAdapter!!
                        houseActivity.imageListAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    // Structured alerts are preferred and handed to the activity's utils for
                    // display.
                    if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                        houseActivity.utils!!.handleErrorResponse(
                            houseActivity.mActivity!!,
                            response.body()?.alerts!!
                        )
                    } else { // will show message from API as it is.
                        Toast.showLongToast(
                            houseActivity.mActivity!!,
                            response.body()?.message.orEmpty()
                        )
                    }
                }
            } else {
                // Without a resCode the body's message is shown, or an empty toast if the message
                // is null.
                Toast.showLongToast(
                    houseActivity.mActivity!!,
                    response.body()?.message.orEmpty()
                )
            }
        } else if (response.message() != null && response.message().isNotBlank()) {
            // Retrofit gives a null body for non-2xx responses, so the HTTP status message is
            // used.
            Toast.showShortToast(
                houseActivity.mActivity!!,
                response.message()
            )
        } else {
            // The fallback text is chosen by comparing the selected language with the lbl_hi
            // string.
            if (SessionManager.selectedLanguage == houseActivity.getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    houseActivity.mActivity!!,
                    houseActivity.getString(R.string.lbl_no_response_from_server_hindi)
                )
            } else {
                Toast.showShortToast(
                    houseActivity.mActivity!!,
                    houseActivity.getString(R.string.lbl_no_response_from_server_english)
                )
            }
        }
    }

    /**
     * Transport or parsing failure: the loader closes and the throwable's message is shown, which
     * reads "null" when it has none.
     */
    override fun onFailure(call: Call<DocumentUploadPojo>, t: Throwable) {
        // hiding the progress loader
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        Toast.showShortToast(
            houseActivity.mActivity!!,
            t.message.toString()
        )
    }

}
