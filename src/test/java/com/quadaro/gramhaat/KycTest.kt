/*
 * Checks the KYC screen against the Karza stub. Each test logs in as the ASE, starts a new Tola,
 * opens a member and fills the KYC form with a document type and number, then gives the front-side
 * photo an image whose text the stub reads. A photo is kept only when the stub's reading and
 * verification agree with the typed document. Otherwise a toast explains why, and submit keeps
 * asking for an image. A fresh stub runs for each test, started before it and stopped after, and
 * its url is placed in SessionManager for the app to call.
 */
package com.quadaro.gramhaat

import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.EditText
import android.widget.ListView
import androidx.activity.ComponentActivity
import androidx.test.platform.app.InstrumentationRegistry
import android.widget.Spinner
import com.quadaro.gramhaat.activities.tola.CreateKYCDetailActivity
import com.quadaro.gramhaat.activities.tola.TolaCustomerDetailActivity
import com.quadaro.gramhaat.common.SessionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.karza.Karza

/** E8: a KYC document photographed, read by the KYC service's OCR and its number verified there. */
class KycTest : AppTest() {
    private lateinit var karza: Karza

    @Before
    fun startKarza() {
        // Each test gets its own stub, so no reading carries over from one test to the next.
        karza = Karza.start(key = "stub-karza-key")
        SessionManager.karzaURL = karza.url
    }

    @After
    fun stopKarza() = karza.stop()

    private fun openKyc(type: Int, number: String) {
        login(ASE, ASE_PASSWORD)
        newTola()
        openMember()
        kycForm(type, number)
    }

    private fun kycForm(type: Int, number: String) {
        // Waits 800 ms for the KYC form to open before the spinner is set. The idle() after
        // setSelection lets the selection take effect before the fields are typed.
        device.click(R.id.tvAddKYC).idle(800)
        device.view<Spinner>(R.id.spDocumentType).setSelection(type, false) // 0 Select, 1 Aadhaar, 2 PAN, 3 DL, 4 voter id
        device.idle().type(R.id.edtDocumentNo, number).type(R.id.edtName, "Sita Devi").type(R.id.edtAddress, "Ward 3, Rampur")
    }

    @Test
    fun panReadFromThePhotoIsVerifiedAndAddedToTheMember() {
        openKyc(2, "ABCPE1234F")
        // The stub's image carries the same PAN number and name that were typed, so verification
        // passes.
        device.pickPhoto(R.id.ivFrontSide, Karza.documentImage("PAN ABCPE1234F\nName: Sita Devi\n")).idle(1000)
        device.click(R.id.btnSubmit).idle(300)
        assertTrue(device.activity is TolaCustomerDetailActivity)
        assertTrue(device.texts().containsAll(listOf("PAN Card", "ABCPE1234F")))
        fillMember().click(R.id.btnReject).idle(500) // the member screen's save button
        // Saving the Tola asks for confirmation before the Tola and its member are stored.
        device.click(R.id.btnSave).click(R.id.btnYesCancelDialog).idle(1500)
        // The member's stored record holds exactly one KYC entry, and that member belongs to the
        // Tola just saved.
        val kyc = backend.items("TolaDetail").last().getAsJsonArray("kyCs").single().asJsonObject
        assertEquals(backend.items("Tola").last()["id"].asString, backend.items("TolaDetail").last()["tolaId"].asString)
        assertEquals(listOf("PAN Card", "ABCPE1234F", "Sita Devi"), listOf("kycDocumentName", "documentNo", "documentName").map { kyc[it].asString })
    }

    /** The phone turned while the camera app is in front: the screen is rebuilt, and the photo it then gets is still taken. */
    @Test
    fun aPhotoTakenWhileTheScreenIsRebuiltIsKept() {
        openKyc(2, "ABCPE1234F")
        val uploads = backend.items("Document").size
        // Tapping the front side opens a chooser dialog. The first entry of its list is clicked
        // directly to launch the camera intent, which Robolectric records instead of starting.
        device.click(R.id.ivFrontSide)
        device.views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<ListView>().first().let { it.performItemClick(it.adapter.getView(0, null, it), 0, 0) }
        val camera = shadowOf(device.activity).peekNextStartedActivityForResult()
        // The screen's state is saved, and a new activity is built from the same intent and that
        // state, as a rotation would do. The photo uri named in the camera intent must survive
        // this step for the result to be used.
        val state = Bundle().also { InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(device.activity, it) }
        device.activity = Robolectric.buildActivity(CreateKYCDetailActivity::class.java, device.activity.intent).setup(state).get()
        // Writes the image into the uri the camera was told to fill. RESULT_OK is then delivered
        // under the old request code through the rebuilt activity's registry, so the launcher
        // registered again by the new screen receives it.
        device.app.contentResolver.openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!)!!
            .use { it.write(Karza.documentImage("PAN ABCPE1234F\nName: Sita Devi\n")) }
        (device.activity as ComponentActivity).activityResultRegistry.dispatchResult(camera.requestCode, Activity.RESULT_OK, null)
        device.idle(1500)
        // One new Document upload shows that the photo was processed after the rebuild.
        assertEquals(uploads + 1, backend.items("Document").size)
    }

    @Test
    fun aPhotoWithoutTheDocumentIsNotTaken() {
        openKyc(2, "ABCPE1234F")
        // pickPhoto with no image content gives a photo in which the stub finds no document.
        device.pickPhoto(R.id.ivFrontSide).idle(1000)
        assertEquals("Document verification failed, please enter valid document.", ShadowToast.getTextOfLatestToast())
        device.click(R.id.btnSubmit)
        assertEquals(device.app.getString(R.string.please_select_one_image), ShadowToast.getTextOfLatestToast())
    }

    /** The app takes no number the document's photo doesn't show: a typed number in a wrong format is refused, left open to correct. */
    @Test
    fun panVoterIdAndLicenceNumbersInAWrongFormatAreRefused() {
        // Each case pairs a typed number with a photo showing a different number: a PAN missing
        // its last letter, a voter id in another format, and a licence typed with dashes.
        for ((type, typed, photo) in listOf(Triple(2, "ABCPE1234", "PAN ABCPE1234F"), Triple(4, "AB12345678", "EPIC ABC1234567"),
                Triple(3, "BR01-2015-0001234", "DL BR0120150001234"))) {
            // Only the first case logs in and builds the member. Later cases start from the member
            // screen that ivBack returned to and open a fresh KYC form.
            if (type == 2) openKyc(type, typed) else kycForm(type, typed)
            device.pickPhoto(R.id.ivFrontSide, Karza.documentImage("$photo\nName: Sita Devi\n")).idle(1000)
            // The typed number is the assertion's message, so a failure names the case that broke.
            assertEquals(typed, "Document number verification failed, please enter valid document number.", ShadowToast.getTextOfLatestToast())
            assertTrue(device.view<EditText>(R.id.edtDocumentNo).isEnabled)
            device.click(R.id.btnSubmit)
            assertEquals(device.app.getString(R.string.please_select_one_image), ShadowToast.getTextOfLatestToast())
            device.click(R.id.ivBack).idle(300)
            assertTrue(device.activity is TolaCustomerDetailActivity)
            // Back on the member screen, neither the refused number nor any document name is
            // listed, so no KYC entry was added.
            assertTrue(device.texts().none { it == typed || it == "PAN Card" || it == "Voter ID Card" || it == "Driving Licence" })
        }
    }

    /** Aadhaar: the location fix the consent carries comes before the photo; the GPS is on, the fused client hands the fix. */
    private fun aadhaarPhoto(number: String) {
        // The GPS provider is reported as enabled. The fix is then passed straight into
        // onLocationChanged instead of waiting for a provider.
        shadowOf(device.app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        openKyc(1, number)
        (device.activity as CreateKYCDetailActivity).onLocationChanged(Location("fused").apply { latitude = 25.59; longitude = 85.13 })
        // The photo text groups the 12 digits in fours, so "234567890124" reads as "2345 6789
        // 0124".
        device.pickPhoto(R.id.ivFrontSide, Karza.documentImage("Aadhaar ${number.chunked(4).joinToString(" ")}\nName: Sita Devi\nGender: Female\n")).idle(2000)
    }

    @Test
    fun aadhaarIsVerifiedWithConsentAndItsMaskedImageIsKept() {
        aadhaarPhoto("234567890124")
        // Only the last four digits stay visible in the number field, and the first eight are
        // replaced by X.
        assertEquals("XXXXXXXX0124", device.text(R.id.edtDocumentNo))
        assertTrue(backend.items("Document").last()["documentName"].asString.startsWith("Aadhar_"))
        device.click(R.id.btnSubmit).idle(300)
        assertTrue(device.activity is TolaCustomerDetailActivity)
        assertTrue(device.texts().containsAll(listOf("Aadhar Card", "XXXXXXXX0124")))
    }

    @Test
    fun voterIdIsVerified() {
        openKyc(4, "ABC1234567")
        device.pickPhoto(R.id.ivFrontSide, Karza.documentImage("EPIC ABC1234567\nName: Sita Devi\n")).idle(1000)
        device.click(R.id.btnSubmit).idle(300)
        assertTrue(device.activity is TolaCustomerDetailActivity)
        assertTrue(device.texts().containsAll(listOf("Voter ID Card", "ABC1234567")))
    }

    @Test
    fun drivingLicenceIsVerifiedWithItsDateOfBirth() {
        openKyc(3, "BR0120150001234")
        device.pickPhoto(R.id.ivFrontSide, Karza.documentImage("DL BR0120150001234\nName: Sita Devi\nDOB: 01-01-1990\nAddress: Ward 5, Danapur\n")).idle(1000)
        assertEquals("Ward 5, Danapur", device.text(R.id.edtAddress)) // the address comes from the licence's record
        device.click(R.id.btnSubmit).idle(300)
        assertTrue(device.activity is TolaCustomerDetailActivity)
        assertTrue(device.texts().containsAll(listOf("Driving Licence", "BR0120150001234")))
    }

    @Test
    fun anAadhaarNumberFailingItsChecksumIsRefused() {
        aadhaarPhoto("234567890123")
        assertEquals("Aadhaar number verification failed, please enter valid aadhaar number", ShadowToast.getTextOfLatestToast())
        device.click(R.id.btnSubmit)
        assertEquals(device.app.getString(R.string.please_select_one_image), ShadowToast.getTextOfLatestToast())
    }
}
