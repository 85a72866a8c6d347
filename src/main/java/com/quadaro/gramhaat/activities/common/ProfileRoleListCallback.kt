/*
 * Handles the reply to a role-list request made from ProfileActivity. A reply with resCode 0 and
 * at least one role replaces the shared LandingPageActivity.roleList and binds a new
 * RoleArrayAdapter to edtRole. When an existing user is being updated or viewed, it preselects
 * that user's first role through setRoleData. Error replies go to the activity's utils when alerts
 * exist, otherwise to a toast of the message. Nothing on the activity is cleared on any failure.
 */
package com.quadaro.gramhaat.activities.common



import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.RoleArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.user.RoleListPojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileRoleListCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val profileActivity: ProfileActivity
) : Callback<RoleListPojo> {
    override fun onResponse(
        call: Call<RoleListPojo>,
        response: Response<RoleListPojo?>
    ) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        if (response?.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    // A missing or empty items list leaves the previous roles and selection
                    // untouched, with no message.
                    if (response.body()?.data != null && response.body()?.data?.items!= null && response.body()?.data?.items!!.isNotEmpty()
                    ) {
                        // InquiryListRoleListCallback replaces this same shared list, so whichever
                        // reply arrives last decides what LandingPageActivity.roleList holds.
                        LandingPageActivity.roleList = ArrayList()
                        LandingPageActivity.roleList!!.addAll(response.body()?.data?.items!!)
                        profileActivity.roleArrayAdapter = RoleArrayAdapter(
                            profileActivity.baseContext,
                            R.layout.spn_list_item,
                            LandingPageActivity.roleList!!
                        )
                        profileActivity.edtRole!!.setAdapter(profileActivity.roleArrayAdapter)
                        profileActivity.edtRole!!.threshold = 1
                        profileActivity.roleArrayAdapter!!.notifyDataSetChanged()
                        // When updating or viewing a user, preselect the user's first role in the list
                        if (profileActivity.mode != null && profileActivity.mode!!.isNotBlank() && (profileActivity.mode.equals("update", true) || profileActivity.mode.equals("view", true)) && profileActivity.intent.extras!!.containsKey("position") && profileActivity.intent.extras!!.containsKey("data") && profileActivity.userData != null && profileActivity.userData!!.roles != null && profileActivity.userData!!.roles!!.isNotEmpty() && profileActivity.userData!!.roles!![0].roleId != null && LandingPageActivity.roleList!!.isNotEmpty()) {
                            // Only the first entry of userData.roles is looked up. The loop stops
                            // at the first list entry whose id equals it, so if the second and
                            // third entries both match, only the second is passed to setRoleData.
                            for (i: Int in 0 until LandingPageActivity.roleList!!.size) {
                                if (LandingPageActivity.roleList!![i].id != null && LandingPageActivity.roleList!![i].id == profileActivity.userData!!.roles!![0].roleId) {
                                    profileActivity.setRoleData(LandingPageActivity.roleList!![i])
                                    break
                                }
                            }
                        }
                    }
                } else if (response.body()?.alerts != null && response.body()!!.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                    profileActivity.utils!!.handleErrorResponse(profileActivity.mActivity, response.body()!!.alerts!!)
                } else {
                    Toast.showLongToast(
                        profileActivity.mActivity,
                        response.body()?.message!!
                    )
                }
            } else {
                Toast.showLongToast(
                    profileActivity.mActivity,
                    response.body()?.message!!
                )
            }
        } else if (response?.message().isNullOrBlank()) {
            if (SessionManager.selectedLanguage == profileActivity.getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    profileActivity.mActivity,
                    profileActivity.getString(R.string.lbl_no_response_from_server_hindi)
                )
            } else {
                Toast.showShortToast(
                    profileActivity.mActivity,
                    profileActivity.getString(R.string.lbl_no_response_from_server_english)
                )
            }
        } else {
            Toast.showShortToast(
                profileActivity.mActivity,
                response.message()
            )
        }
    }

    override fun onFailure(
        call: Call<RoleListPojo>,
        t: Throwable
    ) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        // A transport failure only hides the loader and shows the throwable's message, and roles
        // already loaded stay in place.
        Toast.showShortToast(profileActivity.mActivity, t.message.toString())
    }
}
