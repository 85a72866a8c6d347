/*
 * Gson-mapped record of one delivery of a cash sale, linked to the sale by cashSalesId, with the
 * delivery date, the deliverer's name in two variants and a list of delivery images.
 */
package com.quadaro.gramhaat.pojo.cash_sales

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CashSalesDeliveryData : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("cashSalesId")
    @Expose
    var cashSalesId: Int? = null

    @SerializedName("deliveryDate")
    @Expose
    var deliveryDate: String? = null

    @SerializedName("deliveryByName")
    @Expose
    var deliveryByName: String? = null

    @SerializedName("deliveryByNameHi")
    @Expose
    var deliveryByNameHi: String? = null

    /**
     * Java serialization of this record fails unless each CashSalesDeliveryImage in the list is
     * itself Serializable.
     */
    @SerializedName("cashSalesDeliveryImages")
    @Expose
    var cashSalesDeliveryImages: ArrayList<CashSalesDeliveryImage>? = null
}
