/*
 * Holds one page of pending collection count items with paging counters, filled by Gson, and no
 * totals are summed or derived here.
 */
package com.quadaro.gramhaat.pojo.collection

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DtPendingCollectionCount {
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
    var items: ArrayList<PendingCollectionCountData>? = null

    @SerializedName("pageSize")
    @Expose
    var pageSize: Int? = null

    /**
     * totalCount and totalPages are taken as sent and can differ from items.size on the current
     * page.
     */
    @SerializedName("totalCount")
    @Expose
    var totalCount: Int? = null

    @SerializedName("totalPages")
    @Expose
    var totalPages: Int? = null
}
