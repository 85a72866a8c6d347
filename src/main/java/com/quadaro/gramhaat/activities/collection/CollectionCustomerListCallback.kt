/*
 * Handles the reply to a customer-list request made from CreateCollectionActivity, and turns a
 * successful list into suggestions for that screen's customer field. Both callbacks first hide the
 * loader dialog. onResponse then branches on whether a body arrived, whether resCode is set and
 * whether it is 0, and either rebuilds the adapter or shows alerts or a toast. Received items are
 * stored in the static LandingPageActivity.collectionCustomerList, which the new adapter is built
 * on.
 */
package com.quadaro.gramhaat.activities.collection

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.CollectionCustomerArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.collection.CollectionCustomerListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CollectionCustomerListCallback : Callback<CollectionCustomerListPojo> {

    /**
     * Both references come from the constructor and live as long as the callback; the activity
     * supplies the views, the adapter slot, utils and mActivity used below.
     */
    private val loaderDialog: CustomLoaderDialog
    private val collectionActivity: CreateCollectionActivity

    constructor(
        loaderDialog: CustomLoaderDialog,
        collectionActivity: CreateCollectionActivity
    ) : super() {
        this.loaderDialog = loaderDialog
        this.collectionActivity = collectionActivity
    }

    override fun onResponse(
        call: Call<CollectionCustomerListPojo>,
        response: Response<CollectionCustomerListPojo>
    ) {
        // Hiding comes first so the spinner goes away on every branch below, including those that
        // only show a toast.
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }

        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    // A successful reply whose items are null or empty changes nothing: the
                    // previous list and adapter stay, and no message is shown.
                    if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                        // A new list replaces the shared one instead of clearing it, so an adapter
                        // built earlier keeps its old list while the new adapter reads this one.
                        LandingPageActivity.collectionCustomerList = ArrayList()
                        LandingPageActivity.collectionCustomerList.addAll(response.body()?.data?.items!!)

                        collectionActivity.customerArrayAdapter = CollectionCustomerArrayAdapter(
                            collectionActivity.baseContext,
                            R.layout.spn_list_item,
                            LandingPageActivity.collectionCustomerList
                        )
                        collectionActivity.edtCustomer!!.setAdapter(collectionActivity.customerArrayAdapter)
                        // A threshold of 1 lets suggestions appear after a single typed character.
                        collectionActivity.edtCustomer!!.threshold = 1

                        collectionActivity.customerArrayAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    // For a non-zero resCode, server alerts take priority and go through utils;
                    // the body's message is the fallback and is shown only when not null.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        collectionActivity.utils!!.handleErrorResponse(
                            collectionActivity.mActivity!!,
                            response.body()!!.alerts!!
                        )
                    }
                    else
                    {
                        response.body()?.message?.let { Toast.showLongToast(collectionActivity.mActivity!!, it) }
                    }
                }
            } else {
                // A body without a resCode is handled like an error that has no alerts: only its
                // message is shown, if present.
                response.body()?.message?.let { Toast.showLongToast(collectionActivity.mActivity!!, it) }
            }
        } else {
            // No body, as Retrofit gives for a non-2xx status: the HTTP reason phrase is shown if
            // it has text, otherwise a no-response notice in Hindi when the chosen language equals
            // lbl_hi, else in English.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(collectionActivity.mActivity!!, response.message())
            } else if (SessionManager.selectedLanguage == collectionActivity.getString(R.string.lbl_hi)) {
                Toast.showShortToast(collectionActivity.mActivity!!, collectionActivity.getString(R.string.lbl_no_response_from_server_hindi))
            } else {
                Toast.showShortToast(collectionActivity.mActivity!!, collectionActivity.getString(R.string.lbl_no_response_from_server_english))
            }
        }
    }

    override fun onFailure(call: Call<CollectionCustomerListPojo>, t: Throwable) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }

        // Reached when no HTTP response could be processed; a null message is shown as the text
        // "null".
        Toast.showShortToast(collectionActivity.mActivity!!, t.message.toString())
    }
}
