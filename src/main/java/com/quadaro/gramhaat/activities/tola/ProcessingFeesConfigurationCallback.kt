/*
 * Receives the processing-fee configuration for CreateTolaActivity. On resCode 0 with a non-empty
 * items list, it stores the items in the static
 * LandingPageActivity.processingFeesConfigurationData for other code to read, and nothing on
 * screen changes here. Non-zero codes and null bodies are reported through
 * utils.handleErrorResponse or toasts. The loader dialog is hidden before any handling.
 */
package com.quadaro.gramhaat.activities.tola

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.tola.ProcessingFeesConfigurationPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProcessingFeesConfigurationCallback(private val customLoaderDialog: CustomLoaderDialog,
                                          private val createTolaActivity: CreateTolaActivity) : Callback<ProcessingFeesConfigurationPojo?> {
    override fun onResponse(call: Call<ProcessingFeesConfigurationPojo?>, response: Response<ProcessingFeesConfigurationPojo?>) {
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Success with null data or an empty items list is silent and keeps whatever
                // configuration was stored before.
                if (response.body()?.resCode == 0) {
                    if (response.body()?.data != null) {
                        if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                            // Assigning a new ArrayList instead of clearing means a reference
                            // taken earlier still sees the old entries.
                            LandingPageActivity.processingFeesConfigurationData = ArrayList()
                            LandingPageActivity.processingFeesConfigurationData.addAll(response.body()?.data?.items!!)
                        }
                    }
                } else {

                    // A non-empty alerts list wins over message. If both are missing, nothing is
                    // shown.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        createTolaActivity.utils!!.handleErrorResponse(createTolaActivity.mActivity, response.body()!!.alerts!!)
                    } else
                        response.body()?.message?.let { Toast.showLongToast(createTolaActivity.mActivity!!, it) }
                }
            } else
                response.body()?.message?.let { Toast.showLongToast(createTolaActivity.mActivity!!, it) }
        } else {
            // For a null body, Retrofit's status message is shown when present. Otherwise the
            // Hindi or English fallback is picked by matching selectedLanguage to the lbl_hi
            // string.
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

    override fun onFailure(call: Call<ProcessingFeesConfigurationPojo?>, t: Throwable) {
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()
        Toast.showShortToast(createTolaActivity.mActivity!!,
                t.message.toString())
    }
}
