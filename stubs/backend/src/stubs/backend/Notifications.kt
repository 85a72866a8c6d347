// Stand-in (small working replacement) for the app's REST backend, for tests and the start:
// the caller's notifications ("Notification": toUserId, objectName (title), message, onSentDateTime, isRead, ...);
// the app counts the unread ones (isRead false) itself.
package stubs.backend

import com.google.gson.JsonArray

internal fun Backend.installNotifications() {
    // data is a plain array (the page's items), newest first unless the body orders otherwise.
    route("POST", "/api/Notification/list") { r ->
        val rows = items("Notification").filter { it.s("toUserId") == r.user!!.s("id") }.sortedByDescending { it.s("onSentDateTime") }
        ok(JsonArray().apply { QueryEngine.page(rows, r.body).getAsJsonArray("items").forEach { add(it) } })
    }
    route("PUT", "/api/Notification/{id}") { r ->
        val n = find("Notification", r.params[0])?.takeIf { it.s("toUserId") == r.user!!.s("id") } ?: return@route fail("Notification not found")
        if (n.b("isRead") != true) {
            n.addProperty("isRead", true)
            n.addProperty("onReadDateTime", now())
        }
        ok(resourceInfo(n), "Notification marked as read")
    }
}
