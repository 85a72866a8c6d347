/*
 * Holds one page of pending collection items with paging counters, mapped from JSON by Gson, in
 * the same shape as the other Dt page classes apart from the item type.
 */
package com.quadaro.gramhaat.pojo.collection

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DtPendingCollection {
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
     * Null when the key is absent, whereas a page sent with no items gives an empty list.
     */
    @SerializedName("items")
    @Expose
    var items: ArrayList<PendingCollectionData>? = null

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
