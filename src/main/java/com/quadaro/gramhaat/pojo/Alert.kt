package com.quadaro.gramhaat.pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One entry of a response envelope's "alerts" list. The list is handed whole to
 * Utils.handleErrorResponse, which shows each alert's message.
 */
class Alert {
    @SerializedName("message")
    @Expose
    var message: String? = null
}
