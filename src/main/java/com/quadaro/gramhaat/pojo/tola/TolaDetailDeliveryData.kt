/*
 * Delivery record tied to a tola detail through tolaDetailId, giving who delivered it, the raw
 * delivery date string and a list of delivery images, all filled by Gson.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TolaDetailDeliveryData: Serializable {
    @SerializedName("deliveryByName")
    @Expose
    var deliveryByName:String? = null

    @SerializedName("deliveryByNameHi")
    @Expose
    var deliveryByNameHi:String? = null

    @SerializedName("deliveryDate")
    @Expose
    var deliveryDate:String? = null

    /**
     * Java-serialising this object also serialises each element of this list.
     */
    @SerializedName("deliveryImages")
    @Expose
    var deliveryImages:ArrayList<DeliveryImage>? = null

    @SerializedName("id")
    @Expose
    var id:Int? = null

    @SerializedName("tolaDetailId")
    @Expose
    var tolaDetailId:Int? = null
}
