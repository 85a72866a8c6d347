package com.quadaro.gramhaat.pojo.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body of the forgot-password change: the OTP sent to mobileNo and the new password.
 */
class ForgotPasswordInputPojo {
    @SerializedName("mobileNo")
    @Expose
    var mobileNo: String? = null

    @SerializedName("otp")
    @Expose
    var otp: String? = null

    @SerializedName("newPassword")
    @Expose
    var newPassword: String? = null
}
