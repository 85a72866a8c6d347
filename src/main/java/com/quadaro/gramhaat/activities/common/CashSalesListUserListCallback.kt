/*
 * Feeds CashSalesListActivity's employee field from a user-list response. A reply with resCode 0
 * and items replaces LandingPageActivity's shared userList, builds a new UserArrayAdapter on it
 * and attaches that adapter to edtEmployee. The current selectedEmployeeId is kept when an item's
 * id, converted with toInt(), equals it; otherwise clearEmployeeData(false) runs. Empty lists,
 * rejected or missing resCodes, null bodies and transport failures call clearEmployeeData(true),
 * and all but the empty-list case also show a message when one is available.
 */
package com.quadaro.gramhaat.activities.common



import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.user.UserData
import com.quadaro.gramhaat.pojo.user.UserListPojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The constructor is internal, so only code in the same module can create this callback.
 */
class CashSalesListUserListCallback internal constructor(
        private val customLoaderDialog: CustomLoaderDialog,
        private val outer: CashSalesListActivity
) : Callback<UserListPojo?> {
    override fun onResponse(call: Call<UserListPojo?>, response: Response<UserListPojo?>) {
        // The loader is hidden before any branching.
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        // A null body goes to the last branch, which clears the employee and reports the HTTP
        // status text or a fallback.
        if (response.body() != null) {
            if (response.body()!!.resCode != null) {
                // Only resCode 0 loads users; any other value clears the employee with true and
                // reports alerts or the message.
                if (response.body()!!.resCode == 0) {
                    // An empty or missing items list clears the employee with true and shows no
                    // message.
                    if (response.body()!!.data != null && response.body()!!.data?.items != null && response.body()!!.data?.items!!.isNotEmpty()) {
                        // A new list instance replaces the shared one, so it holds only this
                        // response's users.
                        LandingPageActivity.Companion.userList =
                            ArrayList<UserData>()
                        LandingPageActivity.Companion.userList.addAll(
                            response.body()!!.data?.items!!
                        )
                        outer.employeeArrayAdapter =
                            UserArrayAdapter(
                                outer.baseContext,
                                R.layout.spn_list_item,
                                LandingPageActivity.Companion.userList
                            )
                        outer.edtEmployee!!.setAdapter(outer.employeeArrayAdapter)
                        // Suggestions begin after one typed character.
                        outer.edtEmployee!!.setThreshold(1)
                        outer.employeeArrayAdapter!!.notifyDataSetChanged()
                        // Keep the selected employee if still in the list, otherwise clear it
                        for (i in LandingPageActivity.Companion.userList.indices) {
                            // Each non-null id is converted with toInt() before the comparison, so
                            // the match is numeric: an id converting to 42 matches a
                            // selectedEmployeeId of 42, and a null selectedEmployeeId matches
                            // nothing.
                            if (LandingPageActivity.Companion.userList[i].id != null && LandingPageActivity.Companion.userList[i].id!!.toInt() == outer.selectedEmployeeId
                            ) {
                                // The early return keeps the current employee and skips
                                // clearEmployeeData.
                                return
                            }
                        }
                        // false is passed only here, where users did load but the selected one is
                        // not among them.
                        outer.clearEmployeeData(false)
                    } else {
                        outer.clearEmployeeData(true)
                    }
                } else {
                    outer.clearEmployeeData(true)
                    // Alerts take precedence over the plain message; with neither, nothing is
                    // shown.
                    if (response.body()!!.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        outer.utils!!.handleErrorResponse(
                            outer.mActivity,
                            response.body()!!.alerts!!
                        )
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(outer.mActivity, it) }
                    }
                }
            } else {
                outer.clearEmployeeData(true)
                response.body()!!.message?.let { Toast.showLongToast(outer.mActivity, it) }
            }
        } else {
            outer.clearEmployeeData(true)

            // The HTTP status text is shown when present; otherwise a fixed Hindi or English
            // string is chosen from the session language.
            if (response.message() != null && !response.message().isBlank()) {
                Toast.showShortToast(outer.mActivity, response.message())
            } else {
                if (SessionManager.selectedLanguage == outer.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        outer.mActivity,
                        outer.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        outer.mActivity,
                        outer.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
        }
    }

    /**
     * Shows the throwable's message, then clears the employee with true.
     */
    override fun onFailure(call: Call<UserListPojo?>, t: Throwable) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        Toast.showShortToast(outer.mActivity, t.message.toString())
        outer.clearEmployeeData(true)
    }
}
