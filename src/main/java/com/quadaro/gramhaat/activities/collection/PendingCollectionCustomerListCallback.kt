/*
 * Handles the Retrofit reply for the pending-collection store list and feeds it into the store
 * field of PendingCollectionDetailActivity. Each outcome first hides the loader dialog. A
 * successful, non-empty result then replaces the shared LandingPageActivity.collectionCustomerList
 * and attaches a new CollectionCustomerArrayAdapter built on it to edtCustomer. Error codes, a
 * missing body and transport failures end in a toast or in the activity's utils error handler
 * instead. The activity's mActivity and utils are dereferenced with !!, so they must be set before
 * any reply arrives.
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

class PendingCollectionCustomerListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val activity: PendingCollectionDetailActivity,
) : Callback<CollectionCustomerListPojo> {
    override fun onResponse(
        call: Call<CollectionCustomerListPojo>,
        response: Response<CollectionCustomerListPojo>,
    ) {
        // Hiding happens on every path, so the loader never stays visible once the request has
        // ended.
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // A resCode of 0 is the only success case; with resCode 0 but null or empty items,
                // the previous list and adapter stay as they were.
                if (response.body()?.resCode == 0) {
                    if (response.body()?.data != null) {
                        if (response.body()?.data?.items != null) {

                            if (response.body()?.data?.items!!.isNotEmpty()) {

                                // A fresh list is assigned rather than appended to, so customers
                                // from an earlier load are dropped; the adapter below reads this
                                // same shared list.
                                LandingPageActivity.collectionCustomerList = arrayListOf()

                                LandingPageActivity.collectionCustomerList.addAll(
                                    response.body()?.data?.items!!
                                )

                                activity.customerArrayAdapter = CollectionCustomerArrayAdapter(
                                    activity.baseContext,
                                    R.layout.spn_list_item,
                                    LandingPageActivity.collectionCustomerList
                                )

                                activity.edtCustomer!!.setAdapter(activity.customerArrayAdapter)
                                activity.edtCustomer!!.threshold =
                                    1

                                activity.customerArrayAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                } else {
                    // Server alerts take priority over the plain message; without alerts the
                    // message is shown, and a null message becomes empty toast text.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        activity.utils!!.handleErrorResponse(
                            activity.mActivity!!,
                            response.body()!!.alerts!!
                        )
                    } else {
                        Toast.showLongToast(
                            activity.mActivity!!,
                            response.body()?.message.orEmpty()
                        )
                    }
                }
            } else {
                Toast.showLongToast(
                    activity.mActivity!!,
                    response.body()?.message.orEmpty()
                )
            }
        } else {
            // A null body comes from an unsuccessful HTTP reply or an empty payload, so the HTTP
            // status message is used when present, otherwise a fallback chosen by the saved
            // language.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(activity.mActivity!!, response.message())

            } else {
                if (SessionManager.getSelectedLanguage() == activity.getString(
                        R.string.lbl_hi
                    )
                ) {
                    Toast.showShortToast(
                        activity.mActivity!!,
                        activity.getString(R.string.lbl_no_response_from_server_hindi)
                    )

                } else {
                    Toast.showShortToast(
                        activity.mActivity!!,
                        activity.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
        }
    }

    override fun onFailure(call: Call<CollectionCustomerListPojo?>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }

}
