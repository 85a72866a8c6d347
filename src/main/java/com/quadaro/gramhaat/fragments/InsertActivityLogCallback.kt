/*
 * Reacts to the attendance post's reply by hiding the loader and then either reloading the
 * dashboard or re-enabling the day buttons and showing a message. It reaches into
 * DashboardFragment for its activity, utils, buttons and both reload calls. tvDayStart and
 * tvDayEnd are dereferenced with !!, so both must still be set when a non-success reply or a
 * failure arrives.
 */
package com.quadaro.gramhaat.fragments

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.CommonResponsePojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback for the day start / day end attendance post. On success the dashboard's
 * attendance and detail are loaded again; otherwise both day buttons become clickable again.
 */
class InsertActivityLogCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val dashboard: DashboardFragment
) : Callback<CommonResponsePojo> {

    override fun onResponse(
        call: Call<CommonResponsePojo>,
        response: Response<CommonResponsePojo>
    ) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()

        // Only a resCode of 0 counts as success. A missing body or a null resCode takes the error
        // path.
        if (response.body()?.resCode != null && response.body()?.resCode == 0) {
            dashboard.attendanceDetailAPICall()
            dashboard.dashboardDetailAPICall()
            return
        }
        // Both buttons are re-enabled on every non-success outcome, including a body that has a
        // non-zero resCode.
        dashboard.tvDayStart!!.isClickable = true
        dashboard.tvDayEnd!!.isClickable = true
        if (response.body() != null) {
            // Alerts take precedence over the message. A body with no alerts and no message shows
            // nothing.
            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                dashboard.utils.handleErrorResponse(dashboard.mActivity, response.body()!!.alerts!!)
            } else {
                response.body()?.message?.let { Toast.showLongToast(dashboard.mActivity, it) }
            }
        } else if (!response.message().isNullOrBlank()) {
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
     * On a transport or parsing failure, the loader is hidden and the buttons are re-enabled as on
     * a rejected post, and nothing is reloaded.
     */
    override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        dashboard.tvDayStart!!.isClickable = true
        dashboard.tvDayEnd!!.isClickable = true
        Toast.showShortToast(dashboard.mActivity, t.message.toString())
    }
}
