/*
 * Gson maps a login response onto these nullable fields: data holds the LoginData payload, success
 * and resCode give the outcome, and alerts and message carry any server notices.
 */
package com.quadaro.gramhaat.pojo.login.output

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert
import java.util.ArrayList

class LoginPojo {
    @SerializedName("data")
    @Expose
    var data: LoginData? = null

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
