/*
 * Handles the reply to the city list request made from CreateInquiryActivity and loads the cities
 * into the city/village field. Every reply, success or failure, first hides the loader dialog. A
 * resCode of 0 with a non-empty item list replaces the shared LandingPageActivity.cityList and
 * binds a new CityArrayAdapter to the field. Other replies show alerts or messages to the user.
 * The activity's mActivity, edtCityVillage and utils are force-unwrapped, so they must be set
 * before the call returns.
 */
package com.quadaro.gramhaat.activities.inquiry


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.CityArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.city.CityData
import com.quadaro.gramhaat.pojo.city.CityListPojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class CityListCallback(private val mCustomLoaderDialog: CustomLoaderDialog, private val outer: CreateInquiryActivity) : Callback<CityListPojo> {
    override fun onResponse(call: Call<CityListPojo>, response: Response<CityListPojo>) {
        if (mCustomLoaderDialog.isShowing) {
            mCustomLoaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    // A missing or empty item list leaves the current list and adapter as they are
                    // and shows nothing.
                    if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                        // A fresh list is assigned to the shared static field, so other screens
                        // reading LandingPageActivity.cityList see these items.
                        LandingPageActivity.cityList = ArrayList<CityData>()
                        LandingPageActivity.cityList.addAll(response.body()?.data?.items!!)
                        outer.cityArrayAdapter = CityArrayAdapter(outer.baseContext, R.layout.spn_list_item, LandingPageActivity.cityList)
                        outer.edtCityVillage!!.setAdapter(outer.cityArrayAdapter)
                        // With a threshold of 1, filtering starts after the first typed character.
                        outer.edtCityVillage!!.threshold = 1
                        outer.cityArrayAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    // A non-zero code with alerts goes to the shared error handler; without alerts
                    // only the server message is shown, if any.
                    if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                        outer.utils!!.handleErrorResponse(outer.mActivity!!, response.body()?.alerts!!)
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(outer.mActivity!!, it) }
                    }
                }
            } else {
                // A body with no resCode counts as neither success nor error, so only its message
                // is shown.
                response.body()?.message?.let { Toast.showLongToast(outer.mActivity!!, it) }
            }
        } else {
            // Retrofit gives a null body for non-2xx statuses, so the HTTP status message is shown
            // instead.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(outer.mActivity!!, response.message())
            } else {
                // The fallback text is Hindi only when the saved language equals the lbl_hi
                // string; any other value gets English.
                if (SessionManager.getSelectedLanguage() == outer.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(outer.mActivity!!, outer.getString(R.string.lbl_no_response_from_server_hindi))
                } else {
                    Toast.showShortToast(outer.mActivity!!, outer.getString(R.string.lbl_no_response_from_server_english))
                }
            }
        }
    }

    override fun onFailure(call: Call<CityListPojo>, t: Throwable) {
        if (mCustomLoaderDialog.isShowing) {
            mCustomLoaderDialog.hide()
        }
        // A null throwable message becomes the literal text "null" through toString.
        Toast.showShortToast(outer.mActivity!!, t.message.toString())
    }
}
