/*
 * Wraps a loan type response for Gson in the same shape as KYCDocumentTypePojo, with the
 * DtLoanType payload in data and any Alert entries in alerts.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

class LoanTypeListPojo {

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
    var data: DtLoanType? = null

    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

}
