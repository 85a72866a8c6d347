/*
 * Wraps the result object of V3OCRPlusKycPojo, whose documents array Gson turns into a list of
 * KYCDocumentData, one element per array entry.
 */
package com.quadaro.gramhaat.pojo.karza.ocrplus

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DtV3OCRPlusKyc {
    @SerializedName("documents")
    @Expose
    var documents: ArrayList<KYCDocumentData>? = null
}
