// Stand-in (small working replacement) for the app's REST backend, for tests and the start:
// EMI collections ("Collection"). The EMIs are the "Emi" rows Tola.kt writes when a member is approved; pending
// collections are the EMIs due and unpaid. A submitted collection is system approved ("99", the app has no collection
// approval) and its amount is taken off the member's unpaid EMIs, oldest first; a draft ("00") is kept apart until it
// is submitted. Also the customers with EMIs due, the provisional receipt PDF, the ERP payment posting and the cash
// collected (collections and tola advances) that deposits are made from.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date

private fun JsonObject.num(k: String) = s(k)?.toDoubleOrNull() ?: 0.0

private fun round2(v: Double) = Math.round(v * 100.0) / 100.0

private val collectionAliases = mapOf("toladetail.tola.name" to "tolaName", "toladetail.customername" to "customerName",
    "collecteduser.name" to "collectedUserName", "store.name" to "storeName", "store.tenantid" to "tenantId", "store.id" to "storeId")

private val pendingAliases = mapOf("toladetail.tola.store.tenantid" to "tenantId", "toladetail.tola.store.id" to "storeId",
    "toladetail.aseuserid" to "aseUserId", "toladetail.customername" to "customerName", "toladetail.tola.name" to "tolaName",
    "toladetail.aseuser.name" to "aseUserName", "tola.name" to "tolaName", "tola.tolano" to "tolaNo")

/** The unpaid EMIs of a member, oldest first. */
fun Backend.unpaidEmis(tolaDetailId: String?) = items("Emi")
    .filter { it.s("tolaDetailId") == tolaDetailId && it.num("outstandingAmount") > 0.004 && it.b("isForeClose") != true }
    .sortedBy { it.s("installmentDate") }

private fun today() = SimpleDateFormat("yyyy-MM-dd'T'23:59:59").format(Date())

/** Amount due now on a member: the unpaid EMIs due by today, else the next one. */
fun Backend.dueNow(tolaDetailId: String?): Double {
    val open = unpaidEmis(tolaDetailId)
    val due = open.filter { (it.s("installmentDate") ?: "") <= today() }.ifEmpty { open.take(1) }
    return round2(due.sumOf { it.num("outstandingAmount") })
}

fun Backend.outstanding(tolaDetailId: String?) = round2(unpaidEmis(tolaDetailId).sumOf { it.num("outstandingAmount") })

/** The caller sees rows of their stores, of their team, or all when admin. */
private fun Backend.visible(c: String, u: JsonObject, rows: List<JsonObject> = items(c)): List<JsonObject> {
    if (u.b("isAdmin") == true) return rows
    val team = team(u).mapNotNull { it.s("id") }.toSet()
    val stores = u.arr("storeIds").map { it.asString }.toSet()
    return rows.filter { r -> r.s("storeId") in stores || listOf("createdBy", "collectedBy", "aseUserId", "depositedById").any { r.s(it) in team } }
}

private fun Backend.userHasRole(id: String?, vals: List<String>) = find("User", id)?.arr("roleIds")?.any { it.asString in vals } == true

/** A new collection from the member's EMI [emi]: customer, tola, store, amounts due and the products of the loan. */
private fun Backend.template(emi: JsonObject): JsonObject = JsonObject().apply {
    val row = find("TolaDetail", emi.s("tolaDetailId"))
    add("id", emi.get("id"))
    add("tolaDetailId", emi.get("tolaDetailId"))
    for (k in listOf("loanNo", "customerCode", "customerName", "customerNameHi", "customerMobileNo", "currentAddress", "tolaNo", "tolaName",
            "storeId", "storeName", "storeNameHi", "tenantId", "storeManagerId", "storeManagerName", "storeManagerNameHi", "storeExecutiveId",
            "storeExecutiveName", "storeExecutiveNameHi", "aseUserId", "aseUserName", "aseUserNameHi", "vleUserId", "vleUserName",
            "vleUserNameHi", "imageUploadName", "imageUploadPath")) emi.get(k)?.let { add(k, it.deepCopy()) }
    addProperty("emiAmount", emi.num("installmentAmount"))
    addProperty("collectedAmount", dueNow(emi.s("tolaDetailId")))
    addProperty("outStanding", outstanding(emi.s("tolaDetailId")))
    addProperty("lateFees", 0.0)
    add("collectionProducts", JsonArray().apply {
        row?.arr("tolaProductsDetails")?.mapNotNull { it as? JsonObject }?.forEach { p ->
            add(JsonObject().apply {
                for (k in listOf("productName", "productCode", "productImage", "unitName", "qty", "rate", "amount")) p.get(k)?.let { add(k, it.deepCopy()) }
            })
        }
    })
    add("collectionImages", JsonArray())
    add("emiCollected", tolaEmiCollected(emi.s("tolaDetailId")))
}

private fun Backend.collectionWorkflow(o: JsonObject) = JsonObject().apply {
    add("collectionId", o.get("id"))
    addProperty("approvalStages", 1)
    addProperty("approvalCurrentStages", 0)
    addProperty("approvalStatus", o.s("status"))
    addProperty("approvalStatusName", tolaStatusName(o.s("status")))
    add("stage1Users", JsonArray().apply { o.s("storeManagerId")?.let { id -> add(JsonObject().apply { addProperty("userId", id.toInt()) }) } })
    if (o.s("status") in setOf("99", "100")) {
        addProperty("lastApprovalDate", o.s("collectedDate"))
        addProperty("stage1ApprovalStatus", o.s("status"))
        addProperty("stage1ApprovalStatusName", tolaStatusName(o.s("status")))
        addProperty("stage1ApprovalDate", o.s("collectedDate"))
    }
}

/** Checks the collection [o] against its member's dues and fills its names; the reason when it can't be stored. */
private fun Backend.completeCollection(o: JsonObject): String? {
    val row = find("TolaDetail", o.s("tolaDetailId")) ?: return "Please select a customer"
    if (find("Store", o.s("storeId")) == null) return "Please select a valid store"
    val type = find("PaymentReceiptType", o.s("paymentReceiptTypeId")) ?: return "Please select a valid receipt type"
    val mode = find("PaymentMode", o.s("paymentModeId")) ?: return "Please select a valid payment mode"
    val amount = o.num("collectedAmount")
    val owed = outstanding(row.s("id"))
    if (owed <= 0.0) return "No EMI is due for this customer"
    if (amount <= 0.0) return "Collection amount must be more than zero"
    // The app rounds the pre-close amount to whole rupees: half a rupee over the outstanding is taken as the full amount.
    if (amount > owed + 0.5) return "Collection amount can not be more than the outstanding amount ₹ ${"%.2f".format(owed)}"
    if (o.num("lateFees") < 0.0) return "Late fees can not be negative"
    salesStoreNames(o)
    o.addProperty("paymentReceiptTypeName", type.s("name")); o.addProperty("paymentReceiptTypeNameHi", type.s("nameHi"))
    o.addProperty("paymentModeName", mode.s("name")); o.addProperty("paymentModeNameHi", mode.s("nameHi"))
    salesUserNames(o, "collectedUser", o.s("collectedBy"), "collectedBy")
    val emi = unpaidEmis(row.s("id")).firstOrNull()
    for (k in listOf("loanNo", "customerCode", "customerName", "customerNameHi", "customerMobileNo", "tolaNo", "tolaName", "aseUserId",
            "aseUserName", "aseUserNameHi")) if (o.s(k) == null) emi?.get(k)?.let { o.add(k, it.deepCopy()) }
    o.addProperty("emiAmount", emi?.num("installmentAmount") ?: o.num("emiAmount"))
    if (o.arr("collectionProducts").isEmpty()) o.add("collectionProducts", emi?.let { template(it).get("collectionProducts") } ?: JsonArray())
    o.remove("isNewImageUpload")
    return null
}

/** Takes the collection's amount off the member's unpaid EMIs, oldest first, and marks the loan completed when all are paid
 *  (fore closed, by the collector and when, when a pre-close "Foreclosure" receipt pays it off). */
private fun Backend.applyCollection(o: JsonObject, u: JsonObject) {
    var left = o.num("collectedAmount")
    val parts = JsonArray()
    for (e in unpaidEmis(o.s("tolaDetailId"))) {
        if (left <= 0.004) break
        val owed = e.num("outstandingAmount")
        val take = round2(minOf(left, owed))
        left = round2(left - take)
        e.addProperty("collectedAmount", round2(e.num("collectedAmount") + take))
        e.addProperty("outstandingAmount", round2(owed - take))
        val paid = e.num("outstandingAmount") <= 0.004
        e.addProperty("isPaid", paid)
        e.addProperty("status", if (paid) "100" else "01")
        e.addProperty("statusName", if (paid) "Paid" else "Partially Paid")
        e.addProperty("statusNameHi", if (paid) "भुगतान हो गया" else "आंशिक भुगतान")
        e.addProperty("collectedByName", u.s("name")); e.addProperty("collectedByNameHi", u.s("nameHi"))
        e.addProperty("lastUpdatedDate", now())
        parts.add(JsonObject().apply { add("emiId", e.get("id")); addProperty("amount", take) })
    }
    o.add("emiAllocations", parts)
    val row = find("TolaDetail", o.s("tolaDetailId"))
    if (row == null || unpaidEmis(row.s("id")).isNotEmpty()) return
    if (!o.s("paymentReceiptTypeName").equals("Foreclosure", true)) return row.addProperty("isCompleted", true)
    row.addProperty("isForeClose", true); row.add("foreCloseById", u.get("id"))
    row.addProperty("foreCloseByName", u.s("name")); row.addProperty("foreCloseByNameHi", u.s("nameHi"))
    row.addProperty("foreCloseDate", o.s("collectedDate"))
}

/** Status, number, date and workflow of a collection; a submitted one ([submit]) is system approved and applied. */
private fun Backend.settle(o: JsonObject, submit: Boolean, u: JsonObject) {
    o.addProperty("collectionNo", o.s("collectionNo")?.takeIf { it.isNotBlank() } ?: "CL%05d".format(o.s("id")!!.toInt()))
    if (submit && o.s("status") !in setOf("99", "100")) {
        o.addProperty("collectedDate", now())
        o.setSalesStatus("99")
        applyCollection(o, u)
    } else if (o.s("status") == null) o.setSalesStatus("00")
    if (o.b("isPaymentPostERP") == null) o.addProperty("isPaymentPostERP", false)
    o.add("collectionWorkflow", collectionWorkflow(o))
}

/** A collection as the app reads it, with the member's EMIs as they stand. */
private fun Backend.collectionView(o: JsonObject) = o.deepCopy().apply { add("emiCollected", tolaEmiCollected(o.s("tolaDetailId"))) }

/** Cash collected: collections paid in cash and the advances of approved tola members (CashCollectionData). */
fun Backend.cashCollections(): Pair<List<JsonObject>, List<JsonObject>> {
    val cash = items("Collection").filter { it.s("status") in setOf("99", "100") && it.s("paymentModeName").equals("Cash", true) }
        .map { c ->
            c.deepCopy().apply { add("collectionId", c.get("id")); addProperty("type", c.s("paymentReceiptTypeName") ?: "EMI") }
        }
    val advances = items("TolaDetail").filter { r ->
        r.s("status") in setOf("99", "100") && r.num("advanceAmount") > 0 &&
            (r.s("advanceAmountPaymentModeName") ?: "Cash").equals("Cash", true)
    }.map { r ->
        val t = find("Tola", r.s("tolaId"))
        JsonObject().apply {
            addProperty("collectionId", 0); add("tolaDetailId", r.get("id"))
            addProperty("collectionNo", r.s("loanNo"))
            addProperty("collectedAmount", r.num("advanceAmount"))
            addProperty("collectedDate", r.s("advanceAmountDate") ?: r.s("lastUpdatedDate"))
            for (k in listOf("loanNo", "customerCode", "customerName", "customerNameHi", "customerMobileNo", "aseUserId", "aseUserName",
                    "aseUserNameHi", "vleUserId", "vleUserName", "vleUserNameHi", "lastUpdatedDate")) r.get(k)?.let { add(k, it.deepCopy()) }
            salesUserNames(this, "collectedUser", r.s("aseUserId"), "collectedBy")
            addProperty("paymentModeName", "Cash")
            addProperty("tolaName", t?.s("name")); addProperty("tolaNo", t?.s("tolaNo"))
            t?.s("storeId")?.let { addProperty("storeId", it); salesStoreNames(this) }
            addProperty("type", "Advance")
        }
    }
    return cash to advances
}

/** Cash the user [userId] collected less what they deposited (deposits not rejected). */
fun Backend.cashInHand(userId: String?, exceptDeposit: String? = null): Double {
    val (cash, advances) = cashCollections()
    val got = (cash + advances).filter { it.s("collectedBy") == userId }.sumOf { it.num("collectedAmount") }
    val put = items("Deposit").filter { it.s("depositedById") == userId && it.s("status") != "03" && it.s("id") != exceptDeposit }
        .sumOf { it.num("amount") }
    return round2(got - put)
}

internal fun Backend.installCollection() {
    for (o in items("Collection")) { completeCollection(o); settle(o, false, find("User", o.s("collectedBy")) ?: JsonObject()) }
    route("POST", "/api/Collection/list/{isWorkFlowWise}") { r ->
        val rows = if (r.params[0].toBoolean()) visible("Collection", r.user!!) else items("Collection")
        listRes("Collection", r, collectionAliases, rows) { o, k, v -> if (k.equals("RoleId", true)) userHasRole(o.s("collectedBy"), v) else null }
    }
    // Pending collections: the EMIs unpaid, as PendingCollectionData (id = the EMI row id).
    route("POST", "/api/Collection/PendingCollectionList/{isWorkFlowWise}") { r ->
        val open = items("Emi").filter { it.num("outstandingAmount") > 0.004 && it.b("isForeClose") != true }
            .map { it.deepCopy().apply { addProperty("installmentAmount", it.num("outstandingAmount")) } }
        val rows = if (r.params[0].toBoolean()) visible("Emi", r.user!!, open) else open
        listRes("Emi", r, pendingAliases, rows) { o, k, v -> if (k.equals("RoleId", true)) userHasRole(o.s("aseUserId"), v) else null }
    }
    // Customers with EMIs to pay: one row per loan, id = its next unpaid EMI row id (read by PendingCollectionDetailGet).
    route("POST", "/api/Collection/CollectionCustomerList/{isWorkFlowWise}") { r ->
        val rows = items("Emi").groupBy { it.s("tolaDetailId") }.mapNotNull { (id, _) -> unpaidEmis(id).firstOrNull() }
            .map { e -> e.deepCopy().apply { addProperty("createdDate", find("TolaDetail", e.s("tolaDetailId"))?.s("lastUpdatedDate") ?: e.s("createdDate")) } }
        listRes("Emi", r, pendingAliases, if (r.params[0].toBoolean()) visible("Emi", r.user!!, rows) else rows)
    }
    route("GET", "/api/Collection/PendingCollectionDetailGet/(\\d+)") { r ->
        val emi = find("Emi", r.params[0]) ?: return@route fail("EMI not found")
        val next = unpaidEmis(emi.s("tolaDetailId")).firstOrNull() ?: return@route fail("No EMI is due for this customer")
        ok(template(next).apply { add("collectedDate", emi.get("installmentDate")) })
    }
    route("GET", "/api/Collection/(\\d+)") { r -> find("Collection", r.params[0])?.let { ok(collectionView(it)) } ?: fail("Collection not found") }
    // {submitted} true: system approved at once and taken off the EMIs; false: kept as a draft.
    route("POST", "/api/Collection/(true|false)") { r ->
        val o = r.body.deepCopy()
        for (k in listOf("status", "statusName", "collectionWorkflow", "isPaymentPostERP", "emiAllocations", "collectedDate", "collectionNo"))
            o.remove(k)
        if (o.s("collectedBy").let { it == null || it == "0" }) o.add("collectedBy", r.user!!.get("id"))
        completeCollection(o)?.let { return@route fail(it) }
        o.addProperty("id", nextId("Collection"))
        val row = create("Collection", o, r)
        settle(row, r.params[0].toBoolean(), r.user!!)
        ok(resourceInfo(row), "Collection saved successfully")
    }
    // A draft's amount, payment, receipt type and photos; {submitted} true submits it.
    route("PUT", "/api/Collection/(true|false)") { r ->
        val old = find("Collection", r.body.s("id")) ?: return@route fail("Collection not found")
        if (old.s("status") != "00") return@route fail("Only a draft collection can be changed")
        val o = old.deepCopy()
        r.body.entrySet().forEach { (k, v) -> o.add(k, v.deepCopy()) }
        o.keep(old, "id", "tolaDetailId", "collectionNo", "status", "statusName", "isPaymentPostERP", "createdBy", "createdByName",
            "createdByNameHi", "createdDate", "collectedBy")
        completeCollection(o)?.let { return@route fail(it) }
        o.addProperty("lastUpdatedDate", now()); o.add("lastUpdatedBy", r.user!!.get("id"))
        items("Collection")[items("Collection").indexOf(old)] = o
        settle(o, r.params[0].toBoolean(), r.user!!)
        ok(resourceInfo(o), "Collection updated successfully")
    }
    route("DELETE", "/api/Collection/(\\d+)") { r ->
        val o = find("Collection", r.params[0]) ?: return@route fail("Collection not found")
        if (o.s("status") != "00") return@route fail("Only a draft collection can be deleted")
        deleteRes("Collection", o.s("id"))
    }
    route("GET", "/api/Collection/CollectionPrint/(\\d+)") { r ->
        val o = find("Collection", r.params[0]) ?: return@route fail("Collection not found")
        if (o.s("status") !in setOf("99", "100")) return@route fail("The receipt is made once the collection is approved")
        val emis = tolaEmiCollected(o.s("tolaDetailId")).map { it.asJsonObject }
        pdf("Provisional Payment Receipt", listOf(
            "Receipt No: ${o.s("collectionNo")}", "Date: ${o.s("collectedDate")?.take(10)}",
            "Customer: ${o.s("customerName")} (${o.s("customerMobileNo") ?: ""})", "Loan No: ${o.s("loanNo") ?: ""}",
            "Tola: ${o.s("tolaName")} - ${o.s("tolaNo")}", "Store: ${o.s("storeName")}",
            "Receipt type: ${o.s("paymentReceiptTypeName")}", "Payment mode: ${o.s("paymentModeName")}",
            "Transaction id: ${o.s("transactionId") ?: ""}", "Amount received: ₹ ${"%.2f".format(o.num("collectedAmount"))}",
            "Late fees: ₹ ${"%.2f".format(o.num("lateFees"))}", "Collected by: ${o.s("collectedUserName")}",
            "Outstanding after this payment: ₹ ${"%.2f".format(outstanding(o.s("tolaDetailId")))}", "",
            "Instalments:") + emis.map {
            "${it.s("installmentDate")?.take(10)}  EMI ₹ ${"%.2f".format(it.num("installmentAmount"))}  paid ₹ ${"%.2f".format(it.num("collectedAmount"))}" +
                "  due ₹ ${"%.2f".format(it.num("outstandingAmount"))}  ${it.s("statusName")}"
        })
    }
    route("POST", "/api/ERPMaster/PaymentPost/{collectionId}") { r ->
        val o = find("Collection", r.params[0]) ?: return@route fail("Collection not found")
        if (o.s("status") !in setOf("99", "100")) return@route fail("Only an approved collection can be posted")
        if (o.b("isPaymentPostERP") == true) return@route fail("The payment is already posted")
        val u = r.user!!
        if (u.b("isAdmin") != true && u.s("id") !in setOf(o.s("storeManagerId"), o.s("storeExecutiveId")))
            return@route fail("Only the store manager or executive can post this payment")
        o.addProperty("isPaymentPostERP", true)
        o.addProperty("erpReceiptNo", "PR%05d".format(o.s("id")!!.toInt()))
        o.addProperty("lastUpdatedDate", now())
        ok(resourceInfo(o), "Payment posted successfully")
    }
    // Body {collectionspecs, toladetailspecs}: collections paid in cash and tola advances, each under its own filters.
    route("POST", "/api/Collection/CashCollectionList/{isWorkFlowWise}") { r ->
        val (cash, advances) = cashCollections()
        val u = r.user!!
        val wf = r.params[0].toBoolean()
        val role = { o: JsonObject, k: String, v: List<String> -> if (k.equals("RoleId", true)) userHasRole(o.s("collectedBy"), v) else null }
        val specs = { k: String -> r.body.get(k) as? JsonObject ?: JsonObject() }
        val a = QueryEngine.filter(if (wf) visible("Collection", u, cash) else cash, specs("collectionspecs"), collectionAliases, role)
        val b = QueryEngine.filter(if (wf) visible("TolaDetail", u, advances) else advances, specs("toladetailspecs"),
            mapOf("tola.store.tenantid" to "tenantId", "tola.store.id" to "storeId"), role)
        val page = JsonObject().apply { add("PaginationSpecs", specs("collectionspecs").get("PaginationSpecs")); add("OrderBySpecs", specs("collectionspecs").get("OrderBySpecs")) }
        ok(QueryEngine.page(a + b, page))
    }
}
