/*
 * Describes one KYC document of a guarantor, mapped field by field to JSON keys by Gson, with the
 * images of that document nested in guarantorKYCImages.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GuarantorKYC : Serializable {

    @SerializedName("kycDocumentTypeId")
    @Expose
    var kycDocumentTypeId: Int? = null

    @SerializedName("kycDocumentName")
    @Expose
    var kycDocumentName: String? = null

    @SerializedName("kycDocumentNameHi")
    @Expose
    var kycDocumentNameHi: String? = null

    @SerializedName("documentNo")
    @Expose
    var documentNo: String? = null

    @SerializedName("documentName")
    @Expose
    var documentName: String? = null

    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("isKYCVerify")
    @Expose
    var isKYCVerify: Boolean? = null

    /**
     * Refers to a guarantor record by id; this class does not check it or update it against any
     * GuarantorData it sits under.
     */
    @SerializedName("tolaDetailGuarantorId")
    @Expose
    var tolaDetailGuarantorId: Int? = null

    @SerializedName("guarantorKYCImages")
    @Expose
    var guarantorKYCImages: ArrayList<GuarantorKYCImage>? = null
}
