// Stand-in (small working replacement) for the app's REST backend, for tests and the start:
// cash sales ("CashSales"): made from a cash inquiry, completed (payment mode, discount, photo), approved or rejected
// stage by stage (stage 1 the store manager, stage 2 the store's other approvers), sales order posted to the ERP,
// delivered with photos (stock taken out), listed and deleted.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

private val cashSalesAliases = mapOf("store.tenantid" to "tenantId", "creator.id" to "createdBy",
    "objpinode.city.name" to "cityName", "vleuser.name" to "vleUserName")

/** Stage users of a new workflow: 1 the store manager; 2 the store's other users who may update cash sales (not admins). */
private fun Backend.cashSalesWorkflow(o: JsonObject, status: String) = JsonObject().apply {
    val stages = stageUsers(o.s("storeId"), "CashSales", creators = true)
    add("cashSalesId", o.get("id"))
    addProperty("approvalStages", stages.size)
    addProperty("approvalCurrentStages", 0)
    addProperty("approvalStatus", status)
    addProperty("approvalStatusName", tolaStatusName(status))
    for (i in 0..2) add("stage${i + 1}Users", JsonArray().apply {
        stages.getOrNull(i)?.forEach { id -> add(JsonObject().apply { addProperty("userId", id.toInt()) }) }
    })
}

/** Subtotal from the product lines, discount (%) and its amount, total; payment mode names; the reason when invalid. */
private fun Backend.completeCashSales(o: JsonObject): String? {
    if (find("Store", o.s("storeId")) == null) return "Please select a valid store"
    salesStoreNames(o)
    placeNames(o)
    salesUserNames(o, "aseUser", o.s("aseUserId"))
    salesUserNames(o, "vleUser", o.s("vleUserId"))
    o.addProperty("nameHi", o.s("nameHi") ?: o.s("name"))
    val sub = salesProductLines("CashSales", o, "cashSalesProducts", "cashSalesId") ?: return o.s("error").also { o.remove("error") }
    if (o.arr("cashSalesProducts").isEmpty()) return "No product found"
    val discount = o.s("discount")?.toDoubleOrNull() ?: 0.0
    if (discount < 0 || discount > 100) return "Discount can not be more than 100%"
    val amount = Math.round(sub * discount) / 100.0
    o.addProperty("subTotal", sub)
    o.addProperty("discount", discount)
    o.addProperty("discountAmount", amount)
    o.addProperty("totalAmount", sub - amount)
    val mode = o.s("paymentModeId")?.takeIf { it != "0" }?.let { find("PaymentMode", it) ?: return "Please select a valid payment mode" }
    if (mode != null) {
        o.addProperty("paymentModeName", mode.s("name"))
        o.addProperty("paymentModeNameHi", mode.s("nameHi"))
    }
    o.remove("isNewImageUpload")
    return null
}

private fun Backend.touch(o: JsonObject, req: Req) {
    o.addProperty("lastUpdatedDate", now())
    o.add("lastUpdatedBy", req.user!!.get("id"))
}

internal fun Backend.installCashSales() {
    // Seeded rows get the same names, lines, totals and workflow as stored ones.
    for (o in items("CashSales")) {
        completeCashSales(o)
        o.addProperty("cashSalesNo", o.s("cashSalesNo") ?: "CS%05d".format(o.s("id")!!.toInt()))
        salesUserNames(o, "createdBy", o.s("createdBy"), "createdBy")
        o.setSalesStatus(o.s("status") ?: "01")
        if (o.get("cashSalesWorkflow") == null) o.add("cashSalesWorkflow", cashSalesWorkflow(o, o.s("status")!!))
        for (f in listOf("isSOPostedInERP", "isDelivered", "isCustomerPostedInERP")) if (o.b(f) == null) o.addProperty(f, false)
    }
    route("POST", "/api/CashSales/list/{isWorkFlowWise}") { r ->
        listRes("CashSales", r, cashSalesAliases, salesRows("CashSales", r.user!!, r.params[0].toBoolean())) { o, k, v ->
            // Status 201: delivered; other codes: the record's status.
            if (k.equals("Status", true)) v.any { if (it == "201") o.b("isDelivered") == true else o.s("status") == it }
            else salesCreatorHasRole(o, k, v)
        }
    }
    route("GET", "/api/CashSales/(\\d+)") { r -> detailRes("CashSales", r.params[0]) }
    route("POST", "/api/CashSales/CashSalesApprovalReject/{id}/{Approval}") { r ->
        val o = find("CashSales", r.params[0]) ?: return@route fail("Cash sales not found")
        val wf = o.get("cashSalesWorkflow") as? JsonObject
        if (o.s("status") !in setOf("01", "02") || wf?.s("approvalStatus") != "01") return@route fail("The cash sales is not awaiting approval")
        if (!canAct(r.user!!, wf)) return@route fail("You are not an approver of this cash sales at its current stage")
        val approve = r.params[1].toBoolean()
        val code = if (approve) "100" else "03"
        if (decide(wf, r.user!!, code)) o.setSalesStatus(code)
        touch(o, r)
        ok(resourceInfo(o), if (approve) "Cash sales approved successfully" else "Cash sales rejected successfully")
    }
    route("POST", "/api/CashSales/CashSalesDelivery") { r ->
        val o = find("CashSales", r.body.s("cashSalesId")) ?: return@route fail("Cash sales not found")
        if (o.s("status") !in setOf("99", "100") || o.b("isSOPostedInERP") != true) return@route fail("The sales order of this cash sales is not posted yet")
        if (o.b("isDelivered") == true) return@route fail("The cash sales is already delivered")
        val images = r.body.arr("cashSalesDeliveryImages").mapNotNull { it as? JsonObject }
        if (images.isEmpty()) return@route fail("Please upload image")
        var next = items("CashSales").mapNotNull { it.get("cashSalesDelivery") as? JsonObject }
            .flatMap { it.arr("cashSalesDeliveryImages") }.mapNotNull { (it as? JsonObject)?.s("id")?.toIntOrNull() }.maxOrNull() ?: 0
        val delivery = JsonObject().apply {
            add("id", o.get("id"))
            add("cashSalesId", o.get("id"))
            addProperty("deliveryDate", now())
            salesUserNames(this, "deliveryBy", r.user!!.s("id"))
            add("cashSalesDeliveryImages", JsonArray().apply {
                images.forEach { i -> add(i.deepCopy().apply { addProperty("id", ++next); add("cashSalesDeliveryId", o.get("id")) }) }
            })
        }
        o.add("cashSalesDelivery", delivery)
        o.addProperty("isDelivered", true)
        o.arr("cashSalesProducts").mapNotNull { it as? JsonObject }.forEach { moveProductStock(it.s("productId"), o.s("storeId"), -(it.s("qty")?.toDoubleOrNull() ?: 0.0)) }
        touch(o, r)
        ok(resourceInfo(o), "Cash sales delivered successfully")
    }
    route("POST", "/api/ERPMaster/CashSalesOrderPost/{cashSalesId}") { r ->
        val o = find("CashSales", r.params[0]) ?: return@route fail("Cash sales not found")
        if (o.s("status") !in setOf("99", "100")) return@route fail("Only an approved cash sales can be posted")
        if (o.b("isSOPostedInERP") == true) return@route fail("The sales order is already posted")
        o.addProperty("isSOPostedInERP", true)
        o.addProperty("isCustomerPostedInERP", true)
        o.addProperty("erpSalesOrderNo", "SO%05d".format(o.s("id")!!.toInt()))
        touch(o, r)
        ok(resourceInfo(o), "Sales order posted successfully")
    }
    // {submitted} true: sent for approval at once ("01"); false: kept as a draft ("00").
    route("POST", "/api/CashSales/(true|false)") { r ->
        val o = r.body.deepCopy().apply { addProperty("id", nextId("CashSales")) }
        val inq = o.s("inquiryId")?.takeIf { it != "0" }?.let { find("Inquiry", it) ?: return@route fail("Inquiry not found") }
        if (inq != null && (inq.s("status") != "00" || inq.s("inqType") != "CS")) return@route fail("Only a pending cash sales inquiry can be converted")
        completeCashSales(o)?.let { return@route fail(it) }
        val row = create("CashSales", o, r)
        row.addProperty("cashSalesNo", "CS%05d".format(row.s("id")!!.toInt()))
        row.addProperty("cashSalesDate", row.s("createdDate"))
        row.addProperty("customerId", row.s("customerId")?.toIntOrNull() ?: 0)
        salesUserNames(row, "createdBy", r.user!!.s("id"), "createdBy")
        val status = if (r.params[0].toBoolean()) "01" else "00"
        row.setSalesStatus(status)
        row.add("cashSalesWorkflow", cashSalesWorkflow(row, status))
        for (f in listOf("isSOPostedInERP", "isDelivered", "isCustomerPostedInERP")) row.addProperty(f, false)
        inq?.let { it.setSalesStatus("100"); it.add("cashSalesId", row.get("id")); touch(it, r) }
        ok(resourceInfo(row), "Cash sales saved successfully")
    }
    // Payment mode, transaction id, discount, photo (and lines) of a cash sales not yet decided; status and workflow stay
    // unless {submitted} true sends a draft or sent-back one for approval.
    route("PUT", "/api/CashSales/(true|false)") { r ->
        val old = find("CashSales", r.body.s("id")) ?: return@route fail("Cash sales not found")
        if (old.s("status") !in setOf("00", "01", "02")) return@route fail("The cash sales can no longer be changed")
        val o = old.deepCopy()
        r.body.entrySet().forEach { (k, v) -> o.add(k, v.deepCopy()) }
        o.keep(old, "id", "inquiryId", "cashSalesNo", "cashSalesDate", "customerId", "status", "statusName", "cashSalesWorkflow",
            "isSOPostedInERP", "isDelivered", "isCustomerPostedInERP", "cashSalesDelivery", "createdBy", "createdByName",
            "createdByNameHi", "createdDate")
        completeCashSales(o)?.let { return@route fail(it) }
        if (r.params[0].toBoolean() && o.s("status") != "01") {
            o.setSalesStatus("01")
            o.add("cashSalesWorkflow", cashSalesWorkflow(o, "01"))
        }
        touch(o, r)
        items("CashSales")[items("CashSales").indexOf(old)] = o
        ok(resourceInfo(o), "Cash sales updated successfully")
    }
    // A cash sales not yet approved; its inquiry becomes pending again.
    route("DELETE", "/api/CashSales/(\\d+)") { r ->
        val o = find("CashSales", r.params[0]) ?: return@route fail("Cash sales not found")
        if (o.s("status") in setOf("99", "100")) return@route fail("An approved cash sales can not be deleted")
        find("Inquiry", o.s("inquiryId"))?.takeIf { it.s("cashSalesId") == o.s("id") }?.let { it.setSalesStatus("00"); it.remove("cashSalesId"); touch(it, r) }
        deleteRes("CashSales", o.s("id"))
    }
}
