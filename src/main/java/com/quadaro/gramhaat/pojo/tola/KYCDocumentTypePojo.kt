/*
 * Wraps a server response for Gson: resCode, success and message report the outcome, data holds
 * the DtKYCDocumentType payload and alerts carries any Alert entries.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

class KYCDocumentTypePojo {

    @SerializedName("resCode")
    @Expose
    var resCode: Int? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: DtKYCDocumentType? = null

    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

}
