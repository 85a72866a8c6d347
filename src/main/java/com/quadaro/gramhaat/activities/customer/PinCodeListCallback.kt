/*
 * Turns the server's pin code list reply into suggestions for the customer form's pin code field.
 * Both onResponse and onFailure hide the loader first. On result code 0 with a non-empty item
 * list, LandingPageActivity.pinCodeList is replaced by a new list holding those items. A
 * PinCodeArrayAdapter is then built over that list and attached to edtPinCode. Because the list is
 * a static field of LandingPageActivity, any other code that reads it afterwards gets the same
 * items. Rejections, absent bodies and failures end in toasts or the activity's alert handling, in
 * the same order as StateListCallback.
 */
package com.quadaro.gramhaat.activities.customer

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.PinCodeArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.pincode.PinCodeData
import com.quadaro.gramhaat.pojo.pincode.PinCodeListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fills the pin code suggestions of the customer form from the server's list.
 */
class PinCodeListCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val customerActivity: CreateCustomerActivity
) : Callback<PinCodeListPojo> {
    override fun onResponse(
        call: Call<PinCodeListPojo>,
        response: Response<PinCodeListPojo>
    ) {
        if (loaderDialog.isShowing()) {
            loaderDialog.hide()
        }
        // A null body means Retrofit got a status outside 200 to 299, so only the HTTP reason
        // phrase or a fixed text can be shown.
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                when(response.body()?.resCode!!) {
                    0 -> {
                        if (response.body()?.data != null) {
                            if (response.body()?.data?.items != null) {
                                // A missing or empty item list leaves the shared list and the
                                // field's adapter as they were, and no message is shown.
                                if (response.body()?.data?.items!!.isNotEmpty()) {
                                    // A new list object is assigned instead of clearing the old
                                    // one, so anything still referring to the earlier list keeps
                                    // its earlier contents.
                                    LandingPageActivity.pinCodeList = ArrayList<PinCodeData>()
                                    LandingPageActivity.pinCodeList.addAll(response.body()?.data?.items!!)
                                    customerActivity.pinCodeArrayAdapter =
                                        PinCodeArrayAdapter(
                                            customerActivity.baseContext,
                                            R.layout.spn_list_item,
                                            LandingPageActivity.pinCodeList
                                        )
                                    customerActivity.edtPinCode!!
                                        .setAdapter(customerActivity.pinCodeArrayAdapter)
                                    // With a threshold of 1, suggestions start after the first
                                    // typed character.
                                    customerActivity.edtPinCode!!.threshold = 1
                                    customerActivity.pinCodeArrayAdapter!!.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                    else -> {
                        // Server alerts win over the plain message; an empty or absent alerts list
                        // falls back to the message, and a null message shows nothing.
                        if (response.body()?.alerts != null) {
                            if (response.body()!!.alerts!!.isNotEmpty()) {
                                customerActivity.utils!!.handleErrorResponse(customerActivity.mActivity!!,
                                    response.body()!!.alerts!!)
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(customerActivity.mActivity!!, it) }
                            }
                        } else {
                            response.body()?.message?.let { Toast.showLongToast(customerActivity.mActivity!!, it) }
                        }
                    }
                }
            } else {
                response.body()?.message?.let { Toast.showLongToast(customerActivity.mActivity!!, it) }
            }
        } else {
            if (response.message() != null && response.message().isNotBlank()) {
                Toast.showShortToast(customerActivity.mActivity!!, response.message())
            } else {
                // Only a stored language equal to the Hindi label resource picks the Hindi text;
                // anything else, null included, gets English.
                if (SessionManager.selectedLanguage == customerActivity.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        customerActivity.mActivity!!,
                        customerActivity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        customerActivity.mActivity!!,
                        customerActivity.getString(R.string.lbl_no_response_from_server_english)
                    )
                }
            }
        }
    }

    /**
     * Called when no HTTP reply arrived, such as a network error; the throwable's message is shown
     * directly.
     */
    override fun onFailure(call: Call<PinCodeListPojo>, t: Throwable) {
        if (loaderDialog.isShowing()) {
            loaderDialog.hide()
        }
        Toast.showShortToast(customerActivity.mActivity!!, t.message.toString())
    }
}
