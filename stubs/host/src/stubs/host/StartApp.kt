// The app's start on its host: starts the backend replacement, points the app's own backend setting
// (SessionManager.url) at it and launches the manifest's launcher activity under Robolectric, then prints the
// screen reached and its texts. Optional steps (-Dsteps="click:English;type:edtMobileNumber=9000000004;click:Login")
// tap and type as a person would. Run: see README.
package stubs.host

import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val backend = Backend.start()
        SessionManager.url = backend.url
        val device = Device()
        device.launch()
        device.idle(3000)
        show(device)
        for (step in System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            val (verb, arg) = step.split(':', limit = 2)
            when (verb) {
                "click" -> device.app.resources.getIdentifier(arg, "id", device.app.packageName).let {
                    if (it != 0) device.click(it) else device.click(arg)
                }
                "type" -> arg.split('=', limit = 2).let { (id, text) ->
                    device.type(device.app.resources.getIdentifier(id, "id", device.app.packageName), text)
                }
                "back" -> device.back()
            }
            device.idle(1500)
            println("> $step")
            show(device)
        }
        backend.stop()
    }

    private fun show(device: Device) {
        println("== Screen: ${device.activity.javaClass.simpleName}")
        device.texts().forEach { println("   $it") }
    }
}
