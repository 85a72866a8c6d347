package com.quadaro.gramhaat

import android.widget.Spinner
import com.google.gson.JsonObject
import com.quadaro.gramhaat.activities.report.CashSalesCountActivity
import com.quadaro.gramhaat.activities.report.CollectionCountActivity
import com.quadaro.gramhaat.activities.report.CollectionIncentiveCountActivity
import com.quadaro.gramhaat.activities.report.CustomerInquiryCountActivity
import com.quadaro.gramhaat.activities.report.DepositCountActivity
import com.quadaro.gramhaat.activities.report.DisbursementCountActivity
import com.quadaro.gramhaat.activities.report.PendingCollectionCountActivity
import com.quadaro.gramhaat.activities.report.ProductIncentiveCountActivity
import com.quadaro.gramhaat.activities.report.ProductTargetIncentiveCountActivity
import com.quadaro.gramhaat.activities.report.ReportInputActivity
import com.quadaro.gramhaat.activities.report.TargetAchievementCountActivity
import com.quadaro.gramhaat.activities.report.TargetAchievementInputActivity
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import stubs.backend.s

/** J2, J3, J5-J13: the report screens fed from the stored records, grouped and dated as their filters ask. */
class ReportScreensTest : AppTest() {

    private val now get() = backend.now()

    private fun record(kind: String, id: String) = backend.items(kind).first { it.s("id") == id }

    /** Approved on [date]: status and, where there is one, the workflow's last approval. */
    private fun approve(kind: String, id: String, date: String = now): JsonObject = record(kind, id).apply {
        addProperty("status", "100")
        addProperty("lastUpdatedDate", date)
        entrySet().firstOrNull { it.key.endsWith("Workflow") && it.value.isJsonObject }?.value?.asJsonObject?.apply {
            addProperty("approvalStatus", "100"); addProperty("lastApprovalDate", date)
        }
    }

    /** The seeded cash sale (1 × P001 for Pooja Yadav, ₹ 5900) approved and delivered today. */
    private fun deliveredCashSale() = approve("CashSales", "1").apply { addProperty("isDelivered", true) }

    /** A person picks a spinner row: the spinner selects it and, laid out, tells its listener with the row's view. */
    private fun pick(id: Int, pos: Int) {
        device.view<Spinner>(id).setSelection(pos)
        device.idle()
    }

    /** Drawer → Reports → [card] → date filters ([view]: 1 month to date, 2 year to date), [type] radio → the report [screen]. */
    private fun report(card: Int, view: Int, type: Int, screen: Class<*>, login: Boolean = true) {
        if (login) { login(ADMIN, ADMIN_PASSWORD); drawer(10) }
        device.click(card).waitFor { it.activity is ReportInputActivity }
        submit(view, type, screen)
    }

    private fun submit(view: Int, type: Int, screen: Class<*>) {
        pick(R.id.spnView, view)
        device.click(type).click(R.id.btnSubmit).waitFor { screen.isInstance(it.activity) }.idle(500)
    }

    /** Drawer → Reports → [card] → month ([monthPos], default the current one), [type] → the report [screen]. */
    private fun monthly(card: Int, type: Int?, screen: Class<*>, monthPos: Int? = null) {
        login(ADMIN, ADMIN_PASSWORD)
        drawer(10)
        device.click(card).waitFor { it.activity is TargetAchievementInputActivity }.idle(300)
        monthPos?.let { pick(R.id.spnMonth, it) }
        type?.let { device.click(it) }
        device.click(R.id.btnSubmit).waitFor { screen.isInstance(it.activity) }.idle(500)
    }

    /** The [n] texts the screen shows after [label] (a row's or the footer's figures). */
    private fun after(label: String, n: Int): List<String> = device.texts().let { t -> t.indexOf(label).let { assertTrue("$label in $t", it >= 0); t.subList(it + 1, it + 1 + n) } }

    private fun rupees(v: Double) = "₹ %.2f".format(v)

    @Test
    fun customerInquiriesEmployeeWiseCountDoneAndPending() {
        approve("Inquiry", "2")
        report(R.id.cardCustomerInquiries, 2, R.id.rbEmployeeWise, CustomerInquiryCountActivity::class.java)
        // Total, done, cancelled, pending.
        assertEquals(listOf("ASE", "2", "1", "0", "1"), after("Pooja Yadav", 5))
    }

    @Test
    fun collectionReportSetsTheInstalmentsDueAgainstApprovedCollections() {
        approve("Collection", "1").addProperty("collectedDate", now)
        val year = now.take(4)
        val due = backend.items("Emi").filter { it.s("installmentDate")!! in "$year-01-01".."${now.take(10)}T23:59:59" }.sumOf { it.s("installmentAmount")!!.toDouble() }
        report(R.id.cardCollectionReport, 2, R.id.rbEmployeeWise, CollectionCountActivity::class.java)
        // Expected, received, pending, received %, not approved yet.
        assertEquals(listOf(rupees(due), rupees(1250.0), rupees(due - 1250), "%.2f".format(1250 * 100 / due), rupees(0.0)), after("Total", 5))
        assertEquals(rupees(due), after("ASE", 1)[0])
    }

    /** The "Pending Collection Report" card beside the collection report opens its report; the figures follow the collections. */
    @Test
    fun pendingCollectionReportFromItsCardFollowsTheCollections() {
        login(ADMIN, ADMIN_PASSWORD)
        drawer(10).click(device.app.getString(R.string.lbl_pending_collection_report)).waitFor { it.activity is ReportInputActivity }
        assertFalse(device.app.getString(R.string.lbl_employee) in device.texts())
        submit(2, R.id.rbStoreWise, PendingCollectionCountActivity::class.java)
        // Expected (instalments due this year), received (approved), not approved yet (the seeded draft).
        val due = backend.items("Emi").filter { it.s("installmentDate")!! in "${now.take(4)}-01-01".."${now.take(10)}T23:59:59" }.sumOf { it.s("installmentAmount")!!.toDouble() }
        assertEquals(listOf(rupees(due), rupees(0.0), rupees(1250.0)), after("Patna Store", 3))
        approve("Collection", "1").addProperty("collectedDate", now)
        device.back().waitFor { it.activity is ReportInputActivity }
        submit(2, R.id.rbStoreWise, PendingCollectionCountActivity::class.java)
        assertEquals(listOf(rupees(due), rupees(1250.0), rupees(0.0)), after("Patna Store", 3))
    }

    @Test
    fun depositReportSumsApprovedDepositsByTypeWithinTheRange() {
        approve("Deposit", "1")
        approve("Deposit", "2", "${now.take(4)}-01-15T10:00:00")
        report(R.id.cardDepositReport, 1, R.id.rbEmployeeWise, DepositCountActivity::class.java)
        assertEquals(listOf("ASE", "Bank Deposit Slip", rupees(400.0)), after("Pooja Yadav", 3))
        device.back()
        submit(2, R.id.rbStoreWise, DepositCountActivity::class.java)
        assertEquals(listOf(rupees(500.0)), after("Total", 1))
    }

    /** J1: a store from its picker, then a custom range from the date pickers (the type turns Custom) → that store's deposits of the range. */
    @Test
    fun depositReportOfAPickedStoreOverACustomRange() {
        val year = now.take(4).toInt() - 1
        approve("Deposit", "1")
        approve("Deposit", "2", "$year-01-15T10:00:00")
        backend.items("Deposit").add(record("Deposit", "2").deepCopy().apply { addProperty("id", 3); addProperty("storeId", "S02") })
        login(ADMIN, ADMIN_PASSWORD)
        drawer(10)
        device.click(R.id.cardDepositReport).waitFor { it.activity is ReportInputActivity }
        device.click(R.id.ivSearchStore).waitFor { "Patna Store - Patna Plant" in it.texts() }.tapRow("Patna Store - Patna Plant")
        device.waitFor { it.activity is ReportInputActivity && "Patna Store" in it.texts() }
        device.pickDate(R.id.tvFromDateValue, year, 0, 1).pickDate(R.id.tvToDateValue, year, 0, 31)
        assertTrue("Custom" in device.texts())
        assertFalse("Collection Date" in device.texts())
        device.click(R.id.rbStoreWise).click(R.id.btnSubmit).waitFor { it.activity is DepositCountActivity }.idle(500)
        assertFalse("Muzaffarpur Store" in device.texts())
        assertEquals(listOf(rupees(100.0)), after("Total", 1))
    }

    @Test
    fun cashSalesReportCountsApprovedSalesStateWise() {
        deliveredCashSale()
        report(R.id.cardCashSalesReport, 2, R.id.rbStateWise, CashSalesCountActivity::class.java)
        // Sold, customers, amount; a state row names no store.
        assertEquals(listOf("1", "1", rupees(sale().s("totalAmount")!!.toDouble())), after("Bihar Rural Retail Pvt Ltd", 3))
        assertFalse("Patna Store" in device.texts())
    }

    private fun sale() = record("CashSales", "1")

    @Test
    fun disbursementReportCountsDeliveredLoansStoreWise() {
        val delivered = backend.items("TolaDetail").filter { it.s("isDelivered") == "true" }
        val amount = delivered.sumOf { d -> d.getAsJsonArray("tolaProductsDetails").sumOf { p -> p.asJsonObject.s("amount")!!.toDouble() } }
        report(R.id.cardDisbursementReport, 2, R.id.rbStoreWise, DisbursementCountActivity::class.java)
        assertEquals(listOf("${delivered.size}", "${delivered.size}", rupees(amount)), after("Patna Store", 3))
    }

    @Test
    fun targetVsAchievementFromTheMonthlyFilters() {
        deliveredCashSale()
        record("SalesTarget", "1").addProperty("salesTarget", 5000.0)
        monthly(R.id.cardTargetVsAchievement, R.id.rbEmployeeWise, TargetAchievementCountActivity::class.java)
        // Target, customers, products, amount, achievement %.
        assertEquals(listOf("5000.00", "1", "1", rupees(5900.0), "118.00"), after("ASE", 5))
        // A manager's team target is left out of the all-roles view.
        assertFalse("Sunil Verma" in device.texts())
    }

    /** A tall screen: the in-screen filters fill a small one. */
    @Test
    @Config(qualifiers = "h1200dp")
    fun dashboardCardOpensThisMonthsTargetVsAchievementEmployeeWise() {
        deliveredCashSale()
        login(ADMIN, ADMIN_PASSWORD)
        device.click(R.id.layoutTargetVsAchievement).waitFor { it.activity is TargetAchievementCountActivity && "Pooja Yadav" in it.texts() }
        assertEquals(listOf("ASE", "150000.00", rupees(5900.0), "3.93"), after("Pooja Yadav", 4))
    }

    @Test
    fun productIncentiveIsTheUsersRateOfTheMonthsDeliveredSales() {
        deliveredCashSale()
        monthly(R.id.cardProductIncentiveReport, R.id.rbEmployeeWise, ProductIncentiveCountActivity::class.java)
        // EMI sold, amount, incentive; cash incentive, sold, amount; total incentive (1 % of ₹ 5900).
        assertEquals(listOf("SE", "0.0", rupees(0.0), rupees(0.0), rupees(59.0), "1.0", rupees(5900.0), rupees(59.0)), after("Pooja Yadav", 8))
    }

    @Test
    fun productIncentiveOfAnEarlierMonthLeavesOutThisMonthsSales() {
        deliveredCashSale()
        val month = Calendar.getInstance()[Calendar.MONTH]
        monthly(R.id.cardProductIncentiveReport, R.id.rbStoreWise, ProductIncentiveCountActivity::class.java, if (month > 0) month - 1 else 1)
        assertEquals(listOf("0.0", rupees(0.0), rupees(0.0), rupees(0.0), "0.0", rupees(0.0), rupees(0.0)), after("Patna Store", 7))
    }

    @Test
    fun collectionIncentiveIsTheRateOfTheMonthsApprovedCollections() {
        approve("Collection", "1").addProperty("collectedDate", now)
        monthly(R.id.cardCollectionIncentiveReport, R.id.rbEmployeeWise, CollectionIncentiveCountActivity::class.java)
        // Customers, EMIs, collected, incentive (0.5 % of ₹ 1250).
        assertEquals(listOf("SE", "1", "1.0", rupees(1250.0), rupees(6.25)), after("Pooja Yadav", 5))
        // The store manager's row carries his store's collections (his rate, 0.25 %); the total is the store managers' rows.
        assertEquals(listOf("SM", "1", "1.0", rupees(1250.0), rupees(3.13)), after("Sunil Verma", 5))
        assertEquals(listOf("1", "1.0", rupees(1250.0), rupees(9.38)), after("Total", 4))
        // Store-wise: the same incentive total, each collection counted once.
        device.back()
        device.click(R.id.rbStoreWise).click(R.id.btnSubmit).waitFor { it.activity is CollectionIncentiveCountActivity }.idle(500)
        assertEquals(listOf("1", "1.0", rupees(1250.0), rupees(9.38)), after("Total", 4))
    }

    @Test
    fun productTargetIncentiveGoesToAMetTargetSplitByLoanSales() {
        record("TolaDetail", "1").apply { addProperty("lastUpdatedDate", now); getAsJsonObject("tolaDetailDelivery").addProperty("deliveryDate", now) }
        record("SalesTarget", "1").addProperty("salesTarget", 5000.0)
        monthly(R.id.cardProductTargetIncentiveReport, null, ProductTargetIncentiveCountActivity::class.java)
        assertEquals(rupees(2000.0), after("Pooja Yadav", 3)[2])
    }
}
