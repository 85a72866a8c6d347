// Stand-in (small working replacement) for the app's REST backend, for tests and the start:
// Tola (group loan) applications and their members (TolaDetail rows): list, create/submit, update/resubmit, delete,
// the approval workflow (stage 1 the store manager, stage 2 the store's approvers; admins act at any stage), member
// approval with its EMI schedule (collection "Emi", read by the collections module), sales order and advance posting,
// delivery, the signed agreement and the PDF downloads (summary, blank agreement, EMI card).
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** Status code -> (name, Hindi name), as the app labels them (Utils.getStatusName). */
private val statusNames = mapOf("00" to ("Pending Submission" to "सबमिट करना बाकी"), "01" to ("In Progress" to "प्रगति में"),
    "02" to ("Sent Back" to "वापस भेजा गया"), "03" to ("Rejected" to "अस्वीकृत"), "99" to ("System Approved" to "सिस्टम स्वीकृत"),
    "100" to ("Approved" to "स्वीकृत"), "201" to ("Delivered" to "डिलीवर हो गया"), "202" to ("Completed" to "पूर्ण"),
    "203" to ("Fore Closed" to "फोर क्लोज़्ड"))

private val pending = setOf("00", "01", "02")
private val approved = setOf("99", "100")

/** Fields of a member row the server alone sets: what the app sends back for them is not taken. */
private val rowManaged = setOf("id", "tolaId", "tolaNo", "tolaName", "status", "statusName", "otherStatusName", "otherStatusNameHi",
    "tolaDetailWorkflow", "loanNo", "customerId", "customerCode", "isSOPostedInERP", "isDelivered", "isCompleted", "isForeClose",
    "isAdvancePaymentPostERP", "isCustomerPostedInERP", "tolaDetailDelivery", "emiCollected", "createdDate", "createdBy",
    "createdByName", "createdByNameHi", "foreCloseById", "foreCloseByName", "foreCloseByNameHi", "foreCloseDate", "foreCloseDescription")

private val tolaManaged = setOf("id", "tolaNo", "tolaCreationDate", "status", "statusName", "otherStatusName", "otherStatusNameHi",
    "tolaWorkflow", "tolaAgreement", "tolaDetails", "isCompleted", "isDelivered", "isForeClose", "createdDate", "createdBy",
    "createdByName", "createdByNameHi", "tenantId")

fun tolaStatusName(code: String?) = statusNames[code]?.first ?: code ?: ""

/** Sets status, statusName and otherStatusName(Hi) (the shown one: fore closed, completed, delivered, else the status). */
fun tolaSetStatus(o: JsonObject, code: String? = o.s("status")) {
    o.addProperty("status", code)
    o.addProperty("statusName", tolaStatusName(code))
    val shown = when { o.b("isForeClose") == true -> "203"; o.b("isCompleted") == true -> "202"; o.b("isDelivered") == true -> "201"; else -> code }
    o.addProperty("otherStatusName", statusNames[shown]?.first ?: shown)
    o.addProperty("otherStatusNameHi", statusNames[shown]?.second ?: shown)
}

private fun JsonObject.d(k: String) = s(k)?.toDoubleOrNull() ?: 0.0

private fun money(v: Double) = "%.2f".format(v)

/** A fresh number for rows nested in a member (KYCs, images, guarantor, ...). */
private fun Backend.seq(): Int = ((config.s("tolaNestedSeq")?.toIntOrNull() ?: 1000) + 1).also { config.addProperty("tolaNestedSeq", it) }

/** The caller sees the tola: admin, one of its stores, its creator or its ASE. */
fun Backend.tolaVisible(u: JsonObject, t: JsonObject?) = t != null && (u.b("isAdmin") == true ||
    u.arr("storeIds").any { it.asString == t.s("storeId") } || t.s("createdBy") == u.s("id") || t.s("aseUserId") == u.s("id"))

fun Backend.tolaRows(tolaId: String?) = items("TolaDetail").filter { it.s("tolaId") == tolaId }.sortedBy { it.s("id")?.toIntOrNull() }

/** Amount of a member's loan: its products (qty x rate) or else the loan amount. */
fun tolaRowAmount(r: JsonObject): Double {
    val p = r.arr("tolaProductsDetails").filter { it.isJsonObject }.map { it.asJsonObject }
        .sumOf { if (it.d("amount") != 0.0) it.d("amount") else it.d("qty") * it.d("rate") }
    return if (p != 0.0) p else r.d("loanAmount")
}

/** The EMI rows of a member as EMICollectedData. */
fun Backend.tolaEmiCollected(rowId: String?) = JsonArray().apply {
    items("Emi").filter { it.s("tolaDetailId") == rowId }.sortedBy { it.s("installmentDate") }.forEach { e ->
        add(JsonObject().apply {
            for (k in listOf("id", "tolaDetailId", "installmentDate", "installmentAmount", "collectedAmount", "outstandingAmount",
                    "collectedByName", "collectedByNameHi", "statusName", "statusNameHi")) e.get(k)?.let { add(k, it) }
        })
    }
}

/** A member row as the app reads it (TolaDetailData): tola number and name, status names, EMIs. */
fun Backend.tolaRowView(r: JsonObject): JsonObject = r.deepCopy().apply {
    val t = find("Tola", r.s("tolaId"))
    addProperty("tolaNo", t?.s("tolaNo"))
    addProperty("tolaName", t?.s("name"))
    tolaSetStatus(this)
    add("emiCollected", tolaEmiCollected(r.s("id")))
}

/** Stores on the tola its total and whether its approved members are all delivered / completed / fore closed. */
fun Backend.tolaFlags(t: JsonObject): JsonObject = t.apply {
    val rows = tolaRows(t.s("id"))
    val done = rows.filter { it.s("status") in approved }
    addProperty("isDelivered", done.isNotEmpty() && done.all { it.b("isDelivered") == true })
    addProperty("isCompleted", done.isNotEmpty() && done.all { it.b("isCompleted") == true || it.b("isForeClose") == true })
    addProperty("isForeClose", done.isNotEmpty() && done.all { it.b("isForeClose") == true })
    addProperty("totalAmount", rows.filter { it.s("status") != "03" }.sumOf { tolaRowAmount(it) })
    tolaSetStatus(this)
}

/** The tola as the app reads it (DtTolaDetail / TolaData), with its members. */
fun Backend.tolaView(t: JsonObject, withRows: Boolean = true): JsonObject = tolaFlags(t).deepCopy().apply {
    if (withRows) add("tolaDetails", JsonArray().apply { tolaRows(t.s("id")).forEach { add(tolaRowView(it)) } })
}

private fun userRef(u: JsonObject) = JsonObject().apply {
    add("userId", u.get("id")); addProperty("userName", u.s("name")); addProperty("userNameHi", u.s("nameHi"))
}

/** User ids of a new [module] workflow's stages: 1 the store manager; 2 the store's other active users, not admins, with
 *  [module]-update and (unless [creators]) without [module]-create, left out when there is none. */
internal fun Backend.stageUsers(storeId: String?, module: String, creators: Boolean = false): List<List<String>> {
    val manager = find("Store", storeId)?.s("storeManagerId")
    val approvers = items("User").filter { u ->
        val perms = u.arr("roleIds").mapNotNull { find("Role", it.asString) }.flatMap { it.arr("permissions") }.map { it.asString }
        u.b("isAdmin") != true && u.b("inactive") != true && u.s("id") != manager &&
            u.arr("storeIds").any { it.asString == storeId } && "$module-update" in perms && (creators || "$module-create" !in perms)
    }.mapNotNull { it.s("id") }
    return listOfNotNull(manager?.let { listOf(it) }, approvers.takeIf { it.isNotEmpty() })
}

/** A new workflow: stage 1 the store manager, stage 2 the store's approvers (Tola-update without Tola-create). */
private fun Backend.newWorkflow(t: JsonObject, status: String): JsonObject {
    val stages = stageUsers(t.s("storeId"), "Tola").map { us -> us.mapNotNull { find("User", it) } }.filter { it.isNotEmpty() }
    return JsonObject().apply {
        add("tolaId", t.get("id"))
        addProperty("approvalStages", maxOf(stages.size, 1))
        addProperty("approvalCurrentStages", 0)
        addProperty("approvalStatus", status)
        addProperty("approvalStatusName", tolaStatusName(status))
        stages.forEachIndexed { i, us -> add("stage${i + 1}Users", JsonArray().apply { us.forEach { add(userRef(it)) } }) }
    }
}

/** The caller may act at the workflow's current stage: admin or listed for it. */
internal fun canAct(u: JsonObject, wf: JsonObject?): Boolean {
    if (wf == null) return false
    val stage = wf.s("approvalCurrentStages")?.toIntOrNull() ?: 0
    return u.b("isAdmin") == true || wf.arr("stage${stage + 1}Users").any { it.isJsonObject && it.asJsonObject.s("userId") == u.s("id") }
}

/** Records the caller's decision ([code]: "100", "03", "02") at the current stage of [wf]: an approval before the last stage
 *  moves it on to the next one (when [advance]), else [code] becomes its status. True when [wf] is decided. */
internal fun Backend.decide(wf: JsonObject, u: JsonObject, code: String, description: String? = null, advance: Boolean = true): Boolean {
    val n = (wf.s("approvalCurrentStages")?.toIntOrNull() ?: 0) + 1
    val at = now()
    wf.addProperty("stage${n}ApprovalStatus", code)
    wf.addProperty("stage${n}ApprovalStatusName", tolaStatusName(code))
    wf.add("stage${n}ApprovalUserId", u.get("id"))
    wf.addProperty("stage${n}ApprovalUserName", u.s("name"))
    wf.addProperty("stage${n}ApprovalUserNameHi", u.s("nameHi"))
    wf.addProperty("stage${n}ApprovalDate", at)
    if (description != null) wf.addProperty("stage${n}Description", description)
    wf.add("lastApprovalUserId", u.get("id"))
    wf.addProperty("lastApprovalUserName", u.s("name"))
    wf.addProperty("lastApprovalUserNameHi", u.s("nameHi"))
    wf.addProperty("lastApprovalDate", at)
    if (advance && code == "100" && n < (wf.s("approvalStages")?.toIntOrNull() ?: 1)) {
        wf.addProperty("approvalCurrentStages", n)
        return false
    }
    wf.addProperty("approvalStatus", code)
    wf.addProperty("approvalStatusName", tolaStatusName(code))
    return true
}

/** Store, tenant, manager and executive of the tola's store, copied onto [o]. */
private fun Backend.storeFields(o: JsonObject) {
    val s = find("Store", o.s("storeId")) ?: return
    o.addProperty("storeName", s.s("storeName"))
    o.addProperty("storeNameHi", s.s("nameHi"))
    for (k in listOf("tenantId", "storeManagerId", "storeManagerName", "storeManagerNameHi", "storeExecutiveId", "storeExecutiveName",
            "storeExecutiveNameHi")) s.get(k)?.let { o.add(k, it.deepCopy()) }
}

/** Gives nested rows without an id a new one and fills their empty parent link (tolaDetail...Id) with the parent's id. */
private fun Backend.nestIds(e: JsonElement, parentId: JsonElement?) {
    when {
        e.isJsonArray -> e.asJsonArray.forEach { nestIds(it, parentId) }
        e.isJsonObject -> {
            val o = e.asJsonObject
            if (parentId != null) {
                if (o.has("id") && (o.s("id") ?: "0") == "0") o.addProperty("id", seq())
                o.entrySet().filter { (k, v) -> k.startsWith("tolaDetail") && k.endsWith("Id") && (v.isJsonNull || v.isJsonPrimitive && v.asString == "0") }
                    .forEach { o.add(it.key, parentId.deepCopy()) }
            }
            o.entrySet().filter { !it.value.isJsonPrimitive && !it.value.isJsonNull }.forEach { nestIds(it.value, o.get("id") ?: parentId) }
        }
    }
}

/** Stores the members the app sent as the tola's full set: known ids are updated, new ones added, undecided absent ones removed. */
private fun Backend.saveRows(t: JsonObject, rows: List<JsonObject>, req: Req, submit: Boolean) {
    val tid = t.s("id")
    val keep = mutableSetOf<String?>()
    for (b in rows) {
        val old = tolaRows(tid).firstOrNull { it.s("id") == b.s("id") }
        val r = if (old == null) create("TolaDetail", JsonObject().apply {
            b.entrySet().filter { it.key !in rowManaged }.forEach { (k, v) -> add(k, v.deepCopy()) }
            addProperty("id", 0)
            add("tolaId", t.get("id"))
            b.get("customerId")?.let { add("customerId", it.deepCopy()) }
            b.get("customerCode")?.let { add("customerCode", it.deepCopy()) }
            for (k in listOf("isSOPostedInERP", "isDelivered", "isCompleted", "isForeClose", "isAdvancePaymentPostERP", "isCustomerPostedInERP"))
                addProperty(k, false)
            if (!has("isReprocess")) addProperty("isReprocess", false)
            addProperty("status", "00")
        }, req) else old.apply {
            reschedule(this, t, req) { b.entrySet().filter { it.key !in rowManaged }.forEach { (k, v) -> add(k, v.deepCopy()) } }
            addProperty("lastUpdatedDate", now())
        }
        nestIds(r, r.get("id"))
        if (submit && r.s("status") in setOf("00", "02")) r.addProperty("status", "01")
        tolaSetStatus(r)
        keep += r.s("id")
    }
    items("TolaDetail").removeAll { it.s("tolaId") == tid && it.s("id") !in keep && it.s("status") in pending && it.b("isDelivered") != true }
}

/** The tola's store users and figures, and its status after a save ([submit]: sent for approval). */
private fun Backend.saveTola(t: JsonObject, req: Req, submit: Boolean): Res? {
    val rows = req.body.arr("tolaDetails").filter { it.isJsonObject }.map { it.asJsonObject }
    if (t.s("name").isNullOrBlank()) return fail("Tola name is required")
    if (find("Store", t.s("storeId")) == null) return fail("Select a valid store")
    if (submit && rows.isEmpty()) return fail("Add at least one customer to submit the tola")
    storeFields(t)
    saveRows(t, rows, req, submit)
    if (submit && t.s("status") in setOf("00", "02")) {
        t.add("tolaWorkflow", newWorkflow(t, "01"))
        t.addProperty("status", "01")
    } else if (t.get("tolaWorkflow")?.isJsonObject != true) t.add("tolaWorkflow", newWorkflow(t, t.s("status") ?: "00"))
    tolaFlags(t)
    return null
}

/** Loan number, customer record and EMI schedule of an approved member. */
private fun Backend.startLoan(r: JsonObject, t: JsonObject, req: Req) {
    if (r.s("loanNo").isNullOrBlank()) r.addProperty("loanNo", "LN%06d".format(r.s("id")!!.toInt()))
    if ((r.s("customerId") ?: "0") == "0") {
        val c = items("Customer").firstOrNull { it.s("mobileNo") != null && it.s("mobileNo") == r.s("customerMobileNo") }
            ?: create("Customer", JsonObject().apply {
                addProperty("name", r.s("customerName")); addProperty("nameHi", r.s("customerNameHi"))
                addProperty("mobileNo", r.s("customerMobileNo")); addProperty("emailId", r.s("customerEmailId"))
                addProperty("address", r.s("currentAddress") ?: r.s("permenantAddress")); addProperty("pincode", r.s("pincode"))
                for (k in listOf("cityId", "cityName", "districtId", "districtName", "stateId", "stateName", "imageUploadName", "imageUploadPath"))
                    r.get(k)?.let { add(k, it.deepCopy()) }
                addProperty("inActive", false); addProperty("inActiveYN", "No")
            }, req).also { it.addProperty("code", "CUS%05d".format(it.s("id")!!.toInt())) }
        r.add("customerId", c.get("id"))
        r.addProperty("customerCode", c.s("code"))
    }
    if (items("Emi").any { it.s("tolaDetailId") == r.s("id") }) return
    val tenure = r.s("tenure")?.toIntOrNull()?.takeIf { it > 0 } ?: find("LoanType", r.s("loanTypeId"))?.s("tenure")?.toIntOrNull() ?: 1
    r.addProperty("tenure", tenure)
    val loan = r.d("loanAmount").takeIf { it > 0 } ?: tolaRowAmount(r)
    val emi = r.d("installmentAmount").takeIf { it > 0 } ?: Math.round(loan * 100.0 / tenure) / 100.0
    r.addProperty("installmentAmount", emi)
    val today = LocalDate.now()
    val day = t.s("collectionDay")?.toIntOrNull()?.takeIf { it in 1..31 }
    val fixed = t.s("collectionDate")?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() }?.takeIf { it.isAfter(today) }
    val first = fixed ?: today.plusMonths(1).let { m -> if (day == null) m else m.withDayOfMonth(minOf(day, m.lengthOfMonth())) }
    val fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
    for (i in 0 until tenure) {
        val due = first.plusMonths(i.toLong()).let { m -> if (day == null) m else m.withDayOfMonth(minOf(day, m.lengthOfMonth())) }
        // The last instalment takes what the others leave, so the schedule adds up to the loan.
        val amount = if (i == tenure - 1) Math.round((loan - emi * (tenure - 1)) * 100.0) / 100.0 else emi
        items("Emi") += JsonObject().apply {
            addProperty("id", nextId("Emi"))
            add("tolaDetailId", r.get("id")); add("tolaId", t.get("id"))
            addProperty("installmentNo", i + 1)
            addProperty("installmentDate", LocalDateTime.of(due, java.time.LocalTime.MIDNIGHT).format(fmt))
            addProperty("installmentAmount", amount)
            addProperty("collectedAmount", 0.0)
            addProperty("outstandingAmount", amount)
            addProperty("lateFees", 0.0)
            addProperty("isPaid", false)
            addProperty("status", "00"); addProperty("statusName", "Pending"); addProperty("statusNameHi", "लंबित")
            for (k in listOf("loanNo", "customerId", "customerCode", "customerName", "customerNameHi", "customerMobileNo", "currentAddress",
                    "aseUserId", "aseUserName", "aseUserNameHi", "vleUserId", "vleUserName", "vleUserNameHi", "imageUploadName", "imageUploadPath"))
                r.get(k)?.let { add(k, it.deepCopy()) }
            addProperty("tolaNo", t.s("tolaNo")); addProperty("tolaName", t.s("name"))
            for (k in listOf("storeId", "storeName", "storeNameHi", "tenantId", "storeManagerId", "storeManagerName", "storeManagerNameHi",
                    "storeExecutiveId", "storeExecutiveName", "storeExecutiveNameHi")) t.get(k)?.let { add(k, it.deepCopy()) }
            addProperty("isPaymentPostERP", false)
            addProperty("isForeClose", false)
            addProperty("createdDate", now()); addProperty("lastUpdatedDate", now())
        }
    }
}

/** Runs [change] on member [r]; when it changes the terms of an approved loan with nothing collected, the loan's EMI
 *  schedule is made again from the new terms. */
private fun Backend.reschedule(r: JsonObject, t: JsonObject, req: Req, change: () -> Unit) {
    val terms = { listOf(r.d("tenure"), r.d("loanAmount"), r.d("installmentAmount"), tolaRowAmount(r)) }
    val before = terms()
    change()
    if (r.s("status") !in approved || terms() == before || items("Emi").any { it.s("tolaDetailId") == r.s("id") && it.d("collectedAmount") > 0 }) return
    items("Emi").removeAll { it.s("tolaDetailId") == r.s("id") }
    startLoan(r, t, req)
}

/** Next id of the objects held under [k] in the rows of [c] (agreements, deliveries). */
private fun Backend.nextHeld(c: String, k: String) =
    (items(c).mapNotNull { it.get(k)?.takeIf { e -> e.isJsonObject }?.asJsonObject?.s("id")?.toIntOrNull() }.maxOrNull() ?: 0) + 1

private fun Backend.visibleRow(id: String, u: JsonObject): Pair<JsonObject, JsonObject>? {
    val r = find("TolaDetail", id) ?: return null
    val t = find("Tola", r.s("tolaId"))?.takeIf { tolaVisible(u, it) } ?: return null
    return r to t
}

/** Tola list filters: RoleId = a role of the creator or of someone he reports to (directly or through others),
 *  approvedButNotDelivery = approved members not all delivered. */
private fun Backend.tolaFilter(o: JsonObject, key: String, vs: List<String>): Boolean? = when (key.lowercase()) {
    "roleid" -> items("User").any { h -> h.arr("roleIds").any { it.asString in vs } && team(h).any { it.s("id") == o.s("createdBy") } }
    "approvedbutnotdelivery" -> vs.any { it.toBoolean() == (o.s("status") in approved && o.b("isDelivered") != true) }
    else -> null
}

private val tolaAliases = mapOf("store.tenantid" to "tenantId", "store.id" to "storeId", "creator.id" to "createdBy", "objpinode.city.name" to "cityName",
    "aseuser.name" to "aseUserName")

internal fun Backend.installTola() {
    route("POST", "/api/Tola/list/{isWorkFlowWise}") { r ->
        val rows = items("Tola").filter { !r.params[0].toBoolean() || tolaVisible(r.user!!, it) }.map { tolaView(it, false) }
        listRes("Tola", r, tolaAliases, rows) { o, k, vs -> tolaFilter(o, k, vs) }
    }
    route("GET", "/api/Tola/(\\d+)") { r ->
        find("Tola", r.params[0])?.takeIf { tolaVisible(r.user!!, it) }?.let { ok(tolaView(it)) } ?: fail("Tola not found")
    }
    route("POST", "/api/Tola/(true|false)") { r ->
        val submit = r.params[0].toBoolean()
        val t = JsonObject().apply { r.body.entrySet().filter { it.key !in tolaManaged }.forEach { (k, v) -> add(k, v.deepCopy()) } }
        t.addProperty("id", 0)
        t.addProperty("status", "00")
        if (t.s("storeId").isNullOrBlank() || find("Store", t.s("storeId")) == null) return@route fail("Select a valid store")
        if (submit && r.body.arr("tolaDetails").isEmpty()) return@route fail("Add at least one customer to submit the tola")
        val saved = create("Tola", t, r)
        saved.addProperty("tolaNo", "TL%05d".format(saved.s("id")!!.toInt()))
        saved.addProperty("tolaCreationDate", saved.s("createdDate"))
        saved.addProperty("tolaAgreement", null as String?)
        saveTola(saved, r, submit)?.let { items("Tola").remove(saved); return@route it }
        ok(resourceInfo(saved), if (submit) "Tola submitted successfully" else "Tola saved successfully")
    }
    route("PUT", "/api/Tola/(true|false)") { r ->
        val submit = r.params[0].toBoolean()
        val t = find("Tola", r.str("id"))?.takeIf { tolaVisible(r.user!!, it) } ?: return@route fail("Tola not found")
        if (t.s("status") == "03") return@route fail("A rejected tola can't be changed")
        if (!submit && t.s("status") != "00") return@route fail("Only a draft tola can be saved as a draft")
        r.body.entrySet().filter { it.key !in tolaManaged }.forEach { (k, v) -> t.add(k, v.deepCopy()) }
        t.addProperty("lastUpdatedDate", now())
        t.add("lastUpdatedBy", r.user!!.get("id"))
        saveTola(t, r, submit)?.let { return@route it }
        ok(resourceInfo(t), if (submit) "Tola submitted successfully" else "Tola saved successfully")
    }
    route("DELETE", "/api/Tola/(\\d+)") { r ->
        val t = find("Tola", r.params[0])?.takeIf { tolaVisible(r.user!!, it) } ?: return@route fail("Tola not found")
        if (t.s("status") != "00") return@route fail("Only a draft tola can be deleted")
        items("TolaDetail").removeAll { it.s("tolaId") == t.s("id") }
        items("Tola").remove(t)
        ok(null, "Tola deleted successfully")
    }
    route("POST", "/api/Tola/TolaSendBack") { r ->
        val t = find("Tola", r.str("id"))?.takeIf { tolaVisible(r.user!!, it) } ?: return@route fail("Tola not found")
        val wf = t.get("tolaWorkflow")?.takeIf { it.isJsonObject }?.asJsonObject
        if (t.s("status") != "01" || wf?.s("approvalStatus") != "01") return@route fail("The tola is not awaiting approval")
        if (!canAct(r.user!!, wf)) return@route fail("You are not an approver of this stage")
        if (r.str("description").isNullOrBlank()) return@route fail("Enter the reason for sending back")
        decide(wf, r.user!!, "02", r.str("description"))
        tolaSetStatus(t, "02")
        tolaRows(t.s("id")).filter { it.s("status") == "01" }.forEach { tolaSetStatus(it, "02") }
        t.addProperty("lastUpdatedDate", now())
        ok(resourceInfo(t), "Tola sent back successfully")
    }
    route("POST", "/api/Tola/TolaApprovalReject/{id}/{approval}") { r ->
        val t = find("Tola", r.params[0])?.takeIf { tolaVisible(r.user!!, it) } ?: return@route fail("Tola not found")
        val wf = t.get("tolaWorkflow")?.takeIf { it.isJsonObject }?.asJsonObject
        if (t.s("status") != "01" || wf?.s("approvalStatus") != "01") return@route fail("The tola is not awaiting approval")
        if (!canAct(r.user!!, wf)) return@route fail("You are not an approver of this stage")
        val rows = tolaRows(t.s("id"))
        val approve = r.params[1].toBoolean()
        if (approve && (rows.any { it.s("status") in pending } || rows.none { it.s("status") in approved }))
            return@route fail("Approve or reject every customer of the tola first")
        if (decide(wf, r.user!!, if (approve) "100" else "03")) {
            tolaSetStatus(t, if (approve) "100" else "03")
            if (!approve) rows.filter { it.s("status") in pending }.forEach { tolaSetStatus(it, "03") }
        }
        t.addProperty("lastUpdatedDate", now())
        ok(resourceInfo(t), if (approve) "Tola approved successfully" else "Tola rejected successfully")
    }
    route("POST", "/api/Tola/TolaDetailApprovalReject/{id}/{approval}") { r ->
        val (row, t) = visibleRow(r.params[0], r.user!!) ?: return@route fail("Customer not found")
        val wf = t.get("tolaWorkflow")?.takeIf { it.isJsonObject }?.asJsonObject
        if (t.s("status") != "01" || wf?.s("approvalStatus") != "01" || row.s("status") !in setOf("01", "02"))
            return@route fail("The customer is not awaiting approval")
        if (!canAct(r.user!!, wf)) return@route fail("You are not an approver of this stage")
        val approve = r.params[1].toBoolean()
        val code = if (approve) "100" else "03"
        val rwf = wf.deepCopy().apply { addProperty("tolaId", row.s("tolaId")?.toInt()) }
        decide(rwf, r.user!!, code, advance = false)
        row.add("tolaDetailWorkflow", rwf)
        tolaSetStatus(row, code)
        if (approve) startLoan(row, t, r)
        row.addProperty("lastUpdatedDate", now())
        t.addProperty("lastUpdatedDate", now())
        ok(resourceInfo(row), if (approve) "Customer approved successfully" else "Customer rejected successfully")
    }
    route("POST", "/api/Tola/TolaAgreementUpload/{tolaId}") { r ->
        val t = find("Tola", r.params[0])?.takeIf { tolaVisible(r.user!!, it) } ?: return@route fail("Tola not found")
        if (r.str("documentUploadPath").isNullOrBlank()) return@route fail("Upload the signed agreement")
        val a = t.get("tolaAgreement")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject().apply { addProperty("id", nextHeld("Tola", "tolaAgreement")) }
        a.add("tolaId", t.get("id"))
        a.addProperty("documentUploadName", r.str("documentUploadName"))
        a.addProperty("documentUploadPath", r.str("documentUploadPath"))
        a.addProperty("agreementUploadByName", r.user!!.s("name"))
        a.addProperty("agreementUploadDate", now())
        t.add("tolaAgreement", a)
        ok(resourceInfo(a), "Agreement uploaded successfully")
    }
    route("GET", "/api/Tola/TolaAgreementPrint/{tolaId}") { r ->
        val t = find("Tola", r.params[0])?.takeIf { tolaVisible(r.user!!, it) } ?: return@route fail("Tola not found")
        val a = t.get("tolaAgreement")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject().apply { addProperty("id", nextHeld("Tola", "tolaAgreement")); add("tolaId", t.get("id")) }
        a.addProperty("agreementPrintByName", r.user!!.s("name"))
        t.add("tolaAgreement", a)
        val rows = tolaRows(t.s("id")).filter { it.s("status") != "03" }
        pdf("Group Loan Agreement - ${t.s("name")} (${t.s("tolaNo")})", listOf(
            "Tola: ${t.s("name")}, ${t.s("address") ?: ""} ${t.s("pincode") ?: ""}", "Store: ${t.s("storeName")}",
            "Collection day: ${t.s("collectionDay") ?: ""}   Printed by: ${r.user!!.s("name")} on ${now().take(10)}", "",
            "The members named below take the loans shown and agree, jointly and severally, to repay them in the monthly",
            "instalments shown, on the collection day of the tola, to the lender's store named above.", "") +
            rows.mapIndexed { i, m -> "${i + 1}. ${m.s("customerName")} (${m.s("customerMobileNo") ?: ""})  Loan: ${money(m.d("loanAmount"))}  " +
                "Tenure: ${m.s("tenure") ?: ""}  Instalment: ${money(m.d("installmentAmount"))}" } +
            listOf("") + rows.map { "Signature of ${it.s("customerName")}: ______________________" } +
            listOf("", "For the store: ______________________   Date: ____________"))
    }
    route("GET", "/api/Tola/TolaSummaryDetailPrint/{tolaId}") { r ->
        val t = find("Tola", r.params[0])?.takeIf { tolaVisible(r.user!!, it) }?.let { tolaView(it) } ?: return@route fail("Tola not found")
        val rows = t.arr("tolaDetails").map { it.asJsonObject }
        pdf("Tola Summary - ${t.s("name")} (${t.s("tolaNo")})", listOf(
            "Created: ${t.s("tolaCreationDate")?.take(10)}   Status: ${t.s("otherStatusName")}", "Address: ${t.s("address") ?: ""}, " +
                "${t.s("cityName") ?: ""} ${t.s("pincode") ?: ""}", "Store: ${t.s("storeName")}   ASE: ${t.s("aseUserName") ?: ""}   " +
                "VLE: ${t.s("vleUserName") ?: ""}", "Collection day: ${t.s("collectionDay") ?: ""}   Members: ${rows.size}   " +
                "Total: ${money(t.d("totalAmount"))}", "", "Members:") +
            rows.mapIndexed { i, m -> "${i + 1}. ${m.s("customerName")}  ${m.s("customerMobileNo") ?: ""}  Loan no: ${m.s("loanNo") ?: "-"}  " +
                "Amount: ${money(tolaRowAmount(m))}  Tenure: ${m.s("tenure") ?: ""}  EMI: ${money(m.d("installmentAmount"))}  ${m.s("otherStatusName")}" })
    }
    route("PUT", "/api/TolaDetail/(\\d+)") { r ->
        val (row, t) = visibleRow(r.str("id")?.takeIf { it != "0" } ?: r.params[0], r.user!!) ?: return@route fail("Customer not found")
        if (row.b("isDelivered") == true || row.b("isSOPostedInERP") == true) return@route fail("The customer can't be changed after the sales order")
        reschedule(row, t, r) { r.body.entrySet().filter { it.key !in rowManaged }.forEach { (k, v) -> row.add(k, v.deepCopy()) } }
        nestIds(row, row.get("id"))
        row.addProperty("lastUpdatedDate", now())
        row.add("lastUpdatedBy", r.user!!.get("id"))
        ok(resourceInfo(row), "Customer updated successfully")
    }
    route("DELETE", "/api/TolaDetail/(\\d+)") { r ->
        val (row, t) = visibleRow(r.params[0], r.user!!) ?: return@route fail("Customer not found")
        if (row.s("status") !in pending || t.s("status") !in pending) return@route fail("Only a customer of a tola not yet approved can be removed")
        items("TolaDetail").remove(row)
        ok(null, "Customer removed successfully")
    }
    route("GET", "/api/TolaDetail/CustomerHistoryDetail/{tolaDetailId}") { r ->
        visibleRow(r.params[0], r.user!!)?.let { ok(tolaRowView(it.first)) } ?: fail("Customer not found")
    }
    route("POST", "/api/TolaDetail/TolaDetailDelivery") { r ->
        val (row, t) = visibleRow(r.str("tolaDetailId") ?: "", r.user!!) ?: return@route fail("Customer not found")
        if (row.s("status") !in approved || row.b("isSOPostedInERP") != true) return@route fail("Post the sales order before delivery")
        if (row.b("isDelivered") == true) return@route fail("Already delivered")
        if (r.body.arr("deliveryImages").isEmpty()) return@route fail("Add a delivery photo")
        val d = r.body.deepCopy().apply {
            addProperty("id", nextHeld("TolaDetail", "tolaDetailDelivery"))
            add("tolaDetailId", row.get("id"))
            addProperty("deliveryDate", now())
            if (s("deliveryByName").isNullOrBlank()) addProperty("deliveryByName", r.user!!.s("name"))
            addProperty("deliveryByNameHi", r.user!!.s("nameHi"))
            arr("deliveryImages").filter { it.isJsonObject }.forEach {
                it.asJsonObject.addProperty("id", seq()); it.asJsonObject.add("tolaDetailDeliveryId", get("id"))
            }
        }
        row.add("tolaDetailDelivery", d)
        row.addProperty("isDelivered", true)
        row.addProperty("lastUpdatedDate", now())
        tolaFlags(t).addProperty("lastUpdatedDate", now())
        ok(resourceInfo(d), "Delivered successfully")
    }
    route("GET", "/api/TolaDetail/TolaDetailEMICardPrint/{id}") { r ->
        val (row, t) = visibleRow(r.params[0], r.user!!) ?: return@route fail("Customer not found")
        val emis = items("Emi").filter { it.s("tolaDetailId") == row.s("id") }.sortedBy { it.s("installmentDate") }
        if (emis.isEmpty()) return@route fail("The loan has no EMI schedule yet")
        pdf("EMI Card - ${row.s("customerName")}", listOf("Loan no: ${row.s("loanNo")}   Customer code: ${row.s("customerCode") ?: ""}",
            "Mobile: ${row.s("customerMobileNo") ?: ""}   Address: ${row.s("currentAddress") ?: ""}",
            "Tola: ${t.s("name")} (${t.s("tolaNo")})   Store: ${t.s("storeName")}",
            "Loan amount: ${money(row.d("loanAmount").takeIf { it > 0 } ?: tolaRowAmount(row))}   Tenure: ${row.s("tenure")} months   " +
                "Instalment: ${money(row.d("installmentAmount"))}", "", "No.  Due date     Instalment   Collected   Outstanding   Status") +
            emis.map { "%-4s %-12s %11s %11s %13s   %s".format(it.s("installmentNo"), it.s("installmentDate")?.take(10), money(it.d("installmentAmount")),
                money(it.d("collectedAmount")), money(it.d("outstandingAmount")), it.s("statusName")) })
    }
    route("POST", "/api/ERPMaster/SalesOrderPost/{tolaDetailId}") { r ->
        val (row, _) = visibleRow(r.params[0], r.user!!) ?: return@route fail("Customer not found")
        if (row.s("status") !in approved) return@route fail("The customer is not approved")
        if (row.b("isSOPostedInERP") == true) return@route fail("The sales order is already posted")
        row.addProperty("isSOPostedInERP", true)
        row.addProperty("isCustomerPostedInERP", true)
        row.addProperty("salesOrderNo", "SO%06d".format(row.s("id")!!.toInt()))
        row.addProperty("lastUpdatedDate", now())
        ok(resourceInfo(row), "Sales order posted successfully")
    }
    route("POST", "/api/ERPMaster/AdvancePaymentPost/{tolaDetailId}") { r ->
        val (row, _) = visibleRow(r.params[0], r.user!!) ?: return@route fail("Customer not found")
        if (row.s("status") !in approved) return@route fail("The customer is not approved")
        if (row.d("advanceAmount") <= 0.0) return@route fail("No advance amount to post")
        row.addProperty("isAdvancePaymentPostERP", true)
        row.addProperty("advanceReceiptNo", "AR%06d".format(row.s("id")!!.toInt()))
        row.addProperty("lastUpdatedDate", now())
        ok(resourceInfo(row), "Advance receipt synced successfully")
    }
}
