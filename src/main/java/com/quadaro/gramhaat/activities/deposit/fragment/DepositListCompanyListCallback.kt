/*
 * Handles the reply to the company-list request made for DepositListFragment and fills the company
 * drop-down, which the fragment holds as edtState and stateArrayAdapter. Each outcome first hides
 * the loader. A success with companies replaces the shared LandingPageActivity.companyList,
 * rebuilds the adapter over it and only then calls the fragment's setDefaultCompany. Every other
 * outcome leaves the list and adapter as they were and reports through a toast or through the
 * fragment's utils.handleErrorResponse. Each of those reporting paths dereferences mActivity with
 * !!.
 */
package com.quadaro.gramhaat.activities.deposit.fragment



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

class DepositListCompanyListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val fragment: DepositListFragment
) : Callback<CompanyListPojo> {

    /**
     * On a transport or conversion failure the loader is hidden and the throwable's message is
     * shown. If that message is null, the text "null" appears. Company data is not touched.
     */
    override fun onFailure(call: Call<CompanyListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing()) {
            customLoaderDialog.hide()
        }
        Toast.showShortToast(fragment.mActivity!!, t.message.toString())
    }

    override fun onResponse(
        call: Call<CompanyListPojo>,
        response: Response<CompanyListPojo>
    ) {
        if (customLoaderDialog.isShowing()) {
            customLoaderDialog.hide()
        }

        if (response.body() != null) {
            // The outer branches split on resCode: 0, null, or any other value. Only 0 with data
            // can change the list.
            if (response.body()?.resCode != null && response.body()?.resCode!! == 0) {
                if (response.body()?.data != null) {
                    // A null or empty companyDto keeps the previous list, adapter and default
                    // selection, with no message.
                    if (response.body()?.data?.companyDto != null && !response.body()?.data?.companyDto!!
                            .isEmpty()
                    ) {
                        // This is a fresh list, so an adapter still built over the old list keeps
                        // its own items.
                        LandingPageActivity.companyList = ArrayList()
                        LandingPageActivity.companyList.addAll(response.body()?.data?.companyDto!!)

                        fragment.stateArrayAdapter =
                            CompanyArrayAdapter(
                                fragment.mActivity,
                                R.layout.spn_list_item,
                                LandingPageActivity.companyList
                            )

                        fragment.edtState!!.setAdapter(fragment.stateArrayAdapter)
                        // A threshold of 1 shows suggestions after one typed character.
                        fragment.edtState!!.threshold = 1
                        fragment.stateArrayAdapter!!.notifyDataSetChanged()

                        // Runs only on this path, after the new list and adapter are installed.
                        fragment.setDefaultCompany()
                    }
                }
            } else if (response.body()?.resCode == null) {
                // With no resCode, orEmpty turns a null message into an empty-text toast.
                Toast.showLongToast(
                    fragment.mActivity!!,
                    response.body()?.message.orEmpty()
                )
            } else {
                // Any other resCode: a non-empty alerts list goes to the error handler. Otherwise
                // the message is shown, with null turned into empty text.
                if (response.body()?.alerts != null &&
                    !response.body()!!.alerts!!.isEmpty()
                )
                    fragment.utils!!.handleErrorResponse(
                        fragment.mActivity!!,
                        response.body()!!.alerts!!
                    )
                else
                    Toast.showLongToast(
                        fragment.mActivity!!,
                        response.body()?.message.orEmpty()
                    )
            }
        } else if (!response.message().isNullOrBlank()) {
            // No parsed body: the HTTP reason phrase is used when it has text.
            Toast.showShortToast(fragment.mActivity!!, response.message())
        } else {
            // Without a reason phrase, the no-response text is Hindi only when selectedLanguage
            // equals the lbl_hi string, and English for any other value.
            if (SessionManager.selectedLanguage.equals(fragment.getString(R.string.lbl_hi))) {
                Toast.showShortToast(
                    fragment.mActivity!!,
                    fragment.getString(R.string.lbl_no_response_from_server_hindi)
                )
            } else {
                Toast.showShortToast(
                    fragment.mActivity!!,
                    fragment.getString(R.string.lbl_no_response_from_server_english)
                )
            }
        }

    }
}
