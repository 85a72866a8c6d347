// Stand-in (small working replacement) for the app's REST backend, for tests and the start:
// login/logout, forgot and change password, the profile with role permissions and user detail.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun Backend.userByMobile(mobile: String?) = items("User").firstOrNull { mobile != null && it.s("mobileNo") == mobile.trim() }

internal fun Backend.installAuth() {
    route("POST", "/api/Auth/login", open = true) { r ->
        val u = userByMobile(r.str("MobileNo"))
        if (u == null || r.str("Password").isNullOrEmpty() || u.s("password") != r.str("Password"))
            return@route fail("Invalid mobile number or password")
        if (u.b("inactive") == true) return@route fail("User is inactive")
        u.addProperty("fcmTo", r.str("FCMTo") ?: "")
        val token = ByteArray(24).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
        tokens[token] = u.s("id")!!
        ok(JsonObject().apply {
            addProperty("token", token)
            addProperty("name", u.s("name"))
            addProperty("nameHi", u.s("nameHi"))
            addProperty("mobileNo", u.s("mobileNo"))
            addProperty("pathToDP", u.s("imageUploadPath") ?: "")
        }, "Login successful")
    }
    route("POST", "/api/Auth/logout", open = true) { r ->
        val auth = r.headers.getFirst("Authorization")?.substringAfter(' ')?.trim()
        tokens.remove(auth ?: r.str("Token") ?: "")
        ok(null, "Logged out successfully")
    }
    route("POST", "/api/User/forgotPassword/{mobileNo}", open = true) { r ->
        val u = userByMobile(r.params[0]) ?: return@route fail("Mobile number is not registered")
        otps[u.s("mobileNo")!!] = (100000 + random.nextInt(900000)).toString()
        ok(null, "OTP has been sent to your registered mobile number")
    }
    // Stand-in for the SMS the real system sends: the OTP of the last forgot-password request of a mobile number.
    route("GET", "/stub/otp", open = true) { r ->
        val otp = otps[r.query["mobile"]?.trim()] ?: return@route fail("No OTP requested for this mobile number")
        ok(JsonObject().apply { addProperty("mobileNo", r.query["mobile"]!!.trim()); addProperty("otp", otp) }, "OTP $otp")
    }
    route("POST", "/api/User/forgotPasswordChange", open = true) { r ->
        val u = userByMobile(r.str("mobileNo")) ?: return@route fail("Mobile number is not registered")
        val mobile = u.s("mobileNo")!!
        if (otps[mobile] == null || otps[mobile] != r.str("otp")?.trim()) return@route fail("Invalid OTP")
        if (r.str("newPassword").isNullOrBlank()) return@route fail("New password is required")
        u.addProperty("password", r.str("newPassword"))
        otps.remove(mobile)
        ok(null, "Password changed successfully")
    }
    route("POST", "/api/User/changePassword") { r ->
        val u = r.user!!
        if (u.s("password") != r.str("oldPassword")) return@route fail("Old password is incorrect")
        if (r.str("newPassword").isNullOrBlank()) return@route fail("New password is required")
        u.addProperty("password", r.str("newPassword"))
        ok(null, "Password changed successfully")
    }
    route("GET", "/api/Auth/profile") { r ->
        val u = r.user!!
        val keys = JsonArray()
        u.arr("roleIds").mapNotNull { find("Role", it.asString) }.flatMap { it.arr("permissions") }.distinct().forEach { keys.add(it) }
        ok(JsonObject().apply {
            listOf("id", "name", "nameHi", "mobileNo", "imageUploadName", "imageUploadPath", "isAdmin", "roles", "stores")
                .forEach { k -> u.get(k)?.let { add(k, it.deepCopy()) } }
            addProperty("email", u.s("emailId"))
            addProperty("karzaKey", config.s("karzaKey") ?: "")
            add("authKeys", keys)
        })
    }
    route("GET", "/api/User/{id}") { r -> detailRes("User", r.params[0]) }
}
