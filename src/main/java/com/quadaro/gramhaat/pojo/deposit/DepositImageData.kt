/*
 * Gson-mapped, Java-serializable record of one image tied to a deposit through depositId, where
 * every property binds to the JSON key named in its annotation.
 */
package com.quadaro.gramhaat.pojo.deposit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DepositImageData : Serializable{
    @SerializedName("id")
    @Expose
    var id :Int?= null

    @SerializedName("depositId")
    @Expose
    var depositId :Int?= null

    /**
     * Starts as false, and the two strings below start empty rather than null.
     */
    @SerializedName("isNewImageUpload")
    @Expose
    var isNewImageUpload :Boolean? = false

    @SerializedName("imageUploadName")
    @Expose
    var imageUploadName :String? = ""

    @SerializedName("imageUploadPath")
    @Expose
    var imageUploadPath :String? = ""
}
