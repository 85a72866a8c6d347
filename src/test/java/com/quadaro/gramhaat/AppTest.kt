package com.quadaro.gramhaat

import com.google.android.material.navigation.NavigationView
import com.quadaro.gramhaat.common.SessionManager
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import stubs.backend.Backend
import stubs.host.Device

/** Base of the job tests: the backend replacement on this machine, the app's own setting pointed at it, a device. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
abstract class AppTest {
    lateinit var backend: Backend
    lateinit var device: Device

    @Before
    fun startBackend() {
        backend = Backend.start()
        device = Device()
        SessionManager.url = backend.url
    }

    /** Calls still under way when a test ends fail now, in this test, not in the next one. */
    @After
    fun stopBackend() {
        backend.stop()
        runCatching { device.idle(300) }
    }

    /** From the app's start: English chosen on language selection, then logged in on the login screen. */
    fun login(mobile: String = ASE, password: String = ASE_PASSWORD): Device {
        device.launch()
        device.waitFor { it.activity is com.quadaro.gramhaat.activities.LanguageSelectionActivity }
        device.click("English").click(R.id.btnContinue)
        device.type(R.id.edtMobileNumber, mobile).type(R.id.edtPassword, password).click(R.id.btnLogin)
        return device.waitFor { it.activity is com.quadaro.gramhaat.activities.LandingPageActivity }.idle(500)
    }

    /** Taps a drawer entry of the landing page by its menu id (0 dashboard ... 12 logout). */
    fun drawer(id: Int): Device {
        device.view<NavigationView>(R.id.navigationView).menu.performIdentifierAction(id, 0)
        return device.idle(500)
    }

    companion object {
        const val ADMIN = "9000000001"
        const val ADMIN_PASSWORD = "Admin@123"
        const val MANAGER = "9000000002"
        const val MANAGER_PASSWORD = "Manager@123"
        const val ASE = "9000000004"
        const val ASE_PASSWORD = "Ase@123"
        const val APPROVER = "9000000006"
        const val APPROVER_PASSWORD = "Approver@123"
    }
}
