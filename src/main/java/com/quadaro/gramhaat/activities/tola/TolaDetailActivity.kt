/*
 * Displays one tola, fetched by id, in a read-only form with its members, and offers the actions
 * the loaded tola allows: approve or reject, send back with remarks, edit or delete members,
 * upload a signed agreement PDF, and download the blank agreement or summary PDF. receiveIntent
 * starts the detail load, and TolaDetailCallback then shows the layout and picks the actions. Each
 * server call shows a non-cancellable CustomLoaderDialog and passes it to its Retrofit callback.
 * Member edits go through the shared CreateTolaActivity.tolaTransList, which updateTolaAPICall
 * sends as the tola's rows. File work runs on Dispatchers.IO and returns to the main thread to
 * upload or open a PDF.
 */
package com.quadaro.gramhaat.activities.tola

import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.CommonResponsePojo
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.OrderBySpec
import com.quadaro.gramhaat.pojo.list_inputs.PaginationSpecs
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import com.quadaro.gramhaat.pojo.tola.DescriptionData
import com.quadaro.gramhaat.pojo.tola.DtTolaDetail
import com.quadaro.gramhaat.pojo.tola.ImageData
import com.quadaro.gramhaat.pojo.tola.TolaAgreementData
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import okhttp3.MultipartBody
import java.io.InputStream
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.coroutines.CoroutineContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * All screen state lives in public fields. The nested and inner Retrofit callbacks take this
 * activity and read or write those fields directly, so renaming or hiding a field can break them.
 */
class TolaDetailActivity : AppCompatActivity() {

    /**
     * Set in onCreate before any other step. It serves connectivity checks, alert handling, status
     * colours, multipart file parts, member totals and PDF saving for the whole screen.
     */
    lateinit var utils: Utils
    /**
     * Always this activity, set in onCreate. The callbacks and inner classes use it as their
     * Context for toasts, dialogs and loaders.
     */
    lateinit var mActivity: TolaDetailActivity

    // The screen reuses the inquiry detail layout (as CashSalesDetailActivity does): the tola
    // number and date sit in the inquiry number/date fields and the collection date in
    // edtCollectedDay.
    lateinit var layoutParent: LinearLayout
    private lateinit var ivBack: AppCompatImageView
    private lateinit var tvTitle: AppCompatTextView
    /**
     * Declared and bound, but no shown code here loads an image into it.
     */
    lateinit var ivImage: CircleImageView
    private lateinit var tvCustomerName: AppCompatTextView
    private lateinit var tvNameTitle: AppCompatTextView
    lateinit var edtName: AppCompatEditText
    private lateinit var tvTolaNoTitle: AppCompatTextView
    /**
     * Bound to the inquiry-number field of the shared layout and disabled in findViews, so it only
     * displays.
     */
    lateinit var edtTolaNo: AppCompatEditText
    private lateinit var tvTolaDateTitle: AppCompatTextView
    lateinit var edtTolaDate: AppCompatEditText
    private lateinit var layoutMobileNo: LinearLayout
    private lateinit var layoutEmailId: LinearLayout
    private lateinit var layoutInquiryType: LinearLayout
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
    private lateinit var ivSearchASE: AppCompatImageView
    private lateinit var tvASETitle: AppCompatTextView
    /**
     * An autocomplete field used as plain read-only text. It is disabled, and its search icon is
     * hidden in findViews.
     */
    lateinit var edtASE: AppCompatAutoCompleteTextView
    private lateinit var layoutCollectedDay: LinearLayout
    private lateinit var tvCollectedDayTitle: AppCompatTextView
    /**
     * Bound to edtCollectedDay. It shows the date picked through dateSetListenerCollectionDate,
     * and updateTolaAPICall checks that its text is not blank before sending a new collection
     * date.
     */
    lateinit var tvCollectedDay: AppCompatEditText
    private lateinit var layoutCreatedBy: LinearLayout
    private lateinit var tvCreatedByTitle: AppCompatTextView
    lateinit var edtCreatedBy: AppCompatEditText
    private lateinit var tvRemarksTitle: AppCompatTextView
    lateinit var edtRemarks: AppCompatEditText
    lateinit var tvProductDetailsTitle: AppCompatTextView
    /**
     * The member list. It shows whatever TolaCustomerListAdapter is given to it.
     */
    lateinit var listData: RecyclerView
    /**
     * Hidden in findViews. Only the detail callback can make it visible.
     */
    lateinit var layoutAgreement: LinearLayout
    private lateinit var tvAgreementsTitle: AppCompatTextView
    private lateinit var tvUploadAgreementTitle: AppCompatTextView
    lateinit var ibDownloadBlankAgreement: AppCompatImageButton
    lateinit var ivAgreementImage: AppCompatImageView
    lateinit var tvUploadedAgreement: AppCompatTextView
    lateinit var ibDownloadAgreement: AppCompatImageButton
    private lateinit var tvApprovalStatus: AppCompatTextView
    lateinit var tvApproverDetailsTitle: AppCompatTextView
    lateinit var tvApproverDetail: AppCompatTextView
    /**
     * Holds the approve, reject, send-back and add buttons. displayFooterStatus hides it again on
     * every status refresh.
     */
    lateinit var layoutApproveReject: LinearLayout
    lateinit var btnReject: AppCompatButton
    lateinit var btnSentBack: AppCompatButton
    lateinit var btnAddToTola: AppCompatButton

    /**
     * Read from the "tolaId" extra, and left at 0 when the extra is missing. It is reused to
     * reload the tola after a member is deleted or returned from its detail screen.
     */
    var tolaId: Int? = 0
    /**
     * The tola that updateTolaAPICall saves and the adapter reads store ids from. While it is
     * null, updateTolaAPICall returns at once and member screens get 0 as the store executive and
     * manager ids.
     */
    var tolaDetailResult: DtTolaDetail? = null
    /**
     * The adapter instance for listData.
     */
    var tolaCustomerListAdapter: TolaCustomerListAdapter? = null
    /**
     * Created with the current time in onCreate, so the picker listener can write into it with !!.
     * Only its year, month and day are changed.
     */
    var calendarCollectionDate: Calendar? = null
    /**
     * 0 means no date has been picked on this screen. updateTolaAPICall sends the collection date
     * only when this is non-zero.
     */
    var collectionDay: Int = 0

    // Set by TolaDetailCallback when the user may act on the current approval stage; reset by
    // displayFooterStatus.
    var isApproverFlow: Boolean = false
    var isMasterUpdationFlow: Boolean = false

    // DatePickerDialog.OnDateSetListener
    var dateSetListenerCollectionDate =
        DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            calendarCollectionDate!![Calendar.YEAR] = year
            // monthOfYear from DatePickerDialog is zero-based, which is also what Calendar.MONTH
            // expects, so it is stored without adjustment.
            calendarCollectionDate!![Calendar.MONTH] = monthOfYear
            calendarCollectionDate!![Calendar.DAY_OF_MONTH] = dayOfMonth
            // Only the day of the month is kept here; the full date lives in
            // calendarCollectionDate and is sent with the next tola update.
            collectionDay = dayOfMonth
            // The display uses GramHaatApplication.dateFormat. updateTolaAPICall later formats the
            // same Calendar with api_date_format for the server.
            tvCollectedDay.setText(GramHaatApplication.dateFormat.format(calendarCollectionDate!!.time))
        }

    /**
     * The picked PDF is first copied to local storage by SavePDFFile, which then uploads it. A
     * cancelled pick leaves the agreement as it is.
     */
    val startPickAgreementResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null && result.data!!.data != null) {
                // Gives a value from 1000 to 900999. For example, a random 0.5 gives 450000 + 1000
                // = 451000.
                val randomNumber = (Math.random() * 900000).toInt() + 1000
                // The day-month-year stamp gets its dashes turned into underscores below, giving
                // names such as Agreement_451000_ followed by day_month_year and .pdf.
                val formattedDate = SimpleDateFormat("dd-MM-yyyy").format(Date())
                val fileName = "Agreement_" + randomNumber.toString() + "_" + formattedDate.replace("-", "_") + ".pdf"
                // The content Uri from the picker is passed on. SavePDFFile copies it under
                // fileName before anything is uploaded.
                SavePDFFile().execute(fileName, result.data!!.data)
            }
        }

    /**
     * A member saved in update mode comes back with "data" and "position": the row is replaced
     * and the tola is saved. Any other RESULT_OK (member approved, sales order posted,
     * delivered ...) reloads the tola.
     */
    private val startTolaCustomerDetailResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A RESULT_OK without an Intent yields no member, so it falls through to the
                // reload branch.
                val customerData = if (result.data == null) null
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // From Android 13 the typed getSerializableExtra overload is used. Older
                    // versions use the untyped call and a cast.
                    result.data!!.getSerializableExtra("data", TolaDetailData::class.java)
                } else {
                    @Suppress("DEPRECATION") (result.data!!.getSerializableExtra("data") as TolaDetailData?)
                }
                // extras!! is reached only when customerData is non-null, which means result.data
                // carried extras. Both "data" and "position" are needed for the row-replacement
                // path.
                if (customerData != null && result.data!!.extras!!.containsKey("position")) {
                    // The position is the adapter index that openTolaCustomerDetail put in the
                    // Intent. The default 0 is never used, because containsKey was checked just
                    // above.
                    val position = result.data!!.getIntExtra("position", 0)
                    // Removing and then re-inserting at the same index keeps the list size. For
                    // example, with 3 rows and position 1, only the second row changes. The shared
                    // list must hold the rows in the adapter's order.
                    CreateTolaActivity.tolaTransList.removeAt(position)
                    CreateTolaActivity.tolaTransList.add(position, customerData)
                    if (utils.isConnectingToInternet(mActivity)) {
                        // The whole tola is saved with the changed list. On success,
                        // CreateTolaCallback closes this screen.
                        updateTolaAPICall()
                    } else if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                    } else {
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                    }
                } else if (utils.isConnectingToInternet(mActivity)) {
                    // Any other RESULT_OK refreshes the tola from the server. Without a connection
                    // nothing happens and no toast is shown.
                    tolaDetailAPICall(tolaId!!)
                }
            }
        }

    /**
     * The order matters. mActivity and utils must exist before receiveIntent uses them, and the
     * calendar must exist before the picker listener can run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inquiry_detail)
        mActivity = this
        utils = Utils()

        calendarCollectionDate = Calendar.getInstance()

        // The views are bound and locked before any network call can return and touch them.
        findViews()
        receiveIntent()

        // Back simply closes the screen without setting a result.
        ivBack.setOnClickListener { finish() }
    }

    /**
     * Binds every view of the shared inquiry layout, hides or disables everything that is not a
     * tola field, and sets the labels in Hindi or English.
     */
    private fun findViews() {
        layoutParent = findViewById(R.id.layoutParent)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        ivImage = findViewById(R.id.ivImage)
        tvCustomerName = findViewById(R.id.tvCustomerName)
        tvNameTitle = findViewById(R.id.tvNameTitle)
        edtName = findViewById(R.id.edtName)
        tvTolaNoTitle = findViewById(R.id.tvInquiryNoTitle)
        edtTolaNo = findViewById(R.id.edtInquiryNo)
        tvTolaDateTitle = findViewById(R.id.tvInquiryDateTitle)
        edtTolaDate = findViewById(R.id.edtInquiryDate)
        layoutMobileNo = findViewById(R.id.layoutMobileNo)
        layoutEmailId = findViewById(R.id.layoutEmailId)
        layoutInquiryType = findViewById(R.id.layoutInquiryType)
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
        ivSearchASE = findViewById(R.id.ivSearchASE)
        tvASETitle = findViewById(R.id.tvASETitle)
        edtASE = findViewById(R.id.edtASE)
        layoutCollectedDay = findViewById(R.id.layoutCollectedDay)
        tvCollectedDayTitle = findViewById(R.id.tvCollectedDayTitle)
        tvCollectedDay = findViewById(R.id.edtCollectedDay)
        layoutCreatedBy = findViewById(R.id.layoutCreatedBy)
        tvCreatedByTitle = findViewById(R.id.tvCreatedByTitle)
        edtCreatedBy = findViewById(R.id.edtCreatedBy)
        tvRemarksTitle = findViewById(R.id.tvRemarksTitle)
        edtRemarks = findViewById(R.id.edtRemarks)
        tvProductDetailsTitle = findViewById(R.id.tvProductDetailsTitle)
        listData = findViewById(R.id.listData)
        layoutAgreement = findViewById(R.id.layoutAgreement)
        tvAgreementsTitle = findViewById(R.id.tvAgreementsTitle)
        tvUploadAgreementTitle = findViewById(R.id.tvUploadAgreementTitle)
        ibDownloadBlankAgreement = findViewById(R.id.ibDownloadBlankAgreement)
        ivAgreementImage = findViewById(R.id.ivAgreementImage)
        tvUploadedAgreement = findViewById(R.id.tvUploadedAgreement)
        ibDownloadAgreement = findViewById(R.id.ibDownloadAgreement)
        tvApprovalStatus = findViewById(R.id.tvApprovalStatus)
        tvApproverDetailsTitle = findViewById(R.id.tvApproverDetailsTitle)
        tvApproverDetail = findViewById(R.id.tvApproverDetail)
        layoutApproveReject = findViewById(R.id.layoutApproveReject)
        btnReject = findViewById(R.id.btnReject)
        btnSentBack = findViewById(R.id.btnSentBack)
        btnAddToTola = findViewById(R.id.btnAddToTola)

        // Everything is read-only; TolaDetailCallback shows the layout and decides which actions
        // appear once the tola has loaded.
        layoutParent.visibility = View.GONE
        // The inquiry-only blocks (customer name, mobile, email, inquiry type) are hidden. The
        // ASE, collected-day and created-by blocks, which the tola uses, are shown.
        tvCustomerName.visibility = View.GONE
        layoutMobileNo.visibility = View.GONE
        layoutEmailId.visibility = View.GONE
        layoutInquiryType.visibility = View.GONE
        layoutASE.visibility = View.VISIBLE
        ivSearchASE.visibility = View.GONE
        layoutCollectedDay.visibility = View.VISIBLE
        layoutCreatedBy.visibility = View.VISIBLE
        // The Tola's name shows in the name field (TolaDetailCallback fills it), as the cash sale detail does.
        findViewById<View>(R.id.layoutName).visibility = View.VISIBLE
        // Disabling these EditTexts makes the whole form display-only, whatever the layout's
        // defaults are.
        for (field in listOf(edtName, edtTolaNo, edtTolaDate, edtAddress, edtCityVillage, edtState, edtDistrict,
                edtPinCode, edtStore, edtASE, edtCreatedBy, edtRemarks)) {
            field.isEnabled = false
        }
        // The collection date is a picker, never typed; the callback enables it for approvers.
        tvCollectedDay.isFocusable = false
        tvCollectedDay.isEnabled = false
        // The agreement block and all its buttons start hidden, so nothing is offered before the
        // tola is known.
        layoutAgreement.visibility = View.GONE
        ibDownloadBlankAgreement.visibility = View.GONE
        ivAgreementImage.visibility = View.GONE
        ibDownloadAgreement.visibility = View.GONE
        tvApproverDetailsTitle.visibility = View.GONE
        tvApproverDetail.visibility = View.GONE
        // All approval actions start hidden. displayFooterStatus and the detail callback decide
        // what to show later.
        layoutApproveReject.visibility = View.GONE
        btnReject.visibility = View.GONE
        btnSentBack.visibility = View.GONE
        btnAddToTola.visibility = View.GONE

        // Only an exact match with the Hindi label selects Hindi. Any other language falls to the
        // English branch. The !! requires a selected language to be set.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle.text = getString(R.string.lbl_tola_detail_hindi)
            tvNameTitle.text = getString(R.string.lbl_tola_name_hindi)
            tvTolaNoTitle.text = getString(R.string.lbl_code_hindi)
            tvTolaDateTitle.text = getString(R.string.lbl_created_date_hindi)
            tvAddressTitle.text = getString(R.string.lbl_address_hindi)
            tvCityVillageTitle.text = getString(R.string.lbl_city_village_hindi)
            tvStateTitle.text = getString(R.string.lbl_state_hindi)
            tvDistrictTitle.text = getString(R.string.lbl_district_hindi)
            tvPinCodeTitle.text = getString(R.string.lbl_pin_code_hindi)
            tvASETitle.text = getString(R.string.lbl_ase_hindi)
            tvStoreTitle.text = getString(R.string.lbl_store_hindi)
            // The collected-day field is labelled as the installment start date.
            tvCollectedDayTitle.text = getString(R.string.lbl_installment_start_date_hindi)
            tvCreatedByTitle.text = getString(R.string.lbl_created_by_hindi)
            tvRemarksTitle.text = getString(R.string.lbl_remarks_hindi)
            tvProductDetailsTitle.text = getString(R.string.lbl_customer_details_hindi)
            tvAgreementsTitle.text = getString(R.string.lbl_agreements_hindi)
            tvUploadAgreementTitle.text = getString(R.string.lbl_upload_signed_agreement_hindi)
            tvApproverDetailsTitle.text = getString(R.string.lbl_approval_workflow_hindi)
        } else {
            tvTitle.text = getString(R.string.lbl_tola_detail)
            tvNameTitle.text = getString(R.string.lbl_tola_name)
            tvTolaNoTitle.text = getString(R.string.lbl_code)
            tvTolaDateTitle.text = getString(R.string.lbl_created_date)
            tvAddressTitle.text = getString(R.string.lbl_address)
            tvCityVillageTitle.text = getString(R.string.lbl_city_village_english)
            tvStateTitle.text = getString(R.string.lbl_state_english)
            tvDistrictTitle.text = getString(R.string.lbl_district_english)
            tvPinCodeTitle.text = getString(R.string.lbl_pin_code_english)
            tvASETitle.text = getString(R.string.lbl_ase)
            tvStoreTitle.text = getString(R.string.lbl_store)
            tvCollectedDayTitle.text = getString(R.string.lbl_installment_start_date)
            tvCreatedByTitle.text = getString(R.string.lbl_created_by)
            tvRemarksTitle.text = getString(R.string.lbl_remarks)
            tvProductDetailsTitle.text = getString(R.string.lbl_customer_details)
            tvAgreementsTitle.text = getString(R.string.lbl_agreements)
            tvUploadAgreementTitle.text = getString(R.string.lbl_upload_signed_agreement)
            tvApproverDetailsTitle.text = getString(R.string.lbl_approval_workflow)
        }
    }

    /**
     * TolaFragment and TolaListActivity open this screen with "tolaId". Without it nothing loads.
     */
    private fun receiveIntent() {
        // A missing extras bundle and a missing "tolaId" key are treated alike: nothing loads and
        // the layout stays hidden.
        val bundle = intent?.extras
        if (bundle != null && bundle.containsKey("tolaId")) {
            // getIntExtra returns 0 if the key holds a non-int value.
            tolaId = intent.getIntExtra("tolaId", 0)
            if (utils.isConnectingToInternet(mActivity)) {
                tolaDetailAPICall(tolaId!!)
                // The member screens opened from here compute fees from this configuration.
                processingFeesConfigurationAPICall()
            } else if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    /**
     * Shows the status text in its colour and hides the action buttons; TolaDetailCallback
     * turns back on the ones that apply after calling this.
     */
    fun displayFooterStatus(status: String, otherStatusName: String) {
        // isApproverFlow is cleared here, so a status refresh withdraws approver rights until the
        // caller grants them again.
        isApproverFlow = false
        layoutApproveReject.visibility = View.GONE
        btnReject.visibility = View.GONE
        btnSentBack.visibility = View.GONE
        btnAddToTola.visibility = View.GONE
        tvApprovalStatus.visibility = View.VISIBLE
        tvApprovalStatus.text = " - $otherStatusName"
        // getColor with a null theme resolves the colour resource from utils.getStatusColor.
        tvApprovalStatus.setTextColor(mActivity.resources.getColor(utils.getStatusColor(status), null))
    }

    /**
     * Loads the tola with the given id and hands the loader, this activity and the id to
     * TolaDetailCallback, which fills the screen.
     */
    fun tolaDetailAPICall(tolaId: Int) {
        val loaderDialog = CustomLoaderDialog(mActivity)
        // false makes the loader non-cancellable, so the user cannot act on the screen while the
        // tola loads.
        loaderDialog.show(false)
        RetrofitClient.apiEndPoint.tolaDetail(tolaId, "Bearer ${SessionManager.token}")
            .enqueue(TolaDetailCallback(loaderDialog, this, tolaId))
    }

    /**
     * Asks for the processing-fees configuration with a query object. The query filters on
     * EffectiveDate less than or equal to today, sorts by EffectiveDate in descending order, and
     * takes page 1 with size 1.
     */
    private fun processingFeesConfigurationAPICall() {
        val loader = CustomLoaderDialog(mActivity).apply { show(cancellable = false) }
        val specs = QuerySpecsPojo()
        val orderBySpec = OrderBySpec()
        // Sorting newest first with a limit of 1 returns one row. For example, of configurations
        // effective last month, last week and next week, the lte filter drops next week's and the
        // sort returns last week's.
        orderBySpec.field = "EffectiveDate"
        orderBySpec.direction = "desc"
        val paginationSpecs = PaginationSpecs()
        paginationSpecs.paginationRequired = true
        paginationSpecs.page = 1
        // Only the latest configuration already in effect today.
        paginationSpecs.limit = 1
        specs.paginationSpecs = paginationSpecs
        val rootRules = FilterConditions()
        rootRules.condition = "and"
        val rule1 = Rule()
        rule1.field = "EffectiveDate"
        rule1.operator = "lte"
        // Today is formatted with api_date_format, the same format updateTolaAPICall uses for
        // dates sent to the server.
        rule1.value = GramHaatApplication.api_date_format.format(Calendar.getInstance().time)
        rootRules.rules = arrayListOf()
        rootRules.rules!!.add(rule1)
        specs.filterConditions = rootRules
        specs.orderBySpecs.add(orderBySpec)
        // The Gson round trip turns the spec objects into a JsonObject, the type the endpoint
        // takes. Fields are named as Gson serialises the POJOs.
        val jsonObject = Gson().fromJson(Gson().toJson(specs), JsonObject::class.java)
        RetrofitClient.getApiEndPoint().processingFeesConfiguration(jsonObject!!, "Bearer ${SessionManager.getToken()}")
            .enqueue(TolaDetailProcessingFeesCallback(loader, this))
    }

    /**
     * Saves the loaded tola with the current member rows and, when one was picked, the new
     * collection date. A draft stays a draft; any other tola is sent as submitted.
     */
    private fun updateTolaAPICall() {
        // Returning here happens before a loader is shown, so no dialog is left open when the tola
        // has not loaded.
        val tolaData = tolaDetailResult ?: return
        val loader = CustomLoaderDialog(mActivity).apply { show(cancellable = false) }
        // Both a picked day and a non-blank field are required. Otherwise the loaded collectionDay
        // and collectionDate go out unchanged.
        if (collectionDay != 0 && tvCollectedDay.text.toString().trim().isNotEmpty()) {
            tolaData.collectionDay = collectionDay
            tolaData.collectionDate = GramHaatApplication.api_date_format.format(calendarCollectionDate!!.time)
        }
        // The tola object itself gets the shared list, so later edits to tolaTransList also change
        // tolaDetailResult.
        tolaData.tolaDetails = CreateTolaActivity.tolaTransList
        val jsonObject = Gson().fromJson(Gson().toJson(tolaData), JsonObject::class.java)
        // The flag is false only for status "00" in any letter case. A null status gives equals
        // false, so it is sent as true.
        RetrofitClient.getApiEndPoint().updateTola(!tolaData.status.equals("00", true), jsonObject!!, "Bearer ${SessionManager.getToken()}")
            .enqueue(CreateTolaCallback(loader, this))
    }

    /**
     * Same dialog as CreateTolaActivity's; approval picks the approve or reject wording and is
     * forwarded unchanged with id.
     */
    fun confirmApproveRejectDialog(mActivity: AppCompatActivity, id: Int, approval: Boolean) {
        // The approve and reject confirmation reuses the remove-item dialog layout with its title
        // made visible. The mActivity parameter shadows the field inside this method.
        val confirmDialog = Dialog(mActivity)
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        confirmDialog.setContentView(R.layout.dialog_remove_item)
        confirmDialog.setCancelable(false)
        val tvMessage: TextView = confirmDialog.findViewById(R.id.tvCancelDialog)
        val btnYes: AppCompatTextView = confirmDialog.findViewById(R.id.btnYesCancelDialog)
        val btnNo: AppCompatTextView = confirmDialog.findViewById(R.id.btnNoCancelDialog)
        val tvDialogTitle: TextView = confirmDialog.findViewById(R.id.tvTitle)
        tvDialogTitle.visibility = View.VISIBLE
        // The language check ignores case here, unlike the exact comparison in findViews.
        val isHindi = SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)
        // approval picks only the wording. The same value is later sent to approveRejectTola.
        if (approval) {
            tvDialogTitle.text = GramHaatApplication.resource.getString(if (isHindi) R.string.lbl_approve_hindi else R.string.lbl_approve)
            tvMessage.text = GramHaatApplication.resource.getString(if (isHindi) R.string.msg_approve_request_confirm_hindi else R.string.msg_approve_request_confirm)
            btnYes.text = GramHaatApplication.resource.getString(if (isHindi) R.string.lbl_approve_hindi else R.string.lbl_approve)
        } else {
            tvDialogTitle.text = GramHaatApplication.resource.getString(if (isHindi) R.string.lbl_reject_hindi else R.string.lbl_reject)
            tvMessage.text = GramHaatApplication.resource.getString(if (isHindi) R.string.msg_reject_request_confirm_hindi else R.string.msg_reject_request_confirm)
            btnYes.text = GramHaatApplication.resource.getString(if (isHindi) R.string.lbl_reject_hindi else R.string.lbl_reject)
        }
        btnNo.text = GramHaatApplication.resource.getString(if (isHindi) R.string.lbl_cancel_hindi else R.string.lbl_cancel)
        btnYes.setOnClickListener {
            // The dialog closes before the connectivity check, so an offline tap shows the toast
            // and the user must reopen the dialog.
            confirmDialog.dismiss()
            if (utils.isConnectingToInternet(mActivity)) {
                tolaApproveRejectAPICall(id, approval)
            } else {
                showNoInternetToast()
            }
        }
        btnNo.setOnClickListener { confirmDialog.dismiss() }
        confirmDialog.show()
    }

    /**
     * Sends id and the approve-or-reject flag in one call. TolaDetailApproveRejectCallback handles
     * the outcome.
     */
    private fun tolaApproveRejectAPICall(id: Int, approval: Boolean) {
        val loaderDialog = CustomLoaderDialog(mActivity)
        loaderDialog.show(false)
        RetrofitClient.apiEndPoint.approveRejectTola(id, approval, "Bearer ${SessionManager.token}")
            .enqueue(TolaDetailApproveRejectCallback(loaderDialog, this))
    }

    /**
     * Asks for remarks and, on confirm, sends the tola with the given id back to its maker.
     */
    fun confirmSentBackDialog(mActivity: AppCompatActivity, tolaDetailId: Int) {
        // The same remove-item layout is used, with its remarks block turned on so the user can
        // give a reason.
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        dialog.setCancelable(false)
        val tvMessage = dialog.findViewById(R.id.tvCancelDialog) as TextView
        val btnYes = dialog.findViewById(R.id.btnYesCancelDialog) as AppCompatTextView
        val btnNo = dialog.findViewById(R.id.btnNoCancelDialog) as AppCompatTextView
        val tvTitle = dialog.findViewById(R.id.tvTitle) as TextView
        val tvLayoutRemarks = dialog.findViewById(R.id.layoutRemarks) as LinearLayout
        val tvRemarksTitle = dialog.findViewById(R.id.tvRemarksTitle) as TextView
        val edtRemarks = dialog.findViewById(R.id.edtRemarks) as EditText
        tvTitle.visibility = View.VISIBLE
        tvLayoutRemarks.visibility = View.VISIBLE
        val isHindi = SessionManager.getSelectedLanguage().equals(mActivity.getString(R.string.lbl_hi), true)
        tvRemarksTitle.text = GramHaatApplication.resource.getString(if (isHindi) R.string.lbl_description_hindi else R.string.lbl_description)
        tvTitle.text = GramHaatApplication.resource.getString(if (isHindi) R.string.lbl_sent_back_hindi else R.string.lbl_sent_back)
        tvMessage.text = GramHaatApplication.resource.getString(if (isHindi) R.string.msg_sent_back_confirm_hindi else R.string.msg_sent_back_confirm)
        btnNo.text = GramHaatApplication.resource.getString(if (isHindi) R.string.lbl_cancel_hindi else R.string.lbl_cancel)
        btnYes.text = GramHaatApplication.resource.getString(if (isHindi) R.string.lbl_sent_back_hindi else R.string.lbl_sent_back)
        btnYes.setOnClickListener {
            dialog.dismiss()
            // Remarks are checked after the dialog is already dismissed. Blank or whitespace-only
            // text shows a toast, and the user has to start over.
            if (edtRemarks.text.toString().trim().isEmpty()) {
                Toast.showShortToast(mActivity, getString(if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) R.string.msg_enter_description_hindi else R.string.msg_enter_description))
            } else if (utils.isConnectingToInternet(mActivity)) {
                // The remarks are trimmed before sending. For example, "  wrong rate " is sent as
                // "wrong rate".
                tolaSentBackAPICall(tolaDetailId, edtRemarks.text.toString().trim())
            } else {
                showNoInternetToast()
            }
        }
        btnNo.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private fun tolaSentBackAPICall(tolaDetailId: Int, remarks: String) {
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)
        // DescriptionData carries the id and the remarks, and is serialised to a JsonObject
        // through Gson.
        val model = DescriptionData().apply {
            id = tolaDetailId
            description = remarks
        }
        val jsonObject: JsonObject = Gson().fromJson(Gson().toJson(model), JsonObject::class.java)
        RetrofitClient.getApiEndPoint().sentBackTola(jsonObject, auth = "Bearer " + SessionManager.getToken())
            .enqueue(TolaDetailSentBackCallback(dialog, this))
    }

    /**
     * Yes/no dialog on the shared remove-item layout; Yes downloads the tola summary PDF.
     */
    fun downloadTolaSummaryDialog(mActivity: AppCompatActivity, tolaId: Int) {
        // Inside the lambda, this is still the activity, because onYes has no receiver.
        // DownloadTolaSummaryCallback therefore gets the activity.
        downloadDialog(mActivity, R.string.lbl_download_tola_summary, R.string.lbl_download_tola_summary_hindi,
            R.string.msg_download_tola_summary, R.string.msg_download_tola_summary_hindi) {
            val dialog = CustomLoaderDialog(mActivity)
            dialog.show(false)
            // The request runs only after Yes and a successful connectivity check in
            // downloadDialog.
            RetrofitClient.getApiEndPoint().downloadTolaSummary(tolaId, "Bearer ${SessionManager.token}")
                .enqueue(DownloadTolaSummaryCallback(dialog, this))
        }
    }

    /**
     * Yes/no dialog on the shared remove-item layout; Yes downloads the blank agreement PDF to
     * be printed and signed.
     */
    fun downloadBlankAgreementDialog(mActivity: AppCompatActivity, tolaId: Int) {
        downloadDialog(mActivity, R.string.lbl_download_agreements, R.string.lbl_download_agreements_hindi,
            R.string.msg_download_agreements, R.string.msg_download_agreements_hindi) {
            val dialog = CustomLoaderDialog(mActivity)
            dialog.show(false)
            // printTolaAgreement returns the blank agreement, which
            // DownloadBlankTolaAgreementCallback takes over.
            RetrofitClient.getApiEndPoint().printTolaAgreement(tolaId, "Bearer ${SessionManager.token}")
                .enqueue(DownloadBlankTolaAgreementCallback(dialog, this))
        }
    }

    /**
     * Shared builder for both download prompts. It picks the Hindi or English title and message
     * resources, and runs onYes only when the connection check passes at the moment Yes is tapped.
     */
    private fun downloadDialog(mActivity: AppCompatActivity, title: Int, titleHi: Int, message: Int, messageHi: Int, onYes: () -> Unit) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        dialog.setCancelable(false)
        val cancelText = dialog.findViewById<TextView>(R.id.tvCancelDialog)
        val yesBtn = dialog.findViewById<AppCompatTextView>(R.id.btnYesCancelDialog)
        val noBtn = dialog.findViewById<AppCompatTextView>(R.id.btnNoCancelDialog)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        tvTitle.visibility = View.VISIBLE
        val isHindi = SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), true)
        // The title and titleHi arguments are string resource ids, not text.
        tvTitle.text = GramHaatApplication.getResource().getString(if (isHindi) titleHi else title)
        cancelText.text = GramHaatApplication.getResource().getString(if (isHindi) messageHi else message)
        noBtn.text = GramHaatApplication.getResource().getString(if (isHindi) R.string.lbl_cancel_hindi else R.string.lbl_cancel)
        yesBtn.text = GramHaatApplication.getResource().getString(if (isHindi) R.string.lbl_download_hindi else R.string.lbl_download)
        yesBtn.setOnClickListener {
            dialog.dismiss()
            // The dialog is closed first in both branches, so no prompt is left open.
            if (utils.isConnectingToInternet(mActivity)) onYes() else showNoInternetToast()
        }
        noBtn.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Uploads one local file as a one-part multipart list. TolaAgreementUploadDocumentCallback
     * receives the server's answer.
     */
    private fun uploadDocumentAPICall(mFile: File) {
        val loader = CustomLoaderDialog(mActivity).apply { show(cancellable = false) }
        val files = arrayListOf<MultipartBody.Part>()
        files.add(utils.prepareFilePart(mFile))
        RetrofitClient.getApiEndPoint().uploadDocument(files, "Bearer ${SessionManager.getToken()}")
            .enqueue(TolaAgreementUploadDocumentCallback(loader, this))
    }

    /**
     * Records the uploaded PDF (name and path from uploadDocument) as the tola's signed
     * agreement; UploadTolaAgreementCallback reloads the tola.
     */
    fun uploadTolaAgreementAPICall(tolaId: Int, imageData: ImageData) {
        val loader = CustomLoaderDialog(mActivity).apply { show(cancellable = false) }
        val agreementData = TolaAgreementData().apply {
            // When the tola already has an agreement, its id is reused. Otherwise 0 is sent.
            id = tolaDetailResult?.tolaAgreement?.id ?: 0
            this.tolaId = tolaId
            // The ImageData fields are copied into the document fields that the agreement record
            // uses.
            documentUploadName = imageData.imageUploadName
            documentUploadPath = imageData.imageUploadPath
        }
        val jsonObject = Gson().fromJson(Gson().toJson(agreementData), JsonObject::class.java)
        RetrofitClient.getApiEndPoint().uploadTolaAgreement(tolaId, jsonObject!!, "Bearer ${SessionManager.getToken()}")
            .enqueue(UploadTolaAgreementCallback(loader, this))
    }

    /**
     * Deletes one member row by its id. DeleteTolaCustomerCallback reloads the tola when the
     * server reports success.
     */
    private fun deleteTolaCustomerAPICall(tolaDetailId: Int) {
        val loader = CustomLoaderDialog(mActivity).apply { show(cancellable = false) }
        RetrofitClient.getApiEndPoint().deleteTolaCustomer(tolaDetailId, "Bearer ${SessionManager.getToken()}")
            .enqueue(DeleteTolaCustomerCallback(loader, this))
    }

    /**
     * The shared no-connection toast. It compares the language exactly with the Hindi label.
     */
    private fun showNoInternetToast() {
        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
            Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
        } else {
            Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }
    }

    /**
     * Opens a saved PDF. Below Android 10 the file was written by path, so its Uri is built from
     * the folder and name through the FileProvider.
     */
    private fun viewPDFFile(result: Uri?, mediaStorageDir: File?, fileName: String, loader: CustomLoaderDialog) {
        var myUri = result
        // From Android 10 on, the Uri passed in is used as given.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // The authority is the package name plus the app_provider_name suffix. FileProvider
            // throws if it matches no declared provider, or if the file lies outside the
            // provider's configured paths.
            myUri = FileProvider.getUriForFile(
                mActivity,
                mActivity.applicationContext.packageName + GramHaatApplication.resource.getString(R.string.app_provider_name),
                File(mediaStorageDir, fileName)
            )
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(myUri, "application/pdf")
        // The read grant lets the PDF viewer open a content Uri that belongs to this app.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // The loader is hidden before the viewer starts, so it does not stay over the screen when
        // the user returns.
        if (loader.isShowing) {
            loader.hide()
        }
        // A device without a PDF viewer gets a toast instead of a crash.
        try {
            mActivity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.showShortToast(mActivity, "No Application available to view PDF")
        }
    }


    /**
     * Handles the result of updateTolaAPICall. On resCode 0 it closes this screen with RESULT_OK.
     * Otherwise it shows the server's alerts or message.
     */
    class CreateTolaCallback(private val loaderDialog: CustomLoaderDialog, private val detailActivity: TolaDetailActivity): Callback<CommonResponsePojo>{

        override fun onResponse(call: Call<CommonResponsePojo>, response: Response<CommonResponsePojo>) {

            if (loaderDialog.isShowing)
                loaderDialog.hide()

            // Retrofit leaves body() null for non-2xx responses, so that case goes to the HTTP
            // status message branch below.
            if (response.body() != null) {

                if (response.body()?.resCode != null) {

                    // resCode 0 is the only success value this callback checks for.
                    if (response.body()?.resCode!! == 0) {

                        Toast.showLongToast(
                            detailActivity.mActivity!!,
                            response.body()?.message.orEmpty()
                        )

                        // The result is set before finish, so the screen that opened this one sees
                        // RESULT_OK.
                        detailActivity.setResult(RESULT_OK)
                        detailActivity.finish()
                    } else {

                        // Non-empty alerts take priority. handleErrorResponse shows them, and the
                        // return skips the plain message toast.
                        if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {

                            detailActivity.utils!!.handleErrorResponse(
                                detailActivity.mActivity!!,
                                response.body()!!.alerts!!
                            )
                            return
                        }

                        Toast.showLongToast(
                            detailActivity.mActivity!!,
                            response.body()?.message.orEmpty()
                        )
                    }
                } else {
                    // A body without resCode shows its message only if one is present.
                    response.body()!!.message?.let { Toast.showLongToast(detailActivity.mActivity!!, it) }
                }
            } else {

                // A blank HTTP message falls back to the localized no-response text.
                if (!response.message().isNullOrBlank()) {
                    Toast.showShortToast(detailActivity.mActivity!!, response.message())
                } else {

                    if (SessionManager.getSelectedLanguage() == detailActivity.getString(R.string.lbl_hi)) {
                        Toast.showShortToast(
                            detailActivity.mActivity!!,
                            detailActivity.getString(R.string.lbl_no_response_from_server_hindi)
                        )
                    } else {
                        Toast.showShortToast(
                            detailActivity.mActivity!!,
                            detailActivity.getString(R.string.lbl_no_response_from_server_english)
                        )
                    }
                }
            }
        }

        /**
         * Network or conversion failures hide the loader and show the throwable's message.
         */
        override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
            if (loaderDialog.isShowing)
                loaderDialog.hide()

            Toast.showShortToast(detailActivity.mActivity!!, t.message.toString())

        }
    }


    /**
     * Handles the result of deleteTolaCustomerAPICall. It follows the same resCode, alerts and
     * message rules as CreateTolaCallback, but reloads the tola instead of finishing.
     */
    class DeleteTolaCustomerCallback(private val loaderDialog: CustomLoaderDialog, private val detailActivity: TolaDetailActivity): Callback<CommonResponsePojo>{

        override fun onResponse(call: Call<CommonResponsePojo>, response: Response<CommonResponsePojo>) {

            if (loaderDialog.isShowing)
                loaderDialog.hide()

            if (response.body() != null) {

                if (response.body()?.resCode != null) {

                    if (response.body()?.resCode!! == 0) {

                        response.body()?.message?.let { Toast.showLongToast(detailActivity.mActivity!!, it) }

                        // After a successful delete, the tola is fetched again so the list and
                        // totals match the server. Offline, only a toast is shown.
                        if (detailActivity.utils!!.isConnectingToInternet(detailActivity.mActivity!!)) {
                            // tolaId!! relies on the id read by receiveIntent. When the extra was
                            // missing, the id is 0.
                            detailActivity.tolaDetailAPICall(detailActivity.tolaId!!)
                        } else {

                            if (SessionManager.getSelectedLanguage() == detailActivity.getString(R.string.lbl_hi)) {
                                Toast.showShortToast(
                                    detailActivity.mActivity!!,
                                    detailActivity.getString(R.string.lbl_no_internet_connection_hindi)
                                )
                            } else {
                                Toast.showShortToast(
                                    detailActivity.mActivity!!,
                                    detailActivity.getString(R.string.lbl_no_internet_connection_english)
                                )
                            }
                        }
                    } else {

                        if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {

                            detailActivity.utils!!.handleErrorResponse(
                                detailActivity.mActivity!!,
                                response.body()!!.alerts!!
                            )
                            return
                        }

                        response.body()?.message?.let { Toast.showLongToast(detailActivity.mActivity!!, it) }
                    }
                } else {
                    response.body()!!.message?.let { Toast.showLongToast(detailActivity.mActivity!!, it) }
                }
            } else {

                if (!response.message().isNullOrBlank()) {
                    Toast.showShortToast(detailActivity.mActivity!!, response.message())
                } else {

                    if (SessionManager.getSelectedLanguage() == detailActivity.getString(R.string.lbl_hi)) {
                        Toast.showShortToast(
                            detailActivity.mActivity!!,
                            detailActivity.getString(R.string.lbl_no_response_from_server_hindi)
                        )
                    } else {
                        Toast.showShortToast(
                            detailActivity.mActivity!!,
                            detailActivity.getString(R.string.lbl_no_response_from_server_english)
                        )
                    }
                }
            }
        }

        override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
            if (loaderDialog.isShowing)
                loaderDialog.hide()

            Toast.showShortToast(detailActivity.mActivity!!, t.message.toString())

        }
    }

    /**
     * Copies a picked PDF into local storage and then uploads it, in three stages: onPreExecute on
     * the main thread, doInBackground on Dispatchers.IO, and onPostExecute back on the main
     * thread.
     */
    inner class SavePDFFile {

        /**
         * Set by execute before any stage runs. onPostExecute looks the copy up under this name.
         */
        var fileName = ""
        var mediaStorageDir: File? = null
        /**
         * The folder name under the app's external files directory used from Android 10 on.
         */
        var subFolder = "GramHaat"
        /**
         * Created with mActivity, so a SavePDFFile can only be built after onCreate has set that
         * field.
         */
        private val mCustomLoaderDialog = CustomLoaderDialog(mActivity)

        fun onPreExecute() {
            // true makes this loader cancellable, unlike the loaders shown for API calls.
            mCustomLoaderDialog.show(true)
            // From Android 10 on, utils.savePDFFile writes into this folder of the app's files;
            // the older branch of doInBackground sets its own folder.
            mediaStorageDir = File(getExternalFilesDir(null), subFolder)
        }

        /**
         * The local copy of the picked agreement is then uploaded as the signed agreement.
         */
        fun onPostExecute(result: Uri?) {
            // The loader is hidden before the upload, which shows a loader of its own.
            if (mCustomLoaderDialog.isShowing) {
                mCustomLoaderDialog.hide()
            }
            // Success is judged by the file on disk, not by the returned Uri, which doInBackground
            // always leaves null.
            val localFile = File(mediaStorageDir, fileName)
            // An existing copy is uploaded only when online. A missing file gets the not-found
            // toast, and an offline device gets the no-internet toast.
            if (localFile.exists() && utils.isConnectingToInternet(mActivity)) {
                uploadDocumentAPICall(localFile)
            } else if (!localFile.exists()) {
                Toast.showShortToast(mActivity, getString(if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) R.string.lbl_pdf_url_not_found_hindi else R.string.lbl_pdf_url_not_found))
            } else {
                showNoInternetToast()
            }
        }

        /**
         * lifecycleScope runs this on the main thread and cancels it when the activity is
         * destroyed, which also stops a copy still running in doInBackground.
         */
        fun execute(localFileName: String, imagePath: Uri?) = lifecycleScope.launch {
            fileName = localFileName
            // Call implementation of
            // OnPreExecute method
            onPreExecute()

            // This will be the result of doInBackground
            val result = doInBackground(result = imagePath)
            onPostExecute(result = result)
        }

        /**
         * Copies the stream behind result into mediaStorageDir/fileName. result!! and
         * openInputStream(...)!! throw on a null Uri or a null stream, and the catch below handles
         * that.
         */
        suspend fun doInBackground(result: Uri?): Uri? = withContext(Dispatchers.IO) {

            try {

                val bis: BufferedInputStream

                // Below Android 10 the copy goes to GramHaat/Agreement under the external storage
                // root, replacing the folder set in onPreExecute, so onPostExecute looks in the
                // same place.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    mediaStorageDir =
                        File(
                            Environment.getExternalStorageDirectory().toString() + "/GramHaat/Agreement/"
                        )
                    // mkdirs creates any missing parent folders. Its result is not checked, so a
                    // failure shows up later, when the output stream is opened.
                    if (!mediaStorageDir!!.exists()) {
                        mediaStorageDir!!.mkdirs()
                    }

                    bis = BufferedInputStream(
                        applicationContext.contentResolver.openInputStream(
                            result!!
                        )!!
                    )
                    val outputFile = mediaStorageDir.toString() + "/" + fileName
                    // use closes the input stream and then the output file, even if the copy
                    // throws.
                    bis.use {
                        FileOutputStream(outputFile).use { output ->
                            val data = ByteArray(1024)
                            var count: Int
                            // Copies in 1 KB chunks until read returns -1. For example, a
                            // 2500-byte file is written as 1024, 1024 and 452 bytes.
                            while (bis.read(data).also { count = it } != -1) {
                                output.write(data, 0, count)
                            }
                            output.flush()
                        }
                    }

                } else {

                    // From Android 10 on, utils.savePDFFile does the write, given the stream, the
                    // type "files/pdf", the file name and subFolder.
                    utils!!.savePDFFile(
                        mActivity!!,
                        applicationContext.contentResolver.openInputStream(result!!)!!, "files/pdf",
                        fileName,
                        subFolder
                    )

                }

            } catch (ex2: java.lang.Exception) {
                // Any failure is logged. Control then leaves through the null below, and
                // onPostExecute reports the missing file.
                Log.e("Error", ex2.message.toString())
                ex2.printStackTrace()
                // A partly written copy is removed so that it is not uploaded.
                File(mediaStorageDir, fileName).delete()
            }

            // The value of withContext, so doInBackground returns null on both the success path
            // and the failure path.
            null
        }
    }


    /**
     * Member rows of the tola. isTableProductFlow is true once the signed agreement is uploaded
     * and is handed on to the member screen as isAgreementDone. Approvers may also edit a member
     * or remove it from the tola.
     */
    inner class TolaCustomerListAdapter(
        private var context: AppCompatActivity,
        private var isTableProductFlow: Boolean,
        var tolaCustomerList: ArrayList<TolaDetailData>?
    ) : RecyclerView.Adapter<TolaCustomerListAdapter.MyViewHolder>() {

        /**
         * Each row reuses the inquiry list item layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.inquiry_list_item, parent, false)
            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // A null list shows no rows instead of failing.
            return tolaCustomerList?.size ?: 0
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // tolaCustomerList!! is safe here, because getItemCount reports 0 rows for a null
            // list.
            val data = tolaCustomerList!![position]
            // The Hindi name is used only when the app language is Hindi and that name is not
            // blank. Otherwise the English name is used, or an empty string.
            val customerNameHi = if (SessionManager.getSelectedLanguage() == GramHaatApplication.resource.getString(R.string.lbl_hi)) data.customerNameHi else null
            holder.tvName.text = if (!customerNameHi.isNullOrBlank()) customerNameHi.trim()
            else if (!data.customerName.isNullOrBlank()) data.customerName!!.trim() else ""
            // The total comes from utils.getTotalAmount over the member's products, with two
            // decimals. For example, 1234.5 shows as "₹ 1234.50". Without products the row shows
            // "₹ 0".
            holder.tvAmount.text = "\u20B9 ${
                if (data.tolaProductsDetails != null) String.format("%.2f", utils.getTotalAmount(data.tolaProductsDetails!!)) else 0
            }"
            // The inquiry-number slot of the row shows the member's mobile number.
            holder.tvTolaNo.text = if (!data.customerMobileNo.isNullOrBlank()) data.customerMobileNo!!.trim() else ""
            if (!data.imageUploadPath.isNullOrBlank()) {
                // The image URL is the server base from SessionManager plus the trimmed path with
                // "~/" removed. For example, "~/Uploads/a.jpg" becomes the base followed by
                // "Uploads/a.jpg". Load errors and loading time show the avatar.
                Picasso.get().load(SessionManager.getUrl() + data.imageUploadPath!!.trim().replace("~/", ""))
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(holder.ivImage)
            } else {
                holder.ivImage.setImageResource(R.drawable.avtar)
            }
            if (!data.status.isNullOrBlank()) {
                holder.tvStatus.setTextColor(mActivity.getColor(utils.getStatusColor(data.status!!.trim())))
            }
            // The status name is prefixed with " - ", matching the footer status format.
            holder.tvStatus.text = if (!data.otherStatusName.isNullOrBlank()) " - " + data.otherStatusName!!.trim() else ""

            // Tapping the row opens the member read-only, and the edit icon opens it in update
            // mode. Both paths return through startTolaCustomerDetailResult.
            holder.layoutMain.setOnClickListener { openTolaCustomerDetail(data, position, "view") }
            holder.ivEdit.setOnClickListener { openTolaCustomerDetail(data, position, "update") }
            // data.id!! assumes every loaded member row has a server id.
            holder.ivDelete.setOnClickListener { removeItemDialog(context, data.id!!) }

            holder.tvTolaNo.visibility = View.VISIBLE
            holder.tvStatus.visibility = View.VISIBLE
            // isApproverFlow is read at bind time, after TolaDetailCallback has decided it.
            holder.layoutEditDelete.visibility = if (isApproverFlow) View.VISIBLE else View.GONE
            // The delete icon sits inside layoutEditDelete, so it shows only when the user is an
            // approver and LandingPageActivity.isTolaDelete is also true.
            holder.ivDelete.visibility = if (LandingPageActivity.isTolaDelete) View.VISIBLE else View.GONE
        }

        /**
         * Passes the member, its position and the tola's store and approval context to
         * TolaCustomerDetailActivity. The "position" extra is what lets the result handler replace
         * this row.
         */
        private fun openTolaCustomerDetail(data: TolaDetailData, position: Int, mode: String) {
            val intent = Intent(context, TolaCustomerDetailActivity::class.java).apply {
                putExtra("data", data as Serializable)
                putExtra("itemId", data.id!!)
                putExtra("position", position)
                putExtra("mode", mode)
                putExtra("module", "Tola-get")
                // The agreement flag given to the adapter is forwarded under the name
                // isAgreementDone.
                putExtra("isAgreementDone", isTableProductFlow)
                putExtra("storeExecutiveId", tolaDetailResult?.storeExecutiveId ?: 0)
                putExtra("storeManagerId", tolaDetailResult?.storeManagerId ?: 0)
                putExtra("storeId", tolaDetailResult?.storeId)
                putExtra("storeName", tolaDetailResult?.storeName)
                putExtra("isApproverFlow", isApproverFlow)
                // True only when the workflow's current stage is 0. A missing tola or workflow
                // gives null, which compares false.
                putExtra("isFirstApprover", tolaDetailResult?.tolaWorkflow?.approvalCurrentStages == 0)
            }
            // The launcher registered as a field delivers the member screen's result back to this
            // activity.
            startTolaCustomerDetailResult.launch(intent)
        }

        // Asks for confirmation before removing the member from the tola on the server
        private fun removeItemDialog(mActivity: AppCompatActivity, tolaDetailId: Int) {
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            dialog.setCancelable(false)
            val tvMessage: TextView = dialog.findViewById(R.id.tvCancelDialog)
            val tvYes: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
            val tvNo: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
            val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
            tvTitle.visibility = View.VISIBLE
            val isHindi = SessionManager.getSelectedLanguage().equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)
            tvTitle.text = GramHaatApplication.getResource().getString(if (isHindi) R.string.lbl_delete_hindi else R.string.lbl_delete_english)
            tvMessage.text = GramHaatApplication.getResource().getString(if (isHindi) R.string.msg_delete_customer_confirm_hindi else R.string.msg_delete_customer_confirm)
            tvNo.text = GramHaatApplication.getResource().getString(if (isHindi) R.string.lbl_cancel_hindi else R.string.lbl_cancel)
            tvYes.text = GramHaatApplication.getResource().getString(if (isHindi) R.string.lbl_delete_hindi else R.string.lbl_delete_english)
            // The dialog closes first. The delete runs only when a connection is available, and is
            // reported through DeleteTolaCustomerCallback.
            tvYes.setOnClickListener {
                dialog.dismiss()
                if (utils.isConnectingToInternet(mActivity)) deleteTolaCustomerAPICall(tolaDetailId) else showNoInternetToast()
            }
            tvNo.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }

        /**
         * Binds the views of one inquiry_list_item row. The row's inquiry-number view is held as
         * tvTolaNo.
         */
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvName: TextView = view.findViewById(R.id.tvName)
            var tvTolaNo: TextView = view.findViewById(R.id.tvInquiryNo)
            var tvAmount: TextView = view.findViewById(R.id.tvAmount)
            var ivImage: CircleImageView = view.findViewById(R.id.ivImage)
            var tvStatus: TextView = view.findViewById(R.id.tvStatus)
            var layoutEditDelete: LinearLayout = view.findViewById(R.id.layoutEditDelete)
            var ivEdit: AppCompatImageView = view.findViewById(R.id.ivEdit)
            var ivDelete: AppCompatImageView = view.findViewById(R.id.ivDelete)
            var layoutMain: LinearLayout = view.findViewById(R.id.layoutMain)
        }
    }

    /**
     * Saves the blank agreement PDF returned by printTolaAgreement (GramHaat/Agreement) and opens
     * it. The steps run through DownloadBlankAgreementExecute.
     */
    inner class DownloadBlankAgreement : CoroutineScope {
        /**
         * Each instance owns its Job, so its coroutines are separate from lifecycleScope and from
         * the other download helpers.
         */
        private var job: Job = Job()
        /**
         * Combining Main with the Job makes launch start on the main thread, where the loader and
         * viewer calls must run.
         */
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main + job
        val mCustomLoaderDialog: CustomLoaderDialog = CustomLoaderDialog(mActivity)
        var fileName = ""
        var mediaStorageDir: File? = null

        /**
         * The stages are driven by DownloadBlankAgreementExecute, which receives this object, the
         * target file name and the response stream.
         */
        fun execute(localFileName: String, imagePath: InputStream?) = launch {
            DownloadBlankAgreementExecute(this@DownloadBlankAgreement, localFileName, imagePath)()
        }

        fun onPreExecute() {
            // This loader is cancellable, unlike the non-cancellable loader shown for the request.
            mCustomLoaderDialog.show(true)
        }

        suspend fun doInBackground(result: InputStream?): Uri? = withContext(Dispatchers.IO) {
            // The stream must be non-null because of result!!. The work runs on Dispatchers.IO,
            // with the activity and this object passed to DownloadBlankAgreementDoInBackground.
            DownloadBlankAgreementDoInBackground(this@TolaDetailActivity, result!!, this@DownloadBlankAgreement)()
        }

        fun onPostExecute(result: Uri?) {
            // Below Android 10, viewPDFFile rebuilds the Uri from mediaStorageDir and fileName, so
            // both must name the saved file by the time this runs.
            viewPDFFile(result, mediaStorageDir, fileName, mCustomLoaderDialog)
        }
    }

    /**
     * Saves the tola summary PDF (GramHaat/TolaSummary) and opens it. The steps run through
     * DownloadTolaSummaryExecute.
     */
    inner class DownloadTolaSummary : CoroutineScope {
        /**
         * An independent Job, with the same arrangement as DownloadBlankAgreement, for the tola
         * summary.
         */
        private var job: Job = Job()
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main + job
        val mCustomLoaderDialog: CustomLoaderDialog = CustomLoaderDialog(mActivity)
        var fileName = ""
        var mediaStorageDir: File? = null

        fun execute(localFileName: String, imagePath: InputStream?) = launch {
            // DownloadTolaSummaryExecute receives this object, the local file name and the
            // response stream.
            DownloadTolaSummaryExecute(this@DownloadTolaSummary, localFileName, imagePath)()
        }

        fun onPreExecute() {
            mCustomLoaderDialog.show(true)
        }

        suspend fun doInBackground(result: InputStream?): Uri? = withContext(Dispatchers.IO) {
            // result!! requires a non-null summary stream. DownloadTolaSummaryDoInBackground does
            // the work on Dispatchers.IO.
            DownloadTolaSummaryDoInBackground(this@TolaDetailActivity, result!!, this@DownloadTolaSummary)()
        }

        fun onPostExecute(result: Uri?) {
            // Opens the saved summary through viewPDFFile, which also hides this object's loader.
            viewPDFFile(result, mediaStorageDir, fileName, mCustomLoaderDialog)
        }
    }

    /**
     * Downloads the uploaded signed agreement from its URL (GramHaat/Agreement) and opens it. The
     * steps run through DownloadFileFromListExecute.
     */
    inner class DownloadFileFromList : CoroutineScope {
        /**
         * An independent Job, with the same arrangement, for fetching the uploaded agreement by
         * its path.
         */
        private var job: Job = Job()
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main + job
        val mCustomLoaderDialog: CustomLoaderDialog = CustomLoaderDialog(mActivity)
        var fileName = ""
        var mediaStorageDir: File? = null

        fun execute(localFileName: String, imagePath: String) = launch {
            // Here the source is a String path rather than a stream. It goes to
            // DownloadFileFromListExecute with the local file name.
            DownloadFileFromListExecute(this@DownloadFileFromList, localFileName, imagePath)()
        }

        fun onPreExecute() {
            mCustomLoaderDialog.show(true)
        }

        suspend fun doInBackground(result: String): Uri? = withContext(Dispatchers.IO) {
            // The argument order differs from the other helpers: the path first, then the activity
            // and this object.
            DownloadFileFromListDoInBackground(result, this@TolaDetailActivity, this@DownloadFileFromList)()
        }

        fun onPostExecute(result: Uri?) {
            // Opens the downloaded agreement. Below Android 10 the Uri comes from this object's
            // folder and file name.
            viewPDFFile(result, mediaStorageDir, fileName, mCustomLoaderDialog)
        }
    }
}
