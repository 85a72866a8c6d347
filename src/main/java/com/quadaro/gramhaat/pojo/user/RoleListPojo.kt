/*
 * Wraps a role list response, with resCode, message, success and alerts around a DtRole page in
 * data. Absent keys stay null, so a check written as success == true treats a missing flag as
 * false.
 */
package com.quadaro.gramhaat.pojo.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

import java.util.ArrayList

class RoleListPojo {
    @SerializedName("resCode")
    @Expose
    var resCode: Int? = null
    @SerializedName("message")
    @Expose
    var message: String? = null
    @SerializedName("success")
    @Expose
    var success: Boolean? = null
    @SerializedName("data")
    @Expose
    var data: DtRole? = null
    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null
}
