/*
 * Handles the reply to a district list request made for ProfileActivity, hiding the loader dialog
 * first if it is showing. When the body has resCode 0 and carries items, those items replace the
 * shared LandingPageActivity.districtList. A new DistrictListAdapter built over that list then
 * becomes the suggestion source of the activity's district field. Replies without usable data
 * leave the earlier list and adapter in place and tell the user through the activity's error
 * handler or a toast.
 */
package com.quadaro.gramhaat.activities.common


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.DistrictListAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.district.DistrictData
import com.quadaro.gramhaat.pojo.district.DistrictListPojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileActivityDistrictListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val activity: ProfileActivity
) : Callback<DistrictListPojo> {
    /**
     * The checks are nested: body present, resCode present, resCode equal to 0, data present,
     * items non-empty. Only the last level updates anything. An empty item list on success is
     * ignored without any message.
     */
    override fun onResponse(call: Call<DistrictListPojo>, response: Response<DistrictListPojo>) {
        // Hidden at the start so no branch can leave the loader on screen.
        if (customLoaderDialog.isShowing == true) customLoaderDialog.hide()

        if (response.body() != null) {
            if (response.body()?.resCode != null) {

                if (response.body()?.resCode == 0) {

                    if (response.body()?.data != null) {

                        if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {

                            // A new list is assigned rather than cleared in place. Adapters built
                            // on the old districtList still see their old items.
                            LandingPageActivity.districtList =
                                ArrayList()
                            LandingPageActivity.districtList.addAll(response.body()?.data?.items as ArrayList<DistrictData>)


                            // The activity's districtListAdapter field now points to this adapter,
                            // which wraps the same list object just stored.
                            activity.districtListAdapter = DistrictListAdapter(
                                activity.baseContext, R.layout.spn_list_item,
                                LandingPageActivity.districtList
                            )

                            activity.edtDistrict!!.setAdapter(activity.districtListAdapter)
                            // A threshold of 1 lets the dropdown open after a single typed
                            // character.
                            activity.edtDistrict!!.threshold = 1
                            activity.districtListAdapter!!.notifyDataSetChanged()

                        }

                    }

                } else {

                    // When the code is non-zero and alerts exist, only the alerts are handled. The
                    // server message is used as a fallback.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        activity.utils!!.handleErrorResponse(
                            activity.mActivity,
                            response.body()!!.alerts!!
                        )
                    } else {
                        // When the message is null, the user sees nothing.
                        response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
                    }

                }

            } else {
                // When resCode is absent, only the body's message is shown, if it is set.
                response.body()?.message?.let { Toast.showLongToast(activity.mActivity!!, it) }
            }

        } else {

            // When there is no body, a non-blank HTTP message is preferred over the localized
            // no-response text.
            if (response.message() != null && response.message()!!.isNotBlank()) {
                Toast.showShortToast(activity.mActivity!!, response.message())
            } else {

                // Only an exact match with the lbl_hi string selects the Hindi text. Every other
                // value, including null, selects English.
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
     * Reached on transport failures rather than HTTP errors. A null throwable message is shown as
     * the literal text "null".
     */
    override fun onFailure(call: Call<DistrictListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing == true) customLoaderDialog.hide()
        Toast.showShortToast(activity.mActivity!!, t.message.toString())
    }
}
