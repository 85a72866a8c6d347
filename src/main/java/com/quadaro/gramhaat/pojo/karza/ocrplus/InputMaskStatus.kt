/*
 * Mask state Gson reads from inputMaskStatus in AdditionalDetails; only isMasked is typed, while
 * confidence and maskedBy are Any and hold whatever JSON value arrives.
 */
package com.quadaro.gramhaat.pojo.karza.ocrplus

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class InputMaskStatus : Serializable {
    @SerializedName("confidence")
    @Expose
    var confidence: Any? = null
    @SerializedName("isMasked")
    @Expose
    var isMasked: Boolean? = null
    @SerializedName("maskedBy")
    @Expose
    var maskedBy: Any? = null
}
