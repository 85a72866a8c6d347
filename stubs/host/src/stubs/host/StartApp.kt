// The app's start on its host: starts the backend replacement and the KYC service replacement, points the app's own
// settings (SessionManager.url, SessionManager.karzaURL) at them and launches the manifest's launcher activity under
// Robolectric, then prints the screen reached and its texts. Optional steps, separated by ';', act as a person and the
// device would: click:<id or text>, type:<id>=<text>, back, menu:<drawer entry id>, row:<text> (a picker list's row),
// otp:<id>=<mobile> (types the OTP the backend sent to that mobile number: the SMS the device receives), expire (the
// backend ends every session, as when they lapse), select:<spinner id>=<position>, date:<id>=<yyyy-mm-dd>, photo:<id>
// (from the gallery; photo:<id>=<document text, '|' for a new line> hands in a KYC document), file:<id> (a PDF from the
// document picker), camera:<id> (taps the view, the camera takes a photo), gps:<lat>,<lng> (a location fix;
// gps:<lat>,<lng>=<street, town> with the address the geocoder knows there), result:<extra>=<value> (what a device app
// hands back; result:<id>:<extra>=<value> taps the view first, as for the scanner, whose own screen can't start here).
// Run: see README.
package stubs.host

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Spinner
import com.google.android.material.navigation.NavigationView
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Backend
import stubs.karza.Karza

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val backend = Backend.start()
        val karza = Karza.start()
        SessionManager.url = backend.url
        SessionManager.karzaURL = karza.url
        val device = Device()
        fun id(name: String) = device.app.resources.getIdentifier(name, "id", device.app.packageName)
        device.launch()
        device.idle(3000)
        show(device)
        for (step in System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            val (verb, arg) = (step.split(':', limit = 2) + "").let { it[0] to it[1] }
            val (key, value) = (arg.split('=', limit = 2) + "").let { it[0] to it[1] }
            when (verb) {
                "click" -> id(arg).let { if (it != 0) device.click(it) else device.click(arg) }
                "type" -> device.type(id(key), value)
                "back" -> device.back()
                "row" -> device.tapRow(arg)
                "otp" -> device.type(id(key), backend.otps.getValue(value))
                "expire" -> backend.tokens.clear()
                "photo" -> device.pickPhoto(id(key), if (value.isEmpty()) null else Karza.documentImage(value.replace('|', '\n')))
                "select" -> device.view<Spinner>(id(key)).setSelection(value.toInt(), false)
                "result" -> {
                    if (':' in key) device.view<View>(id(key.substringBefore(':'))).performClick()
                    device.answer(Activity.RESULT_OK, Intent().putExtra(key.substringAfter(':'), value))
                }
                "camera" -> device.takePhoto(id(arg))
                "gps" -> device.gps(key.substringBefore(',').toDouble(), key.substringAfter(',').toDouble(), value)
                "menu" -> device.view<NavigationView>(id("navigationView")).menu.performIdentifierAction(arg.toInt(), 0)
                "date" -> value.split('-').map { it.toInt() }.let { (y, m, d) -> device.pickDate(id(key), y, m - 1, d) }
                "file" -> device.click(id(arg)).answer(Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(pdf())))
            }
            device.idle(1500)
            println("> $step")
            show(device)
        }
        karza.stop()
        backend.stop()
    }

    /** A one-page PDF, as a document picker hands back a signed scan. */
    private fun pdf() = java.io.File.createTempFile("document", ".pdf").also { f ->
        org.apache.pdfbox.pdmodel.PDDocument().use { it.addPage(org.apache.pdfbox.pdmodel.PDPage()); it.save(f) }
    }

    private fun show(device: Device) {
        println("== Screen: ${device.activity.javaClass.simpleName}")
        device.texts().forEach { println("   $it") }
    }
}
