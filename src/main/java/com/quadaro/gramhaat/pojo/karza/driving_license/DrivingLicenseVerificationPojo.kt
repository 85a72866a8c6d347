/*
 * Driving-licence verification response: requestId, an Int statusCode, AadhaarShareClientData
 * reused for the caseId, and the DrivingLicenseResult payload, which stays null when no result key
 * is sent.
 */
package com.quadaro.gramhaat.pojo.karza.driving_license

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.karza.aadhaar.AadhaarShareClientData

class DrivingLicenseVerificationPojo {
    @SerializedName("requestId")
    @Expose
    var requestId: String? = null

    @SerializedName("statusCode")
    @Expose
    var statusCode: Int? = null

    @SerializedName("clientData")
    @Expose
    var clientData: AadhaarShareClientData? = null

    @SerializedName("result")
    @Expose
    var result: DrivingLicenseResult? = null
}
