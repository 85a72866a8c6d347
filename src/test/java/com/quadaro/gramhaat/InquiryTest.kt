/*
 * Drives the inquiry screens end to end through the shared `device` and the stub `backend` from
 * AppTest: each test logs in with one of the seeded roles, moves through the screens with taps and
 * waits, then checks either the screen or the backend's stored records. The private helpers chain
 * together: openInquiries reaches the drawer's inquiry list, openDetail turns an inquiry id into
 * its list row, and newInquiry plus addLine build a cash inquiry on the create screen so that a
 * test only has to submit it. Tests that change seeded records do so before logging in, so the
 * lists they load already show the change.
 */
package com.quadaro.gramhaat

import com.quadaro.gramhaat.activities.common.PinCodeListActivity
import com.quadaro.gramhaat.activities.common.ProductListActivity
import com.quadaro.gramhaat.activities.inquiry.AddInquiryProductActivity
import com.quadaro.gramhaat.activities.inquiry.CreateInquiryActivity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.cash_sales.CashSalesDetailActivity
import com.quadaro.gramhaat.activities.common.CompanyListActivity
import com.quadaro.gramhaat.activities.common.InquiryListActivity
import com.quadaro.gramhaat.activities.common.RoleListActivity
import com.quadaro.gramhaat.activities.common.UserListActivity
import com.quadaro.gramhaat.activities.inquiry.InquiryDetailActivity
import com.quadaro.gramhaat.activities.tola.CreateTolaActivity
import com.quadaro.gramhaat.activities.tola.TolaListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.host.Device

/** D1-D8: inquiries. */
class InquiryTest : AppTest() {

    /**
     * Logs in and opens drawer entry 2. It returns only once the list has at least one row, so
     * later row taps hit loaded data.
     */
    private fun openInquiries(mobile: String, password: String): Device {
        login(mobile, password)
        drawer(2)
        return device.waitFor { it.rows(R.id.listData) > 0 }
    }

    /** Opens the detail of the inquiry [id] from the list of the drawer's inquiries. */
    private fun openDetail(id: Int): Device {
        // The row position is worked out, not read from the screen. The backend's inquiries are
        // sorted by lastUpdatedDate, newest first, which the test takes as the list's order, and
        // the id's index in that order is tapped. An id missing from the backend gives an index of
        // -1.
        val pos = backend.items("Inquiry").sortedByDescending { it["lastUpdatedDate"].asString }.indexOfFirst { it["id"].asInt == id }
        device.tapRow(R.id.listData, pos)
        // The wait needs both the detail activity and its parent layout shown. The extra 300 ms
        // idle lets the screen settle before its buttons are checked.
        return device.waitFor { it.activity is InquiryDetailActivity && it.view<View>(R.id.layoutParent).isShown }.idle(300)
    }

    /**
     * isShown is true only when the view and all its ancestors are visible, so a button inside a
     * hidden section counts as not shown.
     */
    private fun shown(id: Int) = device.view<View>(id).isShown

    /** From the drawer's inquiries: a new cash inquiry with photo, name, mobile, address and pin code (its store). */
    private fun newInquiry() {
        // Leaves the create screen filled but not submitted, with row 0 of the pin code picker
        // chosen and cash sales selected. The first test shows that this pick gives pin code
        // 800001 and store S01.
        openInquiries(ASE, ASE_PASSWORD)
        device.click(R.id.btnCreate).waitFor { it.activity is CreateInquiryActivity }.idle(300)
        device.pickPhoto(R.id.ivImage)
        device.type(R.id.edtName, "Kamla Devi").type(R.id.edtMobileNo, "9812345699").type(R.id.edtAddress, "Ward 7, Danapur")
        device.click(R.id.ivSearchPinCode).waitFor { it.activity is PinCodeListActivity }
        device.tapRow(R.id.listData, 0).waitFor { it.activity is CreateInquiryActivity }
        device.click(R.id.rbCashSales)
    }

    /** Adds the product in row [pos] of the store's product list with quantity [qty]. */
    private fun addLine(pos: Int, qty: String) {
        // Each line passes through two pickers: the product list of the inquiry's store, then the
        // add-product screen. That screen is awaited until its name field is filled, so the
        // quantity goes into a loaded product.
        device.click(R.id.tvAdd).waitFor { it.activity is ProductListActivity && it.rows(R.id.listData) > 0 }
        device.tapRow(R.id.listData, pos).waitFor { it.activity is AddInquiryProductActivity && it.text(R.id.edtName).isNotEmpty() }
        // Back on the create screen the line is listed. Calling addLine again appends another
        // line, as the totals test does with rows 1 and then 0.
        device.type(R.id.edtQty, qty).click(R.id.btnAddProduct).waitFor { it.activity is CreateInquiryActivity }
    }

    @Test
    fun createAnInquiryWithPhotoAddressStoreAndAProductLine() {
        // Row 1 at quantity 2 gives the 15000.0 total asserted below, so that product's rate is
        // 7500.
        newInquiry()
        addLine(1, "2")
        // Submitting returns to the landing page. Waiting for its list to reach three rows holds
        // back the backend reads, so the new inquiry is already stored when last() is taken.
        device.click(R.id.btnSubmit).waitFor { it.activity is LandingPageActivity && it.rows(R.id.listData) == 3 }
        val row = backend.items("Inquiry").last()
        assertEquals("Kamla Devi", row["name"].asString)
        assertEquals("CS", row["inqType"].asString)
        assertEquals("800001", row["pincode"].asString)
        assertEquals("S01", row["storeId"].asString)
        assertEquals(15000.0, row["totalAmount"].asDouble, 0.001)
        assertTrue(row["imageUploadPath"].asString.isNotEmpty())
        // The list label joins the customer's name with the inquiry type in brackets.
        assertTrue(device.texts().contains("Kamla Devi (Cash Sales)"))
    }

    @Test
    fun theInquiryTotalIsTheSumOfQuantityTimesRateOfItsLines() {
        newInquiry()
        addLine(1, "2")
        // Worked totals: 2 × 7500 = 15000 and 3 × 5900 = 17700. Each line is shown with its
        // quantity, rate and amount, and the inquiry's total is 15000 + 17700 = 32700.
        addLine(0, "3")
        assertTrue(device.texts().containsAll(listOf("2.00 * ₹ 7500.00", "₹ 15000.00", "3.00 * ₹ 5900.00", "₹ 17700.00")))
        device.click(R.id.btnSubmit).waitFor { it.activity is LandingPageActivity && it.rows(R.id.listData) == 3 }
        val row = backend.items("Inquiry").last()
        // Lines are stored in the order they were added, and each keeps its own quantity and rate.
        assertEquals(listOf(2.0 to 7500.0, 3.0 to 5900.0), row.getAsJsonArray("inquiryProducts").map { it.asJsonObject.let { p -> p["qty"].asDouble to p["rate"].asDouble } })
        assertEquals(32700.0, row["totalAmount"].asDouble, 0.001)
    }

    @Test
    fun aFailedInquiryListLoadClosesItsLoader() {
        login(ASE, ASE_PASSWORD)
        // The backend is stopped after login, so only the inquiry list request fails. Once the
        // empty state appears, no dialog may still be showing.
        backend.stop()
        drawer(2).waitFor { shown(R.id.tvNoDataFound) }
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun closingTheNewInquiryScreenDoesNotCrash() {
        login(ASE, ASE_PASSWORD)
        // Runs the create screen through its whole lifecycle with no user input, so its teardown
        // must cope with fields that were never filled.
        val screen = Robolectric.buildActivity(CreateInquiryActivity::class.java).setup().pause().stop().destroy()
        assertTrue(screen.get().isDestroyed)
    }

    @Test
    fun createRefusesAMissingPhotoAnEmptyNameAndAnInvalidMobileNumber() {
        openInquiries(ASE, ASE_PASSWORD)
        device.click(R.id.btnCreate).waitFor { it.activity is CreateInquiryActivity }.idle(300)
        // Each submit is refused with the toast for the first rule still unmet, checked in this
        // order: photo, name, a full mobile number ("98123" is too short), then pin code.
        device.click(R.id.btnSubmit)
        assertEquals(device.app.getString(R.string.lbl_upload_inquiry_image_english), ShadowToast.getTextOfLatestToast())
        device.pickPhoto(R.id.ivImage)
        device.click(R.id.btnSubmit)
        assertEquals(device.app.getString(R.string.lbl_enter_name_english), ShadowToast.getTextOfLatestToast())
        device.type(R.id.edtName, "Kamla Devi").type(R.id.edtMobileNo, "98123").click(R.id.btnSubmit)
        assertEquals(device.app.getString(R.string.lbl_enter_valid_mobile_number_english), ShadowToast.getTextOfLatestToast())
        device.type(R.id.edtMobileNo, "9812345699").type(R.id.edtAddress, "Ward 7").click(R.id.btnSubmit)
        assertEquals(device.app.getString(R.string.lbl_select_pincode_english), ShadowToast.getTextOfLatestToast())
        // None of the refused submits stored anything: only the three seeded inquiries remain.
        assertEquals(3, backend.items("Inquiry").size)
    }

    @Test
    fun detailButtonsFollowStatusTypeAndRole() {
        // Inquiry 2 gets status 03 before the list loads. The reject test below shows that a
        // rejected inquiry carries 03, so here inquiry 2 is already rejected.
        backend.find("Inquiry", 2)!!.addProperty("status", "03")
        openInquiries(ASE, ASE_PASSWORD)
        openDetail(1)
        // A pending cash inquiry: the ASE may reject it but holds no cash-sales right.
        assertTrue(shown(R.id.btnReject))
        assertFalse(shown(R.id.btnAddToTola))
        // Only what an inquiry fills: no totals, delivery, agreements or send back.
        val parts = listOf(R.string.lbl_subtotal, R.string.lbl_delivery_details, R.string.lbl_agreements, R.string.lbl_sent_back)
        // The screen's texts must share none of the labels of those four sections.
        assertTrue(device.texts().intersect(parts.map { device.app.getString(it) }.toSet()).isEmpty())
        device.back()
        // The rejected inquiry 2 offers neither action, although as an EMI inquiry the ASE can add
        // it to a Tola in the join test.
        openDetail(2)
        assertFalse(shown(R.id.btnReject))
        assertFalse(shown(R.id.btnAddToTola))
    }

    @Test
    fun rejectAPendingInquiry() {
        openInquiries(ASE, ASE_PASSWORD)
        openDetail(1)
        // Reject asks for confirmation first, and the dialog's yes button sends the request.
        device.click(R.id.btnReject).click(R.id.btnYesCancelDialog)
        device.waitFor { it.activity is LandingPageActivity }.idle(500)
        assertEquals("03", backend.find("Inquiry", 1)!!["status"].asString)
        // After returning to the landing page the detail is opened again. The rejected inquiry is
        // still listed, but without the reject button.
        openDetail(1)
        assertFalse(shown(R.id.btnReject))
    }

    @Test
    fun aCashInquiryBecomesACashSale() {
        // Unlike the ASE, the manager sees the add-to-Tola action on cash inquiry 1. It turns the
        // inquiry into a cash sale that carries the inquiry's 5900 total.
        openInquiries(MANAGER, MANAGER_PASSWORD)
        openDetail(1)
        assertTrue(shown(R.id.btnAddToTola))
        device.click(R.id.btnAddToTola).click(R.id.btnYesCancelDialog)
        device.waitFor { it.activity is CashSalesDetailActivity }.idle(500)
        val sale = backend.items("CashSales").last()
        assertEquals(5900.0, sale["totalAmount"].asDouble, 0.001)
        assertTrue(device.texts().any { it.contains("Sita Devi") })
    }

    @Test
    fun anEmiInquiryJoinsAnExistingTola() {
        openInquiries(ASE, ASE_PASSWORD)
        openDetail(2)
        device.click(R.id.btnAddToTola).waitFor { it.activity is TolaListActivity && it.rows(R.id.listData) > 0 }
        // The Tola row is found by its visible text: each adapter position's view holder is
        // searched for a TextView containing the Tola's name. The non-null assertion expects every
        // position to have a bound holder.
        val pos = (0 until device.rows(R.id.listData)).first { device.view<RecyclerView>(R.id.listData).findViewHolderForAdapterPosition(it)!!.itemView.let { v -> device.views(v).any { t -> t is TextView && t.text.contains("Danapur Kisan Tola") } } }
        device.tapRow(R.id.listData, pos).click(R.id.btnYesCancelDialog)
        device.waitFor { it.activity is CreateTolaActivity }.idle(500)
        // Joining sets the inquiry's status to 100 and stores a TolaDetail that links inquiry 2 to
        // Tola 2.
        assertEquals("100", backend.find("Inquiry", 2)!!["status"].asString)
        assertTrue(backend.items("TolaDetail").any { it["inquiryId"]?.asInt == 2 && it["tolaId"].asInt == 2 })
    }

    @Test
    fun anInquiryOfTheHiddenUserIsReassignedToAnAse() {
        openInquiries(ADMIN, ADMIN_PASSWORD)
        openDetail(3)
        assertTrue(shown(R.id.ivSearchASE))
        // Picking a user from this search changes the add-to-Tola button's label to Submit, and
        // that button then saves the reassignment.
        device.click(R.id.ivSearchASE).waitFor { it.activity is UserListActivity && it.rows(R.id.listData) > 0 }
        assertFalse(device.texts().contains("Hidden User")) // inactive: left out of the picker
        device.type(R.id.edtSearch, "Rahul").idle(300).tapRow(R.id.listData, 0).waitFor { it.activity is InquiryDetailActivity }
        assertEquals(device.app.getString(R.string.lbl_submit), device.text(R.id.btnAddToTola))
        device.click(R.id.btnAddToTola).waitFor { it.activity is LandingPageActivity }.idle(300)
        // After the pick made through the search for Rahul, the inquiry's createdBy becomes 7.
        assertEquals(7, backend.find("Inquiry", 3)!!["createdBy"].asInt)
    }

    @Test
    @Config(qualifiers = "h1200dp") // the filters take the default screen's height
    fun pendingInquiriesFromTheDashboardFilteredByStateDesignationAndEmployee() {
        // With inquiry 2 rejected, the dashboard's pending list keeps two inquiries.
        backend.find("Inquiry", 2)!!.addProperty("status", "03")
        login(ADMIN, ADMIN_PASSWORD)
        device.click(R.id.layoutPendingInquiry).waitFor { it.activity is InquiryListActivity && it.rows(R.id.listData) > 0 }
        assertEquals(2, device.rows(R.id.listData)) // inquiry 1 and the hidden user's
        device.click(R.id.ivSearchState).waitFor { it.activity is CompanyListActivity && it.rows(R.id.listData) > 0 }
        // The state filter is picked from the company list. Choosing it fills the state and its
        // one store, and no pending inquiry matches that filter.
        device.tapRow(R.id.listData, device.rowOf(R.id.listData, "Awadh Rural Retail Pvt Ltd"))
            .waitFor { it.activity is InquiryListActivity }.idle(500)
        assertEquals("Awadh Rural Retail Pvt Ltd", device.text(R.id.edtState))
        assertEquals("Lucknow Store", device.text(R.id.edtStore)) // the state's only store is preselected
        device.waitFor { shown(R.id.tvNoDataFound) }
        // Clear drops the state and store filters before the role and employee filters are tried.
        device.click(R.id.tvClear).idle(500)
        device.click(R.id.ivSearchRole).waitFor { it.activity is RoleListActivity && it.rows(R.id.listData) > 0 }
        device.tapRow(R.id.listData, device.rowOf(R.id.listData, "ASE")).waitFor { it.activity is InquiryListActivity }.idle(500)
        assertEquals("ASE", device.text(R.id.edtRole))
        device.click(R.id.ivSearchEmployee).waitFor { it.activity is UserListActivity && it.rows(R.id.listData) > 0 }
        device.type(R.id.edtSearch, "Pooja").idle(300).tapRow(R.id.listData, 0).waitFor { it.activity is InquiryListActivity }.idle(500)
        assertEquals("Pooja Yadav", device.text(R.id.edtEmployee))
        // Filtering by role ASE and employee Pooja Yadav leaves one inquiry, whose detail shows
        // Sita Devi.
        assertEquals(1, device.rows(R.id.listData))
        device.tapRow(R.id.listData, 0).waitFor { it.activity is InquiryDetailActivity && it.texts().contains("Sita Devi") }
    }
}
