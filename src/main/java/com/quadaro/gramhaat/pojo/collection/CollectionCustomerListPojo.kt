/*
 * Same envelope shape as the city list response, but data holds a DtCollectionCustomer; Gson
 * leaves any absent key null, so success and data need checks before reading.
 */
package com.quadaro.gramhaat.pojo.collection

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert

import java.util.ArrayList

class CollectionCustomerListPojo {
    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

    @SerializedName("data")
    @Expose
    var data: DtCollectionCustomer? = null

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
