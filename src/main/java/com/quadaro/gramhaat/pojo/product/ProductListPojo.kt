/*
 * Gson maps a product list response here: data holds ProductData entries, unlike
 * ProductDetailPojo's single ProductDetailData, alongside the shared success, resCode, alerts and
 * message fields.
 */
package com.quadaro.gramhaat.pojo.product

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert
import java.util.ArrayList

class ProductListPojo {

    @SerializedName("data")
    @Expose
    var data: ArrayList<ProductData>? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("resCode")
    @Expose
    var resCode: Int? = null

    @SerializedName("alerts")
    @Expose
    var alerts: ArrayList<Alert>? = null

    @SerializedName("message")
    @Expose
    var message: String? = null
}
