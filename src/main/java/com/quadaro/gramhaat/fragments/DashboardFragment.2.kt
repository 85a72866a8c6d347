package com.quadaro.gramhaat.fragments

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.adapter.AttendanceListAdapter
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ImageCompressionUtil
import com.quadaro.gramhaat.pojo.dashboard.AttendanceTrans
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.io.File
import kotlin.coroutines.CoroutineContext

/**
 * The fragment is its own swipe-refresh, Google API connection and location listener, so it
 * receives all of these callbacks itself.
 */
class DashboardFragment : Fragment(),
    SwipeRefreshLayout.OnRefreshListener,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * This is used as the context for the connectivity check and toasts in the result callbacks,
     * so it must be set before they can fire.
     */
    lateinit var mActivity: LandingPageActivity
    private lateinit var layoutIncentives: LinearLayout
    private lateinit var layoutCollection: LinearLayout
    private lateinit var layoutDeposit: LinearLayout
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    lateinit var ivImage: ImageView
    lateinit var ivCancel: ImageView
    lateinit var layoutDashboard: LinearLayout
    lateinit var lvMyAttendance: RecyclerView
    lateinit var layoutAttendance: LinearLayout
    lateinit var layoutWorkingTime: RelativeLayout
    lateinit var tvDate: TextView
    /**
     * This must be assigned before an inquiry-list result arrives, because that callback calls it
     * and reading an unset lateinit throws.
     */
    lateinit var utils: Utils
    /**
     * Reading this or selectedPhoto before assignment throws UninitializedPropertyAccessException.
     * Nothing here gives them a default.
     */
    lateinit var selectedFile: File
    lateinit var selectedPhoto: Bitmap
    lateinit var attendanceListAdapter: AttendanceListAdapter
    lateinit var cardSummary: RelativeLayout
    private var captureFileUri: Uri? = null
    lateinit var tvWorkingTime: TextView
    private lateinit var tvPendingInquiry: TextView
    private lateinit var tvPendingTola: TextView
    lateinit var tvDayStart: TextView
    lateinit var tvDayEnd: TextView
    lateinit var tvPendingInquiryCount: TextView
    lateinit var tvPendingTolaCount: TextView
    lateinit var tvTarget: TextView
    lateinit var tvCashSales: TextView
    lateinit var tvCollectionEOD: TextView
    lateinit var tvCollectionEOM: TextView
    lateinit var tvAchievement: TextView
    lateinit var tvTotalIncentives: TextView
    lateinit var tvSalesIncentives: TextView
    lateinit var tvCollectionIncentives: TextView
    lateinit var tvDepositedAmount: TextView
    lateinit var tvCollectionAmount: TextView
    lateinit var tvCashCollectedAmount: TextView
    lateinit var tvBalanceAmount: TextView
    private lateinit var layoutPendingInquiry: RelativeLayout
    private lateinit var layoutPendingTola: RelativeLayout
    private lateinit var layoutCashSales: RelativeLayout
    private lateinit var viewInquiryTola: View
    private lateinit var viewTargetIncentive: View
    private lateinit var viewCollectionDeposit: View
    private lateinit var tvCollectionEODTitle: TextView
    private lateinit var tvCollectionEOMTitle: TextView
    private lateinit var tvTargetVsAchievement: TextView
    private lateinit var tvCashSalesTitle: TextView
    private lateinit var tvTotalIncentivesTitle: TextView
    private lateinit var tvSalesIncentivesTitle: TextView
    private lateinit var tvCollectionIncentivesTitle: TextView
    private lateinit var tvCollection: TextView
    private lateinit var tvDeposits: TextView
    private lateinit var tvIncentives: TextView
    private lateinit var tvWorkingTimeTitle: TextView
    private lateinit var tvCollectionAmountTitle: TextView
    private lateinit var tvBalanceAmountTitle: TextView
    private var mImageCompressionUtil: ImageCompressionUtil? = null
    private lateinit var layoutTargetVsAchievement: LinearLayout
    private val CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000
    private var mLocationCallback: LocationCallback? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    private var mLocationRequest: LocationRequest? = null
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private var mAddressProcessing: AddressProcessing? = null
    private val REQUEST_FINE_LOCATION = 100
    private val Id = ""
    var currentDate = ""
    private var imageFilePath = ""
    private var isGPSOn: Boolean = false
    /**
     * These stay 0.0 until a location is received, so 0.0 cannot be told apart from a real fix at
     * those coordinates.
     */
    var currentLatitude: Double = 0.0
    var currentLongitude: Double = 0.0
    var attendanceTrans: ArrayList<AttendanceTrans> = ArrayList()
    private var selectedStateId: String = ""
    private var selectedStateName: String = ""
    private var selectedStoreId: String = ""
    private var selectedStoreName: String = ""
    private var selectedRoleId: Int = 0
    private var selectedRoleName: String = ""
    /**
     * This is null until a day attachment is set.
     */
    var dayAttachmentImage: DocumentData? = null
    /**
     * Coroutines launched in this scope resume on the main thread, so they may update views
     * directly.
     */
    private val coroutineScope = object : CoroutineScope {
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main
    }

    // Compresses the captured photo once the camera returns successfully
    private val startCameraResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->

            if (result.resultCode == Activity.RESULT_OK) {
                // A camera result with no stored capture URI is ignored, so the URI must be set
                // before the camera is launched.
                captureFileUri?.let {
                    optimizeImageBeforeUpload(it)
                }
            }

        }

    // Reloads the dashboard data after returning from the inquiry list
    private val startInquiryListResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->

            if (result.resultCode == Activity.RESULT_OK) {

                // Both reloads run only with a connection. Offline, nothing is refetched and the
                // user just gets a short toast.
                if (utils.isConnectingToInternet(mActivity)) {
                    attendanceDetailAPICall()
                    dashboardDetailAPICall()
                } else if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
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

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null parent means the layout_* attributes on the root of
        // fragment_dashboard are not applied, since no parent is given to build layout params
        // from.
        return inflater.inflate(R.layout.fragment_dashboard, null)
    }

}
