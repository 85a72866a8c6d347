/*
 * Handles the reply to the role-list request made for CollectedListFragment and fills the
 * fragment's role drop-down from it. Every outcome first hides the loader dialog if it is showing,
 * then either installs the roles or tells the user what went wrong. A successful reply replaces
 * LandingPageActivity.roleList, a shared static list that the role callbacks in this document all
 * reassign, and builds a new RoleArrayAdapter over it. Each toast and alert path dereferences
 * fragment.mActivity with !!, so it must be non-null whenever a reply arrives.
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

/**
 * Takes the loader shown while the request runs and the fragment whose edtRole, roleArrayAdapter,
 * utils and mActivity it reads and writes.
 */
class CollectedListRoleListCallback(private val customLoaderDialog: CustomLoaderDialog, private val fragment: CollectedListFragment) : Callback<RoleListPojo>{
    override fun onResponse(
        call: Call<RoleListPojo>,
        response: Response<RoleListPojo>
    ) {
        // Runs before any branch, so the loader is gone whatever the outcome.
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    // Only a non-empty item list replaces the roles. A success with null data,
                    // null items or an empty list keeps the previous list and adapter and shows
                    // nothing.
                    if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                        // A new ArrayList is assigned rather than the old one being cleared, so an
                        // adapter still built over the previous list keeps its own items.
                        LandingPageActivity.roleList = ArrayList()
                        LandingPageActivity.roleList.addAll(response.body()?.data?.items!!)
                        fragment.roleArrayAdapter = RoleArrayAdapter(
                            fragment.mActivity,
                            R.layout.spn_list_item,
                            LandingPageActivity.roleList!!
                        )
                        fragment.edtRole!!.setAdapter(fragment.roleArrayAdapter)
                        // A threshold of 1 lets suggestions appear after a single typed character.
                        fragment.edtRole!!.threshold = 1
                        fragment.roleArrayAdapter!!.notifyDataSetChanged()
                    }
                } else {

                    // A non-zero resCode prefers the server's alerts. The return stops the plain
                    // message toast from showing as well.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        fragment.utils!!.handleErrorResponse(
                            fragment.mActivity!!,
                            response.body()!!.alerts!!
                        )
                        return
                    }
                    response.body()?.message?.let { Toast.showLongToast(fragment.mActivity!!, it) }
                }
            } else {
                // With no resCode, the body's message is shown when present. A null message shows
                // nothing.
                response.body()?.message?.let { Toast.showLongToast(fragment.mActivity!!, it) }
            }
        } else {
            // No parsed body, as when Retrofit gets a non-2xx status: the HTTP reason phrase is
            // shown if it has text, otherwise a no-response text in the chosen language.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(fragment.mActivity!!, response.message())
            } else {
                // Any selectedLanguage other than the lbl_hi string falls back to the English
                // text.
                if (SessionManager.selectedLanguage == (fragment.getString(R.string.lbl_hi))) {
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

    override fun onFailure(call: Call<RoleListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        // The message may be null, in which case toString() yields the text "null". The roles and
        // adapter keep whatever they held.
        Toast.showShortToast(fragment.mActivity!!,t.message.toString())
    }

}
