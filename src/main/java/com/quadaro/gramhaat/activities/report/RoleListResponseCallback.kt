/*
 * Handles the asynchronous result of a role-list request for CollectionIncentiveCountActivity. It
 * hides the loader dialog first in every outcome. Only a body with resCode 0 and a non-empty item
 * list fills the shared LandingPageActivity.roleList and binds a fresh RoleArrayAdapter to the
 * host's edtRole field. Every other outcome only shows a toast or passes the alerts to the host's
 * error handler.
 */
package com.quadaro.gramhaat.activities.report

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.RoleArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.RoleListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RoleListResponseCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val host: CollectionIncentiveCountActivity
) : Callback<RoleListPojo> {
    /**
     * The message is built with toString(), so a throwable without a message shows the text
     * "null".
     */
    override fun onFailure(call: Call<RoleListPojo>, t: Throwable) {
        if (loaderDialog.isShowing) loaderDialog.hide()
        Toast.showShortToast(host.mActivity, t.message.toString())
    }

    override fun onResponse(call: Call<RoleListPojo>, response: Response<RoleListPojo>) {
        if (loaderDialog.isShowing) loaderDialog.hide()
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // resCode 0 is the only success code; any other non-null code goes to the alerts
                // or message branch below.
                if (response.body()!!.resCode == 0) {
                    // If items is null or empty, the role list and adapter keep their earlier
                    // contents and no message is shown.
                    if (response.body()?.data?.items != null && response.body()?.data?.items?.isNotEmpty() == true) {
                        // A new list is assigned instead of clearing the old one, so any adapter
                        // built earlier keeps the list object it was given.
                        LandingPageActivity.Companion.roleList = ArrayList()
                        LandingPageActivity.Companion.roleList.addAll(
                            response.body()?.data?.items as ArrayList<RoleData>)
                        host.roleArrayAdapter = RoleArrayAdapter(
                            host.baseContext,
                            R.layout.spn_list_item,
                            LandingPageActivity.Companion.roleList
                        )
                        host.edtRole!!.setAdapter<RoleArrayAdapter?>(host.roleArrayAdapter)
                        host.edtRole!!.setThreshold(1)
                        host.roleArrayAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    // Alerts take priority over message. If alerts are empty and message is null,
                    // nothing is shown.
                    if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) host.utils.handleErrorResponse(
                        host.mActivity, response.body()!!.alerts!!
                    )
                    else response.body()?.message?.let { Toast.showLongToast(host.mActivity, it) }
                }
            } else {
                response.body()?.message?.let { Toast.showLongToast(host.mActivity, it) }
            }
        } else {
            // A null body falls back to the HTTP status message. If that is blank, a fixed text is
            // chosen by comparing SessionManager.selectedLanguage with the lbl_hi string.
            if (response.message() != null && !response.message().isBlank()) {
                Toast.showShortToast(host.mActivity, response.message())
            } else {
                if (SessionManager.selectedLanguage == host.getString(R.string.lbl_hi)) Toast.showShortToast(
                    host.mActivity, host.getString(R.string.lbl_no_response_from_server_hindi)
                )
                else Toast.showShortToast(
                    host.mActivity, host.getString(R.string.lbl_no_response_from_server_english)
                )
            }
        }
    }
}
