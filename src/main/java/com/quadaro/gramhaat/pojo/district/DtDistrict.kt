/*
 * Holds one page of districts as Gson reads it, with the items list and the paging counters a
 * caller can use to decide whether to fetch another page.
 */
package com.quadaro.gramhaat.pojo.district

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DtDistrict {
    @SerializedName("currentPage")
    @Expose
    var currentPage: Int? = null

    /**
     * This is a nullable Boolean, so an absent key gives null rather than false.
     */
    @SerializedName("hasNext")
    @Expose
    var hasNext: Boolean? = null

    @SerializedName("hasPrevious")
    @Expose
    var hasPrevious: Boolean? = null

    @SerializedName("items")
    @Expose
    var items: ArrayList<DistrictData>? = null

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
