/*
 * Turns the server's state list reply into suggestions for the customer form's state field. Both
 * onResponse and onFailure hide the loader first. On result code 0 with a non-empty item list,
 * LandingPageActivity.stateList is replaced by a new list holding those items. A StateArrayAdapter
 * is then built over that list and attached to edtState. Because the list is a static field of
 * LandingPageActivity, any other code that reads it later gets the same items. Rejections, absent
 * bodies and failures end in toasts or the activity's alert handling, in the same order as
 * PinCodeListCallback.
 */
package com.quadaro.gramhaat.activities.customer

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.StateArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.state.StateData
import com.quadaro.gramhaat.pojo.state.StateListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fills the state suggestions of the customer form from the server's list.
 */
class StateListCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val customerActivity: CreateCustomerActivity
) : Callback<StateListPojo> {
    override fun onResponse(
        call: Call<StateListPojo>,
        response: Response<StateListPojo>
    ) {
        if (loaderDialog.isShowing()) {
            loaderDialog.hide()
        }
        // A null body means Retrofit got a status outside 200 to 299, which leads to the HTTP
        // reason phrase or a fixed no-response text.
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                when(response.body()?.resCode!!) {
                    0 -> {
                        if (response.body()?.data != null) {
                            if (response.body()?.data?.items != null) {
                                // A missing or empty item list keeps the previous shared list and
                                // adapter unchanged, and no message is shown.
                                if (response.body()?.data?.items!!.isNotEmpty()) {
                                    // A fresh list object replaces the old one rather than
                                    // clearing it, so earlier references to the old list still see
                                    // its old items.
                                    LandingPageActivity.stateList = ArrayList<StateData>()
                                    LandingPageActivity.stateList.addAll(response.body()?.data?.items!!)
                                    customerActivity.stateListAdapter =
                                        StateArrayAdapter(
                                            customerActivity.baseContext,
                                            R.layout.spn_list_item,
                                            LandingPageActivity.stateList
                                        )
                                    customerActivity.edtState!!
                                        .setAdapter(customerActivity.stateListAdapter)
                                    // A threshold of 1 shows state suggestions from the first
                                    // typed character.
                                    customerActivity.edtState!!.threshold = 1
                                    customerActivity.stateListAdapter!!.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                    else -> {
                        // A non-empty alerts list goes to the activity's utils; otherwise the
                        // body's message is shown, and a null message shows nothing.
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
                // Only a stored language equal to the Hindi label resource selects the Hindi text;
                // any other value, null included, gets English.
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
     * Runs when no HTTP reply was received, such as a network error, and shows the throwable's
     * message as it is.
     */
    override fun onFailure(call: Call<StateListPojo>, t: Throwable) {
        if (loaderDialog.isShowing()) {
            loaderDialog.hide()
        }
        Toast.showShortToast(customerActivity.mActivity!!, t.message.toString())
    }
}
