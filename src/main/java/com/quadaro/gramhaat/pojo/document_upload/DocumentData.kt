package com.quadaro.gramhaat.pojo.document_upload

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both fields stay null when the upload response omits them.
 */
class DocumentData {
    @SerializedName("documentName")
    @Expose
    var documentName: String? = null

    @SerializedName("documentURL")
    @Expose
    var documentURL: String? = null
}
