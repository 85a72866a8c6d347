// Stand-in for the platform's geocoder (the device's location service, which can't be had here): every Geocoder the
// app makes answers the addresses the device knows at a point (Device.gps gives a fix with its address); a point with
// none answers no address. Robolectric's own geocoder answers per instance only. Registered in robolectric.properties.
package stubs.host

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

@Implements(Geocoder::class)
class Places {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        known.filter { it.latitude == latitude && it.longitude == longitude }.take(maxResults)

    companion object {
        val known = mutableListOf<Address>()

        /** The address "street, town" at a point: its street and town, and the whole as its first line. */
        fun add(latitude: Double, longitude: Double, place: String) {
            known += Address(Locale.getDefault()).apply {
                this.latitude = latitude; this.longitude = longitude
                thoroughfare = place.substringBeforeLast(", ").takeIf { ", " in place }
                locality = place.substringAfterLast(", ")
                setAddressLine(0, place)
            }
        }
    }
}
