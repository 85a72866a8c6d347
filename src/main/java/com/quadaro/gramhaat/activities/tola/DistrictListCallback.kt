/*
 * Handles the Retrofit reply to a district-list request from CreateTolaActivity, mirroring the
 * city-list flow. After hiding the loader, a resCode of 0 with a non-empty item list rebuilds
 * LandingPageActivity.districtList. A new DistrictListAdapter over that list is then attached to
 * the activity's district field. Non-zero codes, a missing resCode, a null body or a transport
 * failure each produce a toast or alert instead. The `!!` accesses require the activity's
 * mActivity, utils and edtDistrict to be set before the reply arrives.
 */
package com.quadaro.gramhaat.activities.tola


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.DistrictListAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.district.DistrictListPojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DistrictListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val activity: CreateTolaActivity
) : Callback<DistrictListPojo> {
    override fun onResponse(
        call: Call<DistrictListPojo>,
        response: Response<DistrictListPojo>,
    ) {
        // Hiding first means the loader closes whichever branch follows.
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()

        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Only resCode 0 counts as success; a null data or an empty items list on success
                // leaves the earlier districts and adapter untouched.
                if (response.body()?.resCode == 0) {
                    // Replace the shared district list and bind it to the district field
                    if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                        // Reassigning before addAll drops any districts from an earlier reply,
                        // e.g. 5 new items replace 8 old ones.
                        LandingPageActivity.districtList = ArrayList()
                        LandingPageActivity.districtList.addAll(response.body()?.data?.items!!)
                        activity.districtListAdapter = DistrictListAdapter(
                            activity.baseContext,
                            R.layout.spn_list_item,
                            LandingPageActivity.districtList
                        )
                        activity.edtDistrict!!.setAdapter(activity.districtListAdapter)
                        // One typed character is enough to show district suggestions.
                        activity.edtDistrict!!.threshold = 1
                        activity.districtListAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    // Structured alerts are routed to the activity's utils handler; with none, the
                    // body message, or an empty string, is toasted.
                    if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty())
                        activity.utils!!.handleErrorResponse(
                            activity.mActivity!!,
                            response.body()?.alerts!!
                        )
                    else
                        Toast.showLongToast(
                            activity.mActivity!!,
                            response.body()?.message.orEmpty()
                        )
                }
            } else
                Toast.showLongToast(
                    activity.mActivity!!,
                    response.body()?.message.orEmpty()
                )
        } else {
            // A null body falls back to the HTTP reason phrase, or to the Hindi or English
            // no-response string when that phrase is blank.
            if (response.message().isNullOrBlank()) {
                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi))
                    Toast.showShortToast(
                        activity.mActivity!!,
                        activity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                else
                    Toast.showShortToast(
                        activity.mActivity!!,
                        activity.getString(R.string.lbl_no_response_from_server_english)
                    )
            } else
                Toast.showShortToast(
                    activity.mActivity!!,
                    response.message()
                )
        }
    }

    /**
     * Called when no HTTP reply was obtained; the throwable's message is toasted as-is.
     */
    override fun onFailure(call: Call<DistrictListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
