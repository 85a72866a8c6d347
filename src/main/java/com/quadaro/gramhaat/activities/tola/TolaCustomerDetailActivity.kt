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

// Activity that manages the customer detail screen for Tola.
// It holds the shared lists, the view and adapter fields, and the state values used across the screen.
class TolaCustomerDetailActivity : AppCompatActivity() {

    /**
     * This nullable field refers to this activity type. It starts as null and holds whatever was
     * last assigned to it.
     */
    var mActivity: TolaCustomerDetailActivity? = null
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

    var module = ""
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
    /**
     * This is a lateinit String with no default. Any read before assignment throws instead of
     * giving an empty value.
     */
    lateinit var mode : String
    private var isApproverFlow: Boolean = false
    private var isFirstApprover: Boolean = false
    private var isAgreementDone: Boolean = false
    /**
     * This lateinit field throws if it is read before a loan type is assigned.
     */
    private lateinit var dtLoanType : LoanTypeData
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
     * These image lists are lateinit, unlike emiCollectedDataList. Reading or adding to one before
     * it is assigned throws.
     */
    lateinit var processingFeesImages : ArrayList<PaymentDocumentImage>
    lateinit var advanceAmountImages : ArrayList<PaymentDocumentImage>
    lateinit var securityChequeImages : ArrayList<PaymentDocumentImage>
    var selectedPinCode: String? = null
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
     * The matching names default to null, so an id can be non-zero while its name is still null,
     * and the reverse can also hold.
     */
    var selectedCityName: String? = null
    var selectedStateName: String? = null
    var selectedDistrictName: String? = null
    var selectedUserName: String? = null
    private var selectedVLEUserName: String? = null
    var createdUserName: String? = null
    var createdUserId = 0

    /**
     * Each date field has its own Calendar and listener pair, so a pick made for one date never
     * changes the other. Both pairs are lateinit and must be set before a picker uses them.
     */
    private lateinit var calendarProcessingFees: Calendar
    private lateinit var dateSetListenerProcessingFeesDate: DatePickerDialog.OnDateSetListener

    private lateinit var calendarAdvanceAmount: Calendar
    private lateinit var dateSetListenerAdvanceAmountDate: DatePickerDialog.OnDateSetListener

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
     * This field has no value until a capture path assigns it. Reading it earlier throws.
     */
    private lateinit var captureFileUri: Uri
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

    // Scope for background work started from this screen, bound to the main thread
    private val coroutineScope = object : CoroutineScope {
        // A plain Job() is the parent here, not a SupervisorJob. An uncaught failure in one child
        // cancels this Job, and later launches in this scope then start already cancelled.
        // Dispatchers.Main runs every continuation on the UI thread, so blocking work has to
        // switch dispatcher. Nothing in the scope ties it to the activity lifecycle, and launched
        // work keeps running until this Job is cancelled.
        override val coroutineContext: CoroutineContext = Job() + Dispatchers.Main
    }

    /**
     * The Activity Result API requires each launcher to be registered with
     * registerForActivityResult before the activity reaches STARTED. Calling launch on a launcher
     * that was never assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var startBarcodeScannerResult : ActivityResultLauncher<Intent>
    private lateinit var startTolaDeliveryResult : ActivityResultLauncher<Intent>
    private lateinit var startProcessingFeesPaymentModeListResult : ActivityResultLauncher<Intent>
    private lateinit var startAdvanceAmountPaymentModeListResult : ActivityResultLauncher<Intent>
    private lateinit var startRelationListResult : ActivityResultLauncher<Intent>
    private lateinit var startGalleryResult : ActivityResultLauncher<Intent>
    private lateinit var startCameraResult : ActivityResultLauncher<Intent>
    private lateinit var startPinCodeListResult : ActivityResultLauncher<Intent>
    private lateinit var startTolaProductsDetailResult : ActivityResultLauncher<Intent>
    private lateinit var startKYCDocumentDetailResult : ActivityResultLauncher<Intent>
    private lateinit var startLocationPickerResult : ActivityResultLauncher<Intent>
    private lateinit var startUserListResult : ActivityResultLauncher<Intent>
    private lateinit var startVLEUserListResult : ActivityResultLauncher<Intent>

    /**
     * Companion fields are static, so these four lists are shared by every instance of this
     * activity. They also outlive any single instance, which means data left by one screen is
     * still there when the next instance opens. Being var, each can be swapped for a new list, and
     * anyone holding the old reference then keeps the stale list.
     */
    companion object{
        private var tolaProductList : ArrayList<TolaProductsDetail> = java.util.ArrayList()
        private var tolaKYCsDocumentList : ArrayList<KYCsData> = java.util.ArrayList()
        private var guarantorKYCsDocumentList : ArrayList<GuarantorKYC> = java.util.ArrayList()
        private var houseVerificationDocumentList : ArrayList<HouseVerificationData> = java.util.ArrayList()
    }

}
