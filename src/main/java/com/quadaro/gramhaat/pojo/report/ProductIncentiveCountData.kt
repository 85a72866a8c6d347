/*
 * Holds one product incentive row decoded by Gson: an employee's identity, designation, store and
 * state, and separate cash and EMI totals for products sold, product amount and incentive.
 */
package com.quadaro.gramhaat.pojo.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProductIncentiveCountData {
    @SerializedName("cashTotalIncentiveAmount")
    @Expose
    var cashTotalIncentiveAmount: Double? = null

    @SerializedName("cashTotalProductAmount")
    @Expose
    var cashTotalProductAmount: Double? = null

    /**
     * Typed Double, so a count sent as a whole number still decodes, arriving as a value such as
     * 3.0 for 3.
     */
    @SerializedName("cashTotalProductSold")
    @Expose
    var cashTotalProductSold: Double? = null

    @SerializedName("designation")
    @Expose
    var designation: String? = null

    @SerializedName("emiTotalIncentiveAmount")
    @Expose
    var emiTotalIncentiveAmount: Double? = null

    @SerializedName("emiTotalProductAmount")
    @Expose
    var emiTotalProductAmount: Double? = null

    @SerializedName("emiTotalProductSold")
    @Expose
    var emiTotalProductSold: Double? = null

    @SerializedName("employeeId")
    @Expose
    var employeeId: Int? = null

    @SerializedName("employeeName")
    @Expose
    var employeeName: String? = null

    @SerializedName("srNo")
    @Expose
    var srNo: Int? = null

    @SerializedName("stateName")
    @Expose
    var stateName: String? = null

    @SerializedName("storeName")
    @Expose
    var storeName: String? = null

    /**
     * Kept as its own field and read straight from JSON; the class does not compute it from the
     * cash and EMI incentive amounts.
     */
    @SerializedName("totalProductIncentive")
    @Expose
    var totalProductIncentive: Double? = null
}
