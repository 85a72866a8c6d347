package com.quadaro.gramhaat.pojo.cash_sales

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

/**
 * Same envelope as CashSalesDetailPojo, but data is a DtCashSales. Unlike the data classes, this
 * one is not Serializable.
 */
class CashSalesListPojo {
    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null


    @SerializedName("data")
    @Expose
    var data: DtCashSales? = null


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
