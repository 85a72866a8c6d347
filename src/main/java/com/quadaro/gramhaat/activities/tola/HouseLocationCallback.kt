/*
 * Forwards each location update's last location to the house picker activity's onLocationChanged,
 * asserting it is non-null.
 */
package com.quadaro.gramhaat.activities.tola

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

class HouseLocationCallback(
    private val houseActivity: HouseLocationPickerActivity
) : LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult) {
        houseActivity.onLocationChanged(locationResult.lastLocation!!)
    }
}
