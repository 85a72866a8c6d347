/*
 * Handles the reply to the company-list request made for ProductIncentiveCountActivity and fills
 * the activity's company drop-down, edtState with stateArrayAdapter. Each outcome first hides the
 * loader. A success with companies replaces the shared static LandingPageActivity.companyList,
 * builds a CompanyArrayAdapter over it with the activity's baseContext and then calls
 * owner.setDefaultCompany. Any other outcome leaves the list and adapter unchanged and reports
 * through owner.utils or a toast. The same activity gets its roles and stores through the sibling
 * callbacks in this package.
 */
package com.quadaro.gramhaat.activities.report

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

class ProductIncentiveCompanyListCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val owner: ProductIncentiveCountActivity
) : Callback<CompanyListPojo> {

    override fun onResponse(call: Call<CompanyListPojo>, response: Response<CompanyListPojo>) {
        // Hidden before any branch, so the loader never outlives the reply.
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Reached only after the null check above, so the !! here cannot fail.
                if (response.body()?.resCode!! == 0) {
                    if (response.body()?.data != null) {
                        // A null or empty companyDto keeps the previous companies, adapter and
                        // default selection, with no message.
                        if (response.body()?.data?.companyDto != null && response.body()?.data?.companyDto!!.isNotEmpty()) {
                            // A fresh list rather than a cleared one, so older adapters keep their
                            // items.
                            LandingPageActivity.companyList = ArrayList()
                            LandingPageActivity.companyList.addAll(response.body()?.data?.companyDto!!)

                            // Built with baseContext, while all messages use mActivity.
                            owner.stateArrayAdapter = CompanyArrayAdapter(owner.baseContext, R.layout.spn_list_item,
                                LandingPageActivity.companyList!!
                            )
                            owner.edtState!!.setAdapter(owner.stateArrayAdapter)
                            // A threshold of 1 shows suggestions after a single character.
                            owner.edtState!!.threshold = 1
                            owner.stateArrayAdapter!!.notifyDataSetChanged()
                            // Runs only on this path, after the list and adapter are installed.
                            owner.setDefaultCompany()

                        }
                    }
                } else {
                    // A non-zero resCode prefers a non-empty alerts list. Otherwise it shows the
                    // message, or the no-response text when the message is null.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty())
                    { owner.utils.handleErrorResponse(owner.mActivity!!, response.body()!!.alerts!!) }
                    else
                    { Toast.showLongToast(owner.mActivity!!, response.body()?.message ?: noResponseText()) }
                }
            } else {
                // A missing resCode shows the message, falling back to the no-response text.
                Toast.showLongToast(owner.mActivity!!, response.body()?.message ?: noResponseText())
            }
        } else {
            // No parsed body: the HTTP reason phrase when it has text, otherwise the
            // language-chosen no-response string.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(owner.mActivity!!, response.message())
            } else {
                if (SessionManager.selectedLanguage == owner.getString(R.string.lbl_hi))
                { Toast.showShortToast(owner.mActivity!!, owner.getString(R.string.lbl_no_response_from_server_hindi)) }
                else
                { Toast.showShortToast(owner.mActivity!!, owner.getString(R.string.lbl_no_response_from_server_english)) }
            }
        }
    }

    /**
     * Chooses Hindi only when selectedLanguage equals the lbl_hi string, and English for every
     * other value.
     */
    private fun noResponseText(): String =
        if (SessionManager.selectedLanguage == owner.getString(R.string.lbl_hi))
            owner.getString(R.string.lbl_no_response_from_server_hindi)
        else
            owner.getString(R.string.lbl_no_response_from_server_english)

    override fun onFailure(call: Call<CompanyListPojo>, t: Throwable) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        // A null throwable message shows as the text "null". Companies are not touched.
        Toast.showShortToast(owner.mActivity!!, t.message.toString())
    }
}
