/*
 * Handles the response to a document upload from the create delivery screen and turns the uploaded
 * file into an image entry on that screen. The returned DocumentData is stored on the activity. It
 * is then wrapped as a CashSalesDeliveryImage when the screen's module equals the cash sales
 * label, or as a DeliveryImage tied to tolaDetailId otherwise. The entry is appended to the
 * matching list, the images title and list are made visible, and a new list adapter built on that
 * list is attached. Errors go to the screen's error handler or a toast, and the loader dialog is
 * hidden before anything else.
 */
package com.quadaro.gramhaat.activities.tola

import android.view.View


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesDeliveryImage
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.document_upload.DocumentUploadPojo
import com.quadaro.gramhaat.pojo.tola.DeliveryImage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreateDeliveryUploadDocumentCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val deliveryActivity: CreateDeliveryActivity
) :
    Callback<DocumentUploadPojo> {

    override fun onResponse(
        call: Call<DocumentUploadPojo>,
        response: Response<DocumentUploadPojo>
    ) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    // A success body without data adds no image and shows no message.
                    if (response.body()?.data != null) {
                        deliveryActivity.uploadedDocumentData = DocumentData()
                        deliveryActivity.uploadedDocumentData = response.body()!!.data!!
                        // The module comparison ignores case and uses the label from the
                        // application resources. Only the cash sales module takes this branch;
                        // every other module, null included, falls to the delivery branch.
                        if (deliveryActivity.module != null && !deliveryActivity.module.isNullOrBlank() && deliveryActivity.module.equals(
                                GramHaatApplication.resource.getString(
                                    R.string.lbl_cash_sales
                                ), true
                            )
                        ) {
                            val deliveryImage =
                                CashSalesDeliveryImage()
                            // Each new entry starts with id 0 and is linked to the screen's
                            // cashSalesId.
                            deliveryImage.id = 0
                            deliveryImage.cashSalesDeliveryId = deliveryActivity.cashSalesId

                            // A null or blank document name is stored as an empty string, so this
                            // branch always gives imageUploadName a non-null value.
                            if (deliveryActivity.uploadedDocumentData != null && deliveryActivity.uploadedDocumentData!!.documentName != null && !deliveryActivity.uploadedDocumentData!!.documentName.isNullOrBlank()) {
                                deliveryImage.imageUploadName =
                                    deliveryActivity.uploadedDocumentData!!.documentName!!
                            } else {
                                deliveryImage.imageUploadName = ""
                            }
                            // The URL follows the same rule: a missing or blank documentURL
                            // becomes an empty imageUploadPath.
                            if (deliveryActivity.uploadedDocumentData != null && deliveryActivity.uploadedDocumentData!!.documentURL != null && !deliveryActivity.uploadedDocumentData!!.documentURL.isNullOrBlank()) {
                                deliveryImage.imageUploadPath =
                                    deliveryActivity.uploadedDocumentData!!.documentURL!!
                            } else {
                                deliveryImage.imageUploadPath = ""
                            }

                            // Entries accumulate on the activity's list, so each successful upload
                            // adds one more image. For example, after two uploads the list holds
                            // two entries and both are displayed.
                            deliveryActivity.cashSalesDeliveryImages.add(deliveryImage)
                            if (deliveryActivity.cashSalesDeliveryImages.isNotEmpty()) {
                                deliveryActivity.tvItemImagesTitle!!.visibility = View.VISIBLE
                                deliveryActivity.listImageData!!.visibility = View.VISIBLE
                            } else {
                                deliveryActivity.tvItemImagesTitle!!.visibility = View.GONE
                                deliveryActivity.listImageData!!.visibility = View.GONE
                            }
                            // A new inner adapter is built over the whole list on each upload and
                            // replaces the one on listImageData.
                            deliveryActivity.cashSalesImageListAdapter =
                                deliveryActivity.CashSalesImageListAdapter(
                                    deliveryActivity.mActivity!!,
                                    deliveryActivity.cashSalesDeliveryImages
                                )
                            deliveryActivity.listImageData!!.adapter =
                                deliveryActivity.cashSalesImageListAdapter
                            deliveryActivity.cashSalesImageListAdapter!!.notifyDataSetChanged()
                        } else {
                            // The delivery branch mirrors the cash sales one, but links the entry
                            // to tolaDetailId and uses deliveryImages and ImageListAdapter.
                            val deliveryImage =
                                DeliveryImage()
                            deliveryImage.id = 0
                            deliveryImage.tolaDetailDeliveryId = deliveryActivity.tolaDetailId

                            if (deliveryActivity.uploadedDocumentData != null && deliveryActivity.uploadedDocumentData!!.documentName != null && !deliveryActivity.uploadedDocumentData!!.documentName.isNullOrBlank()) {
                                deliveryImage.imageUploadName =
                                    deliveryActivity.uploadedDocumentData!!.documentName!!
                            } else {
                                deliveryImage.imageUploadName = ""
                            }
                            if (deliveryActivity.uploadedDocumentData != null && deliveryActivity.uploadedDocumentData!!.documentURL != null && !deliveryActivity.uploadedDocumentData!!.documentURL.isNullOrBlank()) {
                                deliveryImage.imageUploadPath =
                                    deliveryActivity.uploadedDocumentData!!.documentURL!!
                            } else {
                                deliveryImage.imageUploadPath = ""
                            }

                            deliveryActivity.deliveryImages.add(deliveryImage)
                            if (deliveryActivity.deliveryImages.isNotEmpty()) {
                                deliveryActivity.tvItemImagesTitle!!.visibility = View.VISIBLE
                                deliveryActivity.listImageData!!.visibility = View.VISIBLE
                            } else {
                                deliveryActivity.tvItemImagesTitle!!.visibility = View.GONE
                                deliveryActivity.listImageData!!.visibility = View.GONE
                            }
                            deliveryActivity.imageListAdapter = deliveryActivity.ImageListAdapter(
                                deliveryActivity.mActivity!!,
                                deliveryActivity.deliveryImages
                            )
                            deliveryActivity.listImageData!!.adapter =
                                deliveryActivity.imageListAdapter
                            deliveryActivity.imageListAdapter!!.notifyDataSetChanged()
                        }
                    }
                } else {
                    // A non-zero resCode adds no image. Non-empty alerts go to the error handler;
                    // otherwise the message is shown, and a null message becomes an empty toast.
                    if (response.body()?.alerts != null && response.body()!!.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        deliveryActivity.utils!!.handleErrorResponse(
                            deliveryActivity.mActivity!!,
                            response.body()!!.alerts!!
                        )
                    } else {
                        Toast.showLongToast(
                            deliveryActivity.mActivity!!,
                            response.body()?.message.orEmpty()
                        )
                    }

                }
            } else {
                // A body without a resCode likewise shows its message, or an empty string, as a
                // long toast.
                Toast.showLongToast(
                    deliveryActivity.mActivity!!,
                    response.body()?.message.orEmpty()
                )
            }
        } else {
            // Without a body, the HTTP status message is preferred, then a Hindi or English
            // fallback chosen by the selected language.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(deliveryActivity.mActivity!!, response.message())
            } else if (SessionManager.selectedLanguage == deliveryActivity.getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    deliveryActivity.mActivity!!,
                    deliveryActivity.getString(R.string.lbl_no_response_from_server_hindi)
                )
            } else {
                Toast.showShortToast(
                    deliveryActivity.mActivity!!,
                    deliveryActivity.getString(R.string.lbl_no_response_from_server_english)
                )
            }
        }
    }

    /**
     * A failure adds no image and only reports the throwable's message.
     */
    override fun onFailure(call: Call<DocumentUploadPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        Toast.showShortToast(deliveryActivity.mActivity!!, t.message.toString())
    }
}
