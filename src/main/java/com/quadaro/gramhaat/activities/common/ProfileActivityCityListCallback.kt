/*
 * Handles the reply to a city list request made for ProfileActivity, hiding the loader dialog
 * first if it is showing. When the body has resCode 0 and a non-empty item list, the shared
 * LandingPageActivity.cityList is replaced with those items and wrapped in a new CityArrayAdapter,
 * which is attached to the activity's city/village field. Any other reply is reported to the user
 * through the activity's error handler or a toast, and the previous list and adapter stay as they
 * were.
 */
package com.quadaro.gramhaat.activities.common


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

class ProfileActivityCityListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val activity: ProfileActivity
) : Callback<CityListPojo> {
    /**
     * Checks run in order: is there a body, does it have a resCode, is that code zero. A zero code
     * with null data or no items changes nothing and shows no message.
     */
    override fun onResponse(call: Call<CityListPojo>, response: Response<CityListPojo>) {
        // Runs before any branch so the loader closes on every outcome, including error replies.
        if (customLoaderDialog.isShowing == true) customLoaderDialog.hide()

        if (response.body() != null) {
            if (response.body()?.resCode != null) {

                if (response.body()?.resCode == 0) {

                    if (response.body()?.data != null) {

                        if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {

                            // A fresh list is assigned instead of clearing the old one, so
                            // anything still holding the previous list keeps its contents.
                            LandingPageActivity.cityList =
                                ArrayList()
                            LandingPageActivity.cityList.addAll(response.body()?.data?.items as ArrayList<CityData>)


                            // The new adapter replaces the activity's field, so later code reading
                            // cityArrayAdapter gets this instance.
                            activity.cityArrayAdapter = CityArrayAdapter(
                                activity.baseContext, R.layout.spn_list_item,
                                LandingPageActivity.cityList
                            )

                            activity.edtCityVillage!!.setAdapter(activity.cityArrayAdapter)
                            // With a threshold of 1, suggestions can appear after one typed
                            // character instead of the AutoCompleteTextView default of two.
                            activity.edtCityVillage!!.threshold = 1
                            activity.cityArrayAdapter!!.notifyDataSetChanged()

                        }

                    }

                } else {

                    // For a non-zero code, a non-empty alerts list takes priority and goes to
                    // utils.handleErrorResponse; the plain message is used only when there are no
                    // alerts.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        activity.utils!!.handleErrorResponse(
                            activity.mActivity,
                            response.body()!!.alerts!!
                        )
                    } else {
                        // A null message shows nothing.
                        response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                    }

                }

            } else {
                // With no resCode, only the body's message is shown, if there is one.
                response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
            }

        } else {

            // A null body (for example after an HTTP error) shows the HTTP status message when it
            // is non-blank, and otherwise a fallback text.
            if (response.message() != null && response.message()!!.isNotBlank()) {
                Toast.showShortToast(activity.mActivity!!, response.message())
            } else {

                // Any language value other than the lbl_hi string, including null, gets the
                // English fallback.
                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        activity.mActivity!!,
                        activity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        activity.mActivity!!,
                        activity.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
        }
    }

    /**
     * Called when the request gets no HTTP reply at all. If the throwable has no message, toString
     * turns it into the text "null".
     */
    override fun onFailure(call: Call<CityListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing == true) customLoaderDialog.hide()
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
