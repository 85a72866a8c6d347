/*
 * Gson target for a driving-licence lookup result, mixing flat string fields with nested objects
 * for validity, status details and endorsements, plus lists of cov entries and addresses. Every
 * property is nullable and stays null when its key is absent.
 */
package com.quadaro.gramhaat.pojo.karza.driving_license

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DrivingLicenseResult {
    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("bloodGroup")
    @Expose
    var bloodGroup: String? = null

    @SerializedName("img")
    @Expose
    var img: String? = null

    @SerializedName("endorsementAndHazardousDetails")
    @Expose
    var endorsementAndHazardousDetails: EndorsementAndHazardousDetails? = null

    @SerializedName("covDetails")
    @Expose
    var covDetails: List<DLCovDetail>? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("statusDetails")
    @Expose
    var statusDetails: DLStatusDetails? = null

    @SerializedName("issueDate")
    @Expose
    var issueDate: String? = null

    @SerializedName("dlNumber")
    @Expose
    var dlNumber: String? = null

    @SerializedName("validity")
    @Expose
    var validity: DLValidity? = null

    /**
     * address is a list, so one licence may carry several DLAddress entries or none at all.
     */
    @SerializedName("address")
    @Expose
    var address: List<DLAddress>? = null

    @SerializedName("dob")
    @Expose
    var dob: String? = null

    /**
     * The JSON key contains a slash, so SerializedName is needed to bind it to a legal Kotlin
     * name.
     */
    @SerializedName("father/husband")
    @Expose
    var fatherHusband: String? = null


}
