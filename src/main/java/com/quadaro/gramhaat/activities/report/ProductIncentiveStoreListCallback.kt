/*
 * Handles the reply to the store-list request made for ProductIncentiveCountActivity and keeps the
 * activity's store selection consistent with the result. A success with stores replaces the shared
 * static LandingPageActivity.storeList, rebuilds the store adapter over it, and then searches for
 * owner.selectedStoreId among the returned ids. When it is not found, clearStoreData(false) is
 * called. Every other outcome calls clearStoreData(true): null data, an empty list, an error code,
 * a missing resCode, a null body and a transport failure. The error outcomes then report through
 * owner.utils or a toast.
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

class ProductIncentiveStoreListCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val owner: ProductIncentiveCountActivity
) : Callback<StoreListPojo> {

    override fun onResponse(call: Call<StoreListPojo>, response: Response<StoreListPojo>) {
        // Hidden first on every path, before any clearing.
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    // Both null data and an empty item list end in clearStoreData(true), with no
                    // message.
                    if (response.body()?.data != null) {
                        if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                            // Reassigned rather than cleared, so an adapter built over the old
                            // list keeps its items.
                            LandingPageActivity.storeList = ArrayList()
                            LandingPageActivity.storeList.addAll(response.body()?.data?.items!!)

                            owner.storeArrayAdapter =
                                StoreArrayAdapter(owner.baseContext, R.layout.spn_list_item, LandingPageActivity.storeList)
                            owner.edtStore!!.setAdapter(owner.storeArrayAdapter)
                            // A threshold of 1 shows suggestions after a single character.
                            owner.edtStore!!.threshold = 1

                            owner.storeArrayAdapter!!.notifyDataSetChanged()

                            // Stays false unless a returned id matches the current selection.
                            var storeFound = false

                            // keep the current selection only if that store is still in the list
                            for (i in LandingPageActivity.storeList.indices) {

                                // selectedStoreId must be non-null, since !! is applied. An empty
                                // selection never matches, so it always leads to
                                // clearStoreData(false). Blank or null store ids are skipped.
                                if (owner.selectedStoreId!!.isNotEmpty() && LandingPageActivity.storeList[i].id != null && !LandingPageActivity.storeList[i].id.isNullOrBlank()) {
                                    // Only the store id is trimmed, and the comparison ignores
                                    // case. For example, " S12 " trims to "S12" and matches a
                                    // selection of "s12", but a selection of "s12 " would not
                                    // match.
                                    if (LandingPageActivity.storeList[i].id!!.trim()
                                            .toString().equals(owner.selectedStoreId!!, true)
                                    ) {
                                        storeFound = true
                                        // Stops at the first match, since one is enough to keep
                                        // the selection.
                                        break
                                    }
                                }
                            }

                            if (!storeFound) {
                                // This clear passes false, while every error path below passes
                                // true.
                                owner.clearStoreData(false)
                            }
                        } else {
                            owner.clearStoreData(true)
                        }
                    } else {
                        owner.clearStoreData(true)
                    }
                } else {
                    // A non-zero resCode clears first, then prefers non-empty alerts over the
                    // message.
                    owner.clearStoreData(true)

                    // show error messages...
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        owner.utils.handleErrorResponse(owner.mActivity, response.body()!!.alerts!!)
                    } else {
                        // A null message shows nothing here.
                        response.body()?.message?.let { Toast.showLongToast(owner.mActivity, it) }
                    }
                }
            } else {
                // A missing resCode clears, then shows the message only if present.
                owner.clearStoreData(true)
                response.body()?.message?.let { Toast.showLongToast(owner.mActivity, it) }
            }
        } else {
            // With no parsed body, the data is cleared before the HTTP reason phrase or the
            // language-chosen no-response text is shown.
            owner.clearStoreData(true)

            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(owner.mActivity, response.message())
            } else {
                if (SessionManager.selectedLanguage == owner.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(owner.mActivity, owner.getString(R.string.lbl_no_response_from_server_hindi))
                } else {
                    Toast.showShortToast(owner.mActivity, owner.getString(R.string.lbl_no_response_from_server_english))
                }
            }
        }
    }

    override fun onFailure(call: Call<StoreListPojo>, t: Throwable) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        Toast.showShortToast(owner.mActivity, t.message.toString())
        // Here the toast comes first and the data is cleared after it. A null throwable message
        // shows as "null".
        owner.clearStoreData(true)
    }
}
