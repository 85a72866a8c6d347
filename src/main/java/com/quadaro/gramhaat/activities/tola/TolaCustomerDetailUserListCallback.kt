/*
 * Retrofit callback that fills the ASE and VLE user pickers on the tola customer detail screen
 * from a user-list response. On a response with resCode 0 and a non-empty item list, it replaces
 * the shared LandingPageActivity.userList and binds two UserArrayAdapters over that one list. It
 * then preselects users according to the owner's mode and module. Other outcomes end in alert
 * handling or a toast. Both callbacks hide the loader dialog first, so the caller shows it before
 * enqueuing the call.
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
 * Reads and writes the owner's adapters, user fields, mode, module, tolaDetailData and intent
 * extras, so the activity must set these before the response arrives.
 */
class TolaCustomerDetailUserListCallback(private val loaderDialog: CustomLoaderDialog, private val owner: TolaCustomerDetailActivity): Callback<UserListPojo> {
    override fun onResponse(call: Call<UserListPojo>, response: Response<UserListPojo>) {
        //hide the custom loader
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Only resCode 0 counts as success; any other code goes to the alerts or message
                // branch below.
                if (response.body()?.resCode!! == 0) {
                    // A missing or empty item list leaves the previous userList and adapters
                    // untouched and shows no message.
                    if (response.body()?.data != null && response.body()?.data!!.items != null && response.body()?.data!!.items?.isNotEmpty()!!) {
                        // A fresh list replaces the static one, so any other code reading
                        // LandingPageActivity.userList afterwards sees only this response's items.
                        LandingPageActivity.userList = ArrayList()
                        LandingPageActivity.userList.addAll(response.body()?.data!!.items!!)

                        // The ASE and VLE adapters wrap the same list instance; a threshold of 1
                        // starts suggestions after one typed character.
                        owner.userArrayAdapter = UserArrayAdapter(owner.baseContext, R.layout.spn_list_item, LandingPageActivity.userList)
                        owner.edtASEUserId!!.setAdapter(owner.userArrayAdapter)
                        owner.edtASEUserId!!.threshold = 1
                        owner.userArrayAdapter!!.notifyDataSetChanged()

                        owner.vleUserArrayAdapter = UserArrayAdapter(owner.baseContext, R.layout.spn_list_item, LandingPageActivity.userList)
                        owner.edtVLEUserId!!.setAdapter(owner.vleUserArrayAdapter)
                        owner.edtVLEUserId!!.threshold = 1
                        owner.vleUserArrayAdapter!!.notifyDataSetChanged()

                        if (owner.mode != null && !owner.mode!!.isBlank()) {
                            // Insert mode returns early, so the update and view preselection below
                            // never runs for new records; only the ASE field gets the logged-in
                            // user, and the VLE field stays empty.
                            if (owner.mode.equals("insert", ignoreCase = true)) {
                                // in insert mode, preselect the logged-in user
                                if (LandingPageActivity.userList.isNotEmpty()) {
                                    // Linear scan where the first matching id wins; if no entry
                                    // equals SessionManager.id, nothing is preselected.
                                    for (i in 0 until LandingPageActivity.userList.size) {
                                        if (LandingPageActivity.userList[i].id != null &&  LandingPageActivity.userList[i].id!! == SessionManager.id) {
                                            owner.setUserData(LandingPageActivity.userList[i])
                                            break
                                        }
                                    }
                                }
                                return
                            }
                        }

                        if (owner.module != null && !owner.module!!.isBlank()) {
                            // For the Tola-create or Tola-get module in update or view mode, the
                            // saved ASE and VLE ids on tolaDetailData choose the entries to show.
                            if ((owner.module.equals("Tola-create", ignoreCase = true)) || (owner.module.equals("Tola-get", ignoreCase = true))) {
                                if (owner.mode != null && !owner.mode!!.isBlank()) {
                                    if ((owner.mode.equals("update", ignoreCase = true)) || (owner.mode.equals("view", ignoreCase = true))) {
                                            // intent.extras is asserted non-null here, and
                                            // preselection runs only when the launching screen
                                            // passed both "position" and "data".
                                            if (owner.intent.extras!!.containsKey("position") && owner.intent.extras!!.containsKey("data")) {
                                                if (owner.tolaDetailData != null && owner.tolaDetailData!!.aseUserId != null) {
                                                    if (LandingPageActivity.userList.isNotEmpty()) {
                                                        for (i in 0 until LandingPageActivity.userList.size) {
                                                            if (LandingPageActivity.userList[i].id != null &&  LandingPageActivity.userList[i].id!! == owner.tolaDetailData!!.aseUserId) {
                                                                owner.setUserData(LandingPageActivity.userList[i])
                                                                break
                                                            }
                                                        }
                                                    }
                                                }
                                                // The VLE lookup is independent of the ASE one; for
                                                // example, if aseUserId 5 is in the list but
                                                // vleUserId is not, only the ASE field is filled.
                                                if (owner.tolaDetailData != null && owner.tolaDetailData!!.vleUserId != null) {
                                                    if (LandingPageActivity.userList.isNotEmpty()) {
                                                        for (i in 0 until LandingPageActivity.userList.size) {
                                                            if (LandingPageActivity.userList[i].id != null &&  LandingPageActivity.userList[i].id!! == owner.tolaDetailData!!.vleUserId) {
                                                                owner.setVLEUserData(LandingPageActivity.userList[i])
                                                                break
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                }
                            }
                        }
                    }
                } else {
                    // With a nonzero resCode, a non-empty alerts list goes to
                    // utils.handleErrorResponse; otherwise the message is toasted, and nothing is
                    // shown when the message is null.
                    if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                        owner.utils!!.handleErrorResponse(owner.mActivity, response.body()?.alerts!!)
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
                    }
                }
            } else {
                // A body without resCode is treated as a failure, showing only its message, if
                // any.
                response.body()?.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
            }
        } else {
            // With no parsed body, the HTTP status message is shown first; if it is blank, the
            // no-response text is picked by comparing the selected language with the lbl_hi
            // string.
            if(!response.message().isNullOrBlank()){
                Toast.showShortToast(owner.mActivity!!, response.message())
            } else if (SessionManager.selectedLanguage == owner.getString(R.string.lbl_hi)) {
                Toast.showShortToast(owner.mActivity!!, owner.getString(R.string.lbl_no_response_from_server_hindi))
            } else {
                Toast.showShortToast(owner.mActivity!!, owner.getString(R.string.lbl_no_response_from_server_english))
            }
        }
    }

    /**
     * Runs when the request fails without a response; after hiding the loader, the throwable's
     * message is shown.
     */
    override fun onFailure(call: Call<UserListPojo>, t: Throwable) {
        //hide the custom loader
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        Toast.showShortToast(owner.mActivity!!, t.message.toString())
    }

}
