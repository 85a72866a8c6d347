/*
 * Gson model of one deposit count row, holding the deposit type, the user with role, state and
 * store, and the deposited amount.
 */
package com.quadaro.gramhaat.pojo.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Row of the deposit count report.
 */
class DepositCountData {
    @SerializedName("depositType")
    @Expose
    var depositType: String? = null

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
     * This is a Double that stays null when its key is missing, and nothing here sums it.
     */
    @SerializedName("totalDepositAmount")
    @Expose
    var totalDepositAmount: Double? = null
}
