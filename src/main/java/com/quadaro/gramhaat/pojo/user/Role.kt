package com.quadaro.gramhaat.pojo.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One role a user holds (UserData.roles, RolePermissionData.roles). Serializable because UserData is.
 */
class Role : Serializable {
    @SerializedName("roleId")
    @Expose
    var roleId: Int? = null

    @SerializedName("roleName")
    @Expose
    var roleName: String? = null

    @SerializedName("roleNameHi")
    @Expose
    var roleNameHi: String? = null
}
