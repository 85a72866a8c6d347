package com.quadaro.gramhaat.pojo.karza.aadhaar

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AadhaarNumberVerificationPojo {
    @SerializedName("request_id")
    @Expose
    var requestId: String? = null
    /**
     * This key is hyphenated and read as a String, unlike the Int statusCode in
     * AadhaarShareConsentPojo.
     */
    @SerializedName("status-code")
    @Expose
    var statusCode: String? = null
    @SerializedName("result")
    @Expose
    var result: AadhaarNumberResult? = null
    @SerializedName("clientData")
    @Expose
    var clientData: AadhaarShareClientData? = null

    // Java-style accessors used by some callers; the JVM names keep them apart from the property accessors.
    @JvmName("getStatusCodeFn") fun getStatusCode(): String? = statusCode
    @JvmName("getResultFn") fun getResult(): AadhaarNumberResult? = result
}
