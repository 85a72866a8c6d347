/*
 * Holds one row of a pending-collection count that Gson fills from JSON: employee, role, store and
 * state text beside three Double amounts, each left null when its key is absent.
 */
package com.quadaro.gramhaat.pojo.collection

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PendingCollectionCountData {
    @SerializedName("srNo")
    @Expose
    var srNo: Int? = null

    @SerializedName("employeeId")
    @Expose
    var employeeId: Int? = null

    @SerializedName("employeeName")
    @Expose
    var employeeName: String? = null

    @SerializedName("employeeNameHi")
    @Expose
    var employeeNameHi: String? = null

    @SerializedName("roleName")
    @Expose
    var roleName: String? = null

    @SerializedName("storeName")
    @Expose
    var storeName: String? = null

    /**
     * Typed Any?, so Gson keeps whatever JSON shape arrives: a string as String, a number as
     * Double, an object as a map; a caller must check the type before using it.
     */
    @SerializedName("storeNameHi")
    @Expose
    var storeNameHi: Any? = null

    @SerializedName("stateName")
    @Expose
    var stateName: String? = null

    @SerializedName("expectedCollection")
    @Expose
    var expectedCollection: Double? = null

    @SerializedName("notApprovedYet")
    @Expose
    var notApprovedYet: Double? = null

    @SerializedName("receivedAmount")
    @Expose
    var receivedAmount: Double? = null

    @SerializedName("tolaDetailIds")
    @Expose
    var tolaDetailIds: Any? = null

}
