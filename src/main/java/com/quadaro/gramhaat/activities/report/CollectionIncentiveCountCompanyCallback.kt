/*
 * Handles the company-list response from a Retrofit call and fills the host activity's company
 * dropdown from it. On success with a non-empty company list, it replaces the shared
 * `LandingPageActivity.companyList`, builds a new `CompanyArrayAdapter` for `edtState` from that
 * list, and then calls `setDefaultCompany`. A non-zero `resCode`, a body without a `resCode`, or a
 * missing body each leads to a toast or alert instead. Both `onResponse` and `onFailure` close the
 * loader before doing anything else.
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

class CollectionIncentiveCountCompanyCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val host: CollectionIncentiveCountActivity
) : Callback<CompanyListPojo> {
    override fun onResponse(
        call: Call<CompanyListPojo>,
        response: Response<CompanyListPojo>
    ) {
        if (loaderDialog.isShowing) loaderDialog.hide()

        if (response.body() != null && response.body()?.resCode != null) {
            // A `resCode` of 0 marks success; any other value goes to the alerts or message
            // branch.
            if (response.body()?.resCode!! == 0) {
                // A missing or empty company list leaves the previous list and adapter in place
                // and shows nothing.
                if (response.body()?.data?.companyDto != null && response.body()?.data?.companyDto!!.isNotEmpty()
                ) {
                    // The shared static list is replaced, not appended to, so repeated calls never
                    // pile up duplicate companies; other screens that read `companyList` see the
                    // new contents.
                    LandingPageActivity.companyList = java.util.ArrayList()
                    LandingPageActivity.companyList!!.addAll(response.body()?.data?.companyDto!!)
                    host.stateArrayAdapter = CompanyArrayAdapter(
                        host.baseContext, R.layout.spn_list_item, LandingPageActivity.companyList!!
                    )
                    host.edtState!!.setAdapter(host.stateArrayAdapter)
                    // With a threshold of 1, suggestions appear after a single typed character.
                    host.edtState!!.threshold = 1
                    host.stateArrayAdapter!!.notifyDataSetChanged()
                    // This runs last, once `companyList` and the adapter already hold the new
                    // data.
                    host.setDefaultCompany()

                }
            } else {
                // Server alerts win over the plain message; if neither is present, the user sees
                // nothing.
                if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) host.utils.handleErrorResponse(
                    host.mActivity,
                    response.body()!!.alerts!!
                )
                else response.body()?.message?.let { Toast.showLongToast(host.mActivity, it) }
            }
        } else if (response.body() != null) {
            response.body()?.message?.let { Toast.showLongToast(host.mActivity, it) }
        } else {
            // With no body at all, the HTTP status message is shown, or a fixed no-response text
            // if that is blank.
            if (!response.message().isNullOrBlank()) Toast.showShortToast(
                host.mActivity,
                response.message()
            )
            else {
                // The text's language is picked by comparing the saved language with the `lbl_hi`
                // string resource.
                if (SessionManager.selectedLanguage == host.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        host.mActivity,
                        host.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else
                    Toast.showShortToast(
                        host.mActivity,
                        host.getString(R.string.lbl_no_response_from_server_english)
                    )
            }
        }
    }

    override fun onFailure(call: Call<CompanyListPojo>, t: Throwable) {
        if (loaderDialog.isShowing) loaderDialog.hide()
        // `t.message` can be null, and `toString()` then shows the literal text "null".
        Toast.showShortToast(host.mActivity, t.message.toString())
    }

}
