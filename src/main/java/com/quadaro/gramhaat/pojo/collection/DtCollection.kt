/*
 * Holds one page of collection items with paging counters, as Gson reads it from the data field of
 * CollectionListPojo.
 */
package com.quadaro.gramhaat.pojo.collection

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DtCollection {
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
     * Null when the key is missing, and the counters are taken as sent without being checked
     * against the list size.
     */
    @SerializedName("items")
    @Expose
    var items: ArrayList<CollectionData>? = null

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
