/*
 * Keeps the signed-in user's profile, login flags and app settings such as the server URL and
 * language in one private SharedPreferences file named "session", exposed as static properties of
 * the companion. Constructing a SessionManager with any Context binds the companion's preferences
 * and its single shared editor, so that must happen before any property is read or written. Each
 * getter reads straight from the file with a default. Each setter puts one key and calls apply, so
 * the in-memory value changes at once while the disk write runs in the background. The Java-style
 * functions near the end forward to these properties.
 */
package com.quadaro.gramhaat.common

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.pojo.user.RoleData
import com.quadaro.gramhaat.pojo.user.UserData

/**
 * Has no instance members; creating one only rebinds the companion's preferences and editor to the
 * "session" file.
 */
class SessionManager(context: Context) {
    init {

        val myPrefs = context.getSharedPreferences("session", Context.MODE_PRIVATE)
        myPrefsSession = myPrefs
        // One editor is kept and reused by every setter, and each put is followed by its own
        // apply, so no change waits on a separate commit.
        prefsEditorSession = myPrefsSession.edit()
    }

    companion object {
        /**
         * Both are lateinit, so touching any property before a SessionManager has been constructed
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var myPrefsSession: SharedPreferences
        private lateinit var prefsEditorSession: SharedPreferences.Editor

        //region options to get url , language
        @get:JvmName("getUrlValue")
        var url: String?
            get() = myPrefsSession.getString("url", GramHaatApplication.resource.getString(R.string.lbl_url))
            set(url) {
                // Unset reads fall back to the lbl_url string resource, so a stored value
                // overrides that default until overwritten; storing null removes the key and the
                // resource default returns.
                prefsEditorSession.putString("url", url).apply()
            }

        /**
         * Same fallback pattern as url with lbl_karza_url; no JvmName is needed because no
         * getKarzaURL function is declared here.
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

        /**
         * The getter is renamed on the JVM because getSelectedLanguage() below would otherwise
         * compile to the same signature and clash; every JvmName in this object exists for the
         * same reason, renaming only the accessors that a hand-written function duplicates.
         */
        @get:JvmName("getSelectedLanguageValue")
        var selectedLanguage: String?
            get() = myPrefsSession.getString("selectedLanguage", GramHaatApplication.resource.getString(R.string.lbl_en))
            set(selectedLanguage) {
                prefsEditorSession.putString("selectedLanguage", selectedLanguage).apply()
            }

        // endregion

        // region profile
        @set:JvmName("setLoginValue")
        var isLogin: Boolean
            get() = myPrefsSession.getBoolean("isLogin", false)
            set(isLogin) {
                prefsEditorSession.putBoolean("isLogin", isLogin).apply()
            }

        /**
         * Both accessors are renamed because isAdmin() and setAdmin() below take their JVM names.
         */
        @get:JvmName("isAdminValue")
        @set:JvmName("setAdminValue")
        var isAdmin: Boolean
            get() = myPrefsSession.getBoolean("isAdmin", false)
            set(isAdmin) {
                prefsEditorSession.putBoolean("isAdmin", isAdmin).apply()
            }

            @set:JvmName("setActiveValue")
            var isActive: Boolean
            get() = myPrefsSession.getBoolean("isActive", false)
            set(isActive) {
                prefsEditorSession.putBoolean("isActive", isActive).apply()
            }

         /**
          * Unset reads as 0, not null, despite the nullable type; the setter unwraps with !!, so
          * assigning null throws NullPointerException before anything is written.
          */
         @get:JvmName("getIdValue")
         @set:JvmName("setIdValue")
         var id: Int?
            get() = myPrefsSession.getInt("id", 0)
            set(id) {
                prefsEditorSession.putInt("id", id!!).apply()
            }

          @get:JvmName("getNameValue")
          @set:JvmName("setNameValue")
          var name: String?
            get() = myPrefsSession.getString("name", "")
            set(name) {
                prefsEditorSession.putString("name", name).apply()
            }

         @get:JvmName("getNameHiValue")
         @set:JvmName("setNameHiValue")
         var nameHi: String?
            get() = myPrefsSession.getString("nameHi", "")
            set(nameHi) {
                prefsEditorSession.putString("nameHi", nameHi).apply()
            }

        @set:JvmName("setEmailValue")
        var email: String?
            get() = myPrefsSession.getString("email", "")
            set(email) {
                prefsEditorSession.putString("email", email).apply()
            }

        @set:JvmName("setMobileNoValue")
        var mobileNo: String?
            get() = myPrefsSession.getString("mobileNo", "")
            set(mobileNo) {
                prefsEditorSession.putString("mobileNo", mobileNo).apply()
            }

        @get:JvmName("getTokenValue")
        @set:JvmName("setTokenValue")
        var token: String?
            get() = myPrefsSession.getString("token", "")
            set(token) {
                prefsEditorSession.putString("token", token).apply()
            }

        @get:JvmName("getFcmTokenValue")
        var fcmToken: String?
            get() = myPrefsSession.getString("fcmToken", "")
            set(fcmToken) {
                prefsEditorSession.putString("fcmToken", fcmToken).apply()
            }

        @set:JvmName("setProfilePictureValue")
        var profilePicture: String?
            get() = myPrefsSession.getString("profilePicture", "")
            set(profilePicture) {
                prefsEditorSession.putString("profilePicture", profilePicture).apply()
            }

        @set:JvmName("setKarzaKeyValue")
        var karzaKey: String?
            get() = myPrefsSession.getString("karzaKey", "")
            set(rekey) {
                prefsEditorSession.putString("karzaKey", rekey).apply()
            }

        /**
         * Follows the id rule: 0 when unset, and a null assignment throws.
         */
        var employeeId: Int?
            get() = myPrefsSession.getInt("employeeId", 0)
            set(employeeId) {
                prefsEditorSession.putInt("employeeId", employeeId!!).apply()
            }

        var employeeName: String?
            get() = myPrefsSession.getString("employeeName", "")
            set(employeeName) {
                prefsEditorSession.putString("employeeName", employeeName).apply()
            }

        var selectedRole: String?
            get() = myPrefsSession.getString("selectedRole", "")
            set(selectedRole) {
                prefsEditorSession.putString("selectedRole", selectedRole).apply()
            }

        /**
         * Kept as JSON; unset reads as null.
         */
        @get:JvmName("getUserDataValue")
        var userData: UserData?
            get() = Gson().fromJson(myPrefsSession.getString("userData", null), UserData::class.java)
            set(userData) {
                // Gson writes a null userData as the text "null", which the getter parses back to
                // null; each read builds a fresh object, so edits to a returned UserData persist
                // only when assigned back here.
                prefsEditorSession.putString("userData", Gson().toJson(userData)).apply()
            }

        var isSupervisor: Boolean
            get() = myPrefsSession.getBoolean("isSupervisor", false)
            set(isSupervisor) {
                prefsEditorSession.putBoolean("isSupervisor", isSupervisor).apply()
            }

        var isOfflineModeSync: Boolean
            get() = myPrefsSession.getBoolean("isOfflineModeSync", false)
            set(isOfflineModeSync) {
                prefsEditorSession.putBoolean("isOfflineModeSync", isOfflineModeSync).apply()
            }

        // endregion

        // region Java-style accessors of the properties above
        fun getUrl(): String? = url
        /**
         * These forwarders give Java-style callers the same defaults and write-through behaviour
         * as the properties.
         */
        fun getSelectedLanguage(): String? = selectedLanguage
        fun setLogin(value: Boolean) { isLogin = value }
        fun isAdmin(): Boolean = isAdmin
        fun setAdmin(value: Boolean) { isAdmin = value }
        fun setActive(value: Boolean) { isActive = value }
        fun getId(): Int? = id
        /**
         * A null value throws here for the same reason as in the id setter.
         */
        fun setId(value: Int?) { id = value }
        fun getName(): String? = name
        fun setName(value: String?) { name = value }
        fun getNameHi(): String? = nameHi
        fun setNameHi(value: String?) { nameHi = value }
        fun setEmail(value: String?) { email = value }
        fun setMobileNo(value: String?) { mobileNo = value }
        fun getToken(): String? = token
        fun setToken(value: String?) { token = value }
        fun getFcmToken(): String? = fcmToken
        fun setProfilePicture(value: String?) { profilePicture = value }
        fun setKarzaKey(value: String?) { karzaKey = value }

        // The user name, full name and phone number are the profile's name and mobileNo.
        fun seUsername(value: String?) { name = value }
        /**
         * Writes the same name key as seUsername, so the later of the two calls wins.
         */
        fun setFullName(value: String?) { name = value }
        fun setPhoneNo(value: String?) { mobileNo = value }

        /**
         * The role of the stored userData (its first role), or null without one.
         */
        fun getUserData(): RoleData? = userData?.roles?.firstOrNull()?.let { role ->
            RoleData().apply {
                // Where RoleData declares id, name and nameHi, these names bind to the new
                // object's members ahead of the companion's properties of the same names, so the
                // assignments land on the returned RoleData.
                id = role.roleId
                name = role.roleName
                nameHi = role.roleNameHi
            }
        }

        // KYC document numbers last sent for verification.
        fun setPancard(value: String?) { prefsEditorSession.putString("pancard", value).apply() }
        /**
         * Each number is stored under its own key through the shared editor; passing null removes
         * that key.
         */
        fun setAadharcard(value: String?) { prefsEditorSession.putString("aadharcard", value).apply() }
        fun setVoterid(value: String?) { prefsEditorSession.putString("voterid", value).apply() }
        fun setDrivinglicenceno(value: String?) { prefsEditorSession.putString("drivinglicenceno", value).apply() }

        /**
         * Ends the session as the logout does; the device's settings (url, language, FCM token) stay.
         */
        fun clearAll() {
            // Only isLogin and token change; id, name, userData and the other profile values stay
            // in the file until overwritten.
            isLogin = false
            // Storing null removes the token key, so later reads of token fall back to its
            // default.
            token = null
        }
        // endregion
    }
}
