/*
 * Gson fills this envelope from a reply: message, success, resCode and alerts describe the
 * outcome, and data carries a DtProcessingFeesConfiguration payload.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

class ProcessingFeesConfigurationPojo {

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("resCode")
    @Expose
    var resCode: Int? = null

    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

    /**
     * Stays null if the reply lacks this key.
     */
    @SerializedName("data")
    @Expose
    var data: DtProcessingFeesConfiguration? = null

}
