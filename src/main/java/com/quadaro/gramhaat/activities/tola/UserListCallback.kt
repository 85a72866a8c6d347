/*
 * Handles the Retrofit reply to a user list request for TolaListActivity. On success with a
 * non-empty list, it replaces the shared LandingPageActivity.userList and rebuilds the
 * autocomplete adapter on the activity's employee field. It keeps the chosen employee only if that
 * id is still present. Every other outcome clears the employee data and, where the body or HTTP
 * response carries a message, shows it as a toast. Both callbacks first hide the loader dialog if
 * it is showing.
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

class UserListCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val listActivity: TolaListActivity
) : Callback<UserListPojo> {


    override fun onResponse(call: Call<UserListPojo>, response: Response<UserListPojo>) {
        if (loaderDialog.isShowing)
            loaderDialog.hide()
        // A null body takes the last else branch, which falls back to the HTTP status message or a
        // localized no-response text.
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode!! == 0) {
                    if (response.body()?.data != null) {
                        if (response.body()?.data?.items != null && !response.body()?.data?.items!!.isEmpty()) {
                            // A fresh list replaces the shared static one, so entries from an
                            // earlier response are dropped rather than merged.
                            LandingPageActivity.userList = ArrayList()
                            LandingPageActivity.userList.addAll(response.body()?.data?.items!!)

                            listActivity.employeeArrayAdapter = UserArrayAdapter(
                                listActivity.baseContext,
                                R.layout.spn_list_item, LandingPageActivity.userList
                            )
                            listActivity.edtEmployee!!.setAdapter(listActivity.employeeArrayAdapter)
                            // A threshold of 1 makes suggestions appear after the first typed
                            // character.
                            listActivity.edtEmployee!!.threshold = 1
                            listActivity.employeeArrayAdapter!!.notifyDataSetChanged()

                            // Keep the current selection only if it is still in the new list
                            for (i in 0 until LandingPageActivity.userList.size) {
                                // Entries with a null id are skipped. For ids [3, 7], a
                                // selectedEmployeeId of 7 returns early and keeps the selection,
                                // while 5 ends the loop and reaches clearEmployeeData(false).
                                if (LandingPageActivity.userList[i].id != null) {
                                    if (LandingPageActivity.userList[i].id == listActivity.selectedEmployeeId)
                                        return
                                }
                            }
                            // This is the only call passing false; every empty, error and failure
                            // path passes true.
                            listActivity.clearEmployeeData(false)
                        } else
                            listActivity.clearEmployeeData(true)
                    } else
                        listActivity.clearEmployeeData(true)
                } else {
                    // Any resCode other than 0 is treated as a server-side rejection.
                    listActivity.clearEmployeeData(true)
                    if (response.body()?.alerts != null && !response.body()?.alerts!!.isEmpty()) {
                        // Structured alerts take priority, and the plain message is shown only
                        // when alerts are null or empty.
                        listActivity.utils!!.handleErrorResponse(
                            listActivity.mActivity,
                            response.body()?.alerts!!
                        )
                    } else
                        response.body()?.message?.let { Toast.showLongToast(listActivity.mActivity!!, it) }
                }
            } else {
                listActivity.clearEmployeeData(true)
                response.body()?.message?.let { Toast.showLongToast(listActivity.mActivity!!, it) }
            }
        } else {
            listActivity.clearEmployeeData(true)
            // Whitespace-only HTTP messages fail the isBlank check and fall through to the
            // localized fallback.
            if (!response.message().isNullOrEmpty() && !response.message().isBlank()) {
                Toast.showShortToast(listActivity.mActivity!!, response.message())
            } else {
                // The Hindi text is chosen only when the session language equals the lbl_hi
                // string; any other value gets English.
                if (SessionManager.selectedLanguage == listActivity.getString(R.string.lbl_hi))
                    Toast.showShortToast(
                        listActivity.mActivity!!,
                        listActivity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                else
                    Toast.showShortToast(
                        listActivity.mActivity!!,
                        listActivity.getString(R.string.lbl_no_response_from_server_english)
                    )
            }
        }
    }

    override fun onFailure(call: Call<UserListPojo>, t: Throwable) {
        if (loaderDialog.isShowing)
            loaderDialog.hide()
        // A transport or conversion failure reports the throwable's message, then clears the
        // employee data.
        Toast.showShortToast(listActivity.mActivity!!, t.message.toString())
        listActivity.clearEmployeeData(true)
    }

}
