/*
 * Processes the result of a user-list request for PendingCollectionListFragment's employee field.
 * A reply with resCode 0 and a non-empty item list replaces the shared
 * LandingPageActivity.userList, wraps it in a new UserArrayAdapter and binds that adapter to
 * edtEmployee. The current selectedEmployeeId survives only if some item carries the same id;
 * otherwise clearEmployeeData(false) runs. Every empty, rejected, bodiless or failed outcome calls
 * clearEmployeeData(true) and, except for the empty list, shows the best message available.
 */
package com.quadaro.gramhaat.activities.collection.fragment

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

class PendingCollectionListUserListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val fragment: PendingCollectionListFragment
) : Callback<UserListPojo?> {
    override fun onResponse(
        call: Call<UserListPojo?>,
        response: Response<UserListPojo?>
    ) {
        // Hidden before any branching, so the loader goes away on every outcome.
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        // A null body means an unsuccessful HTTP status or no content; that path shows the HTTP
        // status text or a fixed message in the session's language.
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // A nonzero resCode is an application-level rejection even though the HTTP call
                // succeeded.
                if (response.body()?.resCode!! == 0) {
                    if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items!!
                            .isNotEmpty()
                    ) {
                        // A new list instance replaces the shared one and is filled from this
                        // response before the adapter is created on it.
                        LandingPageActivity.userList = ArrayList()
                        LandingPageActivity.userList.addAll(response.body()?.data?.items!!)
                        fragment.employeeArrayAdapter = UserArrayAdapter(
                            fragment.mActivity,
                            R.layout.spn_list_item,
                            LandingPageActivity.userList
                        )
                        fragment.edtEmployee!!.setAdapter(fragment.employeeArrayAdapter)
                        // Suggestions start from the first typed character.
                        fragment.edtEmployee!!.threshold = 1
                        fragment.employeeArrayAdapter!!.notifyDataSetChanged()
                        // Keep the current employee selection only if it is still in the list
                        for (i in LandingPageActivity.userList.indices) {
                            // Ids are compared with == as they are, with no trimming or case
                            // folding, and null ids are skipped; if nothing matches, including
                            // when selectedEmployeeId is null, the selection is cleared with
                            // false.
                            if (LandingPageActivity.userList[i].id != null &&
                                LandingPageActivity.userList[i].id!! == fragment.selectedEmployeeId
                            ) {
                                // The early return keeps the existing employee selection and skips
                                // clearEmployeeData.
                                return
                            }
                        }
                        // false is passed only here, where a list did load but does not contain
                        // the selected employee.
                        fragment.clearEmployeeData(false)
                    } else {
                        fragment.clearEmployeeData(true)
                    }
                } else {
                    fragment.clearEmployeeData(true)
                    // Alerts go to utils.handleErrorResponse; without them, a long toast shows the
                    // server message if there is one.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        fragment.utils!!.handleErrorResponse(
                            fragment.mActivity!!,
                            response.body()!!.alerts!!
                        )
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(fragment.mActivity!!, it) }
                    }
                }
            } else {
                fragment.clearEmployeeData(true)
                response.body()?.message?.let { Toast.showLongToast(fragment.mActivity!!, it) }
            }
        } else {
            fragment.clearEmployeeData(true)
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(fragment.mActivity!!, response.message())
            } else {
                // The Hindi or English fallback is picked by comparing
                // SessionManager.getSelectedLanguage() with the lbl_hi string.
                if (SessionManager.getSelectedLanguage() == fragment.getString(R.string.lbl_hi)) {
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
    }

    /**
     * On a network or conversion failure, the throwable's message is shown and the employee
     * selection is cleared with true.
     */
    override fun onFailure(
        call: Call<UserListPojo?>,
        t: Throwable
    ) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        Toast.showShortToast(fragment.mActivity!!, t.message.toString())
        fragment.clearEmployeeData(true)
    }
}
