/*
 * Aadhaar share consent response: requestId, an Int statusCode, the AadhaarShareResult payload and
 * the caseId-bearing clientData, each left null when its key is absent.
 */
package com.quadaro.gramhaat.pojo.karza.aadhaar

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AadhaarShareConsentPojo {
    @SerializedName("requestId")
    @Expose
    var requestId: String? = null
    @SerializedName("statusCode")
    @Expose
    var statusCode: Int? = null
    @SerializedName("result")
    @Expose
    var result: AadhaarShareResult? = null
    @SerializedName("clientData")
    @Expose
    var clientData: AadhaarShareClientData? = null

}
