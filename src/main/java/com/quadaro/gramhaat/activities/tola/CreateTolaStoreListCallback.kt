/*
 * Handles the store-list response for the create tola screen. A successful, non-empty result
 * replaces the shared LandingPageActivity.storeList and binds it to the screen's edtStore field
 * through a new StoreArrayAdapter. When an existing tola is opened, the store whose id equals that
 * tola's storeId is then selected through setStoreData. Errors go to the error handler or a toast,
 * and both callbacks hide the loader dialog first.
 */
package com.quadaro.gramhaat.activities.tola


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

class CreateTolaStoreListCallback(private val loaderDialog: CustomLoaderDialog,
                       private val tolaActivity: CreateTolaActivity
) : Callback<StoreListPojo> {
    override fun onResponse(call: Call<StoreListPojo>, response: Response<StoreListPojo>) {
        if (loaderDialog.isShowing)
            loaderDialog.hide()
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    // Missing or empty items leave the earlier store list and adapter in place,
                    // with no message shown.
                    if (response.body()?.data != null && response.body()?.data?.items != null
                        && !response.body()?.data?.items!!.isEmpty()
                    ) {
                        LandingPageActivity.storeList = ArrayList()
                        LandingPageActivity.storeList.addAll(response.body()?.data?.items!!)

                        tolaActivity.storeArrayAdapter = StoreArrayAdapter(tolaActivity.baseContext, R.layout.spn_list_item,
                            LandingPageActivity.storeList)
                        tolaActivity.edtStore!!.setAdapter(tolaActivity.storeArrayAdapter)
                        tolaActivity.edtStore!!.threshold = 1
                        tolaActivity.storeArrayAdapter!!.notifyDataSetChanged()

                        // When updating or viewing an existing tola, preselect its store
                        if (tolaActivity.module != null && !tolaActivity.module.isNullOrBlank()
                            && (tolaActivity.module.equals("Tola-create", true) ||
                                    tolaActivity.module.equals("Tola-get", true)) && tolaActivity.mode != null
                            && !tolaActivity.mode.isNullOrBlank() && (tolaActivity.mode.equals("update", true) ||
                                    tolaActivity.mode.equals("view", true)) && tolaActivity.intent.extras!!.containsKey("position") &&
                            tolaActivity.intent.extras!!.containsKey("data") && tolaActivity.tolaData != null &&
                            tolaActivity.tolaData?.storeId != null && !LandingPageActivity.storeList.isEmpty()) {
                            // Every condition above must hold. The module must be Tola-create or
                            // Tola-get and the mode update or view, both ignoring case, and the
                            // intent extras must hold both position and data. The loop then stops
                            // at the first store with a matching id. Example: storeId 12 among
                            // stores 5, 12 and 30 selects the second store; with no match, nothing
                            // is selected.
                            for (i in 0 until LandingPageActivity.storeList.size) {
                                if (LandingPageActivity.storeList[i].id != null &&
                                    LandingPageActivity.storeList[i].id!! == tolaActivity.tolaData?.storeId!!) {
                                    tolaActivity.setStoreData(LandingPageActivity.storeList[i])
                                    break
                                }
                            }
                        }
                    }
                } else {
                    // For a non-zero resCode, non-empty alerts go to the error handler; otherwise
                    // the message is shown, and a null message shows nothing.
                    if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty())
                        tolaActivity.utils!!.handleErrorResponse(tolaActivity.mActivity!!, response.body()!!.alerts!!)
                    else
                        response.body()?.message?.let { Toast.showLongToast(tolaActivity.mActivity!!, it) }
                }
            } else {
                // A body without a resCode shows only its message, if present.
                response.body()?.message?.let { Toast.showLongToast(tolaActivity.mActivity!!, it) }
            }
        } else {
            // Without a body, the HTTP status message wins; otherwise the fallback text follows
            // the selected language.
            if (!response.message().isNullOrBlank())
                Toast.showShortToast(tolaActivity.mActivity!!, response.message()!!)
            else if (SessionManager!!.selectedLanguage ==
                tolaActivity.getString(R.string.lbl_hi)
            )
                Toast.showShortToast(
                    tolaActivity.mActivity!!,
                    tolaActivity.getString(R.string.lbl_no_response_from_server_hindi)
                )
            else
                Toast.showShortToast(
                    tolaActivity.mActivity!!,
                    tolaActivity.getString(R.string.lbl_no_response_from_server_english)
                )
        }
    }

    /**
     * A failure leaves the store list and selection unchanged and only shows the throwable's
     * message.
     */
    override fun onFailure(call: Call<StoreListPojo>, t: Throwable) {
        if (loaderDialog.isShowing)
            loaderDialog.hide()
        Toast.showShortToast(tolaActivity.mActivity!!, t.message.toString())
    }
}
