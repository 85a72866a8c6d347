/*
 * Wraps dashboard figures in the success, message, alerts and resCode envelope also used by the
 * other response classes, with the figures in data. Gson leaves fields for absent keys null.
 */
package com.quadaro.gramhaat.pojo.dashboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

import java.util.ArrayList

class DashboardDetailPojo {

    @SerializedName("success")
    @Expose
    var success: Boolean? = null
    @SerializedName("message")
    @Expose
    var message: String? = null
    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null
    @SerializedName("resCode")
    @Expose
    var resCode: Int? = null
    @SerializedName("data")
    @Expose
    var data: DashboardDetailData? = null

}
