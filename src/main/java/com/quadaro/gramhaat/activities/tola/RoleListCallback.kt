/*
 * Handles the Retrofit reply to a role-list request from TolaListActivity, following the same flow
 * as the company list. After the loader is hidden, a body with resCode 0 and non-empty data.items
 * replaces the shared LandingPageActivity.roleList and is bound through a new RoleArrayAdapter to
 * edtRole. Unlike the company flow, no default entry is selected afterwards. Error codes send
 * alerts to the activity's handler or show the message, and a null body or a failure shows a short
 * toast.
 */
package com.quadaro.gramhaat.activities.tola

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

class RoleListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val tolaActivity: TolaListActivity
) : Callback<RoleListPojo> {
    override fun onResponse(
        call: Call<RoleListPojo>,
        response: Response<RoleListPojo>
    ) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    // An empty or missing items list on success leaves the earlier roleList and
                    // adapter untouched and shows nothing.
                    if (response.body()?.data != null
                        && response.body()?.data?.items != null
                        && response.body()?.data?.items!!.isNotEmpty()
                    ) {
                        // Reassigning instead of clearing means any earlier RoleArrayAdapter still
                        // points at the previous list object.
                        LandingPageActivity.roleList = ArrayList()
                        LandingPageActivity.roleList.addAll(response.body()?.data?.items!!)
                        tolaActivity.roleArrayAdapter = RoleArrayAdapter(
                            tolaActivity.baseContext,
                            R.layout.spn_list_item,
                            LandingPageActivity.roleList
                        )
                        tolaActivity.edtRole!!.setAdapter(tolaActivity.roleArrayAdapter)
                        // One typed character is enough to start filtering the role suggestions.
                        tolaActivity.edtRole!!.threshold = 1
                        tolaActivity.roleArrayAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    // Alerts are passed to the activity's handler when present, and otherwise the
                    // body's message is shown, or empty text if it is null.
                    if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                        tolaActivity.utils!!.handleErrorResponse(
                            tolaActivity.mActivity,
                            response.body()?.alerts!!
                        )
                    } else {
                        Toast.showLongToast(
                            tolaActivity.mActivity,
                            response.body()?.message.orEmpty()
                        )
                    }
                }
            } else {
                Toast.showLongToast(
                    tolaActivity.mActivity,
                    response.body()?.message.orEmpty()
                )
            }
        } else {

            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(
                    tolaActivity.mActivity,
                    response.message()
                )
            } else {
                // Hindi text is chosen only when selectedLanguage matches the lbl_hi string
                // resource.
                if (SessionManager.selectedLanguage == tolaActivity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        tolaActivity.mActivity,
                        tolaActivity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        tolaActivity.mActivity,
                        tolaActivity.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
        }
    }

    override fun onFailure(
        call: Call<RoleListPojo>,
        t: Throwable
    ) {
        // Failures reach this method instead of onResponse, so the loader must be hidden here too.
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        Toast.showShortToast(
            tolaActivity.mActivity,
            t.message.toString()
        )
    }

}
