/*
 * Holds one user's attendance record as Gson maps it: ids, name, entry date and total hours as
 * plain strings, plus the attendance transaction list.
 */
package com.quadaro.gramhaat.pojo.dashboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class UserAttendanceData {

    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("userId")
    @Expose
    var userId: Int? = null
    @SerializedName("userName")
    @Expose
    var userName: String? = null
    @SerializedName("entryDate")
    @Expose
    var entryDate: String? = null
    @SerializedName("totalHours")
    @Expose
    var totalHours: String? = null

    /**
     * The JSON key is all lowercase, so this SerializedName value must match it exactly or the
     * list stays null.
     */
    @SerializedName("attendancetrans")
    @Expose
    var attendancetrans: ArrayList<AttendanceTrans>? = null

}
