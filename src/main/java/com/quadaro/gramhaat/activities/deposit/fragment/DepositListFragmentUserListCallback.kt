/*
 * Handles the reply to the employee-list request for DepositListFragment, with the same flow as
 * the store-list callback. When resCode is 0 and items are present, it replaces
 * LandingPageActivity.userList and binds a new UserArrayAdapter to edtEmployee. It then looks for
 * the fragment's selectedEmployeeId in the list. Every failure path calls clearEmployeeData(true)
 * and, except for empty data, shows a toast or passes the alerts to the fragment's utils.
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

/**
 * It sets the fragment's employeeArrayAdapter field and calls clearEmployeeData on the fragment.
 * It keeps no state beyond its two constructor values.
 */
class DepositListFragmentUserListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val fragment: DepositListFragment
) : Callback<UserListPojo> {
    override fun onResponse(
        call: Call<UserListPojo>,
        response: Response<UserListPojo>
    ) {
        // The loader is hidden before any branch runs, so no path leaves it showing.
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        val userListPojo = response.body()

        if (userListPojo != null) {

            when (userListPojo.resCode) {
                0 -> {

                    // Missing or empty items clear the employee data with true and show no
                    // message.
                    if (userListPojo.data == null || userListPojo.data!!.items == null
                        || userListPojo.data!!.items!!.isEmpty()
                    ) {
                        fragment.clearEmployeeData(true)
                    } else {

                        // A new list replaces the shared one, so items from an earlier load are
                        // dropped.
                        LandingPageActivity.userList = ArrayList()
                        LandingPageActivity.userList.addAll(userListPojo.data!!.items!!)

                        fragment.employeeArrayAdapter = UserArrayAdapter(
                            fragment.mActivity,
                            R.layout.spn_list_item,
                            LandingPageActivity.userList
                        )
                        fragment.edtEmployee!!.setAdapter(fragment.employeeArrayAdapter)
                        // A threshold of 1 makes the field filter from the first character typed.
                        fragment.edtEmployee!!.threshold = 1
                        fragment.employeeArrayAdapter!!.notifyDataSetChanged()


                        var index = -1
                        for (count in 0 until LandingPageActivity.userList.size) {
                            // The comparison is exact, unlike the store lookup: no trimming and no
                            // case folding. An id of "E5" matches a selectedEmployeeId of "E5",
                            // but not " e5". Null ids are skipped.
                            if (LandingPageActivity.userList[count].id != null
                                && LandingPageActivity.userList[count].id == fragment.selectedEmployeeId
                            ) {
                                index = count
                                break
                            }
                        }
                        // When the previous selection is missing from the new list, only that
                        // selection is cleared (false). The list stays bound.
                        if (index == -1) {
                            fragment.clearEmployeeData(false)
                        }
                    }
                }
                // A null resCode shows the server message, or empty text when the message is
                // absent.
                null -> {
                    fragment.clearEmployeeData(true)
                    Toast.showLongToast(
                        fragment.mActivity!!, userListPojo.message.orEmpty()
                    )
                }
                else -> {
                    fragment.clearEmployeeData(true)

                    // Server alerts, when present, go to handleErrorResponse instead of a plain
                    // toast.
                    if (userListPojo.alerts == null || userListPojo.alerts!!.isEmpty())
                        Toast.showLongToast(
                            fragment.mActivity!!, userListPojo.message.orEmpty()
                        )
                    else
                        fragment.utils!!.handleErrorResponse(fragment.mActivity, userListPojo.alerts!!)
                }
            }

        } else {
            fragment.clearEmployeeData(true)
            // The HTTP status message is used first. Otherwise a fixed no-response message is
            // used, in Hindi or English, depending on SessionManager.selectedLanguage.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(
                    fragment.mActivity!!,
                    response.message()
                )
            } else if (SessionManager.selectedLanguage == fragment.getString(R.string.lbl_hi)) {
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

    /**
     * Called on transport or conversion errors. The throwable's message is shown, which reads
     * "null" when it has none, and the employee data is cleared.
     */
    override fun onFailure(
        call: Call<UserListPojo>,
        t: Throwable
    ) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        Toast.showShortToast(fragment.mActivity!!, t.message.toString())
        fragment.clearEmployeeData(true)
    }
}
