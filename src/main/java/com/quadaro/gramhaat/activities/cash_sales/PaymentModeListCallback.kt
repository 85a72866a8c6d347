/*
 * Handles the payment mode list response for the cash sales detail screen. It hides the loader,
 * and when the result code is 0 and the item list is not empty it replaces the shared
 * LandingPageActivity.paymentModeList and binds it to the owner's payment mode field through a new
 * adapter. Other codes show server alerts through the owner's error handler, or show the body
 * message. A missing body shows the HTTP message or a localized no-response toast. A network
 * failure hides the loader and toasts the exception message.
 */
package com.quadaro.gramhaat.activities.cash_sales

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

class PaymentModeListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val owner: CashSalesDetailActivity
) : Callback<PaymentModeListPojo> {

    override fun onResponse(call: Call<PaymentModeListPojo>, response: Response<PaymentModeListPojo>) {
        // The loader is hidden first on each path so it does not stay over the toasts shown below.
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        if (null != response.body()) {
            if (null != response.body()?.resCode) {
                // Code 0 means success. A null or empty item list is ignored, so the previous list
                // and adapter stay in place.
                when (response.body()?.resCode) {
                    0 -> {
                        if (response.body()?.data != null) {
                            if (null != response.body()?.data!!.items && response.body()!!.data!!.items!!.isNotEmpty()) {
                                // A fresh list replaces the shared static one, so repeated
                                // responses do not append duplicate modes.
                                LandingPageActivity.paymentModeList = ArrayList()
                                LandingPageActivity.paymentModeList.addAll(response.body()?.data!!.items!!)
                                owner.paymentModeListAdapter = PaymentModeArrayAdapter(owner.baseContext, R.layout.spn_list_item, LandingPageActivity.paymentModeList)
                                owner.edtPaymentMode!!.setAdapter(owner.paymentModeListAdapter)
                                // A threshold of 1 makes suggestions appear after the first typed
                                // character.
                                owner.edtPaymentMode!!.threshold = 1
                                owner.paymentModeListAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                    else -> {
                        // Alerts take priority over the message; the message is shown only when
                        // there are no alerts.
                        if (null != response.body()?.alerts && response.body()?.alerts!!.isNotEmpty()) {
                            owner.utils!!.handleErrorResponse(owner.mActivity!!, response.body()?.alerts!!)
                        } else {
                            response.body()?.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
                        }
                    }
                }
            } else {
                // A body without a result code falls back to its message, and nothing is shown
                // when that is null as well.
                response.body()?.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
            }
        } else {
            if (response.message().isNullOrBlank()) {
                if (SessionManager.getSelectedLanguage().equals(owner.getString(R.string.lbl_hi))) {
                    Toast.showShortToast(owner.mActivity!!, owner.getString(R.string.lbl_no_response_from_server_hindi))
                } else {
                    Toast.showShortToast(owner.mActivity!!, owner.getString(R.string.lbl_no_response_from_server_english))
                }
            } else {
                Toast.showShortToast(owner.mActivity!!, response.message())
            }
        }
    }

    override fun onFailure(call: Call<PaymentModeListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        // A null exception message is shown as the text "null", because toString is applied to it.
        Toast.showShortToast(owner.mActivity!!, t.message.toString())
    }
}
