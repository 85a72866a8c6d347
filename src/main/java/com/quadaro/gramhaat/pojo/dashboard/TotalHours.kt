/*
 * Splits a duration into hour, minute, second and millisecond integers as Gson reads them. A
 * missing part stays null rather than zero.
 */
package com.quadaro.gramhaat.pojo.dashboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TotalHours {

    @SerializedName("hour")
    @Expose
    var hour: Int? = null
    @SerializedName("minute")
    @Expose
    var minute: Int? = null
    @SerializedName("second")
    @Expose
    var second: Int? = null
    @SerializedName("millisecond")
    @Expose
    var millisecond: Int? = null

}
