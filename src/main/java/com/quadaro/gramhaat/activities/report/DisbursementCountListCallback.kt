/*
 * Retrofit callback for the disbursement count report that fills DisbursementCountActivity from a
 * CashSalesCountListPojo response. The loader dialog is hidden and the loading flag cleared first
 * on every path. A resCode of 0 with a non-empty items list replaces disbursementCountDataList,
 * copies any totalCount, totalPages and hasNext values, then calls setupPagination or
 * setupWithoutPagination before handleDataResponse. Every other case, network failure included,
 * ends in handleNoDataResponse, sometimes after a toast built from alerts, the body message, the
 * HTTP message or a language-based fallback.
 */
package com.quadaro.gramhaat.activities.report


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.report.CashSalesCountData
import com.quadaro.gramhaat.pojo.report.CashSalesCountListPojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DisbursementCountListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val activity: DisbursementCountActivity
) : Callback<CashSalesCountListPojo> {

    override fun onResponse(
        call: Call<CashSalesCountListPojo>,
        response: Response<CashSalesCountListPojo>
    ) {
        // Hiding the dialog and resetting loading before any branch keeps the activity from
        // staying in a loading state when a later branch shows an error.
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        activity.loading = false

        // Retrofit leaves the body null for non-2xx statuses, which sends those responses to the
        // HTTP-message branch at the end.
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                when {
                    // successful
                    response.body()?.resCode == 0 -> {
                        // A success code without a data object is handled like an error: the
                        // message, if any, is toasted and the no-data state is shown.
                        if (response.body()?.data != null) {

                            val items = response.body()?.data?.items
                            // An empty items list, for example a page with no rows, leaves the
                            // paging fields untouched and shows the no-data state with no toast.
                            if (items != null && !items.isNullOrEmpty()) {
                                // A fresh list is created each time, so items from an earlier
                                // response are dropped, not merged.
                                activity.disbursementCountDataList = ArrayList<CashSalesCountData>()
                                activity.disbursementCountDataList!!.addAll(items)

                                // Null paging fields are skipped, so the activity keeps the values
                                // from a previous response; a missing totalPages after an earlier
                                // 5 leaves it at 5.
                                if (response.body()!!.data!!.totalCount != null) {
                                    activity.totalCount = response.body()!!.data!!.totalCount!!
                                }
                                if (response.body()!!.data!!.totalPages != null) {
                                    activity.totalPages = response.body()!!.data!!.totalPages!!
                                }
                                if (response.body()!!.data!!.hasNext != null) {
                                    activity.hasNextPage = response.body()!!.data!!.hasNext!!
                                }

                                if (activity.hasNextPage) {
                                    activity.setupPagination()
                                } else {
                                    activity.setupWithoutPagination()
                                }


                                // The list was just filled with at least one item, so this branch
                                // always calls handleDataResponse here.
                                if (activity.disbursementCountDataList != null && activity.disbursementCountDataList!!.size > 0) {
                                    activity.handleDataResponse()
                                } else {
                                    activity.handleNoDataResponse()
                                }
                            } else {
                                activity.handleNoDataResponse()
                            }
                        } else {
                            response.body()!!.message?.let { Toast.showLongToast(activity.mActivity, it) }
                            activity.handleNoDataResponse()
                        }
                    }
                    else -> {
                        // unsuccessful
                        if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                            // Non-empty alerts go to the shared handler, and the plain message is
                            // used only when alerts are null or empty.
                            activity.utils.handleErrorResponse(activity.mActivity, response.body()!!.alerts!!)
                        } else {
                            response.body()!!.message?.let { Toast.showLongToast(activity.mActivity, it) }
                        }
                        activity.handleNoDataResponse()
                    }
                }
            } else {
                // A body whose resCode is null is treated as a failure.
                response.body()!!.message?.let { Toast.showLongToast(activity.mActivity, it) }
                activity.handleNoDataResponse()
            }
        } else {
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(activity.mActivity, response.message())
            } else {
                // The fallback text is Hindi only when the saved language equals the lbl_hi
                // string; every other value gets the English text.
                if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        activity.mActivity,
                        activity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        activity.mActivity,
                        activity.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
            activity.handleNoDataResponse()
        }
    }

    override fun onFailure(call: Call<CashSalesCountListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        // A throwable with a null message shows the literal text "null", because toString is
        // applied to the null.
        Toast.showShortToast(activity.mActivity, t.message.toString())
        activity.loading = false
        activity.handleNoDataResponse()
    }
}
