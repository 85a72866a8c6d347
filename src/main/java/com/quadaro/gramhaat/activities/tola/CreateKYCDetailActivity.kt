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

/**
 * Implements the Play services connection and location callbacks. The MainScope delegate makes a
 * bare launch run on the main thread.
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

    // Must be assigned before the camera intent is launched. The camera callback reads the photo
    // from this Uri, not from the result Intent.
    private var captureFileUri : Uri? = null

    private lateinit var mFusedLocationClient : FusedLocationProviderClient
    private lateinit var mLocationRequest : LocationRequest
    private lateinit var mLocationCallback : LocationCallback
    private var currentLatitude : Double = 0.0
    private var currentLongitude : Double = 0.0
    private lateinit var mGoogleApiClient   : GoogleApiClient
    private lateinit var mImageCompressionUtil : ImageCompressionUtil

    lateinit var guarantorKYC : GuarantorKYC
    lateinit var uploadedDocumentData: DocumentData
    lateinit var kycsData : KYCsData
    lateinit var mActivity: CreateKYCDetailActivity

    private var imageFilePath: String = ""
    // These flags are nullable, so checks compare them with true instead of using them directly as
    // conditions.
    var isFrontSide: Boolean? = false
    private var isBackSide: Boolean? = false
    var mode                : String = "insert"
    var module              : String = ""
    var isCustomer          : Boolean? = true
    private var position    : Int?    = 0
    private var kycDocumentTypeId: Int? = 0
    var isVerificationMandatory: Boolean? = false
    private var kycDocumentTypeName = ""
    private var kycDocumentTypeNameHi = ""
    var baseDocumentType = ""
    var kycDocumentType = ArrayList<KYCDocumentData>()
    private var kycImages = ArrayList<KycImage>()
    private var guarantorKYCImages = ArrayList<GuarantorKYCImage>()
    // Request codes must differ from each other so each result is routed to the right handler.
    private val CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000
    private val REQUEST_FINE_LOCATION = 100
    // Unlike the MainScope delegate, this scope has no Job, so its coroutines cannot be cancelled
    // together.
    private val coroutineScope = object : CoroutineScope {
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main
    }
    private var isGPSOn = false
    // Registered as a property initializer because registerForActivityResult must run before the
    // activity is started.
    private val startGalleryResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data!!
                val uri = data.data
                // Only a picked content Uri moves on to compression. A result without one is
                // ignored.
                if (uri != null) {
                    // Compression failures are printed and dropped, so a bad pick leaves the
                    // screen as it was.
                    try {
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
                // Camera results carry no data here, so the Uri set before launch is the only way
                // to reach the photo.
                val imageUri = captureFileUri!!
                optimizeImageBeforeUpload(imageUri)
            }
        }

}
