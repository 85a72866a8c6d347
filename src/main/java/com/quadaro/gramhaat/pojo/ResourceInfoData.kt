/*
 * Gson-mapped wrapper holding the single resourceInfo object found inside a reply's data payload.
 */
package com.quadaro.gramhaat.pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResourceInfoData {
    @SerializedName("resourceInfo")
    @Expose
    var resourceInfo: ResourceInfo? = null
}
