// Stand-in (small working replacement) for the app's REST backend, for tests and the start:
// the list-query engine every ".../list" call uses (FilterConditions, AdditionalFilters, OrderBySpecs, PaginationSpecs).
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/** Value of key k (any case) as text, null when absent, null or not a plain value. */
fun JsonObject.s(k: String): String? = QueryEngine.get(this, k)?.takeIf { it.isJsonPrimitive }?.asString

fun JsonObject.b(k: String): Boolean? = s(k)?.toBoolean()

fun JsonObject.arr(k: String): List<JsonElement> = QueryEngine.get(this, k)?.takeIf { it.isJsonArray }?.asJsonArray?.toList() ?: emptyList()

/**
 * Applies a QuerySpecs body to rows. Field paths are dotted and matched without regard to case; a segment that is
 * not a key is joined with the next ones ("Store.Name" finds "storeName"), arrays match when any element does.
 * [aliases] maps a lower-case field or AdditionalFilter key to the path that holds it in this collection;
 * [extra] decides an AdditionalFilter itself (null: default rule, where a key no row holds filters nothing).
 */
object QueryEngine {
    fun get(o: JsonObject, k: String): JsonElement? = o.get(k) ?: o.entrySet().firstOrNull { it.key.equals(k, true) }?.value

    fun resolve(e: JsonElement?, segs: List<String>, i: Int = 0): List<JsonElement> = when {
        e == null || e.isJsonNull -> emptyList()
        e.isJsonArray -> e.asJsonArray.flatMap { resolve(it, segs, i) }
        i == segs.size -> listOf(e)
        !e.isJsonObject -> emptyList()
        else -> (i + 1..segs.size).firstNotNullOfOrNull { j ->
            get(e.asJsonObject, segs.subList(i, j).joinToString(""))?.let { resolve(it, segs, j) }
        } ?: emptyList()
    }

    fun values(o: JsonObject, field: String, aliases: Map<String, String> = emptyMap()): List<String> =
        resolve(o, (aliases[field.lowercase()] ?: field).split('.')).map { if (it.isJsonPrimitive) it.asString else it.toString() }

    /** Numbers compare as numbers, everything else as text ignoring case (api dates sort as text). */
    fun cmp(a: String?, b: String?): Int {
        if (a == null || b == null) return compareValues(a, b)
        val x = a.toDoubleOrNull()
        val y = b.toDoubleOrNull()
        return if (x != null && y != null) x.compareTo(y) else a.compareTo(b, true)
    }

    fun matches(o: JsonObject, rule: JsonObject, aliases: Map<String, String>): Boolean {
        val field = rule.s("field")
        if (field.isNullOrBlank()) {
            val rules = rule.arr("rules").map { it.asJsonObject }
            return if (rule.s("condition").equals("or", true)) rules.isEmpty() || rules.any { matches(o, it, aliases) }
            else rules.all { matches(o, it, aliases) }
        }
        val v = rule.s("value") ?: ""
        val vals = values(o, field, aliases)
        return when (rule.s("operator")?.lowercase()) {
            "contains" -> vals.any { it.contains(v, true) }
            "gte" -> vals.any { cmp(it, v) >= 0 }
            "lte" -> vals.any { cmp(it, v) <= 0 }
            else -> vals.any { cmp(it, v) == 0 }
        }
    }

    /** Rows that pass FilterConditions and AdditionalFilters, in OrderBySpecs order. */
    fun filter(rows: List<JsonObject>, spec: JsonObject, aliases: Map<String, String> = emptyMap(),
               extra: ((JsonObject, String, List<String>) -> Boolean?)? = null): List<JsonObject> {
        val fc = get(spec, "FilterConditions")?.takeIf { it.isJsonObject }?.asJsonObject
        val afs = spec.arr("AdditionalFilters").map { it.asJsonObject }.mapNotNull { af ->
            val key = af.s("key") ?: return@mapNotNull null
            val vs = af.arr("filterValues").map { it.asString }
            if (vs.isEmpty()) null else key to vs
        }
        var out = rows.filter { o ->
            (fc == null || matches(o, fc, aliases)) && afs.all { (k, vs) ->
                extra?.invoke(o, k, vs) ?: values(o, k, aliases).let { have -> have.isEmpty() || have.any { h -> vs.any { cmp(h, it) == 0 } } }
            }
        }
        for (ob in spec.arr("OrderBySpecs").reversed()) {
            val f = (ob as? JsonObject)?.s("Field") ?: continue
            val c = Comparator<JsonObject> { a, b -> cmp(values(a, f, aliases).firstOrNull(), values(b, f, aliases).firstOrNull()) }
            out = out.sortedWith(if (ob.s("Direction").equals("desc", true)) c.reversed() else c)
        }
        return out
    }

    /** The paged envelope {currentPage, hasNext, hasPrevious, items, pageSize, totalCount, totalPages}. */
    fun page(rows: List<JsonObject>, spec: JsonObject, aliases: Map<String, String> = emptyMap(),
             extra: ((JsonObject, String, List<String>) -> Boolean?)? = null): JsonObject {
        val all = filter(rows, spec, aliases, extra)
        val ps = get(spec, "PaginationSpecs")?.takeIf { it.isJsonObject }?.asJsonObject
        val paged = ps?.b("PaginationRequired") == true
        val limit = if (paged) (ps!!.s("Limit")?.toIntOrNull() ?: 10).coerceAtLeast(1) else maxOf(all.size, 1)
        val page = if (paged) (ps!!.s("Page")?.toIntOrNull() ?: 1).coerceAtLeast(1) else 1
        val pages = (all.size + limit - 1) / limit
        return JsonObject().apply {
            addProperty("currentPage", page)
            addProperty("hasNext", page < pages)
            addProperty("hasPrevious", page > 1)
            add("items", JsonArray().apply { all.drop((page - 1) * limit).take(limit).forEach { add(it) } })
            addProperty("pageSize", if (paged) limit else all.size)
            addProperty("totalCount", all.size)
            addProperty("totalPages", pages)
        }
    }
}
