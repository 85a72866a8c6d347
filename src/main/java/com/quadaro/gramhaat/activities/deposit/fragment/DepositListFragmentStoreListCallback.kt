/*
 * Handles the reply to the store-list request for DepositListFragment, as a Retrofit callback.
 * When the body has resCode 0 and at least one item, it replaces the shared
 * LandingPageActivity.storeList, binds a new StoreArrayAdapter over that list to the fragment's
 * edtFilterStore, and checks whether the fragment's selectedStoreId is still in the list. Every
 * other outcome calls clearStoreData(true): empty data, a null or non-zero resCode, a missing
 * body, or a transport failure. All of those outcomes except empty data also show a toast.
 */
package com.quadaro.gramhaat.activities.deposit.fragment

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
 * Holds no state of its own. It writes the new adapter into the fragment's public
 * storeArrayAdapter field and reads the fragment's selectedStoreId, mActivity and utils.
 */
class DepositListFragmentStoreListCallback(private val customLoaderDialog: CustomLoaderDialog,
                                           private val fragment: DepositListFragment) : Callback<StoreListPojo> {
    override fun onResponse(
        call: Call<StoreListPojo>,
        response: Response<StoreListPojo>
    ) {
        // The loader is hidden first, so it closes on every branch below.
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        // Retrofit leaves the body null for non-2xx responses, so those responses take the final
        // else branch.
        val storeListJoPojo = response.body()

        if (storeListJoPojo != null) {

            when (storeListJoPojo.resCode) {
                0 -> {

                    // Absent or empty items count as a failed load: the data is cleared with true
                    // and no message is shown.
                    if (storeListJoPojo.data == null || storeListJoPojo.data!!.items == null
                        || storeListJoPojo.data!!.items!!.isEmpty()
                    ) {
                        fragment.clearStoreData(true)
                    } else {

                        // The shared list is replaced with a new list rather than appended to, so
                        // no entries from an earlier load remain.
                        LandingPageActivity.storeList = ArrayList()
                        LandingPageActivity.storeList.addAll(storeListJoPojo.data!!.items!!)

                        fragment.storeArrayAdapter = StoreArrayAdapter(
                            fragment.mActivity,
                            R.layout.spn_list_item,
                            LandingPageActivity.storeList
                        )
                        fragment.edtFilterStore!!.setAdapter(fragment.storeArrayAdapter)
                        // With a threshold of 1, filtering starts from the first typed character.
                        fragment.edtFilterStore!!.threshold = 1
                        fragment.storeArrayAdapter!!.notifyDataSetChanged()


                        // index stays -1 unless a matching store is found. It is only used for the
                        // -1 test after the loop.
                        var index = -1
                        for (count in 0 until LandingPageActivity.storeList.size) {
                            // Example: a selectedStoreId of "st7" matches an item id of " ST7 ",
                            // because the id is trimmed and compared ignoring case. Items with
                            // blank ids are skipped. An empty selectedStoreId matches nothing.
                            if (fragment.selectedStoreId!!.isNotEmpty()
                                && !LandingPageActivity.storeList[count].id.isNullOrBlank()
                            ) {
                                if (LandingPageActivity.storeList[count].id!!.trim()
                                        .equals(
                                            fragment.selectedStoreId!!,
                                            true
                                        )
                                ) {
                                    index = count
                                    break
                                }
                            }
                        }
                        // The earlier selection is not in the new list, so it is cleared with
                        // false while the new list and adapter stay bound.
                        if (index == -1) {
                            fragment.clearStoreData(false)
                        }
                    }
                }
                // With a null resCode, the message is shown as is. orEmpty turns an absent message
                // into empty text.
                null -> {
                    fragment.clearStoreData(true)
                    Toast.showLongToast(
                        fragment.mActivity!!, storeListJoPojo.message.orEmpty()
                    )
                }
                else -> {
                    fragment.clearStoreData(true)
                    // A non-zero code with server alerts is passed to utils.handleErrorResponse.
                    // Without alerts, only the message is shown.
                    if (storeListJoPojo.alerts == null || storeListJoPojo.alerts!!.isEmpty())
                        Toast.showLongToast(
                            fragment.mActivity!!, storeListJoPojo.message.orEmpty()
                        )
                    else
                        fragment.utils!!.handleErrorResponse(fragment.mActivity, storeListJoPojo.alerts!!)
                }
            }

        } else {
            fragment.clearStoreData(true)
            // The HTTP status message is preferred. Otherwise a fixed no-response text is picked
            // by comparing the session language with the lbl_hi string.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(
                    fragment.mActivity!!,
                    response.message()
                )
            } else if (SessionManager.selectedLanguage == fragment.getString(R.string.lbl_hi)) {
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

    /**
     * Retrofit calls this when the request cannot complete or the reply cannot be converted.
     * t.message.toString() shows the text "null" when the throwable has no message.
     */
    override fun onFailure(
        call: Call<StoreListPojo>,
        t: Throwable
    ) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        Toast.showShortToast(fragment.mActivity!!, t.message.toString())
        fragment.clearStoreData(true)
    }
}
