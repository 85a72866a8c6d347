/*
 * Processes the Retrofit result of a collection-count request for CollectionCountActivity. It
 * hides the loader, clears the activity's loading flag, and copies the returned items and paging
 * values into the activity. It then picks paginated or plain setup and shows either the data view
 * or the no-data view. Error bodies show alerts or a message toast, and a missing body shows a
 * fallback text. Both the error paths and onFailure end in handleNoDataResponse.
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
 * Holds no state of its own; every result is written into the given activity.
 */
class CollectionCountListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val activity: CollectionCountActivity
) : Callback<CollectionCountPojo> {

    override fun onResponse(
        call: Call<CollectionCountPojo>,
        response: Response<CollectionCountPojo>
    ) {
        // The loader and loading flag are reset before branching, so each outcome below leaves the
        // activity ready for another request.
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        activity.loading = false

        // Only resCode 0 counts as success; any other non-null resCode takes the alert branch, and
        // a body with a null resCode takes the message-only branch.
        if (response.body() != null && response.body()?.resCode != null && response.body()?.resCode == 0) {
            if (response.body()?.data != null) {
                if (response.body()?.data?.items != null && !response.body()?.data?.items.isNullOrEmpty()) {
                    // A fresh list is created, so each response replaces the earlier items instead
                    // of appending to them.
                    activity.collectionCountDataList = ArrayList()
                    activity.collectionCountDataList?.addAll(response.body()?.data!!.items!!)

                    // A null paging field leaves the activity's previous value in place.
                    if (response.body()!!.data!!.totalCount != null) {
                        activity.totalCount = response.body()!!.data!!.totalCount!!
                    }
                    if (response.body()!!.data!!.totalPages != null) {
                        activity.totalPages = response.body()!!.data!!.totalPages!!
                    }
                    if (response.body()!!.data!!.hasNext != null) {
                        activity.hasNextPage = response.body()!!.data!!.hasNext!!
                    }

                    // For example, hasNext true on page 1 of 3 calls setupPagination, while false
                    // on the last page calls setupWithoutPagination.
                    if (activity.hasNextPage) activity.setupPagination()
                    else activity.setupWithoutPagination()

                    if (activity.collectionCountDataList != null && activity.collectionCountDataList!!.size > 0)
                        activity.handleDataResponse()
                    else activity.handleNoDataResponse()
                } else activity.handleNoDataResponse()
            } else {
                response.body()?.message?.let { Toast.showLongToast(activity.mActivity, it) }
                activity.handleNoDataResponse()
            }

        } else if (response.body() != null && response.body()?.resCode != null) {
            // The flag ensures the user sees either the alerts or the message toast, not both.
            var alertShown = false
            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                activity.utils.handleErrorResponse(
                    activity.mActivity,
                    response.body()!!.alerts!!
                )
                alertShown = true
            }
            // orEmpty turns a null message into an empty toast.
            if (!alertShown) Toast.showLongToast(activity.mActivity, response.body()?.message.orEmpty())
            activity.handleNoDataResponse()

        } else if (response.body() != null) {
            response.body()!!.message?.let { Toast.showLongToast(activity.mActivity, it) }
            activity.handleNoDataResponse()

        } else {
            // The HTTP status message is preferred; otherwise the selected language, compared with
            // the lbl_hi string, picks the Hindi or English no-response text.
            if (response.message() != null && response.message().isNotBlank())
                Toast.showShortToast(activity.mActivity, response.message())
            else if (SessionManager.selectedLanguage == activity.getString(R.string.lbl_hi))
                Toast.showShortToast(
                    activity.mActivity,
                    activity.getString(R.string.lbl_no_response_from_server_hindi)
                )
            else Toast.showShortToast(
                activity.mActivity,
                activity.getString(R.string.lbl_no_response_from_server_english)
            )
            activity.handleNoDataResponse()
        }
    }

    override fun onFailure(call: Call<CollectionCountPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        // toString on a null message shows the text "null".
        Toast.showShortToast(activity.mActivity, t.message.toString())
        activity.loading = false
        activity.handleNoDataResponse()
    }

}
