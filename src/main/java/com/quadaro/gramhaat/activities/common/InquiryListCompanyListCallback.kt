/*
 * Handles the reply to a company-list request made from InquiryListActivity. Both callbacks hide
 * the loader first. A successful reply with companies replaces the shared
 * LandingPageActivity.companyList, binds a new CompanyArrayAdapter to the activity's edtState and
 * then calls setDefaultCompany. Other replies are reported through the activity's utils or a
 * toast. The activity's edtState, utils and mActivity must be set before the reply arrives, since
 * each is dereferenced with !!.
 */
package com.quadaro.gramhaat.activities.common

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.CompanyArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.report.CompanyListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InquiryListCompanyListCallback(private var loaderDialog: CustomLoaderDialog, private var inquiryActivity: InquiryListActivity) :
    Callback<CompanyListPojo> {

    override fun onFailure(call: Call<CompanyListPojo>, t: Throwable) {

        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        // A throwable without a message produces the text "null" here, because toString() is
        // called on the null.
        Toast.showShortToast(inquiryActivity.mActivity!!, t.message.toString())

    }

    override fun onResponse(
        call: Call<CompanyListPojo>,
        response: Response<CompanyListPojo>
    ) {

        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }

        // Retrofit leaves the body null for unsuccessful HTTP replies, and those take the
        // status-message branch at the end.
        if (response.body() != null) {

            if (response.body()?.resCode != null) {

                if (response.body()?.resCode == 0) {

                    if (response.body()?.data != null) {
                        if (response.body()?.data?.companyDto != null) {
                            // An empty company list changes nothing: the previous list, adapter
                            // and selection remain, and no message is shown.
                            if (!response.body()?.data?.companyDto.isNullOrEmpty()) {
                                // A new list object is assigned instead of clearing the old one,
                                // so an adapter built earlier keeps its old rows.
                                // CollectedListCompanyListCallback writes the same shared field.
                                LandingPageActivity.companyList = ArrayList()
                                LandingPageActivity.companyList.addAll(response.body()?.data?.companyDto!!)

                                inquiryActivity.stateArrayAdapter = CompanyArrayAdapter(
                                    inquiryActivity.baseContext, R.layout.spn_list_item,
                                    LandingPageActivity.companyList
                                )

                                inquiryActivity.edtState!!.setAdapter(inquiryActivity.stateArrayAdapter)
                                inquiryActivity.edtState!!.threshold = 1
                                inquiryActivity.stateArrayAdapter!!.notifyDataSetChanged()

                                // This runs only after the new adapter is attached, so it works
                                // against the refreshed list.
                                inquiryActivity.setDefaultCompany()
                            }
                        }
                    }
                } else {
                    if (response.body()?.alerts != null) {
                        if (!response.body()?.alerts.isNullOrEmpty()) {
                            // Alerts take priority over the message, and the return keeps the
                            // fallback toast below from also appearing.
                            inquiryActivity.utils!!.handleErrorResponse(
                                inquiryActivity.mActivity!!,
                                response.body()?.alerts!!
                            )
                            return
                        }
                    }

                    Toast.showLongToast(
                        inquiryActivity.mActivity!!,
                        response.body()?.message.orEmpty()
                    )
                }
            } else {
                Toast.showLongToast(
                    inquiryActivity.mActivity!!,
                    response.body()?.message.orEmpty()
                )
            }
        } else {

            // response.message() is the HTTP status text. Only when it is blank is a fixed
            // no-response text chosen by session language.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(
                    inquiryActivity.mActivity!!,
                    response.message()
                )
            } else {
                if (SessionManager.selectedLanguage == inquiryActivity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        inquiryActivity.mActivity!!,
                        inquiryActivity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        inquiryActivity.mActivity!!,
                        inquiryActivity.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
        }
    }
}
