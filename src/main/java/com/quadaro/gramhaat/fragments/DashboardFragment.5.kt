package com.quadaro.gramhaat.fragments

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.gpsTracker.GpsTracker

class DashboardFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private var layoutSwipeRefresh: SwipeRefreshLayout? = null
    lateinit var mActivity: LandingPageActivity
    lateinit var utils: Utils
    private var mGoogleApiClient: GoogleApiClient? = null
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private var mLocationRequest: LocationRequest? = null
    private var mLocationCallback: LocationCallback? = null
    private val REQUEST_FINE_LOCATION: Int
    private val CONNECTION_FAILURE_RESOLUTION_REQUEST: Int
    private var isGPSOn = false
    /**
     * Stays 0.0 until one of the location paths below writes a fix.
     */
    var currentLatitude = 0.0
    var currentLongitude = 0.0

    override fun onRefresh() {
        if (utils.isConnectingToInternet(mActivity)) {
            rolePermissionPullRefreshAPICall()
        } else {
            // No refresh call is made on this path, so the spinner must be stopped here or it
            // keeps spinning.
            layoutSwipeRefresh!!.isRefreshing = false
            // The message language is chosen by comparing the session language with the Hindi
            // label string.
            if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_hindi))
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection_english))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isAdded) {
            isGPSProviderEnable(mActivity)
            // Paired with disconnect in onPause. onConnected then refreshes the location each time
            // the fragment resumes.
            mGoogleApiClient!!.connect()
        }
    }

    override fun onPause() {
        super.onPause()
        // Only disconnects if connected, so a pause before the connection finishes does nothing
        // here.
        if (mGoogleApiClient!!.isConnected) {
            mGoogleApiClient!!.disconnect()
        }
    }

    /**
     * Same as isGPSProviderEnable, but also prompts to open location settings when both providers
     * are off.
     */
    private fun statusCheck(mActivity: AppCompatActivity) {
        val manager = mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var gps_enabled = false
        var network_enabled = false
        // Each provider is probed in its own try, so an exception from one leaves only that flag
        // false.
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
        // Either provider counts, so isGPSOn is true even when only network location is on.
        if (gps_enabled || network_enabled) {
            isGPSOn = true
            // checkPermissions starts its own async fetch, so the GpsTracker values read below can
            // later be replaced by that fetch's result.
            if (checkPermissions()) {
                val gpsTracker = GpsTracker(mActivity)
                if (gpsTracker.canGetLocation()) {
                    currentLatitude = gpsTracker.getLatitude()
                    currentLongitude = gpsTracker.getLongitude()
                }
            }
        }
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
     * Runs after connect() in onResume succeeds. It takes the last known location, and only when
     * there is none does it subscribe for updates.
     */
    override fun onConnected(bundle: Bundle?) {
        try {
            if (checkPermissions()) {
                // Passing mActivity scopes the listener to the activity, so it is removed when the
                // activity stops and no result is delivered after that.
                mFusedLocationClient!!.lastLocation
                        .addOnSuccessListener(mActivity) { location ->
                            if (location != null) {
                                currentLatitude = location.latitude
                                currentLongitude = location.longitude
                            } else {
                                // Looper.myLooper() here is the looper of the thread running the
                                // success listener, so updates arrive on that same thread.
                                mFusedLocationClient!!.requestLocationUpdates(mLocationRequest!!, mLocationCallback!!, Looper.myLooper())
                            }
                        }
            }
        } catch (ex: SecurityException) {
            ex.printStackTrace()
        }
    }

    private fun requestPermissions() {
        // A request is made only when neither fine nor coarse is held, and only fine is asked for.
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

    private fun showExplanation(title: String, message: String, permission: String, permissionRequestCode: Int) {
        val builder = AlertDialog.Builder(mActivity)
        builder.setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok) { _, _ -> requestPermission(permission, permissionRequestCode) }
        builder.create().show()
    }

    private fun requestPermission(permissionName: String, permissionRequestCode: Int) {
        ActivityCompat.requestPermissions(mActivity, arrayOf(permissionName), permissionRequestCode)
    }

    /**
     * If any result is denied, every permission in the request is inspected. A permission with no
     * rationale that is still not granted is treated as set to never ask again, and the user is
     * sent to app settings.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (permissions.isEmpty()) {
            return
        }

        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                var permanentlydenied = false
                for (perm in permissions) {
                    // A rationale is offered only after an earlier plain denial. No rationale plus
                    // no grant is how "never ask again" is detected.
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
                                // NEW_TASK lets the settings screen open as its own task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                            })
                            .setNegativeButton("Cancel", null)
                            .setCancelable(false)
                            .create()
                            .show()
                }
                // Stops at the first denied result, so the location fetch below runs only when
                // every result was granted.
                return
            }
        }
        if (requestCode == REQUEST_FINE_LOCATION) {
            when {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                grantResults.isEmpty() ->
                    Log.i("My Check In", "User interaction was cancelled.")
                grantResults[0] == PackageManager.PERMISSION_GRANTED -> { // permission was granted
                    if (checkPermissions()) {
                        try {
                            mFusedLocationClient!!.lastLocation
                                    .addOnSuccessListener(mActivity) { location ->
                                        if (location != null) {
                                            currentLatitude = location.latitude
                                            currentLongitude = location.longitude
                                        } else {
                                            // A fresh callback replaces any earlier one, and
                                            // updates are requested with this new instance.
                                            mLocationCallback = object : LocationCallback() {
                                                override fun onLocationResult(locationResult: LocationResult) {
                                                    // Each update re-checks permission, and through
                                                    // checkPermissions this also starts another
                                                    // last-location read.
                                                    if (checkPermissions()) {
                                                        val newLocation = locationResult.lastLocation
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
     * Returns true when either fine or coarse location is granted, so coarse alone counts. It also
     * starts an async last-location read whose listener overwrites the coordinates later, after
     * this method has already returned.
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

            // The outcome of the resolution screen comes back to the activity under
            // CONNECTION_FAILURE_RESOLUTION_REQUEST.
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
     * A direct location push. It overwrites whatever any other path stored.
     */
    override fun onLocationChanged(location: Location) {
        currentLatitude = location.latitude
        currentLongitude = location.longitude
    }

    /**
     * The dialog is not cancelable, so only Yes or No can close it.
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
}
