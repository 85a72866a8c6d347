/*
 * Handles the reply to a role-list request made from InquiryListActivity. The loader is hidden
 * first. A reply with resCode 0 and at least one role replaces the shared
 * LandingPageActivity.roleList and binds a new RoleArrayAdapter to the activity's edtRole. Error
 * replies go to the activity's utils when alerts exist, or to a toast otherwise.
 */
package com.quadaro.gramhaat.activities.common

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

class InquiryListRoleListCallback internal constructor(
    private val mCustomLoaderDialog: CustomLoaderDialog,
    private val inquiryListActivity: InquiryListActivity
) : Callback<RoleListPojo> {
    override fun onResponse(
        call: Call<RoleListPojo>,
        response: Response<RoleListPojo>
    ) {
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    if (response.body()?.data != null) {
                        // A missing or empty items list leaves the previous roles and adapter in
                        // place without any message.
                        if (response.body()?.data?.items != null && response.body()?.data?.items!!
                                .isNotEmpty()
                        ) {
                            // Assigning a new list rather than clearing the old one keeps earlier
                            // adapters on their old rows. ProfileRoleListCallback writes the same
                            // shared field.
                            LandingPageActivity.roleList = ArrayList()
                            LandingPageActivity.roleList.addAll(
                                response.body()?.data?.items!!
                            )

                            inquiryListActivity.roleArrayAdapter = RoleArrayAdapter(
                                inquiryListActivity.baseContext, R.layout.spn_list_item,
                                LandingPageActivity.roleList
                            )
                            inquiryListActivity.edtRole!!.setAdapter(inquiryListActivity.roleArrayAdapter)
                            // With threshold 1, the dropdown starts filtering after one typed
                            // character.
                            inquiryListActivity.edtRole!!.threshold = 1
                            inquiryListActivity.roleArrayAdapter!!.notifyDataSetChanged()
                        }
                    }
                } else {
                    // The if/else makes alerts and the message toast exclusive, so no early return
                    // is needed here.
                    if (response.body()!!.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                        inquiryListActivity.utils!!.handleErrorResponse(
                            inquiryListActivity.mActivity!!, response.body()!!.alerts!!
                        )
                    } else Toast.showLongToast(
                        inquiryListActivity.mActivity!!,
                        response.body()?.message.orEmpty()
                    )
                }
            } else Toast.showLongToast(
                inquiryListActivity.mActivity!!, response.body()?.message.orEmpty()
            )
        } else {
            // The HTTP status text is preferred, and only a blank one falls back to the fixed
            // no-response text in Hindi or English.
            if (!response.message()
                    .isNullOrBlank()
            ) Toast.showShortToast(inquiryListActivity.mActivity!!, response.message())
            else if (SessionManager.getSelectedLanguage() == inquiryListActivity.getString(R.string.lbl_hi)) Toast.showShortToast(
                inquiryListActivity.mActivity!!,
                inquiryListActivity.getString(R.string.lbl_no_response_from_server_hindi)
            )
            else Toast.showShortToast(
                inquiryListActivity.mActivity!!,
                inquiryListActivity.getString(R.string.lbl_no_response_from_server_english)
            )
        }
    }

    override fun onFailure(call: Call<RoleListPojo>, t: Throwable) {
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
        // Unlike the store and user callbacks, nothing on the activity is cleared after a failure.
        Toast.showShortToast(inquiryListActivity.mActivity!!, t.message.toString())
    }

}
