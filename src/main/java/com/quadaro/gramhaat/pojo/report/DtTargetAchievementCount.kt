/*
 * Holds one page of target achievement count rows read by Gson, with the page number, page size,
 * total count, total pages and the hasNext and hasPrevious flags.
 */
package com.quadaro.gramhaat.pojo.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DtTargetAchievementCount {
    @SerializedName("currentPage")
    @Expose
    var currentPage: Int? = null

    @SerializedName("hasNext")
    @Expose
    var hasNext: Boolean? = null

    @SerializedName("hasPrevious")
    @Expose
    var hasPrevious: Boolean? = null

    /**
     * Declared as java.util.ArrayList, so Gson builds that list type when it fills the field.
     */
    @SerializedName("items")
    @Expose
    var items: ArrayList<TargetAchievementCountData>? = null

    @SerializedName("pageSize")
    @Expose
    var pageSize: Int? = null

    @SerializedName("totalCount")
    @Expose
    var totalCount: Int? = null

    @SerializedName("totalPages")
    @Expose
    var totalPages: Int? = null
}
