/*
 * Handles the company-list response for CashSalesListActivity. When resCode is 0 and
 * data.companyDto is non-empty, it replaces the shared LandingPageActivity.companyList, binds a
 * new CompanyArrayAdapter to the activity's edtState field and then asks the activity to apply its
 * default company. No branch here clears a selection: an empty list leaves the field as it was,
 * and error paths only report a message.
 */
package com.quadaro.gramhaat.activities.common

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.CompanyArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.report.CompanyData
import com.quadaro.gramhaat.pojo.report.CompanyListPojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CashSalesListCompanyListCallback(
    private val mCustomLoaderDialog: CustomLoaderDialog,
    private val cashSalesActivity: CashSalesListActivity
) : Callback<CompanyListPojo> {
    override fun onResponse(call: Call<CompanyListPojo>, response: Response<CompanyListPojo>) {
        // The loader is hidden before the result is inspected, in both callbacks.
        if (mCustomLoaderDialog.isShowing) {
            mCustomLoaderDialog.hide()
        }

        if (response.body() != null) {
            if (response.body()?.resCode != null) {

                if (response.body()?.resCode!! == 0) {

                    // A successful reply with null data or an empty companyDto falls through
                    // silently, with no message and no change to the field.
                    if (response.body()?.data != null) {
                        if (response.body()?.data?.companyDto != null && !response.body()?.data?.companyDto!!.isEmpty()) {
                            // The shared list is replaced rather than appended to, so it holds
                            // only this response's companies.
                            LandingPageActivity.companyList = ArrayList<CompanyData>()
                            LandingPageActivity.companyList.addAll(response.body()?.data?.companyDto!!)

                            // The company adapter is stored in stateArrayAdapter and attached to
                            // edtState, so the companies are shown through the fields named for
                            // state; the adapter is built on baseContext.
                            cashSalesActivity.stateArrayAdapter = CompanyArrayAdapter(
                                cashSalesActivity.baseContext,
                                R.layout.spn_list_item,
                                LandingPageActivity.companyList
                            )

                            cashSalesActivity.edtState!!.setAdapter(cashSalesActivity.stateArrayAdapter)
                            cashSalesActivity.edtState!!.threshold = 1
                            cashSalesActivity.stateArrayAdapter!!.notifyDataSetChanged()
                            // Runs only on this successful, non-empty path, and only after the
                            // list and the adapter are in place.
                            cashSalesActivity.setDefaultCompany()

                        }
                    }
                } else {
                    // For a nonzero resCode, alerts go to the shared error handler; otherwise the
                    // server message, if any, is shown as a long toast.
                    if (response.body()?.alerts!=null && !response.body()?.alerts!!.isEmpty()) {
                        cashSalesActivity.utils!!.handleErrorResponse(
                            cashSalesActivity.mActivity!!,
                            response.body()!!.alerts!!
                        )
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(cashSalesActivity.mActivity!!, it) }
                    }
                }



            } else {
                response.body()?.message?.let { Toast.showLongToast(cashSalesActivity.mActivity!!, it) }
            }
        } else {
            // A null body comes with an unsuccessful HTTP status; blank or missing status text is
            // replaced by a fixed message in Hindi or English, depending on the session language.
            if (response.message()==null || response.message()!!.isBlank()) {
                if (SessionManager.selectedLanguage == cashSalesActivity.getString(R.string.lbl_hi))
                    Toast.showShortToast(
                        cashSalesActivity.mActivity!!,
                        cashSalesActivity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                else
                    Toast.showShortToast(
                        cashSalesActivity.mActivity!!,
                        cashSalesActivity.getString(R.string.lbl_no_response_from_server_english)
                    )
            } else {
                Toast.showShortToast(cashSalesActivity.mActivity!!,response.message())
            }
        }
    }

    /**
     * On a transport or conversion failure, only the throwable's message is shown; the company
     * field is not reset.
     */
    override fun onFailure(call: Call<CompanyListPojo>, t: Throwable) {
        if (mCustomLoaderDialog.isShowing) {
            mCustomLoaderDialog.hide()
        }

        Toast.showShortToast(cashSalesActivity.mActivity!!,t.message.toString())
    }

}
