/*
 * Handles the server reply to a document upload on the collection screen. On a zero result code
 * with data, it stores the uploaded document on the activity and wraps its name and URL in a new
 * image entry. It then appends that entry to the activity's image list and rebuilds the list
 * adapter. A non-zero code shows the server's alerts or its message. A missing body shows the HTTP
 * message, or a no-response text in Hindi or English chosen by the session language. A network
 * failure shows the exception message.
 */
package com.quadaro.gramhaat.activities.collection

import android.view.View
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.collection.CollectionImageData
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.document_upload.DocumentUploadPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadDocumentCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val collectionActivity: CreateCollectionActivity
) : Callback<DocumentUploadPojo> {

    override fun onResponse(
        call: Call<DocumentUploadPojo>,
        response: Response<DocumentUploadPojo>
    ) {
        // The loader is hidden before any branching, so it is dismissed on every response path,
        // including error replies.
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()

        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    if (response.body()?.data != null) {
                        collectionActivity.uploadedDocumentData = DocumentData()
                        // The double-bang is covered by the null check on data just above.
                        collectionActivity.uploadedDocumentData = response.body()?.data!!

                        val data = CollectionImageData()
                        // The new entry gets zero ids and is flagged as a new upload further down.
                        // A null or blank name or URL becomes an empty string rather than null.
                        data.id = 0
                        data.collectionId = 0

                        if (collectionActivity.uploadedDocumentData != null && collectionActivity.uploadedDocumentData!!.documentName != null
                            && !collectionActivity.uploadedDocumentData!!.documentName.isNullOrBlank()
                        ) {
                            data.imageUploadName = collectionActivity.uploadedDocumentData!!.documentName!!
                        } else {
                            data.imageUploadName = ""
                        }

                        if (collectionActivity.uploadedDocumentData != null && collectionActivity.uploadedDocumentData!!.documentURL != null
                            && !collectionActivity.uploadedDocumentData!!.documentURL.isNullOrBlank()
                        ) {
                            data.imageUploadPath = collectionActivity.uploadedDocumentData!!.documentURL!!
                        } else {
                            data.imageUploadPath = ""
                        }

                        data.isNewImageUpload = true

                        collectionActivity.collectionImages.add(data)
                        // The entry was appended just before this check, so the title and list are
                        // made visible; the other branch hides them when the list is empty.
                        if (collectionActivity.collectionImages.isNotEmpty()) {
                            collectionActivity.tvItemImagesTitle!!.visibility = View.VISIBLE
                            collectionActivity.listImageData!!.visibility = View.VISIBLE
                        } else {
                            // In view mode the images title is hidden when there are no images
                            if (!collectionActivity.mode.isNullOrBlank()
                                && collectionActivity.mode.equals("view", true)
                            ) {
                                collectionActivity.tvItemImagesTitle!!.visibility = View.GONE
                            }
                            collectionActivity.listImageData!!.visibility = View.GONE
                        }
                        // A new adapter is built over the whole image list on each successful
                        // upload and then attached, instead of updating the existing adapter in
                        // place.
                        collectionActivity.imageListAdapter =
                            collectionActivity.ImageListAdapter(collectionActivity.mActivity!!, collectionActivity.collectionImages)
                        collectionActivity.listImageData!!.adapter = collectionActivity.imageListAdapter!!
                        collectionActivity.imageListAdapter!!.notifyDataSetChanged()

                    }
                } else {
                    // Server alerts take priority over the plain message. If alerts are empty and
                    // message is null, nothing is shown.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        collectionActivity.utils!!.handleErrorResponse(
                            collectionActivity.mActivity!!,
                            response.body()!!.alerts!!
                        )
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(collectionActivity.mActivity!!, it) }
                    }
                }
            } else {
                // A body without a result code falls back to its message alone, again silent when
                // that is null.
                response.body()?.message?.let { Toast.showLongToast(collectionActivity.mActivity!!, it) }
            }
        } else {
            // Retrofit leaves the body null for non-2xx replies, so the HTTP reason phrase is
            // shown when there is one.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(collectionActivity.mActivity!!, response.message())
            } else {
                // The stored session language is compared with the Hindi label to pick which
                // no-response string to show.
                if (SessionManager.selectedLanguage == collectionActivity.getString(R.string.lbl_hi))
                    Toast.showShortToast(collectionActivity.mActivity!!, collectionActivity.getString(R.string.lbl_no_response_from_server_hindi))
                else
                    Toast.showShortToast(collectionActivity.mActivity!!, collectionActivity.getString(R.string.lbl_no_response_from_server_english))
            }
        }
    }

    override fun onFailure(call: Call<DocumentUploadPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        // A throwable with a null message displays the text "null", because toString is called on
        // the nullable message.
        Toast.showShortToast(collectionActivity.mActivity!!, t.message.toString())
    }
}
