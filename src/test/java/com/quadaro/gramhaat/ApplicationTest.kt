/*
 * Checks that Robolectric starts the manifest's application class and that its startup loads the
 * bold typeface, takes the session URL from resources and begins logged out. It also checks that
 * the URL can be overridden, as AppTest relies on.
 */
package com.quadaro.gramhaat

import org.robolectric.RuntimeEnvironment
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApplicationTest {

    @Test
    fun manifestApplicationStartsWithResourcesSessionAndFont() {
        val app = RuntimeEnvironment.getApplication()
        assert(app is GramHaatApplication)
        assertNotNull(GramHaatApplication.tf_bold)
        assertEquals(app.getString(R.string.lbl_url), SessionManager.url)
        assertFalse(SessionManager.isLogin)
        // Whatever value is set must be read back unchanged.
        SessionManager.url = "http://127.0.0.1:1/"
        assertEquals("http://127.0.0.1:1/", SessionManager.url)
    }
}
