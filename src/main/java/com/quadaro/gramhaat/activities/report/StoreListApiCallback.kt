/*
 * Processes the Retrofit reply to a store list request made from TargetAchievementInputActivity. A
 * body with resCode 0 and a non-empty items list replaces the shared
 * LandingPageActivity.storeList. It also binds a new StoreArrayAdapter to the owner's edtStore and
 * keeps the current selection only if its id is still in the list. Every other outcome calls
 * owner.clearStoreData(true) and shows alerts or a toast. The owner's edtStore, mActivity and
 * utils are dereferenced with !!, so they must be set before a reply arrives.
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

class StoreListApiCallback constructor(
    private val mCustomLoaderDialog: CustomLoaderDialog,
    private val owner: TargetAchievementInputActivity
) :Callback<StoreListPojo> {
    override fun onResponse(
        call: Call<StoreListPojo>,
        response: Response<StoreListPojo>
    ) {
        // The loader is hidden before any branching, so it closes whatever the outcome.
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
        if(response.body() != null) {
            if (response.body()?.resCode!= null) {
                if (response.body()?.resCode == 0) {

                    if (response.body()?.data!= null && response.body()?.data?.items != null && response.body()?.data?.items?.isNotEmpty()!!
                    ) {
                        // A fresh list is built instead of appending, so stores from an earlier
                        // call are dropped.
                        LandingPageActivity.storeList = ArrayList()
                        LandingPageActivity.storeList.addAll(response.body()?.data?.items!!)

                        owner.storeArrayAdapter = StoreArrayAdapter(
                            owner.baseContext,
                            R.layout.spn_list_item,
                            LandingPageActivity.storeList
                        )
                        owner.edtStore!!.setAdapter(owner.storeArrayAdapter)
                        // With a threshold of 1, suggestions appear after the first typed
                        // character.
                        owner.edtStore!!.threshold = 1
                        owner.storeArrayAdapter!!.notifyDataSetChanged()

                        // A stored selection survives only if some id matches it after trimming
                        // and ignoring case. For example, selectedStoreId "s12" matches id " S12 "
                        // and the method returns early.
                        var i = 0
                        val len = LandingPageActivity.storeList.size
                        while (i < len) {
                            if (owner.selectedStoreId.isNotEmpty() && LandingPageActivity.storeList[i].id != null && LandingPageActivity.storeList[i].id?.isNotBlank()!!) {
                                if (LandingPageActivity.storeList[i].id?.trim()
                                        .toString()
                                        .equals(owner.selectedStoreId, ignoreCase = true)
                                ) {
                                    return
                                }
                            }
                            i++
                        }
                        // This is reached when no id matched or selectedStoreId is empty. It
                        // passes false, unlike the empty-list and error branches, which pass true.
                        owner.clearStoreData(false)
                    } else {
                        owner.clearStoreData(true)
                    }
                } else {
                    // With a non-zero resCode, server alerts take priority, and the plain message
                    // is the fallback.
                    owner.clearStoreData(true)
                    if( response.body()?.alerts != null && response.body()?.alerts?.isNotEmpty()!!){
                        owner.utils!!.handleErrorResponse(owner.mActivity!!,response.body()?.alerts!!)
                    }else{
                        Toast.showLongToast(
                            owner.mActivity!!,
                            response.body()?.message.orEmpty()
                        )
                    }
                }
            } else {
                // A body without resCode is treated as an error and shows its message, which may
                // be empty.
                owner.clearStoreData(true)
                Toast.showLongToast(
                    owner.mActivity!!,
                    response.body()?.message.orEmpty()
                )
            }
        } else{
            // Without a body, the HTTP status message is shown if present. Otherwise a no-response
            // text is picked by comparing SessionManager.selectedLanguage with the lbl_hi string.
            owner.clearStoreData(true)
            if(!response.message().isNullOrBlank()){
                Toast.showShortToast(
                    owner.mActivity!!,
                    response.message()
                )
            }else if (SessionManager.selectedLanguage == owner.getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    owner.mActivity!!,
                    owner.getString(R.string.lbl_no_response_from_server_hindi)
                )
            }else{
                Toast.showShortToast(
                    owner.mActivity!!,
                    owner.getString(R.string.lbl_no_response_from_server_english)
                )
            }
        }

    }

    /**
     * A transport failure shows the throwable's message, which becomes "null" when absent, and
     * clears the store data.
     */
    override fun onFailure(call: Call<StoreListPojo>, t: Throwable) {
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
        Toast.showShortToast(owner.mActivity!!, t.message.toString())
        owner.clearStoreData(true)
    }

}
