/*
 * One page of a paged customer list: the counters and flags are taken as the server sends them,
 * and nothing here recomputes them or checks them against items.
 */
package com.quadaro.gramhaat.pojo.customer

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DtCustomer {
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
     * Null, not empty, when the key is missing, so check it before iterating.
     */
    @SerializedName("items")
    @Expose
    var items: ArrayList<CustomerData>? = null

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
