/*
 * Holds one page of collection incentive count rows decoded by Gson, plus paging flags and totals;
 * four plain functions return the same values as the items, totalCount, totalPages and hasNext
 * properties.
 */
package com.quadaro.gramhaat.pojo.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DtCollectionIncentiveCount {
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
    var items: ArrayList<CollectionIncentiveCountData>? = null

    @SerializedName("pageSize")
    @Expose
    var pageSize: Int? = null

    @SerializedName("totalCount")
    @Expose
    var totalCount: Int? = null

    @SerializedName("totalPages")
    @Expose
    var totalPages: Int? = null

    // Java-style accessors used by some callers; the JVM names keep them apart from the property accessors.
    @JvmName("getItemsFn") fun getItems(): ArrayList<CollectionIncentiveCountData>? = items
    /**
     * From Java these are called as getTotalCountFn, getTotalPagesFn and getHasNextFn, while names
     * such as getTotalCount stay the property getters, and each one returns whatever its property
     * holds.
     */
    @JvmName("getTotalCountFn") fun getTotalCount(): Int? = totalCount
    @JvmName("getTotalPagesFn") fun getTotalPages(): Int? = totalPages
    @JvmName("getHasNextFn") fun getHasNext(): Boolean? = hasNext
}
