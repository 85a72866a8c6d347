/*
 * Handles the store-list response for a ProductCatalogFragment. The loader is hidden first. On
 * resCode 0 with at least one item, the shared LandingPageActivity.storeList is replaced and
 * wrapped in a new StoreArrayAdapter, which is attached to the fragment's edtStore field. When
 * exactly one store comes back, it is also passed to setStoreData so it is preselected. Error
 * codes, a missing code, a null body and transport failures are reported as toasts, in the same
 * way as the other callbacks in this package.
 */
package com.quadaro.gramhaat.fragments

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

class StoreListCallback(private val customLoaderDialog: CustomLoaderDialog, private val fragment: ProductCatalogFragment) :
    Callback<StoreListPojo> {

         override fun onResponse(call: Call<StoreListPojo>, response: Response<StoreListPojo>) {
      if (customLoaderDialog.isShowing) {
         customLoaderDialog.hide()
       }
     if (response.body() != null) {
      if (response.body()?.resCode != null) {
         if (response.body()?.resCode!! == 0) {
             // A success with null data, null items or an empty list leaves the earlier storeList
             // and adapter untouched, and shows no message.
             if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                 // A fresh list is assigned instead of clearing the old one, so code that still
                 // holds the previous list keeps its old contents.
                 LandingPageActivity.storeList = ArrayList()
        LandingPageActivity.storeList.addAll(response.body()?.data?.items!!)
         // The adapter is rebuilt over the new list on every successful load instead of reusing
         // the fragment's earlier adapter.
         fragment.storeArrayAdapter = StoreArrayAdapter(fragment.mActivity, R.layout.spn_list_item, LandingPageActivity.storeList)
                  fragment.edtStore!!.setAdapter(fragment.storeArrayAdapter)
         fragment.edtStore!!.threshold = 1
                  fragment.storeArrayAdapter!!.notifyDataSetChanged()
           // If there is only one store, select it by default
           if (response.body()?.data?.items!!.size == 1) {
                      // With two or more stores, nothing is preselected and the user must pick
                      // from edtStore.
                      fragment.setStoreData(response.body()?.data?.items!!.get(0))
            }
         }
           } else {
            // Non-empty alerts take precedence over the plain message and go to the fragment's
            // shared error handler.
            if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                 fragment.utils.handleErrorResponse(fragment.mActivity, response.body()!!.alerts!!)
            } else {
              response.body()?.message?.let { Toast.showLongToast(fragment.mActivity, it) }
              }
          }
      } else {
          // With no resCode, only the message is shown, if present.
          response.body()?.message?.let { Toast.showLongToast(fragment.mActivity, it) }
      }
       } else {
            // A null body, as with a non-2xx status, shows the HTTP status message, or a localized
            // no-response text when it is blank.
            if (response.message().isNullOrBlank()) {
           if (SessionManager.selectedLanguage == fragment.getString(R.string.lbl_hi)) {
                 Toast.showShortToast(fragment.mActivity, fragment.getString(R.string.lbl_no_response_from_server_hindi))
          } else {
                   Toast.showShortToast(fragment.mActivity, fragment.getString(R.string.lbl_no_response_from_server_english))
            }
       } else {
        Toast.showShortToast(fragment.mActivity, response.message())
    }
  }
         }

   override fun onFailure(call: Call<StoreListPojo>, t: Throwable) {
       if (customLoaderDialog.isShowing) {
          customLoaderDialog.hide()
         }
        // Network or parsing failures show the throwable's message after the loader is hidden.
        Toast.showShortToast(fragment.mActivity, t.message.toString())
       }


}
