/*
 * Carries the user profile payload from a role-permission response. Gson fills the identity and
 * contact fields, an admin flag, a list of key strings, and nested role and store lists from the
 * same JSON object.
 */
package com.quadaro.gramhaat.pojo.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class RolePermissionData {
    @SerializedName("apiVersion")
    @Expose
    var apiVersion: String? = null

    @SerializedName("authKeys")
    @Expose
    var authKeys: List<String>? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("imageUploadName")
    @Expose
    var imageUploadName: String? = null

    @SerializedName("imageUploadPath")
    @Expose
    var imageUploadPath: String? = null

    @SerializedName("isAdmin")
    @Expose
    var isAdmin: Boolean? = null

    @SerializedName("karzaKey")
    @Expose
    var karzaKey: String? = null

    @SerializedName("mobileNo")
    @Expose
    var mobileNo: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("nameHi")
    @Expose
    var nameHi: String? = null

    /**
     * Both lists are ArrayList, not List, so Gson builds mutable lists, and either is null, not
     * empty, when its key is absent.
     */
    @SerializedName("roles")
    @Expose
    var roles: ArrayList<ProfileRoleData>? = null

    @SerializedName("stores")
    @Expose
    var stores: ArrayList<ProfileStoreData>? = null
}
