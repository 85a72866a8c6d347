/*
 * Gson maps the JSON response envelope onto these five nullable properties; any key the payload
 * omits stays null, so callers must null-check success, resCode and data before use.
 */
package com.quadaro.gramhaat.pojo.city

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

import java.util.ArrayList

class CityListPojo {
    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

    @SerializedName("data")
    @Expose
    var data: DtCity? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("resCode")
    @Expose
    var resCode: Int? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null
}
