/*
 * Response envelope for one history entry, with the same status keys as the customer envelopes.
 * Its data is parsed as TolaDetailData, so only the keys that class declares are kept, and
 * CustomerHistoryData is not used here.
 */
package com.quadaro.gramhaat.pojo.customer_history

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert
import com.quadaro.gramhaat.pojo.tola.TolaDetailData

class CustomerHistoryDetailPojo {
    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

    @SerializedName("data")
    @Expose
    var data: TolaDetailData? = null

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
