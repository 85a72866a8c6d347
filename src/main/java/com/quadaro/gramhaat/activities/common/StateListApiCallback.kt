/*
 * Handles the state list response for ProfileActivity. It hides the loader, then branches on
 * whether a body exists and on its resCode. On success with items, it replaces the shared
 * LandingPageActivity.stateList and binds a new StateArrayAdapter over it to edtState. Error
 * branches toast alerts, the body message or a no-response text chosen by
 * SessionManager.selectedLanguage. Because stateList lives on LandingPageActivity, other screens
 * reading it see the list fetched here.
 */
package com.quadaro.gramhaat.activities.common

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.StateArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.state.StateListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StateListApiCallback(private val customLoaderDialog: CustomLoaderDialog, private val activity: ProfileActivity) :
    Callback<StateListPojo> {
    override fun onResponse(call: Call<StateListPojo>, response: Response<StateListPojo>) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    // Data, items and non-emptiness are all required. A success code with no items
                    // leaves the previous list and adapter as they were and shows nothing.
                    if (response.body()?.data != null && response.body()?.data?.items != null && !response.body()?.data?.items!!.isEmpty()) {
                        // A new list instance is assigned rather than the old one cleared. Any
                        // adapter built earlier over the old list keeps its contents, while the
                        // new adapter below reads the new list.
                        LandingPageActivity.stateList = arrayListOf()
                        LandingPageActivity.stateList.addAll(response.body()?.data?.items!!)

                        activity.stateListAdapter = StateArrayAdapter(activity.baseContext, R.layout.spn_list_item,
                            LandingPageActivity.stateList)
                        activity.edtState!!.setAdapter(activity.stateListAdapter)
                        // A threshold of 1 lets suggestions appear after a single typed character.
                        activity.edtState!!.threshold = 1
                        activity.stateListAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    if (response.body()?.alerts != null && !response.body()?.alerts!!.isEmpty()) {
                        activity.utils!!.handleErrorResponse(activity.mActivity!!,
                            response.body()?.alerts!!)
                    } else {
                        // If the body carries no message, the language-selected no-response text
                        // is shown instead, so the user always sees something here.
                        Toast.showLongToast(activity.mActivity!!, response.body()?.message ?: if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) activity.getString(R.string.lbl_no_response_from_server_hindi) else activity.getString(R.string.lbl_no_response_from_server_english))
                    }
                }
            } else {
                // A body without resCode is treated as an error and uses the same message
                // fallback.
                Toast.showLongToast(activity.mActivity!!, response.body()?.message ?: if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) activity.getString(R.string.lbl_no_response_from_server_hindi) else activity.getString(R.string.lbl_no_response_from_server_english))
            }
        } else {
            // With no body, the HTTP reason phrase is preferred when it is not blank.
            if (response.message() != null && !response.message().isNullOrBlank()) {
                Toast.showShortToast(activity.mActivity!!, response.message())
            } else if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_response_from_server_hindi))
            } else {
                Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_response_from_server_english))
            }
        }
    }

    override fun onFailure(call: Call<StateListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        // Network or parsing failures show the throwable's message text as a short toast.
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
