/*
 * Handles the Retrofit reply for a paged tola count request and feeds the result into the owning
 * TolaCountActivity. Both callbacks first hide the loader if it is showing and clear the
 * activity's loading flag. Every path then ends in either handleDataResponse or
 * handleNoDataResponse on the activity. Only a resCode of 0 with a non-empty item list counts as
 * data. Other codes, a null body or a failure show the server alerts, a message or a fallback
 * text.
 */
package com.quadaro.gramhaat.activities.report

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.report.TolaCountPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomerTolaCountListCallback(private val customLoaderDialog: CustomLoaderDialog, private val activity: TolaCountActivity) :
        Callback<TolaCountPojo> {
    override fun onResponse(call: Call<TolaCountPojo>, response: Response<TolaCountPojo>) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        activity.loading = false
        val res = response.body()
        if (res != null) {
            // A null resCode is treated as no data after showing any message. Only 0 is taken as
            // success.
            when (res.resCode) {
                null -> {
                    res.message?.let { Toast.showLongToast(activity.mActivity, it) }
                    activity.handleNoDataResponse()
                }
                0 -> {
                    val data = res.data
                    if (data != null) {
                        if (!data.items.isNullOrEmpty()) {
                            // Each successful reply replaces the list with a new ArrayList instead
                            // of appending, so the activity holds only this reply's items.
                            activity.customerTolaCountDataList = ArrayList()
                            activity.customerTolaCountDataList!!.addAll(data.items!!)
                            // Paging fields are copied only when the server sends them. A missing
                            // value keeps the activity's previous total, page count or
                            // hasNextPage.
                            if (data.totalCount != null) {
                                activity.totalCount = data.totalCount!!
                            }
                            if (data.totalPages != null) {
                                activity.totalPages = data.totalPages!!
                            }
                            if (data.hasNext != null) {
                                activity.hasNextPage = data.hasNext!!
                            }
                            // hasNextPage can carry over from an earlier reply when hasNext is
                            // absent, so the choice of pagination setup may follow earlier pages.
                            if (activity.hasNextPage) {
                                activity.setupPagination()
                            } else {
                                activity.setupWithoutPagination()
                            }
                            if (activity.customerTolaCountDataList != null && activity.customerTolaCountDataList!!.size > 0) {
                                activity.handleDataResponse()
                            } else {
                                activity.handleNoDataResponse()
                            }
                        } else {
                            activity.handleNoDataResponse()
                        }
                    } else {
                        res.message?.let { Toast.showLongToast(activity.mActivity, it) }
                        activity.handleNoDataResponse()
                    }
                }
                else -> {
                    // Non-zero codes prefer the alerts list, handed to the activity's utils. The
                    // message toast is only the fallback.
                    if (!res.alerts.isNullOrEmpty()) {
                        activity.utils.handleErrorResponse(activity.mActivity, res.alerts!!)
                    } else {
                        res.message?.let { Toast.showLongToast(activity.mActivity, it) }
                    }
                    activity.handleNoDataResponse()
                }
            }
        } else {
            // Retrofit gives a null body for an unsuccessful HTTP response, so the HTTP status
            // message is shown. Without one, the no-response text is picked in Hindi or English by
            // comparing the stored language with lbl_hi.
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

    override fun onFailure(call: Call<TolaCountPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        // A throwable without a message is shown as the text null, since toString is called on the
        // nullable message.
        Toast.showShortToast(activity.mActivity, t.message.toString())
        activity.loading = false
        activity.handleNoDataResponse()
    }
}
