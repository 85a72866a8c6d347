/*
 * Handles the reply to a relation list request for TolaCustomerDetailActivity, following the same
 * flow as the pin code callback. When the code means success and items are present, it rebuilds
 * the shared LandingPageActivity.relationList from data.items of the DepositDocumentTypePojo
 * reply. It then wraps that list in a new RelationArrayAdapter and binds the adapter to the
 * relation field. Errors become toasts, or go to the activity's utils error handler when the body
 * carries alerts.
 */
package com.quadaro.gramhaat.activities.tola

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.RelationArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.deposit.DepositDocumentTypePojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TolaCustomerDetailActivityRelationListCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val detailActivity: TolaCustomerDetailActivity
) : Callback<DepositDocumentTypePojo> {

    override fun onResponse(
        call: Call<DepositDocumentTypePojo>,
        response: Response<DepositDocumentTypePojo>
    ) {
        if(loaderDialog.isShowing) {
            loaderDialog.hide()
        }

        if (response.body() != null) {
            if (response.body()!!.resCode != null) {
                if (response.body()!!.resCode!!.equals(0)) {
                    // A success whose items are null or empty leaves the previous relation list
                    // and adapter untouched.
                    if (response.body()!!.data?.items != null && !response.body()!!.data?.items.isNullOrEmpty()) {
                        // Replacing the list instead of appending to it keeps entries from
                        // doubling when the relations are fetched again. The adapter is given this
                        // same list object.
                        LandingPageActivity.relationList = ArrayList()
                        LandingPageActivity.relationList.addAll(response.body()!!.data!!.items!!)
                        detailActivity.relationArrayAdapter = RelationArrayAdapter(
                            detailActivity.baseContext,
                            R.layout.spn_list_item,
                            LandingPageActivity.relationList
                        )
                        detailActivity.edtRelation!!.setAdapter(detailActivity.relationArrayAdapter)
                        // One typed character is enough to show relation suggestions.
                        detailActivity.edtRelation!!.threshold = 1
                        detailActivity.relationArrayAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    if (response.body()!!.alerts != null && !response.body()!!.alerts.isNullOrEmpty()) {
                        detailActivity.utils!!.handleErrorResponse(
                            detailActivity.mActivity!!,
                            response.body()!!.alerts!!)
                    } else {
                        // Unlike the pin code callback, a null message here falls back to an empty
                        // string rather than to the localized no-response text.
                        Toast.showLongToast(
                            detailActivity.mActivity!!,
                            response.body()!!.message.orEmpty()
                        )
                    }
                }
            } else {
                Toast.showLongToast(
                    detailActivity.mActivity!!,
                    response.body()!!.message.orEmpty()
                )
            }
        } else {
            // With no body, the HTTP status message is shown first. Failing that, the Hindi or
            // English no-response text is shown, depending on whether the saved language equals
            // lbl_hi.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(detailActivity.mActivity!!, response.message())
            } else {
                if (SessionManager.getSelectedLanguage() == detailActivity.getString(R.string.lbl_hi)) {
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
        }

    }

    override fun onFailure(call: Call<DepositDocumentTypePojo>, t: Throwable) {
        if(loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        // Calling toString on a null message turns it into the text "null".
        Toast.showShortToast(detailActivity.mActivity!!, t.message.toString())

    }
}
