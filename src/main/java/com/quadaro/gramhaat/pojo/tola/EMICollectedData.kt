/*
 * Gson-mapped, Java-serializable record of one EMI installment for a tola detail row, holding the
 * amounts, date, collector and status as the server sent them.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class EMICollectedData : Serializable {

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("tolaDetailId")
    @Expose
    var tolaDetailId: Int? = null

    /**
     * Amounts are Double, so sums can carry binary rounding, for example 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    @SerializedName("installmentAmount")
    @Expose
    var installmentAmount: Double? = null

    @SerializedName("collectedAmount")
    @Expose
    var collectedAmount: Double? = null

    @SerializedName("installmentDate")
    @Expose
    var installmentDate: String? = null

    /**
     * Stored as received; the class never computes it from installmentAmount and collectedAmount.
     */
    @SerializedName("outstandingAmount")
    @Expose
    var outstandingAmount: Double? = null

    @SerializedName("collectedByName")
    @Expose
    var collectedByName: String? = null

    @SerializedName("collectedByNameHi")
    @Expose
    var collectedByNameHi: String? = null

    @SerializedName("statusName")
    @Expose
    var statusName: String? = null

    @SerializedName("statusNameHi")
    @Expose
    var statusNameHi: String? = null

}
