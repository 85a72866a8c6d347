// Stand-in (small working replacement) for the outside KYC service the app calls through RetrofitKarzaClient
// (base SessionManager.karzaURL, header x-karza-key), for tests and the start. It checks what can be computed here:
// the key, the formats of PAN, Aadhaar (with its Verhoeff checksum), voter id and driving licence, and reads the
// document number, name, date of birth and address from the uploaded file's own bytes (text in the file, e.g. a
// "Name: ..." line, or an image's marker of dark and light cells that survives re-encoding, see documentImage). A number is verified only against what was read from an uploaded document.
// Run alone: `java ... stubs.karza.KarzaKt [port] [key]`.
package stubs.karza

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.UUID
import javax.imageio.ImageIO

class Karza private constructor(val key: String) {
    private lateinit var server: HttpServer
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    /** Documents read by OCR: number (upper case, no spaces) -> fields read from the file. */
    private val read = mutableMapOf<String, Map<String, String>>()
    /** Aadhaar consent access keys -> caseId. */
    private val accessKeys = mutableMapOf<String, String?>()
    /** Masked Aadhaar images by file name. */
    private val images = mutableMapOf<String, ByteArray>()
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    fun stop() = server.stop(0)

    private fun serve(ex: HttpExchange) {
        val (status, type, bytes) = try { synchronized(this) { handle(ex) } } catch (e: Exception) {
            Triple(500, "application/json", gson.toJson(JsonObject().apply { addProperty("error", e.toString()) }).toByteArray())
        }
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun handle(ex: HttpExchange): Triple<Int, String, ByteArray> {
        val path = ex.requestURI.path.trimEnd('/')
        if (ex.requestMethod == "GET" && path.startsWith("/v3/files/"))
            return images[path.substringAfterLast('/')]?.let { Triple(200, "image/png", it) } ?: Triple(404, "text/plain", "Not found".toByteArray())
        if (ex.requestMethod != "POST") return Triple(405, "text/plain", "Method not allowed".toByteArray())
        if (ex.requestHeaders.getFirst("x-karza-key") != key)
            return Triple(401, "application/json", """{"error":"Authentication failed: invalid x-karza-key","statusCode":401}""".toByteArray())
        val body = runCatching { JsonParser.parseString(String(ex.requestBody.readBytes(), Charsets.UTF_8)).asJsonObject }.getOrNull()
            ?: return Triple(400, "application/json", """{"error":"Malformed JSON body","statusCode":400}""".toByteArray())
        if (path != "/v3/ocr-plus/kyc" && !body.str("consent").equals("Y", true))
            return json(JsonObject().apply { addProperty("statusCode", 102); addProperty("error", "Consent is required") })
        val out = when (path) {
            "/v2/pan" -> pan(body)
            "/v2/aadhaar-verification" -> aadhaar(body)
            "/v3/aadhaar-consent" -> consent(body)
            "/v3/voter" -> voter(body)
            "/v3/dl" -> dl(body)
            "/v3/ocr-plus/kyc" -> ocr(body)
            else -> return Triple(404, "application/json", """{"error":"Not found","statusCode":404}""".toByteArray())
        }
        return json(out)
    }

    private fun json(o: JsonObject) = Triple(200, "application/json; charset=utf-8", gson.toJson(o).toByteArray(Charsets.UTF_8))

    private fun JsonObject.str(k: String) = get(k)?.takeIf { it.isJsonPrimitive }?.asString

    private fun requestId() = UUID.randomUUID().toString()

    private fun clientData(body: JsonObject) = body.getAsJsonObject("clientData")?.deepCopy() ?: JsonObject()

    /** The v2 envelope ("request_id", "status-code" as text). */
    private fun v2(code: Int, result: JsonObject?) = JsonObject().apply {
        addProperty("request_id", requestId()); addProperty("status-code", code.toString()); if (result != null) add("result", result)
    }

    /** The v3 envelope (requestId, statusCode as a number). */
    private fun v3(code: Int, result: JsonObject?, body: JsonObject) = JsonObject().apply {
        addProperty("requestId", requestId()); addProperty("statusCode", code); if (result != null) add("result", result)
        add("clientData", clientData(body))
    }

    private fun pan(body: JsonObject): JsonObject {
        val pan = body.str("pan")?.trim()?.uppercase() ?: ""
        if (!isPan(pan)) return v2(102, null)
        val doc = read[pan] ?: return v2(103, null)
        return v2(101, JsonObject().apply { addProperty("name", doc["name"]); addProperty("entityType", panEntity[pan[3]]) })
    }

    private fun consent(body: JsonObject): JsonObject {
        if (body.str("name").isNullOrBlank() || body.str("consentTime").isNullOrBlank() || body.str("consentText").isNullOrBlank())
            return v3(102, null, body)
        val access = UUID.randomUUID().toString()
        accessKeys[access] = clientData(body).str("caseId")
        return v3(101, JsonObject().apply {
            addProperty("message", "Consent of ${body.str("name")} recorded at ${body.str("consentTime")}")
            addProperty("accessKey", access)
            addProperty("accessKeyValidity", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date(System.currentTimeMillis() + 30 * 60_000)))
        }, body)
    }

    private fun aadhaar(body: JsonObject): JsonObject {
        val no = body.str("aadhaarNo")?.replace(" ", "") ?: ""
        val out = v2(if (isAadhaar(no)) 101 else 102, null).apply { add("clientData", clientData(body)) }
        if (body.str("accessKey") !in accessKeys) out.addProperty("status-code", "104")
        else if (isAadhaar(no)) out.add("result", JsonObject().apply {
            // isIssued is "Y" only for a number read from a document uploaded to this same running
            // instance, so a valid number that was never uploaded here answers "N", whereas the
            // real service answers from the issuer's records.
            addProperty("isIssued", if (read.containsKey(no)) "Y" else "N")
            addProperty("maskedAadhaarNumber", "XXXXXXXX" + no.takeLast(4))
            read[no]?.get("gender")?.let { addProperty("gender", it) }
        })
        return out
    }

    private fun voter(body: JsonObject): JsonObject {
        val epic = body.str("epicNo")?.trim()?.uppercase() ?: ""
        if (!epic.matches(Regex("[A-Z]{3}[0-9]{7}"))) return v3(102, null, body)
        val doc = read[epic] ?: return v3(103, null, body)
        return v3(101, JsonObject().apply {
            addProperty("name", doc["name"]); addProperty("epicNo", epic); addProperty("id", epic)
            doc["dob"]?.let { addProperty("dob", it) }; doc["gender"]?.let { addProperty("gender", it) }
            doc["father"]?.let { addProperty("rlnName", it); addProperty("rlnType", "F") }
            doc["state"]?.let { addProperty("state", it) }
        }, body)
    }

    private fun dl(body: JsonObject): JsonObject {
        val no = body.str("dlNo")?.replace(Regex("[\\s-]"), "")?.uppercase() ?: ""
        if (!isDl(no)) return v3(102, null, body)
        val doc = read[no] ?: return v3(103, null, body)
        val dob = body.str("dob")?.trim()
        if (dob.isNullOrBlank() || doc["dob"] != null && dobKey(doc["dob"]!!) != dobKey(dob)) return v3(103, null, body)
        return v3(101, JsonObject().apply {
            // status is always "Active" and issueDate is always 1 January of the year digits in
            // the licence number, whatever the licence, while the real service reports the issue
            // date and status on record for it.
            addProperty("name", doc["name"]); addProperty("dlNumber", no); addProperty("dob", dob); addProperty("status", "Active")
            doc["father"]?.let { addProperty("father/husband", it) }
            add("address", JsonArray().apply { doc["address"]?.let { a -> add(JsonObject().apply { addProperty("completeAddress", a) }) } })
            addProperty("issueDate", "01-01-${no.substring(4, 8)}")
            doc["validity"]?.let { v -> add("validity", JsonObject().apply { addProperty("nonTransport", v) }) }
        }, body)
    }

    /** Reads the document at body.url (or body.file, Base64) and answers with what its bytes hold. */
    private fun ocr(body: JsonObject): JsonObject {
        val bytes = runCatching {
            body.str("file")?.let { Base64.getDecoder().decode(it) } ?: URI(body.str("url")!!).toURL().readBytes()
        }.getOrNull() ?: return v3(102, null, body).apply { addProperty("error", "The document could not be fetched") }
        val text = String(bytes, Charsets.ISO_8859_1) + "\n" + readMarker(bytes)
        val fields = Regex("(?i)\\b(name|dob|date of birth|father|husband|gender|address|yob|side|state|validity)\\s*[:=]\\s*([^\\r\\n\\u0000;|]+)")
            .findAll(text).associate { m -> m.groupValues[1].lowercase().replace("date of birth", "dob") to m.groupValues[2].trim() }
        val only = body.getAsJsonArray("docTypes")?.map { it.asString.uppercase() }
        val up = text.uppercase()
        val aadhaars = Regex("(?<!\\d)(\\d{4} ?\\d{4} ?\\d{4})(?!\\d)").findAll(text).map { it.value.replace(" ", "") }.toList()
        val found = listOfNotNull(
            Regex("(?<![A-Z])[A-Z]{5}[0-9]{4}[A-Z](?![A-Z0-9])").findAll(up).firstOrNull { isPan(it.value) }?.let { "Pan" to it.value },
            (aadhaars.firstOrNull { isAadhaar(it) } ?: aadhaars.firstOrNull())?.let { "Aadhaar" to it },
            Regex("(?<![A-Z])[A-Z]{3}[0-9]{7}(?![0-9])").find(up)?.let { "Voter" to it.value },
            Regex("(?<![A-Z])[A-Z]{2}[0-9]{2}[ -]?(?:19|20)[0-9]{2}[0-9]{7}(?![0-9])").findAll(up)
                .map { it.value.replace(Regex("[ -]"), "") }.firstOrNull { isDl(it) }?.let { "DL" to it })
            .filter { only == null || it.first.uppercase() in only }
        val (type, no) = found.firstOrNull() ?: return v3(102, JsonObject().apply { add("documents", JsonArray()) }, body)
            .apply { addProperty("error", "No KYC document found in the image") }
        read[no] = fields
        // Every field that was read gets a fixed confidence of 0.9 and a missing one gets 0.0,
        // however the image looks, while a real OCR service reports a confidence it computed for
        // each field.
        fun value(v: String?) = JsonObject().apply { addProperty("value", v ?: ""); addProperty("confidence", if (v == null) 0.0 else 0.9) }
        val doc = JsonObject().apply {
            addProperty("documentType", type)
            addProperty("subType", if (fields["side"].equals("back", true)) "Back" else "Front")
            addProperty("pageNo", 1)
            add("ocrData", JsonObject().apply {
                add(mapOf("Pan" to "pan", "Aadhaar" to "aadhaar", "Voter" to "voterId", "DL" to "dlNo")[type]!!, value(no))
                for (k in listOf("name", "dob", "father", "husband", "gender", "address", "yob")) fields[k]?.let { add(k, value(it)) }
            })
            add("additionalDetails", JsonObject().apply {
                if (type == "Aadhaar") addProperty("verhoeffCheck", isAadhaar(no))
                addProperty("outputMaskStatus", type == "Aadhaar" && body.str("maskAadhaarImage") != null)
            })
            if (type == "Aadhaar" && body.str("maskAadhaarImage") != null)
                addProperty("documentLink", url + "v3/files/" + maskedImage(no, fields, body.str("maskAadhaarImage")!!))
        }
        return v3(101, JsonObject().apply { add("documents", JsonArray().apply { add(doc) }) }, body)
    }

    /** A PNG of the Aadhaar with its first digits masked (EIGHT_DIGITS: all but the last four); returns its file name. */
    private fun maskedImage(no: String, fields: Map<String, String>, mask: String): String {
        val shown = if (mask.equals("EIGHT_DIGITS", true)) "XXXX XXXX " + no.takeLast(4) else no.chunked(4).joinToString(" ")
        val img = BufferedImage(480, 240, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply {
            color = Color(255, 248, 225); fillRect(0, 0, 480, 240)
            color = Color(200, 80, 0); fillRect(0, 0, 480, 36)
            color = Color.WHITE; font = Font(Font.SANS_SERIF, Font.BOLD, 18); drawString("Aadhaar (masked)", 16, 25)
            color = Color.BLACK; font = Font(Font.SANS_SERIF, Font.PLAIN, 16)
            var y = 70
            for (l in listOfNotNull(fields["name"], fields["dob"]?.let { "DOB: $it" }, fields["gender"], fields["address"])) { drawString(l.take(48), 16, y); y += 26 }
            font = Font(Font.MONOSPACED, Font.BOLD, 24); drawString(shown, 16, 220)
            dispose()
        }
        val name = UUID.randomUUID().toString() + ".png"
        images[name] = ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
        return name
    }

    /** The text held in an image's marker (see [documentImage]): one 8-bit row of 8x8 px cells a character, dark = 1, to a 0 byte. */
    private fun readMarker(bytes: ByteArray): String {
        val img = runCatching { ImageIO.read(bytes.inputStream()) }.getOrNull() ?: return ""
        val out = StringBuilder()
        for (row in 0 until img.height / CELL) {
            var c = 0
            for (bit in 0 until 8) {
                if (bit * CELL + CELL / 2 >= img.width) return out.toString()
                val rgb = img.getRGB(bit * CELL + CELL / 2, row * CELL + CELL / 2)
                val dark = ((rgb shr 16 and 255) + (rgb shr 8 and 255) + (rgb and 255)) / 3 < 128
                c = c shl 1 or (if (dark) 1 else 0)
            }
            if (c == 0) break
            out.append(c.toChar())
        }
        return out.toString()
    }

    companion object {
        private const val CELL = 8

        /** A PNG of a document whose [text] (e.g. "PAN ABCPE1234F\nName: ...") stands in its marker, as a photo of it would be read. */
        fun documentImage(text: String): ByteArray {
            val img = BufferedImage(8 * CELL, (text.length + 1) * CELL, BufferedImage.TYPE_INT_RGB)
            img.createGraphics().apply { color = Color.WHITE; fillRect(0, 0, img.width, img.height); color = Color.BLACK
                text.forEachIndexed { row, ch -> for (bit in 0 until 8) if (ch.code shr (7 - bit) and 1 == 1) fillRect(bit * CELL, row * CELL, CELL, CELL) }
                dispose() }
            return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
        }

        /** PAN 4th letter -> holder type. */
        val panEntity = mapOf('P' to "Individual", 'C' to "Company", 'H' to "Hindu Undivided Family", 'F' to "Firm", 'A' to "Association of Persons",
            'T' to "Trust", 'B' to "Body of Individuals", 'L' to "Local Authority", 'J' to "Artificial Juridical Person", 'G' to "Government")
        private val dlStates = ("AN AP AR AS BR CG CH DD DL DN GA GJ HP HR JH JK KA KL LA LD MH ML MN MP MZ NL OD OR PB PY RJ SK TN TR TS UK UP " +
            "WB").split(' ').toSet()
        private val vd = arrayOf(intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), intArrayOf(1, 2, 3, 4, 0, 6, 7, 8, 9, 5), intArrayOf(2, 3, 4, 0, 1, 7, 8, 9, 5, 6),
            intArrayOf(3, 4, 0, 1, 2, 8, 9, 5, 6, 7), intArrayOf(4, 0, 1, 2, 3, 9, 5, 6, 7, 8), intArrayOf(5, 9, 8, 7, 6, 0, 4, 3, 2, 1),
            intArrayOf(6, 5, 9, 8, 7, 1, 0, 4, 3, 2), intArrayOf(7, 6, 5, 9, 8, 2, 1, 0, 4, 3), intArrayOf(8, 7, 6, 5, 9, 3, 2, 1, 0, 4),
            intArrayOf(9, 8, 7, 6, 5, 4, 3, 2, 1, 0))
        private val vp = arrayOf(intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), intArrayOf(1, 5, 7, 6, 2, 8, 3, 0, 9, 4), intArrayOf(5, 8, 0, 3, 7, 9, 6, 1, 4, 2),
            intArrayOf(8, 9, 1, 6, 0, 4, 3, 5, 2, 7), intArrayOf(9, 4, 5, 3, 1, 2, 6, 8, 7, 0), intArrayOf(4, 2, 8, 6, 5, 7, 3, 9, 0, 1),
            intArrayOf(2, 7, 9, 3, 8, 0, 6, 4, 1, 5), intArrayOf(7, 0, 4, 6, 9, 1, 3, 2, 5, 8))

        fun verhoeff(digits: String): Boolean {
            var c = 0
            digits.reversed().forEachIndexed { i, ch -> c = vd[c][vp[i % 8][ch - '0']] }
            return c == 0
        }

        /** PAN: five letters (4th the holder type), four digits, a letter. */
        fun isPan(s: String) = s.matches(Regex("[A-Z]{3}[A-Z][A-Z][0-9]{4}[A-Z]")) && s[3] in panEntity

        /** Aadhaar: 12 digits, not starting with 0 or 1, Verhoeff checksum valid. */
        fun isAadhaar(s: String) = s.matches(Regex("[2-9][0-9]{11}")) && verhoeff(s)

        /** Driving licence: state code, RTO code (2 digits), year of issue, 7-digit number. */
        fun isDl(s: String) = s.length == 15 && s.take(2) in dlStates && s.matches(Regex("[A-Z]{2}[0-9]{2}(19|20)[0-9]{2}[0-9]{7}")) &&
            s.substring(4, 8).toInt() <= java.time.Year.now().value

        private fun dobKey(d: String) = Regex("\\d+").findAll(d).map { it.value.toInt() }.toList().let { if ((it.firstOrNull() ?: 0) > 31) it.reversed() else it }

        private fun seedKey() = (Karza::class.java.getResource("/seed.json")?.readText() ?: File("stubs/backend/seed.json").takeIf { it.exists() }?.readText())
            ?.let { runCatching { JsonParser.parseString(it).asJsonObject.get("karzaKey")?.asString }.getOrNull() } ?: "stub-karza-key"

        /** Starts on 127.0.0.1:[port] (0 = a free one); [key] is the x-karza-key it accepts (the seed's karzaKey). */
        fun start(port: Int = 0, key: String = seedKey()): Karza = Karza(key).apply {
            System.setProperty("java.awt.headless", "true")
            server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            server.createContext("/") { serve(it) }
            server.start()
        }
    }
}

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8090
    println((args.getOrNull(1)?.let { Karza.start(port, it) } ?: Karza.start(port)).url)
}
