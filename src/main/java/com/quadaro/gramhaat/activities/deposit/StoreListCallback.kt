/*
 * Loads the store list into the store field of CreateDepositActivity after a store-list request.
 * On resCode 0 with at least one item, it replaces the shared LandingPageActivity.storeList. It
 * then builds a new StoreArrayAdapter over that list and attaches it to edtStore, so other readers
 * of storeList see the new stores. Error codes, null bodies and transport failures are reported
 * with the same toast and alert order as the deposit submission reply. All paths hide the loader
 * dialog first.
 */
package com.quadaro.gramhaat.activities.deposit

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

class StoreListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val activity: CreateDepositActivity,
) : Callback<StoreListPojo> {
    override fun onResponse(call: Call<StoreListPojo>, response: Response<StoreListPojo>) {
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode!! == 0) {
                    // A success reply with missing or empty items changes nothing and shows no
                    // message, so any earlier list and adapter stay in place.
                    if (response.body()?.data != null
                        && response.body()?.data?.items != null
                        && response.body()?.data?.items!!.isNotEmpty()) {
                        // A fresh list replaces the old one rather than appending to it, so
                        // repeated loads do not duplicate stores.
                        LandingPageActivity.storeList = ArrayList()
                        LandingPageActivity.storeList.addAll(
                            response.body()?.data?.items!!
                        )
                        // The adapter holds the shared list itself, so later changes to storeList
                        // show up here after notifyDataSetChanged.
                        activity.storeArrayAdapter = StoreArrayAdapter(
                            activity.baseContext,
                            R.layout.spn_list_item,
                            LandingPageActivity.storeList
                        )
                        activity.edtStore!!.setAdapter(activity.storeArrayAdapter)
                        // A threshold of 1 starts offering matching stores after a single typed
                        // character.
                        activity.edtStore!!.threshold = 1
                        activity.storeArrayAdapter!!.notifyDataSetChanged()
                    }
                }
                else {
                    // Alerts are shown in preference to the message; an empty alerts list falls
                    // back to the message toast.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        activity.utils!!.handleErrorResponse(
                            activity.mActivity!!, response.body()!!.alerts!!
                        )
                    }
                    else {
                        response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                    }
                }
            }
            else
                response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
        }
        else {
            // A null body, as on a non-2xx response, falls back first to the HTTP status message
            // and then to a language-specific no-response text.
            if (response.message()?.isNotBlank() == true)
                Toast.showShortToast(activity.mActivity!!, response.message())
            else if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi))
                Toast.showShortToast(activity.mActivity!!,
                    activity.getString(R.string.lbl_no_response_from_server_hindi)
                )
            else
                Toast.showShortToast(activity.mActivity!!,
                    activity.getString(R.string.lbl_no_response_from_server_english)
                )
        }
    }

    /**
     * A failure only hides the loader and shows the error text, and the store field keeps whatever
     * adapter it had.
     */
    override fun onFailure(call: Call<StoreListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
