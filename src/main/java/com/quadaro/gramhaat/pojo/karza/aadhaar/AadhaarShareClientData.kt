/*
 * Holds the caseId found under clientData in Aadhaar and driving-licence responses.
 */
package com.quadaro.gramhaat.pojo.karza.aadhaar

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AadhaarShareClientData {
    @SerializedName("caseId")
    @Expose
    var caseId: String? = null

}
