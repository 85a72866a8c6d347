/*
 * Handles the submit tap on the cash sales detail screen by checking in order that an image
 * exists, that a payment mode is chosen and that the device is online, and shows a Hindi or
 * English toast when a check fails. When all pass, it copies the screen's totals, transaction id,
 * payment mode and any newly uploaded document onto the owner's cashSalesDetailResult and passes
 * that object to updateCashSalesAPICall. Screen state is read from and written to the owning
 * activity, so its fields must be filled before a tap arrives.
 */
package com.quadaro.gramhaat.activities.cash_sales

import android.view.View

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast

class CashSalesSubmitClickListener(
    private val owner: CashSalesDetailActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // An image counts as missing only when a detail result exists, it has no stored upload
        // path, and either nothing was uploaded or the uploaded name is blank. With a null result
        // this check is skipped, and the later let then does nothing.
        if (owner.cashSalesDetailResult != null && owner.cashSalesDetailResult!!.imageUploadPath.isNullOrEmpty() && (owner.uploadedDocumentData == null || owner.uploadedDocumentData!!.documentName!!.trim { it <= ' ' }.equals(""))) {
            if (SessionManager.getSelectedLanguage().equals(owner.getString(R.string.lbl_hi))) {
                Toast.showShortToast(owner.mActivity!!, owner.getString(R.string.lbl_please_upload_image_hindi))
            } else {
                Toast.showShortToast(owner.mActivity!!, owner.getString(R.string.lbl_please_upload_image))
            }
        } else {
            when {
                // All three payment-mode values must agree: the field shows text, the selected
                // name is not blank and the selected id is not 0. Text typed without a matching
                // selection therefore falls to the else branch.
                owner.edtPaymentMode!!.text.toString().trim().isNotEmpty() && !owner.selectedPaymentModeName.trim { it <= ' ' }.equals("") && owner.selectedPaymentModeId != 0 -> {
                    if (owner.utils!!.isConnectingToInternet(owner.mActivity!!)) {
                        // The result is edited in place, so the values copied here stay on it even
                        // if the request later fails.
                        owner.cashSalesDetailResult?.let {
                            it.subTotal = owner.subTotal
                            it.discount = owner.discountPercentage
                            it.discountAmount = owner.discountAmount
                            it.totalAmount = owner.totalAmount
                            it.transactionId = owner.edtTransactionId!!.text.toString().trim()
                            it.paymentModeId = owner.selectedPaymentModeId
                            it.paymentModeName = owner.selectedPaymentModeName
                            // Document fields are overwritten only when a new upload exists.
                            // Without one, the result keeps the image name and path it already
                            // had.
                            if (owner.uploadedDocumentData != null) {
                                // A blank name or URL is stored as an empty string rather than
                                // null.
                                if (owner.uploadedDocumentData!!.documentName.isNullOrBlank()) {
                                    it.imageUploadName = ""
                                } else {
                                    it.imageUploadName = owner.uploadedDocumentData!!.documentName!!
                                }
                                if (owner.uploadedDocumentData!!.documentURL.isNullOrBlank()) {
                                    it.imageUploadPath = ""
                                } else {
                                    it.imageUploadPath = owner.uploadedDocumentData!!.documentURL!!
                                }
                            }
                            // Because this sits inside let, a null result sends no request and
                            // shows no message.
                            owner.updateCashSalesAPICall(false, it)
                        }
                    } else {
                        if (SessionManager.getSelectedLanguage().equals(owner.getString(R.string.lbl_hi))) {
                            Toast.showShortToast(owner.mActivity!!, owner.getString(R.string.lbl_no_internet_connection_hindi))
                        } else {
                            Toast.showShortToast(owner.mActivity!!, owner.getString(R.string.lbl_no_internet_connection_english))
                        }
                    }
                }
                else -> {
                    if (SessionManager.getSelectedLanguage().equals(owner.getString(R.string.lbl_hi))) {
                        Toast.showShortToast(owner.mActivity!!, owner.getString(R.string.lbl_select_payment_mode_hindi))
                    } else {
                        Toast.showShortToast(owner.mActivity!!, owner.getString(R.string.lbl_select_payment_mode_english))
                    }
                }
            }
        }
    }
}
