/*
 * Holds the JSON envelope of a product incentive count response: alerts, message, resCode and
 * success at the top, and the paged rows inside data.
 */
package com.quadaro.gramhaat.pojo.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

import java.util.ArrayList

class ProductIncentiveCountListPojo {
    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

    @SerializedName("data")
    @Expose
    var data: DtProductIncentiveCount? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    /**
     * Nullable Int, so an absent code reads as null, not zero.
     */
    @SerializedName("resCode")
    @Expose
    var resCode: Int? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null
}
