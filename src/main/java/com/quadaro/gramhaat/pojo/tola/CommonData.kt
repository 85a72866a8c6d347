package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A fixed choice (house type, marital status) offered in a dropdown.
 */
class CommonData {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("nameHi")
    @Expose
    var nameHi: String? = null
}
