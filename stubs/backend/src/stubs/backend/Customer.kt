// Stand-in (small working replacement) for the app's REST backend, for tests and the start:
// customers (list, create, detail) and customer history (one row per approved member loan of a tola, with its EMIs).
package stubs.backend

import com.google.gson.JsonObject

/** A member loan as a CustomerHistoryData row (id = the TolaDetail id). */
private fun Backend.historyRow(r: JsonObject, t: JsonObject): JsonObject = JsonObject().apply {
    for (k in listOf("id", "customerId", "customerCode", "customerName", "customerNameHi", "customerMobileNo", "customerEmailId",
            "currentAddress", "permenantAddress", "pincode", "cityName", "districtName", "stateName", "loanNo", "aseUserId",
            "aseUserName", "aseUserNameHi", "vleUserId", "vleUserName", "vleUserNameHi", "isCompleted", "isDelivered", "isForeClose",
            "isCustomerPostedInERP", "imageUploadName", "imageUploadPath", "createdDate", "lastUpdatedDate")) r.get(k)?.let { add(k, it.deepCopy()) }
    for (k in listOf("storeId", "storeName", "storeNameHi", "storeManagerId", "storeManagerName", "storeManagerNameHi", "storeExecutiveId",
            "storeExecutiveName", "storeExecutiveNameHi", "tenantId")) t.get(k)?.let { add(k, it.deepCopy()) }
    addProperty("tolaId", t.s("id")?.toInt())
    addProperty("tolaName", t.s("name"))
    addProperty("tolaNo", t.s("tolaNo"))
    addProperty("totalAmount", tolaRowAmount(r))
    tolaSetStatus(this, when { r.b("isForeClose") == true -> "203"; r.b("isCompleted") == true -> "202"; r.b("isDelivered") == true -> "201"; else -> r.s("status") })
}

internal fun Backend.installCustomers() {
    route("POST", "/api/Customer/list") { r -> listRes("Customer", r) }
    route("GET", "/api/Customer/(\\d+)") { r -> find("Customer", r.params[0])?.let { placeNames(it) }; detailRes("Customer", r.params[0]) }
    route("POST", "/api/Customer") { r ->
        if (r.str("name").isNullOrBlank()) return@route fail("Customer name is required")
        val mobile = r.str("mobileNo")?.trim()
        if (mobile == null || !mobile.matches(Regex("\\d{10}"))) return@route fail("Enter a valid 10 digit mobile number")
        if (items("Customer").any { it.s("mobileNo") == mobile }) return@route fail("A customer with this mobile number already exists")
        val c = create("Customer", r.body.deepCopy().apply { addProperty("id", 0); addProperty("mobileNo", mobile) }, r)
        c.addProperty("code", "CUS%05d".format(c.s("id")!!.toInt()))
        if (c.b("inActive") == null) c.addProperty("inActive", false)
        c.addProperty("inActiveYN", if (c.b("inActive") == true) "Yes" else "No")
        placeNames(c) // Inquiry.kt
        ok(resourceInfo(c), "Customer created successfully")
    }
    // {isWorkFlowWise} true: only loans of tolas the caller sees.
    route("POST", "/api/CustomerHistory/list/{isWorkFlowWise}") { r ->
        val rows = items("TolaDetail").filter { it.s("status") in setOf("99", "100") }.mapNotNull { d ->
            find("Tola", d.s("tolaId"))?.takeIf { !r.params[0].toBoolean() || tolaVisible(r.user!!, it) }?.let { historyRow(d, it) }
        }
        listRes("TolaDetail", r, mapOf("tola.store.name" to "storeName", "tola.name" to "tolaName"), rows)
    }
    route("GET", "/api/CustomerHistory/(\\d+)") { r ->
        val d = find("TolaDetail", r.params[0]) ?: return@route fail("Customer history not found")
        find("Tola", d.s("tolaId"))?.takeIf { tolaVisible(r.user!!, it) } ?: return@route fail("Customer history not found")
        ok(tolaRowView(d))
    }
}
