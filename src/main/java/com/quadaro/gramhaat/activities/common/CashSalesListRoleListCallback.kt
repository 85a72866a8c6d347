/*
 * Handles the role-list response for CashSalesListActivity. On resCode 0 with a non-empty
 * data.items list, it replaces the shared LandingPageActivity.roleList with the returned roles,
 * wraps that list in a new RoleArrayAdapter and binds it to edtRole with a one-character
 * threshold. No path resets a role selection: an empty list changes nothing, and error outcomes
 * only report a message, either through the activity's error handler or as a toast.
 */
package com.quadaro.gramhaat.activities.common

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.RoleArrayAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.RoleListPojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CashSalesListRoleListCallback(
    private val mCustomLoaderDialog: CustomLoaderDialog,
    private val cashSalesActivity: CashSalesListActivity
) : Callback<RoleListPojo> {
    override fun onResponse(call: Call<RoleListPojo>, response: Response<RoleListPojo>) {
        // Hidden first, so the loader closes whichever branch runs.
        if (mCustomLoaderDialog.isShowing) {
            mCustomLoaderDialog.hide()
        }

        if (response.body() != null) {
            if (response.body()?.resCode != null) {

                // Only resCode 0 loads roles; any other value goes to the alert and message
                // handling below.
                if (response.body()?.resCode!! == 0) {

                    // A successful reply with null data or no items is ignored, and no message is
                    // shown.
                    if (response.body()?.data != null) {
                        if (response.body()?.data?.items != null && !response.body()?.data?.items!!.isEmpty()) {
                            // A fresh list replaces the shared one, so roles from earlier
                            // responses do not remain.
                            LandingPageActivity.roleList = ArrayList<RoleData>()
                            LandingPageActivity.roleList.addAll(response.body()?.data?.items!!)

                            cashSalesActivity.roleArrayAdapter = RoleArrayAdapter(
                                cashSalesActivity.baseContext,
                                R.layout.spn_list_item,
                                LandingPageActivity.roleList
                            )

                            cashSalesActivity.edtRole!!.setAdapter(cashSalesActivity.roleArrayAdapter)
                            // Suggestions start after one typed character.
                            cashSalesActivity.edtRole!!.threshold = 1
                            cashSalesActivity.roleArrayAdapter!!.notifyDataSetChanged()

                        }
                    }
                } else {
                    // Structured alerts take precedence over the plain message; with neither, the
                    // user sees nothing.
                    if (response.body()?.alerts!=null && !response.body()?.alerts!!.isEmpty()) {
                        cashSalesActivity.utils!!.handleErrorResponse(
                            cashSalesActivity.mActivity!!,
                            response.body()!!.alerts!!
                        )
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(cashSalesActivity.mActivity!!, it) }
                    }
                }



            } else {
                response.body()?.message?.let { Toast.showLongToast(cashSalesActivity.mActivity!!, it) }
            }
        } else {
            // Blank or missing HTTP status text falls back to a fixed no-response string, whose
            // language follows the SessionManager setting compared with lbl_hi.
            if (response.message()==null || response.message()!!.isBlank()) {
                if (SessionManager.selectedLanguage == cashSalesActivity.getString(R.string.lbl_hi))
                    Toast.showShortToast(
                        cashSalesActivity.mActivity!!,
                        cashSalesActivity.getString(R.string.lbl_no_response_from_server_hindi)
                    )
                else
                    Toast.showShortToast(
                        cashSalesActivity.mActivity!!,
                        cashSalesActivity.getString(R.string.lbl_no_response_from_server_english)
                    )
            } else {
                Toast.showShortToast(cashSalesActivity.mActivity!!,response.message())
            }
        }
    }

    /**
     * A failure only reports the throwable's message; roleList and the adapter stay as they were.
     */
    override fun onFailure(call: Call<RoleListPojo>, t: Throwable) {
        if (mCustomLoaderDialog.isShowing) {
            mCustomLoaderDialog.hide()
        }

        Toast.showShortToast(cashSalesActivity.mActivity!!,t.message.toString())
    }

}
