package com.quadaro.gramhaat.pojo.karza.aadhaar

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * "result" of the Aadhaar number verification. isIssued is "Y" when the number was issued.
 */
class AadhaarNumberResult {
    @SerializedName("isIssued")
    @Expose
    var isIssued: String? = null

    // Callers read it as isIssued(); the JVM name keeps it apart from the property getter.
    @JvmName("isIssuedFn") fun isIssued(): String? = isIssued
}
