/*
 * Loads the user list for the profile screen's manager field and, when the activity is in update
 * or view mode, preselects the current reporting manager. Retrofit calls onResponse or onFailure,
 * and both first hide the loader dialog. When the body is present, resCode is 0 and the items are
 * non-empty, the static LandingPageActivity.userList is replaced and an adapter is built for
 * ProfileActivity.edtManager. Every other outcome ends in an alert or a toast. ProfileActivity
 * must have mActivity, edtManager and utils set before the response arrives, because they are
 * dereferenced with !!.
 */
package com.quadaro.gramhaat.activities.common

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

class ProfileUserListCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val profileActivity: ProfileActivity
) : Callback<UserListPojo> {

    /**
     * The checks run from the outside in: a null body toasts the HTTP message, a null resCode
     * toasts the server message, a resCode of 0 fills the list, and any other code shows alerts or
     * the message.
     */
    override fun onResponse(call: Call<UserListPojo>, response: Response<UserListPojo>) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode!! == 0) {
                    if (response.body()?.data != null) {
                        if (response.body()?.data?.items != null) {
                            // An empty items list is not an error: nothing changes, and the
                            // previous userList and adapter stay in place.
                            if (!response.body()?.data?.items!!.isEmpty()) {
                                // A new list is assigned rather than cleared, so any adapter built
                                // on the old list keeps the old entries.
                                LandingPageActivity.userList = ArrayList()
                                LandingPageActivity.userList.addAll(response.body()?.data?.items!!)
                                profileActivity.managerArrayAdapter = UserArrayAdapter(
                                    profileActivity.baseContext,
                                    R.layout.spn_list_item,
                                    LandingPageActivity.userList
                                )
                                profileActivity.edtManager!!.setAdapter(profileActivity.managerArrayAdapter)
                                // With a threshold of 1, suggestions appear after the first typed
                                // character.
                                profileActivity.edtManager!!.threshold = 1
                                profileActivity.managerArrayAdapter!!.notifyDataSetChanged()

                                // When editing or viewing an existing user, preselect the reporting manager
                                if (profileActivity.mode != null && !profileActivity.mode.isNullOrBlank() && (profileActivity.mode.equals(
                                        "update",
                                        ignoreCase = true
                                    ) || profileActivity.mode.equals(
                                        "view",
                                        ignoreCase = true
                                    ))
                                ) {
                                    // This needs the intent to carry extras; when it has none, the
                                    // !! throws in update or view mode.
                                    if (profileActivity.intent.extras!!.containsKey("position") && profileActivity.intent.extras!!.containsKey(
                                            "data"
                                        ) && profileActivity.userData != null && profileActivity.userData?.reportingManagerId != null && !LandingPageActivity.userList.isEmpty()
                                    ) {
                                        // The search is linear and stops at the first id that
                                        // matches. When no user matches reportingManagerId,
                                        // setManagerData is never called and the field stays
                                        // empty.
                                        var i = 0
                                        val len = LandingPageActivity.userList.size
                                        while (i < len) {
                                            if (LandingPageActivity.userList[i].id != null && LandingPageActivity.userList[i].id!! == profileActivity.userData?.reportingManagerId!!) {
                                                profileActivity.setManagerData(LandingPageActivity.userList[i])
                                                break
                                            }
                                            i++
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A non-zero resCode prefers the structured alerts. When there are none, it
                    // falls back to the plain message, which can be an empty string.
                    if (response.body()?.alerts != null && !response.body()?.alerts!!.isEmpty()) {
                        profileActivity.utils!!.handleErrorResponse(
                            profileActivity.mActivity,
                            response.body()?.alerts!!
                        )
                    } else {
                        Toast.showLongToast(
                            profileActivity.mActivity!!,
                            response.body()?.message.orEmpty()
                        )
                    }
                }
            } else {
                // When the body has no resCode, the server message is used. If that is also null,
                // the "no response" text is shown in the selected language.
                Toast.showLongToast(
                    profileActivity.mActivity!!,
                    response.body()?.message ?: profileActivity.getString(
                        if (SessionManager.selectedLanguage == profileActivity.getString(R.string.lbl_hi)) R.string.lbl_no_response_from_server_hindi else R.string.lbl_no_response_from_server_english
                    )
                )
            }
        } else {
            // Retrofit leaves body() null for unsuccessful HTTP statuses, so the status message is
            // shown, with the localized "no response" text when that is blank.
            if (response.message() != null && !response.message().isNullOrBlank()) {
                Toast.showShortToast(profileActivity.mActivity!!, response.message())
            } else {
                if (SessionManager.selectedLanguage == profileActivity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        profileActivity.mActivity!!,
                        profileActivity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        profileActivity.mActivity!!,
                        profileActivity.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
        }
    }

    /**
     * This runs when the call never produced an HTTP response, for example on a network or
     * conversion error, and the loader is hidden the same way as in onResponse.
     */
    override fun onFailure(call: Call<UserListPojo>, t: Throwable) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        Toast.showShortToast(profileActivity.mActivity!!, t.message.toString())
    }

}
