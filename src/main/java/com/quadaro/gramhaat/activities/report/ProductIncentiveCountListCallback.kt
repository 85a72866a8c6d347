/*
 * Handles the result of a Retrofit request for a page of product incentive counts and feeds it
 * into ProductIncentiveCountActivity. Both callbacks first hide the loader dialog and clear the
 * owner's loading flag, so the activity can start another request. When the response has a body,
 * resCode is 0 and the items list is non-empty, the owner's list is replaced, the paging fields
 * are copied, paginated or plain setup is chosen, and handleDataResponse runs. Every other path
 * ends in handleNoDataResponse, often after a toast, and the owner's mActivity must be non-null
 * whenever a message is shown.
 */
package com.quadaro.gramhaat.activities.report

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.report.ProductIncentiveCountListPojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductIncentiveCountListCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val owner: ProductIncentiveCountActivity
) : Callback<ProductIncentiveCountListPojo> {

    override fun onResponse(
        call: Call<ProductIncentiveCountListPojo>,
        response: Response<ProductIncentiveCountListPojo>) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }

        // Cleared before any branching, so even error paths let the activity issue its next
        // request.
        owner.loading = false

        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode!! == 0) {
                    if (response.body()?.data != null) {
                        if (response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                            // A new list replaces whatever the owner held, so each successful
                            // response overwrites the earlier contents rather than appending to
                            // them.
                            owner.productIncentiveCountDataList = ArrayList()
                            owner.productIncentiveCountDataList!!.addAll(response.body()?.data!!.items!!)

                            // A null totalCount, totalPages or hasNext leaves the owner's previous
                            // value in place.
                            if (response.body()!!.data!!.totalCount != null) {
                                owner.totalCount = response.body()!!.data!!.totalCount!!
                            }

                            if (response.body()!!.data!!.totalPages != null) {
                                owner.totalPages = response.body()!!.data!!.totalPages!!
                            }

                            if (response.body()!!.data!!.hasNext != null) {
                                owner.hasNextPage = response.body()!!.data!!.hasNext!!
                            }

                            // Only an explicit true selects paginated setup; anything else falls
                            // through to the plain setup.
                            if (owner.hasNextPage == true) {
                                owner.setupPagination()
                            } else {
                                owner.setupWithoutPagination()
                            }

                            if (owner.productIncentiveCountDataList != null && owner.productIncentiveCountDataList!!.size > 0) {
                                owner.handleDataResponse()
                            } else
                            { owner.handleNoDataResponse() }

                        } else { owner.handleNoDataResponse() }
                    } else { response.body()?.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
                        owner.handleNoDataResponse()
                    }
                } else {
                    // A non-zero resCode uses the server's alerts list when it has entries, and
                    // otherwise shows the plain message.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        owner.utils.handleErrorResponse(owner.mActivity!!, response.body()!!.alerts!!)
                    } else { response.body()?.message?.let { Toast.showLongToast(owner.mActivity!!, it) } }
                    owner.handleNoDataResponse()
                }
            } else {
                response.body()?.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
                owner.handleNoDataResponse()
            }
        } else {
            // A null body, as Retrofit returns for non-2xx statuses, shows the HTTP status
            // message, or else a no-response text in Hindi when that language is selected,
            // otherwise in English.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(owner.mActivity!!, response.message())
            } else {
                if (SessionManager.selectedLanguage == owner.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        owner.mActivity!!,
                        owner.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        owner.mActivity!!,
                        owner.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
            owner.handleNoDataResponse()
        }
    }

    override fun onFailure(call: Call<ProductIncentiveCountListPojo>, t: Throwable) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        // If the throwable has no message, Kotlin's toString on null makes the toast read "null".
        Toast.showShortToast(owner.mActivity!!, t.message.toString())
        owner.loading = false
        owner.handleNoDataResponse()
    }
}
