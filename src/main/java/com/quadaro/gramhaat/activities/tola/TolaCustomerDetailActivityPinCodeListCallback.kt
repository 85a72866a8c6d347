/*
 * Handles the reply to a pin code list request for TolaCustomerDetailActivity. It hides the loader
 * first. When the code means success and items are present, it replaces the shared
 * LandingPageActivity.pinCodeList with the new items and binds a fresh adapter to the activity's
 * pin code field. Other outcomes end in a toast, or in the activity's utils error handler. The
 * path depends on whether a body, a resCode and alerts are present. It dereferences the activity's
 * fields with !!, so they must be set before the call is enqueued.
 */
package com.quadaro.gramhaat.activities.tola

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.PinCodeArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.pincode.PinCodeListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TolaCustomerDetailActivityPinCodeListCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val detailActivity: TolaCustomerDetailActivity
) : Callback<PinCodeListPojo> {

    override fun onResponse(call: Call<PinCodeListPojo>, response: Response<PinCodeListPojo>) {
        // The loader is closed before any branching, so it never stays on screen, whatever the
        // reply.
        if(loaderDialog.isShowing) {
            loaderDialog.hide()
        }

        if (response.body() != null) {
            if (response.body()!!.resCode != null) {
                if (response.body()!!.resCode!!.equals(0)) {
                    // A success with null or empty items changes nothing, and any earlier list and
                    // adapter stay in place.
                    if (response.body()!!.data?.items != null && !response.body()!!.data?.items.isNullOrEmpty()) {
                        // A new list replaces the shared one instead of appending to it, so
                        // fetching again does not double the entries.
                        LandingPageActivity.pinCodeList = ArrayList()
                        LandingPageActivity.pinCodeList.addAll(response.body()!!.data!!.items!!)
                        detailActivity.pinCodeArrayAdapter =
                            PinCodeArrayAdapter(detailActivity.baseContext, R.layout.spn_list_item, LandingPageActivity.pinCodeList)
                        detailActivity.edtPinCode!!.setAdapter(detailActivity.pinCodeArrayAdapter)
                        // A threshold of 1 shows suggestions after the first typed character.
                        detailActivity.edtPinCode!!.threshold = 1
                        detailActivity.pinCodeArrayAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    // Server alerts take priority. Only without them is the message shown, and a
                    // null message falls back to the localized no-response text.
                    if (response.body()!!.alerts != null && !response.body()!!.alerts.isNullOrEmpty()) {
                        detailActivity.utils!!.handleErrorResponse(
                            detailActivity.mActivity!!,
                            response.body()!!.alerts!!)
                    } else {
                        Toast.showLongToast(
                            detailActivity.mActivity!!,
                            response.body()!!.message ?: detailActivity.getString(if (SessionManager.getSelectedLanguage() == detailActivity.getString(R.string.lbl_hi)) R.string.lbl_no_response_from_server_hindi else R.string.lbl_no_response_from_server_english)
                        )
                    }
                }
            } else {
                // Without a resCode, the body's message is shown, or an empty toast if the message
                // is null.
                Toast.showLongToast(
                    detailActivity.mActivity!!,
                    response.body()!!.message.orEmpty()
                )
            }
        } else {
            // A null body, which Retrofit gives for non-2xx replies, shows the HTTP status message
            // if there is one. Otherwise it shows the no-response text in Hindi when the saved
            // language equals lbl_hi, and in English when it does not.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(detailActivity.mActivity!!, response.message())
            } else {
                if (SessionManager.getSelectedLanguage() == detailActivity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        detailActivity.mActivity!!,
                        detailActivity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        detailActivity.mActivity!!,
                        detailActivity.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
        }

    }

    override fun onFailure(call: Call<PinCodeListPojo>, t: Throwable) {
        if(loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        // A Throwable with no message shows the text "null".
        Toast.showShortToast(detailActivity.mActivity!!, t.message.toString())

    }
}
