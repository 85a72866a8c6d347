/*
 * Fills the KYC document-type spinner from the server list and restores the selection. On resCode
 * 0 with a non-empty list, it rebuilds owner.kycDocumentType as a "select" placeholder followed by
 * the server items and binds it through the owner's adapter. It then preselects an entry. In
 * insert or update mode, a lone real type is chosen. In Tola-create or Tola-get with update or
 * view mode, it picks the type saved on the customer's KYC, or else on the guarantor's. Errors go
 * through the alert handler, a body message or a localized toast.
 */
package com.quadaro.gramhaat.activities.tola

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.tola.KYCDocumentData
import com.quadaro.gramhaat.pojo.tola.KYCDocumentTypePojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class KycDocumentTypeListCallback(
    private val loaderDialog: CustomLoaderDialog,
    private val owner: CreateKYCDetailActivity
) : Callback<KYCDocumentTypePojo> {
    override fun onResponse(call: Call<KYCDocumentTypePojo>, response: Response<KYCDocumentTypePojo>) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        if (response.body() != null) {
            if (response.body()!!.resCode != null) {
                // resCode 0 is the success code for this API. Any non-zero value falls through to
                // the alert and message handling below.
                if (response.body()!!.resCode == 0) {
                    if (response.body()!!.data != null && response.body()!!.data!!.items != null && !response.body()!!.data!!.items.isNullOrEmpty()) {
                        // A new list replaces the old one, so a repeated response does not add
                        // duplicate entries.
                        owner.kycDocumentType = ArrayList()
                        // The placeholder has id 0 and sits at index 0. Every server item
                        // therefore appears one position later in the spinner than in the
                        // response.
                        val placeholder = KYCDocumentData()
                        placeholder.id = 0
                        placeholder.name = owner.getString(R.string.lbl_default_select)
                        placeholder.nameHi = owner.getString(R.string.lbl_default_select_hindi)
                        placeholder.isMandatory = false
                        placeholder.inActive = false
                        owner.kycDocumentType.add(placeholder)
                        owner.kycDocumentType.addAll(response.body()!!.data!!.items!!)
                        val adapter = owner.KYCDocumentTypeArrayAdapter(owner.mActivity!!, owner.kycDocumentType!!)
                        owner.spDocumentType!!.adapter = adapter
                        // Preselect the only available document type when inserting or updating
                        if (owner.mode != null && !owner.mode!!.isNullOrBlank() && (owner.mode!!.equals("insert", ignoreCase = true) || owner.mode!!.equals("update", ignoreCase = true))) {
                            // A size of 2 means the placeholder plus exactly one server type. For
                            // example, [select, PAN] selects PAN at index 1. With two or more real
                            // types, the placeholder stays selected.
                            if (owner.kycDocumentType != null && owner.kycDocumentType.size == 2) owner.spDocumentType!!.setSelection(1)
                        }
                        // This runs after the single-type preselect. In update mode, a matching
                        // saved type overrides that default.
                        if (owner.module != null && !owner.module.isNullOrBlank() && (owner.module.equals("Tola-create", ignoreCase = true) || owner.module.equals("Tola-get", ignoreCase = true)) && owner.mode != null && !owner.mode!!.isNullOrBlank() && (owner.mode!!.equals("update", ignoreCase = true) || owner.mode!!.equals("view", ignoreCase = true))) {
                            // The customer's saved type is used when isCustomer is true and
                            // kycsData has an id. If any of these conditions fails, the
                            // guarantor's saved type is tried instead.
                            if (owner.isCustomer != null && owner.isCustomer == true && owner.kycsData != null && owner.kycsData!!.kycDocumentTypeId != null) {
                                if (owner.kycDocumentType != null && owner.kycDocumentType.size > 0) {
                                    var i = 0
                                    val list_size = owner.kycDocumentType.size
                                    while (i < list_size) {
                                        // The scan stops at the first matching id and uses the
                                        // spinner index, which counts the placeholder. So a saved
                                        // id equal to the second server item selects index 2. If
                                        // nothing matches, the current selection is kept.
                                        if (owner.kycDocumentType[i].id != null && owner.kycDocumentType[i].id == owner.kycsData!!.kycDocumentTypeId) {
                                            owner.spDocumentType!!.setSelection(i)
                                            break
                                        }
                                        i++
                                    }
                                }
                            } else if (owner.guarantorKYC != null && owner.guarantorKYC!!.kycDocumentTypeId != null) if (owner.kycDocumentType != null && owner.kycDocumentType.size > 0) {
                                var i = 0
                                val list_size = owner.kycDocumentType.size
                                while (i < list_size) {
                                    if (owner.kycDocumentType[i].id != null && owner.kycDocumentType[i].id == owner.guarantorKYC!!.kycDocumentTypeId) {
                                        owner.spDocumentType!!.setSelection(i)
                                        break
                                    }
                                    i++
                                }
                            }
                        }
                    }
                } else if (response.body()!!.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                    owner.utils!!.handleErrorResponse(owner.mActivity!!, response.body()!!.alerts!!)
                } else {
                    response.body()!!.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
                }
            } else {
                // A body without a resCode is treated as an error, and only its message, if any,
                // is shown.
                response.body()!!.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
            }
        } else if (response.message() != null && !response.message().isNullOrBlank()) {
            Toast.showShortToast(owner.mActivity!!, response.message()!!)
        } else if (SessionManager.getSelectedLanguage() == owner.getString(R.string.lbl_hi)) {
            Toast.showShortToast(owner.mActivity!!, owner.getString(R.string.lbl_no_response_from_server_hindi))
        } else {
            Toast.showShortToast(owner.mActivity!!, owner.getString(R.string.lbl_no_response_from_server_english))
        }
    }

    /**
     * On a transport failure, the loader is hidden and the exception message is shown. The spinner
     * is not touched.
     */
    override fun onFailure(call: Call<KYCDocumentTypePojo>, t: Throwable) {
        if (loaderDialog.isShowing) {
            loaderDialog.hide()
        }
        Toast.showShortToast(owner.mActivity!!, t.message.toString())
    }
}
