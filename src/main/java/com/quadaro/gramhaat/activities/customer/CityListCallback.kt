/*
 * Handles the finished city-list request for CreateCustomerActivity. Retrofit calls onResponse or
 * onFailure, and both first hide the loader dialog that was passed in. When the body has resCode 0
 * and a non-empty item list, the handler replaces the city list held on LandingPageActivity and
 * attaches a new CityArrayAdapter to the owner's city field. Every other outcome only informs the
 * user, through the owner's alert handler or a toast.
 */
package com.quadaro.gramhaat.activities.customer

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.CityArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.city.CityListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps the dialog and the activity for the whole call, so the owner's mActivity, utils and
 * edtCityVillage must still be set when the reply arrives; each branch reads them through !!.
 */
internal class CityListCallback (val customLoaderDialog: CustomLoaderDialog, val owner: CreateCustomerActivity) : Callback<CityListPojo> {

    override fun onResponse(call: Call<CityListPojo>, response: Response<CityListPojo>) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }

        // The checks run in order: body present, then resCode present, then resCode value. A
        // missing body falls through to the HTTP-level message checks below.
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    // Replace the shared city list and attach it to the city field's suggestions
                    if (response.body()?.data != null && response.body()?.data?.items != null && response.body()!!.data?.items!!.isNotEmpty()){
                        // A fresh list is assigned before adding, so items from an earlier fetch
                        // are dropped rather than appended. For example, 40 old cities and 12 new
                        // ones leave 12. An empty items list keeps the old list and adapter.
                        LandingPageActivity.cityList = ArrayList()
                        LandingPageActivity.cityList.addAll(response.body()?.data?.items!!)
                        owner.cityArrayAdapter = CityArrayAdapter(owner.baseContext, R.layout.spn_list_item, LandingPageActivity.cityList)
                        owner.edtCityVillage!!.setAdapter(owner.cityArrayAdapter)
                        // With a threshold of 1, suggestions appear after the first typed
                        // character.
                        owner.edtCityVillage!!.threshold = 1
                        owner.cityArrayAdapter!!.notifyDataSetChanged()
                    }
                } else if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                    owner.utils!!.handleErrorResponse(
                        owner.mActivity!!,
                        response.body()!!.alerts!!
                    )
                } else {
                    // A non-zero resCode without alerts shows the server message. If that message
                    // is null, the fallback is the Hindi text when selectedLanguage equals the
                    // lbl_hi string, and the English text otherwise.
                    Toast.showLongToast(
                        owner.mActivity!!,
                        response.body()?.message ?: if (SessionManager.selectedLanguage == owner.getString(R.string.lbl_hi)) owner.getString(R.string.lbl_no_response_from_server_hindi) else owner.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            } else {
                Toast.showLongToast(
                    owner.mActivity!!,
                    response.body()?.message ?: if (SessionManager.selectedLanguage == owner.getString(R.string.lbl_hi)) owner.getString(R.string.lbl_no_response_from_server_hindi) else owner.getString(R.string.lbl_no_response_from_server_english)
                )
            }

        } else if (!response.message().isNullOrBlank()) {
            // With no body, the HTTP reason phrase is shown when it is not blank. Otherwise a
            // localized text is chosen the same way as above.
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

    override fun onFailure(call: Call<CityListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }

        // If t.message is null, toString() yields the text "null", and that text is what the toast
        // shows.
        Toast.showShortToast(owner.mActivity!!, t.message.toString())
    }

}
