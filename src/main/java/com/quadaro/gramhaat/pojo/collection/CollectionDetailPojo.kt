/*
 * Wraps a single CollectionData record in the alerts, data, message, resCode and success envelope;
 * absent keys stay null, so data may be null even when parsing succeeds.
 */
package com.quadaro.gramhaat.pojo.collection

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

import java.util.ArrayList

class CollectionDetailPojo {
    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

    @SerializedName("data")
    @Expose
    var data: CollectionData? = null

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
