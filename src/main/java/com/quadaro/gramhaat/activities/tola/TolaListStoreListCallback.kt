/*
 * Loads the store list for the Tola list screen's store picker. A successful, non-empty reply
 * replaces LandingPageActivity.storeList and binds a new StoreArrayAdapter to edtStore. It then
 * checks whether the activity's selectedStoreId is still in the new list. Every other path,
 * including transport failure, calls clearStoreData(true) before any feedback is shown. The
 * activity must have edtStore, selectedStoreId and utils set before the reply arrives.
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

class TolaListStoreListCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val listActivity: TolaListActivity
) : Callback<StoreListPojo> {


    override fun onResponse(call: Call<StoreListPojo>, response: Response<StoreListPojo>) {
        if (loaderDialog.isShowing)
            loaderDialog.hide()
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Only resCode 0 counts as success. Non-zero codes fall to the error branch below,
                // which clears the store data and then shows alerts or the message.
                if (response.body()?.resCode!! == 0) {
                    if (response.body()?.data != null) {
                        if (response.body()?.data?.items != null && !response.body()?.data?.items!!.isEmpty()) {
                            // The shared list is rebuilt, and the adapter is given that same list
                            // instance, so the picker and LandingPageActivity show the same
                            // stores.
                            LandingPageActivity.storeList = ArrayList()
                            LandingPageActivity.storeList.addAll(response.body()?.data?.items!!)

                            // The adapter is created with baseContext and the spn_list_item row
                            // layout. It replaces any adapter from an earlier load.
                            listActivity.storeArrayAdapter = StoreArrayAdapter(
                                listActivity.baseContext,
                                R.layout.spn_list_item, LandingPageActivity.storeList
                            )
                            listActivity.edtStore!!.setAdapter(listActivity.storeArrayAdapter)
                            // Suggestions appear after a single typed character.
                            listActivity.edtStore!!.threshold = 1
                            listActivity.storeArrayAdapter!!.notifyDataSetChanged()

                            // Keep the current selection only if it is still in the new list
                            for (i in 0 until LandingPageActivity.storeList.size) {
                                // An empty selectedStoreId never matches, so the loop falls
                                // through to clearStoreData(false). selectedStoreId must not be
                                // null here.
                                if (listActivity.selectedStoreId!!.isNotEmpty()
                                    && LandingPageActivity.storeList[i].id != null
                                ) {
                                    // Ids are trimmed and compared ignoring case, so an id of "
                                    // s12 " keeps a selection of "S12". A blank id is skipped.
                                    if (!LandingPageActivity.storeList[i].id.isNullOrEmpty() && !LandingPageActivity.storeList[i].id!!.isBlank()
                                        && LandingPageActivity.storeList[i].id!!.trim()
                                            .equals(listActivity.selectedStoreId!!, true)
                                    ) {
                                        // Returning here keeps the current selection and skips the
                                        // clear below.
                                        return
                                    }
                                }
                            }
                            // This is reached when the selection is no longer offered. Only this
                            // path passes false; every empty, error and failure path passes true.
                            listActivity.clearStoreData(false)
                        } else
                            listActivity.clearStoreData(true)
                    } else
                        listActivity.clearStoreData(true)
                } else {
                    listActivity.clearStoreData(true)
                    // Non-empty alerts go to handleErrorResponse; otherwise the body message, if
                    // any, is toasted.
                    if (response.body()?.alerts != null && !response.body()?.alerts!!.isEmpty()) {
                        listActivity.utils!!.handleErrorResponse(
                            listActivity.mActivity,
                            response.body()?.alerts!!
                        )
                    } else
                        response.body()?.message?.let { Toast.showLongToast(listActivity.mActivity!!, it) }
                }
            } else {
                listActivity.clearStoreData(true)
                response.body()?.message?.let { Toast.showLongToast(listActivity.mActivity!!, it) }
            }
        } else {
            // No body: the store data is cleared, then the HTTP status message is shown, or the
            // "no response" text in the session's language.
            listActivity.clearStoreData(true)
            if (!response.message().isNullOrEmpty() && !response.message().isBlank()) {
                Toast.showShortToast(listActivity.mActivity!!, response.message())
            } else {
                if (SessionManager.selectedLanguage == listActivity.getString(R.string.lbl_hi))
                    Toast.showShortToast(
                        listActivity.mActivity!!,
                        listActivity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                else
                    Toast.showShortToast(
                        listActivity.mActivity!!,
                        listActivity.getString(R.string.lbl_no_response_from_server_english)
                    )
            }
        }
    }

    override fun onFailure(call: Call<StoreListPojo>, t: Throwable) {
        if (loaderDialog.isShowing)
            loaderDialog.hide()
        // The toast comes before the clear, the reverse of the order in the onResponse error
        // paths.
        Toast.showShortToast(listActivity.mActivity!!, t.message.toString())
        listActivity.clearStoreData(true)
    }

}
