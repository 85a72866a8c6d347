/*
 * Holds one page of collection count rows decoded by Gson, along with the paging flags and totals
 * sent with it.
 */
package com.quadaro.gramhaat.pojo.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DtCollectionCount {
    @SerializedName("currentPage")
    @Expose
    var currentPage: Int? = null

    @SerializedName("hasNext")
    @Expose
    var hasNext: Boolean? = null

    @SerializedName("hasPrevious")
    @Expose
    var hasPrevious: Boolean? = null

    @SerializedName("items")
    @Expose
    var items: ArrayList<CollectionCountData>? = null

    @SerializedName("pageSize")
    @Expose
    var pageSize: Int? = null

    /**
     * Boxed Int, so it reads as null rather than zero when the key is missing from the response.
     */
    @SerializedName("totalCount")
    @Expose
    var totalCount: Int? = null

    @SerializedName("totalPages")
    @Expose
    var totalPages: Int? = null
}
