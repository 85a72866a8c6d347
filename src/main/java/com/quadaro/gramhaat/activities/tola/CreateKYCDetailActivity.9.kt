package com.quadaro.gramhaat.activities.tola

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.database.Cursor
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.gpsTracker.GpsTracker
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import okhttp3.MultipartBody

/**
 * Holds the last known position in currentLatitude/currentLongitude. Both stay 0.0 until a fix
 * arrives from GpsTracker, the fused client or onLocationChanged, and every later fix overwrites
 * them.
 */
class CreateKYCDetailActivity : AppCompatActivity(), CoroutineScope by MainScope(), GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks,
    LocationListener {

    private val CONNECTION_FAILURE_RESOLUTION_REQUEST = 0
    private val REQUEST_FINE_LOCATION = 0
    private var isGPSOn = false
    private var currentLatitude = 0.0
    private var currentLongitude = 0.0
    private var mLocationRequest: LocationRequest? = null
    private var mLocationCallback: LocationCallback? = null
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    var mActivity: CreateKYCDetailActivity? = null
    var utils: Utils? = null

    /**
     * getColumnIndexOrThrow throws when the DATA column is absent, so the index is never -1. The
     * result is "" when the query returns no cursor or the row holds null, so it is never null.
     */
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
            // Runs even if the query or a column read throws, so the cursor is never leaked.
            cursor?.close()
        }
    }



    private fun uploadMaskAadharCardAPICall(attachment: File) {
        // mActivity and utils must be assigned before this runs, or the !! throws before the
        // loader is shown.
        val loaderDialog = CustomLoaderDialog(mActivity!!)
        loaderDialog.show(false)
        val apiEndPoint = RetrofitClient.apiEndPoint
        val files: MutableList<MultipartBody.Part> = ArrayList<MultipartBody.Part>()
        files.add(utils!!.prepareFilePart(attachment))
        // The session token goes out as a Bearer credential. The callback gets the loader dialog
        // so the dialog can be handled when the upload finishes.
        apiEndPoint.uploadDocument(files, "Bearer " + SessionManager.token)
            .enqueue(UploadMaskAadharCardCallback(loaderDialog, this))
    }

    /**
     * Counts location as on when either the GPS or the network provider is enabled. Only when both
     * are off does it prompt the user to open location settings.
     */
    private fun statusCheck(mActivity: AppCompatActivity) {
        val manager = (mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        var gpsEnabled = false
        var networkEnabled = false
        try {
            // isProviderEnabled can throw. The catch leaves the flag false, so a failing check
            // counts as a disabled provider.
            gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        if (gpsEnabled || networkEnabled) {
            isGPSOn = true
            // checkPermissions also starts an asynchronous fused last-location lookup, which may
            // overwrite the GpsTracker coordinates set below.
            if (checkPermissions()) {
                val gps = GpsTracker(mActivity)
                if (gps.canGetLocation()) {
                    currentLatitude = gps.latitude
                    currentLongitude = gps.longitude
                }
            }
        }

        if (!gpsEnabled && !networkEnabled) {
            isGPSOn = false
            val dialog = AlertDialog.Builder(mActivity)
            dialog.setMessage("Your GPS seems to be disabled, you have to enable it?")
            dialog.setPositiveButton("Yes") { paramDialogInterface, paramInt ->
                this@CreateKYCDetailActivity.startActivity(
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                )
            }
            // A null listener means "No" only dismisses the dialog, and isGPSOn stays false.
            dialog.setNegativeButton("No", null)
            dialog.show()
        }
    }

    /**
     * Same provider check as statusCheck, but it never shows a dialog when both providers are off.
     */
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

    override fun onConnected(bundle: Bundle?) {
        try {
            if (checkPermissions()) {
                // The listener is tied to the activity, so it is removed when the activity stops.
                mFusedLocationClient!!.lastLocation.addOnSuccessListener(
                    mActivity!!
                ) { location ->
                    if (location != null) {
                        currentLatitude = location.latitude
                        currentLongitude = location.longitude
                    } else {
                        // A null last location means there is no cached fix, so active updates are
                        // requested instead. mLocationRequest and mLocationCallback must be
                        // non-null by then. Looper.myLooper() delivers callbacks on the looper of
                        // the thread running this listener.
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
        // Asks only when both fine and coarse are missing. Holding either one is treated as
        // already granted.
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
            // True after an earlier denial that was not marked "don't ask again", so the
            // explanation dialog is shown before asking again.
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

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var fourceStop = false
        // An empty permissions array means the request was interrupted, so there is nothing to
        // process.
        if (permissions.isEmpty()) {
            return
        }
        if (grantResults.isNotEmpty()) {
            for (grantResult in grantResults) {
                // Any single denied result sends all requested permissions through the checks
                // below.
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    for (permission in permissions) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                mActivity!!, permission!!
                            )
                        ) {
                            //denied
                            Log.e("denied", permission)
                        } else {
                            // A permission that is still denied and gets no rationale is taken to
                            // be permanently denied. Only the settings screen can grant it then.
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
                    // Shows one non-cancelable dialog that links to this app's details page in
                    // system settings.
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
                    // Stops after the first denied result. The location branch below is reached
                    // only when every result was granted.
                    return
                }
            }
        }
        if (requestCode == REQUEST_FINE_LOCATION) {
            // Reached when permissions is non-empty but grantResults is empty, which happens when
            // the user cancelled the dialog.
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
                                // Assigned here because onConnected and checkPermissions both use
                                // mLocationCallback with !! when the last location is null.
                                mLocationCallback = object : LocationCallback() {
                                    override fun onLocationResult(locationResult: LocationResult) {

                                        // Permission can be revoked while updates are running, so
                                        // each batch is checked again before use.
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
                                        // Results are in time order, so the cache ends up holding
                                        // the newest location in the batch.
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

    /**
     * Returns false only when neither fine nor coarse location is granted. Otherwise it returns
     * true right away, while a last-location lookup it started completes in the background.
     */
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
                    // Calling this again re-checks permission before requesting updates. It also
                    // starts one more last-location lookup.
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

    /**
     * Play services errors that can be resolved open a resolution screen. The outcome comes back
     * under CONNECTION_FAILURE_RESOLUTION_REQUEST.
     */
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

    override fun onLocationChanged(location: Location) {
        currentLatitude = location.latitude
        currentLongitude = location.longitude
    }

    private fun buildAlertMessageHighAccuracyGps(mActivity: AppCompatActivity) {
        val builder = AlertDialog.Builder(mActivity)
        // Not cancelable, so the user must choose either to open location settings or to dismiss.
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
}
