/*
 * Handles the asynchronous result of a store-list request for CollectionIncentiveCountActivity. It
 * hides the loader dialog first in every outcome. A body with resCode 0 and a non-empty item list
 * replaces the shared LandingPageActivity.storeList and binds a new StoreArrayAdapter to edtStore.
 * It then checks whether host.selectedStoreId is still in that list. Every path that does not end
 * with a match calls host.clearStoreData: with false when the list loaded but the selection is
 * missing, and with true in every other case.
 */
package com.quadaro.gramhaat.activities.report

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.store.StoreListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StoreListResponseCallback(
        private val loaderDialog: CustomLoaderDialog,
        private val host : CollectionIncentiveCountActivity
    ) : Callback<StoreListPojo> {
        override fun onFailure(call: Call<StoreListPojo>, t: Throwable) {
            if (loaderDialog.isShowing) loaderDialog.hide()
            Toast.showShortToast(host.mActivity, t.message.toString())
            // A failed call clears the store data in the same way as the other non-success paths.
            host.clearStoreData(true)
        }

        override fun onResponse(call: Call<StoreListPojo>, response: Response<StoreListPojo>) {
            if (loaderDialog.isShowing) loaderDialog.hide()
            if (response.body() != null) {
                if (response.body()!!.resCode != null) {
                    if (response.body()!!.resCode == 0) {
                        // Unlike the role callback, a success with no items still clears the store
                        // data (the else branch below).
                        if (response.body()!!.data?.items != null && response.body()!!.data?.items?.isNotEmpty() == true) {
                            // A fresh list is assigned rather than cleared, so an adapter built
                            // earlier keeps its own list object.
                            LandingPageActivity.Companion.storeList = ArrayList()
                            LandingPageActivity.Companion.storeList.addAll(
                                (response.body()!!.data?.items)as ArrayList<StoreData>
                            )
                            host.storeArrayAdapter = StoreArrayAdapter(
                                host.baseContext,
                                R.layout.spn_list_item,
                                LandingPageActivity.Companion.storeList
                            )
                            host.edtStore!!.setAdapter<StoreArrayAdapter?>(host.storeArrayAdapter)
                            host.edtStore!!.setThreshold(1)
                            host.storeArrayAdapter!!.notifyDataSetChanged()

                            // check pre-select store found in above list
                            for (i in LandingPageActivity.Companion.storeList.indices) {
                                // Only the list id is trimmed, not selectedStoreId. An empty
                                // selectedStoreId never matches, so that case always reaches
                                // clearStoreData(false). selectedStoreId must not be null here, or
                                // the !! throws.
                                if (host.selectedStoreId!!.isNotEmpty() && LandingPageActivity.Companion.storeList[i].id != null && !LandingPageActivity.Companion.storeList[i].id.isNullOrBlank()
                                    && LandingPageActivity.Companion.storeList[i].id!!.trim()
                                        .equals(host.selectedStoreId!!, ignoreCase = true)) {
                                    // Returning here skips the clearStoreData(false) call below
                                    // the loop, so the matched selection stays in place.
                                    return
                                }
                            }
                            // If user-selected store is not found
                            host.clearStoreData(false)
                        } else {
                            // resCode 0 with a null or empty item list clears the store data with
                            // true.
                            host.clearStoreData(true)
                        }
                    }
                    else {
                        // The store data is cleared before the alerts or message are shown. A null
                        // message becomes an empty toast through orEmpty().
                        host.clearStoreData(true)
                        if (response.body()!!.alerts != null && !response.body()!!.alerts!!.isEmpty()) host.utils.handleErrorResponse(
                            host.mActivity, response.body()!!.alerts!!
                        )
                        else Toast.showLongToast(
                            host.mActivity,
                            response.body()!!.message.orEmpty()
                        )
                    }
                } else {
                    // A body without a resCode is treated as an error: it clears the store data
                    // and shows the body message, or an empty text if the message is null.
                    host.clearStoreData(true)
                    Toast.showLongToast(
                        host.mActivity,
                        response.body()!!.message.orEmpty()
                    )
                }
            } else {
                host.clearStoreData(true)
                // A null body uses the HTTP status message first. If that is blank, a fixed text
                // is picked by comparing the selected language with the lbl_hi string.
                if (response.message() != null && !response.message()
                        .isBlank()
                ) Toast.showShortToast(host.mActivity, response.message())
                else {
                    if (SessionManager.selectedLanguage == host.getString(R.string.lbl_hi)) Toast.showShortToast(
                        host.mActivity, host.getString(R.string.lbl_no_response_from_server_hindi))
                    else Toast.showShortToast(host.mActivity, host.getString(R.string.lbl_no_response_from_server_english))
                }
            }
        }
    }
