package com.quadaro.gramhaat.pojo.product

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Row of the product list. id is a String, as in ProductDetailData. Serializable because the product
 * pick list returns it as the "data" extra.
 */
class ProductData : Serializable {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("nameHi")
    @Expose
    var nameHi: String? = null

    @SerializedName("itemImage")
    @Expose
    var itemImage: String? = null
}
