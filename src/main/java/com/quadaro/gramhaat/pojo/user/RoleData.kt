package com.quadaro.gramhaat.pojo.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Row of the role list. Serializable because the role pick list returns it as the "data" extra.
 */
class RoleData : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("nameHi")
    @Expose
    var nameHi: String? = null

    @SerializedName("isDefaultRole")
    @Expose
    var isDefaultRole: Boolean? = null
}
