/*
 * Fills the store picker on the collection screen from a store list reply. Only resCode 0 with a
 * non-empty items list changes state: it replaces the shared LandingPageActivity.storeList and
 * attaches a new StoreArrayAdapter to the activity's edtStore. Other codes route server alerts to
 * activity.utils.handleErrorResponse or toast the body's message. A reply without a body, or a
 * failed call, shows a toast instead. The activity's edtStore, utils and mActivity must be set
 * before this callback runs, because they are dereferenced with !!.
 */
package com.quadaro.gramhaat.activities.collection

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

class StoreListCallback(private val dialog: CustomLoaderDialog, private val activity: CreateCollectionActivity) : Callback<StoreListPojo> {

    override fun onResponse(
        call: Call<StoreListPojo>,
        response: Response<StoreListPojo>
    ) {
        if (dialog.isShowing) {
            dialog.hide()
        }
        when {
            response.body() != null -> {
                when {
                    // When resCode is missing, both branches below are skipped and only the body's
                    // message, if any, is toasted.
                    response.body()?.resCode != null -> when (response.body()?.resCode!!) {
                        0 -> {
                            when {
                                response.body()?.data != null -> {
                                    // A null or empty items list leaves the previous store list
                                    // and adapter untouched.
                                    if (response.body()?.data?.items != null
                                        && response.body()?.data?.items!!.isNotEmpty()) {
                                        // A fresh list replaces the shared
                                        // LandingPageActivity.storeList, so stores from an earlier
                                        // call are not kept. The adapter below is given this same
                                        // list instance.
                                        LandingPageActivity.storeList = ArrayList()
                                        LandingPageActivity.storeList!!.addAll(response.body()?.data?.items!!)

                                        activity.storeArrayAdapter = StoreArrayAdapter(
                                            activity.baseContext,
                                            R.layout.spn_list_item,
                                            LandingPageActivity.storeList!!)
                                        activity.edtStore!!.setAdapter(activity.storeArrayAdapter)
                                        // A threshold of 1 lets suggestions appear after a single
                                        // typed character.
                                        activity.edtStore!!.threshold = 1

                                        activity.storeArrayAdapter!!.notifyDataSetChanged()
                                    }
                                }
                            }
                        }
                        else -> when {
                            // Any non-zero resCode lands here. If there are no alerts and no
                            // message, nothing is shown.
                            response.body()?.alerts != null&&response.body()?.alerts!!.isNotEmpty() -> activity.utils!!.handleErrorResponse(activity.mActivity, response.body()?.alerts!!)
                            else -> response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                        }
                    }
                    else -> response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                }
            }
            // Retrofit gives no body for unsuccessful HTTP replies, so the status message is shown
            // when there is one.
            !response.message().isNullOrBlank() -> Toast.showShortToast(activity.mActivity!!, response.message())
            else -> if (SessionManager.selectedLanguage==activity.getString(R.string.lbl_hi))
                Toast.showShortToast(activity.mActivity!!,activity.getString(R.string.lbl_no_response_from_server_hindi))
            else
                Toast.showShortToast(activity.mActivity!!,activity.getString(R.string.lbl_no_response_from_server_english))
        }
    }

    override fun onFailure(call: Call<StoreListPojo>, t: Throwable) {
        if (dialog.isShowing) {
            dialog.hide()
        }
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
