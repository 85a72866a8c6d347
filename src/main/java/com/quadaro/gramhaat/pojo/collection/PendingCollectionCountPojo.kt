/*
 * Wraps the reply for the pending-collection count: Gson fills the result code, message, success
 * flag, alerts and a DtPendingCollectionCount payload, leaving null any key that is absent.
 */
package com.quadaro.gramhaat.pojo.collection

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

class PendingCollectionCountPojo {

    @SerializedName("resCode")
    @Expose
    var resCode: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: DtPendingCollectionCount? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

}
