/*
 * Handles the result of an agreement upload request sent with Retrofit, and reports the outcome as
 * toasts on the tola detail screen. Both callbacks first hide the loader dialog. A body with
 * resCode 0 shows the server message and, when online, reloads the details through
 * tolaDetailAPICall using the activity's tolaId. Other codes show the alerts or the message
 * instead. A missing body falls back to the HTTP message or to localized no-response text. The
 * activity's mActivity, utils and tolaId are force-unwrapped, so they must be set before a
 * response arrives.
 */
package com.quadaro.gramhaat.activities.tola


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.CommonResponsePojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the loader and the activity that both callbacks report into.
 */
class UploadTolaAgreementCallback(
    private val customLoaderDialog: CustomLoaderDialog,
   private val tolaDetailActivity: TolaDetailActivity
) : Callback<CommonResponsePojo> {

    override fun onResponse(
        call: Call<CommonResponsePojo>,
        response: Response<CommonResponsePojo>
    ) {


        // The loader is hidden before any toast, and only when it is still visible.
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }

        if (response.body() != null) {
            //Response Received from Web Service

            if (response.body()?.resCode != null) {

                // Only 0 counts as success; any other non-null code takes the error branch.
                if (response.body()?.resCode == 0) {//Successful Response Received from Web Service

                    response.body()?.message?.let { Toast.showLongToast(tolaDetailActivity.mActivity!!, it) }

                    // The upload has already succeeded here, so being offline only skips the
                    // detail reload.
                    if (tolaDetailActivity.utils!!.isConnectingToInternet(tolaDetailActivity.mActivity!!)) {//Check Internet Connection Availability
                        tolaDetailActivity.tolaDetailAPICall(tolaDetailActivity.tolaId!!)
                    } else {

                        // Hindi text is used only when the selected language equals the lbl_hi
                        // string; any other value gets English.
                        if (SessionManager.selectedLanguage == tolaDetailActivity.getString(R.string.lbl_hi)) {
                            Toast.showShortToast(tolaDetailActivity.mActivity!!, tolaDetailActivity.getString(R.string.lbl_no_internet_connection_hindi))
                        } else {
                            Toast.showShortToast(tolaDetailActivity.mActivity!!, tolaDetailActivity.getString(R.string.lbl_no_internet_connection_english))
                        }

                    }
                } else {//Error Response Received from Web Service

                    // A null or empty alerts list falls back to the plain message toast.
                    if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {

                        //Handle Error Response
                        tolaDetailActivity.utils!!.handleErrorResponse(
                            tolaDetailActivity.mActivity!!,
                            response.body()?.alerts!!
                        )

                    } else {

                        //Show Error Response Message
                        response.body()?.message?.let { Toast.showLongToast(tolaDetailActivity.mActivity!!, it) }
                    }

                }

            } else {

                //Show Response Message when no result code is present
                response.body()!!.message?.let { Toast.showLongToast(tolaDetailActivity.mActivity!!, it) }
            }

        } else {

            // The HTTP reason phrase is shown only when it has non-blank text, such as "Not Found"
            // for a 404 with no parsed body.
            if (response.message().isNullOrBlank().not()) {

                //Show Common Toast Error Message
                Toast.showShortToast(tolaDetailActivity.mActivity!!, response.message())
            } else {

                if (SessionManager.selectedLanguage == tolaDetailActivity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(tolaDetailActivity.mActivity!!, tolaDetailActivity.getString(R.string.lbl_no_response_from_server_hindi))
                } else {
                    Toast.showShortToast(tolaDetailActivity.mActivity!!, tolaDetailActivity.getString(R.string.lbl_no_response_from_server_english))
                }

            }

        }


    }

    /**
     * Runs when no HTTP response was obtained, so the throwable's message is all there is to show.
     */
    override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {

        //Hide Loader
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }

        //Show Error Message
        Toast.showShortToast(tolaDetailActivity.mActivity!!, t.message.toString())

    }
}
