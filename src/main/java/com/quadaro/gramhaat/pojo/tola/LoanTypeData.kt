/*
 * Describes one loan type as Gson reads it, with an id, the type text in two forms, a tenure, and
 * an inactive flag kept both as a string and as a Boolean.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LoanTypeData : Serializable {

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("inActiveYN")
    @Expose
    var inActiveYN: String? = null

    @SerializedName("inActive")
    @Expose
    var inActive: Boolean? = null

    @SerializedName("tenure")
    @Expose
    var tenure: Int? = null

    @SerializedName("typeHi")
    @Expose
    var typeHi: String? = null
}
