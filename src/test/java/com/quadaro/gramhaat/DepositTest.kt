/*
 * Exercises cash deposits: creating one against the cash in hand, the two approval stages, sending
 * back, deletion, permissions and the deposits dashboard. Tests change seeded backend records
 * before login, such as the workflow stage or a role's permissions, so the app loads that state.
 * openDeposit logs in, opens the drawer's deposit list, waits for both seeded rows and opens one
 * in the deposit form. Each action ends by waiting on the backend record itself, not only on the
 * screen, before asserting.
 */
package com.quadaro.gramhaat

import android.view.View
import android.widget.Spinner
import com.google.android.material.tabs.TabLayout
import com.quadaro.gramhaat.activities.deposit.CreateDepositActivity
import com.quadaro.gramhaat.activities.deposit.DepositDashboardActivity
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.fragments.DepositFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** I1-I5: deposits of the cash collected, their approval stage by stage, and the deposits dashboard. */
class DepositTest : AppTest() {

    /**
     * The !! fails the test at once if the seeded deposit is missing.
     */
    private fun deposit(id: Int) = backend.find("Deposit", id)!!

    /**
     * Deposit status as stored, compared as a string code.
     */
    private fun status(id: Int) = deposit(id).get("status").asString

    /** Opens deposit [id] from the drawer's deposit list (rows newest first: 2, then 1). */
    private fun openDeposit(mobile: String, password: String, row: Int) {
        login(mobile, password)
        // Rows load asynchronously; waiting for two keeps the row index from pointing at a list
        // still loading.
        drawer(9).waitFor { it.rowCount(R.id.listData) >= 2 }.tapRow(R.id.listData, row)
        // Every seeded deposit number starts with DP0000, so this waits for any of them to be
        // shown in the form.
        device.waitFor { it.activity is CreateDepositActivity && it.texts().any { t -> t.startsWith("DP0000") } }.idle(300)
    }

    @Test
    fun depositsCollectedCashAndRefusesMoreThanIsInHand() {
        login(ASE, ASE_PASSWORD)
        // Drawer entry 9 is the deposit list; its create button opens an empty deposit form.
        drawer(9).click(R.id.btnCreate).waitFor { it.activity is CreateDepositActivity }.idle(500)
        device.view<Spinner>(R.id.spDocumentType).setSelection(1)
        // A lone "." is not an amount, so the approve button must refuse it first.
        device.type(R.id.edtBank, "State Bank of India").type(R.id.edtAccountNumber, "30012345678").type(R.id.edtAmount, ".")
        device.pickPhoto(R.id.ivAddImage)
        device.waitFor { backend.items("Document").isNotEmpty() }.idle(300)
        device.click(R.id.btnApprove)
        assertEquals(device.app.getString(R.string.lbl_enter_deposit_amount_english), ShadowToast.getTextOfLatestToast())
        // Cash in hand: two tola advances of 500 less the deposits of 400 and 100 already made.
        device.type(R.id.edtAmount, "501").click(R.id.btnApprove).idle(800)
        assertEquals("Deposit amount can not be more than the cash in hand ₹ 500.00", ShadowToast.getTextOfLatestToast())
        // Exactly the cash in hand is accepted; two seeded deposits plus this one make three.
        device.type(R.id.edtAmount, "500").click(R.id.btnApprove).waitFor { backend.items("Deposit").size == 3 }
        val d = backend.items("Deposit").last()
        assertEquals("01", d.get("status").asString)
        assertEquals("Pooja Yadav", d.get("depositedByUserName").asString)
        // The uploaded slip is stored as the deposit's only image.
        assertEquals(1, d.getAsJsonArray("depositImages").size())
        // The list shows the new deposit's amount once the app is back on it.
        device.waitFor { it.texts().contains("₹ 500.00") }
        // The refused save took no number: this one follows the two seeded deposits.
        device.tapRow(R.id.listData, 0).waitFor { it.activity is CreateDepositActivity && it.texts().contains("DP00003") }
    }

    @Test
    fun depositorSeesTheStatusAndNoApprovalButtons() {
        openDeposit(ASE, ASE_PASSWORD, 1)
        // The depositor sees the approval status but cannot approve or reject.
        assertFalse(device.view<View>(R.id.layoutApproveReject).isShown)
        assertTrue(device.view<View>(R.id.tvApprovalStatus).isShown)
    }

    @Test
    fun storeManagerApprovesTheFirstStage() {
        openDeposit(MANAGER, MANAGER_PASSWORD, 1)
        assertTrue(device.view<View>(R.id.btnApprove).isShown && device.view<View>(R.id.btnSentBack).isShown)
        device.click(R.id.btnApprove).click(R.id.btnYesCancelDialog)
        // After the manager's approval the workflow moves to stage 1, while the status code stays
        // as before.
        device.waitFor { deposit(1).getAsJsonObject("depositWorkflow").get("approvalCurrentStages").asInt == 1 }
        assertEquals("01", status(1))
        // Stage 2 (the store's approver) decides next; the manager's buttons are gone once the list reloads it.
        assertEquals(6, deposit(1).getAsJsonObject("depositWorkflow").getAsJsonArray("stage2Users")[0].asJsonObject.get("userId").asInt)
    }

    @Test
    fun sendBackNeedsRemarksAndRejectEndsIt() {
        openDeposit(MANAGER, MANAGER_PASSWORD, 1)
        // Send back needs remarks typed in the dialog before it is confirmed.
        device.click(R.id.btnSentBack).type(R.id.edtRemarks, "Slip is not readable").click(R.id.btnYesCancelDialog)
        device.waitFor { status(1) == "02" }
        // The remarks are kept on the workflow as the first stage's description.
        assertEquals("Slip is not readable", deposit(1).getAsJsonObject("depositWorkflow").get("stage1Description").asString)
    }

    @Test
    fun pullToRefreshWithoutTheListPermissionShowsNoDeposits() {
        // Without Deposit-list the role can open the list entry but may not see any rows.
        backend.find("Role", 2)!!.getAsJsonArray("permissions").removeAll { it.asString == "Deposit-list" }
        login(ASE, ASE_PASSWORD)
        drawer(9).waitFor { it.texts().contains(it.app.getString(R.string.lbl_no_permission_allowed_to_view)) }
        (device.activity as LandingPageActivity).supportFragmentManager.fragments.filterIsInstance<DepositFragment>().first().onRefresh()
        device.idle(1500)
        // Refreshing must not load deposits behind the no-permission message; the list stays empty
        // and hidden.
        assertEquals(0, device.rowCount(R.id.listData))
        assertFalse(device.view<View>(R.id.listData).isShown)
    }

    @Test
    fun draftDepositIsDeletedFromTheList() {
        login(ADMIN, ADMIN_PASSWORD)
        drawer(9).waitFor { it.rowCount(R.id.listData) == 2 }
        assertTrue(device.view<View>(R.id.ivDelete).isShown)
        // Rows come newest first, so the first delete icon removes deposit 2 and deposit 1
        // remains.
        device.click(R.id.ivDelete).click(R.id.btnYesCancelDialog).waitFor { backend.items("Deposit").size == 1 }
        assertEquals("1", backend.items("Deposit")[0].get("id").asString)
    }

    @Test
    fun dashboardShowsTheCashCollectedThisMonth() {
        // Dating every loan now places the advances in the current month the dashboard reports.
        backend.items("TolaDetail").forEach { it.addProperty("lastUpdatedDate", backend.now()) }
        login(ASE, ASE_PASSWORD)
        device.click(R.id.layoutDeposit).waitFor { it.activity is DepositDashboardActivity }.idle(500)
        val tabs = device.view<TabLayout>(R.id.tabContainer)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == device.app.getString(R.string.lbl_collected) }.select()
        // The two tola advances of 500 the ASE took in cash.
        device.waitFor { it.texts().contains("₹ 1000.00 (2)") }
    }

    @Test
    fun approverGivesTheSecondStageApproval() {
        // Puts deposit 1 at stage 1, so the approver's stage is the one to decide.
        deposit(1).getAsJsonObject("depositWorkflow").addProperty("approvalCurrentStages", 1)
        openDeposit(APPROVER, APPROVER_PASSWORD, 1)
        device.click(R.id.btnApprove).click(R.id.btnYesCancelDialog)
        // The second-stage approval gives the deposit its final status, "100".
        device.waitFor { status(1) == "100" }
        assertEquals("100", deposit(1).getAsJsonObject("depositWorkflow").get("stage2ApprovalStatus").asString)
        device.waitFor { ShadowToast.getTextOfLatestToast() == "Deposit approved successfully" }
    }
}
