/*
 * Gson fills one customer entry from JSON, and Serializable lets it be written with Java
 * serialization; every field is a String, Int or Boolean, so no other class has to be
 * Serializable.
 */
package com.quadaro.gramhaat.pojo.collection

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CollectionCustomerData: Serializable {
    @SerializedName("customerCode")
    @Expose
    var customerCode: String? = null
    @SerializedName("customerMobileNo")
    @Expose
    var customerMobileNo: String? = null
    @SerializedName("customerName")
    @Expose
    var customerName: String? = null
    @SerializedName("customerNameHi")
    @Expose
    var customerNameHi: String? = null
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("loanNo")
    @Expose
    var loanNo: String? = null
    @SerializedName("tolaName")
    @Expose
    var tolaName: String? = null
    @SerializedName("tolaNo")
    @Expose
    var tolaNo: String? = null

    /**
     * These three keep their initial false and empty strings when the key is missing, because Gson
     * runs the no-argument constructor first; an explicit JSON null still overwrites them with
     * null.
     */
    @SerializedName("isNewImageUpload")
    @Expose
    var isNewImageUpload: Boolean? = false
    @SerializedName("imageUploadName")
    @Expose
    var imageUploadName: String? = ""
    @SerializedName("imageUploadPath")
    @Expose
    var imageUploadPath: String? = ""
}
