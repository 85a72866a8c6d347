/*
 * Carries one image of a guarantor KYC document for Gson; when their JSON keys are absent, the
 * upload flag defaults to false and the name and path default to empty strings.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GuarantorKYCImage : Serializable {

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("tolaDetailGuarantorKYCImageId")
    @Expose
    var tolaDetailGuarantorKYCImageId: Int? = null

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
