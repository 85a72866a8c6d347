package com.quadaro.gramhaat

import com.quadaro.gramhaat.activities.customer.CustomerListActivity
import com.quadaro.gramhaat.activities.tola.TolaCustomerDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** E7 a customer created from the Tola's customer pick list, E5 the member screen's mandatory fields, E4 a draft deleted. */
class MemberTest : AppTest() {

    @Before
    fun picasso() { picassoContext() }

    @Test
    fun customerCreatedFromThePickListIsStoredAndListed() {
        login(ASE, ASE_PASSWORD)
        newTola()
        device.click(R.id.tvAddCustomer).idle(800).click(R.id.btnCreate).idle(800)
        device.pickPhoto(R.id.ivImage)
        device.type(R.id.edtName, "Kamla Devi").type(R.id.edtMobileNo, "91000").click(R.id.btnSubmit)
        assertEquals(device.app.getString(R.string.lbl_enter_valid_mobile_number_english), ShadowToast.getTextOfLatestToast())
        device.type(R.id.edtMobileNo, "9100000077").type(R.id.edtAddress, "Ward 5, Rampur")
        device.click(R.id.ivSearchPinCode).idle(800).tapRow("801503").click(R.id.btnSubmit).idle(1000)
        val c = backend.items("Customer").last()
        assertEquals("Kamla Devi", c.get("name").asString)
        assertEquals("9100000077", c.get("mobileNo").asString)
        assertEquals("801503", c.get("pincode").asString)
        assertTrue(device.activity is CustomerListActivity)
        assertTrue(device.texts().containsAll(listOf("Kamla Devi", "9100000077")))
    }

    @Test
    fun memberSaveAsksForHouseVerificationAndGuarantor() {
        login(ASE, ASE_PASSWORD)
        newTola()
        openMember()
        device.click(R.id.btnReject)
        assertEquals(device.app.getString(R.string.lbl_upload_customer_image_english), ShadowToast.getTextOfLatestToast())
        device.pickPhoto(R.id.ivImage).type(R.id.edtAge, "35").type(R.id.edtOccupation, "Farmer")
        device.click(R.id.ivSearchPinCode).idle(800).tapRow("801503")
        device.view<android.widget.Spinner>(R.id.spHouseType).setSelection(1)
        device.idle().click(R.id.btnReject)
        assertEquals(device.app.getString(R.string.please_add_one_house_location), ShadowToast.getTextOfLatestToast())
        assertTrue(device.activity is TolaCustomerDetailActivity)
    }

    @Test
    fun storeManagerDeletesADraftTola() {
        login(MANAGER, MANAGER_PASSWORD)
        drawer(3)
        val draft = backend.items("Tola").first { it.get("status").asString == "00" }
        val row = device.views().first { it is android.widget.TextView && it.text.toString().startsWith(draft.get("name").asString) }
        var item = row
        while (item.parent !is androidx.recyclerview.widget.RecyclerView) item = item.parent as android.view.View
        item.findViewById<android.view.View>(R.id.ivDelete).performClick()
        device.idle().click(R.id.btnYesCancelDialog).idle(1000)
        assertTrue(backend.items("Tola").none { it.get("id").asString == draft.get("id").asString })
        assertTrue(device.texts().none { it.startsWith(draft.get("name").asString) })
    }
}
