/*
 * Holds a Gson-mapped response envelope (success flag, message, alerts and result code) with the
 * paged customer history in data. Any key missing from the JSON leaves its field null.
 */
package com.quadaro.gramhaat.pojo.customer_history

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

import java.util.ArrayList

class CustomerHistoryListPojo {

    @SerializedName("success")
    @Expose
    var success: Boolean? = null
    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

    @SerializedName("resCode")
    @Expose
    var resCode: Int? = null

    @SerializedName("data")
    @Expose
    var data: DtCustomerHistory? = null
}
