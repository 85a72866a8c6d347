/*
 * Carries the name and relation strings Gson reads from the careOfDetails object nested in
 * AdditionalDetails; either stays null if its key is absent.
 */
package com.quadaro.gramhaat.pojo.karza.ocrplus

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CareOfDetails : Serializable {
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("relation")
    @Expose
    var relation: String? = null
}
