package com.quadaro.gramhaat

import android.view.View
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.customer.CustomerDetailActivity
import com.quadaro.gramhaat.activities.customer.CustomerListActivity
import com.quadaro.gramhaat.activities.tola.TolaCustomerDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import stubs.host.Device

/** Types [text] in the search box and lets the typing pause the list waits for pass (on the clock and the looper). */
internal fun Device.search(text: String): Device {
    type(R.id.edtSearch, text)
    Thread.sleep(1000)
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    return idle()
}

/** F1 customer history list, F2 a member's loan and EMI history, F3 fore-closed customers, F4 a customer's master record. */
class CustomerHistoryTest : AppTest() {

    @Test
    fun historyListsLoansSearchesAndOpensOneWithItsEmis() {
        backend.find("Emi", 1)!!.apply {
            addProperty("collectedAmount", 983.33); addProperty("statusName", "Paid"); addProperty("collectedByName", "Pooja Yadav")
        }
        login(ASE, ASE_PASSWORD)
        drawer(5)
        device.waitFor { it.texts().containsAll(listOf(SITA, GEETA)) }
        device.search("Geeta")
        device.waitFor { !it.texts().contains(SITA) }
        assertTrue(device.texts().contains(GEETA))
        device.search("Rampur Mahila")
        device.waitFor { it.texts().containsAll(listOf(SITA, GEETA)) }
        device.tapRow(SITA)
        device.waitFor { it.activity is TolaCustomerDetailActivity && it.texts().contains("LN000001") }.idle(500)
        // Each stored EMI is a row: due date, amount collected, status, collector.
        val emis = backend.items("Emi").filter { it.get("tolaDetailId").asString == "1" }
        assertEquals(emis.size, device.rowCount(R.id.listCollectionData))
        assertTrue(device.texts().containsAll(listOf("05/10/2026", "\u20B9 983.33", "Paid", "Collected By - Pooja Yadav", "05/11/2026", "Pending")))
        assertTrue(device.texts().containsAll(listOf("Sita Devi", "CUS00001", "- Delivered", "Download EMI Card", "Open Quadaro App")))
        // Read-only: nothing of the loan can be changed from the history.
        assertFalse(device.view<View>(R.id.edtMobileNo).isEnabled)
    }

    @Test
    fun tappingTheLoadingRowAtTheListEndDoesNotCrash() {
        // Twelve loans: a first page of ten, and the loading row of the next page under it.
        for (i in 1..10) backend.items("TolaDetail") += backend.find("TolaDetail", 1)!!.deepCopy().apply {
            addProperty("id", 100 + i); addProperty("customerName", "Member $i")
        }
        login(ASE, ASE_PASSWORD)
        drawer(5)
        device.waitFor { it.texts().contains(SITA) }
        // Offline the next page does not come, so the loading row stays where it can be tapped.
        org.robolectric.Shadows.shadowOf(device.app.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        device.tapRow(R.id.listData, device.rowCount(R.id.listData) - 1)
        assertTrue(device.activity is LandingPageActivity)
    }

    @Test
    fun foreClosedCustomersListsOnlyForeClosedLoans() {
        backend.find("TolaDetail", 2)!!.apply {
            addProperty("isForeClose", true); addProperty("foreCloseById", 2)
            addProperty("foreCloseByName", "Sunil Verma"); addProperty("foreCloseDate", "2026-11-05T10:00:00")
        }
        login(MANAGER, MANAGER_PASSWORD)
        drawer(6)
        device.waitFor { it.texts().contains(GEETA) }
        assertFalse(device.texts().contains(SITA))
        device.tapRow(GEETA)
        device.waitFor { it.activity is TolaCustomerDetailActivity && it.texts().contains("LN000002") }.idle(500)
        assertTrue(device.texts().contains("- Fore Closed"))
        assertTrue(device.texts().contains("- Fore Closed By Sunil Verma @05/11/2026"))
    }

    @Test
    fun tappingTheLoadingRowOfForeClosedCustomersDoesNotCrash() {
        val loan = backend.find("TolaDetail", 2)!!
        repeat(11) { backend.items("TolaDetail") += loan.deepCopy().apply { addProperty("id", 900 + it); addProperty("isForeClose", true) } }
        login(MANAGER, MANAGER_PASSWORD)
        drawer(6).waitFor { it.rows(R.id.listData) == 11 } // the first 10 and the loading row
        backend.stop() // the next page never comes
        device.tapRow(R.id.listData, 10)
        assertTrue(device.activity is LandingPageActivity)
        assertTrue(device.texts().contains(GEETA))
    }

    @Test
    fun customersEntryOpensACustomersMasterRecord() {
        login(ASE, ASE_PASSWORD)
        drawer(4).waitFor { it.activity is CustomerListActivity && it.texts().contains("Sita Devi") }
        device.tapRow("Sita Devi")
        device.waitFor { it.activity is CustomerDetailActivity && it.texts().contains("CUS00001") }
        assertTrue(device.texts().containsAll(listOf("Sita Devi", "Danapur", "Patna", "Bihar")))
    }

    @Test
    fun historyNeedsItsPermissions() {
        // A role without CustomerHistory-list has neither list in the drawer.
        backend.find("Role", 2)!!.getAsJsonArray("permissions").removeAll { it.asString.startsWith("CustomerHistory") }
        login(ASE, ASE_PASSWORD)
        val menu = device.view<com.google.android.material.navigation.NavigationView>(R.id.navigationView).menu
        assertEquals(null, menu.findItem(5))
        assertEquals(null, menu.findItem(6))
        // Listing without opening: a row tap only says so.
        device.back()
        backend.find("Role", 2)!!.getAsJsonArray("permissions").add("CustomerHistory-list")
        com.quadaro.gramhaat.common.SessionManager.isLogin = false
        com.quadaro.gramhaat.common.SessionManager.isLanguageSelected = false
        device = stubs.host.Device()
        login(ASE, ASE_PASSWORD)
        drawer(5)
        device.waitFor { it.texts().contains(SITA) }
        device.tapRow(SITA)
        assertEquals(device.app.getString(R.string.lbl_no_permission_allowed_to_view), ShadowToast.getTextOfLatestToast())
        assertTrue(device.activity is LandingPageActivity)
    }

    private val SITA = "Sita Devi (Rampur Mahila Tola)"
    private val GEETA = "Geeta Kumari (Rampur Mahila Tola)"
}
