/*
 * Runs the landing dashboard screen: it binds the summary cards, loads attendance, dashboard and
 * notification data through Retrofit callbacks, and records a day start or day end with a camera
 * photo and a geocoded address. Location comes from three sources: a GpsTracker read, the fused
 * client's last known location and periodic fused updates. All of them write the same
 * currentLatitude and currentLongitude fields that the day buttons check. A day action moves
 * through a fixed chain: provider and coordinate checks, a confirmation dialog, then a photo
 * dialog whose capture is compressed and uploaded at once. AddressProcessing then turns the
 * coordinates into an address on an IO thread, and insertActivityLogAPICall posts the address, the
 * coordinates and the attachment's name and URL. Pull-to-refresh reloads the role permissions,
 * stores profile values in SessionManager, rewrites the static permission flags on
 * LandingPageActivity, rebuilds the drawer and redraws the cards from those flags.
 */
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
import android.content.Intent
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.quadaro.gramhaat.activities.collection.CollectionDashboardActivity
import com.quadaro.gramhaat.activities.common.CashSalesListActivity
import com.quadaro.gramhaat.activities.common.InquiryListActivity
import com.quadaro.gramhaat.activities.deposit.DepositDashboardActivity
import com.quadaro.gramhaat.activities.report.TargetAchievementCountActivity
import com.quadaro.gramhaat.activities.tola.TolaListActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.quadaro.gramhaat.gpsTracker.GpsTracker
import android.app.Dialog
import android.provider.MediaStore
import android.view.Window
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import android.graphics.BitmapFactory
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.image_optimizer.ImageOptimizer
import com.quadaro.gramhaat.pojo.dashboard.PostAttendanceData
import com.quadaro.gramhaat.pojo.list_inputs.QuerySpecsPojo
import java.util.ArrayList
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import com.quadaro.gramhaat.pojo.profile.RolePermissionPojo
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.quadaro.gramhaat.pojo.report.CompanyData
import android.location.Address
import android.location.Geocoder
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import java.io.IOException
import java.util.Locale

/**
 * The fragment is its own swipe-refresh, Google API connection and location listener, so it
 * receives all of these callbacks itself.
 *
 * The fragment is its own swipe-refresh listener; findViews registers it with layoutSwipeRefresh.
 *
 * Dashboard screen that asks the user to confirm the day start or day end, then requires a camera
 * photo before acting.
 *
 * Handles the role permission refresh request: it fetches the role permission
 * details from the server and stores the profile, role, store and permission
 * data in the session.
 *
 * Acts as its own swipe-refresh, Google API client and location callback target, so those sources
 * call straight back into this fragment.
 */
class DashboardFragment : Fragment(),
    SwipeRefreshLayout.OnRefreshListener,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Assigned in onViewCreated by casting the host activity, so the fragment works only inside
     * LandingPageActivity. Every dialog, toast, permission check, loader and API call in this
     * class goes through it, so none of them may run before onViewCreated has set it.
     */
    lateinit var mActivity: LandingPageActivity
    private lateinit var layoutIncentives: LinearLayout
    private lateinit var layoutCollection: LinearLayout
    private lateinit var layoutDeposit: LinearLayout
    /**
     * Its spinner is switched on by rolePermissionPullRefreshAPICall. It is switched off again by
     * that request's response or failure, or directly by onRefresh when there is no connection,
     * because no request is sent in that case.
     */
    private lateinit var layoutSwipeRefresh: SwipeRefreshLayout
    /**
     * Rebound to the image view of each new photo dialog in pickImageDialog. As a result, the
     * camera result and the remove-photo dialog always draw into the dialog that was opened last,
     * not into an earlier one.
     */
    lateinit var ivImage: ImageView
    /**
     * Rebound per photo dialog, like ivImage. It is made visible once a capture has been read
     * back, and hidden again when the user confirms removing the photo.
     */
    lateinit var ivCancel: ImageView
    lateinit var layoutDashboard: LinearLayout
    lateinit var lvMyAttendance: RecyclerView
    lateinit var layoutAttendance: LinearLayout
    lateinit var layoutWorkingTime: RelativeLayout
    lateinit var tvDate: TextView
    lateinit var utils: Utils
    /**
     * Points at the compressed capture path after a successful camera result. The remove-photo
     * dialog sets it back to null; nothing in this class resets it when a new photo dialog opens.
     */
    var selectedFile: File? = null
    /**
     * Holds the bitmap read back from the capture path and shown in ivImage. It is null before any
     * capture and after the user removes the photo.
     */
    var selectedPhoto: Bitmap? = null
    lateinit var attendanceListAdapter: AttendanceListAdapter
    lateinit var cardSummary: RelativeLayout
    /**
     * FileProvider URI handed to the camera as EXTRA_OUTPUT. After a successful capture, the same
     * URI is passed to optimizeImageBeforeUpload. Removing the photo does not clear it; the next
     * camera launch overwrites it.
     */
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
    /**
     * A new instance is created for each camera launch and owns the target filePath. The camera
     * result reads that path back through the !! operator, so it has to be set before the camera
     * intent is launched.
     */
    private var mImageCompressionUtil: ImageCompressionUtil? = null
    private lateinit var layoutTargetVsAchievement: LinearLayout
    /**
     * Request code passed to startResolutionForResult when Play services reports a failed
     * connection that has a resolution.
     */
    private val CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000
    /**
     * Created in onViewCreated and replaced with a new instance after a fine-location grant.
     * onPause unregisters whichever instance the field holds at that moment.
     */
    private var mLocationCallback: LocationCallback? = null
    /**
     * Built in onViewCreated, connected in onResume and disconnected in onPause. Its onConnected
     * callback is what asks the fused client for a location after each resume.
     */
    private var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Shared by every requestLocationUpdates call in this class. It is non-null only after
     * onViewCreated, and each use dereferences it with !!.
     */
    private var mLocationRequest: LocationRequest? = null
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    /**
     * A new AddressProcessing is created for each day start or day end, and this field holds only
     * the latest one.
     */
    private var mAddressProcessing: AddressProcessing? = null
    /**
     * Request code for the fine-location prompt. onRequestPermissionsResult fetches a location
     * only when the returned code equals this value and every result was granted.
     */
    private val REQUEST_FINE_LOCATION = 100
    private val Id = ""
    /**
     * Must be non-empty before the target card opens its report. It is parsed with
     * GramHaatApplication.api_date_format to derive the month and year extras sent to that report.
     */
    var currentDate = ""
    private var imageFilePath = ""
    /**
     * Set true by statusCheck or isGPSProviderEnable when either the GPS or the network provider
     * is enabled. Only statusCheck sets it back to false, and the day buttons call statusCheck
     * whenever it is false.
     */
    private var isGPSOn: Boolean = false
    /**
     * A value of exactly 0.0 in either coordinate means "no position yet", and the day buttons
     * refuse to proceed while it holds. The coordinates are overwritten by GpsTracker reads, fused
     * last-location results, update callbacks and onLocationChanged, whichever reports last.
     */
    var currentLatitude: Double = 0.0
    var currentLongitude: Double = 0.0
    var attendanceTrans: ArrayList<AttendanceTrans> = ArrayList()
    /**
     * Filled by setCompanyData from the single entry of LandingPageActivity.companyList. Together
     * with selectedStateName, it is sent as stateId and stateName to the target report.
     */
    private var selectedStateId: String = ""
    private var selectedStateName: String = ""
    /**
     * Filled by refreshContent only when the profile has exactly one store; otherwise it stays
     * empty. Together with selectedStoreName, it is sent as storeId and storeName to the target
     * report.
     */
    private var selectedStoreId: String = ""
    private var selectedStoreName: String = ""
    /**
     * This private field is only read, when the target report is launched as designationId, so it
     * keeps its initial 0 in this class. selectedRoleName likewise stays empty.
     */
    private var selectedRoleId: Int = 0
    private var selectedRoleName: String = ""
    /**
     * Null means no photo for the pending day action, and Submit in the photo dialog refuses to
     * continue while it is null. It is set when a capture is read back and cleared both when a
     * photo dialog opens and when the photo is removed. insertActivityLogAPICall reads its
     * documentName and documentURL.
     */
    var dayAttachmentImage: DocumentData? = null
    // Scope for the background image optimization work
    private val coroutineScope = object : CoroutineScope {
        // The context is Dispatchers.Main alone, with no Job. So the block launched by
        // optimizeImageBeforeUpload starts on the main thread and is not cancelled by anything in
        // this fragment's lifecycle.
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main
    }

    // Compresses the captured photo once the camera returns successfully
    // Receives the captured photo and shows it as the day's attachment
    private val startCameraResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == AppCompatActivity.RESULT_OK) {
            // The photo is read back from the file path handed to the camera as EXTRA_OUTPUT, not
            // from the result intent.
            try {
                // Reads the file at imageFilePath, which is the same path handed to the camera in
                // pickImageDialog. If mImageCompressionUtil were null here, the !! would throw and
                // the catch below would show the exception message as a toast.
                selectedPhoto = mImageCompressionUtil!!.getImageBitmap(imageFilePath)
                // A fresh DocumentData replaces any earlier one. A second capture in the same
                // dialog therefore overwrites the first attachment before the first upload has
                // been answered.
                dayAttachmentImage = DocumentData()
                dayAttachmentImage!!.documentFile = File(mImageCompressionUtil!!.filePath)
                selectedFile = File(mImageCompressionUtil!!.filePath)
                // ivImage is the image view of the photo dialog that is currently open, because
                // pickImageDialog rebinds it each time.
                ivImage!!.setImageBitmap(selectedPhoto)
                ivCancel!!.visibility = View.VISIBLE
                // The photo is then shrunk and uploaded; the upload's answer names it for postAttendance.
                captureFileUri?.let { optimizeImageBeforeUpload(it) }
            } catch (e: Exception) {
                // Any exception in reading or showing the photo ends here as a toast. Fields
                // assigned before the throwing line keep their new values; nothing is rolled back.
                Toast.showShortToast(mActivity, e.message.toString())
            }
        } else {
            // Reached on a cancelled capture. Any earlier attachment is left unchanged.
            Toast.showShortToast(mActivity, GramHaatApplication.resource.getString(R.string.canceled))
        }
    }

    /**
     * Shared by every card launch below. Attendance and card visibility reload only when the
     * opened screen returns RESULT_CANCELED, which is also what a plain back press gives; any
     * other result code leaves the dashboard as it was.
     */
    // Reloads the dashboard data after returning from the inquiry list
    private val startInquiryListResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->

            if (result.resultCode == Activity.RESULT_OK) {

                // Only this branch checks connectivity first. It reloads both the attendance list
                // and the dashboard summary; without a connection it shows only a toast in the
                // chosen language.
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

            } else if (result.resultCode == Activity.RESULT_CANCELED) {
                // The cancelled result, which a plain back press also produces, reloads attendance
                // without a connectivity check. It then redraws the cards from the current
                // permission flags but does not reload the dashboard summary.
                attendanceDetailAPICall()
                updateDashboardCardVisibility()
            }

        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates fragment_dashboard with no parent. All view lookups, listeners and data loading
        // wait for onViewCreated.
        return inflater.inflate(R.layout.fragment_dashboard, null)
    }

    /*
     * Sets up location updates, wires the day start/end and dashboard card clicks, then loads the dashboard data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException under any other host activity. Every later step
        // depends on mActivity, so it has to come first.
        mActivity = activity as LandingPageActivity
        utils = Utils()
        // findViews must run before any listener is set, because the listeners and
        // updateDashboardCardVisibility dereference the lateinit views it assigns.
        findViews(view)

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mActivity)

        // Forwards each result's last location to onLocationChanged. The !! throws if a result
        // ever arrives without a location.
        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                onLocationChanged(locationResult.lastLocation!!)
            }
        }

        // The fragment registers itself for both connection callbacks. The client is only built
        // here; the connection is opened in onResume.
        mGoogleApiClient = GoogleApiClient.Builder(mActivity)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()

        // Uses high accuracy, an interval of 10 * 1000 = 10000 ms and a fastest interval of 1 *
        // 1000 = 1000 ms. Every update request in this class reuses this object.
        mLocationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(10 * 1000.toLong()).setFastestInterval(1 * 1000.toLong())

        // Copies the single store and the single company, when there is exactly one of each, into
        // the selected fields that the target card sends as extras.
        refreshContent()

        // Day start/end needs GPS on and a location fix before the dialog is shown
        tvDayStart!!.setOnClickListener {
            // The checks run in order: provider state first, then a non-zero latitude, then a
            // non-zero longitude, and only when all pass does the confirmation dialog open.
            // statusCheck also reads a GpsTracker position when permission exists, so a later tap
            // can pass.
            if (!isGPSOn) {
                statusCheck(mActivity)
            } else if (currentLatitude == 0.0) {
                if (!checkPermissions()) {
                    requestPermissions()
                } else
                    buildAlertMessageHighAccuracyGps(mActivity)
            } else if (currentLongitude == 0.0) {
                if (!checkPermissions()) {
                    requestPermissions()
                } else
                    buildAlertMessageHighAccuracyGps(mActivity)
            } else {
                // Both buttons are disabled before the dialog opens, so a second tap cannot open
                // another day dialog. The No and Cancel buttons of the following dialogs, and
                // AddressProcessing's non-posting outcomes, make them clickable again.
                tvDayStart!!.isClickable = false
                tvDayEnd!!.isClickable = false
                dayStartDialog(mActivity)
            }
        }
        // Runs the same checks as the day start button in the same order; only the dialog opened
        // at the end differs.
        tvDayEnd!!.setOnClickListener {
            if (!isGPSOn) {
                statusCheck(mActivity)
            } else if (currentLatitude == 0.0) {
                if (!checkPermissions()) {
                    requestPermissions()
                } else
                    buildAlertMessageHighAccuracyGps(mActivity)
            } else if (currentLongitude == 0.0) {
                if (!checkPermissions()) {
                    requestPermissions()
                } else
                    buildAlertMessageHighAccuracyGps(mActivity)
            } else {
                tvDayStart!!.isClickable = false
                tvDayEnd!!.isClickable = false
                dayEndDialog(mActivity)
            }
        }
        // Each card opens its screen only when its static flag on LandingPageActivity is true, and
        // otherwise shows a no-permission toast in the chosen language. All cards share
        // startInquiryListResult, so returning from any of them triggers the same reload logic.
        layoutPendingInquiry!!.setOnClickListener {
            if (LandingPageActivity.isInquiryList) {
                startInquiryListResult.launch(Intent(mActivity, InquiryListActivity::class.java).putExtra("module",
                        GramHaatApplication.resource.getString(R.string.lbl_dashboard)))
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_view_hindi))
                else
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_view))
            }
        }
        // Pending tola card, gated by isTolaList. Its launch passes the same module extra as the
        // inquiry card.
        layoutPendingTola!!.setOnClickListener {
            if (LandingPageActivity.isTolaList) {
                startInquiryListResult.launch(Intent(mActivity, TolaListActivity::class.java).putExtra("module",
                        GramHaatApplication.resource.getString(R.string.lbl_dashboard)))
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_view_hindi))
                else
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_view))
            }
        }
        // The collection and deposit cards open their dashboard screens rather than plain lists,
        // still through startInquiryListResult.
        layoutCollection!!.setOnClickListener {
            if (LandingPageActivity.isCollectionList) {
                startInquiryListResult.launch(Intent(mActivity, CollectionDashboardActivity::class.java).putExtra("module",
                        GramHaatApplication.resource.getString(R.string.lbl_dashboard)))
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_view_hindi))
                else
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_view))
            }
        }
        layoutDeposit!!.setOnClickListener {
            if (LandingPageActivity.isDepositList) {
                startInquiryListResult.launch(Intent(mActivity, DepositDashboardActivity::class.java).putExtra("module",
                        GramHaatApplication.resource.getString(R.string.lbl_dashboard)))
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_view_hindi))
                else
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_view))
            }
        }
        // Cash sales card, gated by isCashSalesList. In updateDashboardCardVisibility it is the
        // only card without a paired divider.
        layoutCashSales!!.setOnClickListener {
            if (LandingPageActivity.isCashSalesList) {
                startInquiryListResult.launch(Intent(mActivity, CashSalesListActivity::class.java).putExtra("module",
                        GramHaatApplication.resource.getString(R.string.lbl_dashboard)))
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_view_hindi))
                else
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_view))
            }
        }
        // Opens the report only when isSalesTargetExport is set and currentDate is not the empty
        // string. A case-insensitive comparison with "" matches the empty string alone.
        layoutTargetVsAchievement!!.setOnClickListener {
            if (LandingPageActivity.isSalesTargetExport && !currentDate.equals("", true)) {
                startInquiryListResult.launch(Intent(mActivity, TargetAchievementCountActivity::class.java)
                        .putExtras(Bundle().apply {
                            // The month is currentDate parsed with api_date_format, formatted with
                            // monthIntFormat and converted to Int. For example, if the formatter
                            // yields "07", toInt gives 7. The !! throws if the let chain produces
                            // null.
                            putInt("month", GramHaatApplication.api_date_format.parse(currentDate)
                                    ?.let { GramHaatApplication.monthIntFormat.format(it) }!!.toInt())
                            // The year is derived from a second parse of the same date and stays a
                            // String formatted by yearFormat.
                            putString("year", GramHaatApplication.api_date_format.parse(currentDate)
                                    ?.let { GramHaatApplication.yearFormat.format(it) })
                            // Store and state values are trimmed. They are empty when
                            // refreshContent or setDefaultCompany found no single store or
                            // company.
                            putString("storeId", selectedStoreId.trim())
                            putString("storeName", selectedStoreName.trim())
                            putString("stateId", selectedStateId.trim())
                            putString("stateName", selectedStateName.trim())
                            // Sends selectedRoleId, which stays 0 in this class, together with the
                            // trimmed role name.
                            putInt("designationId", selectedRoleId)
                            putString("designationName", selectedRoleName.trim())
                            // reportType is the employee_wise string from app resources, and
                            // isDashboard is passed as true.
                            putString("reportType", GramHaatApplication.resource.getString(R.string.employee_wise))
                            putBoolean("isDashboard", true)
                        }))
            } else {
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_view_hindi))
                else
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_permission_allowed_to_view))
            }
        }

        // Initial load: attendance and the dashboard summary are requested whenever online, and
        // notifications only when Notification-list is permitted. Each call creates and shows its
        // own loader dialog.
        if (utils.isConnectingToInternet(mActivity)) {
            attendanceDetailAPICall()
            dashboardDetailAPICall()
            if (LandingPageActivity.isNotificationList) {
                notificationListAPICall()
            }
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            else
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }

        // Runs whether or not the device is online, using whatever permission flags
        // LandingPageActivity already holds at this point.
        updateDashboardCardVisibility()
    }

    // Finds the views and sets their labels in English or Hindi.
    private fun findViews(view: View) {
        tvDate = view.findViewById(R.id.tvDate)
        tvDayStart = view.findViewById(R.id.tvDayStart)
        tvDayEnd = view.findViewById(R.id.tvDayEnd)
        layoutWorkingTime = view.findViewById(R.id.layoutWorkingTime)
        tvWorkingTimeTitle = view.findViewById(R.id.tvWorkingTimeTitle)
        tvWorkingTime = view.findViewById(R.id.tvWorkingTime)
        cardSummary = view.findViewById(R.id.cardSummary)
        lvMyAttendance = view.findViewById(R.id.lvMyAttendance)
        tvPendingInquiry = view.findViewById(R.id.tvPendingInquiry)
        tvPendingInquiryCount = view.findViewById(R.id.tvPendingInquiryCount)
        tvPendingTola = view.findViewById(R.id.tvPendingTola)
        tvPendingTolaCount = view.findViewById(R.id.tvPendingTolaCount)
        tvCollection = view.findViewById(R.id.tvCollection)
        tvCollectionEOMTitle = view.findViewById(R.id.tvCollectionEOMTitle)
        tvCollectionEOM = view.findViewById(R.id.tvCollectionEOM)
        tvCollectionEODTitle = view.findViewById(R.id.tvCollectionEODTitle)
        tvCollectionEOD = view.findViewById(R.id.tvCollectionEOD)
        tvCollectionAmountTitle = view.findViewById(R.id.tvCollectionAmountTitle)
        tvCollectionAmount = view.findViewById(R.id.tvCollectionAmount)
        tvBalanceAmountTitle = view.findViewById(R.id.tvBalanceAmountTitle)
        tvBalanceAmount = view.findViewById(R.id.tvBalanceAmount)
        tvDeposits = view.findViewById(R.id.tvDeposits)
        tvDepositedAmount = view.findViewById(R.id.tvDepositedAmount)
        tvCashCollectedAmount = view.findViewById(R.id.tvCashCollectedAmount)
        layoutPendingInquiry = view.findViewById(R.id.layoutPendingInquiry)
        layoutPendingTola = view.findViewById(R.id.layoutPendingTola)
        layoutCollection = view.findViewById(R.id.layoutCollection)
        layoutDeposit = view.findViewById(R.id.layoutDeposit)
        layoutAttendance = view.findViewById(R.id.layoutAttendance)
        layoutDashboard = view.findViewById(R.id.layoutDashboard)
        tvAchievement = view.findViewById(R.id.tvAchievement)
        tvTarget = view.findViewById(R.id.tvTarget)
        tvTargetVsAchievement = view.findViewById(R.id.tvTargetVsAchievement)
        tvTotalIncentivesTitle = view.findViewById(R.id.tvTotalIncentivesTitle)
        tvTotalIncentives = view.findViewById(R.id.tvTotalIncentives)
        tvSalesIncentivesTitle = view.findViewById(R.id.tvSalesIncentivesTitle)
        tvSalesIncentives = view.findViewById(R.id.tvSalesIncentives)
        tvCollectionIncentivesTitle = view.findViewById(R.id.tvCollectionIncentivesTitle)
        tvCollectionIncentives = view.findViewById(R.id.tvCollectionIncentives)
        tvIncentives = view.findViewById(R.id.tvIncentives)
        tvCashSalesTitle = view.findViewById(R.id.tvCashSalesTitle)
        tvCashSales = view.findViewById(R.id.tvCashSales)
        layoutCashSales = view.findViewById(R.id.layoutCashSales)
        layoutTargetVsAchievement = view.findViewById(R.id.layoutTargetVsAchievement)
        layoutIncentives = view.findViewById(R.id.layoutIncentives)
        viewInquiryTola = view.findViewById(R.id.viewInquiryTola)
        viewCollectionDeposit = view.findViewById(R.id.viewCollectionDeposit)
        viewTargetIncentive = view.findViewById(R.id.viewTargetIncentive)
        layoutSwipeRefresh = view.findViewById(R.id.layoutSwipeRefresh)
        // The fragment itself receives the pull gesture through onRefresh.
        layoutSwipeRefresh!!.setOnRefreshListener(this)
        // The spinner cycles through four colors, alternating orange and the primary text color.
        layoutSwipeRefresh!!.setColorSchemeColors(
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null),
            GramHaatApplication.resource.getColor(R.color.color_orange, null),
            GramHaatApplication.resource.getColor(R.color.color_primary_text, null)
        )
        // Attendance rows are laid out vertically by a LinearLayoutManager, with the default item
        // animator.
        lvMyAttendance!!.setLayoutManager(LinearLayoutManager(mActivity))
        lvMyAttendance!!.setItemAnimator(DefaultItemAnimator())

        //language setup
        val selectedLanguage = SessionManager.selectedLanguage!!
        // The !! throws when no language is stored. Hindi labels are used only on an exact,
        // case-sensitive match with lbl_hi, while the dialogs below compare ignoring case.
        if (selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvDayStart!!.text = GramHaatApplication.resource.getString(R.string.lbl_day_start_hindi)
            tvDayEnd!!.text = GramHaatApplication.resource.getString(R.string.lbl_day_end_hindi)
            tvWorkingTimeTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_working_time_hindi)
            tvPendingInquiry!!.text = GramHaatApplication.resource.getString(R.string.lbl_pending_inquiries_hindi)
            tvPendingTola!!.text = GramHaatApplication.resource.getString(R.string.lbl_pending_tola_hindi)
            tvDeposits!!.text = GramHaatApplication.resource.getString(R.string.lbl_deposits_hindi)
            tvCollection!!.text = GramHaatApplication.resource.getString(R.string.lbl_collections_hindi)
            tvCollectionEOMTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_total_collection_hindi)
            tvCollectionEODTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_due_as_on_today_hindi)
            tvCollectionAmountTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_collected_hindi)
            tvBalanceAmountTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_balance_amount_hindi)
            tvTargetVsAchievement!!.text = GramHaatApplication.resource.getString(R.string.lbl_target_achievement_hindi)
            tvIncentives!!.text = GramHaatApplication.resource.getString(R.string.lbl_earned_incentives_hindi)
            tvTotalIncentivesTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_total_incentives_hindi)
            tvSalesIncentivesTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_sales_incentives_hindi)
            tvCollectionIncentivesTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_collection_incentives_hindi)
            tvCashSalesTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_cash_sales_hindi)
        }else{
            // Any other stored value, including lbl_hi written in a different case, gets the
            // English labels.
            tvDayStart!!.text = GramHaatApplication.resource.getString(R.string.lbl_day_start)
            tvDayEnd!!.text = GramHaatApplication.resource.getString(R.string.lbl_day_end)
            tvWorkingTimeTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_working_time)
            tvPendingInquiry!!.text = GramHaatApplication.resource.getString(R.string.lbl_pending_inquiries)
            tvPendingTola!!.text = GramHaatApplication.resource.getString(R.string.lbl_pending_tola)
            tvDeposits!!.text = GramHaatApplication.resource.getString(R.string.lbl_deposits)
            tvCollection!!.text = GramHaatApplication.resource.getString(R.string.lbl_collections)
            tvCollectionEOMTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_total_collection)
            tvCollectionEODTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_due_as_on_today)
            tvCollectionAmountTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_collected)
            tvBalanceAmountTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_balance_amount)
            tvTargetVsAchievement!!.text = GramHaatApplication.resource.getString(R.string.lbl_target_achievement)
            tvIncentives!!.text = GramHaatApplication.resource.getString(R.string.lbl_earned_incentives)
            tvTotalIncentivesTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_total_incentives)
            tvSalesIncentivesTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_sales_incentives)
            tvCollectionIncentivesTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_collection_incentives)
            tvCashSalesTitle!!.text = GramHaatApplication.resource.getString(R.string.lbl_cash_sales)
        }
    }

    /**
     * Offline, the spinner is stopped at once and a toast is shown. Online, only the role
     * permissions are reloaded; that request ends in processRolePermission, which redraws the
     * cards, while attendance and the summary are not requested here.
     */
    override fun onRefresh() {
        if (utils.isConnectingToInternet(mActivity)) {
            rolePermissionPullRefreshAPICall()
        } else {
            // The spinner has to be switched off here, because no request will be made to switch
            // it off later.
            layoutSwipeRefresh!!.isRefreshing = false
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    /**
     * On every resume, the provider state and a GpsTracker position are read again. The client
     * connection leads to onConnected, which asks the fused client for its last location. The
     * isAdded guard skips this when the fragment is not attached.
     */
    override fun onResume() {
        super.onResume()
        if (isAdded) {
            isGPSProviderEnable(mActivity)
            mGoogleApiClient!!.connect()
        }
    }

    /**
     * Removing updates here pairs with the request made in onConnected or after a permission
     * grant. Disconnecting pairs with the connect in onResume and is done only when the client
     * reports it is connected.
     */
    override fun onPause() {
        super.onPause()
        // Updates are requested again from onConnected after the reconnect in onResume.
        mLocationCallback?.let { mFusedLocationClient?.removeLocationUpdates(it) }
        if (mGoogleApiClient!!.isConnected) {
            mGoogleApiClient!!.disconnect()
        }
    }

    /**
     * Queries both providers. Each query is wrapped so that an exception leaves that provider
     * counted as off. If either provider is on, isGPSOn becomes true and, with permission, a
     * GpsTracker position is read; if both are off, isGPSOn becomes false and a settings prompt
     * appears.
     */
    private fun statusCheck(mActivity: AppCompatActivity) {
        val manager = mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var gps_enabled = false
        var network_enabled = false
        try {
            gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        try {
            network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        if (gps_enabled || network_enabled) {
            isGPSOn = true
            // checkPermissions also starts a fused last-location request. The GpsTracker reading
            // below is taken at once and may later be overwritten when that request completes.
            if (checkPermissions()) {
                val gpsTracker = GpsTracker(mActivity)
                // When canGetLocation returns false, the previous coordinates are left unchanged.
                if (gpsTracker.canGetLocation()) {
                    currentLatitude = gpsTracker.getLatitude()
                    currentLongitude = gpsTracker.getLongitude()
                }
            }
        }
        // In the prompt, "Yes" opens the system location source settings and "No" only closes it.
        // isGPSOn stays false until a later check sees a provider on.
        if (!gps_enabled && !network_enabled) {
            isGPSOn = false
            // Neither provider is on: offer to open the location settings
            AlertDialog.Builder(mActivity)
                    .setMessage("Your GPS seems to be disabled, you have to enable it?")
                    .setPositiveButton("Yes", { paramDialogInterface, paramInt -> startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) })
                    .setNegativeButton("No", null)
                    .show()
        }
    }

    /**
     * Detects the providers the same way as statusCheck but shows no dialog and never sets isGPSOn
     * to false. onResume uses it as a silent refresh.
     */
    private fun isGPSProviderEnable(mActivity: AppCompatActivity) {
        val manager = mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var gps_enabled = false
        var network_enabled = false
        try {
            gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        try {
            network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        if (gps_enabled || network_enabled) {
            isGPSOn = true
            if (checkPermissions()) {
                val gpsTracker = GpsTracker(mActivity)
                if (gpsTracker.canGetLocation()) {
                    currentLatitude = gpsTracker.getLatitude()
                    currentLongitude = gpsTracker.getLongitude()
                }
            }
        }
    }

    /**
     * Runs only with permission, and the checkPermissions call itself starts one more
     * last-location request. A cached location is copied into the coordinates. A null one starts
     * periodic updates with mLocationRequest and the callback built in onViewCreated. A
     * SecurityException is printed and otherwise ignored.
     */
    override fun onConnected(bundle: Bundle?) {
        try {
            if (checkPermissions()) {
                mFusedLocationClient!!.lastLocation
                        .addOnSuccessListener(mActivity) { location ->
                            if (location != null) {
                                currentLatitude = location.latitude
                                currentLongitude = location.longitude
                            } else {
                                // Task success listeners run on the main thread, so
                                // Looper.myLooper() here is the main looper and updates are
                                // delivered there.
                                mFusedLocationClient!!.requestLocationUpdates(mLocationRequest!!, mLocationCallback!!, Looper.myLooper())
                            }
                        }
            }
        } catch (ex: SecurityException) {
            ex.printStackTrace()
        }
    }

    /**
     * Asks only when both fine and coarse location are denied. After an earlier denial, for which
     * the system reports a rationale, an explanation dialog comes first. Only fine location is
     * requested. If either permission is already held, a toast is shown instead.
     */
    private fun requestPermissions() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                showExplanation("Permission Needed", "Location permissions are required for attendance, " +
                        "please allow it to punch your attendance", Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_FINE_LOCATION)
            } else {
                requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_FINE_LOCATION)
            }
        } else {
            Toast.showShortToast(mActivity, "Permission (already) Granted!")
        }
    }

    /**
     * The dialog's OK button makes the actual request. Closing the dialog any other way requests
     * nothing.
     */
    private fun showExplanation(title: String, message: String, permission: String, permissionRequestCode: Int) {
        val builder = AlertDialog.Builder(mActivity)
        builder.setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok) { _, _ -> requestPermission(permission, permissionRequestCode) }
        builder.create().show()
    }

    private fun requestPermission(permissionName: String, permissionRequestCode: Int) {
        // ActivityCompat.requestPermissions is called with the activity, so the grant result is
        // delivered through the activity's onRequestPermissionsResult rather than through the
        // fragment's own request path.
        ActivityCompat.requestPermissions(mActivity, arrayOf(permissionName), permissionRequestCode)
    }

    /**
     * An empty permissions array, which comes with an interrupted request, returns at once.
     * Otherwise, the first denied result decides the outcome and the method returns; a location
     * fetch happens only when every result was granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (permissions.isEmpty()) {
            return
        }

        // For each permission in the request: if the system would show a rationale, it is only
        // logged as denied; if it shows no rationale and is still denied, it is counted as
        // permanently denied, and the settings dialog is shown.
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                var permanentlydenied = false
                for (perm in permissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, perm)) {
                        Log.e("denied", "" + perm)
                    } else {
                        if (ActivityCompat.checkSelfPermission(mActivity, perm) == PackageManager.PERMISSION_GRANTED) {
                            Log.e("allowed", "" + perm)
                        } else {
                            Log.e("set to never ask again", "" + perm)
                            permanentlydenied = true
                        }
                    }
                }
                if (permanentlydenied == true) {
                    AlertDialog.Builder(mActivity)
                            .setTitle("Permissions Required")
                            .setMessage("You have forcefully denied some of the required permissions " + "for this action. Please open settings, go to permissions and allow them.")
                            .setPositiveButton("Settings", DialogInterface.OnClickListener { dialog, which ->
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", mActivity.packageName, null))
                                // The settings screen is opened in a new task, showing this app's
                                // details page, which is built from the package name.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                            })
                            .setNegativeButton("Cancel", null)
                            .setCancelable(false)
                            .create()
                            .show()
                }
                return
            }
        }
        // The location fetch runs only for REQUEST_FINE_LOCATION. By this point, every result in
        // grantResults has been checked as granted.
        if (requestCode == REQUEST_FINE_LOCATION) {
            when {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                grantResults.isEmpty() ->
                    Log.i("My Check In", "User interaction was cancelled.")
                // Only the first result is examined, which is enough because the loop above has
                // already returned on any denial.
                grantResults[0] == PackageManager.PERMISSION_GRANTED -> { // permission was granted
                    if (checkPermissions()) {
                        try {
                            mFusedLocationClient!!.lastLocation
                                    .addOnSuccessListener(mActivity) { location ->
                                        if (location != null) {
                                            currentLatitude = location.latitude
                                            currentLongitude = location.longitude
                                        } else {
                                            // A fresh callback replaces any earlier one, which
                                            // is unregistered first, and updates are requested
                                            // with this new instance.
                                            mLocationCallback?.let { mFusedLocationClient!!.removeLocationUpdates(it) }
                                            // The replacement callback writes the coordinates
                                            // directly instead of going through onLocationChanged.
                                            // It ignores results while checkPermissions returns
                                            // false, and each such check starts another
                                            // last-location request.
                                            mLocationCallback = object : LocationCallback() {
                                                override fun onLocationResult(locationResult: LocationResult) {
                                                    if (checkPermissions()) {
                                                        val newLocation = locationResult.lastLocation!!
                                                        currentLatitude = newLocation.latitude
                                                        currentLongitude = newLocation.longitude
                                                    }
                                                }
                                            }

                                            mFusedLocationClient!!.requestLocationUpdates(mLocationRequest!!, mLocationCallback!!, Looper.myLooper())
                                        }
                                    }
                        } catch (ex: SecurityException) {
                            ex.printStackTrace()
                        }

                    }
                }
            }
        }
    }

    /**
     * Returns false only when both fine and coarse location are denied, so coarse alone counts as
     * granted. It is not a pure check: each true call also starts a fused last-location request.
     * That request's listener fills the coordinates or, with no cached location, calls
     * checkPermissions again and then requests updates. The boolean is returned before any of that
     * work finishes.
     */
    private fun checkPermissions(): Boolean {
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false
        } else {
            try {
                mFusedLocationClient!!.lastLocation
                        .addOnSuccessListener(mActivity) { location ->
                            if (location != null) {
                                currentLatitude = location.latitude
                                currentLongitude = location.longitude
                            } else if (checkPermissions()) {
                                mFusedLocationClient!!.requestLocationUpdates(mLocationRequest!!, mLocationCallback!!, Looper.myLooper())
                            }
                        }
            } catch (ex: SecurityException) {
                ex.printStackTrace()
            }

            return true
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        // Google Play services can resolve some errors it detects.
        // If the error has a resolution, try sending an Intent to
        // start a Google Play services activity that can resolve
        // error.
        if (connectionResult.hasResolution()) {

            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(mActivity, CONNECTION_FAILURE_RESOLUTION_REQUEST)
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

    /**
     * Both the LocationListener interface and mLocationCallback route here. Both coordinates are
     * overwritten with no filtering by accuracy or age.
     */
    override fun onLocationChanged(location: Location) {
        currentLatitude = location.latitude
        currentLongitude = location.longitude
    }

    /**
     * Shown when permission exists but no non-zero position has arrived yet. The dialog cannot be
     * cancelled, so the user must choose: "Yes" opens the location source settings and "No" closes
     * the dialog.
     */
    private fun buildAlertMessageHighAccuracyGps(mActivity: AppCompatActivity) {
        val builder = AlertDialog.Builder(mActivity)
        builder.setMessage("Please Select Locating method : High Accuracy")
                .setCancelable(false)
                .setPositiveButton("Yes") { dialog, id -> startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
                .setNegativeButton("No") { dialog, id -> dialog.cancel() }
        val alert = builder.create()
        alert.show()
    }

    /**
     * Reuses the dialog_remove_item layout with its title made visible. Because the dialog cannot
     * be cancelled, only Yes or No closes it. Yes passes the lbl_key_day_start string to
     * pickImageDialog as the action; No makes both day buttons clickable again.
     */
    private fun dayStartDialog(mActivity: AppCompatActivity) {

        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_remove_item)
        dialog.show()

        val tvMessage: TextView = dialog.findViewById(R.id.tvCancelDialog)
        val btnYes: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
        val btnNo: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
        val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
        tvTitle.visibility = View.VISIBLE

        // Language is compared ignoring case here, unlike the exact comparison used in findViews.
        if (SessionManager.getSelectedLanguage().equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)) {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_day_start_title_hindi)
            tvMessage.text= GramHaatApplication.resource.getString(R.string.lbl_day_start_msg_hindi)
            btnNo.text= GramHaatApplication.resource.getString(R.string.lbl_no_hindi)
            btnYes.text= GramHaatApplication.resource.getString(R.string.lbl_yes_hindi)
        }
        else{
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_day_start_title)
            tvMessage.text= GramHaatApplication.resource.getString(R.string.lbl_day_start_msg)
            btnNo.text= GramHaatApplication.resource.getString(R.string.lbl_no)
            btnYes.text= GramHaatApplication.resource.getString(R.string.lbl_yes)
        }

        btnYes.setOnClickListener {
            dialog.dismiss()
            // The action is the resource string itself; pickImageDialog compares it back against
            // the same resource strings, ignoring case.
            val actionMode=GramHaatApplication.resource.getString(R.string.lbl_key_day_start)
            pickImageDialog(actionMode,mActivity)
        }

        btnNo.setOnClickListener {
            dialog.dismiss()

            tvDayStart!!.isClickable = true
            tvDayEnd!!.isClickable = true
        }
    }

    /**
     * Same flow as dayStartDialog, with the day-end texts; Yes passes lbl_key_day_end as the
     * action.
     */
    private fun dayEndDialog(mActivity: AppCompatActivity) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_remove_item)
        dialog.show()

        val tvMessage: TextView = dialog.findViewById(R.id.tvCancelDialog)
        val btnYes: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
        val btnNo: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
        val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
        tvTitle.visibility = View.VISIBLE

        if (SessionManager.getSelectedLanguage().equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)) {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_day_end_title_hindi)
            tvMessage.text= GramHaatApplication.resource.getString(R.string.lbl_day_end_msg_hindi)
            btnNo.text= GramHaatApplication.resource.getString(R.string.lbl_no_hindi)
            btnYes.text= GramHaatApplication.resource.getString(R.string.lbl_yes_hindi)
        }
        else{
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_day_end_title)
            tvMessage.text= GramHaatApplication.resource.getString(R.string.lbl_day_end_msg)
            btnNo.text= GramHaatApplication.resource.getString(R.string.lbl_no)
            btnYes.text= GramHaatApplication.resource.getString(R.string.lbl_yes)
        }

        btnYes.setOnClickListener {
            dialog.dismiss()
            val actionMode=GramHaatApplication.resource.getString(R.string.lbl_key_day_end)
            pickImageDialog(actionMode,mActivity)
        }

        btnNo.setOnClickListener {
            dialog.dismiss()

            tvDayStart!!.isClickable = true
            tvDayEnd!!.isClickable = true
        }
    }

    /**
     * Third dialog in the day chain, again built from dialog_remove_item. It rebinds ivImage and
     * ivCancel to its own views and clears dayAttachmentImage, so a photo captured in an earlier
     * dialog cannot satisfy this dialog's Submit.
     */
    private fun pickImageDialog(actionMode:String,mActivity: AppCompatActivity) {

        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_remove_item)
        dialog.show()

        val tvMessage: TextView = dialog.findViewById(R.id.tvCancelDialog)
        val btnYes: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
        val btnNo: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
        val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
        tvTitle.visibility = View.VISIBLE

        if (SessionManager.getSelectedLanguage().equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)) {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_upload_image_hindi)
            tvMessage.text= GramHaatApplication.resource.getString(R.string.lbl_please_upload_image_hindi)
            btnNo.text= GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
            btnYes.text= GramHaatApplication.resource.getString(R.string.lbl_submit_hindi)
        }
        else{
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_upload_image)
            tvMessage.text= GramHaatApplication.resource.getString(R.string.lbl_please_upload_image)
            btnNo.text= GramHaatApplication.resource.getString(R.string.lbl_cancel)
            btnYes.text= GramHaatApplication.resource.getString(R.string.lbl_submit)
        }
        // The image area of the shared layout is switched on only by this dialog.
        val layoutImage :LinearLayout = dialog.findViewById(R.id.layoutImage)
        layoutImage.visibility=View.VISIBLE
        ivImage = dialog.findViewById(R.id.ivImage)
        ivCancel = dialog.findViewById(R.id.ivCancel)

        //set click listeners
        dayAttachmentImage = null
        // The camera is launched only when the write, read and camera checks in utils all return
        // true, in that order. If any returns false, the tap does nothing further here.
        ivImage!!.setOnClickListener {
            if (utils.checkWritePermission(mActivity)){
                if (utils.checkReadPermission(mActivity)){

                    if (utils.checkCameraPermission(mActivity)) {
                        // Each tap gets a new util instance and a new file name. imageFilePath
                        // keeps a copy of the path so that the camera result can read the photo
                        // back.
                        mImageCompressionUtil = ImageCompressionUtil(mActivity)
                        mImageCompressionUtil!!.filePath = mImageCompressionUtil!!.getFilename(mActivity)
                        imageFilePath = mImageCompressionUtil!!.filePath
                        val imageFile = File(imageFilePath!!)
                        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        // The authority is the package name followed by the app_provider_name
                        // string. FileProvider.getUriForFile throws IllegalArgumentException when
                        // no provider with that authority covers the file.
                        captureFileUri = FileProvider.getUriForFile(mActivity,
                                mActivity.packageName + GramHaatApplication.resource.getString(R.string.app_provider_name),
                                imageFile)
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri)
                        startCameraResult.launch(cameraIntent)
                    }
                }
            }

        }

        // Opens a confirmation before clearing the photo, rather than clearing it at once.
        ivCancel!!.setOnClickListener { showImageCancelConformationDialog() }

        // Compares the action with both keys. On a match with a photo, Submit dismisses the dialog
        // and runs startDay or endDay; without a photo, the dialog stays open and a toast is
        // shown. Submit does not wait for the upload started by the capture to be answered.
        btnYes.setOnClickListener {
            //dayStart
            if(actionMode.equals(GramHaatApplication.resource.getString(R.string.lbl_key_day_start),ignoreCase = true))
            {
                if (dayAttachmentImage!=null){
                    dialog.dismiss()
                    startDay()
                }
                else{
                    Toast.showShortToast(mActivity,GramHaatApplication.resource.getString(R.string.lbl_please_upload_image))
                }
            }
            //dayEnd
            else if (actionMode.equals(GramHaatApplication.resource.getString(R.string.lbl_key_day_end),ignoreCase = true))
            {
                if (dayAttachmentImage!=null){
                    dialog.dismiss()
                    endDay()
                }
                else{
                    Toast.showShortToast(mActivity,GramHaatApplication.resource.getString(R.string.lbl_please_upload_image))
                }

            }
            else{
                // An action matching neither key only closes the dialog; the day buttons keep
                // their current clickable state.
                dialog.dismiss()
            }
        }

        btnNo.setOnClickListener {
            // Cancel closes the dialog and makes both buttons clickable. The captured photo's
            // fields keep their values until the next photo dialog clears dayAttachmentImage.
            dialog.dismiss()
            tvDayStart!!.isClickable = true
            tvDayEnd!!.isClickable = true
    }
    }

    /**
     * Yes clears the bitmap, the file and the attachment, shows the no_image placeholder and hides
     * ivCancel. An upload already started for that photo is not stopped here.
     */
    private fun showImageCancelConformationDialog() {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_remove_item)
        val tvMessage :TextView= dialog.findViewById(R.id.tvCancelDialog)
        val btnYes: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
        val btnNo: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
        val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
        tvTitle.visibility = View.VISIBLE

        if (SessionManager.getSelectedLanguage().equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)) {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_remove_photo_hindi)
            tvMessage.text = GramHaatApplication.resource.getString(R.string.lbl_remove_photo_surity_hindi)
            btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_no_hindi)
            btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_yes_hindi)
        }
        else{
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_remove_photo)
            tvMessage.text = GramHaatApplication.resource.getString(R.string.lbl_remove_photo_surity)
            btnNo.text = GramHaatApplication.resource.getString(R.string.lbl_no)
            btnYes.text = GramHaatApplication.resource.getString(R.string.lbl_yes)
        }

        // The null checks before clearing make no difference to the result: after Yes, both fields
        // are null either way.
        btnYes.setOnClickListener {
            if (selectedPhoto != null) {
                selectedPhoto = null
            }
            if (selectedFile != null) selectedFile = null
            ivImage!!.setImageResource(R.drawable.no_image)
            ivCancel!!.visibility = View.GONE
            dayAttachmentImage=null
            dialog.dismiss()
        }
        btnNo.setOnClickListener {

            dialog.dismiss()
        }
        // This dialog is shown after its texts and listeners are set, while the other dialogs are
        // shown before.
        dialog.show()
    }

    /**
     * Online, it disables both buttons and starts a new AddressProcessing with Id and the
     * day-start key; the returned Job is not kept. Offline, only a toast is shown, and the buttons
     * keep the state they had.
     */
    private fun startDay() {
        if (utils.isConnectingToInternet(mActivity)) {
            tvDayStart!!.isClickable = false
            tvDayEnd!!.isClickable = false
            //call address processing method
            mAddressProcessing = AddressProcessing()

            mAddressProcessing!!.execute(Id, GramHaatApplication.resource.getString(R.string.lbl_key_day_start))
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            else
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }
    }

    /**
     * Same as startDay, but passes the day-end key to AddressProcessing.
     */
    private fun endDay() {
        if (utils.isConnectingToInternet(mActivity)) {
            tvDayStart!!.isClickable = false
            tvDayEnd!!.isClickable = false
            //call address processing method
            mAddressProcessing = AddressProcessing()

            mAddressProcessing!!.execute(Id, GramHaatApplication.resource.getString(R.string.lbl_key_day_end))
        } else {
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            else
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
        }
    }

    /**
     * Runs on coroutineScope, which is the main dispatcher. The capture URI is passed to
     * ImageOptimizer.optimize as JPEG together with the fixed arguments shown. A null result ends
     * the work silently: no upload and no message.
     */
    private fun optimizeImageBeforeUpload(imageUri: Uri) {
        coroutineScope.launch {
            val optimizedImageUri = ImageOptimizer.optimize(
                mActivity,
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

            if (optimizedImageUri != null) {
                // The optimized URI's path becomes the file to upload. The !! throws for a URI
                // that has no path.
                val file = File(optimizedImageUri.path!!)
                // The coroutine already runs on the main thread, and runOnUiThread then runs the
                // block immediately.
                mActivity.runOnUiThread {
                    if (utils.isConnectingToInternet(mActivity)) {
                        // decodeFile returns null for a file it cannot decode, and the !! below
                        // then throws. Otherwise the bitmap is passed through
                        // utils.getResizedBitmap with 380, and the result goes to the upload
                        // together with the file.
                        val myBitmap = BitmapFactory.decodeFile(file.absolutePath)
                        uploadDocumentAPICall(
                            attachment = file,
                            bitmap = utils.getResizedBitmap(
                                myBitmap!!, 380
                            )
                        )
                    } else {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
                        else
                            Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
                    }
                }
            }
        }
    }

    //api call
    fun dashboardDetailAPICall() {
        // The loader is shown before the request is enqueued. The token is sent as a Bearer
        // header, and DashboardDetailCallback receives both the loader and this fragment to handle
        // the answer. The method is public and is also called from startInquiryListResult.
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)
        RetrofitClient.apiEndPoint.dashboardDetail("Bearer " + SessionManager.token)
            .enqueue(DashboardDetailCallback(customLoaderDialog,this))
    }

    /**
     * A default QuerySpecsPojo is converted to JSON and back into a JsonObject, so the body is
     * that object's default fields; no filter values are set here.
     */
    private fun notificationListAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)
        val apiEndPoint = RetrofitClient.apiEndPoint
        val gson = Gson()
        val postData = QuerySpecsPojo()
        val jsonObject = gson.fromJson(gson.toJson(postData), JsonObject::class.java)
        apiEndPoint.notificationList(jsonObject!!, "Bearer " + SessionManager.token)
            .enqueue(NotificationListCallback(customLoaderDialog,this))
    }

    /**
     * Sends one multipart part built by utils.prepareFilePart. UploadDocumentCallback receives the
     * resized bitmap and the file along with the loader and this fragment.
     */
    private fun uploadDocumentAPICall(attachment: File, bitmap: Bitmap) {
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)
        val apiEndPoint = RetrofitClient.apiEndPoint
        val list = ArrayList<MultipartBody.Part>()
        list.add(utils.prepareFilePart(attachment))
        apiEndPoint.uploadDocument(list, "Bearer " + SessionManager.token)
            .enqueue(UploadDocumentCallback(customLoaderDialog,this,bitmap,attachment))
    }

    /**
     * Builds the attendance post from the address and the current coordinates, read at call time.
     * Each coordinate is sent as its Double string; for example, 25.61 becomes "25.61", which trim
     * leaves unchanged.
     */
    private fun insertActivityLogAPICall(locationName: String) {
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)
        val apiEndPoint = RetrofitClient.apiEndPoint
        val postData = PostAttendanceData()
        postData.address = locationName.trim()
        postData.latitude = currentLatitude.toString().trim()
        postData.longitude = currentLongitude.toString().trim()
        // Whatever the attachment holds at this moment is sent. A null attachment, or a null or
        // blank documentName or documentURL, is sent as an empty string.
        postData.imageUploadName = if (dayAttachmentImage != null && dayAttachmentImage?.documentName != null && !dayAttachmentImage?.documentName!!.isBlank()) dayAttachmentImage!!.documentName!! else ""
        postData.imageUploadPath = if (dayAttachmentImage != null && dayAttachmentImage?.documentURL != null && !dayAttachmentImage?.documentURL!!.isBlank()) dayAttachmentImage!!.documentURL!! else ""
        val gson = Gson()
        val jsonObject = gson.fromJson(gson.toJson(postData), JsonObject::class.java)
        apiEndPoint.postAttendance(jsonObject!!, "Bearer " + SessionManager.token)
            .enqueue(InsertActivityLogCallback(customLoaderDialog,this))
    }

    /**
     * Same loader and Bearer pattern as the other calls, with AttendanceDetailCallback handling
     * the answer. Public, and also called from startInquiryListResult.
     */
    fun attendanceDetailAPICall() {
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)
        RetrofitClient.apiEndPoint.attendanceDetail("Bearer " + SessionManager.token)
            .enqueue(AttendanceDetailCallback(customLoaderDialog,this))
    }

    /**
     * Turns the spinner on and loads the role permission details. Every outcome, including
     * onFailure, ends by calling processRolePermission, so the flags, the drawer and the cards are
     * recomputed after each pull.
     */
    private fun rolePermissionPullRefreshAPICall() {
        layoutSwipeRefresh!!.isRefreshing = true
        RetrofitClient.getApiEndPoint().rolePermissionDetail("Bearer " + SessionManager.token).enqueue(object : Callback<RolePermissionPojo> {
                override fun onResponse(
                    call: Call<RolePermissionPojo>,
                    response: Response<RolePermissionPojo>
                ) {
                    // The spinner is switched off first, on every response, before the body is
                    // examined.
                    layoutSwipeRefresh!!.isRefreshing = false

                    if (response.body() != null) {
                        // resCode 0 is the success case. A null or any other code goes to the
                        // alerts branch further down.
                        if (response.body()?.resCode != null && response.body()?.resCode!! == 0) {
                            if (response.body()?.data != null) {
                                // A non-blank path is stored, and the picture URL is
                                // SessionManager.getUrl() with the path appended directly, with no
                                // separator added. Picasso shows avtar while loading and on error.
                                // A blank path clears the stored value and shows avtar.
                                if (response.body()?.data?.imageUploadPath != null && (!response.body()?.data?.imageUploadPath.isNullOrBlank())) {
                                    SessionManager.setProfilePicture(response.body()?.data?.imageUploadPath!!)
                                    val imageUrl = SessionManager.getUrl() + response.body()?.data?.imageUploadPath!!
                                    Picasso.get().load(imageUrl).error(R.drawable.avtar)
                                        .placeholder(R.drawable.avtar).into(mActivity.getIvProfilePic())
                                } else {
                                    SessionManager.setProfilePicture("")
                                    mActivity.getIvProfilePic()!!.setImageResource(R.drawable.avtar)
                                }
                                // A missing admin flag becomes false and a missing id becomes 0.
                                // The text fields below are trimmed, and any null or blank value
                                // is stored as an empty string.
                                if (response.body()?.data?.isAdmin != null) {
                                    SessionManager.setAdmin(response.body()?.data?.isAdmin!!)
                                } else {
                                    SessionManager.setAdmin(false)
                                }
                                if (response.body()?.data?.id != null) {
                                    SessionManager.setId(response.body()?.data?.id!!)
                                } else {
                                    SessionManager.setId(0)
                                }
                                if (response.body()?.data?.name != null && (!response.body()?.data?.name.isNullOrBlank()) && (response.body()
                                        ?.data?.name!!.trim().isNotBlank())
                                ) {
                                    SessionManager.setName(response.body()?.data?.name!!.trim())
                                } else {
                                    SessionManager.setName("")
                                }
                                if (response.body()?.data?.nameHi != null && (!response.body()?.data?.nameHi.isNullOrBlank()) && (response.body()
                                        ?.data?.nameHi!!.trim().isNotBlank())
                                ) {
                                    SessionManager.setNameHi(response.body()?.data?.nameHi!!.trim())
                                } else {
                                    SessionManager.setNameHi("")
                                }
                                if (response.body()?.data?.email != null && (!response.body()?.data?.email.isNullOrBlank()) && (response.body()
                                        ?.data?.email!!.trim().isNotBlank())
                                ) {
                                    SessionManager.setEmail(response.body()?.data?.email!!.trim())
                                } else {
                                    SessionManager.setEmail("")
                                }
                                if (response.body()?.data?.mobileNo != null && (!response.body()?.data?.mobileNo.isNullOrBlank()) && (response.body()
                                        ?.data?.mobileNo!!.trim().isNotBlank())
                                ) {
                                    SessionManager.setMobileNo(response.body()?.data?.mobileNo!!.trim())
                                } else {
                                    SessionManager.setMobileNo("")
                                }
                                if (response.body()?.data?.karzaKey != null && (!response.body()?.data?.karzaKey.isNullOrBlank()) && (response.body()
                                        ?.data?.karzaKey!!.trim().isNotBlank())
                                ) {
                                    SessionManager.setKarzaKey(response.body()?.data?.karzaKey!!.trim())
                                } else {
                                    SessionManager.setKarzaKey("")
                                }
                                // Each static list is replaced by a new list before the response
                                // entries are copied in, so entries from an earlier refresh do not
                                // linger. profileRoleList is replaced only in this branch.
                                LandingPageActivity.profileStoreList = ArrayList()
                                if (response.body()?.data?.stores != null && response.body()?.data?.stores!!.isNotEmpty()) {
                                    LandingPageActivity.profileStoreList.addAll(response.body()?.data?.stores!!)
                                }
                                LandingPageActivity.profileRoleList = ArrayList()
                                if (response.body()?.data?.roles != null && response.body()?.data?.roles!!.isNotEmpty()) {
                                    LandingPageActivity.profileRoleList.addAll(response.body()?.data?.roles!!)
                                }
                                // The login flag is set only when the response carried data.
                                SessionManager.setLogin(true)
                                LandingPageActivity.rolePermissionList = ArrayList()
                                if (response.body()?.data?.authKeys != null && response.body()?.data?.authKeys!!.isNotEmpty()) {
                                    LandingPageActivity.rolePermissionList.addAll(response.body()?.data?.authKeys!!)
                                }
                                // Called after all session values are written, because it reads
                                // isAdmin and rolePermissionList.
                                processRolePermission()
                            } else {
                                // Success code but no data: the message is shown, and the store
                                // and permission lists are emptied. Roles, the admin flag and the
                                // other session values keep their previous values.
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                                LandingPageActivity.profileStoreList = ArrayList()
                                LandingPageActivity.rolePermissionList = ArrayList()
                                processRolePermission()
                            }
                        } else {
                            // Non-success code: server alerts are handed to
                            // utils.handleErrorResponse when present, otherwise the message is
                            // shown. The store and permission lists are then emptied.
                            if (response.body()?.alerts != null && response.body()?.alerts!!.isNotEmpty()) {
                                utils.handleErrorResponse(mActivity, response.body()?.alerts!!)
                            } else {
                                response.body()?.message?.let { Toast.showLongToast(mActivity, it) }
                            }
                            LandingPageActivity.profileStoreList = ArrayList()
                            LandingPageActivity.rolePermissionList = ArrayList()
                            processRolePermission()
                        }
                    } else {
                        // A null body is reported with the HTTP message when one exists, otherwise
                        // with the localized no-response text. The lists are then emptied as in
                        // the other branches.
                        if (!response.message().isNullOrBlank()) {
                            Toast.showShortToast(mActivity, response.message())
                        } else {
                            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_hindi))
                            } else {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server_english))
                            }
                        }
                        LandingPageActivity.profileStoreList = ArrayList()
                        LandingPageActivity.rolePermissionList = ArrayList()
                        processRolePermission()
                    }
                }

                // A transport or parsing failure empties the store and permission lists.
                // processRolePermission then grants every flag if the stored admin flag is still
                // true, and removes them all otherwise.
                override fun onFailure(call: Call<RolePermissionPojo>, t: Throwable) {
                    layoutSwipeRefresh!!.isRefreshing = false
                    Toast.showShortToast(mActivity, t.message.toString())
                    LandingPageActivity.profileStoreList = ArrayList()
                    LandingPageActivity.rolePermissionList = ArrayList()
                    processRolePermission()
                }
            })
    }

    /**
     * An admin gets every flag without the list being read. A non-admin gets each flag from its
     * own key, and an empty list clears every flag. The drawer is then rebuilt and the cards
     * redrawn.
     */
    fun processRolePermission() {
        if (SessionManager.isAdmin() == true) {
            grantAllPermission()
        } else {
            if (LandingPageActivity.rolePermissionList.isNotEmpty()) {
                for (permission in LandingPageActivity.rolePermissionList) {
                    // Each loop sets the flag true and stops at the first entry that equals the
                    // key after trimming, ignoring case; every non-matching entry sets it false.
                    // Example: with ["inquiry-list ", "Tola-list"], isInquiryList becomes true and
                    // isInquiryCreate false.
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Inquiry-create", true)) {
                        LandingPageActivity.isInquiryCreate = true
                        break
                    } else
                        LandingPageActivity.isInquiryCreate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    // isInquiryList also gates the pending inquiry card and its launch.
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Inquiry-list", true)) {
                        LandingPageActivity.isInquiryList = true
                        break
                    } else
                        LandingPageActivity.isInquiryList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Inquiry-get", true)) {
                        LandingPageActivity.isInquiryDetail = true
                        break
                    } else
                        LandingPageActivity.isInquiryDetail = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Inquiry-update", true)) {
                        LandingPageActivity.isInquiryUpdate = true
                        break
                    } else
                        LandingPageActivity.isInquiryUpdate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Inquiry-delete", true)) {
                        LandingPageActivity.isInquiryDelete = true
                        break
                    } else
                        LandingPageActivity.isInquiryDelete = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Inquiry-export", true)) {
                        LandingPageActivity.isInquiryExport = true
                        break
                    } else
                        LandingPageActivity.isInquiryExport = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    // Product-list sets productCatalogView, the one flag in this method whose name
                    // does not follow the is<Key> pattern.
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Product-list", true)) {
                        LandingPageActivity.productCatalogView = true
                        break
                    } else
                        LandingPageActivity.productCatalogView = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("PinCode-list", true)) {
                        LandingPageActivity.isPinCodeList = true
                        break
                    } else
                        LandingPageActivity.isPinCodeList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("City-list", true)) {
                        LandingPageActivity.isCityList = true
                        break
                    } else
                        LandingPageActivity.isCityList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("District-list", true)) {
                        LandingPageActivity.isDistrictList = true
                        break
                    } else
                        LandingPageActivity.isDistrictList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("State-list", true)) {
                        LandingPageActivity.isStateList = true
                        break
                    } else
                        LandingPageActivity.isStateList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Tola-create", true)) {
                        LandingPageActivity.isTolaCreate = true
                        break
                    } else
                        LandingPageActivity.isTolaCreate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    // isTolaList also gates the pending tola card and its launch.
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Tola-list", true)) {
                        LandingPageActivity.isTolaList = true
                        break
                    } else
                        LandingPageActivity.isTolaList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Tola-get", true)) {
                        LandingPageActivity.isTolaDetail = true
                        break
                    } else
                        LandingPageActivity.isTolaDetail = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Tola-update", true)) {
                        LandingPageActivity.isTolaUpdate = true
                        break
                    } else
                        LandingPageActivity.isTolaUpdate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Tola-delete", true)) {
                        LandingPageActivity.isTolaDelete = true
                        break
                    } else
                        LandingPageActivity.isTolaDelete = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Tola-export", true)) {
                        LandingPageActivity.isTolaExport = true
                        break
                    } else
                        LandingPageActivity.isTolaExport = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Customer-create", true)) {
                        LandingPageActivity.isCustomerCreate = true
                        break
                    } else
                        LandingPageActivity.isCustomerCreate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Customer-list", true)) {
                        LandingPageActivity.isCustomerList = true
                        break
                    } else
                        LandingPageActivity.isCustomerList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Customer-get", true)) {
                        LandingPageActivity.isCustomerDetail = true
                        break
                    } else
                        LandingPageActivity.isCustomerDetail = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Customer-update", true)) {
                        LandingPageActivity.isCustomerUpdate = true
                        break
                    } else
                        LandingPageActivity.isCustomerUpdate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Customer-delete", true)) {
                        LandingPageActivity.isCustomerDelete = true
                        break
                    } else
                        LandingPageActivity.isCustomerDelete = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    // Keys are compared whole, so CustomerHistory-list sets only this flag and
                    // never isCustomerList.
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CustomerHistory-list", true)) {
                        LandingPageActivity.isCustomerHistoryList = true
                        break
                    } else
                        LandingPageActivity.isCustomerHistoryList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CustomerHistory-get", true)) {
                        LandingPageActivity.isCustomerHistoryDetail = true
                        break
                    } else
                        LandingPageActivity.isCustomerHistoryDetail = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Store-create", true)) {
                        LandingPageActivity.isStoreCreate = true
                        break
                    } else
                        LandingPageActivity.isStoreCreate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Store-list", true)) {
                        LandingPageActivity.isStoreList = true
                        break
                    } else
                        LandingPageActivity.isStoreList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Store-get", true)) {
                        LandingPageActivity.isStoreDetail = true
                        break
                    } else
                        LandingPageActivity.isStoreDetail = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Store-update", true)) {
                        LandingPageActivity.isStoreUpdate = true
                        break
                    } else
                        LandingPageActivity.isStoreUpdate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Store-delete", true)) {
                        LandingPageActivity.isStoreDelete = true
                        break
                    } else
                        LandingPageActivity.isStoreDelete = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Collection-create", true)) {
                        LandingPageActivity.isCollectionCreate = true
                        break
                    } else
                        LandingPageActivity.isCollectionCreate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    // isCollectionList also gates the collection card and its launch.
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Collection-list", true)) {
                        LandingPageActivity.isCollectionList = true
                        break
                    } else
                        LandingPageActivity.isCollectionList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Collection-get", true)) {
                        LandingPageActivity.isCollectionDetail = true
                        break
                    } else
                        LandingPageActivity.isCollectionDetail = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Collection-update", true)) {
                        LandingPageActivity.isCollectionUpdate = true
                        break
                    } else
                        LandingPageActivity.isCollectionUpdate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Collection-delete", true)) {
                        LandingPageActivity.isCollectionDelete = true
                        break
                    } else
                        LandingPageActivity.isCollectionDelete = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Collection-export", true)) {
                        LandingPageActivity.isCollectionExport = true
                        break
                    } else
                        LandingPageActivity.isCollectionExport = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Deposit-create", true)) {
                        LandingPageActivity.isDepositCreate = true
                        break
                    } else
                        LandingPageActivity.isDepositCreate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    // isDepositList also gates the deposit card and its launch.
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Deposit-list", true)) {
                        LandingPageActivity.isDepositList = true
                        break
                    } else
                        LandingPageActivity.isDepositList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Deposit-get", true)) {
                        LandingPageActivity.isDepositDetail = true
                        break
                    } else
                        LandingPageActivity.isDepositDetail = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Deposit-update", true)) {
                        LandingPageActivity.isDepositUpdate = true
                        break
                    } else
                        LandingPageActivity.isDepositUpdate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Deposit-delete", true)) {
                        LandingPageActivity.isDepositDelete = true
                        break
                    } else
                        LandingPageActivity.isDepositDelete = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Deposit-export", true)) {
                        LandingPageActivity.isDepositExport = true
                        break
                    } else
                        LandingPageActivity.isDepositExport = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CashSales-create", true)) {
                        LandingPageActivity.isCashSalesCreate = true
                        break
                    } else
                        LandingPageActivity.isCashSalesCreate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    // isCashSalesList also gates the cash sales card and its launch.
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CashSales-list", true)) {
                        LandingPageActivity.isCashSalesList = true
                        break
                    } else
                        LandingPageActivity.isCashSalesList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CashSales-get", true)) {
                        LandingPageActivity.isCashSalesDetail = true
                        break
                    } else
                        LandingPageActivity.isCashSalesDetail = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CashSales-update", true)) {
                        LandingPageActivity.isCashSalesUpdate = true
                        break
                    } else
                        LandingPageActivity.isCashSalesUpdate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CashSales-delete", true)) {
                        LandingPageActivity.isCashSalesDelete = true
                        break
                    } else
                        LandingPageActivity.isCashSalesDelete = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CashSales-export", true)) {
                        LandingPageActivity.isCashSalesExport = true
                        break
                    } else
                        LandingPageActivity.isCashSalesExport = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("SalesTarget-create", true)) {
                        LandingPageActivity.isSalesTargetCreate = true
                        break
                    } else
                        LandingPageActivity.isSalesTargetCreate = false
                }

                // SalesTarget has create, list, delete and export keys here, with no get or update
                // key.
                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("SalesTarget-list", true)) {
                        LandingPageActivity.isSalesTargetList = true
                        break
                    } else
                        LandingPageActivity.isSalesTargetList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("SalesTarget-delete", true)) {
                        LandingPageActivity.isSalesTargetDelete = true
                        break
                    } else
                        LandingPageActivity.isSalesTargetDelete = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    // isSalesTargetExport also gates the target card and the report launch, not
                    // only exporting.
                    if (permission.trim().isNotEmpty() && permission.trim().equals("SalesTarget-export", true)) {
                        LandingPageActivity.isSalesTargetExport = true
                        break
                    } else
                        LandingPageActivity.isSalesTargetExport = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    // isNotificationList also decides the initial notification load and whether
                    // the activity's notification icon is shown.
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Notification-list", true)) {
                        LandingPageActivity.isNotificationList = true
                        break
                    } else
                        LandingPageActivity.isNotificationList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Notification-get", true)) {
                        LandingPageActivity.isNotificationDetail = true
                        break
                    } else
                        LandingPageActivity.isNotificationDetail = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Notification-update", true)) {
                        LandingPageActivity.isNotificationUpdate = true
                        break
                    } else
                        LandingPageActivity.isNotificationUpdate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Incentive-create", true)) {
                        LandingPageActivity.isIncentiveCreate = true
                        break
                    } else
                        LandingPageActivity.isIncentiveCreate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Incentive-list", true)) {
                        LandingPageActivity.isIncentiveList = true
                        break
                    } else
                        LandingPageActivity.isIncentiveList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Incentive-delete", true)) {
                        LandingPageActivity.isIncentiveDelete = true
                        break
                    } else
                        LandingPageActivity.isIncentiveDelete = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    // isIncentiveExport also gates the incentives card.
                    if (permission.trim().isNotEmpty() && permission.trim().equals("Incentive-export", true)) {
                        LandingPageActivity.isIncentiveExport = true
                        break
                    } else
                        LandingPageActivity.isIncentiveExport = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("ProductIncentiveReport-create", true)) {
                        LandingPageActivity.isProductIncentiveCreate = true
                        break
                    } else
                        LandingPageActivity.isProductIncentiveCreate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("ProductIncentiveReport-list", true)) {
                        LandingPageActivity.isProductIncentiveList = true
                        break
                    } else
                        LandingPageActivity.isProductIncentiveList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("ProductIncentiveReport-delete", true)) {
                        LandingPageActivity.isProductIncentiveDelete = true
                        break
                    } else
                        LandingPageActivity.isProductIncentiveDelete = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("ProductIncentiveReport-export", true)) {
                        LandingPageActivity.isProductIncentiveExport = true
                        break
                    } else
                        LandingPageActivity.isProductIncentiveExport = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CollectionIncentiveReport-create", true)) {
                        LandingPageActivity.isCollectionIncentiveCreate = true
                        break
                    } else
                        LandingPageActivity.isCollectionIncentiveCreate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CollectionIncentiveReport-list", true)) {
                        LandingPageActivity.isCollectionIncentiveList = true
                        break
                    } else
                        LandingPageActivity.isCollectionIncentiveList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CollectionIncentiveReport-delete", true)) {
                        LandingPageActivity.isCollectionIncentiveDelete = true
                        break
                    } else
                        LandingPageActivity.isCollectionIncentiveDelete = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("CollectionIncentiveReport-export", true)) {
                        LandingPageActivity.isCollectionIncentiveExport = true
                        break
                    } else
                        LandingPageActivity.isCollectionIncentiveExport = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("ProductTargetIncentiveReport-create", true)) {
                        LandingPageActivity.isProductTargetIncentiveCreate = true
                        break
                    } else
                        LandingPageActivity.isProductTargetIncentiveCreate = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("ProductTargetIncentiveReport-list", true)) {
                        LandingPageActivity.isProductTargetIncentiveList = true
                        break
                    } else
                        LandingPageActivity.isProductTargetIncentiveList = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("ProductTargetIncentiveReport-delete", true)) {
                        LandingPageActivity.isProductTargetIncentiveDelete = true
                        break
                    } else
                        LandingPageActivity.isProductTargetIncentiveDelete = false
                }

                for (permission in LandingPageActivity.rolePermissionList) {
                    if (permission.trim().isNotEmpty() && permission.trim().equals("ProductTargetIncentiveReport-export", true)) {
                        LandingPageActivity.isProductTargetIncentiveExport = true
                        break
                    } else
                        LandingPageActivity.isProductTargetIncentiveExport = false
                }

            } else {
                //No Role Permission List is available
                removeAllPermission()
            }
        }

        //Rebuild the navigation drawer menu for the updated permissions
        mActivity.addMenuItemInNavMenuDrawer()
        mActivity.applyFontToMenuItem()
        // The !! throws if the activity has no navigation view to hand back.
        val navigationView = mActivity.getNavigationView()!!
        mActivity.setupDrawerContent(navigationView)
        // Runs last, so the cards reflect the flags that were just written.
        updateDashboardCardVisibility()
    }

    /**
     * Used for admins. It sets to true the same flags that processRolePermission resolves from the
     * permission keys.
     */
    private fun grantAllPermission() {
        LandingPageActivity.isInquiryCreate = true
        LandingPageActivity.isInquiryList = true
        LandingPageActivity.isInquiryDetail = true
        LandingPageActivity.isInquiryDelete = true
        LandingPageActivity.isInquiryUpdate = true
        LandingPageActivity.isInquiryExport = true
        LandingPageActivity.productCatalogView = true
        LandingPageActivity.isPinCodeList = true
        LandingPageActivity.isCityList = true
        LandingPageActivity.isDistrictList = true
        LandingPageActivity.isStateList = true
        LandingPageActivity.isTolaCreate = true
        LandingPageActivity.isTolaList = true
        LandingPageActivity.isTolaDetail = true
        LandingPageActivity.isTolaDelete = true
        LandingPageActivity.isTolaUpdate = true
        LandingPageActivity.isTolaExport = true
        LandingPageActivity.isCustomerCreate = true
        LandingPageActivity.isCustomerList = true
        LandingPageActivity.isCustomerDetail = true
        LandingPageActivity.isCustomerDelete = true
        LandingPageActivity.isCustomerUpdate = true
        LandingPageActivity.isCustomerHistoryList = true
        LandingPageActivity.isCustomerHistoryDetail = true
        LandingPageActivity.isCollectionCreate = true
        LandingPageActivity.isCollectionList = true
        LandingPageActivity.isCollectionDetail = true
        LandingPageActivity.isCollectionDelete = true
        LandingPageActivity.isCollectionUpdate = true
        LandingPageActivity.isCollectionExport = true
        LandingPageActivity.isStoreCreate = true
        LandingPageActivity.isStoreList = true
        LandingPageActivity.isStoreDetail = true
        LandingPageActivity.isStoreDelete = true
        LandingPageActivity.isStoreUpdate = true
        LandingPageActivity.isDepositCreate = true
        LandingPageActivity.isDepositList = true
        LandingPageActivity.isDepositDetail = true
        LandingPageActivity.isDepositDelete = true
        LandingPageActivity.isDepositUpdate = true
        LandingPageActivity.isDepositExport = true
        LandingPageActivity.isCashSalesCreate = true
        LandingPageActivity.isCashSalesList = true
        LandingPageActivity.isCashSalesDetail = true
        LandingPageActivity.isCashSalesDelete = true
        LandingPageActivity.isCashSalesUpdate = true
        LandingPageActivity.isCashSalesExport = true
        LandingPageActivity.isSalesTargetCreate = true
        LandingPageActivity.isSalesTargetList = true
        LandingPageActivity.isSalesTargetDelete = true
        LandingPageActivity.isSalesTargetExport = true
        LandingPageActivity.isNotificationList = true
        LandingPageActivity.isNotificationDetail = true
        LandingPageActivity.isNotificationUpdate = true
        LandingPageActivity.isIncentiveCreate = true
        LandingPageActivity.isIncentiveList = true
        LandingPageActivity.isIncentiveDelete = true
        LandingPageActivity.isIncentiveExport = true

        LandingPageActivity.isProductIncentiveCreate = true
        LandingPageActivity.isProductIncentiveList = true
        LandingPageActivity.isProductIncentiveDelete = true
        LandingPageActivity.isProductIncentiveExport = true

        LandingPageActivity.isCollectionIncentiveCreate = true
        LandingPageActivity.isCollectionIncentiveList = true
        LandingPageActivity.isCollectionIncentiveDelete = true
        LandingPageActivity.isCollectionIncentiveExport = true

        LandingPageActivity.isProductTargetIncentiveCreate = true
        LandingPageActivity.isProductTargetIncentiveList = true
        LandingPageActivity.isProductTargetIncentiveDelete = true
        LandingPageActivity.isProductTargetIncentiveExport = true
    }

    /**
     * Used when a non-admin has an empty permission list, for example after a failed refresh.
     * Every card gated by these flags is then hidden.
     */
    private fun removeAllPermission() {
        LandingPageActivity.isInquiryCreate = false
        LandingPageActivity.isInquiryList = false
        LandingPageActivity.isInquiryDetail = false
        LandingPageActivity.isInquiryDelete = false
        LandingPageActivity.isInquiryUpdate = false
        LandingPageActivity.isInquiryExport = false
        LandingPageActivity.productCatalogView = false
        LandingPageActivity.isPinCodeList = false
        LandingPageActivity.isCityList = false
        LandingPageActivity.isDistrictList = false
        LandingPageActivity.isStateList = false
        LandingPageActivity.isTolaCreate = false
        LandingPageActivity.isTolaList = false
        LandingPageActivity.isTolaDetail = false
        LandingPageActivity.isTolaDelete = false
        LandingPageActivity.isTolaUpdate = false
        LandingPageActivity.isTolaExport = false
        LandingPageActivity.isCustomerCreate = false
        LandingPageActivity.isCustomerList = false
        LandingPageActivity.isCustomerDetail = false
        LandingPageActivity.isCustomerDelete = false
        LandingPageActivity.isCustomerUpdate = false
        LandingPageActivity.isCustomerHistoryList = false
        LandingPageActivity.isCustomerHistoryDetail = false
        LandingPageActivity.isCollectionCreate = false
        LandingPageActivity.isCollectionList = false
        LandingPageActivity.isCollectionDetail = false
        LandingPageActivity.isCollectionDelete = false
        LandingPageActivity.isCollectionUpdate = false
        LandingPageActivity.isCollectionExport = false
        LandingPageActivity.isStoreCreate = false
        LandingPageActivity.isStoreList = false
        LandingPageActivity.isStoreDetail = false
        LandingPageActivity.isStoreDelete = false
        LandingPageActivity.isStoreUpdate = false
        LandingPageActivity.isDepositCreate = false
        LandingPageActivity.isDepositList = false
        LandingPageActivity.isDepositDetail = false
        LandingPageActivity.isDepositDelete = false
        LandingPageActivity.isDepositUpdate = false
        LandingPageActivity.isDepositExport = false
        LandingPageActivity.isCashSalesCreate = false
        LandingPageActivity.isCashSalesList = false
        LandingPageActivity.isCashSalesDetail = false
        LandingPageActivity.isCashSalesDelete = false
        LandingPageActivity.isCashSalesUpdate = false
        LandingPageActivity.isCashSalesExport = false
        LandingPageActivity.isSalesTargetCreate = false
        LandingPageActivity.isSalesTargetList = false
        LandingPageActivity.isSalesTargetDelete = false
        LandingPageActivity.isSalesTargetExport = false
        LandingPageActivity.isNotificationList = false
        LandingPageActivity.isNotificationDetail = false
        LandingPageActivity.isNotificationUpdate = false
        LandingPageActivity.isIncentiveCreate = false
        LandingPageActivity.isIncentiveList = false
        LandingPageActivity.isIncentiveDelete = false
        LandingPageActivity.isIncentiveExport = false

        LandingPageActivity.isProductIncentiveCreate = false
        LandingPageActivity.isProductIncentiveList = false
        LandingPageActivity.isProductIncentiveDelete = false
        LandingPageActivity.isProductIncentiveExport = false

        LandingPageActivity.isCollectionIncentiveCreate = false
        LandingPageActivity.isCollectionIncentiveList = false
        LandingPageActivity.isCollectionIncentiveDelete = false
        LandingPageActivity.isCollectionIncentiveExport = false

        LandingPageActivity.isProductTargetIncentiveCreate = false
        LandingPageActivity.isProductTargetIncentiveList = false
        LandingPageActivity.isProductTargetIncentiveDelete = false
        LandingPageActivity.isProductTargetIncentiveExport = false
    }

    // The divider between two paired cards is hidden as soon as either card is hidden.
    private fun updateDashboardCardVisibility() {
        // Dividers are shown first on each call and then hidden when either paired card is
        // hidden, so a divider comes back once both flags turn true again. Every view is
        // dereferenced with !!, so this must run only after the layouts and dividers are bound.
        viewInquiryTola!!.visibility = View.VISIBLE
        viewCollectionDeposit!!.visibility = View.VISIBLE
        viewTargetIncentive!!.visibility = View.VISIBLE
        // Inquiry and tola share viewInquiryTola. For example, with isInquiryList true and
        // isTolaList false, the inquiry card shows while the tola card and the divider are hidden.
        if (LandingPageActivity.isInquiryList) {
            layoutPendingInquiry!!.visibility = View.VISIBLE
        } else {
            layoutPendingInquiry!!.visibility = View.GONE
            viewInquiryTola!!.visibility = View.GONE
        }

        if (LandingPageActivity.isTolaList) {
            layoutPendingTola!!.visibility = View.VISIBLE
        } else {
            layoutPendingTola!!.visibility = View.GONE
            viewInquiryTola!!.visibility = View.GONE
        }

        // Collection and deposit share viewCollectionDeposit under the same rule.
        if (LandingPageActivity.isCollectionList) {
            layoutCollection!!.visibility = View.VISIBLE
        } else {
            layoutCollection!!.visibility = View.GONE
            viewCollectionDeposit!!.visibility = View.GONE
        }

        if (LandingPageActivity.isDepositList) {
            layoutDeposit!!.visibility = View.VISIBLE
        } else {
            layoutDeposit!!.visibility = View.GONE
            viewCollectionDeposit!!.visibility = View.GONE
        }

        // The target and incentives cards share viewTargetIncentive under the same rule.
        if (LandingPageActivity.isSalesTargetExport) {
            layoutTargetVsAchievement!!.visibility = View.VISIBLE
        } else {
            layoutTargetVsAchievement!!.visibility = View.GONE
            viewTargetIncentive!!.visibility = View.GONE
        }

        if (LandingPageActivity.isIncentiveExport) {
            layoutIncentives!!.visibility = View.VISIBLE
        } else {
            layoutIncentives!!.visibility = View.GONE
            viewTargetIncentive!!.visibility = View.GONE
        }

        // Cash sales has no divider, so only its own card is toggled.
        if (LandingPageActivity.isCashSalesList) {
            layoutCashSales!!.visibility = View.VISIBLE
        } else {
            layoutCashSales!!.visibility = View.GONE
        }

        // The notification icon lives on the activity. This method only ever hides the counter; it
        // never makes it visible.
        if (LandingPageActivity.isNotificationList) {
            mActivity.getIvNotification()!!.visibility = View.VISIBLE
        } else {
            mActivity.getIvNotification()!!.visibility = View.GONE
            mActivity.getTvNotificationCounter()!!.visibility = View.GONE
        }
    }

    /**
     * Copies a company's id and name into the state fields. A null id clears both fields. A null
     * or blank name clears only the name. For example, id "5" and name "  North " give stateId "5"
     * and stateName "North".
     */
    private fun setCompanyData(companyData: CompanyData) {
        if (companyData.id != null) {
            selectedStateId = companyData.id!!
            if (companyData.name != null && !companyData.name.isNullOrBlank() && !companyData.name!!.trim()
                    .equals("", ignoreCase = true)
            ) {
                selectedStateName = companyData.name!!.trim()
            } else {
                selectedStateName = ""
            }
        } else {
            selectedStateId = ""
            selectedStateName = ""
        }
    }

    /**
     * Store values are copied only when the profile has exactly one store. With zero or several
     * stores, the earlier values stay as they were. The company step runs afterwards either way.
     */
    private fun refreshContent() {
        if (LandingPageActivity.profileStoreList.isNotEmpty() && LandingPageActivity.profileStoreList.size == 1) {
            selectedStoreId =
                if (LandingPageActivity.profileStoreList[0].storeId != null && !LandingPageActivity.profileStoreList[0].storeId.isNullOrBlank()) {
                    LandingPageActivity.profileStoreList[0].storeId!!.trim()
                } else {
                    ""
                }

            selectedStoreName =
                if (LandingPageActivity.profileStoreList[0].storeName != null && !LandingPageActivity.profileStoreList[0].storeName.isNullOrBlank()) {
                    LandingPageActivity.profileStoreList[0].storeName!!.trim()
                } else {
                    ""
                }
        }
        setDefaultCompany()
    }

    /**
     * Copies a company into the state fields only when the list holds exactly one company.
     */
    private fun setDefaultCompany() {
        if (LandingPageActivity.companyList.isNotEmpty() && LandingPageActivity.companyList.size == 1) {
            setCompanyData(LandingPageActivity.companyList[0])
        }
    }

    /**
     * A suspended connection triggers nothing here.
     */
    override fun onConnectionSuspended(i: Int) {}

    /**
     * @desc Getting current address in background using coroutines
     */
    inner class AddressProcessing : CoroutineScope {

        /**
         * Created together with the instance, so each AddressProcessing has its own loader.
         * onPostExecute hides it on both outcomes.
         */
        val mCustomLoaderDialog: CustomLoaderDialog = CustomLoaderDialog(mActivity)
        var locationName: String = ""
        var id: String = ""
        var action: String = ""
        private var job: Job = Job()

        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main + job

        // Runs the pre-execute, background and post-execute steps in order
        fun execute(localId: String, localAction: String): Job = launch {
            id = localId
            action = localAction
            onPreExecute()
            val result = doInBackground()
            onPostExecute(result)
        }

        /**
         * Geocoder.getFromLocation blocks, so it runs on Dispatchers.IO. At most one address is
         * requested for the current coordinates.
         */
        private suspend fun doInBackground(): Boolean = withContext(Dispatchers.IO) {

            // Update Location based on latitude and longitude
            val gcd = Geocoder(context, Locale.getDefault())
            locationName = ""
            try {
                // The coordinates are read when this line runs on the IO thread, so an update
                // arriving after the tap is the one that gets geocoded.
                val addresses: List<Address> = gcd.getFromLocation(
                    currentLatitude,
                    currentLongitude, 1
                )
                // No address yields false, and onPostExecute then makes the buttons clickable
                // without posting anything.
                if (addresses.isEmpty()) {
                    return@withContext false
                } else {
                    for (address in addresses) {
                        // The geocoder's address for the fix is used, as Utils.getAddressFromLatLng
                        // does: it lies near the fix, seldom exactly on it.
                        run {
                            try {
                                // Parts are appended in a fixed order, joined with ", ", and null
                                // or empty parts are skipped, while repeated parts are kept.
                                // Example: subThoroughfare "12", thoroughfare "Mill Road",
                                // featureName "12" and locality "Riverton" give "12, Mill Road,
                                // 12, Riverton".
                                if (address.subThoroughfare != null && !address.subThoroughfare.equals("")) {
                                    locationName = address.subThoroughfare
                                }
                                if (address.thoroughfare != null && !address.thoroughfare.equals("")) {
                                    // isNullOrBlank lets a following part replace a
                                    // whitespace-only name instead of being appended to it.
                                    if (locationName.isNullOrBlank()) {
                                        locationName = address.thoroughfare
                                    } else {
                                        locationName += ", " + address.thoroughfare
                                    }
                                }
                                if (address.featureName != null && !address.featureName.equals("")) {
                                    if (locationName.isNullOrBlank()) {
                                        locationName = address.featureName
                                    } else {
                                        locationName += ", " + address.featureName
                                    }
                                }
                                if (address.subLocality != null && !address.subLocality.equals("")) {
                                    if (locationName.isNullOrBlank()) {
                                        locationName = address.subLocality
                                    } else {
                                        locationName += ", " + address.subLocality
                                    }
                                }
                                if (address.locality != null && !address.locality.equals("")) {
                                    if (locationName.isNullOrBlank()) {
                                        locationName = address.locality
                                    } else {
                                        locationName += ", " + address.locality
                                    }
                                }
                            } catch (e: Exception) {
                            }
                            // Stops at the first address, the one nearest the fix.
                            break
                        }
                    }

                }
            } catch (e: IOException) {
                // A network or service IOException yields false. Other exceptions raised while
                // building the name are swallowed by the inner catch, and keep whatever was built
                // so far.
                return@withContext false
            }

            // Returns true even when every address field was empty; onPostExecute treats the
            // resulting empty name as a non-posting outcome.
            true
        }

        private fun onPreExecute() {
            // Shown on the main thread before the IO switch. This is the one loader in the class
            // shown with true.
            mCustomLoaderDialog.show(true)
        }

        private fun onPostExecute(isSuccess: Boolean?) {

            // The result comes from doInBackground and is never null. Both branches hide the
            // loader only when it reports that it is showing.
            if (isSuccess!!) {
                if (mCustomLoaderDialog.isShowing())
                    mCustomLoaderDialog.hide()

                // A name that is empty after trimming, for example "   ", counts as no address.
                // The post is made only with a real name, and on that path this method leaves both
                // buttons unclickable.
                if (!locationName.trim().equals("", true)) {
                    insertActivityLogAPICall(locationName)
                } else {
                    tvDayStart!!.isClickable = true
                    tvDayEnd!!.isClickable = true
                }
            } else {
                if (mCustomLoaderDialog.isShowing())
                    mCustomLoaderDialog.hide()
                tvDayStart!!.isClickable = true
                tvDayEnd!!.isClickable = true
            }
        }

    }

}
