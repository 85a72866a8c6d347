/*
 * Handles the employee-list reply for CollectionListFragment, following the same flow as the store
 * callback. After hiding the loader, a successful, non-empty reply replaces
 * LandingPageActivity.userList, binds it to edtEmployee through a UserArrayAdapter, and keeps the
 * current employee only if fragment.selectedEmployeeId is still present. If it is not,
 * clearEmployeeData(false) runs. Every other outcome, such as an empty list, a rejected or
 * code-less body, a missing body or a network failure, calls clearEmployeeData(true) before any
 * message appears. The fragment's edtEmployee and utils must be non-null on the paths that use
 * them.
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

class CollectionListUserListCallback(private val mCustomLoaderDialog: CustomLoaderDialog, private val fragment: CollectionListFragment) : Callback<UserListPojo> {

    override fun onResponse(call: Call<UserListPojo>, response: Response<UserListPojo>) {
        if (mCustomLoaderDialog.isShowing)
        {
            mCustomLoaderDialog.hide()
        }

        if (response.body() != null)
        {
            if (response.body()?.resCode != null)
            {
                if (response.body()?.resCode == 0)
                {
                    // The first two checks are already covered by isNullOrEmpty. Missing or empty
                    // items fall to clearEmployeeData(true).
                    if (response.body()?.data != null && response.body()?.data?.items != null && !response.body()?.data?.items.isNullOrEmpty())
                    {
                        // The shared static list is replaced, not extended, so employees from an
                        // earlier reload do not remain.
                        LandingPageActivity.userList = ArrayList()
                        LandingPageActivity.userList.addAll(response.body()?.data?.items!!)
                        fragment.employeeArrayAdapter = UserArrayAdapter(
                            fragment.mActivity,
                            R.layout.spn_list_item,
                            LandingPageActivity.userList
                        )

                        fragment.edtEmployee!!.setAdapter(fragment.employeeArrayAdapter)
                        // Suggestions start after one typed character.
                        fragment.edtEmployee!!.threshold = 1

                        fragment.employeeArrayAdapter!!.notifyDataSetChanged()

                        // Keep the current selection when the employee is still in the new list
                        for (i in LandingPageActivity.userList.indices)
                        {
                            // Ids are compared with plain equality, without the trimming or case
                            // folding used for stores. A null selectedEmployeeId never matches, so
                            // the loop finishes and clearEmployeeData(false) runs.
                            if (LandingPageActivity.userList[i].id != null && fragment.selectedEmployeeId != null && LandingPageActivity.userList[i].id!! == fragment.selectedEmployeeId)
                            {
                                // A match keeps the selection and skips the clear below.
                                return
                            }
                        }
                        // Reached only when the list loaded but no entry has the selected id.
                        fragment.clearEmployeeData(false)
                    }
                    else
                    {
                        fragment.clearEmployeeData(true)
                    }
                }
                else
                {
                    // Clearing happens before the alert or toast, so a rejected request never
                    // leaves an old employee selected.
                    fragment.clearEmployeeData(true)
                    if (response.body()?.alerts != null && !response.body()?.alerts.isNullOrEmpty())
                    {
                        // When alerts are present they replace the body message; only one of the
                        // two is shown.
                        fragment.utils!!.handleErrorResponse(fragment.mActivity, response.body()?.alerts!!)
                    }
                    else
                    {
                        response.body()?.message?.let { Toast.showLongToast(fragment.mActivity, it) }
                    }
                }
            }
            else
            {
                // A body without a resCode is handled like a rejection: data is cleared and any
                // message is shown.
                fragment.clearEmployeeData(true)
                response.body()?.message?.let { Toast.showLongToast(fragment.mActivity, it) }
            }
        }
        else
        {
            fragment.clearEmployeeData(true)
            // A blank or absent HTTP message falls back to a fixed no-response text in Hindi or
            // English, depending on the session language.
            if (response.message() != null && !response.message().isNullOrBlank())
            {
                Toast.showShortToast(fragment.mActivity, response.message())
            }
            else
            {
                if (SessionManager.selectedLanguage == fragment.getString(R.string.lbl_hi))
                {
                    Toast.showShortToast(fragment.mActivity, fragment.getString(R.string.lbl_no_response_from_server_hindi))
                }
                else
                {
                    Toast.showShortToast(fragment.mActivity, fragment.getString(R.string.lbl_no_response_from_server_english))
                }
            }
        }
    }

    override fun onFailure(call: Call<UserListPojo>, t: Throwable) {
        if (mCustomLoaderDialog.isShowing)
        {
            mCustomLoaderDialog.hide()
        }

        // A throwable without a message is shown as "null", and the employee data is then cleared.
        Toast.showShortToast(fragment.mActivity, t.message.toString())
        fragment.clearEmployeeData(true)
    }
}
