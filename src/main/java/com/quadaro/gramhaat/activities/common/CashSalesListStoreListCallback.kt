/*
 * Feeds CashSalesListActivity's store field from a store-list response. A reply with resCode 0 and
 * at least one item replaces LandingPageActivity's shared storeList, builds a new
 * StoreArrayAdapter on it and binds that adapter to edtStore. If the activity's selectedStoreId
 * matches a loaded store id (trimmed, ignoring case), the selection is kept; otherwise
 * clearStoreData(false) runs. Every empty, rejected, bodiless or failed outcome calls
 * clearStoreData(true), and all of these except the empty list also report a message when one is
 * available.
 */
package com.quadaro.gramhaat.activities.common



import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.StoreArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.store.StoreData
import com.quadaro.gramhaat.pojo.store.StoreListPojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The constructor is internal, so only code in the same module can create this callback.
 */
class CashSalesListStoreListCallback internal constructor(
    private val customLoaderDialog: CustomLoaderDialog,
    private val outer: CashSalesListActivity
) : Callback<StoreListPojo?> {
    override fun onResponse(call: Call<StoreListPojo?>, response: Response<StoreListPojo?>) {
        // The loader is closed first, whatever the outcome.
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        // A null body comes from an unsuccessful HTTP status or an empty reply and is handled in
        // the last branch.
        if (response.body() != null) {
            if (response.body()!!.resCode != null) {
                if (response.body()!!.resCode == 0) {
                    // An empty items list is treated like a missing one and clears the store with
                    // true.
                    if (response.body()!!.data != null && response.body()!!.data?.items != null && response.body()!!.data?.items!!.isNotEmpty()) {
                        // The shared list is swapped for a new instance filled from this response
                        // before the adapter is built on it.
                        LandingPageActivity.Companion.storeList =
                            ArrayList<StoreData>()
                        LandingPageActivity.Companion.storeList.addAll(
                            response.body()!!.data?.items!!
                        )
                        outer.storeArrayAdapter =
                            StoreArrayAdapter(
                                outer.baseContext,
                                R.layout.spn_list_item,
                                LandingPageActivity.Companion.storeList
                            )
                        outer.edtStore!!.setAdapter(outer.storeArrayAdapter)
                        // Matching suggestions start from the first typed character.
                        outer.edtStore!!.setThreshold(1)
                        outer.storeArrayAdapter!!.notifyDataSetChanged()

                        // Keep the selected store if it is still in the list, otherwise clear it
                        for (i in LandingPageActivity.Companion.storeList.indices) {
                            // selectedStoreId must be non-empty to match; the item id is trimmed
                            // and compared ignoring case, so " Ab12" matches "AB12".
                            // Whitespace-only ids trim to empty and cannot match a non-empty
                            // selection.
                            if (!outer.selectedStoreId!!.isEmpty() && LandingPageActivity.Companion.storeList[i].id != null && LandingPageActivity.Companion.storeList[i].id!!.trim()
                                    .equals(
                                        outer.selectedStoreId!!,
                                        ignoreCase = true
                                    )
                            ) {
                                // The early return keeps the current store selection and skips
                                // clearStoreData.
                                return
                            }
                        }
                        // false is passed only here, where stores did load but the selected one is
                        // absent.
                        outer.clearStoreData(false)
                    } else {
                        outer.clearStoreData(true)
                    }
                } else {
                    outer.clearStoreData(true)
                    // Structured alerts go to the activity's error handler; otherwise a long toast
                    // shows the server message if there is one.
                    if (response.body()!!.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        outer.utils!!.handleErrorResponse(
                            outer.mActivity,
                            response.body()!!.alerts!!
                        )
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(outer.mActivity, it) }
                    }
                }
            } else {
                outer.clearStoreData(true)
                response.body()!!.message?.let { Toast.showLongToast(outer.mActivity, it) }
            }
        } else {
            outer.clearStoreData(true)

            // The HTTP status text is shown when present; otherwise a fixed Hindi or English
            // string is chosen by comparing the session language with lbl_hi.
            if (response.message() != null && !response.message().isBlank()) {
                Toast.showShortToast(outer.mActivity, response.message())
            } else {
                if (SessionManager.selectedLanguage == outer.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        outer.mActivity,
                        outer.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        outer.mActivity,
                        outer.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
        }
    }

    /**
     * Shows the failure message first and then clears the store with true.
     */
    override fun onFailure(call: Call<StoreListPojo?>, t: Throwable) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        Toast.showShortToast(outer.mActivity, t.message.toString())
        outer.clearStoreData(true)
    }
}
