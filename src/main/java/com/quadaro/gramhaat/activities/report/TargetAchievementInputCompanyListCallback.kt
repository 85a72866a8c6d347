/*
 * Handles the company-list response for the target achievement input screen. A successful,
 * non-empty result replaces the shared LandingPageActivity.companyList and binds it through a new
 * CompanyArrayAdapter to the screen's edtState field, storing that adapter in stateArrayAdapter.
 * The screen is then asked to apply its default company. Errors become toasts or go to the
 * screen's error handler, and every outcome hides the loader dialog first.
 */
package com.quadaro.gramhaat.activities.report


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.CompanyArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.report.CompanyListPojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TargetAchievementInputCompanyListCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val owner: TargetAchievementInputActivity
) : Callback<CompanyListPojo> {
    override fun onResponse(
        call: Call<CompanyListPojo>,
        response: Response<CompanyListPojo>
    ) {
        if (loaderDialog.isShowing)
            loaderDialog.hide()
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    if (response.body()?.data != null) {
                        // When the company list is null or empty, nothing changes and no message
                        // appears.
                        if (response.body()?.data?.companyDto != null && response.body()?.data?.companyDto!!.isNotEmpty()) {
                            LandingPageActivity.companyList = ArrayList()
                            LandingPageActivity.companyList.addAll(response.body()?.data?.companyDto!!)
                            owner.stateArrayAdapter = CompanyArrayAdapter(
                                owner.baseContext, R.layout.spn_list_item, LandingPageActivity.companyList
                            )
                            owner.edtState!!.setAdapter(owner.stateArrayAdapter)
                            owner.edtState!!.threshold = 1
                            owner.stateArrayAdapter!!.notifyDataSetChanged()

                            // Runs only on the non-empty success path, after both the shared list
                            // and the adapter have been replaced.
                            owner.setDefaultCompany()
                        }
                    }
                } else {
                    // For a non-zero resCode, alerts take priority over the plain message when
                    // they are present.
                    if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                        owner.utils!!.handleErrorResponse(
                            owner.mActivity,
                            response.body()?.alerts!!
                        )
                    } else
                        response.body()?.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
                }
            } else
                response.body()?.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
        } else {
            // Without a body, the HTTP status message is preferred. The fallback text is picked by
            // comparing the selected language with the lbl_hi string.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(owner.mActivity!!, response.message())
            } else {
                if (SessionManager.selectedLanguage == owner.getString(R.string.lbl_hi))
                    Toast.showShortToast(
                        owner.mActivity!!,
                        owner.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                else
                    Toast.showShortToast(
                        owner.mActivity!!,
                        owner.getString(R.string.lbl_no_response_from_server_english)
                    )
            }
        }
    }

    /**
     * A failure leaves the company field unchanged and only reports the throwable's message.
     */
    override fun onFailure(call: Call<CompanyListPojo>, t: Throwable) {
        if (loaderDialog.isShowing)
            loaderDialog.hide()
        Toast.showShortToast(owner.mActivity!!, t.message.toString())
    }

}
