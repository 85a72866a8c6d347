/*
 * Handles the role-list response for the target achievement input screen and fills the shared
 * LandingPageActivity.roleList used by its role field. When the screen's report equals the product
 * target incentive report label, only roles whose trimmed name is "AM" (ignoring case) are kept;
 * otherwise every returned role is kept. The list is bound through a new RoleArrayAdapter. If
 * exactly one role remains, setRoleData selects it automatically. Error bodies go to the error
 * handler or a toast, and both callbacks hide the loader dialog first.
 */
package com.quadaro.gramhaat.activities.report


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

class TargetAchievementInputRoleListCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val owner: TargetAchievementInputActivity
) : Callback<RoleListPojo> {

    override fun onResponse(
        call: Call<RoleListPojo>,
        response: Response<RoleListPojo>
    ) {
        if (loaderDialog.isShowing)
            loaderDialog.hide()
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    if (response.body()?.data != null) {
                        if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                            // The list is reset before filtering. Under the report filter, a
                            // response with no AM role therefore leaves an empty list and an empty
                            // adapter.
                            LandingPageActivity.roleList = ArrayList()
                            // The product target incentive report only offers the AM role
                            if (owner.report != null && !owner.report!!.isBlank() && owner.report!!.equals(
                                    owner.getString(R.string.lbl_product_target_incentive_report),
                                    ignoreCase = true
                                )
                            ) {
                                for (i in response.body()?.data?.items!!.indices) {
                                    // Names are null-checked and trimmed, so " am " matches while
                                    // a null or empty name is skipped.
                                    if (response.body()?.data?.items!![i].name != null && response.body()?.data?.items!![i].name!!.isNotEmpty()
                                        && response.body()?.data?.items!![i].name!!.trim()
                                            .equals("AM", ignoreCase = true)
                                    )
                                        LandingPageActivity.roleList.add(response.body()?.data?.items!![i])
                                }
                            } else
                                LandingPageActivity.roleList.addAll(response.body()?.data?.items!!)

                            owner.roleArrayAdapter = RoleArrayAdapter(
                                owner.baseContext, R.layout.spn_list_item, LandingPageActivity.roleList
                            )
                            owner.edtRole!!.setAdapter(owner.roleArrayAdapter)
                            owner.edtRole!!.threshold = 1
                            owner.roleArrayAdapter!!.notifyDataSetChanged()
                            // Example: under the filter, a response with roles AM and X keeps one
                            // entry, which is then selected for the user. Two or more entries wait
                            // for a manual choice.
                            if (LandingPageActivity.roleList.size == 1) {
                                val item: RoleData = LandingPageActivity.roleList[0]
                                owner.setRoleData(item)
                            }
                        }
                    }
                } else {
                    // For a non-zero resCode, non-empty alerts go to the error handler; otherwise
                    // the server message is shown if present.
                    if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                        owner.utils!!.handleErrorResponse(
                            owner.mActivity,
                            response.body()?.alerts!!
                        )
                    } else
                        response.body()?.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
                }
            } else
                response.body()?.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
        } else {
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(owner.mActivity!!, response.message())
            } else {
                if (SessionManager.selectedLanguage == owner.getString(R.string.lbl_hi))
                    Toast.showShortToast(
                        owner.mActivity!!,
                        owner.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                else
                    Toast.showShortToast(
                        owner.mActivity!!,
                        owner.getString(R.string.lbl_no_response_from_server_english)
                    )
            }
        }
    }

    /**
     * A failure leaves the role list unchanged and only shows the throwable's message as a short
     * toast.
     */
    override fun onFailure(call: Call<RoleListPojo>, t: Throwable) {
        if (loaderDialog.isShowing)
            loaderDialog.hide()
        Toast.showShortToast(owner.mActivity!!, t.message.toString())
    }

}
