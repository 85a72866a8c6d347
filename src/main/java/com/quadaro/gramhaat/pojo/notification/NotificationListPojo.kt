/*
 * Gson maps a notification list response here: data carries the NotificationData entries, and
 * success, resCode, alerts and message repeat the envelope shared by the other response classes.
 */
package com.quadaro.gramhaat.pojo.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert
import java.util.ArrayList

class NotificationListPojo {

    @SerializedName("data")
    @Expose
    var data: ArrayList<NotificationData>? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("resCode")
    @Expose
    var resCode: Int? = null

    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

    @SerializedName("message")
    @Expose
    var message: String? = null
}
