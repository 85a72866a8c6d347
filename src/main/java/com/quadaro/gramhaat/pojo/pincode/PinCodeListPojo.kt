/*
 * Wraps a pin code search response where data is a paged DtPinCode rather than a bare list, while
 * success, resCode, alerts and message report the outcome and any notices.
 */
package com.quadaro.gramhaat.pojo.pincode

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert
import java.util.ArrayList

class PinCodeListPojo {

    @SerializedName("data")
    @Expose
    var data: DtPinCode? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("resCode")
    @Expose
    var resCode: Int? = null

    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

    @SerializedName("message")
    @Expose
    var message: String? = null
}
