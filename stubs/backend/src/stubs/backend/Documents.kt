// Stand-in (small working replacement) for the app's REST backend, for tests and the start:
// document upload (multipart, one file), the uploaded files served back at <base url>/<documentURL>, and the PDF
// files the download endpoints answer with.
package stubs.backend

import com.google.gson.JsonObject
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import java.io.ByteArrayOutputStream
import java.net.URLConnection
import java.util.WeakHashMap

/** Bytes and content type of each stored file by its documentURL, per Backend instance (kept in memory). */
private val files = WeakHashMap<Backend, MutableMap<String, Pair<ByteArray, String>>>()

fun Backend.files() = synchronized(files) { files.getOrPut(this) { mutableMapOf() } }

/** Stores [bytes] as an uploaded file named [name]; returns the upload answer {documentName, documentURL}. */
fun Backend.storeDocument(name: String, bytes: ByteArray, type: String? = null): JsonObject {
    val safe = name.substringAfterLast('/').substringAfterLast('\\').replace(Regex("[^A-Za-z0-9._-]"), "_").ifBlank { "file" }
    val id = nextId("Document")
    val url = "Uploads/Documents/${id}_$safe"
    files()[url] = bytes to (type?.takeIf { it.isNotBlank() && it != "application/octet-stream" }
        ?: URLConnection.guessContentTypeFromName(safe) ?: "application/octet-stream")
    val doc = JsonObject().apply {
        addProperty("id", id)
        addProperty("documentName", safe)
        addProperty("documentURL", url)
        addProperty("createdDate", now())
    }
    items("Document") += doc
    return JsonObject().apply { addProperty("documentName", safe); addProperty("documentURL", url) }
}

/** The parts of a multipart/form-data body: (headers text, bytes). */
private fun multipart(req: Req): List<Pair<String, ByteArray>> {
    val ct = req.headers.getFirst("Content-Type") ?: return emptyList()
    val boundary = Regex("boundary=\"?([^\";]+)\"?").find(ct)?.groupValues?.get(1) ?: return emptyList()
    val raw = req.raw
    val delim = "--$boundary".toByteArray(Charsets.ISO_8859_1)
    fun indexOf(pat: ByteArray, from: Int): Int {
        outer@ for (i in from..raw.size - pat.size) {
            for (j in pat.indices) if (raw[i + j] != pat[j]) continue@outer
            return i
        }
        return -1
    }
    val out = mutableListOf<Pair<String, ByteArray>>()
    var at = indexOf(delim, 0)
    while (at >= 0) {
        val start = at + delim.size
        if (start + 2 <= raw.size && raw[start] == '-'.code.toByte() && raw[start + 1] == '-'.code.toByte()) break
        val headEnd = indexOf("\r\n\r\n".toByteArray(), start)
        if (headEnd < 0) break
        val next = indexOf("\r\n--$boundary".toByteArray(Charsets.ISO_8859_1), headEnd + 4)
        if (next < 0) break
        out += String(raw, start, headEnd - start, Charsets.UTF_8) to raw.copyOfRange(headEnd + 4, next)
        at = next + 2
    }
    return out
}

/** A PDF file (A4, one text line per entry, wrapped and paged) with [title] on top, sent as application/pdf. */
fun Backend.pdf(title: String, lines: List<String>): Res {
    // The standard fonts hold Latin-1 only: the rupee sign is spelled out, other letters outside it become '?'.
    fun plain(s: String) = s.replace("₹", "Rs.").map { if (it in ' '..'~' || it in '\u00a0'..'\u00ff') it else '?' }.joinToString("")
    val body = lines.flatMap { l -> plain(l).ifEmpty { " " }.chunked(90) }
    val out = ByteArrayOutputStream()
    PDDocument().use { doc ->
        val bold = PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD)
        val font = PDType1Font(Standard14Fonts.FontName.HELVETICA)
        var i = 0
        do {
            val page = PDPage(PDRectangle.A4)
            doc.addPage(page)
            PDPageContentStream(doc, page).use { cs ->
                var y = page.mediaBox.height - 50f
                if (doc.numberOfPages == 1) {
                    cs.beginText(); cs.setFont(bold, 16f); cs.newLineAtOffset(50f, y); cs.showText(plain(title)); cs.endText()
                    y -= 30f
                }
                while (i < body.size && y > 50f) {
                    cs.beginText(); cs.setFont(font, 10f); cs.newLineAtOffset(50f, y); cs.showText(body[i++]); cs.endText()
                    y -= 15f
                }
            }
        } while (i < body.size)
        doc.save(out)
    }
    return Res(200, out.toByteArray(), "application/pdf")
}

internal fun Backend.installDocuments() {
    // The app sends one file part (named "file" by Utils.prepareFilePart); any part with a file name is taken.
    route("POST", "/api/Document/Upload") { r ->
        val parts = multipart(r)
        val (head, bytes) = parts.firstOrNull { it.first.contains("filename=", true) } ?: parts.firstOrNull()
            ?: return@route fail("No file uploaded")
        if (bytes.isEmpty()) return@route fail("The uploaded file is empty")
        val name = Regex("filename=\"([^\"]*)\"", RegexOption.IGNORE_CASE).find(head)?.groupValues?.get(1) ?: "file"
        val type = Regex("Content-Type:\\s*([^\\r\\n;]+)", RegexOption.IGNORE_CASE).find(head)?.groupValues?.get(1)?.trim()
        ok(storeDocument(name, bytes, type), "Document uploaded successfully")
    }
    // Images and files are fetched with plain URLs (Picasso, downloads): no token.
    route("GET", "/Uploads/(.+)", open = true) { r ->
        files()[r.path.trimStart('/')]?.let { (bytes, type) -> Res(200, bytes, type) } ?: Res(404, "Not found".toByteArray(), "text/plain")
    }
}
