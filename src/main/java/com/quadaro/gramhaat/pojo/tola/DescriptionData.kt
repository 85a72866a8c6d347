package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body of the send-back calls: the record id and the remarks.
 */
class DescriptionData {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("description")
    @Expose
    var description: String? = null
}
