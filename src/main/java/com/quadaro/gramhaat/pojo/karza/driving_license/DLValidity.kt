/*
 * Licence validity split into nonTransport and transport values, each kept as raw text and null
 * when absent.
 */
package com.quadaro.gramhaat.pojo.karza.driving_license

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DLValidity {
    @SerializedName("nonTransport")
    @Expose
    var nonTransport: String? = null

    @SerializedName("transport")
    @Expose
    var transport: String? = null
}
