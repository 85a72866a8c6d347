/*
 * Gson model of one house verification record, read from JSON and passed between screens through
 * Java serialization. Every field is nullable, so a key missing from the JSON leaves its field
 * null.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList
import java.io.Serializable

/**
 * One house verification of a Tola member (TolaDetailData.houseVerifications). Coordinates are text.
 * Serializable because the location picker returns it as the "data" extra.
 */
class HouseVerificationData : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    /**
     * Links this verification to its parent Tola member record by that record's id.
     */
    @SerializedName("tolaDetailId")
    @Expose
    var tolaDetailId: Int? = null

    @SerializedName("userId")
    @Expose
    var userId: Int? = null

    @SerializedName("userName")
    @Expose
    var userName: String? = null

    @SerializedName("userNameHi")
    @Expose
    var userNameHi: String? = null

    @SerializedName("verificationDate")
    @Expose
    var verificationDate: String? = null

    @SerializedName("address")
    @Expose
    var address: String? = null

    /**
     * Latitude and longitude are kept as text exactly as sent, so parse them before any arithmetic
     * or map use.
     */
    @SerializedName("latitude")
    @Expose
    var latitude: String? = null

    @SerializedName("longitude")
    @Expose
    var longitude: String? = null

    /**
     * The element type must also be Serializable for the whole object to pass through
     * serialization. A null list means the JSON had no images key.
     */
    @SerializedName("houseVerificationImages")
    @Expose
    var houseVerificationImages: ArrayList<HouseVerificationImage>? = null
}
