/*
 * Describes one KYC document type as Gson reads it, with flags for whether it is inactive,
 * mandatory or needs verification.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class KYCDocumentData {

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("baseDocumentType")
    @Expose
    var baseDocumentType: String? = null

    /**
     * Kept as a separate string beside the Boolean inActive, and nothing here keeps the two in
     * step; isMandatoryYN likewise stands apart from isMandatory.
     */
    @SerializedName("inActiveYN")
    @Expose
    var inActiveYN: String? = null

    @SerializedName("inActive")
    @Expose
    var inActive: Boolean? = null

    @SerializedName("isMandatory")
    @Expose
    var isMandatory: Boolean? = null

    @SerializedName("isVerificationMandatory")
    @Expose
    var isVerificationMandatory: Boolean? = null

    @SerializedName("isMandatoryYN")
    @Expose
    var isMandatoryYN: String? = null

    @SerializedName("nameHi")
    @Expose
    var nameHi: String? = null
}
