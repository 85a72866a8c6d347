/*
 * Share consent payload; message, accessKey and accessKeyValidity are plain nullable strings, so
 * callers must parse the validity themselves.
 */
package com.quadaro.gramhaat.pojo.karza.aadhaar

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AadhaarShareResult {
    @SerializedName("message")
    @Expose
    var message: String? = null
    @SerializedName("accessKey")
    @Expose
    var accessKey: String? = null
    @SerializedName("accessKeyValidity")
    @Expose
    var accessKeyValidity: String? = null
}
