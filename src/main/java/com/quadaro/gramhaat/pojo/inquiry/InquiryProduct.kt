/*
 * Gson model of one inquiry product line with the same keys and types as CashSalesProduct. It adds
 * setter functions and one getter function that write and read the properties directly.
 */
package com.quadaro.gramhaat.pojo.inquiry

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One product line of an inquiry. Serializable because it travels as the "data" extra to the product
 * screen and inside InquiryData.
 */
class InquiryProduct : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("inquiryId")
    @Expose
    var inquiryId: Int? = null

    /**
     * productId and unitId are text, while id and inquiryId are numbers.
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
     * qty, rate and amount are independent fields, and nothing here keeps amount equal to qty
     * times rate.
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

    // Java-style accessors used by some callers; the JVM names keep them apart from the property accessors.
    @JvmName("setIdFn") fun setId(value: Int?) { id = value }
    /**
     * Each setter stores its value as given, null included, with no checks.
     */
    @JvmName("setInquiryIdFn") fun setInquiryId(value: Int?) { inquiryId = value }
    @JvmName("setProductIdFn") fun setProductId(value: String?) { productId = value }
    @JvmName("setProductCodeFn") fun setProductCode(value: String?) { productCode = value }
    @JvmName("setProductNameFn") fun setProductName(value: String?) { productName = value }
    /**
     * productNameHi, unitNameHi, stock and description have no setter function, so callers set
     * them through the property.
     */
    @JvmName("setProductImageFn") fun setProductImage(value: String?) { productImage = value }
    @JvmName("setUnitIdFn") fun setUnitId(value: String?) { unitId = value }
    @JvmName("setUnitNameFn") fun setUnitName(value: String?) { unitName = value }
    @JvmName("setQtyFn") fun setQty(value: Double?) { qty = value }
    @JvmName("setRateFn") fun setRate(value: Double?) { rate = value }
    /**
     * setAmount stores only amount, and setQty(2.0) likewise leaves amount as it was.
     */
    @JvmName("setAmountFn") fun setAmount(value: Double?) { amount = value }
    /**
     * This is the only getter function and it returns id unchanged.
     */
    @JvmName("getIdFn") fun getId(): Int? = id
}
