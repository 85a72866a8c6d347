/*
 * Handles the result of a Retrofit request for the inquiry list by writing the result into
 * InquiryListActivity's fields and calling its handler methods. Every path first hides the loader
 * dialog if it is showing and clears the activity's loading flag. Every path then ends in either
 * handleDataResponse, when resCode is 0 and items is non-empty, or handleNoDataResponse. On
 * success it replaces inquiryDataList, copies the paging values and picks setupPagination or
 * setupWithoutPagination before showing the data. User-facing text comes from the body's alerts,
 * its message, the HTTP message or a language-specific fallback string.
 */
package com.quadaro.gramhaat.activities.common

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.inquiry.InquiryListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InquiryListCallback(
    private var loaderDialog: CustomLoaderDialog,
    private var inquiryActivity: InquiryListActivity
) :
    Callback<InquiryListPojo> {

    override fun onFailure(call: Call<InquiryListPojo>, t: Throwable) {

        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        // If the throwable has no message, toString on null shows the text "null".
        Toast.showShortToast(inquiryActivity.mActivity!!, t.message.toString())

        inquiryActivity.loading = false

        inquiryActivity.handleNoDataResponse()
    }


    override fun onResponse(
        call: Call<InquiryListPojo>,
        response: Response<InquiryListPojo>
    ) {

        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }

        // The flag is cleared before any branch, so it is reset whether or not data arrives.
        inquiryActivity.loading = false

        if (response.body() != null) {

            if (response.body()?.resCode != null) {

                if (response.body()?.resCode == 0) {

                    if (response.body()?.data != null) {
                        if (response.body()?.data!!.items != null) {
                            if (!response.body()?.data!!.items.isNullOrEmpty()) {
                                // A new list replaces the previous one, so this list holds only
                                // the items of this response.
                                inquiryActivity.inquiryDataList = ArrayList()
                                inquiryActivity.inquiryDataList!!.addAll(response.body()?.data!!.items!!)

                                // A null totalCount, totalPages or hasNext leaves the activity's
                                // earlier value in place.
                                if (response.body()!!.data!!.totalCount != null) {
                                    inquiryActivity.totalCount =
                                        response.body()!!.data!!.totalCount!!
                                }

                                if (response.body()!!.data!!.totalPages != null) {
                                    inquiryActivity.totalPages =
                                        response.body()!!.data!!.totalPages!!
                                }

                                if (response.body()!!.data!!.hasNext != null) {
                                    inquiryActivity.hasNextPage = response.body()!!.data!!.hasNext!!
                                }

                                // hasNextPage may still hold an earlier value if hasNext was null
                                // in this body.
                                if (inquiryActivity.hasNextPage)
                                    inquiryActivity.setupPagination()
                                else
                                    inquiryActivity.setupWithoutPagination()

                                // After addAll of a non-empty list the size is above zero, and the
                                // return skips the no-data handling below.
                                if (inquiryActivity.inquiryDataList != null) {
                                    if (inquiryActivity.inquiryDataList!!.size > 0) {
                                        inquiryActivity.handleDataResponse()
                                        return
                                    }
                                }
                            }
                        }

                        // Reached when data exists but items is null or empty.
                        inquiryActivity.handleNoDataResponse()

                    } else {
                        // With resCode 0 but no data, the body's message is shown, and orEmpty
                        // turns a null message into an empty string.
                        Toast.showLongToast(
                            inquiryActivity.mActivity!!,
                            response.body()?.message.orEmpty()
                        )
                        inquiryActivity.handleNoDataResponse()
                    }
                } else {

                    // The labeled run lets return@alerts skip only the toast. handleNoDataResponse
                    // still runs afterwards. For example, resCode 1 with two alerts goes to
                    // handleErrorResponse with no toast, then no-data handling.
                    run alerts@{
                        if (response.body()?.alerts != null) {
                            if (!response.body()?.alerts.isNullOrEmpty()) {
                                inquiryActivity.utils!!.handleErrorResponse(
                                    inquiryActivity.mActivity!!,
                                    response.body()?.alerts!!
                                )
                                return@alerts
                            }
                        }

                        Toast.showLongToast(
                            inquiryActivity.mActivity!!,
                            response.body()?.message.orEmpty()
                        )
                    }

                    inquiryActivity.handleNoDataResponse()
                }
            } else {
                // Taken when the body has no resCode at all.
                Toast.showLongToast(
                    inquiryActivity.mActivity!!,
                    response.body()!!.message.orEmpty()
                )

                inquiryActivity.handleNoDataResponse()
            }
        } else {

            // The body is null here, for example on an error status. The HTTP reason message is
            // preferred when it is non-blank.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(
                    inquiryActivity.mActivity!!,
                    response.message()
                )
            } else {
                // Compares the stored language with the lbl_hi resource string to choose the Hindi
                // fallback, and any other value gets English.
                if (SessionManager.selectedLanguage == inquiryActivity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        inquiryActivity.mActivity!!,
                        inquiryActivity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        inquiryActivity.mActivity!!,
                        inquiryActivity.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
            inquiryActivity.handleNoDataResponse()
        }
    }
}
