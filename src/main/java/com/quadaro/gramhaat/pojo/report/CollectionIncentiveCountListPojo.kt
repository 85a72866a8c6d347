/*
 * Wraps the collection incentive report response, decoding data into DtCollectionIncentiveCount
 * next to the shared status fields. Four extra functions return resCode, data, message and alerts
 * unchanged, which gives callers a second way to read them.
 */
package com.quadaro.gramhaat.pojo.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

import java.util.ArrayList

class CollectionIncentiveCountListPojo {
    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

    @SerializedName("data")
    @Expose
    var data: DtCollectionIncentiveCount? = null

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
     * Each function returns the current property value, so it reflects any later assignment and
     * returns null when Gson found no key.
     */
    @JvmName("getDataFn") fun getData(): DtCollectionIncentiveCount? = data
    @JvmName("getMessageFn") fun getMessage(): String? = message
    @JvmName("getAlertsFn") fun getAlerts(): ArrayList<Alert>? = alerts
}
