/*
 * Gson maps a single product detail response here: data holds one ProductDetailData, and success,
 * resCode, alerts and message give the outcome and any notices.
 */
package com.quadaro.gramhaat.pojo.product

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadaro.gramhaat.pojo.Alert
import java.util.ArrayList

class ProductDetailPojo {
    @SerializedName("data")
    @Expose
    var data: ProductDetailData? = null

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
