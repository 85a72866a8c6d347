/*
 * Wraps a single-user response: resCode, message, success and alerts sit beside data, which holds
 * the UserData or stays null when that key is missing or null.
 */
package com.quadaro.gramhaat.pojo.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

import java.util.ArrayList

class UserDetailPojo {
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
    var data: UserData? = null
    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null
}
