package com.quadaro.gramhaat.activities.tola

import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.activities.adapter.PaymentModeArrayAdapter
import com.quadaro.gramhaat.activities.adapter.PinCodeArrayAdapter
import com.quadaro.gramhaat.activities.adapter.RelationArrayAdapter
import com.quadaro.gramhaat.activities.adapter.UserArrayAdapter
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ImageCompressionUtil
import com.quadaro.gramhaat.pojo.customer.CustomerData
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.tola.CommonData
import com.quadaro.gramhaat.pojo.tola.EMICollectedData
import com.quadaro.gramhaat.pojo.tola.GuarantorKYC
import com.quadaro.gramhaat.pojo.tola.HouseVerificationData
import com.quadaro.gramhaat.pojo.tola.KYCsData
import com.quadaro.gramhaat.pojo.tola.LoanTypeData
import com.quadaro.gramhaat.pojo.tola.PaymentDocumentImage
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import com.quadaro.gramhaat.pojo.tola.TolaProductsDetail
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import java.util.Calendar
import kotlin.coroutines.CoroutineContext
import android.os.Build
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.collection.PaymentModeData
import com.quadaro.gramhaat.pojo.deposit.DepositDocumentTypeData
import com.quadaro.gramhaat.pojo.pincode.PinCodeData
import com.quadaro.gramhaat.pojo.user.UserData
import java.util.Date
import kotlin.math.roundToInt
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.AdapterView
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import com.quadaro.gramhaat.activities.common.PaymentModeListActivity
import com.quadaro.gramhaat.activities.common.PinCodeListActivity
import com.quadaro.gramhaat.activities.common.ProductListActivity
import com.quadaro.gramhaat.activities.common.RelationListActivity
import com.quadaro.gramhaat.activities.common.UserListActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import java.io.Serializable
import java.text.ParseException
import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File
import android.annotation.SuppressLint
import android.graphics.Bitmap
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.rest.ApiInterface
import android.app.Dialog
import android.graphics.BitmapFactory
import android.view.Window
import android.widget.TextView
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.image_optimizer.ImageOptimizer
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import android.app.Activity
import com.quadaro.gramhaat.pojo.tola.GuarantorData
import java.util.Locale
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import com.squareup.picasso.Picasso
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.os.Environment
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.withContext
import com.quadaro.gramhaat.common.GramHaatApplication.Companion.resource
import com.quadaro.gramhaat.common.SessionManager.Companion.selectedLanguage
import android.widget.BaseAdapter
import com.quadaro.gramhaat.activities.inquiry.AddInquiryProductActivity
import com.quadaro.gramhaat.pojo.collection.PaymentModeListPojo
import com.quadaro.gramhaat.pojo.customer.CustomerDetailPojo
import com.quadaro.gramhaat.pojo.customer_history.CustomerHistoryDetailPojo

// Activity that manages the customer detail screen for Tola.
// It holds the shared lists, the view and adapter fields, and the state values used across the screen.
/**
 * Shows and edits one customer's detail. It keeps the product, customer KYC, guarantor KYC and
 * house verification lists, and fills them from the results of picker screens. Loan, installment
 * and processing amounts are recalculated whenever the product list changes.
 */
/**
 * Screen for one customer record. The mode and flow flags set by receiveIntent decide which fields
 * are editable. "insert" and "update" open most fields, while any other mode is read-only. The
 * approver and master-updation flows reopen the payment, cheque, loan type and remarks fields.
 */
@Suppress("DEPRECATION")
class TolaCustomerDetailActivity : AppCompatActivity() {

    /**
     * mActivity must be assigned before any of these methods run.
     */
    lateinit var mActivity: TolaCustomerDetailActivity
    lateinit var utils: Utils

    /**
     * Every lateinit view field below throws UninitializedPropertyAccessException if it is read
     * before it has been bound.
     */
    private lateinit var layoutMain: LinearLayout

    lateinit var layoutParent: LinearLayout
    private lateinit var ivBack: AppCompatImageView
    private lateinit var tvTitle: AppCompatTextView
    lateinit var tvCustomerName: AppCompatTextView
    lateinit var ivImage: CircleImageView
    private lateinit var tvCustomerNoTitle: AppCompatTextView
    lateinit var edtCustomerNo: AppCompatEditText
    lateinit var layoutLoanNo: LinearLayout
    private lateinit var tvLoanNoTitle: AppCompatTextView
    private lateinit var edtLoanNo: AppCompatEditText
    lateinit var layoutInquiryNo: LinearLayout
    private lateinit var tvProductDetailsTitle: AppCompatTextView
    private lateinit var tvAddProduct: AppCompatTextView
    private lateinit var layoutMobileNo: LinearLayout
    private lateinit var layoutDeliveryDetails: LinearLayout
    private lateinit var layoutCreatedBy: LinearLayout
    private lateinit var tvMobileNoTitle: AppCompatTextView
    lateinit var edtMobileNo: AppCompatEditText
    private lateinit var tvCurrentAddressTitle: AppCompatTextView
    lateinit var edtCurrentAddress: AppCompatEditText
    private lateinit var tvEmailIdTitle: AppCompatTextView
    lateinit var edtEmailId: AppCompatEditText
    private lateinit var tvStateTitle: AppCompatTextView
    lateinit var edtState: AppCompatEditText
    lateinit var viewInquiryNo: View
    lateinit var spLoanType: AppCompatSpinner
    private lateinit var tvLoanTypeTitle: AppCompatTextView


    private lateinit var tvASEUserIdTitle: AppCompatTextView
    lateinit var edtASEUserId: AppCompatAutoCompleteTextView
    private lateinit var ivSearchASEUserId: AppCompatImageView
    private lateinit var tvVLEUserIdTitle: AppCompatTextView
    lateinit var edtVLEUserId: AppCompatAutoCompleteTextView
    private lateinit var ivSearchVLEUserId: AppCompatImageView
    private lateinit var tvCreatedByTitle: AppCompatTextView
    lateinit var edtCreatedBy: AppCompatEditText
    private lateinit var tvDistrictTitle: AppCompatTextView
    lateinit var edtDistrict: AppCompatEditText
    private lateinit var tvCityVillageTitle: AppCompatTextView
    lateinit var edtCityVillage: AppCompatEditText
    private lateinit var tvPinCodeTitle: AppCompatTextView
    lateinit var edtPinCode: AppCompatAutoCompleteTextView
    private lateinit var ivSearchPinCode: AppCompatImageView
    private lateinit var ibDownloadEMICard: AppCompatImageButton
    private lateinit var ivBarcode: AppCompatImageView
    private lateinit var layoutLoanAmount: LinearLayout
    private lateinit var tvLoanAmountTitle: AppCompatTextView
    private lateinit var edtLoanAmount: AppCompatEditText
    private lateinit var tvTenureTitle: AppCompatTextView
    private lateinit var edtTenure: AppCompatEditText
    private lateinit var tvInstallmentAmountTitle: AppCompatTextView
    private lateinit var edtInstallmentAmount: AppCompatEditText
    private lateinit var tvApprovalStatus: AppCompatTextView
    private lateinit var tvForeClosedDetail: AppCompatTextView
    private lateinit var tvDeliveryDetailsTitle: AppCompatTextView
    private lateinit var ivDeliveryImage: CircleImageView
    private lateinit var tvDeliveryName: AppCompatTextView
    private lateinit var tvDeliveryNo: AppCompatTextView
    private lateinit var tvAdvanceAmountDetailsTitle: AppCompatTextView
    private lateinit var cardAdvanceAmount: CardView
    private lateinit var layoutAdvanceAmount: LinearLayout
    private lateinit var tvAdvanceAmountTitle: AppCompatTextView
    private lateinit var edtAdvanceAmount: AppCompatEditText
    private lateinit var tvAdvanceAmountTransactionIdTitle: AppCompatTextView
    private lateinit var layoutAdvanceAmountTransactionId: LinearLayout
    private lateinit var edtAdvanceAmountTransactionId: AppCompatEditText
    private lateinit var tvAdvanceAmountDateTitle: AppCompatTextView
    private lateinit var layoutAdvanceAmountDate: LinearLayout
    private lateinit var edtAdvanceAmountDate: AppCompatTextView

    private lateinit var tvAdvanceAmountPaymentModeTitle: AppCompatTextView
    private lateinit var relAdvanceAmountPaymentMode: RelativeLayout
    lateinit var edtAdvanceAmountPaymentMode: AppCompatAutoCompleteTextView
    private lateinit var ivSearchAdvanceAmountPaymentMode: AppCompatImageView
    lateinit var tvAdvanceAmountImagesTitle: AppCompatTextView
    private lateinit var ivAdvanceAmountImage: CircleImageView
    private lateinit var layoutAdvanceAmountImages: LinearLayout
    lateinit var listAdvanceAmountImagesData: RecyclerView
    private lateinit var tvSyncAdvanceAmount: AppCompatTextView
    private lateinit var tvProcessingFeesDetailsTitle: AppCompatTextView
    private lateinit var cardProcessingFees: CardView
    private lateinit var tvSecurityChequeTitle: AppCompatTextView
    lateinit var edtSecurityChequeBank: AppCompatEditText
    private lateinit var edtSecurityChequeNumber: AppCompatEditText
    private lateinit var tvSecurityChequeBankTitle: AppCompatTextView
    private lateinit var tvSecurityChequeNumberTitle: AppCompatTextView
    lateinit var tvSecurityChequeImagesTitle: AppCompatTextView
    private lateinit var ivSecurityChequeImage: CircleImageView
    private lateinit var layoutSecurityChequeImages: LinearLayout

    lateinit var listSecurityChequeImagesData: RecyclerView
    private lateinit var tvProcessingFeesTitle: AppCompatTextView
    private lateinit var layoutMonthlyFamilyIncome: LinearLayout
    private lateinit var tvMonthlyFamilyIncomeTitle: AppCompatTextView
    private lateinit var edtMonthlyFamilyIncome: AppCompatEditText


    private lateinit var tvProcessingFeesTransactionIdTitle: AppCompatTextView
    private lateinit var layoutProcessingFeesTransactionId: LinearLayout
    private lateinit var edtProcessingFeesTransactionId: AppCompatEditText
    private lateinit var tvProcessingFeesDateTitle: AppCompatTextView
    private lateinit var layoutProcessingFeesDate: LinearLayout
    private lateinit var edtProcessingFeesDate: AppCompatTextView

    private lateinit var tvProcessingFeesPaymentModeTitle: AppCompatTextView
    private lateinit var relProcessingFeesPaymentMode: RelativeLayout
    lateinit var edtProcessingFeesPaymentMode: AppCompatAutoCompleteTextView
    private lateinit var ivSearchProcessingFeesPaymentMode: AppCompatImageView


    lateinit var tvProcessingFeesImagesTitle: AppCompatTextView
    private lateinit var layoutProcessingFeesImages: LinearLayout
    lateinit var listProcessingFeesImagesData: RecyclerView
    private lateinit var tvApproverDetailsTitle: AppCompatTextView
    private lateinit var tvApproverDetail: AppCompatTextView
    private lateinit var layoutApproveReject: LinearLayout
    private lateinit var btnApprove: AppCompatButton
    private lateinit var btnSubmit: AppCompatButton
    private lateinit var tvKYCDetailsTitle: AppCompatTextView
    private lateinit var listKYCsData: RecyclerView
    private lateinit var tvAddKYC: AppCompatTextView
    private lateinit var tvGuarantorDetailsTitle: AppCompatTextView
    private lateinit var tvGuarantorKYCDetailsTitle: AppCompatTextView
    private lateinit var listGuarantorKYCsData: RecyclerView
    private lateinit var tvAddGuarantorKYC: AppCompatTextView
    private lateinit var tvHouseVerificationTitle: AppCompatTextView
    private lateinit var listHouseVerificationData: RecyclerView
    private lateinit var tvAddHouseVerification: AppCompatTextView



    private lateinit var edtGuarantorName: AppCompatEditText
    private lateinit var edtGuarantorMobileNo: AppCompatEditText
    private lateinit var edtGuarantorOccupation: AppCompatEditText
    private lateinit var edtGuarantorAge: AppCompatEditText
    private lateinit var edtGuarantorAddress: AppCompatEditText
    lateinit var ivGuarantorImage: CircleImageView
    private lateinit var tvGuarantorNameTitle: AppCompatTextView
    private lateinit var tvGuarantorMobileNoTitle: AppCompatTextView
    private lateinit var tvOccupationTitle: AppCompatTextView
    private lateinit var tvGuarantorOccupationTitle: AppCompatTextView
    private lateinit var tvAgeTitle: AppCompatTextView
    private lateinit var tvGuarantorAgeTitle: AppCompatTextView
    private lateinit var tvAddressTitle: AppCompatTextView
    private lateinit var tvGuarantorAddressTitle: AppCompatTextView
    private lateinit var spGuarantorHouseType: AppCompatSpinner
    private lateinit var tvCollectionDetailsTitle: AppCompatTextView
    private lateinit var cardDeliveryDetails: CardView
    private lateinit var cardCollectionDetails: CardView
    lateinit var listData: RecyclerView
    private lateinit var listCollectionData: RecyclerView
    private lateinit var scrollView: ScrollView





    private lateinit var tvGuarantorHouseTypeTitle: AppCompatTextView
    private lateinit var tvHouseTypeTitle: AppCompatTextView
    private lateinit var spHouseType: AppCompatSpinner
    private lateinit var spMaritalStatus: AppCompatSpinner
    private lateinit var tvMaritalStatusTitle: AppCompatTextView
    private lateinit var tvRelationTitle: AppCompatTextView
    lateinit var edtRelation: AppCompatAutoCompleteTextView
    private lateinit var ivSearchRelation: AppCompatImageView
    private lateinit var tvRemarksTitle: AppCompatTextView
    private lateinit var edtRemarks: AppCompatEditText

    lateinit var tvName: TextView
    lateinit var tvDOB: TextView
    lateinit var tvProtienPer: TextView
    lateinit var tvExpectedWeight: TextView
    lateinit var tvSellingFrequency: TextView
    lateinit var tvContactNo: TextView
    lateinit var tvEmailId: TextView
    lateinit var tvKhataNo: TextView
    lateinit var tvAmount: TextView

    /**
     * These adapters stay null until they are created, so callers need null checks or safe calls.
     */
    var pinCodeArrayAdapter: PinCodeArrayAdapter? = null
    var relationArrayAdapter: RelationArrayAdapter? = null
    var userArrayAdapter: UserArrayAdapter? = null
    var vleUserArrayAdapter: UserArrayAdapter? = null

    /**
     * These adapters are private and nullable, and each one stays null until it is created.
     */
    private var inquiryProductListAdapter: TolaProductsDetailListAdapter? = null
    private var kycDocumentListAdapter: KYCDocumentDetailListAdapter? = null
    private var guarantorKYCImageAdapter: KYCDocumentGuarantorDetailListAdapter? = null
    private var houseVerificationDocumentAdapter: HouseVerificationDocumentAdapter? = null

    private var collectionDetailListAdapter: CollectionDetailListAdapter? = null

    private lateinit var mImageCompressionUtil: ImageCompressionUtil
    /**
     * This stays null until detail data is assigned. Code that reads it must allow for null.
     */
    var tolaDetailData: TolaDetailData? = null

    /**
     * A blank module and a null module behave the same, because every check uses isNullOrBlank.
     */
    var module: String? = ""
    /**
     * This is null until a customer id is assigned, so every read has to handle the null case.
     */
    private var customerId : Int? = null
    var customerData : CustomerData? = null
    /**
     * This can be null in the same way. Its value is never guaranteed to be a valid index into any
     * list.
     */
    private var position : Int? = null
    var mode: String? = "insert"
    var isApproverFlow: Boolean = false
    private var isFirstApprover: Boolean = false
    private var isAgreementDone: Boolean = false
    private var dtLoanType : LoanTypeData? = null
    /**
     * This list and houseTypes are lateinit and must be assigned before any spinner or lookup
     * reads them.
     */
    private lateinit var maritalStatus: ArrayList<CommonData>
    private var selectedMaritalStatus: String? = null
    private lateinit var houseTypes: ArrayList<CommonData>
    private var selectedHouseType: String? = null
    private var selectedGuarantorHouseType: String? = null
    /**
     * This list is lateinit and must be assigned before any code reads it.
     */
    lateinit var loanTypeData: ArrayList<LoanTypeData>
    private var selectedLoanTypeName: String? = null
    private var selectedLoanTypeId : Int? = null
    private var storeExecutiveId : Int? = null
    private var storeManagerId : Int? = null
    private var storeId : String? = null
    private var storeName : String? = null
    private var relationId : Int? = null
    private var relationName : String? = null
    private var processingFeesPaymentModeId : Int? = null
    private var processingFeesPaymentModeName : String? = null
    private var advanceAmountPaymentModeId : Int? = null
    private var advanceAmountPaymentModeName : String? = null
    /**
     * Each payment section keeps its own image list, so an upload is attached only to the section
     * that started it.
     */
    var processingFeesImages : ArrayList<PaymentDocumentImage> = ArrayList()
    var advanceAmountImages : ArrayList<PaymentDocumentImage> = ArrayList()
    var securityChequeImages : ArrayList<PaymentDocumentImage> = ArrayList()
    var selectedPinCode: String = ""
    /**
     * These ids start at 0 rather than null, so the type alone cannot tell an unset selection from
     * a real id of 0.
     */
    var selectedStateId = 0
    var selectedCityId = 0
    var selectedDistrictId = 0
    var selectedUserId = 0
    private var selectedVLEUserId = 0
    /**
     * The matching names default to empty, so an id can be non-zero while its name is still empty,
     * and the reverse can also hold.
     */
    var selectedCityName: String = ""
    var selectedStateName: String = ""
    var selectedDistrictName: String = ""
    var selectedUserName: String = ""
    private var selectedVLEUserName: String = ""
    var createdUserName: String = ""
    var createdUserId = 0

    /**
     * Each date field has its own Calendar and listener pair, so a pick made for one date never
     * changes the other. The calendars are lateinit and must be set before a picker uses them.
     */
    private lateinit var calendarProcessingFees: Calendar

    private lateinit var calendarAdvanceAmount: Calendar

    private lateinit var edtAge: AppCompatEditText
    lateinit var edtAddress: AppCompatEditText
    private lateinit var edtProcessingFees: AppCompatEditText
    private lateinit var edtOccupation: AppCompatEditText


    /**
     * These flags all start false. As plain public vars, each one holds whatever value was
     * assigned to it last.
     */
    var isProcessingFeesImage: Boolean = false
    var isAdvanceAmountImage: Boolean = false
    var isGuarantorImage: Boolean = false
    var isSecurityChequeImage: Boolean = false
    var processingFeesImageListAdapter: ProcessingFeesImageListAdapter? = null
    var advanceAmountImageListAdapter: AdvanceAmountImageListAdapter? = null
    var securityChequeImageListAdapter: SecurityChequeImageListAdapter? = null

    /**
     * Each uploaded-document slot starts as null and keeps only the last value assigned to it.
     */
    var processingFeesUploadedDocumentData: DocumentData? = null
    var advanceAmountUploadedDocumentData: DocumentData? = null
    var securityChequeUploadedDocumentData: DocumentData? = null
    var uploadedDocumentData: DocumentData? = null
    var guarantorUploadedDocumentData: DocumentData? = null

    /**
     * This field stays null until a capture path assigns it.
     */
    private var captureFileUri: Uri? = null
    private var imageFilePath: String? = null

    /**
     * This constant is fixed at 1 and is the same value on every instance.
     */
    private val zbarCameraPermission = 1
    private lateinit var ivProcessingFeesImage: CircleImageView
    var processingFeesPaymentModeListAdapter: PaymentModeArrayAdapter? = null
    var advanceAmountPaymentModeListAdapter: PaymentModeArrayAdapter? = null
    private lateinit var tvInstallmentDetailsTitle: AppCompatTextView


    /**
     * This list starts empty instead of being lateinit, so it can be read or appended to before
     * any data is loaded.
     */
    private var emiCollectedDataList: ArrayList<EMICollectedData> = ArrayList()

    // Background scope used for image optimizing
    private val coroutineScope = object : CoroutineScope {
        // Coroutines launched here run on the IO dispatcher under their own Job.
        override val coroutineContext: CoroutineContext = Job() + Dispatchers.IO
    }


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
                        if(isApproverFlow || isMasterUpdationFlow()){
                            if (tolaDetailData != null) {
                                tolaDetailData!!.isReprocess = true
                                updateFooterButton()
                            }
                        }else{
                            tolaDetailData?.isReprocess = false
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

                    if(isApproverFlow || isMasterUpdationFlow()){
                        if (tolaDetailData != null) {
                            tolaDetailData!!.isReprocess = true
                            updateFooterButton()
                        }
                    }else{
                        tolaDetailData?.isReprocess = false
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

                    if(isApproverFlow || isMasterUpdationFlow()){
                        if (tolaDetailData != null) {
                            tolaDetailData!!.isReprocess = true
                            updateFooterButton()
                        }
                    }else{
                        tolaDetailData?.isReprocess = false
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
                if(isApproverFlow || isMasterUpdationFlow()){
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
                if (isApproverFlow || isMasterUpdationFlow()) {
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
                if (isApproverFlow || isMasterUpdationFlow()) {
                    updateFooterButton()
                }
            } else {
                // When a future date is rejected, the advance amount date stays as it was.
                Toast.showShortToast(mActivity!!, "Advance amount should not be future date")
            }
        }

    /**
     * Companion fields are static, so these four lists are shared by every instance of this
     * activity. They also outlive any single instance, which means data left by one screen is
     * still there when the next instance opens. Being var, each can be swapped for a new list, and
     * anyone holding the old reference then keeps the stale list.
     */
    companion object{
        var tolaProductList : ArrayList<TolaProductsDetail> = java.util.ArrayList()
        var tolaKYCsDocumentList : ArrayList<KYCsData> = java.util.ArrayList()
        var guarantorKYCsDocumentList : ArrayList<GuarantorKYC> = java.util.ArrayList()
        var houseVerificationDocumentList : ArrayList<HouseVerificationData> = java.util.ArrayList()
        var isRefresh = false
        var IMAGE_REQ_CODE = 1001
        var ImageUpdatedPathLocal: String? = ""
        var data: CustomerData? = null
    }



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
                                ) || mode.equals("update", ignoreCase = true) || isApproverFlow || isMasterUpdationFlow()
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
                    if (isApproverFlow || isMasterUpdationFlow()) {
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

            if (isApproverFlow || isMasterUpdationFlow()) {
                tvAddProduct.visibility = View.VISIBLE
            } else {
                tvAddProduct.visibility = View.GONE
            }

            // Only the payment-mode list is needed here, because the other lookups are fields that
            // stay locked in these flows.
            if (isApproverFlow || isMasterUpdationFlow()) {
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

            if (isApproverFlow || isMasterUpdationFlow()) {
                edtRemarks.isEnabled = true
            } else {
                edtRemarks.isEnabled = false
            }

            if (isApproverFlow || isMasterUpdationFlow()) {
                ivBarcode.visibility = View.VISIBLE
            } else {
                ivBarcode.visibility = View.GONE
            }

            edtMonthlyFamilyIncome.isEnabled = false

            if (isApproverFlow || isMasterUpdationFlow()) {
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
                            if (isApproverFlow || isMasterUpdationFlow()) {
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

                            if (isApproverFlow || isMasterUpdationFlow()) {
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

                            if (isApproverFlow || isMasterUpdationFlow()) {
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
                        // The labelled run lets the early returns skip only the change check.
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

                                if (isApproverFlow || isMasterUpdationFlow()) {
                                    updateFooterButton()
                                }
                            }
                        }
                    }
                })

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
                                if (tolaDetailData?.securityChequeBankName != null && !tolaDetailData?.securityChequeBankName.isNullOrBlank()) {
                                    if (edtSecurityChequeBank.text.toString()
                                            .trim().isEmpty()
                                    ) {
                                        return
                                    }

                                    if (edtSecurityChequeBank.text.toString().trim()
                                            .equals(
                                                tolaDetailData?.securityChequeBankName!!.trim()
                                            )
                                    ) {
                                        return
                                    }
                                }

                                if (isApproverFlow || isMasterUpdationFlow()) {
                                    updateFooterButton()
                                }
                            }
                        }
                    }
                )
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


    override fun onDestroy() {
        coroutineScope.coroutineContext[Job]?.cancel()
        super.onDestroy()
    }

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



    // Reads the launch extras, then either loads the customer from the API
    // or shows the detail data passed in the intent.
    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {

            val intentExtras = intent.extras!!

            if (intentExtras.containsKey("module")) {
                module = intent.getStringExtra("module")
            }
            if (intentExtras.containsKey("mode")) {
                mode = intent.getStringExtra("mode")
            }
            if (intentExtras.containsKey("isAgreementDone")) {
                isAgreementDone = intent.getBooleanExtra("isAgreementDone", false)
            }
            if (intentExtras.containsKey("storeExecutiveId")) {
                // getIntExtra yields 0 if the key exists but holds a non-Int value, so 0 can reach
                // these ids.
                storeExecutiveId = intent.getIntExtra("storeExecutiveId", 0)
            }
            if (intentExtras.containsKey("storeManagerId")) {
                storeManagerId = intent.getIntExtra("storeManagerId", 0)
            }
            if (intentExtras.containsKey("storeId")) {
                storeId = intent.getStringExtra("storeId")
            }
            if (intentExtras.containsKey("storeName")) {
                storeName = intent.getStringExtra("storeName")
            }

            // "insert" mode ignores "module" and only loads the customer when "customerId" is
            // present. Otherwise nothing is shown.
            if (!mode.isNullOrBlank() && mode.equals("insert", true)) {

                if (intentExtras.containsKey("customerId")) {
                    customerId = intent.getIntExtra("customerId", 0)
                    // utils and mActivity must already be assigned before this runs, or the !!
                    // calls throw.
                    if (utils!!.isConnectingToInternet(mActivity!!)) {
                        customerDetailAPICall(customerId!!)
                    } else {
                        // The offline message follows the session's selected language. Anything
                        // other than the Hindi label falls back to English.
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

            } else {
                // Module and mode names are compared case-insensitively, so "tola-get" and "VIEW"
                // also match.
                if (!module.isNullOrBlank() &&
                    (module.equals("Tola-create", true) ||
                            module.equals("Tola-get", true))
                ) {

                    if (!mode.isNullOrBlank() &&
                        (mode.equals(
                            "update",
                            true
                        ) || mode.equals("view", true))
                    ) {

                        // Both "position" and "data" must be present. If "customerId" is also
                        // given, the history API call wins and the passed "data" and "position"
                        // are never read.
                        if (intentExtras.containsKey("position")) {

                            if (intentExtras.containsKey("data")) {
                                if (intentExtras.containsKey("customerId")) {
                                    customerId = intent.getIntExtra("customerId", 0)
                                    if (utils!!.isConnectingToInternet(mActivity!!)) {
                                        customerHistoryDetailAPICall(customerId!!)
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
                                } else {

                                    position = intent.getIntExtra("position", 0)

                                    // On API 33 and above, the typed overload returns null instead
                                    // of throwing when the extra is not a TolaDetailData. The
                                    // older cast throws in that case, and also when the stored
                                    // value is null.
                                    tolaDetailData =
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                            intent.getSerializableExtra(
                                                "data",
                                                TolaDetailData::class.java
                                            )
                                        } else {
                                            intent.getSerializableExtra("data") as TolaDetailData
                                        }

                                    displayContent()
                                }
                            }


                        }

                    }


                }
            }


        }
    }

    /**
     * Shows tolaDetailData on this screen. Each value that saveCustomerDetail writes into the
     * record is read back into its view and selection, the product, KYC, guarantor KYC, house
     * verification and payment image lists are refilled from it, and the footer follows its
     * status. Nothing happens while tolaDetailData is null.
     */
    fun displayContent() {
        val data = tolaDetailData ?: return
        layoutParent.visibility = View.VISIBLE
        tvCustomerName.text = data.customerName?.trim() ?: ""
        edtCustomerNo.setText(data.customerCode?.trim() ?: "")
        edtLoanNo.setText(data.loanNo?.trim() ?: "")
        edtMobileNo.setText(data.customerMobileNo?.trim() ?: "")
        edtEmailId.setText(data.customerEmailId?.trim() ?: "")
        edtAge.setText(data.age?.toString() ?: "")
        edtAddress.setText(data.permenantAddress?.trim() ?: "")
        edtCurrentAddress.setText(data.currentAddress?.trim() ?: "")
        edtOccupation.setText(data.occupation?.trim() ?: "")
        edtRemarks.setText(data.remark?.trim() ?: "")
        edtMonthlyFamilyIncome.setText(data.monthlyFamilyIncome?.toString() ?: "")
        selectedMaritalStatus = data.maritalStatus
        selectedHouseType = data.houseType
        spMaritalStatus.setSelection(maritalStatus.indexOfFirst { it.id == data.maritalStatus }.coerceAtLeast(0))
        spHouseType.setSelection(houseTypes.indexOfFirst { it.name == data.houseType }.coerceAtLeast(0))
        selectedPinCode = data.pincode?.trim() ?: ""
        edtPinCode.setText(selectedPinCode)
        selectedCityId = data.cityId ?: 0
        selectedCityName = data.cityName?.trim() ?: ""
        edtCityVillage.setText(selectedCityName)
        selectedDistrictId = data.districtId ?: 0
        selectedDistrictName = data.districtName?.trim() ?: ""
        edtDistrict.setText(selectedDistrictName)
        selectedStateId = data.stateId ?: 0
        selectedStateName = data.stateName?.trim() ?: ""
        edtState.setText(selectedStateName)
        selectedUserId = data.aseUserId ?: 0
        selectedUserName = data.aseUserName?.trim() ?: ""
        edtASEUserId.setText(selectedUserName)
        createdUserId = data.vleUserId ?: 0
        createdUserName = data.vleUserName?.trim() ?: ""
        edtCreatedBy.setText(createdUserName)
        selectedLoanTypeId = data.loanTypeId
        selectedLoanTypeName = data.loanTypeName
        edtTenure.setText(data.tenure?.toString() ?: "")
        edtProcessingFees.setText(data.processingFees?.roundToInt()?.toString() ?: "")
        edtInstallmentAmount.setText(data.installmentAmount?.roundToInt()?.toString() ?: "")
        edtLoanAmount.setText(data.loanAmount?.let { String.format("%.2f", it) } ?: "")
        edtAdvanceAmount.setText(data.advanceAmount?.toString() ?: "")
        processingFeesPaymentModeId = data.processingFeesPaymentModeId
        processingFeesPaymentModeName = data.processingFeesPaymentModeName
        edtProcessingFeesPaymentMode.setText(processingFeesPaymentModeName ?: "")
        edtProcessingFeesTransactionId.setText(data.processingFeesTransactionId ?: "")
        advanceAmountPaymentModeId = data.advanceAmountPaymentModeId
        advanceAmountPaymentModeName = data.advanceAmountPaymentModeName
        edtAdvanceAmountPaymentMode.setText(advanceAmountPaymentModeName ?: "")
        edtAdvanceAmountTransactionId.setText(data.advanceAmountTransactionId ?: "")
        edtSecurityChequeNumber.setText(data.securityChequeNumber?.toString() ?: "")
        edtSecurityChequeBank.setText(data.securityChequeBankName ?: "")
        data.guarantor?.let { guarantor ->
            edtGuarantorName.setText(guarantor.guarantorName ?: "")
            relationId = guarantor.relationId
            relationName = guarantor.relationName
            edtRelation.setText(relationName ?: "")
            edtGuarantorMobileNo.setText(guarantor.mobileNo ?: "")
            edtGuarantorAge.setText(guarantor.age?.toString() ?: "")
            selectedGuarantorHouseType = guarantor.houseType
            spGuarantorHouseType.setSelection(houseTypes.indexOfFirst { it.name == guarantor.houseType }.coerceAtLeast(0))
            edtGuarantorAddress.setText(guarantor.address ?: "")
            edtGuarantorOccupation.setText(guarantor.occupation ?: "")
            guarantorKYCsDocumentList.clear()
            guarantorKYCsDocumentList.addAll(guarantor.guarantorKYCs ?: ArrayList())
            if (!guarantor.imageUploadPath.isNullOrBlank()) {
                guarantorUploadedDocumentData = DocumentData().apply { documentURL = guarantor.imageUploadPath; documentName = guarantor.imageUploadName }
                Picasso.get().load(SessionManager.url + guarantor.imageUploadPath!!.replace("~/", ""))
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(ivGuarantorImage)
            }
        }
        tolaProductList.clear()
        tolaProductList.addAll(data.tolaProductsDetails ?: ArrayList())
        tolaKYCsDocumentList.clear()
        tolaKYCsDocumentList.addAll(data.kyCs ?: ArrayList())
        houseVerificationDocumentList.clear()
        houseVerificationDocumentList.addAll(data.houseVerifications ?: ArrayList())
        processingFeesImages.clear()
        processingFeesImages.addAll(data.tolaDetailProcessingFeesImages ?: ArrayList())
        advanceAmountImages.clear()
        advanceAmountImages.addAll(data.tolaDetailAdvanceAmountImages ?: ArrayList())
        securityChequeImages.clear()
        securityChequeImages.addAll(data.tolaDetailSecurityChequeImages ?: ArrayList())
        emiCollectedDataList.clear()
        emiCollectedDataList.addAll(data.emiCollected ?: ArrayList())
        listData.visibility = if (tolaProductList.isNotEmpty()) View.VISIBLE else View.GONE
        listKYCsData.visibility = if (tolaKYCsDocumentList.isNotEmpty()) View.VISIBLE else View.GONE
        listGuarantorKYCsData.visibility = if (guarantorKYCsDocumentList.isNotEmpty()) View.VISIBLE else View.GONE
        listHouseVerificationData.visibility = if (houseVerificationDocumentList.isNotEmpty()) View.VISIBLE else View.GONE
        inquiryProductListAdapter?.notifyDataSetChanged()
        kycDocumentListAdapter?.notifyDataSetChanged()
        guarantorKYCImageAdapter?.notifyDataSetChanged()
        houseVerificationDocumentAdapter?.notifyDataSetChanged()
        processingFeesImageListAdapter?.notifyDataSetChanged()
        advanceAmountImageListAdapter?.notifyDataSetChanged()
        securityChequeImageListAdapter?.notifyDataSetChanged()
        collectionDetailListAdapter?.notifyDataSetChanged()
        if (!data.imageUploadPath.isNullOrBlank()) {
            uploadedDocumentData = DocumentData().apply { documentURL = data.imageUploadPath; documentName = data.imageUploadName }
            Picasso.get().load(SessionManager.url + data.imageUploadPath!!.replace("~/", ""))
                .error(R.drawable.avtar)
                .placeholder(R.drawable.avtar)
                .into(ivImage)
        }
        if (!data.status.isNullOrBlank()) {
            displayFooterStatus(data.status!!, data.otherStatusName ?: "")
        }
        // The Tola's owner editing a stored member keeps the save button.
        if (module.equals("Tola-create", true) && mode.equals("update", true)) updateFooterButton()
    }


    @Throws(ParseException::class)
    private fun displayFooterStatus(status: String, otherStatusName: String) {
        // Each call starts from a hidden action row. A branch below that does not turn it back on
        // leaves it hidden, which keeps a re-render after a delivery result from showing stale
        // buttons.
        isApproverFlow = false
        layoutApproveReject!!.visibility = View.GONE
        tvApprovalStatus!!.visibility = View.VISIBLE
        // The leading " - " joins this text onto a label placed before it.
        tvApprovalStatus!!.text = " - $otherStatusName"
        tvApprovalStatus!!.setTextColor(
            mActivity!!.resources.getColor(
                utils!!.getStatusColor(status),
                null
            )
        )
        // Opened from TolaDetailActivity by an approver of the tola's current stage: a member
        // awaiting approval is approved or rejected here.
        if (intent.getBooleanExtra("isApproverFlow", false) && (status == "01" || status == "02")) {
            isApproverFlow = true
            isFirstApprover = intent.getBooleanExtra("isFirstApprover", false)
            val isHindi = SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)
            layoutApproveReject.visibility = View.VISIBLE
            btnApprove.visibility = View.VISIBLE
            btnSubmit.visibility = View.VISIBLE
            btnApprove.text = getString(if (isHindi) R.string.lbl_approve_hindi else R.string.lbl_approve)
            btnSubmit.text = getString(if (isHindi) R.string.lbl_reject_hindi else R.string.lbl_reject)
            btnApprove.setOnClickListener { confirmApproveRejectDialog(mActivity, tolaDetailData!!.id!!, true) }
            btnSubmit.setOnClickListener { confirmApproveRejectDialog(mActivity, tolaDetailData!!.id!!, false) }
        }
        // Delivery actions appear only for status "99" or "100". equals on a null status is false,
        // so a null status shows none.
        if (tolaDetailData != null && (tolaDetailData!!.status.equals("99", ignoreCase = true)
                    || tolaDetailData!!.status.equals("100", ignoreCase = true))
        ) {
            if (isAgreementDone) {
                if (SessionManager.isAdmin || SessionManager.getId() == storeManagerId) {
                    // Applies only when no delivery is recorded and isDelivered is explicitly
                    // false. A null isDelivered shows no delivery actions.
                    if (tolaDetailData!!.tolaDetailDelivery == null && tolaDetailData!!.isDelivered != null && !tolaDetailData!!.isDelivered!!) {
                        layoutApproveReject!!.visibility = View.VISIBLE
                        btnSubmit!!.visibility = View.VISIBLE
                        if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(
                                R.string.lbl_hi
                            )
                        ) {
                            btnSubmit!!.text = getString(R.string.lbl_open_quadaro_app_hindi)
                        } else {
                            btnSubmit!!.text = getString(R.string.lbl_open_quadaro_app)
                        }
                        btnSubmit!!.setOnClickListener {
                            utils!!.openQuadaroApp(
                                mActivity,
                                GramHaatApplication.resource.getString(R.string.lbl_quadaro_package)
                            )
                        }

                        btnApprove!!.visibility = View.VISIBLE
                        // The sales order must be posted before delivery. Only an explicit false
                        // shows "post sales order". True or null falls through to the deliver
                        // button.
                        if (tolaDetailData!!.isSOPostedInERP != null && !tolaDetailData!!.isSOPostedInERP!!) {
                            if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(
                                    R.string.lbl_hi
                                )
                            ) {
                                btnApprove!!.text =
                                    getString(R.string.lbl_post_sales_order_hindi)
                            } else {
                                btnApprove!!.text =
                                    getString(R.string.lbl_post_sales_order)
                            }
                            btnApprove!!.setOnClickListener {
                                        // The installment amount is required in every flow.
                                        // Outside the master-updation flow it is the only check
                                        // before the post dialog.
                                        if (edtInstallmentAmount?.text.toString().trim()
                                                .equals("", ignoreCase = true)
                                        ) {
                                            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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
                                        } else {
                                            // The advance payment mode is demanded only in the
                                            // master-updation flow, and only when an advance
                                            // amount is entered and is not zero. A blank or "0"
                                            // advance skips this check.
                                            if (isMasterUpdationFlow() && edtAdvanceAmount?.text.toString().trim()
                                                    .equals("", ignoreCase = true)
                                                    .not() && edtAdvanceAmount!!.text.toString().trim()
                                                    .toDouble() != 0.0
                                            ) {
                                                // Any one of these counts as "no mode selected":
                                                // empty field text, blank stored name, or id 0. &&
                                                // binds tighter than ||, so a null id on its own
                                                // does not fail the check.
                                                if (edtAdvanceAmountPaymentMode!!.text.toString()
                                                        .trim().isEmpty() ||
                                                    advanceAmountPaymentModeName!!.trim()
                                                        .equals("", ignoreCase = true) ||
                                                    advanceAmountPaymentModeId != null && advanceAmountPaymentModeId == 0
                                                ) {
                                                    if (SessionManager.getSelectedLanguage() == getString(
                                                            R.string.lbl_hi
                                                        )
                                                    ) {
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
                                                    return@setOnClickListener
                                                }
                                            }

                                            // A non-zero advance amount also needs at least one
                                            // payment proof image.
                                            if (isMasterUpdationFlow() && edtAdvanceAmount?.text.toString().trim()
                                                    .equals("", ignoreCase = true)
                                                    .not() && edtAdvanceAmount!!.text.toString().trim()
                                                    .toDouble() != 0.0 && advanceAmountImages.isEmpty()
                                            ) {
                                                if (SessionManager.getSelectedLanguage() == getString(
                                                        R.string.lbl_hi
                                                    )
                                                ) {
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
                                                return@setOnClickListener
                                            }

                                            // Unlike the advance amount, the processing fee must
                                            // be entered in the master-updation flow. A value of 0
                                            // is accepted.
                                            if (isMasterUpdationFlow() && edtProcessingFees?.text.toString()
                                                    .trim()
                                                    .equals("", ignoreCase = true)
                                            ) {
                                                if (SessionManager.getSelectedLanguage() == getString(
                                                        R.string.lbl_hi
                                                    )
                                                ) {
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
                                                return@setOnClickListener
                                            }

                                            // The processing fee payment mode is required whenever
                                            // the flow applies, even for a fee of 0. The same
                                            // three conditions as the advance mode mark it
                                            // unselected.
                                            if (isMasterUpdationFlow() && (edtProcessingFeesPaymentMode!!.text.toString()
                                                    .trim().isEmpty() ||
                                                processingFeesPaymentModeName!!.trim()
                                                    .equals("", ignoreCase = true) ||
                                                processingFeesPaymentModeId != null && processingFeesPaymentModeId == 0)
                                            ) {
                                                if (SessionManager.getSelectedLanguage() == getString(
                                                        R.string.lbl_hi
                                                    )
                                                ) {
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
                                                return@setOnClickListener
                                            }

                                            // This last check uses if/else rather than an early
                                            // return. The post dialog is reached only when fee
                                            // images exist or the flow does not apply.
                                            if (isMasterUpdationFlow() && processingFeesImages.isEmpty()) {
                                                if (SessionManager.getSelectedLanguage() == getString(
                                                        R.string.lbl_hi
                                                    )
                                                ) {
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
                                                // Needs a non-null record id.
                                                postSalesOrderDialog(
                                                    mActivity!!,
                                                    tolaDetailData!!.id!!
                                                )
                                            }
                                        }
                                    }
                        } else {
                            //deliver button
                            if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(
                                    R.string.lbl_hi
                                )
                            ) {
                                btnApprove!!.text = getString(R.string.lbl_deliver_hindi)
                            } else {
                                btnApprove!!.text = getString(R.string.lbl_deliver)
                            }
                            // Opens CreateDeliveryActivity in "insert" mode. Its result comes back
                            // through startTolaDeliveryResult, which refreshes this screen.
                            btnApprove!!.setOnClickListener {
                                val intent = Intent(
                                    mActivity!!,
                                    CreateDeliveryActivity::class.java
                                )
                                // The cast selects the Serializable putExtra overload for the
                                // record and the nullable position.
                                intent.putExtra("data", tolaDetailData as Serializable?)
                                intent.putExtra("tolaDetailId", tolaDetailData!!.id!!)
                                intent.putExtra("position", position as Serializable?)
                                intent.putExtra("mode", "insert")
                                intent.putExtra("module", module)
                                startTolaDeliveryResult.launch(intent)
                            }
                        }
                    }
                }
            }
        }
        // Completed takes precedence over fore-closed, and fore-closed over delivered. Only the
        // first matching flag is rendered, and it replaces the status text and colour set at the
        // top.
        if (tolaDetailData != null && tolaDetailData!!.isCompleted != null && tolaDetailData!!.isCompleted!!) {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                tvApprovalStatus!!.text =
                    " - " + getString(R.string.lbl_completed_hindi)
            } else {
                tvApprovalStatus!!.text = " - " + getString(R.string.lbl_completed)
            }
            tvApprovalStatus!!.setTextColor(
                mActivity!!.resources.getColor(
                    R.color.color_light_green,
                    null
                )
            )
            // The action row is shown here even if the status 99/100 block left it hidden.
            layoutApproveReject!!.visibility = View.VISIBLE
            btnSubmit!!.visibility = View.VISIBLE
            if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(
                    R.string.lbl_hi
                )
            ) {
                btnSubmit!!.text = getString(R.string.lbl_open_quadaro_app_hindi)
            } else {
                btnSubmit!!.text = getString(R.string.lbl_open_quadaro_app)
            }
            btnSubmit!!.setOnClickListener {
                utils!!.openQuadaroApp(
                    mActivity,
                    GramHaatApplication.resource.getString(R.string.lbl_quadaro_package)
                )
            }
            // The icon and the button both start the same EMI card download. It starts only when
            // the write permission check and then the read permission check both return true.
            ibDownloadEMICard!!.visibility = View.VISIBLE
            ibDownloadEMICard!!.setOnClickListener {
                if (utils!!.checkWritePermission(mActivity)) {
                    if (utils!!.checkReadPermission(mActivity)) {
                        downloadEMIDialog(mActivity!!, tolaDetailData!!.id!!)
                    }
                }
            }
            // This replaces any label and listener the status 99/100 block put on btnApprove.
            btnApprove!!.visibility = View.VISIBLE
            if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(
                    R.string.lbl_hi
                )
            ) {
                btnApprove!!.text = getString(R.string.lbl_download_emi_card_hindi)
            } else {
                btnApprove!!.text = getString(R.string.lbl_download_emi_card)
            }
            btnApprove!!.setOnClickListener {
                if (utils!!.checkWritePermission(mActivity)) {
                    if (utils!!.checkReadPermission(mActivity)) {
                        downloadEMIDialog(mActivity!!, tolaDetailData!!.id!!)
                    }
                }
            }
        } else if (tolaDetailData != null && tolaDetailData!!.isForeClose != null && tolaDetailData!!.isForeClose!!) {
            // Only the submit button is hidden here. The action row and btnApprove keep whatever
            // state the blocks above gave them.
            btnSubmit!!.visibility = View.GONE
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                tvApprovalStatus!!.text =
                    " - " + getString(R.string.lbl_fore_closed_hindi)
            } else {
                tvApprovalStatus!!.text = " - " + getString(R.string.lbl_fore_closed)
            }
            tvApprovalStatus!!.setTextColor(
                mActivity!!.resources.getColor(
                    R.color.color_rejected,
                    null
                )
            )
            // The fore-close detail line is made visible only when foreCloseById is set. Otherwise
            // its visibility is left unchanged.
            if (tolaDetailData!!.foreCloseById != null) {
                tvForeClosedDetail!!.visibility = View.VISIBLE
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    // In Hindi, the Hindi name is preferred, then the English name, then the date
                    // alone, and otherwise the text is empty. Each case with a name also needs a
                    // non-blank date.
                    if (tolaDetailData!!.foreCloseByNameHi != null && tolaDetailData!!.foreCloseByNameHi!!.isBlank()
                            .not() && tolaDetailData!!.foreCloseDate != null && tolaDetailData!!.foreCloseDate!!.isBlank()
                            .not()
                    ) {
                        // The date is converted from the API format to the display format. The
                        // trim with it <= ' ' strips spaces and control characters as well.
                        // Example: " - Fore Closed By <name> @<display date>".
                        tvForeClosedDetail!!.text =
                            " - द्वारा फोर क्लोज्ड " + tolaDetailData!!.foreCloseByNameHi!!.trim { it <= ' ' } +
                                    " @" + GramHaatApplication.api_date_format!!.parse(
                                tolaDetailData!!.foreCloseDate!!.trim { it <= ' ' })?.let {
                                GramHaatApplication.dateFormat!!.format(
                                    it
                                )
                            }
                    } else if (tolaDetailData!!.foreCloseByName != null && tolaDetailData!!.foreCloseByName!!.isBlank()
                            .not() && tolaDetailData!!.foreCloseDate != null && tolaDetailData!!.foreCloseDate!!.isBlank()
                            .not()
                    ) {
                        tvForeClosedDetail!!.text =
                            " - Fore Closed By " + tolaDetailData!!.foreCloseByName!!.trim { it <= ' ' } +
                                    " @" + GramHaatApplication.api_date_format!!.parse(
                                tolaDetailData!!.foreCloseDate!!.trim { it <= ' ' })?.let {
                                GramHaatApplication.dateFormat!!.format(
                                    it
                                )
                            }
                    } else if (tolaDetailData!!.foreCloseDate != null && tolaDetailData!!.foreCloseDate!!.isBlank()
                            .not()
                    ) {
                        tvForeClosedDetail!!.text =
                            "@" + GramHaatApplication.api_date_format!!.parse(
                                tolaDetailData!!.foreCloseDate!!.trim { it <= ' ' })?.let {
                                GramHaatApplication.dateFormat!!.format(
                                    it
                                )
                            }
                    } else {
                        // Clears any earlier text when neither a name nor a date is present.
                        tvForeClosedDetail!!.text = ""
                    }
                } else {
                    // In English, the Hindi name is ignored: English name with date, then date
                    // alone, otherwise empty.
                    if (tolaDetailData!!.foreCloseByName != null && tolaDetailData!!.foreCloseByName!!.isBlank()
                            .not() && tolaDetailData!!.foreCloseDate != null && tolaDetailData!!.foreCloseDate!!.isBlank()
                            .not()
                    ) {
                        tvForeClosedDetail!!.text =
                            " - Fore Closed By " + tolaDetailData!!.foreCloseByName!!.trim { it <= ' ' } +
                                    " @" + GramHaatApplication.api_date_format!!.parse(
                                tolaDetailData!!.foreCloseDate!!.trim { it <= ' ' })?.let {
                                GramHaatApplication.dateFormat!!.format(
                                    it
                                )
                            }
                    } else if (tolaDetailData!!.foreCloseDate != null && tolaDetailData!!.foreCloseDate!!.isBlank()
                            .not()
                    ) {
                        tvForeClosedDetail!!.text =
                            "@" + GramHaatApplication.api_date_format!!.parse(
                                tolaDetailData!!.foreCloseDate!!.trim { it <= ' ' })?.let {
                                GramHaatApplication.dateFormat!!.format(
                                    it
                                )
                            }
                    } else {
                        tvForeClosedDetail!!.text = ""
                    }
                }
            }
        } else if (tolaDetailData != null && tolaDetailData!!.isDelivered != null && tolaDetailData!!.isDelivered!!) {
            if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                tvApprovalStatus!!.text =
                    " - " + getString(R.string.lbl_delivered_hindi)
            } else {
                tvApprovalStatus!!.text = " - " + getString(R.string.lbl_delivered)
            }
            tvApprovalStatus!!.setTextColor(
                mActivity!!.resources.getColor(
                    R.color.color_primary_text,
                    null
                )
            )
            // As in the completed branch, this re-shows the action row and overrides btnApprove's
            // label and listener.
            layoutApproveReject!!.visibility = View.VISIBLE
            btnSubmit!!.visibility = View.VISIBLE
            if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(
                    R.string.lbl_hi
                )
            ) {
                btnSubmit!!.text = getString(R.string.lbl_open_quadaro_app_hindi)
            } else {
                btnSubmit!!.text = getString(R.string.lbl_open_quadaro_app)
            }
            btnSubmit!!.setOnClickListener {
                utils!!.openQuadaroApp(
                    mActivity,
                    GramHaatApplication.resource.getString(R.string.lbl_quadaro_package)
                )
            }
            ibDownloadEMICard!!.visibility = View.VISIBLE
            ibDownloadEMICard!!.setOnClickListener {
                if (utils!!.checkWritePermission(mActivity)) {
                    if (utils!!.checkReadPermission(mActivity)) {
                        downloadEMIDialog(mActivity!!, tolaDetailData!!.id!!)
                    }
                }
            }
            btnApprove!!.visibility = View.VISIBLE
            if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(
                    R.string.lbl_hi
                )
            ) {
                btnApprove!!.text = getString(R.string.lbl_download_emi_card_hindi)
            } else {
                btnApprove!!.text = getString(R.string.lbl_download_emi_card)
            }
            btnApprove!!.setOnClickListener {
                if (utils!!.checkWritePermission(mActivity)) {
                    if (utils!!.checkReadPermission(mActivity)) {
                        downloadEMIDialog(mActivity!!, tolaDetailData!!.id!!)
                    }
                }
            }
        }
        // Every branch of this chain sets the sync link's visibility, so no call leaves it in an
        // earlier state. The link is shown only for status 99/100, agreement done, admin or store
        // manager, delivered, advance not yet posted to ERP, and an advance amount above 0.
        if (tolaDetailData != null && (tolaDetailData!!.status.equals(
                "99",
                ignoreCase = true
            ) || tolaDetailData!!.status.equals("100", ignoreCase = true))
        ) {
            if (isAgreementDone) {
                if (SessionManager.isAdmin || SessionManager.getId() == storeManagerId) {
                    if (tolaDetailData!!.isDelivered != null && tolaDetailData!!.isDelivered!!) {
                        // Only an explicit false counts as "not yet posted". Null hides the link.
                        if (tolaDetailData!!.isAdvancePaymentPostERP != null && !tolaDetailData!!.isAdvancePaymentPostERP!!) {
                            // A null or 0.0 advance amount hides the link. For example, 1500.0
                            // shows it and 0.0 does not.
                            if (tolaDetailData!!.advanceAmount != null && tolaDetailData!!.advanceAmount!! > 0.0) {
                                tvSyncAdvanceAmount!!.visibility = View.VISIBLE
                                tvSyncAdvanceAmount!!.setOnClickListener {
                                    syncAdvanceAmountDialog(
                                        mActivity!!,
                                        tolaDetailData!!.id!!
                                    )
                                }
                            } else {
                                tvSyncAdvanceAmount!!.visibility = View.GONE
                            }
                        } else {
                            tvSyncAdvanceAmount!!.visibility = View.GONE
                        }
                    } else {
                        tvSyncAdvanceAmount!!.visibility = View.GONE
                    }
                } else {
                    tvSyncAdvanceAmount!!.visibility = View.GONE
                }
            } else {
                tvSyncAdvanceAmount!!.visibility = View.GONE
            }
        } else {
            tvSyncAdvanceAmount!!.visibility = View.GONE
        }
    }


    private fun launchBarcodeScannerActivity() {
        // When the permission is missing, this call only requests it under code 200 and does not
        // start the scanner.
        if (ContextCompat.checkSelfPermission(
                mActivity,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Permission is not granted
            ActivityCompat.requestPermissions(
                mActivity, arrayOf(Manifest.permission.CAMERA),
                zbarCameraPermission
            )
        } else {
            // Permission has already been granted
            val intent = Intent(mActivity, BarcodeScannerActivity::class.java)
            startBarcodeScannerResult.launch(intent)
        }
    }

    fun updateFooterButton() {
        layoutApproveReject.visibility = View.VISIBLE
        btnSubmit.visibility = View.VISIBLE
        btnApprove.visibility = View.GONE
        // This throws if no language has been selected yet.
        if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.getResource().getString(R.string.lbl_hi)) {
            btnSubmit.text = getString(R.string.lbl_submit_hindi)
        } else {
            btnSubmit.text = getString(R.string.lbl_submit)
        }
        // save the customer detail on submit
        btnSubmit.setOnClickListener {
            saveCustomerDetail()
        }
    }


    /**
     * select photo from camera and gallery
     */
    private fun selectPhoto() {
        val items = arrayOf<CharSequence>("Take Photo", "Choose From Library", "Cancel")
        val builder = AlertDialog.Builder(mActivity)
        builder.setTitle("Add Photo!")
        builder.setItems(items, DialogInterface.OnClickListener { dialog, item ->
            when {
                // Branches match on the label text, so each label here must stay identical to its
                // entry in items.
                items[item] == "Take Photo" -> {

                    // The path and URI are kept in fields so the camera callback can still reach
                    // them after the camera returns.
                    mImageCompressionUtil = ImageCompressionUtil(mActivity)
                    mImageCompressionUtil!!.setFilePath(mImageCompressionUtil!!.getFilename(mActivity))
                    imageFilePath = mImageCompressionUtil!!.filePath
                    val file = File(imageFilePath)
                    // Intent for click image yourself
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // The authority is the package name plus the app_provider_name suffix. It must
                    // match a FileProvider authority declared for this app, or getUriForFile
                    // throws IllegalArgumentException.
                    captureFileUri = FileProvider.getUriForFile(
                        applicationContext,
                        applicationContext.packageName + GramHaatApplication.getResource().getString(R.string.app_provider_name), file
                    )
                    // With EXTRA_OUTPUT the camera writes the full image to this URI and may
                    // return no data. That is why the callback shows captureFileUri instead of
                    // reading the result intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri)
                    startCameraResult.launch(intent)
                }

                items[item] == "Choose From Library" -> {
                    // Intent for select image from gallery.
                    val intent = Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    )
                    intent.type = "image/*"
                    startGalleryResult.launch(Intent.createChooser(intent, "Select File"))
                }

                items[item] == "Cancel" -> {
                    dialog.dismiss()
                }
            }
        })
        builder.show()
    }


    // Fills the pin code, city, district and state fields from a pin code lookup result;
    // names are shown in Hindi when that language is selected and a Hindi name exists.
    @SuppressLint("SetTextI18n")
    private fun setPinCodeData(pinCode: PinCodeData) {
        //Pin Code
        if (pinCode.pincode != null && !pinCode.pincode.isNullOrBlank() && !pinCode.pincode!!.trim()
                .toString()
                .equals("", true)
        ) {
            // The trimmed pin code is both stored and shown, so "  123456 " becomes "123456".
            selectedPinCode = pinCode.pincode!!.trim().toString()
            edtPinCode!!.setText(selectedPinCode)
            //City
            if (pinCode.cityId != null) {
                // The id is stored even when the name turns out blank, so a non-zero id can sit
                // beside an empty selectedCityName.
                selectedCityId = pinCode.cityId!!
                // A city name is only used when cityId is present. A lookup with a name but a null
                // cityId resets the id to 0 and clears the name and field in the else branch.
                if (pinCode.cityName != null && !pinCode.cityName.isNullOrBlank() && !pinCode.cityName!!.trim()
                        .toString()
                        .equals("", true)
                ) {
                    selectedCityName = pinCode.cityName!!.trim().toString()
                    edtCityVillage!!.setText(selectedCityName)
                } else {
                    selectedCityName = ""
                    edtCityVillage!!.setText(selectedCityName)
                }
                // The field may show the Hindi name, but selectedCityName keeps the trimmed
                // default-language name set above. The same holds for district and state, so the
                // selected names never depend on the display language.
                if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                    if (pinCode.cityNameHi != null && !pinCode.cityNameHi.isNullOrBlank() && !pinCode.cityNameHi!!.trim()
                            .toString().equals("", true)
                    ) {
                        // In Hindi, a blank Hindi name falls back to the default name, and then to
                        // an empty field.
                        edtCityVillage!!.setText(pinCode.cityNameHi!!.trim().toString())
                    } else {
                        if (pinCode.cityName != null && !pinCode.cityName.isNullOrBlank() && !pinCode.cityName!!.trim()
                                .toString().equals("", true)
                        ) {
                            edtCityVillage!!.setText(pinCode.cityName!!.trim().toString())
                        } else {
                            edtCityVillage!!.setText("")
                        }
                    }
                } else {
                    // In any language other than Hindi, only the default name is shown, and a
                    // blank one leaves the field empty.
                    if (pinCode.cityName != null && !pinCode.cityName.isNullOrBlank() && !pinCode.cityName!!.trim()
                            .toString().equals("", true)
                    ) {
                        edtCityVillage!!.setText(pinCode.cityName!!.trim().toString())
                    } else {
                        edtCityVillage!!.setText("")
                    }
                }
            } else {
                selectedCityId = 0
                selectedCityName = ""
                edtCityVillage!!.setText(selectedCityName)
            }
            //District
            if (pinCode.districtId != null) {
                selectedDistrictId = pinCode.districtId!!
                if (pinCode.districtName != null && !pinCode.districtName.isNullOrBlank() && !pinCode.districtName!!.trim()
                        .toString()
                        .equals("", true)
                ) {
                    selectedDistrictName = pinCode.districtName!!.trim().toString()
                    edtDistrict!!.setText(selectedDistrictName)
                } else {
                    selectedDistrictName = ""
                    edtDistrict!!.setText(selectedDistrictName)
                }
                // The language check reads mActivity, so mActivity must be set before this runs or
                // the !! throws. The same holds for the four edit-text fields.
                if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                    if (pinCode.districtNameHi != null && !pinCode.districtNameHi.isNullOrBlank() && !pinCode.districtNameHi!!.trim()
                            .toString().equals("", true)
                    ) {
                        edtDistrict!!.setText(pinCode.districtNameHi!!.trim().toString())
                    } else {
                        if (pinCode.districtName != null && !pinCode.districtName.isNullOrBlank() && !pinCode.districtName!!.trim()
                                .toString().equals("", true)
                        ) {
                            edtDistrict!!.setText(pinCode.districtName!!.trim().toString())
                        } else {
                            edtDistrict!!.setText("")
                        }
                    }
                } else {
                    if (pinCode.districtName != null && !pinCode.districtName.isNullOrBlank() && !pinCode.districtName!!.trim()
                            .toString().equals("", true)
                    ) {
                        edtDistrict!!.setText(pinCode.districtName!!.trim().toString())
                    } else {
                        edtDistrict!!.setText("")
                    }
                }
            } else {
                selectedDistrictId = 0
                selectedDistrictName = ""
                edtDistrict!!.setText(selectedDistrictName)
            }
            //State
            if (pinCode.stateId != null) {
                selectedStateId = pinCode.stateId!!
                if (pinCode.stateName != null && !pinCode.stateName.isNullOrBlank() && !pinCode.stateName!!.trim()
                        .toString()
                        .equals("", true)
                ) {
                    selectedStateName = pinCode.stateName!!.trim().toString()
                    edtState!!.setText(selectedStateName)
                } else {
                    selectedStateName = ""
                    edtState!!.setText(selectedStateName)
                }
                if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                    if (pinCode.stateNameHi != null && !pinCode.stateNameHi.isNullOrBlank() && !pinCode.stateNameHi!!.trim()
                            .toString().equals("", true)
                    ) {
                        edtState!!.setText(pinCode.stateNameHi!!.trim().toString())
                    } else {
                        if (pinCode.stateName != null && !pinCode.stateName.isNullOrBlank() && !pinCode.stateName!!.trim()
                                .toString().equals("", true)
                        ) {
                            edtState!!.setText(pinCode.stateName!!.trim().toString())
                        } else {
                            edtState!!.setText("")
                        }
                    }
                } else {
                    if (pinCode.stateName != null && !pinCode.stateName.isNullOrBlank() && !pinCode.stateName!!.trim()
                            .toString().equals("", true)
                    ) {
                        edtState!!.setText(pinCode.stateName!!.trim().toString())
                    } else {
                        edtState!!.setText("")
                    }
                }
            } else {
                selectedStateId = 0
                selectedStateName = ""
                edtState!!.setText(selectedStateName)
            }
        } else {
            // A blank or null pin code resets every id to 0 and every name to "", even if the
            // lookup carried city, district or state data.
            selectedPinCode = ""
            edtPinCode!!.setText(selectedPinCode)
            //City
            selectedCityId = 0
            selectedCityName = ""
            edtCityVillage!!.setText(selectedCityName)
            //District
            selectedDistrictId = 0
            selectedDistrictName = ""
            edtDistrict!!.setText(selectedDistrictName)
            //State
            selectedStateId = 0
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
        }
    }


    /**
     * Accepts the user only when id is non-null and name is non-blank. Otherwise the selection is
     * cleared to 0 and the field is emptied.
     */
    internal fun setUserData(userData: UserData) {
        // set Data
        if (null != userData.id && null != userData.name && !userData.name!!.isBlank() && !userData.name!!.trim().equals("", ignoreCase = true)) {
            selectedUserId = userData.id!!

            // Always holds the trimmed name, never nameHi, even when the field shows the Hindi
            // name.
            selectedUserName = if (null != userData.name && !userData.name!!.isBlank() && !userData.name!!.trim().equals("", ignoreCase = true)) {
                userData.name!!.trim()
            } else {
                ""
            }

            // This text is provisional and the language branch below overwrites it. With Hindi
            // selected and a blank nameHi, the field falls back to name.
            edtASEUserId!!.setText(selectedUserName)
            // mActivity must be set before this runs, or the !! throws.
            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                if (null != userData.nameHi && !userData.nameHi!!.isBlank() && !userData.nameHi!!.trim().equals("", ignoreCase = true)) {
                    edtASEUserId!!.setText(userData.nameHi!!.trim())
                } else if (null != userData.name && !userData.name!!.isBlank() && !userData.name!!.trim().equals("", ignoreCase = true)) {
                    edtASEUserId!!.setText(userData.name!!.trim())
                } else {
                    edtASEUserId!!.setText("")
                }
            } else {
                if (null != userData.name && !userData.name!!.isBlank() && !userData.name!!.trim().equals("", ignoreCase = true)) {
                    edtASEUserId!!.setText(userData.name!!.trim())
                } else {
                    edtASEUserId!!.setText("")
                }
            }
        } else {
            selectedUserId = 0
            selectedUserName = ""
            edtASEUserId!!.setText(selectedUserName)
        }

        // Runs on both paths, so the field loses focus whether the pick was accepted or cleared.
        edtASEUserId!!.clearFocus()
    }

    /**
     * Same rules as setUserData, applied to the VLE field and selection.
     */
    internal fun setVLEUserData(userData: UserData) {
        // set Data
        if (null != userData.id && null != userData.name && !userData.name!!.isBlank() && !userData.name!!.trim().equals("", ignoreCase = true)) {
            selectedVLEUserId = userData.id!!

            selectedVLEUserName = if (null != userData.name && !userData.name!!.isBlank() && !userData.name!!.trim().equals("", ignoreCase = true)) {
                userData.name!!.trim()
            } else {
                ""
            }

            edtVLEUserId!!.setText(selectedVLEUserName)
            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                if (null != userData.nameHi && !userData.nameHi!!.isBlank() && !userData.nameHi!!.trim().equals("", ignoreCase = true)) {
                    edtVLEUserId!!.setText(userData.nameHi!!.trim())
                } else if (null != userData.name && !userData.name!!.isBlank() && !userData.name!!.trim().equals("", ignoreCase = true)) {
                    edtVLEUserId!!.setText(userData.name!!.trim())
                } else {
                    edtVLEUserId!!.setText("")
                }
            } else {
                if (null != userData.name && !userData.name!!.isBlank() && !userData.name!!.trim().equals("", ignoreCase = true)) {
                    edtVLEUserId!!.setText(userData.name!!.trim())
                } else {
                    edtVLEUserId!!.setText("")
                }
            }
        } else {
            selectedVLEUserId = 0
            selectedVLEUserName = ""
            edtVLEUserId!!.setText(selectedVLEUserName)
        }

        edtVLEUserId!!.clearFocus()
    }

    /**
     * Unlike the user setters, only the id is required. A mode with a blank name is kept, with
     * processingFeesPaymentModeName set to "".
     */
    private fun setProcessingFeesPaymentModeData(paymentModeData: PaymentModeData) {
        // set Data
        if (null != paymentModeData.id) {
            processingFeesPaymentModeId = paymentModeData.id!!

            processingFeesPaymentModeName = if (null != paymentModeData.name && !paymentModeData.name!!.isBlank() && !paymentModeData.name!!.trim().equals("", ignoreCase = true)) {
                paymentModeData.name!!.trim()
            } else {
                ""
            }

            edtProcessingFeesPaymentMode!!.setText(processingFeesPaymentModeName)
            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                if (null != paymentModeData.nameHi && !paymentModeData.nameHi!!.isBlank() && !paymentModeData.nameHi!!.trim().equals("", ignoreCase = true)) {
                    edtProcessingFeesPaymentMode!!.setText(paymentModeData.nameHi!!.trim())
                } else if (null != paymentModeData.name && !paymentModeData.name!!.isBlank() && !paymentModeData.name!!.trim().equals("", ignoreCase = true)) {
                    edtProcessingFeesPaymentMode!!.setText(paymentModeData.name!!.trim())
                } else {
                    edtProcessingFeesPaymentMode!!.setText("")
                }
            } else {
                if (null != paymentModeData.name && !paymentModeData.name!!.isBlank() && !paymentModeData.name!!.trim().equals("", ignoreCase = true)) {
                    edtProcessingFeesPaymentMode!!.setText(paymentModeData.name!!.trim())
                } else {
                    edtProcessingFeesPaymentMode!!.setText("")
                }
            }
            // The footer is refreshed only in these flows and only for a mode with an id, not when
            // the selection is cleared.
            if (isApproverFlow || isMasterUpdationFlow()) {
                updateFooterButton()
            }
        } else {
            // Resets to 0 rather than null, as noted on processingFeesPaymentModeId.
            processingFeesPaymentModeId = 0
            processingFeesPaymentModeName = ""
            edtProcessingFeesPaymentMode!!.setText(processingFeesPaymentModeName)
        }

        edtProcessingFeesPaymentMode!!.clearFocus()
    }


    private fun setAdvanceAmountPaymentModeData(paymentModeData: PaymentModeData) {

        if (paymentModeData.id != null) {
            advanceAmountPaymentModeId = paymentModeData.id!!
            // The stored name is always the trimmed English name, even when the field shows the
            // Hindi one below. A null or blank name is stored as an empty string.
            advanceAmountPaymentModeName =
                if (paymentModeData.name != null && !paymentModeData.name!!.isBlank() && !paymentModeData.name!!.trim()
                        .toString().equals("", true)
                ) paymentModeData.name!!.trim().toString() else ""
            edtAdvanceAmountPaymentMode!!.setText(advanceAmountPaymentModeName)

            // This only changes the displayed text. With Hindi selected, nameHi is shown, falling
            // back to name, then to empty text. The stored id and name stay as set above.
            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {

                if (paymentModeData.nameHi != null && !paymentModeData.nameHi!!.isBlank() && !paymentModeData.nameHi!!.trim()
                        .toString().equals("", true)
                ) edtAdvanceAmountPaymentMode!!.setText(paymentModeData.nameHi!!.trim().toString()) else if (paymentModeData.name != null && !paymentModeData.name!!.isBlank() && !paymentModeData.name!!.trim()
                        .toString().equals("", true)
                ) edtAdvanceAmountPaymentMode!!.setText(paymentModeData.name!!.trim().toString()) else edtAdvanceAmountPaymentMode!!.setText(
                    ""
                )
            } else {
                if (paymentModeData.name != null && !paymentModeData.name!!.isBlank() && !paymentModeData.name!!.trim()
                        .toString().equals("", true)
                ) edtAdvanceAmountPaymentMode!!.setText(paymentModeData.name!!.trim().toString()) else edtAdvanceAmountPaymentMode!!.setText(
                    ""
                )
            }

            // The footer button is refreshed only in the approver and master-updation flows, and
            // only when a mode with an id is chosen.
            if (isApproverFlow || isMasterUpdationFlow()) {
                updateFooterButton()
            }

        } else {
            // A null id clears the selection to id 0 and an empty name rather than null, so 0
            // marks "no mode chosen".
            advanceAmountPaymentModeId = 0
            advanceAmountPaymentModeName = ""
            edtAdvanceAmountPaymentMode!!.setText(advanceAmountPaymentModeName)
        }

        // Focus is dropped on every call, whether or not a mode was set.
        edtAdvanceAmountPaymentMode!!.clearFocus()
    }

    private fun setRelationData(relationData: DepositDocumentTypeData) {

        if (relationData.id != null) {
            relationId = relationData.id!!
            // This follows the same rule as the payment mode: the stored name is the trimmed
            // English name, and the display may switch to Hindi.
            relationName =
                if (relationData.name != null && !relationData.name!!.isBlank() && !relationData.name!!.trim()
                        .toString().equals("", true)
                ) relationData.name!!.trim().toString() else ""
            edtRelation!!.setText(relationName)

            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {

                if (relationData.nameHi != null && !relationData.nameHi!!.isBlank() && !relationData.nameHi!!.trim()
                        .toString().equals("", true)
                ) edtRelation!!.setText(relationData.nameHi!!.trim().toString()) else if (relationData.name != null && !relationData.name!!.isBlank() && !relationData.name!!.trim()
                        .toString().equals("", true)
                ) edtRelation!!.setText(relationData.name!!.trim().toString()) else edtRelation!!.setText("")
            } else {
                if (relationData.name != null && !relationData.name!!.isBlank() && !relationData.name!!.trim()
                        .toString().equals("", true)
                ) edtRelation!!.setText(relationData.name!!.trim().toString()) else edtRelation!!.setText(
                    ""
                )
            }

        } else {
            // A null id resets to 0 and an empty name, as for the payment mode. Unlike that case,
            // no footer refresh happens here.
            relationId = 0
            relationName = ""
            edtRelation!!.setText(relationName)
        }

        edtRelation!!.clearFocus()
    }

    /**
     * The field is lateinit, so calling this before the matching setter throws
     * UninitializedPropertyAccessException.
     */
    fun getDateSetListenerProcessingFeesDate(): DatePickerDialog.OnDateSetListener {
        return dateSetListenerProcessingFeesDate
    }

    fun setDateSetListenerProcessingFeesDate(dateSetListenerProcessingFeesDate: DatePickerDialog.OnDateSetListener) {
        this.dateSetListenerProcessingFeesDate = dateSetListenerProcessingFeesDate
    }

    /**
     * This getter throws if setDateSetListenerAdvanceAmountDate has not run first.
     */
    fun getDateSetListenerAdvanceAmountDate(): DatePickerDialog.OnDateSetListener {
        return dateSetListenerAdvanceAmountDate
    }

    fun setDateSetListenerAdvanceAmountDate(dateSetListenerAdvanceAmountDate: DatePickerDialog.OnDateSetListener) {
        this.dateSetListenerAdvanceAmountDate = dateSetListenerAdvanceAmountDate
    }

    private fun pinCodeListAPICall() {

        // mActivity must be assigned before any API call, or this !! throws.
        val customLoader = CustomLoaderDialog(mActivity!!)
        customLoader.show(false)
        val apiEndPoint: ApiInterface = RetrofitClient.apiEndPoint
        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        // A single rule keeps only records whose InActive equals "false", so only active entries
        // are listed. The value is sent as a string.
        filterConditions.condition = "and"
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions
        // The Gson round trip turns the query POJO into the JsonObject body the endpoint expects.
        val jsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        val call = apiEndPoint.pinCodeList(jsonObject!!, "Bearer " + SessionManager.token)
        // The call runs asynchronously, so the loader stays shown after this method returns and is
        // handed to the callback.
        call.enqueue(TolaCustomerDetailActivityPinCodeListCallback(customLoader, this))
    }

    private fun loanTypeListAPICall() {

        val customLoader = CustomLoaderDialog(mActivity!!)
        customLoader.show(false)
        val apiEndPoint: ApiInterface = RetrofitClient.apiEndPoint
        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        // This uses the same active-only filter as the pin code list.
        filterConditions.condition = "and"
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions
        val jsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        val call = apiEndPoint.loanTypeList(jsonObject!!, "Bearer " + SessionManager.token)
        call.enqueue(LoanTypeListCallback(customLoader, this))
    }

    private fun relationListAPICall() {

        val customLoader = CustomLoaderDialog(mActivity!!)
        customLoader.show(false)
        val apiEndPoint: ApiInterface = RetrofitClient.apiEndPoint
        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        // This uses the same active-only filter as the pin code list.
        filterConditions.condition = "and"
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions
        val jsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        val call = apiEndPoint.relationList(jsonObject!!, "Bearer " + SessionManager.token)
        call.enqueue(TolaCustomerDetailActivityRelationListCallback(customLoader, this))
    }

    private fun uploadDocumentAPICall(attachment: File, bitmap: Bitmap) {

        val customLoader = CustomLoaderDialog(mActivity!!)
        customLoader.show(false)
        val apiEndPoint: ApiInterface = RetrofitClient.apiEndPoint
        // Only the file is sent. The bitmap is not uploaded and is only passed on to the callback.
        val fileParts = arrayListOf(utils!!.prepareFilePart(attachment))
        val call = apiEndPoint.uploadDocument(fileParts, "Bearer " + SessionManager.token)
        call.enqueue(TolaCustomerDetailActivityUploadDocumentCallback(customLoader, this, bitmap))
    }

    private fun userListAPICall() {

        val customLoader = CustomLoaderDialog(mActivity!!)
        customLoader.show(false)
        val apiEndPoint: ApiInterface = RetrofitClient.apiEndPoint
        val querySpecsPojo = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        // This uses the same active-only filter, and the admin flag below further narrows the
        // result.
        filterConditions.condition = "and"
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filterConditions.rules = ArrayList()
        filterConditions.rules!!.add(rule)
        querySpecsPojo.filterConditions = filterConditions
        val jsonObject = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        // Non-admin users get only their own list
        val call = apiEndPoint.userList(
            !SessionManager.isAdmin,
            jsonObject!!,
            "Bearer " + SessionManager.token
        )
        call.enqueue(TolaCustomerDetailUserListCallback(customLoader, this))
    }


    /**
     * Payment Mode list api
     */
    private fun paymentModeListAPICall() {
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        val apiEndPoint: ApiInterface = RetrofitClient.apiEndPoint
        val pojo = QuerySpecsPojo()
        val filterCondition = FilterConditions()
        // One rule, joined with "and", limits the list to records whose InActive field is "false".
        filterCondition.condition = "and"
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        val rules: ArrayList<Rule> = ArrayList()
        rules.add(rule)
        filterCondition.rules = rules
        pojo.filterConditions = filterCondition
        // Serializing and parsing back turns the pojo into the JsonObject that paymentModeList
        // takes.
        val jsonString = Gson().toJson(pojo)
        val jsonObject = Gson().fromJson(jsonString, JsonObject::class.java)
        val call: Call<PaymentModeListPojo> =
            apiEndPoint.paymentModeList(jsonObject!!, "Bearer " + SessionManager.getToken())
        // The callback fills both payment mode lists and hides the loader on success and failure.
        call.enqueue(PaymentModeListCallback(dialog, this))
    }

    /**
     * Fills the processing fee from the configured percentage of the loan amount,
     * compared against the configured Max/Min amount
     */
    fun refreshProcessingAmount(loanAmount:Double) {
        // Only the first configuration entry is used. With no entry, or a missing percentage,
        // amount or value, the fee text is left as it was.
        if (LandingPageActivity.processingFeesConfigurationData.isNotEmpty()&&
            LandingPageActivity.processingFeesConfigurationData[0].percentage!=null &&
            LandingPageActivity.processingFeesConfigurationData[0].amount!=null &&
            LandingPageActivity.processingFeesConfigurationData[0].value!=null &&
            !LandingPageActivity.processingFeesConfigurationData[0].value.isNullOrBlank()) {
            // The percentage applies to the loan amount. For example, 2 percent of 50000 gives
            // 1000.0.
            var pf: Double = LandingPageActivity.processingFeesConfigurationData[0].percentage!! * loanAmount / 100
            // "Max" charges the larger of the percentage fee and the fixed amount, so with amount
            // 500 the example gives 1000. The match is trimmed and ignores case. Any value other
            // than Max or Min leaves the field unchanged.
            if (LandingPageActivity.processingFeesConfigurationData[0].value.toString().trim().equals("Max",true)){
                if (pf>LandingPageActivity.processingFeesConfigurationData[0].amount!!){
                    // roundToInt rounds a half up, so 1000.5 is shown as 1001.
                    edtProcessingFees!!.setText(pf.roundToInt().toString())
                }else{
                    edtProcessingFees!!.setText(LandingPageActivity.processingFeesConfigurationData[0].amount!!.roundToInt().toString())
                }
            }else if(LandingPageActivity.processingFeesConfigurationData[0].value.toString().trim().equals("Min",true)){
                if (pf<LandingPageActivity.processingFeesConfigurationData[0].amount!!){
                    edtProcessingFees!!.setText(pf.roundToInt().toString())
                }else{
                    edtProcessingFees!!.setText(LandingPageActivity.processingFeesConfigurationData[0].amount!!.roundToInt().toString())
                }
            }
        }
    }

    /**
     * Customer detail api
     */
    private fun customerDetailAPICall(customerId: Int) {
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        val apiEndPoint = RetrofitClient.apiEndPoint
        val call: Call<CustomerDetailPojo> =
            apiEndPoint.customerDetail(customerId, "Bearer " + SessionManager.getToken())
        call.enqueue(CustomerDetailCallback(dialog, this))
    }

    /**
     * Requests the history details of the customer with the given id, showing a loader until the
     * call ends.
     */
    private fun customerHistoryDetailAPICall(customerId: Int) {

        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        val apiEndPoint = RetrofitClient.apiEndPoint
        val call: Call<CustomerHistoryDetailPojo> =
            apiEndPoint.customerHistoryDetail(customerId, "Bearer " + SessionManager.getToken())
        call.enqueue(CustomerHistoryDetailCallback(dialog, this))
    }


    /**
     * Optimizes the picked image off the main thread, then uploads it when a connection is
     * available and warns when there is none.
     */
    private fun optimizeImageBeforeUpload(imageUri: Uri) {
        coroutineScope.launch {
            val optimizedCachedImagePath = ImageOptimizer.optimize(
                this@TolaCustomerDetailActivity, imageUri, Bitmap.CompressFormat.JPEG,
                1280f, 1280f, true, 100, 90, 101, 101
            )
            // A null result from the optimizer ends the work with no upload and no message to the
            // user.
            if (optimizedCachedImagePath == null) {
                return@launch
            }

            var file = File(optimizedCachedImagePath.path!!)
            // The connectivity check, decoding, upload call and toasts run back on the main
            // thread. Only the optimizing step runs on IO.
            mActivity!!.runOnUiThread {
                if (isDestroyed) return@runOnUiThread
                if (utils!!.isConnectingToInternet(mActivity!!)) {
                    val imageBitmap = BitmapFactory.decodeFile(file.absolutePath)
                    // decodeFile returns null when the file cannot be decoded, and the !! then
                    // throws.
                    uploadDocumentAPICall(file, utils!!.getResizedBitmap(imageBitmap!!, 380))
                } else {
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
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


    /**
     * Shows a Yes/No confirmation before approving or rejecting customer id, in Hindi or English
     * to match the session language. The mActivity parameter hides the field of the same name.
     */
    private fun confirmApproveRejectDialog(
        mActivity: AppCompatActivity,
        id: Int,
        approval: Boolean
    ) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        // Not cancelable, so only Yes or No can close the confirmation.
        dialog.setCancelable(false)
        val tvMessage: TextView = dialog.findViewById(R.id.tvCancelDialog)
        val btnYes: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
        val btnNo: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
        val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
        tvTitle.visibility = View.VISIBLE
        if (approval) {


            if (SessionManager.getSelectedLanguage().equals(mActivity.getString(R.string.lbl_hi), true)) {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_approve_hindi)
                tvMessage.text =
                    GramHaatApplication.resource.getString(R.string.msg_approve_request_confirm_hindi)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_approve_hindi)
            } else {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_approve)
                tvMessage.text =
                    GramHaatApplication.resource.getString(R.string.msg_approve_request_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_approve)

            }
        } else {

            if (SessionManager.getSelectedLanguage().equals(mActivity.getString(R.string.lbl_hi), true)) {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_reject_hindi)
                tvMessage.text =
                    GramHaatApplication.resource.getString(R.string.msg_reject_request_confirm_hindi)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_reject_hindi)

            } else {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_reject)
                tvMessage.text =
                    GramHaatApplication.resource.getString(R.string.msg_reject_request_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_reject)

            }
        }

        btnYes.setOnClickListener {
            // The confirmation closes before the checks, so a blocked action needs the dialog
            // reopened.
            dialog.dismiss()
            // This check runs for rejection as well as approval. A first approver without house
            // verification is stopped before any request is sent.
            if (isFirstApprover && !isHouseVerificationByFirstApprover()) {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.please_add_one_house_location_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.please_add_one_house_location)
                    )
                }
                return@setOnClickListener
            }
            // The approve or reject request is sent only when a connection is available. Otherwise
            // a toast in the session language is shown.
            if (utils!!.isConnectingToInternet(mActivity)) {
                tolaCustomerApproveRejectAPICall(id, approval)
            } else {
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_no_internet_connection_hindi)
                    )
                } else Toast.showShortToast(
                    mActivity,
                    getString(R.string.lbl_no_internet_connection_english)
                )
            }
        }
        btnNo.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Approves or rejects the tola customer with the given id
     */
    private fun tolaCustomerApproveRejectAPICall(id: Int, approval: Boolean) {
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        val apiEndPoint = RetrofitClient.apiEndPoint
        apiEndPoint.approveRejectTolaCustomer(id, approval, "Bearer " + SessionManager.getToken())
            .enqueue(TolaCustomerApproveRejectCallback(dialog, this))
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
            } else if (edtRelation!!.text.toString().trim().isEmpty() || relationName?.trim()
                    .isNullOrEmpty() || (relationId != null && relationId == 0)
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
            } else if (selectedLoanTypeName?.trim()
                    .isNullOrEmpty() || selectedLoanTypeName?.trim()
                    .equals(getString(R.string.lbl_default_select), true) ||
                selectedLoanTypeName?.trim()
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
                                    edtProcessingFees!!.text.toString().trim().toDoubleOrNull() ?: 0.0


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
                                    guarantor.isNewImageUpload = true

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
                                    tolaDetailData!!.isNewImageUpload = true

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
                                            edtProcessingFees!!.text.toString().trim().toDoubleOrNull() ?: 0.0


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
                                            // API format. An empty field keeps the stored date, or
                                            // falls back to today's date when none is stored.
                                            tolaDetailData!!.processingFeesDate = GramHaatApplication.dateFormat.parse(
                                                    edtProcessingFeesDate!!.text.toString()
                                                        .trim()
                                                )?.let { GramHaatApplication.api_date_format.format(it) }
                                        } else if (tolaDetailData!!.processingFeesDate.isNullOrBlank()) {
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
                                            // conversion, with the stored date, then today's date,
                                            // as the fallback for an empty field.
                                            tolaDetailData!!.advanceAmountDate =
                                                GramHaatApplication.dateFormat.parse(
                                                    edtAdvanceAmountDate!!.text.toString()
                                                        .trim()
                                                )?.let { GramHaatApplication.api_date_format.format(it) }
                                        } else if (tolaDetailData!!.advanceAmountDate.isNullOrBlank()) {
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
                                            guarantor.isNewImageUpload = true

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
                                                guarantor.isNewImageUpload = true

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
                                            tolaDetailData!!.isNewImageUpload = true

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


    // True for status 99 or 100 when the user is admin or the store manager and the order
    // is not foreclosed, delivered, completed or posted to ERP.
    fun isMasterUpdationFlow(): Boolean {
        tolaDetailData?.let { data ->
            if (data.status != null && data.status!!.isNotBlank() && storeManagerId != null &&
                (data.status.equals("99", true) || data.status.equals("100", true))) {
                // An admin passes without an id match. Otherwise the session id must equal
                // storeManagerId, and a null session id never matches because storeManagerId is
                // non-null here.
                if (SessionManager.isAdmin() || SessionManager.id == storeManagerId) {
                    // A null flag fails its check as well, because null?.let yields null and null
                    // == true is false. All four flags must be present and false.
                    return data.isForeClose?.let{!it} == true &&
                            data.isDelivered?.let { !it } == true &&
                            data.isCompleted?.let { !it } == true &&
                            data.isSOPostedInERP?.let { !it } == true
                }
            }
        }
        return false
    }

    private fun isHouseVerificationByFirstApprover(): Boolean {
        // An empty list returns false. Entries with a null userId are skipped, and the first entry
        // whose userId equals the session id returns true.
        return if (houseVerificationDocumentList.isEmpty()) false
        else {
            for (i in houseVerificationDocumentList.indices)
                // If the session id is null, no entry can match and the loop ends with false.
                if (SessionManager.id != null && houseVerificationDocumentList[i].userId != null) {
                    if (houseVerificationDocumentList[i].userId!! == SessionManager.id!!)
                        return true
                }
            false
        }
    }

    /**
     * Builds a yes/no dialog on the shared remove-item layout, relabelled for the EMI card
     * download. Hindi strings are used when the selected language matches lbl_hi, ignoring case;
     * English is used for anything else.
     */
    private fun downloadEMIDialog(mActivity: AppCompatActivity, tolaId: Int) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        // Not cancelable, so only the two buttons close the dialog.
        dialog.setCancelable(false)
        val cancelText = dialog.findViewById<TextView>(R.id.tvCancelDialog)
        val yesBtn = dialog.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
        val noBtn = dialog.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        tvTitle.visibility = View.VISIBLE
        if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)) {
            tvTitle.text = GramHaatApplication.getResource().getString(R.string.lbl_download_emi_card_hindi)
            cancelText.text = GramHaatApplication.getResource().getString(R.string.msg_download_emi_card_hindi)
            noBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_cancel_hindi)
            yesBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_download_hindi)
        } else {
            tvTitle.text = GramHaatApplication.getResource().getString(R.string.lbl_download_emi_card)
            cancelText.text = GramHaatApplication.getResource().getString(R.string.msg_download_emi_card)
            noBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_cancel)
            yesBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_download)
        }

        yesBtn.setOnClickListener {
            // Dismissed before the connectivity check, so the dialog closes whether or not a
            // request is sent.
            dialog.dismiss()
            // Without a connection no request is made and only a short toast is shown.
            if (utils!!.isConnectingToInternet(mActivity))
                downloadEMICardAPICall(tolaId)
            else
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                else
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }
        noBtn.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun downloadEMICardAPICall(tolaDetailId: Int) {
        // The loader and this activity both go to the callback; nothing in this method dismisses
        // the loader.
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        // The session token is sent with a "Bearer " prefix. A null token still produces the text
        // "Bearer null".
        RetrofitClient.getApiEndPoint().downloadEMICard(tolaDetailId, "Bearer ${SessionManager.token}")
            .enqueue(DownloadEMICardCallback(dialog, this))
    }

    /**
     * This is the confirmation step before posting the sales order. It has the same layout,
     * language choice and non-cancelable behaviour as the EMI dialog.
     */
    private fun postSalesOrderDialog(mActivity: AppCompatActivity, tolaDetailId: Int) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        dialog.setCancelable(false)
        val cancelText = dialog.findViewById<TextView>(R.id.tvCancelDialog)
        val yesBtn = dialog.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
        val noBtn = dialog.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        tvTitle.visibility = View.VISIBLE
        if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)) {
            tvTitle.text = GramHaatApplication.getResource().getString(R.string.lbl_post_sales_order_hindi)
            cancelText.text = GramHaatApplication.getResource().getString(R.string.msg_confirm_post_sales_order_hindi)
            noBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_cancel_hindi)
            yesBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_yes_hindi)
        } else {
            tvTitle.text = GramHaatApplication.getResource().getString(R.string.lbl_post_sales_order)
            cancelText.text = GramHaatApplication.getResource().getString(R.string.msg_confirm_post_sales_order)
            noBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_cancel)
            yesBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_yes)
        }

        yesBtn.setOnClickListener {
            // The dialog closes before the connectivity check, so a second tap cannot send a
            // duplicate post from this dialog.
            dialog.dismiss()
            if (utils!!.isConnectingToInternet(mActivity))
                postSalesOrderAPICall(tolaDetailId)
            else
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                else
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }
        noBtn.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun postSalesOrderAPICall(tolaDetailId: Int) {
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        RetrofitClient.getApiEndPoint().postSalesOrder(tolaDetailId, "Bearer ${SessionManager.token}")
            .enqueue(TolaCustomerDetailActivityPostSalesOrderCallback(dialog, this))
    }

    /**
     * This confirms syncing the advance amount, using the same pattern as the other two dialogs.
     */
    private fun syncAdvanceAmountDialog(mActivity: AppCompatActivity, tolaDetailId: Int) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        dialog.setCancelable(false)
        val cancelText = dialog.findViewById<TextView>(R.id.tvCancelDialog)
        val yesBtn = dialog.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
        val noBtn = dialog.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        tvTitle.visibility = View.VISIBLE
        if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)) {
            tvTitle.text = GramHaatApplication.getResource().getString(R.string.lbl_sync_server_hindi)
            cancelText.text = GramHaatApplication.getResource().getString(R.string.msg_sync_advance_amount_confirm_hindi)
            noBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_cancel_hindi)
            yesBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_sync_hindi)
        } else {
            tvTitle.text = GramHaatApplication.getResource().getString(R.string.lbl_sync_server)
            cancelText.text = GramHaatApplication.getResource().getString(R.string.msg_sync_advance_amount_confirm)
            noBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_cancel)
            yesBtn.text = GramHaatApplication.getResource().getString(R.string.lbl_sync)
        }

        yesBtn.setOnClickListener {
            dialog.dismiss()
            if (utils!!.isConnectingToInternet(mActivity))
                syncAdvanceAmountAPICall(tolaDetailId)
            else
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                else
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }
        noBtn.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * The id is sent to advancePaymentPostReceipt. The loader shows until the callback handles the
     * response.
     */
    private fun syncAdvanceAmountAPICall(id: Int) {
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        RetrofitClient.getApiEndPoint().advancePaymentPostReceipt(id, "Bearer ${SessionManager.token}")
            .enqueue(SyncAdvanceAmountCallback(dialog, this))
    }


    //    Recycle Advance Amount Image List Item Adapter
    inner class AdvanceAmountImageListAdapter(
        context: AppCompatActivity,
        productDataList: ArrayList<PaymentDocumentImage>?
    ) : RecyclerView.Adapter<AdvanceAmountImageListAdapter.MyViewHolder>() {

        private var context: Context = context
        var documentDataList: ArrayList<PaymentDocumentImage>? = productDataList

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvItemName: TextView = view.findViewById(R.id.tvItemName)
            var ivItemImage: ImageView = view.findViewById(R.id.ivItemImage)
            var ibDelete: ImageButton = view.findViewById(R.id.ibDelete)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_item_list, parent, false)

            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // A null list shows no rows, which also keeps onBindViewHolder from running on a null
            // list.
            return documentDataList?.size ?: 0
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val document = documentDataList!![position]

            // Rows with a null or blank path show the placeholder and get no viewer click handler.
            if (document.imageUploadPath != null && !document.imageUploadPath!!.isBlank()) {
                Picasso.get()
                    .load(SessionManager.url + document.imageUploadPath!!)
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(holder.ivItemImage)

                holder.ivItemImage.setOnClickListener {
                    if (!documentDataList!!.isEmpty()) {
                        // A fresh list on every tap, so photos from an earlier tap never pile up
                        // in the shared viewer list.
                        ViewPhotoActivity.selectedPhotosString = ArrayList<String>()

                        for (i in documentDataList!!.indices) {
                            if (documentDataList!![i].imageUploadPath != null && documentDataList!![i].imageUploadPath!!.trim().length > 0) {
                                val strImagePath =
                                    if (documentDataList!![i].imageUploadPath!!.contains("~/")) {
                                        documentDataList!![i].imageUploadPath!!.replace("~/", "")
                                    } else {
                                        documentDataList!![i].imageUploadPath!!.trim()
                                    }

                                ViewPhotoActivity.selectedPhotosString!!.add(
                                    SessionManager.url
                                            + strImagePath.trim { it <= ' ' })
                            }
                        }

                        val intent = Intent(mActivity, ViewPhotoActivity::class.java)
                        intent.putExtra("from", "view")
                        // This is the adapter position of the tapped row; entries with blank paths
                        // are skipped when building the viewer list.
                        intent.putExtra("position", position)

                        startActivity(intent)
                    }
                }
            } else {
                holder.ivItemImage.setImageResource(R.drawable.avtar)
            }

            // Captures the position at bind time, so it stays valid only until the list changes
            // and the rows are rebound.
            holder.ibDelete.setOnClickListener { removeItemDialog(mActivity!!, position) }

            holder.tvItemName.visibility = View.GONE

            // Delete shows only in insert or update mode, or in the approver or master-updation
            // flows; a null or blank mode always hides it.
            if (mode != null && !mode.isNullOrBlank()) {
                if (mode.equals("insert", ignoreCase = true) ||
                    mode.equals("update", ignoreCase = true) ||
                    isApproverFlow || isMasterUpdationFlow()
                ) {
                    holder.ibDelete.visibility = View.VISIBLE
                } else {
                    holder.ibDelete.visibility = View.GONE
                }
            } else {
                holder.ibDelete.visibility = View.GONE
            }
        }

        private fun removeItemDialog(mActivity: AppCompatActivity, position: Int) {
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            // Not cancelable, so only Yes or No can close the dialog.
            dialog.setCancelable(false)

            val tvMessage: TextView = dialog.findViewById(R.id.tvCancelDialog)
            val btnYes: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
            val btnNo: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
            val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
            tvTitle.visibility = View.VISIBLE

            // Hindi labels are used when the selected language matches lbl_hi, ignoring case; any
            // other language gets English.
            if (SessionManager.selectedLanguage.equals(
                    mActivity.getString(R.string.lbl_hi),
                    ignoreCase = true
                )
            ) {
                tvTitle.text = GramHaatApplication.resource!!.getString(R.string.lbl_delete_hindi)
                tvMessage.text =
                    GramHaatApplication.resource!!.getString(R.string.msg_delete_document_confirm_hindi)
                btnNo.text = GramHaatApplication.resource!!.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource!!.getString(R.string.lbl_delete_hindi)
            } else {
                tvTitle.text = GramHaatApplication.resource!!.getString(R.string.lbl_delete_english)
                tvMessage.text =
                    GramHaatApplication.resource!!.getString(R.string.msg_delete_document_confirm)
                btnNo.text = GramHaatApplication.resource!!.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource!!.getString(R.string.lbl_delete_english)
            }

            btnYes.setOnClickListener {
                dialog.dismiss()
                advanceAmountImages.removeAt(position)
                // The footer is refreshed only in the approver and master-updation flows.
                if (isApproverFlow || isMasterUpdationFlow()) updateFooterButton()
                // The list is hidden once its last image is removed.
                if (!advanceAmountImages.isEmpty()) {
                    listAdvanceAmountImagesData!!.visibility = View.VISIBLE
                } else {
                    listAdvanceAmountImagesData!!.visibility = View.GONE
                }
                // A full rebind is needed because each delete listener captures the position from
                // its bind; notifying only the removed row would leave later rows deleting the
                // wrong index.
                notifyDataSetChanged()
            }
            btnNo.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }
    }
//    End Advance Amount Image List Item Adapter

    /**
     * Reuses the inquiry list row layout, hiding its image and edit/delete controls, to show one
     * EMI collection per row.
     */
    inner class CollectionDetailListAdapter(
        context: AppCompatActivity?,
        collectionDataList: ArrayList<EMICollectedData>?
    ) : RecyclerView.Adapter<CollectionDetailListAdapter.MyViewHolder>() {
        /**
         * Passing a null context throws NullPointerException at construction.
         */
        private var context: AppCompatActivity = context!!
        var collectionDataList: ArrayList<EMICollectedData>? = collectionDataList
        private var collectionList: ArrayList<EMICollectedData>? = null

        init {
            collectionList = collectionDataList
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val inflatedView: View = LayoutInflater.from(parent.context).inflate(
                R.layout.inquiry_list_item,
                parent, false
            )
            return MyViewHolder(inflatedView)
        }

        override fun getItemCount(): Int {
            // A null list gives zero rows, so onBindViewHolder never dereferences it.
            return collectionDataList?.size ?: 0
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val item = collectionDataList!![position]

            // Converts the API date string into the app's display format.
            if (!item.installmentDate.isNullOrBlank()) {
                holder.tvName.text =
                    GramHaatApplication.api_date_format.parse(
                        item.installmentDate!!.trim()
                    )?.let { GramHaatApplication.dateFormat.format(it) }
            } else {
                holder.tvName.text = ""
            }

            if (item.collectedAmount != null) {
                // Two decimals in the device's default locale, e.g. 1500.5 gives "₹ 1500.50".
                holder.tvAmount.text = "\u20B9 ${String.format("%.2f",item.collectedAmount)}"
            } else {
                // A missing amount shows as "₹ 0", without decimals.
                holder.tvAmount.text = "\u20B9 0"
            }

            if (!item.statusName.isNullOrBlank()) {
                holder.tvStatus.text = item.statusName!!.trim()
            } else {
                holder.tvStatus.text = ""
            }

            // With Hindi selected, the Hindi collector name wins, with fallback to the English
            // name and English label.
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                // Only an empty string is skipped here, so a whitespace-only Hindi name still
                // takes precedence.
                if (item.collectedByNameHi != null && !item.collectedByNameHi.equals("", ignoreCase = true)) {
                    holder.tvInquiryNo.text = "द्वारा एकत्रित - ${item.collectedByNameHi!!.trim()}"
                } else if (item.collectedByName != null && !item.collectedByName.isNullOrBlank()) {
                    holder.tvInquiryNo.text = "Collected By - ${item.collectedByName!!.trim()}"
                } else {
                    holder.tvInquiryNo.text = ""
                }


            } else {
                if (item.collectedByName != null && !item.collectedByName.isNullOrBlank()) {
                    holder.tvInquiryNo.text = "Collected By - ${item.collectedByName!!.trim()}"
                } else {
                    holder.tvInquiryNo.text = ""
                }
            }

            // Setting a listener makes the row clickable, so taps are consumed without action.
            holder.layoutMain.setOnClickListener {
            }

            // These are set on every bind because the shared layout's defaults differ between
            // lists.
            holder.tvInquiryNo.visibility = View.VISIBLE
            holder.layoutEditDelete.visibility = View.GONE
            holder.tvStatus.visibility = View.VISIBLE

            holder.ivImage.visibility = View.GONE
        }

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvName: TextView = view.findViewById(R.id.tvName)
            var tvInquiryNo: TextView = view.findViewById(R.id.tvInquiryNo)
            var tvAmount: TextView = view.findViewById(R.id.tvAmount)
            var ivImage: CircleImageView = view.findViewById(R.id.ivImage)
            var layoutEditDelete: LinearLayout = view.findViewById(R.id.layoutEditDelete)
            var tvStatus: TextView = view.findViewById(R.id.tvStatus)
            var layoutMain: LinearLayout = view.findViewById(R.id.layoutMain)
        }
    }

    inner class HouseVerificationDocumentAdapter(
        context: AppCompatActivity?,
        houseVerificationList: ArrayList<HouseVerificationData>?
    ) : RecyclerView.Adapter<HouseVerificationDocumentAdapter.MyViewHolder>() {
        private var context: AppCompatActivity = context!!
        var kycDocumentList: ArrayList<HouseVerificationData>? = null
        private var documentList: ArrayList<HouseVerificationData>? = null

        init {
            // Both fields refer to the same list object.
            this.kycDocumentList = houseVerificationList
            documentList = houseVerificationList
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val inflatedView: View = LayoutInflater.from(parent.context).inflate(
                R.layout.inquiry_list_item,
                parent, false
            )
            return MyViewHolder(inflatedView)
        }

        override fun getItemCount(): Int {
            return kycDocumentList?.size ?: 0
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val data = kycDocumentList!![position]
            // Hindi is chosen by an exact, case-sensitive match against lbl_hi. In Hindi, a blank
            // Hindi name falls back to the plain user name.
            if(SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                if (data.userNameHi != null && data.userNameHi!!.trim().isNotEmpty()) {
                    holder.tvName.text = data.userNameHi!!.trim()
                } else if (data.userName != null && !data.userName!!.isBlank()) {
                    holder.tvName.text = data.userName!!.trim()
                } else {
                    holder.tvName.text = ""
                }
            }
            else {
                if (data.userName != null && !data.userName!!.isBlank()) {
                    holder.tvName.text = data.userName!!.trim()
                } else {
                    holder.tvName.text = ""
                }
            }

            if (data.address != null && !data.address!!.isBlank()) {
                holder.tvInquiryNo.text = data.address!!.trim()
            } else {
                holder.tvInquiryNo.text = ""
            }

            if (data.houseVerificationImages != null) {
                if (data.houseVerificationImages!!.isNotEmpty()) {
                    if (data.houseVerificationImages!![0].imageUploadPath != null && !data.houseVerificationImages!![0].imageUploadPath!!.isBlank()) {
                        var imageUploadPath: String = data.houseVerificationImages!![0].imageUploadPath!!
                        // A path such as "~/Uploads/a.jpg" becomes "Uploads/a.jpg" before it is
                        // appended to SessionManager.url. Every "~/" is removed, and such paths
                        // are not trimmed.
                        if(imageUploadPath.contains("~/")){
                            imageUploadPath = imageUploadPath.replace("~/","")
                        }
                        else{
                            imageUploadPath = imageUploadPath.trim()
                        }

                        Picasso.get().load(SessionManager.url+imageUploadPath)
                            .error(R.drawable.avtar)
                            .placeholder(R.drawable.avtar)
                            .into(holder.ivImage)
                    } else {
                        holder.ivImage.setImageResource(R.drawable.avtar)
                    }
                } else {
                    holder.ivImage.setImageResource(R.drawable.avtar)
                }
            } else {
                holder.ivImage.setImageResource(R.drawable.avtar)
            }

            // The position is captured when the row is bound, so it stays correct only until the
            // list changes and the rows are rebound.
            holder.ivDelete.setOnClickListener {
                removeItemDialog(context,position)
            }

            holder.layoutMain.setOnClickListener{
                val intent = Intent(context, HouseLocationPickerActivity::class.java)
                // The cast needs HouseVerificationData to implement Serializable, or the click
                // throws ClassCastException. A null id also throws here.
                intent.putExtra("data",data as Serializable)
                intent.putExtra("itemId",data.id!!)
                intent.putExtra("position",position)
                intent.putExtra("mode","view")
                intent.putExtra("module", module)
                context.startActivity(intent)
            }

            holder.tvInquiryNo.visibility = View.VISIBLE
            holder.layoutEditDelete.visibility = View.VISIBLE
            // The edit/delete controls appear only when mode is "insert" or "update", in any
            // letter case. Every bind sets visibility again so recycled rows don't keep an earlier
            // state.
            if (mode != null && mode!!.isNotBlank() && (mode.equals("insert", ignoreCase = true) || mode.equals(
                    "update",
                    ignoreCase = true
                ))
            ) {
                holder.layoutEditDelete.visibility = View.VISIBLE
            } else {
                holder.layoutEditDelete.visibility = View.GONE
            }
            holder.ivEdit.visibility = View.GONE
            holder.tvAmount.visibility = View.GONE
        }

        private fun removeItemDialog(mActivity: AppCompatActivity, position: Int) {
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            // Back presses and outside taps are ignored, so only the two buttons close the dialog.
            dialog.setCancelable(false)
            val tvCancel = dialog.findViewById(R.id.tvCancelDialog) as TextView
            val btnCancelYes = dialog.findViewById(R.id.btnYesCancelDialog) as AppCompatTextView
            val btnCancelNo = dialog.findViewById(R.id.btnNoCancelDialog) as AppCompatTextView
            val tvTitle = dialog.findViewById(R.id.tvTitle) as TextView
            tvTitle.visibility = View.VISIBLE
            // Unlike the row binding, this language check ignores case.
            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)) {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
                tvCancel.text = GramHaatApplication.resource.getString(R.string.msg_delete_document_confirm_hindi)
                btnCancelNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnCancelYes.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
            } else {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
                tvCancel.text = GramHaatApplication.resource.getString(R.string.msg_delete_document_confirm)
                btnCancelNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnCancelYes.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
            }
            btnCancelYes.setOnClickListener {
                dialog.dismiss()
                // Removing an entry shifts every later entry down by one index.
                houseVerificationDocumentList.removeAt(position)
                // The list is hidden once it is empty. The title is only made visible here and is
                // left as it is when nothing remains.
                if (houseVerificationDocumentList.isNotEmpty()) {
                    tvHouseVerificationTitle.visibility = View.VISIBLE
                    listHouseVerificationData.visibility = View.VISIBLE
                } else {
                    listHouseVerificationData.visibility = View.GONE
                }
                // A full rebind refreshes every row's captured position after the shift; without
                // it the rows below the removed one would delete the wrong entry.
                notifyDataSetChanged()
            }
            btnCancelNo.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvName: TextView
            var tvInquiryNo: TextView
            var tvAmount: TextView
            var ivImage: CircleImageView
            var ivEdit: AppCompatImageView
            var ivDelete: AppCompatImageView
            var layoutMain: LinearLayout
            var layoutEditDelete: LinearLayout

            init {
                tvName = view.findViewById(R.id.tvName)
                tvInquiryNo = view.findViewById(R.id.tvInquiryNo)
                tvAmount = view.findViewById(R.id.tvAmount)
                ivImage = view.findViewById(R.id.ivImage)
                layoutEditDelete = view.findViewById(R.id.layoutEditDelete)
                ivEdit = view.findViewById(R.id.ivEdit)
                ivDelete = view.findViewById(R.id.ivDelete)
                layoutMain = view.findViewById(R.id.layoutMain)

            }
        }
    }



    inner class DownloadEMICard : CoroutineScope {
        private var job: Job = Job()
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main + job
        /**
         * The dialog is built when the helper is constructed, so mActivity must already be set or
         * this throws NullPointerException.
         */
        val mCustomLoaderDialog: CustomLoaderDialog = CustomLoaderDialog(mActivity!!)
        var fileName = ""
        var mediaStorageDir: File? = null
        private var isWriteFailed = false

        /**
         * The coroutine runs on Main, so onPreExecute and onPostExecute touch views safely. Only
         * doInBackground switches to the IO dispatcher. The caller's stream is read to its end
         * here and is not closed.
         */
        fun execute(localFileName: String, imagePath: InputStream) = launch {

            onPreExecute()
            // The millisecond timestamp keeps repeated downloads from reusing a name, e.g.
            // "EMI-1712345678901.pdf".
            fileName = "$localFileName-${System.currentTimeMillis()}.pdf"
            val result = doInBackground(imagePath)
            onPostExecute(result)
        }

        fun onPreExecute() {
            mCustomLoaderDialog.show(true)
        }

        suspend fun doInBackground(result: InputStream): Uri? =
            withContext(
                Dispatchers.IO
            ) { // runs in background thread without blocking the Main Thread

                var uri: Uri? = null
                try {
                    // This only warns; the write below is still attempted.
                    if (!Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED)
                    ) {
                        Toast.showShortToast(mActivity!!, "No SD Card present")
                    }

                    val getImage: InputStream = result
                    // Below Android 10 the PDF is written by path into Downloads/GramHaat. From
                    // Android 10 it goes through the MediaStore Downloads collection, which needs
                    // no storage permission.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        mediaStorageDir = File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS
                            ), "GramHaat"
                        )

                        mediaStorageDir!!.mkdirs()

                        // CREATE THE FILE
                        val outFile = File(mediaStorageDir, fileName)

                        // WRITE THE PDF INTO A FILE
                        val fOutputStream = FileOutputStream(outFile)
                        try {
                            // The stream is copied in 1024-byte chunks. The loop stops when read
                            // returns -1 at end of stream.
                            val buffer =
                                ByteArray(1024)
                            var length: Int
                            while (getImage.read(buffer).also { length = it } > 0) {
                                fOutputStream.write(buffer, 0, length)
                            }
                        } finally {
                            fOutputStream.close()
                        }
                    }
                    else {

                        val mediaStore = MediaStore.Downloads.EXTERNAL_CONTENT_URI
                        val values = ContentValues()
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                        uri = mActivity!!.contentResolver.insert(mediaStore, values)!!
                        val fOutputStream: OutputStream? = mActivity!!.contentResolver.openOutputStream(uri)
                        try {
                            val buffer =
                                ByteArray(1024)
                            var length: Int
                            while (getImage.read(buffer).also { length = it } > 0) {
                                fOutputStream!!.write(buffer, 0, length)
                            }
                        } finally {
                            fOutputStream?.close()
                        }
                    }
                } catch (e: FileNotFoundException) {
                    // FILE NOT FOUND
                    isWriteFailed = true
                } catch (e: IOException) {
                    // ERROR WHILE WRITING
                    isWriteFailed = true
                }
                // Below Android 10 this stays null, and onPostExecute builds the URI from
                // mediaStorageDir and fileName instead.
                uri
            }

        fun onPostExecute(result: Uri?) {
            if (isWriteFailed) {
                if (mCustomLoaderDialog.isShowing) {
                    mCustomLoaderDialog.hide()
                }
                Toast.showShortToast(mActivity!!, "Unable to save PDF")
                return
            }
            var myUri = result
            // THE PDF IS WRITTEN IN THE FILE AND NOW WE WILL VIEW THE FILE

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // FILE PATH
                myUri = FileProvider.getUriForFile(
                    mActivity!!,
                    mActivity!!.applicationContext.packageName + GramHaatApplication.resource.getString(R.string.app_provider_name),
                    File(mediaStorageDir, fileName)
                )
            }
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(myUri, "application/pdf")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            // The read grant lets the viewing app open the content URI.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION


            // The loader is hidden before the viewer starts, so it does not linger if the launch
            // fails.
            if (mCustomLoaderDialog.isShowing) {
                mCustomLoaderDialog.hide()
            }
            try {
                mActivity!!.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.showShortToast(mActivity!!, "No Application available to view PDF")
            }
        }
    }

    /**
     * A null context throws at construction. A null list gives zero rows, so onBindViewHolder
     * never reaches the !! on it.
     */
    internal inner class KYCDocumentDetailListAdapter(context: AppCompatActivity?, kycsDataList: ArrayList<KYCsData>?) : RecyclerView.Adapter<KYCDocumentDetailListAdapter.MyViewHolder>() {
        private var context: AppCompatActivity = context!!
        var kycDocumentList: ArrayList<KYCsData>? = kycsDataList
        private var kycsList: ArrayList<KYCsData>? = kycsDataList

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.inquiry_list_item, parent, false)
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val data = kycDocumentList!![position]

            // The Hindi name falls back to the English name, then to empty text. Text is always
            // set because recycled holders would otherwise keep the previous row's values.
            if (SessionManager.selectedLanguage == resource.getString(R.string.lbl_hi)) {
                val kycDocumentNameHindi = data.kycDocumentNameHi
                // trim with it <= ' ' drops spaces and control characters, so a name of only those
                // counts as missing.
                if (kycDocumentNameHindi != null && !kycDocumentNameHindi.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                    holder.tvName.text = kycDocumentNameHindi.trim()
                } else {
                    val kycDocumentName = data.kycDocumentName
                    if (kycDocumentName != null && !kycDocumentName.isBlank()) {
                        holder.tvName.text = kycDocumentName.trim()
                    } else {
                        holder.tvName.text = ""
                    }
                }
            } else {
                val kycDocumentName = data.kycDocumentName
                if (kycDocumentName != null && !kycDocumentName.isBlank()) {
                    holder.tvName.text = kycDocumentName.trim()
                } else {
                    holder.tvName.text = ""
                }
            }

            val documentNo = data.documentNo
            if (documentNo != null && !documentNo.isBlank()) {
                holder.tvInquiryNo.text = documentNo.trim()
            } else {
                holder.tvInquiryNo.text = ""
            }

            val kycImages = data.kycImages
            if (kycImages != null) {
                if (kycImages.isNotEmpty()) {
                    val imageUpoadPath = kycImages[0].imageUploadPath
                    if (imageUpoadPath != null && !imageUpoadPath.isBlank()) {
                        // This strips every "~/" occurrence before the path is appended to
                        // SessionManager.url. For example, "~/Uploads/a.jpg" becomes
                        // "Uploads/a.jpg". Only paths without "~/" are trimmed.
                        val pathToBind = if (imageUpoadPath.contains("~/")) {
                            imageUpoadPath.replace("~/","")
                        } else {
                            imageUpoadPath.trim()
                        }
                        // Only the first image is loaded. The avatar shows while loading and if
                        // the load fails.
                        Picasso.get()
                            .load(SessionManager.url+pathToBind)
                            .error(R.drawable.avtar)
                            .placeholder(R.drawable.avtar)
                            .into(holder.ivImage)
                    } else {
                        // These resets to the avatar keep a recycled row from showing another
                        // document's image.
                        holder.ivImage.setImageResource(R.drawable.avtar)
                    }
                } else {
                    holder.ivImage.setImageResource(R.drawable.avtar)
                }
            } else {
                holder.ivImage.setImageResource(R.drawable.avtar)
            }
            // The position is captured at bind time and used as the index to remove. This stays
            // correct only because the removal calls notifyDataSetChanged, which rebinds every row
            // with fresh positions.
            holder.ivDelete.setOnClickListener {
                removeItemDialog(context,position)
            }
            holder.layoutMain.setOnClickListener {
                val intent = Intent(context,CreateKYCDetailActivity::class.java)
                intent.putExtra("data",data)
                // This throws if the document has no id, and only when the row is tapped.
                intent.putExtra("itemId",data.id!!)
                intent.putExtra("position",position)
                intent.putExtra("mode","view")
                intent.putExtra("module", module)
                intent.putExtra("isCustomer", true)
                context.startActivity(intent)
            }
            // Visibility is reset on every bind for recycled holders. The edit/delete block stays
            // only when mode is "insert" or "update", in any case. A null or blank mode hides it.
            holder.tvInquiryNo.visibility = View.VISIBLE
            holder.layoutEditDelete.visibility = View.VISIBLE
            if (mode!=null && mode!!.isNotBlank() && (mode.equals("insert",true) || mode.equals("update",true))){
                holder.layoutEditDelete.visibility = View.VISIBLE

            }else{
                holder.layoutEditDelete.visibility = View.GONE

            }
            // Edit and amount are always hidden here, so only delete is offered per row.
            holder.ivEdit.visibility = View.GONE
            holder.tvAmount.visibility = View.GONE

        }


        private fun removeItemDialog(
            mActivity: AppCompatActivity,
            position: Int
        ) {
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            // The dialog cannot be dismissed by back or an outside tap, so only one of the two
            // buttons closes it.
            dialog.setCancelable(false)
            val tvDialogMessage: TextView = dialog.findViewById(R.id.tvCancelDialog)
            val btnYesCancelDialog: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
            val btnNoCancelDialog: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
            val tvDialogTittle: TextView = dialog.findViewById(R.id.tvTitle)
            tvDialogTittle.visibility = View.VISIBLE

            if (selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)){
                tvDialogTittle.text = resource.getString(R.string.lbl_delete_hindi)
                tvDialogMessage.text = resource.getString(R.string.msg_delete_document_confirm_hindi)
                btnNoCancelDialog.text = resource.getString(R.string.lbl_cancel_hindi)
                btnYesCancelDialog.text = resource.getString(R.string.lbl_delete_hindi)
            }else{
                tvDialogTittle.text = resource.getString(R.string.lbl_delete_english)
                tvDialogMessage.text = resource.getString(R.string.msg_delete_document_confirm)
                btnNoCancelDialog.text = resource.getString(R.string.lbl_cancel)
                btnYesCancelDialog.text = resource.getString(R.string.lbl_delete_english)
            }

            btnYesCancelDialog.setOnClickListener {
                dialog.dismiss()
                // This removes from tolaKYCsDocumentList, while getItemCount and onBindViewHolder
                // read kycDocumentList, which was taken from it when the adapter was built.
                tolaKYCsDocumentList.removeAt(position)
                if (tolaKYCsDocumentList.isNotEmpty()){
                    tvKYCDetailsTitle!!.visibility = View.VISIBLE
                    listKYCsData!!.visibility = View.VISIBLE
                }else{
                    // An empty list hides only the RecyclerView; the title keeps its current
                    // visibility. Both views must already be assigned, or the !! throws.
                    listKYCsData!!.visibility = View.GONE
                }
                notifyDataSetChanged()
            }
            btnNoCancelDialog.setOnClickListener { dialog.dismiss() }

            dialog.show()
        }
        override fun getItemCount(): Int {
            return if (kycDocumentList != null) kycDocumentList!!.size else 0
        }


        /**
         * findViewById results are assigned to non-null types, so a missing id in
         * inquiry_list_item throws when the holder is created.
         */
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvName: TextView
            var tvInquiryNo: TextView
            var tvAmount: TextView
            var ivImage: CircleImageView
            var layoutEditDelete: LinearLayout
            var ivEdit: AppCompatImageView
            var ivDelete: AppCompatImageView
            var layoutMain: LinearLayout

            init {
                tvName = view.findViewById(R.id.tvName)
                tvInquiryNo = view.findViewById(R.id.tvInquiryNo)
                tvAmount = view.findViewById(R.id.tvAmount)
                ivImage = view.findViewById(R.id.ivImage)
                layoutEditDelete = view.findViewById(R.id.layoutEditDelete)
                ivEdit = view.findViewById(R.id.ivEdit)
                ivDelete = view.findViewById(R.id.ivDelete)
                layoutMain = view.findViewById(R.id.layoutMain)
            }
        }

    }

    /**
     * This uses the same row layout as the document adapter. The list reference passed in backs
     * getItemCount.
     */
    inner class KYCDocumentGuarantorDetailListAdapter internal constructor(context: AppCompatActivity?, guarantorKYCList: ArrayList<GuarantorKYC>?) : RecyclerView.Adapter<KYCDocumentGuarantorDetailListAdapter.MyViewHolder>() {
        var kycDocumentList: ArrayList<GuarantorKYC>? = guarantorKYCList
        private var kycsList: ArrayList<GuarantorKYC>? = guarantorKYCList
        private var context: AppCompatActivity

        init {
            // A null context throws here, when the adapter is constructed.
            this.context = context!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.inquiry_list_item, parent, false)
            return MyViewHolder(itemView)
        }


        override fun getItemCount(): Int {
            return if (kycDocumentList != null) kycDocumentList!!.size else 0
        }

        override fun onBindViewHolder(
            holder: MyViewHolder,
            position: Int
        ) {
            // Throws if the list has not been set.
            val kyc: GuarantorKYC = kycDocumentList!![position]

            // This is an exact, case-sensitive match, whereas the delete dialog compares the
            // language ignoring case.
            if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                // Blank check trims control characters and spaces only
                if (kyc.kycDocumentNameHi != null && !kyc.kycDocumentNameHi!!.trim { it <= ' ' }.equals("", true)) {
                    holder.tvName.text = kyc.kycDocumentNameHi!!.trim()
                } else {
                    if (kyc.kycDocumentName != null && !kyc.kycDocumentName!!.isBlank()) {
                        holder.tvName.text = kyc.kycDocumentName!!.trim()
                    } else {
                        holder.tvName.text = ""
                    }
                }
            } else {
                if (kyc.kycDocumentName != null && !kyc.kycDocumentName!!.isBlank()) {
                    holder.tvName.text = kyc.kycDocumentName!!.trim()
                } else {
                    holder.tvName.text = ""
                }
            }

            if (kyc.documentNo != null && !kyc.documentNo!!.isBlank()) {
                holder.tvInquiryNo.text = kyc.documentNo!!.trim()
            } else {
                holder.tvInquiryNo.text = ""
            }

            if (kyc.guarantorKYCImages != null) {
                if (kyc.guarantorKYCImages!!.isNotEmpty()) {
                    // Only the first uploaded image is shown as the row thumbnail.
                    val path = kyc.guarantorKYCImages!![0].imageUploadPath

                    if (path != null && !path.isBlank()) {

                        var pathImage: String
                        // Every "~/" is removed and the path is not trimmed in this branch. For
                        // example, "~/Uploads/a.jpg" becomes "Uploads/a.jpg" and is appended to
                        // SessionManager.url.
                        if (path.contains("~/")) {
                            pathImage = path.replace("~/", "")
                        } else {
                            pathImage = path.trim()
                        }
                        // The avatar drawable is shown while loading and also if the load fails,
                        // so a broken URL looks the same as a missing image.
                        Picasso
                            .get()
                            .load(SessionManager.url + pathImage)
                            .error(R.drawable.avtar)
                            .placeholder(R.drawable.avtar)
                            .into(holder.ivImage)
                    } else {
                        holder.ivImage.setImageResource(R.drawable.avtar)
                    }
                } else {
                    holder.ivImage.setImageResource(R.drawable.avtar)
                }
            } else {
                holder.ivImage.setImageResource(R.drawable.avtar)
            }

            holder.ivDelete.setOnClickListener {
                // The row index is captured when the row is bound. notifyDataSetChanged after a
                // removal rebinds every row, so the listeners pick up the shifted indexes.
                removeItemDialog(context, position)
            }

            holder.layoutMain.setOnClickListener {
                val intent = Intent(context, CreateKYCDetailActivity::class.java)
                intent.putExtra("data", kyc as Serializable)
                // Tapping a row whose id is null throws here.
                intent.putExtra("itemId", kyc.id!!)
                intent.putExtra("position", position)
                // The detail screen always opens read-only, whatever mode this adapter is in.
                intent.putExtra("mode", "view")
                intent.putExtra("module", module)
                intent.putExtra("isCustomer", false)
                context.startActivity(intent)
            }

            // Rows are recycled, so every visibility is set again on each bind rather than relying
            // on the inflated defaults.
            holder.tvInquiryNo.visibility = View.VISIBLE
            holder.layoutEditDelete.visibility = View.VISIBLE

            // The mode check ignores case; a null, blank or any other mode hides edit and delete.
            if (mode != null && !mode!!.isBlank() && (mode.equals("insert", true) || mode.equals(
                    "update",
                    true
                ))
            ) {
                holder.layoutEditDelete.visibility = View.VISIBLE
            } else {
                holder.layoutEditDelete.visibility = View.GONE
            }

            holder.ivEdit.visibility = View.GONE
            holder.tvAmount.visibility = View.GONE
        }

        /**
         * Asks for confirmation before removing the item at position, with texts in Hindi or
         * English.
         */
        private fun removeItemDialog(
            mActivity: AppCompatActivity,
            position: Int
        ) {
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            // Outside taps and back do not close the dialog, so only the two buttons can dismiss
            // it.
            dialog.setCancelable(false)

            val tvCancelDialog: TextView = dialog.findViewById(R.id.tvCancelDialog)
            val btnYesCancelDialog: AppCompatTextView =
                dialog.findViewById(R.id.btnYesCancelDialog)
            val btnNoCancelDialog: AppCompatTextView =
                dialog.findViewById(R.id.btnNoCancelDialog)
            val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)

            tvTitle.visibility = View.VISIBLE

            if (SessionManager.selectedLanguage
                    .equals(mActivity.getString(R.string.lbl_hi), true)
            ) {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
                tvCancelDialog.text = GramHaatApplication.resource.getString(R.string.msg_delete_document_confirm_hindi)
                btnNoCancelDialog.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYesCancelDialog.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
            } else {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
                tvCancelDialog.text = GramHaatApplication.resource.getString(R.string.msg_delete_document_confirm)
                btnNoCancelDialog.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYesCancelDialog.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
            }

            btnYesCancelDialog.setOnClickListener {
                // The dialog is dismissed before the list changes, so the rebind below happens
                // with no dialog showing.
                dialog.dismiss()
                guarantorKYCsDocumentList.removeAt(position)

                if (!guarantorKYCsDocumentList.isEmpty()) {
                    tvGuarantorKYCDetailsTitle!!.visibility = android.view.View.VISIBLE
                    listGuarantorKYCsData!!.visibility = android.view.View.VISIBLE
                } else {
                    listGuarantorKYCsData!!.visibility = android.view.View.GONE
                }
                notifyDataSetChanged()
            }

            btnNoCancelDialog.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }


        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            lateinit var tvName: TextView
            lateinit var tvInquiryNo: TextView
            lateinit var tvAmount: TextView
            lateinit var ivImage: CircleImageView
            lateinit var layoutEditDelete: LinearLayout
            lateinit var ivEdit: AppCompatImageView
            lateinit var ivDelete: AppCompatImageView
            lateinit var layoutMain: LinearLayout

            init {
                tvName = view.findViewById(R.id.tvName)
                tvInquiryNo = view.findViewById(R.id.tvInquiryNo)
                tvAmount = view.findViewById(R.id.tvAmount)
                ivImage = view.findViewById(R.id.ivImage)
                layoutEditDelete = view.findViewById(R.id.layoutEditDelete)
                ivEdit = view.findViewById(R.id.ivEdit)
                ivDelete = view.findViewById(R.id.ivDelete)
                layoutMain = view.findViewById(R.id.layoutMain)
            }
        }

    }


    /**
     * Spinner adapter that shows loan type names, preferring typeHi when the session language is
     * Hindi.
     */
    inner class LoanTypeArrayAdapter(mActivity: AppCompatActivity, loanTypeList: List<LoanTypeData>) : BaseAdapter() {

        private val inflater: LayoutInflater
        private val loanTypeList: List<LoanTypeData>

        init {
            this.loanTypeList = loanTypeList
            inflater = mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        override fun getCount(): Int {
            return loanTypeList.size
        }

        override fun getItem(position: Int): Any {
            return loanTypeList[position]
        }

        override fun getItemId(position: Int): Long {
            // The id is the position, so ids are not stable if the list changes.
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder?
            var convertViewL = convertView

            if (convertViewL == null) {
                holder = ViewHolder()
                // A null parent means the root layout params of spn_list_item are ignored.
                convertViewL = inflater.inflate(R.layout.spn_list_item, null)
                holder.tvName = convertViewL!!.findViewById<View>(R.id.tvName) as TextView
                convertViewL.tag = holder
            } else {
                // A recycled view always carries the ViewHolder set in the branch above.
                holder = convertViewL.tag as ViewHolder
            }

            val data = loanTypeList[position]

            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                // Only null or an exactly empty typeHi falls back to type. A whitespace-only
                // typeHi passes this check and is shown as empty text.
                if (data.typeHi != null && !data.typeHi!!.equals("", true)) {
                    holder.tvName!!.text = data.typeHi.toString().trim()
                } else if (data.type != null && !data.type.equals("", true)) {
                    holder.tvName!!.text = data.type.toString().trim()
                } else {
                    holder.tvName!!.text = ""
                }
            } else {
                if (data.type != null && !data.type.equals("", true)) {
                    holder.tvName!!.text = data.type.toString().trim()
                } else {
                    holder.tvName!!.text = ""
                }
            }
            return convertViewL!!
        }

        private inner class ViewHolder {
            var tvName: TextView? = null
        }
    }


    /**
     * Spinner adapter for CommonData entries that labels each row in the selected language.
     */
    inner class MaritalStatusArrayAdapter(
        mActivity: AppCompatActivity, private val listOrderStatus: List<CommonData>
    ) : BaseAdapter() {
        private val inflater =
            mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getItem(position: Int): Any {
            return listOrderStatus[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return listOrderStatus.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder
            val view: View
            if (convertView == null) {
                holder = ViewHolder()
                view = inflater.inflate(R.layout.spn_list_item, null)
                holder.tvName = view.findViewById(R.id.tvName)
                view.tag = holder
            } else {
                // A recycled row keeps its holder in the view tag, so findViewById runs only when
                // the row is first inflated.
                holder = convertView.tag as ViewHolder
                view = convertView
            }
            val data = listOrderStatus[position]

            if (SessionManager.selectedLanguage == (this@TolaCustomerDetailActivity).getString(
                    R.string.lbl_hi
                )
            ) {
                // In Hindi, the Hindi name is shown, falling back to the English name and then to
                // an empty label. A whitespace-only name passes this check and shows as blank
                // after trim.
                if (data.nameHi != null && !(data.nameHi!!.equals("", ignoreCase = true))) {
                    holder.tvName!!.text = data.nameHi!!.trim()
                } else {
                    if (data.name != null && !(data.name!!.equals("", ignoreCase = true))) {
                        holder.tvName!!.text = data.name!!.trim()
                    } else {
                        holder.tvName!!.text = ""
                    }
                }
            } else {
                if (data.name != null && !(data.name!!.equals("", ignoreCase = true))) {
                    holder.tvName!!.text = data.name!!.trim()
                } else {
                    holder.tvName!!.text = ""
                }
            }
            return view
        }

        private inner class ViewHolder {
            var tvName: TextView? = null
        }
    }

    /**
     * Shows the processing-fee document images. Tapping a thumbnail opens the full-size viewer,
     * and the delete button removes an entry after confirmation.
     */
    inner class ProcessingFeesImageListAdapter(
        context: AppCompatActivity,
        productDataList: ArrayList<PaymentDocumentImage>
    ) : RecyclerView.Adapter<ProcessingFeesImageListAdapter.MyViewHolder>() {
        private var context: Context? = null
        var documentDataList: ArrayList<PaymentDocumentImage>? = null

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvItemName: TextView = view.findViewById(R.id.tvItemName)
            var ivItemImage: ImageView = view.findViewById(R.id.ivItemImage)
            var ibDelete: ImageButton = view.findViewById(R.id.ibDelete)
        }

        init {
            this.context = context
            documentDataList = productDataList
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_item_list, parent, false)
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val image = documentDataList!![position]
            // A missing or blank path shows the default avatar and gets no click listener.
            // Otherwise the same avatar serves as placeholder and load error image.
            if (image.imageUploadPath == null || image.imageUploadPath!!.isBlank()) {
                holder.ivItemImage.setImageResource(R.drawable.avtar)
            } else {
                Picasso.get().load(SessionManager.url + image.imageUploadPath!!).error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar).into(holder.ivItemImage)
                holder.ivItemImage.setOnClickListener {
                    if (!documentDataList!!.isEmpty()) {

                        // The shared photo list is rebuilt on every tap, so the viewer only sees
                        // this adapter's current images. Blank paths are skipped.
                        ViewPhotoActivity.selectedPhotosString = ArrayList()
                        for (i in documentDataList!!.indices) {
                            if (documentDataList!![i].imageUploadPath != null && documentDataList!![i].imageUploadPath!!.trim().isNotEmpty()) {
                                // Strip the "~/" prefix of server-relative paths
                                val path = if (documentDataList!![i].imageUploadPath!!.contains("~/")) {
                                    documentDataList!![i].imageUploadPath!!.replace("~/", "")
                                } else {
                                    documentDataList!![i].imageUploadPath!!.trim()
                                }
                                // Trimmed here because the "~/" branch does not trim. Example:
                                // "~/uploads/a.jpg" becomes "uploads/a.jpg", appended to
                                // SessionManager.url.
                                val url = SessionManager.url + path.trim()
                                ViewPhotoActivity.selectedPhotosString!!.add(url)
                            }
                        }

                        val intent = Intent(mActivity, ViewPhotoActivity::class.java)
                        intent.putExtra("from", "view")
                        intent.putExtra("position", position)
                        startActivity(intent)
                    }
                }
            }
            holder.ibDelete.setOnClickListener {
                removeItemDialog(mActivity!!, position)
            }
            // The item name is never shown for these image rows.
            holder.tvItemName.visibility = View.GONE

            // A null or blank mode hides the delete button even in the approver or master-updation
            // flows, because the mode check comes first.
            if (mode != null && !mode!!.isBlank() && (mode!!.equals(
                    "insert",
                    ignoreCase = true
                ) || mode!!.equals(
                    "update",
                    ignoreCase = true
                ) || isApproverFlow || isMasterUpdationFlow())
            ) {
                holder.ibDelete.visibility = View.VISIBLE
            } else {
                holder.ibDelete.visibility = View.GONE
            }
        }

        override fun getItemCount(): Int {
            // A null list is shown as zero rows.
            return if (null != documentDataList) {
                documentDataList!!.size
            } else 0
        }

        private fun removeItemDialog(mActivity: AppCompatActivity, position: Int) {
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            // The dialog closes only through the Yes or No buttons.
            dialog.setCancelable(false)
            val tvMessage = dialog.findViewById<TextView>(R.id.tvCancelDialog)
            val btnYes = dialog.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
            val btnNo = dialog.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)
            val tvDialogTitle = dialog.findViewById<TextView>(R.id.tvTitle)
            tvDialogTitle.visibility = View.VISIBLE
            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)) {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
                tvMessage.text =
                    GramHaatApplication.resource.getString(R.string.msg_delete_document_confirm_hindi)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
            } else {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
                tvMessage.text =
                    GramHaatApplication.resource.getString(R.string.msg_delete_document_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
            }

            btnYes.setOnClickListener {
                dialog.dismiss()
                // Rows are read from documentDataList but removal goes through
                // processingFeesImages, so the adapter must hold that same list for the row count
                // to shrink.
                processingFeesImages.removeAt(position)
                // The footer is refreshed only in the approver and master-updation flows.
                if (isApproverFlow || isMasterUpdationFlow()) {
                    updateFooterButton()
                }
                // The list view is hidden once the last image is removed and shown while any image
                // remains.
                if (!processingFeesImages.isEmpty()) {
                    listProcessingFeesImagesData!!.visibility = View.VISIBLE
                } else {
                    listProcessingFeesImagesData!!.visibility = View.GONE
                }
                // A full refresh rebinds every row, so each delete listener picks up its new
                // position after a removal; a single-item notification would leave the later rows
                // with stale indices.
                notifyDataSetChanged()

            }
            btnNo.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()

        }

    }

    /**
     * Shows security cheque images. Tapping an image opens all non-blank ones in
     * ViewPhotoActivity.
     */
    inner class SecurityChequeImageListAdapter(
        context: AppCompatActivity,
        productDataList: ArrayList<PaymentDocumentImage>?
    ) : RecyclerView.Adapter<SecurityChequeImageListAdapter.MyViewHolder>() {

        private var context: Context? = context
        var documentDataList: ArrayList<PaymentDocumentImage>? = productDataList

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvItemName: TextView = view.findViewById(R.id.tvItemName)
            var ivItemImage: ImageView = view.findViewById(R.id.ivItemImage)
            var ibDelete: ImageButton = view.findViewById(R.id.ibDelete)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_item_list, parent, false)
            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // A null list is shown as zero rows.
            return if (documentDataList != null) documentDataList!!.size else 0
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // A null or blank path shows the placeholder image and sets no tap handler.
            if (documentDataList!![position].imageUploadPath != null && documentDataList!![position].imageUploadPath!!.isNotBlank()) {
                Picasso.get().load(SessionManager.url + documentDataList!![position].imageUploadPath!!)
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar).into(holder.ivItemImage)
                holder.ivItemImage.setOnClickListener {
                    if (documentDataList!!.isNotEmpty()) {
                        // Replaced on each tap so photos from an earlier viewing are not kept.
                        ViewPhotoActivity.selectedPhotosString = ArrayList()
                        for (i in documentDataList!!.indices) {
                            // Entries with a null or blank path are left out, so the photo list
                            // can be shorter than the row list.
                            if (documentDataList!![i].imageUploadPath != null && documentDataList!![i].imageUploadPath!!.trim().isNotEmpty()) {
                                ViewPhotoActivity.selectedPhotosString!!.add(
                                    SessionManager.url +
                                            (if (documentDataList!![i].imageUploadPath!!.contains("~/")) {
                                                documentDataList!![i].imageUploadPath!!.replace("~/", "")
                                            } else {
                                                documentDataList!![i].imageUploadPath!!.trim()
                                            }).trim { it <= ' ' }
                                )
                            }
                        }
                        val i = Intent(mActivity, ViewPhotoActivity::class.java)
                        i.putExtra("from", "view")
                        i.putExtra("position", position)
                        startActivity(i)
                    }
                }
            } else {
                holder.ivItemImage.setImageResource(R.drawable.avtar)
            }

            holder.ibDelete.setOnClickListener {
                removeItemDialog(mActivity!!, position)
            }
            holder.tvItemName.visibility = View.GONE
            // The delete button shows only when mode is non-blank and is "insert" or "update" (any
            // case) or one of the two flow flags is set. A null or blank mode hides it even in
            // those flows.
            if (mode != null && !mode!!.isBlank() && (mode!!.equals("insert", ignoreCase = true)
                        || mode!!.equals("update", ignoreCase = true)
                        || isApproverFlow
                        || isMasterUpdationFlow())) {
                holder.ibDelete.visibility = View.VISIBLE
            } else {
                holder.ibDelete.visibility = View.GONE
            }
        }

        private fun removeItemDialog(
            mActivity: AppCompatActivity,
            position: Int
        ) {
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            // The dialog can only be closed with its buttons, not with back or an outside tap.
            dialog.setCancelable(false)
            //set content area
            val tvCancelDialog: TextView =
                dialog.findViewById(R.id.tvCancelDialog)
            val btnYesCancelDialog: AppCompatTextView =
                dialog.findViewById(R.id.btnYesCancelDialog)
            val btnNoCancelDialog: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
            val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
            tvTitle.visibility = View.VISIBLE
            // Hindi text is used only when the selected language equals lbl_hi, ignoring case. Any
            // other value falls back to English.
            if (SessionManager.selectedLanguage.equals(
                    mActivity.getString(R.string.lbl_hi),
                    ignoreCase = true
                )
            ) {
                tvTitle.text =
                    GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
                tvCancelDialog.text = GramHaatApplication.resource.getString(
                    R.string.msg_delete_document_confirm_hindi
                )
                btnNoCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYesCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
            } else {
                tvTitle.text =
                    GramHaatApplication.resource.getString(R.string.lbl_delete_english)
                tvCancelDialog.text = GramHaatApplication.resource.getString(
                    R.string.msg_delete_document_confirm
                )
                btnNoCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYesCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_delete_english)
            }
            btnYesCancelDialog.setOnClickListener {
                // The dialog is closed before the list changes, so later failures don't leave it
                // open.
                dialog.dismiss()
                // Removes by the index captured when the row was bound. notifyDataSetChanged below
                // rebinds every row, so each remaining delete button gets its new index.
                securityChequeImages.removeAt(position)
                // Only the approver and master-updation flows refresh the footer after a deletion.
                if (isApproverFlow || isMasterUpdationFlow()) {
                    updateFooterButton()
                }
                // The list is hidden once the last image is removed.
                if (securityChequeImages.isNotEmpty()) {
                    listSecurityChequeImagesData!!.visibility = View.VISIBLE
                } else {
                    listSecurityChequeImagesData!!.visibility = View.GONE
                }
                // The full refresh is what keeps the captured indices in step after a removal.
                notifyDataSetChanged()
            }
            btnNoCancelDialog.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    // Lists the inquiry's products; edit and delete are shown only in editable flows.
    /**
     * Lists TolaProductsDetail rows. A null list gives zero rows.
     */
    inner class TolaProductsDetailListAdapter(
        context: AppCompatActivity?,
        inquiryProductList: ArrayList<TolaProductsDetail>?
    ) : RecyclerView.Adapter<TolaProductsDetailListAdapter.MyViewHolder>() {

        /**
         * Passing a null context throws here, even though the parameter is nullable.
         */
        private var context: AppCompatActivity = context!!
        var inquiryProductList: ArrayList<TolaProductsDetail>? = inquiryProductList
        /**
         * Starts as the same list instance, but reassigning inquiryProductList later does not
         * change it.
         */
        private var inquiryList: ArrayList<TolaProductsDetail>? = inquiryProductList

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.inquiry_list_item, parent, false)
            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return if (inquiryProductList != null) inquiryProductList!!.size else 0
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

            val item = inquiryProductList!![position]

            // In Hindi the Hindi name is preferred and the English name is the fallback. Blank
            // names set empty text so a recycled row never shows a stale name.
            if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                if (item.productNameHi != null && !item.productNameHi!!.trim { it <= ' ' }.equals("", true)) {
                    holder.tvName.setText(item.productNameHi!!.trim())
                } else if (!item.productName.isNullOrBlank()) {
                    holder.tvName.setText(item.productName!!.trim())
                } else {
                    holder.tvName.setText("")
                }
            } else {
                if (!item.productName.isNullOrBlank()) {
                    holder.tvName.setText(item.productName!!.trim())
                } else {
                    holder.tvName.setText("")
                }
            }

            if (item.amount != null) {
                // Two decimals are always shown, so 12.5 shows as "₹ 12.50". A null amount shows
                // "₹ 0".
                holder.tvAmount.setText("₹ ${"%.2f".format(item.amount!!)}")
            } else {
                holder.tvAmount.setText("₹ 0")
            }

            // Quantity and rate must both be present. With qty 2, unit "kg" and rate 40 this reads
            // "2.00 kg * ₹ 40.00". The unit falls back from Hindi to English and is dropped if
            // both are blank.
            if (item.qty != null && item.rate != null) {
                if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                    if (item.unitNameHi != null && !item.unitNameHi.toString().trim { it <= ' ' }.equals("", true)) {
                        holder.tvInquiryNo.setText("${"%.2f".format(item.qty!!)} ${item.unitNameHi!!.trim()} * ₹ ${"%.2f".format(item.rate!!)}")
                    } else if (!item.unitName.isNullOrBlank()) {
                        holder.tvInquiryNo.setText("${"%.2f".format(item.qty!!)} ${item.unitName!!.trim()} * ₹ ${"%.2f".format(item.rate!!)}")
                    } else {
                        holder.tvInquiryNo.setText("${"%.2f".format(item.qty!!)} * ₹ ${"%.2f".format(item.rate!!)}")
                    }
                } else {
                    if (!item.unitName.isNullOrBlank()) {
                        holder.tvInquiryNo.setText("${"%.2f".format(item.qty!!)} ${item.unitName!!.trim()} * ₹ ${"%.2f".format(item.rate!!)}")
                    } else {
                        holder.tvInquiryNo.setText("${"%.2f".format(item.qty!!)} * ₹ ${"%.2f".format(item.rate!!)}")
                    }
                }
            } else {
                holder.tvInquiryNo.setText("0 * ₹ 0")
            }


            if (!item.productImage.isNullOrBlank()) {
                var url = ""
                // A "~/" prefix is removed wherever it occurs and the rest is appended to
                // SessionManager.url. This branch does not trim, unlike the other.
                if (item.productImage!!.contains("~/")) {
                    url = SessionManager.url + item.productImage!!.replace("~/", "")
                } else {
                    url = item.productImage!!.trim()
                }
                Picasso.get()
                    .load(url)
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(holder.ivImage)
            } else {
                holder.ivImage.setImageResource(R.drawable.avtar)
            }

            holder.ivEdit.setOnClickListener {
                // Editing needs a non-blank storeId; otherwise a toast in the selected language
                // asks for a store and nothing is launched.
                if (storeId!!.trim { it <= ' ' }.equals("", true)) {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_store_hindi))
                    } else {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_store_english))
                    }
                } else {
                    var intent = Intent(context, AddInquiryProductActivity::class.java)
                    intent.putExtra("data", item as Serializable)
                    intent.putExtra("itemId", item.id!!)
                    // This is the adapter position at bind time, sent along with the item and its
                    // id.
                    intent.putExtra("position", position)
                    intent.putExtra("mode", "update")
                    intent.putExtra("module", module)
                    intent.putExtra("storeId", storeId!!)
                    intent.putExtra("storeName", storeName!!)
                    // Edit goes through the result launcher so the activity hears back, while the
                    // row tap below opens a read-only "view" with plain startActivity and gets no
                    // result.
                    startTolaProductsDetailResult.launch(intent)
                }
            }

            holder.ivDelete.setOnClickListener {
                removeItemDialog(context, position)
            }

            holder.layoutMain.setOnClickListener {
                var intent = Intent(context, AddInquiryProductActivity::class.java)
                intent.putExtra("data", item as Serializable)
                intent.putExtra("itemId", item.id!!)
                intent.putExtra("storeId", storeId)
                intent.putExtra("storeName", storeName)
                intent.putExtra("position", position)
                intent.putExtra("mode", "view")
                intent.putExtra("module", module)
                context.startActivity(intent)
            }

            holder.tvInquiryNo.setVisibility(View.VISIBLE)
            holder.layoutEditDelete.setVisibility(View.VISIBLE)

            // Edit and delete stay visible only for insert or update mode, the approver flow or
            // the master updation flow. Both branches set visibility because rows are recycled and
            // would otherwise keep a previous row's state.
            if (!mode.isNullOrBlank() && (mode!!.equals("insert", true) || mode!!.equals("update", true) || isApproverFlow || isMasterUpdationFlow())) {
                holder.layoutEditDelete.setVisibility(View.VISIBLE)
            } else {
                holder.layoutEditDelete.setVisibility(View.GONE)
            }

        }

        /**
         * Asks for confirmation, in Hindi or English according to the session language, before
         * removing the product at the given position.
         */
        private fun removeItemDialog(mActivity: AppCompatActivity,  position: Int) {
            val d = Dialog(mActivity)
            d.requestWindowFeature(Window.FEATURE_NO_TITLE)
            d.setContentView(R.layout.dialog_remove_item)
            // The dialog cannot be dismissed by back or an outside tap, so the user must choose
            // delete or cancel.
            d.setCancelable(false)
            val tvCancelDialog = d.findViewById<TextView>(R.id.tvCancelDialog)
            val btnYesCancelDialog = d.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
            val btnNoCancelDialog = d.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)
            val tvTitle = d.findViewById<TextView>(R.id.tvTitle)
            tvTitle.visibility = View.VISIBLE
            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)) {
                tvTitle.text = GramHaatApplication.getResource()
                        .getString(R.string.lbl_delete_hindi)
                tvCancelDialog.text = GramHaatApplication.getResource()
                        .getString(R.string.msg_delete_confirm_hindi)
                btnNoCancelDialog.text = GramHaatApplication.getResource()
                        .getString(R.string.lbl_cancel_hindi)
                btnYesCancelDialog.text = GramHaatApplication.getResource()
                        .getString(R.string.lbl_delete_hindi)
            } else {
                tvTitle.text = GramHaatApplication.getResource()
                        .getString(R.string.lbl_delete_english)
                tvCancelDialog.text = GramHaatApplication.getResource()
                        .getString(R.string.msg_delete_confirm)
                btnNoCancelDialog.text = GramHaatApplication.getResource()
                        .getString(R.string.lbl_cancel)
                btnYesCancelDialog.text = GramHaatApplication.getResource()
                        .getString(R.string.lbl_delete_english)
            }
            btnYesCancelDialog.setOnClickListener {
                d.dismiss()
                // The item is removed before the totals are recalculated, so the sums below
                // already exclude it.
                tolaProductList.removeAt(position)

                // In the approver and master-updation flows, removing a product marks the record
                // for reprocessing and refreshes the footer. Other flows clear the flag instead.
                if (isApproverFlow || isMasterUpdationFlow()) {
                    tolaDetailData?.let {
                        it.isReprocess = true
                        updateFooterButton()
                    }
                } else {
                    tolaDetailData?.let {
                        it.isReprocess = false
                    }
                }

                // When the list becomes empty, the list is hidden and the product title keeps its
                // current visibility.
                if (!tolaProductList.isEmpty()) {
                    tvProductDetailsTitle!!.visibility = View.VISIBLE
                    listData!!.visibility = View.VISIBLE
                } else {
                    listData!!.visibility = View.GONE
                }
                var productTotalAmount = 0.0
                if (!tolaProductList.isEmpty()) {
                    for (i in tolaProductList.indices) {
                        // Products with no amount add nothing to the total.
                        if (tolaProductList[i].amount != null) productTotalAmount += tolaProductList[i].amount!!
                    }
                }

                var tolaAdvanceAmount = 0.0
                // A blank advance field counts as zero, so the loan equals the product total.
                if (edtAdvanceAmount!!.text.toString().trim().length > 0) {
                    if (edtAdvanceAmount!!.text.toString().trim().toDouble() != 0.0) {
                        tolaAdvanceAmount = edtAdvanceAmount!!.text.toString().trim().toDouble()
                    }
                }

                // The loan is the product total less the advance. For example, products of 1200
                // and 800 with an advance of 500 give 2000 - 500 = 1500.00.
                val totalLoanAmount = productTotalAmount - tolaAdvanceAmount

                edtLoanAmount!!.setText(String.format("%.2f", totalLoanAmount))

                // Without a loan type or a non-zero tenure, the installment is left blank rather
                // than dividing by zero.
                if (dtLoanType != null) {
                    if (dtLoanType!!.tenure != null && dtLoanType!!.tenure != 0) {
                        // The installment is the loan split over the tenure and rounded to a whole
                        // number. For example, 1000 over 3 gives 333.33, shown as 333.
                        edtInstallmentAmount!!.setText((totalLoanAmount / dtLoanType!!.tenure!!).roundToInt().toString())
                    } else {
                        edtInstallmentAmount!!.setText("")
                    }
                } else {
                    edtInstallmentAmount!!.setText("")
                }
                // The processing amount follows the recalculated loan amount.
                refreshProcessingAmount(totalLoanAmount)
                // A full refresh is needed because removing a row shifts the positions of every
                // row after it.
                this@TolaProductsDetailListAdapter.notifyDataSetChanged()
            }
            btnNoCancelDialog.setOnClickListener { d.dismiss() }
            d.show()
        }


        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvName: TextView
            var tvInquiryNo: TextView
            var tvAmount: TextView
            var ivImage: CircleImageView
            var layoutEditDelete: LinearLayout
            var ivEdit: AppCompatImageView
            var ivDelete: AppCompatImageView
            var layoutMain: LinearLayout

            init {
                tvName = view.findViewById(R.id.tvName)
                tvInquiryNo = view.findViewById(R.id.tvInquiryNo)
                tvAmount = view.findViewById(R.id.tvAmount)
                ivImage = view.findViewById(R.id.ivImage)
                layoutEditDelete = view.findViewById(R.id.layoutEditDelete)
                ivEdit = view.findViewById(R.id.ivEdit)
                ivDelete = view.findViewById(R.id.ivDelete)
                layoutMain=view.findViewById(R.id.layoutMain)
            }
        }
    }
}
