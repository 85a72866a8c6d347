/*
 * Holds one KYC document entry of a tola detail for Gson, with its images nested in kycImages as
 * KycImage objects; both classes are Serializable, so the entry and its list can go through Java
 * serialization together.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class KYCsData : Serializable {

    @SerializedName("tolaDetailId")
    @Expose
    var tolaDetailId: Int? = null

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

    /**
     * A boxed Boolean with no default, so it has three states: true, false, and null when the key
     * is missing or null.
     */
    @SerializedName("isKYCVerify")
    @Expose
    var isKYCVerify: Boolean? = null

    @SerializedName("kycImages")
    @Expose
    var kycImages: ArrayList<KycImage>? = null
}
