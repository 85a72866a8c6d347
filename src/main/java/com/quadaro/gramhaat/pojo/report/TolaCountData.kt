/*
 * Gson model of one Tola count row, holding the user with role, state and store, and Int counts of
 * their Tola records by status.
 */
package com.quadaro.gramhaat.pojo.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Row of the Tola count report.
 */
class TolaCountData {
    @SerializedName("roleName")
    @Expose
    var roleName: String? = null

    @SerializedName("stateName")
    @Expose
    var stateName: String? = null

    @SerializedName("storeName")
    @Expose
    var storeName: String? = null

    @SerializedName("userName")
    @Expose
    var userName: String? = null

    /**
     * totalTola is read as sent and is not derived from approvedTola, pendingTola and
     * cancelledTola here, so nothing makes the three add up to it.
     */
    @SerializedName("totalTola")
    @Expose
    var totalTola: Int? = null

    @SerializedName("approvedTola")
    @Expose
    var approvedTola: Int? = null

    @SerializedName("pendingTola")
    @Expose
    var pendingTola: Int? = null

    @SerializedName("cancelledTola")
    @Expose
    var cancelledTola: Int? = null
}
