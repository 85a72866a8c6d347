/*
 * Gson-mapped wrapper for a verification response: an integer statusCode, a requestId, the voter
 * record in result, and clientData reusing the Aadhaar share type; absent keys stay null.
 */
package com.quadaro.gramhaat.pojo.karza.voterId

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.karza.aadhaar.AadhaarShareClientData

class VoterIdEPICVerificationPojo {
    @SerializedName("statusCode")
    @Expose
    var statusCode: Int? = null

    @SerializedName("requestId")
    @Expose
    var requestId: String? = null

    @SerializedName("result")
    @Expose
    var result: VoterIdEPICVerificationResult? = null

    @SerializedName("clientData")
    @Expose
    var clientData: AadhaarShareClientData? = null
}
