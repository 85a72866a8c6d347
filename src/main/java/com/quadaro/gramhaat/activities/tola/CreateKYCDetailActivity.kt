/*
 * Collects one KYC document for a customer or a guarantor. The user picks a document type from a
 * list fetched over the network, types the number, name and address, and adds front and back
 * images, which are compressed, uploaded and recorded as image entries. On submit the form is
 * packed into a KYCsData or GuarantorKYC object and returned to the caller through the result
 * intent, together with mode, module and, in update mode, the list position. Coordinates from GPS
 * and the fused location provider are kept in shared fields, and an Aadhaar front image can be
 * captured only once both are nonzero. Public methods build JSON requests for remote OCR and
 * identity checks, and each shows a loader that it hands to its callback class.
 */
package com.quadaro.gramhaat.activities.tola

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ImageCompressionUtil
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.tola.GuarantorKYC
import com.quadaro.gramhaat.pojo.tola.GuarantorKYCImage
import com.quadaro.gramhaat.pojo.tola.KYCDocumentData
import com.quadaro.gramhaat.pojo.tola.KYCsData
import com.quadaro.gramhaat.pojo.tola.KycImage
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlin.coroutines.CoroutineContext
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.GramHaatApplication
import android.os.Build
import com.squareup.picasso.Picasso
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import kotlinx.coroutines.cancel
import android.content.Context
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.pojo.list_inputs.FilterConditions
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import com.quadaro.gramhaat.pojo.list_inputs.Rule
import java.io.File
import android.graphics.Bitmap
import com.quadaro.gramhaat.image_optimizer.ImageOptimizer
import java.io.Serializable
import kotlinx.coroutines.launch
import android.provider.Settings
import android.webkit.WebSettings
import com.google.gson.JsonArray
import com.quadaro.gramhaat.BuildConfig
import com.quadaro.gramhaat.common.RetrofitCallback
import com.quadaro.gramhaat.common.RetrofitKarzaClient
import com.quadaro.gramhaat.pojo.karza.aadhaar.AadhaarShareConsentPojo
import com.quadaro.gramhaat.pojo.karza.aadhaar.AadhaarNumberVerificationPojo
import com.quadaro.gramhaat.pojo.karza.driving_license.DrivingLicenseVerificationPojo
import com.quadaro.gramhaat.pojo.karza.ocrplus.DtV3OCRPlusKyc
import com.quadaro.gramhaat.pojo.karza.ocrplus.V3OCRPlusKycPojo
import com.quadaro.gramhaat.pojo.karza.ocrplus.OcrData
import com.quadaro.gramhaat.pojo.karza.PanVerificationPojo
import com.quadaro.gramhaat.pojo.karza.voterId.VoterIdEPICVerificationPojo
import java.util.Random
import retrofit2.Call
import retrofit2.Response
import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.IntentSender
import android.content.pm.PackageManager
import android.database.Cursor
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.quadaro.gramhaat.gpsTracker.GpsTracker
import okhttp3.MultipartBody
import android.os.Environment
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.BaseAdapter
import java.net.URL
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Acts as the listener for the GoogleApiClient connection and its failure, and as a location
 * listener. It is its own coroutine scope through MainScope, so launch runs on the main dispatcher
 * unless a dispatcher is given, and the cancel() call in onDestroy stops all work launched on it.
 */
class CreateKYCDetailActivity: AppCompatActivity(), GoogleApiClient
.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
CoroutineScope by MainScope() {

    lateinit var edtName          : AppCompatEditText
    lateinit var edtDocumentNo    : AppCompatEditText
    lateinit var spDocumentType   : AppCompatSpinner
    lateinit var edtAddress       : AppCompatEditText
    lateinit var utils            : Utils

    private lateinit var rgKYC : RadioGroup
    private lateinit var rbCustomer : AppCompatRadioButton
    private lateinit var rbGuarantor : AppCompatRadioButton
    private lateinit var tvNameTitle : AppCompatTextView
    private lateinit var layoutDocumentNo : LinearLayout
    private lateinit var tvDocumentNoTitle : AppCompatTextView
    private lateinit var tvDocumentTypeTitle : AppCompatTextView
    private lateinit var tvAddressTitle : AppCompatTextView

    private lateinit var layoutFrontSide : FrameLayout
    private lateinit var layoutBackSide : FrameLayout
    private lateinit var tvFrontSideTitle : TextView
    private lateinit var tvBackSideTitle : TextView
    private lateinit var ivFrontSide : ImageView
    private lateinit var ivBackSide : ImageView
    private lateinit var ibClearFrontSide : ImageButton
    private lateinit var ibClearBackSide : ImageButton

    private lateinit var ivBack  : AppCompatImageView
    private lateinit var tvTitle : AppCompatTextView
    private lateinit var btnSubmit : AppCompatButton

    // Content URI the camera writes its photo to. selectPhoto sets it and startCameraResult reads
    // it back. It is saved in onSaveInstanceState and restored in onCreate, so a photo delivered
    // after the activity is recreated can still be found.
    private var captureFileUri : Uri? = null

    // The fused client and the GoogleApiClient both feed currentLatitude and currentLongitude.
    // mLocationCallback can be replaced in onRequestPermissionsResult, and onPause removes updates
    // for whichever callback the field holds at that moment.
    private lateinit var mFusedLocationClient : FusedLocationProviderClient
    private lateinit var mLocationRequest : LocationRequest
    private lateinit var mLocationCallback : LocationCallback
    // 0.0 means no fix yet. frontSideButtonClick blocks Aadhaar capture while either coordinate is
    // 0.0. The values are written by statusCheck, isGPSProviderEnable, onConnected,
    // checkPermissions, onLocationChanged and the permission-result handler.
    private var currentLatitude : Double = 0.0
    private var currentLongitude : Double = 0.0
    private lateinit var mGoogleApiClient   : GoogleApiClient
    // A new instance is created for each camera capture in selectPhoto, and it supplies the file
    // path the photo is written to.
    private lateinit var mImageCompressionUtil : ImageCompressionUtil

    // Filled from the intent in update or view mode when isCustomer is false, or built fresh in
    // submitKYCDocument on insert. It is returned to the caller as the "data" extra.
    var guarantorKYC : GuarantorKYC? = null
    lateinit var uploadedDocumentData: DocumentData
    // Customer counterpart of guarantorKYC. In update mode submitKYCDocument edits this same
    // object, so it must already have been loaded by receiveIntent.
    var kycsData : KYCsData? = null
    lateinit var mActivity: CreateKYCDetailActivity

    private var imageFilePath: String = ""
    // Tells processKYCDocument which preview the next uploaded image belongs to.
    // frontSideButtonClick and backSideButtonClick set both flags as a pair just before
    // selectPhoto is called.
    var isFrontSide: Boolean? = false
    private var isBackSide: Boolean? = false
    // One of insert, update or view, compared without regard to case and read from the intent.
    // Insert and update make the form editable; view disables the inputs and hides submit.
    var mode                : String? = "insert"
    // Existing data is loaded only when this is Tola-create or Tola-get. The value is passed back
    // unchanged in the result.
    var module              : String? = ""
    var isCustomer          : Boolean? = true
    // Index of the edited entry in the caller's list. It is put back into the result only in
    // update mode.
    private var position    : Int?    = 0
    // 0 means no document type has been chosen. The submit button and both image buttons refuse to
    // go on while it is 0.
    private var kycDocumentTypeId: Int? = 0
    // When true, the document number must be typed before either image can be picked. It is set
    // from the selected spinner item.
    var isVerificationMandatory: Boolean? = false
    private var kycDocumentTypeName = ""
    private var kycDocumentTypeNameHi = ""
    // Trimmed base type of the selected item. It is compared, ignoring case, with string resources
    // for PAN, Aadhaar, election card and licence to decide back-side visibility, location checks
    // and OCR request options.
    var baseDocumentType = ""
    // Items behind the spinner. onItemSelected indexes this list by spinner position, so it must
    // hold the same items in the same order as the adapter.
    var kycDocumentType = ArrayList<KYCDocumentData>()
    // Uploaded images for a customer. Index 0 is shown as the front, and the last entry is shown
    // as the back when there are two or more. guarantorKYCImages follows the same layout for
    // guarantors.
    private var kycImages = ArrayList<KycImage>()
    private var guarantorKYCImages = ArrayList<GuarantorKYCImage>()
    // Request code passed to startResolutionForResult when the location services connection fails
    // with a resolvable error.
    private val CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000
    private val REQUEST_FINE_LOCATION = 100
    // True once either the GPS or the network provider is found on. Only statusCheck sets it back
    // to false; isGPSProviderEnable never clears it.
    private var isGPSOn = false
    // Registered while the activity is constructed, as the Activity Result API requires launchers
    // to be created before the activity starts.
    private val startGalleryResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the returned data intent carries the picked image URI, which is
                // sent on to optimizeImageBeforeUpload. A null URI is ignored.
                val data = result.data!!
                val uri = data.data
                if (uri != null) {
                    try {
                        // Any exception thrown synchronously while starting the optimisation is
                        // printed instead of crashing the result callback.
                        optimizeImageBeforeUpload(uri)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }
    private val startCameraResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The camera returns no data URI when EXTRA_OUTPUT is given, so the photo is read
                // from the URI that selectPhoto created before launching.
                val imageUri = captureFileUri!!
                optimizeImageBeforeUpload(imageUri)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before the layout and listeners are set up, so a camera result that arrives
        // after recreation still points at the right file.
        captureFileUri = savedInstanceState?.getParcelable("captureFileUri")
        setContentView(R.layout.activity_create_kyc_document)
        mActivity = this
        utils = Utils()

        // Must run before anything below, because the listeners, receiveIntent and the mode
        // handling all use the lateinit views it assigns.
        findViews()

        ivBack!!.setOnClickListener { finish() }

        ivFrontSide!!.setOnClickListener { frontSideButtonClick() }

        ivBackSide!!.setOnClickListener { backSideButtonClick() }

        // Clearing the front throws away the whole image list, not only index 0, and hides the
        // back panel. For a customer it also re-enables the document number field. Example:
        // [front, back] becomes [].
        ibClearFrontSide!!.setOnClickListener {
            if (rbCustomer!!.isChecked && kycImages.isNotEmpty()) {
                kycImages = ArrayList()
                ivFrontSide!!.setImageResource(R.drawable.avtar)
                ibClearFrontSide!!.visibility = View.GONE
                edtDocumentNo!!.isEnabled = true
                layoutBackSide!!.visibility = View.GONE
            } else if (rbGuarantor!!.isChecked && guarantorKYCImages.isNotEmpty()) {
                guarantorKYCImages = ArrayList()
                ivFrontSide!!.setImageResource(R.drawable.avtar)
                ibClearFrontSide!!.visibility = View.GONE
                layoutBackSide!!.visibility = View.GONE
            }
            // Puts the capture action back on the front preview, because receiveIntent and
            // processKYCDocument had pointed it at the image viewer.
            ivFrontSide!!.setOnClickListener { frontSideButtonClick() }
        }

        // Removes only the last entry, and only when at least two exist, so the front at index 0
        // is never removed here. Example: [front, back] becomes [front]; a list holding only
        // [front] is left as it is.
        ibClearBackSide!!.setOnClickListener {
            if (rbCustomer!!.isChecked && kycImages.isNotEmpty() && kycImages.size > 1) {
                kycImages.removeAt(kycImages.size - 1)
                ivBackSide!!.setImageResource(R.drawable.avtar)
                ibClearBackSide!!.visibility = View.GONE
            } else if (rbGuarantor!!.isChecked && guarantorKYCImages.isNotEmpty() && guarantorKYCImages.size > 1) {
                guarantorKYCImages.removeAt(guarantorKYCImages.size - 1)
                ivBackSide!!.setImageResource(R.drawable.avtar)
                ibClearBackSide!!.visibility = View.GONE
            }
            // Like the front clear button, it makes the back preview start a new capture again
            // instead of opening the viewer.
            ivBackSide!!.setOnClickListener { backSideButtonClick() }
        }

        // Runs after the clear buttons are wired and before the mode block below, which depends on
        // the mode this call reads from the intent.
        receiveIntent()

        // The selected item's fields are copied into activity state only when they are non-null or
        // non-blank, so a field missing from the newly chosen item keeps the previous item's
        // value.
        spDocumentType!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (kycDocumentType[position].id != null) {
                    kycDocumentTypeId = kycDocumentType[position].id!!
                }

                val docTypeName = kycDocumentType[position].name
                if (!docTypeName.isNullOrBlank()) {
                    kycDocumentTypeName = docTypeName.trim()
                }

                val docTypeNameHi = kycDocumentType[position].nameHi
                if (!docTypeNameHi.isNullOrBlank()) {
                    kycDocumentTypeNameHi = docTypeNameHi.trim()
                }

                // A null flag on the item leaves the previous value of isVerificationMandatory in
                // place; it starts as false.
                if (kycDocumentType[position].isVerificationMandatory != null) {
                    val isVerificationMandatoryLocal = kycDocumentType[position].isVerificationMandatory!!
                    isVerificationMandatory = isVerificationMandatoryLocal
                }

                val documentType = kycDocumentType[position].baseDocumentType
                if (!documentType.isNullOrBlank()) {
                    baseDocumentType = documentType.trim()
                    if (!baseDocumentType.isNullOrBlank()) {
                        // Choosing PAN hides the back panel. Other types leave its visibility as
                        // it was; it is shown later from receiveIntent or processKYCDocument.
                        if (baseDocumentType!!.equals(getString(R.string.lbl_type_pan_card), true)) {
                            layoutBackSide!!.visibility = View.GONE
                        }
                    }
                }
            }
        }

        // The checks run in order and stop at the first failure, showing a Hindi or English toast.
        // They cover the document type (blank, either placeholder label, or id 0), then number,
        // name and address, then at least one image for the checked role. submitKYCDocument runs
        // only when every check passes.
        btnSubmit!!.setOnClickListener {
            if (kycDocumentTypeName!!.trim { it <= ' ' }.equals("", true) || kycDocumentTypeName!!.trim { it <= ' ' }.equals(getString(R.string.lbl_default_select), true) || kycDocumentTypeName!!.trim { it <= ' ' }.equals(getString(R.string.lbl_default_select_hindi), true) || kycDocumentTypeId == 0) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_document_type_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_document_type_english))
                }
            } else if (edtDocumentNo?.text.toString().trim { it <= ' ' }.equals("", true)) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_document_number_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_document_number_english))
                }
            } else if (edtName?.text.toString().trim { it <= ' ' }.equals("", true)) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_name_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_name_english))
                }
            } else if (edtAddress?.text.toString().trim { it <= ' ' }.equals("", true)) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_address_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_address_english))
                }
            } else if (rbCustomer!!.isChecked && kycImages.isEmpty()) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.please_select_one_image_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.please_select_one_image))
                }
            } else if (rbGuarantor!!.isChecked && guarantorKYCImages.isEmpty()) {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.please_select_one_image_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.please_select_one_image))
                }
            } else {
                submitKYCDocument()
            }
        }

        // Insert and update make every input editable and show both clear buttons. Any other mode,
        // including view, disables the spinner and the text fields and hides the clear buttons.
        if (!mode.isNullOrBlank() && (mode.equals("insert", true) || mode.equals("update", true))) {
            ivFrontSide!!.isClickable = true
            ivBackSide!!.isClickable = true
            ivFrontSide!!.isEnabled = true
            ivBackSide!!.isEnabled = true
            ibClearFrontSide!!.visibility = View.VISIBLE
            ibClearBackSide!!.visibility = View.VISIBLE
            spDocumentType!!.isEnabled = true
            edtDocumentNo!!.isEnabled = true
            edtName!!.isEnabled = true
            edtAddress!!.isEnabled = true
        } else {
            ibClearFrontSide!!.visibility = View.GONE
            ibClearBackSide!!.visibility = View.GONE
            spDocumentType!!.isEnabled = false
            edtDocumentNo!!.isEnabled = false
            edtName!!.isEnabled = false
            edtAddress!!.isEnabled = false
        }

        // The document type list is requested only when there is a connection. Without one, only a
        // toast in the selected language is shown.
        if (utils!!.isConnectingToInternet(mActivity!!)) {
            kycDocumentTypeListAPICall()
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
            }
        }

        // The callback passes each update's last location to onLocationChanged. The
        // GoogleApiClient is only built here; onResume connects it and onPause disconnects it.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mActivity!!)
        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                val location = locationResult.lastLocation!!
                onLocationChanged(location)
            }
        }
        mGoogleApiClient = GoogleApiClient.Builder(mActivity!!)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build()

        // High accuracy, about every 10 s, while accepting updates as often as every 1 s. The
        // request is used when no last known location is cached.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000 /* 10 secs */.toLong())
                .setFastestInterval(1000 /* 1 sec */.toLong())
    }

    // Binds the screen's views and sets the labels to Hindi or English
    // according to the selected language.
    private fun findViews() {
        ivBack = findViewById(R.id.ivBack)
        tvTitle= findViewById(R.id.tvTitle)
        tvNameTitle= findViewById(R.id.tvNameTitle)
        edtName= findViewById(R.id.edtName)
        layoutDocumentNo= findViewById(R.id.layoutDocumentNo)
        tvDocumentNoTitle= findViewById(R.id.tvDocumentNoTitle)
        edtDocumentNo= findViewById(R.id.edtDocumentNo)
        tvAddressTitle= findViewById(R.id.tvAddressTitle)
        edtAddress= findViewById(R.id.edtAddress)
        tvDocumentTypeTitle= findViewById(R.id.tvDocumentTypeTitle)
        spDocumentType= findViewById(R.id.spDocumentType)
        layoutFrontSide= findViewById(R.id.layoutFrontSide)
        ivFrontSide= findViewById(R.id.ivFrontSide)
        tvFrontSideTitle= findViewById(R.id.tvFrontSideTitle)
        ibClearFrontSide= findViewById(R.id.ibClearFrontSide)
        layoutBackSide= findViewById(R.id.layoutBackSide)
        ivBackSide= findViewById(R.id.ivBackSide)
        tvBackSideTitle= findViewById(R.id.tvBackSideTitle)
        ibClearBackSide= findViewById(R.id.ibClearBackSide)
        // The back panel starts hidden. It is shown later by receiveIntent when existing data has
        // two or more images, or by processKYCDocument depending on the document type.
        layoutBackSide!!.visibility = View.GONE
        btnSubmit= findViewById(R.id.btnSubmit)
        rgKYC= findViewById(R.id.rgKYC)
        rbCustomer= findViewById(R.id.rbCustomer)
        rbGuarantor= findViewById(R.id.rbGuarantor)

        // The selected language must already be set; the non-null assertion throws if it is not.
        // Labels are in Hindi when it equals lbl_hi and in English otherwise.
        val currentLanguage = SessionManager.selectedLanguage!!
        if (currentLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle!!.text = getString(R.string.lbl_add_kyc_details_hindi)
            tvNameTitle!!.text = getString(R.string.lbl_name_as_per_document_hindi)
            tvDocumentNoTitle!!.text = getString(R.string.lbl_document_number_hindi)
            tvAddressTitle!!.text = getString(R.string.lbl_address_hindi)
            tvDocumentTypeTitle!!.text = getString(R.string.lbl_document_type_hindi)
            btnSubmit!!.text = getString(R.string.lbl_submit_hindi)
            rbCustomer!!.text = getString(R.string.lbl_customer_hindi)
            rbGuarantor!!.text = getString(R.string.lbl_guarantor_hindi)
            tvFrontSideTitle!!.text = getString(R.string.lbl_front_side_hindi)
            tvBackSideTitle!!.text = getString(R.string.lbl_back_side_hindi)
        } else {
            tvTitle!!.text = getString(R.string.lbl_add_kyc_details_english)
            tvNameTitle!!.text = getString(R.string.lbl_name_as_per_document)
            tvDocumentNoTitle!!.text = getString(R.string.lbl_document_number)
            tvAddressTitle!!.text = getString(R.string.lbl_address)
            tvDocumentTypeTitle!!.text = getString(R.string.lbl_document_type)
            btnSubmit!!.text = getString(R.string.lbl_submit)
            rbCustomer!!.text = getString(R.string.lbl_customer)
            rbGuarantor!!.text = getString(R.string.lbl_guarantor)
            tvFrontSideTitle!!.text = getString(R.string.lbl_front_side)
            tvBackSideTitle!!.text = getString(R.string.lbl_back_side)
        }
    }

    // Reads the launch intent, fills the KYC form fields and image previews, and wires the preview clicks.
    private fun receiveIntent() {
        //Get Intent with mode and data
        if (intent != null && intent.extras != null) {
            //Note : validate against parameter received with intent

            if (intent.extras!!.containsKey("module")) {
                // Each extra replaces its default only when it is present, so without a mode extra
                // the screen stays in insert mode, and without isCustomer the role stays customer.
                module = intent.getStringExtra("module")
            }
            if (intent.extras!!.containsKey("mode")) {
                mode = intent.getStringExtra("mode")
            }
            if (intent.extras!!.containsKey("isCustomer")) {
                isCustomer = intent.getBooleanExtra("isCustomer", true)
            }

            //CHECK MODE
            if (!mode.isNullOrBlank() && mode.equals("insert", true)) {
                // Insert mode only checks the role's radio button and locks the group. No stored
                // data is loaded, so the form starts empty.
                if (isCustomer!!) {
                    rbCustomer.isChecked = true
                    rgKYC.isEnabled = false
                    rbCustomer.isEnabled = false
                    rbGuarantor.isEnabled = false

                } else {
                    rbGuarantor.isChecked = true
                    rgKYC.isEnabled = false
                    rbCustomer.isEnabled = false
                    rbGuarantor.isEnabled = false
                }


            } else if (module != null && !module.isNullOrBlank() && (module.equals(
                    "Tola-create",
                    true
                ) || module.equals("Tola-get", true)) && mode != null && !mode.isNullOrBlank() && ((mode.equals(
                    "update",
                    true
                ) || mode.equals("view", true)))
            ) {
                // Stored data is loaded only when both position and data extras exist. Otherwise
                // the form stays empty even in update or view mode.
                if (intent.extras!!.containsKey("position") && intent.extras!!.containsKey("data")) {
                    position = intent.getIntExtra("position", 0)

                    when (isCustomer!!) {
                        true -> {
                            // From API 33 on, the typed getSerializableExtra overload is used;
                            // older versions use the untyped call and cast the result to the
                            // expected class.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                kycsData = intent.getSerializableExtra(
                                    "data",
                                    KYCsData::class.java
                                )
                            } else {
                                kycsData = intent.getSerializableExtra("data") as KYCsData
                            }

                            if (kycsData != null) {
                                rbCustomer.isChecked = true
                                rgKYC.isEnabled = false
                                rbCustomer.isEnabled = false
                                rbGuarantor.isEnabled = false

                                // Each text field gets the trimmed stored value, or an empty
                                // string when that value is null or blank.
                                if (kycsData?.documentNo != null && !kycsData?.documentNo.isNullOrBlank() && kycsData?.documentNo?.trim().toString().isNotBlank()) {
                                    edtDocumentNo.setText(kycsData?.documentNo?.trim().toString())
                                } else {
                                    edtDocumentNo.setText("")
                                }

                                if (kycsData?.documentName != null && !kycsData?.documentName.isNullOrBlank() && kycsData?.documentName?.trim().toString().isNotBlank()) {
                                    edtName.setText(kycsData?.documentName?.trim().toString())
                                } else {
                                    edtName.setText("")
                                }

                                if (kycsData?.address != null && !kycsData?.address.isNullOrBlank() && kycsData?.address?.trim().toString().isNotBlank()) {
                                    edtAddress.setText(kycsData?.address?.trim().toString())
                                } else {
                                    edtAddress.setText("")
                                }

                                // A new list is filled from the stored images, so
                                // kycsData.kycImages keeps its own list object until
                                // submitKYCDocument assigns this one to it.
                                kycImages = arrayListOf<KycImage>()
                                if (kycsData?.kycImages != null && !kycsData?.kycImages.isNullOrEmpty()) {
                                    kycImages?.addAll(kycsData?.kycImages ?: listOf<KycImage>())
                                }
                                // The front preview shows index 0, and the back preview shows the
                                // last entry, but only when there are two or more. Example: with
                                // three images, index 0 and index 2 are shown and index 1 is not.
                                if (!kycImages.isNullOrEmpty()) {
                                    layoutFrontSide.visibility = View.VISIBLE

                                    //Front Side
                                    if (!kycImages?.get(0)?.imageUploadPath.isNullOrBlank()) {
                                        // Stored paths are relative and are appended to
                                        // SessionManager.url. The avatar drawable shows while the
                                        // image loads and if loading fails.
                                        Picasso.get()
                                            .load("${SessionManager.url}" + kycImages?.get(0)?.imageUploadPath!!)
                                            .error(R.drawable.avtar)
                                            .placeholder(R.drawable.avtar).into(ivFrontSide)
                                        ibClearFrontSide.visibility = View.VISIBLE

                                        // With an image loaded, tapping the preview opens the
                                        // viewer instead of starting a capture.
                                        ivFrontSide.setOnClickListener {
                                            viewCustomerDocument(kycImages?.get(0)!!)
                                        }
                                    }
                                    //Back Side
                                    if (kycImages!!.size > 1) {
                                        // The back preview and its clear button are shown as soon
                                        // as there are two images, even if the last path is blank
                                        // and nothing gets loaded into the preview.
                                        layoutBackSide.visibility = View.VISIBLE
                                        ibClearBackSide.visibility = View.VISIBLE
                                        if (!kycImages?.get(kycImages!!.size - 1)?.imageUploadPath.isNullOrBlank()) {
                                            Picasso.get()
                                                .load("${SessionManager.url}" + kycImages?.get(kycImages!!.size - 1)?.imageUploadPath!!)
                                                .error(R.drawable.avtar)
                                                .placeholder(R.drawable.avtar).into(ivBackSide)
                                            ibClearBackSide.visibility = View.VISIBLE

                                            ivBackSide.setOnClickListener {
                                                viewCustomerDocument(kycImages!![kycImages!!.size - 1])
                                            }
                                        }
                                    } else {
                                        layoutBackSide.visibility = View.GONE
                                    }

                                }
                            }

                        }
                        else -> {
                            // Unlike the customer branch, the role is set and locked before the
                            // data is read, so the radio buttons are locked even when the data
                            // turns out to be null.
                            rbGuarantor.isChecked = true
                            rgKYC.isEnabled = false
                            rbCustomer.isEnabled = false
                            rbGuarantor.isEnabled = false
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                guarantorKYC = intent.getSerializableExtra(
                                    "data",
                                    GuarantorKYC::class.java
                                )
                            } else {
                                guarantorKYC =
                                    intent.getSerializableExtra("data") as GuarantorKYC
                            }

                            if (guarantorKYC != null) {
                                if (guarantorKYC?.documentNo != null && !guarantorKYC?.documentNo.isNullOrBlank() && guarantorKYC?.documentNo?.trim().toString().isNotBlank()) {
                                    edtDocumentNo.setText(guarantorKYC?.documentNo?.trim().toString())
                                } else {
                                    edtDocumentNo.setText("")
                                }

                                if (guarantorKYC?.documentName != null && !guarantorKYC?.documentName.isNullOrBlank() && guarantorKYC?.documentName?.trim().toString().isNotBlank()) {
                                    edtName.setText(guarantorKYC?.documentName?.trim().toString())
                                } else {
                                    edtName.setText("")
                                }

                                if (guarantorKYC?.address != null && !guarantorKYC?.address.isNullOrBlank() && guarantorKYC?.address?.trim().toString().isNotBlank()) {
                                    edtAddress.setText(guarantorKYC?.address?.trim().toString())
                                } else {
                                    edtAddress.setText("")
                                }

                                // Same copy-then-display steps as the customer branch, applied to
                                // guarantor images, with the viewer opened through
                                // viewGuarantorDocument.
                                guarantorKYCImages = arrayListOf<GuarantorKYCImage>()
                                if (guarantorKYC?.guarantorKYCImages != null && !guarantorKYC?.guarantorKYCImages.isNullOrEmpty()) {
                                    guarantorKYCImages?.addAll(
                                        guarantorKYC?.guarantorKYCImages ?: listOf<GuarantorKYCImage>()
                                    )
                                }

                                if (!guarantorKYCImages.isNullOrEmpty()) {
                                    layoutFrontSide.visibility = View.VISIBLE

                                    //Front Side
                                    if (!guarantorKYCImages?.get(0)?.imageUploadPath.isNullOrBlank()) {
                                        Picasso.get()
                                            .load("${SessionManager.url}" + guarantorKYCImages?.get(0)?.imageUploadPath!!)
                                            .error(R.drawable.avtar)
                                            .placeholder(R.drawable.avtar).into(ivFrontSide)
                                        ibClearFrontSide.visibility = View.VISIBLE

                                        ivFrontSide.setOnClickListener {
                                            viewGuarantorDocument(guarantorKYCImages?.get(0)!!)
                                        }
                                    }
                                    //Back Side
                                    if (guarantorKYCImages!!.size > 1) {
                                        layoutBackSide.visibility = View.VISIBLE
                                        ibClearBackSide.visibility = View.VISIBLE
                                        if (!guarantorKYCImages?.get(guarantorKYCImages!!.size - 1)?.imageUploadPath.isNullOrBlank()) {
                                            Picasso.get()
                                                .load("${SessionManager.url}" + guarantorKYCImages?.get(
                                                    guarantorKYCImages!!.size - 1
                                                )?.imageUploadPath!!)
                                                .error(R.drawable.avtar)
                                                .placeholder(R.drawable.avtar).into(ivBackSide)
                                            ibClearBackSide.visibility = View.VISIBLE

                                            ivBackSide.setOnClickListener {
                                                viewGuarantorDocument(guarantorKYCImages!![guarantorKYCImages!!.size - 1])
                                            }
                                        }
                                    } else {
                                        layoutBackSide.visibility = View.GONE
                                    }

                                }
                            }
                        }
                    }
                }
            }

            //Visible/Invisible Submit
            if (!mode.isNullOrBlank() && mode.equals("view", true)) {
                // Only view mode hides submit. When the intent carries no extras this whole block
                // is skipped, and submit keeps its layout visibility.
                btnSubmit.visibility = View.GONE
            } else {
                btnSubmit.visibility = View.VISIBLE
            }
        }
    }

    // Gate for capturing the front image. It requires a real document type, the document number
    // when verification is mandatory, and for Aadhaar a location fix. It then runs the Utils
    // write, read and camera permission checks in turn, stopping if any returns false. Only after
    // all of them pass are the side flags set and the photo chooser shown.
    private fun frontSideButtonClick() {
        // A document type id of 0 is treated like no document type being selected
        if (!kycDocumentTypeName!!.trim { it <= ' ' }.equals("", true) &&
            !kycDocumentTypeName!!.trim { it <= ' ' }.equals(getString(R.string.lbl_default_select), true) &&
            !kycDocumentTypeName!!.trim { it <= ' ' }.equals(getString(R.string.lbl_default_select_hindi), true) &&
            (kycDocumentTypeId == null || kycDocumentTypeId != 0)
        ) {
            // The flag cannot be null here, because it starts as false and is only assigned
            // non-null values.
            if (isVerificationMandatory!!) {
                if (edtDocumentNo?.text.toString().trim { it <= ' ' }.equals("", true)) {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_document_number_hindi))
                    } else {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_document_number_english))
                    }
                    return
                }
            }

            // For Aadhaar, location comes first. If no provider is on, statusCheck runs and may
            // offer the location settings. If a provider is on but a coordinate is still 0.0, the
            // location permission is requested, or, when it is already held, a high-accuracy
            // prompt is shown. Example: latitude 0.0 with permission granted shows the
            // high-accuracy dialog.
            if (baseDocumentType != null && baseDocumentType!!.isNotBlank() &&
                baseDocumentType!!.equals(getString(R.string.lbl_type_aadhar_card), true)
            ) {

                if (!isGPSOn) {
                    this.statusCheck(mActivity!!)
                } else if (currentLatitude == 0.0) {
                    // checkPermissions also starts a last-location fetch when permission is held,
                    // so a later tap may find the coordinates filled in.
                    if (!this.checkPermissions())
                        this.requestPermissions()
                    else
                        this.buildAlertMessageHighAccuracyGps(mActivity!!)
                } else if (currentLongitude == 0.0) {
                    if (!this.checkPermissions())
                        this.requestPermissions()
                    else
                        this.buildAlertMessageHighAccuracyGps(mActivity!!)
                } else {
                    if (utils!!.checkWritePermission(mActivity)) {
                        if (utils!!.checkReadPermission(mActivity)) {
                            if (utils!!.checkCameraPermission(mActivity)) {
                                isFrontSide = true
                                isBackSide = false
                                selectPhoto()
                            }
                        }
                    }
                }

            } else {
                // For every type other than Aadhaar, only the storage and camera checks apply
                // before the chooser opens.
                if (utils!!.checkWritePermission(mActivity)) {
                    if (utils!!.checkReadPermission(mActivity)) {
                        if (utils!!.checkCameraPermission(mActivity)) {
                            isFrontSide = true
                            isBackSide = false
                            selectPhoto()
                        }
                    }
                }
            }
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_document_type_hindi))
            } else {
                Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_document_type_english))
            }
        }
    }

    // Applies the same document type and number checks as the front side, but has no location
    // requirement, even for Aadhaar.
    private fun backSideButtonClick() {
        if (!kycDocumentTypeName!!.trim { it <= ' ' }.equals("", true) &&
            !kycDocumentTypeName!!.trim { it <= ' ' }.equals(getString(R.string.lbl_default_select), true) &&
            !kycDocumentTypeName!!.trim { it <= ' ' }.equals(getString(R.string.lbl_default_select_hindi), true) &&
            (kycDocumentTypeId == null || kycDocumentTypeId != 0)
        ) {
            if (isVerificationMandatory!!) {
                if (edtDocumentNo?.text.toString().trim { it <= ' ' }.equals("", true)) {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_document_number_hindi))
                    } else {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_enter_document_number_english))
                    }
                    return
                }
            }

            if (utils!!.checkWritePermission(mActivity)) {
                if (utils!!.checkReadPermission(mActivity)) {
                    if (utils!!.checkCameraPermission(mActivity)) {
                        isFrontSide = false
                        isBackSide = true
                        selectPhoto()
                    }
                }
            }
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_document_type_hindi))
            } else {
                Toast.showShortToast(mActivity!!, getString(R.string.lbl_select_document_type_english))
            }
        }
    }

    // Hands one image to ViewPhotoActivity through its static selectedPhotosString list, which is
    // replaced on every call.
    private fun viewCustomerDocument(kycImage: KycImage?) {
        if (kycImage != null) {
            // The viewer opens even when the path is blank, in which case it is given an empty
            // list.
            ViewPhotoActivity.selectedPhotosString = ArrayList()
            if (kycImage.imageUploadPath != null && kycImage.imageUploadPath!!.trim().length > 0) {
                // Every occurrence of "~/" is removed, and the result is trimmed and appended to
                // SessionManager.url. Example: "~/docs/a.jpg" becomes SessionManager.url +
                // "docs/a.jpg".
                var url = if (kycImage.imageUploadPath!!.contains("~/"))
                    kycImage.imageUploadPath!!.replace("~/", "")
                else
                    kycImage.imageUploadPath!!.trim()
                url = SessionManager.url + url.trim { it <= ' ' }
                ViewPhotoActivity.selectedPhotosString!!.add(url)
            }
            val viewPhotoIntent = Intent(mActivity, ViewPhotoActivity::class.java)
            viewPhotoIntent.putExtra("from", "view")
            viewPhotoIntent.putExtra("position", 0)
            startActivity(viewPhotoIntent)
        }
    }

    // Disconnects the GoogleApiClient if it is connected and removes updates for the current
    // callback, so location work does not continue in the background. onResume reconnects.
    override fun onPause() {
        super.onPause()
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient!!.isConnected) {
                mGoogleApiClient!!.disconnect()
            }
        }
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
    }

    // Re-reads the provider state and coordinates on every resume, for example after returning
    // from the location settings screen. Connecting the client then leads to onConnected.
    override fun onResume() {
        super.onResume()
        this.isGPSProviderEnable(mActivity!!)
        mGoogleApiClient!!.connect()
    }

    // cancel() ends the MainScope, stopping any image optimisation still running.
    // DownloadAadharCardTask uses its own Job and is not cancelled by this call.
    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    // Saves the camera output URI so a photo taken while the activity is destroyed can still be
    // uploaded after it is recreated.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("captureFileUri", captureFileUri)
    }

    // Works the same way as viewCustomerDocument, but for a guarantor image.
    private fun viewGuarantorDocument(kycImage: GuarantorKYCImage?) {
        if (kycImage != null) {
            ViewPhotoActivity.selectedPhotosString = java.util.ArrayList()
            if (kycImage.imageUploadPath != null && kycImage.imageUploadPath!!.trim().isNotEmpty()) {
                val finalImagePath: String = if (kycImage.imageUploadPath!!.contains("~/")) {
                    kycImage.imageUploadPath!!.replace("~/", "")
                } else {
                    kycImage.imageUploadPath!!.trim()
                }
                val fullURL: String = SessionManager.url + finalImagePath.trim { it <= ' ' }
                ViewPhotoActivity.selectedPhotosString!!.add(fullURL)
            }
            val intentImage = Intent(mActivity, ViewPhotoActivity::class.java)
            intentImage.putExtra("from", "view")
            intentImage.putExtra("position", 0)
            startActivity(intentImage)
        }
    }

    // Offers camera, gallery or cancel in a dialog. The tapped item is matched by comparing its
    // label with entries of the same options array.
    private fun selectPhoto() {
        val options = arrayOf<CharSequence>(
            "Take Photo",
            "Choose From Library",
            "Cancel"
        )
        val builder = AlertDialog.Builder(
            mActivity
        )
        builder.setTitle("Add Photo!")
        builder.setItems(options) { dialog, item ->
            if (options[item] == options[0]) {
                // The camera branch takes a fresh file path from ImageCompressionUtil and wraps it
                // in a FileProvider URI. The authority is the package name plus the provider-name
                // resource, and it must match the provider declared in the manifest.
                mImageCompressionUtil = ImageCompressionUtil(mActivity)
                mImageCompressionUtil!!.filePath =
                    mImageCompressionUtil!!.getFilename(mActivity)
                imageFilePath = mImageCompressionUtil!!.filePath
                val photoFile = File(imageFilePath)
                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                captureFileUri = FileProvider.getUriForFile(
                    applicationContext,
                    applicationContext.packageName +
                            GramHaatApplication.resource.getString(R.string.app_provider_name),
                    photoFile
                )
                // The camera writes the full photo to this URI, and startCameraResult picks it up
                // from captureFileUri.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri)
                startCameraResult.launch(cameraIntent)
            } else if (options[item] == options[1]) {
                // The gallery branch picks from external images inside a chooser. The selected URI
                // comes back through startGalleryResult.
                val pickPhoto =
                    Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                pickPhoto.type = "image/*"
                startGalleryResult.launch(
                    Intent.createChooser(
                        pickPhoto,
                        "Select File"
                    )
                )
            } else if (options[item] == options[2]) {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    // Requests only active document types, using a single rule "InActive eq false" joined by
    // "and". The query object is turned into a Gson JsonObject by serialising it and parsing it
    // back.
    private fun kycDocumentTypeListAPICall() {
        val dialog = CustomLoaderDialog(mActivity)
        dialog.show(false)
        val api = RetrofitClient.getApiEndPoint()
        val querySpecsPojo = QuerySpecsPojo()
        val filter = FilterConditions()
        filter.condition = "and"
        val rule = Rule()
        rule.field = "InActive"
        rule.operator = "eq"
        rule.value = "false"
        filter.rules = ArrayList()
        filter.rules!!.add(rule)
        querySpecsPojo.filterConditions = filter
        val body = Gson().fromJson(Gson().toJson(querySpecsPojo), JsonObject::class.java)
        // The token is sent as a Bearer header. KycDocumentTypeListCallback receives the loader
        // dialog and this activity.
        val call = api.kycDocumentTypeList(body, "Bearer " + SessionManager.token)
        call.enqueue(KycDocumentTypeListCallback(dialog, this))
    }

    // Uploads one file as a single multipart part with the Bearer token. UploadDocumentAPICallback
    // receives the loader and this activity.
    private fun uploadDocumentAPICall(attachment: File) {
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        val api = RetrofitClient.getApiEndPoint()
        val fileParts = ArrayList(
            listOf(
                utils!!.prepareFilePart(attachment)
            )
        )
        val call = api.uploadDocument(fileParts, "Bearer " + SessionManager.token)
        call.enqueue(UploadDocumentAPICallback(dialog, this))
    }

    // Turns an upload result into a new image entry, which gets id 0, the new-image flag set, and
    // a blank name or path when missing. The entry is appended to the checked role's list and
    // shown in the preview chosen by isFrontSide or isBackSide, whose tap then opens the viewer.
    internal fun processKYCDocument(
        uploadedDocumentData: DocumentData?
    ) {
        if (rbCustomer!!.isChecked) {
            val document = KycImage()
            document.id = 0
            document.tolaDetailKYCId = 0
            if (uploadedDocumentData?.documentName.isNullOrBlank()) {
                document.imageUploadName = ""
            } else {
                document.imageUploadName = uploadedDocumentData?.documentName!!
            }
            if (uploadedDocumentData?.documentURL.isNullOrBlank()) {
                document.imageUploadPath = ""
            } else {
                document.imageUploadPath = uploadedDocumentData?.documentURL!!
            }
            document.isNewImageUpload = true
            // Entries are appended in upload order, while receiveIntent and the back clear button
            // treat index 0 as the front and the last entry as the back.
            kycImages.add(document)
            if (isFrontSide!!) {
                Picasso.get().load(SessionManager.url + document.imageUploadPath!!)
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(ivFrontSide)
                ibClearFrontSide!!.visibility = View.VISIBLE
                ivFrontSide!!.setOnClickListener { viewCustomerDocument(document) }
            } else if (isBackSide!!) {
                Picasso.get().load(SessionManager.url + document.imageUploadPath!!)
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(ivBackSide)
                ibClearBackSide!!.visibility = View.VISIBLE
                ivBackSide!!.setOnClickListener { viewCustomerDocument(document) }
            }
            // Customers get a back panel only for Aadhaar or election card. Guarantors get one for
            // every type except PAN. Example: a customer licence upload leaves the back hidden,
            // while a guarantor licence upload shows it.
            if (kycImages.size != 0 && baseDocumentType != null && baseDocumentType!!.isNotBlank()) {
                if (baseDocumentType!!.equals(getString(R.string.lbl_type_aadhar_card), ignoreCase = true) ||
                    baseDocumentType!!.equals(getString(R.string.lbl_type_election_card), ignoreCase = true)
                ) {
                    layoutBackSide!!.visibility = View.VISIBLE
                }
            }
        } else {
            val document = GuarantorKYCImage()
            document.id = 0
            document.tolaDetailGuarantorKYCImageId = 0
            if (uploadedDocumentData?.documentName.isNullOrBlank()) {
                document.imageUploadName = ""
            } else {
                document.imageUploadName = uploadedDocumentData?.documentName!!
            }
            if (uploadedDocumentData?.documentURL.isNullOrBlank()) {
                document.imageUploadPath = ""
            } else {
                document.imageUploadPath = uploadedDocumentData?.documentURL!!
            }
            document.isNewImageUpload = true
            guarantorKYCImages.add(document)
            if (isFrontSide!!) {
                Picasso.get().load(SessionManager.url + document.imageUploadPath!!)
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(ivFrontSide)
                ibClearFrontSide!!.visibility = View.VISIBLE
                ivFrontSide!!.setOnClickListener { viewGuarantorDocument(document) }
            } else if (isBackSide!!) {
                Picasso.get().load(SessionManager.url + document.imageUploadPath!!)
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(ivBackSide)
                ibClearBackSide!!.visibility = View.VISIBLE
                ivBackSide!!.setOnClickListener { viewGuarantorDocument(document) }
            }
            if (baseDocumentType != null && baseDocumentType!!.isNotBlank()) {
                if (!baseDocumentType!!.equals(getString(R.string.lbl_type_pan_card), ignoreCase = true)) {
                    layoutBackSide!!.visibility = View.VISIBLE
                }
            }
        }
    }

    // Runs the optimiser on the IO dispatcher and returns quietly when it yields null. The upload
    // and the toasts switch back to Main because they touch dialogs and views.
    private fun optimizeImageBeforeUpload(imageUri: Uri)
    {
        // Output is JPEG, resized to fit within 1280 by 1280, at quality 100. The remaining tuning
        // numbers are passed to ImageOptimizer unchanged.
        launch(Dispatchers.IO) {
            val optimizedImageUri: Uri = ImageOptimizer.optimize(
                context = this@CreateKYCDetailActivity,
                uri = imageUri,
                compressFormat = Bitmap.CompressFormat.JPEG,
                maxWidth = 1280.0f,
                maxHeight = 1280.0f,
                shouldResize = true,
                quality = 100,
                percentToReduce = 90,
                thresholdFile = 101,
                limit = 101
            ) ?: return@launch

            // The path of the optimised URI names the file to upload; the non-null assertion
            // requires it to be set.
            val imageFile = File(optimizedImageUri.path!!)
            withContext(Dispatchers.Main) {
                if (this@CreateKYCDetailActivity.utils.isConnectingToInternet(
                        mActivity
                    )
                ) {
                    uploadDocumentAPICall(imageFile)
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
    }

    // Returns the form to the caller. Insert builds a new object with ids set to 0. Update
    // overwrites fields on the object loaded in receiveIntent, so that object must be non-null. In
    // any other mode neither branch runs and the object already held is sent back.
    private fun submitKYCDocument(){

        //Kyc pass on to the previous activity


        if(rbCustomer.isChecked){
            if(mode != null && mode!!.isNotBlank() && mode!!.equals("insert",true)) {

                kycsData = KYCsData()
                kycsData!!.id = 0
                kycsData!!.tolaDetailId = 0
                kycsData!!.kycDocumentTypeId = kycDocumentTypeId!!
                kycsData!!.kycDocumentName = kycDocumentTypeName
                kycsData!!.kycDocumentNameHi = kycDocumentTypeNameHi
                kycsData!!.documentName = edtName.text.toString().trim()
                kycsData!!.documentNo = edtDocumentNo.text.toString().trim()
                kycsData!!.address = edtAddress.text.toString().trim()
                kycsData!!.kycImages = kycImages
            }
            else if(mode != null && mode!!.isNotBlank() && mode!!.equals("update",true)){
                // In update mode, blank text fields are stored as empty strings rather than
                // keeping the old values.
                if (edtDocumentNo.text.toString().trim().isNotEmpty()) {
                    kycsData!!.documentNo = edtDocumentNo.text.toString().trim()
                } else kycsData!!.documentNo = ""

                if (edtName.text.toString().trim().isNotEmpty()) {
                    kycsData!!.documentName = edtName.text.toString().trim()
                } else kycsData!!.documentName = ""

                if (edtAddress.text.toString().trim().isNotEmpty()) {
                    kycsData!!.address= edtAddress.text.toString().trim()
                } else kycsData!!.address = ""

                kycsData!!.kycDocumentTypeId = kycDocumentTypeId!!
                kycsData!!.kycDocumentName = kycDocumentTypeName
                kycsData!!.kycDocumentNameHi = kycDocumentTypeNameHi

                kycsData!!.kycImages = kycImages
            }
            // position is added only in update mode. On insert, the intent keeps whatever position
            // extra it arrived with.
            if(mode != null && mode!!.isNotBlank() && mode!!.equals("update",true)){
                intent.putExtra("position",position as Serializable?)
            }
            // The launch intent itself is reused as the result, so any extras it arrived with
            // travel back along with the ones overwritten here.
            intent.putExtra("mode",mode)
            intent.putExtra("module",module)
            intent.putExtra("data",kycsData as Serializable?)
            intent.putExtra("isCustomer", true)
            // finish() follows setResult, so the caller receives RESULT_OK with these extras.
            setResult(RESULT_OK,intent)
            this.finish()
        }
        else{
            if(mode != null && mode!!.isNotBlank() && mode!!.equals("insert",true)) {

                guarantorKYC = GuarantorKYC()
                guarantorKYC!!.id = 0
                guarantorKYC!!.tolaDetailGuarantorId = 0
                guarantorKYC!!.kycDocumentTypeId = kycDocumentTypeId!!
                guarantorKYC!!.kycDocumentName = kycDocumentTypeName
                guarantorKYC!!.kycDocumentNameHi = kycDocumentTypeNameHi
                guarantorKYC!!.documentName = edtName.text.toString().trim()
                guarantorKYC!!.documentNo = edtDocumentNo.text.toString().trim()
                guarantorKYC!!.address = edtAddress.text.toString().trim()
                guarantorKYC!!.guarantorKYCImages = guarantorKYCImages
            }
            else if(mode != null && mode!!.isNotBlank() && mode!!.equals("update",true)){
                if (edtDocumentNo.text.toString().trim().isNotEmpty()) {
                    guarantorKYC!!.documentNo = edtDocumentNo.text.toString().trim()
                } else guarantorKYC!!.documentNo = ""

                if (edtName.text.toString().trim().isNotEmpty()) {
                    guarantorKYC!!.documentName = edtName.text.toString().trim()
                } else guarantorKYC!!.documentName = ""

                if (edtAddress.text.toString().trim().isNotEmpty()) {
                    guarantorKYC!!.address= edtAddress.text.toString().trim()
                } else guarantorKYC!!.address = ""

                guarantorKYC!!.kycDocumentTypeId = kycDocumentTypeId!!
                guarantorKYC!!.kycDocumentName = kycDocumentTypeName
                guarantorKYC!!.kycDocumentNameHi = kycDocumentTypeNameHi

                guarantorKYC!!.guarantorKYCImages = guarantorKYCImages
            }
            if(mode != null && mode!!.isNotBlank() && mode!!.equals("update",true)){
                intent.putExtra("position",position as Serializable?)
            }
            intent.putExtra("mode",mode)
            intent.putExtra("module",module)
            intent.putExtra("data",guarantorKYC as Serializable?)
            intent.putExtra("isCustomer", false)
            setResult(RESULT_OK,intent)
            this.finish()
        }
    }

    // Sends the full URL of the uploaded image to the remote OCR endpoint. Aadhaar adds a masking
    // option, and a licence limits the document types to the single entry "DL". The typed document
    // number and the loader are passed to the callback.
    fun karzaFetchDocumentAPICall(documentURL: String?, documentNo: String) {

        val mDialog = CustomLoaderDialog(mActivity!!)
        mDialog.show(false)
        val apiInterface = RetrofitKarzaClient.apiEndPoint

        val requestParams = JsonObject()
        requestParams.addProperty("url", SessionManager.url + documentURL)
        if (baseDocumentType != null && baseDocumentType!!.isNotBlank()) {
            if (baseDocumentType!!.equals(getString(R.string.lbl_type_aadhar_card), true)) {
                requestParams.addProperty("maskAadhaarImage", "EIGHT_DIGITS")
            }
        }
        // Confidence scores and OCR fields are always requested, and the response is asked for as
        // a URL.
        requestParams.addProperty("requiredConfidence", true)
        requestParams.addProperty("requiredOcr", true)
        requestParams.addProperty("responseType", "URL")
        if (baseDocumentType != null && baseDocumentType!!.isNotBlank()) {
            if (baseDocumentType!!.equals(getString(R.string.lbl_type_licence), true)) {
                val jsonArray = JsonArray()
                jsonArray.add("DL")
                requestParams.add("docTypes", jsonArray)
            }
        }

        // The key from SessionManager is passed with the request and must be set, or the non-null
        // assertion throws.
        val call: Call<V3OCRPlusKycPojo> = apiInterface.v3OCRPlusKYC(requestParams, SessionManager.karzaKey!!)
        call.enqueue(KarzaFetchDocumentCallback(mDialog, this, documentNo))
    }

    // Sends the PAN value found by OCR, trimmed, with consent set to "Y". When OCR found no PAN,
    // the request carries only the consent flag.
    fun verifyPanDetailAPICall(documentData: OcrData?) {

        val mDialog = CustomLoaderDialog(mActivity!!)
        mDialog.show(false)
        val apiInterface = RetrofitKarzaClient.apiEndPoint

        val requestParams = JsonObject()
        if (documentData?.pan != null && documentData.pan!!.value != null && documentData.pan!!.value!!.isNotBlank() &&
            !documentData.pan!!.value.equals("", true)
        ) {
            requestParams.addProperty("pan", documentData.pan!!.value!!.trim())
        }
        requestParams.addProperty("consent", "Y")

        val call: Call<PanVerificationPojo> = apiInterface.panVerification(requestParams, SessionManager.karzaKey!!)
        call.enqueue(PanVerificationCallback(mDialog, this))
    }

    // Builds the Aadhaar consent request. documentData must be non-null, because it is handed to
    // AadhaarShareConsentCallback for the next step.
    fun aadhaarShareConsentAPICall(documentData: DtV3OCRPlusKyc?) {

        val mDialog = CustomLoaderDialog(mActivity!!)
        mDialog.show(false)
        val apiInterface = RetrofitKarzaClient.apiEndPoint

        val requestParams = JsonObject()
        requestParams.addProperty("consent", "Y")
        // Coordinates are sent as text and are "0.0" when no fix has been taken.
        requestParams.addProperty("lat", currentLatitude.toString())
        requestParams.addProperty("long", currentLongitude.toString())
        // Device details are the WebView default user agent and the ANDROID_ID from secure
        // settings.
        requestParams.addProperty("userAgent", WebSettings.getDefaultUserAgent(this.mActivity))
        requestParams.addProperty("deviceId", Settings.Secure.getString(this.mActivity!!.contentResolver, Settings.Secure.ANDROID_ID))
        requestParams.addProperty("name", SessionManager.name)
        // Keeps the first 10 digits of the millisecond clock, which equals whole seconds while
        // that value has 13 digits.
        requestParams.addProperty("consentTime", (System.currentTimeMillis().toString()).substring(0, 10))
        // The same fixed consent sentence is sent with every request.
        requestParams.addProperty("consentText", "I authorize Karza Technologies Private Limited to access my Aadhaar number and help me fetch my details. I understand that Karza will not be storing or sharing the same in any manner.")

        val jsonObject = JsonObject()
        // caseId is a random integer from 0 to 999999 as text, drawn again on each call.
        jsonObject.addProperty("caseId", Random().nextInt(1000000).toString())
        requestParams.add("clientData", jsonObject)

        val call: Call<AadhaarShareConsentPojo> = apiInterface.aadhaarShareConsent(requestParams, SessionManager.karzaKey!!)
        call.enqueue(AadhaarShareConsentCallback(mDialog, this, documentData!!))
    }

    /**
     *API need 2 inputs,
     *1) First output of Aadhar OCR API for following in document[] array
     *  [
     *      "aadhaarNo",
     *  ]
     * 2) Second output of Aadhaar Share Consent.
     *  [
     *      "accessKey",
     *      "caseId"
     *  ]
     */
    fun aadhaarNumberVerificationAPICall(documentData: DtV3OCRPlusKyc?, shareConsentResult: AadhaarShareConsentPojo?) {

        val mDialog = CustomLoaderDialog(mActivity!!)
        mDialog.show(false)
        val apiInterface = RetrofitKarzaClient.apiEndPoint

        val requestParams = JsonObject()
        // The Aadhaar number is taken only from the first document's OCR data. Any piece that is
        // missing or blank is simply left out of the request.
        if (documentData?.documents != null && documentData.documents!!.isNotEmpty() && documentData.documents!![0].ocrData != null &&
            documentData.documents!![0].ocrData!!.aadhaar != null && documentData.documents!![0].ocrData!!.aadhaar!!.value != null &&
            documentData.documents!![0].ocrData!!.aadhaar!!.value!!.isNotBlank() && !documentData.documents!![0].ocrData!!.aadhaar!!.value.equals("", true)
        ) {
            requestParams.addProperty("aadhaarNo", documentData.documents!![0].ocrData!!.aadhaar!!.value!!.trim())
        }
        // accessKey and caseId both come from the consent response, so this call depends on
        // aadhaarShareConsentAPICall having completed first.
        if (shareConsentResult?.result != null && shareConsentResult.result!!.accessKey != null && shareConsentResult.result!!.accessKey!!.isNotBlank() &&
            !shareConsentResult.result!!.accessKey.equals("", true)
        ) {
            requestParams.addProperty("accessKey", shareConsentResult.result!!.accessKey!!.trim())
        }

        val jsonObject = JsonObject()
        if (shareConsentResult?.clientData != null && shareConsentResult.clientData!!.caseId != null && shareConsentResult.clientData!!.caseId!!.isNotBlank() &&
            !shareConsentResult.clientData!!.caseId.equals("", true)
        ) {
            jsonObject.addProperty("caseId", shareConsentResult.clientData!!.caseId!!.trim())
        }
        // clientData is always added, and is an empty object when the consent response has no
        // caseId.
        requestParams.add("clientData", jsonObject)
        requestParams.addProperty("checkValidation", true)
        requestParams.addProperty("consent", "Y")

        val call: Call<AadhaarNumberVerificationPojo> = apiInterface.aadhaarVerification(requestParams, SessionManager.karzaKey!!)
        call.enqueue(AadhaarNumberVerificationCallback(mDialog, this, documentData))
    }

    // Sends the voter ID number from OCR as epicNo, with consent set to "Y" and a freshly drawn
    // random caseId. The field is left out when OCR found none.
    fun verifyVoterIdEPICAPICall(documentData: OcrData?) {

        val mDialog = CustomLoaderDialog(mActivity!!)
        mDialog.show(false)
        val apiInterface = RetrofitKarzaClient.apiEndPoint

        val requestParams = JsonObject()
        if (documentData?.voterId != null && documentData.voterId!!.value != null && documentData.voterId!!.value!!.isNotBlank() &&
            !documentData.voterId!!.value.equals("", true)
        ) {
            requestParams.addProperty("epicNo", documentData.voterId!!.value!!.trim())
        }
        requestParams.addProperty("consent", "Y")
        val jsonObject = JsonObject()
        jsonObject.addProperty("caseId", Random().nextInt(1000000).toString())
        requestParams.add("clientData", jsonObject)

        val call: Call<VoterIdEPICVerificationPojo> = apiInterface.voterIdVerification(requestParams, SessionManager.karzaKey!!)
        call.enqueue(VoterIdEPICVerificationCallback(mDialog, this))
    }

    // Sends the licence number and date of birth from OCR, each only when present and non-blank.
    // Additional details and consent are always requested.
    fun verifyDrivingLicenseAPICall(documentData: OcrData?) {

        val mDialog = CustomLoaderDialog(mActivity!!)
        mDialog.show(false)
        val apiInterface = RetrofitKarzaClient.apiEndPoint

        val requestParams = JsonObject()
        if (documentData?.dlNo != null && documentData.dlNo!!.value != null && documentData.dlNo!!.value!!.isNotBlank() &&
            !documentData.dlNo!!.value.equals("", true)
        ) {
            requestParams.addProperty("dlNo", documentData.dlNo!!.value!!.trim())
        }
        if (documentData?.dob != null && documentData.dob!!.value != null && documentData.dob!!.value!!.isNotBlank() &&
            !documentData.dob!!.value.equals("", true)
        ) {
            // Slash-separated dates are converted to the dash format
            if (documentData.dob!!.value!!.contains("/")) {
                try {
                    // The date is parsed with dateFormat and re-formatted with dateFormatWithDash.
                    // If parsing fails, the raw trimmed value is sent instead.
                    requestParams.addProperty("dob", GramHaatApplication.dateFormatWithDash.format(GramHaatApplication.dateFormat.parse(documentData.dob!!.value!!.trim())!!))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    requestParams.addProperty("dob", documentData.dob!!.value!!.trim())
                }
            } else {
                requestParams.addProperty("dob", documentData.dob!!.value!!.trim())
            }
        }
        requestParams.addProperty("additionalDetails", true)
        requestParams.addProperty("consent", "Y")
        val jsonObject = JsonObject()
        jsonObject.addProperty("caseId", Random().nextInt(1000000).toString())
        requestParams.add("clientData", jsonObject)

        val call: Call<DrivingLicenseVerificationPojo> = apiInterface.drivingLicenseVerification(requestParams, SessionManager.karzaKey!!)
        call.enqueue(DrivingLicenseVerificationCallback(mDialog, this))
    }

    // Shows an API outcome in a plain dialog with an OK button
    private fun showCustomDialog(title: String, message: String) {
        AlertDialog.Builder(mActivity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    // Looks up the DATA column of a content URI and returns it. It returns an empty string when
    // the query gives no cursor or the column value is null. The cursor is closed in the finally
    // block whichever way the method exits.
    @SuppressLint("Range")
    fun getRealPathFromUri(context: Context, contentUri: Uri): String? {
        var cursor: Cursor? = null
        return try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = context.contentResolver.query(contentUri, proj, null, null, null)
            val column_index = cursor?.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor?.moveToFirst()
            column_index?.let {
                cursor?.getString(it) ?: ""
            } ?: ""
        } finally {
            cursor?.close()
        }
    }

    // Uses the same upload endpoint as uploadDocumentAPICall, but with
    // UploadMaskAadharCardAPICallback. DownloadAadharCardTask calls it after saving the downloaded
    // image.
    private fun uploadMaskAadharCardAPICall(attachment: File) {
        val loaderDialog = CustomLoaderDialog(mActivity!!)
        loaderDialog.show(false)
        val apiEndPoint = RetrofitClient.apiEndPoint
        val files: ArrayList<MultipartBody.Part> = ArrayList<MultipartBody.Part>()
        files.add(utils!!.prepareFilePart(attachment))
        apiEndPoint.uploadDocument(files, "Bearer " + SessionManager.token)
            .enqueue(UploadMaskAadharCardAPICallback(loaderDialog, this))
    }

    // The GPS or the network provider on its own counts as location being on. An exception from
    // isProviderEnabled is printed and that provider is treated as off.
    private fun statusCheck(mActivity: AppCompatActivity) {
        val manager = (mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        var gpsEnabled = false
        var networkEnabled = false
        try {
            gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // When location is on and permission is held, GpsTracker supplies coordinates at once if
        // it can get a location. checkPermissions also starts an async last-location fetch.
        if (gpsEnabled || networkEnabled) {
            isGPSOn = true
            if (checkPermissions()) {
                val gps = GpsTracker(mActivity)
                if (gps.canGetLocation()) {
                    currentLatitude = gps.latitude
                    currentLongitude = gps.longitude
                }
            }
        }

        // With both providers off, a dialog offers the system location settings; "No" only closes
        // it.
        if (!gpsEnabled && !networkEnabled) {
            isGPSOn = false
            val dialog = AlertDialog.Builder(mActivity)
            dialog.setMessage("Your GPS seems to be disabled, you have to enable it?")
            dialog.setPositiveButton("Yes") { paramDialogInterface, paramInt ->
                this@CreateKYCDetailActivity.startActivity(
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                )
            }
            dialog.setNegativeButton("No", null)
            dialog.show()
        }
    }

    // Does the same work as statusCheck without showing any dialog, and never sets isGPSOn back to
    // false.
    private fun isGPSProviderEnable(mActivity: AppCompatActivity) {
        val manager = mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var gpsEnabled = false
        var networkEnabled = false

        try {
            gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }

        try {
            networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }

        if (gpsEnabled || networkEnabled) {
            isGPSOn = true
            if (checkPermissions()) {
                val gps = GpsTracker(mActivity)
                if (gps.canGetLocation()) {
                    currentLatitude = gps.latitude
                    currentLongitude = gps.longitude
                }
            }
        }
    }

    // Runs after onResume connects mGoogleApiClient. It uses the last known location, or, when
    // none is cached, starts repeated updates through mLocationCallback until onPause removes
    // them.
    override fun onConnected(bundle: Bundle?) {
        try {
            if (checkPermissions()) {
                mFusedLocationClient!!.lastLocation.addOnSuccessListener(
                    mActivity!!
                ) { location ->
                    if (location != null) {
                        currentLatitude = location.latitude
                        currentLongitude = location.longitude
                    } else {
                        mFusedLocationClient!!.requestLocationUpdates(
                            mLocationRequest!!,
                            mLocationCallback!!, Looper.myLooper()
                        )
                    }
                }
            }
        } catch (securityException: SecurityException) {
            securityException.printStackTrace()
        }
    }

    override fun onConnectionSuspended(i: Int) {}

    /**
     * Requests the location permission, showing an explanation first when the system suggests it.
     */
    private fun requestPermissions() {
        // Asks only when neither fine nor coarse location is granted, and then requests only fine.
        // When either is already held, only a toast is shown.
        if (ContextCompat.checkSelfPermission(
                mActivity!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                mActivity!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    mActivity!!,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                showExplanation(
                    "Permission Needed",
                    "Location permissions are required for aadhaar to be verified, please allow it to verify aadhaar details",
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    REQUEST_FINE_LOCATION
                )
            } else {
                requestPermission(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    REQUEST_FINE_LOCATION
                )
            }
        } else {
            Toast.showShortToast(mActivity!!, "Permission (already) Granted!")
        }
    }

    // The permission is requested only when OK is tapped; closing the dialog any other way
    // requests nothing.
    private fun showExplanation(
        title: String,
        message: String,
        permission: String,
        permissionRequestCode: Int
    ) {
        val builder = AlertDialog.Builder(mActivity!!)
        builder.setTitle(title)
            .setMessage(message)
            .setPositiveButton(
                android.R.string.ok
            ) { dialog, id -> requestPermission(permission, permissionRequestCode) }
        builder.create().show()
    }

    private fun requestPermission(permissionName: String, permissionRequestCode: Int) {
        ActivityCompat.requestPermissions(
            mActivity!!,
            arrayOf(permissionName), permissionRequestCode
        )
    }

    // An empty permissions array, as when the request is interrupted, returns at once. On the
    // first denied result, every requested permission is examined, and the method returns after
    // that scan. Only when every result is granted does it go on to the location handling below.
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var fourceStop = false
        if (permissions.isEmpty()) {
            return
        }
        if (grantResults.isNotEmpty()) {
            for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    for (permission in permissions) {
                        // A denied permission with no rationale to show is treated as "never ask
                        // again" and sets fourceStop. A permission that is granted or still shows
                        // a rationale only logs.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                mActivity!!, permission!!
                            )
                        ) {
                            //denied
                            Log.e("denied", permission)
                        } else {
                            if (ActivityCompat.checkSelfPermission(
                                    mActivity!!,
                                    permission
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                //allowed
                                Log.e("allowed", permission)
                            } else {
                                //set to never ask again
                                Log.e("set to never ask again", permission)
                                fourceStop = true
                            }
                        }
                    }
                    // fourceStop opens a non-cancellable dialog whose Settings button leads to
                    // this app's details page in system settings.
                    if (fourceStop) {
                        val info = mActivity!!
                        with(info) {
                            val builder = AlertDialog.Builder(this)
                            builder.setTitle("Permissions Required")
                                .setMessage("You have forcefully denied some of the required permissions for this action. Please open settings, go to permissions and allow them.")
                                .setPositiveButton("Settings") { dialog: DialogInterface?, id: Int ->
                                    val i = Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", this@CreateKYCDetailActivity.mActivity!!.packageName, null)
                                    )
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    this@CreateKYCDetailActivity.startActivity(
                                        i
                                    )
                                }
                                .setNegativeButton("Cancel") { dialog: DialogInterface?, id: Int -> }
                                .setCancelable(false)
                                .create()
                                .show()
                        }
                    }
                    return
                }
            }
        }
        // After a fine-location grant, the last location fills the coordinates. When none is
        // cached, the callback is replaced by one that records each update.
        if (requestCode == REQUEST_FINE_LOCATION) {
            if (grantResults.isEmpty()) {
                Log.i("My Check In", "User interaction was cancelled.")
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Request fine location permission has been granted.
                if (checkPermissions()) {
                    try {
                        mFusedLocationClient!!.lastLocation.addOnSuccessListener(
                            mActivity!!
                        ) { location ->
                            if (location != null) {
                                currentLatitude = location.latitude
                                currentLongitude = location.longitude
                            } else {
                                // The old callback is removed before it is replaced, because
                                // removeLocationUpdates matches on the callback object itself.
                                mFusedLocationClient!!.removeLocationUpdates(mLocationCallback!!)
                                mLocationCallback = object : LocationCallback() {
                                    override fun onLocationResult(locationResult: LocationResult) {

                                        // Updates are skipped when neither location permission is
                                        // held by the time a result arrives.
                                        if (ActivityCompat.checkSelfPermission(
                                                mActivity!!,
                                                Manifest.permission.ACCESS_FINE_LOCATION
                                            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                                                mActivity!!,
                                                Manifest.permission.ACCESS_COARSE_LOCATION
                                            ) != PackageManager.PERMISSION_GRANTED
                                        ) {
                                            // No location permission, ignore the result.
                                            return
                                        }
                                        // When one result holds several locations, the last one is
                                        // the value kept.
                                        for (location in locationResult.locations) {
                                            currentLatitude = location.latitude
                                            currentLongitude = location.longitude
                                        }
                                    }
                                }
                                mFusedLocationClient!!.requestLocationUpdates(
                                    mLocationRequest!!,
                                    mLocationCallback!!, Looper.myLooper()
                                )
                            }
                        }
                    } catch (ex: SecurityException) {
                        ex.printStackTrace()
                    }
                }
            }
        }
    }

    // Returns true when fine or coarse location is granted. As a side effect it starts an async
    // fetch that fills the coordinates or, when no location is cached, starts updates, so each
    // call made while permission is held can do this.
    private fun checkPermissions(): Boolean {
        if (ActivityCompat.checkSelfPermission(
                mActivity!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                mActivity!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return false
        }
        try {

            mFusedLocationClient!!.lastLocation.addOnSuccessListener(
                mActivity!!
            ) { location ->
                if (location != null) {
                    currentLatitude = location.latitude
                    currentLongitude = location.longitude
                } else {
                    if (checkPermissions()) {
                        mFusedLocationClient!!.requestLocationUpdates(
                            mLocationRequest!!,
                            mLocationCallback!!, Looper.myLooper()
                        )
                    }
                }
            }
        } catch (ex: SecurityException) {
            ex.printStackTrace()
        }
        return true
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        // If the result has an error code
        // that the device can resolve
        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(
                    mActivity!!,
                    CONNECTION_FAILURE_RESOLUTION_REQUEST
                )
                /*
                 * Thrown if Google Play services canceled the original
                 * PendingIntent
                 */
            } catch (e: IntentSender.SendIntentException) {
                // Log the error
                e.printStackTrace()
            }
        } else {
            // If no resolution is available, log the error code.
            Log.e("Error", "Location services connection failed with code " + connectionResult.errorCode)
        }
    }

    // Receives the fixes that mLocationCallback, built in onCreate, forwards here.
    override fun onLocationChanged(location: Location) {
        currentLatitude = location.latitude
        currentLongitude = location.longitude
    }

    // Non-cancellable prompt. "Yes" opens the location settings, where the locating mode can be
    // changed; "No" closes the dialog.
    private fun buildAlertMessageHighAccuracyGps(mActivity: AppCompatActivity) {
        val builder = AlertDialog.Builder(mActivity)
        builder.setMessage("Please Select Locating method : High Accuracy")
            .setCancelable(false)
            .setPositiveButton("Yes") { _, _ ->
                startActivity(
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                )
            }
            .setNegativeButton("No") { dialog, _ -> dialog.cancel() }
        val alert = builder.create()
        alert.show()
    }

    // Follows the AsyncTask phases: execute runs onPreExecute, doInBackground and onPostExecute in
    // order on Main, while the download itself runs on IO. Its Job belongs to the task alone, so
    // cancelling the activity's scope does not stop it.
    inner class DownloadAadharCardTask() : CoroutineScope {
        var mediaStorageDir : File? = null
        /**
         * The loader is created together with the task, so mActivity must already be assigned when
         * the task is constructed.
         */
        val mCustomLoaderDialog : CustomLoaderDialog =
            CustomLoaderDialog(mActivity!!)
        var fileName: String = ""
        private var job: Job = Job()
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main + job

        /**
         * fileName is set before the download starts, because doInBackground builds the output
         * path from it.
         */
        fun execute(localFileName: String, imagePath: String): Job = launch {
            fileName = localFileName
            onPreExecute()
            val result = doInBackground(imagePath)
            onPostExecute(result)
        }

        /**
         * Writes the image from imageURL into the app-specific pictures directory under fileName,
         * replacing any file of the same name, and returns a file URI for it.
         */
        suspend fun doInBackground(imageURL: String): Uri? =
            withContext(Dispatchers.IO) {
                // Saves the image from imageURL as fileName in the activity's pictures folder
                val activity = this@CreateKYCDetailActivity
                val task = this@DownloadAadharCardTask
                task.mediaStorageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                val outputFile = File(task.mediaStorageDir, task.fileName)
                URL(imageURL).openStream().use { input ->
                    outputFile.outputStream().use { output -> input.copyTo(output) }
                }
                Uri.fromFile(outputFile)
            }

        fun onPreExecute() {
            mCustomLoaderDialog.show(true)
        }

        /**
         * Hides the loader, resolves the saved file's path and uploads it when a connection
         * exists; without a connection it shows a toast in the selected language.
         */
        fun onPostExecute(result: Uri?) {
            var result : Uri? = result
            if (mCustomLoaderDialog.isShowing()) {
                mCustomLoaderDialog.hide()
            }

            // Below Android 10, the file URI is swapped for a FileProvider URI and the path is
            // taken directly from the saved file. From Android 10 on, the path is looked up with
            // getRealPathFromUri.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                result = FileProvider.getUriForFile(mActivity!!,
                    mActivity!!.applicationContext.packageName + GramHaatApplication.getResource().getString(R.string.app_provider_name),
                    File(mediaStorageDir,fileName))
            }

            val realPath: String? = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) File(mediaStorageDir, fileName).path else getRealPathFromUri(mActivity!!, result!!)
            // When the lookup yields an empty string, the URI's own path is used instead.
            val file: File? = File( realPath.toString().ifEmpty { result!!.path.toString() }) // a file uri has no provider to ask

            if (utils!!.isConnectingToInternet(mActivity!!)) {
                uploadMaskAadharCardAPICall(file!!)
            }
            else {
                when {
                    SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi) -> {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_hindi))
                    }
                    else -> {
                        Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
                    }
                }
            }

        }
    }

    // Spinner adapter over the document types. Rows are recycled through a ViewHolder kept in each
    // view's tag, and getItemId returns the position.
    inner class KYCDocumentTypeArrayAdapter(mActivity: AppCompatActivity, private val documentTypeList: List<KYCDocumentData>) : BaseAdapter() {
        private val inflater: LayoutInflater =
            mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        override fun getCount(): Int {
            return documentTypeList.size
        }

        override fun getItem(position: Int): Any {
            return documentTypeList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View?
            val holder: ViewHolder

            if (convertView == null) {
                holder = ViewHolder()
                view = inflater.inflate(R.layout.spn_list_item, null)
                holder.tvName = view.findViewById<TextView>(R.id.tvName)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }

            val objKYCDocumentData = documentTypeList[position]

            // In Hindi, a row shows the Hindi name when it is non-blank, then the English name,
            // then an empty string. The English name is checked without trimming, so a name made
            // only of spaces shows as an empty row.
            if (SessionManager.getSelectedLanguage() == GramHaatApplication.getResource().getString(R.string.lbl_hi)) {
                if (objKYCDocumentData.nameHi != null && !objKYCDocumentData.nameHi!!.trim().equals("", ignoreCase = true)) {
                    holder.tvName!!.text = objKYCDocumentData.nameHi!!.trim()
                } else if (objKYCDocumentData.name != null && !objKYCDocumentData.name!!.equals("", ignoreCase = true)) {
                    holder.tvName!!.text = objKYCDocumentData.name!!.trim()
                } else {
                    holder.tvName!!.text = ""
                }
            } else if (objKYCDocumentData.name != null && !objKYCDocumentData.name!!.equals("", ignoreCase = true)) {
                holder.tvName!!.text = objKYCDocumentData.name!!.trim()
            } else {
                holder.tvName!!.text = ""
            }

            return view!!
        }

        private inner class ViewHolder {
            var tvName: TextView? = null
        }
    }

}
