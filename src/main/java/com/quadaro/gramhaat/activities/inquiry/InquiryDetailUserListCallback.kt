/*
 * Handles the reply to a user-list request for the inquiry detail screen. On result code 0 with a
 * non-empty item list, it replaces the shared LandingPageActivity.userList, wraps it in a new
 * UserArrayAdapter and attaches that adapter to the activity's edtASE field as its suggestion
 * source. A non-zero code sends alerts to utils.handleErrorResponse or shows the server message. A
 * missing body shows the HTTP message or a language-specific fallback. Each path first hides the
 * loader, and the code relies on the activity's edtASE, utils and mActivity being non-null.
 */
package com.quadaro.gramhaat.activities.inquiry

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.user.UserListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InquiryDetailUserListCallback(
    val loaderDialog: CustomLoaderDialog,
    val activity: InquiryDetailActivity
) :
    Callback<UserListPojo> {

    override fun onResponse(call: Call<UserListPojo>, response: Response<UserListPojo>) {

        // The loader is hidden before any branch, so it is gone even on the early return taken for
        // alerts.
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    if (response.body()?.data != null) {
                        if (response.body()?.data?.items != null) {
                            if (response.body()?.data?.items?.isNotEmpty() == true) {
                                // A new list is assigned rather than appended to, so items from an
                                // earlier call do not pile up. An empty or missing item list
                                // leaves the previous list and adapter in place.
                                LandingPageActivity.userList = ArrayList()
                                LandingPageActivity.userList.addAll(
                                    response.body()!!.data!!.items!!
                                )
                                activity.userArrayAdapter = UserArrayAdapter(
                                    activity.baseContext,
                                    R.layout.spn_list_item,
                                    LandingPageActivity.userList
                                )
                                activity.edtASE!!.setAdapter(activity.userArrayAdapter)
                                // With a threshold of 1, suggestions can appear after a single
                                // typed character.
                                activity.edtASE!!.threshold = 1
                                activity.userArrayAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                } else {
                    // A non-empty alerts list goes to handleErrorResponse and returns, so the
                    // message toast is shown only when there are no alerts.
                    if (response.body()?.alerts != null) {
                        if (response.body()!!.alerts!!.isNotEmpty()) {
                            activity.utils!!.handleErrorResponse(
                                activity.mActivity!!,
                                response.body()!!.alerts!!
                            )
                            return
                        }
                    }
                    response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                }
            } else {
                response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
            }
        } else {
            // With no parsed body, the HTTP status message is preferred. If it is blank, the
            // fallback text is chosen by comparing the saved language with the Hindi label.
            if (response.message().isNullOrBlank().not()) {
                Toast.showShortToast(activity.mActivity!!, response.message())
            } else {
                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_response_from_server_hindi))
                } else {
                    Toast.showShortToast(activity.mActivity!!, activity.getString(R.string.lbl_no_response_from_server_english))
                }
            }
        }
    }

    override fun onFailure(call: Call<UserListPojo>, t: Throwable) {

        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        // Calling toString on a null throwable message shows the text "null".
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
