/*
 * Handles the reply to the role-list request made for DepositListFragment and fills its role
 * drop-down, edtRole with roleArrayAdapter. It follows the same branch order as the company
 * callback in this package: hide the loader, then split on body presence and resCode. A success
 * with items replaces the shared static LandingPageActivity.roleList and builds a new
 * RoleArrayAdapter over it. Unlike the company path, no default selection follows. Failures are
 * reported through toasts or the fragment's utils, and each of those paths dereferences mActivity
 * with !!.
 */
package com.quadaro.gramhaat.activities.deposit.fragment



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

class DepositListRoleListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val fragment: DepositListFragment
) : Callback<RoleListPojo> {

    /**
     * A transport or conversion failure hides the loader and shows the throwable's message, which
     * reads "null" when absent. The role list is kept.
     */
    override fun onFailure(call: Call<RoleListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing()) {
            customLoaderDialog.hide()
        }
        Toast.showShortToast(fragment.mActivity!!, t.message.toString())
    }

    override fun onResponse(
        call: Call<RoleListPojo>,
        response: Response<RoleListPojo>
    ) {
        // Hidden first, so no branch below can leave the loader on screen.
        if (customLoaderDialog.isShowing()) {
            customLoaderDialog.hide()
        }

        if (response.body() != null) {

            // The three branches below handle resCode 0, null, and any other value, in that order.
            if (response.body()?.resCode != null && response.body()?.resCode!! == 0) {

                if (response.body()?.data != null) {

                    // A null or empty items list keeps the previous roles and adapter and shows
                    // nothing.
                    if (response.body()?.data?.items != null && !response.body()?.data?.items!!
                            .isEmpty()
                    ) {

                        // Reassigned rather than cleared. The other role callbacks in this
                        // document write to the same static list.
                        LandingPageActivity.roleList = ArrayList()
                        LandingPageActivity.roleList.addAll(response.body()?.data?.items!!)

                        fragment.roleArrayAdapter =
                            RoleArrayAdapter(
                                fragment.mActivity,
                                R.layout.spn_list_item,
                                LandingPageActivity.roleList
                            )
                        fragment.edtRole!!.setAdapter(fragment.roleArrayAdapter)
                        // A threshold of 1 shows suggestions after a single character.
                        fragment.edtRole!!.threshold = 1
                        fragment.roleArrayAdapter!!.notifyDataSetChanged()
                    }


                }

            } else if (response.body()?.resCode == null) {
                // A missing resCode shows the message. A null message becomes an empty-text toast
                // through orEmpty.
                Toast.showLongToast(
                    fragment.mActivity!!,
                    response.body()?.message.orEmpty()
                )
            } else {

                // Alerts take precedence over the message. An empty alerts list counts as none.
                if (response.body()?.alerts != null &&
                    !response.body()!!.alerts!!.isEmpty()
                )
                    fragment.utils!!.handleErrorResponse(
                        fragment.mActivity!!,
                        response.body()!!.alerts!!
                    )
                else
                    Toast.showLongToast(
                        fragment.mActivity!!,
                        response.body()?.message.orEmpty()
                    )
            }

        } else if (!response.message().isNullOrBlank()) {
            // The body is null, so the HTTP reason phrase is the only server text available.
            Toast.showShortToast(fragment.mActivity!!, response.message())
        } else {
            // Hindi text is used only when selectedLanguage equals the lbl_hi string. Every other
            // value, including null, gets English.
            if (SessionManager.selectedLanguage.equals(fragment.getString(R.string.lbl_hi))) {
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
