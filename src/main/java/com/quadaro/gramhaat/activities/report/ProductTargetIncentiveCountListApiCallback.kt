/*
 * Handles the Retrofit result of the product target incentive count list request for
 * ProductTargetIncentiveCountActivity. Each outcome hides the loader if it is showing and clears
 * the owner's loading flag. A resCode of 0 with non-empty items fills the owner's list and paging
 * fields, then chooses pagination setup before handleDataResponse. Other outcomes usually show a
 * toast and end with handleNoDataResponse.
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

internal class ProductTargetIncentiveCountListApiCallback(
    private val mCustomLoaderDialog: CustomLoaderDialog,
    private val owner: ProductTargetIncentiveCountActivity
) : Callback<ProductIncentiveCountListPojo> {
    override fun onResponse(
        call: Call<ProductIncentiveCountListPojo>,
        response: Response<ProductIncentiveCountListPojo>
    ) {
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
        // Cleared before any owner setup or handler call, so those calls see loading as false.
        owner.loading = false
        if (response.body() != null && response.body()?.resCode != null && response.body()?.resCode == 0) {
            if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items!!
                    .isNotEmpty()
            ) {
                // Each successful response replaces the list, so it holds only this response's
                // items, not items gathered across pages.
                owner.productTargetIncentiveCountDataList = ArrayList()
                owner.productTargetIncentiveCountDataList!!
                    .addAll(response.body()?.data?.items!!)

                // Each paging field is written only when the server sent it; a null keeps the
                // owner's earlier value, e.g. a missing hasNext leaves hasNextPage as before.
                if (response.body()!!.data!!.totalCount != null) owner.totalCount =
                    response.body()!!.data!!.totalCount!!

                if (response.body()!!.data!!.totalPages != null) owner.totalPages =
                    response.body()!!.data!!.totalPages!!

                if (response.body()!!.data!!.hasNext != null) owner.hasNextPage =
                    response.body()!!.data!!.hasNext!!

                if (owner.hasNextPage) owner.setupPagination() else owner.setupWithoutPagination()

                if (owner.productTargetIncentiveCountDataList != null && owner.productTargetIncentiveCountDataList!!.size > 0) owner.handleDataResponse() else owner.handleNoDataResponse()
            } else if (response.body()?.data == null) {
                response.body()?.message?.let { Toast.showLongToast(owner.mActivity, it) }
                owner.handleNoDataResponse()
            } else {
                owner.handleNoDataResponse()
            }
        } else if (response.body() != null && response.body()?.resCode != null) {
            if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) owner.utils.handleErrorResponse(
                owner.mActivity,
                response.body()!!.alerts!!
            ) else Toast.showLongToast(owner.mActivity, response.body()?.message.orEmpty())

            owner.handleNoDataResponse()
        } else if (response.body() != null) {
            response.body()!!.message?.let { Toast.showLongToast(owner.mActivity, it) }

            owner.handleNoDataResponse()
        } else {
            if (response.message() != null && !response.message().isBlank()) Toast.showShortToast(
                owner.mActivity,
                response.message()
            ) else if (SessionManager.getSelectedLanguage() == owner.getString(R.string.lbl_hi)) Toast.showShortToast(
                owner.mActivity,
                owner.getString(
                    R.string.lbl_no_response_from_server_hindi
                )
            ) else Toast.showShortToast(
                owner.mActivity,
                owner.getString(R.string.lbl_no_response_from_server_english)
            )

            owner.handleNoDataResponse()
        }
    }

    override fun onFailure(call: Call<ProductIncentiveCountListPojo>, t: Throwable) {
        if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
        // A null message is shown as the text "null".
        Toast.showShortToast(owner.mActivity, t.message.toString())
        owner.loading = false
        owner.handleNoDataResponse()
    }
}
