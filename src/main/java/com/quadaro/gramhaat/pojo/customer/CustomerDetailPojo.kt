/*
 * Response envelope for a single customer: Gson puts one CustomerData in data beside the status
 * keys, and every field stays null when its key is absent, so check success and data before use.
 */
package com.quadaro.gramhaat.pojo.customer

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

class CustomerDetailPojo {
    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

    @SerializedName("data")
    @Expose
    var data: CustomerData? = null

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
