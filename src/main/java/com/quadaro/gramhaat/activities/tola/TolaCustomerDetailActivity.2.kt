package com.quadaro.gramhaat.activities.tola

import android.app.DatePickerDialog
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.collection.PaymentModeData
import com.quadaro.gramhaat.pojo.deposit.DepositDocumentTypeData
import com.quadaro.gramhaat.pojo.pincode.PinCodeData
import com.quadaro.gramhaat.pojo.tola.EMICollectedData
import com.quadaro.gramhaat.pojo.tola.GuarantorKYC
import com.quadaro.gramhaat.pojo.tola.HouseVerificationData
import com.quadaro.gramhaat.pojo.tola.KYCsData
import com.quadaro.gramhaat.pojo.tola.LoanTypeData
import com.quadaro.gramhaat.pojo.tola.PaymentDocumentImage
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import com.quadaro.gramhaat.pojo.tola.TolaProductsDetail
import com.quadaro.gramhaat.pojo.user.UserData
import java.util.Calendar
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Shows and edits one customer's detail. It keeps the product, customer KYC, guarantor KYC and
 * house verification lists, and fills them from the results of picker screens. Loan, installment
 * and processing amounts are recalculated whenever the product list changes.
 */
class TolaCustomerDetailActivity : AppCompatActivity() {

    internal var mActivity: TolaCustomerDetailActivity? = null
    private var customerId: Int? = 0

    internal var utils: Utils? = null
    internal var listData: RecyclerView? = null
    private var listKYCsData: RecyclerView? = null
    private var listGuarantorKYCsData: RecyclerView? = null
    private var listHouseVerificationData: RecyclerView? = null

    private var inquiryProductListAdapter: TolaProductsDetailListAdapter? = null
    private var kycDocumentListAdapter: KYCDocumentDetailListAdapter? = null
    private var guarantorKYCImageAdapter: KYCDocumentGuarantorDetailListAdapter? = null
    private var houseVerificationDocumentAdapter: HouseVerificationDocumentAdapter? = null

    var position: Int? = 0
    internal var mode: String = "insert"

    private var tvProductDetailsTitle: AppCompatTextView? = null
    private var tvKYCDetailsTitle: AppCompatTextView? = null
    private var tvGuarantorKYCDetailsTitle: AppCompatTextView? = null
    private var tvHouseVerificationTitle: AppCompatTextView? = null
    
    internal var tolaDetailData: TolaDetailData? = null
    var isApproverFlow: Boolean = false
    var isFirstApprover: Boolean = false

    var isAgreementDone: Boolean = false
    private var selectedMaritalStatus: String = "M"
    private var selectedHouseType: String = "Own"

    private var selectedGuarantorHouseType: String = "Own"

    private var dtLoanType: LoanTypeData? = null
    private var selectedLoanTypeName: String = ""
    private var selectedLoanTypeId: Int? = 0
    private var storeExecutiveId: Int? = 0
    private var storeManagerId: Int? = 0
    private var storeId: String = ""
    private var storeName: String = ""
    private var relationId: Int? = 0
    private var relationName: String = ""

    private var processingFeesPaymentModeId: Int? = 0
    private var processingFeesPaymentModeName: String = ""
    private var edtProcessingFeesDate: AppCompatTextView? = null

    private var advanceAmountPaymentModeId: Int? = 0
    private var advanceAmountPaymentModeName: String = ""
    private var edtAdvanceAmountDate: AppCompatTextView? = null

    /**
     * Each payment section keeps its own image list, so an upload is attached only to the section
     * that started it.
     */
    internal var processingFeesImages: ArrayList<PaymentDocumentImage> = ArrayList()
    internal var advanceAmountImages: ArrayList<PaymentDocumentImage> = ArrayList()
    internal var securityChequeImages: ArrayList<PaymentDocumentImage> = ArrayList()
    private var edtLoanAmount: AppCompatEditText? = null
    private var edtInstallmentAmount: AppCompatEditText? = null
    private var edtAdvanceAmount: AppCompatEditText? = null
    private var edtRemarks: AppCompatEditText? = null


    internal var selectedPinCode: String = ""
    internal var selectedCityName: String = ""
    internal var selectedStateName: String = ""
    internal var selectedDistrictName: String = ""
    internal var selectedUserName: String = ""
    private var selectedVLEUserName: String = ""
    internal var createdUserName: String = ""

    // Photo path
    private var captureFileUri: Uri? = null
    private var imageFilePath: String = ""

    private val zbarCameraPermission = 150

    /**
     * Every coroutine launched through this scope runs on the main thread and shares one Job.
     * Cancelling that Job stops them all together.
     */
    private val coroutineScope = object : CoroutineScope {
        override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()
    }

    var emiCollectedDataList: ArrayList<EMICollectedData> = ArrayList()
    private var calendarAdvanceAmount: Calendar? = null
    private var calendarProcessingFees: Calendar? = null

    /**
     * These launchers are created as property initializers, which meets the rule that
     * registerForActivityResult is called before the activity reaches STARTED. Moving a
     * registration into a later callback would break that rule.
     */
    private val startBarcodeScannerResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK && result.data != null) {

            val barcode: String? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) result.data!!
                    .getStringExtra("data")
                else {
                    result.data!!.getStringExtra("data")
                }

            // A null, blank or whitespace-only scan leaves the remarks field unchanged. Any other
            // scan replaces the field text with the trimmed value.
            if (barcode != null) {
                if (barcode.trim().isNotEmpty()) {
                    edtRemarks!!.setText(barcode.trim())
                }
            }

        }
    }

    private val startTolaDeliveryResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {

            // The result is set before finish so the delivery screen's data reaches this
            // activity's caller. When the delivery screen returns no data, a plain RESULT_OK is
            // still passed on.
            if (result.data != null) setResult(RESULT_OK, result.data)
            else
                setResult(RESULT_OK)
            finish()
        }
    }

    private val startProcessingFeesPaymentModeListResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->

        if (result.resultCode == RESULT_OK && result.data != null) {
            // On API 33 and above the typed overload is used. Older versions cast the result, and
            // a "data" extra of any other type throws ClassCastException.
            val data: PaymentModeData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    result.data!!.getSerializableExtra(
                        "data",
                        PaymentModeData::class.java
                    )
                else result.data!!.getSerializableExtra("data") as PaymentModeData?

            if (data != null) {
                setProcessingFeesPaymentModeData(data)
            }
        }
    }

    private val startAdvanceAmountPaymentModeListResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK && result.data != null) {
            val data: PaymentModeData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    result.data!!.getSerializableExtra(
                        "data",
                        PaymentModeData::class.java
                    )
                else result.data!!.getSerializableExtra("data") as PaymentModeData?

            if (data != null) {
                setAdvanceAmountPaymentModeData(data)
            }
        }
    }

    private val startRelationListResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK && result.data != null) {
            val data: DepositDocumentTypeData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    result.data!!.getSerializableExtra(
                        "data",
                        DepositDocumentTypeData::class.java
                    )
                else result.data!!.getSerializableExtra("data") as DepositDocumentTypeData?

            if (data != null) {
                setRelationData(data)
            }
        }
    }

    private val startGalleryResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            if (result.data != null && result.data!!.data != null) {
                val fileUri = result.data!!.data
                if (fileUri != null) {
                    // An error while processing the picked file is only logged, so a bad gallery
                    // pick cannot close the screen. The camera path below has no such guard.
                    try {
                        optimizeImageBeforeUpload(fileUri)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private val startCameraResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {

            // The photo is read from captureFileUri, which was set before the camera launched, and
            // not from result.data. No image is processed if that uri was never set.
            if (captureFileUri != null) {
                optimizeImageBeforeUpload(captureFileUri!!)
            }
        }
    }

    private val startPinCodeListResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK && result.data != null) {
            val data: PinCodeData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    result.data!!.getSerializableExtra(
                        "data",
                        PinCodeData::class.java
                    )
                else result.data!!.getSerializableExtra("data") as PinCodeData?

            if (data != null) {
                setPinCodeData(data)
            }
        }
    }

    private val startTolaProductsDetailResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->

        if (result.resultCode == RESULT_OK && result.data != null) {

            val data: TolaProductsDetail? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    result.data!!.getSerializableExtra("data", TolaProductsDetail::class.java)
                else result.data!!.getSerializableExtra("data") as TolaProductsDetail?

            if (data != null) {
                // When the result carries no mode extra, it is treated as "insert".
                val mode = if (result.data!!.extras!!.containsKey("mode"))
                    result.data!!.getStringExtra("mode")
                else
                    "insert"

                // An edit replaces the product in place only when mode is "update" and a position
                // extra is present. Without the position, the result falls through to the
                // merge-or-append path below.
                if (mode != null && mode.equals("update", true)) {
                    if (result.data!!.extras!!.containsKey("position")) {
                        // The position must be a valid index into the current list, or removeAt
                        // throws. removeAt followed by add at the same index keeps the row order
                        // unchanged.
                        val index = result.data!!.getIntExtra("position", 0)
                        tolaProductList.removeAt(index)
                        tolaProductList.add(index, data)

                        // In the approver or master-updation flow, any product change marks the
                        // record for reprocessing and refreshes the footer. In other flows the
                        // flag is cleared instead. Either way, nothing happens when tolaDetailData
                        // is null.
                        if(isApproverFlow || isMasterUpdationFlow){
                            if (tolaDetailData != null) {
                                tolaDetailData!!.reprocess = true
                                updateFooterButton()
                            }
                        }else{
                            tolaDetailData?.reprocess = false
                        }

                        if (tolaProductList.isNotEmpty()) {
                            tvProductDetailsTitle!!.visibility = View.VISIBLE
                            listData!!.visibility = View.VISIBLE
                        } else {
                            listData!!.visibility = View.GONE
                        }
                        inquiryProductListAdapter!!.notifyDataSetChanged()

                        // The total is the sum of every product amount, and a null amount counts
                        // as zero. Example: amounts 12000, 3000 and null give 15000.
                        var totalAmount = 0.00
                        if (tolaProductList.isNotEmpty()) {
                            // Calculate total
                            for (i in tolaProductList.indices) {
                                if (tolaProductList[i].amount != null) {
                                    totalAmount += tolaProductList[i].amount!!
                                }
                            }
                        }

                        // Calculate loan amount
                        val advanceAmount = if (edtAdvanceAmount!!.text.toString().trim().isNotEmpty()
                            && edtAdvanceAmount!!.text.toString().trim().toDouble() != 0.00)
                            edtAdvanceAmount!!.text.toString().trim().toDouble()
                        else
                            0.00

                        // The loan amount is the product total minus the advance, with no floor at
                        // zero. Example: 15000 − 2000 = 13000, shown as "13000.00". An advance
                        // larger than the total gives a negative loan amount.
                        val loanAmount = totalAmount - advanceAmount

                        // Recalculate
                        edtLoanAmount!!.setText(String.format("%.2f", loanAmount))
                        if(dtLoanType != null && dtLoanType!!.tenure != 0)
                            // The installment is the loan amount divided by the loan type's
                            // tenure, rounded to the nearest whole number. Example: 13000 / 12 =
                            // 1083.33, which becomes "1083". With no loan type or a zero tenure,
                            // the field is cleared.
                            edtInstallmentAmount!!.setText((loanAmount / dtLoanType!!.tenure!!).roundToInt().toString())
                        else
                            edtInstallmentAmount!!.setText("")

                        // Processing charges depend on the loan amount, so they are recomputed
                        // after every product change.
                        refreshProcessingAmount(loanAmount)
                        // Returning here stops the edited product from also going through the
                        // duplicate merge below, which would add its quantity a second time.
                        return@registerForActivityResult
                    }
                }

                var productAlreadyExists = false
                var productInList = 0

                if (tolaProductList.isNotEmpty()) {
                    for (i in tolaProductList.indices) {
                        // Products match by productId, trimmed and ignoring case. A blank or null
                        // id never matches, so such products are always appended as new rows.
                        if (tolaProductList[i].productId != null && !tolaProductList[i].productId.isNullOrBlank()
                            && data.productId != null && !data.productId.isNullOrBlank()
                            && tolaProductList[i].productId!!.trim()
                                .equals(data.productId!!.trim(), true)
                        ) {
                            productInList = i
                            productAlreadyExists = true
                            break
                        }
                    }
                }

                if (!productAlreadyExists) {
                    // Add data in list
                    tolaProductList.add(data)

                    if(isApproverFlow || isMasterUpdationFlow){
                        if (tolaDetailData != null) {
                            tolaDetailData!!.reprocess = true
                            updateFooterButton()
                        }
                    }else{
                        tolaDetailData?.reprocess = false
                    }

                    if (tolaProductList.isNotEmpty()) {
                        tvProductDetailsTitle!!.visibility = View.VISIBLE
                        listData!!.visibility = View.VISIBLE
                    } else {
                        listData!!.visibility = View.GONE
                    }
                    inquiryProductListAdapter!!.notifyDataSetChanged()

                    var totalAmount = 0.00
                    if (tolaProductList.isNotEmpty()) {
                        // Calculate total
                        for (i in tolaProductList.indices) {
                            if (tolaProductList[i].amount != null) {
                                totalAmount += tolaProductList[i].amount!!
                            }
                        }
                    }

                    // Calculate loan amount
                    val advanceAmount = if (edtAdvanceAmount!!.text.toString().trim().isNotEmpty()
                        && edtAdvanceAmount!!.text.toString().trim().toDouble() != 0.00)
                        edtAdvanceAmount!!.text.toString().trim().toDouble()
                    else
                        0.00

                    val loanAmount = totalAmount - advanceAmount

                    // Recalculate
                    edtLoanAmount!!.setText(String.format("%.2f", loanAmount))
                    if(dtLoanType != null && dtLoanType!!.tenure != 0)
                        edtInstallmentAmount!!.setText((loanAmount / dtLoanType!!.tenure!!).roundToInt().toString())
                    else
                        edtInstallmentAmount!!.setText("")

                    refreshProcessingAmount(loanAmount)

                } else {
                    // Update qty

                    if(isApproverFlow || isMasterUpdationFlow){
                        if (tolaDetailData != null) {
                            tolaDetailData!!.reprocess = true
                            updateFooterButton()
                        }
                    }else{
                        tolaDetailData?.reprocess = false
                    }

                    // Merging keeps the existing row's rate and ignores the incoming amount. Both
                    // quantities and the existing rate must be non-null, or the !! throws.
                    // Example: qty 2 + 3 = 5 at rate 400 gives amount 2000.
                    tolaProductList[productInList].qty =
                        tolaProductList[productInList].qty!! + data.qty!!
                    tolaProductList[productInList].amount =
                        tolaProductList[productInList].qty!! * tolaProductList[productInList].rate!!

                    if (tolaProductList.isNotEmpty()) {
                        tvProductDetailsTitle!!.visibility = View.VISIBLE
                        listData!!.visibility = View.VISIBLE
                    } else {
                        listData!!.visibility = View.GONE
                    }
                    inquiryProductListAdapter!!.notifyDataSetChanged()

                    var totalAmount = 0.00
                    if (tolaProductList.isNotEmpty()) {
                        // Calculate total
                        for (i in tolaProductList.indices) {
                            if (tolaProductList[i].amount != null) {
                                totalAmount += tolaProductList[i].amount!!
                            }
                        }
                    }

                    // Calculate loan amount
                    val advanceAmount = if (edtAdvanceAmount!!.text.toString().trim().isNotEmpty()
                        && edtAdvanceAmount!!.text.toString().trim().toDouble() != 0.00)
                        edtAdvanceAmount!!.text.toString().trim().toDouble()
                    else
                        0.00

                    // This is the same recalculation as after an edit or an append, now run on the
                    // merged quantity.
                    val loanAmount = totalAmount - advanceAmount

                    // Recalculate
                    edtLoanAmount!!.setText(String.format("%.2f", loanAmount))
                    if(dtLoanType != null && dtLoanType!!.tenure != 0)
                        edtInstallmentAmount!!.setText((loanAmount / dtLoanType!!.tenure!!).roundToInt().toString())
                    else
                        edtInstallmentAmount!!.setText("")

                    refreshProcessingAmount(loanAmount)
                }
            }
        }
    }

    private val startKYCDocumentDetailResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->

        if (result.resultCode == RESULT_OK && result.data != null) {

            // Results without the isCustomer flag are handled as guarantor KYC
            val isCustomer = if(result.data!!.hasExtra("isCustomer")){
                result.data!!.getBooleanExtra("isCustomer", true)
            }else{
                false
            }
            if(isCustomer) {

                val data: KYCsData? =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        result.data!!.getSerializableExtra("data", KYCsData::class.java)
                    else result.data!!.getSerializableExtra("data") as KYCsData?

                if (data != null) {
                    val mode = if (result.data!!.extras!!.containsKey("mode"))
                        result.data!!.getStringExtra("mode")
                    else
                        "insert"

                    // Unlike product changes, KYC edits never touch reprocess or the footer
                    // button.
                    if (mode != null && mode.equals("update", true)) {
                        if (result.data!!.extras!!.containsKey("position")) {
                            val index = result.data!!.getIntExtra("position", 0)
                            tolaKYCsDocumentList.removeAt(index)
                            tolaKYCsDocumentList.add(index, data)

                            if (tolaKYCsDocumentList.isNotEmpty()) {
                                tvKYCDetailsTitle!!.visibility = View.VISIBLE
                                listKYCsData!!.visibility = View.VISIBLE
                            } else {
                                listKYCsData!!.visibility = View.GONE
                            }

                            kycDocumentListAdapter!!.notifyDataSetChanged()
                            return@registerForActivityResult
                        }
                    }

                    // A customer KYC document is a duplicate when its kycDocumentTypeId matches an
                    // existing entry. A duplicate is rejected with a toast and the list stays
                    // unchanged. Documents with a null type id are never treated as duplicates.
                    var documentAlreadyExists = false

                    if (tolaKYCsDocumentList.isNotEmpty()) {
                        for (i in tolaKYCsDocumentList.indices) {
                            if (tolaKYCsDocumentList[i].kycDocumentTypeId != null
                                && data.kycDocumentTypeId != null
                                && tolaKYCsDocumentList[i].kycDocumentTypeId!! == data.kycDocumentTypeId!!
                            ) {

                                // The duplicate message is shown in Hindi only when the session
                                // language equals the lbl_hi string. Every other language gets the
                                // default message.
                                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                    Toast.showShortToast(
                                        mActivity!!,
                                        getString(R.string.msg_document_exist_hindi)
                                    )
                                } else {
                                    Toast.showShortToast(
                                        mActivity!!,
                                        getString(R.string.msg_document_exist)
                                    )
                                }
                                documentAlreadyExists = true
                                break
                            }
                        }
                        if (documentAlreadyExists) {

                            if (tolaKYCsDocumentList.isNotEmpty()) {
                                tvKYCDetailsTitle!!.visibility = View.VISIBLE
                                listKYCsData!!.visibility = View.VISIBLE
                            } else {
                                listKYCsData!!.visibility = View.GONE
                            }

                            kycDocumentListAdapter!!.notifyDataSetChanged()
                            return@registerForActivityResult
                        }
                    }

                    // Add data in list
                    tolaKYCsDocumentList.add(data)

                    if (tolaKYCsDocumentList.isNotEmpty()) {
                        tvKYCDetailsTitle!!.visibility = View.VISIBLE
                        listKYCsData!!.visibility = View.VISIBLE
                    } else {
                        listKYCsData!!.visibility = View.GONE
                    }

                    kycDocumentListAdapter!!.notifyDataSetChanged()

                }
            }else {
                val data: GuarantorKYC? =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        result.data!!.getSerializableExtra("data", GuarantorKYC::class.java)
                    else result.data!!.getSerializableExtra("data") as GuarantorKYC?

                if (data != null) {
                    val mode = if (result.data!!.extras!!.containsKey("mode"))
                        result.data!!.getStringExtra("mode")
                    else
                        "insert"

                    // Guarantor KYC follows the same rules as the customer branch: update in place
                    // by position, reject a duplicate kycDocumentTypeId, otherwise append.
                    if (mode != null && mode.equals("update", true)) {
                        if (result.data!!.extras!!.containsKey("position")) {
                            val index = result.data!!.getIntExtra("position", 0)
                            guarantorKYCsDocumentList.removeAt(index)
                            guarantorKYCsDocumentList.add(index, data)
                            if (guarantorKYCsDocumentList.isNotEmpty()) {
                                tvGuarantorKYCDetailsTitle!!.visibility = View.VISIBLE
                                listGuarantorKYCsData!!.visibility = View.VISIBLE
                            } else {
                                listGuarantorKYCsData!!.visibility = View.GONE
                            }

                            guarantorKYCImageAdapter!!.notifyDataSetChanged()
                            return@registerForActivityResult
                        }
                    }

                    var documentAlreadyExists = false

                    if (guarantorKYCsDocumentList.isNotEmpty()) {
                        for (i in guarantorKYCsDocumentList.indices) {
                            if (guarantorKYCsDocumentList[i].kycDocumentTypeId != null
                                && data.kycDocumentTypeId != null
                                && guarantorKYCsDocumentList[i].kycDocumentTypeId!! == data.kycDocumentTypeId!!
                            ) {
                                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                    Toast.showShortToast(
                                        mActivity!!,
                                        getString(R.string.msg_document_exist_hindi)
                                    )
                                } else {
                                    Toast.showShortToast(
                                        mActivity!!,
                                        getString(R.string.msg_document_exist)
                                    )
                                }
                                documentAlreadyExists = true
                                break
                            }
                        }
                        if (documentAlreadyExists) {

                            if (guarantorKYCsDocumentList.isNotEmpty()) {
                                tvGuarantorKYCDetailsTitle!!.visibility = View.VISIBLE
                                listGuarantorKYCsData!!.visibility = View.VISIBLE
                            } else {
                                listGuarantorKYCsData!!.visibility = View.GONE
                            }

                            guarantorKYCImageAdapter!!.notifyDataSetChanged()
                            return@registerForActivityResult
                        }
                    }

                    // Add data in list
                    guarantorKYCsDocumentList.add(data)
                    if (guarantorKYCsDocumentList.isNotEmpty()) {
                        tvGuarantorKYCDetailsTitle!!.visibility = View.VISIBLE
                        listGuarantorKYCsData!!.visibility = View.VISIBLE
                    } else {
                        listGuarantorKYCsData!!.visibility = View.GONE
                    }

                    guarantorKYCImageAdapter!!.notifyDataSetChanged()

                }
            }
        }
    }

    private val startLocationPickerResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->

        if (result.resultCode == RESULT_OK && result.data != null) {

            val data: HouseVerificationData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    result.data!!.getSerializableExtra(
                        "data",
                        HouseVerificationData::class.java
                    )
                else {
                    result.data!!.getSerializableExtra("data") as HouseVerificationData?
                }
            if (data != null) {
                val mode = if (result.data!!.extras!!.containsKey("mode"))
                    result.data!!.getStringExtra("mode")
                else
                    "insert"

                // An "update" result that lacks a position is appended rather than dropped. House
                // verification entries have no duplicate check, so repeated picks add repeated
                // rows.
                if (mode != null && mode.equals("update", true)) {
                    if (result.data!!.extras!!.containsKey("position")) {
                        val index = result.data!!.getIntExtra("position", 0)
                        houseVerificationDocumentList.removeAt(index)
                        houseVerificationDocumentList.add(index, data)

                        if (houseVerificationDocumentList.isNotEmpty()) {
                            tvHouseVerificationTitle!!.visibility = View.VISIBLE
                            listHouseVerificationData!!.visibility = View.VISIBLE
                        } else {
                            listHouseVerificationData!!.visibility = View.GONE
                        }

                        houseVerificationDocumentAdapter!!.notifyDataSetChanged()

                    }else {
                        // Add data in list
                        houseVerificationDocumentList.add(data)

                        if (houseVerificationDocumentList.isNotEmpty()) {
                            tvHouseVerificationTitle!!.visibility = View.VISIBLE
                            listHouseVerificationData!!.visibility = View.VISIBLE
                        } else {
                            listHouseVerificationData!!.visibility = View.GONE
                        }

                        houseVerificationDocumentAdapter!!.notifyDataSetChanged()
                    }
                }else {
                    // Add data in list
                    houseVerificationDocumentList.add(data)

                    if (houseVerificationDocumentList.isNotEmpty()) {
                        tvHouseVerificationTitle!!.visibility = View.VISIBLE
                        listHouseVerificationData!!.visibility = View.VISIBLE
                    } else {
                        listHouseVerificationData!!.visibility = View.GONE
                    }

                    houseVerificationDocumentAdapter!!.notifyDataSetChanged()
                }

                // In the approver or master-updation flow, house verification changes refresh the
                // footer but leave reprocess as it is.
                if(isApproverFlow || isMasterUpdationFlow){
                    updateFooterButton()
                }

            }
        }
    }

    private val startUserListResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK && result.data != null) {
            val data: UserData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    result.data!!.getSerializableExtra("data", UserData::class.java)
                else result.data!!.getSerializableExtra("data") as UserData?

            if (data != null) {
                setUserData(data)
            }
        }
    }

    private val startVLEUserListResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK && result.data != null) {
            val data: UserData? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    result.data!!.getSerializableExtra("data", UserData::class.java)
                else result.data!!.getSerializableExtra("data") as UserData?

            if (data != null) {
                setVLEUserData(data)
            }
        }
    }

    // Only today or past dates are accepted
    private var dateSetListenerProcessingFeesDate =
        DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            val calendar = Calendar.getInstance()
            // Calendar.set changes only year, month and day, so the current time of day is kept.
            // Both sides are formatted with the same dateFormat before checkDates, so the
            // comparison works at that format's resolution.
            calendar.set(year, monthOfYear, dayOfMonth)
            val date = Date(calendar.timeInMillis)
            if (utils!!.checkDates(
                    GramHaatApplication.dateFormat.format(date),
                    GramHaatApplication.dateFormat.format(Calendar.getInstance().time)
                )
            ) {
                // calendarProcessingFees must already be set before this dialog can fire, or the
                // !! throws. Only the date fields change, and the other fields keep their earlier
                // values.
                calendarProcessingFees!!.set(Calendar.YEAR, year)
                calendarProcessingFees!!.set(Calendar.MONTH, monthOfYear)
                calendarProcessingFees!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                edtProcessingFeesDate!!.text =
                    GramHaatApplication.dateFormat.format(calendarProcessingFees!!.time)
                if (isApproverFlow || isMasterUpdationFlow) {
                    updateFooterButton()
                }
            } else {
                // When a future date is rejected, the field and its calendar keep their previous
                // value.
                Toast.showShortToast(mActivity!!, "Processing fees should not be future date")
            }
        }

    // Only today or past dates are accepted
    private var dateSetListenerAdvanceAmountDate =
        DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            val calendar = Calendar.getInstance()
            calendar.set(year, monthOfYear, dayOfMonth)
            val date = Date(calendar.timeInMillis)
            if (utils!!.checkDates(
                    GramHaatApplication.dateFormat.format(date),
                    GramHaatApplication.dateFormat.format(Calendar.getInstance().time)
                )
            ) {
                // calendarAdvanceAmount must already be set before this dialog can fire, or the !!
                // throws. Only the date fields change.
                calendarAdvanceAmount!!.set(Calendar.YEAR, year)
                calendarAdvanceAmount!!.set(Calendar.MONTH, monthOfYear)
                calendarAdvanceAmount!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                edtAdvanceAmountDate!!.text =
                    GramHaatApplication.dateFormat.format(calendarAdvanceAmount!!.time)
                if (isApproverFlow || isMasterUpdationFlow) {
                    updateFooterButton()
                }
            } else {
                // When a future date is rejected, the advance amount date stays as it was.
                Toast.showShortToast(mActivity!!, "Advance amount should not be future date")
            }
        }

}
