/*
 * Gson model of one product line, mapped field by field through @SerializedName. Every field is
 * nullable, so a missing key leaves null. Serializable lets it travel in an Intent extra, either
 * alone or inside its parent record.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One product line of a Tola member (TolaDetailData.tolaProductsDetails). Serializable because it travels
 * as the "data" extra and inside TolaDetailData.
 */
class TolaProductsDetail : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("tolaDetailId")
    @Expose
    var tolaDetailId: Int? = null

    @SerializedName("inquiryProductId")
    @Expose
    var inquiryProductId: Int? = null

    /**
     * Product and unit ids are strings here, while the record ids above are integers, so compare
     * them as text.
     */
    @SerializedName("productId")
    @Expose
    var productId: String? = null

    @SerializedName("productCode")
    @Expose
    var productCode: String? = null

    @SerializedName("productName")
    @Expose
    var productName: String? = null

    @SerializedName("productNameHi")
    @Expose
    var productNameHi: String? = null

    @SerializedName("productImage")
    @Expose
    var productImage: String? = null

    @SerializedName("unitId")
    @Expose
    var unitId: String? = null

    @SerializedName("unitName")
    @Expose
    var unitName: String? = null

    @SerializedName("unitNameHi")
    @Expose
    var unitNameHi: String? = null

    /**
     * Quantity, rate, amount and stock are doubles, so fractional units are allowed.
     */
    @SerializedName("qty")
    @Expose
    var qty: Double? = null

    @SerializedName("rate")
    @Expose
    var rate: Double? = null

    @SerializedName("amount")
    @Expose
    var amount: Double? = null

    @SerializedName("stock")
    @Expose
    var stock: Double? = null

    @SerializedName("description")
    @Expose
    var description: String? = null
}
