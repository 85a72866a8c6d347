/*
 * PAN verification response, bound through snake-case and hyphenated keys, with status-code kept
 * as a String rather than an Int.
 */
package com.quadaro.gramhaat.pojo.karza

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PanVerificationPojo {
    @SerializedName("request_id")
    @Expose
    var requestId: String? = null
    @SerializedName("status-code")
    @Expose
    var statusCode: String? = null
    @SerializedName("result")
    @Expose
    var result: DtPanVerificationResult? = null
}
