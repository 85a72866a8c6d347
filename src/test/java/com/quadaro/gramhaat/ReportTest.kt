package com.quadaro.gramhaat

import android.widget.Spinner
import android.widget.TextView
import com.quadaro.gramhaat.activities.report.ReportInputActivity
import com.quadaro.gramhaat.activities.report.TolaCountActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** J1 the date-range filters and J4 the Tola report computed from the stored tolas, grouped as asked. */
class ReportTest : AppTest() {

    /** Drawer → Reports → Tola report card → filters ([view]: 1 month to date, 2 year to date; [type] radio) → the report. */
    private fun tolaReport(view: Int, type: Int): TolaCountActivity {
        login(ADMIN, ADMIN_PASSWORD)
        drawer(10)
        device.click(R.id.cardTolaReport).waitFor { it.activity is ReportInputActivity }
        // A person picks the spinner row: the spinner selects it and, laid out, tells its listener with the row's view.
        device.view<Spinner>(R.id.spnView).setSelection(view)
        device.idle().click(type).click(R.id.btnSubmit)
        return device.waitFor { it.activity is TolaCountActivity && device.texts().contains("Bihar Rural Retail Pvt Ltd") }.activity as TolaCountActivity
    }

    private fun footerTotal() = device.view<TextView>(R.id.tvFooterTotalInquiry).text.toString()

    @Test
    fun tolaReportEmployeeWiseCountsTheStoredTolas() {
        tolaReport(2, R.id.rbEmployeeWise)
        assertTrue("Pooja Yadav" in device.texts())
        // Seeded: tola 1 approved, tola 2 a draft, both of the ASE Pooja Yadav.
        assertEquals("2", footerTotal())
        assertEquals("1", device.view<TextView>(R.id.tvFooterDoneInquiry).text.toString())
    }

    @Test
    fun monthToDateStateWiseLeavesOutOlderTolasAndEmployees() {
        backend.items("Tola").first { it.get("id").asInt == 2 }.addProperty("lastUpdatedDate", backend.now())
        tolaReport(1, R.id.rbStateWise)
        assertFalse("Pooja Yadav" in device.texts())
        assertEquals("1", footerTotal())
    }
}
