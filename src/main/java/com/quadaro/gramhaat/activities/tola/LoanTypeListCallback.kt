/*
 * Handles the server's reply with the list of loan types for TolaCustomerDetailActivity. The
 * loader dialog is hidden first. On a body with resCode 0 and a non-empty item list, the callback
 * rebuilds the activity's loanTypeData as a placeholder entry followed by the server items. It
 * then binds that list to spLoanType and picks an initial selection from the activity's mode,
 * module and tolaDetailData. Any other outcome ends in an alert list handed to owner.utils, or in
 * a toast.
 */
package com.quadaro.gramhaat.activities.tola

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.tola.LoanTypeData
import com.quadaro.gramhaat.pojo.tola.LoanTypeListPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The callback writes straight into the activity's fields. spLoanType and utils are dereferenced
 * with !!, so they must be set before a response arrives.
 */
class LoanTypeListCallback( private val customLoaderDialog: CustomLoaderDialog,  val owner: TolaCustomerDetailActivity) : Callback<LoanTypeListPojo> {

    override fun onResponse(call: Call<LoanTypeListPojo>, response: Response<LoanTypeListPojo>) {
        // The loader is hidden before any branching, so every success and error path leaves it
        // closed.
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                // Only resCode 0 counts as success. Any other code goes to the alerts-or-message
                // branch below.
                if (response.body()?.resCode!! == 0) {
                    // A null or empty item list changes nothing: loanTypeData and the spinner keep
                    // their previous contents, and no message is shown.
                    if (response.body()?.data != null && response.body()?.data?.items != null && response.body()?.data?.items!!.isNotEmpty()) {
                        // A fresh list is built on each reply, so a repeated call does not append
                        // duplicate entries.
                        owner.loanTypeData = ArrayList<LoanTypeData>()
                        //creating default data
                        val defaultLoanTypeData = LoanTypeData()
                        // The placeholder always sits at index 0 with id 0. Because the matching
                        // loop below compares ids, a saved loanTypeId of 0 would select this
                        // placeholder.
                        defaultLoanTypeData.id = 0
                        defaultLoanTypeData.type = owner.getString(R.string.lbl_default_select)
                        defaultLoanTypeData.typeHi = owner.getString(R.string.lbl_default_select_hindi)
                        defaultLoanTypeData.tenure = 0
                        defaultLoanTypeData.inActive = false
                        owner.loanTypeData?.add(defaultLoanTypeData)

                        owner.loanTypeData?.addAll(response.body()?.data?.items!!)
                        val loanTypeArrayAdapter = owner.LoanTypeArrayAdapter(owner.mActivity, owner.loanTypeData!!)
                        owner.spLoanType!!.adapter = loanTypeArrayAdapter

                        //for default select
                        if (owner.mode != null && !owner.mode.isNullOrBlank() && (owner.mode.equals("insert", true) || owner.mode.equals("update", true))) {
                            // A size of 2 means exactly one server item. For items [X] the list
                            // becomes [placeholder, X] and index 1 is selected. With two or more
                            // server items, the spinner stays on the placeholder unless the block
                            // below overrides it.
                            if (owner.loanTypeData?.size == 2) owner.spLoanType!!.setSelection(1)
                        }
                        //for details page tola-create/tola-get and mode=update and view
                        if (owner.module != null && !owner.module.isNullOrBlank() && (owner.module.equals("Tola-create", true) || owner.module.equals("Tola-get", true))) {
                            if (owner.mode != null && !owner.mode.isNullOrBlank() && (owner.mode.equals("update", true) || owner.mode.equals("view", true))) {
                                if (owner.tolaDetailData?.loanTypeId != null && owner.loanTypeData?.isNotEmpty()!!) {
                                    // This is a linear scan where the first entry whose id equals
                                    // the saved loanTypeId wins. If nothing matches, the earlier
                                    // selection stays.
                                    for (i in 0 until owner.loanTypeData?.size!!) {
                                        if (owner.loanTypeData?.get(i)?.id != null && owner.loanTypeData?.get(i)?.id!! == owner.tolaDetailData?.loanTypeId!!) {
                                            owner.spLoanType!!.setSelection(i)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        owner.utils!!.handleErrorResponse(owner.mActivity ,response.body()!!.alerts!!)
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(owner.mActivity , it) }
                    }
                }
            } else {
                response.body()?.message?.let { Toast.showLongToast(owner.mActivity , it) }
            }
        } else {
            // With no body, the HTTP status message is shown if present. Otherwise a no-response
            // text is picked by comparing SessionManager.selectedLanguage to the Hindi label.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(owner.mActivity , response.message())
            } else {
                if (SessionManager.selectedLanguage == owner.getString(R.string.lbl_hi)) {
                    Toast.showShortToast(owner.mActivity , owner.getString(R.string.lbl_no_response_from_server_hindi))
                } else {
                    Toast.showShortToast(owner.mActivity , owner.getString(R.string.lbl_no_response_from_server_english))
                }
            }
        }
    }

    override fun onFailure(call: Call<LoanTypeListPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) customLoaderDialog.hide()
        // This runs when no response exists at all. Only the loader is hidden, and the throwable's
        // message text is toasted.
        Toast.showShortToast(owner.mActivity, t.message.toString())
    }
}
