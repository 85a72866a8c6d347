/*
 * Handles one response of the collection incentive count list for the host activity and drives the
 * host's screen state. It always clears the host's `loading` flag and closes the loader. On
 * success with items, it replaces the host's data list, copies any paging fields that are present,
 * chooses paged or unpaged setup from `hasNextPage`, and then calls `handleDataResponse`. Every
 * other path shows any available message and calls `handleNoDataResponse`: empty items, null data,
 * an error code, a body without a `resCode`, a missing body, or a network failure.
 */
package com.quadaro.gramhaat.activities.report

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.report.CollectionIncentiveCountListPojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CollectionIncentiveCountListCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val host: CollectionIncentiveCountActivity
) : Callback<CollectionIncentiveCountListPojo> {
    override fun onResponse(
        call: Call<CollectionIncentiveCountListPojo>,
        response: Response<CollectionIncentiveCountListPojo>
    ) {
        if (loaderDialog.isShowing) loaderDialog.hide()
        // Clearing the flag here lets the host start another request; `onFailure` clears it as
        // well.
        host.loading = false

        if (response.body() != null && response.body()?.resCode != null) {
            if (response.body()?.resCode!! == 0) {
                if (response.body()?.data != null) {
                    if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                        // The list is replaced rather than appended to, so the host holds only
                        // this response's items.
                        host.collectionIncentiveCountDataList = java.util.ArrayList()
                        host.collectionIncentiveCountDataList!!.addAll(response.body()?.data?.items!!)

                        // A null paging field leaves the host's earlier value unchanged instead of
                        // overwriting it.
                        response.body()!!.data!!.apply {
                            totalCount?.let { host.totalCount = it }
                            totalPages?.let { host.totalPages = it }
                            hasNext?.let { host.hasNextPage = it }
                        }

                        // For example, `hasNext = false` leads to `setupWithoutPagination`, while
                        // a null `hasNext` reuses the flag left by the previous response.
                        if (host.hasNextPage) host.setupPagination()
                        else host.setupWithoutPagination()

                        if (host.collectionIncentiveCountDataList != null && (host.collectionIncentiveCountDataList?.size
                                ?: 0) > 0
                        )
                            // The data is shown only after the paging setup above has run.
                            host.handleDataResponse()
                        else host.handleNoDataResponse()
                    } else host.handleNoDataResponse()
                } else {
                    // A success code with null data counts as empty: any server message is shown,
                    // then the no-data state.
                    response.body()?.message?.let { Toast.showLongToast(host.mActivity, it) }
                    host.handleNoDataResponse()
                }
            } else {
                // Alerts take precedence over the plain message, as in the company callback.
                if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) host.utils.handleErrorResponse(
                    host.mActivity,
                    response.body()!!.alerts!!
                )
                else response.body()?.message?.let { Toast.showLongToast(host.mActivity, it) }
                // Error codes also put the screen into its no-data state after the message.
                host.handleNoDataResponse()
            }
        } else if (response.body() != null) {
            response.body()!!.message?.let { Toast.showLongToast(host.mActivity, it) }
            host.handleNoDataResponse()
        } else {
            // With no body, the HTTP status message is shown, or else a no-response text in the
            // selected language.
            if (!response.message().isNullOrBlank()) Toast.showShortToast(
                host.mActivity,
                response.message()
            )
            else {
                if (SessionManager.selectedLanguage == host.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        host.mActivity,
                        host.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else
                    Toast.showShortToast(
                        host.mActivity,
                        host.getString(R.string.lbl_no_response_from_server_english)
                    )
            }
            host.handleNoDataResponse()
        }
    }

    override fun onFailure(call: Call<CollectionIncentiveCountListPojo>, t: Throwable) {
        if (loaderDialog.isShowing) loaderDialog.hide()
        Toast.showShortToast(host.mActivity, t.message.toString())
        // A failure ends in the same state as a failed response: not loading, with no data shown.
        host.loading = false
        host.handleNoDataResponse()
    }

}
