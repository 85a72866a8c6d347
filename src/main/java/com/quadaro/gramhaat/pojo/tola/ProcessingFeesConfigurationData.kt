package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One processing fee rule: a percentage of the loan, bounded by amount when value is "Max" or "Min".
 */
class ProcessingFeesConfigurationData {
    @SerializedName("percentage")
    @Expose
    var percentage: Double? = null

    @SerializedName("amount")
    @Expose
    var amount: Double? = null

    @SerializedName("value")
    @Expose
    var value: String? = null
}
