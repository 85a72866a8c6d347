/*
 * Agreement record tied to a tola through tolaId, holding who printed it, who uploaded it, and the
 * uploaded document's name and path, filled by Gson and Java-serialisable.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TolaAgreementData: Serializable {
    /**
     * All fields start null, and a key missing from the JSON leaves them null.
     */
    @SerializedName("agreementPrintByName")
    @Expose
    var agreementPrintByName:String? = null

    @SerializedName("agreementUploadByName")
    @Expose
    var agreementUploadByName:String? = null

    @SerializedName("documentUploadName")
    @Expose
    var documentUploadName:String? = null

    @SerializedName("documentUploadPath")
    @Expose
    var documentUploadPath:String? = null

    @SerializedName("id")
    @Expose
    var id:Int? = null

    @SerializedName("tolaId")
    @Expose
    var tolaId:Int? = null
}
