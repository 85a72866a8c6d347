/*
 * Handles the Retrofit reply for the pending-collection store list and fills the store field of
 * PendingCollectionDetailActivity. The flow is the same as for the customer list: hide the loader,
 * then either rebuild LandingPageActivity.storeList with a StoreArrayAdapter on edtStore, or
 * report the error through utils or a toast. mActivity and utils on the activity must be non-null
 * when the reply arrives.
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

class PendingCollectionStoreListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val activity: PendingCollectionDetailActivity,
) : Callback<StoreListPojo> {
    override fun onResponse(call: Call<StoreListPojo>, response: Response<StoreListPojo>) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Only resCode 0 counts as success; an empty or null items list in that case
                // leaves the stores shown before untouched.
                if (response.body()?.resCode == 0) {
                    if (response.body()?.data != null) {
                        if (response.body()?.data?.items != null) {

                            if (response.body()?.data?.items!!.isNotEmpty()) {

                                // Replacing the shared list rather than adding to it keeps stores
                                // from an earlier response out of the new adapter.
                                LandingPageActivity.storeList = arrayListOf()

                                LandingPageActivity.storeList.addAll(
                                    response.body()?.data?.items!!
                                )

                                activity.storeArrayAdapter = StoreArrayAdapter(
                                    activity.baseContext,
                                    R.layout.spn_list_item,
                                    LandingPageActivity.storeList
                                )

                                activity.edtStore!!.setAdapter(activity.storeArrayAdapter)
                                // A threshold of 1 lets matching stores be offered once a single
                                // character is typed.
                                activity.edtStore!!.threshold =
                                    1

                                activity.storeArrayAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                } else {
                    // A non-empty alerts list goes to the shared error handler; otherwise the body
                    // message, or an empty string if it is null, is toasted.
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
            // With no parsed body, the HTTP status message is preferred, and the localized
            // no-response text is the last resort.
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

    /**
     * Transport or parsing failures land here; the loader is hidden first so the screen becomes
     * usable again before the error is shown.
     */
    override fun onFailure(call: Call<StoreListPojo?>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }

}
