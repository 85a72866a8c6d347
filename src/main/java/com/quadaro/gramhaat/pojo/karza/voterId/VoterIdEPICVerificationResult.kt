/*
 * Maps the voter record inside a verification response, with one nullable property per JSON key,
 * each spelled exactly as its property name. Apart from age, every value arrives as a string, so
 * numbers and dates stay in their wire form, with no parsing or checks here.
 */
package com.quadaro.gramhaat.pojo.karza.voterId

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VoterIdEPICVerificationResult {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("stCode")
    @Expose
    var stCode: String? = null

    @SerializedName("acName")
    @Expose
    var acName: String? = null

    @SerializedName("epicNo")
    @Expose
    var epicNo: String? = null

    @SerializedName("nameV1")
    @Expose
    var nameV1: String? = null

    @SerializedName("partName")
    @Expose
    var partName: String? = null

    @SerializedName("partNo")
    @Expose
    var partNo: String? = null

    /**
     * Held as a String rather than a number, so a code with leading zeros survives unchanged.
     */
    @SerializedName("pin")
    @Expose
    var pin: String? = null

    @SerializedName("rlnNameV2")
    @Expose
    var rlnNameV2: String? = null

    /**
     * Raw date text in whatever format the response uses; callers must parse it themselves, as
     * they must lastUpdate.
     */
    @SerializedName("dob")
    @Expose
    var dob: String? = null

    @SerializedName("lastUpdate")
    @Expose
    var lastUpdate: String? = null

    @SerializedName("acNo")
    @Expose
    var acNo: String? = null

    @SerializedName("nameV2")
    @Expose
    var nameV2: String? = null

    /**
     * Coordinates arrive as one string, and nothing here splits them into latitude and longitude.
     */
    @SerializedName("psLatLong")
    @Expose
    var psLatLong: String? = null

    /**
     * This is the only numeric field, so Gson fails the whole parse if the response sends a value
     * here that it cannot read as an integer, such as "abc".
     */
    @SerializedName("age")
    @Expose
    var age: Int? = null

    @SerializedName("pcName")
    @Expose
    var pcName: String? = null

    @SerializedName("rlnNameV1")
    @Expose
    var rlnNameV1: String? = null

    @SerializedName("state")
    @Expose
    var state: String? = null

    @SerializedName("psName")
    @Expose
    var psName: String? = null

    @SerializedName("rlnName")
    @Expose
    var rlnName: String? = null

    @SerializedName("nameV3")
    @Expose
    var nameV3: String? = null

    @SerializedName("rlnType")
    @Expose
    var rlnType: String? = null

    @SerializedName("rlnNameV3")
    @Expose
    var rlnNameV3: String? = null

    @SerializedName("gender")
    @Expose
    var gender: String? = null

    @SerializedName("slNoInPart")
    @Expose
    var slNoInPart: String? = null

    @SerializedName("district")
    @Expose
    var district: String? = null

    @SerializedName("sectionNo")
    @Expose
    var sectionNo: String? = null

    @SerializedName("houseNo")
    @Expose
    var houseNo: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null
}
