/*
 * Root object Gson parses a response into: requestId and statusCode sit beside result, which leads
 * through DtV3OCRPlusKyc to the documents list.
 */
package com.quadaro.gramhaat.pojo.karza.ocrplus

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class V3OCRPlusKycPojo {
    @SerializedName("requestId")
    @Expose
    var requestId: String? = null
    @SerializedName("result")
    @Expose
    var result: DtV3OCRPlusKyc? = null
    @SerializedName("statusCode")
    @Expose
    var statusCode: Int? = null
}
