/*
 * Drives account flows end to end on a Robolectric device against the in-process backend set up by
 * AppTest. Each test launches or logs in, taps through screens, then checks both what the screen
 * shows and what the backend stored. Some tests change backend records directly (roles, users,
 * tokens) to build their case. Results are awaited with waitFor because calls finish
 * asynchronously under the paused looper. The helpers at the bottom read the installed version
 * name and the drawer's menu titles for the assertions.
 */
package com.quadaro.gramhaat

import android.app.NotificationManager
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.RemoteMessage
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.LanguageSelectionActivity
import com.quadaro.gramhaat.activities.LoginActivity
import com.quadaro.gramhaat.activities.SplashActivity
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import com.quadaro.gramhaat.activities.common.ChangePasswordActivity
import com.quadaro.gramhaat.activities.common.NotificationListActivity
import com.quadaro.gramhaat.activities.common.ProfileActivity
import com.quadaro.gramhaat.activities.report.TargetAchievementInputActivity
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.firebase.MyFirebaseMessagingService
import com.quadaro.gramhaat.firebase.NotificationUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.storeDocument
import stubs.backend.userByMobile

/** A2 language from Settings, A4 forgot password, A5 change password, A6-A9 profile, logout, notifications; push messages. */
class AccountTest : AppTest() {

    @Test
    fun languageChosenFromSettingsRelabelsTheDrawer() {
        login()
        // Entry 11 opens the screen holding the language and password cards. That screen shows the
        // installed package's version name.
        drawer(11)
        assertTrue(device.texts().containsAll(listOf("App Version", version())))
        device.click(R.id.cardChangeLanguage)
        device.waitFor { it.activity is LanguageSelectionActivity }
        device.click("हिंदी").click(R.id.btnContinue)
        // The short idle lets the landing page rebuild its drawer labels before the titles are
        // read.
        device.waitFor { it.activity is LandingPageActivity }.idle(300)
        assertEquals(device.app.getString(R.string.lbl_hi), SessionManager.selectedLanguage)
        // The first drawer title must switch to the Hindi dashboard label. This shows the menu
        // itself was rebuilt in the chosen language, not only the session value saved.
        assertEquals(device.app.getString(R.string.lbl_dashboard_hindi), titles()[0])
        assertTrue(titles().contains(device.app.getString(R.string.lbl_settings_hindi)))
    }

    @Test
    fun forgottenPasswordIsResetWithTheOtpTheBackendSent() {
        device.launch()
        device.waitFor { it.activity is LanguageSelectionActivity }
        device.click("English").click(R.id.btnContinue)
        assertTrue(device.texts().containsAll(listOf("App Version", version())))
        // A five-digit number is rejected locally by a toast. The OTP request is sent only after a
        // full mobile number is entered.
        device.click(R.id.tvForgotPassword).type(R.id.edtMobileNo, "90000").click(R.id.btnYesCancelDialog)
        assertEquals(device.app.getString(R.string.lbl_enter_valid_mobile_number_english), ShadowToast.getTextOfLatestToast())
        device.type(R.id.edtMobileNo, ASE).click(R.id.btnYesCancelDialog)
        device.waitFor { it.activity is ChangePasswordActivity }
        val otp = backend.otps[ASE]!!
        // The confirm field carries the OTP on this screen. The value typed is picked to differ
        // from the OTP the backend issued, so the first attempt must fail: OTP "111111" gives
        // "222222", anything else gives "111111".
        device.type(R.id.edtNewPassword, "Fresh@456").type(R.id.edtConfirmPassword, if (otp == "111111") "222222" else "111111")
            .click(R.id.btnChangePassword)
        device.waitFor { ShadowToast.getTextOfLatestToast() == "Invalid OTP" }
        // A rejected OTP must leave the stored password untouched.
        assertEquals(ASE_PASSWORD, backend.userByMobile(ASE)!!.get("password").asString)
        device.type(R.id.edtConfirmPassword, otp).click(R.id.btnChangePassword)
        device.waitFor { it.activity is LoginActivity }
        assertEquals("Fresh@456", backend.userByMobile(ASE)!!.get("password").asString)
        // Logging in with the new password proves the reset reached the backend.
        device.type(R.id.edtMobileNumber, ASE).type(R.id.edtPassword, "Fresh@456").click(R.id.btnLogin)
        device.waitFor { it.activity is LandingPageActivity }
    }

    @Test
    fun passwordIsChangedFromSettingsAfterTheChecks() {
        login()
        drawer(11)
        device.click(R.id.cardUpdatePassword)
        device.waitFor { it.activity is ChangePasswordActivity }
        // New and confirm values differ here. That mismatch is caught locally, which is why the
        // toast is asserted without waiting.
        device.type(R.id.edtOldPassword, ASE_PASSWORD).type(R.id.edtNewPassword, "Fresh@456").type(R.id.edtConfirmPassword, "Fresh@457")
            .click(R.id.btnChangePassword)
        assertEquals(device.app.getString(R.string.msg_valid_new_password), ShadowToast.getTextOfLatestToast())
        // The new passwords now match but the old one is wrong. That check happens on the backend,
        // so the test waits for the backend's message.
        device.type(R.id.edtOldPassword, "Wrong@123").type(R.id.edtConfirmPassword, "Fresh@456").click(R.id.btnChangePassword)
        device.waitFor { ShadowToast.getTextOfLatestToast() == "Old password is incorrect" }
        // Only the old-password field is retyped; the new and confirm fields keep Fresh@456 from
        // the previous step.
        device.type(R.id.edtOldPassword, ASE_PASSWORD).click(R.id.btnChangePassword)
        device.waitFor { it.activity is LandingPageActivity }
        assertEquals("Fresh@456", backend.userByMobile(ASE)!!.get("password").asString)
    }

    @Test
    fun pullToRefreshReloadsThePermissionsIntoTheDrawerAndCards() {
        login()
        assertTrue(titles().contains("Cash Sales"))
        assertEquals(View.VISIBLE, device.view<View>(R.id.layoutCashSales).visibility)
        // The role record with id 2 is edited after login. The app keeps showing its old
        // permissions until it reloads them.
        val role = backend.items("Role").first { it.get("id").asInt == 2 }
        role.getAsJsonArray("permissions").removeAll { it.asString.startsWith("CashSales-") }
        // The dashboard fragment is found by its refresh listener and triggered directly, as a
        // swipe would.
        val dashboard = device.activity.let { it as LandingPageActivity }.supportFragmentManager.fragments
            .first { it is SwipeRefreshLayout.OnRefreshListener } as SwipeRefreshLayout.OnRefreshListener
        dashboard.onRefresh()
        device.waitFor { !titles().contains("Cash Sales") }.idle(300)
        // The static cash-sales flag must follow the reload too, not only the drawer and the card.
        assertFalse(LandingPageActivity.isCashSalesList)
        assertEquals(View.GONE, device.view<View>(R.id.layoutCashSales).visibility)
    }

    @Test
    fun profileShowsTheUserAndOpensThePhoto() {
        // The photo is stored first so that imageUploadPath points at a document the profile
        // screen can actually load.
        val photo = backend.storeDocument("me.png", png())
        backend.userByMobile(ASE)!!.addProperty("imageUploadPath", photo.get("documentURL").asString)
        login()
        device.view<View>(R.id.relHeader).performClick()
        device.idle()
        // Waiting for the address text ensures the profile data has arrived, not just that the
        // screen opened.
        device.waitFor { it.activity is ProfileActivity && it.texts().contains("Khagaul Road") }
        assertTrue(device.texts().containsAll(listOf("Pooja Yadav", ASE, device.app.getString(R.string.lbl_view_profile))))
        assertEquals(View.GONE, device.view<View>(R.id.btnUpdateProfile).visibility)
        assertTrue(device.view<android.widget.CheckBox>(R.id.cbIsActive).isChecked) // the seeded user is not inactive
        device.click(R.id.ivImage)
        device.waitFor { it.activity is ViewPhotoActivity }
        // The photo viewer must receive the full URL: the backend base URL followed by the stored
        // relative path.
        assertEquals(listOf(backend.url + photo.get("documentURL").asString), ViewPhotoActivity.selectedPhotosString)
    }

    @Test
    fun logoutEndsTheSessionOnTheBackendAndReturnsToLogin() {
        login()
        // The token is captured before logout so the test can check that the backend dropped it.
        val token = SessionManager.token!!
        // Entry 12 is logout, which asks for confirmation before acting.
        drawer(12)
        device.click(R.id.btnYesCancelDialog)
        device.waitFor { it.activity is LoginActivity }
        assertFalse(SessionManager.isLogin)
        // The backend must have ended the session itself, not merely the app forgetting the token.
        assertFalse(backend.tokens.containsKey(token))
    }

    @Test
    fun aReportAskedForAfterTheSessionEndedReturnsToLogin() {
        login(ADMIN, ADMIN_PASSWORD)
        // Entry 10 opens the reports screen holding the collection incentive card.
        drawer(10)
        device.click(R.id.cardCollectionIncentiveReport).waitFor { it.activity is TargetAchievementInputActivity }.idle(300)
        // Clearing every token on the backend makes the next report request fail as a session that
        // no longer exists.
        backend.tokens.clear()
        device.click(R.id.rbEmployeeWise).click(R.id.btnSubmit)
        device.waitFor { it.activity is LoginActivity }
        assertFalse(SessionManager.isLogin)
        // On the failed request the app clears both the login flag and the token.
        assertTrue(SessionManager.token.isNullOrEmpty())
        // The device's settings stay: logging in again reaches the same backend.
        device.type(R.id.edtMobileNumber, ADMIN).type(R.id.edtPassword, ADMIN_PASSWORD).click(R.id.btnLogin)
        device.waitFor { it.activity is LandingPageActivity }
    }

    @Test
    fun notificationMarkedReadLowersTheBadge() {
        login()
        // The expected badge value is the count of unread backend notifications addressed to user
        // 4.
        val unread = backend.items("Notification").count { it.get("toUserId").asInt == 4 && !it.get("isRead").asBoolean }
        device.waitFor { it.view<android.widget.TextView>(R.id.tvNotificationCounter).text.toString() == "$unread" }
        device.click(R.id.ivNotification)
        device.waitFor { it.activity is NotificationListActivity && (it.view<RecyclerView>(R.id.listData).adapter?.itemCount ?: 0) > 0 }.idle(200)
        // The newest notification by sent time is expected at row 0, so it is the record the tap
        // should mark read.
        val first = backend.items("Notification").filter { it.get("toUserId").asInt == 4 }.maxByOrNull { it.get("onSentDateTime").asString }!!
        device.tapRow(R.id.listData, 0)
        device.click(R.id.btnYesCancelDialog)
        // Waiting on the backend record shows the read mark reached the server before the test
        // returns to the dashboard.
        device.waitFor { first.get("isRead").asBoolean }.idle(500)
        device.click(R.id.ivBack)
        device.waitFor { it.activity is LandingPageActivity }
        // The badge must fall by exactly one; for example, 3 unread becomes "2".
        assertEquals("${unread - 1}", device.view<android.widget.TextView>(R.id.tvNotificationCounter).text.toString())
    }

    @Test
    fun pushTokenGoesWithTheLoginAndAMessageOpensTheApp() {
        // The push token arrives before login, so the app must keep it and send it with the login.
        // The backend stores it as fcmTo.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("push-token-1")
        login()
        assertEquals("push-token-1", backend.userByMobile(ASE)!!.get("fcmTo").asString)
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // A data-only message carrying a title and a body, from which the service builds the
        // notification itself.
        service.onMessageReceived(RemoteMessage.Builder("gramhaat@fcm").setData(mapOf("title" to "Tola approved", "body" to "TL00001 is approved")).build())
        val manager = device.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The posted notification must use the app's channel, show the title from the message
        // data, and open the splash screen when tapped.
        val posted = shadowOf(manager).getNotification(101)
        assertEquals(NotificationUtils.ANDROID_CHANNEL_ID, posted.channelId)
        assertEquals("Tola approved", posted.extras.getString("android.title"))
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, opens.component!!.className)
    }

    /**
     * Version name of the installed package, compared with the version the screens display.
     */
    private fun version() = device.app.packageManager.getPackageInfo(device.app.packageName, 0).versionName!!

    /**
     * Titles of all drawer items in menu order. They are read fresh on each call, so they reflect
     * any rebuild of the menu.
     */
    private fun titles(): List<String> {
        val menu = device.view<NavigationView>(R.id.navigationView).menu
        return (0 until menu.size()).map { menu.getItem(it).title.toString() }
    }

    companion object {
        /** A small PNG file (a 4x4 orange square). */
        fun png(): ByteArray {
            // Drawn with Android's Bitmap and compressed to PNG. PNG is lossless, so the quality
            // argument of 100 has no effect.
            val bmp = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
            bmp.eraseColor(android.graphics.Color.rgb(255, 140, 0))
            return java.io.ByteArrayOutputStream().also { bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        }
    }
}
