/*
 * Covers delivery of a cash sale and the dashboard list of delivered sales. Each test starts from
 * the backend's seeded sale and edits its JSON in place to reach the needed state.
 * approvedAndPosted marks a record approved and posted. openDelivery logs in as the manager and
 * walks from the drawer list to the delivery screen. The tests then check the backend record, the
 * store stock and the list totals with their filters.
 */
package com.quadaro.gramhaat

import android.Manifest
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.quadaro.gramhaat.activities.cash_sales.CashSalesDetailActivity
import com.quadaro.gramhaat.activities.common.CashSalesListActivity
import com.quadaro.gramhaat.activities.tola.CreateDeliveryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.backend.s

/** G7 deliver an approved, posted cash sale with photos; G2 the dashboard's list of delivered cash sales with its filters. */
class CashSalesDeliveryTest : AppTest() {

    /**
     * Returns the backend's live JSON object, so any edit made through it changes the served data
     * directly.
     */
    private fun sale(id: String = "1") = backend.items("CashSales").first { it.s("id") == id }

    /** The seeded sale approved and its sales order posted: ready to be delivered. */
    private fun approvedAndPosted(o: JsonObject = sale()) = o.apply {
        addProperty("status", "100")
        get("cashSalesWorkflow").asJsonObject.addProperty("approvalStatus", "100")
        // The approval status and the posting flag are both needed before the detail screen offers
        // Deliver.
        addProperty("isSOPostedInERP", true)
    }

    private fun openDelivery(): CreateDeliveryActivity {
        // Permissions are granted up front so the photo picker opens without a prompt.
        shadowOf(device.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        login(MANAGER, MANAGER_PASSWORD)
        drawer(7)
        device.waitFor { "Mohan Lal" in it.texts() }.click("Mohan Lal")
        // The wait ends only once the action button reads Deliver, meaning the sale loaded in its
        // deliverable state.
        device.waitFor { (it.activity as? CashSalesDetailActivity)?.btnAddToCashSales?.text.toString() == device.app.getString(R.string.lbl_deliver) }
        device.click(R.id.btnAddToTola)
        return device.waitFor { it.activity is CreateDeliveryActivity }.activity as CreateDeliveryActivity
    }

    @Test
    fun managerDeliversAPostedSaleWithAPhoto() {
        approvedAndPosted()
        // Closing balance of P001 at store S01, parsed from its stored string on each call so it
        // reflects the change after delivery.
        fun stock() = backend.find("Product", "P001")!!.getAsJsonArray("stores").map { it.asJsonObject }.first { it.s("storeId") == "S01" }.s("itemClosingBal")!!.toDouble()
        val before = stock()
        openDelivery()
        device.click(R.id.btnApprove)
        // Approving without any photo is refused by a toast before any call is made.
        assertEquals(device.app.getString(R.string.please_select_one_image), ShadowToast.getTextOfLatestToast())
        device.pickPhoto(R.id.ivAddImage)
        device.waitFor { it.view<RecyclerView>(R.id.listImageData).adapter?.itemCount == 1 }
        device.click(R.id.btnApprove).click(R.id.btnYesCancelDialog)
        // Both conditions must hold: the backend marks the sale delivered, and the delivery screen
        // has closed.
        device.waitFor { sale().s("isDelivered") == "true" && it.activity !is CreateDeliveryActivity }
        val delivery = sale().getAsJsonObject("cashSalesDelivery")
        assertEquals(1, delivery.getAsJsonArray("cashSalesDeliveryImages").size())
        assertEquals("Sunil Verma", delivery.s("deliveryByName"))
        // Delivery must lower that store's stock by exactly one unit.
        assertEquals(before - 1, stock(), 0.001)
    }

    /** The dashboard card lists this month's delivered sales only; a store filter narrows them. (A tall screen: the filters fill a small one.) */
    @Test
    @Config(qualifiers = "h1200dp")
    fun dashboardListsDeliveredSalesOfTheMonthByStore() {
        // Setting lastUpdatedDate to the backend's current time keeps this sale inside the current
        // month.
        val delivered = approvedAndPosted().apply { addProperty("isDelivered", true); addProperty("lastUpdatedDate", backend.now()) }
        // A second delivered sale in store S02 with an amount of 100. It is the only sale left
        // after filtering by that store.
        val other = delivered.deepCopy().apply { addProperty("id", 2); addProperty("name", "Geeta Devi"); addProperty("storeId", "S02"); addProperty("totalAmount", 100.0) }
        backend.items("CashSales").add(other)
        // An old date puts this sale outside the month, so it must not be listed.
        backend.items("CashSales").add(delivered.deepCopy().apply { addProperty("id", 3); addProperty("name", "Old Sale"); addProperty("lastUpdatedDate", "2025-01-01T10:00:00") })
        // This sale is not delivered, so it must not be listed either.
        backend.items("CashSales").add(delivered.deepCopy().apply { addProperty("id", 4); addProperty("name", "Undelivered"); addProperty("isDelivered", false) })
        login(ADMIN, ADMIN_PASSWORD)
        device.click(R.id.layoutCashSales).waitFor { it.activity is CashSalesListActivity && "Geeta Devi" in it.texts() }
        assertTrue("Mohan Lal" in device.texts())
        assertFalse("Old Sale" in device.texts() || "Undelivered" in device.texts())
        // The total sums the two listed sales and shows their count; for example, amounts 5900 and
        // 100 show "₹ 6000.00 (2)".
        assertEquals("₹ %.2f (2)".format(delivered.s("totalAmount")!!.toDouble() + 100.0), device.view<TextView>(R.id.tvTotal).text.toString())
        device.click(R.id.ivSearchStore).waitFor { "Muzaffarpur Store - Muzaffarpur Plant" in it.texts() }
        // Picking the store returns to the list showing only that store's sales, and the total is
        // recomputed from them.
        device.tapRow("Muzaffarpur Store - Muzaffarpur Plant")
        device.waitFor { it.activity is CashSalesListActivity && "Mohan Lal" !in it.texts() }
        assertTrue("Geeta Devi" in device.texts())
        assertEquals("₹ 100.00 (1)", device.view<TextView>(R.id.tvTotal).text.toString())
    }
}
