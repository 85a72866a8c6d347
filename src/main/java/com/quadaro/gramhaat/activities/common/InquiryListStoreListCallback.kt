/*
 * Handles the reply to a store-list request made from InquiryListActivity. A reply with resCode 0
 * and at least one store replaces the shared LandingPageActivity.storeList and binds a new
 * StoreArrayAdapter to edtStore. It then checks whether the activity's selectedStoreId is still in
 * the list. Every other outcome, including onFailure, calls clearStoreData(true), and all but the
 * missing-data and empty-list cases also show a message. selectedStoreId must be non-null when a
 * list arrives, as it is read with !!.
 */
package com.quadaro.gramhaat.activities.common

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

class InquiryListStoreListCallback internal constructor(
    private val mCustomLoaderDialog: CustomLoaderDialog,
    private val inquiryListActivity: InquiryListActivity
) : Callback<StoreListPojo> {
    override fun onResponse(
        call: Call<StoreListPojo>,
        response: Response<StoreListPojo>
    ) {
        // Hiding the loader comes before any branch, so no path leaves it visible.
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    if (response.body()?.data != null) {
                        if (response.body()?.data?.items != null && response.body()?.data?.items!!
                                .isNotEmpty()
                        ) {
                            // A new list object is assigned, so the adapter built below is the
                            // only one that sees these rows.
                            LandingPageActivity.storeList = ArrayList()
                            LandingPageActivity.storeList.addAll(
                                response.body()?.data?.items!!
                            )

                            inquiryListActivity.storeArrayAdapter = StoreArrayAdapter(
                                inquiryListActivity.baseContext, R.layout.spn_list_item,
                                LandingPageActivity.storeList
                            )
                            inquiryListActivity.edtStore!!.setAdapter(inquiryListActivity.storeArrayAdapter)
                            inquiryListActivity.edtStore!!.threshold = 1
                            inquiryListActivity.storeArrayAdapter!!.notifyDataSetChanged()

                            // Keep the selected store only if it is still in the new list
                            if (LandingPageActivity.storeList.size > 0) {
                                var foundValue = false
                                for (j in LandingPageActivity.storeList.indices) {
                                    // An empty selectedStoreId never matches, so with a non-empty
                                    // list it always leads to clearStoreData(false) below.
                                    if (inquiryListActivity.selectedStoreId!!.isNotEmpty()) {
                                        if (LandingPageActivity.storeList[j].id != null) {
                                            if (!LandingPageActivity.storeList[j].id.isNullOrBlank() && LandingPageActivity.storeList[j].id!!.trim()
                                                    .equals(
                                                        inquiryListActivity.selectedStoreId, true
                                                    )
                                            ) {
                                                foundValue = true
                                                break
                                            }
                                        }
                                    }
                                }
                                // This is the only call passing false; every error, empty-list or
                                // failure path passes true.
                                if (!foundValue) inquiryListActivity.clearStoreData(false)
                            }
                        } else inquiryListActivity.clearStoreData(true)
                    } else inquiryListActivity.clearStoreData(true)
                } else {
                    // The store data is cleared before the alerts or message are shown.
                    inquiryListActivity.clearStoreData(true)
                    if (response.body()!!.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                        inquiryListActivity.utils!!.handleErrorResponse(
                            inquiryListActivity.mActivity!!, response.body()!!.alerts!!
                        )
                    } else Toast.showLongToast(
                        inquiryListActivity.mActivity!!,
                        response.body()?.message.orEmpty()
                    )
                }
            } else {
                inquiryListActivity.clearStoreData(true)
                Toast.showLongToast(
                    inquiryListActivity.mActivity!!, response.body()?.message.orEmpty()
                )
            }
        } else {
            // A null body, as Retrofit gives for unsuccessful HTTP replies, also clears the store
            // before the status text or the fixed no-response text is shown.
            inquiryListActivity.clearStoreData(true)
            if (!response.message()
                    .isNullOrBlank()
            ) Toast.showShortToast(inquiryListActivity.mActivity!!, response.message())
            else if (SessionManager.getSelectedLanguage() == inquiryListActivity.getString(R.string.lbl_hi)) Toast.showShortToast(
                inquiryListActivity.mActivity!!,
                inquiryListActivity.getString(R.string.lbl_no_response_from_server_hindi)
            )
            else Toast.showShortToast(
                inquiryListActivity.mActivity!!,
                inquiryListActivity.getString(R.string.lbl_no_response_from_server_english)
            )
        }
    }

    override fun onFailure(call: Call<StoreListPojo>, t: Throwable) {
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
        Toast.showShortToast(inquiryListActivity.mActivity!!, t.message.toString())
        // A transport failure resets the store the same way an error reply does.
        inquiryListActivity.clearStoreData(true)
    }

}
