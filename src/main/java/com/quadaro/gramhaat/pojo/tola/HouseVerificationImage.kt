/*
 * Holds one house verification image as Gson maps it, with the same upload flag, name and path
 * fields and defaults as the other image types, plus its own tolaDetailHouseVerificationId link.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HouseVerificationImage : Serializable {

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("tolaDetailHouseVerificationId")
    @Expose
    var tolaDetailHouseVerificationId: Int? = null

    @SerializedName("isNewImageUpload")
    @Expose
    var isNewImageUpload: Boolean? = false

    @Expose
    @SerializedName("imageUploadName")
    var imageUploadName: String? = ""

    @Expose
    @SerializedName("imageUploadPath")
    var imageUploadPath: String? = ""
}
