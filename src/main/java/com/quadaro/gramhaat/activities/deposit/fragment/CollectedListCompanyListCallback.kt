/*
 * Handles the reply to a company-list request made from CollectedListFragment, following the same
 * steps as InquiryListCompanyListCallback but bound to the fragment. A reply with resCode 0 and at
 * least one company replaces the shared LandingPageActivity.companyList, binds a new
 * CompanyArrayAdapter to the fragment's edtState and then calls setDefaultCompany. Error replies
 * go to utils or a toast. The fragment's edtState, utils and mActivity must be set when the reply
 * arrives.
 */
package com.quadaro.gramhaat.activities.deposit.fragment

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

class CollectedListCompanyListCallback(private val customLoaderDialog: CustomLoaderDialog,private val fragment: CollectedListFragment) : Callback<CompanyListPojo>{
    override fun onResponse(
        call: Call<CompanyListPojo>,
        response: Response<CompanyListPojo>
    ) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    // An empty or missing company list leaves the previous list and adapter as
                    // they were, with no message.
                    if (response.body()?.data != null && response.body()?.data?.companyDto != null && response.body()?.data?.companyDto!!.isNotEmpty()) {
                       // Both this callback and InquiryListCompanyListCallback replace this shared
                       // list, so the later reply decides what LandingPageActivity.companyList
                       // holds.
                       LandingPageActivity.companyList = ArrayList()
                        LandingPageActivity.companyList.addAll(response.body()?.data?.companyDto!!)
                        fragment.stateArrayAdapter = CompanyArrayAdapter(
                            fragment.mActivity,
                            R.layout.spn_list_item,
                            LandingPageActivity.companyList!!
                        )
                        fragment.edtState!!.setAdapter(fragment.stateArrayAdapter)
                        fragment.edtState!!.threshold = 1
                        fragment.stateArrayAdapter!!.notifyDataSetChanged()
                        // This is called after the adapter is attached, so it runs against the
                        // refreshed list.
                        fragment.setDefaultCompany()
                    }
                } else {

                    // Alerts take priority, and the return prevents the message toast below from
                    // following them.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        fragment.utils!!.handleErrorResponse(
                            fragment.mActivity!!,
                            response.body()!!.alerts!!
                        )
                        return
                    }
                    // A null message shows no toast at all.
                    response.body()?.message?.let { Toast.showLongToast(fragment.mActivity!!, it) }
                }
            } else {
                response.body()?.message?.let { Toast.showLongToast(fragment.mActivity!!, it) }
            }
        } else {
            // Retrofit leaves the body null for unsuccessful HTTP replies. The status text is
            // shown if present, otherwise a fixed no-response text picked by session language.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(fragment.mActivity!!, response.message())
            } else {
                if (SessionManager.selectedLanguage == (fragment.getString(R.string.lbl_hi))) {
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
    }

    override fun onFailure(call: Call<CompanyListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        // A throwable without a message shows the text "null", since toString() is applied to the
        // null. The loaded companies are left unchanged.
        Toast.showShortToast(fragment.mActivity!!,t.message.toString())
    }

}
