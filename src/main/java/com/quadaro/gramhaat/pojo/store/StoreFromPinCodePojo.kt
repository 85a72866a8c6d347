/*
 * Wraps a response whose data is a StoreFromPinCodeData, along with message, resCode, success and
 * alerts; each stays null when the JSON leaves it out.
 */
package com.quadaro.gramhaat.pojo.store

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

class StoreFromPinCodePojo {
    @SerializedName("data")
    @Expose
    var data: StoreFromPinCodeData? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("resCode")
    @Expose
    var resCode: Int? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null
}
