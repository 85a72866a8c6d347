/*
 * Wraps one collection list response: Gson fills the status fields and nests the paged list in
 * data.
 */
package com.quadaro.gramhaat.pojo.collection

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

import java.util.ArrayList

class CollectionListPojo {
    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

    /**
     * Stays null if the response has no data key, so callers must reach data.items null-safely.
     */
    @SerializedName("data")
    @Expose
    var data: DtCollection? = null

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
