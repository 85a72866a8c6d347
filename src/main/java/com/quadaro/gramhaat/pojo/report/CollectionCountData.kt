/*
 * Holds one row of the collection count report as Gson reads it. Every amount is a nullable Double
 * and both dates stay as raw strings, so callers must parse the dates and check each amount for
 * null before doing arithmetic.
 */
package com.quadaro.gramhaat.pojo.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CollectionCountData {
    @SerializedName("collectionAmount")
    @Expose
    var collectionAmount: Double? = null

    /**
     * collectionDate and date are separate JSON keys, and nothing here links them or checks one
     * against the other.
     */
    @SerializedName("collectionDate")
    @Expose
    var collectionDate: String? = null

    @SerializedName("date")
    @Expose
    var date: String? = null

    @SerializedName("employeeName")
    @Expose
    var employeeName: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("mtdytdCustom")
    @Expose
    var mtdytdCustom: String? = null

    @SerializedName("notApprovedYet")
    @Expose
    var notApprovedYet: Double? = null

    @SerializedName("pendingAmount")
    @Expose
    var pendingAmount: Double? = null

    @SerializedName("perAmountReceived")
    @Expose
    var perAmountReceived: Double? = null

    @SerializedName("receivedAmount")
    @Expose
    var receivedAmount: Double? = null

    @SerializedName("roleName")
    @Expose
    var roleName: String? = null

    @SerializedName("srNo")
    @Expose
    var srNo: Int? = null

    @SerializedName("stateName")
    @Expose
    var stateName: String? = null

    @SerializedName("storeName")
    @Expose
    var storeName: String? = null
}
