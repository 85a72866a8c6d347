/*
 * Holds the current and the new password for the change-password request, and both stay null until
 * a caller sets them.
 */
package com.quadaro.gramhaat.pojo.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body of changePassword.
 */
class ChangePasswordInputPojo {
    @SerializedName("oldPassword")
    @Expose
    var oldPassword: String? = null

    @SerializedName("newPassword")
    @Expose
    var newPassword: String? = null
}
