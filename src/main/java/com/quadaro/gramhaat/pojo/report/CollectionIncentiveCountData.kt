/*
 * Holds one employee row of the collection incentive report, read by Gson by JSON key, and every
 * value stays null when its key is absent.
 */
package com.quadaro.gramhaat.pojo.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CollectionIncentiveCountData {
    /**
     * The JSON key is customers, not the property name, so a search for this field in a response
     * must use customers.
     */
    @SerializedName("customers")
    @Expose
    var collectedAmountCustomers: Int? = null

    @SerializedName("collectionAmount")
    @Expose
    var collectionAmount: Double? = null

    @SerializedName("collectionEMI")
    @Expose
    var collectionEMI: Double? = null

    @SerializedName("collectionIncentiveAmount")
    @Expose
    var collectionIncentiveAmount: Double? = null

    @SerializedName("designation")
    @Expose
    var designation: String? = null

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
}
