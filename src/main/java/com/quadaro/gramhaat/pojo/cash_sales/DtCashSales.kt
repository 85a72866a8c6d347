/*
 * Holds one page of cash-sale records read by Gson: the item list plus paging counters and flags,
 * all nullable and kept exactly as sent.
 */
package com.quadaro.gramhaat.pojo.cash_sales

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DtCashSales {

    @SerializedName("items")
    @Expose
    var items: ArrayList<CashSalesData>? = null

    /**
     * Nothing derives totalPages or hasNext from totalCount, pageSize and currentPage. With
     * totalCount 45 and pageSize 20, the page count is whatever the payload says, not a computed
     * 3.
     */
    @SerializedName("totalCount")
    @Expose
    var totalCount: Int?=null

    @SerializedName("pageSize")
    @Expose
    var pageSize: Int?=null

    @SerializedName("currentPage")
    @Expose
    var currentPage: Int?=null

    @SerializedName("totalPages")
    @Expose
    var totalPages: Int?=null

    @SerializedName("hasPrevious")
    @Expose
    var hasPrevious: Boolean?=null

    @SerializedName("hasNext")
    @Expose
    var hasNext: Boolean?=null

    // Java-style accessors used by some callers; the JVM names keep them apart from the property accessors.
    @JvmName("getItemsFn") fun getItems(): ArrayList<CashSalesData>? = items
    @JvmName("getTotalCountFn") fun getTotalCount(): Int? = totalCount
    @JvmName("getTotalPagesFn") fun getTotalPages(): Int? = totalPages
    @JvmName("getHasNextFn") fun getHasNext(): Boolean? = hasNext
}
