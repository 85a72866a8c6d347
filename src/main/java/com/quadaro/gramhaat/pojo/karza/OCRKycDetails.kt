/*
 * Gson target for the per-document detail block of an OCR KYC response. Each JSON key binds to one
 * nullable property, and a key missing from the payload leaves its property null, so callers must
 * null-check every field they read. Most fields share the CommonTransData wrapper, so they can be
 * read the same way.
 */
package com.quadaro.gramhaat.pojo.karza

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OCRKycDetails {
    @SerializedName("pin")
    @Expose
    var pin: CommonTransData? = null

    @SerializedName("dob")
    @Expose
    var dob: CommonTransData? = null

    @SerializedName("age")
    @Expose
    var age: CommonTransData? = null

    @SerializedName("panNo")
    @Expose
    var panNo: CommonTransData? = null

    @SerializedName("gender")
    @Expose
    var gender: CommonTransData? = null

    @SerializedName("qr")
    @Expose
    var qr: CommonTransData? = null

    @SerializedName("name")
    @Expose
    var name: CommonTransData? = null

    @SerializedName("address")
    @Expose
    var address: CommonTransData? = null

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: CommonTransData? = null

    /**
     * Address parts come in their own AddressSplitData type instead of the shared wrapper.
     */
    @SerializedName("addressSplit")
    @Expose
    var addressSplit: AddressSplitData? = null

    @SerializedName("mother")
    @Expose
    var mother: CommonTransData? = null

    @SerializedName("father")
    @Expose
    var father: CommonTransData? = null

    @SerializedName("voterid")
    @Expose
    var voterid: CommonTransData? = null

    /**
     * The aadhaar key binds to AadhaarData rather than CommonTransData.
     */
    @SerializedName("aadhaar")
    @Expose
    var aadhaar: AadhaarData? = null

    @SerializedName("husband")
    @Expose
    var husband: CommonTransData? = null

}
