/*
 * Handles the result of the inquiry list request for an InquiryFragment, writing the outcome into
 * that fragment's fields and calling its handlers. Either callback first hides the loader dialog
 * if it is showing and clears the fragment's loading flag. A body with resCode 0 and a non-empty
 * item list replaces the fragment's inquiry list and paging fields, picks paged or unpaged setup,
 * then calls handleDataResponse. Every other outcome shows a toast or alert where there is text to
 * show and ends in handleNoDataResponse.
 */
package com.quadaro.gramhaat.fragments


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.inquiry.InquiryListPojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps no state of its own: the fragment owns the list, counters and flags that this callback
 * overwrites.
 */
class InquiryListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val fragment: InquiryFragment
) : Callback<InquiryListPojo> {

    override fun onResponse(call: Call<InquiryListPojo>, response: Response<InquiryListPojo>) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        // The flag is cleared on every response, whichever branch below runs.
        fragment.loading = false
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Only resCode 0 counts as success; any other value, negative included, goes to
                // the error branch.
                if (response.body()!!.resCode == 0) {
                    if (response.body()?.data != null) {
                        if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                            // A fresh ArrayList is built on each successful response, so items
                            // from an earlier response are dropped from this list rather than
                            // appended to.
                            fragment.inquiryDataList = ArrayList()
                            fragment.inquiryDataList!!.addAll(response.body()?.data?.items!!)
                            // Each paging field is written only when the server sends it, so a
                            // null keeps the fragment's previous value; a missing hasNext
                            // therefore leaves the earlier page's answer to decide pagination.
                            if (response.body()!!.data!!.totalCount != null) {
                                fragment.totalCount = response.body()!!.data!!.totalCount!!
                            }
                            if (response.body()!!.data!!.totalPages != null) {
                                fragment.totalPages = response.body()!!.data!!.totalPages!!
                            }
                            if (response.body()!!.data!!.hasNext != null) {
                                fragment.hasNextPage = response.body()!!.data!!.hasNext!!
                            }
                            if (fragment.hasNextPage) {
                                fragment.setupPagination()
                            } else {
                                fragment.setupWithoutPagination()
                            }
                            if (fragment.inquiryDataList != null && fragment.inquiryDataList!!.size > 0) {
                                fragment.handleDataResponse()
                            } else {
                                fragment.handleNoDataResponse()
                            }
                        } else {
                            fragment.handleNoDataResponse()
                        }
                    } else {
                        // Success code but no data block: the server's message, if any, is shown
                        // and the empty state is used.
                        response.body()?.message?.let { Toast.showLongToast(fragment.mActivity, it) }
                        fragment.handleNoDataResponse()
                    }
                } else {
                    // Prefer the server's alert list; fall back to the plain message
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()
                    ) {
                        fragment.utils.handleErrorResponse(
                            fragment.mActivity,
                            response.body()!!.alerts!!
                        )
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(fragment.mActivity, it) }
                    }
                    fragment.handleNoDataResponse()
                }
            } else {
                response.body()?.message?.let { Toast.showLongToast(fragment.mActivity, it) }
                fragment.handleNoDataResponse()
            }
        } else {
            // With Retrofit, body() is null for non-2xx responses too, so the HTTP status message
            // is shown when it has text.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(fragment.mActivity, response.message())
            } else {
                // With no status text, the fallback is in Hindi when the session language matches
                // the Hindi label, otherwise in English.
                if (SessionManager.selectedLanguage == fragment.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        fragment.mActivity,
                        fragment.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        fragment.mActivity,
                        fragment.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
            fragment.handleNoDataResponse()
        }
    }

    /**
     * Runs when no response was obtained, such as a network error or a body that could not be
     * converted.
     */
    override fun onFailure(call: Call<InquiryListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        Toast.showShortToast(fragment.mActivity, t.message.toString())
        fragment.loading = false
        fragment.handleNoDataResponse()
    }
}
