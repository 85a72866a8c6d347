/*
 * Handles the reply to the company-list request for CollectionListFragment. Before anything else
 * it hides the loader dialog. A successful, non-empty reply replaces the shared
 * LandingPageActivity.companyList, wraps it in a CompanyArrayAdapter, attaches that adapter to the
 * fragment's edtState and then asks the fragment to pick its default company. Other outcomes
 * either pass server alerts to the fragment's utils or show a toast with the body, HTTP or
 * exception message. The fragment's mActivity, utils and edtState must be non-null when the reply
 * arrives, because each is read with !!.
 */
package com.quadaro.gramhaat.activities.collection.fragment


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

class CollectionListCompanyListCallback(private val customLoaderDialog: CustomLoaderDialog, private val fragment: CollectionListFragment) : Callback<CompanyListPojo> {
    override fun onResponse(call: Call<CompanyListPojo>, response: Response<CompanyListPojo>) {
        // The dialog is hidden before any branch runs, so every outcome, including error toasts,
        // ends with the loader gone.
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()

        if (response.body() != null){
            if (response.body()!!.resCode != null){
                // resCode 0 means the company list was returned
                if (response.body()!!.resCode==0){
                    if (response.body()!!.data != null){
                        if (response.body()!!.data!!.companyDto != null){
                            // An empty company list leaves the earlier list, adapter and selection
                            // untouched, and no message is shown.
                            if (response.body()!!.data!!.companyDto!!.isNotEmpty()){
                                // Assigning a new list instead of appending means the static field
                                // holds only this reply's companies and no entries from an earlier
                                // load.
                                LandingPageActivity.companyList = ArrayList()
                                LandingPageActivity.companyList.addAll(response.body()!!.data!!.companyDto!!)

                                fragment.stateArrayAdapter = CompanyArrayAdapter(fragment.mActivity,R.layout.spn_list_item,LandingPageActivity.companyList)

                                fragment.edtState!!.setAdapter(fragment.stateArrayAdapter)

                                // A threshold of 1 lets suggestions appear after a single typed
                                // character.
                                fragment.edtState!!.threshold = 1

                                fragment.stateArrayAdapter!!.notifyDataSetChanged()

                                // This runs after the adapter is attached, so the default can be
                                // chosen from the entries that were just loaded.
                                fragment.setDefaultCompany()
                            }

                        }
                    }


                }else {
                    // Alerts take priority: when any are present they go to handleErrorResponse,
                    // and the return skips the body message toast below.
                    if (response.body()!!.alerts != null){
                        if (response.body()!!.alerts!!.isNotEmpty()){
                            fragment.utils!!.handleErrorResponse(fragment.mActivity!!,response.body()!!.alerts!!)
                            return
                        }
                    }
                    response.body()!!.message?.let { Toast.showLongToast(fragment.mActivity!!, it) }
                }
            }else {
                response.body()!!.message?.let { Toast.showLongToast(fragment.mActivity!!, it) }
            }

        }else{
            // With no body, the HTTP status message is shown. If that is blank, a fixed
            // no-response text is shown in Hindi or English, chosen by comparing the session
            // language with lbl_hi.
            if (response.message() != null && response.message().isNotBlank())
                Toast.showShortToast(fragment.mActivity!!,response.message())
            else {
                if (SessionManager.selectedLanguage == fragment.getString(R.string.lbl_hi))
                    Toast.showShortToast(fragment.mActivity!!, fragment.getString(R.string.lbl_no_response_from_server_hindi))
                else Toast.showShortToast(fragment.mActivity!!, fragment.getString(R.string.lbl_no_response_from_server_english))
            }

        }
    }

    override fun onFailure(call: Call<CompanyListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()
        // The string template turns a null exception message into the text "null".
        Toast.showShortToast(fragment.mActivity!!,"${t.message}")
    }
}
