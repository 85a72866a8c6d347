/*
 * Gson-mapped, Java-serializable record of one delivery image; each field reads the JSON key in
 * its annotation and stays null when that key is missing.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DeliveryImage : Serializable{
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("tolaDetailDeliveryId")
    @Expose
    var tolaDetailDeliveryId: Int? = null

    @SerializedName("imageUploadName")
    @Expose
    var imageUploadName: String? = null

    @SerializedName("imageUploadPath")
    @Expose
    var imageUploadPath: String? = null

}
