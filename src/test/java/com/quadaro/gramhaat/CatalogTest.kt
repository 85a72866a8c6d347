package com.quadaro.gramhaat

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.activities.inquiry.AddInquiryProductActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.host.Device

/** Taps row [pos] of the list [id] on screen as a finger would (the app's RecyclerTouchListener reads touch events). */
internal fun Device.tapRow(id: Int, pos: Int): Device {
    val rv = shownList(id)
    rv.scrollToPosition(pos)
    // The looper's clock moves only when told: a tap right after another would count as a double tap.
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    idle()
    val row = rv.layoutManager!!.findViewByPosition(pos)!!
    val x = row.left + row.width / 2f
    val y = row.top + row.height / 2f
    val t = SystemClock.uptimeMillis()
    rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    return idle(300)
}

internal fun Device.rows(id: Int) = view<RecyclerView>(id).adapter?.itemCount ?: 0

internal fun Device.text(id: Int) = view<android.widget.TextView>(id).text.toString()

/** C1: a store's product catalog, and a product's price and stock there. */
class CatalogTest : AppTest() {

    @Test
    fun catalogOfTheUsersStoreShowsAProductsPriceAndStock() {
        login(ASE, ASE_PASSWORD)
        drawer(1)
        device.waitFor { it.rows(R.id.listData) > 0 }
        assertEquals(backend.items("Product").count { p -> p.getAsJsonArray("stores").any { it.asJsonObject["storeId"].asString == "S01" } },
            device.rows(R.id.listData))
        device.tapRow(R.id.listData, device.rowOf(R.id.listData, "Solar Home Light Kit"))
        device.waitFor { it.activity is AddInquiryProductActivity && it.text(R.id.edtName).isNotEmpty() }
        assertEquals("Solar Home Light Kit", device.text(R.id.edtName))
        assertEquals("\u20B9 5900.00", device.text(R.id.edtItemMRP))
        assertEquals("14.0000", device.text(R.id.edtStock))
        // Read only: no quantity, amount or add button in the catalog.
        assertFalse(device.view<android.view.View>(R.id.btnAddProduct).isShown)
        assertFalse(device.view<android.view.View>(R.id.edtQty).isShown)
    }

    @Test
    fun searchNarrowsTheCatalog() {
        login(ASE, ASE_PASSWORD)
        drawer(1)
        device.waitFor { it.rows(R.id.listData) > 0 }
        device.type(R.id.edtSearch, "sewing").idle(300)
        assertEquals(1, device.rows(R.id.listData))
        assertTrue(device.texts().contains("Sewing Machine"))
    }
}
