/*
 * Handles the server's reply with the list of payment modes for TolaCustomerDetailActivity. After
 * hiding the loader, a successful reply with items replaces the static
 * LandingPageActivity.paymentModeList. Two separate PaymentModeArrayAdapter instances are then
 * built over that same list and attached to the processing-fees and advance-amount payment mode
 * fields. Failures follow the same order as the loan type callback: server alerts go to
 * owner.utils, otherwise the body message is toasted, otherwise a language-dependent no-response
 * text is shown.
 */
package com.quadaro.gramhaat.activities.tola

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.PaymentModeArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.collection.PaymentModeListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentModeListCallback( private val customLoaderDialog: CustomLoaderDialog,  private val owner: TolaCustomerDetailActivity) : Callback<PaymentModeListPojo> {

    override fun onResponse(call: Call<PaymentModeListPojo>, response: Response<PaymentModeListPojo>) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode!! == 0) {
                    // A null or empty item list leaves the static list and both fields untouched,
                    // and shows no message.
                    if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                        // The list lives on LandingPageActivity, so other screens reading it see
                        // this reply. It is replaced rather than appended to, which keeps repeat
                        // calls free of duplicates.
                        LandingPageActivity.paymentModeList = ArrayList()
                        LandingPageActivity.paymentModeList!!.addAll(response.body()?.data?.items!!)

                        // Both adapters wrap the same list instance, but each field gets its own
                        // adapter object. They are created with baseContext rather than mActivity.
                        owner.processingFeesPaymentModeListAdapter = PaymentModeArrayAdapter(owner.baseContext, R.layout.spn_list_item, LandingPageActivity.paymentModeList!!)
                        owner.edtProcessingFeesPaymentMode!!.setAdapter(owner.processingFeesPaymentModeListAdapter)
                        // A threshold of 1 lets suggestions appear after a single typed character.
                        owner.edtProcessingFeesPaymentMode!!.threshold = 1
                        owner.processingFeesPaymentModeListAdapter!!.notifyDataSetChanged()

                        // This mirrors the processing-fees setup so that both payment mode fields
                        // offer identical choices.
                        owner.advanceAmountPaymentModeListAdapter = PaymentModeArrayAdapter(owner.baseContext, R.layout.spn_list_item, LandingPageActivity.paymentModeList!!)
                        owner.edtAdvanceAmountPaymentMode!!.setAdapter(owner.advanceAmountPaymentModeListAdapter)
                        owner.edtAdvanceAmountPaymentMode!!.threshold = 1
                        owner.advanceAmountPaymentModeListAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        owner.utils!!.handleErrorResponse(owner.mActivity , response.body()!!.alerts!!)
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(owner.mActivity, it) }
                    }
                }
            } else {
                response.body()?.message?.let { Toast.showLongToast(owner.mActivity, it) }
            }
        } else {
            // A null body falls back to the HTTP status message, then to the localized no-response
            // text.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(owner.mActivity, response.message())
            } else {
                if (SessionManager.selectedLanguage == owner.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(owner.mActivity, owner.getString(R.string.lbl_no_response_from_server_hindi))
                } else {
                    Toast.showShortToast(owner.mActivity, owner.getString(R.string.lbl_no_response_from_server_english))
                }
            }
        }
    }

    override fun onFailure(call: Call<PaymentModeListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        Toast.showShortToast(owner.mActivity, t.message.toString())
    }
}
