/*
 * Recalculates the discount and total on the cash sale detail screen after each edit to the
 * discount percentage field. The percentage, subtotal, discount amount and total are stored in
 * fields of CashSalesDetailActivity, and the two computed values are written back to its views. It
 * then compares the discount, transaction id and payment mode on screen with the sale in the
 * loaded response. If any of them differs or is missing, it shows a submit button wired to
 * CashSalesSubmitClickListener. The loaded response must have a non-null body and data, or this
 * watcher throws.
 */
package com.quadaro.gramhaat.activities.cash_sales

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesDetailPojo
import retrofit2.Response

class DiscountTextWatcher(
    private val detailActivity: CashSalesDetailActivity,
    private val response: Response<CashSalesDetailPojo>
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Text that does not parse as a number counts as 0 here, so it passes this check with no
        // warning.
        if (detailActivity.edtDiscountPercentage!!.text.toString().trim().isNotEmpty() && (detailActivity.edtDiscountPercentage!!.text.toString().trim().toDoubleOrNull() ?: 0.0) > 100) {
            if (SessionManager.selectedLanguage == detailActivity.getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    detailActivity.mActivity!!,
                    detailActivity.getString(R.string.msg_max_discount_hindi)
                )
            } else {
                Toast.showShortToast(
                    detailActivity.mActivity!!,
                    detailActivity.getString(R.string.msg_max_discount_english)
                )
            }
            // A value over 100 is treated as no discount; the field keeps the typed text, but the
            // total falls back to the full subtotal.
            detailActivity.discountPercentage = 0.0
        } else {
            // The percentage is reset first, so an empty or unparseable field gives 0.
            detailActivity.discountPercentage = 0.0
            if (detailActivity.edtDiscountPercentage!!.text.toString().trim()
                    .isNotEmpty()
            ) {
                detailActivity.discountPercentage = detailActivity.edtDiscountPercentage!!.text.toString().trim().toDoubleOrNull() ?: 0.0
            }
        }
        // The subtotal is replaced only when the server sent one; otherwise the activity keeps its
        // previous value.
        if (response.body()!!.data!!.subTotal!=null) {
            detailActivity.subTotal = response.body()!!.data!!.subTotal!!
        }
        // For example, a subtotal of 500 with 10 percent gives a discount of 50.00 and a total of
        // 450.00.
        detailActivity.discountAmount = (detailActivity.subTotal * detailActivity.discountPercentage) / 100
        detailActivity.edtDiscountAmount!!.setText(
            String.format(
                "%.2f", detailActivity.discountAmount
            )
        )
        detailActivity.totalAmount = detailActivity.subTotal - detailActivity.discountAmount
        // The total is shown with the rupee sign and two decimals.
        detailActivity.tvTotal!!.text = "\u20b9 " + String.format("%.2f", detailActivity.totalAmount)
        // Offer resubmission unless the entered discount, transaction id and payment mode still match the saved sale
        if (response.body()!!.data!!.discount == null
            || (detailActivity.edtDiscountPercentage!!.text.toString().trim().isNotEmpty()
                    && detailActivity.edtDiscountPercentage!!.text.toString().trim()
                        .toDoubleOrNull() != response.body()!!.data!!.discount)
            || response.body()!!.data!!.transactionId == null
            || (detailActivity.edtTransactionId!!.text.toString().trim().isNotEmpty()
                    && detailActivity.edtTransactionId!!.text.toString().trim()
                .trim() != response.body()!!.data!!.transactionId!!.trim())
            || response.body()!!.data!!.paymentModeId == null
            || (detailActivity.selectedPaymentModeId != 0
                    && detailActivity.selectedPaymentModeId != response.body()!!.data!!.paymentModeId)) {
            // This watcher only shows the action row; once shown, it is not hidden again, even if
            // a later edit matches the saved sale.
            detailActivity.layoutApproveReject!!.visibility = View.VISIBLE
            // Reject is hidden, so the only action left is to submit the edited sale.
            detailActivity.btnReject!!.visibility = View.GONE
            detailActivity.btnAddToCashSales!!.visibility = View.VISIBLE
            if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                detailActivity.btnAddToCashSales!!.text =
                    detailActivity.getString(R.string.lbl_submit_hindi)
            } else {
                detailActivity.btnAddToCashSales!!.text = detailActivity.getString(R.string.lbl_submit)
            }
            // Each qualifying edit attaches a new listener, which replaces the one set before.
            detailActivity.btnAddToCashSales!!.setOnClickListener(
                CashSalesSubmitClickListener(
                    detailActivity
                )
            )
        }
    }
}
