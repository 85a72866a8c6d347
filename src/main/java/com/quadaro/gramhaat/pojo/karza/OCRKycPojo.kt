/*
 * Top-level OCR KYC response; result holds a list of DtOCRKyc entries, and statusCode binds as a
 * nullable Int.
 */
package com.quadaro.gramhaat.pojo.karza

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OCRKycPojo {
    @SerializedName("requestId")
    @Expose
    var requestId: String? = null
    @SerializedName("statusCode")
    @Expose
    var statusCode: Int? = null
    @SerializedName("result")
    @Expose
    var result: ArrayList<DtOCRKyc>? = null
}
