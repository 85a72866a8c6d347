package com.quadaro.gramhaat.pojo.document_upload

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.File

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

    /**
     * The photo picked on this device for the upload. Transient, so Gson neither sends nor reads it.
     */
    @Transient
    var documentFile: File? = null
}
