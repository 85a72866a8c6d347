/*
 * Handles the Retrofit reply to a pin code list request for ProfileActivity. Whatever the outcome,
 * it first hides the loader dialog. A body with resCode 0 and a non-empty item list is stored in
 * LandingPageActivity.pinCodeList and bound to the profile's pin code field as suggestions. Other
 * replies show alerts or a toast, and transport failures toast the throwable's message.
 */
package com.quadaro.gramhaat.activities.common



import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.PinCodeArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.pincode.PinCodeListPojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity's edtPinCode and utils are dereferenced with !!, so they must be set before a reply
 * arrives.
 */
class PinCodeListCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val profileActivity: ProfileActivity
) : Callback<PinCodeListPojo> {
    override fun onResponse(
        call: Call<PinCodeListPojo>,
        response: Response<PinCodeListPojo?>
    ) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        if (response?.body() != null) {
            if (response.body()?.resCode != null) {
                // Only resCode 0 counts as success. A null or empty item list leaves the previous
                // list and adapter untouched.
                if (response.body()?.resCode == 0) {
                    if (response.body()?.data != null && response.body()?.data?.items!= null && response.body()?.data?.items!!.isNotEmpty()
                    ) {
                        // The list is replaced rather than appended to, so a repeated reply does
                        // not duplicate entries.
                        LandingPageActivity.pinCodeList = ArrayList()
                        LandingPageActivity.pinCodeList!!.addAll(response.body()?.data?.items!!)
                        profileActivity.pinCodeArrayAdapter = PinCodeArrayAdapter(
                            profileActivity.baseContext,
                            R.layout.spn_list_item,
                            LandingPageActivity.pinCodeList!!
                        )
                        profileActivity.edtPinCode!!.setAdapter(profileActivity.pinCodeArrayAdapter)
                        // Threshold 1 shows suggestions after one typed character.
                        profileActivity.edtPinCode!!.threshold = 1
                        profileActivity.pinCodeArrayAdapter!!.notifyDataSetChanged()
                    }
                } else if (response.body()?.alerts != null && response.body()!!.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                    profileActivity.utils!!.handleErrorResponse(profileActivity.mActivity, response.body()!!.alerts!!)
                } else {
                    Toast.showLongToast(
                        profileActivity.mActivity,
                        response.body()?.message.orEmpty()
                    )
                }
            } else {
                Toast.showLongToast(
                    profileActivity.mActivity,
                    response.body()?.message.orEmpty()
                )
            }
        } else if (response?.message().isNullOrBlank()) {
            if (SessionManager.selectedLanguage == profileActivity.getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    profileActivity.mActivity,
                    profileActivity.getString(R.string.lbl_no_response_from_server_hindi)
                )
            } else {
                Toast.showShortToast(
                    profileActivity.mActivity,
                    profileActivity.getString(R.string.lbl_no_response_from_server_english)
                )
            }
        } else {
            Toast.showShortToast(
                profileActivity.mActivity,
                response.message()
            )
        }
    }

    override fun onFailure(
        call: Call<PinCodeListPojo>,
        t: Throwable
    ) {
        // Hiding here as well keeps the loader from staying up after a failed call.
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        Toast.showShortToast(profileActivity.mActivity, t.message.toString())
    }
}
