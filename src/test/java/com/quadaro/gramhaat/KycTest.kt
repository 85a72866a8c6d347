package com.quadaro.gramhaat

import android.widget.Spinner
import com.quadaro.gramhaat.activities.tola.TolaCustomerDetailActivity
import com.quadaro.gramhaat.common.SessionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import stubs.karza.Karza

/** E8: a KYC document photographed, read by the KYC service's OCR and its number verified there. */
class KycTest : AppTest() {
    private lateinit var karza: Karza

    @Before
    fun startKarza() {
        picassoContext()
        karza = Karza.start(key = "stub-karza-key")
        SessionManager.karzaURL = karza.url
    }

    @After
    fun stopKarza() = karza.stop()

    private fun openKyc(type: Int, number: String) {
        login(ASE, ASE_PASSWORD)
        newTola()
        openMember()
        device.click(R.id.tvAddKYC).idle(800)
        device.view<Spinner>(R.id.spDocumentType).setSelection(type, false) // 0 Select, 1 Aadhaar, 2 PAN, 3 DL, 4 voter id
        device.idle().type(R.id.edtDocumentNo, number).type(R.id.edtName, "Sita Devi").type(R.id.edtAddress, "Ward 3, Rampur")
    }

    @Test
    fun panReadFromThePhotoIsVerifiedAndAddedToTheMember() {
        openKyc(2, "ABCPE1234F")
        device.pickPhoto(R.id.ivFrontSide, Karza.documentImage("PAN ABCPE1234F\nName: Sita Devi\n")).idle(1000)
        device.click(R.id.btnSubmit).idle(300)
        assertTrue(device.activity is TolaCustomerDetailActivity)
        assertTrue(device.texts().containsAll(listOf("PAN Card", "ABCPE1234F")))
    }

    @Test
    fun aPhotoWithoutTheDocumentIsNotTaken() {
        openKyc(2, "ABCPE1234F")
        device.pickPhoto(R.id.ivFrontSide).idle(1000)
        assertEquals("Document verification failed, please enter valid document.", ShadowToast.getTextOfLatestToast())
        device.click(R.id.btnSubmit)
        assertEquals(device.app.getString(R.string.please_select_one_image), ShadowToast.getTextOfLatestToast())
    }
}
