/*
 * Exercises the customer and member screens of a Tola: customers made from the Tola's pick list,
 * the member screen's checks and amounts, editing a stored member, and each role's edit and delete
 * icons on the Tola list. Most tests log in as the ASE, call newTola and openMember and fill the
 * screen with fillMember. They then save the member with btnReject and the Tola with btnSave and a
 * confirmation, and read the stored TolaDetail from the backend. The role test builds a new Device
 * after clearing the login flags, so a second user can log in within one test.
 */
package com.quadaro.gramhaat

import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.activities.customer.CustomerListActivity
import com.quadaro.gramhaat.activities.tola.CreateTolaActivity
import com.quadaro.gramhaat.activities.tola.TolaCustomerDetailActivity
import com.quadaro.gramhaat.common.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** E7 a customer created from the Tola's customer pick list, E5 the member screen's mandatory fields, its fee, advance and security cheque and a stored member edited, E1/E4 a draft's edit and delete by role, a draft deleted. */
class MemberTest : AppTest() {

    @Test
    fun customerCreatedFromThePickListIsStoredAndListed() {
        login(ASE, ASE_PASSWORD)
        newTola()
        // From the new Tola the customer pick list is opened, and its create button leads to the
        // customer form.
        device.click(R.id.tvAddCustomer).idle(800).click(R.id.btnCreate).idle(800)
        device.pickPhoto(R.id.ivImage)
        // A five-digit number is refused before the full number is typed. The pin code row is then
        // chosen by its text.
        device.type(R.id.edtName, "Kamla Devi").type(R.id.edtMobileNo, "91000").click(R.id.btnSubmit)
        assertEquals(device.app.getString(R.string.lbl_enter_valid_mobile_number_english), ShadowToast.getTextOfLatestToast())
        device.type(R.id.edtMobileNo, "9100000077").type(R.id.edtAddress, "Ward 5, Rampur")
        device.click(R.id.ivSearchPinCode).idle(800).tapRow("801503").click(R.id.btnSubmit).idle(1000)
        val c = backend.items("Customer").last()
        assertEquals("Kamla Devi", c.get("name").asString)
        assertEquals("9100000077", c.get("mobileNo").asString)
        assertEquals("801503", c.get("pincode").asString)
        // After submitting, the app returns to the customer list, where the new customer is shown.
        assertTrue(device.activity is CustomerListActivity)
        assertTrue(device.texts().containsAll(listOf("Kamla Devi", "9100000077")))
    }

    @Test
    fun memberSaveAsksForHouseVerificationAndGuarantor() {
        login(ASE, ASE_PASSWORD)
        newTola()
        openMember()
        // The first save is refused because no photo has been added.
        device.click(R.id.btnReject)
        assertEquals(device.app.getString(R.string.lbl_upload_customer_image_english), ShadowToast.getTextOfLatestToast())
        device.pickPhoto(R.id.ivImage).type(R.id.edtAge, "35").type(R.id.edtOccupation, "Farmer")
        device.click(R.id.ivSearchPinCode).idle(800).tapRow("801503")
        // Selecting house type 1 makes a house location required, so the second save is refused
        // for it even though photo, age, occupation and pin code are filled.
        device.view<android.widget.Spinner>(R.id.spHouseType).setSelection(1)
        device.idle().click(R.id.btnReject)
        assertEquals(device.app.getString(R.string.please_add_one_house_location), ShadowToast.getTextOfLatestToast())
        assertTrue(device.activity is TolaCustomerDetailActivity)
    }

    @Test
    fun relationTypedWithoutPickingOneIsAskedFor() {
        login(ASE, ASE_PASSWORD)
        newTola()
        openMember()
        // With pickRelation false the relation is only typed, and the save asks for one picked
        // from the list.
        fillMember(pickRelation = false).click(R.id.btnReject)
        assertEquals(device.app.getString(R.string.msg_enter_relation_english), ShadowToast.getTextOfLatestToast())
        assertTrue(device.activity is TolaCustomerDetailActivity)
    }

    @Test
    fun storedMemberOfADraftTolaIsEditedWithoutNewPhotos() {
        login(ASE, ASE_PASSWORD)
        newTola()
        openMember()
        fillMember().click(R.id.btnReject).idle(500)
        device.click(R.id.btnSave).click(R.id.btnYesCancelDialog).idle(1500)
        // deepCopy takes a snapshot of the member as stored, so later changes to the backend's
        // record don't change the values compared at the end.
        val stored = backend.items("TolaDetail").last().deepCopy()
        drawer(3).waitFor { it.rows(R.id.listData) > 0 }
        // Each edit icon is reached inside the RecyclerView row that shows the name. getChildAt
        // uses rowOf's adapter position as a child index, which matches only while the list is
        // scrolled to its top.
        device.views(device.view<RecyclerView>(R.id.listData).getChildAt(device.rowOf(R.id.listData, "Test Tola"))).first { it.id == R.id.ivEdit }.performClick()
        device.waitFor { it.activity is CreateTolaActivity && it.texts().contains("Sita Devi") }.idle(500)
        device.views(device.view<RecyclerView>(R.id.listData).getChildAt(device.rowOf(R.id.listData, "Sita Devi"))).first { it.id == R.id.ivEdit }.performClick()
        device.waitFor { it.activity is TolaCustomerDetailActivity && it.text(R.id.edtOccupation) == "Farmer" }.idle(500)
        // The member's submit button is found by its text here, and the screen returns to the Tola
        // being edited.
        device.type(R.id.edtOccupation, "Tailor").click("Submit").idle(500)
        assertTrue(device.activity is CreateTolaActivity)
        device.click(R.id.btnSubmit).click(R.id.btnYesCancelDialog).idle(1500)
        // The same record is updated in place: a new occupation and status 01, while the member's
        // and guarantor's photo paths stay unchanged because no new photo was taken.
        val member = backend.find("TolaDetail", stored["id"].asString)!!
        assertEquals("Tailor", member["occupation"].asString)
        assertEquals("01", member["status"].asString)
        assertEquals(stored["imageUploadPath"].asString, member["imageUploadPath"].asString)
        assertEquals(stored["guarantor"].asJsonObject["imageUploadPath"].asString, member["guarantor"].asJsonObject["imageUploadPath"].asString)
    }

    @Test
    fun feeAboveTheMinimumIsTheLoansPercentage() {
        login(ASE, ASE_PASSWORD)
        newTola()
        openMember()
        fillMember().click(R.id.tvAddProduct).idle(800).tapRow("LED TV 32 inch").idle(500)
        device.type(R.id.edtQty, "1").click(R.id.btnAddProduct).idle(500)
        // 7500 + 12490 over 6 months; 2.5 % of 19990 is 499.75, above the configured 250.
        assertTrue(device.texts().containsAll(listOf("19990.00", "3332")))
        device.click(R.id.btnReject).idle(500).click(R.id.btnSave).click(R.id.btnYesCancelDialog).idle(1500)
        val member = backend.items("TolaDetail").last()
        // The saved amounts are rounded to whole units: 19990 / 6 = 3331.67 becomes 3332, and the
        // 499.75 fee becomes 500.
        assertEquals(19990.0, member["loanAmount"].asDouble, 0.0)
        assertEquals(3332.0, member["installmentAmount"].asDouble, 0.0)
        assertEquals(500.0, member["processingFees"].asDouble, 0.0)
    }

    @Test
    fun advanceFeeAndSecurityChequeAreStoredWithTheMember() {
        login(ASE, ASE_PASSWORD)
        newTola()
        openMember()
        fillMember()
        // 7500 less an advance of 1500 over 6 months; 2.5 % of 6000 is below the configured 250.
        assertShown(R.id.edtAdvanceAmount, R.id.ivSearchAdvanceAmountPaymentMode, R.id.ivAdvanceAmountImage, R.id.edtProcessingFees,
            R.id.ivSearchProcessingFeesPaymentMode, R.id.ivProcessingFeesImage)
        // The advance is paid by UPI with a photo and the fee by Cash with a photo, plus a
        // security cheque number, bank and photo.
        device.type(R.id.edtAdvanceAmount, "1500").click(R.id.ivSearchAdvanceAmountPaymentMode).idle(800).tapRow("UPI")
        device.pickPhoto(R.id.ivAdvanceAmountImage)
        device.click(R.id.ivSearchProcessingFeesPaymentMode).idle(800).tapRow("Cash").pickPhoto(R.id.ivProcessingFeesImage)
        device.type(R.id.edtSecurityChequeNumber, "456789").type(R.id.edtSecurityChequeBank, "State Bank").pickPhoto(R.id.ivSecurityChequeImage)
        // 6000 / 6 gives an instalment of 1000. 2.5 % of 6000 is 150, so the fee falls back to the
        // configured 250.
        assertEquals(listOf("6000.00", "1000", "250"), listOf(R.id.edtLoanAmount, R.id.edtInstallmentAmount, R.id.edtProcessingFees).map { device.text(it) })
        device.click(R.id.btnReject).idle(500).click(R.id.btnSave).click(R.id.btnYesCancelDialog).idle(1500)
        val m = backend.items("TolaDetail").last()
        assertEquals(listOf(1500.0, 6000.0, 1000.0, 250.0), listOf("advanceAmount", "loanAmount", "installmentAmount", "processingFees").map { m[it].asDouble })
        // The picked modes are stored by id, UPI as 2 and Cash as 1, and the cheque number is
        // stored as an integer.
        assertEquals(listOf(2, 1, 456789), listOf("advanceAmountPaymentModeId", "processingFeesPaymentModeId", "securityChequeNumber").map { m[it].asInt })
        assertEquals("State Bank", m["securityChequeBankName"].asString)
        val photos = listOf("tolaDetailAdvanceAmountImages", "tolaDetailProcessingFeesImages", "tolaDetailSecurityChequeImages").map { m[it].asJsonArray }
        // Each of the three payments keeps exactly one photo with a non-blank upload path.
        assertTrue(photos.all { it.size() == 1 && it[0].asJsonObject["imageUploadPath"].asString.isNotBlank() })
    }

    @Test
    fun onlyADraftOffersEditAndDeleteAndOnlyToRolesGrantingThem() {
        // Tola 1 is given status 01 and marked undelivered before login, so the lists load it that
        // way.
        backend.find("Tola", 1)!!.apply { addProperty("status", "01"); addProperty("isDelivered", false) }
        // Returns whether the edit and delete icons are shown in the row that shows the Tola's
        // name, after waiting until the list holds more than one row.
        val icons = { name: String ->
            device.waitFor { it.rows(R.id.listData) > 1 }.idle(300)
            val row = device.view<RecyclerView>(R.id.listData).getChildAt(device.rowOf(R.id.listData, name))
            listOf(R.id.ivEdit, R.id.ivDelete).map { id -> device.views(row).first { it.id == id }.isShown }
        }
        login(MANAGER, MANAGER_PASSWORD)
        drawer(3)
        // The manager sees both icons on one Tola and neither on the other.
        assertEquals(listOf(true, true), icons("Danapur Kisan Tola"))
        assertEquals(listOf(false, false), icons("Rampur Mahila Tola"))
        // The ASE's role may create and update Tolas, not delete them.
        SessionManager.isLogin = false
        // Clearing the two session flags and replacing the device lets login run from the start
        // for a second user.
        SessionManager.isLanguageSelected = false
        device = stubs.host.Device()
        login(ASE, ASE_PASSWORD)
        drawer(3)
        assertEquals(listOf(true, false), icons("Danapur Kisan Tola"))
    }

    @Test
    fun storeManagerDeletesADraftTola() {
        login(MANAGER, MANAGER_PASSWORD)
        drawer(3)
        // The draft is the first seeded Tola with status 00. Its row is found through a TextView
        // whose text starts with the Tola's name.
        val draft = backend.items("Tola").first { it.get("status").asString == "00" }
        val row = device.views().first { it is android.widget.TextView && it.text.toString().startsWith(draft.get("name").asString) }
        var item = row
        // Climbs from that text to the RecyclerView's direct child, which is the row's item view
        // and holds the delete icon.
        while (item.parent !is androidx.recyclerview.widget.RecyclerView) item = item.parent as android.view.View
        item.findViewById<android.view.View>(R.id.ivDelete).performClick()
        device.idle().click(R.id.btnYesCancelDialog).idle(1000)
        // The Tola is gone both from the backend and from the list on screen.
        assertTrue(backend.items("Tola").none { it.get("id").asString == draft.get("id").asString })
        assertTrue(device.texts().none { it.startsWith(draft.get("name").asString) })
    }
}
