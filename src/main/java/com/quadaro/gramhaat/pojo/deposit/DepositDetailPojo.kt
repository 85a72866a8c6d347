/*
 * Response envelope for one deposit: Gson reads alerts, message, resCode and success directly and
 * parses data into a single DepositData; absent keys leave null, so success may be null.
 */
package com.quadaro.gramhaat.pojo.deposit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

class DepositDetailPojo {
    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

    @SerializedName("data")
    @Expose
    var data: DepositData? = null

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
