package com.quadaro.gramhaat.pojo.karza

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * "result" of the PAN verification: the name registered for the PAN.
 */
class DtPanVerificationResult {
    @SerializedName("name")
    @Expose
    var name: String? = null
}
