/*
 * Carries a list of CityData items with the paging counters from the same JSON object; every value
 * is stored as received and none is derived from another.
 */
package com.quadaro.gramhaat.pojo.city

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DtCity {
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
     * Null when the key is absent, which is a different case from an empty list.
     */
    @SerializedName("items")
    @Expose
    var items: ArrayList<CityData>? = null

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
