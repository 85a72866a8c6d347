/*
 * Tests the tola detail and member screens through the device, checking each step against the stub
 * backend's stored Tola and TolaDetail records. Records are shaped first. submitDraft puts tola 2
 * into stage 1 approval as the ASE over HTTP. undeliver and agreementDone set tola 1 back to
 * approved and undelivered, with or without a signed agreement and payment proofs. openTola then
 * logs in afresh as the role under test and opens the tola from its list. tola, row and
 * backend.find read the same records back, so every action is checked by the status, workflow
 * field or upload it stored.
 */
package com.quadaro.gramhaat

import android.content.Intent
import android.view.View
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.tola.TolaCustomerDetailActivity
import com.quadaro.gramhaat.activities.tola.TolaDetailActivity
import com.quadaro.gramhaat.common.SessionManager
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.host.Device

/** E12-E19 (TolaDetailActivity: view, workflow, members, agreement PDFs) and E14's member approval and rejection. */
class TolaDetailTest : AppTest() {

    /** The device's storage is mounted. */
    @org.junit.Before
    fun device() {
        // Runs before every test, so screens that save PDFs find external storage mounted.
        // assertPdfOpened reads those files back from getExternalFilesDir.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
    }

    @Test
    fun managerThenApproverWalkTheDraftThroughBothStages() {
        // Tola 2 is now awaiting stage 1, and its member 3 carries a house check by user 2.
        submitDraft()
        openTola(MANAGER, MANAGER_PASSWORD, "Danapur Kisan Tola (TL00002)")
        assertEquals("Danapur Kisan Tola", device.text(R.id.edtName))
        assertShown(R.id.edtName)
        // A member still awaits approval: the tola can be rejected or sent back, not approved.
        assertEquals(listOf(false, true, true), buttons())
        // Approving the member goes through its own screen and a confirmation dialog.
        device.click("Kamla Devi").waitFor { it.activity is TolaCustomerDetailActivity }.idle(500)
        device.click("Approve").yes()
        // Waits for the member's stored status to turn 100 and for the screen to come back. The
        // idle lets the buttons update before they are read.
        device.waitFor { it.activity is TolaDetailActivity && row("3").s("status") == "100" }.idle(1000)
        assertEquals(listOf(true, true, true), buttons())
        device.click("Approve").yes()
        device.waitFor { it.activity is LandingPageActivity }.idle(500)
        // After the stage 1 approval the workflow records stage 1, while the tola's status stays
        // 01 until stage 2 approves.
        assertEquals("1", tola().getAsJsonObject("tolaWorkflow").s("approvalCurrentStages"))
        assertEquals("01", tola().s("status"))

        // The stage 2 approver sees the stage 1 approval with the manager's name.
        openTola(APPROVER, APPROVER_PASSWORD, "Danapur Kisan Tola (TL00002)")
        assertTrue(device.texts().any { it.startsWith("Approved - Sunil Verma") })
        device.click("Approve").yes()
        device.waitFor { it.activity is LandingPageActivity && it.texts().contains("- Approved") }
        assertEquals("100", tola().s("status"))
        // The final approval gives the member a loan number.
        assertEquals("LN000003", row("3").s("loanNo"))
        // 2150 in 6 instalments of 358.33: the last takes the rest, so the schedule adds up to the loan.
        assertEquals(2150.0, backend.items("Emi").filter { it.s("tolaDetailId") == "3" }.sumOf { it["installmentAmount"].asDouble }, 0.001)
    }

    @Test
    fun managerPicksANewCollectionDateThatTravelsWithAMemberSave() {
        submitDraft()
        row("3").withPhotoAndGuarantor()
        openTola(MANAGER, MANAGER_PASSWORD, "Danapur Kisan Tola (TL00002)")
        // One month ahead, day 20. In December, add rolls the year over, and c's YEAR follows, so
        // the picker and both format checks use the same date. Calendar.MONTH is 0-based, as
        // pickDate takes it.
        val c = Calendar.getInstance().apply { add(Calendar.MONTH, 1); set(Calendar.DAY_OF_MONTH, 20) }
        device.pickDate(R.id.edtCollectedDay, c.get(Calendar.YEAR), c.get(Calendar.MONTH), 20)
        // The field shows the picked date as dd/MM/yyyy.
        assertEquals(java.text.SimpleDateFormat("dd/MM/yyyy").format(c.time), device.view<android.widget.EditText>(R.id.edtCollectedDay).text.toString())
        // The date is sent with the tola when a member edited by the approver is saved.
        device.click("Kamla Devi").waitFor { it.activity is TolaCustomerDetailActivity }.idle(500)
        // Changing the loan type gives the member save something to send, and the stored
        // loanTypeId 3 is checked below.
        device.view<android.widget.Spinner>(R.id.spLoanType).setSelection(3)
        device.idle(300).click("Submit")
        // The tola's collectionDay becomes 20, the picked day.
        device.waitFor(30000) { it.activity is LandingPageActivity && tola().s("collectionDay") == "20" }
        // Only the date and the "T" are compared; the time of day is ignored.
        assertEquals(java.text.SimpleDateFormat("yyyy-MM-dd").format(c.time) + "T", tola().s("collectionDate")!!.take(11))
        assertEquals(3, row("3")["loanTypeId"].asInt)
        // The member save leaves the tola in progress.
        assertEquals("01", tola().s("status"))
    }

    @Test
    fun aRejectedMemberLeavesTheTolaNothingToApprove() {
        submitDraft()
        openTola(MANAGER, MANAGER_PASSWORD, "Danapur Kisan Tola (TL00002)")
        device.click("Kamla Devi").waitFor { it.activity is TolaCustomerDetailActivity }.idle(500)
        device.click("Reject").yes()
        // A rejected member is stored with status 03, and the list shows it as rejected.
        device.waitFor { it.activity is TolaDetailActivity && row("3").s("status") == "03" }.idle(1000)
        assertTrue(device.texts().any { it.endsWith("- Rejected") })
        // Its only member rejected, the tola can be rejected or sent back, not approved.
        assertEquals(listOf(false, true, true), buttons())
        // Rejecting a member does not change the tola's status.
        assertEquals("01", tola().s("status"))
    }

    @Test
    fun sendBackAsksForRemarksAndRejectEndsTheTola() {
        submitDraft()
        openTola(MANAGER, MANAGER_PASSWORD, "Danapur Kisan Tola (TL00002)")
        // Send Back with empty remarks is refused with a toast and stores nothing.
        device.click("Send Back").yes()
        assertEquals(device.app.getString(R.string.msg_enter_description), ShadowToast.getTextOfLatestToast())
        assertEquals("01", tola().s("status"))
        // With remarks, the tola turns 02 and the remarks land in the workflow's
        // stage1Description.
        device.click("Send Back").type(R.id.edtRemarks, "Photo of the house is missing").yes()
        device.waitFor { it.activity is LandingPageActivity && it.texts().contains("- Sent Back") }
        assertEquals("02", tola().s("status"))
        assertEquals("Photo of the house is missing", tola().getAsJsonObject("tolaWorkflow").s("stage1Description"))

        // Resubmits the sent-back tola. The manager is still logged in on the landing page, which
        // lists it, so the row is tapped without openTola.
        submitDraft()
        device.click("Danapur Kisan Tola (TL00002)").waitFor { it.activity is TolaDetailActivity }.idle(1000)
        device.click("Reject").yes()
        device.waitFor { it.activity is LandingPageActivity && it.texts().contains("- Rejected") }
        // Rejecting the tola ends it and its member, both at 03.
        assertEquals("03", tola().s("status"))
        assertEquals("03", row("3").s("status"))
    }

    @Test
    fun approverRemovesAMemberStillAwaitingApproval() {
        // A second member, copied from member 3 with id 4 and a new name and number, is added
        // before submission, so the tola holds two members awaiting approval.
        backend.items("TolaDetail") += row("3").deepCopy().apply {
            addProperty("id", 4); addProperty("customerName", "Radha Devi"); addProperty("customerMobileNo", "9100000004")
        }
        submitDraft()
        openTola(MANAGER, MANAGER_PASSWORD, "Danapur Kisan Tola (TL00002)")
        // Adapter position 1 is the second row. The checks below show it is Radha Devi's, whose
        // delete icon is clicked.
        device.view<View>(R.id.listData).let { (it as androidx.recyclerview.widget.RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView }
            .findViewById<View>(R.id.ivDelete).performClick()
        device.idle().yes()
        // The member record is removed from the backend, not just hidden.
        device.waitFor { backend.find("TolaDetail", 4) == null }.idle(1000)
        assertTrue(device.texts().contains("Kamla Devi"))
        assertFalse(device.texts().contains("Radha Devi"))
    }

    @Test
    fun approvedTolaGivesSummaryAndBlankAgreementPdfsAndTakesTheSignedOne() {
        // Tola 1 needs no sales order, no delivery and no agreement for the download buttons to be
        // tested.
        undeliver()
        openTola(MANAGER, MANAGER_PASSWORD, "Rampur Mahila Tola (TL00001)")
        device.click("Download Tola Summary").yes()
        assertPdfOpened("TolaSummary_")
        device.click(R.id.ibDownloadBlankAgreement).yes()
        assertPdfOpened("Agreement_")

        // Tapping the agreement image starts a picker. answer returns RESULT_OK with a file
        // holding a one-page PDF from pdfBytes.
        device.click(R.id.ivAgreementImage)
        val picked = File(device.app.cacheDir, "signed.pdf").apply { writeBytes(pdfBytes()) }
        device.answer(android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(picked)))
        // Waits until a non-blank upload path is stored on tola 1's agreement.
        device.waitFor { agreementPath() != null }.idle(1000)
        val path = agreementPath()!!
        assertTrue(device.texts().contains(path))
        // The uploaded file, fetched back from the backend, starts with the PDF header.
        assertTrue(download(path).copyOf(4).contentEquals("%PDF".toByteArray()))

        device.click(R.id.ibDownloadAgreement)
        assertPdfOpened("Agreement_")
    }

    @Test
    fun actionsFollowStatusStageAndRole() {
        submitDraft()
        // The ASE made the tola and is no approver: only the status shows.
        openTola(ASE, ASE_PASSWORD, "Danapur Kisan Tola (TL00002)")
        // Approve, Reject and Sent Back are all hidden.
        assertEquals(listOf(false, false, false), buttons())
        assertTrue(device.texts().contains("- In Progress"))
        // The stage 2 approver can't act while stage 1 is pending.
        openTola(APPROVER, APPROVER_PASSWORD, "Danapur Kisan Tola (TL00002)")
        assertEquals(listOf(false, false, false), buttons())
        // The stage 1 approver can't approve a member without a house verification of their own.
        (backend.find("TolaDetail", 3)!!.get("houseVerifications") as JsonArray).remove(0)
        openTola(MANAGER, MANAGER_PASSWORD, "Danapur Kisan Tola (TL00002)")
        device.click("Kamla Devi").waitFor { it.activity is TolaCustomerDetailActivity }.idle(500)
        device.click("Approve").yes()
        assertEquals(device.app.getString(R.string.please_add_one_house_location), ShadowToast.getTextOfLatestToast())
        // The refused approval leaves the member in progress.
        assertEquals("01", row("3").s("status"))
        // On an approved tola the approver, not its store's manager, gets the summary but not the agreement section.
        openTola(APPROVER, APPROVER_PASSWORD, "Rampur Mahila Tola (TL00001)")
        // The approver sees Sent Back, which the summary download shares, while the agreement
        // section is gone.
        assertEquals(View.VISIBLE, device.view<View>(R.id.btnSentBack).visibility)
        assertEquals(View.GONE, device.view<View>(R.id.layoutAgreement).visibility)
    }

    @Test
    fun managerPostsTheSalesOrderDeliversAndSyncsTheAdvance() {
        // Grants the camera permission before pickPhoto supplies the delivery photo.
        shadowOf(device.app).grantPermissions(android.Manifest.permission.CAMERA)
        agreementDone()
        openMember("Sita Devi")
        device.click("Post Sales Order").yes()
        // Posting the order sets isSOPostedInERP on member 1.
        device.waitFor { it.activity is TolaDetailActivity && row("1").b("isSOPostedInERP") }.idle(1000)
        device.click("Sita Devi").waitFor { it.activity is TolaCustomerDetailActivity }.idle(500)
        device.click("Deliver").waitFor { it.activity is com.quadaro.gramhaat.activities.tola.CreateDeliveryActivity }
        device.click(R.id.btnApprove)
        // Approving a delivery with no photo stores no delivery.
        assertTrue(row("1").get("tolaDetailDelivery") == null)
        device.pickPhoto(R.id.ivAddImage)
        device.waitFor { (it.activity as com.quadaro.gramhaat.activities.tola.CreateDeliveryActivity).deliveryImages.isNotEmpty() }
        device.click(R.id.btnApprove).yes()
        device.waitFor { it.activity is TolaDetailActivity && row("1").b("isDelivered") }.idle(1000)
        // With one photo the member is delivered, and the delivery keeps that one image.
        assertEquals(1, row("1").getAsJsonObject("tolaDetailDelivery").getAsJsonArray("deliveryImages").size())
        device.click("Sita Devi").waitFor { it.activity is TolaCustomerDetailActivity }.idle(500)
        assertTrue(device.texts().contains("- Delivered"))
        device.click("Sync with Server").yes()
        // Syncing posts the advance and stores a receipt number.
        device.waitFor { row("1").b("isAdvancePaymentPostERP") && row("1").s("advanceReceiptNo") != null }
        assertEquals("AR000001", row("1").s("advanceReceiptNo"))
    }

    @Test
    fun deliveredMemberGivesTheEmiCardAndOpensThePartnerApp() {
        // Keeps the seeded delivered state instead of calling undeliver.
        openMember("Sita Devi", undelivered = false)
        // The advance sync line is hidden for this member.
        assertEquals(View.GONE, device.view<View>(R.id.tvSyncAdvanceAmount).visibility)
        // From Android 10 the card is written into the Downloads collection (here: the stream the storage hands out).
        val saved = java.io.ByteArrayOutputStream()
        // The shadow resolver hands this stream out for the first Downloads entry, so the written
        // card's bytes land in saved.
        shadowOf(device.app.contentResolver).registerOutputStream(
            android.net.Uri.parse(android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI.toString() + "/1"), saved)
        device.click("Download EMI Card").yes()
        // The viewer gets a Downloads URI of PDF type, and the saved bytes begin with the PDF
        // header.
        device.waitFor { shadowOf(it.activity).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val viewer = shadowOf(device.activity).nextStartedActivity
        assertEquals("application/pdf", viewer.type)
        assertTrue(viewer.data.toString().startsWith(android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI.toString()))
        assertTrue(saved.toByteArray().copyOf(4).contentEquals("%PDF".toByteArray()))
        device.click("Open Quadaro App")
        val started = shadowOf(device.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // The partner app link carries the package string resource as its id query parameter.
        assertEquals(device.app.getString(R.string.lbl_quadaro_package), started.data!!.getQueryParameter("id"))
    }

    @Test
    fun salesOrderWaitsForTheAgreementAndThePaymentProofsOfTheMasterUpdation() {
        undeliver()
        openMember("Sita Devi")
        // No signed agreement yet: no member action at all.
        assertFalse(device.view<View>(R.id.btnApprove).isShown)
        // Leaves the member and tola screens so they reopen with the new agreement state.
        device.back().back()
        agreementDone()
        // Clears the fee proofs that agreementDone recorded.
        row("1").add("tolaDetailProcessingFeesImages", JsonArray())
        openMember("Sita Devi")
        // Master updation: the manager may still change the loan; the fee proof is required before the order.
        assertTrue((device.activity as TolaCustomerDetailActivity).isMasterUpdationFlow())
        device.click("Post Sales Order")
        assertEquals(device.app.getString(R.string.please_select_one_processing_fees_image), ShadowToast.getTextOfLatestToast())
        // The refused order leaves isSOPostedInERP false.
        assertFalse(row("1").b("isSOPostedInERP"))
        // The approver is not the store's manager: no order, no delivery.
        openMember("Sita Devi", APPROVER, APPROVER_PASSWORD, undelivered = false)
        // undelivered = false keeps the agreement just set, so the screen hides the order for the
        // approver rather than for a missing agreement.
        assertFalse(device.texts().contains("Post Sales Order"))
    }

    @Test
    fun managerChangesTheLoanOfAnApprovedMemberInTheMasterUpdation() {
        // The agreement is uploaded but no payment modes or proofs are recorded, so the master
        // updation form must collect them.
        agreementDone(proofs = false)
        // Gives member 1 the photo, guarantor and house check that a member save checks for.
        row("1").withPhotoAndGuarantor().apply {
            add("houseVerifications", JsonParser.parseString("""[{"id":5,"userId":4,"userName":"Pooja Yadav","latitude":25.6,"longitude":85.0,"address":"Rampur","houseVerificationImages":[]}]"""))
        }
        openMember("Sita Devi")
        device.view<android.widget.Spinner>(R.id.spLoanType).setSelection(3)
        device.idle(300).type(R.id.edtRemarks, "SN-4455").click("Submit")
        // Submitting without a payment mode is refused with a toast.
        assertEquals(device.app.getString(R.string.lbl_select_payment_mode_english), ShadowToast.getTextOfLatestToast())
        // The advance's and the fee's payment modes and proofs, entered where the screen shows them.
        assertShown(R.id.edtAdvanceAmount, R.id.ivSearchAdvanceAmountPaymentMode, R.id.edtAdvanceAmountTransactionId, R.id.ivAdvanceAmountImage,
            R.id.edtProcessingFees, R.id.ivSearchProcessingFeesPaymentMode, R.id.edtProcessingFeesTransactionId, R.id.ivProcessingFeesImage)
        // Advance by UPI with a transaction id and a photo; fee in cash with a photo only.
        device.click(R.id.ivSearchAdvanceAmountPaymentMode).idle(800).tapRow("UPI").type(R.id.edtAdvanceAmountTransactionId, "UPI-77").pickPhoto(R.id.ivAdvanceAmountImage)
        device.click(R.id.ivSearchProcessingFeesPaymentMode).idle(800).tapRow("Cash").pickPhoto(R.id.ivProcessingFeesImage)
        device.click("Submit")
        device.waitFor(30000) { it.activity is LandingPageActivity && row("1").s("remark") == "SN-4455" }.idle(1000)
        // The stored mode ids are 2 and 1, the ids the picked UPI and Cash rows carry.
        assertEquals(listOf(2, 1), listOf("advanceAmountPaymentModeId", "processingFeesPaymentModeId").map { row("1")[it].asInt })
        assertEquals("UPI-77", row("1").s("advanceAmountTransactionId"))
        assertEquals(listOf(1, 1), listOf("tolaDetailAdvanceAmountImages", "tolaDetailProcessingFeesImages").map { row("1").getAsJsonArray(it).size() })
        assertEquals(3, row("1")["loanTypeId"].asInt)
        // Loan type 3 gives 12 instalments of 450.
        assertEquals(12, row("1")["tenure"].asInt)
        assertEquals(450.0, row("1")["installmentAmount"].asDouble, 0.0)
        // The member's earlier photo path is kept.
        assertEquals("Uploads/sita.jpg", row("1").s("imageUploadPath"))
        assertEquals("100", row("1").s("status"))
        // Nothing was collected: the member's EMI schedule is made again from the new terms, twelve instalments.
        openMember("Sita Devi")
        // The collection list shows the new twelve-row schedule.
        device.waitFor { it.rowCount(R.id.listCollectionData) == 12 }
    }

    // ---- helpers ----

    private fun JsonObject.b(k: String) = get(k)?.takeIf { !it.isJsonNull }?.asBoolean == true

    /** The member's photo and guarantor, which a member save asks for. */
    private fun JsonObject.withPhotoAndGuarantor() = apply {
        // Sets the member photo's name and path.
        addProperty("imageUploadName", "sita.jpg"); addProperty("imageUploadPath", "Uploads/sita.jpg")
        // A full guarantor object with an empty KYC list.
        add("guarantor", JsonParser.parseString("""{"id":1,"guarantorName":"Ram Prasad","relationId":1,"relationName":"Father","mobileNo":"9100000099","age":40,
            "houseType":"Own","address":"Ward 3","occupation":"Shop","imageUploadName":"ram.jpg","imageUploadPath":"Uploads/ram.jpg","guarantorKYCs":[]}"""))
    }

    /** Tola 1 approved, not delivered, its signed agreement uploaded, and (with [proofs]) Sita Devi's payment modes and proofs recorded. */
    private fun agreementDone(proofs: Boolean = true) {
        // Tola 1 is first reset to approved and undelivered, then given a signed agreement object.
        undeliver()
        tola(1).add("tolaAgreement", JsonParser.parseString("""{"id":1,"tolaId":1,"documentUploadName":"signed.pdf","documentUploadPath":"Uploads/signed.pdf"}"""))
        // Without proofs, member 1's payment fields keep whatever they held.
        if (!proofs) return
        val proof = """[{"id":0,"imageUploadName":"p.jpg","imageUploadPath":"Uploads/p.jpg"}]"""
        row("1").apply {
            addProperty("isAdvancePaymentPostERP", false)
            addProperty("advanceAmountPaymentModeId", 1); addProperty("advanceAmountPaymentModeName", "Cash")
            addProperty("processingFeesPaymentModeId", 1); addProperty("processingFeesPaymentModeName", "Cash")
            add("tolaDetailAdvanceAmountImages", JsonParser.parseString(proof))
            // One image each for the advance and the fee, both paid in cash.
            add("tolaDetailProcessingFeesImages", JsonParser.parseString(proof))
        }
    }

    /** Opens member [name] of tola 1 from its tola detail. */
    private fun openMember(name: String, mobile: String = MANAGER, password: String = MANAGER_PASSWORD, undelivered: Boolean = true) {
        // Resets tola 1 only when it holds no agreement object, so an agreement set by
        // agreementDone survives. After undeliver, tolaAgreement is JSON null, and the reset runs
        // again.
        if (undelivered && tola(1).get("tolaAgreement")?.isJsonObject != true) undeliver()
        openTola(mobile, password, "Rampur Mahila Tola (TL00001)")
        device.click(name).waitFor { it.activity is TolaCustomerDetailActivity }.idle(500)
    }

    /** Taps Yes on the confirmation dialog shown. */
    private fun Device.yes(): Device = click(R.id.btnYesCancelDialog)

    /**
     * Gives null for a missing key or a JSON null; otherwise asString. Numbers come back as text,
     * so a tolaId of 1 compares equal to "1".
     */
    private fun com.google.gson.JsonObject.s(k: String) = get(k)?.takeIf { !it.isJsonNull }?.asString

    /**
     * Defaults to tola 2, the draft submitDraft sends; the double bang fails the test if the
     * record is missing.
     */
    private fun tola(id: Int = 2) = backend.find("Tola", id)!!
    /**
     * A blank path counts as none, so waits on it end only once a real path is stored.
     */
    private fun agreementPath() = tola(1).get("tolaAgreement")?.takeIf { it.isJsonObject }?.asJsonObject?.s("documentUploadPath")?.takeIf { it.isNotBlank() }
    /**
     * Fails the test if the member record is missing.
     */
    private fun row(id: String) = backend.find("TolaDetail", id)!!

    /** Visibility of Approve, Reject and Sent Back on the tola detail. */
    private fun buttons() = listOf(R.id.btnAddToTola, R.id.btnReject, R.id.btnSentBack).map { device.view<View>(it).isShown }

    /** The ASE sends the draft (or the sent back) tola for approval, as CreateTolaActivity does; the stage 1 approver's house check is on the member. */
    private fun submitDraft() {
        // Maps the token t-ase, which call always sends, to user 4, the id that the seeded data
        // pairs with Pooja Yadav.
        backend.tokens["t-ase"] = "4"
        // Reads tola 2 and PUTs it back unchanged under api/Tola/true. A resCode of 0 is required
        // before the test goes on.
        val t = call("GET", "api/Tola/2").getAsJsonObject("data")
        assertEquals(0, call("PUT", "api/Tola/true", t.toString()).get("resCode").asInt)
        // A house check by user 2, Sunil Verma, the stage 1 approver. Approving a member needs it.
        row("3").add("houseVerifications", JsonParser.parseString(
            """[{"id":0,"userId":2,"userName":"Sunil Verma","latitude":25.6,"longitude":85.0,"address":"Rampur","houseVerificationImages":[]}]"""))
    }

    /** Tola 1 as approved but not yet delivered: no sales order, no delivery, no agreement. */
    private fun undeliver() {
        // Every member of tola 1 loses its delivery, and its delivered and order flags are set to
        // false.
        backend.items("TolaDetail").filter { it.s("tolaId") == "1" }.forEach {
            it.addProperty("isDelivered", false); it.addProperty("isSOPostedInERP", false); it.remove("tolaDetailDelivery")
        }
        // Gson stores a null value as JSON null, which agreementPath and openMember both treat as
        // no agreement.
        tola(1).add("tolaAgreement", null)
    }

    /**
     * A raw request to the stub backend as the ASE. HttpURLConnection throws on a 4xx or 5xx reply
     * when inputStream is read, so a refused call fails the test.
     */
    private fun call(method: String, path: String, body: String? = null): JsonObject {
        val c = URL(backend.url + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Authorization", "Bearer t-ase")
        c.setRequestProperty("Content-Type", "application/json")
        // The body is written only when given, as a GET sends none.
        if (body != null) { c.doOutput = true; c.outputStream.use { it.write(body.toByteArray()) } }
        return JsonParser.parseString(c.inputStream.readBytes().toString(Charsets.UTF_8)).asJsonObject
    }

    /**
     * The API paths above join the base URL with no slash, so a leading slash on a stored path is
     * dropped first.
     */
    private fun download(path: String) = URL(backend.url + path.removePrefix("/")).readBytes()

    /**
     * One blank page saved into memory, enough to form a valid PDF that starts with the PDF
     * header.
     */
    private fun pdfBytes(): ByteArray = org.apache.pdfbox.pdmodel.PDDocument().use { d ->
        d.addPage(org.apache.pdfbox.pdmodel.PDPage())
        java.io.ByteArrayOutputStream().also { d.save(it) }.toByteArray()
    }

    /** A PDF named [prefix]… was saved by the app and handed to a viewer. */
    private fun assertPdfOpened(prefix: String) {
        // peek leaves the intent in place while waiting, and nextStartedActivity then takes it.
        device.waitFor { shadowOf(it.activity).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val viewer = shadowOf(device.activity).nextStartedActivity
        assertEquals("application/pdf", viewer.type)
        val name = viewer.data!!.lastPathSegment!!
        assertTrue(name, name.startsWith(prefix))
        // The file named by the viewer URI's last segment is searched for anywhere under the app's
        // external files dir.
        val bytes = device.app.getExternalFilesDir(null)!!.walk().first { it.name == name }.readBytes()
        assertTrue(bytes.copyOf(4).contentEquals("%PDF".toByteArray()))
    }

    /** Logs in afresh as [mobile] and opens the tola of the Tolas list row [title]. */
    private fun openTola(mobile: String, password: String, title: String) {
        // An open session is cleared and the device replaced, so each login starts from language
        // selection, as on a fresh install.
        if (SessionManager.isLogin) {
            SessionManager.isLogin = false
            SessionManager.isLanguageSelected = false
            device = Device()
        }
        login(mobile, password)
        // Opens the drawer entry that leads to the Tolas list, then waits for the row.
        drawer(3)
        device.waitFor { it.texts().contains(title) }
        // Waits for the Customer Details section, so the detail has loaded before buttons or texts
        // are read.
        device.click(title).waitFor { it.activity is TolaDetailActivity && it.texts().contains("Customer Details") }.idle(300)
    }
}
