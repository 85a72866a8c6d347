// Stand-in (small working replacement) for the app's REST backend, for tests and the start:
// the master data the screens pick from (states ... processing fees, users, roles, stores, companies), linked on load.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** Where User rows hold the keys the app filters users by. */
val userAliases = mapOf("roleid" to "roles.roleId", "storeid" to "stores.storeId", "stateid" to "stores.tenantId",
    "tenantid" to "stores.tenantId")

/** [u] and everyone who reports to [u], directly or through others. */
fun Backend.team(u: JsonObject): List<JsonObject> {
    val ids = mutableSetOf(u.s("id"))
    do {
        val n = ids.size
        items("User").filter { it.s("reportingManagerId") in ids }.forEach { ids += it.s("id") }
    } while (ids.size != n)
    return items("User").filter { it.s("id") in ids }
}

/** A rule with a blank value filters nothing (the store picker sends tenantId "" when no state is chosen). */
private fun dropBlankRules(spec: JsonObject) {
    val rules = (QueryEngine.get(spec, "FilterConditions") as? JsonObject)?.let { QueryEngine.get(it, "rules") as? JsonArray } ?: return
    val it = rules.iterator()
    while (it.hasNext()) (it.next() as? JsonObject)?.let { r -> if (r.s("field") != null && r.s("value").isNullOrBlank()) it.remove() }
}

internal fun Backend.installMasters() {
    for (c in listOf("State", "District", "City", "PinCode", "Store", "Relation", "LoanType", "KYCDocumentType",
            "PaymentMode", "PaymentReceiptType", "DepositDocumentType", "ProcessingFeesConfiguration"))
        route("POST", "/api/$c/list") { r -> if (c == "Store") dropBlankRules(r.body); listRes(c, r) }
    // {isReportingWise} true: only the caller's reporting line (the caller and those below).
    route("POST", "/api/User/list/{isReportingWise}") { r ->
        listRes("User", r, userAliases, if (r.params[0].toBoolean()) team(r.user!!) else items("User"))
    }
    route("POST", "/api/Role/list/{isReportingWise}") { r ->
        val ids = team(r.user!!).flatMap { u -> u.arr("roleIds").map { it.asString } }.toSet()
        listRes("Role", r, rows = if (r.params[0].toBoolean()) items("Role").filter { it.s("id") in ids } else items("Role"))
    }
    route("POST", "/api/ERPMaster/companyList") { r ->
        ok(JsonObject().apply {
            add("companyDto", JsonArray().apply { QueryEngine.filter(items("Company"), r.body).forEach { add(it) } })
            addProperty("token", r.token)
            addProperty("usersTableID", r.user!!.s("id"))
        })
    }
}

/** Fills the names of linked rows (state of a district, city of a pin code, roles and stores of a user, ...). */
internal fun Backend.linkSeed() {
    fun names(o: JsonObject, prefix: String, src: JsonObject?) {
        if (src == null) return
        o.addProperty("${prefix}Name", src.s("name"))
        o.addProperty("${prefix}NameHi", src.s("nameHi"))
    }
    fun copy(o: JsonObject, src: JsonObject?, vararg keys: String) = keys.forEach { k -> src?.get(k)?.let { o.add(k, it.deepCopy()) } }
    val place = arrayOf("districtId", "districtName", "districtNameHi", "stateId", "stateName", "stateNameHi")
    items("District").forEach { names(it, "state", find("State", it.s("stateId"))) }
    items("City").forEach { c ->
        find("District", c.s("districtId")).let { names(c, "district", it); copy(c, it, *place.drop(3).toTypedArray()) }
    }
    items("PinCode").forEach { p ->
        find("City", p.s("cityId")).let { names(p, "city", it); copy(p, it, *place) }
    }
    for (u in items("User")) {
        val pin = items("PinCode").firstOrNull { it.s("pincode") == u.s("pincode") }
        copy(u, pin, "cityId", "cityName", "cityNameHi", *place)
        names(u, "reportingManager", find("User", u.s("reportingManagerId")))
        val roles = u.arr("roleIds").mapNotNull { find("Role", it.asString) }
        u.add("roles", JsonArray().apply {
            roles.forEach { r -> add(JsonObject().apply { add("roleId", r.get("id")); addProperty("roleName", r.s("name")); addProperty("roleNameHi", r.s("nameHi")) }) }
        })
        u.addProperty("isAdmin", roles.any { it.b("isAdmin") == true })
    }
    for (s in items("Store")) {
        if (s.s("storeName") == null) s.addProperty("storeName", s.s("name"))
        names(s, "tenant", find("Company", s.s("tenantId")))
        names(s, "storeManager", find("User", s.s("storeManagerId")))
        names(s, "storeExecutive", find("User", s.s("storeExecutiveId")))
    }
    var link = 0
    for (u in items("User")) u.add("stores", JsonArray().apply {
        u.arr("storeIds").mapNotNull { find("Store", it.asString) }.forEach { s ->
            add(JsonObject().apply {
                addProperty("id", ++link)
                add("storeId", s.get("id"))
                addProperty("storeNameHi", s.s("nameHi"))
                addProperty("erpPlantName", s.s("plantName"))
                copy(this, s, "storeName", "tenantId", "tenantName", "tenantNameHi", "storeManagerId", "storeManagerName",
                    "storeManagerNameHi", "storeExecutiveId", "storeExecutiveName", "storeExecutiveNameHi")
            })
        }
    })
    db.values.flatten().forEach { o -> o.b("inActive")?.let { o.addProperty("inActiveYN", if (it) "Yes" else "No") } }
}
