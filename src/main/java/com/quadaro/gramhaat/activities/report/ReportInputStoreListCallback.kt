/*
 * Processes a StoreListPojo reply for ReportInputActivity and keeps its store picker and store
 * selection in step with the server. A zero resCode with items replaces the shared
 * LandingPageActivity.storeList and binds a fresh StoreArrayAdapter to edtStore. The current
 * selection is then kept if selectedStoreId matches a returned id; if it does not,
 * clearStoreData(false) is called. Every other outcome, including onFailure, calls
 * clearStoreData(true) along with any alert or toast. Both callbacks hide the loader first.
 */
package com.quadaro.gramhaat.activities.report


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.store.StoreListPojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReportInputStoreListCallback(private val loaderDialog: CustomLoaderDialog, private val reportActivity: ReportInputActivity)
    : Callback<StoreListPojo> {
    override fun onResponse(call: Call<StoreListPojo>, response: Response<StoreListPojo>) {
        if (loaderDialog.isShowing) loaderDialog.hide()

        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()!!.resCode == 0) {
                    // isNotEmpty()!! is reached only after items is known to be non-null, so
                    // success needs at least one store; zero stores lead to clearStoreData(true)
                    // with no message.
                    if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items?.isNotEmpty()!!) {
                        // A new list object is assigned, so the adapter holds only the stores from
                        // this reply.
                        LandingPageActivity.storeList = ArrayList()
                        LandingPageActivity.storeList.addAll(response.body()?.data?.items!!)
                        reportActivity.storeArrayAdapter = StoreArrayAdapter(
                            reportActivity.baseContext,
                            R.layout.spn_list_item,
                            LandingPageActivity.storeList
                        )
                        reportActivity.edtStore!!.setAdapter(reportActivity.storeArrayAdapter)
                        reportActivity.edtStore!!.threshold = 1
                        reportActivity.storeArrayAdapter!!.notifyDataSetChanged()

                        // Keep the current selection if the store is still in the list
                        for (pos in 0 until LandingPageActivity.storeList!!.size) {
                            // selectedStoreId must be non-null here because of !!, and an empty
                            // one never matches. Item ids are trimmed and compared ignoring case,
                            // but selectedStoreId itself is not trimmed. Example: a selected ab12
                            // matches an item id of " AB12 ", while a selected " ab12" matches
                            // nothing.
                            if (reportActivity.selectedStoreId!!.isNotEmpty() && LandingPageActivity.storeList[pos].id != null && LandingPageActivity.storeList[pos].id!!.isNotBlank() && LandingPageActivity.storeList[pos].id!!.trim().equals(reportActivity.selectedStoreId, ignoreCase = true)) {
                                return
                            }
                        }
                        // A missing match, or an empty selectedStoreId, drops the stale selection
                        // with false after the new list is already bound.
                        reportActivity.clearStoreData(false)
                    } else {
                        reportActivity.clearStoreData(true)
                    }
                } else {
                    // The store data is cleared before the error is reported, so the selection is
                    // dropped even when alerts are shown.
                    reportActivity.clearStoreData(true)
                    // A non-empty alert list goes to utils.handleErrorResponse; otherwise only a
                    // non-null message is toasted.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        reportActivity.utils!!.handleErrorResponse(
                            reportActivity.mActivity!!,
                            response.body()!!.alerts!!
                        )
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(reportActivity.mActivity!!, it) }
                    }
                }
            } else {
                // A body with no resCode still clears the store data; its message is shown only if
                // non-null.
                reportActivity.clearStoreData(true)
                response.body()?.message?.let { Toast.showLongToast(reportActivity.mActivity!!, it) }
            }
        } else {
            reportActivity.clearStoreData(true)
            // Without a body, a non-blank HTTP message is shown; otherwise the no-response text
            // follows the saved language, compared against lbl_hi.
            if (response.message() != null && response.message()!!.isNotBlank()) {
                Toast.showShortToast(reportActivity.mActivity!!, response.message()!!)
            } else if (SessionManager.getSelectedLanguage() == reportActivity.getString(R.string.lbl_hi)) {
                Toast.showShortToast(reportActivity.mActivity!!, reportActivity.getString(R.string.lbl_no_response_from_server_hindi))
            } else {
                Toast.showShortToast(reportActivity.mActivity!!, reportActivity.getString(R.string.lbl_no_response_from_server_english))
            }
        }
    }

    override fun onFailure(call: Call<StoreListPojo>, t: Throwable) {
        if (loaderDialog.isShowing) loaderDialog.hide()
        Toast.showShortToast(reportActivity.mActivity!!, t.message.toString())
        // A failed call clears the store data with true, the same as the error replies.
        reportActivity.clearStoreData(true)
    }
}
