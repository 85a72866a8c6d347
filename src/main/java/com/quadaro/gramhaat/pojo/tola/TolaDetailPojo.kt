/*
 * Envelope for a tola detail reply: message, success, resCode and alerts describe the outcome, and
 * data holds a DtTolaDetail payload.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

class TolaDetailPojo {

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
     * Null if the reply lacks this key.
     */
    @SerializedName("data")
    @Expose
    var data: DtTolaDetail? = null

}
