/*
 * Handles the Retrofit reply to a company-list request made from TolaListActivity. The loader
 * dialog is hidden first on every reply or failure. When the body's resCode is 0 and its
 * companyDto list is non-empty, that list replaces the shared LandingPageActivity.companyList, is
 * wrapped in a CompanyArrayAdapter bound to edtState, and setDefaultCompany is then called.
 * Non-zero codes go to the activity's error handler when alerts exist and to a long toast
 * otherwise, while a missing body falls back to the HTTP message or a language-matched no-response
 * text.
 */
package com.quadaro.gramhaat.activities.tola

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

class CompanyListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val tolaActivity: TolaListActivity
) : Callback<CompanyListPojo> {
    override fun onResponse(
        call: Call<CompanyListPojo>,
        response: Response<CompanyListPojo>
    ) {
        // Hidden before any branching, so every path below runs with the loader already gone.
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    // A successful code with a null or empty list does nothing more: the previous
                    // companyList and adapter stay in place and no message is shown.
                    if (response.body()?.data != null
                        && response.body()?.data?.companyDto != null
                        && response.body()?.data?.companyDto!!.isNotEmpty()
                    ) {
                        // A fresh list is assigned instead of clearing the old one, so an adapter
                        // built earlier still refers to the previous list object.
                        LandingPageActivity.companyList = ArrayList()
                        LandingPageActivity.companyList.addAll(response.body()?.data?.companyDto!!)
                        tolaActivity.stateArrayAdapter = CompanyArrayAdapter(
                            tolaActivity.baseContext,
                            R.layout.spn_list_item,
                            LandingPageActivity.companyList
                        )
                        tolaActivity.edtState!!.setAdapter(tolaActivity.stateArrayAdapter)
                        // A threshold of 1 starts suggestion filtering after a single typed
                        // character.
                        tolaActivity.edtState!!.threshold = 1
                        tolaActivity.stateArrayAdapter!!.notifyDataSetChanged()
                        // Runs last, once edtState already holds the adapter over the new list.
                        tolaActivity.setDefaultCompany()
                    }
                } else {
                    if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                        tolaActivity.utils!!.handleErrorResponse(
                            tolaActivity.mActivity,
                            response.body()?.alerts!!
                        )
                    } else {
                        Toast.showLongToast(
                            tolaActivity.mActivity,
                            response.body()?.message.orEmpty()
                        )
                    }
                }
            } else {
                // A body without resCode is treated as an error, and a null message becomes empty
                // toast text.
                Toast.showLongToast(
                    tolaActivity.mActivity,
                    response.body()?.message.orEmpty()
                )
            }
        } else {

            // Retrofit leaves body() null for non-2xx replies, so the HTTP status message is shown
            // here when it is not blank.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(
                    tolaActivity.mActivity,
                    response.message()
                )
            } else {
                // The fallback text follows the app language: Hindi when selectedLanguage equals
                // the lbl_hi string, and English otherwise.
                if (SessionManager.selectedLanguage == tolaActivity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        tolaActivity.mActivity,
                        tolaActivity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        tolaActivity.mActivity,
                        tolaActivity.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
        }
    }

    override fun onFailure(
        call: Call<CompanyListPojo>,
        t: Throwable
    ) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        Toast.showShortToast(
            tolaActivity.mActivity,
            t.message.toString()
        )
    }

}
