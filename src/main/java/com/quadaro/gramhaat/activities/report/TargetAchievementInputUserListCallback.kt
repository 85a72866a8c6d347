/*
 * Handles the user-list response for the target achievement input screen and keeps the screen's
 * employee selection in line with the returned users. A non-empty result replaces the shared
 * LandingPageActivity.userList and binds it through a new UserArrayAdapter. The current employee
 * is cleared if its id is absent, and the only user is selected when exactly one comes back. Every
 * other outcome, failures included, calls clearEmployeeData(true) and reports a message.
 */
package com.quadaro.gramhaat.activities.report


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

class TargetAchievementInputUserListCallback constructor(
    private val mCustomLoaderDialog: CustomLoaderDialog,
    private val owner: TargetAchievementInputActivity
) : Callback<UserListPojo> {

    override fun onResponse(
        call: Call<UserListPojo>,
        response: Response<UserListPojo>
    ) {
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {

                    if (response.body()?.data != null && response.body()?.data?.items != null
                        && response.body()?.data?.items?.isNotEmpty()!!
                    ) {
                        LandingPageActivity.userList = ArrayList()
                        LandingPageActivity.userList.addAll(response.body()?.data?.items!!)

                        owner.employeeArrayAdapter = UserArrayAdapter(
                            owner.baseContext,
                            R.layout.spn_list_item,
                            LandingPageActivity.userList
                        )
                        owner.edtEmployee!!.setAdapter(owner.employeeArrayAdapter)
                        owner.edtEmployee!!.threshold = 1
                        owner.employeeArrayAdapter!!.notifyDataSetChanged()

                        // A linear search for the screen's selectedEmployeeId; i ends equal to len
                        // when no user matches. Example: with users 4, 7 and 9, selected id 7
                        // stops at i = 1, while selected id 5 runs on to i = 3.
                        var i = 0
                        val len = LandingPageActivity.userList.size
                        while (i < len) {
                            if (LandingPageActivity.userList[i].id != null&&
                                LandingPageActivity.userList[i].id == owner.selectedEmployeeId) {
                                break
                            }
                            i++
                        }
                        // The selected employee is no longer in the list
                        if (i >= len) {
                            // Called with false here, whereas the empty, error, no-body and
                            // failure paths all call it with true.
                            owner.clearEmployeeData(false)
                        }


                        //Set default user if 1 user present
                        if( LandingPageActivity.userList.size == 1 ){
                            // This runs after the membership check, so with one user the screen
                            // ends up on that user whether or not the previous selection matched.
                            owner.setEmployeeData(LandingPageActivity.userList[0])
                        }
                    } else {
                        // A success with no users also clears the selection, so an employee from
                        // an earlier list does not stay chosen.
                        owner.clearEmployeeData(true)
                    }
                } else {
                    // Clearing comes before the message, so the field is reset even when only an
                    // alert is shown.
                    owner.clearEmployeeData(true)
                    if( response.body()?.alerts != null && response.body()?.alerts?.isNotEmpty()!!){
                        owner.utils!!.handleErrorResponse(owner.mActivity!!,response.body()?.alerts!!)
                    }else{
                        // orEmpty turns a null message into an empty string, so a toast is still
                        // shown; the other callbacks skip the toast in that case.
                        Toast.showLongToast(
                            owner.mActivity!!,
                            response.body()?.message.orEmpty()
                        )
                    }
                }
            } else {
                owner.clearEmployeeData(true)
                Toast.showLongToast(
                    owner.mActivity!!,
                    response.body()?.message.orEmpty()
                )
            }
        } else {
            owner.clearEmployeeData(true)
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(
                    owner.mActivity!!,
                    response.message()
                )
            } else if (SessionManager.selectedLanguage == owner.getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    owner.mActivity!!,
                    owner.getString(R.string.lbl_no_response_from_server_hindi)
                )
            } else {
                Toast.showShortToast(
                    owner.mActivity!!,
                    owner.getString(R.string.lbl_no_response_from_server_english)
                )
            }
        }

    }

    override fun onFailure(call: Call<UserListPojo>, t: Throwable) {
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
        Toast.showShortToast(owner.mActivity!!, t.message.toString())
        // A failure shows the throwable's message and then resets the employee.
        owner.clearEmployeeData(true)
    }

}
