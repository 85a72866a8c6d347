/*
 * Turns the notification list response into the dashboard's unread badge. Every outcome first
 * closes the loader. A body with a resCode resets the shared static
 * LandingPageActivity.notificationCount, recounts it on resCode 0, and then shows or hides the
 * badge. Error bodies go to dashboard.utils.handleErrorResponse or a toast. Without a body, the
 * user sees the HTTP message, or a no-response text chosen by SessionManager.selectedLanguage.
 */
package com.quadaro.gramhaat.fragments

import android.view.View

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.notification.NotificationListPojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback for the dashboard's notification list request. It counts the unread
 * notifications into LandingPageActivity.notificationCount and shows that count on the toolbar
 * badge.
 */
class NotificationListCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val dashboard: DashboardFragment
) : Callback<NotificationListPojo> {

    override fun onResponse(
        call: Call<NotificationListPojo>,
        response: Response<NotificationListPojo>
    ) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()

        if (response.body() != null) {
            // Without a resCode only the message is shown, and the count and badge keep their
            // previous state.
            if (response.body()?.resCode != null) {
                // Same count as the notification list screen: only entries with isRead false.
                LandingPageActivity.notificationCount = 0
                // Any non-zero resCode leaves the count at the 0 set above, so the badge is hidden
                // further down.
                if (response.body()?.resCode == 0) {
                    if (!response.body()?.data.isNullOrEmpty()) {
                        for (notificationData in response.body()?.data!!) {
                            // A null isRead is not counted, so entries false, true, null, false
                            // give a count of 2.
                            if (notificationData.isRead != null && !notificationData.isRead!!) {
                                LandingPageActivity.notificationCount = LandingPageActivity.notificationCount + 1
                            }
                        }
                    }
                } else if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                    // When both alerts and a message are present, the alerts are shown.
                    dashboard.utils.handleErrorResponse(dashboard.mActivity, response.body()!!.alerts!!)
                } else {
                    response.body()?.message?.let { Toast.showLongToast(dashboard.mActivity, it) }
                }
                // The badge needs both a positive count and isNotificationList; otherwise it is
                // hidden, which also happens after an error.
                if (LandingPageActivity.notificationCount > 0 && LandingPageActivity.isNotificationList) {
                    dashboard.mActivity.getTvNotificationCounter()!!.visibility = View.VISIBLE
                    dashboard.mActivity.getTvNotificationCounter()!!.text = LandingPageActivity.notificationCount.toString()
                } else {
                    dashboard.mActivity.getTvNotificationCounter()!!.visibility = View.GONE
                }
            } else {
                response.body()?.message?.let { Toast.showLongToast(dashboard.mActivity, it) }
            }
        } else if (!response.message().isNullOrBlank()) {
            // The body is null, for example on a non-2xx response, and the HTTP status text is
            // shown in preference to the generic text.
            Toast.showShortToast(dashboard.mActivity, response.message())
        } else if (SessionManager.selectedLanguage == dashboard.getString(R.string.lbl_hi)) {
            Toast.showShortToast(
                dashboard.mActivity,
                dashboard.getString(R.string.lbl_no_response_from_server_hindi)
            )
        } else {
            Toast.showShortToast(
                dashboard.mActivity,
                dashboard.getString(R.string.lbl_no_response_from_server_english)
            )
        }
    }

    /**
     * On a network or conversion failure the loader closes as in onResponse, and the count and
     * badge are left unchanged.
     */
    override fun onFailure(call: Call<NotificationListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        Toast.showShortToast(dashboard.mActivity, t.message.toString())
    }
}
