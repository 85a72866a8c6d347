/*
 * Hides the loader, then sorts a CompanyListPojo reply for ReportInputActivity into success,
 * server error, code-less and body-less cases. Only a zero resCode with a non-empty companyDto
 * list changes state. That case replaces the shared LandingPageActivity.companyList, binds a
 * CompanyArrayAdapter to the activity's edtState field and stateArrayAdapter, and then calls
 * setDefaultCompany(). Errors only produce toasts or alert handling. No path clears the existing
 * picker, so a failed reload leaves the previous companies in place.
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

// Fills the company picker of the report screen from the company list API.
class ReportInputCompanyListCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val reportActivity: ReportInputActivity
) : Callback<CompanyListPojo> {

    override fun onResponse(call: Call<CompanyListPojo>, response: Response<CompanyListPojo>) {
        if (loaderDialog.isShowing) loaderDialog.hide()

        // A body is needed for any server code or message; without one, the else branch falls back
        // to HTTP-level text.
        if (response.body() != null) {
            when {
                response.body()?.resCode != null -> {
                    // Any non-zero code counts as an error, for example 1 or -1.
                    if (response.body()?.resCode!! != 0) {
                        // Alerts take priority over the message; an empty alert list counts as no
                        // alerts.
                        if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                            reportActivity.utils!!.handleErrorResponse(
                                reportActivity.mActivity,
                                response.body()!!.alerts!!
                            )
                        } else {
                            // A null message becomes an empty string, so the long toast is still
                            // shown.
                            Toast.showLongToast(
                                reportActivity.mActivity,
                                response.body()?.message.orEmpty()
                            )
                        }
                    } else {
                        // A success with null data or an empty companyDto list does nothing: no
                        // toast and no change to the picker.
                        if (response.body()?.data != null) {
                            if (response.body()?.data?.companyDto != null && !response.body()?.data?.companyDto!!.isEmpty()) {
                                // A new list is assigned instead of clearing the old one, so only
                                // this reply's companies reach the adapter.
                                LandingPageActivity.companyList = ArrayList()
                                LandingPageActivity.companyList.addAll(response.body()?.data?.companyDto!!)

                                reportActivity.stateArrayAdapter = CompanyArrayAdapter(
                                    reportActivity.baseContext,
                                    R.layout.spn_list_item,
                                    LandingPageActivity.companyList
                                )
                                reportActivity.edtState!!.setAdapter(reportActivity.stateArrayAdapter)
                                reportActivity.edtState!!.threshold = 1
                                reportActivity.stateArrayAdapter!!.notifyDataSetChanged()
                                // Called only after the adapter holding the new companies has been
                                // attached and notified.
                                reportActivity.setDefaultCompany()
                            }
                        }
                    }
                }
                else -> {
                    // With a body but no resCode, only a non-null message is shown; otherwise the
                    // reply passes without any feedback.
                    response.body()?.message?.let { Toast.showLongToast(reportActivity.mActivity, it) }
                }
            }
        } else {
            when {
                !response.message().isNullOrBlank() -> {
                    Toast.showShortToast(reportActivity.mActivity, response.message())
                }
                // The Hindi fallback text is chosen when SessionManager.selectedLanguage equals
                // the lbl_hi string; any other language gets the English text.
                SessionManager.selectedLanguage == reportActivity.getString(R.string.lbl_hi) -> {
                    Toast.showShortToast(reportActivity.mActivity, reportActivity.getString(R.string.lbl_no_response_from_server_hindi))
                }
                else -> {
                    Toast.showShortToast(reportActivity.mActivity, reportActivity.getString(R.string.lbl_no_response_from_server_english))
                }
            }
        }
    }

    override fun onFailure(call: Call<CompanyListPojo>, t: Throwable) {
        if (loaderDialog.isShowing) loaderDialog.hide()
        // On failure only the loader and a toast are handled; the company list and picker keep
        // their previous contents.
        Toast.showShortToast(reportActivity.mActivity, t.message.toString())
    }
}
