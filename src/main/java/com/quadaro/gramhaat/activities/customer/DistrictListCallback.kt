/*
 * Handles the finished district-list request for CreateCustomerActivity. Both callbacks first hide
 * the loader dialog. When the body has resCode 0 and a non-empty item list, the handler replaces
 * the district list held on LandingPageActivity and attaches a new DistrictListAdapter to the
 * owner's district field. Other outcomes go to the alert handler or a toast. When the body exists
 * but carries no usable result, the toast shows message.orEmpty(), so a null message gives an
 * empty toast rather than localized text.
 */
package com.quadaro.gramhaat.activities.customer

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

/**
 * The owner's mActivity, utils and edtDistrict are read through !!, so they must still be set when
 * the reply arrives.
 */
internal class DistrictListCallback (val customLoaderDialog: CustomLoaderDialog, val owner: CreateCustomerActivity) : Callback<DistrictListPojo> {

    override fun onResponse(call: Call<DistrictListPojo>, response: Response<DistrictListPojo>) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }

        // The checks run in order: body present, then resCode present, then resCode value. Only a
        // missing body reaches the HTTP-level checks below.
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    // Replace the shared district list and attach it to the district field's suggestions
                    if (response.body()?.data != null && response.body()?.data?.items != null && response.body()!!.data?.items!!.isNotEmpty()){
                        // A new list replaces the previous one rather than extending it. For
                        // example, 30 old districts and 8 new ones leave 8. An empty or missing
                        // items list leaves the old list and adapter untouched.
                        LandingPageActivity.districtList = ArrayList()
                        LandingPageActivity.districtList.addAll(response.body()?.data?.items!!)
                        owner.districtListAdapter = DistrictListAdapter(owner.baseContext, R.layout.spn_list_item, LandingPageActivity.districtList)
                        owner.edtDistrict!!.setAdapter(owner.districtListAdapter)
                        // Suggestions begin after one typed character.
                        owner.edtDistrict!!.threshold = 1
                        owner.districtListAdapter!!.notifyDataSetChanged()
                    }
                } else if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                    // Server alerts for a non-zero resCode are passed to the owner's shared error
                    // handler.
                    owner.utils!!.handleErrorResponse(
                        owner.mActivity!!,
                        response.body()!!.alerts!!
                    )
                } else {
                    Toast.showLongToast(
                        owner.mActivity!!,
                        response.body()?.message.orEmpty()
                    )
                }
            } else {
                // A body without a resCode also uses orEmpty(), so a null message shows an empty
                // toast.
                Toast.showLongToast(
                    owner.mActivity!!,
                    response.body()?.message.orEmpty()
                )
            }

        } else if (!response.message().isNullOrBlank()) {
            // With no body, the HTTP reason phrase is used when it is not blank. Otherwise the
            // Hindi or English fallback is chosen by comparing selectedLanguage with lbl_hi.
            Toast.showShortToast(owner.mActivity!!, response.message())
        } else if (SessionManager.selectedLanguage == owner.getString(R.string.lbl_hi)) {
            Toast.showShortToast(
                owner.mActivity!!,
                owner.getString(R.string.lbl_no_response_from_server_hindi)
            )
        } else {
            Toast.showShortToast(
                owner.mActivity!!,
                owner.getString(R.string.lbl_no_response_from_server_english)
            )
        }
    }

    override fun onFailure(call: Call<DistrictListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }

        // If t.message is null, the toast shows the text "null".
        Toast.showShortToast(owner.mActivity!!, t.message.toString())
    }

}
