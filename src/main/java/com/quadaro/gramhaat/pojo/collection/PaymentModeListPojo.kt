package com.quadaro.gramhaat.pojo.collection

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

/**
 * Response envelope. Gson leaves absent keys null, so check success and data before reading data.
 */
class PaymentModeListPojo {

    @SerializedName("resCode")
    @Expose
    var resCode: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: DtPaymentMode? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

}
