/*
 * Holds one delivery image record as Gson maps it from JSON keys. Every field is nullable and
 * stays null when its key is absent, and Serializable allows Java serialization.
 */
package com.quadaro.gramhaat.pojo.cash_sales

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CashSalesDeliveryImage : Serializable{
    @SerializedName("cashSalesDeliveryId")
    @Expose
    var cashSalesDeliveryId: Int? = null


    @SerializedName("id")
    @Expose
    var id: Int? = null


    @SerializedName("imageUploadName")
    @Expose
    var imageUploadName: String? = null


    @SerializedName("imageUploadPath")
    @Expose
    var imageUploadPath: String? = null
}
