/*
 * Wraps a store-list response: data is a DtStore page, and it sits beside message, resCode,
 * success and alerts; each of them stays null when the JSON omits it.
 */
package com.quadaro.gramhaat.pojo.store

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

class StoreListPojo {
    @SerializedName("data")
    @Expose
    var data: DtStore? = null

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
