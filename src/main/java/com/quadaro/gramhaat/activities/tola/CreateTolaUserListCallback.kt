/*
 * Handles the reply to the user-list request made from the Tola creation screen. The loader is
 * hidden first, whatever the outcome. On a success code with a non-empty item list, it replaces
 * the shared user list on LandingPageActivity and binds it to the activity's ASE field through a
 * new UserArrayAdapter. It then preselects an ASE: the logged-in user in insert mode, or the
 * Tola's stored ASE in update or view mode for the Tola-create or Tola-get module. Other codes
 * show the server's alerts or message, and a missing body shows the HTTP message or a Hindi or
 * English fallback.
 */
package com.quadaro.gramhaat.activities.tola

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

/**
 * Keeps no state of its own and writes its results straight into the activity's fields, so the
 * activity must already have edtASE set up before the response arrives.
 */
class CreateTolaUserListCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val tolaActivity: CreateTolaActivity
) : Callback<UserListPojo> {
    override fun onResponse(call: Call<UserListPojo>, response: Response<UserListPojo>) {
        // hiding the progress loader
        if (loaderDialog.isShowing) {
            // Hiding happens before any branch, so the loader is gone even when an error toast
            // follows.
            loaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Only resCode 0 counts as success; any other value, negative included, goes to
                // the alert or message branch.
                if (response.body()?.resCode!! == 0) {
                    // A missing or empty item list is ignored without a toast, which leaves the
                    // previous list and adapter as they were.
                    if (response.body()?.data != null && response.body()?.data?.items != null && !response.body()?.data?.items!!.isEmpty()) {
                        // A new list is assigned rather than appending to the old one, so users
                        // from earlier calls are not duplicated.
                        LandingPageActivity.userList = arrayListOf()
                        LandingPageActivity.userList.addAll(response.body()?.data?.items!!)
                        tolaActivity.userArrayAdapter = UserArrayAdapter(
                            tolaActivity.baseContext,
                            R.layout.spn_list_item,
                            LandingPageActivity.userList
                        )
                        tolaActivity.edtASE!!.setAdapter(tolaActivity.userArrayAdapter)
                        // A threshold of 1 shows suggestions after the first typed character.
                        tolaActivity.edtASE!!.threshold = 1
                        tolaActivity.userArrayAdapter!!.notifyDataSetChanged()
                        // Set Current User as ASE in Insert mode
                        if (tolaActivity.mode != null && tolaActivity.mode?.isNotBlank() == true && tolaActivity.mode.equals("insert", true)) {
                            if (LandingPageActivity.userList.isNotEmpty()) {
                                // Linear search: the first user whose id equals SessionManager.id
                                // becomes the ASE, and if none matches no ASE is set.
                                for (iCount:Int in LandingPageActivity.userList.indices) {
                                    if (LandingPageActivity.userList[iCount].id != null && LandingPageActivity.userList[iCount].id == SessionManager.id) {
                                        tolaActivity.setAseUserData(LandingPageActivity.userList[iCount])
                                        break
                                    }
                                }
                            }
                        } else if (tolaActivity.module != null && tolaActivity.module?.isNotBlank() == true && (tolaActivity.module.equals("Tola-create", true) || tolaActivity.module.equals("Tola-get", true)) && tolaActivity.mode != null && tolaActivity.mode?.isNotBlank() == true && (tolaActivity.mode.equals("update", true) || tolaActivity.mode.equals("view", true))) {
                            // update Mode
                            if (tolaActivity.intent.extras!!.containsKey("position") && tolaActivity.intent.extras!!.containsKey("data") && tolaActivity.tolaData != null && tolaActivity.tolaData?.aseUserId != null) {
                                // This search runs only when the intent extras hold both
                                // "position" and "data" and tolaData has an aseUserId; the
                                // extras!! check throws if the intent carries no extras at all.
                                if (LandingPageActivity.userList.isNotEmpty()) {
                                    for (iCount:Int in LandingPageActivity.userList.indices) {
                                        // Matches the Tola's saved aseUserId so that an existing
                                        // record opens with its ASE already filled in.
                                        if (LandingPageActivity.userList[iCount].id != null && LandingPageActivity.userList[iCount].id == tolaActivity.tolaData?.aseUserId) {
                                            tolaActivity.setAseUserData(LandingPageActivity.userList[iCount])
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Structured alerts take priority over the plain message and are passed whole
                    // to handleErrorResponse.
                    if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                        tolaActivity.utils!!.handleErrorResponse(
                            tolaActivity.mActivity!!,
                            response.body()?.alerts!!
                        )
                    } else { // will show message from API as it is.
                        // With no message, the fallback text is Hindi when the selected language
                        // equals the lbl_hi string, otherwise English.
                        Toast.showLongToast(
                            tolaActivity.mActivity!!,
                            response.body()?.message ?: tolaActivity.getString(if (SessionManager.selectedLanguage == tolaActivity.getString(R.string.lbl_hi)) R.string.lbl_no_response_from_server_hindi else R.string.lbl_no_response_from_server_english)
                        )
                    }
                }
            } else {
                // A body without resCode cannot be classed as success or failure, so only its
                // message is shown, or an empty toast if that is null.
                Toast.showLongToast(
                    tolaActivity.mActivity!!,
                    response.body()?.message.orEmpty()
                )
            }
        } else if (response.message() != null && response.message().isNotBlank()) {
            // Retrofit leaves the body null for non-2xx responses, so the HTTP status message is
            // shown instead.
            Toast.showShortToast(
                tolaActivity.mActivity!!,
                response.message()
            )
        } else {
            if (SessionManager.selectedLanguage == tolaActivity.getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    tolaActivity.mActivity!!,
                    tolaActivity.getString(R.string.lbl_no_response_from_server_hindi)
                )
            } else {
                Toast.showShortToast(
                    tolaActivity.mActivity!!,
                    tolaActivity.getString(R.string.lbl_no_response_from_server_english)
                )
            }
        }
    }

    /**
     * Called for network or conversion errors; if the throwable has no message, toString() makes
     * the toast read "null".
     */
    override fun onFailure(call: Call<UserListPojo>, t: Throwable) {
        // hiding the progress loader
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        Toast.showShortToast(
            tolaActivity.mActivity!!,
            t.message.toString()
        )
    }

}
