/*
 * Gson model for a JSON response with a message, a DtUser payload, alerts, a success flag and a
 * result code.
 */
package com.quadaro.gramhaat.pojo.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

class UserListPojo {

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: com.quadaro.gramhaat.pojo.user.DtUser? = null

    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    /**
     * Like every field here, this stays null when the JSON lacks its key.
     */
    @SerializedName("resCode")
    @Expose
    var resCode: Int? = null


}
