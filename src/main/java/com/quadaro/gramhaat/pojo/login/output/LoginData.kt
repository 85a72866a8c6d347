package com.quadaro.gramhaat.pojo.login.output

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The "data" of the login response. pathToDP is the profile picture path.
 */
class LoginData {
    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("nameHi")
    @Expose
    var nameHi: String? = null

    @SerializedName("mobileNo")
    @Expose
    var mobileNo: String? = null

    @SerializedName("pathToDP")
    @Expose
    var pathToDP: String? = null
}
