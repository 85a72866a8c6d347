package com.quadaro.gramhaat

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.net.ConnectivityManager
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.LoginActivity
import com.quadaro.gramhaat.activities.common.InquiryListActivity
import com.quadaro.gramhaat.activities.common.RoleListActivity
import com.quadaro.gramhaat.activities.common.UserListActivity
import com.quadaro.gramhaat.activities.inquiry.InquiryDetailActivity
import com.quadaro.gramhaat.activities.tola.CreateTolaActivity
import com.quadaro.gramhaat.activities.tola.HouseLocationPickerActivity
import com.quadaro.gramhaat.activities.tola.TolaCustomerDetailActivity
import com.quadaro.gramhaat.activities.tola.TolaDetailActivity
import com.quadaro.gramhaat.activities.tola.TolaListActivity
import com.quadaro.gramhaat.common.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.host.Device
import java.util.Calendar

/** From the drawer's Tolas: a new Tola with photo, name, address, pin code (picker) and collection day [day] next month. */
internal fun AppTest.newTola(day: Int = 5): Device {
    drawer(3)
    device.click(R.id.btnCreate).idle(800)
    device.pickPhoto(R.id.ivImage)
    device.type(R.id.edtName, "Test Tola").type(R.id.edtAddress, "Main road")
    device.click(R.id.ivSearchPinCode).idle(800).tapRow("801503")
    val c = Calendar.getInstance().apply { add(Calendar.MONTH, 1) }
    return device.pickDate(R.id.tvCollectedDay, c.get(Calendar.YEAR), c.get(Calendar.MONTH), day)
}

/** Opens the member screen for the seeded customer [name] from the Tola being created (E6). */
internal fun AppTest.openMember(name: String = "Sita Devi"): Device {
    device.click(R.id.tvAddCustomer).idle(800)
    device.tapRow(name).idle(800)
    check(device.activity is TolaCustomerDetailActivity)
    return device
}

/** Fails unless the views [ids] are on the screen, where a person can fill or tap them. */
internal fun AppTest.assertShown(vararg ids: Int) =
    ids.forEach { assertTrue(device.app.resources.getResourceEntryName(it), device.view<android.view.View>(it).isShown) }

/** Fills the member screen: photo, personal data, house verification at a GPS fix, guarantor (relation typed only unless [pickRelation]), 6 months EMI, one [product]. */
internal fun AppTest.fillMember(product: String = "Sewing Machine", pickRelation: Boolean = true): Device {
    device.pickPhoto(R.id.ivImage)
    device.type(R.id.edtAge, "35").type(R.id.edtOccupation, "Farmer").type(R.id.edtCurrentAddress, "Ward 3, Rampur")
    device.click(R.id.ivSearchPinCode).idle(800).tapRow("801503")
    device.view<Spinner>(R.id.spMaritalStatus).setSelection(1)
    device.view<Spinner>(R.id.spHouseType).setSelection(1)
    device.click(R.id.tvAddHouseVerification).idle(800)
    // The fused location client hands the fix to the screen's LocationListener.
    (device.activity as HouseLocationPickerActivity).onLocationChanged(Location("fused").apply { latitude = 25.59; longitude = 85.13 })
    device.pickPhoto(R.id.ivAddImage).click(R.id.btnConfirm).idle(300)
    device.pickPhoto(R.id.ivGuarantorImage)
    device.type(R.id.edtGuarantorName, "Ram Prasad").type(R.id.edtGuarantorMobileNo, "9100000099").type(R.id.edtGuarantorAge, "40")
        .type(R.id.edtGuarantorAddress, "Ward 3").type(R.id.edtGuarantorOccupation, "Shop")
    device.view<Spinner>(R.id.spGuarantorHouseType).setSelection(1)
    if (pickRelation) device.click(R.id.ivSearchRelation).idle(800).tapRow("Father") else device.type(R.id.edtRelation, "Father")
    device.view<Spinner>(R.id.spLoanType).setSelection(1)
    device.idle(300).click(R.id.tvAddProduct).idle(800).tapRow(product).idle(500)
    return device.type(R.id.edtQty, "1").click(R.id.btnAddProduct).idle(500)
}

/** E1 list, E2 create and submit, E5 member with loan, fee, scanner and E9 house verification, E6 customer pick. */
class TolaTest : AppTest() {

    @Test
    fun aseCreatesATolaWithAMemberAndSubmitsIt() {
        login(ASE, ASE_PASSWORD)
        newTola()
        device.click(R.id.btnSave)
        assertEquals(device.app.getString(R.string.please_select_one_customer), ShadowToast.getTextOfLatestToast())
        openMember()
        fillMember()
        // The scanner's native part can't load here: its result comes back as BarcodeScannerActivity gives it.
        device.view<View>(R.id.ivBarcode).performClick()
        device.answer(Activity.RESULT_OK, Intent().putExtra("data", "SN-778899"))
        assertTrue(device.texts().containsAll(listOf("6", "1250", "7500.00", "SN-778899")))
        device.click(R.id.btnReject).idle(500) // the member screen's save button
        assertTrue(device.activity is CreateTolaActivity)
        assertTrue(device.texts().contains("Sita Devi"))
        device.click(R.id.btnSubmit).click(R.id.btnYesCancelDialog).idle(1500)

        val tola = backend.items("Tola").last()
        assertEquals("Test Tola", tola.get("name").asString)
        assertEquals("01", tola.get("status").asString)
        assertEquals(5, tola.get("collectionDay").asInt)
        val member = backend.items("TolaDetail").last()
        assertEquals(tola.get("id").asString, member.get("tolaId").asString)
        assertEquals(7500.0, member.get("loanAmount").asDouble, 0.0)
        assertEquals(6, member.get("tenure").asInt)
        assertEquals(1250.0, member.get("installmentAmount").asDouble, 0.0)
        // 2.5 % of 7500 is 187.50; the fee configuration in force takes the larger of that and 250.
        assertEquals(250.0, member.get("processingFees").asDouble, 0.0)
        val house = member.getAsJsonArray("houseVerifications")[0].asJsonObject
        assertEquals("25.59", house.get("latitude").asString)
        // The house photo is kept as the upload stored it.
        assertTrue(house.getAsJsonArray("houseVerificationImages")[0].asJsonObject["imageUploadPath"].asString.startsWith("Uploads/Documents/"))
        assertEquals("Ram Prasad", member.getAsJsonObject("guarantor").get("guarantorName").asString)
        assertTrue(device.activity is LandingPageActivity)
        assertTrue(device.texts().containsAll(listOf("Test Tola (${tola.get("tolaNo").asString})", "- In Progress")))
    }

    @Test
    fun twoMembersKeepTheirOwnProductsAndHouseChecks() {
        login(ASE, ASE_PASSWORD)
        newTola()
        openMember()
        fillMember().click(R.id.btnReject).idle(500)
        openMember("Geeta Kumari")
        fillMember("Ceiling Fan 1200mm").click(R.id.btnReject).idle(500)
        assertTrue(device.activity is CreateTolaActivity)
        assertTrue(device.texts().containsAll(listOf("Sita Devi", "Geeta Kumari")))
        device.click(R.id.btnSave).click(R.id.btnYesCancelDialog).idle(1500)

        val tolaId = backend.items("Tola").last()["id"].asString
        val members = backend.items("TolaDetail").filter { it["tolaId"].asString == tolaId }.associateBy { it["customerName"].asString }
        for ((name, product) in listOf("Sita Devi" to "P002", "Geeta Kumari" to "P003")) {
            val products = members.getValue(name).getAsJsonArray("tolaProductsDetails")
            assertEquals(listOf(product), products.map { it.asJsonObject["productId"].asString })
            assertEquals(1, members.getValue(name).getAsJsonArray("houseVerifications").size())
        }
    }

    @Test
    fun tolaSaveChecksItsFieldsInOrder() {
        login(ASE, ASE_PASSWORD)
        drawer(3)
        device.click(R.id.btnCreate).idle(800).click(R.id.btnSave)
        assertEquals(device.app.getString(R.string.lbl_upload_tola_image_english), ShadowToast.getTextOfLatestToast())
        device.pickPhoto(R.id.ivImage).click(R.id.btnSave)
        assertEquals(device.app.getString(R.string.lbl_enter_name_english), ShadowToast.getTextOfLatestToast())
        device.type(R.id.edtName, "T").type(R.id.edtAddress, "A").click(R.id.btnSave)
        assertEquals(device.app.getString(R.string.lbl_select_pincode_english), ShadowToast.getTextOfLatestToast())
        device.click(R.id.ivSearchPinCode).idle(800).tapRow("801503").click(R.id.btnSave)
        assertEquals(device.app.getString(R.string.lbl_enter_collection_date_english), ShadowToast.getTextOfLatestToast())
        assertEquals(2, backend.items("Tola").size)
    }

    /** E1 offline: a search typed, then the dashboard opened before the typing pause passes; the search left behind must not run. */
    @Test
    fun leavingTheListRightAfterTypingASearchOffline() {
        login(ASE, ASE_PASSWORD)
        drawer(3).waitFor { it.rows(R.id.listData) > 0 }
        shadowOf(device.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        device.type(R.id.edtSearch, "Kisan")
        drawer(0).idle(1500)
        assertTrue(device.activity is LandingPageActivity)
    }

    @Test
    fun collectionDayAfterThe28thIsRefused() {
        login(ASE, ASE_PASSWORD)
        newTola(day = 29)
        device.click(R.id.btnSave)
        assertEquals(device.app.getString(R.string.lbl_enter_valid_collection_date_english), ShadowToast.getTextOfLatestToast())
    }
}

/** E11: the store manager's pending Tolas (dashboard card): those approved and not yet delivered, narrowed to a role's, then to an employee's. */
class PendingTolaTest : AppTest() {
    @Test
    @Config(qualifiers = "h1200dp") // the filters take the default screen's height
    fun managersPendingTolasFilteredByRoleAndEmployeeOpenOne() {
        backend.items("Tola").first { it.get("status").asString == "00" }.addProperty("status", "100")
        // Rampur's members not delivered after all, and Rampur made by the store manager: two pending Tolas.
        backend.items("TolaDetail").filter { it["tolaId"].asString == "1" }.forEach { it.addProperty("isDelivered", false) }
        backend.find("Tola", 1)!!.apply { addProperty("createdBy", 2); addProperty("isDelivered", false) }
        login(MANAGER, MANAGER_PASSWORD)
        assertEquals("2", device.text(R.id.tvPendingTolaCount))
        device.click(R.id.layoutPendingTola).idle(1500)
        assertTrue(device.activity is TolaListActivity)
        // The role filter starts at the user's own role: the Tolas made by store managers and those reporting to them.
        assertEquals("Store Manager", device.text(R.id.edtRole))
        assertEquals("2", device.view<TextView>(R.id.tvTotal).text.toString())
        assertEquals(2, device.rows(R.id.listData))
        device.click(R.id.tvClear).idle(1500)
        assertNotEquals(device.app.getString(R.string.lbl_user_data_english), ShadowToast.getTextOfLatestToast())
        device.click(R.id.ivSearchRole).waitFor { it.activity is RoleListActivity && it.rows(R.id.listData) > 0 }
        device.tapRow(R.id.listData, device.rowOf(R.id.listData, "ASE")).waitFor { it.activity is TolaListActivity && it.rows(R.id.listData) == 1 }
        device.click(R.id.ivSearchEmployee).waitFor { it.activity is UserListActivity && it.texts().any { t -> t.startsWith("Pooja Yadav") } }
        device.tapRow(device.texts().first { it.startsWith("Pooja Yadav") })
        device.waitFor { it.activity is TolaListActivity && it.rows(R.id.listData) == 1 }
        assertTrue(device.texts().any { it.startsWith("Danapur Kisan Tola") })
        device.tapRow(R.id.listData, 0).waitFor { it.activity is TolaDetailActivity && it.texts().contains("TL00002") }
    }

    /** E11: the admin's pending Tolas cleared after the session ended: the company list's refusal returns to login. */
    @Test
    @Config(qualifiers = "h1200dp")
    fun pendingTolasClearedAfterTheSessionEndedReturnToLogin() {
        login(ADMIN, ADMIN_PASSWORD)
        device.click(R.id.layoutPendingTola).waitFor { it.activity is TolaListActivity }.idle(1500)
        backend.tokens.clear()
        device.click(R.id.tvClear).waitFor { it.activity is LoginActivity }
        assertTrue(SessionManager.token.isNullOrEmpty())
    }
}

/** E3: the seeded draft Tola opened from the drawer's list, renamed and submitted. */
class TolaEditTest : AppTest() {
    @Test
    fun aseEditsTheDraftTolaAndSubmitsIt() {
        login(ASE, ASE_PASSWORD)
        drawer(3).waitFor { it.rows(R.id.listData) > 0 }
        // E1 search: "Kisan" is in one Tola's name only (both lie in Danapur).
        device.search("Kisan").waitFor { it.rows(R.id.listData) == 1 }
        assertTrue(device.texts().any { it.startsWith("Danapur Kisan Tola") })
        val row = device.view<RecyclerView>(R.id.listData).getChildAt(device.rowOf(R.id.listData, "Danapur Kisan Tola"))
        device.views(row).first { it.id == R.id.ivEdit }.performClick()
        device.waitFor { it.activity is CreateTolaActivity && it.text(R.id.edtName) == "Danapur Kisan Tola" }.idle(500)
        assertTrue(device.texts().contains("Kamla Devi"))
        device.pickPhoto(R.id.ivImage)
        device.type(R.id.edtName, "Danapur Kisan Tola 2").click(R.id.btnSubmit).click(R.id.btnYesCancelDialog).idle(1500)
        val tola = backend.find("Tola", 2)!!
        assertEquals("Danapur Kisan Tola 2", tola["name"].asString)
        assertEquals("01", tola["status"].asString)
        assertTrue(device.activity is LandingPageActivity)
    }
}

/** E10: an EMI inquiry of the store picked from the Tola being created: its customer and products become a member. */
class TolaFromInquiryTest : AppTest() {
    @Test
    fun theInquirysCustomerAndProductsBecomeAMember() {
        backend.find("Role", 2)!!.getAsJsonArray("permissions").add("Tola-delete")
        login(ASE, ASE_PASSWORD)
        // The draft TL00002 deleted first (the ASE given the right to): its number is not issued again.
        drawer(3).waitFor { it.texts().contains("Danapur Kisan Tola (TL00002)") }
        val row = device.view<RecyclerView>(R.id.listData).getChildAt(device.rowOf(R.id.listData, "Danapur Kisan Tola"))
        device.views(row).first { it.id == R.id.ivDelete }.performClick()
        device.idle().click(R.id.btnYesCancelDialog).waitFor { backend.find("Tola", 2) == null }
        newTola()
        device.click(R.id.tvSearchInquiry).waitFor { it.activity is InquiryListActivity && it.rows(R.id.listData) > 0 }
        device.tapRow(R.id.listData, device.rowOf(R.id.listData, "Geeta Kumari"))
        device.waitFor { it.activity is InquiryDetailActivity && it.texts().contains("Geeta Kumari") }.idle(300)
        device.click(R.id.btnAddToTola).waitFor { it.activity is CreateTolaActivity }.idle(500)
        assertTrue(device.texts().contains("Geeta Kumari"))
        device.click(R.id.btnSave).click(R.id.btnYesCancelDialog).idle(1500)
        val member = backend.items("TolaDetail").last()
        assertEquals(backend.items("Tola").last()["id"].asString, member["tolaId"].asString)
        assertEquals(2, member["inquiryId"].asInt)
        assertEquals("9812345602", member["customerMobileNo"].asString)
        assertEquals("P002", member.getAsJsonArray("tolaProductsDetails")[0].asJsonObject["productId"].asString)
        device.waitFor { it.texts().contains("Test Tola (TL00003)") }
    }
}
