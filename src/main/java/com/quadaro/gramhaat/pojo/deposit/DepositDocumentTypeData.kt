package com.quadaro.gramhaat.pojo.deposit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * inActive and inActiveYN are filled separately from their own keys, and nothing here keeps them
 * consistent.
 */
class DepositDocumentTypeData : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("inActive")
    @Expose
    var inActive: Boolean? = null

    @SerializedName("inActiveYN")
    @Expose
    var inActiveYN: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("nameHi")
    @Expose
    var nameHi: String? = null

    // Java-style accessors used by some callers; the JVM names keep them apart from the property accessors.
    @JvmName("setInActiveFn") fun setInActive(value: Boolean?) { inActive = value }
}
