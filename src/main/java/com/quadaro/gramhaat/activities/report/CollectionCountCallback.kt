/*
 * Receives the result of a Retrofit request for pending collection counts and pushes it into
 * PendingCollectionCountActivity. Both callbacks first hide the loader and clear the activity's
 * loading flag. A body with resCode 0 and a non-empty item list fills the activity's list and
 * paging fields, picks a pagination setup, then calls handleDataResponse. Every other outcome
 * shows a toast where there is text to show and ends in handleNoDataResponse.
 */
package com.quadaro.gramhaat.activities.report

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.report.CollectionCountPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps no state of its own and writes results straight into the activity's fields.
 */
class CollectionCountCallback(
        private val mCustomLoaderDialog: CustomLoaderDialog,
        private val activity: PendingCollectionCountActivity
) : Callback<CollectionCountPojo> {

    override fun onResponse(call: Call<CollectionCountPojo>, response: Response<CollectionCountPojo>) {
        if (mCustomLoaderDialog.isShowing)
            mCustomLoaderDialog.hide()

        // This is reset before the body is checked, so it is cleared on every response, whether it
        // succeeds or fails.
        activity.loading = false

        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode!! == 0) {
                    if (response.body()?.data != null) {
                        if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                            // A fresh list replaces the old one, so items from an earlier response
                            // are dropped rather than appended.
                            activity.collectionCountDataList = ArrayList()
                            activity.collectionCountDataList!!.addAll(response.body()?.data?.items!!)

                            // A null field leaves the activity's previous value in place. For
                            // example, a null hasNext keeps the last hasNextPage, and that old
                            // value then decides the branch below.
                            if (response.body()!!.data!!.totalCount != null) {
                                activity.totalCount = response.body()!!.data!!.totalCount!!
                            }
                            if (response.body()!!.data!!.totalPages != null) {
                                activity.totalPages = response.body()!!.data!!.totalPages!!
                            }
                            if (response.body()!!.data!!.hasNext != null) {
                                activity.hasNextPage = response.body()!!.data!!.hasNext!!
                            }
                            // hasNextPage true leads to setupPagination; false, or left false from
                            // before, leads to setupWithoutPagination.
                            if (activity.hasNextPage) {
                                activity.setupPagination()
                            }else{
                                activity.setupWithoutPagination()
                            }
                            if (activity.collectionCountDataList != null && activity.collectionCountDataList!!.size > 0) {
                                activity.handleDataResponse()
                            } else {
                                activity.handleNoDataResponse()
                            }
                        } else {
                            activity.handleNoDataResponse()
                        }
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(activity.mActivity, it) }
                        activity.handleNoDataResponse()
                    }
                } else {
                    // Server alerts take priority over the plain message; the message toast
                    // appears only when alerts are null or empty.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty())
                        activity.utils.handleErrorResponse(activity.mActivity, response.body()!!.alerts!!)
                    else
                        response.body()?.message?.let { Toast.showLongToast(activity.mActivity, it) }

                    activity.handleNoDataResponse()
                }
            } else {
                response.body()!!.message?.let { Toast.showLongToast(activity.mActivity, it) }
                activity.handleNoDataResponse()
            }
        } else {
            // A null body can come from a non-2xx status or an empty payload. The HTTP status
            // message is shown when present; otherwise a fallback is shown in Hindi or English.
            when {
                !response.message().isNullOrBlank() -> {
                    Toast.showShortToast(activity.mActivity, response.message())
                }
                // The stored language setting is compared against the lbl_hi resource string.
                SessionManager.getSelectedLanguage() == activity.getString(R.string.lbl_hi) -> {
                    Toast.showShortToast(activity.mActivity, activity.getString(R.string.lbl_no_response_from_server_hindi))
                }
                else -> {
                    Toast.showShortToast(activity.mActivity, activity.getString(R.string.lbl_no_response_from_server_english))
                }
            }
            activity.handleNoDataResponse()
        }
    }

    /**
     * Runs on a network or conversion error, with no response object.
     */
    override fun onFailure(call: Call<CollectionCountPojo>, t: Throwable) {
        if (mCustomLoaderDialog.isShowing)
            mCustomLoaderDialog.hide()

        // The throwable's message is shown as is, even if null.
        Toast.showShortToast(activity.mActivity, t.message.toString())
        activity.loading = false
        activity.handleNoDataResponse()
    }
}
