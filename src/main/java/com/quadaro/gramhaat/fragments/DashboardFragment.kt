package com.quadaro.gramhaat.fragments

import androidx.appcompat.app.AppCompatActivity
import com.quadaro.gramhaat.activities.LandingPageActivity
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private inner class AddressProcessing {

    var id = ""
    var action = ""


    fun execute(localId: String, localAction: String) {
        // Main dispatcher keeps onPreExecute and onPostExecute on the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            id = localId
            action = localAction
            onPreExecute();

            val result = doInBackground()

            onPostExecute(result)
        }
    }


    suspend fun doInBackground(): Boolean {
        // Geocoding runs off the main thread; falls back to raw coordinates on failure
        return withContext(Dispatchers.IO) {
            try {
                locationName = utils.getAddressFromLatLng(
                    mActivity as AppCompatActivity,
                    currentLatitude,
                    currentLongitude
                )
                true
            } catch (e: IOException) {
                // Coordinates joined by a comma, e.g. 12.5 and 77.6 give "12.5,77.6".
                locationName = "$currentLatitude,$currentLongitude"
                e.printStackTrace()
                // Returns false even though locationName still holds the coordinate fallback, so
                // onPostExecute can tell geocoding failed.
                false
            }
        }
    }

}
