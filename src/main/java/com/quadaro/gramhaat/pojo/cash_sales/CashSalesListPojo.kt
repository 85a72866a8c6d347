/*
 * Wraps a cash-sales list response in the same envelope fields, with data typed as DtCashSales.
 * The Fn-named functions only return the properties, for callers that want method-style access.
 */
package com.quadaro.gramhaat.pojo.cash_sales

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

class CashSalesListPojo {
    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null


    @SerializedName("data")
    @Expose
    var data: DtCashSales? = null


    @SerializedName("message")
    @Expose
    var message: String? = null


    @SerializedName("resCode")
    @Expose
    var resCode: Int? = null


    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    // Java-style accessors used by some callers; the JVM names keep them apart from the property accessors.
    @JvmName("getResCodeFn") fun getResCode(): Int? = resCode
    /**
     * Each of these returns the property's current value, so it yields the same null as the
     * property when the key was absent.
     */
    @JvmName("getDataFn") fun getData(): DtCashSales? = data
    @JvmName("getMessageFn") fun getMessage(): String? = message
    @JvmName("getAlertsFn") fun getAlerts(): ArrayList<Alert>? = alerts
}
