/*
 * Retrofit callback that turns a deposit-count report response into state on DepositCountActivity
 * and tells the activity to show either its data or its no-data state. Every path first hides the
 * loader dialog and clears the activity's loading flag. On success with items, it copies the list,
 * totalCount, totalPages and hasNextPage into the activity, then picks pagination or no
 * pagination, then calls handleDataResponse. Every other outcome, including onFailure, ends in
 * handleNoDataResponse, sometimes after toasting server alerts, the body message, the HTTP message
 * or a fallback text.
 */
package com.quadaro.gramhaat.activities.report


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.report.DepositCountData
import com.quadaro.gramhaat.pojo.report.DepositCountPojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DepositCountListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val activity: DepositCountActivity
) : Callback<DepositCountPojo> {

    override fun onResponse(
        call: Call<DepositCountPojo>,
        response: Response<DepositCountPojo>
    ) {
        // This runs before any branching, so every path below, error paths included, starts with
        // the dialog gone and loading set to false.
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        activity.loading = false

        // Retrofit gives a null body for unsuccessful HTTP statuses, so that case falls to the
        // else branch, which reports the HTTP status message.
        if (response.body() != null) {
            // A body with no resCode is handled like a failure: its message, if any, is toasted
            // and the no-data state is shown.
            if (response.body()?.resCode != null) {
                when {
                    // successful
                    response.body()?.resCode == 0 -> {

                        if (response.body()?.data != null) {
                            val items = response.body()?.data?.items

                            // An empty items list, such as a page with zero rows, skips the paging
                            // setup and goes straight to the no-data state without any toast.
                            if (items != null && !items.isNullOrEmpty()) {
                                // The list is replaced, not appended to, so the activity holds
                                // only this response's items.
                                activity.depositCountDataList = ArrayList<DepositCountData>()
                                activity.depositCountDataList!!.addAll(items)

                                // Each paging field is copied only when present, so a missing
                                // field keeps the activity's earlier value; for example, if
                                // hasNext is absent after an earlier true, hasNextPage stays true.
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

                                // The list was just filled from a non-empty items list, so on this
                                // path the check always leads to handleDataResponse.
                                if (activity.depositCountDataList != null && activity.depositCountDataList!!.size > 0) {
                                    activity.handleDataResponse()
                                } else {
                                    activity.handleNoDataResponse()
                                }
                            } else {
                                activity.handleNoDataResponse()
                            }
                        } else {
                            // A success code with no data object shows the server message as a
                            // long toast, or nothing if the message is null.
                            response.body()!!.message?.let { Toast.showLongToast(activity.mActivity, it) }
                            activity.handleNoDataResponse()
                        }
                    }
                    else -> {
                        // unsuccessful
                        if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                            // Non-empty alerts go to the shared error handler; the plain message
                            // is toasted only when alerts are null or empty.
                            activity.utils.handleErrorResponse(
                                activity.mActivity,
                                response.body()!!.alerts!!
                            )
                        } else {
                            response.body()!!.message?.let { Toast.showLongToast(activity.mActivity, it) }
                        }
                        activity.handleNoDataResponse()
                    }
                }
            } else {
                response.body()!!.message?.let { Toast.showLongToast(activity.mActivity, it) }
                activity.handleNoDataResponse()
            }
        } else {
            // Without a body, the HTTP status message is preferred; if it is blank, the fallback
            // text is chosen by comparing the saved language with the lbl_hi string, so any other
            // language gets the English text.
            if (!response.message().isNullOrBlank()) {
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

    override fun onFailure(call: Call<DepositCountPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        // If the throwable has no message, toString turns the null into the text "null", which is
        // then shown.
        Toast.showShortToast(activity.mActivity, t.message.toString())
        activity.loading = false
        activity.handleNoDataResponse()
    }
}
