package com.quadaro.gramhaat.pojo.dashboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One punch (day start or end) of UserAttendanceData.attendancetrans. Coordinates are text. Serializable
 * because the attendance list passes it as the "data" extra.
 */
class AttendanceTrans : Serializable {
    @SerializedName("modeName")
    @Expose
    var modeName: String? = null

    @SerializedName("punchTime")
    @Expose
    var punchTime: String? = null

    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("latitude")
    @Expose
    var latitude: String? = null

    @SerializedName("longitude")
    @Expose
    var longitude: String? = null

    @SerializedName("imageUploadPath")
    @Expose
    var imageUploadPath: String? = null
}
