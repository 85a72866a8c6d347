/*
 * Handles the server's reply to a deposit delete request and refreshes the deposit list
 * afterwards. Every outcome first hides the loader dialog, then shows feedback through the
 * adapter's activity. A reply with resCode 0 shows the server message and calls
 * depositFragment.depositListAPICall() to reload the list, but only when a connection is
 * available. Other codes pass non-empty alerts to utils.handleErrorResponse or show the message.
 * An empty body shows the HTTP message or a fallback text picked by
 * SessionManager.selectedLanguage.
 */
package com.quadaro.gramhaat.fragments

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.CommonResponsePojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeleteDepositCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val depositListAdapter: DepositFragment.DepositListAdapter,
    private val depositFragment: DepositFragment
) : Callback<CommonResponsePojo> {
    /**
     * Runs when no HTTP response arrived at all, so only the throwable's message can be shown; a
     * null message turns into the text "null" through toString().
     */
    override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
        // The loader is hidden only if it is showing, so a callback that arrives after the dialog
        // was dismissed does nothing to it.
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        Toast.showShortToast(depositListAdapter.mActivity, t.message.toString())
    }

    override fun onResponse(call: Call<CommonResponsePojo>, response: Response<CommonResponsePojo>) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()

        // A null body, for example when the reply could not be parsed into CommonResponsePojo,
        // skips to the HTTP-message fallback at the bottom.
        if (response.body() != null)
            if (response.body()?.resCode != null) {
                // Only resCode 0 counts as a successful delete; every other value, including
                // negatives, takes the error branch.
                if (response.body()!!.resCode == 0) {
                    Toast.showLongToast(
                        depositListAdapter.mActivity,
                        response.body()!!.message.orEmpty()
                    )
                    // The list is reloaded only after a successful delete, so the deleted row
                    // disappears only if the device is still online at that moment.
                    if (depositListAdapter.utils.isConnectingToInternet(depositListAdapter.mActivity))
                        depositFragment.depositListAPICall()
                    else {
                        // Hindi text is used only when selectedLanguage exactly equals the lbl_hi
                        // string; any other value, including null, gets English.
                        if (SessionManager.selectedLanguage == depositFragment.getString(R.string.lbl_hi))
                            Toast.showShortToast(
                                depositListAdapter.mActivity,
                                depositFragment.getString(R.string.lbl_no_internet_connection_hindi)
                            )
                        else Toast.showShortToast(
                            depositListAdapter.mActivity,
                            depositFragment.getString(R.string.lbl_no_internet_connection_english)
                        )
                    }
                } else {
                    // Non-empty alerts win and return early, so the plain message toast is
                    // skipped; null or empty alerts fall through to it.
                    if (response.body()?.alerts != null) {
                        if (response.body()!!.alerts!!.isNotEmpty()) {
                            depositListAdapter.utils.handleErrorResponse(
                                depositListAdapter.mActivity,
                                response.body()!!.alerts!!
                            )
                            return
                        }
                    }
                    Toast.showLongToast(
                        depositListAdapter.mActivity,
                        response.body()!!.message.orEmpty()
                    )
                }
            } else Toast.showLongToast(
                depositListAdapter.mActivity,
                response.body()!!.message.orEmpty()
            )
        else {
            // The HTTP status text, such as "Not Found" for a 404, is preferred; only a blank or
            // null one falls back to the localized no-response string.
            if (!response.message().isNullOrBlank())
                Toast.showShortToast(depositListAdapter.mActivity, response.message())
            else {
                if (SessionManager.selectedLanguage == depositFragment.getString(R.string.lbl_hi))
                    Toast.showShortToast(
                        depositListAdapter.mActivity,
                        depositFragment.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                else Toast.showShortToast(
                    depositListAdapter.mActivity,
                    depositFragment.getString(R.string.lbl_no_response_from_server_english)
                )
            }
        }
    }
}
