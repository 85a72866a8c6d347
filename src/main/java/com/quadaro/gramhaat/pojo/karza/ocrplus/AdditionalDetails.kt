/*
 * Gson fills this from the additionalDetails JSON object, mapping each SerializedName key to a
 * nullable property that stays null when its key is absent.
 */
package com.quadaro.gramhaat.pojo.karza.ocrplus

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AdditionalDetails : Serializable {
    @SerializedName("addressSplit")
    @Expose
    var addressSplit: AddressSplit? = null
    @SerializedName("barcode")
    @Expose
    var barcode: Any? = null
    @SerializedName("careOfDetails")
    @Expose
    var careOfDetails: CareOfDetails? = null
    @SerializedName("inputMaskStatus")
    @Expose
    var inputMaskStatus: InputMaskStatus? = null
    @SerializedName("outputMaskStatus")
    @Expose
    var outputMaskStatus: Boolean? = null
    @SerializedName("qr")
    @Expose
    var qr: Any? = null
    @SerializedName("verhoeffCheck")
    @Expose
    var verhoeffCheck: Boolean? = null
}
