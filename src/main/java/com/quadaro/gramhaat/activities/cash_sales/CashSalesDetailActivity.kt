/*
 * Shows one cash-sales record fetched by id and lets the user set a payment mode, a transaction id
 * and a proof image before sending the record back. onCreate binds the views and sets Hindi or
 * English labels, then receiveIntent starts the payment-mode list request and the detail request.
 * Their responses, like every other request here, go to separate callback classes that get this
 * activity and a loader dialog. A chosen payment mode, from the list screen or the dropdown, goes
 * through setPaymentModeData, which may show a submit button wired to updateCashSalesAPICall.
 * Photos are optimised on a coroutine scope and then uploaded, and that scope is cancelled in
 * onDestroy.
 */
package com.quadaro.gramhaat.activities.cash_sales

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.adapter.PaymentModeArrayAdapter
import com.quadaro.gramhaat.activities.common.PaymentModeListActivity
import com.quadaro.gramhaat.activities.inquiry.AddInquiryProductActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ImageCompressionUtil
import com.quadaro.gramhaat.image_optimizer.ImageOptimizer
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesDetailData
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesProduct
import com.quadaro.gramhaat.pojo.collection.PaymentModeData
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import java.io.Serializable
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class CashSalesDetailActivity : AppCompatActivity() {
    /**
     * Assigned to this at the start of onCreate and used as the context for loaders, toasts,
     * dialogs and intents; as a lateinit it throws if read before that assignment.
     */
    lateinit var mActivity: CashSalesDetailActivity
    /**
     * Created in onCreate; supplies the connectivity check, status name and colour lookup, bitmap
     * resizing and multipart file parts used below.
     */
    lateinit var utils: Utils
    lateinit var layoutParent: LinearLayout
    private lateinit var ivBack: AppCompatImageView
    private lateinit var tvTitle: AppCompatTextView
    private lateinit var layoutName: LinearLayout
    private lateinit var tvNameTitle: AppCompatTextView
    lateinit var edtName: AppCompatEditText
    lateinit var ivImage: CircleImageView
    private lateinit var tvCustomerName: AppCompatTextView
    private lateinit var tvCashSalesNoTitle: AppCompatTextView
    lateinit var edtCashSalesNo: AppCompatEditText
    private lateinit var tvCashSalesDateTitle: AppCompatTextView
    lateinit var edtCashSalesDate: AppCompatEditText
    private lateinit var layoutMobileNo: LinearLayout
    private lateinit var tvMobileNoTitle: AppCompatTextView
    lateinit var edtMobileNo: AppCompatEditText
    private lateinit var layoutEmailId: LinearLayout
    private lateinit var tvEmailIdTitle: AppCompatTextView
    lateinit var edtEmailId: AppCompatEditText
    private lateinit var tvAddressTitle: AppCompatTextView
    lateinit var edtAddress: AppCompatEditText
    private lateinit var tvCityVillageTitle: AppCompatTextView
    lateinit var edtCityVillage: AppCompatEditText
    private lateinit var tvStateTitle: AppCompatTextView
    lateinit var edtState: AppCompatEditText
    private lateinit var tvDistrictTitle: AppCompatTextView
    lateinit var edtDistrict: AppCompatEditText
    private lateinit var tvPinCodeTitle: AppCompatTextView
    lateinit var edtPinCode: AppCompatEditText
    private lateinit var tvStoreTitle: AppCompatTextView
    lateinit var edtStore: AppCompatEditText
    private lateinit var layoutASE: LinearLayout
    private lateinit var tvASETitle: AppCompatTextView
    private lateinit var ivSearchASE: AppCompatImageView
    lateinit var edtASE: AppCompatAutoCompleteTextView
    private lateinit var tvRemarksTitle: AppCompatTextView
    lateinit var edtRemarks: AppCompatEditText
    lateinit var tvProductDetailsTitle: AppCompatTextView
    lateinit var listData: RecyclerView
    lateinit var layoutApproveReject: LinearLayout
    lateinit var btnReject: AppCompatButton
    lateinit var btnAddToCashSales: AppCompatButton
    private lateinit var tvApprovalStatus: AppCompatTextView
    lateinit var tvApproverDetailsTitle: AppCompatTextView
    lateinit var tvApproverDetail: AppCompatTextView
    lateinit var btnSentBack: AppCompatButton
    private lateinit var layoutAgreement: LinearLayout
    private lateinit var tvAgreementsTitle: AppCompatTextView
    private lateinit var ibDownloadBlankAgreement: AppCompatImageButton
    private lateinit var tvUploadAgreementTitle: AppCompatTextView
    private lateinit var ivAgreementImage: AppCompatImageView
    private lateinit var ibDownloadAgreement: AppCompatImageButton
    private lateinit var tvUploadedAgreement: AppCompatTextView
    private lateinit var layoutCollectedDay: LinearLayout
    private lateinit var tvCollectedDayTitle: AppCompatTextView
    private lateinit var edtCollectedDay: AppCompatEditText
    private lateinit var layoutCreatedBy: LinearLayout
    private lateinit var tvCreatedByTitle: AppCompatTextView
    lateinit var edtCreatedBy: AppCompatEditText
    lateinit var layoutTotal: LinearLayout
    private lateinit var tvSubTotalTitle: AppCompatTextView
    lateinit var tvSubTotal: AppCompatTextView
    private lateinit var tvDiscountPercentageTitle: AppCompatTextView
    lateinit var edtDiscountPercentage: EditText
    private lateinit var tvDiscountAmountTitle: AppCompatTextView
    lateinit var edtDiscountAmount: EditText
    private lateinit var tvTotalTitle: AppCompatTextView
    lateinit var tvTotal: AppCompatTextView
    lateinit var cardDeliveryDetails: CardView
    lateinit var layoutDeliveryDetails: LinearLayout
    lateinit var layoutMain: LinearLayout
    private lateinit var tvDeliveryDetailsTitle: AppCompatTextView
    lateinit var ivDeliveryImage: CircleImageView
    lateinit var tvDeliveryName: AppCompatTextView
    lateinit var tvDeliveryNo: AppCompatTextView
    private lateinit var relPaymentMode: RelativeLayout
    lateinit var ivSearchPaymentMode: AppCompatImageView
    private lateinit var tvPaymentModeTitle: AppCompatTextView
    lateinit var edtPaymentMode: AppCompatAutoCompleteTextView
    private lateinit var layoutTransactionId: LinearLayout
    private lateinit var tvTransactionIdTitle: AppCompatTextView
    lateinit var edtTransactionId: AppCompatEditText

    /**
     * Overwritten in receiveIntent only when the intent carries a "cashSalesId" key; otherwise it
     * stays 0 and no request is made.
     */
    var cashSalesId: Int? = 0
    /**
     * Null until assigned. displayFooterStatus and the submit checks treat null as no loaded
     * record. The submit handler writes the edited totals, payment mode, transaction id and image
     * fields into this same object before sending it.
     */
    var cashSalesDetailResult: CashSalesDetailData? = null

    /**
     * Product list adapter; as a lateinit it throws if read before it is assigned.
     */
    lateinit var cashSalesProductListAdapter: CashSalesCustomerListAdapter
    /**
     * subTotal, discountPercentage, discountAmount and totalAmount each start at 0.0 and are
     * copied as they stand into the record when the user submits.
     */
    var subTotal = 0.0
    var discountPercentage = 0.0
    var discountAmount = 0.0
    var totalAmount = 0.0

    //---------payment mode
    lateinit var paymentModeListAdapter: PaymentModeArrayAdapter
    /**
     * Current payment-mode choice. An empty name or an id of 0 means none is chosen, and the
     * submit handler rejects that with a select-payment-mode toast.
     */
    var selectedPaymentModeName = ""
    /**
     * Stays 0 when the chosen PaymentModeData has a null id; setPaymentModeData resets it in that
     * case.
     */
    var selectedPaymentModeId = 0

    //Capture Image From Camera
    private var captureFileUri: Uri? = null
    /**
     * Recreated on every "Take Photo" choice so that each capture gets a new target filename.
     */
    private var mImageCompressionUtil: ImageCompressionUtil? = null

    /**
     * Path of the file the camera app is asked to write into; captureFileUri is the FileProvider
     * URI for this same file.
     */
    private var imageFilePath = ""
    /**
     * Every image-optimisation job is launched on this scope, and onDestroy cancels it, which
     * cancels any job still running.
     */
    private val coroutineScope = CashSalesDetailScope()

    /**
     * When it is non-null and its documentName is non-blank, it satisfies the image requirement on
     * submit, and its name and URL overwrite the record's image fields.
     */
    var uploadedDocumentData: DocumentData? = null

    //----------open tola delivery

    val startTolaDeliveryResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK is handled. Any other result code leaves this screen open, and
                // nothing is passed back.
                val data: Intent? = result.data
                if (data != null) {
                    // Forwards the child screen's result intent, with its extras, to this
                    // activity's own caller.
                    setResult(Activity.RESULT_OK, data)
                } else {
                    setResult(Activity.RESULT_OK)
                }
                // Closes this screen after setting the result, so the caller receives RESULT_OK
                // straight away.
                finish()
            }
        }

    /**
     * Receives the PaymentModeData picked on PaymentModeListActivity under the "data" extra. It
     * ignores cancelled results and results without an intent.
     */
    private val startPaymentModeListResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data: Intent? = result.data
            if (result.resultCode == Activity.RESULT_OK && data != null) {
                // On API 33 and later it uses the typed getSerializableExtra. Older versions use
                // the untyped form with a nullable cast, so a missing extra gives null, and the
                // mode is then left unchanged.
                val paymentModeData = if (Build.VERSION.SDK_INT >= 33) {
                    data.getSerializableExtra("data", PaymentModeData::class.java)
                } else {
                    data.getSerializableExtra("data") as PaymentModeData?
                }
                if (paymentModeData != null) {
                    setPaymentModeData(paymentModeData)
                }
            }
        }

    /**
     * The order matters. The layout must be set before findViews can look views up, and findViews
     * must run before receiveIntent and the listeners below, because they use the lateinit view
     * fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the inquiry detail layout. Cash-sales fields map onto its inquiry ids; for
        // example, edtCashSalesNo is R.id.edtInquiryNo and btnAddToCashSales is R.id.btnAddToTola.
        setContentView(R.layout.activity_inquiry_detail)
        mActivity = this
        utils = Utils()
        findViews()
        receiveIntent()

        // findViews hides this icon, but the listener stays attached. A tap opens the list screen,
        // and startPaymentModeListResult handles the pick.
        ivSearchPaymentMode.setOnClickListener {
            val intent = Intent(mActivity, PaymentModeListActivity::class.java)
            startPaymentModeListResult.launch(intent)
        }
        // Dropdown picks are cast to PaymentModeData, so the adapter set on edtPaymentMode must
        // hold that type. The field is disabled in findViews.
        edtPaymentMode.onItemClickListener =
            AdapterView.OnItemClickListener { adapterView, _, i, _ ->
                val item = adapterView.getItemAtPosition(i) as PaymentModeData
                setPaymentModeData(item)
            }

        ivBack.setOnClickListener {
            finish()
        }

    }

    override fun onDestroy() {
        // Cancels the coroutine scope before the activity is torn down, so no optimisation job
        // outlives the screen.
        coroutineScope.cancel()
        super.onDestroy()
    }

    /**
     * Binds every view field, then applies the fixed visibility for cash sales and the labels for
     * the chosen language.
     */
    private fun findViews() {
        layoutParent = findViewById(R.id.layoutParent)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        layoutName = findViewById(R.id.layoutName)
        tvNameTitle = findViewById(R.id.tvNameTitle)
        edtName = findViewById(R.id.edtName)
        ivImage = findViewById(R.id.ivImage)
        tvCustomerName = findViewById(R.id.tvCustomerName)
        tvCashSalesNoTitle = findViewById(R.id.tvInquiryNoTitle)
        edtCashSalesNo = findViewById(R.id.edtInquiryNo)
        tvCashSalesDateTitle = findViewById(R.id.tvInquiryDateTitle)
        edtCashSalesDate = findViewById(R.id.edtInquiryDate)
        layoutMobileNo = findViewById(R.id.layoutMobileNo)
        tvMobileNoTitle = findViewById(R.id.tvMobileNoTitle)
        edtMobileNo = findViewById(R.id.edtMobileNo)
        layoutEmailId = findViewById(R.id.layoutEmailId)
        tvEmailIdTitle = findViewById(R.id.tvEmailIdTitle)
        edtEmailId = findViewById(R.id.edtEmailId)
        tvAddressTitle = findViewById(R.id.tvAddressTitle)
        edtAddress = findViewById(R.id.edtAddress)
        tvCityVillageTitle = findViewById(R.id.tvCityVillageTitle)
        edtCityVillage = findViewById(R.id.edtCityVillage)
        tvStateTitle = findViewById(R.id.tvStateTitle)
        edtState = findViewById(R.id.edtState)
        tvDistrictTitle = findViewById(R.id.tvDistrictTitle)
        edtDistrict = findViewById(R.id.edtDistrict)
        tvPinCodeTitle = findViewById(R.id.tvPinCodeTitle)
        edtPinCode = findViewById(R.id.edtPinCode)
        tvStoreTitle = findViewById(R.id.tvStoreTitle)
        edtStore = findViewById(R.id.edtStore)
        layoutASE = findViewById(R.id.layoutASE)
        tvASETitle = findViewById(R.id.tvASETitle)
        ivSearchASE = findViewById(R.id.ivSearchASE)
        edtASE = findViewById(R.id.edtASE)
        tvRemarksTitle = findViewById(R.id.tvRemarksTitle)
        edtRemarks = findViewById(R.id.edtRemarks)
        tvProductDetailsTitle = findViewById(R.id.tvProductDetailsTitle)
        listData = findViewById(R.id.listData)
        layoutApproveReject = findViewById(R.id.layoutApproveReject)
        btnReject = findViewById(R.id.btnReject)
        btnAddToCashSales = findViewById(R.id.btnAddToTola)
        tvApprovalStatus = findViewById(R.id.tvApprovalStatus)
        tvApproverDetailsTitle = findViewById(R.id.tvApproverDetailsTitle)
        tvApproverDetail = findViewById(R.id.tvApproverDetail)
        btnSentBack = findViewById(R.id.btnSentBack)
        layoutAgreement = findViewById(R.id.layoutAgreement)
        tvAgreementsTitle = findViewById(R.id.tvAgreementsTitle)
        ibDownloadBlankAgreement = findViewById(R.id.ibDownloadBlankAgreement)
        tvUploadAgreementTitle = findViewById(R.id.tvUploadAgreementTitle)
        ivAgreementImage = findViewById(R.id.ivAgreementImage)
        ibDownloadAgreement = findViewById(R.id.ibDownloadAgreement)
        tvUploadedAgreement = findViewById(R.id.tvUploadedAgreement)
        layoutCollectedDay = findViewById(R.id.layoutCollectedDay)
        tvCollectedDayTitle = findViewById(R.id.tvCollectedDayTitle)
        edtCollectedDay = findViewById(R.id.edtCollectedDay)
        layoutCreatedBy = findViewById(R.id.layoutCreatedBy)
        tvCreatedByTitle = findViewById(R.id.tvCreatedByTitle)
        edtCreatedBy = findViewById(R.id.edtCreatedBy)
        layoutTotal = findViewById(R.id.layoutTotal)
        tvSubTotalTitle = findViewById(R.id.tvSubTotalTitle)
        tvSubTotal = findViewById(R.id.tvSubTotal)
        tvDiscountPercentageTitle = findViewById(R.id.tvDiscountPercentageTitle)
        edtDiscountPercentage = findViewById(R.id.edtDiscountPercentage)
        tvDiscountAmountTitle = findViewById(R.id.tvDiscountAmountTitle)
        edtDiscountAmount = findViewById(R.id.edtDiscountAmount)
        tvTotalTitle = findViewById(R.id.tvTotalTitle)
        tvTotal = findViewById(R.id.tvTotal)
        cardDeliveryDetails = findViewById(R.id.cardDeliveryDetails)
        layoutDeliveryDetails = findViewById(R.id.layoutDeliveryDetails)
        layoutMain = findViewById(R.id.layoutMain)
        tvDeliveryDetailsTitle = findViewById(R.id.tvDeliveryDetailsTitle)
        ivDeliveryImage = findViewById(R.id.ivDeliveryImage)
        tvDeliveryName = findViewById(R.id.tvDeliveryName)
        tvDeliveryNo = findViewById(R.id.tvDeliveryNo)
        relPaymentMode = findViewById(R.id.relPaymentMode)
        ivSearchPaymentMode = findViewById(R.id.ivSearchPaymentMode)
        tvPaymentModeTitle = findViewById(R.id.tvPaymentModeTitle)
        edtPaymentMode = findViewById(R.id.edtPaymentMode)
        layoutTransactionId = findViewById(R.id.layoutTransactionId)
        tvTransactionIdTitle = findViewById(R.id.tvTransactionIdTitle)
        edtTransactionId = findViewById(R.id.edtTransactionId)

        // The name is shown in the editable-style name row instead of the plain customer-name
        // label.
        tvCustomerName.visibility = View.GONE
        layoutName.visibility = View.VISIBLE

        layoutASE.visibility = View.VISIBLE
        // The approve/reject footer starts hidden. setPaymentModeData can show it with only the
        // submit button, and displayFooterStatus hides it again.
        layoutApproveReject.visibility = View.GONE
        layoutCollectedDay.visibility = View.GONE
        layoutCreatedBy.visibility = View.VISIBLE

        relPaymentMode.visibility = View.VISIBLE
        layoutTransactionId.visibility = View.VISIBLE
        // Payment mode starts read-only, and both search icons are hidden. A mode can still arrive
        // through the list-screen result.
        edtPaymentMode.isEnabled = false
        ivSearchPaymentMode.visibility = View.GONE
        ivSearchASE.visibility = View.GONE

        // Hindi labels are used only when selectedLanguage exactly equals the lbl_hi string; any
        // other value gets English. The !! requires the language to be set already, or it throws.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle.text = getString(R.string.lbl_cash_sales_detail_hindi)

            tvNameTitle.text = getString(R.string.lbl_name_hindi)
            tvCashSalesNoTitle.text = getString(R.string.lbl_code_hindi) //Code
            tvCashSalesDateTitle.text = getString(R.string.lbl_created_date_hindi) // Created Date:
            tvMobileNoTitle.text = getString(R.string.lbl_mobile_number_hindi)
            tvEmailIdTitle.text = getString(R.string.lbl_email_id_hindi)
            tvAddressTitle.text = getString(R.string.lbl_address_hindi)
            tvCityVillageTitle.text = getString(R.string.lbl_city_village_hindi)
            tvStateTitle.text = getString(R.string.lbl_state_hindi)
            tvDistrictTitle.text = getString(R.string.lbl_district_hindi)
            tvPinCodeTitle.text = getString(R.string.lbl_pin_code_hindi)
            tvASETitle.text = getString(R.string.lbl_ase_hindi)
            tvStoreTitle.text = getString(R.string.lbl_store_hindi)
            tvRemarksTitle.text = getString(R.string.lbl_remarks_hindi)
            tvProductDetailsTitle.text = getString(R.string.lbl_product_details_hindi)
            btnReject.text = getString(R.string.lbl_reject_hindi)
            btnAddToCashSales.text = getString(R.string.lbl_approve_hindi)

            tvAgreementsTitle.text = getString(R.string.lbl_agreements_hindi)
            tvUploadAgreementTitle.text = getString(R.string.lbl_upload_signed_agreement_hindi)

            tvApproverDetailsTitle.text = getString(R.string.lbl_approval_workflow_hindi)

            btnSentBack.text = getString(R.string.lbl_sent_back_hindi)

            tvCollectedDayTitle.text = getString(R.string.lbl_vle_hindi)
            tvCreatedByTitle.text = getString(R.string.lbl_created_by_hindi)
            tvSubTotalTitle.text = getString(R.string.lbl_subtotal_hindi)
            tvDiscountPercentageTitle.text = getString(R.string.lbl_discount_percentage_hindi)
            tvDiscountAmountTitle.text = getString(R.string.lbl_discount_amount_hindi)
            tvTotalTitle.text = getString(R.string.lbl_total_hindi)
            tvDeliveryDetailsTitle.text = getString(R.string.lbl_delivery_details_hindi)
            tvPaymentModeTitle.text = getString(R.string.lbl_payment_mode_hindi)
            tvTransactionIdTitle.text = getString(R.string.lbl_transaction_id_hindi)

        } else {
            tvTitle.text = getString(R.string.lbl_cash_sales_detail)

            tvNameTitle.text = getString(R.string.lbl_name)
            tvCashSalesNoTitle.text = getString(R.string.lbl_code) //Code
            tvCashSalesDateTitle.text = getString(R.string.lbl_created_date) // Created Date:
            tvMobileNoTitle.text = getString(R.string.lbl_mobile_number)
            tvEmailIdTitle.text = getString(R.string.lbl_email_id)
            tvAddressTitle.text = getString(R.string.lbl_address)
            tvCityVillageTitle.text = getString(R.string.lbl_city_village_english)
            tvStateTitle.text = getString(R.string.lbl_state_english)
            tvDistrictTitle.text = getString(R.string.lbl_district_english)
            tvPinCodeTitle.text = getString(R.string.lbl_pin_code_english)
            tvASETitle.text = getString(R.string.lbl_ase)
            tvStoreTitle.text = getString(R.string.lbl_store)
            tvRemarksTitle.text = getString(R.string.lbl_remarks)
            tvProductDetailsTitle.text = getString(R.string.lbl_product_details)
            btnReject.text = getString(R.string.lbl_reject)
            btnAddToCashSales.text = getString(R.string.lbl_approve)

            tvAgreementsTitle.text = getString(R.string.lbl_agreements)
            tvUploadAgreementTitle.text = getString(R.string.lbl_upload_signed_agreement)

            tvApproverDetailsTitle.text = getString(R.string.lbl_approval_workflow)

            btnSentBack.text = getString(R.string.lbl_sent_back)

            tvCollectedDayTitle.text = getString(R.string.lbl_vle_hindi)
            tvCreatedByTitle.text = getString(R.string.lbl_created_by)
            tvSubTotalTitle.text = getString(R.string.lbl_subtotal)
            tvDiscountPercentageTitle.text = getString(R.string.lbl_discount_percentage)
            tvDiscountAmountTitle.text = getString(R.string.lbl_discount_amount)
            tvTotalTitle.text = getString(R.string.lbl_total)
            tvDeliveryDetailsTitle.text = getString(R.string.lbl_delivery_details)
            tvPaymentModeTitle.text = getString(R.string.lbl_payment_mode)
            tvTransactionIdTitle.text = getString(R.string.lbl_transaction_id)

        }

    }

    /**
     * Does nothing when the intent has no extras or no "cashSalesId" key. Without connectivity it
     * only shows a toast, so the screen stays unfilled.
     */
    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            val bundle: Bundle = intent.extras!!
            if (bundle.containsKey("cashSalesId")) {
                cashSalesId = intent.getIntExtra("cashSalesId", 0)

                if (utils.isConnectingToInternet(mActivity)) {
                    // Both requests are queued one after the other, and each shows its own loader.
                    // Their responses can arrive in either order.
                    paymentModeListAPICall()
                    // cashSalesId was assigned from getIntExtra on the line above, so the !! sees
                    // a non-null value here.
                    cashSalesDetailAPICall(cashSalesId!!)
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        val msg = getString(R.string.lbl_no_internet_connection_hindi)
                        Toast.showShortToast(mActivity, msg)
                    } else {
                        val msg = getString(R.string.lbl_no_internet_connection_english)
                        Toast.showShortToast(mActivity, msg)
                    }
                }
            }
        }
    }

    /**
     * Shows a loader, sends the id with a bearer token built from SessionManager.getToken(), and
     * hands the loader and this activity to CashSalesDetailAPICallCallback.
     */
    fun cashSalesDetailAPICall(cashSalesId: Int) {
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)

        RetrofitClient.getApiEndPoint().cashSalesDetail(
            cashSalesId, "Bearer " + SessionManager.getToken()
        ).enqueue(CashSalesDetailAPICallCallback(loader, this))
    }

    /**
     * Replaces the action footer with a status line. A delivered record always shows the delivered
     * label in primary text colour, whatever status is passed. Otherwise the name and colour come
     * from Utils for that status.
     */
    fun displayFooterStatus(status: String) {
        layoutApproveReject.visibility = View.GONE
        tvApprovalStatus.visibility = View.VISIBLE

        // A null isDelivered and a false isDelivered both fall through to the status branch, as
        // does a record that is still null.
        if (cashSalesDetailResult != null && cashSalesDetailResult!!.isDelivered != null && cashSalesDetailResult!!.isDelivered == true) {

            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                tvApprovalStatus.text = " - " + getString(R.string.lbl_delivered_hindi)
            } else {
                tvApprovalStatus.text = " - " + getString(R.string.lbl_delivered)
            }
            tvApprovalStatus.setTextColor(
                mActivity.resources.getColor(
                    R.color.color_primary_text, null
                )
            )

        } else {
            // The name lookup gets status as it is, while the colour lookup below gets it trimmed.
            // For example, "Approved " with a trailing space is trimmed only for the colour.
            tvApprovalStatus.text = " - " + utils.getStatusName(status)
            tvApprovalStatus.setTextColor(
                mActivity.resources.getColor(
                    utils.getStatusColor(
                        status.trim()
                    ), null
                )
            )
        }
    }


    /**
     * Offers camera, gallery or cancel. Each choice is matched by comparing its label text, so
     * renaming an entry in items means changing the matching comparison as well.
     */
    fun selectPhoto() {
        val items = arrayOf<CharSequence>("Take Photo", "Choose From Library", "Cancel")
        val builder = AlertDialog.Builder(
            mActivity
        )
        builder.setTitle("Add Photo!")
        builder.setItems(items) { dialog, item ->
            if (items[item] == "Take Photo") {
                // A new util produces a fresh filename. Its path is stored, and a FileProvider URI
                // is made for that file so the camera app can write into it.
                mImageCompressionUtil = ImageCompressionUtil(mActivity)
                mImageCompressionUtil!!.setFilePath(mImageCompressionUtil!!.getFilename(mActivity))
                imageFilePath = mImageCompressionUtil!!.getFilePath()
                val imageFile = File(imageFilePath)
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The authority is packageName plus app_provider_name. FileProvider requires it to
                // match a provider declared in the manifest, or getUriForFile throws.
                captureFileUri = FileProvider.getUriForFile(
                    applicationContext,
                    applicationContext.packageName + GramHaatApplication.resource.getString(R.string.app_provider_name),
                    imageFile
                )
                // With EXTRA_OUTPUT set, the camera writes the full image to captureFileUri. That
                // is why startCameraResult reads captureFileUri instead of the result intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri)
                startCameraResult.launch(takePictureIntent)
            } else if (items[item] == "Choose From Library") {
                val pickPhoto = Intent(
                    Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
                pickPhoto.type = "image/*"
                // Wraps the pick intent in a system chooser; the picked content URI comes back in
                // result.data.
                val pickIntent = Intent.createChooser(pickPhoto, "Select File")
                startGalleryResult.launch(pickIntent)
            } else if (items[item] == "Cancel") {
                dialog.dismiss()
            }
        }
        builder.show()
    }


    /**
     * Takes the content URI from result.data and passes it to optimizeImageBeforeUpload. A
     * cancelled pick, or one with no URI, is ignored.
     */
    private val startGalleryResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data: Intent? = result.data
                if (data != null && data.data != null) {
                    val selectedImage = data.data
                    if (selectedImage != null) {
                        try {
                            optimizeImageBeforeUpload(selectedImage)
                        } catch (e: java.lang.Exception) {
                            // An exception thrown while starting optimisation is printed and
                            // dropped, so the user sees no message.
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

    /**
     * Relies on captureFileUri, which selectPhoto set before launching the camera. captureFileUri
     * is a plain field and not saved state, so if it is null the result is ignored.
     */
    private val startCameraResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (captureFileUri != null) {
                    optimizeImageBeforeUpload(captureFileUri!!)
                }
            }
        }

    /**
     * Runs ImageOptimizer.optimize on the scope with JPEG output and the fixed arguments below. A
     * null result ends the flow silently, and a non-null one is decoded and uploaded.
     */
    private fun optimizeImageBeforeUpload(imageUri: Uri) {
        coroutineScope.launch {
            val optimizedUri: Uri? = ImageOptimizer.optimize(
                this@CashSalesDetailActivity,
                imageUri,
                Bitmap.CompressFormat.JPEG,
                1280f,
                1280f,
                true,
                100,
                90,
                101,
                101
            )

            if (optimizedUri != null) {
                // The optimised URI's path must be a filesystem path; the !! throws if the URI has
                // no path.
                val compressedFile = File(optimizedUri.path!!)

                // upload the compressed image on the UI thread
                mActivity.runOnUiThread {
                    if (utils.isConnectingToInternet(mActivity)) {
                        // decodeFile returns null for a file it cannot decode, and the !! then
                        // throws. The resized bitmap is passed on for display, while the
                        // compressed file itself is what gets uploaded.
                        val bitmap = BitmapFactory.decodeFile(compressedFile.absolutePath)
                        val displayImage = utils.getResizedBitmap(bitmap!!, 380)

                        //api call
                        uploadDocumentAPICall(compressedFile, displayImage)

                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            val msg = getString(R.string.lbl_no_internet_connection_hindi)
                            Toast.showShortToast(mActivity, msg)
                        } else {
                            val msg = getString(R.string.lbl_no_internet_connection_english)
                            Toast.showShortToast(mActivity, msg)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one multipart part from the file with utils.prepareFilePart and sends a one-element
     * list. The display bitmap goes to UploadDocumentCallback with the loader and this activity.
     */
    private fun uploadDocumentAPICall(documentFile: File, displayImage: Bitmap) {
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)

        val apiEndPoint = RetrofitClient.getApiEndPoint()
        //api call
        val document = utils.prepareFilePart(documentFile)

        val arrayList = ArrayList<MultipartBody.Part>()
        arrayList.add(document)


        apiEndPoint.uploadDocument(
            arrayList, "Bearer " + SessionManager.getToken()
        ).enqueue(UploadDocumentCallback(loader, this, displayImage))
    }

    /**
     * One dialog serves both actions, and approval picks the approve or reject texts. Here the
     * language match ignores case, unlike the exact == used in findViews.
     */
    fun confirmApproveRejectDialog(
        mActivity: AppCompatActivity, id: Int, approval: Boolean
    ) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        // The dialog cannot be dismissed with back or an outside tap; only Yes or No close it.
        dialog.setCancelable(false)

        val tvCancelTitle: TextView = dialog.findViewById(R.id.tvCancelDialog)
        val btnYes: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
        val btnNo: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
        val tvDialogTitle: TextView = dialog.findViewById(R.id.tvTitle)
        tvDialogTitle.visibility = View.VISIBLE

        if (approval) {
            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)) {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_approve_hindi)
                tvCancelTitle.text =
                    GramHaatApplication.resource.getString(R.string.msg_approve_request_confirm_hindi)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_approve_hindi)

            } else {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_approve)
                tvCancelTitle.text =
                    GramHaatApplication.resource.getString(R.string.msg_approve_request_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_approve)
            }
        } else {
            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)) {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_reject_hindi)
                tvCancelTitle.text =
                    GramHaatApplication.resource.getString(R.string.msg_reject_request_confirm_hindi)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_reject_hindi)

            } else {
                tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_reject)
                tvCancelTitle.text =
                    GramHaatApplication.resource.getString(R.string.msg_reject_request_confirm)
                btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_reject)
            }
        }

        // Yes closes the dialog first and then sends the request only when there is connectivity.
        // With no connection it shows a toast, and the user has to open the dialog again.
        btnYes.setOnClickListener {
            dialog.dismiss()

            if (utils.isConnectingToInternet(mActivity)) {
                cashSalesApproveRejectAPICall(id, approval)
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    val msg = getString(R.string.lbl_no_internet_connection_hindi)
                    Toast.showShortToast(mActivity, msg)
                } else {
                    val msg = getString(R.string.lbl_no_internet_connection_english)
                    Toast.showShortToast(mActivity, msg)
                }
            }
        }

        btnNo.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Sends the record id, the approval flag and the bearer token; CashSalesApproveRejectCallback
     * gets the loader and this activity.
     */
    private fun cashSalesApproveRejectAPICall(id: Int, approval: Boolean) {
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)

        RetrofitClient.getApiEndPoint().approveRejectCashSales(
            id, approval, "Bearer " + SessionManager.getToken()
        ).enqueue(CashSalesApproveRejectCallback(loader, this))
    }

    /**
     * Same dialog layout and flow as confirmApproveRejectDialog. Its parameters shadow the
     * mActivity and cashSalesId fields, so the values passed in are the ones used.
     */
    fun postSalesOrderDialog(
        mActivity: AppCompatActivity, cashSalesId: Int
    ) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        dialog.setCancelable(false)

        val tvCancelTitle: TextView = dialog.findViewById(R.id.tvCancelDialog)
        val btnYes: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
        val btnNo: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
        val tvDialogTitle: TextView = dialog.findViewById(R.id.tvTitle)
        tvDialogTitle.visibility = View.VISIBLE

        if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)) {
            tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_post_sales_order_hindi)
            tvCancelTitle.text =
                GramHaatApplication.resource.getString(R.string.msg_confirm_post_sales_order_hindi)

            btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
            btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_yes_hindi)
        } else {
            tvDialogTitle.text = GramHaatApplication.resource.getString(R.string.lbl_post_sales_order)
            tvCancelTitle.text =
                GramHaatApplication.resource.getString(R.string.msg_confirm_post_sales_order)
            btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
            btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_yes)
        }

        btnYes.setOnClickListener {
            dialog.dismiss()

            if (utils.isConnectingToInternet(mActivity)) {
                postSalesOrderAPICall(cashSalesId)
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    val msg = getString(R.string.lbl_no_internet_connection_hindi)
                    Toast.showShortToast(mActivity, msg)
                } else {
                    val msg = getString(R.string.lbl_no_internet_connection_english)
                    Toast.showShortToast(mActivity, msg)
                }
            }
        }

        btnNo.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()

    }

    /**
     * Sends only the id and token; PostSalesOrderApiCallback gets the loader and this activity.
     */
    private fun postSalesOrderAPICall(cashSalesId: Int) {
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)

        RetrofitClient.getApiEndPoint().postSalesOrderCashSales(
            cashSalesId, "Bearer " + SessionManager.getToken()
        ).enqueue(PostSalesOrderApiCallback(loader, this))
    }

    /**
     * Turns the model into a JSON string with Gson and parses it back as a JsonObject. The request
     * body is therefore a generic JSON tree using the model's Gson field names. isSubmit is passed
     * through as the first argument, and the submit button in setPaymentModeData passes false.
     */
    fun updateCashSalesAPICall(
        isSubmit: Boolean, cashSalesDetailData: CashSalesDetailData
    ) {
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)

        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val payload = Gson().toJson(cashSalesDetailData)
        apiEndPoint.updateCashSales(
            isSubmit,
            Gson().fromJson(payload, JsonObject::class.java),
            "Bearer " + SessionManager.getToken()
        ).enqueue(UpdateCashSalesApiCallback(loader, this))
    }


    /**
     * Read-only list of CashSalesProduct rows drawn with the inquiry list item layout. context is
     * used only to launch the product view screen.
     */
    inner class CashSalesCustomerListAdapter(
        private var context: AppCompatActivity, var cashSalesProductList: ArrayList<CashSalesProduct>?
    ) : RecyclerView.Adapter<CashSalesCustomerListAdapter.MyViewHolder>() {
        private var cashSalesList: ArrayList<CashSalesProduct>? = cashSalesProductList

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.inquiry_list_item, parent, false
            )
            return MyViewHolder(itemView)
        }

        /**
         * A null list gives zero rows, so onBindViewHolder is never reached with a null list.
         */
        override fun getItemCount(): Int {
            return if (cashSalesProductList != null) {
                cashSalesProductList!!.size
            } else {
                0
            }
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // Safe to dereference because getItemCount returned a non-zero size for this list.
            val item: CashSalesProduct = cashSalesProductList!![position]

            //name, total qty, rate

            //product Name
            if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                if (item.productNameHi != null && !item.productNameHi.toString().trim { it <= ' ' }.equals("", true)) {
                    holder.tvName.text = item.productNameHi.toString().trim()
                } else if (item.productName != null && !item.productName!!.isBlank()) {
                    holder.tvName.text = item.productName!!.trim()
                } else {
                    holder.tvName.text = ""
                }
            } else {
                if (item.productName != null && !item.productName!!.isBlank()) {
                    holder.tvName.text = item.productName!!.trim()
                } else {
                    holder.tvName.text = ""
                }
            }

            //Grand Total
            if (item.amount != null) {
                // Formats to two decimals with the rupee sign; for example, 1234.5 shows as "₹
                // 1234.50". String.format uses the device's default locale for the decimal
                // separator.
                holder.tvAmount.text = "\u20B9 " + String.format("%.2f", item.amount)
            } else {
                holder.tvAmount.text = "\u20B9 0"
            }

            //Qty & Rate
            if (item.qty != null && item.rate != null) {
                if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                    if (item.unitNameHi != null && !item.unitNameHi.toString().trim { it <= ' ' }.equals("", true)) {
                        holder.tvCashSalesNo.text =
                            String.format("%.2f", item.qty) + " " + item.unitNameHi!!.trim() + " * \u20B9 " + String.format(
                                "%.2f", item.rate
                            )
                    } else if (item.unitName != null && !item.unitName!!.isBlank()) {
                        holder.tvCashSalesNo.text =
                            String.format("%.2f", item.qty) + " " + item.unitName!!.trim() + " * \u20B9 " + String.format(
                                "%.2f", item.rate
                            )
                    } else {
                        holder.tvCashSalesNo.text = String.format("%.2f", item.qty) + " * \u20B9 " + String.format(
                            "%.2f", item.rate
                        )
                    }

                } else {
                    if (item.unitName != null && !item.unitName!!.isBlank()) {
                        holder.tvCashSalesNo.text =
                            String.format("%.2f", item.qty) + " " + item.unitName!!.trim() + " * \u20B9 " + String.format(
                                "%.2f",item.rate
                            )
                    } else {
                        holder.tvCashSalesNo.text =
                            String.format("%.2f", item.qty) + " * \u20B9 " + String.format("%.2f", item.rate)
                    }
                }
            } else {
                holder.tvCashSalesNo.text = "0 * \u20B9 0"
            }

            //product image
            if (item.productImage != null && !item.productImage!!.isBlank()) {
                var productImage = item.productImage!!

                // Every "~/" is removed and the rest is appended to SessionManager.url. The string
                // is trimmed only when it contains none.
                if (productImage.contains("~/")) {
                    // For example, "~/Uploads/a.png" becomes SessionManager.url + "Uploads/a.png",
                    // and that result is not trimmed.
                    productImage = SessionManager.url + productImage.replace("~/", "")
                } else {
                    productImage = productImage.trim()
                }

                // The avtar drawable shows while the image loads and stays if loading fails; a
                // blank or null image path uses it directly.
                Picasso.get().load(productImage).error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar).into(holder.ivImage)
            } else {
                holder.ivImage.setImageResource(R.drawable.avtar)
            }

            // Opens AddInquiryProductActivity in view mode with the item, its id, the row position
            // and the "CashSales-get" module tag. item.id!! requires a non-null id. Plain
            // startActivity is used, so no result comes back here.
            holder.layoutMain.setOnClickListener {
                //view product
                val intent = Intent(context, AddInquiryProductActivity::class.java)
                intent.putExtra("data", item as Serializable)
                intent.putExtra("itemId", item.id!!)
                intent.putExtra("module", "CashSales-get")
                intent.putExtra("position", position)
                intent.putExtra("mode", "view")
                context.startActivity(intent)
            }

            // Hides the edit/delete controls and the status, so each row can only be viewed.
            holder.layoutEditDelete.visibility = View.GONE
            holder.tvCashSalesNo.visibility = View.VISIBLE
            holder.tvStatus.visibility = View.GONE

        }

        /**
         * Looks every row view up once, when the holder is created. ivEdit and ivDelete are bound,
         * but their container is hidden in onBindViewHolder.
         */
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var ivImage: CircleImageView
            var tvName: TextView
            var tvCashSalesNo: TextView
            var tvAmount: TextView
            var layoutMain: LinearLayout
            var tvStatus: TextView
            var layoutEditDelete: LinearLayout
            var ivEdit: AppCompatImageView
            var ivDelete: AppCompatImageView

            init {
                ivImage = view.findViewById(R.id.ivImage)
                tvName = view.findViewById(R.id.tvName)
                tvCashSalesNo = view.findViewById(R.id.tvInquiryNo)
                tvAmount = view.findViewById(R.id.tvAmount)
                layoutMain = view.findViewById(R.id.layoutMain)
                tvStatus = view.findViewById(R.id.tvStatus)
                layoutEditDelete = view.findViewById(R.id.layoutEditDelete)
                ivEdit = view.findViewById(R.id.ivEdit)
                ivDelete = view.findViewById(R.id.ivDelete)

            }

        }
    }

    /**
     * Stores the trimmed name and the id of the chosen mode; a null id resets both to 0 and "",
     * which means no mode. It then compares the on-screen values with the loaded record to decide
     * whether to show the submit button.
     */
    private fun setPaymentModeData(paymentModeData: PaymentModeData) {
        if (paymentModeData.id != null) {
            selectedPaymentModeId = paymentModeData.id!!
            if (paymentModeData.name != null && !paymentModeData.name!!.isBlank()) {
                if (paymentModeData.name!!.trim().equals("", true)) {
                    selectedPaymentModeName = ""
                    edtPaymentMode.setText(selectedPaymentModeName)
                } else {
                    selectedPaymentModeName = paymentModeData.name!!.trim()
                    edtPaymentMode.setText(selectedPaymentModeName)
                }
            } else {
                selectedPaymentModeName = ""
                edtPaymentMode.setText(selectedPaymentModeName)
            }
        } else {
            selectedPaymentModeId = 0
            selectedPaymentModeName = ""
            edtPaymentMode.setText(selectedPaymentModeName)
        }
        // Clears focus so the dropdown does not stay active after a selection.
        edtPaymentMode.clearFocus()

        //Handle Buttons Visibility: show submit when discount, transaction id or payment mode differ from the saved data
        if ((cashSalesDetailResult != null && (cashSalesDetailResult!!.discount == null || (edtDiscountPercentage.text.toString().trim().length > 0 && edtDiscountPercentage.text.toString().trim().toDouble() != cashSalesDetailResult!!.discount!!)))
            || cashSalesDetailResult!!.transactionId == null
            || (edtTransactionId.text.toString().trim().length > 0 && edtTransactionId.text.toString()
                .trim() != cashSalesDetailResult!!.transactionId!!.trim())
            || cashSalesDetailResult!!.paymentModeId == null
            || (selectedPaymentModeId != 0 && selectedPaymentModeId != cashSalesDetailResult!!.paymentModeId!!)
        ) {
            // Shown when the record has no saved discount, transaction id or payment mode, or when
            // any of them differs from the screen. For example, a saved paymentModeId of 3 and a
            // picked id of 5 show it. When nothing differs, this method leaves the footer as it
            // was, because it never hides it.
            layoutApproveReject.visibility = View.VISIBLE
            btnReject.visibility = View.GONE
            btnAddToCashSales.visibility = View.VISIBLE

            if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)
            ) btnAddToCashSales.text = getString(R.string.lbl_submit_hindi)
            else btnAddToCashSales.text = getString(R.string.lbl_submit)

            // Replaces the click listener each time, and the checks read state at tap time. The
            // image rule passes when no record is loaded, when the record already has an
            // imageUploadPath, or when the uploaded document has a non-blank name; otherwise an
            // upload-image toast appears.
            btnAddToCashSales.setOnClickListener {
                //validation
                if (cashSalesDetailResult == null
                    || (cashSalesDetailResult!!.imageUploadPath != null && cashSalesDetailResult!!.imageUploadPath!!.isNotEmpty())
                    || (uploadedDocumentData != null && uploadedDocumentData!!.documentName!!.trim { it <= ' ' }.equals("",true).not())
                ) {
                    // A mode is required: the field text must be non-empty, the stored name
                    // non-blank and the id non-zero.
                    if (edtPaymentMode.text.toString().trim().length != 0 && selectedPaymentModeName.trim { it <= ' ' }.equals("", true).not() && selectedPaymentModeId != 0) {
                        if (utils.isConnectingToInternet(mActivity)) {
                            // With no record loaded, the earlier checks can pass but nothing is
                            // sent.
                            if (cashSalesDetailResult != null) {
                                cashSalesDetailResult!!.subTotal = subTotal
                                cashSalesDetailResult!!.discount = discountPercentage
                                cashSalesDetailResult!!.discountAmount = discountAmount
                                cashSalesDetailResult!!.totalAmount = totalAmount
                                cashSalesDetailResult!!.transactionId =
                                    edtTransactionId.text.toString().trim()
                                cashSalesDetailResult!!.paymentModeId = selectedPaymentModeId
                                cashSalesDetailResult!!.paymentModeName =
                                    selectedPaymentModeName

                                // The uploaded document's name and URL overwrite the record's
                                // image fields, and blank values become "".
                                uploadedDocumentData?.let {
                                    cashSalesDetailResult!!.imageUploadName =
                                        it.documentName?.takeIf { it.isNotBlank() } ?: ""

                                    cashSalesDetailResult!!.imageUploadPath =
                                        it.documentURL?.takeIf { it.isNotBlank() } ?: ""
                                }

                                // Always sends false as isSubmit; UpdateCashSalesApiCallback gets
                                // the loader and this activity.
                                updateCashSalesAPICall(
                                    false, cashSalesDetailResult!!
                                )
                            }
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                val msg = getString(R.string.lbl_no_internet_connection_hindi)
                                Toast.showShortToast(mActivity, msg)
                            } else {
                                val msg = getString(R.string.lbl_no_internet_connection_english)
                                Toast.showShortToast(mActivity, msg)
                            }
                        }
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            val msg = getString(R.string.lbl_select_payment_mode_hindi)
                            Toast.showShortToast(mActivity, msg)
                        } else {
                            val msg = getString(R.string.lbl_select_payment_mode_english)
                            Toast.showShortToast(mActivity, msg)
                        }
                    }

                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        val msg = getString(R.string.lbl_please_upload_image_hindi)
                        Toast.showShortToast(mActivity, msg)
                    } else {
                        val msg = getString(R.string.lbl_please_upload_image)
                        Toast.showShortToast(mActivity, msg)
                    }
                }
            }
        }
    }

    /**
     * Asks for payment modes with one rule, InActive eq "false", under an "and" condition. Like
     * the update call, it goes through a Gson round trip into a JsonObject, and
     * PaymentModeListCallback gets the loader and this activity.
     */
    private fun paymentModeListAPICall() {
        val loader = CustomLoaderDialog(mActivity)
        loader.show(false)

        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val input = QuerySpecsPojo()
        val filterConditions = FilterConditions()
        filterConditions.condition = "and"

        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"

        filterConditions.rules = ArrayList<Rule>()
        filterConditions.rules!!.add(rule)

        input.filterConditions = filterConditions
        val payload = Gson().toJson(input)

        apiEndPoint.paymentModeList(
            Gson().fromJson(payload, JsonObject::class.java),
            "Bearer " + SessionManager.getToken()
        ).enqueue(PaymentModeListCallback(loader, this))
    }

}
