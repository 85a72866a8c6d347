/*
 * Describes one state record. It is Serializable and holds only String, Int and Boolean fields, so
 * it can be written whole with Java serialization.
 */
package com.quadaro.gramhaat.pojo.state

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StateData : Serializable {

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("nameHi")
    @Expose
    var nameHi: String? = null

    /**
     * inActive and inActiveYN are filled separately from JSON, and nothing here keeps them in
     * step.
     */
    @SerializedName("inActive")
    @Expose
    var inActive: Boolean? = null

     @SerializedName("inActiveYN")
    @Expose
    var inActiveYN: String? = null
}
