package com.quadaro.gramhaat.activities.tola

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.tola.GuarantorKYC
import com.quadaro.gramhaat.pojo.tola.HouseVerificationData
import com.quadaro.gramhaat.pojo.tola.KYCsData
import com.quadaro.gramhaat.pojo.tola.TolaProductsDetail
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Screen that shows one Tola customer's record: contact and address, installment terms, guarantor,
 * KYC, house verification, collection and delivery sections. Every view field starts null and
 * stays null until findViews runs. All later access goes through !!, so touching a field before
 * that throws NullPointerException. The fields declared without private can be read or replaced by
 * other classes.
 */
class TolaCustomerDetailActivity : AppCompatActivity() {
    private var inquiryProductListAdapter: TolaProductsDetailListAdapter? = null
    private var collectionDetailListAdapter: CollectionDetailListAdapter? = null
    private var kycDocumentListAdapter: KYCDocumentDetailListAdapter? = null
    private var houseVerificationDocumentAdapter: HouseVerificationDocumentAdapter? = null
    private var guarantorKYCImageAdapter: KYCDocumentGuarantorDetailListAdapter? = null
    var layoutParent: LinearLayout? = null
    private var layoutMain: LinearLayout? = null
    private var ivBack: AppCompatImageView? = null
    private var ibDownloadEMICard: AppCompatImageButton? = null
    var ivImage: CircleImageView? = null
    var edtCustomerNo: AppCompatEditText? = null
    private var edtLoanNo: AppCompatEditText? = null
    private var cardDeliveryDetails: CardView? = null
    private var cardCollectionDetails: CardView? = null
    private var layoutDeliveryDetails: LinearLayout? = null
    var listData: RecyclerView? = null
    var layoutInquiryNo: LinearLayout? = null
    var layoutLoanNo: LinearLayout? = null
    private var layoutMobileNo: LinearLayout? = null
    private var layoutCreatedBy: LinearLayout? = null
    private var layoutLoanAmount: LinearLayout? = null
    private var edtLoanAmount: AppCompatEditText? = null
    private var layoutProcessingFeesImages: LinearLayout? = null
    private var ivProcessingFeesImage: CircleImageView? = null
    private var layoutAdvanceAmountImages: LinearLayout? = null
    private var ivAdvanceAmountImage: CircleImageView? = null
    var listAdvanceAmountImagesData: RecyclerView? = null
    private var cardProcessingFees: CardView? = null
    private var cardAdvanceAmount: CardView? = null
    var edtMobileNo: AppCompatEditText? = null
    var edtEmailId: AppCompatEditText? = null
    var edtAddress: AppCompatEditText? = null
    private var edtAge: AppCompatEditText? = null
    private var edtOccupation: AppCompatEditText? = null
    var edtCurrentAddress: AppCompatEditText? = null
    var edtCityVillage: AppCompatEditText? = null
    var edtState: AppCompatEditText? = null
    var edtDistrict: AppCompatEditText? = null
    private var ivSearchPinCode: AppCompatImageView? = null
    var edtPinCode: AppCompatAutoCompleteTextView? = null
    private var listHouseVerificationData: RecyclerView? = null
    private var listGuarantorKYCsData: RecyclerView? = null
    private var listCollectionData: RecyclerView? = null
    private var edtTenure: AppCompatEditText? = null
    private var edtInstallmentAmount: AppCompatEditText? = null
    private var edtProcessingFees: AppCompatEditText? = null
    var ivGuarantorImage: CircleImageView? = null
    private var edtGuarantorName: AppCompatEditText? = null
    private var ivSearchRelation: AppCompatImageView? = null
    var edtRelation: AppCompatAutoCompleteTextView? = null
    private var edtGuarantorMobileNo: AppCompatEditText? = null
    private var edtGuarantorAge: AppCompatEditText? = null
    private var edtGuarantorAddress: AppCompatEditText? = null
    private var edtGuarantorOccupation: AppCompatEditText? = null
    private var layoutApproveReject: LinearLayout? = null
    private var btnSubmit: AppCompatButton? = null
    private var btnApprove: AppCompatButton? = null
    private var ivDeliveryImage: CircleImageView? = null
    private var ivSearchASEUserId: AppCompatImageView? = null
    var edtASEUserId: AppCompatAutoCompleteTextView? = null
    private var ivSearchProcessingFeesPaymentMode: AppCompatImageView? = null
    var edtProcessingFeesPaymentMode: AppCompatAutoCompleteTextView? = null
    private var layoutProcessingFeesDate: LinearLayout? = null
    private var edtProcessingFeesDate: AppCompatTextView? = null
    private var layoutProcessingFeesTransactionId: LinearLayout? = null
    private var edtProcessingFeesTransactionId: AppCompatEditText? = null
    private var layoutAdvanceAmount: LinearLayout? = null
    private var edtAdvanceAmount: AppCompatEditText? = null
    private var layoutAdvanceAmountDate: LinearLayout? = null
    private var edtAdvanceAmountDate: AppCompatTextView? = null
    private var ivSearchAdvanceAmountPaymentMode: AppCompatImageView? = null
    var edtAdvanceAmountPaymentMode: AppCompatAutoCompleteTextView? = null
    private var layoutAdvanceAmountTransactionId: LinearLayout? = null
    private var edtAdvanceAmountTransactionId: AppCompatEditText? = null
    private var ivSearchVLEUserId: AppCompatImageView? = null
    var edtVLEUserId: AppCompatAutoCompleteTextView? = null
    private var layoutMonthlyFamilyIncome: LinearLayout? = null
    private var edtMonthlyFamilyIncome: AppCompatEditText? = null
    private var edtRemarks: AppCompatEditText? = null
    private var ivBarcode: AppCompatImageView? = null
    var edtCreatedBy: AppCompatEditText? = null
    private var edtSecurityChequeNumber: AppCompatEditText? = null
    var edtSecurityChequeBank: AppCompatEditText? = null
    private var layoutSecurityChequeImages: LinearLayout? = null
    private var ivSecurityChequeImage: CircleImageView? = null

    /**
     * Binds every view and then sets up the lists and labels. The order matters: the adapter setup
     * and the label block dereference the fields with !!, so they must come after all the
     * findViewById calls. The method as a whole must run after the content view is set, otherwise
     * every lookup returns null.
     */
    private fun findViews() {
        // findViewById returns null for an id absent from the inflated layout, and nothing checks
        // it here. A missing id shows up later as a NullPointerException at the first !! on that
        // field, not at this line.
        layoutParent = findViewById(R.id.layoutParent)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        ibDownloadEMICard = findViewById(R.id.ibDownloadEMICard)
        ivImage = findViewById(R.id.ivImage)
        tvCustomerName = findViewById(R.id.tvCustomerName)
        // The customer-number label and field are the views with ids tvInquiryNoTitle and
        // edtInquiryNo, not ids named after the customer number. Renaming either id in the layout
        // makes findViewById return null here, and the label assignment in the language block then
        // throws.
        tvCustomerNoTitle = findViewById(R.id.tvInquiryNoTitle)
        edtCustomerNo = findViewById(R.id.edtInquiryNo)
        layoutLoanNo = findViewById(R.id.layoutLoanNo)
        tvLoanNoTitle = findViewById(R.id.tvLoanNoTitle)
        edtLoanNo = findViewById(R.id.edtLoanNo)
        layoutMobileNo = findViewById(R.id.layoutMobileNo)
        tvMobileNoTitle = findViewById(R.id.tvMobileNoTitle)
        edtMobileNo = findViewById(R.id.edtMobileNo)
        tvEmailIdTitle = findViewById(R.id.tvEmailIdTitle)
        edtEmailId = findViewById(R.id.edtEmailId)
        tvAddressTitle = findViewById(R.id.tvAddressTitle)
        edtAddress = findViewById(R.id.edtAddress)
        tvAgeTitle = findViewById(R.id.tvAgeTitle)
        edtAge = findViewById(R.id.edtAge)
        tvMaritalStatusTitle = findViewById(R.id.tvMaritalStatusTitle)
        spMaritalStatus = findViewById(R.id.spMaritalStatus)
        tvHouseTypeTitle = findViewById(R.id.tvHouseTypeTitle)
        spHouseType = findViewById(R.id.spHouseType)
        tvOccupationTitle = findViewById(R.id.tvOccupationTitle)
        edtOccupation = findViewById(R.id.edtOccupation)
        tvCurrentAddressTitle = findViewById(R.id.tvCurrentAddressTitle)
        edtCurrentAddress = findViewById(R.id.edtCurrentAddress)
        tvCityVillageTitle = findViewById(R.id.tvCityVillageTitle)
        edtCityVillage = findViewById(R.id.edtCityVillage)
        tvStateTitle = findViewById(R.id.tvStateTitle)
        edtState = findViewById(R.id.edtState)
        tvDistrictTitle = findViewById(R.id.tvDistrictTitle)
        edtDistrict = findViewById(R.id.edtDistrict)
        tvPinCodeTitle = findViewById(R.id.tvPinCodeTitle)
        ivSearchPinCode = findViewById(R.id.ivSearchPinCode)
        edtPinCode = findViewById(R.id.edtPinCode)
        tvProductDetailsTitle = findViewById(R.id.tvProductDetailsTitle)
        listData = findViewById(R.id.listData)
        tvHouseVerificationTitle = findViewById(R.id.tvHouseVerificationTitle)
        listHouseVerificationData = findViewById(R.id.listHouseVerificationData)
        tvKYCDetailsTitle = findViewById(R.id.tvKYCDetailsTitle)
        listKYCsData = findViewById(R.id.listKYCsData)
        tvGuarantorKYCDetailsTitle = findViewById(R.id.tvGuarantorKYCDetailsTitle)
        listGuarantorKYCsData = findViewById(R.id.listGuarantorKYCsData)
        tvCollectionDetailsTitle = findViewById(R.id.tvCollectionDetailsTitle)
        listCollectionData = findViewById(R.id.listCollectionData)
        tvInstallmentDetailsTitle = findViewById(R.id.tvInstallmentDetailsTitle)
        tvLoanTypeTitle = findViewById(R.id.tvLoanTypeTitle)
        spLoanType = findViewById(R.id.spLoanType)
        tvTenureTitle = findViewById(R.id.tvTenureTitle)
        edtTenure = findViewById(R.id.edtTenure)
        tvInstallmentAmountTitle = findViewById(R.id.tvInstallmentAmountTitle)
        edtInstallmentAmount = findViewById(R.id.edtInstallmentAmount)
        tvProcessingFeesTitle = findViewById(R.id.tvProcessingFeesTitle)
        edtProcessingFees = findViewById(R.id.edtProcessingFees)
        tvGuarantorDetailsTitle = findViewById(R.id.tvGuarantorDetailsTitle)
        ivGuarantorImage = findViewById(R.id.ivGuarantorImage)
        tvGuarantorNameTitle = findViewById(R.id.tvGuarantorNameTitle)
        edtGuarantorName = findViewById(R.id.edtGuarantorName)
        ivSearchRelation = findViewById(R.id.ivSearchRelation)
        tvRelationTitle = findViewById(R.id.tvRelationTitle)
        edtRelation = findViewById(R.id.edtRelation)
        tvGuarantorMobileNoTitle = findViewById(R.id.tvGuarantorMobileNoTitle)
        edtGuarantorMobileNo = findViewById(R.id.edtGuarantorMobileNo)
        tvGuarantorAgeTitle = findViewById(R.id.tvGuarantorAgeTitle)
        edtGuarantorAge = findViewById(R.id.edtGuarantorAge)
        tvGuarantorHouseTypeTitle = findViewById(R.id.tvGuarantorHouseTypeTitle)
        spGuarantorHouseType = findViewById(R.id.spGuarantorHouseType)
        tvGuarantorAddressTitle = findViewById(R.id.tvGuarantorAddressTitle)
        edtGuarantorAddress = findViewById(R.id.edtGuarantorAddress)
        tvGuarantorOccupationTitle = findViewById(R.id.tvGuarantorOccupationTitle)
        edtGuarantorOccupation = findViewById(R.id.edtGuarantorOccupation)
        tvApprovalStatus = findViewById(R.id.tvApprovalStatus)
        tvApproverDetailsTitle = findViewById(R.id.tvApproverDetailsTitle)
        tvApproverDetail = findViewById(R.id.tvApproverDetail)
        layoutApproveReject = findViewById(R.id.layoutApproveReject)
        // btnSubmit holds the view whose id is btnReject. Both language branches below overwrite
        // its text with the submit label, so any text given to that id in the layout never stays
        // on screen after this method.
        btnSubmit = findViewById(R.id.btnReject)
        btnApprove = findViewById(R.id.btnApprove)
        tvSyncAdvanceAmount = findViewById(R.id.tvSyncAdvanceAmount)
        scrollView = findViewById(R.id.scrollView)
        cardDeliveryDetails = findViewById(R.id.cardDeliveryDetails)
        cardCollectionDetails = findViewById(R.id.cardCollectionDetails)
        layoutDeliveryDetails = findViewById(R.id.layoutDeliveryDetails)
        layoutMain = findViewById(R.id.layoutMain)
        tvDeliveryDetailsTitle = findViewById(R.id.tvDeliveryDetailsTitle)
        ivDeliveryImage = findViewById(R.id.ivDeliveryImage)
        tvDeliveryName = findViewById(R.id.tvDeliveryName)
        tvDeliveryNo = findViewById(R.id.tvDeliveryNo)
        tvForeClosedDetail = findViewById(R.id.tvForeClosedDetail)
        tvASEUserIdTitle = findViewById(R.id.tvASEUserIdTitle)
        ivSearchASEUserId = findViewById(R.id.ivSearchASEUserId)
        edtASEUserId = findViewById(R.id.edtASEUserId)
        tvAddKYC = findViewById(R.id.tvAddKYC)
        tvAddHouseVerification = findViewById(R.id.tvAddHouseVerification)
        tvAddGuarantorKYC = findViewById(R.id.tvAddGuarantorKYC)
        tvAddProduct = findViewById(R.id.tvAddProduct)
        relProcessingFeesPaymentMode = findViewById(R.id.relProcessingFeesPaymentMode)
        tvProcessingFeesPaymentModeTitle = findViewById(R.id.tvProcessingFeesPaymentModeTitle)
        ivSearchProcessingFeesPaymentMode = findViewById(R.id.ivSearchProcessingFeesPaymentMode)
        edtProcessingFeesPaymentMode = findViewById(R.id.edtProcessingFeesPaymentMode)
        layoutProcessingFeesDate = findViewById(R.id.layoutProcessingFeesDate)
        tvProcessingFeesDateTitle = findViewById(R.id.tvProcessingFeesDateTitle)
        edtProcessingFeesDate = findViewById(R.id.edtProcessingFeesDate)
        layoutProcessingFeesTransactionId = findViewById(R.id.layoutProcessingFeesTransactionId)
        tvProcessingFeesTransactionIdTitle = findViewById(R.id.tvProcessingFeesTransactionIdTitle)
        edtProcessingFeesTransactionId = findViewById(R.id.edtProcessingFeesTransactionId)
        layoutAdvanceAmount = findViewById(R.id.layoutAdvanceAmount)
        tvAdvanceAmountTitle = findViewById(R.id.tvAdvanceAmountTitle)
        edtAdvanceAmount = findViewById(R.id.edtAdvanceAmount)
        layoutAdvanceAmountDate = findViewById(R.id.layoutAdvanceAmountDate)
        tvAdvanceAmountDateTitle = findViewById(R.id.tvAdvanceAmountDateTitle)
        edtAdvanceAmountDate = findViewById(R.id.edtAdvanceAmountDate)
        relAdvanceAmountPaymentMode = findViewById(R.id.relAdvanceAmountPaymentMode)
        tvAdvanceAmountPaymentModeTitle = findViewById(R.id.tvAdvanceAmountPaymentModeTitle)
        ivSearchAdvanceAmountPaymentMode = findViewById(R.id.ivSearchAdvanceAmountPaymentMode)
        edtAdvanceAmountPaymentMode = findViewById(R.id.edtAdvanceAmountPaymentMode)
        layoutAdvanceAmountTransactionId = findViewById(R.id.layoutAdvanceAmountTransactionId)
        tvAdvanceAmountTransactionIdTitle = findViewById(R.id.tvAdvanceAmountTransactionIdTitle)
        edtAdvanceAmountTransactionId = findViewById(R.id.edtAdvanceAmountTransactionId)
        tvProcessingFeesDetailsTitle = findViewById(R.id.tvProcessingFeesDetailsTitle)
        layoutProcessingFeesImages = findViewById(R.id.layoutProcessingFeesImages)
        tvProcessingFeesImagesTitle = findViewById(R.id.tvProcessingFeesImagesTitle)
        ivProcessingFeesImage = findViewById(R.id.ivProcessingFeesImage)
        listProcessingFeesImagesData = findViewById(R.id.listProcessingFeesImagesData)
        tvAdvanceAmountDetailsTitle = findViewById(R.id.tvAdvanceAmountDetailsTitle)
        layoutAdvanceAmountImages = findViewById(R.id.layoutAdvanceAmountImages)
        tvAdvanceAmountImagesTitle = findViewById(R.id.tvAdvanceAmountImagesTitle)
        ivAdvanceAmountImage = findViewById(R.id.ivAdvanceAmountImage)
        listAdvanceAmountImagesData = findViewById(R.id.listAdvanceAmountImagesData)
        layoutLoanAmount = findViewById(R.id.layoutLoanAmount)
        tvLoanAmountTitle = findViewById(R.id.tvLoanAmountTitle)
        edtLoanAmount = findViewById(R.id.edtLoanAmount)
        ivSearchVLEUserId = findViewById(R.id.ivSearchVLEUserId)
        tvVLEUserIdTitle = findViewById(R.id.tvVLEUserIdTitle)
        edtVLEUserId = findViewById(R.id.edtVLEUserId)
        layoutInquiryNo = findViewById(R.id.layoutInquiryNo)
        viewInquiryNo = findViewById(R.id.viewInquiryNo)
        tvRemarksTitle = findViewById(R.id.tvRemarksTitle)
        edtRemarks = findViewById(R.id.edtRemarks)
        ivBarcode = findViewById(R.id.ivBarcode)
        layoutCreatedBy = findViewById(R.id.layoutCreatedBy)
        tvCreatedByTitle = findViewById(R.id.tvCreatedByTitle)
        edtCreatedBy = findViewById(R.id.edtCreatedBy)
        tvSecurityChequeTitle = findViewById(R.id.tvSecurityChequeTitle)
        tvSecurityChequeNumberTitle = findViewById(R.id.tvSecurityChequeNumberTitle)
        edtSecurityChequeNumber = findViewById(R.id.edtSecurityChequeNumber)
        tvSecurityChequeBankTitle = findViewById(R.id.tvSecurityChequeBankTitle)
        edtSecurityChequeBank = findViewById(R.id.edtSecurityChequeBank)
        layoutSecurityChequeImages = findViewById(R.id.layoutSecurityChequeImages)
        tvSecurityChequeImagesTitle = findViewById(R.id.tvSecurityChequeImagesTitle)
        ivSecurityChequeImage = findViewById(R.id.ivSecurityChequeImage)
        listSecurityChequeImagesData = findViewById(R.id.listSecurityChequeImagesData)
        cardAdvanceAmount = findViewById(R.id.cardAdvanceAmount)
        cardProcessingFees = findViewById(R.id.cardProcessingFees)
        layoutMonthlyFamilyIncome = findViewById(R.id.layoutMonthlyFamilyIncome)
        tvMonthlyFamilyIncomeTitle = findViewById(R.id.tvMonthlyFamilyIncomeTitle)
        edtMonthlyFamilyIncome = findViewById(R.id.edtMonthlyFamilyIncome)

        // Each RecyclerView gets its own LayoutManager instance because a LayoutManager can be
        // attached to only one RecyclerView at a time. Reusing linearLayoutManagerData for a
        // second list throws IllegalArgumentException when the second list takes it.
        val linearLayoutManagerData: RecyclerView.LayoutManager = LinearLayoutManager(mActivity)
        listData!!.layoutManager = linearLayoutManagerData
        listData!!.itemAnimator = DefaultItemAnimator()
        inquiryProductListAdapter =
            TolaProductsDetailListAdapter(mActivity, tolaProductList)
        listData!!.adapter = inquiryProductListAdapter!!
        val linearLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(mActivity)
        listHouseVerificationData!!.layoutManager = linearLayoutManager
        listHouseVerificationData!!.itemAnimator = DefaultItemAnimator()
        houseVerificationDocumentAdapter =
            HouseVerificationDocumentAdapter(mActivity, houseVerificationDocumentList)
        listHouseVerificationData!!.adapter = houseVerificationDocumentAdapter!!
        val linearLayoutManagerKYCsData: RecyclerView.LayoutManager = LinearLayoutManager(mActivity)
        listKYCsData!!.layoutManager = linearLayoutManagerKYCsData
        listKYCsData!!.itemAnimator = DefaultItemAnimator()
        kycDocumentListAdapter =
            KYCDocumentDetailListAdapter(mActivity, tolaKYCsDocumentList)
        listKYCsData!!.adapter = kycDocumentListAdapter!!
        val linearLayoutManagerGuarantorData: RecyclerView.LayoutManager =
            LinearLayoutManager(mActivity)
        listGuarantorKYCsData!!.layoutManager = linearLayoutManagerGuarantorData
        listGuarantorKYCsData!!.itemAnimator = DefaultItemAnimator()
        guarantorKYCImageAdapter =
            KYCDocumentGuarantorDetailListAdapter(mActivity, guarantorKYCsDocumentList)
        listGuarantorKYCsData!!.adapter = guarantorKYCImageAdapter!!
        val linearLayoutManagerCollectionData: RecyclerView.LayoutManager =
            LinearLayoutManager(mActivity)
        listCollectionData!!.layoutManager = linearLayoutManagerCollectionData
        listCollectionData!!.itemAnimator = DefaultItemAnimator()
        collectionDetailListAdapter =
            CollectionDetailListAdapter(mActivity, emiCollectedDataList)
        listCollectionData!!.adapter = collectionDetailListAdapter!!
        // Image lists lay out three cells per row. For example, 7 images take three rows holding
        // 3, 3 and 1 cells, and 9 images fill exactly three rows.
        val gridLayoutManagerProcessingFeesImagesData: RecyclerView.LayoutManager =
            GridLayoutManager(mActivity, 3)
        listProcessingFeesImagesData!!.layoutManager = gridLayoutManagerProcessingFeesImagesData
        listProcessingFeesImagesData!!.itemAnimator = DefaultItemAnimator()
        val gridLayoutManagerAdvanceAmountImagesData: RecyclerView.LayoutManager =
            GridLayoutManager(mActivity, 3)
        listAdvanceAmountImagesData!!.layoutManager = gridLayoutManagerAdvanceAmountImagesData
        listAdvanceAmountImagesData!!.itemAnimator = DefaultItemAnimator()
        val gridLayoutManagerSecurityChequeImagesData: RecyclerView.LayoutManager =
            GridLayoutManager(mActivity, 3)
        listSecurityChequeImagesData!!.layoutManager = gridLayoutManagerSecurityChequeImagesData
        listSecurityChequeImagesData!!.itemAnimator = DefaultItemAnimator()
        // Hidden with GONE, so these three take no layout space until shown. Code that later
        // reveals the approve button or either card has to set VISIBLE itself; nothing in this
        // method does.
        btnApprove!!.visibility = View.GONE
        cardAdvanceAmount!!.visibility = View.GONE
        cardProcessingFees!!.visibility = View.GONE
        // Labels are shown in Hindi or English, following the selected language
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            // Reached only when selectedLanguage equals the lbl_hi resource string exactly. If
            // selectedLanguage is null, the !! in the condition throws before either branch runs.
            // Every view labelled here must also be labelled in the else branch, or that view
            // keeps its layout text in one of the two languages.
            tvTitle!!.text = getString(R.string.lbl_customer_detail_hindi)
            tvCustomerNoTitle!!.text = getString(R.string.lbl_customer_code_detail_hindi)
            tvLoanNoTitle!!.text = getString(R.string.lbl_loan_number_hindi)
            tvMobileNoTitle!!.text = getString(R.string.lbl_mobile_number_hindi)
            tvEmailIdTitle!!.text = getString(R.string.lbl_email_id_hindi)
            tvAddressTitle!!.text = getString(R.string.lbl_permanent_address_hindi)
            tvCityVillageTitle!!.text = getString(R.string.lbl_city_village_hindi)
            tvStateTitle!!.text = getString(R.string.lbl_state_hindi)
            tvDistrictTitle!!.text = getString(R.string.lbl_district_hindi)
            tvPinCodeTitle!!.text = getString(R.string.lbl_pin_code_hindi)
            tvAgeTitle!!.text = getString(R.string.lbl_age_years_hindi)
            tvMaritalStatusTitle!!.text = getString(R.string.lbl_marital_status_hindi)
            tvOccupationTitle!!.text = getString(R.string.lbl_occupation_hindi)
            tvCurrentAddressTitle!!.text = getString(R.string.lbl_current_address_hindi)
            tvHouseTypeTitle!!.text = getString(R.string.lbl_house_type_hindi)
            tvInstallmentDetailsTitle!!.text = getString(R.string.lbl_installment_details_hindi)
            tvLoanTypeTitle!!.text = getString(R.string.lbl_installment_type_hindi)
            tvTenureTitle!!.text = getString(R.string.lbl_tenure_hindi)
            tvInstallmentAmountTitle!!.text = getString(R.string.lbl_monthly_installment_amount_hindi)
            tvProcessingFeesTitle!!.text = getString(R.string.lbl_processing_fees_hindi)
            tvGuarantorDetailsTitle!!.text = getString(R.string.lbl_guarantor_details_hindi)
            tvGuarantorNameTitle!!.text = getString(R.string.lbl_name_hindi)
            tvRelationTitle!!.text = getString(R.string.lbl_relation_hindi)
            // The guarantor's mobile number, age and house type labels reuse the customer's
            // resource strings. Editing lbl_mobile_number, lbl_age_years or lbl_house_type (or
            // their Hindi forms) changes both sections at once.
            tvGuarantorMobileNoTitle!!.text = getString(R.string.lbl_mobile_number_hindi)
            tvGuarantorAgeTitle!!.text = getString(R.string.lbl_age_years_hindi)
            tvGuarantorHouseTypeTitle!!.text = getString(R.string.lbl_house_type_hindi)
            tvGuarantorAddressTitle!!.text = getString(R.string.lbl_address_hindi)
            tvGuarantorOccupationTitle!!.text = getString(R.string.lbl_occupation_hindi)
            tvProductDetailsTitle!!.text = getString(R.string.lbl_product_details_hindi)
            tvCollectionDetailsTitle!!.text = getString(R.string.lbl_collection_detail_hindi)
            tvDeliveryDetailsTitle!!.text = getString(R.string.lbl_delivery_details_hindi)
            tvHouseVerificationTitle!!.text = getString(R.string.lbl_house_verification_hindi)
            tvKYCDetailsTitle!!.text = getString(R.string.lbl_kyc_details_hindi)
            tvGuarantorKYCDetailsTitle!!.text = getString(R.string.lbl_guarantor_kyc_details_hindi)
            btnSubmit!!.text = getString(R.string.lbl_submit_hindi)
            btnApprove!!.text = getString(R.string.lbl_approve_hindi)
            tvApproverDetailsTitle!!.text = getString(R.string.lbl_approval_workflow_hindi)
            tvASEUserIdTitle!!.text = getString(R.string.lbl_ase_hindi)
            tvVLEUserIdTitle!!.text = getString(R.string.lbl_vle_hindi)
            tvAddKYC!!.text = getString(R.string.lbl_add_kyc_details_hindi)
            // The house verification add action is labelled with the add-location string, not a
            // house-verification string.
            tvAddHouseVerification!!.text = getString(R.string.lbl_add_location_hindi)
            // Uses the same string as tvAddKYC, so the customer and guarantor KYC add actions read
            // identically. They can only be told apart by the section they sit in.
            tvAddGuarantorKYC!!.text = getString(R.string.lbl_add_kyc_details_hindi)
            tvAddProduct!!.text = getString(R.string.lbl_add_product_hindi)
            // The processing fees section header and the processing fees amount label share one
            // string. The advance amount header and field below do the same, so changing either
            // string renames both places.
            tvProcessingFeesDetailsTitle!!.text = getString(R.string.lbl_processing_fees_hindi)
            tvAdvanceAmountDetailsTitle!!.text = getString(R.string.lbl_advance_amount_hindi)
            tvProcessingFeesPaymentModeTitle!!.text = getString(R.string.lbl_payment_mode_hindi)
            tvProcessingFeesDateTitle!!.text = getString(R.string.lbl_processing_fees_date_hindi)
            tvProcessingFeesTransactionIdTitle!!.text = getString(R.string.lbl_transaction_id_hindi)
            tvAdvanceAmountTitle!!.text = getString(R.string.lbl_advance_amount_hindi)
            tvAdvanceAmountDateTitle!!.text = getString(R.string.lbl_advance_amount_date_hindi)
            tvAdvanceAmountPaymentModeTitle!!.text = getString(R.string.lbl_payment_mode_hindi)
            tvAdvanceAmountTransactionIdTitle!!.text = getString(R.string.lbl_transaction_id_hindi)
            tvProcessingFeesImagesTitle!!.text = getString(R.string.lbl_processing_fees_images_hindi)
            tvAdvanceAmountImagesTitle!!.text = getString(R.string.lbl_advance_amount_images_hindi)
            // The field bound to edtLoanAmount is labelled with the total installment amount
            // string, not a loan amount string. What the user reads is "total installment amount".
            tvLoanAmountTitle!!.text = getString(R.string.lbl_total_installment_amount_hindi)
            tvRemarksTitle!!.text = getString(R.string.lbl_remarks_hindi)
            tvCreatedByTitle!!.text = getString(R.string.lbl_created_by_hindi)
            tvSecurityChequeTitle!!.text = getString(R.string.lbl_security_cheque_hindi)
            tvSecurityChequeNumberTitle!!.text = getString(R.string.lbl_number_security_cheque_hindi)
            tvSecurityChequeBankTitle!!.text = getString(R.string.lbl_security_cheque_bank_hindi)
            tvSecurityChequeImagesTitle!!.text = getString(R.string.lbl_security_cheque_images_hindi)
            tvMonthlyFamilyIncomeTitle!!.text = getString(R.string.lbl_monthly_family_income_hindi)
            tvSyncAdvanceAmount!!.text = getString(R.string.lbl_sync_server_hindi)
        } else {
            // Any selectedLanguage other than the lbl_hi string lands here and gets English
            // labels, including the same word in a different letter case. This branch sets the
            // same views as the Hindi branch. Keep the two lists in step when a label is added or
            // removed.
            tvTitle!!.text = getString(R.string.lbl_customer_detail)
            tvCustomerNoTitle!!.text = getString(R.string.lbl_customer_code_detail)
            tvLoanNoTitle!!.text = getString(R.string.lbl_loan_number)
            tvMobileNoTitle!!.text = getString(R.string.lbl_mobile_number)
            tvEmailIdTitle!!.text = getString(R.string.lbl_email_id)
            tvAddressTitle!!.text = getString(R.string.lbl_permanent_address)
            tvCityVillageTitle!!.text = getString(R.string.lbl_city_village_english)
            tvStateTitle!!.text = getString(R.string.lbl_state_english)
            tvDistrictTitle!!.text = getString(R.string.lbl_district_english)
            tvPinCodeTitle!!.text = getString(R.string.lbl_pin_code_english)
            tvAgeTitle!!.text = getString(R.string.lbl_age_years)
            tvMaritalStatusTitle!!.text = getString(R.string.lbl_marital_status)
            tvOccupationTitle!!.text = getString(R.string.lbl_occupation)
            tvCurrentAddressTitle!!.text = getString(R.string.lbl_current_address)
            tvHouseTypeTitle!!.text = getString(R.string.lbl_house_type)
            tvInstallmentDetailsTitle!!.text = getString(R.string.lbl_installment_details)
            tvLoanTypeTitle!!.text = getString(R.string.lbl_installment_type)
            tvTenureTitle!!.text = getString(R.string.lbl_tenure)
            tvInstallmentAmountTitle!!.text = getString(R.string.lbl_monthly_installment_amount)
            tvProcessingFeesTitle!!.text = getString(R.string.lbl_processing_fees)
            tvGuarantorDetailsTitle!!.text = getString(R.string.lbl_guarantor_details)
            tvGuarantorNameTitle!!.text = getString(R.string.lbl_name)
            tvRelationTitle!!.text = getString(R.string.lbl_relation)
            tvGuarantorMobileNoTitle!!.text = getString(R.string.lbl_mobile_number)
            tvGuarantorAgeTitle!!.text = getString(R.string.lbl_age_years)
            tvGuarantorHouseTypeTitle!!.text = getString(R.string.lbl_house_type)
            tvGuarantorAddressTitle!!.text = getString(R.string.lbl_address)
            tvGuarantorOccupationTitle!!.text = getString(R.string.lbl_occupation)
            tvProductDetailsTitle!!.text = getString(R.string.lbl_product_details)
            tvCollectionDetailsTitle!!.text = getString(R.string.lbl_collection_detail)
            tvDeliveryDetailsTitle!!.text = getString(R.string.lbl_delivery_details)
            tvHouseVerificationTitle!!.text = getString(R.string.lbl_house_verification)
            tvKYCDetailsTitle!!.text = getString(R.string.lbl_kyc_details_english)
            tvGuarantorKYCDetailsTitle!!.text = getString(R.string.lbl_guarantor_kyc_details_english)
            btnSubmit!!.text = getString(R.string.lbl_submit)
            btnApprove!!.text = getString(R.string.lbl_approve)
            tvApproverDetailsTitle!!.text = getString(R.string.lbl_approval_workflow)
            tvASEUserIdTitle!!.text = getString(R.string.lbl_ase)
            tvVLEUserIdTitle!!.text = getString(R.string.lbl_vle)
            tvAddKYC!!.text = getString(R.string.lbl_add_kyc_details_english)
            tvAddHouseVerification!!.text = getString(R.string.lbl_add_location)
            tvAddGuarantorKYC!!.text = getString(R.string.lbl_add_kyc_details_english)
            tvAddProduct!!.text = getString(R.string.lbl_add_product)
            tvProcessingFeesDetailsTitle!!.text = getString(R.string.lbl_processing_fees)
            tvAdvanceAmountDetailsTitle!!.text = getString(R.string.lbl_advance_amount)
            tvProcessingFeesPaymentModeTitle!!.text = getString(R.string.lbl_payment_mode)
            tvProcessingFeesDateTitle!!.text = getString(R.string.lbl_processing_fees_date)
            tvProcessingFeesTransactionIdTitle!!.text = getString(R.string.lbl_transaction_id)
            tvAdvanceAmountTitle!!.text = getString(R.string.lbl_advance_amount)
            tvAdvanceAmountDateTitle!!.text = getString(R.string.lbl_advance_amount_date)
            tvAdvanceAmountPaymentModeTitle!!.text = getString(R.string.lbl_payment_mode)
            tvAdvanceAmountTransactionIdTitle!!.text = getString(R.string.lbl_transaction_id)
            tvProcessingFeesImagesTitle!!.text = getString(R.string.lbl_processing_fees_images)
            tvAdvanceAmountImagesTitle!!.text = getString(R.string.lbl_advance_amount_images)
            tvLoanAmountTitle!!.text = getString(R.string.lbl_total_installment_amount)
            tvRemarksTitle!!.text = getString(R.string.lbl_remarks)
            tvCreatedByTitle!!.text = getString(R.string.lbl_created_by)
            tvSecurityChequeTitle!!.text = getString(R.string.lbl_security_cheque)
            tvSecurityChequeNumberTitle!!.text = getString(R.string.lbl_number_security_cheque)
            tvSecurityChequeBankTitle!!.text = getString(R.string.lbl_security_cheque_bank)
            tvSecurityChequeImagesTitle!!.text = getString(R.string.lbl_security_cheque_images)
            tvMonthlyFamilyIncomeTitle!!.text = getString(R.string.lbl_monthly_family_income)
            tvSyncAdvanceAmount!!.text = getString(R.string.lbl_sync_server)
        }
    }

    /**
     * These lists live in the companion object, so there is one copy per process, not one per
     * screen. Every instance of this activity builds its adapters from the same list objects.
     * Entries added while one customer was shown are still there the next time the screen opens,
     * unless something clears them.
     */
    companion object {
        private var tolaProductList = ArrayList<TolaProductsDetail>()
        private var tolaKYCsDocumentList = ArrayList<KYCsData>()
        private var guarantorKYCsDocumentList = ArrayList<GuarantorKYC>()
        /**
         * Unlike the other three, this list is public and can be reassigned from outside.
         * Assigning a new list after findViews has run does not change what
         * HouseVerificationDocumentAdapter was constructed with. The constructor argument was the
         * object held at that moment.
         */
        var houseVerificationDocumentList = ArrayList<HouseVerificationData>()
    }
}
