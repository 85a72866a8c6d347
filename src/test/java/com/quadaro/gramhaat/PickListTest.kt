/*
 * Checks that each pick list hands its choice back to the screen that opened it: store, state and
 * city, payment mode and relation, plus the photo viewer opened from an inquiry. rowOf, an
 * extension on Device, lets each test tap a row by the text it shows instead of by a fixed
 * position.
 */
package com.quadaro.gramhaat

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import com.quadaro.gramhaat.activities.common.CityListActivity
import com.quadaro.gramhaat.activities.common.PaymentModeListActivity
import com.quadaro.gramhaat.activities.common.RelationListActivity
import com.quadaro.gramhaat.activities.common.StateListActivity
import com.quadaro.gramhaat.activities.common.StoreListActivity
import com.quadaro.gramhaat.activities.inquiry.CreateInquiryActivity
import com.quadaro.gramhaat.activities.inquiry.InquiryDetailActivity
import com.quadaro.gramhaat.activities.tola.TolaCustomerDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.host.Device

/** Position of the row of list [id] that shows [text]. */
internal fun Device.rowOf(id: Int, text: String): Int {
    // Only attached children are scanned, so the text must be on a row that is currently laid out.
    // A row matches when a TextView's trimmed text starts with text, and the first match's adapter
    // position is returned. When nothing matches, first throws.
    val rv = view<RecyclerView>(id)
    return (0 until rv.childCount).map { rv.getChildAt(it) }
        .first { v -> views(v).any { it is TextView && it.text.toString().trim().startsWith(text) } }.let { rv.getChildAdapterPosition(it) }
}

/** K1, K5, K6, K7, K10 (K2-K4 in InquiryTest's dashboard list, K8 in the inquiry's product line): each pick list hands its row back. */
class PickListTest : AppTest() {

    @Test
    fun theStorePickedGivesTheCatalogOfThatStore() {
        login(ADMIN, ADMIN_PASSWORD)
        drawer(1)
        // The admin picks a store from drawer entry 1, and the landing list then shows that
        // store's catalog.
        device.click(R.id.ivSearchStore).waitFor { it.activity is StoreListActivity && it.rows(R.id.listData) > 0 }
        device.tapRow(R.id.listData, device.rowOf(R.id.listData, "Lucknow Store"))
        device.waitFor { it.activity is LandingPageActivity && it.rows(R.id.listData) > 0 }
        assertEquals("Lucknow Store", device.text(R.id.edtStore))
        // The expected count is every backend product that lists store S03 among its stores, the
        // id the test pairs with Lucknow Store.
        assertEquals(backend.items("Product").count { p -> p.getAsJsonArray("stores").any { it.asJsonObject["storeId"].asString == "S03" } },
            device.rows(R.id.listData))
    }

    @Test
    fun theStateAndCityPickedFillTheInquiryAddress() {
        login(ASE, ASE_PASSWORD)
        drawer(2)
        device.click(R.id.btnCreate).waitFor { it.activity is CreateInquiryActivity }.idle(500)
        // The state pick fills edtState first, and the city pick that follows fills
        // edtCityVillage. Each pick returns to the create screen.
        device.click(R.id.ivSearchState).waitFor { it.activity is StateListActivity && it.rows(R.id.listData) > 0 }
        device.tapRow(R.id.listData, device.rowOf(R.id.listData, "Uttar Pradesh")).waitFor { it.activity is CreateInquiryActivity }
        assertEquals("Uttar Pradesh", device.text(R.id.edtState))
        device.click(R.id.ivSearchCityVillage).waitFor { it.activity is CityListActivity && it.rows(R.id.listData) > 0 }
        device.tapRow(R.id.listData, device.rowOf(R.id.listData, "Danapur")).waitFor { it.activity is CreateInquiryActivity }
        assertEquals("Danapur", device.text(R.id.edtCityVillage))
    }

    @Test
    fun thePhotoViewerShowsThePhotoItIsHanded() {
        // Inquiry 1 gets a relative photo path before login. The viewer receives it with the
        // backend url in front, as its only photo.
        backend.find("Inquiry", 1)!!.addProperty("imageUploadPath", "Uploads/Documents/sita.jpg")
        login(ASE, ASE_PASSWORD)
        drawer(2)
        device.waitFor { it.rows(R.id.listData) > 0 }
        device.tapRow(R.id.listData, device.rowOf(R.id.listData, "Sita Devi (Cash Sales)"))
        device.waitFor { it.activity is InquiryDetailActivity && it.texts().contains("Sita Devi") }
        device.click(R.id.ivImage).waitFor { it.activity is ViewPhotoActivity }
        // selectedPhotosString is read from the class once the viewer is open, and the pager
        // adapter's count of 1 shows a single page.
        assertEquals(listOf(backend.url + "Uploads/Documents/sita.jpg"), ViewPhotoActivity.selectedPhotosString)
        assertEquals(1, device.view<ViewPager>(R.id.viewPager).adapter!!.count)
    }

    @Test
    fun thePaymentModeAndRelationPickedFillTheMemberScreen() {
        login(ASE, ASE_PASSWORD)
        newTola()
        openMember()
        // On the new member screen, the payment mode picker opens from the processing fee and the
        // relation picker from the relation field. Each pick returns to the member screen.
        device.click(R.id.ivSearchProcessingFeesPaymentMode).waitFor { it.activity is PaymentModeListActivity && it.rows(R.id.listData) > 0 }
        device.tapRow(R.id.listData, device.rowOf(R.id.listData, "Cash")).waitFor { it.activity is TolaCustomerDetailActivity }
        assertEquals("Cash", device.text(R.id.edtProcessingFeesPaymentMode))
        device.click(R.id.ivSearchRelation).waitFor { it.activity is RelationListActivity && it.rows(R.id.listData) > 0 }
        device.tapRow(R.id.listData, device.rowOf(R.id.listData, "Father")).waitFor { it.activity is TolaCustomerDetailActivity }
        assertEquals("Father", device.text(R.id.edtRelation))
    }
}
