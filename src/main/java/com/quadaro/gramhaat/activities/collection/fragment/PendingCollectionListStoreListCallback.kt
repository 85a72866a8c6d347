/*
 * Handles the asynchronous result of a store-list request for PendingCollectionListFragment. A
 * reply with resCode 0 and at least one item replaces the shared LandingPageActivity.storeList,
 * builds a new StoreArrayAdapter on it and binds that adapter to the fragment's store filter
 * field. The fragment's current store selection is kept if its id is still in the list; otherwise
 * clearStoreData(false) runs. Every other outcome (an empty list, a nonzero or missing resCode, a
 * null body or a transport failure) calls clearStoreData(true), and all of these except the empty
 * list also show a message when one is available.
 */
package com.quadaro.gramhaat.activities.collection.fragment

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

/**
 * Works on the fragment directly through its public members (mActivity, utils, edtFilterStore,
 * storeArrayAdapter, selectedStoreId).
 */
class PendingCollectionListStoreListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val fragment: PendingCollectionListFragment
) : Callback<StoreListPojo?> {
    override fun onResponse(
        call: Call<StoreListPojo?>,
        response: Response<StoreListPojo?>
    ) {
        // The loader is hidden before any branching, so it closes whichever outcome follows;
        // onFailure does the same.
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        // Retrofit returns a null body for an unsuccessful HTTP status or when there is no
        // content, so that case goes to the last branch, which reports the HTTP status text.
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // resCode 0 marks success; any other value is a server-side rejection even though
                // the HTTP exchange itself succeeded.
                if (response.body()?.resCode!! == 0) {
                    // An empty items list is handled the same way as a missing one: the selection
                    // is cleared with true.
                    if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items!!
                            .isNotEmpty()
                    ) {
                        // The shared list is replaced by a new instance and filled from this
                        // response, so the adapter built next holds only these stores.
                        LandingPageActivity.storeList = ArrayList()
                        LandingPageActivity.storeList.addAll(response.body()?.data?.items!!)
                        fragment.storeArrayAdapter = StoreArrayAdapter(
                            fragment.mActivity,
                            R.layout.spn_list_item,
                            LandingPageActivity.storeList
                        )
                        fragment.edtFilterStore!!.setAdapter(fragment.storeArrayAdapter)
                        // A threshold of 1 lets suggestions start from the first typed character.
                        fragment.edtFilterStore!!.threshold = 1
                        fragment.storeArrayAdapter!!.notifyDataSetChanged()
                        // Keep the current store selection only if it is still in the list
                        for (i in LandingPageActivity.storeList.indices) {
                            // An empty selectedStoreId never matches, so with no prior selection
                            // the loop runs out and clearStoreData(false) is called; blank item
                            // ids are skipped.
                            if (fragment.selectedStoreId!!.isNotEmpty() && LandingPageActivity.storeList[i].id != null &&
                                !LandingPageActivity.storeList[i].id.isNullOrBlank()
                            ) {
                                // The item id is trimmed and compared ignoring case, so an item id
                                // " st01 " matches a selectedStoreId of "ST01"; the selected id
                                // itself is not trimmed.
                                if (LandingPageActivity.storeList[i].id!!.trim()
                                        .equals(
                                            fragment.selectedStoreId!!,
                                            ignoreCase = true
                                        )
                                ) {
                                    // Returning here skips clearStoreData, so the existing
                                    // selection stays untouched.
                                    return
                                }
                            }
                        }
                        // Only this path passes false: a list did load, but the selected store is
                        // not in it.
                        fragment.clearStoreData(false)
                    } else {
                        fragment.clearStoreData(true)
                    }
                } else {
                    fragment.clearStoreData(true)
                    // Structured alerts take precedence over the plain message; if neither is
                    // present, nothing is shown.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        fragment.utils!!.handleErrorResponse(
                            fragment.mActivity!!,
                            response.body()!!.alerts!!
                        )
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(fragment.mActivity!!, it) }
                    }
                }
            } else {
                fragment.clearStoreData(true)
                response.body()?.message?.let { Toast.showLongToast(fragment.mActivity!!, it) }
            }
        } else {
            fragment.clearStoreData(true)
            // response.message() is the HTTP status text; when it is blank, a fixed no-response
            // string is shown in Hindi or English, chosen by comparing the session language with
            // the lbl_hi resource.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(fragment.mActivity!!, response.message())
            } else {
                if (SessionManager.getSelectedLanguage() == fragment.getString(R.string.lbl_hi)) {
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
    }

    /**
     * Called for transport errors or for a body that could not be converted; it shows the
     * throwable's message and clears the store selection with true.
     */
    override fun onFailure(
        call: Call<StoreListPojo?>,
        t: Throwable
    ) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        Toast.showShortToast(fragment.mActivity!!, t.message.toString())
        fragment.clearStoreData(true)
    }
}
