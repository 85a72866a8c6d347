/*
 * Turns the store-list reply into the store filter of CollectedListFragment. A resCode of 0 with
 * items replaces the shared LandingPageActivity.storeList, rebuilds the adapter on edtFilterStore,
 * and keeps the selection only if its id is still listed. Other replies call clearStoreData(true),
 * and they show a message unless the list was merely empty. The fragment's mActivity,
 * edtFilterStore, selectedStoreId and utils are read with !!, so they must be set before a reply
 * or failure arrives.
 */
package com.quadaro.gramhaat.activities.deposit.fragment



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

internal class StoreListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val fragment: CollectedListFragment
) : Callback<StoreListPojo> {

    override fun onResponse(
        call: Call<StoreListPojo>,
        response: Response<StoreListPojo>
    ) {
        // Hiding the loader first means every branch, including the early return below, leaves it
        // closed.
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()
        if (response.body() != null) {
            // Only a resCode of exactly 0 is success; null or any other code falls to the error
            // branch.
            if (response.body()?.resCode != null && response.body()?.resCode!! == 0) {
                if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()
                ) {
                    // A new list is assigned before copying, so stores from an earlier reply never
                    // remain in the shared list.
                    LandingPageActivity.storeList = ArrayList()
                    LandingPageActivity.storeList.addAll(response.body()?.data?.items!!)
                    fragment.storeArrayAdapter =
                        StoreArrayAdapter(
                            fragment.mActivity,
                            R.layout.spn_list_item,
                            LandingPageActivity.storeList
                        )
                    fragment.edtFilterStore!!.setAdapter(fragment.storeArrayAdapter)
                    fragment.edtFilterStore!!.threshold = 1
                    fragment.storeArrayAdapter!!.notifyDataSetChanged()
                    // Keep the current selection if it is still in the list
                    for (i in 0 until LandingPageActivity.storeList.size) {
                        // Ids are trimmed and compared case-insensitively, so " S12 " matches a
                        // selection of "s12"; an empty selectedStoreId never matches, which sends
                        // the loop on to clearStoreData(false).
                        if (fragment.selectedStoreId!!.isNotEmpty() && LandingPageActivity.storeList[i].id != null && !LandingPageActivity.storeList[i].id.isNullOrBlank() && LandingPageActivity.storeList[i].id!!.trim()
                                .equals(fragment.selectedStoreId!!, ignoreCase = true)
                        ) {
                            return
                        }
                    }
                    fragment.clearStoreData(false)
                } else {
                    fragment.clearStoreData(true)
                }
            } else {
                fragment.clearStoreData(true)
                // Server alerts go to utils.handleErrorResponse; without them the server message
                // is shown, or a Hindi or English fallback picked by comparing selectedLanguage
                // with lbl_hi.
                if (response.body()?.resCode != null && response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                    fragment.utils!!.handleErrorResponse(
                        fragment.mActivity!!,
                        response.body()?.alerts!!
                    )
                } else {
                    Toast.showLongToast(
                        fragment.mActivity!!,
                        response.body()?.message ?: fragment.getString(
                            if (SessionManager.selectedLanguage == fragment.getString(R.string.lbl_hi))
                                R.string.lbl_no_response_from_server_hindi
                            else
                                R.string.lbl_no_response_from_server_english
                        )
                    )
                }
            }
        } else {
            fragment.clearStoreData(true)
            // With no body, the HTTP status message is preferred, then the same language fallback,
            // as a short toast.
            if (response.message() != null && !response.message().isBlank()) {
                Toast.showShortToast(
                    fragment.mActivity!!,
                    response.message()
                )
            } else if (SessionManager.selectedLanguage == fragment.getString(
                    R.string.lbl_hi
                )
            ) {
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

    override fun onFailure(call: Call<StoreListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()
        // Failures also clear the store field, as the error branches do.
        Toast.showShortToast(fragment.mActivity!!, t.message.toString())
        fragment.clearStoreData(true)
    }
}
