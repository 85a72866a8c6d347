/*
 * Handles the server's reply to a document image upload on the cash-sales detail screen. A
 * successful reply (a body with resCode 0 and data) is stored on the activity, and the bitmap is
 * shown. The reject button is hidden and the add button is shown with a language-specific label. A
 * click listener is attached that validates the image, payment mode and connectivity, then copies
 * totals, payment fields and the uploaded name and path onto the activity's cash-sales record
 * before calling its update. Other replies and failures hide the loader and show alerts or toasts.
 */
package com.quadaro.gramhaat.activities.cash_sales

import android.graphics.Bitmap
import android.view.View
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.document_upload.DocumentUploadPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The bitmap is the image that was sent. It is only placed in the image view after the server
 * confirms the upload, so a rejected upload leaves the previous image visible.
 */
class UploadDocumentCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val activity: CashSalesDetailActivity,
    private val bitmap: Bitmap) : Callback<DocumentUploadPojo?> {
    /**
     * Branch order: a non-null body is checked for resCode and data. A null body falls back to the
     * HTTP reason phrase, then to a fixed no-response message in the selected language.
     */
    override fun onResponse(
        call: Call<DocumentUploadPojo?>,
        response: Response<DocumentUploadPojo?>) {
        // Hiding first means the loader is dismissed on every branch below, including the silent
        // one where resCode is 0 but data is null.
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()!!.resCode != null) {
                // Only resCode 0 counts as success. Any other non-null code goes to the
                // alerts/message branch further down.
                if (response.body()!!.resCode == 0) {
                    if (response.body()!!.data != null) {
                        activity.uploadedDocumentData = DocumentData()
                        activity.uploadedDocumentData = response.body()!!.data!!
                        activity.ivImage!!.setImageBitmap(bitmap)
                        activity.layoutApproveReject!!.visibility = View.VISIBLE
                        activity.btnReject!!.visibility = View.GONE
                        activity.btnAddToCashSales!!.visibility = View.VISIBLE
                        // selectedLanguage is asserted non-null here, so it must be set before an
                        // upload completes. Any value other than the Hindi label gets the English
                        // text.
                        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                            activity.btnAddToCashSales!!.text = activity.getString(R.string.lbl_submit_hindi)
                        } else {
                            activity.btnAddToCashSales!!.text = activity.getString(R.string.lbl_submit)
                        }

                        run {
                            // Setting the listener replaces any earlier one on this button. Each
                            // tap reads the activity's fields at click time, so later edits to
                            // payment mode, transaction id or totals are picked up.
                            activity.btnAddToCashSales!!.setOnClickListener {
                                // An image is required unless one is already attached or was just uploaded
                                if (activity.cashSalesDetailResult != null &&
                                    (activity.cashSalesDetailResult!!.imageUploadPath == null
                                            || activity.cashSalesDetailResult!!.imageUploadPath!!.isEmpty()) &&
                                    (activity.uploadedDocumentData == null ||
                                    activity.uploadedDocumentData!!.documentName?.trim { it <= ' ' }.isNullOrEmpty())) {

                                    // Reached only when a record exists, it has no stored image
                                    // path, and no uploaded document name is present. In that case
                                    // nothing is sent.
                                    if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                                        Toast.showShortToast(activity.mActivity!!,
                                            activity.getString(R.string.lbl_please_upload_image_hindi))
                                    } else {
                                        Toast.showShortToast(activity.mActivity!!,
                                            activity.getString(R.string.lbl_please_upload_image))
                                    }
                                } else {
                                    // Both the visible payment-mode text and the selected name/id
                                    // pair must be set. If the text is blank, or the name is
                                    // blank, or the id is 0, the same select-payment-mode toast
                                    // appears.
                                    if (activity.edtPaymentMode!!.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                                        if (!activity.selectedPaymentModeName.trim { it <= ' ' }.equals("", ignoreCase = true) &&
                                            activity.selectedPaymentModeId!= 0){
                                            // Connectivity is checked before the record is
                                            // modified, so an offline tap leaves
                                            // cashSalesDetailResult unchanged.
                                            if (activity.utils!!.isConnectingToInternet(activity.mActivity!!)) {
                                                // If the activity has no cash-sales record, the tap
                                                // passes validation but does nothing and shows no
                                                // message.
                                                if (activity.cashSalesDetailResult != null) {
                                                    // Totals, discount and payment fields are copied
                                                    // from the activity onto the record so the update
                                                    // call sends what the screen currently holds.
                                                    activity.cashSalesDetailResult!!.subTotal = activity.subTotal
                                                    activity.cashSalesDetailResult!!.discount = activity.discountPercentage
                                                    activity.cashSalesDetailResult!!.discountAmount = activity.discountAmount
                                                    activity.cashSalesDetailResult!!.totalAmount = activity.totalAmount
                                                    activity.cashSalesDetailResult!!.transactionId = activity.edtTransactionId!!.text.toString().trim { it <= ' ' }
                                                    activity.cashSalesDetailResult!!.paymentModeId = activity.selectedPaymentModeId
                                                    activity.cashSalesDetailResult!!.paymentModeName = activity.selectedPaymentModeName

                                                    // When uploadedDocumentData is null, the record
                                                    // keeps whatever image name and path it already had.
                                                    // When it is present, each field is overwritten.
                                                    if(activity.uploadedDocumentData != null){
                                                        // A null or blank name is stored as an empty string.
                                                        // For example, a documentName of "  " clears
                                                        // imageUploadName instead of keeping an older value.
                                                        if (activity.uploadedDocumentData!!.documentName != null  && !activity.uploadedDocumentData!!.documentName!!.isBlank()) {
                                                            activity.cashSalesDetailResult!!.imageUploadName = activity.uploadedDocumentData!!.documentName!!
                                                        } else {
                                                            activity.cashSalesDetailResult!!.imageUploadName = ""
                                                        }

                                                        // The document URL becomes the record's
                                                        // imageUploadPath, with the same rule that blank
                                                        // becomes empty.
                                                        if (activity.uploadedDocumentData!!.documentURL != null  && !activity.uploadedDocumentData!!.documentURL!!.isBlank()) {
                                                            activity.cashSalesDetailResult!!.imageUploadPath = activity.uploadedDocumentData!!.documentURL!!
                                                        } else {
                                                            activity.cashSalesDetailResult!!.imageUploadPath = ""
                                                        }
                                                    }
                                                    activity.updateCashSalesAPICall(false, activity.cashSalesDetailResult!!)
                                                }
                                            } else {
                                                // Offline taps only show a toast in the selected
                                                // language. They can be retried once the connection
                                                // returns.
                                                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                                                    Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_internet_connection_hindi))
                                                } else {
                                                    Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_internet_connection_english))
                                                }
                                            }
                                        }else{
                                            if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                                                Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_select_payment_mode_hindi))
                                            } else {
                                                Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_select_payment_mode_english))
                                            }
                                        }
                                    } else {
                                        if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                                            Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_select_payment_mode_hindi))
                                        } else {
                                            Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_select_payment_mode_english))
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // For a non-zero resCode, a non-empty alerts list is handed to
                    // handleErrorResponse. Otherwise the body's message, if any, is shown as a
                    // long toast, and a null message shows nothing.
                    if (response.body()!!.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                        activity.utils!!.handleErrorResponse(activity.mActivity!!, response.body()!!.alerts!!)
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                    }
                }
            } else {
                // A body with no resCode is treated like an error. Only its message is shown, and
                // the screen is not updated.
                response.body()!!.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
            }
        } else if (!response.message().isNullOrBlank()) {
            // A null body with a non-blank HTTP reason phrase shows that phrase directly, with no
            // language choice.
            Toast.showShortToast(activity.mActivity!!, response.message())
        } else {
            if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_response_from_server_hindi))
            } else {
                Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_response_from_server_english))
            }
        }
    }

    /**
     * Called when no HTTP response was produced. The loader is hidden and the throwable's message
     * is shown, while the image, buttons and uploaded data are left as they were.
     */
    override fun onFailure(call: Call<DocumentUploadPojo?>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
