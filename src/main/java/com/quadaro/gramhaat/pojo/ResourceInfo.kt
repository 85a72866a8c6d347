package com.quadaro.gramhaat.pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Id of the record a create call made; sent as text, callers trim and parse it.
 */
class ResourceInfo {
    @SerializedName("id")
    @Expose
    var id: String? = null
}
