/*
 * Handles the store-list reply for CollectionListFragment and keeps the fragment's store selection
 * consistent with the new list. After hiding the loader, a successful, non-empty reply replaces
 * LandingPageActivity.storeList, binds it to edtFilterStore through a StoreArrayAdapter, and then
 * checks whether fragment.selectedStoreId is still in the list. Every other outcome calls
 * fragment.clearStoreData(true) before any message is shown: an empty list, a non-zero or missing
 * resCode, a missing body, or a network failure. clearStoreData(false) is used only when the list
 * loaded but no longer contains the selected store.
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

class CollectionListStoreListCallback(private val mCustomLoaderDialog: CustomLoaderDialog, private val fragment: CollectionListFragment) : Callback<StoreListPojo> {

    override fun onResponse(call: Call<StoreListPojo>, response: Response<StoreListPojo>) {
        if (mCustomLoaderDialog.isShowing)
        {
            // Hiding comes first, so the loader is gone even on the paths that return early from
            // the selection loop.
            mCustomLoaderDialog.hide()
        }

        if (response.body() != null)
        {
            if (response.body()?.resCode != null)
            {
                if (response.body()?.resCode == 0)
                {
                    // isNullOrEmpty already covers the two null checks before it. An empty list
                    // takes the clearStoreData(true) branch.
                    if (response.body()?.data != null && response.body()?.data?.items != null && !response.body()?.data?.items.isNullOrEmpty())
                    {
                        // A fresh list replaces the shared one, so the adapter shows only this
                        // reply's stores.
                        LandingPageActivity.storeList = ArrayList()
                        LandingPageActivity.storeList.addAll(response.body()?.data?.items!!)
                        fragment.storeArrayAdapter = StoreArrayAdapter(
                            fragment.mActivity,
                            R.layout.spn_list_item,
                            LandingPageActivity.storeList
                        )
                        fragment.edtFilterStore!!.setAdapter(fragment.storeArrayAdapter)
                        fragment.edtFilterStore!!.threshold = 1

                        // The adapter is fully bound before the selection check, so a kept
                        // selection refers to an entry that is now listed.
                        fragment.storeArrayAdapter!!.notifyDataSetChanged()

                        // Keep the current selection when the store is still in the new list
                        for (i in LandingPageActivity.storeList.indices)
                        {
                            // The store id is trimmed and compared without regard to case, so a
                            // selectedStoreId of "s12" matches a store id of " S12 ". An empty
                            // selectedStoreId never matches and falls through to
                            // clearStoreData(false). selectedStoreId must not be null here.
                            if (fragment.selectedStoreId!!.isNotEmpty() && LandingPageActivity.storeList[i].id != null && !LandingPageActivity.storeList[i].id.isNullOrBlank() && LandingPageActivity.storeList[i].id!!.trim().equals(fragment.selectedStoreId, true))
                            {
                                // Returning keeps the current selection and skips the clear below.
                                return
                            }
                        }
                        // Reached only when the list loaded but holds no store matching the
                        // selection.
                        fragment.clearStoreData(false)
                    }
                    else
                    {
                        fragment.clearStoreData(true)
                    }
                }
                else
                {
                    // Data is cleared before the alert or message is shown, so both the error path
                    // and the empty-list path leave the fragment with its store data cleared the
                    // same way.
                    fragment.clearStoreData(true)
                    // Alerts and the body message are alternatives here, chosen by if/else rather
                    // than an early return.
                    if (response.body()?.alerts != null && !response.body()?.alerts.isNullOrEmpty())
                    {
                        fragment.utils!!.handleErrorResponse(fragment.mActivity, response.body()?.alerts!!)
                    }
                    else
                    {
                        response.body()?.message?.let { Toast.showLongToast(fragment.mActivity, it) }
                    }
                }
            }
            else
            {
                // A body without a resCode clears the data the same way as a rejected request
                // does.
                fragment.clearStoreData(true)
                response.body()?.message?.let { Toast.showLongToast(fragment.mActivity, it) }
            }
        }
        else
        {
            fragment.clearStoreData(true)
            // With no body, the HTTP status message is used if it is non-blank. Otherwise a Hindi
            // or English no-response text is picked from the session language.
            if (response.message() != null && !response.message().isNullOrBlank())
            {
                Toast.showShortToast(fragment.mActivity, response.message())
            }
            else
            {
                if (SessionManager.selectedLanguage == fragment.getString(R.string.lbl_hi))
                {
                    Toast.showShortToast(fragment.mActivity, fragment.getString(R.string.lbl_no_response_from_server_hindi))
                }
                else
                {
                    Toast.showShortToast(fragment.mActivity, fragment.getString(R.string.lbl_no_response_from_server_english))
                }
            }
        }
    }

    override fun onFailure(call: Call<StoreListPojo>, t: Throwable) {
        if (mCustomLoaderDialog.isShowing)
        {
            mCustomLoaderDialog.hide()
        }

        // toString on a null message yields "null". The data is cleared after the toast is queued.
        Toast.showShortToast(fragment.mActivity, t.message.toString())
        fragment.clearStoreData(true)
    }
}
