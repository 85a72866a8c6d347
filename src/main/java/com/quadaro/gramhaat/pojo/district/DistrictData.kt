/*
 * Gson model of one district row, which unlike CityData is not Serializable.
 */
package com.quadaro.gramhaat.pojo.district

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Row of the district list, with the state it belongs to.
 */
class DistrictData {
    /**
     * id and stateId are Int, and every field stays null when its key is absent.
     */
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("nameHi")
    @Expose
    var nameHi: String? = null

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
