// Stand-in (small working replacement) for the app's REST backend, for tests and the start:
// day start/end attendance ("Attendance": one row per user and day, punches in attendancetrans) and the dashboard
// figures, computed from the stored records of the other modules ("Inquiry", "Tola", "TolaDetail", "Emi", "Collection",
// "Deposit", "CashSales") and the users' standing targets ("SalesTarget": userId, month/year (0 = every month),
// salesTarget, targetIncentive, salesIncentivePercent, collectionIncentivePercent).
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat

private fun JsonObject.num(k: String) = s(k)?.toDoubleOrNull() ?: 0.0

/** The first non-blank value of [keys] (dotted paths allowed). */
private fun JsonObject.first(vararg keys: String) = keys.firstNotNullOfOrNull { k -> QueryEngine.values(this, k).firstOrNull { it.isNotBlank() } }

/** Approved or system-approved ("100"/"99"), by status or by the workflow's approvalStatus. */
private fun JsonObject.approved(workflow: String) = s("status") in setOf("99", "100") || first("$workflow.approvalStatus") in setOf("99", "100")

/** "HH:mm:ss" between two api dates. */
private fun hours(from: String, to: String): String {
    val f = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
    val sec = ((f.parse(to.take(19)).time - f.parse(from.take(19)).time) / 1000).coerceAtLeast(0)
    return "%02d:%02d:%02d".format(sec / 3600, sec % 3600 / 60, sec % 60)
}

/** Today's attendance row of [u], null before the day start. */
fun Backend.attendanceToday(u: JsonObject) = items("Attendance").firstOrNull { it.s("userId") == u.s("id") && it.s("entryDate")?.take(10) == now().take(10) }

internal fun Backend.installAttendance() {
    route("GET", "/api/UserAttendance") { r ->
        val u = r.user!!
        ok(attendanceToday(u) ?: JsonObject().apply {
            addProperty("id", 0)
            add("userId", u.get("id"))
            addProperty("userName", u.s("name"))
            addProperty("entryDate", now().take(10) + "T00:00:00")
            add("attendancetrans", JsonArray())
        })
    }
    // No IN/OUT flag is sent: the first punch of the day is "IN", the next one "OUT" (the day ends there).
    route("POST", "/api/UserAttendance") { r ->
        val u = r.user!!
        var day = attendanceToday(u)
        if (day?.arr("attendancetrans")?.any { (it as JsonObject).s("modeName") == "OUT" } == true) return@route fail("Day already ended")
        if (r.str("latitude").isNullOrBlank() || r.str("longitude").isNullOrBlank()) return@route fail("Location is required")
        if (day == null) day = create("Attendance", JsonObject().apply {
            add("userId", u.get("id"))
            addProperty("userName", u.s("name"))
            addProperty("entryDate", now().take(10) + "T00:00:00")
            add("attendancetrans", JsonArray())
        }, r)
        val at = now()
        val trans = day.getAsJsonArray("attendancetrans")
        val mode = if (trans.size() == 0) "IN" else "OUT"
        trans.add(JsonObject().apply {
            addProperty("modeName", mode)
            addProperty("punchTime", at)
            for (k in listOf("address", "latitude", "longitude", "imageUploadName", "imageUploadPath")) addProperty(k, r.str(k) ?: "")
        })
        if (mode == "OUT") day.addProperty("totalHours", hours((trans[0] as JsonObject).s("punchTime")!!, at))
        day.addProperty("lastUpdatedDate", at)
        ok(resourceInfo(day), if (mode == "IN") "Day started successfully" else "Day ended successfully")
    }
    route("GET", "/api/Dashboard/Details") { r -> ok(dashboard(r.user!!)) }
}

/** The dashboard figures of [u]: records of the user's stores (all for an admin), amounts of the current month. */
fun Backend.dashboard(u: JsonObject): JsonObject {
    val admin = u.b("isAdmin") == true
    val stores = u.arr("storeIds").map { it.asString }.toSet()
    fun storeOf(o: JsonObject) = o.s("storeId") ?: find("Tola", o.s("tolaId"))?.s("storeId")
    fun mine(c: String) = items(c).filter { admin || storeOf(it) in stores }
    val today = now().take(10)
    val month = today.take(7)
    fun inMonth(d: String?) = d?.startsWith(month) == true
    val collections = mine("Collection").filter { it.approved("collectionWorkflow") && inMonth(it.first("collectedDate", "createdDate")) }
    val emis = mine("Emi").filter { it.b("isForeClose") != true && inMonth(it.s("installmentDate")) }
    val delivered = mine("CashSales").filter { it.b("isDelivered") == true && inMonth(it.first("cashSalesDelivery.deliveryDate", "lastUpdatedDate")) }
    // Sales of one user this month: delivered cash sales and delivered loans (their products).
    fun sales(uid: String?) = delivered.filter { uid in listOf(it.s("createdBy"), it.s("aseUserId"), it.s("vleUserId")) }.sumOf { it.num("totalAmount") } +
        mine("TolaDetail").filter { it.b("isDelivered") == true && uid in listOf(it.s("createdBy"), it.s("aseUserId"), it.s("vleUserId")) &&
            inMonth(it.first("tolaDetailDelivery.deliveryDate", "lastUpdatedDate")) }
            .sumOf { d -> d.arr("tolaProductsDetails").sumOf { (it as JsonObject).num("amount") } }
    fun collected(uid: String?) = collections.filter { it.s("collectedBy") == uid }.sumOf { it.num("collectedAmount") }
    val (y, m) = today.split('-').let { it[0].toInt() to it[1].toInt() }
    val users = if (admin) items("User") else team(u)
    var target = 0.0; var achieved = 0.0; var salesInc = 0.0; var collInc = 0.0; var targetInc = 0.0
    for (user in users) {
        val uid = user.s("id")
        val t = items("SalesTarget").filter { it.s("userId") == uid && it.num("month").toInt() in setOf(0, m) && it.num("year").toInt() in setOf(0, y) }
        val sold = sales(uid)
        val goal = t.sumOf { it.num("salesTarget") }
        target += goal
        achieved += sold
        salesInc += t.sumOf { sold * it.num("salesIncentivePercent") / 100 }
        collInc += t.sumOf { collected(uid) * it.num("collectionIncentivePercent") / 100 }
        if (goal > 0 && sold >= goal) targetInc += t.sumOf { it.num("targetIncentive") }
    }
    return JsonObject().apply {
        addProperty("currentDate", now())
        addProperty("inquiryCount", mine("Inquiry").count { it.s("status") == "00" })
        // Approved tolas whose goods are not delivered yet (the list the card opens: approvedButNotDelivery).
        addProperty("tolaCount", mine("Tola").count { it.approved("tolaWorkflow") && it.b("isDelivered") != true })
        addProperty("collectedAmount", collections.sumOf { it.num("collectedAmount") })
        addProperty("cashCollectedAmount", collections.filter { it.s("paymentModeName")?.contains("cash", true) == true }.sumOf { it.num("collectedAmount") })
        addProperty("totalCollectionEOM", emis.sumOf { it.num("installmentAmount") })
        addProperty("totalCollectionEOD", emis.filter { it.s("installmentDate")!!.take(10) <= today }.sumOf { it.num("installmentAmount") })
        addProperty("depositedAmount", mine("Deposit").filter { it.approved("depositWorkflow") && inMonth(it.first("depositWorkflow.lastApprovalDate", "lastUpdatedDate")) }
            .sumOf { it.num("amount") })
        addProperty("cashSales", delivered.sumOf { it.num("totalAmount") })
        addProperty("targetAmount", target)
        addProperty("achievementAmount", achieved)
        addProperty("salesIncentive", salesInc)
        addProperty("collectionIncentive", collInc)
        addProperty("targetIncentive", targetInc)
    }
}
