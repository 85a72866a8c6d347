/*
 * Holds one KYC image for Gson, linked through tolaDetailKYCId; when their keys are absent, the
 * upload flag defaults to false and the name and path default to empty strings.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class KycImage : Serializable {

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("tolaDetailKYCId")
    @Expose
    var tolaDetailKYCId: Int? = null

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
