/*
 * Handles the role-list reply for PendingCollectionListFragment, following the same flow as the
 * CollectionListFragment role callback. After hiding the loader, a successful, non-empty reply
 * replaces the shared LandingPageActivity.roleList and binds it to the fragment's edtRole through
 * a new RoleArrayAdapter; no role is selected afterwards. A non-zero result code passes alerts to
 * the fragment's utils or toasts the body message. A missing body toasts the HTTP message or a
 * Hindi or English no-response text, and a transport failure toasts the exception message. The
 * same static roleList is also written by the other fragment's role callback.
 */
package com.quadaro.gramhaat.activities.collection.fragment

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.RoleArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.RoleListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PendingCollectionListRoleListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val fragment: PendingCollectionListFragment
) : Callback<RoleListPojo> {

    override fun onResponse(call: Call<RoleListPojo>, response: Response<RoleListPojo>) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // The null check on resCode just above makes the !! here safe to evaluate.
                if (response.body()?.resCode!! == 0) {
                    // When items are missing or empty, nothing is changed and no message is shown.
                    if ((response.body()?.data != null) && (response.body()?.data?.items != null) && (response.body()?.data?.items!!.isNotEmpty())) {
                        // Assigning a fresh list means roles from an earlier load are not kept
                        // alongside the new ones.
                        LandingPageActivity.roleList = ArrayList<RoleData>()
                        LandingPageActivity.roleList!!.addAll(response.body()!!.data!!.items!!)

                        fragment.roleArrayAdapter = RoleArrayAdapter(
                            fragment.mActivity,
                            R.layout.spn_list_item, LandingPageActivity.roleList!!
                        )
                        fragment.edtRole!!.setAdapter(fragment.roleArrayAdapter)
                        // A threshold of 1 starts role suggestions after the first typed
                        // character.
                        fragment.edtRole!!.threshold = 1
                        fragment.roleArrayAdapter!!.notifyDataSetChanged()
                    }
                } else if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                    fragment.utils!!.handleErrorResponse(
                        fragment.mActivity!!,
                        response.body()!!.alerts!!
                    )
                } else {
                    response.body()?.message?.let { Toast.showLongToast(fragment.mActivity!!, it) }
                }
            } else {
                // A body missing its resCode is reported through its message alone.
                response.body()?.message?.let { Toast.showLongToast(fragment.mActivity!!, it) }
            }
        } else if (response.message() != null && response.message().isNotBlank()) {
            Toast.showShortToast(fragment.mActivity!!, response.message())
        } else {
            // Hindi text is used only when the session language equals the lbl_hi string; every
            // other value gets English.
            if (SessionManager.selectedLanguage == fragment.getString(R.string.lbl_hi)) {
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

    override fun onFailure(call: Call<RoleListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        // A null exception message becomes the toast text "null".
        Toast.showShortToast(fragment.mActivity!!, t.message.toString())
    }

}
