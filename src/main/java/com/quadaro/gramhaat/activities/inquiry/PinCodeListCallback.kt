/*
 * Retrofit callback that fills the inquiry screen's pin code suggestions from a pin code list
 * response. Both callbacks first hide the loader dialog. On success it replaces the shared pin
 * code list held statically on LandingPageActivity, so other screens read the same data. It then
 * builds a new adapter stored on CreateInquiryActivity and attaches it to edtPinCode. Error
 * responses go to the activity's utils when alerts are present, and otherwise to a toast. A
 * missing body or a transport failure only shows a short toast.
 */
package com.quadaro.gramhaat.activities.inquiry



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

/*
 * Loads the pin code list into the pin code suggestions of the inquiry screen.
 */
internal class PinCodeListCallback(private val customLoaderDialog: CustomLoaderDialog,
                                   private val inquiryActivity: CreateInquiryActivity
) : Callback<PinCodeListPojo> {
    override fun onResponse(call: Call<PinCodeListPojo>, response: Response<PinCodeListPojo>) {
        // The loader is hidden before any branching, so it closes whatever the response holds.
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()

        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Only resCode 0 counts as success; any other value, such as 1, goes to the alert
                // or message branch below.
                if (response.body()?.resCode == 0) {
                    // A missing or empty items list leaves the earlier list and adapter in place
                    // and shows nothing to the user.
                    if (response.body()?.data != null
                        && response.body()?.data?.items != null
                        && (response.body()?.data?.items!!.size)>0) {

                        // A fresh list replaces the shared one instead of being appended to, so a
                        // second load does not duplicate entries.
                        LandingPageActivity.pinCodeList = ArrayList()
                        LandingPageActivity.pinCodeList?.addAll(response.body()?.data?.items!!)

                        // The adapter is created on the activity's baseContext and kept on the
                        // activity so later code can reach it through pinCodeArrayAdapter.
                        inquiryActivity.pinCodeArrayAdapter = PinCodeArrayAdapter(inquiryActivity.baseContext, R.layout.spn_list_item, LandingPageActivity.pinCodeList!!)
                        inquiryActivity.edtPinCode!!.setAdapter(inquiryActivity.pinCodeArrayAdapter)
                        // With a threshold of 1, suggestions open after the first typed character.
                        inquiryActivity.edtPinCode!!.threshold = 1
                        inquiryActivity.pinCodeArrayAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    // Non-empty alerts take precedence over the plain message. A null message
                    // becomes an empty toast through orEmpty.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        inquiryActivity.utils!!.handleErrorResponse(inquiryActivity.mActivity,response.body()!!.alerts!!)
                    } else
                        Toast.showLongToast(inquiryActivity.mActivity, response.body()?.message.orEmpty())
                }
            } else
                Toast.showLongToast(inquiryActivity.mActivity, response.body()?.message.orEmpty())

        } else {
            // Retrofit gives a null body for non-2xx statuses. The HTTP reason phrase is shown if
            // present; otherwise a fallback text matching the session language is used.
            if (!response.message().isNullOrBlank())
                Toast.showShortToast(inquiryActivity.mActivity, response.message())
            else if (SessionManager.selectedLanguage==inquiryActivity.getString(R.string.lbl_hi))
                Toast.showShortToast(inquiryActivity.mActivity, inquiryActivity.getString(R.string.lbl_no_response_from_server_hindi))
            else
                Toast.showShortToast(inquiryActivity.mActivity, inquiryActivity.getString(R.string.lbl_no_response_from_server_english))
        }


    }

    override fun onFailure(call: Call<PinCodeListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()

        Toast.showShortToast(inquiryActivity.mActivity, t.message.toString())
    }

}
