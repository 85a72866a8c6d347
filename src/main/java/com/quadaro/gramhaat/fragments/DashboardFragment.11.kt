package com.quadaro.gramhaat.fragments

import android.location.Address
import android.location.Geocoder
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.util.Locale
import kotlin.coroutines.CoroutineContext

class DashboardFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
    LocationListener {

    var tvDayStart: TextView? = null
    var tvDayEnd: TextView? = null
    lateinit var mActivity: LandingPageActivity


    /**
     * @desc Getting current address in background using coroutines
     */
    inner class AddressProcessing : CoroutineScope {

        val mCustomLoaderDialog: CustomLoaderDialog = CustomLoaderDialog(mActivity)
        var locationName: String = ""
        var id: String = ""
        var action: String = ""
        private var job: Job = Job()

        /**
         * Main dispatcher plus this job means the pre- and post-execute steps run on the main
         * thread.
         */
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

        private suspend fun doInBackground(): Boolean = withContext(Dispatchers.IO) {

            // Update Location based on latitude and longitude
            val gcd = Geocoder(context, Locale.getDefault())
            // Cleared on every run so that reusing this instance never appends to an earlier name.
            locationName = ""
            try {
                val addresses: List<Address> = gcd.getFromLocation(
                    sessionManager.userLatitude!!.toDouble(),
                    sessionManager.userLongitude!!.toDouble(), 1
                )
                if (addresses.isEmpty()) {
                    return@withContext false
                } else {
                    for (address in addresses) {
                        // Coordinates are compared with exact double equality, so only an address
                        // lying exactly on the stored point is used. Otherwise locationName stays
                        // empty and the result is still true.
                        if (sessionManager.userLatitude!!.toDouble() == address.latitude && sessionManager.userLongitude!!.toDouble() == address.longitude) {
                            try {
                                // Non-empty parts are joined with ", " in this order:
                                // subThoroughfare, thoroughfare, featureName, subLocality,
                                // locality. For example, "12", "Main Road" and "Rampur" give "12,
                                // Main Road, Rampur".
                                if (address.subThoroughfare != null && !address.subThoroughfare.equals("")) {
                                    locationName = address.subThoroughfare
                                }
                                if (address.thoroughfare != null && !address.thoroughfare.equals("")) {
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
                            // Stops at the first matching address. With a maximum of 1 result, at
                            // most one address is checked anyway.
                            break
                        }
                    }

                }
            } catch (e: IOException) {
                return@withContext false
            }

            // True means only that geocoding did not fail. An empty locationName is handled in
            // onPostExecute by making the day views clickable again.
            true
        }

        private fun onPreExecute() {
            mCustomLoaderDialog.show(true)
        }

        private fun onPostExecute(isSuccess: Boolean?) {

            if (isSuccess!!) {
                if (mCustomLoaderDialog.isShowing())
                    mCustomLoaderDialog.hide()

                // The activity log call is made only for a non-blank name. Every other outcome
                // re-enables the day start and end views.
                if (!locationName.trim().equals("", true)) {
                    insertActivityLogAPICall(locationName)
                } else {
                    tvDayStart!!.isClickable = true
                    tvDayEnd!!.isClickable = true
                }
            } else {
                tvDayStart!!.isClickable = true
                tvDayEnd!!.isClickable = true
            }
        }

    }


}
