package com.quadaro.gramhaat.activities.tola

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import com.quadaro.gramhaat.activities.common.PaymentModeListActivity
import com.quadaro.gramhaat.activities.common.PinCodeListActivity
import com.quadaro.gramhaat.activities.common.ProductListActivity
import com.quadaro.gramhaat.activities.common.RelationListActivity
import com.quadaro.gramhaat.activities.common.UserListActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.collection.PaymentModeData
import com.quadaro.gramhaat.pojo.deposit.DepositDocumentTypeData
import com.quadaro.gramhaat.pojo.pincode.PinCodeData
import com.quadaro.gramhaat.pojo.tola.CommonData
import com.quadaro.gramhaat.pojo.tola.GuarantorKYC
import com.quadaro.gramhaat.pojo.tola.HouseVerificationData
import com.quadaro.gramhaat.pojo.tola.KYCsData
import com.quadaro.gramhaat.pojo.tola.LoanTypeData
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import com.quadaro.gramhaat.pojo.tola.TolaProductsDetail
import com.quadaro.gramhaat.pojo.user.UserData
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Calendar
import java.util.Date
import kotlin.math.roundToInt

/**
 * Screen for one customer record. The mode and flow flags set by receiveIntent decide which fields
 * are editable. "insert" and "update" open most fields, while any other mode is read-only. The
 * approver and master-updation flows reopen the payment, cheque, loan type and remarks fields.
 */
class TolaCustomerDetailActivity : AppCompatActivity() {

    companion object {

        /**
         * These lists live in the companion object, so they outlive any one instance of this
         * screen. They are emptied in onCreate so a new screen never shows entries left over from
         * an earlier customer.
         */
        var tolaProductList = ArrayList<TolaProductsDetail>()

        private var houseVerificationDocumentList = ArrayList<HouseVerificationData>()

        private var tolaKYCsDocumentList = ArrayList<KYCsData>()

        private var guarantorKYCsDocumentList = ArrayList<GuarantorKYC>()

    }

    lateinit var mActivity: TolaCustomerDetailActivity

    lateinit var utils: Utils

    var module = ""

    /**
     * A null or blank mode acts as editable when a photo is tapped. The field setup in onCreate,
     * however, treats it as read-only, because only "insert" and "update" enable the fields.
     */
    var mode: String? = null

    private var position: Int? = null

    private var isApproverFlow = false

    private var dtLoanType: LoanTypeData? = null

    var tolaDetailData: TolaDetailData? = null

    private lateinit var maritalStatus: ArrayList<CommonData>

    private lateinit var houseTypes: ArrayList<CommonData>

    private var selectedMaritalStatus: String? = null

    lateinit var loanTypeData: ArrayList<LoanTypeData>

    lateinit var edtMobileNo: AppCompatEditText

    lateinit var edtEmailId: AppCompatEditText

    lateinit var edtPinCode: AppCompatAutoCompleteTextView

    lateinit var edtASEUserId: AppCompatAutoCompleteTextView

    lateinit var edtVLEUserId: AppCompatAutoCompleteTextView

    lateinit var edtRelation: AppCompatAutoCompleteTextView

    lateinit var spLoanType: AppCompatSpinner

    lateinit var edtAddress: AppCompatEditText

    lateinit var edtCurrentAddress: AppCompatEditText

    lateinit var edtSecurityChequeBank: AppCompatEditText

    lateinit var edtProcessingFeesPaymentMode: AppCompatAutoCompleteTextView

    lateinit var edtAdvanceAmountPaymentMode: AppCompatAutoCompleteTextView

    lateinit var listData: RecyclerView

    private lateinit var listHouseVerificationData: RecyclerView

    private lateinit var listKYCsData: RecyclerView

    private lateinit var listGuarantorKYCsData: RecyclerView

    lateinit var ivImage: CircleImageView

    lateinit var ivGuarantorImage: CircleImageView

    lateinit var listAdvanceAmountImagesData: RecyclerView

    lateinit var listProcessingFeesImagesData: RecyclerView

    lateinit var listSecurityChequeImagesData: RecyclerView

    /**
     * A value of 0 means no user is selected. Insert mode sets it to 0 when the session has no id.
     */
    var selectedUserId = 0

    lateinit var tvAdvanceAmountImagesTitle: AppCompatTextView

    lateinit var tvProcessingFeesImagesTitle: AppCompatTextView

    lateinit var tvSecurityChequeImagesTitle: AppCompatTextView

    /**
     * At most one of these four flags is set before selectPhoto is called. They tell the photo
     * result which target it belongs to. When all four are false, the target is the customer
     * image.
     */
    var isGuarantorImage = false

    var isProcessingFeesImage = false

    var isAdvanceAmountImage = false

    var isSecurityChequeImage = false

    private lateinit var ivBack: AppCompatImageView

    private lateinit var edtAge: AppCompatEditText

    private lateinit var edtGuarantorAge: AppCompatEditText

    private lateinit var spMaritalStatus: AppCompatSpinner

    private lateinit var spHouseType: AppCompatSpinner

    private lateinit var spGuarantorHouseType: AppCompatSpinner

    private lateinit var edtOccupation: AppCompatEditText

    private lateinit var edtGuarantorOccupation: AppCompatEditText

    private lateinit var edtGuarantorName: AppCompatEditText

    private lateinit var edtGuarantorMobileNo: AppCompatEditText

    private lateinit var edtGuarantorAddress: AppCompatEditText

    private lateinit var edtMonthlyFamilyIncome: AppCompatEditText

    private lateinit var edtLoanAmount: AppCompatEditText

    private lateinit var edtInstallmentAmount: AppCompatEditText

    private lateinit var edtTenure: AppCompatEditText

    private lateinit var edtAdvanceAmount: AppCompatEditText

    private lateinit var edtProcessingFeesDate: AppCompatTextView

    private lateinit var edtAdvanceAmountDate: AppCompatTextView

    private lateinit var edtProcessingFeesTransactionId: AppCompatEditText

    private lateinit var edtAdvanceAmountTransactionId: AppCompatEditText

    private lateinit var edtSecurityChequeNumber: AppCompatEditText

    private lateinit var edtRemarks: AppCompatEditText

    private lateinit var ivProcessingFeesImage: CircleImageView

    private lateinit var ivAdvanceAmountImage: CircleImageView

    private lateinit var ivSecurityChequeImage: CircleImageView

    private lateinit var ivSearchPinCode: AppCompatImageView

    private lateinit var ivSearchASEUserId: AppCompatImageView

    private lateinit var ivSearchVLEUserId: AppCompatImageView

    private lateinit var ivSearchRelation: AppCompatImageView

    private lateinit var ivSearchProcessingFeesPaymentMode: AppCompatImageView

    private lateinit var ivSearchAdvanceAmountPaymentMode: AppCompatImageView

    private lateinit var layoutProcessingFeesDate: LinearLayout

    private lateinit var layoutAdvanceAmountDate: LinearLayout

    private lateinit var layoutProcessingFeesImages: LinearLayout

    private lateinit var layoutAdvanceAmountImages: LinearLayout

    private lateinit var layoutSecurityChequeImages: LinearLayout

    private lateinit var tvProductDetailsTitle: AppCompatTextView

    private lateinit var tvHouseVerificationTitle: AppCompatTextView

    private lateinit var tvKYCDetailsTitle: AppCompatTextView

    private lateinit var tvGuarantorKYCDetailsTitle: AppCompatTextView

    private lateinit var tvAddProduct: AppCompatTextView

    private lateinit var tvAddHouseVerification: AppCompatTextView

    private lateinit var tvAddKYC: AppCompatTextView

    private lateinit var tvAddGuarantorKYC: AppCompatTextView

    private lateinit var btnSubmit: AppCompatButton

    /**
     * These calendars hold the date each picker opens at.
     */
    private lateinit var calendarProcessingFees: Calendar

    private lateinit var calendarAdvanceAmount: Calendar

    private lateinit var ivBarcode: AppCompatImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tola_customer_detail)

        mActivity = this

        utils = Utils()

        maritalStatus = ArrayList()
        maritalStatus.addAll(utils.fillMaritalStatus(mActivity))

        houseTypes = ArrayList()
        houseTypes.addAll(utils.fillHouseType(mActivity))

        loanTypeData = ArrayList()

        // The view fields are lateinit, so findViews has to run before any view is touched below.
        findViews()

        //Clear Customer Data List
        tolaProductList.clear()
        // The lists start hidden because they were just emptied.
        listData.visibility = View.GONE

        houseVerificationDocumentList.clear()
        listHouseVerificationData.visibility = View.GONE

        tolaKYCsDocumentList.clear()
        listKYCsData.visibility = View.GONE

        guarantorKYCsDocumentList.clear()
        listGuarantorKYCsData.visibility = View.GONE

        //Fill Marital Status
        val maritalStatusAdapter: MaritalStatusArrayAdapter =
            MaritalStatusArrayAdapter(mActivity, maritalStatus)
        spMaritalStatus.adapter = maritalStatusAdapter

        //Fill House Type
        val houseTypeAdapter: MaritalStatusArrayAdapter =
            MaritalStatusArrayAdapter(mActivity, houseTypes)
        spHouseType.adapter = houseTypeAdapter
        // Both house-type spinners share one adapter over the same houseTypes list. Their
        // selections are still tracked separately by their own listeners.
        spGuarantorHouseType.adapter = houseTypeAdapter

        ivBack.setOnClickListener {
            finish()
        }

        // In view mode a tap opens the stored photo, and does nothing if no path is stored. In
        // every other mode a tap picks a new customer photo. That needs the write, read and camera
        // checks to pass, in that order.
        ivImage.setOnClickListener {
            if (mode != null && !mode!!.isBlank()) {
                if (mode.equals("view", ignoreCase = true)) {
                    if (tolaDetailData?.imageUploadPath != null
                        && !tolaDetailData?.imageUploadPath.isNullOrBlank()
                    ) {
                        //Open Photo View
                        ViewPhotoActivity.selectedPhotosString = ArrayList()
                        // ViewPhotoActivity reads this static list, so it has to be filled before
                        // startActivity. The stored path is relative and gets SessionManager.url
                        // put in front of it.
                        ViewPhotoActivity.selectedPhotosString!!.add(
                            SessionManager.url + tolaDetailData?.imageUploadPath!!
                        )

                        val intent = Intent(mActivity, ViewPhotoActivity::class.java)
                        intent.putExtra("from", "view")
                        startActivity(intent)
                    }
                } else {
                    if (utils.checkWritePermission(mActivity)) {
                        if (utils.checkReadPermission(mActivity)) {
                            if (utils.checkCameraPermission(mActivity)) {
                                // All four flags are cleared so the picked photo goes to the
                                // customer image. Otherwise a flag left set by an earlier tap
                                // would redirect it.
                                isGuarantorImage = false
                                isProcessingFeesImage = false
                                isAdvanceAmountImage = false
                                isSecurityChequeImage = false
                                selectPhoto()
                            }
                        }
                    }
                }
            } else {
                if (utils.checkWritePermission(mActivity)) {
                    if (utils.checkReadPermission(mActivity)) {
                        if (utils.checkCameraPermission(mActivity)) {
                            isGuarantorImage = false
                            isProcessingFeesImage = false
                            isAdvanceAmountImage = false
                            isSecurityChequeImage = false
                            selectPhoto()
                        }
                    }
                }
            }
        }

        // This is the same rule as the customer photo, but it reads the guarantor's stored path.
        // In edit modes it sets isGuarantorImage alone.
        ivGuarantorImage.setOnClickListener {
            if (mode != null && !mode!!.isBlank()) {
                if (mode.equals("view", ignoreCase = true)) {
                    if (tolaDetailData?.guarantor?.imageUploadPath != null
                        && !tolaDetailData?.guarantor?.imageUploadPath.isNullOrBlank()
                    ) {
                        //Open Photo View
                        ViewPhotoActivity.selectedPhotosString = ArrayList()
                        ViewPhotoActivity.selectedPhotosString!!.add(
                            SessionManager.url + tolaDetailData?.guarantor?.imageUploadPath!!
                        )

                        val intent = Intent(mActivity, ViewPhotoActivity::class.java)
                        intent.putExtra("from", "view")
                        startActivity(intent)
                    }
                } else {
                    if (utils.checkWritePermission(mActivity)) {
                        if (utils.checkReadPermission(mActivity)) {
                            if (utils.checkCameraPermission(mActivity)) {
                                isGuarantorImage = true
                                isProcessingFeesImage = false
                                isAdvanceAmountImage = false
                                isSecurityChequeImage = false
                                selectPhoto()
                            }
                        }
                    }
                }
            } else {
                if (utils.checkWritePermission(mActivity)) {
                    if (utils.checkReadPermission(mActivity)) {
                        if (utils.checkCameraPermission(mActivity)) {
                            isGuarantorImage = true
                            isProcessingFeesImage = false
                            isAdvanceAmountImage = false
                            isSecurityChequeImage = false
                            selectPhoto()
                        }
                    }
                }
            }
        }

        ivSearchPinCode.setOnClickListener {
            val intent = Intent(mActivity, PinCodeListActivity::class.java)
            startPinCodeListResult.launch(intent)
        }

        edtPinCode.setOnItemClickListener { parent, _, position, _ ->
            setPinCodeData((parent.getItemAtPosition(position) as PinCodeData))
        }

        ivSearchASEUserId.setOnClickListener {
            val intent = Intent(mActivity, UserListActivity::class.java)
            startUserListResult.launch(intent)
        }

        edtASEUserId.setOnItemClickListener { parent, _, position, _ ->
            setUserData((parent.getItemAtPosition(position) as UserData))
        }

        ivSearchVLEUserId.setOnClickListener {
            val intent = Intent(mActivity, UserListActivity::class.java)
            startVLEUserListResult.launch(intent)
        }

        edtVLEUserId.setOnItemClickListener { parent, _, position, _ ->
            setVLEUserData((parent.getItemAtPosition(position) as UserData))
        }

        tvAddProduct.setOnClickListener {
            // Products can only be added once a store is chosen. A blank store id shows the store
            // prompt instead, in Hindi when that is the selected language and in English
            // otherwise.
            if (storeId!!.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_select_store_hindi))
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_select_store_english))
                }
            } else {
                //Add Product List Activity
                val intent = Intent(mActivity, ProductListActivity::class.java)
                intent.putExtra("module", module)
                intent.putExtra("storeId", storeId!!)
                intent.putExtra("storeName", storeName!!)
                startTolaProductsDetailResult.launch(intent)
            }
        }

        tvAddHouseVerification.setOnClickListener {
            //Add House Verification List Activity
            val intent = Intent(mActivity, HouseLocationPickerActivity::class.java)
            intent.putExtra("module", module)
            intent.putExtra("mode", "insert")
            startLocationPickerResult.launch(intent)
        }

        tvAddKYC.setOnClickListener {
            //Add KYC List Activity
            val intent = Intent(mActivity, CreateKYCDetailActivity::class.java)
            intent.putExtra("module", module)
            // Customer and guarantor KYC share one launcher. The isCustomer extra is the only
            // thing that tells the two results apart.
            intent.putExtra("isCustomer", true)
            startKYCDocumentDetailResult.launch(intent)
        }

        tvAddGuarantorKYC.setOnClickListener {
            //Add KYC List Activity
            val intent = Intent(mActivity, CreateKYCDetailActivity::class.java)
            intent.putExtra("module", module)
            intent.putExtra("isCustomer", false)
            startKYCDocumentDetailResult.launch(intent)
        }

        btnSubmit.setOnClickListener {
            saveCustomerDetail()
        }

        spMaritalStatus.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Entries with a null or empty id are skipped. Choosing one leaves
                // selectedMaritalStatus at its previous value.
                if (maritalStatus[position].id != null && !maritalStatus[position].id.equals(
                        "",
                        ignoreCase = true
                    )
                ) {
                    selectedMaritalStatus = maritalStatus[position].id!!
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        spHouseType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // House type is kept by name, while marital status is kept by id.
                if (houseTypes[position].name != null && !houseTypes[position].name.equals(
                        "",
                        ignoreCase = true
                    )
                ) {
                    selectedHouseType = houseTypes[position].name!!
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        edtRelation.setOnItemClickListener { parent, _, position, _ ->
            setRelationData((parent.getItemAtPosition(position) as DepositDocumentTypeData))
        }

        ivSearchRelation.setOnClickListener {
            val intent = Intent(mActivity, RelationListActivity::class.java)
            startRelationListResult.launch(intent)
        }

        spGuarantorHouseType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (houseTypes[position].name != null && !houseTypes[position].name.equals(
                        "",
                        ignoreCase = true
                    )
                ) {
                    selectedGuarantorHouseType = houseTypes[position].name!!
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        spLoanType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The spinner also reports a selection when its adapter is first set. The
                // isEnabled check stops read-only modes from overwriting the tenure and amounts
                // with that automatic selection.
                if (spLoanType.isEnabled) {
                    if (loanTypeData[position].id != null) {
                        selectedLoanTypeId = loanTypeData[position].id!!
                        dtLoanType = loanTypeData[position]
                    }

                    if (loanTypeData[position].type != null && !loanTypeData[position].type.equals(
                            "",
                            ignoreCase = true
                        )
                    ) {
                        selectedLoanTypeName = loanTypeData[position].type!!
                    }

                    // Changing the loan type resets the tenure and recalculates the amounts. Loan
                    // amount is the sum of the product amounts minus the advance. Products with a
                    // null amount count as 0.
                    if (loanTypeData[position].tenure != null) {
                        edtTenure.setText(loanTypeData[position].tenure!!.toString().trim())
                        //Calculate Loan & Installment Amount
                        var totalProductAmount = 0.00
                        if (tolaProductList.isNotEmpty()) {
                            for (i in 0 until tolaProductList.size) {
                                val productAmount: Double? = tolaProductList[i].amount
                                if (productAmount != null) {
                                    totalProductAmount += productAmount
                                }
                            }
                        }

                        if (mode != null && !mode!!.isBlank()) {
                            if (mode.equals(
                                    "insert",
                                    ignoreCase = true
                                ) || mode.equals("update", ignoreCase = true) || isApproverFlow || isMasterUpdationFlow
                            ) {
                                var advanceAmount: Double = 0.00
                                // In this path an advance of 0 is treated the same as an empty
                                // field, and both subtract nothing.
                                if (edtAdvanceAmount.text.toString().trim().isNotEmpty()
                                    && edtAdvanceAmount.text.toString().trim().toDouble() != 0.00
                                ) {
                                    advanceAmount =
                                        edtAdvanceAmount.text.toString().trim().toDouble()
                                }

                                // For example, products of 12000 and 3000 with an advance of 3000
                                // give a loan amount of 12000.00.
                                totalProductAmount -= advanceAmount

                                edtLoanAmount.setText(String.format("%.2f", totalProductAmount))

                                // Dividing by a tenure of 0 would give NaN or Infinity, and
                                // roundToInt cannot turn those into a sensible installment. In
                                // that case the installment is left blank.
                                if (loanTypeData[position].tenure != 0) {
                                    // The installment is rounded to the nearest whole amount. For
                                    // example, 10000 over 12 gives 833.33, which becomes 833.
                                    edtInstallmentAmount.setText(
                                        (totalProductAmount / loanTypeData[position].tenure!!).roundToInt()
                                            .toString() + ""
                                    )
                                } else {
                                    edtInstallmentAmount.setText("")
                                }

                                //Processing Fee Calculation
                                refreshProcessingAmount(totalProductAmount)
                            }
                        }
                    }

                    // In the approver and master-updation flows, picking a loan type other than
                    // the one stored on the record calls updateFooterButton. If either id is
                    // unknown, nothing is compared.
                    if (isApproverFlow || isMasterUpdationFlow) {
                        if (tolaDetailData != null) {
                            var mLoanTypeId: Int? = null
                            if (tolaDetailData?.loanTypeId != null) {
                                mLoanTypeId = tolaDetailData?.loanTypeId!!
                            }

                            if (mLoanTypeId != null && selectedLoanTypeId != null) {
                                if (selectedLoanTypeId != mLoanTypeId) {
                                    updateFooterButton()
                                }
                            }
                        }
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        ivSearchProcessingFeesPaymentMode.setOnClickListener {
            val intent = Intent(mActivity, PaymentModeListActivity::class.java)
            startProcessingFeesPaymentModeListResult.launch(intent)
        }

        edtProcessingFeesPaymentMode.setOnItemClickListener { parent, _, position, _ ->
            setProcessingFeesPaymentModeData((parent.getItemAtPosition(position) as PaymentModeData))
        }

        edtProcessingFeesDate.setOnClickListener {
            // The picker opens at the date already held for the processing fee.
            val day: Int = calendarProcessingFees.get(Calendar.DAY_OF_MONTH)
            val month: Int = calendarProcessingFees.get(Calendar.MONTH)
            val year: Int = calendarProcessingFees.get(Calendar.YEAR)

            val datePickerDialog = DatePickerDialog(
                mActivity,
                dateSetListenerProcessingFeesDate,
                year,
                month,
                day
            )
            // Dates after the current moment cannot be picked.
            datePickerDialog.datePicker.maxDate = Date().time

            datePickerDialog.show()
        }

        ivSearchAdvanceAmountPaymentMode.setOnClickListener {
            val intent = Intent(mActivity, PaymentModeListActivity::class.java)
            startAdvanceAmountPaymentModeListResult.launch(intent)
        }

        edtAdvanceAmountPaymentMode.setOnItemClickListener { parent, _, position, _ ->
            setAdvanceAmountPaymentModeData((parent.getItemAtPosition(position) as PaymentModeData))
        }

        edtAdvanceAmountDate.setOnClickListener {
            // The picker opens at the date already held for the advance amount.
            val day: Int = calendarAdvanceAmount.get(Calendar.DAY_OF_MONTH)
            val month: Int = calendarAdvanceAmount.get(Calendar.MONTH)
            val year: Int = calendarAdvanceAmount.get(Calendar.YEAR)

            val datePickerDialog = DatePickerDialog(
                mActivity,
                dateSetListenerAdvanceAmountDate,
                year,
                month,
                day
            )
            // Dates after the current moment cannot be picked.
            datePickerDialog.datePicker.maxDate = Date().time

            datePickerDialog.show()
        }

        // Payment-proof photos go through the same permission chain. Each one sets only its own
        // flag.
        ivProcessingFeesImage.setOnClickListener {
            if (utils.checkWritePermission(mActivity)) {
                if (utils.checkReadPermission(mActivity)) {
                    if (utils.checkCameraPermission(mActivity)) {
                        isGuarantorImage = false
                        isProcessingFeesImage = true
                        isAdvanceAmountImage = false
                        isSecurityChequeImage = false
                        selectPhoto()
                    }
                }
            }
        }

        ivAdvanceAmountImage.setOnClickListener {
            if (utils.checkWritePermission(mActivity)) {
                if (utils.checkReadPermission(mActivity)) {
                    if (utils.checkCameraPermission(mActivity)) {
                        isGuarantorImage = false
                        isProcessingFeesImage = false
                        isAdvanceAmountImage = true
                        isSecurityChequeImage = false
                        selectPhoto()
                    }
                }
            }
        }

        ivSecurityChequeImage.setOnClickListener {
            if (utils.checkWritePermission(mActivity)) {
                if (utils.checkReadPermission(mActivity)) {
                    if (utils.checkCameraPermission(mActivity)) {
                        isGuarantorImage = false
                        isProcessingFeesImage = false
                        isAdvanceAmountImage = false
                        isSecurityChequeImage = true
                        selectPhoto()
                    }
                }
            }
        }

        ivBarcode.setOnClickListener {
            launchBarcodeScannerActivity()
        }

        //Receive Intent
        receiveIntent()

        // Insert and update load every lookup list and open the customer and guarantor fields.
        // When offline, the lists are not fetched, but the fields are still enabled.
        if (mode != null && !mode!!.isBlank()
            && (mode.equals("insert", ignoreCase = true) || mode.equals(
                "update",
                ignoreCase = true
            ))
        ) {
            if (utils.isConnectingToInternet(mActivity)) {
                pinCodeListAPICall()
                userListAPICall()
                paymentModeListAPICall()
                relationListAPICall()
                loanTypeListAPICall()
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_english)
                    )
                }
            }

            ivImage.isEnabled = true

            edtMobileNo.isEnabled = true

            edtEmailId.isEnabled = true

            edtAge.isEnabled = true

            spMaritalStatus.isEnabled = true

            edtOccupation.isEnabled = true

            edtAddress.isEnabled = true

            edtPinCode.isEnabled = true
            ivSearchPinCode.visibility = View.VISIBLE

            edtCurrentAddress.isEnabled = true

            spHouseType.isEnabled = true

            spGuarantorHouseType.isEnabled = true

            ivGuarantorImage.isEnabled = true

            edtGuarantorName.isEnabled = true

            ivSearchRelation.isEnabled = true

            edtRelation.isEnabled = true

            edtGuarantorMobileNo.isEnabled = true

            edtGuarantorAge.isEnabled = true

            spGuarantorHouseType.isEnabled = true

            edtGuarantorAddress.isEnabled = true

            edtGuarantorOccupation.isEnabled = true

            //Fill Login User
            if (mode.equals("insert", ignoreCase = true)) {
                // In insert mode the ASE user defaults to the logged-in user. selectedUserName
                // keeps the trimmed session name whatever language is chosen.
                selectedUserId = if (SessionManager.id != null) SessionManager.id!! else 0
                selectedUserName = if (!SessionManager.name.isNullOrBlank()) {
                    SessionManager.name!!.trim()
                } else {
                    ""
                }

                edtASEUserId.setText(selectedUserName)

                // The displayed text is then replaced with a language-aware name. In Hindi it uses
                // nameHi, falls back to the plain name, and then to empty. Otherwise it uses the
                // plain name or empty.
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    if (!SessionManager.nameHi.equals("", ignoreCase = true)) {
                        edtASEUserId.setText(SessionManager.nameHi)
                    } else if (!SessionManager.name.equals("", ignoreCase = true)) {
                        edtASEUserId.setText(SessionManager.name)
                    } else {
                        edtASEUserId.setText("")
                    }
                } else {
                    if (!SessionManager.name.equals("", ignoreCase = true)) {
                        edtASEUserId.setText(SessionManager.name)
                    } else {
                        edtASEUserId.setText("")
                    }
                }
            }

            // The ASE user is locked in both insert and update. Only the VLE user can be chosen on
            // this screen.
            edtASEUserId.isEnabled = false
            ivSearchASEUserId.visibility = View.GONE

            edtVLEUserId.isEnabled = true
            ivSearchVLEUserId.visibility = View.VISIBLE

            tvProductDetailsTitle.visibility = View.VISIBLE

            tvHouseVerificationTitle.visibility = View.VISIBLE

            tvKYCDetailsTitle.visibility = View.VISIBLE

            tvGuarantorKYCDetailsTitle.visibility = View.VISIBLE

            tvAddKYC.visibility = View.VISIBLE

            tvAddHouseVerification.visibility = View.VISIBLE

            tvAddGuarantorKYC.visibility = View.VISIBLE

            tvAddProduct.visibility = View.VISIBLE

            ivSearchProcessingFeesPaymentMode.visibility = View.VISIBLE

            edtProcessingFeesPaymentMode.isEnabled = true

            // In insert and update the payment dates are disabled and their rows hidden.
            edtProcessingFeesDate.isEnabled = false
            layoutProcessingFeesDate.visibility = View.GONE

            edtProcessingFeesTransactionId.isEnabled = true

            edtAdvanceAmount.isEnabled = true

            edtAdvanceAmountDate.isEnabled = false
            layoutAdvanceAmountDate.visibility = View.GONE

            ivSearchAdvanceAmountPaymentMode.visibility = View.VISIBLE

            edtAdvanceAmountPaymentMode.isEnabled = true

            edtAdvanceAmountTransactionId.isEnabled = true

            spLoanType.isEnabled = true

            edtRemarks.isEnabled = true

            edtMonthlyFamilyIncome.isEnabled = true

            ivBarcode.visibility = View.VISIBLE

            layoutProcessingFeesImages.visibility = View.VISIBLE
            ivProcessingFeesImage.visibility = View.VISIBLE
            tvProcessingFeesImagesTitle.visibility = View.VISIBLE
            listProcessingFeesImagesData.visibility = View.VISIBLE

            layoutAdvanceAmountImages.visibility = View.VISIBLE
            ivAdvanceAmountImage.visibility = View.VISIBLE
            tvAdvanceAmountImagesTitle.visibility = View.VISIBLE
            listAdvanceAmountImagesData.visibility = View.VISIBLE

            // Every edit to the advance recomputes the loan amount and installment. Unlike the
            // loan-type path, an entered 0 still subtracts 0 here.
            edtAdvanceAmount.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                override fun afterTextChanged(s: Editable?) {
                    var totalProductAmount = 0.00
                    if (tolaProductList.isNotEmpty()) {
                        for (i in 0 until tolaProductList.size) {
                            val productAmount: Double? = tolaProductList[i].amount
                            if (productAmount != null) {
                                totalProductAmount += productAmount
                            }
                        }
                    }

                    var advanceAmount: Double = 0.00
                    if (edtAdvanceAmount.text.toString().trim().isNotEmpty()) {
                        advanceAmount = edtAdvanceAmount.text.toString().trim().toDouble()
                    }

                    totalProductAmount -= advanceAmount

                    edtLoanAmount.setText(String.format("%.2f", totalProductAmount))

                    // The installment uses the loan type last picked on the spinner. Until one is
                    // picked, dtLoanType is null and the installment stays blank.
                    if (dtLoanType != null) {
                        if (dtLoanType!!.tenure != 0) {
                            edtInstallmentAmount.setText(
                                (totalProductAmount / dtLoanType!!.tenure!!).roundToInt()
                                    .toString() + ""
                            )
                        } else {
                            edtInstallmentAmount.setText("")
                        }
                    } else {
                        edtInstallmentAmount.setText("")
                    }

                    //Processing Fee Calculation
                    refreshProcessingAmount(totalProductAmount)
                }
            })

            edtSecurityChequeNumber.isEnabled = true

            edtSecurityChequeBank.isEnabled = true

            layoutSecurityChequeImages.visibility = View.VISIBLE
            ivSecurityChequeImage.visibility = View.VISIBLE
            tvSecurityChequeImagesTitle.visibility = View.VISIBLE
            listSecurityChequeImagesData.visibility = View.VISIBLE
        } else {
            edtMobileNo.isEnabled = false

            edtEmailId.isEnabled = false

            edtAge.isEnabled = false

            spMaritalStatus.isEnabled = false

            edtOccupation.isEnabled = false

            edtAddress.isEnabled = false

            edtPinCode.isEnabled = false
            ivSearchPinCode.visibility = View.GONE

            edtCurrentAddress.isEnabled = false

            spHouseType.isEnabled = false

            spGuarantorHouseType.isEnabled = false

            spLoanType.isEnabled = false

            edtGuarantorName.isEnabled = false

            ivSearchRelation.isEnabled = false

            edtRelation.isEnabled = false

            edtGuarantorMobileNo.isEnabled = false

            edtGuarantorAge.isEnabled = false

            spGuarantorHouseType.isEnabled = false

            edtGuarantorAddress.isEnabled = false

            edtGuarantorOccupation.isEnabled = false

            edtASEUserId.isEnabled = false
            ivSearchASEUserId.visibility = View.GONE

            edtVLEUserId.isEnabled = false
            ivSearchVLEUserId.visibility = View.GONE

            tvAddKYC.visibility = View.GONE

            // Only the approver flow may add house verification. The approver and master-updation
            // flows may also add products.
            if (isApproverFlow) {
                tvAddHouseVerification.visibility = View.VISIBLE
            } else {
                tvAddHouseVerification.visibility = View.GONE
            }

            tvAddGuarantorKYC.visibility = View.GONE

            if (isApproverFlow || isMasterUpdationFlow) {
                tvAddProduct.visibility = View.VISIBLE
            } else {
                tvAddProduct.visibility = View.GONE
            }

            // Only the payment-mode list is needed here, because the other lookups are fields that
            // stay locked in these flows.
            if (isApproverFlow || isMasterUpdationFlow) {
                if (utils.isConnectingToInternet(mActivity)) {
                    paymentModeListAPICall()
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_hindi)
                        )
                    } else {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_english)
                        )
                    }
                }

                // The approver and master-updation flows can edit the advance, processing fee and
                // security cheque details and the loan type. The dates stay disabled but visible.
                edtAdvanceAmount.isEnabled = true

                edtAdvanceAmountDate.isEnabled = false
                layoutAdvanceAmountDate.visibility = View.VISIBLE

                ivSearchAdvanceAmountPaymentMode.visibility = View.VISIBLE

                edtAdvanceAmountPaymentMode.isEnabled = true

                edtAdvanceAmountTransactionId.isEnabled = true

                layoutAdvanceAmountImages.visibility = View.VISIBLE
                ivAdvanceAmountImage.visibility = View.VISIBLE
                tvAdvanceAmountImagesTitle.visibility = View.VISIBLE
                listAdvanceAmountImagesData.visibility = View.VISIBLE


                edtProcessingFeesDate.isEnabled = false
                layoutProcessingFeesDate.visibility = View.VISIBLE

                ivSearchProcessingFeesPaymentMode.visibility = View.VISIBLE

                edtProcessingFeesPaymentMode.isEnabled = true

                edtProcessingFeesTransactionId.isEnabled = true
                layoutProcessingFeesImages.visibility = View.VISIBLE
                ivProcessingFeesImage.visibility = View.VISIBLE
                tvProcessingFeesImagesTitle.visibility = View.VISIBLE
                listProcessingFeesImagesData.visibility = View.VISIBLE


                edtSecurityChequeNumber.isEnabled = true

                edtSecurityChequeBank.isEnabled = true

                layoutSecurityChequeImages.visibility = View.VISIBLE
                ivSecurityChequeImage.visibility = View.VISIBLE
                tvSecurityChequeImagesTitle.visibility = View.VISIBLE
                listSecurityChequeImagesData.visibility = View.VISIBLE

                spLoanType.isEnabled = true
            } else {
                // Otherwise the payment sections are shown read-only. Their date rows remain
                // visible and the photo pickers are hidden.
                edtAdvanceAmount.isEnabled = false

                edtAdvanceAmountDate.isEnabled = false
                layoutAdvanceAmountDate.visibility = View.VISIBLE

                ivSearchAdvanceAmountPaymentMode.visibility = View.GONE

                edtAdvanceAmountPaymentMode.isEnabled = false

                edtAdvanceAmountTransactionId.isEnabled = false

                ivAdvanceAmountImage.visibility = View.GONE

                edtProcessingFeesDate.isEnabled = false
                layoutProcessingFeesDate.visibility = View.VISIBLE

                ivSearchProcessingFeesPaymentMode.visibility = View.GONE

                edtProcessingFeesPaymentMode.isEnabled = false

                edtProcessingFeesTransactionId.isEnabled = false

                ivProcessingFeesImage.visibility = View.GONE

                edtSecurityChequeNumber.isEnabled = false

                edtSecurityChequeBank.isEnabled = false

                ivSecurityChequeImage.visibility = View.GONE

                spLoanType.isEnabled = false
            }

            if (isApproverFlow || isMasterUpdationFlow) {
                edtRemarks.isEnabled = true
            } else {
                edtRemarks.isEnabled = false
            }

            if (isApproverFlow || isMasterUpdationFlow) {
                ivBarcode.visibility = View.VISIBLE
            } else {
                ivBarcode.visibility = View.GONE
            }

            edtMonthlyFamilyIncome.isEnabled = false

            if (isApproverFlow || isMasterUpdationFlow) {
                // This is the same recalculation as the insert/update watcher. In addition, it
                // reports an edit to updateFooterButton when the advance differs from the stored
                // record.
                edtAdvanceAmount.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {

                    }

                    override fun afterTextChanged(s: Editable?) {
                        var totalProductAmount = 0.00
                        if (tolaProductList.isNotEmpty()) {
                            for (i in 0 until tolaProductList.size) {
                                val productAmount: Double? = tolaProductList[i].amount
                                if (productAmount != null) {
                                    totalProductAmount += productAmount
                                }
                            }
                        }

                        var advanceAmount: Double = 0.00
                        if (edtAdvanceAmount.text.toString().trim().isNotEmpty()) {
                            advanceAmount =
                                edtAdvanceAmount.text.toString().trim().toDouble()
                        }

                        totalProductAmount -= advanceAmount

                        edtLoanAmount.setText(String.format("%.2f", totalProductAmount))

                        if (dtLoanType != null) {
                            if (dtLoanType!!.tenure != 0) {
                                edtInstallmentAmount.setText(
                                    (totalProductAmount / dtLoanType!!.tenure!!).roundToInt()
                                        .toString() + ""
                                )
                            } else {
                                edtInstallmentAmount.setText("")
                            }
                        } else {
                            edtInstallmentAmount.setText("")
                        }

                        if (tolaDetailData != null) {
                            if (tolaDetailData?.advanceAmount != null) {
                                if (tolaDetailData?.advanceAmount == null) {
                                    //Processing Fee Calculation
                                    refreshProcessingAmount(totalProductAmount)
                                    return
                                }

                                // An emptied field, or one equal to the stored advance, counts as
                                // unchanged. The processing fee is still recomputed, but the
                                // footer is left alone. For example, typing 500 over a stored
                                // 500.0 is not a change.
                                if (edtAdvanceAmount.text.toString().trim().isEmpty()) {
                                    //Processing Fee Calculation
                                    refreshProcessingAmount(totalProductAmount)
                                    return
                                }

                                if (edtAdvanceAmount.text.toString().trim()
                                        .toDouble() == tolaDetailData?.advanceAmount
                                ) {
                                    //Processing Fee Calculation
                                    refreshProcessingAmount(totalProductAmount)
                                    return
                                }
                            }

                            // This is reached when the stored advance is null or the entry differs
                            // from it. When the stored advance is null, any edit counts as a
                            // change.
                            if (isApproverFlow || isMasterUpdationFlow) {
                                updateFooterButton()
                            }
                        }

                        //Processing Fee Calculation
                        refreshProcessingAmount(totalProductAmount)
                    }
                })

                edtAdvanceAmountTransactionId.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {

                    }

                    override fun afterTextChanged(s: Editable?) {
                        // When the record has a non-blank transaction id, a blank entry or one
                        // equal to it after trimming counts as unchanged. When the stored id is
                        // blank, any edit is reported to updateFooterButton.
                        if (tolaDetailData != null) {
                            if (tolaDetailData?.advanceAmountTransactionId != null && !tolaDetailData?.advanceAmountTransactionId.isNullOrBlank()) {
                                if (edtAdvanceAmountTransactionId.text.toString()
                                        .trim().isEmpty()
                                ) {
                                    return
                                }

                                if (edtAdvanceAmountTransactionId.text.toString().trim()
                                        .equals(
                                            tolaDetailData?.advanceAmountTransactionId!!.trim()
                                        )
                                ) {
                                    return
                                }
                            }

                            if (isApproverFlow || isMasterUpdationFlow) {
                                updateFooterButton()
                            }
                        }
                    }
                })

                edtProcessingFeesTransactionId.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {

                    }

                    override fun afterTextChanged(s: Editable?) {
                        // This is the same change rule, applied to the processing fee transaction
                        // id.
                        if (tolaDetailData != null) {
                            if (tolaDetailData?.processingFeesTransactionId != null && !tolaDetailData?.processingFeesTransactionId.isNullOrBlank()) {
                                if (edtProcessingFeesTransactionId.text.toString()
                                        .trim().isEmpty()
                                ) {
                                    return
                                }

                                if (edtProcessingFeesTransactionId.text.toString().trim()
                                        .equals(
                                            tolaDetailData?.processingFeesTransactionId!!.trim()
                                        )
                                ) {
                                    return
                                }
                            }

                            if (isApproverFlow || isMasterUpdationFlow) {
                                updateFooterButton()
                            }
                        }
                    }
                })

                edtSecurityChequeNumber.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {

                    }

                    override fun afterTextChanged(s: Editable?) {
                        // The labelled run lets the early returns skip only the change check, so
                        // the code after the block still runs on every edit.
                        run checkChange@{
                            if (tolaDetailData != null) {
                                if (tolaDetailData?.securityChequeNumber != null) {
                                    if (edtSecurityChequeNumber.text.toString()
                                            .trim().isEmpty()
                                    ) {
                                        return@checkChange
                                    }

                                    // The cheque number is compared as a whole number, so leading
                                    // zeros do not count as a change. For example, "0123" matches
                                    // a stored 123.
                                    if (edtSecurityChequeNumber.text.toString()
                                            .toInt() == tolaDetailData?.securityChequeNumber
                                    ) {
                                        return@checkChange
                                    }
                                }

                                if (isApproverFlow || isMasterUpdationFlow) {
                                    updateFooterButton()
                                }
                            }
                        }

                        edtSecurityChequeBank.addTextChangedListener(
                            object : TextWatcher {
                                override fun beforeTextChanged(
                                    s: CharSequence?,
                                    start: Int,
                                    count: Int,
                                    after: Int
                                ) {

                                }

                                override fun onTextChanged(
                                    s: CharSequence?,
                                    start: Int,
                                    before: Int,
                                    count: Int
                                ) {

                                }

                                // This is the same change rule as the transaction ids, applied to
                                // the trimmed cheque bank name.
                                override fun afterTextChanged(s: Editable?) {
                                    if (tolaDetailData != null) {
                                        if (tolaDetailData?.securityChequeBank != null && !tolaDetailData?.securityChequeBank.isNullOrBlank()) {
                                            if (edtSecurityChequeBank.text.toString()
                                                    .trim().isEmpty()
                                            ) {
                                                return
                                            }

                                            if (edtSecurityChequeBank.text.toString().trim()
                                                    .equals(
                                                        tolaDetailData?.securityChequeBank!!.trim()
                                                    )
                                            ) {
                                                return
                                            }
                                        }

                                        if (isApproverFlow || isMasterUpdationFlow) {
                                            updateFooterButton()
                                        }
                                    }
                                }
                            }
                        )
                    }
                })
            }
        }

        // Loan types are requested whatever the mode. When offline, the same language-specific
        // toast is shown instead.
        if (utils.isConnectingToInternet(mActivity)) {
            loanTypeListAPICall()
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_hindi)
                )
            } else {
                Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
    }

}
