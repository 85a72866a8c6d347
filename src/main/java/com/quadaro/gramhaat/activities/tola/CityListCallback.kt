/*
 * Handles the Retrofit reply to a city-list request from CreateTolaActivity. The loader is hidden
 * first. On resCode 0 with items, the shared LandingPageActivity.cityList is replaced and a new
 * CityArrayAdapter is bound to the activity's city/village field. Other outcomes end in a toast or
 * the activity's alert handler. The activity's mActivity, utils and edtCityVillage must be
 * non-null when the reply arrives, or the `!!` accesses throw.
 */
package com.quadaro.gramhaat.activities.tola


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

class CityListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val activity: CreateTolaActivity
) : Callback<CityListPojo> {
    override fun onResponse(call: Call<CityListPojo>, response: Response<CityListPojo>) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()

        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // resCode 0 is success; a success with null data or no items changes nothing and
                // shows nothing, so the previous list and adapter stay.
                if (response.body()?.resCode == 0) {
                    // Replace the shared city list and bind it to the city/village field
                    if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                        // A fresh list plus addAll leaves only this reply's items, e.g. 12 cities
                        // replace an earlier 30.
                        LandingPageActivity.cityList = ArrayList()
                        LandingPageActivity.cityList.addAll(response.body()?.data?.items!!)
                        activity.cityArrayAdapter = CityArrayAdapter(
                            activity.baseContext,
                            R.layout.spn_list_item,
                            LandingPageActivity.cityList
                        )
                        activity.edtCityVillage!!.setAdapter(activity.cityArrayAdapter)
                        // Suggestions start after one typed character.
                        activity.edtCityVillage!!.threshold = 1
                        activity.cityArrayAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    // Non-zero codes go to the utils handler when alerts exist; otherwise the body
                    // message is toasted, as an empty toast if it is null.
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
            // A null body occurs for example on non-2xx replies; the HTTP reason phrase is shown
            // when present, else a fixed no-response text.
            if (response.message().isNullOrBlank()) {
                // Hindi text only when the session language equals the lbl_hi resource; any other
                // value gets English.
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
     * Network or conversion failures; the toast reads "null" when the throwable has no message.
     */
    override fun onFailure(call: Call<CityListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
