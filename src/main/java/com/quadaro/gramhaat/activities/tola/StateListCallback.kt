/*
 * Handles the Retrofit reply to a state-list request from CreateTolaActivity. On a zero result
 * code with a non-empty item list, it replaces the shared LandingPageActivity.stateList and binds
 * a new StateArrayAdapter to the activity's state field. Otherwise it shows the reply's alerts or
 * message as a toast.
 */
package com.quadaro.gramhaat.activities.tola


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

class StateListCallback(private val loaderDialog: CustomLoaderDialog,
                        private val tolaActivity: CreateTolaActivity
) : Callback<StateListPojo> {
    override fun onResponse(call: Call<StateListPojo>, response: Response<StateListPojo>) {
        // The loader is hidden first on every branch, so no outcome leaves it on screen.
        if (loaderDialog.isShowing)
            loaderDialog.hide()
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // A result code of 0 counts as success; any other code falls through to alerts or
                // message.
                if (response.body()?.resCode == 0) {
                    // A missing or empty list leaves the previous stateList and adapter untouched
                    // and shows nothing.
                    if (response.body()?.data != null && response.body()?.data?.items != null
                        && !response.body()?.data?.items!!.isEmpty()
                    ) {
                        // A fresh list replaces the shared one, so later readers of stateList see
                        // only these items.
                        LandingPageActivity.stateList = ArrayList()
                        LandingPageActivity.stateList.addAll(response.body()?.data?.items!!)

                        tolaActivity.stateListAdapter = StateArrayAdapter(tolaActivity.baseContext, R.layout.spn_list_item,
                            LandingPageActivity.stateList)
                        tolaActivity.edtState!!.setAdapter(tolaActivity.stateListAdapter)
                        // With threshold 1, suggestions appear after a single typed character.
                        tolaActivity.edtState!!.threshold = 1
                        tolaActivity.stateListAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    // Non-empty alerts take precedence over the plain message.
                    if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty())
                        tolaActivity.utils!!.handleErrorResponse(tolaActivity.mActivity!!, response.body()!!.alerts!!)
                    else
                        response.body()?.message?.let { Toast.showLongToast(tolaActivity.mActivity!!, it) }
                }
            } else {
                response.body()?.message?.let { Toast.showLongToast(tolaActivity.mActivity!!, it) }
            }
        } else {
            // With no body, the HTTP status message is shown if present. Otherwise a fallback is
            // shown in Hindi or English, chosen by the session's selected language.
            if (!response.message().isNullOrBlank())
                Toast.showShortToast(tolaActivity.mActivity!!, response.message()!!)
            else if (SessionManager!!.selectedLanguage ==
                tolaActivity.getString(R.string.lbl_hi)
            )
                Toast.showShortToast(
                    tolaActivity.mActivity!!,
                    tolaActivity.getString(R.string.lbl_no_response_from_server_hindi)
                )
            else
                Toast.showShortToast(
                    tolaActivity.mActivity!!,
                    tolaActivity.getString(R.string.lbl_no_response_from_server_english)
                )
        }
    }

    override fun onFailure(call: Call<StateListPojo>, t: Throwable) {
        if (loaderDialog.isShowing)
            loaderDialog.hide()
        // A null exception message becomes the text "null" through toString.
        Toast.showShortToast(tolaActivity.mActivity!!, t.message.toString())
    }

}
