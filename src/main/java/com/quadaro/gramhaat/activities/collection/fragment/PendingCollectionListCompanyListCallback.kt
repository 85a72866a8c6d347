/*
 * Handles the company-list reply for PendingCollectionListFragment, following the same flow as the
 * CollectionListFragment company callback but with the error branches written as else-if chains.
 * It hides the loader, and on a successful, non-empty reply it replaces the shared
 * LandingPageActivity.companyList, binds it to the fragment's edtState through a
 * CompanyArrayAdapter, and calls setDefaultCompany. Server alerts go to the fragment's utils.
 * Otherwise a body message, HTTP message or localized no-response text is toasted. Because both
 * fragments write the same static companyList, whichever reply arrives last decides its contents.
 */
package com.quadaro.gramhaat.activities.collection.fragment

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.CompanyArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.report.CompanyListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PendingCollectionListCompanyListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val fragment: PendingCollectionListFragment
) : Callback<CompanyListPojo> {

    override fun onResponse(call: Call<CompanyListPojo>, response: Response<CompanyListPojo>) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // resCode was checked for null just above, so the !! here cannot fail.
                if (response.body()?.resCode!! == 0) {
                    // Missing or empty company data leaves the previous list and adapter
                    // untouched, with no message.
                    if ((response.body()?.data != null) && (response.body()?.data?.companyDto != null) && (response.body()?.data?.companyDto!!.isNotEmpty())) {
                        // A new list is assigned rather than clearing the old one, so the shared
                        // field holds only this reply's companies.
                        LandingPageActivity.companyList = ArrayList<CompanyData>()
                        LandingPageActivity.companyList!!.addAll(response.body()?.data?.companyDto!!)

                        fragment.stateArrayAdapter = CompanyArrayAdapter(
                            fragment.mActivity,
                            R.layout.spn_list_item, LandingPageActivity.companyList!!
                        )
                        fragment.edtState!!.setAdapter(fragment.stateArrayAdapter)
                        fragment.edtState!!.threshold = 1
                        fragment.stateArrayAdapter!!.notifyDataSetChanged()
                        // The default company is set only after the adapter holds the new entries.
                        fragment.setDefaultCompany()
                    }
                } else if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                    fragment.utils!!.handleErrorResponse(
                        fragment.mActivity!!,
                        response.body()!!.alerts!!
                    )
                } else {
                    response.body()?.message?.let { Toast.showLongToast(fragment.mActivity!!, it) }
                }
            } else {
                // A body with no resCode shows only its message, if it has one.
                response.body()?.message?.let { Toast.showLongToast(fragment.mActivity!!, it) }
            }
        } else if (response.message() != null && response.message().isNotBlank()) {
            Toast.showShortToast(fragment.mActivity!!, response.message())
        } else {
            // The fallback language is chosen by comparing the session language with the lbl_hi
            // string.
            if (SessionManager.selectedLanguage == fragment.getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    fragment.mActivity!!,
                    fragment.getString(R.string.lbl_no_response_from_server_hindi)
                )
            } else {
                Toast.showShortToast(
                    fragment.mActivity!!,
                    fragment.getString(R.string.lbl_no_response_from_server_english)
                )
            }
        }
    }

    override fun onFailure(call: Call<CompanyListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        // A throwable without a message is shown as the text "null".
        Toast.showShortToast(fragment.mActivity!!, t.message.toString())
    }

}
