/*
 * Holds one notification record as Gson reads it from JSON, with each field left null when its key
 * is absent. Implementing Serializable lets the whole record pass through Java object
 * serialization as one object.
 */
package com.quadaro.gramhaat.pojo.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class NotificationData() : Serializable {
    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("fromUserId")
    var fromUserId: Int? = null

    @Expose
    @SerializedName("toUserId")
    var toUserId: Int? = null

    @Expose
    @SerializedName("objectId")
    var objectId: Int? = null

    @Expose
    @SerializedName("objectName")
    var objectName: String? = null

    @Expose
    @SerializedName("operation")
    var operation: String? = null

    @Expose
    @SerializedName("onSentDateTime")
    var onSentDateTime: String? = null

    @Expose
    @SerializedName("isRead")
    var isRead: Boolean? = null

    /**
     * Typed Any?, so Gson fills this with whatever JSON type arrives (a String, a Double, a map, a
     * list or null), and callers must check the type before use.
     */
    @Expose
    @SerializedName("onReadDateTime")
    var onReadDateTime: Any? = null

    @Expose
    @SerializedName("message")
    var message: String? = null

}
