package com.quadaro.gramhaat.common

import android.content.Context
import android.content.SharedPreferences

import com.quadaro.gramhaat.R

/**
 * The companion properties read the static prefs set here, so a SessionManager must be constructed
 * once before any of them is used, or lateinit access throws.
 */
class SessionManager(context: Context) {
    init {

        // Each new instance re-points the shared statics at the same "session" file; MODE_PRIVATE
        // keeps it readable only by this app.
        val myPrefs = context.getSharedPreferences("session", Context.MODE_PRIVATE)
        myPrefsSession = myPrefs
        prefsEditorSession = myPrefsSession.edit()
    }

    companion object {
        private lateinit var myPrefsSession: SharedPreferences
        /**
         * One editor is reused by every setter; apply() writes in the background and returns
         * before the value reaches disk.
         */
        private lateinit var prefsEditorSession: SharedPreferences.Editor

        //region options to get url , language
        var url: String?
            get() = myPrefsSession.getString("url", GramHaatApplication.resource.getString(R.string.lbl_url))
            set(url) {
                prefsEditorSession.putString("url", url).apply()
            }

        /**
         * An unset key falls back to a string resource, read again on every get, like url above.
         */
        var karzaURL: String?
            get() = myPrefsSession.getString("karzaURL", GramHaatApplication.resource.getString(R.string.lbl_karza_url))
            set(url) {
                prefsEditorSession.putString("karzaURL", url).apply()
            }

        var isLanguageSelected: Boolean
            get() = myPrefsSession.getBoolean("isLanguageSelected", false)
            set(isLanguageSelected) {
                prefsEditorSession.putBoolean("isLanguageSelected", isLanguageSelected).apply()
            }

        var selectedLanguage: String?
            get() = myPrefsSession.getString("selectedLanguage", GramHaatApplication.resource.getString(R.string.lbl_en))
            set(selectedLanguage) {
                prefsEditorSession.putString("selectedLanguage", selectedLanguage).apply()
            }

        // endregion

        // region profile
        var isLogin: Boolean
            get() = myPrefsSession.getBoolean("isLogin", false)
            set(isLogin) {
                prefsEditorSession.putBoolean("isLogin", isLogin).apply()
            }

        var isAdmin: Boolean
            get() = myPrefsSession.getBoolean("isAdmin", false)
            set(isAdmin) {
                prefsEditorSession.putBoolean("isAdmin", isAdmin).apply()
            }

            var isActive: Boolean
            get() = myPrefsSession.getBoolean("isActive", false)
            set(isActive) {
                prefsEditorSession.putBoolean("isActive", isActive).apply()
            }

         /**
          * The getter never yields null: an unset id reads as 0.
          */
         var id: Int?
            get() = myPrefsSession.getInt("id", 0)
            set(id) {
                // Assigning null throws NullPointerException here.
                prefsEditorSession.putInt("id", id!!).apply()
            }

          /**
           * Unset profile strings read as an empty string rather than null.
           */
          var name: String?
            get() = myPrefsSession.getString("name", "")
            set(name) {
                prefsEditorSession.putString("name", name).apply()
            }

         var nameHi: String?
            get() = myPrefsSession.getString("nameHi", "")
            set(nameHi) {
                prefsEditorSession.putString("nameHi", nameHi).apply()
            }

        var email: String?
            get() = myPrefsSession.getString("email", "")
            set(email) {
                prefsEditorSession.putString("email", email).apply()
            }

        var mobileNo: String?
            get() = myPrefsSession.getString("mobileNo", "")
            set(mobileNo) {
                prefsEditorSession.putString("mobileNo", mobileNo).apply()
            }

        var token: String?
            get() = myPrefsSession.getString("token", "")
            set(token) {
                prefsEditorSession.putString("token", token).apply()
            }

        var fcmToken: String?
            get() = myPrefsSession.getString("fcmToken", "")
            set(fcmToken) {
                prefsEditorSession.putString("fcmToken", fcmToken).apply()
            }

        var profilePicture: String?
            get() = myPrefsSession.getString("profilePicture", "")
            set(profilePicture) {
                prefsEditorSession.putString("profilePicture", profilePicture).apply()
            }

        var karzaKey: String?
            get() = myPrefsSession.getString("karzaKey", "")
            set(rekey) {
                prefsEditorSession.putString("karzaKey", rekey).apply()
            }

        // endregion
    }
}
