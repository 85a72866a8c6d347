/*
 * Fills the customer detail screen of TolaCustomerDetailActivity from a Retrofit
 * CustomerDetailPojo response, and reports failures. After hiding the loader, onResponse checks in
 * turn that the body is present, that resCode is present, that resCode is 0 and that data is
 * present. Only when all four checks pass does it write the record, image, text fields and
 * selected ids and names into the owner activity's public fields and views. Every other outcome,
 * including onFailure, shows a toast or alert and hides layoutParent. In Hindi mode the code picks
 * the Hindi variant of each name when it is non-blank, and otherwise falls back to the
 * default-language value.
 */
package com.quadaro.gramhaat.activities.tola

import android.view.View
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.customer.CustomerDetailPojo
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the loader and the activity it writes into. All of the owner's views, and mActivity and
 * utils, must be bound before the call is enqueued. Every access uses !!, so a null throws
 * NullPointerException in the callback.
 */
class CustomerDetailCallback(
    private val customLoaderDialog: CustomLoaderDialog,
    private val owner: TolaCustomerDetailActivity
) : Callback<CustomerDetailPojo> {

    /**
     * Retrofit leaves body() null for non-2xx HTTP responses, so HTTP errors land in the last else
     * branch. The resCode and data branches only handle replies that parsed as a body.
     */
    override fun onResponse(call: Call<CustomerDetailPojo>, response: Response<CustomerDetailPojo>) {
        // The loader is hidden before any branching, so it is dismissed whichever outcome follows.
        customLoaderDialog.run { if (isShowing) hide() }

        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    if (response.body()?.data != null) {
                        // The raw record is stored on the owner first. It stays set even if a
                        // later view access throws.
                        response.body()?.data?.let { owner.customerData = it }

                        // Made visible here because each failure branch sets it to GONE.
                        owner.layoutParent!!.visibility = View.VISIBLE

                        // Profile image
                        if (response.body()?.data?.imageUploadPath != null &&
                            response.body()?.data?.imageUploadPath?.isNotBlank() == true
                        ) {
                            // A new DocumentData is created only when a non-blank image path
                            // exists. When the path is blank, the owner's previous
                            // uploadedDocumentData is left untouched.
                            owner.uploadedDocumentData = DocumentData()
                            owner.uploadedDocumentData!!.documentURL =
                                response.body()?.data?.imageUploadPath!!

                            // The name is copied only when it is non-blank. Otherwise documentName
                            // keeps whatever value a new DocumentData starts with.
                            if (response.body()?.data?.imageUploadName != null &&
                                response.body()?.data?.imageUploadName?.isNotBlank() == true
                            ) {
                                owner.uploadedDocumentData!!.documentName =
                                    response.body()?.data?.imageUploadName
                            }

                            // The response path is appended straight to SessionManager.getUrl()
                            // with no separator added, so exactly one side must supply the slash.
                            // The avatar drawable shows while loading and replaces the image if
                            // loading fails.
                            Picasso.get()
                                .load(SessionManager.getUrl() + response.body()?.data?.imageUploadPath!!)
                                .error(R.drawable.avtar)
                                .placeholder(R.drawable.avtar)
                                .into(owner.ivImage)
                        } else {
                            // No usable path, so the default avatar is set directly without
                            // Picasso.
                            owner.ivImage!!.setImageResource(R.drawable.avtar)
                        }

                        // Customer name
                        if (SessionManager.getSelectedLanguage() == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                            // nameHi wins only if it is non-empty after trimming. For example,
                            // nameHi "  " trims to "", so the code falls back to name " Ram ",
                            // which is shown as "Ram". This language check reads the label through
                            // GramHaatApplication.resource, while the later checks use
                            // owner.getString for the same resource id.
                            if (response.body()?.data?.nameHi != null &&
                                !response.body()?.data?.nameHi?.trim().equals("", ignoreCase = true)
                            ) {
                                owner.tvCustomerName!!.text = response.body()?.data?.nameHi!!.trim()
                            } else {
                                owner.tvCustomerName!!.text =
                                    if (response.body()?.data?.name.isNullOrBlank()) "" else response.body()?.data?.name!!.trim()
                            }
                        } else {
                            owner.tvCustomerName!!.text =
                                if (response.body()?.data?.name.isNullOrBlank()) "" else response.body()?.data?.name!!.trim()
                        }

                        // Inquiry No (from API field "code")
                        if (response.body()?.data?.code != null && response.body()?.data?.code?.isNotBlank() == true) {
                            // The API field code is shown as the inquiry number. Its whole row is
                            // hidden when code is null or blank, and the field is cleared so no
                            // earlier value remains.
                            owner.edtCustomerNo!!.setText(response.body()?.data?.code!!.trim())
                            owner.layoutInquiryNo!!.visibility = View.VISIBLE
                        } else {
                            owner.edtCustomerNo!!.setText("")
                            owner.layoutInquiryNo!!.visibility = View.GONE
                        }

                        // Loan No and the inquiry divider are always hidden
                        owner.layoutLoanNo!!.visibility = View.GONE
                        owner.viewInquiryNo!!.visibility = View.GONE

                        // Mobile
                        owner.edtMobileNo!!.setText(
                            if (response.body()?.data?.mobileNo.isNullOrBlank()) "" else response.body()?.data?.mobileNo!!.trim()
                        )

                        // Email
                        owner.edtEmailId!!.setText(
                            if (response.body()?.data?.emailId.isNullOrBlank()) "" else response.body()?.data?.emailId!!.trim()
                        )

                        // Address / Current Address
                        if (response.body()?.data?.address != null &&
                            response.body()?.data?.address?.isNotBlank() == true
                        ) {
                            // The same trimmed address fills both the address and the current
                            // address fields. Blank or null clears both.
                            val addr = response.body()?.data?.address!!.trim()
                            owner.edtAddress!!.setText(addr)
                            owner.edtCurrentAddress!!.setText(addr)
                        } else {
                            owner.edtAddress!!.setText("")
                            owner.edtCurrentAddress!!.setText("")
                        }

                        // City
                        owner.selectedCityId = response.body()?.data?.cityId ?: 0
                        // A null cityId is stored as 0 on the line above. selectedCityName always
                        // holds the trimmed default-language name, even in Hindi mode, so the
                        // field text and the stored name can differ.
                        owner.selectedCityName =
                            if (response.body()?.data?.cityName.isNullOrBlank()) "" else response.body()?.data?.cityName?.trim()!!
                        // This value is shown first and then overwritten below. In Hindi mode a
                        // non-blank cityNameHi replaces it, and in the other cases the same
                        // default name is written again.
                        owner.edtCityVillage!!.setText(owner.selectedCityName)
                        if (SessionManager.getSelectedLanguage() == owner.getString(R.string.lbl_hi)) {
                            if (response.body()?.data?.cityNameHi != null &&
                                response.body()?.data?.cityNameHi?.isNotBlank() == true
                            ) {
                                owner.edtCityVillage!!.setText(response.body()?.data?.cityNameHi!!.trim())
                            } else {
                                owner.edtCityVillage!!.setText(
                                    if (response.body()?.data?.cityName.isNullOrBlank()) "" else response.body()?.data?.cityName!!.trim()
                                )
                            }
                        } else {
                            owner.edtCityVillage!!.setText(
                                if (response.body()?.data?.cityName.isNullOrBlank()) "" else response.body()?.data?.cityName!!.trim()
                            )
                        }

                        // State
                        owner.selectedStateId = response.body()?.data?.stateId ?: 0
                        // State follows the city pattern: a null stateId becomes 0,
                        // selectedStateName keeps the default-language name, and the field may
                        // show stateNameHi instead.
                        owner.selectedStateName =
                            if (response.body()?.data?.stateName.isNullOrBlank()) "" else response.body()?.data?.stateName?.trim()!!
                        owner.edtState!!.setText(owner.selectedStateName)
                        if (SessionManager.getSelectedLanguage() == owner.getString(R.string.lbl_hi)) {
                            if (response.body()?.data?.stateNameHi != null &&
                                response.body()?.data?.stateNameHi?.isNotBlank() == true
                            ) {
                                owner.edtState!!.setText(response.body()?.data?.stateNameHi!!.trim())
                            } else {
                                owner.edtState!!.setText(
                                    if (response.body()?.data?.stateName.isNullOrBlank()) "" else response.body()?.data?.stateName!!.trim()
                                )
                            }
                        } else {
                            owner.edtState!!.setText(
                                if (response.body()?.data?.stateName.isNullOrBlank()) "" else response.body()?.data?.stateName!!.trim()
                            )
                        }

                        // District
                        owner.selectedDistrictId = response.body()?.data?.districtId ?: 0
                        // District follows the same pattern as city and state: a null id becomes
                        // 0, the stored name is the default-language one, and the display prefers
                        // districtNameHi in Hindi mode.
                        owner.selectedDistrictName =
                            if (response.body()?.data?.districtName.isNullOrBlank()) "" else response.body()?.data?.districtName?.trim()!!
                        owner.edtDistrict!!.setText(owner.selectedDistrictName)
                        if (SessionManager.getSelectedLanguage() == owner.getString(R.string.lbl_hi)) {
                            if (response.body()?.data?.districtNameHi != null &&
                                response.body()?.data?.districtNameHi?.isNotBlank() == true
                            ) {
                                owner.edtDistrict!!.setText(response.body()?.data?.districtNameHi!!.trim())
                            } else {
                                owner.edtDistrict!!.setText(
                                    if (response.body()?.data?.districtName.isNullOrBlank()) "" else
                                        response.body()?.data?.districtName!!.trim()
                                )
                            }
                        } else {
                            owner.edtDistrict!!.setText(
                                if (response.body()?.data?.districtName.isNullOrBlank()) "" else
                                    response.body()?.data?.districtName!!.trim()
                            )
                        }

                        // Pincode
                        owner.selectedPinCode =
                            if (response.body()?.data?.pincode.isNullOrBlank()) "" else response.body()?.data?.pincode?.trim()!!
                        // Pincode has no Hindi variant. The trimmed value, or "" when null or
                        // blank, is both stored and shown.
                        owner.edtPinCode!!.setText(owner.selectedPinCode)

                        // Assigned user (current user)
                        owner.selectedUserId = SessionManager.getId() ?: 0
                        // The assigned user comes from the session, not from the response. A null
                        // session id becomes 0, and the stored name is the trimmed session name,
                        // or "".
                        owner.selectedUserName =
                            if (SessionManager.getName().isNullOrBlank()) "" else SessionManager.getName()?.trim()!!
                        owner.edtASEUserId!!.setText(owner.selectedUserName)
                        if (SessionManager.getSelectedLanguage() == owner.getString(R.string.lbl_hi)) {
                            // These checks compare the untrimmed session strings with "". Only an
                            // exactly empty string moves on to the next option, so a name made
                            // only of spaces is shown as it is. This differs from the trimmed
                            // checks used for response fields.
                            if (!SessionManager.getNameHi().equals("", ignoreCase = true)) {
                                owner.edtASEUserId!!.setText(SessionManager.getNameHi())
                            } else if (!SessionManager.getName().equals("", ignoreCase = true)) {
                                owner.edtASEUserId!!.setText(SessionManager.getName())
                            } else {
                                owner.edtASEUserId!!.setText("")
                            }
                        } else {
                            if (!SessionManager.getName().equals("", ignoreCase = true)) {
                                owner.edtASEUserId!!.setText(SessionManager.getName())
                            } else {
                                owner.edtASEUserId!!.setText("")
                            }
                        }

                        // Created by (current user)
                        owner.createdUserId = SessionManager.getId() ?: 0
                        // Created-by mirrors the assigned-user block. It takes the same session id
                        // and name, with the same Hindi fallback order.
                        owner.createdUserName =
                            if (SessionManager.getName().isNullOrBlank()) "" else SessionManager.getName()?.trim()!!
                        owner.edtCreatedBy!!.setText(owner.createdUserName)
                        if (SessionManager.getSelectedLanguage() == owner.getString(R.string.lbl_hi)) {
                            if (!SessionManager.getNameHi().equals("", ignoreCase = true)) {
                                owner.edtCreatedBy!!.setText(SessionManager.getNameHi())
                            } else if (!SessionManager.getName().equals("", ignoreCase = true)) {
                                owner.edtCreatedBy!!.setText(SessionManager.getName())
                            } else {
                                owner.edtCreatedBy!!.setText("")
                            }
                        } else {
                            if (!SessionManager.getName().equals("", ignoreCase = true)) {
                                owner.edtCreatedBy!!.setText(SessionManager.getName())
                            } else {
                                owner.edtCreatedBy!!.setText("")
                            }
                        }
                    } else {
                        // resCode is 0 but data is null. The server message is toasted only if one
                        // exists, and the panel is hidden either way.
                        response.body()?.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
                        owner.layoutParent!!.visibility = View.GONE
                    }
                } else {
                    // For a non-zero resCode, a non-empty alerts list goes to
                    // utils.handleErrorResponse. The plain message toast is used only when there
                    // are no alerts. The panel is hidden in both cases.
                    if (response.body()?.alerts != null && response.body()?.alerts?.isNotEmpty() == true) {
                        owner.utils!!.handleErrorResponse(
                            owner.mActivity!!,
                            response.body()?.alerts!!
                        )
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
                    }
                    owner.layoutParent!!.visibility = View.GONE
                }
            } else {
                // No resCode at all: the reply is treated as a failure, shown the same way as
                // missing data.
                response.body()?.message?.let { Toast.showLongToast(owner.mActivity!!, it) }
                owner.layoutParent!!.visibility = View.GONE
            }
        } else {
            // response.message() is the HTTP status message. When it is blank, a fixed "no
            // response" string is chosen in Hindi or English to match the selected language.
            if (!response.message().isNullOrBlank()) {
                Toast.showShortToast(owner.mActivity!!, response.message())
            } else {
                if (SessionManager.getSelectedLanguage() == owner.getString(R.string.lbl_hi)) {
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
            owner.layoutParent!!.visibility = View.GONE
        }
    }

    /**
     * Called by Retrofit for network errors or a body it could not convert. Like the other failure
     * paths, it hides the loader, toasts the throwable's message and hides the panel, with no
     * retry.
     */
    override fun onFailure(call: Call<CustomerDetailPojo>, t: Throwable) {
        customLoaderDialog.run { if (isShowing) hide() }
        Toast.showShortToast(owner.mActivity!!, t.message.toString())
        owner.layoutParent!!.visibility = View.GONE
    }
}
