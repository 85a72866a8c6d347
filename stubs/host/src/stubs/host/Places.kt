// Stand-in for the platform's geocoder (the device's location service, which can't be had here): every Geocoder the
// app makes answers, as a real one does, the addresses the device knows (Device.gps gives a fix with its address) within
// 100 m of a point, nearest first; a point with none that near answers no address. Robolectric's own geocoder answers
// per instance only. Registered in robolectric.properties.
package stubs.host

import android.location.Address
import android.location.Geocoder
import android.location.Location
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

@Implements(Geocoder::class)
class Places {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        known.filter { metres(latitude, longitude, it) <= 100 }.sortedBy { metres(latitude, longitude, it) }.take(maxResults)

    private fun metres(latitude: Double, longitude: Double, address: Address) =
        FloatArray(1).also { Location.distanceBetween(latitude, longitude, address.latitude, address.longitude, it) }[0]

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
