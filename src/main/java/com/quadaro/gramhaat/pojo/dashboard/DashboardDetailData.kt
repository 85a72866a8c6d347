/*
 * Holds dashboard figures mapped from JSON by Gson, with money amounts as Double, counts as Int
 * and the date as a raw String. Fields stay null for any key the response leaves out, so a missing
 * amount reads as null, not zero.
 */
package com.quadaro.gramhaat.pojo.dashboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DashboardDetailData {

    /**
     * When Gson is built to include only exposed fields, the Expose annotation is what keeps each
     * property in the mapping.
     */
    @SerializedName("collectedAmount")
    @Expose
    var collectedAmount: Double? = null
    @SerializedName("cashCollectedAmount")
    @Expose
    var cashCollectedAmount: Double? = null
    @SerializedName("inquiryCount")
    @Expose
    var inquiryCount: Int? = null
    @SerializedName("tolaCount")
    @Expose
    var tolaCount: Int? = null
    @SerializedName("cashSales")
    @Expose
    var cashSales: Double? = null

    @SerializedName("achievementAmount")
    @Expose
    var achievementAmount: Double? = null

    @SerializedName("targetAmount")
    @Expose
    var targetAmount: Double? = null

    @SerializedName("collectionIncentive")
    @Expose
    var collectionIncentive: Double? = null

    @SerializedName("salesIncentive")
    @Expose
    var salesIncentive: Double? = null

    @SerializedName("targetIncentive")
    @Expose
    var targetIncentive: Double? = null

    @SerializedName("totalCollectionEOD")
    @Expose
    var totalCollectionEOD: Double? = null

    @SerializedName("totalCollectionEOM")
    @Expose
    var totalCollectionEOM: Double? = null

    @SerializedName("depositedAmount")
    @Expose
    var depositedAmount: Double? = null

    /**
     * Kept as unparsed text, since no date format is applied in this class.
     */
    @SerializedName("currentDate")
    @Expose
    var currentDate: String? = null

}
