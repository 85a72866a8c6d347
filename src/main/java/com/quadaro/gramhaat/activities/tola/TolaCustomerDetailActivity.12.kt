package com.quadaro.gramhaat.activities.tola

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.customer.CustomerData
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.tola.GuarantorData
import com.quadaro.gramhaat.pojo.tola.GuarantorKYC
import com.quadaro.gramhaat.pojo.tola.HouseVerificationData
import com.quadaro.gramhaat.pojo.tola.KYCsData
import com.quadaro.gramhaat.pojo.tola.PaymentDocumentImage
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import com.quadaro.gramhaat.pojo.tola.TolaProductsDetail
import java.util.Calendar
import java.util.Locale

/**
 * This screen collects customer, guarantor, loan and payment details for one tola entry.
 * saveCustomerDetail validates the form in a fixed order, shows only the first failing message
 * (Hindi when the session language is lbl_hi, English otherwise), and on success returns a
 * TolaDetailData result and finishes.
 */
class TolaCustomerDetailActivity : AppCompatActivity() {

    /**
     * These calendars are used only as the source of today's date when a payment date field is
     * left empty.
     */
    private var calendarProcessingFees: Calendar? = null
    private var calendarAdvanceAmount: Calendar? = null
    /**
     * mActivity and utils must be set before saveCustomerDetail runs, because both are
     * dereferenced with !!.
     */
    var mActivity: TolaCustomerDetailActivity? = null

    var module: String = ""

    private var customerId: Int? = null
    private var position: Int? = null
    var mode: String? = null
    var customerData: CustomerData? = null
    var tolaDetailData: TolaDetailData? = null
    private var selectedMaritalStatus: String? = null
    private var selectedHouseType: String? = null
    private var selectedGuarantorHouseType: String? = null
    private var selectedLoanTypeName: String? = null
    private var selectedLoanTypeId: Int? = null
    var edtRelation: AppCompatAutoCompleteTextView? = null
    private var relationName: String? = null
    private var relationId: Int? = null
    var edtPinCode: AppCompatAutoCompleteTextView? = null

    var selectedStateId: Int = 0
    var selectedDistrictId: Int = 0
    var selectedCityId: Int = 0
    var selectedUserId: Int = 0

    lateinit var selectedPinCode: String

    lateinit var selectedStateName: String
    lateinit var selectedCityName: String
    lateinit var selectedDistrictName: String
    lateinit var selectedUserName: String

    /**
     * createdUserId and createdUserName can be rewritten by saveCustomerDetail. createdUserName
     * must be initialised before a save, because its length is read directly.
     */
    var createdUserId: Int = 0
    lateinit var createdUserName: String
    private var isFirstApprover: Boolean = false
    private var isApproverFlow: Boolean = false
    private var processingFeesPaymentModeId: Int? = null
    private var processingFeesPaymentModeName: String? = null
    private var advanceAmountPaymentModeId: Int? = null
    private var advanceAmountPaymentModeName: String? = null

    lateinit var processingFeesImages: ArrayList<PaymentDocumentImage>
    lateinit var advanceAmountImages: ArrayList<PaymentDocumentImage>
    lateinit var securityChequeImages: ArrayList<PaymentDocumentImage>

    var uploadedDocumentData: DocumentData? = null
    var guarantorUploadedDocumentData: DocumentData? = null

    var edtMobileNo: AppCompatEditText? = null
    var edtEmailId: AppCompatEditText? = null
    private var edtAge: AppCompatEditText? = null
    private var edtOccupation: AppCompatEditText? = null
    var edtAddress: AppCompatEditText? = null
    var edtCurrentAddress: AppCompatEditText? = null
    private var edtRemarks: AppCompatEditText? = null
    private var edtMonthlyFamilyIncome: AppCompatEditText? = null
    private var edtGuarantorName: AppCompatEditText? = null
    private var edtGuarantorMobileNo: AppCompatEditText? = null
    private var edtGuarantorAge: AppCompatEditText? = null
    private var edtGuarantorOccupation: AppCompatEditText? = null
    private var edtGuarantorAddress: AppCompatEditText? = null
    private var edtLoanAmount: AppCompatEditText? = null
    private var edtInstallmentAmount: AppCompatEditText? = null
    private var edtProcessingFees: AppCompatEditText? = null
    private var edtProcessingFeesTransactionId: AppCompatEditText? = null
    private var edtAdvanceAmount: AppCompatEditText? = null
    private var edtAdvanceAmountTransactionId: AppCompatEditText? = null
    private var edtTenure: AppCompatEditText? = null
    private var edtSecurityChequeNumber: AppCompatEditText? = null
    var edtSecurityChequeBank: AppCompatEditText? = null
    private var edtProcessingFeesDate: AppCompatTextView? = null
    var edtProcessingFeesPaymentMode: AppCompatAutoCompleteTextView? = null
    private var edtAdvanceAmountDate: AppCompatTextView? = null
    var edtAdvanceAmountPaymentMode: AppCompatAutoCompleteTextView? = null
    var layoutInquiryNo: LinearLayout? = null
    var viewInquiryNo: View? = null

    var utils: Utils? = null

    /**
     * These lists live in the companion object, so they are shared by every instance of this
     * activity and outlive it. They are handed to tolaDetailData by reference, so later changes to
     * them also show up in the object that was returned.
     */
    companion object {
        var tolaProductList: java.util.ArrayList<TolaProductsDetail> = java.util.ArrayList()
        var tolaKYCsDocumentList: java.util.ArrayList<KYCsData> = java.util.ArrayList()
        var guarantorKYCsDocumentList: java.util.ArrayList<GuarantorKYC> = java.util.ArrayList()
        var houseVerificationDocumentList: java.util.ArrayList<HouseVerificationData> =
            java.util.ArrayList()
    }

    fun saveCustomerDetail() {

        // The whole save is gated on LandingPageActivity.isTolaCreate. Without it only the
        // no-permission message is shown, and nothing is validated or returned.
        if (LandingPageActivity.isTolaCreate) {
            // documentName must be non-null whenever uploadedDocumentData is set, because it is
            // dereferenced with !! before the blank check.
            if (uploadedDocumentData == null || uploadedDocumentData!!.documentName!!.trim()
                    .isEmpty()
            ) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_upload_customer_image_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_upload_customer_image_english)
                    )
                }
            } else if (edtMobileNo?.text.toString().trim().isEmpty()) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_your_mobile_number_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_your_mobile_number_english)
                    )
                }
            } else if (edtMobileNo?.text.toString().trim().length != 10) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_valid_mobile_number_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_valid_mobile_number_english)
                    )
                }
            } else if (!edtEmailId?.text.toString().trim().isEmpty() &&
                !utils!!.isValidEmailId(edtEmailId?.text.toString().trim())
            ) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_valid_email_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_valid_email_english)
                    )
                }


            } else if (edtAge?.text.toString().trim().isEmpty()) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_age_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_age_english))
                }
            } else if (edtOccupation?.text.toString().trim().isEmpty()) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_occupation_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_occupation_english))
                }
            } else if (edtAddress?.text.toString().trim().isEmpty()) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_permanent_address_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_permanent_address_english)
                    )
                }
            } else if (edtPinCode?.text.toString().trim()
                    .isEmpty() || selectedPinCode.trim()
                    .isEmpty() || selectedStateId == 0 || selectedCityId == 0
            ) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_select_pincode_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_select_pincode_english)
                    )
                }
            } else if (selectedHouseType?.trim().equals("", true) ||
                selectedHouseType?.trim().equals(getString(R.string.lbl_default_select), true) ||
                selectedHouseType?.trim()
                    .equals(getString(R.string.lbl_default_select_hindi), true)
            ) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.msg_select_house_type_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.msg_select_house_type_english)
                    )
                }
            } else if (edtCurrentAddress?.text.toString().trim().isEmpty()) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_current_address_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_current_address_english)
                    )
                }
            } else if (houseVerificationDocumentList.isEmpty() || (isFirstApprover && !isHouseVerificationByFirstApprover())) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.please_add_one_house_location_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.please_add_one_house_location)
                    )
                }
            } else if (guarantorUploadedDocumentData == null || guarantorUploadedDocumentData!!.documentName!!.trim()
                    .isEmpty()
            ) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_upload_guarantor_image_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_upload_guarantor_image_english)
                    )
                }
            } else if (edtGuarantorName?.text.toString().trim().isEmpty()) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_guarantor_name_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_guarantor_name_english)
                    )
                }
            } else if (edtRelation!!.text.toString().trim().isEmpty() || relationName!!.trim()
                    .isEmpty() || (relationId != null && relationId == 0)
            ) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!, getString(R.string.msg_enter_relation_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!, getString(R.string.msg_enter_relation_english)
                    )
                }
            } else if (edtGuarantorMobileNo?.text.toString().trim().isEmpty()) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_guarantor_mobile_number_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_guarantor_mobile_number_english)
                    )
                }
            } else if (edtGuarantorMobileNo?.text.toString().trim().length != 10) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_valid_guarantor_mobile_number_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_valid_guarantor_mobile_number_english)
                    )
                }
            } else if (edtGuarantorAge?.text.toString().trim().isEmpty()) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_guarantor_age_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_guarantor_age_english)
                    )
                }
            } else if (selectedGuarantorHouseType?.trim().equals("", true) ||
                selectedGuarantorHouseType?.trim()
                    .equals(getString(R.string.lbl_default_select), true) ||
                selectedGuarantorHouseType?.trim()
                    .equals(getString(R.string.lbl_default_select_hindi), true)
            ) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.msg_select_house_type_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.msg_select_house_type_english)
                    )
                }
            } else if (edtGuarantorAddress?.text.toString().trim().isEmpty()) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_guarantor_address_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_guarantor_address_english)
                    )
                }
            } else if (edtGuarantorOccupation?.text.toString().trim().isEmpty()) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_guarantor_occupation_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_enter_guarantor_occupation_english)
                    )
                }
            } else if (selectedLoanTypeName!!.trim()
                    .isEmpty() || selectedLoanTypeName!!.trim()
                    .equals(getString(R.string.lbl_default_select), true) ||
                selectedLoanTypeName!!.trim()
                    .equals(getString(R.string.lbl_default_select_hindi), true) ||
                (selectedLoanTypeId != null && selectedLoanTypeId == 0)
            ) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.msg_select_installment_type_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.msg_select_installment_type_english)
                    )
                }
            } else if (edtInstallmentAmount?.text.toString().trim()
                    .isEmpty()
            ) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.msg_enter_installment_amount_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.msg_enter_installment_amount_english)
                    )
                }
            } else if (isMasterUpdationFlow() && (edtAdvanceAmount?.text.toString()
                    .trim()
                    .isNotEmpty() && edtAdvanceAmount!!.text.toString()
                    .trim()
                    .toDouble() != 0.0) && (edtAdvanceAmountPaymentMode!!.text.toString().trim().isEmpty() || (advanceAmountPaymentModeName!!.trim()
                    .isEmpty() || advanceAmountPaymentModeId == 0))
            ) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_select_payment_mode_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_select_payment_mode_english)
                    )
                }
            } else if (isMasterUpdationFlow() && (!edtAdvanceAmount?.text.toString()
                    .trim()
                    .isEmpty() && edtAdvanceAmount!!.text.toString()
                    .trim()
                    .toDouble() != 0.0) && advanceAmountImages.isEmpty()
            ) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.please_select_one_advance_amount_image_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.please_select_one_advance_amount_image)
                    )
                }

            } else if (isMasterUpdationFlow() && edtProcessingFees?.text.toString()
                    .trim()
                    .isEmpty()
            ) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.msg_enter_processing_fees_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.msg_enter_processing_fees_english)
                    )
                }
            } else if (isMasterUpdationFlow() && (edtProcessingFeesPaymentMode!!.text.toString()
                    .trim()
                    .isEmpty() || (processingFeesPaymentModeName!!.trim()
                    .isEmpty() || processingFeesPaymentModeId == 0))
            ) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_select_payment_mode_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.lbl_select_payment_mode_english)
                    )
                }
            } else if (isMasterUpdationFlow() && processingFeesImages.isEmpty()) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.please_select_one_processing_fees_image_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity!!,
                        getString(R.string.please_select_one_processing_fees_image)
                    )
                }

            } else {
                // A security cheque number or bank name requires at least one cheque image
                if (((edtSecurityChequeNumber?.text.toString().trim()
                        .isNotEmpty() && edtSecurityChequeNumber!!.text.toString().trim()
                        .toInt() != 0) || edtSecurityChequeBank?.text.toString().trim().isNotEmpty()) &&
                    securityChequeImages.isEmpty()
                ) {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(
                            mActivity!!,
                            getString(R.string.please_select_one_security_cheque_image_hindi)
                        )
                    } else {
                        Toast.showShortToast(
                            mActivity!!,
                            getString(R.string.please_select_one_security_cheque_image)
                        )
                    }
                } else {
                    // At least one product must be in the shared tolaProductList before anything
                    // is built.
                    if (tolaProductList.isEmpty()) {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity!!,
                                getString(R.string.please_select_one_item_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity!!,
                                getString(R.string.please_select_one_item)
                            )
                        }
                    } else {
                        // No result is produced while offline. Only the no-internet message is
                        // shown, even though the result itself is passed back through the intent.
                        if (utils!!.isConnectingToInternet(mActivity!!)) {
                            // Insert builds a new TolaDetailData with every id set to 0 and an
                            // empty loanNo. Any previously held tolaDetailData is discarded.
                            if (!mode.isNullOrBlank() && mode!!.equals("insert", true)) {
                                tolaDetailData = TolaDetailData()
                                tolaDetailData!!.id = 0
                                tolaDetailData!!.inquiryId = 0
                                tolaDetailData!!.loanNo = ""
                                tolaDetailData!!.tolaId = 0

                                // The id of the selected customer wins, and the customerId field
                                // is used only when there is no customer or no id.
                                if (customerData != null && customerData!!.id != null) {
                                    tolaDetailData!!.customerId = customerData!!.id
                                } else {
                                    tolaDetailData!!.customerId = customerId
                                }

                                if (customerData != null && customerData!!.name != null && !customerData!!.name.isNullOrBlank()) {
                                    tolaDetailData!!.customerName = customerData!!.name
                                } else {
                                    tolaDetailData!!.customerName = ""
                                }

                                // The inquiry number row is shown only when the selected customer
                                // has a non-blank code. It is hidden otherwise, and customerCode
                                // is then stored as "".
                                if (customerData != null && customerData!!.code != null && !customerData!!.code.isNullOrBlank()) {
                                    tolaDetailData!!.customerCode = customerData!!.code
                                    layoutInquiryNo!!.visibility = View.VISIBLE
                                    viewInquiryNo!!.visibility = View.VISIBLE
                                } else {
                                    tolaDetailData!!.customerCode = ""
                                    layoutInquiryNo!!.visibility = View.GONE
                                    viewInquiryNo!!.visibility = View.GONE
                                }

                                if (customerData != null && customerData!!.nameHi != null && !customerData!!.nameHi.isNullOrBlank()) {
                                    tolaDetailData!!.customerNameHi = customerData!!.nameHi
                                } else {
                                    tolaDetailData!!.customerNameHi = ""
                                }

                                if (edtMobileNo!!.text.toString().trim().isNotEmpty()) {
                                    tolaDetailData!!.customerMobileNo =
                                        edtMobileNo!!.text.toString().trim()
                                } else {
                                    tolaDetailData!!.customerMobileNo = ""
                                }

                                if (edtEmailId!!.text.toString().trim().isNotEmpty()) {
                                    tolaDetailData!!.customerEmailId =
                                        edtEmailId!!.text.toString().trim()
                                } else {
                                    tolaDetailData!!.customerEmailId = ""
                                }

                                // When the age field is empty, age is simply not set rather than
                                // defaulted. Validation above already rejects an empty age.
                                if (edtAge!!.text.toString().trim().isNotEmpty()) {
                                    tolaDetailData!!.age = edtAge!!.text.toString().trim().toInt()
                                }

                                if (edtAddress!!.text.toString().trim().isNotEmpty()) {
                                    tolaDetailData!!.permenantAddress =
                                        edtAddress!!.text.toString().trim()
                                } else {
                                    tolaDetailData!!.permenantAddress = ""
                                }

                                if (edtCurrentAddress!!.text.toString().trim().isNotEmpty()) {
                                    tolaDetailData!!.currentAddress =
                                        edtCurrentAddress!!.text.toString().trim()
                                } else {
                                    tolaDetailData!!.currentAddress = ""
                                }

                                if (edtOccupation!!.text.toString().trim().isNotEmpty()) {
                                    tolaDetailData!!.occupation =
                                        edtOccupation!!.text.toString().trim()
                                } else {
                                    tolaDetailData!!.occupation = ""
                                }

                                if (edtRemarks!!.text.toString().trim().isNotEmpty()) {
                                    tolaDetailData!!.remark = edtRemarks!!.text.toString().trim()
                                } else {
                                    tolaDetailData!!.remark = ""
                                }

                                // Monthly income is optional and defaults to 0.0. A non-empty
                                // value must parse as a Double.
                                if (edtMonthlyFamilyIncome!!.text.toString().trim().isNotEmpty()) {
                                    tolaDetailData!!.monthlyFamilyIncome =
                                        edtMonthlyFamilyIncome!!.text.toString().trim().toDouble()
                                } else {
                                    tolaDetailData!!.monthlyFamilyIncome = 0.0
                                }

                                tolaDetailData!!.maritalStatus = selectedMaritalStatus
                                tolaDetailData!!.houseType = selectedHouseType
                                tolaDetailData!!.pincode = selectedPinCode
                                tolaDetailData!!.cityId = selectedCityId
                                tolaDetailData!!.cityName = selectedCityName
                                tolaDetailData!!.districtId = selectedDistrictId
                                tolaDetailData!!.districtName = selectedDistrictName
                                tolaDetailData!!.stateId = selectedStateId
                                tolaDetailData!!.stateName = selectedStateName
                                tolaDetailData!!.aseUserId = selectedUserId
                                tolaDetailData!!.aseUserName = selectedUserName

                                // When createdUserId is 3, or the creator's name contains "admin"
                                // in any case (for example "Super Admin"), the selected user is
                                // recorded as the VLE user as well as the ASE user. This step
                                // overwrites createdUserId and createdUserName on the activity
                                // itself, so a repeated save sees the swapped values.
                                if (createdUserId == 3) {
                                    createdUserId = selectedUserId
                                    createdUserName = selectedUserName
                                } else {
                                    if (createdUserName.length > 0 && createdUserName.trim()
                                            .lowercase(Locale.ROOT).contains("admin")
                                    ) {
                                        createdUserId = selectedUserId
                                        createdUserName = selectedUserName
                                    }
                                }
                                tolaDetailData!!.vleUserId = createdUserId
                                tolaDetailData!!.vleUserName = createdUserName

                                tolaDetailData!!.loanTypeId = selectedLoanTypeId
                                tolaDetailData!!.loanTypeName = selectedLoanTypeName

                                tolaDetailData!!.tenure = edtTenure!!.text.toString().trim().toInt()
                                tolaDetailData!!.processingFees =
                                    edtProcessingFees!!.text.toString().trim().toDouble()


                                // An empty installment amount or loan amount is stored as 0.0
                                // rather than left unset.
                                if (edtInstallmentAmount!!.text.toString().trim()
                                        .isNotEmpty()
                                ) {
                                    tolaDetailData!!.installmentAmount =
                                        edtInstallmentAmount!!.text.toString()
                                            .trim().toDouble()
                                } else {
                                    tolaDetailData!!.installmentAmount = 0.0
                                }

                                if (edtLoanAmount!!.text.toString().trim().isNotEmpty()) {
                                    tolaDetailData!!.loanAmount =
                                        edtLoanAmount!!.text.toString().trim().toDouble()
                                } else {
                                    tolaDetailData!!.loanAmount = 0.0
                                }

                                // The date entered on screen is parsed with the display format and
                                // re-emitted in the API format. When the field is empty, today's
                                // date is used instead. If parse returns null, processingFeesDate
                                // becomes null.
                                if (edtProcessingFeesDate!!.text.toString().trim().isNotEmpty()) {
                                    tolaDetailData!!.processingFeesDate = GramHaatApplication.dateFormat.parse(
                                        edtProcessingFeesDate!!.text.toString()
                                            .trim()
                                    )?.let { GramHaatApplication.api_date_format.format(it) }
                                } else {
                                    calendarProcessingFees = Calendar.getInstance()
                                    tolaDetailData!!.processingFeesDate =
                                        GramHaatApplication.api_date_format.format(
                                            calendarProcessingFees!!.time
                                        )
                                }
                                tolaDetailData!!.processingFeesPaymentModeId =
                                    processingFeesPaymentModeId
                                tolaDetailData!!.processingFeesPaymentModeName =
                                    processingFeesPaymentModeName
                                tolaDetailData!!.processingFeesTransactionId =
                                    edtProcessingFeesTransactionId!!.text.toString()
                                        .trim()
                                tolaDetailData!!.tolaDetailProcessingFeesImages = processingFeesImages

                                // An empty advance amount leaves advanceAmount at its default
                                // instead of setting 0.0.
                                if (edtAdvanceAmount!!.text.toString().trim().isNotEmpty()) {
                                    tolaDetailData!!.advanceAmount =
                                        edtAdvanceAmount!!.text.toString().trim().toDouble()
                                }

                                // Same conversion for the advance date: display format in, API
                                // format out, and today's date when the field is empty.
                                if (edtAdvanceAmountDate!!.text.toString().trim().isNotEmpty()) {
                                    tolaDetailData!!.advanceAmountDate = GramHaatApplication.dateFormat.parse(
                                        edtAdvanceAmountDate!!.text.toString()
                                            .trim()
                                    )?.let { GramHaatApplication.api_date_format.format(it) }
                                } else {
                                    calendarAdvanceAmount = Calendar.getInstance()
                                    tolaDetailData!!.advanceAmountDate =
                                        GramHaatApplication.api_date_format.format(
                                            calendarAdvanceAmount!!.time
                                        )
                                }

                                tolaDetailData!!.advanceAmountPaymentModeId = advanceAmountPaymentModeId
                                tolaDetailData!!.advanceAmountPaymentModeName = advanceAmountPaymentModeName
                                tolaDetailData!!.advanceAmountTransactionId = edtAdvanceAmountTransactionId!!.text.toString().trim()
                                tolaDetailData!!.tolaDetailAdvanceAmountImages = advanceAmountImages

                                // The cheque number is stored as an Int. Leading zeros are
                                // dropped, so "000123" becomes 123, and a value above 2147483647
                                // cannot be parsed. An empty field leaves securityChequeNumber at
                                // whatever it held before.
                                if (edtSecurityChequeNumber!!.text.toString().trim().isNotEmpty()) {
                                    tolaDetailData!!.securityChequeNumber =
                                        edtSecurityChequeNumber!!.text.toString().trim().toInt()
                                }

                                tolaDetailData!!.securityChequeBankName =
                                    edtSecurityChequeBank!!.text.toString().trim()
                                tolaDetailData!!.tolaDetailSecurityChequeImages =
                                    securityChequeImages

                                // A new guarantor always starts with id 0 and tolaDetailId 0.
                                val guarantor = GuarantorData()
                                guarantor.id = 0
                                guarantor.tolaDetailId = 0
                                guarantor.guarantorName =
                                    edtGuarantorName!!.text.toString().trim()
                                guarantor.relationId = relationId
                                guarantor.relationName = relationName
                                guarantor.mobileNo =
                                    edtGuarantorMobileNo!!.text.toString().trim()
                                if (edtGuarantorAge!!.text.toString().trim()
                                        .isNotEmpty()
                                ) {
                                    guarantor.age =
                                        edtGuarantorAge!!.text.toString().trim().toInt()
                                }
                                guarantor.houseType = selectedGuarantorHouseType
                                guarantor.address =
                                    edtGuarantorAddress!!.text.toString().trim()
                                guarantor.occupation =
                                    edtGuarantorOccupation!!.text.toString().trim()
                                // The guarantor image fields are filled only when a new image was
                                // uploaded. A blank name or URL is stored as "".
                                if (guarantorUploadedDocumentData != null) {
                                    guarantor.newImageUpload = true

                                    if (guarantorUploadedDocumentData!!.documentName != null && !guarantorUploadedDocumentData!!.documentName.isNullOrBlank()) {
                                        guarantor.imageUploadName =
                                            guarantorUploadedDocumentData!!.documentName
                                    } else {
                                        guarantor.imageUploadName = ""
                                    }

                                    if (guarantorUploadedDocumentData!!.documentURL != null && !guarantorUploadedDocumentData!!.documentURL.isNullOrBlank()) {
                                        guarantor.imageUploadPath =
                                            guarantorUploadedDocumentData!!.documentURL
                                    } else {
                                        guarantor.imageUploadPath = ""
                                    }
                                }

                                // An empty shared list is replaced by a fresh ArrayList rather
                                // than attached. A non-empty one is attached as the same object.
                                if (guarantorKYCsDocumentList.size > 0) {
                                    guarantor.guarantorKYCs = guarantorKYCsDocumentList
                                } else {
                                    guarantor.guarantorKYCs = ArrayList()
                                }

                                tolaDetailData!!.guarantor = guarantor

                                // The customer image fields are filled only when a new image was
                                // uploaded, and newImageUpload is then set to true.
                                if (uploadedDocumentData != null) {
                                    tolaDetailData!!.newImageUpload = true

                                    if (uploadedDocumentData!!.documentName != null && !uploadedDocumentData!!.documentName.isNullOrBlank()) {
                                        tolaDetailData!!.imageUploadName =
                                            uploadedDocumentData!!.documentName
                                    } else {
                                        tolaDetailData!!.imageUploadName = ""
                                    }

                                    if (uploadedDocumentData!!.documentURL != null && !uploadedDocumentData!!.documentURL.isNullOrBlank()) {
                                        tolaDetailData!!.imageUploadPath =
                                            uploadedDocumentData!!.documentURL
                                    } else {
                                        tolaDetailData!!.imageUploadPath = ""
                                    }
                                }

                                // The same rule applies to products, house verifications and KYCs:
                                // a non-empty shared list is attached as the same object, and an
                                // empty one becomes a new empty list.
                                if (tolaProductList.size > 0) {
                                    tolaDetailData!!.tolaProductsDetails = tolaProductList
                                } else {
                                    tolaDetailData!!.tolaProductsDetails = ArrayList()
                                }

                                if (houseVerificationDocumentList.size > 0) {
                                    tolaDetailData!!.houseVerifications =
                                        houseVerificationDocumentList
                                } else {
                                    tolaDetailData!!.houseVerifications = ArrayList()
                                }

                                if (tolaKYCsDocumentList.size > 0) {
                                    tolaDetailData!!.kyCs = tolaKYCsDocumentList
                                } else {
                                    tolaDetailData!!.kyCs = ArrayList()
                                }

                                // In this insert branch mode is "insert", so position is added
                                // only through the approver flow or the master updation flow.
                                if (!mode.isNullOrBlank() && (mode.equals(
                                        "update",
                                        true
                                    ) || isApproverFlow || isMasterUpdationFlow())
                                ) {
                                    intent.putExtra("position", position)
                                }

                                // The result is returned to the caller through the activity's own
                                // intent under the keys "mode", "module" and "data". Changing
                                // these keys also means changing whatever reads the result.
                                intent.putExtra("mode", mode)
                                intent.putExtra("module", module)
                                intent.putExtra("data", tolaDetailData)
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            } else {
                                // Any mode other than "insert" lands here, but it proceeds only
                                // for "update", the approver flow or the master updation flow. Any
                                // other value reaches no branch, so the screen stays open and no
                                // message is shown.
                                if (!mode.isNullOrBlank() && (mode.equals(
                                        "update",
                                        true
                                    ) || isApproverFlow || isMasterUpdationFlow())
                                ) {
                                    // Reject a changed mobile number that another entry with the same customer name already uses
                                    var isValidCustomerDetail = true
                                    // The scan runs over the shared
                                    // CreateTolaActivity.tolaTransList. Entries whose name or
                                    // mobile number is null or blank are skipped, so they can
                                    // never cause a rejection.
                                    if (CreateTolaActivity.tolaTransList.isNotEmpty()) {
                                        for (i in CreateTolaActivity.tolaTransList.indices) {
                                            if (CreateTolaActivity.tolaTransList[i].customerName != null && !CreateTolaActivity.tolaTransList[i].customerName.isNullOrBlank() && CreateTolaActivity.tolaTransList[i].customerMobileNo != null && !CreateTolaActivity.tolaTransList[i].customerMobileNo.isNullOrBlank()) {
                                                if (tolaDetailData != null) {
                                                    if (tolaDetailData!!.customerName != null && !tolaDetailData!!.customerName.isNullOrBlank() && tolaDetailData!!.customerMobileNo != null && !tolaDetailData!!.customerMobileNo.isNullOrBlank() && edtMobileNo!!.text.toString()
                                                            .trim().isNotEmpty()
                                                    ) {

                                                        // An entry conflicts only when its customer name
                                                        // matches the one being edited, ignoring case and
                                                        // surrounding spaces, and the mobile number typed
                                                        // now differs from the number stored on
                                                        // tolaDetailData. An unchanged number never triggers
                                                        // a rejection, and the entry being edited still
                                                        // carries its old number, so it cannot match itself
                                                        // here.
                                                        if (CreateTolaActivity.tolaTransList[i].customerName?.trim()
                                                                ?.lowercase(Locale.ROOT)
                                                                .equals(
                                                                    (tolaDetailData!!.customerName?.trim()
                                                                        ?.lowercase(
                                                                            Locale.ROOT
                                                                        )),
                                                                    true
                                                                ) && !((tolaDetailData!!.customerMobileNo?.trim())
                                                                .equals(
                                                                    edtMobileNo!!.text.toString()
                                                                        .trim()
                                                                ))
                                                        ) {
                                                            // The conflict is confirmed when that other entry
                                                            // already holds the newly typed number. For example,
                                                            // stored "9876500000", typed "9876511111", and
                                                            // another entry with the same name and "9876511111"
                                                            // sets isValidCustomerDetail to false and stops the
                                                            // loop at the first hit.
                                                            if (CreateTolaActivity.tolaTransList[i].customerMobileNo?.trim()
                                                                    ?.lowercase(Locale.ROOT)
                                                                    .equals(
                                                                        edtMobileNo!!.text.toString()
                                                                            .trim()
                                                                            .lowercase(Locale.ROOT),
                                                                        true
                                                                    )
                                                            ) {
                                                                isValidCustomerDetail = false
                                                                break
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // From here on the existing tolaDetailData object is changed
                                    // in place rather than replaced. It must therefore be non-null
                                    // in this path, and any field not reassigned below keeps the
                                    // value it had when the screen was opened.
                                    if (isValidCustomerDetail) {
                                        if (edtMobileNo!!.text.toString().trim().isNotEmpty()) {
                                            tolaDetailData!!.customerMobileNo =
                                                edtMobileNo!!.text.toString().trim()
                                        } else {
                                            tolaDetailData!!.customerMobileNo = ""
                                        }

                                        if (edtEmailId!!.text.toString().trim().isNotEmpty()) {
                                            tolaDetailData!!.customerEmailId =
                                                edtEmailId!!.text.toString().trim()
                                        } else {
                                            tolaDetailData!!.customerEmailId = ""
                                        }

                                        if (edtAge!!.text.toString().trim().isNotEmpty()) {
                                            tolaDetailData!!.age =
                                                edtAge!!.text.toString().trim().toInt()
                                        }

                                        if (edtAddress!!.text.toString().trim().isNotEmpty()) {
                                            tolaDetailData!!.permenantAddress =
                                                edtAddress!!.text.toString().trim()
                                        } else {
                                            tolaDetailData!!.permenantAddress = ""
                                        }

                                        if (edtCurrentAddress!!.text.toString().trim().isNotEmpty()) {
                                            tolaDetailData!!.currentAddress =
                                                edtCurrentAddress!!.text.toString().trim()
                                        } else {
                                            tolaDetailData!!.currentAddress = ""
                                        }

                                        if (edtOccupation!!.text.toString().trim().isNotEmpty()) {
                                            tolaDetailData!!.occupation =
                                                edtOccupation!!.text.toString().trim()
                                        } else {
                                            tolaDetailData!!.occupation = ""
                                        }

                                        if (edtRemarks!!.text.toString().trim().isNotEmpty()) {
                                            tolaDetailData!!.remark =
                                                edtRemarks!!.text.toString().trim()
                                        } else {
                                            tolaDetailData!!.remark = ""
                                        }

                                        if (edtMonthlyFamilyIncome!!.text.toString().trim()
                                                .isNotEmpty()
                                        ) {
                                            tolaDetailData!!.monthlyFamilyIncome =
                                                edtMonthlyFamilyIncome!!.text.toString()
                                                    .trim().toDouble()
                                        } else {
                                            tolaDetailData!!.monthlyFamilyIncome =
                                                0.0
                                        }

                                        tolaDetailData!!.maritalStatus = selectedMaritalStatus
                                        tolaDetailData!!.houseType = selectedHouseType
                                        tolaDetailData!!.pincode = selectedPinCode
                                        tolaDetailData!!.cityId = selectedCityId
                                        tolaDetailData!!.cityName = selectedCityName
                                        tolaDetailData!!.districtId = selectedDistrictId
                                        tolaDetailData!!.districtName = selectedDistrictName
                                        tolaDetailData!!.stateId = selectedStateId
                                        tolaDetailData!!.stateName = selectedStateName
                                        tolaDetailData!!.aseUserId = selectedUserId
                                        tolaDetailData!!.aseUserName = selectedUserName

                                        // Same VLE substitution as in the insert path:
                                        // createdUserId 3, or a name containing "admin", is
                                        // replaced by the selected user. The activity fields keep
                                        // the replacement afterwards.
                                        if (createdUserId == 3) {
                                            createdUserId = selectedUserId
                                            createdUserName = selectedUserName
                                        } else {
                                            if (createdUserName.length > 0 && createdUserName.trim()
                                                    .lowercase(Locale.ROOT).contains("admin")
                                            ) {
                                                createdUserId = selectedUserId
                                                createdUserName = selectedUserName
                                            }
                                        }
                                        tolaDetailData!!.vleUserId = createdUserId
                                        tolaDetailData!!.vleUserName = createdUserName

                                        tolaDetailData!!.loanTypeId = selectedLoanTypeId
                                        tolaDetailData!!.loanTypeName = selectedLoanTypeName

                                        tolaDetailData!!.tenure =
                                            edtTenure!!.text.toString().trim().toInt()
                                        tolaDetailData!!.processingFees =
                                            edtProcessingFees!!.text.toString().trim().toDouble()


                                        if (edtInstallmentAmount!!.text.toString().trim()
                                                .isNotEmpty()
                                        ) {
                                            tolaDetailData!!.installmentAmount =
                                                edtInstallmentAmount!!.text.toString()
                                                    .trim().toDouble()
                                        } else {
                                            tolaDetailData!!.installmentAmount =
                                                0.0
                                        }

                                        if (edtLoanAmount!!.text.toString().trim().isNotEmpty()) {
                                            tolaDetailData!!.loanAmount =
                                                edtLoanAmount!!.text.toString().trim().toDouble()
                                        } else {
                                            tolaDetailData!!.loanAmount = 0.0
                                        }

                                        if (edtProcessingFeesDate!!.text.toString().trim()
                                                .isNotEmpty()
                                        ) {
                                            // The date is converted from the display format to the
                                            // API format, and an empty field falls back to today's
                                            // date.
                                            tolaDetailData!!.processingFeesDate = GramHaatApplication.dateFormat.parse(
                                                    edtProcessingFeesDate!!.text.toString()
                                                        .trim()
                                                )?.let { GramHaatApplication.api_date_format.format(it) }
                                        } else {
                                            calendarProcessingFees = Calendar.getInstance()
                                            tolaDetailData!!.processingFeesDate =
                                                GramHaatApplication.api_date_format.format(
                                                    calendarProcessingFees!!.time
                                                )
                                        }

                                        tolaDetailData!!.processingFeesPaymentModeId =
                                            processingFeesPaymentModeId
                                        tolaDetailData!!.processingFeesPaymentModeName =
                                            processingFeesPaymentModeName
                                        tolaDetailData!!.processingFeesTransactionId =
                                            edtProcessingFeesTransactionId!!.text.toString()
                                                .trim()
                                        tolaDetailData!!.tolaDetailProcessingFeesImages =
                                            processingFeesImages

                                        if (edtAdvanceAmount!!.text.toString().trim().isNotEmpty()) {
                                            tolaDetailData!!.advanceAmount =
                                                edtAdvanceAmount!!.text.toString()
                                                    .trim().toDouble()
                                        }

                                        if (edtAdvanceAmountDate!!.text.toString().trim()
                                                .isNotEmpty()
                                        ) {
                                            // The advance date follows the same display-to-API
                                            // conversion, with today's date as the fallback for an
                                            // empty field.
                                            tolaDetailData!!.advanceAmountDate =
                                                GramHaatApplication.dateFormat.parse(
                                                    edtAdvanceAmountDate!!.text.toString()
                                                        .trim()
                                                )?.let { GramHaatApplication.api_date_format.format(it) }
                                        } else {
                                            calendarAdvanceAmount = Calendar.getInstance()
                                            tolaDetailData!!.advanceAmountDate =
                                                GramHaatApplication.api_date_format.format(
                                                    calendarAdvanceAmount!!.time
                                                )
                                        }

                                        tolaDetailData!!.advanceAmountPaymentModeId =
                                            advanceAmountPaymentModeId
                                        tolaDetailData!!.advanceAmountPaymentModeName =
                                            advanceAmountPaymentModeName
                                        tolaDetailData!!.advanceAmountTransactionId =
                                            edtAdvanceAmountTransactionId!!.text.toString()
                                                .trim()
                                        tolaDetailData!!.tolaDetailAdvanceAmountImages =
                                            advanceAmountImages

                                        if (edtSecurityChequeNumber!!.text.toString().trim()
                                                .isNotEmpty()
                                        ) {
                                            tolaDetailData!!.securityChequeNumber =
                                                edtSecurityChequeNumber!!.text.toString().trim()
                                                    .toInt()
                                        }

                                        tolaDetailData!!.securityChequeBankName =
                                            edtSecurityChequeBank!!.text.toString().trim()
                                        tolaDetailData!!.tolaDetailSecurityChequeImages =
                                            securityChequeImages

                                        val guarantor = GuarantorData()
                                        // The guarantor is rebuilt from the form on every update.
                                        // Its id and tolaDetailId are carried over from the
                                        // existing guarantor, and each falls back to 0 when there
                                        // is no existing guarantor or the value is null.
                                        if (tolaDetailData!!.guarantor != null && tolaDetailData!!.guarantor!!.id != null) {
                                            guarantor.id = tolaDetailData!!.guarantor!!.id
                                        } else {
                                            guarantor.id = 0
                                        }

                                        if (tolaDetailData!!.guarantor != null && tolaDetailData!!.guarantor!!.tolaDetailId != null) {
                                            guarantor.tolaDetailId =
                                                tolaDetailData!!.guarantor!!.tolaDetailId
                                        } else {
                                            guarantor.tolaDetailId = 0
                                        }

                                        guarantor.guarantorName =
                                            edtGuarantorName!!.text.toString().trim()
                                        guarantor.relationId = relationId
                                        guarantor.relationName = relationName
                                        guarantor.mobileNo =
                                            edtGuarantorMobileNo!!.text.toString().trim()
                                        if (edtGuarantorAge!!.text.toString().trim()
                                                .isNotEmpty()
                                        ) {
                                            guarantor.age =
                                                edtGuarantorAge!!.text.toString().trim().toInt()
                                        }
                                        guarantor.houseType = selectedGuarantorHouseType
                                        guarantor.address =
                                            edtGuarantorAddress!!.text.toString().trim()
                                        guarantor.occupation =
                                            edtGuarantorOccupation!!.text.toString()
                                                .trim()

                                        if (guarantorUploadedDocumentData != null) {
                                            guarantor.newImageUpload = true

                                            if (guarantorUploadedDocumentData!!.documentName != null && !guarantorUploadedDocumentData!!.documentName.isNullOrBlank()) {
                                                guarantor.imageUploadName = guarantorUploadedDocumentData!!.documentName
                                            } else {
                                                guarantor.imageUploadName = ""
                                            }

                                            if (guarantorUploadedDocumentData!!.documentURL != null && !guarantorUploadedDocumentData!!.documentURL.isNullOrBlank()) {
                                                guarantor.imageUploadPath = guarantorUploadedDocumentData!!.documentURL
                                            } else {
                                                guarantor.imageUploadPath = ""
                                            }

                                        } else {
                                            // With no new guarantor image, the previous image name
                                            // and path are copied onto the rebuilt guarantor, and
                                            // newImageUpload is still set to true whenever a
                                            // previous path exists. With no previous path either,
                                            // the three image fields stay at their defaults.
                                            if (tolaDetailData!!.guarantor != null && tolaDetailData!!.guarantor!!.imageUploadPath != null && !tolaDetailData!!.guarantor!!.imageUploadPath.isNullOrBlank()) {
                                                guarantor.newImageUpload = true

                                                if (tolaDetailData!!.guarantor!!.imageUploadName != null && !tolaDetailData!!.guarantor!!.imageUploadName.isNullOrBlank()) {
                                                    guarantor.imageUploadName =
                                                        tolaDetailData!!.guarantor!!.imageUploadName
                                                } else {
                                                    guarantor.imageUploadName = ""
                                                }

                                                if (tolaDetailData!!.guarantor!!.imageUploadPath != null && !tolaDetailData!!.guarantor!!.imageUploadPath.isNullOrBlank()) {
                                                    guarantor.imageUploadPath =
                                                        tolaDetailData!!.guarantor!!.imageUploadPath
                                                } else {
                                                    guarantor.imageUploadPath = ""
                                                }
                                            }
                                        }

                                        if (guarantorKYCsDocumentList.size > 0) {
                                            guarantor.guarantorKYCs = guarantorKYCsDocumentList
                                        } else {
                                            guarantor.guarantorKYCs = ArrayList()
                                        }

                                        tolaDetailData!!.guarantor = guarantor

                                        // The customer image fields are overwritten only when a
                                        // new document was uploaded. Otherwise the image name,
                                        // path and newImageUpload already on tolaDetailData are
                                        // left as they were.
                                        if (uploadedDocumentData != null) {
                                            tolaDetailData!!.newImageUpload = true

                                            if (uploadedDocumentData!!.documentName != null && !uploadedDocumentData!!.documentName.isNullOrBlank()) {
                                                tolaDetailData!!.imageUploadName =
                                                    uploadedDocumentData!!.documentName
                                            } else {
                                                tolaDetailData!!.imageUploadName = ""
                                            }

                                            if (uploadedDocumentData!!.documentURL != null && !uploadedDocumentData!!.documentURL.isNullOrBlank()) {
                                                tolaDetailData!!.imageUploadPath =
                                                    uploadedDocumentData!!.documentURL
                                            } else {
                                                tolaDetailData!!.imageUploadPath = ""
                                            }

                                        }

                                        if (tolaProductList.size > 0) {
                                            tolaDetailData!!.tolaProductsDetails = tolaProductList
                                        } else {
                                            tolaDetailData!!.tolaProductsDetails = ArrayList()
                                        }

                                        if (houseVerificationDocumentList.size > 0) {
                                            tolaDetailData!!.houseVerifications =
                                                houseVerificationDocumentList
                                        } else {
                                            tolaDetailData!!.houseVerifications = ArrayList()
                                        }

                                        if (tolaKYCsDocumentList.size > 0) {
                                            tolaDetailData!!.kyCs = tolaKYCsDocumentList
                                        } else {
                                            tolaDetailData!!.kyCs = ArrayList()
                                        }

                                        // position is included so the caller can identify which
                                        // existing entry to replace. In this branch the condition
                                        // always holds, because it repeats the entry condition
                                        // above.
                                        if (!mode.isNullOrBlank() && (mode.equals(
                                                "update",
                                                true
                                            ) || isApproverFlow || isMasterUpdationFlow())
                                        ) {
                                            intent.putExtra("position", position)
                                        }

                                        intent.putExtra("mode", mode)
                                        intent.putExtra("module", module)
                                        intent.putExtra("data", tolaDetailData)
                                        setResult(Activity.RESULT_OK, intent)
                                        finish()
                                    } else {
                                        // A duplicate mobile number under the same customer name
                                        // leaves the screen open, and nothing is returned.
                                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                            Toast.showShortToast(
                                                mActivity!!,
                                                getString(R.string.msg_customer_exist_hindi)
                                            )
                                        } else {
                                            Toast.showShortToast(
                                                mActivity!!,
                                                getString(R.string.msg_customer_exist)
                                            )
                                        }
                                    }
                                }
                            }

                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(
                                    mActivity!!,
                                    getString(R.string.lbl_no_internet_connection_hindi)
                                )
                            } else {
                                Toast.showShortToast(
                                    mActivity!!,
                                    getString(R.string.lbl_no_internet_connection_english)
                                )
                            }
                        }
                    }
                }
            }
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity!!,
                    getString(R.string.lbl_no_permission_allowed_to_perform_hindi)
                )
            } else {
                Toast.showShortToast(
                    mActivity!!,
                    getString(R.string.lbl_no_permission_allowed_to_perform)
                )
            }
        }

    }

}
