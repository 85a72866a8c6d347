/*
 * Describes one entry of the documents list: Gson fills ocrData, additionalDetails and one
 * QualityCheck per qualityChecks entry, alongside the documentLink, documentType, subType and
 * pageNo values, and any absent key leaves its property null.
 */
package com.quadaro.gramhaat.pojo.karza.ocrplus

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class KYCDocumentData : Serializable {
    @SerializedName("additionalDetails")
    @Expose
    var additionalDetails: AdditionalDetails? = null
    @SerializedName("documentLink")
    @Expose
    var documentLink: String? = null
    @SerializedName("documentType")
    @Expose
    var documentType: String? = null
    @SerializedName("ocrData")
    @Expose
    var ocrData: OcrData? = null
    /**
     * Typed Int?, so a JSON number with a fractional part such as 1.5 makes Gson throw, while a
     * JSON null leaves it null.
     */
    @SerializedName("pageNo")
    @Expose
    var pageNo: Int? = null
    @SerializedName("qualityChecks")
    @Expose
    var qualityChecks: MutableList<QualityCheck>? = null
    @SerializedName("subType")
    @Expose
    var subType: String? = null
}
