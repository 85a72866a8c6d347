// Stand-in (small working replacement) for the app's REST backend, for tests and the start:
// customer inquiries ("Inquiry": create, update/re-assign, detail, list, reject, add an EMI inquiry to a draft Tola)
// and the helpers the sales records share (status names, store/place/user names, product lines, who sees what).
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** Status code and its display text (the names the Tola module keeps, as the app labels them). */
fun JsonObject.setSalesStatus(code: String) {
    addProperty("status", code)
    addProperty("statusName", tolaStatusName(code))
}

/** Sets [idKey], [prefix]Name and [prefix]NameHi from user [id] (nothing when there is none). */
fun Backend.salesUserNames(o: JsonObject, prefix: String, id: Any?, idKey: String = "${prefix}Id") {
    val u = find("User", id?.toString()?.takeIf { it != "0" }) ?: return
    o.add(idKey, u.get("id"))
    o.addProperty("${prefix}Name", u.s("name"))
    o.addProperty("${prefix}NameHi", u.s("nameHi"))
}

/** Store names, tenant (the app's "state" filter), manager and executive of the record's storeId. */
fun Backend.salesStoreNames(o: JsonObject) {
    val s = find("Store", o.s("storeId")) ?: return
    listOf("storeName" to "name", "storeNameHi" to "nameHi", "tenantId" to "tenantId", "tenantName" to "tenantName",
        "storeManagerId" to "storeManagerId", "storeManagerName" to "storeManagerName", "storeManagerNameHi" to "storeManagerNameHi",
        "storeExecutiveId" to "storeExecutiveId", "storeExecutiveName" to "storeExecutiveName",
        "storeExecutiveNameHi" to "storeExecutiveNameHi").forEach { (k, f) -> s.get(f)?.let { o.add(k, it.deepCopy()) } }
}

/** City, district and state ids and names: from the pin code row when the pin code is known, else from the ids sent. */
fun Backend.placeNames(o: JsonObject) {
    val pin = items("PinCode").firstOrNull { it.s("pincode") == o.s("pincode")?.trim() }
    for (p in listOf("city" to "City", "district" to "District", "state" to "State")) {
        val row = find(p.second, pin?.s("${p.first}Id") ?: o.s("${p.first}Id")) ?: continue
        o.add("${p.first}Id", row.get("id"))
        o.addProperty("${p.first}Name", row.s("name"))
        o.addProperty("${p.first}NameHi", row.s("nameHi"))
    }
}

/**
 * Product lines [key] of [o] (collection [c]): ids given to new lines, [parentKey] set, names/code/unit filled from the
 * product, amount = rate × qty. Returns the sum of the amounts; null with the reason in [o]'s "error" when a line is bad.
 */
fun Backend.salesProductLines(c: String, o: JsonObject, key: String, parentKey: String): Double? {
    val lines = o.arr(key).filter { it.isJsonObject }.map { it.asJsonObject }
    var next = items(c).flatMap { it.arr(key) }.mapNotNull { (it as? JsonObject)?.s("id")?.toIntOrNull() }.maxOrNull() ?: 0
    var sum = 0.0
    for (l in lines) {
        val p = find("Product", l.s("productId"))
        val qty = l.s("qty")?.toDoubleOrNull() ?: 0.0
        val rate = l.s("rate")?.toDoubleOrNull() ?: p?.let { productAtStore(it.s("id"), o.s("storeId"))?.s("salesPrice")?.toDoubleOrNull() } ?: 0.0
        if (p == null || qty <= 0) return null.also { o.addProperty("error", "Invalid product or quantity") }
        if (l.s("id").let { it == null || it == "0" }) l.addProperty("id", ++next)
        l.add(parentKey, o.get("id"))
        listOf("productCode" to "code", "productName" to "name", "productNameHi" to "nameHi", "productImage" to "itemImage",
            "unitId" to "unit", "unitName" to "unitName", "unitNameHi" to "unitNameHi", "description" to "description")
            .forEach { (k, f) -> if (l.s(k).isNullOrBlank()) p.get(f)?.let { l.add(k, it.deepCopy()) } }
        l.addProperty("qty", qty)
        l.addProperty("rate", rate)
        l.addProperty("amount", rate * qty)
        sum += rate * qty
    }
    o.add(key, JsonArray().apply { lines.forEach { add(it) } })
    return sum
}

/** List path flag {isWorkFlowWise} true: admins see all, others what their team created or their stores hold. */
fun Backend.salesRows(c: String, u: JsonObject, workflowWise: Boolean): List<JsonObject> {
    if (!workflowWise || u.b("isAdmin") == true) return items(c)
    val team = team(u).mapNotNull { it.s("id") }.toSet()
    val stores = u.arr("storeIds").map { it.asString }.toSet()
    return items(c).filter { r ->
        r.s("storeId") in stores || listOf("createdBy", "vleUserId", "aseUserId").any { r.s(it) in team } ||
            listOf("stage1Users", "stage2Users", "stage3Users").any { k ->
                r.entrySet().any { (_, w) -> w is JsonObject && w.arr(k).any { (it as? JsonObject)?.s("userId") == u.s("id") } }
            }
    }
}

/** AdditionalFilter RoleId: the creator holds one of the roles. */
fun Backend.salesCreatorHasRole(o: JsonObject, key: String, vals: List<String>): Boolean? =
    if (key.equals("RoleId", true)) find("User", o.s("createdBy"))?.arr("roleIds")?.any { it.asString in vals } == true else null

private val inquiryAliases = mapOf("store.tenantid" to "tenantId", "creator.id" to "createdBy", "creator.name" to "createdByName")

internal fun JsonObject.keep(from: JsonObject, vararg keys: String) = keys.forEach { k -> add(k, from.get(k)?.deepCopy()) }

/** Checks and completes an inquiry row; the reason when it cannot be stored. */
private fun Backend.completeInquiry(o: JsonObject): String? {
    if (o.s("name").isNullOrBlank() || o.s("mobileNo").isNullOrBlank()) return "Please enter the customer name and mobile number"
    if (find("Store", o.s("storeId")) == null) return "Please select a valid store"
    val type = o.s("inqType")?.uppercase()
    if (type != "ES" && type != "CS") return "Please select the inquiry type"
    o.addProperty("inqType", type)
    o.addProperty("inqTypeName", if (type == "ES") "EMI Sales" else "Cash Sales")
    salesStoreNames(o)
    placeNames(o)
    o.addProperty("totalAmount", salesProductLines("Inquiry", o, "inquiryProducts", "inquiryId") ?: return o.s("error").also { o.remove("error") })
    o.remove("isNewImageUpload")
    return null
}

internal fun Backend.installInquiry() {
    // Seeded rows get the same names, lines and totals as stored ones.
    for (o in items("Inquiry")) {
        completeInquiry(o)
        o.addProperty("inqNo", o.s("inqNo") ?: "INQ%05d".format(o.s("id")!!.toInt()))
        salesUserNames(o, "createdBy", o.s("createdBy"), "createdBy")
        salesUserNames(o, "vleUser", o.s("vleUserId") ?: o.s("createdBy"))
        o.setSalesStatus(o.s("status") ?: "00")
    }
    route("POST", "/api/Inquiry/list/{isWorkFlowWise}") { r ->
        listRes("Inquiry", r, inquiryAliases, salesRows("Inquiry", r.user!!, r.params[0].toBoolean())) { o, k, v -> salesCreatorHasRole(o, k, v) }
    }
    route("GET", "/api/Inquiry/(\\d+)") { r -> detailRes("Inquiry", r.params[0]) }
    route("POST", "/api/Inquiry") { r ->
        val o = r.body.deepCopy().apply { addProperty("id", nextId("Inquiry")) }
        completeInquiry(o)?.let { return@route fail(it) }
        val row = create("Inquiry", o, r)
        row.addProperty("inqNo", "INQ%05d".format(row.s("id")!!.toInt()))
        row.addProperty("inqDate", row.s("createdDate"))
        row.addProperty("customerId", row.s("customerId")?.toIntOrNull() ?: 0)
        salesUserNames(row, "vleUser", row.s("createdBy"))
        row.setSalesStatus("00")
        ok(resourceInfo(row), "Inquiry saved successfully")
    }
    // Edit or re-assign (createdBy = the chosen ASE) of a pending inquiry; number, date, status and VLE stay.
    route("PUT", "/api/Inquiry") { r ->
        val old = find("Inquiry", r.body.s("id")) ?: return@route fail("Inquiry not found")
        if (old.s("status") != "00") return@route fail("Only a pending inquiry can be changed")
        val o = old.deepCopy()
        r.body.entrySet().forEach { (k, v) -> o.add(k, v.deepCopy()) }
        o.keep(old, "id", "inqNo", "inqDate", "status", "statusName", "createdDate", "vleUserId", "vleUserName", "vleUserNameHi")
        if (find("User", o.s("createdBy")) == null) return@route fail("Please select a valid ASE")
        salesUserNames(o, "createdBy", o.s("createdBy"), "createdBy")
        completeInquiry(o)?.let { return@route fail(it) }
        o.addProperty("lastUpdatedDate", now())
        o.add("lastUpdatedBy", r.user!!.get("id"))
        items("Inquiry")[items("Inquiry").indexOf(old)] = o
        ok(resourceInfo(o), "Inquiry updated successfully")
    }
    route("POST", "/api/Inquiry/Reject/{id}") { r ->
        val o = find("Inquiry", r.params[0]) ?: return@route fail("Inquiry not found")
        if (o.s("status") != "00") return@route fail("Only a pending inquiry can be rejected")
        o.setSalesStatus("03")
        o.addProperty("lastUpdatedDate", now())
        o.add("lastUpdatedBy", r.user!!.get("id"))
        ok(resourceInfo(o), "Inquiry rejected successfully")
    }
    // An EMI inquiry becomes a customer ("TolaDetail" row, tolaId set) of a draft Tola of the same store, with its products.
    route("POST", "/api/Inquiry/InquiryToTola/{inquiryId}/{tolaId}") { r ->
        val inq = find("Inquiry", r.params[0]) ?: return@route fail("Inquiry not found")
        val tola = find("Tola", r.params[1]) ?: return@route fail("Tola not found")
        if (inq.s("status") != "00" || inq.s("inqType") != "ES") return@route fail("Only a pending EMI sales inquiry can be added to a Tola")
        val draft = (tola.get("tolaWorkflow") as? JsonObject)?.s("approvalStatus") ?: tola.s("status")
        if (draft != "00") return@route fail("The inquiry can be added only to a Tola pending for submission")
        if (tola.s("storeId") != inq.s("storeId")) return@route fail("The Tola belongs to another store")
        val detail = create("TolaDetail", JsonObject().apply {
            keep(tola, "tolaNo")
            add("tolaId", tola.get("id")); add("tolaName", tola.get("name"))
            add("inquiryId", inq.get("id")); add("customerId", inq.get("customerId"))
            listOf("customerName" to "name", "customerMobileNo" to "mobileNo", "customerEmailId" to "emailId",
                "currentAddress" to "address", "permenantAddress" to "address", "pincode" to "pincode", "remark" to "remark",
                "imageUploadName" to "imageUploadName", "imageUploadPath" to "imageUploadPath")
                .forEach { (k, f) -> inq.get(f)?.let { add(k, it.deepCopy()) } }
            keep(inq, "cityId", "cityName", "cityNameHi", "districtId", "districtName", "districtNameHi", "stateId", "stateName", "stateNameHi")
            salesUserNames(this, "aseUser", tola.s("aseUserId") ?: r.user!!.s("id"))
            salesUserNames(this, "vleUser", inq.s("vleUserId") ?: inq.s("createdBy"))
            for (f in listOf("isDelivered", "isSOPostedInERP", "isCustomerPostedInERP", "isAdvancePaymentPostERP", "isCompleted", "isForeClose", "isReprocess"))
                addProperty(f, false)
        }, r)
        // Product lines numbered from the Tola module's counter of nested rows.
        detail.add("tolaProductsDetails", JsonArray().apply {
            inq.arr("inquiryProducts").map { it.asJsonObject }.forEach { p ->
                val id = ((config.s("tolaNestedSeq")?.toIntOrNull() ?: 0) + 1).also { config.addProperty("tolaNestedSeq", it) }
                add(p.deepCopy().apply { remove("inquiryId"); add("inquiryProductId", p.get("id")); addProperty("id", id); add("tolaDetailId", detail.get("id")) })
            }
        })
        tolaSetStatus(detail, "00")
        tola.addProperty("lastUpdatedDate", now())
        inq.setSalesStatus("100")
        inq.add("tolaId", tola.get("id"))
        inq.addProperty("lastUpdatedDate", now())
        ok(resourceInfo(detail), "Inquiry added to the Tola successfully")
    }
}
