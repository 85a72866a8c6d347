/*
 * Handles the Retrofit reply for one page of target achievement counts and writes the outcome back
 * into TargetAchievementCountActivity. Each path first hides the loader dialog and clears the
 * activity's loading flag. A successful reply replaces the activity's list, copies the paging
 * totals, picks the paginated or plain layout, and then has the activity show either the data or
 * its empty state. Every error path shows a toast or passes alerts to the activity's utils, then
 * shows the empty state.
 */
package com.quadaro.gramhaat.activities.report

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.Constants.ROLE_ID_ALL
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.report.TargetAchievementCountListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TargetAchievementCountListCallback(private val mCustomLoaderDialog: CustomLoaderDialog,private val activity: TargetAchievementCountActivity) : Callback<TargetAchievementCountListPojo> {
    override fun onResponse(
        call: Call<TargetAchievementCountListPojo?>,
        response: Response<TargetAchievementCountListPojo?>
    ) {
        if (mCustomLoaderDialog.isShowing) {
            mCustomLoaderDialog.hide()
        }
        // Cleared before any branch, so every outcome of a response resets the flag, whatever the
        // body holds.
        activity.loading = false
        if (response.body() != null) {
            if (response.body()!!.resCode != null) {
                // A resCode of 0 marks success; any other non-null value goes to the alerts or
                // message branch below, and a null resCode goes to the message toast at the end.
                if (response.body()!!.resCode == 0) {
                    if (response.body()!!.data != null) {
                        if (response.body()!!.data!!.items != null && response.body()!!
                                .data!!.items!!.isNotEmpty()
                        ) {
                            // Under ROLE_ID_ALL the page is filtered; otherwise all items are
                            // copied. Either way the list is replaced rather than appended, so
                            // each response discards the entries of the previous one.
                            if (activity.selectedRoleId != null && activity.selectedRoleId == ROLE_ID_ALL) {
                                // Role 0 only keeps entries that are not team sales targets
                                activity.targetAchievementCountDataList = ArrayList()
                                for (i in response.body()!!.data!!.items!!.indices) {
                                    // An item whose teamSalesTarget is null is dropped as well.
                                    // For example, three items with true, false and null keep only
                                    // the one with false.
                                    if (response.body()!!.data!!.items!![i].teamSalesTarget != null && !response.body()!!.data!!.items!![i].teamSalesTarget!!) {
                                        activity.targetAchievementCountDataList!!.add(
                                            response.body()!!.data!!.items!![i]
                                        )
                                    }
                                }
                            } else {
                                activity.targetAchievementCountDataList = ArrayList()
                                activity.targetAchievementCountDataList!!.addAll(response.body()!!.data!!.items!!)
                            }
                            // Each paging value is overwritten only when present, so a missing
                            // field keeps the value from an earlier response.
                            if (response.body()!!.data!!.totalCount != null) {
                                activity.totalCount = response.body()!!.data!!.totalCount!!
                            }
                            if (response.body()!!.data!!.totalPages != null) {
                                activity.totalPages = response.body()!!.data!!.totalPages!!
                            }
                            if (response.body()!!.data!!.hasNext != null) {
                                activity.hasNextPage = response.body()!!.data!!.hasNext!!
                            }

                            // The layout is chosen before the emptiness check, so it is set even
                            // when filtering left no items.
                            if (activity.hasNextPage) {
                                activity.setupPagination()
                            } else {
                                activity.setupWithoutPagination()
                            }

                            // Needed because the filter above can empty the list even though the
                            // server returned items.
                            if (activity.targetAchievementCountDataList != null && activity.targetAchievementCountDataList!!.size > 0) {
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
                } else {
                    // Server alerts take priority; the message toast is only the fallback when no
                    // alerts came back.
                    if (response.body()!!.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        activity.utils.handleErrorResponse(activity.mActivity, response.body()!!.alerts!!)
                    } else {
                        response.body()!!.message?.let { Toast.showLongToast(activity.mActivity, it) }
                    }
                    activity.handleNoDataResponse()
                }
            } else {
                response.body()!!.message?.let { Toast.showLongToast(activity.mActivity, it) }
                activity.handleNoDataResponse()
            }
        } else {
            // Reached when Retrofit yields no parsed body. The HTTP reason text is shown if
            // present; otherwise a no-response message is picked by comparing the session's
            // language with the Hindi label.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(activity.mActivity, response.message())
            } else if (SessionManager.getSelectedLanguage()
                    .equals(activity.getString(R.string.lbl_hi))
            ) {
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
            activity.handleNoDataResponse()
        }
    }

    /**
     * Called on a network or conversion failure. It does the same cleanup as onResponse, then
     * toasts the throwable's message and shows the empty state.
     */
    override fun onFailure(call: Call<TargetAchievementCountListPojo?>, t: Throwable) {
        if (mCustomLoaderDialog.isShowing) {
            mCustomLoaderDialog.hide()
        }
        Toast.showShortToast(activity.mActivity, t.message.toString())
        activity.loading = false
        activity.handleNoDataResponse()
    }
}
