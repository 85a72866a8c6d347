/*
 * Handles the reply to the customer history detail request. It hides the loader first. If the body
 * has resCode 0 and non-null data, that data is stored on the detail activity and displayContent
 * is called. Every other outcome shows a message and hides the activity's parent layout. Server
 * alerts go to the activity's utils error handler, and a body message goes to a long toast. With
 * no body, the HTTP message or a language-specific fallback goes to a short toast.
 */
package com.quadaro.gramhaat.activities.tola

import android.view.View
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.customer_history.CustomerHistoryDetailPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomerHistoryDetailCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val detailActivity: TolaCustomerDetailActivity
) : Callback<CustomerHistoryDetailPojo> {

    override fun onResponse(
        call: Call<CustomerHistoryDetailPojo>,
        response: Response<CustomerHistoryDetailPojo>
    ) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }

        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode!! == 0) {
                    if (response.body()?.data != null) {
                        detailActivity.tolaDetailData = response.body()!!.data!!

                        detailActivity.displayContent()
                    } else {
                        // resCode 0 without data: the server message is shown if there is one, and
                        // the content is hidden either way.
                        response.body()!!.message?.let { Toast.showLongToast(detailActivity.mActivity!!, it) }
                        detailActivity.layoutParent!!.visibility = View.GONE
                    }
                } else if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                    detailActivity.utils!!.handleErrorResponse(
                        detailActivity.mActivity!!,
                        response.body()!!.alerts!!
                    )
                    detailActivity.layoutParent!!.visibility = View.GONE
                } else {
                    response.body()!!.message?.let { Toast.showLongToast(detailActivity.mActivity!!, it) }
                    detailActivity.layoutParent!!.visibility = View.GONE
                }
            } else {
                // A body without any resCode is treated like an error reply.
                response.body()!!.message?.let { Toast.showLongToast(detailActivity.mActivity!!, it) }
                detailActivity.layoutParent!!.visibility = View.GONE
            }
        } else {
            // No body, for instance on a non-2xx status, for which Retrofit leaves body() null.
            if (response.message() != null && response.message().isNotBlank()) {
                Toast.showShortToast(
                    detailActivity.mActivity!!,
                    response.message()
                )
            } else {
                // The fallback text is picked by comparing the session language with the lbl_hi
                // string. Any other language gets the English text.
                if (SessionManager.selectedLanguage == detailActivity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        detailActivity.mActivity!!,
                        detailActivity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        detailActivity.mActivity!!,
                        detailActivity.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
            detailActivity.layoutParent!!.visibility = View.GONE
        }
    }

    override fun onFailure(call: Call<CustomerHistoryDetailPojo>, t: Throwable) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        // A null throwable message is shown as the text "null", because toString is called on it.
        Toast.showShortToast(detailActivity.mActivity!!, t.message.toString())
        detailActivity.layoutParent!!.visibility = View.GONE
    }
}
