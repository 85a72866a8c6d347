/*
 * Retrofit callback that loads the state list into the inquiry screen's state suggestions. It
 * follows the same sequence as the pin code callback: hide the loader, then on resCode 0 with
 * items replace LandingPageActivity.stateList. After that it rebuilds stateListAdapter on
 * CreateInquiryActivity and binds it to edtState. Error and failure handling differ only in that a
 * null body message produces no toast at all.
 */
package com.quadaro.gramhaat.activities.inquiry



import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.StateArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.state.StateListPojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/*
 * Loads the state list into the state suggestions of the inquiry screen.
 */
internal class StateListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val inquiryActivity: CreateInquiryActivity
) : Callback<StateListPojo> {
    override fun onResponse(call: Call<StateListPojo>, response: Response<StateListPojo>) {
        // The loader is closed first so it never stays open after the call ends.
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()

        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Any resCode other than 0 is treated as an error reply. A null resCode goes to
                // the outer else instead.
                if (response.body()?.resCode == 0) {
                    // An empty items list skips the update, so the previously loaded states and
                    // adapter remain bound.
                    if (response.body()?.data != null
                        && response.body()?.data?.items != null
                        && response.body()?.data?.items!!.isNotEmpty()
                    ) {

                        // The shared list is replaced wholesale, so repeated loads never stack
                        // duplicate states.
                        LandingPageActivity.stateList = ArrayList()
                        LandingPageActivity.stateList?.addAll(response.body()?.data?.items!!)

                        inquiryActivity.stateListAdapter =
                            StateArrayAdapter(inquiryActivity.baseContext, R.layout.spn_list_item, LandingPageActivity.stateList!!)
                        inquiryActivity.edtState!!.setAdapter(inquiryActivity.stateListAdapter)
                        // A threshold of 1 makes the dropdown appear after one character.
                        inquiryActivity.edtState!!.threshold = 1
                        inquiryActivity.stateListAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    // Alerts are handed to utils.handleErrorResponse when present; otherwise only
                    // a non-null message is shown.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        inquiryActivity.utils!!.handleErrorResponse(inquiryActivity.mActivity, response.body()!!.alerts!!)
                    } else
                        response.body()?.message?.let { Toast.showLongToast(inquiryActivity.mActivity, it) }
                }
            } else
                response.body()?.message?.let { Toast.showLongToast(inquiryActivity.mActivity, it) }

        } else {
            // A null body comes from a non-2xx status. The reason phrase is shown if present, else
            // the Hindi or English fallback picked by comparing the selected language with lbl_hi.
            if (!response.message().isNullOrBlank())
                Toast.showShortToast(inquiryActivity.mActivity, response.message())
            else if (SessionManager.selectedLanguage==inquiryActivity.getString(R.string.lbl_hi))
                Toast.showShortToast(inquiryActivity.mActivity, inquiryActivity.getString(R.string.lbl_no_response_from_server_hindi))
            else
                Toast.showShortToast(inquiryActivity.mActivity, inquiryActivity.getString(R.string.lbl_no_response_from_server_english))
        }


    }

    override fun onFailure(call: Call<StateListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing)
            customLoaderDialog.hide()

        // Failure covers network or conversion errors, where no response exists, so only the
        // throwable's message can be shown.
        Toast.showShortToast(inquiryActivity.mActivity, t.message.toString())
    }

}
