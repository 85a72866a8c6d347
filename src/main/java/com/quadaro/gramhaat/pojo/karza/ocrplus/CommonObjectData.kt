package com.quadaro.gramhaat.pojo.karza.ocrplus

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One OCR field of OcrData; callers read only its value. Serializable because OcrData is.
 */
class CommonObjectData : Serializable {
    @SerializedName("value")
    @Expose
    var value: String? = null
}
