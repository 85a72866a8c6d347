/*
 * Holds one row of a target-versus-achievement report as Gson fills it from JSON. Each property is
 * nullable and stays null when its key is absent, so callers must check for null before doing
 * arithmetic on the Double amounts.
 */
package com.quadaro.gramhaat.pojo.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TargetAchievementCountData {

    /**
     * Gson matches this key string exactly, so it must stay spelled as the server sends it.
     */
    @SerializedName("achivement")
    @Expose
    var achivement : Double? = null

    @SerializedName("roleName")
    @Expose
    var roleName: String? = null

    @SerializedName("salesTarget")
    @Expose
    var salesTarget: Double? = null

    @SerializedName("srNo")
    @Expose
    var srNo : Int? = null

    @SerializedName("storeName")
    @Expose
    var storeName: String? = null

    @SerializedName("stateName")
    @Expose
    var stateName: String? = null

    @SerializedName("teamSalesTarget")
    @Expose
    var teamSalesTarget : Boolean? = null

    @SerializedName("totalCustomer")
    @Expose
    var totalCustomer : Int? = null

    @SerializedName("totalProduct")
    @Expose
    var totalProduct : Int? = null

    @SerializedName("totalProductAmount")
    @Expose
    var totalProductAmount : Double? = null

    @SerializedName("userName")
    @Expose
    var userName: String? = null
}
