/*
 * Fills the dashboard fragment's views from a DashboardDetailPojo network response delivered
 * through Retrofit's Callback interface. Both callbacks first hide the shared loader dialog, then
 * onResponse chooses a path. A parsed body with resCode 0 and data writes counts and rupee amounts
 * into the fragment's text views and derives the balance and incentive totals. Any other resCode
 * goes to the fragment's error handler or shows a toast, and a missing body hides the dashboard
 * layout. Every view the fragment exposes must already be bound before the response arrives, since
 * each is dereferenced with !!.
 */
package com.quadaro.gramhaat.fragments

import android.view.View


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.dashboard.DashboardDetailPojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the loader dialog the caller showed before enqueuing the request, plus the fragment whose
 * views and activity this callback writes to.
 */
internal class DashboardDetailCallback(
    private val mCustomLoaderDialog: CustomLoaderDialog,
    private val dashboardFragment: DashboardFragment
) : Callback<DashboardDetailPojo> {
    override fun onResponse(
            call: Call<DashboardDetailPojo>,
            response: Response<DashboardDetailPojo>
    ) {
        // Later checks re-read response.body(), which returns this same deserialized object, so
        // output only decides between the parsed and missing-body branches.
        val output: DashboardDetailPojo? = response.body()
        // Hiding the loader before any branching means no path, success or error, leaves the
        // spinner on screen.
        if (mCustomLoaderDialog.isShowing)
            mCustomLoaderDialog.hide()
        if (output != null) {

            // The layout becomes visible whenever a body was parsed, even if resCode then reports
            // an error.
            dashboardFragment.layoutDashboard!!.visibility = View.VISIBLE

            // resCode 0 is success; any other code may carry alerts to handle
            if (response.body()?.resCode != null && response.body()?.resCode == 0) {

                // A success code with null data falls through to the message toast in the else
                // branch below.
                if (response.body()?.data != null) {
                    val currDate: String? = response.body()?.data!!.currentDate
                    // The date is only updated when non-blank; the trimmed raw string is kept on
                    // the fragment while the label shows it reformatted from the API format into
                    // the dashboard format.
                    if ((currDate != null) && (currDate.isNotBlank())) {
                        dashboardFragment.currentDate = currDate.trim()
                        dashboardFragment.tvDate!!.text =
                            GramHaatApplication.dashboardDateFormat.format(
                                GramHaatApplication.api_date_format.parse(
                                    currDate.trim())
                            )
                    }

                    // Counts are shown as plain toString output with no currency sign, and a null
                    // count shows "0".
                    if (response.body()?.data!!.inquiryCount != null)
                        dashboardFragment.tvPendingInquiryCount!!.text =
                            response.body()?.data!!.inquiryCount!!.toString()
                    else
                        dashboardFragment.tvPendingInquiryCount!!.text = "0"

                    if (response.body()?.data!!.tolaCount != null)
                        dashboardFragment.tvPendingTolaCount!!.text =
                            response.body()?.data!!.tolaCount!!.toString()
                    else
                        dashboardFragment.tvPendingTolaCount!!.text = "0"

                    // Money fields use two decimals via String.format with the default locale, so
                    // 1234.5 shows as "₹ 1234.50", while null shows "₹ 0" with no decimals.
                    if (response.body()?.data!!.totalCollectionEOM != null)
                        dashboardFragment.tvCollectionEOM!!.text =
                            "₹ ${String.format("%.2f", response.body()?.data!!.totalCollectionEOM!!)}"
                    else
                        dashboardFragment.tvCollectionEOM!!.text = "₹ 0"

                    if (response.body()?.data!!.totalCollectionEOD != null)
                        dashboardFragment.tvCollectionEOD!!.text =
                            "₹ ${String.format("%.2f", response.body()?.data!!.totalCollectionEOD!!)}"
                    else
                        dashboardFragment.tvCollectionEOD!!.text = "₹ 0"

                    if (response.body()?.data!!.collectedAmount != null)
                        dashboardFragment.tvCollectionAmount!!.text =
                            "₹ ${String.format("%.2f", response.body()?.data!!.collectedAmount!!)}"
                    else
                        dashboardFragment.tvCollectionAmount!!.text = "₹ 0"

                    // Balance is totalCollectionEOM minus collectedAmount and is computed only
                    // when both are present, otherwise "₹ 0". For example, 5000.0 - 1200 gives "₹
                    // 3800.00". If collected exceeds the total, the result shows with a minus
                    // sign.
                    if (response.body()?.data!!.totalCollectionEOM != null) {
                        if (response.body()?.data!!.collectedAmount != null)
                            dashboardFragment.tvBalanceAmount!!.text =
                                "₹ ${String.format(
                                    "%.2f",
                                    response.body()?.data!!.totalCollectionEOM!! - response.body()?.data!!.collectedAmount!!.toDouble()
                                )}"
                        else
                            dashboardFragment.tvBalanceAmount!!.text = "₹ 0"
                    } else
                        dashboardFragment.tvBalanceAmount!!.text = "₹ 0"

                    if (response.body()?.data!!.depositedAmount != null)
                        dashboardFragment.tvDepositedAmount!!.text =
                            "₹ ${String.format("%.2f", response.body()?.data!!.depositedAmount!!)}"
                    else
                        dashboardFragment.tvDepositedAmount!!.text = "₹ 0"

                    if (response.body()?.data!!.cashCollectedAmount != null)
                        dashboardFragment.tvCashCollectedAmount!!.text =
                            "₹ ${String.format("%.2f", response.body()?.data!!.cashCollectedAmount!!)}"
                    else
                        dashboardFragment.tvCashCollectedAmount!!.text = "₹ 0"

                    // Achievement and target are printed with toString, without currency or
                    // rounding.
                    if (response.body()?.data!!.achievementAmount != null)
                        dashboardFragment.tvAchievement!!.text =
                            response.body()?.data!!.achievementAmount!!.toString()
                    else
                        dashboardFragment.tvAchievement!!.text = "0"

                    if (response.body()?.data!!.targetAmount != null)
                        dashboardFragment.tvTarget!!.text =
                            response.body()?.data!!.targetAmount!!.toString()
                    else
                        dashboardFragment.tvTarget!!.text = "0"

                    if (response.body()?.data!!.cashSales != null)
                        dashboardFragment.tvCashSales!!.text =
                            "₹ ${String.format("%.2f", response.body()?.data!!.cashSales!!)}"
                    else
                        dashboardFragment.tvCashSales!!.text = "₹ 0"

                    // The contest incentive sums sales and target incentives, treating null as
                    // zero. For example, 150.0 + 50.5 gives "₹ 200.50". A sum of zero or below
                    // shows "₹ 0".
                    var totalContestIncentive: Double = 0.0
                    if (response.body()?.data!!.salesIncentive != null)
                        totalContestIncentive += response.body()?.data!!.salesIncentive!!
                    if (response.body()?.data!!.targetIncentive != null)
                        totalContestIncentive += response.body()?.data!!.targetIncentive!!

                    if (totalContestIncentive > 0)
                        dashboardFragment.tvSalesIncentives!!.text =
                            "₹ ${String.format("%.2f", totalContestIncentive)}"
                    else
                        dashboardFragment.tvSalesIncentives!!.text = "₹ 0"

                    if (response.body()?.data!!.collectionIncentive != null)
                        dashboardFragment.tvCollectionIncentives!!.text =
                            "₹ ${String.format(
                                "%.2f",
                                response.body()?.data!!.collectionIncentive!!
                            )}"
                    else
                        dashboardFragment.tvCollectionIncentives!!.text = "₹ 0"

                    // The total incentive adds the collection incentive to the same two parts. For
                    // example, 150 + 30 + 50.5 gives "₹ 230.50". As above, a non-positive sum
                    // collapses to "₹ 0".
                    var totalIncentive: Double = 0.0
                    if (response.body()?.data!!.salesIncentive != null)
                        totalIncentive += response.body()?.data!!.salesIncentive!!
                    if (response.body()?.data!!.collectionIncentive != null) {
                        totalIncentive += response.body()?.data!!.collectionIncentive!!
                    }
                    if (response.body()?.data!!.targetIncentive != null) {
                        totalIncentive += response.body()?.data!!.targetIncentive!!
                    }

                    if (totalIncentive > 0)
                        dashboardFragment.tvTotalIncentives!!.text =
                            "₹ ${String.format("%.2f", totalIncentive)}"
                    else
                        dashboardFragment.tvTotalIncentives!!.text = "₹ 0"
                } else {
                    // Reached for resCode 0 with no data; a null message becomes an empty toast
                    // text through orEmpty.
                    Toast.showLongToast(
                        dashboardFragment.mActivity,
                        response.body()?.message.orEmpty()
                    )
                }
            } else if (response.body()?.resCode != null) {
                // A non-zero resCode with a non-empty alerts list is passed to the fragment's
                // utils.handleErrorResponse. Otherwise the server message is toasted, falling back
                // to an empty string.
                if ((response.body()?.alerts != null) && (!response.body()!!.alerts!!.isEmpty())) {
                    dashboardFragment.utils.handleErrorResponse(
                        dashboardFragment.mActivity,
                        response.body()!!.alerts!!
                    )
                } else {
                    Toast.showLongToast(
                        dashboardFragment.mActivity,
                        response.body()?.message.orEmpty()
                    )
                }
            } else {
                // With no resCode at all, a toast appears only when the body carries a non-null
                // message.
                response.body()?.message?.let { Toast.showLongToast(dashboardFragment.mActivity, it) }
            }
        } else {
            // A null body, as Retrofit gives for non-2xx responses or empty content, hides the
            // dashboard. The HTTP status message is preferred, and otherwise a fallback string is
            // picked by comparing the session language with the lbl_hi resource.
            dashboardFragment.layoutDashboard!!.visibility = View.GONE
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(dashboardFragment.mActivity, response.message())
            } else if (SessionManager.selectedLanguage == dashboardFragment.getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    dashboardFragment.mActivity,
                    dashboardFragment.getString(R.string.lbl_no_response_from_server_hindi)
                )
            } else {
                Toast.showShortToast(
                    dashboardFragment.mActivity,
                    dashboardFragment.getString(R.string.lbl_no_response_from_server_english)
                )
            }
        }
    }

    /**
     * Called for transport or conversion failures. The dashboard layout's visibility is left as it
     * was, and a throwable without a message is shown as the text "null", since toString is
     * applied to the nullable message.
     */
    override fun onFailure(call: Call<DashboardDetailPojo>, t: Throwable) {
        if (mCustomLoaderDialog.isShowing)
            mCustomLoaderDialog.hide()
        Toast.showShortToast(dashboardFragment.mActivity, t.message.toString())
    }
}
