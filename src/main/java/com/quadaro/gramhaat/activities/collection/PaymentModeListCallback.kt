/*
 * Handles the reply to a payment-mode request from CreateCollectionActivity and fills that
 * screen's payment-mode field with suggestions. Both callbacks hide the loader dialog first.
 * onResponse then checks for a body, a resCode and a resCode of 0, and either installs a new
 * adapter or reports alerts, a message or the HTTP result. Modes are kept in the static
 * LandingPageActivity.paymentModeList, so other code reading that field sees the latest successful
 * reply.
 */
package com.quadaro.gramhaat.activities.collection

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

class PaymentModeListCallback : Callback<PaymentModeListPojo> {

    /**
     * Given once by the constructor; the activity provides edtPaymentMode, the adapter slot, utils
     * and mActivity.
     */
    private val loaderDialog: CustomLoaderDialog
    private val collectionActivity: CreateCollectionActivity

    constructor(
        loaderDialog: CustomLoaderDialog,
        collectionActivity: CreateCollectionActivity
    ) : super() {
        this.loaderDialog = loaderDialog
        this.collectionActivity = collectionActivity
    }

    override fun onResponse(
        call: Call<PaymentModeListPojo>,
        response: Response<PaymentModeListPojo>
    ) {
        // Done before any branching so the loader never stays up after a reply, whatever the
        // outcome.
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }

        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    // A null data or an empty items list with resCode 0 is silently ignored,
                    // leaving any earlier modes and adapter in place.
                    if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                        // Assigning a fresh list, instead of clearing the old one, leaves any
                        // earlier adapter bound to its own list while the new adapter reads this
                        // one.
                        LandingPageActivity.paymentModeList = ArrayList()
                        LandingPageActivity.paymentModeList.addAll(response.body()?.data?.items!!)

                        collectionActivity.paymentModeListAdapter = PaymentModeArrayAdapter(
                            collectionActivity.baseContext,
                            R.layout.spn_list_item,
                            LandingPageActivity.paymentModeList
                        )
                        // The adapter is rebuilt on every successful reply rather than updated,
                        // and is stored on the activity before being attached.
                        collectionActivity.edtPaymentMode!!.setAdapter(collectionActivity.paymentModeListAdapter)
                        // Suggestions show once one character is typed.
                        collectionActivity.edtPaymentMode!!.threshold = 1

                        collectionActivity.paymentModeListAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    // Error code: non-empty alerts are handled by utils; otherwise the body's
                    // message is shown if it is not null.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        collectionActivity.utils!!.handleErrorResponse(
                            collectionActivity.mActivity!!,
                            response.body()!!.alerts!!
                        )
                    }
                    else
                    {
                        response.body()?.message?.let { Toast.showLongToast(collectionActivity.mActivity!!, it) }
                    }
                }
            } else {
                // A body lacking resCode gets the same message-only handling as an error without
                // alerts.
                response.body()?.message?.let { Toast.showLongToast(collectionActivity.mActivity!!, it) }
            }
        } else {
            // Without a body, the HTTP reason phrase is shown when it has text; otherwise the
            // no-response notice is shown, in Hindi if the chosen language matches lbl_hi, else in
            // English.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(collectionActivity.mActivity!!, response.message())
            } else if (SessionManager.selectedLanguage == collectionActivity.getString(R.string.lbl_hi)) {
                Toast.showShortToast(collectionActivity.mActivity!!, collectionActivity.getString(R.string.lbl_no_response_from_server_hindi))
            } else {
                Toast.showShortToast(collectionActivity.mActivity!!, collectionActivity.getString(R.string.lbl_no_response_from_server_english))
            }
        }
    }

    override fun onFailure(call: Call<PaymentModeListPojo>, t: Throwable) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }

        // For failures with no processed response, a null message appears as "null".
        Toast.showShortToast(collectionActivity.mActivity!!, t.message.toString())
    }
}
