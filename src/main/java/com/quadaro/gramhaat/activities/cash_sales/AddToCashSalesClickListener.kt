/*
 * Handles the add-to-cash-sales button click for CashSalesDetailActivity by reading and writing
 * that activity's fields directly. The checks run in a fixed order: image upload, then payment
 * mode, then network. The first check that fails shows a short toast, in Hindi when the session
 * language equals the lbl_hi text and in English otherwise. Only when every check passes are the
 * entered totals and payment details copied into the saved result and sent through
 * updateCashSalesAPICall.
 */
package com.quadaro.gramhaat.activities.cash_sales

import android.view.View
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast

/**
 * Keeps no state of its own, so each click reads the activity's current values, including edits
 * made after this listener was created.
 */
class AddToCashSalesClickListener(private val activity: CashSalesDetailActivity) :
    View.OnClickListener {

    override fun onClick(view: View) {
        // An image is required only when the saved result has no path and nothing was uploaded. A
        // null cashSalesDetailResult skips this check. Uploaded data with a null documentName
        // counts as nothing uploaded.
        if (activity.cashSalesDetailResult != null &&
            (activity.cashSalesDetailResult!!.imageUploadPath == null || activity.cashSalesDetailResult!!.imageUploadPath!!.isEmpty()) &&
            (activity.uploadedDocumentData == null || activity.uploadedDocumentData!!.documentName.isNullOrBlank())
        ) {
            if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    activity.mActivity!!,
                    activity.getString(R.string.lbl_please_upload_image_hindi)
                )
            } else {
                Toast.showShortToast(
                    activity.mActivity!!,
                    activity.getString(R.string.lbl_please_upload_image)
                )
            }
        } else if (activity.edtPaymentMode!!.text.toString().trim().isNullOrEmpty() ||
            activity.selectedPaymentModeName!!.trim().isNullOrEmpty() ||
            activity.selectedPaymentModeId == 0
        ) {
            if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    activity.mActivity!!,
                    activity.getString(R.string.lbl_select_payment_mode_hindi)
                )
            } else {
                Toast.showShortToast(
                    activity.mActivity!!,
                    activity.getString(R.string.lbl_select_payment_mode_english)
                )
            }
        } else {
            if (activity.utils!!.isConnectingToInternet(activity.mActivity!!)) {
                // When cashSalesDetailResult is null, nothing happens: no request is sent and no
                // toast is shown.
                if (activity.cashSalesDetailResult != null) {
                    activity.cashSalesDetailResult!!.subTotal = activity.subTotal
                    activity.cashSalesDetailResult!!.discount = activity.discountPercentage
                    activity.cashSalesDetailResult!!.discountAmount = activity.discountAmount
                    activity.cashSalesDetailResult!!.totalAmount = activity.totalAmount
                    // The transaction id is stored trimmed, so " TX1 " is saved as "TX1".
                    activity.cashSalesDetailResult!!.transactionId = activity.edtTransactionId!!.text.toString().trim()
                    activity.cashSalesDetailResult!!.paymentModeId = activity.selectedPaymentModeId
                    activity.cashSalesDetailResult!!.paymentModeName = activity.selectedPaymentModeName!!

                    // Image fields are overwritten only when an upload exists, and a blank upload
                    // name or URL is stored as an empty string rather than null. Without an
                    // upload, the saved name and path stay as they were.
                    if (activity.uploadedDocumentData != null) {
                        activity.cashSalesDetailResult!!.imageUploadName =
                            if (activity.uploadedDocumentData!!.documentName == null || activity.uploadedDocumentData!!.documentName.isNullOrBlank()) {
                                ""
                            } else {
                                activity.uploadedDocumentData!!.documentName!!
                            }

                        activity.cashSalesDetailResult!!.imageUploadPath =
                            if (activity.uploadedDocumentData!!.documentURL == null || activity.uploadedDocumentData!!.documentURL.isNullOrBlank()) {
                                ""
                            } else {
                                activity.uploadedDocumentData!!.documentURL!!
                            }
                    }
                    // The result object was changed in place above and is sent with false as the
                    // first argument.
                    activity.updateCashSalesAPICall(false, activity.cashSalesDetailResult!!)
                }
            } else {
                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        activity.mActivity!!,
                        activity.getString(R.string.lbl_no_internet_connection_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        activity.mActivity!!,
                        activity.getString(R.string.lbl_no_internet_connection_english)
                    )
                }
            }
        }
    }


}
