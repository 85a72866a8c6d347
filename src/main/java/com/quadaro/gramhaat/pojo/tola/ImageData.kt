/*
 * Pairs an upload name and path for Gson; both default to null, and the class is not Serializable.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ImageData {

    @Expose
    @SerializedName("imageUploadName")
    var imageUploadName: String? = null

    @Expose
    @SerializedName("imageUploadPath")
    var imageUploadPath: String? = null
}
