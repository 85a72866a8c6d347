package com.quadaro.gramhaat.activities.tola

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

/**
 * Passes the latest location from each location result on to the activity.
 */
class LocationResultCallback(private val owner: CreateKYCDetailActivity) : LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult) {
        // Only the newest fix is forwarded; any earlier fixes batched in the same result are
        // ignored.
        owner.onLocationChanged(locationResult.lastLocation!!)
    }
}
