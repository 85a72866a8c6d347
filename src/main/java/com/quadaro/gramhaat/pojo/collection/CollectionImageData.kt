/*
 * Holds one image record of a collection, which Gson maps to and from JSON and Java serialization
 * can write out.
 */
package com.quadaro.gramhaat.pojo.collection

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CollectionImageData : Serializable {
    @SerializedName("collectionId")
    @Expose
    var collectionId: Int? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    /**
     * Gson keeps these non-null defaults only when a key is absent, and an explicit JSON null
     * overwrites them.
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
