/*
 * Holds one customer record as Gson maps it from JSON, with each property bound to the key in its
 * @SerializedName, so renaming a Kotlin property leaves the wire format unchanged. It is
 * Serializable, and every field is a String, Int or Boolean, so a whole instance can go through
 * Java serialization. The same class is the single record in CustomerDetailPojo and each element
 * of DtCustomer.items.
 */
package com.quadaro.gramhaat.pojo.customer

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CustomerData : Serializable {
    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("cityId")
    @Expose
    var cityId: Int? = null

    @SerializedName("cityName")
    @Expose
    var cityName: String? = null

    @SerializedName("cityNameHi")
    @Expose
    var cityNameHi: String? = null

    @SerializedName("code")
    @Expose
    var code: String? = null

    @SerializedName("createdBy")
    @Expose
    var createdBy: Int? = null

    @SerializedName("createdByName")
    @Expose
    var createdByName: String? = null

    @SerializedName("createdByNameHi")
    @Expose
    var createdByNameHi: String? = null

    @SerializedName("districtId")
    @Expose
    var districtId: Int? = null

    @SerializedName("districtName")
    @Expose
    var districtName: String? = null

    @SerializedName("districtNameHi")
    @Expose
    var districtNameHi: String? = null

    @SerializedName("emailId")
    @Expose
    var emailId: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    /**
     * inActive and inActiveYN are read from separate keys, and nothing here keeps them in
     * agreement, so a check on the customer's state should rely on only one of them.
     */
    @SerializedName("inActive")
    @Expose
    var inActive: Boolean? = null

    @SerializedName("inActiveYN")
    @Expose
    var inActiveYN: String? = null

    @SerializedName("mobileNo")
    @Expose
    var mobileNo: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("nameHi")
    @Expose
    var nameHi: String? = null

    @SerializedName("pincode")
    @Expose
    var pincode: String? = null

    @SerializedName("stateId")
    @Expose
    var stateId: Int? = null

    @SerializedName("stateName")
    @Expose
    var stateName: String? = null

    @SerializedName("stateNameHi")
    @Expose
    var stateNameHi: String? = null


    /**
     * Unlike the fields above, these last three start non-null. A key missing from the JSON leaves
     * false or the empty string, but an explicit JSON null still overwrites them with null.
     */
    @SerializedName("isNewImageUpload")
    @Expose
    var isNewImageUpload: Boolean? = false


    @SerializedName("imageUploadName")
    @Expose
    var imageUploadName: String? = ""

    @SerializedName("imageUploadPath")
    @Expose
    var imageUploadPath: String? = ""
}
