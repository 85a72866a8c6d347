package com.quadaro.gramhaat.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.collection.CollectionDashboardActivity
import com.quadaro.gramhaat.activities.common.CashSalesListActivity
import com.quadaro.gramhaat.activities.common.InquiryListActivity
import com.quadaro.gramhaat.activities.deposit.DepositDashboardActivity
import com.quadaro.gramhaat.activities.report.TargetAchievementCountActivity
import com.quadaro.gramhaat.activities.tola.TolaListActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils

class DashboardFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    var currentLatitude = 0.0
    var currentLongitude = 0.0
    private var isGPSOn = false
    lateinit var mActivity: LandingPageActivity
    lateinit var utils: Utils
    private var selectedRoleId = 0
    /**
     * Shared by every card launch below. Attendance and card visibility reload only when the
     * opened screen returns RESULT_CANCELED, which is also what a plain back press gives; any
     * other result code leaves the dashboard as it was.
     */
    private val startInquiryListResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_CANCELED) {
            attendanceDetailAPICall()
            updateDashboardCardVisibility()
        }
    }
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    private var mLocationCallback: LocationCallback? = null
    private var mLocationRequest: LocationRequest? = null
    var tvDayStart: TextView? = null
    var tvDayEnd: TextView? = null
    var currentDate = ""
    private var layoutPendingInquiry: RelativeLayout? = null
    private var layoutPendingTola: RelativeLayout? = null
    private var layoutCollection: LinearLayout? = null
    private var layoutDeposit: LinearLayout? = null
    private var layoutTargetVsAchievement: LinearLayout? = null
    private var layoutCashSales: RelativeLayout? = null
    private var selectedStoreId = ""
    private var selectedStoreName = ""
    private var selectedStateId = ""
    private var selectedStateName = ""
    private var selectedRoleName = ""

    /*
     * Sets up location updates, wires the day start/end and dashboard card clicks, then loads the dashboard data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws ClassCastException if this fragment is hosted by any activity other than
        // LandingPageActivity.
        mActivity = activity as LandingPageActivity
        utils = Utils()
        findViews(view)

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mActivity)

        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // A result with a null lastLocation throws here instead of being skipped.
                onLocationChanged(locationResult.lastLocation!!)
            }
        }

        mGoogleApiClient = GoogleApiClient.Builder(mActivity)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()

        // Asks for a high-accuracy fix every 10 s (10 * 1000 ms), but accepts updates as often as
        // every 1 s when other apps already receive them.
        mLocationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(10 * 1000.toLong()).setFastestInterval(1 * 1000.toLong())

        refreshContent()

        // Day start/end needs GPS on and a location fix before the dialog is shown
        tvDayStart!!.setOnClickListener {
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
                // another one. Nothing in this method enables them again.
                tvDayStart!!.isClickable = false
                tvDayEnd!!.isClickable = false
                dayStartDialog(mActivity)
            }
        }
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
        // Each card is gated by a static permission flag on LandingPageActivity. Without it a
        // toast is shown, in Hindi when that language is selected and in English otherwise.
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
        layoutTargetVsAchievement!!.setOnClickListener {
            // Needs the export permission and a non-empty currentDate, because the month and year
            // sent to the report are parsed from that date.
            if (LandingPageActivity.isSalesTargetExport && !currentDate.equals("", true)) {
                startInquiryListResult.launch(Intent(mActivity, TargetAchievementCountActivity::class.java)
                        .putExtras(Bundle().apply {
                            // If currentDate does not match api_date_format, parse returns null
                            // and the !! throws. The month travels as an Int, so leading zeros are
                            // dropped, while the year stays a String.
                            putInt("month", GramHaatApplication.api_date_format.parse(currentDate)
                                    ?.let { GramHaatApplication.monthIntFormat.format(it) }!!.toInt())
                            putString("year", GramHaatApplication.api_date_format.parse(currentDate)
                                    ?.let { GramHaatApplication.yearFormat.format(it) })
                            // Store, state and designation names are trimmed before being passed
                            // on, and the report is always opened as employee-wise with
                            // isDashboard set.
                            putString("storeId", selectedStoreId.trim())
                            putString("storeName", selectedStoreName.trim())
                            putString("stateId", selectedStateId.trim())
                            putString("stateName", selectedStateName.trim())
                            putInt("designationId", selectedRoleId)
                            putString("designationName", selectedRoleName.trim())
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

        // When offline, no API call is made and only a toast is shown. Card visibility is still
        // updated below, whichever branch runs.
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

        updateDashboardCardVisibility()
    }

}
