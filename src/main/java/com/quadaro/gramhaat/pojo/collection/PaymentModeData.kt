/*
 * Holds one payment mode read by Gson, each property filled from the JSON key in its
 * @SerializedName; Serializable allows an instance to be written with Java serialization.
 */
package com.quadaro.gramhaat.pojo.collection

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PaymentModeData : Serializable {

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("nameHi")
    @Expose
    var nameHi: String? = null

    @SerializedName("inActive")
    @Expose
    var inActive: Boolean? = null

    @SerializedName("inActiveYN")
    @Expose
    var inActiveYN: String? = null

}
