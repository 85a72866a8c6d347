/*
 * Receives the pin-code list for CreateTolaActivity. When resCode is 0 and items is non-empty, it
 * stores the items in the static LandingPageActivity.pinCodeList and binds them to edtPinCode
 * through a new PinCodeArrayAdapter. Non-zero codes send alerts to utils.handleErrorResponse or
 * toast the message. A null body toasts the status message or a language-specific fallback. The
 * loader is hidden before any of this, on success and failure alike.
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

class PinCodeListCallback(private val customLoaderDialog: CustomLoaderDialog, private val createTolaActivity: CreateTolaActivity) : Callback<PinCodeListPojo?> {
    override fun onResponse(call: Call<PinCodeListPojo?>, response: Response<PinCodeListPojo?>) {
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // With resCode 0 but null data, or null or empty items, no toast appears and the
                // earlier list and adapter stay as they were.
                if (response.body()?.resCode == 0) {
                    if (response.body()?.data != null) {
                        if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                            // A fresh list replaces the static one instead of being cleared, so
                            // any reference taken earlier keeps the old items.
                            LandingPageActivity.pinCodeList = ArrayList()
                            LandingPageActivity.pinCodeList.addAll(response.body()?.data?.items!!)

                            createTolaActivity.pinCodeArrayAdapter = PinCodeArrayAdapter(createTolaActivity.baseContext, R.layout.spn_list_item, LandingPageActivity.pinCodeList)
                            createTolaActivity.edtPinCode!!.setAdapter(createTolaActivity.pinCodeArrayAdapter)
                            // A threshold of 1 lets suggestions appear after the first typed
                            // character.
                            createTolaActivity.edtPinCode!!.threshold = 1
                            createTolaActivity.pinCodeArrayAdapter!!.notifyDataSetChanged()
                        }
                    }
                } else {

                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        createTolaActivity.utils!!.handleErrorResponse(createTolaActivity.mActivity, response.body()!!.alerts!!)
                    } else
                        response.body()?.message?.let { Toast.showLongToast(createTolaActivity.mActivity!!, it) }
                }
            } else
                response.body()?.message?.let { Toast.showLongToast(createTolaActivity.mActivity!!, it) }
        } else {
            if (response.message().isNullOrBlank().not())
                Toast.showShortToast(createTolaActivity.mActivity!!, response.message())
            else {
                if (SessionManager.selectedLanguage == createTolaActivity.getString(R.string.lbl_hi))
                    Toast.showShortToast(createTolaActivity.mActivity!!, createTolaActivity.getString(R.string.lbl_no_response_from_server_hindi))
                else
                    Toast.showShortToast(createTolaActivity.mActivity!!, createTolaActivity.getString(R.string.lbl_no_response_from_server_english))
            }
        }

    }

    override fun onFailure(call: Call<PinCodeListPojo?>, t: Throwable) {
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()
        // A null throwable message is shown as the text "null".
        Toast.showShortToast(createTolaActivity.mActivity!!,
                t.message.toString())
    }

}
