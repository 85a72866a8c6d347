/*
 * Response envelope that Gson fills from the alerts, message, resCode and success keys, parsing
 * data into DtCashCollection; a missing key leaves its property null, so success may be null
 * rather than false.
 */
package com.quadaro.gramhaat.pojo.deposit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

class CashCollectionListPojo {
    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

    @SerializedName("data")
    @Expose
    var data: DtCashCollection? = null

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
