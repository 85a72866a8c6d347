// Stand-in (small working replacement) for the app's REST backend, for tests and the start: the report lists
// (/api/Report/...). Every figure is computed from the records the other modules store ("Inquiry", "Tola", "TolaDetail",
// "Emi", "Collection", "Deposit", "CashSales") and the seeded targets and incentive rates ("SalesTarget"), filtered by
// the request's rules and AdditionalFilters (dates, tenant, store, employee, roles, month/year, status, collection day)
// and grouped employee-, store- or state-wise (AdditionalFilter "Type").
package stubs.backend

import com.google.gson.JsonObject

/** One record's contribution to a report: when, where, whose, its figures; [sub] splits a group (deposit type). */
private class Fact(val date: String?, val storeId: String?, val userId: String?, val v: Map<String, Double>,
                   val sub: String? = null, val customer: String? = null, val day: String? = null, val tags: Set<String> = emptySet())

/** The filters of a report request, read from its rule leaves (by the field's last part) and AdditionalFilters. */
private class ReportQuery(body: JsonObject) {
    var from: String? = null; var to: String? = null; var tenant: String? = null; var store: String? = null
    var user: String? = null; var day: String? = null; var status: String? = null; var type = "EmployeeWise"
    var roles = emptyList<String>(); var month = 0; var year = 0

    init {
        fun leaves(r: JsonObject): List<JsonObject> = if (r.s("field").isNullOrBlank()) r.arr("rules").flatMap { leaves(it.asJsonObject) } else listOf(r)
        (QueryEngine.get(body, "FilterConditions") as? JsonObject)?.let(::leaves)?.forEach { r ->
            val f = r.s("field")!!.lowercase()
            val v = r.s("value")?.trim()?.takeIf { it.isNotEmpty() }
            when {
                f.endsWith("date") -> if (r.s("operator").equals("gte", true)) from = v else to = v
                f.endsWith("tenantid") -> tenant = v
                f.endsWith("store.id") || f.endsWith("storeid") -> store = v
                f.endsWith("collectionday") -> day = v
                f.endsWith(".id") || f.endsWith("userid") || f.endsWith("createdby") || f.endsWith("collectedby") -> user = v
            }
        }
        body.arr("AdditionalFilters").mapNotNull { it as? JsonObject }.forEach { af ->
            val vs = af.arr("filterValues").map { it.asString.trim() }.filter { it.isNotEmpty() }
            val v = vs.firstOrNull() ?: return@forEach
            when (af.s("key")?.lowercase()) {
                "type" -> type = v
                "roleid" -> roles = vs
                "startdate" -> from = v
                "enddate" -> to = v
                "tenantid", "stateid" -> tenant = v
                "storeid" -> store = v
                "employeeid" -> user = v.takeIf { it != "0" }
                "collectionday" -> day = v
                "status" -> status = v
                "month" -> month = v.toIntOrNull() ?: 0
                "year" -> year = v.toIntOrNull() ?: 0
            }
        }
    }

    /** "yyyy-MM" of the asked month (a monthly report), else null. */
    val ym get() = if (month in 1..12 && year > 0) "%04d-%02d".format(year, month) else null
}

private fun JsonObject.n(k: String) = s(k)?.toDoubleOrNull() ?: 0.0

private fun JsonObject.first(vararg keys: String) = keys.firstNotNullOfOrNull { k -> QueryEngine.values(this, k).firstOrNull { it.isNotBlank() } }

private fun JsonObject.isApproved(workflow: String) = s("status") in setOf("99", "100") || first("$workflow.approvalStatus") in setOf("99", "100")

private fun JsonObject.lines(k: String) = arr(k).mapNotNull { it as? JsonObject }

/** The user a cash sale counts for: its inquiry's creator, else its VLE, else its creator. */
private fun Backend.seller(cs: JsonObject) = find("Inquiry", cs.s("inquiryId"))?.s("createdBy") ?: cs.s("vleUserId") ?: cs.s("createdBy")

/** Delivered cash sales and delivered loans as sales facts: qty and amount under "cash"/"emi", on the delivery date. */
private fun Backend.salesFacts(): List<Fact> =
    items("CashSales").filter { it.b("isDelivered") == true }.map { cs ->
        Fact(cs.first("cashSalesDelivery.deliveryDate", "lastUpdatedDate"), cs.s("storeId"), seller(cs),
            mapOf("cashQty" to cs.lines("cashSalesProducts").sumOf { it.n("qty") }, "cashAmount" to cs.n("totalAmount")), customer = "CS" + cs.s("mobileNo"))
    } + items("TolaDetail").filter { it.b("isDelivered") == true }.map { d ->
        Fact(d.first("tolaDetailDelivery.deliveryDate", "lastUpdatedDate"), d.s("storeId") ?: find("Tola", d.s("tolaId"))?.s("storeId"), d.s("aseUserId"),
            mapOf("emiQty" to d.lines("tolaProductsDetails").sumOf { it.n("qty") }, "emiAmount" to tolaRowAmount(d)), customer = "TD" + d.s("customerId"))
    }

/** The SalesTarget rows of [uid] for month [ym] ("yyyy-MM"; 0 in the row = every month / year). */
private fun Backend.targets(uid: String?, ym: String) = items("SalesTarget").filter {
    it.s("userId") == uid && it.n("month").toInt() in setOf(0, ym.substring(5).toInt()) && it.n("year").toInt() in setOf(0, ym.take(4).toInt())
}

/** Per user of the month: targets (salesTarget, targetIncentive, rates) and sales, each as a fact dated in the month. */
private fun Backend.monthFacts(q: ReportQuery, withCollections: Boolean = false): List<Fact> {
    val ym = q.ym ?: return emptyList()
    val sales = salesFacts().filter { it.date?.startsWith(ym) == true }
    val collections = if (!withCollections) emptyList() else items("Collection")
        .filter { it.isApproved("collectionWorkflow") && it.first("collectedDate", "createdDate")?.startsWith(ym) == true }
        .map { c -> Fact(ym + "-01", c.s("storeId"), c.s("collectedBy") ?: c.s("createdBy"), mapOf("collected" to c.n("collectedAmount"), "emis" to 1.0), customer = c.s("tolaDetailId")) }
    val day = "$ym-01T00:00:00"
    val employeeWise = q.type.equals("EmployeeWise", true) || q.type.isBlank()
    return items("User").flatMap { u ->
        val uid = u.s("id")
        val store = u.arr("storeIds").firstOrNull()?.asString
        val mine = sales.filter { it.userId == uid }
        val t = targets(uid, ym)
        val cash = mine.sumOf { it.v["cashAmount"] ?: 0.0 }
        val emi = mine.sumOf { it.v["emiAmount"] ?: 0.0 }
        val goal = t.sumOf { it.n("salesTarget") }
        // A store manager earns on his stores' collections. Only employee-wise does his row carry them (the screen totals the
        // SM rows there); elsewhere each collection counts once, by its collector.
        val managed = items("Store").filter { it.s("storeManagerId") == uid }.mapNotNull { it.s("id") }
        val own = collections.filter { it.userId == uid }
        val earned = if (managed.isEmpty()) own else collections.filter { it.storeId in managed }
        val collected = if (employeeWise && managed.isNotEmpty()) earned.map { Fact(it.date, it.storeId, uid, it.v, customer = it.customer) } else own
        if (t.isEmpty() && mine.isEmpty()) return@flatMap collected
        // Rates are the user's own: incentives are worked out per user, then summed by the grouping.
        val rate = t.sumOf { it.n("salesIncentivePercent") } / 100
        val won = if (goal > 0 && cash + emi >= goal) t.sumOf { it.n("targetIncentive") } else 0.0
        listOf(Fact(day, store, uid, mapOf("salesTarget" to goal, "cashIncentive" to cash * rate, "emiIncentive" to emi * rate,
            "cashTargetIncentive" to if (won > 0) won * cash / (cash + emi) else 0.0, "emiTargetIncentive" to if (won > 0) won * emi / (cash + emi) else 0.0,
            "collectionIncentive" to earned.sumOf { it.v["collected"] ?: 0.0 } * t.sumOf { it.n("collectionIncentivePercent") } / 100))) +
            mine.map { Fact(day, store, uid, it.v, customer = it.customer.takeIf { !withCollections }) } + collected
    }
}

/** The facts of [report] that pass [q] and the caller's reach (admin: all; others: their stores and team). */
private fun Backend.facts(report: String, q: ReportQuery, u: JsonObject): List<Fact> {
    val list: List<Fact> = when (report) {
        "customerInquiry" -> items("Inquiry").map { i ->
            val st = i.s("status")
            Fact(i.s("lastUpdatedDate"), i.s("storeId"), i.s("createdBy"), mapOf("totalInquiries" to 1.0,
                "inquiriesDone" to if (st in setOf("99", "100")) 1.0 else 0.0, "pendingInquiries" to if (st in setOf("00", "01", "02")) 1.0 else 0.0,
                "cancelledInquries" to if (st == "03") 1.0 else 0.0))
        }
        "tola" -> items("Tola").map { t ->
            val st = if (t.isApproved("tolaWorkflow")) "100" else t.first("tolaWorkflow.approvalStatus", "status")
            Fact(t.s("lastUpdatedDate"), t.s("storeId"), t.s("aseUserId"), mapOf("totalTola" to 1.0, "approvedTola" to if (st == "100") 1.0 else 0.0,
                "pendingTola" to if (st in setOf("00", "01", "02")) 1.0 else 0.0, "cancelledTola" to if (st == "03") 1.0 else 0.0))
        }
        "collection" -> {
            val due = items("Emi").map { e ->
                val d = find("TolaDetail", e.s("tolaDetailId"))
                val t = find("Tola", d?.s("tolaId") ?: e.s("tolaId"))
                Fact(e.s("installmentDate"), t?.s("storeId"), d?.s("aseUserId") ?: t?.s("aseUserId"), mapOf("collectionAmount" to e.n("installmentAmount")), day = t?.s("collectionDay"))
            }
            due + items("Collection").filter { it.s("status") != "03" && it.first("collectionWorkflow.approvalStatus") != "03" }.map { c ->
                val d = find("TolaDetail", c.s("tolaDetailId"))
                val t = find("Tola", d?.s("tolaId"))
                val amount = c.n("collectedAmount")
                Fact(c.first("collectedDate", "createdDate"), c.s("storeId") ?: t?.s("storeId"), d?.s("aseUserId") ?: c.s("aseUserId") ?: c.s("collectedBy"),
                    if (c.isApproved("collectionWorkflow")) mapOf("receivedAmount" to amount) else mapOf("notApprovedYet" to amount), day = t?.s("collectionDay"))
            }
        }
        "deposit" -> items("Deposit").filter { it.isApproved("depositWorkflow") }.map { d ->
            Fact(d.first("depositWorkflow.lastApprovalDate", "lastUpdatedDate"), d.s("storeId"), d.s("depositedById") ?: d.s("createdBy"),
                mapOf("totalDepositAmount" to d.n("amount")), sub = d.s("documentTypeName") ?: "")
        }
        "cashSales" -> items("CashSales").filter { it.s("status") in setOf("99", "100") }.map { cs ->
            Fact(cs.s("lastUpdatedDate"), cs.s("storeId"), seller(cs), mapOf("totalProductSold" to cs.lines("cashSalesProducts").sumOf { it.n("qty") },
                "totalProductAmount" to cs.n("totalAmount")), customer = cs.s("mobileNo"))
        }
        "disbursement" -> items("TolaDetail").map { d ->
            val tags = setOfNotNull(d.s("status"), "201".takeIf { d.b("isDelivered") == true }, "202".takeIf { d.b("isCompleted") == true },
                "203".takeIf { d.b("isForeClose") == true })
            Fact(d.s("lastUpdatedDate"), d.s("storeId") ?: find("Tola", d.s("tolaId"))?.s("storeId"), d.s("aseUserId"),
                mapOf("totalProductSold" to d.lines("tolaProductsDetails").sumOf { it.n("qty") }, "totalProductAmount" to tolaRowAmount(d)),
                customer = d.s("customerId") ?: d.s("id"), tags = tags)
        }
        "collectionIncentive" -> monthFacts(q, withCollections = true)
        else -> monthFacts(q)
    }
    val admin = u.b("isAdmin") == true
    val team = if (admin) emptySet() else team(u).mapNotNull { it.s("id") }.toSet()
    val stores = u.arr("storeIds").map { it.asString }.toSet()
    return list.filter { f ->
        (admin || f.storeId in stores || f.userId in team) &&
            (q.from == null || (f.date ?: "") >= q.from!!) && (q.to == null || (f.date ?: "").take(19) <= q.to!!) &&
            (q.tenant == null || find("Store", f.storeId)?.s("tenantId") == q.tenant) && (q.store == null || f.storeId == q.store) &&
            (q.user == null || f.userId == q.user) && (q.day == null || f.day == q.day) && (q.status == null || q.status in f.tags) &&
            (q.roles.isEmpty() || find("User", f.userId)?.arr("roleIds")?.any { it.asString in q.roles } == true)
    }
}

/** Groups [fs] by [type] (EmployeeWise / StoreWise / StateWise): names, summed figures, distinct customers; [post] adds derived figures. */
private fun Backend.group(fs: List<Fact>, type: String, post: (JsonObject, Map<String, Double>) -> Unit): List<JsonObject> {
    fun tenantOf(storeId: String?) = find("Store", storeId)?.s("tenantId")
    val key: (Fact) -> String? = when (type.lowercase()) {
        "storewise" -> { f -> f.storeId }
        "statewise" -> { f -> tenantOf(f.storeId) }
        else -> { f -> f.userId }
    }
    return fs.groupBy { key(it) to it.sub }.entries.sortedWith(compareBy({ it.key.first ?: "" }, { it.key.second ?: "" })).mapIndexed { i, (k, g) ->
        val sums = g.flatMap { it.v.entries }.groupBy({ it.key }, { it.value }).mapValues { it.value.sum() }
        val stores = g.mapNotNull { find("Store", it.storeId) }.distinct()
        JsonObject().apply {
            addProperty("srNo", i + 1)
            addProperty("id", i + 1)
            if (type.equals("EmployeeWise", true) || type.isBlank()) {
                val u = find("User", k.first)
                val role = u?.arr("roleIds")?.firstOrNull()?.let { find("Role", it.asString) }
                add("employeeId", u?.get("id"))
                for (f in listOf("userName", "employeeName")) addProperty(f, u?.s("name") ?: "")
                addProperty("roleName", role?.s("name") ?: "")
                // The incentive screens total their columns by the designation code (SE, SM) where a role has one.
                addProperty("designation", role?.s("designation") ?: role?.s("name") ?: "")
            }
            if (!type.equals("StateWise", true)) addProperty("storeName", stores.mapNotNull { it.s("name") }.joinToString(", "))
            addProperty("stateName", stores.mapNotNull { s -> find("Company", s.s("tenantId"))?.s("name") }.distinct().joinToString(", "))
            k.second?.let { addProperty("depositType", it) }
            val customers = g.mapNotNull { it.customer }.distinct().size
            for (f in listOf("totalCustomer", "customers")) addProperty(f, customers)
            sums.forEach { (f, v) -> addProperty(f, if (v == Math.floor(v) && Math.abs(v) < 1e15) v.toLong() as Number else v) }
            post(this, sums)
        }
    }
}

private fun JsonObject.put(k: String, v: Double) = addProperty(k, Math.round(v * 100) / 100.0)

internal fun Backend.installReports() {
    fun report(path: String, name: String, post: (JsonObject, Map<String, Double>) -> Unit = { _, _ -> }) = route("POST", "/api/Report/$path/list") { r ->
        val q = ReportQuery(r.body)
        val spec = JsonObject().apply { QueryEngine.get(r.body, "PaginationSpecs")?.let { add("PaginationSpecs", it) } }
        ok(QueryEngine.page(group(facts(name, q, r.user!!), q.type, post), spec))
    }
    report("customerInquiryCount", "customerInquiry")
    report("tolaCount", "tola")
    report("collectionCount", "collection") { o, m ->
        val due = m["collectionAmount"] ?: 0.0
        val got = m["receivedAmount"] ?: 0.0
        // As the app reads them: receivedAmount is the amount due in the range, collectionAmount the approved collections.
        o.put("receivedAmount", due)
        o.put("collectionAmount", got)
        o.put("notApprovedYet", m["notApprovedYet"] ?: 0.0)
        o.put("pendingAmount", (due - got - (m["notApprovedYet"] ?: 0.0)).coerceAtLeast(0.0))
        o.put("perAmountReceived", if (due > 0) got * 100 / due else 0.0)
    }
    report("depositCount", "deposit")
    report("cashSalesCount", "cashSales")
    report("disbursementCount", "disbursement")
    report("targetAchievementCount", "targetAchievement") { o, m ->
        o.put("salesTarget", m["salesTarget"] ?: 0.0)
        val goal = m["salesTarget"] ?: 0.0
        o.put("achivement", if (goal > 0) ((m["cashAmount"] ?: 0.0) + (m["emiAmount"] ?: 0.0)) * 100 / goal else 0.0)
        o.addProperty("totalProduct", ((m["cashQty"] ?: 0.0) + (m["emiQty"] ?: 0.0)).toInt())
        o.put("totalProductAmount", (m["cashAmount"] ?: 0.0) + (m["emiAmount"] ?: 0.0))
        // A team sales target: the row of a manager whose target covers the people reporting to them.
        o.addProperty("teamSalesTarget", find("User", o.s("employeeId"))?.let { team(it).size > 1 } == true)
    }
    // Sales incentive: the user's rate (%) of the month's delivered cash / loan sales.
    report("ProductIncentiveCount", "productIncentive") { o, m -> incentiveColumns(o, m, m["cashIncentive"] ?: 0.0, m["emiIncentive"] ?: 0.0) }
    // Target incentive: the fixed amount of a met target, split over cash and loan sales by their amounts.
    report("ProductTargetIncentiveCount", "productTargetIncentive") { o, m -> incentiveColumns(o, m, m["cashTargetIncentive"] ?: 0.0, m["emiTargetIncentive"] ?: 0.0) }
    report("CollectionIncentiveCount", "collectionIncentive") { o, m ->
        o.put("collectionAmount", m["collected"] ?: 0.0)
        o.put("collectionEMI", m["emis"] ?: 0.0)
        o.put("collectionIncentiveAmount", m["collectionIncentive"] ?: 0.0)
    }
}

private fun incentiveColumns(o: JsonObject, m: Map<String, Double>, cashInc: Double, emiInc: Double) {
    o.put("cashTotalProductSold", m["cashQty"] ?: 0.0)
    o.put("cashTotalProductAmount", m["cashAmount"] ?: 0.0)
    o.put("cashTotalIncentiveAmount", cashInc)
    o.put("emiTotalProductSold", m["emiQty"] ?: 0.0)
    o.put("emiTotalProductAmount", m["emiAmount"] ?: 0.0)
    o.put("emiTotalIncentiveAmount", emiInc)
    o.put("totalProductIncentive", cashInc + emiInc)
}
