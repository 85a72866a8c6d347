// Stand-in (small working replacement) for the app's REST backend, for tests and the start:
// the product catalog of a store (ERPMaster productList / ProductGet), with each store's price and stock from the
// seeded Product rows (stores: [{storeId, salesPrice, itemClosingBal}]).
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** Product [id] as sold at store [storeId] (its price and stock folded in); null when the store does not sell it. */
fun Backend.productAtStore(id: String?, storeId: String?): JsonObject? {
    val p = find("Product", id)?.takeIf { it.b("inactive") != true } ?: return null
    val at = p.arr("stores").map { it.asJsonObject }.firstOrNull { it.s("storeId") == storeId } ?: return null
    return p.deepCopy().apply {
        remove("stores")
        addProperty("storeId", storeId)
        add("storeName", find("Store", storeId)?.get("name"))
        addProperty("salesPrice", at.s("salesPrice") ?: "0")
        addProperty("itemClosingBal", at.s("itemClosingBal") ?: "0")
        addProperty("availableStock", at.s("itemClosingBal")?.toDoubleOrNull() ?: 0.0)
    }
}

/** Changes the stock of product [id] at store [storeId] by [qty] (negative: taken out). */
fun Backend.moveProductStock(id: String?, storeId: String?, qty: Double) {
    val at = find("Product", id)?.arr("stores")?.map { it.asJsonObject }?.firstOrNull { it.s("storeId") == storeId } ?: return
    val bal = (at.s("itemClosingBal")?.toDoubleOrNull() ?: 0.0) + qty
    at.addProperty("itemClosingBal", if (bal % 1.0 == 0.0) bal.toLong().toString() else bal.toString())
}

internal fun Backend.installProducts() {
    // Not paged: data is the plain array of the store's products.
    route("POST", "/api/ERPMaster/productList") { r ->
        val store = r.query["StoreId"]?.trim() ?: ""
        if (find("Store", store) == null) return@route fail("Please select a valid store")
        val rows = items("Product").mapNotNull { productAtStore(it.s("id"), store) }
        ok(JsonArray().apply { QueryEngine.filter(rows, r.body).forEach { add(it) } })
    }
    route("POST", "/api/ERPMaster/ProductGet") { r ->
        productAtStore(r.query["ProductId"]?.trim(), r.query["StoreId"]?.trim())?.let { ok(it) }
            ?: fail("Product is not available in the selected store")
    }
}
