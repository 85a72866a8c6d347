/*
 * Handles the reply to the store-list request made from CreateInquiryActivity, closing the loader
 * dialog before anything else. On a zero result code with a non-empty item list, it refills the
 * shared LandingPageActivity.storeList and binds a new StoreArrayAdapter over it to the activity's
 * edtStore. Any other code shows the server's alerts or message instead. A missing body or a
 * network failure ends in a short toast, so the user always sees some outcome.
 */
package com.quadaro.gramhaat.activities.inquiry

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.Alert
import com.quadaro.gramhaat.pojo.store.StoreListPojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreateInquiryStoreListCallback(private val mCustomLoaderDialog: CustomLoaderDialog, private val activity: CreateInquiryActivity) : Callback<StoreListPojo> {

    override fun onResponse(call: Call<StoreListPojo>, response: Response<StoreListPojo>) {
        // The loader is hidden first so that it closes on every branch below, including the early
        // return.
        if (mCustomLoaderDialog.isShowing) {
            mCustomLoaderDialog.hide()
        }
        val storeListResponse = response.body()
        if (storeListResponse != null) {
            if (storeListResponse.resCode != null) {
                when (storeListResponse.resCode) {
                    0 -> {
                        val storeListData = storeListResponse.data
                        if (storeListData != null) {
                            val storeList = storeListData.items
                            if (!storeList.isNullOrEmpty()) {
                                // A fresh list replaces the shared one only when items arrived, so
                                // an empty or absent list keeps the stores loaded earlier.
                                LandingPageActivity.storeList = arrayListOf()
                                LandingPageActivity.storeList.addAll(storeList)
                                activity.storeArrayAdapter = StoreArrayAdapter(activity.baseContext, R.layout.spn_list_item, LandingPageActivity.storeList)
                                activity.edtStore!!.setAdapter<StoreArrayAdapter>(activity.storeArrayAdapter)
                                // With a threshold of one, suggestions appear after a single typed
                                // character.
                                activity.edtStore!!.threshold = 1
                                activity.storeArrayAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                    else -> {
                        val errorsData: ArrayList<Alert>? = storeListResponse.alerts
                        // Alerts take precedence: when any are present they go to
                        // handleErrorResponse, and the return skips the message toast.
                        if (!errorsData.isNullOrEmpty()) {
                            activity.utils!!.handleErrorResponse(activity.mActivity!!, errorsData)
                            return
                        }
                        storeListResponse.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                    }
                }
            } else {
                // Without a result code only the message is shown, and if that is null the user
                // sees nothing.
                storeListResponse.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
            }
        } else {
            val errorResponseBodyMessage = response.message()
            // With no parsed body the HTTP reason phrase is used; when it is blank, the fallback
            // text is picked by comparing the stored language with the lbl_hi string.
            if (errorResponseBodyMessage.isNullOrBlank()) {
                if (SessionManager.selectedLanguage == activity.resources.getString(R.string.lbl_hi))
                    Toast.showShortToast(activity.mActivity!!, activity.resources.getString(R.string.lbl_no_response_from_server_hindi))
                else
                    Toast.showShortToast(activity.mActivity!!, activity.resources.getString(R.string.lbl_no_response_from_server_english))
            } else {
                Toast.showShortToast(activity.mActivity!!, errorResponseBodyMessage)
            }
        }
    }

    override fun onFailure(call: Call<StoreListPojo>, t: Throwable) {
        if (mCustomLoaderDialog.isShowing) {
            mCustomLoaderDialog.hide()
        }
        // Kotlin's toString on a null message gives the text "null", so a throwable without a
        // message still produces a toast.
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }

}
