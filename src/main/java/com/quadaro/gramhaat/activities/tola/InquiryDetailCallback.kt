/*
 * Handles the inquiry-detail response for CreateTolaActivity. When resCode is 0 and data is
 * present, it passes the data to convertInquiryToTolaData. Otherwise it shows server alerts or a
 * message. The loader dialog is hidden first in both onResponse and onFailure.
 */
package com.quadaro.gramhaat.activities.tola

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.inquiry.InquiryDetailPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every branch relies on the activity's mActivity, utils and string resources, and the `!!` on
 * them throws if they are null when the callback runs.
 */
class InquiryDetailCallback(private val customLoaderDialog: CustomLoaderDialog,
                            private val createTolaActivity: CreateTolaActivity) : Callback<InquiryDetailPojo?> {

    override fun onResponse(call: Call<InquiryDetailPojo?>, response: Response<InquiryDetailPojo?>) {
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()

        // A null body, as Retrofit gives for a non-2xx status, shows the HTTP status message. If
        // that is blank, a Hindi or English fallback is chosen by comparing selectedLanguage with
        // the lbl_hi string.
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    // With resCode 0 but null data, the message toast is shown instead of
                    // converting.
                    if (response.body()?.data != null) {
                        createTolaActivity.convertInquiryToTolaData(response.body()!!.data!!)

                    } else {
                        response.body()?.message?.let { Toast.showLongToast(createTolaActivity.mActivity!!, it) }
                    }
                } else {

                    // A non-empty alerts list takes precedence over message. An empty list counts
                    // as absent, and if message is also null nothing is shown.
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

    override fun onFailure(call: Call<InquiryDetailPojo?>, t: Throwable) {
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()

        // When t.message is null, toString() shows the literal text "null".
        Toast.showShortToast(createTolaActivity.mActivity!!, t.message.toString())
    }
}
