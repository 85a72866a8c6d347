package com.quadaro.gramhaat.pojo.dashboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body of postAttendance: where and with which uploaded photo the user punched.
 */
class PostAttendanceData {
    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("latitude")
    @Expose
    var latitude: String? = null

    @SerializedName("longitude")
    @Expose
    var longitude: String? = null

    @SerializedName("imageUploadName")
    @Expose
    var imageUploadName: String? = null

    @SerializedName("imageUploadPath")
    @Expose
    var imageUploadPath: String? = null
}
