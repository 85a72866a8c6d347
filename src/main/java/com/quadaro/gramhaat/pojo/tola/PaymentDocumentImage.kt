/*
 * Gson maps each field from the JSON key of the same name, and Serializable allows whole instances
 * to be Java-serialised.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PaymentDocumentImage: Serializable {

    @SerializedName("id")
    @Expose
    var id:Int? = null

    @SerializedName("tolaDetailId")
    @Expose
    var tolaDetailId:Int? = null

    /**
     * The defaults hold only when the key is absent, because an explicit JSON null still
     * overwrites them.
     */
    @SerializedName("isNewImageUpload")
    @Expose
    var isNewImageUpload:Boolean? = false

    @SerializedName("imageUploadName")
    @Expose
    var imageUploadName:String? = ""

    @SerializedName("imageUploadPath")
    @Expose
    var imageUploadPath:String? = ""
}
