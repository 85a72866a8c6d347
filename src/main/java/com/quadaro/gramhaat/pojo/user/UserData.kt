/*
 * Describes one user as exchanged through Gson. It holds identity and names, linked stores,
 * address with state, district and city ids and names, contact details, reporting manager, profile
 * image location, roles and active flags. Ids and their matching names are separate fields, and
 * nothing here keeps them consistent. Every property is nullable and is left null when its key is
 * absent.
 */
package com.quadaro.gramhaat.pojo.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.profile.ProfileStoreData

import java.io.Serializable
import java.util.ArrayList

class UserData : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("nameHi")
    @Expose
    var nameHi: String? = null
    /**
     * Serializing a UserData also serializes its stores and roles lists, so ProfileStoreData and
     * Role must be Serializable as well.
     */
    @SerializedName("stores")
    @Expose
    var stores: ArrayList<ProfileStoreData>? = null
    @SerializedName("address")
    @Expose
    var address: String? = null
    @SerializedName("stateId")
    @Expose
    var stateId: Int? = null
    @SerializedName("stateName")
    @Expose
    var stateName: String? = null
    @SerializedName("stateNameHi")
    @Expose
    var stateNameHi: String? = null
    @SerializedName("districtId")
    @Expose
    var districtId: Int? = null
    @SerializedName("districtName")
    @Expose
    var districtName: String? = null
    @SerializedName("districtNameHi")
    @Expose
    var districtNameHi: String? = null
    @SerializedName("cityId")
    @Expose
    var cityId: Int? = null
    @SerializedName("cityName")
    @Expose
    var cityName: String? = null
    @SerializedName("cityNameHi")
    @Expose
    var cityNameHi: String? = null
    /**
     * pincode and mobileNo are strings, so leading zeros survive and no numeric format is enforced
     * here.
     */
    @SerializedName("pincode")
    @Expose
    var pincode: String? = null
    @SerializedName("mobileNo")
    @Expose
    var mobileNo: String? = null
    @SerializedName("emailId")
    @Expose
    var emailId: String? = null
    @SerializedName("reportingManagerId")
    @Expose
    var reportingManagerId: Int? = null
    @SerializedName("reportingManagerName")
    @Expose
    var reportingManagerName: String? = null
    @SerializedName("reportingManagerNameHi")
    @Expose
    var reportingManagerNameHi: String? = null
    @SerializedName("imageUploadPath")
    @Expose
    var imageUploadPath: String? = null
    @SerializedName("imageUploadName")
    @Expose
    var imageUploadName: String? = null
    @SerializedName("password")
    @Expose
    var password: String? = null
    @SerializedName("roles")
    @Expose
    var roles: ArrayList<Role>? = null
    /**
     * inactive, isAdmin and inActiveYN are independent fields filled as received, and nothing in
     * this class keeps inactive and inActiveYN in agreement.
     */
    @SerializedName("inactive")
    @Expose
    var inactive: Boolean? = null
    @SerializedName("isAdmin")
    @Expose
    var isAdmin: Boolean? = null
    @SerializedName("inActiveYN")
    @Expose
    var inActiveYN: String? = null
}
