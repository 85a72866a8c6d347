/*
 * Shows the details of one attendance punch passed in through the "data" intent extra: a title and
 * punch time in the chosen language, an optional photo that opens a full-screen viewer, and, when
 * coordinates are present, an address and a map marker. onCreate reads the extra and fills the
 * views. For location it either uses the stored address or, after a one-second delay, looks the
 * address up from the coordinates. Both location paths then request the GoogleMap asynchronously
 * and start GetInTimeLocationProcessing once. That helper builds the LatLng on the IO dispatcher,
 * then adds a marker titled with the address and zooms the camera on the main thread, while the
 * activity forwards its lifecycle callbacks to the MapView.
 */
package com.quadaro.gramhaat.activities.common

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.dashboard.AttendanceTrans
import com.squareup.picasso.Picasso

import java.io.IOException
import java.text.ParseException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AttendanceDetailActivity : AppCompatActivity() {
    /**
     * Holds this activity once onCreate runs; the click listener, the address lookup and the
     * loader dialog built in GetInTimeLocationProcessing use it through !!.
     */
    private var mActivity: AttendanceDetailActivity? = null
    private var utils: Utils? = null
    /**
     * The punch record read from the "data" extra; it stays null when the intent has no extras.
     */
    private var attendanceLog: AttendanceTrans? = null

    private var ivBack: ImageView? = null
    private var layoutInLocation: LinearLayout? = null
    private var toolbar: Toolbar? = null
    private var mapInTime: MapView? = null
    private var tvLocation: TextView? = null
    private var toolBar: Toolbar? = null
    private var tvTitle: TextView? = null
    private var tvBasic: TextView? = null
    private var ivImage: ImageView? = null
    private var cardMap: CardView? = null

    private var mCustomLoaderInTimeDialog: CustomLoaderDialog? = null
    /**
     * Acts as a run-once guard: both getMapAsync callbacks create and start the helper only while
     * this is still null.
     */
    private var mGetInTimeLocationProcessing: GetInTimeLocationProcessing? = null
    /**
     * Stays empty when the delayed path finds no connection, so the location row can show a blank
     * address.
     */
    private var inTimeAddress = ""
    private var inTimeSourceLat = 0.0
    private var inTimeSourceLng = 0.0
    /**
     * Built by getInTimeLocation from the two coordinate fields; onPostExecute needs it set before
     * placing the marker.
     */
    private var inTimeLatLngSrc: LatLng? = null

    /**
     * Set only inside getMapAsync callbacks, just before the helper starts, so onPostExecute can
     * expect a map.
     */
    private var mMapInTime: GoogleMap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_detail)
        mActivity = this
        utils = Utils()
        findViews()
        // The MapView must receive onCreate with the saved state before any other map call, and
        // findViews has to run first or mapInTime is still null here.
        mapInTime!!.onCreate(savedInstanceState)

        if (intent.extras != null) {
            // API 33 and later use the typed getSerializableExtra overload; older releases use the
            // untyped call plus a cast.
            attendanceLog = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent!!.getSerializableExtra("data", AttendanceTrans::class.java)
            } else {
                intent!!.getSerializableExtra("data") as AttendanceTrans
            }
            if (attendanceLog != null) {
                // Only a mode of "OUT" (trimmed, any case) gives the day-end title; "IN", blank,
                // null or any other mode all get the day-start title.
                if (attendanceLog!!.modeName != null && attendanceLog!!.modeName!!
                        .trim().isNotEmpty() && attendanceLog!!.modeName!!
                        .trim().equals("OUT", ignoreCase = true)
                ) {
                    // Hindi is chosen when the stored session language equals the lbl_hi resource
                    // string; any other value falls back to the English labels.
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                        tvTitle?.text = getString(R.string.lbl_day_end_hindi)
                    else
                        tvTitle?.text = getString(R.string.lbl_day_end)
                } else {
                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi))
                        tvTitle?.text = getString(R.string.lbl_day_start_hindi)
                    else
                        tvTitle?.text = getString(R.string.lbl_day_start)
                }

                // punchTime is parsed with the API date format and printed with the dashboard time
                // format. A mode other than IN or OUT leaves tvBasic untouched, and so does a
                // parse failure, which is caught below.
                try {
                    if (attendanceLog!!.modeName != null && attendanceLog!!.modeName!!
                            .trim().isNotEmpty() && attendanceLog!!.modeName!!
                            .trim().equals("IN", ignoreCase = true)
                    ) {
                        if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi))
                            // The Hindi text puts the localized label before the time; the English
                            // branch below uses a fixed "Day Started at" prefix.
                            tvBasic!!.text = "${mActivity!!.getString(R.string.lbl_day_start_hindi)} ${
                                GramHaatApplication.api_date_format.parse(
                                    attendanceLog!!.punchTime!!.trim()
                                )?.let { GramHaatApplication.dashboardTimeFormat.format(it) }
                            }"
                        else
                            tvBasic!!.text =
                                "Day Started at ${
                                    GramHaatApplication.api_date_format.parse(
                                        attendanceLog!!.punchTime!!.trim()
                                    )?.let { GramHaatApplication.dashboardTimeFormat.format(it) }
                                }"
                    } else if (attendanceLog!!.modeName != null && attendanceLog!!.modeName!!.trim()
                            .isNotEmpty() && attendanceLog!!.modeName!!
                            .trim().equals("OUT", ignoreCase = true)
                    ) {
                        if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi))
                            tvBasic!!.text = "${mActivity!!.getString(R.string.lbl_day_end_hindi)} ${
                                GramHaatApplication.api_date_format.parse(
                                    attendanceLog!!.punchTime!!.trim()
                                )?.let { GramHaatApplication.dashboardTimeFormat.format(it) }
                            }"
                        else
                            tvBasic!!.text =
                                "Day Ended at ${
                                    GramHaatApplication.api_date_format.parse(
                                        attendanceLog!!.punchTime!!.trim()
                                    )?.let { GramHaatApplication.dashboardTimeFormat.format(it) }
                                }"
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

                // The photo is shown only when the upload path is non-null and non-empty. Its URL
                // is the trimmed session base URL followed by the trimmed path, so a base "B" with
                // path " p " loads "Bp".
                if (attendanceLog!!.imageUploadPath != null && !attendanceLog!!.imageUploadPath.equals(
                        "",
                        ignoreCase = true
                    )
                ) {
                    Picasso.get()
                        .load(SessionManager.url!!.trim() + "${attendanceLog!!.imageUploadPath!!.trim()}")
                        .placeholder(R.drawable.progress_animation)
                        .into(ivImage)
                    ivImage!!.visibility = View.VISIBLE
                    ivImage!!.isEnabled = true
                    ivImage!!.isClickable = true
                    // On each click the viewer's static photo list is replaced with a one-item
                    // list holding this image, and the viewer opens in "view" mode.
                    ivImage!!.setOnClickListener {
                        ViewPhotoActivity.selectedPhotosString = ArrayList()
                        ViewPhotoActivity.selectedPhotosString!!.add(SessionManager.url + attendanceLog!!.imageUploadPath!!)
                        val intent = Intent(mActivity, ViewPhotoActivity::class.java)
                        intent.putExtra("from", "view")
                        startActivity(intent)
                    }
                } else {
                    // With no photo the image view is hidden and made unclickable, so there is no
                    // viewer to open.
                    ivImage!!.visibility = View.GONE
                    ivImage!!.isEnabled = false
                    ivImage!!.isClickable = false
                }

                // The location section appears only when latitude and longitude are both non-blank
                // and each parses to a non-zero number. For example, latitude "0.0" with longitude
                // "77.1" hides the section.
                if (attendanceLog!!.latitude != null && !attendanceLog!!.latitude.isNullOrBlank() && !attendanceLog!!.latitude!!
                        .equals("", ignoreCase = true) && attendanceLog!!.latitude!!.toDouble() != 0.0 &&
                    attendanceLog!!.longitude != null && !attendanceLog!!.longitude.isNullOrBlank() && !attendanceLog!!.longitude!!
                        .equals("", ignoreCase = true) && attendanceLog!!.longitude!!.toDouble() != 0.0
                ) {
                    // A null or empty stored address takes the delayed lookup path; any other
                    // value is shown as it is.
                    if (attendanceLog!!.address == null || attendanceLog!!.address.equals(
                            "",
                            ignoreCase = true
                        )
                    ) {
                        // No stored address: resolve it from the coordinates after a short delay
                        Handler().postDelayed({
                            // The delayed Runnable can fire after the user has left, so it does
                            // nothing once the activity is finishing or destroyed.
                            if (isFinishing || isDestroyed) return@postDelayed
                            if (mCustomLoaderInTimeDialog != null) {
                                if (mCustomLoaderInTimeDialog!!.isShowing) {
                                    mCustomLoaderInTimeDialog!!.hide()
                                }
                            }

                            try {
                                inTimeSourceLat = attendanceLog!!.latitude!!.toDouble()
                                inTimeSourceLng = attendanceLog!!.longitude!!.toDouble()
                                // The address is looked up only when a connection is available;
                                // offline, inTimeAddress keeps its previous value.
                                if (utils!!.isConnectingToInternet(mActivity!!)) {
                                    var mInTimeSourceAddress = ""
                                    try {
                                        mInTimeSourceAddress =
                                            utils!!.getAddressFromLatLng(
                                                mActivity!!,
                                                inTimeSourceLat,
                                                inTimeSourceLng
                                            )

                                    } catch (e1: Exception) {
                                        // If the lookup throws, the raw coordinates are shown
                                        // instead, e.g. 25.5 and 81.8 become "25.5,81.8".
                                        mInTimeSourceAddress =
                                            "$inTimeSourceLat,$inTimeSourceLng"
                                    }

                                    inTimeAddress = mInTimeSourceAddress
                                }

                                tvLocation!!.text = inTimeAddress.trim()
                                layoutInLocation!!.visibility = View.VISIBLE
                                cardMap!!.visibility = View.VISIBLE
                            } catch (e: IOException) {
                                // Only IOException is caught here, so the map request below still
                                // runs after such a failure.
                                e.printStackTrace()
                            }

                            // The map callback runs on the main thread; the null check stops a
                            // second helper from being started.
                            mapInTime!!.getMapAsync { googleMap ->
                                mMapInTime = googleMap
                                if (mGetInTimeLocationProcessing == null) {
                                    mGetInTimeLocationProcessing = GetInTimeLocationProcessing()
                                    mGetInTimeLocationProcessing!!.execute()
                                }
                            }
                        }, 1000)
                    } else {
                        // When an address is stored, no lookup is needed, so the views are filled
                        // at once and the map is requested without delay.
                        inTimeSourceLat = attendanceLog!!.latitude!!.toDouble()
                        inTimeSourceLng = attendanceLog!!.longitude!!.toDouble()
                        inTimeAddress = attendanceLog!!.address!!.trim()
                        tvLocation!!.text = inTimeAddress.trim()
                        layoutInLocation!!.visibility = View.VISIBLE
                        cardMap!!.visibility = View.VISIBLE

                        mapInTime!!.getMapAsync { googleMap ->
                            mMapInTime = googleMap
                            if (mGetInTimeLocationProcessing == null) {
                                mGetInTimeLocationProcessing = GetInTimeLocationProcessing()
                                mGetInTimeLocationProcessing!!.execute()
                            }
                        }
                    }
                } else {
                    // Without usable coordinates, the address row and the map card are both
                    // hidden.
                    layoutInLocation!!.visibility = View.GONE
                    cardMap!!.visibility = View.GONE
                }
            }
        }

        ivBack!!.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        mapInTime?.onResume()
    }

    override fun onPause() {
        // The MapView is paused and destroyed before the activity's own super calls, matching its
        // lifecycle order.
        mapInTime?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        mapInTime?.onDestroy()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapInTime?.onLowMemory()
    }

    /**
     * Id Initialization
     */
    private fun findViews() {
        // Two toolbar ids, toolBar and toolbar, are looked up into separate fields.
        toolBar = findViewById(R.id.toolBar)
        ivBack = findViewById(R.id.ivBack)
        layoutInLocation = findViewById(R.id.layoutInLocation)
        toolbar = findViewById(R.id.toolbar)
        mapInTime = findViewById(R.id.mapInTime)
        tvLocation = findViewById(R.id.tvLocation)
        tvTitle = findViewById(R.id.tvTitle)
        tvBasic = findViewById(R.id.tvBasic)
        cardMap = findViewById(R.id.cardMap)
        ivImage = findViewById(R.id.ivImage)
    }

    /**
     * Builds the IN time position from the stored coordinates
     */
    fun getInTimeLocation() {
        try {
            // The Maps LatLng constructor clamps latitude to -90..90 and wraps longitude into
            // -180..180.
            inTimeLatLngSrc = LatLng(inTimeSourceLat, inTimeSourceLng)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resolves the IN time position and shows it on the map
     */
    private inner class GetInTimeLocationProcessing : CoroutineScope {
        /**
         * Created when the helper is built, which happens inside a map callback after onCreate has
         * set mActivity.
         */
        val mCustomLoaderDialog = CustomLoaderDialog(mActivity!!)

        private var job: Job = Job()

        /**
         * Main plus this job means launch starts on the main thread, and the body runs in the
         * order pre, background, post.
         */
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main + job

        fun execute(): Job = launch {
            onPreExecute()
            val result = doInBackground()
            onPostExecute(result)
        }

        /**
         * getInTimeLocation catches every Exception itself, so this IOException branch never runs
         * here and the result is true.
         */
        suspend fun doInBackground(): Boolean = withContext(Dispatchers.IO) {
            try {
                getInTimeLocation()
                true
            } catch (e: java.io.IOException) {
                e.printStackTrace()
                false
            }
        }

        fun onPreExecute() {
            // The loader stays on screen while the position is built and is hidden in
            // onPostExecute on success.
            mCustomLoaderDialog.show(true)
        }

        fun onPostExecute(aBoolean: Boolean?) {
            // Everything below needs mMapInTime and inTimeLatLngSrc, which are both set by the
            // time a true result arrives.
            if (aBoolean!!) {
                if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()

                mMapInTime!!.uiSettings.isZoomControlsEnabled = true
                mMapInTime!!.uiSettings.isMapToolbarEnabled = true
                // The MapView draws only once its lifecycle reaches resume, so onResume is
                // forwarded here as well as from the activity's onResume.
                mapInTime!!.onResume()
                val markerOptions = MarkerOptions()
                markerOptions.position(inTimeLatLngSrc!!)
                markerOptions.title(inTimeAddress)
                // The marker's info window shows the address text as its title, and it is opened
                // at once.
                val marker: Marker = mMapInTime!!.addMarker(markerOptions)!!
                marker.showInfoWindow()
                // The camera animates to the punch position at zoom level 12.
                mMapInTime!!.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        inTimeLatLngSrc!!,
                        12f
                    )
                )
            }
        }
    }
}
