/*
 * Gson-mapped Aadhaar entry; conf, isMasked and value all arrive as nullable strings, so isMasked
 * is text rather than a Boolean.
 */
package com.quadaro.gramhaat.pojo.karza

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AadhaarData {
    @SerializedName("conf")
    @Expose
    var conf: String? = null
    @SerializedName("isMasked")
    @Expose
    var isMasked: String? = null
    @SerializedName("value")
    @Expose
    var value: String? = null
}
