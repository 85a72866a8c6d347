/*
 * Response envelope for a customer list, shaped like CustomerDetailPojo except that data holds a
 * DtCustomer page whose items carry the CustomerData records.
 */
package com.quadaro.gramhaat.pojo.customer

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

class CustomerListPojo {
    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

    @SerializedName("data")
    @Expose
    var data: DtCustomer? = null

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
