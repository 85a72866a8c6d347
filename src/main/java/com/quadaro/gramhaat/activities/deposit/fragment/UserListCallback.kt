/*
 * Applies the employee-list reply to CollectedListFragment's edtEmployee field through the shared
 * LandingPageActivity.userList. A resCode of 0 with items rebuilds the UserArrayAdapter and
 * returns early when selectedEmployeeId is still listed, otherwise it calls
 * clearEmployeeData(false). Every other reply, and onFailure, call clearEmployeeData(true), with a
 * message except when the list was just empty. mActivity, edtEmployee and utils are read with !!,
 * so they must be non-null when the callback runs.
 */
package com.quadaro.gramhaat.activities.deposit.fragment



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

internal class UserListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val fragment: CollectedListFragment
) : Callback<UserListPojo> {

    override fun onResponse(
        call: Call<UserListPojo>,
        response: Response<UserListPojo>
    ) {
        // The loader closes before any branch so the early return cannot leave it showing.
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()
        if (response.body() != null) {
            // A null resCode or any value but 0 is treated as an error.
            if (response.body()?.resCode != null && response.body()?.resCode!! == 0) {
                if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()
                ) {
                    // Assigning a fresh list drops users from any earlier reply before the new
                    // items are added.
                    LandingPageActivity.userList = ArrayList()
                    LandingPageActivity.userList.addAll(response.body()?.data?.items!!)
                    fragment.employeeArrayAdapter =
                        UserArrayAdapter(
                            fragment.mActivity,
                            R.layout.spn_list_item,
                            LandingPageActivity.userList
                        )
                    fragment.edtEmployee!!.setAdapter(fragment.employeeArrayAdapter)
                    fragment.edtEmployee!!.threshold = 1
                    fragment.employeeArrayAdapter!!.notifyDataSetChanged()
                    // Keep the current selection if it is still in the list
                    for (i in 0 until LandingPageActivity.userList.size) {
                        // Ids must equal selectedEmployeeId exactly, with no trim or case folding
                        // as the store match uses, so "E7" misses "e7"; a null selection never
                        // matches and leads to clearEmployeeData(false).
                        if (LandingPageActivity.userList[i].id != null && LandingPageActivity.userList[i].id!! == fragment.selectedEmployeeId
                        ) {
                            return
                        }
                    }
                    fragment.clearEmployeeData(false)
                } else {
                    // An empty list under a success code clears the field without any message.
                    fragment.clearEmployeeData(true)
                }
            } else {
                fragment.clearEmployeeData(true)
                // Alerts are handed to utils.handleErrorResponse; otherwise the server message, or
                // a Hindi or English text chosen by selectedLanguage, is shown as a long toast.
                if (response.body()?.resCode != null && response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                    fragment.utils!!.handleErrorResponse(
                        fragment.mActivity!!,
                        response.body()?.alerts!!
                    )
                } else {
                    Toast.showLongToast(
                        fragment.mActivity!!,
                        response.body()?.message ?: fragment.getString(
                            if (SessionManager.selectedLanguage == fragment.getString(R.string.lbl_hi))
                                R.string.lbl_no_response_from_server_hindi
                            else
                                R.string.lbl_no_response_from_server_english
                        )
                    )
                }
            }
        } else {
            fragment.clearEmployeeData(true)
            // A null body shows the HTTP status message if it has text, else the language
            // fallback.
            if (response.message() != null && !response.message().isBlank()) {
                Toast.showShortToast(
                    fragment.mActivity!!,
                    response.message()
                )
            } else if (SessionManager.selectedLanguage == fragment.getString(
                    R.string.lbl_hi
                )
            ) {
                Toast.showShortToast(
                    fragment.mActivity!!,
                    fragment.getString(R.string.lbl_no_response_from_server_hindi)
                )
            } else {
                Toast.showShortToast(
                    fragment.mActivity!!,
                    fragment.getString(R.string.lbl_no_response_from_server_english)
                )
            }
        }
    }

    override fun onFailure(call: Call<UserListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()
        // Failures clear the employee field as the error replies do.
        Toast.showShortToast(fragment.mActivity!!, t.message.toString())
        fragment.clearEmployeeData(true)
    }
}
