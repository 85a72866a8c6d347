package com.quadaro.gramhaat.activities.tola

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSpinner
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.tola.GuarantorKYCImage
import com.quadaro.gramhaat.pojo.tola.KYCDocumentData
import com.quadaro.gramhaat.pojo.tola.KycImage
import kotlinx.coroutines.CoroutineScope

/**
 * Form for one KYC document, filled in for either the customer or the guarantor as chosen by the
 * radio buttons. It also receives Google Play services location callbacks.
 */
class CreateKYCDetailActivity : AppCompatActivity(), CoroutineScope,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationListener {
    internal var isVerificationMandatory: Boolean? = null
    private var kycDocumentTypeName: String? = null
    private var kycDocumentTypeNameHi: String? = null
    internal var baseDocumentType: String? = null
    internal var kycDocumentType: ArrayList<KYCDocumentData> = ArrayList()
    private var ivBack: AppCompatImageView? = null

    private var btnSubmit: AppCompatButton? = null
    internal var edtAddress: AppCompatEditText? = null
    internal var edtDocumentNo: AppCompatEditText? = null
    internal var edtName: AppCompatEditText? = null
    internal var spDocumentType: AppCompatSpinner? = null
    private var rbCustomer: AppCompatRadioButton? = null
    private var rbGuarantor: AppCompatRadioButton? = null
    private var ivFrontSide: ImageView? = null
    private var ivBackSide: ImageView? = null
    private var layoutBackSide: FrameLayout? = null
    private var ibClearFrontSide: ImageButton? = null
    private var ibClearBackSide: ImageButton? = null

    internal var mActivity: CreateKYCDetailActivity? = null
    internal var utils: Utils? = null
    internal var mode: String? = null
    private var position: Int? = null
    private var kycDocumentTypeId: Int? = null
    /**
     * The clear handlers treat the first entry as the front side and the last entry as the back
     * side. The guarantor list below follows the same rule.
     */
    private var kycImages: ArrayList<KycImage> = ArrayList()
    private var guarantorKYCImages: ArrayList<GuarantorKYCImage> = ArrayList()

    private lateinit var mGoogleApiClient: GoogleApiClient
    private lateinit var mLocationRequest: LocationRequest
    private lateinit var mFusedLocationClient: FusedLocationProviderClient
    private lateinit var mLocationCallback: LocationCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_kyc_document)
        mActivity = this
        utils = Utils()

        findViews()

        ivBack!!.setOnClickListener { finish() }

        ivFrontSide!!.setOnClickListener { frontSideButtonClick() }

        ivBackSide!!.setOnClickListener { backSideButtonClick() }

        // Clearing the front side drops every image for the selected party, back side included,
        // and hides the back-side frame. For the customer it also re-enables document-number
        // entry.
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
            // The front image is made tappable again whichever branch ran, so a new front side can
            // be picked.
            ivFrontSide!!.setOnClickListener { frontSideButtonClick() }
        }

        ibClearBackSide!!.setOnClickListener {
            // The back side is removed only when at least two images exist. With a single image,
            // that image is the front side and stays.
            if (rbCustomer!!.isChecked && kycImages.isNotEmpty() && kycImages.size > 1) {
                kycImages.removeAt(kycImages.size - 1)
                ivBackSide!!.setImageResource(R.drawable.avtar)
                ibClearBackSide!!.visibility = View.GONE
            } else if (rbGuarantor!!.isChecked && guarantorKYCImages.isNotEmpty() && guarantorKYCImages.size > 1) {
                guarantorKYCImages.removeAt(guarantorKYCImages.size - 1)
                ivBackSide!!.setImageResource(R.drawable.avtar)
                ibClearBackSide!!.visibility = View.GONE
            }
            ivBackSide!!.setOnClickListener { backSideButtonClick() }
        }

        receiveIntent()

        spDocumentType!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            // Each field is overwritten only when the selected entry has a non-null, non-blank
            // value. Otherwise the value from the previous selection is kept.
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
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

                if (kycDocumentType[position].isVerificationMandatory != null) {
                    val isVerificationMandatoryLocal = kycDocumentType[position].isVerificationMandatory!!
                    isVerificationMandatory = isVerificationMandatoryLocal
                }

                val documentType = kycDocumentType[position].baseDocumentType
                if (!documentType.isNullOrBlank()) {
                    baseDocumentType = documentType.trim()
                    if (!baseDocumentType.isNullOrBlank()) {
                        // Case-insensitive match on the PAN card label hides the back side.
                        // Choosing another type does not show it again here.
                        if (baseDocumentType!!.equals(getString(R.string.lbl_type_pan_card), true)) {
                            layoutBackSide!!.visibility = View.GONE
                        }
                    }
                }
            }
        }

        btnSubmit!!.setOnClickListener {
            // Checks run in this order and only the first failure shows a message. The message is
            // in Hindi when that is the session language, otherwise English. An id of 0 counts as
            // no document type selected, and so does a name equal to either "select" label.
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

        // Only "insert" or "update" (any letter case) make the form editable. Any other mode, or
        // none, makes the fields read-only and hides the clear buttons.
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

        // The document type list is requested only when a connection is detected. Offline, only a
        // toast is shown and the spinner is not filled here.
        if (utils!!.isConnectingToInternet(mActivity!!)) {
            kycDocumentTypeListAPICall()
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity!!, getString(R.string.lbl_no_internet_connection_english))
            }
        }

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

        // High-accuracy updates every 10000 ms. The fused provider may deliver them as often as
        // every 1000 ms when other requests produce fixes sooner.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000 /* 10 secs */.toLong())
                .setFastestInterval(1000 /* 1 sec */.toLong())
    }

}
