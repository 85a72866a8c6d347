// Stand-in (small working replacement) for the app's REST backend, for tests and the start.
// Serves the app's calls on 127.0.0.1, keeps what the app sends in memory (seeded from seed.json on every start)
// and answers from it. Run alone: `java ... stubs.backend.BackendKt [port] [seed.json]`.
package stubs.backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date

class Req(val method: String, val path: String, val params: List<String>, val query: Map<String, String>,
          val headers: Headers, val raw: ByteArray) {
    val body: JsonObject by lazy {
        runCatching { JsonParser.parseString(String(raw, Charsets.UTF_8)).asJsonObject }.getOrNull() ?: JsonObject()
    }
    var token = ""
    var user: JsonObject? = null
    fun str(k: String) = body.s(k)
}

class Res(val status: Int, val bytes: ByteArray, val type: String = "application/json; charset=utf-8")

class Backend private constructor(seed: String) {
    class Route(val method: String, val regex: Regex, val open: Boolean, val handle: (Req) -> Res)

    val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    /** Collections by name ("State", "User", ...), each a list of rows with the app's field names. */
    val db = mutableMapOf<String, MutableList<JsonObject>>()
    /** The highest id each collection has held: an id, and the number made from it (TL00003), is never issued again after a delete. */
    private val lastIds = mutableMapOf<String, Int>()
    /** The seed's plain values (karzaKey, ...). */
    val config = JsonObject()
    /** token -> user id */
    val tokens = mutableMapOf<String, String>()
    /** mobileNo -> OTP of a pending forgot-password request */
    val otps = mutableMapOf<String, String>()
    val random = SecureRandom()
    private val routes = mutableListOf<Route>()
    private lateinit var server: HttpServer
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        JsonParser.parseString(seed).asJsonObject.entrySet().forEach { (k, v) ->
            if (v.isJsonArray) db[k] = v.asJsonArray.map { it.asJsonObject }.toMutableList() else config.add(k, v)
        }
        db.forEach { (k, v) -> lastIds[k] = v.mapNotNull { it.s("id")?.toIntOrNull() }.maxOrNull() ?: 0 }
        linkSeed()
        installAuth()
        installMasters()
        installDocuments()
        installAttendance()
        installNotifications()
        installProducts()
        installInquiry()
        installCashSales()
        installCustomers()
        installTola()
        installCollection()
        installDeposit()
        installReports()
    }

    /** Adds a handler; "{x}" in [pattern] matches one path segment, handed on in Req.params. [open]: no token needed. */
    fun route(method: String, pattern: String, open: Boolean = false, handle: (Req) -> Res) {
        routes += Route(method, Regex(pattern.replace(Regex("\\{\\w+}"), "([^/]+)"), RegexOption.IGNORE_CASE), open, handle)
    }

    fun stop() = server.stop(0)

    private fun serve(ex: HttpExchange) {
        val res = try { dispatch(ex) } catch (e: Exception) { fail("Server error: $e", 500) }
        ex.responseHeaders.add("Content-Type", res.type)
        ex.sendResponseHeaders(res.status, if (res.bytes.isEmpty()) -1 else res.bytes.size.toLong())
        ex.responseBody.use { it.write(res.bytes) }
    }

    private fun dispatch(ex: HttpExchange): Res {
        val path = ex.requestURI.path.trimEnd('/')
        val query = (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
            val kv = it.split('=', limit = 2)
            URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
        }
        val raw = ex.requestBody.readBytes()
        synchronized(this) {
            for (r in routes) {
                if (!r.method.equals(ex.requestMethod, true)) continue
                val m = r.regex.matchEntire(path) ?: continue
                val req = Req(ex.requestMethod, path, m.groupValues.drop(1), query, ex.requestHeaders, raw)
                if (!r.open) {
                    val auth = ex.requestHeaders.getFirst("Authorization")?.trim() ?: ""
                    req.token = if (auth.startsWith("Bearer ", true)) auth.substring(7).trim() else ""
                    if (req.token.isEmpty()) return fail("Unauthorized", 401)
                    // a token this server did not issue, or whose session ended, is an ended session (HTTP 422)
                    req.user = tokens[req.token]?.let { find("User", it) }
                        ?: return json(422, envelope(-1001, "Session expired", null).apply { addProperty("statusCode", 422) })
                }
                return r.handle(req)
            }
            return fail("Not found", 404)
        }
    }

    // ---- envelope ----
    fun json(status: Int, e: JsonElement) = Res(status, gson.toJson(e).toByteArray(Charsets.UTF_8))

    fun envelope(code: Int, message: String, data: JsonElement?) = JsonObject().apply {
        addProperty("resCode", code)
        addProperty("success", code == 0)
        addProperty("message", message)
        add("alerts", JsonArray())
        if (data != null) add("data", data)
    }

    fun ok(data: JsonElement?, message: String = "Success") = json(200, envelope(0, message, data))

    fun fail(message: String, status: Int = 200) = json(status, envelope(1, message, null))

    // ---- generic collection helpers ----
    fun now(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date())

    fun items(c: String) = db.getOrPut(c) { mutableListOf() }

    fun find(c: String, id: Any?): JsonObject? = id?.toString()?.let { k -> items(c).firstOrNull { it.s("id") == k } }

    fun nextId(c: String) = (maxOf(lastIds[c] ?: 0, items(c).mapNotNull { it.s("id")?.toIntOrNull() }.maxOrNull() ?: 0) + 1).also { lastIds[c] = it }

    /** A row as sent out: secrets left off. */
    fun view(o: JsonObject): JsonObject = if (o.has("password")) o.deepCopy().apply { remove("password") } else o

    fun resourceInfo(o: JsonObject) = JsonObject().apply { add("resourceInfo", JsonObject().apply { addProperty("id", o.s("id")) }) }

    fun listRes(c: String, req: Req, aliases: Map<String, String> = emptyMap(), rows: List<JsonObject> = items(c),
                extra: ((JsonObject, String, List<String>) -> Boolean?)? = null) =
        ok(QueryEngine.page(rows.map(::view), req.body, aliases, extra))

    fun detailRes(c: String, id: Any?) = find(c, id)?.let { ok(view(it)) } ?: fail("$c not found")

    /** Stores a copy of [body]: id (when 0/blank), createdDate, createdBy(Name) from the caller, lastUpdatedDate. */
    fun create(c: String, body: JsonObject, req: Req): JsonObject {
        val o = body.deepCopy()
        if (o.s("id").let { it.isNullOrBlank() || it == "0" }) o.addProperty("id", nextId(c))
        val at = now()
        o.addProperty("createdDate", at)
        o.add("createdBy", req.user?.get("id"))
        o.addProperty("createdByName", req.user?.s("name"))
        o.addProperty("createdByNameHi", req.user?.s("nameHi"))
        o.addProperty("lastUpdatedDate", at)
        items(c) += o
        return o
    }

    /** Writes the fields of [body] over the stored row with its id; null when there is none. */
    fun update(c: String, body: JsonObject, req: Req): JsonObject? {
        val o = find(c, body.s("id")) ?: return null
        body.entrySet().forEach { (k, v) -> o.add(k, v.deepCopy()) }
        o.addProperty("lastUpdatedDate", now())
        o.add("lastUpdatedBy", req.user?.get("id"))
        return o
    }

    fun delete(c: String, id: Any?) = find(c, id)?.let { items(c).remove(it) } ?: false

    fun createRes(c: String, req: Req, message: String = "Saved successfully") = ok(resourceInfo(create(c, req.body, req)), message)

    fun updateRes(c: String, req: Req, message: String = "Updated successfully") =
        update(c, req.body, req)?.let { ok(resourceInfo(it), message) } ?: fail("$c not found")

    fun deleteRes(c: String, id: Any?) = if (delete(c, id)) ok(null, "Deleted successfully") else fail("$c not found")

    companion object {
        /** Starts on 127.0.0.1:[port] (0 = a free one) with a fresh store from [seedFile], else /seed.json on the class path, else stubs/backend/seed.json. */
        fun start(port: Int = 0, seedFile: String? = null): Backend {
            val seed = seedFile?.let { File(it).readText() }
                ?: Backend::class.java.getResource("/seed.json")?.readText()
                ?: File("stubs/backend/seed.json").readText()
            return Backend(seed).apply {
                server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
                server.createContext("/") { serve(it) }
                server.start()
            }
        }
    }
}

fun main(args: Array<String>) {
    println(Backend.start(args.getOrNull(0)?.toInt() ?: 8080, args.getOrNull(1)).url)
}
