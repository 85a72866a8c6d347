/*
 * Gson-mapped envelope for a server reply: a result code, success flag, message and alert list,
 * with the payload nested as a ResourceInfoData under the data key.
 */
package com.quadaro.gramhaat.pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CommonResponsePojo {
    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

    @SerializedName("resCode")
    @Expose
    var resCode: Int? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: ResourceInfoData? = null
}
