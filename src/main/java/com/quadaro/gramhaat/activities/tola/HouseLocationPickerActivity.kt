/*
 * Runs a map screen where the user fixes a house location and attaches photos, then returns a
 * HouseVerificationData to the caller through setResult. The "mode" and "module" extras decide the
 * behaviour: "insert" follows the device's fused location and lets map taps choose a point,
 * "update" and "view" load an existing record from the "data" extra, and only "view" hides
 * editing. Location fixes fill currentLatitude/currentLongitude until isLocationPicked is set.
 * Photos from the camera or gallery pass through ImageOptimizer before a Retrofit upload, and
 * confirming validates the coordinates and image list before finishing.
 */
package com.quadaro.gramhaat.activities.tola

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.extra.ImageCompressionUtil
import com.quadaro.gramhaat.image_optimizer.ImageOptimizer
import com.quadaro.gramhaat.pojo.document_upload.DocumentData
import com.quadaro.gramhaat.pojo.tola.HouseVerificationData
import com.quadaro.gramhaat.pojo.tola.HouseVerificationImage
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

import kotlinx.coroutines.launch

import okhttp3.MultipartBody

/**
 * Implements the GoogleApiClient callbacks so that connecting in onResume leads to onConnected,
 * and implements LocationListener so the LocationCallback can forward fixes straight to
 * onLocationChanged.
 */
class HouseLocationPickerActivity : AppCompatActivity(), OnMapReadyCallback, com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener,
    LocationListener {
    /**
     * Set to this in onCreate and used as the context for dialogs, toasts and the grid layout
     * manager, so it is null until onCreate runs.
     */
    internal var mActivity: HouseLocationPickerActivity? = null
    private var map: GoogleMap? = null
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    /**
     * Camera target used when the last-location task fails; it is overwritten whenever a point is
     * picked or a record is loaded.
     */
    private var defaultLocation = LatLng(-33.8523341, 151.2106085)
    private var lastKnownLocation: Location? = null
    /**
     * Set by getLocationPermission or by a granted permission result; getDeviceLocation and
     * updateLocationUI act on it.
     */
    private var locationPermissionGranted = false
    private var mLocationCallback: LocationCallback? = null
    /**
     * Markers currently drawn. previewCurrentLocationOnMap clears them before adding one, so at
     * most one home marker remains.
     */
    private val mMarkers = ArrayList<Marker>()
    private var mLocationRequest: LocationRequest? = null
    /**
     * A value of 0.0 means "not chosen": the confirm button rejects 0.0 in either coordinate, so a
     * point lying exactly on the equator or prime meridian is also refused.
     */
    private var currentLatitude = 0.0
    private var currentLongitude = 0.0
    private var mGoogleApiClient: com.google.android.gms.common.api.GoogleApiClient? = null
    private var ivBack: AppCompatImageView? = null
    private var tvTitle: AppCompatTextView? = null
    private var tvSelectCustomerHomeLocationTitle: AppCompatTextView? = null
    private var btnConfirm: AppCompatButton? = null
    /**
     * This client supplies the coordinates and periodic updates, while fusedLocationProviderClient
     * above only moves the camera in getDeviceLocation.
     */
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Request code sent by requestPermissions and matched in onRequestPermissionsResult.
     */
    private val REQUEST_FINE_LOCATION = 100
    private val CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000
    /**
     * Once true, later location fixes stop overwriting the coordinates. It is set by a confirmed
     * map tap or by loading an existing record.
     */
    private var isLocationPicked = false
    private var ivAddImage: CircleImageView? = null
    internal var listData: RecyclerView? = null
    internal var imageListAdapter: ImageListAdapter? = null
    internal var tvItemImagesTitle: AppCompatTextView? = null
    /**
     * Index of the record in the caller's list. It is read from the intent and sent back only in
     * update mode.
     */
    private var position: Int? = 0
    private var mImageCompressionUtil: ImageCompressionUtil? = null
    /**
     * Kept in the saved instance state so the camera result can still find its output file if the
     * activity is recreated while the camera app is open.
     */
    private var captureFileUri: Uri? = null
    private var imageFilePath: String = ""
    private var isGPSOn = false
    private var houseVerificationData: HouseVerificationData? = null
    internal var uploadedDocumentData: DocumentData? = null
    /**
     * Working image list. In update/view mode the adapter receives this same ArrayList, so its
     * deletions change what confirm writes into the record.
     */
    internal var houseVerificationImages = ArrayList<HouseVerificationImage>()
    internal var utils: Utils? = null
    /**
     * Defaults to "insert" when the intent has no "mode" extra. The code compares it, ignoring
     * case, with "insert", "update" and "view".
     */
    private var mode: String? = "insert"
    private var module: String? = ""
    /**
     * Scope in which optimizeImageBeforeUpload runs image optimization.
     */
    private val coroutineScope = HouseLocationPickerCoroutineScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored first so that a pending camera result delivered after recreation reads a
        // non-null Uri.
        captureFileUri = savedInstanceState?.getParcelable("captureFileUri")

        // Must be assigned before findViews, which passes mActivity to the GridLayoutManager.
        mActivity = this
        utils = Utils()
        setContentView(R.layout.activity_maps)

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // Forwards the last location of each update batch to onLocationChanged. The !! throws if a
        // batch has no last location.
        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                onLocationChanged(locationResult.lastLocation!!)
            }
        }

        // Built here but connected only in onResume, and onConnected then starts the location
        // fetch.
        mGoogleApiClient = com.google.android.gms.common.api.GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API).build()

        // High accuracy, 10 s interval, 1 s fastest interval. This request is used only when no
        // last location is available.
        mLocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(10 * 1000)
            .setFastestInterval(1 * 1000)

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        // The map arrives later in onMapReady, after onCreate returns, so any drawing that
        // receiveIntent attempts finds map still null.
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)
        // findViews must run before receiveIntent, because receiveIntent writes to the title, list
        // and button views it looks up.
        findViews()
        receiveIntent()
        ivBack!!.setOnClickListener {

            finish()
        }

        // Opens the photo chooser only when the write, read and camera checks in Utils all pass.
        // Otherwise this click does nothing further here.
        ivAddImage!!.setOnClickListener {
            if (utils!!.checkWritePermission(
                    mActivity as AppCompatActivity
                ) && utils!!.checkReadPermission(
                    mActivity as AppCompatActivity
                ) && utils!!.checkCameraPermission(
                    mActivity as AppCompatActivity
                )
            ) {
                selectPhoto()
            }
        }
        // Checks run in this order: latitude, then longitude, then images. The first failure shows
        // a localized toast and nothing is returned.
        btnConfirm!!.setOnClickListener {
            if(currentLatitude == 0.0){
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.msg_select_house_location_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.msg_select_house_location))
                }
            }
            else if(currentLongitude == 0.0){
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.msg_select_house_location_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.msg_select_house_location))
                }
            }
            else if(houseVerificationImages.isEmpty()){
                if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(mActivity!!, getString(R.string.please_select_one_image_hindi))
                } else {
                    Toast.showShortToast(mActivity!!, getString(R.string.please_select_one_image))
                }
            }
            else {
                // Reverse-geocodes the point. On any exception the address becomes the raw pair,
                // e.g. latitude 23.5 and longitude 85.25 give "23.5,85.25".
                var address = ""
                try {
                    address = utils!!.getAddressFromLatLng(mActivity!!, currentLatitude, currentLongitude)
                }
                catch (e: Exception) {
                    address = "${currentLatitude},${currentLongitude}"
                }

                // Insert builds a fresh record with id 0, tolaDetailId 0 and an empty
                // verificationDate. The user fields come from SessionManager, and their !! throws
                // if the session lacks them.
                if(mode != null && !mode!!.isBlank() && mode.equals("insert", ignoreCase = true)){
                    houseVerificationData = HouseVerificationData()
                    houseVerificationData!!.id = 0
                    houseVerificationData!!.tolaDetailId = 0
                    houseVerificationData!!.verificationDate = ""
                    houseVerificationData!!.userId = SessionManager.id!!
                    houseVerificationData!!.userName = SessionManager.name!!
                    houseVerificationData!!.userNameHi = SessionManager.nameHi!!
                    houseVerificationData!!.address = address
                    houseVerificationData!!.latitude = currentLatitude.toString()
                    houseVerificationData!!.longitude = currentLongitude.toString()
                    houseVerificationData!!.houseVerificationImages = houseVerificationImages

                }
                else if(mode != null && !mode!!.isBlank() && mode.equals("update", ignoreCase = true)){
                    houseVerificationData!!.userId = SessionManager.id!!
                    houseVerificationData!!.userName = SessionManager.name!!
                    houseVerificationData!!.userNameHi = SessionManager.nameHi!!
                    houseVerificationData!!.address = address
                    houseVerificationData!!.latitude = currentLatitude.toString()
                    houseVerificationData!!.longitude = currentLongitude.toString()
                    houseVerificationData!!.houseVerificationImages = houseVerificationImages

                }
                // Position is echoed back only for updates, so the caller can replace the right
                // entry.
                if(mode != null && !mode!!.isBlank() && mode.equals("update", ignoreCase = true)){
                    intent.putExtra("position", position)
                }
                // The activity's own launch intent is reused as the result, so its original extras
                // go back along with these overrides.
                intent.putExtra("mode", mode)
                intent.putExtra("module", module)
                intent.putExtra("data", houseVerificationData)
                intent.putExtra("isCustomer", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        // Runs after receiveIntent, so this decides the add-image button's final visibility: it
        // shows only in insert or update mode.
        if(mode != null && !mode!!.isBlank() && (mode.equals("insert", ignoreCase = true)
                    || mode.equals("update", ignoreCase = true))){
            ivAddImage!!.visibility = View.VISIBLE
        }
        else{
            ivAddImage!!.visibility = View.GONE
        }
    }

    /**
     * Looks up the views, sets a 3-column grid for the image list and applies Hindi or English
     * labels.
     */
    private fun findViews(){
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        tvSelectCustomerHomeLocationTitle = findViewById(R.id.tvSelectCustomerHomeLocationTitle)
        btnConfirm = findViewById(R.id.btnConfirm)
        tvItemImagesTitle = findViewById(R.id.tvItemImagesTitle)
        ivAddImage = findViewById(R.id.ivAddImage)
        listData = findViewById(R.id.listData)
        val mLayoutManager = androidx.recyclerview.widget.GridLayoutManager(
            mActivity,
            3
        )
        listData!!.layoutManager = mLayoutManager
        listData!!.itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()
        // selectedLanguage is forced with !!, so this throws if no language has been stored in the
        // session.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvTitle!!.text = getString(R.string.lbl_house_verification_hindi)
            tvSelectCustomerHomeLocationTitle!!.text = getString(R.string.lbl_select_customers_home_location_hindi)
            tvItemImagesTitle!!.text = getString(R.string.lbl_add_images_hindi)
            btnConfirm!!.text = getString(R.string.lbl_submit_hindi)
        }
        else {
            tvTitle!!.text = getString(R.string.lbl_house_verification)
            tvSelectCustomerHomeLocationTitle!!.text = getString(R.string.lbl_select_customers_home_location)
            tvItemImagesTitle!!.text = getString(R.string.lbl_add_images)
            btnConfirm!!.text = getString(R.string.lbl_submit)
        }
    }

    /**
     * Without extras nothing changes and mode stays "insert". Otherwise it reads module and mode
     * and, for existing records, loads the saved location and images.
     */
    private fun receiveIntent(){
        if(intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("module"))
                module = intent.getStringExtra("module")

            if (intent.extras!!.containsKey("mode"))
                mode = intent.getStringExtra("mode")

            // Existing data is loaded only when mode is not insert, module is "Tola-create" or
            // "Tola-get", mode is "update" or "view", and both "position" and "data" extras exist.
            if(mode.isNullOrBlank() || !mode.equals("insert", ignoreCase = true)) {
                if(module != null && !module!!.isBlank() && (module.equals("Tola-create", ignoreCase = true)
                            || module.equals("Tola-get", ignoreCase = true))){
                    if(mode != null && !mode!!.isBlank() && (mode.equals("update", ignoreCase = true)
                                || mode.equals("view", ignoreCase = true))){
                        if (intent.extras!!.containsKey("position") && intent.extras!!.containsKey("data")) {
                            position = intent.getIntExtra("position", 0)
                            // From API 33 the typed getSerializableExtra overload is used. Older
                            // versions cast the untyped result.
                            houseVerificationData = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                intent.getSerializableExtra("data", HouseVerificationData::class.java)
                            } else {
                                intent.getSerializableExtra("data") as HouseVerificationData
                            }

                            if(houseVerificationData != null) {
                                if(houseVerificationData!!.latitude != null){
                                    currentLatitude = houseVerificationData!!.latitude!!.toDouble()
                                }
                                if (houseVerificationData!!.longitude != null){
                                    currentLongitude = houseVerificationData!!.longitude!!.toDouble()
                                }
                                if (houseVerificationData!!.address != null && !houseVerificationData!!.address.isNullOrBlank()) {
                                    tvSelectCustomerHomeLocationTitle!!.text =
                                        houseVerificationData!!.address!!.trim()
                                }
                                // Marks the loaded point as picked, so later fused location fixes
                                // leave it alone.
                                defaultLocation = LatLng(currentLatitude,
                                    currentLongitude)
                                isLocationPicked = true
                                // The map is normally still null here, so this mainly clears
                                // markers. onMapReady draws the marker once the map exists.
                                previewCurrentLocationOnMap()

                                // Copies the record's images into a new list, so deletions in the
                                // adapter do not touch the record's own list until confirm assigns
                                // it back.
                                houseVerificationImages = ArrayList()
                                if (houseVerificationData!!.houseVerificationImages != null) {
                                    if (houseVerificationData!!.houseVerificationImages!!.isNotEmpty()) {
                                        houseVerificationImages.addAll(houseVerificationData!!.houseVerificationImages!!)
                                    }
                                }
                                if (houseVerificationImages.isNotEmpty()) {
                                    tvItemImagesTitle!!.visibility = View.VISIBLE
                                    listData!!.visibility = View.VISIBLE
                                } else {
                                    tvItemImagesTitle!!.visibility = View.GONE
                                    listData!!.visibility = View.GONE
                                }
                                // The adapter is given the same list object as
                                // houseVerificationImages, not a copy.
                                imageListAdapter = ImageListAdapter(
                                    mActivity!!,
                                    houseVerificationImages
                                )
                                listData!!.adapter = imageListAdapter
                                imageListAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
            // View mode hides both the add-image and confirm buttons. Any other mode that arrives
            // with extras shows both.
            if(mode != null && !mode!!.isBlank() && mode.equals("view", ignoreCase = true)){
                ivAddImage!!.visibility = View.GONE
                btnConfirm!!.visibility = View.GONE
            }
            else{
                ivAddImage!!.visibility = View.VISIBLE
                btnConfirm!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * In editable modes the GPS check runs on every resume, so the disabled-GPS dialog returns
     * each time the user comes back with GPS still off.
     */
    override fun onResume() {
        super.onResume()
        if(mode != null && !mode!!.isBlank() && (mode.equals("insert", ignoreCase = true)
                    || mode.equals("update", ignoreCase = true))){
            statusCheck()
        }
        // Connecting leads to onConnected, which fetches the location again after every resume.
        mGoogleApiClient!!.connect()
    }

    override fun onPause() {
        super.onPause()
        // Updates are requested again from onConnected after the reconnect in onResume.
        mFusedLocationClient!!.removeLocationUpdates(mLocationCallback!!)
        // Disconnects only when connected, since a failed or pending connection may not have
        // completed.
        if (mGoogleApiClient!!.isConnected()){
            mGoogleApiClient!!.disconnect()
        }
    }

    /**
     * Saves the map's camera position, the last known location and the camera's target Uri.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Camera position and location are written only once the map is ready. The camera Uri is
        // saved in every case.
        map?.let { map ->
            outState.putParcelable(KEY_CAMERA_POSITION, map.cameraPosition)
            outState.putParcelable(KEY_LOCATION, lastKnownLocation)
        }
        outState.putParcelable("captureFileUri", captureFileUri)
        super.onSaveInstanceState(outState)
    }

    /**
     * Stores the map, installs an info window built from custom_info_contents, then sets up tap
     * handling by mode.
     */
    override fun onMapReady(map: GoogleMap) {
        this.map = map

        this.map?.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {

            // Return null here, so that getInfoContents() is called next.
            override fun getInfoWindow(arg0: Marker): View? {
                return null
            }

            override fun getInfoContents(marker: Marker): View {
                val infoWindow = layoutInflater.inflate(
                    R.layout.custom_info_contents,
                    findViewById<ViewGroup>(R.id.map), false
                )

                val title = infoWindow.findViewById<TextView>(R.id.title)
                title.text = marker.title

                val snippet = infoWindow.findViewById<TextView>(R.id.snippet)
                snippet.text = marker.snippet

                return infoWindow
            }
        })

        // In insert mode this checks permission, sets up the my-location layer, centres the camera
        // and lets map taps propose a point.
        if(mode != null && !mode!!.isBlank() && mode.equals("insert", ignoreCase = true)) {

            getLocationPermission()

            updateLocationUI()

            // Get the current location of the device and set the position of the map.
            getDeviceLocation()

            // A tap only opens a confirmation dialog. The point is applied only if the user
            // presses Yes.
            map.setOnMapClickListener { point ->
                confirmPickLocationDialog(mActivity!!, point)
            }
        }

        // For loaded update/view records this draws the saved marker, now that the map exists.
        if(module != null && !module!!.isBlank() && (module.equals("Tola-create", ignoreCase = true)
                    || module.equals("Tola-get", ignoreCase = true))) {
            if (mode != null && !mode!!.isBlank() && (mode.equals("update", ignoreCase = true)
                        || mode.equals("view", ignoreCase = true))
            ) {
                // mode can be "update" or "view" only if it came from the extras, so extras is
                // non-null when this line is reached.
                if (intent.extras!!.containsKey("position")
                    && intent.extras!!.containsKey("data")
                ) {
                    if (houseVerificationData != null) {
                        previewCurrentLocationOnMap()
                    }
                    // The empty listener means taps change nothing in update and view modes.
                    map.setOnMapClickListener { point ->
                    }
                }
            }
        }
    }

    /**
     * Clears the old markers and draws one marker at the current coordinates, then centres the
     * camera there at DEFAULT_ZOOM. With no map yet, only the clearing happens.
     */
    private fun previewCurrentLocationOnMap() {
        removeMarkers()

        // Decodes the location pin icon into a Bitmap for the marker icon.
        val b = BitmapFactory.decodeResource(
            resources, resources.getIdentifier(
                resources.getResourceName(R.mipmap.ic_location_on),
                "drawable", packageName
            )
        )
        val markerOptions = MarkerOptions().position(
            LatLng(
                currentLatitude,
                currentLongitude
            )
        )
        if(map!=null) {
            val mMarker = map!!.addMarker(markerOptions)
            // The anchor is given as fractions of the icon: 0.5 centres it horizontally and 0.1
            // places the point 10% down from the icon's top.
            mMarker!!.setAnchor(0.5f, 0.1f)
            mMarker.title = "Home Location"

            mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(b))
            mMarkers.add(mMarker)
            map!!.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        currentLatitude,
                        currentLongitude
                    ), DEFAULT_ZOOM.toFloat()
                )
            )
        }
    }

    /**
     * Gets the current location of the device, and positions the map's camera.
     */

    private fun getDeviceLocation() {
        /*
         * Get the best and most recent location of the device, which may be null in rare
         * cases when a location is not available.
         */
        try {
            // Without permission nothing happens here. Coordinates are instead filled later by the
            // permission result and connection callbacks.
            if (locationPermissionGranted) {
                val locationResult = fusedLocationProviderClient.lastLocation
                // This only moves the camera and never writes currentLatitude/currentLongitude.
                // The listener is tied to this activity's lifecycle.
                locationResult.addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        // Set the map's camera position to the current location of the device.
                        lastKnownLocation = task.result
                        // A successful task with a null location leaves the camera where it is.
                        if (lastKnownLocation != null) {
                            map?.let {
                                map!!.moveCamera(
                                    CameraUpdateFactory.newLatLngZoom(
                                        LatLng(
                                            lastKnownLocation!!.latitude,
                                            lastKnownLocation!!.longitude
                                        ), DEFAULT_ZOOM.toFloat()
                                    )
                                )
                            }
                        }
                    } else {
                        // On failure the camera goes to defaultLocation and the my-location button
                        // is turned off.
                        Log.d(TAG, "Current location is null. Using defaults.")
                        Log.e(TAG, "Exception: %s", task.exception)
                        map?.let {
                            map!!.moveCamera(
                                CameraUpdateFactory
                                    .newLatLngZoom(
                                        defaultLocation,
                                        DEFAULT_ZOOM.toFloat()
                                    )
                            )
                        }
                        map?.let {
                            map!!.uiSettings?.isMyLocationButtonEnabled = false
                        }
                    }
                }
            }
        } catch (e: SecurityException) {
            Log.e("Exception: %s", e.message, e)
        }
    }

    private fun getLocationPermission() {
        /*
         * Request location permission, so that we can get the location of the
         * device. The result of the permission request is handled by a callback,
         * onRequestPermissionsResult.
         */
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) ==
            PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Either fine or coarse permission counts as granted here, although requestPermissions
            // asks only for fine.
            locationPermissionGranted = true
        } else {
            requestPermissions()
        }
    }

    /**
     * Reuses the dialog_remove_item layout with house-verification texts. It cannot be cancelled,
     * so only Yes or No closes it.
     */
    private fun confirmPickLocationDialog(mActivity: AppCompatActivity, point: LatLng) {
        val dialogMain = Dialog(mActivity)
        dialogMain.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogMain.setContentView(R.layout.dialog_remove_item)
        dialogMain.setCancelable(false)
        val tvCancelDialog = dialogMain.findViewById(R.id.tvCancelDialog) as TextView
        val btnYesCancelDialog =
            dialogMain.findViewById(R.id.btnYesCancelDialog) as AppCompatTextView
        val btnNoCancelDialog =
            dialogMain.findViewById(R.id.btnNoCancelDialog) as AppCompatTextView
        val tvTitle =
            dialogMain.findViewById(R.id.tvTitle) as TextView
        tvTitle.visibility = View.VISIBLE

        if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)) {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_house_verification_hindi)
            tvCancelDialog.text = GramHaatApplication.resource.getString(R.string.msg_confirm_choose_location_hindi)
            btnNoCancelDialog.text = GramHaatApplication.resource.getString(R.string.lbl_no_hindi)
            btnYesCancelDialog.text = GramHaatApplication.resource.getString(R.string.lbl_yes_hindi)
        } else {
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_house_verification)
            tvCancelDialog.text =
                GramHaatApplication.resource.getString(R.string.msg_confirm_choose_location)
            btnNoCancelDialog.text =
                GramHaatApplication.resource.getString(R.string.lbl_no)
            btnYesCancelDialog.text =
                GramHaatApplication.resource.getString(R.string.lbl_yes)
        }


        // Yes sets isLocationPicked before drawing, so later fused fixes do not move the chosen
        // marker.
        btnYesCancelDialog.setOnClickListener {
            dialogMain.dismiss()
            isLocationPicked = true
            currentLatitude = point.latitude
            currentLongitude = point.longitude
            defaultLocation = LatLng(
                currentLatitude,
                currentLongitude
            )
            previewCurrentLocationOnMap()
        }
        btnNoCancelDialog.setOnClickListener { dialogMain.dismiss() }

        dialogMain.show()
    }


    /**
     * Removes every drawn marker from the map and empties the tracking list.
     */
    private fun removeMarkers() {
        for (marker in mMarkers) {
            marker.remove()
        }
        mMarkers.clear()
    }

    /**
     * Does nothing before the map is ready. Without permission it turns off the my-location layer,
     * forgets lastKnownLocation and asks for permission again.
     */
    private fun updateLocationUI() {
        if (map == null) {
            return
        }
        try {
            if (locationPermissionGranted) {
                map!!.isMyLocationEnabled = true
                map!!.uiSettings?.isMyLocationButtonEnabled = true
            } else {
                map!!.isMyLocationEnabled = false
                map!!.uiSettings?.isMyLocationButtonEnabled = false
                lastKnownLocation = null
                getLocationPermission()
            }
        } catch (e: SecurityException) {
            // Catches the SecurityException that enabling the my-location layer raises if
            // permission was revoked in the meantime.
            Log.e("Exception: %s", e.message, e)
        }
    }

    /**
     * Offers camera, gallery or cancel. Each choice is matched by its literal label text, so
     * changing a label here also requires changing its comparison below.
     */
    private fun selectPhoto() {
        val options = arrayOf<CharSequence>("Take Photo", "Choose From Library", "Cancel")
        val builder = AlertDialog.Builder(mActivity!!)
        builder.setTitle("Add Photo!")
        builder.setItems(options, DialogInterface.OnClickListener { dialog, position ->
            if (options[position].toString() == "Take Photo") {

                // A new ImageCompressionUtil produces the target file name for each capture.
                mImageCompressionUtil = ImageCompressionUtil(mActivity!!)
                mImageCompressionUtil!!.setFilePath(mImageCompressionUtil!!.getFilename(mActivity!!))
                imageFilePath = mImageCompressionUtil!!.filePath

                val file = File(imageFilePath)
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The authority is the package name plus the app_provider_name string, and it must
                // match a FileProvider declared in the manifest.
                val photoURI = FileProvider.getUriForFile(
                    applicationContext,
                    applicationContext.packageName + GramHaatApplication.resource.getString(R.string.app_provider_name),
                    file
                )
                // Stored because the camera result handler reads the image from this Uri rather
                // than from the returned Intent.
                captureFileUri = photoURI
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startCameraResult.launch(intent)
            } else if (options[position].toString() == "Choose From Library") {
                val photoPickerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                photoPickerIntent.type = "image/*"
                // Gallery results go to startGalleryResult, which needs a content Uri in the
                // returned Intent.
                startGalleryResult.launch(Intent.createChooser(photoPickerIntent, "Select File"))
            } else if (options[position].toString() == "Cancel") {
                dialog.dismiss()
            }
        })
        builder.show()
    }

    /**
     * Checks only the GPS provider, so a device with only network location enabled still gets the
     * disabled-GPS prompt.
     */
    private fun statusCheck() {
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps()
        }
        else
            isGPSOn = true
    }

    /**
     * Non-cancellable prompt: Yes opens the system location settings and No closes it. Its labels
     * are always the English ones.
     */
    private fun buildAlertMessageNoGps() {
        val builder = AlertDialog.Builder(this)
        builder
            .setMessage(getString(R.string.lbl_gps_disabled))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.lbl_yes)) { dialog, id ->
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .setNegativeButton(getString(R.string.lbl_no)) { dialog, id ->
                dialog.cancel()
            }
        val alert = builder.create()
        alert.show()
    }

    /**
     * When checkPermissions returns true it has already attached the same last-location listener,
     * so this listener runs in addition and repeats the same update.
     */
    override fun onConnected(bundle: Bundle?) {
        try {
            if (checkPermissions()) {
                mFusedLocationClient!!.lastLocation.addOnSuccessListener(this) { location ->
                    if (location != null) {
                        // The device location fills the coordinates only until the user or a
                        // loaded record has picked a point.
                        if(!isLocationPicked) {
                            currentLatitude = location.latitude
                            currentLongitude = location.longitude
                            previewCurrentLocationOnMap()
                        }
                    } else {
                        // With no cached location, periodic updates start on the current looper.
                        // onPause removes them again.
                        if (checkPermissions()) {
                            mFusedLocationClient!!.requestLocationUpdates(
                                mLocationRequest!!,
                                mLocationCallback!!,
                                Looper.myLooper()
                            )
                        }
                    }
                }
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    override fun onConnectionSuspended(i: Int) {
    }

    /**
     * Handles only REQUEST_FINE_LOCATION. An empty result means the permission dialog was
     * interrupted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_FINE_LOCATION) {
            if (grantResults.isEmpty()) {
                Log.i("My Check In", "User interaction was cancelled.")
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationPermissionGranted = true
                if (checkPermissions()) {
                    try {
                        mFusedLocationClient!!.lastLocation.addOnSuccessListener(this) { location ->
                            if (location != null) {
                                if(!isLocationPicked) {
                                    currentLatitude = location.latitude
                                    currentLongitude = location.longitude
                                    previewCurrentLocationOnMap()
                                }
                            } else {
                                if (checkPermissions()) {
                                    // Unregisters the old callback before replacing it, so the
                                    // replaced callback stops receiving updates.
                                    mFusedLocationClient!!.removeLocationUpdates(mLocationCallback!!)
                                    mLocationCallback = object : LocationCallback() {
                                        override fun onLocationResult(locationResult: LocationResult) {
                                            onLocationChanged(locationResult.lastLocation!!)
                                        }
                                    }
                                    mFusedLocationClient!!.requestLocationUpdates(
                                        mLocationRequest!!,
                                        mLocationCallback!!,
                                        Looper.myLooper()
                                    )
                                }
                            }
                        }
                    } catch (e: SecurityException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }


    /**
     * Returns false and asks for fine location when neither fine nor coarse is granted. Otherwise
     * it also fetches the last location as a side effect and returns true.
     */
    private fun checkPermissions(): Boolean {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions()
            return false
        } else {
            try {
                mFusedLocationClient!!.lastLocation.addOnSuccessListener(this) { location ->
                    if (location != null) {
                        if(!isLocationPicked) {
                            currentLatitude = location.latitude
                            currentLongitude = location.longitude
                            previewCurrentLocationOnMap()
                        }
                    } else {
                        // A null last location makes this call checkPermissions again, which
                        // attaches another listener and also registers periodic updates.
                        if (checkPermissions()) {
                            mFusedLocationClient!!.requestLocationUpdates(
                                mLocationRequest!!,
                                mLocationCallback!!,
                                Looper.myLooper()
                            )
                        }
                    }
                }
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
            return true
        }
    }

    /**
     * Asks only for fine location. The answer comes back in onRequestPermissionsResult with code
     * 100.
     */
    private fun requestPermissions() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
            REQUEST_FINE_LOCATION
        )
    }

    /**
     * A failure that has a resolution opens its resolution UI. Otherwise the error code is only
     * logged.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST)
            } catch (e: IntentSender.SendIntentException) {
                e.printStackTrace()
            }

        } else {
            Log.e("Error", "Location services connection failed with code " + connectionResult.errorCode)
        }
    }

    /**
     * Ignored once a point is picked. Otherwise each fix moves the coordinates and redraws the
     * marker.
     */
    override fun onLocationChanged(location: Location) {
        if (!isLocationPicked) {
            currentLatitude = location.latitude
            currentLongitude = location.longitude
            previewCurrentLocationOnMap()
        }
    }

    /**
     * Registered in a property initializer, so registration happens during construction, before
     * the activity is started, as the Activity Result API requires.
     */
    private val startGalleryResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            // Needs a data Uri in the result. Otherwise the pick is dropped silently.
            if (data != null && data.data != null) {
                val selectedImage = data.data
                try {
                    if (selectedImage != null) {
                        optimizeImageBeforeUpload(selectedImage)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * A cancelled capture or a missing captureFileUri uploads nothing.
     */
    private val startCameraResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            if(captureFileUri != null) {
                optimizeImageBeforeUpload(captureFileUri!!)
            }
        }
    }

    /**
     * Uploads one file per call. HouseDocumentUploadCallback receives the loader dialog along with this
     * activity.
     */
    private fun uploadDocumentAPICall(attachment: File) {
        // A loader dialog stays up while the upload runs and is passed to the callback along with
        // this activity.
        val dialog = CustomLoaderDialog(mActivity!!)
        dialog.show(false)
        val parts = ArrayList<MultipartBody.Part>()
        parts.add(utils!!.prepareFilePart(attachment))
        // Sends a single multipart part with a Bearer header built from the session token.
        RetrofitClient.apiEndPoint
            .uploadDocument(
                parts, ("Bearer " + SessionManager.token)
            ).enqueue(
                HouseDocumentUploadCallback(
                    dialog, this@HouseLocationPickerActivity
                )
            )
    }

    /**
     * Optimizes the image inside coroutineScope. A null result ends the flow without any message.
     */
    private fun optimizeImageBeforeUpload(imageUri: Uri){
        coroutineScope.launch {
            val optimizedImageFile = ImageOptimizer.optimize(this@HouseLocationPickerActivity, imageUri, Bitmap.CompressFormat.JPEG,
                1280F, 1280F, true, 100, 90, 101, 101)

            optimizedImageFile?.let { optimizedUri ->
                val file = File(optimizedUri.path!!)
                // Returns to the UI thread before checking connectivity, showing the loader or
                // showing toasts.
                mActivity!!.runOnUiThread {
                    // Offline at upload time, the image is discarded after a localized toast and
                    // the user must add it again.
                    if (utils!!.isConnectingToInternet(mActivity!!)) {

                        uploadDocumentAPICall(attachment = file)
                    }
                    else{
                        if(SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity!!,
                                getString(R.string.lbl_no_internet_connection_hindi)
                            )
                        }
                        else{
                            Toast.showShortToast(
                                mActivity!!,
                                getString(R.string.lbl_no_internet_connection_english)
                            )
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "HouseLocationPickerActivity"
        /**
         * Zoom level used by every camera move on this screen.
         */
        private const val DEFAULT_ZOOM = 15
        private const val KEY_CAMERA_POSITION = "camera_position"
        private const val KEY_LOCATION = "location"
    }

    /**
     * Shows the house images in the grid. Both list fields point to the ArrayList passed in, which
     * is the activity's houseVerificationImages.
     */
    inner class ImageListAdapter(context: AppCompatActivity, productDataList: ArrayList<HouseVerificationImage>) :
        androidx.recyclerview.widget.RecyclerView.Adapter<ImageListAdapter.MyViewHolder>() {

        private var context: Context = context

        var documentDataList: ArrayList<HouseVerificationImage>?=null
        private var houseVerificationImageList: ArrayList<HouseVerificationImage>?=null

        init {
            this.documentDataList = productDataList
            this.houseVerificationImageList = productDataList
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_item_list, parent, false)

            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // A null list counts as zero rows.
            return documentDataList?.size ?: 0
        }

        override fun onBindViewHolder(holder: ImageListAdapter.MyViewHolder, position: Int) {
            val data = documentDataList!![position]
            // Rows with a blank path show the default avatar instead of a remote image.
            if(data.imageUploadPath != null && !data.imageUploadPath.isNullOrBlank()) {
                // Thumbnails load SessionManager.url plus the path with "~/" stripped, as the
                // viewer list below does.
                Picasso.get().load(SessionManager.url+data.imageUploadPath!!.replace("~/", "").trim())
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar)
                    .into(holder.ivItemImage)
                // A tap rebuilds the static viewer list from every non-blank path, then opens
                // ViewPhotoActivity at the tapped row's position.
                holder.ivItemImage.setOnClickListener {
                    if (documentDataList!!.isNotEmpty()) {
                        ViewPhotoActivity.selectedPhotosString = ArrayList()
                        for (i in 0 until documentDataList!!.size) {
                            if(documentDataList!![i].imageUploadPath != null &&
                                documentDataList!![i].imageUploadPath!!.trim().length > 0) {
                                // For example, "~/docs/a.jpg" becomes "docs/a.jpg", which is then
                                // appended to SessionManager.url.
                                val imageUrl = if(documentDataList!![i].imageUploadPath!!.contains("~/")){
                                    documentDataList!![i].imageUploadPath!!.replace("~/", "")
                                } else{
                                    documentDataList!![i].imageUploadPath!!.trim()
                                }
                                ViewPhotoActivity.selectedPhotosString!!.add(SessionManager.url+imageUrl.trim())
                            }
                        }
                        val intent = Intent(mActivity, ViewPhotoActivity::class.java)
                        intent.putExtra("from", "view")
                        intent.putExtra("position", position)
                        startActivity(intent)
                    }
                }
            }
            else {
                holder.ivItemImage.setImageResource(R.drawable.avtar)
            }
            // Captures the position at bind time. notifyDataSetChanged after each deletion rebinds
            // every row, so the captured indices stay current.
            holder.ibDelete.setOnClickListener {
                removeItemDialog(mActivity!!, position)
            }
            holder.tvItemName.visibility = View.GONE
            // The delete button shows only in insert or update mode.
            if(mode != null && !mode!!.isBlank() && (mode.equals("insert", ignoreCase = true)
                        || mode.equals("update", ignoreCase = true))){
                holder.ibDelete.visibility = View.VISIBLE
            }
            else{
                holder.ibDelete.visibility = View.GONE
            }
        }

        /**
         * Reuses dialog_remove_item for delete confirmation. It cannot be cancelled, so only
         * Delete or Cancel closes it.
         */
        private fun removeItemDialog(mActivity: AppCompatActivity, position: Int) {
            val dialogMain = Dialog(mActivity)
            dialogMain.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialogMain.setContentView(R.layout.dialog_remove_item)
            dialogMain.setCancelable(false)
            val tvCancelDialog = dialogMain.findViewById(R.id.tvCancelDialog) as TextView
            val btnYesCancelDialog =
                dialogMain.findViewById(R.id.btnYesCancelDialog) as AppCompatTextView
            val btnNoCancelDialog =
                dialogMain.findViewById(R.id.btnNoCancelDialog) as AppCompatTextView
            val tvTitle =
                dialogMain.findViewById(R.id.tvTitle) as TextView
            tvTitle.visibility = View.VISIBLE

            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)) {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
                tvCancelDialog.text = GramHaatApplication.resource.getString(R.string.msg_delete_document_confirm_hindi)
                btnNoCancelDialog.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnYesCancelDialog.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
            } else {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
                tvCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.msg_delete_document_confirm)
                btnNoCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnYesCancelDialog.text =
                    GramHaatApplication.resource.getString(R.string.lbl_delete_english)
            }


            btnYesCancelDialog.setOnClickListener {
                dialogMain.dismiss()
                // Removes the image from the activity's list, which is also this adapter's list,
                // then hides the title and grid when no images remain.
                houseVerificationImages.removeAt(position)
                if (houseVerificationImages.isNotEmpty()) {
                    tvItemImagesTitle!!.visibility = View.VISIBLE
                    listData!!.visibility = View.VISIBLE
                } else {
                    tvItemImagesTitle!!.visibility = View.GONE
                    listData!!.visibility = View.GONE
                }
                notifyDataSetChanged()
            }
            btnNoCancelDialog.setOnClickListener { dialogMain.dismiss() }

            dialogMain.show()
        }

        /**
         * Looks up the name, image and delete views once per inflated row.
         */
        inner class MyViewHolder(v: View) :
            androidx.recyclerview.widget.RecyclerView.ViewHolder(v) {

            var tvItemName: TextView
            var ivItemImage: ImageView
            var ibDelete: ImageButton

            init {
                this.tvItemName = v.findViewById(R.id.tvItemName)
                this.ivItemImage = v.findViewById(R.id.ivItemImage)
                this.ibDelete = v.findViewById(R.id.ibDelete)
            }
        }
    }
}
