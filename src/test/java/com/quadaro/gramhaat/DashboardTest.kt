/*
 * Checks the landing dashboard: starting and ending the working day, with the photo, position and
 * address saved on the backend, the detail screen of a punch, and the summary figures. Each test
 * sets the device's GPS fix before login, because the punch reads the location when it is made.
 * punch runs one full start or end: confirm, take a photo, wait for its upload to be stored,
 * confirm again. The summary test computes its expected totals from the same backend records the
 * app reads, so seeded data can change without editing the numbers.
 */
package com.quadaro.gramhaat

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import com.quadaro.gramhaat.activities.common.AttendanceDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.attendanceToday
import stubs.backend.userByMobile

/** B1 dashboard summary, B2 day start / day end with photo, location and address, B3 an attendance punch on its screen. */
class DashboardTest : AppTest() {
    /**
     * Fixed test position; the latitude saved on the punch is compared with it to 1e-9.
     */
    private val lat = 25.6093
    private val lng = 85.1235

    /** The device's location fix (GPS on, a last known position) and the platform's address for it, 22 m north of it. */
    private fun atWork() = device.gps(lat + 0.0002, lng, "Boring Road, Patna").gps(lat, lng)

    /** Day start or end from the dashboard: confirm, take the photo (the camera writes it to the app's file), submit. */
    private fun punch(button: Int) {
        // The document count before the punch, so the wait below ends only on this punch's new
        // photo.
        val docs = backend.items("Document").size
        // The first confirm opens the photo step of the punch.
        device.click(button).click(R.id.btnYesCancelDialog)
        device.takePhoto(R.id.ivImage, AccountTest.png())
        // Submitting before the upload is stored would send the punch without its photo path.
        device.waitFor { backend.items("Document").size > docs }.idle(300)
        // The second confirm submits the punch.
        device.click(R.id.btnYesCancelDialog)
    }

    @Test
    fun dayStartStoresThePunchWithPhotoAndAddressAndShowsItOnItsScreen() {
        atWork()
        login()
        punch(R.id.tvDayStart)
        val ase = backend.userByMobile(ASE)!!
        // The end-of-day button appears only after the app has the stored start, so both are
        // awaited.
        device.waitFor { backend.attendanceToday(ase) != null && it.view<View>(R.id.tvDayEnd).visibility == View.VISIBLE }
        // Index 0 is the first punch of the day, the start.
        val trans = backend.attendanceToday(ase)!!.getAsJsonArray("attendancetrans")[0].asJsonObject
        assertEquals("IN", trans.get("modeName").asString)
        assertEquals("Boring Road, Patna", trans.get("address").asString)
        // The latitude is stored as a string and parsed back for the comparison.
        assertEquals(lat, trans.get("latitude").asString.toDouble(), 1e-9)
        val photo = trans.get("imageUploadPath").asString
        // The punch's image path must be a document the upload actually created.
        assertTrue(backend.items("Document").any { it.get("documentURL").asString == photo })
        assertEquals(View.GONE, device.view<View>(R.id.tvDayStart).visibility)
        // B3: the punch's row opens its screen with the address, the map card and the photo.
        val list = device.view<RecyclerView>(R.id.lvMyAttendance)
        // The row's click handler sits on its layoutMain view, so that view is clicked rather than
        // the row itself.
        list.layoutManager!!.findViewByPosition(0)!!.findViewById<View>(R.id.layoutMain).performClick()
        device.idle()
        device.waitFor { it.activity is AttendanceDetailActivity }
        assertEquals("Boring Road, Patna", device.view<TextView>(R.id.tvLocation).text.toString())
        assertEquals(View.VISIBLE, device.view<View>(R.id.cardMap).visibility)
        device.click(R.id.ivImage)
        device.waitFor { it.activity is ViewPhotoActivity }
        // The photo viewer gets the full address: the backend's base URL followed by the stored
        // path.
        assertEquals(listOf(backend.url + photo), ViewPhotoActivity.selectedPhotosString)
    }

    @Test
    fun dayStartWhereNoAddressIsKnownTakesItsLoaderDown() {
        // Moving one degree each way leaves a position with no address set for it, so the address
        // lookup finds nothing.
        device.gps(lat + 1, lng + 1)
        login()
        punch(R.id.tvDayStart)
        // The day-start button becomes clickable again once the failed punch is over.
        device.waitFor { it.view<View>(R.id.tvDayStart).isClickable }.idle(300)
        // No dialog still showing may hold a progress bar; a loader left up would block the
        // screen.
        assertTrue(ShadowDialog.getShownDialogs().none { d -> d.isShowing && device.views(d.window!!.decorView).any { it is ProgressBar } })
    }

    @Test
    fun dayEndClosesTheDayWithItsHoursAndNeedsAPhoto() {
        atWork()
        val ase = backend.userByMobile(ASE)!!
        // now() begins with the date in yyyy-MM-dd form, so its first ten characters plus a time
        // give a punch just after midnight today.
        val morning = backend.now().take(10) + "T00:00:01"
        // Seeds today's attendance with only an IN punch, so the dashboard offers day end and not
        // day start.
        backend.items("Attendance") += JsonObject().apply {
            addProperty("id", 1); add("userId", ase.get("id")); addProperty("entryDate", backend.now().take(10) + "T00:00:00")
            add("attendancetrans", com.google.gson.JsonArray().apply { add(JsonObject().apply {
                addProperty("modeName", "IN"); addProperty("punchTime", morning); addProperty("latitude", "$lat"); addProperty("longitude", "$lng")
                addProperty("address", "Boring Road, Patna") }) })
        }
        login()
        device.waitFor { it.view<View>(R.id.tvDayEnd).visibility == View.VISIBLE }
        // The second confirm tries to submit before any photo is taken, which must be refused with
        // the upload-image toast.
        device.click(R.id.tvDayEnd).click(R.id.btnYesCancelDialog).click(R.id.btnYesCancelDialog)
        assertEquals(device.app.getString(R.string.lbl_please_upload_image), ShadowToast.getTextOfLatestToast())
        // The no button leaves the refused punch, so punch can start a fresh one.
        device.click(R.id.btnNoCancelDialog)
        punch(R.id.tvDayEnd)
        device.waitFor { it.view<View>(R.id.tvDayEnd).visibility == View.GONE }
        val day = backend.attendanceToday(ase)!!
        // Index 1 is the second punch of the day, the end.
        assertEquals("OUT", day.getAsJsonArray("attendancetrans")[1].asJsonObject.get("modeName").asString)
        // Only the format of the total hours is checked, because the time worked depends on when
        // the test runs.
        assertTrue(day.get("totalHours").asString.matches(Regex("\\d\\d:\\d\\d:\\d\\d")))
        assertEquals(View.GONE, device.view<View>(R.id.tvDayStart).visibility)
        // Both punches of the day are listed.
        assertEquals(2, device.view<RecyclerView>(R.id.lvMyAttendance).adapter!!.itemCount)
    }

    @Test
    fun summaryShowsTheFiguresTheBackendComputesFromTheRecords() {
        // Keeps only the date part, for example 2026-11-05, to match the date prefix of
        // installmentDate.
        val today = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(java.util.Date()).take(10)
        // An EMI due today in store S01 makes the day figure include something due on the very
        // day.
        backend.items("Emi") += JsonObject().apply {
            addProperty("id", 99); addProperty("tolaDetailId", 1); addProperty("storeId", "S01"); addProperty("installmentDate", today + "T00:00:00")
            addProperty("installmentAmount", 500.0); addProperty("collectedAmount", 0.0); addProperty("outstandingAmount", 500.0)
            addProperty("isPaid", false); addProperty("status", "00")
        }
        // The month is the yyyy-MM prefix, so this keeps S01's EMIs due in the current month.
        val month = backend.items("Emi").filter { it.get("storeId").asString == "S01" && it.get("installmentDate").asString.startsWith(today.take(7)) }
        val eom = month.sumOf { it.get("installmentAmount").asDouble }
        // ISO dates compare correctly as strings: "2026-11-05" <= "2026-11-20" holds, so this sums
        // what is due up to today.
        val eod = month.filter { it.get("installmentDate").asString.take(10) <= today }.sumOf { it.get("installmentAmount").asDouble }
        // Inquiries of store S01 with status "00" are the ones counted as pending.
        val pending = backend.items("Inquiry").count { it.get("storeId").asString == "S01" && it.get("status").asString == "00" }
        login()
        // Formats with the default locale, as the dashboard is expected to, so 1250 reads "₹
        // 1250.00".
        device.waitFor { it.view<TextView>(R.id.tvCollectionEOM).text.toString() == "₹ ${String.format("%.2f", eom)}" }
        assertEquals("₹ ${String.format("%.2f", eod)}", device.view<TextView>(R.id.tvCollectionEOD).text.toString())
        assertEquals("$pending", device.view<TextView>(R.id.tvPendingInquiryCount).text.toString())
        // Cards follow the role: the field executive has neither the incentive nor the target report.
        assertEquals(View.VISIBLE, device.view<View>(R.id.layoutPendingInquiry).visibility)
        // The field executive's role has neither the incentive card nor the target card.
        assertEquals(View.GONE, device.view<View>(R.id.layoutIncentives).visibility)
        assertEquals(View.GONE, device.view<View>(R.id.layoutTargetVsAchievement).visibility)
        assertTrue(device.activity is LandingPageActivity)
    }
}
