/*
 * Carries one page of customer history as Gson reads it from JSON: paging counters and flags next
 * to the items list. Every field defaults to null, so callers must check before reading.
 */
package com.quadaro.gramhaat.pojo.customer_history

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DtCustomerHistory {

    @SerializedName("currentPage")
    @Expose
    var currentPage: Int? = null
    @SerializedName("totalPages")
    @Expose
    var totalPages: Int? = null
    @SerializedName("totalCount")
    @Expose
    var totalCount: Int? = null
    @SerializedName("pageSize")
    @Expose
    var pageSize: Int? = null
    @SerializedName("hasPrevious")
    @Expose
    var hasPrevious: Boolean? = null
    @SerializedName("hasNext")
    @Expose
    var hasNext: Boolean? = null
    /**
     * Holds only this page's entries, and stays null when the response omits the key.
     */
    @SerializedName("items")
    @Expose
    var items: ArrayList<CustomerHistoryData>? = null

}
