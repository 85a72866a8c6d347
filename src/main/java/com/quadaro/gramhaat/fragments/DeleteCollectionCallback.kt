/*
 * Handles the Retrofit reply to a delete-collection request made from a CollectionFragment. Both
 * callbacks hide the loader dialog first, then choose which toast or error handler to show. On
 * resCode 0 it shows the server message and, when online, reloads the collection list through the
 * fragment. Fallback texts come in Hindi or English, chosen by comparing
 * SessionManager.selectedLanguage with the lbl_hi string.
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

/**
 * The fragment supplies the activity, utils, strings and list reload used for every outcome.
 */
class DeleteCollectionCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val fragment: CollectionFragment
) : Callback<CommonResponsePojo> {

    override fun onResponse(
        call: Call<CommonResponsePojo>,
        response: Response<CommonResponsePojo>
    ) {
        // Hide progress
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Only resCode 0 counts as success; any other code goes to the alerts branch
                // below.
                if (response.body()?.resCode == 0) {
                    response.body()?.message?.let { Toast.showLongToast(fragment.mActivity, it) }
                    // The list is reloaded only when a connection is present; offline, a notice in
                    // the selected language is shown and the list is not reloaded.
                    if (fragment.utils.isConnectingToInternet(fragment.mActivity)) {
                        fragment.collectionListAPICall()
                    } else {
                        if (SessionManager.selectedLanguage == fragment.getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                fragment.mActivity,
                                fragment.getString(R.string.lbl_no_internet_connection_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                fragment.mActivity,
                                fragment.getString(R.string.lbl_no_internet_connection_english)
                            )
                        }
                    }
                } else {
                    // A non-empty alerts list goes to the shared error handler; otherwise the
                    // message is shown, and a null message shows nothing.
                    if (response.body()?.alerts != null && !response.body()?.alerts.isNullOrEmpty()) {
                        fragment.utils.handleErrorResponse(
                            fragment.mActivity,
                            response.body()?.alerts!!
                        )
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(fragment.mActivity, it) }
                    }
                }
            } else {
                // With no resCode, the message is shown if present; otherwise the user sees
                // nothing.
                response.body()?.message?.let { Toast.showLongToast(fragment.mActivity, it) }
            }
        } else {
            // A null body, as with an error status, shows the HTTP reason phrase, or a no-response
            // notice in the selected language when it is blank.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(fragment.mActivity, response.message())
            } else {
                if (SessionManager.selectedLanguage == fragment.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        fragment.mActivity,
                        fragment.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        fragment.mActivity,
                        fragment.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
        }
    }

    override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        // When t.message is null, toString() turns it into the text "null", which is what the
        // toast shows.
        Toast.showShortToast(fragment.mActivity, t.message.toString())
    }
}
