/*
 * Handles the reply to an image upload from TolaCustomerDetailActivity and sends the result to one
 * of five slots on that activity. Boolean flags on the activity decide the slot. The guarantor
 * slot and the default slot store the returned DocumentData and show the local bitmap. The
 * processing-fees, advance-amount and security-cheque slots each add a PaymentDocumentImage to
 * their list, show that section, and bind a fresh adapter. In approver or master-updation flows
 * they also refresh the footer button. Errors follow the same order as the other upload callbacks:
 * alerts first, then the body message, then a localized no-response text.
 */
package com.quadaro.gramhaat.activities.tola

import android.graphics.Bitmap
import android.view.View


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.document_upload.DocumentUploadPojo
import com.quadaro.gramhaat.pojo.tola.PaymentDocumentImage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * This class works directly on the activity's public fields and views, so the activity's flags
 * must be set before the upload is sent. The flags tell this callback which section the file
 * belongs to.
 */
class TolaCustomerDetailActivityUploadDocumentCallback : Callback<DocumentUploadPojo> {
    /**
     * The loader the caller showed before sending the request; both callbacks hide it.
     */
    private var mCustomLoaderDialog: CustomLoaderDialog
    /**
     * The activity is nullable, but almost every use below applies !!, so a null activity throws
     * once a response arrives.
     */
    private var activity: TolaCustomerDetailActivity? = null
    /**
     * The locally chosen image. It is only shown for the guarantor and default slots; the list
     * slots use the server URL instead.
     */
    private var bitmap: Bitmap? = null

    internal constructor(
        mCustomLoaderDialog: CustomLoaderDialog,
        activity: TolaCustomerDetailActivity?,
        bitmap: Bitmap?
    ) {
        this.mCustomLoaderDialog = mCustomLoaderDialog
        this.activity = activity
        this.bitmap = bitmap
    }

    /**
     * Only the first true flag is acted on, in this order: guarantor, processing fees, advance
     * amount, security cheque, then the default image.
     */
    override fun onResponse(
        call: Call<DocumentUploadPojo>,
        response: Response<DocumentUploadPojo>
    ) {
        if (mCustomLoaderDialog.isShowing()) {
            mCustomLoaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // resCode is converted with toInt before the comparison, and only 0 counts as
                // success. Any other code, including a negative one, goes to the error branch.
                if (response.body()?.resCode!!.toInt() == 0) {
                    if (response.body()?.data != null) {
                        // If the activity is null, the !! on this flag throws before any branch is
                        // chosen.
                        if (activity?.isGuarantorImage!!) {
                            activity?.guarantorUploadedDocumentData = DocumentData()
                            activity?.guarantorUploadedDocumentData = response.body()!!.data
                            //display the uploaded image in the guarantor image section
                            activity?.ivGuarantorImage!!.setImageBitmap(bitmap);
                        } else if (activity?.isProcessingFeesImage!!) {

                            activity?.processingFeesUploadedDocumentData = DocumentData()
                            activity?.processingFeesUploadedDocumentData = response.body()!!.data
                            //add to list
                            val paymentDocumentImage = PaymentDocumentImage()
                            // New entries always get id 0 and tolaDetailId 0; server-side
                            // identifiers are not known at this point.
                            paymentDocumentImage.id = 0
                            paymentDocumentImage.tolaDetailId = 0

                            // A null or blank document name becomes "", so the list item never
                            // holds null. The same rule applies to the URL below.
                            if(activity?.processingFeesUploadedDocumentData != null &&
                                activity?.processingFeesUploadedDocumentData?.documentName != null &&
                                !activity?.processingFeesUploadedDocumentData?.documentName.isNullOrBlank()){
                                paymentDocumentImage.imageUploadName = activity?.processingFeesUploadedDocumentData?.documentName!!
                            }else{
                                paymentDocumentImage.imageUploadName = ""
                            }

                            if(activity?.processingFeesUploadedDocumentData != null &&
                                activity?.processingFeesUploadedDocumentData?.documentURL != null &&
                                !activity?.processingFeesUploadedDocumentData?.documentURL.isNullOrBlank()){
                                paymentDocumentImage.imageUploadPath = activity?.processingFeesUploadedDocumentData?.documentURL!!
                            }else{
                                paymentDocumentImage.imageUploadPath = ""
                            }

                            // Every entry this callback adds is marked with isNewImageUpload =
                            // true.
                            paymentDocumentImage.isNewImageUpload = true
                            // If processingFeesImages is null, the safe call skips the add, and
                            // the check below then hides the list.
                            activity?.processingFeesImages?.add(paymentDocumentImage)

                            //show or hide the images section
                            if (!activity?.processingFeesImages.isNullOrEmpty()) {
                                // After a successful add the list is non-empty. For example, 2
                                // existing images plus this one make 3, so the title and the list
                                // become visible.
                                activity!!.tvProcessingFeesImagesTitle!!.visibility = View.VISIBLE
                                activity!!.listProcessingFeesImagesData!!.visibility = View.VISIBLE
                            } else {
                                // Only the list view is hidden here; the title's visibility is
                                // left unchanged.
                                activity?.listProcessingFeesImagesData!!.visibility = View.GONE
                            }

                            //showing the list
                            activity?.processingFeesImageListAdapter = activity!!.ProcessingFeesImageListAdapter(
                                activity!!.mActivity, activity!!.processingFeesImages)
                            // A new adapter is built over the whole list each time. This means the
                            // view shows every entry, including ones added by earlier uploads.
                            activity!!.listProcessingFeesImagesData!!.adapter = activity!!.processingFeesImageListAdapter
                            activity!!.processingFeesImageListAdapter!!.notifyDataSetChanged()

                            // The footer button is only refreshed in approver or master-updation
                            // flows, because adding a document there can change the available
                            // action.
                            if (activity!!.isApproverFlow || activity!!.isMasterUpdationFlow()) {
                                activity!!.updateFooterButton()
                            }
                        } else if (activity?.isAdvanceAmountImage!!) {
                            // This branch runs for the advance-amount section and follows the same
                            // steps as processing fees, using the advanceAmount fields and views.
                            activity?.advanceAmountUploadedDocumentData = DocumentData()
                            activity?.advanceAmountUploadedDocumentData = response.body()!!.data

                            //add to list
                            val paymentDocumentImage = PaymentDocumentImage()
                            paymentDocumentImage.id = 0
                            paymentDocumentImage.tolaDetailId = 0

                            if(activity?.advanceAmountUploadedDocumentData != null &&
                                activity?.advanceAmountUploadedDocumentData?.documentName != null &&
                                !activity?.advanceAmountUploadedDocumentData?.documentName.isNullOrBlank()){
                                paymentDocumentImage.imageUploadName = activity?.advanceAmountUploadedDocumentData?.documentName!!
                            }else{
                                paymentDocumentImage.imageUploadName = ""
                            }

                            if(activity?.advanceAmountUploadedDocumentData != null &&
                                activity?.advanceAmountUploadedDocumentData?.documentURL != null &&
                                !activity?.advanceAmountUploadedDocumentData?.documentURL.isNullOrBlank()){
                                paymentDocumentImage.imageUploadPath = activity?.advanceAmountUploadedDocumentData?.documentURL!!
                            }else{
                                paymentDocumentImage.imageUploadPath = ""
                            }

                            paymentDocumentImage.isNewImageUpload = true
                            // When the advanceAmountImages list is null, the add is skipped, and
                            // the section then stays hidden by the check below.
                            activity?.advanceAmountImages?.add(paymentDocumentImage)

                            //show or hide the images section
                            if (!activity?.advanceAmountImages.isNullOrEmpty()) {
                                activity!!.tvAdvanceAmountImagesTitle!!.visibility = View.VISIBLE
                                activity!!.listAdvanceAmountImagesData!!.visibility = View.VISIBLE
                            } else {
                                activity?.listAdvanceAmountImagesData!!.visibility = View.GONE
                            }

                            //showing the list
                            activity?.advanceAmountImageListAdapter = activity!!.AdvanceAmountImageListAdapter(
                                activity!!.mActivity, activity!!.advanceAmountImages)
                            activity!!.listAdvanceAmountImagesData!!.adapter = activity!!.advanceAmountImageListAdapter
                            activity!!.advanceAmountImageListAdapter!!.notifyDataSetChanged()

                            // The advance-amount slot uses the same flow condition for refreshing
                            // the footer button.
                            if (activity!!.isApproverFlow || activity!!.isMasterUpdationFlow()) {
                                activity!!.updateFooterButton()
                            }
                        } else if (activity?.isSecurityChequeImage!!) {
                            // This branch runs for the security-cheque section and follows the
                            // same steps, using the securityCheque fields and views.
                            activity?.securityChequeUploadedDocumentData = DocumentData()
                            activity?.securityChequeUploadedDocumentData = response.body()!!.data

                            //add to list
                            val paymentDocumentImage = PaymentDocumentImage()
                            paymentDocumentImage.id = 0
                            paymentDocumentImage.tolaDetailId = 0

                            if(activity?.securityChequeUploadedDocumentData != null &&
                                activity?.securityChequeUploadedDocumentData?.documentName != null &&
                                !activity?.securityChequeUploadedDocumentData?.documentName.isNullOrBlank()){
                                paymentDocumentImage.imageUploadName = activity?.securityChequeUploadedDocumentData?.documentName!!
                            }else{
                                paymentDocumentImage.imageUploadName = ""
                            }

                            if(activity?.securityChequeUploadedDocumentData != null &&
                                activity?.securityChequeUploadedDocumentData?.documentURL != null &&
                                !activity?.securityChequeUploadedDocumentData?.documentURL.isNullOrBlank()){
                                paymentDocumentImage.imageUploadPath = activity?.securityChequeUploadedDocumentData?.documentURL!!
                            }else{
                                paymentDocumentImage.imageUploadPath = ""
                            }

                            paymentDocumentImage.isNewImageUpload = true
                            // The new cheque entry is added to the end of the list, so the adapter
                            // shows it after any earlier entries.
                            activity?.securityChequeImages?.add(paymentDocumentImage)

                            //show or hide the images section
                            if (!activity?.securityChequeImages.isNullOrEmpty()) {
                                activity!!.tvSecurityChequeImagesTitle!!.visibility = View.VISIBLE
                                activity!!.listSecurityChequeImagesData!!.visibility = View.VISIBLE
                            } else {
                                activity?.listSecurityChequeImagesData!!.visibility = View.GONE
                            }

                            //showing the list
                            activity?.securityChequeImageListAdapter = activity!!.SecurityChequeImageListAdapter(
                                activity!!.mActivity, activity!!.securityChequeImages)
                            activity!!.listSecurityChequeImagesData!!.adapter = activity!!.securityChequeImageListAdapter
                            activity!!.securityChequeImageListAdapter!!.notifyDataSetChanged()

                            // The security-cheque slot also refreshes the footer button only in
                            // approver or master-updation flows.
                            if (activity!!.isApproverFlow || activity!!.isMasterUpdationFlow()) {
                                activity!!.updateFooterButton()
                            }
                        } else {
                            // When no section flag is set, the result goes to the general document
                            // slot, and the local bitmap is shown as its preview.
                            activity?.uploadedDocumentData = DocumentData()
                            activity?.uploadedDocumentData = response.body()!!.data

                            //display the uploaded image
                            activity?.ivImage!!.setImageBitmap(bitmap);
                        }
                    }
                } else {
                    // A non-empty alerts list takes precedence over the body message for non-zero
                    // codes.
                    if (response.body()?.alerts != null
                        && !response.body()?.alerts.isNullOrEmpty()
                    ) {
                        activity?.utils!!.handleErrorResponse(
                            activity!!.mActivity,
                            response.body()!!.alerts!!
                        )
                    } else {
                        // If the body message is null, noResponseMessage supplies a localized
                        // fallback, so the user always sees a toast.
                        Toast.showLongToast(activity?.mActivity!!, response.body()?.message ?: noResponseMessage())
                    }
                }
            } else {
                // A body without a resCode gets the same message-or-fallback toast as a non-zero
                // code.
                Toast.showLongToast(activity?.mActivity!!, response.body()?.message ?: noResponseMessage())
            }
        } else {
            // With no body, the HTTP status message is shown unless it is null or blank. In that
            // case, the no-response text in the session language is shown.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(activity?.mActivity!!, response.message())
            } else {
                if (SessionManager.getSelectedLanguage() == activity?.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        activity?.mActivity!!,
                        activity!!.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        activity?.mActivity!!,
                        activity!!.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
        }
    }

    /**
     * Chooses Hindi when the session language equals the lbl_hi resource, and English otherwise.
     * The activity must be non-null here.
     */
    private fun noResponseMessage(): String =
        if (SessionManager.getSelectedLanguage() == activity!!.getString(R.string.lbl_hi)) {
            activity!!.getString(R.string.lbl_no_response_from_server_hindi)
        } else {
            activity!!.getString(R.string.lbl_no_response_from_server_english)
        }

    /**
     * Called on network or conversion failure; none of the activity's upload state is changed.
     */
    override fun onFailure(
        call: Call<DocumentUploadPojo>,
        t: Throwable
    ) {
        if (mCustomLoaderDialog.isShowing()) {
            mCustomLoaderDialog.hide()
        }
        // The throwable's message is shown as it is. A null message becomes the text "null".
        Toast.showShortToast(activity?.mActivity!!, t.message.toString())
    }
}
