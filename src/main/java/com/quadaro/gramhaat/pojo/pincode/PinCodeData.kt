package com.quadaro.gramhaat.pojo.pincode

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Row of the pincode list with the city, district and state it fills in. Serializable because the
 * pincode pick list returns it as the "data" extra.
 */
class PinCodeData : Serializable {
    @SerializedName("pincode")
    @Expose
    var pincode: String? = null

    @SerializedName("cityId")
    @Expose
    var cityId: Int? = null

    @SerializedName("cityName")
    @Expose
    var cityName: String? = null

    @SerializedName("cityNameHi")
    @Expose
    var cityNameHi: String? = null

    @SerializedName("districtId")
    @Expose
    var districtId: Int? = null

    @SerializedName("districtName")
    @Expose
    var districtName: String? = null

    @SerializedName("districtNameHi")
    @Expose
    var districtNameHi: String? = null

    @SerializedName("stateId")
    @Expose
    var stateId: Int? = null

    @SerializedName("stateName")
    @Expose
    var stateName: String? = null

    @SerializedName("stateNameHi")
    @Expose
    var stateNameHi: String? = null
}
