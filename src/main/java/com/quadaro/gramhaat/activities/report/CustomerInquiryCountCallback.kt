/*
 * Turns the Retrofit result of a customer inquiry count request into updates on the owning
 * CustomerInquiryCountActivity. Both callbacks first hide the loader dialog and clear the host's
 * loading flag. They then either fill the host's list and paging fields or show a toast and call
 * handleNoDataResponse. On a filled page, hasNextPage picks setupPagination or
 * setupWithoutPagination before handleDataResponse runs.
 */
package com.quadaro.gramhaat.activities.report

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.report.CustomerInquiryCountData
import com.quadaro.gramhaat.pojo.report.CustomerInquiryCountPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Writes directly into the host's public fields, so the host must outlive the call.
 */
class CustomerInquiryCountCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val host: CustomerInquiryCountActivity
) : Callback<CustomerInquiryCountPojo> {

    override fun onResponse(
        call: Call<CustomerInquiryCountPojo>,
        response: Response<CustomerInquiryCountPojo>
    ) {
        // Runs before any branching, so every response path resets the loader and the loading
        // flag.
        if (loaderDialog.isShowing()) loaderDialog.hide()
        host.loading = false
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                when (response.body()?.resCode) {
                    0 -> {
                        if (response.body()?.data != null) {
                            if (response.body()?.data?.items != null
                                && response.body()!!.data?.items?.isNotEmpty()!!
                            ) {
                                // The list is rebuilt on each successful response, so items from
                                // an earlier call are not kept.
                                host.customerInquiryCountDataList =
                                    ArrayList<CustomerInquiryCountData>()
                                host.customerInquiryCountDataList!!.addAll(response.body()?.data?.items!!)
                                // Null paging fields leave the host's previous totalCount,
                                // totalPages and hasNextPage untouched rather than resetting them.
                                if (response.body()!!.data!!.totalCount != null) {
                                    host.totalCount = response.body()!!.data!!.totalCount!!
                                }
                                if (response.body()!!.data!!.totalPages != null) {
                                    host.totalPages = response.body()!!.data!!.totalPages!!
                                }
                                if (response.body()!!.data!!.hasNext != null) {
                                    host.hasNextPage = response.body()!!.data!!.hasNext!!
                                }
                                // Pagination setup comes before handleDataResponse; a stale
                                // hasNextPage from an earlier response decides here if hasNext was
                                // null.
                                if (host.hasNextPage) {
                                    host.setupPagination()
                                } else {
                                    host.setupWithoutPagination()
                                }
                                if (host.customerInquiryCountDataList != null &&
                                    host.customerInquiryCountDataList!!.size > 0
                                ) {
                                    host.handleDataResponse()
                                } else {
                                    host.handleNoDataResponse()
                                }
                            } else {
                                host.handleNoDataResponse()
                            }
                        } else {
                            // A zero resCode with no data block shows the server message, if any,
                            // and is treated as empty.
                            response.body()?.message?.let { Toast.showLongToast(host.mActivity, it) }
                            host.handleNoDataResponse()
                        }
                    }
                    else -> {
                        // For a non-zero resCode, alerts take priority over the plain message, and
                        // the screen always ends in the no-data state.
                        if (response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()) {
                            host.utils.handleErrorResponse(
                                host.mActivity,
                                response.body()!!.alerts!!
                            )
                        } else {
                            response.body()?.message?.let { Toast.showLongToast(host.mActivity, it) }
                        }
                        host.handleNoDataResponse()
                    }
                }
            } else {
                // A body without resCode is handled like an error, showing only its message.
                response.body()!!.message?.let { Toast.showLongToast(host.mActivity, it) }
                host.handleNoDataResponse()
            }
        } else {
            // Retrofit gives a null body for unsuccessful HTTP codes, so the HTTP status message
            // is shown, else a fallback chosen by the session language.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(host.mActivity, response.message())
            } else if (SessionManager.selectedLanguage == host.getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    host.mActivity,
                    host.getString(R.string.lbl_no_response_from_server_hindi)
                )
            } else {
                Toast.showShortToast(
                    host.mActivity,
                    host.getString(R.string.lbl_no_response_from_server_english)
                )
            }
            host.handleNoDataResponse()
        }
    }

    /**
     * Network or conversion failures show the throwable's message; a null message becomes the text
     * "null".
     */
    override fun onFailure(call: Call<CustomerInquiryCountPojo>, t: Throwable) {
        if (loaderDialog.isShowing()) loaderDialog.hide()
        Toast.showShortToast(host.mActivity, t.message.toString())
        host.loading = false
        host.handleNoDataResponse()
    }
}
