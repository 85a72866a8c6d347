/*
 * Holds one product's full details as Gson reads them from JSON, and is Serializable so the object
 * can be handed on whole. Ids, prices and the closing balance arrive as strings, so any arithmetic
 * on them needs a parse first, and any field whose key is missing stays null.
 */
package com.quadaro.gramhaat.pojo.product

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ProductDetailData : Serializable {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("nameHi")
    @Expose
    var nameHi: String? = null

    @SerializedName("code")
    @Expose
    var code: String? = null

    @SerializedName("hsnCode")
    @Expose
    var hsnCode: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("productGroupId")
    @Expose
    var productGroupId: String? = null

    @SerializedName("productGroupName")
    @Expose
    var productGroupName: String? = null

    @SerializedName("itemImage")
    @Expose
    var itemImage: String? = null

    @SerializedName("mrp")
    @Expose
    var mrp: String? = null

    @SerializedName("itemClosingBal")
    @Expose
    var itemClosingBal: String? = null

    @SerializedName("salesPrice")
    @Expose
    var salesPrice: String? = null

    @SerializedName("itemMultiImage")
    @Expose
    var itemMultiImage: String? = null

    /**
     * Typed Any?, as is itemVideoURL, so Gson fills it with whatever JSON type comes (a string,
     * number, map, list or null), and the type must be checked before use.
     */
    @SerializedName("storeName")
    @Expose
    var storeName: Any? = null

    @SerializedName("unitName")
    @Expose
    var unitName: String? = null

    @SerializedName("unitNameHi")
    @Expose
    var unitNameHi: String? = null

    @SerializedName("inactive")
    @Expose
    var inactive: Boolean? = null

    @SerializedName("itemGroupName")
    @Expose
    var itemGroupName: String? = null

    @SerializedName("itemGroupId")
    @Expose
    var itemGroupId: String? = null

    @SerializedName("itemVideoURL")
    @Expose
    var itemVideoURL: Any? = null

    @SerializedName("unit")
    @Expose
    var unit: String? = null

    @SerializedName("batchRequired")
    @Expose
    var batchRequired: Boolean? = null

    @SerializedName("maintainSerialNumber")
    @Expose
    var maintainSerialNumber: Boolean? = null

    @SerializedName("remarks")
    @Expose
    var remarks: String? = null

    /**
     * The only numeric stock field, unlike itemClosingBal, which is a String; a JSON integer here
     * is still read as a Double, so 5 arrives as 5.0.
     */
    @SerializedName("availableStock")
    @Expose
    var availableStock: Double? = null


}
