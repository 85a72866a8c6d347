/*
 * Exercises the cash sale screens against the backend's seeded sales. It covers deleting a draft,
 * leaving the list offline mid-search, completing and approving a sale as the manager, and the
 * post-then-deliver sequence. Tests edit the seeded records directly to reach a state, then open
 * the sale through the drawer list with openSale. After each action they assert both the screen
 * and the backend JSON.
 */
package com.quadaro.gramhaat

import android.Manifest
import android.net.ConnectivityManager
import android.view.View
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.cash_sales.CashSalesDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.quadaro.gramhaat.common.SessionManager
import stubs.backend.s
import stubs.host.Device

/** G1 list, G3 view, G4 complete (payment mode, discount, photo), G5 approve/reject, G6 post the sales order, G7 deliver. */
class CashSalesTest : AppTest() {

    /**
     * Returns the live backend record, so assertions read what the app's calls actually stored.
     */
    private fun sale() = backend.items("CashSales").first { it.s("id") == "1" }

    /** The seeded cash sale (status "01", stage 1 = the store manager) opened from the drawer's cash sales list. */
    private fun openSale(mobile: String, password: String): CashSalesDetailActivity {
        login(mobile, password)
        drawer(7)
        device.waitFor { "Mohan Lal" in it.texts() }.click("Mohan Lal")
        // The wait also requires the sale number in its field, so the sale's data has loaded, not
        // only the activity.
        device.waitFor { it.activity is CashSalesDetailActivity && "CS00001" in (it.activity as CashSalesDetailActivity).edtCashSalesNo.text.toString() }
        return device.activity as CashSalesDetailActivity
    }

    /** G1: of the listed sales only the seeded draft offers delete; confirmed, it leaves the list and the backend. */
    @Test
    fun adminDeletesTheDraftCashSaleFromTheList() {
        login(ADMIN, ADMIN_PASSWORD)
        drawer(7)
        device.waitFor { "Shanti Kumari" in it.texts() && "Mohan Lal" in it.texts() }
        // Only delete icons actually shown are counted, so rows without the option are excluded.
        val delete = device.views().filter { it.id == R.id.ivDelete && it.isShown }
        assertEquals(1, delete.size)
        delete[0].performClick()
        device.idle().click(R.id.btnYesCancelDialog)
        device.waitFor { "Shanti Kumari" !in it.texts() && "Mohan Lal" in it.texts() }
        // The deleted draft, id 2, must be gone from the backend as well as from the list.
        assertTrue(backend.items("CashSales").none { it.s("id") == "2" })
    }

    /** G1 offline: a search typed, then the dashboard opened before the typing pause passes; the search left behind must not run. */
    @Test
    fun leavingTheListRightAfterTypingASearchOffline() {
        login(ASE, ASE_PASSWORD)
        drawer(7)
        device.waitFor { "Mohan Lal" in it.texts() }
        // The active network is removed before typing, so the app sees no connection when the
        // search fires.
        shadowOf(device.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        device.type(R.id.edtSearch, "Mohan")
        // The long idle runs the clock well past the typing pause after the screen has changed.
        // The pending search must neither crash nor navigate away.
        drawer(0).idle(1500)
        assertTrue(device.activity is LandingPageActivity)
    }

    @Test
    fun managerCompletesAndApprovesACashSale() {
        shadowOf(device.app).grantPermissions(Manifest.permission.CAMERA)
        val a = openSale(MANAGER, MANAGER_PASSWORD)
        assertEquals(View.VISIBLE, a.layoutApproveReject.visibility)
        // 150 percent exceeds the maximum discount, so a toast warns and the total stays at the
        // undiscounted 5900.
        device.type(R.id.edtDiscountPercentage, "150")
        assertEquals(device.app.getString(R.string.msg_max_discount_english), ShadowToast.getTextOfLatestToast())
        assertEquals("₹ 5900.00", a.tvTotal.text.toString())
        // A lone dot must be accepted as partial input without breaking the total, before the
        // valid value is typed.
        device.type(R.id.edtDiscountPercentage, ".")
        device.type(R.id.edtDiscountPercentage, "10")
        // 10 percent off 5900 is 590, leaving 5310.
        assertEquals("₹ 5310.00", a.tvTotal.text.toString())
        device.click(R.id.btnAddToTola)
        // The first tap is refused because no photo has been uploaded yet.
        assertEquals(device.app.getString(R.string.lbl_please_upload_image), ShadowToast.getTextOfLatestToast())
        device.pickPhoto(R.id.ivImage)
        device.waitFor { a.uploadedDocumentData != null }
        device.click(R.id.ivSearchPaymentMode).waitFor { "Cash" in it.texts() }
        device.tapRow("Cash")
        // With a photo and a payment mode set, the same button saves the sale. The backend then
        // holds Cash, a discount of 10.0 and a total of 5310.0.
        device.waitFor { it.activity === a }.click(R.id.btnAddToTola)
        device.waitFor { sale().s("paymentModeName") == "Cash" }.idle(500)
        assertEquals("10.0", sale().s("discount"))
        assertEquals("5310.0", sale().s("totalAmount"))
        assertTrue(sale().s("imageUploadPath")!!.isNotBlank())
        // A further tap, confirmed in the dialog, approves the sale. The wait checks the
        // workflow's current stage is recorded as "1".
        device.click(R.id.btnAddToTola).click(R.id.btnYesCancelDialog)
        device.waitFor { (sale().get("cashSalesWorkflow").asJsonObject).s("approvalCurrentStages") == "1" }
    }

    @Test
    fun approvedSaleOffersPostingThenDeliveryToTheStoreManagerOnly() {
        // Status and workflow approval both set to 100 make the seeded sale approved.
        sale().addProperty("status", "100")
        (sale().get("cashSalesWorkflow").asJsonObject).addProperty("approvalStatus", "100")
        val ase = openSale(ASE, ASE_PASSWORD)
        // The ASE sees no approve or reject controls on an approved sale.
        assertEquals(View.GONE, ase.layoutApproveReject.visibility)
        device.back()
        // The session flags are reset and a fresh Device is created, so the next login starts
        // again from language selection, as openSale expects.
        SessionManager.isLogin = false
        SessionManager.isLanguageSelected = false
        device = Device()
        val a = openSale(MANAGER, MANAGER_PASSWORD)
        assertEquals(View.GONE, a.btnReject.visibility)
        // For the manager, an approved but unposted sale offers posting and hides reject.
        assertEquals(device.app.getString(R.string.lbl_post_sales_order), a.btnAddToCashSales.text.toString())
        device.click(R.id.btnAddToTola).click(R.id.btnYesCancelDialog)
        // After posting, the app leaves the detail screen; reopening the sale must then offer
        // Deliver.
        device.waitFor { sale().s("isSOPostedInERP") == "true" && it.activity !is CashSalesDetailActivity }.click("Mohan Lal")
        device.waitFor { (it.activity as? CashSalesDetailActivity)?.btnAddToCashSales?.text.toString() == device.app.getString(R.string.lbl_deliver) }
    }
}
