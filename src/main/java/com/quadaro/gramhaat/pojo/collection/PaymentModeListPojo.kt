/*
 * Wraps a payment-mode reply: Gson fills the result code, message, success flag, alerts and a
 * DtPaymentMode payload from matching JSON keys, and leaves null any key that is absent.
 */
package com.quadaro.gramhaat.pojo.collection

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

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

    // Java-style accessors used by some callers; the JVM names keep them apart from the property accessors.
    @JvmName("getResCodeFn") fun getResCode(): Int? = resCode
    /**
     * These functions read the live property, so assigning data later changes what getData()
     * returns; success has no matching function and is read only as a property.
     */
    @JvmName("getDataFn") fun getData(): DtPaymentMode? = data
    @JvmName("getMessageFn") fun getMessage(): String? = message
    @JvmName("getAlertsFn") fun getAlerts(): ArrayList<Alert>? = alerts
}
