/*
 * Gson model of one city that carries its district and state ids and names, so a single row holds
 * the whole city, district and state chain.
 */
package com.quadaro.gramhaat.pojo.city

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Row of the city list. Serializable because the city pick list returns it as the "data" extra.
 */
class CityData : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("nameHi")
    @Expose
    var nameHi: String? = null

    /**
     * districtId and stateId are Int ids, and the names beside them are read as sent rather than
     * looked up here.
     */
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
