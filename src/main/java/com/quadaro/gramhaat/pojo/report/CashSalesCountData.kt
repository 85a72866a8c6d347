/*
 * Gson model of one row of the cash sales count report, holding the employee with role, state and
 * store, and their sales totals.
 */
package com.quadaro.gramhaat.pojo.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Row of the cash sales count report.
 */
class CashSalesCountData {
    @SerializedName("employeeName")
    @Expose
    var employeeName: String? = null

    @SerializedName("roleName")
    @Expose
    var roleName: String? = null

    @SerializedName("stateName")
    @Expose
    var stateName: String? = null

    @SerializedName("storeName")
    @Expose
    var storeName: String? = null

    /**
     * The customer and product totals are Int counts, while totalProductAmount is a Double read as
     * sent.
     */
    @SerializedName("totalCustomer")
    @Expose
    var totalCustomer: Int? = null

    @SerializedName("totalProductSold")
    @Expose
    var totalProductSold: Int? = null

    @SerializedName("totalProductAmount")
    @Expose
    var totalProductAmount: Double? = null
}
