/*
 * Holds one guarantor record that Gson reads from and writes to JSON, with each property bound to
 * the JSON key of the same name. Its guarantorKYCs list nests GuarantorKYC objects, which in turn
 * nest GuarantorKYCImage objects, so every class in that tree must stay Serializable for Java
 * serialization of the record to succeed.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GuarantorData : Serializable {

    @SerializedName("guarantorName")
    @Expose
    var guarantorName: String? = null

    @SerializedName("guarantorNameHi")
    @Expose
    var guarantorNameHi: String? = null

    @SerializedName("age")
    @Expose
    var age: Int? = null

    @SerializedName("stateId")
    @Expose
    var stateId: Int? = null

    @SerializedName("stateName")
    @Expose
    var stateName: String? = null

    @SerializedName("districtId")
    @Expose
    var districtId: Int? = null

    @SerializedName("districtName")
    @Expose
    var districtName: String? = null

    @SerializedName("cityId")
    @Expose
    var cityId: Int? = null

    @SerializedName("cityName")
    @Expose
    var cityName: String? = null

    @SerializedName("pincode")
    @Expose
    var pincode: String? = null

    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("houseType")
    @Expose
    var houseType: String? = null

    @SerializedName("relationId")
    @Expose
    var relationId: Int? = null

    @SerializedName("relationName")
    @Expose
    var relationName: String? = null

    @SerializedName("relationNameHi")
    @Expose
    var relationNameHi: String? = null

    @SerializedName("occupation")
    @Expose
    var occupation: String? = null

    @SerializedName("mobileNo")
    @Expose
    var mobileNo: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("tolaDetailId")
    @Expose
    var tolaDetailId: Int? = null

    /**
     * Null both when the key is absent and when the JSON holds null, so callers must treat null
     * and an empty list alike before iterating.
     */
    @SerializedName("guarantorKYCs")
    @Expose
    var guarantorKYCs: ArrayList<GuarantorKYC>? = null

    /**
     * A missing key keeps the default false, but an explicit JSON null replaces it with null, so
     * reading it needs a null check.
     */
    @SerializedName("isNewImageUpload")
    @Expose
    var isNewImageUpload: Boolean? = false

    @Expose
    @SerializedName("imageUploadName")
    var imageUploadName: String? = ""

    @Expose
    @SerializedName("imageUploadPath")
    var imageUploadPath: String? = ""
}
