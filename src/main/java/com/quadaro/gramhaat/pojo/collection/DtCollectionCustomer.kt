/*
 * Holds one page of collection customer items with the same paging counters as the other Dt page
 * classes, and Gson fills it from JSON.
 */
package com.quadaro.gramhaat.pojo.collection

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DtCollectionCustomer {
    /**
     * Nothing here moves between pages, so a caller must request the next page itself using
     * hasNext and currentPage.
     */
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
    var items: ArrayList<CollectionCustomerData>? = null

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
