/*
 * Watches text edits on the cash sales detail screen and compares the entered discount,
 * transaction id and chosen payment mode with the values in the server response it holds. An edit
 * may differ from a saved value, or the saved record may lack a discount, transaction id or
 * payment mode. In that case it shows the approve/reject area, hides the reject button and
 * relabels the add button as submit, wired to CashSalesSubmitClickListener. All the work happens
 * in afterTextChanged.
 */
package com.quadaro.gramhaat.activities.cash_sales

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesDetailPojo
import retrofit2.Response

class CashSalesDetailTextWatcher(
    private val response: Response<CashSalesDetailPojo>,
    private val activity: CashSalesDetailActivity
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Runs after every edit and attaches a new listener each time a branch fires. No branch
     * restores the earlier state, so editing back to the saved values leaves the submit button in
     * place.
     */
    override fun afterTextChanged(s: Editable?) {
        // data!! throws when the body or its data is null. A null saved discount skips all
        // comparisons and goes straight to submit mode.
        if (response.body()?.data!!.discount != null) {
            // Take a saved discount of 10.0. Typing "12" parses to 12.0 and fires this branch.
            // Typing "10" matches and falls through. Text that does not parse, such as ".", also
            // falls through, because the let yields null.
            if (response.body()?.data?.discount != null &&
                activity.edtDiscountPercentage!!.text.toString().trim().isNotEmpty() &&
                activity.edtDiscountPercentage!!.text.toString().trim()
                    .toDoubleOrNull()?.let { it != response.body()?.data?.discount!! } == true
            ) {
                activity.layoutApproveReject!!.visibility = View.VISIBLE
                if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                    activity.btnAddToCashSales!!.text = activity.getString(R.string.lbl_submit_hindi)
                } else {
                    activity.btnAddToCashSales!!.text = activity.getString(R.string.lbl_submit)
                }
                activity.btnReject!!.visibility = View.GONE
                activity.btnAddToCashSales!!.visibility = View.VISIBLE
                activity.btnAddToCashSales!!.setOnClickListener(
                    CashSalesSubmitClickListener(
                        activity
                    )
                )
            } else if (response.body()?.data?.transactionId != null &&
                activity.edtTransactionId!!.text.toString().trim().isNotEmpty() &&
                activity.edtTransactionId!!.text.toString().trim() != response.body()?.data?.transactionId!!.trim()
            ) {
                activity.layoutApproveReject!!.visibility = View.VISIBLE
                if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                    activity.btnAddToCashSales!!.text = activity.getString(R.string.lbl_submit_hindi)
                } else {
                    activity.btnAddToCashSales!!.text = activity.getString(R.string.lbl_submit)
                }
                activity.btnReject!!.visibility = View.GONE
                activity.btnAddToCashSales!!.visibility = View.VISIBLE
                activity.btnAddToCashSales!!.setOnClickListener(
                    CashSalesSubmitClickListener(
                        activity
                    )
                )
            } else if (response.body()?.data?.transactionId == null ||
                response.body()?.data?.paymentModeId == null ||
                (activity.selectedPaymentModeId != 0 &&
                    activity.selectedPaymentModeId != response.body()?.data?.paymentModeId)
            ) {
                activity.layoutApproveReject!!.visibility = View.VISIBLE
                if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                    activity.btnAddToCashSales!!.text = activity.getString(R.string.lbl_submit_hindi)
                } else {
                    activity.btnAddToCashSales!!.text = activity.getString(R.string.lbl_submit)
                }
                activity.btnReject!!.visibility = View.GONE
                activity.btnAddToCashSales!!.visibility = View.VISIBLE
                activity.btnAddToCashSales!!.setOnClickListener(
                    CashSalesSubmitClickListener(
                        activity
                    )
                )
            }
            // Otherwise the entered values still match the saved ones, so the buttons are left unchanged.
        } else {
            activity.layoutApproveReject!!.visibility = View.VISIBLE
            activity.btnReject!!.visibility = View.GONE
            activity.btnAddToCashSales!!.visibility = View.VISIBLE
            if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                activity.btnAddToCashSales!!.text = activity.getString(R.string.lbl_submit_hindi)
            } else {
                activity.btnAddToCashSales!!.text = activity.getString(R.string.lbl_submit)
            }
            activity.btnAddToCashSales!!.setOnClickListener(
                CashSalesSubmitClickListener(
                    activity
                )
            )
        }
    }


}
