/*
 * Handles the Retrofit reply to a store-list request made for TargetAchievementCountActivity. The
 * loader is hidden first. On result code zero with at least one item, the shared
 * LandingPageActivity.storeList is replaced and a new StoreArrayAdapter is bound to the activity's
 * store field. The current selection is kept only if it still matches a store. Every other reply,
 * and any call failure, calls clearStoreData(true) on the activity. The activity's edtStore and
 * selectedStoreId must be set before a reply arrives, because both are force-unwrapped.
 */
package com.quadaro.gramhaat.activities.report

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

class TargetAchievementCountStoreListCallback : Callback<StoreListPojo> {
    private val customLoaderDialog: CustomLoaderDialog
    private val targetActivity: TargetAchievementCountActivity

    constructor(storeDataDialog: CustomLoaderDialog, target: TargetAchievementCountActivity) {
        customLoaderDialog = storeDataDialog
        targetActivity = target
    }

    override fun onResponse(call: Call<StoreListPojo>, response: Response<StoreListPojo>) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()

        // Only resCode 0 counts as success. A body whose resCode is null skips the next branch and
        // falls to the body-only branch.
        if (response.body() != null && response.body()?.resCode != null && response.body()?.resCode!! == 0) {
            if (response.body()?.data != null && response.body()?.data?.items != null && !response.body()?.data?.items!!.isEmpty()) {
                // A new list is assigned rather than the old one being cleared, so the adapter
                // below is built on the fresh list.
                LandingPageActivity.storeList = ArrayList<StoreData>()
                LandingPageActivity.storeList.addAll(response.body()?.data?.items!!)
                targetActivity.storeArrayAdapter = StoreArrayAdapter(targetActivity.baseContext, R.layout.spn_list_item,
                    LandingPageActivity.storeList)
                targetActivity.edtStore!!.setAdapter(targetActivity.storeArrayAdapter)
                targetActivity.edtStore!!.threshold = 1
                targetActivity.storeArrayAdapter!!.notifyDataSetChanged()
                // Keep the current selection only if that store is still in the refreshed list
                for (i in LandingPageActivity.storeList.indices) {
                    // When selectedStoreId is empty, this check never returns, so the loop runs to
                    // the end and clearStoreData(false) is reached.
                    if (targetActivity.selectedStoreId!!.length > 0) {
                        // Only the store id is trimmed; the selected id is not, and case is
                        // ignored. For example, " ab1 " matches "AB1", but an id of "AB1" does not
                        // match a selected value of " AB1".
                        if (LandingPageActivity.storeList?.get(i)?.id != null && !LandingPageActivity.storeList?.get(i)?.id.isNullOrBlank()) if (LandingPageActivity.storeList?.get(i)?.id!!.trim().equals(targetActivity.selectedStoreId!!, ignoreCase = true)) {
                            return
                        }
                    }
                }
                // This line is reached when nothing is selected or no store matched. This is the
                // one path that passes false; every other path passes true.
                targetActivity.clearStoreData(false)
            } else {
                targetActivity.clearStoreData(true)
            }
        } else if (response.body() != null && response.body()?.resCode != null) {
            targetActivity.clearStoreData(true)
            // A non-empty alerts list takes priority over the plain message. If message is null,
            // an empty toast is shown.
            if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                targetActivity.utils.handleErrorResponse(targetActivity.mActivity,
                    response.body()!!.alerts!!)
            } else {
                Toast.showLongToast(targetActivity.mActivity,
                    response.body()?.message.orEmpty())
            }
        } else if (response.body() != null) {
            targetActivity.clearStoreData(true)
            Toast.showLongToast(targetActivity.mActivity,
                response.body()?.message.orEmpty())
        } else {
            targetActivity.clearStoreData(true)
            // The HTTP reason phrase is used first. The localized fallback is chosen by comparing
            // the session language with the lbl_hi string.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(targetActivity.mActivity,
                    response.message())
            } else if (SessionManager.getSelectedLanguage() == targetActivity.getString(R.string.lbl_hi)) {
                Toast.showShortToast(targetActivity.mActivity,
                    targetActivity.getString(R.string.lbl_no_response_from_server_hindi))
            } else {
                Toast.showShortToast(targetActivity.mActivity,
                    targetActivity.getString(R.string.lbl_no_response_from_server_english))
            }
        }
    }

    override fun onFailure(call: Call<StoreListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        // If t.message is null, toString() yields the text "null", so that text is what the toast
        // shows.
        Toast.showShortToast(targetActivity.mActivity,
            t.message.toString())
        targetActivity.clearStoreData(true)
    }

}
