/*
 * Hides the loader, then handles a CompanyListPojo reply for TargetAchievementCountActivity, whose
 * body type is declared nullable. Only a zero resCode with a non-empty companyDto list changes
 * anything. That case replaces the shared LandingPageActivity.companyList, stores a
 * CompanyArrayAdapter over it in stateArrayAdapter, binds it to edtState, and then calls
 * setDefaultCompany(). Error replies produce only alert handling or toasts, and onFailure produces
 * only a toast. No branch clears the existing picker, so a failed reload keeps the earlier
 * companies.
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

internal class TargetAchievementCountCompanyListCallback(private val loaderDialog: CustomLoaderDialog, private val targetActivity: TargetAchievementCountActivity) : Callback<CompanyListPojo?> {
    override fun onResponse(call: Call<CompanyListPojo?>, response: Response<CompanyListPojo?>) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Zero is the success code; any other value goes to the alert and message branches
                // below.
                if (response.body()?.resCode!! == 0) {
                    // Null data, a null companyDto or an empty list all end here with no toast and
                    // no change.
                    if (response.body()?.data != null) {
                        if (response.body()?.data?.companyDto != null) {
                            if (!response.body()?.data?.companyDto!!.isEmpty()) {
                                // A new list is assigned so the adapter holds only this reply's
                                // companies.
                                LandingPageActivity.companyList = ArrayList()
                                LandingPageActivity.companyList.addAll(response.body()?.data?.companyDto!!)
                                targetActivity.stateArrayAdapter =
                                    CompanyArrayAdapter(targetActivity.baseContext, R.layout.spn_list_item, LandingPageActivity.companyList)
                                targetActivity.edtState!!.setAdapter(targetActivity.stateArrayAdapter)
                                targetActivity.edtState!!.threshold = 1
                                targetActivity.stateArrayAdapter!!.notifyDataSetChanged()
                                // Called only after the adapter has been attached and notified
                                // with the new companies.
                                targetActivity.setDefaultCompany()
                            }
                        }
                    }
                } else if (response.body()?.alerts != null) {
                    if (!response.body()!!.alerts!!.isEmpty()) {
                        targetActivity.utils.handleErrorResponse(targetActivity.mActivity, response.body()!!.alerts!!)
                    } else {
                        // The message is shown only if it is non-null; otherwise the error passes
                        // without feedback.
                        response.body()?.message?.let { Toast.showLongToast(targetActivity.mActivity, it) }
                    }
                } else {
                    response.body()?.message?.let { Toast.showLongToast(targetActivity.mActivity, it) }
                }
            } else {
                // A body without resCode is handled the same way: the message if present, nothing
                // else.
                response.body()?.message?.let { Toast.showLongToast(targetActivity.mActivity, it) }
            }
        } else {
            // No body: show the HTTP message, or a fallback in the selected language
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(targetActivity.mActivity, response.message())
            }
            else {
                // The Hindi fallback is used only when the saved language equals the lbl_hi
                // string.
                if(SessionManager.getSelectedLanguage() == targetActivity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(targetActivity.mActivity, targetActivity.getString(R.string.lbl_no_response_from_server_hindi))
                }
                else{
                    Toast.showShortToast(targetActivity.mActivity, targetActivity.getString(R.string.lbl_no_response_from_server_english))
                }
            }
        }
    }

    override fun onFailure(call: Call<CompanyListPojo?>, t: Throwable) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        // A failure shows the throwable's message and leaves the company list and picker as they
        // were.
        Toast.showShortToast(targetActivity.mActivity, t.message.toString())
    }

}
