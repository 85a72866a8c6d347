/*
 * Gson model of one collected product line, holding names and unit, quantity and price figures,
 * batch data and tax totals, with every field nullable.
 */
package com.quadaro.gramhaat.pojo.collection

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One product line of a collection (CollectionData.collectionProducts). Serializable because CollectionData is.
 */
class CollectionProduct : Serializable {
    @SerializedName("productName")
    @Expose
    var productName: String? = null

    @SerializedName("productCode")
    @Expose
    var productCode: String? = null

    @SerializedName("productImage")
    @Expose
    var productImage: String? = null

    @SerializedName("unitName")
    @Expose
    var unitName: String? = null

    /**
     * qty and quantity come from two separate keys and are kept apart, and nothing here links one
     * to the other.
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

    @SerializedName("batchNo")
    @Expose
    var batchNo: String? = null

    /**
     * mfd and expiry stay as text, and no date parsing happens in this class.
     */
    @SerializedName("mfd")
    @Expose
    var mfd: String? = null

    @SerializedName("expiry")
    @Expose
    var expiry: String? = null

    @SerializedName("mrp")
    @Expose
    var mrp: Double? = null

    @SerializedName("quantity")
    @Expose
    var quantity: Double? = null

    /**
     * taxableAmount, totalTaxAmount and lineItemAmount are read as sent, and none of them is
     * derived from the others or from qty and rate.
     */
    @SerializedName("taxableAmount")
    @Expose
    var taxableAmount: Double? = null

    @SerializedName("totalTaxAmount")
    @Expose
    var totalTaxAmount: Double? = null

    @SerializedName("lineItemAmount")
    @Expose
    var lineItemAmount: Double? = null
}
