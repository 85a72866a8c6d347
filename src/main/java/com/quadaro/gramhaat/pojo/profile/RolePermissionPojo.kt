/*
 * Wraps a role-permission response, where Gson decodes the data object into RolePermissionData
 * next to the success flag, result code, message and alerts.
 */
package com.quadaro.gramhaat.pojo.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

import java.util.ArrayList

class RolePermissionPojo {
    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

    /**
     * Stays null when the response has no data key.
     */
    @SerializedName("data")
    @Expose
    var data: RolePermissionData? = null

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
