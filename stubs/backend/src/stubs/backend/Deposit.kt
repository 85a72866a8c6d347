// Stand-in (small working replacement) for the app's REST backend, for tests and the start:
// deposits ("Deposit") of the cash a user collected (Collection.kt's cash in hand): made as a draft ("00") or sent for
// approval ("01"), approved stage by stage (stage 1 the store manager, stage 2 the store's other users who may update
// deposits; admins act at any stage) to "100", rejected ("03") or sent back ("02") with remarks and then resubmitted.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

private val depositAliases = mapOf("depositeduser.name" to "depositedByUserName", "store.name" to "storeName",
    "store.tenantid" to "tenantId", "store.id" to "storeId", "createdby" to "depositedById")

private fun Backend.depositWorkflow(o: JsonObject, status: String) = JsonObject().apply {
    val stages = stageUsers(o.s("storeId"), "Deposit")
    add("depositId", o.get("id"))
    addProperty("approvalStages", maxOf(stages.size, 1))
    addProperty("approvalCurrentStages", 0)
    addProperty("approvalStatus", status)
    addProperty("approvalStatusName", tolaStatusName(status))
    for (i in 0..2) add("stage${i + 1}Users", JsonArray().apply {
        stages.getOrNull(i)?.forEach { id -> add(JsonObject().apply { addProperty("userId", id.toInt()); salesUserNames(this, "user", id) }) }
    })
}

/** Checks the deposit [o] (store, document type, amount within the depositor's cash in hand) and fills its names (a new one's id too). */
private fun Backend.completeDeposit(o: JsonObject): String? {
    if (find("Store", o.s("storeId")) == null) return "Please select a valid store"
    val type = find("DepositDocumentType", o.s("documentTypeId")) ?: return "Please select a valid document type"
    if (o.s("bank").isNullOrBlank()) return "Please enter bank"
    if (o.s("accountNumber").isNullOrBlank()) return "Please enter account number"
    val amount = o.s("amount")?.toDoubleOrNull() ?: 0.0
    if (amount <= 0.0) return "Deposit amount must be more than zero"
    val hand = cashInHand(o.s("depositedById"), o.s("id"))
    if (amount > hand + 0.004) return "Deposit amount can not be more than the cash in hand ₹ ${"%.2f".format(hand)}"
    if (o.arr("depositImages").isEmpty()) return "Please upload image"
    if (o.s("id") == null) o.addProperty("id", nextId("Deposit"))
    o.addProperty("documentTypeName", type.s("name")); o.addProperty("documentTypeNameHi", type.s("nameHi"))
    salesStoreNames(o)
    salesUserNames(o, "depositedByUser", o.s("depositedById"), "depositedById")
    o.arr("depositImages").mapNotNull { it as? JsonObject }.forEachIndexed { i, im ->
        if ((im.s("id") ?: "0") == "0") im.addProperty("id", (o.s("id")!!.toInt()) * 100 + i + 1)
        im.add("depositId", o.get("id")); im.addProperty("isNewImageUpload", false)
    }
    o.arr("depositImages").firstOrNull()?.let { f -> o.add("imageUploadName", (f as JsonObject).get("imageUploadName")); o.add("imageUploadPath", f.get("imageUploadPath")) }
    return null
}

private fun Backend.submitDeposit(o: JsonObject, submit: Boolean) {
    o.addProperty("docNo", o.s("docNo")?.takeIf { it.isNotBlank() } ?: "DP%05d".format(o.s("id")!!.toInt()))
    if (o.s("docDate").isNullOrBlank()) o.addProperty("docDate", now())
    val status = if (submit) "01" else "00"
    o.setSalesStatus(status)
    o.add("depositWorkflow", depositWorkflow(o, status))
}

/** Records [u]'s decision [code] at the current stage of the deposit [o]; the reason when [u] may not decide. */
private fun Backend.decideDeposit(o: JsonObject, u: JsonObject, code: String, description: String? = null): String? {
    val wf = o.get("depositWorkflow") as? JsonObject
    if (o.s("status") !in setOf("01", "02") || wf?.s("approvalStatus") != "01") return "The deposit is not awaiting approval"
    if (!canAct(u, wf)) return "You are not an approver of this deposit at its current stage"
    if (decide(wf, u, code, description)) o.setSalesStatus(code)
    o.add("lastUpdatedDate", wf.get("lastApprovalDate"))
    o.add("lastUpdatedBy", u.get("id"))
    return null
}

internal fun Backend.installDeposit() {
    for (o in items("Deposit")) {
        salesStoreNames(o)
        salesUserNames(o, "depositedByUser", o.s("depositedById"), "depositedById")
        if (o.get("depositWorkflow") == null) submitDeposit(o, o.s("status") == "01")
    }
    route("POST", "/api/Deposit/list/{isWorkFlowWise}") { r ->
        val u = r.user!!
        val rows = if (!r.params[0].toBoolean() || u.b("isAdmin") == true) items("Deposit") else {
            val team = team(u).mapNotNull { it.s("id") }.toSet()
            val stores = u.arr("storeIds").map { it.asString }.toSet()
            items("Deposit").filter { it.s("storeId") in stores || it.s("depositedById") in team }
        }
        listRes("Deposit", r, depositAliases, rows) { o, k, v ->
            if (k.equals("RoleId", true)) find("User", o.s("depositedById"))?.arr("roleIds")?.any { it.asString in v } == true else null
        }
    }
    route("GET", "/api/Deposit/(\\d+)") { r -> detailRes("Deposit", r.params[0]) }
    // {submitted} true: sent for approval ("01"); false: a draft ("00").
    route("POST", "/api/Deposit/(true|false)") { r ->
        val o = r.body.deepCopy()
        for (k in listOf("id", "status", "statusName", "depositWorkflow", "docNo", "docDate")) o.remove(k)
        if (o.s("depositedById").let { it == null || it == "0" }) o.add("depositedById", r.user!!.get("id"))
        completeDeposit(o)?.let { return@route fail(it) }
        val row = create("Deposit", o, r)
        submitDeposit(row, r.params[0].toBoolean())
        ok(resourceInfo(row), "Deposit saved successfully")
    }
    // A draft or sent-back deposit changed; {submitted} true sends it (again) for approval from stage 1.
    route("PUT", "/api/Deposit/(true|false)") { r ->
        val old = find("Deposit", r.body.s("id")) ?: return@route fail("Deposit not found")
        if (old.s("status") !in setOf("00", "02")) return@route fail("Only a draft or sent back deposit can be changed")
        val o = old.deepCopy()
        r.body.entrySet().forEach { (k, v) -> o.add(k, v.deepCopy()) }
        o.keep(old, "id", "docNo", "docDate", "status", "statusName", "depositWorkflow", "createdBy", "createdByName", "createdByNameHi",
            "createdDate")
        completeDeposit(o)?.let { return@route fail(it) }
        o.addProperty("lastUpdatedDate", now()); o.add("lastUpdatedBy", r.user!!.get("id"))
        if (r.params[0].toBoolean()) submitDeposit(o, true)
        items("Deposit")[items("Deposit").indexOf(old)] = o
        ok(resourceInfo(o), "Deposit updated successfully")
    }
    route("DELETE", "/api/Deposit/(\\d+)") { r ->
        val o = find("Deposit", r.params[0]) ?: return@route fail("Deposit not found")
        if (o.s("status") != "00") return@route fail("Only a draft deposit can be deleted")
        deleteRes("Deposit", o.s("id"))
    }
    route("POST", "/api/Deposit/DepositApprovalReject/{id}/{Approval}") { r ->
        val o = find("Deposit", r.params[0]) ?: return@route fail("Deposit not found")
        val approve = r.params[1].toBoolean()
        decideDeposit(o, r.user!!, if (approve) "100" else "03")?.let { return@route fail(it) }
        ok(resourceInfo(o), if (approve) "Deposit approved successfully" else "Deposit rejected successfully")
    }
    route("POST", "/api/Deposit/DepositSendBack") { r ->
        val o = find("Deposit", r.body.s("id")) ?: return@route fail("Deposit not found")
        val remarks = r.body.s("description")?.trim()
        if (remarks.isNullOrEmpty()) return@route fail("Please enter description")
        decideDeposit(o, r.user!!, "02", remarks)?.let { return@route fail(it) }
        ok(resourceInfo(o), "Deposit sent back successfully")
    }
}
