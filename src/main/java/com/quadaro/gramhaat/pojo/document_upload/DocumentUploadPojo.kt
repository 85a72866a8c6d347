/*
 * Gson target for the upload response, wrapping a DocumentData in status fields. Gson fills only
 * that object's name and URL and never its local file field.
 */
package com.quadaro.gramhaat.pojo.document_upload

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

class DocumentUploadPojo {

    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

    @SerializedName("data")
    @Expose
    var data: DocumentData? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("resCode")
    @Expose
    var resCode: Int? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null
}
