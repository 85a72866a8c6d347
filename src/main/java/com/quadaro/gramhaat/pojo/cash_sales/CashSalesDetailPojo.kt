/*
 * Wraps a single cash-sale detail response: success, resCode, message and alerts sit beside data.
 * data stays null when the response omits it, so it needs a null check before its fields are read.
 */
package com.quadaro.gramhaat.pojo.cash_sales

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

class CashSalesDetailPojo {
    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null


    @SerializedName("data")
    @Expose
    var data: CashSalesDetailData? = null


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
