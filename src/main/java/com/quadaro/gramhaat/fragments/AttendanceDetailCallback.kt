/*
 * Turns the server's attendance reply for the current user into dashboard state: it hides the
 * loader, shows the attendance block, reformats the entry date and binds the transaction list to a
 * new adapter. Whether any transaction has mode OUT decides which of the day-start and day-end
 * actions stays visible and clickable. Only once the day has ended does the reply's totalHours
 * string become a localized hours/minutes/seconds label. Empty bodies and transport failures end
 * in a toast instead of view changes.
 */
package com.quadaro.gramhaat.fragments

import android.annotation.SuppressLint
import android.view.View


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.adapter.AttendanceListAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.dashboard.UserAttendancePojo

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Writes straight into the fragment's view fields and list fields through !!, so it must only be
 * delivered while those views are bound, or the callback throws.
 */
class AttendanceDetailCallback(
    private val customLoaderDialog: CustomLoaderDialog, private val dashboard: DashboardFragment
) : Callback<UserAttendancePojo> {

    /**
     * The suppression covers the working-time label, which is built by string concatenation rather
     * than from a resource with placeholders.
     */
    @SuppressLint("SetTextI18n")
    override fun onResponse(
        call: Call<UserAttendancePojo>,
        response: Response<UserAttendancePojo>
    ) {
        // hide loader
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()

        // A null body covers both a non-success HTTP status and an empty payload; that path only
        // shows a toast and leaves the views as they were.
        if (response.body() != null) {
            dashboard.layoutAttendance!!.visibility = View.VISIBLE

            if (response.body()?.resCode != null && response.body()?.resCode!! == 0) {
                if (response.body()?.data != null) {
                    // The date is trimmed, parsed with the API format and re-rendered in the
                    // dashboard format; if parsing yields null, the label's text is set to null.
                    if (response.body()?.data!!.entryDate != null && response.body()?.data!!.entryDate!!.isNotBlank()) {
                        dashboard.tvDate!!.text =
                            GramHaatApplication.api_date_format.parse(
                                response.body()?.data!!.entryDate!!.trim()
                            )?.let {
                                GramHaatApplication.dashboardDateFormat.format(
                                    it
                                )
                            }
                    }

                    if (response.body()!!.data!!.attendancetrans != null && response.body()!!.data!!.attendancetrans!!.isNotEmpty()) {
                        // set attendance list adapter
                        dashboard.attendanceTrans = ArrayList()
                        // The fragment keeps the reply's own list, and the adapter built next is
                        // handed that same reference.
                        dashboard.attendanceTrans =
                            response.body()!!.data!!.attendancetrans!!
                        dashboard.attendanceListAdapter =
                            AttendanceListAdapter(
                                dashboard.mActivity,
                                dashboard.attendanceTrans
                            )
                        dashboard.lvMyAttendance!!.adapter =
                            dashboard.attendanceListAdapter
                        dashboard.lvMyAttendance!!.visibility = View.VISIBLE

                        // The day counts as ended once any transaction, in any position, has a
                        // trimmed mode equal to OUT, ignoring case.
                        var isDayEnded = false // check for day start/end to show/hide

                        for (i in 0 until dashboard.attendanceTrans!!.size) {
                            if (dashboard.attendanceTrans!![i].modeName != null && dashboard.attendanceTrans!![i].modeName!!.trim()
                                    .isNotEmpty() && dashboard.attendanceTrans!![i].modeName!!.trim()
                                    .equals("OUT", true)
                            ) {
                                isDayEnded = true
                                break
                            }
                        }

                        // After an OUT entry neither action is offered, and the summary appears
                        // only if totalHours is present.
                        if (isDayEnded) {
                            dashboard.tvDayStart!!.visibility = View.GONE
                            dashboard.tvDayStart!!.isClickable = false

                            dashboard.tvDayEnd!!.visibility = View.GONE
                            dashboard.tvDayEnd!!.isClickable = false

                            if (response.body()!!.data!!.totalHours != null) {
                                dashboard.cardSummary!!.visibility = View.VISIBLE
                                dashboard.layoutWorkingTime!!.visibility = View.VISIBLE

                                // A totalHours without a colon leaves the summary visible but does
                                // not change the working-time text.
                                if (response.body()!!.data!!.totalHours!!.contains(":")) {
                                    // Example: "08:15:30.5" splits into ["08", "15", "30.5"], and
                                    // the English branch renders "08 Hrs, 15 Min, 30 Sec".
                                    val totalTime =
                                        response.body()!!.data!!.totalHours!!.split(":")

                                    if (totalTime.isNotEmpty()) {
                                        // The Hindi unit words are used only when the stored
                                        // language equals the lbl_hi resource string; any other
                                        // value gets the English units.
                                        if (SessionManager.selectedLanguage ==
                                            dashboard.mActivity.getString(R.string.lbl_hi)
                                        ) {
                                            dashboard.tvWorkingTime!!.text = "${
                                                totalTime[0].trim()
                                            } घंटे"
                                            // Each later part is appended only if present, so
                                            // "7:45" gives "7 Hrs, 45 Min" with no seconds part.
                                            if (totalTime.size > 1) {
                                                dashboard.tvWorkingTime!!.text = "${
                                                    dashboard.tvWorkingTime!!.text.toString()
                                                }, ${totalTime[1].trim()} मिनट"
                                                // The seconds part is cut at its first dot, so
                                                // fractional seconds are dropped rather than
                                                // rounded.
                                                if (totalTime.size > 2) {
                                                    dashboard.tvWorkingTime!!.text = "${
                                                        dashboard.tvWorkingTime!!.text.toString()
                                                    }, ${
                                                        if (totalTime[2].trim()
                                                                .contains(".")
                                                        ) {
                                                            totalTime[2].trim()
                                                                .split(".")[0]
                                                        } else {
                                                            totalTime[2].trim()
                                                        }
                                                    } सेकंड"
                                                }
                                            }
                                        } else {
                                            dashboard.tvWorkingTime!!.text = "${
                                                totalTime[0].trim()
                                            } Hrs"
                                            if (totalTime.size > 1) {
                                                dashboard.tvWorkingTime!!.text = "${
                                                    dashboard.tvWorkingTime!!.text.toString()
                                                }, ${totalTime[1].trim()} Min"
                                                if (totalTime.size > 2) {
                                                    dashboard.tvWorkingTime!!.text = "${
                                                        dashboard.tvWorkingTime!!.text.toString()
                                                    }, ${
                                                        if (totalTime[2].trim()
                                                                .contains(".")
                                                        ) {
                                                            totalTime[2].trim()
                                                                .split(".")[0]
                                                        } else {
                                                            totalTime[2].trim()
                                                        }
                                                    } Sec"
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // The summary card is hidden when the day has ended but the reply
                                // carries no total.
                                dashboard.cardSummary!!.visibility = View.GONE
                                dashboard.layoutWorkingTime!!.visibility = View.GONE
                            }
                        } else {
                            // Transactions without an OUT entry mean the day is running, so only
                            // day-end is offered.
                            dashboard.tvDayStart!!.visibility = View.GONE
                            dashboard.tvDayStart!!.isClickable = false

                            dashboard.tvDayEnd!!.visibility = View.VISIBLE
                            dashboard.tvDayEnd!!.isClickable = true
                        }
                    } else {
                        dashboard.tvDayStart!!.visibility = View.VISIBLE
                        dashboard.tvDayStart!!.isClickable = true

                        dashboard.tvDayEnd!!.visibility = View.GONE
                        dashboard.tvDayEnd!!.isClickable = false
                    }
                } else {
                    // A success code with no data is handled like a day not yet started.
                    dashboard.tvDayStart!!.visibility = View.VISIBLE
                    dashboard.tvDayStart!!.isClickable = true

                    dashboard.tvDayEnd!!.visibility = View.GONE
                    dashboard.tvDayEnd!!.isClickable = false
                }
            } else if (response.body()?.resCode != null) {
                dashboard.tvDayStart!!.visibility = View.VISIBLE
                dashboard.tvDayStart!!.isClickable = true

                dashboard.tvDayEnd!!.visibility = View.GONE
                dashboard.tvDayEnd!!.isClickable = false
            } else {
                // With no result code the body's message, if any, is surfaced as a long toast
                // after resetting the actions to day-start.
                dashboard.layoutAttendance!!.visibility = View.VISIBLE
                dashboard.tvDayStart!!.visibility = View.VISIBLE
                dashboard.tvDayStart!!.isClickable = true

                dashboard.tvDayEnd!!.visibility = View.GONE
                dashboard.tvDayEnd!!.isClickable = false

                response.body()?.message?.let { Toast.showLongToast(dashboard.mActivity, it) }
            }
        } else if (response.message() != null && response.message().isNotBlank()) {
            Toast.showShortToast(dashboard.mActivity, response.message())
        } else {
            // The generic no-response text is picked in Hindi or English by the same language
            // check used for the working-time units.
            if (SessionManager.selectedLanguage == dashboard.getString(R.string.lbl_hi)) {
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
    }

    /**
     * Called when the request fails to complete or its body cannot be converted; the loader is
     * hidden and the throwable's message is toasted.
     */
    override fun onFailure(call: Call<UserAttendancePojo>, t: Throwable) {
        // hide loader
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()

        Toast.showShortToast(dashboard.mActivity, t.message.toString())
    }
}
