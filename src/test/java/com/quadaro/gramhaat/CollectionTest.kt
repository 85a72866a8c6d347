/*
 * Drives the collection screens end to end on a device stub against an in-memory backend, and
 * checks both what the screens show and what the backend stores. Most tests log in as one role,
 * reach the create form either through startCollection or by editing the seeded draft, type an
 * amount, upload a photo and submit. Submitting is followed by waiting for the backend's
 * Collection list to grow and the app to return to the landing page; only then are the EMI
 * balances read. approveSeededCollection edits seeded record 1 before login, so the list the app
 * loads already sees it as submitted.
 */
package com.quadaro.gramhaat

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.google.gson.Gson
import com.quadaro.gramhaat.activities.collection.CollectionCustomerDetailCallback
import com.quadaro.gramhaat.activities.collection.CollectionDashboardActivity
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.collection.CreateCollectionActivity
import com.quadaro.gramhaat.activities.collection.MonthWiseCollectionDetailActivity
import com.quadaro.gramhaat.activities.collection.PendingCollectionDetailActivity
import com.google.android.material.tabs.TabLayout
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.pojo.collection.CollectionData
import com.quadaro.gramhaat.pojo.collection.CollectionDetailPojo
import com.quadaro.gramhaat.pojo.collection.CollectionImageData
import com.quadaro.gramhaat.common.RetrofitClient
import org.robolectric.annotation.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.Response
import stubs.host.Device

/** The list [id] on screen (a tab pager holds one per tab). */
internal fun Device.shownList(id: Int) = views().filterIsInstance<RecyclerView>().firstOrNull { it.id == id && it.isShown && it.childCount > 0 }
    ?: view<RecyclerView>(id)

/**
 * Counts the items of the adapter behind the visible list, not the child views laid out, so rows
 * scrolled off screen still count; a list with no adapter yet gives 0.
 */
internal fun Device.rowCount(id: Int) = shownList(id).adapter?.itemCount ?: 0

/** H1-H8, K9: EMI collections recorded from the due EMIs, their receipt, ERP posting and the collections dashboard. */
class CollectionTest : AppTest() {

    /**
     * The !! fails the test at once if the seeded EMI record is missing, rather than letting a
     * later assertion fail on a null.
     */
    private fun emi(id: Int) = backend.find("Emi", id)!!

    /** Opens the new collection form and picks the first customer with EMIs due, the EMI receipt type and cash. */
    private fun startCollection(): Device {
        // Drawer entry 8 opens the collections list here; its create button starts a new
        // collection form.
        drawer(8).click(R.id.btnCreate)
        device.waitFor { it.activity is CreateCollectionActivity }.idle(500)
        // The customer search lists customers with EMIs due; the first row is the customer the
        // waits below look for.
        device.click(R.id.ivSearchCustomer).waitFor { it.texts().contains("Sita Devi - Rampur Mahila Tola") }.tapRow(R.id.listData, 0)
        device.waitFor { it.activity is CreateCollectionActivity && it.texts().contains("Sita Devi") }.idle(300)
        // Index 1 is the receipt type the tests rely on; the submit test later checks that the
        // stored type name is EMI.
        device.view<Spinner>(R.id.spDocumentType).setSelection(1)
        device.click(R.id.ivSearchPaymentMode).waitFor { it.texts().contains("Cash") }.tapRow(R.id.listData, 0)
        // Waiting on the form again lets the payment-mode picker close before the caller acts on
        // the form.
        return device.waitFor { it.activity is CreateCollectionActivity }
    }

    /** Marks the seeded draft collection as submitted (system approved, not yet posted to the ERP). */
    private fun approveSeededCollection() {
        // Seeded collection 1 is the draft the list tests show; changing it before login means the
        // app loads it already approved.
        val c = backend.find("Collection", 1)!!
        // The same status value "99" is what a submitted collection gets from the backend in the
        // recording test.
        c.addProperty("status", "99")
        c.getAsJsonObject("collectionWorkflow").addProperty("approvalStatus", "99")
    }

    @Test
    fun recordsAnEmiCollectionForACustomerWithEmisDue() {
        login(ASE, ASE_PASSWORD)
        startCollection()
        // Due now: the three EMIs up to this month; the customer owes six in all.
        assertEquals("₹ 2950", device.view<EditText>(R.id.edtEMIAmount).text.toString())
        device.type(R.id.edtCollectionAmount, "1500")
        device.pickPhoto(R.id.ivAddImage)
        // Submitting before the upload is stored could send the collection without its image, so
        // the test waits for the Document store to hold it.
        device.waitFor { backend.items("Document").isNotEmpty() }.idle(300)
        // The backend has answered (the app went back) once the collection is applied to the EMIs.
        device.click(R.id.btnGenerateProvisionalReceipt).waitFor { backend.items("Collection").size == 2 && it.activity is LandingPageActivity }
        // The seed holds one collection, so after the wait for two the last one is the new record.
        val c = backend.items("Collection").last()
        assertEquals("99", c.get("status").asString)
        assertEquals("EMI", c.get("paymentReceiptTypeName").asString)
        // 1500 pays the oldest EMI in full and 516.67 of the next.
        assertEquals(0.0, emi(1).get("outstandingAmount").asDouble, 0.001)
        assertEquals(466.66, emi(2).get("outstandingAmount").asDouble, 0.001)
        // The list the app returns to must show the new collection's amount.
        device.waitFor { it.texts().any { t -> t.contains("1500") } }
    }

    @Test
    fun amountsOverTheOutstandingAreRefusedAndPreCloseTakesTheWholeLoan() {
        login(ASE, ASE_PASSWORD)
        startCollection().pickPhoto(R.id.ivAddImage)
        device.waitFor { backend.items("Document").isNotEmpty() }.idle(300)
        // A lone "." is not a number, so the screen refuses it with the enter-amount toast before
        // any request.
        device.type(R.id.edtCollectionAmount, ".").click(R.id.btnGenerateProvisionalReceipt)
        assertEquals(device.app.getString(R.string.lbl_enter_collection_amount_english), ShadowToast.getTextOfLatestToast())
        // 5901 is one rupee over the 5900 outstanding on the whole loan; the idle lets the refusal
        // toast appear.
        device.type(R.id.edtCollectionAmount, "5901").click(R.id.btnGenerateProvisionalReceipt).idle(800)
        assertEquals("Collection amount can not be more than the outstanding amount ₹ 5900.00", ShadowToast.getTextOfLatestToast())
        // Still only the seeded collection: the refused amount stored nothing.
        assertEquals(1, backend.items("Collection").size)
        // Choosing pre-close fills the amount with the full outstanding, here 5900.
        device.click(R.id.rbPreClose)
        assertEquals("5900", device.view<EditText>(R.id.edtCollectionAmount).text.toString())
        // The backend has answered (the app went back) once the collection is applied to the EMIs.
        device.click(R.id.btnGenerateProvisionalReceipt).waitFor { backend.items("Collection").size == 2 && it.activity is LandingPageActivity }
        // A pre-close pays every one of the loan's six EMIs, not only those due now.
        assertTrue((1..6).all { emi(it).get("isPaid").asBoolean })
        // Paying the last EMI also marks the loan record itself completed.
        assertTrue(backend.find("TolaDetail", 1)!!.get("isCompleted").asBoolean)
        // The refused save took no number: this one is the next after the seeded CL00001.
        device.waitFor { it.texts().any { t -> t.contains("5900") } }.tapRow(R.id.listData, 0)
            .waitFor { it.activity is CreateCollectionActivity && it.texts().contains("CL00002") }
    }

    @Test
    fun aForeclosureReceiptThatPaysTheLoanOffForeClosesIt() {
        login(ASE, ASE_PASSWORD)
        startCollection().pickPhoto(R.id.ivAddImage)
        device.waitFor { backend.items("Document").isNotEmpty() }.idle(300)
        // Index 3 selects the foreclosure receipt type, chosen after the photo so the upload wait
        // is not affected by the type change.
        device.view<Spinner>(R.id.spDocumentType).setSelection(3)
        device.idle(300).click(R.id.rbPreClose).click(R.id.btnGenerateProvisionalReceipt).waitFor { backend.items("Collection").size == 2 }
        device.waitFor { it.activity is LandingPageActivity }
        // Drawer entry 6 is the fore-closed customers list; the loan appears there only once the
        // receipt has fore-closed it.
        drawer(6).waitFor { it.texts().contains("Sita Devi (Rampur Mahila Tola)") }.tapRow("Sita Devi (Rampur Mahila Tola)")
        // Formats today with the device's default locale, in the same dd/MM/yyyy pattern the
        // detail line uses.
        val today = java.text.SimpleDateFormat("dd/MM/yyyy").format(java.util.Date())
        // The foreclosure line names the collector who made the receipt and today's date.
        device.waitFor { it.texts().contains("- Fore Closed By Pooja Yadav @$today") }
    }

    @Test
    fun draftRowsOfferEditAndDeleteAndSubmittedOnesOnlyTheSync() {
        login(ADMIN, ADMIN_PASSWORD)
        drawer(8).waitFor { it.texts().any { t -> "Geeta Kumari" in t } }
        // As admin the seeded draft shows edit and delete; a draft has nothing to sync yet.
        assertTrue(device.view<View>(R.id.ivEdit).isShown && device.view<View>(R.id.ivDelete).isShown)
        assertFalse(device.view<View>(R.id.ivSync).isShown)
        // Deleting needs the confirm dialog's yes; the wait ends when the backend holds no
        // collections.
        device.click(R.id.ivDelete).click(R.id.btnYesCancelDialog).waitFor { backend.items("Collection").isEmpty() }
        // A deleted draft leaves EMI 7 owing its full 1250, because a draft was never applied to
        // the EMIs.
        assertEquals(1250.0, emi(7).get("outstandingAmount").asDouble, 0.001)
    }

    @Test
    fun managerSubmitsTheDraftAndItIsTakenOffTheEmisDue() {
        login(MANAGER, MANAGER_PASSWORD)
        // The manager opens the seeded draft through its edit icon, which loads it into the create
        // form with its number.
        drawer(8).waitFor { it.texts().any { t -> "Geeta Kumari" in t } }.click(R.id.ivEdit)
        device.waitFor { it.activity is CreateCollectionActivity && it.texts().contains("CL00001") }.idle(300)
        // The new amount replaces the draft's; a photo is still needed before submitting.
        device.type(R.id.edtCollectionAmount, "2000").pickPhoto(R.id.ivAddImage)
        device.waitFor { backend.items("Document").isNotEmpty() }.idle(300)
        // Back on the list once the backend has answered, so the EMIs are read after it applied the collection.
        device.click(R.id.btnGenerateProvisionalReceipt).waitFor { it.activity is LandingPageActivity && it.texts().any { t -> t.contains("2000") } }
        // Submitting the edited draft gives record 1 the same submitted status a new collection
        // gets.
        assertEquals("99", backend.find("Collection", 1)!!.get("status").asString)
        assertEquals(0.0, emi(7).get("outstandingAmount").asDouble, 0.001)
        // Worked numbers: 2000 clears EMI 7's 1250, and the remaining 750 brings EMI 8 down to
        // 500.
        assertEquals(500.0, emi(8).get("outstandingAmount").asDouble, 0.001)
        // Once submitted, the row shows sync instead of edit.
        assertTrue(device.view<View>(R.id.ivSync).isShown && !device.view<View>(R.id.ivEdit).isShown)
    }

    @Test
    fun approvedCollectionGivesItsReceiptAndTheStoreManagerSyncsIt() {
        // Must run before login so the list loads the collection as approved.
        approveSeededCollection()
        login(MANAGER, MANAGER_PASSWORD)
        drawer(8).waitFor { it.texts().any { t -> "Geeta Kumari" in t } }.tapRow(R.id.listData, 0)
        device.waitFor { it.activity is CreateCollectionActivity && it.texts().contains("CL00001") }.idle(300)
        device.click(R.id.btnDownloadProvisionalReceipt)
        // The receipt is handed to a viewer through a started intent with the PDF type; the shadow
        // records it without launching anything.
        device.waitFor { shadowOf(it.activity).peekNextStartedActivity()?.type == "application/pdf" }
        // For an approved collection the generate button is relabelled to sync with the server.
        assertEquals(device.app.getString(R.string.lbl_sync_server), device.view<TextView>(R.id.btnGenerateProvisionalReceipt).text.toString())
        device.click(R.id.btnGenerateProvisionalReceipt).click(R.id.btnYesCancelDialog)
        // Confirming the sync marks the collection as posted to the ERP on the backend.
        device.waitFor { backend.find("Collection", 1)!!.get("isPaymentPostERP").asBoolean }
    }

    @Test
    fun approverSeesTheReceiptButNoSync() {
        approveSeededCollection()
        login(APPROVER, APPROVER_PASSWORD)
        drawer(8).waitFor { it.texts().any { t -> "Geeta Kumari" in t } }
        // An approver has no sync icon on the approved row, unlike the manager.
        assertFalse(device.view<View>(R.id.ivSync).isShown)
        device.tapRow(R.id.listData, 0).waitFor { it.activity is CreateCollectionActivity && it.texts().contains("CL00001") }.idle(300)
        assertTrue(device.view<View>(R.id.btnDownloadProvisionalReceipt).isShown)
        // The approver can download the receipt but not generate or sync.
        assertFalse(device.view<View>(R.id.btnGenerateProvisionalReceipt).isShown)
    }

    /** H1: a customer's detail fills the form; the images of a customer loaded before don't stay for one without images. */
    @Test
    fun aCustomerWithoutImagesShowsNoneOfTheLastCustomersImages() {
        login(ASE, ASE_PASSWORD)
        // Uses the form's own customer so the responses below describe the same customer already
        // shown.
        val form = startCollection().activity as CreateCollectionActivity
        // Serialised once; each load parses a fresh CollectionData from it, so the two responses
        // share no image list.
        val customer = Gson().toJson(form.selectedCustomer)
        // The call is only passed to onResponse as a parameter; the test never executes it.
        val call = RetrofitClient.getApiEndPoint().collectionCustomerDetail(1, "")
        // Feeds a success response with resCode 0 straight to the callback, as if the server had
        // answered, so no network or backend is involved.
        fun load(images: List<CollectionImageData>) = CollectionCustomerDetailCallback(CustomLoaderDialog(form), form).onResponse(call,
            Response.success(CollectionDetailPojo().apply {
                resCode = 0
                data = Gson().fromJson(customer, CollectionData::class.java).apply { collectionImages = ArrayList(images) }
            }))
        load(listOf(CollectionImageData().apply { imageUploadPath = "/uploads/receipt.jpg" }))
        // The first load shows its single image in the form's image list.
        assertEquals(1, form.listImageData.adapter!!.itemCount)
        load(listOf())
        // The adapter may be replaced or cleared, so a null adapter counts as no images.
        assertEquals(0, form.listImageData.adapter?.itemCount ?: 0)
    }

    @Test
    fun dashboardListsTheEmisDue() {
        login(ASE, ASE_PASSWORD)
        // The dashboard's rows arrive asynchronously, so the wait includes the row count, not only
        // the activity.
        device.click(R.id.layoutCollection).waitFor { it.activity is CollectionDashboardActivity && it.rowCount(R.id.listData) == 6 }
        // The EMIs due by today of both members: three each.
        assertEquals(6, device.rowCount(R.id.listData))
    }

    @Test
    fun monthWiseHistoryListsTheCustomersEmis() {
        login(ASE, ASE_PASSWORD)
        // From the form, the month-wise link opens the history of the selected customer.
        startCollection().click(R.id.tvViewMonthWiseCollection)
        device.waitFor { it.activity is MonthWiseCollectionDetailActivity && it.texts().contains("Sita Devi") }
        // All six of the customer's EMIs, not only the three due now.
        assertEquals(6, device.rowCount(R.id.listCollectionData))
    }

    @Test
    @Config(qualifiers = "h1200dp")
    fun dashboardRowsOpenThePendingEmiAndTheCollection() {
        approveSeededCollection()
        // Dating the approved collection now places it in the period the dashboard shows.
        backend.find("Collection", 1)!!.addProperty("collectedDate", backend.now())
        login(ASE, ASE_PASSWORD)
        device.click(R.id.layoutCollection).waitFor { it.activity is CollectionDashboardActivity && it.rowCount(R.id.listData) == 6 }
        // The pending EMI with what is due now on the loan.
        device.tapRow(R.id.listData, 0).waitFor { it.activity is PendingCollectionDetailActivity && it.texts().contains("Sita Devi") }
        // The pending EMI screen shows the amount due now on the whole loan, the same 2950 as the
        // create form.
        assertTrue(device.texts().contains("₹ 2950"))
        // The date field holds the seeded date of the pending EMI that was tapped.
        assertEquals("05/12/2026", device.view<EditText>(R.id.edtCollectionDate).text.toString())
        device.back().waitFor { it.activity is CollectionDashboardActivity }
        // The second tab lists collections; the seeded approved one is its only row.
        device.view<TabLayout>(R.id.tabContainer).getTabAt(1)!!.select()
        device.waitFor { it.rowCount(R.id.listData) == 1 }.tapRow(R.id.listData, 0)
        device.waitFor { it.activity is CreateCollectionActivity && it.texts().contains("CL00001") }
    }
}
