/*
 * Holds the JSON envelope of a deposit count response, which Gson fills by key name; the paged
 * deposit rows sit under data.
 */
package com.quadaro.gramhaat.pojo.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

import java.util.ArrayList

class DepositCountPojo {
    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

    @SerializedName("data")
    @Expose
    var data: DtDepositCount? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    /**
     * Stays null when the response omits this key, so callers must null-check it before comparing.
     */
    @SerializedName("resCode")
    @Expose
    var resCode: Int? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null
}
