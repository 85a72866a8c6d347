/*
 * Handles one page of the cash sales count report for CashSalesCountActivity. It clears the
 * activity's loading flag and, on result code 0 with items, replaces cashSalesCountDataList and
 * copies whichever paging fields the server sent. It then picks paginated or unpaginated setup
 * from hasNextPage and calls handleDataResponse. Every other outcome, including a network failure,
 * ends in handleNoDataResponse after any toast or alert handling. The order matters: paging fields
 * are stored before the setup call reads hasNextPage.
 */
package com.quadaro.gramhaat.activities.report

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.report.CashSalesCountListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CashSalesCountListCallback(
    val loaderDialog: CustomLoaderDialog,
    val activity: CashSalesCountActivity
) :
    Callback<CashSalesCountListPojo> {

    override fun onResponse(
        call: Call<CashSalesCountListPojo>,
        response: Response<CashSalesCountListPojo>
    ) {

        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        // Clearing the flag before branching leaves it false on every response path, and onFailure
        // does the same.
        activity.loading = false
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    if (response.body()?.data != null) {
                        if (response.body()?.data?.items != null) {
                            if (response.body()?.data?.items?.isNullOrEmpty() == false) {
                                // A fresh list replaces the earlier contents instead of appending,
                                // so the activity holds only this response's items.
                                activity.cashSalesCountDataList = ArrayList()
                                activity.cashSalesCountDataList!!.addAll(response.body()!!.data!!.items!!)
                                // Each paging field is copied only when present. A null keeps the
                                // activity's previous value, so a missing hasNext reuses the flag
                                // from the last response.
                                if (response.body()!!.data!!.totalCount != null) {
                                    activity.totalCount = response.body()!!.data!!.totalCount!!
                                }
                                if (response.body()!!.data!!.totalPages != null) {
                                    activity.totalPages = response.body()!!.data!!.totalPages!!
                                }
                                if (response.body()!!.data!!.hasNext != null) {
                                    activity.hasNextPage = response.body()!!.data!!.hasNext!!
                                }
                                // This check must follow the copies above. For example, hasNext =
                                // true from the server leads to setupPagination, while false or a
                                // retained false leads to setupWithoutPagination.
                                if (activity.hasNextPage) {
                                    activity.setupPagination()
                                } else {
                                    activity.setupWithoutPagination()
                                }
                                if (activity.cashSalesCountDataList != null && activity.cashSalesCountDataList!!.size > 0) {
                                    activity.handleDataResponse()
                                } else {
                                    activity.handleNoDataResponse()
                                }
                            } else {
                                activity.handleNoDataResponse()
                            }
                        } else {
                            activity.handleNoDataResponse()
                        }
                    } else {
                        // A success code with no data block counts as empty: any server message is
                        // toasted, then the empty state is shown.
                        response.body()?.message?.let { Toast.showLongToast(activity.mActivity, it) }
                        activity.handleNoDataResponse()
                    }
                } else {
                    // For a non-zero code, alerts take priority over the plain message. There is
                    // no early return, so handleNoDataResponse runs after either one.
                    if (!response.body()?.alerts.isNullOrEmpty()) {
                        activity.utils.handleErrorResponse(
                            activity.mActivity,
                            response.body()!!.alerts!!
                        )
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(activity.mActivity, it) }
                    }
                    activity.handleNoDataResponse()
                }
            } else {
                response.body()?.message?.let { Toast.showLongToast(activity.mActivity, it) }
                activity.handleNoDataResponse()
            }
        } else {
            // A missing body falls back to the HTTP message, then to the Hindi or English
            // no-response text, and the empty state always follows.
            if (response.message().isNullOrBlank().not()) {
                Toast.showShortToast(activity.mActivity, response.message())
            } else {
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

        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        // A network failure is treated like an empty result: the error text is toasted, loading is
        // cleared and the empty view is shown.
        Toast.showShortToast(activity.mActivity, t.message.toString())
        activity.loading = false
        activity.handleNoDataResponse()
    }
}
