/*
 * Drives the app from a cold launch through language choice and login to the drawer, with the
 * shared device and stub backend from the test base. Tests set SessionManager's language and login
 * flags directly to choose which screen a launch routes to. The assertions read the session back
 * after each step. To change role within one test, the session flags are cleared and a fresh
 * Device is made, so the next login starts from language selection again.
 */
package com.quadaro.gramhaat

import com.google.android.material.navigation.NavigationView
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.LanguageSelectionActivity
import com.quadaro.gramhaat.activities.LoginActivity
import com.quadaro.gramhaat.common.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** A1 start and route, A2 language, A3 login, A6 the drawer built from the profile's permissions. */
class StartTest : AppTest() {

    @Test
    fun firstStartRoutesToLanguageSelectionThenLogin() {
        device.launch()
        // No language is stored yet, so a launch opens language selection.
        device.waitFor { it.activity is LanguageSelectionActivity }
        device.click("हिंदी").click(R.id.btnContinue)
        assertTrue(device.activity is LoginActivity)
        // The stored language is the lbl_hi string resource, not the button's caption.
        assertEquals(device.app.getString(R.string.lbl_hi), SessionManager.selectedLanguage)
        assertTrue(SessionManager.isLanguageSelected)
    }

    @Test
    fun chosenLanguageRoutesToLoginAndLoggedInToLandingPage() {
        // Language chosen but not logged in routes to login, and setting isLogin before a second
        // launch routes to the landing page. Only the flags decide the route here.
        SessionManager.isLanguageSelected = true
        device.launch()
        device.waitFor { it.activity is LoginActivity }
        SessionManager.isLogin = true
        device.launch()
        device.waitFor { it.activity is LandingPageActivity }
    }

    @Test
    fun loginStoresTheSessionAndOpensTheLandingPage() {
        login(ASE, ASE_PASSWORD)
        assertTrue(SessionManager.isLogin)
        assertEquals(ASE, SessionManager.mobileNo)
        // A successful login leaves a non-empty token in the session.
        assertFalse(SessionManager.token.isNullOrEmpty())
    }

    @Test
    fun loginRefusesAWrongPasswordAndAnEmptyMobileNumber() {
        device.launch()
        device.waitFor { it.activity is LanguageSelectionActivity }
        device.click("English").click(R.id.btnContinue)
        // Login with an empty mobile number is refused with a toast before any request is made.
        device.click(R.id.btnLogin)
        assertEquals(device.app.getString(R.string.msg_please_enter_your_registered_mobile_number), ShadowToast.getTextOfLatestToast())
        device.type(R.id.edtMobileNumber, ASE).type(R.id.edtPassword, "wrong").click(R.id.btnLogin)
        // The toast changes once the wrong password is answered. Idling afterwards gives any
        // navigation time to happen before checking that the app stayed on login.
        device.waitFor { ShadowToast.getTextOfLatestToast() != device.app.getString(R.string.msg_please_enter_your_registered_mobile_number) }
        device.idle(300)
        assertTrue(device.activity is LoginActivity)
        assertFalse(SessionManager.isLogin)
    }

    @Test
    fun drawerHoldsTheEntriesTheRoleGrants() {
        login(ASE, ASE_PASSWORD)
        val ase = titles()
        assertTrue(ase.contains("Dashboard") && ase.contains("Settings") && ase.contains("Logout"))
        device.back()
        // Clearing both flags and replacing the device lets the admin's login start from language
        // selection.
        SessionManager.isLogin = false
        device = stubs.host.Device()
        SessionManager.isLanguageSelected = false
        login(ADMIN, ADMIN_PASSWORD)
        val admin = titles()
        assertTrue(admin.containsAll(ase))
        // Strictly more entries, so the admin's drawer is a proper superset of the ASE's.
        assertTrue(admin.size > ase.size)
    }

    private fun titles(): List<String> {
        val menu = device.view<NavigationView>(R.id.navigationView).menu
        // Reads the titles in menu order. Menu.getItem covers only this menu's own items, not
        // those inside submenus.
        return (0 until menu.size()).map { menu.getItem(it).title.toString() }
    }
}
